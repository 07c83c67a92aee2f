/*
 * Handles the login screen's requests and the sync that follows a login. Each request method
 * starts a coroutine through the base class helpers, calls the API service and puts the unwrapped
 * result into one of the LiveData fields the screen observes. Failures go to an optional callback.
 * Member-info loads attach the caller's LoginMessage to the response, so observers get the session
 * and profile in one object. The two sync methods walk local SQLite tables and send each row to
 * the server in its own request.
 */
package com.kotlin.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiException
import com.kotlin.api.domain.login.CheckPhoneData
import com.kotlin.api.domain.login.DefaultResult
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.api.domain.login.MemberData
import com.kotlin.api.domain.login.MemberNew
import com.kotlin.api.domain.login.OneClickBindData
import com.kotlin.api.domain.login.OneClickLoginData
import com.kotlin.api.domain.login.OtherLoginData
import com.kotlin.base.BaseViewModel
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.database2.DatabaseHelper
import com.veldadex.mobimarketsim.event.MemberStatusEvent
import com.veldadex.mobimarketsim.ui.Shoppingcart
import org.greenrobot.eventbus.EventBus

class LoginViewModel5 : BaseViewModel() {
	var otherLoginData = MutableLiveData<OtherLoginData>()
	var memberData = MutableLiveData<MemberData>()
	var needBindWxData = MutableLiveData<MemberData>()
	var oneClickBindData = MutableLiveData<OneClickBindData>()
	var defaultResult = MutableLiveData<DefaultResult>()
	var checkPhoneData = MutableLiveData<CheckPhoneData>()
	var oneClickLoginData = MutableLiveData<OneClickLoginData>()

	/**
	 * The callback takes no arguments, so the caller learns only that the request failed, not why.
	 */
	fun loginByCode(mobile: String, code: String, callback: (() -> Unit)?) {
		launchSafely(request = {
			oneClickLoginData.value = ApiClient.apiService.phoneCodeLogin(mobile, code).apiData()
		}, error = { callback?.invoke() })
	}

	fun loginByPassword(mobile: String, code: String?, callback: (() -> Unit)?) {
		launchSafely(request = {
			defaultResult.value = ApiClient.apiService.sendSms(mobile, code, "2").apiData()
		}, error = { callback?.invoke() })
	}

	fun checkPhone(mobile: String, errorCallback: ((Exception) -> Unit)?) {
		launchSafely(request = {
			checkPhoneData.value = ApiClient.apiService.checkPhone(mobile, "2").apiData()
		}, error = { e ->
			(e as? ApiException)?.let {
				// Only failures that are ApiException reach the callback; the safe cast turns any
				// other exception into null, so nothing is reported.
				errorCallback?.invoke(it)
			}
		})
	}

	fun fetchMemberNew() {
		launch(request = {
			val memberNew = ApiClient.apiService.getIsNewUser().apiData() as MemberNew
			AppPrefs.getInstance(MyApplication.getAppContext()).setNewUserPrice(memberNew.memberIsNew)
			if (!TextUtils.equals(MyApplication.miniProgramType, memberNew.memberIsNew)) {
				MyApplication.miniProgramType = memberNew.memberIsNew
				EventBus.getDefault().post(MemberStatusEvent(memberNew.memberIsNew))
			}
		})
	}

	// Uploads each locally stored cart item and removes it from the local table once sent.
	fun syncCartToServer() {
		val db = DatabaseHelper.getInstance().writableDatabase
		val cursor = db.rawQuery("select * from good_cart", null)
		// Each row launches its own request, and the loop does not wait for any of them.
		while (cursor.moveToNext()) {
			// The quantity is read as an Int and sent to the server as a string.
			val goodsNum = cursor.getInt(cursor.getColumnIndex("goods_num"))
			val goodsId = cursor.getString(cursor.getColumnIndex("goods_id"))
			launchSafely(request = {
				ApiClient.apiService.addToCart(UserPrefs.getUserKey(), goodsId, goodsNum.toString())
				Shoppingcart.needRefresh = true
				DatabaseHelper.getInstance().deletePromotionGoods(goodsId)
			})
		}
		cursor.close()
		db.close()
	}

	fun loginWithParams(map: Map<String, String>, callback: (() -> Unit)?) {
		launchSafely(request = {
			otherLoginData.value = ApiClient.apiService.otherLogin(map).apiData()
		}, error = { callback?.invoke() })
	}

	fun oneClickBind(
		loginMessage: LoginMessage?,
		sex: String?,
		birthday: String?,
		key: String? = UserPrefs.getUserKey(),
		token: String?,
		opToken: String?,
		operator: String?,
		errorCallback: ((Exception) -> Unit)?,
	) {
		launchSafely(request = {
			val params = hashMapOf<String, String?>()
			params["key"] = key
			params["token"] = token
			params["opToken"] = opToken
			params["operator"] = operator
			val result = ApiClient.apiService.bindOneClick(params).apiData() as OneClickBindData
			result.apply {
				this.loginMessage = loginMessage
				this.sex = sex
				this.birthday = birthday
			}
			oneClickBindData.value = result
		}, error = { e ->
			errorCallback?.invoke(e)
		})
	}

	fun loadMemberData(loginMessage: LoginMessage, callback: (() -> Unit)?) {
		launchSafely(request = {
			val result = ApiClient.apiService.getMemberInfo(loginMessage.key ?: "").apiData() as MemberData
			result.loginMessage = loginMessage
			memberData.value = result
		}, error = { callback?.invoke() })
	}

	fun loadMemberDataWithWx(loginMessage: LoginMessage?, needBindWx: Boolean, callback: (() -> Unit)?) {
		launchSafely(request = {
			val result = ApiClient.apiService.getMemberInfo(loginMessage?.key ?: "").apiData() as MemberData
			result.loginMessage = loginMessage
			result.isNeedBindWX = needBindWx
			needBindWxData.value = result
		}, error = { callback?.invoke() })
	}

	// Uploads each locally stored favorite and removes it from the local table once sent.
	fun syncFavorites() {
		val db = DatabaseHelper.getInstance().writableDatabase
		val cursor = db.rawQuery("select * from favorite", null)
		while (cursor.moveToNext()) {
			// Only goods_id is uploaded here; the favorite table's other columns are not read.
			val goodsId = cursor.getString(cursor.getColumnIndex("goods_id"))
			launchSafely(request = {
				ApiClient.apiService.addFavorites(UserPrefs.getUserKey(), goodsId)
				DatabaseHelper.getInstance().deleteGoods(goodsId)
			})
		}
		cursor.close()
		db.close()
	}
}
