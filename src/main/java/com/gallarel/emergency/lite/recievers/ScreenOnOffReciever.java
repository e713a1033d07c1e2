/*
 * Starts LockActivity when the screen turns off and starts LockService after the device boots.
 */
package com.gallarel.emergency.lite.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gallarel.emergency.lite.services.LockService;
import com.gallarel.emergency.lock.LockActivity;
import com.gallarel.emergency.utils.Utility;

public class ScreenOnOffReciever extends BroadcastReceiver {


	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Log.w("screen on off","intent"+intent);
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			/*
			 * Launch lock screen here
			 */
			if(Utility.getSharedPrefBooleanData(mContext,
					"isLockEnabled")){
				if(!Utility.getSharedPrefBooleanData(context,
						"callStatus")){
					Log.w("screen on off","started");
						Intent lockIntent = new Intent();

						lockIntent.setClass(context,
								LockActivity.class);

						// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
						// activity.
						lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(lockIntent);	
					}
			}
		
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			
			// The service is started only when Utility reports that it is not already running, so
			// a boot does not start a second copy.
			if (!Utility.isEmergAppServiceRunning(mContext)) {
				mContext.startService(new Intent(mContext, LockService.class));
			}
		}
	}

	// Action broadcasted for alarm by system
	public static final String ALARM_ALERT_ACTION = "com.android.alarmclock.ALARM_ALERT";
	public static final String ALARM_SOFT_ALERT_ACTION = "com.android.alarmclock.SOFT_ALARM_ALERT";

	public static final String ALARM_CANCEL_ACTION = "cancel_snooze";
	public static final String ALARM_KILLED_ACTION = "alarm_killed";

	public static boolean screenIsLocked;

}
