/*
 * Gson wrapper whose only field carries the optional Extends payload.
 */
package com.kotlin.api.domain.paysuccess

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class PaySuccessSellApiData(
    @field:SerializedName("extends") val extends: Extends?
)
