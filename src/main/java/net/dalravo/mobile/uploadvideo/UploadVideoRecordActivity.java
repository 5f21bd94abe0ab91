/*
 * Records a video to the file path given in the "output" extra, counting down from the
 * "android.intent.extra.durationLimit" extra (default 10 seconds), the same keys as the platform's
 * video-capture intent. One button toggles recording. start() hides the cancel and confirm buttons
 * and starts a Handler tick each second. stop() shows them again, stops the recorder and removes
 * the pending tick. The tick calls stop() itself when the countdown reaches zero. Cancel returns
 * result 0, and confirm returns RESULT_OK with the same path under "uri". The counters time and
 * inttime are static, so they are shared by every instance.
 */
package net.dalravo.mobile.uploadvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.view.VideoDataCollect_For_Mate7;

public class UploadVideoRecordActivity  extends Activity{


	/**
	 * Sets a default limit that onCreate replaces with the intent extra.
	 */
	public UploadVideoRecordActivity() {
		 baseTime=10;
	}
	private final int second = 1000;
	/**
	 * Seconds left in the countdown shown on screen; reset to baseTime on each start.
	 */
	static int time = 0;
	private int baseTime;
	/**
	 * Starts at the application's upload limit and drops by one each tick; stop() compares it with
	 * that limit to tell whether a tick has happened yet.
	 */
	static int inttime;
 String url;
 MyApplication application;
	
	private SurfaceView surfaceView;
	private TextView timeTextview;
	private ImageButton cancleButton,conformButton;
	private VideoDataCollect_For_Mate7 mediaView;
	private ImageButton imageButton1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication(); 
		Intent intent = this.getIntent();	// 获取调用此Activity的Intent
		// Limit in seconds, for example 15 gives the first display "00:15"; a missing extra gives
		// 10.
		baseTime=intent.getIntExtra("android.intent.extra.durationLimit", 10);
		url=intent.getStringExtra("output");
		setContentView(R.layout.video_record);
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);

		mediaView = new VideoDataCollect_For_Mate7(surfaceView );
		
		WindowManager wm = (WindowManager) this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();

		int height = wm.getDefaultDisplay().getHeight();


		// The recorder is given the full screen size in pixels.
		mediaView.setWidth(width,height);


		mediaView.setLocalVideoPath(url);
		timeTextview=(TextView) findViewById(R.id.timeTextview_record);
		timeTextview.setText(secToTime(baseTime));
		timeTextview.setTextColor(Color.RED);
		cancleButton=(ImageButton) findViewById(R.id.button_record);
		conformButton=(ImageButton) findViewById(R.id.button2_record);
		imageButton1=(ImageButton) findViewById(R.id.imageButton_record);
		imageButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The recorder's own started state decides whether the tap starts or stops, so the
				// button needs no state of its own.
				if(mediaView!=null)
				{
				if(mediaView.isStart())
				{
					stop();
				}
				else
				{
					start();	
				}
				}
			}
		});
		cancleButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result 0 is the value of RESULT_CANCELED, with no data intent.
				setResult(0);
				finish();
				
			}
		});
		conformButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				Bundle bundle =new Bundle();
				bundle.putString("uri", url);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}


	@Override
	protected void onDestroy() {
		// Removing the pending tick keeps the runnable from touching views after destruction; the
		// recorder is stopped only if it is still running.
		handler.removeCallbacks(runnable);
		if (mediaView != null && mediaView.isStart()) {
			mediaView.stop();
		}
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	private void initTimer(boolean start) {
		if (start) {
			time = baseTime;
			// For example, with an upload limit of 60, this is 60 at start and 59 after the first
			// tick.
			inttime=application.getUploadLimitTime();
			runnable = new Runnable() {
				public void run() {
					// Each tick lowers both counters; at zero or below it stops, and otherwise it
					// schedules itself again one second later.
					time--;
					inttime--;
					timeTextview.setText(secToTime(time));
					if (time <= 0) {
						stop();
					} else {
						handler.postDelayed(this, second);
					}
				}
			};
			// The first tick fires one second after start, so nothing is counted at once.
			handler.postDelayed(runnable, second);
		} else {
			// 不采集播放时间
			handler.removeCallbacks(runnable);
		}
	}
	final Handler handler = new Handler();


	Runnable runnable;


	public void start() {

		cancleButton.setVisibility(View.GONE);
		conformButton.setVisibility(View.GONE);
		imageButton1.setImageResource(R.drawable.aideo_normal);
		mediaView.start();	
		initTimer(true);	


	}

	/**
	 * With upload limit L, inttime is L after start and L-1 after one tick. A tap before that
	 * first tick is therefore ignored and recording continues. A countdown that reaches zero has
	 * always ticked at least once, so its call does stop.
	 */
	public void stop() {

		// Only stop once at least one second has been counted since start
		if(inttime<=application.getUploadLimitTime()-1)
		{
		cancleButton.setVisibility(View.VISIBLE);
		conformButton.setVisibility(View.VISIBLE);
		imageButton1.setImageResource(R.drawable.aideo_press);
		mediaView.stop();
		initTimer(false);
		}
	}
		

	/**
	 * Turns seconds into MM:SS below one hour and HH:MM:SS from one hour on: 75 gives minute 1 and
	 * second 15, so "01:15"; 3725 gives 62 minutes, so hours 1, minute 2, second 5, "01:02:05";
	 * zero or negative gives "00:00".
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int minute = 0;
		int second = 0;
		if (time <= 0) {
			timeStr = "00:00";
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				second = time % 60;
				minute = minute % 60;
				timeStr = unitFormat(time / 3600) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Zero-pads only 0 to 9, so 7 gives "07"; 12 gives "12", and negative values come back
	 * unpadded, such as "-3".
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
	
}
