/*
 * Resizes an activity's root content view to the part of the window left visible when the soft
 * keyboard opens. adjustForSoftInput registers a global layout listener that compares the visible
 * display frame with the root view height on every layout pass. It must be called after
 * setContentView so that a first child exists.
 */
package com.kotlin.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup
import android.view.ViewTreeObserver

object SoftInputAdjuster {
    fun adjustForSoftInput(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val contentView = content.getChildAt(0)

        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Starts at 0 so the first layout pass always sets the height; later passes skip the
            // work while the visible height is unchanged.
            private var lastHeight = 0

            override fun onGlobalLayout() {
                val r = Rect()
                contentView.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.bottom - r.top

                if (lastHeight != visibleHeight) {
                    val rootViewHeight = contentView.rootView.height
                    val keyboardHeight = rootViewHeight - visibleHeight

                    // The keyboard counts as open when it hides more than a quarter of the root.
                    // With a 2000px root and 1200px visible, 800 > 500, so the height becomes
                    // 1200; with 1900px visible, 100 < 500, so the height is restored to 2000.
                    if (keyboardHeight > rootViewHeight / 4) {
                        // 键盘弹出
                        contentView.layoutParams.height = rootViewHeight - keyboardHeight
                    } else {
                        // 键盘收起
                        contentView.layoutParams.height = rootViewHeight
                    }
                    // requestLayout applies the new height and causes another layout pass, which
                    // returns early because lastHeight now matches.
                    contentView.requestLayout()
                    lastHeight = visibleHeight
                }
            }
        })
    }
}
