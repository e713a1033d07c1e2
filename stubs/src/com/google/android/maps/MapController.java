/*
 * Stand-in for the legacy Google Maps add-on (com.google.android.maps), which no registry serves:
 * a plain map that keeps what the app sets and gives it back; it draws no tiles.
 */
package com.google.android.maps;

/** Keeps the zoom level and the centre that the app asks for. */
public class MapController {

	private int zoom;
	private GeoPoint center;

	/**
	 * The zoom is not clamped to the zoom range here, unlike the add-on.
	 */
	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public int getZoom() {
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public GeoPoint getCenter() {
		return center;
	}
}
