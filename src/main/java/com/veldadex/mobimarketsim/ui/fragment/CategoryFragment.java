/*
 * Shows a two-pane goods category screen. It fetches the category list, adds poster and footer
 * entries to each top-level category's children, and lets a vertical top-level list decide which
 * child list is bound in the right pane. The top bar has a search box with rotating keywords, a
 * camera-or-voice icon chosen by setSearchStatus, and a message icon. That icon's badge combines
 * server message flags, the SDK unread count and a robot message count. A background image request
 * switches the bar between a dark and a light theme, and the badge drawables follow both the theme
 * and messageCount. Visibility callbacks start and end page reporting and forward visibility to
 * the two exposure helpers, and each click reports an event and records its seat id in
 * MyApplication.pendingToken.
 */
package com.veldadex.mobimarketsim.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.donkingliang.imageselector.utils.ImageSelector;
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
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.GoodsCategoryBean;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.NoticeView;
import com.veldadex.mobimarketsim.selfview.popup.PicSelectPopup;
import com.veldadex.mobimarketsim.selfview.recyclerview.CenterLayoutManager;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.UnreadMessageHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.okhttputils.json.JsonUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.wp.exposure.RecyclerViewExposureHelper;
import com.wp.exposure.ViewExposureHelper;
import com.wp.exposure.view.ExposureRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.prefs.UserPrefs;
import okhttp3.Call;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on BaseFragment for the loadContent, onUserVisible and onUserInvisible hooks and for
 * getSafeContext and isActivityInvalid, all of which are inherited rather than defined here.
 */
public class CategoryFragment extends BaseFragment {

    /**
     * Joined with a message id to form the AppPrefs flag key checked in refreshMessageCount; for
     * example, id 42 gives the key "message42", and a missing id (0) gives "message0".
     */
    private final String messagePrefix = "message";
    private GoodsCategoryBean categoryBean;
    private RecyclerView topLevelRecycler;
    private RecyclerView secondLevelRecycler;
    private LinearLayout levelContainer;
    /**
     * Index into categoryBean.getDatas() of the selected top-level item; it is reset to 0 in
     * initView and again after every successful list load.
     */
    private int selectedIndex = 0;
    private BazirimTextView refreshButton;
    private LinearLayout errorLayout;
    private RelativeLayout loadingLayout;
    private CenterLayoutManager centerLayoutManager;
    private ImageView messageIcon;
    private ImageView backButton;
    private RelativeLayout topBackgroundLayout;
    private RelativeLayout messageBadgeLayout;  // 红点布局
    private TextView messageCountText;          // 红点内数字
    /**
     * Badge number, assigned only by the robot-config callbacks in refreshMessageCount; while it
     * is 0 the badge falls back to a plain dot or is hidden, depending on hasNewMessage.
     */
    private int messageCount = 0;
    /**
     * Set to true by any message whose read flag is missing or by a positive subscribe_num, and
     * reset to false before each refresh; updateMessageBadge looks at it only when messageCount is
     * 0.
     */
    private boolean hasNewMessage = false; //是否有新消息
    private BazirimTextView searchBox;          // 搜索框
    private NoticeView noticeView;              // 搜索框的文字
    private ExposureRelativeLayout exposureLayout; //搜索框曝光埋点调用
    /**
     * Each of these three ids holds the id from the latest successful message response, or 0 when
     * the field has no id.
     */
    private int noticeMessageId;     //通知型消息的ID
    private int orderMessageId;      //订单消息的ID
    private int afterSaleMessageId;  //售后订单消息的Id
    /**
     * Copied from selectedIndex in selectTopLevel; bindSecondLevel uses it to give the right pane
     * a plain white background for the first category and a background with a rounded top-left
     * corner for any other category.
     */
    private int lastSelectedIndex;   //存储二级列表的lastSelected
    /**
     * Ensures the list exposure helper is created on the first bind only; initView sets it back to
     * true whenever the view is rebuilt.
     */
    private boolean isFirstBind = true;  //是否首次绑定二级列表的
    private ViewExposureHelper viewExposureHelper;     //曝光埋点Helper
    private RecyclerViewExposureHelper recyclerExposureHelper;  //列表曝光埋点Helper
    private ImageView searchIcon;               // 搜索框图标控件
    private LinearLayoutManager linearLayoutManager;
    private boolean isLightTheme; // 标记当前是否应用浅色主题
    /**
     * Both switches are compared against "1"; in the icon click handler, photo search takes
     * precedence over voice search, and until setSearchStatus runs, both stay "0".
     */
    private String voiceSearchStatus = "0"; //控制语音搜索是否显示
    private String photoSearchStatus = "0"; //控制拍照搜索是否显示
    /**
     * Registered in initView and removed in onDestroy by passing false to the same helper method;
     * it redraws the badge at once with the current count, and the server query started just
     * before may update it again later.
     */
    private final UnreadCountChangeListener unreadCountListener = unreadCount -> {
        // 收到未读数变化后，刷新消息数并更新红点。
        refreshMessageCount();
        updateMessageBadge();
    };
    /**
     * A Boolean field that initView does not reset, so the body of loadContent runs once per
     * fragment instance.
     */
    private Boolean firstLoad = true; //首次加载控制

    /**
     * 为每个一级分类的二级列表补充推荐海报项和底部项
     * <p>
     * 遍历 `categoryBean` 中的每个顶级分类（TopLevel），提取其子分类（SecondLevel）和推荐海报（Recposter）。
     * 如果顶级分类没有子分类列表，则创建一个新的子分类列表；如果已存在子分类列表，则将推荐海报添加到列表的起始位置。两种情况都会在列表末尾添加一个底部标记（isbottom）。
     *
     */
    private void addBottomLevels() {
        // Mutates the parsed lists in place, so each run adds another poster item and another
        // footer item; loadCategoryList calls it once per freshly parsed bean. Example: son [A, B]
        // with posters becomes [poster, A, B, bottom], and a null son without posters becomes
        // [bottom].
        int count = categoryBean.getDatas().size();
        for (int i = 0; i < count; i++) {
            // A new footer object is created for each category, so no two lists share the same
            // marker instance.
            GoodsCategoryBean.TopLevel.SecondLevel bottomLevel = new GoodsCategoryBean.TopLevel.SecondLevel();
            bottomLevel.setIsbottom(true);
            List<GoodsCategoryBean.TopLevel.SecondLevel> date = categoryBean.getDatas().get(i).getSon();
            List<GoodsCategoryBean.Recposter> recposter = categoryBean.getDatas().get(i).getRec_poster();
            // With no child list, a new one is built so that the poster item (if any) and the
            // footer still appear.
            if (date == null) {
                List<GoodsCategoryBean.TopLevel.SecondLevel> newDate = new ArrayList<>();

                if (recposter != null && recposter.size() > 0) {
                    GoodsCategoryBean.TopLevel.SecondLevel secondLevel = new GoodsCategoryBean.TopLevel.SecondLevel();
                    secondLevel.setRec_poster(recposter);
                    newDate.add(secondLevel);
                }
                newDate.add(bottomLevel);
                categoryBean.getDatas().get(i).setSon(newDate);
            } else {
                // A poster item goes at index 0, ahead of the real children, and only when the
                // category has at least one poster.
                if (recposter != null && recposter.size() > 0) {
                    GoodsCategoryBean.TopLevel.SecondLevel secondLevel = new GoodsCategoryBean.TopLevel.SecondLevel();
                    secondLevel.setRec_poster(recposter);
                    categoryBean.getDatas().get(i).getSon().add(0, secondLevel);
                }
                categoryBean.getDatas().get(i).getSon().add(bottomLevel);
            }
        }
    }

    /**
     * 初始化View
     *
     * @param rootView 根视图，用于通过ID查找控件
     *                 <p>
     *                 该方法执行以下操作：
     *                 1. 设置默认选中索引为0，并通过ViewLayoutUtils获取当前状态栏和标题栏的高度；
     *                 2. 通过findViewById方法获取Fragment布局中的各个控件，包括ExposureRelativeLayout、RecyclerView、LinearLayout、ImageView、TextView等；
     *                 3. 设置RecyclerView的布局管理器，分别为居中滚动布局（topLevelRecycler）和线性布局（secondLevelRecycler）；
     *                 4. 设置各个控件的点击监听事件，包括刷新按钮、消息按钮、搜索图标和搜索框，以便在用户点击时执行相应的操作；
     *                 5. 添加未读消息数量变化的监听回调；
     *                 6. 设置返回按钮的可见性为GONE，以隐藏返回按钮；
     *                 7. 调用loadTopBackground方法加载顶部背景图，并设置曝光埋点。
     */
    private void initView(View rootView) {
        // The view can be rebuilt while the fragment instance lives on, so selection and
        // first-bind state are reset here before anything is bound.
        selectedIndex = 0;
        isFirstBind = true;
        //重新获取已封装的 headerView 的高度
        DisplayUtils.getStatusAndTitleBarHeight(rootView.findViewById(R.id.rl_category_top));
        exposureLayout = rootView.findViewById(R.id.fl_top_search); //搜索框的曝光埋点
        topBackgroundLayout = rootView.findViewById(R.id.rl_category_top);
        topLevelRecycler = rootView.findViewById(R.id.rv_top_level);
        messageIcon = rootView.findViewById(R.id.iv_message);
        backButton = rootView.findViewById(R.id.btn_2);
        levelContainer = rootView.findViewById(R.id.llLevel);
        errorLayout = rootView.findViewById(R.id.pricetv);
        refreshButton = rootView.findViewById(R.id.tv_refresh);
        loadingLayout = rootView.findViewById(R.id.rl_loading);
        // 设置垂直方向布局
        centerLayoutManager = new CenterLayoutManager(getContext(), CenterLayoutManager.VERTICAL, false);

        // The top-level list uses CenterLayoutManager so that selectTopLevel can smooth-scroll the
        // chosen item; the right pane uses a plain vertical LinearLayoutManager.
        topLevelRecycler.setLayoutManager(centerLayoutManager);
        secondLevelRecycler = rootView.findViewById(R.id.rv_second_level);
        linearLayoutManager = new LinearLayoutManager(getContext());
        centerLayoutManager.setOrientation(RecyclerView.VERTICAL);
        secondLevelRecycler.setLayoutManager(linearLayoutManager);
        // 获取小红点布局
        messageBadgeLayout = rootView.findViewById(R.id.rl_message);
        // 获取红点内数字
        messageCountText = rootView.findViewById(R.id.tv_messagenum);

        // 初始化搜索框控件
        searchBox = rootView.findViewById(R.id.search_box);
        noticeView = rootView.findViewById(R.id.noticeview);
        searchIcon = rootView.findViewById(R.id.ivVoiceSearch); // 初始化搜索图标

        // Retries the full category request, which shows the loading layout again.
        refreshButton.setOnClickListener(v -> {
            loadCategoryList();
        });
        rootView.findViewById(R.id.iv_message).setOnClickListener(v -> {
            // Logged-in users open the message center and others open the login screen; in both
            // cases the click is reported and the seat is recorded.
            if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                MessageCenterActivity.STARTER.start(getSafeContext());
            } else {

                LoginDefaultActivity.Companion.start(getSafeContext());
            }

            BigDataReporter.reportClickEvent(
                    "category",
                    "click",
                    "",
                    "category_message",
                    "消息中心",
                    "",
                    ReportHelper.getCurrentPageParams()
            );
            setPageSeat("category_message");
        });
        // 设置搜索图标的点击事件
        searchIcon.setOnClickListener(v -> {
            if ("1".equals(photoSearchStatus)) {//拍照搜索开关打开时进入图片选择弹窗，否则进入语音搜索
                //图片搜索功能
                BigDataReporter.reportClickEvent(
                        "category",
                        "click",
                        "",
                        "photo_search",
                        "拍照搜索",
                        "",
                        ReportHelper.getCurrentPageParams()
                );
                //选择照片
                ImageSelector.preload(getContext());
                // The popup offers choosing a photo or taking one, and each action calls pickImage
                // with its own request code; the popup is anchored to the top bar layout.
                PicSelectPopup picSelectPopup = new PicSelectPopup(getActivity());
                picSelectPopup.setPhotoClickListener(() -> ImagePermissionUtils.Companion.pickImage(getActivity(), 16));
                picSelectPopup.setTakePhotoListener(() -> ImagePermissionUtils.Companion.pickImage(getActivity(), 1));
                picSelectPopup.showPopup(rootView.findViewById(R.id.rl_category_top));
                setPageSeat("photo_search");
            } else if ("1".equals(voiceSearchStatus)) {
                // 语音搜索功能
                BigDataReporter.reportClickEvent(
                        "category",
                        "click",
                        "",
                        "voice_search",
                        "语音搜索",
                        "",
                        ReportHelper.getCurrentPageParams()
                );
                // Opens SearchActivity with the keyword currently shown in noticeView, just as
                // tapping the search box does.
                Intent intent = new Intent();
                intent.setClass(getSafeContext(), SearchActivity.class);
                intent.putExtra("search_keyword", noticeView.getCurrentKeyWord());
                getSafeContext().startActivity(intent);
                setPageSeat("voice_search");
            }
        });

        searchBox.setOnClickListener(v -> {
            BigDataReporter.reportClickEvent(
                    "category",
                    "click",
                    "",
                    "category_search",
                    "分类页搜索框",
                    "",
                    ReportHelper.getCurrentPageParams()
            );
            // 跳转到搜索页面
            Intent intent = new Intent();
            intent.setClass(getSafeContext(), SearchActivity.class);
            intent.putExtra("search_keyword", noticeView.getCurrentKeyWord());
            getSafeContext().startActivity(intent);
            setPageSeat("category_search");


        });

        // 隐藏返回按钮
        backButton.setVisibility(View.GONE);

        // 监听未读消息数变化
        UnreadMessageHelper.addUnreadCountListener(unreadCountListener, true);

        // 加载顶部背景图
        loadTopBackground();

        // 设置曝光埋点
        setupExposure();
    }

    private void refreshMessageCount(){
        // Queries the member's new-message summary using the stored user key; a failed request is
        // ignored, so the badge keeps whatever it last showed.
        String msgCount_url = MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_member_new_msg&key=" + AppPrefs.getInstance(getContext()).getUserKey();
        HttpClient.getInstance(getContext()).getJsonCallback(msgCount_url, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call errors, Exception e) {
                // 忽略
            }

            @Override
            public void onSuccess(JSONObject onSuccess) {
                // Drops the response if the host activity is no longer usable, so no views or
                // fields are touched after teardown.
                if (isActivityInvalid()) return;

                JSONObject datas = onSuccess.optJSONObject("datas");

                // The update runs only when code is "200", status_code is "801001" and datas is
                // present; any other response leaves hasNewMessage and the badge as they were.
                if (onSuccess.optString("code").equals("200") && onSuccess.optString("status_code", "").equals("801001") && datas != null) {

                    //获取消息数量，并判断是否有新消息
                    JSONObject message_after_sale = datas.optJSONObject("message_after_sale");
                    if (message_after_sale != null) {
                        afterSaleMessageId = message_after_sale.optInt("id", 0); //存储消息ID方便点击消除
                        // A message is treated as new when the AppPrefs flag for "message" plus
                        // its id is not set.
                        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet(messagePrefix + afterSaleMessageId)) {
                            hasNewMessage = true;
                        }
                    }
                    JSONObject message_notice = datas.optJSONObject("message_notice");
                    if (message_notice != null) {
                        noticeMessageId = message_notice.optInt("id", 0);
                        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet(messagePrefix + noticeMessageId)) {
                            hasNewMessage = true;
                        }
                    }
                    JSONObject message_order = datas.optJSONObject("message_order");
                    if (message_order != null) {
                        orderMessageId = message_order.optInt("id", 0);
                        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet(messagePrefix + orderMessageId)) {
                            hasNewMessage = true;
                        }
                    }

                    // A positive subscription count alone is enough to mark new messages, even
                    // when all three message ids are flagged.
                    if (datas.optInt("subscribe_num") > 0) {
                        hasNewMessage = true;
                    }

                    // The robot config is requested only after the summary succeeds, and its
                    // result decides messageCount; every path through this request redraws the
                    // badge.
                    HttpClient.getInstance(getContext()).getJson(MyApplication.apiUrl + "bz_ctr=robot&bz_func=robot_config", new HttpClient.HttpCallback() {
                        @Override
                        public void onErrors(Call errors, Exception e) {
                            // 机器人接口失败，仅展示 SDK 未读数
                            messageCount = UnreadMessageHelper.getUnreadCount();
                            updateMessageBadge();
                        }

                        @Override
                        public void onSuccess(JSONObject onSuccess) {
                            // 如果 Activity 被销毁，直接返回
                            if (isActivityInvalid()) return;

                            try {
                                JSONObject datas = onSuccess.optJSONObject("datas");
                                // Only status "1" counts the robot messages. Example: SDK unread 3
                                // plus message_num 5 gives messageCount 8 and a badge of "8"; a
                                // total of 120 shows "...".
                                if (datas != null && "1".equals(datas.optString("status"))) {
                                    // 消息中心数量：SDK 未读数 + 后台消息数量
                                    int robotCount = UnreadMessageHelper.getUnreadCount()
                                            + datas.optInt("message_num"); // 机器人返回的总条数
                                    messageCount = robotCount;
                                    updateMessageBadge();
                                } else {
                                    // Sends a non-enabled status into the same catch block as a
                                    // parse failure, so both fall back to the SDK unread count
                                    // alone.
                                    throw new IllegalArgumentException();
                                }
                            } catch (Exception e) {
                                // 解析异常或状态未启用，仅展示 SDK 未读数
                                messageCount = UnreadMessageHelper.getUnreadCount();
                                updateMessageBadge();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载顶部背景图
     */
    private void loadTopBackground() {
        // The dark theme is applied before the request, so the bar looks consistent while the
        // image loads and when it fails.
        applyTopTheme(false); // 默认深色主题
        String url = MyApplication.apiUrl + "bz_ctr=top_background_image&bz_func=top_category";
        HttpClient.getInstance(getContext()).getJsonCallback(url, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call errors, Exception e) {
                // 接口失败保持默认深色背景，不做JSON解析
            }

            @Override
            public void onSuccess(JSONObject onSuccess) {
                if (onSuccess == null) return;
                JSONObject datas = onSuccess.optJSONObject("datas");
                if (datas == null) return;
                String imageUrl = datas.optString("top_image");
                String statusStr = datas.optString("status");

                // Only status "1" loads the image; any other value keeps the dark theme and the
                // default background.
                if ("1".equals(statusStr)) {
                    Glide.with(getSafeContext()).load(imageUrl).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 图片加载失败→保持深色主题
                            applyTopTheme(false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The listener switches to the light theme once the image is ready;
                            // returning false lets Glide also deliver the drawable to the target
                            // below, which sets it as the bar background.
                            applyTopTheme(true);
                            return false;
                        }
                    }).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            topBackgroundLayout.setBackground(resource);
                        }
                    });
                }
            }
        });
    }

    // 加载搜索框关键词
    private void loadSearchWords() {
        // Fetches the rotating search keywords; on failure noticeView keeps whatever text it
        // already had.
        HttpClient.getInstance(getSafeContext().getApplicationContext()).getImage(MyApplication.apiUrl + "bz_ctr=index&bz_func=get_search_word&type=2", null, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call errors, Exception e) {
                // 失败时使用默认文本
            }

            @Override
            public void onSuccess(JSONObject onSuccess) {
                if (isActivityInvalid()) return;

                if (!TextUtils.isEmpty(onSuccess.toString())) {
                    JSONObject datas = onSuccess.optJSONObject("datas");
                    if (datas != null) {
                        // The server gives the switch interval in seconds and noticeView takes
                        // milliseconds, so the default of 2 becomes 2000 and a value of 5 becomes
                        // 5000.
                        int delayTime = datas.optInt("switch_time", 2) * 1000;
                        noticeView.setDelayTime(delayTime);
                        JSONArray list = datas.optJSONArray("list");
                        if (list != null) {
                            List<String> texts = new ArrayList<>();
                            // optString turns a missing or non-string entry into a string rather
                            // than throwing, so the list keeps one entry per array slot.
                            for (int i = 0; i < list.length(); i++) {
                                texts.add(list.optString(i));
                            }
                            noticeView.setTexts(texts);
                            // Flipping is posted to the view's message queue, so it starts after
                            // the new texts have been applied.
                            noticeView.post(() -> noticeView.startFlipping());
                        }
                    }
                }
            }
        });
    }


    // 更新消息红点显示
    private void updateMessageBadge() {

        //根据顶部主题设置红点底色
        if (isLightTheme) {
            // Chooses the badge drawable from the theme and whether there is a count, using the
            // same pairs as applyTopTheme, so the badge still matches after a theme change.
            if (messageCount > 0) {

                messageBadgeLayout.setBackgroundResource(R.drawable.shape_message_circle_white);   //消息数量变更为白色

            } else {

                messageBadgeLayout.setBackgroundResource(R.drawable.shape_no_message_white);   //小红点变更为白色

            }
        } else {
            if (messageCount > 0) {

                messageBadgeLayout.setBackgroundResource(R.drawable.shape_message_circle_eb1818);   //数量页面恢复原色

            } else {

                messageBadgeLayout.setBackgroundResource(R.drawable.shape_no_message_red);   //小红点恢复原色

            }
        }

        // Three outcomes: with a count, the number badge is shown; with no count but
        // hasNewMessage, a bare dot is shown; otherwise the badge is hidden.
        if (messageCount > 0) {
            messageBadgeLayout.setVisibility(View.VISIBLE);
            messageCountText.setVisibility(View.VISIBLE);
            // Only two digits fit, so 99 shows "99" and 100 or more shows "...".
            if (messageCount >= 100) {
                messageCountText.setText("...");
            } else {
                messageCountText.setText(String.valueOf(messageCount));
            }
        } else if (hasNewMessage) {
            messageCountText.setText("");
            messageCountText.setVisibility(View.GONE);
            messageBadgeLayout.setVisibility(View.VISIBLE);
        } else {
            messageBadgeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定二级列表
     * <p>
     * 绑定当前选中的一级分类的二级列表，列表曝光埋点只在首次绑定时初始化
     */
    private void bindSecondLevel() {
        // Index 0 gets a plain white background, and any other index gets the variant with a
        // rounded top-left corner.
        if (lastSelectedIndex == 0) {
            secondLevelRecycler.setBackgroundResource(R.drawable.shape_solid_ffffff);
        } else
            secondLevelRecycler.setBackgroundResource(R.drawable.shape_solid_ffffff_left_top_5);
        List<GoodsCategoryBean.TopLevel> datas = categoryBean.getDatas();
        // Binds the first category marked as selected and then stops; if none is selected, the
        // right pane keeps its previous adapter.
        for (GoodsCategoryBean.TopLevel topLevel : datas) {
            if (topLevel.isSelected()) {
                List<GoodsCategoryBean.TopLevel.SecondLevel> sons = topLevel.getSon();
                // After addBottomLevels, each child list holds at least the footer item, so the
                // else branch applies only to lists that never went through that step.
                if (sons != null && sons.size() != 0) {
                    //setData
                    SecondLevelAdapter secondLevelAdapter = new SecondLevelAdapter(sons, secondLevelRecycler);
                    secondLevelRecycler.setAdapter(secondLevelAdapter);
                    if (isFirstBind) {
                        // The exposure helper is tied to the RecyclerView rather than to the
                        // adapter, so it is created once per initView cycle and kept across later
                        // adapters.
                        recyclerExposureHelper = ExposureHelperFactory.<TemplateExposureReportData>createRecyclerViewExposureHelper(secondLevelRecycler, this, (info, position, success) -> {
                            BigDataReporter.reportTemplateExposure(success, "category", info);
                            return null;
                        });
                        isFirstBind = false;
                    }
                    // A second-level tap routes through JumpRouter using the item's jump type and
                    // parameter, tagging the source as the category page with the item's target
                    // id, then reports the click and records the seat.
                    secondLevelAdapter.setClickListener((info, jumpType, jumpParam) -> {
                        FromPageInfo fromPageInfo = new FromPageInfo("category", "分类页", info.getTargetId());
                        JumpRouter.jumpActivity(getContext(), new JumpConfig(jumpType, jumpParam, null, fromPageInfo), null, null);
                        BigDataReporter.reportClickEvent(
                                "category",
                                info.getEventId(),
                                info.getEventType(),
                                info.getTargetId(),
                                info.getTargetName(),
                                info.getTargetType(),
                                ReportHelper.getCurrentPageParams()
                        );
                        setPageSeat(info.getTargetId());
                    });
                    // A third-level tap reports the click with the page params plus category_v3_id
                    // (for example, id 17 gives "17"). It opens SearchActivity filtered by
                    // category when jump_type is empty, and otherwise routes through JumpRouter.
                    secondLevelAdapter.setThirdLevelClickListener(bean -> {
                        //把分类页的页面参数添加至参数中
                        Map<String, String> params = ReportHelper.getCurrentPageParams();
                        //添加category_v3_id参数
                        params.put("category_v3_id", bean.getId() + "");
                        BigDataReporter.reportClickEvent(
                                ReportHelper.getPageId(),
                               "click",
                                "",
                                bean.getSeat_id(),
                                bean.getCategory_name(),
                                "",
                                params
                        );
                        if (TextUtils.isEmpty(bean.getJump_type())) {
                            Intent intent = new Intent(getContext(), SearchActivity.class);
                            intent.putExtra("categoryName", bean.getCategory_name());
                            intent.putExtra("categoryId", bean.getId());
                            intent.putExtra("fromPageSeatId", bean.getSeat_id() + "");
                            startActivity(intent);
                        } else {
                            FromPageInfo fromPageInfo = new FromPageInfo("category", "", bean.getSeat_id());
                            JumpConfig jumpConfig = new JumpConfig(bean.getJump_type(), bean.getJump_param(), null, fromPageInfo);
                            JumpRouter.jumpActivity(getSafeContext(), jumpConfig);
                        }
                        setPageSeat(bean.getSeat_id());
                    });
                    //列表加载
                    secondLevelAdapter.setDoneListener(() -> {
                        // Once the adapter reports it has finished loading, onScroll makes the
                        // helper check which items are now on screen, so items shown without any
                        // scrolling are still counted.
                        recyclerExposureHelper.onScroll();
                    });

                } else {
                    // With no children, the adapter is removed so that the right pane shows
                    // nothing instead of the previous category.
                    secondLevelRecycler.setAdapter(null);
                }

                break;
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initView must run before loadCategoryList because the request callbacks use the views it
     * looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载分类页布局
        View rootView = inflater.inflate(R.layout.activity_category, container, false);

        // 初始化视图，包括顶部背景、分类列表、消息按钮、搜索框等
        initView(rootView);

        // 加载一级分类列表数据
        loadCategoryList();

        return rootView;
    }

    /**
     * Removes the unread listener by passing false to the same method that registered it in
     * initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除未读数监听
        UnreadMessageHelper.addUnreadCountListener(unreadCountListener, false);
    }

    @Override
    public void loadContent() {
        // On the first call only, clears the new-message flag, redraws the badge and loads the
        // search keywords; later calls do nothing.
        if (firstLoad) {
            hasNewMessage = false; //重置新消息标记
            updateMessageBadge();
            // 加载搜索框关键词
            loadSearchWords();
            firstLoad = false;
        }
    }

    /**
     * 页面对用户不可见时
     */
    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // Pauses both exposure helpers (each may still be null), then ends the category page
        // report and calls postPageStart with the same page id, in that order.
        if (viewExposureHelper != null) {
            viewExposureHelper.onInvisible();
        }
        if (recyclerExposureHelper != null) {
            recyclerExposureHelper.onInvisible();
        }
        BigDataReporter.endPageReport("category");
        BigDataReporter.postPageStart("category");
    }

    /**
     * 显示页面，打开上报功能
     */
    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        BigDataReporter.startPageReport(new PageReportData2(
                "category",
                "分类页",
                "category",
                ReportHelper.getPageParams("category")
        ));
        // The flag is cleared before the refresh, so the badge reflects only the response that is
        // about to arrive; the search keywords are also reloaded on every visit.
        hasNewMessage = false;
        refreshMessageCount();
        loadSearchWords();

        if (viewExposureHelper != null) {
            viewExposureHelper.onVisible();
        }
        if (recyclerExposureHelper != null) {
            recyclerExposureHelper.onVisible();
        }
    }

    /**
     * 加载一级分类列表数据，展示顶级分类和二级分类
     */
    private void loadCategoryList() {
        //显示loading
        loadingLayout.setVisibility(View.VISIBLE);
        // Shows only the loading layout while the request runs; each callback then shows either
        // the content or the error layout.
        levelContainer.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // 调用API获取分类列表
        HttpClient.getInstance(getContext()).getJsonCallback(
                MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_category_list&"
                        + "personalized=" + UserPrefs.getUserIdAsString(),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onErrors(Call errors, Exception e) {//获取分类页数据失败
                        levelContainer.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(JSONObject onSuccess) {
                        loadingLayout.setVisibility(View.GONE);
                        // The whole response is mapped into GoodsCategoryBean; a null result or an
                        // empty datas list shows the error layout, with the refresh button as the
                        // retry path.
                        categoryBean = JsonUtils.fromJson(onSuccess.toString(), GoodsCategoryBean.class);
                        if (categoryBean == null || categoryBean.getDatas() == null || categoryBean.getDatas().size() == 0) {
                            levelContainer.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            levelContainer.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            //通过sons和rec_poster生产bottomLevel
                            addBottomLevels();
                            // Poster and footer items are added before the adapter is created, and
                            // the first category is marked selected so the initial bind has a
                            // target.
                            selectedIndex = 0;
                            categoryBean.getDatas().get(0).setSelected(true);
                            TopLevelAdapter adapter = new TopLevelAdapter(categoryBean.getDatas());
                            topLevelRecycler.setAdapter(adapter);
                            // Tapping a top-level item passes its id to selectTopLevel, which
                            // updates the flags, scrolls the list and rebinds the right pane.
                            adapter.setListener(id -> {
                                selectTopLevel(id);

                            });
                            selectTopLevel(categoryBean.getDatas().get(0).getId());
                            bindSecondLevel();
                        }

                    }
                }
        );
    }

    //初始化曝光埋点
    private void setupExposure() {
        //设置搜索框的曝光数据
        exposureLayout.setExposureBindData(new TemplateExposureReportData(
                "exposure",
                "category_search",
                "分类页搜索框",
                "",
                ReportHelper.getCurrentPageParams(),
                true
                )
        );
        // The search box layout is the only view watched; its bound TemplateExposureReportData is
        // reported each time its visibility to the user changes.
        List exposeList = new ArrayList<>();
        exposeList.add(exposureLayout);
        viewExposureHelper = ExposureHelperFactory.<TemplateExposureReportData>createViewExposureHelper(exposeList, this, null, (data, type, isVisibleToUser) -> {
            BigDataReporter.reportTemplateExposure(isVisibleToUser, "category", data);
            return null;
        });
    }


    /**
     * Every item whose id matches is marked selected, and selectedIndex ends at the last match; if
     * no id matches, nothing is selected and selectedIndex keeps its previous value.
     */
    private void selectTopLevel(String id) {
        List<GoodsCategoryBean.TopLevel> datas = categoryBean.getDatas();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            GoodsCategoryBean.TopLevel data = datas.get(i);
            if (TextUtils.equals(id, data.getId())) {
                data.setSelected(true);
                selectedIndex = i;
            } else {
                data.setSelected(false);
            }
        }
        // Background types depend on position relative to the selection. Example: with
        // selectedIndex 3, item 2 gets 2, item 4 gets 1, item 3 gets 0 and all others get 3; with
        // selectedIndex 0, no item gets type 2.
        for (int i = 0; i < size; i++) {
            GoodsCategoryBean.TopLevel data = datas.get(i);
            if (i == selectedIndex - 1) { // 选中项上方
                data.setBgType(2);
            } else if (i == selectedIndex + 1) { // 选中项下方
                data.setBgType(1);
            } else if (i == selectedIndex) { // 选中项
                data.setBgType(0);
            } else {
                data.setBgType(3);
            }
        }
        // The whole list is refreshed because selection flags and background types may have
        // changed on any item, not only on the tapped one.
        topLevelRecycler.getAdapter().notifyDataSetChanged();
        centerLayoutManager.smoothScrollToPosition(topLevelRecycler, new RecyclerView.State(), selectedIndex);
        // Stored before bindSecondLevel because that method reads it to choose the right pane's
        // background.
        lastSelectedIndex = selectedIndex;
        bindSecondLevel();
    }

    // 应用顶部主题（参数 true=浅色，false=深色）
    private void applyTopTheme(boolean isLight) {
        // The flag is kept so that later updateMessageBadge calls choose drawables for the same
        // theme; the count text color is the inverse of the badge, red on white when light and
        // white on red when dark.
        isLightTheme = isLight;
        if (isLight) {
            // 浅色主题：用白色图标
            messageIcon.setImageResource(R.drawable.icon_message_white);
            searchBox.setBackgroundResource(R.drawable.shape_solid_ffffff_18);
            backButton.setImageResource(R.drawable.backbtn_white1);
            //根据消息设置的底色
            if (messageCount > 0) {
                messageBadgeLayout.setBackgroundResource(R.drawable.shape_message_circle_white);
            } else {
                messageBadgeLayout.setBackgroundResource(R.drawable.shape_no_message_white);
            }
            messageCountText.setTextColor(ContextCompat.getColor(messageCountText.getContext(), R.color.red_eb1818));
        } else {
            // 深色主题：用深色图标
            messageIcon.setImageResource(R.drawable.icon_message_black);
            searchBox.setBackgroundResource(R.drawable.shape_solid_red_eb1818_18);
            backButton.setImageResource(R.drawable.back_btn);
            //根据消息设置的底色
            if (messageCount > 0) {
                messageBadgeLayout.setBackgroundResource(R.drawable.shape_message_circle_eb1818);
            } else {
                messageBadgeLayout.setBackgroundResource(R.drawable.shape_no_message_red);
            }
            messageCountText.setTextColor(ContextCompat.getColor(messageCountText.getContext(), R.color.white));
        }
    }



    /**
     * 设置全局页面参数，记录最近点击的坑位
     * @param params 坑位ID，为空时不更新
     */
    private void setPageSeat(String params) {
        // A null or empty seat id leaves the previously recorded pendingToken in place.
        if(!TextUtils.isEmpty(params)){
            MyApplication.pendingToken = params;
        }
    }

    /**
     * 搜索功能状态设置方法
     *
     * @param voiceSearch 语音搜索开关（"1" 为开启）
     * @param photoSearch 拍照搜索开关（"1" 为开启，优先于语音搜索）
     */
    public void setSearchStatus(String voiceSearch, String photoSearch) {
        // When the fragment is detached, the call returns without storing anything, so the earlier
        // switch values remain.
        if (getContext() == null) {
            return;
        }
        // 保存搜索状态到成员变量
        this.voiceSearchStatus = voiceSearch;
        this.photoSearchStatus = photoSearch;

        // 更新UI显示状态
        if ("1".equals(photoSearch)) {
            // 图片搜索开启时显示相机图标
            searchIcon.setVisibility(View.VISIBLE);
            searchIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_gary_camera));
        } else if ("1".equals(voiceSearch)) {
            // 仅语音搜索开启时显示语音图标
            searchIcon.setVisibility(View.VISIBLE);
            searchIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_gray_voice));
        } else {
            // 所有搜索功能均关闭时隐藏图标
            searchIcon.setVisibility(View.GONE);
        }
    }
}
