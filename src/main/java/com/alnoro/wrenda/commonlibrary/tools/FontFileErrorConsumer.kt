package com.alnoro.wrenda.commonlibrary.tools

import io.reactivex.rxjava3.functions.Consumer

/**
 * Input other than a Throwable fails the cast with ClassCastException, so nothing is logged.
 */
internal class FontFileErrorConsumer : Consumer<Any> {
    // This method is called when an error occurs. It logs the exception and then throws.
    override fun accept(value: Any) {
        // Cast the value to a Throwable object.
        value as Throwable
        // Logs the exception to help with error tracking.
        LoggerUtil.logException("CommonFontManager", value)
        throw NullPointerException()
    }
}
