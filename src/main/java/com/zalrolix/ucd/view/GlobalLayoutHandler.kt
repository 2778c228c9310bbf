/*
 * Serves as one global-layout listener for three jobs chosen by mode, casting target and holder to
 * the types each job needs. Mode 0 compares the decor view's root height with the visible window
 * frame and writes Opened or Closed to a Compose state. Modes 1 and 2 give a RecyclerView a
 * GridLayoutManager whose column count fits dp_40 cells into its width, using the holder only for
 * resources and context.
 */
package com.zalrolix.ucd.view

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.MutableState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R

class GlobalLayoutHandler(
    val mode: Int,
    val target: Any,
    val holder: Any
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (mode) {
            0 -> { // 根据可见区域判断软键盘是否打开
                val decorView = target as View
                val keyboardState = holder as MutableState<Keyboard>
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                // heightDiff is the part of the root hidden below the visible frame; with root
                // 2000 and frame bottom 1200 it is 800, above the 300 threshold (15%), so the
                // state becomes Opened.
                val heightDiff = decorView.rootView.height - rect.bottom

                keyboardState.value = if (heightDiff > (decorView.rootView.height * 0.15)) {
                    Keyboard.Opened
                } else {
                    Keyboard.Closed
                }
            }
            1 -> { // 按宽度计算 GridLayoutManager 列数
                val rView = target as RecyclerView
                val editTextView = holder as UCDEditTextView
                // A manager is set only once: after that the null check fails, and a width of 0
                // waits for a later layout pass.
                if (rView.layoutManager == null && rView.width > 0) {
                    val w = editTextView.resources.getDimensionPixelSize(R.dimen.dp_40)
                    // With width 350 px and dp_40 at 100 px the count is 3; coerceAtLeast keeps at
                    // least one column on narrow views.
                    val count = (rView.width / w).coerceAtLeast(1)
                    rView.layoutManager = GridLayoutManager(editTextView.context, count)
                }
            }
            else -> { // 自动适配gridLayoutManager宽度
                val rView = target as RecyclerView
                val menuView = holder as UUCDEditLogoMenuView
                if (rView.layoutManager == null && rView.width > 0) {
                    val w = menuView.resources.getDimensionPixelSize(R.dimen.dp_40)
                    val count = (rView.width / w).coerceAtLeast(1)
                    rView.layoutManager = GridLayoutManager(menuView.context, count)
                }
            }
        }
    }
}
