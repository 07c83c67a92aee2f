/*
 * Reads the OS version, brand, model and the app's version name from the system. Spaces in brand
 * and model become underscores, e.g. "Galaxy S10" becomes "Galaxy_S10".
 */
package net.obrinex.bigdatasdk.util

import android.content.Context
import android.os.Build

internal object DeviceInfo {
    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getBrandName(): String {
        //用_代替空格
        return Build.BRAND.replace(" ", "_")
    }

    fun getModelName(): String {
        //用_代替空格
        return Build.MODEL.replace(" ", "_")
    }

    fun getAppVersionName(context: Context): String {
        // Any failure in the package lookup returns an empty string.
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            ""
        }
    }
}
