/*
 * Lets the user pick a nearby Wi-Fi network from a spinner or type its name, enter a password, and
 * add that network through ETWifiMg. The single-context constructor inflates the view, calls
 * openWifi, fills the spinner from a scan 200 ms later, and registers a receiver that refills it
 * on each connectivity broadcast. That receiver is unregistered when the dialog is dismissed.
 * Choosing a spinner entry copies its SSID into the name field. makeText shows the dialog and
 * wires the buttons, so that OK validates the input, adds the network, runs the callback and
 * dismisses.
 */
package com.talranex.view.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.talranex.common.network.wifi.ETWifiMg;
import com.rendaren.UCam.R;

import java.util.List;

public class ConnectWifiDialog extends Dialog implements AdapterView.OnItemSelectedListener{
	
	Context context;
	Button ok,cancel;
	private EditText mEditWifiSSID,mEditWifiPwd;
	private Spinner mSpinner;
	/**
	 * Created in init, which only the single-context constructor calls, so with the other
	 * constructors this and every view field stay null.
	 */
	private ETWifiMg mWifiManager = null;
	private List<ScanResult> mWifiList;
	/**
	 * Holds the SSIDs in the same order as mWifiList, and spinner positions index straight into
	 * it, so the adapter must always be built from this same array.
	 */
	private String[] mStrs;

	public ConnectWifiDialog(Context context) {
		super(context, R.style.custom);
		this.context = context;
		init();
	}

	/**
	 * Skips init, so no layout, views, receiver or manager are set up; makeText uses only the
	 * single-context constructor.
	 */
	public ConnectWifiDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public ConnectWifiDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void init(){
		setContentView(R.layout.dialog_connect_wifi);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		mEditWifiSSID = (EditText) this.findViewById(R.id.ssid);
		mEditWifiPwd = (EditText) this.findViewById(R.id.pwd);
		mSpinner = (Spinner) this.findViewById(R.id.spinner_wifi_ssid);  
		mSpinner.setOnItemSelectedListener(this);
		mWifiManager = new ETWifiMg(context);
		mWifiManager.openWifi();
		// Posted through the spinner so it runs on the UI thread 200 ms later, after openWifi; the
		// list is whatever getWifiList returns at that moment.
		mSpinner.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mWifiManager.startScan();
				mWifiList = mWifiManager.getWifiList();
				mStrs = new String[mWifiList.size()];
				int i=0;
				for (ScanResult scan : mWifiList) {
					mStrs[i] = scan.SSID;
					i++;
				}
				ArrayAdapter<String> adapter= new ArrayAdapter<String> (ConnectWifiDialog.this.context , android.R.layout.simple_spinner_item, mStrs);  
				mSpinner.setAdapter(adapter);
				
			}
		}, 200);
		// Registered on the outer context; the dismiss listener below unregisters it, pairing each
		// registration with one dismiss.
		this.setBroadcastReceiver();
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ConnectWifiDialog.this.cancelBroadcastReceiver();
			}
		});
	}
	 
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any connectivity broadcast triggers a rescan and replaces both mStrs and the
			// adapter, which resets the spinner's entries.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mWifiManager.startScan();
				mWifiList = mWifiManager.getWifiList();
				mStrs = new String[mWifiList.size()];
				int i=0;
				for (ScanResult scan : mWifiList) {
					mStrs[i] = scan.SSID;
					i++;
				}
				
				ArrayAdapter<String> adapter= new ArrayAdapter<String> (context , android.R.layout.simple_spinner_item, mStrs);  
				mSpinner.setAdapter(adapter);
			}
		}
	};

	protected void cancelBroadcastReceiver() {
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
		}
	}
	
	protected void setBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(mReceiver, filter);
	}
	
	public static void makeText(final Context mcontext ,final OnOk onOk) {
		// The constructor runs init, so the button and field references are already bound before
		// show and before the listeners are set.
		final ConnectWifiDialog dialog =  new ConnectWifiDialog(mcontext);
		dialog.show();
		dialog.ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ssid = dialog.mEditWifiSSID.getText().toString();
				String pwd = dialog.mEditWifiPwd.getText().toString();
				
				// Both fields must be non-empty; otherwise a toast appears and the dialog stays
				// open for another try.
				if (ssid.equals("")||pwd.equals("")) {
					Toast.makeText(dialog.context, R.string.str_wifi_name_info_2, Toast.LENGTH_LONG).show();
					return;
				}
				// Builds the configuration from the typed text, so an SSID edited after picking
				// from the spinner is used as typed; the third argument is passed to ETWifiMg as
				// it stands.
				WifiConfiguration wc = dialog.mWifiManager.CreateWifiInfo(ssid, pwd, 3);
				dialog.mWifiManager.addNetwork(wc);
				if (onOk!=null) {
					onOk.onOk();
				}
				dialog.dismiss();
			}
		});
		dialog.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	interface OnOk {
		public void onOk();
	}
	
	interface OnCancel {
		public void onCancel();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// arg2 is the selected position; for example, picking the third entry copies mStrs[2] into
		// the name field, where it can still be edited.
		mEditWifiSSID.setText(mStrs[arg2]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
