/*
 * Builds the single OkHttp client and Retrofit service for the API when ApiClient is first
 * accessed. Every request passes through three interceptors in the order added. The first appends
 * common device, app and user query parameters. The second times the call, collects its
 * parameters, checks the HTTP status and the ApiResult envelope, reports anomalies to
 * BigDataReporter and rewrites the body. The third passes log text through splitJsonChunks to
 * Log.d. The body that comes out is then decoded by the converters from GsonConverterFactory.
 */
package com.kotlin.api

import android.os.SystemClock
import android.util.Log
import app.prefs.UserPrefs
import app.util.splitJsonChunks
import com.finddreams.languagelib.MultiLanguageUtil
import com.google.gson.Gson
import com.kotlin.api.converter.GsonConverterFactory
import com.kotlin.api.interceptor.HttpLoggingInterceptor
import com.veldadex.mobimarketsim.AppConfig
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.NetworkUtils
import com.veldadex.mobimarketsim.report.ApiErrorType
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.report.ErrorCategory
import com.veldadex.mobimarketsim.utils.ChannelUtils
import com.veldadex.statistics.utils.GetDeviceIdUtils
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import net.obrinex.bigdatasdk.BigDataSdk
import retrofit2.Retrofit

object ApiClient {

    /**
     * The second interceptor uses this one instance both to parse the peeked body into ApiResult
     * and to write it back out.
     */
    private val gson = Gson()
    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit
    val apiService: ApiService

    /**
     * Runs once, on first access to ApiClient, and the order matters: the client must exist before
     * Retrofit is built with it, and the service is created last from that Retrofit.
     */
    init {
        // With isUseSystemProxy set, proxy(null) leaves OkHttp's default proxy selection in place;
        // otherwise Proxy.NO_PROXY forces direct connections.
        okHttpClient = OkHttpClient.Builder()
                .proxy(if (AppConfig.isUseSystemProxy) null else Proxy.NO_PROXY)
                //各项超时均为60秒
                .callTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectionPool(ConnectionPool(5, 60, TimeUnit.SECONDS))
                //补充公共请求参数，请求中已有的参数不覆盖
                .addInterceptor(Interceptor { chain ->
                    val originalRequest = chain.request()
                    val originalHttpUrl = originalRequest.url
                    val urlBuilder = originalHttpUrl.newBuilder()
                    // The values are read again on every request, so a changed user key, network
                    // type or language is picked up by the next call. lang maps languageType 1 to
                    // "0" and any other type to "1".
                    val paramsMap = mapOf(
                            "client" to "Android",
                            "app_version" to MyApplication.appVersion,
                            "channel" to ChannelUtils.getChannel(MyApplication.getAppContext()),
                            "net" to NetworkUtils.getNetworkType(MyApplication.getAppContext()),
                            "t_type" to NetworkUtils.getDeviceModel(),
                            "t_os" to NetworkUtils.getOsVersion(),
                            "t_mac" to GetDeviceIdUtils(MyApplication.getAppContext()).getDeviceUuid(),
                            "device_id" to BigDataSdk.getDeviceIdV2(MyApplication.getAppContext()),
                            "screen_w" to NetworkUtils.getScreenWidth(MyApplication.getAppContext()).toString(),
                            "screen_h" to NetworkUtils.getScreenHeight(MyApplication.getAppContext()).toString(),
                            "key" to UserPrefs.getUserKey(),
                            "build" to NetworkUtils.getVersionCode(MyApplication.getAppContext()).toString(),
                            "lang" to if (MultiLanguageUtil.getInstance().languageType == 1) "0" else "1"
                    )
                    for ((key, value) in paramsMap) {
                        // A parameter the caller already set to a non-empty value is kept. For
                        // example, a request carrying key=abc keeps abc, while one without key
                        // gets UserPrefs.getUserKey().
                        if (originalHttpUrl.queryParameter(key).isNullOrEmpty()) {
                            urlBuilder.addQueryParameter(key, value)
                        }
                    }
                    val newRequest = originalRequest.newBuilder().url(urlBuilder.build()).build()
                    chain.proceed(newRequest)
                })
                //统计请求耗时与参数，校验响应并上报接口异常
                .addInterceptor(Interceptor { chain ->
                    val start = SystemClock.elapsedRealtime()
                    val response = chain.proceed(chain.request())
                    val requestUseTime = SystemClock.elapsedRealtime() - start
                    // Identifies the endpoint, e.g. "bz_ctr=user&bz_func=info", and an absent
                    // parameter appears as the text null. The same string is the key into
                    // ApiService.pageCodes below.
                    val requestAddress = "bz_ctr=" + chain.request().url.queryParameter("bz_ctr") +
                            "&bz_func=" + chain.request().url.queryParameter("bz_func")
                    // Holds every query parameter except bz_ctr and bz_func, plus any form fields,
                    // for the reports and for ApiRequestInfo.
                    val paramMap = HashMap<String, String>(32)
                    val keyList: List<String> = mutableListOf<String>().apply {
                        chain.request().url.queryParameterNames.forEach {
                            if (it != "bz_ctr" && it != "bz_func") {
                                add(it)
                            }
                        }
                    }
                    keyList.forEach {
                        paramMap[it] = chain.request().url.queryParameter(it) ?: ""
                    }
                    val requestBody = chain.request().body
                    // Pairs from a body of type FormBody go in after the URL values, so a name present in
                    // both keeps the body's value.
                    if (requestBody is FormBody) {
                        val formBodyCount: Int = requestBody.size
                        for (i in 0 until formBodyCount) {
                            paramMap[requestBody.name(i)] = requestBody.value(i)
                        }
                    }
                    // Any status other than exactly 200, including other 2xx codes, is reported as
                    // a server error, and the response is passed on unchanged.
                    if (response.code != 200) {
                        //http请求失败，上报接口异常
                        BigDataReporter.reportApiBusinessErrorEvent(
                                ApiErrorType.SERVER,
                                null,
                                requestAddress,
                                response.code.toString(),
                                "",
                                requestUseTime,
                                paramMap
                        )
                    } else {
                        var baseResult: ApiResult<*>? = null
                        try {
                            // peekBody reads a copy, so the original body stays readable for the
                            // untouched return in the catch below.
                            baseResult = gson.fromJson(response.peekBody(Long.MAX_VALUE).string(), ApiResult::class.java)
                            // fromJson returns null for an empty body; throwing here sends that
                            // case to the same data-format report as malformed JSON.
                            if (null == baseResult) {
                                throw IllegalArgumentException()
                            }
                        } catch (e: Exception) {
                            //非标准json格式，不是baseResult的解析方式，上报数据异常
                            BigDataReporter.reportApiBusinessErrorEvent(
                                    ApiErrorType.INTERFACE,
                                    ErrorCategory.DATA_FORMAT,
                                    requestAddress,
                                    "-1",
                                    "响应体非标准json格式",
                                    requestUseTime,
                                    paramMap
                            )
                            // The raw response goes on untouched, so the Retrofit converter sees
                            // the original text.
                            return@Interceptor response
                        } finally {
                            // Runs on both the parsed and the failed path. For example, a 3500 ms
                            // call is reported as slow, with the business code or, when parsing
                            // failed, the fallback text.
                            if (requestUseTime > 3000L) {
                                //请求超时，上报接口异常
                                BigDataReporter.reportApiBusinessErrorEvent(
                                        ApiErrorType.INTERFACE,
                                        ErrorCategory.SLOW_RESPONSE,
                                        requestAddress,
                                        baseResult?.statusCode ?: "没有返回业务状态码",
                                        "",
                                        requestUseTime,
                                        paramMap
                                )
                            }
                        }
                        // GsonResponseBodyConverter looks for apiRequestInfo in the body text, so
                        // this value reaches it only if toJson below writes it out.
                        baseResult?.apiRequestInfo = ApiRequestInfo(
                                requestAddress = requestAddress,
                                requestUseTime = requestUseTime,
                                responseBusinessCode = baseResult?.statusCode ?: "没有返回业务状态码",
                                requestParamMap = paramMap
                        )
                        //接口配置了成功码时，与之相符的业务码统一改为"0"
                        val apiSuccessCode = ApiService.pageCodes[requestAddress]
                        // An endpoint with no entry, or an empty one, skips both the mapping and
                        // the report. For example, with "200" configured, a statusCode of "200"
                        // becomes "0", while "500" is left as is and reported as a business-code
                        // error.
                        if (!apiSuccessCode.isNullOrEmpty()) {
                            if (baseResult?.statusCode == apiSuccessCode) {
                                baseResult?.statusCode = "0"
                            } else {
                                //返回业务码判断异常，上报接口异常
                                BigDataReporter.reportApiBusinessErrorEvent(
                                        ApiErrorType.INTERFACE,
                                        ErrorCategory.BUSINESS_CODE,
                                        requestAddress,
                                        baseResult?.statusCode ?: "没有返回业务状态码",
                                        "",
                                        requestUseTime,
                                        paramMap
                                )
                            }
                        }
                        // The body is replaced by the re-serialized ApiResult, so the changes made
                        // here (statusCode, apiRequestInfo) are what Retrofit's converter parses.
                        // The media type becomes text/plain, while the status and headers are
                        // kept.
                        return@Interceptor response.newBuilder()
                                .body(
                                        (
                                                try {
                                                    gson.toJson(baseResult)
                                                } catch (e: NullPointerException) {
                                                    //json转换crash，上报数据异常
                                                    BigDataReporter.reportApiBusinessErrorEvent(
                                                            ApiErrorType.INTERFACE,
                                                            ErrorCategory.DATA_FORMAT,
                                                            requestAddress,
                                                            "-1",
                                                            "json转换失败," + e.message,
                                                            requestUseTime,
                                                            paramMap
                                                    )
                                                    // After a serialization failure the body becomes the
                                                    // exception message text, or empty when there is
                                                    // none.
                                                    e.message ?: ""
                                                }
                                        ).toResponseBody("text/plain".toMediaType())
                                )
                                .build()
                    }
                    // Reached only by non-200 responses.
                    return@Interceptor response
                })
                .addInterceptor(
                        HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                            override fun log(message: String, url: String) {
                                // Each chunk from splitJsonChunks is logged as its own Log.d
                                // entry, so a long body is spread over several entries.
                                message.splitJsonChunks(url).forEach { part ->
                                    Log.d("HttpLoggingInterceptor", part)
                                }
                            }
                        }).apply {
                            setLevel(HttpLoggingInterceptor.Level.NONE)
                        }
                )
                .build()


        // baseUrl is read once here, so a later change to MyApplication.apiBaseUrl does not affect
        // this Retrofit.
        retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(MyApplication.apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.createFactory())
                .build()

        // Every call on apiService goes through okHttpClient and the interceptors above.
        apiService = retrofit.create(ApiService::class.java)

    }
}
