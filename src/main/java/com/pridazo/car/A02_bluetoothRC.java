/*
 * Drives a Bluetooth car from an Android landscape screen by writing single command bytes, and one
 * text frame, to a shared RFCOMM socket. Direction keys, a joystick, phone tilt, function buttons
 * and two speed bars each turn input into codes passed to Sends, which shows a toast instead while
 * no socket is open. The start button leads through bluetoothConnect to a device list, and
 * onActivityResult connects, registers a disconnect receiver and starts ConnectedThread. That
 * thread posts received text to handler, which shows distance and voltage readings. disconnect and
 * onDestroy close the socket, and a radio group switches between the key, tilt and joystick
 * panels, with the sensor listener registered only in tilt mode.
 */
package com.pridazo.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.pridazo.car.RockerView.RockerChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class A02_bluetoothRC extends Activity  implements   OnClickListener
{
	// 音效
	private SoundPool soundPool;
	private int soundID;
	// 控件定义--------------
	BluetoothDevice bluetoothDevice = null;
	/**
	 * Null on a device without Bluetooth; both activity_init and the start button check for this
	 * before using it.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	// 控制方式切换（3个空间）
	private RadioGroup radgroup;
	private RadioButton key;
	private RadioButton gravity;
	private RadioButton touch;// joystick摇杆
	// 整个页面（默认摇杆界面）
	private RelativeLayout anjianjiemian;
	private LinearLayout wx;
	// 开机控件和计时器
	private ImageButton btn_Startup;
	// 功能控件-----------
	private ImageButton model;
	private ImageButton stop;
	private ImageButton notice;
	// 上下左右中+5个功能键 控制器
	private ImageButton user_rcCommand_Left;
	private ImageButton user_rcCommand_Center;
	private ImageButton user_rcCommand_Right;
	private ImageButton user_rcCommand_Fire;
	private ImageButton user_rcCommand_Light;
	private ImageButton user_rcCommand_Voice;
	// 按键 控制
	private ImageButton up;
	private ImageButton left;
	private ImageButton lower;
	private ImageButton right;
	private ImageButton suspend;
	// 摇杆、重力感应控件
	private  RockerView rockerView1;
	private TextView huanying,modeltext,noticetext,power; //背景图片，模式切换，设置，电压显示
	private ImageView rcTechTypeIndicator;
	
	//开机计时及指示灯
	private Chronometer  ch ;
	private TextView time_xs;
	
	// 传感器使用----------
	private Sensor sensor;
	private SensorManager sensorManager;
	 /**
	  * 1 when onCreate found a gyroscope, 2 when it fell back to the accelerometer; selects the
	  * branch in onSensorChanged.
	  */
	 private int sen;  

	
	int screenWidth;//屏幕宽度
	int  screenHeight;//屏幕高度
	private float voltage;//电压值
	
	private ImageView  leftNeedle;
	private ImageView	 rightNeedle;
	
	private ImageView topone;
	/**
	 * amount and amount2 mirror the left and right speed bars, in the range 0..AMOUNT_MAX.
	 */
	public int amount = 0;// 左右轮速度
	public int amount2 = 0;
	private TextView tv_amount;
	private TextView tv_amount2;
	private SeekBar sb_amount;
	private SeekBar sb_amount2;
	private ImageView caozuo;
	private ImageView iv_tester1;
	public static final int AMOUNT_MAX = 99;// 速度最大值
	public static final int AMOUNT_MAX2 = 99;
	//保存文字------------
	public String filename = "";
	private ProgressBar bar;
	/**
	 * Light toggle state, false at start, flipped on each press of the light button.
	 */
	private boolean lighting;
	
	// --------
	// 数据接收，电压、按钮、宏定义---------------------------
	private TextView textx,texty,textz;
	private InputStream is ;
	private String dianya;
	/**
	 * Text frame matching the last command; only the suspend button sends it, through Send, while
	 * the other controls send single bytes.
	 */
	private String buffer;
	int READ = 1;
	private ConnectedThread  thread;
	private Vibrator mVibrator;
	// --------
	
	// 蓝牙连接部分----------------------
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * The well-known Serial Port Profile UUID, used to open an RFCOMM serial link to the chosen
	 * device.
	 */
	private static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	/**
	 * Static, so shared by every instance of this activity and by Sendss; null means not
	 * connected, and Sends, Send and Sendss check it before writing.
	 */
	static BluetoothSocket _socket = null;

	// 按下 发送
	public static void Sendss(int bData) {
		// Static form of Sends: writes one byte through the shared _socket and does nothing when
		// it is null or the write fails, with no toast since it has no Context.
		try {
			if (_socket != null)
				_socket.getOutputStream().write(bData);
		} catch (IOException e) {
		}
	}
	/**
	 * Required by the OnClickListener interface the activity implements; the views wired in
	 * activity_init each get their own listener.
	 */
	@Override
	public void onClick(View v)
	{
	}
	// ------
	// 指针旋转动画
		protected void turnLeftNeedle(double angle) {  
				  
		       // Rotates the left needle from leftNeedleAngle to the given angle over 1 s, and
		       // fillAfter keeps it there. The double is truncated, so 29.9 becomes 29.
		       int  to = (int) angle;
		    // 旋转动画效果  
			RotateAnimation rotateAnimation = new RotateAnimation(leftNeedleAngle, to, Animation.RELATIVE_TO_SELF, 0.5f,  
			Animation.RELATIVE_TO_SELF, 0.5f);  
			
			  
			rotateAnimation.setFillAfter(true);  
			rotateAnimation.setDuration(1000);   //一秒
			rotateAnimation.setInterpolator(new LinearInterpolator());  
			leftNeedle.startAnimation(rotateAnimation);  //添加
			  
			// leftNeedleAngle is where this needle now stands; the right needle keeps its own.
			leftNeedleAngle = to;  
			  
			}  
		
		/**
		 * Same as turnLeftNeedle, but for the right needle, which starts from rightNeedleAngle.
		 */
		protected void turnRightNeedle(double angle) {  
		    
		       int to = (int) angle;
		    // 旋转动画效果  
			RotateAnimation rotateAnimation = new RotateAnimation(rightNeedleAngle, to, Animation.RELATIVE_TO_SELF, 0.5f,  
			Animation.RELATIVE_TO_SELF, 0.5f);  
			
	       	  
			rotateAnimation.setFillAfter(true);  
			rotateAnimation.setDuration(1000);   //一秒
			rotateAnimation.setInterpolator(new LinearInterpolator());  
			rightNeedle.startAnimation(rotateAnimation);  //添加
			  
			rightNeedleAngle = to;  
			  
			}  
		
	
	// 重力传感器
	// ------ 全局变量
	private int arc_z, arc_y , arc_x;
	private SensorEventListener mySensorListener;
	private float x = 0;
	private float y = 0;
	/**
	 * Builds a new listener on each call and registers it at game rate. The radio group calls this
	 * on entering tilt mode and unregisters it on leaving, and onPause and onResume do the same
	 * while tilt mode is checked. Each sensor event adds to the tilt sums and turns them into
	 * direction bytes.
	 */
	public void zhongli() {
		mySensorListener = new SensorEventListener() {
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
       //改变
			public void onSensorChanged(SensorEvent event) {
				switch (sen) {  
				
                case 1:  
                	x = event.values[0];
                	y = event.values[1];
                    // Gyroscope readings are rates, so adding each one makes the sums grow with
                    // how long the phone is turned; the int cast drops fractions each time, e.g.
                    // arc_x 0 with x 0.7 gives (int)(-0.7) = 0. In this branch the sums are not
                    // clamped.
                    arc_x = (int) (arc_x - x);
                    arc_y = (int) (arc_y + y);
                    String textyu_x = Integer.toString(arc_x);
                	textx.setText(textyu_x);
                    String textyu_y = Integer.toString(arc_y);
                	texty.setText(textyu_y);  
                    String textyu_z = Integer.toString(arc_z);
                	textz.setText(textyu_z);   

                	// Both sums exactly 0 sends stop byte 1; the tests below need a nonzero sum,
                	// so a level phone sends 1 on every event.
                	if (arc_y == 0 && arc_x == 0 ) {
                		buffer = "$0,0,0,0,0,0,0,0,0#";
                		Sends(1);
                	}
        			// Each of these four tests reduces to a sign check, since a positive int is
        			// always more than half itself and a negative one always less: arc_x 3 passes
        			// 3 > 1.5 and sends 4, arc_y -2 passes -2 < -1 and sends 3, so one event can
        			// send two direction bytes.
        			if (arc_x > 0 && arc_x > arc_x*0.5) {
        				Sends(4);
        			}
        			if (arc_x < 0 && arc_x < arc_x*0.5) {
        				Sends(5);
        			}
        			if (arc_y > 0 && arc_y > arc_y*0.5) {
        				Sends(2);
        			}
        			if (arc_y < 0 && arc_y < arc_y*0.5) {
        				Sends(3);
        			}
                    break;  
					
                case 2:  
                	x = event.values[0];
                	y = event.values[1];
                    // Accelerometer readings are added the same way, but the sums are then held to
                    // -20..20, so tilting back brings them under the ±10 thresholds within a few
                    // events: arc_y 20 with y -6 gives 14, still above 10.
                    arc_x = (int) (arc_x - x);
                    arc_y = (int) (arc_y + y);
                    // 限制在 -20 ~ 20
                    if (arc_x > 20){
                    	arc_x = 20;
                    }
                    if (arc_x < -20){
                    	arc_x = -20;
                    }
                    if (arc_y > 20){
                    	arc_y = 20;
                    }
                    if (arc_y < -20){
                    	arc_y = -20;
                    }

                	if (arc_y == 0 && arc_x == 0 ) {
                		buffer = "$0,0,0,0,0,0,0,0,0#";
                		Sends(1);
                	}
        			// arc_y above 10 sends 5 and below -10 sends 4; from -10 to 10 this axis sends
        			// nothing. Example: arc_y 15 and arc_x 0 send only 5.
        			if (arc_y > 0 && arc_y >10) {
        				Sends(5);
        			} 
        			else if (arc_y < 0 && arc_y < -10) {
        				Sends(4);
        			}

        			if (arc_x > 0 && arc_x > 10) {
        				// When both sums exceed 10, or both fall below -10, the listener returns
        				// after the arc_y byte, so that diagonal sends only 5 or 4; opposite
        				// signs, e.g. arc_x 12 and arc_y -12, send 4 then 2.
        				if (arc_y > 0 && arc_y >10) {
        					return;
        				}
        				Sends(2);
        			} 
        			else if (arc_x < 0 && arc_x <-10) {
        				if (arc_y < 0 && arc_y<-10) {
        					return;
        				}
        				Sends(3);
        			}
                    break;  
			}
			}
		};
		sensorManager.registerListener(mySensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
//初始化沉浸模式
		setImmersionMode();
//加载传感器方法（优先陀螺仪，没有则用加速度传感器）
		this.sensorManager = ((SensorManager) getSystemService(SENSOR_SERVICE));
		// With neither a gyroscope nor an accelerometer, sensor stays null.
		this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (sensor != null) {
			sen = 1;   
		}
		if (sensor == null) {
			sen = 2;   
			sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		}
//UI界面初始化
		activity_init();
	}

	// UI界面初始化
	public void activity_init()
	{
		// Wires every control before the adapter check, so a phone without Bluetooth still gets
		// the layout briefly before finish; the speed bars, needles, sound and Bluetooth enabling
		// come after that check.
		setContentView(R.layout.layout02_rc_page);// 加载遥控页面
		this.rcTechTypeIndicator=findViewById(R.id.rcTechTypeIndicator);
		rcTechTypeIndicator.setImageDrawable(getResources().getDrawable(R.drawable.rctechtype_bluetooth));
 //启动按键部分和计时部分
//启动按钮的实例化并设置监听器
		btn_Startup = findViewById(R.id.btn_Startup);  
		// The start button connects or, when already connected, disconnects; see
		// bluetoothRC_Startup_OnClickListener and bluetoothConnect.
		btn_Startup.setOnClickListener(new bluetoothRC_Startup_OnClickListener());		
//计时部分定义
		ch = findViewById(R.id.chronometer);
		
//设置全屏
		setImmersionMode();
		
		//指南针及定义
		leftNeedle = this.findViewById(R.id.iv_needle);
		rightNeedle = this.findViewById(R.id.iv_needless);
		iv_tester1=findViewById(R.id.iv_tester1);
		wx = findViewById(R.id.wx);
		
		// 云台和功能按键
		user_rcCommand_Left = findViewById(R.id.btn_user_rcCommand_Left);
		// The three pan buttons and the fire, light and voice buttons use touch listeners so press
		// and release can be handled separately.
		user_rcCommand_Left .setOnTouchListener(new yun_left_OnTouchListener());
		user_rcCommand_Center = findViewById(R.id.btn_user_rcCommand_Center);
		user_rcCommand_Center .setOnTouchListener(new yun_center_OnTouchListener());
		user_rcCommand_Right = findViewById(R.id.btn_user_rcCommand_Right);
		user_rcCommand_Right .setOnTouchListener(new yun_right_OnTouchListener());
		user_rcCommand_Fire = findViewById(R.id.btn_user_rcCommand_Fire);
		user_rcCommand_Fire.setOnTouchListener(new fire_OnTouchListener());
		user_rcCommand_Light = findViewById(R.id.btn_user_rcCommand_Light);
		user_rcCommand_Light.setOnTouchListener(new light_OnTouchListener());
		user_rcCommand_Voice = findViewById(R.id.btn_user_rcCommand_Voice);
		user_rcCommand_Voice.setOnTouchListener(new voice_OnTouchListener());
		
		
		//电压
		bar = this.findViewById(R.id.dian);
		//设置
		noticetext=findViewById(R.id.noticetext);	
		noticetext.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Setting();
			}									
		});
		notice=findViewById(R.id.notice);	
		notice.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Setting();
			}									
		});
		//暂停
		stop=findViewById(R.id.stop);	
		stop.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Zeroing the tilt sums restarts tilt accumulation from level, along with sending
				// stop byte 1.
				arc_y=0;
				arc_x=0;
				Sends(1);// 停止
				mVibrator.vibrate(new long[]{0,50},-1);
			}									
		});
		//电压值
		  new Thread() { 
			 @Override
			 public void run() {
				 // Fills the voltage bar in 100 steps 80 ms apart, about 8 s, with progress
				 // (int)(i × 1.3) running from 1 to 130; readings handled later in handler set the
				 // same bar.
				 int i = 0;
				 while ( i < 100) {
					 i++;
					 try {
						 Thread.sleep(80);
						 } catch (InterruptedException e) {
							 e.printStackTrace();
						 }        
					 bar.setProgress((int) (i*1.3));
					 runOnUiThread(new Runnable() {
						public void run() {
						}
					 });
				 }
			}
		}.start();
		  Log.e("Tag","诊断跳出3");
// 模式界面按键
		model=findViewById(R.id.model); //功能
		model .setOnClickListener(new model_OnClickListener()); 
		
		modeltext=findViewById(R.id.modeltext); //功能
		modeltext.setOnClickListener(new model_OnClickListener());
		// 上下左右（按键--三个）
		up = findViewById(R.id.up);
		up.setOnTouchListener(new up_OnTouchListener());
		right = findViewById(R.id.right);
		right.setOnTouchListener(new right_OnTouchListener());
		lower = findViewById(R.id.lower);
		lower.setOnTouchListener(new lower_OnTouchListener());
		left = findViewById(R.id.left);
		left.setOnTouchListener(new left_OnTouchListener());
		//停止悬停
		suspend = findViewById(R.id.suspend);
		suspend.setOnTouchListener(new suspend_OnTouchListener());
		
      		//三按钮
		key = findViewById(R.id.btnPressingMode);		
		gravity  = findViewById(R.id.sensingMode);		
		touch  = findViewById(R.id.joystickMode);	
		//获取按钮界面
		anjianjiemian= findViewById(R.id.anjianjiemian);

		//数据显示
		time_xs=findViewById(R.id.time_xs);
		//电压显示
		power=findViewById(R.id.power);
		//重力感应默认显示
		textx=findViewById(R.id.textx);
		texty=findViewById(R.id.texty);
		textz=findViewById(R.id.textz);
		Log.e("Tag","诊断跳出4");
	// 设置背景图片
		gravity.setButtonDrawable(R.drawable.gravity);
		touch.setButtonDrawable(R.drawable.rocker);
		key.setButtonDrawable(R.drawable.key);
		//摇杆和按键
		radgroup = findViewById(R.id.radioGroup);

//摇杆和重力传感器执行控车指令（实例化了内部两个类）
		radgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

				// Each branch shows its own panel (anjianjiemian for keys, wx for tilt,
				// rockerView1 for joystick), hides the others and swaps the button images. Tilt
				// input is live only in the tilt branch: zhongli registers a listener, and the
				// other two branches unregister it.
				if (key.getId() == checkId) {
					gravity.setButtonDrawable(R.drawable.gravity);
					touch.setButtonDrawable(R.drawable.rocker);
					key.setButtonDrawable(R.drawable.key_click);
					PridazoToast.show(getApplicationContext(), "按键模式");		
					rockerView1.setVisibility(View.INVISIBLE);
					anjianjiemian.setVisibility(View.VISIBLE);
					wx.setVisibility(View.INVISIBLE);
						if (sensorManager!=null)
						sensorManager.unregisterListener(mySensorListener);
				} else if (gravity.getId() == checkId) {
					wx.setVisibility(View.VISIBLE);
					gravity.setButtonDrawable(R.drawable.gravity_click);
					PridazoToast.show(getApplicationContext(), "重力模式");
					touch.setButtonDrawable(R.drawable.rocker);
					key.setButtonDrawable(R.drawable.key);
					anjianjiemian.setVisibility(View.INVISIBLE);
					rockerView1.setVisibility(View.INVISIBLE);
					zhongli();						
				} else if (touch.getId() == checkId) {
					gravity .setButtonDrawable(R.drawable.gravity);
					touch.setButtonDrawable(R.drawable.rocker_click);
					key.setButtonDrawable(R.drawable.key);
					PridazoToast.show(getApplicationContext(), "摇杆模式");
					rockerView1.setVisibility(View.VISIBLE);
					anjianjiemian.setVisibility(View.INVISIBLE);
					wx.setVisibility(View.INVISIBLE);
				      if (sensorManager != null)
					  sensorManager.unregisterListener(mySensorListener);  //整个传感器的改变
				}
				
				
			}
		});
		
		//震动
		mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		//摇杆与红点绘制的画面
		 draw();
		//没有蓝牙适配器时退出
		if (bluetoothAdapter == null) {
			PridazoToast.show(getApplicationContext(),
					"无法打开手机蓝牙，请确认手机是否有蓝牙功能！");
			finish();
			return;
		}
// 速度一
		sb_amount = findViewById(R.id.SeekBarLeft);
		tv_amount = findViewById(R.id.leftmotor);
		sb_amount.setMax(AMOUNT_MAX);
		sb_amount.setProgress(amount);
		// Labels show progress + 1, so 0..99 reads as 1%..100%.
		tv_amount.setText("左电机速度  " + (amount + 1)+"%");
		
		//界面上速度加减状态
		OnSeekBarChangeListener listener = new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				amount = sb_amount.getProgress();// 会改变值
				tv_amount.setText("左电机速度  " + (amount + 1)+"%");

				//--------
				// Needle angle example: progress 0 gives (int)(-12.5) = -12, then -29.4°. Progress
				// 99 gives 86, then 210.7°.
				turnLeftNeedle(((int) (amount - 12.5)) * 2.45);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				// Left speed goes out only when the finger lifts, as amount + 51, i.e. 51..150 for
				// progress 0..99; this range stays clear of the right bar's 151..250 and of the
				// 1..16 control codes.
				Sends(amount + 51);//+51是为了叠加 和 方法区别   发送值 蓝牙
			}
		};
		
		sb_amount.setOnSeekBarChangeListener(listener);
		
		//速度二
		sb_amount2 = findViewById(R.id.SeekBarRight);
		tv_amount2 = findViewById(R.id.rightmotor);
		sb_amount2.setMax(AMOUNT_MAX2);
		sb_amount2.setProgress(amount2);
		tv_amount2.setText("右电机速度  " + (amount2 + 1)+"%");
		//界面上速度加减状态
		OnSeekBarChangeListener listener2 = new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				amount2 = sb_amount2.getProgress();// 会改变值
				tv_amount2.setText("右电机速度  " + (amount2 + 1)+"%");
				//--------
				int steps=amount2- 27 ;

				// Needle angle example: progress 0 gives -27 × 1.8 = -48.6°. Progress 99 gives 72
				// × 1.8 = 129.6°.
				// At progress 41 (steps 14) the needle is left where it is.
				if(steps!=14){
				turnRightNeedle(steps*1.8);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Right speed is amount2 + 151, i.e. 151..250 for progress 0..99.
				Sends(amount2 + 151);
			}
		};
		sb_amount2.setOnSeekBarChangeListener(listener2);
//指南针初始角度
			turnLeftNeedle(50);
			// Each needle sweeps from its own start angle to 50.
			turnRightNeedle(50);
			
//音效初始化
					initSound();
		//没打开蓝牙去打开
		new Thread()  {
			public void run() {
				// Bluetooth is switched on from a separate thread when it is off; the start button
				// checks the state again before connecting.
				if (!bluetoothAdapter.isEnabled()) {
					bluetoothAdapter.enable();
				}	
			}}.start();
		
		
		Log.e("Tag","界面定义正常");
	}

//UI界面部分结束      
	
	//启动声音
		@SuppressLint("NewApi")
			private void initSound(){    //获取SoundPool对象，三个参数依次为：maxStreams：同时播放的流的最大值。streamType：流的类型。
				                  //srcQuality：采样率转化质量，当前没有效果。
					soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
				    //播放声音时，还是需要使用SoundPool的对象调用load()方法来加载音频，
				    //load()方法的参数：Context：应用上下文，resid：要加载的声音文件资源ID，priority：指定声音的优先级，当前没有作用，默认为1。
				  //this 上下文
					    soundID =soundPool.load(this, R.raw.qidong, 1);
				
			}
			//播放语音    soundPool（）
			private void playSound(){
			    soundPool.play(soundID, 0.1f,0.5f, 0, 0, 1);
				//play播放声音时，6个参数是：
				//1、soundID：音频的ID。
				//2、左声道音量。
				//3、右声道音量。
				//4、优先级：整数，0为最低优先，值越大优先级越高。
				//5、是否循环：0不循环；-1循环；非0(-1)延时n次播放。
				//6、速率：速率最低0.5倍，最高2倍，1为正常速率。
				
			}


	// 摇杆数据转为控车指令
	public void sendJoystickCommand(float x, float y, float r) {	
			// r is the joystick radius, and a direction counts only past half of it. A centered
			// stick (both 0) sends stop byte 1.
			if (y == 0 && x == 0 ) {
        		buffer = "$0,0,0,0,0,0,0,0,0#";
        		Sends(1);
        	}
			// With r 100, y 60 sends 2 and y 40 sends nothing.
			if(y > 0&& y > r*0.5){
				Sends(2);
			}
			

		if(y < 0 && y < -r*0.5){
			Sends(3);
		}
		
		// A diagonal whose two axes have the same sign keeps only the y byte: x 60, y 60 sends 2
		// and returns before 5; x -60, y -60 sends 3 and skips 4; x 60, y -60 sends 3 then 5.
		if(x > 0 &&x > r*0.5) {
				if( y > 0 &&y > r*0.5) {
					return;
				}
				Sends(5);
			}
		if(x < 0 &&x < -r*0.5){
			if(y < 0 &&y < -r*0.5) 
				return;	
				Sends(4);
		}
	}

// --------------------------------------------
	// 摇杆数据
	public void draw() {
		// Reads the screen size into screenWidth and screenHeight and hooks rockerView1 so that
		// every report goes through sendJoystickCommand.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		rockerView1 = findViewById(R.id.rockerView1);
		rockerView1.setRockerChangeListener(new RockerChangeListener() {
			public void report(float x, float y, float r) {
				// y is negated before the call, so the signs tested in sendJoystickCommand are the
				// reverse of what the view reports.
				sendJoystickCommand(x,-y,r);
			}
		});
	}

	// 发送数据
	public void onSendButtonClicked(View v)
	{
		try
		{
			// Writes a fixed text with the same LF to CR LF expansion that Send applies.
			OutputStream os = _socket.getOutputStream();

			String s = "aaaa";
			byte[] bs = s.getBytes();

			// 换行符前补回车
			byte newline = 0x0a;
			int count = 0;
			for (int i = 0; i < bs.length; i++)
			{
				if (bs[i] == newline)
					count++;
			}

			byte[] newbs = new byte[bs.length + count];
			int t = 0;
			for (int i = 0; i < bs.length; i++)
			{
				if (bs[i] == newline)
				{
					newbs[t++] = 0x0d;
					newbs[t++] = 0x0a;
				} else
					newbs[t++] = bs[i];
			}
			os.write(newbs);
		} catch (IOException e)
		{
		}
	}

	// 发送字符 （onSendButtonClicked-Send-onActivityResult）
	public void Send(String s) {
		try {
			if (_socket != null) {
				OutputStream os = _socket.getOutputStream();

				// getBytes uses the platform default charset. The first pass counts LF bytes to
				// size the output, the second writes a CR before each LF: "a\nb" (3 bytes, one LF)
				// becomes 4 bytes a, CR, LF, b.
				byte[] bs = s.getBytes();

				// 换行符前补回车
				byte newline = 0x0a;
				int count = 0;
				for (int i = 0; i < bs.length; i++) {
					if (bs[i] == newline)
						count++;
				}

				byte[] newbs = new byte[bs.length + count];
				int t = 0;
				for (int i = 0; i < bs.length; i++) {
					if (bs[i] == newline) {
						newbs[t++] = 0x0d;
						newbs[t++] = 0x0a;
					} else
						newbs[t++] = bs[i];
				}
				os.write(newbs);
			} else
				PridazoToast.show(getApplicationContext(), "请先点击启动蓝牙！");
				
		} catch (IOException e) {
		}
	}
	
	// 发送
	public void Sends(int bData) {
		try {
			// OutputStream.write(int) sends only the low 8 bits, and every code used in this
			// activity lies between 1 and 250, so each goes out as one byte.
			if (_socket != null)
				_socket.getOutputStream().write(bData);
			else
				PridazoToast.show(getApplicationContext(), "请先点击右下角启动！配对蓝牙");
		} catch (IOException e) {
		}
	}
	

// onActivityResult // 链接蓝牙 REQUEST_CONNECT_DEVICE
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Tag","异常诊断跳出0");
		// Handles only a successful result from the device list, which returns the chosen address
		// in the A05_bluetoothListing.EXTRA_DEVICE_ADDRESS extra. The steps are: make a socket for
		// the serial UUID, connect, record the device, register for disconnects, then start
		// reading.
		if (requestCode == REQUEST_CONNECT_DEVICE) {
			if (resultCode == Activity.RESULT_OK){
				String address = data.getExtras().getString(
						A05_bluetoothListing.EXTRA_DEVICE_ADDRESS);
				// 得到蓝牙设备句柄
				bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
				try {
					// 创建Socket
					_socket = bluetoothDevice
							.createRfcommSocketToServiceRecord(UUID
									.fromString(MY_UUID));
				} catch (IOException e) {
					PridazoToast.show(getApplicationContext(), "连接失败,无法得到Socket！");
					// Each failure path here clears the "Add" preferences and returns before any
					// receiver or reader thread is set up.
					SharedPreferences settings = getSharedPreferences("Add", MODE_PRIVATE);
					Editor editor = settings.edit();
					editor.clear();
					editor.commit();// 提交数据					
					return;
				}
				try {
					// connect blocks until the link is made or fails; on failure the catch closes
					// and nulls _socket, so Sends falls back to its toast.
					_socket.connect();
					PridazoToast.show(getApplicationContext(),
							"已连接到：" + bluetoothDevice.getName());
					
					// On success, "bluetoothHistory" gets key "0" = "succeed" and key "1" = the
					// device address.
					SharedPreferences settings = getSharedPreferences("bluetoothHistory", MODE_PRIVATE);
					Editor editor2 = settings.edit();
					editor2.putString("0",
						"succeed");			
					editor2.putString("1",
						bluetoothDevice.getAddress());
					editor2.commit();// 提交刷新数据
					
					
					IntentFilter filter = new IntentFilter(
							BluetoothDevice.ACTION_ACL_DISCONNECTED);
					// Registered only after a successful connect. disconnect() or onDestroy
					// unregisters it, so the two calls pair up for each connection.
					registerReceiver(mReceiver, filter); // 注册广播接收；监听蓝牙连接

					final Handler handle = new Handler();
					handle.postDelayed(new Runnable() {
						public void run() { // 启动音效
							playSound(); 
							// Setting both bars to 50 runs their progress listeners when the value
							// changes (labels, needles) but not onStopTrackingTouch, so the
							// matching speed bytes are sent here by hand: 50 + 151 = 201 for the
							// right motor and 50 + 51 = 101 for the left.
							sb_amount2.setProgress(50);
							sb_amount.setProgress(50);
							Sends(201); 
							Sends(101); 
							btn_Startup.setImageResource(R.drawable.qidong_click);
							iv_tester1.setImageResource(R.drawable.biaob);
							ch.setBase(SystemClock.elapsedRealtime());
							ch.start();
							
						}
					}, 500);		
				
					// Reading starts right after connect; the thread ends by itself when a read
					// fails, which follows the socket being closed in disconnect or onDestroy.
					thread = new ConnectedThread(_socket);
					thread.start();

				} catch (IOException e) {
					try {
						PridazoToast.show(getApplicationContext(), 
							 "连接失败！请重启电源或者检查蓝牙");
						_socket.close();  
						_socket = null;

						SharedPreferences settings = getSharedPreferences("Add", MODE_PRIVATE);
						Editor editor = settings.edit();
						editor.clear();
						editor.commit();// 提交数据
						return;
					} catch (IOException e2) {
						return;
					}
				}
				// Sets is again from the same socket; this is the field ConnectedThread reads and
				// disconnect closes.
				try {
					is = _socket.getInputStream();

				} catch (IOException e) {
					 PridazoToast.show(getApplicationContext(), "异常：打开接收线程！"+e);// 提示异常情况
					 SharedPreferences settings = getSharedPreferences("Add", MODE_PRIVATE);
						Editor editor = settings.edit();
						editor.clear();
						editor.commit();// 提交数据
						return;
				}
			}
		}
	}
	
	
	// 接收数据 Handler
	private String fmsg ="";//接收到数据后的向上传递的默认显示
	private long leftNeedleAngle = -25;  //动画负责旋转用的 初始化   -25 负到右边   25正到右边   0正中间
	private long rightNeedleAngle = -25; // the same, for the right needle
	
	Handler handler = new Handler(){  //接收子线程传来的消息
		
		// Runs on the UI thread for each chunk from ConnectedThread and ignores chunks once
		// _socket is null. Any exception from parsing, such as a voltage chunk without ':', is
		// caught, and that chunk's display update is dropped.
		public void handleMessage(Message msg){
			try
			{   
				 if(_socket != null){
					 String s = (String)msg.obj;
					 // Every received chunk is appended whether or not it parses; the total is
					 // what Save writes and onClearButtonClicked empties.
					 fmsg += s;

					 // 距离(CM)
					 if(s.lastIndexOf("CM") != -1 && s.indexOf("V")==-1&&s.length()>5){//lastIndexof当前字符串是否包含字串的标志
						 if(s.indexOf(':')!=-1){
							 String values []=s.split(":");		 
							  String time=values[0];
							  String powerval=values[1];							  					   
							   if(time.indexOf('C')!= -1){
									time_xs.setText(time);	
								   }
							   if(powerval.indexOf('C')!= -1){
									time_xs.setText(powerval);			
								}							  
						 				 
						 }else{
								time_xs.setText(s);						
						 }		 
					 				 			 
					 }									
					 // 电压--
					 if(s.lastIndexOf('V') != -1 && s.length()>8){
                         						
						String  values []=s.split(":");
						String  time=values[0];
						String  powerval=values[1];						
						power.setText(powerval);	
						dianya = power.getText().toString();
						dianya = dianya.substring(0,power.length()-1);
						
						// 电压进度条----------------
						voltage = Float.parseFloat(dianya);
						voltage = (float) (voltage * 12.2);
						bar.setProgress((int) voltage);
						
					 }							 
								
				}
				super.handleMessage(msg);
			}
	    	
	    	 catch(Exception e)
		        {
		        }

	    }
	};

	
	// 断开广播接收
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any ACL disconnect while this receiver is registered ends the connection through
			// disconnect.
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {				
				disconnect();
			}
		}
	};
	
	// 关闭程序时关闭连接
	public void onDestroy() {
		super.onDestroy();
		// The socket is closed and nulled, and its disconnect receiver unregistered, so a
		// reopened screen starts with no connection.
		if (_socket != null) // 关闭连接socket
			try {
				unregisterReceiver(mReceiver);
				_socket.close();
				_socket = null;
			} catch (IOException e) {
			}
		// Releases the loaded start sound; soundPool is null only when activity_init returned
		// before initSound.
		if (soundPool != null)
			soundPool.release();
	}

	protected void onResume() {
		super.onResume();
		// setImmersionMode runs here as well as in onCreate, activity_init and Setting.
		setImmersionMode();
		// onPause unregistered the tilt listener; gravity mode gets it back.
		if (gravity.isChecked())
			sensorManager.registerListener(mySensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
	
	// 断开蓝牙
	public void disconnect() {
		// Runs on the ACL-disconnect broadcast or on a second press of the start button through
		// bluetoothConnect. It undoes what onActivityResult set up: receiver, "Add" preferences,
		// chronometer, stream and socket. Closing the socket makes the reader thread's blocked
		// read fail, which ends that thread.
		unregisterReceiver(mReceiver);
		SharedPreferences settings = getSharedPreferences("Add", MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.clear();
		editor.commit();// 提交数据
		PridazoToast.show(getApplicationContext(), "蓝牙已断开");		
		ch.setBase(SystemClock.elapsedRealtime());
		ch.stop();
		try {
			is.close();          
			_socket.close();
			_socket = null;
		} catch (IOException e) {
		}
	}

	// 接收数据用线程（handler）
	private class ConnectedThread extends Thread {
		/**
		 * Stores the socket's input stream in the activity's is field, which onActivityResult and
		 * disconnect also use; a failure leaves is as it was.
		 */
		public ConnectedThread(BluetoothSocket socket) {
			 try {
				is = socket.getInputStream();
			} catch (IOException e) {
			}
		}

		public void run() {
			// Reads until a read error, which comes once the socket is closed; the thread then ends.
			byte[] buffer = new byte[1024];
	    	while (true){
	    	     try{
	    	    	// read blocks until bytes arrive and returns at most 1024 of them; a stream
	    	    	// can split or join the device's lines, so one message may hold part of a
	    	    	// reading or several readings.
	    	    	int count = is.read(buffer);
	    	    	if(count>0){
	    	    		// 去掉空格
	    	    		byte[] buffer_new = new byte[count];
	    	    		// Copies every byte except spaces to the front of buffer_new; i counts
	    	    		// the bytes kept, and only those make the message.
	    	    		int i=0;
	    	    		for(int j=0;j<count;j++)
	    	  		    {
	    	  					if(buffer[j]!=' ')
	    	  					{
	    	  						buffer_new[i]=buffer[j];
	    	  						i++;
	    	  					}
	    	  	    	}
						// The string goes to handler, which was created on the UI thread, so views
						// are only touched there.
						Message msg = handler.obtainMessage(READ);
		    			msg.obj = new String(buffer_new,0,i, StandardCharsets.UTF_8);
		    			msg.what=READ;
						handler.sendMessage(msg);
	    	    	 }
                }catch(IOException e){
                	break;
                }
	        }
		}
	}
	

	// 蓝牙连接链接蓝牙 bluetoothConnect();
	public void bluetoothConnect() {
		// With the adapter on, the start button toggles: no socket opens the device list, whose
		// result onActivityResult handles, and an open socket is closed by disconnect.
		Log.e("Tag","进入蓝牙连接");
		if (!bluetoothAdapter.isEnabled()) { 
			// 蓝牙不可用时提醒启动蓝牙
			Intent enableIntent = new Intent( BluetoothAdapter.ACTION_REQUEST_ENABLE);
			
		} else {

				if (_socket == null) {
					Intent serverIntent = new Intent(A02_bluetoothRC.this,
							A05_bluetoothListing.class); // 用intent启动拓展<brListing>				
					startActivityForResult(serverIntent, // 跳转>brListing
							REQUEST_CONNECT_DEVICE); // 设置返回宏定义


				} else {//已连接执行方法
					disconnect();
				}
		}
	}
	//副 启动按钮监听类（发)
	class bluetoothRC_Startup_OnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Requests that Bluetooth be switched on from a background thread when it is off, then
			// either connects at once or checks again 5 s later and connects only if it came on by
			// then.
			if (bluetoothAdapter == null) { // 没有蓝牙适配器
				PridazoToast.show(getApplicationContext(), "本机没有找到蓝牙硬件或驱动！");
				finish();
				return;

			}
			
			if (!bluetoothAdapter.isEnabled()){
				
				PridazoToast.show(getApplicationContext(), "本机没有找到蓝牙硬件或驱动！");
		
				new Thread(){ 

					public void run(){ 

						if (!bluetoothAdapter.isEnabled()) 
						{
						bluetoothAdapter.enable(); 
						} 

					} 

					}.start(); 				
				
			}
			Log.e("Tag","开启功能正常2");
			// enable() returns before the radio is on, so this check usually still sees it off and
			// takes the 5 s wait.
			if (!bluetoothAdapter.isEnabled())
			{
				PridazoToast.show(getApplicationContext(), "等待蓝牙打开，5秒后，尝试连接！");
				final Handler handle = new Handler();
				handle.postDelayed(new Runnable() {
					public void run() {
						if (!bluetoothAdapter.isEnabled()){
						PridazoToast.show(getApplicationContext(), "自动打开蓝牙失败，请手动打开蓝牙！");		
						Intent enableIntent = new Intent( BluetoothAdapter.ACTION_REQUEST_ENABLE);
						}else
						bluetoothConnect();
					}}, 5000);	
			}
		    else	
			bluetoothConnect();//启动蓝牙发链接
		}
	}

	@Override
	public void onPause() {
		// 程序不在前台显示时注销传感器监听
		sensorManager.unregisterListener(mySensorListener);
		super.onPause();

	}


	//保存txt  保存按钮的实例化
	public void onSaveButtonClicked(View v) {
		// See Save for the dialog and the file it writes.
		Save();
	}

	//关闭按钮监听类并终止程序
	public void onQuitButtonClicked(View v) {
		finish();
	}

	//清屏按钮
	public void onClearButtonClicked(View v) {
		// Empties the text that Save would write; the views keep what they show.
		fmsg = "";
	}
	
	// 设置按钮
	public void Setting() {
		// Opens the instructions screen; both the notice icon and its text call this.
		setImmersionMode();
		startActivity(new Intent(A02_bluetoothRC.this, A07_RC_briefInstuction.class));
	}
	
	//模式指向
	class model_OnClickListener implements OnClickListener//模式
	{
		@Override
		public void onClick(View v) {	
			// Opens the more-functions screen with extra "channel" = "bluetooth"; model and
			// modeltext share this listener.
			Intent i = new Intent(A02_bluetoothRC.this, A06_RC_moreFunction.class);
		     i.putExtra("channel", "bluetooth");
			  startActivity(i);
		}
	}
	
//	3按键-------------------
	class yun_left_OnTouchListener implements OnTouchListener	
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) { 
			// The three pan buttons send 10, 11 and 12 (left, center, right) on press only;
			// release just restores the image, and the buffer text is not sent.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				user_rcCommand_Left .setImageResource(R.drawable.yun_a_click);
				mVibrator.vibrate(new long[]{0,50},-1);		
				buffer = "$4WD,PTZ180# ";
				Sends(10);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				user_rcCommand_Left .setImageResource(R.drawable.yun_a_default);
			}
			return true;
		}
	}	
	
	class yun_right_OnTouchListener implements OnTouchListener	
	{
		@Override
		public boolean onTouch(View v, MotionEvent event){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				user_rcCommand_Right .setImageResource(R.drawable.yun_c_click);
				mVibrator.vibrate(new long[]{0,50},-1);
				buffer = "$4WD,PTZ10# ";
				Sends(12);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				user_rcCommand_Right .setImageResource(R.drawable.yun_c_default);
			}
			return true;
		}
	}	
	class yun_center_OnTouchListener implements OnTouchListener	
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) { 
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				user_rcCommand_Center .setImageResource(R.drawable.yun_b_click);
				mVibrator.vibrate(new long[]{0,50},-1);
				buffer = "$4WD,PTZ90# ";
				Sends(11);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				user_rcCommand_Center .setImageResource(R.drawable.yun_b_default);
			}
			return true;
		}
	}	
	class fire_OnTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) { 
			// A press sends 13 and the release sends 14, unlike the pan buttons, which send only
			// on press.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				user_rcCommand_Fire.setImageResource(R.drawable.fire_click);
				mVibrator.vibrate(new long[]{0,50},-1);
				buffer = "$0,0,0,0,0,0,0,1,0#";
				Sends(13);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				user_rcCommand_Fire.setImageResource(R.drawable.fire_default);
				Sends(14);
			}
			return true;
		}
	}	
	
	//灯光
	class light_OnTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {			
			if (event
					.getAction() == MotionEvent.ACTION_DOWN) {
				user_rcCommand_Light.setImageResource(R.drawable.lamp_click);
				// 开始震动
				mVibrator.vibrate(new long[]{0,50},-1);
				// lighting starts false, so the first press sends 16 and the second 15,
				// alternating on each press; release sends nothing.
				if(lighting == true)
				{
					buffer = "$0,0,0,0,0,0,1,0,0#";
					Sends(15);
        			lighting = false;
				}
				else
				{
					Sends(16);
        			lighting = true;
				}
			}
			if (event
					.getAction() == MotionEvent.ACTION_UP) {
				user_rcCommand_Light.setImageResource(R.drawable.lamp_default);
			}
			return true;
		}
	
	}	
	
	//语音
	class voice_OnTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {			
			// A press sends 8 and the release sends 9.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				user_rcCommand_Voice.setImageResource(R.drawable.whistle_click);
				// 开始震动
				mVibrator.vibrate(new long[]{0,50},-1);
				buffer = "$0,0,1,0,0,0,0,0,0#";
				Sends(8);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				user_rcCommand_Voice.setImageResource(R.drawable.whistle_default);
				Sends(9);
			}
			return true;
		}
	}	
	
// 方向按钮----------------------------------	
	//上
	class up_OnTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press sends 2 and the release sends 1, the same stop byte that the level tilt and
			// the centered joystick send; right, left and down use 5, 4 and 3 in the same way.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				up.setImageResource(R.drawable.silver_up_1);
				// 开始震动				
				mVibrator.vibrate(new long[]{0,50},-1);
				buffer = "$1,0,0,0,0,0,0,0,0#";
				Sends(2);
								
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				up.setImageResource(R.drawable.silver_up);
				buffer = "$0,0,0,0,0,0,0,0,0#";
				Sends(1);
				
			}

			// Returning true on ACTION_DOWN keeps the gesture with this listener, so the matching
			// ACTION_UP and its stop byte arrive here.
			return true;
		}
	}
	
	//右
	class right_OnTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				right.setImageResource(R.drawable.silver_right_1);
				// 开始震动				
				mVibrator.vibrate(new long[]{0,50},-1);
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
		
	//左
	class left_OnTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				left.setImageResource(R.drawable.silver_left_1);
				// 开始震动
				mVibrator.vibrate(new long[]{0,50},-1);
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
		
	//下
	class lower_OnTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lower.setImageResource(R.drawable.silver_down1);
				// 开始震动
				mVibrator.vibrate(new long[]{0,50},-1);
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
	
	//停止悬停
	class suspend_OnTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The only control that sends a text frame: the 19-character string goes through Send
			// instead of a single byte, and having no LF, it gets no CR added.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				suspend.setImageResource(R.drawable.silver_suspend);
				// 开始震动
				mVibrator.vibrate(new long[]{0,50},-1);
				buffer = "$0,0,0,0,0,0,0,0,0#";
				Send(buffer);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				suspend.setImageResource(R.drawable.silver_suspend);
			}

			return true;
		}
	}	


	/**
	 * Asks for a name in a dialog and, on OK, writes fmsg to name.txt in a data folder on external
	 * storage, creating the folder if needed; an empty name gives ".txt". FileOutputStream
	 * replaces an existing file with the same name.
	 */
	private void Save() {
		 final LayoutInflater factory = LayoutInflater.from(this);
		 final View DialogView = factory.inflate(R.layout.sname, null);
		 new AlertDialog.Builder(this)
		 .setTitle("文件名")
		 .setView(DialogView)
		 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 EditText tv_name = DialogView.findViewById(R.id.sname);
		 filename = tv_name.getText().toString();
		 try {
		 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 存储卡是否可用？
		 {
		 filename = filename + ".txt";
		 File sdCardDir = Environment.getExternalStorageDirectory();
		 File s = new File(sdCardDir, "/data");
		 if (!s.exists())
		 s.mkdirs();
		 File f = new File(s, filename);

		 // close in finally runs even when write fails; the IOException then reaches the outer
		 // catch and is shown as a toast.
		 FileOutputStream fos = new FileOutputStream(f);
		 try {
		 fos.write(fmsg.getBytes());
		 } finally {
		 fos.close();
		 }
		 PridazoToast.show(getApplicationContext(), "存储成功！");
		 } else {
		 PridazoToast.show(getApplicationContext(), "没有存储卡！");
		 }
		 } catch (IOException e) {
		 PridazoToast.show(getApplicationContext(), e.toString());
		 }
		 }
		 })
		 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 }
		 }).show();
		 }

	// 沉浸模式 全屏
	protected void setImmersionMode() {
			 // Keeps the screen on and hides the status and navigation bars; with
			 // SYSTEM_UI_FLAG_IMMERSIVE, a swipe brings the bars back until the flags are set
			 // again.
			 View decorView;
			 decorView = getWindow().getDecorView(); 
			 this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 											

			 decorView.setSystemUiVisibility(
			 View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			 | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 
			 	| View.SYSTEM_UI_FLAG_FULLSCREEN			 
			 	| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation
			 	| View.SYSTEM_UI_FLAG_IMMERSIVE );
				}
}
