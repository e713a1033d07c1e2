/*
 * Shows a custom lock screen with a live clock, the system wallpaper and a draggable lock handle
 * drawn by ObjectContainerView. onCreate builds the views, starts a background thread that posts a
 * clock refresh to the main thread every ten seconds while clockFlag is true, and loads the
 * wallpaper in a posted task. Each of the four fling directions writes the "lockCheck" preference
 * as false and finishes; the launcher button and onResume write it as true. onStop clears
 * clockFlag and finishes, so the activity never stays alive in the background.
 */
package com.gallarel.emergency.lock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarel.emergency.lite.R;
import com.gallarel.emergency.lite.SplashActivity;
import com.gallarel.emergency.utils.Utility;

import java.util.Calendar;

/*****************************************************************
 * @Description Custom lock screen activity
 *****************************************************************/

public class LockActivity extends Activity implements View.OnClickListener {
	/* Main context of this class */
	private Context context;
	/* Handler to execute the custom code */
	private Handler handler;
	/* Lock and its variants */
	private static PowerManager.WakeLock mWakeLock;
	public static KeyguardManager.KeyguardLock lock;
	public static KeyguardManager keyguardManager;
	/* UI Variables */
	private ObjectContainerView mCustomView;
	private TextView mTextviewTimeValue, mTextviewAMPMValue,
			mTextviewDayValue;
	private LinearLayout mLinearLock, mLinearParent, mLinearUnLock;
	private ImageView mImageViewLock, mImageviewWallpaper;
	private Button mButtonLauncher;
	/* Constant to detect SWIPE */
	private static final int SWIPE_MIN_DISTANCE = 20;
	/**
	 * A fling counts only when it travels more than SWIPE_MIN_DISTANCE pixels along one axis and
	 * its speed on that same axis exceeds this value in pixels per second.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 50;
	/* Callendar instance to get instance of time */
	private Calendar calendarInstance;
	boolean flag = false;
	/**
	 * Loop condition of the clock thread, checked only after each ten-second sleep, so clearing it
	 * stops the refresh within that interval.
	 */
	boolean clockFlag = true;

	/**************************************************************
	 * @Overrided methods of activity-life cycle
	 **************************************************************/

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag ends the clock thread, and finishing means a later launch gets a fresh
		// instance through onCreate rather than a resumed one.
		clockFlag = false;
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the default Activity handling, so keys such
		// as Back are not processed here.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		clockFlag = true;
		Utility.setSharedPrefBooleanData(context, "lockCheck", true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		clockFlag = true;

		Utility.setWindowFlagPref(context);

		setContentView(R.layout.lock_view);
		TextView tap_textView = (TextView) findViewById(R.id.lock_textview_tap);
		mTextviewAMPMValue = (TextView) findViewById(R.id.lock_textview_am_pm_value);
		mTextviewTimeValue = (TextView) findViewById(R.id.lock_textview_time_value);
		mTextviewDayValue = (TextView) findViewById(R.id.lock_textview_day_value);

		mLinearParent = (LinearLayout) findViewById(R.id.lock_linear_parent);
		mLinearUnLock = (LinearLayout) findViewById(R.id.lock_linear_tap_container);
		mButtonLauncher = (Button) findViewById(R.id.lock_button_app_launcher);
		mImageviewWallpaper = (ImageView) findViewById(R.id.lock_imageview_wallpaper);

		mLinearLock = (LinearLayout) findViewById(R.id.lock_linear_container);
		// The handle view needs this activity as its context because its swipe callbacks cast the
		// context to LockActivity.
		mCustomView = new ObjectContainerView(context,
				BitmapFactory.decodeResource(getResources(), R.drawable.bg_lock));
		mCustomView.setFocusable(true);
		mLinearLock.addView(mCustomView);
		Typeface ClockopiaFace = Typeface.createFromAsset(this.getAssets(),
				"Clockopia.ttf");
		mTextviewTimeValue.setTypeface(ClockopiaFace);
		final GestureDetector gdt = new GestureDetector(
				new GestureListener());
		// Every touch goes to the gesture detector and the listener then returns false, so the
		// view's own onTouchEvent still runs and drags the handle.
		mCustomView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gdt.onTouchEvent(event)) {

				}
				return false;
			}
		});
		handler = new Handler();
		calendarInstance = Calendar.getInstance();
		/* Refreshes the clock every ten seconds while the screen is shown */
		new Thread() {
			public void run() {
				do {
					// Views may only change on the main thread, so the update is posted to the
					// handler created there; the do-while refreshes once even if the flag is
					// already false.
					handler.post(new Runnable() {
						public void run() {
							try {
								calendarInstance
										.setTimeInMillis(System
												.currentTimeMillis());
								mTextviewTimeValue.setText(Utility
										.getTimeInFormatFromMS(calendarInstance
												.getTimeInMillis()));
								mTextviewAMPMValue.setText(Utility
										.getAMPMInFormatFromMS(calendarInstance
												.getTimeInMillis()));
								mTextviewDayValue.setText(Utility
										.getDayInFormatFromMS(calendarInstance
												.getTimeInMillis()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					try {
						sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (clockFlag);
			}
		}.start();
		// A zero delay still runs the wallpaper load on a later pass of the main loop, after
		// onCreate has returned.
		handler.postDelayed(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				/* Setting wall-paper */
				WallpaperManager wallpaperManager = WallpaperManager
						.getInstance(context);
				Drawable wallpaperDrawable = wallpaperManager.getDrawable();
				mImageviewWallpaper.setImageDrawable(wallpaperDrawable);
				mImageviewWallpaper.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}, 0);
		mButtonLauncher.setOnClickListener(this);
		Log.w("lock", "oncreate");
	}

	/**
	 * Called from ObjectContainerView's swipe methods; unlike the fling paths it writes no
	 * preference.
	 */
	protected void onSwipe() {
		flag = true;
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonLauncher) {
			Utility.setSharedPrefBooleanData(context, "lockCheck", true);
			// Starts SplashActivity with the extra lockScreen set to true, then finishes so this
			// activity leaves the back stack.
			startActivity(new Intent(LockActivity.this, SplashActivity.class)
					.putExtra("lockScreen", true));
			finish();
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Example: a fling from x=300 to x=250 with velocityX -400 gives 50 > 20 and 400 > 50,
			// so the first branch finishes and stores lockCheck as false; a 15-pixel fling matches
			// nothing and returns false. Branches are tried in order, so horizontal movement wins
			// when both axes qualify.
			boolean result = false;
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				result = true;
				finish();
				Utility.setSharedPrefBooleanData(context, "lockCheck", false);
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				finish();
				Utility.setSharedPrefBooleanData(context, "lockCheck", false);
				result = true;
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				finish();
				Utility.setSharedPrefBooleanData(context, "lockCheck", false);
				result = true;
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				finish();
				Utility.setSharedPrefBooleanData(context, "lockCheck", false);
				result = true;
			}
			return result;
		}
	}

}
