/*
 * Declares an empty class with no members or behavior.
 */
package com.kotlin.utils

class Placeholder {}
