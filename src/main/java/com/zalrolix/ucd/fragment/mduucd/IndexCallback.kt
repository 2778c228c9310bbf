/*
 * Adapts an untyped two-argument callback by casting its inputs according to a fixed action code
 * before passing them on.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.model.UCDSubTemplate

class IndexCallback(private val action: Int, private val callback: (Any?, Any?) -> Any?) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (action) {
            0 -> {
                // Action 0 needs p1 to be a UCDSubTemplate, so null or any other type throws
                // ClassCastException; p2 may be null.
                val subTemplate = p1 as UCDSubTemplate
                val nonDataUIState = p2 as UCDNonDataUIState?
                callback(subTemplate, nonDataUIState)
            }
            
            else -> {
                // Other actions expect two nullable strings and call through only when both are
                // present, so a null request id or result path is dropped without notice.
                val requestId = p1 as String?
                val resultPath = p2 as String?
                if (requestId != null && resultPath != null) {
                    callback(requestId, resultPath)
                }
            }
        }
    }
}
