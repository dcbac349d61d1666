/*
 * Adapts one lambda into a TextWatcher: afterTextChanged passes non-null text to the block, and
 * the two other callbacks do nothing.
 */
package app.security

import android.text.Editable
import android.text.TextWatcher

class AfterTextChangedWatcher(private val afterTextChangedBlock: (Editable) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        s?.let(afterTextChangedBlock) as Unit
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
