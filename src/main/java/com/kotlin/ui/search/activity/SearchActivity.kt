/*
 * Runs the search screen: an input page and a results page share one container, and switchPage
 * toggles between them. One edit field doubles as a keyword label once a search starts. Searches
 * can start from typed text, suggestion taps, voice popups, picked images, intent extras or public
 * calls. Each path writes a "key,value" tag on the field, stores history and calls
 * loadSearchResult, which builds the request map for SearchViewModel2. The LiveData observers set
 * up in observeViewModel route each answer either to JumpRouter or through applySearchInfo to the
 * results page. Page-view reports depend on currentPage in onPause, onResume and switchPage, so
 * pages must be changed through switchPage.
 */
package com.kotlin.ui.search.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.util.ContextUtils
import app.util.getFileMimeType
import app.util.removeEmoji
import app.util.removeSpecialChars
import com.airbnb.lottie.LottieAnimationView
import com.kotlin.api.domain.search.KeyWordsByPicApiData
import com.kotlin.api.domain.search.SearchInfo
import com.kotlin.api.domain.search.SearchRelateWord
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.room.database.BazirimDatabase
import com.kotlin.room.entity.SearchHistoryEntity
import com.kotlin.ui.search.fragment.SearchDefaultFragment
import com.kotlin.ui.search.fragment.SearchResultFragment
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.ImagePermissionUtils
import com.kotlin.utils.SpPrefsUtils
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.selfview.AuthorizationRecordDialog
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.ToastHelper
import com.veldadex.mobimarketsim.selfview.SongTiEditText
import com.veldadex.mobimarketsim.selfview.SongTiTextView
import com.veldadex.mobimarketsim.selfview.popup.BasePopup
import com.veldadex.mobimarketsim.selfview.popup.PicSelectPopup
import com.veldadex.mobimarketsim.selfview.popup.VoiceListenPopup
import com.veldadex.mobimarketsim.utils.keyboard.KeyboardWatcher
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo
import com.finddreams.languagelib.MultiLanguageUtil
import app.search.SearchSortType
import app.search.adapter.AssociationalWordsAdapter
import app.search.viewmodel.SearchViewModel2
import app.core.search.page.voice.VoiceRecognizePopup
import app.util.hideSoftInput
import app.util.showSoftInput
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer

/**
 * Also serves as its own click listener: onClick tells the registered views apart by comparing
 * them with findViewById results.
 */
class SearchActivity : BaseVmActivity<SearchViewModel2>(), View.OnClickListener {

    /**
     * RESULT_MODE and INPUT_MODE hold the same values as the page indices switchPage takes, 1 for
     * results and 0 for input.
     */
    companion object {
        private const val IS_IMMEDIATELY_SEARCH_EXTRA = "is_immediately_search"
        private const val PIC_MIME_TYPE_EXTRA = "picmimetype"
        private const val PIC_FILE_PATH_EXTRA = "picfilepath"
        const val SEARCH_KEYWORD_EXTRA = "search_keyword"
        const val ACTIVITY_SCENE_EXTRA = "activity_scene"
        const val RESULT_MODE = 1
        const val INPUT_MODE = 0

        /**
         * The Java overloads cover the two trailing defaults. The extras written here are read
         * back by initData, initListener, observeViewModel and loadSearchResult, where a missing
         * immediate-search flag reads as false.
         */
        @JvmOverloads
        fun start(
            ctx: Context?,
            isImmediateSearch: Boolean?,
            picMimeType: String?,
            picFilePath: String?,
            keyWord: String? = null,
            activityScene: String? = null
        ) {
            // With a null context nothing is launched.
            ctx ?: return
            val intent = Intent(ctx, SearchActivity::class.java)
            intent.putExtra(IS_IMMEDIATELY_SEARCH_EXTRA, isImmediateSearch)
            intent.putExtra(PIC_MIME_TYPE_EXTRA, picMimeType)
            intent.putExtra(PIC_FILE_PATH_EXTRA, picFilePath)
            intent.putExtra(SEARCH_KEYWORD_EXTRA, keyWord)
            intent.putExtra(ACTIVITY_SCENE_EXTRA, activityScene)
            ctx.startActivity(intent)
        }
    }

    /**
     * The three lateinit fields are assigned in initData. handleBackNavigation reads categoryName,
     * so back handling relies on initData having run.
     */
    private lateinit var categoryName: String
    private lateinit var categoryId: String
    private lateinit var keyword: String

    /**
     * Category id of the search on screen. It is reported as category_v3_id and handed to
     * resultFragment.onSearchResult. searchByKeyword clears it, while searchByCategory and
     * initData set it.
     */
    private var categoryIdForSearch: String = ""
    /**
     * When non-empty, loadSearchResult adds page_from and page_position to every request.
     */
    private var fromType: String = ""
    /**
     * Fallback seat id for results-page reports, used when the intent's "fromPageSeatId" is empty.
     * searchByCategory sets it and searchByKeyword clears it.
     */
    private var fromPageSeatIdDefault: String = ""

    /**
     * Filled from correctInfo.wantSearchWord in applySearchInfo, or set to "" when absent. It is
     * sent as correlated_search_word in results-page reports.
     */
    var correlatedWord: String = ""
    /**
     * Holds the previous search text only for close-button searches; every other keyword or
     * category search resets it to "".
     */
    var preSearchWord: String = ""

    /**
     * Both flags are copied from the last loadSearchResult call and forwarded to
     * resultFragment.onSearchResult.
     */
    private var isVoiceSearch = false
    /**
     * Set once in initData for a category launch. It makes getPageReportData report the category
     * id instead of the search text.
     */
    private var isCategorySearch = false
    private var isSearchFromRecommend = false

    /**
     * Key under which the relateWords observer caches a response. showSuggestions assigns it just
     * before the request is made.
     */
    private var currentKeyword: String = ""
    /**
     * -1 means no page has been shown yet, 0 is the input page and 1 is the results page.
     * switchPage sends no page reports while it is still -1.
     */
    private var currentPage: Int = -1

    /**
     * Both fragments are created on first use and added to the container once in initView.
     * Observers and the lifecycle methods call into resultFragment directly.
     */
    private val defaultFragment: SearchDefaultFragment by lazy { SearchDefaultFragment() }
    private val resultFragment: SearchResultFragment by lazy { SearchResultFragment() }
    private val fragments = ArrayList<Fragment>()
    /**
     * Suggestion lists keyed by the exact input text. Nothing in this class removes entries, so
     * repeated inputs reuse earlier answers.
     */
    private val relateWordCache: HashMap<String, List<SearchRelateWord>> by lazy { HashMap() }
    /**
     * Lazy, so the root view is looked up only after the layout has been set.
     */
    private val rootHelper: KeyboardWatcher by lazy { KeyboardWatcher(findViewById<RelativeLayout>(R.id.root)) }
    private val timer: Timer by lazy { Timer() }


    override fun getLayoutId() = R.layout.activity_search_new
    fun supportsSwipeBack() = true
    override fun getViewModelClass(): Class<SearchViewModel2> = SearchViewModel2::class.java

    override fun getPageInfo(): PageInfo {
        return getPageReportData()
    }

    override fun initData() {
        // These plain keys are not among those start() writes. Each missing key becomes "", which
        // disables the matching branch below.
        categoryId = intent.getStringExtra("categoryId") ?: ""
        categoryName = intent.getStringExtra("categoryName") ?: ""
        keyword = intent.getStringExtra("keyword") ?: ""
        fromType = intent.getStringExtra("fromType") ?: ""
        // A category name opens the results page at once, before the search answer arrives.
        if (categoryName.isNotEmpty()) {
            switchPage(1)
        }
        // isReadVoiceSearch turns true once the voice guide has been tapped (markReadVoiceSearch
        // in onClick). From then on, a bare launch focuses the field and opens the keyboard after
        // 500 ms.
        if (AppPrefs.getInstance(this).isReadVoiceSearch()) {
            if (categoryId.isEmpty() && keyword.isEmpty() && !intent.getBooleanExtra(IS_IMMEDIATELY_SEARCH_EXTRA, false)) {
                findViewById<SongTiEditText>(R.id.et_keyword_input).requestFocus()
                Handler().postDelayed({
                    findViewById<SongTiEditText>(R.id.et_keyword_input).showSoftInput()
                }, 500L)
            }
        } else {
            // A bare launch that has not dismissed the guide shows it, but only while the voice
            // search switch is "1".
            if (categoryId.isEmpty() && keyword.isEmpty() && !intent.getBooleanExtra(IS_IMMEDIATELY_SEARCH_EXTRA, false)) {
                if (AppPrefs.getInstance(this@SearchActivity).getRadioSearchStatus() == "1") {
                    findViewById<ConstraintLayout>(R.id.rl_voice_search_guide).visibility = View.VISIBLE
                }
            }
        }
        // Copied before the branches, so a category launch reports its id from the first page
        // report on.
        categoryIdForSearch = categoryId
        if (categoryId.isNotEmpty()) {
            isCategorySearch = true
            // The category name is passed as the keyword text, and the category id goes into the
            // request tag.
            searchWithCategory(categoryName, categoryId)
            // The field's listeners come later (initListener), so the search's clearFocus did not swap the field for the
            // keyword as it does after a typed search; the field left shown would take the window's first focus and
            // bring back the input page.
            findViewById<SongTiTextView>(R.id.tvShowKeyWord).apply { text = categoryName; visibility = View.VISIBLE }
            findViewById<SongTiEditText>(R.id.et_keyword_input).visibility = View.GONE
        } else if (keyword.isNotEmpty()) {
            // A keyword extra goes through the same cleanup and toasts as a typed search.
            searchByKeyword(keyword)
        }
    }

    override fun observeViewModel() {
        val vm = viewModel
        // A non-empty jumpType sends the user elsewhere and skips the results page. Otherwise the
        // first page of results goes to applySearchInfo with fromSearchReq true.
        vm.searchInfoData.observe(this, Observer<SearchInfo> { info ->
            val jumpInfo = info.jumpInfo
            if (jumpInfo != null && !jumpInfo.jumpType.isNullOrEmpty()) {
                // The source info carries the current search text, which falls back to the hint,
                // plus the seat id from the response.
                JumpRouter.jumpActivity(
                    this@SearchActivity, JumpConfig(
                        jumpInfo.jumpType,
                        jumpInfo.jumpParam,
                        null,
                        FromPageInfo("search", getSearchText(), info.fromPageSeatId)
                    )
                )
                return@Observer
            }
            applySearchInfo(true, info)
        })
        // Same routing as the first-page observer. Pages after the first use fromSearchReq false,
        // so no search event is reported and an empty page shows no toast.
        vm.moreSearchInfoData.observe(this, Observer<SearchInfo> { info ->
            val jumpInfo = info.jumpInfo
            if (jumpInfo != null && !jumpInfo.jumpType.isNullOrEmpty()) {
                JumpRouter.jumpActivity(
                    this@SearchActivity, JumpConfig(
                        jumpInfo.jumpType,
                        jumpInfo.jumpParam,
                        null,
                        FromPageInfo("search", getSearchText(), info.fromPageSeatId)
                    )
                )
                return@Observer
            }
            applySearchInfo(false, info)
        })
        // The visible loader also matters to handleBackNavigation, which finishes the activity
        // while it is shown.
        vm.loadingFlag.observe(this, Observer<Boolean> {
            if (it == true) {
                findViewById<LottieAnimationView>(R.id.pbloading).visibility = View.VISIBLE
            } else {
                findViewById<LottieAnimationView>(R.id.pbloading).visibility = View.GONE
            }
        })
        vm.pagingState.observe(this, Observer<LoadMoreStatus> {
            resultFragment.setLoadStatus(it)
        })
        vm.listLoading.observe(this, Observer<Boolean> {
            resultFragment.setRefreshEnabled(it)
        })
        // Shows the list for the keyword current when the response arrives, and caches it under
        // that same keyword for showSuggestions.
        vm.relateWords.observe(this, Observer<List<SearchRelateWord>> {
            showRelateWords(currentKeyword, it)
            relateWordCache[currentKeyword] = it
        })
        vm.picLoading.observe(this, Observer<Boolean> {
            setPicLoadingVisible(it)
        })
        // An image search resolves to a keyword; a non-null keyword then runs as an ordinary
        // keyword search. Clearing reportExtra marks the search as not typed by the user.
        vm.picKeyWords.observe(this, Observer<KeyWordsByPicApiData> { data ->
            ReportHelper.reportExtra = ""
            val picKeyword = data.keyword
            if (picKeyword != null) {
                searchByKeyword(picKeyword)
            }
        })
        // A keyword passed through SEARCH_KEYWORD_EXTRA takes precedence over the server hint.
        // Because getSearchText falls back to the hint, submitting an empty field searches
        // whatever hint is shown.
        vm.searchWordsText.observe(this, Observer<String> {
            findViewById<SongTiEditText>(R.id.et_keyword_input).hint =
                if (!TextUtils.isEmpty(intent.getStringExtra(SEARCH_KEYWORD_EXTRA))) intent.getStringExtra(SEARCH_KEYWORD_EXTRA) else it
        })
        vm.emptyRecommend.observe(this, Observer<Boolean> {
            resultFragment.showNoInternet()
        })
    }


    override fun initListener() {
        // Cancels a running image search; the picLoading observer then controls the overlay.
        findViewById<BazirimTextView>(R.id.tvCancel)?.setOnClickListener { viewModel.cancelPicSearch() }
        // The empty listener makes the loading overlay clickable, so taps stop there instead of
        // reaching the views beneath.
        findViewById<ConstraintLayout>(R.id.clPicLoading)?.setOnClickListener { }
        // The same icon serves two features. The image-search switch ("1") opens the photo popup;
        // otherwise the voice switch ("1") opens voice input. This matches the icon initView
        // picks.
        findViewById<ImageView>(R.id.ivChoosePicSearch).setOnClickListener {
            if (AppPrefs.getInstance(this@SearchActivity)
                    .getVideoSearchStatus() == "1"
            ) {
                // 拍照搜索入口点击埋点
                val maps = ReportHelper.getCurrentPageParams()
                BigDataReporter.reportClickEvent(
                    "search_input", "click", "", "photo_search",
                    "拍照搜索", "", maps
                )
                findViewById<SongTiEditText>(R.id.et_keyword_input).hideSoftInput()
                // Preloads the selector before the popup offers its choices.
                com.donkingliang.imageselector.utils.ImageSelector.preload(this@SearchActivity)
                val picPopup = PicSelectPopup(this)
                picPopup.setPhotoClickListener(object : PicSelectPopup.PhotoClickListener {
                    override fun onPhotoClick() {
                        // Both choices go through ImagePermissionUtils with different request
                        // codes. onActivityResult handles code 1 by reading "select_result".
                        ImagePermissionUtils.pickImage(this@SearchActivity, 16)
                    }
                })
                picPopup.setTakePhotoListener(object : PicSelectPopup.TakePhotoListener {
                    override fun onTakePhotoClick() {
                        ImagePermissionUtils.pickImage(this@SearchActivity, 1)
                    }
                })
                picPopup.showPopup(findViewById<LinearLayout>(R.id.ll_search_title))
            } else {
                if (AppPrefs.getInstance(this@SearchActivity)
                        .getRadioSearchStatus() == "1"
                ) {
                    showVoiceInput()

                    // 语音搜索入口点击埋点
                    val maps = ReportHelper.getCurrentPageParams()
                    BigDataReporter.reportClickEvent(
                        "search_input", "click", "", "bottom_voice_search",
                        "底部语音搜索", "", maps
                    )
                }
            }
        }

        // An immediate-search launch with both a MIME type and a file path starts an image search
        // right away. The keyword comes back through the picKeyWords observer.
        if (intent.getBooleanExtra(IS_IMMEDIATELY_SEARCH_EXTRA, false)) {
            val picMimeType = intent.getStringExtra(PIC_MIME_TYPE_EXTRA)
            if (!picMimeType.isNullOrEmpty()) {
                val mPicFilePath = intent.getStringExtra(PIC_FILE_PATH_EXTRA)
                if (!mPicFilePath.isNullOrEmpty()) {
                    viewModel.searchByPic(intent.getStringExtra(PIC_MIME_TYPE_EXTRA)!!, intent.getStringExtra(PIC_FILE_PATH_EXTRA)!!)
                }
            }
        }
    }

    override fun initView() {
        // Both fragments are added in one transaction. switchPage(0) then hides the results page,
        // and because currentPage is still -1 at that point, no page report is sent.
        val transaction = supportFragmentManager.beginTransaction()
        fragments.add(defaultFragment)
        fragments.add(resultFragment)
        for (i in fragments.indices) {
            transaction.add(R.id.search_content, fragments[i])
        }
        transaction.commit()
        switchPage(0)

        // Drives two voice bars: ll_key_broad_show sits above the open keyboard, and
        // liner_key_broad_bg with iv_key_broad_hide sits at the bottom once the keyboard is
        // closed. On the results page with the field unfocused, both bars stay hidden.
        rootHelper.addListener(object : KeyboardWatcher.KeyboardListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                if (currentPage == 1) {
                    if (!findViewById<SongTiEditText>(R.id.et_keyword_input).isFocused) {
                        findViewById<LinearLayout>(R.id.ll_key_broad_show).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
                        return
                    }
                }

                // With the keyboard up, the bottom bar is hidden. The bar above the keyboard
                // appears only when voice search is "1" and the launch was not an immediate
                // search.
                findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_key_broad_hide).visibility = View.GONE
                if (!intent.getBooleanExtra(IS_IMMEDIATELY_SEARCH_EXTRA, false)) {
                    if (AppPrefs.getInstance(this@SearchActivity).getRadioSearchStatus() == "1") {
                        val llKeyBroadShow = findViewById<LinearLayout>(R.id.ll_key_broad_show)
                        llKeyBroadShow.visibility = View.VISIBLE
                        llKeyBroadShow.requestLayout()
                        return
                    }
                }
                findViewById<LinearLayout>(R.id.ll_key_broad_show).visibility = View.GONE
            }

            override fun onKeyboardHidden() {
                if (currentPage == 1) {
                    if (!findViewById<SongTiEditText>(R.id.et_keyword_input).isFocused) {
                        findViewById<LinearLayout>(R.id.ll_key_broad_show).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
                        return
                    }
                }

                // The bottom bar appears 150 ms later, and only if the bar above the keyboard is
                // still hidden by then. The page and focus checks are repeated inside the delay
                // because either may change meanwhile.
                findViewById<LinearLayout>(R.id.ll_key_broad_show).visibility = View.GONE
                if (!intent.getBooleanExtra(IS_IMMEDIATELY_SEARCH_EXTRA, false)) {
                    if (AppPrefs.getInstance(this@SearchActivity).getRadioSearchStatus() == "1") {
                        val timer = Handler()
                        val timerTask = Runnable {
                            if (currentPage == 1) {
                                if (!findViewById<SongTiEditText>(R.id.et_keyword_input).isFocused) {
                                    findViewById<LinearLayout>(R.id.ll_key_broad_show).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
                                    return@Runnable
                                }
                            }
                            if (findViewById<LinearLayout>(R.id.ll_key_broad_show).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_key_broad_hide).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_key_broad_hide).requestLayout()
                            }
                        }
                        timer.postDelayed(timerTask, 150)
                        return
                    }
                }
                findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
            }
        })

        // The keyboard's search key starts a search and consumes the action. reportExtra "1" marks
        // the search as user-typed for page reports.
        findViewById<SongTiEditText>(R.id.et_keyword_input).setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 用户手动搜索
                ReportHelper.reportExtra = "1"
                searchByKeyword(getSearchText())
                true
            } else false
        }

        findViewById<SongTiEditText>(R.id.et_keyword_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The label always mirrors the field. Emptying the field returns to the input page,
            // hides the delete icon and restores the camera or voice icon. The icon logic mirrors
            // initView.
            override fun onTextChanged(input: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<SongTiTextView>(R.id.tvShowKeyWord).text = input
                if (TextUtils.isEmpty(input)) {
                    switchPage(0)
                    findViewById<ImageView>(R.id.iv_input_delete).visibility = View.GONE
                    if (AppPrefs.getInstance(this@SearchActivity).getVideoSearchStatus() == "1") {
                        findViewById<ImageView>(R.id.ivChoosePicSearch).visibility = View.VISIBLE
                    } else if (AppPrefs.getInstance(this@SearchActivity).getRadioSearchStatus() == "1") {
                        findViewById<ImageView>(R.id.ivChoosePicSearch).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.ivChoosePicSearch).visibility = View.GONE
                    }
                    findViewById<RecyclerView>(R.id.lv_associational_word).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_input_delete).visibility =
                        if (findViewById<SongTiEditText>(R.id.et_keyword_input).hasFocus()) View.VISIBLE else View.GONE
                    findViewById<ImageView>(R.id.ivChoosePicSearch).visibility = View.GONE
                    // Suggestions load only while the field is focused. executeSearch clears focus
                    // before it calls setText, so text written by a search does not request
                    // suggestions.
                    if (findViewById<SongTiEditText>(R.id.et_keyword_input).hasFocus()) {
                        showSuggestions(input.toString())
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Focus swaps field and label: with focus the field is shown; without it the label is
        // shown, unless the field is empty, in which case both are hidden. Regaining focus with
        // text reopens suggestions.
        findViewById<SongTiEditText>(R.id.et_keyword_input).setOnFocusChangeListener { _: View, hasFocus: Boolean ->
            findViewById<SongTiTextView>(R.id.tvShowKeyWord).visibility = if (hasFocus) {
                View.GONE
            } else (if ((findViewById<SongTiEditText>(R.id.et_keyword_input).text.toString().isNotEmpty())) {
                View.VISIBLE
            } else {
                View.GONE
            })
            findViewById<SongTiEditText>(R.id.et_keyword_input).visibility = if (hasFocus) View.VISIBLE else View.GONE
            if (!hasFocus) {
                return@setOnFocusChangeListener
            }
            findViewById<ImageView>(R.id.iv_input_delete).visibility =
                if (findViewById<SongTiEditText>(R.id.et_keyword_input).text.toString().isNotEmpty()) View.VISIBLE else View.GONE
            val str = findViewById<SongTiEditText>(R.id.et_keyword_input).text.toString()
            if (!TextUtils.isEmpty(str)) {
                showSuggestions(str)
            }
        }
        // Tapping the label brings the field back for editing. The cursor goes to the end when the
        // language type is 1, which is treated as RTL, and to the start otherwise. The keyboard
        // opens after 500 ms.
        findViewById<SongTiTextView>(R.id.tvShowKeyWord).setOnClickListener {
            val edit = findViewById<SongTiEditText>(R.id.et_keyword_input)
            val isRTL = MultiLanguageUtil.getInstance().languageType == 1
            edit.setSelection(if (isRTL) edit.length() else 0)
            findViewById<SongTiTextView>(R.id.tvShowKeyWord).visibility = View.GONE
            edit.visibility = View.VISIBLE
            edit.requestFocus()
            edit.postDelayed({
                findViewById<SongTiEditText>(R.id.et_keyword_input).showSoftInput()
            }, 500L)
        }
        val associational_word_list = findViewById<RecyclerView>(R.id.lv_associational_word)
        associational_word_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging the suggestion list hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    findViewById<SongTiEditText>(R.id.et_keyword_input).hideSoftInput()
                }
            }
        })

        // These six views are handled in onClick.
        findViewById<ConstraintLayout>(R.id.rl_voice_search_guide).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_input_delete).setOnClickListener(this)
        findViewById<BazirimTextView>(R.id.tv_search).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_key_broad_show).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_key_broad_hide).setOnClickListener(this)

        // When both switches are "1", the camera icon wins over the voice icon, matching the click
        // routing in initListener.
        if (AppPrefs.getInstance(this@SearchActivity).getVideoSearchStatus() == "1") {
            findViewById<ImageView>(R.id.ivChoosePicSearch).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivChoosePicSearch).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_gary_camera))
        } else if (AppPrefs.getInstance(this@SearchActivity).getRadioSearchStatus() == "1") {
            findViewById<ImageView>(R.id.ivChoosePicSearch).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivChoosePicSearch).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_gray_voice))
        } else {
            findViewById<ImageView>(R.id.ivChoosePicSearch).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without result data, nothing happens.
        data ?: return

        when (requestCode) {
            1 -> {
                // Uses the first selected path. A missing list, a missing file or a MIME type not
                // ending in png, jpg or jpeg gives the same toast. For example, "image/jpeg"
                // passes and "image/gif" is refused.
                val picList = data.getStringArrayListExtra("select_result")
                if (picList.isNullOrEmpty()) {
                    ContextUtils.showToastById(this@SearchActivity, R.string.nonsupport_pic_format_text)
                } else {
                    val file = File(picList.first())
                    if (!file.exists()) {
                        ContextUtils.showToastById(this@SearchActivity, R.string.nonsupport_pic_format_text)
                    } else {
                        val mimeType = file.getFileMimeType() ?: ""
                        if (!mimeType.endsWith("png") && !mimeType.endsWith("jpg") && !mimeType.endsWith("jpeg")) {
                            ContextUtils.showToastById(this@SearchActivity, R.string.nonsupport_pic_format_text)
                        } else {
                            viewModel.searchByPic(mimeType, picList.first())
                        }
                    }
                }
            }
        }
    }

    /**
     * The system back key follows the same steps as the on-screen back arrow.
     */
    override fun onBackPressed() {
        handleBackNavigation()
    }

    /**
     * Ends result exposure tracking. reportExtra is shared through ReportHelper, so it is cleared
     * here and does not carry into other screens.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        timer.purge()
        resultFragment.onExposurePause()
        ReportHelper.reportExtra = ""
    }

    /**
     * Ends the report for whichever page is current. It also posts a page-start for that page one
     * second later. searchByKeyword calls onPause and then onResume directly to re-emit these
     * reports.
     */
    override fun onPause() {
        super.onPause()
        if (currentPage == 1) {
            resultFragment.onExposurePause()
            BigDataReporter.endPageReport("search_output")
        } else {
            BigDataReporter.endPageReport("search_input")
        }
        findViewById<SongTiEditText>(R.id.et_keyword_input).postDelayed({
            if (currentPage == 1) {
                BigDataReporter.postPageStart("search_output")
            } else {
                BigDataReporter.postPageStart("search_input")
            }
        }, 1000L)
        findViewById<SongTiEditText>(R.id.et_keyword_input).hideSoftInput()
    }

    /**
     * Refreshes the hint words on every resume.
     */
    override fun onResume() {
        super.onResume()
        viewModel.fetchSearchWords()
        if (currentPage == 1) {
            MyApplication.currentPageName = "search_output"
            // The seat id from the intent wins; when it is empty, fromPageSeatIdDefault, set by
            // searchByCategory, is used.
            val pageData = ReportHelper.buildPageParamsWithSeat("search_output", if (TextUtils.isEmpty(intent.getStringExtra("fromPageSeatId"))) { fromPageSeatIdDefault } else { intent.getStringExtra("fromPageSeatId") })
            BigDataReporter.sendPageReport(
                PageReportData2(
                    "search_output",
                    "搜索结果页",
                    "search_output",
                    pageData
                )
            )
            // One second later the search fields are written into the same map that was already
            // passed to sendPageReport.
            findViewById<SongTiEditText>(R.id.et_keyword_input).postDelayed({
                pageData["category_v3_id"] = categoryIdForSearch
                pageData["search_word"] = findViewById<SongTiEditText>(R.id.et_keyword_input).text.toString()
                pageData["user_search_type"] = ReportHelper.reportExtra
                pageData["correlated_search_word"] = correlatedWord
                pageData["pre_search_word"] = preSearchWord
            }, 1000L)
        } else {
            MyApplication.currentPageName = "search_input"
            val reportParam = ReportHelper.buildPageParamsWithSeat("search_input", intent.getStringExtra("fromPageSeatId"))
            BigDataReporter.sendPageReport(
                PageReportData2(
                    "search_input",
                    "搜索输入页",
                    "search_input",
                    reportParam
                )
            )
        }
        // Once any page has been shown, the launch seat id is cleared so that later reports do not
        // reuse it. The first resume still runs before initView only if the base class orders it
        // so; the check covers the -1 state.
        if (currentPage != -1) {
            intent.putExtra("fromPageSeatId", "")
        }
    }

    /**
     * Checked in order: a category launch finishes; a visible loader finishes; an empty field
     * finishes. Otherwise the field is cleared and focused. Clearing the text returns to the input
     * page through onTextChanged, so back from the results page reopens input.
     */
    private fun handleBackNavigation() {
        if (categoryName.isNotEmpty()) {
            finish()
            return
        }
        if (findViewById<LottieAnimationView>(R.id.pbloading).visibility == View.VISIBLE) {
            finish()
            return
        }
        val inputText = findViewById<SongTiEditText>(R.id.et_keyword_input).text
        if (inputText == null || inputText.isEmpty()) {
            finish()
        } else {
            val tvShowKeyWord = findViewById<SongTiTextView>(R.id.tvShowKeyWord)
            tvShowKeyWord.visibility = View.GONE
            val edit = findViewById<SongTiEditText>(R.id.et_keyword_input)
            edit.visibility = View.VISIBLE
            edit.setText("")
            edit.requestFocus()

            // If the keyboard is not up yet, the bottom voice bar follows the same rule as in
            // onClick's delete branch.
            if (!getRootHelper().isKeyboardShown) {
                if (!intent.getBooleanExtra(IS_IMMEDIATELY_SEARCH_EXTRA, false)) {
                    if (AppPrefs.getInstance(this@SearchActivity).getRadioSearchStatus() == "1") {
                        findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
                    }
                } else {
                    findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
                }
            }

            edit.postDelayed({
                findViewById<SongTiEditText>(R.id.et_keyword_input).showSoftInput()
            }, 500L)
        }
    }

    /**
     * A voice result is written to the field and sent straight to executeSearch with byVoice true.
     * It therefore skips the removeSpecialChars and removeEmoji cleanup that searchByKeyword
     * applies.
     */
    @SuppressLint("WrongConstant")
    private fun showVoiceInput() {
        ContextUtils.requestPermissions(this, arrayOf("android.permission.RECORD_AUDIO"), { _: List<String>, _: Boolean ->
            findViewById<SongTiEditText>(R.id.et_keyword_input).hideSoftInput()
            val popup: BasePopup
            // A stored "voice_platform" of "2" selects VoiceRecognizePopup; any other value,
            // including the "" default, selects VoiceListenPopup.
            if (SpPrefsUtils.getValue("voice_platform", "") == "2") {
                val voicePopup = VoiceRecognizePopup(this)
                popup = voicePopup
                voicePopup.setOnResultListener { result: String ->
                    findViewById<SongTiEditText>(R.id.et_keyword_input).setText(result)
                    ReportHelper.reportExtra = ""
                    executeSearch(result, "", true)
                }
            } else {
                popup = VoiceListenPopup(this, object : VoiceListenPopup.ResultCallback {
                    override fun onSpeechResult(result: String) {
                        findViewById<SongTiEditText>(R.id.et_keyword_input).setText(result)
                        ReportHelper.reportExtra = ""
                        executeSearch(result, "", true)
                    }
                })
            }
            popup.showPopup(findViewById<View>(com.qiyukf.unicorn.R.id.root))
        }, { _: List<String> ->
            ToastHelper.getInstance().show(resources.getString(R.string.record_permission_reject_permission_text))
        }, { _: List<String> ->
            AuthorizationRecordDialog(this, object : AuthorizationRecordDialog.OnConfirmListener {
                // The dialog's confirm button opens the system settings screen.
                override fun onConfirm(dialog: Dialog) {
                    val settingsIntent = Intent("android.settings.SETTINGS")
                    startActivity(settingsIntent)
                    dialog.dismiss()
                }
            }).show()
        })
    }

    /**
     * Returns the trimmed field text, or the trimmed hint when the text is blank. For example, a
     * field holding "  " with hint "shoes" gives "shoes". If reading the views throws, whatever
     * was read so far is returned.
     */
    private fun getSearchText(): String {
        var inputText = ""
        try {
            val editText = findViewById<SongTiEditText>(R.id.et_keyword_input)
            inputText = editText.text.toString().trim()
            val hint = findViewById<SongTiEditText>(R.id.et_keyword_input).hint.toString().trim()
            if (inputText.trim().isEmpty()) {
                inputText = hint
            }
        } catch (e: Exception) {
            return inputText
        }

        return inputText
    }

    /**
     * A category launch reports its category id; every other search reports the current search
     * text.
     */
    private fun getPageReportData(): PageInfo {
        return if (isCategorySearch) {
            PageInfo("search_output", "" + categoryIdForSearch)
        } else {
            PageInfo("search_output", getSearchText())
        }
    }

    override fun onClick(v: View) {

        // Tapping the guide opens the keyboard, hides the guide and marks it read. On later
        // launches initData then focuses the field instead of showing the guide.
        if (v == findViewById<ConstraintLayout>(R.id.rl_voice_search_guide)) {
            findViewById<SongTiEditText>(R.id.et_keyword_input).showSoftInput()
            findViewById<ConstraintLayout>(R.id.rl_voice_search_guide).visibility = View.GONE
            AppPrefs.getInstance(this).markReadVoiceSearch()
        } else if (v == findViewById<ImageView>(R.id.iv_input_delete)) {
            // Clearing the text sends the screen back to the input page through onTextChanged.
            findViewById<SongTiEditText>(R.id.et_keyword_input).setText("")
            if (!getRootHelper().isKeyboardShown) {
                if (!intent.getBooleanExtra(IS_IMMEDIATELY_SEARCH_EXTRA, false)) {
                    if (AppPrefs.getInstance(this@SearchActivity).getRadioSearchStatus() == "1") {
                        findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
                    }
                } else {
                    findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
                }
            }
        } else if (v == findViewById<BazirimTextView>(R.id.tv_search)) {
            // 用户手动搜索
            ReportHelper.reportExtra = "1"
            searchByKeyword(getSearchText())
        } else if (v == findViewById<ImageView>(R.id.back)) {
            handleBackNavigation()
        } else if (v == findViewById<LinearLayout>(R.id.ll_key_broad_show) || v == findViewById<ImageView>(R.id.iv_key_broad_hide)) {
            showVoiceInput()

            // 底部语音搜索按钮点击埋点
            val maps = ReportHelper.getCurrentPageParams()
            BigDataReporter.reportClickEvent(
                "search_input", "click", "", "bottom_voice_search",
                "底部语音搜索", "", maps
            )
        }
    }

    /**
     * currentKeyword is set before the request so the relateWords observer caches the response
     * under this text. A cached non-empty list is shown without a request. A missing or empty
     * entry triggers a new load.
     */
    private fun showSuggestions(inputText: String) {
        currentKeyword = inputText
        switchPage(0)
        findViewById<RecyclerView>(R.id.lv_associational_word).visibility = View.VISIBLE
        val words = relateWordCache[inputText]
        if (words != null && words.isNotEmpty()) {
            showRelateWords(inputText, words)
        } else {
            viewModel.loadRelateWords(inputText)
        }
    }

    /**
     * Asking for the page already shown does nothing. Fragment visibility and exposure tracking
     * always switch. Page reports are sent only after the first switch, because currentPage starts
     * at -1.
     */
    private fun switchPage(toPage: Int) {
        if (toPage == currentPage) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (toPage == 0) {
            transaction.hide(resultFragment).show(defaultFragment)
            resultFragment.onExposurePause()
            defaultFragment.resumeExposure()
        } else {
            transaction.hide(defaultFragment).show(resultFragment)
            resultFragment.onExposureResume()
            // 切换到结果页，暂停输入页曝光
            defaultFragment.pauseExposure()
        }
        transaction.commit()
        if (currentPage != -1) {
            // Back to input: after 500 ms the results-page report is closed and an input-page
            // report is sent.
            if (toPage == 0) {
                findViewById<SongTiEditText>(R.id.et_keyword_input).postDelayed(Runnable {
                    // 延时处理页面曝光上报
                    BigDataReporter.postPageStart("search_output")
                    BigDataReporter.endPageReport("search_output")

                    val reportParam = ReportHelper.buildPageParamsWithSeat("search_input", intent.getStringExtra("fromPageSeatId"))
                    BigDataReporter.sendPageReport(
                        PageReportData2(
                            "search_input",
                            "搜索输入页",
                            "search_input",
                            reportParam
                        )
                    )
                }, 500)
            } else {
                // To results: the input report ends and a results report is sent at once. Its map
                // gets the category, word, search type and correction fields 300 ms later.
                BigDataReporter.endPageReport("search_input")

                var reportParam = ReportHelper.buildPageParamsWithSeat("search_output",if(TextUtils.isEmpty(intent.getStringExtra("fromPageSeatId"))){fromPageSeatIdDefault}else{intent.getStringExtra("fromPageSeatId")})
                BigDataReporter.sendPageReport(
                    PageReportData2(
                        "search_output",
                        "搜索结果页",
                        "search_output",
                        reportParam
                    )
                )

                findViewById<SongTiEditText>(R.id.et_keyword_input).postDelayed(Runnable {
                    // 延时补充结果页上报参数
                    BigDataReporter.postPageStart("search_input")
                    reportParam["category_v3_id"] = categoryIdForSearch
                    reportParam["search_word"] = findViewById<SongTiEditText>(R.id.et_keyword_input).text.toString()
                    reportParam["user_search_type"] = ReportHelper.reportExtra
                    reportParam["correlated_search_word"] = correlatedWord
                    reportParam["pre_search_word"] = preSearchWord
                }, 300)
            }
        }

        // Updated last so that the early return above compares against the page shown before this
        // call.
        currentPage = toPage
    }

    /**
     * Public access to getSearchText; the value is never null despite the nullable type.
     */
    val searchTextOrNull: String? get() {
        return getSearchText()
    }

    /**
     * A new adapter is bound on every call. It receives the input with its spaces removed.
     */
    private fun showRelateWords(inputText: String, words: List<SearchRelateWord>) {
        val adapter = AssociationalWordsAdapter(
            words.toMutableList(),
            inputText.replace(" ", "")
        )
        // A suggestion tap runs a keyword search with reportExtra "3", which marks it as a
        // suggestion search in reports.
        adapter.clickListener = { word ->
            // 点击联想词搜索
            ReportHelper.reportExtra = "3"
            searchByKeyword(word)
        }
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.lv_associational_word))
    }


    /**
     * 通过关键字搜索
     */
    fun searchByKeyword(keyword: String, activityScene: String? = null, isCloseBtnSearch: Boolean? = false) {
        // Special characters are stripped first, then emoji, then surrounding spaces. An input
        // made only of such characters ends up empty and gets the toast below, whereas an input
        // that was already empty reaches executeSearch's empty-keyword toast.
        val withoutSpecialChars = keyword.removeSpecialChars()
        val withoutEmoji = withoutSpecialChars.removeEmoji()
        val cleanKeyword = withoutEmoji.trim()

        // A close-button search keeps the previous search text as preSearchWord before the field
        // is replaced. It then re-runs the pause and resume reports so the new page view carries
        // it.
        if (isCloseBtnSearch == true) {
            // 记录上一次的搜索词并重新上报页面
            preSearchWord = searchTextOrNull ?: ""
            correlatedWord = ""
            onPause()
            onResume()
        } else {
            preSearchWord = ""
            correlatedWord = ""
        }

        // The cleaned text and the cleared category and seat fields are set before validation, so
        // they stay even when the search is refused.
        findViewById<SongTiEditText>(R.id.et_keyword_input).setText(cleanKeyword)
        categoryIdForSearch = ""
        fromPageSeatIdDefault=""
        if (keyword.isNotEmpty() && cleanKeyword.isEmpty()) {
            ContextUtils.showToastById(this@SearchActivity, R.string.special_symbol_unable_to_search)
            return
        }
        // activityScene travels through searchWithCategory and executeSearch into loadSearchResult
        // as selectedSortField.
        searchWithCategory(cleanKeyword,"",activityScene)
    }


    /**
     * 通过分类来搜索
     */
    fun searchByCategory(keyword: String, categoryId: String, fromPageSeatId: String?) {
        // Cleans the keyword like searchByKeyword and resets the report fields. It always sends a
        // "gc_id,<id>" tag, so the request filters by category. The given seat id becomes the
        // fallback for results-page reports.
        val withoutSpecialChars = keyword.removeSpecialChars()
        val withoutEmoji = withoutSpecialChars.removeEmoji()
        val cleanKeyword = withoutEmoji.trim()
        findViewById<SongTiEditText>(R.id.et_keyword_input).setText(cleanKeyword)
        categoryIdForSearch = categoryId
        fromPageSeatIdDefault = fromPageSeatId?:""
        preSearchWord = ""
        correlatedWord = ""
        ReportHelper.reportExtra = ""
        if (keyword.isNotEmpty() && cleanKeyword.isEmpty()) {
            ContextUtils.showToastById(this@SearchActivity, R.string.special_symbol_unable_to_search)
            return
        }
        // Checks the raw keyword, so a category search needs a non-empty name.
        if (TextUtils.isEmpty(keyword)) {
            ContextUtils.showToastById(this@SearchActivity, R.string.please_input_keywords)
            return
        }

        findViewById<RecyclerView>(R.id.lv_associational_word).visibility = View.GONE
        val edit = findViewById<SongTiEditText>(R.id.et_keyword_input)
        edit.clearFocus()
        edit.tag = "gc_id,$categoryId"
        edit.hideSoftInput()
        edit.setText(keyword)
        BazirimDatabase.getInstance().searchHistoryDao.insert(SearchHistoryEntity(keyword,System.currentTimeMillis()))
        reportSearchEvent(keyword, false)

        loadSearchResult(true,false)
    }

    /**
     * 通过分类搜索
     * @param sName 搜索的内容
     * @param categoryId 分类 id
     */
    private fun searchWithCategory(sName: String, categoryId: String, fromPageSeatId: String? = null) {
        // With an empty categoryId, executeSearch tags the request as a keyword search.
        executeSearch(sName,categoryId,false,fromPageSeatId)
    }

    /**
     * 执行搜索
     */
    private fun executeSearch(keyword: String, category_id: String, byVoice: Boolean, fromPageSeatId: String? = null) {
        // An empty keyword shows a toast and stops before any request or history entry.
        if (TextUtils.isEmpty(keyword)) {
            ContextUtils.showToastById(this@SearchActivity, R.string.please_input_keywords)
            return
        }

        findViewById<RecyclerView>(R.id.lv_associational_word).visibility = View.GONE
        val edit = findViewById<SongTiEditText>(R.id.et_keyword_input)
        // Focus is cleared before setText: the focus listener swaps the field for the label, and
        // onTextChanged then skips suggestions.
        edit.clearFocus()

        // The tag becomes the request's key parameter, for example "gc_id,12" or "keyword,red
        // shoes".
        if (category_id.isNotEmpty()) {
            edit.tag = "gc_id,$category_id"
        } else {
            edit.tag = "keyword,$keyword"
        }
        edit.hideSoftInput()

        edit.setText(keyword)
        // Each accepted search is stored in history with the current time in milliseconds.
        BazirimDatabase.getInstance().searchHistoryDao.insert(SearchHistoryEntity(keyword,System.currentTimeMillis()))
        reportSearchEvent(keyword, byVoice)
        loadSearchResult(true,false,selectedSortField = fromPageSeatId)
    }

    /**
     * 搜索结果
     * @param cache 是否使用缓存
     * @param isShowDialog 是否显示dialog
     * @param cate_id 分类id
     * @param is_activity_page 是否是活动页面
     * @param is_search_by_voice 是否是语音搜索
     * @param is_search_from_lens_recommend 是否是从识图推荐章节下的商品点击
     */
    fun loadSearchResult(cache:Boolean, isShowDialog:Boolean, addCategoryFilterTag:Boolean = true,cate_id:String = "",is_activity_page:Boolean = false,is_search_by_voice:Boolean = false, is_search_from_lens_recommend:Boolean = false,lowPrice:String? = null,upPrice:String? = null,isFreeShipping:Boolean?=null,activityType:String? = null,selectedActFilter:Boolean? = null,paramId:String? = null,paramVal:String? = null,is_activity_scene:Boolean = false,selectedSortField:String? = null,click_spu:String? = null, searchType: SearchSortType = SearchSortType.SEARCH_HOT){
        // The field's tag must already hold a "key,value" pair set by executeSearch or
        // searchByCategory, because the split below reads index 1. The flags are stored so that
        // applySearchInfo can forward them to the results fragment.
        this.isSearchFromRecommend = is_search_from_lens_recommend
        this.isVoiceSearch = is_search_by_voice
        // The full-screen loader is shown unless the caller asks for a dialog instead.
        if (!isShowDialog) {
            findViewById<LottieAnimationView>(R.id.pbloading).visibility = View.VISIBLE
        }
        val params = HashMap<String, String>()
        val tag = findViewById<SongTiEditText>(R.id.et_keyword_input).tag.toString()
        // The limit of 2 keeps commas inside the value. For example, "keyword,a,b" becomes key
        // "keyword" with value "a,b".
        val tags = tag.split(",", limit = 2)
        params[tags[0]] = tags[1]
        if (is_activity_page) {
            params["activity"] = "1"
        }
        if (cate_id.isNotEmpty()) {
            params["cate_id"] = cate_id
        }
        if (!lowPrice.isNullOrEmpty()) {
            params["price_min"] = lowPrice
        }
        if (!upPrice.isNullOrEmpty()) {
            params["price_max"] = upPrice
        }
        if (!activityType.isNullOrEmpty()) {
            params["activity_type"] = activityType
        }
        if (isFreeShipping == true) {
            params["free_shipping"] = "1"
        }
        if (selectedActFilter == true){
            params["if_voucher"] = "1"
        }
        if (!paramId.isNullOrEmpty()) {
            params["param_id"] = paramId
        }
        if (!paramVal.isNullOrEmpty()) {
            params["param_value"] = paramVal
        }
        // The activity scene from the launch intent is added to every request, not only the first
        // one.
        if (!intent.getStringExtra(ACTIVITY_SCENE_EXTRA).isNullOrEmpty()) {
            params["activity_scene"] = intent.getStringExtra(ACTIVITY_SCENE_EXTRA)!!
        }
        if (!click_spu.isNullOrEmpty()) {
            params["click_spu"] = click_spu
        }

        // Price sorts also send sort_value asc or desc. Enum values not listed here add no
        // sort_field.
        when (searchType) {
            SearchSortType.SEARCH_HOT -> params["sort_field"] = "hot"
            SearchSortType.SEARCH_NEW_GOODS_TIME -> params["sort_field"] = "time"
            SearchSortType.SEARCH_SALE -> params["sort_field"] = "sale"
            SearchSortType.SEARCH_PRICE_ASC -> {
                params["sort_field"] = "price"
                params["sort_value"] = "asc"
            }
            SearchSortType.SEARCH_PRICE_DESC -> {
                params["sort_field"] = "price"
                params["sort_value"] = "desc"
            }
            else -> {
            }
        }

        if (fromType.isNotEmpty()){
            params["page_from"] = fromType
            params["page_position"] = "recommendCollection"
        }

        // Voice and lens-recommend searches force the first argument to true. All other searches
        // pass cache there.
        if (is_search_by_voice || is_search_from_lens_recommend) {
            viewModel.loadSearchResult(
                true,
                params,
                addCategoryFilterTag,
                is_activity_scene,
                cache,
                selectedSortField
            )
        } else {
            viewModel.loadSearchResult(
                cache,
                params,
                addCategoryFilterTag,
                is_activity_scene,
                cache,
                selectedSortField
            )
        }
    }

    private fun reportSearchEvent(keyWord:String,byVoice:Boolean){
    }

    /**
     * The list is chosen by searchResultType, and unknown types fall back to hot. For example,
     * "price" reads data.price.
     */
    private fun applySearchInfo(fromSearchReq: Boolean, data: SearchInfo) {
        val goodsList = when (data.searchResultType) {
            "hot" -> data.hot
            "sale" -> data.sale
            "time" -> data.up_time
            "price" -> data.price
            else -> data.hot
        }

        // Only first-page answers mark emptiness on reportData and send the app_search event.
        if (fromSearchReq) {
            viewModel.reportData.value?.searchDataIsEmpty = goodsList.isNullOrEmpty()
            reportSearchRequestEvent()
        }

        // An empty list the server wants padded with recommendations opens the results page with
        // the recommend-empty view. correlatedWord is updated from correctInfo.
        if (goodsList.isNullOrEmpty() && data.isNeedShowEmptyAndRecommed == true) {
            findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
            switchPage(1)
            correlatedWord = if (data.correctInfo != null && data.correctInfo?.wantSearchWord != null) {
                data.correctInfo?.wantSearchWord!!
            } else {
                ""
            }
            resultFragment.showRecommendEmpty(
                data.goodsList,
                data.introType,
                data.isSensitiveWord,
                data.correctInfo
            )
            return
        }
        // An empty first page without recommendations shows a toast and the empty state but does
        // not switch pages. An empty later page falls through to onSearchResult.
        if (goodsList.isNullOrEmpty() && fromSearchReq) {
            ContextUtils.showToastById(this@SearchActivity, R.string.search_no_goods)
            resultFragment.showEmptyState(true)
        } else {
            findViewById<LinearLayout>(R.id.liner_key_broad_bg).visibility = View.GONE
            switchPage(1)
            resultFragment.showEmptyState(false)
            correlatedWord = if (data.correctInfo != null && data.correctInfo?.wantSearchWord != null) {
                data.correctInfo?.wantSearchWord!!
            } else {
                ""
            }
            resultFragment.onSearchResult(data, categoryIdForSearch, fromSearchReq, isVoiceSearch ,isSearchFromRecommend)

        }
    }



    /**
     * A non-empty keyword counts as user_search; otherwise the event is category_search. isValid
     * is "0" only when the last first-page answer was empty. For example, keyword "" with gcId
     * "12" and results sends category_search, "1", "12".
     */
    private fun reportSearchRequestEvent() {
        val data = viewModel.reportData.value ?: return

        val searchWord = data.keyword
        val searchType = if (!searchWord.isNullOrEmpty()) {
            "user_search"
        } else {
            "category_search"
        }
        val isValid = if (data.searchDataIsEmpty == true) "0" else "1"
        val reportMap = mutableMapOf<String?, String?>(
            "searchType" to searchType,
            "isValid" to isValid,
            "categoryV3Id" to data.gcId,
            "searchWord" to data.keyword
        )
        BigDataReporter.reportCustomEvent("app_search", reportMap)
    }

    /**
     * Exposed to Java callers under the name keyboardWatcher.
     */
    @JvmName("keyboardWatcher") private fun getRootHelper(): KeyboardWatcher {
        return rootHelper
    }

}
