/*
 * Runs an emergency-alarm screen with three toggles: a blinking camera flashlight, a looping
 * warning sound and a screen that cycles through colours. Each CheckBox change goes through
 * onCheckedChanged, which starts or stops the matching effect and then redraws the panel
 * background from the two light toggles. The flashlight and screen effects are Runnables that
 * re-post themselves on mHandler, so stopping them means removing their callbacks. A battery
 * receiver, registered in onCreate and unregistered in onDestroy, keeps isLowPower current and
 * blocks the flashlight at or below 15 percent. Leaving through the home button, onStop or
 * onDestroy stops every effect.
 */
package com.evlezo.toolbox.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.R;
import com.evlezo.toolbox.flashlight.FlashlightController;

public class AlarmActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, 
		FlashlightController.FlashlightListener{
	private final String TAG = AlarmActivity.class.getSimpleName();
	private final int MSG_UPDATE_BG = 10;
	private MediaPlayer player;
	private ImageButton btn_home;
	private CheckBox btn_flashlight;
	private CheckBox btn_alarm;
	private CheckBox btn_screenflash;
	private FlashlightController mFlashlightController;
	/**
	 * Index of the next colour in mColor for screenflash; it wraps back to 0 once it reaches the
	 * array length.
	 */
	private int colorIndex;
	private ImageView screenImageView;
	private LinearLayout mBgLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		
		// Battery broadcasts keep isLowPower current; this registration is undone in onDestroy.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mReceiver, intentFilter); 
		mFlashlightController = new FlashlightController(this);
		mFlashlightController.addListener(this);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Switches the torch on only when the controller reports it available; otherwise nothing
	 * happens.
	 */
	private void flashopen()
	{
		if (mFlashlightController.isAvailable()) {
			mFlashlightController.setFlashlight(true);
           }
		
	}
	private void flashclose()
	{
		if (mFlashlightController.isAvailable()) {
			mFlashlightController.setFlashlight(false);
         }
	}
	// Turns the flashlight on and re-posts itself, so it keeps blinking with closeThread
	Runnable startThread = new Runnable() {
		public void run() {
			flashopen();
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG,"闪光灯打开异常："+ e.toString());
			}
			mHandler.post(startThread);
		}
	};

	/**
	 * Mirror of startThread: turns the light off, blocks for 100 ms and re-posts itself.
	 */
	Runnable closeThread = new Runnable() { 
		public void run() {
			flashclose();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			  	Log.i(TAG,"闪光灯关闭异常" + e.toString());
			}
			mHandler.post(closeThread);
		}
	}; 
	/**
	 * Posting both puts them in the queue as on, then off; each re-posts itself after it runs, so
	 * the queue keeps alternating on and off, with a 100 ms block per step.
	 */
	private void startflashlight(){
		mHandler.post(startThread);
		mHandler.post(closeThread);
	}
	/**
	 * Removes both pending blink steps before forcing the light off, so no queued startThread can
	 * switch it back on afterwards.
	 */
	private void closeflashlight(){
		if(startThread!=null)
		{
			mHandler.removeCallbacks(startThread);
		}
		if(closeThread!=null)
		{
			mHandler.removeCallbacks(closeThread);
		}
		if (mFlashlightController.isAvailable()) {
			mFlashlightController.setFlashlight(false);
	    }
	}
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case MSG_UPDATE_BG:
					break;
			}
		}
	};
	/**
	 * Creates the looping player only when none exists, so checking the box again does not start a
	 * second sound.
	 */
	private void startPlayer() {
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.warn01);
            player.setLooping(true);
            player.start();
		}
	}

	/**
	 * Releasing and nulling the player lets startPlayer create a fresh one next time; stop and
	 * release run only on a live instance.
	 */
	private void stopPlayer() {
		 if (player != null) {
	            player.stop();
	            player.release();
	            player = null;
	        }
	}
	private void initView()
	{
		btn_home = findViewById(R.id.btn_home);
		btn_home.setOnClickListener(this);
		btn_flashlight = findViewById(R.id.btn_flashlight);
		btn_flashlight.setOnCheckedChangeListener(this);
		btn_alarm = findViewById(R.id.btn_alarm);
		btn_alarm.setOnCheckedChangeListener(this);
		btn_screenflash = findViewById(R.id.btn_screenflash);
		btn_screenflash.setOnCheckedChangeListener(this);
		screenImageView = findViewById(R.id.img_flash);
		mBgLayout = findViewById(R.id.bg_layout);
	}
	/**
	 * Stops the sound and the flashlight directly, then unchecks the boxes; each uncheck that
	 * changes state also runs onCheckedChanged, which is how the screen flash is cancelled and the
	 * background reset.
	 */
	private void stopAll()
	{
		stopPlayer();
		closeflashlight();
		btn_flashlight.setChecked(false);
		btn_screenflash.setChecked(false);
		btn_alarm.setChecked(false);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_home)
		{
			stopAll();
			finish();
		}
	}
	/**
	 * Opaque ARGB colours that screenflash shows in turn.
	 */
	private static final int mColor[] = {0xffff0000,0xff0000ff,0xffffff00};
	// Cycles the screen background through mColor every 100 ms
	Runnable screenflash = new Runnable(){
	        public void run(){
	        	// With three colours the indices run 0, 1, 2 and then reset to 0, so one full
	        	// cycle takes 300 ms.
	        	if(colorIndex==mColor.length)
	            {
	        		Log.i(TAG, "================0000000");
	            	colorIndex=0;
	            }
	        	if(colorIndex<mColor.length)
	        	{
	        		screenImageView.setBackgroundColor(mColor[colorIndex]);
	        		Log.i(TAG,"setcolor=" +colorIndex);
	        		colorIndex++;
	        	}
	        	// Keeps repeating until onCheckedChanged removes this callback.
	        	mHandler.postDelayed(screenflash, 100);
	        }	
	    };
	@Override
	public void onBackPressed() {
		// Turns the flashlight off before the activity finishes; onStop then stops the remaining
		// effects.
		closeflashlight();
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// Stops the effects before unregistering, while the views and the receiver are still in
		// place.
		stopAll();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		stopAll();
		super.onStop();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Message msg = Message.obtain();
		switch(buttonView.getId())
		{
			case R.id.btn_flashlight:
				// Under low power the check is undone at once and a blinking flashlight is
				// switched off.
				if(isLowPower)
				{
					btn_flashlight.setChecked(false);
					closeflashlight();
					Toast.makeText(this,R.string.toast_low_power, Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(isChecked)
					{
						startflashlight();
					}
					else
					{
						closeflashlight();
					}
				}
				break;
			case R.id.btn_alarm:
				if(isChecked)
				{
					startPlayer();
				}
				else
				{
					stopPlayer();
				}
				break;
			case R.id.btn_screenflash:
				if(isChecked)
				{
					mHandler.post(screenflash);
				}
				else
				{
					// Cancelling the pending colour step and painting white restores the plain
					// screen.
					if(screenflash!=null)
					{
						mHandler.removeCallbacks(screenflash);
						screenImageView.setBackgroundColor(0xffffffff);
					}
				}
				break;
		}
		// Runs after every toggle, including the programmatic unchecks from stopAll and from the
		// battery receiver.
		updatebackground();
	}
	/**
	 * Set by mReceiver; true when the battery is at or below 15 percent.
	 */
	private boolean isLowPower = false;
	private BroadcastReceiver mReceiver =new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			String action = intent.getAction(); 
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
		         int rawlevel = intent.getIntExtra("level", -1);//获得当前电量
		         int scale = intent.getIntExtra("scale", -1);//获得总电量
		         // Skips broadcasts that lack level or scale; the -1 defaults fail this test, and
		         // a scale of 0 would otherwise divide by zero.
		         if (rawlevel >= 0 && scale > 0) {
		             // Percentage from level and scale: for example, 12 of 100 gives 12 and low
		             // power, 16 gives 16 and normal power, and exactly 15 still counts as low.
		             int level = ((rawlevel * 100) / scale);
		             isLowPower = level>15?false:true;
		             if(isLowPower)
		        	 {
		        		// Unchecking triggers onCheckedChanged, which sees isLowPower and stops
		        		// the blinking.
		        		btn_flashlight.setChecked(false);
		        	 }
		         }
		    }
		}  
	};
	/**
	 * Picks one of four background drawables from the flashlight and screen-flash checkboxes; the
	 * alarm box has no effect on it.
	 */
	private void updatebackground()
	{
		if (btn_flashlight.isChecked() && btn_screenflash.isChecked())
		{
			mBgLayout.setBackgroundResource(R.drawable.btn_bg_jl_s);
		}
		else if (btn_flashlight.isChecked() && !btn_screenflash.isChecked())
		{
			mBgLayout.setBackgroundResource(R.drawable.bg_jl_s_l);
		}
		else if (!btn_flashlight.isChecked() && btn_screenflash.isChecked())
		{
			mBgLayout.setBackgroundResource(R.drawable.bg_jl_s_r);
		}
		else if (!btn_flashlight.isChecked() && !btn_screenflash.isChecked())
		{
			mBgLayout.setBackgroundResource(R.drawable.btn_bg_jl_n);
		}
	}
	@Override
	public void onFlashlightError() {
		
	}

	@Override
	public void onFlashlightChanged(boolean enabled) {
	}
	@Override
	public void onFlashlightAvailabilityChanged(boolean available) {
		
	}
	
	private Camera camera = null;
	private Camera.Parameters parameter = null;

}
