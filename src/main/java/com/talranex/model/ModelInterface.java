/*
 * Declares how Handlers are registered under a uuid key, removed singly or all at once, and looked
 * up by uuid.
 */
package com.talranex.model;

import android.os.Handler;

public interface ModelInterface {
	/*
	 *注册回调接口 
	 */
	public void register(String uuid, Handler mhandler);
	
	/*
	 *注销回调接口 
	 */
	public void unregister(String uuid);

	/*
	 *删除回调接口 
	 */
	public void removeAllRegister();
	
	public Handler getHandler(String uuid);
}
