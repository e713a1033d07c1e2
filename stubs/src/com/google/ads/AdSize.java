/*
 * Stand-in for the Google AdMob SDK (com.google.ads), which no registry serves: a plain banner
 * that loads nothing.
 */
package com.google.ads;

/** The size of a banner. */
public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
