/*
 * Stand-in for the legacy Google Maps add-on (com.google.android.maps), which no registry serves:
 * a plain map that keeps what the app sets and gives it back; it draws no tiles.
 */
package com.google.android.maps;

/** The user's own position drawn over the map; the app only declares one. */
public class MyLocationOverlay extends Overlay {
}
