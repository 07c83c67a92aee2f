/*
 * Shows the signed-in user's stored goods history as a two-column staggered grid, loading records
 * ten at a time. Each time the fragment becomes user-visible, onUserVisible checks login state and
 * reloads the whole history from DatabaseHelper. It then either shows a placeholder panel or
 * builds a fresh adapter through setupAdapter and populateFirstPage. Scrolling to the bottom calls
 * loadMore, which appends the next slice via loadNextPage; both paging methods rewrite each record
 * map into the JSON shape the adapter renders and share items, loadedCount and recordCount. A
 * Marker event on the EventBus empties the grid; it is received only between onStart and onStop.
 */
package com.veldadex.mobimarketsim.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.main.personal.PersonalCenterFragment;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeStaggeredAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.event.Marker;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends BaseFragment {
    /**
     * Raw rows from queryGoodsHistory, replaced on each visible pass; the paging methods read them
     * by index and rewrite their entries in place before wrapping each map in a JSONObject.
     */
    List<Map<String, Object>> historyRecords;
    private HomeStaggeredAdapter adapter;
    private View rootView;
    private Context context;
    private DatabaseHelper historyStore;
    /**
     * Backing list passed to the adapter and to setNewData; it is never reassigned here, only
     * cleared and appended to.
     */
    private List<HomeItem> items = new ArrayList<>();
    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves it null.
     */
    private ViewPager viewPager;
    /**
     * Total number of history rows from the last non-empty query; it stays 0 until one is read.
     */
    private int recordCount = 0;
    /**
     * How many rows of historyRecords have already been turned into grid items; loadNextPage only
     * runs while this is at least 10 and below recordCount.
     */
    private int loadedCount = 0;
    /**
     * Rows converted per page; loadNextPage's entry check uses the literal 10 rather than this
     * field.
     */
    private int pageSize = 10;
    /**
     * True while rows remain beyond loadedCount; it is set by both paging methods and by the clear
     * event.
     */
    private boolean hasMorePages = false;

    //我的足迹
    private StaggeredRecyclerView goodsRecyclerView;
    /**
     * Placeholder panel shown instead of the grid when the user is signed out or has no history.
     */
    private NestedScrollView scrollContainer;
    /**
     * Message and action texts inside the placeholder; gotoLoginText's click action depends on
     * which of the two cases is shown.
     */
    private BazirimTextView contentText, gotoLoginText;

    /**
     * Running sum of vertical scroll deltas, passed to the parent fragment for back-to-top
     * visibility; scrollToItem resets it to 0 and setScrollOffset overwrites it.
     */
    protected int scrollOffset = 0;

    /**
     * Empty; records are loaded in onUserVisible instead.
     */
    @Override
    public void loadContent() {

    }

    /**
     * Looks up the grid and placeholder views in rootView, so it must run after inflation and
     * before any method that touches those views.
     */
    private void initViews(){
        goodsRecyclerView = rootView.findViewById(R.id.recyclerview);
        scrollContainer = rootView.findViewById(R.id.liner_1);
        contentText = rootView.findViewById(R.id.text_content);
        gotoLoginText = rootView.findViewById(R.id.text_goto_login);
    }

    /**
     * Builds a new adapter and a two-column vertical staggered layout only when items is empty,
     * then fills the first page. onUserVisible clears items just before calling this, so on that
     * path a fresh adapter is created on every visible pass.
     */
    private void setupAdapter(){
        if(items == null || items.size() ==0 ){
            adapter = new HomeStaggeredAdapter(items, context);
            goodsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            adapter.bindToRecyclerView(goodsRecyclerView);
            adapter.disableLoadMoreIfNotFullPage();

            // Must come after the adapter is assigned above, because populateFirstPage notifies
            // it.
            populateFirstPage();

        }

    }

    /**
     * Pads a price string to two decimal digits when it has one or none: "12" becomes "12.00",
     * "12.5" becomes "12.50", and "12.55" is returned unchanged. It is used for the market-price
     * half of a split goods_price.
     */
    public String appendCents(String text){
        if (text.contains(".")){
            // The regex [.] matches a literal dot; pair[1] holds the digits after the first dot.
            String[] pair = text.split("[.]");
            if (pair[1].length() == 1){
                text = text + "0";
            }
        }else{
            text = text + ".00";
        }
        return text;
    }

    /**
     * Jumps the grid to index without animation and zeroes scrollOffset, since the accumulated
     * deltas no longer describe the new position.
     */
    public void scrollToItem(int index){
        goodsRecyclerView.scrollToPosition(index);
        scrollOffset = 0;
    }

    public void setScrollOffset(int offset){
        this.scrollOffset = offset;
    }

    /**
     * Called by the scroll listener when the grid reaches its bottom.
     */
    public void loadMore(){
        loadNextPage();
    }

    /**
     * Runs on the main thread because it touches the adapter, and does nothing before an adapter
     * exists. It resets loadedCount to 0, so loadNextPage's guard fails and no further pages load
     * until onUserVisible repopulates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearRecordEvent(Marker event) {
        if (adapter != null){

            items.clear();
            hasMorePages = true;
            loadedCount = 0;
            adapter.setNewData(items);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Both references are cleared first, so the null check below always passes and the layout
        // is inflated, and its views looked up, on every call.
        rootView = null;
        goodsRecyclerView = null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_record, container,
                    false);
            // Kept for onUserVisible and the paging methods, which read resources and preferences
            // through it.
            context = getContext();

            initViews();
        }

        // A new listener is attached to the freshly found grid each time the view is created.
        goodsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading resumes once scrolling stops; while the grid moves, the host Main
                // activity is asked to release resources instead.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    if (getActivity() instanceof Main) {
                        ((Main) getActivity()).releaseResources();
                    }

                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false once the grid cannot move further down. The dy
                // check skips the zero-delta onScrolled callbacks RecyclerView sends after layout
                // changes, so only an actual scroll at the bottom requests the next page.
                if (!recyclerView.canScrollVertically(1)) { //到底部
                    if (dy != 0){
                        loadMore();
                    }
                }

                // Any parent fragment is cast to PersonalCenterFragment, so this fragment must
                // only be nested inside one.
                scrollOffset += dy;
                if (getParentFragment() != null) {
                    ((PersonalCenterFragment) getParentFragment()).updateBackTopVisibility(scrollOffset);
                }
            }

        });



        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the Marker subscriber only gets
        // events while the fragment is started. EventBus throws if the same subscriber registers
        // twice, so these calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();

        // Signed-out users see the placeholder with a login prompt and a button that opens the
        // login screen. The method returns before reading any history.
        if (!AppPrefs.getInstance(context).isLoggedIn()){
            //未登录
            scrollContainer.setVisibility(View.VISIBLE);
            goodsRecyclerView.setVisibility(View.GONE);
            contentText.setText(context.getResources().getString(R.string.login_look_records));
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            gotoLoginText.setText(context.getResources().getString(R.string.goto_login_text));
            gotoLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LoginDefaultActivity.Companion.start(context);

                }
            });

            return;
        }

        // items is emptied and the adapter notified before the reload, so the previous pass's
        // cards are not kept; this also lets setupAdapter's empty check pass.
        if (items != null){
            items.clear();
            if (adapter != null){

                adapter.notifyDataSetChanged();
            }

        }

        historyStore = DatabaseHelper.getInstance();
        // Reads the full history in one query; the paging below only limits how many rows are
        // converted into grid items at a time.
        historyRecords = historyStore.queryGoodsHistory();

        // An empty history shows the placeholder with a button that switches the host Main
        // activity to tab 0.
        if ((historyRecords == null) || (historyRecords.size() == 0) ) {
            scrollContainer.setVisibility(View.VISIBLE);
            goodsRecyclerView.setVisibility(View.GONE);
            contentText.setText(context.getResources().getString(R.string.no_records));
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            gotoLoginText.setText(context.getResources().getString(R.string.go_to_visit));
            gotoLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Main)getContext()).switchTab(0, true);

                }
            });

        }else{
            scrollContainer.setVisibility(View.GONE);
            goodsRecyclerView.setVisibility(View.VISIBLE);
            // recordCount must be set before setupAdapter, because populateFirstPage compares it
            // with pageSize to choose between a first page and the whole list.
            recordCount = historyRecords.size();
            setupAdapter();
        }
    }

    /**
     * No-argument constructor used when Android recreates the fragment; viewPager stays null in
     * that case.
     */
    public RecordFragment(){
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public RecordFragment(Context context, ViewPager viewPager){
        this.viewPager = viewPager;


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Converts the first page of historyRecords into grid items. With more than pageSize records,
     * rows 0 to 9 become cards followed by a type 40 footer (paddingBottom 50). Otherwise every
     * row becomes a card followed by a type 1002 footer (paddingBottom 60). For example, 7 records
     * give 7 cards, a 1002 footer and loadedCount 7, while 25 records give 10 cards, a 40 footer
     * and loadedCount 10.
     */
    public void populateFirstPage(){
        try{
            if (recordCount > pageSize){
                hasMorePages = true;
                loadedCount = pageSize;

                // Drops an existing type 40 footer so a single footer ends the list; breaking
                // right after remove stops the for-each iterator from continuing over the changed
                // list, which would throw ConcurrentModificationException.
                for (HomeItem item : items){
                    if (item.type == 40){
                        items.remove(item);
                        break;
                    }
                }

                for (int i = 0; i <  pageSize; i++) {
                    JSONObject jsonObject = new JSONObject();

                    // A goods_price holding an underscore is split into the shown price and a
                    // market price padded by appendCents, so "9.9_19.5" stores goods_price "9.9"
                    // and goods_marketprice "19.50". Without an underscore, and only when
                    // goods_salenum is not empty, the ￥ sign is stripped instead.
                    String price = historyRecords.get(i).get("goods_price").toString();
                    if (!TextUtils.isEmpty(price) && price.contains("_")) {
                        String[] priceParts = price.split("_");
                        historyRecords.get(i).put("goods_price", priceParts[0]);
                        String origin = appendCents(priceParts[1]);
                        historyRecords.get(i).put("goods_marketprice", origin);
                    } else if (!TextUtils.isEmpty(historyRecords.get(i).get("goods_salenum").toString())) {
                        price = price.replace("￥", "");
                        historyRecords.get(i).put("goods_price", "" + price);
                    }

                    //1  transform data
                    historyRecords.get(i).put("goods_image", historyRecords.get(i).get("goods_image_url"));
                    // Copies goods_price after the split above, so it holds only the part before
                    // the underscore.
                    historyRecords.get(i).put("goods_promotion_price", historyRecords.get(i).get("goods_price"));

                    historyRecords.get(i).put("event_type", "EVENT_CLICK_GOODS_HISTORY_CENTER");
                    // seat_id numbers cards from 1 in list order, so row index 0 becomes
                    // history_goods_1.
                    historyRecords.get(i).put("seat_id", "history_goods_" + (i + 1));

                    // A goods_salenum with an underscore is split into a sale count and
                    // goods_commonid and sets look_similar. A plain value instead fills
                    // goods_sale_desc from a string resource in which every '0' character is
                    // replaced by the count.
                    if (!TextUtils.isEmpty(historyRecords.get(i).get("goods_salenum").toString())) {
                        if (historyRecords.get(i).get("goods_salenum").toString().contains("_")) {
                            //用该字段表示是否已查看同款
                            historyRecords.get(i).put("look_similar", true);
                            String[] saleParts = historyRecords.get(i).get("goods_salenum").toString().split("_");
                            historyRecords.get(i).put("goods_salenum", saleParts[0]);
                            historyRecords.get(i).put("goods_commonid", saleParts[1]);
                        } else {
                            historyRecords.get(i).put("goods_sale_desc", getContext().getResources().getString(R.string.sale_count_with_num_text).replace("0", historyRecords.get(i).get("goods_salenum").toString()));
                        }

                    }
                    historyRecords.get(i).put("from_page_id", "center_history");
                    historyRecords.get(i).put("from_page_value", AppPrefs.getInstance(MyApplication.getAppContext()).getUserId());
                    // Wraps the rewritten row as the card's item object; configs carries the same
                    // fixed styling for every card.
                    jsonObject.put("item", new JSONObject(historyRecords.get(i)));
                    JSONObject configJSON = new JSONObject();
                    //颜色
                    configJSON.put("background", "#F3F3F3");
                    configJSON.put("isperson", true);
                    configJSON.put("is_circle", "1");
                    configJSON.put("top", "0");
                    configJSON.put("bottom", "0");

                    jsonObject.put("configs", configJSON);

                    // Type 17 is the card type every history row gets in all three conversion
                    // loops.
                    items.add(new HomeItem(17, jsonObject, null));
                }
                JSONObject footerObject = new JSONObject();
                footerObject.put("paddingBottom", "50");
                items.add(new HomeItem(40, footerObject, null));
                adapter.notifyItemInserted(Integer.MAX_VALUE);

            }else{
                // All rows fit on one page, so they are converted now; loadedCount then equals
                // recordCount, and loadNextPage's guard rejects later calls.
                hasMorePages = false;
                loadedCount = recordCount;

                for (int i = 0; i < recordCount; i++) {
                    JSONObject jsonObject = new JSONObject();

                    String price = historyRecords.get(i).get("goods_price").toString();
                    if (!TextUtils.isEmpty(price) && price.contains("_")) {
                        String[] priceParts = price.split("_");
                        historyRecords.get(i).put("goods_price", priceParts[0]);
                        String origin = appendCents(priceParts[1]);
                        historyRecords.get(i).put("goods_marketprice", origin);
                    } else if (!TextUtils.isEmpty(historyRecords.get(i).get("goods_salenum").toString())) {
                        price = price.replace("￥", "");
                        historyRecords.get(i).put("goods_price", "" + price);
                    }

                    //2  transform data
                    historyRecords.get(i).put("goods_image", historyRecords.get(i).get("goods_image_url"));
                    historyRecords.get(i).put("goods_promotion_price", historyRecords.get(i).get("goods_price"));

                    historyRecords.get(i).put("event_type", "EVENT_CLICK_GOODS_HISTORY_CENTER");
                    historyRecords.get(i).put("seat_id", "history_goods_" + (i + 1));

                    if (!TextUtils.isEmpty(historyRecords.get(i).get("goods_salenum").toString())) {
                        if (historyRecords.get(i).get("goods_salenum").toString().contains("_")) {
                            //用该字段表示是否已查看同款
                            historyRecords.get(i).put("look_similar", true);
                            String[] saleParts = historyRecords.get(i).get("goods_salenum").toString().split("_");
                            historyRecords.get(i).put("goods_salenum", saleParts[0]);
                            historyRecords.get(i).put("goods_commonid", saleParts[1]);
                        } else {
                            historyRecords.get(i).put("goods_sale_desc", getContext().getResources().getString(R.string.sale_count_with_num_text).replace("0", historyRecords.get(i).get("goods_salenum").toString()));
                        }

                    }
                    historyRecords.get(i).put("from_page_id", "center_history");
                    historyRecords.get(i).put("from_page_value", AppPrefs.getInstance(MyApplication.getAppContext()).getUserId());

                    jsonObject.put("item", new JSONObject(historyRecords.get(i)));
                    JSONObject configJSON = new JSONObject();
                    //颜色
                    configJSON.put("background", "#F3F3F3");
                    configJSON.put("isperson", true);
                    configJSON.put("is_circle", "1");
                    configJSON.put("top", "0");
                    configJSON.put("bottom", "0");

                    jsonObject.put("configs", configJSON);

                    items.add(new HomeItem(17, jsonObject, null));

                }
                JSONObject footerObject = new JSONObject();
                footerObject.put("paddingBottom", "60");
                // A type 1002 footer ends the list here. No type 40 footer is removed first
                // because items was empty when this method was reached.
                items.add(new HomeItem(1002, footerObject, null));
                adapter.notifyItemInserted(Integer.MAX_VALUE);

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the next slice after the first page. loadedCount is advanced by pageSize before
     * converting, so the slice runs from loadedCount - pageSize up to loadedCount, or up to
     * recordCount on the last page. With 25 records, the first call moves loadedCount from 10 to
     * 20 and converts rows 10 to 19 with a type 40 footer. The second moves it to 30, converts
     * rows 20 to 24, adds a type 1002 footer and clamps loadedCount to 25; a third call fails the
     * guard.
     */
    public void loadNextPage() {

        // Requires a first page of at least 10 already loaded and rows still left; the clear
        // event's reset to 0 and a single-page list both fail this check.
        if (loadedCount < recordCount && loadedCount >= 10) {
            try {
                loadedCount += pageSize;
                if (loadedCount >= recordCount) {

                    hasMorePages = false;

                    // The type 40 footer from the previous page is dropped so new cards follow the
                    // existing ones and one footer ends the list.
                    for (HomeItem item : items) {
                        if (item.type == 40) {
                            items.remove(item);
                            break;
                        }
                    }

                    for (int i = loadedCount - pageSize; i <  recordCount; i++) {
                        JSONObject jsonObject = new JSONObject();

                        String price = historyRecords.get(i).get("goods_price").toString();
                        if (!TextUtils.isEmpty(price) && price.contains("_")) {
                            String[] priceParts = price.split("_");
                            historyRecords.get(i).put("goods_price", priceParts[0]);
                            String origin = appendCents(priceParts[1]);
                            historyRecords.get(i).put("goods_marketprice", origin);
                        } else if (!TextUtils.isEmpty(historyRecords.get(i).get("goods_salenum").toString())) {
                            price = price.replace("￥", "");
                            historyRecords.get(i).put("goods_price", "" + price);
                        }

                        //2 transform data
                        historyRecords.get(i).put("goods_image", historyRecords.get(i).get("goods_image_url"));
                        historyRecords.get(i).put("goods_promotion_price", historyRecords.get(i).get("goods_price"));

                        historyRecords.get(i).put("event_type", "EVENT_CLICK_GOODS_HISTORY_CENTER");
                        if (!TextUtils.isEmpty(historyRecords.get(i).get("goods_salenum").toString())) {
                            if (historyRecords.get(i).get("goods_salenum").toString().contains("_")) {
                                //用该字段表示是否已查看同款
                                historyRecords.get(i).put("look_similar", true);
                                String[] saleParts = historyRecords.get(i).get("goods_salenum").toString().split("_");
                                historyRecords.get(i).put("goods_salenum", saleParts[0]);
                                historyRecords.get(i).put("goods_commonid", saleParts[1]);
                            } else {
                                historyRecords.get(i).put("goods_sale_desc", getContext().getResources().getString(R.string.sale_count_with_num_text).replace("0", historyRecords.get(i).get("goods_salenum").toString()));
                            }

                        }
                        // seat_id keeps counting across pages, so row index 10 becomes
                        // history_goods_11.
                        historyRecords.get(i).put("seat_id", "history_goods_" + (i + 1));

                        historyRecords.get(i).put("from_page_id", "center_history");
                        historyRecords.get(i).put("from_page_value", AppPrefs.getInstance(MyApplication.getAppContext()).getUserId());
                        jsonObject.put("item", new JSONObject(historyRecords.get(i)));
                        JSONObject configJSON = new JSONObject();
                        configJSON.put("background", "#F3F3F3");
                        configJSON.put("isperson", true);
                        configJSON.put("is_circle", "1");
                        configJSON.put("top", "0");
                        configJSON.put("bottom", "0");

                        jsonObject.put("configs", configJSON);
                        items.add(new HomeItem(17, jsonObject, null));
                    }
                    JSONObject footerObject = new JSONObject();
                    footerObject.put("paddingBottom", "60");
                    items.add(new HomeItem(1002, footerObject, null));
                    // Clamps the count back to the real total after the step past it, keeping the
                    // guard above false for later calls.
                    loadedCount = recordCount;
                }else{//没加载完
                    // Rows remain after this slice, so a type 40 footer is appended again after
                    // the new cards.
                    hasMorePages = true;

                    for (HomeItem item : items){
                        if (item.type == 40){
                            items.remove(item);
                            break;
                        }
                    }

                    for (int i = loadedCount - pageSize; i <  loadedCount; i++) {
                        JSONObject jsonObject = new JSONObject();

                        String price = historyRecords.get(i).get("goods_price").toString();
                        if (!TextUtils.isEmpty(price) && price.contains("_")) {
                            String[] priceParts = price.split("_");
                            historyRecords.get(i).put("goods_price", priceParts[0]);
                            String origin = appendCents(priceParts[1]);
                            historyRecords.get(i).put("goods_marketprice", origin);
                        } else if (!TextUtils.isEmpty(historyRecords.get(i).get("goods_salenum").toString())) {
                            price = price.replace("￥", "");
                            historyRecords.get(i).put("goods_price", "" + price);
                        }
                        //3  transform data
                        historyRecords.get(i).put("goods_image", historyRecords.get(i).get("goods_image_url"));
                        historyRecords.get(i).put("goods_promotion_price", historyRecords.get(i).get("goods_price"));

                        historyRecords.get(i).put("event_type", "EVENT_CLICK_GOODS_HISTORY_CENTER");
                        if (!TextUtils.isEmpty(historyRecords.get(i).get("goods_salenum").toString())) {
                            if (historyRecords.get(i).get("goods_salenum").toString().contains("_")) {
                                //用该字段表示是否已查看同款
                                historyRecords.get(i).put("look_similar", true);
                                String[] saleParts = historyRecords.get(i).get("goods_salenum").toString().split("_");
                                historyRecords.get(i).put("goods_salenum", saleParts[0]);
                                historyRecords.get(i).put("goods_commonid", saleParts[1]);
                            } else {
                                historyRecords.get(i).put("goods_sale_desc", getContext().getResources().getString(R.string.sale_count_with_num_text).replace("0", historyRecords.get(i).get("goods_salenum").toString()));
                            }

                        }
                        historyRecords.get(i).put("seat_id", "history_goods_" + (i + 1));

                        historyRecords.get(i).put("from_page_id", "center_history");
                        historyRecords.get(i).put("from_page_value", AppPrefs.getInstance(MyApplication.getAppContext()).getUserId());
                        jsonObject.put("item", new JSONObject(historyRecords.get(i)));
                        JSONObject configJSON = new JSONObject();
                        configJSON.put("background", "#F3F3F3");
                        configJSON.put("isperson", true);
                        configJSON.put("is_circle", "1");
                        configJSON.put("top", "0");
                        configJSON.put("bottom", "0");

                        jsonObject.put("configs", configJSON);
                        items.add(new HomeItem(17, jsonObject, null));
                    }
                    JSONObject footerObject = new JSONObject();
                    footerObject.put("paddingBottom", "50");
                    items.add(new HomeItem(40, footerObject, null));

                }

                // A full refresh covers both the removed footer and the appended cards.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Reached when nothing is left to load or paging has not started.
            hasMorePages = false;
        }
    }

}
