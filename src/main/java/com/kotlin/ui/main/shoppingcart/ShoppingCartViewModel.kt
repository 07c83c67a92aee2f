/*
 * An empty view model for the cart activity that adds nothing to BaseViewModel.
 */
package com.kotlin.ui.main.shoppingcart

import com.kotlin.base.BaseViewModel

class ShoppingCartViewModel : BaseViewModel()
