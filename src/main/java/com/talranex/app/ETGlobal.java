package com.talranex.app;

import android.app.Activity;
import android.os.Build;

import com.talranex.common.network.wifi.ETUDPClient;
import com.talranex.common.network.wifi.INetClient;
import com.talranex.common.network.wifi.ITg;
import com.talranex.common.tools.ETWindow;
import com.talranex.model.data.LeftSetting;
import com.talranex.model.data.RightDip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State shared by all screens.
 */
public class ETGlobal {
	/** The camera's address: 10.10.1.1 unless the system property ucam.camera names another. */
	public static final String CAMERA_IP = System.getProperty("ucam.camera", "10.10.1.1");
	/**
	 * mHost and mNetClient are built from ip once at class load, so changing ip later does not
	 * change them.
	 */
	public static String ip = CAMERA_IP;
	public static String port = "8196";
	public static String mHost = "http://" + ip + ":" + port;
	/**
	 * The same port 8196 as the port string.
	 */
	public static INetClient mNetClient = new ETUDPClient(ip, 8196);
	/**
	 * The same client object as mNetClient.
	 */
	public static ITg mTg = mNetClient;
	public static boolean isHttp, mIsConnected, sIsDebug;

	public static List<LeftSetting> items = new ArrayList<LeftSetting>();
	public static List<RightDip> mDips = new ArrayList<RightDip>();
	public static String mDip = "";
	/** Resolution names by the pixel code of the byte protocol. */
	public static String[] resolution = { "320x240", "640x480", "800x600", "1024x768", "1280x720",
			"1280x960", "1600x1200", "1920x1080", "2048x1536", "2592x1944" };
	public static int mVideoW, mVideoH, mVideoF, mVideoI, mDelay;
	/** JPEG frames waiting to be written to the recording. */
	public static List<byte[]> mImages = Collections.synchronizedList(new ArrayList<byte[]>());
	public static byte[] mImageBk;

	/** Window width and height in pixels and the display density, set by GetWindowHeight. */
	public static int W, H;
	public static float D;

	/**
	 * Also sets D and W; returns H and stores it.
	 */
	public static int GetWindowHeight(Activity activity) {
		D = activity.getResources().getDisplayMetrics().density;
		W = ETWindow.GetWindowWidth(activity);
		return H = ETWindow.GetWindowHeight(activity);
	}

	public static int getCurrentapiVersion() {
		return Build.VERSION.SDK_INT;
	}
}
