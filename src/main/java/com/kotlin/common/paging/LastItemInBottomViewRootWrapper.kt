package com.kotlin.common.paging

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 包裹在最后一条model的view的外面
 */
class LastItemInBottomViewRootWrapper(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
