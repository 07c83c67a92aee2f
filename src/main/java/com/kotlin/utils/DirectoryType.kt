/*
 * Lists directory kinds; currently only the advertisement file directory.
 */
package com.kotlin.utils

enum class DirectoryType {

    /**
     * 广告文件路径
     */
    ADVERTISEMENT_DIR
}
