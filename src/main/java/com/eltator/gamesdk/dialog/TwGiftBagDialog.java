/*
 * Hosts two child fragments, a gift list and a number-case view, in one frame, and switches
 * between them with a two-button radio group. onCreate adds both fragments under fixed tags, or
 * finds them again by tag after re-creation. initView then checks the gift button, which fires
 * onCheckedChanged to show one fragment and hide the other. For channels other than "1" and "68"
 * that are not isEltator(), each switch also swaps blue and white between the two buttons. Event
 * "410" is registered through addViewInflateFinishReport, and choosing the number-case tab reports
 * "440".
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;

public class TwGiftBagDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup eltator_rg_select_gift;
    private ImageView eltator_iv_close_dia;
    private FrameLayout eltator_fl_gift_content;
    private TwGiftBagFragment twGiftBagFragment;
    private TwNumberCaseFrgment twNumberCaseFrgment;
    private RadioButton eltator_rb_select_gift;
    private RadioButton eltator_rb_select_case_number;
    private TextView eltator_tv_top_title;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {
        eltator_rg_select_gift = view.findViewById(TwUtils.addRInfo("id","eltator_rg_select_gift"));
        eltator_rg_select_gift.setOnCheckedChangeListener(this);
        eltator_rb_select_gift = view.findViewById(TwUtils.addRInfo("id","eltator_rb_select_gift"));
        eltator_rb_select_case_number = view.findViewById(TwUtils.addRInfo("id","eltator_rb_select_case_number"));
        // The listener is set above, so this check fires onCheckedChanged and shows the gift
        // fragment as the first tab. Checking before setting the listener would leave the frame
        // without that switch.
        eltator_rb_select_gift.setChecked(true);
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id","eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_fl_gift_content = view.findViewById(TwUtils.addRInfo("id","eltator_fl_gift_content"));
        eltator_tv_top_title = view.findViewById(TwUtils.addRInfo("id","eltator_tv_top_title"));
        if(!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()){
            eltator_tv_top_title.setBackground(null);
            eltator_tv_top_title.setBackgroundColor(Color.parseColor("#3389EC"));
        }
        // Registers event "410" against the inflated root view through the base class hook.
        addViewInflateFinishReport(view,new String[]{"410"});
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Relies on onCreate having filled both fragment fields. After the commit, exactly one of
        // the two is visible.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (checkedId == eltator_rb_select_gift.getId()) {
            if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()){
                // The selected tab gets a blue background with white text, and the other gets
                // white with blue text. The number-case branch below mirrors this.
                eltator_rb_select_gift.setBackgroundColor(Color.parseColor("#3389ec"));
                eltator_rb_select_gift.setTextColor(Color.parseColor("#ffffff"));
                eltator_rb_select_case_number.setBackgroundColor(Color.parseColor("#ffffff"));
                eltator_rb_select_case_number.setTextColor(Color.parseColor("#3389ec"));
            }
            ft.hide(twNumberCaseFrgment);
            ft.show(twGiftBagFragment);
        } else if (checkedId == eltator_rb_select_case_number.getId()) {
            LogReportUtils.getDefault().onIntervalReport("440");
            if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()){
                eltator_rb_select_case_number.setBackgroundColor(Color.parseColor("#3389ec"));
                eltator_rb_select_case_number.setTextColor(Color.parseColor("#ffffff"));
                eltator_rb_select_gift.setBackgroundColor(Color.parseColor("#ffffff"));
                eltator_rb_select_gift.setTextColor(Color.parseColor("#3389ec"));
            }
            ft.show(twNumberCaseFrgment);
            ft.hide(twGiftBagFragment);
        } else {
            // An unrecognised id returns before the commit, so the transaction is dropped and
            // nothing changes.
            return;
        }
        // Allowing state loss keeps a switch after the host's state is saved from throwing.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onClick(View view) {
        if (view == eltator_iv_close_dia) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments are created here, before the view, so they exist when initView's first
        // check reaches onCheckedChanged.
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // After re-creation the child fragment manager has already restored both fragments, so
        // they are only looked up by tag. Adding new ones here would stack duplicates in the
        // frame.
        if (savedInstanceState != null) {
            twGiftBagFragment = (TwGiftBagFragment) getChildFragmentManager().findFragmentByTag("twGiftBagFragment");
            twNumberCaseFrgment = (TwNumberCaseFrgment) getChildFragmentManager().findFragmentByTag("twNumberCaseFrgment");
        } else {
            twGiftBagFragment = new TwGiftBagFragment();
            twNumberCaseFrgment = new TwNumberCaseFrgment();
            // Both fragments go into the same frame, and visibility decides which one the user
            // sees. The tags must match the lookups above.
            ft.add(TwUtils.addRInfo("id","eltator_fl_gift_content"), twGiftBagFragment, "twGiftBagFragment");
            ft.add(TwUtils.addRInfo("id","eltator_fl_gift_content"), twNumberCaseFrgment, "twNumberCaseFrgment");
        }
        // In the restored case nothing was added, so this commits an empty transaction.
        ft.commit();
    }

}
