/*
 * Stand-in for the legacy Google Maps add-on (com.google.android.maps), which no registry serves:
 * a plain map that keeps what the app sets and gives it back; it draws no tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
