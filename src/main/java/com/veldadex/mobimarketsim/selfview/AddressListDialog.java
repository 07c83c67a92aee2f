/*
 * Lists saved addresses in a vertical RecyclerView inside a dialog and hands the tapped entry back
 * to the caller. onCreate binds the close icon to dismiss. When the address list has entries, it
 * also attaches an AddressAdapter whose child-click handler reads that row's description and
 * passes it to the AddressClickListener set through setItemClickListener. The listener is read at
 * click time, so it can be set before or after the dialog is created.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.AddressAdapter;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressListDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView addressList;
    private AddressAdapter adapter;
    private AddressClickListener itemClickListener;

    public AddressListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this handler, so other ids fall through.
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address);

        findViewById(R.id.iv_cancel).setOnClickListener(this);

        addressList = findViewById(R.id.rv_address);
        addressList.setLayoutManager(new LinearLayoutManager(getContext()));
        List<AddressInfo> addressInfos = new ArrayList<>();
        // With no entries no adapter is attached, so the list stays empty and no child-click
        // handler exists.
        if (addressInfos.size() > 0) {
            adapter = new AddressAdapter(addressInfos);
            addressList.setAdapter(adapter);

            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (itemClickListener != null) {
                        // The position indexes the adapter's own data, e.g. position 2 yields the
                        // third AddressInfo's description.
                        String addr = ((AddressInfo) adapter.getData().get(position)).getDesc();
                        itemClickListener.onClick(addr);
                    }
                }
            });
        }
    }

    public void setItemClickListener(AddressClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface AddressClickListener{
        void onClick(String address);
    }
}
