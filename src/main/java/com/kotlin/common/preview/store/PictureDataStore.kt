/*
 * Holds one process-wide list of picture entities for full-screen preview. The lazy singleton is
 * created once under a lock, so every caller of getInstance shares the same list.
 */
package com.kotlin.common.preview.store

import com.kotlin.common.entity.PreviewAllPictureEntity

/**
 * 全屏图片预览时，预览数据
 */
class PictureDataStore private constructor() {

    companion object {
        // 懒汉式单列
        private val instanceLazy: Lazy<PictureDataStore> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PictureDataStore()
        }

        fun getInstance(): PictureDataStore {
            return instanceLazy.value
        }
    }

    private val pictures = arrayListOf<PreviewAllPictureEntity>()

    /**
     * Hands out the live list rather than a copy, so a later replacePictures changes what earlier
     * callers see.
     */
    fun getPictures() = pictures

    fun replacePictures(pictureDataList: List<PreviewAllPictureEntity>) {
        this.pictures.clear()
        this.pictures.addAll(pictureDataList)
    }

}
