/*
 * Stores and reads rows of the Contact table through the mDb handle that BaseDbAdapter.open()
 * sets, so open() must be called before any method here. Writes take the relation and three phone
 * numbers as strings. Updates and single deletes pick a row by its contactId primary key. Reads
 * return Cursors over the whole row.
 */
package com.gallarel.emergency.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class ContactDBAdapter extends BaseDbAdapter {

	public static final String COLUMN_CONTACT_RETATION = "relation";
	public static final String COLUMN_CONTACT_MOBILE = "contactMobile";
	public static final String COLUMN_CONTACT_OFFICE = "contactOffice";
	public static final String COLUMN_CONTACT_HOME = "contactHome";
	public static final String COLUMN_CONTACT_F_NAME = "contactFirstName";
	public static final String COLUMN_CONTACT_ID = "contactId";
	public static final String COLUMN_CONTACT_TYPE = "type";
	public static final String COLUMN_ALIAS_CONTACT_NAME = "lastNameAlias";

	protected static final String TABLE_CONTACT = "Contact";

	public ContactDBAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * @return a long containing a primary key(contactId) of inserted contact 
	 */
	public long create(String home, String mobile, String officeNumber, String relation) {
		ContentValues args = new ContentValues();
		args.put(ContactDBAdapter.COLUMN_CONTACT_RETATION, relation);
		args.put(ContactDBAdapter.COLUMN_CONTACT_MOBILE, mobile);
		args.put(ContactDBAdapter.COLUMN_CONTACT_OFFICE, officeNumber);
		args.put(ContactDBAdapter.COLUMN_CONTACT_HOME, home);

		// Returns the autoincremented contactId of the new row, or -1 if SQLite rejects the
		// insert.
		return mDb.insert(TABLE_CONTACT, null, args);
	}

	/**
	 * @return 1 if updated contact or 0 if failed to update the contact
	 */
	public long updateContact(int contactId, String home, String mobile, String officeNumber, String relation) {
		ContentValues args = new ContentValues();
		args.put(ContactDBAdapter.COLUMN_CONTACT_RETATION, relation);
		args.put(ContactDBAdapter.COLUMN_CONTACT_MOBILE, mobile);
		args.put(ContactDBAdapter.COLUMN_CONTACT_OFFICE, officeNumber);
		args.put(ContactDBAdapter.COLUMN_CONTACT_HOME, home);

		// contactId is bound as a query argument rather than written into the clause. A null
		// string argument stores NULL and clears that column.
		return mDb.update(TABLE_CONTACT, args, COLUMN_CONTACT_ID + " = ? ", new String[]{String.valueOf(contactId)});
	}

	public boolean deleteAllContacts() {
		// A null where clause deletes every row. The result is false when the table was already
		// empty, so false does not mean an error here.
		return mDb.delete(TABLE_CONTACT, null, null) > 0;
	}

	/**
	 * @return a {@code true} if contact for contactId is deleted or {@code false} if failed to delete contact.
	 */
	public boolean deleteContact(int contactId) {
		return mDb.delete(TABLE_CONTACT, COLUMN_CONTACT_ID + " = ? ", new String[]{String.valueOf(contactId)}) > 0;
	}

	/**
	 * @return a Cursor with all the contact in contact database
	 */
	public Cursor fetchAll() {
		// No ORDER BY is given, so rows come back in whatever order SQLite scans them.
		return mDb.query(TABLE_CONTACT, null, null, null, null, null, null);        	        
	}

	public Cursor fetchMobileContacts() {
		// Rows whose contactMobile is NULL are left out too, because NULL <> '' does not evaluate
		// to true in SQL.
		return mDb.query(true, TABLE_CONTACT, null, COLUMN_CONTACT_MOBILE + " <> ? ", new String[]{""}, null, null, null, null);
	}

	public Cursor fetch(long rowId) throws SQLException {
		// rowId is written into the clause as a number. The cursor is moved to its first row so
		// columns can be read at once; for an unknown rowId it is empty and moveToFirst returns
		// false.
		Cursor mCursor =
			mDb.query(true, TABLE_CONTACT, null, COLUMN_CONTACT_ID + "=" + rowId, null, null,
					null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor groupByContact() {
		Cursor mCursor =
			mDb.rawQuery("Select * from " + TABLE_CONTACT + " GROUP BY " + COLUMN_CONTACT_ID, null);
		return mCursor;
	}
}
