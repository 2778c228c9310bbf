// Stand-in for Play asset delivery (a Play Store service, not served here). No Play Store serves packs
// here: no pack is installed, each pack asked about is "not installed", and a fetch fails each pack with
// the error "API not available", as on a device without the Play Store.
package com.google.android.play.core.assetpacks

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class AssetPackManager internal constructor() {
    private val listeners = LinkedHashSet<AssetPackStateUpdateListener>()

    fun getPackStates(packNames: List<String>): Task<AssetPackStates> =
        Tasks.forResult(states(packNames, STATUS_NOT_INSTALLED, ERROR_NONE))

    fun fetch(packNames: List<String>): Task<AssetPackStates> {
        val states = states(packNames, STATUS_FAILED, ERROR_API_NOT_AVAILABLE)
        for (state in states.packStates().values) for (listener in listeners.toList()) listener.onStateUpdate(state)
        return Tasks.forResult(states)
    }

    fun cancel(packNames: List<String>): AssetPackStates = states(packNames, STATUS_NOT_INSTALLED, ERROR_NONE)

    fun removePack(packName: String): Task<Void> = Tasks.forResult(null)

    fun getPackLocation(packName: String): AssetPackLocation? = null

    fun getPackLocations(): Map<String, AssetPackLocation> = HashMap()

    fun getAssetLocation(packName: String, assetPath: String): AssetLocation? = null

    fun registerListener(listener: AssetPackStateUpdateListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: AssetPackStateUpdateListener) {
        listeners.remove(listener)
    }

    /** No download waits for the user's confirmation here. */
    fun showConfirmationDialog(launcher: ActivityResultLauncher<IntentSenderRequest>): Boolean = false

    private fun states(packNames: List<String>, status: Int, errorCode: Int) =
        AssetPackStates(0, packNames.associateWith { AssetPackState(it, status, errorCode) })

    private companion object {
        const val STATUS_FAILED = 5
        const val STATUS_NOT_INSTALLED = 8
        const val ERROR_NONE = 0
        const val ERROR_API_NOT_AVAILABLE = -5
    }
}
