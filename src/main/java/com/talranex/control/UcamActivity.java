/*
 * Drives a full-screen landscape camera screen: live video in the middle panel, a bottom menu of
 * control buttons, a left panel of image settings and a right panel of resolutions, with the
 * panels sliding in and out by changing their left margins. Each control either calls sendCmd with
 * a Protocol parameter when ETGlobal.isHttp is set, with replies arriving in onSuccess or onFail,
 * or writes a framed byte command to ETGlobal.mTg from a worker thread. Bottom-menu settings live
 * in mSetting, left-list settings in ETGlobal.items, and resolutions in ETGlobal.mDips with the
 * current name in mDip. Worker threads post numbered messages to handler so that views change only
 * on the UI thread.
 */
package com.talranex.control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.rendaren.UCam.R;
import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETWifiMg;
import com.talranex.common.network.wifi.UDPClient;
import com.talranex.common.tools.ETVersion;
import com.talranex.common.tools.ETVersion.OEM;
import com.talranex.common.tools.ETWindow;
import com.talranex.model.DomainModel;
import com.talranex.model.ModelWorker;
import com.talranex.model.Protocol;
import com.talranex.model.SysSetModel;
import com.talranex.model.W5Data;
import com.talranex.model.data.LeftSetting;
import com.talranex.model.data.RightDip;
import com.talranex.view.adapter.AdapterListLeft;
import com.talranex.view.adapter.AdapterListRight;
import com.talranex.view.coustomviews.ETButton;
import com.talranex.view.coustomviews.ETVideoView;
import com.talranex.view.coustomviews.RoomLevelIndicate;
import com.talranex.view.dialog.MAlertDialog;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * 基本参数设置
 */
public class UcamActivity extends NetWorkActivity implements OnClickListener, ModelWorker.AsyncWorker {
    /**
     * Used as the registration key with SysSetModel in init and onDestroy, as the sender name in
     * mSysSetModel.send, and as the log tag.
     */
    final String TAG = "UcamActivity";
    /**
     * Settings driven by bottom-menu buttons. init fills it with defaults, and onSuccess replaces
     * these with only the entries the camera reports among keys.
     */
    private List<LeftSetting> mSetting = new ArrayList<LeftSetting>();
    private int mCameraCount = 0;
    /**
     * An empty string means the resolution is not yet known. SendThread keeps polling while it is
     * empty, and initZoom treats empty like the low resolutions.
     */
    private String mDip = "";// 当前分辨率
    /**
     * Holds the untrimmed serial reply whenever that reply does not contain "ok".
     */
    private String mDipBk;
    private Handler mHandler = new Handler();
    static boolean isAutoFouce = false;// 当前为自动对焦
    private boolean mIsHide = false; // 是否隐藏按钮
    private boolean mIsLeft = false; // 是否显示左侧设置项
    private boolean mIsRight = false; // 是否显示右侧分辨率
    /**
     * Presses of the photo button that come less than 100 ms after this time are ignored.
     */
    private long mLastTime = 0; // 拍照时间

    private RelativeLayout mLayoutLeft = null;//伸缩设定菜单
    private LayoutParams mLayoutLeftParams = null;
    private RelativeLayout mLayoutMid = null;
    private LayoutParams mLayoutMidParams = null;
    private RelativeLayout mLayoutRight = null;
    private LayoutParams mLayoutRightParams = null;//视频分辨率
    private ListView mListViewLeft = null;//伸缩菜单
    private AdapterListLeft mAdapterLeft;
    private ListView mListViewRight = null;
    private AdapterListRight mAdapterRight;//显示分辨率
    /**
     * Ids of bottom-menu views that must stay GONE. setViewsState hides these views whatever state
     * it is asked to apply.
     */
    private ArrayList<Integer> mListMarkVGoneViewsId;
    private RoomLevelIndicate mRoomLevelIndicate;
    HorizontalScrollView mHorizontalScrollView;

    /**
     * Position k holds the button with id k + 1, as built in addBottomMenu. onClick switches on
     * ids while the other methods index this list, so both depend on that order.
     */
    private List<View> mViews = new ArrayList<View>();// 底部菜单按钮
    LinearLayout mBottomMenu;// 底部主菜单
    LinearLayout mBottomMenu2;// 底部副菜单

    private ETVideoView mVideoView = null;// 视频控件
    private SysSetModel mSysSetModel;// Socket跟服务端相关连接
    private SendThread mSendThread = null;// 查询分辨率的线程
    private SettingTask mTaskSet = null;// 设置菜单异步任务
    private DipTask mTaskDip = null;// 用于获取发送分辨出值的异步任务
    private SharedPreferences mSave;
    private SoundPool mSoundPool;// 播放拍照音效
    private int mMusic;// 当前拍照音效
    /**
     * True while a recording runs; record flips it.
     */
    private boolean mRecoState = false;

    private PopupWindow popupWindow = null;
    /**
     * Gate for the serial resolution-list request. SendThread clears it before posting message 5,
     * and an error, a reply or a failed send sets it again.
     */
    private boolean mEnableDips = true;
    private ResetTask mResetTask = null;// 重置异步任务
    private AlertDialog mResetDialog;
    View up;
    TextView bat, wifiState;

    int i;
    double nLenStart;
    double time;
    /**
     * lastTime and n hold the previous frame time and the smoothed frame rate for message 10000.
     * last and count further down track taps on the frame-rate label.
     */
    double lastTime;
    int n;
    double last;

    /**
     * Created as a field of the activity, so it runs on the UI thread. Worker threads post here to
     * touch views, and init registers it with SysSetModel.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by ResetTask after all defaults have gone out. Over HTTP the existing items
                // are set back to their defaults and unchecked. Over serial the list is rebuilt
                // from fixed defaults. Nothing changes when the list is empty, but a new adapter
                // is still built.
                case 1:
                    if (ETGlobal.items.size() > 0) {
                        if (ETGlobal.isHttp) {
                            for (LeftSetting item : ETGlobal.items) {
                                item.mCurrentValue = item.mDefaultValue;
                                item.mIsChecked = false;
                            }
                        } else {
                            ETGlobal.items.clear();
                            ETGlobal.items.add(new LeftSetting("9963776", getResources().getString(
                                    R.string.str_setting_brightness), "Brightness=", 0, 255, 110, 110, 1,
                                    true, false));
                            ETGlobal.items.add(new LeftSetting("9963777", getResources().getString(
                                    R.string.str_setting_contrast), "Contrast=", 0, 255, 32, 32, 1,
                                    true, false));
                            // Focus, hue, gain, gamma, backlight and power-line entries are added
                            // only when the matching ETVersion tag is not View.GONE. Because of
                            // this, the list length varies between builds.
                            if (ETVersion.getUcamLMFocusVisitTag() != View.GONE) {
                                ETGlobal.items.add(new LeftSetting("10094858", getResources().getString(
                                        R.string.str_setting_focus), "Focus (absolute)=", 0, 256, 0, 0, 1,
                                        false, false));
                            }
                            // The pan label comes from ETVersion rather than from a string
                            // resource.
                            ETGlobal.items.add(new LeftSetting("10094856",
                                    ETVersion.getUcamLMPanName(UcamActivity.this), "Pan,Absolute=", -40, 80, 40, 40, 1,
                                    true, false));
                            ETGlobal.items.add(new LeftSetting("10094857", getResources().getString(
                                    R.string.str_setting_tilt), "Tilt,Absolute=", -30, 60, 30, 30, 1,
                                    true, false));
                            ETGlobal.items.add(new LeftSetting("9963778", getResources().getString(
                                    R.string.str_setting_saturation), "Saturation=", 0, 255, 32, 32, 1,
                                    true, false));
                            ETGlobal.items.add(new LeftSetting("9963803", getResources().getString(
                                    R.string.str_setting_sharpness), "Sharpness=", 0, 255, 8, 8, 1,
                                    true, false));
                            ETGlobal.items.add(new LeftSetting("9963802", getResources().getString(
                                    R.string.str_setting_white_balances), "White Balance Temperature=", 2800,
                                    6500, 4650, 4650, 1, false, true));
                            if (ETVersion.getUcamLMHueVisitTag() != View.GONE) {
                                ETGlobal.items.add(new LeftSetting("9963779", getResources().getString(
                                        R.string.str_setting_hue), "Hue=", -180, 12, 6, 6, 30,
                                        true, false));
                            }
                            if (ETVersion.getUcamLMGainVisitTag() != View.GONE) {
                                ETGlobal.items.add(new LeftSetting("9963795", getResources().getString(
                                        R.string.str_setting_gain), "Gain=", 48, 144, 80, 80, 1,
                                        true, false));
                            }
                            if (ETVersion.getUcamLMGammaVisitTag() != View.GONE) {
                                ETGlobal.items.add(new LeftSetting("9963792", getResources().getString(
                                        R.string.str_setting_gamma), "Gamma=", 90, 120, 30, 30, 1,
                                        true, false));
                            }
                            if (ETVersion.getUcamLMBacklightVisitTag() != View.GONE) {
                                ETGlobal.items.add(new LeftSetting("9963804", getResources().getString(
                                        R.string.str_setting_backlight), "Backlight Compensation=", 0, 2, 0, 0, 1,
                                        true, false));
                            }
                            if (ETVersion.getUcamLMPowerVisitTag() != View.GONE) {
                                ETGlobal.items.add(new LeftSetting("9963800", getResources().getString(
                                        R.string.str_setting_power_line), "Power Line Frequency=", 0, 2, 1, 1, 1,
                                        true, false));
                            }
                        }
                    }
                    // A fresh adapter is built on the current ETGlobal.items, so the left list
                    // shows the values that were just reset.
                    mAdapterLeft = new AdapterListLeft(UcamActivity.this,
                            ETGlobal.mTg, mSyshttpModel, ETGlobal.items);
                    mListViewLeft.setAdapter(mAdapterLeft);
                    break;
                // Sent by DipTask and shows the right resolution panel. With W = 1200 the margins
                // become left -800, middle -400 and right 800. The middle panel then spans -400 to
                // 800, and the 400-wide right panel fills the last third.
                case 2:
                    mAdapterRight = new AdapterListRight(UcamActivity.this, ETGlobal.mDips);
                    mListViewRight.setAdapter(mAdapterRight);

                    mLayoutLeftParams.leftMargin = -ETGlobal.W / 3 - ETGlobal.W / 3;
                    mLayoutLeft.setLayoutParams(mLayoutLeftParams);

                    mLayoutMidParams.leftMargin = -ETGlobal.W / 3;
                    mLayoutMid.setLayoutParams(mLayoutMidParams);

                    mLayoutRightParams.leftMargin = ETGlobal.W / 3 + ETGlobal.W / 3;
                    mLayoutRight.setLayoutParams(mLayoutRightParams);
                    break;
                // Sent by SendThread once a serial reply matched a resolution. The interrupt makes
                // its next sleep throw and end the loop. The list is then redrawn to show the
                // selected entry.
                case 3:
                    mSendThread.interrupt();
                    if (mAdapterRight != null) {
                        mAdapterRight.notifyDataSetChanged();
                    }
                    break;
                // Serial only: asks for the resolution list with a four-byte W5Data frame. The
                // reply comes back through doInBackground(byte[]) because this activity is passed
                // as the worker. A failed send re-arms the request.
                case 5:
                    if (!ETGlobal.isHttp) {
                        W5Data mW5Data = new W5Data(new byte[4]);
                        mW5Data.SetControlHead((byte) 0xD2);
                        mW5Data.SetPix((byte) 0xFF);
                        mW5Data.SetControlCheckSum();
                        try {
                            mSysSetModel.send(TAG, mW5Data, UcamActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // not sent: the polling thread asks again
                            mEnableDips = true;
                        }
                    }
                    break;
                // The request failed, so mEnableDips is re-armed and SendThread asks again on its
                // next pass.
                case ModelWorker.MODELWORKER_ERROR:
                    System.out.println("mSave.edit().putString:::::::::::::::");
                    mSave.edit().putString("ip", "");
                    mEnableDips = true;
                    break;
                // Opens the left settings panel. The left panel moves to 0, the middle moves right
                // by a third, and the right panel goes to minus two thirds, off screen. The
                // adapter is built only once, and the reset footer is added only if it is missing.
                case 11:
                    if (mAdapterLeft == null) {
                        mAdapterLeft = new AdapterListLeft(UcamActivity.this,
                                ETGlobal.mTg, mSyshttpModel, ETGlobal.items);
                        mListViewLeft.setAdapter(mAdapterLeft);
                    }
                    setLeftMenuFootView();
                    mLayoutRightParams.leftMargin = -ETGlobal.W / 3 - ETGlobal.W / 3;
                    mLayoutRight.setLayoutParams(mLayoutRightParams);

                    mLayoutMidParams.leftMargin = ETGlobal.W / 3;
                    mLayoutMid.setLayoutParams(mLayoutMidParams);

                    mLayoutLeftParams.leftMargin = 0;
                    mLayoutLeft.setLayoutParams(mLayoutLeftParams);
                    break;
                // A reply arrived, so the list request is re-armed. The payload is only logged.
                case ModelWorker.MODELWORKER_RIGHT:
                    mEnableDips = true;
                    byte[] data = msg.getData().getByteArray("data");
                    if (data != null) {
                        Log.v(TAG, data.toString() + ":::::::::::重启");
                    }
                    break;
                // Shows the resolution OK button again; changeResolution hides it while a change
                // is being sent.
                case 100:
                    findViewById(R.id.text_dip_ok).setVisibility(View.VISIBLE);
                    break;
                // Sent by the auto-focus thread after it unchecks the focus item, so that the left
                // list redraws on the UI thread.
                case 1000:
                    if (mAdapterLeft != null) {
                        mAdapterLeft.notifyDataSetChanged();
                    }
                    break;
                // Zoom indicator update from roomIn and roomOut. arg1 carries the maximum and arg2
                // the value just sent.
                case 1100:
                    if (msg != null) {
                        mRoomLevelIndicate.init(msg.arg1, msg.arg2);
                    }
                    break;
                // Each message counts as one frame and is not sent anywhere else in this class. A
                // gap of d ms gives 1000/d frames per second, averaged with the previous figure.
                // For example, n = 25 and d = 50 give (25 + 20) / 2 = 22 with integer division.
                // The first message only records the time. The label shows the figure only while
                // the double tap has selected it.
                case 10000:// 帧率统计
                    if (lastTime == 0) {
                        lastTime = System.currentTimeMillis();
                        break;
                    }
                    int d = (int) (System.currentTimeMillis() - lastTime);
                    lastTime = System.currentTimeMillis();
                    if (d > 0) {
                        if (n == 0) {
                            n = 1000 / d;
                        } else {
                            n = (n + 1000 / d) / 2;
                        }
                        if (tv.isSelected()) {
                            tv.setText(String.valueOf(n));
                        } else {
                            tv.setText("");
                        }
                    }
                    break;
                // Same show-or-hide toggle as a tap on the middle layout. This class does not send
                // this message itself.
                case 11000:
                    if (mIsHide) {
                        mIsHide = false;
                        setViewsState(View.VISIBLE);
                    } else {
                        mIsHide = true;
                        setViewsState(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. findView supplies the panels that init sizes. init, through
        // addBottomMenu, creates mRoomLevelIndicate, which initZoom needs. initWifiStateAndBat
        // then adds its top bar to the middle panel.
        super.onCreate(savedInstanceState);
        ETWindow.FullWindow(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_main);
        findView();
        setListener();
        init();
        initHttp();
        initZoom();
        initWifiStateAndBat();
    }

    /**
     * Builds a top bar whose weight-1 spacer pushes the battery and Wi-Fi icons to the right edge.
     * Each icon is 80 x 42 px with a 30 px left margin. The periodic checks then start. The
     * battery icon stays invisible until checkBat gets its first result.
     */
    private void initWifiStateAndBat() {
        LinearLayout topbar = new LinearLayout(this);
        wifiState = new TextView(this);
        bat = new TextView(this);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topbar.setPadding(20, 20, 20, 20);
        View v = new View(this);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        vp.weight = 1;
        topbar.addView(v, vp);

        LinearLayout.LayoutParams wifip = new LinearLayout.LayoutParams(80, 42);
        wifip.leftMargin = 30;
        wifiState = new TextView(this);
        bat = new TextView(this);
        topbar.addView(bat, wifip);
        topbar.addView(wifiState, wifip);
        wifiState.setBackgroundResource(R.drawable.wifi_signal_4);
        bat.setBackgroundResource(R.drawable.bat_err);
        bat.setVisibility(View.INVISIBLE);
        // 用的relativeLayout，内部布局还是用的linerLayout

        mLayoutMid.addView(topbar, p);

        checkState();
    }

    private void checkState() {
        // Integer.MAX_VALUE ms is about 24.8 days, so in practice the timer ticks every 5 seconds
        // until onDestroy cancels it. The lines after start() run one check at once.
        mCountDownTimer = new CountDownTimer(Integer.MAX_VALUE, 5000) {

            @Override
            public void onTick(long millisUntilFinished) {
                checkWifi();
                // An AsyncTask can be executed only once, so each tick creates a new BatTask. If
                // execute throws, the reference is cleared so that onDestroy does not cancel a
                // dead task.
                try {
                    mBatTask = new BatTask();
                    mBatTask.execute("");
                } catch (Exception e) {
                    e.printStackTrace();
                    mBatTask = null;
                }

            }

            @Override
            public void onFinish() {

            }
        };
        mCountDownTimer.start();
        checkWifi();
        mBatTask = new BatTask();
        mBatTask.execute("");

    }

    /**
     * Maps the RSSI in dBm to five icons. -100 or lower gives 0, up to -80 gives 1, up to -70
     * gives 2, up to -50 gives 3, and anything higher gives 4. For example, -75 shows signal_2 and
     * -40 shows signal_4.
     */
    private void checkWifi() {
        ETWifiMg mETWifiMg = new ETWifiMg(this);
        int ss = mETWifiMg.getRssi();
        if (-100 >= ss) {
            wifiState.setBackgroundResource(R.drawable.wifi_signal_0);
        } else if (-80 >= ss) {
            wifiState.setBackgroundResource(R.drawable.wifi_signal_1);
        } else if (-70 >= ss) {
            wifiState.setBackgroundResource(R.drawable.wifi_signal_2);
        } else if (-50 >= ss) {
            wifiState.setBackgroundResource(R.drawable.wifi_signal_3);
        } else {
            wifiState.setBackgroundResource(R.drawable.wifi_signal_4);
        }
    }

    BatTask mBatTask;
    int countBatt2, countBatt1;

    /**
     * Maps the battery reply to an icon. countBatt1 and countBatt2 count consecutive 5% and 20%
     * readings, and the warning appears only while the count is 1, that is on the second reading
     * in a row. Other levels reset both counts. Unrecognised replies, null included, raise
     * countCheck, and the icon is hidden on the fourth one in a row: counts 0, 1 and 2 are raised,
     * and at 3 the icon hides.
     */
    private void checkBat(String state) {
        // 0代表冲电电池
        // 1代表电池为5%
        // 2代表电池为20%
        // 3代表电池为50%
        // 4代表电池为全满
        if ("-1".equals(state)) {
            countCheck = 0;
            bat.setBackgroundResource(R.drawable.bat_err);
            bat.setVisibility(View.VISIBLE);
            countBatt1 = 0;
            countBatt2 = 0;
        } else if ("0".equals(state)) {
            countCheck = 0;
            bat.setBackgroundResource(R.drawable.bat_cong_dian);
            bat.setVisibility(View.VISIBLE);
            countBatt1 = 0;
            countBatt2 = 0;
        } else if ("1".equals(state)) {
            countCheck = 0;
            countBatt2 = 0;
            bat.setBackgroundResource(R.drawable.bat_5);
            bat.setVisibility(View.VISIBLE);
            if (countBatt1 == 1) {
                MAlertDialog.makeText(this, getString(R.string.batt_hint1),
                        getString(R.string.i_know));
            }
            countBatt1++;
        } else if ("2".equals(state)) {
            countCheck = 0;
            countBatt1 = 0;
            bat.setBackgroundResource(R.drawable.bat_20);
            bat.setVisibility(View.VISIBLE);
            if (countBatt2 == 1) {
                MAlertDialog.makeText(this, getString(R.string.batt_hint2),
                        getString(R.string.i_know));
            }
            countBatt2++;
        } else if ("3".equals(state)) {
            countBatt1 = 0;
            countBatt2 = 0;
            countCheck = 0;
            bat.setBackgroundResource(R.drawable.bat_50);
            bat.setVisibility(View.VISIBLE);
        } else if ("4".equals(state)) {
            countBatt1 = 0;
            countBatt2 = 0;
            countCheck = 0;
            bat.setBackgroundResource(R.drawable.bat_100);
            bat.setVisibility(View.VISIBLE);

        } else {
            if (countCheck > 2) {

                countBatt1 = 0;
                countBatt2 = 0;
                bat.setVisibility(View.INVISIBLE);
            } else {
                countCheck++;
            }

        }

    }

    int countCheck;

    /**
     * Runs the UDP battery query off the UI thread and passes the reply to checkBat on the UI
     * thread in onPostExecute.
     */
    class BatTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            UDPClient udp = new UDPClient(null);
            return udp.batt();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            checkBat(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    CountDownTimer mCountDownTimer;
    private MediaPlayer mediaPlayer;
    
    private void initPlay() {
    	Vitamio.isInitialized(this);
    	mediaPlayer = new MediaPlayer(this,false);
        mediaPlayer.reset();
        
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
        
        Uri uri = Uri.parse("rtsp://10.10.1.1:8197");
		try {
			HashMap<String,String> options= new HashMap<String, String>();
	        options.put("rtsp_transport", "tcp");
	        options.put("analyzeduration", "1000000");
			mediaPlayer.setDataSource(getApplicationContext(),uri,options);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer preparedPlayer) {
				    mediaPlayer.start();
				}
			});
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Looks up the three panels. setLeftMenuFootView runs before any adapter is set on the left
     * list, because older Android versions accept footers only before setAdapter.
     */
    void findView() {
        mLayoutLeft = (RelativeLayout) findViewById(R.id.layout_left);
        mListViewLeft = (ListView) mLayoutLeft.findViewById(R.id.list_set);
        setLeftMenuFootView();
        mLayoutMid = (RelativeLayout) findViewById(R.id.layout_mid);
        mLayoutRight = (RelativeLayout) findViewById(R.id.layout_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    int count = 0;
    private String json = "";
    /**
     * A failed HTTP request re-enables the rotate buttons without changing the stored rotation, so
     * the next press starts from the old value.
     */
    @Override
    public void onFail() {
        super.onFail();
        clearBtnState(false);
    }

    List<String> menukeys = new ArrayList<String>();
    List<String> keys = new ArrayList<String>();

    @Override
    public void onSuccess(String url, Bundle b) {
        super.onSuccess(url, b);
        if (ETGlobal.mHost.equals(url)) {// 提交数据成功后返回
            findViewById(R.id.text_dip_ok).setVisibility(View.VISIBLE);  
            clearBtnState(true);
        } else if (Protocol.getCameraParamUrl().equals(url)) {// 获取相机参数
            json = b.getString("data");
            List<RightDip> listRight = Protocol.exW5PhotoSettingV2(json);
            
            // The list is refilled in place rather than replaced, so the right adapter keeps
            // pointing at the same list object.
            if(ETGlobal.mDips != null) {
            	ETGlobal.mDips.clear();
            } else {
            	ETGlobal.mDips = new ArrayList<RightDip>();
            }
            
            if(listRight != null) {
            	ETGlobal.mDips.addAll(listRight);
            }
            
            
            List<LeftSetting> list = Protocol.parsetoLeftSetting(this, json);
            ETGlobal.items.clear();
            for (String key : menukeys) {
                LeftSetting item = getLeftSettingItem(list, key);
                if (null != item) {
                    ETGlobal.items.add(item);
                }
            }
            System.out.println("parsetoLeftSetting");
            // mDip takes the current resolution from ETGlobal.mDip. indexOf then copies that
            // entry's size into ETGlobal and marks it, falling back to the first entry if the name
            // is not found.
            mDip = ETGlobal.mDip;
            indexOf(mDip);
            mSetting.clear();
            for (String key : keys) {
                LeftSetting item = getLeftSettingItem(list, key);
                if (null != item) {
                    mSetting.add(item);
                }
            }
            // "Focus (absolute)=" appears in both keys and menukeys, so the same parsed object
            // sits in mSetting and ETGlobal.items. Its check box is set here from the auto-focus
            // value, where a value above 0 means on, and the change shows in the left list as
            // well.
            LeftSetting foucsAuto = getLeftSettingItem(mSetting, "Focus, Auto=");
            LeftSetting foucs = getLeftSettingItem(mSetting, "Focus (absolute)=");
            if (foucs != null && foucsAuto != null) {
                foucs.mIsChecked = foucsAuto.mCurrentValue > 0;
                foucs.mIsHide = false;
            }
            initZoom();

            // The temperature item comes from the left list and its auto switch from mSetting. The
            // check box is on when the auto value is above 0.
            LeftSetting balance = getLeftSettingItem(ETGlobal.items,
                    "White Balance Temperature=");
            LeftSetting autobalance = getLeftSettingItem(mSetting,
                    "White Balance Temperature, Auto=");
            if (balance != null && autobalance != null) {
                balance.mIsChecked = autobalance.mCurrentValue <= 0 ? false
                        : true;
                balance.mIsHide = false;
            }
            // Now that the supported settings are known, recomputes which bottom buttons stay
            // hidden.
            refreshBottomMenu();
        }

    }

    /**
     * Reads the raw resource input_1 in one read sized by available() and decodes it as UTF-8. On
     * any exception it returns what it had so far, which is the empty string if the failure came
     * before decoding.
     */
    public String readFileSdcardFile(String fileName) {
        String res = "";
        try {

            InputStream in = getResources().openRawResource(R.raw.input_1);

            int length = in.available();

            byte[] buffer = new byte[length];

            in.read(buffer);

            res = EncodingUtils.getString(buffer, "UTF-8");

            in.close();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return res;

    }

    /**
     * When ETVersion shows the zoom indicator, sets the zoom maximum from mDip. Empty, 640x480,
     * 800x600 and 1024x768 allow 3 steps, 1280x720 and 1280x960 allow 2, and anything else allows
     * 0. Otherwise the stored maximum is kept. The indicator is redrawn in both cases, and without
     * a zoom item nothing happens.
     */
    public void initZoom() {
        LeftSetting item = getLeftSettingItem(mSetting, "Zoom, Absolute=");
        if (item != null) {
            if (ETVersion.getZoomIndicationVisible()) {
                if (mDip.isEmpty() || "640x480".equals(mDip) || "800x600".equals(mDip)
                        || "1024x768".equals(mDip)) {
                    item.mMaxValue = 3;
                } else if ("1280x720".equals(mDip)
                        || "1280x960".equals(mDip)) {
                    item.mMaxValue = 2;
                } else {
                    item.mMaxValue = 0;
                }
            }
            mRoomLevelIndicate.init(item.mMaxValue, item.mCurrentValue);
        }
    }

    /**
     * Linear search that returns the first item whose mKey equals key. It returns null for a null
     * list or when nothing matches, and key itself must not be null. Callers get the shared
     * object, so a change made through one list shows in every list that holds it.
     */
    public LeftSetting getLeftSettingItem(List<LeftSetting> list, String key) {
        LeftSetting settingItem = null;
        if (list != null) {
            for (LeftSetting item : list) {
                if (key.equals(item.mKey)) {
                    settingItem = item;
                    break;
                }
            }
        }
        return settingItem;
    }

    @Override
    void init() {
        setBroadcastReceiver();
        mSave = this.getSharedPreferences("UCamInfo", MODE_PRIVATE);
        // keys chooses which parsed settings go into mSetting for the bottom menu. menukeys
        // further down chooses which go into the left list, and in what order.
        keys.add("Focus, Auto=");
        keys.add("Zoom, Absolute=");
        keys.add("Exposure, Auto=");
        keys.add("Exposure (Absolute)=");
        keys.add("Focus (absolute)=");
        keys.add("White Balance Temperature, Auto=");
        keys.add("Rotate=");
        mSetting.add(new LeftSetting("10094860", getResources().getString(
                R.string.str_setting_auto_focus), "Focus, Auto=", 0, 1, 1, 1, 1,
                true, false));
        mSetting.add(new LeftSetting("10094861", getResources().getString(
                R.string.str_setting_zoom), "Zoom, Absolute=", 0, 6, 0, 1, 1,
                true, false));
        mSetting.add(new LeftSetting("10094849", getResources().getString(
                R.string.str_setting_auto_exposure), "Exposure, Auto=", 0, 2,
                3, 3, 1, true, false));
        mSetting.add(new LeftSetting("10094850", getResources().getString(
                R.string.str_setting_exposure), "Exposure (Absolute)=", 40,
                2500, 1, 1, 40, true, false));

        menukeys.add("Brightness=");
        menukeys.add("Contrast=");
        menukeys.add("Focus (absolute)=");
        menukeys.add("Saturation=");
        menukeys.add("White Balance Temperature=");
        menukeys.add("Backlight Compensation=");
        menukeys.add("Power Line Frequency=");
        try {
            mSysSetModel = (SysSetModel) DomainModel.getInstance()
                    .getServiceModel(DomainModel.MODEL_SYSTEM);
            mSysSetModel.register(TAG, handler);
        } catch (Exception e) {
        	System.out.println("e::::::::::"+e.getMessage());
            e.printStackTrace();
        }
        mLayoutLeftParams = (LayoutParams) mLayoutLeft.getLayoutParams();
        mLayoutLeftParams.width = ETGlobal.W / 3;
        mLayoutLeftParams.height = ETGlobal.H;
        mLayoutLeftParams.leftMargin = -ETGlobal.W / 3;
        mLayoutLeft.setLayoutParams(mLayoutLeftParams);

        mLayoutMidParams = (LayoutParams) mLayoutMid.getLayoutParams();
        mLayoutMidParams.width = ETGlobal.W;
        mLayoutMidParams.height = ETGlobal.H;
        mLayoutMidParams.leftMargin = 0;
        mLayoutMid.setLayoutParams(mLayoutMidParams);

        mLayoutRightParams = (LayoutParams) mLayoutRight.getLayoutParams();
        mLayoutRightParams.width = ETGlobal.W / 3;
        mLayoutRightParams.height = ETGlobal.H;
        mLayoutRightParams.leftMargin = mLayoutMidParams.width + ETGlobal.W / 3;
        mLayoutRight.setLayoutParams(mLayoutRightParams);

        TextView backButton = (TextView) mLayoutRight
                .findViewById(R.id.text_dip_back);
        // The bottom buttons use the same size. With W = 1280 it is (1280 - 80) / 10 = 120 by
        // (1280 - 80) / 12 = 100 px.
        backButton.getLayoutParams().width = (ETGlobal.W - 80) / 10;
        backButton.getLayoutParams().height = (ETGlobal.W - 80) / 12;
        backButton.setBackgroundResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        ETButton.setButtonFocusChanged(backButton);

        TextView okButton = (TextView) mLayoutRight
                .findViewById(R.id.text_dip_ok);
        okButton.getLayoutParams().width = (ETGlobal.W - 80) / 10;
        okButton.getLayoutParams().height = (ETGlobal.W - 80) / 12;
        okButton.setBackgroundResource(R.drawable.ic_ok);
        okButton.setOnClickListener(this);
        ETButton.setButtonFocusChanged(okButton);

        mListViewRight = (ListView) mLayoutRight.findViewById(R.id.list_dip);

        mLayoutMid.setOnClickListener(this);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                ETGlobal.W, ETGlobal.H);
        // The video view gets handler and fills the middle panel behind the controls added after
        // it.
        mVideoView = new ETVideoView(this, handler);
        mLayoutMid.addView(mVideoView, videoParams);

        RelativeLayout.LayoutParams tvp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvp.width = ETGlobal.W / 8;
        tvp.height = ETGlobal.W / 8;
        // Frame-rate label, a square W/8 on each side, placed at the middle panel's top left.
        tv = new TextView(this);
        tv.setTextColor(Color.GREEN);
        tv.setGravity(Gravity.CENTER);
        mLayoutMid.addView(tv, tvp);
        // 连续点击切换帧率显示
        tv.setOnClickListener(new OnClickListener() {

            // Two taps less than 800 ms apart toggle the label's selected state, which message
            // 10000 reads to show or blank the rate. A tap after a longer gap only resets the
            // count, so the tap after it starts a new pair.
            @Override
            public void onClick(View v) {
                if (last == 0) {
                    count += 1;
                    last = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - last < 800) {
                        count += 1;
                        last = System.currentTimeMillis();

                    } else {
                        last = 0;
                        count = 0;
                    }

                }
                if (count > 1) {
                    last = 0;
                    count = 0;
                    tv.setSelected(tv.isSelected() ? false : true);
                }
            }
        });
        // addBottomMenu creates mViews and mRoomLevelIndicate, which setViewsState needs on the
        // next line.
        addBottomMenu();
        setViewsState(View.VISIBLE);
        // Allows up to 10 streams on the system stream. load works asynchronously, so a photo
        // taken before it finishes may play no sound.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        mMusic = mSoundPool.load(this, R.raw.photo, 1);
        // Starts the 100 ms photo debounce from the moment of creation.
        mLastTime = System.currentTimeMillis();
    }

    /**
     * Marks buttons as hidden for settings the camera did not report. Position 4 is auto focus,
     * 11-12 zoom, 13-15 exposure and 1-3 rotation. For focus and rotation, the buttons are hidden
     * even when the setting is present if ETVersion.sOEM is OEM.Optex. Visibility is then applied
     * again.
     */
    public void refreshBottomMenu() {
        LeftSetting Auto = getLeftSettingItem(mSetting, "Focus, Auto=");
        LeftSetting zoom = getLeftSettingItem(mSetting, "Zoom, Absolute=");
        LeftSetting Exposure = getLeftSettingItem(mSetting, "Exposure, Auto=");
        LeftSetting Rotate = getLeftSettingItem(mSetting, "Rotate=");
        // Auto focus
        if (Auto == null) {
            setMarkVId(true, 4);
        } else {
            setMarkVId(ETVersion.sOEM == OEM.Optex ? true : false, 4);
        }

        if (zoom == null) {
            setMarkVId(true, 11);
            setMarkVId(true, 12);
        } else {
            setMarkVId(false, 11);
            setMarkVId(false, 12);
        }

        if (Exposure == null) {
            setMarkVId(true, 13);
            setMarkVId(true, 14);
            setMarkVId(true, 15);
        } else {
            setMarkVId(false, 13);
            setMarkVId(false, 14);
            setMarkVId(false, 15);
        }
        if (Rotate == null) {
            setMarkVId(true, 1);
            setMarkVId(true, 2);
            setMarkVId(true, 3);
        } else {
            setMarkVId(ETVersion.sOEM == OEM.Optex ? true : false, 1);
            setMarkVId(ETVersion.sOEM == OEM.Optex ? true : false, 2);
            setMarkVId(ETVersion.sOEM == OEM.Optex ? true : false, 3);
            ((TextView) mViews.get(3)).setText("180°");
        }
        setViewsState(View.VISIBLE);
    }

    /**
     * Adds or removes the id of the button at this position, never storing it twice.
     * Integer.valueOf makes remove drop that value; remove(int) would instead remove by index.
     */
    public void setMarkVId(boolean add, int position) {
        if (add) {
            if (!mListMarkVGoneViewsId.contains(mViews.get(position).getId())) {
                mListMarkVGoneViewsId.add(mViews.get(position).getId());
            }
        } else {
            if (mListMarkVGoneViewsId.contains(mViews.get(position).getId())) {
                mListMarkVGoneViewsId.remove(Integer.valueOf(mViews.get(position).getId()));
            }
        }

    }

    @SuppressLint("ResourceAsColor")
    public void addBottomMenu() {
        RelativeLayout.LayoutParams scrollP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mListMarkVGoneViewsId = new ArrayList<Integer>();

        scrollP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View footer = LayoutInflater.from(this).inflate(R.layout.bottom_menu1,
                null);
        mBottomMenu = (LinearLayout) footer.findViewById(R.id.b1_ll);
        mBottomMenu2 = (LinearLayout) footer.findViewById(R.id.b2_ll);
        mBottomMenu2.setVisibility(View.GONE);
        up = footer.findViewById(R.id.up);
        up.setOnClickListener(this);
        up.setVisibility(View.GONE);
        up.getLayoutParams().height = (ETGlobal.W - 80) / 16;
        up.getLayoutParams().width = (ETGlobal.W - 80) / 10;

        mLayoutMid.addView(footer, scrollP);

        for (int i = 0; i < 16; i++) {

            TextView item = new TextView(this);
            item.setId(i + 1);
            item.setTag(i + 1);
            // Each button is (W - 80)/10 by (W - 80)/12 with a 20 px gap, except where a branch
            // below clears the margin.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    (ETGlobal.W - 80) / 10, (ETGlobal.W - 80) / 12);

            if (i > 0) {
                itemParams.leftMargin = 20;
            }
            item.setOnClickListener(this);
            ETButton.setButtonFocusChanged(item);
            if (i == 0) {
                RelativeLayout.LayoutParams back = new RelativeLayout.LayoutParams(
                        (ETGlobal.W - 80) / 10, (ETGlobal.W - 80) / 12);
                back.leftMargin = ((ETGlobal.W - 80) / 10 + 8) * i + 8;
                back.topMargin = ETGlobal.H - (ETGlobal.W - 80) / 12 - 10;
                item.setBackgroundResource(R.drawable.ic_back);
                mBottomMenu.addView(item, itemParams);
                View v = new View(this);
                LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0,
                        (ETGlobal.W - 80) / 12);
                vp.weight = 1;
                mBottomMenu.addView(v, vp);
            } else if (i == 1) {
                mListMarkVGoneViewsId.add(item.getId());
                item.setBackgroundResource(R.drawable.icon_rotate);
                item.setText("");
                mBottomMenu.addView(item, itemParams);
            } else if (i == 2) {
                mListMarkVGoneViewsId.add(item.getId());
                itemParams.leftMargin = 0;

                item.setBackgroundResource(R.drawable.icon_image);
                item.setText("");
                mBottomMenu.addView(item, itemParams);
            } else if (i == 3) {
                mListMarkVGoneViewsId.add(item.getId());
                item.setBackgroundResource(R.drawable.icon_rotate_change);
                mBottomMenu.addView(item, itemParams);
                item.setText("180°");
                item.setGravity(Gravity.CENTER);
                item.setTextColor(Color.parseColor("#ffffff"));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            // The auto-focus button stays hidden when ETVersion reports it as View.GONE.
            if (i == 4) {
                if (View.GONE == ETVersion.getAutoFocusVisible()) {
                    mListMarkVGoneViewsId.add(item.getId());
                }

                item.setBackgroundResource(R.drawable.ic_pic_reset);
                mBottomMenu.addView(item, itemParams);
            }
            if (i == 5) {
                item.setBackgroundResource(R.drawable.ic_photo);
                mBottomMenu.addView(item, itemParams);
            }
            if (i == 6) {
                item.setBackgroundResource(R.drawable.ic_recv);
                mBottomMenu.addView(item, itemParams);
            }
            if (i == 7) {
                item.setBackgroundResource(R.drawable.ic_show);
                mBottomMenu.addView(item, itemParams);
            }
            // Arrow that shows or hides the second row. It is wrap-content sized with 20 px on
            // both sides.
            if (i == 8) {
                itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                itemParams.leftMargin = 20;
                itemParams.rightMargin = 20;
                item.setBackgroundResource(R.drawable.icon_arrow_up);
                mBottomMenu.addView(item, itemParams);
            }
            // Left arrow on the middle panel itself. Its top margin is H/2 - (W - 80)/48, about
            // half a button height above the centre line, so it sits near the middle of the left
            // edge.
            if (i == 9) {
                RelativeLayout.LayoutParams leftArrowParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (ETVersion.getArrowLeftResourceId() == -1) {
                    mListMarkVGoneViewsId.add(item.getId());
                } else {
                    item.setBackgroundResource(ETVersion
                            .getArrowLeftResourceId());
                    leftArrowParams.width = LayoutParams.WRAP_CONTENT;
                    leftArrowParams.height = LayoutParams.WRAP_CONTENT;
                    leftArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                item.setBackgroundResource(R.drawable.ic_arrow_left);
                leftArrowParams.leftMargin = 0;
                leftArrowParams.topMargin = ETGlobal.H / 2 - (ETGlobal.W - 80)
                        / 48;
                mLayoutMid.addView(item, leftArrowParams);
            }
            // Right arrow aligned to the middle panel's right edge and centred vertically. Without
            // an ETVersion resource it is marked as hidden.
            if (i == 10) {
                RelativeLayout.LayoutParams rightArrowParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                if (ETVersion.getArrowRightResourceId() == -1) {
                    mListMarkVGoneViewsId.add(item.getId());
                } else {
                    rightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    item.setBackgroundResource(ETVersion
                            .getArrowRightResourceId());
                }
                mLayoutMid.addView(item, rightArrowParams);
            }
            // A weight-1 spacer comes first, so the second row's buttons sit at the right like the
            // main row's.
            if (i == 11) {
                View v = new View(this);
                LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0,
                        (ETGlobal.W - 80) / 12);
                vp.weight = 1;
                mBottomMenu2.addView(v, vp);

                if (ETVersion.getZoomOutVisible() == View.GONE) {
                    mListMarkVGoneViewsId.add(item.getId());
                }
                item.setBackgroundResource(R.drawable.ic_pic_sub);
                mBottomMenu2.addView(item, itemParams);
            }
            // The zoom indicator follows the plus button in the second row and is updated through
            // message 1100.
            if (i == 12) {
                if (ETVersion.getZoomInVisible() == View.GONE) {
                    mListMarkVGoneViewsId.add(item.getId());
                }
                item.setBackgroundResource(R.drawable.ic_pic_add);
                itemParams.leftMargin = 0;
                mBottomMenu2.addView(item, itemParams);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mRoomLevelIndicate = new RoomLevelIndicate(this);
                mBottomMenu2.addView(mRoomLevelIndicate, p);
            }
            // The exposure minus and plus buttons start disabled. exposureAuto enables them when
            // it switches the value from 3 to 1.
            if (i == 13) {
                if (ETVersion.getExposureSubResourceId() == -1) {
                    mListMarkVGoneViewsId.add(item.getId());
                } else {
                    item.setBackgroundResource(ETVersion
                            .getExposureSubResourceId());
                }
                mBottomMenu2.addView(item, itemParams);
                item.setEnabled(false);
            }
            if (i == 14) {
                if (ETVersion.getExposureAutoResourceId(true) == -1) {
                    mListMarkVGoneViewsId.add(item.getId());
                } else {
                    item.setBackgroundResource(ETVersion
                            .getExposureAutoResourceId(false));
                }
                itemParams.leftMargin = 0;
                mBottomMenu2.addView(item, itemParams);
            }
            if (i == 15) {
                if (ETVersion.getExposureAddResourceId() == -1) {
                    mListMarkVGoneViewsId.add(item.getId());
                } else {
                    item.setBackgroundResource(ETVersion
                            .getExposureAddResourceId());
                }
                itemParams.leftMargin = 0;
                mBottomMenu2.addView(item, itemParams);
                item.setEnabled(false);

                LinearLayout.LayoutParams hideParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                hideParams.leftMargin = 20;
                hideParams.rightMargin = 20;

                // An invisible copy of the toggle arrow ends the second row. It takes the same
                // space as the arrow in the main row, so the two rows line up.
                TextView hiddenView = new TextView(this);
                hiddenView.setBackgroundResource(R.drawable.icon_arrow_up);
                hiddenView.setVisibility(View.INVISIBLE);
                mBottomMenu2.addView(hiddenView, hideParams);
            }

            mViews.add(item);
        }
    }

    /**
     * The reset button in the left layout routes to reset() through onClick.
     */
    void setListener() {
        Button btnReset = (Button) mLayoutLeft.findViewById(R.id.setting_reset);
        btnReset.setOnClickListener(this);
    }

    private void takePhoto() {
        LeftSetting Auto = getLeftSettingItem(mSetting, "Focus, Auto=");
        new Thread(new Runnable() {

            @Override
            public void run() {
                byte[] readBuffer = new byte[1500];
                Locale local = Locale.getDefault();
                String cmd = String.format(local, Auto.mKey + "%04d",
                        Auto.mCurrentValue);
                byte[] cmdBytes2 = new byte[cmd.length() + 2];
                cmdBytes2[0] = (byte) 0xD3;
                int value = 0xff;
                for (int i = 0; i < cmd.length(); i++) {
                    cmdBytes2[i + 1] = cmd.getBytes()[i];
                    value -= cmdBytes2[i + 1];
                }
                cmdBytes2[cmdBytes2.length - 1] = (byte) (value);
                for (int j = 5; j > 0; j--) {
                    try {
                        ETGlobal.mTg.write(cmdBytes2,
                                cmdBytes2.length);
                        Arrays.fill(readBuffer, (byte) 0);
                        ETGlobal.mTg.read(readBuffer, readBuffer.length);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(8000);
                } catch (InterruptedException e1) {
                    return;
                }
                local = Locale.getDefault();
                String cmd2 = String
                        .format(local, Auto.mKey + "%04d", 0);
                byte[] cmdBytes3 = new byte[cmd2.length() + 2];
                cmdBytes3[0] = (byte) 0xD3;
                value = 0xff;
                for (int i = 0; i < cmd2.length(); i++) {
                    cmdBytes3[i + 1] = cmd2.getBytes()[i];
                    value = (byte) (value - cmdBytes3[i + 1]);
                }
                cmdBytes3[cmdBytes3.length - 1] = (byte) (value);
                for (int j = 5; j > 0; j--) {
                    try {
                        ETGlobal.mTg.write(cmdBytes3,
                                cmdBytes3.length);
                        Arrays.fill(readBuffer, (byte) 0);
                        ETGlobal.mTg.read(readBuffer, readBuffer.length);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }).start();
    }

    /**
     * Over HTTP, turns white-balance auto on ("1") for the reported auto item. Nothing is sent
     * when the camera did not report that item.
     */
    public void changeToAutoBalance() {
        LeftSetting Auto = getLeftSettingItem(mSetting,
                "White Balance Temperature, Auto=");
        if (Auto != null) {
            sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(Auto.id, "1",
                    "1"));
        }
    }

    /**
     * Turns white-balance auto off ("0"). Like the method above, it does nothing without the
     * reported auto item.
     */
    public void changeToNoAutoBalance() {
        LeftSetting Auto = getLeftSettingItem(mSetting,
                "White Balance Temperature, Auto=");
        if (Auto != null) {
            sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(Auto.id, "1",
                    "0"));
        }
    }

    /**
     * Sends auto focus off only when both the auto switch in mSetting and the focus item in the
     * left list exist.
     */
    public void changeToNoAutoFouce() {
        LeftSetting Auto = getLeftSettingItem(mSetting, "Focus, Auto=");
        LeftSetting foucs = getLeftSettingItem(ETGlobal.items,
                "Focus (absolute)=");

        if (foucs != null && Auto != null) {
            sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(Auto.id, "1",
                    "0"));
        }
    }

    /**
     * Sends auto focus on under the same two conditions as changeToNoAutoFouce.
     */
    public void changeToAutoFouce() {
        LeftSetting Auto = getLeftSettingItem(mSetting, "Focus, Auto=");
        LeftSetting foucs = getLeftSettingItem(ETGlobal.items,
                "Focus (absolute)=");
 
        if (foucs != null && Auto != null) {
            sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(Auto.id, "1",
                    "1"));
        }
    }

    /**
     * Static, so a single auto-focus cycle runs at a time, even across instances of this activity.
     */
    static boolean isAutoFouceing = false;

    /**
     * Over HTTP it runs a one-shot cycle: switch auto focus on, wait 10 s at 1920x1080 or
     * 2592x1944 and 5 s otherwise, then switch it off and uncheck the focus item. A press during a
     * cycle is ignored. Over serial it sends the auto-focus key with its current value once.
     */
    private void autoFouce() {
        System.out.println("mDip:::::::" + mDip);
        LeftSetting Auto = getLeftSettingItem(mSetting, "Focus, Auto=");

        if (Auto != null) {
        	
            if (ETGlobal.isHttp) {
                System.out.println("isAutoFouceing" + isAutoFouceing);
                if (!isAutoFouceing) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            isAutoFouceing = true;
                            sendCmd(ETGlobal.mHost,
                                    Protocol.getCameraSettingParam(Auto.id, "1",
                                            "1"));

                            
                            System.out.println("sendCmd" + Auto.id);
                            try {
                                if ("1920x1080".equals(mDip)
                                        || "2592x1944".equals(mDip)) {
                                    Thread.sleep(10000);
                                } else {
                                    Thread.sleep(5000);
                                }
                                
                                LeftSetting foucs = getLeftSettingItem(ETGlobal.items,
                                        "Focus (absolute)=");
                                if (foucs != null) {
                                    isAutoFouce = false;
                                    // The switch back to manual is sent only if the focus item
                                    // exists. Message 1000 then redraws the left list on the UI
                                    // thread.
                                    sendCmd(ETGlobal.mHost,
                                            Protocol.getCameraSettingParam(
                                                    Auto.id, "1", "0"));
                                    foucs.mIsChecked = false;
                                    handler.sendEmptyMessage(1000);
                                }

                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            isAutoFouceing = false;
                        }

                    }).start();
                }

            } else {

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        byte[] readBuffer = new byte[1500];
                        Locale local = Locale.getDefault();
                        String cmd = String.format(local, Auto.mKey + "%04d",
                                Auto.mCurrentValue);
                        byte[] cmdBytes2 = new byte[cmd.length() + 2];
                        cmdBytes2[0] = (byte) 0xD3;
                        int value = 0xff;
                        for (int i = 0; i < cmd.length(); i++) {
                            cmdBytes2[i + 1] = cmd.getBytes()[i];
                            value -= cmdBytes2[i + 1];
                        }
                        cmdBytes2[cmdBytes2.length - 1] = (byte) value;
                        try {
                            ETGlobal.mTg.write(cmdBytes2,
                                    cmdBytes2.length);
                            Arrays.fill(readBuffer, (byte) 0);
                            ETGlobal.mTg.read(readBuffer, readBuffer.length);
                            if (ETGlobal.sIsDebug) {
                                Log.v("read2", cmd);
                                Log.v("read", Arrays.toString(readBuffer));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).start();
            }
        }
    }

    /**
     * Raises exposure by 100, clamped to the maximum. For example, 2450 with a maximum of 2500
     * would give 2550, which is clamped to 2500. Over HTTP the new value goes out through sendCmd;
     * over serial a worker thread makes the same change and writes a frame.
     */
    private void exposureAdd() {
        final LeftSetting exposureAdd = getLeftSettingItem(mSetting,
                "Exposure (Absolute)=");

        if (exposureAdd != null) {

            if (ETGlobal.isHttp) {
                Object value;
                if ((exposureAdd.mCurrentValue + 100) > exposureAdd.mMaxValue) {
                    exposureAdd.mCurrentValue = exposureAdd.mMaxValue;
                    value = exposureAdd.mMaxValue;
                } else {
                    exposureAdd.mCurrentValue += 100;
                    value = exposureAdd.mCurrentValue;
                }
                sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(
                        exposureAdd.id, "1", value + ""));
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        byte[] readBuffer = new byte[1500];
                        Locale local = Locale.getDefault();
                        Object value;
                        if ((exposureAdd.mCurrentValue + 100) > exposureAdd.mMaxValue) {
                            exposureAdd.mCurrentValue = exposureAdd.mMaxValue;
                            value = exposureAdd.mMaxValue;
                        } else {
                            exposureAdd.mCurrentValue += 100;
                            value = exposureAdd.mCurrentValue;
                        }
                        // The frame is 0xD3, then the ASCII key with the value in four digits,
                        // then a checksum byte. For "Exposure (Absolute)=" that is 20 + 4 = 24
                        // payload bytes, 26 bytes in all. The checksum is 0xFF minus the sum of
                        // the payload bytes, kept to the low 8 bits. For example, a sum of 1500
                        // gives -1245, whose low byte is 35.
                        String cmd = String.format(local, exposureAdd.mKey
                                + "%04d", value);
                        byte[] cmdBytes = new byte[cmd.length() + 2];
                        cmdBytes[0] = (byte) 0xD3;
                        int value2 = 0x00;
                        for (int i = 0; i < cmd.length(); i++) {
                            cmdBytes[i + 1] = cmd.getBytes()[i];
                            value2 += cmdBytes[i + 1] & 0xff;
                        }
                        value2 = 0xff - value2;
                        cmdBytes[cmdBytes.length - 1] = (byte) (value2 & 0xff);
                        try {
                            ETGlobal.mTg.write(cmdBytes,
                                    cmdBytes.length);
                            Arrays.fill(readBuffer, (byte) 0);
                            // The reply is read into a zeroed buffer but is only logged, and only
                            // when ETGlobal.sIsDebug is set.
                            ETGlobal.mTg.read(readBuffer, readBuffer.length);
                            if (ETGlobal.sIsDebug) {
                                Log.v("read2", cmd);
                                Log.v("read", Arrays.toString(readBuffer));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).start();
            }
        }
    }

    /**
     * The button state is set from the value before the toggle. A value other than 3 disables
     * minus and plus and sets the false-variant icon; a value of 3 enables them and sets the true
     * variant. The value then flips, 1 to 3 and anything else to 1, so after a call from 1 or 3
     * the value 3 goes with disabled buttons and 1 with enabled ones.
     */
    private void exposureAuto() {
        final LeftSetting exposureAuto = getLeftSettingItem(mSetting,
                "Exposure, Auto=");

        if (exposureAuto != null) {

            if (exposureAuto.mCurrentValue != 3) {
                mViews.get(13).setEnabled(false);
                mViews.get(15).setEnabled(false);
                if (ETVersion.getExposureAutoResourceId(false) != -1) {
                    mViews.get(14).setBackgroundResource(
                            ETVersion.getExposureAutoResourceId(false));
                }
            } else {
                mViews.get(13).setEnabled(true);
                mViews.get(15).setEnabled(true);
                if (ETVersion.getExposureAutoResourceId(true) != -1) {
                    mViews.get(14).setBackgroundResource(
                            ETVersion.getExposureAutoResourceId(true));
                }
            }
            if (ETGlobal.isHttp) {
                Object value;
                if (exposureAuto.mCurrentValue == 1) {
                    value = 3;
                    exposureAuto.mCurrentValue = 3;
                } else {
                    value = 1;
                    exposureAuto.mCurrentValue = 1;
                }
                sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(
                        exposureAuto.id, "1", value + ""));

            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        byte[] readBuffer = new byte[1500];
                        Locale local = Locale.getDefault();
                        String cmd;
                        // Over serial, the toggle is computed inside the worker thread, on the
                        // same shared object the HTTP path would change.
                        if (exposureAuto.mCurrentValue == 1) {
                            cmd = String.format(local, exposureAuto.mKey
                                    + "%04d", 3);
                            exposureAuto.mCurrentValue = 3;
                        } else {
                            cmd = String.format(local, exposureAuto.mKey
                                    + "%04d", 1);
                            exposureAuto.mCurrentValue = 1;
                        }
                        byte[] cmdBytes = new byte[cmd.length() + 2];
                        cmdBytes[0] = (byte) 0xD3;
                        int value = 0x00;
                        for (int i = 0; i < cmd.length(); i++) {
                            cmdBytes[i + 1] = cmd.getBytes()[i];
                            value += cmdBytes[i + 1] & 0xff;
                        }
                        value = 0xff - value;
                        cmdBytes[cmdBytes.length - 1] = (byte) (value & 0xff);
                        try {
                            ETGlobal.mTg.write(cmdBytes,
                                    cmdBytes.length);
                            Arrays.fill(readBuffer, (byte) 0);
                            ETGlobal.mTg.read(readBuffer, readBuffer.length);
                            if (ETGlobal.sIsDebug) {
                                Log.v("read2", cmd);
                                Log.v("read", Arrays.toString(readBuffer));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }).start();
            }
        }
    }

    /**
     * Lowers exposure by 100, clamped to the minimum. For example, 120 with a minimum of 40 would
     * give 20, so 40 is sent. The serial frame and checksum are built as in exposureAdd.
     */
    private void exposureSubtract() {
        final LeftSetting exposureSub = getLeftSettingItem(mSetting,
                "Exposure (Absolute)=");

        if (exposureSub != null) {

            if (ETGlobal.isHttp) {
                Object value;
                if ((exposureSub.mCurrentValue - 100) < exposureSub.mMinValue) {
                    value = exposureSub.mMinValue;
                    exposureSub.mCurrentValue = exposureSub.mMinValue;
                } else {
                    exposureSub.mCurrentValue -= 100;
                    value = exposureSub.mCurrentValue;
                }
                sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(
                        exposureSub.id, "1", value + ""));

            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        byte[] readBuffer = new byte[1500];
                        Locale local = Locale.getDefault();
                        Object value;
                        if ((exposureSub.mCurrentValue - 100) < exposureSub.mMinValue) {
                            value = exposureSub.mMinValue;
                            exposureSub.mCurrentValue = exposureSub.mMinValue;
                        } else {
                            exposureSub.mCurrentValue -= 100;
                            value = exposureSub.mCurrentValue;
                        }
                        String cmd = String.format(local, exposureSub.mKey
                                + "%04d", value);
                        byte[] cmdBytes = new byte[cmd.length() + 2];
                        cmdBytes[0] = (byte) 0xD3;
                        int value2 = 0x00;
                        for (int i = 0; i < cmd.length(); i++) {
                            cmdBytes[i + 1] = cmd.getBytes()[i];
                            value2 += cmdBytes[i + 1] & 0xff;
                        }
                        value2 = 0xff - value2;
                        cmdBytes[cmdBytes.length - 1] = (byte) (value2 & 0xff);
                        try {
                            ETGlobal.mTg.write(cmdBytes,
                                    cmdBytes.length);
                            Arrays.fill(readBuffer, (byte) 0);
                            ETGlobal.mTg.read(readBuffer, readBuffer.length);
                            if (ETGlobal.sIsDebug) {
                                Log.v("read2", cmd);
                                Log.v("read", Arrays.toString(readBuffer));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).start();

            }
        }
    }

    // 录制时录制按钮闪烁
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (mViews.get(6).getTag(com.calravex.hplayer.R.color.color_f36c60).toString().equals("1")) {
                mViews.get(6).setTag(com.calravex.hplayer.R.color.color_f36c60, "0");
                if (ETGlobal.getCurrentapiVersion() < Build.VERSION_CODES.HONEYCOMB) {
                    mViews.get(6).setVisibility(View.VISIBLE);
                } else {
                    mViews.get(6).getBackground().setAlpha(255);
                }
            } else {
                mViews.get(6).setTag(com.calravex.hplayer.R.color.color_f36c60, "1");
                if (ETGlobal.getCurrentapiVersion() < Build.VERSION_CODES.HONEYCOMB) {
                    mViews.get(6).setVisibility(View.INVISIBLE);
                } else {
                    mViews.get(6).getBackground().setAlpha(16);
                }
            }
            mHandler.postDelayed(this, 500);
        }
    };

    /**
     * Works only while the video view is drawing. Starting disables the photo button and sets the
     * tag to "1", so the first blink lands on full alpha. Stopping removes the blinker first and
     * then restores full alpha, so the button is not left faint.
     */
    private void record() {
        if (mVideoView.mIsDraw) {
            if (mRecoState) {
                mRecoState = false;
                mViews.get(5).setEnabled(true);
                mHandler.removeCallbacks(runnable);
                mViews.get(6).setTag(com.calravex.hplayer.R.color.color_f36c60, "1");
                mViews.get(6).getBackground().setAlpha(255);
                try {
                    mVideoView.takeRecord(false, ETGlobal.mVideoW,
                            ETGlobal.mVideoH, ETGlobal.mVideoF);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mRecoState = true;
                mViews.get(5).setEnabled(false);
                mViews.get(6).setTag(com.calravex.hplayer.R.color.color_f36c60, "1");
                mHandler.postDelayed(runnable, 500);
                try {
                    mVideoView.takeRecord(true, ETGlobal.mVideoW,
                            ETGlobal.mVideoH, ETGlobal.mVideoF);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must differ from the bottom-menu ids 1 to 16 and the layout ids, because onClick switches on
     * all of them.
     */
    final int resetId = 100;

    /**
     * Runs one reset at a time. A confirmation is offered only when no ResetTask exists or the
     * last one has finished. Confirming shows a wait dialog that cannot be cancelled and that
     * ResetTask.onPostExecute dismisses.
     */
    private void reset() {
        if (mResetTask == null
                || mResetTask.getStatus().equals(Status.FINISHED)) {
            new AlertDialog.Builder(this)
                    .setMessage(
                            getResources().getString(R.string.str_rest_params))
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    mResetDialog = new AlertDialog.Builder(
                                            UcamActivity.this)
                                            .setMessage(
                                                    getResources()
                                                            .getString(
                                                                    R.string.str_reset_wait))
                                            .setCancelable(false).show();
                                    mResetTask = new ResetTask();
                                    mResetTask.execute("");
                                }
                            })
                    .setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                }
                            }).show();

        }

    }

    /**
     * Applies the entry selected in the right list and does nothing when it equals mDip. Otherwise
     * the name is saved under WINDOWS_FRAME, and mDip, the ETGlobal video size and the zoom
     * maximum follow it. The camera is told over HTTP by the entry's i value, or over serial by a
     * W5Data frame with its f value and its position in ETGlobal.resolution. The OK button stays
     * hidden until a reply shows it again.
     */
    private void changeResolution() {
        mCameraCount = 254;
        IndexOf index = findOf();
        RightDip rd = ETGlobal.mDips.get(index.listIndex);
        if (!mDip.equals(rd.mName)) {
            mSave.edit().putString("WINDOWS_FRAME", rd.mName).commit();
            System.out.println(mDip + "改变分辨率为：" + rd.mName);
            mDip = rd.mName;
            indexOf(rd.mName);
            initZoom();
            mVideoView.changeResolution();
            if (ETGlobal.isHttp) {
                sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam("0", "2",
                        rd.i + ""));
                findViewById(R.id.text_dip_ok).setVisibility(View.GONE);
            } else {
                W5Data mW5Data = new W5Data(new byte[4]);
                mW5Data.SetControlHead((byte) 0xD1);
                Log.v("cvl", index.listIndex + "");
                mW5Data.SetFrame((byte) rd.f);
                mW5Data.SetPix((byte) index.arrayIndex);
                mW5Data.SetControlCheckSum();
                try {
                    mSysSetModel.send(TAG, mW5Data, null);
                    findViewById(R.id.text_dip_ok).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View arg0) {// 基本参数各按钮事件
        // Ids 1 to 16 are the bottom buttons from addBottomMenu, each with id = position + 1. The
        // other cases are layout ids and the reset footer.
        Log.v("onClick", String.valueOf(arg0.getId()));
        String cmd;
        int k = arg0.getId();
        switch (k) {
            case 1://退出页面
                UcamActivity.this.finish();
                break;
            case 8://媒体列表
                getMorePopup(ETWindow.GetWindowWidth(UcamActivity.this),ETWindow.GetWindowHeight(UcamActivity.this),"");
                popupWindow.showAtLocation(arg0,Gravity.CENTER,0,0);
                break;
            case 12:
                roomIn();
                break;
            case 13:
                roomOut();
                break;
            // Each rotation button sends its mapped value and locks all three buttons until
            // onSuccess or onFail calls clearBtnState. The stored value changes only on success.
            case 2:
                LeftSetting up = getLeftSettingItem(mSetting, "Rotate=");
                if (up != null) {
                    setBtnState(0);
                    cmd = getRotate(up.mCurrentValue);
                    sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(
                            up.id, "1", cmd));
                }
                break;
            case 3:
                LeftSetting down = getLeftSettingItem(mSetting, "Rotate=");
                if (down != null) {
                    setBtnState(1);
                    cmd = getImage(down.mCurrentValue);
                    sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(
                            down.id, "1", cmd));
                }
                break;
            case 4:
                LeftSetting middle = getLeftSettingItem(mSetting, "Rotate=");
                if (middle != null) {
                    TextView mRotateTv = (TextView) mViews.get(3);
                    setBtnState(2);
                    cmd = get180(middle.mCurrentValue);
                    sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(
                            middle.id, "1", cmd));
                }
                break;
            case 16://放大曝光
                exposureAdd();
                break;
            case 14://减小曝光
                exposureSubtract();
                break;
            case 5://自动对焦
                autoFouce();
                break;
            case 15://自动曝光
                exposureAuto();
                break;
            // Works only while video is drawing, and drops presses that come within 100 ms of the
            // last photo.
            case 6://拍摄照片
                if (mVideoView.mIsDraw) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - mLastTime > 100) {
                        mLastTime = currentTime;
                        mSoundPool.play(mMusic, 1.0f, 1.0f, 0, 0, 1.0f);
                        mVideoView.takePhoto();
                    }
                }
                break;
            case 7://录制
                record();
                break;
            // resetId is the id of the reset button in the left list footer.
            case resetId:
            case R.id.setting_reset://设备复位：下侧复位选项
                reset();
                break;
            case R.id.layout_mid://隐藏/显示按钮
                if (mIsHide) {
                    mIsHide = false;
                    setViewsState(View.VISIBLE);
                } else {
                    mIsHide = true;
                    setViewsState(View.GONE);
                }
                break;
            // Closes the resolution panel by restoring the margins set in init.
            case R.id.text_dip_back://取消分辨率更改
                mLayoutLeftParams.leftMargin = -ETGlobal.W / 3;
                mLayoutLeft.setLayoutParams(mLayoutLeftParams);

                mLayoutMidParams.leftMargin = 0;
                mLayoutMid.setLayoutParams(mLayoutMidParams);

                mLayoutRightParams.leftMargin = mLayoutMidParams.width + ETGlobal.W / 3;
                mLayoutRight.setLayoutParams(mLayoutRightParams);

                mIsRight = false;
                mViews.get(10).setBackgroundResource(R.drawable.ic_arrow_right);
                break;
            case R.id.text_dip_ok:
                changeResolution();
                break;
            case 9://显示/隐藏底部副菜单
                arg0.setSelected(!arg0.isSelected());
                if (arg0.isSelected()) {
                    mBottomMenu2.setVisibility(View.VISIBLE);
                    arg0.setBackgroundResource(R.drawable.icon_arrow_down);
                } else {
                    arg0.setBackgroundResource(R.drawable.icon_arrow_up);
                    mBottomMenu2.setVisibility(View.GONE);
                }
                break;
            // Over serial, the press is ignored while the resolution list is empty. Closing
            // restores the init margins. Opening flips the arrow and posts message 11, unless a
            // SettingTask is still running.
            case 10: //弹出左边菜单

                System.out.println("弹出左边菜单" + ETGlobal.mDips.size());
                if (ETGlobal.mDips.size() == 0 && !ETGlobal.isHttp) {
                    break;
                }

                if (mIsLeft) {
                    mLayoutRightParams.leftMargin = mLayoutMidParams.width + ETGlobal.W / 3;
                    mLayoutRight.setLayoutParams(mLayoutRightParams);

                    mLayoutMidParams.leftMargin = 0;
                    mLayoutMid.setLayoutParams(mLayoutMidParams);

                    mLayoutLeftParams.leftMargin = -ETGlobal.W / 3;
                    mLayoutLeft.setLayoutParams(mLayoutLeftParams);

                    mIsLeft = false;
                    mViews.get(9).setBackgroundResource(
                            R.drawable.ic_arrow_left);
                } else {
                    mViews.get(9).setBackgroundResource(
                            R.drawable.ic_arrow_right);
                    mIsLeft = true;
                    if (mTaskSet != null
                            && !mTaskSet.getStatus().equals(Status.FINISHED))
                        break;
                    handler.sendEmptyMessage(11);
                }
                break;
            // Ignored with an empty resolution list, which also keeps findOf from reading an empty
            // list later. Opening waits for any running DipTask, then starts a new one that marks
            // the current resolution and posts message 2.
            case 11://显示/隐藏分辨率选项
                if (ETGlobal.mDips.size() == 0) {
                    return;
                }

                if (mIsRight) {
                    mLayoutLeftParams.leftMargin = -ETGlobal.W / 3;
                    mLayoutLeft.setLayoutParams(mLayoutLeftParams);

                    mLayoutMidParams.leftMargin = 0;
                    mLayoutMid.setLayoutParams(mLayoutMidParams);

                    mLayoutRightParams.leftMargin = mLayoutMidParams.width + ETGlobal.W / 3;
                    mLayoutRight.setLayoutParams(mLayoutRightParams);

                    mIsRight = false;
                    mViews.get(10).setBackgroundResource(
                            R.drawable.ic_arrow_right);
                } else {
                    if (mTaskDip != null
                            && !mTaskDip.getStatus().equals(Status.FINISHED))
                        break;
                    mIsRight = true;
                    mViews.get(10).setBackgroundResource(
                            R.drawable.ic_arrow_left);// 左箭头
                    mTaskDip = new DipTask();
                    mTaskDip.execute("");// 显示分辨率
                }
                break;
        }

    }

    /**
     * Runs after a rotate request finishes, whether it succeeded or failed. It re-enables the
     * three buttons and, only if it succeeded (done), applies the selected button's mapping to the
     * stored value, so the next request starts from the new orientation.
     */
    private void clearBtnState(boolean done) {
        LeftSetting Rotate = getLeftSettingItem(mSetting, "Rotate=");
        if (Rotate != null) {
            mViews.get(1).setEnabled(true);
            mViews.get(2).setEnabled(true);
            mViews.get(3).setEnabled(true);
            if (mViews.get(1).isSelected()) {
                mViews.get(1).setSelected(false);
                if (done)
                    Rotate.mCurrentValue = Integer.valueOf(getRotate(Rotate.mCurrentValue));

                mViews.get(1).getBackground()
                        .setColorFilter(new ColorMatrixColorFilter(ETButton.ETBUTTON_NOT_SELECTED));
                mViews.get(1).setBackgroundDrawable(mViews.get(1).getBackground());
            }
            if (mViews.get(2).isSelected()) {
                mViews.get(2).setSelected(false);
                if (done)
                    Rotate.mCurrentValue = Integer.valueOf(getImage(Rotate.mCurrentValue));
                mViews.get(2).getBackground()
                        .setColorFilter(new ColorMatrixColorFilter(ETButton.ETBUTTON_NOT_SELECTED));
                mViews.get(2).setBackgroundDrawable(mViews.get(2).getBackground());
            }
            if (mViews.get(3).isSelected()) {
                mViews.get(3).setSelected(false);
                if (done)
                    Rotate.mCurrentValue = Integer.valueOf(get180(Rotate.mCurrentValue));
                
                mViews.get(3).getBackground()
                        .setColorFilter(new ColorMatrixColorFilter(ETButton.ETBUTTON_NOT_SELECTED));
                mViews.get(3).setBackgroundDrawable(mViews.get(3).getBackground());
            }
        }
    }

    /**
     * index 0 to 2 selects buttons 1 to 3. All three are disabled, and only the chosen one is
     * selected and tinted, so clearBtnState can tell which mapping to apply.
     */
    private void setBtnState(int index) {
        mViews.get(1).setEnabled(false);
        mViews.get(2).setEnabled(false);
        mViews.get(3).setEnabled(false);
        
        mViews.get(1).setSelected(false);
        mViews.get(2).setSelected(false);
        mViews.get(3).setSelected(false);
        mViews.get(index + 1).setSelected(true);
        mViews.get(index + 1).getBackground()
                .setColorFilter(new ColorMatrixColorFilter(ETButton.ETBUTTON_SELECTED));
        mViews.get(index + 1).setBackgroundDrawable(mViews.get(index + 1).getBackground());
    }

    /**
     * Maps the stored rotation code to the value sent by the 180° button, swapping -1 with 1 and 0
     * with 2; any other value gives 0. For example, 0 sends "2", clearBtnState then stores 2 on
     * success, and the next press sends "0".
     */
    private String get180(int key) {
        int msg = 0;
        switch (key) {
            case -1:
                msg = 1;
                break;
            case 0:
                msg = 2;
                break;
            case 1:
                msg = -1;
                break;
            case 2:
                msg = 0;
                break;

            default:
            	msg = 0;
                break;
        }
        return msg + "";
    }

    /**
     * Swaps -1 with 0 and 1 with 2; any other value gives 1. For example, a stored 1 sends "2",
     * and after success a second press sends "1" again.
     */
    private String getRotate(int key) {
        int msg = 0;
        switch (key) {
            case -1:
                msg = 0;
                break;
            case 0:
                msg = -1;
                break;
            case 1:
                msg = 2;
                break;
            case 2:
                msg = 1;
                break;
            default:
                msg = 1;
                break;
        }
        return msg + "";
    }

    /**
     * Maps -1 to -2, swaps 0 with 1, and maps 2 and any other value to -1. For example, a stored 2
     * sends "-1", and a later press from -1 sends "-2".
     */
    private String getImage(int key) {
        int msg = 0;
        switch (key) {
            case -1:
                msg = -2;
                break;
            case 0:
                msg = 1;
                break;
            case 1:
                msg = 0;
                break;
            case 2:
                msg = -1;
                break;

            default:
                msg = -1;
                break;
        }
        return msg + "";
    }

    /**
     * Steps zoom up. At 1280x720 or larger, a value of 1 or more is first reset to 0. The value
     * sent is mCurrentValue * mStep + mMinValue, and it steps only while below the maximum. For
     * example, step 1, minimum 0, maximum 3 and current 1 give current 2 and value 2; at 3 it
     * stays and sends 3. Message 1100 updates the indicator before the command goes out.
     */
    @SuppressWarnings("static-access")
    private void roomOut() {
        final LeftSetting room = getLeftSettingItem(mSetting,
                "Zoom, Absolute=");

        if (room != null) {
            if (ETGlobal.isHttp) {
                Object value;
                if (ETGlobal.mVideoH >= 720 && ETGlobal.mVideoW >= 1280
                        && room.mCurrentValue >= 1) {
                    room.mCurrentValue = 0;
                }
                if ((room.mCurrentValue * room.mStep + room.mMinValue) >= room.mMaxValue) {
                    value = room.mMaxValue;
                } else {
                    room.mCurrentValue += 1;
                    value = room.mCurrentValue * room.mStep + room.mMinValue;

                }
                
                Message msg= new Message();
                msg.what = 1100;
                msg.arg1=room.mMaxValue;
                msg.arg2 = (Integer) value;
                handler.sendMessage(msg);
                sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(room.id,
                        "1", value + ""));
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (ETGlobal.mVideoH >= 720 && ETGlobal.mVideoW >= 1280
                                && room.mCurrentValue >= 1) {
                            room.mCurrentValue = 0;
                        }

                        byte[] readBuffer = new byte[1500];
                        Locale local = Locale.getDefault();
                        Object value;
                        if ((room.mCurrentValue * room.mStep + room.mMinValue) >= room.mMaxValue) {
                            value = room.mMaxValue;
                        } else {
                            room.mCurrentValue += 1;
                            value = room.mCurrentValue * room.mStep
                                    + room.mMinValue;

                        }
                        Message msg= new Message();
                        msg.what = 1100;
                        msg.arg1=room.mMaxValue;
                        msg.arg2 = (Integer) value;
                        handler.sendMessage(msg);
                        String cmd = String.format(local, room.mKey + "%04d",
                                value);
                        byte[] cmdBytes = new byte[cmd.length() + 2];
                        cmdBytes[0] = (byte) 0xD3;
                        int value2 = 0x00;
                        for (int i = 0; i < cmd.length(); i++) {
                            cmdBytes[i + 1] = cmd.getBytes()[i];
                            value2 += cmdBytes[i + 1] & 0xff;
                        }
                        value2 = 0xff - value2;
                        cmdBytes[cmdBytes.length - 1] = (byte) value2;
                        try {
                            // The serial path waits 100 ms before writing the frame.
                            Thread.sleep(100);
                            ETGlobal.mTg.write(cmdBytes,
                                    cmdBytes.length);
                            Arrays.fill(readBuffer, (byte) 0);
                            ETGlobal.mTg.read(readBuffer, readBuffer.length);
                            if (ETGlobal.sIsDebug) {
                                Log.e("read2", cmd);
                                Log.e("read", Arrays.toString(readBuffer));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }).start();
            }
        }

    }

    /**
     * Steps zoom down to the minimum, mirroring roomOut. For example, current 2, step 1 and
     * minimum 0 give current 1 and value 1; at the minimum it sends the minimum unchanged. It
     * expects the zoom item to exist, since refreshBottomMenu keeps this button hidden when the
     * camera reports no zoom.
     */
    @SuppressWarnings("static-access")
    private void roomIn() {
        final LeftSetting room = getLeftSettingItem(mSetting,
                "Zoom, Absolute=");

        if (ETGlobal.isHttp) {
            Object value;
            if ((room.mCurrentValue * room.mStep + room.mMinValue) <= room.mMinValue) {
                value = room.mMinValue;
            } else {
                room.mCurrentValue -= 1;
                value = room.mCurrentValue * room.mStep + room.mMinValue;

            }
            Message msg= new Message();
            msg.what = 1100;
            msg.arg1=room.mMaxValue;
            msg.arg2 = (Integer) value;
            handler.sendMessage(msg);
            sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(room.id, "1",
                    value + ""));
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    byte[] readBuffer = new byte[1500];
                    Locale local = Locale.getDefault();
                    Object value;
                    if ((room.mCurrentValue * room.mStep + room.mMinValue) <= room.mMinValue) {
                        value = room.mMinValue;
                    } else {
                        room.mCurrentValue -= 1;
                        value = room.mCurrentValue * room.mStep + room.mMinValue;

                    }

                    Message msg= new Message();
                    msg.what = 1100;
                    msg.arg1=room.mMaxValue;
                    msg.arg2 = (Integer) value;
                    handler.sendMessage(msg);
                    String cmd = String.format(local, room.mKey + "%04d", value);
                    byte[] cmdBytes = new byte[cmd.length() + 2];
                    cmdBytes[0] = (byte) 0xD3;
                    int value2 = 0x00;
                    for (int i = 0; i < cmd.length(); i++) {
                        cmdBytes[i + 1] = cmd.getBytes()[i];
                        value2 += cmdBytes[i + 1] & 0xff;
                    }
                    value2 = 0xff - value2;
                    cmdBytes[cmdBytes.length - 1] = (byte) value2;
                    try {
                        ETGlobal.mTg.write(cmdBytes, cmdBytes.length);
                        Arrays.fill(readBuffer, (byte) 0);
                        ETGlobal.mTg.read(readBuffer, readBuffer.length);
                        if (ETGlobal.sIsDebug) {
                            Log.e("read2", cmd);
                            Log.e("read", Arrays.toString(readBuffer));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
    }

    /**
     * Looks up a resolution by name and copies its width, height, frame value and index into the
     * ETGlobal video fields. If no name matches it falls back to the first entry; with an empty
     * list it returns null. The returned entry is marked selected, but other entries are not
     * unmarked here.
     */
    public RightDip indexOf(String dip) {
        RightDip rd;
        Iterator<RightDip> it = ETGlobal.mDips.iterator();
        while (it.hasNext()) {
            rd = it.next();
            String s = rd.mName;
            if (dip.equals(s)) {
                System.out
                        .println("RightDipmVideoW:::::::::"
                                + ETGlobal.mVideoW + "mVideoH" + ETGlobal.mVideoH
                                + "mVideoF" + ETGlobal.mVideoF + "mVideoI"
                                + ETGlobal.mVideoI);
                ETGlobal.mVideoW = rd.w;
                ETGlobal.mVideoH = rd.h;
                ETGlobal.mVideoF = rd.f;
                ETGlobal.mVideoI = rd.i;
                rd.mIsRadio = true;
                return rd;
            }
        }
        if (ETGlobal.mDips.isEmpty()) {
            return null;
        }
        rd = ETGlobal.mDips.get(0);

        ETGlobal.mVideoW = rd.w;
        ETGlobal.mVideoH = rd.h;
        ETGlobal.mVideoF = rd.f;
        ETGlobal.mVideoI = rd.i;

        System.out.println("mVideoW:::::::::" + ETGlobal.mVideoW + "mVideoH"
                + ETGlobal.mVideoH + "mVideoF" + ETGlobal.mVideoF + "mVideoI"
                + ETGlobal.mVideoI);

        rd.mIsRadio = true;
        return rd;
    }

    /**
     * Returns the position of the first entry marked as selected, or 0 if none is marked, and the
     * position of its name in ETGlobal.resolution, or 0 if it is not there. The list must not be
     * empty, because entry listIndex is read in every case.
     */
    private IndexOf findOf() {
        IndexOf io = new IndexOf();
        RightDip rd;
        int len = ETGlobal.mDips.size();
        for (int i = 0; i < len; i++) {
            rd = ETGlobal.mDips.get(i);
            if (rd.mIsRadio) {
                io.listIndex = i;
                break;
            }
        }
        rd = ETGlobal.mDips.get(io.listIndex);
        len = ETGlobal.resolution.length;
        for (int n = 0; n < len; n++) {
            if (rd.mName.equals(ETGlobal.resolution[n])) {
                io.arrayIndex = n;
                break;
            }
        }
        return io;
    }

    /**
     * Result pair of findOf: the position in ETGlobal.mDips and the position in
     * ETGlobal.resolution.
     */
    public class IndexOf {
        public int listIndex = 0;
        public int arrayIndex = 0;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
        if (null != mBatTask) {
            mBatTask.cancel(true);
        }
        mBatTask = null;
        mSoundPool.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mRecoState = false;
        if (mSendThread != null) {
            mSendThread.cancel();
        }
        cancelBroadcastReceiver();
        mVideoView = null;
        try {
            SysSetModel s = (SysSetModel) DomainModel.getInstance()
                    .getServiceModel(DomainModel.MODEL_SYSTEM);
            s.unregister(TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击更多弹出框
     */
    private void getMorePopup(int width, int height, String str) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initMorePopup(width,height,str);
        }
    }

    /**
     * 更多弹出框初始化
     */
    private void initMorePopup(int width, int height, String str) {
        // 加载popupWindow的布局文件
        View contentView = getLayoutInflater().inflate(R.layout.media_list,
                null, false);
        popupWindow = new PopupWindow(contentView, width/2,height/2, true);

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
        Button bntPhoto = (Button) contentView.findViewById(R.id.bntPhoto);
        bntPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                 Intent intent = new Intent(UcamActivity.this,ShowPhotoActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                 startActivity(intent);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        Button bntVideo = (Button) contentView.findViewById(R.id.bntVideo);
		bntVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UcamActivity.this,ShowVideoActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
        Button close = (Button) contentView.findViewById(R.id.cancel);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    @Override
    void OnNetWorkChange(Boolean statu) {
        mVideoView.setNetWorkStatu(statu);

        if (statu) {
            if (mEnableDips) {
                ETGlobal.mDips.clear();
                mDip = "";
                if (mSendThread != null) {
                    mSendThread.interrupt();
                }
                mSendThread = new SendThread();
                mSendThread.start();
            }
        }

    }

    /**
     * The back key is consumed, so the screen can be left only through the bottom back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does no background work. Its onPostExecute opens the left panel exactly as message 11 does,
     * and onClick waits for a running instance before posting that message.
     */
    class SettingTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mAdapterLeft == null) {
                mAdapterLeft = new AdapterListLeft(UcamActivity.this,
                        ETGlobal.mTg, mSyshttpModel, ETGlobal.items);
                mListViewLeft.setAdapter(mAdapterLeft);
            }
            setLeftMenuFootView();
            mLayoutRightParams.leftMargin = -ETGlobal.W / 3 - ETGlobal.W / 3;
            mLayoutRight.setLayoutParams(mLayoutRightParams);

            mLayoutMidParams.leftMargin = ETGlobal.W / 3;
            mLayoutMid.setLayoutParams(mLayoutMidParams);

            mLayoutLeftParams.leftMargin = 0;
            mLayoutLeft.setLayoutParams(mLayoutLeftParams);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * 端口发送线程
     * 
     */
    private class SendThread extends Thread {
        /**
         * 是否运行
         */
        private volatile boolean isRun = true;

        public SendThread() {
        }

        /**
         * Stops the serial loop at its next condition check. The HTTP path does not loop.
         */
        public void cancel() {
            isRun = false;
        }

        /**
         * Over HTTP, sends one camera-parameter request if the resolution or the list is unknown,
         * and the answer arrives in onSuccess.
         */
        @Override
        public void run() {
            byte[] buffer = new byte[100];
            // Two-byte query whose text reply is taken as the current resolution name.
            byte[] request = new byte[] { (byte) 0xF6, (byte) 0xFF };
            if (ETGlobal.isHttp) {
                if (mDip.equals("") || ETGlobal.mDips.size() == 0) {
                    sendCmd(Protocol.getCameraParamUrl(), null);
                }
            } else {
                // Serial path: the loop polls every 200 ms until both the resolution list and the
                // current resolution are known. It asks for the list through message 5 only while
                // mEnableDips is set and clears the flag, so the request goes out once until
                // message 10 or 80 sets it again. An interrupt or cancel ends the loop.
                while (isRun && (mDip.equals("") || ETGlobal.mDips.size() == 0)) {
                    if (ETGlobal.mDips.size() == 0) {
                        if (mEnableDips) {
                            mEnableDips = false;
                            handler.sendEmptyMessage(5);
                        }
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    if (mDip.equals("") && ETGlobal.mDips.size() > 0) {
                        try {
                            ETGlobal.mTg.write(request, request.length);
                            // Zeroing the buffer first lets trim() strip the unused tail, because
                            // trim removes every character up to the space, NUL included.
                            Arrays.fill(buffer, (byte) 0);
                            ETGlobal.mTg.read(buffer, buffer.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // no reply: ask again rather than take the empty buffer for one
                            continue;
                        }
                        // Decoded with the platform charset.
                        mDip = new String(buffer);
                        if (!mDip.contains("ok")) {
                            mDipBk = mDip;
                        }
                        mDip = mDip.trim();

                        if (ETGlobal.sIsDebug) {
                            Log.e("cvl", mDip);
                        }
                        // The list is non-empty in this branch, so indexOf falls back to the first
                        // entry rather than returning null, and message 3 follows each successful
                        // read.
                        RightDip rd = indexOf(mDip);
                        if (rd != null) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }

            }
        }
    }

    /**
     * 标记当前分辨率，更新右侧列表
     * 
     */
    class DipTask extends AsyncTask<String, Void, Void> {

        /**
         * Marks exactly the entry named mDip as selected, clears the rest, and copies its size to
         * ETGlobal. With no match, nothing is selected and findOf later picks entry 0. Message 2
         * then shows the panel on the UI thread.
         */
        @Override
        protected Void doInBackground(String... params) {
        	
            // 更新分辨率列表
            int len = ETGlobal.mDips.size();
            for (int i = 0; i < len; i++) {
                if (ETGlobal.mDips.get(i).mName.equals(mDip)) {
                    ETGlobal.mVideoW = ETGlobal.mDips.get(i).w;
                    ETGlobal.mVideoH = ETGlobal.mDips.get(i).h;
                    ETGlobal.mVideoF = ETGlobal.mDips.get(i).f;
                    ETGlobal.mVideoI = ETGlobal.mDips.get(i).i;
                    ETGlobal.mDips.get(i).mIsRadio = true;
                } else {
                    ETGlobal.mDips.get(i).mIsRadio = false;
                }
            }


            int msg = 2;
            handler.sendEmptyMessage(msg);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Frame-rate label, toggled by a double tap and filled by message 10000.
     */
    private TextView tv;

    /**
     * 重置任务
     */
    class ResetTask extends AsyncTask<String, Void, Void> {

        /**
         * Over serial, each item's default is sent as mDefaultValue * mStep + mMinValue, with 800
         * ms between frames. For example, hue with default 6, step 30 and minimum -180 sends 0 as
         * "Hue=0000", and brightness 110 sends "Brightness=0110". Over HTTP, mDefaultValue is sent
         * unscaled, 10 ms apart, followed by an 800 ms wait. Both paths end with message 1.
         */
        @Override
        protected Void doInBackground(String... params) {
            if (!ETGlobal.isHttp) {
                byte[] readBuffer = new byte[1500];
                int len = ETGlobal.items.size();
                byte[] cmdBytes2;
                Locale local = Locale.getDefault();
                for (int i = 0; i < len; i++) {
                    String format = ETGlobal.items.get(i).mKey + "%04d";
                    String cmd = String.format(local, format,
                            ETGlobal.items.get(i).mDefaultValue
                                    * ETGlobal.items.get(i).mStep
                                    + ETGlobal.items.get(i).mMinValue);
                    cmdBytes2 = new byte[cmd.length() + 2];
                    cmdBytes2[0] = (byte) 0xD3;
                    int value = 0x00;
                    int j;
                    for (j = 0; j < format.length(); j++) {
                        cmdBytes2[j + 1] = cmd.getBytes()[j];
                        value += cmdBytes2[j + 1] & 0xff;
                    }
                    value = 0xff - value;
                    cmdBytes2[j + 1] = (byte) (value & 0xff);
                    try {
                        ETGlobal.mTg.write(cmdBytes2,
                                cmdBytes2.length);
                        Arrays.fill(readBuffer, (byte) 0);
                        ETGlobal.mTg.read(readBuffer, readBuffer.length);
                        if (ETGlobal.sIsDebug) {
                            Log.v("read2", cmd);
                            Log.v("read", Arrays.toString(readBuffer));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(1);
                return null;
            }

            // 以下处理仅适用于Http请求
            try {
                for (LeftSetting item : ETGlobal.items) {
                    sendCmd(ETGlobal.mHost, Protocol.getCameraSettingParam(
                            item.id, "1", item.mDefaultValue + ""));
                    Thread.sleep(10);
                }
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1);
            return null;
        }

        /**
         * Runs on the UI thread and closes the wait dialog. Clearing mResetTask lets reset() offer
         * a new confirmation.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (null != mResetDialog && mResetDialog.isShowing()) {
                mResetDialog.dismiss();
            }
            mResetTask = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public Object doInBackground(byte[] data) {
        String tmp = new String(data);
        ETGlobal.mDips.addAll(Protocol.exW5PhotoSetting(tmp));
        return tmp;
    }

    /**
     * The zoom indicator always takes the requested state. Buttons whose ids are in
     * mListMarkVGoneViewsId are set to GONE even when VISIBLE is asked for.
     */
    private void setViewsState(int visibleState) {
        mRoomLevelIndicate.setVisibility(visibleState);
        
        for (View v : mViews) {
            if(!(mListMarkVGoneViewsId.contains(v.getId()))) {
                v.setVisibility(visibleState);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }
    
    /**@category Initial
     * 设置左侧菜单底部reset按钮
     */
    private void setLeftMenuFootView() {
        // Adds the reset footer only if the list has none, so the several callers never add a
        // second one. Its id resetId routes clicks to reset() in onClick.
        if(mListViewLeft.getFooterViewsCount() <= 0){
            RelativeLayout layout = new RelativeLayout(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            
            Button btnReset = new Button(this);
            btnReset.setText(R.string.str_reset);
            btnReset.setId(resetId);
            btnReset.setOnClickListener(this);
            
            RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btnLp.topMargin = 10;
            btnLp.bottomMargin = 10;
            btnLp.rightMargin =10;
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            
            layout.addView(btnReset, btnLp);
            mListViewLeft.addFooterView(layout);
        }
    }
}
