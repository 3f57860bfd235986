package et.song.jni.media;

import android.os.Environment;

import java.io.File;

/**
 * Storage root for photos and videos, the same one the album screens read.
 */
public final class ETEnv {
	public static File getExternalStorageDirectory() {
		// One root for all callers; the images folder is built under it.
		return Environment.getExternalStorageDirectory();
	}
}
