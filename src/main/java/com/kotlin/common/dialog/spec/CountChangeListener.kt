/*
 * Refreshes the fragment's deposit text whenever the quantity stepper's count changes; the open
 * method and the new count are not used.
 */
package com.kotlin.common.dialog.spec

import com.veldadex.mobimarketsim.selfview.SubAndAddView

class CountChangeListener(private val method: OpenSpecChooseDialogMethod, private val fragment: SpecChooseDialogFragment) : SubAndAddView.DefaultCountChangeListener() {

    override fun onCountChanged(countAfterChanged: Int) {
        fragment.updateDepositText()
    }
}
