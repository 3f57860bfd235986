package com.calravex.hplayer.localvideofilter;

import android.content.Context;
import android.os.AsyncTask;

import com.calravex.hplayer.entity.MediaInfo;
import com.calravex.hplayer.util.PathUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the .avi files under PathUtil.getVideoDir(), newest name first, on a background thread and
 * hands the whole list to the listener on the main thread once (isFinish true).
 */
public class MediaQueryTask extends AsyncTask<Context, Void, List<MediaInfo>> {
	public interface QueryListener {
		void onResult(List<MediaInfo> mediaInfoList, boolean isFinish);
	}

	private QueryListener mListener;

	public void setQueryListener(QueryListener listener) {
		mListener = listener;
	}

	/** Runs on the pool, so the list does not wait behind the app's other tasks (e.g. the camera search). */
	public void execute(Context context) {
		// An AsyncTask runs once; calling execute a second time on the same task throws.
		executeOnExecutor(THREAD_POOL_EXECUTOR, context);
	}

	@Override
	protected List<MediaInfo> doInBackground(Context... params) {
		List<MediaInfo> list = new ArrayList<MediaInfo>();
		// Null when the folder is missing or cannot be read; the listener then gets an empty list.
		File[] files = PathUtil.getVideoDir().listFiles();
		if (files == null) {
			return list;
		}
		// Descending by path; the files share a folder, so this orders them by name.
		Arrays.sort(files, Collections.reverseOrder());
		for (File f : files) {
			// After a cancel, the remaining files are skipped; AsyncTask then calls onCancelled
			// instead of onPostExecute.
			if (!isCancelled() && f.isFile() && f.getName().toLowerCase().endsWith(".avi")) {
				list.add(new MediaInfo(f.getPath(), f.getName(), f.length(),
						thumbnail(f, new File(params[0].getCacheDir(), f.getName() + ".jpg"))));
			}
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<MediaInfo> result) {
		if (mListener != null) {
			mListener.onResult(result, true);
		}
	}

	/**
	 * The app's AVIs are MJPEG: the first JPEG in the file (FFD8FF up to FFD9) is the first frame and
	 * is saved as the thumbnail. Returns its path, or null when the file holds no whole JPEG.
	 */
	private static String thumbnail(File video, File thumb) {
		try (InputStream in = new BufferedInputStream(new FileInputStream(video))) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			for (int w = 0, c; (c = in.read()) >= 0; ) {
				// w holds the last three bytes read: after FF D8 FF, w is 0xFFD8FF.
				w = (w << 8 | c) & 0xFFFFFF;
				if (jpeg.size() > 0) {
					jpeg.write(c);
					// The end marker counts only once a start was found.
					if ((w & 0xFFFF) == 0xFFD9) {
						try (OutputStream out = new FileOutputStream(thumb)) {
							jpeg.writeTo(out);
						}
						return thumb.getPath();
					}
				} else if (w == 0xFFD8FF) {
					jpeg.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
				}
			}
		} catch (IOException e) {
			// A read or write failure gives null, as when the file has no whole JPEG.
			e.printStackTrace();
		}
		return null;
	}
}
