/*
 * Declares an empty class with no members.
 */
package com.kotlin.ui.discover.discoverbuyersshow.c

class BuyersShowPlaceholder()
