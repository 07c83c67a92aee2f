/*
 * Result screen after a refund or return request: one button just finishes it, and the other opens
 * the after-sale detail screen, passing the incoming refund_id on as after_sale_order_id.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.kotlin.ui.order.aftersale.detail.AfterSaleDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

/**
 * 申请退款/退货成功界面
 */
public class ReturnMoneyFinishActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backMainPage;
	private SongTiTextView lookOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_money_finish);

		backMainPage = findViewById(R.id.return_money_back);
		lookOrder = findViewById(R.id.return_money_back_look);

		backMainPage.setOnClickListener(this);
		lookOrder.setOnClickListener(this);
		View titleLayout = findViewById(R.id.question_title_layout);
		DisplayUtils.getStatusAndTitleBarHeight(titleLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_money_back:
			finish();
			break;
		case R.id.return_money_back_look:

			// 查看订单
			Intent intent = new Intent();
			// If the launching intent has no refund_id, null is passed on to the detail screen.
			String refundId = getIntent().getStringExtra("refund_id");
			intent.putExtra("after_sale_order_id", refundId);
			intent.setClass(this, AfterSaleDetailActivity.class);
			// Finishing first means back from the detail screen does not return to this result
			// screen.
			finish();
			startActivity(intent);

			break;
		}
	}

}
