/*
 * Summary screen of the user's medical profile. onCreate loads the parts that are set once: the
 * name, a profile image decoded from a Base64 preference, the weight, the age and date of birth
 * worked out from a millisecond timestamp, and the nationality from getCountry. onResume refreshes
 * what other screens can change: blood group, diabetic status and allergies, each with a fallback
 * label when empty, plus counts of the medication, doctor and vaccine rows in their databases.
 * Tapping a row opens the allergies viewer, or the spinner editor for blood group and diabetic
 * status, which is refused while "lockCheck" is set. The remaining rows only show an upgrade
 * toast.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.CountryLocalizedList;
import com.gallarel.emergency.database.DoctorDBAdapter;
import com.gallarel.emergency.database.MedicationDBAdapter;
import com.gallarel.emergency.database.VaccineDBAdapter;
import com.gallarel.emergency.utils.Utility;

import java.util.Calendar;

import org.kobjects.base64.Base64;

/**
 * @class 			MedicalHistoryActivity
 * @brief 			Medical main class.
 *        
 */
public class MedicalHistoryActivity extends Activity implements View.OnClickListener
{
	private Context mContext;
	
	/* Buttons used in layout */
	private Button mButtonEdit;
	private Button mButtonHome;
	private TextView mTextviewNav;
	
	
    /* Layout components */
	private ImageView  mImageViewProfile; 
	private TextView mTextviewBloodgrpValue;
    private TextView mtextviewAllergiesValue ;
    private TextView mTextviewDiabeticValue ;
    private TextView mTextviewUserNameValue;
    private TextView mTextviewDoctorValue;
    private TextView mTextviewMedicationValue; 
    private TextView mTextviewVaccineValue;
    private TextView mTextviewMedicalConditionValue;
    private TextView mTextviewMedicalInsuranceValue;
    	
    private TextView mTextviewDOBValue;
    private TextView mTextviewAgeValue;
    private TextView mTextViewnationalityValue;
    
    /* Layout holders */
    private LinearLayout mLinearMedicalInsurance;
    private LinearLayout mLinearMedicalCondition;
    private LinearLayout mLinearBloodgrp;
    private LinearLayout mLinearAllergies;
    private LinearLayout mLinearDiabetic;
    private LinearLayout mLinearDoctor;
    private LinearLayout mLinearMedication;
    private LinearLayout mLinearVaccine;
    /**
     * Although it is declared among the layout holders, this is a value TextView, filled from the
     * weight preferences in onCreate.
     */
    private TextView mTextviewWeightValue;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        mContext = this;
    	Utility.setWindowFlagPref(mContext);
        
        setContentView(R.layout.medical_history);
        
        mImageViewProfile = (ImageView)findViewById(R.id.view_user_profile_imageview1);
        mButtonHome = (Button)findViewById(R.id.activity_nav_back_button);
        // The right navigation button is found only so that it can be hidden. It gets no listener.
        mButtonEdit = (Button)findViewById(R.id.activity_nav_right_button);
        mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
        mtextviewAllergiesValue = (TextView) findViewById(R.id.medical_history_textview_allergies_value);
        mTextviewBloodgrpValue = (TextView) findViewById(R.id.medical_history_textview_blood_grp_value);
        mTextviewDiabeticValue = (TextView) findViewById(R.id.medical_history_textview_diabitic_value);
        mTextviewDoctorValue = (TextView) findViewById(R.id.medical_history_textview_doctor_value);
        mTextviewMedicalConditionValue = (TextView) findViewById(R.id.medical_history_textview_medi_cond_value);
        mTextviewMedicalInsuranceValue = (TextView) findViewById(R.id.medical_history_textview_medi_insu_value);
        mTextviewMedicationValue = (TextView) findViewById(R.id.medical_history_textview_medication_value);
        mTextviewUserNameValue = (TextView) findViewById(R.id.medical_history_textview_user_name);
        mTextviewAgeValue = (TextView) findViewById(R.id.medical_history_textview_age_value);
        mTextviewDOBValue = (TextView) findViewById(R.id.medical_history_textview_dob_value);
        mTextViewnationalityValue = (TextView) findViewById(R.id.medical_history_textview_nationality_value);
        /* Layout holders */
        mLinearAllergies = (LinearLayout) findViewById(R.id.medical_history_linear_allergies);
        mLinearBloodgrp = (LinearLayout) findViewById(R.id.medical_history_linear_blood_grp);
        mLinearDiabetic = (LinearLayout) findViewById(R.id.medical_history_linear_diabitic);
        mLinearDoctor = (LinearLayout) findViewById(R.id.medical_history_linear_doctor);
        mLinearMedicalCondition = (LinearLayout) findViewById(R.id.medical_history_linear_medical_condition);
        mLinearMedicalInsurance = (LinearLayout) findViewById(R.id.medical_history_linear_medi_insurance);
        mLinearMedication = (LinearLayout) findViewById(R.id.medical_history_linear_medication);
        mLinearVaccine = (LinearLayout) findViewById(R.id.medical_history_linear_vaccine);
        mTextviewWeightValue =(TextView) findViewById(R.id.medical_history_textview_weight_value);
        mTextviewVaccineValue = (TextView) findViewById(R.id.medical_history_textview_vaccine_value);
        
        mTextviewNav.setText(getResources().getString(R.string.home_medical_history));
		mButtonEdit.setVisibility(View.INVISIBLE);
        mButtonHome.setOnClickListener(this);
        
        /* On click listeners */
        mLinearAllergies.setOnClickListener(this);
        mLinearBloodgrp.setOnClickListener(this);
        mLinearDiabetic.setOnClickListener(this);
        mLinearDoctor.setOnClickListener(this);
        mLinearMedicalCondition.setOnClickListener(this);
        mLinearMedicalInsurance.setOnClickListener(this);
        mLinearMedication.setOnClickListener(this);
        mLinearVaccine.setOnClickListener(this);
        
        // The name is set once here and is not refreshed in onResume.
        mTextviewUserNameValue.setText(Utility.getSharedPrefStringData(mContext,"userNamePref"));
        // An empty "userImage" string means no image is stored. Otherwise the Base64 text is
        // decoded twice, once for the bytes and once for their length, and the result is passed to
        // BitmapFactory. If the bytes are not a decodable image, decodeByteArray returns null and
        // the ImageView shows nothing.
        if(Utility.getSharedPrefStringData(mContext,"userImage").length()>0)
        {
        	mImageViewProfile.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(Utility.getSharedPrefStringData(mContext,"userImage")), 0, Base64.decode(Utility.getSharedPrefStringData(mContext,"userImage")).length));
        }
        // The weight text is shown only when "weightUnit" is non-empty. It is built as the
        // "weightUnit" string, a space, then the "weightUnitValue" string.
        if(Utility.getSharedPrefStringData(mContext,"weightUnit").length()>0)
        {
        	mTextviewWeightValue.setText(Utility.getSharedPrefStringData(mContext,"weightUnit")+" "+Utility.getSharedPrefStringData(mContext,"weightUnitValue"));
        }
        
        try
        {
        	Calendar birthDate = Calendar.getInstance();
        	// The date of birth is kept as a string of epoch milliseconds. If it is empty or not
        	// numeric, Long.parseLong throws, and the catch below leaves the age field untouched.
        	birthDate.setTimeInMillis(Long.parseLong(Utility.getSharedPrefStringData(mContext,"dobPref")));
        	Calendar today = Calendar.getInstance();
        	// The age is the difference in years, reduced by one if the birthday has not yet come
        	// this year. For example, a birth date of 20 August 1990 on 10 March 2024 gives 2024 -
        	// 1990 = 34; March comes before August, so the result is 33. On 10 March 1990 the
        	// month and day are equal, so 34 stands.
        	int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        	/* Birthday not yet reached this year */
        	if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)
        			|| (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
        			&& today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) 
        	{
        		age--; 
        	}
        	mTextviewAgeValue.setText(String.valueOf(age));
        }
        catch (Exception e) 
        {
		}
        
        // getCountry catches its own errors and returns an empty string on failure, so this call
        // needs no try block.
        mTextViewnationalityValue.setText(getCountry(mContext));
        try 
        {
        	// The same "dobPref" milliseconds are parsed again for the display date. On any
        	// failure the stack trace is printed and the field keeps its layout text.
        	mTextviewDOBValue.setText(Utility.getDateInFormatFromMilisecond(Long.parseLong(Utility.getSharedPrefStringData(mContext,"dobPref"))));
        } 
        catch(NumberFormatException e) 
        {
            e.printStackTrace();
        } 
        catch(Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	// These preferences are read on every resume so that edits made in the screens opened from
    	// onClick appear on return. An empty blood group shows label_none, and an empty diabetic
    	// value shows label_no.
    	if(Utility.getSharedPrefStringData(mContext,"bloodGroupPref").length()>0)
    	{
    	mTextviewBloodgrpValue.setText(Utility.getSharedPrefStringData(mContext,"bloodGroupPref"));
    	}
    	else
    	{
    		mTextviewBloodgrpValue.setText(getResources().getString(R.string.label_none));
    	}
    	if(Utility.getSharedPrefStringData(mContext,"diabeticPref").length()>0)
    	{
    		mTextviewDiabeticValue.setText(Utility.getSharedPrefStringData(mContext,"diabeticPref"));
    	}
    	else
    	{
    		mTextviewDiabeticValue.setText(getResources().getString(R.string.label_no));
    	}
    	
    	if(Utility.getSharedPrefStringData(mContext,"allergiesPref").length()>0)
    	{
    		mtextviewAllergiesValue.setText(Utility.getSharedPrefStringData(mContext,"allergiesPref"));
    	}
    	else
    	{
    		mtextviewAllergiesValue.setText(getResources().getString(R.string.label_none));
    	}
    	
    	/* Count of medication added by the user */
    	MedicationDBAdapter medicationDb = new MedicationDBAdapter(mContext);
        medicationDb.open();
        Cursor med = medicationDb.fetchAll();
        if (med.getCount() > 0) 
		{
        	mTextviewMedicationValue.setText(String.valueOf(med.getCount()));
        }
        else
        {
        	mTextviewMedicationValue.setText("");
        }
        med.close();
        medicationDb.close();
        
        /* Count of doctors added by the user */
        DoctorDBAdapter doctorDB = new DoctorDBAdapter(mContext);
        doctorDB.open();
        Cursor doc = doctorDB.fetchAll();
        if (doc.getCount() > 0) 
		{
        	mTextviewDoctorValue.setText(String.valueOf(doc.getCount()));
        }
        else
        {
        	mTextviewDoctorValue.setText("");
        }
        
        doc.close();
        doctorDB.close();
        
        /* Count of vaccine stored by the user */
        VaccineDBAdapter vaccDB = new VaccineDBAdapter(mContext);
        vaccDB.open();
        Cursor vac = vaccDB.fetchAll();
        if (vac.getCount() > 0) 
		{
        	mTextviewVaccineValue.setText(String.valueOf(vac.getCount()));
        }
        else
        {
        	mTextviewVaccineValue.setText("");
        }
        
        vac.close();
        vaccDB.close();
    }
    
    
    @Override
    public void onClick(View v) 
    {
    	if(v == mButtonHome)
    	{
    		Utility.launchHomeActivity(mContext);
    	}
    	else if(v == mLinearAllergies)
        {
        	// The allergies row opens MedicalHistoryViewActivity with key 1, and this is not
        	// blocked by "lockCheck".
        	startActivity(new Intent(mContext,MedicalHistoryViewActivity.class).putExtra("key", 1));
        }
        else if(v == mLinearMedicalCondition)
        {
        	// The medical condition, doctor, insurance, medication and vaccine rows only show the
        	// upgrade toast and open no screen.
        	Utility.showUpgradeToast(mContext);
        }
        else if(v == mLinearBloodgrp)
        {
        	if(!Utility.getSharedPrefBooleanData(mContext,"lockCheck"))
        	{
	        	Intent bloodGroupIntent = new Intent(mContext, MedicalHistorySpinnerDataActivity.class);
	        	// The int "key" extra tells the spinner screen what to edit: 1 here for blood
	        	// group, 2 in the diabetic branch below.
	        	bloodGroupIntent.putExtra("key", 1);
	        	startActivity(bloodGroupIntent);
        	}
        	else
        	{
        		Toast.makeText(mContext, getResources().getString(R.string.label_from_lock_screen), Toast.LENGTH_SHORT).show();
        	}
        }
        else if(v == mLinearDiabetic)
        {
        	if(!Utility.getSharedPrefBooleanData(mContext,"lockCheck"))
        	{
	        	Intent diabeticIntent = new Intent(mContext, MedicalHistorySpinnerDataActivity.class);
	        	diabeticIntent.putExtra("key", 2);
	        	startActivity(diabeticIntent);
        	}
        	else
        	{
        		Toast.makeText(mContext, getResources().getString(R.string.label_from_lock_screen), Toast.LENGTH_SHORT).show();
        	}
        }
        else if(v == mLinearDoctor)
        {
        	Utility.showUpgradeToast(mContext);
        }
        else if(v == mLinearMedicalInsurance)
        {
        	Utility.showUpgradeToast(mContext);
        }
        else if(v == mLinearMedication)
        {
        	Utility.showUpgradeToast(mContext);
        }
        else if(v == mLinearVaccine)
        {
        	Utility.showUpgradeToast(mContext);
        }
    }
    
    /**
     * @method  getCountry
     * @param	context of the screen and locale
     * @return	String The selected country strings. 
     * @description   This method get the strings from the database based on selected locale language.  
     */
    public static String getCountry(Context context) 
    {
        // Returns the empty string when no row matches or when any step throws.
        String country = "";
        CountryLocalizedList db = null;
        Cursor cursor = null;
        try 
        {
        	
        	db = new CountryLocalizedList(context);
            db.open();
            // The nationality is stored as an int id and converted to a string for the lookup.
            cursor = db.fetchAllLangForId(String.valueOf(Utility.getSharedPrefIntData(context,"nationalityPref")));
            // moveToFirst returns false when no row has this id, which leaves country empty. The
            // column is named by the stored "locale" string, with "en" used when that preference
            // is empty.
            if(cursor.moveToFirst())
              {
                // getColumnIndexOrThrow throws when the locale has no matching column. The catch
                // then returns "", and the finally below still closes the cursor and database.
                country = cursor.getString(
                        cursor.getColumnIndexOrThrow(Utility.getSharedPrefStringData(context,"locale").equals("") ? "en" : Utility.getSharedPrefStringData(context,"locale")));
              }
        } 
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Both objects are checked for null because an exception can occur before either is
            // assigned.
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }
        	
        return country;
    }
}
