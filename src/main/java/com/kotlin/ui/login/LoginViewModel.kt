package com.kotlin.ui.login

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.login.DefaultResult
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.api.domain.login.MemberData
import com.kotlin.api.domain.login.MemberNew
import com.kotlin.api.domain.login.OneClickLoginData
import com.kotlin.api.domain.login.PhoneLoginData
import com.kotlin.base.BaseViewModel
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.database2.DatabaseHelper
import com.veldadex.mobimarketsim.event.MemberStatusEvent
import com.veldadex.mobimarketsim.ui.Shoppingcart
import org.greenrobot.eventbus.EventBus

class LoginViewModel :BaseViewModel() {

    var registerResult = MutableLiveData<DefaultResult>()
    var loginResult = MutableLiveData<DefaultResult>()

    fun register(mobile: String,key: String?,type:String,onFinish: (() -> Unit)?) {
        launch({
            registerResult.value = ApiClient.apiService.sendSms(mobile, key, type).apiData()
        }, { onFinish?.invoke() })
    }

    fun loginWithSms(key: String?, mobile: String, smsCode: String, onFinish: (() -> Unit)?) {
        launch({
            loginResult.value = ApiClient.apiService.bindPhone(key, mobile, smsCode).apiData()

        }, { onFinish?.invoke() })
    }
    fun syncCart() {
        val databaseHelper = DatabaseHelper.getInstance()
        val database = databaseHelper.writableDatabase
        val cursor = database.rawQuery("select * from good_cart", null)
        while (cursor.moveToNext()) {
            val goodsNum = cursor.getInt(cursor.getColumnIndex("goods_num"))
            val goodsId = cursor.getString(cursor.getColumnIndex("goods_id"))
            // One launch per row. goodsId and goodsNum are read before launching, so each block
            // keeps its own row's values after the cursor moves on or closes.
            launch({
               val key = UserPrefs.getUserKey()
                    ApiClient.apiService.addToCart(key, goodsId, goodsNum.toString());
                    Shoppingcart.needRefresh = true
                // The local row is deleted only after addGoodsToShoppingCart returns without
                // throwing, so a failed upload leaves it in good_cart.
                databaseHelper.deletePromotionGoods(goodsId)
            })
        }
        cursor.close()
        database.close()
    }
    fun syncFavorites() {
        val databaseHelper = DatabaseHelper.getInstance()
        val database = databaseHelper.writableDatabase
        val cursor = database.rawQuery("select * from favorite", null)
        while (cursor.moveToNext()) {
            val goodsId = cursor.getString(cursor.getColumnIndex("goods_id"))
            // As in syncCart, goodsId is captured per row before the cursor advances.
            launch({
                val key = UserPrefs.getUserKey()
                ApiClient.apiService.addFavorites(key, goodsId)
                val databaseHelper = DatabaseHelper.getInstance()
                // The local favorite is removed only once addGoodsToCollectList returns without
                // throwing.
                databaseHelper.deleteGoods(goodsId)
            })
        }
        cursor.close()
        database.close()
    }

    // Login answers of every kind (password, SMS code, one-click, WeChat) in one shape, so one
    // observer runs the next step.
    private val phoneLoginData = MutableLiveData<PhoneLoginData>()
    private val memberData = MutableLiveData<MemberData>()
    // Answer of the login SMS request; its observer starts the resend countdown.
    var loginSmsResult = MutableLiveData<DefaultResult>()

    fun getPhoneLoginData(): LiveData<PhoneLoginData> = phoneLoginData

    fun getMemberData(): LiveData<MemberData> = memberData

    /**
     * Logs in with phone number (or member name) and password. merchantId is the id of the member
     * stored before this login, sent as old_member_id. onError runs only when the login fails.
     */
    fun loginWithPassword(
        account: String,
        password: String,
        merchantId: String?,
        client: String = "android",
        onError: (() -> Unit)?
    ) {
        launch({
            val params = hashMapOf<String, String?>(
                "username" to account,
                "password" to password,
                "client" to client,
                "old_member_id" to merchantId
            )
            phoneLoginData.value = ApiClient.apiService.phoneLogin(params).apiData()
        }, { onError?.invoke() })
    }

    /** Asks the server to text a login code (type "2") to mobile. */
    fun sendLoginSms(mobile: String, onError: (() -> Unit)?) {
        launch({
            loginSmsResult.value = ApiClient.apiService.sendSms(mobile, "", "2").apiData()
        }, { onError?.invoke() })
    }

    /** Logs in with the texted code; an unknown number is registered by the server. */
    fun loginWithSmsCode(mobile: String, code: String, onError: (() -> Unit)?) {
        launch({
            phoneLoginData.value = ApiClient.apiService.phoneCodeLogin(mobile, code).apiData().toPhoneLoginData()
        }, { onError?.invoke() })
    }

    /** Exchanges the operator tokens of a one-click verification for a login. */
    fun oneClickLogin(token: String?, opToken: String?, operator: String?, onError: (() -> Unit)?) {
        launch({
            val params = hashMapOf<String, String?>(
                "token" to token,
                "opToken" to opToken,
                "operator" to operator
            )
            phoneLoginData.value = ApiClient.apiService.oneClickLogin(params).apiData().toPhoneLoginData()
        }, { onError?.invoke() })
    }

    /** Logs in with a WeChat profile (open_type, openid, unionid, nickname ... as LoginAuthHelper builds it). */
    fun loginWithWechat(params: Map<String, String>, onError: (() -> Unit)?) {
        launch({
            val data = ApiClient.apiService.otherLogin(params).apiData()
            // A WeChat login never asks to bind WeChat, so the flag is 1.
            phoneLoginData.value = PhoneLoginData(1, data.key, params["pic_url"] ?: "", data.userId, data.userName)
        }, { onError?.invoke() })
    }

    /**
     * Loads the member's profile with the new key. loginMessage and needBindWX ride along on the
     * answer for the getMemberData observer.
     */
    fun loadMemberInfo(loginMessage: LoginMessage, needBindWX: Boolean, onError: (() -> Unit)? = null) {
        launch({
            memberData.value = ApiClient.apiService.getMemberInfo(loginMessage.key ?: "").apiData().apply {
                this.loginMessage = loginMessage
                this.isNeedBindWX = needBindWX
            }
        }, { onError?.invoke() })
    }

    /** Refreshes the new-member flag; a changed value is posted as a MemberStatusEvent. */
    fun checkMemberNew() {
        launch({
            val memberNew: MemberNew = ApiClient.apiService.getIsNewUser().apiData()
            AppPrefs.getInstance(MyApplication.getAppContext()).setNewUserPrice(memberNew.memberIsNew)
            if (!TextUtils.equals(MyApplication.miniProgramType, memberNew.memberIsNew)) {
                MyApplication.miniProgramType = memberNew.memberIsNew
                EventBus.getDefault().post(MemberStatusEvent(memberNew.memberIsNew))
            }
        }, showErrorToast = false)
    }

    /** Uploads the goods put in the cart while logged out; see syncCart. */
    fun syncCartGoods() = syncCart()

    private fun OneClickLoginData.toPhoneLoginData() =
        PhoneLoginData(ifShowBindWX, key, userAvatar, userId, userName)
}
