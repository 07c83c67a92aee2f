/*
 * Builds the configuration for a phone-number login screen: two UiSettings objects, the linked
 * agreement text they embed, and lists of extra views for the login and phone-binding pages. Most
 * methods branch on OperatorUtils.getOperatorType() values 1, 2 and 3 to pick strings, and several
 * branch on the MultiLanguageUtil language type to pick images and bracket characters.
 * buildOneKeyLoginUiSettings embeds buildAgreementSpannable and buildLoginPageUiSettings embeds
 * buildCarrierAgreementSpannable. Every clickable span in that text opens JsWebviewActivity
 * through openWebPage. The static protocolUrl is written while building the text and read only
 * later, when a link is tapped.
 */
package com.veldadex.mobimarketsim.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.utils.SpPrefsUtils;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.ScrollAdapter;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.recyclerview.ScrollLinearLayoutManager;
import com.mob.MobSDK;
import com.mob.secverify.datatype.UiSettings;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless apart from protocolUrl; all members are static, so callers use it without creating an
 * instance.
 */
public class LoginEvent {
    /**
     * Target of the first link made by buildCarrierAgreementSpannable. It is read when the link is
     * tapped, not when the span is built, so a later call for another operator type also changes
     * where earlier spans open. It stays null until an operator type of 1, 2 or 3 has been seen.
     */
    private static String protocolUrl;
    /**
     * Turns the agree_login_protocol string into text with two tappable bracketed titles: the
     * first opens userAgreementUrl and the second opens privacyPolicyUrl. The string must contain
     * two bracket pairs of the style chosen below. If a bracket is missing, indexOf gives -1, and
     * setSpan then throws IndexOutOfBoundsException.
     */
    private static SpannableString buildAgreementSpannable(Context context) {
        String agreement = context.getResources().getString(R.string.agree_login_protocol);

        SpannableString ss = new SpannableString(agreement);
        int color = MobSDK.getContext().getResources().getColor(R.color.sec_verify_demo_text_color_common_black);
        ss.setSpan(new ForegroundColorSpan(color), 0, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The TypefaceSpan(Typeface) constructor exists only from API 28, so older devices keep
        // the default font.
        if (MyApplication.getTitleTypeface() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ss.setSpan(new TypefaceSpan(MyApplication.getTitleTypeface()), 0, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // The language type decides which brackets mark the titles. Example for "A《B》C《D》": ss1 =
        // 1, es1 = 3 + 1 = 4, then searching from 4 gives ss2 = 5 and es2 = 7 + 1 = 8, so each
        // range includes both brackets.
        int ss1 = 0, es1, ss2, es2;
        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            ss1 = agreement.indexOf("《");
            es1 = agreement.indexOf("》") + 1;
            ss2 = agreement.indexOf("《", es1);
            es2 = agreement.indexOf("》", es1) + 1;
        } else {
            ss1 = agreement.indexOf("«");
            es1 = agreement.indexOf("»") + 1;
            ss2 = agreement.indexOf("«", es1);
            es2 = agreement.indexOf("»", es1) + 1;
        }

        int linkColor = context.getResources().getColor(R.color.black_1b1b1b);

        // First title: the range runs from the opening bracket through the closing one.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 处理点击事件
                openWebPage(context, MyApplication.userAgreementUrl, context.getResources().getString(R.string.user_proto_msg));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so ClickableSpan's default link colour and underline are
                // not applied; the colour comes from the ForegroundColorSpan set on the same
                // range.
                ds.setUnderlineText(false);
            }
        }, ss1, es1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(linkColor), ss1, es1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Second title: the click range ends at es2 - 1, so the closing bracket is coloured but
        // not part of the tappable range.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 处理点击事件
                openWebPage(context, MyApplication.privacyPolicyUrl, context.getResources().getString(R.string.personal_proto_msg));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, ss2, es2 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(linkColor), ss2, es2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LineHeightSpan.Standard exists only from API 29. Its 60-pixel line height applies to the
        // paragraph that contains the first character.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//29
            ss.setSpan(new LineHeightSpan.Standard(60 /* 在这里指定文本的高度 */), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Passes the page address and title as the "url" and "title" extras. The context must be able
     * to start an activity directly, because no intent flags are added.
     */
    private static void openWebPage(Context context, String url, String title) {
        context.startActivity(new Intent(context, JsWebviewActivity.class).putExtra("url", url).putExtra("title", title));
    }

    /**
     * Operator-specific version of the agreement text, with three linked titles: the operator
     * protocol, the user agreement and the privacy policy. It also sets protocolUrl for the first
     * link. It returns null when the operator type is not 1, 2 or 3, because the text and title
     * then stay empty.
     */
    private static SpannableString buildCarrierAgreementSpannable(Context context) {
        String carrierPo = "";
        String url = "";
        // Each comparison calls getOperatorType() again, so the branches depend on it giving the
        // same value within one call.
        if (OperatorUtils.getOperatorType() == 1) {
            carrierPo = context.getResources().getString(R.string.agree_yd_login_protocol);
            protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
            url = context.getResources().getString(R.string.sec_verify_service_and_privacy);
        } else if (OperatorUtils.getOperatorType() == 2) {
            carrierPo = context.getResources().getString(R.string.agree_lt_login_protocol);
            protocolUrl = "https://ms.zzx9.cn/html/oauth/protocol2.html";
            url = context.getResources().getString(R.string.sec_verify_service_and_privacy);
        } else if (OperatorUtils.getOperatorType() == 3) {
            carrierPo = context.getResources().getString(R.string.agree_dx_login_protocol);

            protocolUrl = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
            url = context.getResources().getString(R.string.sec_verify_service_and_privacy);
        }
        final String title = url;
        // Returning null here comes before any indexOf. This keeps an empty string from producing
        // -1 span positions.
        if (TextUtils.isEmpty(carrierPo) || TextUtils.isEmpty(title)) {
            return null;
        }

        SpannableString ss = new SpannableString(carrierPo);
        int color = MobSDK.getContext().getResources().getColor(R.color.sec_verify_demo_text_color_common_black);
        ss.setSpan(new ForegroundColorSpan(color), 0, carrierPo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (MyApplication.getTitleTypeface() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ss.setSpan(new TypefaceSpan(MyApplication.getTitleTypeface()), 0, carrierPo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // The first two pairs are found as in buildAgreementSpannable, and the third pair is taken
        // from the end of the string. With exactly three pairs, the pairs are disjoint. With only
        // two, the third range would fall on the second.
        int ss1, es1, ss2, es2, ss3, es3;
        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            ss1 = carrierPo.indexOf("《");
            es1 = carrierPo.indexOf("》") + 1;
            ss2 = carrierPo.indexOf("《", es1);
            es2 = carrierPo.indexOf("》", es1) + 1;
            ss3 = carrierPo.lastIndexOf("《");
            es3 = carrierPo.lastIndexOf("》") + 1;
        } else {
            ss1 = carrierPo.indexOf("«");
            es1 = carrierPo.indexOf("»") + 1;
            ss2 = carrierPo.indexOf("«", es1);
            es2 = carrierPo.indexOf("»", es1) + 1;
            ss3 = carrierPo.lastIndexOf("«");
            es3 = carrierPo.lastIndexOf("»") + 1;
        }

        int linkColor = context.getResources().getColor(R.color.black_1b1b1b);
        // Reads the static protocolUrl at tap time; title is captured now as a final local.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 处理点击事件
                openWebPage(context, protocolUrl, title);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, ss1, es1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(linkColor), ss1, es1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Second title opens the user agreement; its full range, including both brackets, is
        // tappable.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 处理点击事件
                openWebPage(context, MyApplication.userAgreementUrl, context.getResources().getString(R.string.user_proto_msg));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, ss2, es2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(linkColor), ss2, es2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Third title opens the privacy policy; like the second link in buildAgreementSpannable,
        // its click range stops before the closing bracket.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 处理点击事件
                openWebPage(context, MyApplication.privacyPolicyUrl, context.getResources().getString(R.string.personal_proto_msg));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, ss3, es3 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(linkColor), ss3, es3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // No line-height span is added here, unlike in buildAgreementSpannable.
        return ss;
    }


    /**
     * Builds the UiSettings for the full-screen login layout, with the agreement box unchecked by
     * default and the agreement text from buildAgreementSpannable. It returns null when the
     * operator type is not 1, 2 or 3, because no hint text exists for the unchecked-agreement
     * prompt.
     */
    public static UiSettings buildOneKeyLoginUiSettings(Context context) {
        // Language type 0 picks one button image, and any other value picks the other.
        int btnLoginImg = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 0 ? R.drawable.login_weiyu : R.drawable.login_hanyu;
        String url = "";
        if (OperatorUtils.getOperatorType() == 1) {
            String carrierPro = context.getResources().getString(R.string.sec_verify_service_and_privacy_yd_check);
            url = carrierPro;
        } else if (OperatorUtils.getOperatorType() == 2) {
            String carrierPro = context.getResources().getString(R.string.sec_verify_service_and_privacy_lt_check);
            url = carrierPro;
        } else if (OperatorUtils.getOperatorType() == 3) {
            String carrierPro = context.getResources().getString(R.string.sec_verify_service_and_privacy_dx_check);
            url = carrierPro;
        }
        final String uncheckedToast = url;
        // Here the per-operator string is required, as the hint shown when the agreement box is
        // left unchecked.
        if (TextUtils.isEmpty(uncheckedToast)) {
            return null;
        }
        // UI配置 Builder 模式链式调用
        int screenHeight = DisplayUtils.getScreenHeight(context);
        // The three vertical offsets scale DisplayUtils.pxToDp(screenHeight) against a height of
        // 667 and truncate to int. If that value is 667, the number, button and agreement offsets
        // are 320, 386 and 501. If it is 800, they are 383, 462 and 600.
        return new UiSettings.
                Builder()
                // 一般属性（状态栏、导航栏、Logo、掩码、按钮等等）
                .setAgreementUncheckHintType(0)
                .setNavColorId(R.color.sec_verify_demo_text_color_blue)
                .setNavTransparent(true)
                .setNavHidden(true)
                .setLogoImgId(R.drawable.logo)
                .setLogoHidden(false)
                .setLogoWidth(145)
                .setLogoHeight(145)
                .setLogoOffsetY(R.dimen.sec_verify_demo_logo_width)
                .setNumberColorId(R.color.sec_verify_phone_number_color)
                .setNumberSizeId(R.dimen.sec_verify_demo_text_size_m)
                .setNumberOffsetY((int) (DisplayUtils.pxToDp(context, (float) screenHeight) / 667.0 * 320.0))
                .setSwitchAccColorId(R.color.sec_verify_demo_text_color_blue)
                .setSwitchAccTextSize(R.dimen.sec_verify_demo_text_size_s)
                .setSwitchAccHidden(true)
                .setLoginBtnImgId(btnLoginImg)
                .setLoginBtnTextId(R.string.sec_verify_demo_one_key_login)
                .setLoginBtnTextColorId(R.color.sec_verify_demo_text_color_common_white)
                .setLoginBtnTextSize(R.dimen.WheelItemTextSize)
                .setLoginBtnWidth(R.dimen.sec_verify_demo_login_btn_width)
                .setLoginBtnHeight(R.dimen.sec_verify_demo_login_btn_height)
                .setLoginBtnOffsetY((int) (DisplayUtils.pxToDp(context, (float) screenHeight) / 667.0 * 386.0))
                // 复选框开关
                .setCheckboxHidden(false)
                .setCheckboxImgId(R.drawable.chk_login_by_phone)
                .setCheckboxDefaultState(false)
                // 自定义协议
                .setCusAgreementNameId1(R.string.sec_verify_demo_customize_agreement_name_1)
                .setCusAgreementUrl1("http://www.baidu.com")
                .setCusAgreementColor1(R.color.sec_verify_demo_main_color)
                .setCusAgreementNameId2(R.string.sec_verify_demo_customize_agreement_name_2)
                .setCusAgreementUrl2("https://www.jianshu.com")
                .setCusAgreementColor2(R.color.sec_verify_demo_main_color)
                .setCusAgreementNameId3("自有服务策略")
                .setCusAgreementUrl3("http://www.baidu.com")
                .setCusAgreementColor3(R.color.sec_verify_demo_main_color)
                // 协议文字及大小、位置
                .setAgreementTextAnd3("&")
                .setAgreementGravityLeft(true)
                .setAgreementTextSize(R.dimen.sec_verify_demo_text_size_xs)
                .setAgreementOffsetX(0)
                .setAgreementOffsetRightX(0)
                .setAgreementOffsetY((int) (DisplayUtils.pxToDp(context, (float) screenHeight) / 667.0 * 501.0))
                // 隐藏Slogan
                .setSloganHidden(true)

                // 沉浸式主题
                .setImmersiveTheme(true)
                .setImmersiveStatusTextColorBlack(true)
                .setStartActivityTransitionAnim(R.anim.translate_in, R.anim.translate_out)
                .setFinishActivityTransitionAnim(R.anim.translate_in, R.anim.translate_out)
                // 修改各项协议文本
                .setAgreementText(buildAgreementSpannable(context))
                .setAgreementUncheckHintText(uncheckedToast)
                .build();

    }

    /**
     * Same structure as buildOneKeyLoginUiSettings, but most sizes and offsets are passed as dimen
     * resource ids rather than being computed from the screen height. The checkbox starts checked,
     * a slogan is shown, and the agreement text comes from buildCarrierAgreementSpannable. That
     * method can itself return null only when this method already has.
     */
    public static UiSettings buildLoginPageUiSettings(Context context) {
        // Button image chosen by language type as in buildOneKeyLoginUiSettings, but from a
        // different pair of drawables.
        int btnLoginImg = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 0 ? R.drawable.btn_w_legin : R.drawable.btn_h_legin;
        String url = "";
        if (OperatorUtils.getOperatorType() == 1) {
            String carrierPro = context.getResources().getString(R.string.sec_verify_service_and_privacy_yd_check);
            url = carrierPro;
        } else if (OperatorUtils.getOperatorType() == 2) {
            String carrierPro = context.getResources().getString(R.string.sec_verify_service_and_privacy_lt_check);
            url = carrierPro;
        } else if (OperatorUtils.getOperatorType() == 3) {
            String carrierPro = context.getResources().getString(R.string.sec_verify_service_and_privacy_dx_check);
            url = carrierPro;
        }
        final String uncheckedToast = url;
        // A null return here means the caller gets no settings at all for an operator type outside
        // 1 to 3.
        if (TextUtils.isEmpty(uncheckedToast)) {
            return null;
        }
        // UI配置 Builder 模式链式调用
        return new UiSettings.
                Builder()
                // 一般属性（状态栏、导航栏、Logo、掩码、按钮等等）
                .setAgreementUncheckHintType(0)
                .setNavColorId(R.color.sec_verify_demo_text_color_blue)
                .setNavTransparent(true)
                .setNavHidden(true)
                .setLogoImgId(R.drawable.img_wx)
                .setLogoHidden(false)
                .setLogoWidth(R.dimen.width_202)
                .setLogoHeight(R.dimen.width_158)
                .setLogoOffsetY(R.dimen.width_77)
                .setNumberColorId(R.color.black_1b1b1b)
                .setNumberSizeId(R.dimen.sec_verify_demo_text_size_m)
                .setNumberOffsetY(R.dimen.width_238)
                .setSwitchAccColorId(R.color.sec_verify_demo_text_color_blue)
                .setSwitchAccTextSize(R.dimen.sec_verify_demo_text_size_s)
                .setSwitchAccHidden(true)
                .setLoginBtnImgId(btnLoginImg)
                .setLoginBtnTextId(R.string.sec_verify_demo_one_key_login)
                .setLoginBtnTextColorId(R.color.sec_verify_demo_text_color_common_white)
                .setLoginBtnTextSize(R.dimen.WheelItemTextSize)
                .setLoginBtnWidth(R.dimen.width_283)
                .setLoginBtnHeight(R.dimen.width_36)
                .setLoginBtnOffsetY(R.dimen.width_295)
                // 复选框开关
                .setCheckboxHidden(false)
                .setCheckboxImgId(R.drawable.chk_login_by_phone)
                .setCheckboxDefaultState(true)
                // 自定义协议
                .setCusAgreementNameId1(R.string.sec_verify_demo_customize_agreement_name_1)
                .setCusAgreementUrl1("http://www.baidu.com")
                .setCusAgreementColor1(R.color.sec_verify_demo_main_color)
                .setCusAgreementNameId2(R.string.sec_verify_demo_customize_agreement_name_2)
                .setCusAgreementUrl2("https://www.jianshu.com")
                .setCusAgreementColor2(R.color.sec_verify_demo_main_color)
                .setCusAgreementNameId3("自有服务策略")
                .setCusAgreementUrl3("http://www.baidu.com")
                .setCusAgreementColor3(R.color.sec_verify_demo_main_color)
                // 协议文字及位置
                .setAgreementTextAnd3("&")
                .setAgreementGravityLeft(true)
                .setAgreementOffsetX(R.dimen.sec_verify_demo_agreement_offset_x)
                .setAgreementOffsetRightX(R.dimen.sec_verify_demo_agreement_offset_x)
                .setAgreementOffsetY(R.dimen.width_366)
                // Slogan
                .setSloganTextSize(R.dimen.sec_verify_demo_text_size_xs)
                .setSloganTextColor(R.color.sec_verify_demo_text_color_common_gray)
                .setSloganOffsetY(R.dimen.width_266)
                // 沉浸式主题
                .setImmersiveTheme(true)
                .setImmersiveStatusTextColorBlack(true)
                .setStartActivityTransitionAnim(R.anim.translate_in, R.anim.translate_out)
                .setFinishActivityTransitionAnim(R.anim.translate_in, R.anim.translate_out)
                // 修改各项协议文本
                .setAgreementText(buildCarrierAgreementSpannable(context))
                .setAgreementUncheckHintText(uncheckedToast)
                .build();

    }


    /**
     * Builds the extra views for the login page. The list order is: scrolling list, full-size
     * background, back button, "other way" button, provider-service label and the footer
     * description. Positions use RelativeLayout parameters, so the views are meant for a
     * RelativeLayout parent.
     */
    public static List<View> createOtherLoginViews(Context context) {
        List<View> views = new ArrayList<>();
        //滚动列表
        RecyclerView recyclerView = new RecyclerView(context);
        // The layout manager is set before smoothScrollToPosition below, because RecyclerView
        // ignores a scroll request when it has no LayoutManager.
        ScrollAdapter adapter = new ScrollAdapter();
        recyclerView.setAdapter(adapter);
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Requests a smooth scroll toward position Integer.MAX_VALUE / 2 (1073741823); how far it
        // moves depends on ScrollAdapter's item count and ScrollLinearLayoutManager.
        recyclerView.smoothScrollToPosition(Integer.MAX_VALUE / 2);
        RelativeLayout.LayoutParams linearParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(linearParam);
        views.add(recyclerView);

        //背景
        LinearLayout bg = new LinearLayout(context);
        // Fills the whole parent, as the scrolling list does.
        bg.setBackgroundResource(R.drawable.login_legin_bg);
        RelativeLayout.LayoutParams bgParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bg.setLayoutParams(bgParam);
        views.add(bg);


        //返回按钮
        ImageView backImg = new ImageView(context);
        // The fixed id lets this back button be found by id among the custom views.
        backImg.setId(R.id.customized_back_id);
        backImg.setImageDrawable(context.getResources().getDrawable(R.drawable.login_backbtn_white));
        RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding are given in dp and converted to pixels through ResHelper.dipToPx.
        backParam.topMargin = ResHelper.dipToPx(context, 30);
        backImg.setPadding(ResHelper.dipToPx(context, 15), ResHelper.dipToPx(context, 10), ResHelper.dipToPx(context, 15), 0);
        backImg.setLayoutParams(backParam);
        views.add(backImg);

        // Screen height in pixels, used below with the same 667-based scaling as the UiSettings
        // offsets.
        int screenHeight = DisplayUtils.getScreenHeight(context);
        //运营商提供认证服务
        TextView providerServer = new BazirimTextView(context);
        String providerServerText = "";
        // For an operator type outside 1 to 3 the label keeps an empty string but is still added
        // to the list.
        if (OperatorUtils.getOperatorType() == 1) {
            providerServerText = context.getResources().getString(R.string.yd_provide_certification_services);
        } else if (OperatorUtils.getOperatorType() == 2) {
            providerServerText = context.getResources().getString(R.string.lt_provide_certification_services);
        } else if (OperatorUtils.getOperatorType() == 3) {
            providerServerText = context.getResources().getString(R.string.dx_provide_certification_services);
        }
        providerServer.setText(providerServerText);
        providerServer.setTextSize(10);
        providerServer.setTextColor(context.getResources().getColor(R.color.sec_verify_demo_text_color_common_gray));
        RelativeLayout.LayoutParams validParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        validParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The scaled value is truncated to int before dipToPx. For example, if pxToDp returns 667,
        // the label sits 348 dp from the top.
        validParam.topMargin = ResHelper.dipToPx(context, (int) (DisplayUtils.pxToDp(context, (float) screenHeight) / 667.0 * 348.0));
        providerServer.setLayoutParams(validParam);

        //其他登录方式
        TextView otherLogin = new BazirimTextView(context);
        // Given a fixed id so the "other way" button can be located among the custom views.
        otherLogin.setId(R.id.customized_phone_id);
        otherLogin.setText(context.getResources().getString(R.string.other_way_login));
        otherLogin.setTextSize(14);
        otherLogin.setTextColor(context.getResources().getColor(R.color.black_1b1b1b));
        otherLogin.setGravity(Gravity.CENTER);
        otherLogin.setBackgroundResource(R.drawable.shape_stroke_aaaaaa_20);
        // Fixed 285 by 40 dp button, centred horizontally.
        RelativeLayout.LayoutParams otherParam = new RelativeLayout.LayoutParams(ResHelper.dipToPx(context, 285), ResHelper.dipToPx(context, 40));
        otherParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Scaled like the label above: 446 dp when pxToDp returns 667, which places the button
        // below the provider label at 348.
        otherParam.topMargin = ResHelper.dipToPx(context, (int) (DisplayUtils.pxToDp(context, (float) screenHeight) / 667.0 * 446.0));
        otherLogin.setLayoutParams(otherParam);
        // The button is added before the provider label even though the label was built first;
        // list position differs from build order.
        views.add(otherLogin);
        views.add(providerServer);

        //片尾描述
        TextView descTv = new BazirimTextView(context);
        descTv.setText(context.getResources().getString(R.string.login_desc));
        descTv.setTextSize(10);
        // At most two lines, with 2 px of extra spacing and a multiplier of 1.
        descTv.setMaxLines(2);
        descTv.setLineSpacing(2, 1);
        descTv.setTextColor(context.getResources().getColor(R.color.gray_ff9a9a9a));
        RelativeLayout.LayoutParams descParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Anchored to the parent's bottom edge, 25 dp up, with 77 dp side margins that narrow the
        // text width.
        descParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        descParam.bottomMargin = ResHelper.dipToPx(context, 25);
        descParam.leftMargin = ResHelper.dipToPx(context, 77);
        descParam.rightMargin = ResHelper.dipToPx(context, 77);
        descTv.setLayoutParams(descParam);
        views.add(descTv);


        // Callers get a new list and new views on each call.
        return views;
    }


    /**
     * 构造绑定手机号专用的自定义view集合
     *
     * @param context
     * @return
     */
    public static List<View> createBindPhoneViews(final Context context) {
        //返回按钮
        ImageView backImg = new ImageView(context);
        // Reuses customized_back_id, the same id as the back button in createOtherLoginViews.
        backImg.setId(R.id.customized_back_id);
        backImg.setImageDrawable(context.getResources().getDrawable(R.drawable.back_btn));
        RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 15 dp padding on every side enlarges the tap area without changing the icon size.
        backParam.topMargin = ResHelper.dipToPx(context, 20);
        backImg.setPadding(ResHelper.dipToPx(context, 15), ResHelper.dipToPx(context, 15),
                ResHelper.dipToPx(context, 15), ResHelper.dipToPx(context, 15));
        backImg.setLayoutParams(backParam);

        //title
        TextView titleText = new BazirimTextView(context);
        // Centred title 30 dp from the top.
        titleText.setText(context.getResources().getString(R.string.phone_bind));
        titleText.setTextSize(18);
        titleText.setTextColor(context.getResources().getColor(R.color.black_4a4a4a));
        RelativeLayout.LayoutParams loginTitleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loginTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginTitleParam.topMargin = ResHelper.dipToPx(context, 30);
        titleText.setLayoutParams(loginTitleParam);

        //跳过绑定选项
        TextView skip = new BazirimTextView(context);
        // The skip view is always created, but it is styled only while the "bind_phone_skip"
        // preference is false (defaulting to false when unset).
        if (!SpPrefsUtils.getValue("bind_phone_skip", false)) {
            skip.setText(context.getResources().getString(R.string.skip));
            skip.setTextSize(12);
            skip.setId(R.id.customized_btn_skip);
            skip.setTextColor(context.getResources().getColor(R.color.gray_9b9b9b));
            RelativeLayout.LayoutParams skipParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            skipParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipParam.topMargin = ResHelper.dipToPx(context, 20);
            skip.setPadding(ResHelper.dipToPx(context, 15), ResHelper.dipToPx(context, 15),
                    ResHelper.dipToPx(context, 15), ResHelper.dipToPx(context, 15));
            skip.setLayoutParams(skipParam);
        }

        //分割线1
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.gray_f7f7f7));
        RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResHelper.dipToPx(context, 1));
        dividerParam.topMargin = ResHelper.dipToPx(context, 66);

        divider.setLayoutParams(dividerParam);

        // Order is back button, title, optional skip, then divider.
        List<View> objects = new ArrayList<>();
        objects.add(backImg);
        objects.add(titleText);
        // The preference is read a second time here. The styling above and this add both depend on
        // it, so a change between the two reads would add an unstyled skip view or leave a styled
        // one out.
        if (!SpPrefsUtils.getValue("bind_phone_skip", false)) {
            objects.add(skip);
        }
        objects.add(divider);

        // The list holds three views when skipping is already recorded and four otherwise.
        return objects;
    }

}
