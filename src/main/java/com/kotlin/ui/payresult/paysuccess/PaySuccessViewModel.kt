/*
 * Backs the payment-success screen with three kinds of data, each published through LiveData: a
 * paged list of recommended goods for an order, popup data for the order's receipt (converted into
 * dialog entities), and a redemption entrance. Every request goes through the base launch with
 * showLoading set to false. Paging keeps state. loadFirstPage sets currentPage to 1, and
 * loadNextPage requests currentPage + 1, moving forward only after a response succeeds. So
 * loadFirstPage has to finish first. loadState tells the list whether more pages remain.
 */
package com.kotlin.ui.payresult.paysuccess

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.activitylist.RedemptionEntranceData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.template.mapper.TemplateMapper.buildGoodsRows
import com.kotlin.ui.payresult.paysuccess.dialog.PaySuccessDialogInfoEntity
import com.kotlin.ui.payresult.paysuccess.dialog.PaySuccessPreSaleEntity
import com.kotlin.ui.payresult.paysuccess.dialog.PaySuccessSelfMentionDialogInfoEntity
import com.kotlin.ui.payresult.paysuccess.dialog.PaySuccessSelfMentionGoodsEntity
import com.kotlin.ui.payresult.paysuccess.dialog.PaySuccessVoucherDialogInfoEntity
import com.kotlin.ui.payresult.paysuccess.dialog.PaySuccessVoucherEntity

class PaySuccessViewModel : BaseViewModel() {
    val firstPageItems = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Each emission holds only the rows of the page just loaded, not a running list of every page.
     */
    val nextPageItems = MutableLiveData<List<MultiItemEntity>>()
    val loadState = MutableLiveData<LoadMoreStatus>()
    /**
     * Last page that loaded successfully; stays at -1 until loadFirstPage completes.
     */
    private var currentPage = -1

    /** 弹窗信息（优惠券 + 自提 + 预售） */
    val voucherDialogInfo = MutableLiveData<PaySuccessDialogInfoEntity>()

    val redemptionEntrance = MutableLiveData<RedemptionEntranceData>()

    fun loadFirstPage(orderId: String) {
        launch({
            val response = ApiClient.apiService
                .getPaySuccessRecommendGoodsList(1, orderId)
            // Only the first element of the response list is read. An empty list yields null rows,
            // which are handed to buildGoodsRows unchanged.
            val pageData = response.apiData().firstOrNull()
            val rows = pageData?.templateGoodsApiData
            val items = buildGoodsRows(rows)
            firstPageItems.value = items
            // COMPLETED only when the server flag is exactly true; a false or null flag both map
            // to END.
            loadState.value =
                if (response.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED
                else LoadMoreStatus.END
            currentPage = 1
        }, showLoading = false)
    }

    /**
     * Example: after the first page, currentPage is 1, so page 2 is requested. If it fails,
     * onError sets ERROR and currentPage stays 1, so calling again retries page 2.
     */
    fun loadNextPage(orderId: String) {
        launch(
            block = {
                val nextPage = currentPage + 1
                val response = ApiClient.apiService
                    .getPaySuccessRecommendGoodsList(nextPage, orderId)
                val pageData = response.apiData().firstOrNull()
                val rows = pageData?.templateGoodsApiData
                val items = buildGoodsRows(rows)
                nextPageItems.value = items
                loadState.value =
                    if (response.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED
                    else LoadMoreStatus.END
                currentPage = nextPage
            },
            onError = { loadState.value = LoadMoreStatus.ERROR },
            showLoading = false
        )
    }

    /**
     * 加载支付成功弹窗数据（优惠券、自提、预售），合并后写入 [voucherDialogInfo]。
     */
    fun loadVoucherDialog(orderId: String) {
        // Null strings become empty strings and null lists become empty lists, so the dialog
        // entities are filled even when the popup data is sparse. A voucher with no click event or
        // no target type falls back to "homepage", while its target value may stay null.
        launch({
            val voucherData = ApiClient.apiService
                .getPaymentReceiptPop(orderId)
                .apiData()
            // 优惠券
            val voucherDialog = PaySuccessVoucherDialogInfoEntity(
                voucherDialogTitle = voucherData.voucherDialogTitle.orEmpty(),
                voucherList = voucherData.voucherList?.map { voucher ->
                    PaySuccessVoucherEntity(
                        voucherDiscountPrice = voucher.voucherPrice.orEmpty(),
                        voucherTitle = voucher.voucherName.orEmpty(),
                        voucherContent = voucher.voucherUseLimitDesc.orEmpty(),
                        voucherTimeLimit = voucher.voucherUseDateString.orEmpty(),
                        targetType = voucher.voucherClickEvent?.jumpTargetType ?: "homepage",
                        targetValue = voucher.voucherClickEvent?.jumpTargetValue
                    )
                } ?: arrayListOf()
            )
            // 自提
            val selfMentionDialog = PaySuccessSelfMentionDialogInfoEntity(
                selfMentionAddress = voucherData.selfMentionAddress.orEmpty(),
                goodsList = voucherData.goodsList?.map { goods ->
                    PaySuccessSelfMentionGoodsEntity(
                        goodsId = goods.goodsId.orEmpty(),
                        goodsCommonId = goods.goodsCommonId.orEmpty(),
                        goodsName = goods.goodsName.orEmpty(),
                        goodsImage = goods.goodsImage.orEmpty(),
                        goodsSpec = goods.goodsSpec.orEmpty()
                    )
                } ?: arrayListOf()
            )
            // 预售
            val preSale = voucherData.preSaleExtends
            // Built even when preSaleExtends is null; all three fields are then empty strings.
            val preSaleDialog = PaySuccessPreSaleEntity(
                arrearsStartTime = preSale?.arrearsStartTime.orEmpty(),
                timeIntro = preSale?.timeIntro.orEmpty(),
                tips = preSale?.tips.orEmpty()
            )
            // All three sections are published together as one value, so observers receive them in
            // a single update.
            voucherDialogInfo.value =
                PaySuccessDialogInfoEntity(
                    paySuccessVoucherDialogInfoEntity = voucherDialog,
                    paySuccessSelfMentionDialogInfoEntity = selfMentionDialog,
                    paySuccessPreSaleEntity = preSaleDialog
                )
        }, showLoading = false)
    }

    fun loadRedemptionEntrance() {
        // The API data is published as returned, with no mapping, and the argument "3" is fixed in
        // the code.
        launch({
            redemptionEntrance.value =
                ApiClient.apiService
                    .getRedemptionEntrance("3").apiData()
        }, showLoading = false)
    }
}
