/*
 * A zero-argument callback whose action is picked by mode, with the three untyped slots cast to
 * the types that branch expects inside invoke. Mode 0 writes the chosen layout id into state and
 * then notifies the view's onLayoutSelected. The other modes set the boolean state to false. They
 * then rebuild the current preview response so that items whose id matches the chosen one are
 * flagged selected and all others are not, and pass the copy, or null, to the callback. The
 * secondary constructor reorders its arguments into mode 1.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalrolix.ucd.model.Config
import com.zalrolix.ucd.model.ProofPreference
import com.zalrolix.ucd.model.RetouchingService
import com.zalrolix.ucd.model.UCDPreviewResponse
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import kotlin.jvm.internal.Ref

/**
 * Mode 0 selects a template layout, mode 1 selects a proof preference,
 * any other mode selects a retouching config.
 */
class PreviewSelectionUpdater(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val state: MutableState<*>,
    val mode: Int,
) : () -> Unit {

    /**
     * Places the visibility flag in the state slot and the callback, response and preference in
     * the first three slots, matching the casts in the mode 1 branch.
     */
    constructor(
        callback: (UCDPreviewResponse?) -> Unit,
        isShowPreviewSelection: MutableState<Boolean>,
        previewResponse: State<UCDPreviewResponse?>,
        preference: ProofPreference,
    ) : this(callback, previewResponse, preference, isShowPreviewSelection, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // This generic cast is unchecked, so writing a value of the wrong type into the state is
        // not caught here.
        val mutableState = state as MutableState<Any?>
        when (mode) {
            0 -> {
                val options = first as UCDSelectLayoutItem.UCDTemplateLayoutOptions
                val view = second as UCDEditDesignView
                val selectedRef = third as Ref.ObjectRef<Any?>
                mutableState.value = options.id
                // The listener may be null, in which case only the state changes;
                // selectedRef.element is read at click time, not when this object was built.
                val onLayoutSelected =
                    view.onLayoutSelected as ((Any?, UCDSelectLayoutItem.UCDTemplateLayoutOptions) -> Unit)?
                onLayoutSelected?.invoke(selectedRef.element, options)
            }
            1 -> {
                val callback = first as (UCDPreviewResponse?) -> Unit
                val previewResponse = second as State<UCDPreviewResponse?>
                val preference = third as ProofPreference
                // The selection is hidden before the response is checked, so it closes even when
                // there is nothing to update.
                mutableState.value = false
                val response = previewResponse.value
                // With no response, the callback receives null and no copy is built.
                if (null == response) {
                    callback(null)
                    return
                }
                val idStr = preference.id
                // A null list stays null in the copy; for example, ids a, b and c with preference
                // b become false, true and false.
                val proofPreference = response.proofPreference?.map {
                    if (it.id==idStr) {
                        it.copy(isSelected = true)
                    } else {
                        it.copy(isSelected = false)
                    }
                }
                callback(response.copy(proofPreference = proofPreference))
            }
            else -> {
                val callback = first as (UCDPreviewResponse?) -> Unit
                val previewResponse = second as State<UCDPreviewResponse?>
                val selectedConfig = third as Config
                val response = previewResponse.value
                // Stays null when there is no response, so the callback then receives null.
                var updated: UCDPreviewResponse? = null
                if (response != null) {
                    // Reads previewResponse.value again rather than response; a missing retouching
                    // service stays null in the copy.
                    val retouchingService: RetouchingService? =
                        previewResponse.value?.retouchingService?.let { service ->
                            val configs = previewResponse.value?.retouchingService?.config?.map {
                                if (it.id == selectedConfig.id) {
                                    it.copy(isSelected = true)
                                } else {
                                    it.copy(isSelected = false)
                                }
                            }
                            service.copy(config = configs)
                        }
                    updated = response.copy(retouchingService = retouchingService)
                }
                // Unlike mode 1, this branch hides the selection only after the updated response
                // is built.
                mutableState.value = false
                callback(updated)
            }
        }
    }
}
