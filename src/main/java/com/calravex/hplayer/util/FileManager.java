package com.calravex.hplayer.util;

import java.util.Locale;

public class FileManager {
	/** Byte count as text with a unit, e.g. "512 B", "12.3 KB", "4.5 MB". */
	public static String sizeAddUnit(long size) {
		String[] units = {"B", "KB", "MB", "GB"};
		double s = size;
		int i = 0;
		// GB is the largest unit: 5 TB gives "5120.0 GB".
		for (; s >= 1024 && i < units.length - 1; i++) {
			s /= 1024;
		}
		return i == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", s, units[i]);
	}
}
