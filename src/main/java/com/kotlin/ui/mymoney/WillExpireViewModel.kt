/*
 * Empty view model that WillExpireActivity gets through getViewModelClass. It holds no state and
 * makes no requests.
 */
package com.kotlin.ui.mymoney

import com.kotlin.base.BaseViewModel

class WillExpireViewModel : BaseViewModel() {

}
