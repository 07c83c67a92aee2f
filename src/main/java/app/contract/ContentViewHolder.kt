/*
 * Exposes the root View that holds an object's content.
 */
package app.contract

import android.view.View

interface ContentViewHolder {
    fun getContentView(): View
}
