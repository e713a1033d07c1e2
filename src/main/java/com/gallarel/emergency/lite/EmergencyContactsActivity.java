package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.ContactDBAdapter;
import com.gallarel.emergency.utils.SendDataOnServer;
import com.gallarel.emergency.utils.Utility;

// ------------------------------------------------------------------------------------------------
// Class - EmergencyContactsActivity
/**
 * The Class EmergencyContactsActivity.<br/><br/>
 * Displays list of emergency contacts
 */

public class EmergencyContactsActivity extends Activity implements View.OnClickListener {
	// ____________________________________________________________________________________________
	// Private Member Declarations

	private Context mContext;

	/**
	 * The share button is shown only while at least one contact exists.
	 */
	private Button mButtonHome, mButtonAdd, mButtonShareOnServer;

	private TextView mTextviewNav, mTextviewEmergencyContact, mTextviewRelation;

	private TextView 	 mTextViewUsername, mTextviewuserlocation, mTextviewAddress;

	private LinearLayout mLinearContactContainer;

	/**
	 * Public static and not used in this class.
	 */
	public static String location;

	/**
	 * Number of stored contacts, set on every onResume; passed to the add screen and used to hide
	 * Add once it reaches 3.
	 */
	private int mContacts = 0;

	LayoutInflater mInflater;

	private Cursor mCursor;

	/**
	 * Accepting the updated user location and displaying it
	 */
	BroadcastReceiver locationUpdateReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The broadcast is assumed to come after the location instance exists; unlike onResume
			// there is no null check here. Exactly 0.0 on either axis counts as no fix yet.
			if (HomeActivity.sGetLocationUpdateInstance.mLattitude != 0.0
					&& HomeActivity.sGetLocationUpdateInstance.mLongitude != 0.0) {
				mTextviewuserlocation.setText(Utility
						.getConvertedLatitude(String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLattitude),
								mContext,true) + ", "
								+ Utility.getConvertedLongitude(
										String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLongitude),
										mContext,true));
			}

		}
	};

	// ____________________________________________________________________________________________
	// Private Overridden Method Definitions

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContext = this;

		// Applying the setting for put and hide the status bar at the top of the
		// App screen
		Utility.setWindowFlagPref(this.mContext);

		setContentView(R.layout.emergency_contact_list);

		// Referencing the view item

		this.mButtonHome = (Button) findViewById(R.id.activity_nav_back_button);
		this.mButtonAdd = (Button) findViewById(R.id.activity_nav_right_button);
		this.mButtonShareOnServer 		 = (Button) findViewById(R.id.setting_button_server_share);
		this.mTextviewNav 				 = (TextView) findViewById(R.id.activity_nav_textview);
		this.mLinearContactContainer 	 = (LinearLayout) findViewById(R.id.emerg_contact_linaer_container);
		this.mTextViewUsername 			 = (TextView) findViewById(R.id.emerg_contact_user_name);
		this.mTextviewuserlocation 		 = (TextView) findViewById(R.id.emerg_contact_user_lcoation);
		this.mTextviewAddress 			 = (TextView) findViewById(R.id.emerg_contact_user_lcoation_address);

		// Showing the user name in the View
		this.mTextViewUsername.setText(Utility.getSharedPrefStringData(
				this.mContext, "userNamePref"));

		// Showing the contact label
		this.mTextviewNav.setText(getResources().getString(
				R.string.home_emergency_contacts));

		this.mButtonAdd.setBackgroundResource(R.drawable.button_add_click);

		this.mButtonAdd.setOnClickListener(this);
		this.mButtonHome.setOnClickListener(this);
		this.mButtonShareOnServer.setOnClickListener(this);

		/**
		 * Inflater to create the reference of view
		 */
		this.mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Showing the address on top of screen
		EmergencyServicesActivity services = new EmergencyServicesActivity();
		// GetLocationName is an inner class, so it needs an enclosing EmergencyServicesActivity
		// instance; a plain new one is used just for that and is never started.
		EmergencyServicesActivity.GetLocationName nameTask = services.new GetLocationName(mContext, false,	this.mTextviewAddress);
		// Executing the task
		nameTask.execute();

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Creating the database handler
		ContactDBAdapter db = new ContactDBAdapter(mContext);
		// Openning the database
		db.open();
		// The cursor is read fully and closed within this method, so the field does not hold a
		// live cursor afterwards.
		this.mCursor = db.fetchAll();

		// Removing all the view from the linear layout
		this.mLinearContactContainer.removeAllViews();
		/**
		 * Checking whether the cursor is not having any row or not
		 */
		if (this.mCursor.moveToFirst()) {
			// Setting the contact value
			this.mContacts = this.mCursor.getCount();
			this.mButtonShareOnServer.setVisibility(View.VISIBLE);
			/**
			 * Checking Number if contact equals to 3 then hide the add button
			 */
			if (this.mContacts == 3) {
				// INVISIBLE rather than GONE keeps the navigation bar layout steady when Add is
				// hidden.
				this.mButtonAdd.setVisibility(View.INVISIBLE);
			} else {
				this.mButtonAdd.setVisibility(View.VISIBLE);
			}

			// Labels count from 1 in cursor order, e.g. three rows show "... 1", "... 2", "... 3";
			// the number is not the database id.
			int i = 1;
			
			do {
				/**
				 * Adding the list item to the linear layout item programmaticaly
				 */
				this.mLinearContactContainer.addView(rowView(getResources().getString(R.string.label_emerg_contact) + " " + i, mCursor.getString(mCursor
						.getColumnIndexOrThrow("relation")), mCursor.getString(mCursor
						.getColumnIndexOrThrow("contactId"))));

				i++;
			} while (this.mCursor.moveToNext());
		}

		/**
		 * When No row found in the database
		 */
		else {
			this.mContacts = 0;
			this.mButtonShareOnServer.setVisibility(View.GONE);
			this.mButtonAdd.setVisibility(View.VISIBLE);
			// Display Toast Information
			Toast.makeText(mContext,getResources().getString(R.string.dialog_no_contacts_found),	Toast.LENGTH_LONG).show();

		}
		/**
		 * Closing the database cursor
		 */
		if (this.mCursor != null) {
			this.mCursor.close();
		}
		/**
		 * Closing the database object
		 */
		if (db != null) {
			db.close();
		}

		// The location instance may not exist yet when this screen opens, so the coordinates are
		// shown only once it does.
		if (HomeActivity.sGetLocationUpdateInstance != null) {
			// Showing the current user's lattitude and longitude on screen
			if (HomeActivity.sGetLocationUpdateInstance.mLattitude != 0.0
					&& HomeActivity.sGetLocationUpdateInstance.mLongitude != 0.0) {
				this.mTextviewuserlocation.setText(Utility.getConvertedLatitude(String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLattitude),
								mContext,true) + ", "
								+ Utility.getConvertedLongitude(String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLongitude),
								mContext,true));
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		if (arg0 == this.mButtonAdd) {
			if (!Utility.getSharedPrefBooleanData(mContext, "lockCheck")) {
				/**
				 * Starting the new activity to add a new emergency contact
				 */
				Intent i = new Intent(mContext, EmergencyContactAddEdit.class);
				i.putExtra("task", "Add");
				// For Add, "count" carries how many contacts exist now, not a contact id as it
				// does for Edit and View.
				i.putExtra("count", this.mContacts);
				startActivity(i);
			} 
						
			else {
				Toast.makeText(mContext,getResources().getString(R.string.label_from_lock_screen),Toast.LENGTH_SHORT).show();
			}
		}
		else if (arg0 == this.mButtonShareOnServer) {
			/**
			 * Checking if network connection is available or not
			 */
			if (Utility.isNetworkAvailable(mContext)) {	

				/**
				 * Showing dialog to notify the user about sending the
				 * contact's data to server
				 */
				SendDataOnServer.notifySendContactDataToServerDialog(mContext);

			} 
			// In case of network not found
			else {
				Utility.showdialog(getResources().getString(R.string.dialog_title),getResources().getString(R.string.dialog_message_network_not_avail),mContext,false);
			}
		} 
		else if (arg0 == this.mButtonHome) {
			/**
			 * Redirecting the user back to home screen
			 */
			Utility.launchHomeActivity(mContext);
		} 
		else {
			/**
			 * Otherwise the user want to view the emergency contact details
			 */
			Intent i = new Intent(mContext,
					EmergencyContactViewActivity.class);
			// Any other clicked view is a contact row; its view id was set to the contactId in
			// rowView, so that id is passed on.
			i.putExtra("count", arg0.getId());
			startActivity(i);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		
		/**
		 * Registering a Broadcast Reciever so that it can receive Location
		 * Update broadcasts
		 */
		registerReceiver(this.locationUpdateReciever, new IntentFilter("location_update"));
		
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		// Paired with the register call in onStart; each must run once per start/stop cycle, or
		// unregister throws.
		unregisterReceiver(this.locationUpdateReciever); 
		super.onStop();
	}

	
	/**
	 * Builds a clickable list row for an emergency contact.
	 * @param title label shown for the contact
	 * @param relation relation of the contact
	 * @param id contact id, used as the row's view id
	 * @return the row view
	 */
	private View rowView(String title, String relation, String id) {

		// Reuses the hospital row layout; its name and distance fields hold the title and the
		// relation.
		View view = this.mInflater.inflate(R.layout.hospital_list_row, null);

		// These fields point at the latest row built; they are overwritten on each call and not
		// used elsewhere.
		this.mTextviewEmergencyContact = (TextView) view.findViewById(R.id.hospital_textview_name);
		this.mTextviewEmergencyContact.setTextColor(getResources().getColor(R.color.black));

		this.mTextviewRelation = (TextView) view.findViewById(R.id.hospital_textview_distance);
		this.mTextviewRelation.setTextColor(getResources().getColor(R.color.black));

		this.mTextviewEmergencyContact.setText(title);

		this.mTextviewRelation.setText(relation);

		// Setting to the view id
		view.setId(Integer.parseInt(id));

		view.setOnClickListener(this);

		return view;

	}
}
