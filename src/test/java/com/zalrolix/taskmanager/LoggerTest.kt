/*
 * Checks the tag that Logger.makeTag builds and that setLogger installs the logger getInstance
 * returns. Recording keeps each call as its level letter, tag and message.
 */
package com.zalrolix.taskmanager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class LoggerTest {
    private class Recording : Logger(3) {
        val lines = ArrayList<String>()
        override fun debug(tag: String, message: String, vararg throwables: Throwable) { lines.add("D $tag $message") }
        override fun info(tag: String, message: String, vararg throwables: Throwable) { lines.add("I $tag $message") }
        override fun warning(tag: String, message: String, vararg throwables: Throwable) { lines.add("W $tag $message") }
        override fun error(tag: String, message: String, vararg throwables: Throwable) { lines.add("E $tag $message") }
    }

    @Test
    fun tagsArePrefixedAndCutToTwentyCharacters() {
        assertEquals("TM-Scheduler", Logger.makeTag("Scheduler"))
        // A 25-letter name keeps only its first 20 letters, and then the TM- prefix is added.
        assertEquals("TM-ABCDEFGHIJKLMNOPQRST", Logger.makeTag("ABCDEFGHIJKLMNOPQRSTUVWXY"))
        assertEquals("TM-", Logger.makeTag(""))
    }

    @Test
    fun setLoggerReplacesTheSharedLogger() {
        val logger = Recording()
        // This replaces the shared logger for everything that runs afterwards, and the test leaves
        // Recording installed.
        Logger.setLogger(logger)
        assertSame(logger, Logger.getInstance())
        Logger.getInstance().warning("t", "m")
        assertEquals("W t m", logger.lines[0])
    }
}
