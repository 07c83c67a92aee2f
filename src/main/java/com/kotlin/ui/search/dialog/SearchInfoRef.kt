/*
 * Bound mutable property reference to the searchInfo property of a SearchFilterDialogFragment. get
 * and set cast the receiver captured at construction and forward to the live property, while name,
 * owner and signature describe that property.
 */
package com.kotlin.ui.search.dialog

import com.kotlin.api.domain.search.SearchInfo
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/* synthetic */
internal class SearchInfoRef(fragment: SearchFilterDialogFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as SearchFilterDialogFragment).searchInfo
    }

    override val name: String
        get() {
            return "searchInfo"
        }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SearchFilterDialogFragment::class.java)
    }

    override fun getSignature(): String {
        return "getSearchInfo()Lcom/kotlin/api/domain/search/SearchInfo;"
    }

    /**
     * Passing null or any non-SearchInfo value makes the cast throw before the fragment is
     * touched.
     */
    override fun set(value: Any?) {
        (receiver as SearchFilterDialogFragment).searchInfo = value as SearchInfo
    }
}
