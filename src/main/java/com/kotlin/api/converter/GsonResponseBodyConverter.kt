/*
 * Decodes a response body into the declared type and rejects any text left after the first JSON
 * value. On failure it re-parses the same text as ApiResult. When that carries the apiRequestInfo
 * added by ApiClient's interceptor, it reports a data-format error with the request's address,
 * code, timing and parameters. It then rethrows, so Retrofit still sees the original exception.
 */
package com.kotlin.api.converter

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import com.kotlin.api.ApiResult
import com.veldadex.mobimarketsim.report.ApiErrorType
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.report.ErrorCategory
import java.io.IOException
import java.io.StringReader
import okhttp3.ResponseBody
import retrofit2.Converter

class GsonResponseBodyConverter<T> internal constructor(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        // The whole body is read into a string up front so it can be parsed a second time on
        // failure.
        val string = value.string()
        val jsonReader = gson.newJsonReader(StringReader(string))
        // use closes the body whether decoding succeeds or throws.
        return value.use {
            try {
                val result = adapter.read(jsonReader)
                // For example, {"a":1}{"b":2} reads the first object and then fails here rather
                // than silently dropping the rest.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonIOException("JSON document was not fully consumed.")
                }
                result
            } catch (e: Exception) {
                // A fresh Gson with defaults parses the envelope. Any failure here yields null, so
                // no report is sent and the original exception stands.
                val apiResult: ApiResult<*>? = try {
                    Gson().fromJson(string, ApiResult::class.java)
                } catch (ignored: Exception) {
                    null
                }
                apiResult?.apiRequestInfo?.let {
                    BigDataReporter.reportApiBusinessErrorEvent(
                            ApiErrorType.INTERFACE,
                            ErrorCategory.DATA_FORMAT,
                            it.requestAddress,
                            it.responseBusinessCode,
                            e.message.toString(),
                            it.requestUseTime,
                            it.requestParamMap
                    )
                }
                // Rethrows the first failure, not one from the fallback parse.
                throw e
            }
        }
    }
}
