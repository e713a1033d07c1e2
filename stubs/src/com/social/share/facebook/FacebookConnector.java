/*
 * Stand-in for the Facebook sign-in and wall-posting helper (com.social.share.facebook), which no
 * registry serves: login always succeeds, and a post is kept in memory where a run can read it.
 */
package com.social.share.facebook;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;

/** Signs the user in and posts to the wall. */
public class FacebookConnector {

	/** Every message posted so far, oldest first. */
	public static final List<String> sWallPosts = new ArrayList<String>();

	/** While false, posting fails as it would with the service out of reach. */
	public static boolean sWallReachable = true;

	private final Facebook facebook = new Facebook();

	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void login() {
		facebook.sessionValid = true;
		SessionEvents.onLoginSuccess();
	}

	public void postMessageOnWall(String message) {
		if (!facebook.isSessionValid() || !sWallReachable) {
			throw new IllegalStateException("post to wall failed");
		}
		synchronized (sWallPosts) {
			sWallPosts.add(message);
		}
	}
}
