/*
 * A RelativeLayout that rejects an unspecified width or height. After the normal relative
 * measurement, it measures its second child again with the container's own specs.
 */
package com.talranex.view.coustomviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class UcamContainer extends RelativeLayout {

    public UcamContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UcamContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UcamContainer(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // A parent that measures with UNSPECIFIED, such as a ScrollView along its scroll axis,
        // makes this throw IllegalStateException.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            throw new IllegalStateException("ScrollLayout can't run at UNSPECIFIED mode!");
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            throw new IllegalStateException("ScrollLayout can't run at UNSPECIFIED mode!");
        }

        int childCount = getChildCount();

        // Only the child at index 1 is remeasured, taking the container's specs directly instead
        // of its relative rules; with fewer than two children nothing changes.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (i == 1) {
                childView.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
