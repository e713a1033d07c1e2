package com.gallarel.emergency.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * CLASS makes vaccine table
 *
 */
public class VaccineDBAdapter extends BaseDbAdapter {

    public static final String COLUMN_VACCINE_NAME = "vaccineName";
    public static final String COLUMN_VACCINE_ID = "vaccineId";
    public static final String COLUMN_VACCINE_EXPIREY = "vaccineExpiry";
    /**
     * TABLE_NAME FOR THIS TABLE
     */
    protected static final String TABLE_VACCINE = "tableVaccine";

    /**
     * "CreationHelper" constructor.
     *
     * @param ctx The context.
     */
    public VaccineDBAdapter(final Context ctx) {
        super(ctx);
    }

    /**
     * this method is used to insert values to vaccine table
     *
     * @param expiryDate  the date for vaccine expiry
     * @param vaccineName inserting vaccine name to database
     * @return the row id of the inserted row
     */
    public long create(String vaccineName, long expiryDate) {
        ContentValues args = new ContentValues();
        // Expiry is stored as a long so it can be compared and sorted numerically.
        args.put(COLUMN_VACCINE_EXPIREY, expiryDate);
        args.put(COLUMN_VACCINE_NAME, vaccineName);
        // Returns the new row id, or -1 if the insert fails.
        return this.mDb.insert(TABLE_VACCINE, null, args);
    }

    /**
     * update values of the vaccine table
     *
     * @param vaccineId
     * @param vaccineName
     * @param expiryDate
     * @return the number of rows updated
     */
    public long updateVaccineData(int vaccineId, String vaccineName, long expiryDate) {
        ContentValues args = new ContentValues();
        args.put(COLUMN_VACCINE_EXPIREY, expiryDate);
        args.put(COLUMN_VACCINE_NAME, vaccineName);
        // Returns 0 when no row has this id; nothing is inserted in that case.
        return this.mDb.update(TABLE_VACCINE, args, COLUMN_VACCINE_ID + " = ? ",
                new String[]{String.valueOf(vaccineId)});
    }

    /**
     * delete all vaccines
     */
    public boolean deleteAllVacciens() {
        // Returns false when the table was already empty.
        return this.mDb.delete(TABLE_VACCINE, null, null) > 0;
    }

    /**
     * delete the vaccine
     *
     * @param vaccineId
     * @return true if any row was deleted
     */
    public boolean deleteVaccine(int vaccineId) {
        return this.mDb.delete(TABLE_VACCINE, COLUMN_VACCINE_ID + " = ? ",
                new String[]{String.valueOf(vaccineId)}) > 0;
    }

    /**
     * Select all rows from the table.
     *
     * @return Cursor over all rows.
     */
    public Cursor fetchAll() {

        // Sorted by vaccine name, not by expiry.
        return this.mDb.query(TABLE_VACCINE, null,
                null, null, null, null, COLUMN_VACCINE_NAME);
    }

    /**
     * get vaccine by id
     *
     * @param rowId
     * @return Cursor over the matching rows.
     * @throws SQLException
     */
    public Cursor fetch(long rowId) throws SQLException {
        //Request.
        return
                this.mDb.query(true, TABLE_VACCINE, null,
                        COLUMN_VACCINE_ID + "=" + rowId,
                        null, null, null, null, null);
    }
}
