/*
 * Shows a group-buy panel for one group. joinGroup asks the server for the group's members. On
 * success it shows the dialog and either fills it in or switches it to an ended state. bindMembers
 * draws up to four member avatars and relabels the button when the logged-in user is in the list.
 * It also starts a countdown that ticks once a second toward the group's end time. The action
 * button calls onJoinRequested when its label reads already_join_group and onStartRequested
 * otherwise, and dismiss stops the countdown.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.GroupBean;
import com.veldadex.mobimarketsim.model.GroupListBean;
import com.veldadex.mobimarketsim.net.Callback2;
import com.veldadex.mobimarketsim.net.HttpClient;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.alarmUtils.CountdownFormatter;
import com.veldadex.okhttputils.json.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupBuyDialog extends BaseDialog {

    private GroupBuyListener listener;
    private SimpleDraweeView avatarView1;
    private SimpleDraweeView avatarView2;
    private SimpleDraweeView avatarView3;
    private SimpleDraweeView avatarView4;
    /**
     * Set by joinGroup before the request goes out. The button handler and bindMembers both read
     * it, so it stays null until joinGroup has been called.
     */
    private GroupListBean.DatasBean groupData;
    private TextView actionButton;
    private TextView remainCountText;
    private TextView remainTimeText;
    private Handler handler = new Handler();
    /**
     * Milliseconds left until the group's end time. It is set in bindMembers and lowered by 1000
     * on each countdown tick.
     */
    private long remainMillis;
    /**
     * Supplied by the caller. When it is 0, the start path shows out_limit_count instead of
     * calling the listener.
     */
    private int remainingCount;
    /**
     * True while a join request is in flight. joinGroup returns at once while it is set, and both
     * onError and onSuccess clear it.
     */
    private boolean requesting = false;

    public GroupBuyDialog(Context context, int remainingCount, GroupBuyListener listener) {
        super(context);
        this.listener = listener;
        this.remainingCount = remainingCount;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the pending tick keeps countdownTask from updating the views after the dialog
        // has closed.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_join_group_buying);
        setCanceledOnTouchOutside(true);
        remainTimeText = findViewById(R.id.tv_remain_time);
        remainCountText = findViewById(R.id.tv_remain_count);
        actionButton = findViewById(R.id.btn_action);
        avatarView1 = findViewById(R.id.iv_group_profile1);
        avatarView2 = findViewById(R.id.iv_group_profile2);
        avatarView3 = findViewById(R.id.iv_group_profile3);
        avatarView4 = findViewById(R.id.iv_group_profile4);
        LinearLayout llNeedKnow = findViewById(R.id.ll_group_buy_need_know);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The button label is the only thing that separates the two paths. bindMembers
                    // sets it to already_join_group when the current user is a member.
                    if (actionButton.getText().equals(getContext().getResources().getString(R.string.already_join_group))) {
                        listener.onJoinRequested(GroupBuyDialog.this, groupData.getHost_order_id(), groupData.getHost_member_id());
                    } else {
                        if (remainingCount == 0) {
                            TipToast.getInstance(getContext()).showTextResource(R.string.out_limit_count);
                        } else {
                            listener.onStartRequested(groupData.getHost_order_id());
                            dismiss();
                        }
                    }
                }
            }
        });
        llNeedKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog dismisses first and then tells the listener, so the listener runs
                    // with this dialog already closed.
                    dismiss();
                    listener.onDismissRequested();
                }
            }
        });
    }

    /**
     * 加入团并展示当前团的用户列表
     *
     * @param data 当前团的数据，用于调用接口
     */
    public void joinGroup(GroupListBean.DatasBean data, String fromAct) {
        if (requesting) return;
        groupData = data;
        requesting = true;
        Map<String, String> params = new HashMap<>();
        params.put("group_purchase_id", fromAct);
        params.put("host_member_id", data.getHost_member_id());
        params.put("host_order_id", data.getHost_order_id());
        // The request sends fromAct as group_purchase_id, plus the host member and order ids taken
        // from data.
        HttpClient.getInstance().get(MyApplication.apiUrl + "bz_ctr=group_purchase&bz_func=join_in_purchase", params, new Callback2() {
            @Override
            public void onError() {
                requesting = false;
            }

            @Override
            public void onSuccess(String result, String tag) {
                requesting = false;
                // 仅在尚未显示时才显示
                if (!isShowing()) {
                    show();
                }
                GroupBean bean = JsonUtils.fromJson(result, GroupBean.class);
                // A missing or empty datas list is treated as an ended group. The button loses its
                // click handler and turns gray, the time text shows end, and any countdown is
                // stopped.
                if (bean != null && bean.getDatas() != null && bean.getDatas().size() != 0) {
                    bindMembers(bean.getDatas());
                } else {
                    actionButton.setText(getContext().getResources().getString(R.string.activity_end));
                    remainTimeText.setText(getContext().getResources().getString(R.string.end));
                    actionButton.setOnClickListener(null);
                    actionButton.setBackgroundResource(R.drawable.shape_round_gray_18);
                    handler.removeCallbacks(countdownTask);
                }
            }
        });
    }

    private void bindMembers(List<GroupBean.DatasBean> datas) {
        int index = 0;
        boolean joined = false;
        for (GroupBean.DatasBean data : datas) {
            // Stops after four entries, so only avatarView1 to avatarView4 are filled and later
            // members are not drawn.
            if (index == 4) break;
            SimpleDraweeView view;
            // The pre-increment maps the first member to case 1, so members fill avatarView1 to
            // avatarView4 in list order.
            switch (++index) {
                case 2:
                    view = avatarView2;
                    break;
                case 3:
                    view = avatarView3;
                    break;
                case 4:
                    view = avatarView4;
                    break;
                case 1:
                default:
                    view = avatarView1;
                    break;
            }
            FrescoImageHelper.loadImage(data.getMember_avatar(), view, R.drawable.personal_center_head);
        }
        // This loop scans the whole list, not only the first four entries, so a user past the
        // fourth avatar still counts as joined.
        for (GroupBean.DatasBean data : datas) {
            if (AppPrefs.getInstance(getContext()).getUserId().equals(data.getMember_id())) {
                joined = true;
            }
        }
        if (joined) {
            actionButton.setText(getContext().getResources().getString(R.string.already_join_group));
        }
        String endTime = getContext().getResources().getString(R.string.end_time);
        String remainPlace = getContext().getResources().getString(R.string.remain_place);
        // Example: an end time 90000 ms after now gives remainMillis 90000. formatDuration turns
        // that into the text that replaces the XX placeholder.
        remainMillis = groupData.getEnd_time() - System.currentTimeMillis();
        endTime = endTime.replace("XX", CountdownFormatter.formatDuration(remainMillis));
        remainTimeText.setText(endTime);
        // Every "0" in remain_place is replaced by the vacancy count inside a red font tag, and
        // Html.fromHtml renders that tag as colored text.
        remainPlace = remainPlace.replace("0", "<font color='#f43e37'>" + groupData.getPurchase_left_vacancy() + "</font>");
        remainCountText.setText(Html.fromHtml(remainPlace));

        // Clearing first stops a second successful joinGroup from running a second tick chain
        // beside the first.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick takes 1000 off. With 2500 left, the ticks give 1500, then 500, then -500,
            // and that third tick switches to the ended state and stops reposting.
            remainMillis -= 1000;
            if (remainMillis < 0) {
                actionButton.setText(getContext().getResources().getString(R.string.activity_end));
                remainTimeText.setText(getContext().getResources().getString(R.string.end));
                actionButton.setOnClickListener(null);
                actionButton.setBackgroundResource(R.drawable.shape_round_gray_18);
                handler.removeCallbacks(this);
                return;
            }
            String endTime = getContext().getResources().getString(R.string.end_time).replace("XX", CountdownFormatter.formatDuration(remainMillis));
            remainTimeText.setText(endTime);
            // Reposting itself keeps the countdown going one second at a time while time remains.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Callbacks implemented by the host. onJoinRequested also receives this dialog along with the
     * host order and member ids.
     */
    public interface GroupBuyListener {
        void onJoinRequested(Dialog dialog, String hostOrderId, String hostMemberId);

        void onStartRequested(String hostOrderId);

        void onDismissRequested();
    }
}
