/*
 * Declares an empty class that holds no state and has no methods.
 */
package com.kotlin.ui.finegoodsmarket.helper

class SydeVoMarketHelper {
}
