/*
 * Orientation pick handler that writes the chosen item's id into shared state and notifies the
 * listener with that id.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState

import unnamed.OrientationValue

class OrientationSelectionListener(
    private val selected: MutableState<Any?>,
    private val onSelected: onOrientationItemSelectedListener) : (OrientationValue) -> Unit {
    override fun invoke(selectedItem: OrientationValue) {
        // Picking the id that is already selected does nothing, so the listener hears only real
        // changes.
        if (selected.value != selectedItem.id) {
            selected.value = selectedItem.id
            onSelected(selectedItem.id)
        }
    }
}
