/*
 * Java front end for a native AVI writer library that is loaded when the class initializes.
 * RecordInit opens a timestamped .avi in the app's videos folder on external storage, using the
 * chosen size and frame rate. takeRecord passes each buffer to the native write, and RecordClose
 * calls the native close. The native methods are static and take no handle. takePhoto saves a JPEG
 * buffer to an images folder.
 */
package et.song.jni.media;

import android.os.Environment;
import android.util.Log;

import com.talranex.common.tools.ETVersion;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ETAVI {
	private static final String libSoName = "et_jni_media_avi";
	
	static {
		// Runs once, when the class loads; if the library is missing, an UnsatisfiedLinkError is
		// thrown here, before any instance exists.
		System.loadLibrary(libSoName);
	}

	/**
	 * RecordInit never changes this value; only width, height and fps can be overridden.
	 */
	private int Frames = 450; // 30 * 15
	private int Width = 320;
	private int Height = 240;
	private int Fps = 15;
	
	public ETAVI() {
		
	}
	
	public int RecordClose() {
		return close();
	}
	
	public int RecordInit(int width,int height,int fps) throws Exception {
		// Non-positive arguments keep the current values; for example, RecordInit(0, 0, 30) on a
		// new object records 320x240 at 30 fps.
		if(width>0) {
			this.Width = width;
		}
		if(height>0) {
			this.Height = height;
		}
		if(fps>0) {
			this.Fps = fps;
		}
		int ret = 0;
		String dir = ETEnv.getExternalStorageDirectory()+File.separator+ETVersion.getCurrentAppName()+"/videos";
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File videos = new File(dir);
			if (!videos.exists()) {
				videos.mkdirs();
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
			// The name is stamped to the second, so two recordings opened within the same second
			// get the same path.
			String name =format.format(new Date())+".avi";
			String path = dir + File.separator+name;
			// n is the character count of path; for an all-ASCII path it equals the number of
			// bytes passed.
			int n = path.length();
			int iRet = open(path.getBytes(),n ,this.Fps, this.Frames, this.Width, this.Height);
			// Any negative native result becomes -1, and any other result becomes 0.
			if (iRet < 0) {
				ret = -1;
			}
		}else {
			ret = -1;
		}
		// -1 on failure, 0 on success
		return ret;
	}
	/**
	 * Writes the first length bytes of buffer as a .jpg stamped to the millisecond. It returns -1
	 * only when storage is unmounted, and I/O errors are thrown instead.
	 */
	public int takePhoto(byte[] buffer ,int length) throws Exception {
		int ret = 0;
		String dir = ETEnv.getExternalStorageDirectory()+File.separator+ETVersion.getCurrentAppName()+"/images";
		Log.i("ETAVI", dir + " " + Environment.MEDIA_MOUNTED);
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File pics = new File(dir);
			if (!pics.exists()) {
				pics.mkdirs();
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS",Locale.getDefault());
			String name = format.format(new Date())+".jpg";
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(dir+File.separator+name)));
			try {
				bos.write(buffer, 0, length);
				bos.flush();
			} finally {
				// Closes the stream even when the write throws, and the exception still reaches
				// the caller.
				bos.close();
			}
		}else {
			ret = -1;
		}
		// -1 on failure, 0 on success
		return ret;
	}
	
	public int takeRecord(byte[] buffer ,int length) throws Exception {
		// Passes the buffer straight to the native write and returns its code unchanged.
		return write(buffer,length);
	}
	
	/**
	 * Static and without a handle, so calls from different ETAVI instances all reach the same
	 * native functions.
	 */
	private static native int open(byte[] path,int nLength,int fps,int frames,int width,int height);
	private static native int write(byte[] buffer ,int length);
	private static native int close();
}
