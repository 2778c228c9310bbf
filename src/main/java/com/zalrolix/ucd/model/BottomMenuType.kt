/*
 * Kinds of bottom menu entry: foil and custom color.
 */
package com.zalrolix.ucd.model

enum class BottomMenuType{
    FOIL,
    CUSTOM_COLOR
}
