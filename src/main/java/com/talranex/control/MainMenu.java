/*
 * The main menu screen. On creation it saves the default camera address, wires the navigation
 * buttons and fills the global settings list once. It also starts a background UDP search, and if
 * other cameras answer, a dialog lets the user switch the global UDP client and HTTP host to one
 * of them. Each time the window regains focus it asks the camera for its firmware version, over
 * HTTP or through the system model, and stores the text in the static strFW. MsgHandler turns
 * numeric messages into the connect-wait dialog, an HTTP reachability probe, error boxes or
 * opening the camera view.
 */
package com.talranex.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;
import com.talranex.common.network.wifi.UDPClient;
import com.talranex.common.tools.ETTool;
import com.talranex.common.tools.ETVersion;
import com.talranex.common.tools.ETVersion.OEM;
import com.talranex.model.DomainModel;
import com.talranex.model.HttpModelWorker;
import com.talranex.model.ModelWorker;
import com.talranex.model.Protocol;
import com.talranex.model.SysSetModel;
import com.talranex.model.SyshttpModel;
import com.talranex.model.W5Data;
import com.talranex.model.data.LeftSetting;
import com.talranex.view.dialog.MAlertDialog;
import com.talranex.view.dialog.SearchWifiIpDialog;
import com.rendaren.UCam.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EncodingUtils;

/**
 * Builds on NetWorkActivity, which supplies mSave, the broadcast receiver calls and the
 * OnNetWorkChange callback overridden below.
 */
public class MainMenu extends NetWorkActivity{

    /**
     * Started once in onCreate; its result only matters if more than the default address is found.
     */
    FindTask mFindTask;
    /**
     * Null means no popup is built; getMorePopup builds one when null, and every popup button and
     * touch sets it back to null after dismissing.
     */
    private PopupWindow popupWindow = null;
    private SyshttpModel  mSyshttpModel ;
    private SysSetModel  mSysSetModel ;
    // 消息通知
    private Handler mHandler = null;
	/**
	 * Shared by the whole app and stays at the placeholder until a version reply arrives, from
	 * either the HTTP handler or the byte reply in getFWVersion.
	 */
	public static String strFW  = " --";
	/**
	 * Built in init and shown only by message 1; messages 2, 4 and 5 dismiss it.
	 */
	private AlertDialog mConnDialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Stores the default address first so the "ip" preference is never missing; it is
		// overwritten only when the user picks a found address.
		mSave.edit().putString("ip", ETGlobal.CAMERA_IP).commit();
		setContentView(R.layout.mainmenu);
		
		findView();
		setListener();		
		// init creates mHandler and mConnDialog; the listeners set just before only read them when
		// clicked, so they still find them.
		init();
		// The search runs off the UI thread, and its result is handled in onPostExecute.
		mFindTask = new FindTask();
		mFindTask.execute("");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs again on every focus gain, such as returning from another screen or closing a
		// dialog, so the version is queried each time.
		if(hasFocus)
		{
			getFWVersion();
		}
		
	}

	@Override
	void findView() { 
	((Button)findViewById(R.id.btn_nor)).setText("Optex");
	findViewById(R.id.btn_nor).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			  // Each of these buttons changes only the global OEM value and the app name derived
			  // from it; the current layout is not rebuilt.
			  ETVersion.sOEM = OEM.Optex;
			ETVersion.setVLCCurrentAppName();
		}
	});
	findViewById(R.id.btn_3r_s).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ETVersion.sOEM = OEM._3R_Starter;
			ETVersion.setVLCCurrentAppName();
		}
	});
	findViewById(R.id.btn_3r_f).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ETVersion.sOEM = OEM._3R_Full;
			ETVersion.setVLCCurrentAppName();
		}
	});
		
	}
	@SuppressWarnings("deprecation")
	@Override
	void init() { 
		try {
			setBroadcastReceiver();
			
			ETVersion.setVLCCurrentAppName();
			ETGlobal.GetWindowHeight(this);
			// ETGlobal.items is global, so it is filled only when empty; recreating this activity
			// therefore does not add duplicate entries.
			if(ETGlobal.items.size()==0){
				ETGlobal.items.clear();
				ETGlobal.items.add(new LeftSetting("9963776",getResources().getString(R.string.str_setting_brightness), "Brightness=", 
						0, 255, 110, 110, 1, true, false));
				ETGlobal.items.add(new LeftSetting("9963777",getResources().getString(R.string.str_setting_contrast), "Contrast=", 0,
						255, 32, 32, 1, true, false));
				// For focus and the optional entries that follow, a visit tag of 8 leaves the
				// entry out of the list.
				if(ETVersion.getUcamLMFocusVisitTag()!=8){
				ETGlobal.items.add(new LeftSetting("10094858",getResources().getString(R.string.str_setting_focus), "Focus (absolute)=",
						0, 256, 0, 0, 1, false, true));
				}
				ETGlobal.items.add(new LeftSetting("10094856",ETVersion.getUcamLMPanName(MainMenu.this), "Pan,Absolute=", -40, 80,40, 40,
						1, true, false));
				ETGlobal.items.add(new LeftSetting("10094857",getResources().getString(R.string.str_setting_tilt), "Tilt,Absolute=", -30, 60,
						30, 30, 1, true, false));
				ETGlobal.items.add(new LeftSetting("9963778",getResources().getString(R.string.str_setting_saturation), "Saturation=", 0,
						255, 32, 32, 1, true, false));
				ETGlobal.items.add(new LeftSetting("9963803",getResources().getString(R.string.str_setting_sharpness), "Sharpness=", 0,
						255, 8, 8, 1, true, false));
				ETGlobal.items.add(new LeftSetting("9963802",getResources().getString(R.string.str_setting_white_balances), "White Balance Temperature=", 
						2800, 6500, 4650, 4650, 1, false, true));
				
				if(ETVersion.getUcamLMHueVisitTag()!=8){
				ETGlobal.items.add(new LeftSetting("9963779",getResources().getString(R.string.str_setting_hue), "Hue=", -180,
						12, 6, 6, 30, true, false));
				}
				if(ETVersion.getUcamLMGainVisitTag()!=8){
				ETGlobal.items.add(new LeftSetting("9963795",getResources().getString(R.string.str_setting_gain), "Gain=", 48, 144,
						80, 80, 1, true, false));
				}
				if(ETVersion.getUcamLMGammaVisitTag()!=8){
				ETGlobal.items.add(new LeftSetting("9963792",getResources().getString(R.string.str_setting_gamma), "Gamma=", 90, 120,
						30, 30, 1, true, false));
				}
				if(ETVersion.getUcamLMBacklightVisitTag()!=8){
				ETGlobal.items.add(new LeftSetting("9963804",getResources().getString(R.string.str_setting_backlight), "Backlight Compensation=",
						0, 2, 0, 0, 1, true, false));
				}
				if(ETVersion.getUcamLMPowerVisitTag()!=8){
				ETGlobal.items.add(new LeftSetting("9963800",getResources().getString(R.string.str_setting_power_line), "Power Line Frequency=", 
						 0, 2, 1, 1, 1, true, false));
				}
				}
			ETGlobal.GetWindowHeight(this);
			 // Created after the receiver is registered and before any click handler can post to
			 // it.
			 mHandler = new MsgHandler(this);
			
			// Not cancelable, so the user cannot close it while the probe thread runs; only
			// handler messages close it.
			mConnDialog = new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.str_connect_wait))
					.setCancelable(false)	
	                .create();
	         
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	void setListener() { 
		try {
		((ImageView) findViewById(R.id.mainNavCamera))
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainMenu.this, UcamActivity.class);
				MainMenu.this.startActivity(intent);
			}
		});
		((ImageView) findViewById(R.id.mainNavSetting))
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainMenu.this, MoreActivity.class); 
				MainMenu.this.startActivity(intent);
				
			}
		});
		
		final ImageView iv = ((ImageView) findViewById(R.id.mainNavImage));
		// Swaps in alternate artwork for one OEM; any exception or OutOfMemoryError is swallowed
		// and leaves the default images.
		if(ETVersion.sOEM == OEM.alot){
			try{
		iv.setImageResource(R.drawable.alot_folder);
		((ImageView) findViewById(R.id.mainNavCamera)).setImageResource(R.drawable.alot_view);
		((ImageView) findViewById(R.id.mainNavHelp)).setImageResource(R.drawable.alot_help);
		((ImageView) findViewById(R.id.mainNavSetting)).setImageResource(R.drawable.alot_setting);
		findViewById(R.id.logo).setVisibility(View.VISIBLE);
			}catch (Exception |OutOfMemoryError  e) {
			}
		}
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// H and W are passed through to initMorePopup, which swaps them into its W, H
				// order and sizes the popup to half of each.
				getMorePopup(ETGlobal.H, ETGlobal.W,
						"");

				// If the popup already existed, getMorePopup has only dismissed it, and this call
				// shows the same popup again at the centre.
				popupWindow.showAtLocation(iv, Gravity.CENTER,0, 0);
				
			}
		});
		
		((ImageView) findViewById(R.id.mainNavHelp))
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainMenu.this, HelpActivity.class); 
				MainMenu.this.startActivity(intent);  
			}
		});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back kills the whole process at once instead of finishing, so onDestroy and its cleanup
		// do not run on this path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
	            android.os.Process.killProcess(android.os.Process.myPid());
	            System.exit(0);  
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * Dismisses an existing popup, or builds a new one when the field is null; showing is left to
	 * the caller.
	 */
	private void getMorePopup(int H, int W, final String strIP) {
		if (popupWindow != null) { 
			popupWindow.dismiss();

		} else {
			initMorePopup(W, H, strIP);
		}
	}

	/**
	 * Inflates the media menu and dims the activity window to alpha 0.5 as soon as the popup is
	 * built; the dismiss listener restores full opacity.
	 */
	private void initMorePopup(int W, int H, final String strIP) {
		View contentView = getLayoutInflater().inflate(
				R.layout.media_list, null, false); 
		popupWindow = new PopupWindow(contentView, W / 2,
				H / 2, true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp); 
		popupWindow.setOnDismissListener(new OnDismissListener() { 
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// A touch on the popup's content view closes it and clears the field; returning false
		// leaves the event unconsumed.
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

		((Button) contentView.findViewById(R.id.bntPhoto)).setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(MainMenu.this,
						ShowPhotoActivity.class);
				 
				// SINGLE_TOP reuses the photo screen if it is already at the top of the task
				// instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				MainMenu.this.startActivity(intent);
				// Clearing the field after dismissing makes the next menu click build a fresh
				// popup.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

		((Button) contentView.findViewById(R.id.bntVideo)).setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(MainMenu.this,
						ShowVideoActivity.class);
				MainMenu.this.startActivity(intent);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

		((Button) contentView.findViewById(R.id.cancel))
				.setOnClickListener(new Button.OnClickListener() {

					public void onClick(View v) {
						// 销毁弹出框
						popupWindow.dismiss();
						popupWindow = null;
					}
				});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is cleared first, and a failed close is only logged, so the receiver is still
		// cancelled afterwards.
		ETGlobal.mIsConnected = false;
		try {
			ETGlobal.mNetClient.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		cancelBroadcastReceiver();
		
		// Drops any messages still queued on mHandler so they do not reach a destroyed activity.
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Message codes: 1 starts the connect probe, 2 closes the wait dialog, 4 shows the error box,
	 * 5 opens the camera view, 6 shows the no-network box, and 7 closes the shared MAlertDialog.
	 */
	class MsgHandler extends Handler {
		WeakReference<Activity> mActivity;
		List<TextView> TextViews = new ArrayList<TextView>(); 

		MsgHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		} 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:			
				mConnDialog.show();
				 
						// The probe runs on its own thread because it blocks: a 1 s pause, then a
						// GET to mHost with 5 s connect and read timeouts. Any exception,
						// including a timeout, posts 4; a completed request posts 5.
						new Thread(new Runnable(){
							@Override
							public void run() {
								DefaultHttpClient client = new DefaultHttpClient();    
							    HttpGet get = new HttpGet(ETGlobal.mHost);     
							    try {
							    	Thread.sleep(1000);
							    	HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);    
								    HttpConnectionParams.setSoTimeout(client.getParams(), 5000);    
									HttpResponse response = client.execute(get);
									// The body is not read; the stream is closed only to release
									// the connection.
									response.getEntity().getContent().close();	
										// The global flag is set before 5 is posted, so the camera
										// view sees the connection as up when it starts.
										ETGlobal.mIsConnected = true;
									mHandler.sendEmptyMessage(5);
								} catch (Exception e) {
									e.printStackTrace();
									ETGlobal.mIsConnected = false;
									mHandler.sendEmptyMessage(4);
								} 
							}
						}).start();

				break;
			case 2:
				mConnDialog.dismiss();
				break;
				
			case 4:
				mConnDialog.dismiss();
				ETTool.MessageBox(
						MainMenu.this, 0.7f, getResources()
						.getString(R.string.str_err_info), 
						getResources().getString(
								R.string.ok),true); 
				break;
				
			case 5: 
				mConnDialog.dismiss();
				Intent intent = new Intent(MainMenu.this, UcamActivity.class);
				MainMenu.this.startActivity(intent);
				break;
			 
			case 6: 
				ETTool.MessageBox(
						MainMenu.this, 0.7f, getResources()
						.getString(R.string.toast_network_no), 
						getResources().getString(
								R.string.ok),true); 
				break;
				
			case 7: 
				if(MAlertDialog.m!=null){
					MAlertDialog.m.dismiss(); 
					MAlertDialog.m = null;
				}
				break;
			}
		}
		
	}

	/**
	 * In both cases the message is posted after 200 ms through a new Handler rather than mHandler,
	 * so removeCallbacksAndMessages in onDestroy does not cancel these delayed runnables.
	 */
	@Override 
	void OnNetWorkChange(Boolean isStatu) { 
		if(!isStatu){
			new Handler().postDelayed(new Runnable() {
			    public void run() { 
			    	mHandler.sendEmptyMessage(6);
			    }
			}, 200);
		}else{ 
			new Handler().postDelayed(new Runnable() {
			    public void run() { 
			    	mHandler.sendEmptyMessage(7);
			    }
			}, 200);
		}
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
	}
	 
	/**
	 * Reads the raw resource into a buffer sized by available() with a single read, decodes it as
	 * UTF-8 and passes it to the photo-setting parser; it always returns an empty string.
	 */
	public String  readFileSdcardFile(String fileName){
		try {
			InputStream in = getResources().openRawResource(R.raw.input_0);

			//获取文件的字节数
			int length=in.available();

			//创建byte数组
			byte[]  buffer=new byte[length];

			//将文件中的数据读取到byte数组中
			in.read(buffer);
			Protocol.exW5PhotoSettingV2(EncodingUtils.getString(buffer, "UTF-8"));
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	 /**
	  * Registers an HTTP handler under the "NetWorkActivity" key and then requests mHost. The
	  * handler chains a second request for the camera parameters, whose reply is parsed into the
	  * settings. When isHttp is false, it also sends a byte command through the system model. The
	  * version arrives later in strFW, and the method itself always returns an empty string.
	  */
	 public String getFWVersion() {
		try {
		 mSyshttpModel = (SyshttpModel) DomainModel.getInstance()
			.getServiceModel(DomainModel.HTTP_MODEL_SYSTEM);	
			mSyshttpModel .register("NetWorkActivity",
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							System.out.println("handleMessage::::::::" + msg.what);
							switch (msg.what) {
						case HttpModelWorker.MODELWORKER_ERROR:
							ETGlobal.isHttp = false;
							break;
						case HttpModelWorker.MODELWORKER_RIGHT:
							Bundle b = msg.getData();
							String url = b.getString("url");
							
							if (ETGlobal.mHost.equals(url)) {
								// isHttp becomes true only when the reply's head exactly matches
								// this server line; only then is the version kept and the
								// parameter request sent.
								ETGlobal.isHttp = "Server: OstecWireless".equals(b.getString("head"));
								System.out.println("head::::::::" + b.getString("head"));
								if(ETGlobal.isHttp){
									strFW = b.getString("ver");
									System.out.println("strFW::::::::" + strFW);
									mSyshttpModel.send("NetWorkActivity",
											Protocol.getCameraParamUrl(), null);
								}
							} else if (Protocol.getCameraParamUrl().equals(url)){
								String _data = b.getString("data"); 
								Protocol.exW5PhotoSettingV2(_data);  	 
							} 
							break;
						}
					}
				});   
		     mSysSetModel = (SysSetModel) DomainModel.getInstance()
			    .getServiceModel(DomainModel.MODEL_SYSTEM); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}    
		
		 mSyshttpModel.send("NetWorkActivity",
				 ETGlobal.mHost, null);
	  
		// The check reads isHttp as it stands at this moment; the handler above updates it only
		// when an HTTP reply arrives later.
		if(!ETGlobal.isHttp){
			W5Data mW5Data;   
			// The frame is five bytes with a fixed head byte and a checksum built from "ver".
			mW5Data = new W5Data(new byte[5]);
			mW5Data.SetControlHead((byte) 0xC2);
			mW5Data.SetControlCheckSum("ver");
			try {   
				mSysSetModel.send("NetWorkActivity", mW5Data,
						new ModelWorker.AsyncWorker() {

							@Override
							public Object doInBackground(byte[] datas) {
								// the version text ends at the first 0xDC byte
								int count = datas.length;
								int pos = 
								count;
								// Example: the bytes '1' '.' '2' 0xDC 0 give pos 3, so vdatas is
								// "1.2" and strFW becomes "U1.2". With no 0xDC byte, the whole
								// array is used.
								for (int i = 0; i < count; i++) {
									if (datas[i] == (byte) 0xDC) {
										pos = i;
										break;
									}
								}
								byte[] vdatas = new byte[pos];
								System.arraycopy(datas, 0, vdatas, 0, pos);
								String strFW = new String(vdatas);
								// Only the static field gets the "U" prefix; the returned value is
								// the unprefixed text.
								MainMenu.strFW = "U"  + strFW.trim();
								return strFW;
							}
						});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}      

		return "";
	}
	
	 
	/**
	 * 切换为英语环境
	 */
	private void setLanguage() {
		try {
			// For two OEM values this forces English through the deprecated updateConfiguration,
			// which changes the resources of this activity only; the two branches are identical.
			if(ETVersion.sOEM==OEM.Optex){
	        	Resources resources = getResources();
	        	Configuration config = resources.getConfiguration();
	        	DisplayMetrics dm = resources.getDisplayMetrics();
	        	config.locale = Locale.ENGLISH;
	        	resources.updateConfiguration(config, dm);
	        }else if(ETVersion.sOEM==OEM.iJcam){
	        	Resources resources = getResources();
	        	Configuration config = resources.getConfiguration();
	        	DisplayMetrics dm = resources.getDisplayMetrics();
	        	config.locale = Locale.ENGLISH;
	        	resources.updateConfiguration(config, dm);
	        }
			
        	Locale mLocale=Locale.getDefault();
            String mLanguage=mLocale.getLanguage();
        } catch (Exception e) {
        	e.printStackTrace();
		}
    }
	/**
	 * Searches the local network for cameras over UDP and, when more than the default address
	 * answers, offers the results in a dialog.
	 */
	class FindTask extends AsyncTask<String, Void, Void> {

		List<String> ips;
		
		@Override
		protected Void doInBackground(String... params) {
			String ip = ETTool.getLocalIpAddress(true);
			// An empty local address means there is no network to search, so ips stays null and
			// onPostExecute returns early.
			if (!ip.equals("")) {
				String textIP = ip.substring(0, ip.lastIndexOf("."));
				// Sends an "echo" datagram and collects the addresses that answer; the call
				// blocks, which is why it runs in doInBackground.
				UDPClient udpsearch = new UDPClient("echo".getBytes());
				ips = udpsearch.search();
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(ips==null || ips.size()==0)
				return;
			
			// only the default address was found, nothing to choose
			if(ips.size()==1 && ips.get(0).equals(ETGlobal.CAMERA_IP))
				return;
			
				SearchWifiIpDialog.makeText(MainMenu.this, ips,
						new SearchWifiIpDialog.OnOk() {

							@Override
							public void onOk(String ip) {
								// An empty choice changes nothing. Otherwise the address is saved
								// and a new UDP client is built on port 8196; mTg points to that
								// same client, and the HTTP host uses the same port.
								if (!TextUtils.isEmpty(ip)) {
									mSave.edit().putString("ip", ip).commit();
									ETGlobal.mNetClient = new ETUDPClient(ip, 8196);
									ETGlobal.mTg =  ETGlobal.mNetClient;
									ETGlobal.mHost = "http://" + ip + ":8196";
								}
							}
						});

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute(); 
		}
 
	}

}
