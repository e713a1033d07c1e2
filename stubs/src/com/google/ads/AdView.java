/*
 * Stand-in for the Google AdMob SDK (com.google.ads), which no registry serves: a plain banner
 * that loads nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

/** A banner that shows a plain "Ad" label and loads nothing. */
public class AdView extends TextView {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setText("Ad");
	}

	/**
	 * Fetches nothing, unlike the SDK, which requests an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
