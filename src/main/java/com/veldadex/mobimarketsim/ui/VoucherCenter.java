/*
 * Shows the voucher list. onCreate reads the optional tag extra, sets up the pull-to-refresh list
 * and loads the vouchers; pulling down or tapping the empty-state button loads them again.
 * loadVouchers turns the server's modules into HomeItem rows by type, appends a closing row, and
 * shows a hint when any voucher has is_use "1". The refreshing flag decides whether a blocking
 * dialog is shown. Leaving through the back button or the back key clears MyApplication.flagJ,
 * records a non-empty tag and posts personal_need_refresh; the back path returns to Main's tab 1
 * when this is the last activity.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.myvoucher.MyVoucherActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeSimpleStaggeredAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherCenter extends BaseActivity implements View.OnClickListener{

    private XRefreshView refreshView;
    private StaggeredRecyclerView listView;
    /**
     * Shared with the adapter, so loadVouchers clears and refills this same list instead of
     * replacing it.
     */
    private List<HomeItem> items;
    private ImageView backButton;
    private SongTiTextView myVoucherButton;
    private HomeSimpleStaggeredAdapter voucherAdapter;
    private ImageView emptyRefreshButton;
    private LinearLayout emptyView;
    private TextView hintText;

    private void findView(){
        hintText = findViewById(R.id.tv_hint);
        listView = findViewById(R.id.rv_list);
        backButton = findViewById(R.id.btn_2);
        myVoucherButton = findViewById(R.id.my_voucher);
        emptyRefreshButton = findViewById(R.id.empty_refresh);
        emptyView = findViewById(R.id.main_empty);

        refreshView = findViewById(R.id.recyclerView_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setCanScrollLayout(true);

        // The header callbacks are empty; the reload is driven by the listener set below.
        XRefreshViewHeader header = new XRefreshViewHeader(this, new XRefreshViewHeader.RefreshListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefreshEnd() {
            }
        });

        refreshView.setCustomHeaderView(header);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean pullDown) {
                super.onRefresh(pullDown);
                // Set before loading so loadVouchers skips the blocking dialog while the pull
                // header is showing.
                refreshing = true;
                loadVouchers();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        listView.setLayoutManager(linearLayoutManager);

        listView.setFocusable(false);

        listView.setHasFixedSize(true);

        listView.setNestedScrollingEnabled(false);

        items = new ArrayList<>();

        voucherAdapter = new HomeSimpleStaggeredAdapter(items,this);
        voucherAdapter.bindToRecyclerView(listView);

        voucherAdapter.finishInitialize();
    }


    /**
     * Intent extra read in onCreate. When it is non-empty, leaving the screen sets
     * MyApplication.voucherCenterTagged.
     */
    String tag;
    /**
     * True only during a pull refresh. Both callbacks reset it, so a retry from the empty view
     * shows the dialog again.
     */
    boolean refreshing = false;

    /**
     * Loads the voucher list. The key is sent only when logged in, and is_new is always "yes".
     */
    private void loadVouchers() {
        if(!refreshing){
            DialogUtils.showCancelableDialog(this,true);
        }
        Map<String, String> params = new HashMap<>();

        if (AppPrefs.getInstance(VoucherCenter.this).isLoggedIn()) {
            params.put("key", AppPrefs.getInstance(VoucherCenter.this).getUserKey());
        }
        params.put("is_new", "yes");


        HttpClient.getInstance(VoucherCenter.this).getJsonWithTag(MyApplication.apiUrl
                        + "bz_ctr=voucher&bz_func=get_voucher", params,
                new HttpClient.HttpCallback() {

                    @Override
                    public void onSuccess(JSONObject responseString) {
                        DialogUtils.dismissDialog();
                        refreshing = false;
                        refreshView.setVisibility(View.VISIBLE);
                        // A response with empty text is treated as offline: the refresh stops and
                        // the current rows stay as they were.
                        if (TextUtils.isEmpty(responseString.toString())) {
                            TipToast.getInstance(VoucherCenter.this).showTextResource(R.string.offinternet);
                            refreshView.stopRefresh();
                            return;
                        }
                        // 215002 is the success code. Any other code shows status_desc and keeps
                        // the current rows.
                        if (responseString.optString("status_code").equals("215002")) {
                            if(items!=null){
                                // Cleared rather than recreated so the adapter keeps the same
                                // list; a refresh therefore replaces the rows instead of appending
                                // to them.
                                items.clear();
                            }else{
                                items = new ArrayList<>();
                            }
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            refreshView.stopRefresh();

                            // Any exception here stops parsing. Rows already added stay, the hint
                            // update and the closing row are skipped, and the adapter is still
                            // notified below.
                            try {
                                JSONArray datas = responseString.optJSONArray("datas");

                                JSONObject data;
                                JSONArray voucherArray;
                                boolean hasUsed = false;
                                for (int i = 0; i < datas.length(); i++) {
                                    data = datas.getJSONObject(i);
                                    // The module type picks the row type: each platform voucher
                                    // becomes a 103 row and each category voucher a 101 row, while
                                    // a goods module becomes one 102 row holding its whole array.
                                    // For example, two platform vouchers and three goods vouchers
                                    // give 103, 103, 102 and then 1002, four rows in all.
                                    if (data.optString("moudleType").equals("platform_voucher")) {
                                        //平台券
                                        voucherArray = data.optJSONArray("voucherData");

                                        if(voucherArray!=null){
                                            int size = voucherArray.length();
                                            for(int j=0;j<size;j++){
                                                // The try guards only the is_use check, so a null
                                                // entry still gets a row.
                                                try {
                                                    if(voucherArray.optJSONObject(j).optString("is_use").equals("1")){
                                                        hasUsed = true;
                                                    }
                                                }catch (Exception e){

                                                }
                                                items.add(new HomeItem(103, voucherArray.optJSONObject(j),null));
                                            }
                                        }


                                    }else if (data.optString("moudleType").equals("category_voucher")) {
                                        //分类券
                                        voucherArray = data.optJSONArray("voucherData");

                                        if(voucherArray!=null){
                                            int size = voucherArray.length();
                                            for(int j=0;j<size;j++){

                                                try{

                                                    if(voucherArray.optJSONObject(j).optString("is_use").equals("1")){
                                                        hasUsed = true;
                                                    }
                                                }catch (Exception e){

                                                }
                                                items.add(new HomeItem(101, voucherArray.optJSONObject(j),null));
                                            }
                                        }


                                    }  else if (data.optString("moudleType").equals("goods_voucher")) {
                                        //单品券

                                        voucherArray = data.optJSONArray("voucherData");

                                        if(voucherArray!=null){

                                            int size = voucherArray.length();
                                            // This loop only looks for used vouchers; the single
                                            // row for the module is added after it.
                                            for(int j=0;j<size;j++){
                                                try{

                                                    if(voucherArray.optJSONObject(j).optString("is_use").equals("1")){
                                                        hasUsed = true;
                                                    }
                                                }catch (Exception e){

                                                }
                                            }

                                            items.add(new HomeItem(102, null,voucherArray));
                                        }

                                    }
                                }
                                // hasUsed spans all modules, so one used voucher anywhere shows
                                // the hint.
                                if (hasUsed) {
                                    hintText.setVisibility(View.VISIBLE);
                                } else {
                                    hintText.setVisibility(View.GONE);
                                }
                                // Closing row, added after all vouchers whenever parsing finishes
                                // without an exception.
                                items.add(new HomeItem(1002));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            voucherAdapter.notifyDataSetChanged();
                        } else {
                            refreshView.stopRefresh();
                            TipToast.getInstance(VoucherCenter.this)
                                    .showText("" + responseString.optString("status_desc"));
                        }
                    }

                    @Override
                    public void onErrors(Call errorResponse, Exception exception) {
                        refreshing = false;
                        DialogUtils.dismissDialog();
                        refreshView.stopRefresh();
                        // On failure, the empty view replaces the whole list area, and its button
                        // calls loadVouchers again. Only the success path makes the refresh view
                        // visible again.
                        refreshView.setPullLoadEnable(false);
                        refreshView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        TipToast.getInstance(VoucherCenter.this).showTextResource(R.string.offinternet);
                    }
                });
    }

    /**
     * flagJ is set before login opens; both back paths clear it.
     */
    private void goToLogin(){
        MyApplication.flagJ = true;
        LoginDefaultActivity.Companion.start(this);
    }


    private void setListener(){
        backButton.setOnClickListener(this);
        myVoucherButton.setOnClickListener(this);
        emptyRefreshButton.setOnClickListener(this);
    }

    @Override
    public PageInfo getPageInfo() {
        return new PageInfo("center_voucher","center_voucher");
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity, opens Main with selected 1 before finishing, so the app
        // stays open.
        if (ActivityStack.getInstance().getActivityList().size() == 1) {
            Intent intent = new Intent(this, Main.class);
            intent.putExtra("selected", 1);
            this.startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()){
            // Does the same bookkeeping as the back key in onKeyDown, then uses the shared back
            // handling.
            case R.id.btn_2:
                if (!TextUtils.isEmpty(tag)) {
                    MyApplication.voucherCenterTagged = true;
                }
                MyApplication.flagJ = false;
                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                onBackPressed();
                break;
            case R.id.my_voucher:
                // Logged-in users go to their vouchers; everyone else is sent to login through
                // goToLogin.
                if(AppPrefs.getInstance(VoucherCenter.this).isLoggedIn()) {
                    MyVoucherActivity.Companion.start(VoucherCenter.this, new FromPageInfo("", "", ""));
                }else{
                    goToLogin();
                }
                break;
            case R.id.empty_refresh:
                loadVouchers();
                break;

        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_center);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.t1));
        tag = getIntent().getStringExtra("tag");

        findView();
        // findView must run first, because loadVouchers uses the views and the item list it
        // creates.
        loadVouchers();

        setListener();
    }


    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Does the bookkeeping for the hardware back key and still passes the event on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.flagJ = false;
            if (!TextUtils.isEmpty(tag)) {
                MyApplication.voucherCenterTagged = true;
            }
            LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page report that onResume starts under the same name.
        ReportManager.getInstance().reportPageEnd("center_voucher");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.specialType = "center_voucher";
        ReportManager.getInstance().reportPageEvent(new PageReportData(
                "center_voucher", PageTitles.getPageTitle("center_voucher"), "activity"));
    }
}
