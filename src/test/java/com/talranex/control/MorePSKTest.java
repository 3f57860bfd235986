/*
 * Robolectric tests of MorePSKActivity, the form that sets the camera's own network name and
 * password, over HTTP and over the byte kind's UDP client. Each case types the name and both
 * password fields through enter and presses OK. Invalid input must end in a toast or a hint with
 * no confirm dialog, and valid input in a confirm dialog whose positive button sends the change.
 */
package com.talranex.control;

import android.app.Activity;
import android.widget.EditText;

import com.rendaren.UCam.R;
import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MorePSKTest {
	/** Over HTTP: empty name, a space, a mismatch and a short password are refused; a good pair reaches the camera, also with a space in the password. */
	@Test
	public void apNameAndPasswordOverHttp() throws Exception {
		try (Cam cam = new Cam()) {
			Start.reset(); // a reply to an earlier test's probe comes before isHttp is set
			ETGlobal.isHttp = true;
			ETGlobal.mHost = "http://" + ETGlobal.CAMERA_IP + ":8196";
			Activity a = Start.launch(MorePSKActivity.class, null);
			EditText ssid = a.findViewById(R.id.activity_more_psk_edit_ssid);
			// An empty name gives no toast: the refusal shows as the field's hint instead.
			enter(a, "", "secret99", "secret99");
			assertEquals(a.getString(R.string.str_new_wifi_name_info), ssid.getHint().toString());
			enter(a, "My Cam", "secret99", "secret99");
			assertEquals(a.getString(R.string.str_new_wifi_name_info_2), ShadowToast.getTextOfLatestToast());
			// A mismatched pair and a five-letter password each add a toast, which with the space
			// in the name makes three, and no alert dialog has appeared yet.
			enter(a, "MyCam", "secret99", "secret98");
			enter(a, "MyCam", "short", "short");
			assertEquals(3, ShadowToast.shownToastCount());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			// A valid pair opens the confirm dialog, and its positive button sends setap.cgi and
			// closes the page.
			enter(a, "MyCam", "secret99", "secret99");
			Start.tap("android:button1");
			Start.until(() -> a.isFinishing(), 10000);
			assertTrue(cam.saw("GET /setap.cgi?ssid=MyCam&passwd=***"));
			assertTrue(cam.get("/getstatus.cgi").contains("\"ssid\":\"MyCam\""));
			// The password is also kept in UCamInfo under pwdone.
			assertEquals("secret99", a.getSharedPreferences("UCamInfo", 0).getString("pwdone", ""));
			// A second page shows that a space, refused in the name, is accepted in the password.
			Activity b = Start.launch(MorePSKActivity.class, null);
			enter(b, "OurCam", "our secret", "our secret");
			Start.tap("android:button1");
			Start.until(() -> b.isFinishing(), 10000);
			assertTrue(cam.get("/getstatus.cgi").contains("\"ssid\":\"OurCam\""));
		}
	}

	/** Over UDP: name and password frames, then the reboot after its confirm. */
	@Test
	public void apNameAndPasswordOverUdp() throws Exception {
		try (Cam cam = new Cam("--byte")) {
			Start.stack.clear();
			ETGlobal.isHttp = false;
			ETGlobal.mTg = ETGlobal.mNetClient = new ETUDPClient(ETGlobal.CAMERA_IP, 8196);
			Activity a = Start.launch(MorePSKActivity.class, null);
			enter(a, "MyCam", "secret99", "secret99");
			Start.tap("android:button1");
			// The first confirm sends the name and password, and confirmUntilFinished keeps
			// pressing the positive button, which also accepts the reboot confirm that follows.
			MoreAPTest.confirmUntilFinished(a, 10000);
			assertTrue(cam.saw("\\xd9MyCam"));
			assertTrue(cam.saw("\\xd7***"));
			assertTrue(cam.saw("\\xde\\xff"));
			assertTrue(cam.get("/getstatus.cgi").contains("\"ssid\":\"MyCam\""));
		}
	}

	/**
	 * Fills the name and both password fields, presses OK and runs 100 ms, so any toast, hint or
	 * dialog is in place before the caller checks.
	 */
	static void enter(Activity a, String ssid, String one, String two) {
		((EditText) a.findViewById(R.id.activity_more_psk_edit_ssid)).setText(ssid);
		((EditText) a.findViewById(R.id.activity_more_psk_edit_pwd_one)).setText(one);
		((EditText) a.findViewById(R.id.activity_more_psk_edit_pwd_two)).setText(two);
		Start.tap("activity_more_psk_button_ok");
		Start.run(100);
	}
}
