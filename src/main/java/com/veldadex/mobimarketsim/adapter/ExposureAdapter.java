/*
 * ExposureAdapter is a multi-type list adapter for the home feed, and it also records how long
 * each row stayed on screen. In the constructor, registerItemProvider() attaches one item provider
 * per layout, and most providers share the same context and FragmentDispatcher. getViewType()
 * returns the row's own type number, so that number picks both the provider that draws the row and
 * the switch case in reportExposure() that reads it. The caller tags each row view with its
 * HomeItem and a start time. reportExposure() then turns a visible span of at least five seconds
 * into one record per slot and writes the list through SeatIdDao.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.HeadHomeProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendAdvProvider2;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendAdvProvider3;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendLeftProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.SeckillItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendRightProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.Recommend3Provider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HomeRecommendItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.FourImageRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendImageProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.MultipleRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.Recommend5Provider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HomeClassificationItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ThreeImageRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendAdvProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendThreeGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GoodsTemplateProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendGoodsProvider3;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendGoodsProvider2;
import com.veldadex.mobimarketsim.ui.Home.recommend.HorizontalGoodsProvider2;
import com.veldadex.mobimarketsim.ui.Home.recommend.HorizontalGoodsProvider3;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.SignRollProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.VideoTemplateProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GroupBuyProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HomeGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HorizontalGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.Home18Provider;
import com.veldadex.mobimarketsim.ui.Home.recommend.Home19Provider;
import com.veldadex.mobimarketsim.ui.Home.recommend.Home20Provider;
import com.veldadex.mobimarketsim.ui.Home.recommend.DoubleImageProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider2;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider3;
import com.veldadex.mobimarketsim.ui.Home.recommend.LoadMoreProvider;
import com.veldadex.statistics.dao.SeatIdDao;
import com.veldadex.statistics.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ExposureAdapter extends MultipleItemRvAdapter<HomeItem,BaseViewHolder> {

    /**
     * Context passed to most of the providers registered below.
     */
    private Context mContext;
    /**
     * List view handed only to RecommendGoodsProvider3 and VideoTemplateProvider; no other
     * provider here receives it.
     */
    private RecyclerView mRecyclerView;
    /**
     * Callback handed to most providers. HomeClassificationItemProvider, RecommendProvider,
     * SignRollProvider, VideoTemplateProvider, GroupBuyProvider, both ScrollToBottom providers and
     * LoadMoreProvider are built without it.
     */
    private FragmentDispatcher mListener;

    /**
     * The fields are set before finishInitialize() runs. registerItemProvider() reads all three, so they must already hold their
     * values whenever it is called.
     */
    public ExposureAdapter(List data, Context mContext, RecyclerView mRecyclerView, FragmentDispatcher listener) {
        super(data);
        this.mContext = mContext;
        this.mRecyclerView = mRecyclerView;
        this.mListener = listener;
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {

        // Thirty-six providers are registered in this method. Each one is built from the fields
        // set in the constructor, so a null field here reaches every provider that takes it.
        mProviderDelegate.registerProvider(new HeadHomeProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new RecommendAdvProvider2(mContext,mListener));
        mProviderDelegate.registerProvider(new RecommendAdvProvider3(mContext,mListener));
        mProviderDelegate.registerProvider(new RecommendLeftProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new SeckillItemProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new RecommendRightProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new Recommend3Provider(mContext,mListener));
        mProviderDelegate.registerProvider(new HomeRecommendItemProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new FourImageRecommendProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new RecommendGoodsProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new RecommendImageProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new MultipleRecommendProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new Recommend5Provider(mContext,mListener));
        mProviderDelegate.registerProvider(new HomeClassificationItemProvider());
        mProviderDelegate.registerProvider(new ThreeImageRecommendProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new RecommendMoreProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new RecommendAdvProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new RecommendThreeGoodsProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new GoodsTemplateProvider(mContext,mListener));
        // This is one of only two providers given the RecyclerView itself; VideoTemplateProvider
        // below is the other.
        mProviderDelegate.registerProvider(new RecommendGoodsProvider3(mContext, mRecyclerView, mListener));
        mProviderDelegate.registerProvider(new RecommendGoodsProvider2(mContext,mListener));
        mProviderDelegate.registerProvider(new HorizontalGoodsProvider2(mContext,mListener));
        mProviderDelegate.registerProvider(new HorizontalGoodsProvider3(mContext,mListener));
        // RecommendProvider, HomeClassificationItemProvider and LoadMoreProvider take no
        // constructor arguments, so they get neither the context nor the callback from this
        // adapter.
        mProviderDelegate.registerProvider(new RecommendProvider());
        mProviderDelegate.registerProvider(new SignRollProvider(mContext));
        mProviderDelegate.registerProvider(new VideoTemplateProvider(mContext,mRecyclerView));
        mProviderDelegate.registerProvider(new GroupBuyProvider(mContext));
        mProviderDelegate.registerProvider(new HomeGoodsProvider(mContext, mListener));
        mProviderDelegate.registerProvider(new HorizontalGoodsProvider(mContext, mListener));
        mProviderDelegate.registerProvider(new Home18Provider(mContext,mListener));
        mProviderDelegate.registerProvider(new Home19Provider(mContext,mListener));
        mProviderDelegate.registerProvider(new Home20Provider(mContext,mListener));
        mProviderDelegate.registerProvider(new DoubleImageProvider(mContext,mListener));
        mProviderDelegate.registerProvider(new ScrollToBottomProvider2(mContext));
        mProviderDelegate.registerProvider(new ScrollToBottomProvider3(mContext));
        mProviderDelegate.registerProvider(new LoadMoreProvider());

    }

    /**
     * The view type is the raw HomeItem.type value, not a position-based index. A row with type 9
     * is drawn by whichever registered provider reports type 9. That same value selects case 9 in
     * reportExposure(), which reads five image slots.
     */
    @Override
    protected int getViewType(HomeItem homeItem) {
        return homeItem.type;
    }

    /**
     * 获取条目提供者
     */
    public BaseItemProvider getProvider(int viewType) {
        // The delegate's provider collection is looked up by the view type, not by registration
        // order. A viewType for which no provider was registered gives no provider back, and the
        // cast then hands that empty result to the caller.
        return (BaseItemProvider) mProviderDelegate.getItemProviders().get(viewType);
    }

    /**
     * 上报曝光
     */
    public void reportExposure(BaseViewHolder holder, boolean clearRecord) {
        // The end time is read once, so every record built in a single report shares the same end
        // time and the same duration, even when a row yields eight records.
        long endTime = System.currentTimeMillis();
        // The caller must have stored the start time under this tag as a boxed long when the row
        // became visible. The cast below unboxes it.
        Object startTime = holder.itemView.getTag(R.id.recycler_item_start_time);
        // Milliseconds are divided by 1000 with integer division, so fractions are dropped. For
        // example, a start of 10,000 and an end of 17,400 gives 7400 / 1000 = 7 seconds, which is
        // reported. An end of 14,999 gives 4999 / 1000 = 4 seconds, which records nothing.
        long exposureDuration = (endTime - (long) startTime) / 1000;
        // 曝光时长至少五秒
        if (exposureDuration >= 5) {
            // The row's data comes from a second view tag, not from the adapter's list, so the
            // values reported are whatever item was last bound to this view.
            final HomeItem homeItem = (HomeItem) holder.itemView.getTag(R.id.recycler_item_data);
            // A view with no data tag ends the report silently, even after the five-second check
            // has passed.
            if (homeItem == null) return;

            // A fresh list is built for each report. Each case fills it and writes it with a
            // single insertExposureTime() call, so a row produces one batch.
            final List<Map<String, String>> list = new ArrayList<>();
            // Row types not listed here record nothing, even after five seconds. A layout
            // registered in registerItemProvider() and returned by getViewType() needs its own case here to be counted.
            switch (homeItem.type) {
                // Types 0, 22 and 33 carry their slots in an "item" array rather than in numbered
                // keys. Only these three types pass clearRecord on to reportArrayExposure(). If
                // "item" is missing or is not an array, optJSONArray returns null and nothing is
                // recorded.
                case 0:
                case 22:
                case 33:
                    // item 数组中的每个坑位
                    if (homeItem.data.optJSONArray("item") != null) reportArrayExposure(homeItem.data.optJSONArray("item"), list, endTime, exposureDuration,clearRecord);
                    break;

                // These single-slot rows read un-numbered keys straight from the row's data. A
                // missing key falls back to an empty string. "data" is read without a fallback,
                // but org.json's optString also yields an empty string for an absent key.
                case 2:
                case 3:
                case 18:
                case 19:
                case 29:
                    // 单个坑位
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id", ""),
                            homeItem.data.optString("type", ""), homeItem.data.optString("data"),
                            homeItem.data.optString("goods_name", ""), homeItem.data.optString("goods_promotion_price", ""),
                            homeItem.data.optString("goods_spec", ""), null,endTime, exposureDuration));
                    // This writes one record for one slot. The record is written even when every
                    // field is empty, because the optString defaults never make a slot fail.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;

                // These four layout types share one key scheme. The first slot reads the square_*
                // keys and the next two read rectangle1_* and rectangle2_*. Goods fields for all
                // three use the numbered goodsN_* keys with a plain goodsN_price.
                case 4:
                case 5:
                case 7:
                case 8:
                    // 一个方形加两个长方形坑位
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id1", ""),
                            homeItem.data.optString("square_type", ""), homeItem.data.optString("square_data"),
                            homeItem.data.optString("goods1_name", ""), homeItem.data.optString("goods1_price", ""),
                            homeItem.data.optString("goods1_spec", ""), null,endTime, exposureDuration));
                    // Second slot. Its seat id is "seat_id2", its type and data come from
                    // "rectangle1_*", and its goods fields come from "goods2_*".
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id2", ""),
                            homeItem.data.optString("rectangle1_type", ""), homeItem.data.optString("rectangle1_data"),
                            homeItem.data.optString("goods2_name", ""), homeItem.data.optString("goods2_price", ""),
                            homeItem.data.optString("goods2_spec", ""), null,endTime, exposureDuration));
                    // Third slot, read from "seat_id3", "rectangle2_*" and "goods3_*". This makes
                    // three records in a fixed order.
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id3", ""),
                            homeItem.data.optString("rectangle2_type", ""), homeItem.data.optString("rectangle2_data"),
                            homeItem.data.optString("goods3_name", ""), homeItem.data.optString("goods3_price", ""),
                            homeItem.data.optString("goods3_spec", ""), null,endTime, exposureDuration));
                    // Three records go into one insert call, regardless of how many of the keys
                    // were actually present.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;

                // Types 9 and 14 read slots 1 through 5 from numbered keys: seat_idN, imageN_type,
                // imageN_data and goodsN_*. Keys numbered above 5 in the row are ignored.
                case 9:
                case 14:
                    // 五图模板
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id1", ""),
                            homeItem.data.optString("image1_type", ""), homeItem.data.optString("image1_data"),
                            homeItem.data.optString("goods1_name", ""), homeItem.data.optString("goods1_price", ""),
                            homeItem.data.optString("goods1_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id2", ""),
                            homeItem.data.optString("image2_type", ""), homeItem.data.optString("image2_data"),
                            homeItem.data.optString("goods2_name", ""), homeItem.data.optString("goods2_price", ""),
                            homeItem.data.optString("goods2_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id3", ""),
                            homeItem.data.optString("image3_type", ""), homeItem.data.optString("image3_data"),
                            homeItem.data.optString("goods3_name", ""), homeItem.data.optString("goods3_price", ""),
                            homeItem.data.optString("goods3_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id4", ""),
                            homeItem.data.optString("image4_type", ""), homeItem.data.optString("image4_data"),
                            homeItem.data.optString("goods4_name", ""), homeItem.data.optString("goods4_price", ""),
                            homeItem.data.optString("goods4_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id5", ""),
                            homeItem.data.optString("image5_type", ""), homeItem.data.optString("image5_data"),
                            homeItem.data.optString("goods5_name", ""), homeItem.data.optString("goods5_price", ""),
                            homeItem.data.optString("goods5_spec", ""), null,endTime, exposureDuration));
                    // This batch holds five records, one per numbered slot, all with the same
                    // duration.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;

                // Type 10 reads only slots 1 through 4 of the same numbered key scheme.
                case 10:
                    // 四图模板
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id1", ""),
                            homeItem.data.optString("image1_type", ""), homeItem.data.optString("image1_data"),
                            homeItem.data.optString("goods1_name", ""), homeItem.data.optString("goods1_price", ""),
                            homeItem.data.optString("goods1_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id2", ""),
                            homeItem.data.optString("image2_type", ""), homeItem.data.optString("image2_data"),
                            homeItem.data.optString("goods2_name", ""), homeItem.data.optString("goods2_price", ""),
                            homeItem.data.optString("goods2_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id3", ""),
                            homeItem.data.optString("image3_type", ""), homeItem.data.optString("image3_data"),
                            homeItem.data.optString("goods3_name", ""), homeItem.data.optString("goods3_price", ""),
                            homeItem.data.optString("goods3_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id4", ""),
                            homeItem.data.optString("image4_type", ""), homeItem.data.optString("image4_data"),
                            homeItem.data.optString("goods4_name", ""), homeItem.data.optString("goods4_price", ""),
                            homeItem.data.optString("goods4_spec", ""), null,endTime, exposureDuration));
                    // This batch holds four records.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;

                // Types 11, 15 and 25 read slots 1 through 3 of the numbered scheme, so any fourth
                // or later slot in their data is never reported.
                case 11:
                case 15:
                case 25:
                    // 三图模板
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id1", ""),
                            homeItem.data.optString("image1_type", ""), homeItem.data.optString("image1_data"),
                            homeItem.data.optString("goods1_name", ""), homeItem.data.optString("goods1_price", ""),
                            homeItem.data.optString("goods1_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id2", ""),
                            homeItem.data.optString("image2_type", ""), homeItem.data.optString("image2_data"),
                            homeItem.data.optString("goods2_name", ""), homeItem.data.optString("goods2_price", ""),
                            homeItem.data.optString("goods2_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id3", ""),
                            homeItem.data.optString("image3_type", ""), homeItem.data.optString("image3_data"),
                            homeItem.data.optString("goods3_name", ""), homeItem.data.optString("goods3_price", ""),
                            homeItem.data.optString("goods3_spec", ""), null,endTime, exposureDuration));
                    // This batch holds three records.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;

                // Types 12 and 13 read all eight numbered slots, which is the largest fixed batch
                // in this switch.
                case 12:
                case 13:
                    // 八图模板
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id1", ""),
                            homeItem.data.optString("image1_type", ""), homeItem.data.optString("image1_data"),
                            homeItem.data.optString("goods1_name", ""), homeItem.data.optString("goods1_price", ""),
                            homeItem.data.optString("goods1_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id2", ""),
                            homeItem.data.optString("image2_type", ""), homeItem.data.optString("image2_data"),
                            homeItem.data.optString("goods2_name", ""), homeItem.data.optString("goods2_price", ""),
                            homeItem.data.optString("goods2_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id3", ""),
                            homeItem.data.optString("image3_type", ""), homeItem.data.optString("image3_data"),
                            homeItem.data.optString("goods3_name", ""), homeItem.data.optString("goods3_price", ""),
                            homeItem.data.optString("goods3_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id4", ""),
                            homeItem.data.optString("image4_type", ""), homeItem.data.optString("image4_data"),
                            homeItem.data.optString("goods4_name", ""), homeItem.data.optString("goods4_price", ""),
                            homeItem.data.optString("goods4_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id5", ""),
                            homeItem.data.optString("image5_type", ""), homeItem.data.optString("image5_data"),
                            homeItem.data.optString("goods5_name", ""), homeItem.data.optString("goods5_price", ""),
                            homeItem.data.optString("goods5_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id6", ""),
                            homeItem.data.optString("image6_type", ""), homeItem.data.optString("image6_data"),
                            homeItem.data.optString("goods6_name", ""), homeItem.data.optString("goods6_price", ""),
                            homeItem.data.optString("goods6_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id7", ""),
                            homeItem.data.optString("image7_type", ""), homeItem.data.optString("image7_data"),
                            homeItem.data.optString("goods7_name", ""), homeItem.data.optString("goods7_price", ""),
                            homeItem.data.optString("goods7_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id8", ""),
                            homeItem.data.optString("image8_type", ""), homeItem.data.optString("image8_data"),
                            homeItem.data.optString("goods8_name", ""), homeItem.data.optString("goods8_price", ""),
                            homeItem.data.optString("goods8_spec", ""), null,endTime, exposureDuration));
                    // This batch holds eight records, written in a single insert.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;

                // Type 16 reads slots 1 through 7 of the numbered scheme.
                case 16:
                    // 七图模板
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id1", ""),
                            homeItem.data.optString("image1_type", ""), homeItem.data.optString("image1_data"),
                            homeItem.data.optString("goods1_name", ""), homeItem.data.optString("goods1_price", ""),
                            homeItem.data.optString("goods1_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id2", ""),
                            homeItem.data.optString("image2_type", ""), homeItem.data.optString("image2_data"),
                            homeItem.data.optString("goods2_name", ""), homeItem.data.optString("goods2_price", ""),
                            homeItem.data.optString("goods2_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id3", ""),
                            homeItem.data.optString("image3_type", ""), homeItem.data.optString("image3_data"),
                            homeItem.data.optString("goods3_name", ""), homeItem.data.optString("goods3_price", ""),
                            homeItem.data.optString("goods3_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id4", ""),
                            homeItem.data.optString("image4_type", ""), homeItem.data.optString("image4_data"),
                            homeItem.data.optString("goods4_name", ""), homeItem.data.optString("goods4_price", ""),
                            homeItem.data.optString("goods4_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id5", ""),
                            homeItem.data.optString("image5_type", ""), homeItem.data.optString("image5_data"),
                            homeItem.data.optString("goods5_name", ""), homeItem.data.optString("goods5_price", ""),
                            homeItem.data.optString("goods5_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id6", ""),
                            homeItem.data.optString("image6_type", ""), homeItem.data.optString("image6_data"),
                            homeItem.data.optString("goods6_name", ""), homeItem.data.optString("goods6_price", ""),
                            homeItem.data.optString("goods6_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id7", ""),
                            homeItem.data.optString("image7_type", ""), homeItem.data.optString("image7_data"),
                            homeItem.data.optString("goods7_name", ""), homeItem.data.optString("goods7_price", ""),
                            homeItem.data.optString("goods7_spec", ""), null,endTime, exposureDuration));
                    // This batch holds seven records.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;

                // This case has the same key layout as the single-slot case above, except that the
                // price comes from "goods_price" rather than "goods_promotion_price".
                case 24:
                    // 单个坑位（使用 goods_price）
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id", ""),
                            homeItem.data.optString("type", ""), homeItem.data.optString("data"),
                            homeItem.data.optString("goods_name", ""), homeItem.data.optString("goods_price", ""),
                            homeItem.data.optString("goods_spec", ""), null,endTime, exposureDuration));
                    // This writes one record.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;

                // Types 26 and 35 read slots 1 and 2 of the numbered scheme.
                case 26:
                case 35:
                    // 二图模板
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id1", ""),
                            homeItem.data.optString("image1_type", ""), homeItem.data.optString("image1_data"),
                            homeItem.data.optString("goods1_name", ""), homeItem.data.optString("goods1_price", ""),
                            homeItem.data.optString("goods1_spec", ""), null,endTime, exposureDuration));
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id2", ""),
                            homeItem.data.optString("image2_type", ""), homeItem.data.optString("image2_data"),
                            homeItem.data.optString("goods2_name", ""), homeItem.data.optString("goods2_price", ""),
                            homeItem.data.optString("goods2_spec", ""), null,endTime, exposureDuration));
                    // This batch holds two records.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;

                // The seat id comes from the un-numbered "seat_id", while the type and data come
                // from the "image4_" keys. The goods name, price and spec are passed as fixed
                // empty strings instead of being read from the row.
                case 30:
                    // 只有图片信息，不带商品信息
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id", ""),
                            homeItem.data.optString("image4_type", ""), homeItem.data.optString("image4_data"),
                            "", "", "", null,endTime, exposureDuration));
                    // This writes one record with empty goods fields.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;

                // Types 32 and 34 read the same keys as the types 2, 3, 18, 19 and 29 case,
                // including "goods_promotion_price".
                case 32:
                case 34:
                    // 单个坑位（data 默认为空串）
                    list.add(StatisticsUtils.getInstance().setSeatIdData(homeItem.data.optString("seat_id", ""),
                            homeItem.data.optString("type", ""), homeItem.data.optString("data", ""),
                            homeItem.data.optString("goods_name", ""), homeItem.data.optString("goods_promotion_price", ""),
                            homeItem.data.optString("goods_spec", ""), null,endTime, exposureDuration));
                    // This writes one record. Any row type that matches no case above leaves the
                    // list empty and writes nothing.
                    SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
                    break;
            }
        }
    }

    /**
     * 批量上报数据
     * @param jsonArray     JSONArray 数据
     * @param list          数据容器
     * @param endTime       曝光结束时间
     * @param exposureDuration  曝光时长（秒）
     */
    private void reportArrayExposure(JSONArray jsonArray, List<Map<String, String>> list, long endTime, long exposureDuration, boolean clearRecord) {
        // The list is cleared before filling, so only this array's slots are written. The list the
        // caller passes in is new and still empty at that point.
        list.clear();
        // Each array element becomes one record, read from the element's own un-numbered keys with
        // empty-string defaults. For example, an "item" array of three objects yields three
        // records sharing one endTime and duration.
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            list.add(StatisticsUtils.getInstance().setSeatIdData(jsonArray.optJSONObject(i).optString("seat_id", ""),
                    jsonArray.optJSONObject(i).optString("type", ""), jsonArray.optJSONObject(i).optString("data", ""),
                    jsonArray.optJSONObject(i).optString("goods_name", ""),
                    jsonArray.optJSONObject(i).optString("goods_promotion_price", ""),
                    jsonArray.optJSONObject(i).optString("goods_spec", ""), null,endTime, exposureDuration));
        }
        // An empty array skips the insert entirely, unlike the fixed-slot cases, which always
        // write their batch.
        if (list.size() > 0) {
            SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(list);
        }
    }

}
