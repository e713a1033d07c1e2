/*
 * Tests the favourites list: picking a phone contact stores each of its numbers as a row, the call
 * and SMS toggles and delete change those rows, and opening the screen brings stored rows up to
 * date with the phone's contacts. Phone contacts come from PhoneContacts, registered afresh before
 * each test. Rows are read back from FavouriteContactsDBAdaper through stored, so the checks see
 * the database rather than the screen. stored sorts its lines, so expected lists are in string
 * order, not insertion order.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.gallarel.emergency.database.FavouriteContactsDBAdaper;
import com.gallarel.emergency.view.adapters.CustomBaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PhoneContacts phone;

	@Before
	public void setUp() {
		phone = PhoneContacts.register();
	}

	/** Stored favourites as "contactId name number call sms" lines, ordered. */
	static List<String> stored() {
		FavouriteContactsDBAdaper db = new FavouriteContactsDBAdaper(RuntimeEnvironment.getApplication());
		db.open();
		Cursor cursor = db.fetchAll();
		List<String> rows = new ArrayList<String>();
		// Columns are read by position: id, name, number, then the call and SMS flags as ints.
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " "
					+ cursor.getInt(3) + " " + cursor.getInt(4));
		}
		cursor.close();
		db.close();
		java.util.Collections.sort(rows);
		return rows;
	}

	static void store(String id, String name, String number, int call, int sms) {
		FavouriteContactsDBAdaper db = new FavouriteContactsDBAdaper(RuntimeEnvironment.getApplication());
		db.open();
		// The flags go to create as sms then call; stored reads them back as call then sms, so
		// store(..., 1, 0) comes back as "... 1 0".
		db.create(id, name, sms, call, number);
		db.close();
	}

	private FavoriteListActivity open() {
		FavoriteListActivity activity = Robolectric.buildActivity(FavoriteListActivity.class,
				new Intent(app, FavoriteListActivity.class)).setup().get();
		// Idles the main looper so anything posted during setup has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static CustomBaseAdapter.ViewHolderFacContacts row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.fav_list_contacts);
		shadowOf(Looper.getMainLooper()).idle();
		// Each row view carries its ViewHolder as its tag; getChildAt counts only rows laid out on
		// screen.
		return (CustomBaseAdapter.ViewHolderFacContacts) list.getChildAt(position).getTag();
	}

	@Test
	public void addPicksAPhoneContactAndItsTogglesEditAndDeleteWork() {
		phone.add("7", "Anna", "555-123-4567").add("7", "Anna", "(555) 765-4321");
		FavoriteListActivity activity = open();
		// An empty store hides the list.
		assertEquals(View.GONE, activity.findViewById(R.id.fav_list_contacts).getVisibility());

		activity.findViewById(R.id.fav_button_add).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// Both numbers of contact 7 become rows, digits only, with both flags off.
		assertEquals("[7 Anna 5551234567 0 0, 7 Anna 5557654321 0 0]", stored().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fav_list_contacts).getVisibility());
		CustomBaseAdapter.ViewHolderFacContacts anna = row(activity, 0);
		assertEquals("Anna", anna.name.getText().toString());

		anna.phone.performClick();
		// One toggle on the row switches the flag on every stored number of that contact.
		assertEquals("[7 Anna 5551234567 1 0, 7 Anna 5557654321 1 0]", stored().toString());
		row(activity, 0).sms.performClick();
		// The second phone tap switches calls back off, leaving call 0 and sms 1.
		row(activity, 0).phone.performClick();
		assertEquals("[7 Anna 5551234567 0 1, 7 Anna 5557654321 0 1]", stored().toString());

		Button edit = (Button) activity.findViewById(R.id.fav_button_edit);
		edit.performClick();
		// Edit mode flips the label to Done and shows each row's delete button; a second tap hides
		// it again.
		assertEquals(app.getString(R.string.label_done), edit.getText().toString());
		assertEquals(View.VISIBLE, row(activity, 0).delete.getVisibility());
		edit.performClick();
		assertEquals(app.getString(R.string.label_edit), edit.getText().toString());
		assertEquals(View.INVISIBLE, row(activity, 0).delete.getVisibility());

		edit.performClick();
		row(activity, 0).delete.performClick();
		// Deleting the row removes every number of the contact, and the now-empty list is hidden.
		assertTrue(stored().isEmpty());
		assertEquals(View.GONE, activity.findViewById(R.id.fav_list_contacts).getVisibility());
	}

	@Test
	public void openingRefreshesStoredContactsFromThePhoneKeepingTheirFlags() {
		store("7", "Ann", "5551234567", 1, 0);
		store("8", "Bob", "5550000000", 0, 1);
		phone.add("7", "Anna Smith", "555 123 4567").add("7", "Anna Smith", "555 111 2222");
		FavoriteListActivity activity = open();
		// Contact 7 takes the phone's current name and both its numbers, the new number keeping
		// the stored call flag; Bob, absent from the phone, is kept as stored.
		assertEquals("[7 Anna Smith 5551112222 1 0, 7 Anna Smith 5551234567 1 0, 8 Bob 5550000000 0 1]",
				stored().toString());
		// The list shows one row per contact, not per number: three stored rows give two list
		// rows.
		assertEquals("Anna Smith", row(activity, 0).name.getText().toString());
		assertEquals("Bob", row(activity, 1).name.getText().toString());
	}
}
