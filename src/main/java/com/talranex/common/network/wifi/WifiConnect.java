/*
 * Drives WifiManager to join a network by SSID. It switches Wi-Fi on, builds a configuration for
 * open, WEP or WPA security, and drops any saved network with the same SSID. It then adds, enables
 * and saves the new one. It can also disconnect and list scan results. The connection info is read
 * once in the constructor, so getNetworkId reports the network joined at that moment.
 */
package com.talranex.common.network.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class WifiConnect
{
	protected WifiManager mWifiManager;
	private WifiInfo mWifiInfo;
	private List<ScanResult> listResult;

	public WifiConnect(WifiManager manager)
	{
		this.mWifiManager = manager;
		this.mWifiInfo = this.mWifiManager.getConnectionInfo();
	}

	/**
	 * Builds a configuration for the given type code; any code other than the three handled
	 * returns null.
	 */
	public WifiConfiguration CreateWifiInfo(String sSID, String password, int type)
	{
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// SSID and key strings are wrapped in double quotes, which WifiManager expects for
		// plain-text names and passwords.
		config.SSID = ("\""+sSID+"\"");

		int i=type;
		// Open network: no key management and an empty first WEP key.
		if (i == WifiCipherType.WIFICIPHER_NOPASS)
		{
			
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		else if (i == WifiCipherType.WIFICIPHER_WEP)
		{
			config.wepKeys[0] = ("\""+password+"\"");  
			config.hiddenSSID = true;
			System.out.println("111111111111111111111111");
			
			// WEP: shared-key authentication, with the quoted password as key 0.
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
			
			System.out.println(config);
		
			
			
		}
		else if (i == WifiCipherType.WIFICIPHER_WPA)//WPA
		{
			// WPA: a pre-shared key with both TKIP and CCMP ciphers and both WPA and RSN
			// protocols, so WPA and WPA2 access points match.
			config.preSharedKey = ("\""+password+"\""); 
			config.hiddenSSID = true;  
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		
		}
		else
		{
			config = null;
		}
		return config;
	}

	/**
	 * Returns the first saved network whose SSID equals the quoted sSID, or null; the loop returns
	 * on the pass after a match is flagged.
	 */
	private WifiConfiguration IsExsits(String sSID)
	{
		// getConfiguredNetworks is null while Wi-Fi is off or still switching on: nothing to match.
		List<WifiConfiguration> configs = this.mWifiManager.getConfiguredNetworks();
		if (configs == null)
			return null;
		Iterator<WifiConfiguration> iterator = configs.iterator();
		WifiConfiguration config;
		WifiConfiguration retConfiguration = null;

		boolean isFind = false;
		while (true)
		{
			if (!(isFind))
			{
				if (!(iterator.hasNext()))
					break;
			} else
				return retConfiguration;

			config = iterator.next();
			if (config.SSID.equals("\""+sSID+"\""))
			{
				retConfiguration = config;
				isFind = true;
			}
		}

		return null;
	}

	public boolean openWifi()
	{
		boolean bRet = true;
		if (!(this.mWifiManager.isWifiEnabled()))
		{
			bRet = this.mWifiManager.setWifiEnabled(true);
		}
		return bRet;
	}

	public boolean Connect(String sSID, String Password, int Type)
	{
		if (!(openWifi()))
		{
			return false;
		}

		WifiConfiguration wifiConfig = null;
		Log.v("", sSID+"aaaaaaaaaaaaaaaaaaaaa");
			// Waits while Wi-Fi is still being enabled (state 2), as the saved networks cannot be
			// read until then; the configuration is built in any state.
			while (this.mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
			wifiConfig = CreateWifiInfo(sSID, Password, Type);

		// Removing the saved entry for this SSID lets the new password and security type replace
		// the old ones.
		WifiConfiguration tempConfig = IsExsits(sSID);
		if (tempConfig != null)
			this.mWifiManager.removeNetwork(tempConfig.networkId);

		int netID = -1;
		// addNetwork returns the new network id, or -1 when the configuration is rejected.
		netID = this.mWifiManager.addNetwork(wifiConfig);
		System.out.println(netID);
		mWifiManager.startScan();
		 
		// Passing true disables the other saved networks so the device tries to join this one.
		boolean bRet = this.mWifiManager.enableNetwork(netID, true);
		this.mWifiManager.saveConfiguration();
		return bRet;
	}
	
	public void disconnectWifi(int netId)
	{
		this.mWifiManager.disableNetwork(netId);
		this.mWifiManager.disconnect();
	}
	
	public int getNetworkId()
	{
		// Uses the info captured at construction; returns 0 only if no info was available then.
		return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
	}
	
	public List<ScanResult> getWifiList()
	{
		// startScan only requests a scan; getScanResults returns the latest results already
		// available, which may predate this request.
		mWifiManager.startScan();
		listResult=mWifiManager.getScanResults();
		return listResult;
	}
	
	
}
