/*
 * Maps each token type to its field name; new constants need a branch here.
 */
package net.obrinex.bigdatasdk.token

/**
 * 枚举转 Token 字段名
 *
 */
fun TokenType.mapTokenString(): String {
    return when (this) {
        TokenType.UMENG -> "umeng_token"
        TokenType.JPUSH -> "jpush_token"
        TokenType.FIREBASE -> "firebase_token"
    }
}
