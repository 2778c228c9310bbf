/*
 * Three one-argument callbacks selected by a around one captured value b. Type 0 ignores its Int
 * argument and returns b. Type 1 creates a TopCropImageView and starts loading b's string form
 * into it, and any other type loads b into a view it is given.
 */
package androidx.compose.foundation.lazy

import android.content.Context
import com.zalrolix.calendar.workflow.pages.home.TopCropImageView
import com.zalrolix.imagelib.imageloader.FPImageLoader

class TopCropImageLambda(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (a) {
            0 -> {
                p1 as Int
                return b
            }
            1 -> {
                val context = p1 as Context
                val view = TopCropImageView(context, null)
                FPImageLoader.getInstance().displayImage(view, b.toString())
                return view
            }
            else -> {
                val imageView = p1 as TopCropImageView
                FPImageLoader.getInstance().displayImage(imageView, b.toString())
                return Unit
            }
        }
    }
}
