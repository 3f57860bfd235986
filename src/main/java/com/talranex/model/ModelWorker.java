/*
 * Sends one device command and posts the reply to a Handler. run() writes the W5Data control bytes
 * through ETGlobal.mTg and reads up to 1500 bytes back. It can convert them with an AsyncWorker,
 * then sends a MODELWORKER_RIGHT message, or MODELWORKER_ERROR when anything throws.
 */
package com.talranex.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talranex.app.ETGlobal;

import java.util.Arrays;

public class ModelWorker extends Thread implements Runnable  {
	private byte[] readBuffer=new byte[1500];
	private W5Data mW5Data;
	private Handler mHandler;
	
	private AsyncWorker mAsyncTask;
	
	public ModelWorker(W5Data mW5Data, Handler mHandler, AsyncWorker mAsyncTask){
		this.mHandler =mHandler;
		this.mW5Data = mW5Data;
		this.mAsyncTask = mAsyncTask;
	    // The buffer starts filled with 0xdc, so any position the read leaves untouched keeps that
	    // value.
	    Arrays.fill(readBuffer, (byte) 0xdc);
	}
	
	public static final int  MODELWORKER_ERROR = 10;
	public static final int  MODELWORKER_RIGHT = 80;
	
	@Override
	public void run() {
	    Message msg = Message.obtain();
	    Bundle  b = new Bundle();
	    msg.what = MODELWORKER_RIGHT;

	    try {
	    	 ETGlobal.mTg.write(mW5Data.GetControlData(), mW5Data.GetControlData().length);
	    	 ETGlobal.mTg.read(readBuffer, readBuffer.length);
	    	 if(ETGlobal.sIsDebug) Log.v("read",Arrays.toString(readBuffer));
	    	 if(mAsyncTask != null){
	    		 // The converter's result is cast to String and sent as a string "data". Without a
	    		 // converter the raw buffer itself is sent.
	    		 String tmp = (String) mAsyncTask.doInBackground(readBuffer);
	    		 b.putString("data",tmp );
	    	 }else{
	    		 b.putByteArray("data", readBuffer);
	    	 }
	    	msg.setData(b);
	    	 if(mHandler != null)
		    	mHandler.sendMessage(msg);
		    	
	    	
	    	
	      } catch(Exception e){
	    	// Any failure clears ETGlobal.ip before the error message goes out.
	    	ETGlobal.ip = "";
	    	b.putByteArray("data", e.toString().getBytes());
	    	msg.what = MODELWORKER_ERROR;
    		if(mHandler != null)
		    	mHandler.sendMessage(msg);
	        Log.i("ModelWorker", "---- localException " + e.getMessage());
	      }

	}
	
	public static interface AsyncWorker
	{
		Object doInBackground(byte[] readBuffer);
	}
	
}
