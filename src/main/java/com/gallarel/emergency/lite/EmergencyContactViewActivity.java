package com.gallarel.emergency.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.ContactDBAdapter;
import com.gallarel.emergency.utils.Utility;

// ------------------------------------------------------------------------------------------------
// Class - EmergencyContactViewActivity
/**
 * The Class EmergencyContactViewActivity.<br/><br/>
 * Displays Emergency Contact individual details and has functions like Edit,Delte and call individual contacts
 */
public class EmergencyContactViewActivity extends Activity implements
		View.OnClickListener {
	// ____________________________________________________________________________________________
	// Private Member Declarations
	private Context mContext;

	/**
	 * Edit and the home/back button both sit in the shared navigation bar; onClick tells them
	 * apart by reference, not by view id.
	 */
	private Button 	mButtonHome, mButtonEdit;

	private TextView mTextviewNav;

	private TextView mTextviewRelation;

	private Button 	mButonCallHome, mButonCallOffice, mButonCallMobile,
					mButonSMSMobile, mButtonDelete;
 
	/**
	 * Database row id of the shown contact, read from the "count" extra; the list screen puts each
	 * row's contactId there, so it is not a position in the list.
	 */
	private int mContactId;

	/**
	 * Filled on every onResume from the database row; onClick reads them without a null check, so
	 * a click before a row has loaded would fail.
	 */
	private String mMobile, mHome, mOffice;

	// ____________________________________________________________________________________________
	// Private Overridden Method Definitions
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so the dialog listeners and the database adapter can reach the activity
		// as a Context.
		this.mContext = this;
		// Applying the setting for put and hide the status bar at the top of the App screen
		Utility.setWindowFlagPref(this.mContext);
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.emergency_contact_view);
		
		this.mButtonHome 	   =  (Button)findViewById(R.id.activity_nav_back_button);
		this.mButtonEdit 	   =  (Button) findViewById(R.id.activity_nav_right_button);
		this.mTextviewNav 	   = (TextView) findViewById(R.id.activity_nav_textview);
		this.mTextviewRelation = (TextView) findViewById(R.id.emerg_contact_view_relation_value);
		this.mButonCallOffice  = (Button) findViewById(R.id.emerg_contact_view_button_call_office);
		this.mButonCallHome	   = (Button) findViewById(R.id.emerg_contact_view_button_call_home);
		this.mButonCallMobile  = (Button) findViewById(R.id.emerg_contact_view_button_call_mobile);
		this.mButonSMSMobile   = (Button) findViewById(R.id.emerg_contact_view_button_sms_mobile);
		this.mButtonDelete 	   = (Button)findViewById(R.id.emerg_contact_view_button_delete);
		
		// Show the contact s label
		this.mTextviewNav.setText(getResources().getString(R.string.home_emergency_contacts));
		// Getting the individual contact id
		this.mContactId =getIntent().getExtras().getInt("count");
		// All seven buttons share this one listener; onClick branches on which button was tapped.
		this.mButtonEdit.setOnClickListener(this);
		this.mButtonHome.setOnClickListener(this);
		this.mButonCallOffice.setOnClickListener(this);
		this.mButonCallHome.setOnClickListener(this);
		this.mButonCallMobile.setOnClickListener(this);
		this.mButonSMSMobile.setOnClickListener(this);
		this.mButtonDelete.setOnClickListener(this);
	}

	/**
	 * Loading happens here rather than in onCreate so that returning from the edit screen shows
	 * the saved changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		/**
		 * Accessing to the contact details
		 */
		ContactDBAdapter db = new ContactDBAdapter(mContext);
		db.open();
		// If no row has this id, moveToFirst fails, the number fields keep their previous values
		// and the icons are left as the layout set them.
		Cursor c = db.fetch(mContactId);
		if (c.moveToFirst()) {
			// Each number is trimmed to pick the icon, and onClick trims it the same way, so a
			// number of only spaces shows the inactive icon and the no-number dialog.
			mHome = c.getString(c.getColumnIndexOrThrow("contactHome"));
			// If the Home contact number field is blank, then shows the red
			// coloured phone icon to the user
			if (mHome.trim().length() <= 0) {
				mButonCallHome.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_call_inactive));
			} else {
				// If the Home contact number field is not blank, then shows the
				// green coloured phone icon to the user
				mButonCallHome.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_call_click));
			}
			mOffice = c.getString(c.getColumnIndexOrThrow("contactOffice"));
			// If the Office contact number field is blank, then shows the red
			// coloured phone icon to the user
			if (mOffice.trim().length() <= 0) {
				mButonCallOffice.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_call_inactive));
			} else {
				// If the Office contact number field is not blank, then shows
				// the green coloured phone icon to the user
				mButonCallOffice.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_call_click));
			}
			this.mTextviewRelation.setText(c.getString(c
					.getColumnIndexOrThrow("relation")));
			// The SMS button depends on the mobile number too, so both its icons change together
			// with the mobile call icon.
			mMobile = c.getString(c.getColumnIndexOrThrow("contactMobile"));
			// If the mobile contact number field is blank, then shows the red
			// coloured phone icon to the user
			if (mMobile.trim().length() <= 0) {
				this.mButonCallMobile.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_call_inactive));
				this.mButonSMSMobile.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_sms_inactive));
			} else {
				// If the mobile contact number field is not blank, then shows
				// the green coloured phone icon to the user
				this.mButonCallMobile.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_call_click));
				this.mButonSMSMobile.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_sms_click));
			}
		}
		// Free the cursore memory
		c.close();
		// Closing the database object
		db.close();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		// The lock flag is read again on each tap, so locking takes effect without reopening this
		// screen.
		if (arg0 == this.mButtonEdit) {
			// Checking whether the App is in locked mode
			if (!Utility.getSharedPrefBooleanData(mContext, "lockCheck")) {
				// Starting the new activity 
				Intent i = new Intent(mContext, EmergencyContactAddEdit.class);
				i.putExtra("task", "Edit");
				/**
				 * Passing the relevant contact id for editing
				 */
				i.putExtra("count", this.mContactId);
				startActivity(i);
			} else {
				// Showing the toast if the App is in locked mode
				Toast.makeText(mContext,
						getResources().getString(R.string.label_from_lock_screen),
						Toast.LENGTH_SHORT).show();
			}

		} else if (arg0 == this.mButtonHome) {
			// Launch Home Activity
			Utility.launchHomeActivity(mContext);
		} else if (arg0 == this.mButonSMSMobile) {
			// If the Mobile number field is not blank
			if (mMobile.trim().length() > 0) {
				/**
				 * * Starting the new activity to send SMS
				 */
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				// ACTION_SENDTO with an "sms:" URI hands the number to a messaging app; the
				// message body is left empty.
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setType("vnd.android-dir/mms-sms");
				// setData after setType replaces the type, so only the sms URI decides which app
				// handles the intent.
				intent.setData(Uri.parse("sms:" + mMobile));
				startActivity(intent);
			} else {
				/**
				 * Showing the Dialog box stating that no contact number found
				 */
				Utility.showdialog(getResources().getString(R.string.dialog_title),
						getResources().getString(
								R.string.dialog_no_contacts_number_found),
						mContext, false);
			}
		}

		else if (arg0 == this.mButonCallHome) {
			// If the Home number field is not blank
			if (this.mHome.trim().length() > 0) {
				/**
				 * * Dialing the Phone number
				 */
				Intent intent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL dials at once with no extra confirmation and needs the CALL_PHONE
				// permission; without it startActivity throws.
				intent.setData(Uri.parse("tel:" + this.mHome));
				startActivity(intent);
			} else {
				/**
				 * Showing the Dialog box stating that no contact number found
				 */
				Utility.showdialog(getResources().getString(R.string.dialog_title),
						getResources().getString(
								R.string.dialog_no_contacts_number_found),
						mContext, false);
			}
		} else if (arg0 == this.mButonCallMobile) {
			// If the mobile number field is not blank
			if (mMobile.trim().length() > 0) {
				/**
				 * * Dialing the Phone number
				 */
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + mMobile));
				startActivity(intent);
			} else {
				/**
				 * Showing the Dialog box stating that no contact number found
				 */
				Utility.showdialog(getResources().getString(R.string.dialog_title),
						getResources().getString(
								R.string.dialog_no_contacts_number_found),
						mContext, false);
			}
		} else if (arg0 == this.mButonCallOffice) {
			// If the Office number field is not blank
			if (mOffice.trim().length() > 0) {
				/**
				 * Dialing the Phone number
				 */
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + mOffice));
				startActivity(intent);
			} else {
				/**
				 * Showing the Dialog box stating that no contact number found
				 */
				Utility.showdialog(getResources().getString(R.string.dialog_title),
						getResources().getString(
								R.string.dialog_no_contacts_number_found),
						mContext, false);
			}
		} else if (arg0 == this.mButtonDelete) {
			// Checking whether the App is in locked mode
			if (!Utility.getSharedPrefBooleanData(mContext, "lockCheck")) {
				/**
				 * Calling method to show the confirmation dialog box
				 */
				showdialog(getResources().getString(R.string.dialog_title),
						getResources().getString(
								R.string.dialog_confirm_deletion_of_contact),
						mContext);
			} else {
				// Showing the toast if the App is in locked mode
				Toast.makeText(mContext,
						getResources()
								.getString(R.string.label_from_lock_screen), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
    /**
     * Asks for confirmation before deleting; only the positive button changes the database.
     */
    private void showdialog(String Title, String msg,Context context)
    {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);

        
        alertbox.setTitle(Title);
        /**
         * *
         * Set a message for alert box
         */
        alertbox.setMessage(msg);

        /**
         * *
         * Add positive button on the alert box
         */
        alertbox.setPositiveButton(context.getResources().getString(R.string.dialog_ok),
                                   new DialogInterface.OnClickListener()
        {

            /**
             * *
             * Set a click listener at positive button to confirm the deletion
             */
            public void onClick(DialogInterface arg0, int arg1)
            {
                // The dialog is dismissed first so it does not outlive the activity that finish()
                // ends below.
                arg0.dismiss();
                /**
                 * Deleting the seleted contact
                 */
  		        ContactDBAdapter db = new ContactDBAdapter(mContext);
		        db.open();
		        // The database handle is opened and closed around this single delete so no
		        // connection stays open after finish().
		        db.deleteContact(mContactId);
		        db.close();
				// Leaves this screen once the contact is gone; the list screen rebuilds its rows
				// in its own onResume, so the deleted row drops out.
				finish();
            }
        });

        /**
         * *
         * Add negative button on the alert box
         */
        alertbox.setNegativeButton(context.getResources().getString(R.string.dialog_cancecl),
                                   new DialogInterface.OnClickListener()
        {

            /**
             * *
             * Set a click listener at negative button
             */
            public void onClick(DialogInterface arg0, int arg1)
            {
                arg0.dismiss();

            }
        });

        /**
         * *
         * Show the alert box
         */
        alertbox.show();
 

    }

}
