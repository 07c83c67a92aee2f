package com.kotlin.ui.order.aftersale

import com.kotlin.base.BaseViewModel

/**
 * 售后页 ViewModel：页面只承载退货、退款两个子页，本身不加载数据
 */
class AfterSaleViewModel : BaseViewModel()
