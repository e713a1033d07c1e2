/*
 * Lets the user edit five insurance details that are kept as shared-preference strings: the
 * company, its contact number, the policy number, the TPA and its contact number. onCreate fills
 * each EditText from its preference key. Save writes the trimmed text back under the same keys,
 * and Delete writes an empty string to all five; both then finish the activity. The keys must
 * match the ones InsuranceViewActivity reads in its onResume, which is how the saved values show
 * up as soon as this screen closes.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.utils.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @class 			InsuranceEditActivity
 * @brief 			Medical insurance edit class.
 *        
 */
public class InsuranceEditActivity extends Activity implements View.OnClickListener
{
	
	/**
	 * Holds the activity itself and is passed as the context to every Utility call in this class.
	 */
	protected Context mContext;
	
	/* Buttons used in layout */
	protected Button mHomeButton;
	protected Button mRightButton;
	protected Button mButtonSave;
	protected Button mButtonDelete;
	protected TextView mTextviewNav;
	
	/* Edittext */
	private EditText mEdittextPolicy;
	private EditText mEdittextCompanyNumber;
	private EditText mEditTextCompany;
	private EditText mEdittextTPA;
	private EditText mEdittextTPANumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		
        mContext = this;

    	Utility.setWindowFlagPref(mContext);
        
        setContentView(R.layout.medical_insurance_edit);
        
        /** Referring the buttons of the layout in activity */
        mHomeButton = (Button)findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button)findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
		mEditTextCompany = (EditText)findViewById(R.id.insurance_edittext_company_value);
		mButtonDelete =(Button)findViewById(R.id.insurance_button_delete);
		mButtonSave = (Button)findViewById(R.id.insurance_button_save);
		mEdittextPolicy = (EditText)findViewById(R.id.insurance_edittext_number_value);
		mEdittextTPA = (EditText)findViewById(R.id.insurance_edittext_tpa_value);
		mEdittextTPANumber = (EditText)findViewById(R.id.insurance_edittext_tpa_contact_value);
		mEdittextCompanyNumber = (EditText)findViewById(R.id.insurance_edittext_company_contact_value);
		/** Setting the text to textview */
		mTextviewNav.setText(getResources().getString(R.string.label_medical_insurance));
		
		/** Set on Click listener*/
		mHomeButton.setOnClickListener(this);
		mButtonDelete.setOnClickListener(this);
		mButtonSave.setOnClickListener(this);
    	// The right navigation button is hidden and never gets a listener, so this screen has no
    	// action on it.
    	mRightButton.setVisibility(View.INVISIBLE);
    	
    	// The fields are loaded only once, in onCreate, from the same five keys that Save and
    	// Delete write.
    	mEditTextCompany.setText(Utility.getSharedPrefStringData(mContext,"Insurancecompany"));
    	mEdittextCompanyNumber.setText(Utility.getSharedPrefStringData(mContext,"InsurancecompanyNumber"));
    	mEdittextPolicy.setText(Utility.getSharedPrefStringData(mContext,"Insurancepolicy"));
    	mEdittextTPANumber.setText(Utility.getSharedPrefStringData(mContext,"InsuranceTPANumber"));
    	mEdittextTPA.setText(Utility.getSharedPrefStringData(mContext,"InsuranceTPA"));
    }
    
    /** On click method is invoked if a button is clicked among the buttons in layout */
    @Override
    public void onClick(View v) 
    {
    	// Views are matched by identity. Only the home, delete and save buttons are registered, so
    	// no other view reaches this method.
    	if(v == mHomeButton)
    	{
    		Utility.launchHomeActivity(mContext);
    	}
    	else if(v == mButtonDelete)
    	{
    		// Delete stores empty strings rather than removing the keys, so the view screen shows
    		// blank text for each field afterwards.
    		Utility.setSharedPreStringData(mContext, "InsuranceTPA", "");
        	Utility.setSharedPreStringData(mContext,"InsuranceTPANumber", "");
        	Utility.setSharedPreStringData(mContext,"InsurancecompanyNumber", "");
        	try
        	{
        		Utility.setSharedPreStringData(mContext,"Insurancecompany", "");
        	}
        	catch (Exception ex) 
        	{
			}
        	Utility.setSharedPreStringData(mContext,"Insurancepolicy", "");
    		// Closing here returns to the screen that started this one, which reloads the values
    		// on resume.
    		finish();
    	}
    	else if(v == mButtonSave)
    	{
    		// Every value is trimmed before it is stored, so a field that holds only spaces is
    		// saved as an empty string.
    		Utility.setSharedPreStringData(mContext, "InsuranceTPA", mEdittextTPA.getText().toString().trim());
        	Utility.setSharedPreStringData(mContext,"InsuranceTPANumber", mEdittextTPANumber.getText().toString().trim());
        	Utility.setSharedPreStringData(mContext,"InsurancecompanyNumber", mEdittextCompanyNumber.getText().toString().trim());
        	try 
        	{
        		// Capitalises the first character of the trimmed company name, e.g. "acme ltd"
        		// becomes "Acme ltd". The character is quoted, so it is matched literally.
        		Utility.setSharedPreStringData(mContext,"Insurancecompany", mEditTextCompany.getText().toString().trim().replaceFirst(Pattern.quote(String.valueOf(mEditTextCompany.getText().toString().trim().charAt(0))), Matcher.quoteReplacement(String.valueOf(mEditTextCompany.getText().toString().trim().charAt(0)).toUpperCase())));
			} 
        	catch (Exception ex) 
        	{
            	// Reached when the field is empty, since charAt(0) throws on an empty string; the
            	// empty text is stored.
            	Utility.setSharedPreStringData(mContext,"Insurancecompany", mEditTextCompany.getText().toString().trim());
			}
        	// The policy number is stored upper-cased, so "ab12c" is saved as "AB12C".
        	Utility.setSharedPreStringData(mContext,"Insurancepolicy", mEdittextPolicy.getText().toString().trim().toUpperCase());
            // The toast is shown before finish so that it stays visible over the screen
            // underneath.
            Toast.makeText(mContext, getResources().getString(R.string.toast_saved), Toast.LENGTH_SHORT).show();
    		finish();
    	}
    }
}
