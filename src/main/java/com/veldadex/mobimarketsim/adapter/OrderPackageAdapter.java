/*
 * Renders an order's shipments, one row per package in a JSONArray. Each row has a delivery-state
 * label, a numbered package heading, a button that opens LogisticDetailsActivity, and a nested
 * list of goods. getView binds the package fields, then bindGoodsList rebuilds the goods rows from
 * scratch and picks which after-sale buttons to show from each goods item's service and order
 * states. Each after-sale button calls the OrderActionListener set on the adapter with that goods
 * object, and tapping a goods row opens the goods page. Package views are recycled through
 * PackageViewHolder; goods rows are not.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.SongTiButton;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import app.util.TextViewStyler;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPackageAdapter extends BaseAdapter {
    /**
     * Each element is read for deliver_state, deliver_state_text, goods_list, goods_status and
     * is_request_deliver_info; the array must be non-null.
     */
    private JSONArray packages;
    private Context context;
    /**
     * Null until setOrderActionListener is called; each button handler checks it at click time, so
     * clicks before then do nothing.
     */
    private OrderActionListener orderActionListener;

    public OrderPackageAdapter(Context context, JSONArray packages) {
        super();
        this.context = context;
        this.packages = packages;
    }

    @Override
    public int getCount() {
        return packages.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // optJSONObject gives null for a non-object element, and pkg is used below without a
        // check, so every element must be an object.
        final JSONObject pkg = packages.optJSONObject(position);
        PackageViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistic_pakg,
                    null);
            viewHolder = new PackageViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PackageViewHolder) convertView.getTag();
        }

        // Reset first because a recycled view may have hidden the state row for an earlier
        // package.
        viewHolder.stateLayout.setVisibility(View.VISIBLE);
        // deliver_state is compared as a string: "0"/"1", "2", "3"/"5" and "4"/"6"/"14" each get
        // their own text colour, and any other value hides the state row.
        if (pkg.optString("deliver_state").equals("0") || pkg.optString("deliver_state").equals("1")) {
            viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.green_417505));
        } else if (pkg.optString("deliver_state").equals("2")) {
            viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.blue_4a90e2));
        } else if (pkg.optString("deliver_state").equals("3") || pkg.optString("deliver_state").equals("5")) {
            viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.yellow_f5a623));
        } else if (pkg.optString("deliver_state").equals("4") || pkg.optString("deliver_state").equals("6") ||
                pkg.optString("deliver_state").equals("14")) {
            viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.red_d0021b));
        } else {
            viewHolder.stateLayout.setVisibility(View.GONE);
        }
        // The text is set even when the row is hidden; a missing field gives an empty label.
        viewHolder.stateText.setText(pkg.optString("deliver_state_text", ""));
        // The label gets the 1-based index. The span colours every digit of that index.
        SpannableString ss = new SpannableString(context.getString(R.string
                .package_text) + (position + 1));
        // Example: position 11 gives the index 12, which has two digits, so the span covers the
        // last two characters of the label.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_e04040)), ss
                .length() - String.valueOf(position + 1).length(), ss.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        // This check runs last and decides the final visibility. With zero or one package the
        // state row is hidden; with two or more it is shown, whatever deliver_state chose above.
        // Only the text colour from that chain stays in effect.
        if (packages.length() <= 1) {
            viewHolder.stateLayout.setVisibility(View.GONE);
        } else {
            viewHolder.stateLayout.setVisibility(View.VISIBLE);
        }

        viewHolder.packageNumber.setText(ss);

        // A new listener is set on every bind, so a recycled button opens the package now at this
        // position.
        viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LogisticDetailsActivity.class);
                // The package JSON goes along unless is_request_deliver_info is the string "true".
                // order_id is taken from the first goods item whenever goods_list is non-empty.
                if (!pkg.optString("is_request_deliver_info", "").equals("true")) {
                    intent.putExtra("logistics_info", pkg.toString());
                }
                if (pkg.optJSONArray("goods_list") != null && pkg.optJSONArray("goods_list").length() > 0) {
                    intent.putExtra("order_id", pkg.optJSONArray("goods_list").optJSONObject(0).optString("order_id"));
                }
                context.startActivity(intent);
            }
        });

        // goods_list must be present here, because bindGoodsList loops over it without a null
        // check, unlike the click handler above.
        bindGoodsList(viewHolder.goodsInfoLayout, pkg.optJSONArray("goods_list"), pkg.optString("goods_status"));

        // The search area is hidden for every package.
        viewHolder.searchLayout.setVisibility(View.GONE);

        // Only the last package, at position length-1, hides the spacer under its check button.
        if (position >= packages.length() - 1) {
            convertView.findViewById(R.id.logistic_check_button_bottom_margin).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.logistic_check_button_bottom_margin).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Clears the goods container first, since a recycled package view still holds the previous
     * package's goods. It then inflates a fresh item_goods_info view for each goods item and
     * appends them in array order. goodsStatus is the package's goods_status string and applies to
     * every goods row.
     */
    private void bindGoodsList(LinearLayout goodsInfoLayout, JSONArray goodsList, String goodsStatus) {
        goodsInfoLayout.removeAllViews();
        for (int i = 0; i < goodsList.length(); i++) {
            final JSONObject goods = goodsList.optJSONObject(i);

            View goodsView = LayoutInflater.from(context).inflate(R.layout.item_goods_info,
                    null);

            SimpleDraweeView goodsImage = (SimpleDraweeView) goodsView.findViewById(R.id.goods_info_image);

            TextView goodsName = (TextView) goodsView.findViewById(R.id.goods_info_name);
            TextView goodsSpec = (TextView) goodsView.findViewById(R.id.goods_info_spec);
            TextView goodsPrice = (TextView) goodsView.findViewById(R.id.goods_info_price);
            TextView goodsNum = (TextView) goodsView.findViewById(R.id.goods_info_num);
            TextView goodsStatusText = (TextView) goodsView.findViewById(R.id.goods_status);
            TextView goodsStateDes = (TextView) goodsView.findViewById(R.id.goods_state_des);

            // 售后状态
            final int afterSaleStatus = goods.optInt("service_state");

            // 订单状态
            int orderStatus = goods.optInt("order_state");

            final LinearLayout afterSaleLayout = goodsView.findViewById(R.id.after_sale_button_layout);
            final View afterSaleTopView = goodsView.findViewById(R.id.after_sale_layout_top_view);
            TextView afterSaleDetailTv = goodsView.findViewById(R.id.after_sale_button1);
            TextView commentTv = goodsView.findViewById(R.id.after_sale_button2);
            TextView recordExpressTv = goodsView.findViewById(R.id.after_sale_button3);
            TextView moneyTrackTv = goodsView.findViewById(R.id.after_sale_button4);
            TextView refundTv = goodsView.findViewById(R.id.after_sale_button5);
            TextView refundGoodsTv = goodsView.findViewById(R.id.after_sale_button6);
            TextView cancelRefundTv = goodsView.findViewById(R.id.after_sale_button7);
            TextView cancelReturnGoodsTv = goodsView.findViewById(R.id.after_sale_button8);
            // The buttons hidden here start off. The branches below only turn buttons on, except
            // the detail button in the no-after-sale branch, which can be hidden again.
            afterSaleLayout.setVisibility(View.VISIBLE);
            afterSaleDetailTv.setVisibility(View.GONE);
            commentTv.setVisibility(View.GONE);
            recordExpressTv.setVisibility(View.GONE);
            refundTv.setVisibility(View.GONE);
            refundGoodsTv.setVisibility(View.GONE);
            cancelRefundTv.setVisibility(View.GONE);
            cancelReturnGoodsTv.setVisibility(View.GONE);

            // 查看申请退款/退货详情
            afterSaleDetailTv.setOnClickListener(view -> {
                // Each handler captures this goods object, so the listener receives the goods
                // item, not the package.
                if (orderActionListener != null) {
                    orderActionListener.onCheckAfterSaleDetailClick(goods);
                }
            });

            // 待评论
            commentTv.setOnClickListener(view -> {
                if (orderActionListener != null) {
                    orderActionListener.onCommentOrderClick(goods);
                }
            });

            // 填写退货快递单号
            recordExpressTv.setOnClickListener(view -> {
                if (orderActionListener != null) {
                    orderActionListener.onInputLogisticsNumClick(goods);
                }
            });

            // 查看退款进度
            moneyTrackTv.setOnClickListener(view -> {
                if (orderActionListener != null) {
                    orderActionListener.onMoneyTrackClick(goods);
                }
            });

            // 申请退款
            refundTv.setOnClickListener(view -> {
                if (orderActionListener != null) {
                    orderActionListener.onRefundClick(goods);
                }

            });

            // 申请退货
            refundGoodsTv.setOnClickListener(view -> {
                if (orderActionListener != null) {
                    orderActionListener.onReturnGoodsClick(goods);
                }
            });

            // 取消退款
            cancelRefundTv.setOnClickListener(view -> {
                if (orderActionListener != null) {
                    orderActionListener.onCancelRefundClick(goods);
                }
            });

            // 取消退货
            cancelReturnGoodsTv.setOnClickListener(view -> {
                if (orderActionListener != null) {
                    orderActionListener.onCancelReturnGoodsClick(goods);
                }
            });

            // optInt gives 0 for a missing service_state, which takes the else branch. In
            // after-sale, the detail button always shows: service_type 1 picks the refund wording,
            // any other value the return-goods wording. Cancel-refund needs service_state 1 or 2
            // and cancel-return needs 4, 5 or 7, each also requiring show_revoke_service. Example:
            // service_state 5 with show_revoke_service true shows detail and cancel-return, plus
            // the express and money-track buttons if their flags are set.
            if (afterSaleStatus != 0) {
                afterSaleDetailTv.setVisibility(View.VISIBLE);
                if (goods.optInt("service_type") == 1) {
                    afterSaleDetailTv.setText(R.string.check_refund_detail_text);
                } else {
                    afterSaleDetailTv.setText(R.string.check_return_goods_detail_text);
                }
                if ((afterSaleStatus == 1 || afterSaleStatus == 2) && goods.optBoolean("show_revoke_service")) {
                    cancelRefundTv.setVisibility(View.VISIBLE);
                }
                if ((afterSaleStatus == 4 || afterSaleStatus == 5 || afterSaleStatus == 7) && goods.optBoolean("show_revoke_service")) {
                    cancelReturnGoodsTv.setVisibility(View.VISIBLE);
                }

                if (goods.optBoolean("show_return_express")) {
                    recordExpressTv.setVisibility(View.VISIBLE);
                }
                if (goods.optBoolean("show_money_track")) {
                    moneyTrackTv.setVisibility(View.VISIBLE);
                }
            } else {
                // No after-sale yet. The detail button depends on show_service_detail being 1 or
                // 2. Refund needs order_state 20; return goods needs order_state 30 or
                // show_receive_return; both also need if_support_service. order_state 50 alone
                // shows the comment button. Example: order_state 30 with if_support_service true
                // shows only return goods. optBoolean treats a missing flag as false.
                if ((goods.optInt("show_service_detail") ==1 || goods.optInt("show_service_detail") ==2)) {
                    afterSaleDetailTv.setVisibility(View.VISIBLE);
                    if (goods.optInt("service_type") == 1) {
                        afterSaleDetailTv.setText(R.string.check_refund_detail_text);
                    } else {
                        afterSaleDetailTv.setText(R.string.check_return_goods_detail_text);
                    }
                } else {
                    afterSaleDetailTv.setVisibility(View.GONE);
                }
                if (orderStatus == 20 && goods.optBoolean("if_support_service")) {
                    refundTv.setVisibility(View.VISIBLE);
                }
                if ((orderStatus == 30 || goods.optBoolean("show_receive_return")) && goods.optBoolean("if_support_service")) {
                    refundGoodsTv.setVisibility(View.VISIBLE);
                }
                if (orderStatus == 50) {
                    commentTv.setVisibility(View.VISIBLE);
                }
            }

            // 如果服务按钮都不显示，隐藏售后按钮布局
            if (afterSaleDetailTv.getVisibility() == View.GONE
                    && commentTv.getVisibility() == View.GONE && recordExpressTv.getVisibility() == View.GONE
                    && moneyTrackTv.getVisibility() == View.GONE && refundTv.getVisibility() == View.GONE
                    && refundGoodsTv.getVisibility() == View.GONE && cancelRefundTv.getVisibility() == View.GONE
                    && cancelReturnGoodsTv.getVisibility() == View.GONE) {
                afterSaleLayout.setVisibility(View.GONE);
                // The spacer above the button row is hidden together with it.
                afterSaleTopView.setVisibility(View.GONE);
            }

            FrescoImageHelper.loadImageWithCornerRadii(goods.optString("goods_image"), goodsImage,
                    -1, 10.0F, 10.0F, 10.0F, 10.0F);

            goodsName.setText(goods.optString("goods_name"));
            String goodsSpecValue = goods.optString("goods_spec");
            // A spec that is empty after trimming hides both the spec label and its value; the
            // value text is still set below either way.
            if (goodsSpecValue.trim().length() == 0) {
                goodsView.findViewById(R.id.goods_info_spec_text).setVisibility(View.GONE);
                goodsSpec.setVisibility(View.GONE);
            } else {
                goodsView.findViewById(R.id.goods_info_spec_text).setVisibility(View.VISIBLE);
                goodsSpec.setVisibility(View.VISIBLE);
            }

            goodsSpec.setText(goodsSpecValue);


            // The price string is shown as received, prefixed with the yen/yuan sign.
            goodsPrice.setText("\u00a5" + goods.optString("goods_price"));
            goodsNum.setText(String.format(context.getString(R.string
                    .assess_goods_num), goods.optString("goods_num")));

            // With no package-level goods_status, each goods row gets its own description from its
            // service_state and order_state through TextViewStyler. Otherwise the same
            // goods_status, in the form "text,colour", is shown on every row.
            if (TextUtils.isEmpty(goodsStatus)) {
                goodsStatusText.setVisibility(View.GONE);
                TextViewStyler.applyOrderStatus(goodsStateDes, goods.optInt("service_state"), goods.optInt("order_state"));
                goodsStateDes.setVisibility(View.VISIBLE);
            } else {
                goodsStatusText.setVisibility(View.VISIBLE);
                goodsStateDes.setVisibility(View.GONE);
                // Example: "Shipped,#FF0000" sets the text Shipped and the parsed colour. Without
                // a comma, temp[1] throws, and the catch keeps the text with the fallback colour
                // #417505; a colour that can't be parsed ends the same way. A string made only of
                // commas splits to an empty array, so nothing is set.
                String[] temp = goodsStatus.split(",");
                if (temp.length > 0) {
                    try {
                        goodsStatusText.setText(temp[0]);
                        int color = DisplayUtils.parseColor(temp[1]);
                        goodsStatusText.setTextColor(color);
                    } catch (Exception e) {
                        goodsStatusText.setText(temp[0]);
                        goodsStatusText.setTextColor(Color.parseColor("#417505"));
                        e.printStackTrace();
                    }
                }
            }
            // 上报参数
            String seatId = goods.optString("seat_id", "");
            String goodsName2 = goods.optString("goods_name", "");
            // seat_id and goods_name default to empty strings above; ReportHelper turns the goods
            // JSON into the report parameters.
            Map<String, String> paramsJson = ReportHelper.getParamsFromJson(goods);
            ClickReportData reportData = new ClickReportData(ReportHelper.getPageId(), "click", "", seatId, goodsName2, "", paramsJson);
            // ReportClickListener is given reportData; the overridden onClick opens the goods page
            // for goods_id through IntentRouter.
            goodsView.setOnClickListener(new ReportClickListener(reportData) {
                @Override
                protected void onClick(View v, String clickTag) {
                    IntentRouter.openLinkWithParam(context, "goods", goods
                            .optString("goods_id"));
                }
            });
            goodsInfoLayout.addView(goodsView);
        }

    }

    public void setOrderActionListener(OrderActionListener orderActionListener) {
        this.orderActionListener = orderActionListener;
    }

    /**
     * Caches the package-level views of item_logistic_pakg so recycled rows skip the lookups; the
     * goods rows inside are rebuilt on every bind.
     */
    private class PackageViewHolder {
        private SongTiTextView stateText;//配送状态
        private SongTiTextView packageNumber;//包裹编号
        private LinearLayout stateLayout;
        private LinearLayout goodsInfoLayout;//商品列表
        private SongTiButton checkButton;//查看物流信息
        private FrameLayout searchLayout;

        public PackageViewHolder(View convertView) {
            stateText = (SongTiTextView) convertView.findViewById(R.id.logistic_state);
            packageNumber = (SongTiTextView) convertView.findViewById(R.id.logistic_pakg_numb);
            stateLayout = (LinearLayout) convertView.findViewById(R.id.logistics_state_layout);
            goodsInfoLayout = convertView.findViewById(R.id.logistic_goods_info);
            checkButton = (SongTiButton) convertView.findViewById(R.id.logistic_check_button);
            searchLayout = convertView.findViewById(R.id.order_logistic_search);
        }
    }

    /**
     * Callbacks for the after-sale buttons in goods rows. Each receives the goods JSONObject of
     * the tapped row, though the parameter is named orderInfo.
     */
    public interface OrderActionListener {
        /**
         * 查看申请退款/退货详情
         */
        void onCheckAfterSaleDetailClick(JSONObject orderInfo);

        /**
         * 待评论
         */
        void onCommentOrderClick(JSONObject orderInfo);

        /**
         * 填写退货快递单号
         */
        void onInputLogisticsNumClick(JSONObject orderInfo);

        /**
         * 查看退款进度
         */
        void onMoneyTrackClick(JSONObject orderInfo);

        /**
         * 申请退款
         */
        void onRefundClick(JSONObject orderInfo);

        /**
         * 申请退货
         */
        void onReturnGoodsClick(JSONObject orderInfo);

        /**
         * 取消退款
         */
        void onCancelRefundClick(JSONObject orderInfo);

        /**
         * 取消退货
         */
        void onCancelReturnGoodsClick(JSONObject orderInfo);
    }
}
