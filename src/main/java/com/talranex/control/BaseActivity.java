/*
 * Base for activities that send HTTP commands through the shared system model. initHttp fetches
 * SyshttpModel from DomainModel and registers a handler under this class's name. sendCmd sends
 * requests under the same name, so results come back to onSuccess or onFail, which subclasses
 * override. initHttp must run first, because until then sendCmd does nothing. Subclasses supply
 * findView, setListener and init, and on each configuration change the requested orientation is
 * flipped to its reverse.
 */
package com.talranex.control;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talranex.model.DomainModel;
import com.talranex.model.HttpModelWorker;
import com.talranex.model.SyshttpModel;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseActivity extends Activity {
	
	public SyshttpModel mSyshttpModel;
	
	public void initHttp() {
		// If the lookup or the cast throws, the exception is only printed and mSyshttpModel keeps
		// its earlier value, null on a fresh activity, so sendCmd stays a no-op.
		try {
			//实例cmd控制通讯对象
			mSyshttpModel = (SyshttpModel) DomainModel.getInstance().getServiceModel(DomainModel.HTTP_MODEL_SYSTEM);
			
			//注册命令结果返回通知
			mSyshttpModel.register(BaseActivity.class.getName(), new Handler(){
				public void handleMessage(Message msg){
					super.handleMessage(msg);
					
					System.out.println("handleMessage::::::::"+msg.what);
					
					switch(msg.what){
					// MODELWORKER_RIGHT is success and carries the "url" string in its bundle.
					// MODELWORKER_ERROR is failure. All other codes are only logged.
					case HttpModelWorker.MODELWORKER_RIGHT:
						Bundle bundle = msg.getData();
						String url = bundle.getString("url");
						onSuccess(url, bundle);
						break;
					case HttpModelWorker.MODELWORKER_ERROR:
						onFail();
						break;
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onSuccess(String url, Bundle bundle) {
		
	}
	
	public void onFail() {
		
	}
	
	/**
	 * HelpActivity calls these from onCreate in the order findView, setListener, init.
	 */
	abstract void findView();
	
	abstract void setListener();
	
	abstract void init();
	
	/**
	 * Uses the same name as initHttp's registration, which ties results to the handler built
	 * there.
	 */
	public void sendCmd(String url, List<NameValuePair> httpparams) {
		if(mSyshttpModel != null)
			mSyshttpModel.send(BaseActivity.class.getName(), url, httpparams);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Swaps landscape with reverse landscape and portrait with reverse portrait. Any other
		// requested orientation, such as a sensor mode, is left unchanged.
		if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
	}
	
}
