/*
 * Immutable holder for the collected identifiers, with an empty string for any value that could
 * not be read. toString prints every field under the name DeviceIdentificationEntity.
 */
package net.obrinex.bigdatasdk.util.device

/**
 * 设备标识信息
 */
data class DeviceIdentification(
    val IMEIByDeviceIdMethod: String,
    val IMEIByGetImeiMethod: String,
    val OAID: String,
    val androidId: String,
    val IMEI1: String,
    val IMEI2: String,
    val MEID: String
) {
    override fun toString(): String {
        return "DeviceIdentificationEntity(IMEIByDeviceIdMethod='$IMEIByDeviceIdMethod', IMEIByGetImeiMethod='$IMEIByGetImeiMethod', OAID='$OAID', androidId='$androidId', IMEI1='$IMEI1', IMEI2='$IMEI2', MEID='$MEID')"
    }
}
