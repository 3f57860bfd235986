/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no registry serves. A file-backed
 * player with only the members the app calls: it decodes nothing; the length comes from the AVI
 * header and the position from the clock while playing.
 */
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MediaPlayer {
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPreparedListener mOnPrepared;
	/** mPos is the position when mSince (uptime at the last start or seek) was set; mSince < 0 while paused. */
	private long mDuration, mPos, mSince = -1;

	/**
	 * preferHWDecoder is ignored in this stub; Vitamio uses it to choose hardware decoding.
	 */
	public MediaPlayer(Context ctx, boolean preferHWDecoder) {
	}

	public void reset() {
		mHandler.removeCallbacksAndMessages(null);
		mDuration = mPos = 0;
		mSince = -1;
	}

	/**
	 * Only local files. The length is dwMicroSecPerFrame * dwTotalFrames of the AVI main header
	 * (avih), or 0 when the file is no AVI.
	 */
	public void setDataSource(Context ctx, Uri uri, Map<String, String> headers) throws IOException {
		File f = new File(uri.getPath());
		if (!f.isFile() || !f.canRead()) {
			throw new FileNotFoundException(uri.toString());
		}
		byte[] b = new byte[52];
		try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
			r.read(b);
		}
		String tags = new String(b, 0, 28, StandardCharsets.ISO_8859_1);
		ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		mDuration = tags.startsWith("RIFF") && tags.startsWith("AVI ", 8) && tags.startsWith("avih", 24)
				? (h.getInt(32) & 0xFFFFFFFFL) * (h.getInt(48) & 0xFFFFFFFFL) / 1000 : 0;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPrepared = listener;
	}

	public void prepareAsync() {
		// Nothing is probed here, unlike Vitamio, which prepares the source before calling
		// onPrepared.
		mHandler.post(() -> {
			if (mOnPrepared != null) {
				mOnPrepared.onPrepared(this);
			}
		});
	}

	/** Starts again from the beginning once the end was reached. */
	public void start() {
		mPos = getCurrentPosition();
		if (mDuration > 0 && mPos >= mDuration) {
			mPos = 0;
		}
		mSince = SystemClock.uptimeMillis();
	}

	public void pause() {
		mPos = getCurrentPosition();
		mSince = -1;
	}

	public void seekTo(long msec) {
		mPos = msec;
		if (mSince >= 0) {
			mSince = SystemClock.uptimeMillis();
		}
	}

	/** False again once the end is reached. */
	public boolean isPlaying() {
		return mSince >= 0 && (mDuration == 0 || getCurrentPosition() < mDuration);
	}

	public long getDuration() {
		return mDuration;
	}

	public long getCurrentPosition() {
		long p = mSince < 0 ? mPos : mPos + SystemClock.uptimeMillis() - mSince;
		return mDuration > 0 ? Math.min(p, mDuration) : p;
	}

	public void release() {
		reset();
	}
}
