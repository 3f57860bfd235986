package com.talranex.view.coustomviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView that shows bitmaps and turns a tap into onClick().
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public MySurfaceView(Context context) {
		super(context);
	}

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Called when the view is tapped. */
	public void onClick() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any up counts as a tap, including the end of a drag.
		if (event.getAction() == MotionEvent.ACTION_UP)
			onClick();
		// Returning true keeps the whole gesture here; declining the down would mean the up never
		// arrives.
		return true;
	}

	/** Draws the bitmap scaled to the whole surface; does nothing while there is no surface. */
	public void setBitmap(Bitmap bitmap) {
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		// lockCanvas gives null while there is no surface; the bitmap is then dropped, not queued.
		if (canvas == null)
			return;
		// A null source rect takes the whole bitmap, stretched to the surface without keeping its
		// aspect.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
		// Posting also releases the lock that lockCanvas took.
		holder.unlockCanvasAndPost(canvas);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
