package com.calravex.hplayer.entity;

/** One video file; thumbnailPath is null when no thumbnail could be made. */
public class MediaInfo {
	/**
	 * All fields are final and set only in the constructor; size is in bytes.
	 */
	private final String path, name, thumbnailPath;
	private final long size;

	public MediaInfo(String path, String name, long size, String thumbnailPath) {
		this.path = path;
		this.name = name;
		this.size = size;
		this.thumbnailPath = thumbnailPath;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}
}
