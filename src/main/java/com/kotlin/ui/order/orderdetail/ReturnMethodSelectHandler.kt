/*
 * Handles the callback from a return method dialog by closing the dialog and then opening either
 * the logistics number entry screen or the home pickup screen for the same after-sale record.
 */
package com.kotlin.ui.order.orderdetail

import com.kotlin.common.dialog.ReturnMethodDialog
import com.kotlin.common.entity.ReturnMethodEntity
import com.kotlin.ui.order.aftersale.logistics.InputLogisticsNumberActivity
import com.kotlin.ui.order.collectdomicile.CollectDomicileActivity

/**
 * 选择退货方式后的事件处理类
 */
internal class ReturnMethodSelectHandler(private val dialog: ReturnMethodDialog) :
    (ReturnMethodEntity,Boolean)->Unit {
    /**
     * 选择退货配送方式的回调
     * @param itemData ReturnMethodEntity
     * @param isInputLogistics Boolean ：是否填写物流单号
     */
    override fun invoke(itemData: ReturnMethodEntity, isInputLogistics: Boolean) {
        // The dialog is dismissed first, and its context is still used to start the next screen.
        dialog.dismiss()
        if (isInputLogistics){
            InputLogisticsNumberActivity.launch(dialog.context, itemData.afterSaleId)
        }else{
            // Home pickup needs the sub-order id as well as the after-sale id.
            CollectDomicileActivity.start(dialog.context, itemData.afterSaleId, itemData.subOrderId)
        }
    }
}
