/*
 * Internal constants: a success code, silence and timeout limits, connection delay and retry
 * settings, the wait for a final recognition result, and a version string.
 */
package com.jalnodor.voice.constants

/**
 * 基本的常量
 */
internal const val SUCCESS_CODE = 200

/**
 * 超时时间和静默时间
 */
internal const val SILENT_TOTAL_NUM = 30
internal const val SILENT_TIME = 5_000L
internal const val TIME_OUT_CODE = 22000
internal const val NOT_MESSAGE_CODE = 22500


/**
 * 连接时间
 */
internal const val CONNECT_DELAY = 200L
internal const val CONNECT_TIMES = 3
internal const val MIDDLE_CONNECT_DELAY = 500L

/**
 * 等待最终识别结果的时间
 */
internal const val WAIT_FINAL_TIME = 3_000L


/**
 * 版本号
 */
internal const val VERSION = "2.0.1"
