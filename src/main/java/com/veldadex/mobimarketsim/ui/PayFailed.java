/*
 * Shows a failed payment for the order stored under the "pay_id" extra, filling the name, phone,
 * address and amount from an OrderInfo kept in AppPrefs. If no order is found, the screen leaves
 * at once through onBackPressed, which first finishes every activity MyApplication tracks. From
 * here the user can open the unpaid-order list or the order's detail page to pay again.
 */
package com.veldadex.mobimarketsim.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.kotlin.ui.order.orderlist.OrderListActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.OrderInfo;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class PayFailed extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_PAY_ID = "pay_id";

    private ImageView backButton;
    private TextView userNameView;
    private TextView userPhoneView;
    private TextView userAddressView;
    private TextView payMoneyView;
    private Button lookOrderButton;
    private Button payAgainButton;

    /**
     * Holds the looked-up order for the pay-again button. It stays null when the lookup fails.
     */
    private OrderInfo orderInfo;

    /**
     * The payment id passed here is the key initUI uses to look up the order.
     */
    public static void start(Activity activity, String payId) {
        Intent intent = new Intent(activity, PayFailed.class);
        intent.putExtra(EXTRA_PAY_ID, payId);
        activity.startActivity(intent);
    }

    /**
     * Needs initViews to have found the text views first. A missing order leaves through
     * onBackPressed and returns before any view is filled.
     */
    private void initUI() {
        String orderId = getIntent().getStringExtra(EXTRA_PAY_ID);
        OrderInfo orderInfo = AppPrefs.getInstance(PayFailed.this).getOrderInfo(orderId);
        this.orderInfo = orderInfo;
        if (orderInfo == null) {
            onBackPressed();
            return;
        }
        userNameView.setText(orderInfo.getUserName());
        userPhoneView.setText(orderInfo.getUserPhone());
        userAddressView.setText(orderInfo.getUserAddress());
        payMoneyView.setText(orderInfo.getUserPayMoney());
    }

    private void initViews() {
        View topView = findViewById(R.id.top_view);
        DisplayUtils.getStatusAndTitleBarHeight(topView);
        backButton = (ImageView) findViewById(R.id.btn_2);
        userNameView = (TextView) findViewById(R.id.tv_order_user_name);
        userPhoneView = (TextView) findViewById(R.id.tv_order_user_phone);
        userAddressView = (TextView) findViewById(R.id.tv_order_user_address);
        payMoneyView = (TextView) findViewById(R.id.tv_order_user_pay_money);
        lookOrderButton = (Button) findViewById(R.id.btn_order_user_look_order);
        payAgainButton = (Button) findViewById(R.id.btn_order_user_pay_again);
        backButton.setOnClickListener(this);
        lookOrderButton.setOnClickListener(this);
        payAgainButton.setOnClickListener(this);
        initUI();
    }

    /**
     * Clears all activities tracked by MyApplication before the normal back handling, so leaving
     * this screen unwinds the whole payment flow.
     */
    @Override
    public void onBackPressed() {
        MyApplication.finishAllActivities();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_2:
                onBackPressed();
                break;
            case R.id.btn_order_user_look_order:
                // Opens the order list filtered to "state_wait_pay", tagged with the source
                // "PayFail".
                OrderListActivity.start(this, "state_wait_pay", new FromPageInfo("PayFail", "", ""));
                break;
            case R.id.btn_order_user_pay_again:
                // Ignores the tap when no order was loaded, instead of reading a null order id.
                if (orderInfo == null){
                    return;
                }
                // Opens the detail page for this order's id so payment can be retried there.
                OrderDetailActivity.start(this, orderInfo.getOrderId(), new FromPageInfo(""));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failed);
        initViews();
    }
}
