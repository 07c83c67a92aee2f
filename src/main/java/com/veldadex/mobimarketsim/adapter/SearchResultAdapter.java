/*
 * Runs a paged keyword product search and shows the results in an XListView with pull-to-refresh
 * and load-more. search and the list's onRefresh both reset currentPage to 1 and call
 * requestSearch. requestSearch sends the keyword through HttpClient and, on success, turns each
 * goods object into a map of strings appended to resultList, clearing the list first for page 1.
 * The shared fields currentPage, lastPage and hasMore decide whether load-more stays enabled.
 * getView binds each map into a row with a store link, report data and a goods link. Failures
 * notify OnSearchFailedListener; a network error swaps the list for emptyView, and a tap on
 * errorView refreshes from page 1.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.store.StoreActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.statistics.utils.PageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 搜索结果Adapter
 */
public class SearchResultAdapter extends BaseAdapter {

    /**
     * listViewListener is declared further down, but field initializers run before the constructor
     * body, so it is already set when registered here.
     */
    public SearchResultAdapter(Context context, XListView listView,View emptyView,View errorView) {
        this.context = context;
        this.listView = listView;

        this.emptyView=emptyView;
        this.errorView=errorView;
        resultList = new ArrayList<Map<String, Object>>();
        this.listView.setXListViewListener(listViewListener);

    }


    @Override
    public int getCount() {
        // Counts the maps accumulated over every page loaded since the last page-1 response.
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View currentView = convertView;

        // convertView is reused when the list offers one; otherwise a fresh row is inflated
        // without a parent.
        if (currentView == null) {
            currentView = LayoutInflater.from(context).inflate(R.layout.item_search_result, null);
        }

        currentView.setBackgroundColor(context.getResources().getColor(R.color.white));

        // The holder is not stored on the row, so every call looks its views up again.
        SearchResultViewHolder holder = new SearchResultViewHolder();
        holder.nameText = currentView.findViewById(R.id.textView1);
        holder.priceText = currentView.findViewById(R.id.textView2);
        holder.storeNameText = currentView.findViewById(R.id.tv_store_name);
        holder.saleCountText = currentView.findViewById(R.id.tv_sale_count);
        holder.storeLayout = currentView.findViewById(R.id.layout_store);
        holder.goodsImage = currentView.findViewById(R.id.imageView1);
        final Map<String, Object> goods = resultList.get(position);
        // Every value is a String put by requestSearch with an empty or "0" default, so for
        // entries built there no key is missing when toString runs.
        holder.nameText.setText(goods.get("goods_name").toString());
        holder.priceText.setText("￥"+goods.get("goods_price").toString());
        // Each '0' character in the string resource is replaced by the sale count; for example, a
        // resource reading "0 sold" with goods_salenum "25" becomes "25 sold".
        holder.saleCountText.setText(context.getResources().getString(R.string.sale_count_with_num_text).replace("0", goods.get("goods_salenum").toString()));
        holder.storeNameText.setText(goods.get("store_name").toString());
        FrescoImageHelper.loadImage(goods.get("goods_image_url").toString(), holder.goodsImage,-1);

        currentView.setTag(goods.get("goods_id"));

        holder.storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // store_id defaults to an empty string, and an empty id makes the store tap do
                // nothing.
                if (!goods.get("store_id").toString().equals("")) {
                    StoreActivity.Companion.start(context, goods.get("store_id").toString(), "", "", "", new FromPageInfo("", "", ""));
                }
            }
        });
        holder.goodsImage.setObservable(null);
        holder.goodsImage.setTemplateData(new TemplateReportData(MyApplication.specialType,"search_list",""+goods.get("goods_id"),""+goods.get("goods_name"),"search_list"));

        // Built on each bind from the row's seat_id, goods id and goods name; ReportClickListener
        // receives it, and its onClick opens the goods link by id.
        ClickReportData clickReportData = new ClickReportData(ClickReportUtils.getPageName(context),goods.get("seat_id").toString(), "EVENT_CLICK_GOODS", goods.get("goods_id").toString(),goods.get("goods_name").toString(),"goods");
        currentView.findViewById(R.id.layout_click_detail).setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View view, String linkUrl) {
                IntentRouter.openLinkWithParam(context, "goods",goods.get("goods_id").toString());
            }
        });
        return currentView;
    }

    /**
     * Searches from page 1, as onRefresh does. Load-more is disabled until the response decides.
     */
    public void search(String keyWord) {
        keyword = keyWord;
        currentPage = 1;
        // The cancelable dialog stays up until a success or error callback dismisses it.
        DialogUtils.showCancelableDialog(context, true);
        listView.setPullLoadEnable(false);
        requestSearch();
    }

    private void requestSearch() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("keyword", keyword);
        // The "page" parameter carries pageSize and "curpage" the page number, so the third page
        // is requested with page=10&curpage=3; the keyword travels in the parameter map.
        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=goods&bz_func=goods_list&page=" + pageSize + "&curpage=" + currentPage, map, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject root) {
                // Only the first page reports the network-data success to page statistics.
                if (currentPage==1)
                    PageUtils.onNetDataSucceed("SearchResult");
                DialogUtils.dismissDialog();
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A null root shows the same toast as a network error but keeps the list visible;
                // it stops the refresh or load-more indicator that matches currentPage.
                if (root == null) {
                    if (listener != null) {
                        listener.onSearchFailed();
                    }
                    if (currentPage == 1)
                        listView.stopRefresh();
                    else
                        listView.stopLoadMore();
                    TipToast.getInstance(context).showTextResource(R.string.offinternet);
                    return;
                }
                // Both fields take page_total; when it is missing, lastPage becomes 0, so any page
                // counts as the last.
                totalPages = root.optInt("page_total", 0);
                lastPage = root.optInt("page_total");
                // Page 1 replaces earlier results, while later pages append to them.
                if (currentPage == 1) {
                    resultList.clear();
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }
                JSONArray goodsList = root.optJSONObject("datas").optJSONArray("goods_list");
                // An empty goods array, whether seen as the text "[]" or as length zero, goes to
                // the no-results branch below.
                if (!root.optJSONObject("datas").optString("goods_list").equals("[]") && goodsList.length()!=0) {
                    try {
                        // Every field is copied as a string with "" as its default, except
                        // goods_salenum and goods_freight, which default to "0".
                        for (int i = 0; i < goodsList.length(); i++) {
                            JSONObject goods = goodsList.optJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("goods_id", goods.optString("goods_id", ""));
                            map.put("store_id", goods.optString("store_id", ""));
                            map.put("store_name", goods.optString("store_name", ""));
                            map.put("goods_name", goods.optString("goods_name", ""));
                            map.put("goods_price", goods.optString("goods_price", ""));
                            map.put("goods_marketprice", goods.optString("goods_marketprice", ""));
                            map.put("goods_salenum", goods.optString("goods_salenum", "0"));
                            map.put("evaluation_good_star", goods.optString("evaluation_good_star", ""));
                            map.put("evaluation_count", goods.optString("evaluation_count", ""));
                            map.put("is_virtual", goods.optString("is_virtual", ""));
                            map.put("is_presell", goods.optString("is_presell", ""));
                            map.put("is_fcode", goods.optString("is_fcode", ""));
                            map.put("have_gift", goods.optString("have_gift", ""));
                            map.put("group_flag", goods.optString("group_flag", ""));
                            map.put("xianshi_flag", goods.optString("xianshi_flag", ""));
                            map.put("goods_image_url", goods.optString("goods_image_url", ""));
                            map.put("goods_freight", goods.optString("goods_freight","0"));
                            map.put("image_type", goods.optString("image_type", ""));
                            map.put("image_data", goods.optString("image_data", ""));
                            map.put("goods_spec", goods.optString("goods_spec", ""));
                            map.put("seat_id", goods.optString("seat_id", ""));
                            resultList.add(map);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        if (listener != null) {
                            listener.onSearchFailed();
                        }
                    }

                    // With page_total 3, pages 1 and 2 keep load-more on, and reaching page 3
                    // turns it off.
                    if (currentPage >= lastPage) {
                        hasMore = false;
                        listView.setPullLoadEnable(false);
                    } else {
                        hasMore = true;
                        listView.setPullLoadEnable(true);
                    }

                    Calendar cal = Calendar.getInstance();
                    int minuteNow = cal.get(Calendar.MINUTE);
                    int hourNow = cal.get(Calendar.HOUR_OF_DAY);
                    // Minutes are zero-padded and hours are not, so 9:05 shows as "9:05" and 14:30
                    // as "14:30".
                    lastRefreshTime = "" + hourNow + ":" + (minuteNow < 10 ? "0" : "") + minuteNow;
                    listView.setRefreshTime(lastRefreshTime);
                    notifyDataSetChanged();
                } else {
                    // On page 1, resultList was already cleared above, so the list empties before
                    // the no-results toast.
                    notifyDataSetChanged();
                    TipToast.getInstance(context).showTextResource(R.string.search_result_none);

                    if (listener != null) {
                        listener.onSearchFailed();
                    }
                }
            }

            @Override
            public void onErrors(okhttp3.Call error,Exception e) {
                if (listener != null) {
                    listener.onSearchFailed();
                }
                if (currentPage == 1)
                    listView.stopRefresh();
                else
                    listView.stopLoadMore();

                TipToast.getInstance(context).showTextResource(R.string.offinternet);
                DialogUtils.dismissDialog();
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // A new retry listener is installed on each failure; a tap restores the list and
                // reruns onRefresh from page 1.
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        listViewListener.onRefresh();
                    }
                });

            }
        });
    }

    public interface OnSearchFailedListener {
        void onSearchFailed();
    }

    Context context;
    XListView listView;
    List<Map<String, Object>> resultList;
    String keyword;
    private OnSearchFailedListener listener;
    /**
     * Set from the last response; onLoadMore advances the page only while it is true.
     */
    private boolean hasMore = true;
    private String lastRefreshTime = "";

    // 分页相关
    int pageSize = 10;
    /**
     * Sent as "curpage"; search and onRefresh reset it to 1, and only onLoadMore raises it.
     */
    int currentPage = 1;
    int totalPages = 0;
    /**
     * Replaced by page_total on the first successful response.
     */
    private int lastPage=5;


    private View emptyView;
    private View errorView;

    public void setOnSearchFailedListener(OnSearchFailedListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unused")
    private DatabaseHelper dataManager = DatabaseHelper.getInstance();//数据工具
    /**
     * Registered with listView in the constructor; onRefresh restarts at page 1 with load-more off
     * until the response decides.
     */
    private XListView.XListViewListener listViewListener = new XListView.XListViewListener() {

        @Override
        public void onRefresh() {
            currentPage = 1;
            listView.startRefresh();
            listView.setPullLoadEnable(false);
            requestSearch();
        }

        @Override
        public void onLoadMore() {
            // When hasMore is false, currentPage stays as it is and the same page is requested
            // again.
            if (hasMore) {
                currentPage += 1;
            }
            requestSearch();
        }
    };

    /*
     * 搜索结果对应的ViewHolder
     */
    class SearchResultViewHolder {
        TextView nameText;
        TextView priceText;
        TextView storeNameText;
        TextView saleCountText;
        AttachDraweeView goodsImage;
        View storeLayout;
    }
}
