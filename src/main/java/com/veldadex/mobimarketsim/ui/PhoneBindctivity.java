/*
 * Binds or changes the phone number on an account by SMS code: the user types an 11-digit number,
 * asks for a code, types it in, and both are posted to the server. onCreate reads either a login
 * payload (when from_login is 1) or an existing number to edit, and setListener wires a shared
 * TextWatcher that turns the buttons on and off. onClick drives sendVerifyCode, which starts a
 * countdown, and bindPhone, whose success leads to handleLoginResult. That method either hands off
 * to profile screens or saves the user from loginMessage, sets push aliases, uploads the local
 * cart and favorites through postRequest, and exits. Fields such as loginMessage, openType,
 * focusState and the static loginCallback are shared across these steps.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.callback.LoginCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SongTiEditTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.CountdownTimer;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.statistics.StatisticsAgent;
import com.kotlin.thirdpart.push.jpush.JPushHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机界面
 */
@Deprecated
public class PhoneBindctivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "from_login" extra. A value of 1 picks the login branch in onCreate and also
     * turns on page reporting in onPause and onResume.
     */
    int fromLogin = 0;// 判断是否是微信登陆进入 1为微信登陆
    /**
     * Raw JSON of the login response. handleLoginResult checks its status_code and datas, and
     * bindPhone takes the key from it. It stays "" when not on the login path, so bindPhone falls
     * back to the stored user key.
     */
    String loginMessage = "";// 本地保存微信登陆返回信息

    Intent intent;// 接受intent
    /**
     * Saved as the user type and passed to StatisticsAgent when login completes.
     */
    String openType = "";// 第三方登陆类型

    /**
     * Set when a code is requested. bindPhone reads the edit text again at commit, so the number
     * can differ from the one the code was sent to.
     */
    String smsPhone = "";// 短信验证手机号
    String verifyCode = "";// 短信验证码
    private BazirimTextView skipView;
    String sex;
    String birthday;

    private ImageView backButton;
    private SongTiEditTextView phoneEdit;// 手机号输入框
    private SongTiEditTextView vcodeEdit;// 短信验证码输入框
    private BazirimTextView getCodeButton;// 获取验证码
    private SongTiTextViewN commitButton;// 提交
    private ImageView clearButton;

    private SongTiTextView titleView;

    /**
     * Written by the focus listener and read by textWatcher, which has no focus event of its own
     * to decide whether the clear button shows.
     */
    private int focusState = 1;// 1为phone框获取焦点；0为phone框失去焦点
    private DatabaseHelper dbHelper;

    /**
     * Read only when from_login is not 1. An 11-character value prefills the field and switches
     * the title to the modify text.
     */
    private String realPhone = "";

    /**
     * Must run after setContentView. It calls showKeyboard last, which needs phoneEdit already
     * bound.
     */
    private void findView() {
        backButton = (ImageView) findViewById(R.id.btn_2);
        phoneEdit = (SongTiEditTextView) findViewById(R.id.bind_phone_number);
        vcodeEdit = (SongTiEditTextView) findViewById(R.id.bind_phone_vcode);
        getCodeButton = (BazirimTextView) findViewById(R.id.bind_phone_getv_code);
        commitButton = (SongTiTextViewN) findViewById(R.id.bind_phone_commit);
        clearButton = (ImageView) findViewById(R.id.bind_phone_clear);
        skipView = (BazirimTextView) findViewById(R.id.tv_skip);
        if (MyApplication.finishOnBack) {
            skipView.setVisibility(View.GONE);
        } else {
            skipView.setVisibility(View.GONE);
        }
        titleView = (SongTiTextView) findViewById(com.sdk.R.id.title);

        showKeyboard();
    }

    /**
     * 同步收藏
     */
    private void syncFavorites() {
        // Each local favorite is posted to the account and then deleted from the local table. The
        // delete happens in postRequest once the server has replied.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "SELECT * FROM favorite";
        Cursor cursor = db.rawQuery(query, null);
        // Each row sends its own request, so three favorites mean three separate POSTs with no
        // batching.
        while (cursor.moveToNext()) {
            String productId = cursor.getString(cursor.getColumnIndex("goods_id"));
            Map<String, String> postParams = new HashMap<>();
            postParams.put("goods_id", productId);
            postParams.put("key", AppPrefs.getInstance(this).getUserKey());

            // This is a relative query fragment. postRequest prepends MyApplication.apiUrl and
            // also passes the fragment, with the goods_id, to dbHelper.deleteUploaded.
            String postUrl = "bz_ctr=member_favorites&bz_func=favorites_add";
            postRequest(postUrl, postParams);
        }

        // Closed once every row has been sent. The replies arrive later through postRequest's
        // callback.
        cursor.close();
        db.close();
    }

    /**
     * 同步购物车
     */
    private void syncCart() {

        // Works like syncFavorites but reads good_cart and also sends each row's quantity.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "SELECT * FROM good_cart";
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int quantity = cursor.getInt(cursor.getColumnIndex("goods_num"));
            String productId = cursor.getString(cursor.getColumnIndex("goods_id"));
            Map<String, String> postParams = new HashMap<>();
            postParams.put("goods_id", productId);
            // Every parameter is a string, so goods_num 2 is sent as "2".
            postParams.put("quantity", quantity + "");
            postParams.put("key", AppPrefs.getInstance(this).getUserKey());

            String postUrl = "bz_ctr=member_cart&bz_func=cart_add";
            postRequest(postUrl, postParams);
        }
        cursor.close();
        db.close();
    }


    private void setListener() {
        backButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call must come after it. Both buttons
        // start disabled until textWatcher sees an 11-character number.
        getCodeButton.setClickable(false);
        commitButton.setOnClickListener(this);
        commitButton.setClickable(false);
        clearButton.setOnClickListener(this);
        // Both fields share one watcher because whether commit is enabled depends on both of them.
        phoneEdit.addTextChangedListener(textWatcher);
        vcodeEdit.addTextChangedListener(textWatcher);

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {// 获得焦点
                    focusState = 1;
                    // When the field gains focus, the clear button shows only if the field already
                    // has text.
                    if (phoneEdit.getText().toString().equals("")) {// 内容为空不显示清除按钮
                        clearButton.setVisibility(View.INVISIBLE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else {// 失去焦点
                    focusState = 0;
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    // 监听两个输入框变化
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field uses the app's title typeface for its hint, and a filled field
            // switches to the default typeface.
            if (phoneEdit.getText().toString().length() > 0) {
                phoneEdit.setTypeface(Typeface.DEFAULT);
            } else {
                phoneEdit.setTypeface(MyApplication.getInstance().getTitleTypeface());
            }
            if (vcodeEdit.getText().toString().length() > 0) {
                vcodeEdit.setTypeface(Typeface.DEFAULT);
            } else {
                vcodeEdit.setTypeface(MyApplication.getInstance().getTitleTypeface());
            }
            // Repeats the focus rule here because typing does not fire a focus change.
            if (focusState == 1 && phoneEdit.getText().toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
            // Only the length is checked, not whether the characters are digits. For example, 10
            // or 12 characters disable both buttons, and exactly 11 enables get-code.
            if (phoneEdit.getText().toString().length() == 11) {// 11位手机号点亮获取验证码
                getCodeButton.setTextColor(getResources().getColor(R.color.red_ef2a27));
                getCodeButton.setClickable(true);
                // Commit also needs at least one character in the code field. The length-4 minimum
                // is enforced later in onClick.
                if (vcodeEdit.getText().toString().length() != 0) {// 两个输入框都有输入，点亮提交按钮
                    commitButton.setBackground(getResources().getDrawable(R.drawable.login_butbkred));
                    commitButton.setClickable(true);
                } else {
                    commitButton.setBackground(getResources().getDrawable(R.drawable.login_butbw));
                    commitButton.setClickable(false);
                }
            } else {
                commitButton.setBackground(getResources().getDrawable(R.drawable.login_butbw));
                commitButton.setClickable(false);
                getCodeButton.setClickable(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 统一处理登陆成功后的跳转操作
     */
    private void handleLoginResult() {
        // needInformation takes precedence over needPortrait. Neither branch stores the login
        // here; both forward loginMessage, and "" + null turns a null message into the text
        // "null".
        if (MyApplication.needInformation) {
            Intent intent = new Intent(this, UserInformationChoose.class);
            intent.putExtra("login_message", "" + loginMessage);
            intent.putExtra("login_type", "phone");
            intent.putExtra("sex", sex);
            intent.putExtra("birthday", birthday);
            startActivity(intent);
        } else if (MyApplication.needPortrait) {
            Intent intent = new Intent(this, UserPortraitActivity.class);
            intent.putExtra("login_message", "" + loginMessage);
            intent.putExtra("login_type", "phone");
            startActivity(intent);
        } else {
            // On the non-login path loginMessage is "", so nothing happens and the activity stays
            // open.
            if (!TextUtils.isEmpty(loginMessage)) {
                try {
                    JSONObject json = new JSONObject(loginMessage);
                    // 登陆成功
                    if (json.optString("status_code", "").equals("102001")) {
                        if (loginCallback != null) {
                            loginCallback.onLoginSuccess();
                        }
                        Shoppingcart.needRefresh = true;
                        // Every user field is written to AppPrefs before the statistics call,
                        // which reads the user id and logged-in flag back.
                        AppPrefs.getInstance(this).setUserKey(json.optJSONObject("datas").optString("key"));
                        AppPrefs.getInstance(this).setUserName(json.optJSONObject("datas").optString("username"));
                        AppPrefs.getInstance(this).setUserHeadPic(json.optJSONObject("datas").optString("user_avatar", ""));
                        AppPrefs.getInstance(this).setUserId(json.optJSONObject("datas").optString("userid"));
                        AppPrefs.getInstance(this).setLoggedIn(true);
                        AppPrefs.getInstance(this).setUserType(openType);

                        // Reads the values just saved, so it must stay after the setters.
                        StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(),
                                AppPrefs.getInstance(getApplicationContext()).isLoggedIn(), openType);

                        EventBus.getDefault().post(new CartSyncEvent());
                        // Both push services get the user id as their alias. The result callback
                        // ignores its outcome.
                        PushAgent.getInstance(this).setAlias(json.optJSONObject("datas").optString("userid"), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean b, String s) {

                            }
                        });
                        JPushHelper.setAlias(json.optJSONObject("datas").optString("userid"));
                        // Both syncs read getUserKey, so they must run after setUserKey above.
                        syncCart();
                        syncFavorites();

                        // Goes through the overridden onBackPressed, which finishes every
                        // registered activity.
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        // Focus is requested right away. The keyboard is shown 200 ms later, and the call is moved
        // onto the UI thread because a TimerTask runs on the Timer's own thread.
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(phoneEdit, 0);
                        phoneEdit.setSelection(phoneEdit.getText().length());
                    }
                });
                // The one-shot timer is cancelled after its single run, which ends its thread.
                timer.cancel();
            }
        }, 200);

    }

    @Override
    public void onBackPressed() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            MyApplication.doNothing();
        }
        // Registered activities are finished first. An IllegalStateException from the superclass
        // is caught so it does not propagate.
        MyApplication.finishAllActivities();
        try {
            super.onBackPressed();
        } catch (IllegalStateException ex) {
            // 忽略异常
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_2:// 返回按钮
                // finishOnBack decides between simply closing and completing the login flow
                // through handleLoginResult.
                if (MyApplication.finishOnBack) {
                    finish();
                } else {
                    handleLoginResult();
                }
                break;
            case R.id.bind_phone_getv_code:// 获取验证码
                smsPhone = phoneEdit.getText().toString();
                // Removing the listener blocks repeat taps while the request is in flight. It is
                // restored on a non-success status, on a network error, or when the countdown
                // ends.
                getCodeButton.setOnClickListener(null);
                sendVerifyCode(smsPhone + "");
                break;
            case R.id.bind_phone_commit:// 提交按钮,两个框必须都有内容才可以点击
                verifyCode = vcodeEdit.getText().toString();
                // For example, "123" shows the hint and "1234" proceeds. The loading dialog is
                // dismissed in bindPhone's callbacks.
                if (verifyCode.length() < 4) {
                    TipToast.getInstance(PhoneBindctivity.this).showTextResource(R.string.verification_hint);
                } else {
                    DialogUtils.showCancelableDialog(PhoneBindctivity.this, true);
                    bindPhone(phoneEdit.getText().toString(), verifyCode);
                }
                break;
            case R.id.bind_phone_clear:// 清除按钮
                // Clearing the field fires textWatcher, which disables both buttons again.
                phoneEdit.setText("");
                break;
            case R.id.tv_skip:// 跳过
                handleLoginResult();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bindctivity);
        findView();
        intent = getIntent();
        fromLogin = intent.getIntExtra("from_login", 0);
        if (fromLogin == 1) {
            loginMessage = intent.getStringExtra("login_message");
            openType = intent.getStringExtra("open_type");
            sex = intent.getStringExtra("sex");
            // Registering the activity lets MyApplication.finishAllActivities close it.
            // bindPhone's reply registers it again on either path.
            MyApplication.addActivity(this);
            birthday = intent.getStringExtra("birthday");
        } else {
            realPhone = intent.getStringExtra("realphone");
        }

        // Must be set before any sync can run from handleLoginResult.
        dbHelper = DatabaseHelper.getInstance();
        setListener();
        // isEmpty covers both null and "". A non-empty number of another length leaves the title
        // unset.
        if (!TextUtils.isEmpty(realPhone)) {
            if (!realPhone.equals("")) {// 拿到手机号
                if (realPhone.length() == 11) {
                    phoneEdit.setText("" + realPhone);
                    phoneEdit.setSelection(phoneEdit.getText().length());
                    clearButton.setVisibility(View.VISIBLE);
                    clearButton.setOnClickListener(this);
                    titleView.setText(getResources().getString(R.string.modify_phone));
                }
            }
        } else {
            // The login path always lands here, because realPhone stays "" there.
            titleView.setText(getResources().getString(R.string.phone_bind));
        }
    }

    @Override
    protected void onPause() { // 收集页面用
        super.onPause();
        // Pairs with reportPageEvent in onResume, so a page end is logged only for the login path.
        if (fromLogin == 1) {
            ReportManager.getInstance().reportPageEnd("login_weixin_verificationcode");
        }
    }

    @Override
    protected void onResume() {// 收集页面用
        super.onResume();
        if (fromLogin == 1) {
            ReportManager.getInstance().reportPageEvent(new PageReportData("login_weixin_verificationcode", "微信登录手机验证码绑定页", "info"));
        }
    }

    /**
     * Static, so it is shared by every instance and stays set after the activity ends. It must be
     * set before this screen opens to receive onLoginSuccess from handleLoginResult and
     * onBindError from bindPhone.
     */
    private static LoginCallback loginCallback;

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }


    /**
     * 发送验证码
     */
    private void sendVerifyCode(String phoneNumber) {
        DialogUtils.showCancelableDialog(PhoneBindctivity.this, true);
        // The number is URL-encoded into the query, and type=4 is always sent.
        String url = MyApplication.apiUrl + "bz_ctr=member_mobile&bz_func=send_sms&mobile=" + Uri.encode(phoneNumber) + "&type=4";
        HttpClient.getInstance(getApplicationContext()).getJson(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                DialogUtils.dismissDialog();
                // Only status 101012 greys the button and starts a 60-second countdown. The
                // server's status_desc is shown in every case.
                if (json.optString("status_code").equals("101012")) {
                    getCodeButton.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
                    CountdownTimer.start(60, new CountdownTimer.TickListener() {
                        @Override
                        public void onTick(final int seconds) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each tick is handled on the UI thread. For example, seconds
                                    // 60 shows "60s", and 0 restores the listener, text and red
                                    // color, then stops the timer.
                                    if (seconds <= 0) {
                                        getCodeButton.setOnClickListener(PhoneBindctivity.this);
                                        getCodeButton.setText(getString(R.string.send_agin));
                                        getCodeButton.setTextColor(getResources().getColor(R.color.red));
                                        CountdownTimer.stop();
                                    } else {
                                        getCodeButton.setText(seconds + "s");
                                    }
                                }
                            });
                        }
                    });
                    TipToast.getInstance(PhoneBindctivity.this).showText(json.optString("status_desc"));
                } else {
                    // Any other status restores the listener at once, so the user can retry right
                    // away.
                    getCodeButton.setOnClickListener(PhoneBindctivity.this);
                    TipToast.getInstance(PhoneBindctivity.this).showText(json.optString("status_desc"));
                }
            }

            @Override
            public void onErrors(okhttp3.Call error, Exception ex) {
                DialogUtils.dismissDialog();
                getCodeButton.setOnClickListener(PhoneBindctivity.this);
                TipToast.getInstance(PhoneBindctivity.this).showTextResource(R.string.offinternet);
            }
        });
    }


    /**
     * 绑定手机
     */
    private void bindPhone(String phoneNumber, String verifyCode) {
        Map<String, String> postParams = new HashMap<>();
        // The key comes from the login payload when there is one, otherwise from the stored user.
        // If parsing fails, only the client parameter is sent.
        if (!TextUtils.isEmpty(loginMessage)) {
            try {
                JSONObject loginJson = new JSONObject(loginMessage);
                postParams.put("key", loginJson.optJSONObject("datas").optString("key"));
                postParams.put("mobile", phoneNumber);
                postParams.put("sms_code", verifyCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            postParams.put("key", AppPrefs.getInstance(this).getUserKey());
            postParams.put("mobile", phoneNumber);
            postParams.put("sms_code", verifyCode);
        }
        postParams.put("client", "android");

        String url = MyApplication.apiUrl + "bz_ctr=member_index&bz_func=bind_phone";
        HttpClient.getInstance(PhoneBindctivity.this).postJson(url, postParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Runs on every server reply, before the status is checked.
                MyApplication.addActivity(PhoneBindctivity.this);
                DialogUtils.dismissDialog();
                // Only 101032 counts as a successful bind. Any other status shows the server text,
                // and the user stays on the screen.
                if (json.optString("status_code").equals("101032")) {
                    TipToast.getInstance(PhoneBindctivity.this).showTextResource(R.string.bind_success);
                    handleLoginResult();
                } else {
                    TipToast.getInstance(PhoneBindctivity.this).showText(json.optString("status_desc"));
                }
            }

            @Override
            public void onErrors(okhttp3.Call error, Exception ex) {
                // onBindError fires only on network errors, not when the server rejects the bind.
                if (loginCallback != null) {
                    loginCallback.onBindError();
                }
                DialogUtils.dismissDialog();
                TipToast.getInstance(PhoneBindctivity.this).showTextResource(R.string.offinternet);
            }
        });
    }

    /**
     * Shared by syncCart and syncFavorites. Local cleanup happens only after the server sends a
     * non-null reply.
     */
    private void postRequest(String url, Map<String, String> postParams) {
        HttpClient.getInstance(this).postJson(MyApplication.apiUrl + url, postParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // A null reply is treated like a timeout, and the local row is left in place.
                if (json == null) {
                    TipToast.getInstance(PhoneBindctivity.this).showTextResource(R.string.get_out_time);
                    return;
                }
                // Passes the URL fragment and goods_id to deleteUploaded, then flags the cart
                // screen to refresh.
                dbHelper.deleteUploaded(url, postParams.get("goods_id"));
                Shoppingcart.needRefresh = true;
            }

            @Override
            public void onErrors(okhttp3.Call error, Exception ex) {
                TipToast.getInstance(PhoneBindctivity.this).showTextResource(R.string.get_out_time);
            }
        });
    }

}
