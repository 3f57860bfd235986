/*
 * Device-style interface: open, close, ioctl, and read or write of a byte count, each returning an
 * int.
 */
package com.talranex.common.network.wifi;

public interface ITg
{
	/*
	 * socket device
	 */
	int open() throws Exception;
	int close() throws Exception;
	int ioctl(int request) throws Exception;
	int read(byte buffer[], int amount) throws Exception;
	int write(byte buffer[], int amount) throws Exception;
}
