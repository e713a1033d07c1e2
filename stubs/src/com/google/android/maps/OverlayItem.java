/*
 * Stand-in for the legacy Google Maps add-on (com.google.android.maps), which no registry serves:
 * a plain map that keeps what the app sets and gives it back; it draws no tiles.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/** A marked point with a title and a snippet. */
public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public Drawable getMarker(int stateBitset) {
		return null;
	}

	public static void setState(Drawable drawable, int stateBitset) {
		if (drawable != null) {
			// Raw bitset as the state; the add-on maps each bit.
			drawable.setState(new int[] { stateBitset });
		}
	}
}
