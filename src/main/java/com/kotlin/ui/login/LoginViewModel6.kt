/*
 * Login-screen view model that loads preference options, saves a chosen preference, and uploads
 * locally stored cart and favorite rows to the server. Each uploaded row is deleted once its
 * upload call returns. It also refreshes the new-member flag and posts an event when that flag
 * changes. Observers get results through the preferences and results LiveData fields.
 */
package com.kotlin.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.login.UserPreferenceData
import com.kotlin.base.BaseViewModel
import com.kotlin.utils.launchSafely
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.database2.DatabaseHelper
import com.veldadex.mobimarketsim.event.MemberStatusEvent
import com.veldadex.mobimarketsim.ui.Shoppingcart
import org.greenrobot.eventbus.EventBus

class LoginViewModel6 : BaseViewModel() {
    var preferences = MutableLiveData<List<UserPreferenceData>>()

    fun loadPreferences(filter: String?) {
        launchRequest({
            preferences.value = ApiClient.apiService.getAllPreferences(filter).apiData()
        })
    }

    /**
     * Stores the server reply in results; onSuccess is passed as the second block to launchRequest
     * and may be null.
     */
    fun checkFavorite(filter: String?, preference: String?, onSuccess: (() -> Unit)?) {
        launchRequest({
            results.value = ApiClient.apiService.saveMemberPreference(filter, preference).apiData()
        }, { _ ->
            onSuccess?.invoke()
        })
    }

    /**
     *	获取加入购物车数据信息
     */
    fun syncCart() {
        val helper = DatabaseHelper.getInstance()
        val db = helper.writableDatabase
        // Each good_cart row launches its own request, so three rows mean three separate calls. A
        // row is deleted only if addToCart returns without throwing; otherwise it stays for a
        // later sync.
        val cursor = db.rawQuery("select * from good_cart", null)
        while (cursor.moveToNext()) {
            val goodsNum = cursor.getInt(cursor.getColumnIndex("goods_num"))
            val goodsId = cursor.getString(cursor.getColumnIndex("goods_id"))

            launchRequest({
                ApiClient.apiService.addToCart(UserPrefs.getUserKey(), goodsId, goodsNum.toString())
                Shoppingcart.needRefresh = true
                //delete data when uploaded successfully
                DatabaseHelper.getInstance().deletePromotionGoods(goodsId)
            })
        }
        // The cursor and database close before the launched requests run. The blocks only use the
        // copied goodsId and goodsNum and fetch the helper again for deletion.
        cursor.close()
        db.close()
    }

    /**
     * Fetches whether the member is new and broadcasts a change of that status.
     */
    fun syncMemberStatus() {
        launchSafely({
            val apiService = ApiClient.apiService
            val data = apiService.getIsNewUser().apiData()
            AppPrefs.getInstance(MyApplication.getAppContext()).newUserPrice = data.memberIsNew
            // TextUtils.equals treats two nulls as equal, so the event is posted only on a real
            // change, such as a value replacing null.
            if (!TextUtils.equals(MyApplication.miniProgramType, data.memberIsNew)) {
                MyApplication.miniProgramType = data.memberIsNew
                EventBus.getDefault().post(MemberStatusEvent(data.memberIsNew))
            }
        }, showLoading = false)
    }

    /**
     * 收藏数据
     */
    fun syncFavorites() {
        val helper = DatabaseHelper.getInstance()
        val db = helper.writableDatabase
        val dataList = db.rawQuery("select * from favorite", null)
        // Mirrors syncCart: one request per favorite row, and the row is deleted only after
        // addFavorites returns.
        while (dataList.moveToNext()) {
            val goodsId = dataList.getString(dataList.getColumnIndex("goods_id"))
            launchRequest({
                ApiClient.apiService.addFavorites(UserPrefs.getUserKey(), goodsId)
                //delete data when uploaded successfully
                DatabaseHelper.getInstance().deleteGoods(goodsId)
            })
        }
        dataList.close()
        db.close()
    }

    var results = MutableLiveData<Any>()
}
