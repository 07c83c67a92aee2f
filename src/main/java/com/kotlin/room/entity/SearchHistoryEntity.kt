package com.kotlin.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 搜索历史
 */
@Keep
@Entity(tableName = "search_history")
data class SearchHistoryEntity(
    @PrimaryKey
    @ColumnInfo(name = "search_word")
    val searchWord: String,
    @ColumnInfo(name = "search_time")
    val searchTime: Long,
)
