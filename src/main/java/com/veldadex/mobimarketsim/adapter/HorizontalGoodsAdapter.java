/*
 * Binds goods into a horizontal row layout, where an item priced "-1" becomes a "more" tile
 * instead of a product card. convert sizes the image as a fixed square and can round its corners.
 * It switches between the product views and the "more" view, places an optional overlay mark by
 * type, and toggles a video badge. It also wires a click that reports and opens the goods route,
 * and attaches exposure data to the image view. reportExposureTime reads back the goods and the
 * start time stored as row tags, updates a per-seat counter in TimestampCache and writes one
 * exposure record to the statistics database.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.TimestampCache;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.CardView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.statistics.dao.SeatIdDao;
import com.veldadex.statistics.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HorizontalGoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    private Context context;
    /**
     * 100dp in pixels. It is used for both image sides and for the width of mark types 0 to 2.
     */
    private int imageSize;
    // 是否需要圆角样式
    private boolean roundCorners = false;

    /**
     * May be null. In that case no exposure observable is attached in convert.
     */
    private FragmentDispatcher exposureObserver;

    /**
     * An empty string means the bundled com_more drawable is shown. The value must stay non-null,
     * because convert calls equals on it.
     */
    private String moreImageUrl = "";

    public HorizontalGoodsAdapter(Context context, FragmentDispatcher observable) {
        super(R.layout.item_home_horizontal_goods);
        this.context = context;
        imageSize = DisplayUtils.dp2px(context, 100);
        exposureObserver = observable;
    }

    public void setRoundCorners(boolean roundCorners) {
        this.roundCorners = roundCorners;
    }

    /**
     * Replaced on each bind. reportExposureTime refills it with exactly one entry before each
     * database insert.
     */
    private List<Map<String, String>> exposureData = new ArrayList<>(0);

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        CardView cardView = helper.getView(R.id.goods_ll);
        // The goods is tagged on the row view so reportExposureTime can read it back under
        // recycler_item_data.
        helper.itemView.setTag(R.id.recycler_item_data, item);

        exposureData = new ArrayList<>(0);

        AttachDraweeView imageView = helper.getView(R.id.goodsImg);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        imageView.setLayoutParams(params);

        // The card gets corner 14, and the image gets 6dp radii on its top two corners and 0 on
        // the bottom two, so its top edge follows the card. Any RoundingParams already on the
        // hierarchy are reused rather than replaced.
        if (roundCorners) {
            cardView.setCorner(14);

            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setCornersRadii(DisplayUtils.dp2px(context, 6), DisplayUtils.dp2px(context, 6), 0, 0);
            hierarchy.setRoundingParams(roundingParams);
        }

        // The price string picks the layout, and "-1" marks the "more" tile. Switching on a String
        // needs a non-null price, otherwise the switch throws.
        switch (item.getGoodsPrice()) {
            // 价格为 -1 的项显示“更多”图片
            case "-1":
                helper.getView(R.id.goodsImg).setVisibility(View.GONE);
                helper.getView(R.id.goodsName).setVisibility(View.GONE);
                helper.getView(R.id.goodsPrice).setVisibility(View.GONE);
                helper.getView(R.id.goodsMarketPrice).setVisibility(View.GONE);
                helper.getView(R.id.moreImg).setVisibility(View.VISIBLE);
                if (!moreImageUrl.equals("")) {
                    FrescoImageHelper.loadImage(moreImageUrl, (SimpleDraweeView) helper.getView(R.id.moreImg), -1);
                } else if (moreImageUrl.equals("")) {
                    helper.setImageResource(R.id.moreImg, R.drawable.com_more);
                }
                break;
            default:
                helper.getView(R.id.goodsImg).setVisibility(View.VISIBLE);
                helper.getView(R.id.goodsName).setVisibility(View.VISIBLE);
                helper.getView(R.id.goodsPrice).setVisibility(View.VISIBLE);
                helper.getView(R.id.goodsMarketPrice).setVisibility(View.VISIBLE);
                helper.getView(R.id.moreImg).setVisibility(View.GONE);

                helper.setText(R.id.goodsName, item.getGoodsName());
                helper.setText(R.id.goodsPrice, "￥" + item.getGoodsPrice());
                helper.setText(R.id.goodsMarketPrice, "￥" + item.getGoodsMarketPrice());
                TextView mTextPrice = helper.getView(R.id.goodsMarketPrice);
                // setFlags replaces all of the paint's flags with strike-through plus anti-alias.
                // The market price therefore shows crossed out.
                mTextPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                FrescoImageHelper.loadImage(item.getGoodsImg(),(SimpleDraweeView)helper.getView(R.id.goodsImg), -1);
                break;
        }

        SimpleDraweeView markView = helper.getView(R.id.goods_item_mark);
        RelativeLayout.LayoutParams carForeMarkLayoutParams = (RelativeLayout.LayoutParams) markView.getLayoutParams();
        // Mark types "1" to "6" map to cases 0 to 5. Any other string leaves -1, which hides the
        // mark.
        int imgMarkType = -1;
        switch (item.getGoodsImageMarkType()) {
            case "1":
                imgMarkType = 0;
                break;
            case "2":
                imgMarkType = 1;
                break;
            case "3":
                imgMarkType = 2;
                break;
            case "4":
                imgMarkType = 3;
                break;
            case "5":
                imgMarkType = 4;
                break;
            case "6":
                imgMarkType = 5;
                break;
        }
        // The four alignment rules are cleared on every bind because recycled rows reuse these
        // params. Without this, a rule from a previous item's mark type would stay in force.
        carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
        carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
        carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        switch (imgMarkType) {
            case 0:
                // Type 0 is a bottom banner the full image width and a quarter of its height. With
                // a 300px image that is 300 × 75px.
                carForeMarkLayoutParams.width = carForeMarkLayoutParams.height = imageSize;
                carForeMarkLayoutParams.height = imageSize / 4;
                carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, helper.getView(R.id.goodsImg).getId());
                markView.setVisibility(View.VISIBLE);
                break;
            case 1:
                carForeMarkLayoutParams.width = carForeMarkLayoutParams.height = imageSize;
                // Type 1 is a top banner with a 37:8 ratio. A 300px width gives 300 × 8 / 37 =
                // 64px of height after integer division.
                carForeMarkLayoutParams.height = carForeMarkLayoutParams.width * 8 / 37;
                carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.goodsImg).getId());
                markView.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Type 2 covers the whole image as a square aligned to its top-left corner.
                carForeMarkLayoutParams.width = carForeMarkLayoutParams.height = imageSize;
                carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, helper.getView(R.id.goodsImg).getId());
                carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.goodsImg).getId());
                markView.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Types 3 to 5 are fixed-size dp badges. Type 3 sits top-right, type 4
                // bottom-right and type 5 top-left of the image.
                carForeMarkLayoutParams.width = DisplayUtils.dp2px(context, 65);
                carForeMarkLayoutParams.height = DisplayUtils.dp2px(context, 31);
                carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.goodsImg).getId());
                carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, helper.getView(R.id.goodsImg).getId());
                markView.setVisibility(View.VISIBLE);
                break;
            case 4:
                carForeMarkLayoutParams.width = DisplayUtils.dp2px(context, 63);
                carForeMarkLayoutParams.height = DisplayUtils.dp2px(context, 35);
                carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, helper.getView(R.id.goodsImg).getId());
                carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, helper.getView(R.id.goodsImg).getId());
                markView.setVisibility(View.VISIBLE);
                break;
            case 5:
                carForeMarkLayoutParams.width = DisplayUtils.dp2px(context, 55);
                carForeMarkLayoutParams.height = DisplayUtils.dp2px(context, 30);
                carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, helper.getView(R.id.goodsImg).getId());
                carForeMarkLayoutParams.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.goodsImg).getId());
                markView.setVisibility(View.VISIBLE);
                break;
            default:
                markView.setVisibility(View.GONE);
                break;
        }
        // The new params and the cover image are applied only when a mark type was matched.
        if (markView.getVisibility() == View.VISIBLE) {
            markView.setLayoutParams(carForeMarkLayoutParams);
            FrescoImageHelper.loadUri(item.getGoodsImageMarkCover(), markView);
        }

        // The video badge is hidden for an empty value, the literal "null" or "0". Any other value
        // shows it.
        if (TextUtils.isEmpty(item.getGoodsImageVideoMark()) || item.getGoodsImageVideoMark().equals("null") || item.getGoodsImageVideoMark().equals("0")) {
            helper.getView(R.id.goods_item_video_mark).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.goods_item_video_mark).setVisibility(View.VISIBLE);
        }
        // 点击上报
        ClickReportData reportData = new ClickReportData(ReportHelper.getPageId(), "click", "", item.getSeatId(), item.getGoodsName(), "",
                ReportHelper.getGoodsParams(item));
        // ReportClickListener receives reportData for the click report. onClick then opens the
        // "goods" route with the goods id and passes the seat id as fromPageSeatId.
        helper.getView(R.id.goods_ll).setOnClickListener(new ReportClickListeners.ReportClickListener(reportData) {
            @Override
            protected void onClick(View view, String fromPage) {
                Bundle data = new Bundle();
                data.putString("fromPageSeatId", item.getSeatId());
                IntentRouter.openRoute(context, "goods", item.getGoodsId(), data);
            }
        });

        // 曝光上报
        if (exposureObserver != null) {
            // The observable is attached only when the dispatcher's fragment is visible and has a
            // true user-visible hint, or when the dispatcher has no fragment. Otherwise this bind
            // attaches none.
            if (exposureObserver.getFragment() != null && exposureObserver.getFragment().isVisible() && exposureObserver.getFragment().getUserVisibleHint()) {
                imageView.setObservable(exposureObserver);
            } else if (exposureObserver.getFragment() == null) {
                imageView.setObservable(exposureObserver);
            }
        }
        // The template data is set whether or not an observable was attached.
        TemplateReportData templateData = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.getSeatId(), item.getGoodsName(), "", ReportHelper.getGoodsParams(item));
        imageView.setTemplateData(templateData);
    }

    // 商品曝光数据
    private void reportExposureTime(BaseViewHolder helper, boolean reportClick) {
        // The start-time tag must hold a Long, because an absent tag fails on unboxing. Elapsed
        // time is in whole seconds: a start of 10000ms and a current time of 12500ms give 2. Under
        // one second, a missing goods or the "-1" tile records nothing.
        long startTimestamp = (long) helper.itemView.getTag(R.id.recycler_item_start_time);
        long currentTimestamp = System.currentTimeMillis();
        long currentSec = (currentTimestamp - startTimestamp) / 1000;
        Goods data = (Goods) helper.itemView.getTag(R.id.recycler_item_data);
        if (data != null && currentSec > 0 && !data.getGoodsPrice().equals("-1")) {

            // The counter is keyed by seat id. When reportClick is true it is incremented,
            // starting at 1 if absent. Otherwise the existing value, possibly null, is written
            // back unchanged.
            Long local = TimestampCache.timestamps.get(data.getSeatId());
            if (reportClick) {
                local = (local != null) ? ++local : 1L;
            }
            TimestampCache.timestamps.put(data.getSeatId(), local);
            // 存入数据库
            exposureData.clear();
            exposureData.add(StatisticsUtils.getInstance().setSeatIdData(data.getSeatId(), data.getType(),
                    data.getGoodsId(), data.getGoodsName(), data.getGoodsPrice(), data.getGoodsSpec(), local, currentTimestamp, currentSec));
            SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(exposureData);
        }

    }

    /**
     * Takes effect on later binds. An empty string restores the default drawable, and null must
     * not be passed.
     */
    public void setMoreImageUrl(String imageUrl) {
        moreImageUrl = imageUrl;
    }
}
