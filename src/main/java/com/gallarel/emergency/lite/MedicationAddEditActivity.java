/*
 * Creates, edits or deletes one medication record through MedicationDBAdapter. onCreate sets mMode
 * from the 'key' extra: 'Edit' switches to edit mode, reads the 'id' extra and fills the three
 * fields from that record, while any other value leaves the fields empty for a new record. Save
 * and delete each open the database, act on it and close it, then finish so MedicationActivity
 * reloads its list on resume.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.MedicationDBAdapter;
import com.gallarel.emergency.utils.Utility;

public class MedicationAddEditActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private Button mHomeButton;
	private Button mRightButton;
	private TextView mTextviewNav;
	private EditText mEditTextName;
	private EditText mEditTextDosage;
	private EditText mEditTextFrequency;
	private Button mButtonSave;
	private Button mButtonDelete;
	// 0 = adding a new medication, 1 = editing an existing one
	private int mMode = 0;
	/**
	 * Record id taken from the 'id' extra; it is read only in edit mode.
	 */
	private int mId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		
		setContentView(R.layout.medication_add_edit);
		
		
		mHomeButton = (Button)findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button)findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
		mButtonSave = (Button)findViewById(R.id.medication_button_save);
		mEditTextName = (EditText)findViewById(R.id.medication_edittext_name_value);
		mEditTextDosage = (EditText)findViewById(R.id.medication_edittext_dosage_value);
		mEditTextFrequency = (EditText)findViewById(R.id.medication_edittext_frequency_value);
		mButtonDelete = (Button)findViewById(R.id.medication_button_delete);
		
		mTextviewNav.setText(getResources().getString(R.string.label_medication));
		mHomeButton.setOnClickListener(this);
		
		mRightButton.setVisibility(View.INVISIBLE);
		mButtonSave.setOnClickListener(this);
		mButtonDelete.setOnClickListener(this);
		
		if(getIntent().getExtras().getString("key").equals("Edit")){
			mMode = 1;
			mId = getIntent().getExtras().getInt("id");
			MedicationDBAdapter db = new MedicationDBAdapter(mContext);
			db.open();
			Cursor cursor = db.fetch(mId);
			// If no record matches the id, the fields stay empty while mMode stays 1, so a later
			// save calls update with that id.
			if(cursor.moveToFirst()){
				mEditTextDosage.setText(cursor.getString(cursor.getColumnIndexOrThrow("dosage")));
				mEditTextName.setText(cursor.getString(cursor.getColumnIndexOrThrow("medicineName")));
				mEditTextFrequency.setText(cursor.getString(cursor.getColumnIndexOrThrow("frequency")));
			}
			cursor.close();
			db.close();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mHomeButton){
			Utility.launchHomeActivity(mContext);
		}else if(v == mButtonDelete){
			// In add mode nothing has been stored yet, so delete just closes the screen and
			// discards the typed text.
			if(mMode == 0){
				finish();
			}else{
				MedicationDBAdapter db = new MedicationDBAdapter(mContext);
				db.open();
				db.deleteMedication(mId);
				db.close();
				Toast.makeText(mContext, getResources().getString(R.string.toast_deleted), Toast.LENGTH_SHORT).show();
				finish();
			}
		}else if(v == mButtonSave){
			// All three fields must be non-blank after trimming, and the trimmed text is what gets
			// stored; for example, " 10 mg " is saved as "10 mg".
			if(mEditTextDosage.getText().toString().trim().length() > 0 && mEditTextName.getText().toString().trim().length() > 0 && mEditTextFrequency.getText().toString().trim().length() > 0){
				MedicationDBAdapter db = new MedicationDBAdapter(mContext);
				db.open();
				// mMode decides between creating a new record and updating the record with id mId.
				if(mMode == 0){
					db.create(mEditTextName.getText().toString().trim(), 
							mEditTextDosage.getText().toString().trim(), 
							mEditTextFrequency.getText().toString().trim());
				}else{
					db.update(mId, mEditTextName.getText().toString().trim(), 
							mEditTextDosage.getText().toString().trim(), 
							mEditTextFrequency.getText().toString().trim());
				}
				Toast.makeText(mContext, getResources().getString(R.string.toast_saved), Toast.LENGTH_SHORT).show();
				db.close();
				finish();
			}else{
				// Only the first blank field is reported, checked in the order dosage, name,
				// frequency: if name and dosage are both blank, the dosage message appears.
				if(mEditTextDosage.getText().toString().trim().length() == 0){
					Utility.showdialog(getResources().getString(R.string.dialog_title), 
							getResources().getString(R.string.dialog_no_data_in_dosage), 
							mContext,false);
				}else if(mEditTextName.getText().toString().trim().length() == 0){
					Utility.showdialog(getResources().getString(R.string.dialog_title), 
							getResources().getString(R.string.dialog_no_data_in_medication), 
							mContext,false);
				}else if(mEditTextFrequency.getText().toString().trim().length() == 0){
					Utility.showdialog(getResources().getString(R.string.dialog_title), 
							getResources().getString(R.string.dialog_no_data_in_frequency), 
							mContext,false);
				}
				
			}
			
		}
	}
}
