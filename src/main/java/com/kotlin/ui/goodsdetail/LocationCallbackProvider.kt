/*
 * Factory that builds a LocationCallback tied to this provider; the callback looks up every view
 * through the provider's activity.
 */
package com.kotlin.ui.goodsdetail

class LocationCallbackProvider(val activity: GoodsDetailActivity) : Function0<LocationCallback> {
    override fun invoke(): LocationCallback {
        return LocationCallback(this)
    }
}
