/*
 * Shows or hides a campaign badge image over a goods image and places it by one of six numbered
 * styles. applyActivityTag first checks the style and URL. It then builds fresh ConstraintLayout
 * parameters that pin the badge to the goods image's id and derives per-corner radii from the same
 * style. Finally it hands those radii in ImageLoadOptions to the loadImage extension, which turns
 * them into Glide rounded-corner transforms. Both views must share one ConstraintLayout parent,
 * and the goods image needs an id for the constraints to resolve.
 */
package com.kotlin.utils

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

object GoodsActivityTagHelper {

/**
 * 商品活动标签工具
 */

/**
 * 设置商品活动标签
 * @param ivGoodsImage 商品图片视图
 * @param ivGoodsActivityTag 活动标签视图
 * @param activityIconStyle 活动标签样式: 1-下, 2-上, 3-周边, 4-右上, 5-右下, 6-左上
 * @param activityIconUrl 活动标签图片地址
 * @param isNeedBlur 为true时样式1、3、5的底部圆角生效
 */
fun applyActivityTag(
    ivGoodsImage: ImageView,
    ivGoodsActivityTag: ImageView,
    activityIconStyle: Int,
    activityIconUrl: String?,
    isNeedBlur: Boolean = true
) {
    // 1. 校验style范围: 1,2,3,4,5,6
    val validStyle = activityIconStyle in listOf(1, 2, 3, 4, 5, 6)

    // 2. 判断activityIconUrl是否为空
    val hasValidUrl = !activityIconUrl.isNullOrEmpty()

    // 3. 根据有效性显示或隐藏
    if (!validStyle || !hasValidUrl) {
        // An unknown style or a null or empty URL hides the badge with GONE and skips layout and
        // loading, so a reused view shows nothing from its earlier item.
        ivGoodsActivityTag.visibility = View.GONE
        return
    }

    // 4. 显示并设置位置
    ivGoodsActivityTag.visibility = View.VISIBLE

    // 5. 根据style设置不同的约束布局
    when (activityIconStyle) {
        // 样式1: 底部 - 宽度与商品图一致，高度为宽度的一半
        1 -> {
            // Each branch replaces the badge's layout parameters wholesale, so constraints or
            // margins from the XML layout are dropped and only those set here apply; the
            // constructor sizes are overwritten in apply.
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                // With both sides MATCH_CONSTRAINT the width comes from the left and right
                // constraints and the height from the ratio: a 300px wide goods image gives a
                // 150px tall badge.
                dimensionRatio = "2:1"
                // 底部对齐,设置水平方向也约束以保持居中
                leftToLeft = ivGoodsImage.id
                rightToRight = ivGoodsImage.id
                bottomToBottom = ivGoodsImage.id
            }
            ivGoodsActivityTag.layoutParams = params
        }
        // 样式2: 顶部 - 宽度与商品图一致，宽高比37:8
        2 -> {
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                // Same sizing as style 1 with a flatter ratio: 370px of width gives 80px of
                // height.
                dimensionRatio = "37:8"
                // 顶部对齐,左右约束到商品图
                leftToLeft = ivGoodsImage.id
                rightToRight = ivGoodsImage.id
                topToTop = ivGoodsImage.id
            }
            ivGoodsActivityTag.layoutParams = params
        }
        // 样式3: 周边 - 宽度撑满，高度与商品图一致
        3 -> {
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                // Height stays MATCH_CONSTRAINT between the top and bottom constraints, so the
                // badge spans the goods image's full height.
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                // 顶部、底部、左右都对齐,保持居中
                topToTop = ivGoodsImage.id
                bottomToBottom = ivGoodsImage.id
                leftToLeft = ivGoodsImage.id
                rightToRight = ivGoodsImage.id
            }
            ivGoodsActivityTag.layoutParams = params
        }
        // 样式4: 右上 - 宽50dp，高25dp
        4 -> {
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                // Corner styles use fixed dp sizes truncated to whole pixels and constrain only
                // two edges, so the badge sits in that corner.
                width = 50f.dpToPx().toInt()
                height = 25f.dpToPx().toInt()
                // 右上对齐
                topToTop = ivGoodsImage.id
                rightToRight = ivGoodsImage.id
            }
            ivGoodsActivityTag.layoutParams = params
        }
        // 样式5: 右下 - 宽50dp，高28dp
        5 -> {
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                width = 50f.dpToPx().toInt()
                height = 28f.dpToPx().toInt()
                // 右下对齐
                rightToRight = ivGoodsImage.id
                bottomToBottom = ivGoodsImage.id
            }
            ivGoodsActivityTag.layoutParams = params
        }
        // 样式6: 左上 - 宽40dp，高24dp
        6 -> {
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                width = 40f.dpToPx().toInt()
                height = 24f.dpToPx().toInt()
                // 左上对齐
                leftToLeft = ivGoodsImage.id
                topToTop = ivGoodsImage.id
            }
            ivGoodsActivityTag.layoutParams = params
        }
    }

    // 6. 各样式的圆角设置
    val topLeftRadius = if (activityIconStyle in listOf(2, 3, 6)) 5f.dpToPx() else 0f
    val topRightRadius = if (activityIconStyle in listOf(2, 3, 4)) 5f.dpToPx() else 0f
    // isNeedBlur only decides these bottom radii and is not forwarded, so loadImage runs with its
    // needBlur default of false.
    val bottomLeftRadius = if (activityIconStyle in listOf(1, 3) && isNeedBlur) 5f.dpToPx() else 0f
    val bottomRightRadius = if (activityIconStyle in listOf(1, 3, 5) && isNeedBlur) 5f.dpToPx() else 0f

    // 7. 加载图片并应用参数
    val features = ImageLoadOptions().apply {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomLeftRadius = bottomLeftRadius
        this.bottomRightRadius = bottomRightRadius
    }

    // Any nonzero radius makes buildRequestOptions use CenterCrop plus GranularRoundedCorners,
    // because centerCrop keeps its default of true. Style 1 with isNeedBlur false has no radius
    // and gets plain CenterCrop.
    ivGoodsActivityTag.loadImage(
        url = activityIconUrl,
        options = features
    )
}
}
