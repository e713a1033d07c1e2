/*
 * Reads and writes the countryLocalizedListNumbers table, where each row has an autoincrement _id
 * and one text column per language code holding that row's text in that language. It uses the mDb
 * handle from BaseDbAdapter.open(), so open() must come first. Lookups go both ways: fetchForLang
 * and fetchIdForCountry give _id values for text in one language, and fetchAllLangForId gives
 * every language's text for one _id. The language argument is written into the SQL as a column
 * name, so it must be one of the codes below, such as "en"; any other text makes the query fail
 * with an SQL error.
 */
package com.gallarel.emergency.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class CountryLocalizedList extends BaseDbAdapter {

	/**
	 * Each value is both a table column and the string callers pass as the language argument of
	 * the fetch methods.
	 */
	public static final String COLUMN_CHINESE = "zh";
	public static final String COLUMN_CZECH = "cs";
	public static final String COLUMN_DANISH = "da";
	public static final String COLUMN_DUTCH = "nl";
	public static final String COLUMN_ENGLISH = "en";
	public static final String COLUMN_FINNISH = "fi";
	public static final String COLUMN_FRENCH = "fr";
	public static final String COLUMN_GERMEN = "de";
	public static final String COLUMN_HEBREW = "iw";
	public static final String COLUMN_HINDI = "hi";
	public static final String COLUMN_HUNGARIAN = "hu";
	public static final String COLUMN_ITALIAN = "it";
	public static final String COLUMN_JAPANESE = "ja";
	public static final String COLUMN_KOREAN = "ko";
	public static final String COLUMN_NORWGIAN = "nb";
	public static final String COLUMN_POLISH = "pl";
	public static final String COLUMN_PORTUGUESE = "pt";
	public static final String COLUMN_RUSSIAN = "ru";
	public static final String COLUMN_SPANISH = "es";
	public static final String COLUMN_SWEDISH = "sv";
	public static final String COLUMN_ROW_ID = "_id";
	
	protected static final String TABLE_COUNTRY_LOCALIZED_LIST = "countryLocalizedListNumbers";

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public CountryLocalizedList(Context ctx) {
		super(ctx);
	}

	/**
	 * @return the row ID of the inserted row, or -1 on error
	 */
	public long create(String english, String chinese, String czech, String danish, String dutch, String finnish, String french, String german, String hebrew, String hindi, String hungarian, String italian, String japanese, String korean, String norwegian, String polish, String portuguese, String russian, String spanish, String swedish) {

		// Values are matched to columns by name, so the order of these put calls need not follow
		// the parameter or table order.
		ContentValues args = new ContentValues();
		args.put(CountryLocalizedList.COLUMN_CHINESE, chinese);
		args.put(CountryLocalizedList.COLUMN_CZECH, czech);
		args.put(CountryLocalizedList.COLUMN_DANISH, danish);
		args.put(CountryLocalizedList.COLUMN_PORTUGUESE, portuguese);
		args.put(CountryLocalizedList.COLUMN_DUTCH, dutch);
		args.put(CountryLocalizedList.COLUMN_ENGLISH, english);
		args.put(CountryLocalizedList.COLUMN_FINNISH, finnish);
		args.put(CountryLocalizedList.COLUMN_FRENCH, french);
		args.put(CountryLocalizedList.COLUMN_GERMEN, german);
		args.put(CountryLocalizedList.COLUMN_HEBREW, hebrew);
		args.put(CountryLocalizedList.COLUMN_HINDI, hindi);
		args.put(CountryLocalizedList.COLUMN_HUNGARIAN, hungarian);
		args.put(CountryLocalizedList.COLUMN_ITALIAN, italian);
		args.put(CountryLocalizedList.COLUMN_JAPANESE, japanese);
		args.put(CountryLocalizedList.COLUMN_KOREAN, korean);
		args.put(CountryLocalizedList.COLUMN_NORWGIAN, norwegian);
		args.put(CountryLocalizedList.COLUMN_POLISH, polish);
		args.put(CountryLocalizedList.COLUMN_RUSSIAN, russian);
		args.put(CountryLocalizedList.COLUMN_SPANISH, spanish);
		args.put(CountryLocalizedList.COLUMN_SWEDISH, swedish);

		return mDb.insert(TABLE_COUNTRY_LOCALIZED_LIST, null, args);
	}


	public boolean deleteAllRows() {
		// Returns false when the table was already empty, not only on error.
		return mDb.delete(TABLE_COUNTRY_LOCALIZED_LIST, null, null) > 0;
	}

	/**
	 * @return a Cursor with all rows of the localized country list
	 */
	public Cursor fetchAll() {
		return mDb.query(TABLE_COUNTRY_LOCALIZED_LIST, null, null, null, null, null, null);        	        
	}

	/**
	 * With language "en" the SQL becomes "Select _id , en from countryLocalizedListNumbers ORDER
	 * BY en", a two-column cursor sorted by the English text.
	 */
	public Cursor fetchForLang(String language) throws SQLException {
		Cursor mCursor =
			mDb.rawQuery("Select " + COLUMN_ROW_ID +" , "+ language + " from " + TABLE_COUNTRY_LOCALIZED_LIST
					+ " ORDER BY " + language, null);

		return mCursor;

	}
	/**
	 * Id is bound as a parameter. The _id column has integer affinity, so a numeric string such as
	 * "7" is compared as the number 7. An unknown id gives an empty cursor, and the cursor is not
	 * positioned, so the caller must move it first.
	 */
	public Cursor fetchAllLangForId(String Id) throws SQLException {
		Cursor mCursor =
			mDb.rawQuery("Select * from " + TABLE_COUNTRY_LOCALIZED_LIST
					+ " where " + COLUMN_ROW_ID + " = ?", new String[]{String.valueOf(Id)});

		return mCursor;

	}

	/**
	 * Uses an exact = match, unlike the LIKE search in EmergengyServicesDBAdapter.fetch. Under
	 * SQLite's default binary comparison, a name that differs in any character, including case,
	 * finds no row.
	 */
	public Cursor fetchIdForCountry(String countryName, String countryLanguage) throws SQLException {
		Cursor mCursor =
			mDb.rawQuery("Select " + COLUMN_ROW_ID +" , "+ countryLanguage + " from " + TABLE_COUNTRY_LOCALIZED_LIST
					+ " where " + countryLanguage + " = ?", new String[]{String.valueOf(countryName)});

		return mCursor;

	}
}
