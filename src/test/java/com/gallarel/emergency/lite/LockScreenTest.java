/*
 * Tests the lock-screen chain. LockService registers a screen-off receiver and a phone-state/SMS
 * receiver. A screen-off broadcast starts LockActivity only when isLockEnabled is true and no call
 * is marked in progress. A boot broadcast starts the service unless the activity manager already
 * lists it as running. LockActivity shows the clock and sets lockCheck; a leftward fling closes it
 * and clears lockCheck. Its launcher button opens Splash read-only. PhoneWallpaper gives every
 * getDrawable caller a plain coloured drawable.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarel.emergency.lite.services.LockService;
import com.gallarel.emergency.lock.LockActivity;
import com.gallarel.emergency.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Registers the PhoneWallpaper shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockScreenTest.PhoneWallpaper.class)
public class LockScreenTest {

	/**
	 * The phone's wallpaper. Robolectric 4.18.1's own wallpaper shadow names an SDK 36 class
	 * (android.app.wallpaper.WallpaperDescription) that SDK 35 lacks, so it cannot load here.
	 */
	@Implements(WallpaperManager.class)
	public static class PhoneWallpaper {
		@Implementation
		protected Drawable getDrawable() {
			// A solid colour needs no image data, so any wallpaper lookup succeeds.
			return new ColorDrawable(Color.BLUE);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the service and turns the screen off; returns the screen that was started, if any. */
	private Intent screenOff() {
		// Each call creates a new service instance, which registers its receivers again. Idling
		// delivers the broadcast before the started activity is read, and null means nothing was
		// started.
		Robolectric.buildService(LockService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void serviceRegistersBothReceivers() {
		Robolectric.buildService(LockService.class).create();
		List<String> receivers = new ArrayList<String>();
		// Reduces each receiver to its class name plus three booleans: screen-off, phone-state and
		// SMS-received. For example, "truefalsefalse" means it listens only for screen-off.
		// contains allows other receivers to be registered too.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			receivers.add(wrapper.broadcastReceiver.getClass().getSimpleName() + " "
					+ wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)
					+ wrapper.intentFilter.hasAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
					+ wrapper.intentFilter.hasAction("android.provider.Telephony.SMS_RECEIVED"));
		}
		assertTrue(receivers.contains("ScreenOnOffReciever truefalsefalse"));
		assertTrue(receivers.contains("FavouriteCallSMSReceiver falsetruetrue"));
	}

	@Test
	public void screenOffShowsTheClockAndAFlingClosesIt() throws Exception {
		// Screen-off starts the lock screen only because isLockEnabled is set first.
		Utility.setSharedPrefBooleanData(app, "isLockEnabled", true);
		Intent lock = screenOff();
		assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
		ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class, lock)
				.setup();
		LockActivity activity = controller.get();
		try {
			TextView time = (TextView) activity.findViewById(R.id.lock_textview_time_value);
			// Polls up to 250 times at 20 ms, about 5 seconds, until the clock text is filled in.
			for (int i = 0; i < 250 && time.getText().length() == 0; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Formats the current time with the same Utility helpers the screen's texts are
			// compared against.
			long now = System.currentTimeMillis();
			assertEquals(Utility.getTimeInFormatFromMS(now), time.getText().toString());
			assertEquals(Utility.getAMPMInFormatFromMS(now),
					((TextView) activity.findViewById(R.id.lock_textview_am_pm_value)).getText().toString());
			assertEquals(Utility.getDayInFormatFromMS(now),
					((TextView) activity.findViewById(R.id.lock_textview_day_value)).getText().toString());
			assertEquals(Typeface.createFromAsset(app.getAssets(), "Clockopia.ttf"), time.getTypeface());
			// Showing the lock screen sets lockCheck, the flag other screens use to refuse edits.
			assertTrue(Utility.getSharedPrefBooleanData(app, "lockCheck"));

			// The first child of the container gets a down at x=300, a move to 200 and an up at
			// 100, all on the same y. That is a 200-pixel leftward swipe over 20 ms, which must
			// finish the activity and clear lockCheck.
			View lockView = ((ViewGroup) activity.findViewById(R.id.lock_linear_container)).getChildAt(0);
			long t = SystemClock.uptimeMillis();
			lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
			lockView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 400, 0));
			lockView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
			assertTrue(activity.isFinishing());
			assertFalse(Utility.getSharedPrefBooleanData(app, "lockCheck"));
		} finally {
			// Pauses, stops and destroys the activity even when an assertion fails, so it does not
			// outlive the test.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void launcherButtonOpensTheAppReadOnly() {
		ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class).setup();
		try {
			controller.get().findViewById(R.id.lock_button_app_launcher).performClick();
			Intent next = shadowOf(controller.get()).getNextStartedActivity();
			assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
			// Splash is started with the lockScreen extra, and once built it sets lockCheck, so
			// the app opened from the lock screen is read-only.
			assertTrue(next.getBooleanExtra("lockScreen", false));
			assertTrue(controller.get().isFinishing());
			Robolectric.buildActivity(SplashActivity.class, next).setup();
			assertTrue(Utility.getSharedPrefBooleanData(app, "lockCheck"));
		} finally {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void noLockScreenWhenLockIsOffOrACallIsInProgress() {
		// The lock is off by default, so screen-off starts nothing.
		assertNull(screenOff());
		Utility.setSharedPrefBooleanData(app, "isLockEnabled", true);
		// Even with the lock enabled, a call marked in progress keeps screen-off from starting
		// anything.
		Utility.setSharedPrefBooleanData(app, "callStatus", true);
		assertNull(screenOff());
	}

	@Test
	public void bootStartsTheServiceUnlessRunning() {
		// With no running services reported, a boot broadcast starts LockService.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Once the shadow activity manager lists LockService as running, a second boot starts no
		// service.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, LockService.class);
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
