/*
 * An empty view model, used only because the dialog base needs one.
 */
package com.kotlin.ui.order.collectdomicile

import com.kotlin.base.BaseViewModel

class CollectDomicileTimeViewModel : BaseViewModel()
