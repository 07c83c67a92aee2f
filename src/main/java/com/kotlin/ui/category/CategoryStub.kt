/*
 * An empty BaseViewModel subclass that holds no state and defines no methods.
 */
package com.kotlin.ui.category

import com.kotlin.base.BaseViewModel

class CategoryStub : BaseViewModel()
