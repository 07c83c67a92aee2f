/*
 * Collects the member's sex and a birth-year tag after login, submits them, and then either
 * completes login or opens the preference screen. start() packs the extras, and loadData reads
 * them back to preselect sex, set the button and skip labels, and request member data. After that,
 * observeViewModel drives the rest: memberData builds the year grid, resultData follows a submit,
 * and memberStatus picks the next screen. selectedSex, selectedYear and the lateinit loginMessage
 * are shared by the click handlers and the observers. Scrolling the tag grid moves a small
 * indicator through setOffset.
 */
package com.kotlin.ui.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.api.domain.login.MemberData
import com.kotlin.api.domain.login.MemberPreferenceStatus
import com.kotlin.api.domain.userportrait.TagInfo
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.login.oneclick.TagAdapter
import com.kotlin.ui.login.utils.LoginFlowUtils
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.SongTiButton
import com.veldadex.mobimarketsim.selfview.recyclerview.ColumnOffsetDecoration
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.prefs.UserPrefs
import app.util.ContextUtils

class UserPortraitActivity : BaseVmActivity<MemberViewModel>(), View.OnClickListener {

    /**
     * 0 means no sex chosen, otherwise SEX_MALE or SEX_FEMALE. An empty selectedYear means no year
     * chosen, and both must be set before a submit is sent.
     */
    private var selectedSex: Int = 0
    private var selectedYear: String = ""
    /**
     * Assigned in loadData; skipToNext and the submit branch read it, so they depend on loadData
     * having run first.
     */
    private lateinit var loginMessage: LoginMessage
    /**
     * -1 means no tag picked yet; otherwise it is an index into the interleaved tag list and is
     * used to uncheck the previous tag.
     */
    private var selectedTagPosition: Int = -1
    /**
     * Running sum of horizontal scroll deltas in pixels, fed by setOffset.
     */
    private var scrollValue = 0
    /**
     * totalWidth is the full tag grid width and viewWidth is the visible width, both in pixels and
     * set in setupYearTags; setOffset divides by their difference.
     */
    var totalWidth = 0
    var viewWidth = 0

    /**
     * When logged in, every activity tracked by MyApplication is finished, including this one,
     * which initView registered; otherwise only this activity closes.
     */
    private fun finishWithCleanup() {
        val isLogged = AppPrefs.getInstance(this).isLoggedIn()
        if (isLogged) {
            MyApplication.finishAllActivities()
        }
        finish()
    }

    // The preference status decides the next step: status "1" completes login, otherwise the
    // preference screen comes first (see the memberStatus observer).
    private fun skipToNext() {
        // The key falls back to UserPrefs when the message's key is null or empty; the reply
        // arrives in the memberStatus observer.
        viewModel.fetchMemberStatus(loginMessage.key?.takeIf { it.isNotEmpty() } ?: UserPrefs.getUserKey(), null)
    }

    private fun updateEnterButton() {
        val btEnter: SongTiButton = findViewById(R.id.btEnter)
        // The sign-in background appears only once both a sex and a year are chosen; otherwise the
        // gray one is shown.
        if (selectedSex != 0 && selectedYear.isNotEmpty()) {
            btEnter.setBackgroundResource(R.drawable.sign_in_btn_bg)
        } else {
            btEnter.setBackgroundResource(R.drawable.rectangle_gray)
        }
    }

    private fun completeLogin() {
        // Stores false under needPortraitKey before the rest of the login flow runs.
        SpPrefsUtils.putValue(LoginFlowUtils.needPortraitKey, false)

        // Complete login flow
        val loginType = intent.getStringExtra(EXTRA_LOGIN_TYPE)
        // Only the "phone" and "weixin" types act here; any other value, including null, leaves
        // the activity open.
        when (loginType) {
            "phone", "weixin" -> {
                // Reads the message from the intent again rather than using the field; a missing
                // extra yields a default LoginMessage.
                val loginMessage = intent.getParcelableExtra<LoginMessage>(EXTRA_LOGIN_MESSAGE) ?: LoginMessage()
                
                LoginFlowUtils.onLoginSuccess(loginMessage)
                
                viewModel.syncFavorites()
                viewModel.syncCartGoods()
                viewModel.checkMemberNew()
                
                finishWithCleanup()
            }
        }
    }

    override fun initView() {
        // On screens 1920 px tall or less, the year label's top margin is set to 10dp.
        if (DisplayUtils.getScreenHeight(this) <= 1920) {
            val tvYearTag: BazirimTextView = findViewById(R.id.tvYearTag)
            val lp = tvYearTag.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = DisplayUtils.dip2px(this, 10f)
            tvYearTag.layoutParams = lp
        }
        
        DisplayUtils.getStatusAndTitleBarHeight(findViewById<RelativeLayout>(R.id.rlTitleBar))
        MyApplication.addActivity(this)
        
        val views = listOf<View>(
            findViewById<BazirimTextView>(R.id.tvSkip),
            findViewById<ImageView>(R.id.ivWoman),
            findViewById<ImageView>(R.id.ivMan),
            findViewById<ImageView>(R.id.ivChoseWoman),
            findViewById<ImageView>(R.id.ivChoseMan),
            findViewById<SongTiButton>(R.id.btEnter),
            findViewById<ImageView>(R.id.ivBack)
        )
        // All seven views share onClick, which tells them apart by comparing against fresh
        // findViewById lookups.
        views.forEach { it.setOnClickListener(this) }
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }
            findViewById<BazirimTextView>(R.id.tvSkip) -> {
                skipToNext()
            }
            findViewById<ImageView>(R.id.ivWoman), findViewById<ImageView>(R.id.ivChoseWoman) -> {
                // The guard skips redrawing the icons when the same sex is tapped again, but the
                // button state is refreshed either way.
                if (selectedSex != SEX_FEMALE) {
                    selectedSex = SEX_FEMALE
                    findViewById<ImageView>(R.id.ivChoseWoman).setImageResource(R.drawable.comment_anonymous_red)
                    findViewById<ImageView>(R.id.ivChoseMan).setImageResource(R.drawable.comment_anonymous_gray)
                }
                updateEnterButton()
            }
            findViewById<ImageView>(R.id.ivMan), findViewById<ImageView>(R.id.ivChoseMan) -> {
                if (selectedSex != SEX_MALE) {
                    selectedSex = SEX_MALE
                    findViewById<ImageView>(R.id.ivChoseMan).setImageResource(R.drawable.comment_anonymous_red)
                    findViewById<ImageView>(R.id.ivChoseWoman).setImageResource(R.drawable.comment_anonymous_gray)
                }
                updateEnterButton()
            }
            findViewById<SongTiButton>(R.id.btEnter) -> {
                when {
                    // A missing sex takes priority: both the first and second branch show the sex
                    // prompt, and the year prompt appears only when the sex is set.
                    selectedSex == 0 && selectedYear.isEmpty() -> {
                        ContextUtils.showToastById(this, R.string.please_choose_sex_user)
                    }
                    selectedSex == 0 -> {
                        ContextUtils.showToastById(this, R.string.please_choose_sex_user)
                    }
                    selectedYear.isEmpty() -> {
                        ContextUtils.showToastById(this, R.string.please_choose_year_user)
                    }
                    else -> {
                        // Perform submission logic
                        DialogUtils.showCancelableDialog(this, true)
                        // The lambda only dismisses the progress dialog; the next step comes from
                        // the resultData observer.
                        val key = loginMessage.key?.takeIf { it.isNotEmpty() } ?: UserPrefs.getUserKey()
                        viewModel.updateMemberResult(
                            key,
                            selectedSex.toString(),
                            selectedYear
                        ) {
                            DialogUtils.dismissDialog()
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Ends the same page id that onResume reports, so each resume/pause pair brackets one
        // visit.
        ReportManager.getInstance().reportPageEnd("user_property_select")
    }

    override fun onResume() {
        super.onResume()
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                "user_property_select",
                "用户属性选择页",
                "user_property_select",
                ReportHelper.getPageParams("user_property_select")
            )
        )
    }

    override fun loadData() {
        // An extra of "1" or "2" preselects a sex; any other value, including the default "",
        // leaves selectedSex at 0.
        val sex = intent.getStringExtra(EXTRA_SEX).orEmpty()
        when (sex) {
            SEX_MALE.toString() -> {
                selectedSex = SEX_MALE
                findViewById<ImageView>(R.id.ivChoseMan).setImageResource(R.drawable.comment_anonymous_red)
                findViewById<ImageView>(R.id.ivChoseWoman).setImageResource(R.drawable.comment_anonymous_gray)
            }
            SEX_FEMALE.toString() -> {
                selectedSex = SEX_FEMALE
                findViewById<ImageView>(R.id.ivChoseMan).setImageResource(R.drawable.comment_anonymous_gray)
                findViewById<ImageView>(R.id.ivChoseWoman).setImageResource(R.drawable.comment_anonymous_red)
            }
        }
        
        val btEnter: SongTiButton = findViewById(R.id.btEnter)
        val isNeedPreference = SpPrefsUtils.getValue(LoginFlowUtils.needPreferenceKey, false)
        // The label depends on needPreferenceKey, and the web-view branch below may override it.
        btEnter.text = resources.getText(if (isNeedPreference) R.string.next_step_text else R.string.enter_bz)
        
        val tvSkip: BazirimTextView = findViewById(R.id.tvSkip)
        tvSkip.visibility = if (SpPrefsUtils.getValue(LoginFlowUtils.userPortraitSkipKey, false)) View.GONE else View.VISIBLE
        
        // When opened from the web view, the button reads as a confirm, back is shown, and skip is
        // hidden, overriding the skip flag above.
        val isFromJsWebView = intent.getBooleanExtra(EXTRA_FROM_JS_WEB_VIEW, false)
        if (isFromJsWebView) {
            btEnter.text = resources.getText(R.string.info_confirm)
            findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
            findViewById<BazirimTextView>(R.id.tvSkip).visibility = View.GONE
        }
        
        loginMessage = intent.getParcelableExtra(EXTRA_LOGIN_MESSAGE) ?: LoginMessage()
        
        val userKey = loginMessage.key?.takeIf { it.isNotEmpty() } ?: UserPrefs.getUserKey()
        // The response reaches the memberData observer, which builds the year grid.
        viewModel.loadMemberData(userKey)
    }

    override fun observeViewModel() {
        viewModel.memberStatus.observe(this, Observer<MemberPreferenceStatus> { status ->
            DialogUtils.dismissDialog()
            // Status "1" finishes login; any other value opens UserPreferenceActivity with the
            // same message and login type.
            if (status.status == "1") {
                completeLogin()
            } else {
                UserPreferenceActivity.start(this, loginMessage, intent.getStringExtra(EXTRA_LOGIN_TYPE))
            }
        })
        
        viewModel.resultData.observe(this, Observer<Any> {
            // From the web view, a successful submit just closes the screen; otherwise it runs the
            // same status check as Skip.
            val isFromJsWebView = intent.getBooleanExtra(EXTRA_FROM_JS_WEB_VIEW, false)
            if (isFromJsWebView) {
                finish()
            } else {
                skipToNext()
            }
        })
        
        viewModel.memberData.observe(this, Observer<MemberData> { data ->
            data.memberInfo?.yearsTag?.let { yearsTag ->
                setupYearTags(yearsTag)
            }
        })
    }

    override fun getViewModelClass(): Class<MemberViewModel> = MemberViewModel::class.java

    override fun getLayoutId(): Int = R.layout.acitivty_user_portrait

    /**
     * Left empty, so the system back does nothing and only ivBack closes the screen.
     */
    override fun onBackPressed() {}

    /**
     * 控制进度条位置
     */
    fun setOffset(offset: Int) {
        // Example: scrollValue 150, totalWidth 1000, viewWidth 700 gives 150*19/300 = 9 with
        // integer division, i.e. 9dp. The result is then capped at 19dp and floored at 0. The
        // divisor is positive because the scroll listener only calls this when totalWidth >
        // viewWidth.
        scrollValue += offset
        val ivScroller: ImageView = findViewById(R.id.ivScroller)
        val lp = ivScroller.layoutParams as ViewGroup.MarginLayoutParams
        var value = DisplayUtils.dip2px(this, (scrollValue * 19 / (totalWidth - viewWidth)).toFloat())
        val maxMargin = DisplayUtils.dip2px(this, 19f)
        if (value > maxMargin) {
            value = maxMargin
        }
        lp.leftMargin = if (value < 0) 0 else value
        ivScroller.layoutParams = lp
    }

    /**
     * 根据个数自动调整间距
     */
    private fun setupYearTags(tags: List<String>) {
        // Rounds up tags.size / 2 to get two rows; for example 5 tags gives 2 + 1 = 3 columns.
        val columnSize = tags.size / 2 + tags.size % 2
        // Counts the 25dp gaps between columns. For 7 tags: 4 columns - 1 = 3 gaps across 4
        // columns.
        val beforeItemCount = columnSize - 1
        val marginLeft: Int

        // If the grid fits within the screen minus 60dp, llStateBar is hidden and the grid is
        // centered with equal side margins. Otherwise the bar is shown and fixed 30dp margins are
        // used.
        if (DisplayUtils.getScreenWidth(this) - DisplayUtils.dip2px(this, 60f) >= columnSize * DisplayUtils.dip2px(this, 104f) + beforeItemCount * DisplayUtils.dip2px(this, 25f)) {
            findViewById<LinearLayout>(R.id.llStateBar).visibility = View.GONE
            marginLeft = (DisplayUtils.getScreenWidth(this) - (columnSize * DisplayUtils.dip2px(this, 104f) + beforeItemCount * DisplayUtils.dip2px(this, 25f))) / 2
        } else {
            findViewById<LinearLayout>(R.id.llStateBar).visibility = View.VISIBLE
            marginLeft = DisplayUtils.dip2px(this, 30f)
        }

        val rvTag: RecyclerView = findViewById(R.id.rvTag)
        val lp = rvTag.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = marginLeft
        lp.rightMargin = marginLeft
        rvTag.layoutParams = lp

        // Interleave: even positions take the first half of the tags, odd positions the second half
        val sortedTags = mutableListOf<TagInfo>()
        // Example with tags a,b,c,d,e: the offset is 3, so positions 0..4 receive a,d,b,e,c. Even
        // positions take the first half and odd positions take the rest.
        for (i in 0 until tags.size) {
            if (i % 2 == 0) {
                sortedTags.add(TagInfo(tags[i / 2], false, false))
            } else {
                sortedTags.add(TagInfo(tags[tags.size / 2 + tags.size % 2 + i / 2], false, false))
            }
        }

        val attrs = hashMapOf(
            "bottom_decoration" to DisplayUtils.dip2px(this, 25f),
            "left_decoration" to DisplayUtils.dip2px(this, 25f)
        )
        rvTag.addItemDecoration(ColumnOffsetDecoration(attrs))

        val adapter = TagAdapter(sortedTags)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped tag is checked before the previous one is cleared; tapping the same
                // tag again leaves it checked.
                sortedTags[position].ischeck = true
                selectedYear = sortedTags[position].year
                adapter.notifyItemChanged(position)
                
                if (selectedTagPosition != -1 && selectedTagPosition != position) {
                    sortedTags[selectedTagPosition].ischeck = false
                    adapter.notifyItemChanged(selectedTagPosition)
                }
                selectedTagPosition = position
                
                // The "00" placeholder in the string resource is replaced with the chosen year
                // text.
                findViewById<BazirimTextView>(R.id.tvYearTag).text = 
                    rvTag.resources.getString(R.string.choose_year_tag).replace("00", selectedYear)
                updateEnterButton()
            }
        })
        rvTag.adapter = adapter

        // weight equals columnSize, so totalWidth uses the same width formula as the fit check
        // above.
        val weight = tags.size / 2 + tags.size % 2
        viewWidth = DisplayUtils.getScreenWidth(this) - DisplayUtils.dip2px(this, 60f)
        totalWidth = DisplayUtils.dip2px(this, 104f) * weight + (weight - 1) * DisplayUtils.dip2px(this, 25f)
        
        rvTag.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The indicator moves only when the grid is wider than the visible area. A call
                // with dx and dy both zero re-applies the margin for the current scrollValue
                // without changing it.
                if (totalWidth > viewWidth) {
                    if (dx != 0) {
                        setOffset(dx)
                    } else if (dx == 0 && dy == 0) {
                        setOffset(0)
                    }
                }
            }
        })
    }

    companion object {
        const val EXTRA_LOGIN_MESSAGE = "login_message"
        const val EXTRA_LOGIN_TYPE = "login_type"
        const val EXTRA_SEX = "sex"
        const val SEX_MALE = 1
        const val SEX_FEMALE = 2
        const val EXTRA_FROM_JS_WEB_VIEW = "is_from_js_web_view"

        @JvmOverloads
        fun start(
            context: Context?,
            loginMessage: LoginMessage? = null,
            loginType: String? = "",
            sex: String? = "",
            isFromJsWebView: Boolean? = false
        ) {
            context?.let {
                val intent = Intent(it, UserPortraitActivity::class.java).apply {
                    putExtra(EXTRA_LOGIN_MESSAGE, loginMessage)
                    putExtra(EXTRA_LOGIN_TYPE, loginType)
                    putExtra(EXTRA_SEX, sex)
                    putExtra(EXTRA_FROM_JS_WEB_VIEW, isFromJsWebView)
                }
                it.startActivity(intent)
            }
        }
    }
}
