/*
 * Declares an empty class with no members or behavior.
 */
package net.obrinex.bigdatasdk.network

class Placeholder
