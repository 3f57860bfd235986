/*
 * Integer codes selecting the security type passed to WifiConnect.CreateWifiInfo.
 */
package com.talranex.common.network.wifi;

public class WifiCipherType
{
	static final int WIFICIPHER_NOPASS = 1; 
	static final int WIFICIPHER_WEP = 3;
	static final int WIFICIPHER_WPA = 2;
	static final int WIFICIPHER_INVALID = 3; 
}
