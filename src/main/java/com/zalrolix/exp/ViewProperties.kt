/*
 * Groups a view's type name, id name, tag, size, visibility and child views into one data class,
 * with generated equality and copy members.
 */
package com.zalrolix.exp

import android.view.View

internal data class ViewProperties(
    val viewType: String?,
    val idName: String?,
    val tag: String?,
    val viewWidth: Int,
    val viewHeight: Int,
    val viewVisibility: ViewProperties.Visibility?,
    val viewsChildren: List<View>?
) {
    /**
     * Represents the visibility states of a view.
     */
    enum class Visibility {
        /**
         * Mirrors the three visibility states of a view.
         */
        VISIBLE,
        INVISIBLE,
        GONE;
    }
}
