/*
 * Runs one HTTP GET per instance and reports the outcome to a Handler. The constructor builds a
 * private client over a thread-safe connection manager. run() then appends the parameters as a
 * query string, waits briefly and executes the request. It copies the url, body and server headers
 * into a Bundle, closes the client and posts a Message whose what is MODELWORKER_RIGHT or
 * MODELWORKER_ERROR. An executor calls run() on one of its pool threads.
 */
package com.talranex.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talranex.app.ETGlobal;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpModelWorker extends Thread implements Runnable  {
	private W5Data mW5Data;
	private Handler mHandler;
	private  String url;
	private AsyncWorker mAsyncTask;
	List<NameValuePair> httpparams;
	private DefaultHttpClient mHttpClient;
	private static ThreadSafeClientConnManager connManager=null;  
	private HttpParams params;
	public HttpModelWorker(String url, List<NameValuePair> httpparams, Handler mHandler){
		this.mHandler =mHandler;
		this.url=url;
		this.httpparams=httpparams;
		this.mAsyncTask = mAsyncTask;
	     params = new BasicHttpParams();  
 		     HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);  
 		     HttpProtocolParams.setContentCharset(params, CHARSET);  
 		 
 		     // Pool limits are 60 connections in total and at most 30 to the same route.
 		     ConnManagerParams.setMaxTotalConnections(params, 60);  
 		       
 		        ConnPerRouteBean  connPerRoute = new ConnPerRouteBean(30);   
 		     ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);  
 		       
 		        SchemeRegistry schReg = new SchemeRegistry();  
 		     schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8196));  
 		      
 		 
		        connManager = new ThreadSafeClientConnManager(params, schReg);  
 		     mHttpClient = new DefaultHttpClient(connManager, params);  
	}
	
	private static final String    CHARSET             = "UTF-8";  
	public static final int  MODELWORKER_ERROR = 10;
	public static final int  MODELWORKER_RIGHT = 80;
	
	@Override
	public void run() {
	    Message msg = Message.obtain();
	    Bundle  b = new Bundle();
	    msg.what = MODELWORKER_RIGHT;
	    
	    // Values are joined as given, without encoding, so any encoding must already be in them.
	    // For example, a url equal to ETGlobal.mHost with one action=snapshot pair gives mHost +
	    // "/?action=snapshot", and any other url gives url + "?action=snapshot".
	    String requestUrl="";
	    if(httpparams!=null){
	    	String query="";
	    	int i=0;
	    	for (NameValuePair item : httpparams) {
	    		if(i==0){
	    			query=item.getName()+"="+item.getValue();
	    		}else{
	    			query=query+"&"+item.getName()+"="+item.getValue();
	    		}
	    		i++;
	    	}
	    	requestUrl=url+(ETGlobal.mHost.equals(url)?"/?":"?")+query;
	    }else{
	    	requestUrl=url;
	    }
	    // The bundle carries the base url, not requestUrl with its query.
	    b.putString("url", url);
	    System.out.println("url"+requestUrl);
	    HttpGet httpGet = new HttpGet(requestUrl);
        // Connect and read both time out after 2000 ms. A timeout surfaces as an IOException and
        // turns the message into MODELWORKER_ERROR.
        HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), 2000);   
        HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), 2000);   
	    try {
	    	Thread.sleep(500);
	        HttpResponse response = mHttpClient.execute(httpGet);
	        HttpEntity entity = response.getEntity();
	         // The body is read only when the full request url differs from the host. A bare
	         // request to ETGlobal.mHost with no parameters therefore reports headers alone.
	         if(!ETGlobal.mHost.equals(requestUrl)){
	        	 b.putString("data", EntityUtils.toString(entity,"utf-8"));
	        }
	    	
	        // "head" holds the whole header line as Header.toString() renders it, such as "Server:
	        // name", or "" when there is no server header.
	        b.putString("head", (response.getFirstHeader("server")!=null?response.getFirstHeader("server").toString():"")   );
	        if("Server: OstecWireless".equals(response.getFirstHeader("server")!=null?response.getFirstHeader("server").toString():"")){
	        	// The "Ver" header is reduced to a tag: "Ver: 1.2" becomes "ver: 1.2", then " 1.2"
	        	// once "ver:" is removed, and finally "T 1.2".
	        	String version=response.getFirstHeader("Ver").toString();
		        version="T"+version.toLowerCase().trim().replace("ver:", "");
		        System.out.println("version:::"+version);
		        b.putString("ver", version.trim());
	        }
	        // The bundle is attached only on success, so error messages arrive with what set to
	        // MODELWORKER_ERROR and no data.
	        msg.setData(b);
	      } catch (ClientProtocolException e) {
	    	  msg.what = MODELWORKER_ERROR;
	      }  catch (InterruptedException e) {
		        e.printStackTrace();
		    	  msg.what = MODELWORKER_ERROR;
		      } catch (IOException e) {
	    	  msg.what = MODELWORKER_ERROR;
	        e.printStackTrace();
	      } catch(Exception e){
	    	  msg.what = MODELWORKER_ERROR;
	        e.printStackTrace();
	      }
	    // This worker's client is used for one request only, so its connections are closed here.
	    mHttpClient.getConnectionManager().shutdown();

	    if(mHandler != null)
	    	mHandler.sendMessage(msg);		



	}

	public interface callback{
		void success(String result);
		void fail(String result);
	}
	
	public interface AsyncWorker
	{
		Object doInBackground(byte[] readBuffer);
	}
	
}
