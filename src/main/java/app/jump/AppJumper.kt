/*
 * Builds and reads the deep-link jump that opens the partner app with a JumpConfig. launch turns a
 * JumpConfig into JSON through toJson, puts it in a query parameter of a Uri and starts that Uri,
 * reporting the outcome to a JumpCallback. On the receiving side, parseIntent finds that JSON in
 * an Intent and rebuilds the JumpConfig. Both sides use the same layout: FromPageInfo fields sit
 * flat beside the other fields, and extras is an array of one-key objects.
 */
package app.jump

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util.forEachObject
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

object AppJumper {

    private const val PACKAGE_NAME = "com.veldadex.mobimarketsim"
    private const val JUMP_CONFIG_KEY = "jumpConfigJson"
    /**
     * API - 使用Uri的方式直接跳转
     */
    fun launch(context: Context?, jumpConfig: JumpConfig?, callback: JumpCallback?) {
        // Any failure is caught and passed to onFailure rather than thrown: a null context, a
        // missing app, or startActivity throwing. onSuccess means only that startActivity
        // returned.
        try {
            checkNotNull(context) { "context不能为null" }
            check(isInstalled(context)) { "没有安装Partnerapp APP" }

            Intent().apply {
                // NEW_TASK lets a context that is not an Activity start the Activity.
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // A null jumpConfig sends the key with an empty value, which parseIntent rejects
                // as missing config.
                this.data =
                    Uri.parse("partnerapp://open.partnerapp.example/entry?${JUMP_CONFIG_KEY}=${if (jumpConfig == null) "" else toJson(jumpConfig)}")
            }.let { context.startActivity(it) }

            callback?.onSuccess()
        } catch (e: Exception) {
            callback?.onFailure(e)
        }
    }
    /**
     * 检查是否安装目标 APP
     */
    fun isInstalled(context: Context): Boolean {
        // Compares the name of each installed package with the target; flag 0 asks for no extra
        // package details.
        return context.packageManager.getInstalledPackages(0).any { it.packageName == PACKAGE_NAME }
    }
    /**
     * 获取目标 APP 的版本号
     * 未安装时返回空字符串
     */
    fun getAppVersion(context: Context): String {
        return if (isInstalled(context)) {
            context.packageManager.getInstalledPackages(0).firstOrNull { it.packageName == PACKAGE_NAME }!!.versionName
        } else {
            ""
        }
    }
    /**
     * API - 解析跳转来的Intent
     */
    fun parseIntent(intent: Intent?): JumpConfig? {

        return try {
            checkNotNull(intent) { "待解析的intent不能为null" }

            // Takes the first non-empty value from three places, in this order: the data Uri's
            // jumpConfigJson query parameter, a string extra with the same key, then the
            // jumpConfigJson field of the "extra" object in a JSON string extra named "body". If
            // "body" is absent, JSONObject("") throws and the method returns null.
            val jumpConfigJson = if (intent.data?.getQueryParameter(JUMP_CONFIG_KEY).isNullOrEmpty()) {
                if (intent.getStringExtra(JUMP_CONFIG_KEY).isNullOrEmpty()) {
                    JSONObject(intent.getStringExtra("body") ?: "").optJSONObject("extra")?.optString(
                        JUMP_CONFIG_KEY)
                } else {
                    intent.getStringExtra(JUMP_CONFIG_KEY)
                }
            } else {
                intent.data?.getQueryParameter(JUMP_CONFIG_KEY)
            }

            // 跳转配置缺失, 无意义
            if (jumpConfigJson.isNullOrEmpty()) { throw IllegalStateException("跳转配置error")}

            // Each element of the extras array is an object, and all its keys are merged here. A
            // key repeated in a later element overwrites the earlier value, e.g.
            // [{"a":"1"},{"a":"2","b":"3"}] gives {a=2, b=3}.
            val extras = HashMap<String, String>()

            JSONObject(jumpConfigJson).apply {
                this.optJSONArray("extras")?.forEachObject {
                    it.keys().iterator().forEach { key -> extras[key] = it.optString(key) }
                }
            }.let {
                // optString gives an empty string for a missing key, so absent fields become ""
                // rather than null.
                JumpConfig(
                    it.optString("fromAppName"),
                    it.optString("fromAppPackageName"),
                    it.optString("fromAppVersion"),
                    it.optString("targetType"),
                    it.optString("targetValue"),
                    FromPageInfo(
                        it.optString("fromPageId"),
                        it.optString("fromPageValue"),
                        it.optString("fromSeatId"),
                    ),
                    extras
                )
            }

        } catch (e: Exception) {
            // A null intent, missing config or malformed JSON all end here: the error is logged
            // and null is returned.
            e.printStackTrace()
            null
        }
    }
    /**
     * JumpConfig 对象转字符串方法
     */
    private fun toJson(jumpConfig: JumpConfig): String? {
        return try {
            JSONObject().apply {
                put("fromAppName", jumpConfig.fromAppName)
                put("fromAppPackageName", jumpConfig.fromAppPackageName)
                put("fromAppVersion", jumpConfig.fromAppVersion)
                put("targetType", jumpConfig.targetType)
                put("targetValue", jumpConfig.targetValue)
                put("fromPageId", jumpConfig.fromPageInfo.fromPageId)
                put("fromPageValue", jumpConfig.fromPageInfo.fromPageValue)
                put("fromSeatId", jumpConfig.fromPageInfo.fromSeatId)

                put("extras", JSONArray().apply {
                    jumpConfig.extras?.forEach {
                        // Each map entry becomes its own one-key object, the shape that
                        // parseIntent's extras loop reads back.
                        JSONObject().apply { put(it.key, it.value) }.let(this::put)
                    }
                })
            }.toString()
        } catch (e: Exception) {
            null
        }
    }
}
