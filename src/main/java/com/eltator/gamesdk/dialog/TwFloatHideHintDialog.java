/*
 * Explains the gesture for hiding the float ball and toggles the stored SUPPORTSENSOR flag in
 * SPUtils. initView reads the flag to choose the button label. onClick flips the flag: turning it
 * off unregisters the sensor, and turning it on asks TwFloatView to set the sensor up. After
 * either change it shows a toast and dismisses. The close icon dismisses without touching the
 * flag.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.floatView.TwFloatView;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class TwFloatHideHintDialog extends BaseDialogFragment implements View.OnClickListener{

    private ImageView eltator_iv_hide_float;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_dialog_hide_float;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_float_hide_hint";
    }

    @Override
    public void initView(View view) {
        eltator_iv_hide_float = view.findViewById(TwUtils.addRInfo("id","eltator_iv_hide_float"));
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id","eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_dialog_hide_float = view.findViewById(TwUtils.addRInfo("id","eltator_tv_dialog_hide_float"));
        eltator_tv_dialog_hide_float.setOnClickListener(this);
        // The drawable id is resolved by name and boxed as an Integer, so Glide loads it as a
        // resource into the gesture image view.
        Glide.with(getActivity()).load(Integer.valueOf(TwUtils.addRInfo("drawable", "eltator_gif_gesture"))).into(eltator_iv_hide_float);
        // The label follows the stored state: when hiding is on, the button offers to cancel it,
        // and otherwise it offers to confirm it.
        if ((Boolean) SPUtils.get(mContext, SPUtils.SUPPORTSENSOR,false)){
            eltator_tv_dialog_hide_float.setText("取消隐藏");
        }else {
            eltator_tv_dialog_hide_float.setText("确认隐藏");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == eltator_iv_close_dia){
            this.dismiss();
        }
        // The toggle runs only when isSupportSensor passes for this activity. Otherwise the tap
        // does nothing and the dialog stays open.
        if (view == eltator_tv_dialog_hide_float && TurnHideSensorUtils.getInstance().isSupportSensor(getActivity())){
            // The stored flag and the sensor change together: true becomes false with
            // unregisterSensor, and false becomes true with initSensor(true).
            if((Boolean) SPUtils.get(mContext, SPUtils.SUPPORTSENSOR,false)){
                SPUtils.put(mContext,SPUtils.SUPPORTSENSOR,false);
                TurnHideSensorUtils.getInstance().unRegisterSensor();
                ToastUtils.toastShow(getActivity(),"关闭隐藏悬浮球功能");
            }else {
                SPUtils.put(mContext,SPUtils.SUPPORTSENSOR,true);
                TwFloatView.getInstance().initSensor(true);
                ToastUtils.toastShow(getActivity(),"开启隐藏悬浮球功能");
            }
            this.dismiss();
        }
    }
}
