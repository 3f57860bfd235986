/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no registry serves. It has only
 * the members the app calls.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	/** The stand-in has no native decoders to unpack, so it is always ready. */
	public static boolean isInitialized(Context ctx) {
		return true;
	}
}
