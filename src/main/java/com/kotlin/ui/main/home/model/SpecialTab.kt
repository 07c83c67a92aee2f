package com.kotlin.ui.main.home.model

data class SpecialTab(
    val specialId:String,
    val specialImageUrl:String,
    val specialName:String,
    val specialSeatId:String,
    val backgroundStyle:String,
    val backgroundColor:String,
    val backgroundImageUrl:String
)
