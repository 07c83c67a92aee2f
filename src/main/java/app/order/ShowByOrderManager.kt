/*
 * Shows queued items one at a time in first-in, first-out order. Each enqueued item is given this
 * manager as its OrderCallback. Every advance call, whether from flush or from an item, shows the
 * next item or reports that the queue is empty.
 */
package app.order

import androidx.fragment.app.FragmentManager
import app.order.callback.OrderCallback
import app.order.callback.ShowByOrderItem
import java.util.LinkedList

/**
 * 按照顺序依次展示divergentDialogFragment，在上一个DialogFragmentDismiss时，展示下一个
 * @param fragmentManager FragmentManager
 */
class ShowByOrderManager(private val fragmentManager: FragmentManager) : OrderCallback{


    // 等待被展示的DialogFragment
    private val pending = LinkedList<ShowByOrderItem>()

    /**
     * Runs on each advance that finds nothing queued, including a flush on an empty queue.
     */
    var emptyCallback : (()->Unit)? = null

    // 出队列3
    override fun advance() {
        // 队列为空，回调emptyCallback
        if (pending.isEmpty()) {
            emptyCallback?.invoke()
            return
        }
        // poll removes the head before showing it, so later advances move past it.
        pending.poll()?.showIn(fragmentManager)
    }

    // 入队列，同时管理和绑定OrderCallback，用于等待该任务被展示完毕
    fun enqueue(iShowByOrder: ShowByOrderItem) {
        iShowByOrder.attachTo(this)
        pending.offer(iShowByOrder)
    }

    // 出队列2
    fun flush() {
        advance()
    }
}
