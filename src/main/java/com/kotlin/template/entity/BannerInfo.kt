/*
 * Holds one banner's image URL, target type, target value and seat id.
 */
package com.kotlin.template.entity

data class BannerInfo(val bannerImageUrl: String,
                      val bannerTargetType: String,
                      val bannerTargetValue: String,
                      val bannerSeatId: String)
