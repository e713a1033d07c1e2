/*
 * Shows the user's vaccines in a list read through VaccineDBAdapter and opens
 * VaccineAddEditActivity to add or edit one. onCreate wires the views and click handlers once.
 * onResume reopens the database and cursor and builds a new adapter each time the screen returns,
 * so changes made in the edit screen appear. Each row view takes its vaccineId as its view id, and
 * a tap sends that id to the editor with "key" set to "Edit". Adding and editing are refused with
 * a toast while the shared "lockCheck" flag is true.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.VaccineDBAdapter;
import com.gallarel.emergency.utils.Utility;
import com.gallarel.emergency.view.adapters.BaseCursorAdapter;

public class VaccinesActivity extends Activity implements OnClickListener {

	private Button mHomeButton, mRightButton;
	private TextView mTextviewNav, mTextviewName;
	private ListView mListviewVaccine;
	private VaccineDBAdapter db;
	private Cursor cursorVaccine;
	private Context mContext;
	
	/**
	 * Closes the cursor before its database; both fields stay null if onResume never ran.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (cursorVaccine != null)
			cursorVaccine.close();
		if (db != null)
			db.close();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		setContentView(R.layout.medical_history_sections_list);

		mListviewVaccine = (ListView) findViewById(R.id.medical_history_list);
		mHomeButton = (Button) findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button) findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView) findViewById(R.id.activity_nav_textview);
		mTextviewName = (TextView) findViewById(R.id.medical_list_user_name);

		mTextviewNav.setText(getResources().getString(R.string.label_vaccince));
		mTextviewName.setText(Utility.getSharedPrefStringData(mContext,
				"userNamePref"));

		// Right add button
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setBackgroundResource(R.drawable.button_add_click);
		mRightButton.setOnClickListener(this);
		mHomeButton.setOnClickListener(this);
		mListviewVaccine.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!Utility.getSharedPrefBooleanData(mContext, "lockCheck")) {
					Intent edit = new Intent(mContext,
							VaccineAddEditActivity.class);
					edit.putExtra("key", "Edit");
					// The tapped view is the row built by getView below, so its id is that row's
					// vaccineId; a row with vaccineId 12 opens the editor with id 12.
					edit.putExtra("id", view.getId());
					startActivity(edit);
				} else {
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.label_from_lock_screen),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The database and cursor are reopened on every resume so rows added or edited in
		// VaccineAddEditActivity show up; the previous pair is closed first, and onDestroy closes
		// the last pair opened.
		if (cursorVaccine != null)
			cursorVaccine.close();
		if (db != null)
			db.close();
		db = new VaccineDBAdapter(mContext);
		db.open();
		cursorVaccine = db.fetchAll();
		// An empty result hides the list and shows a toast; an adapter from an earlier resume
		// stays attached but is not visible.
		if (cursorVaccine.moveToFirst()) {
			mListviewVaccine.setVisibility(View.VISIBLE);
			BaseCursorAdapter adapter = new BaseCursorAdapter(mContext,
					cursorVaccine) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					view = convertView;// view are going to recycle

					// Moves the shared cursor to this row before any column is read, since every
					// read below uses the cursor's current position.
					mCursor.moveToPosition(position);

					// A null convertView means no row can be reused, so a new one is inflated and
					// its two text views are cached in a ViewHolder tag; a reused row only has its
					// tag read back.
					if (view == null) {
						
						view = mInflater.inflate(R.layout.vaccine_list_row,
								null, false);
						holder = new ViewHolder();
						holder.textview_1 = (TextView) view
								.findViewById(R.id.vac_value);
						holder.textview_2 = (TextView) view
								.findViewById(R.id.vac_exp_value);
						view.setTag(holder);
					} else {
						holder = (ViewHolder) view.getTag();
					}

					holder.textview_1.setText(mCursor.getString(mCursor
							.getColumnIndexOrThrow("vaccineName")));
					// vaccineExpiry holds milliseconds that Utility turns into a date string; if
					// reading or formatting throws, the exception is printed and the date text
					// keeps what the view showed before.
					try {
						holder.textview_2
								.setText(Utility
										.getDateInFormatFromMilisecond(mCursor
												.getLong(mCursor
														.getColumnIndexOrThrow("vaccineExpiry"))));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The row's vaccineId becomes the view id, which is how the item click
					// listener knows which record to edit.
					view.setId(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("vaccineId")));
					return view;
				}
			};
			mListviewVaccine.setAdapter(adapter);
		} else {
			mListviewVaccine.setVisibility(View.GONE);
			Toast.makeText(mContext,
					getResources().getString(R.string.toast_no_data),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		// The buttons are told apart by identity against the fields set in onCreate.
		if (v == mHomeButton) {
			Utility.launchHomeActivity(mContext);
		} else if (v == mRightButton) {

			if (!Utility.getSharedPrefBooleanData(mContext, "lockCheck")) {
				startActivity(new Intent(mContext, VaccineAddEditActivity.class)
						.putExtra("key", "Add"));
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.label_from_lock_screen),
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
