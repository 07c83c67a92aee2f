/*
 * Binds one home-feed row that shows up to two goods cards side by side, from the row's HomeItem
 * JSON. The first two entries of its "item" array fill the left and right cards, and its "configs"
 * object styles the shared container and the card corners. For each card, convert sizes the image
 * and corner mark from itemWidth and attaches the exposure dispatcher and report data to the image
 * view. It also wires a click that reports and opens the goods page, then fills the title and
 * prices. Row views are recycled, so convert first resets corners, backgrounds and the second
 * card's visibility before applying new data.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.CornersView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered for view type 17 with the item_recommend_goods layout, so the multi-type adapter
 * routes rows of that type here.
 */
@ItemProviderTag(viewType = 17, layout = R.layout.item_recommend_goods)
public class RecommendGoodsProvider3 extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Used for resources and dp-to-pixel conversion when binding.
     */
    private Context context;
    private RecyclerView recyclerView;
    private long lastClickTime = 0;
    /**
     * Side length in pixels of each square goods image, computed once in the constructor, so it
     * reflects the screen width at construction time.
     */
    private int itemWidth;
    /**
     * Supplies the hosting fragment's state and is handed to each image view as its exposure
     * observable; may be null, in which case no observable is attached.
     */
    private FragmentDispatcher exposureHost;

    public RecommendGoodsProvider3(Context context, RecyclerView recyclerView, FragmentDispatcher exposureHost) {
        this.context = context;
        this.recyclerView = recyclerView;
        // Screen width minus 16 dp, split between two cards. For example, if dip2px(context, 16)
        // returns 48 on a 1080-pixel-wide screen, itemWidth is (1080 - 48) / 2 = 516.
        itemWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 16)) / 2;
        this.exposureHost = exposureHost;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        Logger2.log("fragment", "convert");
        // Undo the INVISIBLE state a previous one-item row may have left on this recycled view;
        // the else branch at the end hides it again if needed.
        helper.getView(R.id.goods2).setVisibility(View.VISIBLE);
        // Stores the row's HomeItem on the item view, so code holding only the view can get back
        // its data.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        // optJSONArray and optJSONObject return null when the key is missing or has another type,
        // rather than throwing.
        JSONArray jsonArray = item.data.optJSONArray("item");
        JSONObject configs = item.data.optJSONObject("configs");
        CornersView ll1 = helper.getView(R.id.ll1);
        LinearLayout goods1 = helper.getView(R.id.goods1);
        CornersView ll2 = helper.getView(R.id.ll2);
        LinearLayout goods2 = helper.getView(R.id.goods2);
        // Reset both cards to square, unbackgrounded state. The is_circle "1" branch later
        // re-rounds them, and every other configs value leaves them in this reset state.
        ll1.setRoundLayoutRadius(0);
        ll2.setRoundLayoutRadius(0);
        goods1.setBackgroundDrawable(null);
        goods2.setBackgroundDrawable(null);
        // optJSONObject returns null when index 0 is out of range or not an object, which skips
        // the whole first-card block.
        JSONObject object = jsonArray.optJSONObject(0);
        if (object != null) {
            // Fixes the first card's info area at 80 dp tall whatever its content.
            helper.getView(R.id.ll_goods_info_1).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 80)));
            // Report data is built per bind from this entry's seat_id, goods_name and JSON params,
            // so each click reports the goods currently shown.
            ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", object.optString("seat_id"), object.optString("goods_name"), "", ReportHelper.getParamsFromJson(object));
            // In the first card only the img_add view is clickable; its handler opens the goods
            // page by goods_id through IntentRouter.
            helper.getView(R.id.img_add).setOnClickListener(new ReportClickListeners.ReportClickListener(clickReportData) {
                @Override
                protected void onClick(View v, String pageName) {
                    IntentRouter.openLinkWithParam(mContext, "goods", object.optString("goods_id"));
                }
            });
            AttachDraweeView simpleDraweeView = helper.getView(R.id.imageView1);
            // The observable is attached when the host fragment is visible and has the
            // user-visible hint, or when the dispatcher holds no fragment at all. A hidden
            // fragment gets none on this bind.
            FragmentDispatcher fragmentDispatcher = exposureHost;
            if (fragmentDispatcher != null) {
                if (fragmentDispatcher.getFragment() != null && exposureHost.getFragment().isVisible() && exposureHost.getFragment().getUserVisibleHint()) {
                    // Fragment被添加并可见
                    simpleDraweeView.setObservable(exposureHost);
                } else if (exposureHost.getFragment() == null) {
                    simpleDraweeView.setObservable(exposureHost);
                }
            }
            // Exposure report data mirrors the click data but is tagged "exposure"; missing fields
            // become empty strings.
            simpleDraweeView.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", object.optString("seat_id", ""),
                    object.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(object)));
            // Both layout-param dimensions are set to itemWidth so the image is square; the value
            // -1 is passed on to FrescoImageHelper unchanged.
            simpleDraweeView.getLayoutParams().width = itemWidth;
            simpleDraweeView.getLayoutParams().height = itemWidth;
            FrescoImageHelper.loadImage(object.optString("goods_image", ""),
                    simpleDraweeView, -1);
            SimpleDraweeView hpbItemimage = helper.getView(R.id.goods_item_mark1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hpbItemimage.getLayoutParams();
            // Passing 0 as the anchor clears each alignment rule. These params belong to a
            // recycled view and may still carry rules from the previous row's mark type.
            params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            // mark_type picks the mark overlay's size and where it pins to the image. Types 1 to 3
            // scale with itemWidth, types 4 to 6 are fixed dp badges in one corner, and any other
            // value, including missing, hides the mark.
            switch (object.optString("mark_type", "")) {
                case "1":
                    // A full-width strip a quarter as tall, pinned to the image bottom. With
                    // itemWidth 516 it is 516 x 129.
                    params.height = (params.width = itemWidth) / 4;
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    // A full-width strip pinned to the image top. Multiplication runs before
                    // division in integer math: with itemWidth 516, 516 * 8 = 4128 and 4128 / 37 =
                    // 111, so the strip is 516 x 111.
                    params.height = (params.width = itemWidth) * 8 / 37;
                    params.addRule(RelativeLayout.ALIGN_TOP, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    // A square frame the size of the image, aligned to its left, top and right
                    // edges.
                    params.height = params.width = itemWidth;
                    params.addRule(RelativeLayout.ALIGN_LEFT, simpleDraweeView.getId());
                    params.addRule(RelativeLayout.ALIGN_TOP, simpleDraweeView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    // A 65 x 31 dp badge in the image's top-right corner.
                    params.width = DisplayUtils.dip2px(context, 65);
                    params.height = DisplayUtils.dip2px(context, 31);
                    params.addRule(RelativeLayout.ALIGN_TOP, simpleDraweeView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    // A 63 x 35 dp badge in the image's bottom-right corner.
                    params.width = DisplayUtils.dip2px(context, 63);
                    params.height = DisplayUtils.dip2px(context, 35);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, simpleDraweeView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    // A 55 x 30 dp badge in the image's top-left corner.
                    params.width = DisplayUtils.dip2px(context, 55);
                    params.height = DisplayUtils.dip2px(context, 30);
                    params.addRule(RelativeLayout.ALIGN_LEFT, simpleDraweeView.getId());
                    params.addRule(RelativeLayout.ALIGN_TOP, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                default:
                    hpbItemimage.setVisibility(View.GONE);
                    break;
            }
            // Only a shown mark gets its new params applied and its mark_cover image loaded; a
            // hidden mark skips the image request.
            if (hpbItemimage.getVisibility() == View.VISIBLE) {
                hpbItemimage.setLayoutParams(params);
                FrescoImageHelper.loadUri(object.optString("mark_cover", ""), hpbItemimage);
            }
            // The video badge is hidden when videomark is empty, the literal text "null" or "0";
            // any other value shows it.
            if (TextUtils.isEmpty(object.optString("videomark", "")) || object.optString("videomark", "").equals("null") || object.optString("videomark", "").equals("0")) {
                helper.getView(R.id.goods_item_video_mark1).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.goods_item_video_mark1).setVisibility(View.VISIBLE);
            }
            SongTiTextView title = helper.getView(R.id.txt1);
            // Fake bold thickens the strokes through the paint instead of switching to a bold
            // typeface.
            title.getPaint().setFakeBoldText(true);
            title.setText(object.optString("goods_name", ""));
            TextView price = helper.getView(R.id.txt3);
            // The price text is the yuan sign plus the raw string, so a missing
            // goods_promotion_price shows only "¥".
            price.setText("¥" + object.optString("goods_promotion_price", ""));
            TextView promotionPrice = helper.getView(R.id.goods_promotion_price);
            // Strike-through is added to the paint's existing flags, so the market price is
            // drawn crossed out.
            promotionPrice.getPaint().setFlags(promotionPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            promotionPrice.setText("¥" + object.optString("goods_marketprice", ""));
        }
        // Looked up again outside the first-card block because the configs styling below shapes
        // this image even when item[0] is absent.
        SimpleDraweeView imageView1 = helper.getView(R.id.imageView1);
        if (configs != null) {
            // Any exception thrown in this block is printed and ends it early. A failed background
            // parse, for example, leaves padding and corner rounding as they were.
            try {
                // An empty background value gives a transparent container; otherwise the colour
                // text goes to DisplayUtils.parseColor.
                if (configs.optString("background").equals("")) {
                    helper.getView(R.id.ll_goods).setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    helper.getView(R.id.ll_goods).setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }
                // is_circle "1" gives rounded cards with 10dp side padding. "0" gives square
                // corners and no side padding. Other values keep the padding and image corners
                // as they were.
                if (configs.optString("is_circle", "").equals("1")) {
                    // Top and bottom padding come from configs "top" and "bottom" in dp,
                    // defaulting to 0.
                    helper.getView(R.id.ll_goods).setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs.optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));

                    GenericDraweeHierarchy hierarchy = imageView1.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    // The hierarchy may have no rounding params yet, so a fresh set is created
                    // rather than dereferencing null.
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    // Fresco takes radii as top-left, top-right, bottom-right, bottom-left in
                    // pixels, so only the image's top corners are rounded by 8. Its bottom edge
                    // stays straight where it meets the text area.
                    roundingParams.setCornersRadii(8f, 8f, 0f, 0f);
                    hierarchy.setRoundingParams(roundingParams);
                    if (object != null && (!object.optString("goods_image").equals("") || object.optString("goods_image") != null)) {
                        goods1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                    }
                    // Rounds the first card's outer CornersView; the reset above set it back to 0
                    // for rows that are not circular.
                    ll1.setRoundLayoutRadius(12);
                } else if (configs.optString("is_circle", "").equals("0")) {
                    helper.getView(R.id.ll_goods).setPadding(0, DisplayUtils.dip2px(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                    GenericDraweeHierarchy hierarchy = imageView1.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    roundingParams.setCornersRadii(0, 0, 0, 0);
                    hierarchy.setRoundingParams(roundingParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no configs the first image is forced square, undoing rounding a previous row
            // may have left on this recycled view.
            GenericDraweeHierarchy hierarchy = imageView1.getHierarchy();
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setCornersRadii(0, 0, 0, 0);
            hierarchy.setRoundingParams(roundingParams);
        }
        // The second card is optional; when item[1] is missing or not an object, the else branch
        // at the end hides it.
        JSONObject object2 = jsonArray.optJSONObject(1);
        if (object2 != null) {
            // Re-show views that an earlier one-item row may have set to GONE on this recycled
            // view.
            helper.getView(R.id.imageView2).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_goods_info_2).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_goods_info_2).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 80)));
            ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", object2.optString("seat_id"), object2.optString("goods_name"), "", ReportHelper.getParamsFromJson(object2));
            // Unlike the first card, the whole goods_item_layout_2 area is the click target here.
            helper.getView(R.id.goods_item_layout_2).setOnClickListener(new ReportClickListeners.ReportClickListener(clickReportData) {
                @Override
                protected void onClick(View v, String pageName) {
                    IntentRouter.openLinkWithParam(mContext, "goods", object2.optString("goods_id"));
                }
            });
            AttachDraweeView simpleDraweeView = helper.getView(R.id.imageView2);
            FragmentDispatcher fragmentDispatcher = exposureHost;
            if (fragmentDispatcher != null) {
                if (fragmentDispatcher.getFragment() != null && exposureHost.getFragment().isVisible() && exposureHost.getFragment().getUserVisibleHint()) {
                    // Fragment被添加并可见
                    simpleDraweeView.setObservable(exposureHost);
                } else if (exposureHost.getFragment() == null) {
                    simpleDraweeView.setObservable(exposureHost);
                }
            }
            simpleDraweeView.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", object2.optString("seat_id", ""),
                    object2.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(object2)));
            simpleDraweeView.getLayoutParams().width = itemWidth;
            simpleDraweeView.getLayoutParams().height = itemWidth;
            FrescoImageHelper.loadImage(object2.optString("goods_image", ""),
                    simpleDraweeView, -1);
            SimpleDraweeView hpbItemimage = helper.getView(R.id.goods_item_mark2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hpbItemimage.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            // Same mark_type layouts as the first card, applied to the second mark and pinned to
            // imageView2.
            switch (object2.optString("mark_type", "")) {
                case "1":
                    params.height = (params.width = itemWidth) / 4;
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    params.height = (params.width = itemWidth) * 8 / 37;
                    params.addRule(RelativeLayout.ALIGN_TOP, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    params.height = params.width = itemWidth;
                    params.addRule(RelativeLayout.ALIGN_LEFT, simpleDraweeView.getId());
                    params.addRule(RelativeLayout.ALIGN_TOP, simpleDraweeView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    params.width = DisplayUtils.dip2px(context, 65);
                    params.height = DisplayUtils.dip2px(context, 31);
                    params.addRule(RelativeLayout.ALIGN_TOP, simpleDraweeView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    params.width = DisplayUtils.dip2px(context, 63);
                    params.height = DisplayUtils.dip2px(context, 35);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, simpleDraweeView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    params.width = DisplayUtils.dip2px(context, 55);
                    params.height = DisplayUtils.dip2px(context, 30);
                    params.addRule(RelativeLayout.ALIGN_LEFT, simpleDraweeView.getId());
                    params.addRule(RelativeLayout.ALIGN_TOP, simpleDraweeView.getId());
                    hpbItemimage.setVisibility(View.VISIBLE);
                    break;
                default:
                    hpbItemimage.setVisibility(View.GONE);
                    break;
            }
            // The container background and padding are set again from the same configs values, and
            // the second image gets the same corner rounding the first received.
            if (configs != null) {
                try {
                    if (configs.optString("background").equals("")) {
                        helper.getView(R.id.ll_goods).setBackgroundColor(Color.parseColor("#00000000"));
                    } else {
                        helper.getView(R.id.ll_goods).setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                    }
                    if (configs.optString("is_circle", "").equals("1")) {
                        helper.getView(R.id.ll_goods).setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs.optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
                        RoundingParams roundingParams = hierarchy.getRoundingParams();
                        if (roundingParams == null) {
                            roundingParams = new RoundingParams();
                        }
                        // Top corners only, matching the first image so both cards look alike.
                        roundingParams.setCornersRadii(8f, 8f, 0f, 0f);
                        hierarchy.setRoundingParams(roundingParams);
                        if (!object2.optString("goods_image").equals("") || object2.optString("goods_image") != null) {
                            goods2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                        }
                        // Rounds the second card's outer CornersView to match the first.
                        ll2.setRoundLayoutRadius(12);
                    } else if (configs.optString("is_circle", "").equals("0")) {
                        helper.getView(R.id.ll_goods)
                                .setPadding(0, DisplayUtils.dip2px(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
                        RoundingParams roundingParams = hierarchy.getRoundingParams();
                        if (roundingParams == null) {
                            roundingParams = new RoundingParams();
                        }
                        roundingParams.setCornersRadii(0, 0, 0, 0);
                        hierarchy.setRoundingParams(roundingParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no configs the second image is made square, like the first.
                GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                if (roundingParams == null) {
                    roundingParams = new RoundingParams();
                }
                roundingParams.setCornersRadii(0, 0, 0, 0);
                hierarchy.setRoundingParams(roundingParams);
            }
            // As for the first card, only a shown mark gets its params and its image.
            if (hpbItemimage.getVisibility() == View.VISIBLE) {
                hpbItemimage.setLayoutParams(params);
                FrescoImageHelper.loadUri(object2.optString("mark_cover", ""), hpbItemimage);
            }
            // Same videomark rule as the first card: empty, "null" or "0" hides the badge.
            if (TextUtils.isEmpty(object2.optString("videomark", "")) || object2.optString("videomark", "").equals("null") || object2.optString("videomark", "").equals("0")) {
                helper.getView(R.id.goods_item_video_mark2).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.goods_item_video_mark2).setVisibility(View.VISIBLE);
            }
            SongTiTextView title = helper.getView(R.id.txt1_2);
            title.getPaint().setFakeBoldText(true);
            title.setText(object2.optString("goods_name", ""));
            TextView price = helper.getView(R.id.txt3_2);
            // Shown as the yuan sign plus the raw string, as on the first card.
            price.setText("¥" + object2.optString("goods_promotion_price", ""));
            TextView promotionPrice = helper.getView(R.id.goods_promotion_price_2);
            // Struck through like the first card's market price.
            promotionPrice.getPaint().setFlags(promotionPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            promotionPrice.setText("¥" + object2.optString("goods_marketprice", ""));
        } else {
            // INVISIBLE keeps the second card's space in the layout rather than collapsing it,
            // while its image and info area are removed entirely.
            helper.getView(R.id.goods2).setVisibility(View.INVISIBLE);
            // Clears any background left on the recycled second-card layout.
            helper.getView(R.id.goods_item_layout_2).setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            helper.getView(R.id.imageView2).setVisibility(View.GONE);
            helper.getView(R.id.ll_goods_info_2).setVisibility(View.GONE);
        }


    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    /**
     * Row-level clicks do nothing here; the per-card listeners set in convert handle navigation
     * and reporting.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    /**
     * Returns getGlobalVisibleRect's result, which is true when some part of the view is visible
     * on screen; the rectangle it fills is not used.
     */
    private boolean isVisibleOnScreen(View view) {
        Rect rect = new Rect();
        boolean visible = view.getGlobalVisibleRect(rect);
        return visible;
    }
}
