/*
 * Declares reading an integer count and resetting that count.
 */
package app.contract

interface ResettableCounter {

    fun getCount(): Int

    fun reset()

}
