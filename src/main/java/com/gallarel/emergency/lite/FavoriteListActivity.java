/*
 * Shows the stored favourite contacts as a list whose rows switch call and SMS flags and, in edit
 * mode, show a delete button. onCreate posts a task that reloads the table with
 * updateContactList(true) and then builds the adapter over dataList. A contact chosen in the
 * system picker comes back through onActivityResult to setContactValue, which stores one row per
 * phone number. Every toggle, delete or insert writes through its own short-lived database adapter
 * and then calls updateContactList(false), which refills the shared dataList in place and notifies
 * the adapter. The cursor and db fields hold the latest reload's objects until the next reload or
 * onDestroy closes them.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.emergency.database.FavouriteContactsDBAdaper;
import com.gallarel.emergency.databean.FavContactDataBean;
import com.gallarel.emergency.utils.Utility;
import com.gallarel.emergency.view.adapters.CustomBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class is activity class to show Favorite List
 * 
 * 
 */

public class FavoriteListActivity extends Activity implements View.OnClickListener {

	protected Context mContext;
	protected Button mButtonAdd;
	protected Button mButtonEdit;
	private Cursor cursor;
	private ListView mListViewContact;
	/**
	 * Request code given to startActivityForResult; onActivityResult acts only on results that
	 * carry it.
	 */
	private final int CONTACT_PICKER_RESULT = 1444;
	/**
	 * Database adapter opened by the latest reload, separate from the ones each write method opens
	 * and closes.
	 */
	private FavouriteContactsDBAdaper db;
	private ProgressDialog progressDialog;

	protected Button mHomeButton;
	protected Button mRightButton;
	protected TextView mTextviewNav;

	/**
	 * Cleared and refilled in place, never replaced, so the adapter built in onCreate keeps
	 * reading the same list; positions in it are the tags on each row's phone and sms views.
	 */
	private List<FavContactDataBean> dataList = new ArrayList<FavContactDataBean>();

	public List<FavContactDataBean> getDataList() {
		return dataList;
	}

	protected CustomBaseAdapter mAdapter = null;
	/**
	 * True while rows show their delete button; flipped by the edit button.
	 */
	private boolean mEdit = false;

	/* 
	 * cursor filed is closed 
	 * db database adapter object is closed
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null)
			cursor.close();
		if (db != null)
			db.close();

	}

	/* 
	 * 
	 *  Variables and views are initialized.
	 *  list of favorite contacts added to list by setting adapter.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.fav_contactlist);
		mHomeButton = (Button) findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button) findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView) findViewById(R.id.activity_nav_textview);
		mListViewContact = (ListView) findViewById(R.id.fav_list_contacts);

		mButtonAdd = (Button) findViewById(R.id.fav_button_add);
		mButtonEdit = (Button) findViewById(R.id.fav_button_edit);
		mTextviewNav.setText(getResources().getString(R.string.app_name));

		mHomeButton.setOnClickListener(this);
		mRightButton.setVisibility(View.INVISIBLE);

		mButtonAdd.setOnClickListener(this);
		mButtonEdit.setOnClickListener(this);
		progressDialog = ProgressDialog.show(mContext,
				getResources().getString(R.string.app_name), getResources()
						.getString(R.string.dialog_please_wiat));
		if (mContext != null)
			progressDialog.show();
		// Posting to a Handler defers the reload and adapter setup until onCreate has returned,
		// while the progress dialog is up.
		new Handler().post(new Runnable() {

			public void run() {
				// Passing true re-syncs every stored contact with the phone's contacts first;
				// mAdapter is still null here, so the reload skips notifying.
				updateContactList(true);

				// One listener serves every row; it finds the row from the clicked view's tag at
				// click time.
				final ClickListner listner = new ClickListner();

				mAdapter = new CustomBaseAdapter(mContext, dataList) {
					public View getView(final int position, View convertView,
							ViewGroup parent) {
						View view = convertView;
						ViewHolderFacContacts holderContacts;
						// Rows are inflated only when the list offers no recycled view; otherwise
						// the holder saved in the tag is reused.
						if (view == null) {

							view = mInflater.inflate(
									R.layout.fav_contact_list_row, null, false);
							holderContacts = new ViewHolderFacContacts();
							holderContacts.name = (TextView) view
									.findViewById(R.id.fav_textview_row_name);
							holderContacts.delete = (Button) view
									.findViewById(R.id.fav_button_row_delete);
							holderContacts.phone = (ImageView) view
									.findViewById(R.id.fav_toggel_button_phone_row);
							holderContacts.sms = (ImageView) view
									.findViewById(R.id.fav_toggel_button_sms_row);
							view.setTag(holderContacts);
						} else {

							holderContacts = (ViewHolderFacContacts) view
									.getTag();
						}
						holderContacts.name.setText(dataList.get(position)
								.getName());
						// The contact id is stored as an Integer and turned back into a String on
						// click, e.g. "42" to 42 to "42"; an id that is not numeric throws here.
						holderContacts.delete.setTag(Integer
								.parseInt(dataList.get(position).getId()));
						if (mEdit) {
							holderContacts.delete.setVisibility(View.VISIBLE);
						} else {

							holderContacts.delete.setVisibility(View.INVISIBLE);
						}
						// The listener is set on every bind because a recycled view must act on
						// its new row's tag.
						holderContacts.delete
								.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {

										deleteContact(
												String.valueOf((Integer) v
														.getTag()), true);
									}
								});
						// Ids 1 and 2 are how ClickListner tells the phone view from the sms view;
						// they replace the layout ids on these views.
						holderContacts.phone.setId(1);
						holderContacts.sms.setId(2);
						holderContacts.phone.setTag(position);
						holderContacts.sms.setTag(position);
						holderContacts.sms.setOnClickListener(listner);
						holderContacts.phone.setOnClickListener(listner);
						// A flag of 1 shows the on background; any other value shows off.
						if (dataList.get(position).getIsSMSActivated() == 1) {
							holderContacts.sms.setFocusable(false);
							holderContacts.sms
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.on_button_bg));
						} else {
							holderContacts.sms.setFocusable(false);
							holderContacts.sms
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.off_button_bg));
						}
						if (dataList.get(position).getIsCallActivated() == 1) {
							holderContacts.phone.setFocusable(false);
							holderContacts.phone
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.on_button_bg));
						} else {
							holderContacts.phone.setFocusable(false);
							holderContacts.phone
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.off_button_bg));
						}

						// The row view's id becomes the stored contact id.
						view.setId(Integer.parseInt(dataList.get(position)
								.getId()));

						return view;

					}
				};

				mListViewContact.setAdapter(mAdapter);
				if (mContext != null)
					progressDialog.dismiss();
			}
		});
	}

	/*
	 * 
	 * Used for check what happen by tag of views which are used for
	 * Phone and sms. We can set the toggle status.
	 */
	private class ClickListner implements View.OnClickListener {

		public void onClick(View v) {
			if (v.getId() == 1) {
				// The current state is read from dataList, not from the background, so any value
				// other than 1 becomes "1" and 1 becomes "0"; updateRecord then reloads dataList,
				// so the next click sees the new value.
				if (dataList.get((Integer) v.getTag()).getIsCallActivated() != 1) {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.on_button_bg));
					updateRecord("call",
							dataList.get((Integer) v.getTag()).getId(), "1");
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.off_button_bg));
					updateRecord("call",
							dataList.get((Integer) v.getTag()).getId(), "0");
				}
			}
			if (v.getId() == 2) {
				if (dataList.get((Integer) v.getTag()).getIsSMSActivated() != 1) {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.on_button_bg));
					updateRecord("sms",
							dataList.get((Integer) v.getTag()).getId(), "1");
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.off_button_bg));
					updateRecord("sms",
							dataList.get((Integer) v.getTag()).getId(), "0");
				}
			}

		}
	}

	/*
	 * 
	 * This method is used for set click Listeners.
	 */

	public void onClick(View v) {

		if (v == mHomeButton) {
			Utility.launchHomeActivity(mContext);
		} else if (v == mButtonAdd) {
			doLaunchContactPicker(new View(mContext));
		} else if (v == mButtonEdit) {
			// Both branches set the same background; only mEdit and the label change, between edit
			// and done.
			if (mEdit) {
				mEdit = false;
				mButtonEdit.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_save_blue));
				mButtonEdit.setText(getResources()
						.getString(R.string.label_edit));
			} else {
				mButtonEdit.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_save_blue));
				mButtonEdit.setText(getResources()
						.getString(R.string.label_done));
				mEdit = true;
			}
			// Setting the same adapter again makes the list rebind every row, so delete buttons
			// follow the new mEdit; an empty list needs no rebind.
			if (mAdapter != null && dataList.size() > 0) {
				mListViewContact.setAdapter(mAdapter);

			}
		}

	}

	/* 
	 * Here intent used for ACTION_PICK. after this we can get details from
	 * ContactsContract.
	 */

	public void doLaunchContactPicker(View view) {
		// The picker returns a contact URI whose last path segment is the contact id that
		// setContactValue queries.
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
	}

	/* 
	 *
	 * Here setContactValue method will be called after the getting
	 * ContactsContract's data. 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns another result code and is ignored.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case CONTACT_PICKER_RESULT:
				setContactValue(data);
				break;
			}

		}

	}

	/* 
	 *
	 * From ContactsContract we are getting the Contacts uri. Then we are getting 
	 * Contacts data from Phone uri. then we are adding the contact to database.
	 */

	private void setContactValue(Intent data) {
		Cursor cursor = null;
		try {
			Uri result = data.getData();
			String id = result.getLastPathSegment();
			// Returns one row per phone number, so a contact with two numbers gives two addContact
			// calls, two stored rows and a full reload after each.
			cursor = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = ?  ", new String[] { id }, null);
			int nameIdx = cursor.getColumnIndex(Phone.DISPLAY_NAME);
			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(nameIdx);
					String contactId = cursor.getString(cursor
							.getColumnIndexOrThrow(Phone.CONTACT_ID));
					String number = cursor.getString(cursor
							.getColumnIndexOrThrow(Phone.NUMBER));
					// Separators are removed, e.g. "(555) 123-4567" becomes "5551234567".
					number = PhoneNumberUtils.stripSeparators(number);
					addContact(contactId, name, number, 0, 0, true);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Toast.makeText(getBaseContext(),
					"There is no phone number for that contact",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/* 
	 * 
	 * Here we adding the contact to database by a databaseadapter.
	 * 
	 */

	private void addContact(String contactId, String name, String phone,
			int call, int sms, boolean update) {
		FavouriteContactsDBAdaper favouriteContactsDBAdaper = new FavouriteContactsDBAdaper(
				mContext);
		favouriteContactsDBAdaper.open();
		// Arguments go in the order sms then call, matching create's parameters rather than this
		// method's; new picks pass 0 for both.
		favouriteContactsDBAdaper.create(contactId, name, sms, call, phone);
		favouriteContactsDBAdaper.close();
		// getContactData passes false so that re-syncing many rows does not reload after each
		// insert.
		if (update)
			updateContactList(false);
	}

	/* 
	 * 
	 *  We are deleting contact by contact id. 
	 * 
	 */
	private void deleteContact(String contactId, boolean update) {
		FavouriteContactsDBAdaper favouriteContactsDBAdaper = new FavouriteContactsDBAdaper(
				mContext);
		favouriteContactsDBAdaper.open();
		// Called with update false from getContactData just before that contact's current numbers
		// are added again.
		favouriteContactsDBAdaper.deleteContact(contactId);
		favouriteContactsDBAdaper.close();
		if (update)
			updateContactList(false);
	}

	/* 
	 * 
	 * To update the database
	 * 
	 */

	private void updateRecord(String columnName, String id, String value) {
		FavouriteContactsDBAdaper favouriteContactsDBAdaper = new FavouriteContactsDBAdaper(
				mContext);
		favouriteContactsDBAdaper.open();
		favouriteContactsDBAdaper.updateRecord(columnName, id, value);
		favouriteContactsDBAdaper.close();
		updateContactList(false);
	}

	/* 
	 * Updating contacts list with 2 db operation. these are reading and inserting
	 * 
	 */

	private void updateContactList(boolean add) {
		// The first pass reads only ids and flags, then re-syncs each contact from the phone's
		// contacts. The second pass below rereads the table so names and rows reflect that
		// re-sync.
		// The cursor and adapter of the previous reload are closed before new ones are opened.
		if (cursor != null)
			cursor.close();
		if (db != null)
			db.close();
		if (add) {
			db = new FavouriteContactsDBAdaper(mContext);
			db.open();
			// This local cursor hides the field and is closed before the re-sync loop.
			Cursor cursor = db.getContactsGroupByContactId();
			dataList.clear();
			if (cursor.moveToFirst()) {
				do {
					FavContactDataBean dataBean = new FavContactDataBean();
					dataBean.setId(cursor.getString(cursor
							.getColumnIndexOrThrow("contactId")));
					dataBean.setIsCallActivated(cursor.getInt(cursor
							.getColumnIndexOrThrow("call")));
					dataBean.setIsSMSActivated(cursor.getInt(cursor
							.getColumnIndexOrThrow("sms")));
					dataList.add(dataBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			// Because getContactData passes update false, no reload runs inside this loop, so
			// dataList is not cleared while it is being walked.
			for (int i = 0; i < dataList.size(); i++) {
				getContactData(dataList.get(i).getId(), dataList.get(i)
						.getIsCallActivated(), dataList.get(i)
						.getIsSMSActivated());
			}
		}
		db = new FavouriteContactsDBAdaper(mContext);
		db.open();
		// The result is kept in the cursor field, which the next reload or onDestroy closes.
		cursor = db.getContactsGroupByContactId();
		dataList.clear();

		if (cursor.moveToFirst()) {
			do {
				FavContactDataBean dataBean = new FavContactDataBean();
				dataBean.setId(cursor.getString(cursor
						.getColumnIndexOrThrow("contactId")));
				dataBean.setIsCallActivated(cursor.getInt(cursor
						.getColumnIndexOrThrow("call")));
				dataBean.setIsSMSActivated(cursor.getInt(cursor
						.getColumnIndexOrThrow("sms")));
				dataBean.setName(cursor.getString(cursor
						.getColumnIndexOrThrow("contactFirstName")));
				dataList.add(dataBean);
			} while (cursor.moveToNext());
			// On the first reload from onCreate the adapter does not exist yet, so only later
			// reloads notify it and show the list.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
				mAdapter.notifyDataSetInvalidated();

				mListViewContact.setVisibility(View.VISIBLE);
			}
		} else {
			// An empty table hides the list entirely.
			mListViewContact.setVisibility(View.GONE);
		}

	}

	/* 
	 * 
	 *  Refreshes a stored favorite contact from the phone's contacts,
	 *  keeping its call and sms settings.
	 * 
	 */

	private void getContactData(String myQuery, int call, int sms) {
		Cursor cursor = null;
		try {

			// myQuery is a stored contact id, matched against the phone's contact ids.
			cursor = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = ?  ", new String[] { myQuery }, null);
			int nameIdx = cursor.getColumnIndex(Phone.DISPLAY_NAME);
			// The stored row is replaced only when the contact still has a number; if it has none
			// or is gone from the phone, the stored row and its name stay as they were.
			if (cursor.moveToFirst()) {
				deleteContact(myQuery, false);
				do {
					String name = cursor.getString(nameIdx);
					String contactId = cursor.getString(cursor
							.getColumnIndexOrThrow(Phone.CONTACT_ID));
					String number = cursor.getString(cursor
							.getColumnIndexOrThrow(Phone.NUMBER));
					number = PhoneNumberUtils.stripSeparators(number);
					// The stored call and sms flags are carried over, so switches survive the
					// re-sync.
					addContact(contactId, name, number, call, sms, false);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// The error is printed and the caller's loop moves on to the next contact.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
