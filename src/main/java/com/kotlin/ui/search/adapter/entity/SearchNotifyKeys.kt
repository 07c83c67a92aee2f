/*
 * Two compile-time string constants naming the search open and search parameter notifications.
 */
package com.kotlin.ui.search.adapter.entity

object SearchNotifyKeys {


    const val SEARCH_OPEN_ACTION = "notify_search_open"
    const val SEARCH_PARAMS_ACTION = "notify_search_params"
}
