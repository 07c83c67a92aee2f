/*
 * Reacts to each load-status change of the goods detail page. On SUCCESS it may first open
 * BrowseStepActivity. It then passes every status to LoadStatusHelper for the activity's load
 * service. When the intent carried a valid loading-framework entity, it also mirrors whether the
 * status is DEFAULT_LOADING into viewModel.isLoading and into the framework container's
 * visibility.
 */
package com.kotlin.ui.goodsdetail

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper
import app.prefs.AppPrefsFlags
import com.kotlin.ui.goodsdetail.browsestep.BrowseStepActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R

class LoadingStatusObserver (
    private val viewModel: GoodsDetailViewModel,
    private val activity: GoodsDetailActivity
) : Observer<LoadContentStatus> {
    override fun onChanged(t: LoadContentStatus) {
        if(t == LoadContentStatus.SUCCESS) {
            // 页面加载成功
            if(!SpPrefsUtils.getValue(SpPrefsUtils.IS_DISPLAY_PULL_DOWN_NOTICE, false) && AppPrefsFlags.isEnabled()) {
                activity.startActivity(
                    Intent(activity, BrowseStepActivity::class.java)
                )
                // 去掉动画
                activity.overridePendingTransition(0,0)
            }
        }
        LoadStatusHelper.showStatus(activity.loadService, t)
        // 当frameWork参数有效时控制LoadingFrameLayout的可见性
        val loadingGoodsInfoEntity = activity.intent.getParcelableExtra<GoodsDetailLoadingFrameworkEntity>("loading_framework_goods_info_key")
        // Without the extra, or when isValid returns false, isLoading and the container are left
        // as they are.
        if(loadingGoodsInfoEntity?.isValid() == true) {
            // 是否为DEFAULT_LOADING赋值给isLoading, 并显示或者隐藏LoadingFramework布局
            viewModel.isLoading.postValue(t == LoadContentStatus.DEFAULT_LOADING)
            // Every status other than DEFAULT_LOADING, SUCCESS and errors included, hides the
            // container.
            activity.findViewById<ConstraintLayout>(R.id.clLoadingFrameworkContainer).visibility = if(t == LoadContentStatus.DEFAULT_LOADING) View.VISIBLE else View.GONE
        }
    }
}
