/*
 * View model for the voucher list fragment, adding nothing to BaseViewModel.
 */
package com.kotlin.ui.voucher

import com.kotlin.base.BaseViewModel

class VoucherViewModel : BaseViewModel() {


}
