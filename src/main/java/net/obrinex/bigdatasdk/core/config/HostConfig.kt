package net.obrinex.bigdatasdk.core.config

/**
 * Des: 域名配置信息
 */
data class HostConfig(
    var debugHost: String = "https://testapi.analytics.example:8443/",
    var releaseHost: String = "https://api.analytics.example:8443/"
)
