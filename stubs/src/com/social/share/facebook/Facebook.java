/*
 * Stand-in for the Facebook sign-in and wall-posting helper (com.social.share.facebook), which no
 * registry serves: login always succeeds, and a post is kept in memory where a run can read it.
 */
package com.social.share.facebook;

import android.content.Intent;

/** The user's session. */
public class Facebook {

	boolean sessionValid;

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
