/*
 * Binds a reward card that shows an amount, a score and an unlock status from the row's JSON over
 * a fixed drawable background. When the row is clicked, it opens a detail screen with the card's
 * red_packet_id.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.MyMoneyDetialsActivity;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import org.json.JSONObject;

@ItemProviderTag(viewType = 1022, layout = R.layout.item_luck_money)
public class LuckMoneyProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private int itemSize;


    public LuckMoneyProvider(Context context) {
        // Half of the screen width minus 30dp, used as the background's side. With 1080 px at
        // density 3: (1080 - 90) >> 1 = 495 px.
        itemSize = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 30);
        itemSize = itemSize>>1;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {

        JSONObject object = data.data;

        String money = object.optString("amount");
        String amount = object.optString("score");
        String isDone = object.optString("unlocked");
        String count = object.optString("count_str");

        // The resource strings hold literal sample values; the "30" and "3000" in them are
        // replaced with the row's amount and score values.
        helper.setText(R.id.tv_money,mContext.getResources().getString(R.string.luck_money_amount).replace("30",money));
        helper.setText(R.id.tv_amount,mContext.getResources().getString(R.string.luck_money_score).replace("3000",amount));


        SimpleDraweeView simpleDraweeView = helper.getView(R.id.drawee_bg);
        String backgroundUrl = "res://" + mContext.getPackageName() + "/" + R.drawable.bg_luckmoney_btn;
        FrescoImageHelper.loadUri(backgroundUrl, simpleDraweeView);

        // Width and height are set in place on the existing params object, making the background
        // square.
        ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;

        // optString returns an empty string for a missing key, so an absent unlocked field counts
        // as not done and shows the unlock prompt with X replaced by count_str.
        if(isDone.equals("1")){
            helper.setText(R.id.tv_status,mContext.getResources().getString(R.string.luck_money_change));
        }else {
            helper.setText(R.id.tv_status,mContext.getResources().getString(R.string.luck_money_go_unlock).replace("X",count));
        }
    }




    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {

        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {
        String red_packet_id = data.data.optString("red_packet_id");

        // The cast below needs mContext to be an Activity, or it throws ClassCastException. The result
        // comes back with request code 0.
        Intent toMyMoneyDetialsActivity = new Intent();
        toMyMoneyDetialsActivity.putExtra("red_packet_id",red_packet_id);
        toMyMoneyDetialsActivity.setClass(mContext, MyMoneyDetialsActivity.class);
        ((Activity) mContext).startActivityForResult(toMyMoneyDetialsActivity,0);
    }

}
