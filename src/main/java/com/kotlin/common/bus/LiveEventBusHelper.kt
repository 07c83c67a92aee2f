/*
 * Wraps LiveEventBus so code can post to or listen on a string-named channel with a plain lambda.
 * Each method fetches the channel with LiveEventBus.get, taking the class from the reified type or
 * from a passed Class, then posts or subscribes. Listeners are wrapped in the nested Observer
 * classes, and each class only forwards onChanged to its lambda.
 */
package com.kotlin.common.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

object LiveEventBusHelper {

    /** Lets Java and Kotlin callers reach the object as `LiveEventBusHelper.instance`. */
    @JvmField
    val instance: LiveEventBusHelper = this

    /** The channel itself, to post on or observe with LiveEventBus's own API. */
    inline fun <reified T> get(channel: String): Observable<T> = LiveEventBus.get(channel, T::class.java)

    /**
     * This non-inline overload takes an explicit Class, for Java callers, because reified inline
     * functions cannot be called from Java.
     */
    fun <T> get(channel: String, clazz: Class<T>): Observable<T> = LiveEventBus.get(channel, clazz)

    inline fun <reified T> with(channel: String): Observable<T> = get(channel)

    inline fun <reified T> post(channel: String, o: T) {
        LiveEventBus.get(channel, T::class.java).post(o)
    }

    /**
     * Sticky: a new listener also receives the last value posted before it subscribed.
     */
    inline fun <reified T> observeSticky2(channel: String, lifecycleOwner: LifecycleOwner, noinline observer: (T) -> Unit) {
        LiveEventBus.get(channel, T::class.java)
            .observeSticky(lifecycleOwner, StickyOwnerObserver(observer))
    }

    inline fun <reified T> observe(channel: String, lifecycleOwner: LifecycleOwner, noinline observer: (T) -> Unit) {
        LiveEventBus.get(channel, T::class.java)
            .observe(lifecycleOwner, OwnerObserver(observer))
    }

    inline fun <reified T> observeStickyForever2(channel: String, noinline observer: (T) -> Unit) {
        LiveEventBus.get(channel, T::class.java)
            .observeStickyForever(StickyForeverObserver(observer))
    }

    /**
     * This is not tied to a lifecycle, so the listener is not dropped when any LifecycleOwner is
     * destroyed.
     */
    inline fun <reified T> observeForever2(channel: String, noinline observer: (T) -> Unit) {
        LiveEventBus.get(channel, T::class.java)
            .observeForever(ForeverObserver(observer))
    }

    fun <T> observeTyped(
        channel: String,
        lifecycleOwner: LifecycleOwner,
        clazz: Class<T>,
        observer: (T) -> Unit
    ) {
        LiveEventBus.get(channel, clazz).observe(lifecycleOwner, TypedOwnerObserver(observer))
    }

    internal class TypedOwnerObserver<T>(private val observer: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T) {
            observer(t)
        }
    }

    fun <T> postTyped(channel: String, o: T, clazz: Class<T>) {
        LiveEventBus.get(channel, clazz).post(o)
    }

    /**
     * This class is public because the public inline functions above construct it, and a public
     * inline function may not reference non-public classes.
     */
    class StickyOwnerObserver<T> constructor(private val observer: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T) {
            observer(t)
        }
    }

    class OwnerObserver<T> constructor(private val observer: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T) {
            observer(t)
        }
    }

    class StickyForeverObserver<T> constructor(private val observer: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T) {
            observer(t)
        }
    }

    class ForeverObserver<T> constructor(private val observer: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T) {
            observer(t)
        }
    }
}
