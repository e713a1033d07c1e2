/*
 * Tests this edition's silent-mode screen. Each toggle and the favourites row show the upgrade
 * toast instead of turning on, and a saved silent case is switched back off when the screen opens.
 * Help leads to a dialog whose button ends the help screen. Saved state is written into shared
 * preferences through Utility before the activity is built.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gallarel.emergency.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SilentFeatureTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private SilentFeatureActivity open() {
		return Robolectric.buildActivity(SilentFeatureActivity.class,
				new Intent(app, SilentFeatureActivity.class)).setup().get();
	}

	@Test
	public void everyToggleAndTheFavouritesRowShowTheUpgradeToast() {
		SilentFeatureActivity activity = open();
		int[] toggles = { R.id.silent_feature_selected_contact_toggel_button,
				R.id.silent_feature_all_contact_phone_toggel_button,
				R.id.silent_feature_all_contact_sms_toggel_button,
				R.id.silent_feature_any_contact_phone_toggel_button,
				R.id.silent_feature_any_contact_sms_toggel_button };
		for (int id : toggles) {
			// Resetting before each toggle ties every toast to that one click.
			ShadowToast.reset();
			ToggleButton toggle = (ToggleButton) activity.findViewById(id);
			toggle.performClick();
			// The click is refused, so the toggle stays off.
			assertFalse(toggle.isChecked());
			assertEquals(app.getString(R.string.label_upgrade), ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		activity.findViewById(R.id.silent_feature_linear_selected_contact).performClick();
		assertEquals(app.getString(R.string.label_upgrade), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedStateIsTurnedBackOffOnOpen() {
		Utility.setSharedPrefIntData(app, "silentCasePhone", 1);
		Utility.setSharedPrefIntData(app, "silentCaseSMS", 1);
		// silentCase 2 selects the all-contacts pair of toggles and 3 the any-contact pair. Phone
		// and SMS flags are both saved on, so each opening finds the pair off and shows two
		// upgrade toasts.
		for (int silentCase = 2; silentCase <= 3; silentCase++) {
			ShadowToast.reset();
			// Preferences persist between iterations, so only silentCase changes from one opening
			// to the next.
			Utility.setSharedPrefIntData(app, "silentCase", silentCase);
			SilentFeatureActivity activity = open();
			for (int id : silentCase == 2 ? new int[] { R.id.silent_feature_all_contact_phone_toggel_button,
					R.id.silent_feature_all_contact_sms_toggel_button } : new int[] {
					R.id.silent_feature_any_contact_phone_toggel_button,
					R.id.silent_feature_any_contact_sms_toggel_button }) {
				assertFalse(((ToggleButton) activity.findViewById(id)).isChecked());
			}
			assertEquals(2, ShadowToast.shownToastCount());
			assertEquals(app.getString(R.string.label_upgrade), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void helpOpensTheHelpDialogAndCloseEndsIt() {
		SilentFeatureActivity activity = open();
		activity.findViewById(R.id.silent_feature_button_help).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
		// The help screen is built from the intent the silent screen started, so its dialog shows
		// the silent-mode help.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.home_silent_mode), shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.help_silent_content),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled so the dismissal and finish triggered by the button can run.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(help.isFinishing());
	}
}
