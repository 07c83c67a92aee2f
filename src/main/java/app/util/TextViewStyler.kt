/*
 * Extension functions that style a TextView in place through its paint, text and text colour.
 * applyOrderStatus maps numeric refund and order codes to a string resource and a colour, and a
 * refund code wins over the order code. Strike-through and bold are never cleared here, so a
 * reused view keeps them until other code removes them.
 */
@file:JvmName("TextViewStyler")

package app.util

import android.graphics.Color
import android.graphics.Paint
import android.widget.TextView
import com.veldadex.mobimarketsim.R

/**
 * TextView 扩展函数
 */

/** 给文本添加删除线效果 */
fun TextView.applyStrikeThrough() {
    paint.apply {
        // Strike-through and anti-aliasing are added to the existing paint flags, which
        // remain set.
        flags = flags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }
}

/** 根据退款状态和订单状态设置文字和颜色 */
fun TextView.applyOrderStatus(refundStatus: Int, orderStatus: Int = -1) {
    // Refund codes 1 to 7 set the label alone; any other value, including 0, falls through to the
    // order code, whose default of -1 ends in the unknown label.
    when (refundStatus) {
        1 -> {
            text = context.resources.getString(R.string.refund_check_ing)
            // This colour is shared by refund codes 1, 2, 4, 5 and 7, while codes 3 and 6 use
            // #417505.
            setTextColor(Color.parseColor("#F5A623"))
        }
        2 -> {
            text = context.resources.getString(R.string.logistics_refunding)
            setTextColor(Color.parseColor("#F5A623"))
        }
        3 -> {
            text = context.resources.getString(R.string.logistics_refunded)
            setTextColor(Color.parseColor("#417505"))
        }
        4 -> {
            text = context.resources.getString(R.string.return_goods_check_ing)
            setTextColor(Color.parseColor("#F5A623"))
        }
        5 -> {
            text = context.resources.getString(R.string.please_return_goods_text)
            setTextColor(Color.parseColor("#F5A623"))
        }
        6 -> {
            text = context.resources.getString(R.string.logistics_returned)
            setTextColor(Color.parseColor("#417505"))
        }
        7 -> {
            text = context.resources.getString(R.string.logistics_returning)
            setTextColor(Color.parseColor("#F5A623"))
        }
        else -> {
            // Order codes match exact values from 0 to 50 in steps of ten; a value between them,
            // such as 15, shows the unknown label.
            when (orderStatus) {
                0 -> {
                    text = context.resources.getString(R.string.cancelled)
                    setTextColor(Color.parseColor("#515151"))
                }
                10 -> {
                    text = context.resources.getString(R.string.order_unpaid)
                    setTextColor(Color.parseColor("#F5A623"))
                }
                20 -> {
                    text = context.resources.getString(R.string.order_send)
                    setTextColor(Color.parseColor("#417505"))
                }
                30 -> {
                    text = context.resources.getString(R.string.order_confirm)
                    setTextColor(Color.parseColor("#417505"))
                }
                40 -> {
                    text = context.resources.getString(R.string.already_comment_order)
                    setTextColor(Color.parseColor("#417505"))
                }
                50 -> {
                    text = context.resources.getString(R.string.order_comment)
                    setTextColor(Color.parseColor("#F5A623"))
                }
                else -> {
                    // Unknown codes take the same colour as order codes 20, 30 and 40, not a
                    // colour of their own.
                    text = context.resources.getString(R.string.unknown_text)
                    setTextColor(Color.parseColor("#417505"))
                }
            }
        }
    }
}

/** 给 TextView 文字加粗 */
fun TextView.applyBold() {
    // Fake bold thickens strokes through the paint instead of switching to a bold typeface, and it
    // stays set on this view's paint.
    paint.isFakeBoldText = true
}
