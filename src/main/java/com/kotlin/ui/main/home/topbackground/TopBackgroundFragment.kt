/*
 * Shows the home page's top background as either a solid colour or an image, driven only by
 * fragment arguments. newInstance stores the style, colour and image URL in the arguments bundle,
 * and loadData reads them back. Style "1" paints the colour and style "2" loads the URL into the
 * same view. Any other style, or missing arguments, leaves the view as the layout defines it.
 */
package com.kotlin.ui.main.home.topbackground

import android.os.Bundle
import com.kotlin.base.BaseVmFragment
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import app.util.parseColorOr
import kotlinx.android.synthetic.main.fragment_top_background.*

/**
 * 首页顶部背景图Fragment
 */
class TopBackgroundFragment : BaseVmFragment<TopBackgroundViewModel>() {
    
    companion object {
        private const val STYLE_KEY = "background_style"
        private const val COLOR_KEY = "background_color"
        private const val IMAGE_URL_KEY = "background_image_url"
        
        /**
         * The values go into arguments rather than fields because Android restores the arguments
         * bundle when it recreates the fragment.
         */
        fun newInstance(backgroundStyle: String, backgroundColor: String, backgroundImageUrl: String): TopBackgroundFragment {
            val fragment = TopBackgroundFragment()
            val args = Bundle()
            args.putString(STYLE_KEY, backgroundStyle)
            args.putString(COLOR_KEY, backgroundColor)
            args.putString(IMAGE_URL_KEY, backgroundImageUrl)
            fragment.arguments = args
            return fragment
        }
    }
    
    override fun getViewModelClass(): Class<TopBackgroundViewModel> = TopBackgroundViewModel::class.java
    
    override fun getLayoutId(): Int = R.layout.fragment_top_background
    
    // The view model supplies nothing here; the style alone picks the branch.
    override fun loadData() {
        val style = arguments?.getString(STYLE_KEY)
        when (style) {
            "1" -> { // 颜色
                val color = arguments?.getString(COLOR_KEY) ?: ""
                ivBackground.setBackgroundColor(color.parseColorOr())
            }
            "2" -> { // 图片
                val imageUrl = arguments?.getString(IMAGE_URL_KEY) ?: ""
                ivBackground.loadImage(imageUrl)
            }
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
