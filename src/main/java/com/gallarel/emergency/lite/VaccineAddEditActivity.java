/*
 * Adds a new vaccine record, or edits or deletes one that exists, chosen by the "key" and "id"
 * intent extras. In edit mode onCreate sets mMode to 1 and loads the name and the expiry millis
 * from VaccineDBAdapter. setCurrentDateTime then sets mYear, mMonth and mDay, and the expiry
 * field, from that value or from today. The date picker is built in onCreateDialog, refreshed from
 * those fields by onPrepareDialog each time it shows, and reports back through dateListener to
 * updateDate, which keeps mExpiryDateInMS and the text field in step. Save and Delete check mMode
 * to choose between insert and update, and to decide whether anything is deleted.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.VaccineDBAdapter;
import com.gallarel.emergency.utils.Utility;

import java.util.Calendar;

/**
 * Activity to save/delete vaccine record.
 */
public class VaccineAddEditActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private TextView mTextviewNav;
	private Button mButtonSave;
	private Button mButtonDelete;
	private Button mButtonDatePicker;
	private Button mHomeButton;
	private Button mRightButton;
	private EditText mEditTextVaccineName;
	private EditText mEditTextExpiry;
	/**
	 * Row id of the record being edited; it is read only when mMode is 1.
	 */
	private int mId;
	/**
	 * Expiry as epoch milliseconds. A value of 0 means none was loaded or picked yet, and
	 * setCurrentDateTime treats it as "start from today". Save writes this value, not the text
	 * field.
	 */
	private long mExpiryDateInMS = 0;
	private int mMode = 0;// 0 for save and 1 for edit/delete.

	private Calendar mCalenderInstance;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * onCreateDialog and onPrepareDialog act only on this id; any other id gives a null dialog.
	 */
	private final int DATE_DIALOG_ID = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		setContentView(R.layout.vacinnes_add_edit);

		mHomeButton = (Button) findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button) findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView) findViewById(R.id.activity_nav_textview);
		mButtonSave = (Button) findViewById(R.id.vacinnes_button_save);
		mEditTextVaccineName = (EditText) findViewById(R.id.vacinnes_edittext_name_value);
		mEditTextExpiry = (EditText) findViewById(R.id.vacinnes_edittext_expiry_value);
		mButtonDelete = (Button) findViewById(R.id.vacinnes_button_delete);
		mButtonDatePicker = (Button) findViewById(R.id.vaccines_date_picker);

		mTextviewNav.setText(getResources().getString(R.string.label_vaccince));
		mHomeButton.setOnClickListener(this);
		mRightButton.setVisibility(View.INVISIBLE);
		mButtonSave.setOnClickListener(this);
		mButtonDatePicker.setOnClickListener(this);
		mButtonDelete.setOnClickListener(this);

		// Any key other than "Edit" leaves mMode at 0, which means a new record.
		if (getIntent().getExtras().getString("key").equals("Edit")) {
			try {
				// Mode for Edit
				mMode = 1;
				mId = getIntent().getExtras().getInt("id");
				VaccineDBAdapter db = new VaccineDBAdapter(mContext);
				db.open();
				Cursor cursor = db.fetch(mId);
				// If no row matches mId, the fields stay empty and the expiry stays 0, but mMode
				// stays 1, so Save will update that id.
				if (cursor.moveToFirst()) {
					mExpiryDateInMS = cursor.getLong(cursor.getColumnIndexOrThrow("vaccineExpiry"));
					mEditTextVaccineName.setText(cursor.getString(cursor.getColumnIndexOrThrow("vaccineName")));
				}
				cursor.close();
				db.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Runs in both modes after the load, so in edit mode it sees the stored expiry.
		setCurrentDateTime();
	}

	@Override
	public void onClick(View v) {
		if (v == mHomeButton) {
			Utility.launchHomeActivity(mContext);
		} else if (v == mButtonDelete) {
			// In add mode nothing is stored yet, so Delete just closes the screen.
			if (mMode == 0) {
				finish();
			} else {
				VaccineDBAdapter db = new VaccineDBAdapter(mContext);
				db.open();
				db.deleteVaccine(mId);
				db.close();
				Toast.makeText(mContext, getResources().getString(R.string.toast_deleted), Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (v == mButtonSave) {

			// Both fields must be non-blank after trimming. The name is trimmed before it is
			// stored, and the expiry that is stored is mExpiryDateInMS, not the text.
			if (mEditTextExpiry.getText().toString().trim().length() > 0 && mEditTextVaccineName.getText().toString().trim().length() > 0) {
				VaccineDBAdapter db = new VaccineDBAdapter(mContext);
				db.open();
				if (mMode == 0) {
					db.create(mEditTextVaccineName.getText().toString().trim(), mExpiryDateInMS);
				} else {
					db.updateVaccineData(mId, mEditTextVaccineName.getText().toString().trim(), mExpiryDateInMS);
				}
				Toast.makeText(mContext, getResources().getString(R.string.toast_saved), Toast.LENGTH_SHORT).show();
				db.close();
				finish();

			} else {
				// When both fields are blank only the name message appears, because the name is
				// checked first.
				if (mEditTextVaccineName.getText().toString().trim().length() == 0) {
					Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_no_data_in_vaccine_name), mContext, false);
				} else if (mEditTextExpiry.getText().toString().trim().length() == 0) {
					Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_no_data_in_vaccine_expiry), mContext, false);
				}
			}
		} else if (v == mButtonDatePicker) {

			showDialog(DATE_DIALOG_ID);

		}

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Set the picker date from the stored expiry date, or today if there is none.
	 */
	private void setCurrentDateTime() {
		// Calendar.MONTH is 0-based, which is the form DatePickerDialog expects, so mMonth is
		// passed on unchanged.
		if (mExpiryDateInMS > 0) {
			mCalenderInstance = Calendar.getInstance();
			mCalenderInstance.setTimeInMillis(mExpiryDateInMS);

			mDay = mCalenderInstance.get(Calendar.DAY_OF_MONTH);
			mMonth = mCalenderInstance.get(Calendar.MONTH);
			mYear = mCalenderInstance.get(Calendar.YEAR);

			try {
				mExpiryDateInMS = mCalenderInstance.getTimeInMillis();
				mEditTextExpiry.setText(Utility.getDateInFormatFromMilisecond(mCalenderInstance.getTimeInMillis()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Current Date
			mCalenderInstance = Calendar.getInstance();
			mDay = mCalenderInstance.get(Calendar.DAY_OF_MONTH);
			mMonth = mCalenderInstance.get(Calendar.MONTH);
			mYear = mCalenderInstance.get(Calendar.YEAR);
		}
	}

	private void updateDate(int year, int month, int day) {

		mYear = year;
		mMonth = month;
		mDay = day;
		// Both calendars start at the current time, and only year, month and day are then set on
		// seletedDate, so it keeps the current time of day. For example, at 10 Mar 14:00, picking
		// 12 Mar gives 12 Mar 14:00, which is later than now and is refused. Picking today gives a
		// value no later than now, because seletedDate was created first, so today is accepted.
		Calendar seletedDate = Calendar.getInstance();
		Calendar now = Calendar.getInstance();

		seletedDate.set(Calendar.YEAR, year);
		seletedDate.set(Calendar.MONTH, month);
		seletedDate.set(Calendar.DAY_OF_MONTH, day);
		if (now.getTimeInMillis() < seletedDate.getTimeInMillis()) {

			Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_msg_expirey_earlier), mContext, false);
		} else {

			// Only an accepted date changes mCalenderInstance; after a refusal it keeps its
			// earlier value.
			mCalenderInstance.set(Calendar.YEAR, year);
			mCalenderInstance.set(Calendar.MONTH, month);
			mCalenderInstance.set(Calendar.DAY_OF_MONTH, day);
		}
		// Runs in both branches, so after a refusal the millis and the field are written again
		// from the unchanged calendar and still show the earlier date.
		try {
			mExpiryDateInMS = mCalenderInstance.getTimeInMillis();
			mEditTextExpiry.setText(Utility.getDateInFormatFromMilisecond(mCalenderInstance.getTimeInMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dateDialog = null;
		switch (id) {
		case DATE_DIALOG_ID:

			dateDialog = new DatePickerDialog(this, dateListener, mYear, mMonth, mDay);
			// The Cancel button only dismisses the dialog; dateListener is not called, so the date
			// stays as it was.
			dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			break;
		}
		return dateDialog;
	}

	// Date picker dialog listener
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is 0-based, the same as Calendar.MONTH, so updateDate can pass it
			// straight to Calendar.set.
			updateDate(year, monthOfYear, dayOfMonth);

		}
	};

}
