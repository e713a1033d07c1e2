/*
 * Fakes the platform contacts provider for tests. A test calls register to install it under the
 * contacts authority, then add to collect rows, and query answers from those rows. A phone query
 * returns the rows of one contact id (and type, if asked), while a lookup query returns the rows
 * whose number matches the URI's last segment, with lookup columns. Calls that write through the
 * resolver change nothing.
 */
package com.gallarel.emergency.lite;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

/**
 * The phone's contacts, as a test registers them: one row per number, answering phone queries
 * (by contact id, and type when asked) and phone lookups by number.
 */
public class PhoneContacts extends ContentProvider {

	/**
	 * Each row is {contact id, name, number, type as text}. query reads rows by these positions,
	 * so add must keep this order.
	 */
	private final List<String[]> rows = new ArrayList<String[]>();

	public static PhoneContacts register() {
		// Because the provider is installed under ContactsContract.AUTHORITY, the app's queries to
		// contacts URIs reach this instance.
		return Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	public PhoneContacts add(String contactId, String name, String number) {
		return add(contactId, name, number, Phone.TYPE_MOBILE);
	}

	public PhoneContacts add(String contactId, String name, String number, int type) {
		rows.add(new String[] { contactId, name, number, String.valueOf(type) });
		return this;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args,
			String sortOrder) {
		// A URI whose first path segment is not "phone_lookup" is answered as a phone query.
		boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
		MatrixCursor cursor = new MatrixCursor(lookup
				? new String[] { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME }
				: new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE });
		for (String[] row : rows) {
			// Phone queries ignore the selection text and use only the argument positions. args
			// {"4"} returns contact 4's rows of any type, and args {"4", "2"} returns only those
			// stored with type 2 (mobile). Null args return every row.
			if (lookup ? PhoneNumberUtils.compare(row[2], uri.getLastPathSegment())
					: args == null || (args[0].equals(row[0]) && (args.length < 2 || args[1].equals(row[3])))) {
				cursor.addRow(lookup ? new Object[] { row[0], row[2], row[1] } : row);
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
