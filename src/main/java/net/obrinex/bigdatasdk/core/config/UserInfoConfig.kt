package net.obrinex.bigdatasdk.core.config

/**
 * Des:用户相关信息
 */
data class UserInfoConfig(
    var userId: String? = "",
    var userType: String? = "",
    var userLabels: MutableList<String>? = mutableListOf(),
    var userRegisterTime: String? = "",
    var userRegisterVersion: String? = ""
)
