/*
 * Sets a RecyclerView's grid column count once the view has been laid out, fitting as many columns
 * of the R.dimen.dp_100 size as its width allows.
 */
package com.zalrolix.ucd.fragment

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R

class AiPhotoSelectLayoutListener(
    private val recyclerView: RecyclerView,
    private val fragment: UCDUniversalDesignFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removes itself first, so the layout manager is set once and not replaced on every later
        // layout pass.
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val viewWidth = recyclerView.width
        val imageSize = fragment.resources.getDimensionPixelSize(R.dimen.dp_100)
        // Integer division rounds down: a 1080 px width with a 300 px size gives 3 columns.
        val dynamicSpanCount = viewWidth / imageSize

        recyclerView.layoutManager = GridLayoutManager(fragment.requireContext(), dynamicSpanCount)
    }
}
