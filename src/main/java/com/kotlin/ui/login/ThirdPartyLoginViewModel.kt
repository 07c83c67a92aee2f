/*
 * Sends a WeChat profile plus the given key to the server's bind call inside launch, and posts the
 * decoded answer to thirdPartyResult, where observers pick it up.
 */
package com.kotlin.ui.login

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.login.DefaultResult
import com.kotlin.base.BaseViewModel

class ThirdPartyLoginViewModel :BaseViewModel() {
    var thirdPartyResult = MutableLiveData<DefaultResult>()

    fun loginWithWechat(
        openid: String? = "",
        nickname: String? = "",
        picUrl: String? = "",
        unionid: String? = "",
        sex: String? = "",
        province: String? = "",
        city: String? = "",
        country: String? = "",
        key: String? = "" ,onFinish: (() -> Unit)?
    ) {
        launch({
            // Values may be null when a caller passes null, because the empty-string defaults
            // apply only to omitted arguments.
            val map = hashMapOf<String, String?>()
            map.put("key", key)
            map.put("open_type", "wechat")
            map.put("openid", openid)
            map.put("nickname", nickname)
            map.put("pic_url", picUrl)
            map.put("client", "android")
            map.put("unionid", unionid)
            map.put("sex", sex)
            map.put("province", province)
            map.put("city", city)
            map.put("country", country)
            thirdPartyResult.value = ApiClient.apiService.bindWechat(map).apiData()

        }, { onFinish?.invoke() })
    }
}
