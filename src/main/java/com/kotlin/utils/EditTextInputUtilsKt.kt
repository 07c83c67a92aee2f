/*
 * Tracks whether every EditText in a list is non-empty, reporting the combined result on each text
 * change.
 */
package com.kotlin.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun List<EditText>.listenInputState(onResult: ((isTextValid: Boolean) -> Unit)? = null) {
    this.forEach {
        it.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Rechecks the whole list, not just the edited field, so one result covers all
                // views.
                onResult?.invoke(allHaveInput()) // 传递验证结果
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }
}

/**
 * An empty list counts as valid.
 */
fun List<EditText>.allHaveInput(): Boolean = this.all { view -> !view.text.isNullOrEmpty() }
