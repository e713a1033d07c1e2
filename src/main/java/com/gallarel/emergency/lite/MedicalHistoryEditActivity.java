/*
 * Edits one free-text medical field, chosen by the int "key" extra: 1 for allergies (stored under
 * "allergiesPref", with the allergy note shown) and 2 for medical condition ("medicalCondPref").
 * onCreate sets the title and loads the stored text into the EditText. Save writes the trimmed
 * text back under the same key, shows a toast and finishes. For any other key value nothing is
 * loaded and Save stores nothing, but it still finishes.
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

/**
 * @class 			MedicalHistoryEditActivity
 * @brief 			Medical history edit class.
 *        
 */
public class MedicalHistoryEditActivity extends Activity implements View.OnClickListener
{
	
	private Context mContext;
	
	/* Buttons used in layout */
	private Button mButtonEdit;
	private Button mButtonHome;
	private TextView mTextviewNav;
	private Button mButtonSave;
	private EditText mEditTextSectionData;
	private TextView mTextviewAllerrgNote;
	/**
	 * Set once from the intent in onCreate and read again in onClick to pick the preference key to
	 * save.
	 */
	private int mSection;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        mContext = this;
    	Utility.setWindowFlagPref(mContext);
        
        setContentView(R.layout.medical_hist_edit_section);
        
        mButtonHome = (Button)findViewById(R.id.activity_nav_back_button);
        mButtonEdit = (Button)findViewById(R.id.activity_nav_right_button);
        mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
		mButtonSave = (Button)findViewById(R.id.medi_history_button_save);
		mEditTextSectionData = (EditText)findViewById(R.id.medi_history_edittext);
		mTextviewAllerrgNote = (TextView)findViewById(R.id.medi_hist_textview_allergies_note);
		mTextviewNav.setText(getResources().getString(R.string.home_medical_history));
    	mButtonEdit.setVisibility(View.INVISIBLE);
        mButtonHome.setOnClickListener(this);
        mButtonSave.setOnClickListener(this);
        
    	// The launching intent must carry extras, since getExtras is dereferenced directly. A
    	// missing "key" reads as 0, which matches neither case.
    	mSection = getIntent().getExtras().getInt("key");
    	
    	switch(mSection)
    	{
    	case 1:
    		mTextviewNav.setText(getResources().getString(R.string.label_allergies));
    		mEditTextSectionData.setText(Utility.getSharedPrefStringData(mContext,"allergiesPref"));
    		// The allergy note is made visible only for section 1. For other sections it keeps its
    		// visibility from the layout.
    		mTextviewAllerrgNote.setVisibility(View.VISIBLE);
    		break;
    	case 2:
    		mTextviewNav.setText(getResources().getString(R.string.label_medical_condition));
    		mEditTextSectionData.setText(Utility.getSharedPrefStringData(mContext,"medicalCondPref"));
    		break;
    	}
    	
        mButtonEdit.setOnClickListener(this);
        mButtonHome.setOnClickListener(this);
    }
    
    @Override
	protected void onResume() 
	{
		super.onResume();
	}
    
    @Override
    public void onClick(View v) 
    {
    	if(v == mButtonHome)
    	{
    		Utility.launchHomeActivity(mContext);
    	}
    	else if(v == mButtonSave)
    	{
    		// The same section value picks the key on save as on load, so the text always goes
    		// back to the preference it came from.
    		switch(mSection)
        	{
        	case 1:
        		mTextviewNav.setText(getResources().getString(R.string.label_allergies));
        		// The trimmed text replaces the stored value, so saving an empty field clears the
        		// allergies, and MedicalHistoryActivity then shows label_none.
        		Utility.setSharedPreStringData(mContext,"allergiesPref",mEditTextSectionData.getText().toString().trim());
        		Toast.makeText(mContext, getResources().getString(R.string.toast_info_saved), Toast.LENGTH_SHORT).show();
        		break;
        	case 2:
        		mTextviewNav.setText(getResources().getString(R.string.label_medical_condition));
        		Utility.setSharedPreStringData(mContext,"medicalCondPref",mEditTextSectionData.getText().toString().trim());
        		Toast.makeText(mContext, getResources().getString(R.string.toast_info_saved), Toast.LENGTH_SHORT).show();
        		break;
        	}
    		// The activity finishes after every save, including when the section matched neither
    		// case.
    		finish();
    	}
    	
    }
}
