/*
 * Same checkout as TwPayDialog; only the order type saved locally changes to payV2.
 */
package com.eltator.gamesdk.dialog;

/**
 * payV2 的收银台：流程与 TwPayDialog 相同，订单类型记为 payV2。
 */
public class TwPayNewDialog extends TwPayDialog {

    @Override
    protected String getPayType() {
        return "payV2";
    }
}
