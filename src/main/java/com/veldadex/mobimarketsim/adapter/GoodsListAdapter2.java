/*
 * Backs an XListView with goods rows fetched page by page from the goods_list API for one
 * category, store and sort order. refresh() and the list's pull-to-refresh call loadPage with page
 * 1, while pull-up load-more calls it with the next page number. The network callback stops the
 * list's refresh or load-more indicator, and on success bindGoods appends one map per goods entry
 * to goodsList and calls notifyDataSetChanged. currentPage, hasMore, pageTotal and loading are
 * shared between the listener and the callbacks. The callbacks undo the currentPage increment when
 * a later page fails, and getView draws each map into a recycled row and wires its store and goods
 * clicks.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.store.StoreActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.statistics.utils.PageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private String sortType;
    private String sortOrder;
    private String categoryId;
    private String storeId;
    private Context context;
    /**
     * Number of pages the server reports. It starts at 5 and is replaced from page_total whenever
     * page 1 succeeds, and bindGoods compares each loaded page against it to decide whether
     * load-more stays enabled.
     */
    private int pageTotal = 5;
    private final int pageSize = 10;
    /**
     * 1-based number of the last page requested. Load-more pre-increments it and the failure paths
     * set it back to page - 1, so after a failed page 3 it is 2 again and the next pull asks for
     * page 3 once more.
     */
    private int currentPage = 1;
    private boolean hasMore = true;
    /**
     * Set only by onLoadMore and cleared when a response arrives. While it is true, a
     * pull-to-refresh is cancelled, so a refresh never starts on top of a running load-more.
     */
    private boolean loading = false;
    private boolean autoLoad = true;
    private XListView listView;
    private String lastRefreshTime = "";

    /**
     * Stores the query parameters that every loadPage URL is built from and registers this
     * adapter's listener on the list, so pull gestures start loading. No request is made until
     * refresh() or a pull.
     */
    public GoodsListAdapter2(XListView listView, Context context, String sort_type, String gc_id, String order, String store_id) {
        this.listView = listView;
        this.sortType = sort_type;
        this.categoryId = gc_id;
        this.sortOrder = order;
        this.context = context;
        this.storeId = store_id;
        inflater = LayoutInflater.from(context);
        goodsList = new ArrayList<>();
        this.listView.setXListViewListener(listener);
    }

    private List<Map<String, Object>> goodsList = new ArrayList<>(0);

    @Override
    public int getCount() {
        return this.goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; getView reads rows from goodsList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates item_search_result only when no recycled view is given, and caches its child
        // views in a GoodsViewHolder tag. Recycled views reuse the tag, so every text, image and
        // listener below must be set on each call or a previous row's data would show.
        GoodsViewHolder holder = null;
        //判断是否缓存
        if (view == null) {
            view = inflater.inflate(R.layout.item_search_result, null);
            holder = new GoodsViewHolder();
            holder.rootLayout = view.findViewById(R.id.classification_goods_item_root);
            holder.nameView = view.findViewById(R.id.textView1);
            holder.priceView = view.findViewById(R.id.textView2);
            holder.storeNameView = view.findViewById(R.id.tv_store_name);
            holder.salesView = view.findViewById(R.id.textView5);
            holder.storeLayout = view.findViewById(R.id.layout_store);
            holder.imageView = view.findViewById(R.id.imageView1);
            view.setTag(holder);
        } else {
            holder = (GoodsViewHolder) view.getTag();
        }
        // The map must hold non-null goods_name, goods_price, goods_salenum, store_name,
        // goods_image_url, store_id, seat_id and goods_id values, as bindGoods builds it, because
        // each is read with toString.
        final Map<String, Object> goods = goodsList.get(position);
        holder.nameView.setText(goods.get("goods_name").toString());
        holder.priceView.setText("￥" + goods.get("goods_price").toString());

        holder.salesView.setText(goods.get("goods_salenum").toString());
        holder.storeNameView.setText(goods.get("store_name").toString());
        FrescoImageHelper.loadImage(goods.get("goods_image_url").toString(),holder.imageView,-1);
        // A new listener is set on every bind so that the captured goods map belongs to this
        // position and not to the row the view showed before.
        holder.storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindGoods stores store_id with an empty-string default, so a goods entry without
                // a store opens nothing. The seat_id goes into the FromPageInfo as the source of
                // the store page.
                if (!goods.get("store_id").toString().equals("")) {
                    StoreActivity.Companion.start(context,
                            goods.get("store_id").toString(),"","",""
                            ,new FromPageInfo("","",""+goods.get("seat_id").toString()));
                }
            }
        });

        // Carries the page name of the row's context plus the goods seat id, id and name.
        // ReportClickListener is given this data, and the overridden onClick opens the goods link.
        ClickReportData clickReportData = new ClickReportData(ClickReportUtils.getPageName(holder.rootLayout.getContext()),
                goods.get("seat_id").toString(), "EVENT_CLICK_GOODS", goods.get("goods_id").toString(), goods.get("goods_name").toString(), "goods");
        // Final copy so the anonymous listener can reach the row layout.
        final GoodsViewHolder viewHolder = holder;
        holder.rootLayout.setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View view, String seatId) {
                IntentRouter.openLinkWithParam(viewHolder.rootLayout.getContext(), "goods", goods.get("goods_id").toString());
            }
        });

        return view;
    }

    /**
     * 读取本地缓存
     */
    private JSONObject loadCachedClassification() {
        String str = DisplayUtils.readCache(context, this.categoryId + "cache_classification");
        JSONObject rs = null;
        try {
            rs = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Shows a cancelable progress dialog, scrolls to the top and reloads from page 1. Load-more
     * stays disabled until the response handler enables it again, so a pull-up can't request page
     * 2 of the old results in the meantime.
     */
    public void refresh() {
        DialogUtils.showCancelableDialog(context, true);
        listView.smoothScrollToPosition(0);
        currentPage = 1;
        listView.setPullLoadEnable(false);
        loadPage(currentPage);
    }


    /**
     * Requests one page. Page 1 replaces the list and any later page appends to it.
     */
    private void loadPage(final int page) {
        // A null or empty store id becomes an empty string, so the URL never carries the text
        // null.
        if (TextUtils.isEmpty(storeId)) {
            storeId = "";
        }
        // The page parameter carries the page size of 10 and curpage carries the page number; for
        // example, page 2 gives page=10&curpage=2.
        String url = MyApplication.apiUrl + "bz_ctr=goods&bz_func=goods_list&sort=" + sortType + "&order=" + sortOrder + "&page=" + pageSize + "&curpage=" + page + "&gc_id=" + categoryId + "&store_id=" + storeId;
        NetworkRequester.getInstance(context).getJsonCallback(url, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception exception) {
                DialogUtils.dismissDialog();
                if (page == 1) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                    currentPage = page - 1;
                }
                lastRefreshTime = SimpleDateFormat.getInstance().format(new Date());
                loading = false;
                listView.setPullLoadEnable(true);
            }

            @Override
            public void onSuccess(JSONObject rs) {
                if (page == 1) {
                    PageUtils.onNetDataSucceed("ClassificationListAc");
                }
                DialogUtils.dismissDialog();
                if (page == 1) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }
                // A missing body or a code other than "200" counts as a failure. A timeout toast
                // is shown, the same rollback as in onErrors applies, and the existing list is
                // left untouched.
                if (rs == null || !rs.optString("code").equals("200")) {
                    TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                    if (page > 1) {
                        currentPage = page - 1;
                    }
                    loading = false;
                    listView.setPullLoadEnable(true);
                    return;
                }
                // pageTotal is read only from the first page, and the list is cleared before
                // bindGoods appends, so a refresh replaces the rows instead of duplicating them.
                if (page == 1) {
                    pageTotal = rs.optInt("page_total");
                    goodsList.clear();
                    notifyDataSetChanged();
                }
                JSONObject datas = rs.optJSONObject("datas");
                bindGoods(datas, page);
                loading = false;
                listView.setPullLoadEnable(true);
            }
        });
    }

    /**
     * 保存数据
     */
    private void saveCache(String rs) {
        DisplayUtils.saveCache(context, this.categoryId + "cache_classification", rs);
    }

    /**
     * Copies each goods entry of datas into a map and appends it, then decides whether more pages
     * exist and stamps the refresh time. A null datas or a missing array returns before the
     * load-more state and the timestamp are updated.
     */
    private void bindGoods(JSONObject datas, int page) {
        if (datas == null) {
            return;
        }
        JSONArray array;
        // An empty sortType reads default_list; any other sort reads goods_list.
        if (sortType.equals("")) {
            array = datas.optJSONArray("default_list");
        } else {
            array = datas.optJSONArray("goods_list");
        }
        if (array == null) {
            if (sortType.equals("")) {
                //没有默认排序;
            }
            return;
        }
        int size = array.length();
        for (int i = 0; i < size; i++) {
            // Keys read with optString get a default (an empty string, or "0" for goods_freight),
            // while keys read with opt stay null when the entry lacks them.
            final Map<String, Object> map = new HashMap<>();
            map.put("goods_name", array.optJSONObject(i).opt("goods_name"));
            map.put("store_id", array.optJSONObject(i).optString("store_id", ""));
            map.put("goods_price", array.optJSONObject(i).opt("goods_price"));
            map.put("goods_marketprice", array.optJSONObject(i).opt("goods_marketprice"));
            map.put("goods_id", array.optJSONObject(i).opt("goods_id"));
            map.put("goods_image_url", array.optJSONObject(i).opt("goods_image_url"));
            map.put("goods_salenum", array.optJSONObject(i).opt("goods_salenum"));
            map.put("evaluation_good_star", array.optJSONObject(i).opt("evaluation_good_star"));
            map.put("group_flag", array.optJSONObject(i).opt("group_flag"));
            map.put("xianshi_flag", array.optJSONObject(i).opt("xianshi_flag"));
            map.put("goods_freight", array.optJSONObject(i).optString("goods_freight", "0"));
            map.put("image_type", array.optJSONObject(i).optString("image_type", ""));
            map.put("image_data", array.optJSONObject(i).optString("image_data", ""));
            map.put("goods_spec", array.optJSONObject(i).optString("goods_spec", ""));
            map.put("seat_id", array.optJSONObject(i).optString("seat_id", ""));
            map.put("store_name",array.optJSONObject(i).optString("store_name",""));
            goodsList.add(map);
        }
        // For example, with page_total 3, pages 1 and 2 keep load-more on and page 3 turns it off;
        // a page_total of 0 turns it off after page 1.
        if (page < pageTotal) {
            hasMore = true;
            listView.setPullLoadEnable(true);
        } else {
            hasMore = false;
            listView.setPullLoadEnable(false);
        }
        Calendar c = Calendar.getInstance();
        int min = c.get(Calendar.MINUTE);
        // Minutes are zero-padded but hours are not, so 09:05 shows as 9:05 and 14:30 as 14:30.
        lastRefreshTime = c.get(Calendar.HOUR_OF_DAY) + ":" + (min < 10 ? "0" : "") + min;
        listView.setRefreshTime(lastRefreshTime);
        notifyDataSetChanged();//刷新UI;
    }

    public void onEmpty() {

    }

    /**
     * Child views of one item_search_result row, looked up once per inflated view and kept as its
     * tag.
     */
    static class GoodsViewHolder {
        TextView nameView;
        TextView priceView;
        TextView salesView;
        TextView storeNameView;
        SimpleDraweeView imageView;
        LinearLayout rootLayout;
        View storeLayout;
    }

    // 设置是否自动加载分页内容;
    public void setAutoLoad(boolean carryOn) {
        this.autoLoad = carryOn;
    }

    private XListView.XListViewListener listener = new XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh during a load-more only stops the refresh animation and leaves the
            // running request to finish.
            if (loading) {
                listView.stopRefresh();
                return;
            }
            // Otherwise it repeats refresh()'s steps, without the progress dialog.
            listView.startRefresh();
            listView.smoothScrollToPosition(0);
            currentPage = 1;
            listView.setPullLoadEnable(false);
            loadPage(currentPage);
        }

        @Override
        public void onLoadMore() {
            // hasMore comes from the last bindGoods. When it is false, load-more is switched off
            // instead of requesting the page after pageTotal.
            if (hasMore) {
                loading = true;
                // Pre-increment: currentPage already holds the page being requested, which the
                // failure paths depend on when they set it back to page - 1.
                loadPage(++currentPage);
            } else {
                listView.setPullLoadEnable(false);
            }
        }
    };
}
