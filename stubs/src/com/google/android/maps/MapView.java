/*
 * Stand-in for the legacy Google Maps add-on (com.google.android.maps), which no registry serves:
 * a plain map that keeps what the app sets and gives it back; it draws no tiles.
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A blank map view that keeps its controller, overlays and display switches. */
public class MapView extends View {

	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean satellite;

	/**
	 * Accepts any context and no API key, unlike the add-on.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public boolean isSatellite() {
		return satellite;
	}
}
