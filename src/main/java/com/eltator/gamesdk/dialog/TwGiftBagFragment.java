/*
 * Lists the player's gift bags and lets each be claimed. onCreateView inflates a shared list
 * layout, sets the empty-state text and starts the gift_list request. The reply is rendered
 * through BaseDialogFragment's static list helpers, one row per gift with a visible claim button.
 * A click passes that gift's id to getGift, which sends get_gift under a progress dialog and on
 * success opens TwGetGiftCodeDialog with the returned code. Both requests read the user token and
 * session uid, so a logged-in session is required.
 */
package com.eltator.gamesdk.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GiftBean;
import com.eltator.gamesdk.net.model.GiftCodeBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 礼包列表（gift_list），每个礼包一个“领取”按钮：get_gift 成功后弹出礼包码。
 */
public class TwGiftBagFragment extends Fragment {

    private LinearLayout eltator_ll_list;
    private TextView eltator_tv_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_list"), container, false);
        eltator_ll_list = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_list"));
        eltator_tv_empty = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_empty"));
        eltator_tv_empty.setText("暂无礼包");
        // The request starts before the view is returned, so its reply fills fields that are
        // already bound.
        loadGifts();
        return view;
    }

    private void loadGifts() {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("gift_list")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GiftBean>(GiftBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // A failed load only toasts the message; the list is not cleared and
                        // nothing retries.
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(GiftBean giftBean) {
                        // showList clears old rows and toggles the empty view; with no data it
                        // returns false and no rows are added.
                        if (!BaseDialogFragment.showList(eltator_ll_list, eltator_tv_empty, giftBean.getData())) {
                            return;
                        }
                        for (final GiftBean.DataBean gift : giftBean.getData()) {
                            // Name and content share one text row split by a newline, for example
                            // "Starter" and "Gold x100" become "Starter\nGold x100".
                            View item = BaseDialogFragment.addItem(eltator_ll_list, gift.getName() + "\n" + gift.getContent());
                            Button button = item.findViewById(TwUtils.addRInfo("id", "eltator_btn_item"));
                            button.setText("领取");
                            // Made visible here whatever the shared item layout sets for this
                            // button.
                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each listener captures its own final gift, so a click claims
                                    // that row's id.
                                    getGift(gift.getId());
                                }
                            });
                        }
                    }
                });
    }

    private void getGift(String id) {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("get_gift")
                .isShowprogressDia(true, getActivity(), "正在领取...")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .addParams("id", id)
                .build()
                .execute(new Callback<GiftCodeBean>(GiftCodeBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // The server message is toasted and the list is left as it is.
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(GiftCodeBean giftCodeBean) {
                        // The code dialog is shown through the host activity's fragment manager
                        // under a fixed tag; the list is not reloaded after a claim.
                        new TwGetGiftCodeDialog(giftCodeBean.getData().getCode())
                                .show(getActivity().getFragmentManager(), "twGetGiftCodeDialog");
                    }
                });
    }
}
