/*
 * Decides from the app name, country checks and a toggle whether the CVV field is shown and
 * whether CVV validation applies, and checks a CVV's length against the card type detected from
 * the card number.
 */
package com.zalrolix.pay.utils

import android.text.TextUtils
import com.braintreepayments.cardform.utils.CardType
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository

object PaymentCvvHelper {

    @JvmStatic
    fun isCvvValidationRequiredCountry(): Boolean {
        // The calendar app with an AU or CA IP is exempt before the country list is checked.
        if (AppInfo.getAppName() == APP_NAME.CalendarApp && (Localize.isCountryIpAU() || Localize.isCountryIpCA())) {
            return false
        }
        return Localize.isUS() ||
                Localize.isUK() ||
                Localize.isIE() ||
                Localize.isFR() ||
                Localize.isIT() ||
                Localize.isES() ||
                Localize.isNL() ||
                Localize.isBE() ||
                Localize.isPL() ||
                Localize.isSE() ||
                Localize.isDE() ||
                Localize.isAT()
    }

    @JvmStatic
    fun isValidCvv(cardNumber: String?, cvv: String?): Boolean {
        // Null, empty or non-digit input fails before card detection; after that, a 3-digit CVV
        // passes only if the detected type expects 3 digits.
        if (cardNumber.isNullOrEmpty() || cvv.isNullOrEmpty() || !TextUtils.isDigitsOnly(cvv)) {
            return false
        }
        val cardType = CardType.forCardNumber(cardNumber)
        return cvv.length == cardType.securityCodeLength
    }

    @JvmStatic
    fun shouldShowCvvField(): Boolean {
        if (AppInfo.getAppName() == APP_NAME.CalendarApp && (Localize.isCountryIpAU() || Localize.isCountryIpCA())) {
            return false
        }
        // Past the calendar exemption, CA never shows the field, US follows the toggle, and all
        // other countries show it.
        if (Localize.isCA()) {
            return false
        }

        return if (Localize.isUS()) {
            TogglesRepository.shouldShowCvv()
        } else {  //all other countries show cvv
            true
        }
    }
}
