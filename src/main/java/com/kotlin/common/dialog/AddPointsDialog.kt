package com.kotlin.common.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseDialog

/**
 * 获得积分弹窗（如分享成功后加积分）
 * @param source 积分来源（"3" = 分享）；every source shows the same text
 * @param points 获得的积分
 */
class AddPointsDialog(context: Context, source: String, private val points: String) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_points)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // The resource text says 50; the points actually added are shown there in red.
        findViewById<TextView>(R.id.tvAddPoints).text = HtmlCompat.fromHtml(
            context.resources.getString(R.string.congratulations_get_point)
                .replace("50", "<font color = '#EB1818'>$points</font>"),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        findViewById<ImageView>(R.id.ivAddPointsClose).setOnClickListener { dismiss() }
        findViewById<View>(R.id.clAddPointsBg).setOnClickListener { dismiss() }
    }
}
