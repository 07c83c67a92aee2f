/*
 * Builds the styled agreement texts for the login screens from string resources. Each builder
 * finds the protocol names by their bracket marks: 《》 when MultiLanguageUtil reports language type
 * 1, and «» otherwise. It colors each bracketed range and attaches a ClickableSpan that opens
 * JsWebviewActivity with a url and a title. buildAgreeLoginSpans links two names, the user
 * agreement first and the privacy policy last. buildAgreeProtocolSpans links three names, and the
 * third fetches its url from MobSDK before opening the page.
 */
package com.kotlin.ui.login.utils

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.finddreams.languagelib.MultiLanguageUtil
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import java.util.Locale

object LoginProtocolSpans {

/**
 * 构建登录协议文案：为书名号内的协议名着色并添加点击跳转。
 * 语言类型为 1 时文案使用《》，否则使用«»。
 */
fun buildAgreeLoginSpans(context: Context): SpannableStringBuilder {
    // The resource text must hold brackets in the current language's style. indexOf returns -1
    // when a mark is missing, and setSpan then throws for the invalid range.
    val string = context.resources.getString(R.string.agree_login_protocol)
    val loginSpan = SpannableStringBuilder(string)
    var foregroundSpan: ForegroundColorSpan
    val langueManager = MultiLanguageUtil.getInstance()
    if (langueManager.languageType == 1) {
        // Each range gets its own ForegroundColorSpan instance, because setting one span object a
        // second time only moves it.
        foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_ff1b1b1b))
        // The end adds 1 so the closing mark falls inside the range. For example, marks at 4 and 9
        // give a span from 4 to 10. indexOf finds the first name and lastIndexOf the last, so with
        // only one pair both spans cover the same range.
        loginSpan.setSpan(foregroundSpan, string.indexOf("《"), string.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_ff1b1b1b))
        loginSpan.setSpan(foregroundSpan, string.lastIndexOf("《"), string.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    } else {
        foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_ff1b1b1b))
        loginSpan.setSpan(foregroundSpan, string.indexOf("«"), string.indexOf("»") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_ff1b1b1b))
        loginSpan.setSpan(foregroundSpan, string.lastIndexOf("«"), string.lastIndexOf("»") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // A click opens the privacy policy url in JsWebviewActivity, titled with personal_proto_msg.
    val privacySpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            if (view is TextView) {
                // Makes the TextView highlight color transparent, so tapping the link shows no
                // colored highlight.
                view.highlightColor = ContextCompat.getColor(context, R.color.transparent)
            }
            val intent = Intent(context, com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity::class.java)
            intent.putExtra("url", MyApplication.privacyPolicyUrl)
            intent.putExtra("title", context.resources.getString(R.string.personal_proto_msg))
            // Uses the context passed to the builder, which this span captures.
            context.startActivity(intent)
        }

        // Overrides the default ClickableSpan styling, keeping the link in the same dark color
        // with no underline and no shadow.
        override fun updateDrawState(paint: TextPaint) {
            paint.color = ContextCompat.getColor(context, R.color.black_ff1b1b1b)
            paint.isUnderlineText = false
            paint.clearShadowLayer()
        }
    }

    val userSpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            if (view is TextView) {
                view.highlightColor = ContextCompat.getColor(context, R.color.transparent)
            }
            val intent = Intent(context, com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity::class.java)
            intent.putExtra("url", MyApplication.userAgreementUrl)
            intent.putExtra("title", context.resources.getString(R.string.user_proto_msg))
            context.startActivity(intent)
        }

        override fun updateDrawState(paint: TextPaint) {
            paint.color = ContextCompat.getColor(context, R.color.black_ff1b1b1b)
            paint.isUnderlineText = false
            paint.clearShadowLayer()
        }
    }

    // Reads the language type again instead of reusing the earlier value. The first bracketed name
    // gets the user agreement link and the last gets the privacy link, matching the color ranges
    // above.
    if (MultiLanguageUtil.getInstance().languageType == 1) {
        loginSpan.setSpan(userSpan, string.indexOf("《"), string.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        loginSpan.setSpan(privacySpan, string.lastIndexOf("《"), string.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    } else {
        loginSpan.setSpan(userSpan, string.indexOf("«"), string.indexOf("»") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        loginSpan.setSpan(privacySpan, string.lastIndexOf("«"), string.lastIndexOf("»") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return loginSpan
}

/**
 * 构建含三份协议（用户协议、隐私政策、MobSDK 隐私政策）的文案，并为各协议名添加点击跳转。
 */
fun buildAgreeProtocolSpans(context: Context): SpannableStringBuilder {
    // The text is expected to hold three bracketed names in order: user agreement, privacy policy,
    // then the MobSDK policy.
    val string = context.resources.getString(R.string.agree_protocol_login)
    var polyfillSpan = SpannableStringBuilder(string)

    val firstBookIndex: Int
    val firstBookLastIndex: Int
    val secondBookIndex: Int
    val secondBookLastIndex: Int
    val thirdBookIndex: Int
    val thirdBookLastIndex: Int

    if (MultiLanguageUtil.getInstance().languageType == 1) {
        firstBookIndex = string.indexOf("《")
        firstBookLastIndex = string.indexOf("》") + 1
        // The search starts after the first closing mark, so the second pair is found. For
        // example, brackets at 3–8, 12–18 and 25–31 give ranges 3 to 9, 12 to 19 and 25 to 32.
        secondBookIndex = string.indexOf("《", firstBookLastIndex)
        secondBookLastIndex = string.indexOf("》", firstBookLastIndex) + 1
        thirdBookIndex = string.lastIndexOf("《")
        // Unlike the first two ends, this holds the closing mark's own index. The +1 is added
        // where the third range's spans are set.
        thirdBookLastIndex = string.lastIndexOf("》")
    } else {
        firstBookIndex = string.indexOf("«")
        firstBookLastIndex = string.indexOf("»") + 1
        secondBookIndex = string.indexOf("«", firstBookLastIndex)
        secondBookLastIndex = string.indexOf("»", firstBookLastIndex) + 1
        thirdBookIndex = string.lastIndexOf("«")
        thirdBookLastIndex = string.lastIndexOf("»")
    }

    var foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_ff1b1b1b))
    polyfillSpan.setSpan(foregroundSpan, firstBookIndex, firstBookLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_ff1b1b1b))
    polyfillSpan.setSpan(foregroundSpan, secondBookIndex, secondBookLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_ff1b1b1b))
    polyfillSpan.setSpan(foregroundSpan, thirdBookIndex, thirdBookLastIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    val privacyClick = object : ClickableSpan() {
        override fun onClick(view: View) {
            if (view is TextView) {
                view.highlightColor = ContextCompat.getColor(context, R.color.transparent)
            }
            val intent = Intent(context, com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity::class.java)
            intent.putExtra("url", MyApplication.privacyPolicyUrl)
            intent.putExtra("title", context.resources.getString(R.string.personal_proto_msg))
            context.startActivity(intent)
        }

        override fun updateDrawState(paint: TextPaint) {
            paint.color = ContextCompat.getColor(context, R.color.black_ff1b1b1b)
            paint.isUnderlineText = false
            paint.clearShadowLayer()
        }
    }

    val userClick = object : ClickableSpan() {
        override fun onClick(view: View) {
            if (view is TextView) {
                view.highlightColor = ContextCompat.getColor(context, R.color.transparent)
            }
            val intent = Intent(context, com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity::class.java)
            intent.putExtra("url", MyApplication.userAgreementUrl)
            intent.putExtra("title", context.resources.getString(R.string.user_proto_msg))
            context.startActivity(intent)
        }

        override fun updateDrawState(paint: TextPaint) {
            paint.color = ContextCompat.getColor(context, R.color.black_ff1b1b1b)
            paint.isUnderlineText = false
            paint.clearShadowLayer()
        }
    }

    val mobClick = object : ClickableSpan() {
        override fun onClick(view: View) {
            if (view is TextView) {
                view.highlightColor = ContextCompat.getColor(context, R.color.transparent)
            }
            // Each click fetches the MobSDK policy asynchronously with Locale.CHINA, whatever the
            // app language type. The page opens only in onComplete, using the content trimmed of
            // leading and trailing characters at or below a space.
            com.mob.MobSDK.getPrivacyPolicyAsync(1, Locale.CHINA, object : com.mob.PrivacyPolicy.OnPolicyListener {
                override fun onComplete(privacyPolicy: com.mob.PrivacyPolicy) {
                    val url = privacyPolicy.content.trim { it <= ' ' }
                    val intent = Intent(context, com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("title", context.resources.getString(R.string.user_mob_proto_msg))
                    context.startActivity(intent)
                }

                // When the fetch fails, nothing opens and no message is shown.
                override fun onFailure(throwable: Throwable) {
                }
            })
        }

        override fun updateDrawState(paint: TextPaint) {
            paint.color = ContextCompat.getColor(context, R.color.black_ff1b1b1b)
            paint.isUnderlineText = false
            paint.clearShadowLayer()
        }
    }

    // The click spans reuse the color ranges, so each colored name is also the one that responds
    // to taps.
    polyfillSpan.setSpan(userClick, firstBookIndex, firstBookLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    polyfillSpan.setSpan(privacyClick, secondBookIndex, secondBookLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    polyfillSpan.setSpan(mobClick, thirdBookIndex, thirdBookLastIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return polyfillSpan
}
}
