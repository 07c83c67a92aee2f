/*
 * Builds a bottom popup that asks the user to agree to the user agreement and privacy policy
 * before continuing. The constructor fixes the size, touch behaviour and animation. showPopup
 * fills the views, shows the popup and dims the host activity's window to 0.5 alpha, and a dismiss
 * listener puts it back to 1. The agreement text holds two clickable ranges marked by
 * language-dependent brackets, and each opens a web page through the popup's own activity.
 */
package com.kotlin.ui.login.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.finddreams.languagelib.MultiLanguageUtil
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.pop_login_bottom_proto.view.*

@SuppressLint("InflateParams")
class ProtoPopup(
    //Popup父Activity
    private val activity: Activity,
) : PopupWindow() {

    //展示View
    private val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_login_bottom_proto, null)

    //是否同意回调
    var agreeCallback: (() -> Unit)? = null

    // Calling setWindowAlpha(1f) here resets the activity window to fully opaque when the popup is
    // created, before any dimming happens.
    init {
        contentView.let {
            //设置contentView
            setContentView(it)
            //设置宽高
            width = activity.let { p -> DisplayUtils.getScreenWidth(p) }
            // The height keeps a 185:375 ratio to the screen width, using integer arithmetic. For
            // a width of 1080: 1080 × 185 = 199800, and 199800 / 375 = 532.8, which truncates to
            // 532.
            height = activity.let { p -> DisplayUtils.getScreenWidth(p) }.times(185).div(375)
            //设置焦点,可点击,可焦点外取消
            isFocusable = true
            isTouchable = true
            // Together with isFocusable and the background drawable, this lets a tap outside the
            // popup dismiss it. That also fires the alpha-restoring listener set in showPopup.
            isOutsideTouchable = true
            //设置透明背景
            setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.transparent))
            //设置屏幕透明度
            setWindowAlpha(1f)
            //设置动画
            animationStyle = R.style.popwin_anim_style
        }
    }

    /**
     * 初始化
     */
    private fun initView(contentView: View?) {
        // Runs on every showPopup, so texts and the click listener are rebuilt each time. Strings
        // come from the top activity's resources when there is one, otherwise from the application
        // context.
        contentView?.run {
            //标题
            tvTitle.apply {
                text = ActivityStack.getInstance().topActivity?.resources?.getString(R.string.please_read_agree_proto)
                    ?: MyApplication.getAppContext().resources.getString(R.string.please_read_agree_proto)
            }

            //同意
            tvAgree.apply {
                text = ActivityStack.getInstance().topActivity?.resources?.getString(R.string.agree_and_continue)
                    ?: MyApplication.getAppContext().resources.getString(R.string.agree_and_continue)
            }

            //协议
            tvProto.apply {
                // The top activity is passed explicitly, so a null value does not fall back to the
                // parameter default. In that case buildProtoText returns null and the text becomes
                // empty.
                text = buildProtoText(ActivityStack.getInstance().topActivity) ?: ""
                movementMethod = LinkMovementMethod.getInstance()
                // A highlight color of 0 is transparent, so pressing a link shows no tinted
                // background. LinkMovementMethod is what makes the ClickableSpans respond to taps.
                setHighlightColor(0)
            }

            //同意点击回调
            tvAgree.setOnClickListener {
                // The popup is dismissed, which also restores window alpha, before the agree
                // callback runs.
                dismiss()
                agreeCallback?.invoke()
            }
        }
    }

    /**
     * 打开协议弹窗
     */
    fun showPopup(view: View?) {
        //初始化
        initView(contentView)
        //设置为位置
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
        //设置屏幕透明
        setWindowAlpha(0.5f)
        //还原屏幕透明
        setOnDismissListener {
            // This listener is registered after showAtLocation and replaces any earlier listener,
            // so every dismissal path brings the activity window back to full opacity.
            setWindowAlpha(1f)
        }
    }

    /**
     * 设置窗口透明度
     */
    private fun setWindowAlpha(alpha: Float) {
        // Values outside 0..1 are silently ignored. Valid values are written to the activity
        // window's attributes, with FLAG_DIM_BEHIND added each time.
        if (alpha < 0 || alpha > 1) {
            return
        }
        //获取Activity窗口参数
        val lp = activity.window.attributes
        //设置窗口透明度
        lp.alpha = alpha
        //允许背景变暗
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        //设置窗口
        activity.window.attributes = lp
    }

    /**
     * 设置协议文案
     */
    private fun buildProtoText(context: Context? = MyApplication.getAppContext()): SpannableString? {
        // Returns null only when the context is null. Otherwise it builds the spannable text from
        // that context's strings.
        context?.let {
            //获取协议文本
            val protoTitleMsg = context.resources.getString(R.string.user_and_privacy_proto)
            //富文本构建器
            val spannable = SpannableString(protoTitleMsg)
            //设置灰色
            val grayColor = activity.let { p -> ContextCompat.getColor(p, R.color.gray_979797) }
            // Gray covers the whole text first. The two bracketed ranges are later overlaid with a
            // darker color and click handling.
            spannable.setSpan(ForegroundColorSpan(grayColor), 0, protoTitleMsg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            //设置字体
            if (MyApplication.getTitleTypeface() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The TypefaceSpan constructor that takes a Typeface exists only from API 28 (P),
                // which is why the version check is needed.
                spannable.setSpan(TypefaceSpan(MyApplication.getTitleTypeface()), 0, protoTitleMsg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            //不同语言使用不同的书名号
            val protoBookTag1StartIndex: Int
            val protoBookTag1EndIndex: Int
            val protoBookTag2StartIndex: Int
            val protoBookTag2EndIndex: Int
            // When languageType is 1, titles are delimited by 《 》, otherwise by « ».
            if (MultiLanguageUtil.getInstance().languageType == 1) {
                // Each range includes its brackets: the end is the closing bracket's index + 1,
                // because setSpan ends are exclusive. For "读《A》和《B》": 《 is at 1 and 》 at 3, giving
                // [1,4). The second search starts at 4, giving [5,8). The string is expected to
                // contain two bracket pairs.
                protoBookTag1StartIndex = protoTitleMsg.indexOf("《", 0)
                protoBookTag1EndIndex = protoTitleMsg.indexOf("》", 0) + 1
                protoBookTag2StartIndex = protoTitleMsg.indexOf("《", protoBookTag1EndIndex)
                // Both searches for the second pair start after the first closing bracket, so the
                // first pair is not found again.
                protoBookTag2EndIndex = protoTitleMsg.indexOf("》", protoBookTag1EndIndex) + 1
            } else {
                // The same index logic applies for every other language, using « and » as the
                // delimiters.
                protoBookTag1StartIndex = protoTitleMsg.indexOf("«", 0)
                protoBookTag1EndIndex = protoTitleMsg.indexOf("»", 0) + 1
                protoBookTag2StartIndex = protoTitleMsg.indexOf("«", protoBookTag1EndIndex)
                protoBookTag2EndIndex = protoTitleMsg.indexOf("»", protoBookTag1EndIndex) + 1
            }

            //设置颜色
            val protoColor = activity.let { p -> ContextCompat.getColor(p, R.color.black_1b1b1b) }

            //添加用户协议跳转链接
            spannable.run {
                //协议链接
                setSpan(UserProtoSpan(context, this@ProtoPopup), protoBookTag1StartIndex, protoBookTag1EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //设置颜色
                setSpan(ForegroundColorSpan(protoColor), protoBookTag1StartIndex, protoBookTag1EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //隐私政策
                setSpan(PersonalProtoSpan(context, this@ProtoPopup), protoBookTag2StartIndex, protoBookTag2EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Each bracket range gets a ClickableSpan plus a color span. The clickable spans
                // hold this popup so they can call its private openWebPage.
                setSpan(ForegroundColorSpan(protoColor), protoBookTag2StartIndex, protoBookTag2EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }
        return null
    }

    /**
     * 打开协议页面
     */
    private fun openWebPage(context: Context, url: String, title: String) {
        // Starts the web activity with the page address in the "url" extra and the heading in the
        // "title" extra.
        context.startActivity(Intent(context, JsWebviewActivity::class.java).putExtra("url", url).putExtra("title", title))
    }

    /**
     * 用户协议
     */
    private class UserProtoSpan(private val context: Context, private val popup: ProtoPopup) : ClickableSpan() {
        override fun onClick(widget: View) {
            // The page is opened from the popup's activity, while the title string comes from the
            // span's own context. The popup stays open after the link is tapped.
            popup.openWebPage(popup.activity, MyApplication.userAgreementUrl, context.resources.getString(R.string.user_proto_msg))
        }

        override fun updateDrawState(ds: TextPaint) {
            // Not calling super skips the default link color and underline. Only the underline is
            // turned off here, so the ForegroundColorSpan color still shows.
            ds.isUnderlineText = false
        }

    }

    /**
     * 个人协议
     */
    private class PersonalProtoSpan(private val context: Context, private val popup: ProtoPopup) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Works the same way as the user agreement span, but opens the privacy policy address
            // with its own title string.
            popup.openWebPage(popup.activity, MyApplication.privacyPolicyUrl, context.resources.getString(R.string.user_mob_proto_msg))
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

    }
}
