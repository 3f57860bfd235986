package com.talranex.view.coustomviews;

import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;

public class ETButton {
	/** Colour matrices for a button background: darkened when pressed or selected, unchanged otherwise. */
	public static final float[] ETBUTTON_SELECTED = { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0 };
	/**
	 * Identity matrix. In the selected matrix the fifth column adds -50 to red, green and blue, so
	 * a channel at 200 drops to 150; alpha is unchanged.
	 */
	public static final float[] ETBUTTON_NOT_SELECTED = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	/** Darkens the background while the view is pressed; the touch still goes on to its click listener. */
	public static void setButtonFocusChanged(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Only down, up and cancel change the filter, and a view without a background is
				// left alone. On up or cancel a selected view stays darkened.
				if (v.getBackground() != null && (action == MotionEvent.ACTION_DOWN
						|| action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
					v.getBackground().setColorFilter(new ColorMatrixColorFilter(
							action == MotionEvent.ACTION_DOWN || v.isSelected() ? ETBUTTON_SELECTED : ETBUTTON_NOT_SELECTED));
				return false;
			}
		});
	}
}
