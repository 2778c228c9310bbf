/*
 * Writes the argument into the shared MutableState first and then notifies the fragment: case 0
 * treats it as a colour string for updateColor, and any other case as a RasterObject for the
 * designer view model.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.runtime.MutableState
import com.zalrolix.ucd.model.RasterObject

class MDDesignerStateCallback(private val fragment: MDDesignerFragment, private val state: MutableState<Any?>, private val caseIndex: Int) :
    (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                p1 as String
                state.value = p1
                fragment.updateColor(p1)
            }
            else -> {
                p1 as RasterObject
                state.value = p1
                fragment.getDesignerViewModel().updateRasterObject(p1)
            }
        }
    }
}
