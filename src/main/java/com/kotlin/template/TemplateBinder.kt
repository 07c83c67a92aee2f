/*
 * Declares one bind step that fills a view holder; the callback is optional.
 */
package com.kotlin.template

import com.chad.library.adapter.base.BaseViewHolder

interface TemplateBinder {
    fun bind(helper: BaseViewHolder, callback: TemplateCallback?)
}
