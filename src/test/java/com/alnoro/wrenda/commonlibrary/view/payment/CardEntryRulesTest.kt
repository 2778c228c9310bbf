/*
 * Checks the card form fields. FBYCardEditText validates the number for its detected card type,
 * accepts masked saved cards, and accepts test numbers only when that switch is on.
 * FBYExpirationDateEditText pads the month, splits month and year and validates them. Each field
 * is built on a Material-themed context, since Material views require such a theme.
 */
package com.alnoro.wrenda.commonlibrary.view.payment

import android.view.ContextThemeWrapper
import com.braintreepayments.cardform.utils.CardType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardEntryRulesTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light)

    /**
     * The test-card switch is set before the text, so the first validation already sees it.
     */
    private fun card(text: String, testCards: Boolean = false) = FBYCardEditText(context, null).apply {
        setDisableTestCardVerify(testCards)
        setText(text)
    }

    private fun expiry(text: String) = FBYExpirationDateEditText(context, null).apply { setText(text) }

    @Test
    fun cardNumberIsCheckedForItsDetectedType() {
        // 4111111111111111 is detected as Visa and passes the Luhn check; changing the last digit
        // to 2 breaks the check digit.
        val visa = card("4111111111111111")
        assertEquals(CardType.VISA, visa.cardType)
        assertTrue(visa.isValid)
        assertFalse(card("4111111111111112").isValid)
    }

    @Test
    fun savedMaskedCardsPassAndTestNumbersOnlyWhenTestCardsAreOn() {
        // Bullets followed by the last four digits count as a saved card and pass. A short number
        // passes only with test cards on.
        assertTrue(card("\u2022\u2022\u2022\u2022 1111").isValid)
        assertFalse(card("11223344").isValid)
        assertTrue(card("11223344", testCards = true).isValid)
    }

    @Test
    fun singleDigitAboveOneIsPaddedAsAMonth() {
        val field = FBYExpirationDateEditText(context, null)
        // No month starts with 5, so "5" is padded to "05". "1" stays because months 10 to 12 can
        // follow.
        field.setText("5")
        assertEquals("05", field.text.toString())
        field.setText("1")
        assertEquals("1", field.text.toString())
    }

    @Test
    fun monthAndYearSplitOnlyOnCompleteEntries() {
        // Four digits split as 05 and 31. Three digits leave the year empty, month 13 fails, and a
        // fully masked date passes.
        val field = expiry("0531")
        assertEquals("05", field.month)
        assertEquals("31", field.year)
        assertEquals("", expiry("053").year)
        assertFalse(expiry("1331").isValid)
        assertTrue(expiry("\u2022\u2022/\u2022\u2022").isValid)
    }

    @Test
    fun expirationDateDialogIsMadeOnTheGivenContext() {
        // Made as an anonymous subclass so it can be built here. A new dialog is not showing until
        // shown.
        val dialog = object : ExpirationDateDialog(context) {}
        assertFalse(dialog.isShowing)
    }
}
