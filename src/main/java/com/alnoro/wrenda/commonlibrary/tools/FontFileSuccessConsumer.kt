package com.alnoro.wrenda.commonlibrary.tools

import android.graphics.Typeface

import io.reactivex.rxjava3.functions.Consumer

/**
 * Input other than a Typeface fails the cast with ClassCastException before the throw is reached.
 */
internal class FontFileSuccessConsumer : Consumer<Any> {
    // Success handler for loading a font from a file; it never completes and always throws.

    override fun accept(success: Any) {
        // Cast the result to a Typeface object.
        success as Typeface
        // Reference to the shared font cache.
        val cache = CommonFontLoadManager.typefaceCache
        throw NullPointerException()
    }
}
