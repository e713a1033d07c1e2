/*
 * Loads four spreadsheets bundled in the app's assets into local database tables, with one static
 * method for each spreadsheet and its adapter. Each method opens the asset stream and reads the
 * first sheet with jxl using ISO-8859-1 text encoding. It then opens the matching adapter and
 * calls create once for every row after the header. Any exception ends the loop at the row that
 * failed; the exception is only printed, and the method returns normally. The finally block then
 * closes the workbook, the stream and the adapter, each under a null check because the failure may
 * come before that object exists.
 */
package com.gallarel.emergency.databean;

import android.content.Context;
import android.content.res.AssetManager;

import com.gallarel.emergency.database.CountryLocalizedList;
import com.gallarel.emergency.database.EmergengyServicesDBAdapter;
import com.gallarel.emergency.database.EmergengyServicesDBAdapterWithCode;
import com.gallarel.emergency.database.PlaceLocalizedDBAdapter;

import java.io.IOException;
import java.io.InputStream;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

/**
 * Holds only static methods and no fields, so the imports share no state and can be called in any
 * order. Nothing here clears a table before importing, so calling a method twice passes every row
 * to create a second time.
 */
public class ParseExcelData {

	/** The workbook does not close the stream that it was read from, so each import closes it. */
	private static void close(InputStream myInput) {
		// The stream is still null when assetManager.open threw, for example because the asset
		// name did not match.
		if (myInput != null) {
			try {
				myInput.close();
			} catch (IOException e) {
				// A failed close is printed and swallowed so that the adapter cleanup after it in
				// each finally block still runs.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Imports the older emergency-number sheet, whose column 0 is the English country name,
	 * through EmergengyServicesDBAdapter.
	 */
	public static void parseEmergencyServiceNumberFile(Context con) {
		Workbook workbook = null;
		EmergengyServicesDBAdapter emrgencyServices_DBObj = null;

		AssetManager assetManager = con.getAssets();

		InputStream myInput = null;

		try {
			myInput = assetManager
					.open("Emergency services numbers in 19 languages 23 12 2012.xls");

			WorkbookSettings ws = new WorkbookSettings();
			// Every import here sets this same encoding, which jxl uses when it decodes text
			// stored in the file.
			ws.setEncoding("ISO-8859-1");

			// jxl reads the whole file from the stream here. A corrupt or non-Excel asset throws
			// before the adapter is created, so the adapter is still null in the finally block.
			workbook = Workbook.getWorkbook(myInput, ws);
			Sheet sheet = workbook.getSheet(0);
			emrgencyServices_DBObj = new EmergengyServicesDBAdapter(con);
			emrgencyServices_DBObj.open();
			// Row 0 is the header, so the loop starts at 1 and runs to getRows() - 1. A sheet
			// holding only the header creates no rows.
			for (int i = 1; i < sheet.getRows(); i++) {
				
				// Columns 0-19: country name per language, then medical, fire and police numbers
				String english = sheet.getCell(0, i).getContents();
				String chinease = sheet.getCell(1, i).getContents();
				String czech = sheet.getCell(2, i).getContents();
				String danish = sheet.getCell(3, i).getContents();
				String dutch = sheet.getCell(4, i).getContents();
				String finnish = sheet.getCell(5, i).getContents();
				String french = sheet.getCell(6, i).getContents();
				String german = sheet.getCell(7, i).getContents();
				String hebrew = sheet.getCell(8, i).getContents();
				String hindi = sheet.getCell(9, i).getContents();
				String hungarian = sheet.getCell(10, i).getContents();
				String italian = sheet.getCell(11, i).getContents();
				String japanses = sheet.getCell(12, i).getContents();
				String korean = sheet.getCell(13, i).getContents();
				String norwegian = sheet.getCell(14, i).getContents();
				String polish = sheet.getCell(15, i).getContents();
				String portuguese = sheet.getCell(16, i).getContents();
				String russian = sheet.getCell(17, i).getContents();
				String spanish = sheet.getCell(18, i).getContents();
				String swedish = sheet.getCell(19, i).getContents();
				
				String medical = sheet.getCell(20, i).getContents();
				
				String fire = sheet.getCell(21, i).getContents();
				// A missing fire number falls back to the medical number, so the row still gets a
				// dialable value. A blank cell reads as an empty string.
				if (fire == null || fire.length() == 0) {
					fire = medical;
				}
				String police = sheet.getCell(22, i).getContents();
				if (police == null || police.length() == 0) {
					police = medical;
				}
				// The numbers are passed as police, medical, fire, not in the sheet's medical,
				// fire, police column order. For example, a row with 112 in column 20 and blank
				// columns 21 and 22 passes 112 for all three.
				emrgencyServices_DBObj.create(english, chinease, czech, danish,
						dutch, finnish, french, german, hebrew, hindi,
						hungarian, italian, japanses, korean, norwegian,
						polish, portuguese, russian, spanish, swedish,
						police, medical, fire);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (workbook != null) {
				// Closing the workbook releases the data jxl read into memory. It does not close
				// myInput, which is why close is called next.
				workbook.close();
			}
			close(myInput);
			if (emrgencyServices_DBObj != null) {
				// The adapter is closed last and also on the exception path, so the database is
				// not left open after a failed import.
				emrgencyServices_DBObj.close();
			}

		}

	}
	
	
	/**
	 * Imports the newer emergency-number sheet. Its extra country-code column 0 shifts every other
	 * column one place right compared with parseEmergencyServiceNumberFile, and the rows go
	 * through EmergengyServicesDBAdapterWithCode.
	 */
	public static void parseEmergencyServiceNumberFileNew(Context con) {
		Workbook workbook = null;
		EmergengyServicesDBAdapterWithCode emrgencyServices_DBObj = null;

		AssetManager assetManager = con.getAssets();

		InputStream myInput = null;

		try {
			myInput = assetManager
					.open("Emergency services numbers in 19 languages 28 01 2013.xls");

			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding("ISO-8859-1");

			workbook = Workbook.getWorkbook(myInput, ws);
			Sheet sheet = workbook.getSheet(0);
			emrgencyServices_DBObj = new EmergengyServicesDBAdapterWithCode(con);
			emrgencyServices_DBObj.open();
			for (int i = 1; i < sheet.getRows(); i++) {
				
				// Column 0: country code, 1-20: country name per language, then medical, fire and police numbers
				String country_code = sheet.getCell(0, i).getContents();
				String english = sheet.getCell(1, i).getContents();
				String chinease = sheet.getCell(2, i).getContents();
				String czech = sheet.getCell(3, i).getContents();
				String danish = sheet.getCell(4, i).getContents();
				String dutch = sheet.getCell(5, i).getContents();
				String finnish = sheet.getCell(6, i).getContents();
				String french = sheet.getCell(7, i).getContents();
				String german = sheet.getCell(8, i).getContents();
				String hebrew = sheet.getCell(9, i).getContents();
				String hindi = sheet.getCell(10, i).getContents();
				String hungarian = sheet.getCell(11, i).getContents();
				String italian = sheet.getCell(12, i).getContents();
				String japanses = sheet.getCell(13, i).getContents();
				String korean = sheet.getCell(14, i).getContents();
				String norwegian = sheet.getCell(15, i).getContents();
				String polish = sheet.getCell(16, i).getContents();
				String portuguese = sheet.getCell(17, i).getContents();
				String russian = sheet.getCell(18, i).getContents();
				String spanish = sheet.getCell(19, i).getContents();
				String swedish = sheet.getCell(20, i).getContents();
				
				String medical = sheet.getCell(21, i).getContents();
				
				String fire = sheet.getCell(22, i).getContents();
				// Same rule as the older import: a blank fire or police cell falls back to the
				// medical number from column 21.
				if (fire == null || fire.length() == 0) {
					fire = medical;
				}
				String police = sheet.getCell(23, i).getContents();
				if (police == null || police.length() == 0) {
					police = medical;
				}
				// The country code goes first, followed by the same police, medical, fire order as
				// the older import. For example, the medical number read from column 21 is the
				// second-to-last argument.
				emrgencyServices_DBObj.create(country_code, english, chinease, czech, danish,
						dutch, finnish, french, german, hebrew, hindi,
						hungarian, italian, japanses, korean, norwegian,
						polish, portuguese, russian, spanish, swedish,
						police, medical, fire);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (workbook != null) {
				workbook.close();
			}
			close(myInput);
			if (emrgencyServices_DBObj != null) {
				emrgencyServices_DBObj.close();
			}

		}

	}

	/**
	 * Imports country names in 20 language columns through CountryLocalizedList. There is no
	 * fallback, and cells are stored exactly as read, including any surrounding spaces.
	 */
	public static void parseCountryNameLOcalizedListFile(Context con) {
		Workbook workbook = null;
		CountryLocalizedList countryLocalized_DBObj = null;

		AssetManager assetManager = con.getAssets();

		InputStream myInput = null;

		try {
			myInput = assetManager.open("MasterListofCountriesIn19Languages.xls");

			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding("ISO-8859-1");

			workbook = Workbook.getWorkbook(myInput, ws);
			Sheet sheet = workbook.getSheet(0);
			countryLocalized_DBObj = new CountryLocalizedList(con);
			countryLocalized_DBObj.open();
			for (int i = 1; i < sheet.getRows(); i++) {
				
				String english = sheet.getCell(0, i).getContents();
				String chinease = sheet.getCell(1, i).getContents();
				String czech = sheet.getCell(2, i).getContents();
				String danish = sheet.getCell(3, i).getContents();
				String dutch = sheet.getCell(4, i).getContents();
				String finnish = sheet.getCell(5, i).getContents();
				String french = sheet.getCell(6, i).getContents();
				String german = sheet.getCell(7, i).getContents();
				String hebrew = sheet.getCell(8, i).getContents();
				String hindi = sheet.getCell(9, i).getContents();
				String hungarian = sheet.getCell(10, i).getContents();
				String italian = sheet.getCell(11, i).getContents();
				String japanses = sheet.getCell(12, i).getContents();
				String korean = sheet.getCell(13, i).getContents();
				String norwegian = sheet.getCell(14, i).getContents();
				String polish = sheet.getCell(15, i).getContents();
				String portuguese = sheet.getCell(16, i).getContents();
				String russian = sheet.getCell(17, i).getContents();
				String spanish = sheet.getCell(18, i).getContents();
				String swedish = sheet.getCell(19, i).getContents();
				
				
				
				// Each sheet row becomes one create call, with the 20 names in the same order as
				// columns 0 to 19.
				countryLocalized_DBObj.create(english, chinease, czech, danish,
						dutch, finnish, french, german, hebrew, hindi,
						hungarian, italian, japanses, korean, norwegian,
						polish, portuguese, russian, spanish, swedish);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (workbook != null) {
				workbook.close();
			}
			close(myInput);
			if (countryLocalized_DBObj != null) {
				countryLocalized_DBObj.close();
			}

		}

	}
	
	
	/**
	 * Imports place names in the same 20-column layout as the country list, but through
	 * PlaceLocalizedDBAdapter.
	 */
	public static void parsPlaceNameLOcalizedListFile(Context con) {
		Workbook workbook = null;
		PlaceLocalizedDBAdapter placeLocalized_DBObj = null;

		AssetManager assetManager = con.getAssets();

		InputStream myInput = null;

		try {
			myInput = assetManager.open("placelistlocalized.xls");

			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding("ISO-8859-1");

			workbook = Workbook.getWorkbook(myInput, ws);
			Sheet sheet = workbook.getSheet(0);
			placeLocalized_DBObj = new PlaceLocalizedDBAdapter(con);
			placeLocalized_DBObj.open();
			for (int i = 1; i < sheet.getRows(); i++) {
				
				// Unlike the other imports, every cell is trimmed before it is stored, so a cell
				// reading " Hospital " is stored as "Hospital".
				String english = sheet.getCell(0, i).getContents().trim();
				String chinease = sheet.getCell(1, i).getContents().trim();
				String czech = sheet.getCell(2, i).getContents().trim();
				String danish = sheet.getCell(3, i).getContents().trim();
				String dutch = sheet.getCell(4, i).getContents().trim();
				String finnish = sheet.getCell(5, i).getContents().trim();
				String french = sheet.getCell(6, i).getContents().trim();
				String german = sheet.getCell(7, i).getContents().trim();
				String hebrew = sheet.getCell(8, i).getContents().trim();
				String hindi = sheet.getCell(9, i).getContents().trim();
				String hungarian = sheet.getCell(10, i).getContents().trim();
				String italian = sheet.getCell(11, i).getContents().trim();
				String japanses = sheet.getCell(12, i).getContents().trim();
				String korean = sheet.getCell(13, i).getContents().trim();
				String norwegian = sheet.getCell(14, i).getContents().trim();
				String polish = sheet.getCell(15, i).getContents().trim();
				String portuguese = sheet.getCell(16, i).getContents().trim();
				String russian = sheet.getCell(17, i).getContents().trim();
				String spanish = sheet.getCell(18, i).getContents().trim();
				String swedish = sheet.getCell(19, i).getContents().trim();
				
				
				
				// The trimmed names are passed in column order, from English at column 0 to
				// Swedish at column 19.
				placeLocalized_DBObj.create(english, chinease, czech, danish,
						dutch, finnish, french, german, hebrew, hindi,
						hungarian, italian, japanses, korean, norwegian,
						polish, portuguese, russian, spanish, swedish);

			}
		} catch (Exception e) {
			// As in the other imports, the exception is only printed. The rows loop stops at the
			// row that failed, and the caller gets no sign that the import was cut short.
			e.printStackTrace();
		} finally {
			if (workbook != null) {
				workbook.close();
			}
			close(myInput);
			if (placeLocalized_DBObj != null) {
				// The adapter is closed even when the workbook failed to load, as long as it was
				// created before the failure.
				placeLocalized_DBObj.close();
			}

		}

	}

}
