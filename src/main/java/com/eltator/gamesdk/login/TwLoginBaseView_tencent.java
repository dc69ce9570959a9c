/*
 * A LinearLayout that always reports a square size equal to the screen's shorter side, passing
 * that square as exact specs to the normal linear layout pass.
 */
package com.eltator.gamesdk.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eltator.gamesdk.utils.TwUtils;

public class TwLoginBaseView_tencent extends LinearLayout {

    public TwLoginBaseView_tencent(Context context) {
        super(context);
    }

    public TwLoginBaseView_tencent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwLoginBaseView_tencent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A square of the screen's shorter side, given to the parent's measure as exact sizes
        if (TwUtils.getScreenWidth(getContext()) > TwUtils.getScreenHeight(getContext())) {
            // Landscape example: a 1600 by 900 screen turns both width and height specs into 900
            // EXACTLY; the cast removes any fraction.
            widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) TwUtils.getScreenHeight(getContext()), MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) TwUtils.getScreenWidth(getContext()), MeasureSpec.EXACTLY);
        }

        // Whatever the parent offered has been overwritten, so this view and its children always
        // measure against the square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
