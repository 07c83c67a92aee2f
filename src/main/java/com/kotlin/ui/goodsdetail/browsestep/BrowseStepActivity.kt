/*
 * Shows the recently browsed goods as a panel that slides down over a dimming mask and slides back
 * up when closed. BrowseStepViewModel loads the rows and publishes them through two LiveData
 * streams; observeViewModel hands the list to BrowseStepAdapter or shows the empty view. A tap on
 * a row opens the goods detail page, reports the click and closes this panel. Row exposure is
 * tracked by a RecyclerView exposure helper that is paused and resumed with onStart and onStop.
 */
package com.kotlin.ui.goodsdetail.browsestep

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPrefsFlags
import app.util.ActivityUtils
import app.util.logTag
import com.app.hubert.guide.listener.AnimationListenerAdapter
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.AppLog
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.wp.exposure.RecyclerViewExposureHelper

/**
 * 最近浏览
 */
class BrowseStepActivity : BaseVmActivity<BrowseStepViewModel>() {
    /**
     * lateinit and assigned only in initView; the browseGoods observer calls setNewData on it, so
     * initView must have run before the list is emitted.
     */
    private lateinit var adapter: BrowseStepAdapter
    /**
     * Null until initExposure runs, which is why onStart and onStop use safe calls.
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    /**
     * Real close path: calls the base finish with no window transition, because the exit animation
     * has already played in finish().
     */
    private fun finishActivity() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Closing is deferred: the mask fades out and the top container slides up, and only the end of
     * the slide calls finishActivity. The mask tap and the row tap both come through here.
     */
    override fun finish() {
        val bottom2Top =
            AnimationUtils.loadAnimation(this, R.anim.from_down_to_up_300)
        val maskHide =
            AnimationUtils.loadAnimation(this, R.anim.fade_out_300)
        findViewById<View>(R.id.viewMask).startAnimation(maskHide)
        findViewById<LinearLayout>(R.id.llTopContainer).startAnimation(bottom2Top)
        bottom2Top.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                finishActivity()
            }
        })
        // The pull-down hint is hidden at once rather than animated with the container.
        findViewById<ConstraintLayout>(R.id.clPullDownHintContainer).visibility = View.GONE
    }

    override fun initListener() {
        // Tapping the dimmed area outside the panel closes it with the exit animation.
        findViewById<View>(R.id.viewMask)
            .setOnClickListener { finish() }
    }

    /**
     * Plays the opening slide and mask fade, then builds the adapter and its click behaviour.
     */
    override fun initView() {
        val top2Bottom =
            AnimationUtils.loadAnimation(this, R.anim.from_up_to_down_300)
        findViewById<LinearLayout>(R.id.llTopContainer).startAnimation(top2Bottom)
        top2Bottom.setAnimationListener(object : AnimationListenerAdapter() {
            // The hint is shown at most once: when the stored flag is still false and
            // AppPrefsFlags is enabled, the flag is set to true, so every later opening takes the
            // else branch and hides the hint.
            override fun onAnimationEnd(animation: Animation?) {
                //第一次展示的时候，展示下滑引导
                if (
                    !SpPrefsUtils.getValue(
                        SpPrefsUtils.IS_DISPLAY_PULL_DOWN_NOTICE,
                        false
                    ) &&
                    AppPrefsFlags.isEnabled()
                ) {
                    findViewById<ConstraintLayout>(R.id.clPullDownHintContainer).visibility =
                        View.VISIBLE
                    SpPrefsUtils.putValue(SpPrefsUtils.IS_DISPLAY_PULL_DOWN_NOTICE, true)
                } else {
                    findViewById<ConstraintLayout>(R.id.clPullDownHintContainer).visibility =
                        View.GONE
                }
            }
        })
        findViewById<View>(R.id.viewMask).startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.fade_in_300
            )
        )
        // The adapter starts empty and is attached to the list here; rows arrive later through
        // observeViewModel.
        adapter = BrowseStepAdapter().apply {
            findViewById<RecyclerView>(R.id.rvBrowseGoods)
                .adapter = this
            // Opens the goods detail with a FromPageInfo (this page id, goods id, seat id) and a
            // loading entity of image and name. It then reports the click with both goods ids and
            // closes this panel through the animated finish().
            clickListener = {
                GoodsDetailActivity.start(
                    this@BrowseStepActivity,
                    it.goodsId,
                    FromPageInfo(
                        ActivityUtils.getPageId(this@BrowseStepActivity),
                        it.goodsId,
                        it.seatId
                    ),
                    GoodsDetailLoadingFrameworkEntity(it.goodsImageUrl, it.goodsName)
                )
                BigDataReporter.reportClickEvent(
                    "${ReportHelper.pageId}",
                    "click",
                    "",
                    it.seatId,
                    it.goodsName,
                    "",
                    ReportHelper.getCurrentPageParams().apply {
                        put("goods_id", it.goodsId)
                        put("goods_commonid", it.goodsCommonId)
                    }
                )
                finish()
            }
        }
    }

    override fun getViewModelClass(): Class<BrowseStepViewModel> = BrowseStepViewModel::class.java

    override fun getLayoutId(): Int = R.layout.dialog_browse_step

    override fun loadData() {
        viewModel.loadBrowseGoods()
    }

    override fun initExposure() {
        super.initExposure()
        // Reports each exposure result, success or not, under the current page id; both branches
        // log the same data.
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(
            findViewById<RecyclerView>(R.id.rvBrowseGoods),
            owner = this
        ) { exposureData, viewIndex, success ->
            if (success) {
                AppLog.instance.warn(logTag(), "$exposureData")
            } else {
                AppLog.instance.warn(logTag(), "$exposureData")
            }
            BigDataReporter.reportTemplateExposure(success, "${ReportHelper.pageId}", exposureData)
        }
    }

    override fun observeViewModel() {
        // Each emission makes the list visible and replaces all adapter data rather than
        // appending.
        viewModel.browseGoods.observe(this) {
            findViewById<RecyclerView>(R.id.rvBrowseGoods).visibility = View.VISIBLE
            adapter.setNewData(it)
        }
        // Only the empty view is toggled; the list's visibility is changed solely by the
        // browseGoods observer.
        viewModel.emptyState.observe(this) {
            findViewById<LinearLayout>(R.id.llEmpty).visibility = if (it) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Resumes exposure tracking when the screen becomes visible; before initExposure this does
        // nothing.
        exposureHelper?.onVisible()
    }

    override fun onStop() {
        super.onStop()
        // Pauses exposure tracking while the screen is stopped.
        exposureHelper?.onInvisible()
    }
}
