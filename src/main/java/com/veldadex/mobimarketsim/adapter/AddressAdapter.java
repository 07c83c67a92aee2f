/*
 * Binds each AddressInfo to an item_dialog_address row by filling the name and description texts.
 * It registers the row's view_address_line view as a child click target, so taps on that view
 * reach the adapter's item-child click callback.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.AddressInfo;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<AddressInfo, BaseViewHolder> {
   public AddressAdapter(@Nullable List<AddressInfo> data) {
        super(R.layout.item_dialog_address, data);
   }

    @Override
    protected void convert(BaseViewHolder helper, AddressInfo item) {
        helper.setText(R.id.tv_addressname, item.getName());
        helper.setText(R.id.tv_addressdesc, item.getDesc());
        helper.addOnClickListener(R.id.view_address_line);
    }
}
