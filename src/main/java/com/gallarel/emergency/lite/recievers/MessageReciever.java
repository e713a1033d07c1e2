/*
 * Turns the result codes of the app's own SMS "sent" and "delivered" broadcasts into toasts.
 */
package com.gallarel.emergency.lite.recievers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.gallarel.emergency.lite.R;

public class MessageReciever extends BroadcastReceiver {

	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// Actions are compared as plain strings, so the sending side must use exactly these
		// values.
		if (intent.getAction().equals("com.demo.emergency.sent")) {

			// For the sent action, RESULT_OK, a generic failure and no service each have their own
			// message, and any other code gets the unidentified error message.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.toast_msg_sms_sent),
						Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.toast_msg_genric_failure),
						Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.toast_msg_no_srvice),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.toast_msg_unidentified_error),
						Toast.LENGTH_SHORT).show();
				
			}
		}
		if (intent.getAction().equals("com.demo.emergency.delivered")) {
			// For the delivered action only RESULT_OK and RESULT_CANCELED show a toast; any other
			// code shows nothing.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_msg_sms_deliverd),
						Toast.LENGTH_SHORT).show();
				break;
			case Activity.RESULT_CANCELED:
				Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_msg_sms_not_delivered),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

}
