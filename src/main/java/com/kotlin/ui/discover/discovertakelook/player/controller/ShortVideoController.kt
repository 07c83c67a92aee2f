package com.kotlin.ui.discover.discovertakelook.player.controller

import android.content.Context
import android.util.AttributeSet
import xyz.doikki.videoplayer.controller.BaseVideoController

/**
 * Controller of the short-video player. It has no layout of its own: everything shown over the
 * video (ShortView, VodControlView) is added by the page as control components.
 */
class ShortVideoController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoController(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int = 0
}
