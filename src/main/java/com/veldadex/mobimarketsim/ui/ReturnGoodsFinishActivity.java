package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.View;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

/**
 * 退货物流单号提交成功界面 (started by SubmitLogisticsNo once the courier number is accepted)
 */
public class ReturnGoodsFinishActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_goods_finish);

		findViewById(R.id.return_goods_finish_back).setOnClickListener(this);
		findViewById(R.id.return_goods_finish_confirm).setOnClickListener(this);
		DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.return_goods_finish_title_layout));
	}

	@Override
	public void onClick(View v) {
		// Both the back arrow and the confirm button close the screen.
		finish();
	}

}
