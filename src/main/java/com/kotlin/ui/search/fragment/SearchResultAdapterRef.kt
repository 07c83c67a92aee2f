/*
 * Bound mutable property reference over a SearchResultFragment's searchResultAdapter, letting
 * callers read and assign it as a property object. Each accessor casts the stored receiver to
 * SearchResultFragment and forwards to it.
 */
package com.kotlin.ui.search.fragment

import app.search.adapter.SearchTemplateAdapter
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
            // Property references compare equal by owner, name, signature and bound receiver, so
            // this name must match the real property.
            return "searchResultAdapter"
        }

    override fun getOwner(): KDeclarationContainer {
        // The owner is the fragment class, not the adapter type.
        return Reflection.getOrCreateKotlinClass(SearchResultFragment::class.java)
    }

    /**
     * Descriptor must name SearchTemplateAdapter, the property's type.
     */
    override fun getSignature(): String {
        return "getSearchResultAdapter()Lapp/search/adapter/SearchTemplateAdapter;"
    }

    /**
     * A null or non-SearchTemplateAdapter value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as SearchResultFragment).searchResultAdapter = value as SearchTemplateAdapter
    }
}
