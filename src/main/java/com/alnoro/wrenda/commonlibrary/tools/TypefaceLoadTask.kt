/*
 * Loads a typeface from the app's assets when called, so the read can be submitted to an executor
 * as a Callable.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.content.Context
import android.graphics.Typeface
import java.util.concurrent.Callable

class TypefaceLoadTask(private val context: Context, private val assetPath: String) :
    Callable<Typeface> {
    override fun call(): Typeface {
        val typeface = Typeface.createFromAsset(context.assets, assetPath)
        return typeface
    }
}
