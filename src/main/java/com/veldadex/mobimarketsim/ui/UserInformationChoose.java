/*
 * Collects a freshly logged-in user's sex and birth-year tag, then completes the login. onCreate
 * reads the login JSON and login type from the intent and preselects a passed sex. It also loads
 * year tags from the member-info endpoint into a horizontally scrolling list with a small scroll
 * indicator. Pressing enter with both values chosen posts them to the server; on the expected
 * code, or straight away on skip, checkPreferenceStatus either completes login or forwards to
 * UserPortraitActivity. Completing login stores the account fields, registers push aliases,
 * uploads local cart and favourite rows and refreshes the new-member flag before closing. The
 * fields sex, year and nowTag hold the selection shared by the click handlers and the tag adapter.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kotlin.api.domain.userportrait.TagInfo;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.thirdpart.push.jpush.JPushHelper;
import com.kotlin.ui.userportrait.adapter.YearTagAdapter;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.LoginCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.event.VersionHolder;
import com.veldadex.mobimarketsim.net.Callback2;
import com.veldadex.mobimarketsim.model.UserInfoBean;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.ColumnOffsetDecoration;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.okhttputils.json.JsonUtils;
import com.veldadex.statistics.StatisticsAgent;
import com.veldadex.statistics.utils.SystemUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMShareConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for every selectable view, so all taps route through
 * onClick by view id.
 */
@Deprecated
public class UserInformationChoose extends BaseActivity implements View.OnClickListener {

    /**
     * 0 means no sex chosen, 1 man, 2 woman; onClick and onCreate only ever assign 1 or 2.
     */
    private int sex = 0;
    /**
     * Text of the selected year tag; empty until a tag is tapped in the list built by
     * showYearTags.
     */
    private String year = "";
    /**
     * Request map reused by the enter button: cleared before each submission, then given the user
     * key inside syncMemberInfo.
     */
    Map<String, String> paramsMap = new HashMap<String, String>();
    private ImageView manImage;
    private ImageView img_man;
    private ImageView imgWoman;
    private ImageView womanImage;
    private Button enterButton;
    private BazirimTextView skipText;
    private LinearLayout stateBar;
    private ImageView backImage;
    private ImageView scrollerImage;
    /**
     * Visible pixel width of the tag list: screen width minus the 60dp of side margins used when
     * there are more than four tags.
     */
    private int viewWidth;
    /**
     * Pixel width of all tag columns together; while it is not larger than viewWidth the scroll
     * indicator is left alone.
     */
    private int contentWidth;
    /**
     * Running sum of horizontal scroll deltas in pixels, from which moveScroller places the
     * indicator.
     */
    private int nowX = 0;
    /**
     * Login source from the intent; onLoginSuccess acts only on "weixin" and "phone".
     */
    private String loginType = "";
    private DatabaseHelper dbHelper;
    /**
     * Raw login response JSON from the intent; its datas object supplies the key, username, avatar
     * and user id.
     */
    private String loginMessage = "";
    /**
     * Key parsed from loginMessage in onCreate, used only to request the year tags.
     */
    private String userKey;
    private RecyclerView tagRecycler;
    private BazirimTextView yearHintText;
    /**
     * Adapter position of the checked tag, -1 before any tap, so the previous tag can be
     * unchecked.
     */
    private int nowTag = -1;
    private LinearLayout yearTagLayout;
    /**
     * Static, so one callback is shared by all instances and can be set without an instance;
     * onLoginSuccess notifies it only when non-null.
     */
    private static LoginCallback loginCallback;

    /**
     * Binds the views and applies two application flags: flagS picks the enter button label and
     * flagO hides the skip link. Must run before setListener and before anything that touches the
     * bound views.
     */
    private void findView() {
        yearTagLayout = findViewById(R.id.llYearTag);
        enterButton = (Button) findViewById(R.id.button_enter);
        womanImage = (ImageView) findViewById(R.id.chose_woman);
        manImage = (ImageView) findViewById(R.id.chose_man);
        imgWoman = (ImageView) findViewById(R.id.img_woman);
        img_man = (ImageView) findViewById(R.id.img_man);
        skipText = (BazirimTextView) findViewById(R.id.skip);
        tagRecycler = findViewById(R.id.year_tag_recycler);
        stateBar = (LinearLayout) findViewById(R.id.state_bar);
        scrollerImage = (ImageView) findViewById(R.id.scroller_image);
        backImage = (ImageView) findViewById(R.id.info_choose_back);
        View view = findViewById(R.id.user_head_bar);
        DisplayUtils.getStatusAndTitleBarHeight(view);
        yearHintText = findViewById(R.id.choose_year_text);
        if (MyApplication.flagS) {
            enterButton.setText(getResources().getString(R.string.next_step_text));
        } else {
            enterButton.setText(getResources().getString(R.string.enter_bz));
        }
        if (MyApplication.flagO) {
            skipText.setVisibility(View.GONE);
        } else {
            skipText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 如果已是登录状态，先结束其他页面，再关闭本页
     */
    private void clearSessionAndFinish() {
        // After onLoginSuccess has stored setLoggedIn(true) this branch is taken, and the
        // activities tracked by MyApplication are finished.
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            MyApplication.doNothing();
            MyApplication.finishAllActivities();
        }
        // Finished explicitly as well, so this screen closes in either branch.
        UserInformationChoose.this.finish();
    }

    /**
     * Every clickable view shares this activity as its listener, so onClick tells them apart by
     * id; the icon and the image for each sex map to the same case.
     */
    private void setListener() {
        womanImage.setOnClickListener(UserInformationChoose.this);
        manImage.setOnClickListener(UserInformationChoose.this);
        skipText.setOnClickListener(UserInformationChoose.this);
        enterButton.setOnClickListener(UserInformationChoose.this);
        imgWoman.setOnClickListener(UserInformationChoose.this);
        img_man.setOnClickListener(UserInformationChoose.this);
        backImage.setOnClickListener(UserInformationChoose.this);
    }

    /**
     * 添加商品到收藏夹
     */
    private void syncFavorites() {
        //同步收藏
        SQLiteDatabase liteDatabase = dbHelper.getWritableDatabase();
        // One upload request per row of the local favorite table; an empty table sends nothing.
        // The key is read back from AppPrefs, so onLoginSuccess must store it first.
        Cursor cursor = liteDatabase.rawQuery("SELECT * FROM favorite", null);
        while (cursor.moveToNext()) {
            String goodsId = cursor.getString(cursor.getColumnIndex("goods_id"));
            Map map = new HashMap();
            map.put("goods_id", goodsId);
            map.put("key", AppPrefs.getInstance(UserInformationChoose.this).getUserKey());
            String url = "bz_ctr=member_favorites&bz_func=favorites_add";
            // The local row is deleted by postAndMarkSynced once the request has returned a
            // response.
            postAndMarkSynced(url, map);
        }
        // Cursor and database are closed as soon as the loop has issued every request; the
        // responses arrive later on their callbacks.
        cursor.close();
        liteDatabase.close();
    }

    /**
     * 同步购物车
     */
    private void syncCart() {
        // Same pattern as syncFavorites for the good_cart table, adding the stored count as text,
        // so a row holding 3 items sends quantity "3".
        SQLiteDatabase liteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = liteDatabase.rawQuery("SELECT * FROM good_cart", null);
        while (cursor.moveToNext()) {
            int goodsNum = cursor.getInt(cursor.getColumnIndex("goods_num"));
            String goodsId = cursor.getString(cursor.getColumnIndex("goods_id"));
            Map paramsMap = new HashMap();
            paramsMap.put("goods_id", goodsId);
            paramsMap.put("quantity", "" + goodsNum);
            paramsMap.put("key", AppPrefs.getInstance(UserInformationChoose.this).getUserKey());
            String url = "bz_ctr=member_cart&bz_func=cart_add";
            // Cart rows are removed through deletePromotionGoods, keyed by goods_id like the
            // favourites, once the request has returned a response.
            postAndMarkSynced(url, paramsMap);
        }
        cursor.close();
        liteDatabase.close();
    }

    /**
     * 查询用户偏好设置状态
     */
    private void checkPreferenceStatus() {
        // Works without a login message too; the request is then sent with no key.
        Map<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(loginMessage)) {
            try {
                paramsMap.put("key", new JSONObject(loginMessage).optJSONObject("datas").optString("key"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both callbacks dismiss the loading dialog, which syncMemberInfo leaves open when it
        // chains into this request.
        HttpClient.getInstance(UserInformationChoose.this).getImage(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=checkMemberPreferenceStatus", paramsMap, new HttpClient.HttpCallback() {

            @Override
            public void onErrors(Call error, Exception e) {
                DialogUtils.dismissDialog();
                // A timeout message is shown when the device has a network, otherwise a connection
                // failure message.
                if (SystemUtils.isHaveNet(UserInformationChoose.this)) {
                    TipToast.getInstance(UserInformationChoose.this).showText(getString(R.string.get_out_time));
                } else {
                    TipToast.getInstance(UserInformationChoose.this).showText(getString(R.string.connect_failed));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                DialogUtils.dismissDialog();
                if (response == null) {
                    TipToast.getInstance(UserInformationChoose.this).showTextResource(R.string.get_out_time);
                    return;
                }
                // Only this status code counts as success; any other code shows the server's
                // status_desc, or empty text when it is absent.
                if (response.optString("status_code").equals("2002001")) {
                    if (response.optJSONObject("datas").optString("status").equals("1")) {
                        //状态为1时直接完成登录
                        onLoginSuccess();
                    } else {
                        //否则进入用户画像页面
                        Intent intent = new Intent(UserInformationChoose.this, UserPortraitActivity.class);
                        // The login JSON and type are passed on unchanged, and this screen
                        // finishes right away.
                        intent.putExtra("login_message", loginMessage);
                        intent.putExtra("login_type", loginType);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    TipToast.getInstance(UserInformationChoose.this).showText(response.optString("status_desc", ""));
                }
            }
        });

    }

    /**
     * 从服务端获取用户信息
     */
    private void loadMemberInfo() {
        // Runs once from onCreate; failures are ignored and leave the tag list empty.
        Map<String, String> params = new HashMap<>();
        params.put("key", userKey);
        com.veldadex.mobimarketsim.net.HttpClient.getInstance().get(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_member_info", params, new Callback2() {
            @Override
            public void onSuccess(String responseStr, String code) {
                UserInfoBean userInfoBean = JsonUtils.fromJson(responseStr, UserInfoBean.class);
                if (userInfoBean != null && userInfoBean.getDatas() != null) {
                    UserInfoBean.DatasBean.MemberInfoBean memberInfo = userInfoBean.getDatas().getMember_info();
                    // Tags are laid out only when the member info holds at least one year tag.
                    if (memberInfo != null && memberInfo.getYears_tag() != null && memberInfo.getYears_tag().size() > 0) {
                        showYearTags(memberInfo.getYears_tag());
                    }
                }
            }

            @Override
            public void onError() {

            }

        });
    }

    /**
     * 保存登录信息、同步本地数据后关闭页面
     */
    private void onLoginSuccess() {
        // Both supported login types run the same sequence and differ only in the user type stored
        // and reported to statistics; any other loginType just clears flagN and leaves the screen
        // open.
        MyApplication.flagN = false;
        if (loginType.equals("weixin")) {
            if (null != loginCallback) loginCallback.onLoginFinished();

            Shoppingcart.needRefresh = true;
            // The login JSON is parsed again here because every stored account field comes from
            // its datas object.
            JSONObject loginResult = null;
            try {
                loginResult = new JSONObject(loginMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The key must be stored before syncCart, syncFavorites and fetchMemberIsNew, which
            // all read it back from AppPrefs.
            AppPrefs.getInstance(UserInformationChoose.this).setUserKey(loginResult.optJSONObject("datas").optString("key"));
            AppPrefs.getInstance(UserInformationChoose.this).setUserName(loginResult.optJSONObject("datas").optString("username"));
            AppPrefs.getInstance(UserInformationChoose.this).setUserHeadPic(loginResult.optJSONObject("datas").optString("user_avatar", ""));
            AppPrefs.getInstance(UserInformationChoose.this).setUserId(loginResult.optJSONObject("datas").optString("userid"));
            // Setting the logged-in flag before clearSessionAndFinish makes that method finish
            // every tracked activity.
            AppPrefs.getInstance(UserInformationChoose.this).setLoggedIn(true);
            AppPrefs.getInstance(UserInformationChoose.this).setUserType("wechat");
            // Posted sticky, so a subscriber that registers later still receives the cart sync
            // signal.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new CartSyncEvent());
            StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(), AppPrefs.getInstance(getApplicationContext()).isLoggedIn(), "wechat");
            // The user id becomes the alias on both push services; the alias result callback is
            // ignored.
            PushAgent.getInstance(UserInformationChoose.this).setAlias(loginResult.optJSONObject("datas").optString("userid"), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {

                }
            });
            JPushHelper.setAlias(loginResult.optJSONObject("datas").optString("userid"));
            // Local rows are uploaded now that a key exists; each row is deleted later, in
            // postAndMarkSynced.
            syncCart();
            syncFavorites();
            fetchMemberIsNew();
            clearSessionAndFinish();
        } else if (loginType.equals("phone")) {
            // Same steps as the weixin branch, with the user type recorded as phone.
            Shoppingcart.needRefresh = true;
            if (null != loginCallback) loginCallback.onLoginFinished();
            JSONObject loginResult = null;
            try {
                loginResult = new JSONObject(loginMessage);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppPrefs.getInstance(UserInformationChoose.this).setUserKey(loginResult.optJSONObject("datas").optString("key"));
            AppPrefs.getInstance(UserInformationChoose.this).setUserName(loginResult.optJSONObject("datas").optString("username"));
            AppPrefs.getInstance(UserInformationChoose.this).setUserHeadPic(loginResult.optJSONObject("datas").optString("user_avatar", ""));
            AppPrefs.getInstance(UserInformationChoose.this).setUserId(loginResult.optJSONObject("datas").optString("userid"));
            AppPrefs.getInstance(UserInformationChoose.this).setLoggedIn(true);
            AppPrefs.getInstance(UserInformationChoose.this).setUserType("phone");
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new CartSyncEvent());
            StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(), AppPrefs.getInstance(getApplicationContext()).isLoggedIn(), "phone");
            PushAgent.getInstance(UserInformationChoose.this).setAlias(loginResult.optJSONObject("datas").optString("userid"), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {

                }
            });
            JPushHelper.setAlias(loginResult.optJSONObject("datas").optString("userid"));

            syncCart();
            syncFavorites();
            fetchMemberIsNew();

            clearSessionAndFinish();
        }
    }

    @Override
    public void onClick(View v) {
        // Choosing a sex swaps the two highlight drawables only when the choice changes, then
        // rechecks whether the enter button can be highlighted.
        switch (v.getId()) {
            case R.id.chose_woman:
            case R.id.img_woman:
                if (sex != 2) {
                    sex = 2;
                    manImage.setImageResource(R.drawable.comment_anonymous_gray);
                    womanImage.setImageResource(R.drawable.comment_anonymous_red);
                }
                refreshEnterButton();
                break;
            case R.id.chose_man:
            case R.id.img_man:
                if (sex != 1) {
                    sex = 1;
                    manImage.setImageResource(R.drawable.comment_anonymous_red);
                    womanImage.setImageResource(R.drawable.comment_anonymous_gray);
                }
                refreshEnterButton();
                break;
            // Skip bypasses the sex and year submission and goes straight to the preference check.
            case R.id.skip:
                checkPreferenceStatus();
                break;
            case R.id.button_enter:
                // A missing sex is reported first: with sex 0 the sex prompt shows whether or not
                // a year is chosen, and the year prompt appears only when sex is 1 or 2 but year
                // is empty.
                if (sex == 0 && TextUtils.isEmpty(year)) {
                    ToastHelper.getInstance().showMessage(getResources().getString(R.string.please_choose_sex_user));
                    return;
                } else if (sex == 0) {
                    ToastHelper.getInstance().showMessage(getResources().getString(R.string.please_choose_sex_user));
                    return;
                } else if (TextUtils.isEmpty(year)) {
                    ToastHelper.getInstance().showMessage(getResources().getString(R.string.please_choose_year_user));
                    return;
                }
                // Cleared so that values and the key from an earlier submission do not carry over.
                paramsMap.clear();
                paramsMap.put("sex", "" + sex);
                paramsMap.put("year", year);
                syncMemberInfo(paramsMap);
                break;
            // The on-screen back image is the only way to leave without finishing login, because
            // onBackPressed ignores the system back key.
            case R.id.info_choose_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information_choose);
        findView();
        // Screens at most 1920 pixels tall get 10dp top and bottom margins around the year tags;
        // the params are changed in place before the first layout pass.
        if (DisplayUtils.getScreenHeight(UserInformationChoose.this) <= 1920) {//小屏手机
            LinearLayout.LayoutParams tagLayoutParams = (LinearLayout.LayoutParams) yearTagLayout.getLayoutParams();
            tagLayoutParams.topMargin = DisplayUtils.dp2px(UserInformationChoose.this, 10);
            tagLayoutParams.bottomMargin = DisplayUtils.dp2px(UserInformationChoose.this, 10);
        }
        Intent intent = getIntent();
        loginType = intent.getStringExtra("login_type");
        loginMessage = intent.getStringExtra("login_message");
        // Optional preset from the caller: "1" selects man, "2" woman, and any other string leaves
        // sex at 0.
        String sex = intent.getStringExtra("sex");

        // userKey stays null when loginMessage is empty.
        if (!TextUtils.isEmpty(loginMessage)) {
            try {
                userKey = new JSONObject(loginMessage).optJSONObject("datas").optString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (sex.equals("1")) { // 男
            this.sex = 1;
            manImage.setImageResource(R.drawable.comment_anonymous_red);
            womanImage.setImageResource(R.drawable.comment_anonymous_gray);
        } else if (sex.equals("2")) {
            this.sex = 2;
            manImage.setImageResource(R.drawable.comment_anonymous_gray);
            womanImage.setImageResource(R.drawable.comment_anonymous_red);
        }
        MyApplication.addActivity(this);
        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", Boolean.valueOf(true), Boolean.class);
        // dbHelper is in place long before syncCart and syncFavorites can run, since those wait
        // for a network response.
        dbHelper = DatabaseHelper.getInstance();
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        setListener();
        // Tags arrive asynchronously; until showYearTags runs, year stays empty and enter only
        // shows prompts.
        loadMemberInfo();

    }


    //性别和年份都已选择时启用进入按钮
    public void refreshEnterButton() {
        // Leaves the button as it is until both sex and year are set, then switches it to the
        // sign-in background.
        if (sex == 0 || TextUtils.isEmpty(year)) {
            return;
        } else {
            enterButton.setOnClickListener(UserInformationChoose.this);
            enterButton.setBackground(getResources().getDrawable(R.drawable.sign_in_btn_bg));
        }
    }

    @Override
    public void onBackPressed() {
        //返回按钮不做响应
    }

    /**
     * Asks the server whether the member counts as new and publishes the answer; request errors
     * are ignored.
     */
    public void fetchMemberIsNew() {
        Map paramsMap = new HashMap();
        paramsMap.put("key", AppPrefs.getInstance(UserInformationChoose.this).getUserKey());
        HttpClient.getInstance(UserInformationChoose.this).getJsonWithTag(MyApplication.apiUrl + "&bz_ctr=index&bz_func=member_info_for_new", paramsMap, new HttpClient.HttpCallback() {

            @Override
            public void onErrors(Call error, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The success code here is 202001, and only "1" and "0" are accepted as
                // member_is_new values.
                if (TextUtils.equals("" + response.optString("status_code", ""), "202001")) {
                    String memberIsNew = response.optJSONObject("datas").optString("member_is_new", "");
                    if (TextUtils.equals("1", memberIsNew) || TextUtils.equals("0", memberIsNew)) {
                        // Example: miniProgramType "0" and a response of "1" sets it to "1" and
                        // posts a VersionHolder; a repeated "1" posts nothing but still stores the
                        // preference. A null miniProgramType reads as "null" here, so the first
                        // valid answer always posts.
                        if (!TextUtils.equals("" + MyApplication.miniProgramType, "" + memberIsNew)) {//类型值有更新时才发起通知
                            MyApplication.miniProgramType = memberIsNew;
                            VersionHolder versionHolder = new VersionHolder("" + memberIsNew);
                            org.greenrobot.eventbus.EventBus.getDefault().post(versionHolder);
                        }
                        AppPrefs.getInstance(UserInformationChoose.this).setNewUserPrice("" + memberIsNew);
                    }
                }
            }
        });
    }

    /**
     * Maps the total scroll to an indicator offset from 0 to 19dp, in proportion to how far the
     * content can scroll. Example: contentWidth minus viewWidth of 120px and nowX of 60 gives 60 *
     * 19 / 120 = 9 after integer division, so dp2px(9). Negative totals clamp to 0 and totals past
     * the end clamp to 19dp.
     */
    private void moveScroller(int nowX) {
        try {
            // The argument is a delta; it is added to the running total rather than replacing it.
            this.nowX += nowX;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollerImage.getLayoutParams();
            int scroll = DisplayUtils.dp2px(this, (this.nowX * 19) / (contentWidth - viewWidth));//滚动区域
            int maxLeft = DisplayUtils.dp2px(this, 19);
            if (scroll > maxLeft) {
                scroll = maxLeft;
            }
            if (scroll < 0) {
                scroll = 0;
            }
            layoutParams.leftMargin = scroll;
            scrollerImage.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the shared callback for every instance; null turns the notification off.
     */
    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * 处理用户信息的性别和出生年更改
     */
    private void syncMemberInfo(Map<String, String> params) {
        // With no login message nothing happens at all: no dialog and no request.
        if (!TextUtils.isEmpty(loginMessage)) {
            // On success the dialog stays up through the chained checkPreferenceStatus call and is
            // dismissed there.
            DialogUtils.showCancelableDialog(this, true);
            try {
                params.put("key", new JSONObject(loginMessage).optJSONObject("datas").optString("key"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.veldadex.mobimarketsim.net.HttpClient.getInstance().get(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=member_info_v2", params, new Callback2() {
                @Override
                public void onError() {
                    DialogUtils.dismissDialog();
                    if (SystemUtils.isHaveNet(UserInformationChoose.this)) {
                        TipToast.getInstance(UserInformationChoose.this).showText(getString(R.string.get_out_time));
                    } else {
                        TipToast.getInstance(UserInformationChoose.this).showText(getString(R.string.connect_failed));
                    }
                }

                @Override
                public void onSuccess(String responseStr, String code) {
                    // Only code 203001 counts as saved; any other code dismisses the dialog and
                    // shows a generic failure.
                    if ("203001".equals(code)) {
                        checkPreferenceStatus();
                    } else {
                        DialogUtils.dismissDialog();
                        TipToast.getInstance(UserInformationChoose.this).showText(getString(R.string.request_failed));
                    }
                }
            });
        }
    }

    /**
     * 提交本地数据同步请求，成功后标记购物车需要刷新
     */
    private void postAndMarkSynced(String url, Map paramsMap) {
        // url is the relative path built by the caller, and that same string is later handed to
        // deleteUploaded together with the goods_id.
        HttpClient.getInstance(UserInformationChoose.this).getJsonWithTag(MyApplication.apiUrl + url, paramsMap, new HttpClient.HttpCallback() {

            @Override
            public void onErrors(Call error, Exception e) {
                // A failed request shows only a timeout toast and leaves the local row in place.
                TipToast.getInstance(UserInformationChoose.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    TipToast.getInstance(UserInformationChoose.this).showTextResource(R.string.get_out_time);
                    return;
                }
                // Any non-null response marks the cart for refresh and removes the uploaded local
                // row, whatever its status code.
                Shoppingcart.needRefresh = true;
                dbHelper.deleteUploaded(url, (String) paramsMap.get("goods_id"));
            }
        });

    }

    /**
     * Four or fewer tags are centred in a 233dp band with the scroll indicator hidden; more tags
     * get 30dp side margins and a visible indicator. The method then reorders the tags, attaches
     * the decoration, adapter and selection handling, and computes the widths the indicator needs.
     */
    public void showYearTags(ArrayList<String> tags) {
        int tagNum = tags.size();
        if (tagNum <= 4) {
            stateBar.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagRecycler.getLayoutParams();
            // Example: a 1080px screen at density 3 gives 233dp = 699px, so each side margin is
            // (1080 - 699) / 2 = 190px.
            int sideWidth = (DisplayUtils.getScreenWidth(UserInformationChoose.this) - DisplayUtils.dp2px(UserInformationChoose.this, 233)) / 2;
            layoutParams.leftMargin = sideWidth;
            layoutParams.rightMargin = sideWidth;
            tagRecycler.setLayoutParams(layoutParams);
        } else {
            stateBar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagRecycler.getLayoutParams();
            layoutParams.leftMargin = DisplayUtils.dp2px(UserInformationChoose.this, 30);
            layoutParams.rightMargin = DisplayUtils.dp2px(UserInformationChoose.this, 30);
            tagRecycler.setLayoutParams(layoutParams);

        }
        ArrayList<TagInfo> yearTags = new ArrayList<>();
        // Interleaves the two halves: even positions take tags from the front half and odd
        // positions from the back half. Five tags A to E become A, D, B, E, C; four become A, C,
        // B, D.
        for (int i = 0; i < tagNum; i++) {
            if (i % 2 == 0) {
                yearTags.add(new TagInfo(tags.get(i / 2), false, false));
            } else {
                yearTags.add(new TagInfo(tags.get(tagNum / 2 + (tagNum % 2) + i / 2), false, false));
            }
        }
        HashMap<String, Integer> decorationParams = new HashMap<>();
        decorationParams.put("bottom_decoration", DisplayUtils.dp2px(UserInformationChoose.this, 25));
        decorationParams.put("left_decoration", DisplayUtils.dp2px(UserInformationChoose.this, 25));
        tagRecycler.addItemDecoration(new ColumnOffsetDecoration(decorationParams));
        YearTagAdapter yearTagAdapter = new YearTagAdapter(yearTags);
        tagRecycler.setAdapter(yearTagAdapter);
        // Checking the tapped tag, unchecking the previous one and storing its text in year keeps
        // one tag checked; tapping the same tag again leaves it checked.
        yearTagAdapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            yearTags.get(position).setIscheck(true);
            year = yearTags.get(position).getYear();
            quickAdapter.notifyItemChanged(position);
            if (nowTag != -1 && nowTag != position) {
                yearTags.get(nowTag).setIscheck(false);
                quickAdapter.notifyItemChanged(nowTag);
            }
            nowTag = position;
            // The "00" placeholder in the hint string is replaced by the chosen year text.
            yearHintText.setText(getResources().getString(R.string.choose_year_tag).replace("00", year));
            refreshEnterButton();
        });
        // Columns are the tag count halved and rounded up: seven tags give four columns, so
        // contentWidth is 4 * 104dp + 3 * 25dp = 491dp.
        int columnNum = tagNum / 2 + tagNum % 2;
        viewWidth = DisplayUtils.getScreenWidth(UserInformationChoose.this) - DisplayUtils.dp2px(UserInformationChoose.this, 60);
        contentWidth = DisplayUtils.dp2px(UserInformationChoose.this, 104) * columnNum + (columnNum - 1) * DisplayUtils.dp2px(UserInformationChoose.this, 25);
        tagRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (contentWidth <= viewWidth) {//没有填充屏幕，不做处理
                    return;
                }
                // Any horizontal movement shifts the indicator and vertical-only movement is
                // ignored. The 0,0 call that RecyclerView makes after a layout reapplies the
                // current offset without changing nowX.
                if (dx != 0) {
                    moveScroller(dx);
                } else if (dx == 0 && dy == 0) {
                    moveScroller(dx);
                }
            }
        });

    }

}
