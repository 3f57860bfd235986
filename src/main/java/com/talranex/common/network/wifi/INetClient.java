/*
 * Adds offset-based Read and Write and a closed-state query to the ITg calls.
 */
package com.talranex.common.network.wifi;

public interface INetClient extends ITg
{
	int Read(byte[] buffer, int index, int amount) throws Exception;
	int Write(byte[] buffer, int index, int amount) throws Exception;
	boolean isClosed() throws Exception;
}
