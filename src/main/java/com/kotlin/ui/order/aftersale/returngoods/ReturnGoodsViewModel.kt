/*
 * Drives the return-goods application screen. loadReturnGoodsInfo fetches the pre-filled return
 * info while moving state through loading, success or error. submit raises submitting first. With
 * no pictures it goes straight to the multipart upload. Otherwise it compresses the picture paths
 * and uploads the resulting files from the compression callback. Each submit path, including a
 * compression failure, ends by clearing submitting and posting an operateResult, so observers can
 * treat operateResult as the end of a submission.
 */
package com.kotlin.ui.order.aftersale.returngoods

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.util.ContextUtils
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.ui.order.aftersale.returngoods.bean.ReturnGoodsInfoApiData
import com.veldadex.mobimarketsim.common.MyApplication
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ReturnGoodsViewModel : BaseViewModel() {

    /* 是否正在提交 */
    val submitting = MutableLiveData<Boolean>()
    /* 加载相关页面内部状态 */
    val state = MutableLiveData<LoadContentStatus>()
    /* 预处理返货相关信息 */
    val refundInfo = MutableLiveData<ReturnGoodsInfoApiData>()
    /* 提交返货结果 */
    val operateResult = MutableLiveData<NormalOperateResultEntity>()


    /**
     * 提交返货申请，有图片时先压缩图片再提交
     *
     * @param mainOrderId 主订单id
     * @param subOrderId 子订单id
     * @param afterSaleReasonId 退款原因ID
     * @param afterSaleReasonDesc 返货原因描述
     * @param supplementRequestDesc 退款附加描述
     * @param pictures 上传图片
     */
    fun submit(mainOrderId: String, subOrderId: String,
               afterSaleReasonId: String,
               afterSaleReasonDesc: String, supplementRequestDesc: String,
               pictures: List<String>?) {
        submitting.value = true
        // A null list and an empty list both take this path, and null is passed so that no picture
        // parts are added.
        if (pictures.isNullOrEmpty()) {
            /* 没有提交返货照片 */
            uploadAndSubmit(mainOrderId, subOrderId, afterSaleReasonId,
                afterSaleReasonDesc, supplementRequestDesc, null)
            return
        }
        /* 处理返货图片的上传 */
        pickImages(pictures, {
            uploadAndSubmit(mainOrderId, subOrderId, afterSaleReasonId,
                afterSaleReasonDesc, supplementRequestDesc, it)
        })
    }

    private fun uploadAndSubmit(mainOrderId: String, subOrderId: String,
                                afterSaleReasonId: String,
                                afterSaleReasonDesc: String, supplementRequestDesc: String,
                                images: List<File>?) {
        launch({

            // All five text fields are added even when blank, and any picture parts are appended
            // after them.
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("order_id", mainOrderId)
                .addFormDataPart("rec_id", subOrderId)
                .addFormDataPart("reason_id", afterSaleReasonId)
                .addFormDataPart("reason_info", afterSaleReasonDesc)
                .addFormDataPart("user_remark", supplementRequestDesc)

            images?.let {
                if (images.isNotEmpty()) {
                    for (index in images.indices) {
                        val partName = "refund_pic" + (index + 1)
                        val fileName = "img" + (index + 1) + ".jpg"
                        builder.addFormDataPart(partName, fileName,
                            images[index].asRequestBody("image/*".toMediaTypeOrNull()))
                    }
                }
            }

            val apiData = ApiClient.apiService
                .applyReturn(builder.build())
                .apiData()

            submitting.value = false
            // A missing refundId is posted as an empty string, so the submit still reports
            // success.
            operateResult.value = NormalOperateResultEntity(true,
                apiData.refundId ?: ""
            )
        }, {
            submitting.value = false
            operateResult.value = NormalOperateResultEntity(false)
        })
    }

    /**
     * 加载返货信息
     */
    fun loadReturnGoodsInfo(orderId: String, subOrderId: String) {
        // With showErrorToast set to false, a failed load is reported only through the
        // DEFAULT_ERROR state.
        state.value = LoadContentStatus.DEFAULT_LOADING
        launch({
            refundInfo.value = ApiClient.apiService
                .getReturnServiceInfo(orderId, subOrderId)
                .apiData()
            state.value = LoadContentStatus.SUCCESS
        }, {
            state.value = LoadContentStatus.DEFAULT_ERROR
        }, showErrorToast = false)
    }

    /* 压缩图片，成功后回调压缩后的文件，失败时结束提交并提示 */
    private inline fun pickImages(pictures: List<String>, crossinline onUploadImageListener: (List<File>) -> Unit) {
        // The function is inline with a crossinline listener so the listener can run inside the
        // compression success callback. On error the listener is never called, and the submission
        // ends with a failed result and a toast.
        ContextUtils.compressPictures(
            MyApplication.getAppContext(), picPathList = pictures, onError = {
                submitting.value = false
                operateResult.value = NormalOperateResultEntity(false)
                ContextUtils.showToast(MyApplication.getAppContext(), "invalid pic")
            }) { onUploadImageListener(it) }
    }

}
