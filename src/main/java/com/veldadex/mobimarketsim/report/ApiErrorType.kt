/*
 * Top-level API error kinds, sent as "server" or "interface" labels.
 */
package com.veldadex.mobimarketsim.report

enum class ApiErrorType{
    SERVER,
    INTERFACE
}
