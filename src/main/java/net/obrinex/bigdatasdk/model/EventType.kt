package net.obrinex.bigdatasdk.model

/**
 * 上报数据的类型；Uploader 按类型选上报路径，DataStore 按类型选表（心跳不存库）。
 */
enum class EventType {
    CLICK,
    PAGE,
    EXPOSURE,
    CUSTOM,
    HEARTBEAT,
    ERROR
}
