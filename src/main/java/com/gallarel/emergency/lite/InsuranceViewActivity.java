/*
 * Shows the stored insurance details as read-only text and links to the editor. onResume rereads
 * the five preference keys each time the screen comes back to the foreground, so changes saved by
 * InsuranceEditActivity appear on return. Tapping either contact number passes its displayed text
 * to Utility.makeCall. The right navigation button opens the editor unless the "lockCheck" flag is
 * set, in which case a toast is shown instead.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.utils.Utility;

/**
 * @class 			InsuranceViewActivity
 * @brief 			Medical insurance view class.
 *        
 */
public class InsuranceViewActivity extends Activity implements View.OnClickListener
{
	
	protected Context mContext;
	
	/* Buttons used in layout */
	protected Button mHomeButton;
	protected Button mRightButton;
	protected TextView mTextviewNav;
	
	/** TextViews */
	protected TextView mTextviewCompany;
	protected TextView mTextviewPolicyValue;
	protected TextView mTextviewTPAContact;
	protected TextView mTextviewCompanyContact;
	protected TextView mTextviewTPAValue;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
				
		mContext = this;
		
    	Utility.setWindowFlagPref(mContext);
        
        setContentView(R.layout.insurance_view);
        
        /** Referring the buttons of the layout in activity */
        mHomeButton = (Button)findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button)findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
		
		mTextviewCompany = (TextView)findViewById(R.id.insurance_textview_company_value);
		mTextviewPolicyValue = (TextView)findViewById(R.id.insurance_textview_policy_number_value);
		mTextviewTPAValue = (TextView)findViewById(R.id.insurance_textview_tpa_value);
		mTextviewTPAContact = (TextView)findViewById(R.id.insurance_textview_tpa_contact_value);
		mTextviewCompanyContact = (TextView)findViewById(R.id.insurance_textview_company_contact_value);
		/** Setting the text to textview */
		mTextviewNav.setText(getResources().getString(R.string.label_medical_insurance));
		
		/** Set on Click listener*/
		mHomeButton.setOnClickListener(this);
		// Unlike on the edit screen, the right navigation button is active here and serves as the
		// way into editing.
		mRightButton.setOnClickListener(this);
		// Both contact TextViews are made clickable so that a tap starts a call to the number they
		// display.
		mTextviewTPAContact.setOnClickListener(this);
		mTextviewCompanyContact.setOnClickListener(this);
    }
    
	@Override
	public void onResume() 
	{
		super.onResume();
		// This loading is done in onResume rather than onCreate so that values saved by the
		// editor, which finishes back to this screen, are shown without recreating the activity.
		mTextviewCompany.setText(Utility.getSharedPrefStringData(mContext,"Insurancecompany"));
		mTextviewCompanyContact.setText(Utility.getSharedPrefStringData(mContext,"InsurancecompanyNumber"));
		mTextviewPolicyValue.setText(Utility.getSharedPrefStringData(mContext,"Insurancepolicy"));
		mTextviewTPAContact.setText(Utility.getSharedPrefStringData(mContext,"InsuranceTPANumber"));
		mTextviewTPAValue.setText(Utility.getSharedPrefStringData(mContext,"InsuranceTPA"));
	}
	
    /** On click method is invoked if a button is clicked among the buttons in layout */
    @Override
    public void onClick(View v) 
    {
    	if(v == mHomeButton)
    	{
    		Utility.launchHomeActivity(mContext);
    	}
    	else if(v == mRightButton)
    	{
    		// When the boolean preference "lockCheck" is true, editing is refused with a toast and
    		// the editor is not started.
    		if(!Utility.getSharedPrefBooleanData(mContext,"lockCheck"))
        	{
                Intent medicalInsuranceIntent = new Intent(mContext, InsuranceEditActivity.class);
                startActivity(medicalInsuranceIntent);	
        	}
        	else
        	{
        		Toast.makeText(mContext, getResources().getString(R.string.label_from_lock_screen), Toast.LENGTH_SHORT).show();
        	}
    	}
    	else if(v == mTextviewCompanyContact)
    	{
    		// The number is taken from the displayed text, trimmed, so it is the value last loaded
    		// in onResume. An empty field passes an empty string.
    		Utility.makeCall(mContext, mTextviewCompanyContact.getText().toString().trim());
    	}
    	else if(v == mTextviewTPAContact)
    	{
    		Utility.makeCall(mContext, mTextviewTPAContact.getText().toString().trim());
    	}
    }
}
