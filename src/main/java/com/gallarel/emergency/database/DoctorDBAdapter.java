package com.gallarel.emergency.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * Adapter for tableDoctor; the database must be opened through open() before use.
 */
public class DoctorDBAdapter extends BaseDbAdapter {

	public static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_CONTACT_MOBILE = "contactMobile";
	public static final String COLUMN_DOCTOR_NAME = "doctorFirstName";
	public static final String COLUMN_DOCTOR_ID = "doctorId";

	protected static final String TABLE_DOCTOR = "tableDoctor";

	public DoctorDBAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * @return a long containing a primary key(doctorId) of inserted doctor 
	 */
	public long create(String name, String address, String contactNumber) {
		ContentValues args = new ContentValues();
		args.put(DoctorDBAdapter.COLUMN_CONTACT_MOBILE, contactNumber);
		args.put(DoctorDBAdapter.COLUMN_DOCTOR_NAME, name);
		args.put(DoctorDBAdapter.COLUMN_ADDRESS, address);

		return mDb.insert(TABLE_DOCTOR, null, args);
	}

	/**
	 * @return 1 if updated doctor or 0 if failed to update the doctor
	 */
	public long updateContact(int doctorId, String name, String address, String contactNumber) {
		ContentValues args = new ContentValues();
		args.put(DoctorDBAdapter.COLUMN_CONTACT_MOBILE, contactNumber);
		args.put(DoctorDBAdapter.COLUMN_DOCTOR_NAME, name);
		args.put(DoctorDBAdapter.COLUMN_ADDRESS, address);

		return mDb.update(TABLE_DOCTOR, args, COLUMN_DOCTOR_ID + " = ? ", new String[]{String.valueOf(doctorId)});
	}

	public boolean deleteAllDoctors() {
		// Returns false when there were no doctors to delete.
		return mDb.delete(TABLE_DOCTOR, null, null) > 0;
	}

	/**
	 * @return a {@code true} if doctor for doctorId is deleted or {@code false} if failed to delete doctor.
	 */
	public boolean deleteDocotr(int doctorId) {
		return mDb.delete(TABLE_DOCTOR, COLUMN_DOCTOR_ID + " = ? ", new String[]{String.valueOf(doctorId)}) > 0;
	}

	/**
	 * @return a Cursor with all the doctors, ordered by name
	 */
	public Cursor fetchAll() {
		// Sorted by doctorFirstName using SQLite's default binary collation, so upper case sorts
		// before lower case.
		return mDb.query(TABLE_DOCTOR, null, null, null, null, null, COLUMN_DOCTOR_NAME);        	        
	}

	public Cursor fetch(long rowId) throws SQLException {
		// Unlike ContactDBAdapter.fetch, the cursor is not moved to its first row here; callers
		// must call moveToFirst themselves.
		return mDb.query(true, TABLE_DOCTOR, null, COLUMN_DOCTOR_ID + "=" + rowId, null, null, null, null, null);

	}
}
