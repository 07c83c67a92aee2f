package com.kotlin.api.interceptor

import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Writes each request and its response to [logger], as much as [setLevel] asks for. Unlike OkHttp's
 * own logging interceptor, every message is passed together with the request url, so ApiClient can
 * split long bodies and still tell which call they belong to. At [Level.NONE] the chain is passed
 * on untouched.
 */
class HttpLoggingInterceptor(private val logger: Logger) : Interceptor {

    enum class Level {
        /** Nothing is logged. */
        NONE,

        /** Method, url, status code and time taken. */
        BASIC,

        /** BASIC plus the request and response headers. */
        HEADERS,

        /** HEADERS plus the request and response bodies, where they are text. */
        BODY
    }

    interface Logger {
        fun log(message: String, url: String)
    }

    @Volatile
    private var level = Level.NONE

    fun setLevel(level: Level): HttpLoggingInterceptor {
        this.level = level
        return this
    }

    fun getLevel(): Level = level

    override fun intercept(chain: Interceptor.Chain): Response {
        val level = this.level
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        val url = request.url.toString()
        val withHeaders = level == Level.HEADERS || level == Level.BODY
        val withBody = level == Level.BODY

        logger.log("--> ${request.method} $url", url)
        if (withHeaders) {
            request.headers.forEach { (name, value) -> logger.log("$name: $value", url) }
        }
        val requestBody = request.body
        if (withBody && requestBody != null && !requestBody.isDuplex() && !requestBody.isOneShot()) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            val charset = requestBody.contentType()?.charset(UTF_8) ?: UTF_8
            if (isText(buffer)) {
                logger.log(buffer.readString(charset), url)
            } else {
                logger.log("(binary ${requestBody.contentLength()}-byte body)", url)
            }
        }
        logger.log("--> END ${request.method}", url)

        val startNs = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logger.log("<-- HTTP FAILED: $e", url)
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        logger.log("<-- ${response.code} ${response.message} $url (${tookMs}ms)", url)
        if (withHeaders) {
            response.headers.forEach { (name, value) -> logger.log("$name: $value", url) }
        }
        val responseBody = response.body
        if (withBody && responseBody != null) {
            // peekBody reads a copy, so the caller still gets the whole body.
            val peeked = response.peekBody(MAX_BODY_BYTES)
            val charset = responseBody.contentType()?.charset(UTF_8) ?: UTF_8
            val bytes = peeked.bytes()
            val copy = Buffer().write(bytes)
            if (isText(copy)) {
                logger.log(String(bytes, charset), url)
            } else {
                logger.log("(binary ${bytes.size}-byte body)", url)
            }
        }
        logger.log("<-- END HTTP", url)
        return response
    }

    /** A body counts as text when its first code points are not control characters. */
    private fun isText(buffer: Buffer): Boolean {
        return try {
            val prefix = Buffer()
            buffer.copyTo(prefix, 0, minOf(buffer.size, 64L))
            for (i in 0 until 16) {
                if (prefix.exhausted()) break
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    private companion object {
        val UTF_8: Charset = Charsets.UTF_8

        /** Bodies larger than this are logged only up to this many bytes. */
        const val MAX_BODY_BYTES = 1024L * 1024L
    }
}
