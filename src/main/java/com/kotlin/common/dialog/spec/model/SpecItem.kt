/*
 * Holds one spec value, passing fixed false and true flags to Spec.
 */
package com.kotlin.common.dialog.spec.model

import app.spec.Spec

class SpecItem(
        override val specId: String,
        val specName: String,
        override val specInGroupId: String,
        val extra: String?
) : Spec(specId, specInGroupId, false, true)
