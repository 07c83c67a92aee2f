/*
 * Draws the payment-result card for view type 1004 in the pay_successful layout. It reads pay_id
 * from the item's JSON, fetches the matching OrderInfo from AppPrefs, and fills the status text
 * and the buyer's name, phone, address and amount. One button opens the order detail for that
 * order, and the other returns to Main. An optional payment_bubble object controls a tappable
 * banner that opens a link through IntentRouter.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.OrderInfo;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.json.JSONObject;

@ItemProviderTag(
        layout = R.layout.pay_successful,
        viewType = 1004
)
public class PaySuccessfulProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;

    public PaySuccessfulProvider(Context context) {
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Stores the bound item on the row view under recycler_item_data.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        JSONObject jsonObject=item.data;

        TextView btn_order_user_look_order = helper.getView(R.id.btn_order_user_look_order);
        TextView btn_order_look_other = helper.getView(R.id.btn_order_look_other);
        // The same orderInfo is captured by the order button's click handler below.
        OrderInfo orderInfo = AppPrefs.getInstance(context).getOrderInfo(jsonObject.optString("pay_id",""));
        if(!orderInfo.equals("")){
            // A pay type of 1 shows the paid texts, and any other value shows the order-placed
            // texts.
            if(orderInfo.getPayType()==1){
                helper.setText(R.id.tv_pay_content,context.getResources().getString(R.string.pay_successful));
                helper.setText(R.id.tv_user_pay_type,context.getResources().getString(R.string.real_pay));
            }else {
                helper.setText(R.id.tv_pay_content,context.getResources().getString(R.string.order_success));
                helper.setText(R.id.tv_user_pay_type,context.getResources().getString(R.string.add_order_pay_1));
            }
            // Appending "" turns each value into text; a null value shows as "null".
            helper.setText(R.id.tv_order_user_name,orderInfo.getUserName()+"");
            helper.setText(R.id.tv_order_user_phone,orderInfo.getUserPhone()+"");
            helper.setText(R.id.tv_order_user_address,orderInfo.getUserAddress()+"");
            helper.setText(R.id.tv_order_user_pay_money,orderInfo.getUserPayMoney()+"");
        }
        btn_order_user_look_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order ID is read when the button is clicked, from the OrderInfo looked up
                // during binding.
                OrderDetailActivity.start(context,orderInfo.getOrderId(),new FromPageInfo(""));
            }
        });
        btn_order_look_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Main.class);
                // Main receives "selected" = 1. FLAG_ACTIVITY_CLEAR_TOP finishes any activities
                // above an existing Main in the task and brings that Main forward.
                intent.putExtra("selected",1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        JSONObject paymentBubble = item.data.optJSONObject("payment_bubble");
        if(paymentBubble != null) {
            // is_show defaults to false. The image, text and click handler below are still set
            // even when the bubble is hidden.
            helper.setVisible(R.id.llBubble,paymentBubble.optBoolean("is_show",false));
            SimpleDraweeView view = helper.getView(R.id.ivBubble);
            FrescoImageHelper.loadImage(paymentBubble.optString("img"), view, -1);
            helper.setText(R.id.tv1, paymentBubble.optString("desc2"));
            LinearLayout llBubble = helper.getView(R.id.llBubble);
            // type and value are read from the bubble JSON when it is clicked and handed to
            // IntentRouter.openLinkWithParam.
            llBubble.setOnClickListener(view1 -> IntentRouter.openLinkWithParam(context,paymentBubble.optString("type"),paymentBubble.optString("value")));
        }else {
            helper.setVisible(R.id.llBubble,false);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }
    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
