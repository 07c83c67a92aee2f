package net.obrinex.bigdatasdk.core.config

/**
 * Des: 心跳策略
 */
enum class HeartbeatStrategy {
    NEVER, // never
    FOREVER, // forever
    /**
     * HeartbeatConfig uses this strategy by default.
     */
    ONLY_FOREGROUND, // only foreground
    ONLY_BACKGROUND // only background
}
