/*
 * Exposes GoodsDetailActivity.fromPageInfo as a mutable property reference bound to one activity
 * instance, so code holding it can read and write that field through the kotlin.reflect property
 * interface.
 */
package com.kotlin.ui.goodsdetail

import com.kotlin.page.FromPageInfo
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class FromPageInfoProperty (receiver: GoodsDetailActivity) : MutablePropertyReference0(receiver){
    override fun get(): Any?{
        return (receiver as GoodsDetailActivity).fromPageInfo
    }

    /**
     * The value is cast to FromPageInfo?, so a non-null value of any other type throws
     * ClassCastException and the field is left unchanged.
     */
    override fun set(value: Any?){
        (receiver as GoodsDetailActivity).fromPageInfo = value as FromPageInfo?
    }

    override val name: String
        get() = "fromPageInfo"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GoodsDetailActivity::class.java)
    }

    override fun getSignature(): String {
        // JVM descriptor of the getter: it takes no arguments and returns FromPageInfo.
        return "getFromPageInfo()Lcom/kotlin/page/FromPageInfo;"
    }
}
