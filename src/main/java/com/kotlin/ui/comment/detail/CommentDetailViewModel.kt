/*
 * Backs a comment detail screen: it loads one comment's details, records a like and adds goods to
 * a package, and publishes each outcome through LiveData for the UI to observe. Each operation
 * runs through BaseViewModel.launch with a success block and an error block, and the error block
 * posts the failure state. A like changes the cached detail object in place, so commentDetail
 * observers get no new value from it. A preference flag decides whether package adds go to a local
 * greenDAO table or to the API.
 */
package com.kotlin.ui.comment.detail

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.comment.CommentDetailApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.page.FromPageInfo
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao

class CommentDetailViewModel : BaseViewModel() {
    val loadState = MutableLiveData<LoadContentStatus>()
    var likeResult = MutableLiveData<NormalOperateResultEntity>()
    var packageResult = MutableLiveData<NormalOperateResultEntity>()
    val loading = MutableLiveData<Boolean>()

    val commentDetail = MutableLiveData<CommentDetailApiData>()

    fun loadCommentDetail(goodsId: String, commentId: String) {
        // The loading status is set before the request starts. The empty block and false passed to
        // launch are extra arguments that the other two calls leave at their defaults.
        loadState.value = LoadContentStatus.DEFAULT_LOADING
        launch({
            val result = ApiClient.apiService.getCommentDetails(goodsId, commentId)
            commentDetail.value = result.apiData()
            loadState.value = LoadContentStatus.SUCCESS
        }, {
            loadState.value = LoadContentStatus.DEFAULT_ERROR
        }, {}, false)
    }

    fun likeComment(commentId: String) {
        loading.value = true
        launch({
            ApiClient.apiService.likeComment(commentId).apiData()
            commentDetail.value?.let {
                // The counters change only after apiData() returns without throwing, so 4 likes
                // become 5. selfLiked is not checked first, so a repeat call adds another like.
                it.commentLikeCount += 1
                it.selfLiked = true
            }
            // A success result carries commentId, while a failure result carries no id.
            likeResult.value = NormalOperateResultEntity(true, commentId)
            loading.value = false
        }, {
            likeResult.value = NormalOperateResultEntity(false)
            loading.value = false
        })
    }

    fun addToPackage(goodsId: String, goodsPrice: String, count: Int, fromPageInfo: FromPageInfo) {
        loading.value = true
        launch({
            // Flag off: keep the goods in the local database; otherwise add them through the API.
            if (!AppPrefsFlags.isEnabled()) {
                val daoSession = MyApplication.getInstance().daoSession
                val dao = daoSession.packageGoodsInfoDao
                // Finds an existing row by numeric goods id, and a non-numeric id is searched as
                // 0. When no row matches, unique() returns null and a new PackageGoodsInfo is
                // used.
                val packageGoodsInfo =
                    dao.queryBuilder().where(PackageGoodsInfoDao.Properties.Goodsid.eq(goodsId.toLongOrNull() ?: 0L)).unique()
                        ?: PackageGoodsInfo()
                packageGoodsInfo.let {
                    it.goodsid = goodsId.toLongOrNull() ?: 0
                    // Stored in seconds, so 12345678 ms becomes 12345.
                    it.packageAddTime = System.currentTimeMillis() / 1000
                    // The count adds to any stored row, so 2 stored plus a count of 3 gives 5. The
                    // other fields are overwritten.
                    it.addCount += count
                    it.goodsprice = goodsPrice
                    it.fromPageId = fromPageInfo.fromPageId
                    it.fromPageValue = fromPageInfo.fromPageValue.orEmpty()
                    it.fromSeatId = fromPageInfo.fromSeatId.orEmpty()
                }
                // Writes the row back whether it was found or newly created.
                dao.insertOrReplaceInTx(packageGoodsInfo)
            } else {
                ApiClient.apiService.addToCart(
                    UserPrefs.getUserKey(),
                    goodsId,
                    count.toString(),
                    fromPageInfo.fromPageId,
                    fromPageInfo.fromPageValue.orEmpty(),
                    fromPageInfo.fromSeatId.orEmpty()
                ).apiData()
            }
            // Reached only when neither branch threw. Loading clears before the result is posted.
            loading.value = false
            packageResult.value = NormalOperateResultEntity(true, goodsId)
        }, {
            loading.value = false
            packageResult.value = NormalOperateResultEntity(false)
        })
    }
}
