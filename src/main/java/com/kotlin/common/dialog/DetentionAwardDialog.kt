/*
 * Shows a reward popup with an amount and a line of text. The background image is sized to a
 * square as wide as the screen, and the margins of the action label are scaled from a 375-wide
 * design. Tapping anywhere on the root layout closes the dialog. The action label pulses through
 * an endless scale animation that starts once the layout is set.
 */
package com.kotlin.common.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.startInfiniteScaleAnim
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils

class DetentionAwardDialog(context: Context, val money: String?, val content: String?) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_money_red_envelope)

        findViewById<ImageView>(R.id.ivBg).apply {
            layoutParams = layoutParams.apply {
                // Height and width both take the screen width, so the background is always square,
                // whatever the image's own ratio.
                height = DisplayUtils.getScreenWidth(this@DetentionAwardDialog.context)
                width = DisplayUtils.getScreenWidth(this@DetentionAwardDialog.context)
            }
        }

        // 边距按 375 宽设计稿换算
        findViewById<BazirimTextView>(R.id.tvUse).apply {
            // The label's parent must supply margin layout params, otherwise this cast throws when
            // the dialog is created.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Multiplication runs before the integer division, so on a 1080 px wide screen the
                // left margin is 1080*72/375 = 207 (207.36 truncated) and the right is 1080*79/375
                // = 227 (227.52 truncated).
                leftMargin = DisplayUtils.getScreenWidth(this@DetentionAwardDialog.context) * 72 / 375
                rightMargin = DisplayUtils.getScreenWidth(this@DetentionAwardDialog.context) * 79 / 375
            }
        }

        findViewById<ConstraintLayout>(R.id.clAll).setOnClickListener {
            dismiss()
        }

        // A null amount shows "0" and a null content shows an empty label, so the texts are never
        // set to null.
        findViewById<TextView>(R.id.tvMoney).text = money ?: "0"
        findViewById<BazirimTextView>(R.id.tvContent).text = content ?: ""
        findViewById<BazirimTextView>(R.id.tvUse).apply {
            this.startInfiniteScaleAnim()
        }
    }
}
