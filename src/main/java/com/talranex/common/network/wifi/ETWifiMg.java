package com.talranex.common.network.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * WifiConnect built from a Context, with the calls the screens use.
 */
public class ETWifiMg extends WifiConnect
{
	public ETWifiMg(Context context)
	{
		// Uses the application context's WifiManager, not one tied to the activity passed in.
		super((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	}

	public String getAPSSID()
	{
		// The SSID as the platform gives it, quoted when it is UTF-8 text.
		return mWifiManager.getConnectionInfo().getSSID();
	}

	public int getRssi()
	{
		return mWifiManager.getConnectionInfo().getRssi();
	}

	public void startScan()
	{
		mWifiManager.startScan();
	}

	/**
	 * The camera's ApCliAuthMode for the network: WPA2PSK, WPAPSK or OPEN.
	 */
	public String getSecurity(ScanResult result)
	{
		// WPA2 is checked first because a WPA2 capabilities string also contains "WPA".
		return result.capabilities.contains("WPA2") ? "WPA2PSK" : result.capabilities.contains("WPA") ? "WPAPSK" : "OPEN";
	}

	/**
	 * Adds the network and switches to it; false if either step fails.
	 */
	public boolean addNetwork(WifiConfiguration config)
	{
		// addNetwork gives -1 on failure, and enableNetwork(-1) returns false.
		return mWifiManager.enableNetwork(mWifiManager.addNetwork(config), true);
	}
}
