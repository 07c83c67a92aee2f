package app.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs block on each element of the array that is a JSONObject, in index order; other elements
 * (null, strings, numbers, nested arrays) are skipped.
 */
inline fun JSONArray.forEachObject(block: (JSONObject) -> Unit) {
    for (i in 0 until length()) {
        val item = optJSONObject(i) ?: continue
        block(item)
    }
}
