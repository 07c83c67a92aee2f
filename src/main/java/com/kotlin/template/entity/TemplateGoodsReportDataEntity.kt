/*
 * Carries recommendation scene, recall, ranking and A/B test fields as plain strings.
 */
package com.kotlin.template.entity

import androidx.annotation.Keep

@Keep
data class TemplateGoodsReportDataEntity(
    val sceneId: String,
    val serviceFlow: String,
    val recallMethod: String,
    val rankMethod: String,
    val abId: String,
    val abVersion: String,
    val abWhiteList: String,
    val abValue: String,
    val recommendAlgorithmVersion: String
)
