/*
 * Sends a custom launch event each time the app returns to the foreground after staying in the
 * background longer than the configured interval. reportAppLaunch registers one ProcessObserver.
 * Its background callback records the time in lastLaunchTime. Its foreground callback measures the
 * elapsed time and, when that is long enough, refreshes the random id through CommonInfoManager
 * and then sends the event through BigDataSdk.onCustomEvent.
 */
package net.obrinex.bigdatasdk.util

import android.content.Context
import net.obrinex.bigdatasdk.BigDataSdk
import net.obrinex.bigdatasdk.click.CommonInfoManager
import net.obrinex.bigdatasdk.core.config.LaunchEventConfig

/**
 * 类说明：APP启动事件信息上传流程
 */
internal object AppLaunchReporter {

    /**
     * This holds epoch milliseconds. While it is still 0, the first foreground callback sees a
     * duration equal to the current epoch time, which is greater than any ordinary interval, so
     * that callback reports.
     */
    private var lastLaunchTime: Long = 0

    private var observerRegistered = false

    /**
     * Until the first switch to background sets lastLaunchTime, it stays 0; the observer is
     * registered only on the first call.
     */
    internal fun reportAppLaunch(context: Context, launchEventConfig: LaunchEventConfig) {
        //重复接口调用，不再通知
        if (observerRegistered) {
            return
        }
        observerRegistered = true
        //注册APP前后台切换监听函数
        val processObserver = ProcessObserver()
        processObserver.register({
            // 距离上次切至后台的时间
            val duration = System.currentTimeMillis() - lastLaunchTime
            // APP回到前台，超过设定间隔则上报一次启动事件
            if (duration > launchEventConfig.backgroundInterval) {
                SdkLogger.debug(logTag(), "自定义启动事件上报")
                //上报启动事件前更新动态id
                CommonInfoManager.refreshRandomId(context)
                // A null extDataMap is replaced by an empty map, so the event is sent with no
                // extra data.
                doReportCustomAppLaunchEvent(launchEventConfig.eventType, launchEventConfig.extDataMap ?: mutableMapOf())
            }
        }, {
            //APP从前台切至后台
            lastLaunchTime = System.currentTimeMillis()
        })
    }

    private fun doReportCustomAppLaunchEvent(
        eventType: String,
        extDataMap: Map<String, String>
    ) {
        BigDataSdk.onCustomEvent(eventType, extDataMap)
    }

}
