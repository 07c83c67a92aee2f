package com.kotlin.ui.address

import android.text.InputFilter
import android.text.Spanned

/**
 * 收货人姓名输入过滤：表情和符号不进输入框，只留文字、数字、空格和间隔号
 */
class ReceiverNameFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '·' || c == '.') kept.append(c)
        }
        // null keeps the input as typed
        return if (kept.length == end - start) null else kept
    }
}
