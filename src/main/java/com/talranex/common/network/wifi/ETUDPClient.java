/*
 * Sends and receives datagrams over one unbound UDP socket to a fixed host and port. The socket
 * timeout is shared state. read sets it to 2 seconds, Write clears it to blocking, and Read uses
 * whatever value was set last.
 */
package com.talranex.common.network.wifi;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class ETUDPClient implements INetClient
{
	/**
	 * Stays null if socket creation in the constructor fails; isClosed then reports true, and open
	 * can create a socket.
	 */
	private DatagramSocket m_socket = null;
	private String m_host;
	private int    m_port;
	public ETUDPClient(String host, int port)
	{
		this.m_host = host;
		this.m_port = port;
		try
		{
			this.m_socket = new DatagramSocket();
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public int Read(byte[] buffer, int index, int amount) throws Exception
	{
		DatagramPacket packet;
		packet  = new DatagramPacket(buffer, index, amount);
		this.m_socket.receive(packet);
		
		// Returns the received length; a datagram longer than amount is cut to fit.
		return packet.getLength();
	}

	@Override
	public int Write(byte[] buffer, int index, int amount) throws Exception
	{
		DatagramPacket packet;

		// The host name is resolved again on every send.
		packet = new DatagramPacket(buffer, index, amount, InetAddress.getByName(this.m_host), this.m_port);
		
		this.m_socket.setSoTimeout(0);
		this.m_socket.send(packet);
		
		// Returns 0 rather than the number of bytes sent.
		return 0;
	}

	@Override
	public int close() throws Exception
	{
		this.m_socket.close();
		return 0;
	}

	@Override
	public int ioctl(int request) throws Exception
	{
		return 0;
	}

	@Override
	public boolean isClosed() throws Exception
	{
		return (this.m_socket == null || this.m_socket.isClosed());
	}

	@Override
	public int open() throws Exception
	{
		// Closes the previous socket before replacing it.
		if (this.m_socket != null)
			this.m_socket.close();
		this.m_socket = new DatagramSocket();
		return 0;
	}

	@Override
	public int read(byte[] buffer, int amount) throws Exception
	{
		DatagramPacket packet;
		packet  = new DatagramPacket(buffer, amount);
		
		this.m_socket.setSoTimeout(2000);
		this.m_socket.receive(packet);
		
		return packet.getLength();
	}

	@Override
	public int write(byte[] buffer, int amount) throws Exception
	{
		return this.Write(buffer, 0, amount);
	}
}
