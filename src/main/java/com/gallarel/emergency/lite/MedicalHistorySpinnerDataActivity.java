/*
 * Lets the user pick one medical-history value from a fixed list in a spinner, for one of two
 * sections chosen by the integer 'key' extra: 1 for blood group, 2 for diabetic status. onCreate
 * fills the title, spinner items and note for that section, then restores the saved position.
 * onItemSelected writes the chosen text and its position back to preferences each time the
 * selection changes. The position key read at setup is the one onItemSelected writes, so the two
 * must stay in step.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallarel.emergency.utils.Utility;

public class MedicalHistorySpinnerDataActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener{
	private Context mContext;
	private Button mButtonHome;
	private Button mButtonEdit;
	private int mSection;
	private TextView mTextviewNav;
	private TextView mTextviewNote;
	private Spinner mSpinnerData;
	private ArrayAdapter<String> spinnerArrayAdapter;
	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		
		setContentView(R.layout.medical_spinner_data);
    	
    	mButtonHome = (Button)findViewById(R.id.activity_nav_back_button);
    	mButtonEdit = (Button)findViewById(R.id.activity_nav_right_button);
    	mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
    	mSpinnerData = (Spinner)findViewById(R.id.medi_history_spinner_data);
    	mTextviewNote = (TextView)findViewById(R.id.medi_history_hint_textview);
    	
    	// The right-hand nav button has no role on this screen; INVISIBLE hides it but keeps its
    	// layout space.
    	mButtonEdit.setVisibility(View.INVISIBLE);
    	
    	mButtonHome.setOnClickListener(this);
    	mSpinnerData.setOnItemSelectedListener(this);

		// A 'key' other than 1 or 2 matches no case, so the title, spinner and note are left
		// unset.
		mSection = getIntent().getExtras().getInt("key");
		switch (mSection) {
		case 1: {
			mTextviewNav.setText(getResources().getString(R.string.label_blood_group));
    		ArrayAdapter<String> spinnerArrayAdapter =
    				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
    						getResources().getStringArray(R.array.array_blood_grp));
    		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		mSpinnerData.setAdapter(spinnerArrayAdapter);
    		// Restores the index that onItemSelected wrote under 'posBloodGroupPref'. It indexes
    		// array_blood_grp, so reordering that array changes which item a saved index selects.
    		mSpinnerData.setSelection(Utility.getSharedPrefIntData(mContext, "posBloodGroupPref"));
    		mTextviewNote.setText(getResources().getString(R.string.label_blood_grp_note));
        	break;
		}

		case 2: {
			mTextviewNav.setText(getResources().getString(R.string.label_diabitic));
    		ArrayAdapter<String> spinnerArrayAdapter =
    				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
    						getResources().getStringArray(R.array.array_diabitic));
    		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		mSpinnerData.setAdapter(spinnerArrayAdapter);
    		mSpinnerData.setSelection(Utility.getSharedPrefIntData(mContext, "posDiabeticPref"));
    		mTextviewNote.setText(getResources().getString(R.string.label_diabitic_note));
        	break;
		}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		if(v == mButtonHome){
			Utility.launchHomeActivity(mContext);
		}
	}

	/**
	 * Android normally calls this once after the initial selection is laid out, so opening the
	 * screen writes the restored item back unchanged. Each call writes both values for the
	 * section: choosing index 2 in section 1 stores that item's text under 'bloodGroupPref' and 2
	 * under 'posBloodGroupPref'.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (mSection) {
		case 1:
			Utility.setSharedPreStringData(mContext, "bloodGroupPref", (String)parent.getAdapter().getItem(position));
			Utility.setSharedPrefIntData(mContext, "posBloodGroupPref", position);
			break;
		case 2:
			Utility.setSharedPreStringData(mContext, "diabeticPref", (String)parent.getAdapter().getItem(position));
			Utility.setSharedPrefIntData(mContext, "posDiabeticPref", position);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
		
	}
}
