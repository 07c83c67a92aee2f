/*
 * Shows a two-pane goods category screen: a vertical list of top-level categories and, beside it,
 * the second-level entries of whichever one is selected. onCreate wires the views and then fetches
 * the category list. On success, buildSonLevels pads each entry's children, and selectCategory
 * marks one entry, sets its neighbours' background types and rebuilds the right pane through
 * showSecondLevel. Alongside this it keeps a message badge in step with the customer-service
 * unread count and a member message endpoint, and themes the header light or red depending on
 * whether a remote background image loads. It also rotates search hint words and routes photo and
 * voice search entry. selectedIndex, lastSelectedIndex, unreadCount, hasNewMessage and
 * isLightTheme are shared by these paths.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.kotlin.common.report.ExposureHelperFactory;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.page.FromPageInfo;
import com.kotlin.report.PageReportData2;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.message.MessageCenterActivity;
import com.kotlin.ui.search.activity.SearchActivity;
import com.kotlin.utils.ImagePermissionUtils;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.SecondLevelAdapter;
import com.veldadex.mobimarketsim.adapter.TopLevelAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.GoodsCategoryBean;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.NoticeView;
import com.veldadex.mobimarketsim.selfview.popup.PicSelectPopup;
import com.veldadex.mobimarketsim.selfview.recyclerview.CenterLayoutManager;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.wp.exposure.RecyclerViewExposureHelper;
import com.wp.exposure.view.ExposureRelativeLayout;

import app.prefs.UserPrefs;
import app.util.ContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.veldadex.okhttputils.json.JsonUtils;
import okhttp3.Call;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The unread-count listener is registered in initView and removed in onDestroy, so those two must
 * stay paired.
 */
public class CategoryActivity extends BaseActivity {
    private RecyclerView topLevelList;
    private LinearLayout levelContainer;
    private LinearLayout emptyLayout;
    private BazirimTextView refreshButton;
    private RelativeLayout loadingLayout;
    private CenterLayoutManager topLayoutManager;
    private GoodsCategoryBean goodsCategoryBean;
    /**
     * Index into goodsCategoryBean.getDatas() of the selected top-level entry; only selectCategory
     * and the load path change it, and an unknown id leaves it unchanged.
     */
    private int selectedIndex = 0;
    private RecyclerView secondLevelList;
    private RelativeLayout topBackgroundLayout;
    private NoticeView noticeView;
    /**
     * Copied from selectedIndex at the end of selectCategory; showSecondLevel reads it to choose
     * the pane background.
     */
    private int lastSelectedIndex;
    private LinearLayoutManager secondLayoutManager;
    private ImageView photoSearchButton;
    /**
     * Created once, on the first non-empty second-level build, and bound to the RecyclerView
     * itself, so it outlives later adapter swaps.
     */
    private RecyclerViewExposureHelper<TemplateExposureReportData> secondLevelExposureHelper;
    /**
     * Guards the one-time creation of secondLevelExposureHelper in showSecondLevel.
     */
    private boolean isFirstLoad = true;
    private BazirimTextView searchBox;
    private TextView messageCountText;
    private RelativeLayout messageLayout;
    /**
     * Customer-service unread count, plus the robot's message_num when the robot status is "1";
     * values of 100 or more show as "..." on the badge.
     */
    private int unreadCount = 0; // 未读消息总数
    /**
     * Set by loadUnreadMessages when a message id has no stored flag or subscriptions exist; reset
     * only in initView and onResume, and it makes the badge show as a dot without a number.
     */
    private boolean hasNewMessage = false; // 是否有新消息
    /**
     * The three message ids below are kept only to build flag keys in loadUnreadMessages.
     */
    private int noticeMessageId;
    private int orderMessageId;
    private int afterSaleMessageId;
    /**
     * Prefix for per-message flags in AppPrefs, e.g. message id 42 is checked under key
     * "message42".
     */
    private final String messageKey = "message";
    /**
     * True once the header background image has loaded; read by updateMessageBadge to pick badge
     * drawables.
     */
    private boolean isLightTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Views must be bound before loadCategoryList, whose callbacks show and hide them.
        initView();
        loadCategoryList();
        reportSearchExposure();
    }

    /**
     * Pads each top-level entry's child list so the second-level adapter gets extra rows. A
     * non-empty rec_poster adds a poster row at index 0, and every entry gets a row flagged
     * isbottom at the end. For example, children [A, B] with posters become [poster, A, B,
     * bottom]; null children without posters become [bottom]. Each call adds rows again, so it
     * runs once per freshly parsed bean.
     */
    private void buildSonLevels() {
        GoodsCategoryBean.TopLevel.SecondLevel bottomItem;
        GoodsCategoryBean.TopLevel.SecondLevel poster;
        int size = goodsCategoryBean.getDatas().size();
        for (int index = 0; index < size; index++) {
            // A new bottom row per entry, so entries never share one instance.
            bottomItem = new GoodsCategoryBean.TopLevel.SecondLevel();
            bottomItem.setIsbottom(true);

            List<GoodsCategoryBean.TopLevel.SecondLevel> son = goodsCategoryBean.getDatas().get(index).getSon();
            List<GoodsCategoryBean.Recposter> rec_poster = goodsCategoryBean.getDatas().get(index).getRec_poster();

            // A null child list is replaced with a new list that is stored back on the entry.
            if (son == null) {
                son = new ArrayList<>();
                if (rec_poster != null && rec_poster.size() > 0) {
                    poster = new GoodsCategoryBean.TopLevel.SecondLevel();
                    poster.setRec_poster(rec_poster);
                    son.add(poster);
                }
                son.add(bottomItem);
                goodsCategoryBean.getDatas().get(index).setSon(son);
            } else {
                // An existing list is changed in place, with the poster put in front of the
                // server's children.
                if (rec_poster != null && rec_poster.size() > 0) {
                    poster = new GoodsCategoryBean.TopLevel.SecondLevel();
                    poster.setRec_poster(rec_poster);
                    goodsCategoryBean.getDatas().get(index).getSon().add(0, poster);
                }
                goodsCategoryBean.getDatas().get(index).getSon().add(bottomItem);
            }
        }
    }

    /**
     * Binds views, click handlers and search-button mode, then draws the badge and starts the
     * header background request.
     */
    private void initView() {
        selectedIndex = 0;
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.topView));
        topBackgroundLayout = findViewById(R.id.topView);
        topLevelList = findViewById(R.id.rv_top_level);
        levelContainer = findViewById(R.id.llLevel);
        emptyLayout = findViewById(R.id.llEmpty);
        refreshButton = findViewById(R.id.tv_refresh);
        loadingLayout = findViewById(R.id.rl_loading);
        topLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        topLevelList.setLayoutManager(topLayoutManager);
        messageLayout = findViewById(R.id.rl_message);
        messageCountText = findViewById(R.id.tv_messagenum);
        searchBox = findViewById(R.id.tv_search);
        noticeView = findViewById(R.id.notice_view);
        photoSearchButton = findViewById(R.id.iv_search_photo);
        secondLevelList = findViewById(R.id.rv_second_level);
        secondLayoutManager = new LinearLayoutManager(this);
        topLayoutManager.setOrientation(RecyclerView.VERTICAL);
        secondLevelList.setLayoutManager(secondLayoutManager);
        // The refresh button on the empty view retries the whole category request.
        refreshButton.setOnClickListener(v -> loadCategoryList());
        findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Logged-in users open the message center; others are sent to login first.
        findViewById(R.id.iv_message).setOnClickListener(v -> {
            if (AppPrefs.getInstance(this).isLoggedIn()) {
                MessageCenterActivity.STARTER.start(this);
            } else {
                LoginDefaultActivity.Companion.start(this);
            }
            // 埋点
            BigDataReporter.INSTANCE.reportClickEvent("category", "click", "", "category_message", "消息中心", "", ReportHelper.getCurrentPageParams());
        });
        // Video search takes precedence: its camera icon wins when both flags are "1", and the
        // button is hidden when neither is.
        if ("1".equals(AppPrefs.getInstance(this).getVideoSearchStatus())) {
            photoSearchButton.setVisibility(View.VISIBLE);
            photoSearchButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_gary_camera));
        } else if ("1".equals(AppPrefs.getInstance(this).getRadioSearchStatus())) {
            photoSearchButton.setVisibility(View.VISIBLE);
            photoSearchButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_gray_voice));
        } else {
            photoSearchButton.setVisibility(View.GONE);
        }
        // The click handler re-reads both flags at click time rather than relying on the icon
        // chosen above.
        photoSearchButton.setOnClickListener(v -> {
            if ("1".equals(AppPrefs.getInstance(this).getVideoSearchStatus())) {
                // 埋点
                BigDataReporter.INSTANCE.reportClickEvent("category", "click", "", "photo_search", "拍照搜索", "", ReportHelper.getCurrentPageParams());
                com.donkingliang.imageselector.utils.ImageSelector.preload(this);
                PicSelectPopup picSelectPopup = new PicSelectPopup(this);
                // The photo listener asks for request code 16 and the take-photo listener for
                // request code 1; onActivityResult below acts on code 1.
                picSelectPopup.setPhotoClickListener((PicSelectPopup.PhotoClickListener) () -> ImagePermissionUtils.Companion.pickImage(this, 16));
                picSelectPopup.setTakePhotoListener((PicSelectPopup.TakePhotoListener) () -> ImagePermissionUtils.Companion.pickImage(this, 1));
                picSelectPopup.showPopup(findViewById(R.id.topView));
            } else if ("1".equals(AppPrefs.getInstance(this).getRadioSearchStatus())) {
                // 埋点：语音搜索
                BigDataReporter.INSTANCE.reportClickEvent("category", "click", "", "voice_search", "语音搜索", "", ReportHelper.getCurrentPageParams());
                Intent searchIntent = new Intent();
                searchIntent.setClass(this, SearchActivity.class);
                searchIntent.putExtra("search_keyword", noticeView.getCurrentKeyWord());
                startActivity(searchIntent);
            }
        });
        // The search box passes the currently rotating hint word as the starting keyword.
        searchBox.setOnClickListener(v -> {
            // 埋点
            BigDataReporter.INSTANCE.reportClickEvent("category", "click", "", "category_search", "分类页搜索框", "", ReportHelper.getCurrentPageParams());
            Intent searchIntent = new Intent();
            searchIntent.setClass(this, SearchActivity.class);
            searchIntent.putExtra("search_keyword", noticeView.getCurrentKeyWord());
            this.startActivity(searchIntent);
        });
        // The badge is drawn right away from the local unread count, before any server check
        // completes.
        hasNewMessage = false;
        unreadCount = QiyuServiceHelper.getUnreadCount();
        updateMessageBadge();
        // The true flag registers the listener; onDestroy passes false with the same instance to
        // remove it.
        QiyuServiceHelper.addUnreadCountListener(unreadListener, true);
        // Starts in the red theme, which becomes light only if the image loads.
        loadTopBackground();
    }

    /**
     * Two chained requests decide the badge. The first runs only when code is "200", status_code
     * is "801001" and datas is present. It sets hasNewMessage for any after-sale, notice or order
     * message whose id has no stored flag, or when subscribe_num is above zero. The second fetches
     * robot config and sets unreadCount. A failure of the first request leaves the badge as it
     * was.
     */
    private void loadUnreadMessages() {
        String loadMessageUrl = MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_member_new_msg&key=" + AppPrefs.getInstance(this).getUserKey();
        HttpClient.getInstance(this).getJsonCallback(loadMessageUrl, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call networkError, Exception jsonException) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                JSONObject messageData = data.optJSONObject("datas");
                if (data.optString("code").equals("200") && data.optString("status_code", "").equals("801001")) {
                    if (messageData != null) {
                        JSONObject afterSaleMessage = messageData.optJSONObject("message_after_sale");
                        if (afterSaleMessage != null) {
                            // optInt defaults to 0, so a missing id is checked under "message0".
                            afterSaleMessageId = afterSaleMessage.optInt("id", 0);
                            if (!AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet(messageKey + afterSaleMessageId)) {
                                hasNewMessage = true;
                            }
                        }
                        JSONObject noticeMessage = messageData.optJSONObject("message_notice");
                        if (noticeMessage != null) {
                            noticeMessageId = noticeMessage.optInt("id", 0);
                            if (!AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet(messageKey + noticeMessageId)) {
                                hasNewMessage = true;
                            }
                        }
                        JSONObject orderMessage = messageData.optJSONObject("message_order");
                        if (orderMessage != null) {
                            orderMessageId = orderMessage.optInt("id", 0);
                            if (!AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet(messageKey + orderMessageId)) {
                                hasNewMessage = true;
                            }
                        }
                        if (messageData.optInt("subscribe_num") > 0) {
                            hasNewMessage = true;
                        }
                        // The robot request is made only inside the successful first response, so
                        // unreadCount is not refreshed when the first one fails its checks.
                        HttpClient.getInstance(CategoryActivity.this).getJson(MyApplication.apiUrl + "bz_ctr=robot&bz_func=robot_config", new HttpClient.HttpCallback() {
                            @Override
                            public void onErrors(Call networkError, Exception jsonException) {
                                // On a network error the badge falls back to the customer-service
                                // count alone.
                                unreadCount = QiyuServiceHelper.getUnreadCount();
                                updateMessageBadge();
                            }

                            @Override
                            public void onSuccess(JSONObject data) {
                                // Stops view updates once the screen is closing.
                                if (isFinishing()) {
                                    return;
                                }
                                try {
                                    // A missing datas object throws a NullPointerException, and a
                                    // non-"1" status is thrown on purpose, so both land in the
                                    // same fallback below.
                                    String system_robot_status = data.optJSONObject("datas").optString("status");
                                    if (!"1".equals(system_robot_status)) {
                                        throw new IllegalArgumentException();
                                    }
                                    unreadCount = QiyuServiceHelper.getUnreadCount();
                                    int numberOfMessages = data.optJSONObject("datas").optInt("message_num");
                                    // Example: a local count of 3 and message_num 5 give a badge
                                    // of 8.
                                    unreadCount += numberOfMessages;
                                    updateMessageBadge();
                                } catch (Exception e) {
                                    unreadCount = QiyuServiceHelper.getUnreadCount();
                                    updateMessageBadge();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Themes the header from a remote image, applied only when the server status is "1".
     */
    private void loadTopBackground() {
        // Red theme first, so the header looks consistent when the request fails, returns no data
        // or the status is not "1".
        setLightTheme(false);
        HttpClient.getInstance(this).getJsonCallback(MyApplication.apiUrl + "bz_ctr=top_background_image&bz_func=top_category", new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call networkError, Exception jsonException) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                if (isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                JSONObject responseData = data.optJSONObject("datas");
                if (responseData == null) {
                    return;
                }
                String backgroundUrl = responseData.optString("top_image");
                String status = responseData.optString("status");
                if ("1".equals(status)) {
                    Glide.with(CategoryActivity.this)
                            .load(backgroundUrl)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false in both callbacks lets Glide continue its
                                    // normal handling, so the target below still receives the
                                    // drawable on success.
                                    setLightTheme(false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    setLightTheme(true);
                                    return false;
                                }
                            }).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // The drawable replaces the header background; setLightTheme
                                    // has already run from the listener.
                                    topBackgroundLayout.setBackground(resource);
                                }
                            });
                }
            }
        });
    }

    /**
     * Fetches the category tree personalized by user id, showing only the loading view while it
     * runs. It shows the empty view with its refresh button on error, on an unparsable result or
     * on an empty list.
     */
    private void loadCategoryList() {
        loadingLayout.setVisibility(View.VISIBLE);
        levelContainer.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        String url = MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_category_list&personalized=" + UserPrefs.getUserIdAsString();
        HttpClient.getInstance(this).getJsonCallback(url, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call networkError, Exception jsonException) {
                levelContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Loading is hidden before the isFinishing check, so it is hidden even when the
                // result is then discarded.
                loadingLayout.setVisibility(View.GONE);
                if (isFinishing()) {
                    return;
                }
                goodsCategoryBean = JsonUtils.fromJson(data.toString(), GoodsCategoryBean.class);
                if (goodsCategoryBean == null || goodsCategoryBean.getDatas() == null || goodsCategoryBean.getDatas().size() == 0) {
                    levelContainer.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    levelContainer.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    buildSonLevels();
                    selectedIndex = 0;
                    // Marks the first entry selected before the adapter is built, so the first
                    // list draw already shows it.
                    goodsCategoryBean.getDatas().get(0).setSelected(true);
                    TopLevelAdapter topLevelAdapter = new TopLevelAdapter(goodsCategoryBean.getDatas());
                    // The adapter must be set before selectCategory, which calls
                    // notifyDataSetChanged on topLevelList.getAdapter().
                    topLevelList.setAdapter(topLevelAdapter);
                    topLevelAdapter.setListener(new TopLevelAdapter.CategoryClickListener() {
                        @Override
                        public void onCategoryClick(String id) {
                            selectCategory(id);
                        }
                    });
                    // Selecting by the first entry's id also computes neighbour backgrounds and
                    // builds the right pane.
                    selectCategory(goodsCategoryBean.getDatas().get(0).getId());
                    showSecondLevel();
                }
            }
        });
    }

    /**
     * Binds exposure data to the search container and watches that one view. Each exposure the
     * helper reports is forwarded to BigDataReporter under the current page key.
     */
    private void reportSearchExposure() {
        ExposureRelativeLayout searchBox = findViewById(R.id.rl_search);
        searchBox.setExposureBindData(
                new TemplateExposureReportData("exposure", "分类页搜索框", "category_search", "", ReportHelper.getCurrentPageParams(), true)
        );
        List<ExposureRelativeLayout> viewList = new ArrayList<>();
        viewList.add(searchBox);
        ExposureHelperFactory.<TemplateExposureReportData>createViewExposureHelper(viewList, this, null, (data, status, firstExposureTag) -> {
            BigDataReporter.INSTANCE.reportTemplateExposure(firstExposureTag, ReportHelper.pageKey, data);
            return null;
        });
    }

    /**
     * Loads rotating search hints; it runs on every onResume, so the words refresh each time the
     * screen returns.
     */
    private void loadSearchWords() {
        String url = MyApplication.apiUrl + "bz_ctr=index&bz_func=get_search_word&type=2";
        HttpClient.getInstance(getApplicationContext()).getImage(url, null, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call networkError, Exception jsonException) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                if (isFinishing()) {
                    return;
                }
                if (TextUtils.isEmpty(data.toString())) {
                    return;
                }
                JSONObject datas = data.optJSONObject("datas");
                if(datas == null){
                    return;
                }
                // switch_time is read in seconds, defaulting to 2, e.g. 2 gives a 2000 ms flip
                // delay and 3 gives 3000 ms; the delay is set even if the list is missing.
                int delayTime = datas.optInt("switch_time", 2) * 1000;
                noticeView.setDelayTime(delayTime);
                JSONArray dataArray = datas.optJSONArray("list");
                if(dataArray == null){
                    return;
                }
                List<String> result = new ArrayList<>();
                // optString turns a non-string item into its string form instead of failing.
                for (int index = 0; index < dataArray.length(); index++) {
                    result.add(dataArray.optString(index));
                }
                noticeView.setTexts(result);
                // Posting queues startFlipping on the view's message queue, so it runs after the
                // new texts are set.
                noticeView.post(() -> noticeView.startFlipping());
            }
        });
    }

    /**
     * Picks the badge drawable from the theme and whether unreadCount is positive, then sets
     * visibility. A positive count shows the number, e.g. 99 shows "99" and 100 shows "...". A
     * zero count with hasNewMessage shows a dot without text, and otherwise the badge is hidden.
     */
    private void updateMessageBadge() {
        if (isLightTheme) {
            if (unreadCount > 0) {
                messageLayout.setBackgroundResource(R.drawable.shape_message_circle_white);
            } else {
                messageLayout.setBackgroundResource(R.drawable.shape_no_message_white);
            }
        } else {
            if (unreadCount > 0) {
                messageLayout.setBackgroundResource(R.drawable.shape_message_circle_eb1818);
            } else {
                messageLayout.setBackgroundResource(R.drawable.shape_no_message_red);
            }
        }
        if (unreadCount > 0) {
            messageLayout.setVisibility(View.VISIBLE);
            messageCountText.setVisibility(View.VISIBLE);
            if (unreadCount >= 100) {
                messageCountText.setText("...");
            } else {
                messageCountText.setText(String.valueOf(unreadCount));
            }
        } else if (hasNewMessage) {
            messageCountText.setText("");
            messageCountText.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On each count change the badge is redrawn at once from the current fields, and
     * loadUnreadMessages later refreshes unreadCount from QiyuServiceHelper and redraws it.
     */
    private UnreadCountChangeListener unreadListener = count -> {
        loadUnreadMessages();
        updateMessageBadge();
    };

    /**
     * Rebuilds the right pane for the selected entry. The background gets a rounded top-left
     * corner unless the first top-level entry is selected. A new SecondLevelAdapter is created on
     * each call, with click listeners for second- and third-level items attached to it.
     */
    private void showSecondLevel() {
        if (lastSelectedIndex == 0) {
            secondLevelList.setBackgroundResource(R.drawable.shape_solid_ffffff);
        } else {
            secondLevelList.setBackgroundResource(R.drawable.shape_solid_ffffff_left_top_5);
        }
        // Only the first entry with its selected flag set is shown; the break below ends the loop
        // there.
        for (GoodsCategoryBean.TopLevel topLevel : goodsCategoryBean.getDatas()) {
            if (!topLevel.isSelected()) {
                continue;
            }
            List<GoodsCategoryBean.TopLevel.SecondLevel> secondLevel = topLevel.getSon();
            if (secondLevel == null || secondLevel.size() == 0) {
                secondLevelList.setAdapter(null);
            } else {
                SecondLevelAdapter secondLevelAdapter = new SecondLevelAdapter(secondLevel, secondLevelList);
                secondLevelList.setAdapter(secondLevelAdapter);
                // 曝光统计只初始化一次
                if (isFirstLoad) {
                    // Created only on the first non-empty build; later adapters reuse this helper,
                    // since it is tied to secondLevelList.
                    secondLevelExposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(
                            secondLevelList,
                            this,
                            (data, status, firstExposureTag) -> {
                                BigDataReporter.INSTANCE.reportTemplateExposure(firstExposureTag, ReportHelper.pageKey, data);
                                return null;
                            });
                    isFirstLoad = false;
                }
                // 点击三级分类埋点
                secondLevelAdapter.setThirdLevelClickListener(thirdLevel -> {
                    Map<String, String> map = ReportHelper.getCurrentPageParams();
                    // The third-level id is added to a copy of the page params obtained for this
                    // click.
                    map.put("category_v3_id", thirdLevel.getId() + "");
                    BigDataReporter.INSTANCE.reportClickEvent(ReportHelper.getPageId(), "click", "", thirdLevel.getSeat_id(), thirdLevel.getCategory_name(), "", map);
                    // An empty jump type falls back to a category search by name and id; otherwise
                    // the server-given jump is routed.
                    if (TextUtils.isEmpty(thirdLevel.getJump_type())) {
                        Intent intent = new Intent(CategoryActivity.this, SearchActivity.class);
                        intent.putExtra("categoryName", thirdLevel.getCategory_name());
                        intent.putExtra("categoryId", thirdLevel.getId());
                        startActivity(intent);
                    } else {
                        JumpRouter.jumpActivity(CategoryActivity.this, new JumpConfig(thirdLevel.getJump_type(), thirdLevel.getJump_param(), null, new FromPageInfo("category", "", thirdLevel.getSeat_id())));
                    }
                });
                // 点击跳转并埋点
                secondLevelAdapter.setClickListener((data, jumpType, jumpParam) -> {
                    // The jump runs before the click report, using the item's target id as the
                    // source seat.
                    JumpRouter.jumpActivity(CategoryActivity.this, new JumpConfig(jumpType, jumpParam, null, new FromPageInfo("category", "分类页", data.getTargetId())), null, null);
                    // 埋点
                    BigDataReporter.INSTANCE.reportClickEvent("category", data.getEventId(), data.getEventType(), data.getTargetId(), data.getTargetName(), data.getTargetType(), ReportHelper.getCurrentPageParams());
                });
                // The helper is non-null here, because the first non-empty build above created it;
                // the adapter's done callback makes it re-check visible items.
                secondLevelAdapter.setDoneListener(() -> secondLevelExposureHelper.onScroll());
            }
            break;
        }
    }

    /**
     * Handles only request code 1 with data. It checks the first returned path and sends it to
     * image search when its decoded MIME type ends in png, jpg or jpeg; otherwise it shows the
     * unsupported-format toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || data == null) {
            return;
        }
        ArrayList<String> resultArr = data.getStringArrayListExtra("select_result");
        if (resultArr == null || resultArr.size() == 0) {
            ContextUtils.showToastById(this, R.string.nonsupport_pic_format_text);
            return;
        }
        boolean isSupport;
        File file = new File(resultArr.get(0));
        String mimeTypeEnd = null;
        if (file.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding reads the image header to fill outMimeType without
                // allocating pixel memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                mimeTypeEnd = options.outMimeType;
            } catch (Exception ignored) {
            }
        }
        // Example: "image/jpeg" passes, while "image/webp" or a missing file (mimeTypeEnd stays
        // null) leads to the toast.
        isSupport = mimeTypeEnd != null && (mimeTypeEnd.endsWith("png") || mimeTypeEnd.endsWith("jpg") || mimeTypeEnd.endsWith("jpeg"));
        if (isSupport) {
            SearchActivity.Companion.start(this, true, mimeTypeEnd, resultArr.get(0));
            return;
        }
        ContextUtils.showToastById(this, R.string.nonsupport_pic_format_text);
    }

    /**
     * Starts the page report and resets the badge state, then reloads messages and search hints
     * each time the screen becomes visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.specialType = "category";
        // 埋点
        BigDataReporter.INSTANCE.startPageReport(new PageReportData2("category", "分类页", "category", ReportHelper.getPageParams("category")));
        // The badge is not redrawn here; the redraw waits for the callbacks of loadUnreadMessages.
        hasNewMessage = false;
        unreadCount = QiyuServiceHelper.getUnreadCount();
        loadUnreadMessages();
        loadSearchWords();
    }

    /**
     * Swaps the message icon, search box background, back button, badge background and count text
     * colour for the chosen theme. The badge background uses the same theme and count table as
     * updateMessageBadge. The light theme uses red count text on a white badge, and the red theme
     * uses white text.
     */
    private void setLightTheme(boolean isLight) {
        isLightTheme = isLight;
        //白色主题
        if (isLightTheme) {
            ((ImageView) findViewById(R.id.iv_message)).setImageResource(R.drawable.icon_message_white);
            searchBox.setBackgroundResource(R.drawable.shape_solid_ffffff_18);
            ((ImageView) findViewById(R.id.btn_2)).setImageResource(R.drawable.backbtn_white1);
            if (unreadCount > 0) {
                messageLayout.setBackgroundResource(R.drawable.shape_message_circle_white);
            } else {
                messageLayout.setBackgroundResource(R.drawable.shape_no_message_white);
            }
            messageCountText.setTextColor(ContextCompat.getColor(this, R.color.red_eb1818));
        }
        //红色主题
        else {
            ((ImageView) findViewById(R.id.iv_message)).setImageResource(R.drawable.icon_message_black);
            searchBox.setBackgroundResource(R.drawable.shape_solid_red_eb1818_18);
            ((ImageView) findViewById(R.id.btn_2)).setImageResource(R.drawable.back_btn);
            if (unreadCount > 0) {
                messageLayout.setBackgroundResource(R.drawable.shape_message_circle_eb1818);
            } else {
                messageLayout.setBackgroundResource(R.drawable.shape_no_message_red);
            }
            messageCountText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that initView registered.
        QiyuServiceHelper.addUnreadCountListener(unreadListener, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 埋点
        BigDataReporter.INSTANCE.endPageReport("category");
        BigDataReporter.INSTANCE.postPageStart("category");
    }

    /**
     * Marks every top-level entry whose id matches as selected and clears the rest. With duplicate
     * ids each match is selected, selectedIndex ends at the last one, and showSecondLevel shows
     * the first. An unknown id leaves all entries unselected and selectedIndex unchanged.
     */
    private void selectCategory(String categoryId) {
        List<GoodsCategoryBean.TopLevel> topCategories = goodsCategoryBean.getDatas();
        int size = topCategories.size();
        for (int index = 0; index < size; index++) {
            GoodsCategoryBean.TopLevel baseMenu = topCategories.get(index);
            if (TextUtils.equals(categoryId, baseMenu.getId())) {
                baseMenu.setSelected(true);
                selectedIndex = index;
            } else {
                baseMenu.setSelected(false);
            }
        }
        // Background types by position: for selectedIndex 2, index 1 gets 2, index 3 gets 1, index
        // 2 gets 0 and all others get 3; at index 0 only the entry below gets a neighbour type.
        for (int index = 0; index < size; index++) {
            GoodsCategoryBean.TopLevel baseMenu = topCategories.get(index);
            if (index == selectedIndex - 1) {
                baseMenu.setBgType(2);
            } else if (index == selectedIndex + 1) {
                baseMenu.setBgType(1);
            } else if (index == selectedIndex) {
                baseMenu.setBgType(0);
            } else {
                baseMenu.setBgType(3);
            }
        }
        // Requires the top-level adapter to be set, or getAdapter() returns null here.
        topLevelList.getAdapter().notifyDataSetChanged();
        topLayoutManager.smoothScrollToPosition(topLevelList, new RecyclerView.State(), selectedIndex);
        // Must be stored before showSecondLevel, which reads it for the pane background.
        lastSelectedIndex = selectedIndex;
        showSecondLevel();
    }
}
