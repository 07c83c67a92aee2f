/*
 * Page callbacks; only onPageSelected must be implemented, and the other two default to empty
 * bodies.
 */
package com.kotlin.ui.discover.discovertakelook.activity.utils

interface PageChangeListener {
    fun onPageSelected(position: Int, isEnd: Boolean)
    fun onPageDetached(isNext: Boolean, position: Int) {
    }

    fun onPageReleased() {}
}
