/*
 * Lists the express companies the server offers, sorted by letter, and returns the one the user
 * taps to the calling screen. onCreate sets up the list, its adapter over companyList and a side
 * bar that jumps to a touched letter, then calls loadExpressCompanies. That request refills
 * companyList in place, copying each entry's e_letter into letters, sorts it with
 * JsonLetterComparator and notifies the adapter. A tap puts e_code and e_name into the result
 * intent with RESULT_OK and closes the screen. onResume and onPause report page start and end for
 * analytics.
 */
package com.veldadex.mobimarketsim.ui.searchexpress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.callback.ItemClickListener;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclersidebar.JsonLetterComparator;
import com.veldadex.mobimarketsim.selfview.recyclersidebar.SideBar;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperssCompanyListActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ExpressCompanyAdapter adapter;
    /**
     * Cleared and refilled in place by loadExpressCompanies. onItemClick reads entries from it by
     * the tapped position.
     */
    private List<JSONObject> companyList;
    private JsonLetterComparator comparator;

    private void loadExpressCompanies() {
        DialogUtils.showCancelableDialog(this, true);
        NetworkRequester.getInstance(this).getJson(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_express_available", new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DialogUtils.dismissDialog();
                if (result == null) {
                    TipToast.getInstance(ExperssCompanyListActivity.this).showTextResource(R.string.offinternet);
                    return;
                }
                // Only status 406004 updates the list. An empty or missing datas array leaves the
                // current entries untouched, and any other code shows status_desc.
                if (result.optString("status_code").equals("406004")) {
                    JSONArray datasArray = result.optJSONArray("datas");
                    if (datasArray != null) {
                        if (datasArray.length() > 0) {
                            companyList.clear();
                            for (int i = 0; i < datasArray.length(); i++) {
                                JSONObject jsonObject = datasArray.optJSONObject(i);
                                try {
                                    // The sort works on the letters key, so e_letter is copied
                                    // into it first. If put throws, the entry is still added.
                                    jsonObject.put("letters", jsonObject.optString("e_letter"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                companyList.add(jsonObject);
                            }
                            // Sorting runs once after all entries are in, then the adapter is told
                            // to redraw the whole list.
                            Collections.sort(companyList, comparator);
                            adapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    TipToast.getInstance(ExperssCompanyListActivity.this).showText(result.optString("status_desc"));
                }
            }

            @Override
            public void onErrors(Call call, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(ExperssCompanyListActivity.this).showTextResource(R.string.offinternet);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.express_campany_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_company_list);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.express_campany_title_layout));
        recyclerView = findViewById(R.id.express_compony_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        companyList = new ArrayList<>();
        adapter = new ExpressCompanyAdapter(this, companyList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        SideBar sideBar = findViewById(R.id.express_compony_side_bar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Only the first character of the touched letter is looked up. A result of -1
                // leaves the list where it is, and any other position is scrolled to the top with
                // zero offset.
                int position = adapter.findPositionByLetter(letter.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        // The comparator must exist before loadExpressCompanies, whose callback sorts with it.
        comparator = new JsonLetterComparator();
        loadExpressCompanies();

        findViewById(R.id.express_campany_back).setOnClickListener(this);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        Intent intent = new Intent();
        intent.putExtra("e_code", companyList.get(position).optString("e_code"));
        intent.putExtra("e_name", companyList.get(position).optString("e_name"));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page start are reported under the same page id, so each visible period is
        // bracketed by onResume and onPause.
        ReportManager.getInstance().reportPageEnd("logistics_company_choose");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().reportPageEvent(new PageReportData("logistics_company_choose", "选择物流公司", "user_center", ReportHelper.getPageParams("logistics_company_choose")));
    }
}
