/*
 * Holds one located point as coordinates plus optional address parts filled in by reverse
 * geocoding.
 */
package com.kotlin.utils

/**
 * 定位信息
 */
data class LocationInfo(
    val longitude: Double,
    val latitude: Double,
    val country: String? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val street: String? = null
) {
    /**
     * 当 [province]、[city] 和 [district] 都不为空时返回 true。
     */
    fun isAddressEmpty(): Boolean {
        // True only when province, city and district are all non-empty.
        return !province.isNullOrEmpty() && !city.isNullOrEmpty() && !district.isNullOrEmpty()
    }
}
