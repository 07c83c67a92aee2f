/*
 * Supplies Retrofit with Gson-backed converters for request and response bodies. For each declared
 * type it looks up a TypeAdapter from one shared Gson and wraps it in GsonRequestBodyConverter or
 * GsonResponseBodyConverter. Instances are made only through createFactory.
 */
package com.kotlin.api.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class GsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<Annotation>,
            methodAnnotations: Array<Annotation>,
            retrofit: Retrofit
    ): Converter<*, RequestBody> {
        // Gson caches adapters per type, so repeated lookups for the same endpoint type are cheap.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }

    override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonResponseBodyConverter(gson, adapter)
    }

    companion object Creator {
        fun createFactory(): GsonConverterFactory {
            // Uses a default Gson with no custom adapters or naming rules.
            return GsonConverterFactory(Gson())
        }
    }
}
