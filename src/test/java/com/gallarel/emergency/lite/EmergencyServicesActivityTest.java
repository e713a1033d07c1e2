/*
 * Tests the emergency services screen and holds the helpers the other screen tests import:
 * resetLocation, givenPosition, next, openFromHome and waitFor. A position is given by setting the
 * GPS last known location and filling PhoneGeocoder's static address list, which holds across the
 * app's background geocoder calls until resetLocation replaces it. Screens are reached from Home
 * by tapping a tile and starting the Intent it produced, and background results are awaited by
 * idling the main looper in waitFor. Each test starts with resetLocation so statics from earlier
 * tests don't leak in.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallarel.emergency.database.EmergengyServicesDBAdapterWithCode;
import com.gallarel.emergency.utils.GetLocationUpdate;
import com.gallarel.emergency.utils.Utility;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Emergency services: the numbers sheet, the position, the geocoded country and the gate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmergencyServicesActivityTest.PhoneGeocoder.class)
public class EmergencyServicesActivityTest {

	/**
	 * The phone's geocoder answer. Robolectric's ShadowGeocoder keeps its answer per Geocoder, and
	 * the app builds its Geocoder inside a background task, so the answer is held here instead.
	 */
	@Implements(Geocoder.class)
	public static class PhoneGeocoder {
		/**
		 * Static, so every Geocoder the app creates sees it; set to null it models a geocoder with
		 * no answer, as the lookup test does.
		 */
		static List<Address> sAddresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The arguments are ignored: every position gets the same list.
			return sAddresses;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** Forgets the position and geocoder answer of earlier tests, as a fresh start of the app. */
	public static void resetLocation() {
		HomeActivity.sGetLocationUpdateInstance = null;
		// The singleton is cleared by reflection through its field name.
		ReflectionHelpers.setStaticField(GetLocationUpdate.class, "sInstance", null);
		// A new list rather than clear(), since a test may have set the field to null.
		PhoneGeocoder.sAddresses = new ArrayList<Address>();
	}

	/** The phone has a fix and the geocoder knows where it is; Home starts listening to it. */
	static void givenPosition(Context context, double latitude, double longitude, String countryCode,
			String line) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Only the GPS provider's last known fix is set; no update is pushed to listeners here.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.ENGLISH);
		address.setCountryCode(countryCode);
		address.setAddressLine(0, line);
		// Appended, so a second call in one test adds a second address after the first.
		PhoneGeocoder.sAddresses.add(address);
	}

	/** Starts the screen that the last tap on the given one asked for, with that Intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Takes and removes the next Intent started from the screen and checks its target class;
		// the new screen is built with that same Intent so its extras arrive, and setup runs
		// create, start and resume.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Home, as the user finds it, then a tap on one of its tiles. */
	static <T extends Activity> T openFromHome(int tile, Class<T> screen) {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(tile).performClick();
		return next(home, screen);
	}

	/** Runs the main looper until the background work that it waits for has come back. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 60 seconds, every 10 ms; each round runs what background threads have
		// posted to the main looper, and the final assert fails the test on timeout.
		long deadline = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Before
	public void setUp() {
		resetLocation();
	}

	/** Home's services tile, then the import of the numbers sheet on first open. */
	private EmergencyServicesActivity openServices() throws InterruptedException {
		EmergencyServicesActivity services = openFromHome(R.id.home_button_emerg_services,
				EmergencyServicesActivity.class);
		final Spinner spinner = (Spinner) services.findViewById(R.id.emerg_servc_nationality_value);
		// The spinner's adapter is set once the first-open import of the numbers sheet is done.
		waitFor(() -> spinner.getAdapter() != null);
		// The import's progress dialog is the first dialog shown and must already be closed.
		ProgressDialog importing = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(app.getString(R.string.dialog_please_wiat),
				shadowOf(importing).getMessage().toString());
		assertFalse(importing.isShowing());
		return services;
	}

	@Test
	public void positionShowsAddressMarkerAndNumbersOfItsCountry() throws Exception {
		givenPosition(app, 48.8566, 2.3522, "FR", "1 Rue de Rivoli, 75001 Paris");
		EmergencyServicesActivity services = openServices();
		final TextView address = (TextView) services.findViewById(R.id.emerg_servc_textview_address);
		waitFor(() -> address.getText().length() > 0);

		assertEquals("My location: 1 Rue de Rivoli, 75001 Paris", address.getText().toString());
		assertEquals("48\u00b0 51' 23.76\" N, 2\u00b0 21' 7.92\" E", ((TextView) services
				.findViewById(R.id.emerg_servc_textview_user_geo_cord)).getText().toString());
		MapView map = (MapView) services.findViewById(R.id.mapview);
		GeoPoint marker = ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0).getPoint();
		// Map points are in micro-degrees: 48.8566 × 1e6 = 48856600, and the delta of 1 allows for
		// rounding in the conversion.
		assertEquals(48856600, marker.getLatitudeE6(), 1);
		assertEquals(2352200, marker.getLongitudeE6(), 1);
		// The map is centered on the marker.
		assertEquals(marker.getLatitudeE6(), map.getController().getCenter().getLatitudeE6());
		Spinner spinner = (Spinner) services.findViewById(R.id.emerg_servc_nationality_value);
		// Country code FR selects France and its three numbers, read from private fields.
		assertEquals("France", spinner.getSelectedItem());
		assertEquals("15", ReflectionHelpers.getField(services, "mAmbulance"));
		assertEquals("18", ReflectionHelpers.getField(services, "mFire"));
		assertEquals("17", ReflectionHelpers.getField(services, "mPolice"));

	}

	@Test
	public void lookupEndsWhenTheGeocoderHasNoAnswer() throws Exception {
		givenPosition(app, 48.8566, 2.3522, "FR", "1 Rue de Rivoli, 75001 Paris");
		PhoneGeocoder.sAddresses = null;
		openServices();
		// The second dialog shown, after the import's, is the address lookup's progress; it must
		// close even with no answer.
		final ProgressDialog lookup = (ProgressDialog) ShadowDialog.getShownDialogs().get(1);
		waitFor(() -> !lookup.isShowing());
	}

	@Test
	public void withoutPositionCountriesAreListedAndChosenWhileTheCallButtonsStayGated()
			throws Exception {
		// French locale, so country names come out in French and are expected in French collation
		// order.
		Utility.setSharedPreStringData(app, "locale", "fr");
		EmergencyServicesActivity services = openServices();

		assertEquals(app.getString(R.string.dialog_message_gps_not_avail),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Spinner spinner = (Spinner) services.findViewById(R.id.emerg_servc_nationality_value);
		List<String> countries = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++) {
			countries.add((String) spinner.getItemAtPosition(i));
		}
		EmergengyServicesDBAdapterWithCode db = new EmergengyServicesDBAdapterWithCode(app);
		db.openReadOnly();
		// One spinner entry per country row in the table.
		assertEquals(db.fetchAll().getCount(), countries.size());
		db.close();
		List<String> sorted = new ArrayList<String>(countries);
		sorted.sort(Collator.getInstance(Locale.FRENCH));
		assertEquals(sorted, countries);

		// Choosing a country by hand sets its numbers once the selection callback has run on the
		// main looper.
		spinner.setSelection(countries.indexOf("Allemagne"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("112", ReflectionHelpers.getField(services, "mAmbulance"));
		assertEquals("110", ReflectionHelpers.getField(services, "mPolice"));

		for (int id : new int[] { R.id.emerg_servc_button_police, R.id.emerg_servc_button_ambulance,
				R.id.emerg_servc_button_fire }) {
			// Each call button only shows the upgrade toast; resetting first makes sure the toast
			// checked comes from this tap.
			ShadowToast.reset();
			services.findViewById(id).performClick();
			assertEquals(app.getString(R.string.label_upgrade), ShadowToast.getTextOfLatestToast());
		}
	}
}
