/*
 * Shows one goods image with an optional tag badge over it, both driven by arguments stored in
 * newInstance. onViewCreated loads the main image and forwards its clicks to onImageClick.
 * initTagImage then hides the badge and shows it again only for a non-empty tag URL and a known
 * position code, with ConstraintLayout parameters picked by that code.
 */
package com.kotlin.ui.goodsdetail.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.kotlin.base.BaseFragment
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.FrescoImageHelper

class GoodsDetailMainImageFragment : BaseFragment() {
    /**
     * Held only in memory, not in the arguments Bundle, so a recreated fragment has none until the
     * host sets it again; null makes clicks do nothing.
     */
    private var onImageClick: (() -> Unit)? = null

    companion object Factory {
        private const val IMAGE_KEY = "image_key"
        private const val TAG_URL_KEY = "tag_url_key"
        private const val TAG_POSITION_KEY = "tag_position_key"

        /**
         * Values go into the arguments Bundle so they survive fragment recreation; a null tagUrl
         * or a tagPosition of 0 leaves the badge hidden.
         */
        fun newInstance(imageUrl: String, tagUrl: String?, tagPosition: Int): GoodsDetailMainImageFragment {
            val fragment = GoodsDetailMainImageFragment()
            val args = Bundle()
            args.putString(IMAGE_KEY, imageUrl)
            args.putString(TAG_URL_KEY, tagUrl)
            args.putInt(TAG_POSITION_KEY, tagPosition)
            fragment.arguments = args
            return fragment
        }
    }

    fun setOnImageClick(onImageClick: (() -> Unit)?) {
        this.onImageClick = onImageClick
    }

    fun getOnImageClick(): (() -> Unit)? {
        return onImageClick
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_goods_detail_main_image
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivGoodsImage = requireView().findViewById<SimpleDraweeView>(
            R.id.ivGoodsImage
        )
        FrescoImageHelper.loadImage(
            arguments?.getString(IMAGE_KEY),
            ivGoodsImage,
            -1
        )
        ivGoodsImage.setOnClickListener {
            onImageClick?.invoke()
        }
        initTagImage()
    }

    private fun initTagImage() {
        with(requireView().findViewById<SimpleDraweeView>(R.id.ivTagImage)) {
            // Hidden first so every early return below leaves no badge showing.
            visibility = View.GONE
        }
        val tagUrl = arguments?.getString(TAG_URL_KEY) ?: return
        // getInt yields 0 for a missing key, so this return fires only when there are no
        // arguments; the 0 check below covers a missing position.
        val tagPosition = arguments?.getInt(TAG_POSITION_KEY) ?: return
        if (tagUrl.isEmpty() || tagPosition == 0)
            return
        with(requireView().findViewById<SimpleDraweeView>(R.id.ivTagImage)) {
            visibility = View.VISIBLE
            // Each branch overwrites both sizes; in ConstraintLayout a 0 size means match
            // constraints, and a constraint id of 0 means the parent.
            val layoutParams = ConstraintLayout.LayoutParams(0, 0)
            val ivGoodsImage = requireView().findViewById<SimpleDraweeView>(
                R.id.ivGoodsImage
            )
            // Each position code anchors the tag badge to the parent or to the goods image.
            when (tagPosition) {
                1 -> {
                    // Width -1 is MATCH_PARENT and height 0 is sized by the ratio, so a
                    // 1080px-wide layout gives a 270px-tall strip at the image bottom.
                    layoutParams.width = -1
                    layoutParams.height = 0
                    layoutParams.dimensionRatio = "4:1"
                    layoutParams.leftToLeft = 0
                    layoutParams.bottomToBottom = ivGoodsImage.id
                    this.layoutParams = layoutParams
                }
                2 -> {
                    layoutParams.width = -1
                    layoutParams.height = 0
                    // With width 1080px, 37:8 gives about 233px of height, pinned to the parent
                    // top-left.
                    layoutParams.dimensionRatio = "37:8"
                    layoutParams.leftToLeft = 0
                    layoutParams.topToTop = 0
                    this.layoutParams = layoutParams
                }
                3 -> {
                    layoutParams.width = -1
                    layoutParams.height = 0
                    // Height 0 stretches between the image top and bottom, so the badge covers the
                    // whole image.
                    layoutParams.topToTop = ivGoodsImage.id
                    layoutParams.bottomToBottom = ivGoodsImage.id
                    layoutParams.leftToLeft = ivGoodsImage.id
                    layoutParams.rightToRight = ivGoodsImage.id
                    this.layoutParams = layoutParams
                }
                4 -> {
                    layoutParams.width = dpToPx(65f).toInt()
                    layoutParams.height = dpToPx(31f).toInt()
                    layoutParams.topToTop = 0
                    layoutParams.rightToRight = 0
                    this.layoutParams = layoutParams
                }
                5 -> {
                    layoutParams.width = dpToPx(95f).toInt()
                    layoutParams.height = dpToPx(52f).toInt()
                    layoutParams.leftToLeft = 0
                    layoutParams.bottomToBottom = ivGoodsImage.id
                    this.layoutParams = layoutParams
                }
                6 -> {
                    layoutParams.width = dpToPx(55f).toInt()
                    layoutParams.height = dpToPx(30f).toInt()
                    layoutParams.leftToLeft = 0
                    layoutParams.topToTop = 0
                    this.layoutParams = layoutParams
                }
                else -> {
                    visibility = View.GONE
                }
            }
            // Unknown codes were set to GONE above, so the tag image is fetched only for codes 1
            // to 6.
            if (visibility == View.VISIBLE) {
                FrescoImageHelper.loadImage(tagUrl, this, -1)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
