/*
 * Reads and writes the emergencyServiceNumbersWithCode table in DbServiceAdapter's separate
 * database. Each row carries a _code value, a text per language code, and fire, medical and police
 * numbers. open() or openReadOnly() from DbServiceAdapter must set mDb before any call. create
 * adds one row, deleteAllRows empties the table, and both fetch methods run the same substring
 * search on one language column. BaseDbAdapter's onUpgrade does not drop this table; it is rebuilt
 * only when DbServiceAdapter's own version is raised.
 */
package com.gallarel.emergency.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class EmergengyServicesDBAdapterWithCode extends DbServiceAdapter {
	
    /**
     * Each value is a table column; pass one as countryLanguage to fetch or fetchNumberForCountry.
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
    public static final String COLUMN_FIRE = "fire";
    public static final String COLUMN_MEDICAL = "medical";
    public static final String COLUMN_POLICE = "police";
    /**
     * Filled from the first argument of create.
     */
    public static final String COLUMN_COUNTRY_CODE = "_code";
    public static final String COLUMN_ROW_ID = "_id";
    
    protected static final String TABLE_EMERGENCY_SERVICE_NUMBERS_WITH_CODE = "emergencyServiceNumbersWithCode";
    
    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public EmergengyServicesDBAdapterWithCode(Context ctx) {
         super(ctx);
    }
    
    /**
     * @return the row ID of the inserted row, or -1 on error
     */
	public long create(String country_code, String english, String chinese, String czech, String danish, String dutch, String finnish, String french, 
			String german, String hebrew, String hindi, String hungarian, String italian, String japanese, 
			String korean, String norwegian, String polish, String portuguese, String russian, String spanish, 
			String swedish, String police, String medical, String fire) {

        // The first parameter goes to _code, and the rest are placed by column name, so the
        // police, medical, fire parameter order need not match the table's fire, medical, police
        // order. A null argument stores NULL.
        ContentValues args = new ContentValues();
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_COUNTRY_CODE, country_code);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_CHINESE, chinese);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_CZECH, czech);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_DANISH, danish);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_PORTUGUESE, portuguese);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_DUTCH, dutch);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_ENGLISH, english);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_FINNISH, finnish);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_FRENCH, french);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_GERMEN, german);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_HEBREW, hebrew);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_HINDI, hindi);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_HUNGARIAN, hungarian);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_ITALIAN, italian);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_JAPANESE, japanese);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_KOREAN, korean);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_NORWGIAN, norwegian);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_POLISH, polish);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_RUSSIAN, russian);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_SPANISH, spanish);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_SWEDISH, swedish);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_POLICE, police);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_FIRE, fire);
        args.put(EmergengyServicesDBAdapterWithCode.COLUMN_MEDICAL, medical);
        
        return mDb.insert(TABLE_EMERGENCY_SERVICE_NUMBERS_WITH_CODE, null, args);
}
    
    public boolean deleteAllRows() {
    	// Returns false when the table was already empty, not only on error.
    	return mDb.delete(TABLE_EMERGENCY_SERVICE_NUMBERS_WITH_CODE, null, null) > 0;
    }
    
     /**
     * @return a Cursor with all rows of the emergency service numbers
     */
    public Cursor fetchAll() {
        // No ORDER BY, so row order is whatever SQLite's scan produces.
        return mDb.query(TABLE_EMERGENCY_SERVICE_NUMBERS_WITH_CODE, null, null, null, null, null, null);        	        
    }
    
    /**
     * The first argument is matched as a substring of the countryLanguage column, not of _code.
     * For example, "abc" with "en" becomes en LIKE '%abc%'. countryLanguage is written into the
     * SQL as a column name and must be a language code; LIKE ignores ASCII case, and % or _ in the
     * argument act as wildcards.
     */
    public Cursor fetch(String country_code, String countryLanguage) throws SQLException {
        Cursor mCursor =
                mDb.rawQuery("Select * from " + TABLE_EMERGENCY_SERVICE_NUMBERS_WITH_CODE 
                		+ " where " + countryLanguage + " LIKE ?", new String[]{"%" + country_code + "%"});
        return mCursor;
    	
    }

    /**
     * Runs the same query as fetch: countryName is searched as a substring of the chosen
     * language column, not of the number columns.
     */
    public Cursor fetchNumberForCountry(String countryName, String countryLanguage) throws SQLException {
        // The cursor can hold several matching rows and is not positioned, so the caller must move
        // it before reading columns.
        Cursor mCursor =
                mDb.rawQuery("Select * from " + TABLE_EMERGENCY_SERVICE_NUMBERS_WITH_CODE 
                		+ " where " + countryLanguage + " LIKE ?", new String[]{"%" + countryName + "%"});
        return mCursor;
    	
    }
}
