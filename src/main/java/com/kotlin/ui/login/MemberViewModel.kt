/*
 * Holds member-related LiveData and fills it from ApiClient calls run through the base launch
 * helpers, handing failures to optional callbacks. The two sync methods read every row of a local
 * SQLite table and start one coroutine per row that uploads the row and then deletes it locally.
 * checkMemberNew stores the new-user flag in preferences and posts a MemberStatusEvent only when
 * the flag differs from the value cached in MyApplication.miniProgramType.
 */
package com.kotlin.ui.login

import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.login.MemberData
import com.kotlin.api.domain.login.MemberNew
import com.kotlin.api.domain.login.MemberPreferenceStatus
import com.kotlin.base.BaseViewModel
import com.kotlin.utils.launchSafely
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.database2.DatabaseHelper
import com.veldadex.mobimarketsim.event.MemberStatusEvent
import com.veldadex.mobimarketsim.ui.Shoppingcart
import org.greenrobot.eventbus.EventBus

class MemberViewModel : BaseViewModel() {
    var memberStatus = MutableLiveData<MemberPreferenceStatus>()
    var resultData = MutableLiveData<Any>()
    var memberData = MutableLiveData<MemberData>()

    /**
     * If onFailure is null, an exception gets no callback here and memberStatus keeps its previous
     * value.
     */
    fun fetchMemberStatus(memberKey: String?, onFailure: ((Exception) -> Unit)?) {
        launch(
            block = { memberStatus.value = ApiClient.apiService.checkPreferenceStatus(memberKey).apiData() },
            onException = { e -> onFailure?.invoke(e) }
        )
    }

    // Uploads the locally stored cart entries to the server and removes each uploaded entry locally.
    fun syncCartGoods() {
        val databaseHelper: SQLiteOpenHelper = DatabaseHelper.getInstance()
        val db = databaseHelper.writableDatabase
        val cursor = db.rawQuery("select * from good_cart", null)
        // The loop does not wait for any upload, because this function is not suspending and each
        // launch only starts a coroutine.
        while (cursor.moveToNext()) {
            // Column values are read before launch so that each coroutine captures its own row's
            // data and not the cursor, which is closed below.
            val goodsNum =
                cursor.getInt(cursor.getColumnIndex("goods_num"))
            val goodsId =
                cursor.getString(cursor.getColumnIndex("goods_id"))
            // The deletion comes after addToCart, so if the upload throws, the local row stays in
            // place for a later sync.
            launch(block = {
                ApiClient.apiService.addToCart(
                    key = UserPrefs.getUserKey(),
                    goodsId = goodsId,
                    quantity = goodsNum.toString()
                )
                Shoppingcart.needRefresh = true
                DatabaseHelper.getInstance().deletePromotionGoods(goodsId)
            })
        }
        cursor.close()
        db.close()
    }

    fun checkMemberNew() {
        launchSafely(block = {
            var memberNew: MemberNew = ApiClient.apiService.getIsNewUser().apiData()
            AppPrefs.getInstance(MyApplication.getAppContext()).setNewUserPrice(memberNew.memberIsNew)
            if (!TextUtils.equals(MyApplication.miniProgramType, memberNew.memberIsNew)) {
                // The cache is updated before posting, so subscribers that read miniProgramType
                // see the new value.
                MyApplication.miniProgramType = memberNew.memberIsNew
                EventBus.getDefault().post(MemberStatusEvent(memberNew.memberIsNew))
            }
        }, showLoading = false)
    }

    /**
     * Unlike fetchMemberStatus, the failure callback here does not receive the exception.
     */
    fun updateMemberResult(memberKey: String?, fieldName: String?, value: String?, onFailure: (() -> Unit)?) {
        launch(
            block = {
                resultData.value =
                    ApiClient.apiService.updateMemberInfo(memberKey, fieldName, value).apiData()
            },
            onException = { onFailure?.invoke() }
        )
    }

    /**
     * With no failure callback, a failed request leaves memberData unchanged because the
     * assignment is never reached.
     */
    fun loadMemberData(key: String) {
        launch(block = {
            memberData.value = ApiClient.apiService.getMemberInfo(key).apiData()
        })
    }

    // Uploads the locally stored favorites to the server and removes each uploaded entry locally.
    fun syncFavorites() {
        val databaseHelper: SQLiteOpenHelper = DatabaseHelper.getInstance()
        val db = databaseHelper.writableDatabase
        val cursor = db.rawQuery("select * from favorite", null)
        // Follows the same per-row pattern as syncCartGoods, without a quantity and without a
        // refresh flag.
        while (cursor.moveToNext()) {
            val goodsId =
                cursor.getString(cursor.getColumnIndex("goods_id"))
            launch(block = {
                ApiClient.apiService.addFavorites(
                    key = UserPrefs.getUserKey(),
                    goodsId = goodsId
                )
                DatabaseHelper.getInstance().deleteGoods(goodsId)
            })
        }
        cursor.close()
        db.close()
    }
}
