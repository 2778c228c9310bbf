package com.jallator.shippingaddress.addressutil

import com.jallator.shippingaddress.data.SmartStreetData
import com.jallator.shippingaddress.entity.AddressProcess.AddressCorrectionActionEnum

/**
 * What the last address check found (its footnote codes) and the checks of the street line.
 */
object SmartStreetVerifyUtil {
    /** The footnote codes of the last check that have a configured correction. */
    @JvmField
    var validationKeys: ArrayList<String>? = null

    /** Codes whose correction is silent or ignored: the user is not told of them. */
    @JvmStatic
    val excludedKeys: List<String>
        get() = SmartStreetData.addressValidationMap.filter {
            it.value.correctionAction == AddressCorrectionActionEnum.CORRECT_SILENTLY ||
                it.value.correctionAction == AddressCorrectionActionEnum.CORRECT_IGNORE
        }.keys.toList()

    /** Whether the last check found a code that must be corrected before shipping. */
    @JvmStatic
    fun hasBlockFootnotes(): Boolean = validationKeys.orEmpty().any {
        val action = SmartStreetData.addressValidationMap[it]?.correctionAction
        action == AddressCorrectionActionEnum.CORRECT_ERROR_MESSAGE || action == AddressCorrectionActionEnum.CORRECT_ERROR_MESSAGE_LOOP
    }

    /** A street line starts with its house number: (whether it does, the line trimmed). */
    @JvmStatic
    fun verifyAddress(address1: String): Pair<Boolean, String> {
        val line = address1.trim()
        return Pair(line.isNotEmpty() && line[0].isDigit(), line)
    }

    /**
     * A street line without its house number is cleared so that the field's hint asks for it:
     * (true, the new text); a line with one keeps its text: (false, the line).
     */
    @JvmStatic
    fun checkAddressHighlight(address1: String): Pair<Boolean, String> {
        val (ok, line) = verifyAddress(address1)
        return if (ok) Pair(false, line) else Pair(true, "")
    }
}
