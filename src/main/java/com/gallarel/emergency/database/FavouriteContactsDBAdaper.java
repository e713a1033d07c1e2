package com.gallarel.emergency.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * Adapter for the favourite contacts table; each row keys on a contact id string and stores
 * per-contact call and sms flags plus a number. Uses the mDb handle inherited from BaseDbAdapter.
 */
public class FavouriteContactsDBAdaper extends BaseDbAdapter {

    /** ROW CONTACT_ID FOR THIS TABLE */
    public static final String COLUMN_CONTACT_ID = "contactId";
    /** ROW CONTACT_F_NAME FOR THIS TABLE */
    public static final String COLUMN_CONTACT_F_NAME = "contactFirstName";

    /**
     * Declared but never written by create or updateContact here; the contact name goes into the
     * first-name column instead.
     */
    public static final String COLUMN_ALIAS_CONTACT_NAME = "lastNameAlias";
    public static final String COLUMN_CONTACT_NUMBER = "contactNumber";
    /** ROW FAVOURITE_CALL FOR THIS TABLE */
    public static final String COLUMN_FAVOURITE_CALL = "call";
    /** ROW FAVOURITE_SMS FOR THIS TABLE */
    public static final String COLUMN_FAVOURITE_SMS = "sms";
    /** TABLE_NAME FOR THIS TABLE */
    protected static final String TABLE_FAV_CONTACT = "FavoriteContact";

    /**
     * "CreationHelper" constructor.
     * @param ctx The context.
     */
    public FavouriteContactsDBAdaper(final Context ctx) {
        super(ctx);
    }

    /**
     * Creates a new row in the database for the id and contact_name entered.
     * @param id The id to be entered.
     * @param contact_name The contact_name to be entered.
     * @return The Id commit.
     */
    public long create(final String id,
                       final String contact_name, final int favContactSms, final int favContactCall,
                       final String contactNumber) {
        // The lastNameAlias column is left out, so a new row takes its table default for it.
        ContentValues args = new ContentValues();
        // Fill it with data.
        args.put(COLUMN_CONTACT_ID, id);
        args.put(COLUMN_CONTACT_F_NAME, contact_name);
        args.put(COLUMN_FAVOURITE_CALL, favContactCall);
        args.put(COLUMN_FAVOURITE_SMS, favContactSms);
        args.put(COLUMN_CONTACT_NUMBER, contactNumber);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so callers must check
        // the result.
        return mDb.insert(TABLE_FAV_CONTACT, null, args);
    }

    /**
     * Update a row in the database for the contactId entered.
     * @param contactName The contact name to be entered.
     * @param favouriteCall The call flag to be set.
     * @return The number of rows updated.
     */
    public long updateContact( final String contactId,final String contactName,final int favouriteSms,final int favouriteCall,final String contactNumber) {
        ContentValues args = new ContentValues();
        // Fill it with data.
        args.put(COLUMN_CONTACT_F_NAME, contactName);
        args.put(COLUMN_FAVOURITE_CALL, favouriteCall);
        args.put(COLUMN_FAVOURITE_SMS, favouriteSms);
        args.put(FavouriteContactsDBAdaper.COLUMN_CONTACT_NUMBER,contactNumber);

        // Matches on contactId, which is not unique by insert; every row with that id is rewritten
        // and the count reflects all of them.
        return this.mDb.update(TABLE_FAV_CONTACT, args, COLUMN_CONTACT_ID  + " = ? ",
                new String[] { String.valueOf(contactId) });
    }

    /**
     * this method is used to delete all contacts
     */
    public boolean deleteAllContacts() {
        return this.mDb.delete(TABLE_FAV_CONTACT, null, null) > 0;
    }

    /**
     * deleting the favourite contact
     * @param rowId
     * @return true if any row was deleted
     */
    public boolean deleteContact(String rowId) {
        // Removes every row sharing this contact id, not a single row.
        return this.mDb.delete(TABLE_FAV_CONTACT, COLUMN_CONTACT_ID  + " = ? ", new String[] { rowId }) > 0;
    }

    /**
     * Select all rows from the fav table.
     * @return Cursor over all rows.
     */
    public Cursor fetchAll() {

        return this.mDb.query(TABLE_FAV_CONTACT, null,
                null, null, null, null, COLUMN_CONTACT_F_NAME);
    }
    /**
     * Select the rows of the fav table grouped by contact id.
     * @return Cursor over the grouped rows.
     */
    public Cursor getContactsGroupByContactId() {

        // GROUP BY with SELECT * lets SQLite pick one arbitrary row per contact id for the
        // non-grouped columns; ordering is by first name.
        return this.mDb.rawQuery("Select " + " *  " + " " +"from "+TABLE_FAV_CONTACT + " " + "GROUP BY " + COLUMN_CONTACT_ID + " ORDER BY "+COLUMN_CONTACT_F_NAME, null);
    }

    /**
     * Select the fav item.
     * @param rowId The row Id.
     * @return Cursor moved to the first matching row.
     * @throws SQLException
     */
    public Cursor fetch(final String rowId) throws SQLException {
        //Request.
        Cursor mCursor =
                this.mDb.query(true, TABLE_FAV_CONTACT, null,
                        COLUMN_CONTACT_ID  + "=?",
                        new String[] { String.valueOf(rowId) }, null, null, null, null);
        // Callers still need to check the moveToFirst result, since a cursor with no rows stays
        // before the first position.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Get the rows grouped by contact id.
     * @return Cursor on the rows
     */
    public Cursor groupByContact() {
        // Same grouping as getContactsGroupByContactId but without ordering, so row order is
        // unspecified.
        return this.mDb.rawQuery("Select " + " * " + "from " + TABLE_FAV_CONTACT +" GROUP BY "+ COLUMN_CONTACT_ID, null);
    }

    public Cursor getContactForNumber(String keyNumber) {
        // The leading wildcard makes this a suffix match, so "1234" also finds "+441234"; an empty
        // keyNumber matches every non-null number.
        return this.mDb.rawQuery("Select " + " * " + "from " + TABLE_FAV_CONTACT + " where " + COLUMN_CONTACT_NUMBER + " LIKE ?",
                new String[] { "%" + keyNumber });
    }

    /**
     * column_name is put into ContentValues as a column key, so it must be one of this table's
     * column names or the update fails.
     */
    public int updateRecord(String column_name, String contactId, String contactUpdateName) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(column_name,contactUpdateName);
        return  this.mDb.update(TABLE_FAV_CONTACT,initialValues, COLUMN_CONTACT_ID  + " = ?",new String[]{contactId});
    }

}
