/*
 * Holds the media format names video, audio and image as string constants.
 */
package com.calravex.clingupnp.dmp;

public class Constants {
	public static final String FORMAT_VIDEO = "video";
	public static final String FORMAT_AUDIO = "audio";
	public static final String FORMAT_IMG = "image";
}
