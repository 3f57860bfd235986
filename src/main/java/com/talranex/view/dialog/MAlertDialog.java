package com.talranex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rendaren.UCam.R;

public class MAlertDialog extends Dialog{
	
	TextView tv;
	Button btn;
	
	public MAlertDialog(Context context) {
		super(context, R.style.customDialog);
		init();
	}

	public MAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public void init(){
		setContentView(R.layout.dialog_onebtn);
		tv = (TextView) findViewById(R.id.text);
		btn = (Button) findViewById(R.id.ok);
	}
	
	/**
	 * One shared instance. Calls made while it exists reuse it, ignore mcontext and overwrite its
	 * text. Clearing it when it is dismissed (its button, Back) lets the next call build a new
	 * dialog for the caller's screen.
	 */
	public static MAlertDialog m;
	public static void makeText(final Context mcontext ,String text ,String btntext) {
		if (m==null) {
			m = new MAlertDialog(mcontext);
			m.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (m == dialog) {
						m = null;
					}
				}
			});
		}
		m.show();
		m.tv.setText(text);
		m.btn.setText(btntext);
		m.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.dismiss();
				m = null;
			}
		});
	}
}
