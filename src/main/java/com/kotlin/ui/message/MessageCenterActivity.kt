package com.kotlin.ui.message

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.HomeStaggeredAdapter2
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.ui.Home.HomeItem

/**
 * 消息中心：列出各组消息及未读标记，点击进入对应消息列表或客服
 */
class MessageCenterActivity : BaseVmActivity<MessageCenterViewModel>() {

    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: HomeStaggeredAdapter2
    private lateinit var rvMessage: RecyclerView

    /** The first onResume comes right after loadData, so only later ones reload. */
    private var resumedOnce = false

    companion object STARTER {
        private const val PAGE_ID = "message"
        private const val FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId"

        /**
         * A null context opens nothing.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, fromPageSeatId: String = "") {
            context ?: return
            val intent = Intent(context, MessageCenterActivity::class.java)
            intent.putExtra(FROM_PAGE_SEAT_ID_KEY, fromPageSeatId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_message_center

    override fun getViewModelClass(): Class<MessageCenterViewModel> = MessageCenterViewModel::class.java

    override fun initView() {
        rvMessage = findViewById(R.id.rvMessage)
        mLoadService = getLoadSir().register(rvMessage, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                viewModel.loadMessageGroups(true)
            }
        })
        adapter = HomeStaggeredAdapter2(ArrayList<HomeItem>(), this, null)
        // HomeStaggeredAdapter2 sizes its rows through a StaggeredGridLayoutManager.
        rvMessage.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        rvMessage.adapter = adapter
        rvMessage.itemAnimator = null
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }

    override fun loadData() {
        viewModel.loadMessageGroups(true)
    }

    override fun observeViewModel() {
        viewModel.messageGroups.observe(this, Observer {
            adapter.setNewData(it)
        })
        viewModel.loadingState.observe(this, Observer {
            LoadStatusHelper.showStatus(mLoadService, it)
        })
    }

    /**
     * Coming back from a message list or the service chat reloads the rows, so the unread marks
     * follow what was read there.
     */
    override fun onResume() {
        super.onResume()
        if (resumedOnce) {
            viewModel.loadMessageGroups(false)
        }
        resumedOnce = true
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                PAGE_ID, "消息中心", "message",
                ReportHelper.buildPageParamsWithSeat(PAGE_ID, intent.getStringExtra(FROM_PAGE_SEAT_ID_KEY).orEmpty())
            )
        )
    }

    override fun onPause() {
        super.onPause()
        ReportManager.getInstance().reportPageEnd(PAGE_ID)
    }
}
