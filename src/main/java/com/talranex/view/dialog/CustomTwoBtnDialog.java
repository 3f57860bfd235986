/*
 * Confirmation dialog with a message and two buttons. makeText builds it through the
 * single-context constructor, which is the only one that inflates the layout, then shows it and
 * sets the message and the OK label. OK runs the optional callback and then dismisses, while
 * cancel only dismisses.
 */
package com.talranex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rendaren.UCam.R;

public class CustomTwoBtnDialog extends Dialog{
	
	TextView tv;
	Button ok,cancel;
	
	public CustomTwoBtnDialog(Context context) {
		super(context, R.style.customDialog);
		init();
	}

	/**
	 * Skips init, so tv, ok and cancel stay null and the dialog has no content.
	 */
	public CustomTwoBtnDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustomTwoBtnDialog(Context context, int theme) {
		super(context, theme);
	}

	public void init(){
		setContentView(R.layout.dialog_twobtn);
		tv = (TextView) findViewById(R.id.text);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
	}
	
	public static void makeText(final Context mcontext ,String text ,String btnOk ,final OnOk onOk) {
		final CustomTwoBtnDialog dialog =  new CustomTwoBtnDialog(mcontext);
		dialog.show();
		dialog.tv.setText(text);
		dialog.ok.setText(btnOk);
		dialog.ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, and a null onOk simply closes the dialog.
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
}
