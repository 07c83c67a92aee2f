/*
 * Renders one bundled-package row of the cart, view type 70: the voucher strip, the package name
 * with its quantity stepper, one inflated sub-row per goods_list entry, and the check boxes.
 * convert runs the binders in a fixed order. It builds the goods sub-rows before bindCheckStates
 * walks them by index, and it applies edit mode last so that it overrides visibilities the other
 * binders reset. User actions change the shared item.data JSON in place (checked, package_num) and
 * report outward only through EventBus events: CartCheckAllEvent, CartCountEvent, VoucherListEvent
 * and GoodsSpecEvent.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportParams;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.SubAndAddView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartCheckAllEvent;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartCountEvent;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.GoodsSpecEvent;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.VoucherListEvent;
import com.veldadex.mobimarketsim.utils.ClickThrottle;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ItemProviderTag(layout = R.layout.layout_package_goods, viewType = 70)
public class PackageGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Used for resources, inflation and dp conversion in the binders below.
     */
    private Context context;

    public PackageGoodsProvider(Context context) {
        this.context=context;
    }

    /**
     * Syncs every goods check box with the checked flag of its entry and wires the package-wide
     * toggles. Child i of the goods container is matched to goodsList entry i, so bindGoods must
     * already have built the children. Only the first goods box is enabled, so ticking it toggles
     * the whole package. Example: three unchecked entries, the user taps box 0, all three get
     * checked=true, the rebind ticks every box and the check-all box, and CartCheckAllEvent(true)
     * is posted.
     */
    private void bindCheckStates(BaseViewHolder holder,JSONArray goodsList){
        LinearLayout goodsLayout=holder.getView(R.id.ll_shopping_cart_goods_item_container);
        int childCount=goodsLayout.getChildCount();
        for(int i=0;i<childCount;i++){
            View goodsRootView=goodsLayout.getChildAt(i);
            CheckBox cbItemGoods=goodsRootView.findViewById(R.id.cb_item_goods);
            final JSONObject goodsItem=goodsList.optJSONObject(i);
            if(i==0){
                cbItemGoods.setButtonDrawable(R.drawable.chk_cart_normal_goods);
                cbItemGoods.setEnabled(true);
                final JSONArray goodsListBak=goodsList;
                // A click listener is used rather than a checked-change listener, so the
                // setChecked calls made while binding never post events.
                cbItemGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isChecked=((CheckBox)view).isChecked();
                        for(int j=0;j<goodsListBak.length();j++){
                            try {
                                // Writes into the same JSON objects that item.data holds, so the
                                // new state survives later rebinds of this row.
                                goodsListBak.optJSONObject(j).put("checked",isChecked);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Rebinding redraws every box from the updated flags and attaches the
                        // listeners again.
                        bindCheckStates(holder,goodsListBak);
                        // 通知选中状态变化
                        EventBus.getDefault().post(new CartCheckAllEvent(isChecked));
                    }
                });
            }else{
                cbItemGoods.setButtonDrawable(R.drawable.chk_cart_package_goods);
                cbItemGoods.setEnabled(false);
                // Clears any checked-change listener, so the setChecked below fires nothing for
                // these disabled boxes.
                cbItemGoods.setOnCheckedChangeListener(null);
            }
            // A missing checked key reads as false through optBoolean.
            cbItemGoods.setChecked(goodsItem.optBoolean("checked"));
        }
        // The package box is ticked only when every entry is checked; an empty list leaves
        // allChecked true.
        boolean allChecked=true;
        for(int i=0;i<goodsList.length();i++){
            JSONObject goodsItem=goodsList.optJSONObject(i);
            if(!goodsItem.optBoolean("checked")){
                allChecked=false;
                break;
            }
        }
        CheckBox impCheckAll=holder.getView(R.id.cb_item_check_all);
        impCheckAll.setChecked(allChecked);

        final JSONArray goodsListBak=goodsList;
        // Does the same as the first goods box: it sets every entry to the new state, rebinds and
        // posts CartCheckAllEvent.
        impCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked=((CheckBox)view).isChecked();
                for(int j=0;j<goodsListBak.length();j++){
                    try {
                        goodsListBak.optJSONObject(j).put("checked",isChecked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                bindCheckStates(holder,goodsListBak);
                // 通知选中状态变化
                EventBus.getDefault().post(new CartCheckAllEvent(isChecked));
            }
        });
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {

        // Keeps the HomeItem on the row view under recycler_item_data, so code that holds only the
        // view can read it back.
        helper.itemView.setTag(R.id.recycler_item_data,item);
        final JSONObject data=item.data;

        // Order matters: bindGoods rebuilds the sub-rows that bindCheckStates then walks by index,
        // and showEditState runs last to hide views the earlier binders made visible. item.data is
        // expected to hold a package_info object and a goods_list array, because both are
        // dereferenced directly.
        bindVouchers(helper,data.optJSONArray("voucher_list"));
        bindPackageInfo(helper,data.optJSONObject("package_info"));
        bindGoods(helper,data.optJSONObject("package_info").optString("bl_id"),
                data.optJSONObject("package_info").optString("goods_id"),
                data.optJSONArray("goods_list"));

        bindCheckStates(helper,data.optJSONArray("goods_list"));

        // Only edit mode needs extra work, because in normal mode the binders above have already
        // set the affected views back to their usual visibility.
        if(data.optBoolean("isEdit")){
            showEditState(helper);
        }
    }

    /**
     * Hides the voucher strip, the quantity stepper and the package tag. On every goods sub-row it
     * swaps the info area for the delete area, overriding whatever the stock check in
     * bindGoodsItem chose.
     */
    private void showEditState(BaseViewHolder helper){
        helper.getView(R.id.rl_voucher_container).setVisibility(View.GONE);
        helper.getView(R.id.package_count).setVisibility(View.GONE);
        helper.getView(R.id.rl_package_tag_container).setVisibility(View.GONE);
        LinearLayout goodsLayout=helper.getView(R.id.ll_shopping_cart_goods_item_container);
        int childCount=goodsLayout.getChildCount();
        for(int i=0;i<childCount;i++){
            View goodsRootView=goodsLayout.getChildAt(i);
            goodsRootView.findViewById(R.id.rl_shopping_cart_goods_info_delete_container).setVisibility(View.VISIBLE);
            goodsRootView.findViewById(R.id.ll_shopping_cart_goods_info_container).setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most two voucher texts, taken from the first two entries, and posts
     * VoucherListEvent with the full array when the strip is tapped. A null or empty array hides
     * only the inner container and leaves rl_voucher_root visible.
     */
    private void bindVouchers(BaseViewHolder helper,JSONArray vouchers){
        helper.getView(R.id.rl_voucher_root).setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_voucher_container).setVisibility(View.VISIBLE);
        if(vouchers==null||vouchers.length()==0){
            helper.getView(R.id.rl_voucher_container).setVisibility(View.GONE);
            return;
        }
        helper.getView(R.id.rl_voucher_container).setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_voucher_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new VoucherListEvent(vouchers));
            }
        });
        TextView voucherTxt1=helper.getView(R.id.tv_item_top_voucher1);
        TextView voucherTxt2=helper.getView(R.id.tv_item_top_voucher2);
        TextView[] voucherViews=new TextView[]{voucherTxt1,voucherTxt2};

        // Example with one voucher: index 0 is filled and shown, then index 1 finds no object,
        // hides the second text and returns from the whole method.
        for(int i=0;i<2;i++){
            TextView currViewItem=voucherViews[i];
            JSONObject voucherItem=vouchers.optJSONObject(i);
            if(voucherItem==null){
                currViewItem.setVisibility(View.GONE);
                return;
            }
            currViewItem.setVisibility(View.VISIBLE);
            // A voucher_t_limit of 0, or a missing one, selects the no-limit text, in which the
            // literal 100 of the resource becomes voucher_t_price. Otherwise the literal 100000
            // becomes the limit and X becomes the price.
            if(voucherItem.optInt("voucher_t_limit",0) == 0){
                currViewItem.setText(context.getResources().getString(R.string.no_limit_subtract).replace("100",voucherItem.optString("voucher_t_price")));
            }else{
                currViewItem.setText(context.getResources().getString(R.string.voucher_limit_text).replace("100000",String.valueOf(voucherItem.optInt("voucher_t_limit",0)))
                        .replace("X",voucherItem.optString("voucher_t_price")));
            }
        }
        helper.getView(R.id.rl_voucher_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new VoucherListEvent(vouchers));
            }
        });
    }

    /**
     * Fills the package name, the quantity stepper, the cut-down price and the tag. The stepper
     * listener writes the new count back into package_info before it posts, so a later rebind
     * shows the changed package_num.
     */
    private void bindPackageInfo(BaseViewHolder helper,final JSONObject packageInfo){
        TextView packageNameTxt=helper.getView(R.id.tv_package_name);
        packageNameTxt.setText(packageInfo.optString("package_name",""));

        final BaseViewHolder holder=helper;

        SubAndAddView subAndAddView=helper.getView(R.id.package_count);
        subAndAddView.setVisibility(View.VISIBLE);
        // upper_limit为0时以库存作为上限
        if(packageInfo.optInt("upper_limit") == 0) {
            // goods_storage falls back to 10000 when absent, lower_limit falls back to 1 in both
            // branches, and package_num is passed last as the current count.
            subAndAddView.setCountRange(packageInfo.optInt("goods_storage", 10000),
                    packageInfo.optInt("lower_limit", 1),
                    packageInfo.optInt("package_num"));
        }else {
            subAndAddView.setCountRange(packageInfo.optInt("upper_limit",1),
                    packageInfo.optInt("lower_limit",1),
                    packageInfo.optInt("package_num"));
        }
        subAndAddView.setTryChangeCountListener(new SubAndAddView.DefaultCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                try {
                    packageInfo.put("package_num",count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // changed is always true here; allChecked is read from the package check box when
                // the count changes, not when the row is bound.
                EventBus.getDefault().post(new CartCountEvent(count,
                        packageInfo.optString("cart_id"),
                        true,
                        ((CheckBox)holder.getView(R.id.cb_item_check_all)).isChecked()));
            }
        });

        TextView alreadyCutPriceTxt=helper.getView(R.id.tv_already_cut_price);
        // The literal 20 in the resource text is replaced by the formatted cut_down_price; for
        // example, 5 is shown as ¥ 5. 00, with the parts sized as in formatPrice.
        alreadyCutPriceTxt.setText(formatPrice(context.getResources().getString(R.string.already_cut_price),packageInfo.optString("cut_down_price","")));
        // The tag container shows only when tag is the string 0; any other value, or a missing
        // tag, hides it.
        if ("0".equals(packageInfo.optString("tag"))) {
            helper.getView(R.id.rl_package_tag_container).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.rl_package_tag_container).setVisibility(View.GONE);
        }
    }

    /**
     * Builds HTML with a small ¥, the integer part plus the dot in bold, and the decimals in small
     * type, then puts it in place of the literal 20 in source. A price without a dot gets .00
     * appended: 15 becomes bold 15. with small 00, and 12.5 keeps its single decimal digit 5.
     */
    private    Spanned formatPrice(String source, String price){
        //===格式化价格===
        price = price.contains(".")?price:price+".00";
        String[] priceParts = price.split("\\.");
        StringBuilder builder = new StringBuilder();
        builder.append("<small>").append("¥").append("</small>")
                .append("<b>").append(priceParts[0]).append(".").append("</b>")
                .append("<small>").append(priceParts[1]).append("</small>");

        return Html.fromHtml(source.replace("20", builder.toString()));
    }

    /**
     * Discards the old sub-rows and inflates one per goods entry, in list order, so a child index
     * equals a goods index for bindCheckStates and showEditState. Each sub-row is inflated without
     * a parent and then added to the container.
     */
    private void bindGoods(BaseViewHolder helper,String blId,String goodsId,JSONArray goodsList){
        LinearLayout goodsLayout=helper.getView(R.id.ll_shopping_cart_goods_item_container);
        goodsLayout.removeAllViews();

        for(int i=0;i<goodsList.length();i++){
            View cartItemRoot= LayoutInflater.from(context).inflate(R.layout.layout_shopping_cart_item_goods,null);
            bindGoodsItem(cartItemRoot,blId,goodsId,goodsList.optJSONObject(i));
            goodsLayout.addView(cartItemRoot);
        }
    }

    /**
     * Binds one goods sub-row. blId and goodsId are the bl_id and goods_id of the package and are
     * used only in GoodsSpecEvent; goods is the entry's own JSON.
     */
    private void bindGoodsItem(View root,final String blId,final String goodsId,final JSONObject goods){
        // Report data built from the entry's seat_id, goods_id and name is handed to
        // ReportClickListener, and a tap on the sub-row then routes to the goods link for that
        // goods_id.
        ClickReportData reportData=new ClickReportData(ClickReportUtils.getPageName(mContext),
                goods.optString("seat_id"),"EVENT_CLICK_GOODS",goods.optString("goods_id"),
                goods.optString("goods_name"),"goods");
        reportData.setExtraParams(ReportParams.parseGoodsJson(goods));

        root.setOnClickListener(new ReportClickListener(reportData) {
            @Override
            protected void onClick(View v,String pageName) {
                IntentRouter.openLinkWithParam(PackageGoodsProvider.this.mContext,"goods",goods.optString("goods_id"));
            }
        });

        // Each sub-row starts in the normal info layout; the availability check below may switch
        // it to the delete layout.
        root.findViewById(R.id.ll_shopping_cart_goods_info_container).setVisibility(View.VISIBLE);
        root.findViewById(R.id.rl_shopping_cart_goods_info_delete_container).setVisibility(View.GONE);

        // 商品主图
        SimpleDraweeView goodsImg=root.findViewById(R.id.iv_goods_img);
        // Rounds all four image corners by the same value of 5 before the image loads.
        DisplayUtils.setCornerRadii(goodsImg,5,5,5,5);
        FrescoImageHelper.loadUri(goods.optString("goods_image"),goodsImg);

        // 商品名称
        TextView goodsNameView=root.findViewById(R.id.tv_goods_name);
        goodsNameView.setText(goods.optString("goods_name"));

        // 删除区域的商品名称
        TextView goodsNameTxtDelete=root.findViewById(R.id.tv_goods_name_delete);
        goodsNameTxtDelete.setText(goods.optString("goods_name"));

        // 商品规格
        TextView goodsDetailView=root.findViewById(R.id.tv_goods_spec);
        // goods_spec is expected to be present, because its fields are read without a check.
        final JSONObject goodsSpec=goods.optJSONObject("goods_spec");

        // Single-spec items show the spec as plain grey text with no background, icon, padding or
        // click. Multi-spec items get a chip with a left arrow icon and a tap that posts
        // GoodsSpecEvent.
        if(goodsSpec.optBoolean("is_single_spec")){
            goodsDetailView.setBackground(null);
            goodsDetailView.setTextColor(Color.parseColor("#9a9a9a"));
            goodsDetailView.setCompoundDrawables(null, null, null, null);
            goodsDetailView.setCompoundDrawablePadding(0);
            goodsDetailView.setPadding(0,0,0,0);
            goodsDetailView.setOnClickListener(null);
        }else{
            goodsDetailView.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_fafafa_10));
            goodsDetailView.setTextColor(Color.parseColor("#1b1b1b"));
            // 设置文字左方icon
            Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.drop_down_ico);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
            goodsDetailView.setCompoundDrawables(arrowDrawable, null, null, null);
            // A 4 dp gap after the icon and 5 dp of side padding, converted to pixels for the
            // current screen.
            goodsDetailView.setCompoundDrawablePadding(DisplayUtils.dip2px(context,4.0F));
            goodsDetailView.setPadding(DisplayUtils.dip2px(context,5.0F),0,DisplayUtils.dip2px(context,5.0F),0);
            goodsDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops taps that ClickThrottle flags as rapid, so quick repeats post nothing.
                    if(ClickThrottle.isRapidClick()){
                        return;
                    }
                    // 发送商品规格选择事件
                    GoodsSpecEvent specEvent=new GoodsSpecEvent();
                    specEvent.setCartId(goods.optString("cart_id"));
                    specEvent.setSpecCombId(goodsSpec.optString("spec_comb_id"));
                    specEvent.setGoodsCommonId(goods.optString("goods_commonid"));
                    specEvent.setGoodsImg(goods.optString("goods_image"));
                    specEvent.setGoodsPrice(goods.optString("goods_price"));
                    specEvent.setBlId(blId);
                    specEvent.setGoodsId(goods.optString("goods_id"));
                    // goodsKey takes the goods_id of the package, while goodsId is the tapped
                    // entry's own goods_id.
                    specEvent.setGoodsKey(goodsId);
                    EventBus.getDefault().post(specEvent);

                }
            });
        }
        // The literal X in the resource becomes spec_comb_name, and the result is parsed as HTML.
        goodsDetailView.setText(Html.fromHtml(this.context.getResources().getString(R.string.goods_spec_text).replace("X",goodsSpec.optString("spec_comb_name"))));

        TextView discountsWithAddTimeView=root.findViewById(R.id.tv_discounts_with_add_time);
        String discounts=goods.optString("discounts_with_add_time");
        // Hidden when discounts_with_add_time is missing or empty; otherwise the literal 10 in the
        // resource text is replaced by its value.
        if(TextUtils.isEmpty(discounts)){
            discountsWithAddTimeView.setVisibility(View.GONE);
        }else{
            discountsWithAddTimeView.setVisibility(View.VISIBLE);
            discountsWithAddTimeView.setText(this.context.getResources().getString(R.string.discounts_with_add_time_text).replace("10",discounts));
        }

        // 商品价格
        TextView goodsPriceView=root.findViewById(R.id.tv_goods_price);
        goodsPriceView.setText(DisplayUtils.formatPrice(goods.optString("goods_price")));

        // 删除区域的商品价格
        TextView goodsPriceViewDelete=root.findViewById(R.id.tv_goods_price_delete);
        goodsPriceViewDelete.setText(DisplayUtils.formatPrice(goods.optString("goods_price")));

        // 商品数量
        View goodsCount=root.findViewById(R.id.count_goods_item);
        // Per-goods quantity is never shown in a package row, because the package stepper sets the
        // count.
        goodsCount.setVisibility(View.GONE);

        // 遮罩，主要用于指示失效，售罄
        TextView invalidateMask=root.findViewById(R.id.tv_image_mask);

        // Example: storage 0 with goods_storage_spu 5 shows the buy_over mask but keeps the info
        // area. Storage 3 with goods_state 10 shows the off_shelve mask and the delete area. In
        // both cases the goods check box turns INVISIBLE and still takes up its space in the
        // layout.
        if(isGoodsUnavailable(goods)){
            invalidateMask.setVisibility(View.VISIBLE);

            if(goods.optInt("goods_storage",0)==0){
                // 售罄
                invalidateMask.setText(this.context.getResources().getString(R.string.buy_over));
                if(goods.optInt("goods_storage_spu",0)==0){
                    (root.findViewById(R.id.ll_shopping_cart_goods_info_container)).setVisibility(View.GONE);
                    (root.findViewById(R.id.rl_shopping_cart_goods_info_delete_container)).setVisibility(View.VISIBLE);
                }else{
                    (root.findViewById(R.id.ll_shopping_cart_goods_info_container)).setVisibility(View.VISIBLE);
                    (root.findViewById(R.id.rl_shopping_cart_goods_info_delete_container)).setVisibility(View.GONE);
                }
            }else {
                // 下架
                invalidateMask.setText(this.context.getResources().getString(R.string.off_shelve));
                (root.findViewById(R.id.ll_shopping_cart_goods_info_container)).setVisibility(View.GONE);
                (root.findViewById(R.id.rl_shopping_cart_goods_info_delete_container)).setVisibility(View.VISIBLE);
            }

            (root.findViewById(R.id.cb_item_goods)).setVisibility(View.INVISIBLE);

            // Unavailable goods show the delete-area price in grey; available goods get red in the
            // branch below.
            goodsPriceViewDelete.setTextColor(Color.parseColor("#4a4a4a"));
        }else{
            invalidateMask.setVisibility(View.GONE);
            (root.findViewById(R.id.cb_item_goods)).setVisibility(View.VISIBLE);
            (root.findViewById(R.id.ll_shopping_cart_goods_info_container)).setVisibility(View.VISIBLE);
            (root.findViewById(R.id.rl_shopping_cart_goods_info_delete_container)).setVisibility(View.GONE);
            goodsPriceViewDelete.setTextColor(Color.parseColor("#EB1818"));
        }
    }

    /**
     * True when goods_storage is 0 or missing, or when goods_state is 0 or 10. A missing
     * goods_state defaults to 1 and counts as available.
     */
    private boolean isGoodsUnavailable(JSONObject goodsJson) {
        return goodsJson.optInt("goods_storage", 0) == 0 || goodsJson.optInt("goods_state",1) == 0 || goodsJson.optInt("goods_state",1) == 10 ;
    }

    /**
     * Row-level clicks are left unhandled; taps are wired to individual views in convert and
     * bindGoodsItem.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    /**
     * Returns false, so a long press on the row is reported as not handled.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
