/*
 * Drives a remote-controlled vehicle from a full-screen landscape screen by turning buttons, a
 * joystick view, tilt readings and two speed sliders into single command bytes written to a TCP
 * socket. onCreate picks a gyroscope or, lacking one, the accelerometer, and then dingyi inflates
 * the layout and wires the controls. A radio group switches between button, joystick and tilt
 * input, and the sensor listener is registered only in tilt mode. The startup button calls
 * connect, which opens or closes the shared static socket on a worker thread. Sends queues each
 * byte on one static single-thread executor, so bytes leave in call order; a separate Bluetooth
 * path writes text through its own static socket.
 */
package com.pridazo.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class A03_wifiRC extends Activity implements OnClickListener {
	/**
	 * Shared Wi-Fi command socket, where null means not connected. Sends reports the missing link
	 * with a toast while it is null, and Sendss silently skips. connect sets it from a worker
	 * thread and clears it on the next press.
	 */
	static Socket socket;
	/**
	 * Bluetooth socket used by Send and onSendButtonClicked; disconnect closes it and sets it to
	 * null.
	 */
	static BluetoothSocket _socket;
	private ProgressBar bar;
	private String addressIP; // IP地址
	private int portLocalNum;
	// 声明输入输出流
	private static OutputStream outputStream;
	// 发送线程：一个线程按调用顺序发送
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private RelativeLayout anjianjiemian;
	private LinearLayout wx;// 重力感应部分
	private SensorManager sm;// 重力感应声明
	private Sensor sensor;
	private SensorEventListener mySensorListener;
	private RadioGroup radgroup;// 模式切换的按钮组
	private RadioButton gravity, key, touch;
	private TextView modeltext, noticetext;
	// 模式和注意事项两个按钮
	private TextView textx;
	private TextView texty;
	/**
	 * Last raw sensor reading on each axis, overwritten on every event before being folded into
	 * arc_x and arc_y.
	 */
	private float x = 0;
	private float y = 0;
	/**
	 * Lamp state toggled by the light button; it starts false, so the first press sends the
	 * lamp-on code 16.
	 */
	private boolean lighting;
	private RockerView rockerView1;
	private Vibrator mVibrator;
	/**
	 * Selects the branch in the sensor listener: 1 when a gyroscope exists, 2 when the
	 * accelerometer is used instead.
	 */
	private int sen;
	int screenWidth;
	int screenHeight;
	private ImageButton model, left, right, lower, up, suspend, yun_left,
			notice, fire, light, voice, stop, yun_center, yun_right;
	private SeekBar sb_amount, sb_amount2;// 左右电机
	private TextView tv_amount, tv_amount2; // 左右电机
	/**
	 * Left slider position, 0 to AMOUNT_MAX; it is shown as amount + 1 percent and sent as amount
	 * + 51.
	 */
	public int amount = 0;
	public int amount2 = 0;
	private ImageView leftNeedle, rightNeedle, iv_tester1;
	/**
	 * Integer tilt totals built up from sensor readings, which the stop button resets to 0.
	 * Because they are ints, each compound update truncates toward zero.
	 */
	private int arc_x, arc_y;
	/**
	 * Slider maximum. With the +51 and +151 offsets it keeps left codes in 51..150 and right codes
	 * in 151..250, all inside one byte.
	 */
	public static final int AMOUNT_MAX = 99;
	public static final int AMOUNT_MAX2 = 99;
	public String filename = "";
	/**
	 * True after a successful connect, so the next connect call closes the socket instead of
	 * opening it.
	 */
	boolean connectedFlag = false;
	/**
	 * Text written to the file by Save; onClearButtonClicked empties it.
	 */
	private String fmsg = "";
	/**
	 * Last text frame chosen by a control. Only Send could transmit such text; the handlers pass
	 * just the byte code to Sends.
	 */
	private String buffer;
	/**
	 * Start angle for the next needle animation, updated after each turn so consecutive animations
	 * chain from where the previous one ended.
	 */
	private long leftNeedleAngle = -25;
	private long rightNeedleAngle = -25;
	/**
	 * Chronometer that disconnect resets and stops.
	 */
	private Chronometer ch;

	/**
	 * Static form of Sends for callers without an activity instance. It queues the low 8 bits of
	 * bData on the shared sender thread and does nothing, with no message, while socket is null.
	 */
	public static void Sendss(int bData) // wifi传输中的发送函数。
	{
		if (socket != null) {
			try {
				// Catches only a failure to hand the task to the executor; write failures happen
				// later on the sender thread and are only logged there.
				sender.execute(new Runnable() {
					public void run() {
						try {
							// The stream comes from whatever socket is current when the task runs,
							// not the one present when the task was queued.
							outputStream = socket.getOutputStream();
							outputStream.write(bData);
						} catch (Exception e) {
							Log.e("ContentValues", "Sends: " + e.toString());
						}

					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Sets full screen and landscape before the layout is built, chooses the motion sensor, then
	 * builds the screen through dingyi.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		sm = (SensorManager) getSystemService(SENSOR_SERVICE); // 重力感应
		// Prefers the gyroscope; sen records which sensor was chosen so the listener knows how to
		// interpret the values.
		sensor = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (sensor != null) {
			sen = 1;
		}
		if (sensor == null) {
			sen = 2;
			sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// 显示数据

		dingyi();
	}

	/**
	 * Animates the left needle from its last angle to rota degrees, truncated to int, about its
	 * own centre over one second. setFillAfter keeps the needle at the end angle once the
	 * animation finishes.
	 */
	protected void turnLeftNeedle(double rota) {
		// leftNeedleAngle is where the left needle stands; the right needle keeps its own.
		// 旋转动画
		int endRota = (int) rota;// 结束角度
		Log.i("", "********************begin:" + leftNeedleAngle + "***end:" + endRota);
		RotateAnimation rotateAnimation = new RotateAnimation(leftNeedleAngle, endRota,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		leftNeedle.startAnimation(rotateAnimation);
		leftNeedleAngle = endRota;
	}

	/**
	 * Same steps as turnLeftNeedle, but for the right needle and rightNeedleAngle.
	 */
	protected void turnRightNeedle(double rota) {
		// 旋转动画
		int endRota1 = (int) rota;// 结束角度
		RotateAnimation rotateAnimation = new RotateAnimation(rightNeedleAngle, endRota1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rightNeedle.startAnimation(rotateAnimation);
		rightNeedleAngle = endRota1;
	}

	/**
	 * 重力感应
	 */
	public void zhongli() {
		// A fresh listener is built and registered each time gravity mode is chosen. Key mode,
		// joystick mode and onPause unregister whatever mySensorListener currently holds.
		mySensorListener = new SensorEventListener() { // 重力传感器
			public void onSensorChanged(SensorEvent event) {
				// sen: 1 = 陀螺仪, 2 = 加速度传感器
				switch (sen) {
				case 1:
					x = event.values[SensorManager.DATA_X]; // 返回x方向大小
					y = event.values[SensorManager.DATA_Y]; // 返回y方向大小
					// 全部赋值 x是水平
					arc_x -= x; // 角度
					arc_y += y;
					String str_x = Integer.toString(arc_x);// 把角度转换成字符
					textx.setText(str_x);
					String str_y = Integer.toString(arc_y);
					texty.setText(str_y);
					// When both totals are 0, the stop byte 1 goes out. The other tests need
					// non-zero values, so nothing else is sent for that event.
					if (arc_y == 0 && arc_x == 0) {
						buffer = "$0,0,0,0,0,0,0,0,0#";
						Sends(1);
					}
					// For a positive total the half-value test also holds (arc_x = 4 gives 4 > 2).
					// So any positive arc_x sends 4 and any negative one sends 5, and one event
					// can send several codes.
					if (arc_x > 0 && arc_x > arc_x * 0.5) {
						Sends(4);
					}
					if (arc_x < 0 && arc_x < arc_x * 0.5) {
						Sends(5);
					}
					if (arc_y > 0 && arc_y > arc_y * 0.5) {
						Sends(2);
					}
					if (arc_y < 0 && arc_y < arc_y * 0.5) {
						Sends(3);
					}
					break;
				case 2:
					x = event.values[SensorManager.DATA_X]; // 返回x方向大小
					y = event.values[SensorManager.DATA_Y]; // 返回y方向大小
					// 全部赋值
					arc_x -= x; // 角度
					arc_y += y;
					// Accelerometer readings are summed the same way but clamped to -20..20, which
					// bounds how far the totals can drift from level.
					if (arc_x > 20) {
						arc_x = 20; // 坐标中心度数
					}
					if (arc_x < -20) {
						arc_x = -20;
					}
					if (arc_y > 20) {
						arc_y = 20;
					}
					if (arc_y < -20) {
						arc_y = -20;
					}
					String str_x1 = Integer.toString(arc_x);// 把角度转换成字符
					textx.setText(str_x1);
					String str_y1 = Integer.toString(arc_y);
					texty.setText(str_y1);
					if (arc_y == 0 && arc_x == 0) {
						buffer = "$0,0,0,0,0,0,0,0,0#";
						Sends(1);
					}
					// Only totals beyond ±10 send a code: arc_y above 10 sends 5, and below -10
					// sends 4.
					if (arc_y > 0 && arc_y > 10) {
						Sends(5);
					}
					if (arc_y < 0 && arc_y < -10) {
						Sends(4);
					}
					// arc_x above 10 sends 2 unless arc_y is also above 10, in which case break
					// ends the event after the 5 already sent. arc_x below -10 likewise sends 3
					// unless arc_y is below -10. Example: arc_x = 15 and arc_y = -12 send 4, then
					// 2.
					if (arc_x > 0 && arc_x > 10) {
						if (arc_y > 0 && arc_y > 10)
							break;
						Sends(2);
					}
					if (arc_x < 0 && arc_x < -10) {
						if (arc_y < 0 && arc_y < -10)
							break;
						Sends(3);
					}
					break;
				}
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		// SENSOR_DELAY_GAME delivers events often, and each event may queue several command bytes.
		sm.registerListener(mySensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Sticky full screen: hides the navigation and status bars in immersive mode and keeps the
	 * screen on. Setting calls it again before opening the instruction screen.
	 */
	protected void hideBottomUIMenu() { // 隐藏虚拟按键，并且全屏
		View decorView = getWindow().getDecorView();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE;

		decorView.setSystemUiVisibility(uiOptions);
	}

	/**
	 * Builds the whole control screen: finds the views, attaches click, touch, radio and slider
	 * listeners, starts the loading bar, and sets up the joystick and sound. onCreate calls it
	 * once, after the sensor choice.
	 */
	public void dingyi() {
		setContentView(R.layout.layout02_rc_page);
		Log.e("Tag", "诊断跳出1");
		ch = findViewById(R.id.chronometer);
		hideBottomUIMenu();// 隐藏虚拟按键，并且全屏
		// 定义各个Click、Touch
		ImageButton btn_Startup = findViewById(R.id.btn_Startup);
		// The startup button toggles the Wi-Fi link through connect.
		btn_Startup.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				connect();

			}
		});
		modeltext = findViewById(R.id.modeltext);
		modeltext.setOnClickListener(new model_OnClickListener());
		leftNeedle = findViewById(R.id.iv_needle);
		rightNeedle = findViewById(R.id.iv_needless);
		iv_tester1 = findViewById(R.id.iv_tester1);
		wx = findViewById(R.id.wx);
		// 云台主界面新控件
		yun_left = findViewById(R.id.btn_user_rcCommand_Left);
		yun_left.setOnTouchListener(new yun_left_OnTouchListener());
		yun_center = findViewById(R.id.btn_user_rcCommand_Center);
		yun_center.setOnTouchListener(new yun_center_OnTouchListener());
		yun_right = findViewById(R.id.btn_user_rcCommand_Right);
		yun_right.setOnTouchListener(new yun_right_OnTouchListener());
		fire = findViewById(R.id.btn_user_rcCommand_Fire);
		fire.setOnTouchListener(new fire_OnTouchListener());
		light = findViewById(R.id.btn_user_rcCommand_Light);
		light.setOnTouchListener(new light_OnTouchListener());
		voice = findViewById(R.id.btn_user_rcCommand_Voice);
		voice.setOnTouchListener(new voice_OnTouchListener());
		bar = findViewById(R.id.dian);
		noticetext = findViewById(R.id.noticetext);
		noticetext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Setting();

			}
		});
		notice = findViewById(R.id.notice);
		notice.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Setting();

			}
		});// 注意
		stop = findViewById(R.id.stop);// 停止

		stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Resetting the tilt totals before sending stop means gravity mode starts again
				// from level.
				arc_y = 0;
				arc_x = 0;
				Sends(1);
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
			}
		});
		// Fills the progress bar over about two seconds: 100 steps of 20 ms, reaching 130 at the
		// last step (100 × 1.3).
		new Thread() {
			public void run() {
				for (int i = 0; i < 100;) {
					try {
						i++;
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					bar.setProgress((int) (i * 1.3));

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		}.start();
		Log.e("Tag", "诊断跳出3");
		up = findViewById(R.id.up);
		up.setOnTouchListener(new up_OnTouchListener());
		right = findViewById(R.id.right);
		right.setOnTouchListener(new right_OnTouchListener());
		lower = findViewById(R.id.lower);
		lower.setOnTouchListener(new lower_OnTouchListener());
		left = findViewById(R.id.left);
		left.setOnTouchListener(new left_OnTouchListener());
		suspend = findViewById(R.id.suspend);
		suspend.setOnTouchListener(new suspend_OnTouchListener());
		key = findViewById(R.id.btnPressingMode);
		gravity = findViewById(R.id.sensingMode);
		touch = findViewById(R.id.joystickMode);
		anjianjiemian = findViewById(R.id.anjianjiemian);
		textx = findViewById(R.id.textx);
		texty = findViewById(R.id.texty);
		Log.e("Tag", "诊断跳出4");
		gravity.setButtonDrawable(R.drawable.gravity);
		touch.setButtonDrawable(R.drawable.rocker);
		key.setButtonDrawable(R.drawable.key);
		radgroup = findViewById(R.id.radioGroup);
		// Each mode shows its own panel, hides the other two and swaps the three icons; only
		// gravity mode registers the sensor listener.
		radgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup radgroup, int CheckedId) {
				if (key.getId() == CheckedId) {
					gravity.setButtonDrawable(R.drawable.gravity);
					touch.setButtonDrawable(R.drawable.rocker);
					key.setButtonDrawable(R.drawable.key_click);
					PridazoToast.show(getApplicationContext(), "按键模式");
					rockerView1.setVisibility(View.INVISIBLE);
					anjianjiemian.setVisibility(View.VISIBLE);
					// 重力感应模式
					wx.setVisibility(View.INVISIBLE);
					// Leaving gravity mode stops sensor events, so tilting no longer sends
					// commands alongside the buttons or joystick.
					if (sm != null) {
						sm.unregisterListener(mySensorListener);
					}
				} else if (gravity.getId() == CheckedId) {
					wx.setVisibility(View.VISIBLE);
					gravity.setButtonDrawable(R.drawable.gravity_click);
					PridazoToast.show(getApplicationContext(), "重力模式");
					touch.setButtonDrawable(R.drawable.rocker);
					key.setButtonDrawable(R.drawable.key);
					anjianjiemian.setVisibility(View.INVISIBLE);
					rockerView1.setVisibility(View.INVISIBLE);
					zhongli();
				} else if (touch.getId() == CheckedId) {
					gravity.setButtonDrawable(R.drawable.gravity);
					touch.setButtonDrawable(R.drawable.rocker_click);
					key.setButtonDrawable(R.drawable.key);
					PridazoToast.show(getApplicationContext(), "摇杆模式");
					rockerView1.setVisibility(View.VISIBLE);
					anjianjiemian.setVisibility(View.INVISIBLE);
					// 重力感应模式
					wx.setVisibility(View.INVISIBLE);
					if (sm != null) {
						sm.unregisterListener(mySensorListener);
					}
				}
			}
		});
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		model = findViewById(R.id.model);
		model.setOnClickListener(new model_OnClickListener());
		// rockerView1 is found here, before any radio change can fire, because every mode branch
		// sets its visibility.
		draw();// 摇杆的View
		sb_amount = findViewById(R.id.SeekBarLeft);
		tv_amount = findViewById(R.id.leftmotor);
		sb_amount.setMax(AMOUNT_MAX);
		sb_amount.setProgress(amount);
		tv_amount.setText("左电机速度  " + (amount + 1) + "%");
		SeekBar.OnSeekBarChangeListener SBCL_amount = new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The speed byte goes out only when the finger lifts, so dragging does not flood
				// the link. Left speeds 0..99 become codes 51..150.
				Sends(amount + 51); // amount是需要电机通信加一个偏移量
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				amount = sb_amount.getProgress();
				tv_amount.setText("左电机速度  " + (amount + 1) + "%");
				// Maps progress to a needle angle. Progress 0 gives (int)(-12.5) = -12, times 2.45
				// is -29 degrees; 50 gives 37 × 2.45 = 90; 99 gives 86 × 2.45 = 210.
				turnLeftNeedle(((int) (amount - 12.5)) * 2.45);
			}
		};
		sb_amount.setOnSeekBarChangeListener(SBCL_amount);
		sb_amount2 = findViewById(R.id.SeekBarRight);
		tv_amount2 = findViewById(R.id.rightmotor);
		sb_amount2.setMax(AMOUNT_MAX2);
		sb_amount2.setProgress(amount2);
		tv_amount2.setText("右电机速度  " + (amount2 + 1) + "%");
		SeekBar.OnSeekBarChangeListener SBCL_amount2 = new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				// Right speeds 0..99 become codes 151..250, which stay apart from the left range.
				Sends(amount2 + 151); // amount是需要电机通信加一个偏移量
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				amount2 = sb_amount2.getProgress();
				tv_amount2.setText("右电机速度  " + (amount2 + 1) + "%");
				// 0 gives -27 * 1.8 = -48 degrees, and 99 gives 72 * 1.8 = 129. Progress 41
				// (steps 14) skips the animation.
				int steps = amount2 - 27;
				if (steps != 14) {
					turnRightNeedle(steps * 1.8);
				}
			}
		};
		sb_amount2.setOnSeekBarChangeListener(SBCL_amount2);
		// 滑动条 左右电机

		turnLeftNeedle(50.0);
		turnRightNeedle(50.0);
		initSound();
	}

	private SoundPool soundPool;
	private int soundID;

	@SuppressLint("NewApi")
	private void initSound() {
		// Allows up to five streams on the system audio stream. load works asynchronously, and
		// playSound uses the returned id.
		soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		soundID = soundPool.load(this, R.raw.qidong, 1);
	}

	private void playSound() {
		// Plays the loaded sound once at normal speed, quieter on the left channel than on the
		// right.
		soundPool.play(//
				soundID,// 声音池中声音的ID
				0.1f,// 左声道音量
				0.5f,// 右声道音量
				0,// 声音的优先级(0最低)
				0,// 循环播放次数(0不循环，-1一直循环)
				1.0f// 回放速度(0.5-2.0之间，1为正常速度)
		);
	}

	// 通信函数
	public void sendJoystickCommand(float x, float y, float R) {
		// Joystick offsets are judged against half the radius R. With R = 100: x = 60, y = 70
		// sends 2 and then returns because both pass; x = 60, y = -70 sends 3 and then 5; x = y =
		// 0 sends 1.
		if (y == 0 && x == 0) {
			buffer = "$0,0,0,0,0,0,0,0,0#";
			Sends(1);
		}
		if (y > 0 && y > R * 0.5) {
			Sends(2);
		}
		if (y < 0 && y < -R * 0.5) {
			Sends(3);
		}
		// Forward-right and backward-left diagonals keep only the forward or backward code, while
		// the other two diagonals send both codes.
		if (x > 0 && x > R * 0.5) {
			if (y > 0 && y > R * 0.5)
				return;
			Sends(5);
		}
		if (x < 0 && x < -R * 0.5) {
			if (y < 0 && y < -R * 0.5)
				return;
			Sends(4);
		}
	}

	public void draw() {// 摇杆
		DisplayMetrics dm = getResources().getDisplayMetrics();// 手机分辨率
		screenWidth = dm.widthPixels;// 获取手机宽度
		screenHeight = dm.heightPixels; // 获取手机高度
		rockerView1 = findViewById(R.id.rockerView1);
		rockerView1.setRockerChangeListener(new RockerView.RockerChangeListener() {
			public void report(float x, float y, float r) {
				// The sign of y is flipped before judging, so a positive value passed on is what
				// sendJoystickCommand treats as forward (code 2).
				sendJoystickCommand(x, -y, r);
			}
		});

	}

	// 发送代码

	public void onSendButtonClicked(View view) {
		try {
			int n = 0;
			// Writes a fixed text over Bluetooth using the same newline expansion as Send. With no
			// newline in the text it goes out unchanged, and any IOException is dropped.
			OutputStream mmOutStream = _socket.getOutputStream();
			String message = "aaaa";
			byte buffer[] = message.getBytes();
			for (int i = 0; i < buffer.length; i++) {
				if (buffer[i] == '\n')
					n++;
			}
			byte newbuffer[] = new byte[buffer.length + n];
			n = 0;
			for (int i = 0; i < buffer.length; i++) {
				if (buffer[i] == '\n') {
					newbuffer[n] = '\r';
					n++;
					newbuffer[n] = '\n';
				} else {
					newbuffer[n] = buffer[i];
				}
				n++;
			}
			mmOutStream.write(newbuffer);
		} catch (IOException e) {
		}
	}

	/**
	 * Bluetooth text send that turns each '\n' into '\r\n'. The first pass counts newlines to size
	 * the array: "a\nb" has 3 bytes and 1 newline, giving a, \r, \n, b in 4 bytes. Shows a toast
	 * when no Bluetooth socket exists, and drops write errors.
	 */
	public void Send(String message) {// 蓝牙传输中的发送函数。
		try {
			if (_socket != null) {
				OutputStream mmOutStream = _socket.getOutputStream();
				byte buffer[] = message.getBytes();
				int n = 0;
				for (int i = 0; i < buffer.length; i++) {
					if (buffer[i] == '\n')
						n++;
				}
				byte newbuffer[] = new byte[buffer.length + n];
				n = 0;
				for (int i = 0; i < buffer.length; i++) {
					if (buffer[i] == '\n') {
						newbuffer[n] = '\r';
						n++;
						newbuffer[n] = '\n';
					} else {
						newbuffer[n] = buffer[i];
					}
					n++;
				}
				mmOutStream.write(newbuffer);
			} else {
				PridazoToast.show(getApplicationContext(), "请先点击启动蓝牙！");
			}
		} catch (IOException e) {
		}
	}

	// wifi后的发送数据代码
	public void Sends(final int x) {
		// Wi-Fi send of one command byte; only the low 8 bits of x are written. Without a socket
		// nothing is queued, and the user is asked to connect instead.
		if (socket != null) {
			// Socket writes are not allowed on the UI thread, so they go to the one sender thread,
			// which writes the bytes in the order of the calls.
			sender.execute(new Runnable() {
				public void run() {
					try {
						outputStream = socket.getOutputStream();
						outputStream.write(x);
					} catch (Exception e) {
						Log.e("ContentValues", "Sends: " + e.toString());
					}

				}

			});
		} else {
			PridazoToast.show(getApplicationContext(),
					"请先连接设备wifi，点击下方按钮进行配对！");
		}
	}

	/**
	 * Calls disconnect when a Bluetooth ACL link drops.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent
					.getAction())) {

				disconnect();
			}
		}
	};

	/**
	 * Tears down after a lost link: unregisters mReceiver, wipes the "Add" preferences, resets and
	 * stops the chronometer and closes the Bluetooth socket. The receiver must be registered when
	 * this runs, or unregisterReceiver throws IllegalArgumentException.
	 */
	public void disconnect() {
		Log.e("Tag", "开启功能失败");
		unregisterReceiver(mReceiver);
		SharedPreferences pre = this.getSharedPreferences("Add",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.clear();
		editor.commit();
		Log.e("Tag", "开启功能失败");
		PridazoToast.show(getApplicationContext(), "线路已断开，请重新连接！");
		ch.setBase(SystemClock.elapsedRealtime());
		ch.stop();
		Log.e("Tag", "开启功能失败1");
		try {
			// _socket is set to null only if close succeeds; an IOException leaves the field as it
			// was.
			_socket.close();

			_socket = null;
		} catch (IOException e) {

		}
	}

	/**
	 * The first press makes sure Wi-Fi is on and the gateway check passes, then connects on a new
	 * thread; a press after a success closes the socket. If Wi-Fi was off, it is switched on and
	 * the call returns, so the user must press again.
	 */
	public void connect() {
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			return;
		} else {
			// Takes bits 16 to 23 of the DHCP gateway value. If they are not 4, the system Wi-Fi
			// settings open instead of a connection attempt, and landscape is requested again.
			int gateway = wifiManager.getDhcpInfo().gateway;
			int ip2 = (gateway >> 16) & 0xFF;
			if (ip2 != 4) {
				Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
				this.startActivity(i);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				return;
			}
		}
		// connectedFlag chooses between opening and closing; it becomes true only in the UI
		// callback, after the socket exists.
		if (!connectedFlag) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Address and port come from the "wifi" preferences, with 8080 as the
						// default port. The Socket constructor blocks until it connects or fails,
						// which is why this runs off the UI thread.
						portLocalNum = getSharedPreferences("wifi", MODE_PRIVATE).getInt("portLocalNum", 8080);
						addressIP = getSharedPreferences("wifi", MODE_PRIVATE).getString("addressIP", "192.168.4.1");
						InetAddress serverAddr = InetAddress
								.getByName(addressIP);

						socket = new Socket(serverAddr, portLocalNum);
					} catch (Exception e) {
						PridazoToast
								.show(getApplicationContext(), e.toString());
					}
					// The attempt's result shows on the UI thread, which never waits for it.
					runOnUiThread(new Runnable() {
						public void run() {
							// A failed attempt leaves socket at its earlier value; when that was
							// null, the failure toast shows.
							if (socket != null) {
								PridazoToast.show(getApplicationContext(), "连接成功");
								iv_tester1.setImageResource(R.drawable.biaob);
								connectedFlag = true;
							} else
								PridazoToast.show(getApplicationContext(), "请检查wifi模块是否初始化正确！");
						}
					});
				}

			});

			thread.start();

		} else {
			// Clears the flag first, then closes the socket and sets it to null, so Sends stops
			// queuing and reports the missing connection.
			connectedFlag = false;
			try {
				if (socket != null) {
					socket.close();
					socket = null;
					PridazoToast.show(getApplicationContext(), "Wifi已断开");
					iv_tester1.setImageResource(R.drawable.biao);
				}
			} catch (IOException e) {
				PridazoToast.show(getApplicationContext(), "You");
			}
		}

	}

	/**
	 * Returns false when the Wi-Fi service is unavailable, otherwise the adapter's enabled state.
	 */
	public boolean isWifiEnabled(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager == null) {
			return false;
		} else {
			return mWifiManager.isWifiEnabled();
		}
	}

	public void onClick(View view) {
	}

	public void onSaveButtonClicked(View view) {

		Save();
	}

	public void onClearButtonClicked(View view) {

		fmsg = "";
	}

	@Override
	public void onPause() {
		// Gravity input stops here, and onResume starts it again in gravity mode.
		sm.unregisterListener(mySensorListener);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again only in gravity mode, matching the unconditional unregister in onPause.
		if (gravity.isChecked())
			sm.registerListener(mySensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onDestroy() {
		// Frees the loaded sounds; the static socket and sender thread are left alone here.
		soundPool.release();
		super.onDestroy();
	}

	public void onQuitButtonClicked(View view) {

		finish();
	}

	public void Setting() {
		hideBottomUIMenu();// 隐藏虚拟按键，并且全屏
		startActivity(new Intent(A03_wifiRC.this, A07_RC_briefInstuction.class)); // 点击参数界面调出参数设置
	}

	/**
	 * Asks for a name, then writes fmsg to name.txt in a data folder under external storage,
	 * creating the folder if needed. Without mounted storage it only shows a toast.
	 */
	private void Save() { // 保存文件
		LayoutInflater factory = LayoutInflater.from(A03_wifiRC.this);
		final View DialogView = factory.inflate(R.layout.sname, null);
		new AlertDialog.Builder(A03_wifiRC.this)
				.setTitle("文件名")
				.setView(DialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText edittext = DialogView
								.findViewById(R.id.sname);
						filename = edittext.getText().toString();

						try {
							if (Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED)) {
								// 判断sd卡是否存在
								filename += ".txt";
								File sdCardDir = Environment
										.getExternalStorageDirectory();// 获取SDCard根目录
								File saveDir = new File(sdCardDir, "/data");
								if (!saveDir.exists()) {
									saveDir.mkdirs();
								} // 创建/data文件夹

								File file = new File(saveDir, filename); // 新建一个文件对象
								// 生成文件
								FileOutputStream outStream = new FileOutputStream(
										file);

								// 写入文件;
								try {
									// close runs in finally, so the file is released even when
									// write throws; the IOException then reaches the outer catch
									// and is shown.
									outStream.write(fmsg.getBytes());
								} finally {
									outStream.close();
								}

								Toast.makeText(A03_wifiRC.this, "存储成功！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(A03_wifiRC.this, "没有存储卡！",
										Toast.LENGTH_LONG).show();
								return;
							}
						} catch (IOException e) {
							Toast.makeText(A03_wifiRC.this, e.toString(),
									Toast.LENGTH_LONG).show();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// 点击“取消”后的操作,这里不设置没有任何操作
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Connects the shared socket on its own thread with fixed port 8080 when none exists yet, and
	 * only prints errors. Its Sends has an empty body.
	 */
	class WifiSocketThread extends Thread {
		public void run() {
			try {
				if (socket == null) {
					portLocalNum = 8080;
					addressIP = "192.168.4.1";
					InetAddress serverAddr = InetAddress.getByName(addressIP);
					socket = new Socket(serverAddr, portLocalNum);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void Sends(int x) {
		}
	}

	/**
	 * Opens the extra-functions screen and tells it, through the "channel" extra, that this screen
	 * uses Wi-Fi.
	 */
	class model_OnClickListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(A03_wifiRC.this,
					A06_RC_moreFunction.class);
			intent.putExtra("channel", "wifi");
			startActivity(intent);
		}

	}

	/**
	 * Direction button: a press sends its move code and a release sends stop 1, so the vehicle
	 * moves only while the button is held. Codes are up 2, lower 3, left 4, right 5. Returning
	 * true keeps the gesture, so ACTION_UP arrives.
	 */
	class up_OnTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				up.setImageResource(R.drawable.silver_up_1);
				// 发送相关指令
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
				// Over Wi-Fi only the byte code is transmitted. The text frame in buffer goes out
				// only through Send over Bluetooth.
				buffer = "$1,0,0,0,0,0,0,0,0#";
				Sends(2);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				up.setImageResource(R.drawable.silver_up);
				buffer = "$0,0,0,0,0,0,0,0,0#";
				Sends(1);
			}
			return true;
		}
	}

	class right_OnTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				right.setImageResource(R.drawable.silver_right_1);
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
				// 发送相关指令

				buffer = "$4,0,0,0,0,0,0,0,0#";
				Sends(5);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				right.setImageResource(R.drawable.silver_right);
				buffer = "$0,0,0,0,0,0,0,0,0#";
				Sends(1);
			}
			return true;
		}
	}

	class lower_OnTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lower.setImageResource(R.drawable.silver_down1);
				// 发送相关指令
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
				buffer = "$2,0,0,0,0,0,0,0,0#";
				Sends(3);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				lower.setImageResource(R.drawable.silver_down);
				buffer = "$0,0,0,0,0,0,0,0,0#";
				Sends(1);
			}
			return true;
		}
	}

	class left_OnTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				left.setImageResource(R.drawable.silver_left_1);
				// 发送相关指令
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
				buffer = "$3,0,0,0,0,0,0,0,0#";
				Sends(4);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				left.setImageResource(R.drawable.silver_left);
				buffer = "$0,0,0,0,0,0,0,0,0#";
				Sends(1);
			}
			return true;
		}
	}

	/**
	 * Sends stop on press and nothing on release; the image is the same in both states.
	 */
	class suspend_OnTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				suspend.setImageResource(R.drawable.silver_suspend);
				mVibrator.vibrate(new long[] { 0, 50 }, -1);

				buffer = "$0,0,0,0,0,0,0,0,0#";
				Sends(1);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				suspend.setImageResource(R.drawable.silver_suspend);

			}
			return true;
		}
	}

	// 下面的是云台按钮函数的响应
	class yun_left_OnTouchListener implements OnTouchListener {
		/**
		 * Gimbal buttons send one code on press (left 10, centre 11, right 12) and only restore
		 * the image on release.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				yun_left.setImageResource(R.drawable.yun_a_click);
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
				buffer = "$4WD,PTZ180# ";
				Sends(10);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				yun_left.setImageResource(R.drawable.yun_a_default);
			}
			return true;
		}
	}

	class yun_center_OnTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				yun_center.setImageResource(R.drawable.yun_b_click);
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
				buffer = "$4WD,PTZ90# ";
				Sends(11);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				yun_center.setImageResource(R.drawable.yun_b_default);
			}
			return true;
		}
	}

	class yun_right_OnTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				yun_right.setImageResource(R.drawable.yun_c_click);
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
				buffer = "$4WD,PTZ10# ";
				Sends(12);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				yun_right.setImageResource(R.drawable.yun_c_default);
			}
			return true;
		}
	}

	/**
	 * Fire sends 13 on press and 14 on release.
	 */
	class fire_OnTouchListener implements OnTouchListener { // 开火
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				fire.setImageResource(R.drawable.fire_click);
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
				buffer = "$0,0,0,0,0,0,0,1,0#";
				Sends(13);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				fire.setImageResource(R.drawable.fire_default);
				Sends(14);
			}
			return true;
		}
	}

	class light_OnTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				light.setImageResource(R.drawable.lamp_click);
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
				// Alternates codes: a press with lighting false sends 16 and sets it true, and the
				// next press sends 15 and clears it.
				if (lighting) {
					buffer = "$0,0,0,0,0,0,1,0,0#";
					Sends(15); // 关闭灯
					lighting = false;
				} else {
					Sends(16); // 开灯
					lighting = true;
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				light.setImageResource(R.drawable.lamp_default);
			}
			return true;
		}
	}

	/**
	 * Whistle sends 8 on press and 9 on release.
	 */
	class voice_OnTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				voice.setImageResource(R.drawable.whistle_click);
				mVibrator.vibrate(new long[] { 0, 50 }, -1);
				buffer = "$0,0,1,0,0,0,0,0,0#";
				Sends(8);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				voice.setImageResource(R.drawable.whistle_default);
				Sends(9);
			}
			return true;
		}
	}
}
