/*
 * Shows a cancelable dialog after a comment is posted, with the points earned and three ways out:
 * keep reviewing, go to the main screen, or close. The points string from the constructor decides
 * both whether the points line is visible and what number it shows. All listeners are wired in
 * onCreate.
 */
package com.kotlin.common.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.kotlin.ui.comment.center.CommentCenterActivity
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.ui.Main

/**
 * 评论成功
 */
class CommentSuccessDialog(context: Context, ponit: String) : BaseDialog(context) {

    private var points: String = ponit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment_success)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // The points line is hidden when the value is empty or exactly "0".
        findViewById<TextView>(R.id.tvPoints).visibility = if (points.isNotEmpty() && points != "0") View.VISIBLE else View.GONE
        // Every "50" in the resource string is replaced by the points wrapped in a colored font
        // tag, and the result is parsed as HTML; for points "120" the text shows 120 in color
        // where 50 stood.
        findViewById<TextView>(R.id.tvPoints).text = HtmlCompat.fromHtml(context.resources.getString(R.string.congratulations_get_point).replace("50","<font color = '#EB1818'>$points</font>"),HtmlCompat.FROM_HTML_MODE_LEGACY)

        findViewById<TextView>(R.id.tvContinue).setOnClickListener {
            //继续评价
            ActivityStack.getInstance().finishActivity(OrderDetailActivity::class.java)
            CommentCenterActivity.start(context)
        }

        findViewById<TextView>(R.id.tvVisit).setOnClickListener {
            //去逛逛
            context.apply {
                Intent().run {
                    // With CLEAR_TOP, if Main is already in the task, the activities above it are
                    // finished and Main is brought forward.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    setClass(context, Main::class.java)
                    startActivity(this)
                }
            }
        }

        // The background, the outer layout and the close icon all dismiss the dialog.
        arrayOf<View>(
            findViewById<ConstraintLayout>(R.id.clBg),
            findViewById<ConstraintLayout>(R.id.clAll),
            findViewById<ImageView>(R.id.ivCancel),
        ).forEach {
            it.setOnClickListener {
                dismiss()
            }
        }
    }
}
