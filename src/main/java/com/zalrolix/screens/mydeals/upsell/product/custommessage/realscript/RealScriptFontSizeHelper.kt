/*
 * Font size lists keyed by font style, shared by every fit check.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript

class RealScriptFontSizeHelper {
    companion object {
        val fontSizeMap = hashMapOf<String, List<Int>>()
    }
}
