/*
 * Hosts the five bottom tabs (home, category, discover, cart, personal) as fragments that are
 * added once and then shown or hidden, with switchTab keeping the tab bar, the center icon and
 * home's back-to-top icon in step. On create and resume it pulls server settings: tab icons and
 * backgrounds cached on disk under MD5 file names, agreement links, search switches, the cart
 * badge and a bundle of home popups. The popups go into a PopupQueue, and when the queue finishes,
 * a one-second timer counts toward a timed gift dialog. Setting screenTimerCounter to -1 pauses
 * that count while other dialogs are showing. Two floating images report exposure and clicks and
 * route the user by their floating type and value.
 */
package com.veldadex.mobimarketsim.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.quavoria.widget.media.IjkVideoView;
import com.kotlin.api.domain.voucher.HomeVoucherDataAll;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.common.bus.SearchSettingEntity;
import com.kotlin.common.dialog.PullNewPopup;
import com.kotlin.common.dialog.TurntablePopup;
import com.kotlin.common.dialog.VoucherPopup;
import com.kotlin.common.dialog.WaitPayPopup;
import com.kotlin.common.exposure.ExposureImageView;
import com.kotlin.common.report.ExposureHelperFactory;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.category.CategoryLookFragment;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.main.home.HomeFragment;
import com.kotlin.ui.main.personal.PersonalCenterFragment;
import com.kotlin.ui.main.shoppingcart.ShoppingCartFragment;
import com.kotlin.ui.search.activity.SearchActivity;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.kotlin.utils.SpPrefsUtils;
import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.busiya.mytabbar.OnTabSelectListener;
import com.veldadex.busiya.mytabbar.animate.AnimationType;
import com.veldadex.busiya.mytabbar.anno.NorIcons;
import com.veldadex.busiya.mytabbar.anno.SeleIcons;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.callback.Action;
import com.veldadex.mobimarketsim.floatview.FloatingViewShowChecker;
import com.veldadex.mobimarketsim.callback.popup.PopupQueue;
import com.veldadex.mobimarketsim.update.dialog.AdPopupDialog;
import com.veldadex.mobimarketsim.update.dialog.UpdateDialog;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.FloatingLayoutForNewUser;
import com.veldadex.mobimarketsim.selfview.FloatingViewLayout;
import com.veldadex.mobimarketsim.selfview.FuncFloatingViewLayout;
import com.veldadex.mobimarketsim.selfview.HomeNoticeDialog;
import com.veldadex.mobimarketsim.selfview.NewUserGiftDialog2;
import com.veldadex.mobimarketsim.selfview.SideImage4Share;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.ListUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;
import com.mob.MobSDK;
import com.mob.secverify.OperationCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.common.exception.VerifyException;
import com.umeng.message.PushAgent;
import com.wp.exposure.ViewExposureHelper;
import com.wp.exposure.view.ExposureFrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Main activity for the app
 */
public class Main extends BaseActivity{
    /**
     * Drawable ids for the five tabs in tab order, annotated for the tab bar as its default
     * unselected set, with selectedIcons below as the selected set; applyNavIcons replaces both
     * with server images once all ten are on disk.
     */
    @NorIcons
    private static final int[] normalIcons = {R.drawable.tab_home_g, R.drawable.class_normal, R.drawable.find_normal, R.drawable.car_normal, R.drawable.me_normal};
    @SeleIcons
    private static final int[] selectedIcons = {R.drawable.home_select, R.drawable.class_select, R.drawable.find_select, R.drawable.car_select, R.drawable.me_select};
    /**
     * Static reference set in onCreate, so each new instance overwrites it.
     */
    public static Main instance;
    /**
     * Index (0 to 4) of the tab whose fragment is shown or being shown; static and reset to 0 in
     * onCreate, and read by the popup code to tell whether home is in front.
     */
    public static int currentTab = 0;
    /**
     * Tab the listener last handled; it is compared before being updated, so a second tap on home
     * can be told apart from arriving on home.
     */
    public static int selectedTab = 0;
    public Drawable centerSelectIcon;
    public Drawable centerNormalIcon;
    private JPTabBar tabBar;
    private FragmentManager fragmentManager;
    private Fragment homeFragment, categoryFragment, discoverFragment, personalFragment, cartFragment, extraFragment;

    /**
     * Latest new_people data block from the popup response, stored by handleFloatingConfig; its
     * "floating" and "screen" objects drive the floating image, its clicks and the timed gift
     * dialog. Null until the first response arrives.
     */
    public JSONObject homeConfig;
    private FloatingLayoutForNewUser newUserFloating;
    private ExposureFrameLayout floatingExposureLayout;
    private ViewExposureHelper exposureHelper;
    /**
     * Server "type" of the floating config: "10", "20" and "30" show an image with a close button,
     * "40" shows one without it, and anything else hides it. memberType "10" or "20" allows the
     * timed gift dialog.
     */
    public String floatingType = "0";
    public String memberType = "0";
    /**
     * Set by onNewIntent and consumed once by the next onResume.
     */
    private Boolean needReload = false;
    /**
     * Server image for home's back-to-top tab icon; when it is empty, setHomeTopIcon uses the
     * bundled drawable instead.
     */
    public String topBgPath = "";
    private ArrayList<Fragment> fragments = new ArrayList<>();
    public static String topTag;
    private Boolean firstLoad = true;
    public static SideImage4Share sideShareView;
    /**
     * Makes sure the update and notice dialogs are queued at most once per activity instance.
     */
    private Boolean popupsShown = false;
    /**
     * True when the server's icon_style is "2"; the center tab is then drawn by the separate
     * centerTabImage instead of the tab bar.
     */
    public Boolean iconStyleFlag = false;
    public PopupQueue popupManager;
    public static String topWhere = "2";
    /**
     * Tab shown before the current switch. switchTab reads it to decide whether home gets
     * onPageHidden and whether the target gets onPageVisible, and then overwrites it last.
     */
    public int previousTab = 0;
    private FuncFloatingViewLayout funcFloating;
    private ExposureImageView funcExposureImage;
    private ExposureImageView centerTabImage;

    /**
     * Home tab's own icons, saved before the back-to-top icon replaces them so they can be put
     * back. They stay null until applyNavIcons or setHomeTopIcon sets them, and while they are
     * null switchTab skips the icon swap.
     */
    private Drawable homeSelectIconBackup = null, homeNormalIconBackup = null;
    /**
     * True while home shows the back-to-top icon; a repeat tap on home then scrolls to the top
     * instead of refreshing.
     */
    boolean homeTopIconActive = false;
    /**
     * Search switch values, where "1" enables a feature and anything else, including the default
     * "0", disables it.
     */
    private String radioSearch = "0";
    private String voiceSearch = "0";
    /**
     * Counts onResume calls. It decides the first-launch login prompt and the start_up flag sent
     * with the popup request.
     */
    public int resumeCount = 0;
    /**
     * The list order is also the tab position (home 0, category 1, discover 2, cart 3, personal
     * 4), which every fragments.get(index) in this class depends on. Each fragment is added under
     * its index as the tag in one transaction. fetchSearchSetting is called last because its
     * callback casts categoryFragment.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        homeFragment = HomeFragment.create();
        personalFragment = PersonalCenterFragment.Companion.newInstance();
        cartFragment = new ShoppingCartFragment();
        discoverFragment = new DiscoverFragment();
        categoryFragment = new CategoryLookFragment();

        fragments.add(homeFragment);
        fragments.add(categoryFragment);
        fragments.add(discoverFragment);
        fragments.add(cartFragment);
        fragments.add(personalFragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            transaction.add(R.id.content, fragments.get(i),""+i);
        }

        transaction.commit();
        fetchSearchSetting();
    }

    /**
     * Attaches a new video view to the fl_ijk container; nothing in this class starts playback.
     */
    private void addVideoView() {
        FrameLayout frameLayout = findViewById(R.id.fl_ijk);
        IjkVideoView ijkVideoView = new IjkVideoView(this);
        frameLayout.addView(ijkVideoView);
    }

    /**
     * Copies the two agreement URLs into static fields and stores two reporting flags plus the
     * exposure ratio (default "0.01", kept as a string) in preferences. A null body or missing
     * "datas" keeps earlier values, and request errors are ignored.
     */
    private void fetchAgreement() {
        NetworkRequester.getInstance(getApplicationContext()).getJsonCallback(MyApplication.apiUrl + "bz_ctr=index&bz_func=getAgreement", new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null||response.optJSONObject("datas")==null) {
                    return;
                }

                MyApplication.privacyPolicyUrl = response.optJSONObject("datas").optString("secret_agreement");
                MyApplication.userAgreementUrl = response.optJSONObject("datas").optString("register_agreement");
                SpPrefsUtils.putValue("app_need_report_installed_app_list",response.optJSONObject("datas").optBoolean("need_report_installed_app_list"));
                SpPrefsUtils.putValue("app_need_report_device_id",response.optJSONObject("datas").optBoolean("need_report_device_id"));
                SpPrefsUtils.putValue("exposure_area_ratio",response.optJSONObject("datas").optString("exposure_area_ratio","0.01"));
            }

            @Override
            public void onErrors(Call error, Exception exception) {
            }
        });
    }

    private void fetchSearchSetting() {
        // The current values, "0" on first run, are written before the request, so the preferences
        // hold a value even if the call fails or is rejected.
        AppPrefs.getInstance(Main.this).setRadioSearchStatus(radioSearch);
        AppPrefs.getInstance(Main.this).setVideoSearchStatus(voiceSearch);
        String url = MyApplication.apiUrl + "bz_ctr=shop&bz_func=get_search_setting";
        NetworkRequester.getInstance(Main.this).getJsonCallback(url, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject datas = response.optJSONObject("datas");
                // Only code "200" with a search_setting object is accepted; anything else leaves
                // the defaults written above.
                if (!response.optString("code").equals("200") || datas == null || datas.optJSONObject("search_setting") == null){
                    return;
                }
                radioSearch = datas.optJSONObject("search_setting").optString("radio_search","0");
                // The "vedio_search" value is kept in voiceSearch and stored as the video search
                // status.
                voiceSearch= datas.optJSONObject("search_setting").optString("vedio_search","0");
                AppPrefs.getInstance(Main.this).setRadioSearchStatus(radioSearch);
                AppPrefs.getInstance(Main.this).setVideoSearchStatus(voiceSearch);

                SpPrefsUtils.putValue("voice_platform", datas.optJSONObject("search_setting").optString("voice_platform"));
                SpPrefsUtils.putValue("input_voice_platform", datas.optJSONObject("search_setting").optString("input_voice_platform"));
                SpPrefsUtils.putValue("input_voice_url", datas.optJSONObject("search_setting").optString("input_voice_url"));


                ((CategoryLookFragment)categoryFragment).updateSearchIcons(radioSearch,voiceSearch);
                // Only the exact string "1" maps to true; for example, radio "1" and video "0"
                // post SearchSettingEntity(true, false) on the search_type_setting channel.
                boolean radio = TextUtils.equals("1",radioSearch);
                boolean voice = TextUtils.equals("1",voiceSearch);
                LiveEventBusHelper.INSTANCE.postTyped("search_type_setting", new SearchSettingEntity(radio,voice),SearchSettingEntity.class);
            }
            @Override
            public void onErrors(Call error, Exception exception) {

            }
        });
    }

    int screenSpace = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // Runs when the PopupQueue finishes. It resets the timer counters under the activity lock
        // so the gift countdown starts again from zero, and it re-enables fetchHomePop. It starts
        // the timer only once per process, because the started flag lives on MyApplication.
        popupManager=new PopupQueue(new Action() {
            @Override
            public void run() {
                synchronized (Main.this) {
                    screenTimerCounter = 0;
                    screenElapsed = 0;
                }
                popFetchEnabled = true;
                if (MyApplication.screenTimerStarted) {
                    return;
                }
                startScreenTimer();
                MyApplication.screenTimerStarted = true;
            }
        });

        // Called before the rest of the UI is built, so pre-verification starts as early as
        // possible.
        initSecVerify();

        // Both are reset before any listener below can read them.
        instance = this;
        currentTab = 0;
        TipToast.getInstance(this).setContext(this);

        PushAgent.getInstance(this).onAppStart();
        funcFloating = findViewById(R.id.func_floating);
        funcExposureImage = funcFloating.findViewById(R.id.iv_func_floating);
        centerTabImage = findViewById(R.id.ivTabCenter);
        newUserFloating = findViewById(R.id.main_floating);
        floatingExposureLayout=newUserFloating.findViewById(R.id.efl_floating_all_view);
        // Closing the new-user floating hides it and records the open date; a type "40" floating
        // comes back only when isOpenAppDateChanged later reports a new date.
        newUserFloating.setFloatingEvent(new FloatingLayoutForNewUser.FloatingEventListener() {
            @Override
            public void onCloseClick() {
                newUserFloating.setVisibility(View.GONE);
                AppPrefs.getInstance(MyApplication.getInstance()).saveOpenAppDate();
                FloatingViewLayout.isShown = true;
            }

            @Override
            public void onImageClick() {
                // Click report extras depend on floating_type: "goods" adds goods_id and an empty
                // goods_commonid, and "special" adds special_id. The seat id is then stored in
                // pendingToken, which the next onResume clears.
                Map<String, String> maps = ReportHelper.getEmptyParams();
                if (TextUtils.equals("goods", "" + homeConfig.optJSONObject("floating").optString("floating_type",""))) {
                    maps.put("goods_id", "" + homeConfig.optJSONObject("floating").optString("floating_value",""));
                    maps.put("goods_commonid", "");
                } else if (TextUtils.equals("special", "" + homeConfig.optJSONObject("floating").optString("floating_type",""))) {
                    maps.put("special_id", "" + homeConfig.optJSONObject("floating").optString("floating_value",""));
                }

                BigDataReporter.INSTANCE.reportClickEvent("float","click","", "" + homeConfig.optJSONObject("floating").optString("seat_id",""),
                        ""+homeConfig.optJSONObject("floating").optString("title",""),"",maps);

                saveSeatId("" + homeConfig.optJSONObject("floating").optString("seat_id",""));

                // For type "10", a logged-out user is sent to login with pendingFloatingLogin set,
                // and handleFloatingConfig acts on that flag once a later config arrives. Types
                // "20", "30" and "40" jump straight through JumpRouter, with "homepage_float" as
                // the source page.
                if (TextUtils.equals("10", floatingType)) {
                    if(homeConfig==null|| homeConfig.optJSONObject("floating")==null){
                        return;
                    }
                    if (!AppPrefs.getInstance(Main.this).isLoggedIn()) {
                        MyApplication.pendingFloatingLogin=true;
                        LoginDefaultActivity.Companion.start(Main.this);
                    }

                } else {
                    if (TextUtils.equals("20", floatingType) || TextUtils.equals("30", floatingType) || TextUtils.equals("40", floatingType)) {
                        JumpRouter.jumpActivity(Main.this,new JumpConfig(homeConfig.optJSONObject("floating").optString("floating_type",""),
                                homeConfig.optJSONObject("floating").optString("floating_value",""),null,new FromPageInfo("homepage_float","",homeConfig.optJSONObject("floating").optString("seat_id",""))));
                    }
                }
            }
        });

        fragmentManager = getSupportFragmentManager();
        sideShareView = findViewById(R.id.si_share_4_present);
        // The share side view is shown only while MyApplication.pendingRoute is non-empty;
        // switchTab later hides it on tab 1.
        if (!MyApplication.pendingRoute.equals("")) {
            sideShareView.setVisibility(View.VISIBLE);
        } else {
            sideShareView.setVisibility(View.GONE);
        }

        tabBar = findViewById(R.id.tabbar);
        tabBar.setIconSize(50);
        tabBar.setAnimation(AnimationType.SCALE2);
        // Clears home's select status and then selects tab 0, so the tab bar starts in a known
        // state.
        tabBar.getTabAtPosition(0).setSelectStatus(false);
        tabBar.setSelectTab(0);
         tabBar.setTabListener(new OnTabSelectListener() {
             @Override
             public void onTabSelect(int position) {
                 // Entering the center tab tells discover to skip its offset check and swaps in
                 // the selected center image; the next check swaps it back when leaving tab 2.
                 if (currentTab != 2 && position == 2) {
                     DiscoverFragment beautyFragment = (DiscoverFragment)(fragments.get(2));
                     beautyFragment.skipOffsetCheck = true;
                     setCenterIcon(true);
                 }

                 if (currentTab == 2 && position != 2) {
                     setCenterIcon(false);
                 }

                 // Only a real change of tab sends the bottom bar click report; repeat taps are
                 // not reported.
                 if (currentTab != position) {
                      reportFragmentChangeEvent(position);
                 }

                 // A repeat tap on cart posts false on the cart refresh channel, and a repeat tap
                 // on personal posts true on its own channel.
                 if (position == currentTab && position == 3) {
                     LiveEventBusHelper.INSTANCE.postTyped("shopping_cart_need_refresh", false,Boolean.class);
                 }else if (position == currentTab && position == 4) {
                     LiveEventBusHelper.INSTANCE.postTyped("personal_click_again_refresh", true,Boolean.class);
                 }
                 // When coming back to home from another tab, currentTab is set before
                 // fetchHomePop so that handlePopConfig's currentTab check sees home; start_up is
                 // "0" here.
                 if(currentTab!=0 && position==0){
                     currentTab=position;
                     fetchHomePop("0");
                 }
                 currentTab = position;
                 // switchTab runs only when the tab differs from previousTab, so a repeat tap does
                 // not re-run the fragment transaction.
                 if (position != previousTab) {
                     switchTab(position,true);
                 }

                 // A repeat tap on home makes a three-way choice: scroll to the top when the
                 // back-to-top icon is showing, otherwise go back to the first channel if another
                 // is selected, and otherwise refresh.
                 if (selectedTab == 0 && position == 0) {
                     if (homeTopIconActive) {
                         ((HomeFragment)fragments.get(0)).scrollToTop();
                     } else if (((HomeFragment)fragments.get(0)).getSelectedChannelIndex() != 0) {
                         ((HomeFragment)fragments.get(0)).selectFirstChannel();
                     }else{
                         ((HomeFragment)fragments.get(0)).refresh();
                     }

                 }
                 // Both are updated last, so every check above compares against the state from
                 // before this tap.
                 previousTab = position;
                 selectedTab = position;
             }
         });

        tabBar.setBackgroundResource(R.drawable.tab_bg);
        addVideoView();
        fetchNavigationImages();
        fetchAgreement();

        // Fragments are created only on the first onCreate of this instance; the launching intent
        // may also ask to open a discover category.
        if (firstLoad) {
            initFragments();
            switchTab(0,false);
            selectedTab = 0;
            firstLoad = false;

            if (getIntent().getBooleanExtra("need_jump_to_discover", false)) {
                openDiscoverCategory(getIntent().getStringExtra("discover_category_id"));
            }
        }
        // Sets the page type for the starting tab without calling home's onPageVisible.
        reportPageVisible(selectedTab, false);

        // A page_personal extra of 4 switches to personal after 500 ms, posted on the tab bar.
        if (getIntent().getIntExtra("page_personal", 0) == 4) {
            tabBar.postDelayed(() -> switchTab(4,false), 500);
        }

        // The exposure helper watches both floating views and reports each exposure under "float"
        // with the TemplateExposureReportData bound to that view. Binding calls onScroll, and
        // onResume/onPause toggle it with onVisible/onInvisible.
        List viewList=new ArrayList<>();
        viewList.add(newUserFloating);
        viewList.add(funcFloating);
        exposureHelper=ExposureHelperFactory.<TemplateExposureReportData>createViewExposureHelper(viewList, this, null, (searchData, integer, aBoolean) -> {
            BigDataReporter.INSTANCE.reportTemplateExposure(aBoolean,"float",searchData);
            return null;
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (newUserFloating.getVisibility() == View.VISIBLE) {
                newUserFloating.scheduleAutoHide();
            }
        } else {
            newUserFloating.cancelAutoHide();
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ((HomeFragment)fragments.get(0)).onTouchDown();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17, so older devices always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return false;
    }

    @Override
    public PageInfo getPageInfo() {
        String pageId="";
        String pageValue="";
        PageInfo pageInfo = new PageInfo(pageId,pageValue);
        Fragment fragment=fragments.get(currentTab);
        if(fragment instanceof DiscoverFragment){
            pageId="discover";
            pageValue= AppPrefs.getInstance(MyApplication.getInstance()).getUserId();
            pageInfo.setPageId(pageId);
            pageInfo.setPageValue(pageValue);
        }else if(fragment instanceof ShoppingCartFragment){
            pageId="cart";
            pageValue= AppPrefs.getInstance(MyApplication.getInstance()).getUserId();
            pageInfo.setPageId(pageId);
            pageInfo.setPageValue(pageValue);
        }
        return pageInfo;
    }

    private void initSecVerify() {
        // Uses a 5000 ms timeout, with debug mode off and the auth page left open after login. The
        // policy grant is submitted before preVerify, and the pre-verification results are
        // ignored.
        SecVerify.setTimeOut(5000);
        SecVerify.setDebugMode(false);
        SecVerify.autoFinishOAuthPage(false);
        MobSDK.submitPolicyGrantResult(true, null);

        SecVerify.preVerify(new OperationCallback<Object>() {
            @Override
            public void onComplete(Object obj) {
            }

            @Override
            public void onFailure(VerifyException e) {
            }
        });
    }

    /**
     * Decodes the whole file at full size (inSampleSize 1) and wraps it as a drawable; it is used
     * for the cached tab icons and the bottom background. The stream is closed after decoding.
     */
    private Drawable loadBitmapDrawable(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new BitmapDrawable(bitmap);
    }

    private void reportFragmentChangeEvent(int position) {
        // Maps the tab index to a seat id and a fixed display name for the "bottom_float" click
        // report; an index outside 0 to 4 gives empty strings.
        String pageName;
        String seatId;
        if (position == 0) {
            seatId = "home";
            pageName = "\u9996\u9875";
        } else if (position == 1) {
            seatId = "category";
            pageName = "\u5206\u7c7b\u9875";
        } else if (position == 2) {
            seatId = "discover";
            pageName = "\u53d1\u73b0\u9875";
        } else if (position == 3) {
            seatId = "cart";
            pageName = "\u8d2d\u7269\u8f66";
        } else if (position == 4) {
            seatId = "user_center";
            pageName = "\u4e2a\u4eba\u4e2d\u5fc3";
        } else {
            seatId = "";
            pageName = "";
        }
        ClickReportData clickReportData = new ClickReportData("bottom_float", "click", "", seatId, pageName, "", ReportHelper.getCommonParams());
        ReportManager.getInstance().reportClickEvent(clickReportData);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in onResume read the new extras, and needReload makes that
        // happen only once.
        setIntent(intent);
        needReload = true;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume; saveSeatId sets it just before a floating click leaves this
        // screen.
        MyApplication.pendingToken="";
        resumeCount++;
        reportPageVisible(currentTab, false);

        // After a new intent, "selected" = 1 returns to home and puts back the original home
        // icons, undoing the back-to-top icon.
        if (needReload) {
            needReload = false;
            if (getIntent().getIntExtra("selected", 0) == 1) {
                switchTab(0,false);
                selectedTab = 0;
                if (homeSelectIconBackup != null && homeNormalIconBackup != null) {
                    tabBar.getTabAtPosition(0).setNormalIcon(homeNormalIconBackup);
                    tabBar.getTabAtPosition(0).setSelectIcon(homeSelectIconBackup);
                    tabBar.getTabAtPosition(0).refreshIcon(false);
                }
            }
            if (getIntent().getBooleanExtra("need_jump_to_discover", false)) {
                openDiscoverCategory(getIntent().getStringExtra("discover_category_id"));
            }
        }

        refreshCartBadge();
        // On the first resume while logged out, login opens after 500 ms, but only once per
        // install because is_first_enter_main is then set to false. Otherwise home fetches popups
        // with start_up "1" for the first two resumes and "0" after that; for example, resumeCount
        // 2 sends "1" and 3 sends "0".
        if(resumeCount==1 && !AppPrefs.getInstance(this).isLoggedIn()) {
            new Handler().postDelayed(() -> {
                if(SpPrefsUtils.getValue("is_first_enter_main",true)){
                    LoginDefaultActivity.Companion.start(Main.this);
                    SpPrefsUtils.putValue("is_first_enter_main",false);
                }

            }, 500);

        }else{
            String startUp=resumeCount>2?"0":"1";
            if(currentTab==0){
                fetchHomePop(startUp);
            }
        }

        // A voucher center visit deferred until login opens here; the flag is cleared first so it
        // opens only once.
        if (MyApplication.pendingVoucherCenter&& AppPrefs.getInstance(this).isLoggedIn()) {
            MyApplication.pendingVoucherCenter=false;
            startActivity(new Intent(this, VoucherCenter.class));
        }

        // A deferred switch to personal first syncs selectedTab and previousTab, so the listener
        // treats the tab as already shown. It then moves the bar and offers the guide.
        if (MyApplication.pendingPersonalTab){
           selectedTab = 4;
           previousTab = 4;
           switchTab(4, false);
           tabBar.setSelectTab(4);
            MyApplication.pendingPersonalTab = false;
            showGuideIfNeeded();
        }

        exposureHelper.onVisible();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            if (list == null || list.size() == 0) {
                TipToast.getInstance(this).showTextResource(R.string.nonsupport_pic_format_text);
            } else {
                File file = new File(list.get(0));
                if (!file.exists()) {
                    TipToast.getInstance(this).showTextResource(R.string.nonsupport_pic_format_text);
                } else {
                    String type = null;
                    try {
                        BitmapFactory.Options options=new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        type = options.outMimeType;
                    } catch (Exception e) {
                    }

                    if (type == null || !(type.endsWith("png") || type.endsWith("jpg") || type.endsWith("jpeg"))) {
                        TipToast.getInstance(this).showTextResource(R.string.nonsupport_pic_format_text);
                    } else {
                        SearchActivity.Companion.start(this, true,type, list.get(0));
                    }
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack, a press more than 3000 ms after the last one only shows a
        // hint. lastBackTime starts at 0, so the first press always shows it, and a second press
        // within 3000 ms leaves.
        if(fragmentManager.getBackStackEntryCount()==0){
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackTime > 3000) {
                lastBackTime = currentTime;
                TipToast.getInstance(this).showTextResource(R.string.click_again);
                return;
            }
        }

        ReportManager.getInstance().init();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The special page seat id is cleared on each pause. Float exposure tracking stops, its
        // data is uploaded, and a new page start is posted under the same name.
        ReportHelper.specialPageSeatId="";
        super.onPause();
        exposureHelper.onInvisible();
        BigDataReporter.INSTANCE.uploadExposureData("float");
        BigDataReporter.INSTANCE.postPageStart("float");
    }

    @Override
    protected void onDestroy() {
       // Home is not notified here, but personal still gets onPageHidden; commitAllowingStateLoss
       // lets this transaction run after the state has been saved. The timer is cancelled because
       // its task reads this activity.
       hideAllFragments(false);
        super.onDestroy();
        if (screenTimer != null) {
            screenTimer.cancel();
        }

        ReportManager.getInstance().init();
    }

    private long lastBackTime;

    /**
     * The counter is set to -1 so the timer stops counting toward the gift dialog while queued
     * dialogs show; the completion action in onCreate sets it back to 0.
     */
    public void startPopupQueue(){
        synchronized (this) {
            screenTimerCounter = -1;
        }
        popupManager.start();
    }
    public void fetchNavigationImages() {
        NetworkRequester.getInstance(getApplicationContext()).getImage(MyApplication.apiUrl + "bz_ctr=index&bz_func=navigationImgNew", null, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only status_code "501002" is handled. The ten URLs are built in a fixed order,
                // selected icons for tabs 0 to 4 and then unselected ones, which downloadNavIcons
                // and applyNavIcons index by. icon_style "2" turns on the separate center tab
                // image.
                if (response.optString("status_code").equals("501002")) {
                    JSONObject imgDatas = response.optJSONObject("datas").optJSONObject("android_img");

                    if (imgDatas != null) {
                        topWhere = imgDatas.optString("top_where", "2");
                        String[] urls = new String[]{imgDatas.optString("android_home_true",""), imgDatas.optString("android_category_true",""), imgDatas.optString("android_discovery_true",""), imgDatas.optString("android_cart_true",""),
                                imgDatas.optString("android_userCenter_true",""), imgDatas.optString("android_home_false",""), imgDatas.optString("android_category_false",""), imgDatas.optString("android_discovery_false",""), imgDatas.optString("android_cart_false",""),
                                imgDatas.optString("android_userCenter_false","")};

                        topBgPath=imgDatas.optString("android_top_true","");
                        downloadNavIcons(urls,TextUtils.equals("2",imgDatas.optString("icon_style","1")));

                        setTopBackground(imgDatas.optString("android_bg_top", ""));
                        setBottomBackground(imgDatas.optString("bg_second", ""));
                    }
                }
            }

            @Override
            public void onErrors(Call error, Exception exception) {

            }
        });
    }

    /**
     * Based on previousTab, sends a local "home" or "personal" broadcast with data "showGuide",
     * but only while that tab's first-time preference is false.
     */
    public void showGuideIfNeeded() {
        if (previousTab == 0 && !AppPrefs.getInstance(this).isFirstHome()) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent("home");
            intent.putExtra("data", "showGuide");
            broadcastManager.sendBroadcast(intent);
        } else if (previousTab == 4 && !AppPrefs.getInstance(this).isFirstPerson()) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent("personal");
            intent.putExtra("data", "showGuide");
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * The cart badge sits on tab 3 and is hidden when logged out. Status "303006" with a numeric
     * cart_number above 0 shows the number; 0, a negative or unparsable value, or missing datas
     * hide it. Any other status or a request error also shows the timeout toast.
     */
    public void refreshCartBadge() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_number";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            NetworkRequester.getInstance(this).postJsonCallback(url, params, new NetworkRequester.ResponseCallback() {
                @Override
                public void onErrors(Call error, Exception exception) {
                    tabBar.hideBadge(3);
                    TipToast.getInstance(Main.this).showTextResource(R.string.get_out_time);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null && response.optString("status_code").equals("303006")) {
                        JSONObject datas = response.optJSONObject("datas");
                        if (datas != null) {
                            try {
                                if (Integer.parseInt(datas.optString("cart_number")) > 0) {
                                    tabBar.showBadge(3, datas.optString("cart_number"), false);
                                    tabBar.setBadgeVerMargin(2);
                                } else {
                                    tabBar.hideBadge(3);
                                }
                            } catch (Exception e) {
                                tabBar.hideBadge(3);
                                e.printStackTrace();
                            }
                        } else {
                            tabBar.hideBadge(3);
                        }
                    } else {
                        TipToast.getInstance(Main.this).showTextResource(R.string.get_out_time);
                        tabBar.hideBadge(3);
                    }
                }
            });
        } else {
            tabBar.hideBadge(3);
        }
    }

    private void setBottomBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The MD5 hex of the URL is the cache file name in the tab bar directory, so an unchanged
        // URL is loaded from disk on later launches without downloading again. A failed download
        // leaves the current background.
        String fileName = md5Hex(url);

        File file = new File(ListUtils.getInstance().getTabbarDir(), fileName);
        if (file.exists()) {
            tabBar.setBackgroundDrawable(loadBitmapDrawable(ListUtils.getInstance().getTabbarDir() + "/" + fileName));
        } else {
            final String finalFileName = fileName;
            NetworkRequester.getInstance(this).downloadFileWithCallback(url, ListUtils.getInstance().getTabbarDir(), fileName, new NetworkRequester.DownloadCallback() {
                @Override
                public void onProgress(float percent, long downloadedBytes, int totalBytes) {
                }

                @Override
                public void onFileDownloaded(File file, int lastPosition) {
                    tabBar.setBackgroundDrawable(loadBitmapDrawable(ListUtils.getInstance().getTabbarDir() + "/" + finalFileName));
                }

                @Override
                public void onDownloadError(Call error, Exception exception, int lastPosition) {
                }
            });
        }
    }

    private void setTopBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uses the same disk cache as the bottom background, but posts the local path on
        // "home_nav_bg_path" instead of setting a view.
        String fileName = md5Hex(url);

        File file = new File(ListUtils.getInstance().getTabbarDir(), fileName);
        if (file.exists()) {
            LiveEventBusHelper.INSTANCE.postTyped("home_nav_bg_path", ListUtils.getInstance().getTabbarDir() + "/" + fileName,String.class);
        } else {
            final String finalFileName = fileName;
            NetworkRequester.getInstance(this).downloadFileWithCallback(url, ListUtils.getInstance().getTabbarDir(), fileName, new NetworkRequester.DownloadCallback() {
                @Override
                public void onProgress(float percent, long downloadedBytes, int totalBytes) {
                }

                @Override
                public void onFileDownloaded(File file, int lastPosition) {
                    LiveEventBusHelper.INSTANCE.postTyped("home_nav_bg_path", ListUtils.getInstance().getTabbarDir() + "/" + finalFileName,String.class);
                }

                @Override
                public void onDownloadError(Call error, Exception exception, int lastPosition) {
                }
            });
        }
    }

    private void saveSeatId(String seatId) {
        MyApplication.pendingToken=seatId;
    }

    /**
     * Lets only one home popup fetch run until the popup queue finishes: fetchHomePop clears it
     * and the queue's completion action sets it again.
     */
    boolean popFetchEnabled = true;

    public void switchTab(int position,boolean isClick) {
        // The order matters: hide all fragments (home is told only when a click leaves it), sync
        // the bar, show the target, report visibility, swap the home icon, and finally update
        // previousTab. reportPageVisible needs the old previousTab to know whether the tab
        // changed.
        currentTab = position;

        hideAllFragments(isClick && (position!=0)&& (previousTab==0));

        if (!MyApplication.pendingRoute.equals("")) {
            if (position == 1) {
                sideShareView.setVisibility(View.GONE);
            } else {
                if (sideShareView.getVisibility() == View.GONE) {
                    sideShareView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The bar is moved only when it shows another tab, as when called from
        // openDiscoverCategory or onResume rather than from a tab tap.
        if (position != tabBar.getSelectPosition()) {
            selectedTab = position;
            tabBar.setSelectTab(position);
        }
        Fragment fragment = fragments.get(position);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();

        reportPageVisible(position,position != previousTab);

        //针对特殊tab显示新的图标
        if (homeSelectIconBackup!= null && homeNormalIconBackup != null) {
            if (position == 0) { //首页
                // Home shows the back-to-top icon once the scroll distance is more than twice the
                // screen height; with a 2000 px screen, 4100 gives the icon and 3900 restores the
                // normal one.
                setHomeTopIcon(((HomeFragment)fragments.get(0)).getScrollDistance()>(com.app.hubert.guide.util.ScreenUtils.getScreenHeight((Context) this))*2);
            } else {
                tabBar.getTabAtPosition(0).setSelectIcon(homeSelectIconBackup);
                tabBar.getTabAtPosition(0).setNormalIcon(homeNormalIconBackup);
                tabBar.getTabAtPosition(0).refreshIcon(false);
            }
        }

        previousTab = position;
    }

    /**
     * Runs one transaction over all five fragments. Home is told it is hidden only when notifyHome
     * is true; personal is always told. switchTab calls this before handling the target fragment.
     */
    public void hideAllFragments(boolean notifyHome){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            // 对每个 Fragment 执行特定的操作
            if(fragment!=null){
                if(fragment==homeFragment){
                    if(notifyHome)
                    ((HomeFragment)fragment).onPageHidden();
                }else if(fragment==cartFragment){

                }else if(fragment==personalFragment){
                    ((PersonalCenterFragment)fragment).onPageHidden();
                }
                // The cart fragment gets no callback but is hidden like the others.
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The first call saves home's current icons if applyNavIcons has not. With top true, Glide
     * loads topBgPath into the icon view, using home_top as placeholder, fallback and error image,
     * or loads home_top directly when no path is set. With false, the saved icons are put back.
     */
    public void setHomeTopIcon(boolean top) {
        if (homeSelectIconBackup == null) {
            homeSelectIconBackup = tabBar.getTabAtPosition(0).getSelectIcon();
            homeNormalIconBackup = tabBar.getTabAtPosition(0).getNormalIcon();
        }

        if (top) {
            homeTopIconActive = true;
            ImageView icon = tabBar.getTabAtPosition(0).getIconView();
            if(!TextUtils.isEmpty(topBgPath)) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.home_top) // 加载中的占位图
                        .fallback(R.drawable.home_top)
                        .error(R.drawable.home_top); // 加载失败时的错误图片
                Glide.with(this).load(topBgPath).apply(requestOptions).into(icon);
            }else{
                Glide.with(this).load(R.drawable.home_top).into(icon);
            }
        } else {
            homeTopIconActive = false;
            tabBar.getTabAtPosition(0).setSelectIcon(homeSelectIconBackup);
            tabBar.getTabAtPosition(0).setNormalIcon(homeNormalIconBackup);
            tabBar.getTabAtPosition(0).refreshIcon(true);
        }
    }

    private void handleFloatingConfig(JSONObject newPeople) {
        try {
            // A null block or a finishing activity is ignored, and the previous homeConfig stays.
            if (newPeople == null ||isFinishing()) {
                return;
            }
            floatingType = newPeople.optString("type", "0");
            memberType= newPeople.optString("member_type", "0");

            // After the login started by a type "10" click, a new type of "20" or "30" opens the
            // screen ad link (only with a pending screen login and memberType "20") or else the
            // floating link. Both links are read from the previous homeConfig, and the method then
            // returns without storing the new config.
            if (MyApplication.pendingFloatingLogin && AppPrefs.getInstance(Main.this).isLoggedIn() &&
                    (TextUtils.equals("20", floatingType) || TextUtils.equals("30", floatingType))) {
                MyApplication.pendingFloatingLogin = false;

                if(MyApplication.pendingScreenLogin){
                    MyApplication.pendingScreenLogin = false;
                    if(TextUtils.equals("20", ""+memberType)){
                        IntentRouter.openLinkWithParam(this, Objects.requireNonNull(homeConfig.optJSONObject("screen")).optString("adv_type"), Objects.requireNonNull(homeConfig.optJSONObject("screen")).optString("adv_value"));
                    }
                }else{
                    IntentRouter.openLinkWithParam(this, Objects.requireNonNull(homeConfig.optJSONObject("floating")).optString("floating_type"), Objects.requireNonNull(homeConfig.optJSONObject("floating")).optString("floating_value"));
                }
                return;
            }

            // For types "40" and "50", the pending login flag is cleared and a toast is shown
            // unless a screen login is pending. Processing then continues below.
            if (MyApplication.pendingFloatingLogin && AppPrefs.getInstance(Main.this).isLoggedIn() && (TextUtils.equals("40", floatingType)
                    || TextUtils.equals("50", floatingType))) {
                MyApplication.pendingFloatingLogin = false;
                if(!MyApplication.pendingScreenLogin){
                    TipToast.getInstance(this).showTextResource(R.string.you_are_old_user_cannot_get);
                }else{
                    MyApplication.pendingScreenLogin = false;
                    if(TextUtils.equals("20", ""+memberType)){
                        IntentRouter.openLinkWithParam(this, Objects.requireNonNull(homeConfig.optJSONObject("screen")).optString("adv_type"), Objects.requireNonNull(homeConfig.optJSONObject("screen")).optString("adv_value"));
                    }
                }
            }
            // Stored before showScreenPopup, which reads homeConfig.
            homeConfig = newPeople;
            showScreenPopup(newPeople.optString("member_type", "0"));
            if (homeConfig.optJSONObject("floating") == null) {
                newUserFloating.setVisibility(View.GONE);
                return;
            }

            // Types "10", "20" and "30" save the image URL to preferences and show the floating
            // with its close button at the server coordinates. They then bind exposure data and
            // call onScroll so the helper re-checks visibility.
            if (TextUtils.equals("10", floatingType) || TextUtils.equals("20", floatingType) || TextUtils.equals("30", floatingType)) {
                String floatingImage = Objects.requireNonNull(newPeople.optJSONObject("floating")).optString("image");
                if (newPeople.optJSONObject("floating") != null && !TextUtils.isEmpty(floatingImage)) {
                    AppPrefs.getInstance(Main.this).setVoucherFloatingImage(floatingImage);

                    newUserFloating.setVisibility(View.VISIBLE);
                    newUserFloating.showImageAt(false, AppPrefs.getInstance(Main.this).getVoucherFloatingImage(), false, new FloatingViewShowChecker(),
                            DisplayUtils.parsePosition(Objects.requireNonNull(newPeople.optJSONObject("floating")).optString("coordinate_x", "0"), Objects.requireNonNull(newPeople.optJSONObject("floating")).optString("coordinate_y", "0")));
                    newUserFloating.setCloseVisibility(true);

                    Map<String, String> extraParams = ReportHelper.getEmptyParams();
                    if (TextUtils.equals("goods", "" + homeConfig.optJSONObject("floating").optString("floating_type",""))) {
                        extraParams.put("goods_id", "" + homeConfig.optJSONObject("floating").optString("floating_value",""));
                        extraParams.put("goods_commonid", "");
                    } else if (TextUtils.equals("special", "" + homeConfig.optJSONObject("floating").optString("floating_type",""))) {
                        extraParams.put("special_id", "" + homeConfig.optJSONObject("floating").optString("floating_value",""));
                    }

                    floatingExposureLayout.setExposureBindData(new TemplateExposureReportData("exposure",
                           ""+homeConfig.optJSONObject("floating").optString("seat_id",""),""+homeConfig.optJSONObject("floating").optString("title",""),"",extraParams,false
                    ));

                    exposureHelper.onScroll();

                }
            }else if(TextUtils.equals("40", floatingType)){
                String floatingImage = Objects.requireNonNull(newPeople.optJSONObject("floating")).optString("image");
                if(!TextUtils.isEmpty(floatingImage)){
                    AppPrefs.getInstance(Main.this).setVoucherFloatingImage(floatingImage);
                }
                if (!AppPrefs.getInstance(MyApplication.getInstance()).isOpenAppDateChanged()) {
                    newUserFloating.setVisibility(View.GONE);
                }else{
                    newUserFloating.setVisibility(View.VISIBLE);

                    newUserFloating.showImageAt(true,AppPrefs.getInstance(Main.this).getVoucherFloatingImage(), true, new FloatingViewShowChecker(),
                            DisplayUtils.parsePosition(Objects.requireNonNull(newPeople.optJSONObject("floating")).optString("coordinate_x", "0"), Objects.requireNonNull(newPeople.optJSONObject("floating")).optString("coordinate_y", "0")));
                    newUserFloating.setCloseVisibility(false);

                    Map<String, String> extraParams = ReportHelper.getEmptyParams();
                    if (TextUtils.equals("goods", "" + homeConfig.optJSONObject("floating").optString("floating_type",""))) {
                        extraParams.put("goods_id", "" + homeConfig.optJSONObject("floating").optString("floating_value",""));
                        extraParams.put("goods_commonid", "");
                    } else if (TextUtils.equals("special", "" + homeConfig.optJSONObject("floating").optString("floating_type",""))) {
                        extraParams.put("special_id", "" + homeConfig.optJSONObject("floating").optString("floating_value",""));
                    }
                    floatingExposureLayout.setExposureBindData(new TemplateExposureReportData("exposure", ""+homeConfig.optJSONObject("floating").optString("seat_id",""),
                            ""+homeConfig.optJSONObject("floating").optString("title",""),"",extraParams,false
                    ));

                    exposureHelper.onScroll();
                }
            }else{
                newUserFloating.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void reportPageVisible(int position, boolean hidePrevious) {
        // Matches by identity against the fragment fields to set the page type. Home gets
        // onPageVisible only when hidePrevious is true, personal gets a fresh timestamp as record
        // id, and discover re-checks its scroll.
        if(fragments.get(position)==homeFragment){
            MyApplication.specialType = "special";
            if (hidePrevious) {
                ((HomeFragment)fragments.get(position)).onPageVisible();
            }
        }else if(fragments.get(position)==cartFragment){
            MyApplication.specialType = "cart_page";

        }else if(fragments.get(position)==personalFragment){
            MyApplication.specialType = "user_center";
            ((PersonalCenterFragment)fragments.get(position)).setRecordId(System.currentTimeMillis());
        }else if(fragments.get(position)==discoverFragment){
            MyApplication.specialType = "discover";
            ((DiscoverFragment)fragments.get(position)).delayCheckScroll();
        }else if(fragments.get(position)==categoryFragment){
            MyApplication.specialType = "category";
        }
    }

    public void updateBadge(int count, int mode) {
        // Controls the badge on tab 2. A count of 0 with mode 0 hides it, a count of 0 with any
        // other mode shows a badge with no text, and any other count shows the number; for
        // example, (5, 0) shows "5".
        if (count == 0) {
            if (mode==0)
            tabBar.hideBadge(2);
            else {
                tabBar.showBadge(2, null, false);
                tabBar.setBadgeVerMargin(2);
            }
        } else {
            tabBar.showBadge(2, String.valueOf(count), false);
            tabBar.setBadgeVerMargin(2);
        }
    }

    public void showFuncFloating(JSONObject floating) {
        // Returns early when the config is null, is_show is "1", or MyApplication.isDebugBuild is
        // true. Closing the floating sets that flag true, so later calls in this process return
        // here.
        if (floating == null || TextUtils.equals("1", floating.optString("is_show")) || MyApplication.isDebugBuild) {
            return;
        }
        funcFloating.loadImage(floating.optString("image"), DisplayUtils.parsePosition(floating.optString("coordinate_x", "0"), floating.optString("coordinate_y", "0")));
        Map<String, String> extraParams = ReportHelper.getEmptyParams();
        if (TextUtils.equals("goods", "" + floating.optString("floating_type"))) {
            extraParams.put("goods_id", "" + floating.optString("floating_value"));
            extraParams.put("goods_commonid", "");
        } else if (TextUtils.equals("special", "" + floating.optString("floating_type"))) {
            extraParams.put("special_id", "" + floating.optString("floating_value"));
        }

        funcExposureImage.setExposureBindData(new TemplateExposureReportData("exposure",
                ""+floating.optString("seat_id",""),""+floating.optString("title",""),"",extraParams,true
        ));

        exposureHelper.onScroll();

        funcFloating.setFloatingEvent(new FuncFloatingViewLayout.FloatingListener() {
            @Override
            public void onCloseClick() {
                // The close button fades the view out over 500 ms and sets it to GONE only when
                // the fade ends, so it stays laid out during the animation.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(500);
                alphaAnimation.setAnimationListener(new com.app.hubert.guide.listener.AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        funcFloating.setVisibility(View.GONE);
                    }
                });
                funcFloating.startAnimation(alphaAnimation);
                MyApplication.isDebugBuild = true;
            }

            @Override
            public void onImageClick() {
                // The click is reported with the extras built above, the seat id is saved, and
                // JumpRouter opens the target given by floating_type and floating_value.
                BigDataReporter.INSTANCE.reportClickEvent("float","click","", ""+floating.optString("seat_id",""),
                    ""+floating.optString("title",""),"",extraParams);

                saveSeatId(""+floating.optString("seat_id",""));

                String floatingValue=floating.optString("floating_value");
                String floatingType=floating.optString("floating_type");
                JumpRouter.jumpActivity(Main.this,new JumpConfig(floatingType,floatingValue,null,new FromPageInfo("homepage_float","",floating.optString("seat_id",""))));

            }
        });
    }

    /**
     * Gives the MD5 of the UTF-8 URL as lowercase hex, two digits per byte: 0x0A becomes 10, which
     * is below 16, so "0" is added before "a". A byte of -1 masks to 255 and gives "ff". Used as
     * the cache file name.
     */
    private String md5Hex(String url) {
        byte[] result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            result = digest.digest(url.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
            /* can't reach */
        }
        StringBuilder sb = null;
        if (result != null) {
            sb = new StringBuilder(2 * result.length);
            for (byte aResult : result) {
                int b = aResult & 0xff;
                if (b < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(b));
            }
        }
        return "" + sb;
    }

    private void downloadNavIcons(String[] urls, Boolean iconStyleFlag) {
        // One empty URL stops the whole update and keeps the current icons.
        for (String url:urls) {
            if(TextUtils.isEmpty(url)){
                return;
            }
        }

        // Counts files already on disk plus finished downloads. The icons are applied when it
        // reaches 10 (the ten URLs from fetchNavigationImages), either right after the loop when
        // all are cached or in the last download callback. A failed download never counts, so the
        // icons wait, and the next call fetches only the files still missing.
        AtomicInteger counter = new AtomicInteger(0);
        final List<String> names= new ArrayList<>();
        for (String url : urls) {
            String fileName = md5Hex(url);
            names.add(fileName);
            File file = new File(ListUtils.getInstance().getTabbarDir(), fileName);
            if (!file.exists()) {
                NetworkRequester.getInstance(this).downloadFileWithCallback(url, ListUtils.getInstance().getTabbarDir(), fileName, new NetworkRequester.DownloadCallback() {
                    @Override
                    public void onProgress(float percent, long downloadedBytes, int totalBytes) {

                    }

                    @Override
                    public void onFileDownloaded(File file, int lastPosition) {
                        counter.getAndIncrement();
                        if (counter.intValue() == 10) {
                            applyNavIcons(names,iconStyleFlag);
                        }
                    }

                    @Override
                    public void onDownloadError(Call error, Exception exception, int lastPosition) {
                    }
                });
            } else {
                counter.getAndIncrement();
            }
        }
        if (counter.intValue() == 10) {
            applyNavIcons(names,iconStyleFlag);
        }
    }

    public void selectTab(int index) {
        // The bar is set to 0 first, so switchTab sees a different position and moves it to index;
        // isClick is true, so leaving home notifies it.
        tabBar.setSelectTab(0);
        currentTab = index;
        switchTab(index,true);
    }

    public void openDiscoverCategory(String categoryId) {
        // Shows the discover tab first, then asks it to select the category.
        switchTab(2,false);
        ((DiscoverFragment)discoverFragment).selectCategory(categoryId);
    }

    private void fetchHomePop(String startUp){
        // start_up is sent with the app version. Only a response with "datas" and status_code
        // "215001" reaches handlePopConfig, and request errors are ignored.
        if (!popFetchEnabled) {
            return;
        }
        popFetchEnabled = false;
        NetworkRequester.getInstance(Main.this).getJsonWithKey(MyApplication.apiUrl + "bz_ctr=home_pop&bz_func=get_all_pop&client=Android&version_name="+
                MyApplication.appVersion +"&start_up="+startUp, null, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optJSONObject("datas") == null||!TextUtils.equals("215001",""+response.optString("status_code",""))) {
                    return;
                }
                JSONObject datas=response.optJSONObject("datas");
                handlePopConfig(datas);
            }

            @Override
            public void onErrors(Call error, Exception exception) {

            }
        });
    }

    private void handlePopConfig(JSONObject datas) {
        try {
            JSONObject version=datas.optJSONObject("version");
            JSONObject screen=datas.optJSONObject("screen");
            JSONObject new_people=datas.optJSONObject("new_people");
            JSONObject voucher=datas.optJSONObject("voucher");
            JSONObject turntable=datas.optJSONObject("turntable");
            JSONObject wait_pay=datas.optJSONObject("wait_pay");
            JSONObject pull_new=datas.optJSONObject("pull_new");
            // A new_people block with valid = 0 sends the user to login and queues nothing.
            if(new_people!=null){
                if(new_people.optInt("valid",1)==0){
                    LoginDefaultActivity.Companion.start(Main.this);
                    return;
                }
            }

            // The update and notice dialogs are queued only before the timer has ever started and
            // at most once per instance.
            if(!MyApplication.screenTimerStarted && !popupsShown) {
                UpdateDialog upDialog = new UpdateDialog(this, version);
                popupManager.addToQueue(upDialog);

                HomeNoticeDialog homeNoticeDialog = new HomeNoticeDialog(this);
                popupManager.addToQueue(homeNoticeDialog);
                popupsShown = true;
            }
            // The ad popup is queued only while home is the current tab, and it gets the seconds
            // counted so far.
            if(currentTab==0){
                popupManager.addToQueue(new AdPopupDialog(this, screenElapsed,screen));
            }

            // The floating config is handled before the remaining dialogs are queued; it may also
            // queue the gift dialog through showScreenPopup.
            handleFloatingConfig(new_people == null ? null : new_people.optJSONObject("data"));

            // The voucher JSON is mapped onto HomeVoucherDataAll with Gson before being queued.
            if (voucher != null) {
                Gson gson=new Gson();
                HomeVoucherDataAll homeVoucherDataAll = gson.fromJson(voucher.toString(), HomeVoucherDataAll.class);

                popupManager.addToQueue(new VoucherPopup(this, homeVoucherDataAll));
            }
            // These three are queued even when their JSON is null; each popup gets its object as
            // it is.
            popupManager.addToQueue(new TurntablePopup(this, turntable));
            popupManager.addToQueue(new WaitPayPopup(this, wait_pay));
            popupManager.addToQueue(new PullNewPopup(this, pull_new));
            // Pauses the gift countdown and runs the queue. Its completion action restarts the
            // countdown and allows the next fetch.
            startPopupQueue();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void applyNavIcons(List<String> urls, Boolean iconStyleFlag) {
        this.iconStyleFlag=iconStyleFlag;
        String tabbarDir = ListUtils.getInstance().getTabbarDir();
        // Entries 0 to 4 become the selected icons and 5 to 9 the unselected ones, in tab order.
        tabBar.setSelectIcons(new Drawable[]{loadBitmapDrawable(tabbarDir + "/" + urls.get(0)), loadBitmapDrawable(tabbarDir + "/" + urls.get(1)),loadBitmapDrawable(tabbarDir + "/" + urls.get(2))
                , loadBitmapDrawable(tabbarDir + "/" + urls.get(3)), loadBitmapDrawable(tabbarDir + "/" + urls.get(4))});

        tabBar.setNormalIcons(new Drawable[]{loadBitmapDrawable(tabbarDir + "/" + urls.get(5)), loadBitmapDrawable(tabbarDir + "/" + urls.get(6)),loadBitmapDrawable(tabbarDir + "/" + urls.get(7))
                , loadBitmapDrawable(tabbarDir + "/" + urls.get(8)), loadBitmapDrawable(tabbarDir + "/" + urls.get(9))});
        
        // Re-selecting tab 0 redraws the bar with the new icons.
        tabBar.getTabAtPosition(0).setSelectStatus(false);
        tabBar.setSelectTab(0);

        // Saved after the server icons are installed, so leaving the back-to-top state restores
        // the server icons.
        homeSelectIconBackup = tabBar.getTabAtPosition(0).getSelectIcon();
        homeNormalIconBackup = tabBar.getTabAtPosition(0).getNormalIcon();
        // Entries 2 and 7 are the discover tab's selected and unselected images, reused for the
        // center image.
        centerSelectIcon = loadBitmapDrawable(tabbarDir + "/" + urls.get(2));
        centerNormalIcon = loadBitmapDrawable(tabbarDir + "/" + urls.get(7));

        // With the center style, tab 2 is drawn transparent and centerTabImage covers it;
        // otherwise the image is hidden and tab 2 shows the server icons itself.
        if(iconStyleFlag) {
            setupCenterTab();
        }else{
            centerTabImage.setVisibility(View.GONE);
            tabBar.getTabAtPosition(2).setSelectIcon(loadBitmapDrawable(tabbarDir + "/" + urls.get(2)));
            tabBar.getTabAtPosition(2).setNormalIcon(loadBitmapDrawable(tabbarDir + "/" + urls.get(7)));
        }
    }

    private void setCenterIcon(Boolean style) {
        if (style) {
            centerTabImage.setImageDrawable(centerSelectIcon);
        } else {
            centerTabImage.setImageDrawable(centerNormalIcon);
        }
    }

    private void setupCenterTab() {
        centerTabImage.setVisibility(View.VISIBLE);
        tabBar.getTabAtPosition(2).setSelectIcon(R.drawable.tab_transparent);
        tabBar.getTabAtPosition(2).setNormalIcon(R.drawable.tab_transparent);
        // Shows the selected image only when discover is already current.
        setCenterIcon(currentTab == 2);

        centerTabImage.setOnClickListener(v -> {
            // Taps while on discover do nothing. Otherwise the image bounces in scale (0.75, 1.3,
            // 1.0, 1.2, 1.0) over 800 ms, and the tab switches directly without going through the
            // tab listener, so no click report is sent.
            if (currentTab == 2) {
                return;
            }

            setCenterIcon(true);
            AnimatorSet animation = new AnimatorSet();
            animation.playTogether(
                    ObjectAnimator.ofFloat(v,"scaleX", new float[]{0.75f, 1.3f, 1.0f, 1.2f, 1.0f}),
                    ObjectAnimator.ofFloat(v,"scaleY", new float[]{0.75f, 1.3f, 1.0f, 1.2f, 1.0f})
            );
            animation.setDuration(800);
            animation.start();
            switchTab(2,false);
        });
    }
    public void hideNewUserFloating(){
        newUserFloating.slideIn();
    }

    /**
     * The last gift dialog shown by the timer, kept so that a second one is not stacked on it.
     */
    NewUserGiftDialog2 screenDialog;
    Timer screenTimer;
    /**
     * Seconds counted toward the screen "space", where -1 means paused. The timer thread and the
     * UI thread both write it, so it is volatile and written under the activity lock.
     */
    volatile int screenTimerCounter = 0;
    /**
     * Seconds since the timer started, passed to AdPopupDialog; it is -1 before the first start.
     */
    volatile int screenElapsed = -1;
    /**
     * Set when the gift dialog came due while home was hidden; showScreenPopup queues it later.
     */
    boolean pendingScreenPopup = false;

    public void startScreenTimer() {
        synchronized (this) {
            // Reset on every call, but only one Timer is created per instance; later calls just
            // restart the elapsed count.
            screenElapsed = 0;
        }
        if (screenTimer != null) {
            return;
        }
        screenTimer = new Timer();
        // Ticks every 1000 ms after a first 1000 ms delay, on the Timer's own thread, so any UI
        // work is posted through runOnUiThread.
        screenTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (Main.this) {
                    screenElapsed++;
                    if (screenTimerCounter >= 0) {
                        screenTimerCounter ++;
                    }
                }

                if (screenTimerCounter >= 0) {

                    // No check is made while the window is not visible, although the counter has
                    // already advanced.
                    if (getWindow().getDecorView().getVisibility() != View.VISIBLE) {
                        return;
                    }
                    int frequency = 0, times = 0,day_limit = 0, todayOpenTimes = 0;
                    try {
                        // When the screen config is missing, an exception skips the rest of these
                        // reads. frequency stays 0, so times < frequency fails and nothing is
                        // shown.
                        screenSpace = Objects.requireNonNull(homeConfig.optJSONObject("screen")).optInt("space",0);
                        times = AppPrefs.getInstance(Main.this).getNewUserDialogTimes();
                        frequency = Objects.requireNonNull(homeConfig.optJSONObject("screen")).optInt("frequency",0);

                        todayOpenTimes = AppPrefs.getInstance(Main.this).getTodayOpenTimes();

                        day_limit=homeConfig.optJSONObject("screen").optInt("day_limit",0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    // Example: space 30, frequency 2, day_limit 3, times 1, today 0 and memberType
                    // "10" show the dialog once the counter reaches 30. If home is hidden at that
                    // moment, the counter pauses and the dialog is marked pending instead.
                    if (screenSpace != 0 && screenTimerCounter >= screenSpace && times < frequency && todayOpenTimes < day_limit && (TextUtils.equals("10", "" + memberType) || TextUtils.equals("20", "" + memberType))) {
                        if (fragments.get(0).isVisible()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showScreenDialog();
                                }
                            });
                        } else {
                            screenTimerCounter = -1;
                            pendingScreenPopup = true;
                        }
                    }
                }
            }
        }, 1000, 1000);
    }

    public void showScreenDialog() {
        // A dialog that is already showing is not replaced. While the new one is open, the counter
        // is paused, and dismissing it resets the counter to 0, so the next one needs another full
        // "space" of seconds.
        if(screenDialog != null && screenDialog.isShowing()) {
            return;
        }
        
        screenDialog = new NewUserGiftDialog2(this, newUserFloating.getFloatingPosition(),homeConfig.optJSONObject("screen"));
        screenDialog.show();

        synchronized (this) {
            screenTimerCounter = -1;
        }
        screenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                synchronized (Main.this) {
                    screenTimerCounter = 0;
                }
            }
        });
    }


    public void showScreenPopup(String memberType) {
        JSONObject screen = homeConfig.optJSONObject("screen");
       
        // Once the timer exists, only a dialog that came due while home was hidden is queued here,
        // once, and then the pending mark is cleared. With no screen config nothing is queued.
        if (screen == null || screenTimer != null) {
            if (screen != null && pendingScreenPopup) {
                pendingScreenPopup = false;
               
                popupManager.addToQueue(new NewUserGiftDialog2(this, newUserFloating.getFloatingPosition(),screen));
            }
            return;
        }
       
        // Before the timer starts, this stores the interval for the timer and queues the first
        // gift dialog when the shown count is below frequency, today's count is below day_limit,
        // and the member type is "10" or "20".
        screenSpace = screen.optInt("space",0);
        int times = AppPrefs.getInstance(Main.this).getNewUserDialogTimes();
        int frequency = screen.optInt("frequency",0);

        int todayOpenTimes = AppPrefs.getInstance(Main.this).getTodayOpenTimes();
        int day_limit = screen.optInt("day_limit",0);
        if (times < frequency
                && (TextUtils.equals("10", memberType) || TextUtils.equals("20", memberType)) && todayOpenTimes < day_limit) {
            popupManager.addToQueue(new NewUserGiftDialog2(this, newUserFloating.getFloatingPosition(),screen));

        }
    }

    public void setTabBarAlpha(float alpha) {
        tabBar.setAlpha(alpha);
    }

    public void refreshPage() {
    }

    public void releaseResources() {
    }
}
