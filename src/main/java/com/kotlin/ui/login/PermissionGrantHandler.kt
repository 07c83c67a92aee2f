/*
 * Starts a location request once coarse location appears in the granted-permission list.
 */
package com.kotlin.ui.login

import android.Manifest
import com.kotlin.utils.LocationHelper
import com.kotlin.utils.LocationListener2

object PermissionGrantHandler {
    fun handlePermissions(grantPermissionList: List<String>, isGranted: Boolean) {
        // A list holding only fine location starts no request.
        if (grantPermissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationHelper.requestLocation(LocationTask())
        }
    }

    private class LocationTask : LocationListener2()
}
