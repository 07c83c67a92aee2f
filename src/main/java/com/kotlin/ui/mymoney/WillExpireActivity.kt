/*
 * Screen for cash envelopes that are about to expire. It fills its list with 101
 * IncomeDetailEntity rows and a closing NoMoreEnity, shows a fixed amount, and uses no data from
 * WillExpireViewModel. Page analytics start in onResume and end in onPause, both under the same
 * page key.
 */
package com.kotlin.ui.mymoney

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.providers.entity.IncomeDetailEntity
import com.kotlin.common.providers.entity.NoMoreEnity
import com.kotlin.ui.mymoney.items.MoneyGoodsAdapter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * @description 余额即将过期
 */
class WillExpireActivity : BaseVmActivity<WillExpireViewModel>() {

    private lateinit var adapter: MoneyGoodsAdapter

    
    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }


    /**
     * The adapter is attached to the RecyclerView before finishInitialize runs, and the data is
     * set only after both steps.
     */
    override fun initView() {
        // Set up as a local and stored in the field only after finishInitialize() has run.
        val adapter = MoneyGoodsAdapter()
        findViewById<RecyclerView>(R.id.rvIncomeDetail).adapter = adapter
        adapter.finishInitialize()
        this.adapter = adapter

        val dataList = ArrayList<MultiItemEntity>()
        // All 101 entries are built with the same "asc" argument, and the NoMoreEnity footer is
        // added after them, so it is always the last row.
        repeat(101) {
            dataList.add(IncomeDetailEntity("asc"))
        }
        dataList.add(NoMoreEnity())
        adapter.setNewData(dataList)

        findViewById<TextView>(R.id.tvMoney).text = DisplayUtils.formatMoney("0.32")
    }

    override fun onPause() {
        super.onPause()
        // Paired with the reportPageEvent in onResume under the same "cash_envelopes_expire" key,
        // so each time the page is visible it reports one start and one end.
        ReportManager.getInstance().reportPageEnd("cash_envelopes_expire")
    }

    override fun onResume() {
        super.onResume()
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                "cash_envelopes_expire", "现金红包即将过期页",
                "user_center", ReportHelper.getPageParams("cash_envelopes_expire")
            )
        )
    }



    override fun getViewModelClass(): Class<WillExpireViewModel> {
        return WillExpireViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_will_expire
    }

    companion object {

        /**
         * A null context is ignored. No new-task flag is set, so starting from a non-Activity
         * context fails on Android.
         */
        fun start(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, WillExpireActivity::class.java))
        }
    }
}
