/*
 * ImageView that, once a tap listener is set, takes every touch and reports each finger lift with
 * its position.
 */
package com.talranex.common.image;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that reports taps to an OnViewTapListener.
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher.OnViewTapListener mListener;

	public PhotoView(Context context) {
		super(context);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListener == null)
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP)
			mListener.onViewTap(this, event.getX(), event.getY());
		// Returning true keeps the gesture's later events, including ACTION_UP, coming to this
		// view.
		return true;
	}
}
