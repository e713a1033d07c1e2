package com.gallarel.emergency.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Adapter for the user's own contact numbers, stored as contact id and phone number pairs.
 */
public class UserPeopleContactsDbAdapter extends BaseDbAdapter {

    /** ROW USER_CONT_ID FOR THIS TABLE */
    public static final String COLUMN_USER_CONTACT_ID = "Id";
    /** TABLE_NAME FOR THIS TABLE */
    protected static final String TABLE_USER_CONTACTS = "UserContact";

    /**
     * Both columns are written as strings even though the id looks numeric.
     */
    public static final String COLUMN_USER_CONTACT_NUMBER="usercontactNumber";
    /**
     * "CreationHelper" constructor.
     * @param ctx The context.
     */
    public UserPeopleContactsDbAdapter(final Context ctx) {
        super(ctx);
    }

    /**
     * this method is used to insert the contactId and primaryPhoneNumber
     * @param primaryPhoneNumber
     * @return the row id of the inserted row
     */
    public long create(String contactId,String primaryPhoneNumber) {
        ContentValues args = new ContentValues();
        args.put(COLUMN_USER_CONTACT_ID, contactId);
        args.put(COLUMN_USER_CONTACT_NUMBER, primaryPhoneNumber);
        // Returns the new row id, or -1 if the insert fails.
        return this.mDb.insert(TABLE_USER_CONTACTS, null, args);
    }

    /**
     * Writes the id back to its own value and changes only the number; every row with this id is
     * updated and the count is returned.
     */
    public long updateContact(String contactId, String primaryPhoneNumber) {
        ContentValues args = new ContentValues();
        // Fill it with data.
        args.put(COLUMN_USER_CONTACT_ID , contactId);
        args.put(COLUMN_USER_CONTACT_NUMBER, primaryPhoneNumber);
        return this.mDb.update(TABLE_USER_CONTACTS, args, COLUMN_USER_CONTACT_ID  + " = ? ",
                new String[] { String.valueOf(contactId) });
    }

    /**
     * Deleting the user  all  contact number
     * @return true if any row was deleted
     */
    public boolean deleteAllContacts() {
        // Returns false when the table was already empty.
        return this.mDb.delete(TABLE_USER_CONTACTS, null, null) > 0;
    }

    /**
     * this method will return all the table values
     * @return Cursor over all rows.
     */
    public Cursor fetchAll() {
        // No ordering, so rows come back in whatever order SQLite reads them.
        return this.mDb.query(TABLE_USER_CONTACTS, null,
                null, null, null, null, null);
    }
}
