/*
 * Stores the current epoch-millisecond time under each permission name; an empty list writes
 * nothing.
 */
package com.kotlin.ui.login

import com.kotlin.utils.SpPrefsUtils

object PermissionLogger {
    fun logPermissions(permissions: List<String>) {
        for (permission in permissions) {
            SpPrefsUtils.putValue(permission, System.currentTimeMillis())
        }
    }
}
