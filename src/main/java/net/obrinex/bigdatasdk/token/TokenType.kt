/*
 * Lists the kinds of push token the SDK can report.
 */
package net.obrinex.bigdatasdk.token

enum class TokenType {
    UMENG,
    JPUSH,
    FIREBASE,
}
