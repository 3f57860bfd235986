/*
 * Wraps an INetClient and forwards every call to it unchanged, adding a Write overload that sends
 * a whole array. Which transport runs depends only on the client passed in.
 */
package com.talranex.common.network.wifi;

public final class ETWifiClient implements ITg
{
	private INetClient mClient = null;

	/**
	 * The client is stored without a null check, and every method dereferences it.
	 */
	public ETWifiClient(INetClient client)
	{
		this.mClient = client;
	}

	public int Read(byte[] buffer, int index, int amount) throws Exception
	{
		return this.mClient.Read(buffer, index, amount);
	}

	public int Write(byte[] buffer) throws Exception
	{
		return this.mClient.write(buffer, buffer.length);
	}

	public int Write(byte[] buffer, int index, int amount) throws Exception
	{
		return this.mClient.Write(buffer, index, amount);
	}

	@Override
	public int close() throws Exception
	{
		return this.mClient.close();
	}

	@Override
	public int ioctl(int request) throws Exception
	{
		return this.mClient.ioctl(request);
	}

	public boolean isClosed() throws Exception
	{
		return this.mClient.isClosed();
	}

	@Override
	public int open() throws Exception
	{
		return this.mClient.open();
	}

	@Override
	public int read(byte[] buffer, int amount) throws Exception
	{
		return this.mClient.read(buffer, amount);
	}

	@Override
	public int write(byte[] buffer, int amount) throws Exception
	{
		return this.mClient.write(buffer, amount);
	}
}
