/*
 * Shows the cart goods split into an ERP list and a normal list, each with its own order button.
 * newInstance puts both lists in the arguments, and onViewCreated reads them into two adapters and
 * wires the close and order buttons. Tapping an item opens goods detail, and item visibility
 * changes are reported. onStart and onStop report page view, end and stop under PAGE_ID, and each
 * order button runs its caller-set callback and then dismisses.
 */
package com.kotlin.ui.shoppingcart.dialog

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.kotlin.base.BaseCenterInDialogFragment
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.shoppingcart.dialog.adapter.SplitToAddOrderGoodsAdapter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class SplitGoodsToAddOrderDialogFragment : BaseCenterInDialogFragment() {

    /**
     * Set by the caller after newInstance and not stored in the arguments, so a dialog recreated
     * by the system has it null and the ERP button then only dismisses.
     */
    var onErpAddOrder: (() -> Unit)? = null
    /**
     * The same rule as onErpAddOrder applies here, for the normal-goods button.
     */
    var onNormalAddOrder: (() -> Unit)? = null

    fun showDialog(manager: FragmentManager) {
        show(manager, "SplitGoodsToAddOrderDialogFragment")
    }

    companion object {
        private const val PAGE_ID = "cart_warehouses"
        private const val ERP_GOODS_LIST_KEY = "erp_goods_list"
        private const val NORMAL_GOODS_LIST_KEY = "normal_goods_list"

        /**
         * The lists travel in the arguments Bundle so they are restored with the fragment;
         * setupRecyclerViews reads them back under the same keys.
         */
        fun newInstance(
            erpGoodsList: ArrayList<SplitToAddOrderGoodsEntity>,
            normalGoodsList: ArrayList<SplitToAddOrderGoodsEntity>
        ): SplitGoodsToAddOrderDialogFragment {
            val fragment = SplitGoodsToAddOrderDialogFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(ERP_GOODS_LIST_KEY, erpGoodsList)
            bundle.putParcelableArrayList(NORMAL_GOODS_LIST_KEY, normalGoodsList)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_split_goods_to_add_order, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so each time the dialog becomes visible it is counted again as a
        // page view from the cart page.
        val pageViewReportData = hashMapOf<String, String>().apply {
            put("eventId", "AppPageview")
            put("is_return", "0")
            put("from_page_id", "cart_page")
        }
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                PAGE_ID,
                "购物车不同仓库弹窗",
                PAGE_ID,
                pageViewReportData
            )
        )
    }

    override fun onStop() {
        super.onStop()
        ReportManager.getInstance().reportPageEnd(PAGE_ID)
        // The stop report is posted 500 ms after the end report on a Handler for the calling
        // thread's looper, and it runs even if the fragment is gone by then.
        Handler().postDelayed({ ReportManager.getInstance().reportPageStop(PAGE_ID) }, 500)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerViews()
        setupClickListeners()
    }

    private fun setupRecyclerViews() {
        // ERP商品列表
        val erpGoodsList = arguments?.getParcelableArrayList<SplitToAddOrderGoodsEntity>(ERP_GOODS_LIST_KEY) ?: arrayListOf()
        // requireView is valid here because this runs from onViewCreated; a missing argument gives
        // an empty list, so the adapter shows nothing instead of failing.
        requireView().findViewById<RecyclerView>(R.id.rvErpGoodsList).apply {

            // Each adapter gets its own click and visibility lambdas, but they behave the same for
            // both lists.
            adapter = SplitToAddOrderGoodsAdapter(erpGoodsList).apply {
                this.itemClickListener = createGoodsClickHandler()
                this.visibleChangedListener = createSelectionReporter()
            }
        }

        // 常规商品列表
        val normalGoodsList = arguments?.getParcelableArrayList<SplitToAddOrderGoodsEntity>(NORMAL_GOODS_LIST_KEY) ?: arrayListOf()
        requireView().findViewById<RecyclerView>(R.id.rvNormalGoodsList).apply {

            adapter = SplitToAddOrderGoodsAdapter(normalGoodsList).apply {
                this.itemClickListener = createGoodsClickHandler()
                this.visibleChangedListener = createSelectionReporter()
            }
        }
    }

    private fun setupClickListeners() {

        // 关闭按钮
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // 去下单按钮
        requireView().findViewById<BazirimTextView>(R.id.tvErpGoodsToAddOrder).setOnClickListener {
            // The callback runs before dismiss, while the dialog is still attached; if no callback
            // is set, the tap only closes the dialog.
            onErpAddOrder?.invoke()
            dismiss()
        }

        requireView().findViewById<BazirimTextView>(R.id.tvNormalGoodsToAddOrder).setOnClickListener {
            onNormalAddOrder?.invoke()
            dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Opens goods detail with the tapped item's id, this page as the source, and its image URL and
     * name, then closes the dialog.
     */
    private fun createGoodsClickHandler(): (SplitToAddOrderGoodsEntity) -> Unit {
        return { goods ->
            // 跳转到商品详情页面
            GoodsDetailActivity.start(
                context,
                goods.goodsId,
                FromPageInfo(PAGE_ID),
                GoodsDetailLoadingFrameworkEntity(
                    goods.goodsImageUrl,
                    goods.goodsName
                )
            )
            dismiss()
        }
    }

    private fun createSelectionReporter(): (Boolean, SplitToAddOrderGoodsEntity) -> Unit {
        // A visible item sends reportTemplate and a hidden one sends reportTemplateNoExtra; both
        // carry the same data, with an empty second field and type "goods".
        return { visible, item ->
            if (visible) {
                ReportManager.getInstance().reportTemplate(
                    TemplateReportData(
                        PAGE_ID,
                        "",
                        item.goodsId,
                        item.goodsName,
                        "goods",
                    ))

            } else {
                ReportManager.getInstance().reportTemplateNoExtra(
                    TemplateReportData(
                        PAGE_ID,
                        "",
                        item.goodsId,
                        item.goodsName,
                        "goods",
                    ))
            }
        }
    }
}
