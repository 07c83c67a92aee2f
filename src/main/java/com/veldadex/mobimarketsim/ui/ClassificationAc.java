/*
 * Shows a two-level product category screen. onCreate posts message 0, which fetches the top
 * categories into the left list and preselects the first; message 1 then fetches the
 * sub-categories of the selected category. Message 2 sends one request per sub-category for its
 * children, stores each reply in gridData at the slot that indexMap gives for its gc_id, and posts
 * message 3 once every reply has arrived; message 3 then builds one titled grid per sub-category.
 * Tapping a top category repeats the flow from message 1, and tapping a grid cell opens
 * ClassificationListAc. Every request carries requestTag, so cancelling the loading dialog stops
 * them all.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kotlin.ui.search.activity.SearchActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.ClassificationAdapter;
import com.veldadex.mobimarketsim.adapter.RecommendGridAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;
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

//商品2级分类
public class ClassificationAc extends BaseActivity {

    private LinearLayout searchBar;
    private EditText searchEdit;
    private JSONArray topClassList;
    private JSONArray subClassList;
    private ClassificationAdapter categoryAdapter;
    private RecommendGridAdapter subCategoryAdapter;
    /**
     * Holds one single-entry map per sub-category, keyed by that sub-category's gc_id and kept in
     * the same order as subClassList.
     */
    private List<Map<String, JSONArray>> gridData;
    private String emptyText2 = "";
    private String commonKey = "common";
    private ListView categoryList;
    private View itemView;
    private LinearLayout gridContainer;
    private NoScrollGridView subGridView;
    private TextView titleView;
    /**
     * Shared by every request so that cancelRequests can stop them all in one call.
     */
    private String requestTag = "Classification";
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Sets the category whose sub-categories message 1 requests; it is set on first load and on
     * each tap in the left list.
     */
    private String selectedGcId;

    /**
     * Maps each sub-category gc_id to its position in subClassList; it is rebuilt on each message
     * 1 reply.
     */
    private Map<String, Integer> indexMap;
    /**
     * True on a new instance, so onCreate always starts loading; the first sub-grid reply sets it
     * to false.
     */
    private Boolean needsLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_classification);

        searchBar = findViewById(R.id.searchbar_bg);
        searchBar.setBackgroundColor(getResources().getColor(R.color.white));
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转搜索页面
                Intent intent = new Intent();
                intent.setClass(ClassificationAc.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.edittext1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转搜索页面
                Intent intent = new Intent();
                intent.setClass(ClassificationAc.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();//返回
            }
        });

        // The title view comes from the SDK's resources, not from the app's own R.
        TextView title = this.findViewById(com.sdk.R.id.title);
        title.setText(getResources().getString(R.string.classification));
        categoryList = this.findViewById(R.id.listView1);
        gridContainer = this.findViewById(R.id.ll_gridview);
        categoryList.setOnItemClickListener(new CategoryClickListener());

        if (needsLoad) {
            // Sending the message through the handler makes the first request start after onCreate
            // has returned.
            messageHandler.sendEmptyMessage(0);//获取2级平铺分类
        }

        // Cancelling the loading dialog cancels every tagged request and leaves the screen.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {//加载框取消回调
                HttpClient.getInstance(ClassificationAc.this).cancelRequests(requestTag);
                onBackPressed();
            }
        };

        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.searchbar_bg));//获取状态栏高度

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private class CategoryClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Marks the tapped row, shows a loading dialog and reloads the sub-category grids for
            // the new gc_id through message 1.
            categoryAdapter.setSelectedPosition(position);
            selectedGcId = topClassList.optJSONObject(position).optString("gc_id");
            DialogUtils.showCancelableDialog(ClassificationAc.this, false);
            messageHandler.sendEmptyMessage(1);
            categoryAdapter.notifyDataSetChanged();
            categoryList.setSmoothScrollbarEnabled(true);
            // The scroll is posted so that it runs after the current message, once the adapter
            // change has been processed; it brings the tapped row to the top with offset 0.
            categoryList.post(new Runnable() {
                @Override
                public void run() {
                    categoryList.smoothScrollToPositionFromTop(position, 0);
                }
            });
        }

    }

    private class SubItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag is the row index that message 3 assigns to each grid.
            int groupPosition = (Integer) parent.getTag();
            // The cell is found by row, then by that row's gc_id, then by position; tapping cell 0
            // of row 2 reads gridData[2][gc_id of subClassList[2]][0].
            JSONArray datas = gridData.get(groupPosition).get(subClassList.optJSONObject(groupPosition)
                    .optString("gc_id"));
            Intent intent = new Intent();
            intent.putExtra("gc_id", datas.optJSONObject(position).optString("gc_id"));
            intent.putExtra("gc_name",datas.optJSONObject(position).optString("gc_name",""));
            intent.setClass(ClassificationAc.this, ClassificationListAc.class);
            startActivity(intent);
        }

    }

    /**
     * Counts the sub-grid replies received in the current round; message 2 resets it to zero.
     */
    int finishedCount = 0;

    /**
     * Fills the slot of a sub-grid whose request did not succeed with an empty list and counts it.
     */
    private void onSubGridFailed(String gcId) {
        // An empty array is stored so that message 3 finds a list for this slot and builds an
        // empty grid.
        Map<String, JSONArray> item = new HashMap<String, JSONArray>();
        item.put(gcId, new JSONArray());
        gridData.set(indexMap.get(gcId), item);
        // The check runs before the increment, so with 3 sub-categories the third reply sees 2 and
        // triggers message 3.
        if (finishedCount == subClassList.length() - 1) {
            messageHandler.sendEmptyMessage(3);
            DialogUtils.dismissDialog();
        }
        finishedCount++;
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Shows a cancelable dialog whose cancel handler stops the requests and leaves
                    // the screen.
                    DialogUtils.showDialogWithCancelListener(ClassificationAc.this, true,
                            cancelListener);
                    HttpClient.getInstance(ClassificationAc.this).getJsonTaggedCallback(MyApplication
                            .apiUrl + "bz_ctr=goods_class", requestTag
                            , new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    if (result == null) {
                                        TipToast.getInstance(ClassificationAc.this).showTextResource(R.string.get_out_time);
                                        return;
                                    }
                                    // Any response whose "code" is not "200" is ignored.
                                    if (!result.optString("code").equals("200")) {
                                        return;
                                    }
                                    try {
                                        // If "datas" or "class_list" is missing, the resulting
                                        // NullPointerException is caught below and only the dialog
                                        // is dismissed.
                                        topClassList = result.optJSONObject("datas").optJSONArray("class_list");
                                        categoryAdapter = new ClassificationAdapter(ClassificationAc.this, 0, topClassList);
                                        categoryList.setAdapter(categoryAdapter);
                                        // The first top category is preselected, and message 1
                                        // loads its sub-categories.
                                        selectedGcId = topClassList.optJSONObject(0).optString("gc_id");
                                        messageHandler.sendEmptyMessage(1);
                                        // The left list is made visible only when there are at
                                        // least two top categories; otherwise it keeps the
                                        // visibility set by the layout.
                                        if (topClassList.length() == 1 || topClassList.length() == 0) {

                                        } else {
                                            categoryList.setVisibility(View.VISIBLE);
                                        }

                                    } catch (NullPointerException e) {
                                        DialogUtils.dismissDialog();
                                    }
                                }

                                @Override
                                public void onErrors(Call error, Exception e) {
                                    DialogUtils.dismissDialog();
                                }
                            });
                    break;
                case 1:
                    // Requests the sub-categories of selectedGcId.
                    HttpClient.getInstance(ClassificationAc.this).getJsonTaggedCallback(MyApplication
                                    .apiUrl + "bz_ctr=goods_class&gc_id=" + selectedGcId, requestTag
                            , new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    if (result == null) {
                                        DialogUtils.dismissDialog();
                                        return;
                                    }
                                    if (!result.optString("code").equals("200")) {
                                        DialogUtils.dismissDialog();
                                        return;
                                    }
                                    // Status 504001 shows the server's own "status_desc" text and
                                    // stops this round.
                                    if (result.optString("status_code").equals("504001")) {
                                        TipToast.getInstance(ClassificationAc.this)
                                                .showText(result.optString("status_desc"));
                                        DialogUtils.dismissDialog();
                                        return;
                                    }
                                    // Records each sub-category's position; for class_list
                                    // [{"gc_id":"7"},{"gc_id":"9"}] the map is {"7":0,"9":1}.
                                    indexMap = new HashMap<>();
                                    try {
                                        JSONArray classList = result.optJSONObject("datas").optJSONArray("class_list");
                                        for (int i = 0; i < classList.length(); i++) {
                                            indexMap.put(classList.optJSONObject(i).optString("gc_id"), i);
                                        }
                                        subClassList = classList;
                                    } catch (NullPointerException e) {
                                        gridContainer.removeAllViews();
                                        DialogUtils.dismissDialog();
                                        return;
                                    }
                                    messageHandler.sendEmptyMessage(2);
                                }

                                @Override
                                public void onErrors(Call error, Exception e) {
                                    DialogUtils.dismissDialog();
                                }
                            });
                    break;
                case 2:
                    // Each slot is prefilled with null so that a reply arriving in any order can
                    // replace its own slot by index.
                    finishedCount = 0;
                    gridData = new ArrayList<>(subClassList.length());
                    for (int i = 0; i < subClassList.length(); i++) {
                        gridData.add(i, null);
                    }
                    // With no sub-categories no request is sent, so message 3 is posted directly
                    // and builds nothing.
                    if (subClassList.length() == 0) {
                        messageHandler.sendEmptyMessage(3);
                        DialogUtils.dismissDialog();
                    }
                    for (int i = 0; i < subClassList.length(); i++) {
                        // The id is captured in a final variable so that the failure paths in the
                        // callback know which slot to fill.
                        final String gcId = subClassList.optJSONObject(i).optString("gc_id");
                        HttpClient.getInstance(ClassificationAc.this).getJsonTaggedCallback(MyApplication
                                        .apiUrl + "bz_ctr=goods_class&gc_id=" + subClassList
                                        .optJSONObject(i).optString("gc_id"), requestTag
                                , new HttpClient.HttpCallback() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        // The page time is reported on every sub-grid reply,
                                        // including replies that then fail.
                                        ReportManager.getInstance().reportPageTime("classify");
                                        needsLoad = false;
                                        if (result == null) {
                                            onSubGridFailed(gcId);
                                            return;
                                        }
                                        if (result.optString("status_code").equals("504001")) {
                                            TipToast.getInstance(ClassificationAc.this)
                                                    .showText(result.optString("status_desc"));
                                            onSubGridFailed(gcId);
                                            return;
                                        }
                                        // The owning sub-category is found from the parent_id of
                                        // the first child, or from the requested gc_id when the
                                        // response lists no child.
                                        JSONObject firstChild = result
                                                .optJSONObject("datas")
                                                .optJSONArray("class_list")
                                                .optJSONObject(0);
                                        String parentId = firstChild != null
                                                ? firstChild.optString("parent_id") : gcId;
                                        Map<String, JSONArray> item = new HashMap<String, JSONArray>();
                                        item.put(parentId, result.optJSONObject("datas").optJSONArray("class_list"));
                                        // The reply is placed in the slot of the sub-category it
                                        // belongs to, not in order of arrival.
                                        int position = indexMap.get(parentId);
                                        // Removing and then adding at the same index replaces the
                                        // null or previous entry without shifting the other slots.
                                        gridData.remove(position);
                                        gridData.add(position, item);
                                        // The same before-increment check as in onSubGridFailed,
                                        // so the last of n replies sees n-1.
                                        if (finishedCount == subClassList.length() - 1) {
                                            messageHandler.sendEmptyMessage(3);
                                            DialogUtils.dismissDialog();
                                        }
                                        finishedCount++;
                                    }

                                    @Override
                                    public void onErrors(Call error, Exception e) {
                                        onSubGridFailed(gcId);
                                    }
                                });
                    }
                    break;
                case 3:
                    // Grids from an earlier selection are removed before the new ones are built.
                    if (ClassificationAc.this.gridContainer.getChildCount() > 0) {
                        ClassificationAc.this.gridContainer.removeAllViews();
                    }
                    for (int i = 0; i < subClassList.length(); i++) {
                        // One row is inflated per sub-category, and itemView, subGridView and
                        // titleView are reused for each row.
                        itemView = LayoutInflater.from(ClassificationAc.this).inflate(R.layout.item_classification, null);

                        ClassificationAc.this.gridContainer.addView(itemView);
                        subGridView = itemView.findViewById(R.id.noScrollGridView);
                        // The row index is stored in the grid's tag so that SubItemClickListener
                        // can find this row's data.
                        subGridView.setTag(i);
                        titleView = itemView.findViewById(R.id.textView1);
                        titleView.setText(subClassList.optJSONObject(i).optString("gc_name"));
                        // With a single sub-category its title is hidden.
                        if (subClassList.length() == 1 || subClassList.length() == 0) {
                            titleView.setVisibility(View.GONE);
                        }
                        // The grid shows the children stored under this row's gc_id, which is an
                        // empty list for a failed request.
                        subCategoryAdapter = new RecommendGridAdapter(ClassificationAc.this, gridData.get(i)
                                .get(subClassList.optJSONObject(i).optString("gc_id")), "0");
                        subGridView.setAdapter(subCategoryAdapter);
                        subGridView.setOnItemClickListener(new SubItemClickListener());
                    }
                    break;
            }
        }
    };

}
