/*
 * Holds no state or logic; it only supplies the list activity's view model type.
 */
package com.kotlin.ui.order.aftersale.logistics

import com.kotlin.base.BaseViewModel

class LogisticsCompanyListViewModel : BaseViewModel() {

}
