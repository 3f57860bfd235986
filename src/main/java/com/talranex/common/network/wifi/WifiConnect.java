package com.talranex.common.network.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * Wraps WifiManager to build, replace and enable a network configuration by SSID.
 */
public class WifiConnect
{
	protected WifiManager mWifiManager;
	private WifiInfo mWifiInfo;
	private List<ScanResult> listResult;

	public WifiConnect(WifiManager manager)
	{
		this.mWifiManager = manager;
		// Connection info is captured once here, so getNetworkId reflects the state at
		// construction.
		this.mWifiInfo = this.mWifiManager.getConnectionInfo();
	}

	/**
	 * Type 1 is open, 3 WEP and 2 WPA; any other type returns null. The SSID is quoted as the
	 * platform expects.
	 */
	public WifiConfiguration CreateWifiInfo(String sSID, String password, int type)
	{
		WifiConfiguration localWifiConfiguration = new WifiConfiguration();
		localWifiConfiguration.allowedAuthAlgorithms.clear();
		localWifiConfiguration.allowedGroupCiphers.clear();
		localWifiConfiguration.allowedKeyManagement.clear();
		localWifiConfiguration.allowedPairwiseCiphers.clear();
		localWifiConfiguration.allowedProtocols.clear();
		localWifiConfiguration.SSID = ("\""+sSID+"\"");

		int i=type;
		if (i == 1)
		{
			
			localWifiConfiguration.wepKeys[0] = "";
			localWifiConfiguration.allowedKeyManagement.set(0);
			localWifiConfiguration.wepTxKeyIndex = 0;
		}
		else if (i ==3)
		{
			// Quoted WEP key marks it as an ASCII passphrase rather than hex.
			localWifiConfiguration.wepKeys[0] = ("\""+password+"\"");  
			localWifiConfiguration.hiddenSSID = true;
			System.out.println("111111111111111111111111");
			
			localWifiConfiguration.allowedAuthAlgorithms.set(1);
			localWifiConfiguration.allowedGroupCiphers.set(3);
			localWifiConfiguration.allowedGroupCiphers.set(2);
			localWifiConfiguration.allowedGroupCiphers.set(0);
			localWifiConfiguration.allowedGroupCiphers.set(1);
			localWifiConfiguration.allowedKeyManagement.set(0);
			localWifiConfiguration.wepTxKeyIndex = 0;
			
			System.out.println(localWifiConfiguration);
		
			
			
		}
		else if (i == 2)//WPA
		{
			// Quoted PSK is treated as a passphrase.
			localWifiConfiguration.preSharedKey = ("\""+password+"\""); 
			localWifiConfiguration.hiddenSSID = true;  
			localWifiConfiguration.allowedAuthAlgorithms.set(0);
			localWifiConfiguration.allowedGroupCiphers.set(2);
			localWifiConfiguration.allowedGroupCiphers.set(3);
			localWifiConfiguration.allowedKeyManagement.set(1);
			localWifiConfiguration.allowedPairwiseCiphers.set(1);
			localWifiConfiguration.allowedPairwiseCiphers.set(2);
			localWifiConfiguration.allowedProtocols.set(0);
			localWifiConfiguration.allowedProtocols.set(1);
		
		}
		else
		{
			localWifiConfiguration = null;
		}
		return localWifiConfiguration;
	}

	/**
	 * Returns the first saved configuration whose quoted SSID matches, or null.
	 */
	private WifiConfiguration IsExsits(String sSID)
	{
		// getConfiguredNetworks is null while Wi-Fi is off or still switching on: nothing to match.
		List<WifiConfiguration> configs = this.mWifiManager.getConfiguredNetworks();
		if (configs == null)
			return null;
		Iterator<WifiConfiguration> localIterator = configs.iterator();
		WifiConfiguration localWifiConfiguration;
		WifiConfiguration retConfiguration = null;

		boolean isFind = false;
		while (true)
		{
			if (!(isFind))
			{
				if (!(localIterator.hasNext()))
					break;
			} else
				return retConfiguration;

			localWifiConfiguration = (WifiConfiguration) localIterator.next();
			if (localWifiConfiguration.SSID.equals("\""+sSID+"\""))
			{
				retConfiguration = localWifiConfiguration;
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
			while (this.mWifiManager.getWifiState() == 2)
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

		// Any saved entry for the same SSID is removed first so the new one does not duplicate it.
		WifiConfiguration tempConfig = IsExsits(sSID);
		if (tempConfig != null)
			this.mWifiManager.removeNetwork(tempConfig.networkId);

		int netID = -1;
		netID = this.mWifiManager.addNetwork(wifiConfig);
		System.out.println(netID);
		mWifiManager.startScan();
		if (mWifiManager.getConfiguredNetworks() != null)
			mWifiManager.getConfiguredNetworks().iterator();
		 
		// true disables other networks so the device switches to this one.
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
		// 0 when no connection info was available.
		return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
	}
	
	public List<ScanResult> getWifiList()
	{
		// Results may be those of the previous scan, since the scan runs asynchronously.
		mWifiManager.startScan();
		List<ScanResult> listResultResult = mWifiManager.getScanResults();
		listResult=listResultResult;
		return listResult;
	}
	
	
}
