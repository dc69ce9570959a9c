/*
 * Runs a checkout: it shows the product and price from the TWPayParams argument, asks the server
 * to create an order, saves that order locally and opens the returned pay URL in a web activity.
 * The isPayPageOpened flag links the two halves: it is set just before leaving for the pay page,
 * and the next onResume clears it and queries the order status once. After a status query every
 * path reports one result to TWSDK.onResult and closes the dialog; the close button reports a
 * cancel. getPayType is the only hook a subclass changes.
 */
package com.eltator.gamesdk.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.OrderBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.dao.OrderDaoImpl;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 收银台：显示商品和金额（元），支付时向服务器下单（create_order），订单存入本地订单表，
 * 打开支付页面；从支付页面回来后查询订单状态（order_status），把结果交给游戏回调。
 */
public class TwPayDialog extends BaseDialogFragment implements View.OnClickListener {

    private TWPayParams payParams;
    private View eltator_iv_close_dia;
    private Button eltator_btn_pay;
    /**
     * Order id from create_order, kept so that the status query and the local delete after payment
     * refer to the same order.
     */
    private String mOrderId;
    /**
     * True only between a successful create_order and the next onResume, so resuming for any other
     * reason does not trigger a status query.
     */
    private boolean isPayPageOpened = false;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay";
    }

    /**
     * 写入订单表的 type：pay 或 payV2
     */
    protected String getPayType() {
        return "pay";
    }

    @Override
    public void initView(View view) {
        // Back and outside taps cannot close the dialog, so the close button is the only way out
        // without paying, and it always reports a cancel result.
        setCancelable(false);
        // Requires a TWPayParams in the arguments under the key "TWPayParams"; every request field
        // below comes from it.
        payParams = (TWPayParams) getArguments().getSerializable("TWPayParams");
        TextView eltator_tv_pay_product = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_pay_product"));
        TextView eltator_tv_pay_amount = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_pay_amount"));
        eltator_tv_pay_product.setText("商品：" + payParams.getProductName());
        eltator_tv_pay_amount.setText("金额：" + payParams.getPrice() + "元");
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_btn_pay = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_pay"));
        eltator_btn_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_pay) {
            createOrder();
        } else if (v == eltator_iv_close_dia) {
            // Closing reports CODE_PAY_FAIL with "pay cancel" before dismissing.
            TWSDK.getInstance().onResult(TWSDK.CODE_PAY_FAIL, "pay cancel");
            dismiss();
        }
    }

    private void createOrder() {
        // A missing user or session falls back to an empty string, which the form builder sends as
        // an empty value.
        String token = TWSDK.getInstance().getUser() != null ? TWSDK.getInstance().getUser().getToken() : "";
        String uid = TwBaseInfo.gSessionObj != null ? TwBaseInfo.gSessionObj.getUid() : "";
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("create_order")
                .isShowprogressDia(true, mContext, "正在创建订单...")
                .addParams("phpsessid", token)
                .addParams("uid", uid)
                .addParams("product_id", payParams.getProductId())
                .addParams("product_name", payParams.getProductName())
                .addParams("product_desc", payParams.getProductDesc())
                .addParams("money", payParams.getPrice() + "")
                .addParams("server_id", payParams.getServerId())
                .addParams("role_id", payParams.getRoleId())
                .addParams("role_name", payParams.getRoleName())
                .addParams("extension", payParams.getExtension())
                .build()
                .execute(new Callback<OrderBean>(OrderBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // A failed create_order only toasts. The dialog stays open so the user can
                        // tap pay again, and no result is reported to the game.
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(OrderBean orderBean) {
                        mOrderId = orderBean.getData().getOrder_id();
                        Order order = new Order();
                        order.setOrderId(mOrderId);
                        order.setPayParams(JsonUtils.toJson(payParams));
                        order.setType(getPayType());
                        // The local row stores the serialized pay params with the report-fail flag
                        // at 0, and it is removed only after a paid status.
                        order.setIsReportFail(0);
                        new OrderDaoImpl(mContext).add(order);
                        // The flag must be set before startActivity, because leaving for the web
                        // activity and coming back is what fires onResume.
                        isPayPageOpened = true;
                        startActivity(new Intent(mContext, TwCommonWebActivity.class)
                                .putExtra("url", orderBean.getData().getPay_url()));
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从支付页面回来：查询订单结果
        if (isPayPageOpened) {
            // Cleared before querying so that a later resume does not start a second query for the
            // same order.
            isPayPageOpened = false;
            queryOrderStatus();
        }
    }

    private void queryOrderStatus() {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("order_status")
                .isShowprogressDia(true, mContext, "正在查询支付结果...")
                .addParams("order_id", mOrderId)
                .build()
                .execute(new Callback<OrderBean>(OrderBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // A query error counts as a failed payment. dismissAllowingStateLoss still
                        // closes the dialog if the response arrives after the activity has saved
                        // its state.
                        TWSDK.getInstance().onResult(TWSDK.CODE_PAY_FAIL, msg);
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onNext(OrderBean orderBean) {
                        // Only status 1 counts as paid; a missing data object or any other status
                        // is reported as a failure. On success the local order row is deleted
                        // before the result is reported.
                        if (orderBean.getData() != null && orderBean.getData().getStatus() == 1) {
                            new OrderDaoImpl(mContext).delete(mOrderId, 0);
                            TWSDK.getInstance().onResult(TWSDK.CODE_PAY_SUCCESS, "pay success");
                        } else {
                            ToastUtils.toastShow(getActivity(), "订单未支付");
                            TWSDK.getInstance().onResult(TWSDK.CODE_PAY_FAIL, "pay fail");
                        }
                        dismissAllowingStateLoss();
                    }
                });
    }
}
