/*
 * Shows the saved emergency contacts as rows the user can remove, and on Send texts the stored SOS
 * message, plus the current coordinates when known, to each remaining mobile number. onCreate
 * reads the numbers from the contact database into mobileNumbers and gives each row's delete
 * button that row's slot index as its id. onClick then does one of three things: it closes the
 * screen, it blanks a slot when its row is deleted, or it joins the remaining slots into a
 * comma-separated list for sendSMS. sendSMS splits that list and sends one message per number.
 * mobileNumbers is the state shared between deleting rows and sending.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.ContactDBAdapter;
import com.gallarel.emergency.utils.Utility;

public class SOSCustomDialog extends Activity implements View.OnClickListener {

	/**
	 * Slot i holds the mobile number shown in row i; an empty string marks a row the user removed,
	 * and null marks a slot no contact filled.
	 */
	private String[] mobileNumbers;
	private int mContacts = 0;

	private Context mContext;
	private Cursor mCursor;
	private Button mButtonSend;
	private Button mButtonCancel;
	private TextView mTextviewRelation;
	private ProgressDialog progressDialog;
	private LinearLayout mLinearContactContainer;
	LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		setContentView(R.layout.sos_custom_dialog);

		mLinearContactContainer = (LinearLayout) findViewById(R.id.sos_dialog_linear_contact_list);
		mButtonCancel = (Button) findViewById(R.id.sos_dialog_button_cancel);
		mButtonSend = (Button) findViewById(R.id.sos_dialog_button_send_sos);
		mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		mButtonCancel.setOnClickListener(this);
		mButtonSend.setOnClickListener(this);

		ContactDBAdapter db = new ContactDBAdapter(mContext);
		db.open();
		// Four slots, filled in cursor order starting at slot 0.
		mobileNumbers = new String[4];
		mCursor = db.fetchMobileContacts();

		mLinearContactContainer.removeAllViews();
		int pos = 0;
		// With no contacts only a toast appears; every slot stays null, and the join loop in
		// onClick skips null slots.
		if (mCursor.moveToFirst()) {
			do {
				mobileNumbers[pos] = mCursor.getString(mCursor.getColumnIndexOrThrow("contactMobile"));
				// The slot index goes in as the row id so the delete button can find its number
				// again.
				mLinearContactContainer.addView(rowView(mCursor.getString(mCursor.getColumnIndexOrThrow("relation")),
						String.valueOf(pos)));
				pos++;
			} while (mCursor.moveToNext());
		} else {
			Toast.makeText(mContext, getResources().getString(R.string.dialog_no_contacts_found), Toast.LENGTH_LONG).show();
		}
		mCursor.close();
		db.close();

	}

	private View rowView(String relation, String id) {
		View rowView = mInflater.inflate(R.layout.sos_dialog_row, null);

		mTextviewRelation = (TextView) rowView.findViewById(R.id.sos_dialog_textview_relation);
		Button buttonDelete = (Button) rowView.findViewById(R.id.sos_dialog_button_delete);

		mTextviewRelation.setText(relation);
		buttonDelete.setTag(rowView);
		buttonDelete.setOnClickListener(this);
		// The id is the slot index and the tag is the whole row, so onClick can remove the row and
		// blank its number with no lookup; this id replaces the one from the layout.
		buttonDelete.setId(Integer.parseInt(id));
		return rowView;

	}

	@Override
	public void onClick(View v) {
		if (v == mButtonCancel) {
			finish();
		} else if (v == mButtonSend) {
			try {
				// If the progress dialog cannot be shown, the failure is ignored and sending still
				// goes ahead.
				progressDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.dialog_msg_sending_message));
			} catch (Exception e) {
			}
			StringBuilder numberStirng = new StringBuilder();
			if (mobileNumbers.length > 0) {
				// Joins the non-null, non-empty slots with commas, and the first kept number gets
				// no leading comma; for example {"111", "", "222", null} gives "111,222".
				for (int count = 0; count < mobileNumbers.length; count++) {
					if (mobileNumbers[count] != null) {
						if (numberStirng.length() == 0) {
							if (!mobileNumbers[count].equals("")) {
								numberStirng.append(mobileNumbers[count]);
							}
						} else {
							if (!mobileNumbers[count].equals("")) {
								numberStirng.append(",").append(mobileNumbers[count]);
							}
						}
					}
				}

				if (numberStirng.toString().trim().length() > 0) {
					String geoLocation = "";
					// Coordinates are added only when the shared location instance exists and
					// neither value is exactly 0.0; otherwise geoLocation stays empty and the
					// message ends with a bare newline.
					if (HomeActivity.sGetLocationUpdateInstance != null && HomeActivity.sGetLocationUpdateInstance.mLattitude != 0.0
							&& HomeActivity.sGetLocationUpdateInstance.mLongitude != 0.0) {

						geoLocation = getResources().getString(R.string.label_my_location) + " "
								+ Utility.getConvertedLatitude(String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLattitude), mContext, false)
								+ ", " + Utility.getConvertedLongitude(String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLongitude), mContext, false);
					}
					// The body is the "sosMessagePref" text, a newline, then the location line.
					sendSMS(numberStirng.toString(), Utility.getSharedPrefStringData(mContext, "sosMessagePref") + "\n" + geoLocation);
					// The screen closes right after the sends are handed to SmsManager; the sent
					// and delivered intents are not awaited here.
					finish();
				} else {
					// Nothing is sent, so the sending dialog is closed before the message.
					if (progressDialog != null)
						progressDialog.dismiss();
					Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_no_contacts_mobile_found), mContext, true);
				}
			} else {
				Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_no_contacts_mobile_found), mContext, true);
			}
		} else {
			// remove the contact row and drop its number from the recipients
			int id = v.getId();
			mLinearContactContainer.removeView((View) (v.getTag()));
			// An empty slot is skipped by the join loop in the same way as a null slot, so the
			// removed contact gets no SMS.
			mobileNumbers[id] = "";

		}
	}

	/**
	 * Sends the same message to each comma-separated number; a failure on one number is told to
	 * the user and the rest are still sent.
	 */
	private void sendSMS(String phoneNumber, String message) {
		// Action strings for the sent and delivered PendingIntents, which both use request code 0
		// and no flags.
		String SENT = "com.demo.emergency.sent";
		String DELIVERED = "com.demo.emergency.delivered";

		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);

		// sets the default SmsManager

		SmsManager sms = SmsManager.getDefault();

		try {
			// Numbers are trimmed before sending, so "111, 222" still yields two clean addresses.
			String[] numbers = phoneNumber.split(",");
			if (numbers.length > 0) {
				for (int i = 0; i < numbers.length; i++) {
					try {
						sms.sendTextMessage(numbers[i].trim(), null, new String(message.getBytes(), "UTF-8"), sentPI, deliveredPI);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, getResources().getString(R.string.toast_msg_unidentified_error), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				sms.sendTextMessage(phoneNumber, null, new String(message.getBytes(), "UTF-8"), sentPI, deliveredPI);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, getResources().getString(R.string.toast_msg_unidentified_error), Toast.LENGTH_LONG).show();
		}
		try {
			// Wrapped in a try because progressDialog may still be null if showing it failed in
			// onClick.
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

}
