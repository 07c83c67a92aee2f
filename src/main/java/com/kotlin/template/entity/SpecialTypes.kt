/*
 * Two string constants naming the ARC and LINE special types.
 */
package com.kotlin.template.entity

const val ARC_TYPE = "SPECIAL_ARC_TYPE"
const val LINE_TYPE = "SPECIAL_LINE_TYPE"
