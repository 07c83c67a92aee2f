package com.veldadex.mobimarketsim.jsbridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.UserPrefs;
import app.util.ContextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.common.dialog.CommonDialogFragment;
import com.kotlin.common.report.OrderOriginInfo;
import com.kotlin.common.task.TaskExecuteActivity;
import com.kotlin.common.task.TaskInfo;
import com.kotlin.page.FromPageInfo;
import com.kotlin.room.database.BazirimDatabase;
import com.kotlin.room.entity.GoodsBrowseHistoryEntity;
import com.kotlin.thirdpart.push.jpush.JPushHelper;
import com.kotlin.ui.category.CategoryDetailActivity;
import com.kotlin.ui.collect.CollectActivity;
import com.kotlin.ui.comment.center.CommentCenterActivity;
import com.kotlin.ui.goodsbrowsehistory.GoodsBrowseHistoryActivity;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.login.UserPortraitActivity;
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity;
import com.kotlin.ui.mymoney.MyMoneyKtActivity;
import com.kotlin.ui.myvoucher.MyVoucherActivity;
import com.kotlin.ui.order.makeorder.MakeOrderActivity;
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean;
import com.kotlin.ui.order.orderlist.OrderListActivity;
import com.kotlin.ui.search.activity.SearchActivity;
import com.kotlin.ui.special.SpecialActivity;
import com.kotlin.ui.spike.activity.SpikeActivity;
import com.kotlin.utils.ActivityUtils;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.kotlin.utils.SpPrefsUtils;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.ApiKeys;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.NetworkUtils;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.event.VersionHolder;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.BindWeChatDialog;
import com.veldadex.mobimarketsim.selfview.SideImage4Share;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.AddressManager;
import com.veldadex.mobimarketsim.ui.ClassificationAc;
import com.veldadex.mobimarketsim.ui.ClassificationListAc;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.ui.MyQRcodeActivity;
import com.veldadex.mobimarketsim.ui.PersonalInfoNewAty;
import com.veldadex.mobimarketsim.ui.Shoppingcart;
import com.veldadex.mobimarketsim.ui.VoucherCenter;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.ui.signcenter.SignCenterActivity;
import com.veldadex.mobimarketsim.utils.CodecUtil;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FileUtils;
import com.veldadex.mobimarketsim.utils.ListenerManager;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.RsaCipher;
import com.veldadex.mobimarketsim.utils.alarmUtils.AlarmScheduler;
import com.veldadex.mobimarketsim.utils.share.ShareCallback;
import com.veldadex.mobimarketsim.utils.share.SharePopup;
import com.veldadex.statistics.StatisticsAgent;
import com.veldadex.statistics.utils.GetDeviceIdUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsWebviewActivity extends TaskExecuteActivity {
    public static final String WEB_CALL_PAY = "web_call_pay";
    @SuppressLint("StaticFieldLeak")
    public BridgeWebView webView;
    private RelativeLayout rl_title;
    private TextView title;
    private ImageView btn_1;
    private ImageView iv_back;
    private String group_buy_id;
    private String store_id;
    private com.veldadex.mobimarketsim.selfview.SideImage4Share si_share_4_present;
    private final int PHONE_REQUEST_BACK = 1;
    private CallBackFunction mPhoneCallBackFunction;
    private String need_show_share = "0";   //是否显示分享按钮，1显示

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.anim_enter_in, R.anim.anim_enter_out);
    }

    boolean needIntercept = false; //标记是否需要拦截web返回

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.anim_enter_in, R.anim.anim_enter_out);
    }

    /**
     * 申请联系人权限
     */
    private void callProvideContacts() {
        webCallApp("appFunc_GetContacts", (data, function) -> {
            if (ContextUtils.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})) {
                new Thread(() -> {
                    String result = getContactsJson();
                    new Handler(Looper.getMainLooper()).post(() -> function.onCallBack(result));
                }).start();
            } else {
                ContextUtils.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, (possibleActions, insufficientActions) -> {
                    new Thread(() -> {
                        String result = getContactsJson();
                        new Handler(Looper.getMainLooper()).post(() -> function.onCallBack(result));
                    }).start();
                    return null;
                }, possibleActions -> {
                    ContextUtils.showToastById(this, R.string.donot_get_contacts);
                    return null;
                }, rejectAction -> {
                    CommonDialogFragment dialog = CommonDialogFragment.Companion.newInstance();
                    dialog.setMessageResId(R.string.can_not_get_contacts_permission_text);
                    dialog.setNegativeResId(R.string.cancel);
                    dialog.setPositiveResId(R.string.address_gosetting);
                    dialog.setPositiveListener(() -> {
                        ContextUtils.openPermissionSetting(this);
                        return null;
                    });
                    dialog.show(getSupportFragmentManager());
                    return null;
                });

            }
        });
    }

    private Boolean isPrivacyPolicyJump(String type) {
        if (!AppPrefs.getInstance(this).isLoggedIn()) {
            LoginDefaultActivity.Companion.start(this);
            return false;
        }
        if (TextUtils.equals("person_data", type)) {//个人信息
            startActivity(new Intent(this, PersonalInfoNewAty.class));
            return true;
        } else if (TextUtils.equals("user_adress", type)) {//地址
            startActivity(new Intent(this, AddressManager.class).putExtra("tag", 1));
            return true;
        } else if (TextUtils.equals("user_order", type)) {//订单
            OrderListActivity.start(this, "state_all", new FromPageInfo("", "", ""));
            return true;
        } else if (TextUtils.equals("search_history", type)) {//搜索记录
            SearchActivity.Companion.start(this, null, null, null);
            return true;
        } else if (TextUtils.equals("user_track", type)) {//浏览历史
            GoodsBrowseHistoryActivity.Starter.start(this);
            return true;
        } else if (TextUtils.equals("collect", type)) {//我的收藏
            CollectActivity.Companion.start(this);
            return true;
        }
        return false;
    }

    private void h5ProviderToOther() {
        webCallApp("appFunc_SpecialNavigate", (data, function) -> {
            if (TextUtils.isEmpty(data)) {
                function.onCallBack("We didn't deal this kind of request!The data is:" + data);
                return;
            }
            initDataReport(data);
            try {
                JSONObject object = new JSONObject(data);
                String action = object.optString("type", "");//跳转类型
                String actionData = object.optString("data", "");//数据
                TaskInfo taskInfo = new Gson().fromJson(object.optString("task", ""), TaskInfo.class);
                String actionDataKey = "home24_category";
                if (TextUtils.equals(actionDataKey, "" + action)) {//分类页面
                    JSONArray jsonArray = new JSONArray(actionData);
                    String gcIds = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject gcObject = jsonArray.optJSONObject(i);
                        gcIds = i == 0 ? gcObject.optString("gc_id", "") : gcIds + "," + gcObject.optString("gc_id", "");
                    }
                    CategoryDetailActivity.Companion.start(this, gcIds + "", "", new FromPageInfo("", object.optString("pageValue", "") + "", object.optString("seatId", "") + ""));
                } else if (!TextUtils.isEmpty(action)) {
                    if (isPrivacyPolicyJump(action)) {
                        return;
                    }
                    JumpRouter.jumpActivity(this, new JumpConfig(action, actionData, null, new FromPageInfo(object.optString("pageId", "unknown"), object.optString("pageValue"), object.optString("seatId"))), taskInfo);
                } else {
                    function.onCallBack("We didn't deal this kind of request!The data is:" + data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void toMyVoucher() {
        webCallApp("appFunc_Jump2Voucher", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if (AppPrefs.getInstance(JsWebviewActivity.this).isLoggedIn()) {
                    Intent it = new Intent();
                    it.setClass(JsWebviewActivity.this, VoucherCenter.class);
                    startActivity(it);
                } else {
                    LoginDefaultActivity.Companion.start(JsWebviewActivity.this);
                }
            }
        });
    }

    private void toMySpike() {
        webCallApp("appFunc_Jump2Spike", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if (AppPrefs.getInstance(JsWebviewActivity.this).isLoggedIn()) {
                    SpikeActivity.Companion.start(JsWebviewActivity.this, data, null, null);
                } else {
                    LoginDefaultActivity.Companion.start(JsWebviewActivity.this);
                }
            }
        });
    }

    private void toMySign() {
        webCallApp("appFunc_Jump2MySign", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if (AppPrefs.getInstance(JsWebviewActivity.this).isLoggedIn()) {
                    Intent it = new Intent();
                    it.setClass(JsWebviewActivity.this, SignCenterActivity.class);
                    startActivity(it);
                } else {
                    LoginDefaultActivity.Companion.start(JsWebviewActivity.this);
                }
            }
        });
    }

    private void toMyQRcode() {
        webCallApp("appFunc_Jump2MyQRcode", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if (AppPrefs.getInstance(JsWebviewActivity.this).isLoggedIn()) {
                    judgeIsbindWx();
                } else {
                    LoginDefaultActivity.Companion.start(JsWebviewActivity.this);
                }
            }
        });
    }

    private void toBindWX() {
        webCallApp("appFunc_BindWxModal", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if (AppPrefs.getInstance(JsWebviewActivity.this).isLoggedIn()) {
                    showBindDialog();
                } else {
                    LoginDefaultActivity.Companion.start(JsWebviewActivity.this);
                }
            }
        });
    }

    private void judgeIsbindWx() {
        DialogUtils.showCancelableDialog(this, true);
        Map<String, String> params = new HashMap<>();
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            params.put("key", AppPrefs.getInstance(this).getUserKey());
        }
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=member_qrcode", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                DialogUtils.dismissDialog();
                String code = json.optString("status_code", "");
                if (TextUtils.equals("2004001", code)) {
                    Intent qrcodeCi = new Intent();
                    qrcodeCi.setClass(JsWebviewActivity.this, MyQRcodeActivity.class);
                    startActivity(qrcodeCi);
                } else {
                    showBindDialog();
                }
            }

            @Override
            public void onErrors(Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(JsWebviewActivity.this).showTextResource(R.string.offinternet);
            }
        });
    }

    /**
     * 展示绑定微信号的弹窗
     */
    private void showBindDialog() {
        BindWeChatDialog dialog = new BindWeChatDialog(this);
        dialog.show();
    }

    private void toOtherPage() {
        webCallApp("appFunc_NavigateTo", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if (TextUtils.isEmpty(data)) {
                    function.onCallBack("We didn't deal this kind of request!The data is:" + data);
                    return;
                }
                initDataReport(data);
                webToOtherPage(data);
            }
        });
    }

    private void getUserId_2() {
        webCallApp("appFunc_CacheUserId", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                function.onCallBack(AppPrefs.getInstance(JsWebviewActivity.this).getUserId());
            }

        });
    }

    private void doShare() {
        webCallApp("appFunc_Shared", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    String umImageContent = dataObject.optString("image");
                    UMImage umImage;
                    if (TextUtils.isEmpty(umImageContent)) {
                        umImage = new UMImage(JsWebviewActivity.this, R.drawable.icon);
                    } else {
                        umImage = new UMImage(JsWebviewActivity.this, umImageContent);
                    }
                    UMWeb web = new UMWeb(dataObject.optString("url", ""));
                    web.setThumb(umImage);
                    web.setDescription(dataObject.optString("content", ""));
                    web.setTitle(dataObject.optString("title", ""));
                    Map<String, String> params = new HashMap<>();
                    params.put("eventId", "AppPageview");
                    params.put("is_return", "0");
                    params.put("from_page_id", "" + dataObject.optString("fromPageId", ""));
                    params.put("share_user_id", "" + ReportHelper.getUserId(JsWebviewActivity.this));
                    params.put("from_page_seatId", "" + dataObject.optString("fromSeatId", ""));
                    ReportManager.getInstance().reportPageEvent(new PageReportData("share_popup"
                            , "分享弹层"
                            , "share_popup", params));

                    Map<String, String> templateParams = new HashMap<>();
                    templateParams.put("from_page_id", "" + dataObject.optString("fromPageId", ""));
                    templateParams.put("share_user_id", "" + ReportHelper.getUserId(JsWebviewActivity.this));
                    templateParams.put("from_page_seatId", "" + dataObject.optString("fromSeatId", ""));
                    templateParams.put("target_position", "user_info");
                    final TemplateReportData wechatShareReport = new TemplateReportData("share_popup"
                            , "exposure"
                            , "wechat_share"
                            , "微信分享"
                            , "", templateParams);
                    final TemplateReportData momentsShareReport = new TemplateReportData("share_popup"
                            , "exposure"
                            , "wechat_pyq_share"
                            , "微信朋友圈分享"
                            , "", templateParams);
                    ReportManager.getInstance().reportTemplate(wechatShareReport);
                    ReportManager.getInstance().reportTemplate(momentsShareReport);

                    final SharePopup sharePopup = new SharePopup(JsWebviewActivity.this, new ShareCallback(JsWebviewActivity.this,
                            ShareCallback.ShareTarget.OTHER) {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            super.onResult(share_media);
                            ReportManager.getInstance().reportPageEnd("share_popup");
                            ReportManager.getInstance().reportTemplateNoExtra(wechatShareReport);
                            ReportManager.getInstance().reportTemplateNoExtra(momentsShareReport);
                            ReportManager.getInstance().reportPageStop("share_popup");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            super.onCancel(platform);
                            ReportManager.getInstance().reportPageEnd("share_popup");
                            ReportManager.getInstance().reportTemplateNoExtra(wechatShareReport);
                            ReportManager.getInstance().reportTemplateNoExtra(momentsShareReport);
                            ReportManager.getInstance().reportPageStop("share_popup");
                        }
                    });
                    sharePopup.showWebShareMenu(web, templateParams);
                } catch (JSONException ignored) {
                }
            }
        });
    }

    private void doShareImage() {
        webCallApp("appFunc_SharedImage", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    UMImage umImage = new UMImage(JsWebviewActivity.this, dataObject.optString("image"));
                    umImage.setThumb(new UMImage(JsWebviewActivity.this, dataObject.optString("image")));
                    umImage.compressStyle = UMImage.CompressStyle.SCALE;
                    umImage.compressFormat = Bitmap.CompressFormat.PNG;
                    final SharePopup privilegeShare = new SharePopup(JsWebviewActivity.this, new ShareCallback(JsWebviewActivity.this,
                            ShareCallback.ShareTarget.OTHER) {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            super.onResult(share_media);
                        }
                    });
                    privilegeShare.showImageShareDialog(umImage, webView);
                } catch (JSONException ignored) {
                }
            }
        });
    }

    /**
     * @return void
     * @function 悬浮球半透明
     */
    private void floatingShareHalfTransparent() {
        webCallApp("appFunc_ScrollStart", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                si_share_4_present.setFaded(true);
            }
        });
    }

    /**
     * @return void
     * @function 悬浮球透明度（原来大小）
     */
    private void floatingShareNormal() {
        webCallApp("appFunc_ScrollEnd", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                si_share_4_present.setFaded(false);
            }
        });
    }

    /**
     * @return void
     * @function 显示悬浮球
     */
    private void showFloatingShare() {
        webCallApp("appFunc_AppearActiveFloat", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                si_share_4_present.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * @return void
     * @function 隐藏悬浮球
     */
    private void hideFloatingShare() {
        webCallApp("appFunc_HiddenActiveFloat", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                si_share_4_present.setVisibility(View.GONE);
            }
        });
    }

    private void webSetData2SQLite() {
        webCallApp("appFunc_WriteData", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    DatabaseHelper.getInstance().insertSeckill(jsonObject.optString("key", ""), jsonObject.optString("value", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void webRemoveData2SQLite() {
        webCallApp("appFunc_DeleteData", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                DatabaseHelper.getInstance().deleteSeckill(data);
            }

        });
    }

    private void webGetData2SQLite() {
        webCallApp("appFunc_ReadData", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                function.onCallBack(DatabaseHelper.getInstance().getSeckillContent(data));
            }

        });
    }

    private void webLocalShare() {
        UMImage umimage = new UMImage(JsWebviewActivity.this, R.drawable.icon);
        UMWeb web = new UMWeb("" + getIntent().getStringExtra("url"));
        web.setThumb(umimage);
        web.setDescription("" + title.getText().toString());
        web.setTitle("" + title.getText().toString());
        final SharePopup sharePopup = new SharePopup(JsWebviewActivity.this, new ShareCallback(this,
                ShareCallback.ShareTarget.OTHER) {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                super.onResult(share_media);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                super.onCancel(platform);
            }
        });
        sharePopup.shareWebWithCopyUrl(web, true, getIntent().getStringExtra("url"));
    }

    private void webGetIdFromApp() {
        webCallApp("appFunc_GetId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (group_buy_id != null && !group_buy_id.equals("")) {
                    function.onCallBack(group_buy_id);
                } else if (store_id != null && !store_id.equals("")) {
                    function.onCallBack(store_id);
                }
            }

        });
    }

    private void webGetTokenFromApp() {
        webCallApp("appFunc_CacheToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(AppPrefs.getInstance(JsWebviewActivity.this).getUserKey());
            }

        });
    }

    private void webInitPersonalRecommend() {
        webCallApp("appFunc_setIndividualization", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    String getValue = dataObject.optString("getValue", "false");
                    String setValue = dataObject.optString("setValue", "true");
                    if (TextUtils.equals("true", getValue)) {
                        function.onCallBack("" + AppPrefs.getInstance(JsWebviewActivity.this).isPersonalRecommendEnabled());
                    } else {
                        Boolean isSet = true;
                        if (TextUtils.equals("false", setValue)) {
                            isSet = false;
                        }
                        AppPrefs.getInstance(JsWebviewActivity.this).setPersonalRecommendEnabled(isSet);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void webSetPersonalPushOpenState() {
        webCallApp("appFunc_setPersonalPushOpenState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    String getValue = dataObject.optString("getValue", "false");
                    String setValue = dataObject.optString("setValue", "true");
                    if (TextUtils.equals("true", getValue)) {
                        function.onCallBack("" + AppPrefs.getInstance(JsWebviewActivity.this).isPersonalPushEnabled());
                    } else {
                        Boolean isSet = true;
                        if (TextUtils.equals("false", setValue)) {
                            isSet = false;
                        }
                        AppPrefs.getInstance(JsWebviewActivity.this).setPersonalPushEnabled(isSet);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @description 初始化系统消息获取、设置
     */
    private void initSystemNotice() {
        webCallApp("appFunc_setAppMessagePush", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    String getValue = dataObject.optString("type", "set");
                    if (TextUtils.equals("get", getValue)) {
                        boolean enabled = DisplayUtils.isNotificationEnabled(MyApplication.getAppContext());
                        if (enabled) {
                            //开启通知栏
                            function.onCallBack("1");
                        } else {
                            function.onCallBack("2");
                        }
                    } else {
                        DisplayUtils.openNotificationSettings(MyApplication.getAppContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void appointment() {
        webCallApp("appFunc_setLocalNotification", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppPrefs.getInstance(JsWebviewActivity.this).setSecKillUrl(getIntent().getStringExtra("url"));
                AppPrefs.getInstance(JsWebviewActivity.this).setSecKillGroupBuyId(group_buy_id);
                try {
                    //预约
                    JSONObject obj = new JSONObject(data);
                    if (!obj.optString("id", "").equals("")) {
                        AlarmScheduler.getInstance().schedule(JsWebviewActivity.this, obj.optString("id", ""), obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void cancelAppointment() {
        webCallApp("appFunc_cancelLocalNotification", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AlarmScheduler.getInstance().cancel(JsWebviewActivity.this, data);
            }
        });
    }


    private void webUseApp2Request() {
        webCallApp("appFunc_httpRequest", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    String url = dataObject.optString("url", "");
                    String type = dataObject.optString("type", "");
                    if (url.equals("") || type.equals("")) {
                        function.onCallBack("Do you forget to deliver url or type to me?");
                        return;
                    }

                    NetworkRequester.ResponseCallback callback = new NetworkRequester.ResponseCallback() {
                        @Override
                        public void onErrors(Call error, Exception e) {
                            function.onCallBack("" + e);
                        }

                        @Override
                        public void onSuccess(JSONObject json) {
                            function.onCallBack("" + json);
                        }
                    };
                    if ("POST".equals(type.toUpperCase())) {
                        JSONObject params = dataObject.optJSONObject("params");
                        Map<String, String> realParams = new HashMap<>();
                        if (params != null) {
                            Iterator<String> iterator = params.keys();
                            while (iterator.hasNext()) {
                                String tmp_key = "" + iterator.next();
                                String tmp_value = params.optString(tmp_key, "");
                                realParams.put(tmp_key, tmp_value);
                            }
                        }
                        NetworkRequester.getInstance(JsWebviewActivity.this).getJsonWithTag(url, realParams, callback);
                    } else if ("GET".equals(type.toUpperCase())) {
                        NetworkRequester.getInstance(JsWebviewActivity.this).getJsonCallback(url, callback);
                    } else {
                        function.onCallBack("We didn't deal this kind of request!The type I've got is \"" + type + "\"");
                    }
                } catch (JSONException e) {
                    function.onCallBack("" + e);
                    e.printStackTrace();
                }
            }

        });
    }

    private void loginOffAndJumpToLogin() {
        webCallApp("appFunc_logOff", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    Map<String, String> param = new HashMap<>();
                    param.put("username", AppPrefs.getInstance(JsWebviewActivity.this).getUserName());
                    param.put("key", AppPrefs.getInstance(JsWebviewActivity.this).getUserKey());
                    param.put("client", "android");
                    logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 调用退出登录
     */
    private void logout() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        try {
            mPushAgent.deleteAlias(AppPrefs.getInstance(this).getUserId(), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {

                }
            });
            JPushHelper.deleteAlias();
        } catch (Exception e) {
            e.printStackTrace();
        }
        QiyuServiceHelper.clearUserInfo(this);
        AppPrefs.getInstance(getApplicationContext()).setSessionLogin(false);
        AppPrefs.getInstance(getApplicationContext()).setSessionUserId("");
        AppPrefs.getInstance(getApplicationContext()).setSessionPassword("");
        ListenerManager.getInstance().notifyListeners(0);
        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
        Shoppingcart.needRefresh = true;
        AppPrefs.getInstance(this).setLoggedIn(false);
        AppPrefs.getInstance(this).setUserKey("");
        AppPrefs.getInstance(this).setUserName("");
        AppPrefs.getInstance(this).setMessageId(0);
        AppPrefs.getInstance(this).setUserType("");
        AppPrefs.getInstance(this).setUserId("");
        SpPrefsUtils.putValue("is_displayed_red_envelope", false);
        StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(), AppPrefs.getInstance(getApplicationContext()).isLoggedIn(), "");
        EventBus.getDefault().postSticky(new CartSyncEvent());
        if (!TextUtils.equals("1", MyApplication.miniProgramType + "")) {
            MyApplication.miniProgramType = "1";
            AppPrefs.getInstance(this).setNewUserPrice("1");
            EventBus.getDefault().post(new VersionHolder("1"));
        }
        MyApplication.loginFlag = false;
        //当前页面位于前台时关闭
        if (isActivityEnable() && this == MyApplication.getCurrentActivity()) {
            onBackPressed();
        }
        LoginDefaultActivity.Companion.start(this);
        LiveEventBusHelper.INSTANCE.postTyped("login_status_change", false, Boolean.class);
    }


    private Map<String, String> getbusinessData(JSONObject jsonObj) {
        Map<String, String> businessData = null;
        JSONArray dataMap = jsonObj.optJSONArray("dataMap");
        if (dataMap != null) {
            int length = dataMap.length();
            businessData = new HashMap<>();
            for (int j = 0; j < length; j++) {
                JSONObject dataObj = dataMap.optJSONObject(j);
                String key = dataObj.optString("dataKey");
                String value = dataObj.optString("dataValue");
                if (!TextUtils.isEmpty(key)) {
                    businessData.put(key, value);
                }
            }
        }
        return businessData;
    }

    private void sendRequestPublicData() {
        webCallApp("appFunc_CacheBaseInfo", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                GetDeviceIdUtils getDeviceIdUtils = new GetDeviceIdUtils(JsWebviewActivity.this);
                final String deviceUuid = getDeviceIdUtils.getDeviceUuid();
                function.onCallBack(
                        "&client=Android" +
                                "&app_version=" + MyApplication.appVersion +
                                "&channel=" + AnalyticsConfig.getChannel(JsWebviewActivity.this) +
                                "&net=" + NetworkUtils.getNetworkType(JsWebviewActivity.this) +
                                "&t_type=" + NetworkUtils.getDeviceModel() +
                                "&device_model=" + NetworkUtils.getDeviceModel() +
                                "&t_os=" + NetworkUtils.getOsVersion() +
                                "&t_mac=" + NetworkUtils.getMacAddress(JsWebviewActivity.this) +
                                "&screen_w=" + NetworkUtils.getScreenWidth(JsWebviewActivity.this) +
                                "&screen_h=" + NetworkUtils.getScreenHeight(JsWebviewActivity.this) +
                                "&device_id=" + deviceUuid +
                                "&key=" + AppPrefs.getInstance(JsWebviewActivity.this).getUserKey()
                                + "&build=" + NetworkUtils.getVersionCode(JsWebviewActivity.this)
                                + "&status_h=" + getStatusBarHeight());
            }

        });
    }

    private void go2OtherPage() {
        webCallApp("appFunc_go2OtherPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    JSONObject mobileObject = dataObject.optJSONObject("android");
                    if (mobileObject != null && mobileObject.length() > 0) {
                        Class<?> activity = null;
                        try {
                            activity = Class.forName("com.veldadex.mobimarketsim." + mobileObject.optString("className", ""));
                            Intent intent = new Intent(JsWebviewActivity.this, activity);
                            Iterator keyRecord = mobileObject.optJSONObject("datas").keys();
                            while (keyRecord.hasNext()) {
                                String key = "" + keyRecord.next();
                                intent.putExtra(key, mobileObject.optJSONObject("datas").optString(key, ""));
                            }
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void toGoodsInfo() {
        webCallApp("appFunc_Jump2GoodsDetail", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                GoodsDetailActivity.Companion.start(JsWebviewActivity.this, data, null, null);
            }
        });
    }

    private void webBack() {
        webCallApp("appFunc_Back", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                }
            }
        });
    }

    private void toClassList() {
        webCallApp("appFunc_Jump2GoodsList", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                JSONObject dataObject = null;
                try {
                    dataObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("gc_id", dataObject.optString("id"));
                intent.putExtra("gc_name", dataObject.optString("title"));
                intent.setClass(JsWebviewActivity.this, ClassificationListAc.class);
                startActivity(intent);
            }
        });
    }

    private void toLogin() {
        webCallApp("appFunc_Jump2Login", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                initDataReport(data);
                LoginDefaultActivity.Companion.start(JsWebviewActivity.this);
            }
        });
    }

    private void toSpecial() {
        webCallApp("appFunc_Jump2Special", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                SpecialActivity.start(JsWebviewActivity.this, data, new FromPageInfo("appFunc_Jump2Special"));
            }
        });
    }

    private void toClass() {
        webCallApp("appFunc_Jump2Classify", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                Main.topTag = data;
                Intent it = new Intent();
                it.setClass(JsWebviewActivity.this, ClassificationAc.class);
                startActivity(it);
            }
        });
    }

    private void toShoppingCart() {
        webCallApp("appFunc_Jump2BuyCart", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                Intent it = new Intent();
                it.setClass(JsWebviewActivity.this, ShoppingCartActivity.class);
                startActivity(it);
            }
        });
    }

    private void showProgress() {
        webCallApp("appFunc_StartLoadingAnimation", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                DialogUtils.showCancelableDialog(JsWebviewActivity.this, true);
            }
        });
    }

    private void dismissProgress() {
        webCallApp("appFunc_StopLoadingAnimation", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                DialogUtils.dismissDialog();
            }
        });
    }


    private void webToWeb() {
        webCallApp("appFunc_Jump2WebView", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                startActivity(new Intent(JsWebviewActivity.this, JsWebviewActivity.class).putExtra("url", data));
            }
        });
    }

    private void showTitleBar() {
        webCallApp("appFunc_IsHideNavBar", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if (data.equals("true")) {
                    rl_title.setVisibility(View.GONE);
                } else {
                    rl_title.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void isShowStatus() {
        webCallApp("appFunc_HideAppStatusBar", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if (data.equals("true")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });
    }

    private void setTitleBackImg() {
        webCallApp("appFunc_setNavBackBtnStyle", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if (data.equals("red")) {
                    iv_back.setImageResource(R.drawable.back_btn);
                } else if (data.equals("white")) {
                    iv_back.setImageResource(R.drawable.backbtn_white);
                }
            }
        });
    }

    private void setTitleFontColor() {
        webCallApp("appFunc_setTitleFontColor", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                title.setTextColor(DisplayUtils.parseColor(data));
            }
        });
    }

    private void setTitleBg() {
        webCallApp("appFunc_setNavColor", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                rl_title.setBackgroundColor(DisplayUtils.parseColor(data));
            }
        });
    }

    private void setTitleContent() {
        webCallApp("appFunc_setTitleContent", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                title.setText(data);
            }
        });
    }

    private void getGoodsBrowseHistory() {
        webCallApp("appFunc_GetGoodsBrowseHistory", new BridgeHandler() {
            @Override
            public void handler(String limit, final CallBackFunction function) {
                int limitInt = 20;
                try {
                    limitInt = Integer.parseInt(limit);
                } catch (Exception e) {
                }
                List<GoodsBrowseHistoryEntity> historyEntities = BazirimDatabase.Companion.getInstance().getGoodsBrowseHistoryDao().getGoodsBrowseHistory(0, limitInt, UserPrefs.getUserId());
                JSONArray jsonArray = new JSONArray();
                if (historyEntities != null) {
                    for (GoodsBrowseHistoryEntity goodsBrowseHistoryEntity : historyEntities) {
                        jsonArray.put(goodsBrowseHistoryEntity.getGoodsId());
                    }
                }
                function.onCallBack(jsonArray.toString());
            }
        });
    }

    private void canPullToReload() {
        webCallApp("appFunc_canPullToReload", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                webView.setCanPullDown(data.equals("true") ? true : false);
            }
        });
    }

    private void callAppPayment() {
        webCallApp("jsFunc_CallAppPayment", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    getOrderInfo(jsonObject.optString("pay_type", ""), jsonObject.optString("pay_sn", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void callIsInstallWeChat() {
        webCallApp("appFunc_isInstallWeChat", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                IWXAPI wxapi = WXAPIFactory.createWXAPI(JsWebviewActivity.this, ApiKeys.appId);
                if (wxapi.isWXAppInstalled()) {
                    function.onCallBack("1");
                } else {
                    List<PackageInfo> packages = getPackageManager()
                            .getInstalledPackages(0);
                    for (int i = 0; i < packages.size(); i++) {
                        PackageInfo packageInfo = packages.get(i);
                        if (packageInfo.packageName.equalsIgnoreCase("com.tencent.mm")) {
                            function.onCallBack("1");
                            return;
                        }
                    }
                    function.onCallBack("0");
                }
            }
        });
    }

    private void callPhoneNumber() {
        webCallApp("jsFunc_RequestPhoneNumber", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                mPhoneCallBackFunction = function;
                if (ContextUtils.hasPermissions(JsWebviewActivity.this, new String[]{Manifest.permission.READ_CONTACTS})) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PHONE_REQUEST_BACK);

                } else {
                    ContextUtils.requestPermissions(JsWebviewActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, (possibleActions, insufficientActions) -> {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PHONE_REQUEST_BACK);
                        return null;
                    }, possibleActions -> {
                        ContextUtils.showToastById(JsWebviewActivity.this, R.string.donot_get_contacts);
                        return null;
                    }, rejectAction -> {
                        CommonDialogFragment dialog = CommonDialogFragment.Companion.newInstance();
                        dialog.setMessageResId(R.string.can_not_get_contacts_permission_text);
                        dialog.setNegativeResId(R.string.cancel);
                        dialog.setPositiveResId(R.string.address_gosetting);
                        dialog.setPositiveListener(() -> {
                            ContextUtils.openPermissionSetting(JsWebviewActivity.this);
                            return null;
                        });
                        dialog.show(getSupportFragmentManager());
                        return null;
                    });
                }
            }
        });
    }

    /**
     * 上报今日页面停留事件开始
     */
    private void callOnPageStartEvent() {
        webCallApp("appFunc_OnPageStart", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    initDataReport(data);
                    JSONObject jsonObj = new JSONObject(data);
                    String pageId = jsonObj.optString("pageId");
                    String pageName = jsonObj.optString("pageName");
                    String pageType = jsonObj.optString("pageType");
                    Map<String, String> businessData = getbusinessData(jsonObj);
                    ReportHelper.pageId = pageId;
                    ReportManager.getInstance().reportPageEvent(new PageReportData(pageId, pageName, pageType, businessData));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 上报今日页面停留事件结束
     */
    private void callOnPageEndEvent() {
        webCallApp("appFunc_OnPageEnd", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    String pageId = jsonObj.optString("pageId");
                    ReportManager.getInstance().reportPageEnd(pageId);
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ReportManager.getInstance().reportPageStop("" + pageId);
                            timer.cancel();
                        }
                    }, 300);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 上报今日页面点击事件
     */
    private void callOnClickEvent() {
        webCallApp("appFunc_OnClickNeedReportEvent", (data, function) -> {
            try {
                JSONObject jsonObj = new JSONObject(data);
                String pageId = jsonObj.optString("pageId");
                String eventId = jsonObj.optString("eventId");
                String eventType = jsonObj.optString("eventType");
                String targetId = jsonObj.optString("targetId");
                String targetName = jsonObj.optString("targetName");
                String targetType = jsonObj.optString("targetType");
                Map<String, String> businessData = getbusinessData(jsonObj);
                ReportManager.getInstance().reportClickEvent(new ClickReportData(pageId, eventId, eventType, targetId, targetName, targetType, businessData));
            } catch (Exception ex) {
            }
        });
    }

    /**
     * 上报今日模块手动上报,可上报多个 Array 里面是对象
     */
    private void callonTemplateStartEvent() {
        webCallApp("appFunc_OnTemplateShow", (data, function) -> {
            try {
                JSONArray array = new JSONArray(data);
                for (int tempIndex = 0; tempIndex < array.length(); tempIndex++) {
                    JSONObject tempObject = array.optJSONObject(tempIndex);
                    String pageId = tempObject.optString("pageId");
                    String eventId = tempObject.optString("eventId");
                    String targetId = tempObject.optString("targetId");
                    String targetName = tempObject.optString("targetName");
                    String targetType = tempObject.optString("targetType");
                    Map<String, String> businessData = getbusinessData(tempObject);
                    ReportManager.getInstance().reportTemplate(new TemplateReportData(pageId, eventId, targetId, targetName, targetType, businessData));
                }
            } catch (Exception ex) {
            }
        });
    }

    /**
     * 上报今日模块手动上报,可上报多个 Array 里面是对象
     */
    private void callonTemplateEndEvent() {
        webCallApp("appFunc_OnTemplateHide", (data, function) -> {
            try {
                JSONArray array = new JSONArray(data);
                for (int tempIndex = 0; tempIndex < array.length(); tempIndex++) {
                    JSONObject tempObject = array.optJSONObject(tempIndex);
                    String pageId = tempObject.optString("pageId");
                    String eventId = tempObject.optString("eventId");
                    String targetId = tempObject.optString("targetId");
                    String targetName = tempObject.optString("targetName");
                    String targetType = tempObject.optString("targetType");
                    Map<String, String> businessData = getbusinessData(tempObject);
                    ReportManager.getInstance().reportTemplateNoExtra(new TemplateReportData(pageId, eventId, targetId, targetName, targetType, businessData));
                }
            } catch (Exception ex) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHONE_REQUEST_BACK && resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                int nameFieldColumnIndex = cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String contact = cursor.getString(nameFieldColumnIndex)
                        .replace(" ", "");
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phone = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = " + contactId, null, null);
                if (phone == null || phone.getCount() == 0) {
                    return;
                }
                phone.moveToFirst();
                String number = phone
                        .getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        .replace(" ", "");
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("userName", contact);
                    object.putOpt("userNumber", number);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPhoneCallBackFunction.onCallBack(object.toString());
            }
        }
    }

    /**
     * 获取联系人列表(带电话号码)
     */
    private String getContactsJson() {
        JSONObject mainJO = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            return "";
        }
        while (cursor.moveToNext()) {
            // 获取联系人ID
            String contactsId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // 获得联系人姓名
            String contactsName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactsId, null, null);
            if (phoneCursor == null) {
                continue;
            }
            while (phoneCursor.moveToNext()) {
                // 获取电话号码
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                JSONObject object = new JSONObject();
                try {
                    object.put("name", contactsName);
                    object.put("tel", phoneNumber);
                    jsonArray.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            phoneCursor.close();
        }
        cursor.close();
        try {
            mainJO.put("contacts", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainJO.toString();
    }

    private void initDataReport(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String fromPageId = jsonObject.optString("fromPageId", "");
            jsonObject.optString("fromSeatId", "");
            if (!TextUtils.isEmpty(fromPageId)) {
                ReportHelper.setPageId(fromPageId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void webToOtherPage(String data) {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = jsonObject.optString("type", "");
                Intent intent = new Intent();
                switch (type) {
                    case "to_home"://跳转到首页
                        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                        intent.setClass(this, Main.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    case "to_comment"://跳转到评论界面
                        CommentCenterActivity.start(this);
                        break;
                    case "to_cash"://跳转到现金账户界面
                        intent.setClass(this, MyMoneyKtActivity.class);
                        intent.putExtra("fromPageSeatId", "" + jsonObject.optString("seatId", ""));
                        startActivity(intent);
                        break;
                    case "to_info"://跳转到个人资料界面
                        UserPortraitActivity.Companion.start(this, null, "", "", true);
                        break;
                    case "to_goods_sign"://跳转到待收货界面
                        OrderListActivity.start(this, "state_send", new FromPageInfo("h5", "", jsonObject.optString("seatId")));
                        break;
                    case "to_voucher"://跳转到代金券界面
                        MyVoucherActivity.Companion.start(this, new FromPageInfo("", "", ""));
                        break;
                    case "shopping_cart"://跳转到购物车
                        ShoppingCartActivity.Companion.start(this);
                        break;
                    case "goods_detail"://跳转到商品详情
                        FromPageInfo mFromPageInfo = new FromPageInfo(jsonObject.optString("pageId", "unknown"), jsonObject.optString("pageValue"), jsonObject.optString("seatId", ""));
                        GoodsDetailActivity.Companion.start(this, jsonObject.optString("data", ""), mFromPageInfo, null);
                        break;
                    case "to_addorder"://直接下单
                        boolean isPackage = !TextUtils.isEmpty(jsonObject.optString("integralCount", ""));
                        String goodsInfo = jsonObject.optString("data", "");
                        String[] params = goodsInfo.split("\\|");
                        MakeOrderGoodsInfoBean[] goodsInfoBean = new MakeOrderGoodsInfoBean[1];
                        if (params.length == 2) {
                            MakeOrderGoodsInfoBean infoBean = new MakeOrderGoodsInfoBean(params[0], Integer.parseInt(params[1]), null);
                            goodsInfoBean[0] = infoBean;
                            String actId = "";
                            String welfareId = "";
                            JSONObject addOrderObject = jsonObject.optJSONObject("info");
                            if (addOrderObject != null) {
                                actId = addOrderObject.optString("activity_id");
                                welfareId = addOrderObject.optString("welfare_id");
                            }
                            MakeOrderActivity.start(this, "", isPackage, goodsInfoBean, new FromPageInfo(jsonObject.optString("orderPageId", ""), jsonObject.optString("orderPageValue", ""), jsonObject.optString("orderPageSeatId", "")), new OrderOriginInfo(""), "", actId, welfareId);
                            break;
                        }
                        return;
                    default:
                        break;
                }
                if (jsonObject.optBoolean("fromTask", false)) {//如果需要退出
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoginDefaultActivity.Companion.start(this);
        }
    }

    /**
     * 支付宝支付调用接口，需要传递整个json
     */
    private void aliPay(final String json) {
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(JsWebviewActivity.this);
                // 调用支付接口
                alipay.pay(json, true);
                JsWebviewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        payThread.start();
    }

    private void getOrderInfo(final String type, String sn) {
        DialogUtils.showCancelableDialog(this, true);
        Map<String, String> map = new HashMap<>();
        map.put("pay_type", type);
        map.put("pay_sn", sn);
        map.put("key", AppPrefs.getInstance(this).getUserKey());
        //调用虚拟的支付接口
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_payment&bz_func=vr_pay", map, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(JsWebviewActivity.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject json) {
                DialogUtils.dismissDialog();
                if (json == null) {
                    TipToast.getInstance(JsWebviewActivity.this).showTextResource(R.string.get_out_time);
                    return;
                }
                if (json.optString("status_code", "").equals("102002")) {
                    getWindow().getDecorView().setDrawingCacheEnabled(false);
                    LoginDefaultActivity.Companion.start(JsWebviewActivity.this);
                    return;
                } else if (json.optString("status_code", "").equals("1001001") && type.equals("alipay") && json.optJSONObject("datas") != null) {
                    JSONObject sub = json.optJSONObject("datas").optJSONObject("pay_info");
                    if (sub != null) {
                        try {
                            String seller_idRes = sub.optString("seller_id");//解密seller_idRes
                            String partnerRes = sub.optString("partner");//解密partnerRes
                            byte[] sellerId = RsaCipher.decryptByPublicKey(FileUtils.encodeString(seller_idRes), ApiKeys.publicKey); //解密
                            byte[] partnerText = RsaCipher.decryptByPublicKey(FileUtils.encodeString(partnerRes), ApiKeys.publicKey); //解密
                            String seller_id = new String(sellerId);
                            String partner = new String(partnerText);
                            String out_trade_no = sn;
                            String subject = sub.optString("subject");
                            String body = sub.optString("body");
                            String total_fee = sub.optString("total_fee");
                            String notify_url = sub.optString("notify_url");
                            String service = sub.optString("service");
                            String payment_type = sub.optString("payment_type");
                            String _input_charset = sub.optString("_input_charset");
                            String pay_sign = json.optJSONObject("datas").optString("sign", "0");
                            aliPay("partner=\"" + partner + "\"&seller_id=\"" + seller_id + "\"&out_trade_no=\"" + out_trade_no + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + total_fee + "\"&notify_url=\"" + notify_url + "\"&service=\"" + service + "\"&payment_type=\"" + payment_type + "\"&_input_charset=\"" + _input_charset + "\"&sign=\"" + pay_sign + "\"&sign_type=\"RSA\"");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (json.optString("status_code", "").equals("1003001") && type.equals("wxpay") && json.optJSONObject("datas") != null) { //调用微信支付  wxpay
                    String bz_data = json.optJSONObject("datas").optString("bz_data");
                    try {
                        String jsonWechat = CodecUtil.decode(bz_data);
                        JSONObject jsonObject = new JSONObject(jsonWechat);
                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(JsWebviewActivity.this, jsonObject.optString("appid", ""));
                        if (iwxapi.getWXAppSupportAPI() >= 0x22000001) {// 判断当前版本是否支持微信支付的 sdk 版本
                            PayReq req = new PayReq();
                            req.appId = jsonObject.optString("appid", "");
                            req.partnerId = jsonObject.optString("partnerid", "");
                            req.prepayId = jsonObject.optString("prepayid", "");
                            req.nonceStr = jsonObject.optString("noncestr", "");
                            req.timeStamp = jsonObject.optString("timestamp", "");
                            req.packageValue = jsonObject.optString("package", "");
                            req.sign = jsonObject.optString("sign", "");
                            req.extData = WEB_CALL_PAY;
                            iwxapi.sendReq(req);
                        } else {
                            TipToast.getInstance(JsWebviewActivity.this).showTextResource(R.string.wx_pay_supported_sdk_failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TipToast.getInstance(JsWebviewActivity.this).showText(json.optString("status_desc"));
                    return;
                }
                if (json.optJSONObject("datas").opt("error") != null) {
                    TipToast.getInstance(JsWebviewActivity.this).showText(json.optJSONObject("datas").optString("error"));
                }
            }
        });
    }

    /*返回动画*/
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    public boolean isActivityEnable() {
        return !isDestroyed() && !isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_shortbuy);

        if (getIntent().getStringExtra("tag") != null) {
            findViewById(R.id.red_titlebar).setVisibility(View.GONE);
            title = findViewById(R.id.gray_titlebar).findViewById(com.sdk.R.id.title);
            rl_title = findViewById(R.id.rl_titlebar_container_1);
            iv_back = findViewById(R.id.btn_2_gray_bar);
        } else {
            findViewById(R.id.gray_titlebar).setVisibility(View.GONE);
            title = findViewById(R.id.red_titlebar).findViewById(com.sdk.R.id.title);
            rl_title = findViewById(R.id.rl_titlebar_container_2);
            iv_back = findViewById(R.id.btn_2);
        }
        btn_1 = findViewById(R.id.btn_1);

        if (getIntent().getStringExtra("title") != null) {
            title.setText(getIntent().getStringExtra("title"));
        }

        if (getIntent().getStringExtra("need_show_share") != null) {
            need_show_share = getIntent().getStringExtra("need_show_share");
            //处理分享按钮的布局
            title.getLayoutParams().width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 120.0F);

            if (TextUtils.equals("1", need_show_share + "")) {
                btn_1.setVisibility(View.VISIBLE);
                btn_1.setImageResource(R.drawable.icon_share);
                btn_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        webLocalShare();
                    }
                });
            }
        }

        if (getIntent().getStringExtra("show_title") != null && getIntent().getStringExtra("show_title").equals("false")) {
            rl_title.setVisibility(View.GONE);
        } else {
            rl_title.setVisibility(View.VISIBLE);
        }

        si_share_4_present = (com.veldadex.mobimarketsim.selfview.SideImage4Share) findViewById(R.id.si_share_4_present);

        findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_2_gray_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        sendRequestPublicData();

        getUserId_2();
        floatingShareHalfTransparent();
        floatingShareNormal();
        doShare();
        doShareImage();
        showFloatingShare();
        hideFloatingShare();
        webSetData2SQLite();//存入SQLITE
        webRemoveData2SQLite();
        webGetData2SQLite();
        webGetIdFromApp();
        webToWeb();
        appointment();
        cancelAppointment();
        webUseApp2Request();
        webGetTokenFromApp();
        webInitPersonalRecommend();
        webSetPersonalPushOpenState();
        //初始化系统消息设置
        initSystemNotice();
        //退出当前账号回到登录界面
        loginOffAndJumpToLogin();
        //设置当前页面的title
        setTitleContent();
        //强行控制是否允许下拉刷新
        canPullToReload();
        //按类名打开页面
        go2OtherPage();
        //点击后打开商品详情
        toGoodsInfo();
        //强制返回上一页
        webBack();
        //分类列表
        toClassList();
        //打开登录
        toLogin();
        //专题
        toSpecial();
        //直接打开分类
        toClass();
        //打开购物车
        toShoppingCart();
        //显示、隐藏菊花
        showProgress();
        dismissProgress();
        //显示 隐藏title
        showTitleBar();
        //是否沉浸式状态栏
        isShowStatus();
        //打开联系人、电话
        callPhoneNumber();
        //支付接口
        callAppPayment();
        //上报今日页面停留事件
        callOnPageStartEvent();
        //上报今日页面停留事件结束
        callOnPageEndEvent();
        //上报今日页面点击事件
        callOnClickEvent();
        //上报今日模块手动上报,可上报多个 Array 里面是对象
        callonTemplateStartEvent();
        //上报今日模块手动上报,可上报多个 Array 里面是对象
        callonTemplateEndEvent();
        //提供手机通讯录数据
        callProvideContacts();
        //打开我的签到
        toMySign();
        //打开我的二维码
        toMyQRcode();
        //去绑定微信
        toBindWX();
        //打开其他页面
        toOtherPage();
        //h5请求打开其他界面
        h5ProviderToOther();
        //打开我的代金券
        toMyVoucher();
        //打开我的秒杀
        toMySpike();
        //是否安装了微信
        callIsInstallWeChat();
        //禁用htmlByApp的返回按键
        needToInterceptReturn();
        //获取浏览记录
        getGoodsBrowseHistory();


        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {//跳转Web界面
            String userId = AppPrefs.getInstance(MyApplication.getAppContext()).getUserId();
            String deviceId;
            if (TextUtils.equals(MyApplication.userAgreementUrl, url) || TextUtils.equals(MyApplication.privacyPolicyUrl, url)) {
                deviceId = "";
            } else {
                deviceId = new GetDeviceIdUtils(this).getDeviceUuid();
            }

            String fromPageId = getIntent().getStringExtra("fromPageId");
            String fromPageValue = getIntent().getStringExtra("fromPageValue");
            String fromPageSeatId = getIntent().getStringExtra("fromPageSeatId");

            fromPageId = TextUtils.isEmpty(fromPageId) ? "" : fromPageId;
            fromPageValue = TextUtils.isEmpty(fromPageValue) ? "" : fromPageValue;
            fromPageSeatId = TextUtils.isEmpty(fromPageSeatId) ? "" : fromPageSeatId;

            String pageId = ReportHelper.pageId;
            pageId = TextUtils.isEmpty(pageId) ? "" : pageId;
            if (url.contains("?")) {
                url = url + "&device_id=" + deviceId + "&user_id=" + userId + "&lang=" + getLanguageType() + "&orderFromPageId=" + URLEncoder.encode(fromPageId.replaceAll("&amp;", "&")) + "&orderFromPageValue=" + URLEncoder.encode(fromPageValue.replaceAll("&amp;", "&")) + "&orderFromSeatId=" + URLEncoder.encode(fromPageSeatId.replaceAll("&amp;", "&")) + "&fromPageId=" + URLEncoder.encode(pageId.replaceAll("&amp;", "&")) + "&fromSeatId=" + URLEncoder.encode(fromPageSeatId);
            } else {
                url = url + "?device_id=" + deviceId + "&user_id=" + userId + "&lang=" + getLanguageType() + "&orderFromPageId=" + URLEncoder.encode(fromPageId.replaceAll("&amp;", "&")) + "&orderFromPageValue=" + URLEncoder.encode(fromPageValue.replaceAll("&amp;", "&")) + "&orderFromSeatId=" + URLEncoder.encode(fromPageSeatId.replaceAll("&amp;", "&")) + "&fromPageId=" + URLEncoder.encode(pageId.replaceAll("&amp;", "&")) + "&fromSeatId=" + URLEncoder.encode(fromPageSeatId);
            }
            url = url.replace("&amp;", "&");
            Uri mUri = Uri.parse(url);

            // 判断是否需要隐藏状态栏
            String hideStatusBar = mUri.getQueryParameter("hideStatusBar");
            if (Boolean.parseBoolean(hideStatusBar)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            // 判断是否需要隐藏导航栏
            String hideNavBar = mUri.getQueryParameter("hideNavBar");
            if (Boolean.parseBoolean(hideNavBar)) {
                rl_title.setVisibility(View.GONE);
            } else {
                rl_title.setVisibility(View.VISIBLE);
            }
        }
        View llRoot = findViewById(R.id.llError);
        findViewById(R.id.ivRetry).setOnClickListener(v -> {
            String retryUrl = TextUtils.isEmpty(webView.getOriginalUrl()) ? webView.getUrl() : webView.getOriginalUrl();
            webView.loadUrl(retryUrl);
            llRoot.setVisibility(View.GONE);
        });
        webView.setOnUrlLoadError(() -> llRoot.setVisibility(View.VISIBLE));
        TextView tvErrorText = findViewById(R.id.tvErrorText);
        ImageView ivRetry = findViewById(R.id.ivRetry);
        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            tvErrorText.setText("网络走丢了,请查看手机网络状态");
        } else {
            tvErrorText.setText("\u062a\u0648\u0631 \u0626\u06c8\u0632\u06c8\u0644\u06c8\u067e \u0642\u0627\u0644\u062f\u0649\u060c\u064a\u0627\u0646\u0641\u0648\u0646 \u062a\u0648\u0631 \u06be\u0627\u0644\u0649\u062a\u0649\u0646\u0649 \u062a\u06d5\u0643\u0634\u06c8\u0631\u06c8\u067e \u0628\u06d0\u0642\u0649\u06ad");
        }
        webView.loadUrl(url);
        group_buy_id = getIntent().getStringExtra("groupbuy_id");
        store_id = getIntent().getStringExtra("store_id");
        com.finddreams.languagelib.MultiLanguageUtil.getInstance().setConfiguration(this);
        TaskInfo mTaskInfo = getIntent().getParcelableExtra("task_info_key");
        executeTask(mTaskInfo);
        ivRetry.setBackgroundResource(R.drawable.click_refresh);
        ActivityStack.getInstance().add(this);
    }

    private String getLanguageType() {
        int currentLanguage = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();
        if (currentLanguage == 1) {
            return String.valueOf(0);
        } else {
            return String.valueOf(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //不可见
        BridgeData bridgeData = new BridgeData("viewStatus", "viewWillDisappear");
        callWeb("jsFunc_ReceiveParam", new Gson().toJson(bridgeData));
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReportHelper.setReturnPage(true);
        ActivityStack.getInstance().remove(this);
    }

    // 交互协议，限制特定页面返回时的行为
    public void needToInterceptReturn() {
        webCallApp("appFunc_DisableAppBack", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                if (TextUtils.equals("true", s + "")) {
                    needIntercept = true;
                } else {
                    needIntercept = false;
                }
            }
        });
    }

    public void appCallWeb() {
        String funcName = "jsbridge_appBack";
        callWeb(funcName, "back");
    }

    public void callWeb(String funcName, String data) {
        webView.callHandler(funcName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && needIntercept) {
            appCallWeb();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        if (!ActivityUtils.hasMainActivity() && getIntent().getBooleanExtra("needStartMain", true)) {
            ActivityUtils.openMain(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //可见
        BridgeData bridgeData = new BridgeData("tocken", AppPrefs.getInstance(this).getUserKey());
        callWeb("jsFunc_ReceiveParam", new Gson().toJson(bridgeData));
        BridgeData visibleBridgeData = new BridgeData("viewStatus", "viewWillAppear");
        callWeb("jsFunc_ReceiveParam", new Gson().toJson(visibleBridgeData));
        webView.onResume();
        //把fromPageId传给h5
        Map<String, String> map = new HashMap<>();
        map.put("type", "fromPageData");
        map.put("fromPageId", "" + ReportHelper.pageId);
        map.put("fromSeatId", "");
        JSONObject jsonObject = new JSONObject(map);
        callWeb("jsFunc_ReceiveParam", jsonObject.toString());
        //将团购id 传给js
        BridgeData data = new BridgeData("id", getIntent().getStringExtra("groupbuy_id"));
        callWeb("jsFunc_ReceiveParam", new Gson().toJson(data));
        //判断是否是从返回键得到的onResume
        ReportHelper.isBackResume = false;

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void webCallApp(String webJsName, BridgeHandler bridgeHandler) {
        webView.registerHandler(webJsName, bridgeHandler);
    }

}
