/*
 * startTimer disables the button and shows the remaining seconds on each tick. onFinish restores
 * the saved label and enables the button again, and detaching from the window cancels the timer.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer 后 60 秒倒计时，期间不可点击
 */
public class CountDownTimerButton extends Button {

    private static final long TOTAL = 60 * 1000;
    private CountDownTimer timer;
    private CharSequence normalText;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // A restart cancels the running timer but keeps the label saved at the first start, so a
        // countdown label like "42s" is never captured as the normal text.
        if (timer != null) {
            timer.cancel();
        } else {
            normalText = getText();
        }
        setEnabled(false);
        timer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label starts at 60s: 59950 ms left gives (59950 + 999) / 1000 =
                // 60.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(normalText);
                setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
