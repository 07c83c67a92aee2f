/*
 * Acts as a popup chain step that shows a turntable promo at most once while
 * MyApplication.turntableToastPending is true. execute shows the dialog only when that flag is set
 * and the JSON has "is_toast" true and a "toast" object; in every other case it passes control to
 * the next popup. Layout, image loading and click handling read "pic", "content" and "url" from
 * the "toast" child. Any dismissal advances the chain and clears the flag, so later execute calls
 * skip it.
 */
package com.kotlin.common.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.callback.popup.Popup
import com.veldadex.mobimarketsim.callback.popup.PopupChain
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.IntentRouter
import org.json.JSONObject

/**
 * 大转盘弹窗
 */
class TurntablePopup(
    context: Context,
    private val toastObject: JSONObject? = null
) : BaseDialog(context),
    Popup,
    View.OnClickListener {
    /**
     * Until attach is called, dispatchNext goes to a NoOpUpdateListener.
     */
    private var operator: PopupChain = NoOpUpdateListener()
    private var context: Context? = context

    private var language = MultiLanguageUtil.getInstance().languageType

    override fun execute() {
        // 检查是否需要展示转盘弹窗
        if (MyApplication.turntableToastPending) {
            // Traced cases: a null toastObject makes the left test null == false, which is false,
            // but the missing "toast" makes the right test true, so it skips. A missing "is_toast"
            // reads as false and skips. A true "is_toast" without "toast" also skips.
            if (toastObject?.optBoolean("is_toast", false) == false || toastObject?.optJSONObject("toast") == null) {
                operator.dispatchNext()
            } else {
                show()
                // The flag is cleared right after showing, so a later execute in the same run
                // passes straight to the next popup.
                MyApplication.turntableToastPending = false
            }
        } else {
            operator.dispatchNext()
        }
    }

    override fun attach(operator: PopupChain) {
        this.operator = operator
    }

    override fun dismiss() {
        super.dismiss()
        operator.dispatchNext()
        // The flag is cleared on every close path, including closes after the link has opened.
        MyApplication.turntableToastPending = false
    }

    override fun onClick(v: View?) {
        if (v == findViewById<BazirimTextView>(R.id.tv_dialog_content) || v == findViewById<ImageView>(R.id.background_img)) {
            // A missing "url" inside "toast" yields an empty string and is passed on as is.
            val toastJumpUrl = toastObject?.optJSONObject("toast")?.optString("url")
            IntentRouter.openLinkWithParam(context ?: MyApplication.getAppContext(), "url", toastJumpUrl)
            dismiss()
        } else if (v == findViewById<ImageView>(R.id.dialog_cancel)) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_lottery_draw)
        findViewById<ImageView>(R.id.background_img).setOnClickListener(this)
        findViewById<ImageView>(R.id.dialog_cancel).setOnClickListener(this)
        findViewById<BazirimTextView>(R.id.tv_dialog_content).setOnClickListener(this)
        val imgUrl = toastObject?.optJSONObject("toast")?.optString("pic")
        // Crossfade is turned off for this image load.
        findViewById<ImageView>(R.id.background_img).loadImage(imgUrl, ImageLoadOptions().apply { crossFadeEnabled = false })

        findViewById<BazirimTextView>(R.id.tv_dialog_content).setText(toastObject?.optJSONObject("toast")?.optString("content"))
    }
}
