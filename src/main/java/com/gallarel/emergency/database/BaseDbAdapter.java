/*
 * Opens the app's main SQLite database and defines the schema that the subclass adapters share:
 * six user-data tables and three lookup tables. A subclass is built with a Context, then open()
 * creates a DatabaseHelper and keeps its writable handle in mDb, which every subclass query uses,
 * and close() releases it. On the first open SQLiteOpenHelper calls onCreate, which builds all
 * nine tables. When DATABASE_VERSION is higher than the stored version it calls onUpgrade instead,
 * which drops and rebuilds only the three lookup tables, so user rows survive.
 */
package com.gallarel.emergency.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDbAdapter {

	protected static final String TAG = "DatabaseEmergencyApp";

	protected DatabaseHelper mDbHelper;
	protected SQLiteDatabase mDb;

	protected static final String DATABASE_NAME = "DatabaseEmergencyApp";
	/**
	 * Raising this makes the next open() run onUpgrade. For example, a device at 50 opening with
	 * 51 gets onUpgrade(db, 50, 51), which empties the three lookup tables by dropping and
	 * recreating them, while Contact and the other user tables keep their rows.
	 */
	protected static final int DATABASE_VERSION = 51;

	/**
	 * Held only so open() can build the DatabaseHelper.
	 */
	protected final Context mContext;

	protected static final String TABLE_CREATE_CONTACT = 
			" Create table Contact( contactId  integer primary key autoincrement , relation TEXT, contactHome TEXT, contactMobile TEXT, contactOffice TEXT ); ";

	protected static final String TABLE_CREATE_DOCOTRS = 
			" Create table tableDoctor( address TEXT , contactMobile TEXT, doctorFirstName TEXT, doctorId integer primary key autoincrement ); ";

	protected static final String TABLE_CREATE_MEDICATION = 
			" Create table tableMedication( frequency TEXT , dosage TEXT, medicineName TEXT, medicineId integer primary key autoincrement ); ";

	protected static final String TABLE_CREATE_VACCINE = 
			" Create table tableVaccine( vaccineExpiry TEXT , vaccineName TEXT, vaccineId integer primary key autoincrement ); ";

	/**
	 * No primary key is declared here, so SQLite accepts repeated contactId values in this table.
	 */
	protected static final String TABLE_CREATE_FAVOURITE_CONTACT = 
			" Create table FavoriteContact( contactId  integer   , contactFirstName TEXT, contactNumber TEXT, call integer , sms integer ); ";

	protected static final String TABLE_CREATE_USER_CONTACT = 
			" Create table UserContact( Id  integer   , usercontactNumber TEXT ); ";

	/**
	 * One text column per language code plus three number columns; no primary key is declared.
	 */
	protected static final String TABLE_CREATE_EMERGENCY_SERVICES = 
			" Create table emergencyServiceNumbers( zh TEXT, cs TEXT, da TEXT, nl TEXT, en TEXT, fi TEXT, fr TEXT, de TEXT, iw TEXT, hi TEXT, hu TEXT, it TEXT, ja TEXT, ko TEXT, nb TEXT, pl TEXT, pt TEXT, ru TEXT, es TEXT, sv TEXT , fire TEXT, medical TEXT, police TEXT ); ";

	protected static final String TABLE_CREATE_PLACE_LOCALIZED_LIST = 
			" Create table placeLocalizedListNumbers( _id  integer primary key autoincrement  , zh TEXT, cs TEXT, da TEXT, nl TEXT, en TEXT, fi TEXT, fr TEXT, de TEXT, iw TEXT, hi TEXT, hu TEXT, it TEXT, ja TEXT, ko TEXT, nb TEXT, pl TEXT, pt TEXT, ru TEXT, es TEXT, sv TEXT ); ";

	protected static final String TABLE_CREATE_COUNTRY_LOCALIZED_LIST = 
			" Create table countryLocalizedListNumbers( _id  integer primary key autoincrement  , zh TEXT, cs TEXT, da TEXT, nl TEXT, en TEXT, fi TEXT, fr TEXT, de TEXT, iw TEXT, hi TEXT, hu TEXT, it TEXT, ja TEXT, ko TEXT, nb TEXT, pl TEXT, pt TEXT, ru TEXT, es TEXT, sv TEXT ); ";


	// Set by onUpgrade so that onCreate only recreates the number tables
	protected static boolean fromOnUpgrade = false;

	protected static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Skipped on the upgrade path because onUpgrade does not drop the user tables, and
			// CREATE TABLE on a table that already exists would throw.
			if(!fromOnUpgrade) {
				db.execSQL(TABLE_CREATE_CONTACT);
				db.execSQL(TABLE_CREATE_DOCOTRS);
				db.execSQL(TABLE_CREATE_MEDICATION);
				db.execSQL(TABLE_CREATE_VACCINE);
				db.execSQL(TABLE_CREATE_FAVOURITE_CONTACT);
				db.execSQL(TABLE_CREATE_USER_CONTACT);
			}
			db.execSQL(TABLE_CREATE_EMERGENCY_SERVICES);
			db.execSQL(TABLE_CREATE_COUNTRY_LOCALIZED_LIST);
			db.execSQL(TABLE_CREATE_PLACE_LOCALIZED_LIST);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The lookup tables are dropped first so the CREATE TABLE calls in onCreate do not hit
			// existing tables; their rows are lost and must be inserted again.
			db.execSQL("DROP TABLE IF EXISTS emergencyServiceNumbers");
			db.execSQL("DROP TABLE IF EXISTS countryLocalizedListNumbers");
			db.execSQL("DROP TABLE IF EXISTS placeLocalizedListNumbers");
			// Must be set before onCreate runs. It is static, so every DatabaseHelper in the
			// process sees it.
			fromOnUpgrade = true;
			onCreate(db);
		}
	}    

	public BaseDbAdapter(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Each call builds a new helper. getWritableDatabase runs onCreate or onUpgrade when needed
	 * and throws SQLException if the file cannot be opened. Call this before any subclass query,
	 * because mDb is null until then.
	 */
	public BaseDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper also closes mDb; calling this before open() throws
		// NullPointerException because mDbHelper is still null.
		mDbHelper.close();
	}
}
