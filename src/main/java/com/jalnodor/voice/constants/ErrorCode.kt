package com.jalnodor.voice.constants

/**
 * 核心初始化失败
 */
internal const val CORE_INIT_FAILED = 10004

/**
 * sessionConnect失败
 */
internal const val SESSION_CONNECT_FAILED = 10001

/**
 * 开始录音失败
 */
internal const val START_RECORD_FAILED = 10002

/**
 * 录音无法被使用
 */
internal const val RECORD_CAN_NOT_USE = 10003

/**
 * 操作太频繁
 */
internal const val OPERATING_FREQUENCY = 10005

/**
 * 最底层录音失败
 */
internal const val START_INNER_RECORD_FAILED = 10006
