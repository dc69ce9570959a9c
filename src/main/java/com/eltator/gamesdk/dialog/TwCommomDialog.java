/*
 * A reusable confirm dialog fragment with a title, scrollable content and a left and a right
 * button. Chained setters store values in fields, and initView applies them when the
 * "eltator_dialog_commom" layout is inflated. It falls back to default button texts, and a button
 * with no listener just dismisses. Setters therefore have to run before show; a value set while
 * the view exists is not applied until the view is built again. onStart sizes the window from the
 * display metrics and mType. show adds the fragment with state loss allowed, and does nothing when
 * it is already added, when the tag is taken or when the host activity is gone.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

public class TwCommomDialog extends BaseCustomDialogFragment {
    /**
     * In landscape, this mType value makes the window width 0.75 of screen width. Every other
     * value makes it 0.75 of screen height, which keeps the dialog narrow.
     */
    public final static int LANDSCAPE_BIG = 1;
    /**
     * The shared instance keeps every value set on it until it is destroyed, so a caller that
     * skips a setter gets the value left by the previous caller while it is shown.
     */
    private static TwCommomDialog defaultInstance;
    private TextView eltator_tv_dialog_title;
    private String title;
    private TextView eltator_tv_dialog_content;
    private String content;
    /**
     * The value -1 keeps the layout's own text size. Any other value is applied in dip by
     * initView.
     */
    private int mContentSize = -1;
    private TextView eltator_tv_dialog_lift, eltator_tv_dialog_right;
    private String leftBtnText, rightBtnText;
    private View.OnClickListener liftClickListener, rightClickListener, clickTitleListern;
    /**
     * When true, initView hides the right button, so only the left button remains.
     */
    private boolean isShowOneBtn = false;
    private int mType = 0; //显示的类型（横竖屏）

    /**
     * Only the first call constructs the dialog; every later call returns the same fragment until
     * it is destroyed.
     */
    public static TwCommomDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (TwCommomDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TwCommomDialog();
                }
            }
        }
        return defaultInstance;
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through dismissAllowingStateLoss, so closing after the host has saved
        // its state does not throw. Both default button handlers rely on this.
        super.dismissAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }

    @Override
    public void initView(View view) {
        // The defaults are written back into the fields. On the shared instance they stay for
        // later shows unless a setter replaces them.
        if (TextUtils.isEmpty(leftBtnText))
            leftBtnText = "确定";
        if (TextUtils.isEmpty(rightBtnText))
            rightBtnText = "取消";
        eltator_tv_dialog_title = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_title"));
        if (!TextUtils.isEmpty(title)) {
            eltator_tv_dialog_title.setText(title);
        }
        if (clickTitleListern != null) {
            eltator_tv_dialog_title.setOnClickListener(clickTitleListern);
        }

        eltator_tv_dialog_content = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        if (mContentSize != -1) {
            eltator_tv_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentSize);
        }
        // Unlike the title, content is applied even when null or empty, so the layout's
        // placeholder text is always replaced.
        eltator_tv_dialog_content.setText(content);
        // This lets content longer than the view scroll inside the TextView instead of being cut
        // off.
        eltator_tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        eltator_tv_dialog_lift = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_lift"));
        eltator_tv_dialog_lift.setText(leftBtnText);
        if (liftClickListener != null) {
            eltator_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            eltator_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        eltator_tv_dialog_right = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_right"));
        eltator_tv_dialog_right.setText(rightBtnText);
        if (rightClickListener != null) {
            eltator_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            eltator_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Only the right button is hidden; the left button keeps its text and listener.
        if (isShowOneBtn) {
            eltator_tv_dialog_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a destroyed instance is not handed out again, so its views and the callers' listeners
        // keep no finished activity alive
        if (defaultInstance == this) {
            defaultInstance = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The metrics are read first, but without a dialog window the method returns and the
        // layout's own size stays.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // For example, on a 1920x1080 landscape screen the default type gives 810x756 (0.75 and
        // 0.7 of 1080), while LANDSCAPE_BIG gives 1440x756. On a 1080x1920 portrait screen both
        // sizes come from the width, giving 810x756.
        if (dm.widthPixels > dm.heightPixels) {
            if (mType == LANDSCAPE_BIG) {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75), (int) (dm.heightPixels * 0.7));
            } else {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.75), (int) (dm.heightPixels * 0.7));
            }
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75), (int) (dm.widthPixels * 0.7));
        }
    }


    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwCommomDialog setContentTextSize(int size) {
        this.mContentSize = size;
        return this;
    }

    /**
     * This forwards to DialogFragment.setCancelable; false stops the back key and outside taps
     * from closing the dialog.
     */
    public TwCommomDialog setDiaCancelable(boolean isCancel) {
        super.setCancelable(isCancel);
        return this;
    }

    /**
     * Only a value equal to LANDSCAPE_BIG changes anything, and only when onStart runs in
     * landscape.
     */
    public TwCommomDialog setDisplayType(int type) {
        this.mType = type;
        return this;
    }

    public TwCommomDialog setLeftBtnText(String content) {
        this.leftBtnText = content;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    public TwCommomDialog setRightBtnText(String content) {
        this.rightBtnText = content;
        return this;
    }

    public TwCommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    /**
     * The title listener is attached only when non-null; a null listener leaves whatever the title
     * view already has.
     */
    public TwCommomDialog setClickTitleListern(View.OnClickListener listener) {
        this.clickTitleListern = listener;
        return this;
    }

    public TwCommomDialog setShowOneBtn(boolean showOneBtn) {
        isShowOneBtn = showOneBtn;
        return this;
    }


    public TwCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        int sdk = Build.VERSION.SDK_INT;
        // A fragment already added, or any fragment already holding this tag, blocks a second add,
        // so repeated show calls do not stack copies.
        if (!this.isAdded() && manager.findFragmentByTag(tag) == null) {
            //重点在这里，可以调用isDestroyed
            if (getActivity() != null
                    && ((sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())
                    || getActivity().isFinishing())) {
                // The destroyed and finishing check only runs when the fragment already has an
                // activity; in that case the method returns silently.
                return;
            }
            // On N and later the add is committed immediately. Before N it is queued, and
            // executePendingTransactions runs it, so in both branches the fragment is attached
            // when show returns. Any exception is caught and the dialog stays unshown.
            try {
                if (sdk >= Build.VERSION_CODES.N) {
                    manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss();
                } else {
                    manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
                    manager.executePendingTransactions();
                }
            } catch (Exception e) {
            }
        } else {
            // A duplicate show is only logged.
            LogUtil.e("FragmentManager tag = " + tag + " is added");
        }
    }
}
