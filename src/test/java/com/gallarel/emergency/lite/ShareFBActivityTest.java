/*
 * Tests the share screen against FacebookConnector's static wall. A reachable wall receives
 * exactly the configured post and a success toast, and the screen finishes. An unreachable wall
 * receives nothing and a failure toast is shown. share polls for the first toast, because the
 * toast only arrives once the post completes.
 */
package com.gallarel.emergency.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.social.share.facebook.FacebookConnector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareFBActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void emptyTheWall() {
		// Static fields outlive each test object, so each test is reset to an empty, reachable
		// wall.
		FacebookConnector.sWallPosts.clear();
		FacebookConnector.sWallReachable = true;
	}

	/** Opens the screen as Settings' Facebook button does and waits for the post's toast. */
	private ShareFBActivity share() throws InterruptedException {
		ShareFBActivity share = Robolectric.buildActivity(ShareFBActivity.class,
				new Intent(app, ShareFBActivity.class)).setup().get();
		// Polls up to 200 times at 50 ms each, 10 seconds in all, and waits only for the first
		// toast.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return share;
	}

	@Test
	public void logsInPostsTheMessageOnTheWallAndEnds() throws Exception {
		ShareFBActivity share = share();
		assertEquals(Collections.singletonList(app.getString(R.string.fb_post_msg)), FacebookConnector.sWallPosts);
		assertEquals("Message sucessfully posted on your wall !", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void aFailingPostShowsTheFailureToast() throws Exception {
		FacebookConnector.sWallReachable = false;
		share();
		assertTrue(FacebookConnector.sWallPosts.isEmpty());
		assertEquals("Post to wall failed !", ShadowToast.getTextOfLatestToast());
	}
}
