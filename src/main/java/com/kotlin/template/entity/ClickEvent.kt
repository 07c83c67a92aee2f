/*
 * Pairs a type string with a value string for one click.
 */
package com.kotlin.template.entity

data class ClickEvent(
        val type: String,
        val value: String
)
