/*
 * Renders the group-buy card of the home list. convert reads the item's groupbuy JSON, fills a
 * horizontal product strip, wires clicks to JsWebviewActivity, and decides whether to count down
 * to the start time or the end time. The countdown state (remainingMillis, isEnding, isFinished,
 * the timer thread and the bound TextViews) lives in provider fields, so it is shared by every row
 * and carries over between convert calls. A CountdownTicker thread posts a message each second to
 * tickHandler, which redraws the digits. diffMillis also writes remainingMillis, so the order of
 * its calls decides what is counted.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GroupBuyAdapter;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.statistics.protobuf.Probe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered for view type 2, the value HomeItem.TYPE_2 holds, using the item_recommend_shortbuy
 * layout.
 */
@ItemProviderTag(viewType = 2, layout = R.layout.item_recommend_shortbuy)
public class GroupBuyProvider extends BaseItemProvider<HomeItem, com.chad.library.adapter.base.BaseViewHolder> {


    private Context context;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView nameView;
    private TextView typeView;
    private View timeLayout;
    private Thread timerThread;
    private String groupbuyUrl;
    private String groupbuyId;
    private String seatId;
    /**
     * Milliseconds left in the current countdown. diffMillis sets it as a side effect, and each
     * tick lowers it by 1000; a negative value means the target has passed.
     */
    private long remainingMillis;
    /**
     * Added to the device clock when convert computes the current time; it stays 0 unless
     * updateOffset runs.
     */
    private long offsetMillis = 0;
    /**
     * True while counting down to end_time and false while counting to start_time. It picks the
     * label when convert finds a timer already running.
     */
    private Boolean isEnding = false;

    public GroupBuyProvider(Context context) {

        this.context = context;

    }

    /**
     * Starts true, so no ticker loop runs before the first controlTimer(0). Both the ticker loop
     * and the handler read it.
     */
    private Boolean isFinished = true;
    private String data = "";


    @Override
    public void onClick(com.chad.library.adapter.base.BaseViewHolder helper, HomeItem data, int position) {

        // Only logs; navigation is wired through the listeners that convert sets.
        Log.e("TAG", "111111111");

    }


    @Override
    public boolean onLongClick(com.chad.library.adapter.base.BaseViewHolder holder, HomeItem data, int position) {

        // Returning false leaves long presses unconsumed.
        return false;
    }


    @Override
    public void convert(final com.chad.library.adapter.base.BaseViewHolder helper, HomeItem data, int position) {

        // 绑定数据
        helper.itemView.setTag(R.id.recycler_item_data, data);

        // Kept in fields, so the handler draws into whichever views the latest convert call
        // assigned.
        hourView = helper.getView(R.id.hour);
        minuteView = helper.getView(R.id.minute);
        secondView = helper.getView(R.id.seconds);
        nameView = helper.getView(R.id.tv_sec_kill_name);
        typeView = helper.getView(R.id.shortbuy_type);
        timeLayout = helper.getView(R.id.time);


        final JSONObject jsonObject = data.data;
        // Requires a groupbuy object in data. optJSONObject returns null when it is missing, and
        // the chained call then throws.
        groupbuyUrl = jsonObject.optJSONObject("groupbuy").optString("groupbuy_url");
        groupbuyId = jsonObject.optJSONObject("groupbuy").optString("groupbuy_id");
        seatId = jsonObject.optString("seat_id");

        this.data = jsonObject.optString("data");
        Map<String, Object> map = new HashMap<>();
        map.put("eventType", Probe.PBEventType.EVENT_CLICK_WEB);
        map.put("value", Probe.PBOrderFrom.GOODS_INFO);
        map.put("targetId", this.data);



        nameView.setText(jsonObject.optJSONObject("groupbuy").optString("item_text",""));
        // Read as seconds and multiplied by 1000 below. An empty or non-numeric string makes
        // parseLong throw NumberFormatException.
        Long startTime = Long.parseLong(jsonObject.optJSONObject("groupbuy").optString("start_time"));
        Long endTime = Long.parseLong(jsonObject.optJSONObject("groupbuy").optString("end_time"));

        // Times are formatted to strings at second precision and parsed back in diffMillis with
        // the same pattern and default time zone, so every gap is a whole number of seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        final String start = simpleDateFormat.format(new Date(startTime * 1000));
        final String end = simpleDateFormat.format(new Date(endTime * 1000));
        final String now = simpleDateFormat.format(new Date(System.currentTimeMillis() + offsetMillis));

        // Only the first bind, or a bind after controlTimer(1) cleared the thread, picks the phase
        // from the clock. Later binds reuse remainingMillis and isEnding.
        if (timerThread == null) {

            // If start is still ahead, remainingMillis holds the time to start: now 10:00:00 and
            // start 10:05:00 give 300000.
            if (diffMillis(now, start) > 0) {

                isEnding = false;
                typeView.setText(context.getResources().getString(R.string.before_start));
                controlTimer(0);

            } else if (diffMillis(now, start) <= 0 && diffMillis(now, end) > 0) {
                // diffMillis(now, end) ran last in the condition, so remainingMillis now holds the
                // time until end_time.
                isEnding = true;
                typeView.setText(context.getResources().getString(R.string.before_end));
                controlTimer(0);

            } else {

                // Here remainingMillis holds the gap to end_time, which is zero or negative.
                typeView.setText("活动已结束");

                controlTimer(1);
            }

        } else {

            // A running countdown only needs its label refreshed, since the ticker keeps redrawing
            // the digits.
            if (remainingMillis > 0) {

                if (isEnding) {
                    typeView.setText(context.getResources().getString(R.string.before_end));


                } else {

                    typeView.setText(context.getResources().getString(R.string.before_start));
                }

            } else if (remainingMillis == 0) {


                // At exactly zero, a finished end-phase countdown stops. A finished start-phase
                // countdown instead switches to counting toward the square_groupbuy end time.
                if (isEnding) {
                    controlTimer(1);
                    typeView.setText(context.getResources().getString(R.string.end));
                } else {

                    Long squareEndTime = Long.parseLong(jsonObject.optJSONObject("square_groupbuy").optString("end_time"));
                    String squareEnd = simpleDateFormat.format(new Date(squareEndTime * 1000));
                    // Called only for its side effect: the return value is dropped, and
                    // remainingMillis becomes the gap to square_groupbuy's end_time.
                    diffMillis(now, squareEnd);

                    typeView.setText(context.getResources().getString(R.string.before_end));

                    controlTimer(0);
                }


            } else {

                typeView.setText(context.getResources().getString(R.string.end));

                controlTimer(1);

            }


        }
        // Requires groupbuy.item_data.item to be an array; each entry becomes one Goods in the
        // horizontal strip.
        final JSONArray jsonArray = jsonObject.optJSONObject("groupbuy").optJSONObject("item_data").optJSONArray("item");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        ((RecyclerView) helper.getView(R.id.recyclerView)).setLayoutManager(layoutManager);

        List<Goods> goodsList = new ArrayList<>();

        for (int i = 0, l = jsonArray.length(); i < l; i++) {

            String url = jsonArray.optJSONObject(i).optString("goods_image");
            // Both prices are the raw strings with a ￥ prefix, so an absent field shows only the
            // symbol.
            String g_price1 = "￥" + jsonArray.optJSONObject(i).optString("goods_promotion_price");
            String g_price2 = "￥" + jsonArray.optJSONObject(i).optString("goods_price");


            Goods goods = new Goods();

            goods.setGoodsId(jsonArray.optJSONObject(i).optString("goods_id"));
            goods.setGoodsImg(url);
            goods.setGoodsPrice(g_price1);
            goods.setGoodsMarketPrice(g_price2);

            goodsList.add(goods);

        }


        // A new adapter is built on every bind and replaces the strip's previous one.
        GroupBuyAdapter groupBuyAdapter = new GroupBuyAdapter();
        ((RecyclerView) helper.getView(R.id.recyclerView)).setAdapter(groupBuyAdapter);
        groupBuyAdapter.addData((Collection) goodsList);
        // This listener and the item listener both read groupbuyUrl and groupbuyId at click time,
        // so they open the values stored by the latest convert call.
        helper.getView(R.id.group_buy_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("url", groupbuyUrl);
                intent.putExtra("groupbuy_id", groupbuyId);
                intent.setClass(context, JsWebviewActivity.class);
                context.startActivity(intent);
            }
        });
        groupBuyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("url", groupbuyUrl);
                intent.putExtra("groupbuy_id", groupbuyId);
                intent.setClass(context, JsWebviewActivity.class);
                context.startActivity(intent);

            }
        });


    }

    /**
     * Created as a field, so it is bound to the Looper of the thread that constructs the provider;
     * ticks are handled and views updated there.
     */
    private Handler tickHandler = new Handler() {


        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Each message stands for one second.
                    remainingMillis = remainingMillis - 1000;

                    // Once the value goes below zero, nothing is redrawn.
                    if (remainingMillis < 0) return;
                    // With the timer stopped, the digits read 00 and the time block is hidden.
                    if (isFinished) {
                        hourView.setText("00");
                        minuteView.setText("00");
                        secondView.setText("00");
                        timeLayout.setVisibility(View.GONE);
                    } else {
                        timeLayout.setVisibility(View.VISIBLE);

                        // Worked example: 3725000 ms gives hour 1, min 2 and sec 5.
                        long hour = remainingMillis / (60 * 60 * 1000);

                        long min = (remainingMillis - hour * 60 * 60 * 1000) / (60 * 1000);

                        long sec = (remainingMillis - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;


                        String str;
                        int digitCount = String.valueOf(hour).length();

                        if (digitCount < 2) {

                            // Pads a single digit: for hour 1 the string is "01", and substring(0,
                            // 2) keeps both characters. Hours of two or more digits go unpadded in
                            // the else branch.
                            str = ("0" + String.valueOf(hour)).substring(digitCount - 1, digitCount + 1);

                            hourView.setText(str);

                        } else {
                            hourView.setText(String.valueOf(hour));

                        }


                        digitCount = String.valueOf(min).length();

                        // Minutes and seconds stay below 60, so they have one or two digits. With
                        // two, as in 45, "045".substring(1, 3) gives "45".
                        str = ("0" + String.valueOf(min)).substring(digitCount - 1, digitCount + 1);


                        minuteView.setText(str);

                        digitCount = String.valueOf(sec).length();

                        str = ("0" + String.valueOf(sec)).substring(digitCount - 1, digitCount + 1);

                        secondView.setText(str);
                        // The zero frame is drawn before the timer is stopped.
                        if (remainingMillis == 0) {

                            controlTimer(1);

                        }
                    }

                default:
                    break;
            }
        }

    };


    /**
     * Loops while isFinished is false, sleeping one second and then posting a what=1 message.
     */
    private class CountdownTicker implements Runnable {
        @Override
        public void run() {
            while (!isFinished) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    tickHandler.sendMessage(msg);
                } catch (Exception e) {
                    // An interrupt from controlTimer(1) ends the sleep and lands here. The loop
                    // then sees isFinished true and exits.
                    Log.e("tag", e.toString());

                }
            }
        }
    }


    // 控制 计时线程状态：0 启动，1 停止
    private void controlTimer(int flag) {
        // Flag 0 sets isFinished false before starting a new CountdownTicker, so its loop runs.
        // Flags other than 0 and 1 do nothing.
        if (flag == 0) {
            isFinished = false;
            timerThread = new Thread(new CountdownTicker());
            timerThread.start();
        } else if (flag == 1) {
            isFinished = true;
            // Also raises the application-wide groupBuyTimerStopped flag.
            MyApplication.groupBuyTimerStopped = true;

            if (timerThread != null) {
                // The interrupt wakes the ticker from its sleep. Clearing the field lets the next
                // convert choose a phase from the clock again.
                timerThread.interrupt();
                timerThread = null;
            }
        }
    }


    /**
     * Returns compare minus now in milliseconds, positive when compare is later, and writes the
     * same value into remainingMillis. A parse failure is logged and yields 0.
     */
    private long diffMillis(String now, String compare) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long diff = 0;

        try {


            java.util.Date compareDate = simpleDateFormat.parse(compare);
            java.util.Date nowDate = simpleDateFormat.parse(now);

            diff = compareDate.getTime() - nowDate.getTime();


        } catch (Exception e) {
            Log.e("tag", e.toString());
        }

        remainingMillis = diff;
        return diff;

    }

    private void updateOffset(String now) {


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        Date startDate = new Date(System.currentTimeMillis());
        try {
            Date currentServerDate = simpleDateFormat.parse(now);

            offsetMillis = startDate.getTime() - currentServerDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


}
