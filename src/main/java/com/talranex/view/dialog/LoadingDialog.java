/*
 * A dialog styled with customDialog that shows the dailog_loading layout, with show(String)
 * putting a message into loading_text before the dialog appears.
 */
package com.talranex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.rendaren.UCam.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.customDialog);
		// The content is set here in the constructor, so loading_text already exists when
		// show(String) looks it up.
		setContentView(R.layout.dailog_loading);
	}

	/** Shows the dialog with text beside the spinning loading_progress. */
	public void show(String text) {
		((TextView) findViewById(R.id.loading_text)).setText(text);
		show();
	}
}
