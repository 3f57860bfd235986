package com.talranex.common.image;

import android.view.View;

public class PhotoViewAttacher {
	/**
	 * Set through PhotoView.setOnViewTapListener; called when a touch lifts.
	 */
	public interface OnViewTapListener {
		/** x and y are the tap position in the view. */
		void onViewTap(View view, float x, float y);
	}
}
