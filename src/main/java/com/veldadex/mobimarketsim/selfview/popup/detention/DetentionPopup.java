/*
 * Shows an unpaid order's recipient and address from a DetentionInfo, lets the user pick a payment
 * method and counts down the time left to pay. initView wires the views, the pay component and a
 * HandlerCountdown that rewrites the pay text on each tick; bindData then fills the address
 * fields. Tapping the pay text reports the chosen type through DetentionListener and closes
 * without the dismiss notice. Any other close stops the countdown and calls onDismiss. The service
 * row loads a customer-service group and opens a consultation.
 */
package com.veldadex.mobimarketsim.selfview.popup.detention;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.pay.client.PayClientComponentView;
import com.veldadex.mobimarketsim.selfview.popup.BasePopup;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.HandlerCountdown;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.alarmUtils.CountdownFormatter;

public class DetentionPopup extends BasePopup {

    private TextView userNameText;
    private TextView userPhoneText;
    private TextView addressWideText;
    private TextView addressHanText;
    private TextView detailAddressText;
    private TextView accountsText;
    private TextView deadlineText;
    private RelativeLayout serviceLayout;
    private Activity hostActivity;
    private DetentionInfo info;
    private DetentionListener listener;
    /**
     * Cleared just before the dismiss that follows a pay choice, so onPayTypeChosen is not
     * followed by onDismiss.
     */
    private boolean notifyOnDismiss = true;
    private HandlerCountdown countdownTimer;
    /**
     * Template string whose X is replaced by the current countdown text.
     */
    private String payHint;
    /**
     * Latest formatted countdown, shared by the timer callbacks and the pay-type listener so a
     * method switch can redraw without waiting for a tick.
     */
    private String countdownText = null;

    public interface DetentionListener {
        void onPayTypeChosen(String type);

        void onDismiss();
    }

    public DetentionPopup(Activity activity, DetentionInfo info, DetentionListener listener) {
        super(activity, R.layout.popup_payment_detention);
        this.hostActivity = activity;
        // Replaces the base height of six sevenths of the screen so the sheet wraps its content.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // countdownTimer is created in initView, so dismiss depends on showPopup having run first.
        countdownTimer.stop();
        if (listener != null && notifyOnDismiss) {
            listener.onDismiss();
        }
    }

    @Override
    protected void initView(View view) {
        ImageView btn = view.findViewById(R.id.btn_1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        userNameText = view.findViewById(R.id.txt_user_name);
        userPhoneText = view.findViewById(R.id.txt_user_phone);
        addressWideText = view.findViewById(R.id.txt_user_addr_w);
        addressHanText = view.findViewById(R.id.txt_user_addr_han);
        detailAddressText = view.findViewById(R.id.txt_user_detail_addr);
        deadlineText = view.findViewById(R.id.tv_order_dead_line);
        serviceLayout = view.findViewById(R.id.rl_service);
        accountsText = view.findViewById(R.id.txt_accounts);

        view.findViewById(R.id.iv_address_arrow).setVisibility(View.GONE);

        PayClientComponentView payClient = view.findViewById(R.id.pay_component);

        // Runs when the user switches method: dfpay selects the friend-pay hint, and any other
        // type selects the countdown hint. If no tick has set countdownText yet, it is formatted
        // from the deadline in milliseconds; for example, 900 seconds becomes 900000.
        payClient.setOnChoosePayListener(type -> {
            if (type.equals("dfpay")) {
                payHint = hostActivity.getResources().getString(R.string.look_for_friends);
            } else {
                payHint = hostActivity.getResources().getString(R.string.pay_with_count_down_text);
            }

            if (TextUtils.isEmpty(countdownText)) {
                countdownText = CountdownFormatter.formatDuration(info.getDeadline() * 1000);
            }

            accountsText.setText(payHint.replace("X", countdownText));
        });

        payClient.setPayType(info.getPayType());
        payClient.setOpenedPayType(info.getOpenedPayTypes());

        accountsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayTypeChosen(payClient.getPayType());
                }
                notifyOnDismiss = false;
                dismiss();
            }
        });

        // Sets the first hint from the stored pay type so that the first countdown callback
        // already has a template.
        if (info.getPayType().equals("dfpay")) {
            payHint = hostActivity.getResources().getString(R.string.look_for_friends);
        } else {
            payHint = hostActivity.getResources().getString(R.string.pay_with_count_down_text);
        }

        // Counts down from the deadline in seconds; onStart and onTick both save the text and
        // refresh the pay text, and nothing happens on finish.
        countdownTimer = new HandlerCountdown(
                info.getDeadline(),
                new HandlerCountdown.CountdownListener() {
                    @Override
                    public void onStart(String countdown, long seconds) {
                        countdownText = countdown;
                        accountsText.setText(payHint.replace("X", countdown));
                    }

                    @Override
                    public void onTick(String countdown, long seconds) {
                        countdownText = countdown;
                        accountsText.setText(payHint.replace("X", countdown));
                    }

                    @Override
                    public void onFinished() {

                    }
                }
        );

        // Each showPopup runs initView again, so each show builds and starts a new timer.
        countdownTimer.start();

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group loads through a callback, and the consult then opens with the
                // order-detail group and the user's stored avatar.
                CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
                    @Override
                    protected void onLoaded(ServiceGroupConfigBean.DatasBean bean) {
                        Activity activity = hostActivity;
                        QiyuServiceHelper.startConsult(
                                activity,
                                bean.getQiyu_group_order_detail(),
                                AppPrefs.getInstance(activity).getUserHeadPic()
                        );
                    }
                });
            }
        });
    }

    @Override
    protected void bindData() {
        userNameText.setText(info.getUserName());
        userPhoneText.setText(info.getUserPhone());
        addressHanText.setText(info.getAddressHan());
        addressWideText.setText(info.getAddressWide());
        detailAddressText.setText(info.getDetailAddress());
        // The deadline label is a fixed string; the remaining time appears only in the pay text.
        deadlineText.setText(hostActivity.getResources().getString(R.string.order_dead_cancel));
    }
}
