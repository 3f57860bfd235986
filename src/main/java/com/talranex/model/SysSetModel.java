/*
 * Singleton that queues device commands. send wraps a W5Data in a ModelWorker bound to the handler
 * registered for the uuid at that moment. It runs the worker on a fixed pool of six threads, so at
 * most six commands run at once and the rest wait in order.
 */
package com.talranex.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SysSetModel extends BaseModel {
	private static SysSetModel mSysSetModel = null;
	private ModelWorker mModelWorker;
 
	private ExecutorService executorService= Executors.newFixedThreadPool(6); // 创建一个线程池
	   
	private static final int POOL_SIZE=4;
	private static final int MAX_POOL_SIZE=6;
	private static final int KEEP_ALIVE_TIME=4;
											
	public static synchronized SysSetModel getInstance()
	{
		if(mSysSetModel == null){
			mSysSetModel = new SysSetModel();
		}
		return mSysSetModel;
	}
	
	
	private SysSetModel() {
		
	}
	/**
	 * @param mAsyncTask:如果需要异步处理数据则调用此回调
	 * */
	public void send(String uuid, W5Data content, ModelWorker.AsyncWorker mAsyncTask){
		mModelWorker = new ModelWorker(content, getHandler(uuid), mAsyncTask);
		executorService.execute(mModelWorker);
	}
	
	public void closeAllService(){
		// Once the pool is shut down it rejects later tasks, so send on this singleton then throws
		// RejectedExecutionException.
		executorService.shutdown();
	}

}
