/*
 * Opens a second SQLite database, in a file separate from BaseDbAdapter's, that holds the single
 * emergencyServiceNumbersWithCode table. A subclass calls open() or openReadOnly() to set mDb
 * before running queries, and close() afterwards.
 */
package com.gallarel.emergency.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbServiceAdapter {

	protected static final String TAG = "DatabaseEmergencyServiceApp";

	protected DatabaseHelper mDbHelper;
	protected SQLiteDatabase mDb;

	protected static final String DATABASE_NAME = "DatabaseEmergencyServiceApp";
	/**
	 * onUpgrade runs only when this is raised above the stored version; the table is then dropped
	 * and recreated empty.
	 */
	protected static final int DATABASE_VERSION = 1;

	protected final Context mContext;

	/**
	 * A _code column followed by the same language and number columns as emergencyServiceNumbers
	 * in BaseDbAdapter.
	 */
	protected static final String CREATE_TABLE_EMERGENCY_SERVICES_WITH_CODE = " Create table emergencyServiceNumbersWithCode ( _code TEXT, "
		+ "zh TEXT, cs TEXT, da TEXT, nl TEXT, en TEXT, "
		+ "fi TEXT, fr TEXT, de TEXT, iw TEXT, hi TEXT, "
		+ "hu TEXT, it TEXT, ja TEXT, ko TEXT, nb TEXT, "
		+ "pl TEXT, pt TEXT, ru TEXT, es TEXT, sv TEXT , "
		+ "fire TEXT, medical TEXT, police TEXT ); ";

	protected static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_EMERGENCY_SERVICES_WITH_CODE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping first lets onCreate's CREATE TABLE succeed, but every stored row is lost.
			db.execSQL("DROP TABLE IF EXISTS emergencyServiceNumbersWithCode");
			onCreate(db);
		}
	}    

	public DbServiceAdapter(Context ctx) {
		this.mContext = ctx;
	}

	public DbServiceAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * getReadableDatabase normally returns the same writable handle and falls back to read-only
	 * only when the file cannot be opened for writing.
	 */
	public DbServiceAdapter openReadOnly() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}

	public void close() {
		// Also closes mDb; close() before either open call throws NullPointerException.
		mDbHelper.close();
	}

}
