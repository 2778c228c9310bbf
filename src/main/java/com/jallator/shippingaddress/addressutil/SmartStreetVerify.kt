package com.jallator.shippingaddress.addressutil

import android.text.TextUtils
import com.jallator.shippingaddress.data.SmartStreetData
import com.jallator.shippingaddress.entity.AddressProcess
import com.jallator.shippingaddress.entity.DpvProcess
import com.jallator.shippingaddress.entity.ShippingAddress
import com.jallator.shippingaddress.entity.SmartStreetResult
import org.json.JSONObject

/**
 * Reads the address check's answer. Its "candidates" array holds the checked addresses (the
 * first is used), each with "delivery_line_1", "delivery_line_2", "components" (city_name,
 * state_abbreviation, zipcode, plus4_code), "metadata" (rdi) and "analysis" (dpv_match_code,
 * dpv_footnotes, footnotes). The rules the server configured (SmartStreetData's validation maps)
 * decide what the user is told.
 */
object SmartStreetVerify {

    /** True when the key is missing, null, or holds an empty or "null" text. */
    @JvmStatic
    fun isEmptyValue(fieldKey: String, json: JSONObject): Boolean {
        if (!json.has(fieldKey) || json.isNull(fieldKey)) return true
        val value = json.optString(fieldKey)
        return TextUtils.isEmpty(value.trim()) || value == "null"
    }

    @JvmStatic
    fun handleJsonResult(address: ShippingAddress, json: JSONObject, listener: SmartStreetData.SmartStreetListener) {
        val result = SmartStreetResult()
        SmartStreetData.errorOptionEnums.clear()
        SmartStreetData.noticeOptionEnums.clear()
        SmartStreetVerifyUtil.validationKeys = ArrayList()
        val candidate = json.optJSONArray("candidates")?.optJSONObject(0)
        if (candidate == null) {
            listener.onAddressCorrected(address, result)
            return
        }
        val analysis = candidate.optJSONObject("analysis") ?: JSONObject()
        val components = candidate.optJSONObject("components") ?: JSONObject()
        val matchCode = analysis.optString("dpv_match_code")
        val footnotes = analysis.optString("footnotes")
        val dpvFootnotes = analysis.optString("dpv_footnotes")
        SmartStreetData.setDpvMatchMode(matchCode)
        SmartStreetData.setFootNotes(footnotes)
        SmartStreetData.setDpvFootNotes(dpvFootnotes)

        val corrected = address.clone()
        candidate.optString("delivery_line_1").takeIf { it.isNotEmpty() }?.let { corrected.address1 = it }
        if (!isEmptyValue("delivery_line_2", candidate)) corrected.address2 = candidate.optString("delivery_line_2")
        components.optString("city_name").takeIf { it.isNotEmpty() }?.let { corrected.city = it }
        components.optString("state_abbreviation").takeIf { it.isNotEmpty() }?.let { corrected.state = it }
        val zip = components.optString("zipcode")
        if (zip.isNotEmpty()) {
            val plus4 = components.optString("plus4_code")
            corrected.zipCode = if (plus4.isNotEmpty()) "$zip-$plus4" else zip
        }
        SmartStreetData.setSmartAddress(corrected)

        // Each footnote code ("A#", "N#") is looked up in the configured corrections.
        var silent = true
        for (code in footnotes.split("#").filter { it.isNotEmpty() }.map { "$it#" }) {
            val process = SmartStreetData.addressValidationMap[code] ?: continue
            SmartStreetVerifyUtil.validationKeys!!.add(code)
            @Suppress("UNCHECKED_CAST")
            val options = (process.messages ?: emptyList<Any>()) as List<AddressProcess.AddressOptionEnum?>
            when (process.correctionAction) {
                AddressProcess.AddressCorrectionActionEnum.CORRECT_ERROR_MESSAGE,
                AddressProcess.AddressCorrectionActionEnum.CORRECT_ERROR_MESSAGE_LOOP ->
                    options.filterNotNull().forEach { SmartStreetData.errorOptionEnums.add(it) }
                AddressProcess.AddressCorrectionActionEnum.CORRECT_AND_NOTICE -> {
                    silent = false
                    options.filterNotNull().forEach { SmartStreetData.noticeOptionEnums.add(it) }
                }
                else -> {}
            }
        }
        SmartStreetData.setErrorFields(SmartStreetData.errorOptionEnums)

        // The match code's configured action: pass, ask again (loop), or judge by the DPV footnotes.
        val dpvAction = SmartStreetData.addressValidationDpvMap[matchCode]?.let { judge(it, dpvFootnotes) }
            ?: if (matchCode == "Y" || matchCode == "S" || matchCode == "D") DpvProcess.DpvMatchCodeActionEnum.ACTION_INDEX_PASS
            else DpvProcess.DpvMatchCodeActionEnum.ACTION_INDEX_LOOP
        result.message = matchCode
        result.isResidential = candidate.optJSONObject("metadata")?.optString("rdi") == "Residential"
        result.isValid = SmartStreetData.errorOptionEnums.isEmpty() && matchCode.isNotEmpty() && matchCode != "N"
        result.isDeliverable = dpvAction == DpvProcess.DpvMatchCodeActionEnum.ACTION_INDEX_PASS
        result.isFound = result.isValid && !silent && !corrected.isStrictAddressEqual(address)
        listener.onAddressCorrected(if (result.isFound) address else corrected, result)
    }

    /** The action of the first DPV rule whose codes appear in the footnotes, else the code's own. */
    private fun judge(process: DpvProcess, dpvFootnotes: String): DpvProcess.DpvMatchCodeActionEnum? {
        if (process.matchCodeAction != DpvProcess.DpvMatchCodeActionEnum.ACTION_INDEX_JUDGE) return process.matchCodeAction
        for (field in process.fields ?: emptyList<Any>()) {
            val dpvField = field as? DpvProcess.DpvField ?: continue
            if (dpvField.codes?.any { dpvFootnotes.contains(it.toString()) } == true) return dpvField.action
        }
        return DpvProcess.DpvMatchCodeActionEnum.ACTION_INDEX_PASS
    }
}
