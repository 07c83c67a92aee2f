/*
 * Drives a phone-number form that registers an account when the launching intent's "type" extra is
 * "1" and otherwise resets a password, both confirmed by an SMS code. Typing an 11-character
 * number asks the server whether it may be used; a positive reply enables the send-code button and
 * stores serverCode, which sendVerifyCode mixes into its request, so that check must succeed
 * before a code can be sent. One TextWatcher, steered by focusedField, updates clear icons and
 * typefaces and makes the submit container clickable once all four inputs are filled. A successful
 * registration saves the session in AppPrefs, sets push aliases, uploads locally stored cart and
 * favorite rows, then opens BindWXActivity.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.LoginCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.ClickThrottle;
import com.veldadex.mobimarketsim.utils.CountdownTimer;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.StringMixer;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.statistics.StatisticsAgent;
import com.kotlin.thirdpart.push.jpush.JPushHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import okhttp3.Call;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for every button, told apart by view id in onClick; a
 * control is switched on by attaching this listener and switched off by passing null, which is how
 * the send-code button and submit container are gated.
 */
@Deprecated
public class RegisterPro extends BaseActivity implements OnClickListener {
    /**
     * The four inputs are read fresh whenever a check or submit runs; their text is never copied
     * into fields.
     */
    private EditText phoneInput, verifyCodeInput, passwordInput, repasswordInput;
    private TextView phoneHint, sendCodeButton, registerButton;
    /**
     * registerType is the intent extra "type" and is also sent in the check and SMS URLs.
     * serverCode stays null until a successful checkPhoneRegistered reply sets it from datas.code.
     */
    private String registerType, serverCode;
    private ImageView phoneAvailableIcon, clearPhoneIcon, clearPasswordIcon, clearRepasswordIcon, clearVerifyCodeIcon;
    private CheckBox showPasswordCheck, showRepasswordCheck;
    /**
     * Acts as the submit button; it has a click listener only while every input is non-empty.
     */
    private LinearLayout registerContainer;
    private ProgressBar progressBar;
    /**
     * Gives access to the local favorite and good_cart tables that are uploaded after
     * registration.
     */
    private DatabaseHelper dbHelper;
    private CheckBox protocolCheck;
    /**
     * Static, so it outlives any single instance of this screen; set through setLoginCallback and
     * invoked only after a successful registration.
     */
    private static LoginCallback loginCallback;

    // 解决输入框hint提示，字体变化
    private int focusedField = 1;

    /**
     * Binds the views, applies new-password hints for type "3" and builds the clickable agreement
     * text; it reads registerType, so onCreate must set that first.
     */
    private void findView() {
        findViewById(R.id.img_back).setOnClickListener(this);

        dbHelper = DatabaseHelper.getInstance();

        showPasswordCheck = (CheckBox) findViewById(R.id.check_registpwsee1);
        showRepasswordCheck = (CheckBox) findViewById(R.id.check_registpwsee2);
        phoneAvailableIcon = (ImageView) findViewById(R.id.img_phone_avaliable);
        clearPasswordIcon = (ImageView) findViewById(R.id.clean_count2);

        clearPhoneIcon = (ImageView) findViewById(R.id.btn_clear_phone);
        clearPhoneIcon.setOnClickListener(this);

        clearPasswordIcon.setOnClickListener(this);

        clearRepasswordIcon = (ImageView) findViewById(R.id.clean_count3);
        clearRepasswordIcon.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.phone);
        clearVerifyCodeIcon = findViewById(R.id.btn_clear_verify_code);
        clearVerifyCodeIcon.setOnClickListener(this);
        phoneHint = (TextView) findViewById(R.id.phone_hint);

        verifyCodeInput = (EditText) findViewById(R.id.verification_code);
        passwordInput = (EditText) findViewById(R.id.password);
        repasswordInput = (EditText) findViewById(R.id.repassword);
        // Only type "3" swaps in the new-password hints; every other type keeps the layout's own
        // hints.
        if ("3".equals(registerType)) {
            passwordInput.setHint(getResources().getString(R.string.please_input_new_password_text));
            repasswordInput.setHint(getResources().getString(R.string.please_input_new_password_again_text));
        }
        // Both password fields start masked; the two show-password checkboxes change this later in
        // setListener.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        repasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        sendCodeButton = (TextView) findViewById(R.id.txt_verification_code);
        registerButton = (TextView) findViewById(R.id.register);
        registerContainer = (LinearLayout) findViewById(R.id.ll_register_container);

        /* 勾选协议 */
        protocolCheck = findViewById(R.id.cb_proto);
        /* 加载进度条 */
        progressBar = findViewById(R.id.pb_loading);

        // The agreement string must hold two bracketed titles. They are found by their bracket
        // characters, so if a bracket is missing indexOf gives -1 and setSpan rejects the range.
        String givePersonalProtocol = getResources().getString(R.string.agree_protocol);
        SpannableStringBuilder ssb = new SpannableStringBuilder(givePersonalProtocol);
        // Language type 1 uses 《》, every other language «». The first pair is found with indexOf,
        // the second with lastIndexOf, and +1 makes the span include the closing bracket. Example:
        // in "Agree 《A》 and 《B》", 《 sits at 6 and 》 at 8, so the first span covers 6 to 9, the
        // text 《A》.
        if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff7f7d)), givePersonalProtocol.indexOf("《"), givePersonalProtocol.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff7f7d)), givePersonalProtocol.lastIndexOf("《"), givePersonalProtocol.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff7f7d)), givePersonalProtocol.indexOf("«"), givePersonalProtocol.indexOf("»") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff7f7d)), givePersonalProtocol.lastIndexOf("«"), givePersonalProtocol.lastIndexOf("»") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Opens the privacy policy in the web view with its localized title; it is attached below
        // to the last bracketed title.
        ClickableSpan secondSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Clearing the highlight color keeps the tapped link from keeping a colored
                // selection background after the tap.
                if (widget instanceof TextView) {
                    // 去除高亮背景色
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.transparent));
                }
                startActivity(new Intent(RegisterPro.this, JsWebviewActivity.class).putExtra("url", MyApplication.privacyPolicyUrl).putExtra("title", RegisterPro.this.getResources().getString(R.string.personal_protocol_text)));
            }

            // Overrides ClickableSpan's default link look: same red as the foreground span, no
            // underline, no shadow.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.red_ff7f7d));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        // Opens the user agreement; it is attached below to the first bracketed title.
        ClickableSpan thirdSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (widget instanceof TextView) {
                    // 去除高亮背景色
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.transparent));
                }
                startActivity(new Intent(RegisterPro.this, JsWebviewActivity.class).putExtra("url", MyApplication.userAgreementUrl).putExtra("title", RegisterPro.this.getResources().getString(R.string.user_protocol_text)));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.red_ff7f7d));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
            // User agreement on the first pair, privacy policy on the last. With only one pair in
            // the string, both spans would cover the same range.
            if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                ssb.setSpan(thirdSpan, givePersonalProtocol.indexOf("《"), givePersonalProtocol.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(secondSpan, givePersonalProtocol.lastIndexOf("《"), givePersonalProtocol.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(thirdSpan, givePersonalProtocol.indexOf("«"), givePersonalProtocol.indexOf("»") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(secondSpan, givePersonalProtocol.lastIndexOf("«"), givePersonalProtocol.lastIndexOf("»") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            BazirimTextView personalProto =  findViewById(R.id.tv_personal_proto);
            // LinkMovementMethod is what passes taps to the ClickableSpans; without it the titles
            // would only be colored.
            personalProto.setMovementMethod(LinkMovementMethod.getInstance());
            personalProto.setText(ssb);
            personalProto.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Each focus listener first hides every clear icon, then records focusedField. The password
     * fields re-show their own icon only if they already hold text; phone and code icons come back
     * only on the next text change.
     */
    private void setListener() {
        findViewById(R.id.tv_user_proto).setOnClickListener(this);
        // 显示密码
        showPasswordCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            // HideReturnsTransformationMethod shows the password as typed;
            // PasswordTransformationMethod masks it again.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // 显示重复密码
        showRepasswordCheck
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    // Same toggle as above, for the repeated-password field.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            repasswordInput
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                        } else {
                            repasswordInput
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                        }
                    }
                });

        // 手机号的焦点监听
        phoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            // Records phone focus so later text changes update the phone icon and typeface and can
            // trigger the number check.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideClearIcons();
                if (hasFocus) {
                    focusedField = 1;
                }
            }
        });

        // 登录密码的焦点监听
        passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            // On focus the password clear icon shows only when the field has text; on losing focus
            // it is hidden.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideClearIcons();
                if (hasFocus) {
                    focusedField = 2;

                    // An empty string gives INVISIBLE rather than GONE, so the icon keeps its
                    // space in the layout.
                    String passwordString = passwordInput.getText().toString();
                    if (passwordString.equals("")) {
                        clearPasswordIcon.setVisibility(View.INVISIBLE);
                    } else {
                        clearPasswordIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearPasswordIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 确认登陆密码焦点监听
        repasswordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            // Same rule as the password field, for the repeated password, with focusedField 3.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideClearIcons();
                if (hasFocus) {
                    focusedField = 3;

                    String repasswordString = repasswordInput.getText()
                            .toString();
                    if (repasswordString.equals("")) {
                        clearRepasswordIcon.setVisibility(View.INVISIBLE);
                    } else {
                        clearRepasswordIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearRepasswordIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The code field records focusedField 0; its clear icon returns only on the next text
        // change.
        verifyCodeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hideClearIcons();
                if (hasFocus) {
                    focusedField = 0;
                }
            }
        });
    }

    // 检查各项输入框是否填写完整
    private void setupValidation() {
        // Reruns the completeness rule when the agreement box changes. With any input empty the
        // container is grey and loses its listener; otherwise it becomes clickable whether or not
        // the box is ticked, and the tick only changes the background to red. Type "3" is always
        // red; onClick enforces the tick for type "1".
        protocolCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (anyEmpty(phoneInput.getText().toString(), verifyCodeInput.getText().toString(), passwordInput.getText().toString(), repasswordInput.getText().toString())) {
                    registerContainer.setBackgroundResource(R.drawable.login_butbw);
                    registerContainer.setOnClickListener(null);
                } else {
                    if (protocolCheck.isChecked()) {
                        registerContainer.setBackgroundResource(R.drawable.btn_red_round);
                    } else {
                        registerContainer.setBackgroundResource(R.drawable.login_butbw);
                    }
                    if ("3".equals(registerType)) {
                        registerContainer.setBackgroundResource(R.drawable.btn_red_round);
                    }
                    registerContainer.setOnClickListener(RegisterPro.this);
                }
            }
        });

        // One watcher serves every input. afterTextChanged is not told which field changed, so it
        // uses focusedField to choose the icon and typeface to update and compares text with the
        // phone field to spot phone edits.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {
            }

            // Example: focus on the password field and delete its last character; focusedField is
            // 2, the text is now "", so the field takes the title typeface for its hint and its
            // clear icon goes INVISIBLE.
            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field gets the title typeface, which is what its hint is shown in; a
                // non-empty field gets the default typeface and a visible clear icon.
                if (focusedField == 1) {
                    String phoneString = phoneInput.getText().toString();
                    if (phoneString.isEmpty() || phoneString.equals("")) {
                        phoneInput.setTypeface(MyApplication.getInstance().getTitleTypeface());
                        clearPhoneIcon.setVisibility(View.GONE);
                    } else {
                        phoneInput.setTypeface(Typeface.DEFAULT);
                        clearPhoneIcon.setVisibility(View.VISIBLE);
                    }
                } else if (focusedField == 2) {

                    String passwordString = passwordInput.getText().toString();
                    if (passwordString.isEmpty() || passwordString.equals("")) {
                        passwordInput.setTypeface(MyApplication.getInstance().getTitleTypeface());
                        clearPasswordIcon.setVisibility(View.INVISIBLE);
                    } else {
                        passwordInput.setTypeface(Typeface.DEFAULT);
                        clearPasswordIcon.setVisibility(View.VISIBLE);
                    }
                } else if (focusedField == 3) {
                    String repasswordString = repasswordInput.getText()
                            .toString();
                    if (repasswordString.isEmpty() || repasswordString.equals("")) {
                        repasswordInput.setTypeface(MyApplication.getInstance().getTitleTypeface());
                        clearRepasswordIcon.setVisibility(View.INVISIBLE);
                    } else {
                        repasswordInput.setTypeface(Typeface.DEFAULT);
                        clearRepasswordIcon.setVisibility(View.VISIBLE);
                    }
                } else if (focusedField == 0) {
                    String captchaString = verifyCodeInput.getText().toString();
                    if (captchaString.isEmpty() || captchaString.equals("")) {
                        verifyCodeInput.setTypeface(MyApplication.getInstance().getTitleTypeface());
                        clearVerifyCodeIcon.setVisibility(View.INVISIBLE);
                    } else {
                        verifyCodeInput.setTypeface(Typeface.DEFAULT);
                        clearVerifyCodeIcon.setVisibility(View.VISIBLE);
                    }
                }

                // 手机号发生变化
                if (editable.toString().equals(phoneInput.getText().toString())) {
                    // Exactly 11 characters sends the number to the server check; any other length
                    // hides the hint and availability icon and removes the send-code listener.
                    // Example: deleting one digit from an 11-digit number greys the button until
                    // the number is complete again.
                    if (editable.length() == 11) {
                        checkPhoneRegistered(phoneInput.getText().toString());
                    } else {
                        phoneHint.setVisibility(View.INVISIBLE);
                        sendCodeButton
                                .setTextColor(getResources().getColor(R.color.black_ffc2c2c2));
                        sendCodeButton
                                .setBackgroundResource(R.drawable.shape_stroke_c2c2c2_23);
                        sendCodeButton.setOnClickListener(null);
                        phoneAvailableIcon.setVisibility(View.GONE);
                    }
                }

                // Same rule as the agreement listener, so typing and ticking leave the container
                // in the same state for the same input.
                if (anyEmpty(phoneInput.getText().toString(), verifyCodeInput.getText().toString(), passwordInput.getText().toString(), repasswordInput.getText().toString())) {
                    registerContainer.setBackgroundResource(R.drawable.login_butbw);
                    registerContainer.setOnClickListener(null);
                } else {
                    if (protocolCheck.isChecked()) {
                        registerContainer.setBackgroundResource(R.drawable.btn_red_round);
                    } else {
                        registerContainer.setBackgroundResource(R.drawable.login_butbw);
                    }
                    if ("3".equals(registerType)) {
                        registerContainer.setBackgroundResource(R.drawable.btn_red_round);
                    }
                    registerContainer.setOnClickListener(RegisterPro.this);
                }
                }
        };

        // Attaching the watcher to each input keeps the submit state current whichever field is
        // edited, including when a clear button empties a field.
        phoneInput.addTextChangedListener(textWatcher);
        verifyCodeInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        repasswordInput.addTextChangedListener(textWatcher);
    }

    /**
     * Called at the start of every focus change, so only the newly focused field can show its
     * clear icon afterwards.
     */
    private void hideClearIcons() {
        clearPhoneIcon.setVisibility(View.INVISIBLE);
        clearPasswordIcon.setVisibility(View.INVISIBLE);
        clearRepasswordIcon.setVisibility(View.INVISIBLE);
        clearVerifyCodeIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * An IllegalStateException from the default back handling is caught and ignored, so such a
     * back press leaves the screen open instead of crashing.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * The send-code button and submit container reach this method only while their listener is
     * attached; onClick itself switches several of those listeners off and on.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The listener is removed before sending so repeated taps cannot request several
            // codes. sendVerifyCode restores it on failure or when the countdown ends, and
            // dismisses the dialog shown here.
            case R.id.txt_verification_code:
                DialogUtils.showCancelableDialog(this, true);
                sendCodeButton.setOnClickListener(null);
                sendVerifyCode(phoneInput.getText().toString());
                break;
            // Opens the user agreement directly, without the title extra that the span inside the
            // agreement text passes.
            case R.id.tv_user_proto:
                intent = new Intent(this, JsWebviewActivity.class);
                intent.putExtra("url", MyApplication.userAgreementUrl);
                startActivity(intent);
                break;
            // Setting empty text also runs the TextWatcher, which greys the submit container again
            // and, for the phone field, disables the send-code button.
            case R.id.btn_clear_phone:
                phoneInput.setText("");
                clearPhoneIcon.setVisibility(View.GONE);
                break;
            case R.id.clean_count2:
                passwordInput.setText("");
                clearPasswordIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.clean_count3:
                repasswordInput.setText("");
                clearRepasswordIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_clear_verify_code:
                verifyCodeInput.setText("");
                clearVerifyCodeIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.img_back:
                finish();
                break;
            // Type "1" registers and requires the agreement tick, returning before any progress UI
            // when it is missing. Every other type resets the password with no agreement check.
            case R.id.ll_register_container:
                if (registerType.equals("1")) {
                    if (!protocolCheck.isChecked()) {
                        ToastHelper.getInstance().showResource(this, R.string.please_check_protocol_text);
                        return;
                    }
                    register(phoneInput.getText().toString(),
                            verifyCodeInput.getText().toString(), passwordInput
                                    .getText().toString(), repasswordInput
                                    .getText().toString());
                } else {
                    resetPassword(phoneInput.getText().toString(), verifyCodeInput
                                    .getText().toString(), passwordInput.getText()
                                    .toString(), repasswordInput.getText()
                                    .toString());
                }

                // Progress is shown and the container disabled until the request callback enables
                // it again. The countdown is stopped and the send-code button restored unless it
                // already reads send_vcode, so a fresh code can be asked for after a rejected
                // submit.
                progressBar.setVisibility(View.VISIBLE);
                registerContainer.setEnabled(false);
                CountdownTimer.stop();
                if (!getString(R.string.send_vcode).equals(sendCodeButton.getText().toString())) {
                    sendCodeButton.setOnClickListener(RegisterPro.this);
                    sendCodeButton.setText(getString(R.string.send_vcode));
                    sendCodeButton.setTextColor(getResources().getColor(R.color.red_eb1818));
                    sendCodeButton.setBackgroundResource(R.drawable.shape_stroke_eb1818_23);
                }
                break;
        }
    }

    /**
     * registerType is read before findView, which uses it for the hints. findView must run before
     * setListener and setupValidation, because both attach listeners to views it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_register_pro);
        registerType = getIntent().getStringExtra("type");
        findView();
        setListener();
        setupValidation();

        // Type "3" turns the form into password reset: the agreement row is hidden, the button and
        // title are relabelled, and hint_ll is shown.
        if (registerType.equals("3")) {
            findViewById(R.id.ll_proto_container).setVisibility(View.GONE);
            registerButton.setText(getResources().getString(R.string.button_ensure));
            ((TextView) findViewById(com.sdk.R.id.title)).setText(getResources().getString(R.string.reset_password_text));
            findViewById(R.id.hint_ll).setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(com.sdk.R.id.title)).getPaint().setFakeBoldText(true);

        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.status_bar));


        // Posted to the phone field's queue with a 500 ms delay instead of being called right here
        // in onCreate.
        phoneInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(RegisterPro.this, phoneInput);
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resume last favorites list data to Server
     */
    private void syncFavorites() {
        // Sends one favorites_add request per local favorite row, each with the saved user key.
        // submitRequest deletes a row only after its upload succeeds, so rows whose upload fails
        // stay in the table.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM favorite", null);
        while (cursor.moveToNext()) {
            String idString = cursor
                    .getString(cursor.getColumnIndex("goods_id"));
            String favorUrl = MyApplication.apiUrl
                    + "bz_ctr=member_favorites&bz_func=favorites_add";
            HashMap<String, String> favorParams = new HashMap<>();
            favorParams.put("key", AppPrefs.getInstance(this).getUserKey());
            favorParams.put("goods_id", idString);
            submitRequest(favorParams, favorUrl);
        }

        // The cursor and database are closed once every row has been read; each request already
        // holds its own parameter map built in the loop.
        cursor.close();
        database.close();
    }

    /**
     * Resume last shopping cart to server
     */
    private void syncCart() {
        // Same pattern as syncFavorites for the good_cart table, adding each row's quantity.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM good_cart", null);
        while (cursor.moveToNext()) {
            // goods_num is read as an int and sent as text, so a count of 3 becomes "3".
            int cart_count = cursor.getInt(cursor
                    .getColumnIndex("goods_num"));
            String goodsId = cursor
                    .getString(cursor.getColumnIndex("goods_id"));
            String url = MyApplication.apiUrl
                    + "bz_ctr=member_cart&bz_func=cart_add";
            HashMap<String, String> cartParams = new HashMap<>();
            cartParams.put("key", AppPrefs.getInstance(this).getUserKey());
            cartParams.put("goods_id", goodsId);
            cartParams.put("quantity", "" + cart_count);
            submitRequest(cartParams, url);
        }

        cursor.close();
        db.close();
    }

    /**
     * The GET URL carries the type, the URL-encoded number and a code made by
     * StringMixer.mix(serverCode, phone); serverCode comes from the last successful number check.
     */
    private void sendVerifyCode(String phone) {
        String checkUrl = MyApplication.apiUrl
                + "bz_ctr=member_mobile&bz_func=send_sms&"
                + "type=" + registerType + "&" + "mobile=" + Uri.encode(phone) + "&code="
                + StringMixer.mix(serverCode, phone);
        HttpClient.getInstance(getApplicationContext()).getImage(checkUrl,
                null, new HttpClient.ResponseCallback() {

                    // Every reply dismisses the dialog opened in onClick before its status is
                    // looked at.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        DialogUtils.dismissDialog();
                        // 101012 means the code was sent: the button greys and a 60-second
                        // countdown starts. Any other status puts the listener back and shows the
                        // server's status_desc.
                        if (jsonObject.optString("status_code").equals("101012")) {
                            ToastHelper.getInstance().showResource(RegisterPro.this, R.string.verification_code_already_send_text);
                            sendCodeButton
                                    .setTextColor(getResources().getColor(R.color.black_ffc2c2c2));
                            sendCodeButton.setBackgroundResource(R.drawable.shape_stroke_c2c2c2_23);
                            CountdownTimer.start(60, new CountdownTimer.TickListener() {
                                @Override
                                public void onTick(final int seconds) {
                                    // runOnUiThread moves the view updates onto the main thread
                                    // whichever thread delivers the tick.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // At zero or below the button regains its listener,
                                            // label and red style and the timer is stopped;
                                            // otherwise it shows the remaining seconds in grey,
                                            // e.g. 42 becomes "42s".
                                            if (seconds <= 0) {
                                                sendCodeButton.setOnClickListener(RegisterPro.this);
                                                sendCodeButton.setText(getString(R.string.send_vcode));
                                                sendCodeButton.setTextColor(getResources().getColor(R.color.red_eb1818));
                                                sendCodeButton.setBackgroundResource(R.drawable.shape_stroke_eb1818_23);
                                                CountdownTimer.stop();
                                            } else {
                                                sendCodeButton.setText(seconds + "s");
                                                sendCodeButton.setBackgroundResource(R.drawable.shape_stroke_c2c2c2_23);
                                                sendCodeButton.setTextColor(getResources().getColor(R.color.black_ffc2c2c2));
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            sendCodeButton.setOnClickListener(RegisterPro.this);
                            TipToast.getInstance(RegisterPro.this)
                                    .showText(jsonObject.optString("status_desc"));
                        }
                    }

                    // A network error also dismisses the dialog and restores the listener, so the
                    // user can try again straight away.
                    @Override
                    public void onErrors(Call networkError, Exception e) {
                        DialogUtils.dismissDialog();
                        sendCodeButton.setOnClickListener(RegisterPro.this);
                        TipToast.getInstance(RegisterPro.this).showTextResource(R.string.offinternet);
                    }
                });
    }

    /**
     * Sends mobile and sms_code both URL-encoded in the query and in the parameter map, with the
     * two passwords only in the map; the "" + prefix turns each value into a String, a null
     * becoming "null".
     */
    private void resetPassword(String phone, String mcode, String password,
                               String repassword) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "" + phone);
        params.put("sms_code", "" + mcode);
        params.put("password", "" + password);
        params.put("confirm_pwd", "" + repassword);
        String url = MyApplication.apiUrl
                + "bz_ctr=member_mobile&bz_func=forget_pwd&" + "mobile="
                + Uri.encode(phone) + "&" + "sms_code=" + Uri.encode(mcode);
        HttpClient.getInstance(getApplicationContext()).getJsonWithTag(url, params,
                new HttpClient.ResponseCallback() {

                    // Both outcomes enable the container again and hide the progress bar that
                    // onClick showed.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        registerContainer.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        // 101023 is the only status taken as success and closes the screen; any
                        // other keeps the form open and shows status_desc.
                        if (jsonObject.optString("status_code")
                                .equals("101023")) {
                            finish();
                        } else {
                            TipToast.getInstance(RegisterPro.this).showTextWithNewView(jsonObject.optString("status_desc"));
                        }
                    }

                    // The form is kept as entered, so the user can resubmit once the network is
                    // back.
                    @Override
                    public void onErrors(Call networkError, Exception e) {
                        registerContainer.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        TipToast.getInstance(RegisterPro.this).showTextWithNewView(getResources().getString(R.string.offinternet));
                    }
                });
    }

    /**
     * Replaces any earlier callback; the field is static, so it is shared by every instance of
     * this screen.
     */
    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * Returns true as soon as any argument equals "", and false only when the loop reaches the
     * last index without finding one. Example: ("a","","b") breaks at index 1 and returns true;
     * ("a","b") reaches index 1 as the last and returns false. With no arguments the loop never
     * runs and the result is true.
     */
    private boolean anyEmpty(String... params) {
        boolean empty = true;
        for (int i = 0; i < params.length; i++) {
            if (params[i].equals("")) {
                break;
            } else if (i == params.length - 1) {
                empty = false;
            }
        }
        return empty;
    }

    /**
     * Asks the server whether the number can be used for this type. Each recognised reply sets the
     * hint, the availability icon and the send-code button together, and the usable cases also
     * store serverCode for sendVerifyCode.
     */
    private void checkPhoneRegistered(String phone) {
        String checkUrl = MyApplication.apiUrl
                + "bz_ctr=member_mobile&bz_func=check&" + "type=" + registerType
                + "&" + "mobile=" + Uri.encode(phone);
        HttpClient.getInstance(getApplicationContext()).getImage(checkUrl,
                null, new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // If the phone field was emptied while the request was pending, the reply
                        // is ignored so an empty form is not marked usable.
                        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                            return;
                        }
                        // 101011 is accepted for any type and marks the number usable.
                        if (jsonObject.optString("status_code").equals("101011")) {// 注册
                            phoneHint.setVisibility(View.GONE);
                            phoneAvailableIcon.setVisibility(View.VISIBLE);
                            phoneAvailableIcon.setImageResource(R.drawable.yes_icon);
                            sendCodeButton
                                    .setTextColor(getResources().getColor(R.color.red_eb1818));
                            sendCodeButton.setOnClickListener(RegisterPro.this);
                            sendCodeButton.setBackgroundResource(R.drawable.shape_stroke_eb1818_23);
                            // optString with "" means a missing code becomes an empty string
                            // rather than null.
                            serverCode = jsonObject.optJSONObject("datas")
                                    .optString("code", "");
                            clearPhoneIcon.setVisibility(View.GONE);
                        } else if (jsonObject.optString("status_code").equals("101010") && registerType.equals("1")) {// 注册已有
                            phoneHint.setVisibility(View.VISIBLE);
                            phoneAvailableIcon.setVisibility(View.GONE);
                            sendCodeButton.setOnClickListener(null);
                            sendCodeButton
                                    .setTextColor(getResources().getColor(R.color.black_ffc2c2c2));
                            sendCodeButton
                                    .setBackgroundResource(R.drawable.shape_stroke_c2c2c2_23);
                            phoneHint.setText(getResources().getString(R.string.register_yet));
                            clearPhoneIcon.setVisibility(View.GONE);
                        } else if (jsonObject.optString("status_code").equals("101025") && registerType.equals("3")) {//修改密码可以用的
                            phoneHint.setVisibility(View.GONE);
                            sendCodeButton.setTextColor(getResources().getColor(R.color.red_eb1818));
                            sendCodeButton.setOnClickListener(RegisterPro.this);
                            sendCodeButton.setBackgroundResource(R.drawable.shape_stroke_eb1818_23);
                            serverCode = jsonObject.optJSONObject("datas").optString("code", "");
                            clearPhoneIcon.setVisibility(View.GONE);
                            phoneAvailableIcon.setImageResource(R.drawable.yes_icon);
                            phoneAvailableIcon.setVisibility(View.VISIBLE);
                        } else if (jsonObject.optString("status_code").equals("101026") && registerType.equals("3")) {// 修改密码没注册
                            clearPhoneIcon.setVisibility(View.GONE);
                            phoneHint.setVisibility(View.VISIBLE);
                            phoneAvailableIcon.setVisibility(View.GONE);
                            sendCodeButton.setOnClickListener(null);
                            sendCodeButton.setTextColor(getResources().getColor(R.color.black_ffc2c2c2));
                            sendCodeButton.setBackgroundResource(R.drawable.shape_stroke_c2c2c2_23);
                            phoneHint.setText(getResources().getText(R.string.not_register_text));
                        } else {
                            // Every other reply lands here, including 101010 for type "3" and
                            // 101025 or 101026 for type "1". When ClickThrottle.isRapidClick()
                            // reports true the reply is dropped with no view updated; otherwise
                            // the send-code button is switched off and status_desc is shown.
                            if (ClickThrottle.isRapidClick()) {
                                return;
                            }
                            phoneHint.setVisibility(View.GONE);
                            phoneAvailableIcon.setVisibility(View.GONE);
                            sendCodeButton.setOnClickListener(null);
                            sendCodeButton.setTextColor(getResources().getColor(R.color.black_ffc2c2c2));
                            sendCodeButton.setBackgroundResource(R.drawable.shape_stroke_c2c2c2_23);
                            ToastHelper.getInstance().showMessage(jsonObject.optString("status_desc"));
                        }
                    }

                    // Only a toast is shown; the send-code button stays as it was before the
                    // request.
                    @Override
                    public void onErrors(Call networkError, Exception e) {
                        TipToast.getInstance(RegisterPro.this).showTextResource(R.string.offinternet);
                    }
                });
    }

    /**
     * Only the two passwords travel in the parameter map; the number and SMS code go URL-encoded
     * in the query, and the type there is always 1.
     */
    private void register(String phone, String mcode, String password,
                          String repassword) {
        Map<String, String> params = new HashMap<>();
        params.put("password", "" + password);
        params.put("confirm_pwd", "" + repassword);
        String url = MyApplication.apiUrl
                + "bz_ctr=member_mobile&bz_func=mobile_register&" + "type="
                + 1 + "&" + "mobile=" + Uri.encode(phone) + "&" + "sms_code=" + Uri.encode(mcode);
        HttpClient.getInstance(getApplicationContext()).getJsonWithTag(url, params,
                new HttpClient.ResponseCallback() {
                    // Both outcomes enable the container again and hide the progress bar that
                    // onClick showed.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        registerContainer.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        // Only 101001 on a screen that is not finishing counts as success; any
                        // other status shows status_desc and leaves the form as it is.
                        if (jsonObject.optString("status_code")
                                .equals("101001") && !isFinishing()) {
                            Shoppingcart.needRefresh = true;
                            if (loginCallback != null) loginCallback.onLoginSuccess();
                            // The key must be saved before syncCart and syncFavorites below,
                            // because both read it from AppPrefs for every upload request.
                            AppPrefs.getInstance(RegisterPro.this).setUserKey(
                                    jsonObject.optJSONObject("datas")
                                            .optString("key"));
                            AppPrefs.getInstance(RegisterPro.this).setUserName(
                                    jsonObject.optJSONObject("datas")
                                            .optString("username"));
                            AppPrefs.getInstance(RegisterPro.this).setUserHeadPic(
                                    jsonObject.optJSONObject("datas")
                                            .optString("user_avatar", ""));
                            AppPrefs.getInstance(RegisterPro.this).setUserId(
                                    jsonObject.optJSONObject("datas")
                                            .optString("userid"));
                            AppPrefs.getInstance(RegisterPro.this).setLoggedIn(true);
                            AppPrefs.getInstance(RegisterPro.this).setUserType("phone");

                            // Reports the new user to statistics using the id and logged-in flag
                            // just written to AppPrefs.
                            StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(), AppPrefs.getInstance(getApplicationContext()).isLoggedIn(), "phone");

                            // Posted as a sticky event, so a subscriber that registers after this
                            // point still receives it.
                            EventBus.getDefault().postSticky(new CartSyncEvent());
                            // Binds push messages to the new user id; the callback ignores the
                            // outcome.
                            PushAgent.getInstance(RegisterPro.this)
                                    .setAlias(
                                            jsonObject.optJSONObject("datas")
                                                    .optString("userid"),
                                            "BAZIRIM_MESSAGE",
                                            new UTrack.ICallBack() {
                                                @Override
                                                public void onMessage(
                                                        boolean isSuccess,
                                                        String message) {
                                                }
                                            });

                            JPushHelper.setAlias(jsonObject.optJSONObject("datas")
                                            .optString("userid"));


                            // Uploads the cart and favorites saved locally before the account
                            // existed, now that a user key is stored.
                            syncCart();
                            syncFavorites();

                            // BindWXActivity gets the raw login reply plus flags asking for
                            // profile information and a portrait, with sex and birthday empty.
                            Intent intent = new Intent();
                            intent.setClass(RegisterPro.this,
                                    BindWXActivity.class);
                            intent.putExtra("loginMsg", jsonObject.toString());
                            intent.putExtra("needInformation", true);
                            intent.putExtra("needPortrait", true);
                            intent.putExtra("sex", "");
                            intent.putExtra("birthday", "");

                            // The next screen is started before the other activities and this one
                            // are finished.
                            startActivity(intent);
                            MyApplication.doNothing();
                            MyApplication.finishAllActivities();
                            RegisterPro.this.finish();
                        } else {
                            ToastHelper.getInstance().showMessage(jsonObject.optString("status_desc"));
                        }
                    }

                    // The container is enabled again and the entered values stay, so the user can
                    // resubmit.
                    @Override
                    public void onErrors(Call networkError, Exception e) {
                        registerContainer.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        TipToast.getInstance(RegisterPro.this).showTextResource(R.string.offinternet);
                    }
                });
    }

    /**
     * Shows a cancelable dialog for each upload and removes the uploaded row from the database
     * only when the server replies with JSON.
     */
    private void submitRequest(HashMap<String, String> params,
                               String url) {
        DialogUtils.showCancelableDialog(RegisterPro.this, true);
        HttpClient.getInstance(RegisterPro.this).getJsonWithTag(url, params,
                new HttpClient.ResponseCallback() {
                    // A failed request leaves its row in the database and shows the get_out_time
                    // message.
                    @Override
                    public void onErrors(Call networkError, Exception exception) {
                        DialogUtils.dismissDialog();
                        TipToast.getInstance(RegisterPro.this).showTextResource(R.string.get_out_time);
                    }

                    @Override
                    public void onSuccess(JSONObject responseJSON) {
                        DialogUtils.dismissDialog();

                        // A null reply is handled like a timeout and also keeps the row.
                        if (responseJSON == null) {
                            TipToast.getInstance(RegisterPro.this).showTextResource(R.string.get_out_time);
                            return;
                        }
                        // Passing both the URL and goods_id lets this one helper remove rows for
                        // both the favorites and the cart uploads.
                        dbHelper.deleteUploaded(url, params.get("goods_id"));
                    }
                });
    }

    /**
     * SHOW_IMPLICIT asks for the soft keyboard without forcing it; the caller posts this with a
     * delay after onCreate.
     */
    public void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
