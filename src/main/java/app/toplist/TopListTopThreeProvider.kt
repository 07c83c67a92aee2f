/*
 * Binds the podium row that shows the first three goods of the top list at once. convert loads
 * three background images from values held on TopListActivity, each with its own bundled drawable
 * when the value is null or the load fails. It then walks parallel arrays of goods, containers,
 * images and names, so index 0, 1 and 2 bind the first, second and third goods to their matching
 * views. Each container gets exposure data and a click handler that passes its own goods to
 * clickListener. One row therefore yields three separate exposure reports and three tap targets.
 */
package app.toplist

import android.annotation.SuppressLint
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.providers.entity.TopListGoodsItemEntity
import com.kotlin.common.providers.entity.TopListTopThreeGoodsItemEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.toplist.TopListActivity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
import app.util.onContinuousClick

/**
 * Items with this view type are rendered by this provider using the three-slot layout.
 */
@ItemProviderTag(
    viewType = 1000100,
    layout = R.layout.item_top_list_top_three_goods
)
@SuppressLint("NonConstantResourceId")
class TopListTopThreeProvider(
    val clickListener: ((TopListGoodsItemEntity) -> Unit)?
) : BaseProvider<TopListTopThreeGoodsItemEntity>() {

    override fun convert(helper: BaseViewHolder, data: TopListTopThreeGoodsItemEntity, position: Int) {
        helper.itemView.also { view ->

            // 加载背景
            Glide.with(view.context).load(TopListActivity.firstBackground)
                .apply(
                    RequestOptions()
                    .fallback(R.drawable.top_one_goods_bg)
                    .error(R.drawable.top_one_goods_bg)
                )
                .into(view.findViewById<ImageView>(R.id.ivTopOneGoodsBg))
            // This follows the same pattern as the first background: a null value shows the
            // fallback and a failed load shows the error image, and both use the second-place
            // drawable.
            Glide.with(view.context).load(TopListActivity.secondBackground)
                .apply(
                    RequestOptions()
                        .fallback(R.drawable.top_two_goods_bg)
                        .error(R.drawable.top_two_goods_bg)
                )
                .into(view.findViewById<ImageView>(R.id.ivTopTwoGoodsBg))
            Glide.with(view.context).load(TopListActivity.thirdBackground)
                .apply(
                    RequestOptions()
                        .fallback(R.drawable.top_three_goods_bg)
                        .error(R.drawable.top_three_goods_bg)
                )
                .into(view.findViewById<ImageView>(R.id.ivTopThreeGoodsBg))

            // The order here defines the slot mapping. It must match the order of containersArr,
            // imagesArr and namesArr, or goods would land in the wrong slot.
            val goodsArr = arrayOf(
                data.topOneGoods, data.topTwoGoods, data.topThreeGoods
            )
            val containersArr = arrayOf(
                view.findViewById<ExposureConstraintLayout>(R.id.clTopOneGoodsContainer),
                view.findViewById<ExposureConstraintLayout>(R.id.clTopTwoGoodsContainer),
                view.findViewById<ExposureConstraintLayout>(R.id.clTopThreeGoodsContainer)
            )
            val imagesArr = arrayOf(
                view.findViewById<ImageView>(R.id.ivTopOneGoodsImage),
                view.findViewById<ImageView>(R.id.ivTopTwoGoodsImage),
                view.findViewById<ImageView>(R.id.ivTopThreeGoodsImage))
            val namesArr = arrayOf(
                view.findViewById<BazirimTextView>(R.id.tvTopOneGoodsName),
                view.findViewById<BazirimTextView>(R.id.tvTopTwoGoodsName),
                view.findViewById<BazirimTextView>(R.id.tvTopThreeGoodsName))

            // A single options object with a placeholder and circle crop is shared by all three
            // image loads, unlike the rounded corners used for ordinary rows.
            ImageLoadOptions().apply {
                setPlaceholder(R.drawable.holder)
                setCircleCrop(true)
            }.also { options ->
                goodsArr.forEachIndexed { index, entity ->
                    imagesArr[index].loadImage(entity.topListGoodsImageUrl,options)
                    namesArr[index].text = entity.topListGoodsName
                    // Each slot reports its own seat id and ids, so exposure is tracked per goods
                    // rather than once per row.
                    containersArr[index].setExposureBindData(
                        TemplateExposureReportData(
                            "exposure",
                            entity.topListGoodsSeatId,
                            entity.topListGoodsName,
                            "",
                            mapOf(
                                "goods_id" to entity.topListGoodsId,
                                "goods_commonid" to entity.topListGoodsCommonId,
                                "category_id" to entity.categoryId
                            )
                        )
                    )
                    // The handler is attached again on every bind and captures this bind's entity,
                    // so a tap reports the goods currently shown in that slot.
                    containersArr[index].onContinuousClick {
                        clickListener?.invoke(entity)
                    }
                }
            }
        }
    }
}
