/*
 * Builds colored display text for a shipping address and decides whether address dialogs should be
 * offered. getAddressWithError appends the street lines, city, state and ZIP code to one builder.
 * It colors each part with an error or default color, depending on whether that part's option enum
 * is in the shared SmartStreetData.errorOptionEnums list. The direction and override checks read
 * the same list, together with region and app name. Both colors and the app-name set come once,
 * lazily, from IndexedSupplier.
 */
package com.jallator.shippingaddress.addressutil

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan

import com.jallator.shippingaddress.data.SmartStreetData
import com.jallator.shippingaddress.dialog.AddressDirectionPO
import com.jallator.shippingaddress.entity.AddressProcess
import com.jallator.shippingaddress.entity.AddressProcess.AddressOptionEnum
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.views.composeview.IndexedSupplier

object AddressDisplayUtil {

    /**
     * Fetched on first access and then cached; the supplied value must be a Number or the cast
     * throws.
     */
    private val errorColor: Int by lazy { (IndexedSupplier(18)() as Number).toInt() }
    private val defaultColor: Int by lazy { (IndexedSupplier(19)() as Number).toInt() }

    /**
     * Matched against AppInfo.appName in showDirectionPO.
     */
    private val directionAppNames: Set<*> by lazy { IndexedSupplier(20)() as Set<*> }

    /**
     * The shared error list is read on every call, so the color follows its current contents.
     */
    private fun getOptionColor(optionEnum: AddressProcess.AddressOptionEnum): Int {
        return if (SmartStreetData.errorOptionEnums.contains(optionEnum)) {
            errorColor
        } else {
            defaultColor
        }
    }

    @JvmStatic
    fun getAddressWithError(address: ShippingAddress): SpannedString {
        val content = SpannableStringBuilder()
        address.address1?.let {
            // The pair's first value says whether the street passed; when it did, the second value
            // is appended as is instead of the raw address1.
            val verifyResult = SmartStreetVerifyUtil.verifyAddress(it)
            val originResult = verifyResult.first

            val streetContent = verifyResult.second
            if (originResult) {
                content.append(streetContent)
            } else {
                // This still yields the default color when ADDRESS1 is not in the error list.
                val address1ErrorColor = getOptionColor(AddressOptionEnum.OPTION_INDEX_ADDRESS1)
                var spanColor: ForegroundColorSpan = ForegroundColorSpan(address1ErrorColor)
                // Each segment records the length before and after its append, so the span covers
                // exactly that text; with content "12 Main St\n" (length 11) and city "Austin",
                // the city span runs 11 to 17.
                var start = content.length
                content.append(address.address1)
                var end = content.length
                content.setSpan(spanColor, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // The newline follows address1 on both branches, but only when address1 is non-null.
            content.append("\n")
        }

        // An empty address2 is skipped entirely, with no trailing newline.
        address.address2?.let { address2 ->
            if (address2.isNotEmpty()) {
                val address2ErrorColor = getOptionColor(AddressOptionEnum.OPTION_INDEX_ADDRESS2)
                var spanColor: ForegroundColorSpan = ForegroundColorSpan(address2ErrorColor)
                var start = content.length
                content.append(address.address2)
                var end = content.length
                content.setSpan(spanColor, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                content.append("\n")
            }
        }

        // address city state
        // make address
        val cityErrorColor = getOptionColor(AddressOptionEnum.OPTION_INDEX_CITY)
        val cityColor = ForegroundColorSpan(cityErrorColor)
        val cityStart = content.length
        content.append(address.city)
        val enderColor = content.length
        content.setSpan(cityColor, cityStart, enderColor, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // The state and both separators always use the default color, whatever the error list
        // holds.
        val commonSpan = ForegroundColorSpan(defaultColor)
        val commonStart = content.length
        content.append(", ")
                .append(address.state)
                .append(", ")
        content.setSpan(commonSpan, commonStart, content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val zipCodeColor = ForegroundColorSpan(getOptionColor(AddressProcess.AddressOptionEnum.OPTION_INDEX_ZIPCODE))
        val zipStart = content.length
        content.append(address.zipCode)
        content.setSpan(zipCodeColor, zipStart, content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The builder is copied into an immutable SpannedString.
        return SpannedString(content)
    }

    @JvmStatic
    fun onlyAddress2NeedVerify(address: ShippingAddress): Boolean {
        val errorList = SmartStreetData.errorOptionEnums
        // True only when ADDRESS2 is the sole flagged option and address2 is blank; a list of
        // {ADDRESS2} with address2 "" gives true, while {ADDRESS2, CITY} gives false.
        if (errorList.size == 1 && errorList.contains(AddressOptionEnum.OPTION_INDEX_ADDRESS2)) {
            val address2 = address.address2
            if (address2 == null || address2.isEmpty()) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun resetPO() {
        // Zeroes the shared sequence counter on AddressDirectionPO.
        AddressDirectionPO.sequence = 0
    }

    @JvmStatic
    fun showDirectionPO(address: ShippingAddress?): Boolean {
        // Outside US or Canada, or for an app not in the set, this returns false without looking
        // at the address.
        if ((Localize.isUS() || Localize.isCA()) && directionAppNames.contains(AppInfo.appName)) {
            return address?.let {
                // This return exits showDirectionPO directly; a null address falls through to
                // true.
                return if (onlyAddress2NeedVerify(it)) false else true

            } ?: true
        }
        return false
    }

    /**
     * show override po
     */
    @JvmStatic
    fun showOverridePO(address: ShippingAddress? = null): Boolean {
        // Gives the same answer as showDirectionPO; with the default null address it depends only
        // on region and app name.
        if (showDirectionPO(address)) {
            return true
        }
        return false
    }
}
