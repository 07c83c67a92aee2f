/*
 * Holds live-room details parsed by Gson: a validity flag, page and injected-script URLs, and
 * nested share data, each null when its key is absent.
 */
package com.kotlin.api.domain.liveroom

import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.common.ShareInfoApiData

/**
 * 直播间信息.
 */
data class LiveRoomInfoApiData(
    @SerializedName("is_valid") val isValid: Int?, // 直播间是否有效标识
    @SerializedName("redirect_url") val redirectUrl: String?, // 直播间链接
    @SerializedName("js_url") val jsUrl: String?, // 直播间注入的 js 链接
    @SerializedName("share_data") val shareData: ShareInfoApiData? // 直播间的分享信息
) {
    /**
     * The labels differ from the property names: redirectUrl prints as liveUrl, jsUrl as
     * injectJsUrl and shareData as liveRoomShareInfo.
     */
    override fun toString(): String {
        return "LiveRoomInfoApiData(isValid=$isValid, liveUrl=$redirectUrl, injectJsUrl=$jsUrl, liveRoomShareInfo=$shareData)"
    }
}
