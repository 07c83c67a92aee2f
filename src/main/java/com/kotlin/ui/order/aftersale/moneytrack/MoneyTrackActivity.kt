/*
 * Shows the refund tracking page for one after-sale record. The id travels in the Intent extra
 * that start writes; initData reads it and asks the ViewModel to load. observeData then renders
 * the load status through loadService and fills the amount, pay type and timeline list.
 * loadService and moneyTrackAdapter are lateinit, so initView must run before either observer
 * fires.
 */
package com.kotlin.ui.order.aftersale.moneytrack

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import app.loadstatus.LoadStatusHelper
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.order.aftersale.moneytrack.adapter.MoneyTrackItemAdapter
import com.kotlin.ui.order.aftersale.moneytrack.bean.MoneyTrackItemInfo
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.activity_money_track.*

/**
 * 资金跟踪
 */
class MoneyTrackActivity : BaseVmActivity<MoneyTrackViewModel>() {
    companion object {
        private const val ORDER_ID_KEY_NAME = "order_id_key"

        @JvmStatic
        fun start(context: Context, afterSaleId: String) {
            context.startActivity(Intent(context, MoneyTrackActivity::class.java).apply {
                putExtra(ORDER_ID_KEY_NAME, afterSaleId)
            })
        }
    }

    /**
     * 状态布局加载器
     */
    private lateinit var loadService: LoadService<Any>

    /**
     * 资金跟踪的列表适配器
     */
    private lateinit var moneyTrackAdapter: MoneyTrackItemAdapter

    override fun initListener() {
        //点击返回键关闭该界面
        ivBack.setOnClickListener {
            //销毁该界面
            finish()
        }
    }

    override fun initView() {
        //提示页面的创建
        loadService = LoadStatusHelper.getLoadSir().register(nsvContent) {
            // The retry action of the status layout reruns the whole load for the same id.
            initData()
        }

        moneyTrackAdapter = MoneyTrackItemAdapter()
        rvMoneyTrackInfo.adapter = moneyTrackAdapter
    }

    override fun initData() {
        //加载数据加入到ViewModel进行处理
        val afterSaleId = intent.getStringExtra(ORDER_ID_KEY_NAME) ?: ""
        viewModel.loadMoneyTrack(afterSaleId)
    }

    @SuppressLint("SetTextI18n")
    override fun observeData() {
        viewModel.run {
            //加载状态
            loadStatusData.observe(this@MoneyTrackActivity, Observer { loadStatus ->
                LoadStatusHelper.showStatus(loadService, loadStatus)
            })

            //根据获取到的数据更新view的内容
            moneyTrackData.observe(this@MoneyTrackActivity, Observer { info ->
                //退款金额
                tvReturnMoneyAmount.text = HtmlCompat.fromHtml("<small>¥</small><big>${info.returnMoneyAmount}<big>",
                        HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
                //退款类型
                tvPayType.text = info.payType
                //资金跟踪列表数据
                moneyTrackAdapter.setNewData(info.moneyTrackInfoList?.map {
                    //当前position
                    val position = info.moneyTrackInfoList.indexOf(it)
                    //总共多少个
                    val size = info.moneyTrackInfoList.size
                    //是否是第一个
                    val isFirst = position == 0
                    //是否是最后一个
                    val isLast = position == size - 1
                    //是否只有一个
                    val isSingle = size == 1
                    // The fifth argument is true for every entry except the first, and the sixth
                    // and seventh are true for every entry except the last, and all three are
                    // false when there is only one entry. For three entries this gives
                    // (true,false,true,true), (false,true,true,true) and (false,true,false,false),
                    // and for a single entry (true,false,false,false). A null list becomes an
                    // empty list, which clears the adapter.
                    MoneyTrackItemInfo(it.infoTitle, it.infoContent,
                            it.infoTime, isFirst, !isSingle && !isFirst,
                            !isSingle && !isLast, !isSingle && !isLast)
                } ?: mutableListOf())
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_money_track

    override fun getViewModelClass(): Class<MoneyTrackViewModel> = MoneyTrackViewModel::class.java
}
