package com.kotlin.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 商品浏览历史
 */
@Keep
@Entity(tableName = "goods_browse_history")
data class GoodsBrowseHistoryEntity(

        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "_id")
        val id: Int = 0,

        @ColumnInfo(name = "spu_id")
        val goodsCommonId: String,

        @ColumnInfo(name = "sku_id")
        var goodsId: String,

        //用户id
        @ColumnInfo(name = "user_id")
        val userId: String,

        //浏览时间
        @ColumnInfo(name = "browse_time")
        var browseTime: Long
)
