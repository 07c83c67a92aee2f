/*
 * Binds one recommendation-feed goods card in a multi-type list. convert fills the image, activity
 * tag, title, promotion tags, prices and sale count from a TemplateGoodsItemEntity, attaches
 * exposure data, and wires the click handlers. For guess-you-like items, an overlay
 * (clGuessYouLikeUI) is driven by two mutable entity flags, goodsNeedDisplayLongPressGuideAnim and
 * goodsNeedDisplayGuessYouLikeOperateUI. The handlers change those flags and call
 * bindOperationButtons to redraw, and that call then fires operationsRefreshListener. Every
 * outcome leaves through the nullable constructor callbacks, and each use of them goes through
 * ?.invoke or a null check, so any of them may be absent.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.util.applyStrikeThrough
import app.util.parseColorOr
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.entity.TemplateGoodsReportDataEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.TagTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.adapter.base.BaseProvider
/**
 * The layout named here must contain every view id looked up below, because each findViewById
 * result is used directly without a null check.
 */
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(viewType = 7000005, layout = R.layout.template_goods)
class TemplateGoodsProvider(
    private val itemClickListener: ((TemplateGoodsItemEntity) -> Unit)?,//商品点击事件
    private val exposureReportListener: ((goodsId: String, skuId: String, seatId: String, goodsName: String, goodsPrice: String, goodsMarketPrice: String, goodsImage: String, exposureReportData: TemplateGoodsReportDataEntity) -> Unit)?,//商品曝光上报
    private val itemLongClickListener: ((TemplateGoodsItemEntity) -> Unit)?,//商品长按事件
    private val notInterestClickListener: ((TemplateGoodsItemEntity, Int) -> Unit)?,//不感兴趣、不感兴趣该分类、已买过该商品
    private val lookSimilarClickListener: ((TemplateGoodsItemEntity) -> Unit)?,//查看同款
    private val operationsRefreshListener: (() -> Unit)?,//操作列表更新通知列表刷新
    private val guessYouLikeExposedListener: ((TemplateGoodsItemEntity) -> Unit)?,//猜你喜欢商品点击后通知列表插入猜你喜欢入口
) : BaseProvider<TemplateGoodsItemEntity>() {

    /**
     * These values reach the receiver as the second argument of notInterestClickListener, which
     * tells the three menu choices apart only by number, so changing one changes what the receiver
     * sees.
     */
    companion object {
        //不感兴趣商品
        const val DISLIKE_GOODS_FLAG = 1

        //不感兴趣该分类商品
        const val DISLIKE_CATEGORY_FLAG = 2

        //已买过该商品
        const val ALREADY_BOUGHT_FLAG = 16
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: TemplateGoodsItemEntity, position: Int) {
        // Every view is fetched from itemView on each bind rather than cached, so the lookups
        // always hit the current row's views.
        val itemView = helper.itemView

        //处理曝光
        val exposureQueryParamsMap: MutableMap<String, String> = hashMapOf("goods_id" to data.goodsId, "goods_commonid" to data.goodsCommonId)
        // The recommendation and A/B fields are added only for items with a scene id. With an
        // empty sceneId the map holds just goods_id and goods_commonid. A null
        // recommendAlgorithmVersion is sent as an empty model_version.
        if (data.sceneId.isNotEmpty()) {
            exposureQueryParamsMap.put("scene_id", data.sceneId)
            exposureQueryParamsMap.put("service_flow", data.serviceFlow)
            exposureQueryParamsMap.put("recall_method", data.recallMethod)
            exposureQueryParamsMap.put("rank_method", data.rankMethod)
            exposureQueryParamsMap.put("model_version", data.recommendAlgorithmVersion ?: "")
            //ab停点
            exposureQueryParamsMap.put("abID", data.abId)
            exposureQueryParamsMap.put("abVersion", data.abVersion)
            exposureQueryParamsMap.put("abWhitelist", data.abWhiteList)
            exposureQueryParamsMap.put("abValue", data.abValue)
        }
        // Exposure data is replaced on every bind, so a recycled row reports the goods it
        // currently shows.
        itemView.findViewById<ExposureConstraintLayout>(R.id.eclExposure).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                data.seatId,
                data.goodsName,
                "",
                exposureQueryParamsMap
            )
        )
        //设置模板配置属性
        val templateConfig = data.config
        //上下内边距
        itemView.findViewById<FrameLayout>(R.id.flRoot).setPadding(0, templateConfig?.topPaddingPx ?: 0, 0, templateConfig?.bottomPaddingPx
            ?: 0)
        //模板背景颜色
        itemView.findViewById<FrameLayout>(R.id.flRoot).setBackgroundColor(templateConfig?.backgroundColor.parseColorOr("#f3f3f3"))
        //是否矩形
        val isRawCornerRadius = if (templateConfig?.isRectangle == true) {
            0f
        } else {
            5f.dpToPx()
        }
        val imageUrl = data.goodsImageUrl
        // Only the two top corners are rounded, so the image's bottom edge stays square.
        val options = ImageLoadOptions().apply {
            setTopLeftRadius(isRawCornerRadius)
            setTopRightRadius(isRawCornerRadius)
            setCenterCrop(false)
            setPlaceholder(R.drawable.holder)
        }
        itemView.findViewById<ConstraintLayout>(R.id.clGuessYouLikeUI).setBackgroundResource(if (templateConfig?.isRectangle == true) R.drawable.shape_solid_80000000 else R.drawable.shape_solid_80000000_5)
        //商品主图占位背景图
        itemView.findViewById<ImageView>(R.id.ivGoodsImage).setBackgroundResource(if (templateConfig?.isRectangle == true) R.drawable.shape_solid_f7f7f7 else R.drawable.shape_solid_left_right_top_f7f7f7_5)
        //内容区域背景图
        val viewTemplateContentBg = itemView.findViewById<ConstraintLayout>(R.id.viewTemplateContentBg)
        // The tag stores a Boolean that is true whenever corners are rounded, i.e. config is null
        // or isRectangle is not true.
        viewTemplateContentBg.tag = !(templateConfig?.isRectangle ?: false)
        //商品主图
        itemView.findViewById<ImageView>(R.id.ivGoodsImage).loadImage(imageUrl, options)
        //商品主图活动运营角标
        bindActivityTag(itemView.findViewById(R.id.ivGoodsImage), itemView.findViewById(R.id.ivGoodsActivityTag), data.goodsActivityTagPosition, data.goodsActivityTagImageUrl, isRawCornerRadius)
        //商品有视频
        itemView.findViewById<ImageView>(R.id.ivVideoIcon).visibility = if (data.goodsHaveVideo) View.VISIBLE else View.GONE
        //商品标题
        val tvGoodsName: TagTextView = itemView.findViewById(R.id.tvGoodsName)
        // Without a label the title is plain text; with one, setTagText combines label and name
        // and adds 8 of extra line spacing.
        if (data.goodsLabel.isEmpty()) {
            tvGoodsName.text = data.goodsName
        } else {
            tvGoodsName.setTagText(data.goodsLabel, data.goodsName)
            tvGoodsName.setLineSpacing(8f, 1f)
        }
        //首页推荐流商品促销活动标签
        val llPromotionTagContainer = itemView.findViewById<LinearLayout>(R.id.llPromotionTagContainer)
        val tvYellowPromotionTag = itemView.findViewById<BazirimTextView>(R.id.tvYellowPromotionTag)
        val tvGreenPromotionTag = itemView.findViewById<BazirimTextView>(R.id.tvGreenPromotionTag)
        val tvRedPromotionTag = itemView.findViewById<BazirimTextView>(R.id.tvRedPromotionTag)
        bindPromotionTags(llPromotionTagContainer, tvYellowPromotionTag, tvGreenPromotionTag, tvRedPromotionTag, data.goodsYellowPromotionText, data.goodsGreenPromotionText, data.goodsRedPromotionText)

        //商品价格
        itemView.findViewById<TextView>(R.id.tvGoodsPrice).visibility = if (data.goodsPrice.isNotEmpty()) View.VISIBLE else View.GONE
        // The spanned price is set even when goodsPrice is empty and the view is hidden.
        itemView.findViewById<TextView>(R.id.tvGoodsPrice).text = data.goodsPriceSpanned
        //使用优惠券价格文本
        itemView.findViewById<BazirimTextView>(R.id.tvUseVoucherPriceText).visibility = if (data.goodsNeedShowUseVoucherPriceText) View.VISIBLE else View.GONE
        //商品优惠券图标
        itemView.findViewById<ImageView>(R.id.ivVoucherIcon).visibility = if (data.goodsNeedShowVoucherIcon) View.VISIBLE else View.GONE
        //商品市场价
        itemView.findViewById<BazirimTextView>(R.id.tvMarkingPrice).visibility = if (data.goodsMarkingPrice.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The strike-through and text are applied only when the market price is shown. For
        // example, goodsMarkingPrice "99.00" displays as "¥99.00".
        if (itemView.findViewById<BazirimTextView>(R.id.tvMarkingPrice).visibility == View.VISIBLE) {
            itemView.findViewById<BazirimTextView>(R.id.tvMarkingPrice).applyStrikeThrough()
            itemView.findViewById<BazirimTextView>(R.id.tvMarkingPrice).text = "¥${data.goodsMarkingPrice}"
        }
        //商品销量，非必须显示
        itemView.findViewById<BazirimTextView>(R.id.tvGoodsSaleCount).visibility = if (data.goodsSaleCountDesc.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The text is updated only when the view is shown, so a hidden view keeps whatever text it
        // had before.
        if (itemView.findViewById<BazirimTextView>(R.id.tvGoodsSaleCount).visibility == View.VISIBLE) {
            itemView.findViewById<BazirimTextView>(R.id.tvGoodsSaleCount).text = data.goodsSaleCountDesc
        }
        //查看同款
        itemView.findViewById<BazirimTextView>(R.id.tvLookSimilarGoods).visibility = if (!data.goodsNeedShowLookSimilarGoods) {
            View.GONE
        } else {
            View.VISIBLE
        }

        //是猜你喜欢
        if (data.goodsTypeIsGuessYouLike) {
            bindOperationButtons(itemView, data)
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.clGuessYouLikeUI).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.ivGuessYouLikeDelete).visibility = View.GONE
        }

        //点击事件
        bindClickListeners(helper, data)
    }

    /**
     * A normal tap either hands the item's fields to exposureReportListener (big-picture mode) or
     * falls back to itemClickListener, never both.
     */
    override fun onClick(helper: BaseViewHolder, data: TemplateGoodsItemEntity, position: Int) {
        //判断入参需要直接点击事件进入大图模式
        if (data.clickNeedIntoBigPictureMode && exposureReportListener != null) {
            val reportData = TemplateGoodsReportDataEntity(data.sceneId, data.serviceFlow, data.recallMethod, data.rankMethod, data.abId, data.abVersion, data.abWhiteList, data.abValue, data.recommendAlgorithmVersion ?: "")
            //点击事件进入大图模式
            exposureReportListener.invoke(data.goodsId, data.goodsCommonId, data.seatId, data.goodsName, data.goodsPrice, data.goodsMarkingPrice, data.goodsImageUrl, reportData)
        } else {
            itemClickListener?.invoke(data)
        }
        //是猜你喜欢 并且没有插入猜你喜欢 插入猜你喜欢入口
        if (data.goodsTypeIsGuessYouLike && !data.isGuessYouLikeClickInserted && !data.isBeGuessYouLikeInsertGoodsItem) {
            guessYouLikeExposedListener?.invoke(data)
            data.isGuessYouLikeClickInserted = true
        }
    }

    /**
     * Returns true, consuming the event, only for guess-you-like items while the operate menu is
     * hidden or the guide animation is showing. For example, menu shown and animation off gives
     * false, so a long press on an open menu does not re-trigger itemLongClickListener.
     */
    override fun onLongClick(helper: BaseViewHolder, data: TemplateGoodsItemEntity, position: Int): Boolean {
        //展示猜你喜欢长按引导动画
        if (data.goodsTypeIsGuessYouLike && (!data.goodsNeedDisplayGuessYouLikeOperateUI || data.goodsNeedDisplayLongPressGuideAnim)) {
            itemLongClickListener?.invoke(data)
            return true
        }
        return false
    }

    /**
     * Public entry point to redraw only the overlay state of an already bound row after its entity
     * flags have changed, without a full convert.
     */
    fun updateOperationButtons(holder: BaseViewHolder, data: TemplateGoodsItemEntity) {
        bindOperationButtons(holder.itemView, data)
    }

    /**
     * Handlers reach the entity through the closure rather than the adapter position, which is why
     * onLongClick is called with -1.
     */
    private fun bindClickListeners(holder: BaseViewHolder, entity: TemplateGoodsItemEntity) {
        val itemView = holder.itemView
        //关闭猜你喜欢按钮点击事件
        itemView.findViewById<ImageView>(R.id.ivGuessYouLikeDelete).setOnClickListener { onLongClick(holder, entity, -1) }
        //查看同款按钮点击事件
        itemView.findViewById<BazirimTextView>(R.id.tvLookSimilarGoods).setOnClickListener { lookSimilarClickListener?.invoke(entity) }
        //长按事件
        itemView.findViewById<ConstraintLayout>(R.id.clGuessYouLikeUI).setOnLongClickListener { return@setOnLongClickListener this@TemplateGoodsProvider.onLongClick(holder, entity, -1) }
        //屏幕点击事件，隐藏猜你喜欢遮罩层
        itemView.findViewById<ConstraintLayout>(R.id.clGuessYouLikeUI).setOnClickListener {
            // Tapping the overlay clears both flags, then redraws. bindOperationButtons then hides
            // the overlay and, for guess-you-like items, shows the delete button.
            entity.goodsNeedDisplayLongPressGuideAnim = false
            entity.goodsNeedDisplayGuessYouLikeOperateUI = false
            bindOperationButtons(itemView, entity)
        }
        //不感兴趣
        itemView.findViewById<ExposureBazirimTextView>(R.id.tvNotInterestInGoods).setOnClickListener {
            notInterestClickListener?.invoke(entity, DISLIKE_GOODS_FLAG)
        }
        //不感兴趣该分类
        itemView.findViewById<ExposureBazirimTextView>(R.id.tvNotInterestInCategoryGoods).setOnClickListener {
            notInterestClickListener?.invoke(entity, DISLIKE_CATEGORY_FLAG)
        }
        //已买过该商品
        itemView.findViewById<ExposureBazirimTextView>(R.id.tvAlreadyBuyThisGoods).setOnClickListener {
            notInterestClickListener?.invoke(entity, ALREADY_BOUGHT_FLAG)
        }
        //查找相似商品
        itemView.findViewById<BazirimTextView>(R.id.tvFindSimilarGoods).setOnClickListener {
            // The menu flag is cleared and the row redrawn before the similar-goods callback runs,
            // so the menu is already closed when the callback starts.
            entity.goodsNeedDisplayGuessYouLikeOperateUI = false
            bindOperationButtons(itemView, entity)
            lookSimilarClickListener?.invoke(entity)
        }
    }

    /**
     * Positions the activity tag over the goods image according to tagPosition, then loads its
     * picture with corner radii that follow the chosen position.
     */
    private fun bindActivityTag(imageView: ImageView, tagView: ImageView, tagPosition: Int, imageUrl: String?, radius: Float) {
        // Any position outside 1 to 6, or a null or empty URL, hides the tag and returns before
        // any layout or loading.
        tagView.visibility = if (tagPosition in listOf(1, 2, 3, 4, 5, 6) && !imageUrl.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (tagView.visibility != View.VISIBLE) return
        when (tagPosition) {
            1 -> {
                // Each case builds fresh LayoutParams, which fully replace constraints left by a
                // previous binding of this recycled view. Position 1 spans the width with height
                // half of it, aligned to the image's bottom.
                val params = ConstraintLayout.LayoutParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = 0
                    dimensionRatio = "2:1"
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = imageView.id
                }
                tagView.layoutParams = params
            }
            2 -> {
                // Position 2 is a full-width strip at the top whose height is 8/37 of its width.
                val params = ConstraintLayout.LayoutParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = 0
                    dimensionRatio = "37:8"
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
                tagView.layoutParams = params
            }
            3 -> {
                // Position 3 is constrained on all four sides to the image, so it covers the image
                // exactly.
                val params = ConstraintLayout.LayoutParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = 0
                    topToTop = imageView.id
                    bottomToBottom = imageView.id
                    leftToLeft = imageView.id
                    rightToRight = imageView.id
                }
                tagView.layoutParams = params
            }
            4 -> {
                // Position 4 is a fixed 50x25dp badge in the top right corner.
                val params = ConstraintLayout.LayoutParams(0, 0).apply {
                    width = 50f.dpToPx().toInt()
                    height = 25f.dpToPx().toInt()
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                }
                tagView.layoutParams = params
            }
            5 -> {
                // Position 5 is a fixed 50x28dp badge at the right, aligned to the image's bottom.
                val params = ConstraintLayout.LayoutParams(0, 0).apply {
                    width = 50f.dpToPx().toInt()
                    height = 28f.dpToPx().toInt()
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = imageView.id
                }
                tagView.layoutParams = params
            }
            6 -> {
                // Position 6 is a fixed 40x24dp badge in the top left corner.
                val params = ConstraintLayout.LayoutParams(0, 0).apply {
                    width = 40f.dpToPx().toInt()
                    height = 24f.dpToPx().toInt()
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
                tagView.layoutParams = params
            }
        }
        // The tag rounds only the corners it touches at the top of the image. For example, with a
        // 5dp radius, position 4 gets a 0 top-left and 5dp top-right, position 6 the reverse, and
        // positions 2 and 3 both; 1 and 5 stay square.
        val options = ImageLoadOptions().apply {
            setCenterCrop(false)
            setTopLeftRadius(if (tagPosition in listOf(2, 3, 6)) {
                radius
            } else {
                0f
            })
            setTopRightRadius(if (tagPosition in listOf(2, 3, 4)) {
                radius
            } else {
                0f
            })
        }
        tagView.loadImage(imageUrl, options)
    }

    /**
     * Refreshes exposure data for the three dislike options, then sets overlay visibility from the
     * entity flags. It runs from convert, from updateOperationButtons and from the overlay
     * handlers.
     */
    fun bindOperationButtons(view: View, entity: TemplateGoodsItemEntity) {
        //不感兴趣
        view.findViewById<ExposureBazirimTextView>(R.id.tvNotInterestInGoods).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "recommend_dislike",
                "商品不感兴趣",
                "",
                hashMapOf(
                    "goods_id" to entity.goodsId,
                    "goods_commonid" to entity.goodsCommonId,
                    "model_version" to (entity.recommendAlgorithmVersion ?: "")
                )
            )
        )
        //不感兴趣该分类
        view.findViewById<ExposureBazirimTextView>(R.id.tvNotInterestInCategoryGoods).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "recommend_nosee",
                "不想看此类商品",
                "",
                hashMapOf(
                    "goods_id" to entity.goodsId,
                    "goods_commonid" to entity.goodsCommonId,
                    "model_version" to (entity.recommendAlgorithmVersion ?: "")
                )
            )
        )
        //已买过该商品
        view.findViewById<ExposureBazirimTextView>(R.id.tvAlreadyBuyThisGoods).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "recommend_buyed",
                "已经买了",
                "",
                hashMapOf(
                    "goods_id" to entity.goodsId,
                    "goods_commonid" to entity.goodsCommonId,
                    "model_version" to (entity.recommendAlgorithmVersion ?: "")
                )
            )
        )
        //过滤显示layout、操作group
        view.findViewById<ConstraintLayout>(R.id.clGuessYouLikeUI).visibility = if (entity.goodsNeedDisplayLongPressGuideAnim || entity.goodsNeedDisplayGuessYouLikeOperateUI) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The two animations depend on isCNEnvironment in opposite ways, so at most one of them is
        // visible at a time.
        view.findViewById<LottieAnimationView>(R.id.lavLongPressGuideAnimCN).visibility = if (entity.isCNEnvironment && entity.goodsNeedDisplayLongPressGuideAnim) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.findViewById<LottieAnimationView>(R.id.lavLongPressGuideAnimUG).visibility = if (!entity.isCNEnvironment && entity.goodsNeedDisplayLongPressGuideAnim) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.findViewById<Group>(R.id.groupGuessYouLikeOperate).visibility = if (entity.goodsNeedDisplayGuessYouLikeOperateUI) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //关闭按钮
        view.findViewById<ImageView>(R.id.ivGuessYouLikeDelete).visibility = if (view.findViewById<ConstraintLayout>(R.id.clGuessYouLikeUI).visibility == View.GONE && entity.goodsTypeIsGuessYouLike) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //通知列表更新
        operationsRefreshListener?.invoke()
    }

    /**
     * Shows each promotion tag that has text, hides the container when none do, and shares the
     * width among the visible tags once it is known.
     */
    private fun bindPromotionTags(llPromotionTagContainer: LinearLayout, tvYellowPromotionTag: TextView, tvGreenPromotionTag: TextView, tvRedPromotionTag: TextView, goodsYellowPromotionText: String?, goodsGreenPromotionText: String?, goodsRedPromotionText: String?) {
        tvYellowPromotionTag.visibility = if (goodsYellowPromotionText.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvYellowPromotionTag.text = goodsYellowPromotionText
        tvGreenPromotionTag.visibility = if (goodsGreenPromotionText.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvGreenPromotionTag.text = goodsGreenPromotionText
        tvRedPromotionTag.visibility = if (goodsRedPromotionText.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvRedPromotionTag.text = goodsRedPromotionText
        // The list keeps the order yellow, green, red, matching the order in which widths are
        // summed below.
        val visibleTags = mutableListOf<TextView>().apply {
            if (tvYellowPromotionTag.visibility == View.VISIBLE) {
                add(tvYellowPromotionTag)
            }
            if (tvGreenPromotionTag.visibility == View.VISIBLE) {
                add(tvGreenPromotionTag)
            }
            if (tvRedPromotionTag.visibility == View.VISIBLE) {
                add(tvRedPromotionTag)
            }
        }
        llPromotionTagContainer.visibility = if (visibleTags.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (llPromotionTagContainer.visibility == View.VISIBLE) {
            // Deferred with post because the container's width is usually still 0 during binding,
            // before layout has run.
            llPromotionTagContainer.post {
                // Worked example: container 330px and 30dp = 90px gives maxWidth 240. Texts
                // measuring 100 and 120px plus 36px padding each total 292, which is over 240, so
                // each tag is capped at 240 / 2 = 120px.
                val maxWidth = llPromotionTagContainer.width - 30f.dpToPx()
                var fullWidth = 0f
                visibleTags.forEach { tag ->
                    fullWidth += tag.paint.measureText(tag.text.toString()) + DisplayUtils.dp2px(MyApplication.getAppContext(), 12f)
                }
                visibleTags.forEach { tag ->
                    tag.maxWidth = if (fullWidth > maxWidth) {
                        (maxWidth / visibleTags.size).toInt()
                    } else {
                        // When everything fits, the limit is lifted to Int.MAX_VALUE, which also
                        // clears a cap left from an earlier binding.
                        Int.MAX_VALUE
                    }
                }
            }
        }
    }
}
