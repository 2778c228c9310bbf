package com.google.mlkit.vision.text

import android.graphics.Rect

/** Text rules of the card scanner: what counts as a card number or an expiry date, and where to look. */
object CardUtils {
    private val expiryDate = Regex("(0[1-9]|1[0-2])/\\d{2}")

    fun removeSpaces(text: String): String = text.replace(" ", "")

    fun replaceNewlineWithSpace(text: String): String = text.replace("\n", " ")

    /** 13 to 19 digits, spaces allowed, that pass the Luhn check. */
    fun isCreditCardNumber(text: String): Boolean {
        val digits = removeSpaces(text)
        if (digits.length !in 13..19 || !digits.all { it.isDigit() }) return false
        var sum = 0
        for ((i, c) in digits.reversed().withIndex()) {
            var d = c - '0'
            if (i % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    /** "MM/YY", for example "08/27". */
    fun validateCardExpiryDate(text: String): Boolean = expiryDate.matches(text)

    /** The card-shaped frame in the middle of a view of the given size: 90% of its width, ISO card proportions. */
    fun getScanRect(width: Int, height: Int): Rect {
        val rectWidth = (width * 0.9f).toInt()
        val rectHeight = (rectWidth / 1.586f).toInt()
        val left = (width - rectWidth) / 2
        val top = (height - rectHeight) / 2
        return Rect(left, top, left + rectWidth, top + rectHeight)
    }
}
