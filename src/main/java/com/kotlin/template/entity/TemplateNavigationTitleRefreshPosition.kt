package com.kotlin.template.entity

/**
 * 记录导航栏切换的位置信息
 */
data class TemplateNavigationTitleRefreshPosition(val lastPosition: Int, val currentPosition: Int)
