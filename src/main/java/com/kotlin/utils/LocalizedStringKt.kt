package com.kotlin.utils

import com.finddreams.languagelib.MultiLanguageUtil

/**
 * 根据语言设置自动选择对应的字符串
 * @param chinese 中文字符串
 * @param uyghur 维吾尔语字符串
 * @return 根据语言环境选择的字符串，如果选择结果为null则返回空字符串
 */
fun selectLocalizedString(chinese: String?, uyghur: String?): String {
    val languageManager = MultiLanguageUtil.getInstance()
    val currentLanguage = languageManager.languageType
    // Code 0 picks Uyghur and 1 picks Chinese. Any other code, or a null choice, yields an empty
    // string.
    val selectedString = when (currentLanguage) {
        0 -> uyghur
        1 -> chinese
        else -> null
    }
    return selectedString.orEmpty()
}
