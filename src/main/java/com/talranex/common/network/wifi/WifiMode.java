/*
 * Key and value string pair describing a Wi-Fi mode option.
 */
package com.talranex.common.network.wifi;

/**
 * wifi模式
 */
public class WifiMode
{
	public String mKey;
	public String mValue;
	
	public WifiMode(String key,String value)
	{
		mKey = key;
		mValue = value;
	}
}
