package net.obrinex.bigdatasdk.core.config

/**
 * Des: 曝光配置信息
 */
data class ExposureConfig(
    var exposureThreshold: Long = 2000L //View 曝光判断时间，传入View可见开始到曝光时间
)
