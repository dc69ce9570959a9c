/*
 * Account-and-password login view: inflating its layout wires the inputs, then a getuuid request
 * fills the fields from either the locally saved account or the first server-returned entry. A
 * dropdown PopupWindow lists up to five entries of that same server list and lets the user pick
 * one, which fills both fields. Pressing login posts the name and password, and on success stores
 * the checkbox choices and credentials in shared preferences, publishes the session in TwBaseInfo
 * and hands control to TwLoginControl. mList is the state that the fill-in logic, the popup and
 * its adapter share, and it stays null until getuuid answers.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.dialog.TwForgetPsdDialog;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetUuidBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.util.List;

/**
 * 账号登陆的页面
 */
public class TwLoginByAccountView_qudao extends FrameLayout implements View.OnClickListener {
    private EditText mET_Account, mET_PassWord;
    /**
     * Their checked state is read only after a successful login, when it is saved as the
     * isautologin and savepsd preferences.
     */
    private CheckBox eltator_cb_remember_psd, eltator_cb_auto_login;
    /**
     * Anchor row for the history popup, which takes its width and 3.5 times its height.
     */
    private LinearLayout mLayout;
    private ListView mListView;
    /**
     * Created by clickLoginMore and reused; it is null until the account-more icon is first
     * pressed with a non-empty list, and again after closePopWindow dismisses it.
     */
    private PopupWindow pop;

    private Button mLogin;
    private ImageView mIV_DeleteAccount, mIV_DeletePassWord, mIV_AccountMore;

    /**
     * Built once together with mListView on the first popup and kept for every later popup.
     */
    private LoginHistoryAdapter mAdapter;
    private GetUuidBean getUuidBean;
    /**
     * Accounts returned by getuuid; null until that request succeeds, and the history popup is not
     * opened while it is null or empty.
     */
    private List<LoginInfo> mList;

    private TextView eltator_login_forget_password;

    /**
     * Inflates the layout into this view and runs initView, which also starts the getuuid request.
     */
    public TwLoginByAccountView_qudao(Activity context) {
        super(context);
        // Assigned before initView because initView, its callbacks and the adapter all use
        // mActivity.
        mActivity = context;

        // With this as root the layout is attached and this view is returned, so
        // mView.findViewById searches the inflated children.
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_account_qudao"), this);
        initView();

    }

    public TwLoginByAccountView_qudao(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_account_qudao"), null);
    }

    private Activity mActivity;

    private View mView;

    /**
     * Dismisses a visible popup and drops it, so the next clickLoginMore wraps mListView in a new
     * PopupWindow; a popup that exists but is not showing is kept as is.
     */
    private void closePopWindow() {
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
                pop = null;
            }
        }
    }

    /**
     * Fetches the server account list with a getuuid POST; on success it stores the result in
     * getUuidBean and mList, then prefills the account and password inputs.
     */
    private void initServerAccount() {
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getuuid")
                .build()
                .execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {

                    @Override
                    protected void onNext(final GetUuidBean getUuidBean) {
                        TwLoginByAccountView_qudao.this.getUuidBean = getUuidBean;
                        mList = TwLoginByAccountView_qudao.this.getUuidBean.getData();

                            // A locally saved account takes priority over the server list; the
                            // saved password is filled in only when savepsd reads true, and true
                            // is passed as the default for a missing key.
                            if (!TextUtils.isEmpty(TwUtils.getStringKeyForValue(mActivity, "eltator_account"))){
                                mET_Account.setText(TwUtils.getStringKeyForValue(mActivity, "eltator_account"));
                                Log.e("eltator", "(boolean) SPUtils.get(mActivity, SPUtils.SAVEPSD, false) : " + (boolean) SPUtils.get(mActivity, "savepsd", true));
                                if ((boolean)SPUtils.get(mActivity, "savepsd", true)) {
                                    mET_PassWord.setText(TwUtils.getStringKeyForValue(mActivity, "eltator_password"));
                                }else {
                                    mET_PassWord.setText("");
                                }
                            } else {
                            // Otherwise the first server entry is used, for example an entry with
                            // u set to abc puts abc into the account field; with a null or empty
                            // list both fields stay untouched.
                            if (mList != null && mList.size() > 0) {
                                mET_Account.setText(mList.get(0).getU());
                                Log.e("eltator", "(boolean) SPUtils.get(mActivity, SPUtils.SAVEPSD, false) : " + (boolean) SPUtils.get(mActivity, "savepsd", true));
                                if ((boolean)SPUtils.get(mActivity, "savepsd", true)) {
                                    mET_PassWord.setText(mList.get(0).getP());
                                }else {
                                    mET_PassWord.setText("");
                                }

                            }
                        }
                    }
                });

    }

    /**
     * Finds every widget by name through TwUtils.addRInfo and registers this view as their click
     * listener, starting getuuid last so the fields exist before its callback writes to them.
     */
    private void initView() {
        mET_Account = mView.findViewById(TwUtils.addRInfo("id","eltator_account_login_account"));
        mET_PassWord = mView.findViewById(TwUtils.addRInfo("id","eltator_account_login_password"));
        eltator_cb_remember_psd = mView.findViewById(TwUtils.addRInfo("id","eltator_cb_remember_pad"));
        eltator_cb_auto_login = mView.findViewById(TwUtils.addRInfo("id","eltator_cb_auto_login"));
        mLayout = mView.findViewById(TwUtils.addRInfo("id","eltator_linearlayout_account"));
        mLogin = mView.findViewById(TwUtils.addRInfo("id","eltator_btn_login_account"));
        mIV_DeleteAccount = mView.findViewById(TwUtils.addRInfo("id","eltator_login_del_account"));
        mIV_DeletePassWord = mView.findViewById(TwUtils.addRInfo("id","eltator_login_del_password"));
        mIV_AccountMore = mView.findViewById(TwUtils.addRInfo("id","eltator_account_login_more"));
        eltator_login_forget_password = mView.findViewById(TwUtils.addRInfo("id","eltator_login_forget_password"));

        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        eltator_login_forget_password.setOnClickListener(this);

        // Any focus change closes the history popup; the clear icon appears only when focus
        // arrives with non-empty text and hides when focus leaves.
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = mET_Account.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (null != account && !account.equals("")) {
                        mIV_DeleteAccount.setVisibility(VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(GONE);
                }
            }
        });

        // The same rule drives the password's clear icon.
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                String psw = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (null != psw && !psw.equals("")) {
                        mIV_DeletePassWord.setVisibility(VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(GONE);
                }
            }
        });


        initServerAccount();

    }

    /**
     * Toggles the history dropdown: nothing happens while mList is null or empty, the adapter and
     * list are built once, a new popup is made when pop is null, and an already visible popup is
     * dismissed instead of shown again.
     */
    protected void clickLoginMore() {
        if (mList != null && mList.size() >= 1) {
            if (pop == null) {
                if (mAdapter == null) {
                    mAdapter = new LoginHistoryAdapter();
                    mListView = new ListView(mActivity);
                    mListView.setVerticalFadingEdgeEnabled(false);
                    mListView.setHorizontalFadingEdgeEnabled(false);
                    mListView.setFooterDividersEnabled(true);
                    mListView.setHeaderDividersEnabled(true);
                    // Empty header and footer views, with their dividers enabled, make a divider
                    // appear above the first row and below the last.
                    mListView.addHeaderView(new View(mActivity));
                    mListView.addFooterView(new View(mActivity));
                    mListView.setDivider(mActivity.getResources()
                            .getDrawable(TwUtils.addRInfo("drawable","eltator_divider")));
                    mListView.setAdapter(mAdapter);
                }

                // Sized from mLayout's current measurements, so the row must already be laid out;
                // a 600 by 80 pixel row gives a 600 by 280 popup.
                pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
                pop.setOutsideTouchable(true);
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                // The focusable flag together with a background drawable lets an outside tap
                // dismiss the popup.
                pop.setFocusable(true);
                pop.setBackgroundDrawable(dw);
            } else {
                if (pop.isShowing()) {
                    pop.dismiss();
                    return;
                }
            }
            pop.showAsDropDown(mLayout);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == mLogin) {

            // The loading dialog is shown before the request is sent; onError is the path that
            // cancels it.
            TwLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            // Captured as final locals so the callback uses what was typed at press time, even if
            // the fields change while the request runs.
            final String loginName = mET_Account.getText().toString();
            final String loginPwd = mET_PassWord.getText().toString();
            // a 32-character password is treated as an already hashed one
            final int loginType = (loginPwd.length() == 32)? 2: 1;


            // Sends uname, pwd and type as POST parameters to the login action; an 8-character
            // password goes with type 1, a 32-character one with type 2.
            TwHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("login")
                    .addParams("uname", loginName)
                    .addParams("pwd", loginPwd)
                    .addParams("type", loginType + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onError(int code, String msg) {
                            // Closes the loading dialog and shows the server's message as a toast;
                            // fields and stored preferences are left unchanged.
                            TwLoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(TwLoginByAccountView_qudao.this.getContext(), msg);
                        }

                        @Override
                        protected void onNext(final LoginReturn gSessionObj) {

                            // Preferences are written only after a successful login: both checkbox
                            // states, the account name, and the password or an empty string when
                            // remember is unchecked, which is what initServerAccount reads on the
                            // next open.
                            SPUtils.put(mActivity, "isautologin", eltator_cb_auto_login.isChecked());
                            SPUtils.put(mActivity, "savepsd", eltator_cb_remember_psd.isChecked());
                            TwUtils.setSharePreferences(mActivity, "eltator_account", loginName);
                            TwUtils.setSharePreferences(mActivity, "eltator_password", eltator_cb_remember_psd.isChecked() ? loginPwd : "");

                            // The session is placed in the shared TwBaseInfo static before
                            // TwLoginControl is called.
                            TwBaseInfo.gSessionObj = gSessionObj;

                            // Passes the name, password, remember flag, channel id and the
                            // session's cancel-reset values on to TwLoginControl.
                            TwLoginControl.getInstance()
                                    .startFloatViewService(mActivity, loginName, loginPwd, eltator_cb_remember_psd.isChecked(), TwBaseInfo.gChannelId, gSessionObj.getCancel_reset_login(), gSessionObj.getCancel_reset_msg());

                        }
                    });
        } else if (v == mIV_DeleteAccount) {
            // Clearing the account clears the password as well and hides only the account's clear
            // icon.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(GONE);
        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(GONE);
        } else if (v == eltator_login_forget_password) {
            // A new dialog is created on each tap and shown through the Activity's fragment
            // manager under the tag twForgetPsdDialog.
            TwForgetPsdDialog forgetPsdPop = new TwForgetPsdDialog();
            forgetPsdPop.show(mActivity.getFragmentManager(), "twForgetPsdDialog");
        } else if (v == mIV_AccountMore) {
            clickLoginMore();
        }

    }

    /**
     * Adapter over mList for the history popup; it shows at most five rows and marks the row whose
     * account equals the account field's text.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // An emptied list also dismisses a popup that is showing.
            if (mList.size() == 0) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
            // Caps the rows at five, so 8 entries give 5 rows and 3 give 3; mList must be
            // non-null, which clickLoginMore checks before building the adapter.
            return Math.min(mList.size(), 5);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            // This row's name and password are read up front and captured by the click listeners
            // below.
            final String name = mList.get(position).getU();
            final String password =  mList.get(position).getP();
            // Rows are reused through a Holder kept in the view's tag; the delete icon is hidden
            // when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(TwUtils.addRInfo("layout", "eltator_login_history_popup_qudao"), null);
                holder = new Holder();
                holder.tv_account = convertView.findViewById(TwUtils.addRInfo("id","eltator_history_account"));
                holder.iv_is_select = convertView.findViewById(TwUtils.addRInfo("id","eltator_account_is_select"));
                holder.iv_del_account = convertView.findViewById(TwUtils.addRInfo("id","eltator_iv_del_account"));
                holder.iv_del_account.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (holder != null) {
                // The row and each of its child views take the position as their id.
                convertView.setId(position);
                holder.setId(position);
                Log.i("eltator", "name : " + name);

                // mList is replaced by a subList view of its first five entries, keeping it in
                // line with the five-row cap in getCount.
                if (mList.size() > 5) {
                    mList = mList.subList(0, 5);
                }
                holder.tv_account.setText(mList.get(position).getU());
                // The check mark shows only on the row whose account exactly matches the account
                // field's current text.
                if (name.equals(mET_Account.getText().toString())) {
                    holder.iv_is_select.setVisibility(VISIBLE);
                } else {
                    holder.iv_is_select.setVisibility(GONE);
                }

                holder.tv_account.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a row closes the popup, fills both fields with that entry and
                        // refreshes the rows so the check mark moves.
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        mAdapter.notifyDataSetChanged();
                    }
                });

                holder.iv_del_account.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry through LoginInfoUtils, clears both fields if they
                        // hold that account, and refreshes the rows.
                        LoginInfoUtils.delAccountFormSDCard(name);
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        /**
         * Caches a row's views so reused rows skip findViewById.
         */
        class Holder {
            TextView tv_account;
            ImageView iv_is_select;
            ImageView iv_del_account;

            void setId(int id) {
                tv_account.setId(id);
                iv_is_select.setId(id);
                iv_del_account.setId(id);
            }
        }

    }


}
