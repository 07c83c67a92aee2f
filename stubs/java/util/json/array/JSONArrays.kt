// Stand-in for the util.json.array helpers (not in the tree): written from this app's calls.
@file:JvmName("JSONArrays")

package util.json.array

import org.json.JSONArray
import org.json.JSONObject

/** Runs [block] for every element of this array that is a JSON object, in order; other elements are skipped. */
inline fun JSONArray.forEachObject(block: (JSONObject) -> Unit) {
    for (i in 0 until length()) {
        val item = optJSONObject(i) ?: continue
        block(item)
    }
}
