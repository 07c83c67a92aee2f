package net.obrinex.bigdatasdk.config

import net.obrinex.bigdatasdk.core.config.AppConfig
import net.obrinex.bigdatasdk.core.config.ExposureConfig
import net.obrinex.bigdatasdk.core.config.HeartbeatConfig
import net.obrinex.bigdatasdk.core.config.HostConfig
import net.obrinex.bigdatasdk.core.config.LaunchEventConfig
import net.obrinex.bigdatasdk.core.config.UserInfoConfig

/**
 * SDK 初始化配置
 */
class SdkConfig {
    /** 为 true 时上报到 hostConfig.debugHost，否则到 releaseHost */
    var isDebug: Boolean = false

    /** 是否打印 SDK 日志 */
    var logEnabled: Boolean = false

    var appConfig: AppConfig = AppConfig()

    var hostConfig: HostConfig = HostConfig()

    var exposureConfig: ExposureConfig = ExposureConfig()

    var heartbeatConfig: HeartbeatConfig = HeartbeatConfig()

    var userInfoConfig: UserInfoConfig = UserInfoConfig()

    var launchEventConfig: LaunchEventConfig = LaunchEventConfig()

    /** 项目附加的公共字段，放入每条数据的 baseMap */
    var extraMap: MutableMap<String, String?>? = null

    /** 打开或关闭 SDK 日志 */
    fun setEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    companion object {
        @JvmStatic
        fun defaultConfig(): SdkConfig = SdkConfig()
    }
}
