/*
 * Stand-in for the legacy Google Maps add-on (com.google.android.maps), which no registry serves:
 * a plain map that keeps what the app sets and gives it back; it draws no tiles.
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.graphics.drawable.Drawable;

/** An overlay of items that the subclass creates; keeps them and the focused one. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	/**
	 * Drops the default marker, which the add-on draws for items without their own.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again from createItem after the subclass changed them. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	public Item getFocus() {
		return focus;
	}

	public void setFocus(Item item) {
		focus = item;
	}

	/** Tapping an item focuses it. */
	protected boolean onTap(int index) {
		setFocus(getItem(index));
		return true;
	}

	protected static Drawable boundCenter(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
		return marker;
	}
}
