/*
 * Runs the checkout screen that turns a list of goods into an order. The launch intent carries the
 * goods array, address id and activity ids, and `requestOrderData` sends them to the view model's
 * `confirmOrder`. Each `confirmOrderInfo` result redraws the address, goods, voucher, cash and
 * coin deductions, price detail and pay types. The submit button sends the current choices to
 * `createOrder`, and the observers then chain `createOrderInfo` → `requestPayInfo` → `payInfo` →
 * `startPay` → `onPayResult`. Hidden trigger checkboxes hold whether each deduction is wanted, and
 * the intent holds the current address id and goods counts, so both persist between requests.
 */
package com.kotlin.ui.order.makeorder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import app.util.logTag
import app.util.onContinuousClick
import app.util.priceSpanned
import com.google.gson.Gson
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.dialog.DetentionAwardDialog
import com.kotlin.common.dialog.selfmention.SelfMentionAddressDialogFragment
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.pay.PayClientComponentView
import com.kotlin.common.pay.PayResult
import com.kotlin.common.pay.PayResultCallback
import com.kotlin.common.pay.PayType
import com.kotlin.common.pay.parsePayResult
import com.kotlin.common.pay.startPay
import com.kotlin.common.pay.info.Payment
import com.kotlin.common.providers.entity.VoucherAvailableEntity
import com.kotlin.common.providers.entity.VoucherUnAvailableEntity
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.address.EditAddressActivity
import com.kotlin.ui.order.makeorder.adapter.MakeOrderGoodsAdapter
import com.kotlin.ui.order.makeorder.adapter.PayDetailAdapter
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean
import com.kotlin.ui.order.makeorder.bean.MakeOrderTips
import com.kotlin.ui.order.makeorder.bean.OrderGoods
import com.kotlin.ui.order.makeorder.bean.PayDetailInfo
import com.kotlin.ui.order.makeorder.bean.ReceiverAddressInfo2
import com.kotlin.ui.order.makeorder.bean.UseCashInfo
import com.kotlin.ui.order.makeorder.bean.UseCoinInfo
import com.kotlin.ui.order.makeorder.bean.UseVoucherInfo
import com.kotlin.ui.order.makeorder.entity.MakeOrderGiftGoodsItemEntity
import com.kotlin.ui.order.makeorder.entity.MakeOrderGoodsItemEntity
import com.kotlin.ui.order.makeorder.entity.MakeOrderGoodsUnableSendEntity
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.ui.payresult.OrderPaySuccessAddToIntentData
import com.kotlin.ui.payresult.OrderReceiverInfo
import com.kotlin.ui.payresult.PaySuccessActivityInfo
import com.kotlin.ui.payresult.payinconfirm.PayResultInConfirmActivity
import com.kotlin.ui.payresult.paysuccess.PaySuccessActivity
import com.kotlin.ui.voucher.VoucherForAddOrderDialogFragment
import com.kotlin.utils.AppLog
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.ApiKeys
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimCheckBox
import com.veldadex.mobimarketsim.selfview.BazirimEditText
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.InputMoneyDialog
import com.veldadex.mobimarketsim.selfview.NumberOverLimitDialog
import com.veldadex.mobimarketsim.selfview.recyclerview.GridDividerDecoration
import com.veldadex.mobimarketsim.ui.AddressManager
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.ViewExposureHelper
import com.wp.exposure.view.ExposureLinearLayout
import java.util.Random
import com.veldadex.mobimarketsim.R

/**
 * Screen that confirms and creates an order, then starts payment and receives its outcome through
 * `PayResultCallback.onPayResult`. Most state lives in the view model's LiveData, in the launch
 * intent's extras and in three hidden checkboxes; the fields below hold only helpers and one-shot
 * flags.
 */
class MakeOrderActivity : BaseVmActivity<MakeOrderViewModel>(), PayResultCallback {

    /**
     * Wraps the order content scroll view so load states can replace it. Its retry action calls
     * `requestOrderData(true)`. It must be assigned in `initView` before the `loadStatus` observer
     * first fires, or the lateinit access throws.
     */
    private lateinit var loadService: LoadService<Any>
    /**
     * Adapter for the goods that can be bought, holding normal and gift rows. Its count and
     * self-pickup listeners feed back into `requestOrderData` and a pickup-address dialog.
     */
    private lateinit var goodsListAdapter: MakeOrderGoodsAdapter
    /**
     * Adapter for goods the chosen address can't receive. It has no listeners, so its rows only
     * display data.
     */
    private lateinit var unableSendGoodsAdapter: MakeOrderGoodsAdapter

    /**
     * Created in `initExposure`. Until then it is null, and every `?.` call on it does nothing, so
     * renders that run earlier report no exposure.
     */
    private var viewExposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? =
        null

    /**
     * `confirmOrderInfo` emits after every recalculation. This flag limits the "voucher
     * auto-received" toast to the first emission with `alreadyAutoSendVoucher` for this activity
     * instance.
     */
    private var autoReceiveVoucherShown: Boolean = false
    /**
     * Limits the "no address, add one" dialog raised by a null address to once per activity
     * instance. The submit button shows its own copy of the dialog regardless of this flag.
     */
    private var addressDialogShown: Boolean = false

    /**
     * Set by the callback passed to `startPay`. `onResume` checks it and, 1500 ms later, reports a
     * cancelled payment if an order exists and the activity isn't finishing.
     */
    private var payCancelPending: Boolean = false

    /**
     * Connects each view model LiveData to the UI. Every confirm result redraws the whole page,
     * and the order-creation results drive navigation and payment.
     */
    override fun observeViewModel() {
        viewModel.loadStatus.observe(this) { loadContentStatus ->
            LoadStatusHelper.showStatus(loadService, loadContentStatus)
            // The bottom bar with the submit button and total is shown only in the SUCCESS state,
            // so an order can't be submitted while loading or after a load error.
            val isSuccess = loadContentStatus == LoadContentStatus.SUCCESS
            findViewById<ConstraintLayout>(R.id.clBottomOperateContainer).isVisible = isSuccess
        }
        viewModel.loading.observe(this) { loading -> setProgressVisible(loading) }
        // All sections are redrawn from the same confirm result. `updateSubmitButton` runs last
        // and uses the same address and presell data that `showReceiverAddress` and
        // `showPreSellProtocol` just applied.
        viewModel.confirmOrderInfo.observe(this) { confirm ->
            showReceiverAddress(confirm.receiverAddressInfo)
            findViewById<BazirimTextView>(R.id.tvOrderReachTime).isVisible =
                confirm.storeInfo.orderReachTime.isNotEmpty()
            findViewById<BazirimTextView>(R.id.tvOrderReachTime).text =
                confirm.storeInfo.orderReachTime.parseAsHtml()
            val goods = confirm.orderGoodsList
            // A null or empty list hides the goods section and leaves the adapter holding its
            // previous rows.
            if (goods.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.clGoodsList).isVisible = false
            } else {
                findViewById<ConstraintLayout>(R.id.clGoodsList).isVisible = true
                refreshGoodsList(goods)
            }

            val unableSendGoods = confirm.stopSendGoodsList
            // The section and its warning label are shown or hidden together. The label is also
            // registered for exposure inside `showUnableSendGoods`.
            if (unableSendGoods.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.clUnableSend).isVisible = false
                findViewById<ExposureBazirimTextView>(R.id.tvGoodsUnableSend).isVisible = false
            } else {
                findViewById<ConstraintLayout>(R.id.clUnableSend).isVisible = true
                findViewById<ExposureBazirimTextView>(R.id.tvGoodsUnableSend).isVisible = true
                showUnableSendGoods(unableSendGoods)
            }

            showVoucherInfo(confirm.useVoucherInfo)
            // The server may report the automatic voucher on every recalculation, but the flag
            // allows the toast only once.
            if (confirm.alreadyAutoSendVoucher && !autoReceiveVoucherShown) {
                autoReceiveVoucherShown = true
                ContextUtils.showToastById(this, R.string.auto_receive_voucher_success_text)
            }

            showCashInfo(confirm.useCashInfo)
            showCoinInfo(confirm.useCoinInfo)
            showPayDetail(confirm.payDetailInfo)
            showPayTypes(confirm.enablePaymentList)
            showMakeOrderTips(confirm.makeOrderTips)
            showPreSellProtocol(confirm.presellProtoclUrl)
            updateSubmitButton(confirm.receiverAddressInfo, confirm.presellProtoclUrl)
        }

        // A blocking error from the confirm request. Its only action, acknowledging the dialog,
        // finishes the activity.
        viewModel.errorMessage.observe(this) { errorMessage ->
            val dialog = NumberOverLimitDialog(this, errorMessage)
            dialog.setListener(object : NumberOverLimitDialog.KnowListener {
                override fun onKnow() {
                    finish()
                }
            })
            dialog.show()
        }

        // A null value means creation failed, so the submit button that was disabled on click is
        // enabled again. A null `payType` sends the user straight to the pay-success page with no
        // payment step. Any other value starts fetching the payment parameters for the new pay
        // serial number.
        viewModel.createOrderInfo.observe(this) { createOrder ->
            if (createOrder != null) {
                if (createOrder.payType == null) {
                    // The screen finishes before the success page opens, so back navigation from
                    // that page doesn't return to checkout.
                    finish()
                    PaySuccessActivity.start(this, buildPaySuccessData())
                } else {
                    viewModel.requestPayInfo(createOrder.paySn, createOrder.payType, createOrder.stageCount)
                }
            } else {
                findViewById<BazirimTextView>(R.id.tvMakeOrder).isEnabled = true
            }
        }

        // Order error dialog. Dismissing it requests the data again with `clearUseOption`, which
        // resets all voucher, coin and cash choices to the server defaults.
        viewModel.orderError.observe(this) { msg ->
            val dialog = CommonDialogFragment.newInstance()
            dialog.setMessage(msg)
            dialog.setPositiveResId(R.string.refresh_right_now_text)
            dialog.setDismissListener {
                requestOrderData(manualTrigger = true, clearUseOption = true)
            }
            dialog.show(supportFragmentManager)
        }

        // A null `payInfo` is turned into an exception so it shares the failure path. On failure,
        // the exception message (if any) is toasted, the screen closes and the created order's
        // detail page opens. On success, the progress indicator stays on until a result arrives
        // through `onPayResult` or `onResume`.
        viewModel.payInfo.observe(this) { payInfo ->
            try {
                // The trailing lambda is the callback `startPay` runs to flag a pending cancel.
                // `onResume` acts on the flag when the user comes back without a result.
                startPay(payInfo ?: throw IllegalArgumentException()) {
                    payCancelPending = true
                }
                viewModel.loading.postValue(true)
            } catch (e: Exception) {
                e.message.run {
                    if (!isNullOrEmpty()) ContextUtils.showToast(this@MakeOrderActivity, this)
                }
                finish()
                OrderDetailActivity.start(
                    this@MakeOrderActivity, viewModel.createOrderInfo.value?.orderId ?: "",
                    FromPageInfo("create_page")
                )
            }
        }

        // A non-null award shows a retention dialog with its amount and text, and dismissing that
        // dialog reloads the order data. A null award falls back to the quit-payment confirmation.
        viewModel.awardInfo.observe(this) { balanceAwardInfo ->
            if (balanceAwardInfo != null) {
                val detentionAwardDialog = DetentionAwardDialog(
                    this,
                    balanceAwardInfo.awardAmount,
                    balanceAwardInfo.detentionContent
                )
                detentionAwardDialog.setOnDismissListener { requestOrderData() }
                detentionAwardDialog.show()
            } else {
                showQuitPayDialog()
            }
        }
    }


    /**
     * Tells the base activity which view model class to create.
     */
    override fun getViewModelClass(): Class<MakeOrderViewModel> {
        return MakeOrderViewModel::class.java
    }

    /**
     * Binds report payloads to the address, add-address and presell views, then creates one helper
     * for these views plus the pay client component and one for the goods list. Both helpers
     * report under the "create_page" page id.
     */
    override fun initExposure() {
        val receiverAddressInfo = findViewById<ExposureLinearLayout>(R.id.llReceiverAddressInfoContainer)
        receiverAddressInfo.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "select_address",
                "选择收货地址",
                "",
                mutableMapOf()
            )
        )

        val userAddressNoneContainer = findViewById<ExposureConstraintLayout>(R.id.clUserAddressNoneContainer)
        userAddressNoneContainer.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "order_address",
                "添加收货地址",
                "",
                mutableMapOf()
            )
        )

        // Unlike the two address views, the presell section carries the shared click/exposure data
        // map instead of an empty map.
        val preSellProtocolContainer = findViewById<ExposureConstraintLayout>(R.id.clPreSellProtocol)
        preSellProtocolContainer.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "presale_info",
                "",
                "",
                ReportHelper.getClickOrExposureDataMap()
            )
        )

        // The unable-send label isn't in this list. `showUnableSendGoods` adds it to the helper
        // only when such goods exist.
        val views = mutableListOf<View>().apply {
            add(findViewById<ExposureLinearLayout>(R.id.llReceiverAddressInfoContainer))
            add(findViewById<ExposureConstraintLayout>(R.id.clUserAddressNoneContainer))
            add(findViewById<PayClientComponentView>(R.id.pccPayClient))
            add(findViewById<ExposureConstraintLayout>(R.id.clPreSellProtocol))
        }
        viewExposureHelper =
            ExposureHelperFactory.createViewExposureHelper(views, this) { bindExposureData, _, exposure ->
                AppLog.instance.info(logTag(), "$bindExposureData${if (exposure) "" else ""}")
                BigDataReporter.reportTemplateExposure(exposure, "create_page", bindExposureData)
            }

        // Only the buyable goods list gets a recycler exposure helper; the unable-send list has
        // none.
        val goodsList = findViewById<RecyclerView>(R.id.rvMakeOrderGoodsList)
        recyclerViewExposureHelper =
            ExposureHelperFactory.createRecyclerViewExposureHelper(goodsList, this) { bindExposureData, _, exposure ->
                AppLog.instance.info(logTag(), "$bindExposureData${if (exposure) "" else ""}")
                BigDataReporter.reportTemplateExposure(exposure, "create_page", bindExposureData)
            }
    }

    override fun initView() {
        // These extras are read here only for the debug log. The submit handler reads them again
        // to pass into `createOrder`.
        val fromPageInfo = intent.getParcelableExtra<FromPageInfo>(ORDER_FROM_SOURCE_KEY)
        val orderOriginInfo = intent.getParcelableExtra<OrderOriginInfo>(ORDER_ORIGIN_INFO)
        AppLog.instance.debug(logTag(), "$fromPageInfo$orderOriginInfo")

        // The retry callback passes `manualTrigger = true`, the same as the first load in
        // `loadData`.
        loadService = LoadStatusHelper.getLoadSir()
            .register(findViewById<NestedScrollView>(R.id.nsvOrderInfoContent)) {
                requestOrderData(true)
            }
        // `apply` runs with the adapter as receiver, so `this` inside it is the adapter, and the
        // activity must be named as `this@MakeOrderActivity`.
        goodsListAdapter = MakeOrderGoodsAdapter().apply {
            findViewById<RecyclerView>(R.id.rvMakeOrderGoodsList).adapter = this
            findViewById<RecyclerView>(R.id.rvMakeOrderGoodsList).addItemDecoration(
                GridDividerDecoration.Builder(this@MakeOrderActivity)
                    .setDividerWidth(R.dimen.common_vew_raw_padding)
                    .setVerticalDivider(R.color.gray_fff5f5f5)
                    .setHorizontalDivider(R.color.gray_fff5f5f5)
                    .setDividerHeight(R.dimen.common_vew_raw_padding)
                    .setDrawLastRow(false).build()
            )
            // Builds fresh beans from the intent array, changes the count of the first bean whose
            // `goodsId` matches, and sends the list as JSON. The intent array itself is not
            // changed here. For example, intent [A×1, B×2] with A set to 3 sends [A×3, B×2]. An
            // element that isn't a `MakeOrderGoodsInfoBean` becomes an empty-id bean with count 0.
            setCountChangeListener { countChangedOrderGoods, count ->
                AppLog.instance.debug(logTag(), "数量改变的商品:${countChangedOrderGoods.goodsId}${count}")
                val goodsInfoList = intent.getParcelableArrayExtra(MAKE_ORDER_GOODS_INFO_LIST_KEY)
                    ?.map {
                        val bean = it as? MakeOrderGoodsInfoBean
                        MakeOrderGoodsInfoBean(
                            bean?.goodsId ?: "",
                            bean?.goodsNum ?: 0,
                            bean?.shoppingCartGoodsId
                        )
                    }
                // Only the first matching bean is changed. If the goods id isn't found, the
                // request still goes out with the counts unchanged.
                goodsInfoList?.firstOrNull {
                    countChangedOrderGoods.goodsId == it.goodsId
                }?.goodsNum = count

                val gson = Gson()
                val json = gson.toJson(goodsInfoList)

                // Passing the JSON means `requestOrderData` skips reading the intent array.
                // `refreshGoodsList` then writes the count the server accepted back into the
                // intent.
                requestOrderData(goodsInfoJson = json)
            }
            // Opens the self-pickup address dialog for the row's area and reports the click, using
            // the row's seat id and goods identifiers.
            setSelfMentionListener { areaId, seatId, goodsId, goodsCommonId ->
                val dialog = SelfMentionAddressDialogFragment.create(areaId)
                dialog.show(supportFragmentManager)
                val params = ReportHelper.getClickOrExposureDataMap()
                params["goods_id"] = goodsId
                params["goods_commonid"] = goodsCommonId
                BigDataReporter.reportClickEvent("create_page", "click", "", seatId, "", "", params)
            }
        }.also { it.bindExposureReportAdapter() }
        unableSendGoodsAdapter = MakeOrderGoodsAdapter().apply {
            findViewById<RecyclerView>(R.id.rvCanNotSendGoodsList).adapter = this
            findViewById<RecyclerView>(R.id.rvCanNotSendGoodsList).addItemDecoration(
                GridDividerDecoration.Builder(this@MakeOrderActivity)
                    .setDividerWidth(R.dimen.common_vew_raw_padding)
                    .setVerticalDivider(R.color.gray_fff5f5f5)
                    .setHorizontalDivider(R.color.gray_fff5f5f5)
                    .setDividerHeight(R.dimen.common_vew_raw_padding)
                    .setDrawLastRow(false).build()
            )
        }.also { it.bindExposureReportAdapter() }

        // The placeholder image is drawn with 5 dp rounded corners. The presell agreement text is
        // also set inside this `let`, so it is set only when the drawable resolves.
        ContextCompat.getDrawable(this@MakeOrderActivity, R.drawable.confilm_edit)?.let { drawable ->
            val options = ImageLoadOptions()
            options.setCenterCrop(false)
            options.setRadius(5f.dpToPx().toInt())
            findViewById<ImageView>(R.id.ivUserAddressNonePic).loadImage(drawable, options)
            findViewById<BazirimTextView>(R.id.tvAgreePreSellProtocol).text =
                ContextUtils.buildProtocolSpan(
                    this, R.string.agree_presell_protocol, R.color.gray_9b9b9b, R.color.black_1b1b1b
                )
        }
    }

    /**
     * Shows either the address card or the "add address" card, keeps the chosen address id in the
     * intent, and prompts once when there is no address.
     */
    private fun showReceiverAddress(receiverAddressInfo: ReceiverAddressInfo2?) {
        findViewById<ExposureLinearLayout>(R.id.llReceiverAddressInfoContainer).isVisible =
            receiverAddressInfo != null
        findViewById<ExposureConstraintLayout>(R.id.clUserAddressNoneContainer).isVisible =
            receiverAddressInfo == null

        // For a null address the safe call yields null, `isNullOrEmpty` is true, and no toast is
        // shown. The toast appears only when the server sent an unable-to-ship hint.
        if (!receiverAddressInfo?.unableShipmentHintContent.isNullOrEmpty()) {
            ContextUtils.showToastById(this, R.string.sorry_please_update_address)
        }

        if (receiverAddressInfo != null) {
            // The server-chosen address id is written back into the launch intent. Later confirm
            // requests, `createOrder` and the address manager all read it from there.
            intent.putExtra(ADDRESS_ID_KEY, receiverAddressInfo.receiverAddressId)
            findViewById<TextView>(R.id.tvReceiverName).text = receiverAddressInfo.receiverName
            findViewById<TextView>(R.id.tvReceiverPhone).text = receiverAddressInfo.receiverPhone
            findViewById<BazirimTextView>(R.id.tvReceiverThirdLevelAddressUG).run {
                isVisible = receiverAddressInfo.receiverThirdLevelAddressUG.isNotEmpty()
                text = receiverAddressInfo.receiverThirdLevelAddressUG
            }
            findViewById<TextView>(R.id.tvReceiverThirdLevelAddressCN).text =
                receiverAddressInfo.receiverThirdLevelAddressCN
            findViewById<TextView>(R.id.tvReceiverDetailAddress).text = receiverAddressInfo.receiverDetailAddress
            // `isInvisible` keeps the label's layout space when the address isn't a frequently
            // used one, so the card doesn't shift.
            findViewById<BazirimTextView>(R.id.tvFrequentlyUseAddress).isInvisible =
                !receiverAddressInfo.frequentlyUseAddress
        } else {
            // With no address, the dialog offers to open the new-address editor. Its result comes
            // back as `REQUEST_EDIT_ADDRESS`.
            if (!addressDialogShown) {
                addressDialogShown = true
                val dialog = CommonDialogFragment.newInstance()
                dialog.setMessageResId(R.string.no_address_add)
                dialog.setNegativeResId(R.string.cancel)
                dialog.setPositiveResId(R.string.add_address)
                dialog.positiveListener = {
                    openEditAddress()
                }
                dialog.show(supportFragmentManager)
            }
        }

        // Visibility of the exposure-tracked address views may have changed, so exposure is
        // checked again after layout.
        triggerExposure()
    }

    /**
     * With no voucher info, the checkbox loses its arrow drawable and only "no voucher" text
     * shows. Otherwise the visible box copies the hidden trigger and shows either the discount or
     * the "vouchers available" hint.
     */
    private fun showVoucherInfo(useVoucherInfo: UseVoucherInfo?) {
        if (useVoucherInfo == null) {
            findViewById<BazirimCheckBox>(R.id.cbUseVoucher).setCompoundDrawables(null, null, null, null)
            findViewById<BazirimTextView>(R.id.tvUseVoucherCutDownPrice).isVisible = false
            findViewById<BazirimTextView>(R.id.tvUseVoucherTips).text = getString(R.string.no_voucher)
        } else {
            findViewById<BazirimCheckBox>(R.id.cbUseVoucher).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this,
                    R.drawable.chk_mymoney),
                null
            )
            // The hidden trigger checkbox holds whether the user wants a voucher. The visible box
            // is only a mirror that is reset on every render.
            findViewById<BazirimCheckBox>(R.id.cbUseVoucher).isChecked = findViewById<CheckBox>(R.id.cbUserVoucherTriggerCheckStatus).isChecked
            if (findViewById<BazirimCheckBox>(R.id.cbUseVoucher).isChecked) {
                findViewById<BazirimTextView>(R.id.tvUseVoucherCutDownPrice).run {
                    isVisible = true
                    text = useVoucherInfo.chooseOwnVoucherDiscountPrice.priceSpanned(prefix = "-")
                }
                // The "best voucher" hint appears only when the chosen discount string equals the
                // maximum discount string as received, for example "10" against "10".
                findViewById<BazirimTextView>(R.id.tvUseVoucherTips).text =
                    if (useVoucherInfo.chooseOwnVoucherDiscountPrice == useVoucherInfo.myVoucherMaxDiscountPrice) getString(R.string.max_mvoucher) else ""
            } else {
                findViewById<BazirimTextView>(R.id.tvUseVoucherCutDownPrice).isVisible = false
                findViewById<BazirimTextView>(R.id.tvUseVoucherTips).text = getString(R.string.have_can_use_voucher)
            }
        }

        triggerExposure()
    }

    /**
     * Cash section. The spacer and bar are shown or hidden together. The visible box mirrors the
     * hidden cash trigger, and the cut-down amount is shown only while it is checked.
     */
    private fun showCashInfo(useCashInfo: UseCashInfo?) {
        listOf(findViewById<Space>(R.id.spaceUseCashBar), findViewById<LinearLayout>(R.id.llUseCashBar)).forEach {
            it.isVisible = useCashInfo != null
        }
        if (useCashInfo != null) {
            findViewById<BazirimCheckBox>(R.id.cbUseCash).isChecked = findViewById<CheckBox>(R.id.cbUserCashTriggerCheckStatus).isChecked
            findViewById<BazirimTextView>(R.id.tvUseCashCutDownPrice).isVisible =
                findViewById<BazirimCheckBox>(R.id.cbUseCash).isChecked
            if (findViewById<BazirimCheckBox>(R.id.cbUseCash).isChecked) {
                findViewById<BazirimTextView>(R.id.tvUseCashCutDownPrice).text =
                    useCashInfo.useCashCount.priceSpanned(prefix = "-")
                // Both amounts are compared as doubles, and an unparsable value counts as 0.0. So
                // "20" and "20.00" match and show the "all used" text, and "" and "0" match too.
                findViewById<BazirimTextView>(R.id.tvUseCashTips).text =
                    if ((useCashInfo.useCashCount.toDoubleOrNull() ?: 0.0) == (useCashInfo.canUseMaxCashCount.toDoubleOrNull() ?: 0.0)) {
                        getString(R.string.friends_pay_use_all) } else { "" }
            } else {
                findViewById<BazirimTextView>(R.id.tvUseCashTips).text = getString(R.string.have_can_use_cash_text)
            }

            // Exposure is checked again only when the section has data; a null `useCashInfo` just
            // hides the bar.
            triggerExposure()
        }
    }

    /**
     * Coin section, built the same way as cash. The tips show the used coin count when checked, or
     * the usable coins and their deduction amount when not.
     */
    private fun showCoinInfo(useCoinInfo: UseCoinInfo?) {
        listOf(findViewById<Space>(R.id.spaceUseCoinBar), findViewById<LinearLayout>(R.id.llUseCoinBar)).forEach {
            it.isVisible = useCoinInfo != null
        }

        if (useCoinInfo != null) {
            findViewById<BazirimCheckBox>(R.id.cbUseCoin).isChecked = findViewById<CheckBox>(R.id.cbUserCoinTriggerCheckStatus).isChecked
            findViewById<BazirimTextView>(R.id.tvUseCoinCutDownPrice).isVisible =
                findViewById<BazirimCheckBox>(R.id.cbUseCoin).isChecked
            if (findViewById<BazirimCheckBox>(R.id.cbUseCoin).isChecked) {
                findViewById<BazirimTextView>(R.id.tvUseCoinCutDownPrice).text =
                    useCoinInfo.useCoinCutDownPrice.priceSpanned(prefix = "-")
                findViewById<BazirimTextView>(R.id.tvUseCoinTips).text =
                    ContextUtils.replaceResourceString(
                        this, R.string.points_use_yeat, "xx", useCoinInfo.useCoinCount
                    )
            } else {
                findViewById<BazirimTextView>(R.id.tvUseCoinTips).text =
                    ContextUtils.replaceResourceString(
                        this, R.string.can_use_points_deduct_2,
                        hashMapOf("" to useCoinInfo.canUseMaxCoinCount, "dd" to useCoinInfo.canUseMaxCoinCutDownPrice)
                    )
            }

            triggerExposure()
        }
    }

    /**
     * Shows the bubble with icon and HTML text only when the server sends tips. The same tips
     * object feeds the pay-success page in `buildPaySuccessData`.
     */
    private fun showMakeOrderTips(makeOrderTips: MakeOrderTips?) {
        findViewById<ConstraintLayout>(R.id.clMakeOrderTipsContainer).isVisible =
            makeOrderTips != null
        if (makeOrderTips != null) {
            findViewById<ImageView>(R.id.ivBubbleIcon)
                .loadImage(makeOrderTips.tipsIconImageUrl,
                    ImageLoadOptions().apply { setCenterCrop(false) })
            findViewById<BazirimTextView>(R.id.tvBubbleDescription).text =
                makeOrderTips.tipsForMakeOrder.parseAsHtml()
        }
    }

    /**
     * A non-empty presell protocol URL shows the agreement row. The same condition makes the
     * submit click require the agreement checkbox and picks the button background.
     */
    private fun showPreSellProtocol(preSellProtocol: String?) {
        findViewById<ExposureConstraintLayout>(R.id.clPreSellProtocol).isVisible =
            !preSellProtocol.isNullOrEmpty()
    }


    /**
     * Also called by the pay-type listener with the chosen payment's own detail, so the totals
     * follow the payment method. A new adapter is set on each call, and both total labels get the
     * same price.
     */
    private fun showPayDetail(payDetailInfo: PayDetailInfo) {
        listOf(findViewById<Space>(R.id.spacePayDetailBar), findViewById<LinearLayout>(R.id.llPayDetailBar)).forEach {
            it.isVisible = !payDetailInfo.payDetailList.isNullOrEmpty()
        }
        findViewById<RecyclerView>(R.id.rvPayDetailList).adapter =
            PayDetailAdapter(payDetailInfo.payDetailList.toMutableList())
        findViewById<TextView>(R.id.tvTotalActualPayPrice).text =
            payDetailInfo.actualPayPrice.priceSpanned()
        findViewById<TextView>(R.id.tvPayDetailActualPayPrice).text =
            payDetailInfo.actualPayPrice.priceSpanned()

        triggerExposure()
    }

    /**
     * An empty or null list hides the pay chooser. The submit handler then sends a null pay type,
     * which leads to the no-payment path.
     */
    private fun showPayTypes(paymentList: List<Payment>?) {
        if (paymentList.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llPayTypeChooseContainer).isVisible = false
        } else {
            findViewById<LinearLayout>(R.id.llPayTypeChooseContainer).isVisible = true
            findViewById<PayClientComponentView>(R.id.pccPayClient).setupEnablePaymentList(paymentList)
        }

        triggerExposure()
    }

    /**
     * Registers the unable-send label for exposure, binds its payload and runs `onScroll` so it is
     * measured right away. The rows are then rebuilt as unable-send entities.
     */
    private fun showUnableSendGoods(goods: List<OrderGoods>) {
        viewExposureHelper?.addViewToRecordExposure(findViewById<ExposureBazirimTextView>(R.id.tvGoodsUnableSend))
        findViewById<ExposureBazirimTextView>(R.id.tvGoodsUnableSend).setExposureBindData(TemplateExposureReportData(
            "exposure",
            "address_cue_word",
            "",
            "",
            mutableMapOf()
        ))
        viewExposureHelper?.onScroll()
        unableSendGoodsAdapter.setNewData(goods.map { goodsEntity ->
            MakeOrderGoodsUnableSendEntity(
                goodsEntity.goodsId, goodsEntity.goodsName,
                goodsEntity.goodsImageUrl, goodsEntity.goodsSpec,
                goodsEntity.goodsPrice, goodsEntity.buyGoodsCount,
                goodsEntity.goodsLowerLimit, goodsEntity.goodsUpperLimit
            )
        })
    }

    private fun refreshGoodsList(goods: List<OrderGoods>) {
        // The goods array from the intent is both read and updated here, so that later requests
        // carry the counts the server accepted.
        val goodsInfoList = intent.getParcelableArrayExtra(MAKE_ORDER_GOODS_INFO_LIST_KEY)

        // If the intent has no goods array, neither the intent nor the adapter is updated.
        if (goodsInfoList != null) {
            // For each non-gift server row, the first intent bean with the same `goodsId` takes
            // the server's `buyGoodsCount`. For example, intent A×5 with server A×3 leaves the
            // intent at A×3. Gifts and rows with no matching bean are skipped.
            goods.forEach { entity ->
                goodsInfoList.firstOrNull { it is MakeOrderGoodsInfoBean && !entity.isGift && entity.goodsId == it.goodsId }.let {
                    (it as? MakeOrderGoodsInfoBean)?.goodsNum = entity.buyGoodsCount
                }
            }

            // The updated array is stored back under the same key that `requestOrderData` and the
            // submit handler read.
            intent.putExtra(MAKE_ORDER_GOODS_INFO_LIST_KEY, goodsInfoList)
            goodsListAdapter.setNewData(goods.map {
                // Gift rows use a separate entity without price or quantity limits. Normal rows
                // carry price, count and limits for the quantity controls.
                if (it.isGift) MakeOrderGiftGoodsItemEntity(
                    it.goodsId, it.goodsName, it.goodsImageUrl,
                    it.goodsSpec, it.buyGoodsCount, it.isShowSelfMention,
                    it.selfSeatId, it.areaId, it.selfMentionAddress, it.goodsCommonId
                ) else MakeOrderGoodsItemEntity(
                    it.goodsId, it.goodsName, it.goodsImageUrl,
                    it.goodsSpec, it.goodsPrice, it.buyGoodsCount,
                    it.goodsLowerLimit, it.goodsUpperLimit, it.isShowSelfMention, it.selfSeatId, it.areaId, it.selfMentionAddress, it.goodsCommonId
                )
            })
        }
    }

    /**
     * Click handlers for navigation, address, deductions, pay detail, pay type, submit and the
     * presell agreement. Most of them change the hidden triggers and call `requestOrderData`.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        // Opens the new-address editor and reports the "order_address" click.
        findViewById<ExposureConstraintLayout>(R.id.clUserAddressNoneContainer).onContinuousClick {
            openEditAddress()
            BigDataReporter.reportClickEvent(
                ReportHelper.getCorrectPageId(), "click", "", "order_address", "添加收货地址", "",
                ReportHelper.getClickOrExposureDataMap()
            )
        }
        // Opens the address manager with the current address id and waits for
        // `REQUEST_ADDRESS_MANAGER`. `onActivityResult` stores the returned id and reloads.
        findViewById<ExposureLinearLayout>(R.id.llReceiverAddressInfoContainer).onContinuousClick {
            val intent = Intent(this, AddressManager::class.java)
            intent.putExtra("tag", 0)
            intent.putExtra("choose_first", 1)
            intent.putExtra("address_id", this@MakeOrderActivity.intent.getStringExtra(ADDRESS_ID_KEY))
            intent.putExtra("from", "make_order")
            startActivityForResult(intent, REQUEST_ADDRESS_MANAGER)
            BigDataReporter.reportClickEvent(
                ReportHelper.getCorrectPageId(), "click", "", "select_address", "选择收货地址", "",
                ReportHelper.getClickOrExposureDataMap()
            )
        }

        // Flips the visible box first. If it is checked after the flip, the hidden trigger is
        // cleared and the order requested again, which sends "-1" as the voucher id. Otherwise the
        // voucher chooser opens and the trigger is left as it is. The next render copies the
        // trigger back into the visible box either way.
        findViewById<BazirimCheckBox>(R.id.cbUseVoucher).onContinuousClick {
            val cbUseVoucher = findViewById<BazirimCheckBox>(R.id.cbUseVoucher)
            cbUseVoucher.isChecked = !cbUseVoucher.isChecked
            if (cbUseVoucher.isChecked) {
                findViewById<CheckBox>(R.id.cbUserVoucherTriggerCheckStatus).isChecked = false
                requestOrderData()
            } else {
                // Show choose voucher dialog.
                showVoucherDialog()
            }
        }

        // Tapping anywhere on the voucher bar always opens the chooser, whatever the box state.
        findViewById<LinearLayout>(R.id.llUseVoucherBar).onContinuousClick {
            // Show choose voucher dialog.
            showVoucherDialog()
        }

        // Flips the visible box, then sets the hidden trigger to the opposite of the flipped value
        // and reloads. A false trigger makes `requestOrderData` send "-1" for cash.
        findViewById<BazirimCheckBox>(R.id.cbUseCash).onContinuousClick {
            val cbUseCash = findViewById<BazirimCheckBox>(R.id.cbUseCash)
            cbUseCash.isChecked = !cbUseCash.isChecked
            findViewById<CheckBox>(R.id.cbUserCashTriggerCheckStatus).isChecked =
                !cbUseCash.isChecked
            requestOrderData()
        }

        // If cash is off, the bar turns the trigger on and reloads with the server's default
        // amount. If cash is on, it opens a dialog to enter an amount, limited by the user's total
        // and the usable maximum.
        findViewById<LinearLayout>(R.id.llUseCashBar).onContinuousClick {
            if (!findViewById<BazirimCheckBox>(R.id.cbUseCash).isChecked) {
                findViewById<CheckBox>(R.id.cbUserCashTriggerCheckStatus).isChecked = true
                requestOrderData()
            } else {
                viewModel.confirmOrderInfo.value?.useCashInfo?.let { info ->
                    val dialog = InputMoneyDialog(
                        this@MakeOrderActivity, info.myTotalCashCount, info.canUseMaxCashCount,
                    )
                    dialog.setListener(object : InputMoneyDialog.MoneyInputListener {
                        override fun onMoneyEntered(money: String) {
                            // An empty, unparsable or zero entry turns cash off by clearing the
                            // trigger; "0.00" counts as 0.0. Any other entry, such as "12.5", is
                            // sent as `cashParam`, which takes priority over the trigger.
                            if ((money.toDoubleOrNull() ?: .0) == .0) {
                                findViewById<CheckBox>(R.id.cbUserCashTriggerCheckStatus).isChecked =
                                    false
                                requestOrderData()
                            } else {
                                requestOrderData(cashParam = money)
                            }
                        }
                    })
                    dialog.show()
                }
            }
        }

        // Same flip-and-invert pattern as cash. The cleared trigger sends "-1" as the coin count
        // on the reload.
        findViewById<BazirimCheckBox>(R.id.cbUseCoin).onContinuousClick {
            val cbUseCoin = findViewById<BazirimCheckBox>(R.id.cbUseCoin)
            cbUseCoin.isChecked = !cbUseCoin.isChecked
            findViewById<CheckBox>(R.id.cbUserCoinTriggerCheckStatus).isChecked =
                !cbUseCoin.isChecked
            requestOrderData()
        }

        // Toggles the price-detail list. A selected arrow means collapsed, which hides the divider
        // and the list; `requestLayout` redraws the rotated arrow.
        findViewById<LinearLayout>(R.id.llPayDetailBar).setOnClickListener {
            findViewById<ImageView>(R.id.ivPayDetailArrow).run {
                isSelected = !isSelected
                requestLayout()
            }
            listOf(findViewById<View>(R.id.viewPayDetailDivider), findViewById<RecyclerView>(R.id.rvPayDetailList)).forEach { view ->
                view.isGone = findViewById<ImageView>(R.id.ivPayDetailArrow).isSelected
            }

            triggerExposure()
        }

        // Runs when the chosen payment changes, from a click or from code. A change from code also
        // swaps in that payment's price detail. The submit text and the instalment tip depend on
        // the payment type, and a click report follows.
        findViewById<PayClientComponentView>(R.id.pccPayClient).onChoosePayTypeChangeListener = { paymentInfo, fromClick ->
            if (!fromClick) {
                showPayDetail(paymentInfo.payDetailInfo)
            }
            findViewById<BazirimTextView>(R.id.tvMakeOrder).text = if (paymentInfo.type == PayType.FRIENDS_PAY_TYPE) getString(R.string.look_forfriends)
                else getString(R.string.submit_order)
            findViewById<BazirimTextView>(R.id.tvPayByStagesTip).isVisible = paymentInfo.type == PayType.HBFQ_PAY
            if (paymentInfo.type == PayType.HBFQ_PAY) {
                // For instalment payment the tip shows the selected period's HTML tips. An empty
                // tips string hides the tip; no selected period shows the "choose a period" prompt
                // instead.
                val extend = paymentInfo.extend
                val period = extend?.periodList?.firstOrNull { it.selected }
                findViewById<BazirimTextView>(R.id.tvPayByStagesTip).text = period?.run {
                    findViewById<BazirimTextView>(R.id.tvPayByStagesTip).isVisible = periodTips.isNotEmpty()
                    periodTips.parseAsHtml()
                } ?: getString(R.string.please_choose_stage_text)
                // A user click with a chosen period reports that period's seat id and description.
                // Otherwise a fixed instalment seat id is reported.
                if (fromClick && period != null) {
                    val params = ReportHelper.getClickOrExposureDataMap()
                    params["pay_method"] = ""
                    BigDataReporter.reportClickEvent(ReportHelper.getCorrectPageId(), "click", "", period.seatId, period.desc1, "", params)
                } else {
                    BigDataReporter.reportClickEvent(ReportHelper.getCorrectPageId(), "click", "", "antCreditPay_payment", "", "", ReportHelper.getClickOrExposureDataMap())
                }
            } else if (paymentInfo.type != PayType.HBFQ_PAY) {
                BigDataReporter.reportClickEvent(ReportHelper.getCorrectPageId(), "click", "", when (paymentInfo.type) {
                    PayType.ALI_PAY_TYPE -> ""
                    PayType.UNION_PAY_TYPE -> ""
                    PayType.FRIENDS_PAY_TYPE -> ""
                    else -> ""
                }, when (paymentInfo.type) {
                    PayType.ALI_PAY_TYPE -> ""
                    PayType.UNION_PAY_TYPE -> ""
                    PayType.FRIENDS_PAY_TYPE -> ""
                    else -> ""
                }, "", ReportHelper.getClickOrExposureDataMap())
            }
            triggerExposure()
        }

        // Submit checks run in this order: presell agreement, a parsable pay price, an address
        // present, the address able to ship. Only when all pass are the choices collected and the
        // order created.
        findViewById<BazirimTextView>(R.id.tvMakeOrder).onContinuousClick {
            // `actualPayPrice` must parse as a double. A missing or non-numeric price blocks the
            // order with a toast.
            val payAmount = viewModel.confirmOrderInfo.value?.payDetailInfo?.actualPayPrice?.toDoubleOrNull()
            val isAddressCanUse = viewModel.confirmOrderInfo.value?.receiverAddressInfo?.chooseAddressCanShipment
            if (!viewModel.confirmOrderInfo.value?.presellProtoclUrl.isNullOrEmpty() && !findViewById<CheckBox>(
                    R.id.cbPreSellProtocol
                ).isChecked) {
                ContextUtils.showToastById(this, R.string.please_read_and_check_presell_protocol)
            } else if (payAmount == null) {
                ContextUtils.showToast(this, "pay price error, can not make order")
            } else if (findViewById<ExposureConstraintLayout>(R.id.clUserAddressNoneContainer).isVisible) {
                val dialog = CommonDialogFragment.newInstance()
                dialog.setMessageResId(R.string.no_address_add)
                dialog.setNegativeResId(R.string.cancel)
                dialog.setPositiveResId(R.string.add_address)
                dialog.positiveListener = {
                    openEditAddress()
                }
                dialog.show(supportFragmentManager)
            } else if (isAddressCanUse == false) {
                ContextUtils.showToastById(this, R.string.sorry_please_update_address)
            } else {
                var hbfqPeriodCount = ""
                // The payment method is read only while the chooser is visible. Otherwise it is
                // null, and a null pay type reaches `createOrder`.
                val choosePayMent = if (findViewById<LinearLayout>(R.id.llPayTypeChooseContainer).isVisible) findViewById<PayClientComponentView>(R.id.pccPayClient).getChoosePaymentMethod()
                    else null
                // Instalment payment needs a selected period, whose count is sent as a string.
                // Without one the submit stops with a prompt and the button stays enabled.
                if (choosePayMent?.type == PayType.HBFQ_PAY) {
                    val period = choosePayMent.extend?.periodList?.firstOrNull { it.selected }
                    if (period != null) {
                        AppLog.instance.debug(logTag(), "选择的支付方式是: 花呗分期 选择的分期期数${period.periodCount}")
                        hbfqPeriodCount = period.periodCount.toString()
                    } else {
                        ContextUtils.showToastById(this, R.string.please_choose_stage_text)
                        return@onContinuousClick
                    }
                } else {
                    AppLog.instance.debug(logTag(), "选择的支付方式是: ${choosePayMent?.type}")
                }
                // For WeChat Pay, the installed WeChat's supported API level must reach the fixed
                // minimum checked below, or the submit stops with a toast.
                if (choosePayMent?.type == PayType.WE_CHAT_PAY_TYPE) {
                    val wxAPI = WXAPIFactory.createWXAPI(
                        this, ApiKeys.appId
                    )
                    if (wxAPI.wxAppSupportAPI < 570425345) {
                        ContextUtils.showToastById(this, R.string.wx_pay_supported_sdk_failed)
                        return@onContinuousClick
                    }
                }
                // Disabled before the request. The `createOrderInfo` observer enables it again
                // only when creation returns null.
                findViewById<BazirimTextView>(R.id.tvMakeOrder).isEnabled = false
                viewModel.run {
                    val gson = Gson()
                    // The goods JSON comes from the intent array, which `refreshGoodsList` has
                    // synced with the server's counts. A missing array or address id ends the
                    // handler without creating the order.
                    val goodsInfo = intent.getParcelableArrayExtra(MAKE_ORDER_GOODS_INFO_LIST_KEY)
                        ?: return@onContinuousClick
                    val json = gson.toJson(goodsInfo)
                    val addressId = intent.getStringExtra(ADDRESS_ID_KEY)
                        ?: return@onContinuousClick
                    val redemptionActivityId = intent.getStringExtra(REDEMPTION_ACTIVITY_ID)
                        ?: EMPTY_STRING
                    val isCoinExchange = intent.getBooleanExtra(IS_COIN_EXCHANGE_KEY, false)
                    // The deduction values come from the last confirm result as the server applied
                    // them, not from the hidden triggers.
                    val useGoldCoinCount = viewModel.confirmOrderInfo.value?.useCoinInfo?.useCoinCount
                    val useCashCount =
                        viewModel.confirmOrderInfo.value?.useCashInfo?.useCashCount
                    val useVoucherId =
                        viewModel.confirmOrderInfo.value?.useVoucherInfo?.chooseOwnVoucherId
                    val buyerRemark = findViewById<BazirimEditText>(R.id.etBuyerRemark).text.toString()
                    val fromPageInfo = intent.getParcelableExtra<FromPageInfo>(ORDER_FROM_SOURCE_KEY)
                    val orderOriginInfo = intent.getParcelableExtra<OrderOriginInfo>(ORDER_ORIGIN_INFO)
                    val payType = choosePayMent?.type
                    val abTestData = "" + ReportHelper.abTestData

                    val activityId = intent.getStringExtra("activity_id") ?: EMPTY_STRING
                    val welfareId = intent.getStringExtra(WELFARE_ID) ?: EMPTY_STRING
                    viewModel.createOrder(
                        json, addressId, redemptionActivityId,
                        isCoinExchange, useGoldCoinCount, useCashCount, useVoucherId, buyerRemark,
                        fromPageInfo, orderOriginInfo,
                        payType, abTestData, hbfqPeriodCount, activityId, welfareId
                    )
                    val params = ReportHelper.getClickOrExposureDataMap()
                    // The report's `pay_method` is a fixed text when no payment method applies,
                    // otherwise the display name for the chosen type's value.
                    params["pay_method"] = if (choosePayMent == null) "不需要支付钱" else DisplayUtils.getPayMethodName(choosePayMent.type.value)
                    BigDataReporter.reportClickEvent("create_page", "click", "", "create_order", "", "", params)
                }
            }
        }

        // Scrolling can move tracked views on or off screen, so both helpers re-evaluate exposure.
        findViewById<NestedScrollView>(R.id.nsvOrderInfoContent).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                viewExposureHelper?.onScroll()
                recyclerViewExposureHelper?.onScroll()
            }
        )

        // Tapping the unable-send label asks the user to change the address and reports the
        // "address_cue_word" click.
        findViewById<ExposureBazirimTextView>(R.id.tvGoodsUnableSend).onContinuousClick {
            ContextUtils.showToastById(this, R.string.sorry_please_update_address)
            BigDataReporter.reportClickEvent(ReportHelper.getCorrectPageId(), "click", "", "address_cue_word", "", "", ReportHelper.getClickOrExposureDataMap())
        }

        // Opens the presell protocol URL through the router as a "url" jump and reports the
        // "presale_info" click.
        findViewById<BazirimTextView>(R.id.tvAgreePreSellProtocol).onContinuousClick {
            val url = viewModel.confirmOrderInfo.value?.presellProtoclUrl.orEmpty()
            JumpRouter.jumpActivity(this, JumpConfig("url", url, null, FromPageInfo(ReportHelper.correctPageId)))
            BigDataReporter.reportClickEvent(ReportHelper.correctPageId, "click", "", "presale_info", "", "", ReportHelper.getClickOrExposureDataMap())
        }

        // The agreement checkbox changes the submit button's background, so it is recalculated
        // from the last confirm data.
        findViewById<CheckBox>(R.id.cbPreSellProtocol).setOnClickListener {
            val confirmOrderInfoBean = viewModel.confirmOrderInfo.value
            updateSubmitButton(
                confirmOrderInfoBean?.receiverAddressInfo,
                confirmOrderInfoBean?.presellProtoclUrl
            )

        }
    }

    /**
     * Only sets the submit button background. The click handler does its own checks, so a gray
     * button can still be pressed and will show the reason.
     */
    private fun updateSubmitButton(
        receiverAddressInfo: ReceiverAddressInfo2?,
        presellProtocol: String?
    ) {
        // Three cases. True means the address can ship, so the button is red unless a presell
        // agreement is required and unchecked. False is always gray. Null, when no address info
        // came back, uses the plain red variant, or gray while an agreement is required and
        // unchecked.
        val canUseAddress = receiverAddressInfo?.chooseAddressCanShipment
        val openPresell = !presellProtocol.isNullOrEmpty()
        findViewById<BazirimTextView>(R.id.tvMakeOrder).background = if (canUseAddress == true) {
            if (!openPresell) {
                ContextCompat.getDrawable(
                    this@MakeOrderActivity,
                    R.drawable.btn_red_round_enable_20
                )
            } else {
                val isCheckedProtocol = findViewById<CheckBox>(R.id.cbPreSellProtocol).isChecked
                if (!isCheckedProtocol) {
                    ContextCompat.getDrawable(
                        this@MakeOrderActivity,
                        R.drawable.btn_gray_red_round_disable_20
                    )
                } else {
                    ContextCompat.getDrawable(
                        this@MakeOrderActivity,
                        R.drawable.btn_red_round_enable_20
                    )
                }
            }
        } else if (canUseAddress == false) {
            ContextCompat.getDrawable(this, R.drawable.btn_gray_red_round_39)
        } else {
            if (!openPresell) {
                ContextCompat.getDrawable(this, R.drawable.btn_red_round)
            } else {
                val isCheckedProtocol = findViewById<CheckBox>(R.id.cbPreSellProtocol).isChecked
                if (!isCheckedProtocol) {
                    ContextCompat.getDrawable(this, R.drawable.btn_gray_red_round_39)
                } else {
                    ContextCompat.getDrawable(
                        this@MakeOrderActivity,
                        R.drawable.btn_red_round
                    )
                }
            }
        }
    }

    /**
     * Confirms leaving. The message is the server's retention text or, if that is empty, a string
     * with a random number from 10 to 99 (`nextInt(90)` gives 0–89, plus 10). Only the quit button
     * finishes the screen; the continue button just closes the dialog.
     */
    private fun showQuitPayDialog() {
        val tips = viewModel.confirmOrderInfo.value?.orderRetentionMsg
        val dialog = CommonDialogFragment.newInstance()
        dialog.cancelableOnTouchOutside = false
        dialog.setTitleResId(R.string.confirm_quit_pay_text)
        dialog.setTitleBold(true)
        dialog.setMessage(if (tips.isNullOrEmpty()) {
            ContextUtils.replaceResourceString(this, R.string.looking_current_goods_text,"", Random().nextInt(90) + 10)
        } else {
            tips
        })
        dialog.setNegativeResId(R.string.quit_pay_text)
        dialog.setPositiveResId(R.string.continue_pay_text)
        dialog.negativeListener = { finish() }
        dialog.show(supportFragmentManager)
    }

    /**
     * Opens the voucher chooser with usable and unusable vouchers mapped to dialog entities. The
     * first usable voucher marked selected is pre-checked; with none selected the index is -1.
     */
    private fun showVoucherDialog() {
        val confirm = viewModel.confirmOrderInfo.value
        val autoSelectUsableVoucher = confirm?.orderUsableVoucherList?.firstOrNull { it.selected }
        val currentCheckIndex =
            if (autoSelectUsableVoucher != null) confirm.orderUsableVoucherList?.indexOf(
                autoSelectUsableVoucher
            ) ?: -1 else -1
        val dialog = VoucherForAddOrderDialogFragment.create(currentCheckIndex,
            confirm?.orderUsableVoucherList?.map {
                VoucherAvailableEntity(
                    isSelected = it.selected,
                    voucher_end_date = it.voucherValidEndDate, voucher_price = it.voucherCutDownPrice,
                    voucher_start_date = it.voucherValidStartDate, voucher_owner_id = it.voucherOwnId,
                    voucher_title = it.voucherTitle, title_desc = it.titleDesc, new_desc = it.useLimitDesc
                )
            } ?: listOf(),
            confirm?.orderDisableVoucherList?.map {
                VoucherUnAvailableEntity(
                    tips = it.tips, voucher_end_date = it.voucherValidEndDate, voucher_price = it.voucherCutDownPrice,
                    voucher_start_date = it.voucherValidStartDate, voucher_owner_id = it.voucherOwnId, voucher_title = it.voucherTitle,
                    title_desc = it.titleDesc, new_desc = it.useLimitDesc
                )
            } ?: listOf()
        )
        // Choosing a voucher sets the trigger and reloads with that voucher's owner id as
        // `voucherParam`, which takes priority over the trigger; a missing owner id becomes "".
        // Choosing none only clears the trigger, with no reload, so the change applies on the next
        // request.
        dialog.selectionListener = { _, selectedVoucher ->
            if (selectedVoucher != null) {
                findViewById<CheckBox>(R.id.cbUserVoucherTriggerCheckStatus).isChecked = true
                requestOrderData(voucherParam = selectedVoucher.voucher_owner_id ?: "")
                dialog.dismiss()
            } else {
                findViewById<CheckBox>(R.id.cbUserVoucherTriggerCheckStatus).isChecked = false
            }
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Receives the payment outcome and, 100 ms later on the back button's handler, finishes the
     * screen. Success opens the confirming-payment page for the pay serial number. Cancel, failure
     * and a completed friend-pay share open the order detail; any other result only finishes.
     */
    override fun onPayResult(payResult: PayResult) {
        findViewById<ImageView>(R.id.ivBack).postDelayed({
            finish()
            when (payResult) {
                PayResult.SUCCESS -> {
                    AppLog.instance.debug(logTag(), "收到支付成功回调")
                    // The pay serial number is passed to `cancelPaySn` before the confirmation
                    // page starts. A missing order gives an empty serial.
                    viewModel.cancelPaySn(viewModel.createOrderInfo.value?.paySn ?: "")
                    PayResultInConfirmActivity.start(this, viewModel.createOrderInfo.value?.paySn ?: "", buildPaySuccessData())
                }
                PayResult.CANCEL, PayResult.FAILED, PayResult.FRIEND_PAY_SHARE_COMPLETE -> {
                    AppLog.instance.debug(logTag(), "收到好友代付分享完成回调")
                    OrderDetailActivity.start(
                        this@MakeOrderActivity, viewModel.createOrderInfo.value?.orderId ?: "",
                        FromPageInfo("create_page")
                    )
                }
                else -> {}
            }
        }, 100L)
    }

    /**
     * Builds the data shown after payment: order id, receiver name, phone, address and amount,
     * plus the pay-success tips. The amount is the view model's `payAmount` or, if that is empty,
     * the text of the total label. The tips are included only when `tipsForPaySuccess` is
     * non-empty.
     */
    private fun buildPaySuccessData(): OrderPaySuccessAddToIntentData {
        val receiverAddress = viewModel.confirmOrderInfo.value?.receiverAddressInfo
        val makeOrderTips = viewModel.confirmOrderInfo.value?.makeOrderTips
        val payAmount = viewModel.payAmount.value
        return OrderPaySuccessAddToIntentData(viewModel.createOrderInfo.value?.orderId ?: "",
            OrderReceiverInfo(
                receiverAddress?.receiverName ?: "",
                receiverAddress?.receiverPhone ?: "",
                "${receiverAddress?.receiverThirdLevelAddressCN} ${receiverAddress?.receiverDetailAddress}",
                if (payAmount.isNullOrEmpty()) findViewById<TextView>(R.id.tvTotalActualPayPrice).text.toString() else "$payAmount"
            ), if (makeOrderTips == null || makeOrderTips.tipsForPaySuccess.isEmpty()) null
                else PaySuccessActivityInfo(makeOrderTips.tipsJumpType,
                    makeOrderTips.tipsJumpValue, makeOrderTips.tipsIconImageUrl, makeOrderTips.tipsForPaySuccess))
    }

    /**
     * Opens the address editor in new-address mode. Its result makes `onActivityResult` clear the
     * stored address id before reloading.
     */
    private fun openEditAddress() {
        val intent = Intent(this, EditAddressActivity::class.java)
        intent.putExtra(EditAddressActivity.EDIT_FROM_TYPE_KEY, EditAddressActivity.FROM_TYPE_NEW)
        startActivityForResult(intent, REQUEST_EDIT_ADDRESS)
    }


    /**
     * The first load marks the request as manual, the same as retry and the order-error reload.
     */
    override fun loadData() = requestOrderData(manualTrigger = true)

    /**
     * Requests the confirm-order data again. Non-empty [goodsInfoJson], [voucherParam] and [cashParam]
     * take the place of the values read from the intent and the current choices.
     */
    fun requestOrderData(manualTrigger: Boolean = false, clearUseOption: Boolean = false, goodsInfoJson: String = "", voucherParam: String = "", cashParam: String ="") {
        // The remark field loses focus before the page redraws with new data.
        findViewById<BazirimEditText>(R.id.etBuyerRemark).clearFocus()
        // Resetting sets all three triggers on and blanks the server flags. The next request then
        // sends "" for voucher, coin and cash, letting the server choose instead of keeping
        // earlier choices or "-1" opt-outs.
        if (clearUseOption) {
            findViewById<CheckBox>(R.id.cbUserVoucherTriggerCheckStatus).isChecked = true
            findViewById<CheckBox>(R.id.cbUserCoinTriggerCheckStatus).isChecked = true
            findViewById<CheckBox>(R.id.cbUserCashTriggerCheckStatus).isChecked = true

            viewModel.confirmOrderInfo.value?.apply {
                useVoucherInfo?.chooseOwnVoucherIdFlag = ""
                useCoinInfo?.useCoinCountFlag = ""
                useCashInfo?.useCashCountFlag = ""
            }
        }
        viewModel.run {
            val gson = Gson()
            // With no JSON from a count change, the intent array is used. If the intent has no
            // array, the method returns without any request.
            val goodsInfo = if (goodsInfoJson.isEmpty()) {
                intent.getParcelableArrayExtra(MAKE_ORDER_GOODS_INFO_LIST_KEY)?.let { gson.toJson(it) } ?: return
            } else {
                goodsInfoJson
            }
            val addressId = intent.getStringExtra(ADDRESS_ID_KEY)
            val isCoinExchange = intent.getBooleanExtra(IS_COIN_EXCHANGE_KEY, false)
            // A cleared trigger sends "-1" to opt out. A set trigger sends the last server flag,
            // with "-1" or null turned into "". For example, a flag of "-1" from an earlier
            // opt-out becomes "" once the trigger is set again.
            val useGoldCoinCount = if (!findViewById<CheckBox>(R.id.cbUserCoinTriggerCheckStatus).isChecked) "-1" else viewModel.confirmOrderInfo.value?.useCoinInfo?.useCoinCountFlag.let { if (it == "-1" || it == null) "" else it }
            // Priority is the explicit parameter, then the cleared-trigger "-1", then the stored
            // flag. The voucher id follows the same rule.
            val useCashCount = if (cashParam.isNotEmpty()) cashParam else if (!findViewById<CheckBox>(R.id.cbUserCashTriggerCheckStatus).isChecked) "-1" else viewModel.confirmOrderInfo.value?.useCashInfo?.useCashCountFlag.let { if (it == "-1" || it == null) "" else it }
            val useVoucherId = if (voucherParam.isNotEmpty()) voucherParam else if (!findViewById<CheckBox>(R.id.cbUserVoucherTriggerCheckStatus).isChecked) "-1" else viewModel.confirmOrderInfo.value?.useVoucherInfo?.chooseOwnVoucherIdFlag.let { if (it == "-1" || it == null) "" else it }

            val redemptionActivityId = intent.getStringExtra(REDEMPTION_ACTIVITY_ID) ?: EMPTY_STRING
            val activityId = intent.getStringExtra("activity_id") ?: EMPTY_STRING
            val welfareId = intent.getStringExtra(WELFARE_ID) ?: EMPTY_STRING
            // The address id may be null here. It is passed through as it is, whereas the submit
            // path stops when the id is null.
            viewModel.confirmOrder(goodsInfo,
                addressId,
                isCoinExchange,
                useGoldCoinCount, useCashCount, useVoucherId,
                redemptionActivityId,
                activityId,
                welfareId,
                manualTrigger
            )
        }
    }

    /**
     * Marks this screen as current and starts its page report on every resume.
     */
    override fun onResume() {
        super.onResume()
        MyApplication.currentPage = "create_page"
        BigDataReporter.startPageReport(PageReportData2("create_page", "", "create", ReportHelper.getPageReportDataMap("create_page")))
        // When `startPay`'s callback set the pending flag, a cancel is reported 1500 ms after the
        // user returns. This happens only if an order was created and the activity isn't already
        // finishing, and the cancel opens the order detail.
        if (payCancelPending) {
            findViewById<ImageView>(R.id.ivBack).postDelayed({
                if (viewModel.createOrderInfo.value != null && !isFinishing) {
                    onPayResult(PayResult.CANCEL)
                }
            }, 1500L)
        }
    }

    /**
     * Posted to the view queue, so the recheck runs after the visibility changes made in the
     * current pass.
     */
    private fun triggerExposure() {
        findViewById<ImageView>(R.id.ivBack).post {
            viewExposureHelper?.recheckExposure()
        }
    }

    /**
     * Re-checks the exposure of the rows whenever this adapter's data changes. The helpers are made
     * in initExposure, after the adapters, so they are looked up when the change comes.
     */
    private fun MakeOrderGoodsAdapter.bindExposureReportAdapter() {
        // Only the whole-data change callback is overridden. Range-specific notifications don't
        // trigger a re-check.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                findViewById<ImageView>(R.id.ivBack).post {
                    recyclerViewExposureHelper?.onScroll()
                    viewExposureHelper?.onScroll()
                }
            }
        })
    }

    /**
     * While the page shows content, back doesn't leave the screen. It asks for a red envelope and,
     * 3000 ms later, calls `cancelConfirmJob`. Leaving then goes through the award or quit dialogs
     * from the `awardInfo` observer. In any other load state, back behaves normally.
     */
    override fun onBackPressed() {
        if (viewModel.loadStatus.value == LoadContentStatus.SUCCESS) {
            viewModel.requestRedEnvelope()
            findViewById<ImageView>(R.id.ivBack).postDelayed({
                viewModel.cancelConfirmJob()
            }, 3000L)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Request codes 1 and 2 are the two address screens; every other result is handed to payment
     * parsing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ADDRESS_MANAGER -> {
                val addressId = data?.getStringExtra("address_id")
                // "-1" from the address manager becomes "", so the server picks the address. No
                // data gives a null id, which is stored as it is. Either way the order is
                // reloaded.
                intent.putExtra(ADDRESS_ID_KEY, if (addressId != "-1") addressId else "")
                requestOrderData()
            }
            REQUEST_EDIT_ADDRESS -> {
                // After adding an address the id is cleared, letting the server pick the address
                // on the reload.
                intent.putExtra(ADDRESS_ID_KEY, "")
                requestOrderData()
            }
            else -> {
                parsePayResult(data)
            }
        }
    }


    /**
     * Ends the page report started in `onResume`, then calls `postPageStart` for the same page id.
     */
    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport("create_page")
        BigDataReporter.postPageStart("create_page")
    }

    override fun getLayoutId(): Int = R.layout.activity_make_order

    override fun isStatusBarDarkFont(): Boolean = true

    override fun isProgressEnabled(): Boolean = true

    /**
     * Intent extra keys shared by `start`, `requestOrderData`, the submit handler and the address
     * flow. `ADDRESS_ID_KEY` and `MAKE_ORDER_GOODS_INFO_LIST_KEY` are rewritten while the screen
     * runs.
     */
    companion object {
        private const val ADDRESS_ID_KEY = "address_id_key"
        private const val MAKE_ORDER_GOODS_INFO_LIST_KEY = "make_order_goods_info_list_key"
        private const val ORDER_FROM_SOURCE_KEY = "order_from_source_key"
        private const val IS_COIN_EXCHANGE_KEY = "is_coin_exchange_key"

        private const val REDEMPTION_ACTIVITY_ID = "redemption_activity_id"
        private const val EMPTY_STRING = ""
        private const val WELFARE_ID = "welfare_id"

        private const val ORDER_ORIGIN_INFO = "order_origin_info"

        /**
         * Launches checkout with the goods array and source info as extras. A null context starts
         * nothing. The optional ids default to "", and the origin info defaults to an instance
         * with three empty fields.
         */
        @JvmStatic
        @JvmOverloads
        fun start(
                context: Context?,
                addressId: String?,
                isCoinExchange: Boolean = false,
                makeOrderGoodsInfoList: Array<MakeOrderGoodsInfoBean>,
                orderFromSource: FromPageInfo,
                orderOriginInfo: OrderOriginInfo? = OrderOriginInfo("", "", ""),
                redemptionActivityId: String? = EMPTY_STRING,
                activityId: String? = EMPTY_STRING,
                welfareId: String? = EMPTY_STRING) {
            context?.startActivity(Intent(context, MakeOrderActivity::class.java).apply {
                // A null address id is allowed. Confirm requests pass it on, while order creation
                // needs a non-null id.
                putExtra(ADDRESS_ID_KEY, addressId)
                putExtra(IS_COIN_EXCHANGE_KEY, isCoinExchange)
                putExtra(MAKE_ORDER_GOODS_INFO_LIST_KEY, makeOrderGoodsInfoList)
                putExtra(ORDER_FROM_SOURCE_KEY, orderFromSource)

                putExtra(ORDER_ORIGIN_INFO, orderOriginInfo)
                putExtra(REDEMPTION_ACTIVITY_ID, redemptionActivityId)
                putExtra("activity_id", activityId)
                putExtra(WELFARE_ID, welfareId)
            })
        }

        /**
         * Request codes the address screens report under in `onActivityResult`.
         */
        private const val REQUEST_ADDRESS_MANAGER = 1
        private const val REQUEST_EDIT_ADDRESS = 2
    }
}
