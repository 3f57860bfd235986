/*
 * Maps a caller's uuid to an Android Handler; subclasses look the handler up when sending work, so
 * results reach whatever handler is registered under that uuid at that moment.
 */
package com.talranex.model;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseModel implements ModelInterface {
	
	private Map<String, Handler> mRegList = new HashMap<String, Handler>();
	
	public BaseModel()
	{
		
	}
	
	@Override
	public void register(String uuid, Handler mhandler) {
		mRegList.put(uuid, mhandler);
	}

	@Override
	public void unregister(String uuid) {
		for (Map.Entry<String, Handler> entry : mRegList.entrySet()) {
			if(entry.getKey().equals(uuid)) {
				// The loop breaks right after the removal, so the iterator never advances over the
				// map it has just changed.
				mRegList.remove(entry.getKey());
				break;
			}
		}
	}
	@Override
	public void removeAllRegister()
	{
		mRegList.clear();
	}
	
	@Override
	public Handler getHandler(String uuid)
	{
		return mRegList.get(uuid);
	}

}
