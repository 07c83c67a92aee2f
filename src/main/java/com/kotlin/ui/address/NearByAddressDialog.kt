/*
 * Lists nearby addresses in a dialog and reports the user's choice through optional callbacks set
 * by the caller. Picking an item passes its desc followed by its name as one string to
 * onAddressSelected. The add-new text dismisses the dialog first, then calls onAddNewClick. A
 * callback that is null is skipped.
 */
package com.kotlin.ui.address

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.AddressAdapter
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.model.AddressInfo
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class NearByAddressDialog(
    context: Context,
    private val addresses: List<AddressInfo>
) : BaseDialog(context) {
    var onAddressSelected: ((String) -> Unit)? = null
    var onAddNewClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_near_by_address)
        findViewById<ImageView>(R.id.ivCancel).setOnClickListener { dismiss() }

        findViewById<BazirimTextView>(R.id.tvInputUighur).setOnClickListener {
            dismiss()
            onAddNewClick?.invoke()
        }

        findViewById<RecyclerView>(R.id.rvNearByAddress).adapter =
            AddressAdapter(addresses).apply {
                // Runs on child-view clicks inside an item, and i indexes the same list that was
                // handed to the adapter.
                setOnItemChildClickListener { _, _, i ->
                    onAddressSelected?.invoke("${addresses[i].desc}${addresses[i].name}")
                    dismiss()
                }
            }
    }
}
