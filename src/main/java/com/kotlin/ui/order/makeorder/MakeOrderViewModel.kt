/*
 * Drives the order-confirmation screen: it loads an order preview from the server, turns the API
 * data into UI beans, creates the order, and then fetches payment data for the chosen pay type.
 * Results reach the screen only through the LiveData fields, with loading and loadStatus carrying
 * progress and errorMessage or orderError carrying failures. The calls depend on each other:
 * confirmOrder must first succeed with isRefresh true before non-refresh updates are accepted, and
 * the friend-pay path of requestPayInfo reads the createOrderInfo posted by createOrder.
 * confirmJob and submitJob keep handles to the last red envelope request and the last confirm
 * request so that a later call can cancel one still running. Every server call goes through
 * launchRequest from BaseViewModel, which takes a block, an onError handler and a silent flag.
 */
package com.kotlin.ui.order.makeorder

import androidx.lifecycle.MutableLiveData
import app.util.logTag
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiException
import com.kotlin.api.domain.order.AddressInfo
import com.kotlin.api.domain.order.Cash
import com.kotlin.api.domain.order.CreateOrderInfoApiData
import com.kotlin.api.domain.order.DetentionNewUserAwardApiData
import com.kotlin.api.domain.order.GoldCoin
import com.kotlin.api.domain.order.OrderDiscountMethods
import com.kotlin.api.domain.order.OrderGoodsInfo
import com.kotlin.api.domain.order.StoreInfo
import com.kotlin.api.domain.order.VoucherInfo
import com.kotlin.base.BaseViewModel
import com.kotlin.common.pay.PayType
import com.kotlin.common.pay.PayUtils
import com.kotlin.common.pay.info.FriendPayInfo
import com.kotlin.common.pay.info.PayInfoBean
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.order.makeorder.bean.ConfirmOrderInfoBean
import com.kotlin.ui.order.makeorder.bean.CreateOrderInfo
import com.kotlin.ui.order.makeorder.bean.MakeOrderTips
import com.kotlin.ui.order.makeorder.bean.OrderGoods
import com.kotlin.ui.order.makeorder.bean.OrderVoucher
import com.kotlin.ui.order.makeorder.bean.ReceiverAddressInfo2
import com.kotlin.ui.order.makeorder.bean.StoreInfo2
import com.kotlin.ui.order.makeorder.bean.UseCashInfo
import com.kotlin.ui.order.makeorder.bean.UseCoinInfo
import com.kotlin.ui.order.makeorder.bean.UseVoucherInfo
import com.kotlin.utils.AppLog
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.common.MyApplication
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import app.util.ContextUtils
import kotlinx.coroutines.Job
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Holds no data of its own beyond the LiveData outputs and two job handles, so all request results
 * must be read from the fields below.
 */
class MakeOrderViewModel : BaseViewModel() {

    /**
     * Drives the small progress indicator used by non-refresh confirm calls, order creation and
     * pay info requests.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * confirmOrder drops non-refresh calls unless this is SUCCESS, so it also acts as the gate for
     * in-page updates.
     */
    val loadStatus = MutableLiveData<LoadContentStatus>() // 用于控制界面状态（正在加载、错误、成功）
    val confirmOrderInfo = MutableLiveData<ConfirmOrderInfoBean>()
    val errorMessage = MutableLiveData<String>()
    /**
     * Set to null when order creation fails; requestPayInfo's friend-pay path returns without
     * posting anything while this is null.
     */
    val createOrderInfo = MutableLiveData<CreateOrderInfo?>()
    /**
     * A null value means the pay info request failed.
     */
    val payInfo = MutableLiveData<PayInfoBean?>()
    val payAmount = MutableLiveData<String>()

    //留存发放新人现金红包信息
    val awardInfo = MutableLiveData<DetentionNewUserAwardApiData>()

    /**
     * Holds the red envelope request, not a confirm request; submitJob below holds the confirm
     * request.
     */
    private var confirmJob: Job? = null
    private var submitJob: Job? = null

    //提交订单错误信息
    val orderError = MutableLiveData<String>()

    /**
     * 获取留存发放新人现金红包信息
     */
    fun requestRedEnvelope() {
        // If a red envelope request is still running, this call only clears awardInfo and cancels
        // it, then returns without launching a new request.
        confirmJob?.let { oldJob ->
            if (oldJob.isActive) {
                //通知值进行刷新
                awardInfo.value = null
                oldJob.cancel()
                return
            }
        }

        //获取发放红包信息
        confirmJob = launchRequest(block = {
            if (MyApplication.miniProgramType == "1") {
                // The flag is written only after a fetch returns, so the award is fetched at most
                // once, and later calls post null instead.
                if (SpPrefsUtils.getValue<Boolean>(SpPrefsUtils.IS_DISPLAYED_RED_ENVELOPE, false)) {
                    //通知值进行刷新
                    awardInfo.value = null
                } else {
                    // If this call throws, the flag below is not written, so the next call tries
                    // the fetch again.
                    awardInfo.value = ApiClient.apiService.getDetentionNewUserAwardInfo()
                        .apiData()
                    SpPrefsUtils.putValue(SpPrefsUtils.IS_DISPLAYED_RED_ENVELOPE, true)
                }
            }
            else {
                // Other program types still post null, so observers always get a value to react
                // to.
                awardInfo.value = null
            }
        }, onError = {
            awardInfo.value = null
        }, silent = false)
    }

    /**
     * 获取确认订单信息
     */
    fun confirmOrder(
        makeOrderGoodsInfoListJson: String,
        addressId: String?,
        isCoinExchange: Boolean,
        useGoldCoinCount: String,
        useCashCount: String,
        useVoucherId: String,
        tradeId: String,
        activityId: String,
        welfareId: String,
        isRefresh: Boolean
    ) {
        // Logs the request inputs before the SUCCESS gate, so dropped calls are logged too.
        AppLog.instance.debug(this.logTag(),"makeOrderGoodsInfoListJson:$makeOrderGoodsInfoListJson, addressId:$addressId, useGoldCoinCount:$useGoldCoinCount, useCashCount:$useCashCount, useVoucherId:$useVoucherId")
        //如果不是刷新，而且加载状态不是成功，默认错误状态就进行拦截
        if (!isRefresh && loadStatus.value != LoadContentStatus.SUCCESS) {
            // Non-refresh calls, such as changing a voucher or coin choice, are ignored until a
            // refresh call has set loadStatus to SUCCESS.
            return
        }
        // Cancelling the older confirm request means only the latest one goes on to post
        // confirmOrderInfo and reset the progress state.
        submitJob?.let { oldJob ->
            if (oldJob.isActive) {
                oldJob.cancel()
            }
        }
        // Refresh calls use the full-screen loadStatus and are not silent; in-page updates use the
        // loading flag and pass silent as true.
        submitJob = launchRequest(block = {
            if (isRefresh) {
                loadStatus.value = LoadContentStatus.DEFAULT_LOADING //界面显示加载
            }
            else{
                loading.value = true
            }
            //向服务器请求确认订单信息
            val confirmOrderInfoApiData = ApiClient.apiService.getConfirmOrderInfo(
                UserPrefs.getUserKey(),
                makeOrderGoodsInfoListJson,
                addressId ?: "",
                isCoinExchange,
                useGoldCoinCount,
                useCashCount,
                useVoucherId,
                tradeId,
                activityId,
                welfareId
            ).apiData()
            //转化地址信息
            val addressInfo: AddressInfo? = confirmOrderInfoApiData.addressInfo
            val builtAddressBean = if (addressInfo == null || addressInfo.addressId.isNullOrEmpty()) {
                // No usable address when the server sends none or sends one with an empty id; the
                // bean then carries null for the address.
                null
            } else {
                val orderGoodsInfoList = confirmOrderInfoApiData.orderGoodsInfoList
                // Address fields fall back to empty strings, the frequent-address flag is true
                // only for "1", and the next-to-last argument records whether the order goods list
                // has any items.
                ReceiverAddressInfo2(
                    addressInfo.addressId ?: "",
                    addressInfo.trueName ?: "",
                    addressInfo.mobPhone ?: "",
                    addressInfo.areaInfo ?: "",
                    addressInfo.areaInfoW ?: "",
                    addressInfo.address ?: "",
                    addressInfo.frequentlyUseAddress == "1",
                    //商品列表是否不为空
                    !orderGoodsInfoList.isNullOrEmpty(),
                    addressInfo.unableShipmentHintContent ?: ""
                )
            }
            //转化店铺信息
            val storeInfo: StoreInfo? = confirmOrderInfoApiData.storeInfo
            val builtShopBean = StoreInfo2(
                storeInfo?.storeId ?: "79",
                storeInfo?.storeName ?: "SAMPLESTORE",
                storeInfo?.orderReachTime ?: ""
            )
            //转化商品列表
            val confirmOrderInfoGoodsList = goodsListFor(
                confirmOrderInfoApiData.orderGoodsInfoList,
                confirmOrderInfoApiData.orderGiftGoodsInfoList,
                confirmOrderInfoApiData.addressInfo?.areaId,
                confirmOrderInfoApiData.addressInfo?.selfMentionAddress
            )
            val stopSendGoodsList = goodsListFor(
                confirmOrderInfoApiData.stopSend,
                null,
                confirmOrderInfoApiData.addressInfo?.areaId,
                confirmOrderInfoApiData.addressInfo?.selfMentionAddress
            )
            //转化促销优惠信息
            val orderDiscountMethods: OrderDiscountMethods? =
                confirmOrderInfoApiData.orderDiscountMethods
            val builtUseVoucherInfo = buildVoucherInfo(
                useVoucherId,
                orderDiscountMethods?.voucher
            )
            val voucherSendStatus = confirmOrderInfoApiData.voucherSendStatus == true
            val usableVoucherList = orderDiscountMethods?.voucher
                ?.usableList?.map { voucher ->
                    OrderVoucher(
                        voucher.voucherId ?: "",
                        voucher.selected == "1",
                        voucher.newDesc ?: "",
                        voucher.voucherTitle ?: "",
                        voucher.titleDesc ?: "",
                        voucher.voucherStartDate ?: "0",
                        voucher.voucherEndDate ?: "0",
                        voucher.voucherPrice ?: "0",
                        voucher.tips ?: ""
                    )
                } ?: emptyList()
            val disableVoucherList = orderDiscountMethods?.voucher
                ?.disableList?.map { voucher ->
                    OrderVoucher(
                        voucher.voucherId ?: "",
                        false,
                        voucher.newDesc ?: "",
                        voucher.voucherTitle ?: "",
                        voucher.titleDesc ?: "",
                        voucher.voucherStartDate ?: "0",
                        voucher.voucherEndDate ?: "0",
                        voucher.voucherPrice ?: "0",
                        voucher.tips ?: ""
                    )
                } ?: emptyList()
            val builtUseCashInfo = buildCashInfo(
                useCashCount,
                orderDiscountMethods?.cash
            )
            val builtUseCoinInfo = buildGoldCoinInfo(
                useGoldCoinCount,
                orderDiscountMethods?.goldCoin
            )
            //转化订单总金额
            val orderTotalInfo = PayUtils.buildPriceSummary(
                confirmOrderInfoApiData.orderPayAmount ?: "",
                confirmOrderInfoApiData.orderPriceDetail
            )
            //转换支付方式列表
            val paymentInfoList = PayUtils.buildPayMethodList(
                confirmOrderInfoApiData.orderPayAmount ?: "",
                confirmOrderInfoApiData.orderPriceDetail,
                confirmOrderInfoApiData.orderPaymentMethods
            )
            //转换订单提示tips
            val toolTips = confirmOrderInfoApiData.toolTips
            val tips = if (toolTips == null || toolTips.tipsForMakeOrder.isNullOrEmpty()) {
                // The tips bean is built only when tipsForMakeOrder has text; the other tip fields
                // then fall back to empty strings.
                null
            } else {
                MakeOrderTips(
                    toolTips.tipsForMakeOrder,
                    toolTips.tipsForPaySuccess ?: "",
                    toolTips.tipsIconImageUrl ?: "",
                    toolTips.tipsJumpType ?: "",
                    toolTips.tipsJumpValue
                )
            }
            //构建界面确认订单信息Bean
            confirmOrderInfo.value = ConfirmOrderInfoBean(
                tips,
                builtAddressBean,
                paymentInfoList,
                builtUseVoucherInfo,
                builtUseCashInfo,
                builtUseCoinInfo,
                orderTotalInfo,
                builtShopBean,
                confirmOrderInfoGoodsList,
                stopSendGoodsList,
                usableVoucherList,
                disableVoucherList,
                voucherSendStatus,
                confirmOrderInfoApiData.orderRetentionMsg,
                confirmOrderInfoApiData.presellProtoclUrl
            )

            if (isRefresh) {
                // Reaching SUCCESS here is what lets later non-refresh confirmOrder calls through
                // the gate at the top.
                loadStatus.value = LoadContentStatus.SUCCESS
            }
            else{
                loading.value = false
            }
        }, onError = {
            if (isRefresh) {
                // On a refresh, a server-side ApiException is reported through errorMessage, while
                // any other failure switches the screen to the default error state.
                if (it is ApiException) {
                    errorMessage.value = it.message
                } else {
                    loadStatus.value = LoadContentStatus.DEFAULT_ERROR
                }
            }
            else {
                // A failed in-page update only hides the progress indicator; the last posted
                // confirmOrderInfo stays on screen.
                loading.value = false
            }
        }, silent = !isRefresh)
    }

    /**
     * 创建订单
     */
    fun createOrder(
        makeOrderGoodsInfoListJson: String,
        addressId: String,
        tradeId: String,
        isUseCoin: Boolean,
        useGoldCoinCount: String?,
        useCashCount: String?,
        useVoucherId: String?,
        buyerRemarkText: String,
        fromPageInfo: FromPageInfo?,
        recommendMakeOrderInfo: OrderOriginInfo?,
        paymentMethod: PayType?,
        abTestData: String?,
        stageCount: String,
        activityId: String,  // 活动id
        welfareId: String // 福利id
    ) {
        // The job is not stored, so no other call cancels it. Null inputs are sent as empty
        // strings, except a missing page id, which is sent as "unknown". On success
        // createOrderInfo is posted before the shopping cart refresh event is sent on
        // LiveEventBus.
        launchRequest(block = {
            loading.value = true
            //向服务器请求创建订单信息
            val createOrderApiData: CreateOrderInfoApiData =
                ApiClient.apiService.createOrder(
                    UserPrefs.getUserKey(),
                    makeOrderGoodsInfoListJson,
                    addressId,
                    tradeId,
                    isUseCoin,
                    useGoldCoinCount ?: "",
                    useCashCount ?: "",
                    useVoucherId ?: "",
                    buyerRemarkText,
                    paymentMethod?.value ?: "",
                    abTestData ?: "",
                    fromPageInfo?.fromPageId ?: "unknown",
                    fromPageInfo?.fromPageValue ?: "",
                    fromPageInfo?.fromSeatId ?: "",
                    recommendMakeOrderInfo?.sceneId ?: "",
                    recommendMakeOrderInfo?.serviceFlow ?: "",
                    recommendMakeOrderInfo?.recallMethod ?: "",
                    recommendMakeOrderInfo?.rankMethod ?: "",
                    null,
                    activityId,
                    welfareId
                ).apiData()
            //构造供UI界面使用的创建订单信息对象
            createOrderInfo.value = CreateOrderInfo(
                paymentMethod,
                stageCount,
                createOrderApiData.paySn ?: "",
                createOrderApiData.orderId ?: "",
                createOrderApiData.shareImage ?: "",
                createOrderApiData.shareTitle ?: "",
                createOrderApiData.shareContent ?: "",
                createOrderApiData.shareUrl ?: ""
            )
            LiveEventBus.get("shopping_cart_need_refresh", Boolean::class.java)
                .post(true)

            loading.value = false
        }, onError = {
            loading.value = false
            createOrderInfo.value = null
            val topActivity = ActivityStack.getInstance().currentActivity()
            if (it is ApiException) {
                // This one server code goes to orderError instead of errorMessage, so the screen
                // can handle it apart from other API errors.
                if (it.code == 402089) {
                    orderError.value = it.message
                } else {
                    errorMessage.value = it.message
                }
            } else if (it is ConnectException || it is UnknownHostException) {
                // Connection and host lookup failures show a toast on the current top activity;
                // other non-API errors show no message, though createOrderInfo is still set to
                // null.
                ContextUtils.showToastById(topActivity, R.string.connect_failed)
            } else if (it is SocketTimeoutException) {
                ContextUtils.showToastById(topActivity, R.string.get_out_time)
            }
        }, silent = false)
    }

    /**
     * 请求支付信息
     */
    fun requestPayInfo(paySn: String, payType: PayType, stageCount: String) {

        //好友代付
        if (payType == PayType.FRIENDS_PAY_TYPE) {
            //构造好友代付信息，更新支付信息
            val shareOrderInfo = createOrderInfo.value ?: return
            // Friend pay needs no server call: the share image, title, content and link saved by
            // createOrder are wrapped into a PayInfoBean, with the other payment slots left null.
            payInfo.value = PayInfoBean(
                PayType.FRIENDS_PAY_TYPE,
                null,
                null,
                null,
                FriendPayInfo(
                    shareOrderInfo.friendPayShareImageUrl,
                    shareOrderInfo.friendPayShareTitle,
                    shareOrderInfo.friendPayShareContent,
                    shareOrderInfo.friendPayShareUrl
                ), null
            )
        } else {//其余一律向服务器请求支付信息
            // Every other pay type asks the server, using the paySn from the created order and the
            // pay type's value.
            launchRequest(block = {
                loading.value = true

                //向服务器请求支付信息
                val payInfoOldApiResult =
                    ApiClient.apiService.getPayInfo(UserPrefs.getUserKey(), paySn, payType.value, stageCount)
                if (payInfoOldApiResult.statusCode == "1001007" ||
                    payInfoOldApiResult.statusCode == "2019001"
                ) {
                    // These two status codes are turned into an ApiException before apiData() is
                    // read, so onError runs and payInfo becomes null; a non-numeric status code
                    // becomes -1.
                    throw ApiException(payInfoOldApiResult.statusCode?.toIntOrNull() ?: -1, payInfoOldApiResult.statusDesc ?: "")
                }
                val payInfoApiData = payInfoOldApiResult.apiData()
                payAmount.value = payInfoApiData.payAmount

                //更新支付信息
                payInfo.value =
                    PayUtils.buildPayInfo(payType, payInfoApiData)

                loading.value = false
            }, onError = {
                //设置当前支付信息为空（更新失败）
                loading.value = false
                payInfo.value = null
            })
        }
    }

    /**
     * 取消支付单
     */
    fun cancelPaySn(paySn: String) {
        // Only launches the server call; its result is ignored and no error handler is passed, so
        // nothing is posted to the screen either way.
        launchRequest(block = {
            ApiClient.apiService.lockPaidOrder(UserPrefs.getUserKey(), paySn)
        })
    }

    /**
     * 根据相应接口返回的列表数据，创建相应的界面统一的商品列表
     */
    private fun goodsListFor(
        orderGoodsList: List<OrderGoodsInfo>?,
        giftGoodsList: List<OrderGoodsInfo>?,
        areaId: String?,
        selfMentionAddress: String?
    ): List<OrderGoods> {
        // Order goods come first and gift goods are appended after them, in server order. The
        // quantity limits parse to Int and fall back to 1, so "abc" or null both become 1. The
        // same area id and pick-up address are copied into every item.
        val builtGoodsList = mutableListOf<OrderGoods>()
        // Regular order goods get false in the gift-flag position.
        orderGoodsList?.forEach { orderGoodsInfo ->
            builtGoodsList.add(
                OrderGoods(
                    orderGoodsInfo.goodsId ?: "",
                    orderGoodsInfo.goodsName ?: "",
                    orderGoodsInfo.goodsImage ?: "",
                    orderGoodsInfo.goodsSpec ?: "",
                    orderGoodsInfo.goodsNum,
                    orderGoodsInfo.goodsPrice ?: "",
                    orderGoodsInfo.goodsUpperLimit?.toIntOrNull() ?: 1,
                    orderGoodsInfo.goodsLowerLimit?.toIntOrNull() ?: 1,
                    false,
                    orderGoodsInfo.isSelfMention ?: false,
                    orderGoodsInfo.selfSeatId ?: "",
                    areaId?:"",
                    selfMentionAddress ?: "",
                    orderGoodsInfo.goodsCommonId ?: ""
                )
            )
        }
        // Gift items get true in that position; confirmOrder passes null here for the stop-send
        // list, so that list never holds gifts.
        giftGoodsList?.forEach { orderGoodsInfo ->
            builtGoodsList.add(
                OrderGoods(
                    orderGoodsInfo.goodsId ?: "",
                    orderGoodsInfo.goodsName ?: "",
                    orderGoodsInfo.goodsImage ?: "",
                    orderGoodsInfo.goodsSpec ?: "",
                    orderGoodsInfo.goodsNum,
                    orderGoodsInfo.goodsPrice ?: "",
                    orderGoodsInfo.goodsUpperLimit?.toIntOrNull() ?: 1,
                    orderGoodsInfo.goodsLowerLimit?.toIntOrNull() ?: 1,
                    true,
                    orderGoodsInfo.isSelfMention ?: false,
                    orderGoodsInfo.selfSeatId ?: "",
                    areaId?:"",
                    selfMentionAddress ?: "",
                    orderGoodsInfo.goodsCommonId ?: ""
                )
            )
        }
        // An empty list is returned when both inputs are null or empty, never null.
        return builtGoodsList
    }

    /**
     * 代金券信息
     */
    private fun buildVoucherInfo(
        selectedVoucherValue: String,
        voucherInfo: VoucherInfo?
    ): UseVoucherInfo? {
        // Only the usable list matters here; disabled vouchers never affect the result.
        val currentVoucherList = voucherInfo?.usableList
        // No usable voucher means no voucher info at all, even if the server sent disabled ones.
        return if (currentVoucherList.isNullOrEmpty()) {
            null
        } else if (selectedVoucherValue == "-1") {
            // The first usable voucher's price is reported as the maximum voucher price in every
            // non-null result.
            val maxUseVoucherPrice = currentVoucherList[0].voucherPrice ?: ""
            UseVoucherInfo("-1", "-1", "", maxUseVoucherPrice)
        } else {
            //获取当前选中的代金券
            val selectVoucher = currentVoucherList.find { voucher ->
                voucher.selected == "1"
            }
            //获取选中代金券的id、价格
            val selectedVoucherId = selectVoucher?.voucherId ?: ""
            // The chosen voucher is the one the server marks with selected "1", not one matched
            // against selectedVoucherValue; with none marked, id and price are empty strings.
            val selectedVoucherPrice = selectVoucher?.voucherPrice ?: ""
            //获取第一张可用代金券价格
            val maxUseVoucherPrice = currentVoucherList[0].voucherPrice ?: ""
            // With an empty selection the first field stays "" while the server's pick is still
            // reported, e.g. server marks "v2" at price "10": ("", "v2", "10", first price).
            if (selectedVoucherValue.isEmpty()) {
                UseVoucherInfo("", selectedVoucherId, selectedVoucherPrice, maxUseVoucherPrice)
            } else {
                // Any other non-empty value, say "v9", is replaced by the server's pick: with "v2"
                // marked the result is ("v2", "v2", "10", first price).
                UseVoucherInfo(
                    selectedVoucherId,
                    selectedVoucherId,
                    selectedVoucherPrice,
                    maxUseVoucherPrice
                )
            }
        }
    }

    /**
     * 福币信息
     */
    private fun buildGoldCoinInfo(selectGoldCoin: String, goldCoin: GoldCoin?): UseCoinInfo? {
        // Coin info exists only when the server's status is exactly true; null or false both yield
        // null.
        return if (goldCoin?.status != true) {
            null
        } else if (selectGoldCoin == "-1") {
            // A "-1" selection keeps "-1" in the first two fields, an empty deduct price, and the
            // server's coin count and deduct price as the available amounts.
            UseCoinInfo("-1", "-1", "", goldCoin.useCoinNum ?: "", goldCoin.deductPrice ?: "")
        } else {
            // Any other selection, including a specific count, is ignored: the first field is ""
            // and the server's coin count and deduct price fill both the used and available
            // fields.
            UseCoinInfo(
                "",
                goldCoin.useCoinNum ?: "",
                goldCoin.deductPrice ?: "",
                goldCoin.useCoinNum ?: "",
                goldCoin.deductPrice ?: ""
            )
        }
    }

    /**
     * 现金信息
     */
    private fun buildCashInfo(selectedCash: String, cashInfo: Cash?): UseCashInfo? {
        // Cash info exists only when the server's status is exactly true.
        return if (cashInfo?.status != true) {
            null
        } else if (selectedCash == "-1") {
            // A "-1" selection puts "-1" in the first two fields; the last two are the server's
            // maximum usable cash and the user's cash total.
            UseCashInfo(
                "-1",
                "-1",
                cashInfo.canUseMaxCash ?: "",
                cashInfo.userCashTotal ?: ""
            )
        } else if (selectedCash.isEmpty()) {
            // An empty selection keeps "" as the first field but reports the server's deduct price
            // as the amount used.
            UseCashInfo(
                "", cashInfo.deductPrice ?: "", cashInfo.canUseMaxCash ?: "",
                cashInfo.userCashTotal ?: ""
            )
        } else {
            // A specific amount keeps the caller's value as the first field, e.g. "5" gives ("5",
            // deductPrice, canUseMaxCash, userCashTotal).
            UseCashInfo(
                selectedCash,
                cashInfo.deductPrice ?: "",
                cashInfo.canUseMaxCash ?: "",
                cashInfo.userCashTotal ?: ""
            )
        }
    }

    /**
     * 取消获取红包信息操作
     */
    fun cancelConfirmJob() {
        // Same cancellation as at the top of requestRedEnvelope; awardInfo is cleared only when a
        // request was still running.
        confirmJob?.let { oldJob ->
            if (oldJob.isActive) {
                //通知值进行刷新
                awardInfo.value = null
                oldJob.cancel()
            }
        }
    }

}
