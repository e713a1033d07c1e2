/*
 * Shows the stored free-text allergies or medical-condition entry, chosen by the integer 'key'
 * extra (1 or 2), along with the saved user name. The edit button opens MedicalHistoryEditActivity
 * for the same section unless the 'lockCheck' preference is set. Text is loaded in onResume rather
 * than onCreate, so changes made in the edit screen show on return.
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

public class MedicalHistoryViewActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private Button mButtonHome;
	private Button mButtonEdit;
	private int mSection;
	private TextView mTextviewData;
	private TextView mTextviewUsername;
	private TextView mTextviewNav;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		Utility.setWindowFlagPref(mContext);
	
		setContentView(R.layout.medical_hist_view_section);
    	
    	mButtonHome = (Button)findViewById(R.id.activity_nav_back_button);
    	mButtonEdit = (Button)findViewById(R.id.activity_nav_right_button);
    	mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
    	mTextviewData = (TextView)findViewById(R.id.medi_history_textview_section_value);
    	mTextviewUsername = (TextView)findViewById(R.id.medi_history_textview_name_value);
    	
    	mButtonEdit.setOnClickListener(this);
    	mButtonHome.setOnClickListener(this);
    	
		// Read once here and reused by onResume and the edit intent; values other than 1 or 2
		// leave the title and data text untouched.
		mSection = getIntent().getExtras().getInt("key");
		mTextviewUsername.setText(Utility.getSharedPrefStringData(mContext, "userNamePref"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		switch (mSection) {
		case 1:
			mTextviewNav.setText(getResources().getString(R.string.label_allergies));
        	mTextviewData.setText(Utility.getSharedPrefStringData(mContext, "allergiesPref"));
        	break;

		case 2:
			mTextviewNav.setText(getResources().getString(R.string.label_medical_condition));
        	mTextviewData.setText(Utility.getSharedPrefStringData(mContext, "medicalCondPref"));
        	break;
		}
		
		// A blank or whitespace-only stored value is shown as the label_none text instead; for
		// example, "  " displays that label.
		if(mTextviewData.getText().toString().trim().length() == 0){
			mTextviewData.setText(getResources().getString(R.string.label_none));
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mButtonHome){
			Utility.launchHomeActivity(mContext);
		}else if(v == mButtonEdit){
			// While 'lockCheck' is true, editing is refused with a toast instead of opening the
			// edit screen.
			if (!Utility.getSharedPrefBooleanData(mContext, "lockCheck")) {
				startActivity(new Intent(mContext,
						MedicalHistoryEditActivity.class).putExtra("key",
								mSection));
			} else {
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.label_from_lock_screen), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
