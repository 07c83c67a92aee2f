/*
 * An item that can show itself and accept an OrderCallback.
 */
package app.order.callback

import androidx.fragment.app.FragmentManager

interface ShowByOrderItem {
    fun showIn(fragmentManager: FragmentManager)
    fun attachTo(orderCallback: OrderCallback)
}
