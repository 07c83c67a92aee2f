/*
 * Second-level API error kinds used in error reports; null means none given.
 */
package com.veldadex.mobimarketsim.report

enum class ErrorCategory{
    BUSINESS_CODE,
    DATA_FORMAT,
    SLOW_RESPONSE
}
