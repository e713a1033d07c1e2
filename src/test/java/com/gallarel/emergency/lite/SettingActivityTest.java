/*
 * Tests the Settings screen through its views and the "emergencyPref" preferences it writes. It
 * covers the first save and later visits, required fields, date of birth, a profile photo from the
 * camera or gallery, a language change and the share button's network check. open waits for the
 * country spinner to get its adapter, because that list is filled off the main thread. select and
 * click idle the main looper so posted work finishes before the checks. StartTest reuses open to
 * reach Settings after the licence is accepted.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences file the app stores its settings in, read back after each save.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("emergencyPref", Context.MODE_PRIVATE);

	/** Opens Settings with the intent given and waits for the country list (imported on a background thread the first time). */
	static ActivityController<SettingActivity> open(Intent intent) throws InterruptedException {
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
		Spinner countries = controller.get().findViewById(R.id.setting_nationality_value);
		// Polls up to 600 times at 50 ms each, 30 seconds in all. Sleeping lets the import thread
		// run, and idling delivers its posted result to the spinner. If the adapter never arrives,
		// the loop simply ends.
		for (int i = 0; i < 600 && countries.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	private SettingActivity open() throws InterruptedException {
		return open(new Intent(app, SettingActivity.class)).get();
	}

	private static void type(SettingActivity settings, int id, String text) {
		((EditText) settings.findViewById(id)).setText(text);
	}

	private static void select(SettingActivity settings, int id, int position) {
		((Spinner) settings.findViewById(id)).setSelection(position);
		// A spinner selection reaches its listener through the main looper, so the looper is idled
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(SettingActivity settings, int id) {
		settings.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Adapter items are compared by their toString text.
			items.add(spinner.getAdapter().getItem(i).toString());
		}
		return items;
	}

	@Test
	public void firstSaveStoresTheSettingsAndOpensHome() throws Exception {
		SettingActivity settings = open();
		// Before the first save, the back button is hidden, the lock-screen toggle is on and the
		// range spinner sits at position 7.
		assertEquals(View.GONE, settings.findViewById(R.id.activity_nav_back_button).getVisibility());
		assertTrue(((ToggleButton) settings.findViewById(R.id.setting_toggel_button_lockscreen)).isChecked());
		assertEquals(7, ((Spinner) settings.findViewById(R.id.setting_spinner_range)).getSelectedItemPosition());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Spinner countries = settings.findViewById(R.id.setting_nationality_value);
		List<String> names = items(countries), sorted = new ArrayList<String>(names);
		// The displayed order must equal an English collation of the same names, so the list is
		// sorted for the locale rather than by raw character codes.
		sorted.sort(Collator.getInstance(new Locale("en")));
		assertTrue(names.size() > 100);
		assertEquals(sorted, names);

		type(settings, R.id.setting_edittext_username_value, " ann lee");
		type(settings, R.id.setting_edittext_sos_message, "Help me");
		// The seven characters of "Help me" leave 93 in the counter.
		assertEquals("93 " + app.getString(R.string.label_sos_char_limit),
				((TextView) settings.findViewById(R.id.setting_textview_sosmsg_chars_value)).getText().toString());
		type(settings, R.id.setting_edit_text_weight, "80");
		select(settings, R.id.setting_spinner_weight, 1);
		select(settings, R.id.setting_nationality_value, names.indexOf("France"));
		// The click flips the lock toggle from its default on to off, which the save stores as
		// isLockEnabled false.
		click(settings, R.id.setting_toggel_button_lockscreen);
		click(settings, R.id.settings_button_save);

		// The leading space is trimmed and the first letter capitalized before the name is stored.
		assertEquals("Ann lee", prefs.getString("userNamePref", null));
		assertEquals("Help me", prefs.getString("sosMessagePref", null));
		assertEquals("80", prefs.getString("weightUnit", null));
		// Weight spinner position 1 is stored as the pound unit's text, and the number is stored
		// separately under weightUnit.
		assertEquals(app.getString(R.string.weight_unit_pound), prefs.getString("weightUnitValue", null));
		assertFalse(prefs.getBoolean("isLockEnabled", true));
		// appInstallPref becomes 1 on the first save, and the second visit below can then use the
		// back button.
		assertEquals(1, prefs.getInt("appInstallPref", 0));
		assertEquals(app.getString(R.string.toast_info_saved), ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// The next visit shows what was saved and may go back.
		settings = open();
		assertEquals("France", ((Spinner) settings.findViewById(R.id.setting_nationality_value)).getSelectedItem());
		assertEquals(1, ((Spinner) settings.findViewById(R.id.setting_spinner_weight)).getSelectedItemPosition());
		assertFalse(((ToggleButton) settings.findViewById(R.id.setting_toggel_button_lockscreen)).isChecked());
		click(settings, R.id.settings_button_save);
		// Saving again without touching the toggle keeps the stored off state.
		assertFalse(prefs.getBoolean("isLockEnabled", true));
		click(settings, R.id.activity_nav_back_button);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void saveRefusesAnEmptyNameOrSosMessage() throws Exception {
		SettingActivity settings = open();
		click(settings, R.id.settings_button_save);
		assertEquals(app.getString(R.string.dialog_msg_settings_name),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(settings, R.id.setting_edittext_username_value, "ann");
		click(settings, R.id.settings_button_save);
		assertEquals(app.getString(R.string.dialog_msg_settings_sos),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing is written when a check fails.
		assertFalse(prefs.contains("userNamePref"));
		assertFalse(settings.isFinishing());
	}

	private static void pickDate(SettingActivity settings, int year, int month, int day) {
		click(settings, R.id.settings_date_picker);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 4 is May.
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dateOfBirthRefusesAFutureDate() throws Exception {
		SettingActivity settings = open();
		// January 1 of next year is always after today, whatever the current date.
		pickDate(settings, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals(app.getString(R.string.dialog_msg_dob_larger),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pickDate(settings, 1980, 4, 17);
		// The date is shown as day/month/year with a two-digit day and month.
		assertEquals("17/05/1980", ((EditText) settings.findViewById(R.id.setting_edit_text_dob)).getText().toString());
		type(settings, R.id.setting_edittext_username_value, "ann");
		type(settings, R.id.setting_edittext_sos_message, "Help");
		click(settings, R.id.settings_button_save);
		Calendar dob = Calendar.getInstance();
		// dobPref holds the date as epoch milliseconds in text form. The "0" default would parse
		// to the epoch itself.
		dob.setTimeInMillis(Long.parseLong(prefs.getString("dobPref", "0")));
		assertEquals(1980, dob.get(Calendar.YEAR));
		assertEquals(4, dob.get(Calendar.MONTH));
		assertEquals(17, dob.get(Calendar.DATE));
	}

	/** The phone's media store: one image, row 7. */
	public static class MediaProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION });
			// The single row's id 7 matches both the id insert returns and the URI the gallery
			// result carries.
			cursor.addRow(new Object[] { 7, "/sdcard/DCIM/7.png", 0 });
			return cursor;
		}
		/**
		 * Returning the row's id makes a camera capture URI point at the same row that query
		 * returns.
		 */
		public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 7); }
		public String getType(Uri uri) { return "image/png"; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static Bitmap photo(SettingActivity settings) {
		// This throws ClassCastException if the image view holds anything other than a
		// BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.myprofile_profileimage)).getDrawable()).getBitmap();
	}

	@Test
	public void photoFromCameraOrGalleryIsStoredAndCanBeDeleted() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// Thumbnails come from this 40 by 30 stub. The camera path below shows it 30 wide and the
		// gallery path 40 wide, so the width tells which path produced the image.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		SettingActivity settings = open();
		type(settings, R.id.setting_edittext_username_value, "ann");
		type(settings, R.id.setting_edittext_sos_message, "Help");
		click(settings, R.id.myprofile_profileimage);
		click(settings, R.id.takePickFromCamera);
		Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera result carries no data intent.
		shadowOf(settings).receiveResult(camera, SettingActivity.RESULT_OK, null);
		assertEquals(30, photo(settings).getWidth());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.deletePick).getVisibility());
		click(settings, R.id.settings_button_save);
		// A non-empty userImage shows the photo was stored with the save.
		assertTrue(prefs.getString("userImage", "").length() > 0);

		settings = open();
		assertEquals(30, photo(settings).getWidth());
		click(settings, R.id.takePickFromGallery);
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, SettingActivity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));
		// The gallery image loads off the main thread. The loop polls up to 200 times at 50 ms
		// each, 10 seconds in all, until the width reaches 40.
		for (int i = 0; i < 200 && photo(settings).getWidth() != 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(40, photo(settings).getWidth());

		click(settings, R.id.deletePick);
		click(settings, R.id.settings_button_save);
		// Deleting the photo and saving stores an empty string rather than removing the key.
		assertEquals("", prefs.getString("userImage", null));
	}

	@Test
	public void languageFromTheMenuComesBackInHomeAndTheCountryList() throws Exception {
		// Marks the first save as done, so Settings opens as a later visit.
		prefs.edit().putInt("appInstallPref", 1).commit();
		ActivityController<SettingActivity> controller = open(new Intent(app, SettingActivity.class));
		SettingActivity settings = controller.get();
		controller.windowFocusChanged(true);
		click(settings, R.id.activity_nav_right_button);
		// The menu opens as a popup window, so its language item is found through the
		// application's latest popup.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_up_select_language).performClick();
		AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
		// Item 6 of the language list is stored as localePos 6 and locale "fr".
		shadowOf(languages).clickOnItem(6);
		languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, prefs.getInt("localePos", 0));
		assertEquals("fr", prefs.getString("locale", null));
		assertTrue(settings.isFinishing());

		Intent home = shadowOf(settings).getNextStartedActivity();
		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertEquals("fr", homeActivity.getResources().getConfiguration().locale.getLanguage());
		homeActivity.findViewById(R.id.home_button_setting).performClick();
		// This Settings intent comes from Home's own button, and the country list it shows now
		// uses French names.
		settings = open(shadowOf(homeActivity).getNextStartedActivity()).get();
		List<String> names = items((Spinner) settings.findViewById(R.id.setting_nationality_value));
		assertTrue(names.contains("Allemagne"));
		assertFalse(names.contains("Germany"));
	}

	@Test
	public void facebookShareNeedsANetwork() throws Exception {
		SettingActivity settings = open();
		click(settings, R.id.setting_button_fb_share);
		assertEquals(ShareFBActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// With no active network, the button shows the dialog and starts nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(settings, R.id.setting_button_fb_share);
		assertEquals(app.getString(R.string.dialog_message_network_not_avail),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
