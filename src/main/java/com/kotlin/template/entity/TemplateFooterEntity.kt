/*
 * Footer item for a multi-type list; it holds no data and is identified only by its fixed type
 * code.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class TemplateFooterEntity : MultiItemEntity{
    override fun getItemType(): Int {
        return 8000011
    }

}
