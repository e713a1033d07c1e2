package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.gallarel.emergency.utils.Utility;

/**
 * The start of the app: shows the splash image for a moment, then the licence until it is
 * accepted, the first-run settings until they are saved once, else the home screen.
 */
public class SplashActivity extends Activity {

	/**
	 * How long the splash image shows before the next screen.
	 */
	private static final long SPLASH_DELAY_MS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened from the lock screen, the app stays read-only; any other start clears that mark.
		if (!getIntent().getBooleanExtra("lockScreen", false)) {
			// This runs before setWindowFlagPref, which reads "lockCheck".
			Utility.setSharedPrefBooleanData(this, "lockCheck", false);
		}
		Utility.setWindowFlagPref(this);
		setContentView(R.layout.splash);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Class<?> next;
				// The licence is checked first, so the settings never open before it is accepted.
				// An unset "appInstallPref" reads 0, which means first run.
				if (!Utility.getSharedPrefBooleanData(SplashActivity.this, "eulaAcceptDecline")) {
					next = EULA_Activity.class;
				} else if (Utility.getSharedPrefIntData(SplashActivity.this, "appInstallPref") == 0) {
					next = SettingActivity.class;
				} else {
					next = HomeActivity.class;
				}
				startActivity(new Intent(SplashActivity.this, next));
				// Finished, so Back does not return to the splash.
				finish();
			}
		}, SPLASH_DELAY_MS);
	}
}
