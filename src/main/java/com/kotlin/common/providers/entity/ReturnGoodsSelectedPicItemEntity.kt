/*
 * Wraps a selected picture path as a list row whose identity is that path alone.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class ReturnGoodsSelectedPicItemEntity(val selectedPicPath: String) : MultiItemEntity {

    /**
     * Any other type casts to null, which never equals the non-null path, so it returns false.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? ReturnGoodsSelectedPicItemEntity)?.selectedPicPath == selectedPicPath
    }

    /**
     * Hashes only the path, matching equals.
     */
    override fun hashCode(): Int {
        return selectedPicPath.hashCode()
    }

    override fun getItemType(): Int {
        return 1000033
    }

}
