package com.talranex.model;

/**
 * The ap, ip and ssid that Protocol.parsetoApclient reads from a JSON reply.
 */
public class ApClientData {
	/**
	 * Null until set; the fields can also be written directly.
	 */
	public String ap, ip, ssid;

	public void setAp(String ap) {
		this.ap = ap;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
