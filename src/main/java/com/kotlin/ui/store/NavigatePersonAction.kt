/*
 * Invoking this callback passes MainTab.PERSON to ActivityUtils.resetToTab; it takes no arguments.
 */
package com.kotlin.ui.store

import com.kotlin.utils.ActivityUtils
import com.kotlin.utils.MainTab

object NavigatePersonAction : Function0<Unit> {
    override fun invoke() {
        ActivityUtils.resetToTab(MainTab.PERSON)
    }
}
