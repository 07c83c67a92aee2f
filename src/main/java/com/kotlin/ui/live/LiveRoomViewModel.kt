/*
 * Fetches live-room info for an id and publishes both a load status and the room data for
 * observers. It calls loginApaas and waits for it to finish before calling getLiveUrl. A failure
 * in either call sets the error status.
 */
package com.kotlin.ui.live

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.liveroom.LiveRoomInfoApiData
import com.kotlin.base.BaseViewModel

class LiveRoomViewModel : BaseViewModel() {

    /**
     * 加载状态
     */
    val status = MutableLiveData<LoadContentStatus>()

    /**
     * 直播间信息
     */
    val liveRoom = MutableLiveData<LiveRoomInfoApiData?>()

    fun loadLiveRoom(liveId: String) {
        // Set before launch so that observers switch to loading right away.
        status.value = LoadContentStatus.DEFAULT_LOADING
        launch({
            // Its result is unused; awaiting it here makes it finish before getLiveUrl runs.
            ApiClient.apiService.loginApaas().apiData()
            ApiClient.apiService.getLiveUrl(liveId).apiData().let { liveRoomInfo ->
                if (liveRoomInfo.isValid == 1) {
                    liveRoom.value = liveRoomInfo
                    status.value = LoadContentStatus.SUCCESS
                } else {
                    status.value = LoadContentStatus.LIVE_ROOM_INVALID
                }
            }
        }, {
            // Runs when either API call fails, so liveRoom keeps its previous value.
            status.value = LoadContentStatus.DEFAULT_ERROR
        }, isShowLoading = false)
    }
}
