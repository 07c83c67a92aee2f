/*
 * Screen listing the user's saved addresses, fetched from the address_list API and shown through
 * AddressAdapter2. It starts with the address id from the intent as the selected one. It loads the
 * list on create and again whenever a child screen returns RESULT_OK, and it lets the user add an
 * address in EditAddressActivity. Rows are ordered with the selected address first, then the
 * default one, then the rest in server order. Leaving through the back button or key returns
 * result code 2 with an intent the adapter builds from the selected id.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kotlin.ui.address.EditAddressActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.AddressAdapter2;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManager extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and outlives the activity; onCreate resets it to
     * the intent's id or to an empty string.
     */
    public static String selectedAddressId;
    ListView addressListView;
    AddressAdapter2 adapter;
    List<Map<String, Object>> addresses;
    private TextView addAddressButton;
    /**
     * Read from the tag extra (default 0) and handed to the adapter on each load.
     */
    private int pageTag;
    private TextView titleView;
    private ImageView emptyImageView;
    private LinearLayout emptyView2;
    /**
     * Read from the choose_first extra (default 0) and handed to the adapter unchanged.
     */
    private int chooseFirst = 0;
    private boolean unusedFlag = false;

    private void initViews() {

        titleView = this.findViewById(com.sdk.R.id.title);
        titleView.setText(getResources().getString(R.string.address_text_my));
        addressListView = this.findViewById(R.id.list_addr_manager);
        findViewById(R.id.tab_back).setOnClickListener(this);
        addAddressButton = this.findViewById(R.id.btn_add_address);
        addAddressButton.setOnClickListener(this);
        emptyView2 = findViewById(R.id.image_address_empty);
        DisplayUtils.getStatusAndTitleBarHeight(this.findViewById(R.id.address_title));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从下单页进入并添加地址后，直接返回下单页面
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK, data);
            finish();

        } else if (resultCode == RESULT_OK) {
            loadAddresses();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tab_back:
                // The adapter stays null until the first successful response, so an early back
                // press returns an empty intent.
                intent = adapter != null ? adapter.buildSelectedAddressIntent(selectedAddressId) : new Intent();
                setResult(2, intent);
                onBackPressed();
                break;
            case R.id.btn_add_address:
                intent = new Intent();
                intent.putExtra(EditAddressActivity.EDIT_FROM_TYPE_KEY, EditAddressActivity.FROM_TYPE_NEW);
                intent.setClass(this, EditAddressActivity.class);
                // TextUtils.equals accepts a missing from extra, which simply selects request 0.
                if (TextUtils.equals("make_order", getIntent().getStringExtra("from"))) {
                    startActivityForResult(intent, 100);

                } else
                    startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_address_manager);
        Intent intent = getIntent();
        pageTag = intent.getIntExtra("tag", 0);
        chooseFirst = intent.getIntExtra("choose_first", 0);
        selectedAddressId = intent.getStringExtra("address_id");
        // Turning null into an empty string keeps the concatenated comparisons in loadAddresses
        // from matching the text null.
        if (TextUtils.isEmpty(selectedAddressId))
            selectedAddressId = "";
        initViews();
        loadAddresses();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Gives the same result as the toolbar back control; returning true stops the default
            // key handling.
            Intent intent = adapter != null ? adapter.buildSelectedAddressIntent(selectedAddressId) : new Intent();
            setResult(2, intent);
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the page event sent in onResume, so each visible period is reported with a
        // start and an end.
        ReportManager.getInstance().reportPageEnd("my_address");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Map<String, String> params = ReportHelper.buildPageParamsWithSeat("my_address", getIntent().getStringExtra("fromPageSeatId"));
        ReportManager.getInstance().reportPageEvent(new PageReportData("my_address", "地址", "user_center", params));
    }

    /**
     * Shows the same empty state that loadAddresses shows when no rows are built.
     */
    public void showEmptyAddress() {
        showLoadingState(R.raw.address_empty, R.string.emp_addr);

    }

    public void loadAddresses() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        AppPrefs.getInstance(this).getUserKey();
        // Both callbacks dismiss this dialog before doing anything else.
        DialogUtils.showCancelableDialog(this, true);
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_address&bz_func=address_list", params,
                new HttpClient.HttpCallback() {

                    @Override
                    public void onSuccess(JSONObject obj) {
                        DialogUtils.dismissDialog();
                        if (obj == null) {
                            TipToast.getInstance(AddressManager.this).showTextResource(R.string.get_out_time);
                            return;
                        }
                        String status_code = obj.optString("status_code", "");
                        // The login screen is opened, but processing goes on: the adapter is still
                        // replaced and the non-701001 branch shows status_desc.
                        if (status_code.equals("102002")) {
                            LoginDefaultActivity.Companion.start(AddressManager.this);
                        }
                        // A new list and adapter are built on every response, so a reload drops
                        // the previous rows.
                        addresses = new ArrayList<>();
                        adapter = new AddressAdapter2(AddressManager.this, addresses, pageTag, chooseFirst, selectedAddressId);
                        addressListView.setAdapter(adapter);
                        // Only status 701001 fills the list; any other status shows the server's
                        // status_desc and leaves the list empty.
                        if (obj.optString("status_code", "").equals("701001")) {
                            try {
                                JSONArray addressList = obj.optJSONObject("datas").optJSONArray("address_list");
                                // Both start as empty objects, so when nothing matches, the -111
                                // fallback below keeps the selected-id check from matching.
                                JSONObject tempArrCurrent = new JSONObject();
                                JSONObject tempArrFront = new JSONObject();
                                for (int i = 0; i < addressList.length(); i++) {
                                    JSONObject jsonObject = addressList.optJSONObject(i);
                                    // The first pass records the selected address and the default
                                    // one; if several entries match, the last one wins.
                                    if (TextUtils.equals("" + selectedAddressId, "" + jsonObject.optString("address_id", "-1"))) {
                                        tempArrCurrent = jsonObject;
                                    }
                                    if (jsonObject.optString("is_default").equals("1")) {
                                        tempArrFront = jsonObject;
                                    }
                                }
                                // Example: with selected id 7 and a list of 3 (default), 7 and 9,
                                // this adds 7, the next step adds 3, and the last pass adds 9.
                                if (TextUtils.equals("" + selectedAddressId, "" + tempArrCurrent.optString("address_id", "-111"))) {
                                    HashMap<String, Object> item = new HashMap<>();
                                    fillAddressMap(tempArrCurrent, item);
                                    addresses.add(item);
                                }
                                // The length test skips the empty object ({} is two characters)
                                // when no default exists. The id test keeps a selected address
                                // that is also the default from being added twice.
                                if (!TextUtils.equals("" + selectedAddressId, "" + tempArrFront.optString("address_id", "-111")) && tempArrFront.toString().length() > 20) {
                                    HashMap<String, Object> item = new HashMap<>();
                                    fillAddressMap(tempArrFront, item);
                                    addresses.add(item);
                                }
                                // The last pass adds every address that is neither marked default
                                // nor selected, since those were placed above.
                                for (int i = 0; i < addressList.length(); i++) {
                                    JSONObject jsonObject = addressList.optJSONObject(i);
                                    HashMap<String, Object> item = new HashMap<>();
                                    fillAddressMap(jsonObject, item);
                                    if (!jsonObject.optString("is_default").equals("1")) {
                                        if (!TextUtils.equals("" + selectedAddressId, "" + jsonObject.optString("address_id", "-111"))) {
                                            addresses.add(item);
                                        }
                                    }
                                }
                            } catch (NullPointerException e) {
                                // A missing datas object or address_list array throws a
                                // NullPointerException; the list keeps any rows added before it.
                                e.printStackTrace();
                            }
                            // Runs after the catch, so the adapter refreshes even when parsing
                            // stopped early.
                            adapter.notifyDataSetChanged();

                        } else {
                            TipToast.getInstance(AddressManager.this).showText(obj.optString("status_desc"));
                        }

                        // Checked for every status, so a failed status also shows the
                        // empty-address state.
                        if (addresses.size() == 0) {
                            showLoadingState(R.raw.address_empty, R.string.emp_addr);

                        } else {
                            hideEmptyState();
                        }
                    }

                    @Override
                    public void onErrors(Call error, Exception e) {
                        DialogUtils.dismissDialog();
                        TipToast.getInstance(AddressManager.this).showTextResource(R.string.get_out_time);
                    }
                });


    }

    /**
     * Copies a fixed set of address fields into the row map as strings; optString gives an empty
     * string for a missing key.
     */
    private void fillAddressMap(JSONObject jsonObject, Map item) {
        item.put("address_id", jsonObject.optString("address_id"));
        item.put("member_id", jsonObject.optString("member_id"));
        item.put("true_name", jsonObject.optString("true_name"));
        item.put("area_id", jsonObject.optString("area_id"));
        item.put("city_id", jsonObject.optString("city_id"));
        item.put("area_info", jsonObject.optString("area_info"));
        item.put("area_info_w", jsonObject.optString("area_info_w"));
        item.put("address", jsonObject.optString("address"));
        item.put("tel_phone", jsonObject.optString("tel_phone"));
        item.put("mob_phone", jsonObject.optString("mob_phone"));
        item.put("is_default", jsonObject.optString("is_default"));
        item.put("town_id", jsonObject.optString("town_id"));
        // A JSON null town_info comes back from optString as the text null, so it is stored as an
        // empty string.
        if (jsonObject.optString("town_info").equals("null")) {
            item.put("town_info", "");
        } else {
            item.put("town_info", jsonObject.optString("town_info"));
        }
    }
}
