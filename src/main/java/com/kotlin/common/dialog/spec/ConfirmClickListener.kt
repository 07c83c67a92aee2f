/*
 * Handles the spec dialog's confirm tap. With no spec chosen it shows a toast and stops; otherwise
 * it runs the add-to-cart check before reporting the choice and dismissing.
 */
package com.kotlin.common.dialog.spec

import android.view.View
import app.util.ContextUtils
import com.kotlin.utils.FetchGoodsCanAddShoppingCartUtils
import com.veldadex.mobimarketsim.R

class ConfirmClickListener(private val fragment: SpecChooseDialogFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val selectedSpec = fragment.selectedSpec
        if (selectedSpec == null) {
            fragment.context?.let { ContextUtils.showToastById(it, R.string.please_choose_spec) }
            return
        }
        val count = fragment.subAndAddView?.getCurrentCount() ?: 1
        FetchGoodsCanAddShoppingCartUtils.requestCanAddToCart(selectedSpec.id, count, fragment) {
            // The count is read again inside the callback, so a change made while the check runs
            // is what gets reported; it falls back to 1 when there is no quantity view.
            fragment.addToCartListener?.invoke(selectedSpec, fragment.subAndAddView?.getCurrentCount() ?: 1)
            fragment.dismiss()
        }
    }
}
