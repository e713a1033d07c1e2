/*
 * Finds hospitals near the last location fix and lists them, nearest first, with their distances.
 * onCreate reads the fix held by HomeActivity's shared location listener and runs GetHospitals
 * when there is one; otherwise it only shows a dialog. GetHospitals builds the search query from
 * the fix and the saved radius and unit, then downloads and parses the answer off the main thread.
 * It measures each result's distance from the fix and hands the sorted list to
 * HospitalListAdapter. progressDialog is shown in onPreExecute and dismissed in onPostExecute, so
 * each task both opens and closes it.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarel.emergency.databean.HospitalDetailData;
import com.gallarel.emergency.utils.Utility;
import com.gallarel.emergency.view.adapters.HospitalListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the hospitals around the user's position within the radius saved in Settings, nearest
 * first, with each one's distance in the saved unit.
 */
public class HospitalActivity extends Activity implements View.OnClickListener {

	/** Metres in one mile; "posDistanceUnit" 1 means km, 0 means miles. */
	private static final double METRES_PER_MILE = 1609.344;

	private Context mContext;

	private Button mHomeButton, mRightButton;

	private TextView mTextviewNav;

	private ListView mListViewHospital;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Runs before setContentView, because setWindowFlagPref requests a window feature.
		Utility.setWindowFlagPref(mContext);
		setContentView(R.layout.hospital_list);

		mHomeButton = (Button) findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button) findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView) findViewById(R.id.activity_nav_textview);
		mListViewHospital = (ListView) findViewById(R.id.hospital_list);

		mTextviewNav.setText(getResources().getString(R.string.home_hospitals));
		mRightButton.setVisibility(View.INVISIBLE);
		mHomeButton.setOnClickListener(this);

		// As on the other screens, a coordinate of exactly 0 counts as no fix yet.
		if (HomeActivity.sGetLocationUpdateInstance != null
				&& HomeActivity.sGetLocationUpdateInstance.mLattitude != 0
				&& HomeActivity.sGetLocationUpdateInstance.mLongitude != 0) {
			// The coordinates are copied into the task here, so a fix that arrives later does not
			// change a search already running.
			new GetHospitals(HomeActivity.sGetLocationUpdateInstance.mLattitude,
					HomeActivity.sGetLocationUpdateInstance.mLongitude).execute();
		} else {
			// With finish false, OK only closes the dialog, and the screen stays open with an
			// empty list.
			Utility.showdialog(getResources().getString(R.string.dialog_title), getResources()
					.getString(R.string.dialog_message_gps_not_avail), mContext, false);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this activity as its click listener, and it returns to the home
		// screen rather than just finishing.
		if (v == mHomeButton) {
			Utility.launchHomeActivity(mContext);
		}
	}

	/**
	 * Asks the places search for hospitals within the saved radius of the position and lists them
	 * nearest first; null from the background step means the search failed.
	 */
	private class GetHospitals extends AsyncTask<Void, Void, List<HospitalDetailData>> {

		private final double mLatitude, mLongitude;

		/** Metres per unit of the saved "hospitalRadius". */
		private final double mUnitMetres;

		private final String mUrl;

		GetHospitals(double latitude, double longitude) {
			mLatitude = latitude;
			mLongitude = longitude;
			// A saved unit of 1 gives 1000 metres per unit; any other value, including the default
			// 0, gives miles.
			mUnitMetres = Utility.getSharedPrefIntData(mContext, "posDistanceUnit") == 1 ? 1000
					: METRES_PER_MILE;
			// The radius goes out in whole metres. A saved radius of 5 in miles is 5 × 1609.344 =
			// 8046.72, rounded to 8047; in km it is 5000.
			mUrl = getResources().getString(R.string.hospital_search_url) + "?location="
					+ latitude + "," + longitude + "&radius="
					+ Math.round(Utility.getSharedPrefIntData(mContext, "hospitalRadius") * mUnitMetres)
					+ "&types=hospital&key=" + getResources().getString(R.string.hospital_search_key);
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			progressDialog = ProgressDialog.show(mContext, getResources().getString(
					R.string.dialog_title), getResources().getString(R.string.dialog_please_wiat),
					true, false);
		}

		@Override
		protected List<HospitalDetailData> doInBackground(Void... params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop; each chunk of up
				// to 4096 bytes is appended in order.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				in.close();
				connection.disconnect();

				JSONObject answer = new JSONObject(body.toString("UTF-8"));
				// Any status other than "OK" returns null, the same result as a network or parsing
				// failure.
				if (!"OK".equals(answer.getString("status"))) {
					return null;
				}
				JSONArray results = answer.getJSONArray("results");
				List<HospitalDetailData> hospitals = new ArrayList<HospitalDetailData>();
				// The exact metres are kept beside each bean because the bean holds only the
				// rounded, unit-converted text. HospitalDetailData defines no equals or hashCode,
				// so each bean is its own key even when two hospitals share a name.
				final Map<HospitalDetailData, Float> distances = new HashMap<HospitalDetailData, Float>();
				for (int i = 0; i < results.length(); i++) {
					JSONObject place = results.getJSONObject(i);
					JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
					float[] metres = new float[1];
					Location.distanceBetween(mLatitude, mLongitude, location.getDouble("lat"),
							location.getDouble("lng"), metres);
					HospitalDetailData hospital = new HospitalDetailData();
					hospital.setName(place.getString("name"));
					// In miles, 2500 metres is 2500 / 1609.344 = 1.553…, shown as "1.55".
					// Locale.US keeps the decimal point whatever the device language.
					hospital.setHospitalDistance(String.format(Locale.US, "%.2f", metres[0] / mUnitMetres));
					distances.put(hospital, metres[0]);
					hospitals.add(hospital);
				}
				// Sorting uses the exact metres from the map, not the formatted text, so the
				// nearest hospital comes first.
				Collections.sort(hospitals, new Comparator<HospitalDetailData>() {
					public int compare(HospitalDetailData a, HospitalDetailData b) {
						return distances.get(a).compareTo(distances.get(b));
					}
				});
				return hospitals;
			} catch (Exception e) {
				e.printStackTrace();
				// A failure in the connection, the reading or the JSON ends here as null, which
				// leads to the no-hospital dialog.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<HospitalDetailData> hospitals) {
			progressDialog.dismiss();
			// A null result and an empty list lead to the same dialog.
			if (hospitals == null || hospitals.isEmpty()) {
				Utility.showdialog(getResources().getString(R.string.dialog_title), getResources()
						.getString(R.string.dialog_message_hospital_not_avail), mContext, false);
			} else {
				mListViewHospital.setAdapter(new HospitalListAdapter(mContext, hospitals));
			}
		}
	}
}
