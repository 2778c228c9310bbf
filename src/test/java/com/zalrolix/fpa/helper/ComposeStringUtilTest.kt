/*
 * appendColon adds a colon only when the text does not already end with one, and it turns null or
 * empty text into an empty string with no colon.
 */
package com.zalrolix.fpa.helper

import org.junit.Assert.assertEquals
import org.junit.Test

class ComposeStringUtilTest {
    @Test
    fun aLabelGetsOneColonAndAnEmptyOneNone() {
        assertEquals("Size:", ComposeStringUtil.appendColon("Size"))
        assertEquals("Size:", ComposeStringUtil.appendColon("Size:"))
        assertEquals("", ComposeStringUtil.appendColon(null))
        assertEquals("", ComposeStringUtil.appendColon(""))
    }
}
