/*
 * Fetches a member's orders page by page from the order_list endpoint, flattens each JSON order
 * into a map in orderList, and draws one card per order in an XListView with status text and
 * action buttons. The constructor wires the list's pull-down and pull-up callbacks and starts the
 * first load. onRefresh and onLoadMore adjust page and call loadOrders, whose success callback
 * stores the body in response and calls parseOrders, which appends rows and recomputes hasMore
 * from page_total. getView reads the maps by key and tags clickable views with the row position so
 * onClick can find the order again; cancel, delete and confirm-receipt call further endpoints and
 * may restart the list through refresh().
 */
package com.veldadex.mobimarketsim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.Stoppable;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ConfirmReceiveDialog;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.selfview.popup.ConfirmPopup;
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity;
import com.veldadex.mobimarketsim.ui.LogisticsPackageChoiceActivity;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表adapter
 */
public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Static, so every instance and every screen sees the same value. Any row click or cancel tap
     * sets it to true and posts it as the "personal_need_refresh" event; parseOrders puts it back
     * to false once the next page is parsed.
     */
    public static Boolean needRefresh = false;

    /**
     * 是否还有更多
     */
    private boolean hasMore = true;
    /**
     * 当前是否加载中
     */
    private boolean loading = false;
    /**
     * Must be a BaseActivity: loadOrders casts it to show or hide the empty state, and the delete
     * popup casts it to Activity to get its window.
     */
    Context context;
    XListView listView;
    /**
     * One map per order, appended by parseOrders in server order across all loaded pages; getCount
     * uses its size and getView reads keys such as order_state, if_cancel and goodsData from it.
     * onRefresh replaces it with a new empty list and a failed load clears it.
     */
    public List<Map<String, Object>> orderList;
    /**
     * Reassigned to a fresh list for each order in parseOrders; that same list object is stored
     * under goodsData in the order's map, so after parsing this field holds only the last order's
     * goods.
     */
    public List<Map<String, Object>> goodsList;
    /**
     * Set in getView to the goodsData list of the row being bound, just before bindGoods draws it.
     */
    public List<Map<String,Object>> currentGoodsData;

    /**
     * When false, onRefresh keeps the current page number instead of going back to page 1; changed
     * through setResetPageOnRefresh.
     */
    private boolean resetPageOnRefresh = true;
    /**
     * Refresh time text: H:mm after a parsed page, handed to the list header, or the default
     * SimpleDateFormat text after a network error.
     */
    private String lastRefreshTime = "";

    /**
     * Sent as the key parameter to order_list and order_cancel; deleteOrder reads the user key
     * from AppPrefs instead. stateType is sent as state_type with each list request.
     */
    String key = "";
    String stateType = "";
    /**
     * 1-based page number sent as curpage; page 1 marks a refresh or first load, so callbacks stop
     * the header indicator instead of the footer.
     */
    int page = 1;
    /**
     * Last JSON body received by loadOrders. parseOrders reads this field rather than a parameter,
     * so it must be assigned before parseOrders runs.
     */
    JSONObject response = null;
    /**
     * Read from page_total of each successful response; optInt gives 0 when the field is missing,
     * and then parseOrders treats any page as the last one because page >= 0.
     */
    private int pageTotal = 5;

    /**
     * Views owned by the host screen: a network error hides the list and shows errorView, and a
     * tap on retryView restores the list and calls refresh().
     */
    private View loadingView, errorView, retryView;
    /**
     * Callbacks XListView invokes for pull-down refresh and pull-up load more; refresh() reuses
     * onRefresh, and ConfirmReceiveDialog is handed this listener too.
     */
    private XListView.XListViewListener listListener = new  XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            // 如果正在加载，则不继续刷新
            if (loading)
                return;

            // A new empty list replaces the old one, so the rows disappear when loadOrders calls
            // notifyDataSetChanged and parseOrders refills from the requested page.
            orderList = new ArrayList<>();
            listView.resetFooter();
            if (resetPageOnRefresh)
                page = 1;
            // Pull-up stays off until a successful response turns it back on, so a load-more
            // cannot start while this refresh is in flight.
            listView.setPullLoadEnable(false);
            loadOrders();
        }

        @Override
        public void onLoadMore() {
            // page only grows while the last parse reported more pages; otherwise the same page
            // number is requested again.
            if (hasMore) {
                page++;
            }
            loadOrders();
        }
    };

    /**
     * Registers the scroll and item callbacks, shows a cancelable progress dialog and starts
     * loading at once, so data is fetched as soon as the adapter is built. loading is set true
     * first so a pull-down during this first request returns early until a response resets the
     * flag.
     */
    public OrderListAdapter(Context context, XListView listView, String key, String stateType, View loadingView, View errorView, View retryView) {
        this.context = context;
        this.key = key;
        this.stateType = stateType;
        this.listView = listView;
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.retryView = retryView;

        orderList = new ArrayList<>();
        this.listView.setXListViewListener(listListener);
        this.listView.setOnItemClickListener(itemClickListener);
        DialogUtils.showCancelableDialog(OrderListAdapter.this.context, true);
        loading = true;
        this.listView.setPullLoadEnable(false);
        loadOrders();
    }

    /**
     * Row count equals the number of parsed orders, and 0 while orderList is null.
     */
    @Override
    public int getCount() {
        if (orderList == null)
            return 0;

        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds one order card. It reuses the holder stored as the view's tag, gathers statistics
     * lists for the pay button, hides every action button, then shows buttons and status text
     * according to order_state and the if_* flags, and finally draws the goods with bindGoods.
     * Because rows are recycled, each field and visibility must be set again on every call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_order_manager_new, null);
            holder = new OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        // Per-goods and per-order records read from an orderList JSON array in the row map and
        // stored on the pay button's statistics tags; both stay empty when the row has no such
        // array or reading it throws, since the catch below swallows the exception.
        List<Map<String, String>> extendList = new ArrayList<>();
        List<Map<String, String>> orderExtendList = new ArrayList<>();

        try {
            // 拿到当前 order
            JSONArray orders = (JSONArray) orderList.get(position).get("orderList");
            // Each goods entry of each sub-order adds one entry to both lists, so they stay
            // index-aligned: a sub-order with 3 goods adds its order_sn and order_amount 3 times
            // to orderExtendList.
            if(orders != null && orders.length() > 0) {
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.optJSONObject(i);
                        String storeId = order.optString("store_id", "");
                        String storeName = order.optString("store_name", "");
                        JSONArray extendGoods = order.optJSONArray("extend_order_goods");
                        for (int j = 0; j < extendGoods.length(); j++) {
                            Map<String, String> stringMap = new HashMap<>();


                            String goodsId = extendGoods.optJSONObject(j).optString("goods_id");
                            String goodsName = extendGoods.optJSONObject(j).optString("goods_name");
                            String goodsPrice = extendGoods.optJSONObject(j).optString("goods_price");
                            String commId = extendGoods.optJSONObject(j).optString("goods_commonid");

                            stringMap.put("targetId", goodsId);
                            stringMap.put("goodsName", goodsName);
                            stringMap.put("goodsPrice", goodsPrice);
                            stringMap.put("goods_commonid", commId);
                            stringMap.put("shopId", storeId);
                            stringMap.put("shopName", storeName);
                            extendList.add(stringMap);
                            // order_price carries the sub-order's order_amount, repeated once per
                            // goods entry.
                            Map<String, String> orderMap = new HashMap<>();
                            orderMap.put("order_sn", order.optString("order_sn", ""));
                            orderMap.put("order_price", order.optString("order_amount", ""));
                            orderExtendList.add(orderMap);
                        }
                    }
            }
        }catch (Exception e){
        }
        // These row-level click targets carry their position as a tag, which onClick turns back
        // into an index into orderList with Integer.parseInt.
        convertView.findViewById(R.id.ll_goods).setOnClickListener(this);
        convertView.findViewById(R.id.ll_goods).setTag(position);
        convertView.findViewById(R.id.assess_order_detail).setOnClickListener(this);
        convertView.findViewById(R.id.assess_order_detail).setTag(position);
        holder.storeName = (TextView) convertView.findViewById(R.id.txt_store_name);
        holder.logisticsButton.setOnClickListener(this);
        holder.confirmButton.setOnClickListener(this);

        // The cancel button gets its own listener instead of this adapter's onClick; the listener
        // carries a click report built at bind time from this row's order_id.
        ClickReportData reportData =
                new ClickReportData(ClickReportUtils.getPageName(context),
                        "", "EVENT_CLICK_ORDER_CANCEL",
                        orderList.get(position).get("order_id").toString(), "取消订单", "order");
        holder.cancelButton.setOnClickListener(new ReportClickListener(reportData){
            @Override
            protected void onClick(View v, String OBJECT_ID) {
                // Same steps as the txt_item_order_cancel case in onClick: a locked order only
                // shows the connect_service tip; otherwise the refresh event is posted, a progress
                // dialog is shown and cancelOrder sends the request, whose callbacks dismiss the
                // dialog.
                needRefresh = true;
                if (isLocked(orderList.get(position).get("if_lock"))) {
                    TipToast.getInstance(context).showText(context.getString(R.string.connect_service));
                } else {
                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh",needRefresh, Boolean.class);
                    DialogUtils.showCancelableDialog(context, true);
                    if(orderList.size() != 0 && orderList.get(position) != null)
                        cancelOrder(orderList.get(position).get("order_id").toString(),position);
                }
            }
        });



        // 提交按钮的监听
        holder.payButton.setOnClickListener(this);
        holder.commentButton.setOnClickListener(this);
        holder.thumGoodsLayout.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        Map<String, Object> order = orderList.get(position);

        holder.thumGoodsLayout.setTag(position);
        holder.orderSn.setTag(position);
        holder.orderAmount.setTag(position);
        holder.addTime.setTag(position);
        holder.statusText.setTag(position);
        holder.logisticsButton.setTag(position);
        holder.confirmButton.setTag(position);
        holder.payButton.setTag(position);
        // Extra tags keyed by the statistics_data ids carry the two lists built above; the plain
        // tag still holds the position that onClick reads.
        holder.payButton.setTag(R.id.statistics_data, extendList);
        holder.payButton.setTag(R.id.statistics_data1, orderExtendList);
        holder.commentButton.setTag(position);
        holder.deleteButton.setTag(position);

        holder.storeName.setText(order.get("store_name").toString());
        // The store header click is handled by DisplayUtils.StoreClickListener with this row's
        // store_id.
        holder.storeLayout.setOnClickListener(new DisplayUtils.StoreClickListener(context, order.get("store_id") + ""));
        holder.orderSn.setText("NO." + order.get("order_sn").toString());
        // Amounts without a decimal point gain ".00" before formatting, e.g. "128" becomes
        // "128.00", while "128.5" is passed on unchanged.
        String amount = order.get("order_amount").toString();
        if (!amount.contains(".")) {
            amount += ".00";
        }
        holder.orderAmount.setText(DisplayUtils.formatPrice(amount));
        // goodsData is the List of goods maps that parseOrders stored for this order.
        currentGoodsData = (List<Map<String, Object>>) order.get("goodsData");
        // add_time is in seconds and is multiplied by 1000 because Date takes milliseconds; a
        // value that is not a number makes parseLong throw NumberFormatException.
        long timeLong = Long.parseLong(order.get("add_time").toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String formatTime = sdf.format(new Date(timeLong * 1000));
        holder.addTime.setText(formatTime);
        // All six action buttons are hidden first because a recycled view keeps the visibility set
        // for its previous order; the checks below only turn buttons on or off.
        holder.payButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.confirmButton.setVisibility(View.GONE);
        holder.logisticsButton.setVisibility(View.GONE);
        holder.commentButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);

        // order_state codes pick the status text: "0" cancelled with delete shown, "10" unpaid
        // with pay shown, "20" already paid, "30" sending, "40" pay success with delete shown.
        if (order.get("order_state").toString().equals("0")) {
            holder.statusText.setText(context.getResources().getString(R.string.cancelled));
            holder.payButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        if (order.get("order_state").toString().equals("10")) {
            holder.statusText
                    .setText(context.getResources().getString(R.string.unpaid));
            holder.payButton.setVisibility(View.VISIBLE);
        }

        if (order.get("order_state").toString().equals("20")) {
            holder.statusText.setText(context.getResources().
                    getString(R.string.already_paid));
            holder.payButton.setVisibility(View.GONE);
            // For state "20", an offline payment_code replaces the paid text with the
            // cash_on_delivery text.
            if(order.get("payment_code").toString().equals("offline")) {
                holder.statusText.setText(context.getResources().getString(R.string.cash_on_delivery));
            }
        }

        if (order.get("order_state").toString().equals("30")) {
            holder.statusText.setText(context.getResources().
                    getString(R.string.order_sending));
            holder.payButton.setVisibility(View.GONE);
        }

        if (order.get("order_state").toString().equals("40")) {
            holder.statusText.setText(context.getResources().
                    getString(R.string.order_pay_success));
            holder.payButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        // parseOrders stores the if_* flags with opt(), so they keep their JSON type. The form of
        // if_cancel alone picks the branch: when it is "1" or "0", all four flags are compared
        // with "1"; otherwise all four go through Boolean.parseBoolean, which is true only for
        // "true" in any letter case. In both branches any other value hides the button.
        if (order.get("if_cancel").toString().equals("1") ||  order.get("if_cancel").toString().equals("0")) {
            if (order.get("if_cancel").toString().equals("1")) {
                holder.cancelButton.setVisibility(View.VISIBLE);
            } else {
                holder.cancelButton.setVisibility(View.GONE);
            }
            if (order.get("if_receive").toString().equals("1")) {
                holder.confirmButton.setVisibility(View.VISIBLE);
            } else {
                holder.confirmButton.setVisibility(View.GONE);
            }
            if (order.get("if_deliver").toString().equals("1")) {
                holder.logisticsButton.setVisibility(View.VISIBLE);
            } else {
                holder.logisticsButton.setVisibility(View.GONE);
            }
            if (order.get("if_evaluation").toString().equals("1")) {
                holder.commentButton.setVisibility(View.VISIBLE);
            } else {
                holder.commentButton.setVisibility(View.GONE);
            }
        } else {
            if (Boolean.parseBoolean(order.get("if_cancel").toString())) {
                holder.cancelButton.setVisibility(View.VISIBLE);
            } else {
                holder.cancelButton.setVisibility(View.GONE);
            }
            if (Boolean.parseBoolean(order.get("if_receive").toString())) {
                holder.confirmButton.setVisibility(View.VISIBLE);
            } else {
                holder.confirmButton.setVisibility(View.GONE);
            }
            if (Boolean.parseBoolean(order.get("if_deliver").toString())) {
                holder.logisticsButton.setVisibility(View.VISIBLE);
            } else {
                holder.logisticsButton.setVisibility(View.GONE);
            }
            if (Boolean.parseBoolean(order.get("if_evaluation").toString())) {
                holder.commentButton.setVisibility(View.VISIBLE);
            } else {
                holder.commentButton.setVisibility(View.GONE);
            }
        }
        // The action layout is hidden when none of these five buttons is visible; the delete
        // button is not part of this check.
        if(holder.logisticsButton.getVisibility() == View.GONE
                && holder.cancelButton.getVisibility() == View.GONE
                && holder.confirmButton.getVisibility() == View.GONE
                && holder.payButton.getVisibility() == View.GONE
                && holder.commentButton.getVisibility() == View.GONE) {
            convertView.findViewById(R.id.txt_item_order_state_layout).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.txt_item_order_state_layout).setVisibility(View.VISIBLE);
        }
        //待确认支付状态
        if (order.get("is_paying").toString().equals("1") && order.get("order_state").toString().equals("10")) {
            // A payment being confirmed on an unpaid order overrides the state text and hides
            // every action button again; this runs after the layout check above, so the action
            // layout keeps the visibility that check set.
            holder.statusText.setText(context.getResources().getString(R.string.pay_in_confirm));
            holder.payButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.confirmButton.setVisibility(View.GONE);
            holder.logisticsButton.setVisibility(View.GONE);
            holder.commentButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Drawn last, after the order fields, using the goods list taken from this row's map.
        bindGoods(currentGoodsData, holder);

        return convertView;
    }

    /**
     * Shared handler for the row views registered in getView; each of them is tagged with its
     * position, and the view id selects the action. needRefresh is set on every click, including
     * taps that only open the order detail screen.
     */
    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());
        needRefresh = true;
        switch (v.getId()) {
            case R.id.txt_item_order_logistics:
                // if_lock may arrive as 1/0 or as a boolean; a missing value counts as unlocked.
                if (isLocked(orderList.get(position).get("if_lock"))) {
                    TipToast.getInstance(context).showText(context.getString(R.string.connect_service));
                } else {
                    if(orderList.size() == 0) {
                        refresh();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("order_id", orderList.get(position).get("order_id").toString());
                    // Any is_more_package other than "0", including the empty default from
                    // parseOrders, opens the package chooser; "0" opens the single logistics
                    // detail screen.
                    if (!orderList.get(position).get("is_more_package").equals("0")) {
                        intent.setClass(context, LogisticsPackageChoiceActivity.class);
                    } else {
                        intent.setClass(context, LogisticDetailsActivity.class);
                    }
                    context.startActivity(intent);
                }
                break;
            case R.id.txt_item_order_pay:
                if (isLocked(orderList.get(position).get("if_lock"))) {
                    TipToast.getInstance(context).showText(context.getString(R.string.connect_service));
                } else {
                    // Payment is not done in the list: an unlocked pay tap posts the refresh event
                    // and opens OrderDetailActivity for the order.
                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh",needRefresh, Boolean.class);
                    OrderDetailActivity.start(context, String.valueOf(orderList.get(position).get("order_id")), new FromPageInfo(""));
                }
                break;
            // The detail label, the goods area and the thumbnail strip all open the same order
            // detail screen, without the lock check.
            case R.id.assess_order_detail:
                OrderDetailActivity.start(context, String.valueOf(orderList.get(position)
                        .get("order_id").toString()), new FromPageInfo(""));
                break;
            case R.id.ll_goods:
                OrderDetailActivity.start(context, String.valueOf(orderList.get(position)
                        .get("order_id").toString()), new FromPageInfo(""));
                break;
            case R.id.txt_item_order_cancel:
                if (isLocked(orderList.get(position).get("if_lock"))) {
                    TipToast.getInstance(context).showText(context.getString(R.string.connect_service));
                } else {
                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh",needRefresh, Boolean.class);
                    DialogUtils.showCancelableDialog(context, true);
                    if(orderList.size() != 0 && orderList.get(position) != null)
                        cancelOrder(orderList.get(position).get("order_id").toString(),position);
                }
                break;
            case R.id.txt_item_order_confirm:
                if (isLocked(orderList.get(position).get("if_lock"))) {
                    TipToast.getInstance(context).showText(context.getString(R.string.connect_service));
                } else {
                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh",needRefresh, Boolean.class);
                    // The dialog receives the order id and listListener along with the transparent
                    // progress style.
                    ConfirmReceiveDialog dialog = new ConfirmReceiveDialog(context, R.style.
                            TransparentProgressDialog, orderList.get(position).get("order_id").toString(), listListener);
                    dialog.show();
                    dialog.setOnResultListener(new ConfirmReceiveDialog.OnResultListener() {
                        @Override
                        public void onResult(String orderId, String orderSN) {
                        }
                    });
                }
                break;
            case R.id.txt_item_order_comment:
                openComment(position);
                break;
            case R.id.txt_item_order_delete:
                if (isLocked(orderList.get(position).get("if_lock"))) {
                    TipToast.getInstance(context).showText(context.getString(R.string.connect_service));
                } else {
                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh",needRefresh, Boolean.class);
                    // Deletion waits for the popup: deleteOrder runs from the listener's stop()
                    // callback and reads the order id from orderList at that moment.
                    ConfirmPopup confirmPopup = new ConfirmPopup(context
                            , ((Activity) context).getWindow());
                    confirmPopup.setInfoText(R.string.confirm_del);
                    confirmPopup.setListener(new Stoppable() {
                        @Override
                        public void stop() {
                            deleteOrder(orderList.get(position).get("order_id").toString());
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    confirmPopup.show();

                }
                break;
            case R.id.thum_goods:
                OrderDetailActivity.start(context, String.valueOf(orderList.get(position)
                        .get("order_id").toString()), new FromPageInfo(""));
                break;

            default:
                break;

        }
    }

    /**
     * 获取订单列表
     */
    private void loadOrders() {
        // notifyDataSetChanged runs first so a list just emptied by onRefresh is redrawn before
        // the request goes out. The request sends key and state_type as parameters and page as
        // curpage; the callbacks below handle both outcomes.
        notifyDataSetChanged();
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("state_type", stateType);

        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_order&bz_func=order_list&curpage=" + page + "&page=10", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call networkError, Exception exception) {
                // A failed request hides the list, shows errorView, drops every loaded row and
                // turns pull-up off, so recovery goes through retryView, which restarts loading
                // with refresh().
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        refresh();
                    }
                });

                DialogUtils.dismissDialog();
                // page 1 means this request came from a refresh or the first load, so the header
                // indicator is stopped; later pages stop the footer instead.
                if (page == 1)
                    listView.stopRefresh();
                else
                    listView.stopLoadMore();
                orderList.clear();
                notifyDataSetChanged();
                listView.setFooterVisible(false);
                lastRefreshTime = SimpleDateFormat.getInstance().format(new Date());
                // loading is reset so a later pull-down or retry is not ignored by onRefresh's
                // early return.
                loading = false;
                listView.setPullLoadEnable(false);
                TipToast.getInstance(context).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                listView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                DialogUtils.dismissDialog();
                response = jsonObject;
                // Every response resets loading and stops the indicators. Only the last branch
                // parses.
                loading = false;
                if(page == 1)
                    listView.stopRefresh();
                else
                    listView.stopLoadMore();
                // A null body shows the get_out_time tip and a datas.error value is shown as the
                // toast text; neither case changes orderList or the pull-up setting.
                if(response == null) {
                    TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                }else if(response.optJSONObject("datas").opt("error") != null){
                    TipToast.getInstance(context).showText(response.optJSONObject("datas").optString("error"));
                }else {
                    // The empty state is shown only when this page has no groups and no earlier
                    // rows are loaded.
                    if((response.optJSONObject("datas").optJSONArray("order_group_list") == null
                            || response.optJSONObject("datas").optJSONArray("order_group_list").length() == 0)
                            && orderList.isEmpty()) {
                        ((BaseActivity) context).showEmptyState(R.drawable.order_img, R.string.emp_order);
                    } else {
                        ((BaseActivity) context).hideEmptyState();
                    }

                    // page_total is read from the top level of the response, not from datas.
                    // Pull-up is turned on here and parseOrders may turn it off again when the
                    // last page has been reached.
                    pageTotal = response.optInt("page_total");
                    loading = false;
                    listView.setPullLoadEnable(true);
                    if(page == 1)
                        listView.stopRefresh();
                    else
                        listView.stopLoadMore();
                    // The page just requested is passed in so parseOrders compares it with
                    // pageTotal.
                    parseOrders(page);
                }
            }
        });
    }

    /**
     * 绑定订单中的商品信息：第一件商品完整展示，其余商品以缩略图展示
     */
    private void bindGoods(List<Map<String, Object>> dataList, OrderViewHolder holder){

        // dataList is the goodsData list built by parseOrders; entry 0 fills the main goods
        // fields, so the list must hold at least one entry.
        Map<String, Object> goodsInfo = dataList.get(0);
        holder.goodsNameText.setText(goodsInfo.get("goods_name").toString());
        holder.unitPriceText.setText(DisplayUtils.formatPrice(goodsInfo.get("goods_price").toString()));
        // assess_goods_num and assess_goods_price are format strings that receive goods_num and
        // goods_pay_price as text.
        holder.goodsNumText.setText(String.format(context.getString(R.string.assess_goods_num), goodsInfo.get("goods_num").toString()));
        holder.totalPriceText.setText(String.format(context.getString(R.string.assess_goods_price), goodsInfo.get("goods_pay_price").toString()));
        FrescoImageHelper.loadImageWithRounding(goodsInfo.get("goods_image_url").toString(),
                holder.goodsImage, -1, true);
        // goodsSpec holds the JSONArray stored by parseOrders; its text is parsed into a new array
        // and each element is followed by a space, e.g. ["Red","XL"] shows as "Red XL ". An empty
        // array "[]" hides the spec row.
        if (!goodsInfo.get("goodsSpec").toString().equals("[]") && goodsInfo.get("goodsSpec").toString().length() > 0) {
            holder.specText.setVisibility(View.VISIBLE);
            holder.specLayout.setVisibility(View.VISIBLE);
            JSONArray specs=null;
            try {
                specs = new JSONArray(goodsInfo.get("goodsSpec").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringBuilder specBuilder = new StringBuilder();
            for (int j = 0; j < specs.length(); j++) {
                specBuilder.append(specs.opt(j)).append(" ");
            }
            holder.specText.setText(specBuilder.toString());
        } else {
            holder.specText.setVisibility(View.GONE);
            holder.specLayout.setVisibility(View.GONE);
        }

        // Thumbnails are removed first because a recycled row may still show another order's
        // goods; each goods entry after the first then gets one inflated view with its image and
        // "x" plus quantity, e.g. goods_num 3 shows "x3".
        holder.thumGoodsLayout.removeAllViews();

        if (dataList.size() > 1){
            for (int i = 1; i < dataList.size(); i++){
                Map<String, Object> thumGoodsInfo = dataList.get(i);
                View goodsView = LayoutInflater.from(context).inflate(R.layout.item_order_thum_goods, null);
                holder.thumGoodsLayout.addView(goodsView);
                SimpleDraweeView imageView = (SimpleDraweeView) goodsView.findViewById(R.id.goods_img);
                TextView numText = (TextView) goodsView.findViewById(R.id.goods_num);

                FrescoImageHelper.loadImage(thumGoodsInfo.get("goods_image_url")+"",
                        imageView, -1);
                numText.setText("x" + thumGoodsInfo.get("goods_num"));
            }
        }
    }

    /**
     * 解析返回的订单数据
     *
     */
    private void parseOrders(int page) {
        // Walks datas.order_group_list, where each group holds an order_list, and appends one row
        // map per order to orderList, so groups are flattened and later pages follow earlier rows.
        // String fields default to empty text, while the if_* flags are stored with opt() so
        // getView can handle both 1/0 and boolean forms.
        JSONObject group = null;
        JSONArray orderGroups = response.optJSONObject("datas").optJSONArray("order_group_list");
        for (int i = 0; i < orderGroups.length(); i++) {
            group = orderGroups.optJSONObject(i);
            JSONArray groupOrders = group.optJSONArray("order_list");
            for (int j = 0; j < groupOrders.length(); j++) {
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", groupOrders.optJSONObject(j).optString("order_id", ""));
                map.put("order_sn", groupOrders.optJSONObject(j).optString("order_sn", ""));
                map.put("pay_sn", groupOrders.optJSONObject(j).optString("pay_sn", ""));
                map.put("store_id", groupOrders.optJSONObject(j).optString("store_id", ""));
                map.put("store_name", groupOrders.optJSONObject(j).optString("store_name", ""));
                map.put("buyer_id", groupOrders.optJSONObject(j).optString("buyer_id", ""));
                map.put("buyer_name", groupOrders.optJSONObject(j).optString("buyer_name", ""));
                map.put("goods_amount", groupOrders.optJSONObject(j).optString("goods_amount", ""));
                map.put("order_amount", groupOrders.optJSONObject(j).optString("order_amount", ""));
                map.put("add_time", groupOrders.optJSONObject(j).optString("add_time", ""));
                map.put("payment_name", groupOrders.optJSONObject(j).optString("payment_name", ""));
                map.put("payment_code", groupOrders.optJSONObject(j).optString("payment_code", ""));
                map.put("state_desc", groupOrders.optJSONObject(j).optString("state_desc", ""));
                map.put("order_state", groupOrders.optJSONObject(j).optString("order_state", ""));
                map.put("is_more_package", groupOrders.optJSONObject(j).optString("is_more_package", ""));

                // extend_order_goods is kept twice: as JSON text under goods_list and as parsed
                // maps under goodsData, which getView and bindGoods read.
                JSONArray orderGoods = groupOrders.optJSONObject(j).optJSONArray("extend_order_goods");
                map.put("goods_list", orderGoods.toString());
                goodsList = new ArrayList<>();
                for (int z = 0; z < orderGoods.length(); z++) {
                    JSONObject orderGoodObj = orderGoods.optJSONObject(z);
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("rec_id", orderGoodObj.optString("rec_id", ""));
                    map1.put("order_id", orderGoodObj.optString("order_id", ""));
                    map1.put("goods_id", orderGoodObj.optString("goods_id", ""));
                    map1.put("goods_name", orderGoodObj.optString("goods_name", ""));
                    map1.put("goods_price", orderGoodObj.optString("goods_price", ""));
                    map1.put("goods_num", orderGoodObj.optString("goods_num", ""));
                    map1.put("goods_pay_price", orderGoodObj.optString("goods_pay_price", ""));
                    map1.put("store_id", orderGoodObj.optString("store_id", ""));
                    map1.put("buyer_id", orderGoodObj.optString("buyer_id", ""));
                    map1.put("goods_type", orderGoodObj.optString("goods_type", ""));
                    map1.put("promotions_id", orderGoodObj.optString("promotions_id", ""));
                    map1.put("commis_rate", orderGoodObj.optString("commis_rate", ""));
                    map1.put("gc_id", orderGoodObj.optString("gc_id", ""));
                    map1.put("goods_image_url", orderGoodObj.optString("goods_image_url", ""));
                    // goods_spec stays a JSONArray, or null when absent, and bindGoods turns it
                    // back into text.
                    JSONArray goodsSpec = orderGoodObj.optJSONArray("goods_spec");
                    map1.put("goodsSpec", goodsSpec);
                    goodsList.add(map1);
                }
                map.put("goodsData", goodsList);
                map.put("if_cancel", groupOrders.optJSONObject(j).opt("if_cancel"));
                map.put("if_receive", groupOrders.optJSONObject(j).opt("if_receive"));
                map.put("if_lock", groupOrders.optJSONObject(j).opt("if_lock"));
                map.put("if_deliver", groupOrders.optJSONObject(j).opt("if_deliver"));
                map.put("if_evaluation", groupOrders.optJSONObject(j).opt("if_evaluation"));
                // Defaults to "0" so getView's equals("1") check has a value to compare when the
                // field is missing.
                map.put("is_paying", groupOrders.optJSONObject(j).optString("is_paying", "0"));//判断是否是待确认支付
                orderList.add(map);
            }
        }

        // hasMore turns false once the page just parsed reaches page_total; e.g. with page_total
        // 3, parsing page 3 turns pull-up off and onLoadMore then stops incrementing page.
        if (page >= pageTotal) {
            hasMore = false;
            listView.setPullLoadEnable(false);
        }
        else {
            hasMore = true;
            listView.setPullLoadEnable(true);
        }

        // 刷新时间
        Calendar c = Calendar.getInstance();
        int minute = c.get(Calendar.MINUTE);
        // Minutes are zero-padded and hours are not: 9:05 shows as "9:05" and 14:30 as "14:30".
        lastRefreshTime = c.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? "0" : "") + minute;
        listView.setRefreshTime(lastRefreshTime);
        notifyDataSetChanged();
        // The shared flag is cleared only after a successful parse, so a click's refresh request
        // stays pending across failed or error responses.
        if (needRefresh) {
            needRefresh = false;
        }
    }

    /**
     * Caches the card's child views once per inflated row, so recycled rows skip most findViewById
     * calls in getView.
     */
    private static class OrderViewHolder{
        SimpleDraweeView goodsImage;
        BazirimTextView orderAmount;
        TextView goodsNameText,unitPriceText,goodsNumText,totalPriceText;
        SongTiTextView specText;
        TextView storeName, orderSn, addTime, statusText,
                logisticsButton, confirmButton, cancelButton, payButton, deleteButton;
        TextView commentButton;
        TextView storeLabel;
        LinearLayout thumGoodsLayout;
        LinearLayout specLayout;
        RelativeLayout storeLayout;

        OrderViewHolder(View convertView) {
            storeName = (TextView) convertView
                    .findViewById(R.id.txt_store_name);
            storeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_store);
            orderSn = (TextView) convertView.findViewById(R.id.txt_order_sn);
            orderAmount = (BazirimTextView) convertView.findViewById(R.id.txt_item_order_account);
            addTime = (TextView) convertView.findViewById(R.id.txt_add_order_time);
            statusText = (TextView) convertView
                    .findViewById(R.id.txt_item_order_status);
            logisticsButton = (TextView) convertView
                    .findViewById(R.id.txt_item_order_logistics);
            confirmButton = (TextView) convertView
                    .findViewById(R.id.txt_item_order_confirm);
            cancelButton = (TextView) convertView
                    .findViewById(R.id.txt_item_order_cancel);
            payButton = (TextView) convertView.findViewById(R.id.txt_item_order_pay);
            commentButton = (TextView)convertView.findViewById(R.id.txt_item_order_comment);
            goodsNameText = (TextView)convertView.findViewById(R.id.txt_addorder_goods_name);
            unitPriceText = (TextView)convertView.findViewById(R.id.txt_goods_unit_price);
            goodsNumText = (TextView)convertView.findViewById(R.id.txt_goods_num);
            totalPriceText = (TextView)convertView.findViewById(R.id.txt_goods_total_price);
            goodsImage = (SimpleDraweeView) convertView.findViewById(R.id.img_add_order_goods);
            specText = (SongTiTextView)convertView.findViewById(R.id.spec_info);
            specLayout = (LinearLayout)convertView.findViewById(R.id.spec_info_layout);
            thumGoodsLayout = (LinearLayout) convertView.findViewById(R.id.thum_goods);
            deleteButton = (TextView) convertView.findViewById(R.id.txt_item_order_delete);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * Runs the same path as a pull-down refresh, including the early return while loading is true
     * and the page reset controlled by resetPageOnRefresh.
     */
    public void refresh() {
        listListener.onRefresh();
    }

    /**
     * Takes effect on the next refresh: false keeps the current page number instead of restarting
     * at page 1.
     */
    public void setResetPageOnRefresh(boolean resetPageOnRefresh) {
        this.resetPageOnRefresh = resetPageOnRefresh;
    }

    /**
     * Uses the stored user key from AppPrefs rather than the adapter's key. status_desc is toasted
     * for every non-null response; status_code 408002 reloads the list through refresh(), whose
     * load callbacks dismiss the progress dialog, and any other code dismisses it here.
     */
    private void deleteOrder(String orderId) {
        DialogUtils.showCancelableDialog(context, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context.getApplicationContext()).getUserKey());
        params.put("order_id", orderId);
        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl
                + "bz_ctr=member_order&bz_func=order_delete", params,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onErrors(Call networkError, Exception exception) {
                        DialogUtils.dismissDialog();
                        TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            DialogUtils.dismissDialog();
                            TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                        } else {
                            TipToast.getInstance(context).showText(jsonObject.optString("status_desc"));
                            if (jsonObject.optString("status_code").equals("408002")) {
                                refresh();
                            } else {
                                DialogUtils.dismissDialog();
                            }
                        }
                    }
                });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final String OBJECT_ID,final int position) {
        // Reports a separate EVENT_CLICK_ORDER_CANCEL_RETURN event before the request. The callers
        // show the progress dialog beforehand, and each response path below dismisses it.
        // status_code 404002 reloads the list without a toast; any other code shows status_desc.
        ClickReportData reportData =
                new ClickReportData(ClickReportUtils.getPageName(context),
                        "", "EVENT_CLICK_ORDER_CANCEL_RETURN",
                        OBJECT_ID, "取消订单", "order");
        ReportManager.getInstance().reportClickEvent(reportData);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("order_id", OBJECT_ID);
        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_" +
                "order&bz_func=order_cancel", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call networkError, Exception exception) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(context).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    DialogUtils.dismissDialog();
                    TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                } else {
                    if(jsonObject.optString("status_code", "").equals("404002")){
                        refresh();
                    }else{
                        TipToast.getInstance(context).showText(jsonObject.optString("status_desc", ""));
                    }
                    DialogUtils.dismissDialog();
                }
            }
        });

    }

    /**
     * 打印带当前时间戳的日志
     */
    public final static void logTime(String valueName){
        // Writes valueName=current time in milliseconds at verbose level under the "Time Recrod"
        // tag.
        Log.v("Time Recrod", valueName  + "=" + System.currentTimeMillis());

    }

    /**
     * True for "1" and for "true" in any letter case; null, "0", "false" and other values count as
     * unlocked. Guards the logistics, pay, cancel, confirm and delete actions.
     */
    private static boolean isLocked(Object ifLock) {
        return ifLock != null && (ifLock.toString().equals("1") || Boolean.parseBoolean(ifLock.toString()));
    }

    private void openComment(int position) {
    }
}
