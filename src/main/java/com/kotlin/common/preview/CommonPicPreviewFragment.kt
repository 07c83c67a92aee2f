/*
 * Shows one image, whose URL comes from the fragment arguments, in a zoomable view, and passes a
 * tap on it to the host through backPressedCallback. Callers build it with Factory.newInstance so
 * that the URL is already in the arguments when onCreateView reads it.
 */
package com.kotlin.common.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kotlin.base.BaseFragment
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.ZoomImageView

class CommonPicPreviewFragment : BaseFragment() {

    /**
     * Set by the host; while it is null, a tap on the image does nothing.
     */
    var backPressedCallback: (() -> Unit)? = null

    /**
     * 获取布局id
     */
    override fun getLayoutId(): Int = R.layout.fragment_comment_pic_fragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        root?.run {
            val viewPreview = findViewById<ZoomImageView>(R.id.ivPreviewPic)
            // This is null when the fragment was built without newInstance, and that null is
            // passed straight to loadImage.
            val imageUrl = arguments?.getString(imageUrlKey)
            viewPreview.loadImage(imageUrl, ImageLoadOptions().apply {
                // Both options are turned off, so the picture appears without a fade-in and is not
                // cropped to fill the view.
                setCrossFadeEnabled(false)
                setCenterCrop(false)
            })
            findViewById<ZoomImageView>(R.id.ivPreviewPic).setOnClickListener {
                backPressedCallback?.invoke()
            }
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        private const val imageUrlKey = "preview_image_url_key"
        fun newInstance(imageUrl: String): CommonPicPreviewFragment {
            val fragment = CommonPicPreviewFragment()
            val bundle = Bundle().apply {
                putString(imageUrlKey, imageUrl)
            }.also {
                fragment.arguments = it
            }
            return fragment
        }
    }

}
