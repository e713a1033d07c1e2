/*
 * Reads and writes the emergencyServiceNumbers table in BaseDbAdapter's database. Each row holds a
 * text per language code plus fire, medical and police numbers. The mDb handle comes from
 * BaseDbAdapter.open(), which must be called first. Rows are added one at a time by create,
 * removed all at once by deleteAllRows, and found by fetch, which searches one language column for
 * a substring of the given name. BaseDbAdapter's onUpgrade drops and recreates this table, so its
 * rows are gone after a version bump and must be inserted again.
 */
package com.gallarel.emergency.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class EmergengyServicesDBAdapter extends BaseDbAdapter {
	
    /**
     * Each value is a table column; callers pass one as the countryLanguage argument of fetch.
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
    public static final String COLUMN_ROW_ID = "_id";
    
    protected static final String TABLE_EMERGENCY_SERVICE_NUMBERS = "emergencyServiceNumbers";
    
    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public EmergengyServicesDBAdapter(Context ctx) {
         super(ctx);
    }
    
    /**
     * @return the row ID of the inserted row, or -1 on error
     */
	public long create(String english, String chinese, String czech, String danish, String dutch, String finnish, String french, 
			String german, String hebrew, String hindi, String hungarian, String italian, String japanese, 
			String korean, String norwegian, String polish, String portuguese, String russian, String spanish, 
			String swedish, String police, String medical, String fire) {

        // Values go in by column name, so the police, medical, fire parameter order need not match
        // the fire, medical, police column order in the table. A null argument stores NULL.
        ContentValues args = new ContentValues();
        args.put(EmergengyServicesDBAdapter.COLUMN_CHINESE, chinese);
        args.put(EmergengyServicesDBAdapter.COLUMN_CZECH, czech);
        args.put(EmergengyServicesDBAdapter.COLUMN_DANISH, danish);
        args.put(EmergengyServicesDBAdapter.COLUMN_PORTUGUESE, portuguese);
        args.put(EmergengyServicesDBAdapter.COLUMN_DUTCH, dutch);
        args.put(EmergengyServicesDBAdapter.COLUMN_ENGLISH, english);
        args.put(EmergengyServicesDBAdapter.COLUMN_FINNISH, finnish);
        args.put(EmergengyServicesDBAdapter.COLUMN_FRENCH, french);
        args.put(EmergengyServicesDBAdapter.COLUMN_GERMEN, german);
        args.put(EmergengyServicesDBAdapter.COLUMN_HEBREW, hebrew);
        args.put(EmergengyServicesDBAdapter.COLUMN_HINDI, hindi);
        args.put(EmergengyServicesDBAdapter.COLUMN_HUNGARIAN, hungarian);
        args.put(EmergengyServicesDBAdapter.COLUMN_ITALIAN, italian);
        args.put(EmergengyServicesDBAdapter.COLUMN_JAPANESE, japanese);
        args.put(EmergengyServicesDBAdapter.COLUMN_KOREAN, korean);
        args.put(EmergengyServicesDBAdapter.COLUMN_NORWGIAN, norwegian);
        args.put(EmergengyServicesDBAdapter.COLUMN_POLISH, polish);
        args.put(EmergengyServicesDBAdapter.COLUMN_RUSSIAN, russian);
        args.put(EmergengyServicesDBAdapter.COLUMN_SPANISH, spanish);
        args.put(EmergengyServicesDBAdapter.COLUMN_SWEDISH, swedish);
        args.put(EmergengyServicesDBAdapter.COLUMN_POLICE, police);
        args.put(EmergengyServicesDBAdapter.COLUMN_FIRE, fire);
        args.put(EmergengyServicesDBAdapter.COLUMN_MEDICAL, medical);
        
        return mDb.insert(TABLE_EMERGENCY_SERVICE_NUMBERS, null, args);
}
    
    	
    public boolean deleteAllRows() {
    	// Returns false when the table was already empty, not only on error.
    	return mDb.delete(TABLE_EMERGENCY_SERVICE_NUMBERS, null, null) > 0;
    }
    
     /**
     * @return a Cursor with all rows of the emergency service numbers
     */
    public Cursor fetchAll() {
        // No ORDER BY, so row order is whatever SQLite's scan produces.
        return mDb.query(TABLE_EMERGENCY_SERVICE_NUMBERS, null, null, null, null, null, null);        	        
    }
    
    /**
     * countryLanguage is written into the SQL as a column name and must be one of the language
     * codes. countryName is wrapped as %name%: "land" with "en" matches both "Finland" and
     * "Iceland". SQLite's LIKE ignores ASCII case, and a % or _ inside countryName acts as a
     * wildcard. The cursor may hold several rows and is not positioned.
     */
    public Cursor fetch(String countryName, String countryLanguage) throws SQLException {
        Cursor mCursor =
                mDb.rawQuery("Select * from " + TABLE_EMERGENCY_SERVICE_NUMBERS 
                		+ " where " + countryLanguage + " LIKE ?", new String[]{"%" + countryName + "%"});
        return mCursor;
    	
    }

}
