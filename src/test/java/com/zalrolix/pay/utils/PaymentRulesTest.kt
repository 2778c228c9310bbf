/*
 * Checks the CVV rules, which country settings show or require the CVV field, and the SEPA amount
 * limit. AppInfo holds the country and app name for the whole process. The test saves the app name
 * when the instance is built, and reset restores it and clears the country after every test, so
 * one test's settings never leak into the next.
 */
package com.zalrolix.pay.utils

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.COUNTRY
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The card form's CVV rules and the SEPA limit of the payment page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PaymentRulesTest {
    /**
     * Read when the test instance is made, before any test changes it.
     */
    private val appName = AppInfo.appName

    @After
    fun reset() {
        AppInfo.setCountry(null)
        AppInfo.appName = appName
    }

    @Test
    fun theCvvMustHaveTheCardTypesLengthInDigits() {
        val visa = "4111111111111111"
        val amex = "378282246310005"
        assertTrue(PaymentCvvHelper.isValidCvv(visa, "123"))
        assertFalse(PaymentCvvHelper.isValidCvv(visa, "1234"))
        // A CVV of the right length is still rejected if it is not all digits.
        assertFalse(PaymentCvvHelper.isValidCvv(visa, "12a"))
        // The 15-digit number needs four digits, the 16-digit one three.
        assertTrue(PaymentCvvHelper.isValidCvv(amex, "1234"))
        assertFalse(PaymentCvvHelper.isValidCvv(amex, "123"))
        assertFalse(PaymentCvvHelper.isValidCvv(visa, ""))
        // With no card number even a three-digit CVV fails.
        assertFalse(PaymentCvvHelper.isValidCvv(null, "123"))
    }

    @Test
    fun canadaNeitherShowsNorChecksTheCvv() {
        // The country rules below are checked with this app name set; reset puts the saved name
        // back.
        AppInfo.appName = APP_NAME.JallaTor
        AppInfo.setCountry(COUNTRY.COUNTRY_CA)
        assertFalse(PaymentCvvHelper.shouldShowCvvField())
        assertFalse(PaymentCvvHelper.isCvvValidationRequiredCountry())

        AppInfo.setCountry(COUNTRY.COUNTRY_FR)
        assertTrue(PaymentCvvHelper.shouldShowCvvField())
        assertTrue(PaymentCvvHelper.isCvvValidationRequiredCountry())

        // Showing the field and requiring its validation are separate rules: Finland shows it but
        // does not require it.
        AppInfo.setCountry(COUNTRY.COUNTRY_FI)
        assertTrue(PaymentCvvHelper.shouldShowCvvField())
        assertFalse(PaymentCvvHelper.isCvvValidationRequiredCountry())
    }

    @Test
    fun sepaIsOfferedOnlyBelowTheLimit() {
        assertTrue(PayUtils.isSepaWithinLimit("50", 49.99f))
        // The limit is exclusive: 50 at a limit of 50 is refused.
        assertFalse(PayUtils.isSepaWithinLimit("50", 50f))
        // The limit string is trimmed and read as a decimal, so " 50.00 " works.
        assertTrue(PayUtils.isSepaWithinLimit(" 50.00 ", 12f))
        assertFalse(PayUtils.isSepaWithinLimit("", 1f))
        assertFalse(PayUtils.isSepaWithinLimit(null, 1f))
        // An empty, null or non-numeric limit refuses SEPA instead of failing.
        assertFalse(PayUtils.isSepaWithinLimit("fifty", 1f))
    }
}
