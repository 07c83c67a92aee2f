/*
 * Empty view model supplying the type the test-mode activity requires.
 */
package com.kotlin.testmode

import com.kotlin.base.BaseViewModel

class TestModelViewModel : BaseViewModel() {
}
