/*
 * Builds and runs the personal-center screen as a fragment. findView inflates nothing itself but
 * binds every view and badge, sizes the header and recommendation pager, and then starts requests
 * for share text and service-grid settings. Member info, order counts, recent deliveries,
 * new-message flags and banner slides arrive over HTTP, and each JSON reply is written straight
 * into the views. refreshAll groups the three login-dependent requests and runs on
 * pull-to-refresh, on a flagged resume and after a share result. The fields unreadCount,
 * serviceCount and hasNewMessage are written by the unread listener, onResume and loadNewMessages,
 * and are read by updateMessageBadge and refreshServiceCounts to draw badges.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.hubert.guide.listener.AnimationListenerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.collect.CollectActivity;
import com.kotlin.ui.comment.center.CommentCenterActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.mymoney.MyMoneyKtActivity;
import com.kotlin.ui.myvoucher.MyVoucherActivity;
import com.kotlin.ui.order.aftersale.list.AfterSaleListActivity;
import com.kotlin.ui.store.StoreActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FavoritePagerAdapter;
import com.veldadex.mobimarketsim.adapter.FragmentAdapter;
import com.veldadex.mobimarketsim.adapter.LogisticsInfoAdapter;
import com.veldadex.mobimarketsim.adapter.PersonServiceSetAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.bean.PersonCenterSetInfo;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.KeywordHolder;
import com.veldadex.mobimarketsim.event.Marker;
import com.veldadex.mobimarketsim.event.Placeholder;
import com.veldadex.mobimarketsim.model.MessageEvent;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ListenSlideUpLinearLayout;
import com.veldadex.mobimarketsim.selfview.PersonBadgeView;
import com.veldadex.mobimarketsim.selfview.ScrollTouchListView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.circleviewpager.CircleViewPager;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.selfview.refreshview.view.XScrollView;
import com.veldadex.mobimarketsim.ui.fragment.PersonalFragment;
import com.veldadex.mobimarketsim.ui.fragment.RecordFragment;
import com.veldadex.mobimarketsim.ui.help.HelpCenterActivity;
import com.veldadex.mobimarketsim.ui.searchexpress.SearchExpressActivity;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.ui.signcenter.SignCenterActivity;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.share.ShareCallback;
import com.veldadex.mobimarketsim.utils.share.SharePopup;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is registered on EventBus between onCreate and onDestroy. It also serves as the
 * single click listener for every tappable header, order and service view, and onClick tells these
 * views apart by their id.
 */
@Deprecated
public class Personal extends BaseFragment implements View.OnClickListener {
    // 静态开关：onResume 时自动刷新数据
    public static Boolean refreshOnResume = true;
    // 静态开关：从其他页面退回时跳转指定页面
    public static String pendingJumpTarget = null;
    // 静态开关：onResume 后打开二维码
    public static boolean openQrOnResume = false;

    // 轮播图容器
    private LinearLayout bannerContainer;
    // 优惠券数量
    private BazirimTextView voucherCountText;
    // 积分
    private BazirimTextView scoreCountText;
    // 收藏数量文字控件
    private BazirimTextView collectionCountText;
    // 轮播图数据
    private List<String> bannerUrls;
    // 分享数据
    private JSONObject shareInfo;

    /**
     * Holds the last non-empty delivery array that was drawn. Resume and onHiddenChanged read it
     * to restart rotation only when it has more than two entries, and item clicks use it to map
     * rows back to entries. An empty reply hides the card but leaves this array in place.
     */
    private JSONArray recentDeliveries;

    // 待支付
    private ListenSlideUpLinearLayout waitPayNotice;
    // 联系客服文字
    private TextView connectServiceText;
    // 物流列表
    private ScrollTouchListView logisticsList;
    // 物流列表下面的view
    private View logisticsBottomSpace;
    // 推荐分类
    private TabLayout tabLayout;
    /**
     * Its height is rewritten by hand in both AppBar listeners in findView. The two tab fragments
     * receive this same pager in their constructors.
     */
    private ViewPager recommendPager;
    /**
     * The collapsing header. Its offset drives adjustHeaderLayout and switches pull-to-refresh on
     * or off. Dragging it is unlocked by enableHeaderDrag once recommendation data reports
     * success.
     */
    private AppBarLayout appBarLayout;
    // 待支付商品图片
    private SimpleDraweeView waitPayGoodsPic;
    // 订单及客服入口的角标
    private PersonBadgeView sendBadge, commentBadge, confirmBadge, unpaidBadge, afterSaleBadge, serviceImgBadge, personalServiceBadge;
    // 标题
    private RelativeLayout titleNormalLayout;
    private RelativeLayout titleScrollLayout;
    // 收藏部分
    private LinearLayout myCollectionLayout;
    // 我的优惠券
    private LinearLayout voucherLayout;
    // 积分
    private LinearLayout scoreLayout;
    // 后台配置的服务项
    private List<PersonCenterSetInfo> centerSetInfos;


    FavoritePagerAdapter loginStateHolder;
    /**
     * This list is a field, so it outlives the view. setupTabs therefore adds the two tab
     * fragments only when the list does not already hold exactly two, and reuses them when the
     * view is created again.
     */
    List<Fragment> fragments = new ArrayList<>();
    int currentTab = 0;

    private long lastRefreshTime = 0;

    private boolean refreshPending = false;

    /**
     * Registered with the customer-service helper in initListener, then unregistered and set to
     * null in onDestroyView, so each view instance holds at most one live registration.
     */
    private UnreadCountChangeListener unreadCountListener;


    //圆形头像
    private SimpleDraweeView headPic;
    private BazirimTextView userNameText;
    private ImageView qrCodeImage;          // 二维码入口（带动画）
    private ImageView qrActivityImage;      // 带有活动标签的二维码图标
    /**
     * Shown only when the member-center settings request returns status 511005. It is hidden on a
     * null reply, on any other status and on a network error.
     */
    private RelativeLayout serviceLayout;

    //设置按钮
    private ImageView settingWhenScroll;
    private ImageView settingNormal;

    //分享按钮
    private ImageView shareWhenScroll, shareNormal;

    //消息
    private ImageView messageNormal;
    /**
     * Together with messageBadgeBg this forms the message badge. updateMessageBadge puts a number,
     * "..." or a blank dot in it, or hides the background entirely.
     */
    private TextView messageCountText;
    private RelativeLayout messageBadgeBg;

    /**
     * Used as the request tag by loadShareInfo only.
     */
    private String pageTag = "Personal";

    // 下拉刷新
    private XRefreshView refreshView;
    private XScrollView scrollView;

    // 未登录时展示的文案
    private RelativeLayout notLoginContainer;
    // 最近物流卡片
    private LinearLayout logisticsCard;

    // 我的二维码
    private LinearLayout qrCodeLayout;
    //优惠券
    private LinearLayout voucherQuickLayout;
    //签到
    private LinearLayout signLayout;

    //分享标题
    String shareTitle = "Bazirim";
    //分享内容
    String shareContent = "\u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5 \u0645\u0627\u0644 \u0633\u06d0\u062a\u0649\u06cb\u06d0\u0644\u0649\u0634 \u062f\u06d0\u062a\u0627\u0644\u0649 \u0628\u0627\u0632\u0649\u0631\u0649\u0645\u0646\u0649\u06ad \u064a\u06d0\u06ad\u0649 \u0646\u06c7\u0633\u062e\u0649\u0633\u0649 \u0626\u06d0\u0644\u0627\u0646 \u0642\u0649\u0644\u0649\u0646\u062f\u0649";
    //分享URL
    String shareUrl = "http://shop.example/h5/#/home";
    //分享图片
    String shareImageUrl = "";
    //个人信息
    private JSONObject memberInfo;
    /**
     * Filled from member info. It is sent with the QR-card click report and copied into any
     * myqrcode service item by refreshServiceCounts. It starts empty, so until member info arrives
     * those places carry empty strings.
     */
    private String memberId = "";
    private String memberName = "";

    /**
     * Unread customer-service count that is copied into entryservice service items. It is set from
     * the helper's unread count in onResume and in the unread listener.
     */
    private int serviceCount = 0;

    /**
     * These titles are handed to FragmentAdapter. setupTabIndicators then replaces each tab's view
     * with a custom layout whose text comes from string resources.
     */
    String[] tabTitles = {"为你推荐", "浏览记录"};

    // 页面上次开始时间（用于埋点）
    long lastPageStartTime = 0;
    /**
     * Prefix for the preference flags checked in loadNewMessages. For example, a message with id
     * 42 counts as read when the flag "message42" is set.
     */
    private final String messageType = "message";
    /**
     * The number drawn in the message badge and in newscenter service items. In the badge, 100 or
     * more is shown as "...".
     */
    private int unreadCount = 0;
    /**
     * Set by loadNewMessages when a latest message id has no read flag or when subscriptions
     * exist. It is reset to false every time the page becomes visible, just before that request is
     * sent again. It only affects the badges while unreadCount is zero.
     */
    private boolean hasNewMessage = false;
    // 各类消息的最新id
    private int afterSaleMsgId, noticeMsgId, orderMsgId;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them from
     * saved state.
     */
    public Personal() {
        super();
    }

    // 查找控件并初始化
    private void findView(View layout) {
        // Every lookup below must finish before initView and initListener run, because both
        // dereference these fields. serviceRecycler is also assigned here even though its field is
        // declared after this method.
        bannerContainer = (LinearLayout) layout.findViewById(R.id.ll_viewpager);
        voucherCountText = (BazirimTextView) layout.findViewById(R.id.my_voucher_count);
        scoreCountText = (BazirimTextView) layout.findViewById(R.id.my_score_count);
        collectionCountText = (BazirimTextView) layout.findViewById(R.id.my_collection_count);

        waitPayNotice = (ListenSlideUpLinearLayout) layout.findViewById(R.id.ll_wait_pay_notice_container);
        connectServiceText = (TextView) layout.findViewById(R.id.tv_connect_service);
        waitPayGoodsPic = (SimpleDraweeView) layout.findViewById(R.id.iv_wait_pay_goods_pic);

        //设置
        settingWhenScroll = (ImageView) layout.findViewById(R.id.iv_setting_when_scroll);
        settingNormal = (ImageView) layout.findViewById(R.id.iv_setting_normal);

        //标题（滚动高度）
        titleScrollLayout = (RelativeLayout) layout.findViewById(R.id.rl_title_when_scroll);
        //标题（正常高度）
        titleNormalLayout = (RelativeLayout) layout.findViewById(R.id.rl_title_normal);
        //分享
        shareWhenScroll = (ImageView) layout.findViewById(R.id.iv_share_when_scroll);
        shareNormal = (ImageView) layout.findViewById(R.id.iv_share_normal);
        //消息
        messageNormal = (ImageView) layout.findViewById(R.id.iv_message_normal);
        messageCountText = (TextView) layout.findViewById(R.id.tv_messagenum);
        messageBadgeBg = (RelativeLayout) layout.findViewById(R.id.rl_message_bg);

        refreshView = (XRefreshView) layout.findViewById(R.id.ui_refresh_personal);

        //未登录显示的
        notLoginContainer = (RelativeLayout) layout.findViewById(R.id.rl_not_login_container);
        //头像
        headPic = (SimpleDraweeView) layout.findViewById(R.id.img_personal_pc);
        //姓名
        userNameText = (BazirimTextView) layout.findViewById(R.id.txt_user_name);
        //优惠券
        voucherQuickLayout = (LinearLayout) layout.findViewById(R.id.liner_to_voucher);
        //签到
        signLayout = (LinearLayout) layout.findViewById(R.id.liner_to_sign);
        //最近物流列表
        logisticsCard = (LinearLayout) layout.findViewById(R.id.card_logistics_info);
        logisticsList = (ScrollTouchListView) layout.findViewById(R.id.personal_logistics_info);
        logisticsBottomSpace = (View) layout.findViewById(R.id.personal_logistics_info_bottom_space);
        qrCodeLayout = (LinearLayout) layout.findViewById(R.id.liner_myqr_code);
        //二维码图片（带动画）
        qrCodeImage = (ImageView) layout.findViewById(R.id.img_myqrcode);
        // 二维码图标控件（普通二维码 / 活动二维码）
        qrActivityImage = (ImageView) layout.findViewById(R.id.img_qr_activity);
        //收藏
        myCollectionLayout = (LinearLayout) layout.findViewById(R.id.ll_my_collection);
        //我的优惠券
        voucherLayout = (LinearLayout) layout.findViewById(R.id.ll_my_voucher);
        //我的积分
        scoreLayout = (LinearLayout) layout.findViewById(R.id.ll_my_score);

        // 服务列表
        serviceRecycler = (RecyclerView) layout.findViewById(R.id.rv_service);
        // 服务板块（后台动态设置配置）
        serviceLayout = (RelativeLayout) layout.findViewById(R.id.rl_setvice);

        // 初始化显示当前语言下的二维码活动图标
        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 0) {
            // Language type 0 gets the q_w_img icon and every other type gets q_img.
            // loadMemberCenterSettings sends the same language type as its lang parameter.
            qrActivityImage.setImageResource(R.drawable.q_w_img);
        } else {
            qrActivityImage.setImageResource(R.drawable.q_img);
        }

        recommendPager = (ViewPager) layout.findViewById(R.id.vp_recommend);
        tabLayout = (TabLayout) layout.findViewById(R.id.tab);
        appBarLayout = (AppBarLayout) layout.findViewById(R.id.app_bar);

        // initView needs the badge target views and refreshView found above, and its
        // updateLoginState call zeroes the badges it has just created. initListener comes next
        // because the unread listener writes to those same badges.
        initView(layout);
        initListener(layout);
        // 获取系统状态栏高度
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. If the resource id is 0,
        // the height stays 0 and the full-screen pager sizing below adds nothing. With a 72 px
        // status bar, the pager gains 72 px on full-screen devices.
        int resourceId = MyApplication.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = MyApplication.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        // Copied into an effectively final local because the two anonymous listeners below capture
        // it.
        int finalResult = result;
        // 监听顶部 AppBar 滚动，主动拉伸 recommendPager，避免 CoordinatorLayout 中内容高度不可用
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // On every offset change, including tiny scroll steps, the host Main activity is
                // first asked to releaseResources, but only when the fragment's context is a Main.
                if (context instanceof Main) {
                    ((Main) getActivity()).releaseResources();
                }
                // AppBarLayout reports an offset of 0 when fully expanded and a negative value as
                // it collapses. The absolute value is therefore the scrolled distance passed to
                // adjustHeaderLayout.
                int lastCanScrollTop = Math.abs(i);
                adjustHeaderLayout(lastCanScrollTop);
                // 滚动中限制下拉刷新（仅在顶部才允许刷新）
                if (i >= 0) {
                    // Pull-to-refresh and scrolling of the refresh layout are allowed only at
                    // offset 0. Any collapse turns both off until the header is fully expanded
                    // again.
                    refreshView.setPullRefreshEnable(true);// 启用下拉刷新
                    refreshView.setCanScrollLayout(true);
                } else {
                    refreshView.setPullRefreshEnable(false);// 禁用下拉刷新
                    refreshView.setCanScrollLayout(false);
                }
                ViewGroup.LayoutParams params = recommendPager.getLayoutParams();
                // The pager grows until it reaches the screen height and is never rewritten after
                // that. Example on a non-full-screen device with a 1920 px screen, a 600 px AppBar
                // and offset -200: 1920 - 600 + 200 = 1520. Full-screen devices use the real
                // screen height and add the status bar height.
                if (DisplayUtils.isFullScreenDevice(getActivity())) {
                    if (params.height >= DisplayUtils.getRealScreenHeight(getActivity())) {
                        return;
                    } else {
                        params.height = DisplayUtils.getRealScreenHeight(getActivity()) - appBarLayout.getHeight() - i + finalResult;
                    }
                } else {
                    if (params.height >= DisplayUtils.getScreenHeight((Context) getActivity())) {
                        return;
                    } else {
                        params.height = DisplayUtils.getScreenHeight((Context) getActivity()) - appBarLayout.getHeight() - i;
                    }
                }
                recommendPager.setLayoutParams(params);
            }
        });
        // 监听 AppBar 布局变化，计算初始高度并同步到 ViewPager
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for the first layout pass in which the AppBar has a non-zero height. It
                // then removes itself so the initial pager height is set exactly once. Passes with
                // height 0 are ignored and leave the listener attached.
                int i = appBarLayout.getHeight();
                if (i != 0) {
                    // 移除监听，避免重复回调
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    ViewGroup.LayoutParams params = recommendPager.getLayoutParams();
                    if (DisplayUtils.isFullScreenDevice(getActivity())) {// 刘海屏和全面屏
                        // Initial height with no offset is the screen height minus the AppBar
                        // height, plus the status bar on notch or full-screen devices. For
                        // example, 2340 - 700 + 80 = 1720.
                        params.height = DisplayUtils.getRealScreenHeight(getActivity()) - i + finalResult;
                    } else {
                        params.height = DisplayUtils.getScreenHeight((Context) getActivity()) - i;
                    }
                    recommendPager.setLayoutParams(params);
                }

            }
        });
        // 初始化 tab 并请求分享信息
        loadInitialData();

        // 二维码缩放动画启动
        ScaleAnimation scaleAnimation = (ScaleAnimation) android.view.animation.AnimationUtils.loadAnimation(context, R.anim.anim_myqr_code);
        // The QR entry icon's scale animation is loaded from anim_myqr_code and started once for
        // each view creation.
        qrCodeImage.startAnimation(scaleAnimation);

        // The service grid and its adapter share this one list object. loadMemberCenterSettings
        // and refreshServiceCounts change centerSetInfos in place and then only notify the
        // adapter.
        centerSetInfos = new ArrayList<>();
        centerSetAdapter = new PersonServiceSetAdapter(centerSetInfos);
        // 创建一个GridLayoutManager，设置列数为4
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        // 设置RecyclerView的布局管理器为GridLayoutManager
        serviceRecycler.setLayoutManager(layoutManager);
        serviceRecycler.setAdapter(centerSetAdapter);

        // The settings request runs on every view creation, whatever the login state. Each of its
        // callbacks ends with refreshServiceCounts so the new items receive the current counts.
        loadMemberCenterSettings();
    }

    private RecyclerView serviceRecycler;
    private PersonServiceSetAdapter centerSetAdapter;

    /**
     * This fragment is the single click listener for all of these views, and onClick separates
     * them by view id. A view registered here therefore also needs a matching case there.
     */
    private void initListener(View layout) {
        headPic.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        voucherQuickLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        shareWhenScroll.setOnClickListener(this);
        shareNormal.setOnClickListener(this);
        messageNormal.setOnClickListener(this);
        settingWhenScroll.setOnClickListener(this);
        settingNormal.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        myCollectionLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);

        layout.findViewById(R.id.tv_goods_collect).setOnClickListener(this);

        layout.findViewById(R.id.tv_follow_store).setOnClickListener(this);
        layout.findViewById(R.id.tv_manage_address).setOnClickListener(this);
        layout.findViewById(R.id.tv_help_center).setOnClickListener(this);
        layout.findViewById(R.id.tv_logistics_query).setOnClickListener(this);
        layout.findViewById(R.id.ll_custom_service).setOnClickListener(this);

        layout.findViewById(R.id.order_all_ll).setOnClickListener(this);
        layout.findViewById(R.id.order_after_sale_ll).setOnClickListener(this);
        layout.findViewById(R.id.ll_order_unpaid).setOnClickListener(this);
        layout.findViewById(R.id.order_comment_ll).setOnClickListener(this);
        layout.findViewById(R.id.order_confirm_ll).setOnClickListener(this);
        layout.findViewById(R.id.order_send_ll).setOnClickListener(this);

        layout.findViewById(R.id.tv_contact_us).setOnClickListener(this);

        // A pull-down reruns refreshAll. The callbacks in loadMemberInfo are what call stopRefresh
        // to end the header animation.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshAll();// 刷新所有数据
            }
        });

        unreadCountListener = new UnreadCountChangeListener() {
            @Override
            public void onUnreadCountChange(int i) {
                // While the badges exist, both service badges take the helper's current count
                // rather than the callback argument, and a MessageEvent "message_r" is posted. The
                // argument is then stored as unreadCount for the message badge. As a result,
                // refreshServiceCounts runs twice in that case.
                if (serviceImgBadge != null) {
                    EventBus.getDefault().post(new MessageEvent("message_r"));// 发送消息事件
                    serviceCount = QiyuServiceHelper.getUnreadCount();
                    serviceImgBadge.setBadgeCount(QiyuServiceHelper.getUnreadCount());
                    personalServiceBadge.setBadgeCount(QiyuServiceHelper.getUnreadCount());
                    refreshServiceCounts();// 刷新服务数量
                }
                unreadCount = i;
                updateMessageBadge(); // 更新消息角标
                refreshServiceCounts(); // 刷新服务数量
            }

        };
        // Passing true registers the listener. onDestroyView passes false with the same listener
        // to unregister it.
        QiyuServiceHelper.addUnreadCountChangeListener(unreadCountListener, true);

    }

    private void initView(View layout) {
        // Each badge is created in code and attached to its target view from the inflated layout.
        // The first six use getSafeContext as their context and the last uses getActivity.
        sendBadge = new PersonBadgeView(getSafeContext());
        sendBadge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 设置字体为粗体
        sendBadge.setTargetView(layout.findViewById(R.id.order_send));// 将角标绑定到“待发货”按钮

        commentBadge = new PersonBadgeView(getSafeContext());
        commentBadge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        commentBadge.setTargetView(layout.findViewById(R.id.order_comment));

        confirmBadge = new PersonBadgeView(getSafeContext());
        confirmBadge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        confirmBadge.setTargetView(layout.findViewById(R.id.order_confirm));

        unpaidBadge = new PersonBadgeView(getSafeContext());
        unpaidBadge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        unpaidBadge.setTargetView(layout.findViewById(R.id.order_unpaid));

        afterSaleBadge = new PersonBadgeView(getSafeContext());
        afterSaleBadge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        afterSaleBadge.setTargetView(layout.findViewById(R.id.order_after_sale));

        serviceImgBadge = new PersonBadgeView(getSafeContext());
        serviceImgBadge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        serviceImgBadge.setTargetView(layout.findViewById(R.id.service_img));

        personalServiceBadge = new PersonBadgeView(getActivity());
        personalServiceBadge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        personalServiceBadge.setTargetView(layout.findViewById(R.id.personal_service));

        //自定义头部
        XRefreshViewHeader xRefreshViewHeader = new XRefreshViewHeader(context, new XRefreshViewHeader.RefreshListener() {
            @Override
            public void onRefresh() {
                Main.sideShareView.setRefreshing(true);
            }

            @Override
            public void onRefreshEnd() {
                Main.sideShareView.setRefreshing(false);
            }
        });
        xRefreshViewHeader.setBackgroundColor(Color.parseColor("#f3f3f3"));
        refreshView.setCustomHeaderView(xRefreshViewHeader);

        // Runs after the badges above exist, because the logged-out branch resets every one of
        // them to 0.
        updateLoginState();
    }


    /**
     * Only the keyword "getData_success" is acted on: it unlocks AppBar dragging through
     * enableHeaderDrag. Every other keyword is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RecommendgetData(KeywordHolder event) {
        if (TextUtils.equals(event.keyword, "getData_success"))
            enableHeaderDrag();
    }

    // 点击事件分发
    @Override
    public void onClick(View v) {
        // Most cases check AppPrefs login first and send logged-out users to the login screen.
        // Settings, both collection entries, contact us, help center and logistics query open
        // without that check.
        switch (v.getId()) {
            // 会员中心
            case R.id.txt_user_name:
            case R.id.img_personal_pc:
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.putExtra("needLoginOut", true);
                    intent.setClass(getSafeContext(), PersonalInfoNewAty.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }

                break;

            // 消息通知中心
            case R.id.iv_message_normal:
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(getSafeContext(), MessageActivity.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
                break;

            // 设置
            case R.id.iv_setting_when_scroll:
            case R.id.iv_setting_normal:
                Intent intent = new Intent();
                // memberInfo is null until member info loads and again after logout. In that case
                // an empty object is created, so the settings screen receives "{}" as its info
                // extra.
                if (memberInfo == null) {
                    memberInfo = new JSONObject();
                }
                intent.putExtra("info", memberInfo.toString());
                intent.setClass(getSafeContext(), Setting.class);
                startActivity(intent);
                break;

            // 分享
            case R.id.iv_share_when_scroll:
            case R.id.iv_share_normal:
                // Without an attached activity the share popup cannot be built. The click returns
                // early and also skips the share click report.
                if (getActivity() == null) {
                    return;
                }

                // 分享图片
                UMImage image = new UMImage(getSafeContext(), shareImageUrl);
                // 初始化分享内容
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(image);
                web.setDescription(shareContent);
                web.setTitle(shareTitle);
                // 初始化分享面板
                SharePopup sharePopup = new SharePopup(getActivity(), new ShareCallback(getActivity(), ShareCallback.ShareTarget.APP) {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        super.onResult(platform);
                        // A share result refreshes member info, order counts and recent
                        // deliveries.
                        refreshAll();// 刷新数据
                    }
                });
                sharePopup.shareWeb(web);

                ClickReportData clickDataShare = new ClickReportData(ClickReportUtils.getPageName(getContext()), "", "EVENT_CLICK_SHARE", "shareBazirimApp", "BazirimApp", "app");
                ReportManager.getInstance().reportClickEvent(clickDataShare);
                break;

            // 二维码
            case R.id.liner_myqr_code:
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    ClickReportData clickData = new ClickReportData(ClickReportUtils.getPageName(context), "", "EVENT_CLICK_CARD", "" + memberId, "" + memberName, "card");
                    ReportManager.getInstance().reportClickEvent(clickData);
                    Intent qrCodeIntent = new Intent();
                    qrCodeIntent.putExtra("tag", 1);
                    qrCodeIntent.setClass(getSafeContext(), MyQRcodeActivity.class);
                    startActivity(qrCodeIntent);
                } else {
                    // Remembers the QR request across the login screen, so onResume can open the
                    // QR page if the user is logged in by then.
                    openQrOnResume = true;
                    gotoLogin();
                }
                break;

            // 签到
            case R.id.liner_to_sign:
                // Set before the login check, so returning from either the sign-in center or the
                // login screen triggers refreshAll on the next resume.
                refreshOnResume = true;
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    Intent intentSign = new Intent();
                    intentSign.setClass(getSafeContext(), SignCenterActivity.class);
                    startActivity(intentSign);
                } else {
                    gotoLogin();
                }
                break;

            // 优惠券
            case R.id.liner_to_voucher:
            case R.id.ll_my_voucher:
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    MyVoucherActivity.Companion.start(getContext(), new FromPageInfo("", "", ""));
                } else {
                    gotoLogin();
                }
                break;

            // 联系客服
            case R.id.ll_custom_service:
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    // The service group config loads asynchronously. The consult session opens in
                    // onLoaded with the goods-detail group and the stored head picture.
                    CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
                        @Override
                        protected void onLoaded(ServiceGroupConfigBean.DatasBean data) {
                            QiyuServiceHelper.startConsult(getActivity(), data.getQiyu_group_goods_detail(), AppPrefs.getInstance(getActivity()).getUserHeadPic());
                        }
                    });
                } else {
                    gotoLogin();
                }

                break;

            // 我的收藏
            case R.id.ll_my_collection:
                CollectActivity.Companion.start(getSafeContext());
                break;

            // 我的积分
            case R.id.ll_my_score:
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    // pointCenterUrl comes from member info. Until that loads, or if the reply
                    // lacks it, a tap does nothing for a logged-in user.
                    if (!TextUtils.isEmpty(pointCenterUrl)) {
                        refreshOnResume = true;
                        IntentRouter.openLinkWithParam(getContext(), "url", pointCenterUrl);
                        ClickReportData clickData = new ClickReportData(ClickReportUtils.getPageName(getContext()), "", "EVENT_CLICK_CENTER_POINT", "", "", "");
                        ReportManager.getInstance().reportClickEvent(clickData);
                    }
                } else {
                    gotoLogin();
                }
                break;

            // 售后服务
            case R.id.order_after_sale_ll:
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    AfterSaleListActivity.start(getSafeContext());
                } else {
                    gotoLogin();
                }

                break;

            // 待评价列表
            case R.id.order_comment_ll:
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    CommentCenterActivity.start(getSafeContext());
                } else {
                    gotoLogin();
                }
                break;

            // 联系我们
            case R.id.tv_contact_us:
                // Reuses the intent variable declared in the settings case, because all switch
                // cases share one scope. A fresh Intent is assigned each time.
                intent = new Intent();
                intent.setClass(this.getActivity(), ContactUs.class);
                startActivity(intent);
                break;

            // 关注的商铺
            case R.id.tv_follow_store:
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    String defaultStoreId = "";
                    // If memberInfo is still null, optString throws here and the catch leaves the
                    // id empty. Either way, an empty or missing default_store_id falls back to the
                    // fixed id "79", and the same id is sent in the click report.
                    try {
                        defaultStoreId = memberInfo.optString("default_store_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(defaultStoreId)) {
                        defaultStoreId = "79";
                    }
                    StoreActivity.Companion.start(getSafeContext(), defaultStoreId, "", "", "", new FromPageInfo("", "", ""));
                    ClickReportData clickData = new ClickReportData(ClickReportUtils.getPageName(getContext()), "", "EVENT_CLICK_STORE", defaultStoreId, "", "store");
                    ReportManager.getInstance().reportClickEvent(clickData);
                } else {
                    gotoLogin();
                }
                break;

            // 商品收藏列表
            case R.id.tv_goods_collect:
                CollectActivity.Companion.start(getSafeContext());
                break;

            // 帮助中心
            case R.id.tv_help_center:
                intent = new Intent();
                intent.setClass(this.getActivity(), HelpCenterActivity.class);
                startActivity(intent);
                break;

            // 物流查询
            case R.id.tv_logistics_query:
                intent = new Intent();
                intent.setClass(getSafeContext(), SearchExpressActivity.class);
                startActivity(intent);
                break;

            // 地址管理
            case R.id.tv_manage_address:
                if (AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
                    Intent intent_address = new Intent();
                    intent_address.putExtra("tag", 1);
                    intent_address.setClass(getSafeContext(), AddressManager.class);
                    startActivity(intent_address);
                } else {
                    gotoLogin();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // EventBus registration runs from onCreate to onDestroy, which spans longer than the
        // view's life between onCreateView and onDestroyView.
        super.onCreate(savedInstanceState);
        // 注册 EventBus
        EventBus.getDefault().register(this);
    }

    // 创建布局：绑定 ui_personal 并初始化控件
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false so the fragment manager adds the view itself. findView
        // then binds the views and starts all setup before the view is returned.
        View content = inflater.inflate(R.layout.ui_personal, container, false);
        findView(content);
        return content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing false unregisters the listener added in initListener. Setting it to null makes a
        // later onDestroyView skip the unregister.
        if (unreadCountListener != null) {
            QiyuServiceHelper.addUnreadCountChangeListener(unreadCountListener, false);
            unreadCountListener = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops delivery rotation. Showing restarts it only when it is not already playing
        // and more than two deliveries were loaded, the same rule used in onResume and
        // showDeliveries.
        if (hidden) {
            logisticsList.stopAutoPlay();
        } else {
            if (!logisticsList.getIsListAutoPlay() && recentDeliveries != null && recentDeliveries.length() > 2) { //刷新列表，3秒更换一条
                logisticsList.startAutoPlayAt(3000, 0);
            }
        }
    }

    // 登录事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangeEvent(CartSyncEvent event) {
        // CartSyncEvent is also posted by loadMemberInfo when the server reports login "0". This
        // handler swaps the page between the logged-in icons and the logged-out layout.
        updateLoginState();
    }

    @Override
    public void onPause() {
        super.onPause();
        logisticsList.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 返回页面时按需刷新数据
        if (refreshOnResume) {
            // The flag is cleared before refreshAll, so one set flag causes exactly one refresh.
            // The field starts true, so the first resume of a fresh process also refreshes.
            refreshOnResume = false;
            refreshAll();
        }
        // 登录后打开二维码页
        if (openQrOnResume && AppPrefs.getInstance(getSafeContext()).isLoggedIn()) {
            // Opens the QR page once after a login that started from the QR tap. Unlike the click
            // path, this intent carries no "tag" extra.
            openQrOnResume = false;
            Intent qrCodeIntent = new Intent();
            qrCodeIntent.setClass(getSafeContext(), MyQRcodeActivity.class);
            startActivity(qrCodeIntent);
        }

        // 未读消息更新
        int unread = QiyuServiceHelper.getUnreadCount();
        // unreadCount and serviceCount both take the helper's count here. The message badge and
        // the service items therefore show the same number until loadNewMessages or the listener
        // changes one of them.
        unreadCount = unread;
        updateMessageBadge();

        serviceCount = unread;
        refreshServiceCounts();
        personalServiceBadge.setBadgeCount(unread);
        // Rotation is stopped and then, when more than two deliveries exist, restarted from index
        // 0 every 3000 ms.
        logisticsList.stopAutoPlay();
        if (!logisticsList.getIsListAutoPlay() && recentDeliveries != null && recentDeliveries.length() > 2) {
            logisticsList.startAutoPlayAt(3000, 0);
        }

        // Cleared on every resume, so a QR request left by a logged-out tap lasts only until the
        // next resume, whether or not the user logged in.
        openQrOnResume = false;
    }

    // 取消待支付提示
    private void dismissNotice() {
        // Returns early when the fragment is detached, because the animation load and the window
        // flag change both need the context and the activity.
        if (getContext() == null || getActivity() == null) {
            return;
        }
        Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_up);
        waitPayNotice.startAnimation(hideAnim);
        // GONE is applied in onAnimationEnd so the slide-out plays before the notice leaves the
        // layout. The full-screen flag below is cleared at once, not at the end of the animation.
        hideAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                waitPayNotice.setVisibility(View.GONE);
            }
        });
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 初始化推荐 tab 并加载分享信息
    private void loadInitialData() {
        setupTabs();
        loadShareInfo();
    }

    private void setupTabs() {
        if (fragments.size() != 2) {
            //为你推荐
            PersonalFragment personalFragment = new PersonalFragment(context, recommendPager);
            fragments.add(personalFragment);
            //浏览记录
            RecordFragment recordFragment = new RecordFragment(context, recommendPager);
            fragments.add(recordFragment);
        }
        // A new adapter is built on every view creation over the retained fragment list. It uses
        // the child fragment manager, so the tab fragments belong to this fragment.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), fragments, tabTitles);
        recommendPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(recommendPager);
        // Must run after setupWithViewPager, which creates the tabs that receive the custom views.
        // The listener added next restyles them on selection and reselection.
        setupTabIndicators();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabColors(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                updateTabColors(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * A count takes priority over the new-message flag. For example, unreadCount 7 shows "7" on a
     * white circle, and 150 shows "...". A count of 0 with hasNewMessage shows a blank white oval
     * dot, and 0 without it hides the badge.
     */
    private void updateMessageBadge() {
        if (this.unreadCount > 0) {
            messageBadgeBg.setVisibility(View.VISIBLE);
            messageBadgeBg.setBackgroundResource(R.drawable.shape_circle_white);

            if (this.unreadCount >= 100) {
                messageCountText.setText("...");
            } else {
                messageCountText.setText(String.valueOf(this.unreadCount));
            }
        } else {
            if (hasNewMessage) {
                messageCountText.setText("  ");
                messageBadgeBg.setVisibility(View.VISIBLE);
                messageBadgeBg.setBackgroundResource(R.drawable.shape_solid_white_oval);
            } else {
                messageBadgeBg.setVisibility(View.GONE);
            }
        }
    }

    // 刷新整页数据
    private void refreshAll() {
        // The three requests are sent one after another without waiting, so their replies may land
        // in any order. When logged out, each returns at once, except that loadMemberInfo first
        // zeroes the counters and ends the refresh animation.
        loadMemberInfo();
        loadOrderCounts();
        loadRecentDeliveries();
    }

    // 获取用户最近的物流信息
    private void loadRecentDeliveries() {
        // No request is sent when logged out, so the logistics card keeps whatever
        // showLoggedOutState last set, which is hidden.
        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("key", AppPrefs.getInstance(getSafeContext()).getUserKey());
        // The user key from AppPrefs is the only parameter. The reply's datas array is taken as
        // the list of recent deliveries.
        HttpClient.getInstance(getSafeContext()).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_recent_delivery", map,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (isActivityInvalid()) { // 页面已失效则不处理
                            return;
                        }
                        // A reply without a datas array leaves the current list untouched. An
                        // empty array instead hides the whole card inside showDeliveries.
                        if (result == null || result.optJSONArray("datas") == null) { //null情况不展示物流
                            return;
                        } else {
                            showDeliveries(result.optJSONArray("datas"));
                        }
                    }

                    @Override
                    public void onErrors(Call error, Exception exp) {
                        if (isActivityInvalid()) { // 页面已失效则不处理
                            return;
                        }
                        TipToast.getInstance(getSafeContext()).showTextResource(R.string.offinternet);
                    }

                    //显示物流列表
                    private void showDeliveries(JSONArray dataArray) {
                        if (dataArray == null || dataArray.length() == 0) {
                            logisticsList.setVisibility(View.GONE);
                            logisticsBottomSpace.setVisibility(View.GONE);
                            logisticsCard.setVisibility(View.GONE);
                            return;
                        }
                        recentDeliveries = dataArray;
                        logisticsBottomSpace.setVisibility(View.GONE);
                        logisticsList.setVisibility(View.VISIBLE);
                        logisticsList.setClickable(true);
                        logisticsCard.setVisibility(View.VISIBLE);

                        // A new adapter is built for each reply, over the same array that
                        // recentDeliveries now holds.
                        LogisticsInfoAdapter logisticsInfoAdapter = new LogisticsInfoAdapter(getSafeContext(), recentDeliveries);
                        logisticsInfoAdapter.notifyDataSetChanged();
                        logisticsList.setAdapter(logisticsInfoAdapter);

                        // With three or more deliveries, the list shows two rows, manual scrolling
                        // is off, and rows rotate every 3000 ms from index 0. With one or two
                        // deliveries, every row shows and auto-play is turned off.
                        if (recentDeliveries.length() > 2) {
                            logisticsList.setListItemNumb(2);
                            logisticsList.setEnableScroll(false);    // 禁止手动滚动
                            logisticsList.stopAutoPlay();//停止自动播放
                            if (!logisticsList.getIsListAutoPlay()) {  //如果已经在自动播放状态就不需要重新开启，否则会重复开启
                                //设置自动播放
                                logisticsList.startAutoPlayAt(3000, 0);
                            }
                        } else {
                            logisticsList.setListItemNumb(recentDeliveries.length());
                            logisticsList.setEnableAutoPlay(false);
                            logisticsList.stopAutoPlay();
                        }

                        logisticsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The position is wrapped by the array length, so any row position
                                // maps to an entry. For example, with 3 deliveries, position 4
                                // opens entry 1.
                                JSONObject dataJson = recentDeliveries.optJSONObject(position % recentDeliveries.length());
                                Intent intent = new Intent(getContext(), LogisticDetailsActivity.class);
                                intent.putExtra("order_id", dataJson.optString("order_id"));
                                intent.putExtra("shipping_code", dataJson.optString("shipping_code"));
                                startActivity(intent);
                            }
                        });
                    }
                });
    }


    private void loadMemberCenterSettings() {
        // The current language type is sent as the lang parameter, the same value that chose the
        // QR activity icon in findView.
        final int languageId = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();

        String url = MyApplication.apiUrl + "bz_ctr=index&bz_func=get_member_center_setting&lang=" + languageId;
        HttpClient.getInstance(getContext()).getJsonCallback(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    serviceLayout.setVisibility(View.GONE);
                    return;
                }
                // Status 511005 means the list is cleared and refilled in reply order, one item
                // per datas entry, before the adapter is notified. If datas is missing,
                // getJSONArray throws before the clear, so the previous items stay while the
                // layout is shown.
                if (result.optString("status_code").equals("511005")) {
                    serviceLayout.setVisibility(View.VISIBLE);
                    try {
                        JSONArray jsonArray = result.getJSONArray("datas");
                        int arrayLenght = jsonArray.length();
                        if (centerSetInfos != null && centerSetInfos.size() > 0) {
                            centerSetInfos.clear();
                        }
                        for (int i = 0; i < arrayLenght; i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            PersonCenterSetInfo info = new PersonCenterSetInfo();
                            info.setId(object.optString("id"));
                            info.setTitle(object.optString("title"));
                            info.setImage(object.optString("image"));
                            info.setJump_type(object.optString("jump_type"));
                            info.setJump_value(object.optString("jump_value"));
                            info.setJump_type_name(object.optString("jump_type_name"));
                            centerSetInfos.add(info);
                        }

                        centerSetAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    serviceLayout.setVisibility(View.GONE);
                    TipToast.getInstance(getContext()).showText(result.optString("status_desc"));
                }

                // Runs after every reply, failures included, so the current counts, member id and
                // name are written into whatever items the list now holds.
                refreshServiceCounts();
            }

            @Override
            public void onErrors(Call error, Exception exp) {
                serviceLayout.setVisibility(View.GONE);
                TipToast.getInstance(getContext()).showTextResource(R.string.request_failed);
                refreshServiceCounts();
            }
        });

    }

    /**
     * Set from the point_center_url field of member info and read by the points click.
     */
    private String pointCenterUrl;

    // 获取会员信息
    private void loadMemberInfo() {
        // When logged out, the counters show 0 and the pull refresh is stopped after 800 ms,
        // because no request callback exists to stop it.
        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
            voucherCountText.setText("0");
            scoreCountText.setText("0");
            collectionCountText.setText("0");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.stopRefresh(); // 结束下拉刷新
                }
            }, 800);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("key", AppPrefs.getInstance(getSafeContext()).getUserKey());
        HttpClient.getInstance(getSafeContext()).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=index_member", map,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        if (isActivityInvalid()) { // 页面已失效则不处理
                            return;
                        }
                        // The refresh animation ends before the result is checked, so a null reply
                        // still stops it.
                        refreshView.stopRefresh(); // 结束下拉刷新

                        if (result == null) {
                            TipToast.getInstance(getSafeContext()).showTextResource(R.string.get_out_time);
                            return;
                        }

                        // Only status 201001 is handled. Within it, login "0" is treated as logged
                        // out: the key, login flag and user name are cleared, and a sticky
                        // CartSyncEvent is posted, which onLoginStatusChangeEvent here handles.
                        // Any other status is ignored silently.
                        String status_code = result.optString("status_code", "");
                        if (status_code.equals("201001")) {
                            if ("0".equals(result.optString("login", ""))) {
                                AppPrefs.getInstance(getSafeContext()).setUserKey("");
                                AppPrefs.getInstance(getSafeContext()).setLoggedIn(false);
                                AppPrefs.getInstance(getSafeContext()).setUserName("");
                                EventBus.getDefault().postSticky(new CartSyncEvent());
                            } else {
                                showMemberInfo(result.optJSONObject("datas"));
                            }
                        }
                    }

                    @Override
                    public void onErrors(Call error, Exception exp) {
                        if (isActivityInvalid()) { // 页面已失效则不处理
                            return;
                        }
                        TipToast.getInstance(getSafeContext()).showTextResource(R.string.connect_failed);
                        refreshView.stopRefresh(); // 结束下拉刷新
                    }

                    //获取用户信息
                    private void showMemberInfo(JSONObject datas) {
                        if (datas == null) {
                            TipToast.getInstance(getSafeContext()).showTextResource(R.string.get_out_time);
                            return;
                        }

                        // Kept whole for the settings screen and for the followed-store default
                        // id.
                        memberInfo = datas;
                        // header
                        userNameText.setText(datas.optString("nickname", ""));

                        //获取性别和年龄
                        String sexStr = datas.optString("sex");
                        datas.optString("age_desc");

                        //缓存性别值
                        if (TextUtils.equals("1", sexStr)) {
                            AppPrefs.getInstance(context).setUserSex(sexStr);
                        } else if (TextUtils.equals("2", sexStr)) {
                            AppPrefs.getInstance(context).setUserSex(sexStr);
                        }

                        FrescoImageHelper.loadImage(datas.optString("avatar", ""), headPic, R.drawable.personal_center_head);

                        memberId = datas.optString("member_id", "");
                        memberName = datas.optString("member_name", "");

                        // if_reward "1" shows the activity QR icon, and any other value hides it.
                        if (TextUtils.equals("1", datas.optString("if_reward", ""))) {
                            qrActivityImage.setVisibility(View.VISIBLE);
                        } else {
                            qrActivityImage.setVisibility(View.GONE);
                        }

                        voucherCountText.setText(datas.optString("voucher_num", "0"));// 优惠券数量
                        scoreCountText.setText(datas.optString("point", "0"));// 用户积分
                        collectionCountText.setText(datas.optString("favorite_num", "0"));// 收藏数量

                        pointCenterUrl = datas.optString("point_center_url");
                        // The member id and name are set by this point, so refreshServiceCounts
                        // copies them into myqrcode items.
                        refreshServiceCounts();// 刷新服务数量

                    }
                });

    }

    // 加载每个订单图标上的数字
    private void loadOrderCounts() {
        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("key", AppPrefs.getInstance(getSafeContext()).getUserKey());

        HttpClient.getInstance(getSafeContext()).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_order_count", map,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (isActivityInvalid()) {
                            return;
                        }
                        // The order badges and the pending-payment notice come from the same datas
                        // object. The notice appears only when unpay_goods_image is non-empty.
                        if (result != null && result.optJSONObject("datas") != null) {
                            // 显示订单数量
                            showOrderCounts(result.optJSONObject("datas"));
                            //显示未付款商品图片
                            showPendingImage(result.optJSONObject("datas").optString("unpay_goods_image"));

                        }
                    }

                    @Override
                    public void onErrors(Call error, Exception exp) {
                        if (isActivityInvalid()) {
                            return;
                        }
                        TipToast.getInstance(getSafeContext()).showTextResource(R.string.offinternet);
                    }

                    //显示订单数量
                    private void showOrderCounts(JSONObject datas) {
                        if (datas == null)
                            return;
                        // Any count of 100 or more is shown as "...". For example, wait_send_count
                        // 120 shows "..." and 99 shows 99. Missing keys read as 0 through optInt.
                        if (datas.optInt("wait_send_count") >= 100) {// 待发货
                            sendBadge.setBadgeCount("...");
                        } else {
                            sendBadge.setBadgeCount(datas.optInt("wait_send_count"));
                        }
                        if (datas.optInt("wait_receive_count") >= 100) {// 待收货
                            confirmBadge.setBadgeCount("...");
                        } else {
                            confirmBadge.setBadgeCount(datas.optInt("wait_receive_count"));
                        }
                        if (datas.optInt("wait_eva_count") >= 100) {// 待评价
                            commentBadge.setBadgeCount("...");
                        } else {
                            commentBadge.setBadgeCount(datas.optInt("wait_eva_count"));
                        }
                        if (datas.optInt("wait_pay_count") >= 100) {// 待支付
                            unpaidBadge.setBadgeCount("...");
                        } else {
                            unpaidBadge.setBadgeCount(datas.optInt("wait_pay_count"));
                        }
                        if (datas.optInt("refund_return_count") >= 100) {// 售后
                            afterSaleBadge.setBadgeCount("...");
                        } else {
                            afterSaleBadge.setBadgeCount(datas.optInt("refund_return_count"));
                        }
                    }
                });
    }

    // 根据登录状态更新顶部标签
    private void updateLoginState() {
        // Reads login state through the application context, so no fragment context is needed
        // here.
        if (AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
            showLoggedInIcons();
        } else {
            showLoggedOutState();
        }
    }

    // 显示待支付提示
    private void showWaitPayNotice() {
        // Marked as shown before the animation starts, so showPendingImage will not show it again
        // while that preference stays set.
        AppPrefs.getInstance(getContext()).markWaitPayNoticeShown();
        Animation expandAnim = AnimationUtils.loadAnimation(getContext(), R.anim.expand_down);
        waitPayNotice.setVisibility(View.VISIBLE);
        waitPayNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitPayNotice.setVisibility(View.GONE);
                // 打开客服会话
                CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
                    @Override
                    protected void onLoaded(ServiceGroupConfigBean.DatasBean data) {
                        QiyuServiceHelper.startConsult(getActivity(), data.getQiyu_group_goods_detail(), AppPrefs.getInstance(getActivity()).getUserHeadPic());
                    }
                });
            }
        });
        waitPayNotice.startAnimation(expandAnim);
        // FLAG_FULLSCREEN is added only while Main.currentTab equals 4. dismissNotice and
        // onUserInvisible clear the flag, and onUserVisible adds it back while the notice is still
        // visible.
        if (Main.currentTab == 4) {
            (getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        waitPayNotice.setOnSlideUpListener(new ListenSlideUpLinearLayout.OnSlideUpListener() {
            @Override
            public void onSlideUp() {
                dismissNotice();
            }
        });
        // After 30000 ms the notice is dismissed if it is still visible. A tap or an upward slide
        // may hide it earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waitPayNotice.getVisibility() == View.VISIBLE) {
                    dismissNotice();
                }
            }
        }, 30000);

    }

    // 统一刷新服务角标数量
    private void refreshServiceCounts() {
        // Items are matched by jump_type. entryservice gets serviceCount, myqrcode gets the member
        // id and name, and newscenter gets unreadCount, or -1 when unreadCount is 0 and
        // hasNewMessage is set. For example, no unread count plus an unread notice gives the
        // newscenter item -1. Other types are left alone, and nothing happens while the list is
        // empty.
        if (centerSetAdapter != null) {
            if (centerSetInfos != null && centerSetInfos.size() > 0) {
                int setInfosSize = centerSetInfos.size();
                for (int i = 0; i < setInfosSize; i++) {
                    if (centerSetInfos.get(i).getJump_type().equals("entryservice")) {
                        centerSetInfos.get(i).setIsservice(true);
                        centerSetInfos.get(i).setServicecount(serviceCount);
                    } else if (centerSetInfos.get(i).getJump_type().equals("myqrcode")) {
                        centerSetInfos.get(i).setMember_id(memberId);
                        centerSetInfos.get(i).setMember_name(memberName);
                    } else if (centerSetInfos.get(i).getJump_type().equals("newscenter")) {
                        centerSetInfos.get(i).setIsservice(true);
                        if (unreadCount > 0) {
                            centerSetInfos.get(i).setServicecount(unreadCount);
                        } else {
                            if (hasNewMessage) {
                                centerSetInfos.get(i).setServicecount(-1);
                            } else {
                                centerSetInfos.get(i).setServicecount(unreadCount);
                            }
                        }
                    }
                }
                centerSetAdapter.notifyDataSetChanged();
            }
        }
    }

    // 登录状态 UI
    private void showLoggedInIcons() {
        // Only the two settings icons are shown here. Pull-to-refresh, turned off by the
        // logged-out state, is switched back on by the AppBar offset listener once the header is
        // at its top.
        settingWhenScroll.setVisibility(View.VISIBLE);
        settingNormal.setVisibility(View.VISIBLE);
    }


    // 未登录状态 UI
    private void showLoggedOutState() {
        // Clears memberInfo, zeroes all seven badges and hides the delivery views. settingNormal
        // stays visible, and the counters are zeroed separately by loadMemberInfo.
        logisticsCard.setVisibility(View.GONE);
        settingWhenScroll.setVisibility(View.GONE);
        refreshView.setPullRefreshEnable(false);// 禁用下拉刷新
        refreshView.setCanScrollLayout(false);
        memberInfo = null;
        userNameText.setText(context.getResources().getString(R.string.login_register));
        FrescoImageHelper.loadImage("xxx", headPic, R.drawable.personal_head_not);
        sendBadge.setBadgeCount(0);
        commentBadge.setBadgeCount(0);
        confirmBadge.setBadgeCount(0);
        unpaidBadge.setBadgeCount(0);
        afterSaleBadge.setBadgeCount(0);
        serviceImgBadge.setBadgeCount(0);
        personalServiceBadge.setBadgeCount(0);
        logisticsList.setVisibility(View.GONE);
    }

    // 获取新消息状态
    private void loadNewMessages() {
        // The user key is appended to the query string here, not sent through a parameter map.
        String url = MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_member_new_msg&key=" + AppPrefs.getInstance(getContext()).getUserKey();
        HttpClient.getInstance(getContext()).getJsonCallback(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (isActivityInvalid() || result == null) {
                    return;
                }
                JSONObject jsondata = result.optJSONObject("datas");
                // The reply is used only when code is "200", status_code is "801001" and datas
                // exists. Each of the three message kinds sets hasNewMessage when its latest id
                // has no read flag. This method only ever sets the flag to true; onUserVisible is
                // what resets it.
                if (result.optString("code").equals("200") && result.optString("status_code", "").equals("801001") && jsondata != null) {

                    JSONObject afterSaleMessage = jsondata.optJSONObject("message_after_sale");
                    if (afterSaleMessage != null) {
                        afterSaleMsgId = afterSaleMessage.optInt("id", 0);
                        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet(messageType + afterSaleMsgId)) {
                            hasNewMessage = true;
                        }
                    }

                    JSONObject messageNotice = jsondata.optJSONObject("message_notice");
                    if (messageNotice != null) {
                        noticeMsgId = messageNotice.optInt("id", 0);
                        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet(messageType + noticeMsgId)) {
                            hasNewMessage = true;
                        }
                    }

                    JSONObject messageOrder = jsondata.optJSONObject("message_order");
                    if (messageOrder != null) {
                        orderMsgId = messageOrder.optInt("id", 0);
                        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet(messageType + orderMsgId)) {
                            hasNewMessage = true;
                        }
                    }
                    // 判断是否有新订阅商品，有的话显示为未读消息
                    if (jsondata.optInt("subscribe_num") > 0) {
                        hasNewMessage = true;
                    }

                    updateMessageBadge(); // 更新消息角标
                    refreshServiceCounts();

                }
            }

            @Override
            public void onErrors(Call error, Exception exp) {
            }
        });
    }

    /**
     * Status 901001 copies the share name, content, url and image from the first datas entry into
     * the share fields. Any other status shows status_desc and keeps the current values.
     */
    private void loadShareInfo() {

        HttpClient.getInstance(getSafeContext()).getJsonTagged(MyApplication.apiUrl + "bz_ctr=index&bz_func=getAppShareInfo",
                pageTag, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        shareInfo = result;
                        if (shareInfo == null) {
                            TipToast.getInstance(getSafeContext()).showTextResource(R.string.get_out_time);
                            return;
                        }
                        String status_code = shareInfo.optString("status_code", "");
                        if (status_code.equals("901001")) {
                            shareTitle = shareInfo.optJSONArray("datas").optJSONObject(0).optString("share_name", "");
                            shareContent = shareInfo.optJSONArray("datas").optJSONObject(0).optString("share_content", "");
                            shareUrl = shareInfo.optJSONArray("datas").optJSONObject(0).optString("share_url", "");
                            shareImageUrl = shareInfo.optJSONArray("datas").optJSONObject(0).optString("share_img", "");
                        } else {
                            TipToast.getInstance(getSafeContext()).showText(shareInfo.optString("status_desc", ""));
                        }
                    }

                    @Override
                    public void onErrors(Call error, Exception exp) {
                        TipToast.getInstance(getSafeContext()).showTextResource(R.string.offinternet);
                    }
                });
    }

    /**
     * Runs each time the page becomes visible. On status 201001, a slide array with at least one
     * item is drawn, while missing datas or an empty slide list clears the banner. Other statuses
     * and null replies leave the banner as it is, and network errors clear it.
     */
    private void loadSlides() {
        String url = MyApplication.apiUrl + "bz_ctr=index&bz_func=get_member_center_slide&key=" + AppPrefs.getInstance(getContext()).getUserKey();
        HttpClient.getInstance(getContext()).getJsonCallback(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (isActivityInvalid()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                if (result.optString("status_code", "").equals("201001")) {
                    if (result.optJSONObject("datas") == null) {
                        showBanner(null);
                    } else if (result.optJSONObject("datas").optJSONArray("slide") != null && result.optJSONObject("datas").optJSONArray("slide").length() >= 1) {
                        showBanner(result.optJSONObject("datas").optJSONArray("slide"));
                    } else {
                        showBanner(null);
                    }
                }
            }

            @Override
            public void onErrors(Call error, Exception exp) {
                showBanner(null);
            }
        });
    }

    // 前往登录页
    private void gotoLogin() {
        // Every login-gated case in onClick falls back to this.
        LoginDefaultActivity.Companion.start(getSafeContext());
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // The full-screen flag that the pending-payment notice may have set is cleared first. A
        // visit shorter than 800 ms since onUserVisible skips the report. Otherwise reportPageEnd
        // runs now, and reportPageStop runs 500 ms later on a Timer thread that then cancels
        // itself.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (System.currentTimeMillis() - lastPageStartTime < 800) {
            return;
        }
        ReportManager.getInstance().reportPageEnd("center");

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("center");
                timer.cancel();
            }
        }, 500);
    }


    // 页面可见时刷新状态、加载消息
    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // A pendingJumpTarget of "money" opens MyMoneyKtActivity for a logged-in user. The target
        // is cleared in all cases, so a logged-out visit drops it.
        if (!TextUtils.isEmpty(pendingJumpTarget)) {
            if (AppPrefs.getInstance(getContext()).isLoggedIn()) {
                if (pendingJumpTarget.equals("money")) {
                    launchActivity(MyMoneyKtActivity.class);
                }
            }
        }
        pendingJumpTarget = null;
        // hasNewMessage is reset before loadNewMessages recomputes it, and unreadCount is read
        // again from the helper.
        hasNewMessage = false;
        unreadCount = QiyuServiceHelper.getUnreadCount();
        loadNewMessages();
        loadSlides();
        // This start time is what onUserInvisible compares against its 800 ms threshold.
        lastPageStartTime = System.currentTimeMillis();
        // 记录页面进入事件
        ReportManager.getInstance().reportPageEvent(new PageReportData("center", PageTitles.getPageTitle("center"), "info"));
        if (Main.currentTab == 4 && waitPayNotice.getVisibility() == View.VISIBLE) {
            (getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // 推荐数据加载完成后允许拖动 AppBar
    public void enableHeaderDrag() {
        // Replaces the drag callback of the AppBar's behavior with one that always allows
        // dragging. The layout params must be CoordinatorLayout params holding an
        // AppBarLayout.Behavior, or the casts fail.
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) p.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }


    public void resetRefreshTime() {
        lastRefreshTime = 0;
    }

    /**
     * Inflates one custom view per tab: tab 0 gets the recommend text and every later tab gets the
     * record text. Tab 0 is then styled red with its iv indicator visible, because the selection
     * listener restyles only on later selections.
     */
    public void setupTabIndicators() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.tablayout_personal_indicator, null);
            if (i == 0) {
                ((BazirimTextView) view.findViewById(R.id.tv)).setText("" + context.getResources().getString(R.string.recommend_foryou));
            } else {
                ((BazirimTextView) view.findViewById(R.id.tv)).setText("" + context.getResources().getString(R.string.record_title));
            }
            tabLayout.getTabAt(i).setCustomView(view);
        }
        ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv)).setTextColor(Color.RED);
        tabLayout.getTabAt(0).getCustomView().findViewById(R.id.iv).setVisibility(View.VISIBLE);
    }

    // 显示“待支付”浮动通知
    private void showPendingImage(String imgUrl) {
        // The notice appears only for a non-empty image URL, a logged-in user, and a preference
        // saying it has not yet been shown.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        if (AppPrefs.getInstance(getContext()).isLoggedIn()) {
            if (!AppPrefs.getInstance(getContext()).isWaitPayNoticeShown()) {
                // Rounds all four corners of the goods picture by 5 before the image loads.
                DisplayUtils.setCornerRadii(waitPayGoodsPic, 5, 5, 5, 5);
                FrescoImageHelper.loadUri(imgUrl, waitPayGoodsPic);
                showWaitPayNotice();
            }
        }
    }

    @Override
    public void loadContent() {

    }

    /**
     * Shrinks the header as the AppBar scrolls, up to a rebound point of 55 dp. On a density-2
     * screen, the rebound point is 110 px and the full height is 248 px. At scroll 0 the title is
     * 248 px and the head is 110*64/60 = 117 px. At scroll 110 the title is 138 px and the head is
     * 117 - 110*34/60 = 117 - 62 = 55 px.
     */
    public void adjustHeaderLayout(int appBarScroll) {
        ViewGroup.LayoutParams titleNormalParam = titleNormalLayout.getLayoutParams();

        ViewGroup.LayoutParams headPicParam = headPic.getLayoutParams();

        ViewGroup.LayoutParams userNameParam = userNameText.getLayoutParams();

        int lastCanScrollTop = DisplayUtils.dp2px(context, 55.0F);// 此为回弹点
        int normalHeight = DisplayUtils.dp2px(context, 124.0F);// 顶部区域初始整体高度

        // Past the rebound point, the sizes below stay fixed at their scroll-110 values: a 138 px
        // title and a 110/2 = 55 px head, so the size does not jump at the boundary.
        if (appBarScroll <= lastCanScrollTop) {
            titleNormalParam.height = normalHeight - appBarScroll;// 顶部背景区域高度
            headPicParam.height = headPicParam.width = lastCanScrollTop * 64 / 60 - appBarScroll * 34 / 60;// 头像/用户名高度宽度

            // The name text shrinks in steps. With a rebound point of 110 px, the thresholds are
            // 110/4*3 = 81, 110/2 = 55 and 110/4 = 27. A scroll of 60 gives size 14, and 90 gives
            // 13.
            titleNormalLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            // 动态调整用户名字体大小
            if (appBarScroll > lastCanScrollTop / 4 * 3) {
                userNameText.setTextSize(13);
            } else if (appBarScroll > lastCanScrollTop / 2) {
                userNameText.setTextSize(14);
            } else if (appBarScroll > lastCanScrollTop / 4) {
                userNameText.setTextSize(15);
            } else {
                userNameText.setTextSize(16);
            }
        } else {
            // Past the rebound point, the title keeps its smallest height, the name drops to size
            // 12 and the background turns solid red instead of transparent.
            titleNormalParam.height = normalHeight - lastCanScrollTop;
            headPicParam.height = headPicParam.width = lastCanScrollTop / 2;
            userNameText.setTextSize(12);
            titleNormalLayout.setBackgroundColor(getResources().getColor(R.color.red_F44645));// 恒定背景色
        }
        headPic.setLayoutParams(headPicParam);
        // The name's height follows the head size, so both stay on the same line height.
        userNameParam.height = headPicParam.height;
        userNameText.setLayoutParams(userNameParam);

        titleNormalLayout.setLayoutParams(titleNormalParam);


    }


    /**
     * Marks the selected tab's text red with its iv indicator visible and every other tab black
     * with the indicator invisible. It then posts Marker for tab 0 and Placeholder for any other
     * tab.
     */
    private void updateTabColors(TabLayout.Tab tab) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == tab.getPosition()) {
                ((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv)).
                        setTextColor(getResources().getColor(R.color.red_eb1818));
                tabLayout.getTabAt(i).getCustomView().findViewById(R.id.iv).setVisibility(View.VISIBLE);
            } else {
                ((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv)).
                        setTextColor(getResources().getColor(R.color.black_1b1b1b));
                tabLayout.getTabAt(i).getCustomView().findViewById(R.id.iv).setVisibility(View.INVISIBLE);
            }

        }
        if (tab.getPosition() == 0) {
            EventBus.getDefault().post(new Marker());
        } else {
            EventBus.getDefault().post(new Placeholder());
        }
    }


    /**
     * A null or empty array empties and hides the container, and any other array rebuilds the
     * banner from scratch.
     */
    private void showBanner(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
            return;
        } else {

            // The URL list object is reused across calls and is cleared before refilling. Each URL
            // comes from the "image" field of the slide at the same index.
            if (bannerUrls != null) {
                bannerUrls.clear();
            } else {
                bannerUrls = new ArrayList<>();
            }

            int jsonArrayLength = jsonArray.length();
            for (int i = 0; i < jsonArrayLength; i++) {
                // 获取每个 JSONObject
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // 填充数据
                bannerUrls.add(jsonObject.optString("image"));
            }

            bannerContainer.removeAllViews();
            // A new CircleViewPager replaces any earlier one, because removeAllViews above removed
            // the previous pager. It loops, shows no dots and advances every 3000 ms.
            CircleViewPager circleViewPager = new CircleViewPager(getContext());
            circleViewPager.setCircle(true);
            bannerContainer.setVisibility(View.VISIBLE);
            circleViewPager.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            // 设置是否需要圆点
            circleViewPager.setNeedCircle(false);
            // 设置自动播放多长时间
            circleViewPager.setInterval(3000);
            // 开启自动播放
            circleViewPager.stopAutoPlay();
            circleViewPager.startAutoPlay();
            // 设置指示点的大小
            circleViewPager.setDotWidth(8);
            // 多图地址的数组
            circleViewPager.setUrlList(bannerUrls);
            // 设置 JSONArray
            circleViewPager.setJsonData(jsonArray);
            // 放入父控件
            bannerContainer.addView(circleViewPager);
        }

    }


    /**
     * Sets the same field that resetRefreshTime sets to 0.
     */
    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }



}
