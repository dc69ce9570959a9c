package com.eltator.gamesdk.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eltator.gamesdk.utils.TwUtils;

public class TwLoginBaseView extends LinearLayout {

    public TwLoginBaseView(Context context) {
        super(context);
    }

    public TwLoginBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwLoginBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (TwUtils.getScreenWidth(getContext()) > TwUtils.getScreenHeight(getContext())) {
            setMeasuredDimension((int) TwUtils.getScreenHeight(getContext()), (int) TwUtils.getScreenHeight(getContext()));
        } else {
            setMeasuredDimension((int) TwUtils.getScreenWidth(getContext()), (int) TwUtils.getScreenWidth(getContext()));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
