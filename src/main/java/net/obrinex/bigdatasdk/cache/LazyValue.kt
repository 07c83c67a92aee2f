/*
 * Creates the value once from the first caller's argument under double-checked locking, caches it,
 * and drops the creator, so later arguments are ignored.
 */
package net.obrinex.bigdatasdk.cache

/**
 * 一个简单的懒加载封装
 *
 */
open class LazyValue<Value, Arg>(creator: (Arg?) -> Value) {

    private var creator: ((Arg?) -> Value)? = creator

    @Volatile
    private var cachedValue: Value? = null

    fun get(arg: Arg?): Value {
        return cachedValue ?: synchronized(this) {
            cachedValue ?: creator!!(arg).apply {
                cachedValue = this
                creator = null
            }
        }
    }
}
