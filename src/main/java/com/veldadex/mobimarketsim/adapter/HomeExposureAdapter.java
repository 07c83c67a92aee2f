/*
 * Drives a multi-type home feed list in which each HomeItem's numeric type picks the registered
 * provider that binds it, and most types are set to span the full width of a staggered grid.
 * Beside binding, the adapter keeps a one-second timer that changes countdown and elapsed-time
 * fields inside the items' JSON on the main thread. The constructors and list attachment start
 * that timer, and it stops when the list leaves its window or drops the adapter. Each item view is
 * stamped with its attach time; on detach, reportExposure works out the whole seconds shown and,
 * from five seconds up, turns the item's JSON into seat rows by type for SeatIdDao. Constructors
 * must set the view and listener fields before finishInitialize(), since the providers are built
 * from them.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.LabelHolder;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.selfview.SelectBar;
import com.veldadex.mobimarketsim.selfview.refreshview.callback.ItemClickListener;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.AllGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.DiscountProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.DiscoverGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.DiscoverProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.DoubleImageProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.FourImageRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GoodsItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GoodsListTitleProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GoodsMarketProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GoodsTemplateProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GroupBuyGoodsExposureProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GroupBuyGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GroupBuyItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GroupBuyProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.Home18Provider;
import com.veldadex.mobimarketsim.ui.Home.recommend.Home19Provider;
import com.veldadex.mobimarketsim.ui.Home.recommend.Home20Provider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HeadHomeProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HomeClassificationItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HomeGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HomeImageRowProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HomeLikeProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HomeRecommendItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HomeTopItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HorizontalGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HorizontalGoodsProvider2;
import com.veldadex.mobimarketsim.ui.Home.recommend.HorizontalGoodsProvider3;
import com.veldadex.mobimarketsim.ui.Home.recommend.LoadMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.LuckMoneyProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.MultiTemplateProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.MultipleRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.NavigationItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.NewUserTopGuideProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.OperationProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecentLookProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.Recommend3Provider;
import com.veldadex.mobimarketsim.ui.Home.recommend.Recommend5Provider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendAdvProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendAdvProvider2;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendAdvProvider3;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendGoodsProvider2;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendImageProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendLeftProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendRightProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendSectionProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendThreeGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomNoPaddingProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider2;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider3;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider4;
import com.veldadex.mobimarketsim.ui.Home.recommend.SelectBarProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.SeckillItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.SignRollProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.StaggeredGoodsAdapter;
import com.veldadex.mobimarketsim.ui.Home.recommend.ThreeImageRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.TitleProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.TopCarouselProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.VideoTemplateProvider2;
import com.veldadex.mobimarketsim.ui.Home.recommend.VoucherProvider;
import com.veldadex.statistics.dao.SeatIdDao;
import com.veldadex.statistics.utils.StatisticsUtils;

import home.secondkill.SecondKillProvider;
import app.countdown.CountDownItemProvider;
import app.countdown.CountDownProvider;
import app.countdown.GoodsProvider;
import app.goods.voucher.VoucherDefaultProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Items are told apart only by HomeItem.type, which getViewType returns unchanged, so the same
 * number decides the provider, the span in convert, the timer's field updates and the branch
 * chosen in reportExposure.
 */
public class HomeExposureAdapter extends MultipleItemRvAdapter<HomeItem, BaseViewHolder> {

    /**
     * Handed to most providers at registration; these fields are read once in
     * registerItemProvider, so changing them later does not reach providers that were already
     * built.
     */
    private Context context;
    /**
     * The list this adapter feeds; convert reads its layout manager, and several providers receive
     * it at registration.
     */
    private RecyclerView recyclerView;
    /**
     * Passed to most providers as their shared click and navigation dispatcher.
     */
    private FragmentDispatcher itemListener;
    private SelectBar.OnSelectChangedListener selectBarListener;
    private ItemClickListener refreshListener;
    /**
     * Non-null exactly while a tick task is scheduled; stopExposureTimer sets it back to null so
     * the next start creates a fresh Timer.
     */
    private Timer exposureTimer;
    private HomeLikeProvider.OnSelectListener voucherListener;

    /**
     * Same as the five-argument constructor with a null select-bar listener, so SelectBarProvider
     * receives null.
     */
    public HomeExposureAdapter(List list, Context context, RecyclerView rv, FragmentDispatcher itemListener) {
        this(list, context, rv, itemListener, null);
    }

    /**
     * 开启定时器，时间切换
     */
    private void startExposureTimer() {
        // Each adapter runs at most one timer. Every constructor calls this method, and so do the
        // list attach callbacks below; the null check keeps a second call from scheduling a second
        // ticking task.
        if (exposureTimer == null) {
            exposureTimer = new Timer();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The task runs on the Timer's own background thread and posts each tick to the main
            // thread. It changes the JSON objects held in the list in place, and the providers read
            // those same objects when they bind, also on the main thread. The first tick runs at
            // once and then every 1000 ms.
            exposureTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // getData() is read on each tick, so items added or replaced between
                            // ticks are picked up on the next one.
                            if (getData() != null) {
                                List<HomeItem> list = getData();
                                for (int index = 0, size = list.size(); index < size; index++) {
                                    try {
                                        // Type 13 entries hold an "items" array; each element's
                                        // groupbuy_data "time" string counts up by one per tick,
                                        // for example "120" becomes "121".
                                        if (list.get(index).type == 13) {
                                            JSONArray ja = list.get(index).data.optJSONArray("items");
                                            // A missing "items" array makes ja null and this line
                                            // throws; the catch below then skips only this list
                                            // entry and the loop goes on to the next.
                                            int ja_length = ja.length();
                                            for (int i = 0; i < ja_length; i++) {
                                                JSONObject data = ja.optJSONObject(i).optJSONObject("groupbuy_data");
                                                // The value is kept as a string and parsed on every
                                                // tick; a non-numeric value throws
                                                // NumberFormatException, which leaves the later
                                                // elements of this array unchanged for this tick.
                                                data.put("time", String.valueOf(Long.parseLong(data.optString("time")) + 1));
                                            }
                                        }
                                        // Type 1025 entries hold a "voucher_list" whose elements
                                        // each carry a "time" string that also counts up by one
                                        // per tick.
                                        if (list.get(index).type == 1025) {
                                            JSONArray ja = list.get(index).data.optJSONArray("voucher_list");
                                            int ja_length = ja.length();
                                            for (int i = 0; i < ja_length; i++) {
                                                JSONObject data = ja.optJSONObject(i);
                                                // getString throws JSONException when "time" is
                                                // absent, unlike the optString used for type 13;
                                                // either way the catch absorbs it.
                                                data.put("time", String.valueOf(Long.parseLong(data.getString("time")) + 1));
                                            }
                                        }
                                        // Type 1038 keeps a numeric "countdown" directly on the
                                        // item data, which counts down instead of up: 60 becomes
                                        // 59 after one tick.
                                        if (list.get(index).type == 1038) {
                                            HomeItem item = list.get(index);
                                            // optLong yields 0 when the key is missing, so a
                                            // missing countdown becomes -1 after the first tick
                                            // and keeps going down; no floor stops it at zero.
                                            item.data.put("countdown", item.data.optLong("countdown") - 1);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * The timer runs while the list showing this adapter is in a window. A closed screen's list
     * leaves its window, and a replaced adapter leaves its list; either cancels the timer, so its
     * thread no longer ticks nor holds the adapter. A list back in its window starts it again.
     */
    private final View.OnAttachStateChangeListener exposureTimerSwitch = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            startExposureTimer();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            stopExposureTimer();
        }
    };

    /**
     * Safe to call when no timer is running; it is reached from list detach and from window
     * detach, which may both happen.
     */
    private void stopExposureTimer() {
        if (exposureTimer != null) {
            // A cancelled Timer cannot take new tasks, which is why the field is cleared and
            // startExposureTimer builds a new one.
            exposureTimer.cancel();
            exposureTimer = null;
        }
    }

    /**
     * The window listener only fires on later changes, so the timer is also started here in case
     * the list is already in a window when the adapter is set.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        rv.addOnAttachStateChangeListener(exposureTimerSwitch);
        startExposureTimer();
    }

    /**
     * Removing the listener keeps a list that later goes back into a window from restarting the
     * timer of an adapter it no longer shows.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        rv.removeOnAttachStateChangeListener(exposureTimerSwitch);
        stopExposureTimer();
    }

    /**
     * Runs inside finishInitialize(), so the constructor fields are already set here; a listener
     * left null by the chosen constructor is passed to its provider as null.
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new HeadHomeProvider(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendAdvProvider2(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendAdvProvider3(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendLeftProvider(context, itemListener));
        mProviderDelegate.registerProvider(new SeckillItemProvider(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendRightProvider(context, itemListener));
        mProviderDelegate.registerProvider(new Recommend3Provider(context, itemListener));
        mProviderDelegate.registerProvider(new HomeRecommendItemProvider(context, itemListener));
        mProviderDelegate.registerProvider(new FourImageRecommendProvider(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendGoodsProvider(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendImageProvider(context, itemListener));
        mProviderDelegate.registerProvider(new MultipleRecommendProvider(context, itemListener));
        mProviderDelegate.registerProvider(new Recommend5Provider(context, itemListener));
        mProviderDelegate.registerProvider(new HomeClassificationItemProvider());
        mProviderDelegate.registerProvider(new ThreeImageRecommendProvider(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendMoreProvider(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendAdvProvider(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendThreeGoodsProvider(context, itemListener));
        mProviderDelegate.registerProvider(new GoodsTemplateProvider(context, itemListener));
        // This provider and several below also receive the RecyclerView, so a null list passed to
        // the constructor reaches them as null.
        mProviderDelegate.registerProvider(new StaggeredGoodsAdapter(context, recyclerView, itemListener));
        mProviderDelegate.registerProvider(new RecommendGoodsProvider2(context, itemListener));
        mProviderDelegate.registerProvider(new HorizontalGoodsProvider2(context, itemListener));
        mProviderDelegate.registerProvider(new HorizontalGoodsProvider3(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendProvider());
        mProviderDelegate.registerProvider(new SignRollProvider(context));
        mProviderDelegate.registerProvider(new VideoTemplateProvider2(context, recyclerView));
        mProviderDelegate.registerProvider(new GroupBuyProvider(context));
        mProviderDelegate.registerProvider(new HomeGoodsProvider(context, itemListener));
        mProviderDelegate.registerProvider(new HorizontalGoodsProvider(context, itemListener));
        mProviderDelegate.registerProvider(new Home18Provider(context, itemListener));
        mProviderDelegate.registerProvider(new Home19Provider(context, itemListener));
        mProviderDelegate.registerProvider(new Home20Provider(context, itemListener));
        mProviderDelegate.registerProvider(new DoubleImageProvider(context, itemListener));
        mProviderDelegate.registerProvider(new ScrollToBottomProvider2(context));
        mProviderDelegate.registerProvider(new ScrollToBottomNoPaddingProvider(context));
        mProviderDelegate.registerProvider(new ScrollToBottomProvider3(context));
        mProviderDelegate.registerProvider(new ScrollToBottomProvider(context, recyclerView));
        mProviderDelegate.registerProvider(new SelectBarProvider(context, selectBarListener));
        mProviderDelegate.registerProvider(new GoodsItemProvider(context, itemListener));
        mProviderDelegate.registerProvider(new LoadMoreProvider());
        mProviderDelegate.registerProvider(new DiscoverProvider(recyclerView));
        mProviderDelegate.registerProvider(new GroupBuyItemProvider(context, itemListener));
        mProviderDelegate.registerProvider(new GroupBuyGoodsProvider(context, itemListener));
        mProviderDelegate.registerProvider(new GroupBuyGoodsExposureProvider(context, itemListener));
        mProviderDelegate.registerProvider(new RecommendSectionProvider(context, itemListener));
        mProviderDelegate.registerProvider(new AllGoodsProvider(context));
        // voucherListener is set only by the constructor that takes a
        // HomeLikeProvider.OnSelectListener; with the others this provider gets null.
        mProviderDelegate.registerProvider(new HomeLikeProvider(context, voucherListener));
        mProviderDelegate.registerProvider(new HomeImageRowProvider(context, itemListener));
        mProviderDelegate.registerProvider(new LogisticsItemProvider());
        mProviderDelegate.registerProvider(new VoucherProvider(context, itemListener));
        mProviderDelegate.registerProvider(new NewUserTopGuideProvider(context));
        mProviderDelegate.registerProvider(new MultiTemplateProvider());
        mProviderDelegate.registerProvider(new LuckMoneyProvider(context));
        mProviderDelegate.registerProvider(new GoodsListTitleProvider(context));
        mProviderDelegate.registerProvider(new DiscoverGoodsProvider(context, itemListener));
        mProviderDelegate.registerProvider(new VoucherDefaultProvider());
        // This provider gets a newly created FragmentDispatcher rather than the itemListener
        // shared by the others.
        mProviderDelegate.registerProvider(new SecondKillProvider(new FragmentDispatcher()));
        mProviderDelegate.registerProvider(new ScrollToBottomProvider4(context, recyclerView));
        mProviderDelegate.registerProvider(new CountDownItemProvider());
        mProviderDelegate.registerProvider(new HomeTopItemProvider(context));
        mProviderDelegate.registerProvider(new DiscountProvider(context));
        mProviderDelegate.registerProvider(new RecentLookProvider(context));
        mProviderDelegate.registerProvider(new GoodsMarketProvider(context));
        mProviderDelegate.registerProvider(new TopCarouselProvider(context, itemListener));
        mProviderDelegate.registerProvider(new OperationProvider(itemListener));
        // refreshListener is set only by the six-argument constructor that takes an
        // ItemClickListener.
        mProviderDelegate.registerProvider(new NavigationItemProvider(refreshListener));
        mProviderDelegate.registerProvider(new TitleProvider());
        mProviderDelegate.registerProvider(new CountDownProvider());
        mProviderDelegate.registerProvider(new GoodsProvider());
    }

    /**
     * Detach is the point at which one exposure ends: the attach timestamp from
     * onViewAttachedToWindow and the current time give its length.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // 当完全不可见时，上报曝光
        try {
            // true is passed as isParentAdapter; any exception from the report, such as a missing
            // start-time tag or a missing JSON array, is printed and not rethrown, so scrolling
            // continues.
            reportExposure(holder, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing to the base behaviour; exposure is reported on window detach, not on recycling.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * 获取已注册的 Provider
     */
    public com.chad.library.adapter.base.provider.BaseItemProvider getProviderAt(int index) {
        // The cast throws ClassCastException if the element at this index is not a BaseItemProvider. An index
        // outside the list's range throws as well.
        return (com.chad.library.adapter.base.provider.BaseItemProvider) mProviderDelegate.getItemProviders().get(index);
    }


    /**
     * selectBarListener is handed to SelectBarProvider; refreshListener and voucherListener stay
     * null, so NavigationItemProvider and HomeLikeProvider receive null.
     */
    public HomeExposureAdapter(List list, Context context, RecyclerView rv, FragmentDispatcher itemListener,
                               SelectBar.OnSelectChangedListener selectBarListener) {
        // The fields are assigned before finishInitialize() and the timer start. This constructor never sets
        // refreshListener or voucherListener.
        super(list);
        this.context = context;
        this.recyclerView = rv;
        this.itemListener = itemListener;
        this.selectBarListener = selectBarListener;
        finishInitialize();
        startExposureTimer();
    }

    /**
     * No mapping table: the JSON-provided type number is used directly as the RecyclerView view
     * type.
     */
    @Override
    protected int getViewType(HomeItem item) {
        return item.type;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // The start time is stored as a Long in a view tag so reportExposure can read it back from
        // the same view when it detaches.
        super.onViewAttachedToWindow(holder);
        // 记录进入屏幕的时间戳
        holder.itemView.setTag(R.id.recycler_item_start_time, System.currentTimeMillis());
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeItem item) {
        // The base call lets the provider for this view type bind the item before the span is set.
        super.convert(holder, item);

        // Layout position counts header views, so the header count is subtracted to get the index
        // into the data list.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        // The view type is the item's type number, so the exclusions below compare against
        // HomeItem.type values.
        int type = holder.getItemViewType();
        // 如果需要全屏，则强制设置 SpanSize 为全屏
        if (type != 17 && type != 39 && type != 1022 && type != 1030 && type != 1031 && type != 1032 && type != 1029 && type != 1034) {
            // Every type except 17, 39, 1022, 1029, 1030, 1031, 1032 and 1034 gets full-span
            // params; those eight keep the layout params their views already have. The cast throws
            // ClassCastException if the list uses a layout manager other than
            // StaggeredGridLayoutManager.
            applyFullSpan((StaggeredGridLayoutManager) recyclerView.getLayoutManager(), position, holder.getConvertView());
        }
    }

    /**
     * The only constructor that sets refreshListener; voucherListener stays null here.
     */
    public HomeExposureAdapter(List list, Context context, RecyclerView rv, FragmentDispatcher itemListener,
                               SelectBar.OnSelectChangedListener selectBarListener, ItemClickListener refreshListener) {
        super(list);
        this.context = context;
        this.recyclerView = rv;
        this.itemListener = itemListener;
        this.selectBarListener = selectBarListener;
        // Must be set before finishInitialize(), because that call builds NavigationItemProvider
        // with this value.
        this.refreshListener = refreshListener;
        finishInitialize();
        startExposureTimer();
    }

    /**
     * 强制让 Item 填满一行 (Full Span)
     */
    private void applyFullSpan(StaggeredGridLayoutManager layoutManager, int position, View view) {
        // New params replace whatever the item view had, so width becomes MATCH_PARENT and height
        // WRAP_CONTENT for every full-span type.
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setFullSpan(true);
        view.setLayoutParams(params);
    }

    /**
     * The only constructor that sets voucherListener; refreshListener stays null here.
     */
    public HomeExposureAdapter(List list, Context context, RecyclerView rv, FragmentDispatcher itemListener,
                               SelectBar.OnSelectChangedListener selectBarListener,
                               HomeLikeProvider.OnSelectListener voucherListener) {
        super(list);
        this.context = context;
        this.recyclerView = rv;
        this.itemListener = itemListener;
        this.selectBarListener = selectBarListener;
        // Set before finishInitialize() so HomeLikeProvider is built with it.
        this.voucherListener = voucherListener;
        finishInitialize();
        startExposureTimer();
    }


    /**
     * 上报曝光日志的核心逻辑
     */
    public void reportExposure(BaseViewHolder holder, boolean isParentAdapter) {
        // The same timestamp goes into every row of one report, so all seats of one item share the
        // same end time and duration.
        long currentTime = System.currentTimeMillis();
        // Duration is in whole seconds, rounded down: shown from 1000 ms to 5999 ms gives 4999 /
        // 1000 = 4, while 6000 ms gives 5. A view without the start-time tag makes the unboxing
        // throw NullPointerException.
        long totalDuration = (currentTime - (Long) holder.itemView.getTag(R.id.recycler_item_start_time)) / 1000;

        // 停留不足 5 秒不上报
        if (totalDuration < 5) {
            // With the 5-second floor, the 5999 ms case above returns here and writes nothing.
            return;
        }

        // 获取数据模型
        HomeItem item = (HomeItem) holder.itemView.getTag(R.id.recycler_item_data);

        // No data tag means nothing to report; the method returns before building any rows.
        if (item == null) {
            return;
        }
        // Each branch collects one row per seat shown in the item and passes the whole list to
        // SeatIdDao in a single insertExposureTime call.
        List<Map<String, String>> obtain = new ArrayList<>();
        switch (item.type) {
            // Types 0, 22 and 33 carry an "item" array with one seat per element, handled by
            // reportExposureItems.
            case 0:
            case 22:
            case 33:
                // A missing "item" array passes null, so item.length() in reportExposureItems
                // throws and the caller's catch handles it.
                reportExposureItems(item.data.optJSONArray("item"), obtain, currentTime, totalDuration, isParentAdapter);
                break;
            // Type 50 writes no exposure rows; it only posts a LabelHolder with the item's
            // discovery_id on the default EventBus.
            case 50:
                String discovery_id = item.data.optString("discovery_id");
                org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder(discovery_id));
                break;
            // Single-seat types read flat keys on item.data, with the price taken from
            // goods_promotion_price.
            case 2:
            case 3:
            case 18:
            case 19:
            case 29:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id", ""), item.data.optString("type", ""), item.data.optString("data"), item.data.optString("goods_name", ""), item.data.optString("goods_promotion_price", ""), item.data.optString("goods_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Same fields as the single-seat branch above, with an explicit empty default for
            // "data".
            case 32:
            case 34:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id", ""), item.data.optString("type", ""), item.data.optString("data", ""), item.data.optString("goods_name", ""), item.data.optString("goods_promotion_price", ""), item.data.optString("goods_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Type 4 and types 5, 7 and 8 share one layout of three seats: seat_id1 with the
            // square fields and seat_id2, seat_id3 with the rectangle1 and rectangle2 fields.
            case 4:
                // A fresh empty list here gives the same starting state as the one created above.
                obtain = new ArrayList<>(0);
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id1", ""), item.data.optString("square_type", ""), item.data.optString("square_data"), item.data.optString("goods1_name", ""), item.data.optString("goods1_price", ""), item.data.optString("goods1_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id2", ""), item.data.optString("rectangle1_type", ""), item.data.optString("rectangle1_data"), item.data.optString("goods2_name", ""), item.data.optString("goods2_price", ""), item.data.optString("goods2_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id3", ""), item.data.optString("rectangle2_type", ""), item.data.optString("rectangle2_data"), item.data.optString("goods3_name", ""), item.data.optString("goods3_price", ""), item.data.optString("goods3_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            case 5:
            case 7:
            case 8:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id1", ""), item.data.optString("square_type", ""), item.data.optString("square_data"), item.data.optString("goods1_name", ""), item.data.optString("goods1_price", ""), item.data.optString("goods1_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id2", ""), item.data.optString("rectangle1_type", ""), item.data.optString("rectangle1_data"), item.data.optString("goods2_name", ""), item.data.optString("goods2_price", ""), item.data.optString("goods2_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id3", ""), item.data.optString("rectangle2_type", ""), item.data.optString("rectangle2_data"), item.data.optString("goods3_name", ""), item.data.optString("goods3_price", ""), item.data.optString("goods3_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Type 30 reports one seat from the image4 fields, with empty name, price and spec.
            case 30:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id", ""), item.data.optString("image4_type", ""), item.data.optString("image4_data"), "", "", "", null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Like the single-seat branch but the price comes from goods_price instead of
            // goods_promotion_price.
            case 24:
            case 41:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id", ""), item.data.optString("type", ""), item.data.optString("data"), item.data.optString("goods_name", ""), item.data.optString("goods_price", ""), item.data.optString("goods_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Type 42 reads one seat per element of the "item" array, using image_type and
            // image_data; a missing array throws at items.length().
            case 42:
                JSONArray items = item.data.optJSONArray("item");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject jsonObject = items.optJSONObject(i);
                    obtain.add(StatisticsUtils.getInstance().setSeatIdData(jsonObject.optString("seat_id", ""), jsonObject.optString("image_type", ""), jsonObject.optString("image_data"), jsonObject.optString("goods_name", ""), jsonObject.optString("goods_price", ""), jsonObject.optString("goods_spec", ""), null, currentTime, totalDuration));
                }
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Types 26 and 35 report two seats from the numbered keys with suffixes 1 and 2, for
            // example seat_id1 with image1_type and goods1_name.
            case 26:
            case 35:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id1", ""), item.data.optString("image1_type", ""), item.data.optString("image1_data"), item.data.optString("goods1_name", ""), item.data.optString("goods1_price", ""), item.data.optString("goods1_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id2", ""), item.data.optString("image2_type", ""), item.data.optString("image2_data"), item.data.optString("goods2_name", ""), item.data.optString("goods2_price", ""), item.data.optString("goods2_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Types 11, 15 and 25 report three seats from the numbered keys with suffixes 1 to 3.
            case 11:
            case 15:
            case 25:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id1", ""), item.data.optString("image1_type", ""), item.data.optString("image1_data"), item.data.optString("goods1_name", ""), item.data.optString("goods1_price", ""), item.data.optString("goods1_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id2", ""), item.data.optString("image2_type", ""), item.data.optString("image2_data"), item.data.optString("goods2_name", ""), item.data.optString("goods2_price", ""), item.data.optString("goods2_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id3", ""), item.data.optString("image3_type", ""), item.data.optString("image3_data"), item.data.optString("goods3_name", ""), item.data.optString("goods3_price", ""), item.data.optString("goods3_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Type 10 reports four seats from the numbered keys with suffixes 1 to 4.
            case 10:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id1", ""), item.data.optString("image1_type", ""), item.data.optString("image1_data"), item.data.optString("goods1_name", ""), item.data.optString("goods1_price", ""), item.data.optString("goods1_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id2", ""), item.data.optString("image2_type", ""), item.data.optString("image2_data"), item.data.optString("goods2_name", ""), item.data.optString("goods2_price", ""), item.data.optString("goods2_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id3", ""), item.data.optString("image3_type", ""), item.data.optString("image3_data"), item.data.optString("goods3_name", ""), item.data.optString("goods3_price", ""), item.data.optString("goods3_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id4", ""), item.data.optString("image4_type", ""), item.data.optString("image4_data"), item.data.optString("goods4_name", ""), item.data.optString("goods4_price", ""), item.data.optString("goods4_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Types 9 and 14 report five seats from the numbered keys with suffixes 1 to 5.
            case 9:
            case 14:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id1", ""), item.data.optString("image1_type", ""), item.data.optString("image1_data"), item.data.optString("goods1_name", ""), item.data.optString("goods1_price", ""), item.data.optString("goods1_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id2", ""), item.data.optString("image2_type", ""), item.data.optString("image2_data"), item.data.optString("goods2_name", ""), item.data.optString("goods2_price", ""), item.data.optString("goods2_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id3", ""), item.data.optString("image3_type", ""), item.data.optString("image3_data"), item.data.optString("goods3_name", ""), item.data.optString("goods3_price", ""), item.data.optString("goods3_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id4", ""), item.data.optString("image4_type", ""), item.data.optString("image4_data"), item.data.optString("goods4_name", ""), item.data.optString("goods4_price", ""), item.data.optString("goods4_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id5", ""), item.data.optString("image5_type", ""), item.data.optString("image5_data"), item.data.optString("goods5_name", ""), item.data.optString("goods5_price", ""), item.data.optString("goods5_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Type 16 reports seven seats from the numbered keys with suffixes 1 to 7.
            case 16:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id1", ""), item.data.optString("image1_type", ""), item.data.optString("image1_data"), item.data.optString("goods1_name", ""), item.data.optString("goods1_price", ""), item.data.optString("goods1_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id2", ""), item.data.optString("image2_type", ""), item.data.optString("image2_data"), item.data.optString("goods2_name", ""), item.data.optString("goods2_price", ""), item.data.optString("goods2_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id3", ""), item.data.optString("image3_type", ""), item.data.optString("image3_data"), item.data.optString("goods3_name", ""), item.data.optString("goods3_price", ""), item.data.optString("goods3_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id4", ""), item.data.optString("image4_type", ""), item.data.optString("image4_data"), item.data.optString("goods4_name", ""), item.data.optString("goods4_price", ""), item.data.optString("goods4_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id5", ""), item.data.optString("image5_type", ""), item.data.optString("image5_data"), item.data.optString("goods5_name", ""), item.data.optString("goods5_price", ""), item.data.optString("goods5_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id6", ""), item.data.optString("image6_type", ""), item.data.optString("image6_data"), item.data.optString("goods6_name", ""), item.data.optString("goods6_price", ""), item.data.optString("goods6_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id7", ""), item.data.optString("image7_type", ""), item.data.optString("image7_data"), item.data.optString("goods7_name", ""), item.data.optString("goods7_price", ""), item.data.optString("goods7_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Types 12 and 13 report eight seats from the numbered keys with suffixes 1 to 8;
            // missing keys default to empty strings, so all eight rows are always added.
            case 12:
            case 13:
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id1", ""), item.data.optString("image1_type", ""), item.data.optString("image1_data"), item.data.optString("goods1_name", ""), item.data.optString("goods1_price", ""), item.data.optString("goods1_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id2", ""), item.data.optString("image2_type", ""), item.data.optString("image2_data"), item.data.optString("goods2_name", ""), item.data.optString("goods2_price", ""), item.data.optString("goods2_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id3", ""), item.data.optString("image3_type", ""), item.data.optString("image3_data"), item.data.optString("goods3_name", ""), item.data.optString("goods3_price", ""), item.data.optString("goods3_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id4", ""), item.data.optString("image4_type", ""), item.data.optString("image4_data"), item.data.optString("goods4_name", ""), item.data.optString("goods4_price", ""), item.data.optString("goods4_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id5", ""), item.data.optString("image5_type", ""), item.data.optString("image5_data"), item.data.optString("goods5_name", ""), item.data.optString("goods5_price", ""), item.data.optString("goods5_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id6", ""), item.data.optString("image6_type", ""), item.data.optString("image6_data"), item.data.optString("goods6_name", ""), item.data.optString("goods6_price", ""), item.data.optString("goods6_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id7", ""), item.data.optString("image7_type", ""), item.data.optString("image7_data"), item.data.optString("goods7_name", ""), item.data.optString("goods7_price", ""), item.data.optString("goods7_spec", ""), null, currentTime, totalDuration));
                obtain.add(StatisticsUtils.getInstance().setSeatIdData(item.data.optString("seat_id8", ""), item.data.optString("image8_type", ""), item.data.optString("image8_data"), item.data.optString("goods8_name", ""), item.data.optString("goods8_price", ""), item.data.optString("goods8_spec", ""), null, currentTime, totalDuration));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
                break;
            // Any type without a case, including the timer's 1025 and 1038, is dropped without a
            // row or an error.
            default:
                break;
        }
    }

    /**
     * 解析 JSONObject 数组并批量插入
     */
    private void reportExposureItems(JSONArray item, List<Map<String, String>> obtain,
                                     long currentTime, long totalDuration, boolean isParentAdapter) {
        // Clearing first means the batch holds only this array's rows, even if the caller's list
        // already had entries.
        obtain.clear();
        // Each element must be a JSONObject: a null or non-object element makes optJSONObject
        // return null and the optString call throws.
        for (int i = 0, size = item.length(); i < size; i++) {
            obtain.add(StatisticsUtils.getInstance().setSeatIdData(
                    item.optJSONObject(i).optString("seat_id", ""),
                    item.optJSONObject(i).optString("type", ""),
                    item.optJSONObject(i).optString("data", ""),
                    item.optJSONObject(i).optString("goods_name", ""),
                    item.optJSONObject(i).optString("goods_promotion_price", ""),
                    item.optJSONObject(i).optString("goods_spec", ""),
                    null, currentTime, totalDuration));
        }
        // An empty array yields no rows, and then no insert call is made.
        if (obtain.size() > 0) {
            SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(obtain);
        }
    }

}
