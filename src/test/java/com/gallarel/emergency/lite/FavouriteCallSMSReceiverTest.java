/*
 * Tests how favourites' calls and texts sound while the phone's ringer is silent: a ringing call
 * from a number whose call flag is on plays a looping ring at full music volume, and a text from
 * one whose SMS flag is on plays the SMS sound. Each test sends phone-state or SMS broadcasts to
 * the application and idles the main looper, then reads the receiver's static player mPlay and the
 * music volume. setUp seeds two favourites, Anna with calls on and Bob with texts on, sets the
 * ringer silent and the silentCase preference, and creates LockService.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.gallarel.emergency.lite.recievers.FavouriteCallSMSReceiver;
import com.gallarel.emergency.lite.services.LockService;
import com.gallarel.emergency.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FavouriteCallSMSReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// mPlay is static and would otherwise carry a player over from an earlier test.
		FavouriteCallSMSReceiver.mPlay = null;
		for (int sound : new int[] { R.raw.ring_ring_soft_tone, R.raw.sms }) {
			// The shadow media player only loads sources it has been told about; each raw sound is
			// registered with a 3000 ms length, which the SMS test idles through.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ app.getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		PhoneContacts.register().add("7", "Anna", "555-123-4567")
				.add("8", "Bob", "555-222-3333");
		FavoriteListTest.store("7", "Anna", "5551234567", 1, 0);
		FavoriteListTest.store("8", "Bob", "5552223333", 0, 1);
		((AudioManager) app.getSystemService(Application.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		Utility.setSharedPrefIntData(app, "silentCase", 1);
		// The service is only created, not started or bound.
		Robolectric.buildService(LockService.class).create();
	}

	private void phoneState(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// 200 ms of looper time lets the receiver's posted work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** An SMS-DELIVER PDU from the given 10-digit national number, saying "hi". */
	private void sms(String sender) {
		// Sender digits are written in swapped pairs, so 5552223333 becomes 5525223333; only the
		// first ten characters are read, and a shorter sender throws.
		StringBuilder hex = new StringBuilder("00040A81");
		for (int i = 0; i < 10; i += 2) {
			hex.append(sender.charAt(i + 1)).append(sender.charAt(i));
		}
		hex.append("00002101010000000002E834");
		// Each two hex characters become one byte.
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu }).putExtra("format", "3gpp"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static ShadowMediaPlayer playing() {
		return shadowOf(FavouriteCallSMSReceiver.mPlay);
	}

	private AudioManager audio() {
		return (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
	}

	@Test
	public void favouriteCallRingsWhileSilentUntilAnsweredOrEnded() {
		// Music volume below maximum, so both the raise and the restore can be seen.
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
		assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		// callStatus is set while a favourite's call rings, stays set when answered, and is
		// cleared once the call ends.
		assertTrue(Utility.getSharedPrefBooleanData(app, "callStatus"));
		assertEquals(R.raw.ring_ring_soft_tone, playing().getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, playing().getState());
		assertTrue(FavouriteCallSMSReceiver.mPlay.isLooping());
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		// Answering releases the player, clears mPlay and puts the music volume back to 4.
		assertNull(FavouriteCallSMSReceiver.mPlay);
		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(Utility.getSharedPrefBooleanData(app, "callStatus"));

		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
		ShadowMediaPlayer ring = playing();
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(FavouriteCallSMSReceiver.mPlay);
		// Ending a ringing call releases the player, leaving its shadow in the END state.
		assertEquals(ShadowMediaPlayer.State.END, ring.getState());
		assertFalse(Utility.getSharedPrefBooleanData(app, "callStatus"));
	}

	@Test
	public void favouriteSmsPlaysTheMessageSound() {
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		sms("5552223333");
		assertEquals(R.raw.sms, playing().getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, playing().getState());
		// After the sound's 3000 ms the music volume is back to 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void flagOffStrangerOrRingerOnStaysSilent() {
		// Bob has calls off, Anna has texts off, and the third number is no favourite, so none of
		// these plays.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5552223333");
		sms("5551234567");
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559998888");
		sms("5559998888");
		assertNull(FavouriteCallSMSReceiver.mPlay);
		((AudioManager) app.getSystemService(Application.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
		sms("5552223333");
		assertNull(FavouriteCallSMSReceiver.mPlay);
	}
}
