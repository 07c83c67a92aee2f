/*
 * Publishes a review for one order line and reports progress and outcome only through the LiveData
 * fields. publishComment sets loading, compresses any picked images through ContextUtils, then
 * hands off to submitComment. submitComment builds a multipart form with the two order ids, a JSON
 * "goods" field and one JPEG part per image. On success, publishResult receives the server data
 * and operateResult reports true. Compression errors and the second block passed to launchRequest
 * clear loading and report false instead. loadCommentPoints runs on its own and fills
 * commentPoints with showLoading off.
 */
package com.kotlin.ui.comment.publish

import androidx.lifecycle.MutableLiveData
import app.util.ContextUtils
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.comment.CommentPoints
import com.kotlin.api.domain.comment.PublishCommentResultApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.veldadex.mobimarketsim.common.MyApplication
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

/**
 * 评论发布 ViewModel
 */
class CommentPublishViewModel : BaseViewModel() {

    val loading = MutableLiveData<Boolean>()
    val publishResult = MutableLiveData<PublishCommentResultApiData>()
    val operateResult = MutableLiveData<NormalOperateResultEntity>()
    val commentPoints = MutableLiveData<CommentPoints>()

    /**
     * 加载评论积分配置信息
     */
    fun loadCommentPoints() {
        launchRequest({
            val response = ApiClient.apiService.getCommentPoints()
            commentPoints.value = response.apiData()
        }, showLoading = false)
    }

    /**
     * 发布评论
     * @param score 评分
     * @param content 评论内容
     * @param goodsInfo 待评论商品信息
     * @param picPaths 原始图片路径列表（需要压缩后再上传）
     */
    fun publishComment(
        score: Int,
        content: String,
        goodsInfo: WaitCommentGoodsInfo,
        picPaths: List<String>?
    ) {
        // Set before compression starts, so the loading state covers both the compression step and
        // the upload.
        loading.value = true

        // A null list and an empty list are treated alike: compression is skipped and
        // submitComment receives null, so no image parts are added.
        if (picPaths.isNullOrEmpty()) {
            // 没有图片，直接提交
            submitComment(score, content, goodsInfo, null)
        } else {
            // 有图片，先压缩再上传
            compressImages(picPaths) { compressedFiles ->
                submitComment(score, content, goodsInfo, compressedFiles)
            }
        }
    }

    private fun submitComment(
        score: Int,
        content: String,
        goodsInfo: WaitCommentGoodsInfo,
        imageFiles: List<File>?
    ) {
        launchRequest({
            // 构建 multipart 请求参数
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("order_id", goodsInfo.mainOrderId)
                .addFormDataPart("rec_id", goodsInfo.subOrderId)

            // 构建评论商品信息（JSON：list -> goodsId -> 评分、内容、anony）
            val goodsMap = JSONObject().apply {
                // The anony flag is always sent as 1. For example, goodsId "42", score 5 and
                // content "ok" produce {"list":{"42":{"score":5,"comment":"ok","anony":1}}}.
                put("score", score)
                put("comment", content)
                put("anony", 1)
            }
            val goodsJsonItems = JSONObject().apply {
                put(goodsInfo.goodsId, goodsMap)
            }

            val goodsJsonList = JSONObject().apply {
                put("list", goodsJsonItems)
            }

            builder.addFormDataPart("goods",goodsJsonList.toString())

            // 添加图片文件
            if (imageFiles != null && imageFiles.isNotEmpty()) {
                // Part names combine goods id and index, so goodsId "42" with two files gives
                // parts "42_img0" and "42_img1" with file names img0.jpg and img1.jpg, each
                // declared as image/jpeg.
                imageFiles.forEachIndexed { index, file ->
                    builder.addFormDataPart(
                        "${goodsInfo.goodsId}_img$index",
                        "img$index.jpg",
                        file.asRequestBody("image/jpeg".toMediaType())
                    )
                }
            }

            val response = ApiClient.apiService.publishCommentWithImages(builder.build())
            publishResult.value = response.apiData()
            // Loading is turned off before operateResult is posted, so an observer reacting to
            // success already sees loading as false.
            loading.value = false
            operateResult.value = NormalOperateResultEntity(true)
        }, {
            loading.value = false
            operateResult.value = NormalOperateResultEntity(false)
        })
    }

    /**
     * 压缩图片
     */
    private fun compressImages(picPaths: List<String>, callback: (List<File>) -> Unit) {
        // onFinished passes the compressed files straight to submitComment. onError stops the flow
        // without submitting anything and shows a toast.
        ContextUtils.compressPictures(
            MyApplication.getAppContext(),
            picPathList = picPaths,
            onError = {
                // 压缩失败
                loading.value = false
                operateResult.value = NormalOperateResultEntity(false)
                // 显示错误提示
                ContextUtils.showToast(MyApplication.getAppContext(), "invalid pic")
            },
            onFinished = { compressedFiles ->
                callback(compressedFiles)
            }
        )
    }
}
