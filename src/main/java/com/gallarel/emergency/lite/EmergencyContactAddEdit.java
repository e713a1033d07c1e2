/*
 * Adds or edits one emergency contact (a relation with home, mobile and office numbers) stored
 * through ContactDBAdapter. onCreate reads the "task" extra: "Add" prepares an empty form, and
 * "Edit" loads the row whose id is the "count" extra. Each of the three picker buttons records in
 * mSelectContact which field to fill, then opens the system contact picker. onActivityResult hands
 * the picked contact to setContactValue, which looks up that contact's number of the matching
 * phone type. Saving checks the relation and at least one number, then creates or updates the row
 * and finishes.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.ContactDBAdapter;
import com.gallarel.emergency.utils.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmergencyContactAddEdit extends Activity implements OnClickListener
{

	private Button mButtonHome;
	private Button mButtonAdd;
	private Button mButtonSave;
	private Button mButtonMobileContact;
	private Button mButtonOfficeContact;
	private Button mButtonHomeContact;
	private TextView mTextviewNav;
	private EditText mEdittextRelation;
	private EditText mEdittextHome;
	private EditText mEdittextOffice;
	private EditText mEdtitextMobile;
	
	private Context mContext;
	
	/**
	 * True for "Add" and false for "Edit"; it chooses between create and updateContact when
	 * saving.
	 */
	private boolean mIsSave = true;
	/**
	 * Row id used by updateContact in edit mode; in add mode it is set to the "count" extra plus
	 * one.
	 */
	private int mContactId;
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int  CONTACT_PICKER_RESULT = 5000;
	/**
	 * Each picker button stores one of these values in mSelectContact, and setContactValue
	 * switches on the same values.
	 */
	private final int SELECT_MOBILE = 0;
	private final int SELECT_OFFICE = 1;
	private final int SELECT_HOME = 3;
	
	/**
	 * Which field the next picker result fills. It starts at 0, which equals SELECT_MOBILE, before
	 * any picker button is pressed.
	 */
	private int mSelectContact;
	

	



	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The screen may be recreated while the contact picker is open; the field to fill stays.
		if (savedInstanceState != null)
			mSelectContact = savedInstanceState.getInt("selectContact");
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		setContentView(R.layout.emerg_contact_add_edit);
		
		mButtonHome = (Button)findViewById(R.id.activity_nav_back_button);
		mButtonAdd = (Button)findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
		
		mButtonSave = (Button)findViewById(R.id.emerg_contact_buttn_save);
		mEdittextRelation = (EditText)findViewById(R.id.emerg_contact_edit_text_relation);
		mEdittextHome = (EditText)findViewById(R.id.emerg_contact_edit_text_home);
		mEdtitextMobile = (EditText)findViewById(R.id.emerg_contact_edit_text_mobile);
		mEdittextOffice = (EditText)findViewById(R.id.emerg_contact_edit_text_office);
		mButtonMobileContact = (Button) findViewById(R.id.emerg_contact_button_contact_mobile_list);
		mButtonOfficeContact = (Button) findViewById(R.id.emerg_contact_button_contact_office_list);
		mButtonHomeContact = (Button) findViewById(R.id.emerg_contact_button_home_contactlist);
		
		TextView noteText = (TextView) findViewById(R.id.emerg_contact_note_text);
		// Every "+" in the note text is shown as "00"; the regex escapes "+" because it is a
		// quantifier.
		String text = noteText.getText().toString().replaceAll("\\+","00");
		noteText.setText(text);
		
		mButtonAdd.setVisibility(View.INVISIBLE);
		
		// Callers must pass the "task" extra. Any value other than "Add" or "Edit" leaves
		// mContactId at 0 and mIsSave true.
		if(getIntent().getExtras().getString("task").equals("Add"))
		{
			mTextviewNav.setText(getResources().getString(R.string.home_emergency_contacts));
			mButtonSave.setText(getResources().getString(R.string.label_save));
			// For example, with "count" 4 the new contact's id becomes 5.
			mContactId = getIntent().getExtras().getInt("count")+1;
		}
		else if(getIntent().getExtras().getString("task").equals("Edit"))
		{
			mIsSave = false;
			mTextviewNav.setText(getResources().getString(R.string.home_emergency_contacts));
			mButtonSave.setText(getResources().getString(R.string.label_update));
			mContactId = getIntent().getExtras().getInt("count");
			ContactDBAdapter db = new ContactDBAdapter(mContext);
			db.open();
			Cursor contactCursor = db.fetch(mContactId);
			// If no row has this id, the fields stay empty.
			if (contactCursor.moveToFirst()) 
			{
				mEdittextHome.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("contactHome")));
				mEdittextOffice.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("contactOffice")));
				mEdittextRelation.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("relation")));
				mEdtitextMobile.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("contactMobile")));
			}
			contactCursor.close();
			db.close();
		}
		
		mButtonHome.setOnClickListener(this);
		mButtonSave.setOnClickListener(this);
		mButtonMobileContact.setOnClickListener(this);
		mButtonOfficeContact.setOnClickListener(this);
		mButtonHomeContact.setOnClickListener(this);
    }




	@Override
	protected void onPause()
	{
		super.onPause();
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
		else if(v == mButtonMobileContact)
		{
			mSelectContact = SELECT_MOBILE;
			doLaunchContactPicker(new View(mContext));
		}
		else if(v == mButtonHomeContact)
		{
			mSelectContact = SELECT_HOME;
			doLaunchContactPicker(new View(mContext));
		}
		else if(v == mButtonOfficeContact)
		{
			mSelectContact = SELECT_OFFICE;
			doLaunchContactPicker(new View(mContext));
		}
		else if(v == mButtonSave)
		{
			// The relation is required and checked first; after that, at least one of office, home
			// or mobile must be non-blank. For example, relation "Brother" with all numbers empty
			// shows the empty-contact dialog.
			if(mEdittextRelation.getText().toString().trim().length() > 0)
			{
				if(mEdittextOffice.getText().toString().trim().length() > 0 || mEdittextHome.getText().toString().trim().length() > 0 ||mEdtitextMobile.getText().toString().trim().length() > 0)
				{
					ContactDBAdapter db = new ContactDBAdapter(mContext);
					db.open();
					if(mIsSave)
					{
						try {
							// Capitalize the relation; on failure save it unchanged
							db.create(mEdittextHome.getText().toString().trim(),mEdtitextMobile.getText().toString().trim(),mEdittextOffice.getText().toString().trim(),mEdittextRelation.getText().toString().trim().replaceFirst(Pattern.quote(String.valueOf(mEdittextRelation.getText().toString().trim().charAt(0))),  Matcher.quoteReplacement(String.valueOf(mEdittextRelation.getText().toString().trim().charAt(0)).toUpperCase())));
						} catch (Exception e) {
							e.printStackTrace();
							db.create(mEdittextHome.getText().toString().trim(),mEdtitextMobile.getText().toString().trim(),mEdittextOffice.getText().toString().trim(),mEdittextRelation.getText().toString().trim());
						}
						
						Toast.makeText(mContext, getResources().getString(R.string.taost_msg_data_saved), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The update saves the relation as typed, without the capitalization that
						// create applies.
						db.updateContact(mContactId,mEdittextHome.getText().toString().trim(),mEdtitextMobile.getText().toString().trim(),mEdittextOffice.getText().toString().trim(),mEdittextRelation.getText().toString().trim());
						Toast.makeText(mContext, getResources().getString(R.string.toast_msg_data_updated), Toast.LENGTH_SHORT).show();
					}
					db.close();
					finish();
				}
				else
					Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_message_empty_contact), mContext,false);
			}
			else
				Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_message_relation), mContext,false);
		}
		
	}

	public void doLaunchContactPicker(View view) 
	{
	  Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
	  // The result comes back to onActivityResult with this request code, and the picked contact's
	  // URI is in the returned intent's data.
	  startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putInt("selectContact", mSelectContact);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	  // A cancelled picker returns a non-OK result, so the fields are left untouched.
	  if (resultCode == RESULT_OK) 
	  {
	    switch (requestCode) 
	    {
	      case CONTACT_PICKER_RESULT:
	    	  setContactValue(data);
	        break;
	    }
	  } 
	}
	
	private void setContactValue(Intent data)
	{
		  Cursor cursor = null;
	      try 
	      {
	        String phoneNo = "";
	        Uri result = data.getData();
	        // The last path segment of the picked contact URI is the contact id, which is matched
	        // against Phone.CONTACT_ID.
	        String id = result.getLastPathSegment();
	        
	        switch (mSelectContact) {
	        case SELECT_MOBILE:
	        	// Selects this contact's phone rows of the mobile type, with the type passed as a
	        	// string argument; when a contact has several such rows, only the first is used.
	        	cursor = getContentResolver().query(Phone.CONTENT_URI,null,Phone.CONTACT_ID + " = ? AND "+Phone.TYPE + " = ? ",new String[] { id, String.valueOf(Phone.TYPE_MOBILE) }, null);
		        int phoneIdx = cursor.getColumnIndex(Phone.NUMBER);
		        if (cursor.moveToFirst()) {
		          phoneNo = cursor.getString(phoneIdx);
		          mEdtitextMobile.setText(phoneNo);
		        }
		        
		        // phoneNo stays empty when no row matches, for example when picking mobile for a
		        // contact that has only a work number. The field then keeps its old text and a
		        // toast explains.
		        if(phoneNo.trim().equals(""))
		        	Toast.makeText(getBaseContext(), getResources().getString(R.string.toast_msg_no_mobile), Toast.LENGTH_LONG).show();
				break;
	        case SELECT_HOME:
	        	// Same lookup for home numbers, filling the home field.
	        	cursor = getContentResolver().query(Phone.CONTENT_URI,null,Phone.CONTACT_ID + " = ? AND "+Phone.TYPE + " = ? ",new String[] { id, String.valueOf(Phone.TYPE_HOME) }, null);
		        int phoneIdx2 = cursor.getColumnIndex(Phone.NUMBER);
		        if (cursor.moveToFirst()) {
		          phoneNo = cursor.getString(phoneIdx2);
		          mEdittextHome.setText(phoneNo);
		        }
		        
		        if(phoneNo.trim().equals(""))
		        	Toast.makeText(getBaseContext(), getResources().getString(R.string.toast_msg_no_home), Toast.LENGTH_LONG).show();
				break;
	        case SELECT_OFFICE:
	        	// The office field uses Phone.TYPE_WORK.
	        	cursor = getContentResolver().query(Phone.CONTENT_URI,null,Phone.CONTACT_ID + " = ? AND "+Phone.TYPE + " = ? ",new String[] { id, String.valueOf(Phone.TYPE_WORK) }, null);
		        int phoneIdx3 = cursor.getColumnIndex(Phone.NUMBER);
		        if (cursor.moveToFirst()) {
		          phoneNo = cursor.getString(phoneIdx3);
		          mEdittextOffice.setText(phoneNo);
		        }
		        
		        if(phoneNo.trim().equals(""))
		        	Toast.makeText(getBaseContext(), getResources().getString(R.string.toast_msg_no_office), Toast.LENGTH_LONG).show();
				break;
			}
	      } catch (Exception e) 
	      {
			// Any exception, such as missing result data or a failed query, ends here with a
			// generic toast instead of the type-specific one.
			Toast.makeText(getBaseContext(),"There is no phone number for that contact", Toast.LENGTH_LONG).show();
	      }finally
	      {
	    	  // The cursor is closed on every path, including after an exception.
	    	  if(cursor != null)
	    		  cursor.close();
	      }
	}

}
