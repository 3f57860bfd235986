/*
 * Lets the user put the device into access-point mode, or search the local network for the device
 * and select its address. The AP button asks for confirmation, stores mode "1" and clears the
 * saved ip. It then sends the AP command either as one HTTP request through sendCmd, or as framed
 * key/value commands written to ETGlobal.mTg on a worker thread. Either path ends in handler
 * message 4, which closes the wait dialog and calls Reboot. The find button runs FindTask, whose
 * chosen address is saved under "ip" in the "UCamInfo" preferences and replaces ETGlobal's network
 * client and host.
 */
package com.talranex.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;
import com.talranex.common.network.wifi.UDPClient;
import com.talranex.common.network.wifi.WifiMode;
import com.talranex.common.tools.ETTool;
import com.talranex.model.Protocol;
import com.talranex.model.W5Data;
import com.talranex.view.dialog.SearchWifiIpDialog;
import com.rendaren.UCam.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 设置AP和Station
 */
public class MoreAPActivity extends APActivity implements
		android.view.View.OnClickListener {
	private final String TAG = MoreAPActivity.class.getSimpleName();
	private Activity mActivity;
	private SharedPreferences mSave;
	/**
	 * Copy of the stored "mode" preference, read in init and again in onResume.
	 */
	private String mode;
	/**
	 * mApDialog is the wait dialog shown while the AP command runs; mFindDialog is the wait dialog
	 * shown during a search.
	 */
	private AlertDialog mApDialog, mFindDialog;
	private TextView textModeApState, textModeApIP, textApModel;
	/**
	 * Address last picked from the search dialog, shown by messages 2 and 3.
	 */
	private String mIp;
	/**
	 * Current search task, kept so a second tap on find does not start another search while one is
	 * pending or running.
	 */
	private FindTask mTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_ap);
		findView();
		setListener();
		init();
		initHttp();
	}

	@Override
	void findView() {
		// 状态
		textModeApState = (TextView) findViewById(R.id.text_mode_ap_state);
		// 获取到的IP地址
		textModeApIP = (TextView) findViewById(R.id.text_mode_ap_ip);

		textApModel = (TextView) findViewById(R.id.text_mode_ap_client);

	}

	@Override
	void init() {
		mActivity = this;
		mSave = getSharedPreferences("UCamInfo", MODE_PRIVATE);
		mode = mSave.getString("mode", "");

		String ip = mSave.getString("ip", "");
		// The saved address is shown only when non-empty, and it is cleared when AP mode is
		// chosen.
		if (ip.length() != 0)
			textModeApIP.setText(getResources().getString(R.string.str_mode_ap_ip)+ip);
		// Passes this handler to setHandler, so the parent class can receive it.
		setHandler(handler);
		initHttp();
	}

	@Override
	void OnNetWorkChange(Boolean statu) {

	}

	/**
	 * Runs on the main thread, so background threads post here instead of touching views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				textModeApIP.setText(mIp);
				break;
			case 3:
				Toast.makeText(MoreAPActivity.this,
						getResources().getString(R.string.str_find_error),
						Toast.LENGTH_SHORT).show();
				textModeApIP.setText(mIp);
				// Closes the wait dialog only if it is still up; the toast and label update happen
				// either way.
				if (mApDialog == null || !mApDialog.isShowing())
					break;
				mApDialog.dismiss();
				break;
			case 4:
				// Both the HTTP and raw-command paths end here, and so does any HTTP failure
				// through onFail. Reboot runs only while the wait dialog is showing, so a repeated
				// message 4 after dismissal does nothing.
				if (mApDialog == null || !mApDialog.isShowing())
					break;
				mApDialog.dismiss();
				Reboot();
				break;

			case 5:
				finish();
				break;
			case 6:
				String str = getResources().getString(R.string.str_find_wait);
				int i = (Integer) msg.obj;
				// Maps a step count to a percentage: i / 3 + 5, so i = 150 shows 55%, and the
				// value 250 is pinned to 100%.
				if (i == 250)
					mFindDialog.setMessage(str + "---" + 100 + "%");
				else
					mFindDialog.setMessage(str + "---" + (i / 3 + 5) + "%");
				break;
			}
		}
	};

	@Override
	void setListener() {
		// 返回按钮
		((TextView) findViewById(R.id.text_mode_ap_back))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.text_mode_ap))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.text_mode_ap))
				.setOnClickListener(this);

		((TextView) findViewById(R.id.text_mode_ap_find))
				.setOnClickListener(this);
		textApModel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击设置为AP模式
		case R.id.text_mode_ap:
			new AlertDialog.Builder(this)
					.setMessage(
							getResources().getString(R.string.str_ap))
					.setCancelable(true)
					.setPositiveButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Clearing the saved ip here means the next init shows no
									// stale address after the mode switch.
									mSave.edit().putString("mode", "1").commit();
									mSave.edit().putString("ip", "").commit();
									mApDialog = new AlertDialog.Builder(
											mActivity)
											.setMessage(
													getResources()
															.getString(
																	R.string.str_ap_wait))
											.setCancelable(false).show();
									// ETGlobal.isHttp chooses between a single HTTP request,
									// answered in onSuccess or onFail, and per-key commands over
									// the raw channel.
									if (ETGlobal.isHttp)
										sendCmd(Protocol.getApMoreUrl(), null);
									else {
										new Thread(new Runnable() {
											@Override
											public void run() {
												// One 100-byte reply buffer is reused for every
												// command and zeroed before each read.
												byte[] readBuffer = new byte[100];
												W5Data w5Data;
												// Four settings are sent in list order, each
												// formatted as key text followed by its value.
												ArrayList<WifiMode> modes = new ArrayList<WifiMode>();
												modes.add(new WifiMode(
														"ApCliEnable ", "0"));
												modes.add(new WifiMode(
														"AutoChannelSelect ",
														"1"));
												modes.add(new WifiMode(
														"Channel ", "1"));
												modes.add(new WifiMode(
														"OperationMode", "0"));
												for (WifiMode wm : modes) {
													String cmd = String
															.format(Locale
																	.getDefault(),
																	wm.mKey
																			+ "%s",
																	wm.mValue);
													// The frame buffer is two bytes longer than the
													// command text.
													byte[] data = new byte[cmd
															.length() + 2];
													w5Data = new W5Data(data);
													w5Data.SetControlHead((byte) 0xC1);
													w5Data.SetControlCheckSum(cmd);
													// A write, read and 500 ms pause per command keep
													// the commands strictly one after another. A failed
													// write or read is only logged, and the loop goes on
													// to the next command.
													try {
														ETGlobal.mTg.write(
																w5Data.GetControlData(),
																w5Data.GetControlData().length);
														Arrays.fill(
																readBuffer,
																(byte) 0);
														ETGlobal.mTg.read(
																readBuffer,
																readBuffer.length);
														Thread.sleep(500);
														if (ETGlobal.sIsDebug) {
															Log.v("read2", cmd);
															Log.v("read",
																	Arrays.toString(readBuffer));
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												// Sent after the loop whatever the individual
												// results were, so the dialog always closes and
												// Reboot is attempted.
												handler.sendEmptyMessage(4);
											}
										}).start();
									}
								}
							})
					.setNegativeButton(R.string.dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
			break;
		// 点击连接客户端
		case R.id.text_mode_ap_client:
			Intent intent = new Intent();
			intent.setClass(MoreAPActivity.this, MoreAPClientActivity.class);
			startActivity(intent);
			break;
		case R.id.text_mode_ap_find:
			// Returns early unless there is no earlier task or it has FINISHED.
			if (mTask != null && !mTask.getStatus().equals(AsyncTask.Status.FINISHED))
				break;
			mFindDialog = new AlertDialog.Builder(mActivity)
					.setTitle("")
					.setMessage(
							getResources().getString(R.string.str_find_wait))
					.setCancelable(false).show();
			mTask = new FindTask();
			mTask.execute("");
			break;
		case R.id.text_mode_ap_back:
			// 返回按钮
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on return, since MoreAPClientActivity can store mode "2" while this screen is in
		// the background.
		mode = mSave.getString("mode", "");
	}

	public void findHttpTask() {
		byte[] buffer = "echo".getBytes();
		UDPClient client = new UDPClient(buffer);
	}

	@Override
	public void onSuccess(String url, Bundle b) {
		super.onSuccess(url, b);
		// Callbacks for ETGlobal.mHost itself are ignored; only success of the AP URL triggers
		// message 4.
		if (!ETGlobal.mHost.equals(url)) {
			if (Protocol.getApMoreUrl().equals(url)) {
				handler.sendEmptyMessage(4);
			}
		}
	}

	@Override
	public void onFail() {
		super.onFail();
		handler.sendEmptyMessage(4);
	}

	/**
	 * Works like FindTask in doInBackground, except that it does not call search, so ips stays an
	 * empty list. Its OK callback also leaves mIp and the address label unchanged.
	 */
	class FindHttpTask extends AsyncTask<String, Void, Void> {
		List<String> ips;

		@Override
		protected Void doInBackground(String... params) {
			ips = new ArrayList<String>();
			String tmp = "";
			String ip = ETTool.getLocalIpAddress(true);
			if (ip.equals(tmp))
				handler.sendEmptyMessage(1);
			else {
				tmp = ip.substring(0, ip.lastIndexOf("."));
				byte[] buffer = "echo".getBytes();
				UDPClient client = new UDPClient(buffer);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 取消转圈
			if (mFindDialog != null && mFindDialog.isShowing())
				mFindDialog.dismiss();
			SearchWifiIpDialog.makeText(mActivity, ips,
					new SearchWifiIpDialog.OnOk() {

						@Override
						public void onOk(String ip) {
							if (!TextUtils.isEmpty(ip)) {
								// 保存IP地址在手机中
								mSave.edit().putString("ip", ip).commit();
								// 创建新的网络客户端
								ETGlobal.mNetClient = new ETUDPClient(ip, 8196);
								ETGlobal.mTg = ETGlobal.mNetClient;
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

	class FindTask extends AsyncTask<String, Void, Void> {
		List<String> ips;

		@Override
		protected Void doInBackground(String... params) {
			String tmp = "";
			String ip = ETTool.getLocalIpAddress(true);
			// An empty local address posts message 1 and leaves ips null; otherwise the UDP echo
			// search supplies the candidate list.
			if (ip.equals(tmp))
				handler.sendEmptyMessage(1);
			else {
				tmp = ip.substring(0, ip.lastIndexOf("."));
				byte[] buffer = "echo".getBytes();
				UDPClient client = new UDPClient(buffer);
				ips = client.search();
			}

			return null;
		}

		/**
		 * Runs on the main thread after the search, closes the wait dialog, and lets the user pick
		 * one address from ips.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 取消转圈
			if (mFindDialog != null && mFindDialog.isShowing())
				mFindDialog.dismiss();
			SearchWifiIpDialog.makeText(mActivity, ips,
					new SearchWifiIpDialog.OnOk() {

						@Override
						public void onOk(String ip) {
							// An empty pick changes nothing. Otherwise the address is saved, and a
							// new ETUDPClient on port 8196 becomes both mNetClient and mTg. The
							// HTTP host is rebuilt on that same port, so later commands over
							// either transport go to the chosen device.
							if (!TextUtils.isEmpty(ip)) {
								// 保存IP地址在手机中
								mSave.edit().putString("ip", ip).commit();
								// 创建新的网络客户端
								ETGlobal.mNetClient = new ETUDPClient(ip, 8196);
								ETGlobal.mTg = ETGlobal.mNetClient;
								ETGlobal.mHost = "http://" + ip + ":8196";
								mIp = ip;
								textModeApIP.setText(mIp);
							}
						}
					});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
