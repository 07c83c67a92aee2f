package com.kotlin.ui.main.home.topbackground

import com.kotlin.base.BaseViewModel

/**
 * 首页顶部背景图ViewModel
 */
class TopBackgroundViewModel : BaseViewModel()
