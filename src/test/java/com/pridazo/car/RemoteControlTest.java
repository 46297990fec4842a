/*
 * Runs both remote-control screens end to end and checks the bytes the car would receive, the
 * toasts and the widget states. Before each test, phone() clears the screens' static sockets,
 * which outlive any one screen, and pairs two named devices. Bluetooth tests go through start, the
 * paired-device list, a tap and the result handed back, then read the car side of the shadow
 * socket's output pipe. Wi-Fi tests bind a loopback server, store its address and port in the
 * screen's preferences and read single bytes from the accepted socket. Connects and reads run off
 * the main thread, so helpers idle or poll the main looper before asserting.
 */
package com.pridazo.car;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric hosts the screens; its shadows stand in for the phone's Bluetooth, Wi-Fi and sensors and
 * for the car's Bluetooth module, and a loopback ServerSocket stands in for the car's Wi-Fi module.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
	/**
	 * The device the Bluetooth tests pick; it must also appear in the row text and in the saved
	 * history.
	 */
	private static final String CAR_B = "00:11:22:33:44:02";
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by bluetoothConnected from the screen's static socket; carGotOverBluetooth reads its
	 * output pipe.
	 */
	private BluetoothSocket link;
	private ServerSocket car;
	private Socket carLink;
	/** The screen that launch started last. */
	private ActivityController<? extends Activity> shown;

	@Before
	public void phone() {
		// Static connections survive between tests in the same process; clearing them keeps one
		// test's link out of the next.
		A02_bluetoothRC._socket = null;
		A03_wifiRC.socket = null;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice carA = adapter.getRemoteDevice("00:11:22:33:44:01");
		BluetoothDevice carB = adapter.getRemoteDevice(CAR_B);
		shadowOf(carA).setName("CarA");
		shadowOf(carB).setName("CarB");
		// Exactly two bonded devices, so the list must show two rows.
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(carA, carB)));
		// The save test writes its file under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void closeCar() throws IOException {
		// Only the Wi-Fi tests create the server; closing it frees the port.
		if (car != null)
			car.close();
	}

	private <T extends Activity> T launch(Class<T> screen) {
		// Launcher intent with the explicit class; setup takes the screen through create, start
		// and resume and makes it visible.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.pridazo.car", screen.getName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, main).setup();
		// Kept so a test can later pause, resume or destroy the same screen.
		shown = controller;
		return controller.get();
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock, running delayed posts that fall due within the
		// time; idle(500) is what lets the start-up speed bytes go out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 500 polls 10 ms apart, about five seconds, draining the main looper each time so
		// results posted by worker threads run; the final assert fails rather than hangs.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void touch(View v, int action, float x, float y) {
		// Dispatching, rather than calling onTouchEvent, goes through the view's normal touch
		// path, so touch listeners see the event too.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void press(View v) {
		// Coordinates (1, 1) only need to fall inside the view.
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
	}

	private static void release(View v) {
		touch(v, MotionEvent.ACTION_UP, 1, 1);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void slide(Activity screen, int id, int progress) {
		SeekBar bar = screen.findViewById(id);
		// Start and stop callbacks wrap setProgress as a drag would; setProgress alone reports
		// onProgressChanged with fromUser false.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}

	/** What the car's Bluetooth module has received since the last call. */
	private int[] carGotOverBluetooth() throws IOException {
		// available() counts bytes written and not yet read, so reading exactly that many never
		// blocks; read() gives each byte as 0 to 255.
		PipedInputStream sink = shadowOf(link).getOutputStreamSink();
		int[] bytes = new int[sink.available()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = sink.read();
		return bytes;
	}

	/** Start, the list of paired devices, a tap on CarB, and the screen's own connect. */
	private A02_bluetoothRC bluetoothConnected() {
		A02_bluetoothRC rc = launch(A02_bluetoothRC.class);
		rc.findViewById(R.id.btn_Startup).performClick();
		// The start button must have asked for a result from the device list.
		IntentForResult request = shadowOf(rc).getNextStartedActivityForResult();
		assertEquals(A05_bluetoothListing.class.getName(), request.intent.getComponent().getClassName());
		A05_bluetoothListing list = Robolectric.buildActivity(A05_bluetoothListing.class, request.intent)
				.setup().get();
		ListView rows = list.findViewById(R.id.paired_devices);
		assertEquals(2, rows.getCount());
		// Bonded devices come as a set, so CarB's row is found by its text, not its position.
		int carB = rows.getItemAtPosition(0).toString().contains("CarB") ? 0 : 1;
		assertEquals("CarB\n" + CAR_B, rows.getItemAtPosition(carB));
		// A null view is enough because the list's listener uses only the position.
		rows.performItemClick(null, carB, carB);
		assertTrue(list.isFinishing());
		// Hands the list's result to the remote screen as the system would, which makes the screen
		// connect and store the link in its static _socket.
		shadowOf(rc).receiveResult(request.intent, shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		link = A02_bluetoothRC._socket;
		return rc;
	}

	/** Connected, past the start-up speed bytes. */
	private A02_bluetoothRC bluetoothDriving() throws IOException {
		A02_bluetoothRC rc = bluetoothConnected();
		// Runs the half-second start-up sends (201, 101) and drains them, so later assertions see
		// only their own bytes.
		idle(500);
		carGotOverBluetooth();
		return rc;
	}

	/** Connected, in gravity mode, with only the given sensor on the phone, after the readings. */
	private A02_bluetoothRC tilted(int sensorType, float[]... readings) throws IOException {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Only this sensor type exists on the shadow manager when the screen starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(sensorType));
		A02_bluetoothRC rc = bluetoothDriving();
		rc.findViewById(R.id.sensingMode).performClick();
		for (float[] values : readings)
			tilt(sensorType, values);
		return rc;
	}

	private void tilt(int sensorType, float... values) {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Delivered only to listeners registered at that moment; with none registered the reading
		// reaches nothing.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(sensorType)).setTimestamp(1).setValues(values).build());
	}

	private void gateway(int thirdByte) {
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 192 | 168 << 8 | thirdByte << 16 | 1 << 24;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	/** The Wi-Fi screen, on the car's network, with the setting pointing at the loopback car. */
	private A03_wifiRC wifiScreen() throws IOException {
		// Port 0 takes any free port, bound to loopback only, so the test needs no network.
		car = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// commit writes synchronously, so the screen reads this address and port when it is
		// launched.
		app.getSharedPreferences("wifi", 0).edit().putString("addressIP", "127.0.0.1")
				.putInt("portLocalNum", car.getLocalPort()).commit();
		gateway(4);
		return launch(A03_wifiRC.class);
	}

	private void connectWifi(A03_wifiRC rc) throws Exception {
		rc.findViewById(R.id.btn_Startup).performClick();
		// accept blocks until the screen connects; the 5-second read timeout makes a missing byte
		// fail rather than hang.
		carLink = car.accept();
		carLink.setSoTimeout(5000);
		// The success toast is the screen's signal that its connection is stored and ready to
		// send.
		waitUntil(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private int carGotOverWifi() throws IOException {
		// One byte per call, blocking up to the timeout; -1 means the screen closed the
		// connection.
		return carLink.getInputStream().read();
	}

	@Test
	public void bothLauncherScreensStartShowingTheirPage() {
		// Package without class matches every launcher entry in the manifest.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.pridazo.car");
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		List<String> screens = new ArrayList<>();
		for (ResolveInfo info : launchers)
			screens.add(info.activityInfo.name);
		// Compared as sets because the query's order isn't fixed.
		assertEquals(new HashSet<>(Arrays.asList(A02_bluetoothRC.class.getName(), A03_wifiRC.class.getName())),
				new HashSet<>(screens));
		// Both screens must start in joystick mode with both speed labels at 1%.
		for (Activity rc : new Activity[] { launch(A02_bluetoothRC.class), launch(A03_wifiRC.class) }) {
			assertEquals("左电机速度  1%", text(rc, R.id.leftmotor));
			assertEquals("右电机速度  1%", text(rc, R.id.rightmotor));
			assertEquals(View.VISIBLE, rc.findViewById(R.id.rockerView1).getVisibility());
			assertEquals(View.INVISIBLE, rc.findViewById(R.id.anjianjiemian).getVisibility());
			assertEquals(View.INVISIBLE, rc.findViewById(R.id.wx).getVisibility());
		}
	}

	@Test
	public void bluetoothConnectsThroughTheListOfPairedDevices() throws Exception {
		A02_bluetoothRC rc = bluetoothConnected();
		// The connect names the device in a toast and saves its address under key "1" of
		// bluetoothHistory.
		assertEquals("已连接到：CarB", ShadowToast.getTextOfLatestToast());
		assertEquals(CAR_B, app.getSharedPreferences("bluetoothHistory", 0).getString("1", null));
		// Nothing goes out at connect; only after idle(500) do 201 and 101 arrive, with both bars
		// at 50.
		assertArrayEquals(new int[0], carGotOverBluetooth());
		idle(500);
		assertArrayEquals(new int[] { 201, 101 }, carGotOverBluetooth());
		assertEquals(50, ((SeekBar) rc.findViewById(R.id.SeekBarLeft)).getProgress());
		assertEquals(50, ((SeekBar) rc.findViewById(R.id.SeekBarRight)).getProgress());
		// mStarted is Chronometer's private flag, read by reflection to see that the timer runs.
		assertTrue(ReflectionHelpers.getField(rc.findViewById(R.id.chronometer), "mStarted"));

		PipedOutputStream carSays = shadowOf(link).getInputStreamFeeder();
		// A car reply "D:25CM" must show "25CM"; polled because a reader thread receives it.
		carSays.write("D:25CM".getBytes(StandardCharsets.UTF_8));
		waitUntil(() -> text(rc, R.id.time_xs).equals("25CM"));
	}

	@Test
	public void startPressedAgainDisconnectsBluetooth() throws Exception {
		A02_bluetoothRC rc = bluetoothConnected();
		// The reader thread, kept to check below that it ends after the disconnect.
		Thread reader = ReflectionHelpers.getField(rc, "thread");
		rc.findViewById(R.id.btn_Startup).performClick();
		assertEquals("蓝牙已断开", ShadowToast.getTextOfLatestToast());
		assertNull(A02_bluetoothRC._socket);
		// the shadow's closed pipe wakes a blocked read only once its writer closes too
		shadowOf(link).getInputStreamFeeder().close();
		// Bounded join so a stuck reader fails the assertion instead of hanging the run.
		reader.join(5000);
		assertFalse(reader.isAlive());
	}

	@Test
	public void screenLeftWhileConnectedOpensTheListAgainWhenReopened() {
		bluetoothConnected();
		// After the screen is destroyed, a new one must ask for the device list again; the
		// helper's assertions fail otherwise.
		shown.destroy();
		bluetoothConnected();
	}

	@Test
	public void aclDisconnectBroadcastDisconnectsBluetooth() {
		A02_bluetoothRC rc = bluetoothConnected();
		// Broadcast without a device extra; idling the main looper runs the screen's receiver.
		rc.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("蓝牙已断开", ShadowToast.getTextOfLatestToast());
		assertNull(A02_bluetoothRC._socket);
	}

	@Test
	public void phoneWithoutBluetoothIsToldAndTheScreenCloses() {
		// With Bluetooth reported unsupported, launching must toast and finish the screen.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		A02_bluetoothRC rc = launch(A02_bluetoothRC.class);
		assertEquals("无法打开手机蓝牙，请确认手机是否有蓝牙功能！", ShadowToast.getTextOfLatestToast());
		assertTrue(rc.isFinishing());
	}

	@Test
	public void joystickDragsSendDirectionsAndReleaseStops() throws IOException {
		A02_bluetoothRC rc = bluetoothDriving();
		View stick = rc.findViewById(R.id.rockerView1);
		// Width / 3 equals RockerView's limit when the width is the shorter side.
		float cx = stick.getWidth() / 2f, cy = stick.getHeight() / 2f, travel = stick.getWidth() / 3f;
		assertTrue(travel > 0);
		// Five events must give four bytes: stop (1) before the push, forward (2) when pushed up,
		// right (5) once dragged far right where the knob is clamped to travel, and stop (1) on
		// release.
		touch(stick, MotionEvent.ACTION_DOWN, cx, cy);
		touch(stick, MotionEvent.ACTION_MOVE, cx, cy - travel * 0.4f);
		touch(stick, MotionEvent.ACTION_MOVE, cx, cy - travel * 0.8f);
		touch(stick, MotionEvent.ACTION_MOVE, cx + travel * 3, cy);
		touch(stick, MotionEvent.ACTION_UP, cx + travel * 3, cy);
		assertArrayEquals(new int[] { 1, 2, 5, 1 }, carGotOverBluetooth());
	}

	@Test
	public void keyPadAndStopSendTheirBytes() throws IOException {
		A02_bluetoothRC rc = bluetoothDriving();
		rc.findViewById(R.id.btnPressingMode).performClick();
		for (int id : new int[] { R.id.up, R.id.lower, R.id.left, R.id.right }) {
			press(rc.findViewById(id));
			release(rc.findViewById(id));
		}
		// Each press sends its direction, up 2, lower 3, left 4, right 5, and each release sends
		// stop, 1.
		assertArrayEquals(new int[] { 2, 1, 3, 1, 4, 1, 5, 1 }, carGotOverBluetooth());
		press(rc.findViewById(R.id.suspend));
		// Suspend writes a 19-character frame: a dollar sign, nine zeros with eight commas between
		// them, and a hash; readNBytes waits for all 19.
		assertEquals("$0,0,0,0,0,0,0,0,0#", new String(
				shadowOf(link).getOutputStreamSink().readNBytes(19), StandardCharsets.UTF_8));
		rc.findViewById(R.id.stop).performClick();
		// The stop button sends the single byte 1.
		assertArrayEquals(new int[] { 1 }, carGotOverBluetooth());
	}

	@Test
	public void modeSwitchShowsOnePanel() {
		A02_bluetoothRC rc = launch(A02_bluetoothRC.class);
		int[] panels = { R.id.anjianjiemian, R.id.wx, R.id.rockerView1 };
		int[] modes = { R.id.btnPressingMode, R.id.sensingMode, R.id.joystickMode };
		// Panels and modes are aligned by index: each mode button shows its own panel and hides
		// the other two.
		for (int m = 0; m < modes.length; m++) {
			rc.findViewById(modes[m]).performClick();
			for (int p = 0; p < panels.length; p++)
				assertEquals(p == m ? View.VISIBLE : View.INVISIBLE, rc.findViewById(panels[p]).getVisibility());
		}
	}

	@Test
	public void tiltWithGyroscopeSendsAndShowsTheSums() throws IOException {
		A02_bluetoothRC rc = tilted(Sensor.TYPE_GYROSCOPE, new float[] { -3f, 2f, 0f });
		assertArrayEquals(new int[] { 4, 2 }, carGotOverBluetooth());
		// The x label goes from 3 to 2 below as the next reading's 1 is added to the -3 already
		// summed.
		assertEquals("3", text(rc, R.id.textx));
		assertEquals("2", text(rc, R.id.texty));
		assertEquals("0", text(rc, R.id.textz));
		// Pause then resume, as when coming back from another screen; the next reading still sends
		// 4 and 2, so the listener is registered again on resume.
		shown.pause().resume(); // back from another screen, still tilting
		tilt(Sensor.TYPE_GYROSCOPE, 1f, 0f, 0f);
		assertArrayEquals(new int[] { 4, 2 }, carGotOverBluetooth());
		assertEquals("2", text(rc, R.id.textx));
		rc.findViewById(R.id.btnPressingMode).performClick();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Switching to the key pad must leave no sensor listener registered.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void tiltWithAccelerometerClampsAndSkipsTheDiagonalTurn() throws IOException {
		tilted(Sensor.TYPE_ACCELEROMETER, new float[] { -15f, 5f, 0f }, new float[] { -15f, 10f, 0f },
				new float[] { 35f, 0f, 0f });
		// sums (15, 5) send 2; (30 clamped to 20, 15) send 5 only; (-15, 15) send 5 then 3
		assertArrayEquals(new int[] { 2, 5, 5, 3 }, carGotOverBluetooth());
	}

	@Test
	public void speedBarsShowAndSendTheirSpeed() throws IOException {
		A02_bluetoothRC rc = bluetoothDriving();
		// Labels show progress + 1: 0 shows 1% and 99 shows 100%.
		slide(rc, R.id.SeekBarLeft, 0);
		assertEquals("左电机速度  1%", text(rc, R.id.leftmotor));
		slide(rc, R.id.SeekBarRight, 99);
		assertEquals("右电机速度  100%", text(rc, R.id.rightmotor));
		// Left sends 51 + progress, right 151 + progress: 0 gives 51, 99 gives 250, and the
		// start-up 50s give 101 and 201.
		assertArrayEquals(new int[] { 51, 250 }, carGotOverBluetooth());
	}

	@Test
	public void functionButtonsSendTheirBytes() throws IOException {
		A02_bluetoothRC rc = bluetoothDriving();
		for (int id : new int[] { R.id.btn_user_rcCommand_Left, R.id.btn_user_rcCommand_Center,
				R.id.btn_user_rcCommand_Right, R.id.btn_user_rcCommand_Fire, R.id.btn_user_rcCommand_Light,
				R.id.btn_user_rcCommand_Light, R.id.btn_user_rcCommand_Voice }) {
			press(rc.findViewById(id));
			release(rc.findViewById(id));
		}
		// Seven taps must produce exactly these nine bytes in order, so some buttons send on both
		// press and release.
		assertArrayEquals(new int[] { 10, 11, 12, 13, 14, 16, 15, 8, 9 }, carGotOverBluetooth());
	}

	@Test
	public void batteryReportWithSpacesShowsAndIsSavedThenCleared() throws Exception {
		// Threads alive before the screen starts, so the loop below joins only the screen's own.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		A02_bluetoothRC rc = bluetoothConnected();
		idle(500);
		// Waits for new default-named threads other than the reader, so the bar value checked
		// below comes from the battery report.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-")
					&& !t.getClass().getName().endsWith("ConnectedThread"))
				t.join(10000); // the screen's start-up sweep of the battery bar
		carGotOverBluetooth();
		// The report carries a space after the colon; the screen must show "7.40V" and set the bar
		// to 90.
		shadowOf(link).getInputStreamFeeder().write("BAT: 7.40V".getBytes(StandardCharsets.UTF_8));
		waitUntil(() -> text(rc, R.id.power).equals("7.40V"));
		assertEquals(90, ((ProgressBar) rc.findViewById(R.id.dian)).getProgress());

		File saved = new File(Environment.getExternalStorageDirectory(), "data/log.txt");
		// The first save writes the received text without its space; after clear, the second save
		// must write an empty file, both to data/log.txt under external storage.
		for (String expected : new String[] { "BAT:7.40V", "" }) {
			rc.onSaveButtonClicked(null);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.sname)).setText("log");
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs anything the dialog's button posted before the file is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(expected, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
			rc.onClearButtonClicked(null);
		}
		// Send must write "aaaa" to the car; quit must finish the screen.
		rc.onSendButtonClicked(null);
		assertEquals("aaaa", new String(shadowOf(link).getOutputStreamSink().readNBytes(4),
				StandardCharsets.UTF_8));
		rc.onQuitButtonClicked(null);
		assertTrue(rc.isFinishing());
	}

	@Test
	public void moreFunctionSendsTheTypedCodeOnTheScreensChannel() throws Exception {
		A02_bluetoothRC bluetooth = bluetoothDriving();
		// This button opens the command screen with channel "bluetooth": an empty code only toasts
		// and sends nothing, while "6" sends byte 6.
		bluetooth.findViewById(R.id.model).performClick();
		Intent more = shadowOf(bluetooth).getNextStartedActivity();
		assertEquals("bluetooth", more.getStringExtra("channel"));
		A06_RC_moreFunction screen = Robolectric.buildActivity(A06_RC_moreFunction.class, more).setup().get();
		screen.findViewById(R.id.command_send).performClick();
		assertEquals("请输入指令代码（数字）！", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new int[0], carGotOverBluetooth());
		((EditText) screen.findViewById(R.id.command_code)).setText("6");
		screen.findViewById(R.id.command_send).performClick();
		assertArrayEquals(new int[] { 6 }, carGotOverBluetooth());

		A03_wifiRC wifi = wifiScreen();
		connectWifi(wifi);
		wifi.findViewById(R.id.modeltext).performClick();
		more = shadowOf(wifi).getNextStartedActivity();
		// The Wi-Fi screen's button passes channel "wifi".
		assertEquals("wifi", more.getStringExtra("channel"));
		screen = Robolectric.buildActivity(A06_RC_moreFunction.class, more).setup().get();
		// An empty send first; the next byte read must still be 7, so it sent nothing.
		screen.findViewById(R.id.command_send).performClick();
		((EditText) screen.findViewById(R.id.command_code)).setText("7");
		screen.findViewById(R.id.command_send).performClick();
		assertEquals(7, carGotOverWifi());
	}

	@Test
	public void settingsOpenTheBriefInstructionsOnBothScreens() {
		for (Activity rc : new Activity[] { launch(A02_bluetoothRC.class), launch(A03_wifiRC.class) }) {
			for (int id : new int[] { R.id.notice, R.id.noticetext }) {
				// Both the icon and its label open the instruction page on each screen.
				rc.findViewById(id).performClick();
				Intent next = shadowOf(rc).getNextStartedActivity();
				assertEquals(A07_RC_briefInstuction.class.getName(), next.getComponent().getClassName());
				Activity brief = Robolectric.buildActivity(A07_RC_briefInstuction.class, next).setup().get();
				// The page must show the string resource's text.
				assertEquals(brief.getString(R.string.brief_instruction), text(brief, R.id.brief_instruction));
			}
		}
	}

	@Test
	public void wifiStartTurnsWifiOnOpensSettingsConnectsAndDisconnects() throws Exception {
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		A03_wifiRC rc = wifiScreen();
		gateway(1);
		wifiManager.setWifiEnabled(false);
		rc.findViewById(R.id.btn_Startup).performClick();
		assertTrue(wifiManager.isWifiEnabled());
		assertNull(shadowOf(rc).getNextStartedActivity());
		rc.findViewById(R.id.btn_Startup).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(rc).getNextStartedActivity().getAction());
		assertNull(A03_wifiRC.socket);

		gateway(4);
		rc.findViewById(R.id.btn_Startup).performClick();
		assertNull(ShadowToast.getTextOfLatestToast()); // the click returns before the connect does
		carLink = car.accept();
		carLink.setSoTimeout(5000);
		waitUntil(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
		ImageView light = rc.findViewById(R.id.iv_tester1);
		// The indicator shows biaob while connected and biao after the disconnect.
		assertEquals(R.drawable.biaob, shadowOf(light.getDrawable()).getCreatedFromResId());
		Socket connection = A03_wifiRC.socket;
		rc.findViewById(R.id.btn_Startup).performClick();
		assertEquals("Wifi已断开", ShadowToast.getTextOfLatestToast());
		// Start while connected closes the socket, so the car side reads end of stream.
		assertTrue(connection.isClosed());
		assertEquals(-1, carGotOverWifi());
		assertEquals(R.drawable.biao, shadowOf(light.getDrawable()).getCreatedFromResId());

		// With the server closed the connect fails with a toast, and controls then ask the user to
		// connect first.
		car.close();
		rc.findViewById(R.id.btn_Startup).performClick();
		waitUntil(() -> "请检查wifi模块是否初始化正确！".equals(ShadowToast.getTextOfLatestToast()));
		press(rc.findViewById(R.id.btn_user_rcCommand_Fire));
		assertEquals("请先连接设备wifi，点击下方按钮进行配对！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifiWithNothingListeningSaysSoWithoutCrashing() throws Exception {
		A03_wifiRC rc = wifiScreen();
		car.close();
		rc.findViewById(R.id.btn_Startup).performClick();
		waitUntil(() -> "请检查wifi模块是否初始化正确！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, ShadowToast.shownToastCount()); // the ConnectException, then this
		assertNull(A03_wifiRC.socket);
		// A failed connect must leave the screen open.
		assertTrue(!rc.isFinishing());
	}

	@Test
	public void wifiTiltDrivesAgainAfterTheScreenResumes() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		A03_wifiRC rc = wifiScreen();
		connectWifi(rc);
		// Sensing mode, then pause and resume: a gyroscope y of 2 must still send 2 over Wi-Fi.
		rc.findViewById(R.id.sensingMode).performClick();
		shown.pause().resume();
		tilt(Sensor.TYPE_GYROSCOPE, 0f, 2f, 0f);
		assertEquals(2, carGotOverWifi());
	}

	@Test
	public void wifiControlsSendTheirBytesOverTcp() throws Exception {
		A03_wifiRC rc = wifiScreen();
		// Before connecting, a control press only toasts.
		press(rc.findViewById(R.id.btn_user_rcCommand_Fire));
		assertEquals("请先连接设备wifi，点击下方按钮进行配对！", ShadowToast.getTextOfLatestToast());

		connectWifi(rc);
		rc.findViewById(R.id.btnPressingMode).performClick();
		// Each row lists a button, its byte on press and its byte on release.
		int[][] steps = { { R.id.up, 2, 1 }, { R.id.btn_user_rcCommand_Fire, 13, 14 } };
		for (int[] step : steps) {
			press(rc.findViewById(step[0]));
			assertEquals(step[1], carGotOverWifi());
			release(rc.findViewById(step[0]));
			assertEquals(step[2], carGotOverWifi());
		}
		press(rc.findViewById(R.id.suspend));
		// Over Wi-Fi, suspend sends the single byte 1, not the Bluetooth frame.
		assertEquals(1, carGotOverWifi());
		for (int i = 0; i < 50; i++) { // quick taps: each stop must follow its move
			press(rc.findViewById(R.id.up));
			release(rc.findViewById(R.id.up));
		}
		// The car must read 2 then 1 fifty times, strictly alternating.
		for (int i = 0; i < 50; i++) {
			assertEquals(2, carGotOverWifi());
			assertEquals(1, carGotOverWifi());
		}
		slide(rc, R.id.SeekBarRight, 20);
		// Right bar at 20 sends 151 + 20 = 171.
		assertEquals(171, carGotOverWifi());
	}
}
