/*
 * Loads a paged list of one voucher type for the signed-in user and deletes single vouchers,
 * reporting every state through LiveData that the list screen observes. loadVouchers fetches the
 * first page into refreshItems and sets the page counter to 1. loadMoreVouchers asks for the
 * counter plus one into loadMoreItems, so it belongs after a successful first load. The loadType
 * constants choose which busy flag is raised and cleared, and pagingStatus follows the server's
 * hadMore flag.
 */
package com.kotlin.ui.myvoucher.fragment

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.util.toVoucherItems
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.myvoucher.MyVoucherListApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus

class VoucherListViewModel : BaseViewModel() {
    /** 页面状态 */
    val pageState = MutableLiveData<LoadContentStatus>()

    /** 下拉刷新状态 */
    val refreshing = MutableLiveData<Boolean>()

    /** 分页状态 */
    var pagingStatus = MutableLiveData<LoadMoreStatus>()

    /** 删除中 */
    val deleting = MutableLiveData<Boolean>()

    /**
     * Only loadVouchers with LOAD_MORE raises and clears this; loadMoreVouchers reports through
     * pagingStatus instead.
     */
    val loadingMore = MutableLiveData<Boolean>()

    /** page */
    private var page = 0

    /** 下拉刷新数据返回 */
    var refreshItems = MutableLiveData<List<MultiItemEntity>>()
    /** 上滑加载更多数据返回 */
    var loadMoreItems = MutableLiveData<List<MultiItemEntity>>()

    /** 删除返回 */
    val deleteResult = MutableLiveData<NormalOperateResultEntity>()


    /**
     * loadType 使用 flag 的形式定义，取值见 companion object 中的常量
     * voucherType to request
     */
    fun loadVouchers(loadType: Int, voucherType: String) {
        //状态判断
        if (!AppPrefsFlags.isEnabled()) {
            //没有登录
            pageState.value = LoadContentStatus.VOUCHER_LIST_NOT_LOGIN
            // Returns before any busy flag is raised, so nothing has to be reset.
            return
        }

        //状态设置
        when (loadType) {
            // Only an exact value picks a branch; a combined flag such as REFRESH or SILENT_LOAD
            // (1 + 256 = 257) falls to else and shows full-page loading.
            REFRESH -> pageState.value = LoadContentStatus.DEFAULT_LOADING
            LOAD_MORE -> loadingMore.value = true
            SILENT_LOAD -> refreshing.value = true
            else -> pageState.value = LoadContentStatus.DEFAULT_LOADING
        }
        launchSafely({
            //获取红包列表
            val apiResult = ApiClient.apiService.getMyVoucherListDataByType(voucherType, 1)
            val voucherListApiData: MyVoucherListApiData = apiResult.apiData()
            //没有数据
            if (voucherListApiData.voucherList.isNullOrEmpty()) {
                //结束 loadMore 状态
                loadingMore.value = false
                // On this path pagingStatus and refreshItems keep their previous values.
                refreshing.value = false
                //页面展示
                pageState.value = LoadContentStatus.VOUCHER_LIST_EMPTY
                return@launchSafely
            }

            //请求成功，处理页面加载显示
            when (loadType) {
                REFRESH -> pageState.value = LoadContentStatus.SUCCESS
                LOAD_MORE -> loadingMore.value = false
                SILENT_LOAD -> refreshing.value = false
                else -> pageState.value = LoadContentStatus.SUCCESS
            }

            //数据列表
            refreshItems.value = voucherListApiData.voucherList.toVoucherItems(voucherType)
            //更新分页信息
            page = 1
            // After this, page is 1, so the next loadMoreVouchers call asks for page 2.
            pagingStatus.value = if (voucherListApiData.hadMore) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, {
            //请求错误后,loadType为初始化或者刷新的时候页面状态变成错误状态,否则只重置加载状态
            when (loadType) {
                REFRESH -> pageState.value = LoadContentStatus.DEFAULT_ERROR
                LOAD_MORE -> loadingMore.value = false
                SILENT_LOAD -> refreshing.value = false
                else -> pageState.value = LoadContentStatus.DEFAULT_ERROR
            }
        })
    }


    /**
     * voucherType to request
     */
    fun loadMoreVouchers(voucherType: String) {
        launchSafely({

            //获取分页数据
            val apiResult = ApiClient.apiService.getMyVoucherListDataByType(voucherType, page + 1)
            val voucherListApiData: MyVoucherListApiData = apiResult.apiData()


            //分页加载数据
            loadMoreItems.value = voucherListApiData.voucherList?.toVoucherItems(voucherType)
            page++
            pagingStatus.value = if (voucherListApiData.hadMore) LoadMoreStatus.COMPLETED else LoadMoreStatus.END

        }, {
            //错误处理
            pagingStatus.value = LoadMoreStatus.ERROR

        })
    }

    fun deleteVoucher(voucherId: String) {
        deleting.value = true

        launchSafely({
            ApiClient.apiService.deleteVoucher(voucherId).apiData()
            // On both paths deleting is cleared before deleteResult is posted, so the result
            // arrives with the busy state already off, and the voucherId tells the screen which
            // item it concerns.
            deleting.value = false
            deleteResult.value = NormalOperateResultEntity(true, voucherId)
        }, {
            deleting.value = false
            deleteResult.value = NormalOperateResultEntity(false, voucherId)

        })
    }

    companion object {
        /**
         * Each value is a different power of two.
         */
        const val REFRESH = 1
        const val LOAD_MORE = 16
        const val SILENT_LOAD = 256
    }
}
