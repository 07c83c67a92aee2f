/*
 * An empty BaseViewModel subclass that declares no members of its own.
 */
package com.kotlin.common.preview

import com.kotlin.base.BaseViewModel

class PreviewBase : BaseViewModel()
