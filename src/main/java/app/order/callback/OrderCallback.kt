/*
 * A single signal that moves an ordered sequence forward.
 */
package app.order.callback

interface OrderCallback {
    fun advance()
}
