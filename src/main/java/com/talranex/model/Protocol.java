/*
 * Builds request urls and query parameter lists for the camera's HTTP interface and parses its
 * replies into model objects. Resolution lists become RightDip, controls become LeftSetting and
 * access-point status becomes ApClientData. Urls are formed from ETGlobal.mHost at call time.
 * Resolution lists are filtered and reordered by sortDips or sortRightDip, and control labels come
 * from string resources looked up by name. All members are static, and the lazily built tables
 * LeftNameMap and keys are shared across calls.
 */
package com.talranex.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talranex.app.ETGlobal;
import com.talranex.model.data.LeftSetting;
import com.talranex.model.data.RightDip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol {
	public static List<NameValuePair> getReviewParam()
	{
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("action", "stream"));
		return 	mParams;
	}
	
	public static List<NameValuePair> getFrameParam()
	{
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("action", "snapshot"));
		return 	mParams;
	}
	
	
	public static String getCameraParamUrl(){
		return ETGlobal.mHost+"/input_0.json";
	}
	public static String getCameraWifiStateUrl(){
		return ETGlobal.mHost+"/getstatus.cgi";
	}
	
	public static String getApSettingUrl(){
		return ETGlobal.mHost+"/setap.cgi";
	}
	
	public static String getApMoreUrl(){
		return ETGlobal.mHost+"/apmode.cgi";
	}
	//client
	public static String getApClientSettingUrl(){
		return ETGlobal.mHost+"/setapcli.cgi";
	}
	public static String getApClientModeListUrl(){
		return ETGlobal.mHost+"/getaplist.cgi";
	}
	
	public static String getResetUrl(){
		return ETGlobal.mHost+"/reset.cgi";
	}
	
	public static List<NameValuePair> getApSettingParam(String ssid,String pwd)
	{
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		// Name and password are percent-encoded here, as the worker joins values as given; the
		// password is sent with a trailing "&", so the query ends in "passwd=<pwd>&".
		mParams.add(new BasicNameValuePair("ssid", Uri.encode(ssid)));
		mParams.add(new BasicNameValuePair("passwd", Uri.encode(pwd)+"&"));
		return 	mParams;
	}
	
	public static List<NameValuePair> getCameraSettingParam(String id,String group,String value)
	{
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("action", "command_ng"));
		mParams.add(new BasicNameValuePair("dest", "0"));
		mParams.add(new BasicNameValuePair("plugin", "0"));
		mParams.add(new BasicNameValuePair("id", id));
		mParams.add(new BasicNameValuePair("group", group));
		mParams.add(new BasicNameValuePair("value", value));
		return 	mParams;
	}
	
	/**
	 * Parses a plain-text format listing. After stripping fixed tokens and spaces it keeps the
	 * text between the first "}" and "pixelformat". It then repeatedly takes a "{w,h}" pair, plus
	 * the text up to the next "{" as a third number, and builds one RightDip per pair.
	 */
	public static List<RightDip> exW5PhotoSetting( String str){
		List<RightDip> mDips = new ArrayList<RightDip>();
    	String tmpRes = str.replaceAll(" discrete: width = ", "").replaceAll(" height = ", "").replaceAll(" ", "").replaceAll("\\[uvc_stream\\]", "");
    	int p = tmpRes.indexOf("}");
    	String tmp = tmpRes.substring(p+1,tmpRes.length());
    	p = tmp.indexOf("pixelformat");
    	tmp = tmp.substring(0,p);
    	tmp = tmp.replaceAll(" ", "");
    	tmp = tmp.replaceAll(":\n1/", "");
    	String h = null,w = null,f = null;
    	String str1 = null;
	    while(tmp.indexOf("}")>-1){
	    		tmp = tmp.trim();
	    		p = tmp.indexOf("}");
	    		str1 = tmp.substring(0,p);
	    		int n = str1.indexOf(",");
	    		// Starting at index 1 skips the opening "{", so "{640,480}" yields w "640" and h
	    		// "480".
	    		w = str1.substring(1,n);
	    		h = str1.substring(n+1,str1.length());
	    		
	    		tmp = tmp.substring(p+1,tmp.length());
	    		p = tmp.indexOf("{");
	    		f = tmp.substring(0,p).trim();
	    		
	    		Log.v("exW5PhotoSetting","w:"+w+"h:"+h+"f:"+f);
	    		RightDip rd = new RightDip(w+"x"+h, false,true, Integer.parseInt(w),  Integer.parseInt(h),  Integer.parseInt(f), 1);
		    // 1280x1024 is left out of the result, here and in the JSON parser.
		    if((!rd.mName.equals("1280x1024"))) mDips.add(rd);

	    		tmp = tmp.substring(p,tmp.length());
	    }
	    mDips=sortDips( mDips);
	    Log.v("exW5PhotoSetting",tmp);
	    return mDips;
	}
	
	/**
	 * 按分辩率宽、高升序排列
	 */
	private static List<RightDip> sortDips(List<RightDip> dips){
    	// Sorts by width, then height, so "1280x720" comes before "1280x1024". A size that is
    	// listed more than once appears once, as its last entry.
    	if(dips != null){
    		
    		if(dips.size() > 0){
    			HashMap<Long, RightDip> dipHashMap = new HashMap<Long, RightDip>();
    			ArrayList<Long> list = new ArrayList<Long>();
    			List<RightDip> dipList = new ArrayList<RightDip>();
    			String str = "";
    			for (RightDip rightDip : dips) {
    				// Width times 100000 plus height orders by width first while height stays
    				// below 100000. For example, 1280x720 gives 128000720 and 1280x1024 gives
    				// 128001024.
    				long key = rightDip.w * 100000L + rightDip.h;
    				if (dipHashMap.put(key, rightDip) == null)
    					list.add(key);
				}
    			
    			Collections.sort(list);
    			
    			for (Long dip : list) {
    				dipList.add(dipHashMap.get(dip));
    				str = str+dip+",";
				}
    			Log.i("sortDips","----sortDips "+str);
    			return dipList;
					
    		}else{
    			return dips;
    		}
    		
    	}else{
    		return dips;
    	}
	   
	}
	/**
	 * Parses the JSON reply. It finds the first entry in "formats" whose "current" equals the
	 * string "true" and stores its current resolution in ETGlobal.mDip. Each entry of its
	 * "resolutions" object, keyed "0", "1" and so on, becomes a RightDip.
	 */
	public static List<RightDip> exW5PhotoSettingV2( String str){
		List<RightDip> mDips = new ArrayList<RightDip>();
		if(!TextUtils.isEmpty(str)){
			System.out.println("str::::::::::::"+str);
			  try {
				JSONObject jsonObject = new JSONObject(str); 
				JSONArray formats = jsonObject.getJSONArray("formats");
				int length = formats.length();
				JSONObject photoObject;
				for(int i=0;i<length;i++){
					photoObject=formats.getJSONObject(i);
					// Object.equals against "true" matches only a string value; a JSON boolean
					// true is read as a Boolean and does not match.
					if(photoObject.get("current").equals("true")){
						JSONObject resolutions=photoObject.getJSONObject("resolutions");
						// "currentResolution" names one of the keys of "resolutions", and the text
						// stored under that key becomes the global current size.
						ETGlobal.mDip=resolutions.getString(photoObject.get("currentResolution").toString()).trim();
						int len=resolutions.length();
						for(int j=0;j<len;j++){
							 str=resolutions.getString(j+"").trim();
							 // Splitting at the first "x", "1920x1080" gives w "1920" and h
							 // "1080". The third number is fixed at 24, and the index j is passed
							 // as the last value.
							 int p=str.indexOf("x");
						     String w=str.substring(0, p);
						     String h=str.substring(p+1,str.length());

						     RightDip rd = new RightDip(w+"x"+h, false,true, Integer.parseInt(w),  Integer.parseInt(h),  Integer.parseInt("24"), j);
							    if((!rd.mName.equals("1280x1024"))) mDips.add(rd);
							     Log.v("json","w:"+w+" h:"+h+"str:"+w);
								  
						}
					      
						break;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			  mDips=sortRightDip( mDips);
		}
	    
	    return mDips;
	}
	
	/**
	 * Reads "ap", "ip" and "ssid" into a new ApClientData. An empty input returns it unfilled, and
	 * a JSON error leaves only the fields set before the failing key.
	 */
	public static ApClientData parsetoApclient( String str){
		ApClientData apclient =new ApClientData();
		if(!TextUtils.isEmpty(str)){
			System.out.println("str::::::::::::"+str);
			  try {
				JSONObject jsonObject = new JSONObject(str); 
				apclient.setAp(jsonObject.getString("ap"));
				apclient.setIp(jsonObject.getString("ip"));
				apclient.setSsid(jsonObject.getString("ssid"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	    
	    return apclient;
	}
	
	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, which getString turns
	 * into "".
	 */
	public static int getResId(Context mContext,String name,String defType)
	{
		String pkName = mContext.getApplicationInfo().packageName;
		return mContext.getResources().getIdentifier(name, defType, pkName);
	}
	
	
	public static String getString(Context mContext, String name)
	{
		int id = getResId(mContext, name, "string");
		if(id > 0)
			return mContext.getString(id);
		else
			return "";
	}
	
	public static HashMap<String,String> LeftNameMap = null;
	/**
	 * Maps a control name from the device to a localized label through LeftNameMap. Names not in
	 * the map come back unchanged, and a mapped name whose string resource is missing gives "".
	 */
	public static String getLeftName(Context mContext, String name)
	{
		if(LeftNameMap == null){
			LeftNameMap = new HashMap<String, String>();
			LeftNameMap.put("Focus, Auto", "str_setting_auto_focus");
			LeftNameMap.put("Zoom, Absolute", "str_setting_zoom");
			LeftNameMap.put("Exposure, Auto", "str_setting_auto_exposure");
			LeftNameMap.put("Exposure (Absolute)", "str_setting_exposure");
			LeftNameMap.put("Brightness", "str_setting_brightness");
			LeftNameMap.put("Contrast", "str_setting_contrast");
			LeftNameMap.put("Focus (absolute)", "str_setting_focus");
			LeftNameMap.put("Pan,Absolute", "str_setting_pan");
			LeftNameMap.put("Power Line Frequency", "str_setting_power_line");
			LeftNameMap.put("Backlight Compensation", "str_setting_backlight");
			LeftNameMap.put("Gamma", "str_setting_gamma");
			LeftNameMap.put("Gain", "str_setting_gain");
			LeftNameMap.put("Hue", "str_setting_hue");
			LeftNameMap.put("White Balance Temperature", "str_setting_white_balances");
			LeftNameMap.put("Sharpness", "str_setting_sharpness");
			LeftNameMap.put("Saturation", "str_setting_saturation");
			LeftNameMap.put("Tilt,Absolute", "str_setting_tilt");
		}
		if(LeftNameMap.containsKey(name)){
			return getString(mContext, LeftNameMap.get(name));
		}else{
			return name;
		}
	}
	/**
	 * Builds one LeftSetting per entry of "controls", passing the id, the localized label, the raw
	 * name with "=" appended, then min, max, value, default and step. Last come a flag that is
	 * false only for "Focus (absolute)" and a fixed false. A JSON error returns the controls read
	 * before it.
	 */
	public static List<LeftSetting> parsetoLeftSetting( Context mContext,String str){
		List<LeftSetting> list=new ArrayList<LeftSetting>();
		if(!TextUtils.isEmpty(str)){
			  try {
				JSONObject jsonObject = new JSONObject(str); 
				JSONArray controls = jsonObject.getJSONArray("controls");
				int length = controls.length();
				for(int i=0;i<length;i++){
					JSONObject leftObject=controls.getJSONObject(i);
					LeftSetting left=new LeftSetting(leftObject.getString("id"),getLeftName(mContext, leftObject.getString("name")),leftObject.getString("name")+"=",leftObject.getInt("min"), leftObject.getInt("max"),leftObject.getInt("value"),leftObject.getInt("default"),leftObject.getInt("step"),!"Focus (absolute)".equals(leftObject.getString("name")),false);
					list.add(left);
				}
	
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	    
	    return list;
	}
	
	
	public static List<String> keys;
	
	/**
	 * Fills the preferred resolution order once; later calls keep the existing list.
	 */
	public static void initKey(){
		if(keys==null){
			keys = new ArrayList<String>();
                                           keys.add("320x240");
                                           keys.add("640x480");
                                           keys.add("800x600");
                                           keys.add("1024x768");
                                           keys.add("1280x720");
                                           keys.add("1280x960");
                                           keys.add("1280x1024");
                                           keys.add("1600x1200");
                                           keys.add("1664x2400");
                                           keys.add("1920x1080");
                                           keys.add("2048x1536");
                                           keys.add("2592x1944");
                                           keys.add("3200x2400");
                                           keys.add("3280x2464");
		}
		
	}
	
	/**
	 * Returns a new list in the order of keys, then any remaining items in their input order. For
	 * example, [1920x1080, 720x576, 640x480] becomes [640x480, 1920x1080, 720x576]. Null input
	 * returns null.
	 */
	public static List<RightDip> sortRightDip(List<RightDip> list){
		int k;
		List<RightDip> select = new ArrayList<RightDip>();
		if(null != list){
			initKey();
			for (String d : keys) {
				k=0;
				boolean s=false;
				// k counts the items passed over, so it ends as the index of the first match. Only
				// that first match is moved, so a duplicate size lands among the leftovers.
				for (RightDip rightDip : list) {
		        	 if( d.equals(rightDip.mName)){
		        		 s=true;
		        		 break;
		        	 }
		        	 k++;
				}
				if(s){
					select.add(list.get(k));
					// Matched items are removed from the caller's list, so after the call it holds
					// only the leftovers.
					list.remove(k);
				}
			}
			if(list.size()>0){
				select.addAll(list);
			}
		}else return null;
		return select;
	
}

}
