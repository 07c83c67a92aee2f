package com.kotlin.ui.main.home.model

data class SearchConfig(
    val searchBtnBgColor:String,
    val searchTextColor:String
)
