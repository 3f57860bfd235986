package com.calravex.hplayer.util;

import android.os.Environment;

import java.io.File;

/** The app name decides the folder <external storage>/<app name> that holds the app's media. */
public class PathUtil {
	private static String sAppName;

	public static void setAppName(String name) {
		sAppName = name;
	}

	public static File getVideoDir() {
		// Without setAppName the folder is "null/videos".
		return new File(Environment.getExternalStorageDirectory(), sAppName + "/videos");
	}
}
