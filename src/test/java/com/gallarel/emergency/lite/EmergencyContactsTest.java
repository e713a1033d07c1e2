/*
 * Drives the emergency contacts screens under Robolectric, starting from Home's contacts tile: the
 * list of stored contacts with the phone's position, the add/edit form, and the single-contact
 * view. Contacts are seeded with SOSTest.addContact and read back from ContactDBAdapter by id, so
 * each check sees what the screens wrote. Screens are chained through the Intent each tap starts,
 * using next and openFromHome from EmergencyServicesActivityTest. Its PhoneGeocoder shadow and
 * resetLocation supply and clear the position and geocoded address. The "lockCheck" shared
 * preference is switched on to show that adding and editing are refused while it is set.
 */
package com.gallarel.emergency.lite;

import static com.gallarel.emergency.lite.EmergencyServicesActivityTest.givenPosition;
import static com.gallarel.emergency.lite.EmergencyServicesActivityTest.next;
import static com.gallarel.emergency.lite.EmergencyServicesActivityTest.openFromHome;
import static com.gallarel.emergency.lite.EmergencyServicesActivityTest.waitFor;
import static com.gallarel.emergency.lite.SOSTest.addContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarel.emergency.database.ContactDBAdapter;
import com.gallarel.emergency.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Emergency contacts: the list, adding and editing, and one contact's calls, text and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmergencyServicesActivityTest.PhoneGeocoder.class)
public class EmergencyContactsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Clears the static location listener and geocoder answer left by an earlier test, so the
		// position shown comes only from what this test sets.
		EmergencyServicesActivityTest.resetLocation();
	}

	/**
	 * Looks the view up from the window's decor view and casts it to TextView; a view of another
	 * type throws ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly; no key or focus events are sent, so only what the screen reads on
	 * save is exercised.
	 */
	private static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/**
	 * Message of the most recently shown AlertDialog, so it must be read right after the tap that
	 * should show it.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Reads one column of the contact row with the given id and returns null when no row has that
	 * id, which is how the delete test sees a removed contact; cursor and database are closed
	 * before returning.
	 */
	private static String column(int contactId, String name) {
		ContactDBAdapter db = new ContactDBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor cursor = db.fetch(contactId);
		String value = cursor.getCount() == 0 ? null : cursor.getString(cursor.getColumnIndexOrThrow(name));
		cursor.close();
		db.close();
		return value;
	}

	private EmergencyContactsActivity openList() {
		return openFromHome(R.id.home_button_emerg_contacts, EmergencyContactsActivity.class);
	}

	@Test
	public void listShowsEachContactThePositionAndItsAddress() throws Exception {
		// addContact takes home, mobile and office numbers, then the relation, as the call and SMS
		// test's expectations show, so each contact here has a single number in a different slot.
		addContact("", "0611", "", "Mother");
		addContact("0122", "", "", "Brother");
		addContact("", "", "0133", "Friend");
		// Set before Home opens, so the fix and address are in place when Home and the list first
		// read the position.
		givenPosition(app, 48.8566, 2.3522, "FR", "1 Rue de Rivoli, 75001 Paris");
		final EmergencyContactsActivity list = openList();

		LinearLayout rows = (LinearLayout) list.findViewById(R.id.emerg_contact_linaer_container);
		// One row per stored contact, in the order added, so index 1 is Brother.
		assertEquals(3, rows.getChildCount());
		View second = rows.getChildAt(1);
		// Rows are labelled by their 1-based position and show the relation in the distance field.
		assertEquals("Emergency contact 2", text(second, R.id.hospital_textview_name));
		assertEquals("Brother", text(second, R.id.hospital_textview_distance));
		// With contacts present the add button is hidden and sharing is shown; the empty-list test
		// sees sharing gone.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.activity_nav_right_button).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.setting_button_server_share).getVisibility());
		// Degrees, minutes and seconds of the fix: 0.8566 × 60 = 51.396 gives 51', and 0.396 × 60
		// = 23.76"; for longitude 0.3522 × 60 = 21.132 gives 21' and 7.92".
		assertEquals("48\u00b0 51' 23.76\" N, 2\u00b0 21' 7.92\" E",
				text(list, R.id.emerg_contact_user_lcoation));
		// The address comes from the geocoder after the coordinates, so the test polls until it
		// lands.
		waitFor(() -> text(list, R.id.emerg_contact_user_lcoation_address).length() > 0);
		assertEquals("My location: 1 Rue de Rivoli, 75001 Paris",
				text(list, R.id.emerg_contact_user_lcoation_address));

		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(-33.5);
		moved.setLongitude(-70.25);
		// Pushes a new fix to the registered listeners, and idling lets the list redraw; 33.5° S
		// is 33° 30' and 70.25° W is 70° 15' (0.25 × 60).
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("33\u00b0 30' 0.00\" S, 70\u00b0 15' 0.00\" W",
				text(list, R.id.emerg_contact_user_lcoation));

		second.performClick();
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(EmergencyContactViewActivity.class.getName(), view.getComponent().getClassName());
		// The count extra is the row's 1-based position, here 2 for the second row.
		assertEquals(2, view.getIntExtra("count", 0));
	}

	@Test
	public void addFromTheEmptyListNeedsARelationAndANumber() {
		EmergencyContactsActivity list = openList();
		// An empty list announces itself with a toast and hides sharing.
		assertEquals(app.getString(R.string.dialog_no_contacts_found), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.findViewById(R.id.setting_button_server_share).getVisibility());
		// While lockCheck is set, the add button only shows the lock-screen toast and starts
		// nothing.
		Utility.setSharedPrefBooleanData(app, "lockCheck", true);
		list.findViewById(R.id.activity_nav_right_button).performClick();
		assertEquals(app.getString(R.string.label_from_lock_screen), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		Utility.setSharedPrefBooleanData(app, "lockCheck", false);
		list.findViewById(R.id.activity_nav_right_button).performClick();
		EmergencyContactAddEdit add = next(list, EmergencyContactAddEdit.class);
		// Saving checks the relation first, then that at least one number is filled; each failure
		// shows a dialog and the form stays open.
		add.findViewById(R.id.emerg_contact_buttn_save).performClick();
		assertEquals(app.getString(R.string.dialog_message_relation), dialogMessage());
		// Padded lower-case input is stored trimmed with an initial capital, as the read below
		// shows.
		type(add, R.id.emerg_contact_edit_text_relation, " mother ");
		add.findViewById(R.id.emerg_contact_buttn_save).performClick();
		assertEquals(app.getString(R.string.dialog_message_empty_contact), dialogMessage());
		type(add, R.id.emerg_contact_edit_text_office, "0133");
		add.findViewById(R.id.emerg_contact_buttn_save).performClick();
		assertTrue(add.isFinishing());
		// The first contact in this test's empty database gets id 1.
		assertEquals("Mother", column(1, "relation"));
		assertEquals("0133", column(1, "contactOffice"));
	}

	@Test
	public void eachListButtonFillsItsFieldFromAPickedPhoneContact() {
		// Contact 7 has a mobile and a work number but no home number, so the home button has
		// nothing to fill.
		PhoneContacts.register().add("7", "Paul", "0611223344", Phone.TYPE_MOBILE)
				.add("7", "Paul", "0133445566", Phone.TYPE_WORK);
		EmergencyContactsActivity list = openList();
		list.findViewById(R.id.activity_nav_right_button).performClick();
		EmergencyContactAddEdit add = next(list, EmergencyContactAddEdit.class);
		// One picked-contact result is fed back to all three buttons.
		Intent picked = new Intent().setData(ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, 7));
		int[][] buttonAndField = {
				{ R.id.emerg_contact_button_contact_mobile_list, R.id.emerg_contact_edit_text_mobile },
				{ R.id.emerg_contact_button_contact_office_list, R.id.emerg_contact_edit_text_office },
				{ R.id.emerg_contact_button_home_contactlist, R.id.emerg_contact_edit_text_home } };
		for (int[] pair : buttonAndField) {
			add.findViewById(pair[0]).performClick();
			// Each button starts a contact pick for result, and the result goes back to the very
			// request that started it.
			Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
			shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked);
		}
		assertEquals("0611223344", text(add, R.id.emerg_contact_edit_text_mobile));
		assertEquals("0133445566", text(add, R.id.emerg_contact_edit_text_office));
		// Home stays empty and a toast says the contact has no home number.
		assertEquals("", text(add, R.id.emerg_contact_edit_text_home));
		assertEquals(app.getString(R.string.toast_msg_no_home), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Taps the first row of the list and starts the single-contact view that tap asked for.
	 */
	private EmergencyContactViewActivity openContact() {
		EmergencyContactsActivity list = openList();
		((LinearLayout) list.findViewById(R.id.emerg_contact_linaer_container)).getChildAt(0)
				.performClick();
		return next(list, EmergencyContactViewActivity.class);
	}

	/**
	 * Resource id the button's background drawable was built from, which tells the active call
	 * icon from the inactive one.
	 */
	private static int icon(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void oneContactCallsAndTextsItsNumbers() {
		addContact("", "0611", "0133", "Sister");
		EmergencyContactViewActivity contact = openContact();

		assertEquals("Sister", text(contact, R.id.emerg_contact_view_relation_value));
		// A missing number shows the inactive call icon and a present one the clickable icon.
		assertEquals(R.drawable.ic_call_inactive, icon(contact, R.id.emerg_contact_view_button_call_home));
		assertEquals(R.drawable.ic_call_click, icon(contact, R.id.emerg_contact_view_button_call_office));
		contact.findViewById(R.id.emerg_contact_view_button_call_office).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0133", call.getDataString());
		contact.findViewById(R.id.emerg_contact_view_button_sms_mobile).performClick();
		Intent sms = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:0611", sms.getDataString());
		// Calling the empty home number shows a dialog and starts no call.
		contact.findViewById(R.id.emerg_contact_view_button_call_home).performClick();
		assertEquals(app.getString(R.string.dialog_no_contacts_number_found), dialogMessage());
		assertNull(shadowOf(contact).getNextStartedActivity());
	}

	@Test
	public void oneContactIsEditedAndDeletedOnlyWhenConfirmed() {
		addContact("", "0611", "", "Sister");
		EmergencyContactViewActivity contact = openContact();
		// Editing is refused from the lock screen just as adding is.
		Utility.setSharedPrefBooleanData(app, "lockCheck", true);
		contact.findViewById(R.id.activity_nav_right_button).performClick();
		assertEquals(app.getString(R.string.label_from_lock_screen), ShadowToast.getTextOfLatestToast());
		Utility.setSharedPrefBooleanData(app, "lockCheck", false);
		contact.findViewById(R.id.activity_nav_right_button).performClick();
		EmergencyContactAddEdit edit = next(contact, EmergencyContactAddEdit.class);
		// The form opens filled with the stored contact.
		assertEquals("0611", text(edit, R.id.emerg_contact_edit_text_mobile));
		assertEquals("Sister", text(edit, R.id.emerg_contact_edit_text_relation));
		type(edit, R.id.emerg_contact_edit_text_mobile, "0699");
		edit.findViewById(R.id.emerg_contact_buttn_save).performClick();
		// Saving finishes the form and updates the same row, id 1, in place.
		assertTrue(edit.isFinishing());
		assertEquals("0699", column(1, "contactMobile"));

		contact.findViewById(R.id.emerg_contact_view_button_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_confirm_deletion_of_contact), dialogMessage());
		// Cancel keeps both the contact and the screen; idling the main looper lets the dialog's
		// click work run before the checks.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(contact.isFinishing());
		assertEquals("Sister", column(1, "relation"));
		contact.findViewById(R.id.emerg_contact_view_button_delete).performClick();
		// Confirming deletes the row and closes the view.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(contact.isFinishing());
		assertNull(column(1, "relation"));
	}
}
