/*
 * Replaces the body and title of the SecVerify one-click login page with a custom layout that is
 * inflated into the SDK's container view. onCreate applies the saved language, then initViews
 * binds and wires every view, then setupWindow and setWindowAlpha adjust the activity window. The
 * custom login button copies the agreement state into the SDK's agreementCheckbox and clicks the
 * SDK's loginBtn, or shows ProtoPopup first when nothing is checked. The background comes from
 * MyApplication.LOGIN_BACKGROUND_URL when it is set, and otherwise from an auto-scrolling default
 * list. The protocol line carries two clickable spans that open web pages through openWebPage.
 */
package com.kotlin.ui.login.oneclick

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.View.OnTouchListener
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.ContextUtils
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.ui.login.PhoneVerificationCodeLoginActivity
import com.kotlin.ui.login.dialog.ProtoPopup
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.ScrollAdapter
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.recyclerview.ScrollLinearLayoutManager
import com.veldadex.mobimarketsim.utils.OperatorUtils
import com.veldadex.statistics.utils.SystemUtils
import com.mob.secverify.SecVerify
import com.mob.secverify.ui.component.LoginAdapter
/**
 * 一键登录授权页
 */
class OneClickLoginAdapter : LoginAdapter() {

    /**
     * Every lateinit view below is assigned in initViews, which runs from onCreate, so reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var contentView: View
    private lateinit var ivBack: ImageView
    private lateinit var ivBackground: ImageView
    private lateinit var tvPhone: BazirimTextView  // 手机号视图
    private lateinit var tvDesc: BazirimTextView   // 描述信息视图
    private lateinit var tvLogin: BazirimTextView  // 登录按钮视图
    private lateinit var tvOtherLogin: BazirimTextView // 其他登录方式视图
    /**
     * Visible only when languageType is 1, and read by the login click only in that case.
     */
    private lateinit var cbProto: CheckBox
    /**
     * Visible only when languageType is 0; the login click reads it for every languageType other
     * than 1, including values where it stays hidden.
     */
    private lateinit var cbProtoWy: CheckBox
    private lateinit var tvProto: BazirimTextView // 协议
    // 默认背景
    private lateinit var rvDefaultBackground: RecyclerView
    /**
     * Together with rvDefaultBackground and ivDefaultLogo, this view is shown by
     * showDefaultBackground and hidden again when a remote background loads.
     */
    private lateinit var ivDefaultBackground: ImageView
    private lateinit var ivDefaultLogo: ImageView
    private lateinit var ivLoadingLogo: ImageView
    private lateinit var clRoot: ConstraintLayout

    /**
     * The language update runs before initViews because initViews reads languageType and several
     * string resources.
     */
    override fun onCreate() {
        super.onCreate()
        // 设置整个app的语言
        MultiLanguageUtil.getInstance().updateLanguage(MultiLanguageUtil.getInstance().languageType)

        // 初始化视图
        initViews()

        // 设置窗口属性
        setupWindow()

        // 设置窗口透明度
        setWindowAlpha(1f)
    }

    /**
     * Closes the SDK authorization page whenever this page is destroyed, in addition to the
     * explicit calls in the click handlers.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 关闭登录授权页
        SecVerify.finishOAuthPage()
    }

    override fun onResume() {
        super.onResume()
        // Copies the text of the SDK's phone view into the custom tvPhone on every resume.
        tvPhone.text = getSecurityPhoneText().text // 填充手机号
        tvPhone.paint.isFakeBoldText = true
    }

    @SuppressLint("WrongConstant")
    private fun setupWindow() {
        // 【沉浸式状态栏适配】
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 在 Android 5.0 及以上系统，通过窗口属性控制状态栏外观
            val window = activity.window

            // [关键点 1]
            // View.SYSTEM_UI_FLAG_LAYOUT_STABLE (1 << 8) 与 View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN (1 << 10)：
            // 布局从屏幕左上角 (0,0) 开始，延伸到状态栏下方。
            var systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // With these two flags the layout extends under the status bar while insets stay
            // stable.
            window.decorView.systemUiVisibility = systemUiVisibility

            // statusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared.
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // [关键点 2]
            // 允许 Window 绘制状态栏背景，为透明做准备。
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // [关键点 3]
            // 将状态栏的背景颜色设为透明色 (Color.TRANSPARENT)，露出底层的 Activity 内容。
            activity.window.statusBarColor = Color.TRANSPARENT

            // [关键点 4]
            // 设置状态栏图标（时间、电量）为黑色。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This replaces the earlier value instead of adding to it, so on M and above
                // LAYOUT_STABLE is dropped and the flags become LAYOUT_FULLSCREEN (1 << 10) plus
                // LIGHT_STATUS_BAR (1 << 13).
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                window.decorView.systemUiVisibility = systemUiVisibility
            }
        }

        // 【Container 视图设置】
        // 关闭 FitsSystemWindows
        val containerView = getContainerView()
        // Turning this off stops the container from padding itself for the status bar, so the
        // content can draw beneath it.
        containerView.fitsSystemWindows = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9.0 刘海屏适配
            val attributes = activity.window.attributes
            // SHORT_EDGES lets the window extend into the display cutout area on the short edges
            // of the screen.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = attributes
        }
    }

    /**
     *显示默认背景
     */
    private fun showDefaultBackground() {
        // The default background path: it shows the three default views, starts their scrolling
        // list, and hides the remote image and the loading logo.
        listOf(rvDefaultBackground, ivDefaultBackground, ivDefaultLogo).forEach {
            it.visibility = View.VISIBLE
        }
        rvDefaultBackground.adapter = ScrollAdapter()
        rvDefaultBackground.layoutManager = ScrollLinearLayoutManager(activity)
        // 默认自动滚动 （就是让RecyclerView 保持滚动的状态）
        rvDefaultBackground.smoothScrollToPosition(Int.MAX_VALUE / 2)
        // 关闭自定义背景
        ivBackground.visibility = View.INVISIBLE
        // 隐藏加载
        ivLoadingLogo.visibility = View.INVISIBLE
        // 返回按钮换成白色
        ivBack.setImageResource(R.drawable.backbtn_white1)
    }

    /**
     * 设置窗口透明度 0为全透明 1为不透明
     */
    private fun setWindowAlpha(alpha: Float) {
        // Out-of-range values are ignored without any change; for example, 1.5 or -0.1 return at
        // once, while 0 and 1 are both accepted.
        if (alpha < 0 || alpha > 1) {
            return
        }
        val window: Window = activity.window
        val windowLayoutParams = window.attributes
        /**
         * 0为全透明 1为不透明
         */
        windowLayoutParams.alpha = alpha
        /**
         * 背景黑暗度，开启如下设置可让背景变灰
         */
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The changed alpha and the dim flag apply once the params are set back on the window.
        window.attributes = windowLayoutParams
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // 隐藏默认导航背景
        bodyView.visibility = View.GONE
        // Hiding the SDK's own body and title leaves only the custom layout visible;
        // agreementCheckbox and loginBtn are still used from code.
        titlelayout.visibility = View.GONE
        // 引入登录的视图并填充到布局中
        contentView = View.inflate(activity, R.layout.view_login_adapter, null)
        ivBack = contentView.findViewById(R.id.ivBack)
        ivBackground = contentView.findViewById(R.id.ivBackground)
        tvPhone = contentView.findViewById(R.id.tvPhone)
        tvDesc = contentView.findViewById(R.id.tvDesc)
        tvLogin = contentView.findViewById(R.id.tvLogin)
        tvOtherLogin = contentView.findViewById(R.id.tvOtherLogin)
        cbProto = contentView.findViewById(R.id.cbProto)
        cbProtoWy = contentView.findViewById(R.id.cbProtoWy)
        tvProto = contentView.findViewById(R.id.tvProto)
        rvDefaultBackground = contentView.findViewById(R.id.rvDefaultBackground)
        ivDefaultBackground = contentView.findViewById(R.id.ivDefaultBackground)
        ivDefaultLogo = contentView.findViewById(R.id.ivDefaultLogo)
        ivLoadingLogo = contentView.findViewById(R.id.ivLoadingLogo)
        clRoot = contentView.findViewById(R.id.clRoot)
        // 通过代码将 contentView 全屏填充到容器中
        // 【关键点】直接使用 getContainerView() 获取 Adapter 内部 LinearLayout
        val container = getContainerView() as LinearLayout
        // The cast requires the SDK container to be a LinearLayout, otherwise ClassCastException
        // is thrown; MATCH_PARENT on both sides makes the custom layout fill it.
        container.addView(contentView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 初始化协议选择视图
        cbProtoWy.visibility = if (MultiLanguageUtil.getInstance()
                .languageType == 0
        ) View.VISIBLE else View.GONE

        // 初始化协议选择视图
        cbProto.visibility = if (MultiLanguageUtil.getInstance()
                .languageType == 1
        ) View.VISIBLE else View.GONE

        // 一键登录按钮
        tvLogin.text = MyApplication.getAppContext().resources.getString(R.string.one_clike_login)
        //其它登录
        tvOtherLogin.text = MyApplication.getAppContext().resources.getString(R.string.other_way_login)

        // 初始化协议文案
        tvProto.text = buildProtocolText(ActivityStack.getInstance().topActivity) ?: ""

        // 初始化提供商 并根据当前的运营商显示不同的文案
        when (OperatorUtils.getOperatorType()) {
            // Operator types other than 1, 2 and 3 leave tvDesc with the text it has in the
            // layout.
            1 -> tvDesc.text = MyApplication.getAppContext().resources.getString(R.string.china_yd_service)
            2 -> tvDesc.text = MyApplication.getAppContext().resources.getString(R.string.china_lt_service)
            3 -> tvDesc.text = MyApplication.getAppContext().resources.getString(R.string.china_dx_service)
        }

        // 登录的点击事件
        tvLogin.setOnClickListener {
            // Only the checkbox for the current language is visible, so its state is mirrored into
            // the SDK checkbox before logging in.
            agreementCheckbox.isChecked = if (MultiLanguageUtil.getInstance()
                    .languageType == 1
            ) cbProto.isChecked else cbProtoWy.isChecked
            if (agreementCheckbox.isChecked) {
                // The SDK login starts only once agreementCheckbox is checked.
                loginBtn.performClick()
            } else {
                // When the user agrees in the popup, only the SDK checkbox is checked; the visible
                // custom checkbox keeps its unchecked state.
                ProtoPopup(activity).apply {
                    agreeCallback = {
                        agreementCheckbox.isChecked = true
                        loginBtn.performClick()
                    }
                }.showPopup(clRoot)
            }
        }

        // 设置返回按钮点击事件
        ivBack.setOnClickListener {
            // The back and other-login handlers both report the same page name before leaving.
            BigDataReporter.postPageStart("login_mobile_oneclick")
            // 关闭登录授权页
            SecVerify.finishOAuthPage()
            activity.finish()
            // After this activity finishes, ActivityStack is asked to finish activities back to
            // LoginDefaultActivity.
            ActivityStack.getInstance().finishToActivity(LoginDefaultActivity::class.java)

        }

        // 设置其他登录方式点击事件
        tvOtherLogin.setOnClickListener {
            BigDataReporter.postPageStart("login_mobile_oneclick")
            // 唤起登录页面
            PhoneVerificationCodeLoginActivity.start(activity)
            SecVerify.finishOAuthPage()
            if (!SystemUtils.isHaveNet(activity)) {
                ContextUtils.showToastById(activity, R.string.offinternet)
            }
            activity.finish()
            ActivityStack.getInstance().finishToActivity(LoginDefaultActivity::class.java)
        }

        // 默认背景拦截所有触摸事件
        ivDefaultBackground.setOnTouchListener(OnTouchListener { _, _ -> true });
        // Without LinkMovementMethod the ClickableSpans in tvProto would not receive clicks; the
        // transparent highlight removes the tap highlight.
        tvProto.movementMethod = LinkMovementMethod.getInstance()
        tvProto.highlightColor = Color.TRANSPARENT

        // 有背景图地址则加载背景图，否则显示默认背景
        MyApplication.LOGIN_BACKGROUND_URL.takeIf { !it.isNullOrEmpty() }?.let {
            // A null or empty URL falls through the elvis to showDefaultBackground.
            loadBackground(it)
        } ?: showDefaultBackground()
    }


    /**
     * 加载背景图
     */
    private fun loadBackground(key: String) {
        // The image view is shown before loading starts; on success the default views and loading
        // logo are hidden, and on failure only this view is hidden.
        ivBackground.visibility = View.VISIBLE
        // On onReady the default background views and loading logo are hidden; on onFailed
        // only ivBackground is hidden.
        ivBackground.loadImage(key, onReady = {
            listOf(ivDefaultLogo, rvDefaultBackground, ivDefaultBackground).forEach {
                it.visibility = View.INVISIBLE
            }
            ivLoadingLogo.visibility = View.INVISIBLE
            ivBack.setImageResource(R.drawable.backbtn_white1)
        }, onFailed = {
            ivBackground.visibility = View.INVISIBLE
        })
    }


    /**
     * 构建协议内容
     */
    private fun buildProtocolText(context: Context? = MyApplication.getAppContext()): SpannableString? {
        // Returns null when there is no context; the caller passes the top activity and falls back
        // to an empty text.
        if (context == null) return null
        val agree: String = context.resources.getString(R.string.agree_login_protocol)
        val spannableString = SpannableString(agree)
        // 设置字体颜色
        val foregroundColor = ForegroundColorSpan(
            ContextCompat.getColor(
                activity,
                R.color.gray_979797
            )
        )
        // Gray covers the whole string, and the black spans added later override it inside the two
        // bracketed titles.
        spannableString.setSpan(foregroundColor, 0, agree.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The TypefaceSpan(Typeface) constructor exists only from API 28, which is why the P check
        // is needed.
        if (MyApplication.getTitleTypeface() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val customTypefaceSpan = TypefaceSpan(MyApplication.getTitleTypeface())
            spannableString.setSpan(customTypefaceSpan, 0, agree.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        var indexUserStart: Int
        var indexUserEnd: Int
        var indexPersonStart: Int
        var indexPersonEnd: Int
        // When languageType is 1 the brackets are 《》, otherwise «». The second search starts at
        // indexUserEnd, so the first pair is never matched twice.
        if (MultiLanguageUtil.getInstance()
                .languageType == 1
        ) {
            // For example, in "Agree 《A》and《B》" the user range is [6, 9) and the second search
            // starts at 9, so the privacy range is [12, 15), brackets included. The string must
            // contain two bracket pairs, otherwise indexOf returns -1 and setSpan rejects the
            // range.
            indexUserStart = agree.indexOf("《")
            indexUserEnd = agree.indexOf("》") + 1
            indexPersonStart = agree.indexOf("《", indexUserEnd)
            indexPersonEnd = agree.indexOf("》", indexUserEnd) + 1
        } else {
            indexUserStart = agree.indexOf("«")
            indexUserEnd = agree.indexOf("»") + 1
            indexPersonStart = agree.indexOf("«", indexUserEnd)
            indexPersonEnd = agree.indexOf("»", indexUserEnd) + 1
        }
        // Black is used for both protocol titles so they stand out from the gray text around them.
        val foregroundColorReg = ContextCompat.getColor(activity, R.color.black_1b1b1b)

        // 注册用户协议
        spannableString.setSpan(UserProtocolSpan(context, this), indexUserStart, indexUserEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 设置协议字体颜色
        spannableString.setSpan(ForegroundColorSpan(foregroundColorReg), indexUserStart, indexUserEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //设置隐私条款事件
        spannableString.setSpan(
            PersonalProtocolSpan(
                context,
                this
            ), indexPersonStart,
            indexPersonEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //设置协议字体颜色
        spannableString.setSpan(ForegroundColorSpan(foregroundColorReg), indexPersonStart, indexPersonEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        // The caller, initViews, assigns the result to tvProto.
        return spannableString
    }

    /**
     * open h5 文案展示页
     */
    private fun openWebPage(
        context: Context, url: String, title: String
    ) = context.startActivity(
        Intent(
            context, JsWebviewActivity::class.java
        ).putExtra("url", url).putExtra("title", title)
    )

    /**
     * Opens the user agreement URL in JsWebviewActivity, with the page title read from context;
     * the activity is started from the adapter's activity.
     */
    class UserProtocolSpan(private val context: Context, private val loginAdapter: OneClickLoginAdapter) : ClickableSpan() {
        override fun onClick(widget: View) {
            loginAdapter.openWebPage(
                loginAdapter.activity,
                MyApplication.userAgreementUrl,
                context.resources.getString(R.string.user_proto_msg)
            )
        }

        // super is not called, so neither the default link color nor the underline applies; the
        // color comes from the ForegroundColorSpan.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Same as UserProtocolSpan, but for the privacy policy URL and its title string.
     */
    class PersonalProtocolSpan(private val context: Context, private val loginAdapter: OneClickLoginAdapter) : ClickableSpan() {
        override fun onClick(widget: View) {
            loginAdapter.openWebPage(
                loginAdapter.activity,
                MyApplication.privacyPolicyUrl,
                context.resources.getString(R.string.user_mob_proto_msg)
            )
        }

        /**
         * Same drawing rule as UserProtocolSpan: no underline, and the color comes from the black
         * span.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
