/*
 * Holds one shared current position and entity in companion fields, exposed as static methods for
 * Java callers; position reads -1 and entity null until setValue stores both together.
 */
package com.kotlin.ui.discover.discovertakelook.activity.utils

import com.kotlin.api.domain.discover.DiscoverVideoDataEntity

/**
 * 存储当前视频状态
 */
class VideoState {
    companion object VideoStateHelper{
        private var currentPosition = -1
        private var currentEntity: DiscoverVideoDataEntity? = null

        @JvmStatic
        fun getPosition() = currentPosition

        @JvmStatic
        fun getEntity() = currentEntity

        @JvmStatic
        fun setValue(position: Int, entity: DiscoverVideoDataEntity?) {
            currentPosition = position
            currentEntity = entity
        }
    }
}
