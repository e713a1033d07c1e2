package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The README's start command: launches the app as a home screen would and prints where it got. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherIntentReachesTheLicenceOnFirstRun() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String title = ((TextView) dialog.findViewById(app.getResources().getIdentifier(
				"alertTitle", "id", "android"))).getText().toString();
		System.out.println("Screen reached: " + next.getComponent().getShortClassName() + ", dialog \""
				+ title + "\"");
		assertEquals(EULA_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(app.getString(R.string.label_eula), title);
	}
}
