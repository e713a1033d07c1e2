package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.gallarel.emergency.lite.services.LockService;
import com.gallarel.emergency.utils.GetLocationUpdate;
import com.gallarel.emergency.utils.Utility;

/**
 * 
 * 
 * This class used to be a Home Activity containing 7 views, Hospital,
 * Emergency Services, Emergency Contacts, Silent Mode, settings,
 * Medical History, SOS 
 * 
 */


// Implementing OnClickListener to use the views imediately.
public class HomeActivity extends Activity implements View.OnClickListener {
	
	//mHospitals,mEmergencyServices,mEmergencyContacts,mSilentMode,mSettings,mMedicalHistory,mSOS  are variable use for the linear layout
	
	private LinearLayout mHospitals, mEmergencyServices, mEmergencyContacts,
			mSilentMode, mSettings, mMedicalHistory, mSOS;
	
	//mButtonHospitals,mButtonEmergencyServices,mButtonEmergencyContacts,mButtonSilentMode,mButtonSettings,mButtonMedicalHistory,mButtonSOS are
	// use for Button object.
	private Button mButtonHospitals, mButtonEmergencyServices,
			mButtonEmergencyContacts, mButtonSilentMode, mButtonSettings,
			mButtonMedicalHistory, mButtonSOS;
    
	//mContext is used for Context 
	private Context mContext;
	
	// mHomeButton mRightButton are variable for button in navbar.
	private Button mHomeButton, mRightButton;
    
	//mTextViewNavbar is variable for navbar text view
	private TextView mTextViewNavbar;
	/** Getting location update instance static reference. */
	public static GetLocationUpdate sGetLocationUpdateInstance;

	/** show upgrade alert.*/
	private TextView mTxtUpgrade;


	
	/** The view to show the ad. */
	private AdView adView;

	/* Your ad unit id. Replace with your actual ad unit id. */
	private String JOE_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**layout to show ad view.*/
	private LinearLayout lnrAdView;
  
	/*
	 * Activity method called by the system.
	 * All the initialization done in this method.
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		// Set the Locale in the start of app
		Utility.setLocale(mContext,
				Utility.getSharedPrefIntData(mContext, "localePos"));
		setContentView(R.layout.home);
		
		
    	//Start the lock service if it is not running

		
    	if (!Utility.isEmergAppServiceRunning(mContext)) {
    		startService(new Intent(mContext, LockService.class));
		}

    	//Intializing the XML element
		mTextViewNavbar = (TextView) findViewById(R.id.activity_nav_textview);
		mButtonHospitals = (Button) findViewById(R.id.home_button_hospitals);
		mButtonEmergencyServices = (Button) findViewById(R.id.home_button_emerg_services);
		mButtonEmergencyContacts = (Button) findViewById(R.id.home_button_emerg_contacts);
		mButtonSilentMode = (Button) findViewById(R.id.home_button_silent_mode);
		mButtonSettings = (Button) findViewById(R.id.home_button_setting);
		mButtonMedicalHistory = (Button) findViewById(R.id.home_button_medical_history);
		mButtonSOS = (Button) findViewById(R.id.home_button_sos);
		mHomeButton = (Button) findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button) findViewById(R.id.activity_nav_right_button);
		mHospitals = (LinearLayout) findViewById(R.id.home_linear_hospitals);
		mEmergencyServices = (LinearLayout) findViewById(R.id.home_linear_emerg_services);
		mEmergencyContacts = (LinearLayout) findViewById(R.id.home_linear_emerg_contacts);
		mSilentMode = (LinearLayout) findViewById(R.id.home_linear_silent_mode);
		mSettings = (LinearLayout) findViewById(R.id.home_linear_setting);
		mMedicalHistory = (LinearLayout) findViewById(R.id.home_linear_medical_history);
		mSOS = (LinearLayout) findViewById(R.id.home_linear_sos);
		mTxtUpgrade = (TextView) findViewById(R.id.txt_upgrade);
		lnrAdView= (LinearLayout) findViewById(R.id.lnr_ad_view_cntnr);
//ad initialisation.
		adView=new AdView(this, AdSize.SMART_BANNER, JOE_AD_UNIT_ID);
		lnrAdView.addView(adView);
		adView.loadAd(new AdRequest());
		mHomeButton.setVisibility(View.GONE);
		mRightButton.setVisibility(View.GONE);
		mTextViewNavbar.setText(getResources()
				.getString(R.string.label_app_name));

		// setting on click listener to array of views
		
		mHospitals.setOnClickListener(this);
		mEmergencyServices.setOnClickListener(this);
		mEmergencyContacts.setOnClickListener(this);
		mSilentMode.setOnClickListener(this);
		mSettings.setOnClickListener(this);
		mMedicalHistory.setOnClickListener(this);
		mSOS.setOnClickListener(this);
		mTxtUpgrade.setOnClickListener(this);
		
		mButtonHospitals.setOnClickListener(this);
		mButtonEmergencyServices.setOnClickListener(this);
		mButtonEmergencyContacts.setOnClickListener(this);
		mButtonSilentMode.setOnClickListener(this);
		mButtonSettings.setOnClickListener(this);
		mButtonMedicalHistory.setOnClickListener(this);
		mButtonSOS.setOnClickListener(this);

		//get the instance of location update service and start it.
		sGetLocationUpdateInstance = GetLocationUpdate
				.getLocationUpdateInstance(this);
		sGetLocationUpdateInstance.startLocationListner();
	}
	
	/*
	 * callback mehtod for setOnClickListener
	 * here we are handling on click on all the 7 views
	 */

	public void onClick(View v) {
		// Each tile is reachable by both its LinearLayout and its Button, so every branch matches
		// either view.
		if ((v == mButtonEmergencyContacts) || (v == mEmergencyContacts)) {
			startActivity(new Intent(mContext, EmergencyContactsActivity.class));
		} else if ((v == mButtonEmergencyServices)
				|| (v == mEmergencyServices)) {
			startActivity(new Intent(mContext, EmergencyServicesActivity.class));
		} else if ((v == mButtonHospitals) || v == mHospitals) {
			/*
			 * Here we checking net work is available or not. If not
			 * available, show alert dialog with "network not available"
			 * message.
			 */
			boolean network = Utility.isNetworkAvailable(mContext);
			// Hospitals needs the network; without it a dialog is shown and no activity starts.
			if (network) {
				startActivity(new Intent(mContext, HospitalActivity.class));
			} else {
				Utility.showdialog(
						getResources().getString(R.string.dialog_title),
						getResources().getString(
								R.string.dialog_message_network_not_avail),
						mContext, false);

			}
		} else if ((v == mButtonMedicalHistory) || (v == mMedicalHistory)) {
			startActivity(new Intent(mContext, MedicalHistoryActivity.class));
		} else if ((v == mButtonSettings) || (v == mSettings)) {
			boolean lockCheck = Utility.getSharedPrefBooleanData(mContext,
					"lockCheck");
			// When lockCheck is stored as true, Settings is refused with a toast and does not
			// open.
			if (!lockCheck) {
				startActivity(new Intent(mContext, SettingActivity.class));
			} else {
				Toast.makeText(
						mContext,
						getResources()
								.getString(R.string.label_from_lock_screen),
						Toast.LENGTH_SHORT).show();
			}

		} else if ((v == mButtonSilentMode) || (v == mSilentMode)) {

			startActivity(new Intent(mContext, SilentFeatureActivity.class));
		} else if ((v == mButtonSOS) || (v == mSOS)) {

			startActivity(new Intent(mContext, SOSActivity.class));
		} else if (v == mTxtUpgrade) {// upgrade action
			final String appName = "com.gallarel.emergency";
			try {
				// The market: scheme needs a store app. Without one, ActivityNotFoundException
				// falls back to the https store page.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appName)));
			} catch (ActivityNotFoundException anf) {
				anf.printStackTrace();
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.gallarel.emergency");
				Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent1);
			}
		}

	}

	/*
	 * Stops the location listener and destroys the ad view.
	 */
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//stop the  location update lister
		sGetLocationUpdateInstance.stopLocationListner();
	     /** Destroy the ad view.*/
		 if (adView != null) {
	            adView.destroy();
	        }
	       
	}

	@Override
	protected void onResume() {
		super.onResume();
		// here you will get the user selected language.
		Utility.setLocale(mContext,
				Utility.getSharedPrefIntData(mContext, "localePos"));
	}
}
