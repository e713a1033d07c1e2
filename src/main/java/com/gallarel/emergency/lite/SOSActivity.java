/*
 * Shows the SOS screen and, when the send button is tapped, checks the stored contacts before
 * opening SOSCustomDialog. Each contact's mobile number is read from ContactDBAdapter.fetchAll and
 * joined into a comma-separated string. The dialog starts only if that string is non-blank;
 * otherwise a no-contacts dialog is shown.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallarel.emergency.database.ContactDBAdapter;
import com.gallarel.emergency.utils.Utility;

public class SOSActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private Button mButtonHome;
	private Button mButtonEdit;
	private TextView mTextviewNav;
	private Button mButtonSendSOS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		
		setContentView(R.layout.sos);
		
		mButtonHome = (Button)findViewById(R.id.activity_nav_back_button);
    	mButtonEdit = (Button)findViewById(R.id.activity_nav_right_button);
    	mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
    	mButtonSendSOS = (Button)findViewById(R.id.sos_button_send_sos);
    	
    	mTextviewNav.setText(getResources().getString(R.string.label_sos));
    	mButtonEdit.setVisibility(View.INVISIBLE);
    	
    	mButtonHome.setOnClickListener(this);
    	mButtonSendSOS.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == mButtonHome){
			Utility.launchHomeActivity(mContext);
		}else if(v == mButtonSendSOS){
			StringBuilder mMobileNumbers = new StringBuilder();
			ContactDBAdapter db = new ContactDBAdapter(mContext);
			db.open();
			Cursor cursorContacts = db.fetchAll();
			if (cursorContacts.moveToFirst()){
				do {
					// A comma is added only once the builder holds non-blank text, so blank
					// numbers before the first real one add no separator: "", "111", "222" gives
					// "111,222".
					if (mMobileNumbers.toString().trim().length() > 0) {
						mMobileNumbers.append(",").append(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contactMobile")));
					} else {
						mMobileNumbers.append(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contactMobile")));
					}
				} while (cursorContacts.moveToNext());
				// Rows exist but every number is blank, so the same no-contacts dialog as for an
				// empty table is shown.
				if (mMobileNumbers.toString().trim().length() > 0) {
					startActivity(new Intent(mContext, SOSCustomDialog.class));
				}else{
					Utility.showdialog(getResources().getString(R.string.dialog_title), 
							getResources().getString(R.string.dialog_no_contacts_mobile_found),
							mContext, true);
				}
			}else{
				Utility.showdialog(getResources().getString(R.string.dialog_title), 
						getResources().getString(R.string.dialog_no_contacts_mobile_found),
						mContext, true);
			}
			// The cursor and database are closed on every path once the loop and dialog calls are
			// done.
			cursorContacts.close();
			db.close();
		}
	}
}
