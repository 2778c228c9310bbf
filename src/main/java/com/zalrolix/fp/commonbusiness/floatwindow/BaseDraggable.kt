/*
 * Base touch listener that gives each draggable the shared FloatBuilder, fetched lazily, and the
 * window it moves.
 */
package com.zalrolix.fp.commonbusiness.floatwindow

import android.view.View

abstract class BaseDraggable : View.OnTouchListener {

    @JvmField
    val lazyBuilder = lazy { FloatWindow.getBuilder() }

    @JvmField
    var floatWindow: FloatWindowImpl? = null

}
