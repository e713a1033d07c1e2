/*
 * Plays a sound for incoming calls and SMS while the ringer is silent, choosing whom to sound for
 * by the "silentCase" preference. onReceive records the call state in "callStatus" and passes the
 * intent to callCheck when the ringer is silent. It then stops a playing call sound once the call
 * goes idle or off hook. callCheck reads the sender from the SMS pdus or the call's
 * incoming_number extra and asks contactExistsInFav or contactExists whether to sound. The sound
 * is played through a Handler using the static mPlay and mVolumeBefore, which outlive one
 * broadcast so a later broadcast can stop it and restore the volume.
 */
package com.gallarel.emergency.lite.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.gallarel.emergency.database.FavouriteContactsDBAdaper;
import com.gallarel.emergency.lite.R;
import com.gallarel.emergency.utils.Utility;

public class FavouriteCallSMSReceiver extends BroadcastReceiver {
	public static MediaPlayer mPlay = null;
	/**
	 * The music volume from before a sound raised it, or -1; static like mPlay, so that the
	 * broadcast that stops the sound can put it back.
	 */
	private static int mVolumeBefore = -1;
	/**
	 * Tags stored in isCase that tell contactExists and contactExistsInFav whether the number came
	 * from an SMS or a call.
	 */
	private final int SMS = 3000;
	private final int CALL = 4000;
	private int isCase = 0;
	private Context mContext;
	private String state;
	private Ringtone ringtone = null;
	private Handler handler = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context.getApplicationContext();
		// The Handler is bound to the thread running onReceive, so posted sound code runs after
		// onReceive has returned.
		handler = new Handler();
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

		state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		checkCallStatus();
		// Only RINGER_MODE_SILENT acts, so vibrate and normal modes play nothing; within it,
		// silentCase values 1, 2 and 3 each go to callCheck and any other value does nothing.
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			switch (Utility.getSharedPrefIntData(mContext, "silentCase")) {
			case 1:
				callCheck(mContext, intent,
						Utility.getSharedPrefIntData(mContext, "silentCase"));
				break;
			case 2:
				callCheck(mContext, intent,
						Utility.getSharedPrefIntData(mContext, "silentCase"));
				break;
			case 3:
				callCheck(mContext, intent,
						Utility.getSharedPrefIntData(mContext, "silentCase"));
				break;
			}
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			break;
		}
		// silentDone is 1 once a call reached callCheck; when a later phone state broadcast
		// reports idle or off hook, the looping ring is stopped and released, the volume restored
		// and the flag cleared, while a ringing state leaves the sound playing.
		if (Utility.getSharedPrefIntData(mContext, "silentDone") == 1) {
			if (state != null) {
				if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					handler.post(new Runnable() {
						public void run() {
							if (mPlay != null) {
								mPlay.setLooping(false);
								mPlay.stop();
								mPlay.reset();
								mPlay.release();
								mPlay = null;
								restoreVolume();
								Utility.setSharedPrefIntData(mContext,
										"silentDone", 0);
							}
						}
					});
				} else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					handler.post(new Runnable() {
						public void run() {
							if (mPlay != null) {
								mPlay.setLooping(false);
								mPlay.stop();
								mPlay.reset();
								mPlay.release();
								mPlay = null;
								restoreVolume();
								Utility.setSharedPrefIntData(mContext,
										"silentDone", 0);
							}
						}
					});
				}
			}
		}

		// silentSMSDone is set to 2 by callCheck for an SMS and is cleared at the end of any
		// broadcast that finds it at 2.
		if (Utility.getSharedPrefIntData(mContext, "silentSMSDone") == 2) {
			Utility.setSharedPrefIntData(mContext, "silentSMSDone", 0);
		}
	}

	/**
	 * callStatus is true while a call rings or is off hook and false once idle;
	 * ScreenOnOffReciever reads it so the lock screen does not start during a call. A null state,
	 * as in an SMS broadcast, leaves it unchanged.
	 */
	private void checkCallStatus() {
		if (state != null) {
			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				Utility.setSharedPrefBooleanData(mContext, "callStatus", false);
			} else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				Utility.setSharedPrefBooleanData(mContext, "callStatus", true);
			} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				Utility.setSharedPrefBooleanData(mContext, "callStatus", true);
			}
		}
	}

	private void callCheck(Context context, Intent intent, int silentCase) {
		boolean call = false, sms = false;
		String number = "";
		// An SMS broadcast carries its PDUs under "pdus"; only the first PDU is decoded, which is
		// enough to get the originating address.
		if (intent.getExtras().get("pdus") != null) {
			sms = true;
			call = false;
			isCase = SMS;
			Utility.setSharedPrefIntData(mContext, "silentSMSDone", 2);
			Object pdus[] = (Object[]) intent.getExtras().get("pdus");
			SmsMessage msgs[] = new SmsMessage[pdus.length];
			msgs[0] = SmsMessage.createFromPdu((byte[]) pdus[0]);
			number = msgs[0].getOriginatingAddress();
		}
		// The call extra is checked second, so if both extras were present the call wins;
		// silentDone is set here even when no sound ends up playing.
		if (intent.getExtras().getString("incoming_number") != null) {
			isCase = CALL;
			call = true;
			sms = false;
			Utility.setSharedPrefIntData(mContext, "silentDone", 1);
			number = intent.getStringExtra("incoming_number");
		}
		switch (silentCase) {
		// Case 1 sounds only for numbers in the favourites table, and only for the kinds that
		// contact's call and sms columns allow; data {1,1,0,0} sounds for a call but not for an
		// SMS.
		case 1:
			int[] data = contactExistsInFav(mContext, number, isCase);
			if (data[0] == 1) {
				if (data[1] == 1) {
					if (call) {
						playIncomingCallSound();
					}
				}
				if (data[2] == 1) {
					if (sms) {
						playIncomingSMSNotification();
					}
				}
			}
			break;
		// Case 2 sounds for any number found in the phone's contacts and case 3 for any number at
		// all, but both also need silentCasePhone or silentCaseSMS at 1 for that kind.
		case 2:
			if (Utility.getSharedPrefIntData(mContext, "silentCasePhone") == 1) {
				if (call && contactExists(mContext, number, isCase))
					playIncomingCallSound();
			}
			if (Utility.getSharedPrefIntData(mContext, "silentCaseSMS") == 1) {
				if (sms && contactExists(mContext, number, isCase))
					playIncomingSMSNotification();
			}
			break;
		case 3:
			if (Utility.getSharedPrefIntData(mContext, "silentCasePhone") == 1) {
				if (call)
					playIncomingCallSound();
			}
			if (Utility.getSharedPrefIntData(mContext, "silentCaseSMS") == 1) {
				if (sms) {
					playIncomingSMSNotification();
				}
			}
			break;
		}
	}

	/** Puts back the music volume that a sound raised, once that sound has ended. */
	private void restoreVolume() {
		if (mVolumeBefore >= 0) {
			((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(
					AudioManager.STREAM_MUSIC, mVolumeBefore, 0);
			mVolumeBefore = -1;
		}
	}

	private void playIncomingCallSound() {
		final AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

		try {
			handler.post(new Runnable() {

				@Override
				public void run() {
					int volume = audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					// Raises the music stream to its maximum so the sound is heard while the
					// ringer is silent; the volume from before is put back when the sound ends.
					if (mVolumeBefore < 0)
						mVolumeBefore = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					try {
						if (mPlay != null) {
							mPlay.reset();
							mPlay.release();
						}
						// MediaPlayer.create returns null if the sound cannot be prepared; start
						// then throws, and the catch below only prints it.
						mPlay = MediaPlayer.create(mContext,
								R.raw.ring_ring_soft_tone);
						mPlay.start();
						// Looping keeps the ring going until onReceive sees the call stop ringing.
						mPlay.setLooping(true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void playIncomingSMSNotification() {
		final AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		try {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int volume = audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					if (mVolumeBefore < 0)
						mVolumeBefore = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					try {
						if (mPlay != null) {
							mPlay.reset();
							mPlay.release();
						}
						mPlay = MediaPlayer.create(mContext, R.raw.sms);

						mPlay.start();
						// The SMS sound plays once, so its completion restores the volume rather
						// than a later broadcast.
						mPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								restoreVolume();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 100);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs as soon as postDelayed returns, before the 100 ms delayed runnable, so it
			// releases and clears whatever player an earlier sound left in mPlay.
			try {
				if (mPlay != null) {
					mPlay.release();
					mPlay = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true if the number belongs to any phone contact. For a call, the contacts provider's
	 * PhoneLookup filter does the matching. For an SMS, every stored number is checked with
	 * PhoneNumberUtils.compare, which tolerates formatting differences. Any exception, including a
	 * null cursor, gives false.
	 */
	public boolean contactExists(Context context, String number, int isCase) {
		try {
			if (isCase == CALL) {
				Uri lookupUri = Uri.withAppendedPath(
						PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
				String[] mPhoneNumberProjection = { PhoneLookup._ID,
						PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME,
						PhoneLookup.LOOKUP_KEY, };
				Cursor cur = context.getContentResolver().query(lookupUri,
						mPhoneNumberProjection, null, null, null);
				try {
					if (cur.moveToFirst()) {
						return true;
					}
				} finally {
					if (cur != null)
						cur.close();
				}
			} else if (isCase == SMS) {
				String[] mPhoneNumberProjection = { Phone._ID, Phone.NUMBER,
						Phone.DISPLAY_NAME, Phone.LOOKUP_KEY, };
				Cursor cur = context.getContentResolver().query(
						Phone.CONTENT_URI, mPhoneNumberProjection, null, null,
						null);
				try {
					if (cur.moveToFirst()) {
						do {
							String contactNumber = cur.getString(cur
									.getColumnIndexOrThrow(Phone.NUMBER));
							if (PhoneNumberUtils.compare(contactNumber, number)) {
								return true;
							}
						} while (cur.moveToNext());
					}
				} finally {
					if (cur != null)
						cur.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The first entry is 1 when the number matches a favourites row, and the next two hold that
	 * row's call and sms columns; all entries stay 0 when nothing matches or a step throws.
	 */
	public int[] contactExistsInFav(Context context, String number, int isCase) {
		int[] data = new int[4];
		data[0] = 0;
		if (isCase == CALL) {
			try {
				// A caller's number is first resolved through PhoneLookup, and the contact's
				// stored number with separators stripped ("555-123 4567" becomes "5551234567") is
				// the favourites key, so a caller who is not in contacts is never looked up.
				Uri lookupUri = Uri.withAppendedPath(
						PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
				String[] mPhoneNumberProjection = { PhoneLookup._ID,
						PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME,
						PhoneLookup.LOOKUP_KEY, };
				Cursor cur = context.getContentResolver().query(lookupUri,
						mPhoneNumberProjection, null, null, null);
				FavouriteContactsDBAdaper db = null;
				Cursor cursor = null;
				try {
					if (cur.moveToFirst()) {
						String lookupNumber = cur.getString(cur
								.getColumnIndexOrThrow(PhoneLookup.NUMBER));
						db = new FavouriteContactsDBAdaper(mContext);
						db.open();
						cursor = db.getContactForNumber(PhoneNumberUtils
								.stripSeparators(lookupNumber));
						if (cursor.moveToFirst()) {
							data[0] = 1;
							data[1] = cursor.getInt(cursor
									.getColumnIndexOrThrow("call"));
							data[2] = cursor.getInt(cursor
									.getColumnIndexOrThrow("sms"));
						}
					}
				} finally {
					if (cur != null)
						cur.close();
					if (cursor != null) {
						cursor.close();
						db.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (isCase == SMS) {
			Cursor cursor = null;
			FavouriteContactsDBAdaper db = null;
			try {
				db = new FavouriteContactsDBAdaper(mContext);
				db.open();
				// toCallerIDMinMatch gives the number's rightmost digits in reversed order, so
				// reversing again yields those trailing digits in normal order as the favourites
				// key.
				number = new StringBuilder(
						PhoneNumberUtils.toCallerIDMinMatch(number)).reverse()
						.toString();
				cursor = db.getContactForNumber(number);
				if (cursor.moveToFirst()) {
					data[0] = 1;
					data[1] = cursor.getInt(cursor
							.getColumnIndexOrThrow("call"));
					data[2] = cursor.getInt(cursor
							.getColumnIndexOrThrow("sms"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (cursor != null) {
						cursor.close();
						db.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
}
