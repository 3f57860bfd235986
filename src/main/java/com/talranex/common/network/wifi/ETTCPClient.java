/*
 * INetClient implementation that performs no network I/O: every read, write, open, close and ioctl
 * call returns 0 without touching the buffer, and isClosed always reports false.
 */
package com.talranex.common.network.wifi;

public class ETTCPClient implements INetClient
{

	@Override
	public int close() throws Exception
	{
		return 0;
	}

	@Override
	public int ioctl(int request) throws Exception
	{
		return 0;
	}

	@Override
	public int open() throws Exception
	{
		return 0;
	}

	@Override
	public int read(byte[] buffer, int length) throws Exception
	{
		// Reports zero bytes read; the buffer is left as passed.
		return 0;
	}

	@Override
	public int write(byte[] buffer, int length) throws Exception
	{
		return 0;
	}

	@Override
	public int Read(byte[] buffer, int index, int amount) throws Exception
	{
		return 0;
	}

	@Override
	public int Write(byte[] buffer, int index, int amount) throws Exception
	{
		return 0;
	}

	@Override
	public boolean isClosed() throws Exception
	{
		return false;
	}
}
