/*
 * Declares LoginUtils, a class with no members, in this package.
 */
package com.kotlin.ui.login.utils

class LoginUtils {

}
