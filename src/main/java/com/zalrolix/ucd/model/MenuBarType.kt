/*
 * Lists the kinds of entry a menu bar item can be.
 */
package com.zalrolix.ucd.model

enum class MenuBarType {
    Undo, Redo, Layout, Shape, AddText, AddLogo, CustomColors, Covers, AddQRCODE, ZOOM
}
