/*
 * Declares an empty class with no members or behaviour.
 */
package com.kotlin.ui.login.dialog

class Placeholder
