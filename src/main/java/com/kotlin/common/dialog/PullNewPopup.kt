/*
 * Acts as one step of a popup chain: execute either shows this dialog or hands control to the next
 * popup through the attached PopupChain. It skips itself when the user is not logged in, or when
 * the JSON cannot be parsed or has no jump URL. Otherwise it parses the JSON into laChineData and
 * shows full screen. onCreate loads the background, stores the seat id in
 * MyApplication.pendingToken and fires a request to claim the welfare. Every dismiss advances the
 * chain, so attach must come before execute for the next popup to run.
 */
package com.kotlin.common.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.main.home.HomeLaChineDialogApiData
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.page.FromPageInfo
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.callback.popup.Popup
import com.veldadex.mobimarketsim.callback.popup.PopupChain
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import app.prefs.UserPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// 拉新弹窗（活动） 用户未登录不展示
class PullNewPopup(
    context: Context,
    private val laChineObject: JSONObject? = null,
) : BaseDialog(context), Popup, View.OnClickListener {
    /**
     * Until attach is called, dispatchNext goes to a NoOpUpdateListener.
     */
    private var operator: PopupChain = NoOpUpdateListener()
    /**
     * Set only in loadLaChineData, right before show. onCreate and onClick read it, so showing the
     * dialog by any other path throws on first access.
     */
    private lateinit var laChineData: HomeLaChineDialogApiData
    private var context: Context? = context

    override fun execute() {
        // 在这里检查登录信息
        val appPrefs = AppPrefs.getInstance(getContext())
        // A logged-out user never sees this popup, and the chain moves straight on.
        if (!appPrefs.isLoggedIn) {
            operator.dispatchNext()
        } else {
            loadLaChineData()
        }
    }

    override fun attach(operator: PopupChain) {
        this.operator = operator
    }

    // 领取优惠券，失败时忽略
    private fun receiveWelfare() {
        // Runs on the main dispatcher in GlobalScope, so it is not tied to the dialog's lifetime.
        // The result is discarded, any exception is swallowed, and null fields are sent as empty
        // strings.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                ApiClient.apiService.setPop(
                    UserPrefs.getUserKey(),
                    laChineData.activityId ?: "",
                    laChineData.welfareId ?: "",
                    laChineData.rule ?: ""
                ).apiData()
            } catch (e: Exception) {
            }
        }
    }

    // 获取环签弹窗数据并展示
    private fun loadLaChineData() {
        try {
            // A null laChineObject turns into the text "null", which Gson parses to null, so the
            // fallback bean is used. Malformed JSON throws and is caught below.
            val bean = Gson().fromJson(laChineObject.toString(), HomeLaChineDialogApiData::class.java)
                ?: HomeLaChineDialogApiData("", "", "", "", "", "")

            // An empty or null jump URL skips the dialog, because the image tap would have nowhere
            // to go.
            if (!bean.jumpUrl.isNullOrEmpty()) {
                laChineData = bean
                show()
            } else {
                operator.dispatchNext()
            }
        } catch (e: Exception) {
            operator.dispatchNext()
        }
    }

    /**
     * Every close path passes through here: the cancel icon, taps on the background or image, and
     * touches outside the dialog. Each one advances the chain once.
     */
    override fun dismiss() {
        super.dismiss()
        operator.dispatchNext()
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.ivCancel)) {
            // 关闭弹窗
            dismiss()
        }else if (v == findViewById<ExposureImageView>(R.id.ivLaChineBackground)) {
            // 跳转h5页面
            context?.let {
                // The seat id is joined onto "" so that a null seat id becomes the text "null" and
                // not an empty value.
                JumpRouter.jumpActivity(it,
                    JumpConfig(
                        "url",
                        laChineData.jumpUrl ?: "",
                        null,
                        FromPageInfo(
                            "home_head", "", "" + laChineData.seatId
                        ), // 推荐位置数据
                    )
                )
            }
            // Dismissal comes after the jump, which also advances the chain.
            dismiss()
        } else if (v == findViewById<RelativeLayout>(R.id.rlAllView)) {
            // 关闭弹窗
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home_la_chine_new_user)

        // 加载背景图
        findViewById<ExposureImageView>(R.id.ivLaChineBackground).loadImage(laChineData.ImageUrl)

        findViewById<ExposureImageView>(R.id.ivLaChineBackground).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCancel).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAllView).setOnClickListener(this)

        //点击外部弹窗消失
        this.setCanceledOnTouchOutside(true)
        // An empty or null seat id leaves MyApplication.pendingToken as it was.
        saveSeatId(laChineData.seatId ?: "")
        // Sent each time onCreate runs, that is, when this dialog instance first builds its
        // content.
        receiveWelfare()
    }

    /**
     * 设置为全屏
     */
    override fun show() {
        // The window attributes are applied after super.show. MATCH_PARENT in both directions,
        // together with zero decor padding, makes the dialog cover the whole screen.
        super.show()
        val wl = window?.attributes

        // 设置窗口位置
        wl?.gravity = Gravity.CENTER
        // 设置宽高
        wl?.width = WindowManager.LayoutParams.MATCH_PARENT
        wl?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = wl
        this.setCanceledOnTouchOutside(true)
    }

    // 保存 seatId
    private fun saveSeatId(seatId: String) {
        if (!TextUtils.isEmpty(seatId)) {
            MyApplication.pendingToken = seatId
        }
    }

}
