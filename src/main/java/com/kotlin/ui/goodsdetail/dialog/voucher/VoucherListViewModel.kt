/*
 * Empty ViewModel that the voucher dialog binds to.
 */
package com.kotlin.ui.goodsdetail.dialog.voucher

import com.kotlin.base.BaseViewModel

class VoucherListViewModel : BaseViewModel() {
}
