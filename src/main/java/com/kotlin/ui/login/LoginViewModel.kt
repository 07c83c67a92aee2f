package com.kotlin.ui.login

import androidx.lifecycle.MutableLiveData
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.login.DefaultResult
import com.kotlin.base.BaseViewModel
import com.veldadex.mobimarketsim.database2.DatabaseHelper
import com.veldadex.mobimarketsim.ui.Shoppingcart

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
}
