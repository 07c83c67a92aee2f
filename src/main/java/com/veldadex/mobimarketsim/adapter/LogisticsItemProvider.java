/*
 * Binds one logistics card in a multi-type list of HomeItem rows, registered for view type 1019
 * with the item_logis layout. convert reads the item's JSON for a colored status label and for an
 * update time shown relative to the system time. It also fills a nested list of goods and wires
 * the card's enter area to open either the logistics detail or the order detail screen, depending
 * on the state code.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.bean.LogisInfo;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity;
import com.veldadex.okhttputils.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

@ItemProviderTag(viewType = 1019, layout = R.layout.item_logis)
public class LogisticsItemProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, HomeItem homeItem, int position) {
        // Every field comes from this item's JSON object. The click listener below captures this
        // object, so a click acts on the item last bound to the row.
        JSONObject data = homeItem.data;
        BazirimTextView tv_status = helper.getView(R.id.tv_status);
        // optString returns "" for a missing key. That falls to the black default branch, and the
        // status text is cleared there.
        String status = data.optString("state");
        setStatusText(tv_status, status);

        BazirimTextView tv_time = helper.getView(R.id.tv_time);
        String updateTime = data.optString("update_time");
        String systemTime = data.optString("system_time");
        setTimeText(tv_time, updateTime, systemTime);

        RecyclerView rv_info = helper.getView(R.id.rv_info);
        // A new layout manager and goods adapter are created on every bind, so a recycled card
        // never keeps the previous item's goods.
        rv_info.setLayoutManager(new LinearLayoutManager(this.mContext));
        LogisInfo logisInfo = JsonUtils.fromJson(data.toString(), LogisInfo.class);
        LogisticsAdapter4 adapter = new LogisticsAdapter4(logisInfo.getGoods());
        rv_info.setAdapter(adapter);
        // Freezing the inner list makes it ignore layout and scroll requests, so it stays fixed
        // inside the card.
        rv_info.setLayoutFrozen(true);

        LinearLayout ll_enter = helper.getView(R.id.ll_enter);
        ll_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again at click time from the captured JSON.
                String state = data.optString("state");

                // Codes 5, 7 and 8, which setStatusText labels logistics_sign, logistics_dispatch
                // and logistics_ship, open the logistics detail screen with shipping_code and
                // order_id. Every other code opens the order detail screen.
                if (state.equals("5") || state.equals("7") || state.equals("8")) {
                    Intent intent = new Intent();
                    intent.putExtra("shipping_code", data.optString("shipping_code"));
                    intent.setClass(mContext, LogisticDetailsActivity.class);
                    intent.putExtra("order_id", data.optString("order_id"));
                    String goodId = "";
                    // The first goods entry supplies goods_id. If the goods list is null or empty,
                    // this throws, and the goods_id extra is left off.
                    try {
                        goodId = logisInfo.getGoods().get(0).getGoods_id();
                    } catch (Exception e) {

                    }
                    if (!(TextUtils.isEmpty(goodId))) {
                        intent.putExtra("goods_id", goodId);
                    }
                    mContext.startActivity(intent);
                } else {
                    OrderDetailActivity.start(mContext, data.optString("order_id"), new FromPageInfo(""));
                }
            }
        });

    }

    /**
     * Card taps go through the ll_enter listener, so the provider-level click does nothing. Long
     * clicks return false, which leaves them unconsumed.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem homeItem, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem homeItem, int position) {
        return false;
    }

    private void setStatusText(BazirimTextView tv_status, String status) {
        // Codes 8 and 7 get green and yellow text. Every other code shares black and differs only
        // in the text, and an unmatched code clears the text.
        if (status.equals("8")) {
            tv_status.setTextColor(this.mContext.getResources().getColor(R.color.green_417505));
            tv_status.setText(this.mContext.getResources().getString(R.string.logistics_ship));

        } else if (status.equals("7")) {
            tv_status.setTextColor(this.mContext.getResources().getColor(R.color.yellow_f5a623));
            tv_status.setText(this.mContext.getResources().getString(R.string.logistics_dispatch));

        } else {
            tv_status.setTextColor(this.mContext.getResources().getColor(R.color.black_181818));

            switch (status) {
                case "1":
                    tv_status.setText(this.mContext.getResources().getString(R.string.logistics_returning));
                    break;
                case "2":
                    tv_status.setText(this.mContext.getResources().getString(R.string.logistics_returned));
                    break;
                case "3":
                    tv_status.setText(this.mContext.getResources().getString(R.string.logistics_refunding));
                    break;
                case "4":
                    tv_status.setText(this.mContext.getResources().getString(R.string.logistics_refunded));
                    break;
                case "5":
                    tv_status.setText(this.mContext.getResources().getString(R.string.logistics_sign));
                    break;
                case "6":
                    tv_status.setText(this.mContext.getResources().getString(R.string.logistics_cancellation));
                    break;
                default:
                    tv_status.setText("");
                    break;
            }

        }
    }

    private void setTimeText(BazirimTextView tv_time, String updateTime, String systemTime) {
        /*
         * 设置展示时间
         * 1.数据同一天，显示：数据的 小时：分钟
         * 2. 不同天，不同年：显示：数据的 年  月  日
         * 3. 不同天，同一年：显示：数据的 月  日  小时：分钟
         * */

        long uTime = Long.parseLong(updateTime);
        long sTime = Long.parseLong(systemTime);

        // Both timestamps are in seconds and are multiplied by 1000 for Date. They are compared as
        // yyyy/MM/dd strings in the default time zone, so "same day" means the same calendar date,
        // not within 24 hours.
        SimpleDateFormat fromDateSdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        String stringUTime = fromDateSdf.format(new Date(uTime * 1000));
        String stringSTime = fromDateSdf.format(new Date(sTime * 1000));

        if (stringUTime.equals(stringSTime)) { //在同一天
            SimpleDateFormat linSdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            // An update at 09:05 on the system date shows "09:05".
            String timeText = linSdf.format(new Date(uTime * 1000));
            tv_time.setText(timeText);

        } else {

            SimpleDateFormat fromYearSdf = new SimpleDateFormat("yyyy", Locale.CHINA);

            // Years are compared only when the dates differ. An update on another day of the same
            // year prints as MM-dd HH:mm, with two spaces before the time. An update in another
            // year prints as yyyy-MM-dd with no time.
            if (!(fromYearSdf.format(new Date(uTime * 1000)).equals(fromYearSdf.format(new Date(sTime * 1000))))) { // 不在同一年
                SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String timeText = newSdf.format(new Date(uTime * 1000));
                tv_time.setText(timeText);

            } else {
                SimpleDateFormat newSdf = new SimpleDateFormat("MM-dd  HH:mm", Locale.CHINA);
                String timeText = newSdf.format(new Date(uTime * 1000));
                tv_time.setText(timeText);

            }
        }

    }


}
