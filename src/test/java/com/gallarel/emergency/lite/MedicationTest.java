/*
 * Tests the medication list and its add/edit form. The list's nav button and row taps send
 * intents, and the tests build MedicationAddEditActivity from them. The form validates, stores the
 * entry and finishes. The list shows changes after a pause and resume makes it reload. Validation
 * errors appear one at a time as alert dialogs, read through message. A true lockCheck stops both
 * the add and edit routes.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarel.emergency.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Medications: the list and the add/edit screen, started with the intents the list sends. */
@RunWith(RobolectricTestRunner.class)
public class MedicationTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Sets all three fields and clicks save. It returns the same form, so a test can retry on it
	 * or check isFinishing.
	 */
	private static Activity save(Activity form, String name, String dosage, String frequency) {
		((TextView) form.findViewById(R.id.medication_edittext_name_value)).setText(name);
		((TextView) form.findViewById(R.id.medication_edittext_dosage_value)).setText(dosage);
		((TextView) form.findViewById(R.id.medication_edittext_frequency_value)).setText(frequency);
		form.findViewById(R.id.medication_button_save).performClick();
		return form;
	}

	/**
	 * Builds a new form on each call, so one intent can open the screen several times.
	 */
	private static Activity open(Intent intent) {
		return Robolectric.buildActivity(MedicationAddEditActivity.class, intent).setup().get();
	}

	/**
	 * Pause and resume make the list reload; idling runs queued main-thread work before the list
	 * is read.
	 */
	private static ListView list(ActivityController<MedicationActivity> medication) {
		medication.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) medication.get().findViewById(R.id.medical_history_list);
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void addEachFieldRequiredEditAndDelete() {
		ActivityController<MedicationActivity> medication = Robolectric.buildActivity(MedicationActivity.class).setup();
		medication.get().findViewById(R.id.activity_nav_right_button).performClick();
		Intent add = shadowOf(medication.get()).getNextStartedActivity();
		// Errors come one field at a time. With both name and frequency missing, the name message
		// shows first, then dosage, then frequency. The form stays open while any field is
		// missing.
		Activity form = save(open(add), "", "5 mg", " ");
		assertEquals(context.getString(R.string.dialog_no_data_in_medication), message());
		save(form, "Insulin", "", "daily");
		assertEquals(context.getString(R.string.dialog_no_data_in_dosage), message());
		save(form, "Insulin", "5 mg", "");
		assertEquals(context.getString(R.string.dialog_no_data_in_frequency), message());
		assertFalse(form.isFinishing());
		// Surrounding spaces are trimmed on save, as the row texts below show.
		assertTrue(save(form, " Insulin ", " 10 units ", " twice daily ").isFinishing());
		// Reusing the add intent on a new form adds a second entry.
		save(open(add), "Aspirin", "100 mg", "daily");

		ListView list = list(medication);
		// Insulin, saved first, sits at index 1 of the two rows.
		View row = list.getChildAt(1);
		assertEquals("Insulin", text(row, R.id.medication_row_name_value));
		assertEquals("10 units", text(row, R.id.medication_dosage_value));
		assertEquals("twice daily", text(row, R.id.medication_frequency_value));

		// A row click sends the edit intent for that entry. The same intent is reused below to
		// open the form again for delete.
		list.performItemClick(row, 1, 0);
		Intent edit = shadowOf(medication.get()).getNextStartedActivity();
		form = open(edit);
		assertEquals("10 units", text(form.getWindow().getDecorView(), R.id.medication_edittext_dosage_value));
		save(form, "Insulin", "12 units", "twice daily");
		assertEquals("12 units", text(list(medication).getChildAt(1), R.id.medication_dosage_value));
		open(edit).findViewById(R.id.medication_button_delete).performClick();
		assertEquals(context.getString(R.string.toast_deleted), ShadowToast.getTextOfLatestToast());
		// Keeps the list's private cursor from before the delete, to check that the reload closes
		// it.
		Cursor before = ReflectionHelpers.getField(medication.get(), "cursorMedication");
		assertEquals(1, list(medication).getAdapter().getCount());
		assertTrue(before.isClosed());
	}

	@Test
	public void lockRefusesAddAndEdit() {
		// The "Add" key opens the form in add mode without going through the list.
		save(open(new Intent(context, MedicationAddEditActivity.class).putExtra("key", "Add")), "Aspirin", "5 mg", "daily");
		Utility.setSharedPrefBooleanData(context, "lockCheck", true);
		ActivityController<MedicationActivity> medication = Robolectric.buildActivity(MedicationActivity.class).setup();
		ListView list = list(medication);
		// With lockCheck true, both the row click and the add button are tried.
		// getNextStartedActivity returns null only if neither started anything.
		list.performItemClick(list.getChildAt(0), 0, 0);
		medication.get().findViewById(R.id.activity_nav_right_button).performClick();
		assertNull(shadowOf(medication.get()).getNextStartedActivity());
		assertEquals(context.getString(R.string.label_from_lock_screen), ShadowToast.getTextOfLatestToast());
	}
}
