/*
 * Shows a full-screen voucher popup as one step of a popup chain, and hands control to the next
 * step either when it skips itself or when it closes. execute decides whether to show, onCreate
 * fills a list from the voucher data, and every close path ends in the dismiss override. That
 * override calls dispatchNext on the operator set through attach. Tapping a voucher may route to
 * its jump target, and it always closes the popup.
 */
package com.kotlin.common.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.api.domain.voucher.HomeVoucherData
import com.kotlin.api.domain.voucher.HomeVoucherDataAll
import com.kotlin.page.FromPageInfo
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.callback.popup.Popup
import com.veldadex.mobimarketsim.callback.popup.PopupChain
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.finddreams.languagelib.MultiLanguageUtil
import app.common.ui.adapter.VoucherAdapter
import app.util.ActivityUtils

class VoucherPopup(context: Context,private var voucherData: HomeVoucherDataAll? = null) :
  BaseDialog(context), Popup, View.OnClickListener {

    /**
     * Receives dispatchNext when this popup is skipped or closed. It is replaced through attach,
     * which must run before execute for the chain to advance past this popup.
     */
    private var operator: PopupChain = NoOpUpdateListener()
    private var languageType = MultiLanguageUtil.getInstance().languageType
    private lateinit var adapter: VoucherAdapter

    /**
     * Chain entry point: a logged-out user, or a null or empty voucher list, passes straight to
     * the next popup without showing anything; otherwise the dialog is shown and the chain waits
     * for dismiss.
     */
    override fun execute() {
        if (!AppPrefs.getInstance(context).isLoggedIn()) {
            operator.dispatchNext()
        } else {
            if (voucherData?.voucherList.isNullOrEmpty()){
                operator.dispatchNext()
            }else{
                show()
            }
        }
    }

    /**
     * The cancel icon, the backdrop, an outside touch and a voucher tap all end here, so the chain
     * advances once the dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        operator.dispatchNext()
    }

    override fun attach(operator: PopupChain) {
        this.operator = operator
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<View>(R.id.ivCancel) -> {
                dismiss()
            }

            findViewById<View>(R.id.rlAllView) -> {
                dismiss()
            }

            // These two cases do nothing; listening on the views makes them clickable, so a tap on
            // them is consumed and leaves the dialog open.
            findViewById<View>(R.id.ivBackgroundTop) -> {
            }

            findViewById<View>(R.id.rlVoucherList) -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home_voucher)
        // When languageType is 1 the _h top image is used; any other value uses the _w one.
        if (MultiLanguageUtil.getInstance().languageType == 1) {
            findViewById<ImageView>(R.id.ivBackgroundTop).setImageResource(R.drawable.pop_top_h)
        } else {
            findViewById<ImageView>(R.id.ivBackgroundTop).setImageResource(R.drawable.pop_top_w)
        }
        findViewById<View>(R.id.ivCancel).setOnClickListener(this)
        findViewById<View>(R.id.rlAllView).setOnClickListener(this)
        findViewById<View>(R.id.ivBackgroundTop).setOnClickListener(this)
        findViewById<View>(R.id.rlVoucherList).setOnClickListener(this)
        val rvHomeVoucherList: RecyclerView = findViewById(R.id.rvHomeVoucherList)
        rvHomeVoucherList.layoutManager = LinearLayoutManager(context)
        adapter = VoucherAdapter(arrayListOf())
        rvHomeVoucherList.adapter = adapter
        adapter.setOnVoucherClick{
            // A null click event gives a null type, which does not equal "homepage", so it still
            // jumps, with the type falling back to "homepage".
            if (!TextUtils.equals("homepage", it.voucherClickEvent?.jumpTargetType)) { // 首页的优惠券不触发
                // The source page id comes from the activity when the context is one, and is
                // "home" otherwise.
                context?.let { context ->
                    JumpRouter.jumpActivity(
                        context,
                        JumpConfig(
                            it.voucherClickEvent?.jumpTargetType ?: "homepage",
                            it.voucherClickEvent?.jumpTargetValue,
                            null,
                            FromPageInfo(
                                (context as? Activity)?.let { activity -> ActivityUtils.getPageId(activity) } ?: "home",
                            )
                        )
                    )
                }
            }
            // The dialog closes after every voucher tap, whether or not a jump happened.
            dismiss()
        }
        adapter.bindClickListeners()
        val tvContent: BazirimTextView = findViewById(R.id.tvContent)
        // Without popWords, the text view keeps the visibility set in the layout.
        voucherData?.popWords?.let{
            tvContent.visibility = View.VISIBLE
            tvContent.text = it
        }
        val list: MutableList<HomeVoucherData> = arrayListOf()
        // When voucherList is null or empty, the adapter keeps the empty list it was created with.
        if ((voucherData?.voucherList?.size ?: 0) > 0){
            voucherData?.voucherList?.forEach {
                // Entries without voucherData are dropped, so the list can be shorter than
                // voucherList.
                it.voucherData?.let { it1 -> list.add(it1) }
            }
            // With three or more vouchers the list container is fixed at 230 dp tall; with two it
            // keeps its layout height.
            if (list.size >= 3){
                val rlVoucherList: RelativeLayout = findViewById(R.id.rlVoucherList)
                val layoutParams = rlVoucherList.layoutParams
                layoutParams.height = DisplayUtils.dip2px(context, 230f)
            }
            adapter.setNewData(list)
        }
    }

    override fun show() {
        super.show()
        // After super.show, the window is centered and set to fill the screen in both directions,
        // with the decor padding removed so the layout reaches the edges.
        val window = window
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER //窗口居中
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = lp
        // Tapping outside cancels the dialog, which goes through the dismiss override and advances
        // the chain.
        setCanceledOnTouchOutside(true)
    }
}
