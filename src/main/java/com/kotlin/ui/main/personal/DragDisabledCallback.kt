/*
 * Allows the app bar to be dragged at all times by answering true to every drag check.
 */
package com.kotlin.ui.main.personal

import com.google.android.material.appbar.AppBarLayout

class DragDisabledCallback : AppBarLayout.Behavior.DragCallback() {

    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return true
    }
}
