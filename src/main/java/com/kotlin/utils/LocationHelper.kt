/*
 * Obtains one location fix and turns it into a LocationInfo for a LocationListener2 callback.
 * requestLocation registers a LocationUpdateListener on each enabled provider and posts a
 * LocationTimeoutTask on the main thread for 10 seconds later. The first fix cancels both the
 * updates and the timeout, while the timeout cancels the updates and falls back to a last-known
 * position. Either path ends in reverseGeocode, which stores the result, calls the callback and
 * reports it. The pending listener, the timeout task and the last result are object fields shared
 * by all requests.
 */
package com.kotlin.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import app.util.ContextUtils
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.BigDataReporter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 统一的定位入口工具类
 * 使用方式：
 * LocationHelper.requestLocation(callback)
 */
@SuppressLint("MissingPermission")
object LocationHelper {

    /**
     * Resolved once at first use and null when the service is unavailable, so every call on it is
     * null-guarded.
     */
    private val locationManager: LocationManager? =
        MyApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    private val mainHandler = Handler(Looper.getMainLooper())

    private var timeoutTask: Runnable? = null
    private var locationListener: LocationListener? = null

    var locationInfo: LocationInfo? = null
        private set

    /**
     * 主要定位API:尝试获取定位信息。
     * @param callback 定位结果回调
     */
    fun requestLocation(callback: LocationListener2) {
        // 1.初始化
        callback.onDestroy()

        // 2.没有权限或没有定位服务，直接结束
        if (!hasLocationPermission()) {
            // Both early exits, and the no-provider case below, signal failure by calling onStop
            // and then onStart, with no result.
            callback.onStop()
            callback.onStart()
            return
        }
        if (locationManager == null) {
            callback.onStop()
            callback.onStart()
            return
        }

        // 3 请求定位信息
        val listener = LocationUpdateListener(callback)
        // Kept in fields so that stopUpdates and the timeout task can later remove this listener
        // and cancel this task.
        locationListener = listener

        // 4 定位超时
        val task = LocationTimeoutTask(callback)
        timeoutTask = task

        // 5 发起请求
        val minTimeMs = 500L
        // A zero distance means updates arrive regardless of movement, at intervals of roughly 500
        // ms or more.
        val minDistanceM = 0f
        if (isGpsEnabled()) {
            // This overload delivers on the calling thread's Looper, so requestLocation must run
            // on a Looper thread. The same listener serves both providers.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                minTimeMs,
                minDistanceM,
                listener
            )
        }
        if (isNetworkEnabled()) {
            locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                minTimeMs,
                minDistanceM,
                listener
            )
        }

        // 6 超时
        if (!isGpsEnabled() && !isNetworkEnabled()) {
            callback.onStop()
            callback.onStart()
        } else {
            // 请求定位后，最大的超时时间为 10 秒
            val timeoutMs = 10_000L
            mainHandler.postDelayed(task, timeoutMs)
        }
    }

    /**
     * 清除内部定位变量
     */
    fun stopUpdates() {
        // Does nothing when no request is pending. Clearing the fields afterwards stops a later
        // call from removing an old listener again.
        locationListener?.let { locationManager?.removeUpdates(it) }

        timeoutTask?.let { mainHandler.removeCallbacks(it) }

        locationListener = null
        timeoutTask = null
    }

    /**
     * 反向地理编码
     */
    private fun reverseGeocode(
        latitude: Double,
        longitude: Double,
        listener: LocationListener2,
    ) {
        // Geocoding runs on the IO dispatcher, while storing and delivering the result happen on
        // Main, so the callback already sees the updated locationInfo.
        GlobalScope.launch(Dispatchers.Main) {
            val geocodedInfo = withContext(Dispatchers.IO) {
                try {
                    val geocoder = Geocoder(MyApplication.getAppContext(), Locale.CHINA)
                    // 反地理编码，仅使用中文返回地址。
                    @Suppress("DEPRECATION") val addresses =
                        geocoder.getFromLocation(latitude, longitude, 1)
                    val address = addresses.getOrNull(0)
                    LocationInfo(
                        longitude = longitude,
                        latitude = latitude,
                        country = address?.countryName,
                        province = address?.adminArea,
                        city = address?.locality ?: address?.subAdminArea,
                        district = address?.subLocality ?: address?.locality,
                        street = address?.thoroughfare,
                    )
                } catch (e: Exception) {
                    // Any exception thrown above, including a failed geocoder lookup, still gives
                    // the caller the coordinates, with every address field null.
                    LocationInfo(
                        longitude = longitude, latitude = latitude
                    )
                }
            }
            locationInfo = geocodedInfo

            // Success is signalled by onLocationChanged followed by onStart, the same closing
            // onStart that the failure paths use.
            listener.onLocationChanged(geocodedInfo)
            listener.onStart()

            // 上报定位数据
            BigDataReporter.reportLocation(geocodedInfo)
        }
    }


    // region 辅助信息

    /**
     * 判定 GPS 定位是否开启
     */
    private fun isGpsEnabled(): Boolean {
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }

    /**
     * 判定 NETWORK 定位是否开启
     */
    private fun isNetworkEnabled(): Boolean {
        return locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
    }

    /**
     * 检查是否有定位权限
     */
    private fun hasLocationPermission(): Boolean {
        val ctx = MyApplication.getAppContext()
        val permissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        )
        return ContextUtils.hasPermissions(ctx, permissions)
    }
    // endregion

    // region Piece
    class LocationTimeoutTask(private val callback: LocationListener2) : Runnable {
        /**
         * Runs on the main thread 10 s after the request unless a fix removed it first. It tries
         * the GPS last-known position first, then the network one, and fails through onStop and
         * onStart when neither exists.
         */
        override fun run() {
            // 超时后移除监听
            locationListener?.let { locationManager?.removeUpdates(it) }

            // 优先使用 GPS 的最后已知位置
            val lastLocation = if (isGpsEnabled()) {
                locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } else null

            // GPS 没有结果时使用网络定位的最后已知位置
            var location = lastLocation
            if (location == null && isNetworkEnabled()) {
                location = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
            if (location == null) {
                callback.onStop()
                callback.onStart()
                return
            }

            // region 执行反地理编码
            reverseGeocode(location.latitude, location.longitude, callback)
            // endregion
        }
    }

    class LocationUpdateListener(private val callback: LocationListener2) : EmptyLocationListener() {
        /**
         * The first fix from either provider ends the request, since updates and the pending
         * timeout are removed before any result is produced.
         */
        override fun onLocationChanged(location: Location) {
            // 尽快移除监听
            locationManager?.removeUpdates(this)

            // 移除超时任务
            timeoutTask?.let { mainHandler.removeCallbacks(it) }

            val info = locationInfo
            // When the cached locationInfo already has province, city and district, it is returned
            // as is, and this fix's coordinates are neither geocoded nor reported again.
            if (info != null && info.isAddressEmpty()) {
                callback.onLocationChanged(info)
                callback.onStart()
                return
            }
            // region 执行反地理编码
            reverseGeocode(location.latitude, location.longitude, callback)
            // endregion
        }
    }
    // endregion
}
