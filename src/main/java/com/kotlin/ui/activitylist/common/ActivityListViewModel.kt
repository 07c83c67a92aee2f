/*
 * Base class for activity list screens that keeps the LiveData a screen observes for the first
 * load, pull-to-refresh, paging, empty state and toast messages. Subclasses implement loadData,
 * refreshData and loadMore for an id and post their results to these fields. They track their
 * coroutines in loadJob and refreshJob so cancelJobs can stop whichever is still running.
 */
package com.kotlin.ui.activitylist.common

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import kotlinx.coroutines.Job

/**
 * 活动列表，通用 ViewModel
 * 需要实现 loadData 等方法
 */
abstract class ActivityListViewModel : BaseViewModel()  {
    //第一次进入加载状态
    val dataLiveData = MutableLiveData<LoadContentStatus>()
    //下拉刷新加载状态
    val loadingLiveData = MutableLiveData<Boolean>()
    //分页加载数据状态
    val pageListLiveData = MutableLiveData<List<MultiItemEntity>>()
    val refreshListLiveData = MutableLiveData<List<MultiItemEntity>>()
    val emptyLiveData = MutableLiveData<Boolean>()
    //缓存页码状态
    protected var pageNum = 0
    //是否滑动到底部
    var pagingLiveData = MutableLiveData<LoadMoreStatus>()
    //发吐丝类状态数据状态
    val toastLiveData = MutableLiveData<String>()
    //自动加载最后一个状态
    var autoLoad = true

    protected var loadJob: Job?=null
    protected var refreshJob:Job?=null

    /**
     * Null jobs and jobs that are already finished or cancelled are skipped. Both fields still
     * hold their references after cancelling.
     */
    protected fun cancelJobs() {
        listOf(loadJob,refreshJob).forEach {
            if (it?.isActive == true){
                it.cancel()
            }
        }
    }

    /**
     * 第一次加载数据
     */
    abstract fun loadData(id:String)

    /**
     * 刷新加载数据
     */
    abstract fun refreshData(id:String)

    /**
     * 加载更多
     */
    abstract fun loadMore(id:String)
}
