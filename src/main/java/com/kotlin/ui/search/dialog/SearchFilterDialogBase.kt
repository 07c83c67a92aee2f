/*
 * Empty subclass of BaseViewModel that adds no state or behavior of its own.
 */
package com.kotlin.ui.search.dialog

import com.kotlin.base.BaseViewModel

class SearchFilterDialogBase : BaseViewModel() {
}
