/*
 * Binds a horizontal row of voucher cards from "voucher_list" over a background image. Each card
 * is sized and tinted by its amount. Cards whose end time lies after the server "time" show a live
 * hours/minutes/seconds countdown driven by PerSecondExecuteHelper, and the rest get expired
 * styling. The countdown target is anchored to baseTime and baseServerTime, shared across binds.
 * Every tap on the background, the card row or a single card reports a click and calls
 * openVoucher, which opens the user's vouchers or the login screen.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.myvoucher.MyVoucherActivity;
import com.kotlin.utils.PerSecondExecuteHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ItemProviderTag(viewType = 1020, layout = R.layout.item_newuser_scroll_voucher)
public class VoucherProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    /**
     * This is reset from configs on every bind, so it holds the title of the last bound item. The
     * click reports use a copy taken at bind.
     */
    String title="";
    /**
     * The listener is only used as the background image's observable.
     */
    private FragmentDispatcher listener;//用于监听fragment的事件

    public VoucherProvider(Context context,FragmentDispatcher listener) {
        this.context = context;
        // A null context is replaced with the application context, so inflation and resource
        // lookups below have a context to use.
        if (context==null){
            this.context= MyApplication.getAppContext();
        }
        this.listener=listener;
    }


    /**
     * Local time, in seconds, at which the current server time ("time") was first bound. Countdown
     * targets are measured against it, so a refresh with a new server time moves it and a rebind
     * of the same data does not.
     */
    private Long baseTime = System.currentTimeMillis() / 1000; //当前时间戳
    /**
     * Server "time" value last seen by convert. It starts at 0, so a first bind with time 0 keeps
     * the baseTime set at construction.
     */
    private long baseServerTime;
    /**
     * 数字秒转成2位数的字符串，不足2位则补0。
     *
     * @param num 要转换的数字
     * @return 如果num = 8，则返回"08"。
     */
    private String padTwoDigits(long num) {
        NumberFormat fromat = NumberFormat.getInstance();
        fromat.setGroupingUsed(false);
        fromat.setMaximumIntegerDigits(2);
        fromat.setMinimumIntegerDigits(2);

        return fromat.format(num);
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {

        helper.itemView.setTag(R.id.recycler_item_data, data);
        RelativeLayout relBox=helper.getView(R.id.rel_box);
        LinearLayout linerVoucherLayout=helper.getView(R.id.liner_voucher_layout);
        // Cleared because the view is recycled; otherwise the cards from the previous bind would
        // pile up. Each bind inflates new cards, so the old cards' tickers are stopped with them.
        for (int c = 0; c < linerVoucherLayout.getChildCount(); c++) {
            // Each card root keeps its countdown Runnable under the time_hour key; the tag is set
            // once the ticker is started.
            Object ticker = linerVoucherLayout.getChildAt(c).getTag(R.id.time_hour);
            if (ticker != null) {
                PerSecondExecuteHelper.INSTANCE.cancel(context, (Runnable) ticker);
            }
        }
        // Removed only after the cancel loop, because that loop reads the tickers from these
        // children.
        linerVoucherLayout.removeAllViews();
        AttachDraweeView dvBackground=helper.getView(R.id.background_image);

        // Set only when configs say "1", and then used for rounding the background image.
        boolean isCircle = false;
        JSONObject configs = data.data.optJSONObject("configs");
        if (configs != null) {
            try {
                // If configs is missing, title keeps the value from the previous bind, possibly of
                // another item.
                title=configs.optString("title","");
                // An empty or missing background means plain white.
                if (TextUtils.isEmpty(configs.optString("background"))){
                    relBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }else{
                    relBox.setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#FFFFFF")));
                }

                // "1" adds 8 dp side padding, "0" removes it, and top/bottom come from configs in
                // dp. Other values leave the recycled view's padding unchanged.
                if (configs.optString("is_circle", "").equals("1")) {
                    isCircle = true;

                    relBox.setPadding(DisplayUtils.dpToPx(context, 8.0f),
                            DisplayUtils.dpToPx(context, configs.optInt("top", 0)),
                            DisplayUtils.dpToPx(context, 8.0f),
                            DisplayUtils.dpToPx(context, configs.optInt("bottom", 0)));

                } else if (configs.optString("is_circle", "").equals("0")) {
                    relBox.setPadding(0,
                            DisplayUtils.dpToPx(context, configs.optInt("top", 0)),
                            0,
                            DisplayUtils.dpToPx(context, configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Final copy so the click listeners report this bind's title even after later binds
        // overwrite the field.
        final String bindTitle=title;
        JSONArray couponsItemList = data.data.optJSONArray("voucher_list");
        // Returns before anything else is bound, so the row keeps no cards, and the image and
        // listeners from any earlier bind stay unchanged.
        if (couponsItemList==null || couponsItemList.length()==0 ){
            return;
        }

        int size=couponsItemList.length();


        dvBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClickReportData clickReportData=new ClickReportData(ReportHelper.getPageId(),"click","",data.data.optString("seat_id",""),bindTitle+"","",ReportHelper.getCurrentPageParams());

                ReportManager.getInstance().reportClickEvent(clickReportData);

                openVoucher();
            }
        });
        // A changed server time moves both anchors. For example, time 1000 seen when the clock
        // reads 50000 sets baseTime 50000, and a rebind with the same 1000 keeps it.
        long time=data.data.optLong("time",0);
        if (time != baseServerTime) {
            baseServerTime = time;
            baseTime = System.currentTimeMillis() / 1000;
        }

        FrescoImageHelper.loadImageWithRounding( data.data.optString("image")+"",dvBackground,-1,isCircle);
        for (int i = 0; i < size; i++){
            // Each card is inflated with no parent, so it gets default layout params when added to
            // the row.
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_new_user_voucher, null);
            // The card index is stored as the plain view tag, separate from the keyed ticker tag.
            inflate.setTag(i);
            LinearLayout linerAll=inflate.findViewById(R.id.liner_all);
            TextView voucherAmount=inflate.findViewById(R.id.voucher_amount);
            BazirimTextView voucherContent=inflate.findViewById(R.id.voucher_content);
            LinearLayout linerCountDown=inflate.findViewById(R.id.liner_count_down);
            BazirimTextView timeHour=inflate.findViewById(R.id.time_hour);
            BazirimTextView voucherDesc=inflate.findViewById(R.id.voucher_desc);
            BazirimTextView timeMin=inflate.findViewById(R.id.time_min);
            BazirimTextView timeSecond=inflate.findViewById(R.id.time_second);

            try {
                JSONObject jsonObject = couponsItemList.getJSONObject(i);
                ViewGroup.LayoutParams layoutParams=linerAll.getLayoutParams();

                // The amount picks one of three widths and backgrounds: under 100 gives 143 dp,
                // 100–999 gives 165 dp, and 1000 or more gives 193 dp. The height is always 89 dp.
                // For example, 250 gives 165 dp.
                int amount=jsonObject.optInt("voucher_price",0);
                if (amount < 100) {

                    layoutParams.height=DisplayUtils.dpToPx(context,89.0f);
                    layoutParams.width=DisplayUtils.dpToPx(context,143.0f);
                    linerAll.setBackground(context.getResources().getDrawable(R.drawable.bg_voucher_ten));
                } else if (amount >= 100 && amount < 1000) {
                    layoutParams.height=DisplayUtils.dpToPx(context,89.0f);
                    layoutParams.width=DisplayUtils.dpToPx(context,165.0f);
                    linerAll.setBackground(context.getResources().getDrawable(R.drawable.bg_vouvher_hundred));
                } else if (amount >= 1000) {
                    layoutParams.height=DisplayUtils.dpToPx(context,89.0f);
                    layoutParams.width=DisplayUtils.dpToPx(context,193.0f);
                    linerAll.setBackground(context.getResources().getDrawable(R.drawable.bg_vouvher_thousand));
                }
                voucherAmount.setText(amount + "");

                linerAll.setLayoutParams(layoutParams);

                voucherContent.setText(jsonObject.optString("voucher_range",""));

                // A missing end time reads as 0, which fails the test below, so the card is styled
                // as expired.
                long endTime=jsonObject.optLong("voucher_end_time",0);


                // The countdown needs a positive server time and an end time after it; otherwise
                // the card is shown as expired.
                if (endTime>time && time>0 ){
                    // The remaining seconds are added to baseTime. For example, time 1000, endTime
                    // 4600 and baseTime 50000 give a target of 53600, reached 3600 s after the
                    // data was first bound.
                    long countTime=endTime-time+baseTime;
                    // The target is kept on the hour view's tag so each tick reads it back from
                    // the view.
                    if (timeHour.getTag() == null) {
                        timeHour.setTag(countTime);
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {

                                long tagTime = Long.parseLong(timeHour.getTag().toString());
                                long nowTime = System.currentTimeMillis() / 1000;


                                // The remaining seconds count down against the local clock, so the
                                // display keeps running between binds without new server data.
                                long second = tagTime - nowTime;
                                if (second <= 0) {

                                    timeHour.setText("00");
                                    timeMin.setText("00");
                                    timeSecond.setText("00");

                                } else {

                                    // formatCountdown returns "H_MM_SS". For example, 3725 seconds
                                    // gives "1_02_05", which is split into the three fields.
                                    String time = formatCountdown(second);
                                    String[] split = time.toString().split("_");
                                    timeHour.setText(split[0] + "");
                                    timeMin.setText(split[1] + "");
                                    timeSecond.setText(split[2] + "");
                                }

                            }
                        };
                        // Ticks each second through the helper and is tied to this context.
                        PerSecondExecuteHelper.INSTANCE.execute(context, runnable);
                        // Saved on the card root so the next bind of this row can cancel the
                        // ticker before discarding the card.
                        inflate.setTag(R.id.time_hour, runnable);
                    }

                }else{
                    // Expired cards hide the countdown, grey out their text and switch to a greyed
                    // background in the same three amount bands.
                    linerCountDown.setVisibility(View.GONE);
                    voucherAmount.setTextColor(context.getResources().getColor(R.color.ysf_grey_999999));
                    voucherDesc.setTextColor(context.getResources().getColor(R.color.ysf_grey_666666));
                    voucherContent.setTextColor(context.getResources().getColor(R.color.ysf_grey_666666));

                    if (amount < 100) {

                        linerAll.setBackground(context.getResources().getDrawable(R.drawable.voucher_date_out));
                    } else if (amount >= 100 && amount < 1000) {
                        linerAll.setBackground(context.getResources().getDrawable(R.drawable.voucher_date_out2));
                    } else {
                        linerAll.setBackground(context.getResources().getDrawable(R.drawable.voucher_date_out3));
                    }

                }

                // A card tap opens vouchers first and then reports, the reverse order of the other
                // two listeners, and uses the same report fields.
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openVoucher();
                        ClickReportData clickReportData=new ClickReportData(ReportHelper.getPageId(),"click", "",data.data.optString("seat_id", ""),bindTitle+"","",ReportHelper.getCurrentPageParams());

                        ReportManager.getInstance().reportClickEvent(clickReportData);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

            linerVoucherLayout.addView(inflate);
            // The listener is set again on every iteration; each one is identical, so the last one
            // stays.
            linerVoucherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id", ""), bindTitle + "", "", ReportHelper.getCurrentPageParams());
                    ReportManager.getInstance().reportClickEvent(clickReportData);
                    openVoucher();
                }
            });

        }

        // Without a listener the background image gets no observable.
        if (listener!=null){

            dvBackground.setObservable(listener);
        }

        // Exposure uses the title field, which equals bindTitle for this bind.
        TemplateReportData templateReportData = new TemplateReportData(ReportHelper.getPageId(),
                "exposure", data.data.optString("seat_id", ""), title + "",
                "",ReportHelper.getCurrentPageParams());

        dvBackground.setTemplateData(templateReportData);

    }

    /**
     * 格式化倒计时时间
     *
     * @param sec 秒
     * @return 如果时间小于等于0，返回0。
     */
    private String formatCountdown(long sec) {
        if (sec <= 0) {
            return "0";
        }
        long hour = sec / 3600;
        long rest = sec % 3600;
        long min = rest / 60;
        long second = rest % 60;

        StringBuilder sb = new StringBuilder();

        sb.append(hour).append("_").append(padTwoDigits(min)).append("_").append(padTwoDigits(second));

        return sb.toString();
    }

    /**
     * Logged-in users go to their voucher list with an empty FromPageInfo, and everyone else goes
     * to the login screen.
     */
    private void openVoucher(){
        if (context == null) {
            return;
        }
        if (AppPrefs.getInstance(context).isLoggedIn()) {
            MyVoucherActivity.Companion.start(context, new FromPageInfo("","",""));
        } else {
            LoginDefaultActivity.Companion.start(context);
        }
    }

    /**
     * Item-level taps do nothing; all clicks are handled by the view listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
