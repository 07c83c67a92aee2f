/*
 * Shows a bottom dialog where a live-stream viewer picks a goods SKU and a quantity, then hands
 * the choice back through onSpecSelected. The creation arguments carry the live id, an initial SKU
 * id and the SPU id. initData asks GoodsSpecViewModel to load the specs, and each specData
 * emission goes through bindSpecData. That method builds spec groups and SKUs, builds the adapter
 * with its quantity header, and wires a SpecSelectorImpl whose onSkuSelected callback fills
 * selectedSku, the counter and the header views. Clicks and view exposures are reported to
 * BigDataReporter under a page id built from the live id.
 */
package com.kotlin.common.dialog.spec

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.parseAsHtml
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import com.app.hubert.guide.util.ScreenUtils
import com.google.android.material.appbar.AppBarLayout
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.goods.spec.GoodsSpecApiData
import com.kotlin.base.BaseVmDialogFragment
import com.kotlin.common.dialog.spec.adapter.SpecGroupAdapter
import com.kotlin.common.dialog.spec.model.GoodsSku
import com.kotlin.common.dialog.spec.model.SpecGroup2
import com.kotlin.common.dialog.spec.model.SpecItem
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.AppLog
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
import app.util.logTag
import app.util.applyStrikeThrough
import app.util.formatPriceHtml
import app.util.getViewString
import app.util.isValidText
import app.util.onContinuousClick
import app.util.priceSpanned
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.spec.SpecSelectorImpl
import app.spec.SpecSelector
import kotlinx.android.synthetic.main.fragment_live_choose_spec.*

class LiveSpecChooseDialogFragment : BaseVmDialogFragment<GoodsSpecViewModel>() {

    // Registered on clRoot in initLoadSir; each loadState emission from the view model is pushed
    // into it.
    private lateinit var mLoadService: LoadService<Any>
    // Created in bindSpecData after the adapter is built. The adapter's click handler reads it, so
    // spec clicks can only reach it once spec data has been bound.
    private lateinit var skuCalculator: SpecSelector
    private var specAdapter: SpecGroupAdapter? = null
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null
    // The SKU the selector last reported. It is null until a selection completes and is reset to
    // null when an already-selected spec is tapped again. The buy button refuses to proceed while
    // it is null.
    private var selectedSku: GoodsSku? = null
    // Both views are built inside the header in initSpecAdapter and stay null until the first spec
    // data is bound. The buy button falls back to a count of 1 when subAndAddView is null.
    private var subAndAddView: SubAndAddView? = null
    private var storageCountView: TextView? = null

    // Receives the chosen SKU and quantity just before the dialog dismisses itself.
    var onSpecSelected: ((GoodsSku, Int) -> Unit)? = null
    // Invoked when the goods image or name is tapped; the dialog stays open.
    var onGoodsClick: (() -> Unit)? = null

    // Bundle keys for the three creation arguments. The initial SKU id is also sent as goods_id in
    // every click and exposure report.
    companion object {
        private const val LIVE_ID_KEY = "live_id_key"
        private const val INIT_SELECTED_SKU_ID_KEY = "init_selected_sku_id_key"
        private const val GOODS_SPU_ID_KEY = "goods_spu_id_key"

        /**
         * Packs the three ids into the fragment's arguments Bundle so they are restored if the
         * fragment is recreated.
         */
        fun newInstance(liveId: String, initSelectedSkuId: String, goodsSpuId: String): LiveSpecChooseDialogFragment {
            val fragment = LiveSpecChooseDialogFragment()
            val args = Bundle().apply {
                putString(LIVE_ID_KEY, liveId)
                putString(INIT_SELECTED_SKU_ID_KEY, initSelectedSkuId)
                putString(GOODS_SPU_ID_KEY, goodsSpuId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_live_choose_spec

    override fun getViewModelClass(): Class<GoodsSpecViewModel> = GoodsSpecViewModel::class.java

    // Starts the spec request with the SPU and live ids. A missing argument becomes an empty
    // string rather than skipping the load; nothing loads only when there is no arguments Bundle
    // at all.
    override fun initData() {
        arguments?.let { args ->
                viewModel.loadSpec(args.getString(GOODS_SPU_ID_KEY).orEmpty(), args.getString(LIVE_ID_KEY).orEmpty())
        }
    }

    // Registers clRoot with the load-status container. Its retry callback reloads by SPU id and
    // does nothing when that argument is absent.
    override fun initLoadSir() {
        mLoadService = getLoadSir()
            .register(clRoot) {
                val goodsId = arguments?.getString(GOODS_SPU_ID_KEY)
                if (goodsId != null) {
                    viewModel.loadSpec(goodsId)
                }
            }

        // Content is shown as loaded right away; later loadState values replace this status.
        LoadStatusHelper.showStatus(mLoadService, LoadContentStatus.SUCCESS)
    }

    override fun bindClickListeners() {
        ivChooseSpecClose.setOnClickListener {
            dismiss()
        }

        // The guards run in order. A non-empty spuCanNotBuyToast blocks the purchase and shows its
        // text; next, a missing SKU shows the choose-spec toast. Only after both pass is the click
        // reported, the callback run with the counter value (1 without a counter), and the dialog
        // dismissed.
        tvButNow.onContinuousClick {
            if (viewModel.spuCanNotBuyToast.value?.isNotEmpty()==true){
                context?.let { ContextUtils.showToast(it, viewModel.spuCanNotBuyToast.value!!) }
                return@onContinuousClick
            }
            val sku = this.selectedSku
            if (sku == null) {
                context?.let { ContextUtils.showToastById(it, R.string.please_choose_spec) }
                return@onContinuousClick
            }
            val livePageId = "live_stream_${arguments?.getString(LIVE_ID_KEY)}"
            val reportParams = ReportHelper.getClickOrExposureParams()
            // goods_id here is the SKU id given at creation, not the SKU chosen in the dialog.
            reportParams.put("goods_id", arguments?.getString(INIT_SELECTED_SKU_ID_KEY))
            reportParams.put("goods_commonid", arguments?.getString(GOODS_SPU_ID_KEY))
            reportParams.put("live_stream_id", arguments?.getString(LIVE_ID_KEY))
            BigDataReporter.reportClickEvent(
                livePageId,
                "click",
                "",
                "detail_order",
                "立即购买",
                "",
                reportParams
            )
            onSpecSelected?.invoke(sku, subAndAddView?.currentCount ?: 1)
            dismiss()
        }
        // The image and name taps run the same callback and report the same parameters, differing
        // only in the element id and label.
        flGoodsImageContainer.onContinuousClick {
            onGoodsClick?.invoke()

            val livePageId = "live_stream_${arguments?.getString(LIVE_ID_KEY)}"
            val reportParams = ReportHelper.getClickOrExposureParams()
            reportParams.put("goods_id", arguments?.getString(INIT_SELECTED_SKU_ID_KEY))
            reportParams.put("goods_commonid", arguments?.getString(GOODS_SPU_ID_KEY))
            reportParams.put("live_stream_id", arguments?.getString(LIVE_ID_KEY))
            BigDataReporter.reportClickEvent(
                livePageId,
                "click",
                "",
                "goods_picture",
                "商品图片",
                "",
                reportParams
            )
        }
        tvGoodsName.onContinuousClick {
            onGoodsClick?.invoke()

            val livePageId = "live_stream_${arguments?.getString(LIVE_ID_KEY)}"
            val reportParams = ReportHelper.getClickOrExposureParams()
            reportParams.put("goods_id", arguments?.getString(INIT_SELECTED_SKU_ID_KEY))
            reportParams.put("goods_commonid", arguments?.getString(GOODS_SPU_ID_KEY))
            reportParams.put("live_stream_id", arguments?.getString(LIVE_ID_KEY))
            BigDataReporter.reportClickEvent(
                livePageId,
                "click",
                "",
                "goods_name",
                "商品名称",
                "",
                reportParams
            )
        }
        // Collapsing the app bar or scrolling the spec list moves views in and out of sight, so
        // both notify the exposure helper to re-evaluate. The helper is null-checked because it is
        // only assigned in initExposure.
        var appBar = requireView().findViewById<AppBarLayout>(R.id.appBar)
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            exposureHelper?.onScroll()
        })
        var rvSpecList = requireView().findViewById<RecyclerView>(R.id.rvSpecList)
        rvSpecList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                exposureHelper?.onScroll()
            }
        })
    }
    override fun observeViewModel() {
        with(viewModel) {
            // Besides updating the status view, a SUCCESS status clears llContainer's background
            // to transparent.
            loadState.observe(this@LiveSpecChooseDialogFragment) { status ->
                LoadStatusHelper.showStatus(mLoadService, status)
                if (status == LoadContentStatus.SUCCESS) {
                    llContainer.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            // Exposure is rechecked after binding so the reported views are re-evaluated once the
            // new name, image and button content are in place.
            specData.observe(this@LiveSpecChooseDialogFragment) { bindSpecData(it)
                exposureHelper?.recheckExposure()
            }
            spuCanNotBuyToast.observe(this@LiveSpecChooseDialogFragment) {
                    // The buy button is in its selected state exactly when there is no blocking
                    // message (null or empty).
                    tvButNow.isSelected = it.isNullOrEmpty()
            }
        }
    }

    // Attaches one report payload to each of four views: the close icon, image, name and buy
    // button. Each payload carries the same three ids. The views are then handed to a helper whose
    // callback logs and reports exposure start or end under the live page id.
    override fun initExposure() {
        val exViews = mutableListOf<View>()
        ivChooseSpecClose.setExposureBindData(TemplateExposureReportData(
            "exposure",
            "goods_select",
            "规格选择弹窗",
            "",
            mutableMapOf(
                "goods_id" to (arguments?.getString(INIT_SELECTED_SKU_ID_KEY) ?: ""),
                "goods_commonid" to (arguments?.getString(GOODS_SPU_ID_KEY) ?: ""),
                "live_stream_id" to (arguments?.getString(LIVE_ID_KEY) ?: "")
            )
        ))
        ivImagePic.setExposureBindData(TemplateExposureReportData(
            "exposure",
            "goods_picture",
            "商品图片",
            "",
            mutableMapOf(
                "goods_id" to (arguments?.getString(INIT_SELECTED_SKU_ID_KEY) ?: ""),
                "goods_commonid" to (arguments?.getString(GOODS_SPU_ID_KEY) ?: ""),
                "live_stream_id" to (arguments?.getString(LIVE_ID_KEY) ?: "")
            )
        ))
        tvGoodsName.setExposureBindData(TemplateExposureReportData(
            "exposure",
            "goods_name",
            "商品名称",
            "",
            mutableMapOf(
                "goods_id" to (arguments?.getString(INIT_SELECTED_SKU_ID_KEY) ?: ""),
                "goods_commonid" to (arguments?.getString(GOODS_SPU_ID_KEY) ?: ""),
                "live_stream_id" to (arguments?.getString(LIVE_ID_KEY) ?: "")
            )
        ))
        tvButNow.setExposureBindData(TemplateExposureReportData(
            "exposure",
            "detail_order",
            "立即购买",
            "",
            mutableMapOf(
                "goods_id" to (arguments?.getString(INIT_SELECTED_SKU_ID_KEY) ?: ""),
                "goods_commonid" to (arguments?.getString(GOODS_SPU_ID_KEY) ?: ""),
                "live_stream_id" to (arguments?.getString(LIVE_ID_KEY) ?: "")
            )
        ))
        exViews.add(ivChooseSpecClose)
        exViews.add(ivImagePic)
        exViews.add(tvGoodsName)
        exViews.add(tvButNow)
        exposureHelper = ExposureHelperFactory.createViewExposureHelper<TemplateExposureReportData>(
            exViews,
            this
        ) { bindExposureData, position, isVisibleToUser ->
            AppLog.instance.info(
                logTag(),
                "$bindExposureData ${if (isVisibleToUser) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportTemplateExposure(isVisibleToUser,"live_stream_${arguments?.getString(LIVE_ID_KEY)}", bindExposureData)
        }
    }

    // Sizes the window to the full screen width and 6/7 of the screen height using integer math: a
    // 2400 px tall screen gives 14400 / 7 = 2057 px.
    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        window?.setLayout(
            ScreenUtils.getScreenWidth(MyApplication.getAppContext()),
            ScreenUtils.getScreenHeight(MyApplication.getAppContext()) * 6 / 7
        )
        //弹框出现动画
        dialog?.window?.apply {
            // The attributes object is changed in place and then passed back through setAttributes
            // so the window applies the new animation and bottom gravity.
            this.attributes?.windowAnimations = R.style.popwin_anim_style
            this.attributes?.gravity = Gravity.BOTTOM
            setAttributes(this.attributes)
        }
    }

    // Builds the spec list adapter and its header. A tap on an already-selected spec clears
    // selectedSku and the stock text. A tap on an unselected spec with an image URL in extra shows
    // that image at once. Either way the selector is told the inverse of the current state, and it
    // refreshes the whole list when done.
    @SuppressLint("RtlHardcoded")
    private fun initSpecAdapter(groups: List<SpecGroup2>) {
        val adapter = SpecGroupAdapter(groups)
        rvSpecList.adapter = adapter
        adapter.onSpecClick = { beClickedSpec ->
            if (beClickedSpec.isSelected) {
                selectedSku = null
                storageCountView?.text = ""
            } else if(!beClickedSpec.extra.isNullOrEmpty()){
                ivImagePic.loadImage(beClickedSpec.extra, ImageLoadOptions().apply {
                    setRadius(6f.dpToPx().toInt())
                    setPlaceholder(R.drawable.holder)
                })
            }
            skuCalculator.specSelectStateChanged(beClickedSpec, !beClickedSpec.isSelected) {
                adapter.notifyDataSetChanged()
            }
        }
        // The header is a row holding the quantity counter and a label that fills the remaining
        // width (zero width, weight 1) with right-aligned text, followed by a full-width stock
        // line. Both view references are kept in fields for onSkuSelected.
        val count = LinearLayout(context).apply {
            setPadding(5f.dpToPx().toInt(),5f.dpToPx().toInt(),10f.dpToPx().toInt(),0)
            setHorizontalGravity(Gravity.NO_GRAVITY)
            orientation = LinearLayout.VERTICAL
            addView(LinearLayout(context).apply {
                setVerticalGravity(Gravity.NO_GRAVITY)
                addView(SubAndAddView(context).apply {
                    this@LiveSpecChooseDialogFragment.subAndAddView = this
                    setTryChangeCountListener(SubAndAddView.DefaultCountChangeListener())
                })
                addView(BazirimTextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).also { it.weight = 1f }
                    setTextColor(Color.parseColor("#4a4a4a"))
                    text = getViewString(R.string.num)
                    gravity = Gravity.RIGHT
                })
            })
            addView(BazirimTextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = 5f.dpToPx().toInt()
                }
                setTextColor(Color.parseColor("#787878"))
                textSize = 12F
                gravity = Gravity.RIGHT
                this@LiveSpecChooseDialogFragment.storageCountView = this
            })

        }
        adapter.addHeaderView(count)
        this.specAdapter = adapter
    }

    // Converts the API payload into groups and SKUs and starts the selector. A null group list, a
    // null spec list in any group, or an empty group list throws IllegalArgumentException with the
    // initial SKU id in the message. A group with exactly one spec has that spec preselected.
    private fun bindSpecData(data: GoodsSpecApiData) {
        val goodsId = arguments?.getString(INIT_SELECTED_SKU_ID_KEY) ?: ""
        val groups = (data.specGroupForShowList ?: throw IllegalArgumentException("不能没有规格组数据,规格数据有问题的goodsId为: $goodsId")).map { groupModel ->
            val groupId = groupModel.groupId ?: ""
            val groupName = groupModel.groupName ?: ""
            val singleSpecList = (groupModel.singleSpecList ?: throw IllegalArgumentException("规格组下不能没有单规格,规格数据有问题的goodsId为: $goodsId"))
            val specItems = singleSpecList.map {
                SpecItem(it.specId ?: "", it.specName ?: "", groupModel.groupId ?: "", it.specImageUrl).also { model ->
                    model.isSelected = singleSpecList.size == 1
                }
            }
            SpecGroup2(groupId, groupName, specItems)
        }
        if (groups.isEmpty()) {
            throw IllegalArgumentException("不能没有规格组数据,规格数据有问题的goodsId为: $goodsId")
        }
        // Each combination becomes a GoodsSku. A missing price becomes "error" and a missing state
        // becomes "1". The voucher price is kept only when goodsNeedShowUseVoucherPrice is true
        // and is empty otherwise; updateSelection uses it to pick the button text.
        val combList = data.specCombList
        val goodSkus = mutableListOf<GoodsSku>()
        combList?.forEach {
            goodSkus.add(
                GoodsSku(
                    it.goodsId ?: "",
                    it.goodsPrice ?: "error",
                    it.goodsStorage,
                    it.combId ?: "",
                    it.goodsImage ?: "",
                    it.upperLimit,
                    it.lowerLimit,
                    it.goodsState ?: "1",
                    it.goodsName ?: "",
                    it.goodsMarkingPrice ?: "",
                    if (it.goodsNeedShowUseVoucherPrice == true) (it.goodsUseVoucherPrice ?: "") else ""
                )
            )
        }
        // The adapter is built before the selector exists, because onSkuSelected writes into the
        // counter and stock views that the header creates.
        initSpecAdapter(groups)
        skuCalculator = SpecSelectorImpl(groups, goodSkus, true).also { skuCalculator ->
            skuCalculator.onSkuSelected = { sku ->
                sku as GoodsSku
                this.selectedSku = sku
                this.subAndAddView?.setCountRange(if (sku.minPurchase == 0) sku.stock else Math.min(sku.minPurchase, sku.stock), Math.max(sku.maxPurchase, 1), 1)
                this.storageCountView?.also {
                    // The stock count is substituted into sku_storage_count_text by replacing the
                    // "10" placeholder; the text stays null without a context.
                    it.text = context?.let { ContextUtils.replaceResourceString(it, R.string.sku_storage_count_text, "10", sku.stock) }
                }
                updateSelection(sku)
            }
        }
        // Initial selection. When the argument SKU is missing or its isAvailable is true, the
        // candidates are the SKUs whose isAvailable is false. The candidate whose id has the
        // largest numeric value is selected, with non-numeric ids counting as -1; for ids "12",
        // "30" and "x" that is "30". Ids are matched by string form, so "007" parses to 7 and is
        // not found again.
        val initItem = goodSkus.firstOrNull { it.id == goodsId }
        if (initItem == null || initItem.isAvailable) {
            val availables = goodSkus.filter { !it.isAvailable }
            val currentMax = availables.maxOfOrNull { it.id?.toIntOrNull() ?: -1 }
            val initSelectItem = goodSkus.firstOrNull { it.id == currentMax.toString() }
            if (initSelectItem != null) {
                skuCalculator.selectSku(initSelectItem)
            } else if (initItem != null) {
                updateSelection(initItem)
            }
        } else {
            // The argument SKU exists and its isAvailable is false, so it is selected directly.
            skuCalculator.selectSku(initItem)
        }
    }

    // Fills the header with a SKU's name, its struck-through marking price prefixed with ¥, its
    // spanned price and its image. A non-empty voucher price switches the button text and shows an
    // HTML line built by putting the formatted price into use_voucher_price_text. Otherwise the
    // normal buy text shows and the voucher line is hidden.
    @SuppressLint("SetTextI18n")
    private fun updateSelection(sku: GoodsSku) {
        tvGoodsName.text = sku.skuName
        tvGoodsMarkingPrice.applyStrikeThrough()
        tvGoodsMarkingPrice.text = "¥${sku.skuMarkingPrice}"
        tvGoodsPrice.text = sku.skuPrice.priceSpanned()
        ivImagePic.loadImage(sku.skuImageUrl,(ImageLoadOptions().apply {
            setRadius(6f.dpToPx().toInt())
            setPlaceholder(R.drawable.holder)
        }))
        if (sku.skuUseVoucherPrice.isNotEmpty()){
            tvButNow.text = getString(R.string.user_voucher_to_buy_text)
            tvUseVoucherPrice.visibility = View.VISIBLE
            tvUseVoucherPrice.text =
                context?.let { ContextUtils.replaceResourceString(it,
                    R.string.use_voucher_price_text,
                    "100",
                    sku.skuUseVoucherPrice.formatPriceHtml(false, !context?.resources?.getString(R.string.use_voucher_price_text).isValidText())
                ) }?.parseAsHtml()
        } else {
            tvButNow.text = getString(R.string.buy_now)
            tvUseVoucherPrice.visibility = View.GONE
        }
    }

    // Runs the action with selectedSku, or shows the choose-spec toast and skips the action when
    // nothing is selected.
    private fun withSelectedSku(l: (GoodsSku) -> Unit) {
        val model = this.selectedSku
        if (model == null) {
            context?.let { ContextUtils.showToastById(it, R.string.please_choose_spec) }
            return
        }
        l(model)
    }

    // Shows the dialog in the given manager under a fixed tag.
    fun showDialog(manager: FragmentManager) {
        super.show(manager, "SpecChooseDialogFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
