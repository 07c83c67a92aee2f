/*
 * Runs the order search screen: a search field and button above one container that shows either
 * the saved-word history fragment or an order list filtered by the searched word. Submitting by
 * button, keyboard search key or a history tag goes through searchFor, which hides the history,
 * replaces any earlier result list and saves the word. The saved-word LiveData then makes the
 * history fragment reload. Focusing the field again shows the history and drops the result list,
 * so `currentFragment` is null whenever history is shown.
 */
package com.kotlin.ui.order.orderlist.search

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.util.ContextUtils
import com.kotlin.base.BaseVmActivity
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.order.orderlist.fragment.OrderListFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.report.BigDataReporter
import app.util.hideSoftInput
import app.util.onContinuousClick
import app.util.showSoftInput
import kotlinx.android.synthetic.main.activity_search_order.*

/**
 * 搜索订单界面
 */
class SearchOrderActivity : BaseVmActivity<SearchOrderViewModel>() {
    // Created once and reused for the activity's life; it is only shown or hidden, never replaced,
    // so its history state survives searches.
    private val waitSearchFragment = WaitSearchOrderFragment.newInstance()
    // The order list added by the latest search; removed before each new search and whenever
    // history is shown again.
    private var currentFragment: Fragment? = null
    companion object {
        fun startSearchActivity(context: Context?) {
            // With a null context nothing is started.
            context?.startActivity(Intent(context, SearchOrderActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_order
    }

    override fun observeViewModel() {
        // Each saved word reloads the history list, so the word just searched appears as a tag.
        viewModel.getSearchWordSaved().observe(this, Observer {
            waitSearchFragment.refreshSearchHistory()
        })
    }

    override fun getViewModelClass(): Class<SearchOrderViewModel> {
        return SearchOrderViewModel::class.java
    }

    override fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }
        tvSearch.onContinuousClick {
            searchFor(etOrderSearch.text.toString())
        }
        // Only the keyboard's search action is consumed; returning false for other actions leaves
        // their default handling in place.
        etOrderSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchFor(etOrderSearch.text.toString())
                true
            } else {
                false
            }
        }

        // searchFor clears focus, so tapping the field after a search triggers this and returns to
        // the history view.
        etOrderSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showSearchHistoryView()
            }
        }
        etOrderSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The clear icon is shown only while the field holds text.
                ivClearInput.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

        })
        ivClearInput.onContinuousClick {
            etOrderSearch.setText("")
            etOrderSearch.requestFocus()
            etOrderSearch.showSoftInput()
        }
    }

    override fun initView() {
        // Posting defers the keyboard request until the field can take it.
        etOrderSearch.post {
            etOrderSearch.showSoftInput()
        }
        // Removes any fragment already in the container, such as one the fragment manager
        // restored, before adding the history fragment, so two do not stack.
        supportFragmentManager.beginTransaction().also { transaction ->
            supportFragmentManager.fragments.filter { it.id == R.id.flFragmentContainer }
                .forEach { transaction.remove(it) }
        }.add(R.id.flFragmentContainer,waitSearchFragment).commit()
    }

    /**
     * 进行搜索,并展示结果
     */
    fun searchFor(searchWord: String) {
        // Only the exact empty string is rejected; a word of spaces passes through.
        if (searchWord.isEmpty()) {
            ContextUtils.showToast(this,R.string.search_text_can_not_empty_text)
            return
        }
        // Fills the field when the word comes from a history tag.
        etOrderSearch.setText(searchWord)
        etOrderSearch.hideSoftInput()
        // Dropping focus is what lets a later tap on the field bring the history back.
        etOrderSearch.clearFocus()
        tvSearch.visibility = View.GONE
        // One transaction hides history, removes the old result list and adds the new one, so the
        // container never shows both.
        supportFragmentManager.beginTransaction().hide(waitSearchFragment).let {
            if (currentFragment != null) {
                it.remove(currentFragment!!)
                currentFragment = null
            }
            it.add(
                R.id.flFragmentContainer,
                OrderListFragment.newInstance(OrderListFragment.STATE_ALL, FromPageInfo(""), searchWord)
                    .also { newFragment ->
                        currentFragment = newFragment
                    })
            it.commit()
        }
        viewModel.saveSearchWord(searchWord)
    }

    private fun showSearchHistoryView() {
        tvSearch.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction().show(waitSearchFragment).let {
            if (currentFragment != null) {
                it.remove(currentFragment!!)
                currentFragment = null
            }
            it.commit()
        }

    }

    override fun onPause() {
        super.onPause()
        etOrderSearch.hideSoftInput()
        // Ends the report tagged "order_search_output" on every pause.
        BigDataReporter.endPageReport("order_search_output")
    }

    override fun onResume() {
        super.onResume()
    }
}
