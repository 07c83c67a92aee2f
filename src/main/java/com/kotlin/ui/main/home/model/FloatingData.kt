package com.kotlin.ui.main.home.model

data class FloatingData(
    val id:String,
    val type:String,
    val title:String,
    val floatingType:String,
    val floatingValue:String,
    val image:String,
    val isShow:String,
    val coordinateX:String,
    val coordinateY:String,
    val seatId:String
)
