/*
 * Builds one shop's block in the shopping-cart list from the JSON held by a HomeItem: a voucher
 * header, one inflated row per goods entry, the check-all box, the gift goods and one promotion
 * banner. convert sets the order: vouchers, goods rows, check-all (which walks the rows just
 * inflated), gifts, then promotions. A full-reduction promotion takes priority; only when it is
 * absent are the full-pieces, multi-pick and full-give-away binders run in turn, and each may
 * overwrite the shared tag container, rule and description views. User actions write "checked" and
 * "goods_num" back into the same goods JSON objects the listeners capture, then post EventBus
 * events; the provider does not refresh the list itself.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.activitylist.FullGiveAwayActivity;
import com.kotlin.ui.activitylist.FullPiecesActivity;
import com.kotlin.ui.activitylist.FullReductionActivity;
import com.kotlin.ui.activitylist.MultiPickGoodsActivity;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.callback.VisibilityListener;
import com.veldadex.mobimarketsim.event.BooleanHolder;
import com.veldadex.mobimarketsim.event.PayloadHolder;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ExposureLinearLayout;
import com.veldadex.mobimarketsim.selfview.SubAndAddView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartCheckAllEvent;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartCountEvent;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.VoucherListEvent;
import com.veldadex.mobimarketsim.utils.ClickThrottle;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item provider registered for view type 71 with the layout_normal_goods layout; every view it
 * touches in the header is found through the holder, while per-goods views are inflated into
 * ll_shopping_cart_goods_item_container on each bind.
 */
@ItemProviderTag(viewType = 71, layout = R.layout.layout_normal_goods)
public class CartItemProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Context given at construction; used to inflate goods and gift rows, read string and drawable
     * resources, convert dp to pixels and start the promotion activities.
     */
    private Context context;

    public CartItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {
        // Attaches the bound HomeItem to the row view under the recycler_item_data key, so the
        // item can be read back from the view.
        helper.itemView.setTag(R.id.recycler_item_data, data);
        JSONObject cart = data.data;

        // voucher List
        JSONArray voucherList = cart.optJSONArray("voucher_list");
        // Runs first because it resets the voucher root and container to visible and hides the
        // multi-pick tag; later steps (invalid goods, multi-pick, edit mode) hide these again, so
        // moving this call later would undo their choices.
        bindVoucherList(helper, voucherList);

        // goodsList
        JSONArray goodsList = cart.optJSONArray("goods_list");
        // Expects goods_list to be present, since bindGoodsList calls length() on it. Must run
        // before bindCheckAll, which pairs the container's child views with goodsList by index and
        // so needs the rows inflated here.
        bindGoodsList(helper, goodsList);

        // bind check all
        bindCheckAll(helper, goodsList);

        /**
         * shopping_cart_gift_goods_item_container
         */
        if (cart.optJSONObject("mansong_info") == null) {
            // No mansong_info means no gifts to show; when it exists, bindGiftGoods decides
            // visibility from the gift array, and bindFullGiveAway below may still override that
            // visibility from the promotion progress.
            helper.getView(R.id.ll_shopping_cart_gift_goods_item_container).setVisibility(View.GONE);
        } else {
            // The same mansong_info object is passed again to bindFullGiveAway when no
            // full-reduction promotion is present.
            bindGiftGoods(helper, cart.optJSONObject("mansong_info"));
        }

        //活动的信息
        if (!bindFullReduction(helper, cart.optJSONObject("piece_together_info"))) {
            //优惠规则 带售活动
            bindFullPieces(helper, cart.optJSONObject("discount_rule_info"));
            //多品组合购
            bindMultiPick(helper, cart.optJSONObject("pick_info"));
            //满赠
            bindFullGiveAway(helper, cart.optJSONObject("mansong_info"));
        }

        // isEdit is read from the shop JSON; edit mode is applied last so its visibility changes
        // win over everything bound above. Goods rows are rebuilt from scratch on every bind, so
        // leaving edit mode needs no explicit undo for them.
        boolean isAllItemEditing = cart.optBoolean("isEdit");
        if (isAllItemEditing) {
            bindEditMode(helper);
        }
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Returning false leaves the long press unconsumed at the provider level; the per-goods
        // long press is handled by the listener set on each inflated row.
        return false;
    }

    /**
     * Intentionally empty: taps are handled by the listeners bound on the header and on each
     * inflated goods row.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    /**
     * Switches the block to edit mode: the voucher root stays so the check-all box can show, but
     * the voucher text, promotion tag, rule and gifts are hidden. Each row shows its checkbox,
     * including rows whose checkbox was hidden as invalid, and swaps the info container for the
     * delete container with only the price left visible in it.
     */
    private void bindEditMode(BaseViewHolder helper) {
        helper.getView(R.id.rl_voucher_root).setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_voucher_container).setVisibility(View.GONE);
        helper.getView(R.id.cb_item_check_all).setVisibility(View.VISIBLE);

        helper.getView(R.id.rl_tag_container).setVisibility(View.GONE);
        helper.getView(R.id.tv_rule).setVisibility(View.GONE);
        helper.getView(R.id.ll_shopping_cart_gift_goods_item_container).setVisibility(View.GONE);
        LinearLayout goodsLL = helper.getView(R.id.ll_shopping_cart_goods_item_container);
        int childCount = goodsLL.getChildCount();
        // Iterates the rows already inflated by bindGoodsList; with an empty goods list the loop
        // does nothing.
        for (int i = 0; i < childCount; i++) {
            View childItem = goodsLL.getChildAt(i);
            childItem.findViewById(R.id.cb_item_goods).setVisibility(View.VISIBLE);
            childItem.findViewById(R.id.ll_shopping_cart_goods_info_container).setVisibility(View.GONE);
            RelativeLayout deleteRL = childItem.findViewById(R.id.rl_shopping_cart_goods_info_delete_container);
            deleteRL.setVisibility(View.VISIBLE);
            deleteRL.findViewById(R.id.tv_goods_spec_delete).setVisibility(View.GONE);
            deleteRL.findViewById(R.id.tv_similar).setVisibility(View.GONE);
            deleteRL.findViewById(R.id.tv_reselect).setVisibility(View.GONE);
            deleteRL.findViewById(R.id.tv_goods_price_delete).setVisibility(View.VISIBLE);
        }
    }

    /**
     * voucher List
     *
     * @param helper      viewHolder
     * @param voucherList 代金券列表
     */
    private void bindVoucherList(BaseViewHolder helper, JSONArray voucherList) {
        // The multi-pick tag is hidden here so that bindMultiPick, which runs later, is the only
        // step that can show it.
        helper.getView(R.id.ll_multi_pick_tag_container).setVisibility(View.GONE);
        helper.getView(R.id.rl_voucher_root).setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_voucher_container).setVisibility(View.VISIBLE);
        // A null or empty voucher_list hides the voucher text area but keeps the voucher root
        // visible, since that row also hosts the check-all box.
        if (voucherList == null || voucherList.length() == 0) {
            // 该店铺暂无可以领取的代金券
            helper.getView(R.id.rl_voucher_container).setVisibility(View.GONE);
        } else {
            // has voucher in the store
            helper.getView(R.id.rl_voucher_container).setVisibility(View.VISIBLE);
            // Tapping the voucher area passes a get_coupon click report to ReportManager, then
            // posts the whole voucher array in a VoucherListEvent.
            helper.getView(R.id.rl_voucher_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportManager.getInstance()
                        .reportClickEvent(new ClickReportData("cart_page", "click", "", "get_coupon", "领券", "", ReportHelper.getDefaultParams()));
                    EventBus.getDefault().post(new VoucherListEvent(voucherList));
                }
            });
            TextView[] voucherTvs = {helper.getView(R.id.tv_item_top_voucher1), helper.getView(R.id.tv_item_top_voucher2)};
            // At most two vouchers are shown, in two fixed TextViews. With one voucher, slot 0 is
            // filled, optJSONObject(1) returns null, slot 1 is hidden and the loop stops; with two
            // or more, both slots are filled and the rest are ignored.
            for (int i = 0; i < 2; i++) {
                TextView voucherTv = voucherTvs[i];
                JSONObject voucherObj = voucherList.optJSONObject(i);
                if (voucherObj == null) {
                    voucherTv.setVisibility(View.GONE);
                    break;
                } else {
                    voucherTv.setVisibility(View.VISIBLE);
                }
                // A voucher_t_limit of 0 (or a missing one) uses the no-threshold text with only
                // the price substituted; otherwise the limit text gets both the limit and the
                // price, e.g. limit 199 and price 20 fill the limit and price placeholders
                // respectively.
                if (voucherObj.optInt("voucher_t_limit", 0) == 0) { // 无门槛
                    voucherTv.setText(context.getResources().getString(R.string.no_limit_subtract).replace("100", voucherObj.optString("voucher_t_price")));
                } else {
                    voucherTv.setText(context.getResources().getString(R.string.voucher_limit_text)
                        .replace("100000", String.valueOf(voucherObj.optInt("voucher_t_limit", 0)))
                        .replace("X", voucherObj.optString("voucher_t_price")));
                }
            }
        }
    }

    /**
     * bind Goods List
     * 商品列表
     *
     * @param helper
     * @param goodsList
     */
    private void bindGoodsList(BaseViewHolder helper, JSONArray goodsList) {
        // goods item container
        LinearLayout goodsItemContainerLL = helper.getView(R.id.ll_shopping_cart_goods_item_container);
        // The holder is recycled across shops, so the old rows are removed before the new ones are
        // inflated; without this, rows would accumulate across binds.
        goodsItemContainerLL.removeAllViews();
        for (int i = 0; i < goodsList.length(); i++) {
            // Inflates with a null parent, so the row root's own layout attributes are not
            // applied; addView then gives it the container's default layout params.
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_shopping_cart_item_goods, null);
            JSONObject goods = goodsList.optJSONObject(i);
            bindGoodsItem(itemView, goods);
            goodsItemContainerLL.addView(itemView);
        }

        // Only the first goods entry decides whether the whole block is shown as the invalid-goods
        // group. An empty goods_list yields null here, which isGoodsInvalid treats as invalid.
        if (isGoodsInvalid(goodsList.optJSONObject(0))) { // 失效
            // INVISIBLE rather than GONE keeps the check-all box's space, so the header layout
            // does not shift; the count of invalid goods placed in the hint is the full goods_list
            // length, e.g. 3 entries give a count of 3.
            helper.getView(R.id.cb_item_check_all).setVisibility(View.INVISIBLE);
            helper.getView(R.id.rl_voucher_root).setVisibility(View.VISIBLE);
            ((BazirimTextView) helper.getView(R.id.tv_clear_hint)).setText(context.getResources().getString(R.string.cart_invalid_goods).replace("333", "" + goodsList.length()));
            // The voucher text is hidden for the invalid group while the root stays visible to
            // host the clear hint; bindMultiPick later reads the clear bar's visibility set on the
            // next line to decide whether to show its tag.
            helper.getView(R.id.rl_voucher_container).setVisibility(View.GONE);
            helper.getView(R.id.ll_clear_invalid_goods).setVisibility(View.VISIBLE);
            // Tapping "clear invalid goods" passes a click report to ReportManager and posts
            // BooleanHolder(true) on the EventBus.
            helper.getView(R.id.tv_clear_invalid_goods).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickReportData reportData = new ClickReportData("cart_page", "click", "", "delete_invalid_goods", "清除失效商品", "", ReportHelper.getDefaultParams());
                    ReportManager.getInstance().reportClickEvent(reportData);
                    EventBus.getDefault().post(new BooleanHolder(true));
                }
            });
            // The exposure template for the clear button is attached to this image view.
            AttachDraweeView sdv = helper.getView(R.id.iv_clear_export_image);
            TemplateReportData templateReportData = new TemplateReportData("cart_page", "exposure", "delete_invalid_goods",
                "清除失效商品", "", ReportHelper.getDefaultParams());
            sdv.setTemplateData(templateReportData);
        } else { // 正常
            // Valid first goods: the check-all box returns to visible and the clear bar is hidden,
            // undoing a previous invalid-group bind on this recycled holder.
            helper.getView(R.id.cb_item_check_all).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_clear_invalid_goods).setVisibility(View.GONE);
        }

    }

    /**
     * bind Gift Goods
     * 赠品信息
     *
     * @param helper
     * @param mansong_info
     */
    private void bindGiftGoods(BaseViewHolder helper, JSONObject mansong_info) {
        // Rebuilds the gift rows from mansong_gift; the container is emptied first for the same
        // reason as the goods container, and is hidden when the array is missing or empty.
        JSONArray giftGoods = mansong_info.optJSONArray("mansong_gift");
        LinearLayout giftContainer = helper.getView(R.id.ll_shopping_cart_gift_goods_item_container);
        boolean empty = giftGoods == null || giftGoods.length() == 0;
        giftContainer.removeAllViews();
        if (empty) {
            giftContainer.setVisibility(View.GONE);
        } else {
            giftContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < giftGoods.length(); i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_shopping_cart_gift_goods, null);
                AttachDraweeView giftGoodsImg = itemView.findViewById(R.id.iv_gift_goods);
                BazirimTextView giftOver = itemView.findViewById(R.id.tvGiftOver);
                BazirimTextView giftGoodsName = itemView.findViewById(R.id.tv_gift_goods_name);
                BazirimTextView giftGoodsSpec = itemView.findViewById(R.id.tv_gift_goods_spec);
                BazirimTextView giftGoodsCount = itemView.findViewById(R.id.tv_gift_goods_count);

                // goods_state is tested before send_state, so a gift that is both off the shelf
                // and already sent shows only the off-shelf label; missing fields default to "1",
                // which hides the label.
                JSONObject gift = giftGoods.optJSONObject(i);
                giftGoodsName.setText(gift.optString("goods_name"));
                giftGoodsSpec.setText(gift.optString("goods_spec"));
                giftGoodsCount.setText("X" + gift.optString("send_num"));

                if (TextUtils.equals("0", gift.optString("goods_state", "1"))) {
                    //商品下架
                    giftOver.setVisibility(View.VISIBLE);
                    giftOver.setText(mContext.getResources().getString(R.string.been_offline));
                } else if (TextUtils.equals("0", gift.optString("send_state", "1"))) {
                    //赠品已送出
                    giftOver.setVisibility(View.VISIBLE);
                    giftOver.setText(mContext.getResources().getString(R.string.gift_send_out_text));
                } else {
                    giftOver.setVisibility(View.GONE);
                }

                // All four corners are rounded with radius 5, the same value used for goods and
                // similar-goods images.
                DisplayUtils.setCornerRadii(giftGoodsImg, 5, 5, 5, 5);
                FrescoImageHelper.loadUri(gift.optString("goods_image"), giftGoodsImg);

                giftContainer.addView(itemView);

                // Report data is built once per gift and handed to ReportClickListener; the
                // overridden onClick opens goods detail with the gift's goods_id and its seat_id
                // as the source slot.
                ClickReportData giftGoodsData = new ClickReportData("cart_page", "click", "", gift.optString("seat_id", ""),
                    gift.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(gift));
                itemView.setOnClickListener(new ReportClickListener(giftGoodsData) {
                    @Override
                    protected void onClick(View v, String pageName) {
                        GoodsDetailActivity.Companion.start(mContext, gift.optString("goods_id"),
                            new FromPageInfo("cart_page", "cart_page", "" + gift.optString("seat_id", "")), null);
                    }
                });
            }
        }
    }

    /**
     * check or uncheck all
     *
     * @param helper
     * @param goodsList
     */
    private void bindCheckAll(BaseViewHolder helper, JSONArray goodsList) {
        // Pairs child view i with goodsList entry i, which holds only because bindGoodsList adds
        // exactly one row per entry in array order.
        LinearLayout goodsContainer = helper.getView(R.id.ll_shopping_cart_goods_item_container);
        int childCount = goodsContainer.getChildCount();
        // Starts true, so an empty goods list leaves check-all checked; the second loop turns it
        // false at the first goods whose "checked" is false or missing, e.g. [true, false, true]
        // stops at index 1.
        boolean isAllChecked = true;
        for (int i = 0; i < childCount; i++) {
            View childItem = goodsContainer.getChildAt(i);
            CheckBox checkBox = childItem.findViewById(R.id.cb_item_goods);
            JSONObject goods = goodsList.optJSONObject(i);
            // The goods JSON object is the source of truth for the checked state: a tap writes the
            // new state into it, then bindCheckAll is re-run to recompute the check-all box from
            // the JSON.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox ckb = (CheckBox) v;
                    boolean isChecked = ckb.isChecked();
                    try {
                        goods.put("checked", isChecked);
                        // Re-running the whole method re-attaches every listener and re-applies
                        // every checkbox state from the JSON; CartCheckAllEvent is posted after
                        // the try block even if the put failed.
                        bindCheckAll(helper, goodsList);
                        if (isChecked) {
                            ReportManager.getInstance()
                                .reportClickEvent(new ClickReportData("cart_page", "click", "", "select", "选中", "", ReportHelper.getDefaultParams()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //刷新购物车列表数据
                    EventBus.getDefault().post(new CartCheckAllEvent(isChecked));
                }
            });
            // setChecked does not fire an OnClickListener, so restoring the state here cannot
            // re-enter the click handler above.
            checkBox.setChecked(goods.optBoolean("checked"));
        }
        //是否全选
        for (int i = 0; i < goodsList.length(); i++) {
            JSONObject goods = goodsList.optJSONObject(i);
            if (!goods.optBoolean("checked")) {
                isAllChecked = false;
                break;
            } else {
                isAllChecked = true;
            }
        }

        // The check-all state is applied before its listener is set; as above, setChecked alone
        // does not trigger the click handler.
        CheckBox checkAllCB = helper.getView(R.id.cb_item_check_all);
        checkAllCB.setChecked(isAllChecked);
        checkAllCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox ckb = (CheckBox) v;
                boolean isChecked = ckb.isChecked();
                // Writes the check-all box's new state into every goods entry, then rebinding
                // pushes those values into each row's checkbox and recomputes the check-all box
                // itself.
                for (int i = 0; i < goodsList.length(); i++) {
                    JSONObject goods = goodsList.optJSONObject(i);
                    try {
                        goods.put("checked", isChecked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bindCheckAll(helper, goodsList);

                //刷新购物车列表数据
                EventBus.getDefault().post(new CartCheckAllEvent(isChecked));

                if (isChecked) {
                    ReportManager.getInstance()
                        .reportClickEvent(new ClickReportData("cart_page", "click", "", "select", "选中", "", ReportHelper.getDefaultParams()));
                }
            }
        });
    }

    /**
     * Fills one inflated goods row: click and long-press actions, image, name, spec chip,
     * sold_state layout, price, quantity stepper, invalid mask and exposure data. The captured
     * goods object is mutated by the checkbox and stepper listeners and read later by the
     * check-all logic.
     */
    private void bindGoodsItem(View itemView, JSONObject goods) {
        // Tapping the row passes a click report to ReportManager (seat_id, name, params from the
        // goods JSON), then opens goods detail with goods_id and the seat_id as source slot.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReportData reportGoodsData = new ClickReportData("cart_page", "click", "", goods.optString("seat_id", ""),
                    goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods));
                ReportManager.getInstance().reportClickEvent(reportGoodsData);
                GoodsDetailActivity.Companion.start(mContext, goods.optString("goods_id"), new FromPageInfo("cart_page", "cart_page", "" + goods.optString("seat_id", "")), null);
            }
        });
        // The default layout shows the info container; the sold_state and invalid-goods branches
        // below may swap it for the delete container.
        itemView.findViewById(R.id.ll_shopping_cart_goods_info_container).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.rl_shopping_cart_goods_info_delete_container).setVisibility(View.GONE);
        // Its colour filter is cleared first because the off-shelf branch below is the only place
        // that sets the grayscale filter.
        AttachDraweeView goodsImg = itemView.findViewById(R.id.iv_goods_img);

        // remove mask
        goodsImg.setColorFilter(null);

        DisplayUtils.setCornerRadii(goodsImg, 5, 5, 5, 5);
        FrescoImageHelper.loadUri(goods.optString("goods_image"), goodsImg);
        ((TextView) itemView.findViewById(R.id.tv_goods_name)).setText(goods.optString("goods_name"));
        ((TextView) itemView.findViewById(R.id.tv_goods_name_delete)).setText(goods.optString("goods_name"));
        TextView specTV = itemView.findViewById(R.id.tv_goods_spec);
        JSONObject spec = goods.optJSONObject("goods_spec");
        // Expects goods_spec to be a JSON object; its is_single_spec flag decides whether the spec
        // text is a plain label or a tappable dropdown chip.
        boolean isSingleSpac = spec.optBoolean("is_single_spec");
        // A single-spec item has nothing to choose, so every chip styling and the click listener
        // are removed.
        if (isSingleSpac) {
            specTV.setBackground(null);
            specTV.setTextColor(Color.parseColor("#9a9a9a"));
            specTV.setCompoundDrawables(null, null, null, null);
            specTV.setCompoundDrawablePadding(0);
            specTV.setPadding(0, 0, 0, 0);
            specTV.setOnClickListener(null);
        } else {
            specTV.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_fafafa_10));
            specTV.setTextColor(Color.parseColor("#1b1b1b"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.drop_down_ico);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first; without this the icon would have empty bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            specTV.setCompoundDrawables(drawable, null, null, null);
            specTV.setCompoundDrawablePadding(DisplayUtils.dp2px(context, 4.0F));
            specTV.setPadding(DisplayUtils.dp2px(context, 5.0F), 0, DisplayUtils.dp2px(context, 5.0F), 0);
            specTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeat taps are dropped before posting; the posted CartItem carries
                    // false for the sixth flag and the goods' current checked state, unlike the
                    // sold_state "2" buttons below, which send true and false.
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    EventBus.getDefault().post(new CartItem(
                        goods.optString("goods_id"),
                        goods.optString("goods_commonid"),
                        goods.optString("goods_image"),
                        spec.optString("spec_comb_id"),
                        goods.optString("goods_price"),
                        goods.optString("cart_id"),
                        false,
                        goods.optBoolean("checked", false)
                    ));
                }
            });
        }

        // spec_comb_name is parsed as HTML, so tags in it are rendered, not shown literally.
        specTV.setText(Html.fromHtml(spec.optString("spec_comb_name")));

        // sold_state defaults to "0", so a missing field takes the off-shelf layout. For goods
        // that isGoodsInvalid deems valid, the else branch further down makes the info container
        // visible and the delete container gone again, so these layouts only persist for invalid
        // goods.
        TextView specDeleteTV = itemView.findViewById(R.id.tv_goods_spec_delete);
        //商品的FlagState
        if (TextUtils.equals(goods.optString("sold_state", "0"), "0")) {
            // 已下架
            itemView.findViewById(R.id.ll_shopping_cart_goods_info_container).setVisibility(View.GONE);
            itemView.findViewById(R.id.rl_shopping_cart_goods_info_delete_container).setVisibility(View.VISIBLE);
            specDeleteTV.setBackground(null);
            specDeleteTV.setTextColor(Color.parseColor("#9a9a9a"));
            specDeleteTV.setCompoundDrawables(null, null, null, null);
            specDeleteTV.setCompoundDrawablePadding(0);
            specDeleteTV.setPadding(0, 0, 0, 0);
            specDeleteTV.setOnClickListener(null);
            // INVISIBLE keeps the space of the similar button so the row layout stays aligned
            // while the reselect button is removed entirely.
            itemView.findViewById(R.id.tv_similar).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.tv_reselect).setVisibility(View.GONE);
        } else if (TextUtils.equals(goods.optString("sold_state", "0"), "2")) {
            // 规格失效
            itemView.findViewById(R.id.ll_shopping_cart_goods_info_container).setVisibility(View.GONE);
            // sold_state "2" styles the delete-area spec as a tappable chip and shows both the
            // similar and reselect buttons; all three post the same CartItem with true and false
            // as the last two arguments.
            itemView.findViewById(R.id.rl_shopping_cart_goods_info_delete_container).setVisibility(View.VISIBLE);
            specDeleteTV.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_fafafa_10));
            specDeleteTV.setTextColor(Color.parseColor("#9a9a9a"));
            Drawable specDeleteDrawable = context.getResources().getDrawable(R.drawable.drop_down_ico);
            specDeleteDrawable.setBounds(0, 0, specDeleteDrawable.getIntrinsicWidth(), specDeleteDrawable.getIntrinsicHeight());
            specDeleteTV.setCompoundDrawables(specDeleteDrawable, null, null, null);
            specDeleteTV.setCompoundDrawablePadding(DisplayUtils.dp2px(context, 4.0F));
            specDeleteTV.setPadding(DisplayUtils.dp2px(context, 5.0F), 0, DisplayUtils.dp2px(context, 5.0F), 0);
            specDeleteTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This click is reported before the fast-click check, so throttled taps are
                    // still reported; the reselect button below checks the throttle first and
                    // reports only taps that pass.
                    ClickReportData reportData = new ClickReportData("cart_page", "click", "",
                        goods.optString("seat_id", "") + "_size", goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods));
                    ReportManager.getInstance().reportClickEvent(reportData);
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    EventBus.getDefault().post(new CartItem(
                        goods.optString("goods_id"),
                        goods.optString("goods_commonid"),
                        goods.optString("goods_image"),
                        spec.optString("spec_comb_id"),
                        goods.optString("goods_price"),
                        goods.optString("cart_id"),
                        true,
                        false
                    ));
                }
            });
            // Despite its id, this button builds the same "_size" report and posts the same
            // CartItem as the spec chip above.
            TextView goodsSimilarity = itemView.findViewById(R.id.tv_similar);
            goodsSimilarity.setVisibility(View.VISIBLE);
            goodsSimilarity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickReportData reportData = new ClickReportData("cart_page", "click", "",
                        goods.optString("seat_id", "") + "_size", goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods));
                    ReportManager.getInstance().reportClickEvent(reportData);
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    EventBus.getDefault().post(new CartItem(
                        goods.optString("goods_id"),
                        goods.optString("goods_commonid"),
                        goods.optString("goods_image"),
                        spec.optString("spec_comb_id"),
                        goods.optString("goods_price"),
                        goods.optString("cart_id"),
                        true,
                        false
                    ));
                }
            });
            TextView goodsReselect = itemView.findViewById(R.id.tv_reselect);
            goodsReselect.setVisibility(View.VISIBLE);
            goodsReselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report data is built here, but it is only passed to ReportManager after
                    // the throttle check.
                    ClickReportData reportData = new ClickReportData("cart_page", "click", "",
                        goods.optString("seat_id", "") + "_reselect", goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods));
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    ReportManager.getInstance().reportClickEvent(reportData);
                    EventBus.getDefault().post(new CartItem(
                        goods.optString("goods_id"),
                        goods.optString("goods_commonid"),
                        goods.optString("goods_image"),
                        spec.optString("spec_comb_id"),
                        goods.optString("goods_price"),
                        goods.optString("cart_id"),
                        true,
                        false
                    ));
                }
            });
        }

        // The delete-area spec text is set for every sold_state value, including values matched by
        // neither branch above.
        specDeleteTV.setText(Html.fromHtml(spec.optString("spec_comb_name")));

        //是否有限时优惠价
        String cut_down_price = goods.optString("cut_down_price");
        // An empty or "0" cut_down_price hides the limited-time discount label; otherwise the
        // value replaces the placeholder in the resource text, e.g. "5.5" is placed into the
        // template.
        TextView cutDownTv = itemView.findViewById(R.id.tv_discounts_with_add_time);
        if (TextUtils.isEmpty(cut_down_price) || TextUtils.equals("0", cut_down_price)) {
            cutDownTv.setVisibility(View.GONE);
        } else {
            cutDownTv.setVisibility(View.VISIBLE);
            cutDownTv.setText(context.getResources().getString(R.string.discounts_with_add_time_text).replace("10", cut_down_price));
        }

        TextView priceTV = itemView.findViewById(R.id.tv_goods_price);
        TextView priceTVDelete = itemView.findViewById(R.id.tv_goods_price_delete);
        // Both price views get the same formatted goods_price; which one is visible depends on the
        // container chosen below.
        priceTV.setText(DisplayUtils.formatPrice(goods.optString("goods_price")));
        priceTVDelete.setText(DisplayUtils.formatPrice(goods.optString("goods_price")));
        SubAndAddView subAndAddView = itemView.findViewById(R.id.count_goods_item);
        subAndAddView.setVisibility(View.VISIBLE);
        // upper_limit of 0 (or missing, since optInt defaults to 0) means no purchase cap: the
        // stepper maximum is goods_storage, defaulting to 10000 when absent, the minimum is
        // lower_limit (default 1) and the start value is goods_num.
        if (goods.optInt("upper_limit") == 0) {
            subAndAddView.setCountRange(goods.optInt("goods_storage", 10000), goods.optInt("lower_limit", 1),
                goods.optInt("goods_num"));
        } else {
            // With a cap the stepper maximum is the smaller of upper_limit and storage, e.g.
            // upper_limit 5 and goods_storage 3 give a maximum of 3.
            int upperLimit = goods.optInt("upper_limit", 1);
            if (upperLimit > goods.optInt("goods_storage", 10000)) {
                upperLimit = goods.optInt("goods_storage", 10000);
            }
            subAndAddView.setCountRange(upperLimit, goods.optInt("lower_limit", 1),
                goods.optInt("goods_num"));
        }

        // Writes back the count the stepper reports after its range is set, so the JSON holds the
        // count the view displays.
        try {
            goods.put("goods_num", subAndAddView.getCurrentCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each stepper change updates goods_num in the shared JSON, then posts CartCountEvent with
        // the new count, cart_id, false and the current checked state; the event is posted even if
        // the put throws.
        subAndAddView.setTryChangeCountListener(new SubAndAddView.DefaultCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                try {
                    goods.put("goods_num", count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //发送购物车count变化的通知
                EventBus.getDefault().post(new CartCountEvent(count, goods.optString("cart_id")
                    , false, goods.optBoolean("checked")));
            }
        });

        // The mask label, checkbox and similar-goods panel depend on isGoodsInvalid, the same test
        // bindGoodsList applies to the first entry.
        TextView maskTV = itemView.findViewById(R.id.tv_image_mask);
        //商品的FlagState
        if (isGoodsInvalid(goods)) { // 失效
            maskTV.setVisibility(View.VISIBLE);
            // goods_state 0 or 10 takes the off-shelf label, the delete layout and a grayscale
            // image; any other invalid goods (zero storage) only get the sold-out label and keep
            // the layout chosen earlier.
            if (goods.optInt("goods_state", 1) == 0 || goods.optInt("goods_state", 1) == 10) {
                //官方下架
                maskTV.setText(context.getResources().getString(R.string.off_shelve));

                itemView.findViewById(R.id.ll_shopping_cart_goods_info_container).setVisibility(View.GONE);
                itemView.findViewById(R.id.rl_shopping_cart_goods_info_delete_container).setVisibility(View.VISIBLE);

                //img gray
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 turns the colour matrix into a grayscale conversion.
                matrix.setSaturation(0f);
                goodsImg.setColorFilter(new ColorMatrixColorFilter(matrix));

            } else {
                // 暂时售罄
                maskTV.setText(context.getResources().getString(R.string.buy_over));
            }
            // Invalid goods cannot be selected: the checkbox is INVISIBLE, keeping its space, and
            // the delete-area price is hidden.
            itemView.findViewById(R.id.cb_item_goods).setVisibility(View.INVISIBLE);
            priceTVDelete.setTextColor(Color.parseColor("#4a4a4a"));
            priceTVDelete.setVisibility(View.GONE);

            JSONArray similar_goods = goods.optJSONArray("intro_goods");
            // With no intro_goods the similar panel is hidden and the row's exposure covers the
            // "_size" and "_reselect" slots instead.
            if (similar_goods == null || similar_goods.length() == 0) { // 无相似商品
                itemView.findViewById(R.id.rl_shopping_cart_goods_info_similar_goods).setVisibility(View.GONE);

                // On each visibility change both templates are rebuilt; becoming visible calls
                // reportTemplate, becoming hidden calls reportTemplateNoExtra.
                ExposureLinearLayout exposureLl = itemView.findViewById(R.id.ll_exposure);
                exposureLl.setListener(new VisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean isVisibility) {
                        TemplateReportData similarSizeData = new TemplateReportData("cart_page", "exposure",
                            goods.optString("seat_id", "") + "_size", goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods));
                        TemplateReportData similarReselectData = new TemplateReportData("cart_page", "exposure",
                            goods.optString("seat_id", "") + "_reselect", goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods));
                        if (isVisibility) {
                            ReportManager.getInstance().reportTemplate(similarSizeData);
                            ReportManager.getInstance().reportTemplate(similarReselectData);
                        } else {
                            ReportManager.getInstance().reportTemplateNoExtra(similarSizeData);
                            ReportManager.getInstance().reportTemplateNoExtra(similarReselectData);
                        }
                    }
                });
            } else { // 有相似商品
                // With similar goods present only the "_similarGoods" template is reported for
                // this row, as the existing comment notes; the three similar slots are filled by
                // bindSimilarGoods.
                itemView.findViewById(R.id.rl_shopping_cart_goods_info_similar_goods).setVisibility(View.VISIBLE);

                // 仅统计相似商品模版的曝光
                bindSimilarGoods(itemView, similar_goods, goods);
                ExposureLinearLayout exposureLl = itemView.findViewById(R.id.ll_exposure);
                exposureLl.setListener(new VisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean isVisibility) {
                        TemplateReportData similarData = new TemplateReportData("cart_page", "exposure",
                            goods.optString("seat_id", "") + "_similarGoods", goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods));
                        if (isVisibility) {
                            ReportManager.getInstance().reportTemplate(similarData);
                        } else {
                            ReportManager.getInstance().reportTemplateNoExtra(similarData);
                        }
                    }
                });
            }

            //统计当前商品模版的曝光
            goodsImg.setTemplateData(new TemplateReportData("cart_page", "exposure", goods.optString("seat_id", ""),
                goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods)));
        } else {
            // Valid goods restore every view the invalid branch may change: price visible in red,
            // no mask, checkbox visible, info container shown and similar panel hidden.
            priceTVDelete.setVisibility(View.VISIBLE);
            maskTV.setVisibility(View.GONE);
            itemView.findViewById(R.id.cb_item_goods).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.ll_shopping_cart_goods_info_container).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.rl_shopping_cart_goods_info_delete_container).setVisibility(View.GONE);
            priceTVDelete.setTextColor(Color.parseColor("#EB1818"));
            itemView.findViewById(R.id.rl_shopping_cart_goods_info_similar_goods).setVisibility(View.GONE);

            //统计当前商品模版的曝光
            goodsImg.setTemplateData(new TemplateReportData("cart_page", "exposure", goods.optString("seat_id", ""),
                goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods)));
        }

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new PayloadHolder(goods));
                // Returning true consumes the long press. The PayloadHolder carries the
                // goods JSON object itself.
                return true;
            }
        });
    }

    /**
     * 相似商品
     *
     * @param itemView
     * @param similar_goods
     */
    private void bindSimilarGoods(View itemView, JSONArray similar_goods, JSONObject goods) {
        // Tapping the similar-goods panel passes a "_similarGoods" click report to ReportManager
        // and opens the similarity list for goods_id and goods_commonid, with the seat_id plus
        // "_similar" as the source slot.
        itemView.findViewById(R.id.rl_shopping_cart_goods_info_similar_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReportData similarData = new ClickReportData("cart_page", "click", "",
                    goods.optString("seat_id", "") + "_similarGoods", goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods));
                ReportManager.getInstance().reportClickEvent(similarData);
                SimilarityGoodsActivity.Companion.start(mContext,
                    goods.optString("goods_id", ""), goods.optString("goods_commonid", ""),
                    new FromPageInfo("",
                        "", goods.optString("seat_id", "") + "_similar"));
            }
        });
        // Three fixed slots are filled in order from intro_goods; slots beyond the array length
        // become INVISIBLE so the filled ones keep their positions. For example, two entries fill
        // slots 1 and 2 and hide slot 3, and entries past the third are ignored.
        if (similar_goods.length() >= 1) {
            itemView.findViewById(R.id.rl_similar_goods1).setVisibility(View.VISIBLE);
            JSONObject similarGoods1 = similar_goods.optJSONObject(0);
            DisplayUtils.setCornerRadii(((SimpleDraweeView) itemView.findViewById(R.id.iv_similar_goods1)), 5, 5, 5, 5);
            FrescoImageHelper.loadUri(similarGoods1.optString("goods_image"), ((SimpleDraweeView) itemView.findViewById(R.id.iv_similar_goods1)));
            ((BazirimTextView) itemView.findViewById(R.id.tv_similar_goods_price1))
                .setText(DisplayUtils.formatPrice(similarGoods1.optString("goods_promotion_price")));
        } else {
            itemView.findViewById(R.id.rl_similar_goods1).setVisibility(View.INVISIBLE);
        }

        if (similar_goods.length() >= 2) {
            itemView.findViewById(R.id.rl_similar_goods2).setVisibility(View.VISIBLE);
            JSONObject similarGoods2 = similar_goods.optJSONObject(1);
            DisplayUtils.setCornerRadii(((SimpleDraweeView) itemView.findViewById(R.id.iv_similar_goods2)), 5, 5, 5, 5);
            FrescoImageHelper.loadUri(similarGoods2.optString("goods_image"), ((SimpleDraweeView) itemView.findViewById(R.id.iv_similar_goods2)));
            ((BazirimTextView) itemView.findViewById(R.id.tv_similar_goods_price2))
                .setText(DisplayUtils.formatPrice(similarGoods2.optString("goods_promotion_price")));
        } else {
            itemView.findViewById(R.id.rl_similar_goods2).setVisibility(View.INVISIBLE);
        }

        if (similar_goods.length() >= 3) {
            itemView.findViewById(R.id.rl_similar_goods3).setVisibility(View.VISIBLE);
            JSONObject similarGoods3 = similar_goods.optJSONObject(2);
            DisplayUtils.setCornerRadii(((SimpleDraweeView) itemView.findViewById(R.id.iv_similar_goods3)), 5, 5, 5, 5);
            FrescoImageHelper.loadUri(similarGoods3.optString("goods_image"), ((SimpleDraweeView) itemView.findViewById(R.id.iv_similar_goods3)));
            ((BazirimTextView) itemView.findViewById(R.id.tv_similar_goods_price3))
                .setText(DisplayUtils.formatPrice(similarGoods3.optString("goods_promotion_price")));
        } else {
            itemView.findViewById(R.id.rl_similar_goods3).setVisibility(View.INVISIBLE);
        }
    }

    private boolean isGoodsInvalid(JSONObject goods) {
        // Null counts as invalid, which also covers an empty goods_list in bindGoodsList.
        if (goods == null) {
            return true;
        }
        // 无库存或已下架
        return (goods.optInt("goods_storage", 0) == 0 ||
            goods.optInt("goods_state", 1) == 0 || goods.optInt("goods_state", 1) == 10);
    }

    /**
     * 满减券
     *
     * @param helper
     * @param jsonObject
     */
    private boolean bindFullReduction(BaseViewHolder helper, JSONObject jsonObject) {
        // An absent or empty piece_together_info hides the tag and returns false, which makes
        // convert try the full-pieces, multi-pick and give-away binders; returning true skips all
        // three.
        if (jsonObject == null || jsonObject.length() == 0) {
            helper.getView(R.id.rl_tag_container).setVisibility(View.GONE);
            return false;
        } else {
            helper.getView(R.id.rl_tag_container).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_tag_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullReductionActivity.Companion.start(context, jsonObject.optString("id"));
                }
            });

            // The rule list is only used by full-pieces promotions, so it is hidden here.
            helper.getView(R.id.tv_rule).setVisibility(View.GONE);
            TextView activityDesTv = helper.getView(R.id.activity_des);
            // The three amounts are parsed as BigDecimal from their string form, defaulting to "0"
            // when missing; a non-numeric value makes the constructor throw, and nothing here
            // catches it.
            BigDecimal currentMoney = new BigDecimal(jsonObject.optString("current_choose_money", "0"));
            BigDecimal activityLimit = new BigDecimal(jsonObject.optString("activity_limit", "0"));
            BigDecimal activityRebate = new BigDecimal(jsonObject.optString("activity_price", "0"));

            // Below the limit, the text depends on whether anything is selected; at or above the
            // limit, the achieved text is shown with the rebate highlighted.
            if (currentMoney.compareTo(activityLimit) < 0) {
                //current_money小于活动限制 未达标
                if (currentMoney.doubleValue() == 0) { // 未选中任何一件商品
                    // Nothing selected (current money 0): the introductory text with the limit and
                    // rebate placeholders replaced.
                    String full_reduction_text = context.getResources().getString(R.string.discount_activity_des_text)
                        .replace("207788765", String.valueOf(activityLimit))
                        .replace("207788909", String.valueOf(activityRebate));
                    activityDesTv.setText(full_reduction_text);
                } else {// 选中满减部分商品未达到活动限制
                    // Partly selected: the shortfall is limit minus current money, e.g. limit 100,
                    // rebate 20 and current 70 give 30, wrapped in a red font tag and rendered
                    // through Html.fromHtml.
                    BigDecimal diffMoney = activityLimit.subtract(currentMoney);
                    String full_reduction_progress_text = context.getResources().getString(R.string.discount_money_progress_not_achieve_text)
                        .replace("12312", String.valueOf(activityLimit))
                        .replace("22312", String.valueOf(activityRebate))
                        .replace("32312", "<font color = '#FF4D3B'>" + diffMoney + "</font>");
                    activityDesTv.setText(Html.fromHtml(full_reduction_progress_text));
                }

            } else {
                //current_money大于等于活动限制 已达标
                String full_reduction_progress_text = context.getResources().getString(R.string.discount_money_progress_already_achieve_text)
                    .replace("787760581", String.valueOf(activityLimit))
                    .replace("787760582", "<font color = '#FF4D3B'>" + activityRebate + "</font>");
                activityDesTv.setText(Html.fromHtml(full_reduction_progress_text));

            }
            // Returning true tells convert that this block's promotion banner is taken.
            return true;
        }

    }


    /**
     * 满件优惠
     *
     * @param helper
     * @param jsonObject
     */
    private void bindFullPieces(BaseViewHolder helper, JSONObject jsonObject) {

        // Absent or empty discount_rule_info hides both the tag and the rule list; otherwise the
        // tag and rule view both open the full-pieces list for discount_detail's id when that
        // object exists.
        if (jsonObject == null || jsonObject.length() == 0) {
            helper.getView(R.id.rl_tag_container).setVisibility(View.GONE);
            helper.getView(R.id.tv_rule).setVisibility(View.GONE);
        } else {
            JSONArray discountRule = jsonObject.optJSONArray("discount_rule");
            JSONObject discount_detail = jsonObject.optJSONObject("discount_detail");

            helper.getView(R.id.rl_tag_container).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_tag_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (discount_detail != null) {
                        FullPiecesActivity.Companion.start(context, discount_detail.optString("id"));
                    }
                }
            });

            helper.getView(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (discount_detail != null) {
                        FullPiecesActivity.Companion.start(context, discount_detail.optString("id"));
                    }
                }
            });

            // Parallel arrays indexed by tier: the item-count threshold, the discount value and
            // the HTML rule line. A null rule entry leaves 0 thresholds and a null line at its
            // index.
            int[] ruleLimits = null;
            int[] ruleDiscount;
            String[] ruleDesList;
            if (discountRule != null && discountRule.length() > 0) {
                ruleLimits = new int[discountRule.length()];
                ruleDiscount = new int[discountRule.length()];
                ruleDesList = new String[discountRule.length()];
                for (int i = 0; i < discountRule.length(); i++) {
                    JSONObject rule = discountRule.optJSONObject(i);
                    if (rule != null) {
                        // limit_number and discount must be integer strings, since
                        // Integer.parseInt throws on anything else and the exception is not
                        // caught.
                        ruleLimits[i] = Integer.parseInt(rule.optString("limit_number"));
                        ruleDiscount[i] = Integer.parseInt(rule.optString("discount"));

                        // Each rule line replaces the resource's placeholders with the count and a
                        // red-highlighted discount and percent sign, so it must go through
                        // Html.fromHtml when displayed.
                        ruleDesList[i] = context.getResources().getString(R.string.warmup_manjianjian)
                            .replace("3", rule.optString("limit_number"))
                            .replace("Y", "<font color = '#FF4D3B'>" + rule.optString("discount") + "</font>")
                            .replace("%", "<font color = '#FF4D3B'>%</font>");
                    }
                }
            } else {
                ruleDiscount = null;
                ruleDesList = null;

            }

            TextView activityDes = helper.getView(R.id.activity_des);

            TextView activityRuleTv = helper.getView(R.id.tv_rule);

            int currentPosIndex;
            BigDecimal currentChooseCount = new BigDecimal(jsonObject.optString("current_choose_count", "0"));

            BigDecimal currentLimit;
            BigDecimal currentDiscount;
            BigDecimal ruleLimit;

            // findRuleIndex assumes ruleLimits ascends. The adjusted index points at the next tier
            // to reach, or at the top tier once it is reached. For limits [2,4,6]: count 1 stays
            // at 0; count 3 searches to 0 and moves to 1; count 5 searches to 1 and moves to 2;
            // count 6 searches to 2, the top, and stays.
            if (ruleLimits != null && ruleLimits.length > 0) {
                currentPosIndex = findRuleIndex(ruleLimits, currentChooseCount.intValue());
                if (currentPosIndex != ruleLimits.length - 1) {// 在不是最高一级的情况下
                    // At index 0 the step up only happens when the first threshold is met, since
                    // findRuleIndex also returns 0 when no tier is reached.
                    if (currentPosIndex != 0 || currentChooseCount.intValue() >= ruleLimits[currentPosIndex]) {
                        currentPosIndex++;
                    }
                }
                // currentLimit is the next threshold, or the top one once reached; ruleLimit is
                // always the first threshold and decides whether any tier applies.
                currentLimit = new BigDecimal(ruleLimits[currentPosIndex]);
                currentDiscount = new BigDecimal(ruleDiscount[currentPosIndex]);
                ruleLimit = new BigDecimal(ruleLimits[0]);
            } else {
                // Without rules, both limits are 0 and the discount is 100, so any count falls
                // into the top-tier branch and the computed amount is money times (100 - 100) /
                // 100 = 0.
                currentLimit = new BigDecimal(0);
                ruleLimit = new BigDecimal(0);
                currentDiscount = new BigDecimal(100);
                currentPosIndex = 0;
            }
            // The selected money amount is read from the "currentChooseMoney" key, defaulting to
            // "0".
            BigDecimal currentChooseMoney = new BigDecimal(jsonObject.optString("currentChooseMoney", "0"));


            // Below the first threshold the description shows discount_name and the rule view
            // lists every tier, one per line.
            if (currentChooseCount.compareTo(ruleLimit) < 0) {
                //未达到起始规则阶梯数量
                activityDes.setText(discount_detail != null ? discount_detail.optString("discount_name") : "");
                //discountRuleDesc
                if (ruleDesList != null && ruleDesList.length > 0) {
                    // Lines are joined with <br> and no trailing separator, e.g. three rules give
                    // "r0<br>r1<br>r2".
                    StringBuilder stringBuffer = new StringBuilder();
                    for (int i = 0; i < ruleDesList.length; i++) {
                        stringBuffer.append(ruleDesList[i]);
                        if (i != ruleDesList.length - 1) {
                            stringBuffer.append("<br>");
                        }
                    }
                    activityRuleTv.setVisibility(View.VISIBLE);
                    activityRuleTv.setText(Html.fromHtml(stringBuffer.toString()));
                } else {
                    activityRuleTv.setVisibility(View.GONE);
                }

            } else {
                // Between tiers the reached tier is currentPosIndex - 1, which is at least 0 here
                // because the first threshold was met.
                if (currentChooseCount.compareTo(currentLimit) < 0) {
                    //达到起始并未达到下一档位规则阶梯数量

                    currentDiscount = currentChooseMoney.multiply(new BigDecimal(100).subtract(new BigDecimal(ruleDiscount[currentPosIndex - 1]))).divide(new BigDecimal(100));
                    // Amount is money times (100 - discount) / 100; dividing by 100 always
                    // terminates, so divide cannot throw. E.g. money 200 and discount 90 give 20;
                    // 33.335 would round half-up to 33.34. Zero or negative amounts keep their
                    // unrounded scale.
                    if (currentDiscount.doubleValue() > 0) {//保留两位小数
                        currentDiscount = currentDiscount.setScale(2, BigDecimal.ROUND_HALF_UP);
                    }
                    activityDes.setText(Html.fromHtml(context.getResources().getString(R.string.manjianjian_achieve)
                        .replace("3", String.valueOf(ruleLimits[currentPosIndex - 1]))
                        .replace("Y", "<font color = '#FF4D3B'>" + currentDiscount + "</font>")));

                    // Only the tiers not yet reached are listed, starting at currentPosIndex, e.g.
                    // count 3 with limits [2,4,6] lists tiers 1 and 2.
                    if (ruleDesList != null && ruleDesList.length > 0) {
                        StringBuilder stringBuffer = new StringBuilder();
                        for (int i = currentPosIndex; i < ruleDesList.length; i++) {
                            stringBuffer.append(ruleDesList[i]);
                            if (i != ruleDesList.length - 1) {
                                stringBuffer.append("<br>");
                            }
                        }
                        activityRuleTv.setVisibility(View.VISIBLE);
                        activityRuleTv.setText(Html.fromHtml(stringBuffer.toString()));
                    } else {
                        activityRuleTv.setVisibility(View.GONE);
                    }
                } else {
                    //达到最高阶梯的优惠规则
                    currentDiscount = currentChooseMoney.multiply(new BigDecimal(100).subtract(currentDiscount)).divide(new BigDecimal(100));
                    // Top tier: the same formula uses the top tier's discount, and the rule list
                    // is hidden because no further tier exists.
                    if (currentDiscount.doubleValue() > 0) {//保留两位小数
                        currentDiscount = currentDiscount.setScale(2, BigDecimal.ROUND_HALF_UP);
                    }
                    activityDes.setText(Html.fromHtml(context.getResources().getString(R.string.manjianjian_achieve)
                        .replace("3", String.valueOf(currentLimit))
                        .replace("Y", "<font color = '#FF4D3B'>" + currentDiscount + "</font>")));

                    activityRuleTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 根据rule count获取当前的阶梯索引
     *
     * @param ruleLimits
     * @param size
     * @return
     */
    private int findRuleIndex(int[] ruleLimits, int size) {
        // Binary search over [index, maxIndex): returns the largest i ≥ 1 with ruleLimits[i] ≤
        // size, or 0 when none qualifies, since ruleLimits[0] is never compared. Limits [2,4,6]
        // with size 5: mid 1 (4 ≤ 5) sets index 1, mid 2 (6 > 5) sets maxIndex 2, and the result
        // is 1.
        int index = 0;
        int maxIndex = ruleLimits.length;
        while (index < maxIndex - 1) {
            // The shift halves the sum; the sum is at most twice the array length, so it cannot
            // overflow for any real rule list.
            int mid = (index + maxIndex) >> 1;
            if (ruleLimits[mid] > size) {
                maxIndex = mid;
            } else {
                index = mid;
            }
        }
        return index;
    }

    /**
     * 多品组合购
     *
     * @param helper
     * @param jsonObject
     */
    private void bindMultiPick(BaseViewHolder helper, JSONObject jsonObject) {
        // Relies on bindGoodsList having already shown the clear bar for an invalid group;
        // multi-pick is never shown there. Only a null pick_info hides it, so an empty object
        // still shows the tag.
        if (jsonObject == null || helper.getView(R.id.ll_clear_invalid_goods).getVisibility() == View.VISIBLE) {
            helper.getView(R.id.ll_multi_pick_tag_container).setVisibility(View.GONE);
        } else {
            // The multi-pick tag takes the voucher text's place in the header, so the voucher text
            // is hidden.
            helper.getView(R.id.rl_voucher_container).setVisibility(View.GONE);
            helper.getView(R.id.ll_multi_pick_tag_container).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_multi_pick_tag_container).setOnClickListener(view -> MultiPickGoodsActivity.start(mContext, jsonObject.optString("pick_id"), ""));
            helper.setText(R.id.tv_multi_pick_activity_des, jsonObject.optString("pickRuleDes"));
        }
    }

    /**
     * 满赠
     *
     * @param helper
     * @param jsonObject
     */
    private void bindFullGiveAway(BaseViewHolder helper, JSONObject jsonObject) {
        // Returns without touching the tag when mansong_info is absent or empty, leaving what
        // bindFullPieces set.
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }
        // mansong_type "1" is money-based, "2" is count-based, "0" shows an immediate-gift text,
        // and any other value (including the "-1" default) hides the tag.
        String mansongType = jsonObject.optString("mansong_type", "-1");
        BigDecimal currentChooseMoney = new BigDecimal(jsonObject.optString("current_choose_money", "0"));
        BigDecimal currentChooseCount = new BigDecimal(jsonObject.optString("current_choose_count", "0"));
        BigDecimal limitCondition;
        // An empty limit_condition string is treated as 0 so the BigDecimal constructor does not
        // throw on it.
        if (TextUtils.isEmpty(jsonObject.optString("limit_condition", "0"))) {
            limitCondition = new BigDecimal("0");
        } else {
            limitCondition = new BigDecimal(jsonObject.optString("limit_condition", "0"));
        }
        // These views are looked up through itemView, not the holder, but they are the same tag
        // and description views the other promotion binders use.
        RelativeLayout tagContainer = helper.itemView.findViewById(R.id.rl_tag_container);
        tagContainer.setVisibility(View.VISIBLE);
        tagContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullGiveAwayActivity.Companion.start(context, jsonObject.optString("id", "1"));
            }
        });
        TextView goToActivityListTv = helper.itemView.findViewById(R.id.tvGoToActivityList);
        TextView activityDesTv = helper.itemView.findViewById(R.id.activity_des);
        try {
            // Each branch builds its text, finds the highlighted amount in it and colours that
            // span red; the gift container is shown only once the condition is met.
            if (TextUtils.equals("1", mansongType)) {
                // 满额赠
                if (currentChooseMoney.doubleValue() == 0) {
                    // doubleValue prints a decimal, so a limit of "199" gives the highlight
                    // "¥199.0", which must match how the amount was placed into the text.
                    String highlight = "\u00a5" + limitCondition.doubleValue();
                    String text = context.getResources().getString(R.string.full_gift_money_buy_free)
                        .replace("200", "" + limitCondition.doubleValue());
                    // When the currency sign is not before the amount, the suffix form is tried.
                    // If neither is found, start stays -1, setSpan throws, and the catch below
                    // leaves the description and gift container as they were.
                    int start = text.indexOf(highlight);
                    if (start < 0) {
                        // 货币符号在金额之后
                        highlight = limitCondition.doubleValue() + "\u00a5";
                        start = text.indexOf(highlight);
                    }
                    // end is one past the highlight, e.g. start 5 with "¥199.0" (6 chars) gives
                    // end 11.
                    int end = highlight.length() + start;
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_eb1818)),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    activityDesTv.setText(builder);
                    helper.getView(R.id.ll_shopping_cart_gift_goods_item_container).setVisibility(View.GONE);
                } else if (currentChooseMoney.doubleValue() < limitCondition.doubleValue()) {
                    // Shortfall is limit minus selected money, e.g. limit 199 and 150 selected
                    // give 49, shown as "¥49.0" or "49.0¥".
                    BigDecimal diffMoney = limitCondition.subtract(currentChooseMoney);
                    String highlight = "\u00a5" + diffMoney.doubleValue();
                    String text = context.getResources().getString(R.string.full_gift_if_buy_money)
                        .replace("100", "" + diffMoney.doubleValue());
                    int start = text.indexOf(highlight);
                    if (start < 0) {
                        // 货币符号在金额之后
                        highlight = diffMoney.doubleValue() + "\u00a5";
                        start = text.indexOf(highlight);
                    }
                    int end = highlight.length() + start;
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_eb1818)),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    activityDesTv.setText(builder);
                    helper.getView(R.id.ll_shopping_cart_gift_goods_item_container).setVisibility(View.GONE);
                } else {
                    // Condition met: the limit is highlighted and the gift container is shown,
                    // even if bindGiftGoods hid it for an empty gift list.
                    String highlight = "\u00a5" + limitCondition.doubleValue();
                    String text = context.getResources().getString(R.string.full_gift_money_enough)
                        .replace("xx", "" + limitCondition.doubleValue());
                    int start = text.indexOf(highlight);
                    if (start < 0) {
                        // 货币符号在金额之后
                        highlight = limitCondition.doubleValue() + "\u00a5";
                        start = text.indexOf(highlight);
                    }
                    int end = highlight.length() + start;
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_eb1818)),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    activityDesTv.setText(builder);
                    helper.getView(R.id.ll_shopping_cart_gift_goods_item_container).setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals("2", mansongType)) {
                // 满件赠
                if (currentChooseCount.intValue() == 0) {
                    // Count-based amounts are ints, so no decimal is shown; indexOf highlights the
                    // first occurrence of that number in the text.
                    String highlight = "" + limitCondition.intValue();
                    String text = context.getResources().getString(R.string.full_gift_if_full_gift)
                        .replace("4", "" + limitCondition.intValue());
                    int start = text.indexOf(highlight);
                    int end = highlight.length() + start;
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_eb1818)),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    activityDesTv.setText(builder);
                    helper.getView(R.id.ll_shopping_cart_gift_goods_item_container).setVisibility(View.GONE);
                } else if (currentChooseCount.intValue() < limitCondition.intValue()) {
                    // Remaining count is limit minus selected, e.g. limit 5 and 3 selected give
                    // "2", which replaces the placeholder and is then highlighted.
                    String highlight = "" + (limitCondition.intValue() - currentChooseCount.intValue());
                    String text = context.getResources().getString(R.string.full_gift_if_buy).replace("2", highlight);
                    int start = text.indexOf(highlight);
                    int end = highlight.length() + start;
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_eb1818)),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    activityDesTv.setText(builder);
                    helper.getView(R.id.ll_shopping_cart_gift_goods_item_container).setVisibility(View.GONE);
                } else {
                    String highlight = "" + limitCondition.intValue();
                    String text = context.getResources().getString(R.string.full_gift_count_enough)
                        .replace("xx", "" + limitCondition.intValue());
                    int start = text.indexOf(highlight);
                    int end = highlight.length() + start;
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_eb1818)),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    activityDesTv.setText(builder);
                    helper.getView(R.id.ll_shopping_cart_gift_goods_item_container).setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals("0", mansongType)) {
                // Type "0" sets the "more" text on the go-to-list view and shows the gifts without
                // any progress check.
                goToActivityListTv.setText(context.getResources().getString(R.string.more));
                activityDesTv.setText(context.getResources().getString(R.string.full_gift_immediately));
                helper.getView(R.id.ll_shopping_cart_gift_goods_item_container).setVisibility(View.VISIBLE);
            } else {
                // An unknown type hides the tag that was made visible above.
                helper.getView(R.id.rl_tag_container).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception, including a failed setSpan or resource lookup, is only printed; views
            // keep whatever was set before it was thrown.
            e.printStackTrace();
        }
    }
}
