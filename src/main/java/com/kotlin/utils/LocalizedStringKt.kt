package com.kotlin.utils

import com.finddreams.languagelib.MultiLanguageUtil

/**
 * 根据语言设置自动选择对应的字符串
 * @param hebrew 希伯来语字符串
 * @param english 英语字符串
 * @return 根据语言环境选择的字符串，如果选择结果为null则返回空字符串
 */
fun selectLocalizedString(hebrew: String?, english: String?): String {
    val languageManager = MultiLanguageUtil.getInstance()
    val currentLanguage = languageManager.languageType
    // Code 0 picks English and 1 picks Hebrew. Any other code, or a null choice, yields an empty
    // string.
    val selectedString = when (currentLanguage) {
        0 -> english
        1 -> hebrew
        else -> null
    }
    return selectedString.orEmpty()
}
