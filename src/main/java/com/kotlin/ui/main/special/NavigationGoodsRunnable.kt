/*
 * Posted by NavigationObserver while the list is computing layout, it appends the built template
 * rows to the end of the fragment's adapter.
 */
package com.kotlin.ui.main.special

import com.chad.library.adapter.base.entity.MultiItemEntity

class NavigationGoodsRunnable(val list: ArrayList<MultiItemEntity>,val observer: NavigationObserver): Runnable {

    override fun run() {
        observer.fragment.adapter.addData(list)
    }
}
