package com.kotlin.ui.message

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.message.CommonMessage
import com.kotlin.api.domain.message.MessageUnreadData
import com.kotlin.base.BaseViewModel
import com.veldadex.mobimarketsim.adapter.MessageItemProvider
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import org.json.JSONObject

/**
 * 消息中心：客服、通知、订单、售后四组消息，每组显示最新一条和未读标记
 */
class MessageCenterViewModel : BaseViewModel() {

    val loadingState = MutableLiveData<LoadContentStatus>()
    val messageGroups = MutableLiveData<List<HomeItem>>()

    /**
     * With showLoading false (a reload on resume) the rows stay as they are until the new ones
     * arrive, and a failure keeps them.
     */
    fun loadMessageGroups(showLoading: Boolean) {
        if (showLoading) {
            loadingState.value = LoadContentStatus.DEFAULT_LOADING
        }
        launchRequest({
            val data = ApiClient.apiService.getUnreadMessageData().apiData<MessageUnreadData?>()
            messageGroups.value = data.toMessageGroups()
            loadingState.value = LoadContentStatus.SUCCESS
        }, {
            if (showLoading) {
                loadingState.value = LoadContentStatus.DEFAULT_ERROR
            }
        }, silent = !showLoading)
    }

    /**
     * Builds the rows MessageItemProvider (view type 1003) reads. The send times are compared with
     * the device clock, as the response carries no server time.
     */
    private fun MessageUnreadData?.toMessageGroups(): List<HomeItem> {
        val systemTime = (System.currentTimeMillis() / 1000).toString()
        val serviceRow = JSONObject().apply {
            put("message_type", MessageItemProvider.TYPE_SERVICE)
            put("num", QiyuServiceHelper.getUnreadCount())
            put("message", "")
            put("system_time", systemTime)
        }
        return listOf(
            HomeItem(HomeItem.TYPE_1003, serviceRow, null),
            HomeItem(HomeItem.TYPE_1003, this?.noticeMessage.toRow(MessageItemProvider.TYPE_NOTICE, "mNoticeMessageId", systemTime), null),
            HomeItem(HomeItem.TYPE_1003, this?.orderMessage.toRow(MessageItemProvider.TYPE_ORDER, "mOrderMessageId", systemTime), null),
            HomeItem(HomeItem.TYPE_1003, this?.afterSaleMessage.toRow(MessageItemProvider.TYPE_AFTER_SALE, "mAfterSaleMessageId", systemTime), null)
        )
    }

    /**
     * A group counts as unread while its latest message id has not been recorded; the row click in
     * MessageItemProvider records it under "message" + id.
     */
    private fun CommonMessage?.toRow(type: Int, idKey: String, systemTime: String): JSONObject {
        val messageId = this?.messageId?.toIntOrNull() ?: 0
        val read = messageId == 0 ||
            AppPrefs.getInstance(MyApplication.getAppContext()).isFlagSet("message$messageId")
        return JSONObject().apply {
            put("message_type", type)
            put(idKey, messageId)
            put("num", if (read) 0 else 1)
            put("message", this@toRow?.messageContent ?: "")
            put("send_time", this@toRow?.sendTime ?: "")
            put("system_time", systemTime)
        }
    }
}
