/*
 * Turns a Retrofit request argument into a UTF-8 JSON body. It writes the value with the type's
 * TypeAdapter into an in-memory buffer and wraps the bytes with an application/json media type.
 */
package com.kotlin.api.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter

class GsonRequestBodyConverter<T> internal constructor(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the JsonWriter and the OutputStreamWriter; without it, buffered
        // characters would be missing from the buffer read next.
        jsonWriter.close()
        // readByteString drains the buffer, so each call builds its body from its own fresh
        // Buffer.
        return buffer.readByteString().toRequestBody(MEDIA_TYPE)
    }

    companion object {
        private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
        private val UTF_8: Charset = charset("UTF-8")
    }
}
