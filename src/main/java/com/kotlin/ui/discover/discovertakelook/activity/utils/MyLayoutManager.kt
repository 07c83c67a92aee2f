/*
 * Turns RecyclerView paging events into PageChangeListener callbacks. When attached, it registers
 * itself for child attach and detach events and hooks its PagerSnapHelper, if any, to the view so
 * scrolls settle on one item. After a scroll settles, the snapped child's position is reported as
 * selected. Each vertical scroll delta is kept so that a detaching child can be reported with a
 * direction. Callbacks reach only a listener set through setPageListener and are dropped while
 * none is set.
 */
package com.kotlin.ui.discover.discovertakelook.activity.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class MyLayoutManager : LinearLayoutManager, RecyclerView.OnChildAttachStateChangeListener {

    private var snapHelper: PagerSnapHelper? = null

    /**
     * Last dx passed to scrollVerticallyBy(dx, ...); the detach callback uses its sign to pick the direction.
     */
    private var lastDx = 0

    private var pageListener: PageChangeListener? = null

    constructor(context: Context?) : super(context)

    // Only this constructor sets up the snap helper
    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {
        snapHelper = PagerSnapHelper()
    }

    fun setPageListener(pageListener: PageChangeListener?) {
        this.pageListener = pageListener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        // Removing first keeps a repeated attach from registering this listener twice, which would
        // double every attach and detach callback.
        view.removeOnChildAttachStateChangeListener(this)
        view.addOnChildAttachStateChangeListener(this)
        // With the one-argument constructor snapHelper stays null, so nothing snaps and
        // onScrollStateChanged never finds a view to report.
        snapHelper?.attachToRecyclerView(view)
        super.onAttachedToWindow(view)
    }

    override fun onScrollStateChanged(state: Int) {
        // Only state 0 reports a selection; isEnd is true when the position equals itemCount - 1.
        if (state == 0) {
            val snapView = snapHelper?.findSnapView(this)
            if (snapView != null) {
                val position = getPosition(snapView)
                pageListener?.onPageSelected(position, position == itemCount - 1)
            }
        }
        super.onScrollStateChanged(state)
    }

    override fun scrollVerticallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        lastDx = dx
        return super.scrollVerticallyBy(dx, recycler, state)
    }


    override fun canScrollVertically(): Boolean {
        return true
    }


    override fun onChildViewAttachedToWindow(view: View) {
        // 当视图被添加到 RecyclerView 中时调用
        // 可以在这里处理一些初始化工作
        if (getPosition(view) == 0) {
            pageListener?.onPageSelected(getPosition(view), false)
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {

        // A delta of zero counts as the forward direction and reports isNext as true.
        if (lastDx >= 0) {
            //上滑
            pageListener?.onPageDetached(true, getPosition(view))
        } else {
            //下滑
            pageListener?.onPageDetached(false, getPosition(view))
        }
        // 当视图从 RecyclerView 中移除时调用
        // 可以在这里处理一些释放工作
    }

}
