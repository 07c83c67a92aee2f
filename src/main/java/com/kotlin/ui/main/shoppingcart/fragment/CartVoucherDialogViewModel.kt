/*
 * Empty view model that gives the voucher dialog its typed base.
 */
package com.kotlin.ui.main.shoppingcart.fragment

import com.kotlin.base.BaseViewModel

class CartVoucherDialogViewModel : BaseViewModel()
