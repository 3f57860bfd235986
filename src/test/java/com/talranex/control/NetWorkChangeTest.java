/*
 * Drives MainMenu through WiFi being lost and then coming back. It sets the active network on the
 * shadowed ConnectivityManager and sends a CONNECTIVITY_ACTION broadcast, then checks the
 * connection flag and client in ETGlobal and the notice dialog held in MAlertDialog.m. The
 * activity stack and the dialog field are static state shared with the app, so both are cleared
 * before launching. Each broadcast is followed by a Start.until poll, since the dialog appears or
 * goes only once the broadcast has been handled.
 */
package com.talranex.control;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.rendaren.UCam.R;
import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.INetClient;
import com.talranex.view.dialog.MAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import ucam.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeTest {
	/** WiFi lost while the main menu is open: a notice; WiFi back: the notice goes and a new client to the saved address. */
	@Test
	public void wifiLostThenBack() {
		Start.stack.clear();
		MAlertDialog.m = null;
		Activity a = Start.launch(MainMenu.class, null);
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		INetClient old = ETGlobal.mNetClient;
		// A null active network is how the lost-WiFi case reaches the app.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Start.until(() -> MAlertDialog.m != null, 5000);
		assertFalse(ETGlobal.mIsConnected);
		assertTrue(MAlertDialog.m.isShowing());
		assertEquals(a.getString(R.string.toast_network_no), ((TextView) MAlertDialog.m.findViewById(R.id.text)).getText().toString());
		// Losing the network keeps the existing client rather than replacing it.
		assertSame(old, ETGlobal.mNetClient);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Emptying the host first means the closing check can only pass if reconnecting wrote the
		// address again.
		ETGlobal.mHost = "";
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Start.until(() -> MAlertDialog.m == null, 5000);
		assertTrue(ETGlobal.mIsConnected);
		assertNull(MAlertDialog.m);
		assertNotSame(old, ETGlobal.mNetClient);
		assertSame(ETGlobal.mNetClient, ETGlobal.mTg);
		assertEquals("http://" + ETGlobal.CAMERA_IP + ":8196", ETGlobal.mHost);
	}
}
