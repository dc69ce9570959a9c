/*
 * Shows a confirm dialog with a title, a content text and two buttons, usually through the one
 * shared instance from getDefault(). Callers chain the setters to store values on that instance
 * and then call show(). initView copies the stored values onto the freshly inflated views, so the
 * setters must run before the view is built. A button with no listener just dismisses. onDestroy
 * drops the shared reference, and the show override avoids adding the instance a second time.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.utils.TwUtils;

public class ShowDefaultDialog extends BaseDialogFragment {

    /**
     * Held until initView runs. On the shared instance they keep the last caller's values.
     */
    private String title;
    private String content;

    /**
     * When null, initView gives the button a default listener that only dismisses. A supplied
     * listener replaces that, so it must call dismiss() itself if the dialog should close.
     */
    private View.OnClickListener liftClickListener;
    private View.OnClickListener rightClickListener;

    private TextView eltator_tv_dialog_lift;
    private TextView eltator_tv_dialog_right;


    private TextView eltator_tv_dialog_title;
    private TextView eltator_tv_dialog_content;

    /**
     * Attached to the title only when non-null. Otherwise the title keeps whatever click behaviour
     * the layout gives it.
     */
    private View.OnClickListener clickTitleListern;

    /**
     * When true, initView hides the right button. Because each inflation starts from the layout,
     * passing false shows it again on the next build.
     */
    private boolean isShowOneBtn=false;

    /**
     * Double-checked lazy creation. Every caller gets this one shared instance until it is
     * destroyed, so values set by an earlier caller stay until overwritten. Set every field you
     * rely on each time.
     */
    public static ShowDefaultDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (ShowDefaultDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new ShowDefaultDialog();
                }
            }
        }
        return defaultInstance;
    }


    /**
     * Set by getDefault and cleared by onDestroy only while it still points at the instance being
     * destroyed.
     */
    private static ShowDefaultDialog defaultInstance;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_showdefault";
    }

    @Override
    public void initView(View view) {
        eltator_tv_dialog_title = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_title"));
        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            eltator_tv_dialog_title.setText(title);
        }
        if (clickTitleListern != null) {
            eltator_tv_dialog_title.setOnClickListener(clickTitleListern);
        }
        eltator_tv_dialog_content = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        // Content is applied unconditionally, unlike the title, so a null content replaces the
        // layout text.
        eltator_tv_dialog_content.setText(content);
        eltator_tv_dialog_lift = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_lift"));
        // The left label is fixed here and cannot be changed through any setter.
        eltator_tv_dialog_lift.setText("确定");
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
        eltator_tv_dialog_right.setText("取消");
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

        if (isShowOneBtn){
            eltator_tv_dialog_right.setVisibility(View.GONE);
        }


        String channelID=TWHttpUtils.getIntFromMateData(getActivity(),"ELTATOR_CHANNELID")+"";

        // The title gets the fixed colour only when the channel is neither "1" nor "68" and
        // isEltator() is false.
        if (! "1".equals(channelID) && !"68".equals(channelID)&&!ChannelControlManager.isEltator()){
            // The title was already dereferenced above, so this check only matters if the lookup
            // failed.
            if (eltator_tv_dialog_title!=null){
                eltator_tv_dialog_title.setBackgroundColor(0xff3389ec);
            }
        }
    }




    /**
     * Each setter only stores a value and returns this for chaining. A value set after the view
     * exists does not reach the views until the next initView.
     */
    public ShowDefaultDialog setClickTitleListern(View.OnClickListener clickTitleListern) {
        this.clickTitleListern = clickTitleListern;
        return this;
    }

    public ShowDefaultDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ShowDefaultDialog setDiaCancelable(boolean cancelable) {
        // Forwards to DialogFragment.setCancelable instead of storing a field, so the setting
        // stays on the shared instance for later callers.
        super.setCancelable(cancelable);
        return this;
    }

    public ShowDefaultDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    public ShowDefaultDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public ShowDefaultDialog setShowOneBtn(boolean showOneBtn){
        isShowOneBtn=showOneBtn;
        return this;
    }


    public ShowDefaultDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a destroyed instance is not handed out again, so it keeps no finished activity alive
        if (defaultInstance == this) {
            defaultInstance = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips super.show() while the shared instance is added or its add is still pending (the
        // manager is set from the transaction on), so a repeated call does not add it twice.
        if (getFragmentManager() == null) {
            super.show(manager, tag);
        }
    }


}
