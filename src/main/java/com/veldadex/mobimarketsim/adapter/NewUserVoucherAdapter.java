/*
 * Fills a fixed voucher row layout for each new-user gift entry by copying its money, name and
 * description text into three text views; the data list passes straight to the base adapter.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.NewUserGiftInfo;

import java.util.List;

public class NewUserVoucherAdapter extends BaseQuickAdapter<NewUserGiftInfo, BaseViewHolder> {

  public NewUserVoucherAdapter(@Nullable List<NewUserGiftInfo> data) {
    super(R.layout.item_newuser_voucher, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, NewUserGiftInfo item) {
    helper.setText(R.id.tv_pay_money, item.getMoney());
    helper.setText(R.id.tv1, item.getName());
    helper.setText(R.id.tv2, item.getDesc());
  }
}
