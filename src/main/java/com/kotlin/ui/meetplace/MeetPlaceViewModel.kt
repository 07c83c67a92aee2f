/*
 * Loads data for a special page by its id and publishes it through three LiveData fields for
 * observers. Each load method runs its request through launchRequest. The meet-place load posts an
 * empty MeetPlaceApiData from its second lambda, and the share-info load posts null without any
 * request when WeChat is not installed. The activity-dialog load waits a server-given number of
 * seconds, posts the dialog config, then calls getRedEnvelopeIndex.
 */
package com.kotlin.ui.meetplace

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.meetplace.MeetPlaceApiData
import com.kotlin.api.domain.special.SpecialShareInfoApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.ui.main.special.entity.ActivityDialogConfigEntity
import com.veldadex.mobimarketsim.common.ApiKeys
import com.veldadex.mobimarketsim.common.MyApplication
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.delay

class MeetPlaceViewModel : BaseViewModel() {

    /**
     * 见面地点数据
     */
    val meetPlaceData = MutableLiveData<MeetPlaceApiData>()

    /**
     * 分享数据
     */
    val specialLiveData = MutableLiveData<SpecialShareInfoApiData?>()

    /**
     * 活动弹窗数据
     */
    val activityDialogData = MutableLiveData<ActivityDialogConfigEntity>()

    //判断应用弹窗活动
    fun loadActivityDialog(specialId:String){
        launchRequest({
            val data = ApiClient.apiService.triggerSpecial(specialId).apiData()
            // Nothing is posted and no red envelope call is made unless the server marks the
            // activity valid.
            if (data.isActivityValid){
                // The delay is given in seconds and converted to milliseconds, so a value of 3
                // waits 3000 ms before the dialog is posted.
                delay(data.showDialogDelaySecond.times(1000L))

                val activityBgImageUrl = data.activityBgImageUrl?:""

                // A missing activity URL returns from the whole request block, so neither the
                // dialog nor the red envelope call happens.
                val activityTargetValue = data.activityUrl?:return@launchRequest
                val activitySeatId = data.seatId?:""
                val activityTargetName = data.targetName?:""

                // Target type is fixed to url, and the optional fields above fall back to empty
                // strings.
                activityDialogData.value = ActivityDialogConfigEntity(activityBgImageUrl,"url",activityTargetValue,activitySeatId,activityTargetName)

                //领取活动红包
                ApiClient.apiService.getRedEnvelopeIndex(data.activityId,specialId)
            }
        }, isShowLoading = false)
    }

    /**
     * 获取见面地点数据
     */
    fun loadMeetPlace(specialId: String) {
        launchRequest({
            val data = ApiClient.apiService.getMeetPlace(specialId).apiData()
            meetPlaceData.value = data
        }, {
            // The second lambda given to launchRequest posts an empty MeetPlaceApiData, so
            // observers still receive a value when it runs.
            meetPlaceData.value = MeetPlaceApiData(null, null)
        })
    }


    fun loadWechatInfo(specialId: String) {
        //未安装微信时不需要请求
        val wxAPI: IWXAPI = WXAPIFactory.createWXAPI(MyApplication.getAppContext(), ApiKeys.appId)
        // Checked before launching any request, so without WeChat no share call is made and
        // observers get null.
        if (!wxAPI.isWXAppInstalled) {
            specialLiveData.value = null
            return
        }
        launchRequest({
            val data = ApiClient.apiService.getSpecialShareParams(specialId).apiData()

            specialLiveData.value = data
        }, isShowLoading = false)
    }
}
