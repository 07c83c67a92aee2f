/*
 * Observes after-sale operation results and, only when one reports success, posts LiveEventBus
 * events that tell the return-goods list and the personal centre to refresh.
 */
package com.kotlin.ui.order.aftersale.list.returngoods

import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.common.entity.NormalOperateResultEntity

object CancelReturnObserver : Observer<NormalOperateResultEntity> {
    override fun onChanged(entity: NormalOperateResultEntity) {
        // A failed result posts nothing, so neither screen reloads.
        if (entity.operateSuccess) {
            //取消成功，刷新列表
            LiveEventBus.get("cancel_return_goods", Boolean::class.javaObjectType).post(true)
            //刷新个人中心
            LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).post(true)
        }
    }
}
