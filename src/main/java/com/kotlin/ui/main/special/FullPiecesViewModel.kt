package com.kotlin.ui.main.special

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.kotlin.template.entity.TemplateNavigationEntity
import com.kotlin.template.entity.TemplateNavigationTitleEntity

/**
 * 专场导航状态：吸顶导航栏的数据、待滚动到的标题，以及滚动时是否跟随选中标题
 */
class FullPiecesViewModel : ViewModel() {

    /** 当前导航模块（吸顶导航栏按它的标题列表显示） */
    val navigationLiveData = MutableLiveData<TemplateNavigationEntity>()

    /** 点击的标题，TitleScrollObserver 滚动到对应标题行后清空 */
    var selectedTitle: TemplateNavigationTitleEntity? = null

    /** true 时列表滚动会按可见的标题行选中导航标题 */
    var hasPendingTitleSelect = false

    /** 每次发送都让列表滚动到 selectedTitle 对应的标题行 */
    val titleScroll = MutableLiveData<Boolean>()
}
