/*
 * Checks the CardUtils scanning helpers: Luhn validation of card numbers, the MM/YY expiry format,
 * and the card-shaped scan frame for a given view size.
 */
package com.google.mlkit.vision.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardUtilsTest {
    @Test
    fun cardNumbersPassOnlyWithAValidCheckDigit() {
        // Spaces are allowed. Eight digits are too few, and a letter fails the check.
        assertTrue(CardUtils.isCreditCardNumber("4111 1111 1111 1111"))
        assertFalse(CardUtils.isCreditCardNumber("4111 1111 1111 1112"))
        assertFalse(CardUtils.isCreditCardNumber("4111 1111"))
        assertFalse(CardUtils.isCreditCardNumber("4111 1111 1111 111a"))
    }

    @Test
    fun expiryDatesAreMonthSlashTwoDigitYear() {
        // Month 13 is rejected, and so is a single-digit month with a four-digit year.
        assertTrue(CardUtils.validateCardExpiryDate("08/27"))
        assertFalse(CardUtils.validateCardExpiryDate("13/27"))
        assertFalse(CardUtils.validateCardExpiryDate("8/2027"))
    }

    @Test
    fun scanFrameIsACentredCardShape() {
        // For a 1000 by 2000 view the frame is 900 wide (90%) and centred, so left 50 and right
        // 950. It is centred vertically to within one pixel of rounding. Its height is 567, about
        // 1.59 to 1 like a payment card.
        val rect = CardUtils.getScanRect(1000, 2000)
        assertEquals(900, rect.width())
        assertEquals(1000, rect.left + rect.right)
        assertTrue(kotlin.math.abs(rect.top + rect.bottom - 2000) <= 1)
        assertEquals(567, rect.height())
    }
}
