package com.kotlin.ui.store

import com.kotlin.utils.ActivityUtils
import com.kotlin.utils.MainTab
import kotlin.jvm.functions.Function0

/**
 * A stateless singleton, so one shared instance can be passed wherever a () -> Unit callback is
 * expected.
 */
private object NavigatePersonAction : Function0<Unit> {
    override fun invoke() {
        ActivityUtils.resetToTab(MainTab.PERSON)
    }
}
