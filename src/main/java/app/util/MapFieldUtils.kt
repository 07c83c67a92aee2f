/*
 * Reflection helpers that turn an object's declared fields into maps keyed by MapField values.
 */
package app.util

import com.kotlin.annotation.MapField

/**
 * app.util
 *
 * 属性转map key工具类
 */

fun Any.allFieldToMap(): Map<String, Any> {
    val map = hashMapOf<String, Any>()
    this.javaClass.declaredFields.forEach {
        //打破private、protected访问权限
        it.isAccessible = true
        // The annotation value is the key when it is non-empty; otherwise the field name is used.
        val field =
            if (it.getAnnotation(MapField::class.java)?.value.isNullOrEmpty()) it.name else it.getAnnotation(
                MapField::class.java
            )?.value ?: "error"
        map[field] = it.get(this)
    }
    return map
}

fun Any.onlyAnnotationFieldToMap(): Map<String, String> {
    val map = hashMapOf<String, String>()
    this.javaClass.declaredFields.forEach {
        //打破private、protected访问权限
        it.isAccessible = true
        // Fields without a non-empty MapField value are left out, and null values become empty
        // strings.
        val key = it.getAnnotation(MapField::class.java)?.value ?: ""
        if (key.isNotEmpty()) {
            map[key] = it.get(this)?.toString() ?: ""
        }
    }
    return map
}

/**
 * Anonymous classes have no simple name, so they get the fixed tag.
 */
fun Any.logTag(): String = this.javaClass.kotlin.simpleName ?: "Bazirim Log"
