/*
 * Carries the scene and recommendation fields that describe where an order came from, and is
 * parcelable so it can pass between Android components. Only sceneId is required.
 */
package com.kotlin.common.report

import android.os.Parcelable

import androidx.annotation.Keep

import kotlin.jvm.JvmOverloads

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class OrderOriginInfo @JvmOverloads constructor(
    val sceneId: String,
    val serviceFlow: String? = "",
    val recallMethod: String? = "",
    val rankMethod: String? = ""
) : Parcelable {

    override fun toString(): String {
        return "FromPageInfo(sceneId='$sceneId', serviceFlow=$serviceFlow, recallMethod=$recallMethod, rankMethod=$rankMethod)"
    }

}
