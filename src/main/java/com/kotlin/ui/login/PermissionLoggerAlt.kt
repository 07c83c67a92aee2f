/*
 * Stores System.currentTimeMillis() under each permission name, the same writes as
 * PermissionLogger.
 */
package com.kotlin.ui.login

import com.kotlin.utils.SpPrefsUtils

object PermissionLoggerAlt {
    fun logPermissions(permissions: List<String>) {
        for (permission in permissions) {
            SpPrefsUtils.putValue(permission, System.currentTimeMillis())
        }
    }
}
