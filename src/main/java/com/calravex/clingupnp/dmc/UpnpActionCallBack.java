/*
 * Reports UPnP control results: success or failure for each action type, plus the transport state,
 * playback position and volume once they are received.
 */
package com.calravex.clingupnp.dmc;

/**
 * Upnp控制回调
 */
public interface UpnpActionCallBack {

	public void onSuccess(int action_type);

	public void onFailure(int action_type, String error_msg);

	public void getTransportReceived(boolean isPlaying);

	public void getPositionInfoReceived(int duration, int current);

	public void getVolumeReceived(int currentVolume);

}
