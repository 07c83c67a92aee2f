/*
 * Shows the voucher rule text passed to the constructor and closes on the cancel icon or an
 * outside touch.
 */
package com.kotlin.common.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class VoucherRuleDialog(context: Context, textRule: String) : BaseDialog(context), View.OnClickListener {

    private var ruleText = textRule;

    override fun onClick(view: View?) {
        // Only the cancel icon is registered with this handler, so this check is the single path
        // that closes the dialog through onClick.
        if (view === findViewById<View>(R.id.ivCancel)) {
            dismiss()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.dialog_voucher_rule)
        var tvActivityRule = findViewById<BazirimTextView>(R.id.tvActivityRule)
        tvActivityRule.text = ruleText
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.ivCancel).setOnClickListener(this)
    }
}
