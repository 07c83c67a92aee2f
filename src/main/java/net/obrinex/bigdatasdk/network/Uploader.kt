package net.obrinex.bigdatasdk.network

import java.io.IOException
import net.obrinex.bigdatasdk.config.SdkConfig
import net.obrinex.bigdatasdk.model.EventType
import net.obrinex.bigdatasdk.util.crypto.CryptoHelper
import net.obrinex.bigdatasdk.util.decodeFromBase64
import n.b0
import n.d0
import n.e
import n.f0
import n.f_2
import n.s

// Sends collected event data to the server.
object Uploader {

    /**
     * Set by init; calling upload first throws UninitializedPropertyAccessException.
     */
    private lateinit var config: SdkConfig
    private lateinit var okHttpClient: b0

    fun init(config: SdkConfig) {
        this.config = config
        this.okHttpClient = b0()
    }

    fun upload(dataType: EventType, data: String, withPackage: Boolean = false,
               onSuccess: ((f0) -> Unit)? = null, onFailure: ((Exception) -> Unit)? = null) {

        // Select the base endpoint, then the per-type path.
        val regionHost = if (config.isDebug) {
            config.hostConfig.debugHost
        } else {
            config.hostConfig.releaseHost
        }
        // There is no else branch, so a new EventType fails to compile here until it is given a
        // path.
        val url = when (dataType) {
            EventType.CLICK -> "${regionHost}pb/click"
            EventType.PAGE -> "${regionHost}pb/page"
            EventType.EXPOSURE -> "${regionHost}pb/exposure"
            EventType.CUSTOM -> "${regionHost}pb/customer"
            EventType.HEARTBEAT -> "${regionHost}pb/heart"
            EventType.ERROR -> "${regionHost}pb/error"
        }

        // Encrypt the payload with a generated key; the key is sent encrypted alongside it.
        val rawKey = CryptoHelper.generateAesKey()
        // data must be Base64 text; only the decoded bytes are encrypted.
        val payloadBytes = data.decodeFromBase64()
        val encryptedData = CryptoHelper.encryptAes(payloadBytes, rawKey.toByteArray())
        val encKey = CryptoHelper.encryptRsa(rawKey.toByteArray())

        val form = s.a()
            .a("type", config.deviceType.code)
            .a("sdkVersion", "3.0.0")
        // If either encryption result is null or empty, the original Base64 text is sent as-is and
        // no key field is added.
        if (!encryptedData.isNullOrEmpty() && !encKey.isNullOrEmpty()) {
            form.a("securitKey", encKey)
            form.a("data", encryptedData)
        } else {
            form.a("data", data)
        }

        // HEARTBEAT maps to an empty string, so it never gets a package field even when
        // withPackage is true.
        val packaging = when (dataType) {
            EventType.CLICK -> "click"
            EventType.PAGE -> "page"
            EventType.EXPOSURE -> "exposure"
            EventType.CUSTOM -> "customer"
            EventType.ERROR -> "error"
            else -> ""
        }
        if (withPackage && packaging.isNotEmpty()) {
            form.a("package", packaging)
        }

        val request = d0.a()
            .c(url)
            .c(form.a())
            .a()
        // Returns before the request completes; results arrive only through the callbacks.
        okHttpClient.a(request).enqueue(UploadCallback(onFailure, onSuccess))
    }

    private class UploadCallback(
        private val failure: ((Exception) -> Unit)?,
        private val success: ((f0) -> Unit)?
    ) : f_2 {

        /**
         * Without a failure callback, errors are dropped silently.
         */
        override fun onFailure(call: e, e: IOException) {
            failure?.invoke(e)
        }

        override fun onResponse(call: e, response: f0) {
            if (response.D()) {
                success?.invoke(response)
            } else {
                failure?.invoke(Exception(response.u()?.string()))
            }
            response.u()?.close()
        }
    }
}
