/*
 * Adds, edits or deletes one doctor record (name, contact number and address) through
 * DoctorDBAdapter. onCreate reads the intent extra "key": "Edit" switches to edit mode, takes the
 * row id from the "id" extra and fills the fields from that row, while any other value leaves an
 * empty form. onClick then saves (create or update), deletes, or goes home. Each database action
 * opens and closes its own adapter, and the activity finishes afterwards.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.DoctorDBAdapter;
import com.gallarel.emergency.utils.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DoctorAddEditActivity extends Activity implements OnClickListener 
{
    private Button mHomeButton;
    private Button mRightButton;
    private TextView mTextviewNav;
    private Context mContext;
    
    private Button mButtonSave,mButtonDelete;
    private EditText mEditTextName,mEditTextContact,mEditTextAddress;
    /**
     * Database id of the doctor being edited; it is only set and read in edit mode.
     */
    private int mId;
    /**
     * 0 means adding a new doctor and 1 means editing row mId. It is set in onCreate, before any
     * click can read it.
     */
    private int mMode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		setContentView(R.layout.doctor_add_edit);
		
		mHomeButton = (Button)findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button)findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
		mButtonSave = (Button) findViewById(R.id.doctor_button_save);
		mEditTextName = (EditText) findViewById(R.id.doctor_edittext_name_value);
		mEditTextContact = (EditText) findViewById(R.id.doctor_edittext_number_value);
		mEditTextAddress = (EditText) findViewById(R.id.doctor_edittext_address_value);
		mButtonDelete = (Button) findViewById(R.id.doctor_button_delete);
		
		mTextviewNav.setText(getResources().getString(R.string.label_doctor));
		mHomeButton.setOnClickListener(this);
		mRightButton.setVisibility(View.INVISIBLE);
		mButtonSave.setOnClickListener(this);
		mButtonDelete.setOnClickListener(this);
		
		// getExtras() is dereferenced directly, so every caller must supply the "key" extra;
		// DoctorsActivity sends "Add" or "Edit".
		if(getIntent().getExtras().getString("key").equals("Edit"))
		{
		   try 
		   {
			   mMode = 1 ;
			   mId = getIntent().getExtras().getInt("id");
			   DoctorDBAdapter db = new DoctorDBAdapter(mContext);
			   db.open();
			   // Only the first row is read; if the id matches no row, the fields stay empty.
			   Cursor cursor = db.fetch(mId);
			   if (cursor.moveToFirst()) 
			   {
				   mEditTextContact.setText(cursor.getString(cursor.getColumnIndexOrThrow("contactMobile")));
				   mEditTextName.setText(cursor.getString(cursor.getColumnIndexOrThrow("doctorFirstName")));
				   mEditTextAddress.setText(cursor.getString(cursor.getColumnIndexOrThrow("address")));
			   }
			   cursor.close();
			   db.close();
			} 
		  catch (Exception e) 
		   {
			e.printStackTrace();
		   }
		}
	}

	@Override
	public void onClick(View v) 
	{
		 if (v == mHomeButton) 
		  {
		      Utility.launchHomeActivity(mContext);
		  } 
		 else if(v == mButtonDelete)
		 {
			// In add mode nothing has been stored yet, so delete just closes the screen.
			if(mMode == 0)
			   finish();
			else
			{
				DoctorDBAdapter db = new DoctorDBAdapter(mContext);
				db.open();
				db.deleteDocotr(mId);
				db.close();
				Toast.makeText(mContext, getResources().getString(R.string.toast_deleted), Toast.LENGTH_SHORT).show();
				finish();
			}
		 }
		 else if(v == mButtonSave)
		 {
			 // Both name and number must be non-blank after trimming, but the address may be
			 // empty. For example, name "  " with number "123" fails and shows the name dialog.
			 if( mEditTextContact.getText().toString().trim().length() > 0 &&  mEditTextName.getText().toString().trim().length() > 0)
			 {
				 DoctorDBAdapter db = new DoctorDBAdapter(mContext);
				 db.open();
				 
				 if(mMode == 0)
				 {
				     // Upper-cases the first character of the name, quoted so that a leading "("
				     // or "+" is taken literally. charAt(0) is safe because the trimmed name is
				     // non-empty at this point.
				     db.create(mEditTextName.getText().toString().trim().replaceFirst(Pattern.quote(String.valueOf(mEditTextName.getText().toString().trim().charAt(0))),  Matcher.quoteReplacement(String.valueOf(mEditTextName.getText().toString().trim().charAt(0)).toUpperCase())), 
						         mEditTextAddress.getText().toString().trim(), mEditTextContact.getText().toString().trim());
				 }
				 else
				 {
				     // Unlike create, the update stores the name as typed, without capitalizing
				     // its first letter.
				     db.updateContact(mId, mEditTextName.getText().toString().trim(), mEditTextAddress.getText().toString().trim(), mEditTextContact.getText().toString().trim());
				 }
				 
				 Toast.makeText(mContext, getResources().getString(R.string.toast_saved), Toast.LENGTH_SHORT).show();
				 db.close();
				 finish();
			 }
			 else 
			 {
				    // The name is checked first, so when both fields are empty only the name
				    // dialog appears.
				    if(mEditTextName.getText().toString().trim().length() == 0)
				        Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_no_data_in_doctor_name), mContext,false);
				    else if(mEditTextContact.getText().toString().trim().length() == 0)
				    	Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_no_data_in_doc_number), mContext,false);
				 
			 }
		 }
		
	}
	
	

}
