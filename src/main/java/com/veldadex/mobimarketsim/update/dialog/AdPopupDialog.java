/*
 * Shows an advertisement image as one step of a popup chain. execute checks the activity and the
 * ad JSON against the show rules, then either shows the dialog or hands control to the next popup.
 * onCreate counts the popup, wires the close and image clicks, loads the image and starts exposure
 * tracking, and dismiss ends page tracking and advances the chain. attach must run before execute,
 * or the handoff goes to the placeholder chain. advData is set only in execute, so onCreate
 * depends on execute having run first.
 */
package com.veldadex.mobimarketsim.update.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.report.ExposureHelperFactory;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.page.FromPageInfo;
import com.kotlin.report.PageReportData2;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.callback.popup.Popup;
import com.veldadex.mobimarketsim.callback.popup.PopupChain;
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.wp.exposure.ViewExposureHelper;
import com.wp.exposure.view.ExposureFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdPopupDialog extends BaseDialog implements Popup {

    private Activity activity;
    private String imageUrl;
    /**
     * Set to advConfig by execute just before show, so onCreate and the click handlers read the
     * same ad object.
     */
    private JSONObject advData;
    /**
     * Compared with the ad's space value in execute; -1 bypasses that check.
     */
    private int position;
    /**
     * Placeholder until attach replaces it. Every path of execute either shows the dialog or calls
     * dispatchNext here, and dismiss calls it too, so the sequence keeps moving.
     */
    private PopupChain chain = new NoOpUpdateListener();
    /**
     * Created in onCreate; dismiss and window focus changes switch it between visible and
     * invisible.
     */
    private ViewExposureHelper exposureHelper;
    private JSONObject advConfig;

    public AdPopupDialog(@NonNull Activity context, int position,JSONObject ad) {
        super(context);
        this.activity = context;
        this.position = position;
        this.advConfig = ad;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        exposureHelper.onInvisible();
        // Ends the ad page report and posts a page start for the same id, as the focus-lost branch
        // does, then advances the chain so the next popup can run.
        BigDataReporter.endPageReport("home_advertise");
        BigDataReporter.postPageStart("home_advertise");
        chain.dispatchNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_pop_adv);

        //弹广告次数加一
        AppPrefs.getInstance(MyApplication.getAppContext()).setPoppedCount(AppPrefs.getInstance(MyApplication.getAppContext()).getPoppedCount() + 1);
        // The popped count above and this open counter both grow on each creation. execute
        // compares the popped count with frequency and a today-open count with day_limit.
        AppPrefs.getInstance(MyApplication.getAppContext()).incrementAdvDialogOpenTimes();
        findViewById(R.id.iv_cancel_pop_adv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Read once here for the exposure parameters below; the click handler reads them again
        // from advData at click time.
        String adv_type = advData.optString("adv_type", "");
        String adv_value = advData.optString("adv_value", "");
        ExposureFrameLayout efl_exposure_all = findViewById(R.id.efl_exposure_all);
        findViewById(R.id.iv_pop_adv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adv_type = advData.optString("adv_type", "");
                String adv_value = advData.optString("adv_value", "");
                JumpRouter.jumpActivity(activity, new JumpConfig(adv_type, adv_value, null,
                        new FromPageInfo("popup_advertise","",advData.optString("seat_id", ""))));
                //广告点击量上报
                if (advData != null) {
                                // Builds the same goods or special parameters as the exposure map
                                // in onCreate and attaches them to the click report.
                                Map<String, String> map = ReportHelper.getEmptyParams();
                    if (TextUtils.equals("goods", "" + adv_type)) {
                        map.put("goods_id", "" + adv_value);
                        map.put("goods_commonid", "");
                    } else if (TextUtils.equals("special", "" + adv_type)) {
                        map.put("special_id", "" + adv_value);
                    }
                // Reports the click under home_advertise with the seat id and title; saveSeatId
                // then stores a non-empty seat id.
                BigDataReporter.reportClickEvent("home_advertise","click", "","" + advData.optString("seat_id", ""),"" + advData.optString("title", ""), "",map);

                    //广告id点击后存一下
                    saveSeatId("" + advData.optString("seat_id", ""));
                }
                // Dismissing after the jump also advances the popup chain.
                dismiss();
            }
        });
        // Outside taps are ignored but back still cancels; cancelling dismisses the dialog and so
        // advances the chain.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        SimpleDraweeView img = findViewById(R.id.iv_pop_adv);
        img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        FrescoImageHelper.loadImage(imageUrl,img,-1);

        List<View> views  = new ArrayList<>();

        Map<String, String> map = ReportHelper.getEmptyParams();
        // Example: adv_type goods with adv_value 123 gives goods_id 123 and an empty
        // goods_commonid, special gives only special_id, and any other type adds nothing.
        if (TextUtils.equals("goods", "" + adv_type)) {
            map.put("goods_id", "" + adv_value);
            map.put("goods_commonid", "");
        } else if (TextUtils.equals("special", "" + adv_type)) {
            map.put("special_id", "" + adv_value);
        }
        // Binds the seat id, title and parameters to the wrapper view so the exposure helper
        // reports them.
        efl_exposure_all.setExposureBindData(new TemplateExposureReportData("exposure","" + advData.optString("seat_id", ""),"" + advData.optString("title", ""), "", map,false) );
        views.add(efl_exposure_all);
        // The callback reports each exposure change for home_advertise, passing the helper's
        // boolean flag and bound data through unchanged.
        exposureHelper = ExposureHelperFactory.<TemplateExposureReportData>createViewExposureHelper(views, null, null, (data, index, aBoolean) -> {
            BigDataReporter.reportTemplateExposure(aBoolean,"home_advertise", data);
            return null;
        });
        exposureHelper.onVisible();
        // Checks exposure again 500 ms after creation, after the dialog has had time to lay out.
        efl_exposure_all.postDelayed(new Runnable() {
            @Override
            public void run() {
                exposureHelper.onScroll();
            }
        }, 500);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus resumes exposure and starts a page report with empty source fields. Losing
        // focus pauses exposure, ends the report and posts a page start.
        if (hasFocus) {
            exposureHelper.onVisible();
            
            HashMap<String, String> extra = new HashMap<>();
            extra.put("from_page_id",  "");
            extra.put("from_page_seatId", "");
            BigDataReporter.startPageReport(new PageReportData2("home_advertise", "弹屏广告模板", "home_advertise", extra));
        } else {
            exposureHelper.onInvisible();
            
            BigDataReporter.endPageReport("home_advertise");
            
            // 发送 pageStart 新事件
            BigDataReporter.postPageStart("home_advertise");
        }
    }

    @Override
    public void execute() {
        // A missing or finishing activity, or no ad config, skips straight to the next popup.
        if (activity == null) {
            chain.dispatchNext();
            return;
        }

        if (activity.isFinishing()){
            chain.dispatchNext();
            return;
        }

        if (advConfig == null) {
            chain.dispatchNext();  //没有广告则直接排下一个队
            return;
        }
        
        advData = advConfig;
        // Shows only when is_show is "1", the popped count is below frequency and today's count is
        // below day_limit. Missing limits default to 0 and block the ad. Example: frequency 3 with
        // 2 popped and day_limit 1 with 0 today passes; 3 popped fails.
        if (advData.optString("is_show").equals("1")) {
            int frequency = advData.optInt("frequency", 0); //弹屏次数范围
            int dayLimit = advData.optInt("day_limit", 0); //每天弹屏次数限制
            int spaceLimit = advData.optInt("space", 0); //弹屏区间，要求间隔多少次后才出现
            if (frequency > AppPrefs.getInstance(MyApplication.getAppContext()).getPoppedCount() && dayLimit > AppPrefs.getInstance(MyApplication.getAppContext()).getAdvDialogTodayOpenTimes()){
                // position must exceed space, or be -1 to skip the check; for example, space 2
                // blocks positions 0 to 2 and allows 3.
                if ((position > spaceLimit) || position == -1){
                    imageUrl = advData.optString("image", "");
                    // The chain does not advance here; dismiss advances it once the ad closes.
                    show();
                    return;
                }
            }
        }
        
        // Reached when any show condition fails.
        chain.dispatchNext();  //不满足弹出条件，接着排下一个队
    }

    @Override
    public void attach(@NonNull PopupChain chain) {
        this.chain = chain;
    }

    /**
     * 保存广告位id
     */
    private void saveSeatId(String seatId) {
        // An empty seat id leaves the stored token unchanged.
        if (!TextUtils.isEmpty(seatId) ) {
            MyApplication.pendingToken = seatId;
        }
    }

}
