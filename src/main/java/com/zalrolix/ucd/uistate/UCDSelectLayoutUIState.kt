/*
 * Wraps one insertion-ordered map of untyped keys and values as screen state.
 */
package com.zalrolix.ucd.uistate

data class UCDSelectLayoutUIState(val dataList: LinkedHashMap<*, *>) {
    companion object {
    }

}
