package com.kotlin.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 计步步数历史
 */
@Keep
@Entity(tableName = "step_count_history")
data class StepCountHistoryEntity(
        @PrimaryKey
        @ColumnInfo(name = "day_time")
        val dayTime: String,

        @ColumnInfo(name = "day_step_count")
        val stepCountPerDay: Long,

        @ColumnInfo(name = "total_step_count")
        val stepCountTotal: Long
)
