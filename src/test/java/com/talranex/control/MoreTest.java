/*
 * Robolectric tests of MoreActivity's version line and reset button, over HTTP and over the byte
 * kind's UDP client. The HTTP case goes through the main menu so that its probe fills
 * MainMenu.strFW first. Reset and the reboot confirm are checked through the camera's requests and
 * through which activity is left on top.
 */
package com.talranex.control;

import android.app.Activity;
import android.widget.TextView;

import com.rendaren.UCam.R;
import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/** From the main menu: the versions as the HTTP probe found them; reset, then the reboot closes the page. */
	@Test
	public void versionsAndResetOverHttp() throws Exception {
		try (Cam cam = new Cam()) {
			Start.stack.clear();
			ETGlobal.isHttp = false;
			// strFW is set first because the wait below needs it to begin with T, which the
			// probe's answer is expected to give.
			MainMenu.strFW = " --";
			Activity main = Start.launch(MainMenu.class, null);
			Start.until(() -> MainMenu.strFW.startsWith("T"), 10000);
			Start.tap("mainNavSetting");
			Start.run(300);
			Activity more = Start.top();
			// The page prints both versions, for example "Version: 1.0   Firmware: T v1.2", with
			// any run of spaces between them.
			assertTrue(version(more).matches("Version: +1\\.0 +Firmware: T v1\\.2"));
			Start.tap("more_page_reset");
			// After reset the page closes on its own, and the main menu is back on top.
			Start.until(() -> Start.top() != more, 10000);
			assertTrue(cam.saw("GET /reset.cgi"));
			assertSame(main, Start.top());
		}
	}

	/** The byte kind: firmware over UDP, reset, then the reboot only after its confirm (cancel closes the page). */
	@Test
	public void versionResetAndRebootOverUdp() throws Exception {
		try (Cam cam = new Cam("--byte")) {
			Start.stack.clear();
			ETGlobal.isHttp = false;
			ETGlobal.mTg = ETGlobal.mNetClient = new ETUDPClient(ETGlobal.CAMERA_IP, 8196);
			Activity more = reset();
			assertTrue(version(more).endsWith("Firmware: V1.2"));
			// Cancelling the reboot confirm still closes the page within 2.5 seconds, but nothing
			// matching \xde reaches the camera.
			Start.tap("android:button2");
			Start.run(2500);
			assertTrue(more.isFinishing());
			assertFalse(cam.saw("\\xde"));
			Activity again = reset();
			Start.tap("android:button1");
			Start.until(() -> again.isFinishing(), 10000);
			assertTrue(cam.saw("\\xde\\xff"));
			assertTrue(cam.saw("\\xfe\\xff -> ok"));
		}
	}

	/**
	 * Opens the page, waits for V1.2 in the version line, presses reset and runs 500 ms so that
	 * the reboot confirm is up.
	 */
	static Activity reset() {
		Activity more = Start.launch(MoreActivity.class, null);
		Start.until(() -> version(more).contains("V1.2"), 5000);
		Start.tap("more_page_reset");
		Start.run(500);
		return more;
	}

	static String version(Activity a) {
		return ((TextView) a.findViewById(R.id.tx_more_page_version)).getText().toString();
	}
}
