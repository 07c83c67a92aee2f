/*
 * Bottom-sheet dialog where the user picks one spec per spec group and a quantity, then confirms,
 * adds to cart or buys the resulting SKU. Spec data comes either from the constructor or from
 * GoodsSpecViewModel.loadSpec. Either way it reaches bindSpecData, which builds SpecGroup2 and
 * GoodsSku lists, the adapter and a SpecSelectorImpl. The selector's onSkuSelected callback then
 * updates selectedSpec, the quantity range, price, image and button texts, and notifies
 * specSelectedListener. The open method stored in the arguments decides which buttons show, their
 * labels and click handlers. showSpecDialog is the entry point: for purchase methods it fetches
 * spec data first and, for single-spec goods, calls the listeners without showing the dialog.
 */
package com.kotlin.common.dialog.spec

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import com.app.hubert.guide.util.ScreenUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.goods.spec.GoodsSpecApiData
import com.kotlin.base.BaseVmDialogFragment
import com.kotlin.common.dialog.spec.adapter.SpecGroupAdapter
import com.kotlin.common.dialog.spec.model.GoodsSku
import com.kotlin.common.dialog.spec.model.SpecGroup2
import com.kotlin.common.dialog.spec.model.SpecItem
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.ui.communal.ViewLargeImageActivity
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.fragment.GoodsSpecPreviewInfoEntity
import com.kotlin.utils.AppLog
import com.kotlin.utils.FetchGoodsCanAddShoppingCartUtils
import com.kotlin.utils.FetchGoodsSpecUtils
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.SubAndAddView
import com.wp.exposure.ViewExposureHelper
import java.math.BigDecimal
import java.math.RoundingMode
import app.util.formatPriceHtml as formatPrice
import kit.common.ext.formatPriceHtml
import app.util.getViewString
import com.veldadex.mobimarketsim.utils.DisplayUtils.isRtlText
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.spec.SpecSelectorImpl
import app.spec.SpecSelector
import kotlin.math.max
import kotlin.math.min
import kotlinx.android.synthetic.main.fragment_choose_spec.*

/**
 * 商品规格选择弹窗
 */
class SpecChooseDialogFragment(
    val specApiData: GoodsSpecApiData? = null
) : BaseVmDialogFragment<GoodsSpecViewModel>() {

    // Argument keys and the factory; every value the fragment reads later comes from the Bundle
    // built here, except specApiData, which is passed through the constructor.
    companion object {
        /**
         * Used both as the log tag and as the fragment tag in show().
         */
        private const val TAG = "SpecChooseDialogFragment"

        // Bundle参数键
        private const val openMethodKey = "open_spec_choose_dialog_method_key"
        /**
         * initSelectedSkuIdKey holds the SKU to preselect and is also sent with reports and
         * voucher loading; goodsSkuIdKey is only read for the report page name and the preview
         * start.
         */
        private const val initSelectedSkuIdKey = "init_selected_sku_id_key"
        private const val goodsSpuIdKey = "goods_spu_id_key"
        private const val goodsSkuIdKey = "goods_sku_id_key"
        private const val redemptionActivityIdKey = "redemption_activity_id"
        private const val needSelectSpecIdKey = "need_select_spec_id_key"
        private const val unableShipmentsReasonKey = "unable_shipments_reason_key"
        private const val canIntoPreviewModelKey = "can_into_preview_model_key"
        private const val orderOriginInfoKey = "order_origin_info"
        private const val addressIdKey = "address_id_key"

        /**
         * 创建规格选择弹窗
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            openMethod: OpenSpecChooseDialogMethod,
            skuId: String?,
            specApiData: GoodsSpecApiData? = null,
            goodsSpuId: String? = null,
            goodsSkuId: String? = null,
            redemptionActivityId: String? = null,
            needSelectSpecId: String? = null,
            unableShipmentsReason: String? = null,
            canIntoPreviewModel: Boolean = true,
            orderOriginInfo: OrderOriginInfo? = OrderOriginInfo("", "", ""),
            addressId: String = ""): SpecChooseDialogFragment {

            // specApiData goes to the constructor rather than the Bundle, so it is not restored if
            // the system recreates the fragment; every other value is in arguments.
            return SpecChooseDialogFragment(specApiData).apply {
                arguments = Bundle().apply {
                    putSerializable(openMethodKey, openMethod)
                    putString(initSelectedSkuIdKey, skuId)
                    putString(goodsSpuIdKey, goodsSpuId)
                    putString(goodsSkuIdKey, goodsSkuId)
                    putString(redemptionActivityIdKey, redemptionActivityId)
                    putString(needSelectSpecIdKey, needSelectSpecId)
                    putString(unableShipmentsReasonKey, unableShipmentsReason)
                    putBoolean(canIntoPreviewModelKey, canIntoPreviewModel)
                    putParcelable(orderOriginInfoKey, orderOriginInfo)
                    putString(addressIdKey, addressId)
                }
            }
        }
    }

    // View相关
    private lateinit var loadService: LoadService<Any>
    // Assigned in setupSpecList, which runs only from bindSpecData; getSelectedSpecText and
    // onPictureClick read it and require spec data to have been bound first.
    private lateinit var specAdapter: SpecGroupAdapter
    // Created only when the open method is not MODIFY_SPEC; when it is null, callers fall back to
    // a count of 1.
    var subAndAddView: SubAndAddView? = null
    var descTextView: TextView? = null
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    // 数据
    lateinit var skuCalculator: SpecSelector
    // Null until a full combination is selected; every confirm and buy handler refuses to proceed
    // while it is null.
    var selectedSpec: GoodsSku? = null
    // Initial SKU chosen in bindSpecData; the vouchers observer uses it when nothing is selected
    // yet.
    private var defaultSpec: GoodsSku? = null

    // 监听器
    var specSelectedListener: ((GoodsSku) -> Unit)? = null
    // Called with the SKU and a count; in the single-spec shortcut the count is
    // addShoppingCartCount from the spec response, not the counter.
    var addToCartListener: ((GoodsSku, Int) -> Unit)? = null
    var buyNowListener: ((GoodsSku, Int) -> Unit)? = null
    var confirmListener: ((GoodsSku, Int) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.fragment_choose_spec

    // Requires either non-empty specApiData or a goodsSpuId and throws IllegalStateException via
    // error() when both are missing. Supplied data is bound immediately; otherwise the result
    // arrives later through the specData observer.
    override fun initData() {
        val arguments = arguments ?: return // 没有参数时不做处理
        val goodsSpuId = arguments.getString(goodsSpuIdKey) ?: ""
        if (specApiData == null && goodsSpuId.isEmpty()) {
            error("goodsSpecApiData或者goodsSpuId必须传递进来一个")
        }
        if (specApiData != null && !specApiData.isEmpty) {
            bindSpecData(specApiData)
        } else {
            viewModel.loadSpec(
                goodsSpuId,
                tradeId = arguments.getString(redemptionActivityIdKey) ?: ""
            )
        }
        // Vouchers load regardless of where spec data comes from; their result re-renders the
        // current SKU through observeViewModel.
        viewModel.loadVouchers(arguments.getString(initSelectedSkuIdKey) ?: "")
    }

    /**
     * 更新已选规格文案
     */
    @SuppressLint("SetTextI18n")
    fun updateSelectedSpecText() {
        // Prefix string followed by the selected spec names, e.g. prefix plus " Red XL".
        tvSelectSpecDes.text =
            "" + context?.resources?.getString(R.string.choosed) + getSelectedSpecText()
    }

    /**
     * 预售商品的定金文案
     */
    fun updateDepositText() {
        // The deposit line appears only when the selected SKU's goodsActivity equals "19"; in
        // every other case it is hidden.
        if (selectedSpec?.goodsActivity == "19"){
            val price = try {
                // Deposit times quantity, with quantity clamped to at least 1: deposit "12.50" and
                // count 3 give 37.50. A count of 0 or a missing counter counts as 1.
                BigDecimal(selectedSpec?.skuDepositPrice).multiply(BigDecimal(max(subAndAddView?.currentCount ?: 1,1).toString()))
            }catch (ex:Exception){
                // When the deposit string cannot be parsed (or is null), the raw string is shown
                // unmultiplied.
                selectedSpec?.skuDepositPrice
            }.toString()
            // The "xx" token in the resource text is replaced by the computed amount.
            tvRightButtonText2.text = getString(R.string.deposit_money).replace("xx",price)
            tvRightButtonText2.visibility = View.VISIBLE
        }else{
            tvRightButtonText2.visibility = View.GONE
        }
    }

    /**
     * 获取选中的规格文本
     */
    private fun getSelectedSpecText(): String {
        // Walks every group in adapter order and appends each selected item's name with a leading
        // space, so the result is empty or starts with a space.
        val text = StringBuilder()
        val adapter = specAdapter
        for (specGroup2 in adapter.data) {
            val specList = specGroup2.specList
            for (specItem in specList) {
                if (specItem.isSelected) {
                    text.append(" ").append(specItem.specName)
                }
            }
        }
        return text.toString()
    }


    // Registers the product image for exposure reporting, tagged with the initial SKU id and the
    // SPU id.
    override fun initView() {
        super.initView()
        // 初始化曝光
        val list = mutableListOf(ivImagePic)
        ivImagePic.setExposureBindData(
            TemplateExposureReportData(
                eventId = "exposure",
                targetId = "picture_selection",
                targetName = "图片选择",
                targetType = "",
                dataMap = mapOf(
                    "goods_id" to (arguments?.getString(initSelectedSkuIdKey) ?: ""),
                    "goods_commonid" to (arguments?.getString(goodsSpuIdKey) ?: "")
                )
            )
        )

        // The callback fires both when exposure starts and when it ends; inExposure tells the
        // reporter which of the two it is.
        exposureHelper = createViewExposureHelper(list, this) { bindExposureData, _, inExposure ->
            AppLog.info(TAG, "$bindExposureData ${if (inExposure) "开始曝光" else "结束曝光"}")
            BigDataReporter.reportTemplateExposure(inExposure, "goods_detail_" + arguments?.getString(goodsSkuIdKey), bindExposureData)
        }
    }
    // Width is the full screen width and height is 6/7 of the screen height, e.g. 2100 px gives
    // 1800 px; this runs on every start, so the size is reapplied after the dialog returns to the
    // foreground.
    override fun onStart() {
        super.onStart()
        // 设置对话框大小和位置
        dialog?.window?.let { window ->
            window.setLayout(
                ScreenUtils.getScreenWidth(MyApplication.getAppContext()),
                ScreenUtils.getScreenHeight(MyApplication.getAppContext()) * 6 / 7
            )
        }
        // Anchors the window to the bottom and sets the enter and exit animation; the attributes
        // must be written back for the change to apply.
        dialog?.window?.let { window ->
            val layoutParams = dialog?.window?.attributes
            layoutParams?.apply {
                windowAnimations = R.style.popwin_anim_style
                gravity = Gravity.BOTTOM
            }
            window.attributes = layoutParams
        }
    }

    // Handlers depend on the open method: MODIFY_SPEC wires only the right button to
    // confirmListener, while all other methods wire the left button to ConfirmClickListener and
    // the right button to buy-now.
    override fun bindClickListeners() {
        // 关闭按钮
        ivChooseSpecClose.setOnClickListener {
            dismiss()
        }

        // 根据打开方式设置按钮点击事件
        val openMethod =
            arguments?.getSerializable(openMethodKey) as OpenSpecChooseDialogMethod

        when (openMethod) {
            // In modify mode the right button is the only action, and it reports the chosen SKU
            // through confirmListener.
            OpenSpecChooseDialogMethod.MODIFY_SPEC -> {
                // 修改规格模式
                clChooseSpecRightButtonContainer.setOnClickListener {
                    if (selectedSpec == null) {
                        context?.let {
                            ContextUtils.showToastById(
                                it,
                                R.string.please_choose_spec
                            )
                        }
                        return@setOnClickListener
                    }
                    val spec = selectedSpec!!
                    // The counter does not exist in modify mode, so the count passed here is
                    // always 1.
                    confirmListener?.invoke(spec, subAndAddView?.getCurrentCount() ?: 1)
                    dismiss()
                }
            }

            else -> {
                // ConfirmClickListener receives this fragment and so can read selectedSpec and the
                // counter itself.
                clChooseSpecLeftButtonContainer.setOnClickListener(
                    ConfirmClickListener(this)
                )
                clChooseSpecRightButtonContainer.setOnClickListener {

                    // 无法配送时提示更新地址
                    if (!arguments?.getString(unableShipmentsReasonKey).isNullOrEmpty()) {
                        // An undeliverable address blocks buying before spec selection is even
                        // checked; applyButtonStyle also gives this button the disabled background
                        // in that case.
                        ContextUtils.showToastById(
                            context,
                            R.string.sorry_please_update_address
                        )
                        return@setOnClickListener
                    }
                    if (selectedSpec == null) {
                        context?.let {
                            ContextUtils.showToastById(
                                it,
                                R.string.please_choose_spec
                            )
                        }
                        return@setOnClickListener
                    }
                    val spec = selectedSpec!!
                    // Dismisses only after the listener runs, so the listener still sees this
                    // fragment attached.
                    buyNowListener?.invoke(spec, subAndAddView?.getCurrentCount() ?: 1)
                    dismiss()
                }
            }
        }
    }

    // Wraps rvSpecList in a LoadSir service so that load states from the view model can replace
    // the list with loading or error views.
    override fun initLoadSir() {
        //规格数据
        val loadService: LoadService<Any> = getLoadSir()
            .register(rvSpecList, object : Callback.OnReloadListener {
                override fun onReload(v: View?) {
                    val arguments = arguments ?: return
                    // Reload works only when a goodsSpuId was passed; a dialog built from
                    // specApiData alone cannot retry.
                    val goodsSpuId = arguments.getString(goodsSpuIdKey) ?: return
                    viewModel.loadSpec(
                        goodsSpuId,
                        tradeId = arguments.getString(redemptionActivityIdKey) ?: ""
                    )
                }
            })

        // 默认显示成功状态
        LoadStatusHelper.showStatus(loadService, LoadContentStatus.SUCCESS)

        // The loadState observer uses this field, so it must be set before that observer receives
        // a value.
        this.loadService = loadService

        val openMethod =
            arguments?.getSerializable(openMethodKey) as OpenSpecChooseDialogMethod
        // Styles the buttons from the open method before any SKU exists; updateSpecView restyles
        // them once a SKU is known.
        applyButtonStyle(openMethod)
    }

    override fun observeViewModel() {
        // 观察3个数据源：loadState、specData、vouchers
        viewModel.loadState.observe(this) { state ->
            LoadStatusHelper.showStatus(loadService, state)
        }

        viewModel.specData.observe(this) { specData ->
            bindSpecData(specData)
        }

        // Vouchers can arrive before or after spec data; when neither a selected nor a default SKU
        // exists the update is skipped, and bindSpecData renders later anyway.
        viewModel.vouchers.observe(this) {
            val sku = selectedSpec ?: defaultSpec

            if (sku == null) return@observe
            // Partial update: price, texts and voucher price are refreshed, but the image and its
            // click handler are left as they are.
            updateSpecView(sku, true)
        }
    }

    override fun getViewModelClass(): Class<GoodsSpecViewModel> {
        return GoodsSpecViewModel::class.java
    }

    /**
     * 已选规格时执行回调，否则提示选择规格
     */
    private fun performSelectCallback(callback: (GoodsSku) -> Unit) {
        if (selectedSpec == null) {
            context?.let { ContextUtils.showToastById(it, R.string.please_choose_spec) }
            return
        }
        callback(selectedSpec!!)
    }

    /**
     * 规格数据绑定
     */
    private fun bindSpecData(specData: GoodsSpecApiData) {
        // Converts the API model into SpecGroup2 and GoodsSku, builds the list, creates the
        // selector and then picks and renders the initial SKU.
        val arguments = arguments
        val specSkuId =
            arguments?.getString(initSelectedSkuIdKey) ?: ""

        // 构建规格组列表
        val specGroupList: MutableList<SpecGroup2> = ArrayList()

        // 数据不对，直接报错
        val originalSpecGroups =
            specData.specGroupForShowList ?: throw IllegalArgumentException("不能没有规格组数据,规格数据有问题的goodsId为: $specSkuId")

        // 转换为UI规格组
        for (originalSpecGroup in originalSpecGroups) {
            // Missing group ids and names become empty strings, but a missing group list or spec
            // list throws IllegalArgumentException, naming the initial SKU id.
            val groupId = originalSpecGroup.groupId ?: ""
            val groupName = originalSpecGroup.groupName ?: ""
            val specList = originalSpecGroup.singleSpecList ?: throw IllegalArgumentException("规格组下不能没有单规格,规格数据有问题的goodsId为: $specSkuId")
            val specItemList: MutableList<SpecItem> = ArrayList()

            // 转换规格项
            for (splitSpecItem in specList) {
                val specId = splitSpecItem.specId ?: ""
                val specName = splitSpecItem.specName ?: ""
                val specGroupId = originalSpecGroup.groupId ?: ""

                // A group with one spec is preselected unless that spec is the needSelectSpecId
                // one: with needSelect "s1" and a lone spec "s1", it starts unselected so the
                // simulated click below can select it.
                val specItem = SpecItem(specId, specName, specGroupId,splitSpecItem.specImageUrl)
                // 组内只有一个规格时默认选中，需要指定选中的规格除外
                specItem.isSelected =
                    (specList.size == 1 && arguments?.getString(
                        needSelectSpecIdKey
                    ) != specList.firstOrNull()?.specId)
                // Order of items and groups follows the API order, and the adapter and selector
                // see the same order.
                specItemList.add(specItem)
            }
            val specGroup = SpecGroup2(groupId, groupName, specItemList)

            specGroupList.add(specGroup)
        }

        // 检查规格组列表是否为空
        if (specGroupList.isEmpty()) {
            // This covers a group list that is present but empty.
            throw IllegalArgumentException("不能没有规格组数据,规格数据有问题的goodsId为: $specSkuId")
        }

        // 构造商品对象
        val goodsSkuList: MutableList<GoodsSku> = ArrayList()
        // With no combination list the SKU list stays empty, and the method returns before
        // choosing a default SKU.
        if (specData.specCombList != null) {
            for (specCombList in specData.specCombList!!) {
                // A missing price or deposit becomes the string "error"; the deposit is the
                // goods-level value, so every SKU gets the same one.
                val goodsSku = GoodsSku(
                    skuId = specCombList.goodsId ?: "",
                    skuPrice = specCombList.goodsPrice ?: "error",
                    stock = specCombList.goodsStorage,
                    specCombinationId = specCombList.combId ?: "",
                    skuImageUrl = specCombList.goodsImage ?: "",
                    maxPurchase = specCombList.upperLimit,
                    minPurchase = specCombList.lowerLimit,
                    skuDepositPrice = specData.goodsDepositPrice ?: "error",
                    goodsActivity = specCombList.goodsActivity ?: ""
                )
                goodsSkuList.add(goodsSku)
            }
        }

        // 设置规格适配器和点击事件
        setupSpecList(specGroupList)

        // 初始化SKU计算器，选中SKU后更新界面
        skuCalculator = SpecSelectorImpl(
            specGroupList,
            goodsSkuList,
            true
        ).apply {
            // Runs whenever the selector settles on a full combination; the order is count range,
            // stock text, view update, and then the external listener.
            onSkuSelected = { selected ->
                val sku = selected as GoodsSku
                selectedSpec = sku

                // 上限为0时以库存为准
                subAndAddView?.setCountRange(
                    if (sku.maxPurchase == 0) sku.stock else min(sku.maxPurchase,sku.stock),
                    max(sku.minPurchase,1),
                    1
                )
                // 库存数量文案
                descTextView?.text = context?.let {
                    // The stock count is substituted into the storage text resource.
                    ContextUtils.replaceResourceString(it, R.string.sku_storage_count_text, "10", sku.stock)
                }

                updateSpecView(sku, false)
                specSelectedListener?.invoke(sku)
            }
        }

        // 默认SKU：优先初始传入的SKU，不可用时取第一个可用的
        var initSku = goodsSkuList.firstOrNull { it.skuId == specSkuId }
        if (initSku == null || initSku.isAvailable) {
            initSku = goodsSkuList.firstOrNull { !it.isAvailable } ?: return
        }
        // Stored so that the vouchers observer has a SKU to render before the user completes a
        // selection.
        defaultSpec = initSku

        // When the open method is not modify and at least one group offers a real choice, the
        // default SKU is only displayed, not selected. selectedSpec then stays null until the user
        // chooses.
        if (arguments?.getSerializable(openMethodKey) as OpenSpecChooseDialogMethod != OpenSpecChooseDialogMethod.MODIFY_SPEC && specGroupList.firstOrNull { it.specList.size > 1 } != null) {
            updateSpecView(defaultSpec!!, false)
        } else {
            // Otherwise the selector selects the default, which goes through onSkuSelected and so
            // sets selectedSpec and the count range.
            skuCalculator.selectSku(defaultSpec!!)
        }

        // 需要指定选中的规格：在第一个包含该规格的组中查找，可选时模拟点击
        var needSelectSpec: SpecItem? = null
        for (g in specGroupList) {
            // The search stops at the first group that contains the requested id, even when that
            // item is not selectable, so later groups are never checked.
            val spec = g.specList.firstOrNull { it.specId == arguments?.getString(needSelectSpecIdKey) } ?: continue
            if (spec.isSelectable) {
                needSelectSpec = spec
            }
            break
        }
        needSelectSpec?.let {
            if (it.isSelected.not()){
                // Goes through the adapter's click handler, the same one user clicks use, so the
                // selector and list update as if the user had tapped the item.
                specAdapter.onSpecClick?.invoke(it)
            }
        }
    }

    // Renders one SKU: spec text, price and, unless partial, the image. It then works out the
    // effective method and sets the button texts, voucher price and deposit line for it.
    @SuppressLint("SetTextI18n")
    private fun updateSpecView(sku: GoodsSku, isPartialUpdate: Boolean) {
        updateSelectedSpecText()
        // Prices go through formatPriceHtml for display.
        tvGoodsPrice.text =
            sku.skuPrice.formatPriceHtml()

        // The image and its click handler are set only on full updates, so voucher refreshes do
        // not reload the picture.
        if (!isPartialUpdate) ivImagePic.apply {
            setOnClickListener { onPictureClick() }
            loadImage(
                sku.skuImageUrl,
                ImageLoadOptions().apply {
                    radius = 6f.dpToPx().toInt()
                    placeholder = R.drawable.holder
                })
        }

        // 预售商品按预售下单展示，其余按打开方式展示（预售打开但非预售商品时按立即购买）
        val methodType = if (sku.goodsActivity=="19") OpenSpecChooseDialogMethod.ORDER_BUY_NOW else if ( OpenSpecChooseDialogMethod.ORDER_BUY_NOW == arguments?.getSerializable(
                openMethodKey
            ) as OpenSpecChooseDialogMethod) OpenSpecChooseDialogMethod.BUY_NOW else arguments?.getSerializable(
            openMethodKey
        ) as OpenSpecChooseDialogMethod

        // Reset on every render; only the ORDER_BUY_NOW branch shows it again, through
        // updateDepositText.
        tvRightButtonText2.visibility = View.GONE

        // Uses the effective method, so a SKU with goodsActivity "19" gets the ORDER_BUY_NOW
        // layout even when the dialog was opened differently.
        applyButtonStyle(methodType)


        when (methodType) {
            OpenSpecChooseDialogMethod.MODIFY_SPEC -> {
                tvRightButtonText1.text =
                    getString(R.string.confirm)
            }

            OpenSpecChooseDialogMethod.REDEMPTION_NOW -> {
                tvRightButtonText1.text =
                    getString(R.string.immediately_redemption)
            }

            OpenSpecChooseDialogMethod.ORDER_BUY_NOW -> {
                tvRightButtonText1.text =
                    getString(R.string.immediately_order)
                tvRightButtonText1.visibility = View.VISIBLE
                // Recomputed here for the current count; the counter's change listener can call it
                // again.
                updateDepositText()

            }

            else -> {
                tvLeftButtonText1.text = getString(R.string.add_shoppingcart)
                tvLeftButtonText2.visibility = View.GONE
                // Finds the voucher for this exact SKU id, and no voucher or a cut of 0.0 means no
                // voucher price is shown.
                val voucherCutDownPrice = viewModel.vouchers.value?.firstOrNull {item-> item.goodsId==sku.skuId}?.voucherCutDownPrice?:0.0
                // Price minus cut, truncated to 2 decimals: "99.90" minus 10.0 gives 89.90, and
                // "5.999" minus 1.0 gives 4.99.
                val price = if (voucherCutDownPrice==0.0)null else BigDecimal(sku.skuPrice).subtract(
                    BigDecimal(voucherCutDownPrice.toString())
                ).setScale(2, RoundingMode.DOWN)
                // A result of zero or below is dropped, so a voucher that covers the whole price
                // shows the plain buy-now text.
                val label =   if (price != null &&price.toDouble()> 0) price.toString() else null
                // The voucher price view and the button text are chosen together from the same
                // label, so they always agree.
                tvUseVoucherPrice.visibility =
                    if (label.isNullOrEmpty()) View.GONE
                    else View.VISIBLE
                if (label.isNullOrEmpty()){
                    tvRightButtonText1.text = getString(R.string.buy_now)
                }else{
                    tvRightButtonText1.text = getString(R.string.user_voucher_to_buy_text)
                    tvUseVoucherPrice.text = context?.let {
                        ContextUtils.replaceResourceString(
                            it, R.string.use_voucher_price_text, "100",
                            label.formatPrice(false, !isRtlText(context?.resources?.getString(R.string.use_voucher_price_text)))
                        )?.let { text -> HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY) }
                    }
                }


            }
        }


    }

    /**
     * 点击商品图片：上报点击并进入规格图片预览
     */
    fun onPictureClick() {
        // Reports the click only when hosted by GoodsDetailActivity, then, if preview is allowed,
        // opens the large-image viewer over the first group's spec images and dismisses this
        // dialog.
        if (activity is GoodsDetailActivity) {
            BigDataReporter.reportClickEvent(
                "goods_detail_" + arguments?.getString(goodsSkuIdKey),
                "click",
                "",
                "picture_selection",
                "图片选择",
                "",
                ReportHelper.getClickOrExposureParams().apply {
                    put("goods_id", arguments?.getString(initSelectedSkuIdKey) ?: "")
                    put("goods_commonid", arguments?.getString(goodsSpuIdKey) ?: "")
                }
            )
        }
        // getBoolean returns false for a missing key, but newInstance always writes this key,
        // defaulting it to true.
        if (arguments?.getBoolean(canIntoPreviewModelKey) == false) return
        // Prefers constructor data, then data loaded by the view model; with neither, nothing
        // opens.
        val specData = specApiData ?: viewModel.specData.value ?: return
        // One entry per first-group spec that has an image. Each entry takes its prices from the
        // cheapest combination whose combId contains that spec id, where an unparsable price
        // counts as 1.
        val previewList = ArrayList<GoodsSpecPreviewInfoEntity>()
        // 第一个规格组中带图片的规格，各取包含该规格的最低价组合
        specData.specGroupForShowList?.getOrNull(0)?.singleSpecList
            ?.filter { !it.specImageUrl.isNullOrEmpty() }
            ?.forEach { singleSpec ->
                val cheapestComb = specData.specCombList
                    ?.filter { it.combId?.contains(singleSpec.specId ?: "-1") ?: false }
                    ?.minBy { it.goodsPrice?.toFloatOrNull() ?: 1f }
                // The final flag is true when any combination of the goods has storage above zero;
                // it is not tied to this spec.
                previewList.add(
                    GoodsSpecPreviewInfoEntity(
                        arguments?.getString(initSelectedSkuIdKey) ?: "",
                        arguments?.getString(goodsSpuIdKey) ?: "",
                        singleSpec.specImageUrl ?: "",
                        specData.goodsName ?: "",
                        singleSpec.specName ?: "",
                        singleSpec.specId ?: "",
                        cheapestComb?.goodsPrice ?: "",
                        cheapestComb?.goodsMarkingPrice ?: "",
                        cheapestComb?.goodsActivity ?: "",
                        cheapestComb?.goodsActivityName ?: "",
                        specData.goodsDepositPrice ?: "",
                        cheapestComb?.goodsUseVoucherPrice ?: "",
                        arguments?.getString(redemptionActivityIdKey) ?: "",
                        specData.specCombList?.firstOrNull { it.goodsStorage > 0 } != null
                    )
                )
            }
        // The viewer starts at the image of the spec currently selected in the first group, or at
        // index 0 when none matches.
        val selectedSpecId = specAdapter.data.getOrNull(0)?.specList?.firstOrNull { it.isSelected }?.specId
        val index = previewList.indexOf(previewList.firstOrNull { it.goodsSpecId == selectedSpecId })
        // The SKU id passed is goodsSkuId, falling back to the initial SKU id and then to an empty
        // string.
        ViewLargeImageActivity.start(
            context,
            if (index == -1) 0 else index,
            activity is GoodsDetailActivity,
            arguments?.getString(goodsSpuIdKey) ?: "",
            arguments?.getString(goodsSkuIdKey) ?: arguments?.getString(initSelectedSkuIdKey) ?: "",
            previewList,
            arguments?.getString(addressIdKey) ?: "",
            arguments?.getParcelable<OrderOriginInfo>(orderOriginInfoKey) ?: OrderOriginInfo("")
        )
        // The state-loss variant lets the dismissal proceed even after the activity state has been
        // saved, which can happen while the image activity is starting.
        dismissAllowingStateLoss()
    }

    /**
     * 设置规格列表及列表头部（数量选择、库存文案）
     */
    @SuppressLint("RtlHardcoded")
    private fun setupSpecList(specGroupList: List<SpecGroup2>) {
        // Called once per bind; it replaces the adapter and builds a new header each time.
        specAdapter = SpecGroupAdapter(specGroupList)
        rvSpecList.adapter = specAdapter

        // The same listener is reused by bindSpecData to simulate a click on the required spec.
        specAdapter.onSpecClick = SpecClickListener(specAdapter, this)

        // The header has a quantity row (counter plus label) only outside modify mode; the stock
        // text row is always added.
        val methodType = arguments?.getSerializable(openMethodKey) as OpenSpecChooseDialogMethod
        val stickyHeaderLayout = LinearLayout(context)
        stickyHeaderLayout.setPadding(5f.dpToPx().toInt(), 5f.dpToPx().toInt(), 10f.dpToPx().toInt(), 0)
        stickyHeaderLayout.setHorizontalGravity(Gravity.NO_GRAVITY)
        stickyHeaderLayout.orientation = LinearLayout.VERTICAL
        if (methodType != OpenSpecChooseDialogMethod.MODIFY_SPEC) {
            val bottomHeaderLayout = LinearLayout(stickyHeaderLayout.context)
            bottomHeaderLayout.setVerticalGravity(Gravity.NO_GRAVITY)
            val subAndAddView = SubAndAddView(bottomHeaderLayout.context)
            // Count changes go through CountChangeListener, which gets the open method and this
            // fragment.
            subAndAddView.setTryChangeCountListener(CountChangeListener(methodType, this))
            this.subAndAddView = subAndAddView
            bottomHeaderLayout.addView(subAndAddView)
            val numTextView = BazirimTextView(bottomHeaderLayout.context)
            numTextView.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            numTextView.setTextColor(Color.parseColor("#4a4a4a"))
            numTextView.text = numTextView.getViewString(R.string.num)
            numTextView.gravity = Gravity.RIGHT
            bottomHeaderLayout.addView(numTextView)
            stickyHeaderLayout.addView(bottomHeaderLayout)
        }
        // Text is filled in by onSkuSelected, so it stays empty until a combination is selected.
        val descTextView = BazirimTextView(stickyHeaderLayout.context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = 5f.dpToPx().toInt()
        descTextView.layoutParams = layoutParams
        descTextView.setTextColor(Color.parseColor("#787878"))
        descTextView.textSize = 12f
        descTextView.gravity = Gravity.RIGHT
        this.descTextView = descTextView
        stickyHeaderLayout.addView(descTextView)
        // Added as an adapter header, so it scrolls with the spec list.
        specAdapter.addHeaderView(stickyHeaderLayout)
    }

    /**
     * 显示弹窗：商品详情规格栏和修改规格直接显示，其余先查询是否单规格
     */
    fun showSpecDialog(manager: FragmentManager, lifecycleOwner: LifecycleOwner) {
        // Uses a safe cast here, so missing arguments or a null method fall through to showing the
        // dialog directly.
        val openMethod = arguments?.getSerializable(openMethodKey) as? OpenSpecChooseDialogMethod
        // Purchase-type methods fetch spec data first so that single-spec goods can skip the
        // dialog; the spec bar and modify methods always show it.
        if (openMethod != null && openMethod != OpenSpecChooseDialogMethod.GOODS_DETAIL_SPEC_BAR
            && openMethod != OpenSpecChooseDialogMethod.MODIFY_SPEC) {
            fetchSpecAndShow(manager, lifecycleOwner)
        } else {
            super.show(manager, TAG)
        }
    }

    /**
     * 按钮可用样式与禁用态根据unableShipmentsReason更新
     */
    private fun applyButtonStyle(methodType: OpenSpecChooseDialogMethod) {
        // The background reflects unableShipmentsReason for every method, while the click handler
        // that blocks buying is wired only outside modify mode.
        clChooseSpecRightButtonContainer.background =
            context?.let {
                ContextCompat.getDrawable(
                    it,
                    if (!arguments?.getString(unableShipmentsReasonKey)
                            .isNullOrEmpty()
                    ) R.drawable.btn_red_round_disable else R.drawable.btn_red_round
                )
            }

        // ADD_SHOPPING_CART shows only the left button; GOODS_DETAIL_SPEC_BAR shows both; the buy,
        // modify, redemption and order methods show only the right one.
        when (methodType) {
            OpenSpecChooseDialogMethod.ADD_SHOPPING_CART -> {
                clChooseSpecLeftButtonContainer.visibility = View.VISIBLE
                clChooseSpecRightButtonContainer.visibility = View.GONE
            }

            OpenSpecChooseDialogMethod.BUY_NOW,
            OpenSpecChooseDialogMethod.MODIFY_SPEC,
            OpenSpecChooseDialogMethod.REDEMPTION_NOW,
            OpenSpecChooseDialogMethod.ORDER_BUY_NOW -> {
                clChooseSpecLeftButtonContainer.visibility = View.GONE
                clChooseSpecRightButtonContainer.visibility = View.VISIBLE
            }

            OpenSpecChooseDialogMethod.GOODS_DETAIL_SPEC_BAR -> {
                clChooseSpecLeftButtonContainer.visibility = View.VISIBLE
                clChooseSpecRightButtonContainer.visibility = View.VISIBLE
            }

            else -> {}
        }

        // The price tag appears only for REDEMPTION_NOW and ORDER_BUY_NOW, and the text depends on
        // which of the two applies.
        val tvTag = tvRedemptionOrPresellTag
        // 只有兑换、预售显示标签
        when (methodType) {
            OpenSpecChooseDialogMethod.REDEMPTION_NOW -> {
                tvTag.visibility = View.VISIBLE
                tvTag.text = tvTag.resources.getString(R.string.redemption_price)
            }

            OpenSpecChooseDialogMethod.ORDER_BUY_NOW -> {
                tvTag.visibility = View.VISIBLE
                tvTag.text = tvTag.resources.getString(R.string.presell_price)
            }

            else -> tvTag.visibility = View.GONE
        }
    }

    /**
     * 查询规格：单规格直接回调，多规格显示弹窗
     */
    private fun fetchSpecAndShow(fm: FragmentManager, lifecycleOwner: LifecycleOwner) {
        // Reads the arguments here because the response callback runs later and needs the method
        // and ids.
        val args = arguments
        val method = args?.getSerializable(openMethodKey) as? OpenSpecChooseDialogMethod
        val goodsSkuId = args?.getString(initSelectedSkuIdKey)
        val goodsSpuId = args?.getString(goodsSpuIdKey)
        val redemptionActivityId = args?.getString(redemptionActivityIdKey)

        // The dialog is shown only for multi-spec goods; for single-spec goods the result goes
        // straight to a listener and the dialog never appears.
        FetchGoodsSpecUtils.requestGoodsSpec(
            lifecycleOwner,
            goodsSkuId,
            goodsSpuId,
            redemptionActivityId
        ) { goodsSpecApiData ->
            if (goodsSpecApiData.isSingleSpec == true) {
                // 单规格：根据方法类型执行不同逻辑
                when (method) {
                    // These methods pass the placeholder to buyNowListener straight away.
                    OpenSpecChooseDialogMethod.BUY_NOW,
                    OpenSpecChooseDialogMethod.REDEMPTION_NOW,
                    OpenSpecChooseDialogMethod.ORDER_BUY_NOW -> {
                        // The SKU is built from the goods id, falling back to the initial SKU id
                        // and then to an empty string. It has a stock, maximum and minimum of 1,
                        // and the count comes from addShoppingCartCount.
                        buyNowListener?.invoke(
                            GoodsSku(
                                skuId = goodsSpecApiData.goodsId ?: goodsSkuId ?: "",
                                skuPrice = "",
                                stock = 1,
                                specCombinationId = "",
                                skuImageUrl = "",
                                maxPurchase = 1,
                                minPurchase = 1
                            ),
                            goodsSpecApiData.addShoppingCartCount
                        )
                    }

                    else -> {
                        // 先检查是否可加购，可加购时回调
                        FetchGoodsCanAddShoppingCartUtils.requestCanAddToCart(
                            goodsSpecApiData.goodsId ?: (goodsSkuId ?: ""),
                            goodsSpecApiData.addShoppingCartCount,
                            lifecycleOwner
                        ) {
                            // Runs only inside the can-add-to-cart callback, so addToCartListener
                            // is never called when that check does not call back.
                            addToCartListener?.invoke(
                                GoodsSku(
                                    skuId = goodsSpecApiData.goodsId ?: goodsSkuId ?: "",
                                    skuPrice = "",
                                    stock = 1,
                                    specCombinationId = "",
                                    skuImageUrl = "",
                                    maxPurchase = 1,
                                    minPurchase = 1
                                ),
                                goodsSpecApiData.addShoppingCartCount
                            )
                        }
                    }
                }
            } else {
                // 多规格：显示弹窗
                super.show(fm, TAG)
            }
        }
    }

}
