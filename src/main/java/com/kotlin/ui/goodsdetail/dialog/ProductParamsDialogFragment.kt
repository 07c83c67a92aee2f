/*
 * Shows a bottom-sheet dialog that lists product parameters as name and value rows. The caller
 * builds it with newInstance, which parcels the list into the fragment arguments, and then calls
 * showParamsDialog. initData reads the list back and hands it to the nested adapter, which fills
 * one row per entry. initData and initListeners both call requireView, so they must run only after
 * the dialog's view exists.
 */
package com.kotlin.ui.goodsdetail.dialog

import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.goods.goodsdetail.GoodsProductParamEntity
import com.kotlin.base.BaseBottomSheetDialogFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class ProductParamsDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {

        private const val DATA_KEY = "data_key"

        /**
         * The list lives in the arguments bundle rather than a field, so initData reads it from
         * there; an empty list gives a RecyclerView with no rows.
         */
        fun newInstance(productParamsData: ArrayList<GoodsProductParamEntity>) =
            ProductParamsDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(DATA_KEY, productParamsData)
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_product_params
    }

    override fun getDimAmount(): Float {
        return 0.78f
    }

    fun showParamsDialog(manager: FragmentManager) {
        super.show(manager, "ProductParamsDialogFragment")
    }

    override fun initData() {
        arguments?.let {
            val productParamsData =
                it.getParcelableArrayList<GoodsProductParamEntity>(DATA_KEY)
            // If the key is missing, the RecyclerView gets no adapter and the sheet shows no rows.
            productParamsData?.let { params ->
                val rvProductParams: RecyclerView =
                    requireView().findViewById(R.id.rvProductParamsList)
                rvProductParams.adapter = ProductParamsAdapter(params)
            }
        }
    }

    override fun initListeners() {
        val close: ImageView = requireView().findViewById(R.id.ivProductParamsClose)
        val down: BazirimTextView = requireView().findViewById(R.id.tvProductParamsDown)

        // The close icon and the bottom text both just dismiss the sheet.
        for (item in listOf(close, down)) {
            item.setOnClickListener { dismiss() }
        }
    }

    class ProductParamsAdapter(data: ArrayList<GoodsProductParamEntity>) :
        BaseQuickAdapter<GoodsProductParamEntity, BaseViewHolder>(
            R.layout.item_product_params,
            data
        ) {

        /**
         * Runs for each bound row, copying the parameter's name and value into the row's two text
         * views.
         */
        override fun convert(helper: BaseViewHolder, item: GoodsProductParamEntity) {
            val root = helper.itemView

            val name: BazirimTextView = root.findViewById(R.id.tvProductName)
            name.text = item.productParamName

            val value: BazirimTextView = root.findViewById(R.id.tvProductValue)
            value.text = item.productParamValue
        }
    }
}
