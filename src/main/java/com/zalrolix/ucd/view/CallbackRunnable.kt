/*
 * Runs one of several UI actions on `target`, chosen by `mode`. Each branch casts `target` to its
 * own type, so a mismatched pair throws `ClassCastException`. Mode 0 restores the QR code edit
 * rows and mode 1 adds layout items to a dialog. Mode 2 calls a no-argument function, and mode 3
 * syncs the photo picker's bottom sheet to its status. Any other mode re-lays out a folded view
 * whose halves are missing or have no width.
 */
package com.zalrolix.ucd.view

import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView

class CallbackRunnable(val target: Any, val mode: Int) : Runnable {
  override fun run() {
    when (mode) {
      0 -> {
        val view = target as UCDEditQRCodeView
        // Shows again the rows that focusing the link field hid, and hides its done key.
        view.binding.qrCodeContainer.visibility = View.VISIBLE
        val binding = view.binding
        binding.clColor.visibility = View.VISIBLE
        binding.clTransparent.visibility = View.VISIBLE
        binding.tipText.visibility = View.VISIBLE
        binding.keyboardDone.visibility = View.GONE
      }
      1 -> (target as UCDPODialog).addLayoutItems()
      2 -> (target as Function0<*>).invoke()
      3 -> {
        val view = target as UCDSelectPhotoView
        val parent = view.parent as? ViewGroup
        // The parent's measured height is used first, then `root_layout`'s height, then 0. Zero
        // means nothing is laid out yet, so the run stops before touching the sheet.
        val contentHeight = parent?.measuredHeight ?: view.findViewById<View>(R.id.root_layout)?.height ?: 0

        if (contentHeight == 0) return
        val bottomSheetBehavior = view.bottomSheetBehavior ?: return

        // The peek height is set from the `y1` dimension with animation off, before the target
        // state is picked.
        bottomSheetBehavior.setPeekHeight(
          view.context.resources.getDimensionPixelSize(R.dimen.y1),
          false
        )
        bottomSheetBehavior.halfExpandedRatio = view.halfExpandedRatio
        val targetState = when (view.selectPhotoStatus) {
          SelectPhotoBottomView.SELECTPHOTO_STATUS.FULLSCREEN -> BottomSheetBehavior.STATE_EXPANDED
          SelectPhotoBottomView.SELECTPHOTO_STATUS.HALFSCREEN -> BottomSheetBehavior.STATE_HALF_EXPANDED
          else -> BottomSheetBehavior.STATE_COLLAPSED
        }

        // Setting a state the sheet already has changes no layout, so the sheet's height is set
        // directly instead. For example, HALFSCREEN with a content height of 2000 and a ratio of
        // 0.5 gives 1000 px.
        if (bottomSheetBehavior.state != targetState) {
          bottomSheetBehavior.state = targetState
        } else {
          val contentH = when (view.selectPhotoStatus) {
            SelectPhotoBottomView.SELECTPHOTO_STATUS.HALFSCREEN -> (contentHeight * view.halfExpandedRatio).toInt()
            SelectPhotoBottomView.SELECTPHOTO_STATUS.FULLSCREEN -> contentHeight
            else -> bottomSheetBehavior.peekHeight
          }
          view.binding.selectPhotoLayout.apply {
            val lp = layoutParams as CoordinatorLayout.LayoutParams
            lp.height = contentH
            layoutParams = lp
          }
        }
      }
      else -> {
        val view = target as UcdFoldedView
        // A detached view is skipped, since measuring it would have no parent to lay out against.
        if (view.parent != null) {
          // Lay out again when the two halves are not both present with a non-zero width
          if (view.childCount != 2) {
            view.measureAndLayout()
          } else if (view.getChildAt(0).width == 0 || view.getChildAt(1).width == 0) {
            view.measureAndLayout()
          }
        }
      }
    }
  }
}
