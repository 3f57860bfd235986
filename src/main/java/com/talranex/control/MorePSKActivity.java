/*
 * A screen that changes the device's Wi-Fi network name and password. OK validates the fields,
 * then a confirm dialog saves the pair in the ssid and pwd fields. The values are then sent as
 * HTTP AP settings, or on a background thread as two W5Data packets through the system model: the
 * name with head 0xD9, then the password with head 0xD7. Both paths write the values to the
 * "UCamInfo" preferences and post message 1, which calls Reboot. Message 5 adds a phone-side
 * network profile from the saved pair and closes the screen.
 */
package com.talranex.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETWifiMg;
import com.talranex.model.DomainModel;
import com.talranex.model.ModelWorker;
import com.talranex.model.Protocol;
import com.talranex.model.SysSetModel;
import com.talranex.model.W5Data;
import com.rendaren.UCam.R;

public class MorePSKActivity extends APActivity implements View.OnClickListener {

    private final String TAG = "MorePSKActivity";
    private SharedPreferences mSave;
    private EditText mSSID, mPwdOne, mPwdTwo;
    private Activity mActivity;
    private ETWifiMg mWifiManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_psk);

        findView();
        setListener();
        init();
        initHttp();
    }


    @Override
    void findView() {
        // The same preferences file NetWorkActivity reads the device "ip" from; this screen writes
        // the "ssid" and "pwdone" keys to it.
        mSave = getSharedPreferences("UCamInfo", MODE_PRIVATE);

        mSSID = ((EditText) findViewById(R.id.activity_more_psk_edit_ssid));
        mPwdOne = ((EditText) findViewById(R.id.activity_more_psk_edit_pwd_one));
        mPwdTwo = ((EditText) findViewById(R.id.activity_more_psk_edit_pwd_two));
        mActivity = this;
    }

    @Override
    void init() {
        TextView tv = (TextView) findViewById(R.id.text_mode_ap_name);
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Appends the phone's current network name to the label's existing text.
        tv.setText(tv.getText() + wifiInfo.getSSID());
        mWifiManager = new ETWifiMg(this);
        setHandler(handler);
    }

    @Override
    void setListener() {
        ((Button) findViewById(R.id.activity_more_psk_button_ok)).setOnClickListener(this);
        ((Button) findViewById(R.id.activity_more_psk_button_cancel)).setOnClickListener(this);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // Uses the ssid and pwd fields, which are set only when the user confirms the
                    // dialog; the third argument is passed as 3.
                    mWifiManager.addNetwork(mWifiManager.CreateWifiInfo(ssid, pwd, 3));

                    finish();
                    break;
                case 1:
                    Reboot();

                    break;
                // Replies reach this case only after the device-mode confirm has registered the
                // handler with the system model under TAG.
                case ModelWorker.MODELWORKER_RIGHT:
                    // MODELWORKER_RIGHT only logs. toString on a byte array prints the array identity,
                    // not its contents.
                    byte ssidName[] = msg.getData().getByteArray("data");
                    // Messages without a "data" byte array are dropped without logging.
                    if (ssidName != null)
                        Log.v(TAG, ssidName.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_more_psk_button_ok:
                // The first failing check wins, and checks run in this order. An empty name only
                // sets a hint, with no toast. Example: name "my cam" with matching passwords
                // "abcdefgh" gets the space toast. Passwords "abc" and "abd" get the mismatch
                // toast before the length check runs. "1234567" typed twice fails the 8-character
                // minimum.
                final String ssidInput = mSSID.getText().toString();
                final String pwdOneInput = mPwdOne.getText().toString();
                String pwdTwoInput = mPwdTwo.getText().toString();
                if (ssidInput == null || ssidInput.length() < 1) {
                    mSSID.setHint(getResources().getString(R.string.str_new_wifi_name_info));
                } else if (ssidInput.contains(" ")) {
                    Toast.makeText(this, getResources().getString(R.string.str_new_wifi_name_info_2),
                            Toast.LENGTH_SHORT).show();
                } else if (!pwdOneInput.equals(pwdTwoInput)) {
                    Toast.makeText(this,
                            getResources().getString(R.string.str_new_wifi_pwd_one_two_info),
                            Toast.LENGTH_SHORT).show();
                } else if (pwdOneInput == null || pwdTwoInput == null) {
                    mPwdTwo
                            .setHint(getResources().getString(R.string.str_new_wifi_pwd_one_two_info));
                    mPwdOne
                            .setHint(getResources().getString(R.string.str_new_wifi_pwd_one_two_info));
                } else if (pwdOneInput.length() < 8) {
                    Toast.makeText(this,
                            getResources().getString(R.string.str_new_wifi_pwd_one_two_info),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing is sent yet; the dialog's OK button does the sending.
                    showMessageDialog(
                            getResources().getString(R.string.str_wifi_modifity_confirm),
                            ssidInput, pwdOneInput);
                }
                break;
            case R.id.activity_more_psk_button_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler that the device-mode confirm registered under TAG, if any.
        try {
            ((SysSetModel) DomainModel.getInstance().getServiceModel(DomainModel.MODEL_SYSTEM)).unregister(TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void OnNetWorkChange(Boolean statu) {
    }

    @Override
    public void onSuccess(String url, Bundle b) {
        super.onSuccess(url, b);
    }

    /**
     * The last pair the user confirmed; message 5 reads these to create the phone-side profile.
     */
    String ssid;
    String pwd;
    AlertDialog mTipDialog;

    public void showMessageDialog(String msg, final String ssidInput, final String pwdInput) {
        mTipDialog = new AlertDialog.Builder(MorePSKActivity.this).create();
        mTipDialog.setMessage(msg);
        // The dialog can't be dismissed by back or an outside tap, so it closes only through its
        // two buttons.
        mTipDialog.setCancelable(false);
        mTipDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mTipDialog.dismiss();

                        ssid = ssidInput;
                        pwd = pwdInput;

                        // The HTTP path posts message 1 right after issuing the request and saves
                        // the pair without waiting for a reply.
                        if (ETGlobal.isHttp) {
                            sendCmd(Protocol.getApSettingUrl(), Protocol.getApSettingParam(ssidInput, pwdInput));
                            handler.sendEmptyMessage(1);
                            // Each edit is committed on its own, and commit writes synchronously.
                            mSave.edit().putString("ssid", ssidInput).commit();
                            mSave.edit().putString("pwdone", pwdInput).commit();
                        } else {

                            // The device-mode path runs on its own thread because it sleeps
                            // between packets and commits preferences to disk, which would block
                            // the UI thread.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    W5Data wd;
                                    SysSetModel mSysSetModel = null;

                                    // The buffer is two bytes longer than the name's character
                                    // count. Example: "MyCam" gives a 7-byte packet.
                                    byte[] ssid = new byte[ssidInput.length() + 2];
                                    wd = new W5Data(ssid);
                                    wd.SetControlHead((byte) 0xD9);
                                    wd.SetControlCheckSum(ssidInput);

                                    try {
                                        mSysSetModel = (SysSetModel) DomainModel.getInstance()
                                                .getServiceModel(DomainModel.MODEL_SYSTEM);

                                        // Registering the handler under TAG lets device replies
                                        // arrive as MODELWORKER_RIGHT messages; onDestroy undoes
                                        // this.
                                        mSysSetModel.register(TAG, handler);
                                        mSysSetModel.send(TAG, wd, null);
                                        // A 500 ms pause separates the name packet from the
                                        // password packet that follows.
                                        Thread.sleep(500);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    byte[] pwd = new byte[pwdInput.length() + 2];
                                    wd = new W5Data(pwd);
                                    wd.SetControlHead((byte) 0xD7);
                                    wd.SetControlCheckSum(pwdInput);

                                    mSysSetModel.send(TAG, wd, null);
                                    mSave.edit().putString("ssid", ssidInput).commit();
                                    mSave.edit().putString("pwdone", pwdInput).commit();

                                    // The handler is bound to the main thread, so posting from
                                    // this worker thread runs Reboot on the UI thread.
                                    handler.sendEmptyMessage(1);
                                }
                            }).start();
                        }
                    }
                });
        // Cancel only closes the dialog; ssid and pwd keep their earlier values.
        mTipDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mTipDialog.dismiss();
                    }
                });
        mTipDialog.show();
    }

}
