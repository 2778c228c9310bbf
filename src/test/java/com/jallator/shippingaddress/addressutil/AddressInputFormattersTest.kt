/*
 * Checks ZipCodeFormatter and PhoneNumberFormatter, which use lowercase country codes. The zip
 * side covers pattern matching, length, whether a country is numeric, and formatting as the user
 * types. The phone side covers picking the first format that fits all digits, stripping format
 * characters, and field limits.
 */
package com.jallator.shippingaddress.addressutil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The address form's zip and phone fields: what the user types, how it is checked and shown. */
class AddressInputFormattersTest {
    private val zip = ZipCodeFormatter()
    private val phone = PhoneNumberFormatter()

    @Test
    fun zipCodesAreCheckedAgainstTheCountrysPatterns() {
        // A US zip is five digits or five plus four. UK codes must be uppercase, and "jp" accepts
        // any text.
        assertTrue(zip.matchesZipPattern("05401", "us"))
        assertTrue(zip.matchesZipPattern("05401-1234", "us"))
        assertFalse(zip.matchesZipPattern("0540", "us"))
        assertTrue(zip.matchesZipPattern("SW1A 1AA", "gb"))
        assertFalse(zip.matchesZipPattern("sw1a 1aa", "gb"))
        assertTrue(zip.matchesZipPattern("anything", "jp"))
        // Length is checked on the formatted text, so the same nine digits without the hyphen
        // fail.
        assertTrue(zip.hasValidLength("05401-1234", "us"))
        assertFalse(zip.hasValidLength("054011234", "us"))
        // The US zip is all digits; the Canadian one mixes letters.
        assertTrue(zip.isNumericZipCode("us"))
        assertFalse(zip.isNumericZipCode("ca"))
    }

    @Test
    fun zipCodesAreFormattedAsTyped() {
        // The US hyphen goes after five digits, and a partial entry is left alone. Poland splits
        // 2-3, and Canada puts a space after three. In "K1AB" the fourth character must be a
        // digit, so it is dropped.
        assertEquals("05401-1234", zip.formatZipCode("054011234", "us"))
        assertEquals("054", zip.formatZipCode("054", "us"))
        assertEquals("12-345", zip.formatZipCode("12345", "pl"))
        assertEquals("K1A 0B1", zip.formatZipCode("K1A0B1", "ca"))
        assertEquals("K1A", zip.formatZipCode("K1AB", "ca"))
        // Leading digits go in the UK; a shorter outward code takes a later pattern.
        assertEquals("SW1A 1AA", zip.formatZipCode("12SW1A1AA", "gb"))
        // A one-letter, one-digit outward code gets its space after two characters.
        assertEquals("M1 1AE", zip.formatZipCode("M11AE", "gb"))
        // Four digits, a space and two letters; the extra digit is dropped.
        assertEquals("1234 AB", zip.formatZipCode("1234AB5", "nl"))
        // With no pattern for the country, the input is returned unchanged.
        assertEquals("a b", zip.formatZipCode("a b", "jp"))
    }

    @Test
    fun phoneNumbersTakeTheFirstFormatThatFitsThemAll() {
        // Ten US digits take the local format. Eleven digits starting with 1 take the "+1" format,
        // whether they were typed bare or already formatted. Six digits fill as much of the format
        // as they reach.
        assertEquals("(555) 123-4567", phone.formatPhoneNumber("5551234567", "us"))
        assertEquals("+1 (555) 123-4567", phone.formatPhoneNumber("15551234567", "us"))
        assertEquals("+1 (555) 123-4567", phone.formatPhoneNumber("+1 555 123 4567", "us"))
        assertEquals("(555) 123", phone.formatPhoneNumber("555123", "us"))
        // France groups in pairs. The Austrian and Japanese inputs come back exactly as typed.
        assertEquals("01 23 45 67 89", phone.formatPhoneNumber("0123456789", "fr"))
        assertEquals("0664 123-45", phone.formatPhoneNumber("0664 123-45", "at"))
        assertEquals("555", phone.formatPhoneNumber("555", "jp"))
        // Spaces, parentheses and hyphens are stripped, and "+" is kept.
        assertEquals("+15551234567", PhoneNumberFormatter.filterFormatChars("+1 (555) 123-4567", "us"))
    }

    @Test
    fun phoneFieldLimitsFollowTheFormats() {
        // The US limit of 17 is the length of the full "+1 (555) 123-4567" form.
        assertEquals(17, phone.maxFormatLength("us"))
        assertEquals(50, phone.maxFormatLength("at"))
        assertEquals(20, phone.maxFormatLength("jp"))
        // Germany uses a digit pattern; the US and Austria do not.
        assertTrue(phone.isDigitPattern("de"))
        assertFalse(phone.isDigitPattern("us"))
        assertFalse(phone.isDigitPattern("at"))
    }
}
