/*
 * Holds the view model type that ContactUsQrFragment binds to.
 */
package com.kotlin.ui.contactus.fragment

import com.kotlin.base.BaseViewModel

class ContactUsQrViewModel : BaseViewModel()
