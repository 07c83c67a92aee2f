/*
 * Binds the home-page flash-sale card and runs its countdown. It sizes the grid from half the
 * screen width, styles it from the optional configs object, loads four images and shows the
 * struck-through original price next to the sale price. A background thread posts message 1 once a
 * second to a Handler, which takes a second off longtime and writes the time into the TextViews of
 * the most recently bound holder. timeDifference also stores its result in longtime, so convert's
 * comparisons both choose the phase and set the countdown. Click listeners and exposure data are
 * attached per seat, and release stops the ticking.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.spike.activity.SpikeActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.CardView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@ItemProviderTag(viewType = 5, layout = R.layout.item_home2_1)
public class SeckillItemProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private LinearLayout mLl_home2;
    private Context context;
    /**
     * Half the screen width in pixels; every size set in convert is derived from it.
     */
    private int size;
    /**
     * Added to the device time wherever convert and the handler work out the current time; only
     * setServerTimeOffset changes it from 0.
     */
    private long serverTimeOffset = 0;//服务器时间和本机时间时间差
    /**
     * False while counting down to the start time, true while counting down to the end time.
     */
    private Boolean IftimeStart = false;//活动是否已开始
    /**
     * Null until a countdown is first started; convert uses its null state to tell the first bind
     * from later ones.
     */
    private Thread timeThread;
    private TextView hour;
    private TextView min;
    private TextView second;
    private TextView txt_state;
    /**
     * Starts true. While true, the CountDown loop exits and the handler shows 00:00:00 with the
     * time box hidden.
     */
    private Boolean Thread_isInterrupted = true;
    /**
     * Remaining milliseconds. It is set by timeDifference and by the start-to-end switch, and the
     * handler takes 1000 off it on each tick.
     */
    private long longtime;
    /**
     * End time in epoch seconds; it is multiplied by 1000 when the handler switches to the end
     * countdown.
     */
    private long groupbuyEndTime;
    private View txtTime;
    private FragmentDispatcher fragmentHolder;

    public SeckillItemProvider(Context context, FragmentDispatcher fragmentHolder) {
        this.context = context;
        size = DisplayUtils.getScreenWidth(context) / 2;
        this.fragmentHolder = fragmentHolder;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                longtime = longtime - 1000;
                // The decrement comes before this check, so once the count passes zero later ticks
                // return without touching the views.
                if (longtime < 0) {
                    return;
                }

                if (Thread_isInterrupted) {

                    hour.setText(("00"));
                    min.setText(("00"));
                    second.setText(("00"));
                    txtTime.setVisibility(View.GONE);

                } else {
                    txtTime.setVisibility(View.VISIBLE);
                    //文本时间格式化
                    long hr = longtime / 1000 / 60 / 60;
                    long mins = (longtime - hr * 60 * 60 * 1000) / (60 * 1000);
                    long sec = (longtime - hr * 60 * 60 * 1000 - mins * 60 * 1000) / 1000;

                    int len = String.valueOf(hr).length();
                    if (len < 2) {
                        // Pads one digit to two: "0" + "1" with substring(0, 2) is "01". Hours of
                        // two or more digits are shown in full.
                        hour.setText(("0" + String.valueOf(hr)).substring(len - 1, len + 1));//取长度最后两位
                    } else {
                        hour.setText(String.valueOf(hr));

                    }
                    len = String.valueOf(mins).length();
                    // Minutes and seconds are always below 60, so "0" + "42" with substring(1, 3)
                    // gives "42" and "0" + "7" gives "07".
                    min.setText(("0" + String.valueOf(mins)).substring(len - 1, len + 1));//取长度最后两位


                    len = String.valueOf(sec).length();
                    second.setText(("0" + String.valueOf(sec)).substring(len - 1, len + 1));
                    //时间变为00时立即停止参与活动
                    if (longtime == 0) {
                        if (IftimeStart) {
                            controlCountdown(1);
                        } else {
                            IftimeStart = true;
                            longtime = (groupbuyEndTime - (System.currentTimeMillis() + serverTimeOffset) / 1000) * 1000;
                        }
                    }
                }

            }
        }
    };

    /**
     * 控制倒计时
     *
     * @param flag 0 开始倒计时，1 结束倒计时
     */
    private void controlCountdown(int flag) {
        // Flag 0 clears the stop flag and starts a new CountDown thread. Flag 1 sets the stop
        // flag, sets MyApplication.isAgreed, and interrupts and drops the stored thread. Any other
        // value does nothing.
        switch (flag) {
            case 0: {// 倒计时开始
                Thread_isInterrupted = false;
                timeThread = new Thread(new CountDown());
                timeThread.start();
            }
            break;
            case 1: {// 倒计时结束
                Thread_isInterrupted = true;
                MyApplication.isAgreed = true;
                if (timeThread != null) {
                    // Interrupting wakes the thread from its sleep; the loop catches that, logs
                    // it, re-checks the flag (now true) and exits.
                    timeThread.interrupt();
                    timeThread = null;
                }
            }
            break;
        }
    }

    private class CountDown implements Runnable {

        @Override
        public void run() {
            // Any exception, including an interrupt during the sleep, is logged and the loop
            // continues as long as the stop flag is still false.
            while (!Thread_isInterrupted) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Log.e("tag", e.toString());
                }
            }

        }
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);
        CardView llCard = helper.getView(R.id.ll_img);
        LinearLayout llImg1 = helper.getView(R.id.ll_img1);
        AttachDraweeView seckillImage = helper.getView(R.id.img_seckill);
        View llHome2 = helper.getView(R.id.ll_home2);
        hour = helper.getView(R.id.hour);
        min = helper.getView(R.id.minute);
        second = helper.getView(R.id.seconds);
        txt_state = helper.getView(R.id.txt_state);
        txtTime = helper.getView(R.id.time);//时间显示框
        // item.data is used without a null check here, so it must be non-null for this row.
        JSONObject configs = item.data.optJSONObject("configs");
        // Rounding, corner and background are reset first because holders are reused; the configs
        // branches below apply them again.
        llImg1.setBackgroundDrawable(null);
        llCard.setCorner(0);
        seckillImage.getHierarchy().setRoundingParams(null);
        if (configs != null) {
            try {
                if (configs.optString("background").equals("")) {
                    llHome2.setBackgroundColor(DisplayUtils.parseColor("#00000000"));

                } else {
                    llHome2.setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }
                // "1" gives a rounded card: 10dp side padding, top and bottom from configs in dp,
                // card corner 12, a 6dp top-left corner on the image, and an image of size/5*2 by
                // a third of that. Example: size 540 gives 216 × 72.
                if (configs.optString("is_circle", "").equals("1")) {
                    helper.getView(R.id.ll_home2).setPadding(DisplayUtils.dpToPx(mContext, 10), DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)), DisplayUtils.dpToPx(mContext, 10), DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));
                    llImg1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                    llCard.setCorner(12);
                    GenericDraweeHierarchy hierarchy = seckillImage.getHierarchy();
                    RoundingParams params = hierarchy.getRoundingParams();
                    if (params == null) {
                        params = new RoundingParams();
                    }
                    params.setCornersRadii(DisplayUtils.dpToPx(mContext, 6), 0, 0, 0);
                    hierarchy.setRoundingParams(params);
                    ViewGroup.LayoutParams params2 = helper.getView(R.id.img_seckill).getLayoutParams();
                    params2.width = size / 5 * 2;
                    params2.height = (size / 5 * 2) / 3;
                    seckillImage.setLayoutParams(params2);
                } else if (configs.optString("is_circle", "").equals("0")) {
                    helper.getView(R.id.ll_home2).setPadding(0, DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        } else {
            // Without configs the image is size/2 by size/6, for example 270 × 90 when size is
            // 540.
            ViewGroup.LayoutParams params2 = helper.getView(R.id.img_seckill).getLayoutParams();
            params2.width = size / 2;
            params2.height = size / 6;
            seckillImage.setLayoutParams(params2);
        }
        // Fixed sizes: both square containers are size × size, the two rectangle images are size ×
        // size/2 and the time box is two fifths of size by size/6. With size 540 that is 540 ×
        // 540, 540 × 270 and 216 × 90.
        ViewGroup.LayoutParams params1 = helper.getView(R.id.ll_img1).getLayoutParams();
        params1.height = params1.width = size;
        helper.getView(R.id.ll_img1).setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = helper.getView(R.id.layout_home2).getLayoutParams();
        params2.height = params2.width = size;
        helper.getView(R.id.layout_home2).setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = helper.getView(R.id.imageView2_home2).getLayoutParams();
        params3.height = (params3.width = size) / 2;
        helper.getView(R.id.imageView2_home2).setLayoutParams(params3);
        ViewGroup.LayoutParams params4 = helper.getView(R.id.imageView3_home2).getLayoutParams();
        params4.height = (params4.width = size) / 2;
        helper.getView(R.id.imageView3_home2).setLayoutParams(params4);
        ViewGroup.LayoutParams params5 = helper.getView(R.id.time).getLayoutParams();
        params5.width = (int) (size * 2.0 / 5);
        params5.height = size / 6;
        helper.getView(R.id.time).setLayoutParams(params5);
        // Goods image and prices come from the first entry of square_groupbuy.item_data.item. A
        // missing level or a non-numeric start_time or end_time throws; the exception is printed,
        // and this whole block including the countdown is skipped.
        if (item.data.optJSONObject("square_groupbuy") != null) {
            try {
                JSONObject item_dataJson = item.data.optJSONObject("square_groupbuy").optJSONObject("item_data");
                JSONArray item_datas = item_dataJson.optJSONArray("item");
                JSONObject jsonObject = item_datas.optJSONObject(0);
                // The image URLs are paired with the views by index: square image, goods image,
                // then the two rectangle images.
                FrescoImageHelper.loadImages(new String[]{item.data.optString("square_image"), jsonObject.optString("goods_image", ""), item.data.optString("rectangle1_image"), item.data.optString("rectangle2_image"),},
                        new SimpleDraweeView[]{seckillImage, helper.getView(R.id.imageView1_home2), helper.getView(R.id.imageView2_home2), helper.getView(R.id.imageView3_home2)});
                SpannableString message = new SpannableString("¥" + jsonObject.optString("goods_price", ""));//原价带删除线
                // The span starts at index 1 so the "¥" sign is not struck through.
                message.setSpan(new StrikethroughSpan(), 1, message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                helper.setText(R.id.txt_normal, message);
                helper.setText(R.id.txt_sale, "¥" + jsonObject.optString("goods_promotion_price"));
                //解析时间
                long groupbuy_start_strTime = Long.parseLong(item.data.optJSONObject("square_groupbuy").optString("start_time"));
                long groupbuy_end_strTime = Long.parseLong(item.data.optJSONObject("square_groupbuy").optString("end_time"));
                groupbuyEndTime = groupbuy_end_strTime;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                String start_time = dateFormat.format(new Date(groupbuy_start_strTime * 1000L));
                String end_time = dateFormat.format(new Date(groupbuy_end_strTime * 1000L));
                // All three times are formatted to whole seconds, and timeDifference parses them
                // back, so every difference is a multiple of 1000 ms.
                String formattedTime = dateFormat.format(new Date(System.currentTimeMillis() + serverTimeOffset));
                // On the first bind, the last timeDifference call evaluated decides longtime. If
                // the start is ahead, longtime is start minus now. Otherwise the else-if also
                // evaluates the end comparison, leaving end minus now. Example: start 10:00:00 and
                // now 09:59:30 give 30,000 ms until the start.
                if (timeThread == null)//第一次执行
                {
                    if (timeDifference(formattedTime, start_time) > 0) {
                        IftimeStart = false;
                        controlCountdown(0);

                    } else if (timeDifference(formattedTime, start_time) <= 0 && timeDifference(formattedTime, end_time) > 0) {
                        IftimeStart = true;
                        controlCountdown(0);

                    } else {
                        txt_state.setText("活动已结束");
                        controlCountdown(1);
                    }
                } else {
                    // On later binds a running count is left alone. At zero, a running sale stops;
                    // before the start, the timeDifference call below resets longtime to end minus
                    // now and starts a new thread. A negative count stops the countdown.
                    if (longtime > 0) {
                        if (IftimeStart) {
                        } else {
                        }

                    } else if (longtime == 0) {
                        if (IftimeStart) {
                            controlCountdown(1);
                        } else {
                            long time2 = Long.parseLong(item.data.optJSONObject("square_groupbuy").optString("end_time"));
                            long time22 = timeDifference(formattedTime, dateFormat.format(new Date(time2 * 1000L)));
                            controlCountdown(0);

                        }
                    } else {
                        controlCountdown(1);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
//附加上报
        final Map<String, String> map1 = ReportHelper.getCurrentPageParams();
        final Map<String, String> map2 = ReportHelper.getCurrentPageParams();
        helper.getView(R.id.ll_img1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the flash-sale page with the groupbuy_id, or an empty id when
                // square_groupbuy is missing.
                SpikeActivity.Companion.start(context,item.data.optJSONObject("square_groupbuy")==null?"":item.data.optJSONObject("square_groupbuy").optString("groupbuy_id"),null,null);
            }
        });
        ClickReportData clickData1 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id2"), "", "", map1);

        // The seat_id2 click data goes to the listener. The click opens the rectangle1 route and
        // passes the seat as fromPageSeatId.
        helper.getView(R.id.imageView2_home2).setOnClickListener(new ReportClickListener(clickData1) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle=new Bundle();
                bundle.putString("fromPageSeatId",item.data.optString("seat_id2", ""));
                IntentRouter.openRoute(SeckillItemProvider.this.mContext, item.data.optString("rectangle1_type"), item.data.optString("rectangle1_data"), bundle);
            }
        });
        ClickReportData clickData2 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id3"), "", "", map2);
        // Same as the first rectangle, but for seat_id3 and the rectangle2 route.
        helper.getView(R.id.imageView3_home2).setOnClickListener(new ReportClickListener(clickData2) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle=new Bundle();
                bundle.putString("fromPageSeatId",item.data.optString("seat_id3", ""));
                IntentRouter.openRoute(SeckillItemProvider.this.mContext, item.data.optString("rectangle2_type"), item.data.optString("rectangle2_data"),bundle);
            }
        });
//曝光监听和曝光数据
        AttachDraweeView attachDraweeView0 = seckillImage;
        AttachDraweeView attachDraweeView1 = helper.getView(R.id.imageView2_home2);
        AttachDraweeView attachDraweeView2 = helper.getView(R.id.imageView3_home2);
        // The observable is set only when the fragment is visible to the user or the dispatcher
        // has no fragment; otherwise the views keep whatever was set before.
        if (fragmentHolder != null) {
            if (fragmentHolder.getFragment() != null && fragmentHolder.getFragment().isVisible() && fragmentHolder.getFragment().getUserVisibleHint()) {
                attachDraweeView0.setObservable(fragmentHolder);
                attachDraweeView1.setObservable(fragmentHolder);
                attachDraweeView2.setObservable(fragmentHolder);
            } else if (fragmentHolder.getFragment() == null) {
                attachDraweeView0.setObservable(fragmentHolder);
                attachDraweeView1.setObservable(fragmentHolder);
                attachDraweeView2.setObservable(fragmentHolder);
            }
        }
        // Each image gets exposure data for its own seat, seat_id1 through seat_id3.
        TemplateReportData templateData0 = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id1", ""), "", "", ReportHelper.getCurrentPageParams());
        attachDraweeView0.setTemplateData(templateData0);
        TemplateReportData templateData1 = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id2", ""), "", "", map1);
        attachDraweeView1.setTemplateData(templateData1);
        TemplateReportData templateData2 = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id3", ""), "", "", map2);
        attachDraweeView2.setTemplateData(templateData2);
    }

    @Override
    public void onClick(BaseViewHolder baseViewHolder, HomeItem item, int position) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder baseViewHolder, HomeItem item, int position) {
        return false;
    }

    /**
     * Returns the second time minus the first in milliseconds and also stores it in longtime. If
     * either string fails to parse, both the result and longtime are 0.
     */
    private long timeDifference(String fragment_time, String start_time) {
        long difference = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date startDate = null;
        Date currentDate = null;

        try {
            startDate = dateFormat.parse(start_time);//开始时间
            currentDate = dateFormat.parse(fragment_time);//当前时间
            difference = startDate.getTime() - currentDate.getTime();//这样得到的差值是毫秒级别
        } catch (Exception e) {
            Log.e("tag", e.toString());
        }
        longtime = difference;
        return difference;
    }

    /**
     * 计算服务器时间和本机时间时间差
     *
     * @param timemillis 当前服务器时间
     */
    private void setServerTimeOffset(String timemillis) {
        // The offset is device time minus the parsed server time; if parsing fails, the previous
        // offset is kept.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        try {
            Date serverTime = dateFormat.parse(timemillis);
            serverTimeOffset = date.getTime() - serverTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the loop and interrupts the thread, then removes pending messages so no queued tick
     * updates the views afterwards.
     */
    public void release() {
        Thread_isInterrupted = true;
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
        handler.removeCallbacksAndMessages(null);
    }
}
