package com.kotlin.ui.main.home.model

data class SpecialTabConfig(
    val tabNormalColor:String,
    val tabSelectedColor:String,
    val specialTabList:List<SpecialTab>
)
