/*
 * Drives exposure state for the views a RecyclerView currently has attached. endItemExposure marks
 * each ExposureBySemiAutoRootView or ExposureByAutoRootView child as not visible, and
 * startVisibleItemExposure sets each one from its on-screen visibility. Only attached children are
 * visited, never every adapter position.
 */
package app.util

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.common.view.ExposureByAutoRootView
import com.kotlin.common.view.ExposureBySemiAutoRootView

fun RecyclerView.endItemExposure() {
    for (i in 0 until childCount) {
        if (this.getChildAt(i) is ExposureBySemiAutoRootView) {
            (this.getChildAt(i) as ExposureBySemiAutoRootView).updateExposure(false)
        }

        if (this.getChildAt(i) is ExposureByAutoRootView) {
            (this.getChildAt(i) as ExposureByAutoRootView).setItemVisibility(false)
        }
    }
}

fun RecyclerView.startVisibleItemExposure() {
    for (i in 0 until childCount) {
        if (this.getChildAt(i) is ExposureBySemiAutoRootView) {
            (this.getChildAt(i) as ExposureBySemiAutoRootView).updateExposure((this.getChildAt(i) as ExposureBySemiAutoRootView).getGlobalVisibleRect(Rect()))
        }

        if (this.getChildAt(i) is ExposureByAutoRootView) {
            (this.getChildAt(i) as ExposureByAutoRootView).setItemVisibility((this.getChildAt(i) as ExposureByAutoRootView).getGlobalVisibleRect(Rect()))
        }
    }
}

/**
 * Outside layout, the callback runs at once on the caller's stack; during layout it is posted to
 * run later, when adapter notifications are allowed.
 */
fun RecyclerView.safeNotifyAdapter(then: () -> Unit) {
    // Defer the callback while the RecyclerView is laying out
    if (isComputingLayout) post { then() } else then()
}
