/*
 * Wraps the library group, imported as SpecGroup to avoid the same-name clash, adding a display
 * name.
 */
package com.kotlin.common.dialog.spec.model

import app.spec.SpecGroup2 as SpecGroup

class SpecGroup2(
        specGroupId: String,
        val specGroupName: String,
        private val specList2: List<SpecItem>
) : SpecGroup(specGroupId, specList2) {

    fun getGroupId() = specGroupId

    /**
     * Exposes the list typed as SpecItem, so callers reach specName and extra without casting.
     */
    override val specList get() = specList2
}
