package com.talranex.common.tools;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ETWindow {

	/** orientation is an ActivityInfo.SCREEN_ORIENTATION_* value, e.g. 6 for sensor landscape. */
	public static void rotationWindow(Activity activity, int orientation) {
		activity.setRequestedOrientation(orientation);
	}

	/** No title bar, full screen, then rotationWindow; call before setContentView. */
	public static void FullWindow(Activity activity, int orientation) {
		// Must come before setContentView, or the platform throws.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rotationWindow(activity, orientation);
	}

	public static int GetWindowWidth(Activity activity) {
		// The default display's size in its current rotation.
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static int GetWindowHeight(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}
}
