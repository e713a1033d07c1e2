/*
 * Stand-in for the Facebook sign-in and wall-posting helper (com.social.share.facebook), which no
 * registry serves: login always succeeds, and a post is kept in memory where a run can read it.
 */
package com.social.share.facebook;

import java.util.ArrayList;
import java.util.List;

/** Tells the waiting listeners how a login ended. */
public class SessionEvents {

	private static final List<AuthListener> sAuthListeners = new ArrayList<AuthListener>();

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public static void addAuthListener(AuthListener listener) {
		sAuthListeners.add(listener);
	}

	/** Each waiting listener hears of the login once. */
	static void onLoginSuccess() {
		List<AuthListener> waiting = new ArrayList<AuthListener>(sAuthListeners);
		sAuthListeners.clear();
		for (AuthListener listener : waiting) {
			listener.onAuthSucceed();
		}
	}
}
