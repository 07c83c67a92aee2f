/*
 * Binds one home-feed row of three image slots from the JSON held in a HomeItem. Each slot is
 * either a goods card (name, price, struck-out market price, promotion tag, corner mark and video
 * badge) or a plain image. The constructor derives slot sizes from the screen width once, and
 * convert runs on every bind: it resets shared views, applies the optional "configs" styling, then
 * fills slots one, two and three in the same pattern. Convert then builds per-slot report maps
 * that feed both the click listeners, which open a route, and the exposure data attached to each
 * image view.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;

import java.util.Map;

import org.json.JSONObject;

/**
 * Registers this provider for rows of view type 11, inflated from item_recommend_111.
 */
@ItemProviderTag(
        viewType = 11,
        layout = R.layout.item_recommend_111)
public class RecommendGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Context from the constructor, used for screen-width lookups, dp conversions and loading
     * drawables; some calls in convert use the inherited mContext instead.
     */
    private Context context;
    /**
     * Pixel width of goods images and of full-width marks. The default is two sevenths of the
     * screen width.
     */
    private int itemWidth;
    /**
     * Pixel height of a slot image that is not square. It is computed only in the constructor, so
     * it keeps the screen width seen at construction, while itemWidth is recomputed on every bind.
     */
    private int itemHeight;
    /**
     * May be null. When present it supplies the page title for exposure reports and is handed to
     * each image view as its observable.
     */
    private FragmentDispatcher host;

    /**
     * Both sizes come from the screen width. A null host is accepted and handled in convert, both
     * for observables and for exposure page ids.
     */
    public RecommendGoodsProvider(Context context, FragmentDispatcher host) {
        this.context = context;
        // Integer math truncates at each step. For a 1080 px screen: 1080 * 10 / 35 = 308.
        this.itemWidth = DisplayUtils.getScreenWidth(context) * 10 / 35;
        // Takes 230/750 of the screen width, then scales by 32/23, truncating after each division.
        // For 1080 px: 1080 * 230 / 750 = 331, then 331 * 32 / 23 = 460, so a default slot image
        // is 308 by 460 px.
        this.itemHeight = DisplayUtils.getScreenWidth(context) * 230 / 750 * 32 / 23;
        this.host = host;
    }

    /**
     * Binds the whole row in a fixed order: reset shared views, apply configs styling, size the
     * images, fill slots one to three, build report data, attach click listeners, set slot
     * visibility, then attach exposure data. Styling must come before sizing, because the
     * is_circle branch changes itemWidth, which the sizing and the marks read.
     */
    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Stores the item on the row view under recycler_item_data, so code that holds only the
        // view can reach the bound data.
        helper.itemView.setTag(R.id.recycler_item_data, item);

        // img1 to img3 are the slot images; layout_1 to layout_3 are their containers, which
        // receive the card backgrounds and the click listeners.
        SimpleDraweeView img1 = (SimpleDraweeView) helper.getView(R.id.img1);
        SimpleDraweeView img2 = (SimpleDraweeView) helper.getView(R.id.img2);
        SimpleDraweeView img3 = (SimpleDraweeView) helper.getView(R.id.img3);
        LinearLayout layout_1 = (LinearLayout) helper.getView(R.id.layout_1);
        LinearLayout layout_2 = (LinearLayout) helper.getView(R.id.layout_2);
        LinearLayout layout_3 = (LinearLayout) helper.getView(R.id.layout_3);

        // Null when the item has no "configs" object. In that case the row background, padding,
        // slot backgrounds and image corners keep whatever the views last had.
        JSONObject configs = item.data.optJSONObject("configs");
        itemWidth = DisplayUtils.getScreenWidth(context) * 10 / 35;
        // Tags start hidden but keep their space (INVISIBLE), and market prices start removed
        // (GONE). Only goods slots with matching data turn them back on below.
        helper.getView(R.id.tvTag1).setVisibility(View.INVISIBLE);
        helper.getView(R.id.tvTag2).setVisibility(View.INVISIBLE);
        helper.getView(R.id.tvTag3).setVisibility(View.INVISIBLE);
        helper.getView(R.id.tvMarketPrice1).setVisibility(View.GONE);
        helper.getView(R.id.tvMarketPrice2).setVisibility(View.GONE);
        helper.getView(R.id.tvMarketPrice3).setVisibility(View.GONE);
        if (configs != null) {
            try {
                // An empty or missing "background" gives a transparent row; otherwise the string
                // is passed to parseColor. Any exception thrown in this block is caught below,
                // which skips the remaining configs steps for this bind.
                if (configs.optString("background").equals("")) {
                    helper.getView(R.id.ll_product).setBackgroundColor(DisplayUtils.parseColor("#00000000"));
                } else {
                    helper.getView(R.id.ll_product).setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }
                // Only the exact values "1" and "0" restyle the row. Any other value leaves slot
                // backgrounds, padding and image corners as the views last had them.
                if (configs.optString("is_circle", "").equals("1")) {
                    // This overwrites the itemWidth field for this bind only, since each bind
                    // starts again from the default width. It is a third of the screen less 32 dp.
                    // For example, on a 1080 px screen where 32 dp is 96 px: (1080 - 96) / 3 = 328.
                    itemWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(MyApplication.getAppContext(), 32.0f)) / 3;
                    // Side padding is a fixed 7 dp. Top and bottom padding come from the configs
                    // "top" and "bottom" values in dp, defaulting to 0.
                    helper.getView(R.id.ll_product).setPadding(DisplayUtils.dpToPx(mContext, 7.0f), DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)), DisplayUtils.dpToPx(mContext, 7.0f), DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));
                    layout_1.setBackground(context.getResources().getDrawable(R.drawable.shape_gradient_shadow_left_right_margin_3_top_bottom_5_radius_5));
                    layout_2.setBackground(context.getResources().getDrawable(R.drawable.shape_gradient_shadow_left_right_margin_3_top_bottom_5_radius_5));
                    layout_3.setBackground(context.getResources().getDrawable(R.drawable.shape_gradient_shadow_left_right_margin_3_top_bottom_5_radius_5));
                    // Rounds only the top two corners of each slot image by 5; the bottom corners
                    // stay square.
                    DisplayUtils.setCornerRadii(img1, 5, 5, 0, 0);
                    DisplayUtils.setCornerRadii(img2, 5, 5, 0, 0);
                    DisplayUtils.setCornerRadii(img3, 5, 5, 0, 0);
                } else if (configs.optString("is_circle", "").equals("0")) {
                    // Flat style: plain white slot backgrounds, no image rounding and no side
                    // padding. Only the top and bottom spacing from configs is kept.
                    layout_1.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_ffffff));
                    layout_2.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_ffffff));
                    layout_3.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_ffffff));
                    DisplayUtils.setCornerRadii(img1, 0, 0, 0, 0);
                    DisplayUtils.setCornerRadii(img2, 0, 0, 0, 0);
                    DisplayUtils.setCornerRadii(img3, 0, 0, 0, 0);
                    helper.getView(R.id.ll_product).setPadding(0, DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));
                }
            } catch (Exception ex) {
                // Swallows any styling failure so the rest of the row still binds. Steps that ran
                // before the failure stay in effect.
                ex.printStackTrace();
            }
        }

        // Every slot image starts at itemWidth by itemHeight. The goods and non-goods branches
        // below then adjust each image, so this block must run after the is_circle width is
        // settled.
        ViewGroup.LayoutParams para1 = img1.getLayoutParams();
        para1.width = itemWidth;
        para1.height = itemHeight;
        img1.setLayoutParams(para1);
        // img2 and img3 get the same size, each through a fresh lookup of its view.
        ViewGroup.LayoutParams params2 = helper.getView(R.id.img2).getLayoutParams();
        params2.width = itemWidth;
        params2.height = itemHeight;
        helper.getView(R.id.img2).setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = helper.getView(R.id.img3).getLayoutParams();
        params3.width = itemWidth;
        params3.height = itemHeight;
        helper.getView(R.id.img3).setLayoutParams(params3);
        // URLs and views are matched by array position. A missing image key passes an empty string
        // for that slot.
        FrescoImageHelper.loadImages(new String[]{item.data.optString("image1", ""), item.data.optString("image2", ""), item.data.optString("image3", "")}, new SimpleDraweeView[]{img1, (SimpleDraweeView) helper.getView(R.id.img2), (SimpleDraweeView) helper.getView(R.id.img3)});
        // Name and price start removed and are shown only when the slot's type is "goods".
        helper.getView(R.id.home7_good_name1).setVisibility(View.GONE);
        helper.getView(R.id.home7_good_real_price1).setVisibility(View.GONE);
        // A "goods" slot gets a square image with name, price, optional promotion tag and
        // struck-out market price. Any other type, including an empty one, takes the else branch,
        // which sizes the image to a third of the screen.
        if (item.data.optString("image1_type", "").equals("goods")) {
            helper.getView(R.id.home7_good_name1).setVisibility(View.VISIBLE);
            helper.getView(R.id.home7_good_real_price1).setVisibility(View.VISIBLE);
            // Changes the height on the same params object already set on img1 above, making the
            // goods image square: 308 by 308 px on a 1080 px screen.
            para1.height = itemWidth;
            helper.setText(R.id.home7_good_name1, item.data.optString("goods1_name", ""));
            // An empty promotion name hides the tag with INVISIBLE, so its space is kept.
            if (!TextUtils.isEmpty(item.data.optString("goods_promotion_name1", ""))) {
                helper.getView(R.id.tvTag1).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tvTag1).setVisibility(View.INVISIBLE);
            }
            helper.setText(R.id.tvTag1, item.data.optString("goods_promotion_name1", ""));
            // Price order: miniProgramType 0 shows the regular price, 1 prefers the new-member
            // price, and otherwise member_is_new "1" prefers it. The new-member price falls back
            // to goods1_price when its key is absent. With goods1_price "59" and no
            // goods1_price_for_new, the text is "¥59".
            String memberIsNew = item.data.optString("member_is_new", "");
            if (TextUtils.equals("0", MyApplication.miniProgramType + "")) {
                helper.setText(R.id.home7_good_real_price1, "¥" + item.data.optString("goods1_price", ""));
            } else if (TextUtils.equals("1", MyApplication.miniProgramType + "")) {
                // The appended empty string leaves the fallback price unchanged.
                helper.setText(R.id.home7_good_real_price1, "¥" + item.data.optString("goods1_price_for_new", item.data.optString("goods1_price", "") + ""));
            } else if (TextUtils.equals("1", memberIsNew)) {
                helper.setText(R.id.home7_good_real_price1, "¥" + item.data.optString("goods1_price_for_new", item.data.optString("goods1_price", "") + ""));
            } else {
                helper.setText(R.id.home7_good_real_price1, "¥" + item.data.optString("goods1_price", ""));
            }
            // The view must be a BazirimTextView or this cast throws; after the cast it is used
            // through the TextView type.
            TextView tvMarketPrice1 = (BazirimTextView) helper.getView(R.id.tvMarketPrice1);
            // Strike-through is added to the paint's existing flags.
            tvMarketPrice1.getPaint().setFlags(tvMarketPrice1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The text is set even when the market price is empty, giving a lone "¥", but the
            // check below removes the view in that case.
            tvMarketPrice1.setText("¥" + item.data.optString("goods1_marketprice", ""));
            if (!TextUtils.isEmpty(item.data.optString("goods1_marketprice", ""))) {
                tvMarketPrice1.setVisibility(View.VISIBLE);
            } else {
                tvMarketPrice1.setVisibility(View.GONE);
            }

            // The mark overlay gets fresh RelativeLayout params on every bind. The mark type
            // chooses its size and how it is anchored against img1.
            SimpleDraweeView mark1 = (SimpleDraweeView) helper.getView(R.id.home7_mark1);
            RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Mark types: "3" is a square over the image; "1" is a full-width strip a quarter of
            // itemWidth high, at the bottom; "2" is a full-width strip at the top; "4" is 50 by 25
            // dp at the top right; "5" is 50 by 28 dp at the bottom right; "6" is 44 by 24 dp at
            // the top left. Any other value hides the mark.
            switch (item.data.optString("image1_mark_type", "")) {
                case "3":
                    // Assigns itemWidth to both width and height, giving a square the size of the
                    // goods image, pinned to its left, top and right edges.
                    param1.height = param1.width = itemWidth;
                    param1.addRule(RelativeLayout.ALIGN_LEFT, helper.getView(R.id.img1).getId());
                    param1.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img1).getId());
                    param1.addRule(RelativeLayout.ALIGN_RIGHT, helper.getView(R.id.img1).getId());
                    mark1.setVisibility(View.VISIBLE);
                    // Rounded cards only: the overlay's top two corners get a 5 dp radius.
                    // Fresco's radii order is top-left, top-right, bottom-right, bottom-left.
                    if (configs != null && configs.optString("is_circle", "").equals("1")) {
                        GenericDraweeHierarchy hierarchyMark1 = mark1.getHierarchy();
                        RoundingParams params1 = hierarchyMark1.getRoundingParams();
                        // A hierarchy without rounding gets new RoundingParams; otherwise the
                        // existing ones are reused, so only their radii change.
                        if (params1 == null) {
                            params1 = new RoundingParams();
                        }
                        params1.setCornersRadii(DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), 0, 0);
                        hierarchyMark1.setRoundingParams(params1);
                    }
                    break;
                case "1":
                    // The inner assignment sets the width to itemWidth first; the height is then a
                    // quarter of it: 308 / 4 = 77 px.
                    param1.height = (param1.width = itemWidth) / 4;
                    param1.addRule(RelativeLayout.ALIGN_BOTTOM, helper.getView(R.id.img1).getId());
                    mark1.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    // The height is 8/37 of the width, truncated: 308 * 8 / 37 = 66 px.
                    param1.height = (param1.width = itemWidth) * 8 / 37;
                    param1.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img1).getId());
                    mark1.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    // A fixed dp size instead of a share of itemWidth, pinned to the image's
                    // bottom-right corner.
                    param1.width = DisplayUtils.dpToPx(context, 50);
                    param1.height = DisplayUtils.dpToPx(context, 28);
                    param1.addRule(RelativeLayout.ALIGN_BOTTOM, helper.getView(R.id.img1).getId());
                    param1.addRule(RelativeLayout.ALIGN_RIGHT, helper.getView(R.id.img1).getId());
                    mark1.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    param1.width = DisplayUtils.dpToPx(context, 50);
                    param1.height = DisplayUtils.dpToPx(context, 25);
                    param1.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img1).getId());
                    param1.addRule(RelativeLayout.ALIGN_RIGHT, helper.getView(R.id.img1).getId());
                    mark1.setVisibility(View.VISIBLE);
                    // Only the top-right radius is set, the corner this badge sits in.
                    if (configs != null && configs.optString("is_circle", "").equals("1")) {
                        GenericDraweeHierarchy hierarchyMark1 = mark1.getHierarchy();
                        RoundingParams params1 = hierarchyMark1.getRoundingParams();
                        if (params1 == null) {
                            params1 = new RoundingParams();
                        }
                        params1.setCornersRadii(0, DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), 0, 0);
                        hierarchyMark1.setRoundingParams(params1);
                    }
                    break;
                case "6":
                    param1.width = DisplayUtils.dpToPx(context, 44);
                    param1.height = DisplayUtils.dpToPx(context, 24);
                    param1.addRule(RelativeLayout.ALIGN_LEFT, helper.getView(R.id.img1).getId());
                    param1.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img1).getId());
                    mark1.setVisibility(View.VISIBLE);
                    // Only the top-left radius is set, the corner this badge sits in.
                    if (configs != null && configs.optString("is_circle", "").equals("1")) {
                        GenericDraweeHierarchy hierarchyMark1 = mark1.getHierarchy();
                        RoundingParams params1 = hierarchyMark1.getRoundingParams();
                        if (params1 == null) {
                            params1 = new RoundingParams();
                        }
                        params1.setCornersRadii(DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), 0, 0, 0);
                        hierarchyMark1.setRoundingParams(params1);
                    }
                    break;
                default:
                    mark1.setVisibility(View.GONE);
                    break;
            }
            // Params and the cover image are applied only to a shown mark, so a hidden mark keeps
            // whatever params and image it had before.
            if (mark1.getVisibility() == View.VISIBLE) {
                mark1.setLayoutParams(param1);
                FrescoImageHelper.loadUri(item.data.optString("image1_mark_cover", ""), mark1);
            }
            // The video badge shows for any non-empty value except the literal texts "null" and
            // "0".
            if (!TextUtils.isEmpty(item.data.optString("image1_videomark", ""))
                    && !item.data.optString("image1_videomark", "").equals("null")
                    && !item.data.optString("image1_videomark", "").equals("0")) {
                helper.getView(R.id.home7_video_mark1).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.home7_video_mark1).setVisibility(View.GONE);
            }
        } else {
            // Non-goods slot: mark and video badge are removed, and the image becomes a third of
            // the screen wide at the default height, for example 360 by 460 px on a 1080 px
            // screen.
            helper.getView(R.id.home7_mark1).setVisibility(View.GONE);
            helper.getView(R.id.home7_video_mark1).setVisibility(View.GONE);
            ViewGroup.LayoutParams params1 = img1.getLayoutParams();
            params1.width = DisplayUtils.getScreenWidth(context) / 3;
            params1.height = itemHeight;
            img1.setLayoutParams(params1);
        }
        helper.getView(R.id.home7_good_name2).setVisibility(View.GONE);
        helper.getView(R.id.home7_good_real_price2).setVisibility(View.GONE);
        // Same flow as the first slot, using the image2 and goods2 keys and the second set of
        // views.
        if (item.data.optString("image2_type", "").equals("goods")) {
            helper.getView(R.id.home7_good_name2).setVisibility(View.VISIBLE);
            helper.getView(R.id.home7_good_real_price2).setVisibility(View.VISIBLE);
            // Changes the height on the params already set on img2 above, making the image square.
            helper.getView(R.id.img2).getLayoutParams().height = itemWidth;
            helper.setText(R.id.home7_good_name2, item.data.optString("goods2_name", ""));
            if (!TextUtils.isEmpty(item.data.optString("goods_promotion_name2", ""))) {
                helper.getView(R.id.tvTag2).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tvTag2).setVisibility(View.INVISIBLE);
            }
            helper.setText(R.id.tvTag2, item.data.optString("goods_promotion_name2", ""));

            // Same price order as the first slot: miniProgramType first, then member_is_new, with
            // goods2_price as the fallback for a missing new-member price.
            String memberIsNew = item.data.optString("member_is_new", "");
            if (TextUtils.equals("0", MyApplication.miniProgramType + "")) {
                helper.setText(R.id.home7_good_real_price2, "¥" + item.data.optString("goods2_price", ""));
            } else if (TextUtils.equals("1", MyApplication.miniProgramType + "")) {
                helper.setText(R.id.home7_good_real_price2, "¥" + item.data.optString("goods2_price_for_new", item.data.optString("goods2_price", "") + ""));
            } else if (TextUtils.equals("1", memberIsNew)) {
                helper.setText(R.id.home7_good_real_price2, "¥" + item.data.optString("goods2_price_for_new", item.data.optString("goods2_price", "") + ""));
            } else {
                helper.setText(R.id.home7_good_real_price2, "¥" + item.data.optString("goods2_price", ""));
            }
            TextView tvMarketPrice2 = (BazirimTextView) helper.getView(R.id.tvMarketPrice2);
            tvMarketPrice2.getPaint().setFlags(tvMarketPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvMarketPrice2.setText("¥" + item.data.optString("goods2_marketprice", ""));
            if (!TextUtils.isEmpty(item.data.optString("goods2_marketprice", ""))) {
                tvMarketPrice2.setVisibility(View.VISIBLE);
            } else {
                tvMarketPrice2.setVisibility(View.GONE);
            }

            SimpleDraweeView mark2 = (SimpleDraweeView) helper.getView(R.id.home7_mark2);
            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (item.data.optString("image2_mark_type", "")) {
                case "3":
                    // Unlike the first slot, this square mark is anchored only to the left and top
                    // of img2, not to its right edge.
                    param2.height = param2.width = itemWidth;
                    param2.addRule(RelativeLayout.ALIGN_LEFT, helper.getView(R.id.img2).getId());
                    param2.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img2).getId());
                    mark2.setVisibility(View.VISIBLE);
                    if (configs != null && configs.optString("is_circle", "").equals("1")) {
                        GenericDraweeHierarchy hierarchyMark1 = mark2.getHierarchy();
                        RoundingParams params1 = hierarchyMark1.getRoundingParams();
                        if (params1 == null) {
                            params1 = new RoundingParams();
                        }
                        params1.setCornersRadii(DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), 0, 0);
                        hierarchyMark1.setRoundingParams(params1);
                    }
                    break;
                case "1":
                    // Same arithmetic as the first slot: width itemWidth, height a quarter of it.
                    param2.height = (param2.width = itemWidth) / 4;
                    param2.addRule(RelativeLayout.ALIGN_BOTTOM, helper.getView(R.id.img2).getId());
                    mark2.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    param2.height = (param2.width = itemWidth) * 8 / 37;
                    param2.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img2).getId());
                    mark2.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    param2.width = DisplayUtils.dpToPx(context, 50);
                    param2.height = DisplayUtils.dpToPx(context, 28);
                    param2.addRule(RelativeLayout.ALIGN_BOTTOM, helper.getView(R.id.img2).getId());
                    param2.addRule(RelativeLayout.ALIGN_RIGHT, helper.getView(R.id.img2).getId());
                    mark2.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    param2.width = DisplayUtils.dpToPx(context, 50);
                    param2.height = DisplayUtils.dpToPx(context, 25);
                    param2.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img2).getId());
                    param2.addRule(RelativeLayout.ALIGN_RIGHT, helper.getView(R.id.img2).getId());
                    mark2.setVisibility(View.VISIBLE);
                    if (configs != null && configs.optString("is_circle", "").equals("1")) {
                        GenericDraweeHierarchy hierarchyMark1 = mark2.getHierarchy();
                        RoundingParams params1 = hierarchyMark1.getRoundingParams();
                        if (params1 == null) {
                            params1 = new RoundingParams();
                        }
                        params1.setCornersRadii(0, DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), 0, 0);
                        hierarchyMark1.setRoundingParams(params1);
                    }
                    break;
                case "6":
                    param2.width = DisplayUtils.dpToPx(context, 44);
                    param2.height = DisplayUtils.dpToPx(context, 24);
                    param2.addRule(RelativeLayout.ALIGN_LEFT, helper.getView(R.id.img2).getId());
                    param2.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img2).getId());
                    mark2.setVisibility(View.VISIBLE);
                    if (configs != null && configs.optString("is_circle", "").equals("1")) {
                        GenericDraweeHierarchy hierarchyMark1 = mark2.getHierarchy();
                        RoundingParams params1 = hierarchyMark1.getRoundingParams();
                        if (params1 == null) {
                            params1 = new RoundingParams();
                        }
                        params1.setCornersRadii(DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), 0, 0, 0);
                        hierarchyMark1.setRoundingParams(params1);
                    }
                    break;
                default:
                    mark2.setVisibility(View.GONE);
                    break;
            }
            // Only a shown mark gets new params and a cover image.
            if (mark2.getVisibility() == View.VISIBLE) {
                mark2.setLayoutParams(param2);
                FrescoImageHelper.loadUri(item.data.optString("image2_mark_cover", ""), mark2);
            }
            if (!TextUtils.isEmpty(item.data.optString("image2_videomark", ""))
                    && !item.data.optString("image2_videomark", "").equals("null")
                    && !item.data.optString("image2_videomark", "").equals("0")) {
                helper.getView(R.id.home7_video_mark2).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.home7_video_mark2).setVisibility(View.GONE);
            }
        } else {
            // Non-goods second slot: same fallback sizing as the first slot, a third of the screen
            // by itemHeight.
            helper.getView(R.id.home7_mark2).setVisibility(View.GONE);
            helper.getView(R.id.home7_video_mark2).setVisibility(View.GONE);
            ViewGroup.LayoutParams fallbackParams2 = img2.getLayoutParams();
            fallbackParams2.width = DisplayUtils.getScreenWidth(context) / 3;
            fallbackParams2.height = itemHeight;
            img2.setLayoutParams(fallbackParams2);
        }
        helper.getView(R.id.home7_good_name3).setVisibility(View.GONE);
        helper.getView(R.id.home7_good_real_price3).setVisibility(View.GONE);
        // Third slot, same flow with the image3 and goods3 keys.
        if (item.data.optString("image3_type", "").equals("goods")) {
            helper.getView(R.id.home7_good_name3).setVisibility(View.VISIBLE);
            helper.getView(R.id.home7_good_real_price3).setVisibility(View.VISIBLE);
            helper.getView(R.id.img3).getLayoutParams().height = itemWidth;
            helper.setText(R.id.home7_good_name3, item.data.optString("goods3_name", ""));
            if (!TextUtils.isEmpty(item.data.optString("goods_promotion_name3", ""))) {
                helper.getView(R.id.tvTag3).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tvTag3).setVisibility(View.INVISIBLE);
            }
            helper.setText(R.id.tvTag3, item.data.optString("goods_promotion_name3", ""));

            String memberIsNew = item.data.optString("member_is_new", "");
            if (TextUtils.equals("0", MyApplication.miniProgramType + "")) {
                helper.setText(R.id.home7_good_real_price3, "¥" + item.data.optString("goods3_price", ""));
            } else if (TextUtils.equals("1", MyApplication.miniProgramType + "")) {
                helper.setText(R.id.home7_good_real_price3, "¥" + item.data.optString("goods3_price_for_new", item.data.optString("goods3_price", "") + ""));
            } else if (TextUtils.equals("1", memberIsNew)) {
                helper.setText(R.id.home7_good_real_price3, "¥" + item.data.optString("goods3_price_for_new", item.data.optString("goods3_price", "") + ""));
            } else {
                helper.setText(R.id.home7_good_real_price3, "¥" + item.data.optString("goods3_price", ""));
            }

            TextView tvMarketPrice3 = (BazirimTextView) helper.getView(R.id.tvMarketPrice3);
            tvMarketPrice3.getPaint().setFlags(tvMarketPrice3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvMarketPrice3.setText("¥" + item.data.optString("goods3_marketprice", ""));
            if (!TextUtils.isEmpty(item.data.optString("goods3_marketprice", ""))) {
                tvMarketPrice3.setVisibility(View.VISIBLE);
            } else {
                tvMarketPrice3.setVisibility(View.GONE);
            }

            SimpleDraweeView mark3 = (SimpleDraweeView) helper.getView(R.id.home7_mark3);
            RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (item.data.optString("image3_mark_type", "")) {
                case "3":
                    // As in the second slot, the square mark is anchored left and top only.
                    param3.height = param3.width = itemWidth;
                    param3.addRule(RelativeLayout.ALIGN_LEFT, helper.getView(R.id.img3).getId());
                    param3.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img3).getId());
                    mark3.setVisibility(View.VISIBLE);
                    if (configs != null && configs.optString("is_circle", "").equals("1")) {
                        GenericDraweeHierarchy hierarchyMark1 = mark3.getHierarchy();
                        RoundingParams params1 = hierarchyMark1.getRoundingParams();
                        if (params1 == null) {
                            params1 = new RoundingParams();
                        }
                        params1.setCornersRadii(DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), 0, 0);
                        hierarchyMark1.setRoundingParams(params1);
                    }
                    break;
                case "1":
                    param3.height = (param3.width = itemWidth) / 4;
                    param3.addRule(RelativeLayout.ALIGN_BOTTOM, helper.getView(R.id.img3).getId());
                    mark3.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    param3.height = (param3.width = itemWidth) * 8 / 37;
                    param3.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img3).getId());
                    mark3.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    param3.width = DisplayUtils.dpToPx(context, 50);
                    param3.height = DisplayUtils.dpToPx(context, 28);
                    param3.addRule(RelativeLayout.ALIGN_BOTTOM, helper.getView(R.id.img3).getId());
                    param3.addRule(RelativeLayout.ALIGN_RIGHT, helper.getView(R.id.img3).getId());
                    mark3.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    param3.width = DisplayUtils.dpToPx(context, 50);
                    param3.height = DisplayUtils.dpToPx(context, 25);
                    param3.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img3).getId());
                    param3.addRule(RelativeLayout.ALIGN_RIGHT, helper.getView(R.id.img3).getId());
                    mark3.setVisibility(View.VISIBLE);
                    if (configs != null && configs.optString("is_circle", "").equals("1")) {
                        GenericDraweeHierarchy hierarchyMark1 = mark3.getHierarchy();
                        RoundingParams params1 = hierarchyMark1.getRoundingParams();
                        if (params1 == null) {
                            params1 = new RoundingParams();
                        }
                        params1.setCornersRadii(0, DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), 0, 0);
                        hierarchyMark1.setRoundingParams(params1);
                    }
                    break;
                case "6":
                    param3.width = DisplayUtils.dpToPx(context, 44);
                    param3.height = DisplayUtils.dpToPx(context, 24);
                    param3.addRule(RelativeLayout.ALIGN_LEFT, helper.getView(R.id.img3).getId());
                    param3.addRule(RelativeLayout.ALIGN_TOP, helper.getView(R.id.img3).getId());
                    mark3.setVisibility(View.VISIBLE);
                    if (configs != null && configs.optString("is_circle", "").equals("1")) {
                        GenericDraweeHierarchy hierarchyMark1 = mark3.getHierarchy();
                        RoundingParams params1 = hierarchyMark1.getRoundingParams();
                        if (params1 == null) {
                            params1 = new RoundingParams();
                        }
                        params1.setCornersRadii(DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), 0, 0, 0);
                        hierarchyMark1.setRoundingParams(params1);
                    }
                    break;
                default:
                    mark3.setVisibility(View.GONE);
                    break;
            }
            // Only a shown mark gets new params and a cover image.
            if (mark3.getVisibility() == View.VISIBLE) {
                mark3.setLayoutParams(param3);
                FrescoImageHelper.loadUri(item.data.optString("image3_mark_cover", ""), mark3);
            }
            if (!TextUtils.isEmpty(item.data.optString("image3_videomark", ""))
                    && !item.data.optString("image3_videomark", "").equals("null")
                    && !item.data.optString("image3_videomark", "").equals("0")) {
                helper.getView(R.id.home7_video_mark3).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.home7_video_mark3).setVisibility(View.GONE);
            }
        } else {
            // Non-goods third slot: same fallback sizing as the other slots.
            helper.getView(R.id.home7_mark3).setVisibility(View.GONE);
            helper.getView(R.id.home7_video_mark3).setVisibility(View.GONE);
            ViewGroup.LayoutParams fallbackParams3 = img3.getLayoutParams();
            fallbackParams3.width = DisplayUtils.getScreenWidth(context) / 3;
            fallbackParams3.height = itemHeight;
            img3.setLayoutParams(fallbackParams3);
        }
        item.data.optString("event_type");

        // One map per slot, from the current page params plus that slot's goods id and common id.
        // Each map is later handed to both the slot's click report and its exposure report.
        Map<String, String> params = ReportHelper.getCurrentPageParams();
        params.put("goods_id", item.data.optString("image1_data", ""));
        params.put("goods_commonid", item.data.optString("goods1_commonid", ""));

        // paramsTwo and paramsThree follow the same pattern for slots two and three. goods_id is
        // taken from imageN_data, the same value the click listener later routes with.
        Map<String, String> paramsTwo = ReportHelper.getCurrentPageParams();
        paramsTwo.put("goods_id", item.data.optString("image2_data", ""));
        paramsTwo.put("goods_commonid", item.data.optString("goods2_commonid", ""));

        Map<String, String> paramsThree = ReportHelper.getCurrentPageParams();
        paramsThree.put("goods_id", item.data.optString("image3_data", ""));
        paramsThree.put("goods_commonid", item.data.optString("goods3_commonid", ""));
        // The click id is the slot's seat id when present, otherwise its event id. Each slot
        // decides from its own keys, and the page id here always comes from ReportHelper, never
        // from the host.
        ClickReportData reportDataOne;
        if (TextUtils.isEmpty(item.data.optString("seat_id1", ""))) {
            reportDataOne = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("event_id1", ""), item.data.optString("goods1_name", ""), "", params);
        } else {
            reportDataOne = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id1", ""), item.data.optString("goods1_name", ""), "", params);
        }
        ClickReportData reportDataTwo;
        if (TextUtils.isEmpty(item.data.optString("seat_id2", ""))) {
            reportDataTwo = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("event_id2", ""), item.data.optString("goods2_name", ""), "", paramsTwo);
        } else {
            reportDataTwo = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id2", ""), item.data.optString("goods2_name", ""), "", paramsTwo);
        }
        ClickReportData reportDataThree;
        if (TextUtils.isEmpty(item.data.optString("seat_id3", ""))) {
            reportDataThree = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("event_id3", ""), item.data.optString("goods3_name", ""), "", paramsThree);
        } else {
            reportDataThree = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id3", ""), item.data.optString("goods3_name", ""), "", paramsThree);
        }

        // The listener is built with reportDataOne. Its onClick reads item.data when tapped, not
        // when bound, then builds navigation extras and opens a route.
        helper.getView(R.id.layout_1).setOnClickListener(new ReportClickListener(reportDataOne) {
            @Override
            protected void onClick(View v, String pageName) {
                // A non-empty image1_bind_special_id adds s_goods_id, set to image1_data, to the
                // extras.
                String special_id = item.data.optString("image1_bind_special_id");
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(special_id)) {
                    bundle.putString("s_goods_id", item.data.optString("image1_data"));
                }
                // The origin page id and value come from the item when set, otherwise from
                // PageResolver.resolve(3). Each key falls back independently of the other.
                String fromPageId = item.data.optString("from_page_id");
                String fromPageValue = item.data.optString("from_page_value");
                SeatPageInfo pageInfo = PageResolver.resolve(3);
                if (!TextUtils.isEmpty(fromPageId)) {
                    bundle.putString("fromPageId", fromPageId);
                } else {
                    bundle.putString("fromPageId", pageInfo.getPageId());
                }
                if (!TextUtils.isEmpty(fromPageValue)) {
                    bundle.putString("fromPageValue", fromPageValue);
                } else {
                    bundle.putString("fromPageValue", pageInfo.getPageValue());
                }
                // The seat id passed on is the slot's seat id or, when that is empty, its event
                // id, matching the id chosen for the click report.
                if (!TextUtils.isEmpty(item.data.optString("seat_id1"))) {
                    bundle.putString("fromPageSeatId", item.data.optString("seat_id1"));
                } else {
                    bundle.putString("fromPageSeatId", item.data.optString("event_id1"));
                }
                // Routes by the slot's type and data; image1_data is the same value reported as
                // goods_id.
                IntentRouter.openRoute(RecommendGoodsProvider.this.mContext, item.data.optString("image1_type"), item.data.optString("image1_data"), bundle);
            }
        });

        // Second slot listener: same rules with image2, seat_id2 and event_id2.
        helper.getView(R.id.layout_2).setOnClickListener(new ReportClickListener(reportDataTwo) {
            @Override
            protected void onClick(View v, String pageName) {
                String special_id = item.data.optString("image2_bind_special_id");
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(special_id)) {
                    bundle.putString("s_goods_id", item.data.optString("image2_data"));
                }
                String fromPageId = item.data.optString("from_page_id");
                String fromPageValue = item.data.optString("from_page_value");
                // resolve(3) runs on every tap, even when both origin keys are present on the
                // item.
                SeatPageInfo pageInfo = PageResolver.resolve(3);
                if (!TextUtils.isEmpty(fromPageId)) {
                    bundle.putString("fromPageId", fromPageId);
                } else {
                    bundle.putString("fromPageId", pageInfo.getPageId());
                }
                if (!TextUtils.isEmpty(fromPageValue)) {
                    bundle.putString("fromPageValue", fromPageValue);
                } else {
                    bundle.putString("fromPageValue", pageInfo.getPageValue());
                }
                if (!TextUtils.isEmpty(item.data.optString("seat_id2"))) {
                    bundle.putString("fromPageSeatId", item.data.optString("seat_id2"));
                } else {
                    bundle.putString("fromPageSeatId", item.data.optString("event_id2"));
                }
                IntentRouter.openRoute(RecommendGoodsProvider.this.mContext, item.data.optString("image2_type"), item.data.optString("image2_data"), bundle);
            }
        });

        // Third slot listener: same rules with image3, seat_id3 and event_id3.
        helper.getView(R.id.layout_3).setOnClickListener(new ReportClickListener(reportDataThree) {
            @Override
            protected void onClick(View v, String pageName) {
                String special_id = item.data.optString("image3_bind_special_id");
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(special_id)) {
                    bundle.putString("s_goods_id", item.data.optString("image3_data"));
                }
                String fromPageId = item.data.optString("from_page_id");
                String fromPageValue = item.data.optString("from_page_value");
                SeatPageInfo pageInfo = PageResolver.resolve(3);
                if (!TextUtils.isEmpty(fromPageId)) {
                    bundle.putString("fromPageId", fromPageId);
                } else {
                    bundle.putString("fromPageId", pageInfo.getPageId());
                }
                if (!TextUtils.isEmpty(fromPageValue)) {
                    bundle.putString("fromPageValue", fromPageValue);
                } else {
                    bundle.putString("fromPageValue", pageInfo.getPageValue());
                }
                if (!TextUtils.isEmpty(item.data.optString("seat_id3"))) {
                    bundle.putString("fromPageSeatId", item.data.optString("seat_id3"));
                } else {
                    bundle.putString("fromPageSeatId", item.data.optString("event_id3"));
                }

                IntentRouter.openRoute(RecommendGoodsProvider.this.mContext, item.data.optString("image3_type"), item.data.optString("image3_data"), bundle);
            }
        });

        // A slot with no type is hidden with INVISIBLE, so it still takes up its share of the row.
        if (TextUtils.isEmpty(item.data.optString("image1_type"))) {
            helper.getView(R.id.layout_1).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.layout_1).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.data.optString("image2_type"))) {
            helper.getView(R.id.layout_2).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.layout_2).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.data.optString("image3_type"))) {
            helper.getView(R.id.layout_3).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.layout_3).setVisibility(View.VISIBLE);
        }



        // The same views as img1 to img3, cast to AttachDraweeView; the layout must declare them
        // with that type or these casts throw.
        AttachDraweeView draweeView1 = (AttachDraweeView) helper.getView(R.id.img1);
        AttachDraweeView draweeView2 = (AttachDraweeView) helper.getView(R.id.img2);
        AttachDraweeView draweeView3 = (AttachDraweeView) helper.getView(R.id.img3);
        // With a host, the observable is set only when the host's fragment is visible with its
        // user-visible hint set, or when the host has no fragment at all. For a hidden fragment no
        // branch runs and the views keep whatever observable they had. With no host, null is
        // passed.
        if (null != host) {
            if (null != host.getFragment() && host.getFragment().isVisible() && host.getFragment().getUserVisibleHint()) {
                draweeView1.setObservable(host);
                draweeView2.setObservable(host);
                draweeView3.setObservable(host);
            } else  if (null == host.getFragment()){
                draweeView1.setObservable(host);
                draweeView2.setObservable(host);
                draweeView3.setObservable(host);
            }
        } else {
            draweeView1.setObservable(host);
            draweeView2.setObservable(host);
            draweeView3.setObservable(host);
        }
        // The exposure page id is the host's title when the host exists and the title is
        // non-empty, otherwise the ReportHelper page id.
        String pageId;
        if (host == null)  {
            pageId = ReportHelper.getPageId();
        } else {
            // An empty host title falls back to the ReportHelper page id, the same id the click
            // reports use.
            if (TextUtils.isEmpty(host.getTitle())) {
                pageId = ReportHelper.getPageId();
            } else {
                pageId = host.getTitle();
            }
        }
        //设置数据 判断是否是运营位曝光 还是 老的广告曝光
        if (TextUtils.isEmpty(item.data.optString("seat_id1", ""))) {
            // Unlike the click ids, this choice rests on seat_id1 alone. When it is empty, all
            // three slots report event ids; otherwise all three report seat ids, even if seat_id2
            // or seat_id3 is empty.
            draweeView1.setTemplateData(new TemplateReportData(pageId, "exposure", item.data.optString("event_id1", ""), item.data.optString("goods1_name", ""), "", params));
            draweeView2.setTemplateData(new TemplateReportData(pageId, "exposure", item.data.optString("event_id2", ""), item.data.optString("goods2_name", ""), "", paramsTwo));
            draweeView3.setTemplateData(new TemplateReportData(pageId, "exposure", item.data.optString("event_id3", ""), item.data.optString("goods3_name", ""), "", paramsThree));
        } else {
            draweeView1.setTemplateData(new TemplateReportData(pageId, "exposure", item.data.optString("seat_id1", ""), item.data.optString("goods1_name", ""), "", params));
            draweeView2.setTemplateData(new TemplateReportData(pageId, "exposure", item.data.optString("seat_id2", ""), item.data.optString("goods2_name", ""), "", paramsTwo));
            draweeView3.setTemplateData(new TemplateReportData(pageId, "exposure", item.data.optString("seat_id3", ""), item.data.optString("goods3_name", ""), "", paramsThree));
        }
    }

    /**
     * Row-level click does nothing; taps are handled by the per-slot listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {

    }

    /**
     * Returns false, so long presses are left unhandled here.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        return false;
    }
}
