/*
 * Backs the order detail screen: it fetches one order, maps the raw response into display beans,
 * and loads paged recommended goods below it. Each action (cancel, refund, confirm receipt, rush
 * delivery, revoke after-sale, payment info) runs its request inside launchSafely from
 * BaseViewModel and reports back only by posting to one of the MutableLiveData fields, so the
 * screen observes those fields instead of receiving return values. Three loading signals are kept
 * apart: loadingVisible for a blocking dialog, loadingState for the full-page load, and refreshing
 * for pull-to-refresh. A method that raises one of them lowers it again on both its success and
 * error paths. loadPayInfo for friend pay reads orderInfoBean, so it only has share data after
 * loadOrderDetail has succeeded.
 */
package com.kotlin.ui.order.orderdetail

import android.os.SystemClock
import androidx.core.text.parseAsHtml
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiException
import com.kotlin.api.domain.order.DeliverRushResultApiData
import com.kotlin.api.domain.order.HadAfterSaleGoods
import com.kotlin.api.domain.order.OrderDetailApiData
import com.kotlin.api.domain.order.ReturnMethodApiData
import com.kotlin.api.domain.order.SignOrderResultApiData
import com.kotlin.api.domain.pay.PayInfoApiData
import com.kotlin.api.domain.recommend.RecommendGoodsNewApiData
import com.kotlin.api.domain.service.RobotServiceApiData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateGoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.DeliverRushOperateResultEntity
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.entity.ReturnMethodEntity
import com.kotlin.common.entity.SignOrderResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.pay.PayType
import com.kotlin.common.pay.PayUtils
import com.kotlin.common.pay.info.FriendPayInfo
import com.kotlin.common.pay.info.PayInfoBean
import com.kotlin.common.providers.entity.HotRecommendTitleItemEntity
import com.kotlin.common.providers.entity.OrderState
import com.kotlin.template.mapper.TemplateMapper
import com.kotlin.ui.order.makeorder.bean.PayDetail
import com.kotlin.ui.order.makeorder.bean.PayDetailInfo
import com.kotlin.ui.order.orderdetail.bean.GiftGoodsItemEntity
import com.kotlin.ui.order.orderdetail.bean.LogisticsInfo
import com.kotlin.ui.order.orderdetail.bean.OrderDetailInfo
import com.kotlin.ui.order.orderdetail.bean.OrderGoodsItemEntity
import com.kotlin.ui.order.orderdetail.bean.OrderInfoBean
import com.kotlin.ui.order.orderdetail.bean.PaySuccessTips
import com.kotlin.ui.order.orderdetail.bean.PreSaleInfo
import com.kotlin.ui.order.orderdetail.bean.ReceiverAddressInfo
import com.kotlin.ui.order.orderdetail.bean.StoreInfo
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs

/**
 * Holds no order id of its own: every method takes the id it needs, and the only state carried
 * between calls is the LiveData values and currentPage.
 */
class OrderDetailViewModel : BaseViewModel() {
    /**
     * Full-page load status, used only when loadOrderDetail runs without a dialog and not as a
     * refresh.
     */
    val loadingState = MutableLiveData<LoadContentStatus>()
    val loadMoreState = MutableLiveData<LoadMoreStatus>()
    /**
     * Blocking progress dialog flag. Most actions set it to true before their request and set it
     * to false on both success and error.
     */
    val loadingVisible = MutableLiveData<Boolean>()
    val orderInfoBean = MutableLiveData<OrderInfoBean>()
    val recommendGoods = MutableLiveData<List<MultiItemEntity>>()
    val moreRecommendGoods = MutableLiveData<List<MultiItemEntity>>()
    val returnMethods = MutableLiveData<List<ReturnMethodEntity>>()
    /**
     * Despite its name, this receives the PayInfoBean for every pay type from loadPayInfo. It is
     * set to null when that load fails.
     */
    val friendPayInfo = MutableLiveData<PayInfoBean?>()
    val payAmount = MutableLiveData<String>()
    val paySn = MutableLiveData<String>()
    val cancelResult = MutableLiveData<NormalOperateResultEntity>()
    val refundResult = MutableLiveData<NormalOperateResultEntity>()
    val signOrderResult = MutableLiveData<SignOrderResultEntity>()
    val deliverRushResult = MutableLiveData<DeliverRushOperateResultEntity>()
    val afterSaleCheckResult = MutableLiveData<NormalOperateResultEntity>()
    val closeAfterSaleResult = MutableLiveData<NormalOperateResultEntity>()
    val serviceInfo = MutableLiveData<RobotServiceApiData?>()
    /**
     * Pull-to-refresh flag. reloadOrder sets it, and loadOrderDetail (refresh mode) and
     * loadRecommendGoods clear it when they finish.
     */
    val refreshing = MutableLiveData<Boolean>()
    /**
     * Last recommend page that came back non-empty, where 0 means none yet. loadRecommendGoods
     * requests currentPage + 1.
     */
    private var currentPage: Int = 0

    /**
     * Calls the deleteOrder endpoint. The value of apiData() is not used, and success is posted
     * only if that call returns normally. On error, a failed result with an empty operateId is
     * posted. On success, operateId carries the server's statusDesc rather than an id.
     */
    fun cancelOrder(orderId: String) {
        loadingVisible.value = true
        launchSafely(block = {
            val resultData = ApiClient.apiService
                .deleteOrder(UserPrefs.getUserKey(), orderId)

            resultData.apiData()

            cancelResult.value =
                NormalOperateResultEntity(operateSuccess = true, operateId = resultData.statusDesc ?: "")

            loadingVisible.value = false
        }, error = {
            loadingVisible.value = false

            cancelResult.value =
                NormalOperateResultEntity(operateSuccess = false, operateId = "")
        })
    }

    /**
     * Success means the server's rushResult equals "1", and statusDesc becomes the notice text. On
     * error only the dialog is hidden and deliverRushResult is not posted, so observers hear
     * nothing for a failed request.
     */
    fun deliverRush(orderId: String) {
        loadingVisible.value = true
        launchSafely(block = {
            val resultData = ApiClient.apiService
                .noticeTransport(orderId)

            val result = (resultData.apiData() as DeliverRushResultApiData)

            loadingVisible.value = false

            deliverRushResult.value = DeliverRushOperateResultEntity(
                operateSuccess = result.rushResult == "1", notice = resultData.statusDesc ?: ""
            )
        }, error = {
            loadingVisible.value = false
        })
    }

    /**
     * Refreshes the order and restarts recommendations at page 1. The order is loaded with
     * showDialog false and isRefresh true, so loadingState and loadingVisible are left alone and
     * only refreshing is cleared when it ends. reset = true sets currentPage back to 0 before the
     * recommendation request.
     */
    fun reloadOrder(orderId: String) {
        refreshing.value = true
        launch({
            loadOrderDetail(orderId, false, true)
            loadRecommendGoods(orderId, true)
        })
    }

    /**
     * Posts a result on both paths, always carrying orderId. commentCanGetCoinCount falls back to
     * "0" when the server sends no orderInfo or no count, and it is also "0" on error.
     */
    fun signGoods(orderId: String) {
        loadingVisible.value = true
        launchSafely(block = {
            val resultData = ApiClient.apiService
                .confirmReceive(UserPrefs.getUserKey(), orderId)

            val orderInfo = (resultData.apiData() as SignOrderResultApiData).orderInfo
            val commentCanGetCoinCount = orderInfo?.commentCanGetCoinCount ?: "0"

            loadingVisible.value = false

            signOrderResult.value =
                SignOrderResultEntity(
                    operateSuccess = true,
                    signOrderId = orderId,
                    commentCanGetCoinCount = commentCanGetCoinCount
                )
        }, error = {
            loadingVisible.value = false

            signOrderResult.value =
                SignOrderResultEntity(
                    operateSuccess = false,
                    signOrderId = orderId,
                    commentCanGetCoinCount = "0"
                )
        })
    }

    /**
     * Calls lockPaidOrder without touching any loading flag and without an error callback. Nothing
     * is posted, so the screen gets no feedback from this call.
     */
    fun cancelPayment(paySn: String) {
        launchSafely(block = {
            ApiClient.apiService.lockPaidOrder(UserPrefs.getUserKey(), paySn)
        })
    }

    /**
     * Has three display modes. With isRefresh, only refreshing is cleared at the end. Otherwise
     * showDialog picks loadingVisible (dialog) or loadingState (full page). The same split is
     * repeated in the success and error branches below.
     */
    fun loadOrderDetail(orderId: String, showDialog: Boolean, isRefresh: Boolean = false) {
        if (!isRefresh) {
            if (showDialog) {
                loadingVisible.value = true
            } else {
                loadingState.value = LoadContentStatus.DEFAULT_LOADING
            }
        }

        // Maps the response into one OrderInfoBean. The status codes "0", "10", "20", "30" and
        // "40" map to cancel, wait-pay, wait-deliver, delivered and complete; any other value,
        // including null, maps to ORDER_WAIT_COMMENT. Missing string fields become "", and missing
        // button flags become false.
        launchSafely(block = {
            val resultData = ApiClient.apiService.getOrderInfo(orderId)

            val detailData = resultData.apiData() as OrderDetailApiData

            val orderDetailInfo = detailData.orderDetailInfoApiData

            orderInfoBean.value = OrderInfoBean(
                orderDetailInfo = orderDetailInfo?.let {
                    // If the server sends no detail block, the load fails here: orderInfo is not
                    // posted, and the error branch at the bottom clears the loading indicator.
                    // Past this point orderDetailInfo is smart-cast to non-null, which
                    // is why the fields below read it without ?.
                    OrderDetailInfo(
                        orderStatus = when (it.orderStatus) {
                            "0" -> OrderState.ORDER_CANCEL
                            "10" -> OrderState.ORDER_WAIT_PAY
                            "20" -> OrderState.ORDER_WAIT_DELIVER
                            "30" -> OrderState.ORDER_ALREADY_DELIVER
                            "40" -> OrderState.ORDER_COMPLETE
                            else -> OrderState.ORDER_WAIT_COMMENT
                        },
                        // remaining seconds turned into an elapsedRealtime deadline
                        orderAutoCancelEndTime = if (it.orderAutoCancelRemainTime != 0L) {
                            // Example: a remaining time of 90 gives elapsedRealtime() + 90000 ms.
                            // If the field is null, the != 0L test still passes and the elvis
                            // yields 0, so the deadline equals the current time.
                            SystemClock.elapsedRealtime() + (it.orderAutoCancelRemainTime
                                ?: 0) * 1000
                        } else {
                            // Zero is kept when the server reports exactly 0 remaining time.
                            0
                        },
                        enablePaymentList = PayUtils.buildPayMethodList(
                            it.actualPayPrice ?: "",
                            it.orderPriceDetail,
                            detailData.orderPaymentMethods
                        ),
                        needShowConnectService = true,
                        orderSn = it.orderSn ?: "",
                        paySn = it.paySn,
                        shippingCode = detailData.orderDetailInfoApiData?.shippingCode,
                        orderDetailUrl = it.orderDetailUrl ?: "",
                        orderPayTime = it.orderPayTime ?: "",
                        orderCreateTime = it.orderCreateTime ?: "",
                        orderPayType = it.orderPayType ?: "",
                        preSaleInfo = PreSaleInfo(
                            timeIntro = it.preSaleInfo?.timeIntro ?: "",
                            intro = it.preSaleInfo?.intro ?: ""
                        ),
                        needShowSignGoodsBtn = it.needShowSignGoodsBtn ?: false,
                        needShowPayBtn = it.needShowPayBtn ?: false,
                        needShowLogisticsDetailBtn = it.needShowLogisticsDetailBtn ?: false,
                        needShowOrderCancelBtn = it.needShowOrderCancelBtn ?: false,
                        needShowDeliverRushBtn = it.needShowDeliverRushBtn ?: false,
                        needShowBatchRefundBtn = it.needShowBatchRefundBtn ?: false,
                        needShowDeleteOrderBtn = it.needShowDeleteOrderBtn ?: false,
                        orderReachTime = it.reachTime,
                    )
                } ?: throw ApiException(code = -1, message = resultData.statusDesc ?: ""),
                receiverInfo = ReceiverAddressInfo(
                    receiverName = orderDetailInfo.receiverName ?: "",
                    receiverPhone = orderDetailInfo.receiverPhone ?: "",
                    receiverThirdLevelAddressUG = orderDetailInfo.receiverThirdLevelAddressUG,
                    receiverThirdLevelAddressCN = orderDetailInfo.receiverThirdLevelAddressCN ?: "",
                    receiverAddress = orderDetailInfo.receiverDetailAddress ?: ""
                ),
                logisticsInfo = detailData.logisticsInfo?.let {
                    // Built only when the response has a logistics block; otherwise logisticsInfo
                    // stays null.
                    LogisticsInfo(
                        logisticsPackageNum = it.logisticsPackageNum, recentLogisticsTime = it.recentLogisticsTime
                            ?: ""
                    )
                },
                storeInfo = detailData.storeInfoApiData?.let {
                    // Missing store id or name fall back to the fixed values shown here instead of
                    // "".
                    StoreInfo(
                        storeId = it.storeId ?: "79",
                        storeName = it.storeName ?: "Sample Store"
                    )
                },
                orderGoodsList = orderDetailInfo?.orderGoodsList?.map {
                    // Runs once per goods item. If orderGoodsList itself is null, the throw after
                    // this map fails the whole load like a missing detail block. An empty list
                    // gives no items and no failure. The context comes from the activity on top of
                    // ActivityStack and is used only for getString.
                    val context = ActivityStack.getInstance().currentActivity()
                    // The price text is the server value with a currency sign prefixed, and every
                    // missing button flag becomes false.
                    OrderGoodsItemEntity(
                        orderGoodsStateDesc = when (it.goodsState) {
                            // Goods states 1 to 11 each get a localized label wrapped in a font
                            // tag of one of two colours and parsed to styled text. Any other state
                            // gives null, meaning no label.
                            1 -> "<font color='#417505'>${context.getString(R.string.order_send)}</font>"
                                .parseAsHtml()

                            2 -> "<font color='#417505'>${context.getString(R.string.order_confirm)}</font>"
                                .parseAsHtml()

                            3 -> "<font color='#417505'>${context.getString(R.string.already_comment_order)}</font>"
                                .parseAsHtml()

                            4 -> "<font color='#F5A623'>${context.getString(R.string.order_comment)}</font>"
                                .parseAsHtml()

                            5 -> "<font color='#F5A623'>${context.getString(R.string.refund_check_ing)}</font>"
                                .parseAsHtml()

                            6 -> "<font color='#F5A623'>${context.getString(R.string.logistics_refunding)}</font>"
                                .parseAsHtml()

                            7 -> "<font color='#F5A623'>${context.getString(R.string.logistics_returning)}</font>"
                                .parseAsHtml()

                            8 -> "<font color='#F5A623'>${context.getString(R.string.please_return_goods_text)}</font>"
                                .parseAsHtml()

                            9 -> "<font color='#417505'>${context.getString(R.string.logistics_refunded)}</font>"
                                .parseAsHtml()

                            10 -> "<font color='#417505'>${context.getString(R.string.logistics_returned)}</font>"
                                .parseAsHtml()

                            11 -> "<font color='#F5A623'>${context.getString(R.string.return_goods_check_ing)}</font>"
                                .parseAsHtml()

                            else -> null
                        },
                        orderGoodsId = it.orderGoodsId ?: "",
                        orderGoodsCommonId = it.orderGoodsCommonId ?: "",
                        afterSaleId = it.afterSaleId,
                        subOrderId = it.subOrderId ?: "",
                        orderGoodsName = it.orderGoodsName ?: "",
                        orderGoodsSpecInfo = it.orderGoodsSpecInfo ?: "",
                        orderGoodsNum = it.orderGoodsNum,
                        orderGoodsPrice = "\u00a5${it.orderGoodsPrice}",
                        orderGoodsImageUrl = it.orderGoodsImageUrl ?: "",
                        seatId = it.orderGoodsSeatId ?: "",
                        needShowCommentBtn = it.needShowCommentBtn ?: false,
                        needShowInputLogisticsBtn = it.needShowInputLogisticsBtn ?: false,
                        needShowMoneyTrackBtn = it.needShowMoneyTrackBtn ?: false,
                        needShowRefundBtn = it.needShowRefundBtn ?: false,
                        needShowReturnGoodsBtn = it.needShowReturnGoodsBtn ?: false,
                        needShowCancelRefundBtn = it.needShowCancelRefundBtn ?: false,
                        needShowCancelReturnGoodsBtn = it.needShowCancelReturnGoodsBtn ?: false,
                        needShowLookRefundDetailBtn = it.needShowLookRefundDetailBtn ?: false,
                        needShowLookReturnGoodsDetailBtn = it.needShowLookReturnGoodsDetailBtn
                            ?: false,
                        isSelfMention = it.isSelfMention ?: false
                    )
                } ?: throw ApiException(code = -1, message = resultData.statusDesc ?: ""),
                giftGoodsList = if (orderDetailInfo.giftGoodsList.isNullOrEmpty()) {
                    // A null or empty gift list both become null, so the screen only has to check
                    // for null.
                    null
                } else {
                    // Each gift keeps its own isSelfMention flag, which defaults to false.
                    orderDetailInfo.giftGoodsList?.map {
                        GiftGoodsItemEntity(
                            giftGoodsImageUrl = it.giftGoodsImageUrl ?: "",
                            giftGoodsName = it.giftGoodsName ?: "",
                            giftGoodsSpecInfo = it.giftGoodsSpecInfo ?: "",
                            giftGoodsNum = it.giftGoodsNum,
                            isSelfMention = it.isSelfMention ?: false
                        )
                    }
                },
                payDetailInfo = PayDetailInfo(
                    actualPayPrice = orderDetailInfo.actualPayPrice ?: "",
                    payDetailList = orderDetailInfo.orderPriceDetail?.map {
                        // isCut is true only when the server sends true, so null counts as false.
                        // A null price detail list becomes an empty ArrayList.
                        PayDetail(
                            payItemName = it.name ?: "",
                            payItemPrice = it.price ?: "",
                            payItemPriceColor = it.color ?: "",
                            isCut = it.isCut == true,
                            tips = it.tips ?: ""
                        )
                    } ?: ArrayList()
                ),
                friendPayInfo = detailData.orderPaymentMethods?.firstOrNull {
                    // Takes the first payment method whose type matches friend pay. If no method
                    // matches or the method list is null, friendPayInfo is null, and a later
                    // friend-pay loadPayInfo will carry null share data.
                    it.type == PayType.FRIENDS_PAY_TYPE.value
                }?.let {
                    // Each share field falls back to "" when the method has no extend block.
                    FriendPayInfo(
                        shareImageUrl = it.extend?.shareImageUrl ?: "",
                        shareTitle = it.extend?.shareTitle ?: "",
                        shareContent = it.extend?.shareContent ?: "",
                        friendPayUrl = it.extend?.friendPayUrl ?: ""
                    )
                },
                orderPaySuccessTips = detailData.toolTips?.let {
                    // Present only when the response includes toolTips; missing fields inside
                    // become "".
                    PaySuccessTips(
                        tipsForPaySuccess = it.tipsForPaySuccess ?: "",
                        tipsIconImageUrl = it.tipsIconImageUrl ?: "",
                        tipsJumpType = it.tipsJumpType ?: "",
                        tipsJumpValue = it.tipsJumpValue ?: ""
                    )
                },
                selfMentionAddress = detailData.orderDetailInfoApiData?.selfMentionAddress
            )

            if (!isRefresh) {
                // Success cleanup. It clears the same indicator the start of the method raised,
                // chosen by the same isRefresh and showDialog tests.
                if (showDialog) {
                    loadingVisible.value = false
                } else {
                    loadingState.value = LoadContentStatus.SUCCESS
                }
            } else {
                refreshing.value = false
            }
        }, error = {
            if (!isRefresh) {
                // Error cleanup. It uses the same three-way split, but the full-page mode shows
                // DEFAULT_ERROR instead of SUCCESS.
                if (showDialog) {
                    loadingVisible.value = false
                } else {
                    loadingState.value = LoadContentStatus.DEFAULT_ERROR
                }
            } else {
                refreshing.value = false
            }
        }, showLoading = showDialog)
    }

    /**
     * Neither id is sent to the server. Both are copied into every ReturnMethodEntity so the
     * chosen method still knows which after-sale and sub-order it belongs to. On error only the
     * dialog is hidden and returnMethods is not posted.
     */
    fun loadReturnMethods(afterSaleId: String, subOrderId: String) {
        loadingVisible.value = true

        launchSafely(block = {
            val resultData = ApiClient.apiService
                .getReturnGoodsMethod()

            val entityList = resultData.apiData() as List<ReturnMethodApiData>

            loadingVisible.value = false

            returnMethods.value = entityList.map {
                // Missing numeric fields become 0 and a missing desc becomes "".
                ReturnMethodEntity(
                    id = it.id ?: 0,
                    type = it.type ?: 0,
                    desc = it.desc ?: "",
                    sort = it.sort ?: 0,
                    status = it.status ?: 0,
                    afterSaleId = afterSaleId,
                    subOrderId = subOrderId
                )
            }
        }, error = {
            loadingVisible.value = false
        })
    }

    /**
     * Example: after reset, the first call requests page 1 and posts to recommendGoods; the next
     * call requests page 2 and posts to moreRecommendGoods. Any failure sets loadMoreState to
     * ERROR and leaves currentPage unchanged.
     */
    fun loadRecommendGoods(orderId: String, reset: Boolean = false) {
        // Resetting to 0 makes the next fetch request page 1. currentPage only moves forward after
        // a non-empty page comes back, so an empty or failed page is requested again on the next
        // call. An empty page returns early after ending load-more and clearing refreshing.
        if (reset) currentPage = 0
        // showLoading = false is passed so this paging request runs alongside the order load
        // without its own loading display.
        launchSafely(block = {
            val targetPage = currentPage + 1
            val resultData = ApiClient.apiService.getOrderRecommend(
                orderId = orderId,
                curPage = targetPage
            )
            val result = resultData.apiData() as RecommendGoodsNewApiData
            if (result.recommendGoodsList.isNullOrEmpty()) {
                // An empty page ends paging, but recommendGoods and moreRecommendGoods are not
                // posted.
                loadMoreState.value = LoadMoreStatus.END
                refreshing.value = false
                return@launchSafely
            }
            currentPage = targetPage
            val recommendItemList: MutableList<MultiItemEntity> = ArrayList<MultiItemEntity>().apply {
                // Wraps the raw goods in a template with a fixed config so
                // TemplateMapper.buildGoodsItems builds the same item types used for template
                // goods lists.
                val recommendTemplate = TemplateGoodsApiData(
                    config = TemplateConfigApiData(
                        backgroundColor = "#F3F3F3",
                        isCircle = true,
                        topPaddingDp = "0",
                        bottomPaddingDp = "0"
                    ),
                    goodsItemList = result.recommendGoodsList
                )
                // Items are built before the header is added, so the header can be inserted at
                // index 0 ahead of them.
                addAll(
                    TemplateMapper.buildGoodsItems(recommendTemplate)
                )
            }
            (if (targetPage == 1) {
                // Only the first page gets the hot-recommend title row at the top.
                recommendItemList.add(0, HotRecommendTitleItemEntity())
                recommendGoods
            } else {
                // Later pages carry no title row.
                moreRecommendGoods
            }).value = recommendItemList

            loadMoreState.value =
                if (result.hasMoreRecommendGoods == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            refreshing.value = false
        }, error = {
            loadMoreState.value = LoadMoreStatus.ERROR
            refreshing.value = false
        }, showLoading = false)
    }

    /**
     * Calls the service's cancelOrder endpoint with the chosen reason id and text. As in
     * cancelOrder, success needs apiData() to return normally, and operateId then holds
     * statusDesc. Failure posts operateSuccess false with an empty operateId.
     */
    fun applyRefund(orderId: String, reasonId: String, reasonDesc: String) {
        loadingVisible.value = true

        launchSafely(block = {
            val resultData = ApiClient.apiService
                .cancelOrder(UserPrefs.getUserKey(), orderId, reasonId, reasonDesc)
            resultData.apiData()

            refundResult.value =
                NormalOperateResultEntity(operateSuccess = true, operateId = resultData.statusDesc ?: "")

            loadingVisible.value = false
        }, error = {
            refundResult.value =
                NormalOperateResultEntity(operateSuccess = false, operateId = "")

            loadingVisible.value = false
        })
    }

    /**
     * Friend pay makes no request. It wraps the friendPayInfo from the last loaded orderInfoBean,
     * which is null if no order has loaded yet. Every other pay type fetches pay info for paySn
     * and posts amount, pay sn and the built PayInfoBean.
     */
    fun loadPayInfo(paySn: String, payType: PayType, stageCount: String) {
        if (payType == PayType.FRIENDS_PAY_TYPE) {
            friendPayInfo.value = PayInfoBean(
                payType = PayType.FRIENDS_PAY_TYPE,
                unionPayInfo = null,
                aliPayInfo = null,
                payUrl = null,
                friendPayInfo = orderInfoBean.value?.friendPayInfo,
                wechatPayInfo = null
            )
            // Returns before launchSafely, so loadingVisible is never raised for friend pay.
            return
        }

        // The dialog is raised inside the block, unlike the other actions. Inside the block,
        // this.paySn names the LiveData field, since the parameter paySn shadows it.
        launchSafely(block = {
            loadingVisible.value = true

            val resultData = ApiClient.apiService
                .getPayInfo(paySn = paySn, payType = payType.value, stageCount = stageCount)

            // these status codes are reported to the error handler instead of reading the data
            if (resultData.statusCode in arrayOf("1001007", "2019001", "508002")) {
                // A non-numeric or null status code becomes -1. The server's statusDesc becomes
                // the message, and friendPayInfo is then set to null by the error branch.
                throw ApiException(
                    code = resultData.statusCode?.toIntOrNull() ?: -1,
                    message = resultData.statusDesc ?: ""
                )
            }

            val data = (resultData.apiData() as PayInfoApiData)

            payAmount.value = data.payAmount

            this.paySn.value = data.paySn

            friendPayInfo.value = PayUtils.buildPayInfo(
                payType = payType,
                payInfoApiData = data
            )

            loadingVisible.value = false
        }, error = {
            loadingVisible.value = false

            friendPayInfo.value = null
        })
    }

    /**
     * Here operateSuccess means "no after-sale goods": it is true when hadAfterSaleGoods is false.
     * On error it also posts true, the same as when the server reports none. operateId is always
     * the order id.
     */
    fun checkHadAfterSaleGoods(orderId: String) {
        loadingVisible.value = true
        launchSafely(block = {
            val resultData = ApiClient.apiService
                .checkConfirmReceive(UserPrefs.getUserKey(), orderId)

            val hadAfterSaleGoods = (resultData.apiData() as HadAfterSaleGoods).hadAfterSaleGoods

            loadingVisible.value = false

            afterSaleCheckResult.value =
                NormalOperateResultEntity(operateSuccess = !hadAfterSaleGoods, operateId = orderId)
        }, error = {
            loadingVisible.value = false

            afterSaleCheckResult.value =
                NormalOperateResultEntity(operateSuccess = true, operateId = orderId)
        })
    }

    /**
     * The endpoint takes afterSaleId before orderId. Both paths post a result keyed by
     * afterSaleId, with success only when apiData() returns normally.
     */
    fun cancelAfterSale(orderId: String, afterSaleId: String) {
        loadingVisible.value = true
        launchSafely(block = {
            val resultData = ApiClient.apiService
                .revokeRefundReturn(UserPrefs.getUserKey(), afterSaleId, orderId)

            resultData.apiData()

            loadingVisible.value = false

            closeAfterSaleResult.value = NormalOperateResultEntity(operateSuccess = true, operateId = afterSaleId)
        }, error = {
            loadingVisible.value = false

            closeAfterSaleResult.value = NormalOperateResultEntity(operateSuccess = false, operateId = afterSaleId)
        })
    }

    /**
     * Posts the robot config only when its status is not "2" and its url is non-empty. Otherwise,
     * and on error, it posts null, so observers can treat null as "no service entry". showLoading
     * = false keeps this background request from showing a loader.
     */
    fun loadServiceInfo() {
        launchSafely(block = {
            val resultData = ApiClient.apiService.getRobotConfig()
            val result = resultData.apiData() as RobotServiceApiData
            serviceInfo.value = if (result.status == "2" || result.url.isNullOrEmpty()) null else result
        }, error = {
            serviceInfo.value = null
        }, showLoading = false)
    }
}
