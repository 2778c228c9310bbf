/*
 * Hosts collage photo views in a distortable frame layout and exposes photo and sub-template
 * events as callback properties. The layout intercepts every touch. A gesture listener shifts a
 * copy of a tap into the touched child's coordinates and, for a CollagePhotoView, calls either its
 * photoClicked or its addPhoto callback. Callbacks default to empty lambdas, except the nullable
 * photoLoadComplete.
 */
package com.zalrolix.ucd.view.collage

import android.annotation.SuppressLint
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.zalrolix.mydeaslib.databinding.ViewCollageBinding
import com.zalrolix.ucd.model.CollagePhotoObject
import com.zalrolix.ucd.model.CollageSubTemplate
import com.zalrolix.views.pcuview.DistortFrameLayout

@SuppressLint("ViewConstructor")
class BaseCollageView protected constructor() : DistortFrameLayout(null) {
    var addPhoto: (photo: CollagePhotoObject) -> Unit = {}
    var photoClicked: (photo: CollagePhotoObject) -> Unit = {}
    var photoPositionChange: (photo: CollagePhotoObject, scale: Boolean) -> Unit = { _, _ -> }
    var photoGestureChange: (photo: CollagePhotoObject, end: Boolean) -> Unit = { _, _ -> }
    var updateSubTemplate: (subTemplate: CollageSubTemplate?) -> Unit = {}
    var photoLoadComplete: ((photo: CollagePhotoObject) -> Unit)? = null
    var photoSlotCollage: (photo: CollagePhotoObject) -> Unit = {}

    var mSubTemplate: CollageSubTemplate? = null

    /**
     * Read-only view of mSubTemplate, which stays publicly writable.
     */
    val subTemplate: CollageSubTemplate?
        get() = mSubTemplate

    /**
     * Each read calls bind again and builds a new binding object.
     */
    val collageBinding: ViewCollageBinding
        get() = ViewCollageBinding.bind(this)

    private var touchView: View? = null

    private val touchMode : TouchMode = TouchMode.None

    var clientScale = 0.0

    private val safeScale : Double get() = 1.0

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {

        override fun onLongPress(ev: MotionEvent) {
        }

        // Returning true claims the gesture, so the detector keeps reporting the later tap
        // callbacks for this touch.
        override fun onDown(e: MotionEvent): Boolean {
            Log.d(LOG_TAG, " onDown event = $e ")
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            Log.d(LOG_TAG, " onSingleTapUp touchMode = $touchMode  event = $e")
            // Works on a copy, so offsetting the location leaves the caller's event untouched; the
            // copy is recycled below.
            val event = MotionEvent.obtain(e)
            touchView?.also { touchView ->
                transformTouchEvent(event, touchView)
                when (touchView) {
                    is CollagePhotoView -> {
                        // Photos that report hasAddPhoto get photoClicked; a null photoObject, or
                        // a false or null hasAddPhoto, falls through to addPhoto.
                        if (null != touchView.photoObject && touchView.photoObject?.hasAddPhoto() ?: false) {
                            touchView.photoClicked.invoke(touchView.photoObject)
                        } else {
                            touchView.addPhoto.invoke(touchView.photoObject)
                        }
                    }
                }
            }
            event.recycle()
            return super.onSingleTapUp(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            Log.d(LOG_TAG, " onSingleTapConfirmed touchMode = $touchMode  event = $e ")
            return super.onSingleTapConfirmed(e)
        }
    }

    // Moves the event into the coordinate space of the given child view.
    private fun transformTouchEvent(event: MotionEvent?, view: View) {
        // For example, with scrollX 0 and a child at left 100, an event at x 150 becomes x 50
        // inside the child.
        event?.offsetLocation((scrollX - view.left).toFloat(), (scrollY - view.top).toFloat())
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        Log.d("BaseUCDView", "onInterceptTouchEvent $event")
        // Always true, so every event goes to this layout's onTouchEvent and none reach the
        // children.
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Log.d("BaseUCDView", " onTouchEvent event = $event")
        event?.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> {

                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {

                }

                MotionEvent.ACTION_MOVE -> {

                }

                MotionEvent.ACTION_POINTER_2_DOWN -> {

                }

                else -> { }
            }
        }
        // touchMode is a val fixed at None, so this returns false.
        return touchMode != TouchMode.None
    }

    companion object {
        const val LOG_TAG = "BaseUCDView"
    }
}
