/*
 * Lifecycle order ties this together. onAttach stores the host activity, and onCreate falls back
 * to getActivity if that was missed and sets the style. onCreateView looks up the id for
 * getLayoutId's name, inflates it into the container without attaching, and passes it to initView.
 * Subclass fields bound in initView are therefore null until the view is created. Two static
 * helpers let list screens, including plain Fragments, clear and refill a LinearLayout with text
 * rows and an empty-state view.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;

import java.util.List;

/**
 * SDK 弹框基类：布局按名字加载（getLayoutId），initView 绑定控件；无标题、透明背景，
 * 按 TwBaseInfo.screenOrientation 设置屏幕方向。mContext 是宿主 Activity。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }
        // Theme 0 keeps the default dialog theme; the style must be set here, before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // TwControlCenter.setScreenOrientation only stores sensor values (> 0); 0 means not chosen
        if (TwBaseInfo.screenOrientation > 0 && mContext != null) {
            mContext.setRequestedOrientation(TwBaseInfo.screenOrientation);
        }
        View view = inflater.inflate(TwUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    /**
     * 页面展现上报：每个 code 发一次
     */
    public void addViewInflateFinishReport(View view, String[] codes) {
        // A null array sends nothing, and null or empty entries are skipped, so {"a", "", null}
        // sends one report.
        if (codes == null) {
            return;
        }
        for (String code : codes) {
            if (!TextUtils.isEmpty(code)) {
                LogReportUtils.getDefault().onIntervalReport(code);
            }
        }
    }

    /**
     * 列表页：清空列表，没有数据时显示 empty；有数据返回 true
     */
    static boolean showList(LinearLayout list, View empty, List<?> data) {
        // Rows are always removed first, so a reload never duplicates entries; for a null or empty
        // list only the empty view remains visible.
        list.removeAllViews();
        boolean hasData = data != null && !data.isEmpty();
        empty.setVisibility(hasData ? View.GONE : View.VISIBLE);
        return hasData;
    }

    /**
     * 列表加一行（eltator_item_list），返回这一行
     */
    static View addItem(LinearLayout list, String text) {
        // Inflated with the list as parent but not attached, so the list's layout params apply;
        // the row is then appended at the end.
        View item = LayoutInflater.from(list.getContext()).inflate(TwUtils.addRInfo("layout", "eltator_item_list"), list, false);
        ((TextView) item.findViewById(TwUtils.addRInfo("id", "eltator_tv_item_text"))).setText(text);
        list.addView(item);
        return item;
    }
}
