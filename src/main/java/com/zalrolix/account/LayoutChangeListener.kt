/*
 * Runs one global-layout callback for four screens, chosen by kind, after casting target to the
 * matching type. Kinds 0 and 2 detect the soft keyboard from the gap between the root view's
 * height and the bottom of the visible window frame. Kind 1 reports height changes of a watched
 * view. Any other kind resizes a square photo grid for the current orientation. The callback runs
 * on every layout pass, so each branch either compares against a threshold or stored value, or
 * simply recomputes.
 */
package com.zalrolix.account

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.alnoro.jallator.workflow.pages.reviewphoto.ReviewPhotoActivity
import com.alnoro.jallator.workflow.pages.reviewphoto.ReviewPhotoFragment
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.gallerylib.util.ViewHeightObserver
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.EditorScrollOrKeyboardTask
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDTextEditActivityFragment

class LayoutChangeListener(val target: Any, val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when(kind) {
            0 -> {
                val container = target as BaseSignUpFragment
                val r = Rect()
                container.viewParent.getWindowVisibleDisplayFrame(r)
                // Root height minus the visible frame's bottom edge. A gap above 100 px is treated
                // as the soft keyboard being shown.
                val heightDiff = container.viewParent.rootView.height - r.bottom
                if (heightDiff > 100) {
                    // The padding update is posted, so it runs after the current layout pass. It
                    // is posted again on every pass while the gap stays above 100 px.
                    container.viewParent.post { container.updateContainerPadding() }
                }
            }
            1 -> {
                val observer = target as ViewHeightObserver
                val view = observer.view
                // lastHeight is stored before the callback runs. A layout that the callback
                // triggers at the same height is then ignored.
                if (view.height != observer.lastHeight) {
                    observer.lastHeight = view.height
                    observer.menuBarViews.invoke(observer.lastHeight)
                }
            }
            2 -> {
                val container = target as MDTextEditActivityFragment
                val r = Rect()
                val cardAreaView = container.containerView
                cardAreaView.getWindowVisibleDisplayFrame(r)
                val screenHeight = cardAreaView.rootView.height
                val keypadHeight = screenHeight - r.bottom
                // The threshold scales with screen height. Example: a 2000 px root with the frame
                // bottom at 1200 gives 800 px, above 300 px, so the scroll task is posted and the
                // options row is hidden. A 100 px gap keeps the options visible.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    val task = EditorScrollOrKeyboardTask(container, 1)
                    container.cardScrollView.post(task)
                    container.optionsLayout.visibility = View.GONE
                } else {
                    container.optionsLayout.visibility = View.VISIBLE
                }
            }
            else -> {
                val fragment = target as ReviewPhotoFragment
                if(fragment.gridView != null) {
                    val activity = fragment.activity
                    if(activity != null) {
                        val isLandscape = DeviceUtil.isScreenLandscape(activity)
                        val width = DeviceUtil.getScreenWidth(activity)
                        var columns = 4
                        if (isLandscape) {
                            columns = 8
                        }
                        // The column count goes into a shared companion field, and the size
                        // formula below reads it from there: 4 in portrait, 8 in landscape.
                        ReviewPhotoFragment.columnCount = columns

                        // The screen width minus a 2 dp gap between each pair of columns, split
                        // evenly. Example: 1080 px wide, 4 columns, 2 dp as 6 px gives (1080 - 18)
                        // / 4, about 265 px per cell.
                        val size = (width - (ReviewPhotoFragment.columnCount - 1) * DeviceUtil.dp2px(2.0F)) / ReviewPhotoFragment.columnCount
                        val gridView = fragment.gridView
                        if( gridView != null ) {
                            gridView.setColumnWidth(size)
                            gridView.setRowHeight(size)
                        }

                        if(activity is ReviewPhotoActivity) {
                            // A failure to resize the adapter's images is logged, not thrown, so
                            // the layout callback itself does not fail.
                            try {
                                (activity.adapter)?.setupImageSize(size,size)
                            }catch (t: Throwable) {
                                LoggerUtil.logException(t)
                            }
                        }
                    }
                }
            }
        }
    }

}
