/*
 * Singleton that runs HTTP requests. send builds an HttpModelWorker for the url and parameters,
 * bound to the handler registered under the uuid when send is called, and executes it on a fixed
 * pool of six threads.
 */
package com.talranex.model;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class SyshttpModel extends BaseModel {
	private static SyshttpModel mSyshttpModel = null;
	private HttpModelWorker mModelWorker;
	private ExecutorService executorService= Executors.newFixedThreadPool(6); // 创建一个线程池
	   
	private static final int POOL_SIZE=4;
	private static final int MAX_POOL_SIZE=6;
	private static final int KEEP_ALIVE_TIME=4;
											
	public static synchronized SyshttpModel getInstance()
	{
		if(mSyshttpModel == null){
			mSyshttpModel = new SyshttpModel();
		}
		return mSyshttpModel;
	}
	
	
	private SyshttpModel() {
		
	}
	public void send(String uuid, String url, List<NameValuePair> httpparams ){
		System.out.println("send33333333:::::::"+url);
		mModelWorker = new HttpModelWorker(url, httpparams, getHandler(uuid));
		executorService.execute(mModelWorker);
	}
	
	public void closeAllService(){
		// Once the pool is shut down it rejects later tasks, so send then throws
		// RejectedExecutionException.
		executorService.shutdown();
	}

}
