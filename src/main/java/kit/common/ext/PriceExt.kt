package kit.common.ext

import android.text.Spanned
import androidx.core.text.HtmlCompat
import app.util.formatPriceHtml as priceHtmlText

/** 价格显示（Spanned）— 整数部分放大，小数与货币符缩小，可直接设为文本 */
fun String?.formatPriceHtml(isStrong: Boolean = true, isCurrencyFirst: Boolean = true): Spanned =
    HtmlCompat.fromHtml(priceHtmlText(isStrong, isCurrencyFirst), HtmlCompat.FROM_HTML_MODE_LEGACY)
