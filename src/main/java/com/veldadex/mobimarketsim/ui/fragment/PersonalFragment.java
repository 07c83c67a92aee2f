/*
 * Shows a two-column staggered feed of recommended goods for the personal-center screen, paging
 * through a recommendation endpoint and switching to an empty layout when a request fails or
 * returns nothing. onCreateView inflates the views once and adds a scroll listener that calls
 * loadMore near the bottom; onUserVisible either resets and refetches when the login state has
 * changed or calls loadData. loadData builds the adapter when the list is empty, and otherwise
 * inserts goods related to a clicked card. The list, the set of seen ids, the page counter,
 * hasMore, the loading flag and the cached response are shared by every network callback and by
 * the EventBus reset handlers. Each successful page ends by appending one footer item: type 40
 * when more pages exist, 1002 at the end.
 */
package com.veldadex.mobimarketsim.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.kotlin.ui.main.personal.PersonalCenterFragment;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeStaggeredAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.GoodsClickEvent;
import com.veldadex.mobimarketsim.event.KeywordHolder;
import com.veldadex.mobimarketsim.event.Placeholder;
import com.veldadex.mobimarketsim.event.QueryHolder;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment {

    private ViewPager viewPager;
    private StaggeredRecyclerView recyclerView;

    /**
     * Backing list handed to the adapter in loadData, so every add or remove here must be followed
     * by a matching adapter notification to keep positions consistent.
     */
    private List<HomeItem> items = new ArrayList<>();
    private HomeStaggeredAdapter adapter;
    private Context context2;
    /**
     * First successful feed response, kept so that loadCachedData can rebuild the list without a
     * request; cleared on refresh and on login change.
     */
    JSONObject responseData;
    /**
     * 1-based page sent as curpage; loadMore increments it, the server's "page" value overwrites
     * it on success, and onErrors rolls it back.
     */
    private int page = 1;
    private int pageSize =  10;
    private boolean hasMore = true;
    /**
     * Login state captured in onCreateView and compared again in onUserVisible to detect a login
     * or logout.
     */
    boolean isLoggedIn =false;

    /**
     * Running sum of vertical scroll deltas, passed to the parent fragment to decide on the
     * back-to-top button.
     */
    protected int scrollOffset = 0;
    boolean loading = false;

    private NestedScrollView nestedScrollView;
    private LinearLayout emptyLayout;
    /**
     * Number of related cards inserted from one response; it is reset to zero after the range
     * notification or on failure.
     */
    int newItemCount=0;
    /**
     * Pending click recorded by clickGoods; loadGoodsRecommend consumes it and clears it once the
     * response or error arrives.
     */
    private GoodsClickEvent clickedGoods;
    /**
     * goods_commonid values already seen. The paged feed adds every card whatever this set holds;
     * only loadGoodsRecommend skips ids found here.
     */
    private HashSet<String> goodsIds=new HashSet<>();
    private FragmentDispatcher tracker;

    /**
     * The ViewPager is kept because adapter notifications in requestRecommend and loadCachedData
     * only run when it is non-null and already laid out (height above 0).
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public PersonalFragment(Context context, ViewPager viewPager) {
        super();
        this.viewPager = viewPager;
    }
    /**
     * With this constructor viewPager stays null, so the guarded notifications in requestRecommend
     * and loadCachedData are skipped.
     */
    public PersonalFragment() {
        super();
    }


    /**
     * Requests page `page` of the "center" scene, adding the user key only when logged in, and
     * merges the result into items.
     */
    private void requestRecommend(){
        String url = MyApplication.apiUrl + "bz_ctr=goods_recommend&bz_func=getAiRecommendData";

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("scene", "center");
        paramsMap.put("curpage", String.valueOf(page));
        paramsMap.put("pagesize", String.valueOf(pageSize));
        if (AppPrefs.getInstance(context).isLoggedIn())paramsMap.put("key", AppPrefs.getInstance(context).getUserKey());

        HttpClient.getInstance(MyApplication.getAppContext()).getImage(url, paramsMap, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Cleared first so that the early-return failure paths below still allow the next
                // loadMore.
                loading = false;
                // Missing body, missing "datas" or a code other than "200" resets paging to page 1
                // and shows the empty layout in place of the list.
                if (response==null
                        || response.optJSONObject("datas")==null
                        ||!response.optString("code").equals("200")) {
                    //请求失败
                    items.clear();
                    goodsIds.clear();
                    page = 1;
                    recyclerView.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
                    int screenHeight = DisplayUtils.getScreenHeight(getContext());
                    int offset = DisplayUtils.dip2px(requireContext(), 150.0F);
                    // Empty layout fills the screen minus the 150 offset; for example, with a
                    // screen height of 2000 and an offset returned as 450, the layout is 1550
                    // tall.
                    int adjustedHeight = screenHeight - offset;

                    params.height = adjustedHeight;
                    params.width = DisplayUtils.getScreenWidth(getContext());
                    emptyLayout.setLayoutParams(params);
                    return;
                }
                nestedScrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Only the first successful response is cached; later pages do not replace it, so
                // loadCachedData replays just that one page.
                if (responseData==null)responseData=response;
                EventBus.getDefault().post(new KeywordHolder("getData_success"));
                JSONObject datas = response.optJSONObject("datas");
                try {
                    // getBoolean throws JSONException when has_more is missing, which sends
                    // control to the catch below and clears the whole list.
                    hasMore = datas.getBoolean("has_more");
                    page = datas.optInt("page",1);
                    JSONArray goods_list = datas.optJSONArray("item");
                    // An empty page hides the section in the parent when it is the first page,
                    // then shows the empty layout; items is left as it was and no footer is added.
                    if (goods_list==null||goods_list.length()==0){
                        try {
                            if (page == 1&&  getParentFragment() instanceof PersonalCenterFragment ){
                                ((PersonalCenterFragment) getParentFragment()).onVisibleChange(false);
                            }
                            //无数据时显示空布局
                            nestedScrollView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
                            int screenHeight = DisplayUtils.getScreenHeight(getContext());
                            int offset = DisplayUtils.dip2px(requireContext(), 150.0F);
                            int adjustedHeight = screenHeight - offset;

                            params.height = adjustedHeight;
                            params.width = DisplayUtils.getScreenWidth(getContext());
                            emptyLayout.setLayoutParams(params);

                            return ;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // First page with data tells the parent fragment to show the section.
                    if (page == 1 ){
                        if (getParentFragment() instanceof PersonalCenterFragment){
                            ((PersonalCenterFragment) getParentFragment()).onVisibleChange(true);


                        }
                    }
                    nestedScrollView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Size before appending, which includes the old footer; for 10 cards plus a
                    // footer it is 11.
                    int startCount = items.size();
                    for (int i = 0; i < goods_list.length(); i++) {
                        JSONObject data = new JSONObject();
                        // Tags are written into the response objects themselves, so the cached
                        // responseData carries them too when it is the same response.
                        goods_list.optJSONObject(i).put("event_type","RECOMMEND_CENTER");
                        goods_list.optJSONObject(i).put("from_page_id","recommend_center");
                        goods_list.optJSONObject(i).put("liketype","center");
                        data.put("item", goods_list.optJSONObject(i));
                        JSONObject config = new JSONObject();
                        config.put("background", "#F3F3F3");
                        config.put("isperson", true);
                        config.put("is_circle", "1");
                        config.put("top", "0");
                        config.put("bottom", "0");

                        data.put("configs", config);

                       if ( !goodsIds.contains(goods_list.optJSONObject(i).optString("goods_commonid"))){
                           goodsIds.add(goods_list.optJSONObject(i).optString("goods_commonid"));
                       }
                       items.add(new HomeItem(17, data, null));

                    }

                    // Drops the old loading footer before a new footer is appended; the break
                    // matters because removing inside a for-each and continuing would throw
                    // ConcurrentModificationException.
                    for (HomeItem item:items){
                        if (item.type==40){
                            items.remove(item);
                            break;
                        }
                    }
                    JSONObject data = new JSONObject();
                    if (!hasMore) {
                        data.put("paddingBottom", "60");
                        items.add(new HomeItem(1002, data, null));
                    } else {
                        data.put("paddingBottom", "50");
                        items.add(new HomeItem(40, data, null));
                    }
                    if (viewPager!=null&&viewPager.getHeight()>0) {
                        // 获取当前列表长度，仅判断是否第一次加载
                        if (startCount == 0) {

                            // 第一次加载：全量刷新
                            adapter.notifyDataSetChanged();
                        } else {
                            // 后续加载更多：增量插入
                            adapter.notifyItemChanged(startCount - 1);
                            adapter.notifyItemRangeInserted(startCount, items.size() - startCount);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed page discards everything and restarts at page 1.
                    items.clear();
                    goodsIds.clear();
                    page = 1;
                    adapter.notifyDataSetChanged();
                    e.printStackTrace();

                }
                loading = false;
            }

            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                // Undoes the increment made by loadMore so that the next attempt asks for the same
                // page; page 1 is never lowered.
                if (page>1){
                    page--;
                }
                // Removes the loading footer so that no spinner stays at the bottom after a failed
                // page.
                for (HomeItem item:items){
                    if (item.type==40){
                        int index = items.indexOf(item);
                        items.remove(index);
                        adapter.notifyItemRemoved(index);
                        break;
                    }
                }
                if (items==null||items.size()==0){
                    //请求失败
                    nestedScrollView.setVisibility(View.VISIBLE);
                }

                loading = false;
            }
        });
    }

    /**
     * An empty list means a first show or a reset: the adapter is built over items, then data
     * comes from the cache or the network. A non-empty list only triggers the related-goods
     * insertion for a pending click.
     */
    private void loadData() {
        if (items==null||items.size()==0){
            // The tracker is created once, then reused with its registrations cleared on later
            // rebuilds.
            if (tracker == null) {
                // 创建并初始化Fragment跟踪器
                tracker = new FragmentDispatcher();
                tracker.setTitle("user_center");
            } else {
                // 如果已经存在，清空并重新添加Fragment
                tracker.clearFragments();
            }
            // A rebuild clears the tracker's fragments, so this fragment is registered again here.
            tracker.setFragment(this);
            // A new adapter is made on each rebuild, wrapping the same items list instance.
            adapter = new HomeStaggeredAdapter(items, getContext(), tracker);

            // 两列瀑布流
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter.bindToRecyclerView(recyclerView);
            adapter.finishInitialize();


            // Without a cached response the feed is fetched; with one, it is replayed locally.
            if (responseData==null){
                requestRecommend();
            }else {
                loadCachedData();
            }
        }else{

            loadGoodsRecommend();
        }






    }

    /**
     * Does nothing unless a click is pending. The clicked id is added to goodsIds first so that
     * the clicked goods cannot be inserted next to itself.
     */
    private void loadGoodsRecommend() {
        if (clickedGoods != null) {
            goodsIds.add(clickedGoods.getGoodsCommonId());
           HashMap<String, String> params = new HashMap<>();
            params.put("scene", "center_goods");
            params.put("goods_commonid", clickedGoods.getGoodsCommonId());

             HttpClient.getInstance(context).getImage(MyApplication.apiUrl + "bz_ctr=goods_recommend&bz_func=getAiRecommendData", params, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Reads datas[0].goods.item; a missing level makes a chained call on null
                        // throw NullPointerException, which the catch turns into a full refresh.
                        JSONArray goods_list = response.optJSONArray("datas").optJSONObject(0).optJSONObject("goods").optJSONArray("item");
                        if (goods_list==null||goods_list.length()==0){
                            return;
                        }
                        // Walks backwards and inserts each card at position+1, so server order is
                        // kept: for A, B, C, inserting C, then B, then A yields A, B, C right
                        // after the clicked card.
                        for (int i = goods_list.length()-1; i >=0 ; i--) {
                            JSONObject item = goods_list.optJSONObject(i);
                            item.put("event_type","RECOMMEND_CENTER");
                            item.put("from_page_id","recommend_center");
                            item.put("from_page_value", "0");
                            item.put("liketype","center");

                            JSONObject data = new JSONObject();
                            data.put("item", item);
                            JSONObject config = new JSONObject();
                            config.put("background", "#F3F3F3");
                            config.put("isperson", true);
                            config.put("is_circle", "1");
                            config.put("top", "0");
                            config.put("bottom", "0");
                            data.put("configs", config);
                            // Ids already on screen are skipped and not counted, so the range
                            // notification matches the actual inserts.
                            if ( !goodsIds.contains(item.optString("goods_commonid"))){
                                newItemCount++;
                                goodsIds.add(item.optString("goods_commonid"));
                                items.add(clickedGoods.getPosition()+1,new HomeItem(17, data, null));
                            }


                        }
                        // 批量插入item
                        adapter.notifyItemRangeInserted(clickedGoods.getPosition() + 1, newItemCount);
                        newItemCount = 0;

                    } catch (Exception e) {
                        newItemCount = 0;
                        adapter.notifyDataSetChanged();
                        e.printStackTrace();
                    }
                    // The pending click is consumed whether the response parsed or not.
                    clickedGoods = null;

                }

                @Override
                public void onErrors(okhttp3.Call error, Exception e) {
                    clickedGoods = null;

                }
            });



        }
    }


    /**
     * A QueryHolder whose query is "center" resets all paging state; the refetch only happens once
     * an adapter exists. The +"" turns a null query into "null", which does not match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshRecommend(final QueryHolder event) {
        if (TextUtils.equals("center",event.query+"")) {
            items.clear();
            goodsIds.clear();
            page = 1;
            responseData=null;
            if (adapter!=null) {
                adapter.notifyDataSetChanged();
                requestRecommend();
            }
        }
    }

    /**
     * Clicks are kept when the source is null, empty or "center"; TextUtils.isEmpty treats null as
     * empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickGoods(final GoodsClickEvent event) {
        if (TextUtils.isEmpty(event.getSource())||TextUtils.equals("center",event.getSource()+"")) {
            clickedGoods=event;

        }
    }

    public void loadMore(){
        // The loading flag stops repeated bottom-of-list scroll events from firing overlapping
        // requests. It is cleared in the success and error callbacks.
        if (hasMore&&!loading){
            loading = true;
            // The page is advanced before the request; onErrors rolls it back on failure.
            page++;
            requestRecommend();
        }
    }

    /**
     * Resets the list and paging but keeps responseData, so the next loadData with an empty list
     * replays the cached first page rather than fetching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearPersonalEvent(Placeholder placeholder) {
        if (adapter!=null) {
            items.clear();
            hasMore = true;
            page = 1;
            adapter.setData(items);
            goodsIds.clear();
        }
    }

    /**
     * Registration here and removal in onDestroy keep the subscriptions alive while the view is
     * hidden or recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its children are looked up only once. Later calls return the same
        // rootView.
        if (rootView == null) {
            // Login state is sampled once, together with the views, for the comparison made in
            // onUserVisible.
            isLoggedIn= AppPrefs.getInstance(getContext()).isLoggedIn();
            rootView = inflater.inflate(R.layout.fragment_personal, container, false);
            recyclerView = rootView.findViewById(R.id.recyclerview);
            nestedScrollView=rootView.findViewById(R.id.nested_scroll);
            emptyLayout=rootView.findViewById(R.id.liner_useless);

        // Added inside the rootView == null block, so only one listener is ever attached.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The Fresco image pipeline is resumed when scrolling stops; while scrolling, the
                // host activity is asked to release resources when it is Main.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();

                } else {
                    if (getActivity() instanceof Main){
                        ((Main)getActivity()).releaseResources();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断是否滑动到底部
                if (!recyclerView.canScrollVertically(1) && dy != 0) {
                    loadMore();
                }
                scrollOffset += dy;
                if (getParentFragment()!=null){
                    ((PersonalCenterFragment)getParentFragment()).updateBackTopVisibility(scrollOffset);
                }

            }
        });
        }



        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger2.log("fragment","pause");
        // Paired with onUserVisible: the tracker is told the fragment is hidden here and visible
        // there.
        if (tracker != null) {
            tracker.notifyFragments(false);
        }
    }

    @Override
    public void loadContent() {
    }
    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    protected void onUserVisible() {
        super.onUserVisible();

        // Visibility is reported only while the fragment is actually shown.
        if (tracker!=null&&isVisible())
            // 通知Fragment可见
            tracker.notifyFragments(true);

        // A login or logout since the last check discards the feed and refetches with or without
        // the user key; otherwise loadData runs as usual.
        if (AppPrefs.getInstance(getContext()).isLoggedIn()!=isLoggedIn){
            isLoggedIn=AppPrefs.getInstance(getContext()).isLoggedIn();
            items.clear();
            goodsIds.clear();
            page = 1;
            responseData=null;
            if (adapter!=null) {
                adapter.notifyDataSetChanged();
                requestRecommend();
            }
        }else{
            loadData();
        }

    }
    /**
     * Rebuilds the list from the cached first response without a request. A missing "item" array
     * causes a NullPointerException in the loop, which the catch turns into a reset to page 1.
     */
    public void loadCachedData() {
        JSONObject datas = responseData.optJSONObject("datas");
        if (datas==null){
            return;
        }
        try {
            // Unlike the network path, a missing has_more here defaults to false, which yields an
            // end-of-list footer rather than an exception.
            hasMore = datas.optBoolean("has_more", false);
            page = datas.optInt("page", 1);
            JSONArray goods_list = datas.optJSONArray("item");
            for (int i = 0; i < goods_list.length(); i++) {
                JSONObject data = new JSONObject();
                goods_list.optJSONObject(i).put("event_type","RECOMMEND_CENTER");
                goods_list.optJSONObject(i).put("from_page_id","recommend_center");
                goods_list.optJSONObject(i).put("liketype","center");
                data.put("item", goods_list.optJSONObject(i));
                JSONObject config = new JSONObject();
                config.put("background", "#F3F3F3");
                config.put("isperson", true);
                config.put("is_circle", "1");
                config.put("top", "0");
                config.put("bottom", "0");

                data.put("configs", config);

                if ( !goodsIds.contains(goods_list.optJSONObject(i).optString("goods_commonid"))){
                    goodsIds.add(goods_list.optJSONObject(i).optString("goods_commonid"));
                }
                items.add(new HomeItem(17, data, null));

            }

            // Same footer swap as in requestRecommend: drop one type-40 footer, then append 1002
            // or 40 according to hasMore.
            for (HomeItem item:items){
                if (item.type==40){
                    items.remove(item);
                    break;
                }
            }
            JSONObject data = new JSONObject();
            if (!hasMore) {
                data.put("paddingBottom", "60");
                items.add(new HomeItem(1002, data, null));
            } else {
                data.put("paddingBottom", "50");
                items.add(new HomeItem(40, data, null));
            }
            if (viewPager!=null&&viewPager.getHeight()>0)
                adapter.notifyItemInserted(Integer.MAX_VALUE);
        } catch (Exception e) {
            items.clear();
            goodsIds.clear();
            page = 1;
            adapter.notifyDataSetChanged();
            e.printStackTrace();
            // 处理异常
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
        // The tracked offset starts again from zero after a programmatic jump, so the parent's
        // back-to-top decision restarts with it.
        scrollOffset = 0;
    }
  public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }
    /**
     * 找出int数组中的最大值。
     *
     * @param numbers int数组
     * @return 数组中的最大值
     */
    private int maxOf(int[] numbers) {
        // An empty array throws ArrayIndexOutOfBoundsException here, because element 0 is read
        // before the loop.
        int max = numbers[0]; // 假设第一个元素是最大值
        for (int number : numbers) {
            if (number > max) {
                max = number; // 更新最大值
            }
        }
        return max;
    }

}
