package com.kotlin.ui.payresult.paysuccess.adapter

import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.h.c
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.provider.HomeGoodsItemProvider

class TemplateAdapter(data: MutableList<c> = mutableListOf()) :
    e<c, d>(data) {

    /**
     * Stays null until setClickListener is called; a provider registered before then holds null.
     */
    private var clickListener: ((activity: String, templateID: String, positionMap: Map<String, String>, reportData: TemplateClickReportData) -> Unit)? =
        null

    // Registers the goods item provider, handing it the current click listener
    override fun J(){
        // The provider gets the listener value held at this moment, so a later setClickListener
        // does not reach it.
        W.a(HomeGoodsItemProvider(null, clickListener))
    }

    fun setClickListener(clickListener: ((activity: String, templateID: String, positionMap: Map<String, String>, reportData: TemplateClickReportData) -> Unit)?) {
        this.clickListener = clickListener
    }


    fun getClickListener(): ((activity: String, templateID: String, positionMap: Map<String, String>, reportData: TemplateClickReportData)->Unit)? {
        return this.clickListener
    }

    override fun d(item: c): Int {
        return item.itemType
    }

}
