/*
 * Drives the SOS flow from Home on Robolectric. Contacts are written to the app's database, the
 * SOS dialog is opened, and the text recorded by the shadow SmsManager is checked for its
 * recipient and body. toastFor then fires the sent and delivery PendingIntents with chosen result
 * codes and reads the toast each code produces. Position comes from
 * EmergencyServicesActivityTest's shared helpers, which setUp resets before each test.
 */
package com.gallarel.emergency.lite;

import static com.gallarel.emergency.lite.EmergencyServicesActivityTest.givenPosition;
import static com.gallarel.emergency.lite.EmergencyServicesActivityTest.next;
import static com.gallarel.emergency.lite.EmergencyServicesActivityTest.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarel.emergency.database.ContactDBAdapter;
import com.gallarel.emergency.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

/** SOS: who gets the text, what it says, and the sent and delivered results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmergencyServicesActivityTest.PhoneGeocoder.class)
public class SOSTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		EmergencyServicesActivityTest.resetLocation();
		// Every expected SMS body below begins with this stored message.
		Utility.setSharedPreStringData(app, "sosMessagePref", "Help me");
	}

	/**
	 * Arguments are home, mobile, office and relation, in that order. Only contacts with a mobile
	 * number are listed in the SOS dialog, as the first and third tests check.
	 */
	static void addContact(String home, String mobile, String office, String relation) {
		ContactDBAdapter db = new ContactDBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.create(home, mobile, office, relation);
		db.close();
	}

	/** Home's SOS tile and its Send button, which opens the SOS dialog. */
	private SOSCustomDialog openSosDialog() {
		SOSActivity sos = openFromHome(R.id.home_button_sos, SOSActivity.class);
		sos.findViewById(R.id.sos_button_send_sos).performClick();
		return next(sos, SOSCustomDialog.class);
	}

	private static String relation(LinearLayout rows, int row) {
		return ((TextView) rows.getChildAt(row).findViewById(R.id.sos_dialog_textview_relation))
				.getText().toString();
	}

	/** Fires a PendingIntent of the text as the radio does, with its result code, and the toast. */
	private String toastFor(PendingIntent result, int code) throws Exception {
		// The toast state is reset first, so a null result means this result code showed no toast.
		ShadowToast.reset();
		result.send(app, code, null);
		// The PendingIntent reaches its receiver only when the main looper runs, so the looper is
		// idled before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sosTextsEachRemainingMobileTheMessageAndPosition() throws Exception {
		addContact("", "111", "", "Mother");
		addContact("222", "", "", "Brother");
		addContact("", "333", "", "Friend");
		givenPosition(app, -33.8688, 151.2093, "AU", "Sydney");
		SOSCustomDialog dialog = openSosDialog();

		LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.sos_dialog_linear_contact_list);
		// Brother has only a home number, so two of the three contacts are listed.
		assertEquals(2, rows.getChildCount());
		assertEquals("Mother", relation(rows, 0));
		assertEquals("Friend", relation(rows, 1));
		// The row's delete button (its second view) carries the row's slot as its id.
		((LinearLayout) rows.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(1, rows.getChildCount());
		// Only Mother remains after the delete, so she is the single recipient.
		dialog.findViewById(R.id.sos_dialog_button_send_sos).performClick();

		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("111", sms.getDestinationAddress());
		// The position is written in degrees, minutes and seconds. For latitude, 33.8688 is 33 deg
		// plus 0.8688 × 60 = 52.128 minutes, which gives 52' and 0.128 × 60 = 7.68", and the
		// negative sign becomes S. Longitude 151.2093 works out the same way to 151 deg 12' 33.48"
		// E.
		assertEquals("Help me\nMy location 33 deg 52' 7.68\" S, 151 deg 12' 33.48\" E",
				sms.getText());
		assertTrue(dialog.isFinishing());
		assertEquals(app.getString(R.string.toast_msg_sms_sent),
				toastFor(sms.getSentIntent(), Activity.RESULT_OK));
		assertEquals(app.getString(R.string.toast_msg_sms_deliverd),
				toastFor(sms.getDeliveryIntent(), Activity.RESULT_OK));
	}

	@Test
	public void aNumberThatCannotBeTextedIsToldAndTheOthersStillGetTheSos() {
		// This number, with its commas, is the one that cannot be texted. The contact after it is
		// still sent the SOS.
		addContact("", "5551234,,89", "", "Office");
		addContact("", "333", "", "Friend");
		SOSCustomDialog dialog = openSosDialog();
		dialog.findViewById(R.id.sos_dialog_button_send_sos).performClick();

		assertEquals("333", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
				.getDestinationAddress());
		assertEquals(app.getString(R.string.toast_msg_unidentified_error),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAContactWithAMobileSosSaysSoAndOkCloses() {
		SOSActivity sos = openFromHome(R.id.home_button_sos, SOSActivity.class);
		String noMobile = app.getString(R.string.dialog_no_contacts_mobile_found);
		sos.findViewById(R.id.sos_button_send_sos).performClick();
		assertEquals(noMobile,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A contact with only a home number still counts as none, and no other screen is started.
		addContact("222", "", "", "Brother");
		sos.findViewById(R.id.sos_button_send_sos).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(noMobile, shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(sos).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sos.isFinishing());
	}

	@Test
	public void withoutPositionTheTextIsTheMessageAndEachResultShowsItsToast() throws Exception {
		addContact("", "111", "", "Mother");
		SOSCustomDialog dialog = openSosDialog();
		dialog.findViewById(R.id.sos_dialog_button_send_sos).performClick();

		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// With no position, the body is the message followed by a trailing newline.
		assertEquals("Help me\n", sms.getText());
		PendingIntent sent = sms.getSentIntent();
		assertEquals(app.getString(R.string.toast_msg_genric_failure),
				toastFor(sent, SmsManager.RESULT_ERROR_GENERIC_FAILURE));
		assertEquals(app.getString(R.string.toast_msg_no_srvice),
				toastFor(sent, SmsManager.RESULT_ERROR_NO_SERVICE));
		// A radio-off failure has no toast of its own and shows the unidentified-error text.
		assertEquals(app.getString(R.string.toast_msg_unidentified_error),
				toastFor(sent, SmsManager.RESULT_ERROR_RADIO_OFF));
		assertEquals(app.getString(R.string.toast_msg_sms_not_delivered),
				toastFor(sms.getDeliveryIntent(), Activity.RESULT_CANCELED));
		// A delivery result of a failure code other than RESULT_CANCELED shows no toast.
		assertNull(toastFor(sms.getDeliveryIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE));
	}
}
