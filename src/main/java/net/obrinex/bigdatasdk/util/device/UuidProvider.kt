/*
 * Returns a 32-character hex UUID with its dashes removed. The UUID is generated and saved to
 * SharedPreferences on first use, so later calls and later launches return the same value.
 */
package net.obrinex.bigdatasdk.util.device

import android.content.Context
import java.util.UUID

/**
 * 生成唯一ID，并存储到本地缓存
 */
object UuidProvider {
    const val PREFS_NAME = "device_id_sp_file"
    const val KEY_NAME = "device_id_key"

    fun getOrCreateUuid(context: Context): String {
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var uuid = sp.getString(KEY_NAME, "")
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString().replace("-", "")
            sp.edit().putString(KEY_NAME, uuid).apply()
        }
        return uuid
    }
}
