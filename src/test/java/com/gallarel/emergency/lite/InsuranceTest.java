/*
 * Checks the insurance screens along the path a user takes. The view screen's right nav button
 * starts the edit screen. The edit screen writes shared preferences and finishes. Pausing and
 * resuming the view makes it show the saved values. A true lockCheck preference makes the view
 * refuse to open the editor.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gallarel.emergency.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Insurance: the view screen and its edit screen. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

	/**
	 * The test application; preferences written through it are the ones the activities read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Taps the right nav button and builds the edit screen from the intent it started. If nothing
	 * was started, the intent is null and building fails.
	 */
	private InsuranceEditActivity edit(ActivityController<InsuranceViewActivity> view) {
		view.get().findViewById(R.id.activity_nav_right_button).performClick();
		return Robolectric.buildActivity(InsuranceEditActivity.class,
				shadowOf(view.get()).getNextStartedActivity()).setup().get();
	}

	@Test
	public void editSavesWhatTheViewShowsAndCalls() {
		ActivityController<InsuranceViewActivity> view = Robolectric.buildActivity(InsuranceViewActivity.class).setup();
		InsuranceEditActivity form = edit(view);
		// The inputs show the save rules. The company is trimmed and its first letter capitalised.
		// The policy number is upper-cased. Contact numbers are trimmed. The TPA name is kept as
		// typed.
		type(form, R.id.insurance_edittext_company_value, " acme health ");
		type(form, R.id.insurance_edittext_company_contact_value, "1800111");
		type(form, R.id.insurance_edittext_number_value, "ab-12");
		type(form, R.id.insurance_edittext_tpa_value, "Medi Assist");
		type(form, R.id.insurance_edittext_tpa_contact_value, " 1800222 ");
		form.findViewById(R.id.insurance_button_save).performClick();
		// Saving finishes the edit screen and shows the saved toast.
		assertTrue(form.isFinishing());
		assertEquals(context.getString(R.string.toast_saved), ShadowToast.getTextOfLatestToast());

		// The view screen was built before the save, so pause and resume are needed before it
		// shows the new values.
		view.pause().resume();
		InsuranceViewActivity screen = view.get();
		assertEquals("Acme health", text(screen, R.id.insurance_textview_company_value));
		assertEquals("1800111", text(screen, R.id.insurance_textview_company_contact_value));
		assertEquals("AB-12", text(screen, R.id.insurance_textview_policy_number_value));
		assertEquals("Medi Assist", text(screen, R.id.insurance_textview_tpa_value));
		assertEquals("1800222", text(screen, R.id.insurance_textview_tpa_contact_value));
		// Tapping a contact number starts ACTION_CALL with a tel: URI built from the stored,
		// trimmed number.
		screen.findViewById(R.id.insurance_textview_company_contact_value).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1800111", call.getDataString());
		screen.findViewById(R.id.insurance_textview_tpa_contact_value).performClick();
		assertEquals("tel:1800222", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void clearEmptiesEveryFieldAndLockRefusesEdit() {
		// Prefills the company and policy keys, so the edit form opens with values already in its
		// fields.
		Utility.setSharedPreStringData(context, "Insurancecompany", "Acme");
		Utility.setSharedPreStringData(context, "Insurancepolicy", "P1");
		ActivityController<InsuranceViewActivity> view = Robolectric.buildActivity(InsuranceViewActivity.class).setup();
		InsuranceEditActivity form = edit(view);
		assertEquals("Acme", text(form, R.id.insurance_edittext_company_value));
		// Delete clears the stored fields and finishes; the empty texts after the reload confirm
		// it.
		form.findViewById(R.id.insurance_button_delete).performClick();
		assertTrue(form.isFinishing());
		view.pause().resume();
		assertEquals("", text(view.get(), R.id.insurance_textview_company_value));
		assertEquals("", text(view.get(), R.id.insurance_textview_policy_number_value));

		// With lockCheck true, the same nav button starts nothing and shows the lock-screen toast
		// instead.
		Utility.setSharedPrefBooleanData(context, "lockCheck", true);
		view.get().findViewById(R.id.activity_nav_right_button).performClick();
		assertNull(shadowOf(view.get()).getNextStartedActivity());
		assertEquals(context.getString(R.string.label_from_lock_screen), ShadowToast.getTextOfLatestToast());
	}
}
