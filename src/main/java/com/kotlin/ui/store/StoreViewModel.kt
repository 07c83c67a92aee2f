/*
 * Backs a store screen by running API calls through the inherited request helper and publishing
 * each outcome into a MutableLiveData field that the UI observes. The signed-in state comes from
 * AppPrefs, and the user key comes from UserPrefs. The loadCategoryGoods, addToCart and
 * receiveVoucher methods share the requesting busy flag: each sets it to true before its call and
 * sets it back to false in both its success block and its failure block. receiveVoucher also uses
 * a private flag so that a repeated call is dropped while a claim is still running.
 */
package com.kotlin.ui.store

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.cart.ShoppingCartNum
import com.kotlin.api.domain.search.MostSearchKeywordApiData
import com.kotlin.api.domain.search.SearchWordsData
import com.kotlin.api.domain.store.StoreHomeTabApiData
import com.kotlin.api.domain.store.StoreVoucherApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.AddShoppingCartAndAnimResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.store.entity.StoreGetVoucherEntity
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs

class StoreViewModel : BaseViewModel() {
    /**
     * This is a plain field, not LiveData, so observers are not notified when it changes and must
     * read it after refreshMessageBadge finishes.
     */
    var hasUnreadMessage = false
    val loadingState = MutableLiveData<LoadContentStatus>()
    val homeTab = MutableLiveData<StoreHomeTabApiData>()
    var cartNum = MutableLiveData<ShoppingCartNum>()
    val mostSearchKeyword = MutableLiveData<String?>()
    val searchWords = MutableLiveData<SearchWordsData>()
    var paging = MutableLiveData<LoadMoreStatus>()
    val dataReady = MutableLiveData<Boolean>()
    val addCartResult = MutableLiveData<AddShoppingCartAndAnimResultEntity>()
    val requesting = MutableLiveData<Boolean>()
    val vouchers = MutableLiveData<List<StoreVoucherApiData>>()
    val voucherResult = MutableLiveData<StoreGetVoucherEntity>()
    /**
     * Guards receiveVoucher against overlapping claims. Only that method touches it, and it clears
     * the flag on both outcomes.
     */
    private var voucherRequesting = false

    fun loadCartNum() {
        request({
            // A signed-out user gets a count of zero without any network call.
            if (!AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
                cartNum.setValue(ShoppingCartNum(0))
            } else {
                val response = ApiClient.apiService
                    .getShoppingCartNum(UserPrefs.getUserKey())
                cartNum.setValue(response.apiData() as ShoppingCartNum?)
            }
        }, showLoading = false)
    }

    fun loadSearchWords() {
        request({
            val response = ApiClient.apiService.getSearchWords("4")
            searchWords.setValue(response.apiData() as SearchWordsData?)
        }, showLoading = false)
    }

    fun refreshMessageBadge() {
        request({
            val response = ApiClient.apiService.getUnreadMessageData()
            val data = response.apiData()
            // A message counts as unread when its id has not been flagged in the preferences
            val hasUnreadNotice = data.noticeMessage != null && !AppPrefs.getInstance(
                MyApplication.getAppContext()
            ).isFlagSet("message" + data.noticeMessage?.messageId)
            val hasUnreadOrderMessage = data.orderMessage != null && !AppPrefs.getInstance(
                MyApplication.getAppContext()
            ).isFlagSet("message" + data.orderMessage?.messageId)
            val hasUnreadAfterSaleMessage = data.afterSaleMessage != null && !AppPrefs.getInstance(
                MyApplication.getAppContext()
            ).isFlagSet("message" + data.afterSaleMessage?.messageId)

            // Each present message whose id has no flag counts once. For example, an unread
            // notice, an already-flagged order message and no after-sale message give a count of
            // 1.
            var count = listOf(hasUnreadNotice, hasUnreadOrderMessage, hasUnreadAfterSaleMessage).count { it }

            // Trade messages are added as a number, not as a flag. Continuing the example, a
            // tradeMessageNum of 2 makes the count 3, so hasUnreadMessage becomes true.
            count += data.tradeMessageNum
            hasUnreadMessage = count > 0
        }, showLoading = false)
    }

    fun loadMostSearchKeyword() {
        request({
            val response = ApiClient.apiService.getMostSearchKeyword()
            val mostSearchKeywordApiData = response.apiData() as MostSearchKeywordApiData?
            mostSearchKeyword.setValue(mostSearchKeywordApiData!!.mostSearchKeyword ?: "")
        }, showLoading = false)
    }

    fun loadVouchers(storeId: String) {
        // Unlike the other loaders, this call does not pass showLoading = false, so it uses the
        // default loading behaviour of request.
        request {
            val response = ApiClient.apiService.getUsableVouchers(storeId)
            vouchers.setValue(response.apiData() as List<StoreVoucherApiData>?)
        }
    }

    fun loadCategoryGoods(storeId: String, categoryId: String, categoryId3: String) {
        // The flag is raised before request is called, so observers see the busy state before the
        // call starts. Both blocks below clear it, so a failed load cannot leave it stuck on true.
        requesting.setValue(true)
        request({
            loadingState.setValue(LoadContentStatus.DEFAULT_LOADING)
            val response = ApiClient.apiService
                .getStoreInfo(UserPrefs.getUserKey(), storeId, categoryId, categoryId3)
            homeTab.setValue(response.apiData() as StoreHomeTabApiData?)
            loadingState.setValue(LoadContentStatus.SUCCESS)
            requesting.setValue(false)
        }, {
            requesting.setValue(false)
            loadingState.setValue(LoadContentStatus.DEFAULT_ERROR)
        }, showLoading = false)
    }

    fun addToCart(
        goodsId: String, goodsPrice: String, goodsInActivityId: String,
        count: Int, fromPageInfo: FromPageInfo, itemImageView: ImageView, itemImageUrl: String
    ) {
        requesting.setValue(true)
        request({
            // Only the success or failure of this call matters here. Its data is discarded, and
            // optional page values fall back to empty strings.
            ApiClient.apiService.addToCart(
                UserPrefs.getUserKey(),
                goodsId,
                count.toString(),
                fromPageInfo.fromPageId,
                fromPageInfo.fromPageValue ?: "",
                fromPageInfo.fromSeatId ?: ""
            ).apiData()
            // requesting is cleared before the result is posted, so an observer reacting to
            // addCartResult already sees the screen as not busy.
            requesting.setValue(false)

            addCartResult.setValue(
                AddShoppingCartAndAnimResultEntity(
                    true, goodsId, goodsPrice,
                    goodsInActivityId, count, itemImageView, itemImageUrl
                )
            )
        }, {
            requesting.setValue(false)
            // The failure entity carries only false, so observers must not expect item details on
            // failure.
            addCartResult.setValue(AddShoppingCartAndAnimResultEntity(false))
        })
    }

    fun receiveVoucher(voucherId: String) {
        // A second tap while a claim is in flight returns here, with no request and no new result.
        if (voucherRequesting) return
        voucherRequesting = true
        requesting.setValue(true)
        request({
            val api = ApiClient.apiService
            val data = api.fetchStoreVoucher(UserPrefs.getUserKey(), voucherId).apiData()
            // A null state counts as failure, just like false.
            val ok = data.state == true
            voucherResult.setValue(
                StoreGetVoucherEntity(
                    ok,
                    data.msg ?: "",
                    data.ifReceive ?: 0,
                    data.restCount ?: 0,
                    voucherId
                )
            )
            requesting.setValue(false)
            voucherRequesting = false
        }, {
            // Failure still posts a result tagged with voucherId, so the UI can tell which voucher
            // the failure belongs to.
            voucherResult.setValue(StoreGetVoucherEntity(false, "", 0, 0, voucherId))
            requesting.setValue(false)
            voucherRequesting = false
        })
    }
}
