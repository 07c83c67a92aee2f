/*
 * Sends periodic heartbeat messages on a Handler loop and turns that loop on or off according to
 * the configured strategy. initialize must run first: it fills the lateinit fields, builds a
 * Runnable that sends one heartbeat and reposts itself after the configured interval, then applies
 * the strategy. updateConfig swaps the config and reapplies the strategy. The foreground and
 * background strategies hand starting and stopping to ProcessObserver callbacks.
 */
package net.obrinex.bigdatasdk.click

import android.os.Handler
import android.util.Base64
import net.obrinex.bigdatasdk.model.EventType
import net.obrinex.bigdatasdk.config.SdkConfig
import net.obrinex.bigdatasdk.core.config.HeartbeatConfig
import net.obrinex.bigdatasdk.core.config.HeartbeatStrategy
import net.obrinex.bigdatasdk.network.Uploader
import net.obrinex.bigdatasdk.proto.ProbeSdk
import net.obrinex.bigdatasdk.util.ProcessObserver
import net.obrinex.bigdatasdk.util.SdkLogger
import net.obrinex.bigdatasdk.util.logTag
import net.obrinex.bigdatasdk.util.toJsonString

/**
 * 上报周期性心跳
 */
object HeartbeatReporter {

    /**
     * Read again on each tick, so a new interval or new extra data from updateConfig takes effect
     * on the next heartbeat.
     */
    private lateinit var heartbeatConfig: HeartbeatConfig

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * calls initialize.
     */
    private lateinit var heartbeatHandler: Handler

    private lateinit var heartbeatRunnable: Runnable

    private lateinit var processObserver: ProcessObserver

    /**
     * Copied into every heartbeat sent after it is set; it stays an empty string until assigned.
     */
    var pageId: String = ""

    /**
     * 启动/停止心跳任务
     */
    private fun applyReportPolicy() {
        // 先取消对应用进程状态的监听
        processObserver.unregister()

        // Because the observer is unregistered first, callbacks from a previous strategy cannot
        // start or stop the loop after a config change.
        when (heartbeatConfig.strategy) {
            HeartbeatStrategy.NEVER -> {
                // 从不主动上报心跳，直接结束心跳
                stopHeartbeat()
            }

            HeartbeatStrategy.FOREVER -> {
                // 永远主动上报心跳，直接启动心跳
                startHeartbeat()
            }

            HeartbeatStrategy.ONLY_FOREGROUND -> {
                // 只在应用处于前台时上报心跳
                processObserver.register(onForeground = {
                    startHeartbeat()
                }, onBackground = {
                    stopHeartbeat()
                })
            }

            HeartbeatStrategy.ONLY_BACKGROUND -> {
                // 只在应用处于后台时上报心跳
                processObserver.register(onForeground = {
                    stopHeartbeat()
                }, onBackground = {
                    startHeartbeat()
                })
            }

            else -> {}
        }
        SdkLogger.info(this.logTag(), "心跳上报策略:${heartbeatConfig.strategy.name}")
    }

    private fun startHeartbeat() {
        // 先移除再发布，heartbeatRunnable 只会在任务队列中存在一次
        heartbeatHandler.removeCallbacks(heartbeatRunnable)
        heartbeatHandler.post(heartbeatRunnable)

        SdkLogger.debug(this.logTag(), "开始上报心跳")
    }

    private fun stopHeartbeat() {
        heartbeatHandler.removeCallbacks(heartbeatRunnable)
        SdkLogger.debug(this.logTag(), "停止上报心跳")
    }

    /**
     * 上报心跳数据
     */
    private fun sendHeartbeat() {
        val commonInfo = CommonInfoManager.commonData
        // Null values become empty strings and a missing map becomes an empty one, so {a=null} is
        // sent as {a=""}.
        val configExtDataMap = heartbeatConfig.extDataMap?.mapValues { it.value ?: "" } ?: mutableMapOf()
        val proto = ProbeSdk.PBHeartSequence.newBuilder().setCommonInfo(commonInfo).setClientTime(System.currentTimeMillis())
            .setPageId(pageId)
            .putAllDataMap(configExtDataMap).build()
        val serializedData = Base64.encode(proto.toByteArray(), Base64.DEFAULT)
            .toString(Charsets.UTF_8)
        SdkLogger.info(this.logTag(), "上报的心跳数据:\n${proto.toJsonString()}")

        Uploader.upload(EventType.HEARTBEAT, serializedData, onSuccess = {
            SdkLogger.debug(this.logTag(), "心跳上报成功")
        }, onFailure = {
            SdkLogger.debug(this.logTag(), "心跳上报失败:${it?.message}")
        })
    }

    /**
     * SDK 初始化时需要调用此方法
     */
    fun initialize(config: SdkConfig) {
        heartbeatConfig = config.heartbeatConfig
        heartbeatHandler = Handler()
        // Each run sends once and then schedules itself again, so heartbeats repeat every interval
        // milliseconds until stopHeartbeat removes the pending callback.
        heartbeatRunnable = Runnable {
            sendHeartbeat()
            // 间隔一段时间后执行下一个心跳
            heartbeatHandler.postDelayed(heartbeatRunnable, heartbeatConfig.interval)
        }
        processObserver = ProcessObserver()
        applyReportPolicy()

    }

    /**
     * 更新配置
     */
    fun updateConfig(heartbeatConfig: HeartbeatConfig) {
        // Fails if called before initialize, because applyReportPolicy reads the lateinit observer
        // and handler.
        this.heartbeatConfig = heartbeatConfig
        applyReportPolicy()
    }

    fun getReportPolicy(): HeartbeatStrategy {
        return heartbeatConfig.strategy
    }
}
