/*
 * Runs the sign-in screen: once the visible protocol checkbox is ticked, it starts either a
 * SecVerify one-click phone verification or a UMShareAPI third-party authorization, and sends the
 * resulting tokens to the backend. It then fetches member info, turns its fields into
 * MyApplication profile flags, and uses those flags to pick the next screen: profile entry,
 * portrait, WeChat bind or phone bind. A completed login writes key, name, avatar, id and type
 * into AppPrefs, sets push aliases, uploads local cart and favorite rows, and refreshes the
 * member_is_new value. The steps share loginType, pendingLoginData, the static loginCallback and
 * instance, and the SecVerify UI and custom views, which are registered before each verify call.
 */
package com.veldadex.mobimarketsim.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.thirdpart.push.jpush.JPushHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.ScrollAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.callback.StateListener;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.NetworkUtils;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.event.VersionHolder;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.LoadingDialog;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.ScrollLinearLayoutManager;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.LoginEvent;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.statistics.StatisticsAgent;
import com.veldadex.statistics.utils.SystemUtils;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.PrivacyPolicy;
import com.mob.secverify.CustomUIRegister;
import com.mob.secverify.CustomViewClickListener;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.ui.component.CommonProgressDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the login button, the user agreement link and the back arrow, all wired in
 * initViews; the social login entry is the separate public onClickAuth(View), which takes a View
 * so it can serve as a click handler.
 */
@Deprecated
public class Login extends BaseActivity implements View.OnClickListener{
    /**
     * 友盟登录
     */
    private UMShareAPI shareApi = null;
    //第三方登录类型
    private String loginType = "";
    /**
     * Created on first use in loginWithOtherAccount and reused after that; the other_login and
     * get_member_info callbacks dismiss it only when it is showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Only one of the two is visible, chosen by useChineseProtocol; onClick and onClickAuth read
     * that same one, so the hidden box has no effect.
     */
    private CheckBox protoCheckBox,protoUygurCheckBox;
    /**
     * True when the language type is 1; set in onCreate before initViews reads it to choose the
     * checkbox.
     */
    private boolean useChineseProtocol ;
    private BazirimTextView personalProtoText;

    /**
     * Local store whose good_cart and favorite tables are uploaded to the account by syncCartItems
     * and syncFavorites after a login succeeds.
     */
    private DatabaseHelper localStore;
    //登录回调
    private static  StateListener loginCallback;
    /**
     * Catches all touches on the login frame (see initViews).
     */
    private LinearLayout loginFrame;
    private RecyclerView recyclerView;
    /**
     * Login response saved when the member has no phone, so the bind page's skip or back button
     * can finish the login later through retryPendingLogin.
     */
    private JSONObject pendingLoginData;
    /**
     * Set at the end of onCreate. onDestroy clears it only if it still points to this activity, so
     * destroying an older Login does not unset a newer one.
     */
    static Login instance;
    /**
     * Reports the privacy grant to MobSDK before SecVerify or a third-party login runs. Both
     * callbacks are empty, so the outcome is ignored and the login goes on whatever MobSDK
     * answers.
     */
    private void submitPolicyGrant(boolean granted) {
        MobSDK.submitPolicyGrantResult(granted, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
    /**
     * Wires the login and back buttons, picks which protocol checkbox to show, and builds the
     * consent text in which each bracketed title opens its own document.
     */
    @TargetApi(16)
    private void initViews() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.frame_title_const));
        TextView loginTextView = this.findViewById(R.id.txt_login);
        loginTextView.setOnClickListener(this);
        loginTextView.setGravity(Gravity.CENTER);

        ImageView imgBack = this.findViewById(R.id.img_back);

        protoCheckBox = this.findViewById(R.id.cb_proto);
        protoUygurCheckBox = this.findViewById(R.id.cb_proto_uygur);
        // Shows exactly one checkbox: the Chinese-language one when language type is 1, otherwise
        // the other one.
        if (useChineseProtocol) {
            protoCheckBox.setVisibility(View.VISIBLE);
            protoUygurCheckBox.setVisibility(View.GONE);
        }else {
            protoCheckBox.setVisibility(View.GONE);
            protoUygurCheckBox.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.tv_user_proto).setOnClickListener(this);
        personalProtoText = findViewById(R.id.tv_personal_proto);
        String text = getResources().getString(R.string.agree_protocol_login);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int dbAgreementMsgFirstStart, dbAgreementMsgFirstEnd, dbAgreementMsgSecondStart, dbAgreementMsgSecondEnd,
                dbMobPrivacyStart, dbMobPrivacyEnd;
        // Language type 1 uses 《》 brackets; any other uses «». The first pair is searched from the
        // start, the second from just past the first closing bracket, and the third with
        // lastIndexOf. For "x《A》y《B》z《C》" the ranges are 1..4, 5..8 and 9..12. With only two
        // pairs, the second and third ranges are the same.
        if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            dbAgreementMsgFirstStart = text.indexOf("《");
            dbAgreementMsgFirstEnd = text.indexOf("》") + 1;
            // The string resource must contain the brackets. A missing one makes indexOf return
            // -1, which gives setSpan an out-of-range start and makes it throw.
            dbAgreementMsgSecondStart = text.indexOf("《", dbAgreementMsgFirstEnd);
            dbAgreementMsgSecondEnd = text.indexOf("》", dbAgreementMsgFirstEnd) + 1;
            dbMobPrivacyStart = text.lastIndexOf("《");
            dbMobPrivacyEnd = text.lastIndexOf("》") + 1;
        } else {
            dbAgreementMsgFirstStart = text.indexOf("«");
            dbAgreementMsgFirstEnd = text.indexOf("»") + 1;
            dbAgreementMsgSecondStart = text.indexOf("«", dbAgreementMsgFirstEnd);
            dbAgreementMsgSecondEnd = text.indexOf("»", dbAgreementMsgFirstEnd) + 1;
            dbMobPrivacyStart = text.lastIndexOf("«");
            dbMobPrivacyEnd = text.lastIndexOf("»") + 1;
        }
        // Three separate span objects are needed because setting the same span instance again on a
        // Spannable moves it instead of adding a second copy.
        ForegroundColorSpan foregroundColorFirstSpan = new ForegroundColorSpan(getResources().getColor(R.color.black_ff1b1b1b));

        ForegroundColorSpan foregroundColorSecondSpan = new ForegroundColorSpan(getResources().getColor(R.color.black_ff1b1b1b));

        ForegroundColorSpan foregroundColorThirdSpan = new ForegroundColorSpan(getResources().getColor(R.color.black_ff1b1b1b));

        ssb.setSpan(foregroundColorFirstSpan, dbAgreementMsgFirstStart, dbAgreementMsgFirstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorSecondSpan, dbAgreementMsgSecondStart, dbAgreementMsgSecondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorThirdSpan, dbMobPrivacyStart, dbMobPrivacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //设置ClickableSpan点击事件
        ClickableSpan clickableSpanPersonal = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Makes the tap highlight on the text transparent, matching the setting made on
                // personalProtoText below.
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.transparent));
                }
                startActivity(new Intent(Login.this, JsWebviewActivity.class).putExtra("url", MyApplication.privacyPolicyUrl).putExtra("title", getResources().getString(R.string.personal_proto_msg)));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overrides the default link look so the clickable range keeps the same color as
                // its ForegroundColorSpan and shows no underline or shadow.
                ds.setColor(getResources().getColor(R.color.black_ff1b1b1b));    //设置颜色
                ds.setUnderlineText(false);      //去掉下划线
                ds.clearShadowLayer();
            }
        };
        // Opens the user agreement URL with a title. It is bound to the first bracket pair.
        ClickableSpan clickableSpanUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.transparent));
                }
                startActivity(new Intent(Login.this, JsWebviewActivity.class).putExtra("url", MyApplication.userAgreementUrl).putExtra("title", getResources().getString(R.string.user_proto_msg)));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.black_ff1b1b1b));    //设置颜色
                ds.setUnderlineText(false);      //去掉下划线
                ds.clearShadowLayer();
            }
        };
        // Fetches the MobSDK privacy policy asynchronously (type 1, Locale.CHINA) and opens its
        // trimmed content as the page "url". A null result opens nothing, and a failure is
        // ignored.
        ClickableSpan clickableSpanMobPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.transparent));
                }
                MobSDK.getPrivacyPolicyAsync(1, Locale.CHINA, new PrivacyPolicy.OnPolicyListener() {
                    @Override
                    public void onComplete(PrivacyPolicy data) {
                        if (data != null) {
                            String policy = data.getContent().trim();
                            startActivity(new Intent(Login.this, JsWebviewActivity.class).putExtra("url", policy).putExtra("title", getResources().getString(R.string.user_mob_proto_msg)));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.black_ff1b1b1b));    //设置颜色
                ds.setUnderlineText(false);      //去掉下划线
                ds.clearShadowLayer();
            }
        };


        // Mapping: first pair to user agreement, second to privacy policy, last to MobSDK policy.
        // The third clickable range stops one character early, so its closing bracket is colored
        // but cannot be tapped.
        ssb.setSpan(clickableSpanUser, dbAgreementMsgFirstStart, dbAgreementMsgFirstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickableSpanPersonal, dbAgreementMsgSecondStart, dbAgreementMsgSecondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickableSpanMobPrivacy, dbMobPrivacyStart, dbMobPrivacyEnd - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置 部分字体可点击
        personalProtoText.setMovementMethod(LinkMovementMethod.getInstance());
        personalProtoText.setText(ssb);
        personalProtoText.setHighlightColor(getResources().getColor(R.color.transparent));

        loginFrame = findViewById(com.veldadex.mobimarketsim.R.id.frame_login);

        // Returning true uses up every touch on the frame, so touches do not reach the views
        // behind it.
        loginFrame.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });
        imgBack.setOnClickListener(this);
        recyclerView =findViewById(R.id.mRecyclerView);
        recyclerView.setAdapter(new ScrollAdapter());
        recyclerView.setLayoutManager(new ScrollLinearLayoutManager(Login.this));
        // Integer.MAX_VALUE / 2 is 1073741823; the list scrolls smoothly toward that position
        // right after the adapter and layout manager are set.
        recyclerView.smoothScrollToPosition(Integer.MAX_VALUE /2);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_user_proto:
                // Opens the same agreement as the first span but without a "title" extra.
                this.startActivity(new Intent(this, JsWebviewActivity.class).putExtra("url", MyApplication.userAgreementUrl));
                break;
            case R.id.txt_login:

                // The login button runs two network checks: SystemUtils.isHaveNet first, then
                // NetworkUtils.isNetworkConnected before verifying. Both show message_disnet when
                // they fail.
                if (!SystemUtils.isHaveNet(MyApplication.getAppContext())) {
                    TipToast.getInstance(this).showTextResource(R.string.message_disnet);
                    return;
                }
                // Login is blocked until the visible protocol checkbox is ticked; the same check
                // guards onClickAuth.
                if (useChineseProtocol) {
                    if(!protoCheckBox.isChecked()){
                        ToastHelper.getInstance().showResource(this,R.string.please_check_protocol_text_login);
                        return;
                    }
                }else {
                    if(!protoUygurCheckBox.isChecked()){
                        ToastHelper.getInstance().showResource(this,R.string.please_check_protocol_text_login);
                        return;
                    }
                }


                // The grant is submitted only after the checkbox passes and before any SecVerify
                // call.
                submitPolicyGrant(true);
                if (NetworkUtils.isNetworkConnected(this)) {
                    // With auto-finish off, the authorization page stays open after verify
                    // returns. handleMemberInfo, finishVerifyWithError and the custom view clicks
                    // close it with finishOAuthPage.
                    SecVerify.autoFinishOAuthPage(false);
                    // The custom views and UI settings are registered before startOneClickVerify
                    // calls SecVerify.verify.
                    initMobileAuthUi();
                    applyOneClickUi(this);
                    startOneClickVerify();
                } else {
                    TipToast.getInstance(this).showTextResource(R.string.message_disnet);
                }


                break;
            case R.id.img_back:
                // Leaving with the back arrow clears both pending flags, the same as the hardware
                // back key in onKeyDown.
                MyApplication.loginRedirectPending = false;
                MyApplication.loginRefreshPending = false;
                onBackPressed();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-down exit to match the slide-up entry set in onCreate.
        overridePendingTransition(R.anim.bottom_silent, R.anim.out_to_down);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI, which delivers third-party authorization results to
        // authListener.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // When no user is logged in, every activity tracked by MyApplication is finished as well.
        // The login paths set logged-in to true before calling this, so they only close this
        // screen.
        if(!AppPrefs.getInstance(this).isLoggedIn()) {
            MyApplication.finishAllActivities();
        }
        // An IllegalStateException from super.onBackPressed, which the platform can throw once the
        // activity state is saved, is swallowed.
        try{
            MyApplication.doNothing();
            super.onBackPressed();
        }catch (IllegalStateException exception){

        }

    }

    //友盟三方授权登录，接口和普通登录不一样
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        // Builds the other_login request from the platform's user map. Each platform uses its own
        // keys: QQ openid/profile_image_url/screen_name; WeChat openid/iconurl/name plus unionid,
        // gender and location; Sina id/profile_image_url/name.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                Map<String, String> params = new HashMap<>();
                //第三方登录成功后，提交http请求返回相关信息
                if (platform == SHARE_MEDIA.QQ) {
                    // The id must be non-null, not the text "null" and not empty. If it fails this
                    // check, no platform fields are added, and only client and old_member_id are
                    // sent.
                    if (data.get("openid") != null && !data.get("openid").equals("null") && !data.get("openid").equals("")) {
                        params.put("open_type", loginType);
                        params.put("openid", data.get("openid"));
                        params.put("pic_url", data.get("profile_image_url"));
                        params.put("nickname", data.get("screen_name"));
                    }
                }
                // Only this branch sends unionid, sex, province, city and country.
                if (platform == SHARE_MEDIA.WEIXIN) {
                    if (data.get("openid") != null && !data.get("openid").equals("null") && !data.get("openid").equals("")) {
                        params.put("open_type", loginType);
                        params.put("openid", data.get("openid"));
                        params.put("pic_url", data.get("iconurl"));
                        params.put("nickname", data.get("name"));
                        params.put("unionid", data.get("unionid"));
                        params.put("sex", data.get("gender"));
                        params.put("province", data.get("province"));
                        params.put("city", data.get("city"));
                        params.put("country", data.get("country"));
                    }
                }
                if (platform == SHARE_MEDIA.SINA) {
                    if (data.get("id") != null && !data.get("id").equals("null") && !data.get("id").equals("")) {
                        params.put("open_type", loginType);
                        params.put("openid", data.get("id"));
                        params.put("pic_url", data.get("profile_image_url"));
                        params.put("nickname", data.get("name"));
                    }
                }
                // These two entries are added for every platform. old_member_id is the user id
                // stored in AppPrefs before this login.
                params.put("client", "android");
                params.put("old_member_id", AppPrefs.getInstance(Login.this).getUserId());
                // Null or empty values are dropped before sending. For example, a WeChat map
                // without unionid sends no unionid key at all.
                loginWithOtherAccount(removeEmptyValues(params));
            } else {
                //数据为空
                DialogUtils.dismissDialog();
            }
        }

        // Removes entries whose value is null or empty, changing the map in place and returning
        // it.
        private Map<String, String> removeEmptyValues(Map<String, String> map) {
            Iterator<String> it = map.keySet().iterator();
            for (; it.hasNext(); ) {
                String key = it.next();
                if (map.get(key) == null || map.get(key).equals("")) {
                    // After a removal the old iterator is dropped and a new one starts again from
                    // the first key. This keeps iteration valid after the map changes, at the cost
                    // of rescanning keys already checked.
                    map.remove(key);
                    it = map.keySet().iterator();
                }
            }
            return map;
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization errors and cancels only close the dialog and show a toast. No request
            // is sent and loginCallback is not called.
            DialogUtils.dismissDialog();
            TipToast.getInstance(Login.this).showTextResource(R.string.failure);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            DialogUtils.dismissDialog();
            TipToast.getInstance(Login.this).showTextResource(R.string.cancel);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry animation is set before super.onCreate so it applies to this opening.
        overridePendingTransition(R.anim.in_from_down, R.anim.bottom_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_login);
        // Must be set before initViews, which reads it to choose the checkbox.
        useChineseProtocol = MultiLanguageUtil.getInstance().getLanguageType() == 1;
        //通知个人中心刷新
        LiveEventBusHelper.instance.postTyped("personal_need_refresh", true, Boolean.class);


        // Gets the shared DatabaseHelper instance.
        localStore = DatabaseHelper.getInstance();
        //注册应用信息
        UMShareConfig config = new UMShareConfig();
        // Sets the UMShareConfig flag isNeedAuthOnGetUserInfo to true and applies the config to
        // this activity's UMShareAPI before onClickAuth can call getPlatformInfo.
        config.isNeedAuthOnGetUserInfo(true);
        shareApi = UMShareAPI.get(this);
        shareApi.setShareConfig(config);
        initViews();
        // Published last, after the views are set up.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static listener when this screen is destroyed.
        loginCallback = null;
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key clears the same two pending flags as the back arrow, then falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.loginRedirectPending = false;
            MyApplication.loginRefreshPending = false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the reportPageEvent in onResume under the same "login" id, so each visible
        // stretch of the screen is reported as one page view.
        ReportManager.getInstance().reportPageEnd("login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets MyApplication.specialType to "login" each time this screen resumes.
        MyApplication.specialType = "login";
        ReportManager.getInstance().reportPageEvent(new PageReportData("login", PageTitles.getPageTitle("login"), "info"));
    }


    /**
     * Fetches member_info_for_new. It acts only on status 202001 and a member_is_new value of
     * exactly "0" or "1". Errors are ignored.
     */
    public void fetchMemberIsNew() {
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "&bz_ctr=index&bz_func=member_info_for_new", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call e, Exception ex) {

            }

            @Override
            public void onSuccess(JSONObject data) {
                // Both sides are compared as strings. For example, with member_is_new "1" and
                // miniProgramType "0", the type becomes "1" and VersionHolder("1") is posted. If
                // they were already equal, no event is posted, but setNewUserPrice still runs.
                if(TextUtils.equals("" + data.optString("status_code", ""), "" + "202001")){
                    String memberIsNew = data.optJSONObject("datas").optString("member_is_new", "");
                    if(TextUtils.equals("1", memberIsNew) || TextUtils.equals("0", memberIsNew)){
                        if(!TextUtils.equals(""+ MyApplication.miniProgramType, memberIsNew + "")){
                            MyApplication.miniProgramType = "" + memberIsNew;
                            EventBus.getDefault().post(new VersionHolder(""  + memberIsNew));
                        }
                        AppPrefs.getInstance(Login.this).setNewUserPrice(memberIsNew + "");
                    }
                }
            }
        });
    }

    /**
     * Replays the saved login response through handleMemberInfo with isBindWx false; it does
     * nothing when no response was saved.
     */
    public void retryPendingLogin() {
        if (pendingLoginData != null) {
            handleMemberInfo(pendingLoginData, false);
        }
    }

    /**
     * Stores the session from a login response and starts the post-login sync. The listener is
     * told of success before the prefs are written.
     */
    private void completeLogin(JSONObject data) {
        Shoppingcart.needRefresh = true;
        if (loginCallback != null) {
            loginCallback.onLoginSuccess();
        }
        AppPrefs.getInstance(Login.this).setUserKey(data.optJSONObject("datas").optString("key"));
        AppPrefs.getInstance(Login.this).setUserName(data.optJSONObject("datas").optString("username"));
        AppPrefs.getInstance(Login.this).setUserHeadPic(data.optJSONObject("datas").optString("user_avatar",""));
        AppPrefs.getInstance(Login.this).setUserId(data.optJSONObject("datas").optString("userid"));
        AppPrefs.getInstance(Login.this).setLoggedIn(true);
        AppPrefs.getInstance(Login.this).setUserType(loginType);
        // Reads the user id and logged-in state back from AppPrefs, so it must come after the
        // setters above. Its login type is always "phone" here.
        StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(), AppPrefs.getInstance(getApplicationContext()).isLoggedIn(), "phone");
        // Posted sticky, so a subscriber that registers later still receives the latest
        // CartSyncEvent.
        EventBus.getDefault().postSticky(new CartSyncEvent());
        // Registers the user id as a push alias with both PushAgent and JPush; the PushAgent
        // result callback is ignored.
        PushAgent.getInstance(Login.this).setAlias(data.optJSONObject("datas").optString("userid"), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });
        //JPush 绑定别名userid，用于推送
        JPushHelper.setAlias(data.optJSONObject("datas").optString("userid"));

        // These run after setUserKey because they read the stored key for each upload.
        syncCartItems();
        syncFavorites();
        fetchMemberIsNew();
    }


    /**
     * Registers the one-click login page settings. Landscape settings are set to null, so only the
     * portrait settings are supplied.
     */
    private void applyOneClickUi(Context context) {
        SecVerify.setUiSettings(LoginEvent.buildOneKeyLoginUiSettings(context));
        SecVerify.setLandUiSettings(null);
    }



    /**
     * Same as applyOneClickUi but with the login-page settings used by the WeChat bind flow.
     */
    private void applyVerifyUi(Context context) {
        SecVerify.setUiSettings(LoginEvent.buildLoginPageUiSettings(context));
        SecVerify.setLandUiSettings(null);
    }



    /**
     * Exchanges the SecVerify result for a login. A null result sends nothing, and the progress
     * dialog is left as it is.
     */
    private void loginByOneClick(final VerifyResult result) {

        if (result != null) {
            Map<String, String> param = new HashMap<>();
            param.put("token", result.getToken());
            param.put("opToken", result.getOpToken());
            param.put("operator", result.getOperator());

            HttpClient.getInstance(Login.this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=login&bz_func=one_click_login", param, new HttpClient.ResponseCallback() {
                @Override
                public void onErrors(Call e, Exception ex) {
                    // Stops here if the activity is finishing, so no dialog or toast is shown for
                    // a closing screen.
                    if (isFinishing()) {
                        return;
                    }
                    CommonProgressDialog.dismissProgressDialog();
                    TipToast.getInstance(Login.this).showMessage(getResources().getString(R.string.message_disnet));
                }

                @Override

                public void onSuccess(JSONObject data) {
                    if (isFinishing()) {
                        return;
                    }
                    if (data == null) {
                        CommonProgressDialog.dismissProgressDialog();
                        TipToast.getInstance(Login.this).showMessage(getResources().getString(R.string.get_out_time));
                        return;
                    }
                    // A datas.error value takes precedence over the status code. It is shown as-is
                    // and the login stops.
                    if (data.optJSONObject("datas").opt("error") != null) {
                        CommonProgressDialog.dismissProgressDialog();
                        TipToast.getInstance(Login.this).showMessage(data.optJSONObject("datas").optString("error"));
                        return;
                    }

                    // Only status 2003002 continues. if_show_bind_wx defaults to "1" when absent,
                    // so handleMemberInfo is asked to show the WeChat bind page only when the
                    // server sends "0".
                    if (data.optString("status_code", "").equals("2003002")) {
                        if ("0".equals(data.optJSONObject("datas").optString("if_show_bind_wx", "1"))){
                            handleMemberInfo(data, true);
                        }else {
                            handleMemberInfo(data, false);
                        }
                    } else {
                        // Any other status closes the progress dialog and shows status_desc; the
                        // authorization page stays open.
                        CommonProgressDialog.dismissProgressDialog();
                        TipToast.getInstance(Login.this).showMessage(data.optString("status_desc", ""));
                    }
                }

            });
        }

    }



    /**
     * Sends one request. Only success marks the cart for refresh and removes the uploaded local
     * row; the response body is never checked.
     */
    private void sendRequest(final String bz, final Map<String, String> params) {
        // The bz string is appended straight to apiUrl, so callers pass it in the form
        // "bz_ctr=...&bz_func=...".
        HttpClient.getInstance(Login.this).getJsonWithTag(MyApplication.apiUrl + "" + bz, params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call e, Exception ex) {
                TipToast.getInstance(Login.this).showTextResource(R.string.get_out_time);
            }

            @Override

            public void onSuccess(JSONObject data) {
                if (data == null) {
                    TipToast.getInstance(Login.this).showTextResource(R.string.get_out_time);
                    return;
                }
                // The cart is marked for refresh on every non-null reply, whatever it contains.
                Shoppingcart.needRefresh = true;
                // Uses the same bz value and the goods_id param as the keys for deletion, so each
                // uploaded row is removed after its own reply.
                localStore.deleteUploaded(bz, params.get("goods_id"));

            }

        });
    }



    private void reserved() {
    }

    /**
     * Opens the SecVerify one-click page and routes each outcome. Every exit path except
     * onComplete ends the "login_mobile_oneclick" page report or closes the progress dialog.
     */
    private void startOneClickVerify() {
        if (isFinishing()) {
            return;
        }

        ReportManager.getInstance().reportPageEvent(new PageReportData("login_mobile_oneclick", "手机一键登录页", "info"));

        CommonProgressDialog.showProgressDialog(this);
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                CommonProgressDialog.dismissProgressDialog();

                ReportManager.getInstance().reportPageEnd("login_mobile_oneclick");
            }

            @Override
            public void onUserCanceled() {
                CommonProgressDialog.dismissProgressDialog();

                ReportManager.getInstance().reportPageEnd("login_mobile_oneclick");
            }

            @Override
            public void onComplete(VerifyResult data) {
                // Success goes to loginByOneClick, which closes the dialog once the server
                // answers.
                loginByOneClick(data);
            }

            @Override
            public void onFailure(VerifyException e) {

                // With network, a verify failure closes the authorization page and falls back to
                // the phone login screen, after adding this activity to MyApplication's list.
                // Without network, only the dialog is closed and a message is shown.
                if (NetworkUtils.isNetworkConnected(Login.this)) {
                    finishVerifyWithError(e);
                    Intent intent = new Intent();
                    intent.setClass(Login.this, Loginphone.class);
                    MyApplication.addActivity(Login.this);
                    startActivity(intent);
                } else {
                    CommonProgressDialog.dismissProgressDialog();
                    TipToast.getInstance(Login.this).showText(getResources().getString(R.string.offinternet));
                }
            }
        });
    }

    /**
     * Closes the authorization page and the progress dialog. The exception is not used.
     */
    private void finishVerifyWithError(VerifyException e) {

        SecVerify.finishOAuthPage();
        CommonProgressDialog.dismissProgressDialog();
    }

    /**
     * Adds the extra login options to the one-click page. The progress dialog is closed after any
     * click, including customized_btn_id_2, which does nothing else.
     */
    private void initMobileAuthUi() {
        CustomUIRegister.addCustomizedUi(LoginEvent.createOtherLoginViews(this), new CustomViewClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.customized_btn_id_1:
                        ReportManager.getInstance().reportPageEnd("login_mobile_oneclick");
                        SecVerify.finishOAuthPage();
                        break;
                    // Opens phone login on top of the authorization page without closing it.
                    case R.id.customized_phone_id:

                        Intent intent = new Intent();
                        intent.setClass(Login.this, Loginphone.class);
                        MyApplication.addActivity(Login.this);
                        startActivity(intent);
                        ReportManager.getInstance().reportPageEnd("login_mobile_oneclick");

                        break;
                    case R.id.customized_btn_id_2:
                        break;
                    case R.id.customized_back_id:
                        SecVerify.finishOAuthPage();
                        ReportManager.getInstance().reportPageEnd("login_mobile_oneclick");
                        break;

                }

                CommonProgressDialog.dismissProgressDialog();
            }
        });
    }

    /**
     * Uploads each local cart row to the account. sendRequest deletes the row once the server
     * replies.
     */
    private void syncCartItems() {
        // A quantity of 3 is sent as "3". The requests run asynchronously, so the cursor and
        // database are closed before any reply comes back.
        SQLiteDatabase store = localStore.getWritableDatabase();
        Cursor cursor = store.rawQuery("SELECT * FROM good_cart", null);
        while (cursor.moveToNext()) {
            int goodsNum = cursor.getInt(cursor.getColumnIndex("goods_num"));
            String goodsId = cursor.getString(cursor.getColumnIndex("goods_id"));
            Map<String, String> params = new HashMap<>();
            params.put("goods_id", goodsId);
            params.put("quantity", "" + goodsNum);
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            sendRequest("bz_ctr=member_cart&bz_func=cart_add", params);
        }
        cursor.close();
        store.close();
    }
    /**
     * Uploads each local favorite row the same way as syncCartItems but with no quantity; each row
     * is removed when its reply arrives.
     */
    private void syncFavorites() {
        SQLiteDatabase store = localStore.getWritableDatabase();
        Cursor cursor = store.rawQuery("SELECT * FROM favorite", null);
        while (cursor.moveToNext()) {
            String goodsId = cursor.getString(cursor.getColumnIndex("goods_id"));

            Map<String, String> params = new HashMap<>();
            params.put("goods_id", goodsId);
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            sendRequest("bz_ctr=member_favorites&bz_func=favorites_add", params);
        }
        cursor.close();
        store.close();
    }

    /**
     * Starts a third-party authorization after the same network and checkbox checks as the login
     * button.
     */
    public void onClickAuth(View view) {
        if (!SystemUtils.isHaveNet(MyApplication.getAppContext())) {
            TipToast.getInstance(this).showTextResource(R.string.message_disnet);
            return;
        }
        if (useChineseProtocol) {
            if(!protoCheckBox.isChecked()){
                ToastHelper.getInstance().showResource(this,R.string.please_check_protocol_text_login);
                return;
            }
        }else {
            if(!protoUygurCheckBox.isChecked()){
                ToastHelper.getInstance().showResource(this,R.string.please_check_protocol_text_login);
                return;
            }
        }


        submitPolicyGrant(true);
        SHARE_MEDIA platform = null;
        // Only the WeChat button sets a platform and loginType. loginType stays set and is read
        // later by completeLogin, the bind intents and the 102001 paths.
        if (view.getId() == R.id.app_auth_weixin) {
            platform = SHARE_MEDIA.WEIXIN;
            loginType = "wechat";
        }
        // The result is delivered to authListener, which passes onActivityResult on to UMShareAPI.
        shareApi.getPlatformInfo(this, platform, authListener);
    }

    /**
     * Posts third-party credentials to other_login. A reply is passed to fetchMemberInfo, which
     * reads datas.key from it and keeps the whole response for storing later.
     */
    private void loginWithOtherAccount(Map<String, String> params) {
        if (isFinishing()) {
            return;
        }
        // The loading dialog is created once and shown only when not already showing, so repeated
        // taps do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        //提交第三方登录信息进行登录
        HttpClient.getInstance(Login.this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=login&bz_func=other_login", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call e, Exception ex) {
                if (isFinishing()) {
                    return;
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                TipToast.getInstance(Login.this).showTextResource(com.veldadex.mobimarketsim.R.string.offinternet);
                // Network errors and null replies both report failure to loginCallback.
                // Server-side errors are handled later, in fetchMemberInfo.
                if (loginCallback != null) {
                    loginCallback.onLoginFailed();
                }
            }

            @Override

            public void onSuccess(JSONObject data) {
                if (isFinishing()) {
                    return;
                }
                if (data == null) {
                    TipToast.getInstance(Login.this).showTextResource(R.string.get_out_time);
                    if (loginCallback != null) {
                        loginCallback.onLoginFailed();
                    }
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }

                    return;
                }
                fetchMemberInfo(data);
            }
        });
    }

    /**
     * Fetches member info with the key from the other_login reply and derives the MyApplication
     * profile flags that route the third-party login.
     */
    private void fetchMemberInfo(JSONObject data) {
        Map<String, String> params = new HashMap<>();
        params.put("key", data.optJSONObject("datas").optString("key"));
        params.put("from", "after_login");

        HttpClient.getInstance(Login.this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_member_info", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call e, Exception ex) {
                if (isFinishing()) {
                    return;
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing()) {
                    return;
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = response.optJSONObject("datas");
                    jsonObject = jsonObject.optJSONObject("member_info");
                    MyApplication.addActivity(Login.this);
                    String phone = jsonObject.optString("member_mobile").toString();
                    String sex = jsonObject.optString("member_sex").toString();
                    String birthday = jsonObject.optString("member_birthday").toString();
                    String preference_status = jsonObject.optString("preference_status");
                    String personas_status = jsonObject.optString("personas_status");
                    String bind_phone = jsonObject.optString("bind_phone");
                    String preference = jsonObject.optString("preference");
                    String wx_bind = jsonObject.optString("wx_bind");
                    String member_years = jsonObject.optString("member_years");
                    // Empty counts as true for hasPersonas, phoneBound, hasPreference and wxBound,
                    // and only "0" makes one false. For example, bind_phone "" gives true, "0"
                    // gives false and "1" gives true.
                    MyApplication.hasPersonas = TextUtils.isEmpty(personas_status) ? true : !personas_status.equals("0");
                    MyApplication.phoneBound = TextUtils.isEmpty(bind_phone) ? true : !bind_phone.equals("0");
                    MyApplication.hasPreference = TextUtils.isEmpty(preference) ? true : !preference.equals("0");
                    MyApplication.wxBound = TextUtils.isEmpty(wx_bind) ? true : !wx_bind.equals("0");
                    // needInformation is true when sex or member_years is empty or the text
                    // "null". needPortrait is true unless preference_status is exactly "1".
                    MyApplication.needInformation = TextUtils.isEmpty(sex) || sex.equals("null") || TextUtils.isEmpty(member_years) || member_years.equals("null");
                    MyApplication.needPortrait = TextUtils.isEmpty(preference_status) ? true : !preference_status.equals("1");
                    // A member without a phone goes to the bind flow before the error check below.
                    // The login response is kept in pendingLoginData so skip or back can finish
                    // the login.
                    if (TextUtils.isEmpty(phone) || phone.equals("null")) {
                        pendingLoginData = data;
                        startWeixinBind(data.toString(), sex, birthday, data.optJSONObject("datas").optString("key"));
                        return;
                    }
                    if (data.optJSONObject("datas").opt("error") != null) {
                        TipToast.getInstance(Login.this).showText(data.optJSONObject("datas").optString("error"));
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed();
                        }

                        return;
                    }
                    // Missing profile data takes precedence over the portrait. Either screen
                    // receives the whole login response as a string with login_type "weixin", and
                    // stores nothing here.
                    if (MyApplication.needInformation) {
                        Intent informationIntent = new Intent(Login.this, UserInformationChoose.class);
                        informationIntent.putExtra("login_message", "" + data.toString());
                        informationIntent.putExtra("login_type", "weixin");
                        informationIntent.putExtra("sex", sex);
                        informationIntent.putExtra("birthday", birthday);
                        Login.this.startActivity(informationIntent);
                        return;
                    } else if (MyApplication.needPortrait) {
                        Intent portraitIntent = new Intent(Login.this, UserPortraitActivity.class);
                        portraitIntent.putExtra("login_message", "" + data.toString());
                        portraitIntent.putExtra("login_type", "weixin");
                        Login.this.startActivity(portraitIntent);
                        return;
                    }
                    // Only status 102001 stores the session. Other codes that reach this point
                    // leave the user on this screen with the dialog closed.
                    if (data.optString("status_code", "").equals("102001")) {
                        if (loginCallback != null) {
                            loginCallback.onLoginSuccess();
                        }
                        Shoppingcart.needRefresh = true;
                        AppPrefs.getInstance(Login.this).setUserKey(data.optJSONObject("datas").optString("key"));
                        AppPrefs.getInstance(Login.this).setUserName(data.optJSONObject("datas").optString("username"));
                        AppPrefs.getInstance(Login.this).setUserHeadPic(data.optJSONObject("datas").optString("user_avatar",""));
                        AppPrefs.getInstance(Login.this).setUserId(data.optJSONObject("datas").optString("userid"));
                        AppPrefs.getInstance(Login.this).setLoggedIn(true);
                        AppPrefs.getInstance(Login.this).setUserType(loginType);
                        EventBus.getDefault().postSticky(new CartSyncEvent());
                        StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(), AppPrefs.getInstance(getApplicationContext()).isLoggedIn(), loginType);
                        PushAgent.getInstance(Login.this).setAlias(data.optJSONObject("datas").optString("userid"), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {

                            }
                        });
                        //JPush 绑定别名userid，用于推送
                        JPushHelper.setAlias(data.optJSONObject("datas").optString("userid"));

                        //添加登录成功之后，把本地数据更新至服务器

                        syncCartItems();
                        syncFavorites();
                        // Runs after setLoggedIn(true), so onBackPressed closes only this screen
                        // and skips finishAllActivities.
                        onBackPressed();
                         fetchMemberIsNew();
                    }

                } catch (Exception e) {
                    // Any exception, such as a missing datas or member_info object, is printed and
                    // swallowed, so the user sees no message.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Continues a third-party login that lacks a phone by opening the one-click bind page. The
     * login response travels as a string and the key as the bind credential.
     */
    private void startWeixinBind(String data, String sex, String birthday, String key) {
        if (NetworkUtils.isNetworkConnected(this)) {
            SecVerify.autoFinishOAuthPage(false);
            initWeixinAuthUi();
            applyVerifyUi(this);
            verifyWeixinBind(data, sex, birthday, key);
        } else {
            TipToast.getInstance(this).showTextResource(R.string.message_disnet);
        }
    }

    /**
     * Adds the bind page's custom views. Back closes the page only when the member already has a
     * phone bound; otherwise it and skip both finish the login without binding, through
     * retryPendingLogin.
     */
    private void initWeixinAuthUi() {
        CustomUIRegister.addCustomizedUi(LoginEvent.createBindPhoneViews(this), new CustomViewClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.customized_back_id:
                        if (MyApplication.phoneBound) {
                            ReportManager.getInstance().reportPageEnd("login_weixin_oneclick");
                            SecVerify.finishOAuthPage();
                        } else {
                            retryPendingLogin();
                        }
                        break;
                    case R.id.customized_btn_skip:
                        retryPendingLogin();
                        break;
                }
                CommonProgressDialog.dismissProgressDialog();
            }
        });

    }

    /**
     * Same shape as startOneClickVerify but under the "login_weixin_oneclick" report, sending
     * success to bindOneClickPhone.
     */
    private void verifyWeixinBind(final String data, final String sex, final String birthday, final String key) {

        if (isFinishing()) {
            return;
        }

        ReportManager.getInstance().reportPageEvent(new PageReportData("login_weixin_oneclick", "微信登录手机一键绑定页", "info"));

        CommonProgressDialog.showProgressDialog(this);
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                ReportManager.getInstance().reportPageEnd("login_weixin_oneclick");
                CommonProgressDialog.dismissProgressDialog();
            }

            @Override
            public void onUserCanceled() {
                ReportManager.getInstance().reportPageEnd("login_weixin_oneclick");
                CommonProgressDialog.dismissProgressDialog();
            }

            @Override
            public void onComplete(VerifyResult verifyResult) {
                bindOneClickPhone(verifyResult, data, sex, birthday, key);
            }

            @Override
            public void onFailure(VerifyException e) {

                // A verify failure with network falls back to manual phone binding and passes on
                // the login response, open_type, sex and birthday, with from_login set to 1.
                if (NetworkUtils.isNetworkConnected(Login.this)) {
                    finishVerifyWithError(e);
                    Intent intent = new Intent(Login.this, PhoneBindctivity.class);
                    intent.putExtra("login_message", "" + data);
                    intent.putExtra("open_type", loginType);
                    intent.putExtra("from_login", 1);
                    intent.putExtra("sex", sex);
                    intent.putExtra("birthday", birthday);
                    startActivity(intent);
                } else {
                    CommonProgressDialog.dismissProgressDialog();
                    TipToast.getInstance(Login.this).showText(getResources().getString(R.string.offinternet));
                }
            }
        });
    }

    /**
     * Binds the verified phone to the account identified by key, then continues the login held in
     * data.
     */
    private void bindOneClickPhone(final VerifyResult result, final String data, final String sex, final String birthday, final String key) {

        if (result != null) {
            Map<String, String> param = new HashMap<>();
            param.put("token", result.getToken());
            param.put("opToken", result.getOpToken());
            param.put("operator", result.getOperator());
            // The key comes from the third-party login reply, because no session has been stored
            // yet.
            param.put("key", key);

            HttpClient.getInstance(Login.this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=one_click_bind", param, new HttpClient.ResponseCallback() {
                @Override
                public void onErrors(Call e, Exception ex) {
                    if (isFinishing()) {
                        return;
                    }

                    CommonProgressDialog.dismissProgressDialog();

                    TipToast.getInstance(Login.this).showTextResource(com.veldadex.mobimarketsim.R.string.offinternet);
                }

                @Override

                public void onSuccess(JSONObject response) {
                    if (isFinishing()) {
                        return;
                    }
                    if (response == null) {
                        CommonProgressDialog.dismissProgressDialog();
                        TipToast.getInstance(Login.this).showTextResource(R.string.get_out_time);
                        return;
                    }
                    ReportManager.getInstance().reportPageEnd("login_weixin_oneclick");

                    MyApplication.addActivity(Login.this);
                    CommonProgressDialog.dismissProgressDialog();
                    String statusCode = response.optString("status_code");
                    // Status 101032 is the success path. The next step, in order of precedence:
                    // profile entry, then portrait, then finishing the login directly from data.
                    // login_type is "phone" here.
                    if (statusCode.equals("101032")) {
                        TipToast.getInstance(Login.this).showTextResource(R.string.bind_success);
                        if (MyApplication.needInformation) {
                            SecVerify.finishOAuthPage();
                            Intent informationIntent = new Intent(Login.this, UserInformationChoose.class);
                            informationIntent.putExtra("login_message", "" + data);
                            informationIntent.putExtra("login_type", "phone");
                            informationIntent.putExtra("sex", sex);
                            informationIntent.putExtra("birthday", birthday);
                            Login.this.startActivity(informationIntent);
                        } else if (MyApplication.needPortrait) {
                            SecVerify.finishOAuthPage();
                            Intent portraitIntent = new Intent(Login.this, UserPortraitActivity.class);
                            portraitIntent.putExtra("login_message", "" + data);
                            portraitIntent.putExtra("login_type", "phone");
                            Login.this.startActivity(portraitIntent);
                        } else if (!TextUtils.isEmpty(data)) {
                            SecVerify.finishOAuthPage();
                            try {
                                JSONObject loginJson = new JSONObject(data);
                                if (loginJson.optString("status_code", "").equals("102001")) {
                                    if (loginCallback != null) {
                                        loginCallback.onLoginSuccess();
                                    }
                                    Shoppingcart.needRefresh = true;
                                    AppPrefs.getInstance(Login.this).setUserKey(loginJson.optJSONObject("datas").optString("key"));
                                    AppPrefs.getInstance(Login.this).setUserName(loginJson.optJSONObject("datas").optString("username"));
                                    AppPrefs.getInstance(Login.this).setUserHeadPic(loginJson.optJSONObject("datas").optString("user_avatar",""));
                                    AppPrefs.getInstance(Login.this).setUserId(loginJson.optJSONObject("datas").optString("userid"));
                                    AppPrefs.getInstance(Login.this).setLoggedIn(true);
                                    AppPrefs.getInstance(Login.this).setUserType(loginType);
                                    StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(), AppPrefs.getInstance(getApplicationContext()).isLoggedIn(), loginType);
                                    EventBus.getDefault().postSticky(new CartSyncEvent());
                                    PushAgent.getInstance(Login.this).setAlias(loginJson.optJSONObject("datas").optString("userid"), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
                                        @Override
                                        public void onMessage(boolean isSuccess, String message) {

                                        }
                                    });
                                    //JPush 绑定别名userid，用于推送
                                    JPushHelper.setAlias(loginJson.optJSONObject("datas").optString("userid"));

                                    syncCartItems();
                                    syncFavorites();

                                    onBackPressed();
                                     fetchMemberIsNew();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                           // With no login data to continue from, only the server message is shown
                           // and this screen closes.
                           TipToast.getInstance(Login.this).showText(response.optString("status_desc"));
                            Login.this.finish();
                        }

                    } else {
                        // Any other status closes the one-click page and opens manual phone
                        // binding with the same extras as the verify-failure path.
                        CommonProgressDialog.dismissProgressDialog();


                        SecVerify.finishOAuthPage();
                        Intent intent = new Intent(Login.this, PhoneBindctivity.class);
                        intent.putExtra("login_message", data);
                        intent.putExtra("open_type", loginType);
                        intent.putExtra("from_login", 1);
                        intent.putExtra("sex", sex);
                        intent.putExtra("birthday", birthday);
                        startActivity(intent);
                        TipToast.getInstance(Login.this).showText(response.optString("status_desc"));
                    }

                }

            });
        }

    }
    /**
     * Fetches member info after a one-click login and completes it. Called from loginByOneClick
     * and retryPendingLogin; on error only the progress dialog is closed and the authorization
     * page stays open.
     */
    public void handleMemberInfo(JSONObject data, boolean isBindWx){
        Map<String, String> params = new HashMap<>();
        params.put("key", data.optJSONObject("datas").optString("key"));
        params.put("from", "after_login");

        //获取用户信息
        HttpClient.getInstance(Login.this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_member_info", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call e, Exception ex) {

                if (isFinishing()) {
                    return;
                }

                CommonProgressDialog.dismissProgressDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing()) {
                    return;
                }
                // Always ends the "login_mobile_oneclick" report and closes the authorization
                // page, including when this is reached from the WeChat bind flow.
                ReportManager.getInstance().reportPageEnd("login_mobile_oneclick");
                SecVerify.finishOAuthPage();
                CommonProgressDialog.dismissProgressDialog();
                JSONObject jsonObject = response.optJSONObject("datas");
                jsonObject = jsonObject.optJSONObject("member_info");
                MyApplication.addActivity(Login.this);
                jsonObject.optString("member_mobile").toString();
                String sex = jsonObject.optString("member_sex").toString();
                String birthday = jsonObject.optString("member_birthday").toString();
                String preference_status = jsonObject.optString("preference_status");
                String personas_status = jsonObject.optString("personas_status");
                String bind_phone = jsonObject.optString("bind_phone");
                String preference = jsonObject.optString("preference");
                String wx_bind = jsonObject.optString("wx_bind");
                String member_years = jsonObject.optString("member_years");
                // Same flag rules as in fetchMemberInfo: empty means true, "0" means false;
                // needPortrait is false only for "1".
                MyApplication.hasPersonas = TextUtils.isEmpty(personas_status) ? true : !personas_status.equals("0");
                MyApplication.phoneBound = TextUtils.isEmpty(bind_phone) ? true : !bind_phone.equals("0");
                MyApplication.hasPreference = TextUtils.isEmpty(preference) ? true : !preference.equals("0");
                MyApplication.wxBound = TextUtils.isEmpty(wx_bind) ? true : !wx_bind.equals("0");
                MyApplication.needInformation = TextUtils.isEmpty(sex) || sex.equals("null") || TextUtils.isEmpty(member_years) || member_years.equals("null");
                MyApplication.needPortrait = TextUtils.isEmpty(preference_status) ? true : !preference_status.equals("1");

                MyApplication.doNothing();
                // Closes every tracked activity and this one before storing the session. The next
                // screen is started after that from this activity's context.
                MyApplication.finishAllActivities();
                SecVerify.finishOAuthPage();
                finish();
                // Stores the session and starts the sync using the response handed in, not the
                // member info just fetched.
                completeLogin(data);

                // When asked, the WeChat bind page gets the login response and both routing flags.
                // Otherwise profile entry takes precedence over portrait, and when neither is
                // needed no further screen opens.
                if(isBindWx){
                    startActivity(new Intent(Login.this, BindWXActivity.class).putExtra("loginMsg", data.toString()).putExtra("needInformation", MyApplication.needInformation)
                            .putExtra("needPortrait", MyApplication.needPortrait)
                            .putExtra("sex", sex).putExtra("birthday", birthday));
                }else {
                    if (MyApplication.needInformation) {
                        Intent informationIntent = new Intent(Login.this, UserInformationChoose.class);
                        informationIntent.putExtra("login_message", "" + data.toString());
                        informationIntent.putExtra("login_type", "phone");
                        informationIntent.putExtra("sex", sex);
                        informationIntent.putExtra("birthday", birthday);
                        Login.this.startActivity(informationIntent);
                    } else if (MyApplication.needPortrait) {
                        Intent portraitIntent = new Intent(Login.this, UserPortraitActivity.class);
                        portraitIntent.putExtra("login_message", "" + data.toString());
                        portraitIntent.putExtra("login_type", "phone");
                        Login.this.startActivity(portraitIntent);
                    }
                }
            }

        });
    }

}
