/*
 * Receives Meizu push callbacks for messages, notifications, registration, alias, tag and switch
 * status, and forwards each one, with its arguments unchanged, to a single JPush Meizu plugin
 * receiver. The class keeps no state of its own beyond that receiver and changes no data along the
 * way. JPush therefore handles Meizu events the same way it handles its own.
 */
package com.kotlin.thirdpart.push.jpush

import android.content.Context
import android.content.Intent

import cn.jpush.android.service.PluginMeizuPlatformsReceiver

import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

class BazirimMZPushReceiver: MzPushMessageReceiver() {

    /**
     * Shared by every callback, so all Meizu events for this receiver instance reach the same
     * plugin object.
     */
    private val pluginReceiver = PluginMeizuPlatformsReceiver()

    override fun onMessage(context: Context?, message: String?) {
        pluginReceiver.onMessage(context, message)
    }

    override fun onNotificationArrived(context: Context?, mzPushMessage: MzPushMessage?) {
        pluginReceiver.onNotificationArrived(context, mzPushMessage)
    }

    override fun onNotificationClicked(context: Context?, mzPushMessage: MzPushMessage?) {
        pluginReceiver.onNotificationClicked(context, mzPushMessage)
    }

    override fun onPushStatus(context: Context?, pushSwitchStatus: PushSwitchStatus?) {
        pluginReceiver.onPushStatus(context, pushSwitchStatus)
    }

    /**
     * super.onReceive is not called here, so the incoming intent is handled only by the plugin
     * receiver.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        pluginReceiver.onReceive(context, intent)
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        pluginReceiver.onRegister(context, registrationId)
    }

    override fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?) {
        pluginReceiver.onRegisterStatus(context, registerStatus)
    }

    override fun onSubAliasStatus(context: Context?, subAliasStatus: SubAliasStatus?) {
        pluginReceiver.onSubAliasStatus(context, subAliasStatus)
    }

    override fun onSubTagsStatus(context: Context?, subTagsStatus: SubTagsStatus?) {
        pluginReceiver.onSubTagsStatus(context, subTagsStatus)
    }

    override fun onUnRegister(context: Context?, isSuccess: Boolean) {
        pluginReceiver.onUnRegister(context, isSuccess)
    }

    override fun onUnRegisterStatus(context: Context?, unRegisterStatus: UnRegisterStatus?) {
        pluginReceiver.onUnRegisterStatus(context, unRegisterStatus)
    }

    override fun onUpdateNotificationBuilder(pushNotificationBuilder: PushNotificationBuilder?) {
        pluginReceiver.onUpdateNotificationBuilder(pushNotificationBuilder)
    }
}
