/*
 * Drives the send-to-address row of the goods detail page from location lifecycle callbacks,
 * reaching the activity through its provider. onDestroy puts the row into a busy state: not
 * clickable, with a spinning loading icon. onStart makes it clickable again, restores the default
 * icon and stops the animation. onStop shows a cannot-locate toast, and onLocationChanged
 * refreshes the delivery info.
 */
package com.kotlin.ui.goodsdetail

import android.widget.ImageView
import android.view.animation.AnimationUtils
import app.util.ContextUtils
import com.kotlin.utils.LocationInfo
import com.kotlin.utils.LocationListener2
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
class LocationCallback (
    private val provider: LocationCallbackProvider
) : LocationListener2() {
    override fun onStart() {
        provider.activity.findViewById<BazirimTextView>(R.id.tvSendToAddress).isClickable = true
        //当前定位图标恢复到初始值
        provider.activity.findViewById<ImageView>(R.id.ivLocationIcon).setImageResource(R.drawable.address_ico_new)
        // Stops the rotate animation that onDestroy starts, so the restored icon stays still.
        provider.activity.findViewById<ImageView>(R.id.ivLocationIcon).clearAnimation()
    }

    override fun onStop() {
        //没有定位到, 显示toast提示
        ContextUtils.showToast(provider.activity, provider.activity.resources.getString(R.string.can_not_location))
    }


    override fun onDestroy() {
        //地图开始定位，按钮不能再点击啦,图标值为加载图标显示加载动画
        provider.activity.findViewById<BazirimTextView>(R.id.tvSendToAddress).isClickable = false
        provider.activity.findViewById<ImageView>(R.id.ivLocationIcon).setImageResource(R.drawable.load)
        provider.activity.findViewById<ImageView>(R.id.ivLocationIcon).clearAnimation()
        provider.activity.findViewById<ImageView>(R.id.ivLocationIcon).startAnimation(AnimationUtils.loadAnimation(provider.activity, R.anim.rotate))
    }

    /**
     * The LocationInfo argument is not read; delivery is rebuilt from the view model's current
     * userAddressInfo and goodsFreight, either of which may be null.
     */
    override fun onLocationChanged(location: LocationInfo) {
        // 定位到位置之后，用用户地址和运费更新配送信息
        provider.activity.updateDelivery(provider.activity.viewModel.goodsInfo.value?.userAddressInfo, provider.activity.viewModel.goodsInfo.value?.goodsInfo?.goodsFreight)
    }
}
