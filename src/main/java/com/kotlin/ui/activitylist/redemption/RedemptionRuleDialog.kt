/*
 * Shows a redemption rule string in a dialog. The rule text is rendered as HTML, the title size
 * follows the current language setting, and the close icon dismisses the dialog.
 */
package com.kotlin.ui.activitylist.redemption

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.core.text.parseAsHtml
import com.finddreams.languagelib.MultiLanguageUtil
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class RedemptionRuleDialog(context: Context, val rule: String) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_redemption_rule)
        findViewById<BazirimTextView>(R.id.tvRule).text = rule.parseAsHtml()

        // Language type 1 gets a 15sp title, and every other value gets 12sp.
        findViewById<BazirimTextView>(R.id.tvTitle).textSize = if (MultiLanguageUtil.getInstance().languageType == 1) 15f else 12f
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
