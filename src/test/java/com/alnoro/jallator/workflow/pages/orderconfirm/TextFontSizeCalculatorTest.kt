/*
 * Checks that TextFontSizeCalculator.validateContents joins shipping-time items onto one line when
 * they fit the given width, measured with a paint from initCommentsTextPaint.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

import android.app.Application
import android.graphics.Color
import android.graphics.Typeface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextFontSizeCalculatorTest {
    private val paint = TextFontSizeCalculator.initCommentsTextPaint(30f, Color.BLACK, Typeface.DEFAULT)
    private val items = arrayListOf("Prints: 3 days  |  ", "Cards: 5 days  |  ")

    @Test
    fun joinsTheShippingTimesOnOneLineWhenTheyFit() {
        // A width of 100000 fits both items, and only the last item's trailing "  |  " is dropped.
        assertEquals("Prints: 3 days  |  Cards: 5 days", TextFontSizeCalculator.validateContents(items, paint, 100000))
    }
}
