/*
 * Binds one home-feed row of three image slots (left, middle, right) from a HomeItem's JSON.
 * convert first resolves a configs object, then styles the row, sizes and fills each slot, and
 * attaches click and exposure reporting. Each slot reads its own numbered keys, such as
 * image1_type, goods1_name and seat_id1 for the left slot. A slot whose type is "goods" shows a
 * square image with name and prices under it. Any other type is treated as a plain image whose
 * size depends on whether all three slots are plain.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners.ReportClickListener;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter uses viewType 25 to pick this provider and inflate the given layout for rows of that
 * type.
 */
@ItemProviderTag(viewType = 25, layout = R.layout.item_recommend_noborder_111)
public class RecommendThreeGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Read once in the constructor and never refreshed, so every slot width below derives from the
     * screen width at construction time.
     */
    private int screenWidth;
    /**
     * May be null. In that case bindImageItems attaches no observable to the three image views.
     */
    private FragmentDispatcher pageObserver;

    public RecommendThreeGoodsProvider(Context context, FragmentDispatcher pageObserver) {
        screenWidth = DisplayUtils.getScreenWidth(context);
        this.pageObserver = pageObserver;
    }

    @Override
    public boolean onLongClick(BaseViewHolder baseViewHolder, HomeItem homeItem, int i) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    /**
     * Row-level clicks do nothing here. Each image gets its own listener in bindImageItems
     * instead.
     */
    @Override
    public void onClick(BaseViewHolder baseViewHolder, HomeItem homeItem, int i) {

    }

    /**
     * Steps run in a fixed order: configs are resolved before styling and layout, because both
     * read is_circle from the same object.
     */
    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Stores the bound item on the row view under a resource key, so code holding only the
        // view can recover its data.
        helper.itemView.setTag(R.id.recycler_item_data, item);

        JSONObject configs = item.data.optJSONObject("configs");
        // The defaults apply only when the whole configs object is missing. If configs exists but
        // lacks is_circle, optString yields "" and the row is drawn without rounded corners.
        if (configs == null) {
            configs = new JSONObject();
            try {
                configs.put("is_circle", "1");
                configs.put("background", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bindRootStyle(helper, configs);
        // isCircle is computed with the same test bindRootStyle uses, so the card background and
        // the slot widths agree.
        bindImageLayout(helper, item.data, TextUtils.equals("1", configs.optString("is_circle")));
        bindImageItems(helper, item.data);
        initExposureEvent(helper, item.data);
    }

    private void bindRootStyle(BaseViewHolder helper, JSONObject configs) {
        helper.getView(R.id.ll_home13_root).setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "")));
        // Top and bottom padding come from configs in dp and fall back to 0 when the keys are
        // absent. Left and right padding are always 0.
        helper.getView(R.id.ll_home13_root).setPadding(0, DisplayUtils.dp2px(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dp2px(mContext, configs.optInt("bottom", 0)));

        // is_circle
        if (TextUtils.equals(configs.optString("is_circle"), "1")) {
            // When is_circle is "1", the rounded, shadowed drawable is used. Every other value,
            // including a missing one, falls back to a flat white background.
            helper.getView(R.id.ll_home13_bg).setBackgroundResource(R.drawable.shape_gradient_shadow_top_bottom_margin_5_left_right_margin_10_radius_5); // 默认圆角
        } else {
            helper.getView(R.id.ll_home13_bg).setBackgroundResource(R.drawable.shape_solid_ffffff);
        }
    }

    /**
     * 绑定图片布局
     */
    private void bindImageLayout(BaseViewHolder helper, JSONObject data, boolean isCircle) {

        // Integer division truncates. For example, with screenWidth 1080 and 20dp equal to 60px, a
        // rounded row gets (1080-60)/3 = 340, while a flat row gets 1080/3 = 360.
        int realWidth = 0; // 图片单边宽度
        if (isCircle) {
            realWidth = (screenWidth - DisplayUtils.dp2px(MyApplication.getAppContext(), 20)) / 3; //10为外边距
        } else {
            realWidth = screenWidth / 3;
        }

        // True only when none of the three types equals "goods" exactly. A missing type key reads
        // as "" and so counts as not goods.
        boolean allBannerFlag = (
                !TextUtils.equals(data.optString("image1_type"), "goods") &&
                        !TextUtils.equals(data.optString("image2_type"), "goods") &&
                        !TextUtils.equals(data.optString("image3_type"), "goods"));

        // 左侧图1布局数据
        SimpleDraweeView draweeViewLeft = helper.getView(R.id.iv_item_image_left);
        // The cast requires the image's parent in the layout to be a LinearLayout. Because this is
        // the view's own params object, the field changes below already apply to the view itself.
        LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) helper.getView(R.id.iv_item_image_left).getLayoutParams();

        boolean leftIsGoods = TextUtils.equals(data.optString("image1_type"), "goods");
        // A goods slot shows its info container and is forced to a realWidth by realWidth square.
        if (leftIsGoods) {
            // 左侧图商品信息
            helper.getView(R.id.ll_item_left_goods_info_container).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_goods_name_left, data.optString("goods1_name", ""));
            //代码设置使textView字体变粗
            TextView nameTv = helper.getView(R.id.tv_item_goods_name_left);
            TextPaint tp = nameTv.getPaint();
            tp.setFakeBoldText(true);
            // Concatenating with "" guarantees a String even though optString already returns one.
            helper.setText(R.id.tv_item_goods_price_left, "" + data.optString("goods1_price", ""));

            // 处理中划线
            SpannableString msp = new SpannableString("" + data.optString("goods1_marketprice", ""));
            // The strikethrough starts at index 1, so the first character stays unstruck. A
            // four-character string gets a span from 1 to 4. Math.min keeps an empty string valid
            // with a span from 0 to 0.
            msp.setSpan(new StrikethroughSpan(), Math.min(1, msp.length()), msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            helper.setText(R.id.tv_item_goods_original_price_left, msp);

            layoutParamsLeft.width = realWidth;
            layoutParamsLeft.height = realWidth;

            // The corner arguments are passed straight to DisplayUtils. Only rounded rows pass a
            // nonzero radius, and flat rows reset all four to 0.
            if (isCircle) {
                DisplayUtils.setCornerRadii(draweeViewLeft, 5, 0, 0, 0);
            } else {
                DisplayUtils.setCornerRadii(draweeViewLeft, 0, 0, 0, 0);
            }
        } else {
            // 左侧图商品信息
            helper.getView(R.id.ll_item_left_goods_info_container).setVisibility(View.GONE);

            // When all three slots are plain images, each gets a 2:3 box. For example, a width of
            // 340 gives a height of 340*3/2 = 510.
            if (allBannerFlag) { //三个位置都是广告位
                layoutParamsLeft.width = realWidth;
                layoutParamsLeft.height = realWidth * 3 / 2;
            } else {
                // In mixed rows, a plain image fills its parent instead of taking a computed size.
                layoutParamsLeft.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParamsLeft.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if (isCircle) {
                DisplayUtils.setCornerRadii(draweeViewLeft, 5, 0, 0, 5);
            } else {
                DisplayUtils.setCornerRadii(draweeViewLeft, 0, 0, 0, 0);
            }
        }

        // Setting the params inside a posted Runnable applies them on a later message-loop turn,
        // which forces a fresh layout pass with the already-mutated fields. Fresco image loading
        // for all three views follows the three posts; it takes the image1 to image3 URLs in left,
        // middle, right order.
        helper.getView(R.id.iv_item_image_left).post(new Runnable() {
            @Override
            public void run() {
                helper.getView(R.id.iv_item_image_left).setLayoutParams(layoutParamsLeft);
            }
        });

        // 中间图2布局数据
        LinearLayout.LayoutParams layoutParamsMid = (LinearLayout.LayoutParams) helper.getView(R.id.iv_item_image_mid).getLayoutParams();

        // The middle slot follows the same size and visibility rules as the left slot. No corner
        // radii are set for it in either branch.
        boolean midIsGoods = TextUtils.equals(data.optString("image2_type"), "goods");
        if (midIsGoods) {
            // 中间图商品信息
            helper.getView(R.id.ll_item_mid_goods_info_container).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_goods_name_mid, data.optString("goods2_name", ""));
            //代码设置使textView字体变粗
            TextView nameTv = helper.getView(R.id.tv_item_goods_name_mid);
            TextPaint tp = nameTv.getPaint();
            tp.setFakeBoldText(true);
            helper.setText(R.id.tv_item_goods_price_mid, "" + data.optString("goods2_price", ""));

            // 处理中划线
            SpannableString msp = new SpannableString("" + data.optString("goods2_marketprice", ""));
            msp.setSpan(new StrikethroughSpan(), Math.min(1, msp.length()), msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            helper.setText(R.id.tv_item_goods_original_price_mid, msp);

            layoutParamsMid.width = realWidth;
            layoutParamsMid.height = realWidth;
        } else {
            // 中间图商品信息
            helper.getView(R.id.ll_item_mid_goods_info_container).setVisibility(View.GONE);

            if (allBannerFlag) {  //三个位置都是广告位
                layoutParamsMid.width = realWidth;
                layoutParamsMid.height = realWidth * 3 / 2;
            } else {
                layoutParamsMid.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParamsMid.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

        }

        helper.getView(R.id.iv_item_image_mid).post(new Runnable() {
            @Override
            public void run() {
                helper.getView(R.id.iv_item_image_mid).setLayoutParams(layoutParamsMid);
            }
        });

        // 右侧图3布局数据
        SimpleDraweeView draweeViewRight = helper.getView(R.id.iv_item_image_right);
        LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) helper.getView(R.id.iv_item_image_right).getLayoutParams();

        boolean rightIsGoods = TextUtils.equals(data.optString("image3_type"), "goods");
        // The right slot mirrors the left slot, with its radii passed in the positions that
        // DisplayUtils.setCornerRadii maps to the right-hand corners.
        if (rightIsGoods) {
            // 右侧图商品信息
            helper.getView(R.id.ll_item_right_goods_info_container).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_goods_name_right, data.optString("goods3_name", ""));
            //代码设置使textView字体变粗
            TextView nameTv = helper.getView(R.id.tv_item_goods_name_right);
            TextPaint tp = nameTv.getPaint();
            tp.setFakeBoldText(true);
            helper.setText(R.id.tv_item_goods_price_right, "" + data.optString("goods3_price", ""));

            // 处理中划线
            SpannableString msp = new SpannableString("" + data.optString("goods3_marketprice", ""));
            msp.setSpan(new StrikethroughSpan(), Math.min(1, msp.length()), msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            helper.setText(R.id.tv_item_goods_original_price_right, msp);

            layoutParamsRight.width = realWidth;
            layoutParamsRight.height = realWidth;

            if (isCircle) {
                DisplayUtils.setCornerRadii(draweeViewRight, 0, 5, 0, 0);
            } else {
                DisplayUtils.setCornerRadii(draweeViewRight, 0, 0, 0, 0);
            }
        } else {
            // 右侧图商品信息
            helper.getView(R.id.ll_item_right_goods_info_container).setVisibility(View.GONE);

            if (allBannerFlag) {  //三个位置都是广告位
                layoutParamsRight.width = realWidth;
                layoutParamsRight.height = realWidth * 3 / 2;
            } else {
                layoutParamsRight.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParamsRight.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if (isCircle) {
                DisplayUtils.setCornerRadii(draweeViewRight, 0, 5, 5, 0);
            } else {
                DisplayUtils.setCornerRadii(draweeViewRight, 0, 0, 0, 0);
            }
        }

        helper.getView(R.id.iv_item_image_right).post(new Runnable() {
            @Override
            public void run() {
                helper.getView(R.id.iv_item_image_right).setLayoutParams(layoutParamsRight);
            }
        });
        // 图片
        FrescoImageHelper.loadImages(new String[]{data.optString("image1"), data.optString("image2"), data.optString("image3")},
                new SimpleDraweeView[]{
                        helper.getView(R.id.iv_item_image_left),
                        helper.getView(R.id.iv_item_image_mid),
                        helper.getView(R.id.iv_item_image_right),
                });
    }

    /**
     * 图片
     */
    private void bindImageItems(BaseViewHolder helper, JSONObject data) {

        //****************  获取商品ID 、公共ID *********
        Map<String, String> extMapLeft = ReportHelper.newExtMap();
        // goods_id is taken from imageN_data, the same value later passed to IntentRouter as route
        // data on click.
        extMapLeft.put("goods_id", data.optString("image1_data", ""));
        extMapLeft.put("goods_commonid", data.optString("goods1_commonid", ""));
        Map<String, String> extMapMid = ReportHelper.newExtMap();
        extMapMid.put("goods_id", data.optString("image2_data", ""));
        extMapMid.put("goods_commonid", data.optString("goods2_commonid", ""));
        Map<String, String> extMapRight = ReportHelper.newExtMap();
        extMapRight.put("goods_id", data.optString("image3_data", ""));
        extMapRight.put("goods_commonid", data.optString("goods3_commonid", ""));


        // The name says right, but this report belongs to the left slot. If building it throws, it
        // stays null and the listener receives null.
        ClickReportData rightClickReport = null;
        try {
            String currentPageId = ReportHelper.getCurrentPageId();
            String currentSeatId = data.optString("seat_id1", "");
            String currentSeatValue = data.optString("goods1_name", "");
            rightClickReport = new ClickReportData(currentPageId, "click", "", currentSeatId, currentSeatValue, "", extMapLeft);
        } catch (Exception ex) {
        }

        // ReportClickListener receives the prepared report data and calls this onClick override.
        // The override builds a Bundle naming the source page and seat, then routes by image1_type
        // and image1_data.
        helper.getView(R.id.iv_item_image_left).setOnClickListener(new ReportClickListener(rightClickReport) {
            @Override
            protected void onClick(View v, String pageName) {
                // report
                PageInfo pageInfo = PageResolver.resolve(3);
                Bundle bundle = new Bundle();
                bundle.putString("fromPageId", pageInfo.getPageId());
                bundle.putString("fromPageValue", pageInfo.getPageValue());
                // The seat id goes to the next screen alongside the page id and value taken from
                // PageResolver.
                bundle.putString("fromPageSeatId", data.optString("seat_id1", ""));
                // select jump
                IntentRouter.openRoute(mContext, data.optString("image1_type"), data.optString("image1_data"), bundle);
            }
        });

        // Built the same way as the left report, but with the seat_id2 and goods2_name keys and
        // the middle ext map.
        ClickReportData rightClickReport1 = null;
        try {
            String currentPageId = ReportHelper.getCurrentPageId();
            String currentSeatId = data.optString("seat_id2", "");
            String currentSeatValue = data.optString("goods2_name", "");
            rightClickReport1 = new ClickReportData(currentPageId, "click", "", currentSeatId, currentSeatValue, "", extMapMid);
        } catch (Exception ex) {
        }

        // Routes using image2_type and image2_data.
        helper.getView(R.id.iv_item_image_mid).setOnClickListener(new ReportClickListener(rightClickReport1) {
            @Override
            protected void onClick(View v, String pageName) {
                // report
                PageInfo pageInfo = PageResolver.resolve(3);
                Bundle bundle = new Bundle();
                bundle.putString("fromPageId", pageInfo.getPageId());
                bundle.putString("fromPageValue", pageInfo.getPageValue());
                bundle.putString("fromPageSeatId", data.optString("seat_id2", ""));
                // select jump
                IntentRouter.openRoute(mContext, data.optString("image2_type"), data.optString("image2_data"), bundle);
            }
        });

        // Built the same way as the other two reports, but with the seat_id3 and goods3_name keys
        // and the right ext map.
        ClickReportData rightClickReport2 = null;
        try {
            String currentPageId = ReportHelper.getCurrentPageId();
            String currentSeatId = data.optString("seat_id3", "");
            String currentSeatValue = data.optString("goods3_name", "");
            rightClickReport2 = new ClickReportData(currentPageId, "click", "", currentSeatId, currentSeatValue, "", extMapRight);
        } catch (Exception ex) {
        }

        // Routes using image3_type and image3_data.
        helper.getView(R.id.iv_item_image_right).setOnClickListener(new ReportClickListener(rightClickReport2) {
            @Override
            protected void onClick(View v, String pageName) {
                // report
                PageInfo pageInfo = PageResolver.resolve(3);
                Bundle bundle = new Bundle();
                bundle.putString("fromPageId", pageInfo.getPageId());
                bundle.putString("fromPageValue", pageInfo.getPageValue());
                bundle.putString("fromPageSeatId", data.optString("seat_id3", ""));
                // select jump
                IntentRouter.openRoute(mContext, data.optString("image3_type"), data.optString("image3_data"), bundle);
            }
        });


        // The same views fetched earlier as SimpleDraweeView are cast here to AttachDraweeView, so
        // the layout must declare that type for all three.
        AttachDraweeView iv_item_image_1 = helper.getView(R.id.iv_item_image_left);
        AttachDraweeView iv_item_image_2 = helper.getView(R.id.iv_item_image_mid);
        AttachDraweeView iv_item_image_3 = helper.getView(R.id.iv_item_image_right);
        // An observable is attached in two cases: the dispatcher's fragment is visible with its
        // user-visible hint set, or the dispatcher has no fragment at all. A dispatcher whose
        // fragment exists but is hidden leaves the views without a new observable.
        if (pageObserver != null) {
            // 存在fragment
            if (pageObserver.getFragment() != null && pageObserver.getFragment().isVisible() && pageObserver.getFragment().getUserVisibleHint()) {
                iv_item_image_1.setObservable(this.pageObserver);
                iv_item_image_2.setObservable(this.pageObserver);
                iv_item_image_3.setObservable(this.pageObserver);
                // 不存在fragment环境
            } else if (pageObserver.getFragment() == null) {
                iv_item_image_1.setObservable(this.pageObserver);
                iv_item_image_2.setObservable(this.pageObserver);
                iv_item_image_3.setObservable(this.pageObserver);
            }
        }

        // Exposure data reuses the same ext map instances as the click reports. Any later change
        // to one map therefore shows up in both the click and exposure data for that slot.
        String leftPageId = ReportHelper.getCurrentPageId();
        String leftSeatId = data.optString("seat_id1", "");
        String leftSeatValue = data.optString("goods1_name", "");
        String leftEventType = "exposure";
        // The exposure events use goodsN_name as the seat value, just as the click reports do. A
        // plain image slot without that key sends "".
        iv_item_image_1.setTemplateData(new TemplateReportData(leftPageId, leftEventType, leftSeatId, leftSeatValue, "", extMapLeft));
        String midPageId = ReportHelper.getCurrentPageId();
        String midSeatId = data.optString("seat_id2", "");
        String midSeatValue = data.optString("goods2_name", "");
        String midEventType = "exposure";
        iv_item_image_2.setTemplateData(new TemplateReportData(midPageId, midEventType, midSeatId, midSeatValue, "", extMapMid));
        String rightPageId = ReportHelper.getCurrentPageId();
        String rightSeatId = data.optString("seat_id3", "");
        String rightSeatValue = data.optString("goods3_name", "");
        String rightEventType = "exposure";
        iv_item_image_3.setTemplateData(new TemplateReportData(rightPageId, rightEventType, rightSeatId, rightSeatValue, "", extMapRight));

    }

    private void initExposureEvent(BaseViewHolder helper, JSONObject data) {

    }

}
