/*
 * Mutable address record, each String property tagged with a MapField key such as true_name or
 * mob_phone.
 */
package com.kotlin.api.domain.address

import androidx.annotation.Keep
import com.kotlin.annotation.MapField

@Keep
data class UploadAddressInfo(
    @MapField("true_name") var receiverName: String,
    @MapField("city_id") var cityId: String,
    @MapField("area_id") var areaId: String,
    @MapField("area_info") var areaInfo: String,
    @MapField("town_id") var townId: String,
    @MapField("town_info") var townInfo: String,
    @MapField("address") var address: String,
    @MapField("mob_phone") var receiverPhone: String,
    @MapField("is_default") var defaultAddress: String,
    @MapField("address_id") var addressId: String,
) {
    /**
     * Builds a blank instance: every field starts empty and is set later through the var
     * properties.
     */
    constructor(): this("", "", "", "", "", "", "", "", "", "")
}
