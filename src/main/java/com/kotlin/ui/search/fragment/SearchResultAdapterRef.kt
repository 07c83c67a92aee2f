package com.kotlin.ui.search.fragment

import com.kotlin.ui.search.adapter.SearchResultTemplateAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/* synthetic */
internal class SearchResultAdapterRef(fragment: SearchResultFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as SearchResultFragment).searchResultAdapter
    }

    override val name: String
        get() {
            return "searchResultAdapter"
        }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SearchResultFragment::class.java)
    }

    /**
     * Descriptor must name SearchResultTemplateAdapter, the property's type.
     */
    override fun getSignature(): String {
        return "getSearchResultAdapter()Lcom/kotlin/ui/search/adapter/SearchResultTemplateAdapter;"
    }

    /**
     * A null or non-SearchResultTemplateAdapter value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as SearchResultFragment).searchResultAdapter = value as SearchResultTemplateAdapter
    }
}
