/*
 * Lists every stored doctor and lets the user open one for editing, add a new one, or call a
 * listed number. onResume rebuilds the list each time the screen comes back, so changes made in
 * DoctorAddEditActivity show on return. The DoctorDBAdapter and cursor are kept in fields because
 * the list adapter reads the cursor while rows are drawn. Item clicks and the add button both
 * start DoctorAddEditActivity with a "key" extra, but only while the "lockCheck" preference is
 * false.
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

import com.gallarel.emergency.database.DoctorDBAdapter;
import com.gallarel.emergency.utils.Utility;
import com.gallarel.emergency.view.adapters.BaseCursorAdapter;

public class DoctorsActivity extends Activity implements OnClickListener
{

	protected Context mContext;
	protected Button mHomeButton;
	protected Button mRightButton;
	protected TextView mTextviewNav;
	/**
	 * Shows the name stored under the "userNamePref" preference.
	 */
	private TextView mTextviewName;
	/**
	 * Opened on every onResume, which first closes the previous one, and closed in onDestroy,
	 * together with cursorDoctors.
	 */
	private DoctorDBAdapter db;
	/**
	 * Backs the list adapter, so it has to stay open while the list is shown.
	 */
	private Cursor cursorDoctors;
	private ListView mListviewDoctors;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the cursor before its database, the same order onResume uses.
		if(cursorDoctors != null)
			cursorDoctors.close();
		
		if(db != null)
			db.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		setContentView(R.layout.medical_history_sections_list);
		
		mListviewDoctors = (ListView) findViewById(R.id.medical_history_list);
		mHomeButton = (Button)findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button)findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
		mTextviewName = (TextView)findViewById(R.id.medical_list_user_name);
		
		mTextviewNav.setText(getResources().getString(R.string.label_doctors));
		mTextviewName.setText(Utility.getSharedPrefStringData(mContext, "userNamePref"));
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setBackgroundResource(R.drawable.button_add_click);
		mRightButton.setOnClickListener(this);

		mHomeButton.setOnClickListener(this);
		
		// When "lockCheck" is true, rows can't be opened and a toast explains why.
		mListviewDoctors.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				if(!Utility.getSharedPrefBooleanData(mContext, "lockCheck"))
				{
					Intent edit = new Intent(mContext, DoctorAddEditActivity.class);
					edit.putExtra("key", "Edit");
					// The row view's id holds the doctor's database id
					edit.putExtra("id", view.getId());
					startActivity(edit);
				}
				else
				{
					Toast.makeText(mContext, getResources().getString(R.string.label_from_lock_screen), Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		try
		{
	        // Each resume closes the adapter and cursor of the previous one before opening new
	        // ones; onDestroy closes the last pair.
	        if(cursorDoctors != null)
	        	cursorDoctors.close();
	        if(db != null)
	        	db.close();
	        db = new DoctorDBAdapter(mContext);
	        db.open();
	        cursorDoctors = db.fetchAll();
	        // moveToFirst is false for an empty result; in that case the list is hidden and a
	        // no-data toast is shown instead of building an adapter.
	        if(cursorDoctors.moveToFirst())
	        {
	        	mListviewDoctors.setVisibility(View.VISIBLE);
	        	
	        	BaseCursorAdapter adapter = new BaseCursorAdapter(mContext, cursorDoctors) 
	        	{
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Reuses convertView when one is given. A row is inflated, and a
						// ViewHolder stored in its tag, only when there is no view to reuse, so
						// the findViewById calls run once per row view.
						view = convertView;
						// The cursor is moved to this row before any column is read.
						mCursor.moveToPosition(position);
						
						
						if (view == null) 
					    {
							view = mInflater.inflate(R.layout.doctor_list_row, null, false);
							holder = new ViewHolder();
							holder.textview_1 = (TextView)view.findViewById(R.id.doctor_name_value);
							holder.textview_2 = (TextView) view.findViewById(R.id.doctor_contact_value);
							holder.textview_3 = (TextView) view.findViewById(R.id.doctor_address_value);
							view.setTag(holder);
						} 
					    else 
					    {
							holder = (ViewHolder) view.getTag();
						}
						
						holder.textview_1.setText(mCursor.getString(mCursor.getColumnIndexOrThrow("doctorFirstName")));
						holder.textview_2.setText( mCursor.getString(mCursor.getColumnIndexOrThrow("contactMobile")));
						holder.textview_3.setText(mCursor.getString(mCursor.getColumnIndexOrThrow("address")));
						// Set on every bind, including for recycled views, so a reused view
						// carries the id of the row it now shows rather than the row it was first
						// built for.
						view.setId(mCursor.getInt(mCursor.getColumnIndexOrThrow("doctorId")));
						// The number is kept in the tag, so the click listener dials the number of
						// the row currently bound to this view.
						holder.textview_2.setTag(mCursor.getString(mCursor.getColumnIndexOrThrow("contactMobile")));
						holder.textview_2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Utility.makeCall(mContext, (String) v.getTag());
							}
						});

						
						return view;
					}
				};
				
				mListviewDoctors.setAdapter(adapter);
	        }
	        else
	        {
	        	mListviewDoctors.setVisibility(View.GONE);
	        	Toast.makeText(mContext, getResources().getString(R.string.toast_no_data), Toast.LENGTH_SHORT).show();
	        }
		}catch (Exception e) {
			// Any failure while opening or reading the database is only logged, and the screen
			// stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == mHomeButton) 
		  {
		      Utility.launchHomeActivity(mContext);
		  } 
		  else if (v == mRightButton) 
		  {
			  
			  // Same lock rule as for item clicks: adding is blocked while "lockCheck" is true.
			  if(!Utility.getSharedPrefBooleanData(mContext, "lockCheck"))
			  	   startActivity(new Intent(mContext, DoctorAddEditActivity.class).putExtra("key", "Add"));
			   else
				   Toast.makeText(mContext, getResources().getString(R.string.label_from_lock_screen), Toast.LENGTH_SHORT).show();
			  
		  }
		
	}
	
	

}
