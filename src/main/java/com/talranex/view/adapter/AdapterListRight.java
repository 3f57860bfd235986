/*
 * Binds a list of RightDip items to rows with a label and a radio button, and keeps a single
 * selection through the items' mIsRadio flags. Checking a radio clears every flag, sets the chosen
 * item's flag, and copies its four ints into ETGlobal.mVideoW, mVideoH, mVideoF and mVideoI. It
 * also records the position and redraws, so the other radios show unchecked.
 */
package com.talranex.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talranex.app.ETGlobal;
import com.talranex.model.data.RightDip;
import com.rendaren.UCam.R;

import java.util.List;

public class AdapterListRight extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<RightDip> mItems;
	/**
	 * Set to the chosen position on selection. It is -1 until a radio is checked.
	 */
	private int mPosition = -1;
	private SparseArray<View> mViews = new SparseArray<View>();

	public AdapterListRight(Context context, List<RightDip> items) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mItems = items;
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

		if (null == view) {

			view = mInflater.inflate(R.layout.layout_right_list_item, null);

			holder = new ViewHolder();

			holder.mTextName = (TextView) view
					.findViewById(R.id.layout_right_list_item_text_name);
			holder.mRadio = (RadioButton) view
					.findViewById(R.id.layout_right_list_item_radio);
			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();

		}

		holder.mTextName.setText(mItems.get(position).mName);

		// The listener is attached before setChecked below. A bind that turns this radio on
		// therefore runs it for this row's own position and reapplies that row's values.
		holder.mRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					mPosition = position;
					int len = mItems.size();
					for (int i = 0; i < len; i++) {
						mItems.get(i).mIsRadio = false;
					}

					ETGlobal.mVideoW = mItems.get(position).w;
					ETGlobal.mVideoH = mItems.get(position).h;
					ETGlobal.mVideoF = mItems.get(position).f;
					ETGlobal.mVideoI = mItems.get(position).i;

					mItems.get(position).mIsRadio = true;
					// The redraw lets every row read its cleared or set flag, leaving exactly one
					// radio checked.
					notifyDataSetChanged();
				}

			}
		});

		// The radio state always comes from the flag, because a recycled view keeps its previous
		// checked state.
		if (mItems.get(position).mIsRadio) {
			holder.mRadio.setChecked(true);
		} else {
			holder.mRadio.setChecked(false);
		}

		return view;
	}

	/**
	 * Kept in each view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView mTextName;
		public RadioButton mRadio;
	}
}
