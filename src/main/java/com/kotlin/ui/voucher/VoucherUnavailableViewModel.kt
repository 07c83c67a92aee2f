/*
 * Empty view model; its behaviour is all inherited from BaseViewModel.
 */
package com.kotlin.ui.voucher

import com.kotlin.base.BaseViewModel

class VoucherUnavailableViewModel : BaseViewModel() {
}
