/*
 * Lists the current user's orders in a dialog. initView wires the close button and sends one
 * pay_record request with the user token and session uid. On success each record becomes one row
 * through the showList and addItem helpers. On failure the message is toasted and the list is left
 * as it was. Unlike the gift list, it loads only once per dialog.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 充值记录：当前用户的订单（pay_record），没有订单时显示“暂无记录”。
 */
public class TwPayRecordFrgment extends BaseDialogFragment {

    private LinearLayout eltator_ll_list;
    private TextView eltator_tv_empty;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay_record";
    }

    @Override
    public void initView(View view) {
        eltator_ll_list = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_list"));
        eltator_tv_empty = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_empty"));
        view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("pay_record")
                .isShowprogressDia(true, mContext)
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<PayRecordBean>(PayRecordBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(PayRecordBean payRecordBean) {
                        // When showList returns false, nothing is added. Each row reads, for
                        // example, "Gems  6元  已支付", with the order id and time on the next line.
                        // Any status other than 1 shows 未支付.
                        if (!showList(eltator_ll_list, eltator_tv_empty, payRecordBean.getData())) {
                            return;
                        }
                        for (PayRecordBean.DataBean record : payRecordBean.getData()) {
                            addItem(eltator_ll_list, record.getProduct_name() + "  " + record.getMoney() + "元  "
                                    + (record.getStatus() == 1 ? "已支付" : "未支付")
                                    + "\n订单号：" + record.getOrder_id() + "  " + record.getTime());
                        }
                    }
                });
    }
}
