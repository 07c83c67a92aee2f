package com.kotlin.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 搜索词历史 来搜记录
 */
@Keep
@Entity(tableName = "search_word_history")
data class SearchWordHistoryEntity(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    val id: Int = 0,

    @ColumnInfo(name = "search_word")
    val searchWord: String,

    @ColumnInfo(name = "search_time")
    var searchTime: Long,

    @ColumnInfo(name = "search_type")
    val searchType: Int
)
