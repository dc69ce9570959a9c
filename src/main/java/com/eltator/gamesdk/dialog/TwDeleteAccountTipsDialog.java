/*
 * Shows a delete-account notice with agree and not-agree buttons, and passes only the agree choice
 * to a listener the caller registers; either button then closes the dialog.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwDeleteAccountTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTextViewNotAgree,mTextViewAgree;
    private OnButtonClickListener mButtonClickListener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_delete_account_tips";
    }

    @Override
    public void initView(View view) {
        mTextViewNotAgree = view.findViewById(TwUtils.addRInfo("id","eltator_delete_account_tv_not_agree"));
        mTextViewAgree = view.findViewById(TwUtils.addRInfo("id","eltator_delete_account_tv_agree"));

        mTextViewNotAgree.setOnClickListener(this);
        mTextViewAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Agree notifies the listener, if one is set, and then dismisses. Not-agree dismisses
        // without notifying. Any other view returns early, so the dialog stays open.
        if(view == mTextViewAgree){
            if(mButtonClickListener != null){
                mButtonClickListener.onAgree();
            }
        }else if(view != mTextViewNotAgree){
            return;
        }

        dismiss();
    }

    /**
     * Set this before the user can tap agree. With no listener, agree only dismisses the dialog.
     */
    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.mButtonClickListener = buttonClickListener;
    }

    public interface OnButtonClickListener{
        void onAgree();
    }
}
