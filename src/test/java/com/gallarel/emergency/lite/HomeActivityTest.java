/*
 * Tests the home screen: each tile row and its button start the same screen, the upgrade text
 * opens the store page, and starting Home shows an ad, starts LockService and registers the
 * location listener that destroy removes. Taps go through tap, which idles the main looper and
 * returns the next started Intent, or null when the tap started nothing. Without a network, or
 * with lockCheck set, the hospitals and settings taps show a dialog or a toast instead.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.gallarel.emergency.lite.services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void forgetTheLastTestsLocationListener() throws Exception {
		// Home's location listener is static; clearing it keeps a listener from an earlier test
		// out of the listener checks.
		EmergencyServicesActivityTest.resetLocation();
	}

	/** Home as the start screen opens it. */
	private ActivityController<HomeActivity> open() {
		return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
	}

	private Intent tap(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void everyTileRowAndButtonOpensItsScreen() {
		HomeActivity home = open().get();
		Object[][] tiles = {
				{ R.id.home_linear_emerg_contacts, R.id.home_button_emerg_contacts, EmergencyContactsActivity.class },
				{ R.id.home_linear_emerg_services, R.id.home_button_emerg_services, EmergencyServicesActivity.class },
				{ R.id.home_linear_hospitals, R.id.home_button_hospitals, HospitalActivity.class },
				{ R.id.home_linear_medical_history, R.id.home_button_medical_history, MedicalHistoryActivity.class },
				{ R.id.home_linear_setting, R.id.home_button_setting, SettingActivity.class },
				{ R.id.home_linear_silent_mode, R.id.home_button_silent_mode, SilentFeatureActivity.class },
				{ R.id.home_linear_sos, R.id.home_button_sos, SOSActivity.class } };
		for (Object[] tile : tiles) {
			// Index 0 is the tile row and 1 its button; both must open the class at index 2.
			for (int i = 0; i < 2; i++) {
				assertEquals(((Class<?>) tile[2]).getName(), tap(home, (Integer) tile[i]).getComponent().getClassName());
			}
		}
		Intent store = tap(home, R.id.txt_upgrade);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.gallarel.emergency", store.getDataString());
	}

	@Test
	public void startShowsTheAdAndStartsTheLockServiceAndLocationUpdatesUntilDestroyed() {
		ActivityController<HomeActivity> controller = open();
		LinearLayout ad = controller.get().findViewById(R.id.lnr_ad_view_cntnr);
		assertTrue(ad.getChildAt(0) instanceof AdView);
		// Starting Home starts LockService.
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The static listener is the one registered for location updates.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(HomeActivity.sGetLocationUpdateInstance));
		controller.destroy();
		// Destroying Home leaves no location listener registered.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void hospitalsNeedANetworkAndSettingsAreRefusedFromTheLockScreen() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Written into the emergencyPref preferences before Home opens.
		app.getSharedPreferences("emergencyPref", Context.MODE_PRIVATE).edit().putBoolean("lockCheck", true).commit();
		HomeActivity home = open().get();
		// Hospitals need a network: no screen starts and a dialog explains why.
		assertNull(tap(home, R.id.home_button_hospitals));
		assertEquals(app.getString(R.string.dialog_message_network_not_avail),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Settings are refused from the lock screen with a toast.
		assertNull(tap(home, R.id.home_linear_setting));
		assertEquals(app.getString(R.string.label_from_lock_screen), ShadowToast.getTextOfLatestToast());
	}
}
