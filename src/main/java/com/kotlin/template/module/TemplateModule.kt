package com.kotlin.template.module

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.domain.template.TemplateConfigApiEntity
import com.kotlin.utils.buildGuessYouLikeItems

/**
 * 模板数据转换
 */
object TemplateModule {

    /**
     * 把一组模板商品转为模板列表项，每个商品一项，使用同一份背景配置
     */
    fun convertTemplateEntities2TemplateItemEntities(entity: TemplateConfigApiEntity): List<MultiItemEntity> {
        return buildGuessYouLikeItems(entity.templateBgConfig, entity.dataList.orEmpty())
    }
}
