/*
 * Shows the current user's claimed gift codes as a list inside a plain Fragment, borrowing the
 * static list helpers of BaseDialogFragment. onCreateView inflates the layout, keeps the list
 * container and the empty-state view, and sends a my_gift request. onHiddenChanged repeats that
 * request each time the page comes back into view. The request carries the user token and session
 * uid, and the Callback either toasts the error message or fills the list.
 */
package com.eltator.gamesdk.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GiftBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 号码箱：已领取的礼包码（my_gift），每次切到本页时刷新。
 */
public class TwNumberCaseFrgment extends Fragment {

    private LinearLayout eltator_ll_list;
    private TextView eltator_tv_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_list"), container, false);
        eltator_ll_list = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_list"));
        eltator_tv_empty = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_empty"));
        loadMyGifts();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A non-null list view means onCreateView has already run, so the views the callback
        // writes into exist. Showing the page again reloads it, while hiding it does nothing.
        if (!hidden && eltator_ll_list != null) {
            loadMyGifts();
        }
    }

    private void loadMyGifts() {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("my_gift")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GiftBean>(GiftBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(GiftBean giftBean) {
                        // When showList returns false, no rows are added. Each gift becomes one
                        // row, with its name on the first line and its code on the second.
                        if (!BaseDialogFragment.showList(eltator_ll_list, eltator_tv_empty, giftBean.getData())) {
                            return;
                        }
                        for (GiftBean.DataBean gift : giftBean.getData()) {
                            BaseDialogFragment.addItem(eltator_ll_list, gift.getName() + "\n礼包码：" + gift.getCode());
                        }
                    }
                });
    }
}
