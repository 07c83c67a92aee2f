/*
 * Runtime exception carrying a numeric error code alongside a mutable message.
 */
package com.kotlin.api

class ApiException(var code: Int, override var message: String) : RuntimeException()
