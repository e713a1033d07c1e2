/*
 * Stores one text value per language in a single table, with one column per language code and an
 * _id key. create fills every language column of a new row, and deleteAllRows empties the table.
 * The fetch methods read back through the mDb inherited from BaseDbAdapter: fetchForLang lists one
 * language column, fetchIdForCountry finds the _id for a value in a language, and
 * fetchAllLangForId returns every language for that _id.
 */
package com.gallarel.emergency.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class PlaceLocalizedDBAdapter extends BaseDbAdapter {

    /**
     * The key that fetchForLang and fetchIdForCountry return beside the language value, and that
     * fetchAllLangForId matches on.
     */
    public static final String COLUMN_ROW_ID = "_id";
    public static final String COLUMN_CZECH = "cs";
    public static final String COLUMN_DANISH = "da";
    public static final String COLUMN_GERMEN = "de";
    public static final String COLUMN_ENGLISH = "en";
    public static final String COLUMN_SPANISH = "es";
    public static final String COLUMN_FINNISH = "fi";
    public static final String COLUMN_FRENCH = "fr";
    public static final String COLUMN_HUNGARIAN = "hu";
    public static final String COLUMN_SWEDISH = "sv";
    public static final String COLUMN_ITALIAN = "it";
    public static final String COLUMN_KOREAN = "ko";
    public static final String COLUMN_JAPANESE = "ja";
    public static final String COLUMN_HINDI = "hi";
    public static final String COLUMN_PORTUGUESE = "pt";
    public static final String COLUMN_POLISH = "pl";
    public static final String COLUMN_DUTCH = "nl";
    /**
     * The language argument passed to the fetch methods must equal one of these column names
     * exactly, so Hebrew is "iw" and Norwegian is "nb".
     */
    public static final String COLUMN_HEBREW = "iw";
    public static final String COLUMN_NORWGIAN = "nb";
    public static final String COLUMN_CHINESE = "zh";
    public static final String COLUMN_RUSSIAN= "ru";

    protected static final String TABLE_PLACE_LOCALIZED_LIST = "placeLocalizedListNumbers";
    /**
     * "CreationHelper" constructor.
     *
     * @param ctx The context.
     */
    public PlaceLocalizedDBAdapter(final Context ctx) {
        super(ctx);
    }

    /**
     * Each value is put under its column by name, so the parameter order and the order of the put
     * calls need not match; insert returns the new row id, or -1 if the insert fails.
     */
    public long create(String extDPnumberEn,String extDPnumberZh,String extDPnumberCs,String extDPnumberDa,String extDPnumberNl,String extDPnumberFi,String extDPnumberFr,String extDPnumberDe,String extDPnumberIw,String extDPnumberHi,String extDPnumberHu,String extDPnumberIt,String extDPnumberJa,String extDPnumberKo,String extDPnumberNb,String extDPnumberPl,String extDPnumberPt,String extDPnumberRu,String extDPnumberEs,String extDPnumberSv){
        ContentValues args = new ContentValues();
        args.put(COLUMN_CHINESE,extDPnumberZh);
        args.put(COLUMN_CZECH,extDPnumberCs);
        args.put(COLUMN_DANISH,extDPnumberDa);
        args.put(COLUMN_PORTUGUESE,extDPnumberPt);
        args.put(COLUMN_DUTCH,extDPnumberNl);
        args.put(COLUMN_ENGLISH,extDPnumberEn);
        args.put(COLUMN_FINNISH,extDPnumberFi);
        args.put(COLUMN_FRENCH,extDPnumberFr);
        args.put(COLUMN_GERMEN,extDPnumberDe);
        args.put(COLUMN_HEBREW,extDPnumberIw);
        args.put(COLUMN_HINDI,extDPnumberHi);
        args.put(COLUMN_HUNGARIAN,extDPnumberHu);
        args.put(COLUMN_ITALIAN,extDPnumberIt);
        args.put(COLUMN_JAPANESE,extDPnumberJa);
        args.put(COLUMN_KOREAN,extDPnumberKo);
        args.put(COLUMN_NORWGIAN,extDPnumberNb);
        args.put(COLUMN_POLISH,extDPnumberPl);
        args.put(COLUMN_RUSSIAN,extDPnumberRu);
        args.put(COLUMN_SPANISH,extDPnumberEs);
        args.put(COLUMN_SWEDISH,extDPnumberSv);
        return this.mDb.insert(TABLE_PLACE_LOCALIZED_LIST, null, args);
    }


    /**
     * This method is used to delete all the numbers
     */
    public boolean deleteAllRows() {
        // A null where clause removes every row; the result is false when the table was already
        // empty.
        return this.mDb.delete(TABLE_PLACE_LOCALIZED_LIST, null, null) > 0;
    }

    public Cursor fetchAll() {
        // No order is given, so the rows come back in whatever order SQLite reads them.
        return this.mDb.query(TABLE_PLACE_LOCALIZED_LIST, null,
                null, null, null, null, null);

    }

    /**
     * The language is joined into the SQL as a column name because ? can only bind values; for
     * example, "fr" gives Select _id , fr from placeLocalizedListNumbers ORDER BY fr.
     */
    public Cursor fetchForLang(String language) throws SQLException {
        return this.mDb.rawQuery("Select " + COLUMN_ROW_ID + " , " + language + " from " + TABLE_PLACE_LOCALIZED_LIST + " ORDER BY " + language, null);
    }

    public Cursor fetchAllLangForId(String id) throws SQLException {
        // id is compared against _id as text through the bound argument.
        return this.mDb.rawQuery("Select " + " * " + "from " + TABLE_PLACE_LOCALIZED_LIST + " where " + COLUMN_ROW_ID
                + " = ?", new String[] { String.valueOf(id) });
    }

    /**
     * placeName is the value searched for and language is the column searched in.
     */
    public Cursor fetchIdForCountry(String placeName, String language) throws SQLException {
        // The value is bound and matched with =, so only exact text matches are returned; with no
        // match the cursor is empty.
        return this.mDb.rawQuery("Select " + COLUMN_ROW_ID + " , " + language + " from " + TABLE_PLACE_LOCALIZED_LIST + " where " + language + " = ?", new String[] { String.valueOf(placeName) });

    }
}
