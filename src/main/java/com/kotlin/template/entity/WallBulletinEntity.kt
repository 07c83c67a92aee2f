/*
 * Bundles a titled list of WallBulletin entries with a seat id into one list row of item type
 * 2000005.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class WallBulletinEntity(
    val wallBulletinTitle: String,
    val seatId: String,
    val wallBulletinList: List<WallBulletin>
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 2000005
    }

    /**
     * Prints under the label Home9WallBulletin.
     */
    override fun toString(): String {
        return "Home9WallBulletin(wallBulletinTitle=$wallBulletinTitle, seatId=$seatId" +
                ", wallBulletinList=$wallBulletinList)"
    }
}
