/*
 * Annotation holding one string value, usable only on fields.
 */
package com.kotlin.annotation

@Target(AnnotationTarget.FIELD)
annotation class MapField(val value:String)
