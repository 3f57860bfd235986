/*
 * A base activity that tracks connectivity and sets up the shared UDP client in ETGlobal. Once
 * setBroadcastReceiver registers it, the receiver handles connectivity broadcasts. When a network
 * is available, it clears ETGlobal.mNetClient and calls initNetwork to rebuild it, sets
 * ETGlobal.mIsConnected, and calls the subclass's OnNetWorkChange. initNetwork uses the saved "ip"
 * preference if one exists. Otherwise it takes host 1 of the phone's subnet, and if no local
 * address is found it falls back to CAMERA_IP. onCreate loads the preferences initNetwork reads
 * and forces sensor landscape.
 */
package com.talranex.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;
import com.talranex.common.network.wifi.ETWifiMg;
import com.talranex.common.tools.ETTool;
import com.talranex.common.tools.ETWindow;

public abstract class NetWorkActivity extends BaseActivity {
    abstract void OnNetWorkChange(Boolean statu);

    protected SharedPreferences mSave;
    final String TAG = "NetWorkActivity";

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                Log.v(TAG, "网络状态已经改变");

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, which leads to the
                // disconnected branch.
                NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                ETWifiMg etWifiMg = new ETWifiMg(context);
                if (activeInfo != null && activeInfo.isAvailable()) {
                    String name = etWifiMg.getAPSSID();
                    // Clearing the client first makes initNetwork build a new one instead of
                    // keeping the one bound before the change.
                    ETGlobal.mNetClient = null;
                    initNetwork();
                    Log.v(TAG, "当前ssid名称：" + name);
                    ETGlobal.mIsConnected = true;
                    OnNetWorkChange(true);
                } else {
                    Log.v(TAG, "没有可用网络");
                    ETGlobal.mIsConnected = false;
                    OnNetWorkChange(false);
                }
            }
        }
    };

    /**
     * mReceiver is set when the activity is created, so the null check always passes.
     * unregisterReceiver throws IllegalArgumentException if the receiver isn't registered, so call
     * this only after setBroadcastReceiver.
     */
    protected void cancelBroadcastReceiver() {
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    protected void setBroadcastReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
    }

    protected void initNetwork() {

        // Does nothing while a client exists, so callers must clear ETGlobal.mNetClient to force a
        // rebuild.
        if (null == ETGlobal.mNetClient) {
            String ip_ = mSave.getString("ip", "");
            // A saved address takes priority over the current network's subnet, and it is not
            // rewritten here.
            if (ip_.length() > 0) {
                ETGlobal.ip = ip_;
                ETGlobal.mHost = "http://" + ETGlobal.ip + ":" + ETGlobal.port;
                System.out.println("mHostip::::::::" + ip_);
            } else {
                ip_ = ETTool.getLocalIpAddress(true);
                System.out.println("getLocalIpAddress::::::::" + ip_);
                if (ip_.length() == 0) {
                    ETGlobal.ip = ETGlobal.CAMERA_IP;
                    ETGlobal.mHost = "http://" + ETGlobal.ip + ":" + ETGlobal.port;
                    mSave.edit().putString("ip", ETGlobal.ip).commit();

                } else {
                    // the device answers on host 1 of the local subnet
                    ip_ = ip_.substring(0, ip_.lastIndexOf(".") + 1);
                    ETGlobal.ip = ip_ + 1;
                    ETGlobal.mHost = "http://" + ETGlobal.ip + ":" + ETGlobal.port;
                    mSave.edit().putString("ip", ETGlobal.ip).commit();
                }

            }
            // ETGlobal.port is parsed as an int, so a non-numeric port throws
            // NumberFormatException here.
            ETGlobal.mNetClient = new ETUDPClient(ETGlobal.ip, Integer.parseInt(ETGlobal.port));
            // mTg and mNetClient now refer to the same client object.
            ETGlobal.mTg = ETGlobal.mNetClient;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be loaded here, before any initNetwork call, because initNetwork
        // reads and writes mSave.
        mSave = getSharedPreferences("UCamInfo", MODE_PRIVATE);
        ETWindow.rotationWindow(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    void findView() {

    }

    @Override
    void init() {

    }

    @Override
    void setListener() {

    }
}
