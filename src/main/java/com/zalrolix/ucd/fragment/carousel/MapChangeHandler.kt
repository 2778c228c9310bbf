package com.zalrolix.ucd.fragment.carousel

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Calls [onChanged] when the new value for a key differs from the one stored in [state].
 */
class MapChangeHandler(
    private val state: SnapshotStateMap<String, String>,
    private val onChanged: (String, String) -> Unit
) : Function3<Map<String, String>, String?, String?, Unit> {

    operator override fun invoke(
        oldMap      : Map<String, String>,
        key         : String?,
        newIndexName: String?,
    ) {
        // Nothing fires for a null key or value, or for a key not yet stored in state; only a
        // different stored value triggers onChanged.
        if(key != null) {
            val oldIndexName = newIndexName ?: return
            val old = state[key]
            if(old != null && old != oldIndexName) {
                onChanged.invoke(key, oldIndexName)
            }
        }
    }
}
