package app.jump

/**
 * 跳转配置
 */
data class JumpConfig @JvmOverloads constructor(
    val fromAppName: String?,
    val fromAppPackageName: String?,
    val fromAppVersion: String?,
    val targetType: String,
    val targetValue: String?,
    val fromPageInfo: FromPageInfo,


    // 透传参数
    val extras: Map<String, String>? = null,
)
