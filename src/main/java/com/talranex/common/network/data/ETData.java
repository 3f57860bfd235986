/*
 * Holds two fixed 10-byte command frames, one for control and one for camera, plus an int command
 * code. Callers fill the fields with the setters and then call the matching checksum method. That
 * method reads the bytes already set, so it must run last.
 */
package com.talranex.common.network.data;

import java.util.Arrays;

public class ETData
{
	private int mCmd;
	
	private byte[] mCameraData = new byte[10];
	private byte[] mControlData = new byte[10];
	
	public ETData()
	{
		Arrays.fill(mControlData, (byte)0x00);
		Arrays.fill(mCameraData, (byte)0x00);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * functions for ETControlData
	 */
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public byte[] GetControlData()
	{		
		// Returns the internal array itself, so later setter calls change what the caller holds.
		return mControlData;
	}
	
	/*
	 * set data
	 */
	public void SetControlHead(byte value)
	{
		mControlData[0] = value;
	}

	public void SetPass(byte value)
	{
		mControlData[1] = value;
	}

	public void SetGas(byte value)
	{
		mControlData[2] = value;
	}

	public void SetGyrate(byte value)
	{
		mControlData[3] = value;
	}

	public void SetB2E(byte value)
	{
		mControlData[4] = value;
	}

	public void SetL2R(byte value)
	{
		mControlData[5] = value;
	}

	public void SetTrimGyrate1(byte value)
	{
		mControlData[6] = value;
	}

	public void SetTrimGyrate2(byte value)
	{
		mControlData[7] = value;
	}

	public void SetControlCheckSum()
	{
		byte sum;
		// The checksum is byte 0 minus bytes 1 to 7, kept to 8 bits; e.g. head 0x66 and pass 0x10
		// with the rest zero give 0x56. Byte 9 stays zero.
		sum = (byte)(mControlData[0] -
					mControlData[1] -
					mControlData[2] -
					mControlData[3] -
					mControlData[4] -
					mControlData[5] -
					mControlData[6] -
					mControlData[7]);
		
		mControlData[8] = sum;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * functions for ETCameraData
	 */
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public byte[] GetCameraData()
	{		
		return mCameraData;
	}

	/*
	 * set data
	 */
	public void SetCameraHead(byte value)
	{
		mCameraData[0] = value;
	}

	public void SetPix(byte value)
	{
		mCameraData[1] = value;
	}

	public void SetFrame(byte value)
	{
		mCameraData[2] = value;
	}

	public void SetCameraCheckSum()
	{
		int sum;
		// The bytes are read as signed, but only the low 8 bits are kept, so the result matches
		// unsigned arithmetic; e.g. pix 1 and frame 2 give 0xFF-1-2 = 0xFC.
		sum = (0xff - mCameraData[1]) - mCameraData[2];
		mCameraData[3] = (byte)sum;
	}

	public int GetCmd()
	{
		return mCmd;
	}

	public void SetCmd(int mCmd)
	{
		this.mCmd = mCmd;
	}
}
