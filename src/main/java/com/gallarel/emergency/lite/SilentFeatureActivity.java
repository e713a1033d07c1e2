/*
 * Lays out the silent mode screen: five toggles, a favourite-contact row, a help button and a home
 * button. onCreate attaches the listeners and then calls setChecked(true) on the toggles that
 * match the stored "silentCase", "silentCasePhone" and "silentCaseSMS" int preferences.
 * onCheckedChanged answers any change on a toggle by setting it back to unchecked and showing the
 * upgrade toast. onClick sends the home button to the home screen, the favourite row to the
 * upgrade toast and help to HelpActivity. No code here writes to the preferences.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gallarel.emergency.utils.Utility;

/**
 * Silent mode settings; in the lite version every option only prompts the
 * user to upgrade.
 */
public class SilentFeatureActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Protected, so subclasses in this package can reach the navigation views and the context.
	 */
	protected Button mHomeButton;
	protected TextView mTextviewNav;
	protected Button mRightButton;
	protected Button mButtonHelp;
	protected Context mContext;

	private LinearLayout mLinearFavContact;
	private ToggleButton mToggelFavContact;

	private ToggleButton mToggelPhoneBookCallContact;
	private ToggleButton mToggelPhoneBookSMSContact;
	
	private ToggleButton mToggelPhoneAnyContact;
	private ToggleButton mToggelSMSAnyContact;
	/**
	 * Not read or written anywhere in this class.
	 */
	private boolean mIsToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		setContentView(R.layout.silent_feature);

		mHomeButton = (Button) findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button) findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView) findViewById(R.id.activity_nav_textview);

		mLinearFavContact = (LinearLayout) findViewById(R.id.silent_feature_linear_selected_contact);

		mToggelFavContact = (ToggleButton) findViewById(R.id.silent_feature_selected_contact_toggel_button);
		mToggelPhoneBookCallContact = (ToggleButton) findViewById(R.id.silent_feature_all_contact_phone_toggel_button);
		mToggelPhoneBookSMSContact = (ToggleButton) findViewById(R.id.silent_feature_all_contact_sms_toggel_button);
		mToggelPhoneAnyContact = (ToggleButton) findViewById(R.id.silent_feature_any_contact_phone_toggel_button);
		mToggelSMSAnyContact = (ToggleButton) findViewById(R.id.silent_feature_any_contact_sms_toggel_button);

		mButtonHelp = (Button) findViewById(R.id.silent_feature_button_help);

		mTextviewNav.setText(getResources().getString(R.string.home_silent_mode));
		mHomeButton.setOnClickListener(this);

		mLinearFavContact.setOnClickListener(this);
		mButtonHelp.setOnClickListener(this);
		mRightButton.setVisibility(View.INVISIBLE);

		mToggelFavContact.setOnCheckedChangeListener(this);
		mToggelPhoneBookCallContact.setOnCheckedChangeListener(this);
		mToggelPhoneBookSMSContact.setOnCheckedChangeListener(this);
		mToggelPhoneAnyContact.setOnCheckedChangeListener(this);
		mToggelSMSAnyContact.setOnCheckedChangeListener(this);

		// Case 1 checks nothing; case 2 works on the phone-book call and SMS toggles, and case 3
		// on the any-contact pair. In each case a toggle is checked only when its matching
		// preference equals 1. Any other value matches no case and leaves every toggle as it is.
		switch (Utility.getSharedPrefIntData(mContext, "silentCase")) {
		case 1:
			break;
		case 2:
			// all contacts
			if (Utility.getSharedPrefIntData(mContext, "silentCasePhone") == 1) {
				mToggelPhoneBookCallContact.setChecked(true);
			}
			if (Utility.getSharedPrefIntData(mContext, "silentCaseSMS") == 1) {
				mToggelPhoneBookSMSContact.setChecked(true);
			}
			break;
		case 3:
			if (Utility.getSharedPrefIntData(mContext, "silentCasePhone") == 1) {
				mToggelPhoneAnyContact.setChecked(true);
			}
			if (Utility.getSharedPrefIntData(mContext, "silentCaseSMS") == 1) {
				mToggelSMSAnyContact.setChecked(true);
			}

			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v == mHomeButton) {
			// Home goes through Utility.launchHomeActivity instead of just finishing, so it does
			// not depend on what sits below this screen.
			Utility.launchHomeActivity(mContext);
		}else if (v == mLinearFavContact) {
			Utility.showUpgradeToast(mContext);
			
		} else if (v == mButtonHelp) {
			startActivity(new Intent(mContext, HelpActivity.class));
		} 
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every branch has the same pattern: it unchecks the toggle that fired and then shows the
		// upgrade toast. The favourite toggle is handled here, and its row is handled separately
		// in onClick.
		if (buttonView == mToggelFavContact) {
			// CompoundButton does not call this listener again from inside its own call, so
			// setChecked(false) shows no second Toast.
			mToggelFavContact.setChecked(false);
			Utility.showUpgradeToast(mContext);
			
		} else if (buttonView == mToggelPhoneBookCallContact) {
			mToggelPhoneBookCallContact.setChecked(false);
			Utility.showUpgradeToast(mContext);
			
		} else if (buttonView == mToggelPhoneBookSMSContact) {
			mToggelPhoneBookSMSContact.setChecked(false); 
			Utility.showUpgradeToast(mContext);
			
		} else if (buttonView == mToggelPhoneAnyContact) {
			mToggelPhoneAnyContact.setChecked(false);
			Utility.showUpgradeToast(mContext);
			
		} else if (buttonView == mToggelSMSAnyContact) {
			mToggelSMSAnyContact.setChecked(false);
			Utility.showUpgradeToast(mContext);
			
		}

	}

}
