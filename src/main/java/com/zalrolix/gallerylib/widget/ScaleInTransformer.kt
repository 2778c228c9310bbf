/*
 * Scales and fades ViewPager2 pages by their offset from the centre, with a minimum scale of 0.65.
 * A page left of centre shrinks and fades as it moves away. A page right of centre shrinks but
 * stays opaque. The pivot slides so a shrinking page stays against its neighbour, and pages more
 * than one width away keep the minimum scale, with those on the far left hidden.
 */
package com.zalrolix.gallerylib.widget

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ScaleInTransformer : ViewPager2.PageTransformer {

    override fun transformPage(
        view: View,
        position: Float
    ) {
        val w = view.width

        view.pivotY = (view.height / 2).toFloat()
        view.pivotX = (w / 2).toFloat()

        val r = 0.65f
        if (position < -1)
        {
            view.alpha = 0f
            view.scaleX = r
            view.scaleY = r

            view.pivotX = w.toFloat()
        }
        else if (position <= 1)
        {
            if (position < 0)
            {
                val scaleFactor = (1 + position * (1 - r))
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor

                // At position -0.5 the scale is 1 - 0.5 * 0.35 = 0.825, pivotX is 0.75 of the
                // width and alpha is 0.5.
                view.pivotX = w * (.5f + .5f * -position)
                view.alpha = maxOf(0f, 1 - Math.abs(position))
            }
            else
            {
                val scaleFactor = (1 - position * (1 - r))
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor

                view.pivotX = w * ((1 - position) * 0.5f)
                view.alpha = 1f
            }
        }
        else 
        {
            view.alpha = 1f
            view.pivotX = 0f 
            view.scaleX = r
            view.scaleY = r
        }
    }
}
