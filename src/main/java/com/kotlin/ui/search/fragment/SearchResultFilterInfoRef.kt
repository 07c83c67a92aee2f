/*
 * Bound mutable property reference to the searchFilterInfo property of a SearchResultFragment,
 * forwarding get and set to the receiver given at construction.
 */
package com.kotlin.ui.search.fragment

import com.kotlin.api.domain.search.SearchInfo
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/* synthetic */
internal class SearchResultFilterInfoRef(fragment: SearchResultFragment) : MutablePropertyReference0(fragment) {
    /**
     * Reads the live property on each call, so it sees values assigned directly on the fragment
     * later.
     */
    override fun get(): Any? {
        return (receiver as SearchResultFragment).searchFilterInfo
    }

    override val name: String
        get() {
            return "searchFilterInfo"
        }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SearchResultFragment::class.java)
    }

    override fun getSignature(): String {
        return "getSearchFilterInfo()Lcom/kotlin/api/domain/search/SearchInfo;"
    }

    /**
     * Writes straight to the fragment; any value that is not a SearchInfo fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as SearchResultFragment).searchFilterInfo = value as SearchInfo
    }
}
