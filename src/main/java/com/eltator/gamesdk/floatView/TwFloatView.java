/*
 * Shows a draggable floating button over an Activity as one shared PopupWindow. startFloatView
 * stores the Activity and shows the button at a start position taken from TWHttpUtils metadata. It
 * also starts a timer that swaps in a smaller icon after a few idle seconds and registers the
 * sensor-based hide when that is enabled. Touches drag the popup by raw-screen deltas; a release
 * after a drag snaps it to the nearer side edge and restarts the timer. A click opens either a web
 * page or the user-center dialog, depending on stored init data and on event data fetched by
 * initHongBao. onResume, onPause and the sensor callback toggle visibility, and onDestroyFloatView
 * dismisses the popup and releases the timer and sensor.
 */
package com.eltator.gamesdk.floatView;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GameEventBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;


public class TwFloatView extends PopupWindow implements View.OnTouchListener {
    /**
     * Created lazily by getInstance and never reassigned here, so every caller shares one popup
     * and its state.
     */
    private static TwFloatView mInstance = null;
    /**
     * Resting position of the popup. mScreenX holds an edge (0 or the full screen width), not the
     * popup's left x, which is why a right-docked popup subtracts its width while being dragged.
     */
    private int mScreenY = 0;
    private int mScreenX = 0;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, the origin of each drag delta.
     */
    private int lastX;
    private int lastY;
    /**
     * Last position passed to update while dragging. ACTION_UP copies dy into mScreenY, so a
     * release with no move keeps the dy left by the previous drag or by showPop.
     */
    private int dx;
    private int dy;
    private ImageButton mFloatView;
    private Activity mContext;
    private View mFloatLayout;
    private View mParentView;

    /**
     * Set from the timer thread at tick 28. While it is true, the next touch-down restores the
     * normal icon and consumes the gesture.
     */
    private boolean mIsFloatSmall = false;
    /**
     * Which edge the popup is docked to; set by floatViewToGo, and by showPop for a right-hand
     * start.
     */
    private boolean isPopInRight = false;
    private int mCnt;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private GameEventBean gameEventBean;
    /**
     * A value of 1 sends clicks to TwCommonWebActivity with mMixSdkUrl; any other value opens the
     * user-center dialog.
     */
    private int mUseMixSdk;
    private String mMixSdkUrl;
    /**
     * While true, clicks are ignored; touch-down clears it.
     */
    private boolean mIsFloatViewSmall;


    public static TwFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new TwFloatView();
        }
        return mInstance;
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext).inflate(TwUtils.addRInfo("layout", "eltator_service_floatwindow"), null, false);
        mFloatView = mFloatLayout.findViewById(TwUtils.addRInfo("id", "img_floatwindows"));
        mFloatView.setBackgroundResource(TwUtils.addRInfo("drawable", getFloatNormal()));
        ViewGroup viewGroup = (ViewGroup) mContext.getWindow().getDecorView();
        // The decor view's first child is the anchor for showAtLocation; without it showPop does
        // nothing.
        mParentView = viewGroup.getChildAt(0);
        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("150");
                if (mIsFloatViewSmall) return;
                if (mUseMixSdk == 1) {
                    mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", mMixSdkUrl));
                } else {
                    TwUserCenterDialog dialog = new TwUserCenterDialog();
                    Bundle extras = new Bundle();
                    extras.putSerializable("gameEventBean", gameEventBean);
                    dialog.setArguments(extras);
                    dialog.show(mContext.getFragmentManager(), "twUserCenterDialog");
                }

            }
        });
        // Stored init data decides the click target. If it parses to null, mUseMixSdk stays 0 and
        // clicks open the dialog.
        final InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(mContext, "INITLOGINDATA", ""), InitBean.class);
        if (initBean != null) {
            mUseMixSdk = initBean.getUse_mix_sdk();
            mMixSdkUrl = initBean.getMix_sdk_url();
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        setLayoutInScreenEnable(true);
        // The popup is shown before the metadata flag is checked, so a hidden button still exists
        // as an invisible popup that onResume, resumePop or the sensor callback can reveal.
        showPop();
        boolean isHide = TWHttpUtils.getBooleanFromMateData(mContext, "ELTATOR_HIDE_FLOAT_VIEW");
        if (isHide) {
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }

    // Ticks every 100 ms; after about 3 s the button switches to its small, edge-docked look.
    private void startTimer() {
        mIsFloatSmall = false;
        mCnt = 0;
        // A previous timer is cancelled first, so restarting on each touch-up never leaves two
        // counters running.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                // Ticks start at t = 0, so count 28 is reached at about 2.7 s and count 30 at
                // about 2.9 s; the flag is set two ticks before the icon changes.
                if (mCnt == 28) {
                    mIsFloatSmall = true;
                }
                if (mCnt >= 30) {
                    // The timer runs on its own thread, so the drawable change and update are
                    // posted to the view's UI thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            mFloatView.setBackgroundResource(TwUtils.addRInfo("drawable", getFloatSmall()));
                            // A right-docked popup is moved to x equal to the real screen width,
                            // with its y unchanged.
                            if (isPopInRight) {
                                getContentView().measure(0, 0);
                                update((int) TwUtils.getRealScreenWidth(mContext), mScreenY, -1, -1);
                            }
                        }
                    });
                    // cancelTimer runs inside the task, stopping further ticks and resetting mCnt
                    // to 0.
                    cancelTimer();
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 100);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mCnt = 0;
    }


    public void floatViewToGo() {
        // Returns without moving when the view was never built or the Activity is finishing, and
        // on API levels above 17 also when it is destroyed.
        if (mFloatLayout != null && mContext != null && !mContext.isFinishing()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (mContext.isDestroyed()) {
                    return;
                }
            }
            int[] location = new int[2];
            getContentView().getLocationOnScreen(location);
            int screenX = (int) TwUtils.getRealScreenWidth(mContext);
            // The side is chosen from the popup's current left x against half the real screen
            // width. With a width of 1080, x = 539 docks left at 0 and x = 540 docks right.
            if (location[0] < screenX >> 1) {
                isPopInRight = false;
                mScreenX = 0;
                update(mScreenX, mScreenY, -1, -1);
            } else {
                isPopInRight = true;
                // update places the left edge at the screen width minus the content width, while
                // mScreenX keeps the full width for onTouch.
                getContentView().measure(0, 0);
                mScreenX = (int) TwUtils.getRealScreenWidth(mContext);
                update(mScreenX - getContentView().getWidth(), mScreenY, -1, -1);
            }

        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching stops the shrink timer so the icon does not change mid-gesture.
                cancelTimer();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // With no event data or no event address, a touch on the shrunken button only
                // restores the normal icon and returns true, so that tap opens nothing. With an
                // address, clicks are re-enabled instead.
                if (gameEventBean == null || gameEventBean.getData().getEventInfo() == null || TextUtils.isEmpty(gameEventBean.getData().getEventInfo().getAddress())) {
                    if (mIsFloatSmall) {

                        mFloatView.setBackgroundResource(TwUtils.addRInfo("drawable", getFloatNormal()));

                        mIsFloatViewSmall = false;
                        return true;
                    }
                } else {
                    mIsFloatViewSmall = false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // New x is the finger's raw delta added to the resting x. For a right-docked popup
                // mScreenX is the screen width, so the content width is subtracted: mScreenX 1080,
                // width 120 and a move of −50 give x 910.
                dx = (int) event.getRawX() - lastX + mScreenX;
                if (isPopInRight) {
                    dx = dx - getContentView().getWidth();
                }
                dy = (int) event.getRawY() - lastY + mScreenY;
                update(dx, dy, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                mScreenY = dy;
                startTimer();
                // A move of 10 px or more on either axis counts as a drag: the popup snaps to an
                // edge and true is returned so no click fires. Smaller moves fall through as a
                // tap.
                if (Math.abs((int) event.getRawX() - lastX) >= 10
                        || Math.abs((int) event.getRawY() - lastY) >= 10) {
                    floatViewToGo();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * ondismiss and resumePop change visibility only when the sensor-based hide is off; otherwise
     * they leave it to the sensor callback.
     */
    public void ondismiss() {
        if (mFloatView != null) {
            if (getIsSupportsFloating()) {
                return;
            }
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }

    public void resumePop() {
        if (mFloatView != null) {
            if (getIsSupportsFloating()) {
                return;
            }
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    public void showPop() {
        Log.i("eltator", "showPop");
        if (mParentView != null && !isShowing()) {
            // The metadata string picks the start: "top" gives y 0, "bottom" the screen height,
            // anything else half of it; "right" puts x at the real screen width.
            String state = TWHttpUtils.getStringFromMateData(mContext, "FLOATVIEWSTATE");
            if (state.contains("top")) {
                dy = 0;
                mScreenY = dy;
            } else if (state.contains("bottom")) {
                dy = (int) TwUtils.getScreenHeight(mContext);
                mScreenY = dy;
            } else {
                dy = (int) TwUtils.getScreenHeight(mContext) / 2;
                mScreenY = dy;
            }
            if (state.contains("right")) {
                mScreenX = (int) TwUtils.getRealScreenWidth(mContext);
                isPopInRight = true;
            } else {
                mScreenX = 0;
            }
            // Failures from showAtLocation are printed and otherwise ignored.
            try {
                showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mScreenX, mScreenY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // Lets the popup be laid out over the full screen, including system bar areas.
    public void setLayoutInScreenEnable(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The private PopupWindow field is set by reflection on API 21 and above; a
                // missing or inaccessible field is only printed.
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(enable);
                mLayoutInScreen.set(this, enable);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    public void initHongBao() {
        String uname = "";
        if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUsername())) {
            uname = TWSDK.getInstance().getUser().getUsername();
        }
        String phpsessid = "";
        if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
            phpsessid = TWSDK.getInstance().getUser().getToken();
        }
        // Sends the username and the user token as phpsessid, each empty when there is no user.
        // Errors are ignored, and gameEventBean keeps its old value.
        TwHttpUtils.getInstance().postBASE_URL().addDo("gameEvent")
                .addParams("uname", uname)
                .addParams("phpsessid", phpsessid)
                .build().execute(new Callback<GameEventBean>(GameEventBean.class) {
            @Override
            protected void onError(int code, String msg) {

            }

            @Override
            protected void onNext(GameEventBean result) {
                // The stored result drives onTouch's address check and is passed to the
                // user-center dialog on click.
                gameEventBean = result;
                // The button icon is replaced by a 55 dp GIF only when there is an event and its
                // status is on.
                if (mFloatView != null && result.getData().getEventInfo() != null && result.getData().getEventInfo().isStatus()) {
                    Glide.with(mContext).load(result.getData().getEventInfo().getIcon()).asGif()
                            .override(DisplayUtil.dip2px(mContext, 55), DisplayUtil.dip2px(mContext, 55))
                            .fitCenter()
                            .into(mFloatView);
                }
            }
        });
    }

    public GameEventBean getGameEventBean() {
        return gameEventBean;
    }

    public String getFloatNormal() {
        // Picks the default drawable when TwConnectSDK.isEltator() holds and gEltatorLogo is not
        // "1", otherwise the _qudao variant.
        return TwConnectSDK.isEltator() & !"1".equals(TwBaseInfo.gEltatorLogo) ? "eltator_toolbar_normalbtn" : "eltator_toolbar_normalbtn_qudao";
    }

    /**
     * Same choice as getFloatNormal, for the small icons used once the timer fires.
     */
    public String getFloatSmall() {
        return TwConnectSDK.isEltator() & !"1".equals(TwBaseInfo.gEltatorLogo) ? "eltator_toolbar_normalbtn_left" : "eltator_toolbar_normalbtn_left_qudao";
    }



    /**
     * True only when the sensor is supported and the stored SUPPORTSENSOR flag is set; in that
     * case visibility belongs to the sensor callback.
     */
    private boolean getIsSupportsFloating() {
        boolean flag = false;
        if (TurnHideSensorUtils.getInstance().isSupportSensor(mContext)) {
            flag = (boolean) SPUtils.get(mContext, SPUtils.SUPPORTSENSOR, false);
        }
        return flag;
    }


    /**
     * The button reappears only when TWSDK has a user and the sensor is not controlling
     * visibility.
     */
    public void onResume() {
        if (TWSDK.getInstance().getUser() == null) {
            return;
        }
        if (getIsSupportsFloating()) {
            return;
        }
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the button unconditionally, even when the sensor controls visibility.
     */
    public void onPause() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.INVISIBLE);
        }

    }


    public void initSensor(boolean isHide) {
        if (TurnHideSensorUtils.getInstance().isSupportSensor(mContext)) {
            boolean flag = (boolean) SPUtils.get(mContext, SPUtils.SUPPORTSENSOR, false);
            if (flag) {
                // The callback's isHide shadows the method parameter. Showing also requires TWSDK
                // to have a user.
                TurnHideSensorUtils.getInstance().registerSensor(new TurnHideSensorUtils.SensorCallback() {
                    @Override
                    public void onReverseUp(boolean isHide) {
                        Log.e("eltator", "isHide:" + isHide);
                        if (isHide && mFloatView != null) {
                            mFloatView.setVisibility(View.INVISIBLE);
                        } else {
                            if (TWSDK.getInstance().getUser() == null) {
                                return;
                            }
                            if (mFloatView == null) return;
                            mFloatView.setVisibility(View.VISIBLE);
                        }

                    }
                });
                // The initial value is handed to TurnHideSensorUtils and, when true, applied at
                // once.
                TurnHideSensorUtils.getInstance().setHideValue(isHide);
                if (isHide) {
                    if (mFloatView != null) {
                        mFloatView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    public void startFloatView(Activity activity) {
        // The Activity must be stored first, since initView and the sensor checks read mContext.
        // The timer starts after initView because its task posts to mFloatView.
        mContext = activity;
        initView();
        startTimer();
        initSensor(false);
    }


    public void onDestroyFloatView() {
        if (mContext != null) {
            if (isShowing()) {
                // dismiss is posted to the Activity's UI thread, so this can be called from any
                // thread; exceptions from it are printed.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            // The timer is cancelled at once, without waiting for the posted dismiss.
            cancelTimer();
        }
        // The sensor is unregistered whenever it is supported, even when no Activity was stored.
        if (TurnHideSensorUtils.getInstance().isSupportSensor(mContext)) {
            TurnHideSensorUtils.getInstance().unRegisterSensor();
        }
    }
}
