/*
 * Pairs a gc id with its name; both strings are required.
 */
package com.kotlin.template.entity

data class Home24GCId(
    val gcId: String,
    val gcName: String,
)
