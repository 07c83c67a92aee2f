package com.kotlin.ui.login.utils

/**
 * 空类，不含任何成员。
 */
class LoginUtilsPlaceholder
