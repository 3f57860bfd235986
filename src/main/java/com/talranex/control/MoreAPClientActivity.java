/*
 * Sets the device up as a client of a Wi-Fi network the user picks from a phone scan or types in.
 * init scans, fills the spinner with SSIDs, and selecting an entry copies it into the SSID field.
 * On OK, showMessageDialog shows a wait dialog and sends either one HTTP request, or framed
 * per-key commands built from the matching scan entry. Both paths clear the saved ip and post
 * message 1, which calls Reboot. The handler also covers error reporting (0), adding the network
 * to the phone and storing mode "2" (5), and polling ETGlobal.mIsConnected (8).
 */
package com.talranex.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETWifiMg;
import com.talranex.common.network.wifi.WifiMode;
import com.talranex.model.Protocol;
import com.talranex.model.W5Data;
import com.rendaren.UCam.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 连接AP热点的Activity
 */
public class MoreAPClientActivity extends APActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private EditText mEditWifiSSID;		// WIFI的SSID
	private EditText mEditWifiPwd;		// WIFI的密码
	private Activity mActivity;
	private List<ScanResult> mWifiList;	// WIFI的列表
	private Spinner spinnerWifiSsid;	// WIFI的下拉列表
	private SharedPreferences mSave;
	private AlertDialog mApClientDialog, mTipDialog;
	private ETWifiMg mWifiManager = null;	// WIFI的管理器
	/**
	 * SSIDs in the same order as mWifiList, so a spinner position indexes both.
	 */
	private String[] mStrs;
	/**
	 * Last submitted password and SSID, kept for message 5, which adds that network to the phone.
	 */
	private String mPass = "";
	private String mAp = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_ap_client);
		findView();
		setListener();
		init();
	}

	@Override
	void OnNetWorkChange(Boolean statu) {

	}

	@Override
	public void onSuccess(String url, Bundle b) {
		super.onSuccess(url, b);
		// For the client-setting URL the reply's "data" value is only printed; it does not drive
		// the flow.
		if (!ETGlobal.mHost.equals(url)) {
			if (Protocol.getApClientSettingUrl().equals(url)) {
				System.out.println("b.getString:::::::::" + b.getString("data"));
			}
		}
	}

	@Override
	void findView() {
		spinnerWifiSsid = (Spinner) findViewById(R.id.spinner_wifi_ssid);
		spinnerWifiSsid.setOnItemSelectedListener(this);
		mEditWifiSSID = (EditText) findViewById(R.id.activity_ap_client_edit_ssid);
		mEditWifiPwd = (EditText) findViewById(R.id.activity_ap_client_edit_pwd_one);
	}

	@Override
	void init() {
		mSave = getSharedPreferences("UCamInfo", MODE_PRIVATE);
		mWifiManager = new ETWifiMg(this);
		mWifiManager.startScan();
		mWifiList = mWifiManager.getWifiList();
		// The array is sized from the list returned right after startScan, one slot per scan
		// result.
		mStrs = new String[mWifiList.size()];
		mActivity = this;
		int index = 0;
		for (ScanResult sr : mWifiList) {
			mStrs[index] = sr.SSID;
			index++;
		}
		spinnerWifiSsid.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mStrs));
		setHandler(handler);
		initHttp();

	}

	@Override
	void setListener() {
		// 确定按钮
		((Button) findViewById(R.id.activity_ap_client_button_ok))
				.setOnClickListener(this);
		// 取消按钮
		((Button) findViewById(R.id.activity_ap_client_button_cancel))
				.setOnClickListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position comes from the adapter built on mStrs, so it is always in range for that array.
		mEditWifiSSID.setText(mStrs[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击确定
		case R.id.activity_ap_client_button_ok:
			String ssid = mEditWifiSSID.getText().toString();
			String pwd = mEditWifiPwd.getText().toString();
			mPass = pwd;
			mAp = ssid;
			// Both fields are required; if either is empty, the toast is shown and no dialog or
			// command follows.
			if (ssid.equals("") || pwd.equals("")) {
				Toast.makeText(MoreAPClientActivity.this,
						R.string.str_wifi_name_info_2, Toast.LENGTH_LONG)
						.show();
				return;
			}
			showMessageDialog(
					getResources().getString(R.string.str_wifi_modifity_confirm),
					ssid, pwd);
			break;
		// 点击取消
		case R.id.activity_ap_client_button_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops queued messages, so a pending 1, 6 or 7 does not run after the screen is gone.
			handler.removeCallbacksAndMessages(null);
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached when no scan entry matched the SSID. msg.obj is null for this empty message.
			case 0:
				if (mApClientDialog.isShowing())
					mApClientDialog.dismiss();
				Exception e = (Exception) msg.obj;
				Toast.makeText(MoreAPClientActivity.this, R.string.str_wifi_name_info,
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				// On the raw-command path, message 7 is queued to close the wait dialog; it runs
				// after Reboot returns.
				if (!ETGlobal.isHttp) {
					handler.sendEmptyMessage(7);
				}
				Reboot();
				break;
			case 6:
				mTipDialog.dismiss();
				Toast.makeText(MoreAPClientActivity.this,
						R.string.str_find_error, Toast.LENGTH_LONG).show();
				break;
			case 5:
				try {
					// Adds the submitted network to the phone; mode "2" is stored only if
					// addNetwork reports success, and the screen closes either way.
					boolean flag = mWifiManager.addNetwork(mWifiManager
							.CreateWifiInfo(mAp, mPass, 3));
					if (flag)
						mSave.edit().putString("mode", "2").commit();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (mApClientDialog != null && mApClientDialog.isShowing())
					mApClientDialog.dismiss();
				finish();
				break;
			case 7:
				if (mApClientDialog != null && mApClientDialog.isShowing())
					mApClientDialog.dismiss();
				break;
			case 8:
				handler.sendEmptyMessage(7);
				mTipDialog = new AlertDialog.Builder(MoreAPClientActivity.this)
						.setTitle("")
						.setMessage(
								getResources().getString(R.string.str_find_wait))
						.setCancelable(false).show();
				// Polls up to 255 times at 100 ms, about 25.5 s in all. Once connected, it waits
				// one more second and posts 1. If the count runs out, it posts 6, which closes
				// mTipDialog and reports failure.
				new Thread(new Runnable() {
					public void run() {
						for (int i = 0; i < 255; i++) {
							if (ETGlobal.mIsConnected) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(1);
								return;
							} else {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						handler.sendEmptyMessage(6);
					}
				}).start();
                break;
			}
		}
	};

	/**
	 * 显示UI
	 * @param msg
	 * @param ssid
	 * @param pass
	 */
	public void showMessageDialog(String msg, final String ssid,
			final String pass) {
		mApClientDialog = new AlertDialog.Builder(this)
				.setMessage(
						getResources().getString(R.string.str_ap_client_wait))
				.setCancelable(false).show();
		if (ETGlobal.isHttp) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// Runs off the main thread. An interrupted 2 s sleep is only logged, so
						// the ip is still cleared and message 1 still sent.
						sendCmd(Protocol.getApClientSettingUrl(),
								Protocol.getApSettingParam(ssid, pass));
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mSave.edit().putString("ip", "").commit();
					handler.sendEmptyMessage(1);
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				public void run() {
					ArrayList<WifiMode> modes = new ArrayList<WifiMode>();
					int count = mWifiList.size();
					for (int i = 0; i < count; i++) {
						// Commands are built only for the first scan entry whose SSID matches. A
						// typed SSID that is not in the scan leaves modes empty: message 0 then
						// reports it, with nothing sent and no reboot.
						if (mWifiList.get(i).SSID.equals(ssid)) {
							// 由频率换算信道: 2.4 GHz channels 1-13 are 5 MHz apart, 14 is 2484 MHz,
							// 5 GHz channel n is 5000 + 5n MHz
							int f = mWifiList.get(i).frequency;
							// Example: 2437 MHz gives (2437 - 2412) / 5 + 1 = 6, and 5180 MHz
							// gives (5180 - 5000) / 5 = 36.
							int channel = f == 2484 ? 14 : f < 5000 ? (f - 2412) / 5 + 1
									: (f - 5000) / 5;
							// The auth mode comes from the scan entry, while the encryption type
							// is fixed to AES.
							String authMode = mWifiManager
									.getSecurity(mWifiList.get(i));

							modes.add(new WifiMode("ApCliEnable ", "1"));
							modes.add(new WifiMode("ApCliSsid ", ssid));
							modes.add(new WifiMode("ApCliAuthMode ", authMode));
							modes.add(new WifiMode("ApCliEncrypType ", "AES"));
							modes.add(new WifiMode("ApCliWPAPSK ", pass));
							modes.add(new WifiMode("AutoChannelSelect ", "0"));
							modes.add(new WifiMode("Channel ",
									String.valueOf(channel)));
							// Eight settings are sent in this order, ending with the operation
							// mode.
							modes.add(new WifiMode("OperationMode ", "3"));
							break;
						}
					}
					if (modes.isEmpty()) {
						handler.sendEmptyMessage(0);
						return;
					}
					byte[] readBuffer = new byte[100];
					W5Data w5Data;
					for (WifiMode wm : modes) {
						String cmd = String.format(Locale.getDefault(), wm.mKey
								+ "%s", wm.mValue);
						byte[] data = new byte[cmd.length() + 2];
						w5Data = new W5Data(data);
						w5Data.SetControlHead((byte) 0xC1);
						w5Data.SetControlCheckSum(cmd);
						try {
							ETGlobal.mTg.write(w5Data.GetControlData(),
									w5Data.GetControlData().length);
							Arrays.fill(readBuffer, (byte) 0);
							ETGlobal.mTg.read(readBuffer, readBuffer.length);
							// Commands are paced 200 ms apart. As on the AP screen, a failure is
							// logged and the next command is still sent.
							Thread.sleep(200);
							if (ETGlobal.sIsDebug) {
								// 不把WIFI密码写进日志
								Log.v("read2", wm.mKey.startsWith("ApCliWPAPSK")
										? wm.mKey : cmd);
								Log.v("read",
										Arrays.toString(readBuffer));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Clearing the stored ip forces a new search for the device's address after
					// the reboot.
					mSave.edit().putString("ip", "").commit();
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	}

}
