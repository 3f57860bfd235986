/*
 * Robolectric tests of MoreAPClientActivity, where the user picks a Wi-Fi hotspot for the camera
 * to join as a client. Both tests fill the form through join, which puts one WPA2 network named
 * Home on 2437 MHz into Robolectric's scan list and presses OK once. The HTTP test then checks the
 * setapcli.cgi request, the camera's status, the phone's saved networks and the mode preference.
 * The UDP test checks which frames reached the camera and which did not.
 */
package com.talranex.control;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.rendaren.UCam.R;
import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;
import com.talranex.model.ApClientData;
import com.talranex.model.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAPClientTest {
	/** Over HTTP: a hotspot from the scan list, its password (both needed), the camera joins it, the phone too. */
	@Test
	public void joinHotspotOverHttp() throws Exception {
		try (Cam cam = new Cam()) {
			Start.reset(); // a reply to an earlier test's probe comes before isHttp is set
			ETGlobal.isHttp = true;
			ETGlobal.mHost = "http://" + ETGlobal.CAMERA_IP + ":8196";
			// An empty password is refused with the str_wifi_name_info_2 toast, and the page stays
			// open for another try.
			Activity a = join("");
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_wifi_name_info_2), ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			((EditText) a.findViewById(R.id.activity_ap_client_edit_pwd_one)).setText("homepass1");
			Start.tap("activity_ap_client_button_ok");
			Start.until(() -> a.isFinishing(), 10000);
			// The request is matched with the password written as ***.
			assertTrue(cam.saw("GET /setapcli.cgi?ssid=Home&passwd=***"));
			// The camera's status is read back through Protocol.parsetoApclient to confirm that it
			// now reports Home with the camera IP.
			ApClientData d = Protocol.parsetoApclient(cam.get("/getstatus.cgi"));
			assertEquals("Home", d.ap);
			assertEquals(ETGlobal.CAMERA_IP, d.ip);
			// The phone also adds Home to its own configured networks, last in the list, with the
			// SSID in the quotes that WifiConfiguration uses.
			List<WifiConfiguration> nets = a.getSystemService(WifiManager.class).getConfiguredNetworks();
			assertEquals("\"Home\"", nets.get(nets.size() - 1).SSID);
			// mode is stored as 2 after client mode, against 1 after AP mode in MoreAPTest.
			assertEquals("2", a.getSharedPreferences("UCamInfo", 0).getString("mode", ""));
		}
	}

	/** Over UDP: a typed name that the scan did not find is refused with nothing sent; the settings of the chosen scan entry (channel from its frequency, auth from its capabilities), then the reboot. */
	@Test
	public void joinHotspotOverUdp() throws Exception {
		try (Cam cam = new Cam("--byte")) {
			ETGlobal.isHttp = false;
			ETGlobal.mTg = ETGlobal.mNetClient = new ETUDPClient(ETGlobal.CAMERA_IP, 8196);
			// The form starts with the scanned name, and the test then types a name that the scan
			// did not list.
			Activity a = join("");
			((EditText) a.findViewById(R.id.activity_ap_client_edit_ssid)).setText("Cafe");
			((EditText) a.findViewById(R.id.activity_ap_client_edit_pwd_one)).setText("cafepass1");
			Start.tap("activity_ap_client_button_ok");
			Start.run(1000);
			// Cafe is refused with str_wifi_name_info, no dialog is left showing, and nothing
			// matching \xc1 reached the camera.
			assertEquals(a.getString(R.string.str_wifi_name_info), ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(cam.saw("\\xc1"));
			// A fresh form with the scanned Home and a valid password is confirmed through each
			// dialog until the page finishes.
			a = join("homepass1");
			MoreAPTest.confirmUntilFinished(a, 15000);
			// The scan entry's capabilities give WPA2PSK, and its 2437 MHz frequency gives channel
			// 6, the 2.4 GHz channel centred there.
			assertTrue(cam.saw("\\xc1ApCliAuthMode WPA2PSK"));
			assertTrue(cam.saw("\\xc1Channel 6"));
			assertTrue(cam.saw("\\xde\\xff"));
			assertTrue(cam.get("/getstatus.cgi").contains("\"mode\":\"sta\",\"ap\":\"Home\""));
		}
	}

	/**
	 * Clears the activity stack, seeds the scan list and launches the page, then waits up to two
	 * seconds for the SSID field to fill from the scan. After that it enters pwd, presses OK once
	 * and runs 200 ms, and returns the activity for the caller to check or continue.
	 */
	static Activity join(String pwd) {
		Start.stack.clear();
		// The single scan result has SSID Home, a BSSID, capabilities [WPA2-PSK-CCMP], level -50
		// and frequency 2437.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setScanResults(
				List.of(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2437)));
		Activity a = Start.launch(MoreAPClientActivity.class, null);
		EditText ssid = a.findViewById(R.id.activity_ap_client_edit_ssid);
		Start.until(() -> ssid.length() > 0, 2000);
		assertEquals("Home", ssid.getText().toString());
		((EditText) a.findViewById(R.id.activity_ap_client_edit_pwd_one)).setText(pwd);
		Start.tap("activity_ap_client_button_ok");
		Start.run(200);
		return a;
	}
}
