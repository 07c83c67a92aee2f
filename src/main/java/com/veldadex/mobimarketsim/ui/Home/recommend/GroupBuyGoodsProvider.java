/*
 * Binds a group-buy goods card read directly from the home item's data. convert fills the optional
 * sell description, the name, a price with a currency sign, the group price and a struck-through
 * regular price. It then sets the button, status text and sold-out overlay from group_status
 * together with goods_storage and group_purchase_storage. A shared params map feeds both a click
 * report on the card and an exposure record set on the image itself. The card's listener opens the
 * route named by the item's type and data keys. The image is made observable through the fragment
 * dispatcher only under the visibility checks below.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

import org.json.JSONObject;

// viewType = 43
@ItemProviderTag(viewType = 43, layout = R.layout.item_home22_1)
public class GroupBuyGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Supplies the button backgrounds and status strings.
     */
    private Context context;
    /**
     * May be null, in which case the image is never registered as observable.
     */
    private FragmentDispatcher fragment;

    public GroupBuyGoodsProvider(Context context, FragmentDispatcher fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        FrameLayout fl = helper.getView(R.id.fl);
        LinearLayout llItem = helper.getView(R.id.ll_item);
        LinearLayout ll1 = helper.getView(R.id.ll1);
        AttachDraweeView ivGoods = helper.getView(R.id.iv_goods);
        View viewOver = helper.getView(R.id.view_over);
        SongTiTextView tvGrapOver = helper.getView(R.id.tv_grab_over);
        SongTiTextView tvGoodsName = helper.getView(R.id.tv_goods_name);
        TextView tvNormlPrice = helper.getView(R.id.tv_norml_price);
        TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
        final RelativeLayout rlBt = helper.getView(R.id.rl_bt);
        final SongTiTextView tvDesc = helper.getView(R.id.tv_desc);
        final ImageView ivArrow = helper.getView(R.id.iv_arrow);
        SongTiTextView tvSell = helper.getView(R.id.tv_goods_sell_spu);
        LinearLayout ll2 = helper.getView(R.id.ll2);
        SongTiTextView tvGoodsName2 = helper.getView(R.id.tv_goods_name2);
        SongTiTextView tvStatus2 = helper.getView(R.id.tv_status2);
        TextView tvBuyCount = helper.getView(R.id.tv_norml_price2);
        TextView tvTotalCount = helper.getView(R.id.tv_original_price2);
        final LinearLayout rlBt2 = helper.getView(R.id.rl_bt2);
        final SongTiTextView tvDesc2 = helper.getView(R.id.tv_desc2);
        final ImageView ivArrow2 = helper.getView(R.id.iv_arrow2);


        final JSONObject config = item.data.optJSONObject("configs");
        // group_status picks the button state: 1 not started, 2 running, 3 ended. A missing field
        // counts as 1. Any other value skips all three branches, so the button keeps whatever the
        // layout or an earlier bind left, and the sold-out overlay stays hidden.
        int defaultModel = item.data.optInt("group_status", 1);
        // sell_desc is hidden when missing or JSON null, which optString returns as "" and "null"
        // respectively.
        String sellSpu = item.data.optString("sell_desc", "");
        if (!TextUtils.isEmpty(sellSpu) && !sellSpu.equals("null")) {
            tvSell.setVisibility(View.VISIBLE);
            tvSell.setText(sellSpu);
        } else {
            tvSell.setVisibility(View.GONE);
        }

        String goodsName = item.data.optString("goods_name", "");
        String goodsPrice = item.data.optString("goods_price", "0");
        String groupPurchasePrice = item.data.optString("goods_spec", "");
        // groupPurchaseNum holds goods_storage and surplusCount holds group_purchase_storage.
        // These two stock keys drive the button choice below, and a missing key counts as 0.
        int groupPurchaseNum = item.data.optInt("goods_storage", 0);
        int surplusCount = item.data.optInt("group_purchase_storage", 0);
        int purchasedNum = item.data.optInt("buy_quantity", 0);
        int groupNumber = item.data.optInt("group_purchase_member_limit", 0);


        tvGoodsName.setText(goodsName);
        // goods_price, default "0", is shown raw after the ¥ sign rather than going through
        // DisplayUtils.formatPrice like the prices below.
        tvNormlPrice.setText("\u00A5" + goodsPrice);

        int group_purchase_member_limit = item.data.optInt("group_purchase_member_limit", 0);

        tvGoodsName2.setText(goodsName);
        // The group price reads goods_purchase_price and defaults to "0".
        tvBuyCount.setText(DisplayUtils.formatPrice("" + item.data.optString("goods_purchase_price", "0")));
        // setFlags replaces the whole paint flag set, leaving only strike-through and
        // anti-aliasing on the regular price.
        tvTotalCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //加删除线

        tvTotalCount.setText(DisplayUtils.formatPrice("" + item.data.optString("goods_price", "")));

        // Rows are recycled, so the sold-out overlay is hidden first and shown again only by the
        // sold-out branches.
        viewOver.setVisibility(View.GONE);
        tvGrapOver.setVisibility(View.GONE);
        // Not started: the row always gets the original-price button with the not-started status,
        // whatever the stock; for example, goods_storage 0 still shows no overlay.
        if (defaultModel == 1) {
            rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_original_btn));
            tvDesc2.setText(context.getResources().getString(R.string.origin_buy));
            ivArrow2.setVisibility(View.VISIBLE);
            ivArrow2.setImageResource(R.drawable.groupb_origbtn_arrow);
            tvStatus2.setText(context.getResources().getString(R.string.grab_nostart));
        } else if (defaultModel == 2) {
            // Running: no stock means sold out. Stock plus group stock means join group. Stock
            // without group stock means original price. Example: goods_storage 5 and
            // group_purchase_storage 0 give the original-price button with groupbuy_sale_non.
            if (groupPurchaseNum <= 0) {
                rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_sellout_btn));
                tvDesc2.setText(context.getResources().getString(R.string.buy_over));
                ivArrow2.setVisibility(View.GONE);
                tvStatus2.setText(context.getResources().getString(R.string.groupbug_sale_non_yeat));
                viewOver.setVisibility(View.VISIBLE);
                tvGrapOver.setVisibility(View.VISIBLE);
            } else if (surplusCount > 0) {//有剩余
                rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_btn));
                tvDesc2.setText(context.getResources().getString(R.string.go_to_cantuan));
                ivArrow2.setVisibility(View.VISIBLE);
                ivArrow2.setImageResource(R.drawable.groupb_origbtn_arrow);
                // String.replace swaps every literal "50" in the resource text for the member
                // limit; for example, a limit of 3 turns "50" into "3". Text without "50" is shown
                // unchanged.
                tvStatus2.setText(context.getResources().getString(R.string.group_people_num).replace("50", "" + group_purchase_member_limit));
            } else {
                //无剩余，大于0为原价购买
                if (groupPurchaseNum > 0) {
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
        } else if (defaultModel == 3) {
            if (groupPurchaseNum > 0) {
                rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_original_btn));
                tvDesc2.setText(context.getResources().getString(R.string.origin_buy));
                ivArrow2.setVisibility(View.VISIBLE);
                ivArrow2.setImageResource(R.drawable.groupb_origbtn_arrow);
                tvStatus2.setText(context.getResources().getString(R.string.activity_end));
            } else {
                rlBt2.setBackground(context.getResources().getDrawable(R.drawable.groupbook_sellout_btn));
                tvDesc2.setText(context.getResources().getString(R.string.buy_over));
                ivArrow2.setVisibility(View.GONE);
                tvStatus2.setText(context.getResources().getString(R.string.activity_end));
                viewOver.setVisibility(View.VISIBLE);
                tvGrapOver.setVisibility(View.VISIBLE);
            }
        }

        // Loads the single "image" URL into ivGoods through the array form of the helper.
        FrescoImageHelper.loadImages(new String[]{item.data.optString("image", "")}, true, new SimpleDraweeView[]{ivGoods});

        // One params map from item.data feeds both the click report and the exposure record.
        Map<String, String> paramsMap = ReportHelper.getParamsFromJson(item.data);
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(),
                "click", "",
                item.data.optString("seat_id", ""),
                item.data.optString("goods_name", ""), "", paramsMap);
        // The report data goes to ReportClickListener. Its onClick opens the route named by the
        // item's type key with its data value, passing the seat id as fromPageSeatId.
        llItem.setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View view, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id", ""));
                IntentRouter.openRoute(view.getContext(), item.data.optString("type"), item.data.optString("data"), bundle);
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

        TemplateReportData data = new TemplateReportData(ReportHelper.getPageId(),
                "exposure", item.data.optString("seat_id", ""),
                item.data.optString("goods_name", ""), "", paramsMap);
        // Here the exposure record is attached to the image view, whereas the view type 44 card
        // binds its record to an ExposureFrameLayout.
        ivGoods.setTemplateData(data);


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
