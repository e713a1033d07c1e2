/*
 * Checks the spreadsheet importers in ParseExcelData against the database adapters that read their
 * tables. The first test imports the sheets from the app's assets and looks up known rows by code,
 * by localized name and by id across languages. The second test writes two one-row sheets with jxl
 * into a zip and serves that zip as the asset source through a ContextWrapper. It then checks that
 * a blank fire or police cell is stored as the row's medical number. The importers get the wrapped
 * context while the adapters open the plain one, so both must reach the same databases.
 */
package com.gallarel.emergency.databean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.gallarel.emergency.database.CountryLocalizedList;
import com.gallarel.emergency.database.EmergengyServicesDBAdapter;
import com.gallarel.emergency.database.EmergengyServicesDBAdapterWithCode;
import com.gallarel.emergency.database.PlaceLocalizedDBAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Each bundled sheet, imported as the app imports it, is found again by the adapters' lookups. */
@RunWith(RobolectricTestRunner.class)
public class ParseExcelDataTest {

	/**
	 * The Robolectric application context, whose assets are the app's own bundled sheets.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String column(Cursor cursor, String name) {
		return cursor.getString(cursor.getColumnIndexOrThrow(name));
	}

	@Test
	public void eachImporterFillsItsTableFromItsSheet() {
		ParseExcelData.parseEmergencyServiceNumberFileNew(context);
		EmergengyServicesDBAdapterWithCode withCode = new EmergengyServicesDBAdapterWithCode(context);
		withCode.openReadOnly();
		// The second argument names the column to match, so this finds the row whose _code is FR.
		Cursor cursor = withCode.fetch("FR", "_code");
		assertTrue(cursor.moveToFirst());
		assertEquals("15", column(cursor, "medical"));
		assertEquals("18", column(cursor, "fire"));
		assertEquals("17", column(cursor, "police"));
		assertEquals("France", column(cursor, "fr"));
		assertEquals("\u6cd5\u56fd", column(cursor, "zh"));
		cursor.close();
		withCode.close();

		// This importer fills the table that EmergengyServicesDBAdapter reads, searched here by
		// the name in the de column.
		ParseExcelData.parseEmergencyServiceNumberFile(context);
		EmergengyServicesDBAdapter byName = new EmergengyServicesDBAdapter(context);
		byName.open();
		cursor = byName.fetch("Deutschland", "de");
		assertTrue(cursor.moveToFirst());
		assertEquals("112", column(cursor, "medical"));
		assertEquals("110", column(cursor, "police"));
		cursor.close();
		byName.close();

		ParseExcelData.parseCountryNameLOcalizedListFile(context);
		CountryLocalizedList countries = new CountryLocalizedList(context);
		countries.open();
		// The id found by the English name is then used to read the same row in every language
		// column.
		cursor = countries.fetchIdForCountry("Russia", "en");
		assertTrue(cursor.moveToFirst());
		String id = column(cursor, "_id");
		cursor.close();
		cursor = countries.fetchAllLangForId(id);
		assertTrue(cursor.moveToFirst());
		assertEquals("\u0420\u043e\u0441\u0441\u0438\u044f", column(cursor, "ru"));
		cursor.close();
		cursor = countries.fetchAll();
		// The full country list is expected to hold exactly 249 rows, so a sheet change that adds
		// or drops rows fails here.
		assertEquals(249, cursor.getCount());
		cursor.close();
		countries.close();

		ParseExcelData.parsPlaceNameLOcalizedListFile(context);
		PlaceLocalizedDBAdapter places = new PlaceLocalizedDBAdapter(context);
		places.open();
		cursor = places.fetchIdForCountry("Hospital", "en");
		assertTrue(cursor.moveToFirst());
		id = column(cursor, "_id");
		cursor.close();
		cursor = places.fetchAllLangForId(id);
		assertTrue(cursor.moveToFirst());
		assertEquals("\u0905\u0938\u094d\u092a\u0924\u093e\u0932", column(cursor, "hi"));
		cursor.close();
		assertEquals(5, places.fetchAll().getCount());
		places.close();
	}

	/** A numbers sheet whose one row, after the code column if any, has only a medical number. */
	private static void blankFireAndPoliceRow(ZipOutputStream apk, String name, int first)
			throws Exception {
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		WritableWorkbook book = Workbook.createWorkbook(xls);
		WritableSheet sheet = book.createSheet("numbers", 0);
		sheet.addCell(new Label(0, 0, "header"));
		// With first set to 1, column 0 holds the code XX and every other column moves one place
		// to the right.
		if (first == 1) {
			sheet.addCell(new Label(0, 1, "XX"));
		}
		// Twenty name columns all hold "Nowhere", so the lookup in the en column finds this row
		// wherever that column falls among them.
		for (int column = first; column < first + 20; column++) {
			sheet.addCell(new Label(column, 1, "Nowhere"));
		}
		// Medical, fire and police follow the names; fire and police are written as empty labels
		// rather than left out.
		sheet.addCell(new Label(first + 20, 1, "112"));
		sheet.addCell(new Label(first + 21, 1, ""));
		sheet.addCell(new Label(first + 22, 1, ""));
		book.write();
		book.close();
		// Each sheet goes under assets/ in the zip, the path from which an asset manager reads
		// asset files.
		apk.putNextEntry(new ZipEntry("assets/" + name));
		apk.write(xls.toByteArray());
		apk.closeEntry();
	}

	@Test
	public void blankFireOrPoliceCellTakesTheMedicalNumber() throws Exception {
		File file = folder.newFile("sheets.apk");
		ZipOutputStream apk = new ZipOutputStream(new FileOutputStream(file));
		// The first sheet has no code column and the second has one; the file names must match
		// those the importers open.
		blankFireAndPoliceRow(apk, "Emergency services numbers in 19 languages 23 12 2012.xls", 0);
		blankFireAndPoliceRow(apk, "Emergency services numbers in 19 languages 28 01 2013.xls", 1);
		apk.close();
		// This fresh AssetManager sees only the generated zip, so the importers read these two
		// sheets instead of the bundled ones.
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(file.getPath());
		Context withSheets = new ContextWrapper(context) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};

		// The importer reads through withSheets but writes where the plain context's adapter
		// reads, which the lookup right after checks.
		ParseExcelData.parseEmergencyServiceNumberFileNew(withSheets);
		EmergengyServicesDBAdapterWithCode withCode = new EmergengyServicesDBAdapterWithCode(context);
		withCode.openReadOnly();
		Cursor cursor = withCode.fetch("XX", "_code");
		assertTrue(cursor.moveToFirst());
		assertEquals("112", column(cursor, "fire"));
		assertEquals("112", column(cursor, "police"));
		cursor.close();
		withCode.close();

		ParseExcelData.parseEmergencyServiceNumberFile(withSheets);
		EmergengyServicesDBAdapter byName = new EmergengyServicesDBAdapter(context);
		byName.open();
		cursor = byName.fetch("Nowhere", "en");
		assertTrue(cursor.moveToFirst());
		assertEquals("112", column(cursor, "fire"));
		assertEquals("112", column(cursor, "police"));
		cursor.close();
		byName.close();
	}
}
