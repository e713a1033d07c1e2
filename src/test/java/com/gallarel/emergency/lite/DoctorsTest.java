/*
 * Drives the doctors list and the add/edit form under Robolectric the way a user would. Each form
 * is opened with the exact intent the list started, then filled and saved through save. The list
 * is refreshed through list before its rows are read. The first test covers the empty state, the
 * required-field dialogs, the stored text, calling, editing and deleting. The second sets the
 * lock-screen mark and checks that the list then starts no form.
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

/** Doctors: the list and the add/edit screen, started with the intents the list sends. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The address is always " Main St ", so the tests can check that stored text is trimmed. The
	 * form is returned so a failed save can be retried on the same screen.
	 */
	private static Activity save(Activity form, String name, String contact) {
		((TextView) form.findViewById(R.id.doctor_edittext_name_value)).setText(name);
		((TextView) form.findViewById(R.id.doctor_edittext_number_value)).setText(contact);
		((TextView) form.findViewById(R.id.doctor_edittext_address_value)).setText(" Main St ");
		form.findViewById(R.id.doctor_button_save).performClick();
		return form;
	}

	private static String message() {
		// Reads the newest alert, which is how the form reports a missing field.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Activity open(Intent intent) {
		return Robolectric.buildActivity(DoctorAddEditActivity.class, intent).setup().get();
	}

	private static ListView list(ActivityController<DoctorsActivity> doctors) {
		// Pausing and resuming lets the list reload, and idling the main looper runs the work it
		// posted before the rows are read.
		doctors.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) doctors.get().findViewById(R.id.medical_history_list);
	}

	@Test
	public void addNameAndContactRequiredCallEditAndDelete() {
		ActivityController<DoctorsActivity> doctors = Robolectric.buildActivity(DoctorsActivity.class).setup();
		// With no doctors, the list is hidden and a no-data toast is shown.
		assertEquals(View.GONE, doctors.get().findViewById(R.id.medical_history_list).getVisibility());
		assertEquals(context.getString(R.string.toast_no_data), ShadowToast.getTextOfLatestToast());
		doctors.get().findViewById(R.id.activity_nav_right_button).performClick();
		// getNextStartedActivity hands over the add intent, which is reused below for a second
		// add.
		Intent add = shadowOf(doctors.get()).getNextStartedActivity();
		Activity form = save(open(add), " ", "");
		assertEquals(context.getString(R.string.dialog_no_data_in_doctor_name), message());
		save(form, "smith", " ");
		assertEquals(context.getString(R.string.dialog_no_data_in_doc_number), message());
		assertFalse(form.isFinishing());
		// Surrounding spaces do not count as a name; the saved " smith " is expected back as
		// "Smith".
		assertTrue(save(form, " smith ", "5551234").isFinishing());
		assertTrue(save(open(add), "(adams)", "5559999").isFinishing());

		// The expected order puts "(adams)", added second, above "Smith", and leaves its text
		// unchanged.
		ListView list = list(doctors);
		assertEquals("(adams)", text(list.getChildAt(0), R.id.doctor_name_value));
		View row = list.getChildAt(1);
		assertEquals("Smith", text(row, R.id.doctor_name_value));
		assertEquals("5551234", text(row, R.id.doctor_contact_value));
		assertEquals("Main St", text(row, R.id.doctor_address_value));
		row.findViewById(R.id.doctor_contact_value).performClick();
		Intent call = shadowOf(doctors.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getDataString());

		// Clicking row 1 opens the form in edit mode for Smith; the edited name "smith jr" is
		// expected back unchanged.
		list.performItemClick(row, 1, 0);
		Intent edit = shadowOf(doctors.get()).getNextStartedActivity();
		save(open(edit), "smith jr", "5551234");
		assertEquals("smith jr", text(list(doctors).getChildAt(1), R.id.doctor_name_value));
		form = open(edit);
		assertEquals("smith jr", text(form.getWindow().getDecorView(), R.id.doctor_edittext_name_value));
		form.findViewById(R.id.doctor_button_delete).performClick();
		assertEquals(context.getString(R.string.toast_deleted), ShadowToast.getTextOfLatestToast());
		// After the delete, one doctor remains.
		assertEquals(1, list(doctors).getAdapter().getCount());
	}

	@Test
	public void lockRefusesAddAndEdit() {
		save(open(new Intent(context, DoctorAddEditActivity.class).putExtra("key", "Add")), "Lee", "555");
		Utility.setSharedPrefBooleanData(context, "lockCheck", true);
		ActivityController<DoctorsActivity> doctors = Robolectric.buildActivity(DoctorsActivity.class).setup();
		ListView list = list(doctors);
		// With lockCheck true, neither the row click nor the add button starts a form, and the
		// lock-screen toast is shown.
		list.performItemClick(list.getChildAt(0), 0, 0);
		doctors.get().findViewById(R.id.activity_nav_right_button).performClick();
		assertNull(shadowOf(doctors.get()).getNextStartedActivity());
		assertEquals(context.getString(R.string.label_from_lock_screen), ShadowToast.getTextOfLatestToast());
	}
}
