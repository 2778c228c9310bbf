/*
 * Checks that HtmlTagFormatter turns a span tag's inline style into Android spans that cover only
 * that tag's text.
 */
package com.alnoro.wrenda.commonlibrary.tools.html

import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HtmlTagFormatterTest {
    @Test
    fun spanStylesBecomeSpansOverTheirText() {
        val html = "<span style=\"font-weight:bold;font-size:20px\">big</span> text"
        val spanned = HtmlTagFormatter().formatHtml(ApplicationProvider.getApplicationContext(), html)
        // Compared after trim, so only surrounding whitespace may differ from the plain text.
        assertEquals("big text", spanned.toString().trim())
        val start = spanned.toString().indexOf("big")
        // Exactly one bold StyleSpan must exist, and it covers the three characters of "big": from
        // start to start + 3.
        val bold = spanned.getSpans(0, spanned.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals(start, spanned.getSpanStart(bold))
        assertEquals(start + 3, spanned.getSpanEnd(bold))
        // The font-size style must give an AbsoluteSizeSpan ending where "big" ends; its start is
        // not checked.
        assertTrue(spanned.getSpans(0, spanned.length, AbsoluteSizeSpan::class.java).any { spanned.getSpanEnd(it) == start + 3 })
    }
}
