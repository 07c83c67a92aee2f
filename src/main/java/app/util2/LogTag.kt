package app.util2

/**
 * Returns the simple name of the receiver's runtime class, used here as the Android log tag.
 */
fun Any.logTag(): String {
    return this::class.java.simpleName
}
