/*
 * Shows a promo popup built from a JSON object whose "toast" child supplies the image URL ("pic"),
 * the text ("content") and the link ("url"). The init block stores the context and the JSON before
 * onCreate can run, so the views read them when the dialog is first shown. Tapping the image or
 * the text opens the link through IntentRouter and then closes the dialog. The cancel icon only
 * closes it.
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
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.IntentRouter
import org.json.JSONObject

class ExposureDialog(context: Context, obj: JSONObject) : BaseDialog(context), View.OnClickListener {
    /**
     * Kept apart from the dialog's own context; when it is null, the link opens with the
     * application context.
     */
    private var context: Context? = null
    private var toastObject: JSONObject? = null
    private var language = MultiLanguageUtil.getInstance().languageType

    override fun onClick(v: View?) {
        // Each tap compares the clicked view against views looked up again from the layout; any
        // other view is ignored.
        if (v == findViewById<BazirimTextView>(R.id.tv_dialog_content) || v == findViewById<ImageView>(R.id.background_img)) {
            // When "toast" exists but has no "url", optString yields an empty string. When "toast"
            // itself is missing, null is passed on.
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

        // A missing "content" key shows empty text, and a missing "toast" object sets null text.
        findViewById<BazirimTextView>(R.id.tv_dialog_content).setText(toastObject?.optJSONObject("toast")?.optString("content"))
    }

    /**
     * This block comes after the property initializers, so its assignments replace their null
     * defaults and are not overwritten.
     */
    init {
        this.context = context
        toastObject = obj
    }
}
