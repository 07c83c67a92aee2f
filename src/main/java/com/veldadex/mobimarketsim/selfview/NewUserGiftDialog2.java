/*
 * Shows the new-user gift pop-up: a full-width dialog at the bottom of the screen with an advert
 * image, a close icon and an optional hour/minute/second countdown, shown and hidden with a scale
 * animation. As a Popup it is shown by execute, and it tells the attached PopupChain to move on as
 * soon as it starts to dismiss. onCreate loads the image and countdown from the advert JSON and
 * sets up exposure reporting. onWindowFocusChanged starts and ends the page report and exposure
 * tracking. An image click leads to login or the advert link, reports the click and closes the
 * dialog.
 */
package com.veldadex.mobimarketsim.selfview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.kotlin.common.exposure.ExposureImageView;
import com.kotlin.common.report.ExposureHelperFactory;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.report.PageReportData2;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.utils.AppLog;
import com.kotlin.utils.PerSecondExecuteHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.callback.popup.Popup;
import com.veldadex.mobimarketsim.callback.popup.PopupChain;
import com.veldadex.mobimarketsim.callback.popup.PopupCompletion;
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.wp.exposure.ViewExposureHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 新人大礼包
 */
public class NewUserGiftDialog2 extends Dialog implements View.OnClickListener, Popup {
    /**
     * Chain told to continue when this dialog dismisses; attach replaces the NoOpUpdateListener
     * held here until then.
     */
    private PopupChain popupListener = new NoOpUpdateListener();
    private ExposureImageView adImage;
    private RelativeLayout rootLayout;
    /**
     * Length in milliseconds of both the grow and shrink animations, and the delay before the real
     * dismiss runs.
     */
    private int showDuration = 400;
    /**
     * position[0] is compared with half the screen width, and position[1] is checked for zero.
     * animateScale reads it; the constructor with a dismiss callback leaves it null, and then the
     * default offsets are used.
     */
    private int[] position;
    private int screenWidth = 0;
    private Activity hostActivity;
    private JSONObject advData;
    private ViewExposureHelper exposureHelper;
    private LinearLayout countDownLayout;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    /**
     * Seconds left on the countdown, read from the advert's distance field and lowered by one on
     * each run of the countdown task.
     */
    long countDownSeconds = 0;
    /**
     * Set by the first dismiss so repeated calls (close icon, background tap, image click) neither
     * restart the shrink nor advance the chain twice; show clears it.
     */
    private boolean dismissing = false;


    /**
     * advData may be null; onCreate then falls back to the built-in red-packet image and hides the
     * countdown.
     */
    public NewUserGiftDialog2(@NonNull Activity context, int[] position, JSONObject adv) {
        super(context, R.style.TransparentProgressDialog);
        hostActivity = context;
        screenWidth = DisplayUtils.getScreenWidth(context);
        this.position = position;
        advData = adv;
    }

    /**
     * Leaves advData null, so the default image shows with no countdown and a logged-in image
     * click does nothing.
     */
    public NewUserGiftDialog2(@NonNull Activity context, PopupCompletion dismissCallback) {
        super(context, R.style.TransparentProgressDialog);
        hostActivity = context;
        screenWidth = DisplayUtils.getScreenWidth(context);
    }


    @Override
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        // Called directly so exposure tracking and the page report end as soon as dismissal
        // starts.
        onWindowFocusChanged(false);
        animateScale(showDuration, false);
        // The real dismiss waits showDuration (400 ms) so the shrink animation can play; the timer
        // cancels itself after firing.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NewUserGiftDialog2.super.dismiss();
                timer.cancel();
            }
        }, showDuration);
        // The chain advances when the shrink animation starts, not after the window has closed.
        popupListener.dispatchNext();
    }

    /**
     * Stores a non-empty source id in MyApplication.pendingToken; a null or empty id leaves the
     * previous value.
     */
    private void rememberFromPage(String fromSeatId) {
        if (TextUtils.isEmpty(fromSeatId))
            return;
        MyApplication.pendingToken = fromSeatId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close icon and a tap on the root layout itself both close the dialog.
            case R.id.iv_cancel:
            case R.id.relat_all:
                dismiss();
                break;
            case R.id.iv_pop_adv:
                // Logged-out users are sent to login with both pending flags set, and the advert
                // link is not opened.
                if (!AppPrefs.getInstance(hostActivity).isLoggedIn()) {
                    MyApplication.loginRefreshPending = true;
                    MyApplication.loginRedirectPending = true;
                    LoginDefaultActivity.Companion.start(hostActivity);
                } else {
                    // Without advert data a logged-in click returns here, so no click report is
                    // sent and the dialog stays open.
                    if (null == advData) {
                        return;
                    }
                    IntentRouter.openLinkWithParam(hostActivity, advData.optString("adv_type"), advData.optString("adv_value"));
                }
                // Reached on both the login and link paths, before the source id is saved and the
                // dialog closes.
                BigDataReporter.INSTANCE.reportClickEvent("home_advertise", "click", "", "new_user_toast", "新人弹窗", "", ReportHelper.getEmptyParams());
                rememberFromPage("new_user_toast");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_newuser_gift_packs);

        ImageView cancelImgView = findViewById(R.id.iv_cancel);
        adImage = findViewById(R.id.iv_pop_adv);
        rootLayout = findViewById(R.id.relat_all);
        countDownLayout = findViewById(R.id.llCountDown);
        hourView = findViewById(R.id.tvHour);
        minuteView = findViewById(R.id.tvMinute);
        secondView = findViewById(R.id.tvSecond);


        cancelImgView.setOnClickListener(this);
        adImage.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        try {
            // Missing advert data or an empty image field both fall back to the local drawable.
            String adImageUrl = null == advData ? "" : advData.optString("image", "");
            if (null == advData || TextUtils.isEmpty(adImageUrl)) {
                // Glide rejects a destroyed activity, so the load is skipped when the host is gone
                // or finishing.
                if (null != hostActivity && !hostActivity.isDestroyed() && !hostActivity.isFinishing())
                    Glide.with(hostActivity).load(hostActivity.getResources().getDrawable(R.drawable.img_redpack)).into(adImage);
            } else {
                if (null != hostActivity && !hostActivity.isDestroyed() && !hostActivity.isFinishing())
                    Glide.with(hostActivity).load(adImageUrl).into(adImage);
            }
            // 是否显示倒计时
            if (null != advData && TextUtils.equals("1", advData.optString("show_distance", "0"))) {
                // 倒计时时长
                countDownSeconds = advData.optLong("distance", 0);
                // A zero or negative distance hides the countdown from the start.
                if (countDownSeconds <= 0) {
                    countDownLayout.setVisibility(View.GONE);
                } else {
                    countDownLayout.setVisibility(View.VISIBLE);
                }
                // Each run shows the current value and then subtracts one. For example, 3725 s
                // shows 01:02:05 and the next run shows 01:02:04. At zero or below the run hides
                // the row and shows 00:00:00.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (countDownSeconds <= 0) {
                            countDownLayout.setVisibility(View.GONE);
                            hourView.setText("00");
                            minuteView.setText("00");
                            secondView.setText("00");
                        } else {
                            hourView.setText(formatTime(countDownSeconds / 3600));
                            minuteView.setText(formatTime(countDownSeconds % 3600 / 60));
                            secondView.setText(formatTime(countDownSeconds % 60));
                        }
                        countDownSeconds -= 1;
                    }
                };

                PerSecondExecuteHelper.INSTANCE.execute(hostActivity, task);

            } else {
                countDownLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure while loading the image or setting up the countdown is only printed, and
            // exposure setup below still runs.
            e.printStackTrace();
        }

        adImage.setExposureBindData(new TemplateExposureReportData(
                "exposure",
                "new_user_toast",
                "新人弹窗",
                "",
                ReportHelper.getEmptyParams(),
                false
        ));

        List list = new ArrayList<>();
        list.add(adImage);

        // The callback logs each exposure change and forwards it with its visible/hidden flag to
        // the big-data reporter; returning null satisfies the Kotlin Unit return.
        exposureHelper = ExposureHelperFactory.<TemplateExposureReportData>createViewExposureHelper(list, null, null, (bean, visibleSize, isExposure) -> {
            AppLog.INSTANCE.info("新人弹窗曝光", "" + bean.toString());
            BigDataReporter.INSTANCE.reportTemplateExposure(isExposure, "home_advertise", bean);
            return null;
        });
        // Marked visible at once, and the delayed onScroll 500 ms later asks the helper to check
        // the image's visibility again.
        exposureHelper.onVisible();

        adImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                exposureHelper.onScroll();
            }
        }, 500);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes before onCreate has built the helper are ignored.
        if (exposureHelper == null)
            return;
        // Gaining focus opens a page report for the pop-up with empty source fields.
        if (hasFocus) {
            exposureHelper.onVisible();
            HashMap<String, String> otherParams = new HashMap<>();
            otherParams.put("from_page_id", "");
            otherParams.put("from_page_seatId", "");
            PageReportData2 pageData = new PageReportData2("home_advertise", "新人弹窗", "home_advertise", otherParams);
            BigDataReporter.INSTANCE.startPageReport(pageData);
        } else {
            // Losing focus closes that page report and calls postPageStart; dismiss also runs this
            // branch itself.
            exposureHelper.onInvisible();
            BigDataReporter.INSTANCE.endPageReport("home_advertise");
            BigDataReporter.INSTANCE.postPageStart("home_advertise");
        }
    }

    @Override
    public void show() {
        // A finishing host activity skips showing, and none of the counters below change.
        if (hostActivity.isFinishing()) {
            return;
        }
        super.show();
        dismissing = false;
        // Each show that gets past the check raises the stored new-user dialog count by one and
        // bumps today's open count.
        AppPrefs.getInstance(hostActivity).setNewUserDialogTimes(AppPrefs.getInstance(hostActivity).getNewUserDialogTimes() + 1);
        AppPrefs.getInstance(hostActivity).incrementTodayOpenTimes();
        // Places the window at the bottom, full width and wrapping its content height, with the
        // decor padding removed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        animateScale(showDuration, true);
    }

    /**
     * Pads one-digit values with a leading zero, e.g. 7 becomes "07" while 12 stays "12".
     */
    private String formatTime(Long time) {
        if (time < 10) {
            return "0" + time;
        }
        return time + "";
    }

    /**
     * Grows the root layout from 10% through 50% to full size when show is true and shrinks it the
     * opposite way otherwise, over duration ms. Both translations run from 0 to 0, so the layout
     * does not move.
     */
    public void animateScale(int duration, boolean show) {
        //平移
        AnimatorSet animatorSet = new AnimatorSet();
        int transX = 0;
        int transY = 0;
        //获取x方向的平移量
        if (position != null && position[0] > (screenWidth / 2)) {
            transX = screenWidth / 2;
        } else {
            transX = -screenWidth / 2;
        }
        //获取Y方向的平移量
        if (position != null && position[1] != 0) {
            int screenHeight = DisplayUtils.getScreenHeight(hostActivity) / 2;
            transY = position[1];
        }

        if (show) {
            //距离左边的平移，右边的缩放
            animatorSet.playTogether(ObjectAnimator.ofFloat(rootLayout, "translationX", 0.0f, 0.0f).setDuration(duration),
                    ObjectAnimator.ofFloat(rootLayout, "translationY", 0.0f, 0.0f).setDuration(duration),
                    ObjectAnimator.ofFloat(rootLayout, "scaleX", 0.1f, 0.5f, 1.0f).setDuration(duration),
                    ObjectAnimator.ofFloat(rootLayout, "scaleY", 0.1f, 0.5f, 1.0f).setDuration(duration)
            );
        } else {
            //距离左边的平移，右边的缩放
            animatorSet.playTogether(ObjectAnimator.ofFloat(rootLayout, "translationX", 0.0f, 0.0f).setDuration(duration),
                    ObjectAnimator.ofFloat(rootLayout, "translationY", 0.0f, 0.0f).setDuration(duration),
                    ObjectAnimator.ofFloat(rootLayout, "scaleX", 1f, 0.5f, 0.1f).setDuration(duration),
                    ObjectAnimator.ofFloat(rootLayout, "scaleY", 1f, 0.5f, 0.1f).setDuration(duration));
        }
        animatorSet.start();
    }

    @Override
    public void execute() {
        // Running the pop-up only shows it; the chain advances later from dismiss.
        show();
    }

    @Override
    public void attach(@NonNull PopupChain listener) {
        popupListener = listener;
    }
}
