/*
 * Keeps one shared, immutable PBCommonInfo snapshot in commonData and replaces it with a rebuilt
 * copy on every change, so readers always see a whole message. fillCommonInfo builds most of it
 * from SdkConfig and device, network and environment probes, then merges extra string flags into
 * baseMap. The other methods each change one part: network, language, IP, location, user info,
 * random ID or baseMap entries. Top-level fields set before fillCommonInfo are overwritten by it,
 * while baseMap entries are merged, with later writes winning per key.
 */
package net.obrinex.bigdatasdk.click

import android.content.Context
import net.obrinex.bigdatasdk.config.SdkConfig
import net.obrinex.bigdatasdk.proto.ProbeSdk
import net.obrinex.bigdatasdk.util.DeviceInfo
import net.obrinex.bigdatasdk.util.InstalledAppsHelper
import net.obrinex.bigdatasdk.util.NetworkHelper
import net.obrinex.bigdatasdk.util.SdkLogger
import net.obrinex.bigdatasdk.util.logTag
import net.obrinex.bigdatasdk.util.device.DeviceIdProvider
import net.obrinex.bigdatasdk.util.device.UniqueIdProvider
import net.obrinex.bigdatasdk.util.device.UuidProvider
import net.obrinex.bigdatasdk.util.environment.DeviceChecker
import java.net.URLEncoder

object CommonInfoManager {
    /**
     * Starts as an empty message. Every mutator reads this value, edits it through toBuilder and
     * assigns the result back, because the protobuf message itself cannot be changed in place.
     */
    var commonData:ProbeSdk.PBCommonInfo = ProbeSdk.PBCommonInfo.newBuilder().build()

    fun setNetwork(network:String){
        commonData = commonData.toBuilder().setNetwork(network).build()
    }

    /**
     * The SSID goes into baseMap rather than a top-level field, replacing the clientSsid entry
     * that fillCommonInfo writes.
     */
    fun setClientSsid(ssid:String){
        val extra = mapOf<String, String>("clientSsid" to ssid)
        addBaseMap(extra)
    }


    fun fillCommonInfo(context: Context,config: SdkConfig) {
        val appKey = config.appConfig.appKey
        // The model name is URL-encoded as UTF-8, so a space in it becomes "+".
        val device = URLEncoder.encode(DeviceInfo.getModelName(), "utf-8")
        val deviceId = UniqueIdProvider.getDeviceId(context)
        val deviceIdV2 = UuidProvider.getOrCreateUuid(context)
        val deviceType = config.appConfig.appDeviceType


        val systemVersion = DeviceInfo.getOsVersion()
        //时间戳 + deviceID
        val randomId = generateRandomId(context)
        // Null user fields become empty strings because protobuf Java setters reject null.
        val userId = config.userInfoConfig.userId ?: ""
        val userType = config.userInfoConfig.userType ?: ""
        val userRegisterTime = config.userInfoConfig.userRegisterTime ?: ""
        val userRegisterVersion = config.userInfoConfig.userRegisterVersion ?: ""
        // Labels are stored as one bracketed, comma-joined string, for example listOf("a","b")
        // becomes "[a,b]"; a null list becomes "[]".
        val userLabels =
            config.userInfoConfig.userLabels?.joinToString(",", "[", "]") ?: "[]"

        // Falls back to the installed app's version name only when the configured version is
        // empty.
        var appVersion = config.appConfig.appVersion
        if(appVersion.isEmpty()){
            appVersion = DeviceInfo.getAppVersionName(context)
        }
        val channel = config.appConfig.appChannel
        val lang = config.appConfig.appLanguage
        val network = NetworkHelper.getNetworkType(context)
        // The IP is read only when the network type equals the literal "WIFI"; otherwise it is
        // empty.
        val ip = if(network == "WIFI"){NetworkHelper.getWifiIpAddress(context)}else{""}
        val operators = NetworkHelper.getSimOperatorName(context)

        var baseMap= mutableMapOf<String,String>()
        val extraProjectValues =
            config.extraMap?.mapValues { it.value ?: "" } ?: mutableMapOf()


        // Extra project values go in first, so the fixed keys written below override any extra key
        // with the same name.
        baseMap.putAll(extraProjectValues)
        // 手机品牌
        baseMap["phoneBrand"] = DeviceInfo.getBrandName()

        // wifi且连接后的ssid
        val clientSsid = if(network == "WIFI"){
            NetworkHelper.getWifiSsid(context)
        }else{""}
        baseMap["clientSsid"] = clientSsid
        // 可疑机字段
        var appCountWithinLimit = true
        // Installed apps are counted only when the config asks for the app list; otherwise the
        // count check counts as passed.
        if(config.appConfig.appNeedReportInstalledAppList){
            val installedApps =  InstalledAppsHelper.getInstalledApps(context).size
            appCountWithinLimit = DeviceChecker.isWithinLimit(installedApps)
        }

        // Yields "1" only when all three checks are true. For example, a device with few apps, a
        // recent boot and enough free space gives "1"; if any check fails, it gives "0".
        val suspectedMachine = if(appCountWithinLimit && DeviceChecker.isRecentlyBooted() && DeviceChecker.hasEnoughFreeSpace()){ "1" }else{ "0" }
        baseMap["suspectedMachine"] = suspectedMachine

        // 是否短时间开机,true 是 ，false 否
        val shortBootTime = if(DeviceChecker.isRecentlyBooted()){"1"}else{"0"}
        baseMap["shortBootTime"] = shortBootTime

        // 是否短时间更改clientId
        val abnormalClientId = if(DeviceChecker.isDeviceIdChanged(context)){"1"}else{"0"}
        baseMap["abnormalClientId"] = abnormalClientId

        // 是否有SIM卡
        val noSim = if(DeviceChecker.isSimAbsent(context)){"1"}else{"0"}
        baseMap["noSim"] = noSim
        // 是否是模拟器 否：0 是：1
        val isSimulator = if(DeviceChecker.isEmulator(context)){"1"}else{"0"}
        baseMap["isSimulator"] = isSimulator
        // 是否越狱 否：0 是：1
        val isJailbroken = if(!DeviceChecker.isRooted()){"0"}else{"1"}
        baseMap["isJailbroken"] = isJailbroken


        // Starting from the current snapshot keeps earlier baseMap entries, and putAllBaseMap
        // overwrites matching keys. City, longitude and latitude are reset to empty here, so a
        // setLocation call made before this is lost. The SDK version is fixed at "3.0.0".
        commonData = commonData.toBuilder().setAppKey(appKey)
            .setDevice(device)
            .setDeviceId(deviceId)
            .setDeviceIdV2(deviceIdV2)
            .setDeviceType(deviceType)
            .setSystem("android")
            .setSystemVersion(systemVersion)
            .setRandomId(randomId)
            .setUserId(userId)
            .setUserType(userType)
            .setUserLabels(userLabels)
            .setUserRegisterTime(userRegisterTime)
            .setUserRegisterVersion(userRegisterVersion)
            .setAppVersion(appVersion)
            .setAppChannel(channel)
            .setLang(lang)
            .setCityAddr("")
            .setLongitude("")
            .setLatitude("")
            .setIp(ip)
            .setNetwork(network)
            .setOperators(operators)
            .setSdkVersion("3.0.0")
            .putAllBaseMap(baseMap)
            .build()
        //如果配置为true
        if(config.appConfig.appNeedCollectDeviceIdentification){
            // The identifiers are merged into baseMap whenever this callback runs; addBaseMap
            // turns any null value into "".
            DeviceIdProvider.getDeviceIdentity(context) { identity ->
                SdkLogger.debug(logTag(),"获取到的设备标识信息: $identity")
                val ids = mapOf(
                    "IMEIByDeviceIdMethod" to identity.IMEIByDeviceIdMethod,
                    "IMEIByGetImeiMethod" to identity.IMEIByGetImeiMethod,
                    "OAID" to identity.OAID,
                    "androidId" to identity.androidId,
                    "clientMeid" to identity.MEID,
                    "clientImei1" to identity.IMEI1,
                    "clientImei2" to identity.IMEI2
                )
                addBaseMap(ids)
            }
        }
    }
    /**
     * 移除用户标签
     * @param userLabels 需要移除的标签数组
     */
    fun removeUserLabels(vararg userLabels: String) {
        // Parses the stored string by stripping brackets and splitting on commas, so "[a,b]" gives
        // ["a","b"]. An empty string gives [""], which the isNotEmpty filter then drops. removeAll
        // deletes every occurrence of each given label.
        val currentLabels =
            commonData.userLabels.replace("[", "").replace("]", "").split(",")
                .toMutableList()
        currentLabels.removeAll(userLabels.toList())
        val newLabels = currentLabels
            .filter { it.isNotEmpty() }
            .joinToString(",", "[", "]")

        commonData = commonData.toBuilder().setUserLabels(newLabels).build()
    }

    fun setLanguage(language: String){
        commonData = commonData.toBuilder().setLang(language).build()
    }

    /**
     * 时间戳 + deviceID 组成的随机ID
     */
    private fun generateRandomId(context: Context): String {
        // The millisecond timestamp and the device ID are concatenated with no separator.
        return System.currentTimeMillis().toString() + UniqueIdProvider.getDeviceId(context)
    }

    /**
     * An empty argument means "keep the current value", so this method cannot clear a field;
     * clearUserInfo does that. Labels are appended to the existing ones, not replaced.
     */
    fun updateUserInfo(
        userId: String = "",
        userType: String = "",
        userRegisterTime: String = "",
        userRegisterVersion: String = "",
        userLabels: List<String> = mutableListOf()
    ) {
        val currentData = commonData
        val builder = currentData.toBuilder()

        if (userId.isNotEmpty()) builder.userId = userId
        if (userType.isNotEmpty()) builder.userType = userType
        if (userRegisterTime.isNotEmpty()) builder.userRegisterTime = userRegisterTime
        if (userRegisterVersion.isNotEmpty()) builder.userRegisterVersion = userRegisterVersion
        if (userLabels.isNotEmpty()) {
            val currentLabels =
                currentData.userLabels.replace("[", "").replace("]", "").split(",")
                    .toMutableList()
            // Only labels that are not already present are added. For example, "[a]" plus
            // ["a","b"] gives "[a,b]".
            currentLabels.addAll(userLabels.filter { !currentLabels.contains(it) })
            builder.userLabels = currentLabels.filter { it.isNotEmpty() }.joinToString(",", "[", "]")
        }
        commonData = builder.build()
    }

    fun clearUserInfo() {
        // Labels become "" rather than "[]". The label parsers still handle this, because the
        // empty entry is filtered out.
        commonData = commonData.toBuilder()
            .setUserId("")
            .setUserType("")
            .setUserRegisterTime("")
            .setUserRegisterVersion("")
            .setUserLabels("")
            .build()
    }


    /**
     * 添加用户标签
     * @param userLabels 用户标签数组
     */
    fun addUserLabels(vararg userLabels: String) {
        // Uses the same parse, add and rejoin steps as the label branch of updateUserInfo.
        val currentLabels =
            commonData.userLabels.replace("[", "").replace("]", "").split(",")
                .toMutableList()
        currentLabels.addAll(userLabels.filter { !currentLabels.contains(it) })
        val newLabels = currentLabels
            .filter { it.isNotEmpty() }
            .joinToString(",", "[", "]")
        commonData = commonData.toBuilder().setUserLabels(newLabels).build()
    }

    fun refreshRandomId(context: Context) {
        // Builds a new ID with the current time and the same device ID.
        commonData = commonData.toBuilder().setRandomId(generateRandomId(context)).build()
    }


    fun setIp(ip: String) {
        commonData = commonData.toBuilder().setIp(ip).build()
    }

    fun setLocation(
        country: String = "",
        province: String = "",
        city: String = "",
        district: String = "",
        address: String = "",
        longitude: String = "",
        latitude: String = ""
    ) {
        // Only non-empty parts are joined, so country "CN" with city "X" gives "CN,X". Omitted
        // longitude and latitude are set to "", which clears them.
        val location = listOf(country, province, city, district, address)
            .filter { it.isNotEmpty() }
            .joinToString(",")

        commonData = commonData.toBuilder().setCityAddr(location).setLongitude(longitude)
            .setLatitude(latitude).build()
    }

    /**
     * Null values become "" before merging, because baseMap holds only non-null strings. Keys that
     * already exist are overwritten.
     */
    fun addBaseMap(data: Map<String, String?>) {
        val values = data.map { it.key to (it.value ?: "") }.toMap()
        commonData = commonData.toBuilder().putAllBaseMap(values).build()
    }
}
