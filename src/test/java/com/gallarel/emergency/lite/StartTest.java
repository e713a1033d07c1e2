/*
 * Tests the launch path. The launcher intent starts the splash screen, which, once the clock
 * advances 2 seconds, moves on to the licence screen on first run, to Settings until the first
 * save, and to Home after that. Accepting the licence stores the choice, sets silentCase and
 * starts LockService unless one is already running. Declining stores false, and the next start
 * asks again. Preferences are read from "emergencyPref".
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Collections;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.gallarel.emergency.lite.services.LockService;

/** The README's start command: launches the app as a home screen would and prints where it got. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherIntentReachesTheLicenceOnFirstRun() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The splash class is taken from the manifest's launch intent rather than named, so the
		// test follows whatever the launcher would start.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Advancing the main looper's clock by 2 seconds lets the splash screen's delayed work run
		// and start the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog title view is found by the platform's "alertTitle" id, because it belongs to
		// the framework layout.
		String title = ((TextView) dialog.findViewById(app.getResources().getIdentifier(
				"alertTitle", "id", "android"))).getText().toString();
		System.out.println("Screen reached: " + next.getComponent().getShortClassName() + ", dialog \""
				+ title + "\"");
		assertEquals(EULA_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(app.getString(R.string.label_eula), title);
	}

	/**
	 * These fields are declared after the first test, but order does not matter because JUnit
	 * creates a new instance for each test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("emergencyPref", Context.MODE_PRIVATE);

	/** Starts the app as the launcher does and returns the intent of the screen it goes on to. */
	private Intent launch(Intent launch) {
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The splash screen finishes as it hands over to the next screen.
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Taps a button of the licence dialog. */
	private void tap(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent launch() {
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@Test
	public void acceptOpensSettingsAndAfterTheFirstSaveAStartGoesHome() throws Exception {
		Intent next = launch();
		EULA_Activity eula = Robolectric.buildActivity(EULA_Activity.class, next).setup().get();
		tap(AlertDialog.BUTTON_POSITIVE);
		// eulaAcceptDecline true records acceptance, and silentCase 1 is stored alongside it.
		assertTrue(prefs.getBoolean("eulaAcceptDecline", false));
		assertEquals(1, prefs.getInt("silentCase", 0));
		assertEquals(LockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(eula.isFinishing());
		next = shadowOf(eula).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		// Until the first save, each start lands on Settings again.
		assertEquals(SettingActivity.class.getName(), launch().getComponent().getClassName());

		SettingActivity settings = SettingActivityTest.open(next).get();
		((EditText) settings.findViewById(R.id.setting_edittext_username_value)).setText("ann");
		((EditText) settings.findViewById(R.id.setting_edittext_sos_message)).setText("Help me");
		settings.findViewById(R.id.settings_button_save).performClick();
		// After the save, a start goes to Home.
		assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void declineEndsAndTheNextStartAsksAgain() {
		EULA_Activity eula = Robolectric.buildActivity(EULA_Activity.class, launch()).setup().get();
		tap(AlertDialog.BUTTON_NEGATIVE);
		// The key exists and holds false, so the answer was recorded, yet the next start still
		// returns to the licence.
		assertTrue(prefs.contains("eulaAcceptDecline"));
		assertFalse(prefs.getBoolean("eulaAcceptDecline", true));
		assertTrue(eula.isFinishing());
		assertNull(shadowOf(eula).getNextStartedActivity());
		assertEquals(EULA_Activity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void acceptLeavesARunningLockServiceAlone() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, LockService.class);
		// Reporting LockService as already running makes accept skip starting another.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		Robolectric.buildActivity(EULA_Activity.class, launch()).setup();
		tap(AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void onlyAStartFromTheLockScreenKeepsLockCheck() {
		prefs.edit().putBoolean("lockCheck", true).commit();
		// The lockScreen extra keeps a stored lockCheck of true, while an ordinary start resets it
		// to false.
		launch(new Intent(app, SplashActivity.class).putExtra("lockScreen", true));
		assertTrue(prefs.getBoolean("lockCheck", false));
		launch();
		assertFalse(prefs.getBoolean("lockCheck", true));
	}
}
