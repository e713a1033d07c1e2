/*
 * Sends the user's name, device type, last fix and every saved emergency contact to the contact
 * server as one URL-encoded form post, after the user confirms. The dialog's OK handler builds the
 * form on the calling thread from preferences, the shared location listener and the contacts
 * database. It then passes the finished string to SendContactData, which posts it in the
 * background and toasts the outcome. field is the only place that appends to the form, so every
 * value is encoded and separated the same way.
 */
package com.gallarel.emergency.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gallarel.emergency.database.ContactDBAdapter;
import com.gallarel.emergency.lite.HomeActivity;
import com.gallarel.emergency.lite.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the user's emergency contacts to the contact server, which tells each of them that they
 * were named as the user's emergency contact.
 */
public class SendDataOnServer {

	/** Asks the user first; OK sends the contacts, Cancel sends nothing. */
	public static void notifySendContactDataToServerDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.dialog_title))
				.setMessage(context.getResources().getString(R.string.dialog_msg_notify_server_contact_data))
				.setPositiveButton(context.getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// contactForm reads the database here, on the thread that runs the
								// dialog callback, before the task starts.
								new SendContactData(context, contactForm(context)).execute();
							}
						})
				.setNegativeButton(context.getResources().getString(R.string.dialog_cancecl),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * The post as a form: userName, deviceType, latitude and longitude when there is a fix, then
	 * relation, mobile, home and office of each contact in turn.
	 */
	private static String contactForm(Context context) {
		StringBuilder form = new StringBuilder();
		field(form, "userName", Utility.getSharedPrefStringData(context, "userNamePref"));
		field(form, "deviceType", context.getResources().getString(R.string.device_type_value));
		// A coordinate of exactly 0 counts as no fix, so both location fields are left out rather
		// than sent as 0.
		if (HomeActivity.sGetLocationUpdateInstance != null
				&& HomeActivity.sGetLocationUpdateInstance.mLattitude != 0
				&& HomeActivity.sGetLocationUpdateInstance.mLongitude != 0) {
			field(form, "latitude", String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLattitude));
			field(form, "longitude", String.valueOf(HomeActivity.sGetLocationUpdateInstance.mLongitude));
		}
		ContactDBAdapter db = new ContactDBAdapter(context);
		db.open();
		Cursor cursor = db.fetchAll();
		// Each contact adds the same four names again, so keys repeat and the server must pair
		// them by order. With no contacts, only the user fields are sent.
		while (cursor.moveToNext()) {
			field(form, "relation", cursor.getString(cursor.getColumnIndexOrThrow(ContactDBAdapter.COLUMN_CONTACT_RETATION)));
			field(form, "mobile", cursor.getString(cursor.getColumnIndexOrThrow(ContactDBAdapter.COLUMN_CONTACT_MOBILE)));
			field(form, "home", cursor.getString(cursor.getColumnIndexOrThrow(ContactDBAdapter.COLUMN_CONTACT_HOME)));
			field(form, "office", cursor.getString(cursor.getColumnIndexOrThrow(ContactDBAdapter.COLUMN_CONTACT_OFFICE)));
		}
		// The cursor is closed before the database it came from.
		cursor.close();
		db.close();
		return form.toString();
	}

	/**
	 * Puts "&" before every field except the first and encodes the value as UTF-8 form data, with
	 * null sent as empty. For example, name "Ann Lee" gives "userName=Ann+Lee".
	 */
	private static void field(StringBuilder form, String name, String value) {
		try {
			form.append(form.length() > 0 ? "&" : "").append(name).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Posts the form off the main thread and toasts whether the server accepted it. */
	private static class SendContactData extends AsyncTask<Void, Void, Boolean> {

		private final Context mContext;

		private final String mForm;

		SendContactData(Context context, String form) {
			mContext = context;
			mForm = form;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(mContext.getResources()
						.getString(R.string.contact_server_url)).openConnection();
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(mForm.getBytes("UTF-8"));
				out.close();
				// Only status 200 counts as accepted; any other code, like any exception, leads to
				// the failure toast.
				boolean accepted = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
				connection.disconnect();
				return accepted;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean accepted) {
			Toast.makeText(mContext, mContext.getResources().getString(accepted
					? R.string.toast_contact_notified : R.string.toast_contact_notification_failed),
					Toast.LENGTH_SHORT).show();
		}
	}
}
