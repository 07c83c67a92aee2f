/*
 * Shows the signed-in user's unpaid order groups in a pull-to-refresh XListView, paging them from
 * the member order_list endpoint with state_wait_pay. The constructor wires the list listener,
 * opens a cancelable dialog and starts the first load. onRefresh resets to page 1 and replaces the
 * data, while onLoadMore advances pageNo and appends. Each order_group_list entry is flattened
 * into a map holding orderList, payAmount, paySn, if_lock, is_paying and order_state, and getView
 * renders that map. getView draws per-store rows through bindStores and goods through bindGoods,
 * and puts view tags on the buttons that onClick reads back. On a network error, the list is
 * cleared and a retry view replays a refresh.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderUnpayAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Sole backing list for getCount and getView; each entry is one payment group keyed by the
     * names set in onSuccess.
     */
    private List<Map<String, Object>> orders;
    private List<Map<String, Object>> ordersCache;
    private List<Map<String, Object>> ordersBackup;
    private List<Map<String, Object>> ordersFiltered;
    /**
     * Sent as the "page" query parameter, giving the number of groups per request.
     */
    private int pageSize = 10;
    /**
     * One-based page index; both callbacks compare it with 1 to decide whether to stop the refresh
     * or the load-more animation.
     */
    private int pageNo = 1;

    private Context context;
    private XListView listView;
    private View headerView;
    private View loadingView;
    private View retryView;

    public OrderUnpayAdapter(Context context, XListView pulltorefreshlistview,
                             View headerView, View loadingView, View retryView) {
        super();
        this.context = context;
        this.listView = pulltorefreshlistview;
        this.headerView = headerView;
        this.loadingView = loadingView;
        this.retryView = retryView;
        orders = new ArrayList<>(0);
        // The listener must be in place before the first load, because refresh and retry paths go
        // through xListViewListener.
        pulltorefreshlistview.setXListViewListener(xListViewListener);
        // Both request callbacks dismiss this dialog, on success and on error.
        DialogUtils.showCancelableDialog(context, true);
        // Load-more stays off until a successful response's hasmore flag turns it on.
        pulltorefreshlistview.setPullLoadEnable(false);
        loadOrders(true);
    }

    @Override
    public int getCount() {
        return orders.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder viewHolder = null;
        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_order_manager_unpay, null);
            viewHolder = new OrderViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (OrderViewHolder) view.getTag();
        }
        // Both statistics lists are rebuilt on every bind. goodsList gets one entry per goods
        // across all stores, and orderList gets one entry per distinct store_id.
        List<Map<String, String>> goodsList = new ArrayList<>(0);
        List<Map<String, String>> orderList = new ArrayList<>(0);
        try {
            JSONArray jsonArray = (JSONArray) orders.get(position).get("orderList");
            Set<String> shopIDSet = new HashSet<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String shopID;
                    String shopName;
                    JSONObject shopObject = jsonArray.optJSONObject(i);
                    shopID = shopObject.optString("store_id", "");
                    shopName = shopObject.optString("store_name", "");
                    JSONArray goodsListJSON = shopObject.optJSONArray("extend_order_goods");
                    for (int k = 0; k < goodsListJSON.length(); k++) {
                        Map<String, String> commodityMap = new HashMap<>();
                        String goodsId = goodsListJSON.optJSONObject(k).optString("goods_id");
                        String goodsName = goodsListJSON.optJSONObject(k).optString("goods_name");
                        String goodsPrice = goodsListJSON.optJSONObject(k).optString("goods_price");
                        String goodsCommonid = goodsListJSON.optJSONObject(k).optString("goods_commonid");
                        commodityMap.put("targetId", goodsId);
                        commodityMap.put("goodsName", goodsName);
                        commodityMap.put("goodsPrice", goodsPrice);
                        commodityMap.put("goods_commonid", goodsCommonid);
                        commodityMap.put("shopId", shopID);
                        commodityMap.put("shopName", shopName);
                        goodsList.add(commodityMap);

                        // HashSet.add returns true only for the first sighting of a store id, so a
                        // store with three goods adds one order entry; a store with no goods adds
                        // none, since the check sits inside the goods loop.
                        if (shopIDSet.add(shopID)) {
                            Map<String, String> orderMap = new HashMap<>();
                            orderMap.put("order_sn", shopObject.optString("order_sn", ""));
                            orderMap.put("order_price", shopObject.optString("order_amount", ""));
                            orderList.add(orderMap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // malformed order data leaves the statistics lists as collected so far
        }
        // A price with no decimal point gets ".00" appended, so "25" becomes "25.00", while "25.5"
        // is passed to formatPrice as is.
        String price = orders.get(position).get("payAmount").toString();
        if (!price.contains(".")) {
            price += ".00";
        }
        viewHolder.accountView.setText(DisplayUtils.formatPrice(price));
        viewHolder.statusView.setText(context.getResources().getString(
                R.string.unpaid));
        viewHolder.payView.setTag(R.id.tag_first, orders.get(position).get("paySn"));
        viewHolder.payView.setTag(R.id.tag_second, orders.get(position).get("payAmount"));
        viewHolder.payView.setTag(R.id.tag_third, orders.get(position).get("if_lock"));
        viewHolder.payView.setTag(R.id.statistics_data, goodsList);
        viewHolder.payView.setTag(R.id.statistics_data1, orderList);

        // onClick casts this tag to boolean, which works because onSuccess always stores a Boolean
        // under if_lock.
        viewHolder.cancelView.setTag(R.id.tag_first, orders.get(position).get("if_lock"));

        // The buttons and bar are made visible on every bind, because a recycled row may have been
        // hidden by the branch below.
        viewHolder.payView.setVisibility(View.VISIBLE);
        viewHolder.cancelView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.bottom_button_layout).setVisibility(View.VISIBLE);
        // When is_paying is "1" and order_state is "10", the row shows the pay_in_confirm text and
        // hides pay, cancel and the button bar; both values are always strings set in onSuccess.
        if (orders.get(position).get("is_paying").equals("1")
                && orders.get(position).get("order_state").equals("10")) {
            viewHolder.statusView.setText(context.getResources().getString(
                    R.string.pay_in_confirm));
            viewHolder.payView.setVisibility(View.GONE);
            viewHolder.cancelView.setVisibility(View.GONE);
            view.findViewById(R.id.bottom_button_layout).setVisibility(View.GONE);
        }

        viewHolder.payView.setOnClickListener(this);
        viewHolder.cancelView.setOnClickListener(this);

        // bindStores also sets the plain tags on both buttons that onClick reads as order ids.
        bindStores((JSONArray) orders.get(position).get("orderList"), viewHolder);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_item_order_pay:
                // The plain tag is the comma-joined order id string built in bindStores, for
                // example "12,15".
                OrderDetailActivity.start(context, v.getTag().toString(), new FromPageInfo("", "", ""));
                break;
            case R.id.txt_item_order_cancel:
                // A locked group shows a contact-service toast and stops before any refresh event
                // is posted.
                if ((boolean) v.getTag(R.id.tag_first)) {
                    TipToast.getInstance(context).showText(context.getString(R.string.connect_service));
                    return;
                }
                // Asks the personal page to refresh itself through the event bus.
                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                if (v.getTag(R.id.statistics_data) instanceof JSONArray) {
                    JSONArray goodsArray = (JSONArray) v.getTag(R.id.statistics_data);
                    if (goodsArray.length() != 0) {
                        goodsArray.optJSONObject(0);
                    }
                }
                break;
            case R.id.storeItem:
                // Store rows are tagged in bindStores with their own single order_id.
                OrderDetailActivity.start(context, v.getTag().toString(), new FromPageInfo("", "", ""));
                break;
            default:

                break;
        }
    }

    /**
     * Caches the row's sub-views so a recycled row skips findViewById; the store container is
     * emptied on every bind.
     */
    private class OrderViewHolder {
        LinearLayout storeContainer;
        BazirimTextView accountView;
        TextView statusView;
        TextView cancelView;
        TextView payView;

        OrderViewHolder(View convertView) {
            this.storeContainer = convertView.findViewById(R.id.storeLL);
            this.accountView = convertView.findViewById(R.id.txt_item_order_account);
            this.statusView = convertView.findViewById(R.id.txt_item_order_status);
            this.cancelView = convertView.findViewById(R.id.txt_item_order_cancel);
            this.payView = convertView.findViewById(R.id.txt_item_order_pay);
        }
    }

    private XListView.XListViewListener xListViewListener = new XListView.XListViewListener() {

        @Override
        public void onRefresh() {
            // A refresh starts again from page 1 and replaces the data, and load-more stays
            // disabled until the response's hasmore flag enables it again.
            listView.resetFooter();
            listView.setPullLoadEnable(false);
            pageNo = 1;
            loadOrders(true);
        }

        @Override
        public void onLoadMore() {
            // pageNo is advanced before the request, and the callbacks use it to choose which
            // footer animation to stop.
            pageNo++;
            loadOrders(false);
        }

    };

    public XListView.XListViewListener getXListViewListener() {
        return xListViewListener;
    }

    /**
     * Requests one page of unpaid groups. pageNo goes into the URL as curpage and pageSize as
     * page, so a second page asks for curpage=2&page=10. isFromRefresh tells onSuccess whether to
     * drop the loaded orders before appending.
     */
    private void loadOrders(final boolean isFromRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context.getApplicationContext())
                .getUserKey());
        params.put("state_type", "state_wait_pay");
        HttpClient.getInstance(context.getApplicationContext())
                .getJsonWithTag(
                        MyApplication.apiUrl
                                + "bz_ctr=member_order&bz_func=order_list&curpage="
                                + pageNo + "&page=" + pageSize, params,
                        new HttpClient.HttpCallback() {

                            @Override
                            public void onErrors(okhttp3.Call request,
                                                 Exception e) {
                                // Any failure, on any page, hides the list, shows loadingView,
                                // clears every loaded order and disables load-more. The retry
                                // click restores visibility and runs a full refresh from page 1.
                                DialogUtils.dismissDialog();
                                listView.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                                retryView
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                listView.setVisibility(View.VISIBLE);
                                                loadingView
                                                        .setVisibility(View.GONE);
                                                xListViewListener.onRefresh();
                                            }
                                        });
                                if (pageNo == 1) {
                                    listView.stopRefresh();
                                } else {
                                    listView.stopLoadMore();
                                }
                                orders.clear();
                                OrderUnpayAdapter.this.notifyDataSetChanged();
                                listView.setFooterVisible(false);
                                listView.setPullLoadEnable(false);
                                TipToast.getInstance(context).showTextResource(R.string.offinternet);
                            }

                            @Override
                            public void onSuccess(JSONObject responseObject) {
                                // Only a refresh clears the data; load-more appends to the orders
                                // already loaded.
                                if (isFromRefresh && orders != null) {
                                    orders.clear();
                                }
                                DialogUtils.dismissDialog();
                                listView.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                                if (pageNo == 1) {
                                    listView.stopRefresh();
                                } else {
                                    listView.stopLoadMore();
                                }
                                // A null response is treated as a timeout; the list is redrawn
                                // with whatever orders remain.
                                if (responseObject == null) {
                                    // 请求超时错误
                                    TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                                    OrderUnpayAdapter.this.notifyDataSetChanged();
                                    return;
                                }
                                // A present datas.error value is shown as a toast, and parsing
                                // stops there.
                                if (responseObject.optJSONObject("datas").opt("error") != null) {
                                    TipToast.getInstance(context).showText(responseObject.optJSONObject("datas").optString("error"));
                                    OrderUnpayAdapter.this.notifyDataSetChanged();
                                    return;
                                }
                                // Shows the empty state when no orders are loaded and the list is
                                // missing or empty. This
                                // cast requires the context to be a BaseActivity.
                                if (orders.isEmpty() && (responseObject.optJSONObject("datas")
                                        .optJSONArray("order_group_list") == null
                                        || responseObject.optJSONObject("datas")
                                        .optJSONArray("order_group_list").length() == 0)) {
                                    ((BaseActivity) context).showEmptyState(
                                            R.drawable.order_img,
                                            R.string.emp_order);
                                } else {
                                    ((BaseActivity) context).hideEmptyState();
                                }
                                // The server's hasmore flag alone decides whether pull-to-load
                                // stays enabled.
                                listView.setPullLoadEnable(responseObject
                                        .optBoolean("hasmore"));
                                JSONArray mdatas = responseObject.optJSONObject(
                                        "datas").optJSONArray("order_group_list");
                                // The null check inside the loop condition lets a missing
                                // order_group_list add nothing.
                                for (int i = 0; mdatas != null && i < mdatas.length(); i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("orderList", mdatas.optJSONObject(i)
                                            .optJSONArray("order_list"));
                                    map.put("payAmount", mdatas.optJSONObject(i)
                                            .optString("pay_amount"));
                                    map.put("paySn", mdatas.optJSONObject(i)
                                            .optString("pay_sn"));
                                    // The lock, paying and state flags come from the group's first
                                    // order. A missing or empty order_list makes optJSONObject(0)
                                    // return null, and the resulting NullPointerException falls
                                    // back to false or an empty string, so getView and onClick
                                    // always find typed values.
                                    try {
                                        map.put("if_lock", mdatas
                                                .optJSONObject(i)
                                                .optJSONArray("order_list")
                                                .optJSONObject(0)
                                                .optBoolean("if_lock", false));
                                    } catch (NullPointerException e) {
                                        map.put("if_lock", false);
                                    }
                                    try {
                                        map.put("is_paying", mdatas
                                                .optJSONObject(i)
                                                .optJSONArray("order_list")
                                                .optJSONObject(0)
                                                .optString("is_paying", ""));
                                    } catch (NullPointerException e) {
                                        map.put("is_paying", "");
                                    }
                                    try {
                                        map.put("order_state", mdatas
                                                .optJSONObject(i)
                                                .optJSONArray("order_list")
                                                .optJSONObject(0)
                                                .optString("order_state", ""));
                                    } catch (NullPointerException e) {
                                        map.put("order_state", "");
                                    }

                                    orders.add(map);
                                }
                                // Redraws the list after every successful parse, including the
                                // parse of an empty page.
                                OrderUnpayAdapter.this.notifyDataSetChanged();
                            }

                        });
    }

    /**
     * Rebuilds the store rows from scratch, inflating one row per store and tagging each row with
     * its order_id. The ids are joined with commas in list order, so stores 7 and 9 give "7,9",
     * which becomes the plain tag of both buttons. Receiver name, phone and address are written to
     * payView on every pass, so the last store's values remain.
     */
    private void bindStores(JSONArray storeList, OrderViewHolder orderViewHolder) {

        View convertView = null;
        String orderID = "";
        // Emptied first because the holder and its container are reused across positions.
        orderViewHolder.storeContainer.removeAllViews();
        for (int i = 0; storeList != null && i < storeList.length(); i++) {
            convertView = View.inflate(context, R.layout.item_order_manager_store, null);
            orderViewHolder.storeContainer.addView(convertView);
            JSONObject store = storeList.optJSONObject(i);
            convertView.setTag(store.optString("order_id"));
            convertView.setOnClickListener(this);

            if (i == 0) {
                orderID = store.optString("order_id");
            } else {
                orderID += "," + store.optString("order_id");
            }

            ((TextView) convertView.findViewById(R.id.txt_item_order_storename))
                    .setText(store.optString("store_name"));

            // The store header opens that store by store_id, with an empty string when the id is
            // absent.
            convertView.findViewById(R.id.rl_store).setOnClickListener(
                    new DisplayUtils.StoreClickListener(context, store.optString("store_id", "")));

            bindGoods(store.optJSONArray("extend_order_goods"), convertView);

            // Each store is expected to carry extend_order_common with a reciver_info object, and
            // both are read directly.
            JSONObject extendOrderCommon = store
                    .optJSONObject("extend_order_common");
            orderViewHolder.payView.setTag(R.id.tag_name,
                    extendOrderCommon.optString("reciver_name"));
            JSONObject reciverInfo = extendOrderCommon
                    .optJSONObject("reciver_info");
            orderViewHolder.payView.setTag(R.id.tag_phone,
                    reciverInfo.optString("phone"));
            orderViewHolder.payView.setTag(R.id.tag_address,
                    reciverInfo.optString("address"));
        }
        orderViewHolder.cancelView.setTag(orderID);
        // The cancel branch of onClick reads this raw store array when it checks for a JSONArray.
        orderViewHolder.cancelView.setTag(R.id.statistics_data, storeList);
        orderViewHolder.payView.setTag(orderID);
    }

    /**
     * Fills one store row. The first goods is shown in full, with name, count, price, rounded
     * image and spec, and any further goods become thumbnails labelled "x" plus their count. The
     * array must be non-empty, since index 0 is read directly.
     */
    private void bindGoods(JSONArray goodsArray, View convertView) {

        TextView goodsNameView = convertView
                .findViewById(R.id.txt_addorder_goods_name);
        TextView specInfoNameView = convertView.findViewById(R.id.spec_info);
        TextView goodsNumView = convertView.findViewById(R.id.txt_goods_num);
        TextView goodsUnitPrice = convertView.findViewById(R.id.txt_goods_unit_price);
        SimpleDraweeView goodsImg = convertView.findViewById(R.id.img_add_order_goods);

        JSONObject goodsInfo = goodsArray.optJSONObject(0);
        goodsNameView.setText(goodsInfo.optString("goods_name"));
        goodsNumView.setText(String.format(
                context.getString(R.string.assess_goods_num),
                goodsInfo.optString("goods_num")));
        goodsUnitPrice.setText(
                DisplayUtils.formatPrice(goodsInfo.optString("goods_price")));
        FrescoImageHelper.loadImageWithRounding(goodsInfo.optString("goods_image_url"),
                goodsImg, -1, true);

        // The spec line is hidden when goods_spec is "[]" or empty; otherwise the array items are
        // joined with a trailing space, so ["Red","XL"] shows "Red XL ".
        if (goodsInfo.optString("goods_spec").equals("[]") || goodsInfo.optString("goods_spec").length() <= 0) {
            specInfoNameView.setVisibility(View.GONE);
            convertView.findViewById(R.id.spec_info_layout).setVisibility(View.GONE);//多种规格显示
        } else {
            specInfoNameView.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.spec_info_layout).setVisibility(View.VISIBLE);
            JSONArray goodsNameArray = goodsInfo.optJSONArray("goods_spec");
            StringBuilder goodsNameB = new StringBuilder();
            for (int i = 0; i < goodsNameArray.length(); i++) {
                goodsNameB.append(goodsNameArray.opt(i));
                goodsNameB.append(" ");
            }
            specInfoNameView.setText(goodsNameB.toString());
        }

        LinearLayout thumGoods = convertView.findViewById(R.id.thum_goods);
        thumGoods.removeAllViews();
        // Thumbnails start at index 1, so a store with three goods adds two thumbnails.
        if (goodsArray.length() > 1) {
            JSONObject extraGoods = null;
            for (int i = 1; i < goodsArray.length(); i++) {

                extraGoods = goodsArray.optJSONObject(i);
                View thumbView = View.inflate(context, R.layout.item_order_thum_goods, null);
                thumGoods.addView(thumbView);

                SimpleDraweeView goodsImg1 = thumbView
                        .findViewById(R.id.goods_img);
                TextView goodsNumView1 = thumbView
                        .findViewById(R.id.goods_num);

                FrescoImageHelper.loadImage(extraGoods
                        .optString("goods_image_url"), goodsImg1, -1);

                goodsNumView1.setText("x"
                        + extraGoods.optString("goods_num"));
            }
        }
    }

}
