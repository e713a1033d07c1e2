/*
 * Stand-in for the Google AdMob SDK (com.google.ads), which no registry serves: a plain banner
 * that loads nothing.
 */
package com.google.ads;

/** A request for an ad. */
public class AdRequest {
}
