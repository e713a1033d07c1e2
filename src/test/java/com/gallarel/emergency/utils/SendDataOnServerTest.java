/*
 * Drives the contacts share flow end to end: Home's contacts tile, then the share button, then one
 * button of the confirmation alert. setUp seeds a user name and two contacts, each with one
 * non-empty number in a different argument position. The server process runs only for tests that
 * call startServer, so the third test covers a post with nothing listening. The server is expected
 * to append one "number, relation, user name" line per contact to the file at notified, and the
 * tests read that file back.
 */
package com.gallarel.emergency.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.gallarel.emergency.database.ContactDBAdapter;
import com.gallarel.emergency.lite.EmergencyContactsActivity;
import com.gallarel.emergency.lite.EmergencyServicesActivityTest;
import com.gallarel.emergency.lite.HomeActivity;
import com.gallarel.emergency.lite.HospitalActivityTest;
import com.gallarel.emergency.lite.R;

/** The contacts list's share button, posting to the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class SendDataOnServerTest {

	private Application app;
	private Process server;
	/**
	 * Its path is created unique, and the file itself is deleted so that its absence means nothing
	 * was posted.
	 */
	private File notified;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		EmergencyServicesActivityTest.resetLocation();
		// "Ann" is the user name that each notified line is expected to end with.
		Utility.setSharedPreStringData(app, "userNamePref", "Ann");
		ContactDBAdapter db = new ContactDBAdapter(app);
		db.open();
		db.create("", "+44 7700 900111", "", "Brother");
		db.create("020 7946 0222", "", "", "Mother");
		db.close();
		notified = File.createTempFile("notified", ".txt");
		notified.delete();
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.destroy();
			// Waiting for the process to exit frees the server's port before the next test starts
			// its own.
			server.waitFor();
		}
		notified.delete();
	}

	@Test
	public void okSendsBothContactsAndShowsTheSuccessToast() throws Exception {
		startServer();
		clickShareThen(DialogInterface.BUTTON_POSITIVE);
		waitForToast();
		assertEquals(app.getString(R.string.toast_contact_notified), ShadowToast.getTextOfLatestToast());
		List<String> lines = Files.readAllLines(notified.toPath());
		// Exactly two lines, one per seeded contact. contains() is used, so the order in which the
		// contacts are sent does not matter.
		assertEquals(2, lines.size());
		assertTrue(lines.contains("+44 7700 900111\tBrother\tAnn"));
		assertTrue(lines.contains("020 7946 0222\tMother\tAnn"));
	}

	@Test
	public void cancelSendsNothing() throws Exception {
		startServer();
		clickShareThen(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Pressing cancel must show no toast at all, neither success nor failure.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(notified.exists());
	}

	@Test
	public void serverStoppedShowsTheFailureToast() throws Exception {
		// No server is started, so the post can only fail.
		clickShareThen(DialogInterface.BUTTON_POSITIVE);
		waitForToast();
		assertEquals(app.getString(R.string.toast_contact_notification_failed),
				ShadowToast.getTextOfLatestToast());
	}

	/** Home's contacts tile, then the share button on the list, then a button of its alert. */
	private void clickShareThen(int button) {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_linear_emerg_contacts).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		Activity contacts = Robolectric.buildActivity(EmergencyContactsActivity.class, started)
				.setup().get();
		contacts.findViewById(R.id.setting_button_server_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The alert must carry the notify-contacts message, so the click below is known to hit the
		// share confirmation.
		assertEquals(app.getString(R.string.dialog_msg_notify_server_contact_data),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Runs the click's posted main-thread work, starting the post on positive or closing the
		// alert on negative.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void startServer() throws Exception {
		server = HospitalActivityTest.startServer(app.getString(R.string.contact_server_url),
				notified.getPath());
	}

	/** Runs main-thread work until the post has been answered (bounded wait). */
	private static void waitForToast() throws InterruptedException {
		// The answer arrives asynchronously, so each pass idles the main looper to let a posted
		// toast show. The loop allows 3000 passes of 10 ms, about 30 seconds, and then returns
		// without failing, leaving the caller's assertion to fail on a null toast.
		for (int i = 0; i < 3000 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
