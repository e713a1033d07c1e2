package com.gallarel.emergency.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * Adapter for the medication table; rows are keyed by medicineId, and create leaves that column to
 * the database to assign.
 */
public class MedicationDBAdapter extends BaseDbAdapter {

    /** ROW MEDICINE NAME FOR THIS TABLE */
    public static final String COLUMN_MEDICAINE_NAME = "medicineName";
    /** ROW MEDICATION DOSAGE FOR THIS TABLE */
    public static final String COLUMN_DOSAGE = "dosage";
    /** ROW MEDICATION MEDICATION_ID FOR THIS TABLE */
    public static final String COLUMN_MEDICATION_ID = "medicineId";
    /** ROW MEDICATION FREQUENCY FOR THIS TABLE */
    public static final String COLUMN_FREQUENCY = "frequency";

    /** TABLE_NAME FOR THIS TABLE */
    protected static final String TABLE_MEDICATION = "tableMedication";

    /**
     * "CreationHelper" constructor.
     *
     * @param ctx The context.
     */
    public MedicationDBAdapter(final Context ctx) {
        super(ctx);
    }

    /**
     * Creates a new row in the database for the
     * medication name, dosage and frequency entered.
     *
     * @param medicationName      The medication name entered.
     * @param dosage              The dosage entered.
     * @param frequency           The frequency entered.
     * @return The Id commited.
     */
    public long create(String medicationName, String dosage, String frequency   ) {
        ContentValues args = new ContentValues();

        args.put(COLUMN_DOSAGE, dosage);
        args.put(COLUMN_MEDICAINE_NAME, medicationName);
        args.put(COLUMN_FREQUENCY, frequency);
        // Returns the new row id, or -1 if the insert fails.
        return this.mDb.insert(TABLE_MEDICATION, null, args);
    }

    /**
     * Rewrites name, dosage and frequency for the given id; returns the number of rows changed, 0
     * when the id is absent.
     */
    public long update(int medicationId, String medicationName, String dosage, String frequency) {
        ContentValues args = new ContentValues();

        args.put(COLUMN_DOSAGE, dosage);
        args.put(COLUMN_MEDICAINE_NAME, medicationName);
        args.put(COLUMN_FREQUENCY, frequency);
        return  this.mDb.update(TABLE_MEDICATION, args, COLUMN_MEDICATION_ID  + " = ? ",
                new String[] { String.valueOf(medicationId) });
    }

    /**
     * delete all  medication details
     */
    public boolean deleteAllDoctors() {
        // Clears the whole medication table; returns false when it was already empty.
        return this.mDb.delete(TABLE_MEDICATION, null, null) > 0;
    }

    /**
     * delete the medication
     * @param medicationId
     * @return true if any row was deleted
     */
    public boolean deleteMedication(int medicationId) {
        return this.mDb.delete(TABLE_MEDICATION, COLUMN_MEDICATION_ID  + " = ? ",
                new String[] { String.valueOf(medicationId) }) > 0;
    }

    /**
     * Select all rows from the table.
     *
     * @return Cursor over all rows.
     */
    public Cursor fetchAll() {

        // Sorted by medicine name so list order is stable.
        return this.mDb.query(TABLE_MEDICATION, null,
                null, null, null, null, COLUMN_MEDICAINE_NAME);
    }

    /**
     * Select the medication item.
     * @param rowId The row Id.
     * @return Cursor over the matching rows.
     * @throws SQLException
     */
    public Cursor fetch(long rowId) throws SQLException {
        //Request.
        return
                this.mDb.query(true, TABLE_MEDICATION, null,
                        COLUMN_MEDICATION_ID  + "=" + rowId,
                        null, null, null, null, null);
    }
}
