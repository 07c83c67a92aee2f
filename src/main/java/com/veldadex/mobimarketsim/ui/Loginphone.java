/*
 * Runs the phone-and-password sign-in screen. It builds the form, keeps the login button in step
 * with the input and the protocol checkbox, and posts the credentials. A successful login reply
 * leads to a member-info request. Only when that request succeeds does the screen store the
 * session, set push aliases, upload guest cart and favorite rows from the local database, and
 * fetch the member's new-user status. It then finishes and may open one follow-up screen chosen
 * from the member-info flags, while a static listener, when set, hears each success or failure.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.thirdpart.push.jpush.JPushHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.callback.StateListener;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.event.VersionHolder;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.statistics.StatisticsAgent;
import com.mob.secverify.SecVerify;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Activity behind the phone login layout. It is its own click listener, and onClick dispatches on
 * view id to the back, agreement, login, clear, reset-password and register actions.
 */
@Deprecated
public class Loginphone extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it is not tied to one instance. It is told of success in onLoginSuccess and of
     * failure on each failed reply path, and onDestroy sets it to null.
     */
    private static StateListener loginListener;
    private ImageView backButton;
    private ImageView cleanPhoneView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView cleanPasswordView;
    private SelfFontTextView resetPasswordView;
    private CheckBox passwordVisibleCheck;
    private LinearLayout loginContainer;
    private DatabaseHelper dbHelper;
    /**
     * Set to "phone" in onClick just before submitLogin, and later stored as the user type by
     * onLoginSuccess, so that order must hold.
     */
    private String loginType = "";
    private ProgressBar progressBar;

    /**
     * Which field last gained focus: 1 for the phone field, 2 for the password field. The shared
     * textWatcher reads it to decide whose typeface and clear icon to update. It starts at 1, so
     * an edit before any focus change is treated as a phone edit.
     */
    private int fl = 1;
    private UMShareAPI shareApi = null;

    private CheckBox protoCheck;
    private CheckBox protoUygurCheck;
    /**
     * True when the language type is 1. It picks which protocol checkbox is shown and checked, so
     * onCreate must set it before findView and setListener run.
     */
    private boolean isChineseLanguage;

    /**
     * Binds the views and shows only the protocol checkbox for the current language. It also
     * builds the agreement text, whose two bracketed titles become coloured links to the user
     * agreement and the privacy policy.
     */
    private void findView() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.title));
        this.resetPasswordView = (SelfFontTextView) findViewById(R.id.reset_password);
        this.passwordVisibleCheck = (CheckBox) findViewById(R.id.check_loginsee);
        this.cleanPasswordView = (ImageView) findViewById(R.id.clean_count);
        this.cleanPhoneView = (ImageView) findViewById(R.id.clean_countp);
        this.phoneEdit = (EditText) findViewById(R.id.edit_login_name);
        this.passwordEdit = (EditText) findViewById(R.id.edit_login_pwd);
        this.backButton = (ImageView) findViewById(R.id.img_back);
        this.loginContainer = (LinearLayout) findViewById(R.id.ll_login_container);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // The login button starts disabled, and refreshLoginButton enables it once the phone and
        // password input is valid.
        this.loginContainer.setEnabled(false);

        protoCheck= (CheckBox) findViewById(R.id.cb_proto);
        protoUygurCheck= (CheckBox) findViewById(R.id.cb_proto_uygur);
        if (isChineseLanguage) {
            protoCheck.setVisibility(View.VISIBLE);
            protoUygurCheck.setVisibility(View.GONE);
        } else {
            protoCheck.setVisibility(View.GONE);
            protoUygurCheck.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.txt_login_register).setOnClickListener(this);
        findViewById(R.id.tv_user_proto).setOnClickListener(this);

        // This title view is looked up through the com.sdk resource class rather than the app's
        // own R, and its paint is switched to fake bold.
        TextView tv = findViewById(com.sdk.R.id.title);
        tv.getPaint().setFakeBoldText(true);

        String msg = getResources().getString(R.string.agree_protocol);
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // Language type 1 puts 《 》 around each title and any other type uses « ». indexOf finds
        // the first title and lastIndexOf the last. Adding 1 to the closing bracket's index makes
        // the exclusive end include it: with 《 at 4 and 》 at 9 the span covers indices 4 through
        // 9. The string resource is expected to hold both brackets, since an index of -1 is not a
        // valid span start.
        if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff7f7d)), msg.indexOf("《"), msg.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff7f7d)), msg.lastIndexOf("《"), msg.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff7f7d)), msg.indexOf("«"), msg.indexOf("»") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff7f7d)), msg.lastIndexOf("«"), msg.lastIndexOf("»") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Opens the privacy policy in JsWebviewActivity and is attached to the last bracketed
        // title. Setting a transparent highlight keeps the tapped text from staying shaded.
        // updateDrawState keeps the link red with no underline and no shadow.
        ClickableSpan protoSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.transparent));
                }
                Intent intent = new Intent(Loginphone.this, JsWebviewActivity.class);
                intent.putExtra("url", MyApplication.privacyPolicyUrl);
                intent.putExtra("title", getResources().getString(R.string.personal_proto_msg));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.red_ff7f7d));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Works the same as protoSpan but opens the user agreement, and it is attached to the
        // first bracketed title.
        ClickableSpan protoSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.transparent));
                }
                Intent intent = new Intent(Loginphone.this, JsWebviewActivity.class);
                intent.putExtra("url", MyApplication.userAgreementUrl);
                intent.putExtra("title", getResources().getString(R.string.user_proto_msg));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.red_ff7f7d));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The click spans use the same ranges as the colour spans above. The first title opens the
        // user agreement and the last one opens the privacy policy.
        if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            builder.setSpan(protoSpan2,msg.indexOf("《"), msg.indexOf("》") + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(protoSpan,msg.lastIndexOf("《"),msg.lastIndexOf("》") + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(protoSpan2,msg.indexOf("«"), msg.indexOf("»") + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(protoSpan,msg.lastIndexOf("«"),msg.lastIndexOf("»") + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        BazirimTextView tvProto = findViewById(R.id.tv_personal_proto);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the titles
        // would only be coloured.
        tvProto.setMovementMethod(LinkMovementMethod.getInstance());
        tvProto.setText(builder);
        tvProto.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Uploads each guest favorite row to the member account. It must run after the user key is
     * stored, because each request carries the key read at that moment.
     */
    private void uploadFavorites() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM favorite", null);

        // Each local favorite is posted; postCartRequest removes it locally by goods_id once the
        // server replies.
        while (cursor.moveToNext()) {
            String goodsId = cursor.getString(cursor.getColumnIndex("goods_id"));
            Map<String, String> params = new HashMap<>();
            params.put("goods_id", goodsId);
            params.put("key", AppPrefs.getInstance(Loginphone.this).getUserKey());
            postCartRequest("bz_ctr=member_favorites&bz_func=favorites_add", params);
        }
        cursor.close();
        database.close();
    }

    /**
     * Wires the fields, checkboxes and buttons. Both text fields share one textWatcher, and a
     * change to either protocol checkbox reruns refreshLoginButton so the button background
     * follows the box.
     */
    private void setListener() {
        this.backButton.setOnClickListener(this);
        this.phoneEdit.addTextChangedListener(textWatcher);
        this.passwordEdit.addTextChangedListener(textWatcher);

        protoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshLoginButton();
            }
        });

        protoUygurCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshLoginButton();
            }
        });

        this.loginContainer.setOnClickListener(this);
        this.cleanPasswordView.setOnClickListener(this);
        this.cleanPhoneView.setOnClickListener(this);
        this.resetPasswordView.setOnClickListener(this);
        // Checked shows the password as plain text; unchecked masks it again.
        this.passwordVisibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Gaining focus records the field in fl and shows the clear icon only if the field already
        // has text. Losing focus hides the icon.
        this.phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fl = 1;
                    if (phoneEdit.getText().toString().equals("")) {
                        cleanPhoneView.setVisibility(View.INVISIBLE);
                    } else {
                        cleanPhoneView.setVisibility(View.VISIBLE);
                    }
                } else {
                    cleanPhoneView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same rules as the phone field, with fl set to 2.
        this.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fl = 2;
                    if (passwordEdit.getText().toString().equals("")) {
                        cleanPasswordView.setVisibility(View.INVISIBLE);
                    } else {
                        cleanPasswordView.setVisibility(View.VISIBLE);
                    }
                } else {
                    cleanPasswordView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Uploads each guest cart row with its goods_id and quantity. Like uploadFavorites, it needs
     * the user key stored first.
     */
    private void uploadCart() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM good_cart", null);
        // Same pattern as favorites. The stored quantity is sent as a decimal string, and the
        // local row is removed once the server replies.
        while (cursor.moveToNext()) {
            int counts = cursor.getInt(cursor.getColumnIndex("goods_num"));
            String goodsId = cursor.getString(cursor.getColumnIndex("goods_id"));
            Map<String, String> params = new HashMap<>();
            params.put("goods_id", goodsId);
            params.put("quantity", "" + counts);
            params.put("key", AppPrefs.getInstance(Loginphone.this).getUserKey());
            postCartRequest("bz_ctr=member_cart&bz_func=cart_add", params);
        }
        cursor.close();
        database.close();
    }

    /**
     * Any view in the window supplies a usable token, so the phone field's token hides the
     * keyboard whichever field has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);

    }

    /**
     * Refuses to log in until the visible protocol checkbox is ticked, because refreshLoginButton
     * can enable the button without it. Otherwise it disables the button and shows the spinner
     * until postLogin's callback re-enables them.
     */
    private void submitLogin() {
        if (isChineseLanguage) {
            if (!protoCheck.isChecked()) {
                ToastHelper.getInstance().showResource(Loginphone.this, R.string.please_check_protocol_text);
                return;
            }
        } else {
            if (!protoUygurCheck.isChecked()) {
                ToastHelper.getInstance().showResource(Loginphone.this, R.string.please_check_protocol_text);
                return;
            }
        }
        loginContainer.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("username", phoneEdit.getText().toString());
        params.put("password", passwordEdit.getText().toString());
        params.put("client", "android");
        // A previously stored user id is sent as old_member_id. When none is stored, the parameter
        // is left out.
        String memberId = AppPrefs.getInstance(this).getUserId();
        if (!TextUtils.isEmpty(memberId)) {
            params.put("old_member_id", memberId);
        }
        postLogin(params);
    }

    /**
     * One watcher serves both fields. Only onTextChanged does any work, and it relies on fl to
     * know which field changed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (fl == 1) {
                String name = phoneEdit.getText().toString();
                // Non-empty text switches to the default typeface and shows the clear icon. Empty
                // text restores MyApplication's title typeface and hides the icon.
                if (!name.isEmpty() && !name.equals("")) {
                    phoneEdit.setTypeface(Typeface.DEFAULT);
                    cleanPhoneView.setVisibility(View.VISIBLE);
                    // An 11-character phone entry moves focus to the password field. That field's
                    // focus listener then sets fl to 2, so later edits update the password field.
                    if (name.length() == 11) {
                        passwordEdit.setFocusable(true);
                        passwordEdit.setFocusableInTouchMode(true);
                        passwordEdit.requestFocus();
                    }
                } else {
                    MyApplication.getInstance();
                    phoneEdit.setTypeface(MyApplication.getTitleTypeface());
                    cleanPhoneView.setVisibility(View.INVISIBLE);
                }
            } else if (fl == 2) {
                String password = passwordEdit.getText().toString();

                if (!password.isEmpty() && !password.equals("")) {
                    passwordEdit.setTypeface(Typeface.DEFAULT);
                    cleanPasswordView.setVisibility(View.VISIBLE);
                } else {
                    MyApplication.getInstance();
                    passwordEdit.setTypeface(MyApplication.getTitleTypeface());
                    cleanPasswordView.setVisibility(View.INVISIBLE);
                }
            }

            // Runs on every edit of either field, so the button state follows the current text.
            refreshLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enabling and styling use different tests. The button is enabled once the phone has 11
     * characters and the password is not empty, but it gets the red background only when the
     * visible protocol box is also ticked. For example, 11 digits and a password with the box
     * unticked leave an enabled button with the login_butbw background, and submitLogin then asks
     * for the box.
     */
    private void refreshLoginButton() {
        if (phoneEdit.getText().toString().length() == 11 && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
            this.loginContainer.setEnabled(true);
        } else {
            this.loginContainer.setEnabled(false);
        }

        if (isChineseLanguage) {
            if (phoneEdit.getText().toString().length() == 11 && !TextUtils.isEmpty(passwordEdit.getText().toString()) && protoCheck.isChecked()) {
                loginContainer.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
            } else {
                loginContainer.setBackground(getResources().getDrawable(R.drawable.login_butbw));
            }
        } else {
            if (phoneEdit.getText().toString().length() == 11 && !TextUtils.isEmpty(passwordEdit.getText().toString()) && protoUygurCheck.isChecked()) {
                loginContainer.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
            } else {
                loginContainer.setBackground(getResources().getDrawable(R.drawable.login_butbw));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Only the leaving window plays the exit animation; the revealed window is not animated.
        overridePendingTransition(0, R.anim.login_out_down);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the activity result forwarded to complete any authorisation it started
        // from this screen.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When logged in, MyApplication.doNothing is called first. Back handling then goes to the
     * superclass, and an IllegalStateException it throws is caught so the press does not crash the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            MyApplication.doNothing();
        }
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.tv_user_proto:
                startActivity(new Intent(this, JsWebviewActivity.class).putExtra("url", MyApplication.userAgreementUrl));
                break;

            // Registers this screen through MyApplication.addActivity and sets loginType, which
            // onLoginSuccess stores later. It then hides the keyboard and submits.
            case R.id.ll_login_container:
                MyApplication.addActivity(this);
                loginType = "phone";
                hideKeyboard();
                submitLogin();
                break;
            case R.id.clean_count:
                passwordEdit.setText("");
                cleanPasswordView.setVisibility(View.INVISIBLE);
                break;
            case R.id.clean_countp:
                phoneEdit.setText("");
                cleanPhoneView.setVisibility(View.INVISIBLE);
                break;

            // Reset password and register both open RegisterPro, told apart by the type extra: "3"
            // from the reset view and "1" from the register view.
            case R.id.reset_password: {
                Intent wx = new Intent();
                wx.setClass(this, RegisterPro.class);
                wx.putExtra("type", "3");
                startActivity(wx);
                MyApplication.addActivity(this);
                break;
            }
            case R.id.txt_login_register: {
                MyApplication.addActivity(this);
                Intent i = new Intent();
                i.setClass(this, RegisterPro.class);
                i.putExtra("type", "1");
                startActivity(i);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Order matters: the language flag and dbHelper are set before findView and setListener, which
     * read them. shareApi is created here so onActivityResult can forward to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginphone);
        isChineseLanguage = 1 == MultiLanguageUtil.getInstance().getLanguageType();
        // Posts true on personal_need_refresh each time the login screen is created.
        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
        dbHelper = DatabaseHelper.getInstance();

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        shareApi = UMShareAPI.get(this);
        shareApi.setShareConfig(config);

        this.findView();
        this.setListener();

        // Half a second after creation, the keyboard is requested for the phone field. The timer
        // cancels itself after that one run, which also ends its thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard(Loginphone.this, phoneEdit);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static listener so it is no longer held once this screen is destroyed.
        loginListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportManager
                .getInstance()
                .reportPageEnd("login_mobile_password");// 页面跳转结束上报
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageReportData reportData = new PageReportData(
                "login_mobile_password", "手机密码登录页", "info");
        ReportManager.getInstance().reportPageEvent(reportData);
    }

    /**
     * Asks the server whether the member counts as new. Only status_code 202001 is handled, and
     * only member_is_new values "1" or "0" are accepted; anything else, including a network error,
     * changes nothing. A value that differs from MyApplication.miniProgramType replaces it and
     * posts a VersionHolder event. Every accepted value is saved through setNewUserPrice. For
     * example, a stored type of "0" and a reply of "1" triggers the event, while a second "1" is
     * only saved.
     */
    public void fetchMemberIsNew() {

        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());

        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "&bz_ctr=index&bz_func=member_info_for_new", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject json) {
                String statusCode = json.optString("status_code", "");
                if (TextUtils.equals(statusCode + "", "202001")) {
                    JSONObject datas = json.optJSONObject("datas");

                    String memberIsNew = datas.optString("member_is_new", "");
                    if (!(TextUtils.equals("" + memberIsNew, "1") || TextUtils.equals("" + memberIsNew, "0"))) {
                        return;
                    }

                    if (!TextUtils.equals(MyApplication.miniProgramType + "", memberIsNew + "")) {
                        MyApplication.miniProgramType = memberIsNew;
                        EventBus.getDefault().post(new VersionHolder(memberIsNew + ""));
                    }

                    AppPrefs.getInstance(Loginphone.this).setNewUserPrice(memberIsNew + "");
                }
            }
        });

    }

    /**
     * Commits the session from the login reply's datas: key, name, avatar, user id, logged-in flag
     * and login type. Saving the key must come before uploadCart and uploadFavorites, which read
     * it for every request.
     */
    private void onLoginSuccess(JSONObject json) {
        // Marks the cart screen for reload, and the listener hears of success before the prefs are
        // written.
        Shoppingcart.needRefresh = true;
        if (loginListener != null) {
            loginListener.onLoginSuccess();
        }

        AppPrefs.getInstance(this).setUserKey(json.optJSONObject("datas").optString("key"));
        AppPrefs.getInstance(this).setUserName(json.optJSONObject("datas").optString("username"));
        AppPrefs.getInstance(this).setUserHeadPic(json.optJSONObject("datas").optString("user_avatar", ""));
        AppPrefs.getInstance(this).setUserId(json.optJSONObject("datas").optString("userid"));
        AppPrefs.getInstance(this).setLoggedIn(true);
        AppPrefs.getInstance(this).setUserType(loginType);
        StatisticsAgent.setUserData(
                AppPrefs.getInstance(
                        getApplicationContext()
                ).getUserId(),
                AppPrefs.getInstance(
                        getApplicationContext()
                ).isLoggedIn(),
                "phone"
        );
        // Posted sticky, so a subscriber that registers after this screen has finished still
        // receives the cart sync.
        EventBus.getDefault().postSticky(new CartSyncEvent());
        // The user id becomes the alias on both push services, so pushes can target this member.
        // The PushAgent callback result is not used.
        PushAgent.getInstance(this).setAlias(json.optJSONObject("datas").optString("userid"), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });
        JPushHelper.setAlias(json.optJSONObject("datas").optString("userid"));

        // Guest data is pushed only at this point, after the key is saved. postCartRequest deletes
        // each local row when its reply arrives.
        uploadCart(); // 上传游客本地购物车
        uploadFavorites();  // 上传游客本地收藏
        fetchMemberIsNew();
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to show
     * it.
     */
    public void showKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Posts the credentials. Every reply path first re-enables the button and hides the spinner. A
     * null reply shows the timeout text, a datas.error value is shown as it is, and any
     * status_code other than 102001 shows status_desc. Each of these tells the listener of
     * failure. Only 102001 goes on to fetchMemberInfo, and no session is stored yet.
     */
    private void postLogin(Map<String, String> params) {
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=login", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                loginContainer.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                TipToast.getInstance(Loginphone.this).showTextWithNewView(getResources().getString(R.string.message_disnet));
                if (loginListener != null) {
                    loginListener.onLoginFailed();
                }
            }

            @Override
            public void onSuccess(JSONObject json) {
                loginContainer.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                if (json == null) {
                    TipToast.getInstance(Loginphone.this).showTextWithNewView(getResources().getString(R.string.get_out_time));
                    if (loginListener != null) {
                        loginListener.onLoginFailed();
                    }
                } else {
                    // A datas.error entry is checked before the status code and ends handling
                    // here.
                    if (json.optJSONObject("datas").opt("error") != null) {
                        TipToast.getInstance(Loginphone.this).showTextWithNewView(json.optJSONObject("datas").optString("error"));
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                        return;
                    }
                    String statusCode = json.optString("status_code", "");
                    if (statusCode.equals("102001")) {
                        // A missing if_show_bind_wx defaults to "1", so only an explicit "0" leads
                        // to the bind-wx screen.
                        String showBindWx = json.optJSONObject("datas").optString("if_show_bind_wx", "1");
                        if ("0".equals(showBindWx)) { // 0需要绑定微信
                            fetchMemberInfo(json, true);
                        } else {
                            fetchMemberInfo(json, false);
                        }
                    } else {
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                        TipToast.getInstance(Loginphone.this).showTextWithNewView(json.optString("status_desc", ""));
                    }
                }

            }
        });

    }

    /**
     * Loads member_info with the login reply's key and only then completes the login. A missing
     * datas or member_info counts as failure: it shows the timeout text and tells the listener. On
     * success it sets the MyApplication profile flags, closes the login screens, commits the
     * session through onLoginSuccess and opens at most one follow-up screen.
     */
    public void fetchMemberInfo(JSONObject loginjson, boolean needBindWx) {
        Map<String, String> params = new HashMap<>();
        params.put("key", loginjson.optJSONObject("datas").optString("key"));
        params.put("from", "after_login");
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_member_info", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                // On failure the dialog is dismissed, the error is shown and the listener is told.
                // The login screen stays open and no session is stored.
                DialogUtils.dismissDialog();
                TipToast.getInstance(Loginphone.this).showTextWithNewView(getResources().getString(R.string.message_disnet));
                if (loginListener != null) {
                    loginListener.onLoginFailed();
                }
            }

            @Override
            public void onSuccess(JSONObject json) {
                DialogUtils.dismissDialog();
                JSONObject datas = json == null ? null : json.optJSONObject("datas");
                JSONObject jObject = datas == null ? null : datas.optJSONObject("member_info");
                if (jObject == null) {
                    TipToast.getInstance(Loginphone.this).showTextWithNewView(getResources().getString(R.string.get_out_time));
                    if (loginListener != null) {
                        loginListener.onLoginFailed();
                    }
                    return;
                }
                MyApplication.addActivity(Loginphone.this);
                jObject.optString("member_mobile").toString();

                String sex = jObject.optString("member_sex").toString();
                String birthday = jObject.optString("member_birthday").toString();

                String preference_status = jObject.optString("preference_status");
                String personas_status = jObject.optString("personas_status");
                String bind_phone = jObject.optString("bind_phone");
                String preference = jObject.optString("preference");
                String wx_bind = jObject.optString("wx_bind");
                String member_years = jObject.optString("member_years");
                // This flag and the next three are true unless their field is exactly "0", so an
                // empty or missing field counts as true. For example, wx_bind "" sets wxBound true
                // and wx_bind "0" sets it false.
                if (TextUtils.isEmpty(personas_status) || !personas_status.equals("0")) {
                    MyApplication.hasPersonas = true;
                } else {
                    MyApplication.hasPersonas = false;
                }
                if (TextUtils.isEmpty(bind_phone) || !bind_phone.equals("0")) {
                    MyApplication.phoneBound = true;// 绑定手机
                } else {
                    MyApplication.phoneBound = false;
                }
                if (TextUtils.isEmpty(preference) || !preference.equals("0")) {
                    MyApplication.hasPreference = true;// 喜好偏向
                } else {
                    MyApplication.hasPreference = false;
                }
                if (TextUtils.isEmpty(wx_bind) || !wx_bind.equals("0")) {
                    MyApplication.wxBound = true;// 绑定微信
                } else {
                    MyApplication.wxBound = false;
                }
                // Age and sex count as missing when sex or member_years is empty or is the text
                // "null", which optString returns for a JSON null.
                if (TextUtils.isEmpty(sex) || sex.equals("null") || TextUtils.isEmpty(member_years) || member_years.equals("null")) {
                    MyApplication.needInformation = true;// 年龄和性别
                } else {
                    MyApplication.needInformation = false;
                }
                // Unlike the flags above, this one tests for "1": anything but exactly "1", empty
                // included, sets needPortrait true.
                if (TextUtils.isEmpty(preference_status) || !preference_status.equals("1")) {
                    MyApplication.needPortrait = true;
                } else {
                    MyApplication.needPortrait = false;
                }
                MyApplication.doNothing();
                // Tracked activities, the SecVerify auth page and this screen are all closed
                // before the session is stored. The follow-up intents below are still started from
                // this activity's context.
                MyApplication.finishAllActivities();
                SecVerify.finishOAuthPage();
                finish();
                onLoginSuccess(loginjson);

                // Chooses the follow-up screen. The bind-wx screen comes first and carries both
                // flags and the profile values. Otherwise the information screen opens when
                // needInformation is set, else the portrait screen when needPortrait is set, else
                // nothing opens. For example, needBindWx false, needInformation false and
                // needPortrait true opens UserPortraitActivity.
                if (needBindWx) {
                    Intent intent = new Intent(Loginphone.this, BindWXActivity.class);
                    intent.putExtra("loginMsg", loginjson.toString());
                    intent.putExtra("needInformation", MyApplication.needInformation);
                    intent.putExtra("needPortrait", MyApplication.needPortrait);
                    intent.putExtra("sex", sex);
                    intent.putExtra("birthday", birthday);
                    startActivity(intent);
                } else {
                    if (MyApplication.needInformation) {
                        Intent information = new Intent(Loginphone.this, UserInformationChoose.class);
                        information.putExtra("login_message", "" + loginjson.toString());
                        information.putExtra("login_type", "phone");
                        information.putExtra("sex", sex);
                        information.putExtra("birthday", birthday);
                        startActivity(information);
                    } else if (MyApplication.needPortrait) {
                        Intent portrait = new Intent(Loginphone.this, UserPortraitActivity.class);
                        portrait.putExtra("login_message", "" + loginjson.toString());
                        portrait.putExtra("login_type", "phone");
                        startActivity(portrait);
                    }
                }
            }
        });
    }

    /**
     * Any non-null reply marks the cart for refresh and removes the uploaded local row, whatever
     * its status_code. A null reply or a network error shows the timeout text.
     */
    private void postCartRequest(final String url, final Map<String, String> params) {
        // The full URL is apiUrl plus the given path. The same path, together with goods_id, is
        // what deleteUploaded receives to drop the uploaded local row.
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + url, params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {

                TipToast.getInstance(Loginphone.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    TipToast.getInstance(Loginphone.this).showTextResource(R.string.get_out_time);
                } else {
                    Shoppingcart.needRefresh = true;
                    dbHelper.deleteUploaded(url, params.get("goods_id"));
                }
            }
        });
    }

}
