/*
 * Dialog that lists IP address strings; tapping one passes its text to a callback and closes the
 * dialog. makeText builds it, hands over the list and callback through setIps, picks a hint based
 * on whether the list is empty, and allows closing by touching outside. The adapter reads the ips
 * field on each call, so setIps followed by notifyDataSetChanged refreshes the rows.
 */
package com.talranex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendaren.UCam.R;

import java.util.List;

public class SearchWifiIpDialog extends Dialog{
	
	Context context;
	TextView tv;
	private ListView list;
	private List<String> ips;
	/**
	 * Created in init before any setIps call; only the single-context constructor creates it.
	 */
	MyAdapter mMyAdapter;
	OnOk onOk;
	
	public SearchWifiIpDialog(Context context) {
		super(context, R.style.custom);
		this.context = context;
		init();
	}

	public SearchWifiIpDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public SearchWifiIpDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void init(){
		setContentView(R.layout.dialog_list);
		list = (ListView) findViewById(R.id.list);
		tv = (TextView) findViewById(R.id.hint);
		mMyAdapter = new MyAdapter();
		list.setAdapter(mMyAdapter);
	}
	
	/**
	 * Keeps a reference to the caller's list rather than a copy, so changes the caller makes to it
	 * show up on the next refresh.
	 */
	public void setIps(List<String> ips ,OnOk onOk) {
		this.onOk = onOk;
		this.ips = ips;
		mMyAdapter.notifyDataSetChanged();
	}
	
	public void setHint(String text) {
		tv.setText(text);
	}
	
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so no rows are shown before setIps or when null is
			// passed.
			return ips==null?0 : ips.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled rows are reused as given, and only new ones are inflated.
			if (convertView==null) {
				convertView = LayoutInflater.from(SearchWifiIpDialog.this.context).inflate(R.layout.search_list_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(ips.get(position));
			// The listener is replaced on each bind and reads the text back from the tapped view,
			// so a recycled row reports the address it currently shows.
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onOk!=null) {
						onOk.onOk(((TextView)v).getText().toString());
					}
					SearchWifiIpDialog.this.dismiss();
				}
			});
			return convertView;
		}
	}
	
	public interface OnOk {
		public void onOk(String ip);
	}
	
	public static void makeText(final Context mcontext ,List<String> ips ,final OnOk onOk) {
		final SearchWifiIpDialog dialog =  new SearchWifiIpDialog(mcontext);
		dialog.setIps(ips, onOk);
		dialog.setCanceledOnTouchOutside(true);
		// An empty or null list gets the no-results hint, and one or more entries get the other
		// hint.
		if (ips==null||ips.size()==0) {
			dialog.setHint(mcontext.getResources().getString(R.string.search_result_hint_no));
		}else {
			dialog.setHint(mcontext.getResources().getString(R.string.search_result_hint));
		}
		dialog.show();
	}
}
