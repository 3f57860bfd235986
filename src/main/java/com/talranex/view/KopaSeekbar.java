/*
 * Provides a SeekBar that registers itself as its own touch and change listener. Its touch handler
 * passes most touches to the SeekBar. It consumes the first move of a gesture that strays more
 * than 50 pixels vertically from the down point, plus any action other than down, up or move. When
 * tracking starts or stops, it shows a short toast. Callers can replace either listener:
 * AdapterListLeft installs its own change listener and may swap in another touch listener.
 */
package com.talranex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

public class KopaSeekbar extends SeekBar implements View.OnTouchListener,SeekBar.OnSeekBarChangeListener{

	public KopaSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnSeekBarChangeListener(this);
		setOnTouchListener(this);
		mContext = context ;
	}

	public KopaSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
		setOnSeekBarChangeListener(this);
		mContext = context ;
	}

	public KopaSeekbar(Context context) {
		super(context);
		setOnTouchListener(this);
		setOnSeekBarChangeListener(this);
		mContext = context ;
	}
	
	
	/**
	 * Y of the latest ACTION_DOWN, the reference point for the vertical-distance test.
	 */
	float eventY;
	public boolean firstMove = true;
	/**
	 * Progress captured at the latest ACTION_DOWN.
	 */
	public int downProgress;
	
	private Context mContext ;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true consumes the event so the SeekBar's own touch handling never sees it.
		// Returning false lets it drag normally.
		boolean end = false;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downProgress = getProgress();
			firstMove = true;
			eventY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			
			break;

		case MotionEvent.ACTION_MOVE:

			// For example, a down at y=100 and a move at y=160 differ by 60, which is over 50, so
			// that move qualifies.
			if (Math.abs(eventY - event.getY()) >50) {

				// firstMove resets on each ACTION_DOWN. Only the first qualifying move of a gesture is
				// consumed.
				if (firstMove) {
					firstMove = false;
					end = true;
				}

			}
			break;
		// Actions such as cancel are consumed here.
		default:
			end = true;
			break;
		}

		return end;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		Toast.makeText(mContext, "Start", Toast.LENGTH_SHORT).show();
		
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		Toast.makeText(mContext, "Stop", Toast.LENGTH_SHORT).show();
	}

}
