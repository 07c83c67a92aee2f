/*
 * Declares a package-level compile-time constant equal to -1.
 */
package com.kotlin.template.entity

const val NO_TAG_POSITION = -1
