/*
 * Shows a cached full-screen launch advertisement and then moves on to the main screen. On create
 * it checks four things: a downloaded image file, the ad JSON and image URL cached in preferences,
 * and whether the launch time falls inside the ad's start and end window. If any check fails, it
 * fetches fresh ad data for the next launch and opens Main at once. A fetch stores the response
 * and downloads the image to a temporary file, which is then renamed over the cached image. Once
 * the image is on screen, a one-second timer counts down and opens Main, unless the user taps skip
 * or taps the ad, which opens a screen chosen by the ad type.
 */
package com.veldadex.mobimarketsim.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import app.util.ActivityUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.tracking.page.PageIdHelper;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.ui.spike.SpikeActivity;
import com.veldadex.mobimarketsim.utils.ListUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement extends Activity {

    /**
     * 定时器对象
     */
    private Timer timer = new Timer();

    /**
     * Seconds left on screen, taken from time_show in the cached data; the countdown task shows
     * this value, then decrements it until it reaches 0.
     */
    private int countdown = 0;

    private TextView timeText;

    /**
     * Cached adv_type value; it selects which screen a tap on the ad opens, and a type with no
     * matching case leaves the image with no tap action.
     */
    private String advType = "";

    /**
     * Cached adv_value, passed to the chosen screen as its URL or id.
     */
    private String advValue = "";

    /**
     * Here it is only checked for emptiness, because the displayed image always comes from adFile;
     * after a fetch it holds adv_img with the launch timestamp appended as a query string.
     */
    private String imgUrl = "";

    /**
     * Bounds of the display window, compared as strings against timestamp.
     */
    private String timeStart = null;
    private String timeEnd = null;

    private LinearLayout skipLayout = null;

    /**
     * Local copy of the ad image in the app's storage directory; it must exist for the ad to be
     * shown.
     */
    private File adFile;

    /**
     * Launch time in whole seconds since the epoch, as a decimal string; it is set in onCreate
     * before setupAdvertisement reads it.
     */
    private String timestamp = "";

    /**
     * Starts true and is set false by any failed check in setupAdvertisement or by an image load
     * failure; onCreate reads it right after setup to decide whether to go straight to Main.
     */
    private boolean adShowing = true;

    /**
     * 启动后用于加载广告信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ui_advertisement);

        adFile = new File(ListUtils.getInstance().getStorageDir(), "ADVERTISEMENT.png");

        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);

        skipLayout = findViewById(R.id.skip_ll);
        timeText = findViewById(R.id.time_lost);
        /**
         * 跳过按钮
         */
        skipLayout.setVisibility(View.GONE);
        skipLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling first stops the countdown task from also starting Main after this
                // tap.
                timer.cancel();
                Intent it = new Intent(Advertisement.this, Main.class);
                // The same selected extra of 1 is set on every path from this screen into Main.
                it.putExtra("selected", 1);
                startActivity(it);
                finish();
            }
        });

        // Integer division drops the milliseconds, e.g. 1700000123456 ms becomes "1700000123".
        timestamp = (System.currentTimeMillis() / 1000) + "";

        setupAdvertisement();

        // When no ad can be shown, the cached data is refreshed for the next launch; the fetch
        // only updates storage and does not change this launch.
        if (!adShowing) {
            fetchAdvertisement(this);
            Intent it = new Intent();
            it.putExtra("selected", 1);
            it.setClass(Advertisement.this, Main.class);
            startActivity(it);
            finish();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Ends the launcher_adv page report that setupAdvertisement starts.
        ReportManager.getInstance().onPageEnd("launcher_adv");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no further countdown ticks run after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 获取广告信息
     */
    void fetchAdvertisement(final Context context) {

        // The result is only saved for a later launch. On success the whole response is stored
        // under "adv" and "img_url" is first reset to empty, so a response with no image leaves
        // setupAdvertisement unable to show an ad next time. Errors and null responses only show a
        // timeout toast.
        HttpClient.getInstance(this).request(MyApplication.baseUrl + "bz_ctr=index&bz_func=getAppAdvClass", new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call volleyError, Exception e) {
                ToastHelper.getInstance(context).show(context.getResources().getString(R.string.get_out_time));
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    ToastHelper.getInstance(context).show(context.getResources().getString(R.string.get_out_time));
                    return;
                }

                DisplayUtils.putString(context, "adv", response.toString());
                DisplayUtils.putString(context, "img_url", "");

                int code = response.optInt("code");
                String statusCode = response.optString("status_code");

                // Only code 200 with status 209001 counts as an active ad, but any other response
                // has still overwritten the cached JSON above.
                if (code == 200 && statusCode.equals("209001")) {
                    JSONObject datas = response
                            .optJSONObject("datas");

                    imgUrl = datas.optString("adv_img", "");

                    if (!imgUrl.equals("")) {
                        downloadAdImage(imgUrl);

                        // img_url is saved once the download has been started, not once it
                        // finishes; setupAdvertisement separately requires adFile to exist.
                        imgUrl = imgUrl + "?" + timestamp;

                        DisplayUtils.putString(context, "img_url", imgUrl);
                    }
                }
            }
        });
    }

    /**
     * Deletes the old image first, downloads into temp.png in the same directory, and renames that
     * file to adFile only on completion, so a partial download is not left at adFile's path.
     * Progress and errors are ignored; after a failed download no image file exists and the next
     * launch skips the ad.
     */
    private void downloadAdImage(String downloadUrl) {

        if (adFile.exists()) {
            adFile.delete();
        }

        // 先下载到临时文件，完成后再改名为广告图片
        HttpClient.getInstance(this).download(downloadUrl, adFile.getParent(), "temp.png", new HttpClient.DownloadCallback() {
            @Override
            public void onProgress(float percent, long total, int id) {

            }

            @Override
            public void onFileDownloaded(File result, int id) {
                result.renameTo(adFile);
            }

            @Override
            public void onDownloadError(Call volleyError, Exception e, int id) {

            }
        });
    }

    /**
     * Decides whether to show the ad using only the image file and stored strings. The file must
     * exist, "adv" must parse as JSON and "img_url" must be non-empty; otherwise adShowing becomes
     * false and onCreate moves on. When the data has a datas object, a launcher_adv page report is
     * started, and onPause ends it.
     */
    private void setupAdvertisement() {

        if (!adFile.exists()) {
            adShowing = false;
            return;
        }

        JSONObject adv = null;
        try {
            adv = new JSONObject(DisplayUtils.getString(this, "adv"));
        } catch (JSONException e) {
            adShowing = false;
            return;
        }

        imgUrl = DisplayUtils.getString(this, "img_url");

        if (imgUrl.equals("")) {
            adShowing = false;
            return;
        }

        int code = adv.optInt("code");
        String statusCode = adv.optString("status_code");

        String advId = "";
        String advName = "";

        JSONObject datas = adv.optJSONObject("datas");

        if (datas != null) {
            advType = datas.optString("adv_type", "");
            advValue = datas.optString("adv_value", "");
            // time_show defaults to 0, in which case the screen closes at the first one-second
            // tick.
            countdown = datas.optInt("time_show", 0);
            timeStart = datas.optString("time_start", "");
            timeEnd = datas.optString("time_end", "");
            advId = datas.optString("adv_id", "");
            advName = datas.optString("adv_name");

            Map<String, String> map = new HashMap<>();
            map.put("adv_id", advId);
            map.put("adv_value", advValue);
            map.put("adv_type", advType);
            map.put("adv_name", advName);

            ReportManager.getInstance().onPageStart(new PageReportData("launcher_adv", PageIdHelper.getPageCode("launcher_adv"), "info", map));
        }

        // Strings compare character by character, which matches numeric order for values of equal
        // length, e.g. "1700000500" lies between "1700000000" and "1700001000". An empty
        // time_start admits any launch time. An empty time_end fails the check, because any
        // non-empty timestamp compares greater than "".
        if (code == 200 && statusCode.equals("209001") && (timestamp.compareTo(timeEnd) <= 0) && (timestamp.compareTo(timeStart) >= 0)) {
            // One intent is shared by all the tap handlers below; each sets its target class and
            // extras before starting it.
            final Intent it = new Intent();

            SimpleDraweeView v = findViewById(R.id.ad_bg);

            BaseControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    adShowing = false;
                    fetchAdvertisement(Advertisement.this);
                    Intent it = new Intent();
                    it.putExtra("selected", 1);
                    it.setClass(Advertisement.this, Main.class);
                    startActivity(it);
                    finish();
                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // The countdown starts only once the image is displayed. With time_show 3 the
                    // text reads 3, then 3, 2, 1 over the first three ticks, and Main opens at the
                    // fourth tick, about four seconds after display.
                    if (adShowing) {
                        skipLayout.setVisibility(View.VISIBLE);
                        timeText.setText("" + countdown);
                        timer.schedule(countdownTask, 1000, 1000);
                    }
                }
            };

            // Sized to the full screen in pixels before the load request is made.
            v.getLayoutParams().width = DisplayUtils.getScreenWidth(this);
            v.getLayoutParams().height = DisplayUtils.getScreenHeight(this);
            FrescoImageHelper.loadImageWithListener("file://" + adFile.getAbsolutePath(), v, controllerListener);

            Map<String, String> map = new HashMap<>();
            map.put("adv_id", advId);
            map.put("adv_value", advValue);
            map.put("adv_type", advType);
            // Unlike the page report map, this map gets adv_name only when it is non-empty.
            if (datas != null && !TextUtils.isEmpty(datas.optString("adv_name"))) {
                map.put("adv_name", datas.optString("adv_name"));
            }

            ClickReportData clickReportData = null;

            // Each case attaches a reporting click listener that cancels the countdown, opens the
            // ad's target with fromLoading set, and finishes this screen. Only the url and
            // groupbuy_id handlers also require datas to be non-null.
            switch (advType) {
                case "url":

                    clickReportData = new ClickReportData(ActivityUtils.getPageId(this), "", "EVENT_CLICK_ADV", "", advName, "url", map);
                    v.setOnClickListener(new ReportClickListener(clickReportData) {
                        @Override
                        protected void onClick(View view, String referPageId) {
                            if (datas != null) {
                                timer.cancel();
                                // groupbuy_id defaults to empty when the url ad has none.
                                String groupbuy_id = datas.optString("groupbuy_id", "");
                                it.setClass(Advertisement.this, JsWebviewActivity.class);
                                it.putExtra("url", advValue);
                                it.putExtra("groupbuy_id", groupbuy_id);
                                it.putExtra("fromLoading", true);
                                startActivity(it);
                                finish();
                            }
                        }
                    });
                    break;
                case "gc_id":

                    clickReportData = new ClickReportData(ActivityUtils.getPageId(this), "", "EVENT_CLICK_ADV", advValue, advName, "gc_id", map);
                    v.setOnClickListener(new ReportClickListener(clickReportData) {
                        @Override
                        protected void onClick(View view, String referPageId) {
                            timer.cancel();
                            it.putExtra("gc_name", datas.optString("gc_name", ""));
                            it.putExtra("gc_id", advValue);
                            it.setClass(Advertisement.this, ClassificationListAc.class);
                            it.putExtra("fromLoading", true);
                            startActivity(it);
                            finish();
                        }
                    });
                    break;
                case "goods_id":

                    clickReportData = new ClickReportData(ActivityUtils.getPageId(this), "", "EVENT_CLICK_ADV", advValue, advName, "goods", map);
                    // advId is reassigned earlier in this method, so it is copied into a final
                    // local that the anonymous listener can capture as the page value.
                    final String pageValue = advId;
                    v.setOnClickListener(new ReportClickListener(clickReportData) {
                        @Override
                        protected void onClick(View view, String referPageId) {
                            timer.cancel();
                            it.setClass(Advertisement.this, GoodsInfoPro.class);
                            it.putExtra("goods_id", advValue);
                            it.putExtra("fromLoading", true);
                            it.putExtra("fromPageId", "launcher_adv");
                            it.putExtra("fromPageValue", pageValue);
                            startActivity(it);
                            finish();
                        }
                    });
                    break;
                case "special_id":
                    clickReportData = new ClickReportData(ActivityUtils.getPageId(this), "", "EVENT_CLICK_ADV", advValue, advName, "special", map);
                    v.setOnClickListener(new ReportClickListener(clickReportData) {
                        @Override
                        protected void onClick(View view, String referPageId) {
                            timer.cancel();
                            it.setClass(Advertisement.this, Special.class);
                            it.putExtra("special_id", advValue);
                            it.putExtra("fromLoading", true);
                            startActivity(it);
                            finish();
                        }
                    });
                    break;
                case "groupbuy_id":
                    clickReportData = new ClickReportData(ActivityUtils.getPageId(this), "", "EVENT_CLICK_ADV", advValue, advName, "groupbuy", map);
                    v.setOnClickListener(new ReportClickListener(clickReportData) {
                        @Override
                        protected void onClick(View view, String referPageId) {
                            if (datas != null) {
                                timer.cancel();
                                it.setClass(Advertisement.this, SpikeActivity.class);
                                it.putExtra("groupbuy_id", advValue);
                                it.putExtra("fromLoading", true);
                                startActivity(it);
                                finish();
                            }
                        }
                    });
                    break;
                case "bl_id":
                    clickReportData = new ClickReportData(ActivityUtils.getPageId(this), "", "EVENT_CLICK_ADV", advValue, advName, "bl_id", map);
                    v.setOnClickListener(new ReportClickListener(clickReportData) {
                        @Override
                        protected void onClick(View view, String referPageId) {
                            timer.cancel();
                            it.setClass(Advertisement.this, GoodsPackageInfo.class);
                            it.putExtra("bl_id", advValue);
                            it.putExtra("fromLoading", true);
                            startActivity(it);
                            finish();
                        }
                    });
                    break;
                case "bl_goods_id":
                    clickReportData = new ClickReportData(ActivityUtils.getPageId(this), "", "EVENT_CLICK_ADV", advValue, advName, "bl_goods_id", map);
                    v.setOnClickListener(new ReportClickListener(clickReportData) {
                        @Override
                        protected void onClick(View view, String referPageId) {
                            timer.cancel();
                            it.setClass(Advertisement.this, GoodsPackageList.class);
                            it.putExtra("goods_id", advValue);
                            it.putExtra("fromLoading", true);
                            startActivity(it);
                            finish();
                        }
                    });
                    break;
                case "newgoods":

                    clickReportData = new ClickReportData(ActivityUtils.getPageId(this), "", "EVENT_CLICK_ADV", advValue, advName, "newgoods", map);
                    v.setOnClickListener(new ReportClickListener(clickReportData) {
                        @Override
                        protected void onClick(View view, String referPageId) {
                            timer.cancel();
                            it.setClass(Advertisement.this, NewGoodsZoneActivity.class);
                            it.putExtra("fromLoading", true);
                            startActivity(it);
                            finish();
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            adShowing = false;
        }
    }

    /**
     * 定时器
     */
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            // A TimerTask runs on the Timer's background thread, so the view update and the
            // navigation are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Zero is never drawn; the tick that finds 0 leaves the screen instead.
                    if (countdown != 0)
                        timeText.setText(countdown + "");

                    if (countdown <= 0) {
                        timer.cancel();
                        // As on the other exits to Main, cached ad data is refreshed for the next
                        // launch first.
                        fetchAdvertisement(Advertisement.this);
                        Intent it = new Intent();
                        it.putExtra("selected", 1);
                        it.setClass(Advertisement.this, Main.class);
                        startActivity(it);
                        finish();
                    } else {
                        countdown--;
                    }
                }
            });
        }
    };
}
