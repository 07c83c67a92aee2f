/*
 * Shows the installment fee descriptions of a goods item as a bottom sheet, plus an optional link
 * to a usage explainer. `create` stores the fee list, the explainer URL and its title in the
 * arguments. `initData` drops entries without any text and marks the last remaining row, and the
 * adapter renders each row's two texts as HTML. `bindListeners` wires the close icon and the
 * explainer container. The explainer opens a web page and closes the sheet, and when the URL is
 * empty the tap is ignored and the explainer icon and text are hidden.
 */
package com.kotlin.ui.goodsdetail.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.util.onContinuousClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.goods.goodsdetail.StagesFee
import com.kotlin.base.BaseBottomSheetDialogFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 描述：花呗分期规则说明弹窗
 */
class PayByStagesDesDialogFragment : BaseBottomSheetDialogFragment() {

    companion object PayByStagesFactory {

        private const val DATA_KEY = "data_key"
        private const val HBFQ_USE_DESC_URL_KEY = "hbfq_use_desc_url_key"
        private const val HBFQ_USE_DESC_TITLE_KEY = "hbfq_use_desc_title_key"

        fun create(
            stagesFeeList: ArrayList<StagesFee>,
            hbfqUseDescUrl: String,
            hbfqUseTitle: String
        ): PayByStagesDesDialogFragment {
            val fragment = PayByStagesDesDialogFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(DATA_KEY, stagesFeeList)
            bundle.putString(HBFQ_USE_DESC_URL_KEY, hbfqUseDescUrl)
            bundle.putString(HBFQ_USE_DESC_TITLE_KEY, hbfqUseTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pay_by_stages_des
    }

    override fun getHeightRatio(): Float {
        return 0.78f
    }

    fun showDialog(fragmentManager: FragmentManager) {
        super.show(fragmentManager, "PayByStagesDesDialogFragment")
    }

    override fun initData() {
        // Without arguments or a list, no adapter is set and the sheet shows no fee rows.
        val stageFeeList = arguments?.getParcelableArrayList<StagesFee>(DATA_KEY) ?: return

        requireView().findViewById<RecyclerView>(R.id.rvPayByStagesFeeList).apply {
            adapter = PayByStagesFeeAdapter(
                stageFeeList.filter {
                    // An entry is kept if either text is present. For example, payDesc null with
                    // feeDesc "3%" is kept, and the missing side is shown as an empty string.
                    !it.payDesc.isNullOrEmpty() || !it.feeDesc.isNullOrEmpty()
                }.run {
                    map {
                        StageFeeItem(
                            it.payDesc ?: "",
                            it.feeDesc ?: "",
                            indexOf(it) == size - 1
                        )
                    }
                }
            )
        }
    }

    override fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.ivPayByStagesDesClose).setOnClickListener {
            dismiss()
        }

        // The URL is read once here and shared by the click handler and the visibility toggle
        // below.
        val hbfqUseDescUrl = arguments?.getString(HBFQ_USE_DESC_URL_KEY)
        requireView().findViewById<ConstraintLayout>(R.id.clPayByStagesExplainContainer)
            .onContinuousClick {
                // With no URL the tap neither navigates nor closes the sheet.
                if (hbfqUseDescUrl.isNullOrEmpty()) return@onContinuousClick
                activity?.also {
                    val intent = Intent(activity, JsWebviewActivity::class.java)
                    intent.putExtra("url", hbfqUseDescUrl)
                    // The title is read from the arguments at click time and may be null.
                    intent.putExtra("title", arguments?.getString(HBFQ_USE_DESC_TITLE_KEY))
                    it.startActivity(intent)
                }
                // The sheet closes after a non-empty URL is tapped, even if no activity was
                // available to start the page.
                dismiss()
            }

        // The explainer icon and its text are shown only when a non-empty URL exists, matching the
        // click guard above.
        arrayOf(
            requireView().findViewById<ImageView>(R.id.ivExplainIcon),
            requireView().findViewById<BazirimTextView>(R.id.tvHowToUseText)
        ).forEach {
            it.visibility = if (hbfqUseDescUrl.isNullOrEmpty()){
                View.GONE
            } else{
                View.VISIBLE
            }
        }
    }

    class PayByStagesFeeAdapter(data: List<StageFeeItem>) :
        BaseQuickAdapter<StageFeeItem, BaseViewHolder>(R.layout.item_pay_by_stages_fee, data) {
        override fun convert(helper: BaseViewHolder, item: StageFeeItem) {
            helper.itemView.apply {
                // Both texts go through legacy-mode HTML parsing with no image getter and no tag
                // handler.
                findViewById<BazirimTextView>(R.id.tvStagesPayDes).text =
                    HtmlCompat.fromHtml(item.stagesPayDesc, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)

                findViewById<BazirimTextView>(R.id.tvStagesFeeDes).text =
                    HtmlCompat.fromHtml(item.stagesFeeDesc, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)

                // INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the
                // same height as the others.
                findViewById<View>(R.id.viewStagesFeeDivider).visibility = if (item.isLastItem) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * A display row for the adapter: both texts are already null-free, and the flag controls the
     * divider.
     */
    inner class StageFeeItem(
        val stagesPayDesc: String,
        val stagesFeeDesc: String,
        val isLastItem: Boolean
    )
}
