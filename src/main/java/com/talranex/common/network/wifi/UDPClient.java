/*
 * Queries and discovers devices by UDP on port 8196. Both batt and search bind a fresh socket to
 * that port with broadcast enabled and send request datagrams. Each then receives with a 1-second
 * timeout until a set number of timeouts has passed, and closes the socket before returning. The
 * socket lives in a static field, so calls running at the same time replace each other's socket.
 */
package com.talranex.common.network.wifi;

import com.talranex.app.ETGlobal;
import com.talranex.common.tools.ETTool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class UDPClient
{
	private byte[] msg;
	private static final int PORT = 8196; 
	private static DatagramSocket dSocket = null;
	
	MulticastSocket ms = null;
	public UDPClient(byte[] msg)
	{
		 
	}
	/**
	 * Sends "batt" to the address in ETGlobal.ip and returns the last reply that matches a known
	 * state, or an empty string when none arrives.
	 */
	public String batt()
	{
		StringBuilder sb = new StringBuilder();
		String bat_state = "";
		
		InetAddress sendAddress = null;
		try
		{
			// 这里设置的是发送地址
			sendAddress = InetAddress.getByName(ETGlobal.ip);
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		
		try {
			System.out.println("DatagramSocket");
	    	dSocket = new DatagramSocket(PORT);
	    	dSocket.setBroadcast(true);
	    } catch (SocketException e) 
	    {
			e.printStackTrace();
		}
		
		String bat = "batt";
		
		DatagramPacket dPacket = new DatagramPacket(bat.getBytes(), bat.getBytes().length, sendAddress, PORT);
		
		try {
			dSocket.send(dPacket);
		} catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		byte[] datarecive = new byte[1500];
		DatagramPacket drPacket = new DatagramPacket(datarecive, datarecive.length);

		int tries = 0;
		while(true)
		{
			try
			{
				// 等待接收，阻塞，直到超时
				while(true)
				{
					dSocket.setSoTimeout(1000);
					dSocket.receive(drPacket);
					String url = new String(drPacket.getData(),drPacket.getOffset(),drPacket.getLength());
					System.out.println("url:::::::::::"+url);
					// Keeps a reply only when it is a substring of "-101234", e.g. "3" or "-1";
					// later matches overwrite earlier ones.
					if("-101234".contains(url))
					{
						bat_state = url;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				// 尝试n次
				if (tries > 1)
				{
					dSocket.close();
					return bat_state;
				}
				tries++;
			}
		}
	}
	
	public List<String> search()
	{
		StringBuilder sb = new StringBuilder();
		
		InetAddress sendAddress = null;
		String localip=ETTool.getLocalIpAddress(true);
		try
		{
			// 这里设置的是发送地址  
			sendAddress = InetAddress.getByName("255.255.255.255");
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		
		try {
			System.out.println("DatagramSocket");
	    	dSocket = new DatagramSocket(PORT);
	    	dSocket.setBroadcast(true);
	    } catch (SocketException e) 
	    {
			e.printStackTrace();
		}
		
		if (msg != null)
		{
			int length = msg.length;
		}
		String echo = "echo";
		DatagramPacket outpacket = new DatagramPacket(echo.getBytes(), echo.getBytes().length, sendAddress, PORT);
		
		// 0xC2 0x76 0x65 0x72 0xC2
		byte[] info = { (byte)0xC2, (byte)0x76, (byte)0x65,(byte)0x72,(byte)0xC2};
		DatagramPacket dPacket = new DatagramPacket(info, info.length, sendAddress, PORT);
		
		try {
			System.out.println("msg");
			dSocket.send(outpacket);
			// The fixed probe is sent twice after the "echo" datagram, and this trio is resent
			// after each timeout.
			dSocket.send(dPacket);
			dSocket.send(dPacket);
		} catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		
		try
		{
			Thread.sleep(100);
		} catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		
		byte[] datarecive = new byte[1500];
		DatagramPacket drPacket = new DatagramPacket(datarecive, datarecive.length);
		System.out.println("receive");
		int tries = 0;
		List<String> Ips = new ArrayList<>();
		
		while(true)  
		{
			try
			{
				while(true)
				{
					// 等待接收超时
					dSocket.setSoTimeout(1000);
					
					// 等待接收，阻塞，循环接收多个应答
					dSocket.receive(drPacket); 
					
					String url = new String(drPacket.getData(),drPacket.getOffset(),drPacket.getLength());
			        String ip = drPacket.getAddress().getHostAddress();
			        // The socket is bound to the same port it broadcasts to, so it may receive its
			        // own packets; those are skipped by address.
			        if(localip.equals(ip))
			        	continue;
			        boolean isHas = false;
			        // A linear duplicate check keeps each address once, in the order it was first
			        // heard.
			        for(String s: Ips)
			        {
			        	if(s.equals(ip))
			        	{
			        		isHas = true;
			        		break;
			        	}
			        }
			        if(!isHas)
			        {
			        	Ips.add(ip);
			        	System.out.println("drPacket.getAddress().getHostAddress()======="+drPacket.getAddress().getHostAddress());
			        }
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				
				// 尝试n次
				if (tries > 3)
				{
					dSocket.close();
					System.out.println(" sb.toString()"+sb.toString());
					return Ips;
				}
				try 
				{
				dSocket.send(outpacket);
				dSocket.send(dPacket);
				dSocket.send(dPacket);
				} catch (IOException e1) 
				{
					e1.printStackTrace();
				}
				tries++;
			}
		}
	}
}
