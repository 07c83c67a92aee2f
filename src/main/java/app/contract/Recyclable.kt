/*
 * Declares a single recycle operation for objects that support it.
 */
package app.contract

interface Recyclable {
    fun recycle()
}
