/*
 * An activity that shows the app and firmware version and has rows to open the AP and PSK settings
 * screens, reset the device, or go back. In non-HTTP mode, onCreate asks the device for its
 * firmware version through the system model. The async reply is trimmed into MainMenu.strFW and
 * message 100 is posted, so the handler rewrites the version label. Reset either calls the HTTP
 * reset URL or sends a two-byte W5Data packet through the system model, then posts message 1,
 * whose handler calls Reboot. onDestroy unregisters TAG from the system model.
 */
package com.talranex.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.talranex.app.ETGlobal;
import com.talranex.common.tools.ETVersion;
import com.talranex.model.DomainModel;
import com.talranex.model.ModelWorker;
import com.talranex.model.Protocol;
import com.talranex.model.SysSetModel;
import com.talranex.model.W5Data;
import com.rendaren.UCam.R;

public class MoreActivity extends APActivity implements View.OnClickListener {

	private SysSetModel mSysSetModel;

	private final String TAG = "MoreActivity";

	private TextView txVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		findView();
		setListener();
		// init must run before getFWVersion, because the reply callback posts to handler and the
		// handler writes txVersion, and init sets up both.
		init();
		initHttp();
		getFWVersion();
	}

	@Override
	void findView() {

	}

	@Override
	void init() {
		setHandler(handler);

		txVersion = (TextView) findViewById(R.id.tx_more_page_version);
		// Built from whatever MainMenu.strFW holds now; the label is rebuilt when the firmware
		// reply arrives. Example: version name "1.0" and strFW "2.1" give "<version>  1.0
		// <fw_version>2.1".
		String version = getString(R.string.version) + "  "
				+ ETVersion.getCurrentVersionName(MoreActivity.this) + " "
				+ getString(R.string.fw_version) + MainMenu.strFW;
		txVersion.setText(version);
	}

	@Override
	void setListener() {
		((TableRow) findViewById(R.id.more_page_ap)).setOnClickListener(this);
		((TableRow) findViewById(R.id.more_page_psk)).setOnClickListener(this);
		((TableRow) findViewById(R.id.more_page_reset)).setOnClickListener(this);

		((TableRow) findViewById(R.id.more_page_back)).setOnClickListener(this);

		// When setting details are hidden, the AP, PSK and reset rows and their labels go away,
		// leaving only the back row and the version text.
		if (ETVersion.getSettingDetailVisible() == View.GONE) {
			findViewById(R.id.tx_more_page_ap).setVisibility(View.GONE);
			findViewById(R.id.tx_more_page_psk).setVisibility(View.GONE);
			((TableRow) findViewById(R.id.more_page_ap))
					.setVisibility(View.GONE);
			((TableRow) findViewById(R.id.more_page_psk))
					.setVisibility(View.GONE);
			((TableRow) findViewById(R.id.more_page_reset))
					.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_page_ap:
			Intent intentAP = new Intent();
			intentAP.setClass(this, MoreAPActivity.class);
			startActivity(intentAP);

			break;
		case R.id.more_page_psk:
			Intent intentPSK = new Intent();
			intentPSK.setClass(this, MorePSKActivity.class);
			startActivity(intentPSK);

			break;
		case R.id.more_page_reset:
			if (ETGlobal.isHttp) {
				sendCmd(Protocol.getResetUrl(), null);
				// Message 1 is posted right after the request is issued; it does not wait for any
				// HTTP reply.
				handler.sendEmptyMessage(1);
			} else {
				// Reset packet is two bytes, a control head of 0xFE and a pix byte of 255, and is
				// sent only when not in HTTP mode.
				W5Data wd = new W5Data(new byte[2]);

				wd.SetControlHead((byte) 0xFE);
				wd.SetPix((byte) 255);

				try {
					// This local variable hides the field of the same name. It is registered with
					// no handler, and the packet is sent with no callback, so no reply is handled.
					SysSetModel mSysSetModel = (SysSetModel) DomainModel.getInstance()
							.getServiceModel(DomainModel.MODEL_SYSTEM);
					mSysSetModel.register(TAG, null);
					mSysSetModel.send(TAG, wd, null);
					// Posted only if register and send did not throw; on an exception the stack
					// trace is printed and no reboot follows.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case R.id.more_page_back:
			finish();
			break;
		}
	}

	/**
	 * The handler is created while the activity is constructed, so it runs on the main thread.
	 * This lets the background firmware callback update txVersion by posting message 100. Codes:
	 * 100 refreshes the label, 5 finishes the screen, 1 calls Reboot, and any other code is
	 * ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String version = getString(R.string.version)
						+ ETVersion.getCurrentVersionName(MoreActivity.this)
						+ "  " + getString(R.string.fw_version) + MainMenu.strFW;
				txVersion.setText(version);
				break;
			case 5:
				finish();
				break;
			case 1:
				Reboot();

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			((SysSetModel) DomainModel.getInstance().getServiceModel(DomainModel.MODEL_SYSTEM))
					.unregister(TAG);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	void OnNetWorkChange(Boolean statu) {
	}

	/**
	 * Returns an empty string in every case; the version reaches the screen only through the
	 * callback and message 100. In HTTP mode nothing is sent.
	 */
	public String getFWVersion() {
		if (!ETGlobal.isHttp) {

			try {
				mSysSetModel = (SysSetModel) DomainModel.getInstance()
						.getServiceModel(DomainModel.MODEL_SYSTEM);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Five byte version query, made of control head 0xC2 and the text "ver".
			byte[] data = new byte[5];
			W5Data wd = new W5Data(data);
			wd.SetControlHead((byte) 0xC2);
			wd.SetControlCheckSum("ver");
			try {
				// Any exception from send, including one from a model that could not be fetched,
				// is caught and printed.
				mSysSetModel.send("MoreActivity", wd,
						new ModelWorker.AsyncWorker() {

							@Override
							public Object doInBackground(byte[] result) {

								int nLength = result.length;

								// the version text ends at the first separator byte
								int i = 0;
								// With no 0xDC byte present, i ends at the full length and the
								// whole reply is used.
								for (i = 0; i < nLength; i++) {
									if (result[i] == (byte) 0xDC) {
										break;
									}
								}
								// Example: for a reply of {'1','.','2',0xDC,0}, i is 3 and fw is
								// "1.2".
								byte data[] = new byte[i];
								System.arraycopy(result, 0, data, 0, i);
								String fw = new String(data);
								// Only the trimmed text is stored for display; the untrimmed
								// string is what the callback returns.
								MainMenu.strFW = fw.trim();
								handler.sendEmptyMessage(100);

								return fw;
							}
						});
			} catch (Exception e1) {

				e1.printStackTrace();
			}

		}

		return "";
	}

}
