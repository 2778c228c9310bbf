/*
 * Routes three untyped arguments to one of several designer actions, chosen by kind. Kinds 0 to 2
 * treat target as the designer fragment: kind 0 selects a photo and updates a sub-template in the
 * view model, kind 1 binds a photo into the design view, and kind 2 handles product option changes
 * and quantities. Any other kind forwards the three arguments unchanged to target, which must then
 * be a Function3. Every path returns Unit.
 */
package com.zalrolix.ucd.fragment.carousel

import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDSubTemplate

class DesignerActionHandler(
    private val kind: Int,
    private val target: Any,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        when (kind) {
            0 -> {
                val fragment = target as MDDesignerFragment
                // The casts accept null but throw ClassCastException on a value of the wrong type;
                // o is the sub-template, and o2 is the photo that becomes selected.
                val subTemplate = o as UCDSubTemplate?
                val originPhotoObj = o1 as PhotoObject?
                val resultPhotoObj = o2 as PhotoObject?
                fragment.viewModel.setSelectedPhoto(resultPhotoObj)
                // The selected photo is set in the view model before the sub-template is updated.
                fragment.viewModel.updateSubTemplate(subTemplate)
            }

            // Expects o as the photo, o1 as a non-null Boolean for whether quality checks passed,
            // and o2 as a non-null Int orientation; a null o1 or o2 makes these casts throw.
            1 -> {
                val fragment = target as MDDesignerFragment
                val photoObj = o as PhotoObject?
                val photoQualityPassed = o1 as Boolean
                val currentOrientation = o2 as Int
                // Nothing happens when designView or its ucdView is null.
                fragment.designView?.ucdView?.bindPhoto(photoObj, photoQualityPassed, currentOrientation)
            }

            2 -> {
                val fragment = target as MDDesignerFragment
                // This cast is unchecked at runtime for the key and value types, so a map holding
                // other types fails only later, when entries are read.
                val map = o as Map<String, String>
                val id = o1 as String?
                val real = o2 as String?
                if (id != null && real != null) {
                    val autoSyncEnabled = fragment.autoSyncEnabled
                    val initCartItemMap = fragment.initCartItemMap
                    val initOptionValues = fragment.initOptionValues
                    // With auto sync off, the cart item's design is refreshed from the product
                    // that matches the initial option values, but only while a cart item is being
                    // edited.
                    if (!autoSyncEnabled) {
                        val spec = fragment.uucdViewModel()?.getSelectProduct(initOptionValues)
                        if (fragment.isEditingCartItem()) {
                            fragment.updateCartItemDesign(initCartItemMap, spec)
                        }
                    }
                    // Fires only for an option that already has a different initial value. For
                    // example, with initOptionValues {"size": "M"}, id "size" and real "L" update
                    // the cart item and call onOptionChanged; real "M", or an id "color" that has
                    // no initial entry, does nothing here.
                    if (initOptionValues[id] != null && initOptionValues[id] != real) {
                        val spec = fragment.uucdViewModel()?.getSelectProduct(initOptionValues)
                        if (fragment.isEditingCartItem()) {
                            fragment.updateCartItemDesign(initCartItemMap, spec)
                        }
                        fragment.onOptionChanged(id, real)
                    }
                }
                // The map is assigned before refreshQuantityState runs.
                fragment.quantityMap = map
                fragment.refreshQuantityState()
            }

            else -> {
                (target as Function3<UCDSubTemplate?, PhotoObject?, PhotoObject?, *>)
                    .invoke(
                        o as UCDSubTemplate?,
                        o1 as PhotoObject?,
                        o2 as PhotoObject?,
                    )
            }
        }
        return Unit
    }
}
