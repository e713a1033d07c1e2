package com.gallarel.emergency.databean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.gallarel.emergency.database.CountryLocalizedList;
import com.gallarel.emergency.database.EmergengyServicesDBAdapter;
import com.gallarel.emergency.database.EmergengyServicesDBAdapterWithCode;
import com.gallarel.emergency.database.PlaceLocalizedDBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each bundled sheet, imported as the app imports it, is found again by the adapters' lookups. */
@RunWith(RobolectricTestRunner.class)
public class ParseExcelDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static String column(Cursor cursor, String name) {
		return cursor.getString(cursor.getColumnIndexOrThrow(name));
	}

	@Test
	public void eachImporterFillsItsTableFromItsSheet() {
		ParseExcelData.parseEmergencyServiceNumberFileNew(context);
		EmergengyServicesDBAdapterWithCode withCode = new EmergengyServicesDBAdapterWithCode(context);
		withCode.openReadOnly();
		Cursor cursor = withCode.fetch("FR", "_code");
		assertTrue(cursor.moveToFirst());
		assertEquals("15", column(cursor, "medical"));
		assertEquals("18", column(cursor, "fire"));
		assertEquals("17", column(cursor, "police"));
		assertEquals("France", column(cursor, "fr"));
		assertEquals("\u6cd5\u56fd", column(cursor, "zh"));
		cursor.close();
		withCode.close();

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
		cursor = countries.fetchIdForCountry("Russia", "en");
		assertTrue(cursor.moveToFirst());
		String id = column(cursor, "_id");
		cursor.close();
		cursor = countries.fetchAllLangForId(id);
		assertTrue(cursor.moveToFirst());
		assertEquals("\u0420\u043e\u0441\u0441\u0438\u044f", column(cursor, "ru"));
		cursor.close();
		cursor = countries.fetchAll();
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
}
