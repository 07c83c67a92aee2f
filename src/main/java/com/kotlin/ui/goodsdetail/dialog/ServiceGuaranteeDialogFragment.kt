/*
 * Shows a bottom-sheet dialog that lists service guarantees, each with an icon, a title and
 * content text. newInstance parcels the list, which may be null, into the arguments, and
 * showGuaranteeDialog shows the sheet. initData then reads the list back into the nested adapter,
 * which binds one row per guarantee. initData and initListeners use requireView, so they depend on
 * the view having been created first.
 */
package com.kotlin.ui.goodsdetail.dialog

import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.goods.goodsdetail.GoodsServiceGuarantee
import com.kotlin.base.BaseBottomSheetDialogFragment
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class ServiceGuaranteeDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {

        private const val DATA_KEY = "data_key"

        /**
         * A null list is stored as a null entry, so initData skips setting an adapter and the
         * sheet opens with an empty list area.
         */
        fun newInstance(list: ArrayList<GoodsServiceGuarantee>?) =
            ServiceGuaranteeDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(DATA_KEY, list)
                }
            }
    }

    override fun getLayoutId() = R.layout.dialog_service_guarantee

    override fun getDimAmount(): Float {
        return 0.84f
    }

    fun showGuaranteeDialog(manager: FragmentManager) {
        super.show(manager, "ServiceGuaranteeDialogFragment")
    }

    override fun initData() {
        arguments?.let {
            val list =
                it.getParcelableArrayList<GoodsServiceGuarantee>(DATA_KEY)
            list?.let { listData ->
                val rvGuarantee: RecyclerView =
                    requireView().findViewById(R.id.rvServiceGuaranteeList)
                rvGuarantee.adapter = ServiceGuaranteeAdapter(listData)
            }
        }
    }

    override fun initListeners() {
        val close: ImageView = requireView().findViewById(R.id.ivServiceGuaranteeClose)
        val down: BazirimTextView = requireView().findViewById(R.id.tvServiceGuaranteeDown)

        // Either the close icon or the bottom text dismisses the sheet, and neither does anything
        // else.
        for (item in listOf(close, down)) {
            item.setOnClickListener { dismiss() }
        }
    }

    class ServiceGuaranteeAdapter(data: ArrayList<GoodsServiceGuarantee>) :
        BaseQuickAdapter<GoodsServiceGuarantee, BaseViewHolder>(
            R.layout.item_service_guarantee,
            data
        ) {

        /**
         * Runs for each row being bound. It loads the icon from the guarantee's URL with the
         * holder drawable as placeholder, then sets the title and content texts.
         */
        override fun convert(helper: BaseViewHolder, item: GoodsServiceGuarantee) {
            val root = helper.itemView

            val icon: ImageView = root.findViewById(R.id.ivServiceGuaranteeIcon)
            icon.loadImage(
                item.guaranteeIconUrl,
                ImageLoadOptions().apply { placeholder = R.drawable.holder }
            )

            val title: BazirimTextView = root.findViewById(R.id.tvServiceGuaranteeTitle)
            title.text = item.guaranteeTitle

            val content: BazirimTextView = root.findViewById(R.id.tvServiceGuaranteeContent)
            content.text = item.guaranteeContent
        }
    }
}
