package com.talranex.control;

import android.app.Activity;
import android.widget.TextView;

import com.rendaren.UCam.R;
import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;
import com.talranex.view.dialog.SearchWifiIpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoreAPTest {
	static final String HOST = "http://" + ETGlobal.CAMERA_IP + ":8196";

	/** AP mode over HTTP: the camera leaves client mode, the page closes; a search finds the camera again. */
	@Test
	public void apModeThenFindOverHttp() throws Exception {
		try (Cam cam = new Cam()) {
			Start.reset(); // a reply to an earlier test's probe comes before isHttp is set
			ETGlobal.isHttp = true;
			ETGlobal.mHost = HOST;
			// Puts the camera in client mode first, so AP mode is a real change.
			cam.get("/setapcli.cgi?ssid=Home&passwd=homepass1");
			Activity a = apMode();
			assertTrue(cam.get("/getstatus.cgi").contains("\"mode\":\"ap\""));
			// "1" is saved for AP mode.
			assertEquals("1", a.getSharedPreferences("UCamInfo", 0).getString("mode", ""));
			// The "x" default tells a missing key from the empty address that is expected.
			assertEquals("", a.getSharedPreferences("UCamInfo", 0).getString("ip", "x"));
			// An empty host means only the search can supply the camera's address.
			ETGlobal.mHost = "";
			a = Start.launch(MoreAPActivity.class, null);
			Start.tap("text_mode_ap_find");
			// AsyncTask runs searches one at a time: this one may wait for earlier main menus' searches
			Start.until(() -> ShadowDialog.getLatestDialog() instanceof SearchWifiIpDialog, 60000);
			Start.run(300);
			// Taps the entry the search found.
			Start.tap("name");
			assertEquals(ETGlobal.CAMERA_IP, ((TextView) a.findViewById(R.id.text_mode_ap_ip)).getText().toString());
			// Picking the camera restores the host with port 8196.
			assertEquals(HOST, ETGlobal.mHost);
			assertEquals(ETGlobal.CAMERA_IP, a.getSharedPreferences("UCamInfo", 0).getString("ip", ""));
		}
	}

	/** AP mode over UDP: the camera's settings as frames, then the reboot after its confirm. */
	@Test
	public void apModeOverUdp() throws Exception {
		try (Cam cam = new Cam("--byte")) {
			Start.stack.clear();
			ETGlobal.isHttp = false;
			ETGlobal.mTg = ETGlobal.mNetClient = new ETUDPClient(ETGlobal.CAMERA_IP, 8196);
			cam.get("/setapcli.cgi?ssid=Home&passwd=homepass1");
			apMode();
			// The AP mode setting goes out as a \xc1 frame.
			assertTrue(cam.saw("\\xc1OperationMode0"));
			assertTrue(cam.get("/getstatus.cgi").contains("\"mode\":\"ap\""));
			assertTrue(cam.saw("\\xde\\xff"));
		}
	}

	static Activity apMode() {
		Activity a = Start.launch(MoreAPActivity.class, null);
		Start.tap("text_mode_ap");
		Start.run(200);
		// button1 is the dialog's positive button.
		Start.tap("android:button1");
		assertTrue(confirmUntilFinished(a, 15000));
		return a;
	}

	/** Runs until a finishes, confirming each dialog on the way (the reboot's, on the byte kind). */
	static boolean confirmUntilFinished(Activity a, long ms) {
		// Taps the positive button on every poll, so each dialog on the way is confirmed.
		return Start.until(() -> {
			Start.tap("android:button1");
			return a.isFinishing();
		}, ms);
	}
}
