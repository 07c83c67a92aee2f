package net.obrinex.bigdatasdk.model

/**
 * 本地缓存的一条待上报数据：time 为写入时的毫秒时间戳文本，data 为 Base64 编码的 protobuf 数据。
 */
data class ClickRecord(
    val time: String,
    val data: String
)
