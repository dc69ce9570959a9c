/*
 * One dialog switches between a list and a detail text view; initView binds both, lets the detail
 * text scroll and starts loadNotices. loadNotices sends get_gg with type 1 and the user's name,
 * rebuilds the rows through the base helpers and prefixes unread ones. Each row opens showNotice,
 * which hides the list and shows the text. After a successful read_gg the list is fetched again,
 * so the unread prefix is gone by the time the player returns to it. The close icon steps back
 * from the detail view to the list before it dismisses.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;

/**
 * 公告：列表（get_gg），点开显示内容；未读的公告点开后标记已读（read_gg），
 * 并发 RedPointShowEvent("0") 让用户中心刷新红点。
 */
public class TwNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    private View eltator_sv_list;
    private LinearLayout eltator_ll_list;
    private TextView eltator_tv_empty;
    private TextView eltator_tv_notice_content;
    private View eltator_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_notice";
    }

    @Override
    public void initView(View view) {
        eltator_sv_list = view.findViewById(TwUtils.addRInfo("id", "eltator_sv_list"));
        eltator_ll_list = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_list"));
        eltator_tv_empty = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_empty"));
        eltator_tv_empty.setText("暂无公告");
        eltator_tv_notice_content = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_notice_content"));
        // Lets long content scroll inside the TextView itself instead of being cut off.
        eltator_tv_notice_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        loadNotices();
    }

    /**
     * Falls back to an empty name when there is no user or the name is empty, so both requests
     * still send the uname parameter.
     */
    private String getUname() {
        return TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUsername())
                ? TWSDK.getInstance().getUser().getUsername() : "";
    }

    private void loadNotices() {
        // Built with postDATAS_URL rather than postBASE_URL, and identifies the player only by
        // name, with no token or uid.
        TwHttpUtils.getInstance().postDATAS_URL()
                .addDo("get_gg")
                .addParams("type", "1")
                .addParams("uname", getUname())
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(NoticeBean noticeBean) {
                        // With no notices only the empty view remains visible and no rows are
                        // added.
                        if (!showList(eltator_ll_list, eltator_tv_empty, noticeBean.getData())) {
                            return;
                        }
                        for (final NoticeBean.DataBean notice : noticeBean.getData()) {
                            // A read value of 0 marks the row, so title "Update", time "10:00" and
                            // read 0 become "[未读] Update\n10:00".
                            addItem(eltator_ll_list, (notice.getRead() == 0 ? "[未读] " : "") + notice.getTitle() + "\n" + notice.getTime())
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showNotice(notice);
                                        }
                                    });
                        }
                    }
                });
    }

    private void showNotice(NoticeBean.DataBean notice) {
        eltator_tv_notice_content.setText(notice.getTitle() + "\n\n" + notice.getContent());
        eltator_tv_notice_content.setVisibility(View.VISIBLE);
        eltator_sv_list.setVisibility(View.GONE);
        // Any non-zero read value counts as read, so only 0 triggers read_gg, the same test the
        // list uses for its prefix.
        if (notice.getRead() != 0) {
            return;
        }
        TwHttpUtils.getInstance().postDATAS_URL()
                .addDo("read_gg")
                .addParams("uname", getUname())
                .addParams("id", notice.getId())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    // A failed mark is ignored; the notice stays unread, and opening it again
                    // sends the request again.
                    @Override
                    protected void onError(int code, String msg) {
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        EventBus.getDefault().post(new RedPointShowEvent("0"));
                        // The reload rebuilds the hidden list, so going back to it shows the row
                        // without its unread prefix.
                        loadNotices();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // 正在看内容时，关闭按钮先回到列表
        if (eltator_tv_notice_content.getVisibility() == View.VISIBLE) {
            // Leaving from a detail view takes two presses, because the first one restores the
            // list.
            eltator_tv_notice_content.setVisibility(View.GONE);
            eltator_sv_list.setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }
}
