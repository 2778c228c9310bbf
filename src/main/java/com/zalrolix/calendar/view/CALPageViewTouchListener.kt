/*
 * Turns gestures reported by the easy-touch detector into actions on one CALPageView: photo pan
 * and zoom, dragging slot edges, long-press photo swapping, and tap routing to captions, graphics
 * or photos. The listener keeps no state of its own. Every flag and view it works with lives on
 * pageView. gestureImageView is picked by a hit-test on ACTION_DOWN or on each click.
 * hasPendingSwap is set by onShortPressHeld and cleared on ACTION_UP or ACTION_CANCEL, and
 * highlighted is set on down and cleared on up or cancel. onShortPressHeld must run before the
 * move events of a swap, because it builds the floating overlay (contentFrame, activeTouchView,
 * activeLayoutParams) that ACTION_MOVE repositions.
 */
package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.graphics.RectF
import android.text.TextUtils
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.alnoro.wrenda.commonlibrary.view.logEvent
import com.alnoro.wrenda.commonlibrary.view.printPointerCount
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.workflow.pages.designphotobook.CALEasyTouchListener
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALCoverModeHelper
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView

/**
 * Each callback reads and rewrites fields of pageView directly. Two listeners built on the same
 * view would therefore share all gesture state through it.
 */
internal class CALPageViewTouchListener(val pageView: CALPageView) : CALEasyTouchListener.IEasyTouchListener {

    /**
     * Dispatches on the masked action, and nearly every branch returns once it has handled the
     * event. Nothing after the logging runs while touchEnabled is false.
     */
    override fun onTouchEvent(event: MotionEvent?) {
        event?.let { logEvent(" onEasyTouch ", it, "test touch") }
        if (!pageView.touchEnabled) {
            return
        }
        if (event == null) {
            Log.e(TAG, "onEasyTouch: event == null")
            return
        }

        val pointerCount = event.pointerCount
        // Masking removes the pointer-index bits. ACTION_POINTER_DOWN and ACTION_POINTER_UP for
        // extra fingers keep their own codes, so they land in the else branch below.
        val actionMasked = event.action and MotionEvent.ACTION_MASK
        System.out.println("PageView - onEasyTouch--->>> count = $pointerCount")
        // Assigned only on the slot-edge drag path. It is true only when one finger is down.
        val judge: Boolean
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The down point in view coordinates. isClickDownOnHandle reads it here, and
                // onShortPressHeld later uses it to work out where inside the slot the finger
                // grabbed.
                pageView.touchOffsetX = event.x.toInt()
                pageView.touchOffsetY = event.y.toInt()
                // dragStartX holds the screen Y of this view's top edge and dragStartY holds the
                // screen X of its left edge. The margin maths in ACTION_MOVE and onShortPressHeld
                // pairs them the same way. For example, raw (500, 900) with local (100, 300) gives
                // dragStartX 600 and dragStartY 400.
                pageView.dragStartX = (event.rawY - pageView.touchOffsetY).toInt()
                pageView.dragStartY = (event.rawX - pageView.touchOffsetX).toInt()
                // A null result means the finger is outside every image touch view. ACTION_MOVE
                // and ACTION_UP then return early, so the rest of the gesture is ignored.
                pageView.gestureImageView = pageView.getImageTouchViewAt(event.x.toInt(), event.y.toInt())
                if (pageView.gestureImageView == null) {
                    System.out.println("onTouchEvent--->>>1 m_gesture_imageView = null, photoEditEnable = " + pageView.editing)
                    return
                }
                // Slot-edge dragging applies only to ordinary pages while isDraggingSlot is set.
                if (pageView.isDraggingSlot && pageView.page!!.pageType == CALPage.PageType.Page) {
                    // originX and originY live on the CALPageView companion, so all page views
                    // share them. They are filled only while either is non-positive. For example,
                    // a template rect with left 20 and top 30 on a pageHeight of 1000 gives
                    // originX 210 and originY 220.
                    if (CALPageView.originX <= 0 || CALPageView.originY <= 0) {
                        val templateRect = pageView.page!!.template.getBoundingRect()

                        CALPageView.originX =
                            (templateRect.left + pageView.pageHeight * 0.19f).toInt()
                        CALPageView.originY =
                            (templateRect.top + pageView.pageHeight * 0.19f).toInt()
                    }
                    judge = event.pointerCount == 1

                    // highlighted marks an active handle drag. ACTION_MOVE reads it to resize
                    // slots, and ACTION_UP reads it to run the overlap pass.
                    pageView.highlighted = (judge && pageView.isClickDownOnHandle(pageView.touchOffsetX, pageView.touchOffsetY))
                    pageView.gestureImageView = pageView.getImageTouchViewAt(event.x.toInt(), event.y.toInt())

                    // When a handle is grabbed, the event is not forwarded to the image view. That
                    // view therefore never starts its own pan or zoom for this gesture.
                    if (pageView.highlighted) {
                        Log.d(TAG, "onEasyTouch--->ACTION_DOWN: isDragHandle!")
                        if (pageView.allowZoom) {
                            val cSlotList = pageView.pendingSlots

                            for (index in cSlotList.indices) {
                                // The cast requires every entry in pendingSlots to be a
                                // CALPhotoSlot; any other slot type throws ClassCastException.
                                // Zoom views are looked up by slot label.
                                val photo = cSlotList[index] as CALPhotoSlot
                                val zoomImg = pageView.bitmapsBySlot[photo.label] as ImageView?
                                if (zoomImg != null) {
                                    val photoBook = pageView.photoBook
                                    if (photoBook != null && pageView.allowZoom) {
                                        // A zoom view is visible only when a photo book is
                                        // attached and the page is editable. Every other case
                                        // hides it with GONE.
                                        zoomImg.visibility = if (pageView.isEditablePage()) View.VISIBLE else View.GONE
                                    } else {
                                        zoomImg.visibility = View.GONE
                                    }
                                }
                            }
                        }
                        return
                    }
                }
                // The slot borders are redrawn only when the touched slot differs from the
                // previous selection and showLikeCaption is on.
                if (!pageView.isSameSlot() && pageView.showLikeCaption) {
                    pageView.refreshSlotBorder()
                }

                // In editing mode, the image view gets a cover-mode helper and gestures are
                // switched on before the down event is forwarded. Its own pan and zoom tracking
                // then starts from this exact point.
                if (pageView.editing) {
                    pageView.gestureImageView!!.setChangeCoverModeListener(
                        CALCoverModeHelper(
                            pageView.page,
                            pageView.getFirstImageTouchView()
                        )
                    )
                    pageView.gestureImageView!!.apply {
                        gestureEnabled = pageView.editing
                        setOnTouchListener(touchListener)
                    }
                    // The touch listener set here is removed again on ACTION_UP, so each gesture
                    // installs it afresh.
                    pageView.gestureImageView?.dispatchTouchEvent(event)
                }
                return
            }

            MotionEvent.ACTION_MOVE -> {
                val x = event.x.toInt()
                val y = event.y.toInt()
                if (pageView.gestureImageView == null) {
                    System.out.println("onTouchEvent--->>>3 m_gesture_imageView = null, photoEditEnable = " + pageView.editing)
                    return
                }
                // Swap-drag path: onShortPressHeld has started a swap and only one finger is
                // moving.
                if (pageView.hasPendingSwap && pageView.hasPageWithWdFlag() && event.pointerCount == 1) {
                    // selectedSlotIndex and dragSlotIndex are reused here to hold the x and y of
                    // the first move, with -1 meaning unset. ACTION_UP and ACTION_CANCEL reset
                    // both to -1.
                    if (pageView.selectedSlotIndex == -1) {
                        pageView.selectedSlotIndex = x
                    }
                    if (pageView.dragSlotIndex == -1) {
                        pageView.dragSlotIndex = y
                    }
                    // The source photo is hidden once the finger has moved 5 px on either axis
                    // from the first move point. For example, a first move at (200, 300) followed
                    // by (204, 306) gives a y distance of 6, so the photo hides.
                    if (Math.abs(x - pageView.selectedSlotIndex) >= 5 || Math.abs(y - pageView.dragSlotIndex) >= 5) {
                        pageView.gestureImageView?.visibility = View.INVISIBLE
                    }
                    // Move the floating drag image along with the finger
                    Log.e(TAG, "onDragItem--->$x, $y")
                    if (pageView.activeTouchView != null && pageView.contentFrame != null) {
                        // A hit view with a non-null tag that differs from the dragged view's tag
                        // becomes the drop candidate. Its tag is stored as lastSlotName so the
                        // borders can mark it.
                        val hoverView: View? = pageView.getImageTouchViewAt(x, y)
                        if (hoverView != null && hoverView.tag != null && hoverView.tag != pageView.gestureImageView?.tag) {
                            pageView.lastSlotName = hoverView.tag as String
                            pageView.refreshSlotBorder()
                        }
                        // Any exception, including a root view that is not a ViewGroup, is logged
                        // and treated as a zero offset.
                        val viewLocation = try {
                            CALUtils.getViewLocation((pageView.rootView as ViewGroup).getChildAt(0))
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                            0
                        }
                        // The overlay stays under the finger at the same grab point: finger x,
                        // minus the grab offset slotCount, plus the view's screen left. For
                        // example, x 250, slotCount 50, dragStartY 400 and a location of 0 give
                        // 600 minus PAGE_MARGIN / 2.
                        pageView.activeLayoutParams!!.leftMargin =
                            x - pageView.slotCount + pageView.dragStartY - CALPageView.PAGE_MARGIN / 2 + viewLocation
                        // The vertical counterpart also subtracts the status bar height when the
                        // bar is shown, because the overlay window is placed below it.
                        pageView.activeLayoutParams!!.topMargin =
                            y - pageView.slotIndex + pageView.dragStartX - CALPageView.PAGE_MARGIN / 2 -
                                    (if (DeviceUtil.isStatusBarShown(pageView.context)) pageView.statusBarHeight else 0)
                        // The margins were changed in place, so the frame must be given the params
                        // again before the overlay moves.
                        pageView.contentFrame!!.updateViewLayout(pageView.activeTouchView, pageView.activeLayoutParams)
                    } else {
                        Log.e(TAG, "onDragItem--->mDragImageView==null || mFrameLayout == null")
                    }
                } else {
                    // A handle drag resizes the slots from the finger position. This happens only
                    // while the image is not animating and the page passes isPageType; otherwise
                    // the move goes to the editing path.
                    if (pageView.highlighted && pageView.isDraggingSlot && event.pointerCount == 1) {
                        if (!pageView.gestureImageView!!.animating && pageView.page!!.isPageType()) {
                            pageView.relayoutSlots(x, y)
                            return
                        }
                    }
                    if (pageView.editing) {
                        pageView.gestureImageView?.dispatchTouchEvent(event)
                        return
                    }
                }
                return
            }

            MotionEvent.ACTION_UP -> {
                // Even with no gesture view, any floating overlay left by a long press is removed.
                if (pageView.gestureImageView == null) {
                    System.out.println("onTouchEvent--->>>2 m_gesture_imageView = null, photoEditEnable = " + pageView.editing)
                    pageView.removeDragImage()
                    return
                }
                // Completes a swap. The drop target comes from a hit-test at the release point and
                // may be null. A failing swapPhoto is only logged, so the cleanup that follows
                // still runs.
                if (pageView.hasPendingSwap && pageView.hasPageWithWdFlag()) {
                    val newImageView = pageView.getImageTouchViewAt(event.x.toInt(), event.y.toInt())
                    try {
                        pageView.swapPhoto(pageView.gestureImageView, newImageView)
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                    }

                    pageView.selectedSlotIndex = -1
                    pageView.dragSlotIndex = -1
                    if (pageView.allowZoom) {
                        pageView.refreshPhotoSlotViews()
                    }
                    // In editing mode, the image view receives the up event so it can end its own
                    // gesture. After that its touch listener is detached and the views are
                    // rebuilt.
                    if (pageView.editing) {
                        pageView.gestureImageView?.dispatchTouchEvent(event)
                        pageView.gestureImageView?.setOnTouchListener(null)
                        pageView.refreshViews()
                    } else {
                        System.out.println("onTouchEvent--->>>2 m_gesture_imageView = null, photoEditEnable = " + pageView.editing)
                    }
                    Log.d(TAG, "onEasyTouch--->ACTION_UP: isSwapPhoto!")
                    // Clearing hasPendingSwap sends later move events back to the normal path. The
                    // drop target, possibly null, becomes the new gesture view before the borders
                    // are redrawn.
                    pageView.hasPendingSwap = false
                    pageView.photoBookListener?.onTouchEnabledChanged(true)
                    pageView.gestureImageView = newImageView
                    pageView.refreshSlotBorder()
                } else {
                    // Every release that is not a swap removes the floating overlay first.
                    pageView.removeDragImage()
                    if (pageView.highlighted && pageView.isDraggingSlot) {
                        Log.d(TAG, "onEasyTouch--->ACTION_UP: isDragHandle!")
                        pageView.highlighted = false
                        if (pageView.page!!.isPageType()) {
                            // pageView's monitor is held while the pendingSlots geometry is
                            // rewritten. Any other block that synchronizes on pageView waits until
                            // the pass ends.
                            synchronized(pageView) {
                                for (k in 0 until pageView.pendingSlots.size) {
                                    val srcSlot = pageView.pendingSlots[k] as CALPhotoSlot
                                    // Slot geometry is stored as fractions of the page and
                                    // converted to pixels here. For example, x 0.1 and width 0.4
                                    // on a pageWidth of 1000 give left 100 and right 500.
                                    val src =
                                        RectF(
                                            srcSlot.x * pageView.pageWidth, srcSlot.y * pageView.pageHeight,
                                            srcSlot.x * pageView.pageWidth + srcSlot.width * pageView.pageWidth,
                                            srcSlot.y * pageView.pageHeight + srcSlot.height * pageView.pageHeight
                                        )
                                    // Each pair is checked once with j after k, and only the
                                    // earlier slot k is shrunk.
                                    for (j in k + 1 until pageView.pendingSlots.size) {
                                        val dstSlot = pageView.pendingSlots[j] as CALPhotoSlot
                                        val dst =
                                            RectF(
                                                dstSlot.x * pageView.pageWidth,
                                                dstSlot.y * pageView.pageHeight,
                                                (dstSlot.x * pageView.pageWidth) + (dstSlot.width * pageView.pageWidth),
                                                (dstSlot.y * pageView.pageHeight) + (dstSlot.height * pageView.pageHeight)
                                            )
                                        if (RectF.intersects(src, dst)
                                        ) {
                                            // When src's bottom edge falls inside dst, src is
                                            // shortened so its bottom sits 1% of pageWidth above
                                            // dst.top. For example, on a 1000 by 1500 page,
                                            // src.bottom 800 against dst from 700 to 1200 gives a
                                            // height cut of (800 - 700 + 10) / 1500 ≈ 0.073.
                                            if (src.bottom > dst.top && src.bottom < dst.bottom) {
                                                Log.e(TAG, "validSlotData - vertical")
                                                srcSlot.height = srcSlot.height - ((src.bottom -
                                                        dst.top + pageView.pageWidth * 0.01f) / pageView.pageHeight)
                                            }
                                            // Same rule on the horizontal axis. A diagonal overlap
                                            // can trigger both cuts for the same pair.
                                            if (src.right > dst.left && src.right < dst.right) {
                                                Log.e(TAG, "validSlotData - horizontal")
                                                srcSlot.width = srcSlot.width - ((src.right - dst.left + pageView.pageWidth * 0.01f) / pageView.pageWidth)
                                            }
                                        } // END if intersects
                                    } // END for j
                                    // If the cuts drove the width negative, it is rebuilt from
                                    // slots in the same row (y within 0.01) that start to the
                                    // right. The first such slot always matches while the width is
                                    // negative; after that, a later slot replaces it only if it
                                    // gives a smaller gap. For example, src.x 0.1 with neighbours
                                    // at 0.6 and 0.4 gives 0.49, then 0.29. With no neighbour, the
                                    // width stays negative.
                                    if (srcSlot.width < 0) {
                                        for (j in 0 until pageView.pendingSlots.size) {
                                            val dstSlot = pageView.pendingSlots[j] as CALPhotoSlot
                                            // Labels are compared ignoring case, so a slot never
                                            // matches itself.
                                            if (!srcSlot.label.equals(dstSlot.label, true) &&
                                                Math.abs(srcSlot.y - dstSlot.y) <= 0.01f &&
                                                srcSlot.x < dstSlot.x &&
                                                (dstSlot.x - 0.01f - srcSlot.x < srcSlot.width &&
                                                        srcSlot.width > 0 || srcSlot.width < 0)
                                            ) {
                                                srcSlot.width = dstSlot.x - 0.01f - srcSlot.x
                                            }
                                        }
                                    }
                                    // Vertical counterpart: a negative height is rebuilt from the
                                    // nearest slot below in the same column, with x within 0.01.
                                    if (srcSlot.height < 0) {
                                        for (j in 0 until pageView.pendingSlots.size) {
                                            val dstSlot = pageView.pendingSlots[j] as CALPhotoSlot
                                            if (!srcSlot.label.equals(dstSlot.label, true) &&
                                                Math.abs(srcSlot.x - dstSlot.x) <= 0.01f &&
                                                srcSlot.y < dstSlot.y &&
                                                (dstSlot.y - 0.01f - srcSlot.y < srcSlot.height &&
                                                        srcSlot.height > 0 || srcSlot.height < 0)
                                            ) {
                                                srcSlot.height = dstSlot.y - 0.01f - srcSlot.y
                                            }
                                        }
                                    }
                                } // END for k
                            }
                        }
                        // Runs after the overlap pass, whatever the page type.
                        // refreshPhotoSlotViews follows only when zoom is allowed.
                        pageView.restorePhotoSlotsFromCache()
                        if (pageView.allowZoom) {
                            pageView.refreshPhotoSlotViews()
                            return
                        }
                    } else if (pageView.editing) {
                        pageView.gestureImageView?.setImageChangeListener(pageView)
                        pageView.gestureImageView?.dispatchTouchEvent(event)
                        pageView.gestureImageView?.setOnTouchListener(null)
                        pageView.refreshViews()
                        return
                    }
                    return
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                event.printPointerCount(
                    StringBuilder("WDPageView - onEasyTouch--->>>ACTION_CANCEL count = "),
                    System.out
                )
                // highlighted is cleared first, so a cancelled handle drag does not carry into the
                // next gesture.
                pageView.highlighted = false
                if (pageView.gestureImageView == null) {
                    System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = " + pageView.editing)
                    pageView.removeDragImage()
                    return
                }
                // A pending swap is dropped without calling swapPhoto. Its markers are reset, so
                // the next drag starts clean.
                if (pageView.hasPendingSwap && pageView.hasPageWithWdFlag()) {
                    pageView.selectedSlotIndex = -1
                    pageView.dragSlotIndex = -1
                    pageView.hasPendingSwap = false
                    pageView.refreshSlotBorder()
                }
                pageView.removeDragImage()
                // In editing mode, the image view receives the cancel so it stops its own gesture
                // tracking.
                if (pageView.editing) {
                    pageView.gestureImageView?.dispatchTouchEvent(event)
                    return
                }
            }

            else -> {
                // Covers the remaining masked actions, mostly extra fingers going down or up. If
                // no view was picked on ACTION_DOWN, one is hit-tested now. Events reach it only
                // in editing mode, which lets a second finger start a pinch.
                if (pageView.gestureImageView == null) {
                    pageView.gestureImageView = pageView.getImageTouchViewAt(event.x.toInt(), event.y.toInt())
                }
                if (pageView.gestureImageView == null || !pageView.editing) {
                    System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = " + pageView.editing)
                    return
                }
                pageView.gestureImageView!!.apply {
                    gestureEnabled = pageView.editing
                    setImageChangeListener(pageView)
                }
                pageView.gestureImageView?.dispatchTouchEvent(event)
                return
            }
        }
    }

    override fun onSwipeRight() {
        if (pageView.hasPendingLoad) {
            if (!pageView.touchEnabled) {
                Log.e(TAG, "onPageRightSwipe--->return, touchEnable = ${pageView.touchEnabled}")
                return
            }
        } else {
            Log.e(TAG, "onPageRightSwipe--->return, swipeEnable = ${pageView.hasPendingLoad}")
        }
    }

    override fun onSwipeLeft() {
        if (pageView.hasPendingLoad) {
            if (!pageView.touchEnabled) {
                Log.e(TAG, "onPageLeftSwipe--->return, touchEnable = ${pageView.touchEnabled}")
                return
            }
        } else {
            Log.e(TAG, "onPageLeftSwipe--->return, swipeEnable = ${pageView.hasPendingLoad}")
        }
    }

    /**
     * Runs only when dirty2 and touchEnabled are both set. The view under the tap decides between
     * the tapped-listener path and toggleZoom.
     */
    override fun onDoubleClick(clickX: Int, clickY: Int) {
        if (!pageView.dirty2) {
            Log.e(TAG, "onDoubleTap--->return, doubleTapEnable = ${pageView.dirty2}")
            return
        }
        if (!pageView.touchEnabled) {
            Log.e(TAG, "onDoubleTap--->return, touchEnable = ${pageView.touchEnabled}")
            return
        }
        pageView.gestureImageView = pageView.getImageTouchViewAt(clickX, clickY)
        // The handler continues when the hit view has a photo or the page has a comments slot.
        // With a comments slot, the view from m_gesture_imageView replaces the one hit-tested
        // here.
        if (pageView.gestureImageView?.photo != null || pageView.page!!.hasCommentsSlot()) {
            // Without this early return, the !! reads of gestureImageView below would throw when
            // m_gesture_imageView is null.
            if (pageView.page != null && pageView.page!!.hasCommentsSlot()) {
                pageView.gestureImageView = pageView.m_gesture_imageView
                if (pageView.gestureImageView == null) {
                    Log.e(TAG, "onDoubleTap: gesture image view is NULL")
                    return
                }
            }
            // Before any action, the page becomes the book's selected page and its profilePhoto is
            // set to the tapped view's photo.
            pageView.page!!.photoBook.selectedPage = pageView.page
            pageView.page!!.profilePhoto = pageView.gestureImageView!!.photo
            // A view with a tapped listener has its touch listener removed and is reported through
            // onPageViewLongClicked. A view without one toggles its own zoom.
            if (pageView.gestureImageView!!.onImageTappedListener != null) {
                val pendingImageTouchView = pageView.gestureImageView
                pendingImageTouchView?.setOnTouchListener(null)
                pageView.photoBookListener?.onPageViewLongClicked(
                        pageView,
                    pendingImageTouchView
                )
            } else {
                pageView.gestureImageView!!.toggleZoom()
            }
            // With an enlarged layout, the slots are cached and the borders redrawn after the tap.
            if (pageView.hasEnlargedLayout) {
                pageView.cachePhotoSlots()
                pageView.refreshSlotBorder()
            }
            pageView.gestureImageView!!.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            return
        } else {
            // No usable view was hit, so the listener receives a null view.
            pageView.photoBookListener?.onPageViewLongClicked(pageView, null)
            println("Error!!! WDPageView.onDoubleTap--->>>m_gesture_imageView==null")
        }
    }

    /**
     * Runs only when isEditable and touchEnabled are both set. It hit-tests captions, graphics and
     * photos by their bounds, then picks one slot by template z-order. Taps that nothing handles
     * fall through to the hit-tested image view and onPageSelected.
     */
    override fun onSingleClick(clickX: Int, clickY: Int) {
        if (!pageView.isEditable) {
            Log.e(TAG, "onSingleTap--->return, singleTapEnable = ${pageView.isEditable}")
            return
        }
        if (!pageView.touchEnabled) {
            Log.e(TAG, "onSingleTap--->return, touchEnable = ${pageView.touchEnabled}")
            return
        }

        if (pageView.page != null && pageView.page!!.template != null) {
            // The caption map is copied, so adding the dedication entry leaves pageView's own map
            // unchanged.
            val map = HashMap<String, View>(pageView.captionViews2)
            val specialTextView = pageView.pageTextView
            // The page text view counts as the dedication caption only while it is a direct child
            // of pageView.
            if (specialTextView != null && specialTextView.parent === pageView) {
                map["dedication"] = specialTextView
            }
            var textCaption: String? = null
            if (map.size > 0) {
                val captionIterator = map.entries.iterator()
                while (captionIterator.hasNext()) {
                    val captionEntry = captionIterator.next()
                    val textView = captionEntry.value as TextView
                    val left = textView.left
                    val right = textView.right
                    val top = textView.top
                    val bottom = textView.bottom
                    // The bounds test is strict, so a tap exactly on an edge misses. For example,
                    // left 100 and right 300 miss at x 100 and hit at 101. HashMap order is
                    // unspecified, so among overlapping captions the one found first is arbitrary.
                    if (clickX > left && clickX < right && clickY > top && clickY < bottom) {
                        Log.d("WDPageView", "onClick caption")
                        textCaption = captionEntry.key.toString()
                        break
                    }
                }
            }

            var graphic: String? = null
            if (pageView.graphicSlotViews != null && pageView.graphicSlotViews.size > 0) {
                val graphicIterator = pageView.graphicSlotViews.entries.iterator()
                while (graphicIterator.hasNext()) {
                    val nextGraphic = graphicIterator.next()
                    val imageView = nextGraphic.value as ImageView
                    val left = imageView.left
                    val right = imageView.right
                    val top = imageView.top
                    val bottom = imageView.bottom
                    val graphicSlot = pageView.getGraphicSlotByName(nextGraphic.key as String)
                    // A graphic counts only if its slot exists, has sentiments, and its maskName
                    // is not "year".
                    if (clickX > left && clickX < right && clickY > top && clickY < bottom && graphicSlot != null && graphicSlot.hasSentiments() && !TextUtils.equals(
                            graphicSlot.maskName,
                            "year"
                        )
                    ) {
                        Log.d("WDPageView", "onClick isClickGraphic")
                        graphic = nextGraphic.key as String
                        break
                    }
                }
            }

            // Gives the slot labels in the template's z-order for the current layout mode. The
            // loop below walks it from last to first.
            val layoutSlots = pageView.page!!.template.getZOrder(pageView.page!!.layoutMode)

            var imageSlot: String? = null
            if (pageView.imageViewsBySlot != null && pageView.imageViewsBySlot.size > 0) {
                val photoIterator = pageView.imageViewsBySlot.entries.iterator()
                while (photoIterator.hasNext()) {
                    val nextPhoto = photoIterator.next()
                    val imageView = nextPhoto.value as ImageView
                    val left = imageView.left
                    val right = imageView.right
                    val top = imageView.top
                    val bottom = imageView.bottom
                    if (clickX > left && clickX < right && clickY > top && clickY < bottom) {
                        Log.d("WDPageView", "onClick isClickPhoto")
                        imageSlot = nextPhoto.key as String
                        break
                    }
                }
            }

            // Set when a photo was tapped, so the tap goes on to the photo handling below
            var continueProcess = false
            var processCompleted = false
            // On the rear cover, a dedication tap is offered to onCaptionSlotClicked before the
            // z-order walk. The !! throws if no listener is set.
            if (pageView.page!!.isRearCover()) {
                if (TextUtils.equals(textCaption, "dedication")) {
                    processCompleted = pageView.photoBookListener!!.onCaptionSlotClicked(
                            pageView,
                        pageView.page!!.getDedicationSlot()
                    )
                }
                if (processCompleted) {
                    return
                }
            }

            if (layoutSlots != null) {
                // Walking backwards means the later label in the z-order list wins when several
                // hit views overlap.
                for (index in layoutSlots.indices.reversed()) {
                    val slotLabel = layoutSlots[index] as String
                    // A photo match stops the walk and marks the tap to continue into the photo
                    // handling below.
                    if (TextUtils.equals(imageSlot, slotLabel)) {
                        processCompleted = true
                        continueProcess = true
                        break
                    } else if (TextUtils.equals(graphic, slotLabel)) {
                        val gSlot = pageView.page!!.findGraphicSlot(graphic)
                        if (gSlot != null && pageView.photoBookListener != null) {
                            processCompleted = pageView.photoBookListener!!.onGraphicSlotClicked(gSlot)
                        }
                        if (processCompleted) {
                            break
                        }
                    } else if (TextUtils.equals(textCaption, slotLabel)) {
                        val captionSlot: CALCaptionSlot? = pageView.page!!.findCaptionSlot(textCaption)
                        if (captionSlot != null) {
                            val ct = captionSlot.captionType
                            // Caption types other than Normal and Comments count as handled. A
                            // listener, when present, overwrites that result with its own answer,
                            // so the forced value matters only when photoBookListener is null.
                            if (ct != CALCaptionSlot.CaptionType.Normal && ct != CALCaptionSlot.CaptionType.Comments) {
                                processCompleted = true
                            }
                        }
                        if (pageView.photoBookListener != null) {
                            processCompleted = pageView.photoBookListener!!.onCaptionSlotClicked(pageView, captionSlot)
                        }
                        if (processCompleted) {
                            break
                        }
                    }
                }
            }
            // Returns only when something other than a photo handled the tap.
            if (!continueProcess && processCompleted) {
                return
            }
        }

        // The image view is found again by getImageTouchViewAt, not from imageViewsBySlot.
        pageView.gestureImageView = pageView.getImageTouchViewAt(clickX, clickY)

        // On non-cover pages a missing view is only logged; handling goes on with a null view.
        if (pageView.gestureImageView == null && pageView.page!!.pageType != CALPage.PageType.CoverFront &&
            pageView.page!!.pageType != CALPage.PageType.CoverRear &&
            pageView.page!!.pageType != CALPage.PageType.CoverRearBack &&
            pageView.page!!.pageType != CALPage.PageType.CoverFrontBack
        ) {
            Log.e(TAG, "onSingleTap--->return, m_gesture_imageView == null")
        }

        pageView.gestureImageView?.setImageChangeListener(pageView)

        // && binds tighter than ||. Single-slot front and rear covers and both back covers always
        // report through onPageSelected, even with no view hit.
        if (pageView.page!!.pageType == CALPage.PageType.CoverFront && !pageView.page!!.isMultiSlot ||
                pageView.page!!.pageType == CALPage.PageType.CoverRear && !pageView.page!!.isMultiSlot ||
                pageView.page!!.pageType == CALPage.PageType.CoverFrontBack ||
                pageView.page!!.pageType == CALPage.PageType.CoverRearBack) {
            val hasText = pageView.hasTextViewAt(clickX, clickY)
            val hasImageTouchView = pageView.hasImageTouchViewAt(clickX, clickY)

            pageView.page!!.photoBook.selectedPage = pageView.page
            pageView.photoBookListener?.onPageSelected(
                    pageView,
                pageView.gestureImageView, hasText, hasImageTouchView
            )
            return
        }

        // An enlarged layout that holds the tapped slot's tag only caches slots and redraws the
        // borders. Any other photo tap is reported as a page selection.
        if (pageView.gestureImageView != null) {
            pageView.page!!.photoBook.selectedPage = pageView.page
            pageView.page!!.profilePhoto = pageView.gestureImageView!!.photo

            val mImageView = pageView.gestureImageView?.tag as String?
            if (pageView.hasEnlargedLayout && pageView.containsPhoto(mImageView)) {
                pageView.cachePhotoSlots()
                pageView.refreshSlotBorder()
                return
            }

            var tappedPhoto = pageView.hasTextViewAt(clickX, clickY)
            val changeEditCover = pageView.hasImageTouchViewAt(clickX, clickY)

            val changedCOver = pageView.gestureImageView
            changedCOver!!.setOnTouchListener(null)
            // If the mask helper yields normalized meta, the photo's image meta is replaced with
            // it before the selection is reported.
            if (changedCOver.photo != null && changedCOver.maskHelper != null) {
                if (changedCOver.maskHelper.normalizeMeta(changedCOver.maskHelper.meta) != null) {
                    changedCOver.photo.setImageMeta(changedCOver.maskHelper.normalizeMeta(changedCOver.maskHelper.meta), true)
                }
            }

            pageView.photoBookListener?.onPageSelected(
                    pageView,
                changedCOver, tappedPhoto, changeEditCover
            )
            return

        } else {
            println("Error!!! WDPageView.onSingleTap--->>>m_gesture_imageView==null")
            // With no view hit, onPageSelected is still called with a null view, but only when a
            // listener exists.
            if (pageView.photoBookListener != null) {
                val isTappedCaption = pageView.hasTextViewAt(clickX, clickY)
                val isTappedPhoto = pageView.hasImageTouchViewAt(clickX, clickY)
                pageView.photoBookListener?.onPageSelected(
                    pageView,
                    pageView.gestureImageView, isTappedCaption, isTappedPhoto
                )
                return
            }
        }
    }

    /**
     * Delegates to onShortPressHeld, so both press lengths share the same gating and swap start.
     */
    override fun onLongPressed(clickX: Int, clickY: Int) {
        Log.d(TAG, "onLongPress_L--->longTapEnable = ${pageView.dirty3}")
        onShortPressHeld(clickX, clickY)
    }

    /**
     * Runs only when dirty3 and touchEnabled are both set. When nothing is hit, only a CoverRear
     * page reports a click, with a null view.
     */
    override fun onShortPressHeld(clickX: Int, clickY: Int) {
        if (!pageView.dirty3) {
            Log.e(TAG, "onLongPress_S--->return, longTapEnable = ${pageView.dirty3}")
            return
        }
        if (!pageView.touchEnabled) {
            Log.e(TAG, "onLongPress_S--->return, touchEnable = ${pageView.touchEnabled}")
            return
        }
        pageView.gestureImageView = pageView.getImageTouchViewAt(clickX, clickY)
        if (pageView.gestureImageView != null) {
            pageView.page!!.photoBook.selectedPage = pageView.page
            pageView.page!!.profilePhoto = pageView.gestureImageView!!.photo
            // With showLikeCaption, the press selects the slot. It starts a swap only when
            // hasPageWithWdFlag is true, no handle drag is active, and the view is not animating
            // and holds a photo. Without showLikeCaption, the press is reported as an item click.
            if (pageView.showLikeCaption) {
                pageView.cachePhotoSlots()
                pageView.refreshSlotBorder()
                if (pageView.hasPageWithWdFlag() && !pageView.highlighted) {
                    if (pageView.gestureImageView!!.animating) {
                        return
                    }
                    if (pageView.gestureImageView!!.photo == null) {
                        Log.e(TAG, "WDPageView.onLongPress_S--->m_gesture_imageView==null")
                        return
                    }
                    // Setting hasPendingSwap routes the following ACTION_MOVE and ACTION_UP into
                    // the swap path. The drawing cache is copied with createBitmap before it is
                    // destroyed, so the snapshot outlives the cache.
                    pageView.hasPendingSwap = true
                    pageView.gestureImageView!!.isDrawingCacheEnabled = true
                    pageView.pageBitmap = Bitmap.createBitmap(pageView.gestureImageView!!.drawingCache)
                    pageView.gestureImageView!!.destroyDrawingCache()
                    // The grab offset inside the view is the down point minus the view's top-left.
                    // For example, a touch at (250, 400) on a view at left 200 and top 300 gives
                    // slotCount 50 and slotIndex 100.
                    pageView.slotIndex = pageView.touchOffsetY - pageView.gestureImageView!!.top
                    pageView.slotCount = pageView.touchOffsetX - pageView.gestureImageView!!.left

                    val pageBitmap = pageView.pageBitmap
                    val imageWidth: Int
                    val touchOffsetX = pageView.touchOffsetX
                    val touchOffsetY = pageView.touchOffsetY
                    val statusBarHeight = pageView.statusBarHeight

                    pageView.windowLayoutParams = WindowManager.LayoutParams()
                    pageView.windowLayoutParams!!.format = -3
                    pageView.windowLayoutParams!!.gravity = Gravity.LEFT or Gravity.TOP
                    // The stored opacity defaults to 75 and is raised before use: 60 or below
                    // gains 20, 61 to 75 gains 10, and the result is capped at 100. For example,
                    // 50 becomes 0.7, 75 becomes 0.85 and 90 stays 0.9.
                    var dragSlotOpacity = CALPersistData.instance().preferences.getInt("page_dragging_transparency", 75)
                    if (dragSlotOpacity <= 60) {
                        dragSlotOpacity += 20
                    } else if (dragSlotOpacity <= 75) {
                        dragSlotOpacity += 10
                    }
                    if (dragSlotOpacity > 100) {
                        dragSlotOpacity = 100
                    }
                    pageView.windowLayoutParams!!.alpha = dragSlotOpacity / 100f
                    pageView.windowLayoutParams!!.flags = 24
                    pageView.windowLayoutParams!!.width = WindowManager.LayoutParams.MATCH_PARENT
                    pageView.windowLayoutParams!!.height = WindowManager.LayoutParams.MATCH_PARENT

                    // Same location offset and zero fallback as in ACTION_MOVE. It is added to
                    // leftMargin.
                    val top1 = try {
                        CALUtils.getViewLocation((pageView.rootView as ViewGroup).getChildAt(0))
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                        0
                    }
                    // The overlay window fills the screen starting just below the status bar. Only
                    // the inner view's margins place the snapshot.
                    pageView.windowLayoutParams!!.x = 0
                    pageView.windowLayoutParams!!.y = statusBarHeight
                    pageView.activeLayoutParams = FrameLayout.LayoutParams(
                            pageView.windowLayoutParams!!.width, pageView.windowLayoutParams!!.height
                    )

                    // The initial margins use the ACTION_MOVE formula at the down point, so the
                    // snapshot first appears over the slot it came from. imageWidth holds the
                    // status bar height, or 0 when the bar is hidden.
                    pageView.activeLayoutParams!!.leftMargin = touchOffsetX - pageView.slotCount + pageView.dragStartY - CALPageView.PAGE_MARGIN / 2 + top1
                    if (!DeviceUtil.isStatusBarShown(pageView.context)) {
                        imageWidth = 0
                    } else {
                        imageWidth = statusBarHeight
                    }
                    pageView.activeLayoutParams!!.topMargin =
                            touchOffsetY - pageView.slotIndex + pageView.dragStartX - CALPageView.PAGE_MARGIN / 2 - imageWidth
                    pageView.activeLayoutParams!!.gravity = Gravity.LEFT or Gravity.TOP

                    if (pageView.gestureImageView != null) {
                        // The !! throws if getSelectedPhotoSlotCache returns null. The size is the
                        // slot fraction times the page size plus PAGE_MARGIN, rounded; for
                        // example, a width of 0.4 on a pageWidth of 1000 gives 400 plus
                        // PAGE_MARGIN.
                        val slot = pageView.getSelectedPhotoSlotCache()!!

                        pageView.activeLayoutParams!!.width =
                                MathUtil.mathRound2Int(slot.width * pageView.pageWidth + CALPageView.PAGE_MARGIN)
                        pageView.activeLayoutParams!!.height =
                                MathUtil.mathRound2Int(slot.height * pageView.pageHeight + CALPageView.PAGE_MARGIN)
                    } else {
                        pageView.activeLayoutParams!!.width = FrameLayout.LayoutParams.WRAP_CONTENT
                        pageView.activeLayoutParams!!.height = FrameLayout.LayoutParams.WRAP_CONTENT
                    }

                    // The snapshot view and its frame are stored on pageView so that ACTION_MOVE
                    // can move them and removeDragImage can take them down. Alpha multiplies down
                    // the view hierarchy, so at 0.85 on both the frame and the view the snapshot
                    // shows at about 0.72 before the window's own alpha applies.
                    pageView.activeTouchView = CALImageTouchView(pageView.context)
                    pageView.activeTouchView!!.setImageBitmap(pageBitmap)
                    pageView.activeTouchView!!.alpha = pageView.windowLayoutParams!!.alpha
                    pageView.contentFrame = FrameLayout(pageView.context)
                    pageView.contentFrame!!.alpha = pageView.windowLayoutParams!!.alpha
                    pageView.contentFrame!!.addView(pageView.activeTouchView, pageView.activeLayoutParams)

                    pageView.windowManager.addView(pageView.contentFrame, pageView.windowLayoutParams)
                    // The raw stored value is read again, not the raised one. Below 100 the source
                    // photo becomes INVISIBLE and keeps its space; at 100 or above it becomes
                    // GONE.
                    dragSlotOpacity = CALPersistData.instance().preferences.getInt("page_dragging_transparency", 75)
                    pageView.gestureImageView!!.visibility = if (dragSlotOpacity < 100) View.INVISIBLE else View.GONE
                    return
                }
            } else {
                pageView.photoBookListener?.onPageItemClicked(pageView, pageView.gestureImageView)
                return
            }
        } else {
            println("Error!!! WDPageView.onLongPress_S--->>>m_gesture_imageView==null")
            if (pageView.page!!.pageType == CALPage.PageType.CoverRear) {
                pageView.photoBookListener?.onPageItemClicked(pageView, pageView.gestureImageView)
            }
            return
        }
    }

    companion object {
        /**
         * Log tag under which every message from this listener is written.
         */
        private const val TAG = "CALPageView"
    }

}
