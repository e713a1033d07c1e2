/*
 * Lists every stored medication in a ListView with its name, dosage and frequency. The add button
 * and row taps open MedicationAddEditActivity in 'Add' or 'Edit' mode. onResume reopens
 * MedicationDBAdapter and builds a fresh BaseCursorAdapter over its fetchAll cursor; that database
 * and cursor stay open while the list is shown and are closed by the next resume or by onDestroy.
 * Each row view's id is set from its record, so a tap can pass the record id on.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.MedicationDBAdapter;
import com.gallarel.emergency.utils.Utility;
import com.gallarel.emergency.view.adapters.BaseCursorAdapter;

public class MedicationActivity extends Activity implements View.OnClickListener{
	protected Context mContext;
	protected Button mHomeButton;
	protected TextView mTextviewNav;
	protected Button mRightButton;
	private TextView mTextviewName;
	private ListView mListviewMedication;
	/**
	 * Both db and cursorMedication are null until the first onResume, hence the null checks before
	 * closing them.
	 */
	private MedicationDBAdapter db;
	private Cursor cursorMedication;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		
		setContentView(R.layout.medical_history_sections_list);
    	
		mListviewMedication = (ListView) findViewById(R.id.medical_history_list);
		mHomeButton = (Button) findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button)findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView) findViewById(R.id.activity_nav_textview);
		mTextviewName = (TextView)findViewById(R.id.medical_list_user_name);
		
		mTextviewNav.setText(getResources().getString(R.string.label_medication));
		mTextviewName.setText(Utility.getSharedPrefStringData(mContext, "userNamePref"));
		
		mRightButton.setVisibility(View.VISIBLE);
		// Shown and styled as the add button; onClick then starts MedicationAddEditActivity in
		// 'Add' mode.
		mRightButton.setBackgroundResource(R.drawable.button_add_click);
		mRightButton.setOnClickListener(this);
		mHomeButton.setOnClickListener(this);
		
		mListviewMedication.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// When the 'lockCheck' preference is set, editing is blocked and a toast is shown
				// instead.
				if (!Utility.getSharedPrefBooleanData(mContext, "lockCheck")) {
					Intent intentEdit = new Intent(mContext, MedicationAddEditActivity.class);	
					intentEdit.putExtra("key", "Edit");
					// the row view's id holds the medicine id
					intentEdit.putExtra("id", v.getId());
					startActivity(intentEdit);
				}else{
					Toast.makeText(mContext, getResources().getString(R.string.label_from_lock_screen),
							Toast.LENGTH_SHORT).show();
				}				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloaded on every resume so adds, edits and deletes made in MedicationAddEditActivity
		// appear on return. The pair opened by the previous resume is closed first.
		if (cursorMedication != null) {
			cursorMedication.close();
		}
		if (db != null) {
			db.close();
		}
		db = new MedicationDBAdapter(mContext);
		db.open();
		cursorMedication = db.fetchAll();
		// moveToFirst doubles as the empty check: with no rows the list is hidden, a toast is
		// shown and no new adapter is set.
		if(cursorMedication.moveToFirst()){
			mListviewMedication.setVisibility(View.VISIBLE);
			BaseCursorAdapter adapter = new BaseCursorAdapter(mContext, cursorMedication){
				@Override
				public View getView(final int position, View convertView, ViewGroup parent)
				{
					// view, holder, mCursor and mInflater are inherited from BaseCursorAdapter.
					// The cursor is moved to the position before any column is read, because rows
					// are bound in any order as the list scrolls.
					view = convertView;
					mCursor.moveToPosition(position);
					// A new row is inflated and its three TextViews are cached in a ViewHolder
					// tag; a recycled row reuses that tag and skips the lookups.
					if(view == null)
					{
						view = mInflater.inflate(R.layout.medication_list_row, null, false);
						holder = new ViewHolder();
						holder.textview_1 = (TextView)view.findViewById(R.id.medication_row_name_value);
						holder.textview_2 = (TextView)view.findViewById(R.id.medication_dosage_value);
						holder.textview_3 = (TextView)view.findViewById(R.id.medication_frequency_value);
			        	view.setTag(holder);
					}else{
						holder = (ViewHolder)view.getTag();
					}
					
					holder.textview_1.setText(mCursor.getString(mCursor.getColumnIndexOrThrow("medicineName")));
					holder.textview_2.setText(mCursor.getString(mCursor.getColumnIndexOrThrow("dosage")));
					holder.textview_3.setText(mCursor.getString(mCursor.getColumnIndexOrThrow("frequency")));
					
					// This must be set on every bind, recycled rows included; otherwise a reused
					// row keeps the previous record's id and a tap opens the wrong medication.
					view.setId(mCursor.getInt(mCursor.getColumnIndexOrThrow("medicineId")));
					
					return view;
				}
			};
			mListviewMedication.setAdapter(adapter);
		}else{
			mListviewMedication.setVisibility(View.GONE);
			Toast.makeText(mContext, getResources().getString(R.string.toast_no_data), Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * The last opened cursor and adapter are closed here; each resume closes the earlier pair.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursorMedication != null) {
			cursorMedication.close();
		}
		if (db != null) {
			db.close();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == mHomeButton){
			Utility.launchHomeActivity(mContext);
		}else if(v == mRightButton){
			// Adding is refused under 'lockCheck' in the same way as editing a row.
			if (!Utility.getSharedPrefBooleanData(mContext, "lockCheck")) {
				startActivity(new Intent(mContext,
						MedicationAddEditActivity.class).putExtra("key",
								"Add"));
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
