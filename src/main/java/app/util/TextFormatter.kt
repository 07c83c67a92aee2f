/*
 * Extension functions that turn raw strings into display text: stripping emoji and punctuation,
 * masking, checking characters, parsing colours, splitting JSON logs into chunks and adding noise
 * characters. Price strings all go through one normalisation that pads or cuts the decimals to two
 * digits. formatPrice then builds a plain currency string from the result, while formatPriceHtml
 * builds HTML markup, which priceSpanned turns into a Spanned through HtmlCompat legacy mode. The
 * functions share no state; each compiles its own Pattern or builds its own objects on every call.
 */
@file:JvmName("TextFormatter")

package app.util

import android.graphics.Color
import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.util.Random
import java.util.regex.Pattern

/** 去除 Emoji 表情 */
fun String.removeEmoji(): String {
    val matcher = Pattern.compile(
        "[\uD83C\uDC00-\uD83C\uDFFF]|" +  // 高位代理项 \uD83C 范围内的字符
        "[\uD83D\uDC00-\uD83D\uDFFF]|" +  // 高位代理项 \uD83D 范围内的字符
        "[\u2600-\u27ff]",                 // 杂项符号与装饰符号
        Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
    ).matcher(this)
    // replaceAll scans again from the start, so the find only decides whether the original
    // instance can be returned without building a new string.
    return if (matcher.find()) matcher.replaceAll("") else this
}

/** 字符串脱敏 — 示例：张三 → 张***三，张 → 张*** */
fun String?.maskText(): String {
    // Null, empty and the literal text "null" all mask to "***" with no visible character.
    if (this == null || this.isEmpty() || this == "null") return "***"
    // Two or more characters keep only the first and last, so "abcd" becomes "a***d"; a single
    // character falls to the else branch and keeps only itself before the stars.
    return if (this.length >= 2) {
        this.substring(0, 1) + "***" + this.substring(this.length - 1, this.length)
    } else {
        this.substring(0, 1) + "***"
    }
}

/** 去除特殊字符 */
fun String.removeSpecialChars(): String {
    val regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
    val p = Pattern.compile(regEx)
    val m = p.matcher(this)
    // trim runs before the second pass, so whitespace left at the ends after removing filter
    // characters stays in the result.
    var result = m.replaceAll("").trim()

    // Each character of this string is removed literally, one replace per character.
    val filter = "·～`！@#¥%……^^*&《〈\u263a\ufe0f=+-：；（）「『|{"
    for (char in filter.toCharArray()) {
        result = result.replace(char.toString(), "")
    }
    return result
}

/** 价格显示 — 货币符号缩小 */
fun String?.priceHtml(): Spanned {
    // Null or empty input shows the word "error"; otherwise the yen sign is nested in two small
    // tags so it renders two steps smaller than the amount, which is inserted without escaping.
    val html = if (this.isNullOrEmpty()) "error"
               else "<small><small>\u00a5</small></small>$this"
    return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/** 价格显示（Spanned）— 货币符在整数前 */
fun String?.priceSpanned(isStrong: Boolean = true, prefix: String = ""): Spanned =
    HtmlCompat.fromHtml(formatPriceHtml(isStrong, true, prefix), HtmlCompat.FROM_HTML_MODE_LEGACY)

/** 价格格式（纯文本）— 保留两位小数 */
fun String?.formatPrice(isCurrencyFirst: Boolean = true, prefix: String = ""): String {
    if (this.isNullOrEmpty()) {
        return "error"
    }

    // Input without a dot gets ".00" appended, so "12" is formatted as "¥12.00".
    val priceTextVal = if (this.contains(".")) this else "$this.00"

    val arr = priceTextVal.split(".")
    // More than one dot, as in "1.2.3", gives three parts, and the string is returned unchanged
    // with no currency sign.
    if (arr.size != 2) return priceTextVal

    val intPart = arr[0]
    var decimalPart = arr[1]

    // Decimals are padded or cut, never rounded: "3.5" becomes "3.50" and "1.239" becomes "1.23";
    // an empty decimal part, as from "5.", matches neither branch and yields "¥5.".
    when {
        decimalPart.length == 1 -> decimalPart += "0"
        decimalPart.length > 2  -> decimalPart = decimalPart.substring(0, 2)
    }

    // The prefix always sits at the outer edge: before the sign when the sign leads, after it when
    // the sign trails.
    return if (isCurrencyFirst) {
        "$prefix\u00a5$intPart.$decimalPart"
    } else {
        "$intPart.$decimalPart\u00a5$prefix"
    }
}

/** 价格显示（HTML）— 整数部分放大，小数与货币符缩小 */
fun String?.formatPriceHtml(
    isStrong: Boolean = true,
    isCurrencyFirst: Boolean = true,
    prefix: String = ""
): String {
    val priceText = this
    if (priceText.isNullOrEmpty()) {
        return "error"
    }

    // Normalisation repeats formatPrice step for step, so the text and HTML forms of one price
    // show the same digits.
    val priceTextVal = if (priceText.contains(".")) priceText else "$priceText.00"

    val arr = priceTextVal.split(".")
    if (arr.size != 2) return priceTextVal

    val intPart = arr[0]
    var decimalPart = arr[1]

    when {
        decimalPart.length == 1 -> decimalPart += "0"
        decimalPart.length > 2  -> decimalPart = decimalPart.substring(0, 2)
    }

    // The dot stays inside the big tag with the integer part, so "12.5" in the bold, sign-first
    // form renders as a small sign, a big "12.", and a small "50", all bold.
    return if (isStrong) {
        if (isCurrencyFirst) {
            "$prefix<b><small>\u00a5</small><big>$intPart.</big><small>$decimalPart</small></b>"
        } else {
            "<b><big>$intPart.</big><small>$decimalPart</small><small>\u00a5</small></b>$prefix"
        }
    } else {
        if (isCurrencyFirst) {
            "$prefix<small>\u00a5</small><big>$intPart.</big><small>$decimalPart</small>"
        } else {
            "<big>$intPart.</big><small>$decimalPart</small><small>\u00a5</small>$prefix"
        }
    }
}

/** 文本含有不允许的字符时返回 true */
fun String?.isValidText(): Boolean {
    if (this.isNullOrEmpty()) return false
    // matches needs the whole string to consist of characters from this class; the negation
    // returns false for a fully matching string, and null or empty also give false.
    val regEx = "[~!@—#$%^&*()_“”+={}（）￥/|<>、【】《》:：，·.,。？'?a;；\\s¥\"-zA-z0-9-\\u4e00-\\u9fa5]+"
    val pattern: Pattern = Pattern.compile(regEx)
    return !pattern.matcher(this).matches()
}

/** 安全解析颜色字符串，失败时解析默认颜色（默认白色） */
@JvmOverloads
fun String?.parseColorOr(defaultColorString: String = "#FFFFFF"): Int =
    try { if (this != null) Color.parseColor(this) else defaultColorString.parseColorOr() }
    catch (e: Exception) { defaultColorString.parseColorOr() }

/** Color.parseColor for a colour that may be given in the short "#rgb" form, whose digits are doubled first. */
fun parseShortHexColor(color: String?): Int =
    Color.parseColor(if (color != null && color.length == 4) "#${color[1]}${color[1]}${color[2]}${color[2]}${color[3]}${color[3]}" else color)

/** JSON 日志分块拆分 — 超过 3072 个字符自动分块，补充 URL 前缀 */
fun String?.splitJsonChunks(url: String): ArrayList<String> {
    // Null or empty yields a list holding one empty string, and text not starting with "{" comes
    // back as a single chunk without the url prefix.
    if (this.isNullOrEmpty()) return arrayListOf("")
    if (!startsWith("{")) return arrayListOf(this)

    val result = ArrayList<String>()
    try {
        val gson = GsonBuilder().setPrettyPrinting().create()
        val jp = JsonParser()
        val je: JsonElement = jp.parse(this)
        var line = gson.toJson(je.asJsonObject)
        // Pretty-printed JSON of up to 3072 characters becomes one entry, prefixed with the url, a
        // backslash and a newline.
        if (line.length <= 3072) {
            result.add("$url \\\n $line")
        } else {
            // Longer output is taken in 3072-character pieces from the front; the last piece, of
            // 3072 characters or fewer, is added after the loop.
            while (line.length > 3072) {
                val top = line.substring(0, 3072)
                line = line.replace(top, "")
                result.add("$url \\\n $top")
            }
            result.add("$url \\\n $line")
        }
    } catch (_: Exception) {
        // 静默处理JSON解析异常
    }
    // Parsing and the object check both run before any chunk is added, so invalid JSON or a
    // non-object top level returns an empty list.
    return result
}

/** 在每个字符后插入一个随机干扰字符 */
fun String?.padWithNoise(): String {
    if (this.isNullOrEmpty()) return ""
    val noisePool = charArrayOf(
        's', 'W', 'D', 'a', '3', '7', 'h', 'g', '1', 'v', 'R', 'l', 'K'
    )
    // A new Random is created on each call, so output differs between calls; every character gains
    // one pool character after it, doubling the length, so "ab" might become "aKb3".
    val rand = Random()
    val result = StringBuilder()
    for (char in this.toCharArray()) {
        try {
            val index = rand.nextInt(noisePool.size)
            val noise = noisePool[index]
            result.append(char).append(noise)
        } catch (_: Exception) {
            result.append(char).append('X')
        }
    }
    return result.toString()
}
