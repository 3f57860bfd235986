/*
 * Robolectric tests of the camera screen's battery and Wi-Fi indicators and the alert dialogs they
 * raise. The Wi-Fi strength is set through Robolectric's shadow WifiManager, and the battery level
 * comes from a Cam started with --batt. The tests then poll UcamActivity's bat and wifiState views
 * and the static MAlertDialog.m.
 */
package com.talranex.control;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.rendaren.UCam.R;
import com.talranex.view.dialog.MAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest {
	/**
	 * A view counts as showing a drawable only when it is visible and its background was created
	 * from that drawable resource, as read through Robolectric's shadow.
	 */
	static boolean shows(View v, int drawable) {
		return v.getVisibility() == View.VISIBLE && shadowOf(v.getBackground()).getCreatedFromResId() == drawable;
	}

	@Test
	public void lowBatteryAndSignal() throws Exception {
		Start.reset();
		// MAlertDialog.m is cleared so the wait below can only see an alert raised in this test.
		MAlertDialog.m = null;
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setRssi(-75);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// With --batt 1 the indicator is expected to show bat_5, and the app is expected to raise
		// the batt_hint1 alert.
		try (Cam cam = new Cam("--batt", "1")) {
			UcamActivity a = (UcamActivity) cam.liveView();
			assertTrue(shows(a.wifiState, R.drawable.wifi_signal_2));
			assertTrue(Start.until(() -> shows(a.bat, R.drawable.bat_5), 30000));
			assertTrue(Start.until(() -> MAlertDialog.m != null && MAlertDialog.m.isShowing(), 30000)); // at the second report
			assertEquals(a.getString(R.string.batt_hint1), ((TextView) MAlertDialog.m.findViewById(R.id.text)).getText().toString());
			// Back closes the hint, then the camera screen; the main menu's notice shows on the main menu
			MAlertDialog.m.onBackPressed();
			Start.tap("@1");
			Start.run(500);
			Activity menu = Start.top();
			// The test drops the active network and sends the connectivity broadcast by hand, so
			// the main menu reacts as if the connection were lost.
			shadowOf(menu.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			assertTrue(Start.until(() -> MAlertDialog.m != null && MAlertDialog.m.isShowing(), 5000));
			// The dialog's context wraps the menu itself, so the notice belongs to the main menu
			// and not to the camera screen that has closed.
			assertSame(menu, ((ContextWrapper) MAlertDialog.m.getContext()).getBaseContext());
		}
	}

	@Test
	public void unknownBatteryAnswers() throws Exception {
		Start.reset();
		UcamActivity a;
		try (Cam cam = new Cam()) {
			a = (UcamActivity) cam.liveView();
			assertTrue(Start.until(() -> shows(a.bat, R.drawable.bat_100), 30000));
		}
		// The activity a from the first camera is kept, so the same indicator is watched while the
		// new camera answers.
		try (Cam cam = new Cam("--batt", "9")) { // a state the app does not know
			assertTrue(Start.until(() -> cam.saw("batt -> 9"), 30000));
			assertTrue(a.bat.isShown()); // kept for up to three unknown answers
			// The indicator hides only after several unknown answers, which is why this wait is
			// longer than the 30 seconds allowed above.
			assertTrue(Start.until(() -> a.bat.getVisibility() == View.INVISIBLE, 40000));
		}
	}
}
