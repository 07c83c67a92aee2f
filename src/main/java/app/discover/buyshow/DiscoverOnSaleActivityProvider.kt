/*
 * Binds one on-sale activity card in a multi-type list: the card shows the activity's time, a
 * collapsible description, its rules, a jump link and a nested goods list. convert runs on every
 * bind of a possibly recycled view, so it sets text, visibility and listeners again each time and
 * builds a fresh goods adapter. Clicks on the link or on a goods item both navigate and send a
 * click report keyed by the global ReportHelper.correctPageId, while the constructor's
 * correctPageId only becomes the nested adapter's pageTag. The activity's goods are mapped into
 * GoodsItemEntity rows, with fallbacks for empty fields, before they reach that adapter.
 */
package app.discover.buyshow

import android.graphics.Color
import android.text.Layout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.decoration.ExposureGoodsDecoration
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.api.domain.discover.DiscoverOnSaleActivityEntity
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.providers.entity.GoodsConfig
import com.kotlin.common.providers.entity.GoodsItemEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.discover.discoveronsale.adapter.DiscoverOnSaleMultiAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureFrameLayout

/**
 * Rows whose view type is 1000043 are routed to this provider and inflate the on-sale goods
 * layout.
 */
@ItemProviderTag(viewType = 1000043, layout = R.layout.view_type_discover_on_sale_goods)
class DiscoverOnSaleActivityProvider(
    private val onGoodsClick: ((GoodsApiData) -> Unit)?,
    private val onActivityExpandToggle: ((DiscoverOnSaleActivityEntity, Boolean) -> Unit)?,
    private val correctPageId: String
) : BaseProvider<DiscoverOnSaleActivityEntity>() {

    override fun convert(helper: BaseViewHolder, data: DiscoverOnSaleActivityEntity, position: Int) {
        val root = helper.itemView
        val exposureViewRoot = root.findViewById<ExposureFrameLayout>(R.id.exposureViewRoot)
        // seatId and activityDesc go through string templates, so a null value is reported as the
        // text "null" rather than being dropped.
        exposureViewRoot.setExposureBindData(TemplateExposureReportData(
            "exposure",
            "${data.seatId}",
            "${data.activityDesc}",
            "",
            ReportHelper.getClickOrExposureDataMap()
        ))

        // The card's background drawable is chosen from isFirst alone, so the first card in the
        // list can be styled differently from the rest.
        if (data.isFirst) {
            root.findViewById<LinearLayout>(R.id.llItemAllView).background = ContextCompat.getDrawable(mContext, R.drawable.shape_solid_ffffff_bottom_radius_15)
        } else {
            root.findViewById<LinearLayout>(R.id.llItemAllView).background = ContextCompat.getDrawable(mContext, R.drawable.shape_solid_ffffff_15)
        }
        // 设置活动时间
        root.findViewById<BazirimTextView>(R.id.tvTime).text = data.activityTime

        // 设置活动描述
        val tvDes = root.findViewById<BazirimTextView>(R.id.tvDes)
        tvDes.text = data.activityDesc
        if (!TextUtils.isEmpty(data.activityDesc)) {
            root.findViewById<LinearLayout>(R.id.llActivityDes).visibility = View.VISIBLE
            // Deferred with post so the check runs after the TextView has been laid out; before
            // that getLayout can return null and the ellipsis count would not reflect the line
            // limit.
            tvDes.post {
                val layout: Layout = tvDes.getLayout()
                // Only the last laid-out line is checked: a positive ellipsis count means the text
                // was cut at the current maxLines, so the expand icon is shown.
                if (layout.getEllipsisCount(tvDes.getLineCount() - 1) > 0) {
                    root.findViewById<ImageView>(R.id.ivExpandIcon).visibility = View.VISIBLE
                } else {
                    root.findViewById<ImageView>(R.id.ivExpandIcon).visibility = View.GONE
                }
            }
        } else {
            root.findViewById<LinearLayout>(R.id.llActivityDes).visibility = View.GONE
        }

        // 设置活动规则
        val activityRuleList = data.activityRule
        // Rules are joined with "\n" and no trailing newline, so ["x", "y"] becomes "x\ny". A null
        // or empty list clears tvRule.
        if (activityRuleList != null && activityRuleList.isNotEmpty()) {
            val size = activityRuleList.size
            var stringBuilder = ""
            for (i in 0 until size) {
                stringBuilder += activityRuleList[i]
                if (i != activityRuleList.size - 1) {
                    stringBuilder += "\n"
                }
            }
            root.findViewById<BazirimTextView>(R.id.tvRule).text = stringBuilder
        } else {
            root.findViewById<BazirimTextView>(R.id.tvRule).text = ""
        }

        // 展开/收起描述
        root.findViewById<ImageView>(R.id.ivExpandIcon).setOnClickListener {
            // The toggle depends only on the current maxLines: exactly 2 expands to unlimited
            // lines with the up arrow, and any other value collapses back to 2 with the down
            // arrow.
            if (tvDes.maxLines == 2) {
                root.findViewById<ImageView>(R.id.ivExpandIcon).setImageResource(R.drawable.yellow_arrow_up)
                tvDes.maxLines = Int.MAX_VALUE
            } else {
                root.findViewById<ImageView>(R.id.ivExpandIcon).setImageResource(R.drawable.yellow_arrow_down)
                tvDes.maxLines = 2
            }
        }
        // A null boxType or boxId is passed to the router as an empty string, and the source page
        // comes from the global ReportHelper.correctPageId.
        root.findViewById<LinearLayout>(R.id.llGoToLook).setOnClickListener {
            root.context?.let {
                JumpRouter.jumpActivity(
                    it,
                    JumpConfig(
                        data.boxType ?: "",
                        data.boxId ?: "",
                        null,
                        FromPageInfo(
                            ReportHelper.correctPageId,
                            "",
                            "${data.seatId}"
                        )
                    )
                )
            }
            // The click is reported whether or not the view's context was available for the jump.
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    "${ReportHelper.correctPageId}",
                    "click",
                    "",
                    "${data.seatId}",
                    data.activityDesc,
                    "",
                    ReportHelper.getClickOrExposureDataMap()
                )
            )
        }
        val rvGoodsList = root.findViewById<RecyclerView>(R.id.rvGoodsList)
        // Item decorations persist on the RecyclerView across rebinds, so they are added only the
        // first time; without the check each bind would stack another pair of offsets.
        if (rvGoodsList.itemDecorationCount == 0) {
            rvGoodsList.addItemDecoration(ExposureGoodsDecoration())
            rvGoodsList.addItemDecoration(LastItemInBottomDecoration())
        }
        // A new adapter is created on every bind and replaces whatever the nested list held
        // before.
        val goodsAdapter = DiscoverOnSaleMultiAdapter()
        goodsAdapter.setLoadMoreView(CommonLoadMoreView())
        goodsAdapter.pageTag = correctPageId
        // The goods seatId is split on "_" and its third part becomes the suffix: "a_b_c_d" gives
        // "c", while fewer than three parts give "". With page id "daily_specials_discover" the
        // source becomes "userCenter_dailySpecialsDiscover_c", otherwise "<pageId>_c".
        goodsAdapter.goodsItemClickListener = { goodsItemEntity ->
            val seatId = goodsItemEntity.seatId.split("_")
            val lastSeatId = if (seatId.size >= 3) {
                seatId[2]
            } else ""
            mContext.let {
                GoodsDetailActivity.start(it, goodsItemEntity.goodsId,
                    fromPageInfo = FromPageInfo(
                        if (TextUtils.equals("daily_specials_discover", "${ReportHelper.correctPageId}")) {
                            "userCenter_dailySpecialsDiscover_$lastSeatId"
                        } else {
                            "${ReportHelper.correctPageId}_$lastSeatId"
                        },
                        "",
                        "${goodsItemEntity.seatId}"
                    ),
                    loadingFrameworkEntity = GoodsDetailLoadingFrameworkEntity(goodsItemEntity.goodsImageUrl, goodsItemEntity.goodsName)
                )
            }
            ReportManager.getInstance().reportClickEvent(ClickReportData(
                ReportHelper.correctPageId,
                "click",
                "",
                goodsItemEntity.seatId,
                goodsItemEntity.goodsName,
                "",
                ReportHelper.getClickOrExposureDataMap().apply {
                    // The shared report map gets the item's goods_id and goods_commonid added
                    // before it is sent.
                    put("goods_id", goodsItemEntity.goodsId)
                    put("goods_commonid", goodsItemEntity.goodsCommonId)
                }
            ))
        }
        rvGoodsList.adapter = goodsAdapter
        // Called after the adapter is attached to the list and before any data is set.
        goodsAdapter.finishInitialize()
        // Fallbacks in the mapping: an empty goodsImageUrl uses goodsImage, and an empty
        // goodsPrice or goodsPriceForNewUser uses goodsOriginalPrice. The video flag is set unless
        // videoMark is null, empty or "0", and the voucher flag only when voucherIcon is "1". A
        // sale count that does not parse, such as "12a", becomes 0. A null activityGoods leaves
        // goodsList null.
        val goodsList = data.activityGoods?.map {
            val newGoodsEntity = GoodsItemEntity(
                it.goodsId ?: "",
                it.goodsInCategoryId ?: "",
                it.goodsCommonId ?: "",
                if (it.goodsImageUrl.isNullOrEmpty()) it.goodsImage ?: "" else it.goodsImageUrl,
                it.tagType,
                it.tagImageUrl,
                !(it.videoMark.isNullOrEmpty() || "0" == it.videoMark),
                it.goodsName ?: "",
                it.goodsNameHan ?: "",
                it.yellowTagName,
                it.redTagName,
                it.greenTagName,
                if (it.goodsPrice.isNullOrEmpty()) it.goodsOriginalPrice ?: "" else it.goodsPrice,
                it.goodsOriginalPrice ?: "",
                it.goodsMarketPrice ?: "",
                if (it.goodsPriceForNewUser.isNullOrEmpty()) it.goodsOriginalPrice ?: "" else it.goodsPriceForNewUser,
                it.goodsFrightPrice ?: "",
                it.voucherIcon == "1",
                false,
                it.goodsSaleCount?.toIntOrNull() ?: 0,
                it.seatId ?: "",
                "",
                "",
                GoodsConfig(
                    Color.parseColor("#00000000"),
                    true,
                    0,
                    0
                )
            )
            newGoodsEntity
        }
        goodsAdapter.setNewData(goodsList)
    }
}
