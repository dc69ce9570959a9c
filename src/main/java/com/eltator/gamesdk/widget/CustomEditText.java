/*
 * Plain EditText subclass that has only the (Context, AttributeSet) constructor, the one used when
 * a layout is inflated.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * SDK 输入框
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
