/*
 * A ViewPager that only passes the code constructor and the layout-inflation constructor straight
 * to ViewPager.
 */
package com.talranex.view.coustomviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ShowPhotoViewPager extends ViewPager {
	public ShowPhotoViewPager(Context context) {
		super(context);
	}

	public ShowPhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
