/*
 * Screen for looking up a parcel by tracking number and carrier. The shared state is the typed
 * number, trimmed into shippingCode, and the carrier code returned by the company picker, held in
 * expressCode. refreshButtonStates reads both to set the clear and search buttons. Search calls
 * the express-details endpoint, renders its steps into a ListView and hides the recent-deliveries
 * section. On create, a logged-in user's recent deliveries are loaded into a RecyclerView whose
 * rows open a details screen, and a keyboard listener restyles the input as the keyboard shows or
 * hides.
 */
package com.veldadex.mobimarketsim.ui.searchexpress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.utils.ToastHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.LogisticsAdapter;
import com.veldadex.mobimarketsim.adapter.LogisticsAdapter3;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.HideSoftEditText;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.KeyboardHeightWatcher;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchExpressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent with the company picker and checked in onActivityResult, so only the picker's result
     * updates the carrier.
     */
    private final int requestCode = 0x1000;  //用于 传递e_name,e_code
    private HideSoftEditText numberInput;    //快递单号输入框
    private LinearLayout chooseCompanyLayout;//选择快递公司
    private BazirimTextView companyNameView;   //物流公司名称
    private LinearLayout inputContainer;
    private ImageView clearButton;
    private ListView logisticsList;
    private LinearLayout resultLayout;
    private LinearLayout recentLayout;
    private RecyclerView recentRecyclerView;
    /**
     * Replaced by a new list and LogisticsAdapter on each successful search, so earlier results
     * are not kept.
     */
    List<Map<String, Object>> resultItems; //存放查询结果
    LogisticsAdapter resultAdapter;
    private TextView searchButton;
    /**
     * Starts empty, which keeps search disabled until text is typed.
     */
    private String shippingCode = "";//快递单号
    /**
     * Set only from the picker result and reset to empty by the clear button; while it is empty,
     * search stays disabled.
     */
    private String expressCode = "";//快递公司编号
    /**
     * Cleared once a non-empty recent list is shown; the clear button reads it to decide whether
     * to bring that section back.
     */
    private boolean noRecentDeliveries = true;
    /**
     * When the keyboard hides, the clear button and cursor are hidden whatever the text. When it
     * shows, they return, with the clear button only for non-blank input.
     */
    private KeyboardHeightWatcher.KeyboardListener keyboardListener = new KeyboardHeightWatcher.KeyboardListener() {
        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            inputContainer.setBackgroundResource(R.drawable.logistics_edit_text_bg_no_stroke);
            clearButton.setVisibility(View.INVISIBLE);
            numberInput.setCursorVisible(false);
        }

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            inputContainer.setBackgroundResource(R.drawable.logistics_edit_text_bg);
            //当输入框中的内容为空的时候不显示清除按钮
            if(shippingCode.trim().equals("")){
                clearButton.setVisibility(View.INVISIBLE);
            }else{
                clearButton.setVisibility(View.VISIBLE);
            }
            numberInput.setCursorVisible(true);
        }
    };

    //刷新清除按钮和搜索按钮的状态
    private void refreshButtonStates() {
        //当输入框中的内容为空的时候不显示清除按钮
        if (shippingCode.trim().equals("")) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        //只有当输入框和快递公司都不为空的时候，搜索按钮可用
        if (shippingCode.trim().equals("") || TextUtils.equals(expressCode, "")) {
            // Search needs both values non-blank. For example, a number typed with no carrier
            // picked still leaves the button unclickable, so onClick never reaches searchExpress.
            searchButton.setBackgroundResource(R.drawable.logistics_btn_can_not_choose);
            searchButton.setClickable(false);
        } else {
            searchButton.setBackgroundResource(R.drawable.btn_red_round_18);
            searchButton.setClickable(true);
        }
    }

    private void loadRecentDelivery() {
        // Recent deliveries need the user key, so nothing is requested when logged out.
        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        params.put("source", "2");
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_recent_delivery", params, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (isFinishing() || isDestroyed()) return;//如果界面销毁，则不需要刷新了
                // A missing datas object leaves the view unchanged, while a missing deliver_result
                // array reaches showRecentDeliveries as null and hides the recent section.
                if (jsonObject.optJSONObject("datas") == null) return;
                JSONArray deliveries = jsonObject.optJSONObject("datas").optJSONArray("deliver_result");
                showRecentDeliveries(deliveries);
            }

            @Override
            public void onErrors(okhttp3.Call error, Exception exception) {

            }

        });
    }

    private void searchExpress() {
        // Both callbacks dismiss this dialog first, so every response path closes it.
        DialogUtils.showCancelableDialog(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("e_code", expressCode);
        params.put("shipping_code", shippingCode);

        HttpClient.getInstance(this).getImage(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_express_details", params, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DialogUtils.dismissDialog();
                // A null body on success is reported the same way as a network failure.
                if (jsonObject == null) {
                    TipToast.getInstance(SearchExpressActivity.this).showTextResource(R.string.offinternet);
                    return;
                }
                String status = jsonObject.optString("status_code");
                if (status.equals("406003")) {       //接口返回的快递状态码:406003 表示查询成功
                    JSONArray details = jsonObject.optJSONArray("datas");
                    // An empty or missing datas array shows nothing new and leaves any previous
                    // result on screen.
                    if (details != null && details.length() > 0) {
                        JSONObject expressResult = new JSONObject();
                        try {
                            // Stores the carrier name shown on screen, which showExpressDetails
                            // checks before rendering anything.
                            expressResult.put("express_name", companyNameView.getText());
                            expressResult.put("shipping_code", shippingCode);
                            expressResult.put("deliver_info", details);
                            showExpressDetails(expressResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastHelper.INSTANCE.showToast(SearchExpressActivity.this, getResources().getString(R.string.search_express_fail), Gravity.CENTER);
                }
            }

            @Override
            public void onErrors(okhttp3.Call error, Exception exception) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(SearchExpressActivity.this).showTextResource(R.string.offinternet);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            expressCode = data.getStringExtra("e_code");//公司编号
            // Turns a missing code into empty, so the blank checks in refreshButtonStates treat it
            // as no carrier.
            if (TextUtils.isEmpty(expressCode)) expressCode = "";
            companyNameView.setText(data.getStringExtra("e_name").trim());
            refreshButtonStates();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.express_back:         //返回
                hideSoftKeyboard(numberInput);
                finish();
                break;
            case R.id.express_choose_company://选择快递公司
                // The picker's chosen e_code and e_name come back through onActivityResult.
                Intent intent = new Intent(SearchExpressActivity.this, ExperssCompanyListActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.express_search_btn://搜索
                searchExpress();
                break;
            case R.id.tv_clear_logistics_number://清空输入框和快递公司
                // setText fires afterTextChanged at once, which empties shippingCode and refreshes
                // the buttons before expressCode is reset. The blank number alone already disables
                // search.
                numberInput.setText("");
                companyNameView.setText("");
                expressCode = "";
                resultLayout.setVisibility(View.GONE);
                // The recent section returns only if a non-empty list was loaded earlier.
                if (!noRecentDeliveries) {
                    recentLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_express);

        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.express_title_layout));
        numberInput = findViewById(R.id.express_input_number);          //快递单号输入框
        chooseCompanyLayout = findViewById(R.id.express_choose_company);//选择快递公司
        companyNameView = findViewById(R.id.et_logistics_company);      //物流公司名称
        inputContainer = findViewById(R.id.ll_logistics_input_number); // 加outline框的包含 输入框 和 清空按钮 的LinearLayout
        clearButton = findViewById(R.id.tv_clear_logistics_number);    //清空按钮
        logisticsList = findViewById(R.id.list_logistics);              //结果
        resultLayout = findViewById(R.id.ll_logistics_info);            //结果布局
        recentLayout = findViewById(R.id.ll_my_logistics);              //最近搜索结果
        recentRecyclerView = findViewById(R.id.rv_my_Logistics);        //最近搜索结果
        searchButton = findViewById(R.id.express_search_btn);           //搜索

        // Opens the keyboard on entry so the number can be typed at once.
        showSoftKeyboard(numberInput);

        // 设置对numberInput的监听器,当快递单号输入框中的内容改变，要改变清空按钮和搜索按钮的状态
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed here, so shippingCode holds no leading or trailing spaces.
                shippingCode = s.toString().trim();
                refreshButtonStates();
            }
        });

        chooseCompanyLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        findViewById(R.id.express_back).setOnClickListener(this);
        // Runs after the setOnClickListener calls because setOnClickListener makes a view
        // clickable again. Calling it earlier would leave search clickable with empty input.
        refreshButtonStates();

        loadRecentDelivery();
        // Attached last, after every view the listener touches has been looked up.
        KeyboardHeightWatcher.attach(this, keyboardListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is closed when leaving the screen; the page-end report pairs with the page
        // event sent in onResume.
        hideSoftKeyboard(numberInput);
        ReportManager.getInstance().reportPageEnd("logistics_inquiry");
    }
    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().reportPageEvent(new PageReportData(
                "logistics_inquiry",
                "\u7269\u6d41\u67e5\u8be2",
                "user_center",
                ReportHelper.buildPageParamsWithSeat(
                        "logistics_inquiry",
                        getIntent().getStringExtra("fromPageSeatId"))
        ));
    }

    private void showSoftKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The forced toggle opens the keyboard even when showSoftInput does nothing, as can happen
        // before the field is focused and attached during onCreate.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void showExpressDetails(JSONObject jsonObject) {
        // Both express_name and shipping_code must be non-empty. Otherwise only the result section
        // is hidden, and the recent section keeps its state.
        if (TextUtils.isEmpty(jsonObject.optString("express_name", ""))
                || TextUtils.isEmpty(jsonObject.optString("shipping_code", ""))) {
            resultLayout.setVisibility(View.GONE);
            return;
        }
        recentLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        JSONArray details = jsonObject.optJSONArray("deliver_info");
        resultItems = new ArrayList<>();
        resultAdapter = new LogisticsAdapter(SearchExpressActivity.this, resultItems);
        // The adapter is attached to the empty list first; the rows added below are published by
        // notifyDataSetChanged at the end.
        logisticsList.setAdapter(resultAdapter);
        if (details != null) {
            for (int i = 0; i < details.length(); i++) {
                try {
                    // An entry that is not an object throws and is skipped, so the list can have
                    // fewer rows than details.
                    JSONObject detail = details.getJSONObject(i);
                    Map<String, Object> data = new HashMap<>();
                    // Each step maps context to the area text and time to the time text, and a
                    // missing key becomes an empty string.
                    data.put("txt_logistics_area", detail.optString("context"));
                    data.put("txt_logistics_time", detail.optString("time"));
                    resultItems.add(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        resultAdapter.notifyDataSetChanged();
    }

    private void hideSoftKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * @return void
     * @function 显示最近搜索结果
     */

    private void showRecentDeliveries(final JSONArray deliveries) {
        if (deliveries == null || deliveries.length() == 0) {
            recentLayout.setVisibility(View.GONE);
            return;
        }
        // Set before the section is shown, so a later clear can restore it.
        noRecentDeliveries = false;
        recentLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recentRecyclerView.setLayoutManager(layoutManager);
        LogisticsAdapter3 adapter = new LogisticsAdapter3(this, deliveries);
        adapter.notifyDataSetChanged();
        recentRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LogisticsAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The position indexes the same deliveries array the adapter was built from.
                    // Any exception while building or starting the intent is caught and only
                    // logged.
                    JSONObject order = deliveries.optJSONObject(position);
                    Intent intent = new Intent(SearchExpressActivity.this, LogisticDetailsActivity.class);
                    intent.putExtra("order_id", order.optString("order_id", ""));
                    intent.putExtra("shipping_code", order.optString("shipping_code"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
