package com.zalrolix.ucd.repository

import android.view.View
import android.view.ViewParent
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.Panel

/**
 * Function shared by several repository and view callbacks; [kind] selects the behaviour.
 * Kinds without their own branch are empty callbacks returning Unit.
 */
class UCDRepositoryFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // Casts are unchecked, so a value of the wrong type throws ClassCastException. A null
        // panel key gives false, and kind 12 gives null when the parent is not a View.
        return when (kind) {
            // Whether the asset is marked as a logo
            2 -> (value as AssetsObject).isLogo == 1
            // Two-digit lowercase hex of a byte
            3 -> "%02x".format(value as Byte)
            // Whether the panel key refers to a back panel
            4 -> (value as Panel).key?.contains("back") == true
            // Parent of the given parent, if it is a view
            12 -> ((value as ViewParent) as? View)?.parent
            else -> Unit
        }
    }
}
