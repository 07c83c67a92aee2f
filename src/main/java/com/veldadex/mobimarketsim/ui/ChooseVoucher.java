/*
 * Shows the vouchers of one store and returns the user's choice to the caller. The voucher list,
 * the initially selected position, the store's position, id and name all come from the starting
 * intent, and VoucherAdapter keeps track of the current selection. The back key, the title back
 * button and the confirm view all build the same result and then close with a slide-down
 * animation. If the selection changed, the result carries the new position and price data;
 * otherwise it carries only change=false.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.VoucherAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Map;

public class ChooseVoucher extends BaseActivity {
    private ListView voucherListView;
    private VoucherAdapter voucherAdapter;
    private TextView confirmView;
    private ArrayList<Map<String, String>> voucherList;
    /**
     * Index of the store in the caller's list, passed back unchanged so the caller knows which
     * store the voucher belongs to.
     */
    private int storePos;
    private String storeId;
    private String storeName;
    /**
     * Position selected on entry, -1 if the intent has no "pos"; a result counts as a change only
     * when the final selection differs from it.
     */
    private int initialPos;

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including back and confirm, so each exit uses the slide-out
        // animation.
        overridePendingTransition(R.anim.bottom_silent, R.anim.out_to_down);
    }

    @Override
    public void onBackPressed() {
        if (voucherAdapter.getSelectedPosition() != initialPos){
            Intent intent = new Intent();
            intent.putExtra("pos", voucherAdapter.getSelectedPosition());
            intent.putExtra("storePos", storePos);
            // A negative position means no voucher is chosen, so the price is "0" and the checked
            // string is empty.
            if (voucherAdapter.getSelectedPosition() >= 0) {
                intent.putExtra("voucher_price", voucherList.get(voucherAdapter.getSelectedPosition()).get("voucher_price"));
                // Packs voucher id, store id and price with "|"; for example id "12", store "5"
                // and price "10" give "12|5|10".
                intent.putExtra("checked_voucher", voucherList.get(voucherAdapter.getSelectedPosition()).get("voucher_t_id") + "|" + storeId + "|" + voucherList.get(voucherAdapter.getSelectedPosition()).get("voucher_price"));
            }else {
                intent.putExtra("voucher_price", "0");
                intent.putExtra("checked_voucher", "");
            }
            // Result code 0 is Activity.RESULT_CANCELED, so the caller has to read the data intent
            // whatever the code is.
            setResult(0, intent);
        }else {
            Intent intent = new Intent();
            intent.putExtra("change", false);
            setResult(0, intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle b) {
        // Set before super.onCreate so the slide-up enter animation applies to this screen.
        overridePendingTransition(R.anim.in_from_down, R.anim.bottom_silent);
        super.onCreate(b);
        setContentView(R.layout.ui_choose_voucher);

        ((TextView) findViewById(com.sdk.R.id.title)).setText(getString(R.string.choose_voucher));

        findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same result building as onBackPressed and the confirm view.
                if (voucherAdapter.getSelectedPosition() != initialPos){
                    Intent intent = new Intent();
                    intent.putExtra("pos", voucherAdapter.getSelectedPosition());
                    intent.putExtra("storePos", storePos);
                    if (voucherAdapter.getSelectedPosition() >= 0) {
                        intent.putExtra("voucher_price", voucherList.get(voucherAdapter.getSelectedPosition()).get("voucher_price"));
                        intent.putExtra("checked_voucher", voucherList.get(voucherAdapter.getSelectedPosition()).get("voucher_t_id") + "|" + storeId + "|" + voucherList.get(voucherAdapter.getSelectedPosition()).get("voucher_price"));
                    }else {
                        intent.putExtra("voucher_price", "0");
                        intent.putExtra("checked_voucher", "");
                    }
                    setResult(0, intent);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("change", false);
                    setResult(0, intent);
                }
                finish();
            }
        });

        // The extra must be an ArrayList of string maps; the cast is unchecked.
        voucherList = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("voucher_list");
        initialPos = getIntent().getIntExtra("pos", -1);
        storePos = getIntent().getIntExtra("storePos", -1);
        storeId = getIntent().getStringExtra("storeId");
        storeName = getIntent().getStringExtra("storeName");
        voucherListView = findViewById(R.id.listview);
        // The adapter is built only after the extras are read, because it takes the list, initial
        // position and store name.
        voucherAdapter = new VoucherAdapter(this, voucherList, initialPos, storeName);
        voucherListView.setAdapter(voucherAdapter);
        confirmView = findViewById(R.id.confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm returns the same result as going back.
                if (voucherAdapter.getSelectedPosition() != initialPos){
                    Intent intent = new Intent();
                    intent.putExtra("pos", voucherAdapter.getSelectedPosition());
                    intent.putExtra("storePos", storePos);
                    if (voucherAdapter.getSelectedPosition() >= 0) {
                        intent.putExtra("voucher_price", voucherList.get(voucherAdapter.getSelectedPosition()).get("voucher_price"));
                        intent.putExtra("checked_voucher", voucherList.get(voucherAdapter.getSelectedPosition()).get("voucher_t_id") + "|" + storeId + "|" + voucherList.get(voucherAdapter.getSelectedPosition()).get("voucher_price"));
                    }else {
                        intent.putExtra("voucher_price", "0");
                        intent.putExtra("checked_voucher", "");
                    }
                    setResult(0, intent);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("change", false);
                    setResult(0, intent);
                }
                finish();
            }
        });
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(2131234263));
        ((ImageView)findViewById(R.id.btn_2)).setImageDrawable(getResources().getDrawable(R.drawable.login_sign_out));
    }

    public void onItemChecked(int pos) {

    }

}
