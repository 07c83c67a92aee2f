/*
 * Shows a member's favorite goods in an XListView. When the user is logged in, rows come from the
 * server in pages of 10; otherwise they come from the local DatabaseHelper store. The constructor
 * wires pull-to-refresh and load-more, the select-all box and the delete button, then loads the
 * first rows. loadFavorites fills items page by page, and the loading flag keeps refresh and
 * load-more from starting while a request is in flight. In edit mode each row shows a checkbox
 * tagged with its position; selectedPositions collects those positions, and deleteSelected turns
 * them into a server delete or local deletes.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiCheckBox;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAdapter extends BaseAdapter implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    Context context;
    /**
     * Backing rows, one map per favorite, keyed by field names such as fav_id, goods_id,
     * goods_name, goods_price, goods_image_url and seat_id. getView calls toString on price,
     * seat_id, goods_id and name, so every row needs those keys.
     */
    public List<Map<String,Object>> items;
    private LinearLayout toolbar;
    private SongTiCheckBox selectAllBox;
    private SelfFontTextView deleteButton;
    private View errorView;
    private View retryButton;
    private LinearLayout bottomLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Selected list indexes, not ids. Page-1 reloads clear it, because the indexes only mean
     * something against the current contents of items.
     */
    private HashSet<Integer> selectedPositions;
    public List<Map<String, Object>> cache;
    /**
     * Stays true until the first loadFavorites response, success or error, has been handled. It
     * picks which panel visibility rules apply.
     */
    private boolean firstLoad;
    XListView listView;
    /**
     * Recomputed from page_total after each successful page. onLoadMore only advances curPage
     * while it is true.
     */
    private boolean hasMore = true;
    boolean editMode;
    /**
     * When false, a refresh requests curPage unchanged, and loadFavorites clears items only if
     * that page happens to be 1.
     */
    private boolean resetPageOnRefresh = true;
    private String refreshTime = "";
    String memberKey = "";
    /**
     * 1-based page number sent as curpage. It is incremented before a load-more and decremented
     * again if that request fails, so the retry asks for the same page.
     */
    int curPage = 1;
    /**
     * Set by loadFavorites and cleared in both callbacks. Refresh and load-more do nothing while
     * it is set.
     */
    private boolean loading = false;
    JSONObject lastResponse = null;
    private int pageTotal = 1;
    /**
     * Pull gestures from the XListView, also reached programmatically through refresh().
     */
    private XListView.XListViewListener refreshListener = new XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            // The header is reset before the loading check, so it does not stay spinning when the
            // request is skipped.
            listView.stopRefresh();
            if (loading) return;

            if (resetPageOnRefresh) {
                curPage = 1;
            }
            // Load-more is switched off during a refresh so it cannot fetch a page of a list about
            // to be rebuilt. Both callbacks of loadFavorites switch it back on.
            listView.setPullLoadEnable(false);
            loadFavorites();
        }

        @Override
        public void onLoadMore() {
            if (loading) return;
            if (hasMore) {
                curPage++;
                loadFavorites();
            } else {
                // No more pages were reported, so the footer is switched off instead of requesting
                // beyond page_total.
                listView.setPullLoadEnable(false);
            }
        }
    };

    /**
     * Local favorites used when logged out, and as a fallback when the server reports an error.
     */
    private DatabaseHelper favoriteStore = DatabaseHelper.getInstance();

    public FavoriteAdapter(Context context, ImageView emptyImage, TextView emptyText, LinearLayout bottomLayout, SongTiCheckBox selectAllBox, SelfFontTextView deleteButton, XListView listView, String memberKey, LinearLayout toolbar, View errorView, View retryButton) {
        this.context = context;
        this.listView = listView;
        this.toolbar = toolbar;
        this.errorView = errorView;
        this.retryButton = retryButton;
        this.selectAllBox = selectAllBox;
        this.deleteButton = deleteButton;
        this.bottomLayout = bottomLayout;
        this.emptyImage = emptyImage;
        this.emptyText = emptyText;
        this.memberKey = memberKey;
        this.firstLoad = true;

        this.items = new ArrayList<Map<String, Object>>();
        this.cache = new ArrayList<Map<String, Object>>();
        selectedPositions = new HashSet<Integer>();
        // The listener is attached before any load, so the stopRefresh and stopLoadMore calls in
        // the callbacks act on a wired list.
        this.listView.setXListViewListener(refreshListener);

        selectAllBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Logged in: show a cancelable progress dialog, then fetch page 1. Load-more stays off
        // until the response says whether more pages exist.
        if (AppPrefs.getInstance(this.context).isLoggedIn()) {
            DialogUtils.showCancelableDialog(context,true);
            this.listView.setPullLoadEnable(false);
            loadFavorites();
        } else {
            // Logged out: rows are read straight from the local store. Both pull gestures are
            // disabled because local data has no paging.
            items = favoriteStore.queryGoodsList();
            if (items != null && items.size() == 0) {
                ((BaseActivity)this.context).showEmptyState(R.drawable.collect_img, R.string.emp_collect);
            }
            this.listView.setPullRefreshEnable(false);
            this.listView.setPullLoadEnable(false);
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every bind below must reset checkbox state,
        // visibility and listeners.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite, null);
        }
        CheckBox delChk = convertView.findViewById(R.id.chk_goods);
        TextView seckillText = convertView.findViewById(R.id.tv_go_seckill);
        TextView nameText = convertView.findViewById(R.id.txt_favorite_name);
        TextView priceText = convertView.findViewById(R.id.txt_favorite_price);

        SimpleDraweeView img = convertView.findViewById(R.id.img_favorite);
        // This listener, like the one on layout_1, is replaced further down, where
        // setOnClickListener is called again on the same view ids.
        img.setOnClickListener(this);

        LinearLayout layout = convertView.findViewById(R.id.layout_1);
        layout.setOnClickListener(this);
        final Map<String, Object> goods = items.get(position);
        // The tags carry the row index so the shared onClick can map a tapped view back to items.
        delChk.setTag(position);
        img.setTag(position);
        layout.setTag(position);
        nameText.setText(goods.get("goods_name") + "");
        // Any ￥ sent by the server is stripped before a single one is prefixed, so both "12.50"
        // and "￥12.50" display as "￥12.50".
        priceText.setText("￥" + (goods.get("goods_price").toString()).replace("￥", ""));
        FrescoImageHelper.loadImage(goods.get("goods_image_url") + "", img, -1);
        seckillText.setTag(position);
        seckillText.setOnClickListener(this);
        // Checkbox state comes from selectedPositions on every bind, so a recycled row never shows
        // another row's selection.
        delChk.setChecked(selectedPositions.contains(position));
        // Edit mode swaps the action: the delete checkbox shows and tv_go_seckill, which opens
        // similar goods, is hidden; outside edit mode it is the reverse.
        if (editMode) {
            delChk.setVisibility(View.VISIBLE);
            seckillText.setVisibility(View.GONE);
        } else {
            delChk.setVisibility(View.GONE);
            seckillText.setVisibility(View.VISIBLE);
        }

        delChk.setOnClickListener(this);
        // Each of the three tap targets records a goods click with the page name, seat_id,
        // goods_id and goods_name, then opens the goods page by goods_id.
        convertView.findViewById(R.id.view_address_line).setOnClickListener(new ReportClickListener(new ClickReportData(ClickReportUtils.getPageName(context), goods.get("seat_id").toString(), "EVENT_CLICK_GOODS",goods.get("goods_id").toString(),goods.get("goods_name").toString(),"goods")) {
            @Override
            protected void onClick(View v, String pageName) {
                IntentRouter.openLinkWithParam(context, "goods",goods.get("goods_id").toString());
            }
        });
        convertView.findViewById(R.id.layout_1).setOnClickListener(new ReportClickListener(new ClickReportData(ClickReportUtils.getPageName(context), goods.get("seat_id").toString(), "EVENT_CLICK_GOODS",goods.get("goods_id").toString(), goods.get("goods_name").toString(), "goods")) {
            @Override
            protected void onClick(View v, String pageName) {
                IntentRouter.openLinkWithParam(context, "goods",goods.get("goods_id").toString());
            }
        });
        convertView.findViewById(R.id.img_favorite).setOnClickListener(new ReportClickListener(new ClickReportData(ClickReportUtils.getPageName(context), goods.get("seat_id").toString(), "EVENT_CLICK_GOODS",goods.get("goods_id").toString(), goods.get("goods_name").toString(), "goods")) {
            @Override
            protected void onClick(View v, String pageName) {
                IntentRouter.openLinkWithParam(context, "goods",goods.get("goods_id").toString());
            }
        });
        return convertView;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chk_all://全选按钮
                // The box has already toggled when the click arrives, so its new checked state
                // decides between selecting every row and clearing the selection.
                if (selectAllBox.isChecked()) {
                    selectAll();
                } else {
                    clearSelection();
                }
                break;
            case R.id.tv_go_seckill:
                // Opens similar goods for the tapped row, passing goods_id, goods_commonid and
                // seat_id as the source info.
                int position = Integer.parseInt(v.getTag().toString());
                SimilarityGoodsActivity.Companion.start(context, items.get(position).get("goods_id").toString(), items.get(position).get("goods_commonid").toString(), new FromPageInfo("", "", items.get(position).get("seat_id").toString() + ""));
                break;

            case R.id.chk_goods:
                // Toggles this index in the selection. Selecting the last unchecked row by hand
                // also ticks select-all through updateSelectAllState, and the rebind repaints
                // every checkbox.
                position = Integer.parseInt(v.getTag().toString());
                if (selectedPositions.contains(position)) {
                    selectedPositions.remove(position);
                } else {
                    selectedPositions.add(position);
                }
                updateSelectAllState();
                notifyDataSetChanged();
                break;
            case R.id.tv_delete://删除按钮
                deleteSelected();
                break;
            default:
                break;
        }
    }

    private void selectAll() {
        // Adds every index from 0 to size-1; for example, three rows give {0, 1, 2}.
        if (items != null && items.size() <= 0) return;
        int total = items.size();
        for (int index = 0; index < total; index++) {
            selectedPositions.add(index);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除选中商品
     */
    private void deleteSelected() {
        // Returns when nothing is selected.
        if (selectedPositions != null && selectedPositions.size() <= 0) return;
        Iterator<Integer> iterator = selectedPositions.iterator();
        // Logged in: the selected rows' fav_ids go to the server as a JSON array string such as
        // ["11","12"]. A position whose lookup throws is dropped from the selection. Rows leave
        // items only after deleteFavorites gets a success status.
        if (AppPrefs.getInstance(context).isLoggedIn()) {
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(context).getUserKey());
            List<String> fav_ids = new ArrayList<String>();
            while (iterator.hasNext()) {
                try {
                    int position = iterator.next();
                    fav_ids.add(items.get(position).get("fav_id").toString());
                } catch (Exception e) {
                    iterator.remove();
                }
            }
            params.put("fav_ids", new Gson().toJson(fav_ids));
            deleteFavorites(params);
        } else {
            // Logged out: each selected goods_id is deleted from the local store and its index is
            // removed from the selection. The list is then reread from the store instead of being
            // patched by index.
            while (iterator.hasNext()) {
                int position = iterator.next();
                favoriteStore.deleteGoods(items.get(position).get("goods_id").toString());
                iterator.remove();
            }
            items = favoriteStore.queryGoodsList();
            if (items.size() <= 0) {
                showEmptyState();
            } else {
                showContent();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Hides the bottom bar and both views passed in as emptyImage and emptyText. The
     * activity-level empty page is shown separately through BaseActivity.
     */
    private void showEmptyState() {
        this.bottomLayout.setVisibility(View.GONE);
        this.emptyImage.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.GONE);
    }

    /**
     * 获取收藏商品列表
     */
    private void loadFavorites() {
        loading = true;
        // Page 1 rebuilds the list from scratch, so old rows and their selected indexes are
        // discarded before the request.
        if (this.curPage == 1) {
            if (items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            selectedPositions.clear();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", this.memberKey);
        // The page size of 10 is fixed in the query string, and the member key travels in the
        // params map.
        String apiUrl = MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_list&curpage=" + this.curPage + "&page=10";
        NetworkRequester.getInstance(context).getJsonWithTag(apiUrl, params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception exception) {
                DialogUtils.dismissDialog();
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                // Retry shows the list again and goes through refresh(), so the loading guard and
                // resetPageOnRefresh still apply.
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        refresh();
                    }
                });
                // A failed page 1 only stops the header. A failed later page rolls curPage back;
                // for example, a failure on page 3 leaves curPage at 2, so the next load-more asks
                // for 3 again.
                if (curPage == 1) {
                    if (items == null) {
                        items = new ArrayList<Map<String, Object>>();
                    }
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                    curPage--;
                }
                refreshTime = SimpleDateFormat.getInstance().format(new Date());
                loading = false;
                listView.setPullLoadEnable(true);
                TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                // If the very first load fails, the bottom bar and both passed-in views are
                // hidden.
                if (firstLoad) {
                    showEmptyState();
                }
                firstLoad = false;
            }


            @Override
            public void onSuccess(JSONObject jsobject) {
                DialogUtils.dismissDialog();
                listView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                lastResponse = jsobject;
                loading = false;
                listView.setPullLoadEnable(true);
                if (lastResponse == null) {
                    TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                    return;
                }
                // A server error object in datas switches the view to the locally stored favorites
                // and disables both pull gestures.
                if (lastResponse.optJSONObject("datas").opt("error") != null) {
                    TipToast.getInstance(context).showText(lastResponse.optJSONObject("datas").optString("error"));
                    items = favoriteStore.queryGoodsList();
                    listView.setPullRefreshEnable(false);
                    listView.setPullLoadEnable(false);
                    notifyDataSetChanged();
                    if (curPage == 1) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                    return;
                }
                // Only status 601001 counts as success. Any other status shows status_desc and
                // leaves items unchanged.
                if (!lastResponse.optString("status_code", "").equals("601001")) {
                    TipToast.getInstance(context).showText(lastResponse.optString("status_desc", ""));
                } else {
                    pageTotal = lastResponse.optInt("page_total");
                    JSONArray jsonArray = lastResponse.optJSONObject("datas").optJSONArray("favorites_list");
                    int favoriteCount = jsonArray.length();
                    // Missing keys become empty strings via optString, so optional fields such as
                    // image_type, goods_spec and seat_id are never null in the map.
                    for (int i = 0; i < favoriteCount; i++) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Map<String, Object> favMap = new HashMap<>();
                            favMap.put("fav_id", object.optString("fav_id"));
                            favMap.put("goods_id", object.optString("goods_id"));
                            favMap.put("goods_commonid", object.optString("goods_commonid"));
                            favMap.put("goods_name", object.optString("goods_name"));
                            favMap.put("goods_price", object.optString("goods_price"));
                            favMap.put("goods_image_url", object.optString("goods_image_url"));
                            favMap.put("image_type", object.optString("image_type", ""));
                            favMap.put("image_data", object.optString("image_data", ""));
                            favMap.put("goods_spec", object.optString("goods_spec", ""));
                            favMap.put("seat_id", object.optString("seat_id", ""));
                            items.add(favMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty result shows the activity's empty page. Otherwise that page is
                    // hidden and the panels follow editMode: outside edit mode emptyImage shows
                    // and the bottom bar hides, and in edit mode showContent does the reverse.
                    if (items.size() == 0) {//处理需求 登录有数据 没数据时候界面
                        ((BaseActivity)context).showEmptyState(R.drawable.collect_img, R.string.emp_collect);
                        showEmptyState();
                    } else {
                        ((BaseActivity)context).hideEmptyState();
                        if (firstLoad && !editMode) {
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            if (editMode) {
                                showContent();
                            } else {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Paging stops once the requested page reaches page_total; for example,
                    // curPage 2 of 3 keeps load-more on, and curPage 3 of 3 turns it off.
                    if (curPage >= pageTotal) {
                        hasMore = false;
                        listView.setPullLoadEnable(false);
                    } else {
                        hasMore = true;
                        listView.setPullLoadEnable(true);
                    }
                    Calendar calendar = Calendar.getInstance();
                    int min = calendar.get(Calendar.MINUTE);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // Formats the time as H:mm, padding only the minute; 9:05 shows as "9:05".
                    refreshTime = hour + ":" + (min < 10 ? "0" : "") + min;
                    listView.setRefreshTime(refreshTime);
                    notifyDataSetChanged();
                }
                // The header or footer is stopped after every handled response, including a
                // non-success status.
                if (curPage == 1) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }
                firstLoad = false;
            }
        });
    }

    /**
     * Resets select-all, hides emptyImage and shows emptyText with the bottom bar. Callers use it
     * when rows exist and deletion controls should be visible.
     */
    private void showContent() {
        this.selectAllBox.setChecked(false);
        this.emptyImage.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    public int getItemTotal() {
        return items == null ? 0 : items.size();
    }

    /**
     * Compares counts only. Five rows with five selected indexes tick the box, and any other count
     * unticks it.
     */
    public void updateSelectAllState() {
        if (items == null || items.size() == 0) return;
        int itemTotal = items.size();
        int selectedTotal = selectedPositions.size();
        if (selectedTotal == itemTotal) {
            this.selectAllBox.setChecked(true);
        } else {
            this.selectAllBox.setChecked(false);
        }
    }

    /**
     * 刷新产品
     */
    public void refresh() {
        // Goes through the listener so the loading guard and the page reset are the same as for a
        // pull gesture.
        this.refreshListener.onRefresh();
    }

    /**
     * 退出编辑状态
     */
    public void exitEditMode() {
        // Only hides the checkboxes; selectedPositions is kept as it is.
        editMode = false;
        notifyDataSetChanged();
    }

    /**
     * 清空选中状态
     */
    public void clearSelection() {
        if (items == null || items.size() <= 0) return;
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();

    }

    /**
     * Lets the host choose whether refresh() and pull-to-refresh restart at page 1.
     */
    public void setResetPageOnRefresh(boolean resetPageOnRefresh) {
        this.resetPageOnRefresh = resetPageOnRefresh;
    }

    private void deleteFavorites(Map<String, String> params) {
        DialogUtils.showCancelableDialog(context,true);
        // Sends the fav_ids collected by deleteSelected to the server delete endpoint with the
        // same key param.
        String apiUrl = MyApplication.apiUrl + "act=member_favorites&op=favorites_del_v2";
        NetworkRequester.getInstance(context).getJsonWithTag(apiUrl, params, new NetworkRequester.ResponseCallback() {


            @Override
            public void onErrors(okhttp3.Call error, Exception exception) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(context).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject object) {
                DialogUtils.dismissDialog();

                lastResponse = object;
                if (lastResponse == null) {
                    TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                    return;
                }
                // Only 603002 counts as a successful delete. Any other status shows status_desc
                // and keeps both items and the selection.
                if (!lastResponse.optString("status_code", "").equals("603002")) {
                    TipToast.getInstance(context).showText(lastResponse.optString("status_desc", ""));

                } else {
                    // The selected rows are collected as objects and removed together, because
                    // removing by index one at a time would shift the later indexes. For example,
                    // deleting {1, 3} from five rows leaves three, and the selection ends empty.
                    Iterator<Integer> iterator = selectedPositions.iterator();
                    List<Map<String, Object>> deleteDatas = new ArrayList<Map<String, Object>>();
                    while (iterator.hasNext()) {
                        int position = iterator.next();
                        deleteDatas.add(items.get(position));
                        iterator.remove();
                    }
                    items.removeAll(deleteDatas);
                    if (items.size() == 0) {
                        ((BaseActivity)context).showEmptyState(R.drawable.collect_img, R.string.emp_collect);
                        showEmptyState();
                    } else {
                        ((BaseActivity)context).hideEmptyState();
                        showContent();
                    }
                    notifyDataSetChanged();
                }
            }


        });
    }
}
