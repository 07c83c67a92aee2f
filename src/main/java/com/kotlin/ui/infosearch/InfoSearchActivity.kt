/*
 * Runs a single search screen for either orders or saved favorites, with the mode read from the
 * launching intent's extra. The activity keeps one InfoWaitSearchFragment in the container while
 * the keyword box is being edited. On each search it hides that fragment, swaps in a fresh result
 * list fragment, and asks InfoSearchViewModel to store the word. When the view model signals
 * searchResult, the wait fragment's refreshHistory is called. Focusing the box again shows the
 * wait fragment and drops the current result fragment.
 */
package com.kotlin.ui.infosearch

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import app.util.ContextUtils
import app.util.hideSoftInput
import app.util.onContinuousClick
import app.util.showSoftInput
import com.kotlin.base.BaseVmActivity
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.collect.fragment.CollectSearchResultListFragment
import com.kotlin.ui.infosearch.fragment.InfoWaitSearchFragment
import com.kotlin.ui.order.orderlist.fragment.OrderListFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.report.BigDataReporter
import kotlinx.android.synthetic.main.activity_info_search.*

/**
 * 订单/收藏搜索页
 */
class InfoSearchActivity : BaseVmActivity<InfoSearchViewModel>() {

    companion object {
        /**
         * Every read of this extra defaults to SEARCH_TYPE_ORDER, and only an exact match takes
         * the order branch, so any other value, such as 2 or 99, gets the collect behaviour.
         */
        private const val KEY_SEARCH_TYPE = "search_type_key"
        private const val TAG_WAIT_FRAGMENT = "info_wait_search_fragment"
        const val SEARCH_TYPE_ORDER = 1
        const val SEARCH_TYPE_COLLECT = 2

        fun start(context: Context?, searchType: Int) {
            // A null context starts nothing.
            context?.let {
                val intent = Intent(it, InfoSearchActivity::class.java)
                intent.putExtra(KEY_SEARCH_TYPE, searchType)
                it.startActivity(intent)
            }
        }
    }

    // The fragment manager may already hold a fragment under this tag, for example after the
    // activity is recreated, so it is reused first and a second instance never gets added.
    private val waitFragment: InfoWaitSearchFragment by lazy {
        (supportFragmentManager.findFragmentByTag(TAG_WAIT_FRAGMENT) as? InfoWaitSearchFragment)
            ?: InfoWaitSearchFragment.newInstance(intent.getIntExtra(KEY_SEARCH_TYPE, SEARCH_TYPE_ORDER))
    }

    // The result fragment now in the container, or null while only the wait fragment is present;
    // each new result fragment removes the old one.
    private var currentFragment: Fragment? = null


    override fun getViewModelClass() = InfoSearchViewModel::class.java

    override fun getLayoutId() = R.layout.activity_info_search

    override fun initView() {
        etInfoSearchKeyword.hint = getString(
            if (intent.getIntExtra(
                    KEY_SEARCH_TYPE,
                    SEARCH_TYPE_ORDER
                ) == SEARCH_TYPE_ORDER
            ) {
                R.string.input_text_to_search_order_text
            } else {
                R.string.search_your_collect_goods_text
            }
        )
        // Posted so the keyboard request runs after the view is attached.
        etInfoSearchKeyword.post {
            etInfoSearchKeyword.showSoftInput()
        }

        // On a fresh start the wait fragment is added. On recreation the manager has already
        // restored the fragments, so only the reference to a restored result fragment is
        // recovered.
        if (supportFragmentManager.findFragmentByTag(TAG_WAIT_FRAGMENT) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flFragmentContainer, waitFragment, TAG_WAIT_FRAGMENT)
                .commit()
        } else {
            currentFragment = supportFragmentManager.findFragmentById(R.id.flFragmentContainer)
                ?.takeIf { it !== waitFragment }
        }

    }

    override fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }
        tvSearch.onContinuousClick {
            doSearch(etInfoSearchKeyword.text.toString())
        }
        etInfoSearchKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch(etInfoSearchKeyword.text.toString())
                // Returning true consumes the search action; any other IME action is left to
                // default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // Gaining focus returns the screen to the wait fragment and discards the shown results.
        etInfoSearchKeyword.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showWaitFragment()
            }
        }
        etInfoSearchKeyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                ivClearInput.visibility = if (!s.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

        })
        // Requesting focus here re-triggers the focus listener after a search cleared focus,
        // bringing the wait fragment back.
        ivClearInput.onContinuousClick {
            etInfoSearchKeyword.setText("")
            etInfoSearchKeyword.requestFocus()
            etInfoSearchKeyword.showSoftInput()
        }
    }

    override fun observeViewModel() {
        // Runs after each completed save, so the wait fragment is refreshed once the word is
        // stored.
        viewModel.searchResult.observe(this, {
            waitFragment.refreshHistory()
        })
    }


    /**
     * 执行搜索
     * @param searchWord 搜索词
     */
    fun doSearch(searchWord: String) {
        // Only an empty string is rejected; a whitespace-only word still goes through.
        if (searchWord.isEmpty()) {
            ContextUtils.showToastById(this, R.string.search_text_can_not_empty_text)
            return
        }

        // Writing the word back keeps the box in step when doSearch is called with a word that was
        // not typed there.
        etInfoSearchKeyword.setText(searchWord)
        etInfoSearchKeyword.hideSoftInput()
        // Clearing focus lets a later tap on the box fire the focus listener again.
        etInfoSearchKeyword.clearFocus()
        tvSearch.visibility = View.GONE

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The wait fragment is hidden rather than removed, so the same instance can be shown
        // again.
        fragmentTransaction.hide(waitFragment)
        currentFragment?.let {
            fragmentTransaction.remove(it)
            currentFragment = null
        }
        val createFragment =
            if (intent.getIntExtra(KEY_SEARCH_TYPE, SEARCH_TYPE_ORDER) == SEARCH_TYPE_ORDER) {
                OrderListFragment.newInstance("state_all", FromPageInfo(""), searchWord)
            } else {
                CollectSearchResultListFragment.newInstance(searchWord)
            }
        currentFragment = createFragment
        fragmentTransaction.add(R.id.flFragmentContainer, createFragment)
            .commit()

        // The word is saved only after a non-empty search has been committed.
        viewModel.saveSearchWord(
            intent.getIntExtra(KEY_SEARCH_TYPE, SEARCH_TYPE_ORDER),
            searchWord
        )

    }

    /**
     * 显示搜索历史fragment
     */
    private fun showWaitFragment() {
        tvSearch.visibility = View.VISIBLE
        val trans = supportFragmentManager.beginTransaction()
        trans.show(waitFragment)
        currentFragment?.let {
            trans.remove(it)
            currentFragment = null
        }
        trans.commit()
    }

    override fun onPause() {
        super.onPause()

        etInfoSearchKeyword.hideSoftInput()

        // The page report ends on every pause, not only when the activity finishes.
        BigDataReporter.endPageReport("order_search_output")
    }

}
