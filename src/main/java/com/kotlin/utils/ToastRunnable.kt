/*
 * Builds and shows one custom toast on the thread that runs it, replacing any toast ToastHelper is
 * tracking.
 */
package com.kotlin.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class ToastRunnable(private val context: Context, private val gravity: Int, private val message: String) : Runnable {
    override fun run() {
        try {
            // Made with empty text only as a carrier; the message is shown through the inflated
            // layout's text view.
            val currentToast = Toast.makeText(context, "", Toast.LENGTH_SHORT).apply {
                setGravity(gravity, 0, 0)
            }

            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.layout_bazirim_toast, null)
            val contentText = view.findViewById<BazirimTextView>(R.id.tvToastContent)
            contentText.text = message
            currentToast.view = view
            // Cancelling the previous toast makes a new message replace it instead of queueing
            // behind it.
            ToastHelper.currentToast?.let {
                it.cancel() // 取消当前Toast
            }

            ToastHelper.currentToast = currentToast
            currentToast.show()
        } catch (e: Exception) {
            // The fallback plain toast is not tracked, so the next call cannot cancel it.
            ToastHelper.currentToast = null
            // 捕获异常并使用默认Toast显示
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
