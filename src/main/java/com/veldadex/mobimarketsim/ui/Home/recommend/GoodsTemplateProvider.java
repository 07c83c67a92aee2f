/*
 * Binds a recommendation row that shows two images side by side. Each slot is a plain picture
 * unless its type is "goods", in which case it becomes a card with a bold name, a current price
 * and a struck-through market price. The constructor derives one image size from the screen width.
 * convert resets corners, backgrounds, sizes and text visibility on every bind, then restyles the
 * row from the optional "configs" object. For each slot it also builds click-report and
 * exposure-report data from the item's seat id, name and goods ids, and attaches a click listener
 * that routes by that slot's type and data.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.CardView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

import org.json.JSONObject;

/**
 * 两个图文组合
 */
@ItemProviderTag(viewType = 26, layout = R.layout.item_recommend_new_11)
public class GoodsTemplateProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Used in convert to load the rounded card background drawable.
     */
    private Context context;

    /**
     * Width of each of the two images, and also their height when a slot shows goods.
     */
    private int image_w_h;
    /**
     * Picture-mode image height, which keeps a 4:5 width-to-height ratio.
     */
    private int height;
    /**
     * May be null, in which case convert attaches no observable to the images.
     */
    private FragmentDispatcher fragmentHolder;


    public GoodsTemplateProvider(Context context, FragmentDispatcher fragmentHolder) {
        super();
        this.context = context;
        //屏幕宽度减去15dp之后除以2
        image_w_h = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(MyApplication.getAppContext(), 15) >> 1;
        // In image_w_h, subtraction binds tighter than the shift, so the 15dp gap is removed
        // before halving. For example, a 1080px screen at density 3 gives (1080 - 45) >> 1 = 517,
        // and then height = 517 * 5 / 4 = 646.
        height = image_w_h * 5 / 4;
        this.fragmentHolder = fragmentHolder;
    }

    /**
     * Left empty because each image gets its own click listener in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        // The item is stored on the row view so that code holding only the view can read its data
        // back.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        CardView card_img1 = helper.getView(R.id.ll_img1);
        CardView card_img2 = helper.getView(R.id.ll_img2);
        LinearLayout ll1 = helper.getView(R.id.ll1);
        LinearLayout ll2 = helper.getView(R.id.ll2);
        // May be null. In that case the background and padding steps below are skipped and the row
        // keeps what it already had.
        JSONObject configs = item.data.optJSONObject("configs");
        // Corners and card backgrounds are cleared before configs is read. Without this, a
        // recycled holder last bound with is_circle "1" would stay rounded for a row that is not.
        card_img1.setCorner(0);
        card_img2.setCorner(0);
        ll1.setBackgroundDrawable(null);
        ll2.setBackgroundDrawable(null);
        //item背景颜色
        if (configs != null) {
            try {
                // optString returns "" for a missing key, so both an absent and an empty
                // background give a transparent row.
                if (configs.optString("background").equals("")) {
                    helper.getView(R.id.ll_home14).setBackgroundColor(DisplayUtils.parseColor("#00000000"));
                } else {
                    helper.getView(R.id.ll_home14).setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }
                // With "1", the row gets 10dp side padding and top/bottom padding taken from
                // configs in dp, plus 12-radius corners and card backgrounds. With "0", side
                // padding is zero. Any other value leaves the padding unchanged.
                if (configs.optString("is_circle", "").equals("1")) {
                    helper.getView(R.id.ll_home14).setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs
                            .optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs
                            .optInt("bottom", 0)));
                    card_img1.setCorner(12);
                    card_img2.setCorner(12);
                    ll1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                    ll2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                } else if (configs.optString("is_circle", "").equals("0")) {
                    helper.getView(R.id.ll_home14).setPadding(0, DisplayUtils.dip2px(mContext, configs
                            .optInt("top", 0)), 0,
                            DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                // A failure here skips the remaining styling steps, but the rest of convert still
                // runs.
                e.printStackTrace();
            }
        }
        // Both images are reset to the picture-mode size on every bind, so a slot that was squared
        // for goods in an earlier bind gets its 4:5 height back.
        helper.getView(R.id.img1).getLayoutParams().width = image_w_h;
        helper.getView(R.id.img1).getLayoutParams().height = height;
        helper.getView(R.id.img2).getLayoutParams().width = image_w_h;
        helper.getView(R.id.img2).getLayoutParams().height = height;
        // The URL and view arrays are paired by index: image1 goes to img1 and image2 goes to
        // img2.
        FrescoImageHelper.loadImages(new String[]{item.data.optString("image1"),
                        item.data.optString("image2")}, new SimpleDraweeView[]{(SimpleDraweeView) helper.getView(R.id.img1),
                (SimpleDraweeView) helper.getView(R.id.img2)});
        // The titles are bolded through the paint on every bind, whatever the slot type.
        TextView title1 = helper.getView(R.id.home14_good_title1);
        title1.getPaint().setFakeBoldText(true);
        TextView title2 = helper.getView(R.id.home14_good_title2);
        title2.getPaint().setFakeBoldText(true);
        // 第一个位置
        helper.getView(R.id.home14_good_title1).setVisibility(View.GONE);
        helper.getView(R.id.home14_goods_price_laout_1).setVisibility(View.GONE);
        // Only "goods" makes the image square (image_w_h by image_w_h) and shows the name and
        // price lines. Otherwise they stay hidden from the step above.
        if (item.data.optString("image1_type", "").equals("goods")) {
            helper.getView(R.id.img1).getLayoutParams().height = image_w_h;
            helper.getView(R.id.home14_good_title1).setVisibility(View.VISIBLE);
            helper.getView(R.id.home14_goods_price_laout_1).setVisibility(View.VISIBLE);
            SpannableString promotion_price = new SpannableString("¥" + item.data.optString
                    ("goods1_marketprice", ""));
            // The span starts at 1 so the currency sign is not struck. For example, "¥99" has
            // length 3, so only "99" is crossed out. With no market price the text is "¥", and the
            // span from 1 to 1 covers nothing.
            promotion_price.setSpan(new StrikethroughSpan(), 1, promotion_price.length(),
                    18);
            helper.setText(R.id.home14_good_title1, item.data.optString("goods1_name", ""));
            helper.setText(R.id.home14_goods_real_price1, "¥" + item.data.optString("goods1_price", ""));
            helper.setText(R.id.home14_goods_promotion_price1, promotion_price);
        }
        //第二个位置
        helper.getView(R.id.home14_good_title2).setVisibility(View.GONE);
        helper.getView(R.id.home14_goods_price_laout_2).setVisibility(View.GONE);
        if (item.data.optString("image2_type", "").equals("goods")) {
            helper.getView(R.id.img2).getLayoutParams().height = image_w_h;
            helper.getView(R.id.home14_good_title2).setVisibility(View.VISIBLE);
            helper.getView(R.id.home14_goods_price_laout_2).setVisibility(View.VISIBLE);
            SpannableString promotion_price = new SpannableString("¥" + item.data.optString
                    ("goods2_marketprice", ""));
            promotion_price.setSpan(new StrikethroughSpan(), 1, promotion_price.length(),
                    18);
            helper.setText(R.id.home14_good_title2, item.data.optString("goods2_name", ""));
            helper.setText(R.id.home14_goods_real_price2, "¥" + item.data.optString("goods2_price", ""));
            helper.setText(R.id.home14_goods_promotion_price2, promotion_price);
        }
        // Each slot gets page parameters carrying its own goods id (taken from imageN_data) and
        // common id. These feed both its click report and its exposure report.
        Map<String, String> pageParams = ReportHelper.getCurrentPageParams();
        pageParams.put("goods_id", item.data.optString("image1_data", ""));
        pageParams.put("goods_commonid", item.data.optString("goods1_commonid", ""));
        Map<String, String> pageParams2 = ReportHelper.getCurrentPageParams();
        pageParams2.put("goods_id", item.data.optString("image2_data", ""));
        pageParams2.put("goods_commonid", item.data.optString("goods2_commonid", ""));
        // Stays null if the constructor below throws, and the listener is then built with null.
        ClickReportData clickData1 = null;
        ClickReportData clickData2 = null;
        try {//点击区块上报
            clickData1 = new ClickReportData(ReportHelper.getPageId(),
                    "click", "", item.data.optString("seat_id1", ""),
                    item.data.optString("goods1_name"), "",
                    pageParams);
        } catch (Exception ignored) {
        }
        try {
            clickData2 = new ClickReportData(ReportHelper.getPageId(),
                    "click", "", item.data.optString("seat_id2", ""),
                    item.data.optString("goods2_name"), "",
                    pageParams2);
        } catch (Exception ignored) {
        }
        // Opens the route given by image1_type and image1_data, passing seat_id1 as
        // fromPageSeatId. The second slot does the same with its own keys.
        helper.getView(R.id.img1).setOnClickListener(new ReportClickListener(clickData1) {
            @Override
            protected void onClick(View view, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id1"));
                IntentRouter.openRoute(GoodsTemplateProvider.this.mContext, item.data.optString("image1_type"), item.data
                        .optString("image1_data"), bundle);
            }
        });
        helper.getView(R.id.img2).setOnClickListener(new ReportClickListener(clickData2) {
            @Override
            protected void onClick(View view, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id2"));
                IntentRouter.openRoute(GoodsTemplateProvider.this.mContext, item.data.optString("image2_type"), item.data
                        .optString("image2_data"), bundle);
            }
        });
        AttachDraweeView img1 = helper.getView(R.id.img1);
        AttachDraweeView img2 = helper.getView(R.id.img2);
        // An observable is attached when the holder's fragment is visible and has the user-visible
        // hint, or when the holder has no fragment. A fragment that is present but hidden gets
        // none.
        if (null != fragmentHolder) {
            if (fragmentHolder.getFragment() != null && fragmentHolder.getFragment().isVisible()
                    && fragmentHolder.getFragment().getUserVisibleHint()) {
                img1.setObservable(fragmentHolder);
                img2.setObservable(fragmentHolder);
            } else if (fragmentHolder.getFragment() == null) {
                img1.setObservable(fragmentHolder);
                img2.setObservable(fragmentHolder);
            }
        }
        // Exposure data for each slot uses the same seat id, name and page parameters as its click
        // report.
        img1.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
                "exposure", item.data.optString("seat_id1", ""),
                item.data.optString("goods1_name", ""), "", pageParams));
        img2.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
                "exposure", item.data.optString("seat_id2", ""),
                item.data.optString("goods2_name", ""), "", pageParams2));

    }
}
