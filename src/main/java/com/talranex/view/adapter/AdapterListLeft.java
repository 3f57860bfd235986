/*
 * Binds a list of LeftSetting items to rows that each hold a name label, a stepped slider and an
 * optional checkbox. When the user moves a slider or clicks a checkbox, the row's ViewHolder
 * writes the new value into the item and builds a text command. When ETGlobal.isHttp is set, the
 * command goes through SyshttpModel or UcamActivity. Otherwise a NetTask sends it as a checksummed
 * byte frame over mTg. Only one NetTask is kept running at a time. Commands that arrive meanwhile
 * wait in mPending and are sent one by one as each task finishes.
 */
package com.talranex.view.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ITg;
import com.talranex.control.UcamActivity;
import com.talranex.model.Protocol;
import com.talranex.model.SyshttpModel;
import com.talranex.model.data.LeftSetting;
import com.talranex.view.KopaSeekbar;
import com.rendaren.UCam.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdapterListLeft extends BaseAdapter {

	/**
	 * The caller's list. Holders write mCurrentValue and mIsChecked back into its items, so
	 * rebinding shows what the user set.
	 */
	private List<LeftSetting> mItems;
	private Context mContext;
	private LayoutInflater mInflater;
	private SparseArray<View> mViews = new SparseArray<View>();
	private SyshttpModel mSyshttpModel;
	/**
	 * Channel that NetTask writes its frames to.
	 */
	private ITg mTg;

	public AdapterListLeft(Context context,ITg tg,SyshttpModel syshttpModel,
			List<LeftSetting> items) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSyshttpModel = syshttpModel;
		mItems = items;
		mTg = tg;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view = convertView;

		// A holder is created only when a view is inflated, then kept in the view's tag for reuse.
		if (null == view) {

			view = mInflater.inflate(R.layout.layout_left_list_item, null);

			holder = new ViewHolder();

			holder.mTextName = (TextView) view
					.findViewById(R.id.layout_left_list_item_text_name);
			holder.mSeekBarValue = (KopaSeekbar) view
					.findViewById(R.id.layout_left_list_item_seek_value);
			holder.mCheckBox = (CheckBox) view
					.findViewById(R.id.layout_left_list_item_check);

			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();

		}

		// These are copied on every bind because a recycled view's holder may still hold another
		// position's values.
		holder.mCurrentValue = mItems.get(position).mCurrentValue;
		holder.mSet = mItems.get(position);
		holder.mStep = mItems.get(position).mStep;
		holder.mMinValue = mItems.get(position).mMinValue;
		holder.mName = mItems.get(position).mName;
		holder.mKey = mItems.get(position).mKey;
		holder.mIsChecked = mItems.get(position).mIsChecked;
		holder.mIsHide = mItems.get(position).mIsHide;
		holder.mMaxValue = mItems.get(position).mMaxValue;
		// Clamping the step to at least 1 keeps the divisions below from dividing by zero.
		holder.mStep = Math.max(1, holder.mStep);
		
		// For example, min 0, max 255, step 5 gives a slider max of 51, and a current value of 100
		// gives progress 20. Integer division rounds 102 down to 20 as well.
		holder.mSeekBarValue.setMax((holder.mMaxValue - holder.mMinValue)
				/ holder.mStep);
		holder.mSeekBarValue.setProgress((holder.mCurrentValue - holder.mMinValue)/ holder.mStep);
		
		holder.mTextName.setText(holder.mName+ ":"
						+ String.valueOf(holder.mCurrentValue));
		
		// Re-enabled on each bind because a recycled slider may have been disabled for another
		// row.
		holder.mSeekBarValue.setEnabled(true);
		
		if (!holder.mIsHide) {

			holder.mCheckBox.setVisibility(View.VISIBLE);

			if (holder.mIsChecked) {
				holder.mSeekBarValue.setEnabled(false);
			}

			holder.mCheckBox.setChecked(mItems.get(position).mIsChecked);

		} else {
			holder.mCheckBox.setVisibility(View.GONE);
		}
		
		// For this key, 0 shows the closed-state string, 1 shows 50Hz and any other value shows
		// 60Hz.
		if (holder.mKey.equals( "Power Line Frequency=")) {
			if (holder.mSet.mCurrentValue != 0) {
				if (holder.mSet.mCurrentValue == 1) {
					holder.mTextName.setText(holder.mName + ":"+ "50Hz");
				} else {
					holder.mTextName.setText(holder.mName + ":"+ "60Hz");
				}
			} else {
				holder.mTextName.setText(holder.mName
						+ ":"
						+ mContext
								.getResources()
								.getString(
										R.string.str_setting_power_line_close));
			}
		}

		// The setProgress calls above still reach the previous holder on a recycled view, but with
		// fromUser false, so nothing is sent. The checkbox uses a click listener, so setChecked
		// above sends nothing either.
		holder.mSeekBarValue.setOnSeekBarChangeListener(holder);
		holder.mCheckBox.setOnClickListener(holder);

		return view;
	}

	/**
	 * The running or most recent task. A new task starts only when this is null or FINISHED.
	 */
	private NetTask mTask = null;
	/**
	 * The commands that came while a task was running, the last one for each key, in order; each
	 * task that ends sends the first.
	 */
	private Map<String, String> mPending = new LinkedHashMap<String, String>();

	class NetTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread. It takes the oldest pending key, removes it and sends it in a
			// new task, so the chain continues until mPending is empty.
			if (!mPending.isEmpty()) {
				String key = mPending.keySet().iterator().next();
				mTask = new NetTask();
				mTask.execute(new String[] { mPending.remove(key) });
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {

			// frame: 0xD3 header, command bytes, checksum byte
			byte[] rBuf = new byte[1500];
			// One byte per command character plus the header and checksum bytes.
			byte[] sBuf = new byte[params[0].length() + 2];
			int sendLength = sBuf.length;
			sBuf[0] = (byte) 211;
			String command = params[0];
			int sum = 0;
			int commandLength = command.length();
			int index;

			for (index = 0; index < commandLength; ++index) {
				sBuf[index + 1] = command.getBytes()[index];
				sum += sBuf[index + 1] & 255;
			}

			// For example, if the command bytes sum to 100, the checksum is 155. A sum of 300
			// gives -45, whose low 8 bits are 211.
			int checksum = 255 - sum;
			// After the loop, index equals commandLength, so this fills the last slot.
			sBuf[index + 1] = (byte) (checksum & 255);

			try {

				// The frame is written on mTg but the reply is read from ETGlobal.mTg into a
				// zeroed 1500-byte buffer. The reply is only logged.
				mTg.write(sBuf, sBuf.length);
				Arrays.fill(rBuf, (byte) 0);
				ETGlobal.mTg.read(rBuf, rBuf.length);

				if (ETGlobal.sIsDebug) {

					Log.v("read2", command);
					Log.v("read", Arrays.toString(rBuf));

				}

				// Keeps the task running briefly after the read. While it runs, new commands wait
				// in mPending, and only the last of them for each key is sent.
				Thread.sleep(100);
			} catch (Exception e) {
				// On failure the command is dropped, but the task still finishes and onPostExecute
				// still drains mPending.
				e.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One holder per row view. It is also the listener for that row's slider and checkbox, using
	 * the fields getView refreshes on each bind.
	 */
	class ViewHolder implements SeekBar.OnSeekBarChangeListener,
			CompoundButton.OnCheckedChangeListener, View.OnClickListener {

		private ViewHolder() {
		}

		int mCurrentValue = 0;
		boolean mIsChecked = false;
		boolean mIsHide = true;
		int mMaxValue = 0;
		int mMinValue = 0;
		int mStep = 1;

		String mName;
		String mKey;
		TextView mTextName;
		KopaSeekbar mSeekBarValue;
		CheckBox mCheckBox;
		LeftSetting mSet;

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

		}

		@Override
		public void onClick(View v) {

			CheckBox box = (CheckBox) v;

			boolean checked = box.isChecked();
			// The check state is stored in the item so later binds restore it.
			mSet.mIsChecked = checked;

			String autoCommand = "";

			// Only white balance and focus have an auto mode. Checking the box enables auto and
			// locks the slider, and any other key leaves autoCommand empty.
			if (this.mKey.equals("White Balance Temperature=")) {
				if (checked) {
					this.mSeekBarValue.setEnabled(false);
					 autoCommand = String.format(Locale.US,
									 "White Balance Temperature, Auto=%04d", 1);
				} else {
					this.mSeekBarValue.setEnabled(true);
					 autoCommand = String.format(Locale.US,
							 "White Balance Temperature, Auto=%04d", 0);
					
					// Replaces the KopaSeekbar's own touch handler with one that only logs and
					// returns false, so every touch reaches the SeekBar.
					this.mSeekBarValue.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								
								Log.i("", "------seekbarACTION_DOWN");
								
								break;
							case MotionEvent.ACTION_UP:
								
								Log.i("", "------seekbarACTION_UP");
								
								break;
							case MotionEvent.ACTION_MOVE:
								
								Log.i("", "------seekbarACTION_MOVE");
								
								break;
								
							}
							
							
							return false;
						}
					});
					

				}
			}

			if (mKey.equals("Focus (absolute)=")) {
				if (checked) {
					this.mSeekBarValue.setEnabled(false);
					autoCommand = String.format(Locale.US, "Focus, Auto=%04d", 1);
				} else {
					this.mSeekBarValue.setEnabled(true);	
					
					autoCommand = String.format(Locale.US, "Focus, Auto=%04d", 0);
				}
				
			}

			
			System.out.println("左边：：：：：：：：：：：："+autoCommand);
			
			// autoCommand is non-empty only for the white balance and focus keys, so clicks on
			// other rows send nothing.
			if (!autoCommand.equals("")) {
				
				// On this path the adapter's context must be a UcamActivity, because it is cast to
				// one.
				if (ETGlobal.isHttp) {
					
					if (this.mKey.equals("Focus (absolute)=")) {
						
						if (checked) {
							
							((UcamActivity)AdapterListLeft.this.mContext).changeToAutoFouce(); 
							
						} else {
							((UcamActivity)AdapterListLeft.this.mContext).changeToNoAutoFouce();
						}
						
					} else {
						
						// Only the white balance key reaches this branch.
						if (checked) {
							
							((UcamActivity)AdapterListLeft.this.mContext).changeToAutoBalance();
						} else {
							((UcamActivity)AdapterListLeft.this.mContext).changeToNoAutoBalance();
						}
					}
					
				}else {
					// A command issued while the previous task is still running waits, in place of
					// any earlier one of this key, and is sent after that task ends.
					if (mTask == null || mTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

						 mTask = new NetTask();
						 mTask.execute(new String[] {autoCommand});

					} else {
						// The pending key is the text up to and including '=', such as "Focus,
						// Auto=". A newer auto command replaces an older one, but it queues
						// separately from the slider's "Focus (absolute)=" command.
						mPending.put(autoCommand.substring(0, autoCommand.indexOf('=') + 1), autoCommand);
					}
				}
				
				
				
			}

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// The fromUser check keeps programmatic setProgress calls, such as those in getView,
			// from sending commands.
			if (fromUser) {

				String command;

				System.out.println("paramBoolean:::::::" + this.mKey);

				mSeekBarValue.setProgress(progress);

				// For example, progress 20 with step 5 and min 0 gives 100, which is written back
				// to the item.
				mSet.mCurrentValue = mSeekBarValue.getProgress() * mStep
						+ mMinValue;

				// The command is the key followed by the value zero-padded to four digits, for
				// example "Focus (absolute)=0100".
				command = String.format(Locale.US, this.mKey + "%04d",
						mSeekBarValue.getProgress() * mStep + mMinValue);

				if (ETGlobal.isHttp) {
					// The HTTP path sends each change directly, with no queuing, using the item's
					// id and the computed value.
					mSyshttpModel.send("UcamActivity",
							ETGlobal.mHost,
							Protocol.getCameraSettingParam(mSet.id, "1",
									String.valueOf(mSeekBarValue.getProgress()
											* mStep + mMinValue)));

				} else {

					// Fast drags send the values that arrive while no task is running, and the
					// last one that arrived while one was, so the final value is always sent.
					if (mTask == null
							|| mTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
						System.out.println("str2::::::::::" + command);
						mTask = new NetTask();
						mTask.execute(new String[] { command });
					} else {
						mPending.put(this.mKey, command);
					}
				}

				// The label logic matches getView, so a drag and a rebind show the same text.
				if (this.mKey.equals("Power Line Frequency=")) {

					if (mSet.mCurrentValue != 0) {
						if (mSet.mCurrentValue == 1) {
							mTextName.setText(mName + ":" + "50Hz");
						} else {
							mTextName.setText(mName + ":" + "60Hz");
						}
					} else {
						mTextName.setText(mName
								+ ":"
								+ mContext
										.getResources()
										.getString(
												R.string.str_setting_power_line_close));
					}
				} else {
					mTextName.setText(mName
							+ ":"
							+ String.valueOf(mSeekBarValue.getProgress()
									* mStep + mMinValue));
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}
}
