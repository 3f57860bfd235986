/*
 * Shows a horizontal row of dots that marks one position among several, with a selected drawable
 * for the current index and an unselected one for the rest. The constructor makes each dot 15 dp
 * square and builds four dots with the first selected. init rebuilds the row on each call and
 * leaves it untouched when ETVersion.getZoomIndicationVisible() is false.
 */
package com.talranex.view.coustomviews;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.talranex.common.tools.ETVersion;
import com.rendaren.UCam.R;

public class RoomLevelIndicate extends LinearLayout {

    Context mContext;
    int w, h;

    public RoomLevelIndicate(Context context) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
        w = dip2px(context, 15);
        h = dip2px(context, 15);
        init(3, 0);
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 2.0 gives 30.5, which truncates to 30.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sum counts steps after the first, so sum 3 makes 4 dots, and a sum below 0 still makes one.
     * now is taken as its absolute value and capped at the last dot: -2 selects dot 2, and 9 with
     * sum 3 selects dot 3.
     */
    public void init(int sum, int now) {
        if (!ETVersion.getZoomIndicationVisible())
            return;
        sum = sum + 1;
        sum = Math.max(1, sum);
        now = Math.min(sum - 1, Math.abs(now));
        removeAllViews();
        for (int i = 0; i < sum; i++) {
            View circle = new View(mContext);
            if (i == now) {
                circle.setBackgroundResource(R.drawable.circle_selected);
            } else {
                circle.setBackgroundResource(R.drawable.circle_unselected);
            }

            LinearLayout.LayoutParams lin = new LayoutParams(w, h);
            // Each dot gets a left gap of a quarter of its width, such as 7 px for a 30 px dot.
            lin.leftMargin = w / 4;
            addView(circle, lin);
        }
    }
}
