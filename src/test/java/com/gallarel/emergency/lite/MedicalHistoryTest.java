/*
 * Tests the medical history record and its sub-screens, which read shared preferences and the
 * doctor and medication database adapters. The record shows profile data from preferences and
 * counts of doctor and medication rows. Some tiles start a view or spinner screen with an int
 * "key" that picks the section; the other tiles show the upgrade toast. Sub-screens are built by
 * start with the key the record would send. Changes show once the record is rebuilt or the view
 * screen resumed. A true lockCheck makes the edit routes tested here show the lock-screen toast.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallarel.emergency.database.CountryLocalizedList;
import com.gallarel.emergency.database.DoctorDBAdapter;
import com.gallarel.emergency.database.MedicationDBAdapter;
import com.gallarel.emergency.databean.ParseExcelData;
import com.gallarel.emergency.utils.Utility;

import org.junit.Test;
import org.kobjects.base64.Base64;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Medical history: the record screen, allergies and condition, blood group and diabetic. */
@RunWith(RobolectricTestRunner.class)
public class MedicalHistoryTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the started intent, or null when the tap started nothing; the lock and upgrade
	 * checks rely on that null.
	 */
	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Puts the section number under "key", as the record's taps do. For view screens, 1 is
	 * allergies and 2 is condition. For spinner screens, 1 is blood group and 2 is diabetic.
	 */
	private <T extends Activity> ActivityController<T> start(Class<T> screen, int key) {
		return Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("key", key)).setup();
	}

	@Test
	public void recordShowsWhatSettingsSavedAndRoutesTaps() {
		// Loads the country table from its bundled file, then stores the row id for Germany in
		// English as nationalityPref. The record can then look up the name in another language.
		ParseExcelData.parseCountryNameLOcalizedListFile(context);
		CountryLocalizedList countries = new CountryLocalizedList(context);
		countries.open();
		Cursor cursor = countries.fetchIdForCountry("Germany", "en");
		cursor.moveToFirst();
		Utility.setSharedPrefIntData(context, "nationalityPref", cursor.getInt(0));
		cursor.close();
		countries.close();
		// A 7 by 5 PNG is Base64-encoded into userImage; the width of 7 checked later shows the
		// picture was decoded.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The birth date is one day short of 30 years ago, so the 30th birthday falls tomorrow and
		// the age shown is 29.
		Calendar dob = Calendar.getInstance();
		dob.add(Calendar.YEAR, -30);
		dob.add(Calendar.DAY_OF_MONTH, 1);
		String[] prefs = {"locale", "ru", "userNamePref", "Anna", "weightUnit", "70", "weightUnitValue", "kg",
				"userImage", Base64.encode(png.toByteArray()), "dobPref", String.valueOf(dob.getTimeInMillis())};
		// Walks the array as key and value pairs, two entries at a time. The "ru" locale makes the
		// nationality appear in that language.
		for (int i = 0; i < prefs.length; i += 2) {
			Utility.setSharedPreStringData(context, prefs[i], prefs[i + 1]);
		}
		DoctorDBAdapter doctors = new DoctorDBAdapter(context);
		doctors.open();
		// Two doctor rows and one medication row are added; the record shows their counts, 2 and
		// 1.
		doctors.create("Dr A", "", "1");
		doctors.create("Dr B", "", "2");
		doctors.close();
		MedicationDBAdapter medication = new MedicationDBAdapter(context);
		medication.open();
		medication.create("Aspirin", "1", "daily");
		medication.close();

		Activity record = Robolectric.buildActivity(MedicalHistoryActivity.class,
				new Intent(context, MedicalHistoryActivity.class)).setup().get();
		assertEquals("Anna", text(record, R.id.medical_history_textview_user_name));
		ImageView photo = (ImageView) record.findViewById(R.id.view_user_profile_imageview1);
		assertEquals(7, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertEquals("29", text(record, R.id.medical_history_textview_age_value));
		assertEquals(Utility.getDateInFormatFromMilisecond(dob.getTimeInMillis()),
				text(record, R.id.medical_history_textview_dob_value));
		// The expected value is the name stored for the "ru" locale, not the English name used to
		// find the id.
		assertEquals("\u0413\u0435\u0440\u043c\u0430\u043d\u0438\u044f",
				text(record, R.id.medical_history_textview_nationality_value));
		// The weight value and its unit are joined with a space.
		assertEquals("70 kg", text(record, R.id.medical_history_textview_weight_value));
		String none = context.getString(R.string.label_none);
		// Unset blood group and allergies show label_none, unset diabetic shows label_no, and
		// vaccines show an empty string.
		assertEquals(none, text(record, R.id.medical_history_textview_blood_grp_value));
		assertEquals(context.getString(R.string.label_no), text(record, R.id.medical_history_textview_diabitic_value));
		assertEquals(none, text(record, R.id.medical_history_textview_allergies_value));
		assertEquals("2", text(record, R.id.medical_history_textview_doctor_value));
		assertEquals("1", text(record, R.id.medical_history_textview_medication_value));
		assertEquals("", text(record, R.id.medical_history_textview_vaccine_value));

		// Allergies opens the view screen and blood group opens the spinner screen, both with key
		// 1. Diabetic opens the spinner with key 2.
		Intent next = tap(record, R.id.medical_history_linear_allergies);
		assertEquals(MedicalHistoryViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("key", 0));
		next = tap(record, R.id.medical_history_linear_blood_grp);
		assertEquals(MedicalHistorySpinnerDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("key", 0));
		assertEquals(2, tap(record, R.id.medical_history_linear_diabitic).getIntExtra("key", 0));
		for (int id : new int[] {R.id.medical_history_linear_medical_condition, R.id.medical_history_linear_doctor,
				R.id.medical_history_linear_medi_insurance, R.id.medical_history_linear_medication,
				R.id.medical_history_linear_vaccine}) {
			// The toast is reset on each pass, so every one of the five tiles must show the
			// upgrade toast itself while starting nothing.
			ShadowToast.reset();
			assertNull(tap(record, id));
			assertEquals(context.getString(R.string.label_upgrade), ShadowToast.getTextOfLatestToast());
		}

		// With lockCheck true, the blood group and diabetic tiles start nothing and show the
		// lock-screen toast.
		Utility.setSharedPrefBooleanData(context, "lockCheck", true);
		assertNull(tap(record, R.id.medical_history_linear_blood_grp));
		assertNull(tap(record, R.id.medical_history_linear_diabitic));
		assertEquals(context.getString(R.string.label_from_lock_screen), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allergiesEditSavesTrimmedTextAndConditionEditRefusedWhileLocked() {
		ActivityController<MedicalHistoryViewActivity> view = start(MedicalHistoryViewActivity.class, 1);
		// Key 1 shows the allergies text, which is label_none while nothing is saved.
		assertEquals(context.getString(R.string.label_none), text(view.get(), R.id.medi_history_textview_section_value));
		Activity editor = Robolectric.buildActivity(MedicalHistoryEditActivity.class,
				tap(view.get(), R.id.activity_nav_right_button)).setup().get();
		((TextView) editor.findViewById(R.id.medi_history_edittext)).setText("  peanuts  ");
		// The two-space padding is trimmed on save. The view shows "peanuts" only after pause and
		// resume reload it.
		editor.findViewById(R.id.medi_history_button_save).performClick();
		assertTrue(editor.isFinishing());
		view.pause().resume();
		assertEquals("peanuts", text(view.get(), R.id.medi_history_textview_section_value));

		// Key 2 shows medicalCondPref. With lockCheck true, its edit button starts nothing.
		Utility.setSharedPreStringData(context, "medicalCondPref", "asthma");
		Utility.setSharedPrefBooleanData(context, "lockCheck", true);
		Activity condition = start(MedicalHistoryViewActivity.class, 2).get();
		assertEquals("asthma", text(condition, R.id.medi_history_textview_section_value));
		assertNull(tap(condition, R.id.activity_nav_right_button));
		assertEquals(context.getString(R.string.label_from_lock_screen), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spinnerShowsSavedChoiceAndStoresNewOne() {
		// Stored position 6 is "O+"; the saved position is selected when the screen opens.
		Utility.setSharedPrefIntData(context, "posBloodGroupPref", 6);
		Spinner spinner = (Spinner) start(MedicalHistorySpinnerDataActivity.class, 1).get()
				.findViewById(R.id.medi_history_spinner_data);
		assertEquals("O+", spinner.getSelectedItem());
		// The selection is stored without any save button. The blood group is chosen before the
		// diabetic screen is built, and both positions are read back afterwards.
		spinner.setSelection(4);
		spinner = (Spinner) start(MedicalHistorySpinnerDataActivity.class, 2).get()
				.findViewById(R.id.medi_history_spinner_data);
		spinner.setSelection(1);
		assertEquals(4, Utility.getSharedPrefIntData(context, "posBloodGroupPref"));
		assertEquals(1, Utility.getSharedPrefIntData(context, "posDiabeticPref"));

		Activity record = Robolectric.buildActivity(MedicalHistoryActivity.class,
				new Intent(context, MedicalHistoryActivity.class)).setup().get();
		// On a freshly built record, blood group position 4 shows "AB+" and diabetic position 1
		// shows "Yes".
		assertEquals("AB+", text(record, R.id.medical_history_textview_blood_grp_value));
		assertEquals("Yes", text(record, R.id.medical_history_textview_diabitic_value));
	}
}
