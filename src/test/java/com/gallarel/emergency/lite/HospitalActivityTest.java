/*
 * Drives the hospital search end to end. Each test plants a GPS fix, builds Home, taps its
 * hospitals tile, builds HospitalActivity from the intent Home started, and reads rows from its
 * list. setUp launches a separate JVM running stubs/server/EmergencyServer.java on the port taken
 * from the hospital_search_url string, and waits until it accepts connections. tearDown kills that
 * process and waits for it to exit. A background search is awaited by polling its progress dialog
 * while idling the main looper, so that work posted back to the main thread runs.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.gallarel.emergency.utils.Utility;

/** Hospitals from Home's tile, searched on the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class HospitalActivityTest {

	private Application app;
	/**
	 * Owned by one test: created in setUp and destroyed in tearDown, so each test talks to a fresh
	 * server process.
	 */
	private Process server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		EmergencyServicesActivityTest.resetLocation();
		Utility.setSharedPrefIntData(app, "appInstallPref", 1);
		// Every test gets a server, even the no-location test, which expects no search to happen.
		server = startServer(app.getString(R.string.hospital_search_url));
	}

	/** Starts stubs/server on the port of this URL, with these further arguments. */
	public static Process startServer(String url, String... arguments) throws Exception {
		// Only the port is used; the server is always reached on localhost. The URL must therefore
		// carry an explicit port, because getPort returns -1 otherwise and the Socket probe below
		// rejects that.
		int port = new URL(url).getPort();
		// Runs the server source file directly with the java launcher of the JVM running the
		// tests, resolved against the working directory. Any further arguments follow the port.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home")
				+ "/bin/java", "stubs/server/EmergencyServer.java", String.valueOf(port)));
		command.addAll(Arrays.asList(arguments));
		// Output is merged and discarded, so a full pipe buffer can never stall the server.
		Process server = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Probes up to 3000 times with 10 ms sleeps, about 30 seconds. try-with-resources closes
		// each successful probe socket at once.
		for (int i = 0; i < 3000; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return server;
			} catch (IOException notYet) {
				Thread.sleep(10);
			}
		}
		// Kills the process before failing, so a server that never listened does not outlive the
		// test.
		server.destroy();
		throw new AssertionError("stand-in server did not start");
	}

	@After
	public void tearDown() throws Exception {
		server.destroy();
		// Blocks until the process has exited, so its port is free before the next setUp starts
		// another server on it.
		server.waitFor();
	}

	@Test
	public void settingsRadiusInKmListsTheTwoNearestFirstAndLeavesOutTheFarOne() throws Exception {
		Activity home = homeAt(51.5031, -0.1132); // Waterloo station, London
		Activity settings = open(home, R.id.home_linear_setting, SettingActivity.class);
		// Settings shows a dialog while its country list loads. The form is filled only after that
		// dialog closes.
		Dialog countryLoad = ShadowDialog.getLatestDialog();
		waitFor(() -> !countryLoad.isShowing());
		((Spinner) settings.findViewById(R.id.setting_spinner_range)).setSelection(1); // 2
		((Spinner) settings.findViewById(R.id.setting_spinner_range_distance_unit)).setSelection(1);
		((EditText) settings.findViewById(R.id.setting_edittext_username_value)).setText("Ann");
		((EditText) settings.findViewById(R.id.setting_edittext_sos_message)).setText("Help");
		// Runs pending main-thread work, such as spinner selection callbacks, before Save is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.settings_button_save).performClick();
		// Range position 1 is stored as radius 2; unit position 1 makes the rows below show
		// kilometres.
		assertEquals(2, Utility.getSharedPrefIntData(app, "hospitalRadius"));

		ListView list = hospitalsFrom(home);
		// With radius 2 km, exactly two hospitals reach the adapter, and a third, farther one the
		// server knows is absent.
		assertEquals(2, list.getAdapter().getCount());
		assertRow(list, 0, "St Thomas' Hospital", "0.62 km");
		assertRow(list, 1, "Guy's Hospital", "1.80 km");
	}

	@Test
	public void radiusInMilesListsTheTwoNearestFirstAndLeavesOutTheFarOne() throws Exception {
		// Preferences are written directly instead of through Settings. posDistanceUnit 0 shows
		// distances in miles, as the 0.92 and 1.44 rows check.
		Utility.setSharedPrefIntData(app, "hospitalRadius", 2);
		Utility.setSharedPrefIntData(app, "posDistanceUnit", 0);
		ListView list = hospitalsFrom(homeAt(40.7527, -73.9772)); // Grand Central, New York
		assertEquals(2, list.getAdapter().getCount());
		assertRow(list, 0, "Bellevue Hospital", "0.92 miles");
		assertRow(list, 1, "NewYork-Presbyterian/Weill Cornell Medical Center", "1.44 miles");
	}

	@Test
	public void noLocationShowsTheDialogAndSearchesNothing() throws Exception {
		// No fix was planted, so Home has no location when the hospitals tile is tapped.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		open(home, R.id.home_linear_hospitals, HospitalActivity.class);
		// The GPS-unavailable alert is the latest dialog; no list is read in this case.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.dialog_message_gps_not_avail),
				shadowOf(dialog).getMessage().toString());
	}

	private Activity homeAt(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The fix goes on the shadow LocationManager before Home is built, so it is already in
		// place when Home starts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Taps the tile on Home and builds the screen with the intent Home started. */
	private <T extends Activity> T open(Activity home, int tile, Class<T> screen) {
		home.findViewById(tile).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		// Fails unless the tap started exactly the expected screen. The screen is then set up with
		// that same intent, so its extras reach it.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private ListView hospitalsFrom(Activity home) throws Exception {
		HospitalActivity hospitals = open(home, R.id.home_linear_hospitals, HospitalActivity.class);
		// Captures the progress dialog shown on start, waits for it to be dismissed, then checks
		// it is still the latest dialog. That proves no other dialog, such as an error alert,
		// appeared after it.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertSame(progress, ShadowDialog.getLatestDialog());
		return (ListView) hospitals.findViewById(R.id.hospital_list);
	}

	private static void assertRow(ListView list, int position, String name, String distance) {
		// Asks the adapter for a fresh row view instead of reading children laid out by the list.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.hospital_textview_name)).getText());
		assertEquals(distance,
				((TextView) row.findViewById(R.id.hospital_textview_distance)).getText().toString());
	}

	/** Runs main-thread work until the background step is done (bounded wait). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each round sleeps 10 ms so the background thread can progress, then runs queued
		// main-thread work. After about 30 seconds the assertion below fails instead of hanging.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
