package com.kotlin.common.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 长按图片弹出的操作框：保存图片；图片中能识别出二维码时多一项“识别二维码”，打开识别出的链接；取消
 */
class QrActionDialog(context: Context, private val imageUrl: String) : BaseDialog(context) {

    private var confirmListener: ((String) -> Unit)? = null
    private var qrContent: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_qr_action)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        findViewById<BazirimTextView>(R.id.tvSaveImage).setOnClickListener {
            confirmListener?.invoke(imageUrl)
            dismiss()
        }
        findViewById<BazirimTextView>(R.id.tvRecognizeQr).apply {
            visibility = View.GONE
            setOnClickListener {
                qrContent?.let { openContent(it) }
                dismiss()
            }
        }
        findViewById<BazirimTextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        decodeQr()
    }

    /**
     * 点“保存图片”时回调图片地址
     */
    fun setConfirmListener(listener: (String) -> Unit) {
        confirmListener = listener
    }

    /**
     * 点“保存图片”关闭弹窗时回调（取消或其他操作关闭时不回调）
     */
    fun setDismissListener(listener: () -> Unit) {
        setConfirmListener { listener() }
    }

    private fun decodeQr() {
        if (imageUrl.isEmpty()) {
            return
        }
        Glide.with(context.applicationContext).asBitmap().load(imageUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // 解码较耗时，放到后台线程，结果回到弹窗所在线程显示
                Thread {
                    val content = decode(resource)
                    if (!content.isNullOrEmpty()) {
                        window?.decorView?.post {
                            qrContent = content
                            findViewById<BazirimTextView>(R.id.tvRecognizeQr)?.visibility = View.VISIBLE
                        }
                    }
                }.start()
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    private fun decode(bitmap: Bitmap): String? {
        return try {
            val width = bitmap.width
            val height = bitmap.height
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            val binaryBitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels)))
            QRCodeReader().decode(binaryBitmap).text
        } catch (e: Exception) {
            // 图片里没有可识别的二维码
            null
        }
    }

    private fun openContent(content: String) {
        val uri = Uri.parse(content)
        if (uri.scheme.isNullOrEmpty()) {
            return
        }
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
