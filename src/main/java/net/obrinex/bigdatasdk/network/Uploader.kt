/*
 * Encrypts one batch of event data and posts it as a form to a per-type endpoint over OkHttp. init
 * must run before upload, because config and the client are lateinit and upload reads both. The
 * request is enqueued asynchronously. The caller learns the outcome only through the optional
 * callbacks, which run on an OkHttp thread.
 */
package net.obrinex.bigdatasdk.network

import java.io.IOException
import net.obrinex.bigdatasdk.config.SdkConfig
import net.obrinex.bigdatasdk.model.EventType
import net.obrinex.bigdatasdk.util.crypto.CryptoHelper
import net.obrinex.bigdatasdk.util.decodeFromBase64
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

// Sends collected event data to the server.
object Uploader {

    private lateinit var config: SdkConfig
    private lateinit var okHttpClient: OkHttpClient

    fun init(config: SdkConfig) {
        this.config = config
        this.okHttpClient = OkHttpClient()
    }

    fun upload(dataType: EventType, data: String, withPackage: Boolean = false,
               onSuccess: ((Response) -> Unit)? = null, onFailure: ((Exception) -> Unit)? = null) {

        // Select the base endpoint, then the per-type path.
        val regionHost = if (config.isDebug) {
            config.hostConfig.debugHost
        } else {
            config.hostConfig.releaseHost
        }
        // Each path is joined to the host with no separator, so the host string needs its own
        // trailing slash.
        val url = when (dataType) {
            EventType.CLICK -> "${regionHost}pb/click"
            EventType.PAGE -> "${regionHost}pb/page"
            EventType.EXPOSURE -> "${regionHost}pb/exposure"
            EventType.CUSTOM -> "${regionHost}pb/customer"
            EventType.HEARTBEAT -> "${regionHost}pb/heart"
            EventType.ERROR -> "${regionHost}pb/error"
        }

        // Encrypt the payload with a generated key; the key is sent encrypted alongside it.
        val rawKey = CryptoHelper.generateRandomKey()
        // The data string is turned into bytes through decodeFromBase64 before AES encryption. The
        // random key's bytes act both as the AES key and as the input to RSA.
        val payloadBytes = data.decodeFromBase64()
        val encryptedData = CryptoHelper.encryptAes(payloadBytes, rawKey.toByteArray())
        val encKey = CryptoHelper.encryptRsa(rawKey.toByteArray())

        val form = FormBody.Builder()
            .add("type", config.appConfig.appDeviceType)
            .add("sdkVersion", "3.0.0")
        // If either encryption result is null or empty, the original data string is sent as is,
        // and no securitKey field is added.
        if (!encryptedData.isNullOrEmpty() && !encKey.isNullOrEmpty()) {
            form.add("securitKey", encKey)
            form.add("data", encryptedData)
        } else {
            form.add("data", data)
        }

        val packaging = when (dataType) {
            EventType.CLICK -> "click"
            EventType.PAGE -> "page"
            EventType.EXPOSURE -> "exposure"
            EventType.CUSTOM -> "customer"
            EventType.ERROR -> "error"
            else -> ""
        }
        // HEARTBEAT maps to an empty name, so it never gets a package field, even when withPackage
        // is true.
        if (withPackage && packaging.isNotEmpty()) {
            form.add("package", packaging)
        }

        val request = Request.Builder()
            .url(url)
            .post(form.build())
            .build()
        okHttpClient.newCall(request).enqueue(UploadCallback(onFailure, onSuccess))
    }

    private class UploadCallback(
        private val failure: ((Exception) -> Unit)?,
        private val success: ((Response) -> Unit)?
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            failure?.invoke(e)
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                success?.invoke(response)
            } else {
                // A non-2xx response is reported as a failure, with the response body text as the
                // exception message.
                failure?.invoke(Exception(response.body?.string()))
            }
            // The body is closed only after the callback returns, so a success handler has to read
            // the body inside the callback.
            response.body?.close()
        }
    }
}
