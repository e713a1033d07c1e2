/*
 * Shows a map centred on the user's last known position, plus a spinner of countries whose police,
 * fire and medical numbers come from a local database. onCreate fills the database on a worker
 * thread when its table is empty, then fills the spinner and starts reverse geocoding. It skips
 * the worker thread when rows already exist. GetLocationName reads the fix held by HomeActivity's
 * shared location instance, builds an address string, loads the numbers for the geocoded country
 * code, then pins the position and selects the matching spinner entry. Picking a spinner entry
 * reloads the numbers by country name, and a broadcast receiver refreshes the coordinate text
 * between onStart and onStop.
 */
package com.gallarel.emergency.lite;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.gallarel.emergency.database.EmergengyServicesDBAdapterWithCode;
import com.gallarel.emergency.databean.ParseExcelData;
import com.gallarel.emergency.utils.Utility;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * This activity will show the emergency number and address of user's current
 * country.
 * 
 */
public class EmergencyServicesActivity extends MapActivity implements
		View.OnClickListener {
	private MapView mMapView;
	private TextView mTextviewAddress, mTextViewUserCoordinates;
	private Context mContext;
	private MyLocationOverlay me = null;
	/**
	 * Assigned at the end of onCreate; UI-thread task results and posted callbacks run only after
	 * onCreate returns, so they see it set.
	 */
	private SitesOverlay sites = null;
	private Spinner mSpinnerCountry;
	/**
	 * Shared by onCreate's loading dialog and GetLocationName's dialog; starting the task replaces
	 * the reference, so later cancels hit the newer dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Static, so every instance shares it; it is also the spinner adapter's backing list, cleared
	 * and refilled by setDataInCountrySpinner.
	 */
	protected static List<String> mListCountry = new ArrayList<String>();
	private TextView mHeaderText;
	private Button mBackButton,
			mRightButton,mButtonPolice, mButtonAmbulance, mButtonFire;
	private TextView mBuildingNameTextView, mBuildingAddressTextView;
	private LinearLayout mOverlayDetailsLayout;

	/**
	 * Defaults kept until a database row is found by setCountryNumber or
	 * setCountryNumberforCountry.
	 */
	private String mPolice = "911",mFire = "911",
			mAmbulance = "911";

	/**
	 * True only between onResume and onPause; onPostExecute checks it before touching dialogs or
	 * views.
	 */
	public boolean mIsActivityVisible = false;
	private String mAddress = "";
	/**
	 * Country code from the geocoder, written on the background thread in doInBackground.
	 */
	String code = "";
	/**
	 * Localised country name from setCountryNumber; onPostExecute selects the first spinner entry
	 * containing it.
	 */
	String country = "";

	/**
	 * Holds the map pins in items; ItemizedOverlay reads them through size() and createItem(i)
	 * only after populate(), so every change to items must be followed by populate().
	 */
	private class SitesOverlay extends  ItemizedOverlay<CustomItem> {
		private Drawable startPointMarker = null;
		private Drawable endPointMarker = null;
		private Drawable userLocationPointMarker = null;
		private List<CustomItem> items = new ArrayList<CustomItem>();

		/**
		 * super(null) gives no default marker, so each item supplies its own through
		 * CustomItem.getMarker; populate() here registers the empty list.
		 */
		public SitesOverlay() {
			super(null);
			userLocationPointMarker = getMarker(R.drawable.pin_blue);
			populate();
		}

		/**
		 * Adds one more pin and pans the map to it; earlier pins are never removed, and populate()
		 * still runs if adding fails.
		 */
		public void addMyLocationOverlay(Double latitude, Double longitude,
				String address) {
			try {

				items.add(new CustomItem(getPoint(latitude, longitude),
						"Current Location", address,
						getMarker(R.drawable.pin_blue),
						getMarker(R.drawable.pin_blue)));

				mMapView.getController().animateTo(
						getPoint(latitude, longitude));
			} catch (Exception e) {
				e.printStackTrace();
			}
			populate();
		}

		@Override
		protected CustomItem createItem(int i) {
			return (items.get(i));
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
		}

		/**
		 * Tapping a pin centres the map on it and shows its title and snippet in the details
		 * panel.
		 */
		@Override
		protected boolean onTap(int i) {

			OverlayItem item = getItem(i);
			GeoPoint geo = item.getPoint();
			mMapView.getController().animateTo(geo);
			mBuildingNameTextView.setText(item.getTitle());
			mBuildingAddressTextView.setText(item.getSnippet());
			mOverlayDetailsLayout.setVisibility(View.VISIBLE);

			return true;
		}

		/**
		 * Any tap on the map hides the panel first; the superclass then calls onTap(int) when the
		 * tap hits a pin, which shows the panel again.
		 */
		@Override
		public boolean onTap(GeoPoint geoPoint, MapView mapView) {
			mOverlayDetailsLayout.setVisibility(View.GONE);
			return (super.onTap(geoPoint, mapView));
		}

		@Override
		public int size() {
			return (items.size());
		}

		/**
		 * getFocus() returns null when no pin has focus, in which case only the redraw happens.
		 */
		void toggleHeart() {
			CustomItem item = getFocus();

			if (item != null) {
				item.toggleHeart();
			}

			mMapView.invalidate();
		}

		/**
		 * setBounds uses the intrinsic size, then boundCenter shifts the bounds so the image is
		 * centred on the point; a 40x60 image ends with bounds (-20,-30,20,30).
		 */
		private Drawable getMarker(int resource) {
			Drawable marker = getResources().getDrawable(resource);

			marker.setBounds(0, 0, marker.getIntrinsicWidth(),
					marker.getIntrinsicHeight());
			boundCenter(marker);

			return marker;
		}
	}

	class CustomItem extends OverlayItem {
		Drawable marker = null;
		boolean isHeart = false;
		Drawable heart = null;

		CustomItem(GeoPoint pt, String name, String snippet, Drawable marker,
				Drawable heart) {
			super(pt, name, snippet);

			this.marker = marker;
			this.heart = heart;
		}

		/**
		 * Picks the drawable by isHeart, then setState applies the focus or press bits to that
		 * drawable before it is drawn.
		 */
		@Override
		public Drawable getMarker(int stateBitset) {
			Drawable result = isHeart ? heart : marker;

			setState(result, stateBitset);

			return (result);
		}

		void toggleHeart() {
			isHeart = !isHeart;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		Utility.setWindowFlagPref(mContext);
		setContentView(R.layout.emergency_services);
		mMapView = (MapView) findViewById(R.id.mapview);
		mBackButton = (Button) findViewById(R.id.activity_nav_back_button);
		
		mRightButton = (Button) findViewById(R.id.activity_nav_right_button);
		
		mHeaderText = (TextView) findViewById(R.id.activity_nav_textview);
		mTextviewAddress = (TextView) findViewById(R.id.emerg_servc_textview_address);
		mSpinnerCountry = (Spinner) findViewById(R.id.emerg_servc_nationality_value);

		mHeaderText.setText(getResources().getString(
				R.string.label_emergency_services));
		mRightButton.setVisibility(View.INVISIBLE);

		mButtonPolice = (Button) findViewById(R.id.emerg_servc_button_police);
		mButtonAmbulance = (Button) findViewById(R.id.emerg_servc_button_ambulance);
		mButtonFire = (Button) findViewById(R.id.emerg_servc_button_fire);

		mBackButton.setOnClickListener(this);
		mButtonAmbulance.setOnClickListener(this);
		mButtonFire.setOnClickListener(this);
		mButtonPolice.setOnClickListener(this);

		mOverlayDetailsLayout = (LinearLayout) findViewById(R.id.map_overlay_item_description);
		mBuildingNameTextView = (TextView) findViewById(R.id.map_overlay_building_name);
		mBuildingAddressTextView = (TextView) findViewById(R.id.map_overlay_building_address);
		mTextViewUserCoordinates = (TextView) findViewById(R.id.emerg_servc_textview_user_geo_cord);

		// Zoom level 10 is the starting view until the first pin is animated to.
		mMapView.getController().setZoom(10);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setTraffic(true);
		// Created on the UI thread, so runnables posted to it from the worker thread run there and
		// may touch views.
		final Handler handler = new Handler();

		EmergengyServicesDBAdapterWithCode db = new EmergengyServicesDBAdapterWithCode(
				mContext);
		db.openReadOnly();
		Cursor cursor = db.fetchAll();
		// Shown before the table check so it also covers the parse on the worker thread; it is
		// cancelable.
		progressDialog = ProgressDialog.show(mContext,
				getResources().getString(R.string.dialog_title), getResources()
						.getString(R.string.dialog_please_wiat), true, true);
		// An empty table means no data yet; the cursor and database are closed before the worker
		// thread parses the file, and the spinner and geocoding wait until parsing ends.
		if (!cursor.moveToFirst()) {
			cursor.close();
			db.close();

			Thread thread = new Thread() {
				public void run() {

					ParseExcelData
							.parseEmergencyServiceNumberFileNew(EmergencyServicesActivity.this.mContext);

					// Views may only change on the UI thread, so the spinner fill and geocoding
					// start are posted back here.
					handler.post(new Runnable() {
						public void run() {
							try {
								progressDialog.dismiss();
								setDataInCountrySpinner();
								getLocationNameAsyc();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}
			};
			thread.start();
		} else {
			// Rows already exist, so the dialog closes at once and both steps run immediately.
			progressDialog.dismiss();
			cursor.close();
			db.close();

			setDataInCountrySpinner();
			getLocationNameAsyc();
		}
		mSpinnerCountry
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// Passes the shown country name, not a code, so the lookup matches the
						// locale column.
						setCountryNumberforCountry((String) parent
								.getItemAtPosition(position));
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

		sites = new SitesOverlay();
	}

	/**
	 * A latitude or longitude of exactly 0 counts as no fix, so the GPS-unavailable dialog is
	 * shown and no geocoding starts.
	 */
	private void getLocationNameAsyc() {

		if (HomeActivity.sGetLocationUpdateInstance != null
				&& HomeActivity.sGetLocationUpdateInstance.mLattitude != 0
				&& HomeActivity.sGetLocationUpdateInstance.mLongitude != 0) {

			mTextViewUserCoordinates.setText(Utility
					.getConvertedLatitude(
							String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLattitude),
							mContext, true)
					+ ", "
					+ Utility.getConvertedLongitude(String
							.valueOf(HomeActivity.sGetLocationUpdateInstance.mLongitude),
							mContext, true));

			// showUI true with no TextView: the task runs the number lookup and map update instead
			// of filling a text field.
			new GetLocationName(mContext, true, null).execute();
		} else
			Utility.showdialog(
					getResources().getString(R.string.dialog_title),
					getResources().getString(
							R.string.dialog_message_gps_not_avail), mContext,
					false);
	}

	/**
	 * Reads country names from the column named by the saved "locale" preference, or "en" when it
	 * is empty; for "fr", column "fr" is read and sorted with a French Collator, so accented names
	 * order as in that language.
	 */
	private void setDataInCountrySpinner() {

		EmergengyServicesDBAdapterWithCode db_code = new EmergengyServicesDBAdapterWithCode(
				mContext);
			db_code.openReadOnly();
			Cursor cursor = db_code.fetchAll();
			mListCountry.clear();
			if (cursor.moveToFirst()) {
				do {

					// The saved locale must name a column of the table; getColumnIndexOrThrow
					// throws otherwise.
					mListCountry
							.add(cursor
									.getString(cursor
											.getColumnIndexOrThrow(!Utility
													.getSharedPrefStringData(
															mContext, "locale")
													.equals("") ? Utility
													.getSharedPrefStringData(
															mContext, "locale")
													: "en")));

				} while (cursor.moveToNext());
			}
			cursor.close();
			db_code.close();
			Collator collator = Collator.getInstance(new Locale(Utility
					.getSharedPrefStringData(mContext, "locale").equals("") ? "en"
					: Utility.getSharedPrefStringData(mContext, "locale")));
			Collections.sort(mListCountry, collator);
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, mListCountry);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerCountry.setAdapter(adapter1);
	
	}

	
	/**
	 * Matches the geocoder's country code against the _code column and fills the three numbers and
	 * the localised name; on any exception the fields keep their previous values and finally still
	 * closes the cursor and database.
	 */
	private void setCountryNumber(String country_code) {
		EmergengyServicesDBAdapterWithCode db_code = null;
		Cursor cursor = null;
		try {

			db_code = new EmergengyServicesDBAdapterWithCode(
					mContext);
			db_code.openReadOnly();
			cursor = db_code.fetch(country_code, "_code");
			if (cursor.moveToFirst()) {

				mPolice = cursor.getString(cursor
						.getColumnIndexOrThrow("police"));
				mFire = cursor.getString(cursor.getColumnIndexOrThrow("fire"));
				mAmbulance = cursor.getString(cursor
						.getColumnIndexOrThrow("medical"));
				country = cursor.getString(cursor
						.getColumnIndexOrThrow(!Utility
								.getSharedPrefStringData(mContext, "locale")
								.equals("") ? Utility.getSharedPrefStringData(
								mContext, "locale") : "en"));
				Log.d("Tag", mPolice + "," + mFire + "," + mAmbulance);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				cursor.close();
			if (db_code != null)
				db_code.close();
		}
	}
	/**
	 * Matches the shown name against the locale column; the parameter hides the country field,
	 * which stays as it was.
	 */
	private void setCountryNumberforCountry(String country) {
		EmergengyServicesDBAdapterWithCode db_code = null;
		Cursor cursor = null;
		try {
			db_code = new EmergengyServicesDBAdapterWithCode(
					mContext);
			db_code.openReadOnly();
			cursor = db_code.fetch(country, !Utility
					.getSharedPrefStringData(mContext, "locale").equals("") ? Utility
					.getSharedPrefStringData(mContext, "locale") : "en");
			if (cursor.moveToFirst()) {

				mPolice = cursor.getString(cursor
						.getColumnIndexOrThrow("police"));
				mFire = cursor.getString(cursor.getColumnIndexOrThrow("fire"));
				mAmbulance = cursor.getString(cursor
						.getColumnIndexOrThrow("medical"));
				cursor.getString(cursor.getColumnIndexOrThrow(!Utility
						.getSharedPrefStringData(mContext, "locale")
						.equals("") ? Utility.getSharedPrefStringData(mContext,
						"locale") : "en"));
				Log.d("Tag", mPolice + "," + mFire + "," + mAmbulance);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				cursor.close();
			if (db_code != null)
				db_code.close();
		}
	}
	/**
	 * Runs for each "location_update" broadcast and applies the same non-zero check as
	 * getLocationNameAsyc before rewriting the coordinates.
	 */
	BroadcastReceiver locationUpdateReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (HomeActivity.sGetLocationUpdateInstance != null
					&& HomeActivity.sGetLocationUpdateInstance.mLattitude != 0
					&& HomeActivity.sGetLocationUpdateInstance.mLongitude != 0) {

				mTextViewUserCoordinates
						.setText(Utility
								.getConvertedLatitude(
										String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLattitude),
										mContext, true)
								+ ", "
								+ Utility
										.getConvertedLongitude(
												String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLongitude),
												mContext, true));
			}
		}
	};

	@Override
	protected void onStart() {
		// Registration here pairs with unregistration in onStop; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		registerReceiver(locationUpdateReciever, new IntentFilter(
				"location_update"));
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(locationUpdateReciever);
		super.onStop();
	}

	@Override
	public void onResume() {

		super.onResume();
		mIsActivityVisible = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsActivityVisible = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * S toggles satellite view, Z shows zoom controls, H swaps the focused pin's marker, and R is
	 * swallowed; these return true so the system does not act on them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_S) {
			mMapView.setSatellite(!mMapView.isSatellite());
		} else if (keyCode == KeyEvent.KEYCODE_Z) {
			mMapView.displayZoomControls(true);
		} else if (keyCode == KeyEvent.KEYCODE_H) {
			sites.toggleHeart();
		} else if (keyCode == KeyEvent.KEYCODE_R) {
			// consumed without further action
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return (result);
	}

	/**
	 * GeoPoint takes integer microdegrees; 12.345678 becomes 12345678, and the cast truncates
	 * toward zero, so -0.0000015 becomes -1.
	 */
	private GeoPoint getPoint(double lat, double lon) {
		return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
	}

	/**
	 * With showUI true it shows a dialog, loads the numbers and updates the map; with false it
	 * only writes the address into the given TextView.
	 */
	public class GetLocationName extends AsyncTask<Void, Void, Integer> {
		public String mAddress = "";
		private Context mContext;
		private TextView textView;
		private boolean isShwoUI = false;

		public GetLocationName(Context context, boolean showUI,
				TextView textview) {
			mContext = context;
			isShwoUI = showUI;
			textView = textview;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShwoUI)
				progressDialog = ProgressDialog.show(
						mContext,
						EmergencyServicesActivity.this.getResources().getString(
								R.string.dialog_title),
						EmergencyServicesActivity.this.getResources()
								.getString(R.string.dialog_please_wiat), true,
						true);

		}

		@Override
		protected Integer doInBackground(Void... params) {
			List<Address> addresses = null;

			Geocoder geoCoder = new Geocoder(mContext);

			try {

				try {
					HomeActivity.sGetLocationUpdateInstance
							.stopLocationListner();
					HomeActivity.sGetLocationUpdateInstance
							.startLocationListner();

					// Geocoder.getFromLocation is called once with a limit of 1, so only one
					// address is used. A null answer is handled like an empty list, and an
					// IOException returns -1 from the task.
					if (addresses == null) {
						addresses = geoCoder
								.getFromLocation(
										HomeActivity.sGetLocationUpdateInstance.mLattitude,
										HomeActivity.sGetLocationUpdateInstance.mLongitude,
										1);
					}
				} catch (IOException e) {

					e.printStackTrace();
					return -1;
				}
				if (addresses != null && addresses.size() > 0) {
					code = addresses.get(0).getCountryCode();
					Log.e("code", code);
					Address returnedAddress = addresses.get(0);
					StringBuilder strReturnedAddress = new StringBuilder("");

					// Joins address lines with ", " and none after the last: "1 Main St" and
					// "Springfield" give "1 Main St, Springfield"; a maximum index of -1 leaves
					// the string empty.
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						if (i == returnedAddress.getMaxAddressLineIndex()) {
							strReturnedAddress.append(returnedAddress
									.getAddressLine(i));
						} else {
							strReturnedAddress.append(
									returnedAddress.getAddressLine(i)).append(
									", ");
						}
					}

					mAddress = strReturnedAddress.toString();
					// Shared with EmergencyContactsActivity through its static field.
					EmergencyContactsActivity.location = mAddress;
					// Runs on the worker thread, so the numbers and country name are set before
					// onPostExecute reads them.
					if (isShwoUI)
						setCountryNumber(code);

				}
			} catch (Exception e) {

				e.printStackTrace();
				return 0;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (isShwoUI) {
				try {
					// The dialog is cancelled only while the activity is visible.
					if (mIsActivityVisible) {
						if (progressDialog != null)
							progressDialog.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mIsActivityVisible) {
					try {

						if (mAddress != null) {

							mTextviewAddress
									.setText(getResources().getString(
											R.string.label_my_location)
											+ ": " + mAddress);
						}
						sites.addMyLocationOverlay(
								HomeActivity.sGetLocationUpdateInstance.mLattitude,
								HomeActivity.sGetLocationUpdateInstance.mLongitude,
								mAddress);
						// The overlay is added to the map's list on each run of the task.
						mMapView.getOverlays().add(sites);
						mMapView.invalidate();
						// If no row set country it is still "", which every entry contains, so
						// index 0 is chosen; the selection then fires the spinner listener.
						for (int i = 0; i < mListCountry.size(); i++) {
							if (mListCountry.get(i).contains(country)) {
								mSpinnerCountry.setSelection(i);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Both failure codes show the same no-country dialog; result 1 shows none,
					// even when no address was found.
					if (result == -1) {
						Utility.showdialog(
								getResources().getString(
										R.string.dialog_title),
								getResources().getString(
										R.string.dialog_message_no_country_found),
								mContext, false);

					} else if (result == 0) {
						Utility.showdialog(
								getResources().getString(
										R.string.dialog_title),
								getResources().getString(
										R.string.dialog_message_no_country_found),
								mContext, false);

					}
				}
			} else {
				try {
					// Used when showUI is false; exceptions from the given TextView are caught and
					// printed.
					setText(textView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void setText(TextView textview) {

			// Leaves the TextView unchanged when no address was built.
			if (mAddress != null && mAddress.length() > 0) {
				textview.setText(mContext.getResources().getString(
						R.string.label_my_location)
						+ ": " + mAddress);
			}

		}
	}

	/**
	 * Back opens the home screen; the three emergency buttons only show an upgrade toast and never
	 * dial.
	 */
	@Override
	public void onClick(View view) {
		if (view == mBackButton) {
			Utility.launchHomeActivity(mContext);

		}  else if ((view == mButtonAmbulance
				|| view == mButtonPolice || view == mButtonFire)
				) {
			Utility.showUpgradeToast(mContext);
		}
	}

	/**
	 * Shows a short toast saying no number is available for the selection.
	 */
	private void toastNoNumber() {
		Toast.makeText(
				getBaseContext(),
				getResources().getString(R.string.toast_msg_no_number_available),
				Toast.LENGTH_SHORT).show();
	}

}
