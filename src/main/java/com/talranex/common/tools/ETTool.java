package com.talranex.common.tools;

import android.content.Context;
import android.view.WindowManager;

import com.talranex.view.dialog.MAlertDialog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class ETTool {

	/** Applies the saved language, or the system one while none is saved. */
	public static void updateCurrentLanguage(Context context) {
		// The constructor applies the language; the object is not kept.
		new LanguageManager(context);
	}

	/** Shows the shared MAlertDialog, width as a fraction of the screen width. */
	public static void MessageBox(Context context, float width, String text, String btnText, boolean cancelable) {
		// makeText sets MAlertDialog.m, which the next lines change. A width of 0.8 on a 1080 px
		// screen gives 864 px.
		MAlertDialog.makeText(context, text, btnText);
		MAlertDialog.m.setCancelable(cancelable);
		MAlertDialog.m.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * width),
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/** First non-loopback address of this host, IPv4 if ipv4 is set, else IPv6; "" if there is none. */
	public static String getLocalIpAddress(boolean ipv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
					if (!a.isLoopbackAddress() && (a instanceof Inet4Address) == ipv4)
						return a.getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5, which rounds to
		// 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
