/*
 * Loosely checks a phone number: eleven characters after trimming, starting with 1.
 */
package app.util

/**
 * app.util
 *
 */
fun isPhoneNumber(phoneNumber: CharSequence?): Boolean {
    if (phoneNumber == null) {
        return false
    }

    // The prefix test uses the untrimmed text, so leading spaces fail it.
    return phoneNumber.trim().length == 11 && phoneNumber.startsWith("1")
}
