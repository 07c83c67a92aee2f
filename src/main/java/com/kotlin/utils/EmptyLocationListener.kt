/*
 * Implements every LocationListener callback as a no-op, so subclasses of this open class override
 * only the events they need.
 */
package com.kotlin.utils

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

open class EmptyLocationListener : LocationListener {
    override fun onLocationChanged(location: Location) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }
}
