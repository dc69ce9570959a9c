/*
 * Shows a full-screen, non-focusable popup telling the saved account it is logging in, with a
 * button to switch accounts. showPop displays it and starts a Timer whose one-second ticks pass
 * through a main-thread Handler. About two seconds later the handler stops the timer, dismisses
 * the popup and calls timeOutLogin. Clicking the button instead stops the timer, calls swiAccount
 * and dismisses.
 */
package com.eltator.gamesdk.popwindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TwSwiAccountLoadingPop extends PopupWindow implements View.OnClickListener {
    private Activity context;

    private String name = "";
    private Button eltator_btn_swi_account;
    private TextView eltator_tv_loading_text;
    /**
     * Milliseconds left; startTimer resets it to 2000 and each tick takes off 1000.
     */
    private long duration =2000;
    private TwSwiAccountCallBack twSwiAccountCallBack;

    private boolean isShowing=true;
    private Timer mTimer;
    private TimerTask mTask;
    private View mPopLayout;

    /**
     * Uses the main looper so the countdown, dismiss and timeOutLogin run on the UI thread, not on
     * the Timer thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            duration = duration - 1000;
            Log.i("startTimer", "startTimer"+ duration);

            // Ticks at 0, 1000 and 2000 ms take duration to 1000, 0, then -1000, so only the third
            // tick, about two seconds in, gets here.
            if (duration < 0) {
                stopTimer();
                if (context != null && isShowing()){
                    dismiss();
                }
                if(twSwiAccountCallBack != null){
                    twSwiAccountCallBack.timeOutLogin();
                }
            }
        }
    };



    public void startTimer() {
        duration = 2000;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {

                mHandler.sendEmptyMessage(1);
            }
        };
        // Runs at once, then every 1000 ms; each run only posts a message to mHandler.
        mTimer.schedule(mTask, 0, 1000);
    }

    public  TwSwiAccountLoadingPop(Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Layout and view ids are resolved by resource name through TwUtils.addRInfo.
        mPopLayout = LayoutInflater.from(context).inflate(TwUtils.addRInfo("layout", "eltator_pop_swiaccountloading"), null, false);
        name = TwUtils.getStringKeyForValue(context, "eltator_account");
        eltator_btn_swi_account = mPopLayout.findViewById(TwUtils.addRInfo("id", "eltator_btn_swi_account"));
        eltator_btn_swi_account.setVisibility(View.VISIBLE);
        eltator_btn_swi_account.setOnClickListener(this);
        eltator_tv_loading_text = mPopLayout.findViewById(TwUtils.addRInfo("id", "eltator_tv_loading_text"));
        eltator_tv_loading_text.setText("亲爱的" + name + "，登陆中");
        // Not focusable, ignores outside touches and fills the screen with a transparent
        // background.
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mPopLayout);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void stopTimer() {
        try{
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.i("eltator","stopTimer:" + e.getMessage());
        }
    }
    @Override
    public void onClick(View v) {
        // Stopping first keeps a later tick from also dismissing and calling timeOutLogin after
        // swiAccount.
        stopTimer();
        if(twSwiAccountCallBack != null){
            twSwiAccountCallBack.swiAccount();
        }
        dismiss();

    }

    public void setTwSwiAccountCallBack(TwSwiAccountCallBack twSwiAccountCallBack) {
        this.twSwiAccountCallBack = twSwiAccountCallBack;
    }

    public void showPop() {
        // Skips when already shown or when the activity is finishing; the timer still starts if
        // showAtLocation throws.
        if (!isShowing() && !context.isFinishing()) {
            try {
                showAtLocation(mPopLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(context, 10));
            } catch (Exception e) {
                e.printStackTrace();
            }
            startTimer();
        }
    }


}
