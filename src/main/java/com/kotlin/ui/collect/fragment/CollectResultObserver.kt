/*
 * Posts a false "do_collect_or_cancel_collect" bus event whenever a collect operation succeeds;
 * failed results are ignored.
 */
package com.kotlin.ui.collect.fragment

import androidx.lifecycle.Observer
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.entity.NormalOperateResultEntity

object CollectResultObserver : Observer<NormalOperateResultEntity>{
    override fun onChanged(entity: NormalOperateResultEntity) {
        if (entity.operateSuccess) {
            LiveEventBusHelper.post("do_collect_or_cancel_collect", false)
        }
    }
}
