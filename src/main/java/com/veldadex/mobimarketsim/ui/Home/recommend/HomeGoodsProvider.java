/*
 * Binds a home-page card that shows a banner image above three goods in a row, all read from the
 * item's JSON object. A "configs" object sets the container background, its padding and the
 * rounded-corner style. The goods1 to goods3 keys fill each column's name, current price and
 * struck-through market price. The image keys load into the banner and the three goods images. The
 * banner area and the check-more view open the same route built from the image4 keys. The banner
 * view also receives exposure report data and, when the dispatcher's fragment allows it, the
 * dispatcher as its observable. The column width is computed once in the constructor and reused on
 * every bind.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.veldadex.mobimarketsim.selfview.FCardView;
import com.veldadex.mobimarketsim.selfview.FramCornerView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

import org.json.JSONObject;

@ItemProviderTag(layout = R.layout.item_home_16, viewType = 30)
public class HomeGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Pixel width of each of the three goods columns. It is computed once and used for both the
     * width and height of each goods image, so the images are square.
     */
    private int itemWidth;
    private Context context;
    private FragmentDispatcher dispatcher;

    public HomeGoodsProvider(Context context, FragmentDispatcher dispatcher) {
        this.context = context;
        // Takes 50dp of margins and gaps off the screen width and splits the rest in three with
        // integer division. For example, a 1080px screen at density 3 gives (1080 - 150) / 3 =
        // 310px per column.
        itemWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(this.context, 50)) / 3;
        this.dispatcher = dispatcher;
    }

    @Override
    public void convert(BaseViewHolder holder, HomeItem data, int position) {
        holder.itemView.setTag(R.id.recycler_item_data,data);
        FrameLayout fl = holder.getView(R.id.fl);
        LinearLayout ll_bg = holder.getView(R.id.ll_bg);
        FramCornerView fl_home16 = holder.getView(R.id.fl_home16);
        LinearLayout home16_layout = holder.getView(R.id.home16_layout);
        FCardView fl1 = holder.getView(R.id.fl1);
        AttachDraweeView imageBg = holder.getView(R.id.home16_bg_image);
        // The banner height is half the screen width, done with a right shift: 1080px gives 540px.
        imageBg.getLayoutParams().height = DisplayUtils.getScreenWidth(context) >> 1;

        // When configs is missing, the container's background, padding and corners stay as they
        // already were on this view.
        JSONObject configs = data.data.optJSONObject("configs");
        if (configs != null){
            // One try covers the whole block. If the background value fails to parse, the padding
            // and corner setup below is skipped as well.
            try {
                // A missing or blank background gives a fully transparent container. Any other
                // value goes through parseHexColor.
                if (configs.optString("background").equals("")){
                    fl.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    fl.setBackgroundColor(DisplayUtils.parseHexColor(configs.optString("background", "#00000000")));
                }

                // is_circle "1" draws an inset card. It gets 10dp side padding, top and bottom
                // padding from configs in dp, 5dp corners on the frame and card, a shadowed
                // background, and 6dp rounding on the banner image.
                if (configs.optString("is_circle", "").equals("1")){
                    fl.setPadding(DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, configs.optInt("top", 0)), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, configs.optInt("bottom", 0)));
                    fl_home16.setRoundLayoutRadius(DisplayUtils.dpToPx(MyApplication.getAppContext(),5));
                    fl1.setCorner(DisplayUtils.dpToPx(MyApplication.getAppContext(),5));
                    home16_layout.setBackgroundResource(R.drawable.shape_gradient_shadow_right_margin_5_radius_5);
                    GenericDraweeHierarchy hierarchy = imageBg.getHierarchy();
                    RoundingParams params = hierarchy.getRoundingParams();
                    // The banner may have no rounding params yet, in which case a new object is
                    // made. Otherwise the existing one is changed and set back on the hierarchy.
                    if (params == null) {
                        params = new RoundingParams();
                    }
                    params.setCornersRadii(DisplayUtils.dpToPx(context, 6), DisplayUtils.dpToPx(context, 6), DisplayUtils.dpToPx(context, 6), DisplayUtils.dpToPx(context, 6));
                    hierarchy.setRoundingParams(params);
                } else if (configs.optString("is_circle", "").equals("0")){
                    fl.setPadding(0, DisplayUtils.dpToPx(context, configs.optInt("top", 0)), 0, DisplayUtils.dpToPx(context, configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // All three columns share the precomputed width so together they fill the row evenly.
        holder.getView(R.id.home16_goods_left).getLayoutParams().width = itemWidth;
        holder.getView(R.id.home16_goods_center).getLayoutParams().width = itemWidth;
        holder.getView(R.id.home16_goods_right).getLayoutParams().width = itemWidth;

        SongTiTextView title = holder.getView(R.id.home16_title_name);
        title.getPaint().setFakeBoldText(true);
        title.setText(data.data.optString("title",""));

        SimpleDraweeView imageLeft = holder.getView(R.id.home16_product_left_image);
        SongTiTextView nameLeft = holder.getView(R.id.home16_product_left_name);
        TextView presentPriceLeft = holder.getView(R.id.home16_product_left_present_price);
        TextView marketPriceLeft = holder.getView(R.id.home16_product_left_market_price);

        imageLeft.getLayoutParams().width = itemWidth;
        imageLeft.getLayoutParams().height = itemWidth;
        nameLeft.setText(data.data.optString("goods1_name", ""));
        // Prices are shown as the ¥ sign followed by the raw string from the data, with no number
        // formatting.
        presentPriceLeft.setText("¥" + data.data.optString("goods1_price", ""));
        SpannableString spanString = new SpannableString("¥" + data.data.optString("goods1_marketprice", ""));
        StrikethroughSpan span = new StrikethroughSpan();
        // The strike starts at index 1 so the ¥ sign is not struck: for "¥199" only "199" is
        // crossed out.
        spanString.setSpan(span, 1, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        marketPriceLeft.setText(spanString);

        // The center and right columns repeat the left column's binding, using the goods2 and
        // goods3 keys.
        SimpleDraweeView imageCenter = holder.getView(R.id.home16_product_center_image);
        SongTiTextView nameCenter = holder.getView(R.id.home16_product_center_name);
        TextView presentPriceCenter = holder.getView(R.id.home16_product_center_present_price);
        TextView marketPriceCenter = holder.getView(R.id.home16_product_center_market_price);

        imageCenter.getLayoutParams().width = itemWidth;
        imageCenter.getLayoutParams().height = itemWidth;
        nameCenter.setText(data.data.optString("goods2_name", ""));
        presentPriceCenter.setText("¥" + data.data.optString("goods2_price", ""));
        SpannableString spanString1 = new SpannableString("¥" + data.data.optString("goods2_marketprice", ""));
        StrikethroughSpan span1 = new StrikethroughSpan();
        spanString1.setSpan(span1, 1, spanString1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        marketPriceCenter.setText(spanString1);

        SimpleDraweeView imageRight = holder.getView(R.id.home16_product_right_image);
        SongTiTextView nameRight = holder.getView(R.id.home16_product_right_name);
        TextView presentPriceRight = holder.getView(R.id.home16_product_right_present_price);
        TextView marketPriceRight = holder.getView(R.id.home16_product_right_market_price);

        imageRight.getLayoutParams().width = itemWidth;
        imageRight.getLayoutParams().height = itemWidth;
        nameRight.setText(data.data.optString("goods3_name", ""));
        presentPriceRight.setText("¥" + data.data.optString("goods3_price", ""));
        SpannableString spanString2 = new SpannableString("¥" + data.data.optString("goods3_marketprice", ""));
        StrikethroughSpan span2 = new StrikethroughSpan();
        spanString2.setSpan(span2, 1, spanString2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        marketPriceRight.setText(spanString2);

        // The two arrays are paired by index: image4 goes to the banner, and image1 to image3 go
        // to the left, center and right goods.
        FrescoImageHelper.loadImages(new String[]{data.data.optString("image4", ""),
                data.data.optString("image1", ""), data.data.optString("image2", ""),
                data.data.optString("image3", "")}, new SimpleDraweeView[]{imageBg, imageLeft, imageCenter, imageRight});

        // The same current-page parameters feed both the click report and the exposure report
        // built below.
        Map<String, String> params = ReportHelper.getCurrentPageParams();
        ClickReportData clickReportData;
        // The click report uses seat_id and the first goods name. If building it throws, null is
        // handed to both listeners instead.
        try {
            clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id", ""), data.data.optString("goods1_name", ""), "", params);
        } catch (Exception e) {
            clickReportData = null;
        }
        // Tapping the banner area and tapping check-more do the same thing. Each opens the route
        // given by image4_type and image4_data, passing seat_id4 as fromPageSeatId.
        holder.getView(R.id.ll_bg).setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View view, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", data.data.optString("seat_id4", ""));
                IntentRouter.openRoute(context, data.data.optString("image4_type"), data.data.optString("image4_data"),bundle);
            }
        });
        holder.getView(R.id.home16_check_more).setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View view, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", data.data.optString("seat_id4", ""));
                IntentRouter.openRoute(context, data.data.optString("image4_type"), data.data.optString("image4_data"),bundle);
            }
        });

        // The banner gets the dispatcher as its observable in two cases: the dispatcher has no
        // fragment, or its fragment is both visible and visible to the user. A null dispatcher
        // sets nothing.
        if (dispatcher != null) {
            if (dispatcher.getFragment() != null) {
                if (dispatcher.getFragment().isVisible() && dispatcher.getFragment().getUserVisibleHint()) {
                    imageBg.setObservable(dispatcher);
                }
            } else {
                imageBg.setObservable(dispatcher);
            }
        }

        // 设置模板数据，用于曝光上报
        TemplateReportData templateReportData = new TemplateReportData(ReportHelper.getPageId(), "exposure", data.data.optString("seat_id", ""), data.data.optString("goods1_name", ""), "", params);
        // The exposure data on the banner carries the same seat_id and first goods name as the
        // click report.
        imageBg.setTemplateData(templateReportData);
    }

    /**
     * Row-level click and long-click callbacks do nothing; taps are handled by the listeners set
     * in convert.
     */
    @Override
    public void onClick(@NonNull BaseViewHolder holder,@NonNull HomeItem canvasBlock, int i) {

    }

    @Override
    public boolean onLongClick(@NonNull BaseViewHolder holder,@NonNull HomeItem canvasBlock, int i) {
        return false;
    }
}
