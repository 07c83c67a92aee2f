/*
 * Runs the login-related network requests and publishes each result through its own LiveData field
 * for the UI to observe. Each request runs inside launchRequest or launchSafely, and a result is
 * posted only after the API call returns and apiData() is cast. Caller values such as
 * loginMessage, sex, birthday or the bind flag are copied onto the response object first, so
 * observers receive both together. The two sync methods read local SQLite tables and launch one
 * upload per row. refreshMemberNew stores the new-user flag and broadcasts a MemberStatusEvent
 * only when the flag changes.
 */
package com.kotlin.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.api.domain.login.MemberData
import com.kotlin.api.domain.login.MemberNew
import com.kotlin.api.domain.login.OneClickBindData
import com.kotlin.api.domain.login.OneClickLoginData
import com.kotlin.api.domain.login.OtherLoginData
import com.kotlin.base.BaseViewModel
import com.kotlin.utils.launchSafely
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.database2.DatabaseHelper
import com.veldadex.mobimarketsim.event.MemberStatusEvent
import com.veldadex.mobimarketsim.ui.Shoppingcart
import org.greenrobot.eventbus.EventBus

class LoginViewModel3 : BaseViewModel() {

    /**
     * Each field is set by exactly one method: oneClickLogin, bindOneClick, otherLogin,
     * fetchMemberInfo and fetchMemberByKey, in that order.
     */
    var oneClickLoginResult = MutableLiveData<OneClickLoginData>()
    var oneClickBindResult = MutableLiveData<OneClickBindData>()
    var otherLoginResult = MutableLiveData<OtherLoginData>()
    var memberWithBind = MutableLiveData<MemberData>()
    var memberByKey = MutableLiveData<MemberData>()

    // Uploads locally stored favorites and removes each one from the local database once sent.
    fun syncFavorites() {
        val dbHelper = DatabaseHelper.getInstance()
        val db = dbHelper.writableDatabase
        val cursor = db.rawQuery("select * from favorite", null)
        // One launchRequest call is made per row. goodsId is a fresh val on each iteration, so
        // each block uploads the row it was created for.
        while (cursor.moveToNext()) {
            // getColumnIndex returns -1 for an unknown column, and reading index -1 throws, so the
            // table must have goods_id.
            val goodsId = cursor.getString(cursor.getColumnIndex("goods_id"))
            launchRequest({
                val apiService = ApiClient.apiService
                val key = UserPrefs.getUserKey()
                apiService.addFavorites(key, goodsId)
                // The block gets a fresh helper rather than reusing db, which is closed as soon as
                // the loop ends.
                // The local row is deleted only if addFavorites returns without throwing, so a
                // failed upload leaves it for the next sync.
                DatabaseHelper.getInstance().deleteGoods(goodsId)
            })
        }
        cursor.close()
        db.close()
    }

    // Uploads the locally stored cart and removes each item from the local database once sent.
    fun syncLocalCart() {
        val dbHelper = DatabaseHelper.getInstance()
        val db = dbHelper.writableDatabase
        val cursor = db.rawQuery("select * from good_cart", null)
        while (cursor.moveToNext()) {
            // The count is read as Int and sent as text, so 3 is sent as "3".
            val num = cursor.getInt(cursor.getColumnIndex("goods_num"))
            val goodsId = cursor.getString(cursor.getColumnIndex("goods_id"))

            launchRequest({
                val apiService = ApiClient.apiService
                val key = UserPrefs.getUserKey()
                apiService.addToCart(key, goodsId, num.toString())
                // The cart screen is flagged for refresh after each item that uploads, not just
                // once per sync.
                Shoppingcart.needRefresh = true
                // The local row is removed only after addToCart returns, so an item that fails to
                // upload stays in local storage.
                DatabaseHelper.getInstance().deletePromotionGoods(goodsId)
            })
        }
        cursor.close()
        db.close()
    }

    fun refreshMemberNew() {
        // showLoading = false makes this check run without a loading indicator.
        launchSafely(
            request = {
                val apiService = ApiClient.apiService
                val result = apiService.getIsNewUser()

                val data = result.apiData() as MemberNew
                val preferences =
                    AppPrefs.getInstance(MyApplication.getAppContext())
                preferences.setNewUserPrice(data.memberIsNew)

                if (!TextUtils.equals(MyApplication.miniProgramType, data.memberIsNew)) {
                    // TextUtils.equals treats two nulls as equal. If the cached value is "0" and
                    // the response is "1", the event posts "1"; a repeat call that also gets "1"
                    // posts nothing. The preference is written on every call.
                    MyApplication.miniProgramType = data.memberIsNew
                    EventBus.getDefault().post(MemberStatusEvent(data.memberIsNew))
                }
            }, showLoading = false)
    }

    fun oneClickLogin(
        token: String?, opToken: String?,
        operator: String?, onError: (() -> Unit)?
    ) {
        launchRequest({
            // Null arguments are put into the map as null values rather than being left out.
            val params = HashMap<String, String?>()
            params["token"] = token
            params["opToken"] = opToken
            params["operator"] = operator
            val apiService = ApiClient.apiService
            val result = apiService.oneClickLogin(params)
            // Assigning value rather than using postValue relies on the block running on the main
            // thread, as LiveData.setValue requires.
            oneClickLoginResult.value = result.apiData()
        }, { onError?.invoke() })
    }

    /**
     * The default key is read when the call is made. Because key comes before token, callers that
     * omit it must pass token and the following arguments by name.
     */
    fun bindOneClick(
        loginMessage: LoginMessage?,
        sex: String?, birthday: String?,
        key: String = UserPrefs.getUserKey(),
        token: String?, opToken: String?, operator: String?,
        onError: ((Exception) -> Unit)?
    ) {
        launchRequest({
            val params = HashMap<String, String?>()
            params["key"] = key
            params["token"] = token
            params["opToken"] = opToken
            params["operator"] = operator
            val apiService = ApiClient.apiService
            val result = apiService.bindOneClick(params)
            val data = result.apiData() as OneClickBindData
            // loginMessage, sex and birthday are never sent to the server; they only ride along on
            // the response for the observer.
            data.loginMessage = loginMessage
            data.sex = sex
            data.birthday = birthday
            oneClickBindResult.value = data
        }, { onError?.invoke(it) })
    }

    fun otherLogin(map: Map<String, String>, onError: (() -> Unit)?) {
        launchRequest({
            val apiService = ApiClient.apiService
            val result = apiService.otherLogin(map)
            otherLoginResult.value = result.apiData()
        }, { onError?.invoke() })
    }

    fun fetchMemberInfo(
        loginMessage: LoginMessage?,
        needBindWX: Boolean, onError: (() -> Unit)?
    ) {
        launchRequest({
            val apiService = ApiClient.apiService
            // A null loginMessage or key sends an empty string instead of failing before the
            // request.
            val result = apiService.getMemberInfo(loginMessage?.key ?: "")
            val data = result.apiData() as MemberData
            data.loginMessage = loginMessage
            // The needBindWX flag is passed through unchanged for the observer to act on.
            data.isNeedBindWX = needBindWX
            memberWithBind.value = data
        }, { onError?.invoke() })
    }

    /**
     * This uses the same endpoint as fetchMemberInfo but posts to memberByKey, which lets
     * observers tell the two flows apart.
     */
    fun fetchMemberByKey(loginMessage: LoginMessage, onError: (() -> Unit)?) {
        launchRequest({
            val apiService = ApiClient.apiService
            val result = apiService.getMemberInfo(loginMessage.key ?: "")
            val data = result.apiData() as MemberData
            data.loginMessage = loginMessage
            memberByKey.value = data
        }, { onError?.invoke() })
    }
}
