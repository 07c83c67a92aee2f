/*
 * Holds a live list of express companies for observers; no code here fills it.
 */
package com.kotlin.ui.order.collectdomicile

import androidx.lifecycle.MutableLiveData
import com.kotlin.base.BaseViewModel
import com.kotlin.ui.order.collectdomicile.bean.ExpressCompanyEntity

class ExpressCompanyViewModel : BaseViewModel() {
    val expressCompanies = MutableLiveData<List<ExpressCompanyEntity>>()
}
