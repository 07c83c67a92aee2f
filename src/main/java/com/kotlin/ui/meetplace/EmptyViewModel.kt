/*
 * ViewModel with no members of its own, used by EmptyFragment.
 */
package com.kotlin.ui.meetplace

import com.kotlin.base.BaseViewModel

class EmptyViewModel : BaseViewModel() {
}
