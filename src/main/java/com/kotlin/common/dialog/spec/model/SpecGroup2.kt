package com.kotlin.common.dialog.spec.model

import app.spec.SpecGroup

/**
 * getGroupId and getSpecList return this class's own fields, the same values passed to SpecGroup.
 */
class SpecGroup2(
        private val specGroupId: String,
        val specGroupName: String,
        private val specList2: List<SpecItem>
) : SpecGroup(specGroupId, specList2) {

    override fun getGroupId() = specGroupId

    override fun getSpecList() = specList2
}
