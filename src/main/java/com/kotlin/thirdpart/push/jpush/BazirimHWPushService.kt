/*
 * Receives Huawei HMS push callbacks and hands each one, with its arguments unchanged, to a JPush
 * Huawei plugin service held in a field. This lets JPush handle Huawei tokens, messages and send
 * results.
 */
package com.kotlin.thirdpart.push.jpush

import cn.jpush.android.service.PluginHuaweiPlatformsService

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class BazirimHWPushService: HmsMessageService() {

    /**
     * One plugin instance lives as long as this service object, and every override forwards to it
     * without checking for null first.
     */
    private val platformService = PluginHuaweiPlatformsService()

    override fun onDeletedMessages() {
        platformService.onDeletedMessages()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        platformService.onMessageReceived(remoteMessage)
    }

    override fun onMessageSent(messageId: String?) {
        platformService.onMessageSent(messageId)
    }

    override fun onNewToken(token: String?) {
        platformService.onNewToken(token)
    }

    override fun onSendError(messageId: String?, exception: Exception?) {
        platformService.onSendError(messageId, exception)
    }
}
