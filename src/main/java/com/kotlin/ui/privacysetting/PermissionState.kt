/*
 * Row model holding a permission's display name, its description and its on/off state for the
 * list.
 */
package com.kotlin.ui.privacysetting

import androidx.annotation.Keep

@Keep
data class PermissionState(
    /**
     * 权限名称
     */
    val permissionName: String,
    /**
     * 权限描述
     */
    val permissionDesc: String,
    /**
     * 权限开启状态
     */
    val isOpen: Boolean
)
