/*
 * Formats whole prices as plain integers and other prices with two decimals and grouping.
 */
package app.util

import java.text.DecimalFormat

/**
 * 格式化价格为字符串显示
 *
 * @param price 原始价格
 * @return 分位显示的字符串
 */
fun formatPrice(price: Double):String{
    val roundingPrice = price.toInt()
    // Whole values skip grouping: 1234.0 gives "1234", while 1234.5 gives "1,234.50" in a
    // comma-grouping locale.
    return if (price - roundingPrice.toDouble() == 0.0) {
        roundingPrice.toString()
    }else{
        DecimalFormat("#,##0.00").format(price)
    }
}
