package com.gallarel.emergency.utils;

import android.content.Context;

public class SendDataOnServer {

	public static void notifySendContactDataToServerDialog(Context context) {
	}
}
