package com.gallarel.emergency.lite.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gallarel.emergency.lite.recievers.FavouriteCallSMSReceiver;
import com.gallarel.emergency.lite.recievers.ScreenOnOffReciever;

/************************************************
 * @Description Service that registers the screen and call/SMS receivers
 ************************************************/

public class LockService extends Service {
	/* This is main context of this calss */
	private Context context;
	/* This is handler to execute custom code */
	private Handler handler;
	/* The receivers that onCreate registers and onDestroy unregisters */
	private BroadcastReceiver mReceiver;
	private BroadcastReceiver phoneSMSReciever;

	/**
	 * Returns null, so the service cannot be bound and runs only through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created on the main thread, so posted work runs on the main looper.
		handler = new Handler();
		context = getApplicationContext();
		/** Intent filter to detect ON/OFF and Boot completed events */
		IntentFilter lockFilter = new IntentFilter();
		/** Scrren ON */
		lockFilter.addAction(Intent.ACTION_SCREEN_ON);
		/** Screen OFF */
		lockFilter.addAction(Intent.ACTION_SCREEN_OFF);
		/** Boot completed event */
		lockFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
		Log.w("service", "set broadcast");

		// Registered at runtime because SCREEN_ON and SCREEN_OFF are only delivered to receivers
		// registered in code; they stay registered only while this service lives.
		mReceiver = new ScreenOnOffReciever();
		registerReceiver(mReceiver, lockFilter);

		/**
		 * Intent filter to set up an receiver to detect Phone State and SMS
		 * events
		 */
		IntentFilter callSMSFilter = new IntentFilter();
		/**
		 * A SMS received action filter to activate receiver for SMS received
		 */
		callSMSFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		/** Phone is ringing/Phone is ON */
		callSMSFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		/** Receiver is being created and registered here */
		phoneSMSReciever = new FavouriteCallSMSReceiver();
		/**
		 * Register the filter and receiver to detect SMS see the in coming
		 * events
		 */
		registerReceiver(phoneSMSReciever, callSMSFilter);

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		unregisterReceiver(phoneSMSReciever);
		super.onDestroy();
	}

}
