/*
 * Applies a product rating either to a RatingDataView found inside a parent view or to a graphics
 * layer, chosen by dispatchType.
 */
package com.zalrolix.swbusiness.components.categories.views

import android.view.View
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.ui.RatingDataView

// dispatchType 0/1: 更新评分控件；其他: 设置图层参数
class RatingBarLambda(
    private val ratingStarSize: Float,
    private val rating: Int,
    private val dispatchType: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (dispatchType) {
            0, 1 -> {
                val ratingbarParent: View = arg as View
                // If the parent holds no view with this id, findViewById returns null and the
                // updateRating call then throws.
                val ratingDataView = ratingbarParent.findViewById<RatingDataView>(R.id.rating_data_view)
                ratingDataView.updateRating(ratingStarSize, rating)
            }
            else -> {
                val scope = arg as GraphicsLayerScope
                // The value passed is star size times rating, for example 12f and 4 give 48f.
                scope.b2(ratingStarSize * rating)
            }
        }
    }
}
