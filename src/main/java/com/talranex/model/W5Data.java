/*
 * Holds a command frame in a caller-supplied array, zeroed on construction, with setters for
 * single bytes and a 255-minus-sum check byte.
 */
package com.talranex.model;

import java.util.Arrays;

public class W5Data
{
  private byte[] mControlData;
  
  public W5Data(byte[] mControlData){
	  this.mControlData=mControlData;
	  Arrays.fill(this.mControlData, (byte) 0x00);
  }
  
  public void SetControlHead(byte value){
    this.mControlData[0] = value;
  }
  
  /**
   * Sums the unsigned bytes from index 1 through the last and stores the low 8 bits of 255 minus
   * that sum in the last byte.
   */
  public void SetControlCheckSum(){
    int value = 0;
    int len = this.mControlData.length-1;
    
    int j;
    for(j=0; j<len; j++){
    	value += 255 & this.mControlData[j + 1];
    }
    		 value = 255 - value; 
    this.mControlData[j] = (byte)(value & 255);
  }
  
  /**
   * Copies data's bytes into the array from index 1 on, then writes the check byte right after
   * them. For "AB" the sum is 65 + 66 = 131, so index 3 gets 124.
   */
  public void SetControlCheckSum(String data){
    int value = 0;
    int len = data.length();
    
    int j;
    for(j=0; j<len; j++){
      this.mControlData[j + 1] = data.getBytes()[j];
      value += 255 & this.mControlData[j + 1];
    }
    		 value = 255 - value; 
		   this.mControlData[(j + 1)] = (byte)(value & 255);
  }
  
  public byte[] GetControlData()
  {
    return this.mControlData;
  }
  
  public void SetFrame(byte value)
  {
    this.mControlData[2] = value;
  }
  
  public void SetPix(byte value)
  {
    this.mControlData[1] = value;
  }
}
