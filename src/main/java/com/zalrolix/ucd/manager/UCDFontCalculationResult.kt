package com.zalrolix.ucd.manager

import com.zalrolix.screens.mydeals.upsell.product.mask.UCDTextFontSizeCalculator
import com.zalrolix.ucd.model.TextObject

/**
 * @Description: Font calculation result data class
 */
data class UCDFontCalculationResult(
    var newTextObject: TextObject?,
    var fontParam: UCDTextFontSizeCalculator.TextFontParam?
)
