/*
 * Binds a group-buy goods card whose fields all come from the nested "item" object in the home
 * item's data. convert loads the image, name, sell description, group price and a struck-through
 * regular price. It then picks one of three button states (join group, buy at original price, sold
 * out) from if_start, goods_common_storage and group_purchase_storage. The same goods fields feed
 * a click report, handed to the card's listener, which opens the goods route, and an exposure
 * record bound to the ExposureFrameLayout. The image is registered with the fragment dispatcher as
 * observable only under the visibility checks below.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.common.report.TemplateExposureReportData;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.wp.exposure.view.ExposureFrameLayout;

import java.util.Map;

import org.json.JSONObject;

// viewType = 44
@ItemProviderTag(viewType = 44, layout = R.layout.item_home22_2)
public class GroupBuyGoodsExposureProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Supplies the button backgrounds and status strings.
     */
    private Context context;
    /**
     * May be null, in which case the image is never registered as observable.
     */
    private FragmentDispatcher fragment;

    public GroupBuyGoodsExposureProvider(Context context, FragmentDispatcher fragment) {
        this.context = context;
        this.fragment = fragment;

    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        ExposureFrameLayout fl = helper.getView(R.id.fl);

        LinearLayout llItem = helper.getView(R.id.ll_item);

        AttachDraweeView ivGoods = helper.getView(R.id.iv_goods);
        View viewOver = helper.getView(R.id.view_over);
        SongTiTextView tvGrapOver = helper.getView(R.id.tv_grab_over);
        SongTiTextView tvGoodsName1 = helper.getView(R.id.tv_goods_sell_spu);

        LinearLayout ll2 = helper.getView(R.id.ll2);
        SongTiTextView tvGoodsName2 = helper.getView(R.id.tv_goods_name2);
        BazirimTextView tvStatus2 = helper.getView(R.id.tv_status2);
        TextView tvBuyCount = helper.getView(R.id.tv_norml_price2);
        TextView tvTotalCount = helper.getView(R.id.tv_original_price2);
        final RelativeLayout rlBt2 = helper.getView(R.id.rl_bt2);
        final SongTiTextView tvDesc2 = helper.getView(R.id.tv_desc2);
        final ImageView ivArrow2 = helper.getView(R.id.iv_arrow2);

        // Every field below is read from this nested object, so item.data must carry an "item"
        // object.
        JSONObject goods = item.data.optJSONObject("item");

        FrescoImageHelper.loadImageWithRounding(goods.optString("goods_image", ""), ivGoods, -1, true);

        String name = goods.optString("goods_name", "");
        // purchasedNum holds goods_common_storage and totalCount holds group_purchase_storage. The
        // button choice below tests these two stock keys, and a missing key counts as 0.
        int purchasedNum = goods.optInt("goods_common_storage", 0);
        int totalCount = goods.optInt("group_purchase_storage", 0);
        int group_purchase_member_limit = goods.optInt("group_purchase_member_limit", 0);

        tvGoodsName2.setText("" + name);
        tvGoodsName1.setText("" + goods.optString("sell_desc", ""));
        tvBuyCount.setText(DisplayUtils.formatPrice("" + goods.optString("group_purchase_price", "")));

        // setFlags replaces the whole paint flag set, so only strike-through and anti-aliasing
        // remain on this price.
        tvTotalCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //加删除线
        tvTotalCount.setText(DisplayUtils.formatPrice("" + goods.optString("goods_price", "")));
        // Every branch below overwrites this status text, so the name set here is never what the
        // row finally shows.
        tvStatus2.setText("" + goods.optString("goods_name", ""));
        int defaultModel = goods.optInt("group_status", 1);
        int statusNum = goods.optInt("if_empty", 1);
        int startGroup = goods.optInt("if_start", 1);
        // Rows are recycled, so the sold-out overlay is hidden first and shown again only by the
        // sold-out branches.
        viewOver.setVisibility(View.GONE);
        tvGrapOver.setVisibility(View.GONE);

        // if_start defaults to 1 when missing, and any other value takes this branch. Here a
        // positive goods_common_storage gives the original-price button with the not-started
        // status; otherwise the row gets the sold-out look.
        if (startGroup != 1) {
            if (purchasedNum > 0) {
                rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_original_btn));
                tvDesc2.setText(context.getResources().getString(R.string.origin_buy));
                ivArrow2.setVisibility(View.VISIBLE);
                ivArrow2.setImageResource(R.drawable.groupb_origbtn_arrow);
                tvStatus2.setText(context.getResources().getString(R.string.grab_nostart));
            } else {
                //售完
                rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_sellout_btn));
                tvDesc2.setText(context.getResources().getString(R.string.buy_over));
                ivArrow2.setVisibility(View.GONE);
                tvStatus2.setText(context.getResources().getString(R.string.groupbug_sale_non_yeat));
                viewOver.setVisibility(View.VISIBLE);
                tvGrapOver.setVisibility(View.VISIBLE);
            }
        } else {

            // With if_start at 1, no stock means sold out. Stock plus a positive
            // group_purchase_storage means join group. Stock without group stock means original
            // price. Example: storage 4 and group storage 0 give the original-price button with
            // groupbuy_sale_non.
            if (purchasedNum <= 0) {
                rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_sellout_btn));
                tvDesc2.setText(context.getResources().getString(R.string.buy_over));
                ivArrow2.setVisibility(View.GONE);
                tvStatus2.setText(context.getResources().getString(R.string.groupbug_sale_non_yeat));
                viewOver.setVisibility(View.VISIBLE);
                tvGrapOver.setVisibility(View.VISIBLE);
            } else if (totalCount > 0) {
                rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_btn));
                tvDesc2.setText(context.getResources().getString(R.string.go_to_cantuan));
                ivArrow2.setVisibility(View.VISIBLE);
                ivArrow2.setImageResource(R.drawable.groupb_origbtn_arrow);
                // String.replace swaps every literal "50" in the resource text for the member
                // limit; for example, a limit of 3 turns "50" into "3". Text that holds no "50" is
                // shown unchanged.
                tvStatus2.setText(context.getResources().getString(R.string.group_people_num).replace("50", "" + group_purchase_member_limit));
            } else {
                //大于0为原价购买
                if (purchasedNum > 0) {
                    rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_original_btn));
                    tvDesc2.setText(context.getResources().getString(R.string.origin_buy));
                    ivArrow2.setVisibility(View.VISIBLE);
                    ivArrow2.setImageResource(R.drawable.groupb_origbtn_arrow);
                    tvStatus2.setText(context.getResources().getString(R.string.groupbuy_sale_non));
                } else {
                    //售完
                    rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_sellout_btn));
                    tvDesc2.setText(context.getResources().getString(R.string.buy_over));
                    ivArrow2.setVisibility(View.GONE);
                    tvStatus2.setText(context.getResources().getString(R.string.groupbug_sale_non_yeat));
                    viewOver.setVisibility(View.VISIBLE);
                    tvGrapOver.setVisibility(View.VISIBLE);
                }
            }
        }

        // One params map, built from the goods object, is shared by the click report and the
        // exposure record below.
        Map<String, String> paramsMap = ReportHelper.getParamsFromJson(goods);
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(),
                "click", "",
                goods.optString("seat_id", ""),
                goods.optString("goods_name", ""), "", paramsMap);

        // The report data goes to ReportClickListener. Its onClick opens the "goods" route for
        // goods_id, passing the source page id, page value and seat id as extras.
        llItem.setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View view, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageId", goods.optString("from_page_id"));
                bundle.putString("fromPageValue", goods.optString("from_page_value"));
                bundle.putString("fromPageSeatId", goods.optString("seat_id"));
                IntentRouter.openRoute(view.getContext(), "goods", goods.optString("goods_id"), bundle);
            }
        });

        // The image becomes observable when the dispatcher's fragment is visible and has the
        // user-visible hint, or when the dispatcher wraps no fragment. A hidden fragment skips the
        // call.
        if (fragment != null) {
            if (fragment.getFragment() != null && fragment.getFragment().isVisible() && fragment.getFragment().getUserVisibleHint()) {
                ivGoods.setObservable(fragment);
            } else if (fragment.getFragment() == null) {
                ivGoods.setObservable(fragment);
            }
        }
        TemplateExposureReportData exposureReportData = new TemplateExposureReportData(
                "exposure",
                goods.optString("seat_id", ""),
                goods.optString("goods_name", ""),
                "", paramsMap, false);
        // The exposure record is attached to the frame layout, not to the image.
        fl.setExposureBindData(exposureReportData);

    }

    /**
     * Taps on the card go to the listener set on ll_item in convert; this provider-level hook does
     * nothing.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
