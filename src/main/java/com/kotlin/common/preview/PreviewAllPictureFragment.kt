/*
 * Shows one comment picture together with its author's nickname, goods spec and comment text. All
 * of these are read from a PreviewAllPictureEntity that Factory.newInstance parcels into the
 * arguments. A tap on the picture calls backPressedCallback, which the hosting activity sets to
 * close the preview.
 */
package com.kotlin.common.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.kotlin.base.BaseFragment
import com.kotlin.common.entity.PreviewAllPictureEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class PreviewAllPictureFragment : BaseFragment() {

    /**
     * While this is null, a tap on the picture does nothing.
     */
    var backPressedCallback: (() -> Unit)? = null

    /**
     * Unparcelled lazily on first use. It is null if the fragment has no arguments or the key is
     * absent, and then the image URL and texts below are null too.
     */
    private val entity by lazy {
        arguments?.run {
            getParcelable<PreviewAllPictureEntity>(argumentKey)
        }
    }

    /**
     * 获取布局id
     */
    override fun getLayoutId(): Int = R.layout.fragment_preview_all_picture

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        root?.run {
            findViewById<ImageView>(R.id.ivPreviewPic).also {
                it.loadImage(
                    url = entity?.gevalImage,
                    options = ImageLoadOptions().apply {
                        setCrossFadeEnabled(false)
                        setCenterCrop(false)
                    }
                )
                it.setOnClickListener {
                    backPressedCallback?.invoke()
                }
            }
            findViewById<BazirimTextView>(R.id.tvNickName).text = entity?.gevalNickName
            // Only the spec falls back to an empty string; the nickname and comment take the
            // entity's value, or null, as they are.
            findViewById<BazirimTextView>(R.id.tvGoodsSpec).text = entity?.gevalGoodsSpec ?: ""
            findViewById<BazirimTextView>(R.id.tvComment).text = entity?.gevalContent
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        private const val argumentKey = "preview_all_picture_entity"
        fun newInstance(previewAllPictureEntity: PreviewAllPictureEntity): PreviewAllPictureFragment {
            val fragment = PreviewAllPictureFragment()
            val bundle = Bundle().apply {
                putParcelable(argumentKey, previewAllPictureEntity)
            }.also {
                fragment.arguments = it
            }
            return fragment
        }
    }

}
