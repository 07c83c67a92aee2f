package net.obrinex.bigdatasdk.core.config

/**
 * Des: 启动事件配置信息
 */
data class LaunchEventConfig(
    var eventType: String = "app_launch", //埋点类型
    var backgroundInterval: Long = 30 * 1000L, //app回到前台超过多长时间重新触发launch eventType
    var extDataMap: MutableMap<String, String>? = mutableMapOf() //需要额外的自定义属性

)
