package net.obrinex.bigdatasdk.core.config

/**
 * Des: 心跳配置信息
 */
data class HeartbeatConfig(
    var interval: Long = 30 * 1000L, // 心跳时间间隔
    var strategy: HeartbeatStrategy = HeartbeatStrategy.ONLY_FOREGROUND, //心跳策略
    var extDataMap: MutableMap<String, String>? = mutableMapOf() //需要额外添加属性
)
