/*
 * Shows a rules text given as HTML, rendered with HtmlCompat's legacy mode and with no image
 * getter or tag handler. The title size depends on the current language type, and the close icon
 * dismisses the dialog.
 */
package com.kotlin.common.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.core.text.HtmlCompat
import com.finddreams.languagelib.MultiLanguageUtil
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class RuleDescDialog(context: Context, val rule: String) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_money_rule)

        findViewById<BazirimTextView>(R.id.tvRule).text = HtmlCompat.fromHtml(rule, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
        // Language type 1 gets a 15 sp title and every other type gets 12 sp.
        findViewById<BazirimTextView>(R.id.tvTitle).textSize = if (MultiLanguageUtil.getInstance().languageType == 1) 15f else 12f
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}
