/*
 * Kinds of item unit a row can build. fromName maps a type name to one of them, and a null or
 * unrecognised name yields SquareItemUnit.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

sealed class ItemUnitType {
    object Image : ItemUnitType()
    object SquareItemUnit : ItemUnitType()
    object CircleColor : ItemUnitType()
    object SquareItemUnit3Lines : ItemUnitType()


    companion object {
        fun fromName(type: String?): ItemUnitType {
            return when (type) {
                "image" -> Image
                "circle_color" -> CircleColor
                "describe" -> SquareItemUnit3Lines
                else -> SquareItemUnit
            }
        }

    }
}
