/*
 * Exercises the vaccine screens under Robolectric by driving real clicks. The list activity's add
 * button starts the add/edit form, which is built from that intent with the helpers here. Its date
 * picker must refuse an expiry later than today and accept an earlier or current one. After each
 * save or delete, list() forces a pause and resume and then idles the main looper, so the list is
 * read only after the activity has redrawn it. The edit intent is captured once and reused, so the
 * later open and delete act on the same row.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Vaccines: the list, the add/edit screen with its date picker, and the vaccine header screen. */
@RunWith(RobolectricTestRunner.class)
public class VaccinesTest {

	/**
	 * Application context, used only to resolve the string resources that the assertions compare
	 * against.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Activity open(Intent intent) {
		// setup() runs create, start and resume, so the form's views exist and are wired before
		// the test touches them.
		return Robolectric.buildActivity(VaccineAddEditActivity.class, intent).setup().get();
	}

	private static DatePickerDialog openPicker(Activity form) {
		form.findViewById(R.id.vaccines_date_picker).performClick();
		// Clicking the expiry field is expected to show a dialog, and the most recent dialog is
		// taken to be the date picker.
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	/** Sets the date on the shown picker and presses its positive button, as a user would. */
	private static void pick(Activity form, Calendar date) {
		DatePickerDialog picker = openPicker(form);
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the button click, such as the refusal alert or the field
		// update, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(ActivityController<VaccinesActivity> vaccines) {
		// The pause and resume make the activity pass through resume again, which the test relies
		// on to show rows saved or deleted in another activity.
		vaccines.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) vaccines.get().findViewById(R.id.medical_history_list);
	}

	@Test
	public void addWithPickedExpiryRefusingLaterDatesEditAndDelete() {
		ActivityController<VaccinesActivity> vaccines = Robolectric.buildActivity(VaccinesActivity.class).setup();
		vaccines.get().findViewById(R.id.activity_nav_right_button).performClick();
		Activity form = open(shadowOf(vaccines.get()).getNextStartedActivity());
		((TextView) form.findViewById(R.id.vacinnes_edittext_name_value)).setText(" Tetanus ");
		Calendar expiry = Calendar.getInstance();
		// Tomorrow's date is one day past today, so the form must refuse it with the
		// dialog_msg_expirey_earlier alert.
		expiry.add(Calendar.DAY_OF_MONTH, 1);
		pick(form, expiry);
		assertEquals(context.getString(R.string.dialog_msg_expirey_earlier),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Tomorrow minus one year is about 364 days ago, which the form accepts.
		expiry.add(Calendar.YEAR, -1);
		pick(form, expiry);
		String shown = Utility.getDateInFormatFromMilisecond(expiry.getTimeInMillis());
		assertEquals(shown, text(form.getWindow().getDecorView(), R.id.vacinnes_edittext_expiry_value));
		form.findViewById(R.id.vacinnes_button_save).performClick();
		assertTrue(form.isFinishing());

		ListView list = list(vaccines);
		View row = list.getChildAt(0);
		// The name was typed with spaces on both sides but is listed as "Tetanus", so saving must
		// trim it.
		assertEquals("Tetanus", text(row, R.id.vac_value));
		assertEquals(shown, text(row, R.id.vac_exp_value));

		// A row click is expected to start the form with an edit intent, which is kept so the row
		// can be deleted later.
		list.performItemClick(row, 0, 0);
		Intent edit = shadowOf(vaccines.get()).getNextStartedActivity();
		form = open(edit);
		assertEquals("Tetanus", text(form.getWindow().getDecorView(), R.id.vacinnes_edittext_name_value));
		assertEquals(expiry.get(Calendar.YEAR), openPicker(form).getDatePicker().getYear());
		// Today is not later than today, so this pick is accepted and replaces the stored expiry.
		pick(form, Calendar.getInstance());
		form.findViewById(R.id.vacinnes_button_save).performClick();
		assertEquals(Utility.getDateInFormatFromMilisecond(System.currentTimeMillis()),
				text(list(vaccines).getChildAt(0), R.id.vac_exp_value));

		// A fresh form built from the same edit intent deletes that one row.
		open(edit).findViewById(R.id.vacinnes_button_delete).performClick();
		assertEquals(context.getString(R.string.toast_deleted), ShadowToast.getTextOfLatestToast());
		// With the only row gone, the list must be hidden and the no-data toast must be the latest
		// one shown.
		assertEquals(View.GONE, list(vaccines).getVisibility());
		assertEquals(context.getString(R.string.toast_no_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headerScreenShowsTheVaccineTitle() {
		Activity header = Robolectric.buildActivity(BaseHeaderActivity.class).setup().get();
		assertEquals(context.getString(R.string.label_vaccince),
				text(header.getWindow().getDecorView(), R.id.activity_nav_textview));
	}
}
