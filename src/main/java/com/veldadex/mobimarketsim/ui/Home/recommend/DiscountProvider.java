/*
 * Binds a home-page discount card. The background color and corner style come from an optional
 * configs object, and the image and three texts from an optional item object. The background
 * drawable and tag color are picked by backgroundType and the app language. Missing configs or
 * item are replaced with defaults, so the bind never reads from null. A tap on the row is handled
 * by onClick, which reports the click itself and opens the discount activity for the item's rank.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.kotlin.ui.activitylist.DiscountCarnivalActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.LayoutInfo;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import org.json.JSONObject;

/**
 * Registers this provider for view type 1032 with layout item_discount.
 */
@ItemProviderTag(layout = R.layout.item_discount, viewType = 1032)
public class DiscountProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;

    /**
     * Half of the screen width less 30dp, computed once; e.g. (1080 - 90) >> 1 = 495px on a 1080px
     * screen at density 3.
     */
    private int cardWidth;

    /**
     * convert only compares backgroundType with DEFAULT_TYPE; every other value gets the second
     * style.
     */
    public static final int DEFAULT_TYPE = 0;
    public static final int ALT_TYPE = 1;

    public DiscountProvider(Context context) {
        this.context = context;
        cardWidth = (DisplayUtils.getScreenWidth(context)
                - DisplayUtils.dip2px(context, 30.0F)) >> 1;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem homeItem, int position) {
        JSONObject configsObj = homeItem.data.optJSONObject("configs");
        JSONObject itemObj = homeItem.data.optJSONObject("item");
        // An empty item makes every later optString return its fallback, so the texts and image
        // URL are blank.
        if (itemObj == null) {
            itemObj = new JSONObject();
        }
        // A missing backgroundType falls back to the default style.
        int type = homeItem.data.optInt("backgroundType", DEFAULT_TYPE); // 0: default 1= alt

        try {
            // Defaults are a white background with rounded corners. JSONObject.put declares a
            // checked JSONException, hence the try block.
            if (configsObj == null) {
                configsObj = new JSONObject();
                configsObj.put("background", "#ffffff");
                configsObj.put("is_circle", "1");
                configsObj.put("top", "0");
                configsObj.put("bottom", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConstraintLayout cardLayout = helper.getView(R.id.cl_card);
        AttachDraweeView imageView = helper.getView(R.id.iv_content_image);
        if (configsObj != null) {
            // An empty or missing background falls back to #f3f3f3, because optString without a
            // fallback returns an empty string for a missing key.
            if (configsObj.optString("background").equals("")) {
                helper.getView(R.id.rv_discount).setBackgroundColor(DisplayUtils.parseColor("#f3f3f3"));
            } else {
                helper.getView(R.id.rv_discount).setBackgroundColor(DisplayUtils.parseColor(configsObj.optString("background", "#f3f3f3")));
            }


            // Only "1" and "0" change the card; any other is_circle value leaves the tag, image
            // width and rounding from the row's previous bind.
            if (configsObj.optString("is_circle", "").equals("1")) {
                cardLayout.setTag("circle");
                // Only rounded cards set the image width; square cards keep whatever width the
                // view already has.
                imageView.getLayoutParams().width = cardWidth;
                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                // A hierarchy without rounding params gets a fresh set before the corners are
                // applied.
                if (roundingParams == null) {
                    roundingParams = new RoundingParams();
                }
                // All four corners get 5dp, converted to pixels with the application context.
                roundingParams.setCornersRadii(DisplayUtils.dip2px(MyApplication.getAppContext(), 5.0f),
                        DisplayUtils.dip2px(MyApplication.getAppContext(), 5.0f),
                        DisplayUtils.dip2px(MyApplication.getAppContext(), 5.0f),
                        DisplayUtils.dip2px(MyApplication.getAppContext(), 5.0f));
                hierarchy.setRoundingParams(roundingParams);
            } else if (configsObj.optString("is_circle", "").equals("0")) {
                cardLayout.setTag("rect");
                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                if (roundingParams == null) {
                    roundingParams = new RoundingParams();
                }
                roundingParams.setCornersRadii(0, 0, 0, 0);
                hierarchy.setRoundingParams(roundingParams);
            }
        }

        //背景类型
        if (type == DEFAULT_TYPE) {
            // Language type 1 gets the first drawable and any other language the _wy variant; the
            // tag color follows backgroundType only.
            if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                helper.setBackgroundRes(R.id.iv_bg, R.drawable.icon_discount1);
            } else {
                helper.setBackgroundRes(R.id.iv_bg, R.drawable.icon_discount1_wy);
            }
            helper.setTextColor(R.id.price_tv_tag, ContextCompat.getColor(mContext, R.color.red_fd41a0));
        } else {
            if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                helper.setBackgroundRes(R.id.iv_bg, R.drawable.icon_discount2);
            } else {
                helper.setBackgroundRes(R.id.iv_bg, R.drawable.icon_discount2_wy);
            }
            helper.setTextColor(R.id.price_tv_tag, ContextCompat.getColor(mContext, R.color.blue_548eff));
        }

        FrescoImageHelper.loadImage(itemObj.optString("image", ""), imageView, -1);
        helper.setText(R.id.price_tv_tag, itemObj.optString("type_name", ""));
        helper.setText(R.id.title_tv, itemObj.optString("type_desc", ""));
        helper.setText(R.id.discount_tv, itemObj.optString("jump_tips", ""));

        // Both text sets are filled with the same values; the language check below decides which
        // set is visible.
        helper.setText(R.id.price_tv_tag2, itemObj.optString("type_name", ""));
        helper.setText(R.id.title_tv2, itemObj.optString("type_desc", ""));
        helper.setText(R.id.discount_tv2, itemObj.optString("jump_tips", ""));

        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            helper.setVisible(R.id.price_tv_tag, true);
            helper.setVisible(R.id.title_tv, true);
            helper.setVisible(R.id.discount_tv, true);
            helper.setVisible(R.id.price_tv_tag2, false);
            helper.setVisible(R.id.title_tv2, false);
            helper.setVisible(R.id.discount_tv2, false);
        } else {
            helper.setVisible(R.id.price_tv_tag, false);
            helper.setVisible(R.id.title_tv, false);
            helper.setVisible(R.id.discount_tv, false);
            helper.setVisible(R.id.price_tv_tag2, true);
            helper.setVisible(R.id.title_tv2, true);
            helper.setVisible(R.id.discount_tv2, true);
        }


        // The exposure data uses the current page params rather than params from the item's JSON.
        TemplateReportData exposureTemplateReportData = new TemplateReportData(ReportHelper.getPageId(), "exposure", itemObj.optString("seat_id", "")
                , itemObj.optString("type_name", ""), "", ReportHelper.getCurrentPageParams());
        imageView.setTemplateData(exposureTemplateReportData);
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem homeItem, int position) {
        String itemId = "";
        try {
            // optJSONObject returns null when item is missing, so the call throws and the catch
            // leaves itemId empty.
            itemId = homeItem.data.optJSONObject("item").optString("rank");
        } catch (Exception e) {
        }

        JSONObject itemObj = homeItem.data.optJSONObject("item");
        if (itemObj == null) {
            itemObj = new JSONObject();
        }
        // Posts LayoutInfo(-1, false) on the default EventBus before reporting and navigating.
        org.greenrobot.eventbus.EventBus.getDefault().post(new LayoutInfo(-1, false));
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", itemObj.optString("seat_id")
                , itemObj.optString("type_name"), "", ReportHelper.getCurrentPageParams());
        // The click is reported directly here, since the row uses onClick rather than a
        // ReportClickListener.
        ReportManager.getInstance().reportClickEvent(clickReportData);

        // Opens the discount activity with the item's rank and seat id; either may be empty.
        DiscountCarnivalActivity.Companion.start(mContext, itemId, itemObj.optString("seat_id"));

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem homeItem, int position) {
        return false;
    }
}
