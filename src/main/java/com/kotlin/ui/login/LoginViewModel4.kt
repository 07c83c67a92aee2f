/*
 * Handles login: it publishes a phone-login result and a member profile to LiveData observers,
 * stores whether the member counts as new, and uploads locally saved cart goods and favorites to
 * the server. Network calls run inside launch or launchSafely blocks from BaseViewModel. Each sync
 * method reads one local table row by row and starts one upload block per row; inside that block
 * the goods id is deleted locally only after its upload call.
 */
package com.kotlin.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.api.domain.login.MemberData
import com.kotlin.api.domain.login.MemberNew
import com.kotlin.api.domain.login.PhoneLoginData
import com.kotlin.base.BaseViewModel
import com.kotlin.utils.launchSafely
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.database2.DatabaseHelper
import com.veldadex.mobimarketsim.event.MemberStatusEvent
import com.veldadex.mobimarketsim.ui.Shoppingcart
import org.greenrobot.eventbus.EventBus

class LoginViewModel4 : BaseViewModel() {
    /**
     * Receives the parsed phone-login response assigned in loginWithPassword.
     */
    var phoneLoginLiveData: MutableLiveData<PhoneLoginData> =
        MutableLiveData<PhoneLoginData>()

    /**
     * Receives the member profile from loadMemberInfo, with the login message and WeChat-binding
     * flag already attached.
     */
    var memberLiveData : MutableLiveData<MemberData> =
        MutableLiveData<MemberData>()

    /**
     * client defaults to "android". callback is passed only as launch's second block, so the
     * request block itself never calls it.
     */
    fun loginWithPassword(userName: String, passWord: String, client : String = "android", oldMemberId:String?, callback:(()->Unit)?){
        launch ({
            val map = HashMap<String, String?>()
            map.put("username", userName)
            map.put("password", passWord)
            map.put("client", client)
            // A null oldMemberId is still put into the map under old_member_id, because HashMap
            // accepts null values.
            map.put("old_member_id", oldMemberId)
            phoneLoginLiveData.value = ApiClient.apiService.phoneLogin(map).apiData()
        }, {
            callback?.let { it() }
        })
    }

    fun loadMemberInfo(loginMessage: LoginMessage, needBindWX:Boolean) {
        launch({
            // A null key is sent as an empty string. apply sets both extra fields before the
            // assignment, so observers never see the profile without them.
            memberLiveData.value = (ApiClient.apiService.getMemberInfo(loginMessage.key ?: "").apiData() as MemberData).apply {
                this.loginMessage = loginMessage
                this.isNeedBindWX = needBindWX
            }
        }, {
            System.out.print(it.message)
        })
    }

    fun checkMemberNew() {
        launchSafely ({
            val memberNew = ApiClient.apiService.getIsNewUser()
                .apiData() as MemberNew
            // The new-user flag is written to prefs on every call, even when it has not changed.
            AppPrefs.getInstance(MyApplication.getAppContext()).newUserPrice = memberNew.memberIsNew
            // Only notify listeners when the member status actually changed
            if(!TextUtils.equals(MyApplication.miniProgramType, memberNew.memberIsNew)){
                MyApplication.miniProgramType = memberNew.memberIsNew
                EventBus.getDefault().post(MemberStatusEvent(memberNew.memberIsNew))
            }

            Unit
        })
    }

    // Uploads the locally stored cart goods to the server and removes each one locally afterwards
    fun syncCartGoods() {
        val databaseHelper = DatabaseHelper.getInstance()
        val db = databaseHelper.writableDatabase
        val cursor = db.rawQuery("select * from good_cart", null)
        while (cursor.moveToNext()) {
            // Row values are copied out before launching, because the block runs later while the
            // cursor keeps moving to the next row.
            val goodsNum = cursor.getInt(cursor.getColumnIndex("goods_num"))
            val goodsId = cursor.getString(cursor.getColumnIndex("goods_id"))
            launch({
                ApiClient.apiService.addToCart(
                    UserPrefs.getUserKey(),
                    goodsId,
                    goodsNum.toString()
                )
                // Marks the cart screen as stale so it reloads with the uploaded items.
                Shoppingcart.needRefresh = true
                DatabaseHelper.getInstance()
                    .deletePromotionGoods(goodsId)
            })
        }
        cursor.close()
        db.close()
    }

    // Uploads the locally stored favorites to the server and removes each one locally afterwards
    fun syncFavorites() {
        val databaseHelper = DatabaseHelper.getInstance()
        val db = databaseHelper.writableDatabase
        val cursor = db.rawQuery("select * from favorite", null)
        while (cursor.moveToNext()) {
            // Favorites carry only a goods id, so there is no quantity to send, unlike the cart
            // sync.
            val goodsId = cursor.getString(cursor.getColumnIndex("goods_id"))
            launch({
                ApiClient.apiService.addFavorites(
                    UserPrefs.getUserKey(),
                    goodsId
                )
                DatabaseHelper.getInstance().deleteGoods(goodsId)
            })
        }
        cursor.close()
        db.close()
    }
}
