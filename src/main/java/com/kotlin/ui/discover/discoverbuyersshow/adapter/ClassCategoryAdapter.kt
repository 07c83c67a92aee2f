/*
 * Binds category tiles that show either a picture or a text title, attaching exposure report data
 * and animating the picture when the checked state changes. convert reads isChecked and
 * isLastCheck from each item. A checked tile scales its picture up to 1.0714 over 500 ms and shows
 * the highlight styling; a tile marked isLastCheck scales back down; any other tile is reset to
 * scale 1. Pictures load from the item's URL, or from a local drawable through Glide when the URL
 * is null or empty. Taps are reported only as a child click on clCategoryItem.
 */
package com.kotlin.ui.discover.discoverbuyersshow.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.kotlin.common.providers.entity.DiscoverBuyShowCategoryData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureFrameLayout

/**
 * showImage applies to every row: true shows the image block and hides the title, false does the
 * reverse.
 */
class ClassCategoryAdapter(dataList: MutableList<DiscoverBuyShowCategoryData>, private val showImage: Boolean = true) : BaseQuickAdapter<DiscoverBuyShowCategoryData, BaseViewHolder>(R.layout.item_buyshow_class, dataList) {

    var checkChangeListener: ((checked: Boolean, item: DiscoverBuyShowCategoryData) -> Unit)? = null
    var itemClickListener: ((item: DiscoverBuyShowCategoryData) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: DiscoverBuyShowCategoryData) {

        val childView = helper.itemView
        // The exposure record uses empty strings when seatId or className is null, and puts
        // classId in as text under category_v1_id.
        childView.findViewById<ExposureFrameLayout>(R.id.exposureViewRoot).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                item.seatId ?: "",
                item.className ?: "",
                "",
                mapOf("category_v1_id" to "${item.classId}")
            )
        )

        childView.findViewById<RelativeLayout>(R.id.rlImage).visibility = if (showImage) View.VISIBLE else View.GONE
        childView.findViewById<BazirimTextView>(R.id.tvTitle).visibility = if (!showImage) View.VISIBLE else View.GONE

        // Styling and animation are worked out again on each bind, so the adapter has to be
        // refreshed after isChecked or isLastCheck change for a tile to animate.
        if (item.isChecked) {

            val animatorSet = AnimatorSet()
            // Both translation animators run from 0 to 0 and leave the position unchanged; only
            // scale moves, so a 70 px picture grows to about 75 px.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(childView.findViewById<ImageView>(R.id.ivPic), "translationY", 0f, 0f).setDuration(500),
                    ObjectAnimator.ofFloat(childView.findViewById<ImageView>(R.id.ivPic), "scaleY", 1f, 1.0714f).setDuration(500),
                    ObjectAnimator.ofFloat(childView.findViewById<ImageView>(R.id.ivPic), "translationX", 0f, 0f).setDuration(500),
                    ObjectAnimator.ofFloat(childView.findViewById<ImageView>(R.id.ivPic), "scaleX", 1f, 1.0714f).setDuration(500)
            )
            animatorSet.start()

            // A checked tile shows its background image and a red rounded title with white text.
            childView.findViewById<SimpleDraweeView>(R.id.ivPicBg).visibility = View.VISIBLE
            childView.findViewById<BazirimTextView>(R.id.tvTitle).background = ContextCompat.getDrawable(childView.context, R.drawable.btn_red_round_10)
            childView.findViewById<BazirimTextView>(com.veldadex.mobimarketsim.R.id.tvTitle).setTextColor(ContextCompat.getColor(childView.context, com.veldadex.mobimarketsim.R.color.white))

        } else {

            // An item that was checked before and no longer is shrinks its picture from scale 1.0714
            // back to 1; other unchecked items are not animated.
            if (item.isLastCheck) {
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(
                    ObjectAnimator.ofFloat(childView.findViewById<ImageView>(R.id.ivPic), "translationY", 0f, 0f).setDuration(500),
                    ObjectAnimator.ofFloat(childView.findViewById<ImageView>(R.id.ivPic), "scaleY", 1.0714f, 1f).setDuration(500),
                    ObjectAnimator.ofFloat(childView.findViewById<ImageView>(R.id.ivPic), "translationX", 0f, 0f).setDuration(500),
                    ObjectAnimator.ofFloat(childView.findViewById<ImageView>(R.id.ivPic), "scaleX", 1.0714f, 1f).setDuration(500)
                )
                animatorSet.start()
            } else {
                // Setting the scale directly resets a view recycled from a checked row, which
                // would otherwise keep the enlarged picture.
                childView.findViewById<ImageView>(R.id.ivPic).scaleX = 1f
                childView.findViewById<ImageView>(R.id.ivPic).scaleY = 1f
            }

            // INVISIBLE, unlike GONE, keeps the background's space, so the tile's size does not
            // change between states.
            childView.findViewById<SimpleDraweeView>(R.id.ivPicBg).visibility = View.INVISIBLE
            childView.findViewById<BazirimTextView>(R.id.tvTitle).background = ContextCompat.getDrawable(childView.context, R.drawable.shape_solid_white_20)
            childView.findViewById<BazirimTextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(childView.context, R.color.black_4a4a4a))
        }

        // When the image is null or empty, a local drawable is loaded through Glide with
        // buildOptions; otherwise the loadImage extension loads the URL with the same radius and
        // placeholder.
        if (item.image.isNullOrEmpty()) {
            Glide.with(childView.context)
                    .load(ContextCompat.getDrawable(childView.context, R.drawable.pic_select_nor))
                    .apply(ImageLoadOptions().also {
                        // Corners are rounded at 10 dp converted to pixels, for example 30 px on a
                        // screen with density 3.
                        it.radius = dpToPx(10f).toInt()
                        it.placeholder = R.drawable.holder
                    }.buildOptions())
                    .into(childView.findViewById<ImageView>(R.id.ivPic))
        } else {
            childView.findViewById<ImageView>(R.id.ivPic).loadImage(
                item.image,
                ImageLoadOptions().also {
                    it.radius = dpToPx(10f).toInt()
                    it.placeholder = R.drawable.holder
                })
        }
        childView.findViewById<BazirimTextView>(R.id.tvTitle).text = item.className
        // Registers clCategoryItem as a child click target, so a tap reaches the item child click
        // listener set on this adapter together with the row position.
        helper.addOnClickListener(R.id.clCategoryItem)
    }

    // 将图片加载配置转换为 Glide 的 RequestOptions
    private fun ImageLoadOptions?.buildOptions(): RequestOptions {
        // A null receiver yields empty options. A radius above 0 rounds the corners, after a
        // center crop when centerCrop is set; with a radius of 0 or below, centerCrop alone gives
        // a plain center crop.
        val options = RequestOptions()
        if (this != null) {
            if (radius > 0) {
                if (centerCrop) {
                    options.transform(MultiTransformation(CenterCrop(), RoundedCorners(radius)))
                } else {
                    options.transform(RoundedCorners(radius))
                }
            }
            if (radius <= 0 && centerCrop) {
                options.transform(CenterCrop())
            }
            options.placeholder(placeholder)
            options.error(error)
            options.fallback(fallback)
            // circleCrop is applied last, after the placeholder, error and fallback drawables are
            // set.
            if (circleCrop) {
                options.circleCrop()
            }
        }
        return options
    }

    /**
     * Left empty, so an item click listener set on this adapter is not called when a row is
     * tapped.
     */
    override fun setOnItemClick(v: View?, position: Int) {
    }
}
