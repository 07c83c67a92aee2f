/*
 * Shows a flash-sale page whose stages come from the server, each stage getting a time tab and a
 * SpikeFragment page in a ViewPager. loadStages requests the stages, and on success parseStages
 * rebuilds listData and listFragment in matching order, wires the adapter and tabs, and starts a
 * one-second Timer. Each tick advances a server-seeded clock in seconds, moves stages from
 * upcoming to on sale to ended, and posts the selected stage's remaining seconds to the countdown
 * view. A stage change reaches the UI twice: through runOnUiThread, which reloads or marks the
 * stage pending, and through a delayed SpikeHandler message that refreshes the tab label. The app
 * bar offset collapses or expands the countdown header, and lifecycle callbacks send page and
 * exposure reports.
 */
package com.veldadex.mobimarketsim.ui.spike;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.kotlin.ui.search.activity.SearchActivity;
import com.kotlin.utils.ActivityUtils;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.StagePagerAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.BaseProgressActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.CodeHolder;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.spike.model.SpikeItem;
import com.veldadex.mobimarketsim.utils.ViewWrapper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import app.util.ViewExtensionsKt;

import okhttp3.Call;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time limit flash buying main page, will load multiple SpikeFragments
 */
@Deprecated
public class SpikeActivity extends BaseProgressActivity implements View.OnClickListener, SmartTabLayout.TabProvider, AppBarLayout.OnOffsetChangedListener {
    /**
     * Stage status codes, read from each stage's "status" field and kept through setStock; the
     * tick task moves a stage from 2 to 1 and from 1 to 3.
     */
    private static final int STATUS_ON_SALE = 1;
    private static final int STATUS_UPCOMING = 2;
    private static final int STATUS_ENDED = 3;

    /**
     * Built on the thread that creates the activity, so its messages run there; each message
     * carries a stage index in msg.what.
     */
    private Handler handler = new SpikeHandler(this);
    private AppBarLayout app_bar;
    private CardView cardview_time;
    private RelativeLayout rl_countdown;
    private SongTiTextView tv_countdown;
    private SmartTabLayout tab_time;
    private ViewPager vp_goods;
    /**
     * True while the app bar is fully expanded; when false, setCountdownVisible hides the
     * countdown whatever it is asked. parseStages resets it to true.
     */
    private boolean if_show_countdown;
    /**
     * listData and listFragment are filled together by parseStages, so index i in both lists is
     * the same stage and tab position.
     */
    private List<SpikeItem> listData;
    private List<SpikeFragment> listFragment;
    private int currentPosition;
    /**
     * Set to -1 by parseStages so the first selectStage after a load does not try to shrink a
     * previous tab.
     */
    private int prePosition;
    /**
     * Last vertical offset of the app bar; 0 means fully expanded.
     */
    private int currentY = 0;
    private Timer getCurrentTimeTimer;
    private Timer suspendTimer;
    /**
     * Remaining seconds of the selected stage, copied from listData on every tick.
     */
    private long countdown_time;
    /**
     * Server clock in seconds, seeded from "now" and incremented once per tick.
     */
    private long currentTime;
    private String groupbuy_id;
    private String todayDate;
    private SparseBooleanArray layoutPosition;
    /**
     * Stages whose status changed while another stage was selected; selectStage reloads such a
     * stage when it is shown and clears its flag.
     */
    private SparseBooleanArray listPendingDownload;


    private void initTitleBar() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(2131234263));
    }

    private void stopTimerTask() {
        //cancel possible time task before going to start new task
        if (getCurrentTimeTimer != null) {
            getCurrentTimeTimer.purge();
            getCurrentTimeTimer.cancel();
            getCurrentTimeTimer = null;
        }
        if (suspendTimer != null) {
            suspendTimer.purge();
            suspendTimer.cancel();
            suspendTimer = null;
        }
    }

    private void reloadStages() {
        // Stops the old tick task before loading, so two tasks never advance currentTime at the
        // same time.
        stopTimerTask();
        loadStages();
    }


    /**
     * re-calculates data to keep time real-time
     */
    private void startTimerTask() {
        // Only one tick task runs; a later call while a task is live does nothing.
        if (suspendTimer == null) {
            suspendTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each stage's remaining time is its target time minus currentTime. Example:
                    // an on-sale stage with end_time 1000 at currentTime 940 gets 60, shown as
                    // 00:01:00. At 1 or below the stage switches on this tick, and the ended
                    // branch sets 0 from the next tick on.
                    for (int i = 0; i < listData.size(); i++) {
                        long wap_start_time = listData.get(i).getStartTime();
                        long wap_end_time = listData.get(i).getEndTime();
                        if (listData.get(i).getStock() == STATUS_ON_SALE) {
                            long closeTime = wap_end_time - currentTime;
                            if (closeTime <= 1) {
                                listData.get(i).setStock(STATUS_ENDED);
                                scheduleStageEnd(i);
                            }
                            listData.get(i).setRemaining(closeTime);
                        } else if (listData.get(i).getStock() == STATUS_UPCOMING) {
                            long openTime = wap_start_time - currentTime;
                            if (openTime <= 1) {
                                // An upcoming stage that reaches its start goes on sale, and from
                                // the next tick its remaining time counts down to end_time.
                                listData.get(i).setStock(STATUS_ON_SALE);
                                scheduleStageEnd(i);
                            }
                            listData.get(i).setRemaining(openTime);
                        } else {
                            // Ended stages, and any other status, get 0, which refreshCountdown
                            // treats as hide.
                            listData.get(i).setRemaining(0);
                        }
                    }

                    //update the countdown on the UI thread
                    countdown_time = listData.get(currentPosition).getRemaining();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshCountdown();
                        }
                    });
                    // Incremented after the pass, so the first tick, which runs at once, uses the
                    // server's "now" unchanged.
                    currentTime++;
                }
            };
            // No initial delay, then every 1000 ms, matching the one-second unit of the stage
            // times.
            suspendTimer.schedule(timerTask, 0, 1000);
        }
    }

    private void refreshCountdown() {
        // Zero or negative hides the countdown; a positive value is formatted, though
        // setCountdownVisible still hides it while the header is collapsed.
        if (countdown_time <= 0) {
            setCountdownVisible(false);
        } else {
            setCountdownVisible(true);
            tv_countdown.setText(formatCountdown(countdown_time));
        }
    }

    @Override
    public PageInfo getPageInfo() {
        // Before stages load listFragment is empty, so the page info falls back to an empty item
        // id.
        if (currentPosition < listFragment.size()) {
            return new PageInfo("home_groupbuy", listFragment.get(currentPosition).getItemId());
        }
        return new PageInfo("home_groupbuy", "");
    }

    @Override
    public void onBackPressed() {
        // Opens the main screen first when ActivityUtils reports none, then finishes normally.
        if (!ActivityUtils.hasMainActivity()) {
            ActivityUtils.openMain(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                Map<String, String> map = ReportHelper.getCurrentPageParams();
                // Adds the activity id to the current page parameters; concatenating with "" turns
                // a null id into the text "null".
                map.put("activity_id", groupbuy_id + "");
                ReportManager.getInstance().reportClickEvent(new ClickReportData(ReportHelper.pageId + "", "click", "", "seckill_search", "秒杀页搜索", "", map));
                SearchActivity.Companion.start(this, null, null, null, null, "groupbuy");
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spike);
        // Registered here and unregistered in onDestroy; showNextSpike receives CodeHolder events
        // while the activity lives.
        EventBus.getDefault().register(this);
        // Today's MM-dd date, fixed at creation and compared with each stage's formatted start
        // date to choose between an HH:mm and a date label.
        todayDate = formatDate(System.currentTimeMillis());
        try {
            // The fallback applies only when an exception is thrown; a missing extra gives null.
            groupbuy_id = getIntent().getStringExtra("groupbuy_id");
        } catch (Exception e) {
            groupbuy_id = "";
        }
        initTitleBar();
        // The lists are created before reloadStages because its callbacks and the tab views read
        // them.
        listData = new ArrayList<>();
        listFragment = new ArrayList<>();
        listPendingDownload = new SparseBooleanArray();
        layoutPosition = new SparseBooleanArray();
        app_bar = findViewById(R.id.app_bar);
        cardview_time = findViewById(R.id.cardview_time);
        rl_countdown = findViewById(R.id.rl_countdown);
        tv_countdown = findViewById(R.id.tv_countdown);
        tab_time = findViewById(R.id.tab_time);
        vp_goods = findViewById(R.id.vp_goods);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ViewExtensionsKt.startInfiniteScaleAnim(findViewById(R.id.iv_search));
        findViewById(R.id.iv_search).setOnClickListener(this);
        // Every page selection reported by the tab layout goes through selectStage, which updates
        // labels and runs pending reloads.
        tab_time.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectStage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        reloadStages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Ends the tick task so no further ticks post countdown updates.
        stopTimerTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed while paused and re-added in onResume, so header toggling only happens while the
        // page is in front.
        app_bar.removeOnOffsetChangedListener(this);
        ReportManager.getInstance().reportPageEnd("activity_seckill_" + groupbuy_id);
        reportExposure(false);
        // A one-shot Timer reports page stop 500 ms after page end and then cancels itself.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("activity_seckill_" + groupbuy_id);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app_bar.addOnOffsetChangedListener(this);
        // Global special type used by other reports while this page is shown.
        MyApplication.specialType = "activity_seckill_" + groupbuy_id;    //Report special parameter
        Map<String, String> map = ReportHelper.buildPageParamsWithSeat("activity_seckill_" + groupbuy_id, getIntent().getStringExtra("fromPageSeatId"));
        map.put("activity_id", groupbuy_id);

        ReportManager.getInstance().reportPageEvent(new PageReportData("activity_seckill_" + groupbuy_id, "秒杀抢购", "activity", map));
        // Exposure uses reportTemplate on resume and reportTemplateNoExtra on pause.
        reportExposure(true);
    }

    /**
     * Loads the stages of the group buy and shows them once loaded
     */
    public void loadStages() {
        // Content stays hidden with the progress bar shown until either callback hides the
        // progress bar again.
        cardview_time.setVisibility(View.GONE);
        vp_goods.setVisibility(View.GONE);
        findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("groupbuy_id", groupbuy_id);
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=groupbuy&bz_func=stage", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                findViewById(R.id.pb_loading).setVisibility(View.GONE);
                cardview_time.setVisibility(View.GONE);
                vp_goods.setVisibility(View.GONE);
                TipToast.getInstance(SpikeActivity.this).showText(SpikeActivity.this.getString(R.string.offinternet));
            }

            @Override
            public void onSuccess(JSONObject response) {
                findViewById(R.id.pb_loading).setVisibility(View.GONE);
                String status_code = response.optString("status_code");
                boolean isStageExist = false;
                // Only "511003" counts as success; any other code shows status_desc. Each JSON
                // step is caught on its own, so a missing "now" keeps the previous currentTime,
                // and a missing or empty "stage" array leaves the content hidden.
                if (status_code.equals("511003")) {
                    JSONObject datas = null;
                    try {
                        datas = response.getJSONObject("datas");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (datas != null) {
                        try {
                            currentTime = datas.getLong("now");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = datas.getJSONArray("stage");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonArray != null && jsonArray.length() > 0) {
                            isStageExist = true;
                            parseStages(jsonArray);

                        }
                    }
                } else {
                    TipToast.getInstance(SpikeActivity.this).showText(response.optString("status_desc"));
                }
                if (isStageExist) {
                    cardview_time.setVisibility(View.VISIBLE);
                    vp_goods.setVisibility(View.VISIBLE);
                } else {
                    cardview_time.setVisibility(View.GONE);
                    vp_goods.setVisibility(View.GONE);
                }
                // Runs after every successful response, whether or not stages exist, but not after
                // a network error.
                executeTask(getIntent().getParcelableExtra("task_info_key"));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNextSpike(CodeHolder data) {
        // The event code is used as the page index, which leads to selectStage through the page
        // listener.
        vp_goods.setCurrentItem(data.getCode(), false);
    }

    /**
     * Called from the Timer thread. The selected stage reloads at once, others are marked pending;
     * after one second SpikeHandler refreshes that stage's tab status on the handler thread.
     */
    private void scheduleStageEnd(final int position) {
        runOnUiThread(() -> {
            if (currentPosition == position) {
                listFragment.get(position).reloadData();
            } else {
                listPendingDownload.put(position, true);
            }
        });
        handler.sendEmptyMessageDelayed(position, 1000);
    }

    private void selectStage(int position) {
        currentPosition = position;
        TextView tv_time = tab_time.getTabAt(position).findViewById(R.id.tv_time);
        // start_time is in seconds, so it is scaled to milliseconds for formatDate, while
        // formatStageTime scales by itself.
        long time = listData.get(position).getStartTime() * 1000;
        if (TextUtils.equals(todayDate, formatDate(time) + "")) {
            tv_time.setText(formatStageTime(listData.get(position).getStartTime()));
        } else {
            tv_time.setText(formatDate(time));
        }

        updateStageStatus(position, listData.get(position).getStock());
        // The selected tab text grows to 24 and the previous one goes back to 18.
        tv_time.setTextSize(24);
        if (prePosition != -1) {
            TextView tv_time_preview = tab_time.getTabAt(prePosition).findViewById(R.id.tv_time);
            tv_time_preview.setTextSize(18);
        }
        // currentPosition equals position here, since it was just assigned.
        if (listPendingDownload.get(currentPosition)) {
            listFragment.get(position).reloadData();
            listPendingDownload.delete(position);
        }
        prePosition = position;
    }

    /**
     * Update status
     *
     * @param position stage position
     * @param stock    stock status
     */
    private void updateStageStatus(int position, int stock) {
        // Only the three known statuses change the label; any other value leaves it as it was.
        TextView tv_status = (SongTiTextView) tab_time.getTabAt(position).findViewById(R.id.tv_status);
        switch (stock) {
            case STATUS_ON_SALE:
                setCountdownVisible(true);
                tv_status.setText(getResources().getString(R.string.rush_to_buy));
                break;
            case STATUS_UPCOMING:
                setCountdownVisible(true);
                if (TextUtils.equals(todayDate, formatDate(listData.get(position).getStartTime() * 1000) + "")) {
                    tv_status.setText(getResources().getString(R.string.immediately_start));
                } else {
                    // For an upcoming stage on another day, the label is the start time in HH:mm
                    // followed by the spike_rob string.
                    tv_status.setText(formatStageTime(listData.get(position).getStartTime()) + getResources().getString(R.string.spike_rob));
                }
                break;
            case STATUS_ENDED:
                tv_status.setText(getResources().getString(R.string.already_over));
                setCountdownVisible(false);
                break;
        }
    }

    private void setCountdownVisible(boolean visible) {
        // Visibility is compared first, so the per-second calls do not set the same visibility
        // again.
        if (!if_show_countdown) {
            if (rl_countdown.getVisibility() != View.GONE) {
                rl_countdown.setVisibility(View.GONE);
            }

        } else {
            if (visible) {
                if (rl_countdown.getVisibility() != View.VISIBLE) {
                    rl_countdown.setVisibility(View.VISIBLE);
                }
            } else {
                if (rl_countdown.getVisibility() != View.GONE) {
                    rl_countdown.setVisibility(View.GONE);
                }

            }

        }
    }


    private void reportExposure(boolean b) {
        Map<String, String> map = ReportHelper.getCurrentPageParams();
        map.put("activity_id", groupbuy_id + "");
        TemplateReportData data = new TemplateReportData(ReportHelper.pageId + "", "exposure", "seckill_search", "秒杀页搜索", "", map);
        if (b) {
            ReportManager.getInstance().reportTemplate(data);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(data);
        }
    }

    private String formatDate(long ts) {
        // Uses the default locale and time zone; the long is passed as milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(ts);
    }

    /**
     * Input is in seconds. Example: 3725 gives 01:02:05; 90061 gives 1 day, 3661 left, so 1 hour,
     * 1 minute and 1 second, shown as the day count with its suffix and then 01:01:01.
     */
    private String formatCountdown(long time) {
        if (time <= 0) {
            return "00:00:00";
        }
        long days = time / (24 * 3600);
        long hours = time % (24 * 3600) / 3600;
        long minutes = time % 3600 / 60;
        long seconds = time % 60;
        if (days < 1) {
            return twoDigits(hours) + ":"
                    + twoDigits(minutes) + ":"
                    + twoDigits(seconds);
        }
        return days + "天" + twoDigits(hours) + ":"
                + twoDigits(minutes) + ":"
                + twoDigits(seconds);
    }

    private String formatStageTime(long ts) {
        // Takes seconds and scales to milliseconds before formatting as HH:mm.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(ts * 1000);
    }

    /**
     * Resets the selection and both lists before refilling. An entry that fails to parse is left
     * out of both lists, which keeps them aligned with each other. currentStage ends as the last
     * entry whose if_checked is 1, or 0 when none is.
     */
    private void parseStages(JSONArray jsonArray) {
        if_show_countdown = true;
        prePosition = -1;
        currentPosition = 0;
        if (!listData.isEmpty()) {
            listData.clear();
        }
        if (!listFragment.isEmpty()) {
            listFragment.clear();
        }
        int currentStage = 0;
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject jObj = jsonArray.getJSONObject(i);
                SpikeItem item = new SpikeItem();
                int status = jObj.getInt("status");
                long start_time = jObj.getLong("start_time");
                long end_time = jObj.getLong("end_time");
                if (jObj.optInt("if_checked", 0) == 1) {
                    currentStage = i;
                }
                String item_id = jObj.getString("item_id");
                item.setTitle(item_id);
                item.setImageUrl(jObj.getString("item_text"));
                item.setStartTime(start_time);
                item.setEndTime(end_time);
                item.setStock(status);
                layoutPosition.put(i, true);

                // Each fragment gets the stage id, its index in the JSON array, and whether that
                // index is the last one.
                SpikeFragment fragment = SpikeFragment.newInstance(item_id, i, i == len - 1);
                listFragment.add(fragment);
                listData.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PagerAdapter pagerAdapter = new StagePagerAdapter(getSupportFragmentManager(), listFragment);
        vp_goods.setAdapter(pagerAdapter);
        // createTabView builds every tab from listData, so listData must be filled before the tab
        // layout is bound to the pager.
        tab_time.setCustomTabView(this);
        tab_time.setViewPager(vp_goods);

        pagerAdapter.notifyDataSetChanged();
        // The tick task and the initial selection start only when the tab layout has children.
        if (tab_time.getChildCount() > 0) {
            startTimerTask();
            vp_goods.setCurrentItem(currentStage, false);
        }
    }

    /**
     * Animates cardview_time's "margin" through ViewWrapper from 0 to 10 when expanding and from
     * 10 to 0 when collapsing, then refreshes the countdown for the new header state.
     */
    private void setHeaderExpanded(boolean expanded) {
        this.if_show_countdown = expanded;
        layoutPosition.put(currentPosition, expanded);
        ObjectAnimator objectAnimator;
        if (if_show_countdown) {
            objectAnimator = ObjectAnimator.ofInt(new ViewWrapper(cardview_time), "margin", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        } else {
            objectAnimator = ObjectAnimator.ofInt(new ViewWrapper(cardview_time), "margin", 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0);
        }
        refreshCountdown();
        animateHeader(objectAnimator);
    }

    /**
     * Exactly two integer digits without grouping, so 5 becomes "05"; hours, minutes and seconds
     * here stay below 60. Uses the default locale.
     */
    private String twoDigits(long digit) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumIntegerDigits(2);
        numberFormat.setMinimumIntegerDigits(2);
        return numberFormat.format(digit);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (listFragment != null && listFragment.size() > 0) {
            for (SpikeFragment fragment : listFragment) {
                fragment.setRefreshEnabled((verticalOffset == 0));
                if (verticalOffset == 0 && currentY != 0) {
                    setHeaderExpanded(true);
                }
                if (verticalOffset != 0 && currentY == 0) {
                    setHeaderExpanded(false);
                }
                currentY = verticalOffset;
            }
        }
    }

    private void animateHeader(ObjectAnimator animator) {
        // The listener is added right after start and still fires at the end of the 300 ms run,
        // then tells every fragment its last item changed.
        animator.setDuration(300);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (SpikeFragment fragment : listFragment) {
                    fragment.notifyLastItemChanged();
                }
            }
        });
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        View customView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_tab_time, container, false);
        TextView tv_time = customView.findViewById(R.id.tv_time);
        TextView tv_status = customView.findViewById(R.id.tv_status);
        long time = listData.get(position).getStartTime() * 1000;
        if (TextUtils.equals(todayDate, formatDate(time) + "")) {
            tv_time.setText(formatStageTime(listData.get(position).getStartTime()));
            switch (listData.get(position).getStock()) {
                case STATUS_ON_SALE:
                    tv_status.setText(getResources().getString(R.string.rush_to_buy));
                    break;
                case STATUS_UPCOMING:
                    tv_status.setText(getResources().getString(R.string.immediately_start));
                    break;
                case STATUS_ENDED:
                    tv_status.setText(getResources().getString(R.string.already_over));
                    break;
            }
        } else {
            tv_time.setText(formatDate(time));
            switch (listData.get(position).getStock()) {
                case STATUS_ON_SALE:
                    tv_status.setText(getResources().getString(R.string.rush_to_buy));
                    break;
                case STATUS_UPCOMING:
                    tv_status.setText(formatStageTime(listData.get(position).getStartTime()) + getResources().getString(R.string.spike_rob));
                    break;
                case STATUS_ENDED:
                    tv_status.setText(getResources().getString(R.string.already_over));
                    break;
            }
        }
        return customView;
    }


    /**
     * Holds the activity only weakly, so a pending delayed message does not keep it alive; a
     * message arriving after collection is dropped. msg.what is the stage index whose tab status
     * is refreshed.
     */
    private static class SpikeHandler extends Handler {
        private WeakReference<SpikeActivity> activityWeakReference;

        SpikeHandler(SpikeActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SpikeActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            int position = msg.what;
            activity.updateStageStatus(position, activity.listData.get(position).getStock());
        }
    }

}
