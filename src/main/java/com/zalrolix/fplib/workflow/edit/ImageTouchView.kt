/*
 * Shows a photo that the user can drag, pinch-zoom and two-finger-rotate. The photo's placement
 * lives in the meta of a PhotoEditHelper, and the view's image matrix is always rebuilt from that
 * meta through buildMatrix. dispatchTouchEvent sends events with several pointers straight to
 * MulitPointTouchListener.onTouch. Single-pointer events reach that listener through super only
 * after addTouchSupport has installed it. Gestures change the meta as they go; on release the meta
 * is adjusted to the frame and the view animates to the matching matrix with posted frames, and
 * inMovingAnimation blocks touch while that runs. The view also handles 3D flips, gray, sepia and
 * named filters derived from the drawable kept by setImageBitmap, drawing through a mask bitmap,
 * and a four-corner perspective skew.
 */
package com.zalrolix.fplib.workflow.edit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.MotionEventCompat
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fplib.mode.WDFace
import com.zalrolix.fplib.photoedit.PhotoEditHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.tools.Engraving
import com.zalrolix.fplib.workflow.edit.gesture.RotateGestureDetector
import com.zalrolix.fplib.workflow.filter.manager.FilterTransformationManager
import com.zalrolix.fplib.workflow.filter.transformation.AbsPhotoFilterTransformation
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.sin
import kotlin.math.sqrt

open class ImageTouchView : AppCompatImageView {
    private lateinit var mFacePaint: Paint
    private lateinit var mObejctPaint: Paint

    //component variable
    protected var inMovingAnimation = false
    /**
     * When false, onTouch never feeds events to mRotateDetector, so RotateListener gets no events
     * from this class; enableGesture is the only switch.
     */
    private var isGestureDetectorEnabled = false
    /**
     * Degrees accumulated by RotateListener, where positive means clockwise on screen as with
     * Matrix.postRotate; ACTION_MOVE reads it to pick ROTATE mode and to draw the turn, and a
     * two-finger ACTION_POINTER_UP snaps it and resets it to 0.
     */
    private var mRotationDegrees = 0f

    // Gesture detectors
    private lateinit var mRotateDetector : RotateGestureDetector
    /**
     * Held separately from View.getContext and set by every constructor before initView runs.
     */
    private lateinit var context: Context

    /**
     * Source of truth for position, scale, rotation, flip and filter; while it is null, onTouch
     * returns false and the flip, rotate and frame methods return early.
     */
    var maskHelper: PhotoEditHelper? = null
        protected set
    /**
     * The unfiltered drawable recorded by setImageBitmap; every filter path starts again from it,
     * so effects are never applied on top of an already filtered drawable.
     */
    protected var originalDrawable: BitmapDrawable? = null

    /**
     * Wall-clock time of the last ACTION_DOWN, used by ACTION_UP to treat a short, small move as a
     * tap.
     */
    private var _firstDownTime: Long = 0


    /**
     * Spins the whole view 180 degrees around the X or Y axis with a Camera, and at the halfway
     * point swaps the image matrix to flipMatrix so that the far side shows the changed image.
     */
    inner class FlipAnimator: Animation() {
        var pivotX = 0.0f
        var pivotY = 0.0f
        lateinit var camera: Camera
        var flipped = false
        var flipMatrix: Matrix? = null
        var flipAroundX = false
        var flipAroundY = true

        private fun radToDeg(rad: Double): Float{
            return (180.0 * rad / Math.PI).toFloat()
        }

        init {
            // Keeps the final transformation after the animation ends instead of snapping back to
            // the untransformed view.
            setFillAfter(true)
        }

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)

            // A fresh Camera and a pivot at the view centre are set up each time the animation is
            // initialised for the view's current size.
            camera = Camera()
            pivotX = (width/2).toFloat()
            pivotY = (height/2).toFloat()
        }

        /**
         * d runs from 0 to PI; for example, at time 0.25 the degree is 45, and at 0.75 it is 135
         * minus 180, that is -45. The second half therefore turns from -90 back to 0, so the image
         * is never shown mirrored edge-on, and the flipped flag makes the matrix swap happen only
         * once.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val d = interpolatedTime * Math.PI
            var degree = radToDeg(d)

            if(interpolatedTime >= 0.5f) {
                degree -= 180

                if(!flipped){
                    setImageMatrix(flipMatrix)
                    flipped = true
                }
            }

            val matrix = t.getMatrix()
            camera.save()
            // Pushes the image away along Z by 150 times sin(d), which is 0 at the start and end
            // and 150 at the halfway point, so the image looks smaller mid-turn.
            camera.translate(0f, 0f, (150.0 * sin(d)).toFloat())

            if(flipAroundX)
                camera.rotateX(degree)
            else
                camera.rotateX(0f)

            if(flipAroundY)
                camera.rotateY(degree)
            else
                camera.rotateY(0f)

            camera.rotateZ(0f)

            camera.getMatrix(matrix)
            camera.restore()

            // Camera rotates about the origin; moving the pivot to the origin first and back
            // afterwards makes the turn happen about the view centre.
            matrix.preTranslate(-pivotX, -pivotY)
            matrix.postTranslate(pivotX, pivotY)
        }
    }

    /**
     * onImageClicked is fired only from ACTION_UP, either after a down with no move or after a
     * move that lasted at most 200 ms and travelled at most 80 px.
     */
    interface ImageOnClickListener {
        /**
         * callback when image view clicked
         */
        fun onImageClicked()
    }

    /**
     * onModeChanged is called from setMode on every call, even when the mode stays the same.
     */
    interface ImageGestureListener {

        /**
         * callback when mode changed
         */
        fun onModeChanged()
    }

    /**
     * imageChanged is called after ACTION_UP and after every ACTION_POINTER_UP, once the meta
     * holds the new placement.
     */
    interface ImageChangedListener {
        fun imageChanged(view: View)
    }

    /**
     * Installed by addTouchSupport, and also called directly by dispatchTouchEvent for every event
     * with more than one pointer.
     */
    protected var m_MulitPointTouchListener = MulitPointTouchListener ()

    protected var mGestureListener: ImageGestureListener? = null

    /**
     * Stays -1 until onSizeChanged runs; the skew branch of onDraw checks it.
     */
    private var mWidth = -1

    private var mHeight = -1

    // Image view with uitility
    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(
        context,
        attrs,
        defstyle
    ) {
        // Each constructor stores the context and calls initView, so the lateinit detector and
        // paints exist before any touch or draw.
        this.context = context
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initView(context)
    }

    constructor(context: Context?) : super(context!!, null) {
        this.context = context!!
        initView(context)
    }

    /**
     * touch listener which has several touch functions include multiple point touch
     *
     *
     * supports multiple-gesture touch including:
     * Rotation, Pinch, Drag
     */
    inner class MulitPointTouchListener : View.OnTouchListener {
        /** *** dispatch touch **** */
        // touch mode
        val ROTATE = 3
        /**
         * DRAG shares the value 1 with MotionEvent.ACTION_UP, so when lastEvent is set to DRAG it
         * matches neither ACTION_DOWN nor ACTION_MOVE in the tap check, and no click is fired.
         */
        val DRAG = 1
        val ZOOM = 2
        val NONE = 0
        /**
         * Working matrix that is written to the view on the common exit path of onTouch; it is
         * rebuilt from the meta after each drag, zoom or rotate step.
         */
        protected var matrix = Matrix()
        @JvmField protected var mode = NONE

        // remember the previous touch point
        protected var lastPoint = PointF()

        // middle point
        protected var midPoint = PointF()

        /**
         * Distance between the first two pointers at the previous zoom step; the starting value of
         * 1 matches what spacing returns for one pointer, so newDist divided by lastDist never
         * divides by zero.
         */
        protected var lastDist = 1f
        var bRotate = false

        // remember actions
        var lastEvent = 0

        // set touch point position
        fun setPointPosition(p: PointF, event: MotionEvent) {
            // Always takes pointer index 0; p[x] = y is Kotlin's operator form of PointF.set(x,
            // y).
            var x = event.x
            var y = event.y
            p[x] = y
        }

        /**
         * Set once a ZOOM gesture has moved more than 1.5 touch slops away from initDistance;
         * after that, rotation can no longer take over that gesture.
         */
        private var isEnsuredZoom = false

        // get the middle point
        fun midPoint(point: PointF, event: MotionEvent) {
            // With one pointer this stores half of that pointer's coordinates, not the point
            // itself; for example, (200, 100) gives (100, 50). onTouch uses the identical
            // setMidPoint.
            if (event.pointerCount < 2) {
                point.set(event.getX(0) / 2, event.getY(0) / 2)
            } else {
                val x = event.getX(0) + event.getX(1)
                val y = event.getY(0) + event.getY(1)
                point.set(x / 2, y / 2)
            }
        }

        /**
         * Handles one event in this order: early exits, feeding the rotation detector, recording
         * raw screen coordinates, then a switch on the action. Most branches end by setting the
         * working matrix on the view and recording lastEvent and lastPoint, while ACTION_UP and
         * ACTION_POINTER_UP return earlier after settling the meta.
         */
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Returning false leaves the event unconsumed, so with no helper the view does not
            // claim the gesture.
            if(maskHelper == null){
                setPointPosition(lastPoint, event)

                return false
            }

            if(inMovingAnimation){
                setPointPosition(lastPoint, event)

                return true
            }

            // With pinch disabled, events with exactly two pointers are consumed without doing
            // anything, while events with one pointer or three or more pointers are still handled.
            if ((!pinchEnable && event.pointerCount == 2)) {
                return true
            }

            /* rotate */
            if(isGestureDetectorEnabled){
                val detector =  mRotateDetector
                val action = event.action and MotionEvent.ACTION_MASK

                try {
                    // While the detector is idle, this code starts it by hand: a second finger
                    // resets it, keeps a copy of the event and starts it at once unless
                    // isOutsideScreen reports a problem. In that case each later move checks again
                    // until it passes. Once started, the detector's own onTouchEvent drives
                    // RotateListener.
                    if(!detector.inProgress){

                        when (action) {
                            MotionEvent.ACTION_POINTER_DOWN -> {
                                detector.resetState()
                                detector.prevEvent = MotionEvent.obtain(event)
                                detector.updateStateByEvent(event)
                                detector.pendingRotation = detector.isOutsideScreen(event)

                                if (!detector.pendingRotation) {
                                    detector.inProgress = true
                                }
                            }

                            MotionEvent.ACTION_MOVE -> {
                                if (detector.pendingRotation) {
                                    detector.pendingRotation = detector.isOutsideScreen(event)
                                    if (!detector.pendingRotation) {
                                        detector.inProgress = true
                                    }
                                }
                            }
                        }
                    }else{
                        detector.onTouchEvent(event)
                    }

                }catch (ex: IllegalArgumentException){
                    // An IllegalArgumentException from the detector is logged and the rest of the
                    // event is still handled, so drag and zoom keep working.
                    LoggerUtil.logException("exception:", ex)
                }
            }

            // Raw screen coordinates are used so that isBeyondSlop compares against the down
            // position no matter how the view itself has moved.
            setCurrentInScreenX(event.rawX.toInt())
            setCurrentInScreenY(event.rawY.toInt())

            // The cast expects the listener to be attached to an ImageTouchView, which is how
            // addTouchSupport and dispatchTouchEvent use it.
            val view = view as ImageTouchView

            // get the action
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    Log.d(getLogTag(), "ImageTouchView - onTouch--->>>ACTION_DOWN count = ${event.pointerCount}")

                    setDownInScreenX(event.rawX.toInt())
                    setDownInScreenY(event.rawY.toInt())

                    // Starts the gesture from the matrix the meta describes, not from whatever the
                    // view last displayed.
                    matrix.set(maskHelper!!.buildMatrix(maskHelper!!.meta))
                    lastPoint[event.x] = event.y
                    if (event.pointerCount > 1) {
                        setMode(DRAG)
                    }

                    _firstDownTime = System.currentTimeMillis()
                    // This keeps the same PointF object as lastPoint, not a copy; it holds the
                    // down position only because the MOVE branches replace lastPoint with a new
                    // PointF before setPointPosition writes into it again.
                    _previousDown = lastPoint
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    if (event.pointerCount == 2) {
                        // initDistance is captured only for the first two-finger contact of a
                        // gesture, because it is reset to 0 on ACTION_UP, ACTION_CANCEL and a
                        // two-finger ACTION_POINTER_UP.
                        if (initDistance == 0f) {
                            initDistance = spacing(event)
                        }
                    }

                    // remember the middle point
                    lastDist = spacing(event)
                    // The midpoint is only updated when the fingers are more than 10 px apart. The
                    // mode goes back to NONE so that the next move chooses between zoom and rotate
                    // afresh.
                    if (lastDist > 10f) {
                        setMidPoint(midPoint, event)
                    }
                    setMode(NONE)
                }

                MotionEvent.ACTION_MOVE -> {
                    val newDist = spacing(event)

                    // A single pointer past the slop becomes DRAG; otherwise, several pointers
                    // whose spacing changed by more than the slop become ZOOM unless already
                    // rotating. For example, with a slop of 8, ZOOM needs a change of more than 8
                    // px from lastDist, and a locked zoom needs more than 12 px from initDistance.
                    if ((isBeyondSlop() && event.pointerCount == 1)) {
                        setMode(DRAG)
                    } else if (mode != ROTATE && event.pointerCount > 1 && abs(lastDist - newDist) > mTouchSlop) {
                        setMode(ZOOM)
                    }

                    if (mode == ZOOM && abs(initDistance - newDist) > mTouchSlop * 1.5f) {
                        isEnsuredZoom = true
                    }

                    // More than 5 accumulated degrees switches to ROTATE, unless a zoom has
                    // already been locked by isEnsuredZoom.
                    if (rotateEnable && event.pointerCount > 1 && abs(
                            mRotationDegrees
                        ) > 5f
                    ) {
                        if (!isEnsuredZoom || mode != ZOOM) {
                            isEnsuredZoom = false;
                            setMode(ROTATE)
                        }
                    }


                    if (mode == DRAG && dragEnable) {
                        // only support one point touch
                        if (lastEvent == MotionEvent.ACTION_POINTER_UP) {
                            lastEvent = DRAG

                            setPointPosition(lastPoint, event)

                            Log.d(getLogTag(), "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = ${event.pointerCount}")

                            return true
                        }

                        Log.d(getLogTag(), "ImageTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = ${event.pointerCount}")

                        // A lastPoint with x or y exactly 0 is treated as unset and produces no
                        // translation for this move.
                        if (lastPoint.x != 0f && lastPoint.y != 0f) {
                            // The finger's movement since the last event is applied to the meta,
                            // and the matrix is rebuilt from the result.
                            maskHelper!!.translate(
                                event.x - lastPoint.x,
                                event.y - lastPoint.y
                            )
                            matrix = maskHelper!!.buildMatrix(maskHelper!!.meta)
                        }
                        lastPoint = PointF(event.x, event.y)

                    } else if (mode == ZOOM) {
                        Log.d(getLogTag(), "ImageTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = ${event.pointerCount}")

                        val newDist = spacing(event)
                        // Zooms by the ratio of spacings about the previous midpoint; for example,
                        // lastDist 200 and newDist 220 give a scale of 1.1. Storing newDist
                        // afterwards makes each move apply only the increment since the last one.
                        if (newDist > 10f) {
                            val scale = newDist / lastDist
                            maskHelper!!.zoomAt(PointF(midPoint.x, midPoint.y), scale)
                            setMidPoint(midPoint, event)

                            matrix = maskHelper!!.buildMatrix(maskHelper!!.meta)
                            lastDist = newDist
                        }
                    } else if (mode == ROTATE) {
                        // Rotation is only shown, never written to the meta here: the matrix built
                        // from the meta is post-rotated about the view centre by the whole
                        // accumulated angle. The meta turns in quarter turns only at
                        // ACTION_POINTER_UP.
                        setMidPoint(midPoint, event)
                        // first relimit the focus point
                        matrix = maskHelper!!.buildMatrix(maskHelper!!.meta)
                        lastPoint = PointF(event.x, event.y)
                        var rotateDegree =  mRotationDegrees

                        var px = (width / 2).toFloat()
                        var py = (height / 2).toFloat()

                        matrix.postRotate(
                            rotateDegree,
                            px,
                            py
                        )

                        view.setImageMatrix(matrix)
                    } else if(mode == NONE) {
                        // Keeps the matrix and lastPoint current so that a drag beginning on the
                        // next move starts from this point.
                        matrix = maskHelper!!.buildMatrix(maskHelper!!.meta)
                        lastPoint = PointF(event.x, event.y)
                    }
                }

                // Clears the zoom tracking only; the common exit below still applies the matrix
                // and records ACTION_CANCEL as lastEvent.
                MotionEvent.ACTION_CANCEL -> {
                    isEnsuredZoom = false
                    initDistance = 0f

                    Log.d(getLogTag(), "ImageTouchView - onTouch--->>>ACTION_CANCEL count = ${event.pointerCount}")
                }

                MotionEvent.ACTION_UP -> {
                    var matrixAfterTouch: Matrix
                    var matrixMustBe: Matrix
                    isEnsuredZoom = false
                    initDistance = 0f

                    // A lone finger lifting right after a second finger went up ends without any
                    // settling or click, because that settling already happened at
                    // ACTION_POINTER_UP.
                    if (lastEvent == MotionEvent.ACTION_POINTER_UP) {
                        lastEvent = DRAG

                        setPointPosition(lastPoint, event)

                        Log.d(getLogTag(), "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = ${event.pointerCount}")

                        return true
                    }

                    Log.d(getLogTag(), "ImageTouchView - onTouch--->>>ACTION_UP count = ${event.pointerCount}")

                    matrixAfterTouch = view.imageMatrix

                    // After the meta is adjusted to the frame, an animation runs only if the
                    // matrix built from it differs in value from the one on screen; android
                    // Matrix.equals compares values.
                    if(maskHelper!!.meta != null)
                        maskHelper!!.adjustMetaToFrame()

                    matrixMustBe = maskHelper!!.buildMatrix( maskHelper!!.meta)

                    if(!matrixMustBe.equals(matrixAfterTouch)) animateMatrix(matrixMustBe)

                    setMode(NONE)

                    if (onClickListener != null) {
                        // For example, a down at (100, 100) and a last point at (130, 140) are 50
                        // px apart, so a release within 200 ms still counts as a tap. This reads
                        // lastEvent before ACTION_UP changes it, and ACTION_UP never records
                        // itself.
                        when(lastEvent){
                            MotionEvent.ACTION_DOWN -> {
                                onClickListener!!.onImageClicked()
                            }
                            MotionEvent.ACTION_MOVE -> {
                                val currTime = System.currentTimeMillis()
                                if (currTime - _firstDownTime <= 200) {
                                    val dX = _previousDown!!.x - lastPoint.x
                                    val dY = _previousDown!!.y - lastPoint.y

                                    val distance = sqrt(dY*dY + dX*dX)

                                    if (distance <= 80f) {
                                        onClickListener!!.onImageClicked()
                                    }
                                }
                            }
                        }
                    }

                    setPointPosition(lastPoint, event)

                    if (listener != null) {
                        listener!!.imageChanged(view)
                    }

                    return true
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    // With three or more fingers, lifting one only resyncs the point and reports a
                    // change; only the drop from two fingers to one settles the gesture.
                    if (event.pointerCount != 2) {
                        setPointPosition(lastPoint, event)

                        if (listener != null) {
                            listener!!.imageChanged(view)
                        }

                        return true
                    }

                    isEnsuredZoom = false
                    initDistance = 0f

                    Log.d(getLogTag(), "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = ${event.pointerCount}")

                    val lastMode = mode

                    // recalculate
                    setMode(NONE)

                    var matrixAfterTouch = view.imageMatrix

                    var rotateDegrees = 0

                    Log.d(getLogTag(), "ACTION_POINTER_UP - rotate before--->>> ${rotateDegrees}")

                    // Snaps the visual turn to a quarter turn: the integer angle is mapped into
                    // (-360, 0] and each range picks the leftover degrees to animate and how many
                    // times to call rotateCcw. For example, +30 becomes -330, giving -30 back to
                    // upright; +60 becomes -300, giving three rotateCcw calls and a further +30;
                    // -70 gives one rotateCcw and -20 more. Clockwise turns of up to 45 degrees
                    // and counterclockwise turns of under 50 degrees snap back.
                    if(lastMode == ROTATE) {
                        var tempDegreesMod360 = (mRotationDegrees.toInt())%360

                        tempDegreesMod360 = ((tempDegreesMod360 - 360) % 360)
                        if(tempDegreesMod360 > -50 && tempDegreesMod360 <= 0){
                            Log.d(getLogTag(), "ACTION_POINTER_UP - rotate--->>> -45")
                            rotateDegrees = -(tempDegreesMod360)
                        }else if(tempDegreesMod360 > -360 && tempDegreesMod360 <= -315){
                            Log.d(getLogTag(), "ACTION_POINTER_UP - rotate--->>> --360 -315")
                            rotateDegrees = -(360 + tempDegreesMod360)
                        }else if(tempDegreesMod360 > -90 && tempDegreesMod360 <= -50){
                            Log.d(getLogTag(), "ACTION_POINTER_UP - rotate--->>> --90 -50")
                            rotateDegrees = -(90 + tempDegreesMod360)
                            maskHelper!!.rotateCcw()
                        }else if(tempDegreesMod360 > -135 && tempDegreesMod360 <= -90){
                            Log.d(getLogTag(), "ACTION_POINTER_UP - rotate--->>> ---135 -50")
                            rotateDegrees = -(90 + tempDegreesMod360)
                            maskHelper!!.rotateCcw()
                        }else if(tempDegreesMod360 > -180 && tempDegreesMod360 <= -135){
                            Log.d(getLogTag(), "ACTION_POINTER_UP - rotate--->>> ---180 -135")
                            rotateDegrees = -(180 + tempDegreesMod360)
                            maskHelper!!.rotateCcw()
                            maskHelper!!.rotateCcw()
                        }else if(tempDegreesMod360 > -225 && tempDegreesMod360 <= -180){
                            Log.d(getLogTag(), "ACTION_POINTER_UP - rotate--->>> ---225 -180")
                            rotateDegrees = -(180 + tempDegreesMod360)
                            maskHelper!!.rotateCcw()
                            maskHelper!!.rotateCcw()
                        }else if(tempDegreesMod360 > -270 && tempDegreesMod360 <= -225){
                            Log.d(getLogTag(), "ACTION_POINTER_UP - rotate--->>> ---270 -225")
                            rotateDegrees = -(270 + tempDegreesMod360)
                            maskHelper!!.rotateCcw()
                            maskHelper!!.rotateCcw()
                            maskHelper!!.rotateCcw()
                        }else if(tempDegreesMod360 > -315 && tempDegreesMod360 <= -270){
                            Log.d(getLogTag(), "ACTION_POINTER_UP - rotate--->>> ---315 -270")
                            rotateDegrees = -(270 + tempDegreesMod360)
                            maskHelper!!.rotateCcw()
                            maskHelper!!.rotateCcw()
                            maskHelper!!.rotateCcw()
                        } else {
                            rotateDegrees = tempDegreesMod360
                        }

                    }

                    Log.d(getLogTag(), "ACTION_POINTER_UP - rotate after--->>> ${rotateDegrees}")

                    maskHelper!!.adjustMetaToFrame()
                    // Caps zoom at cFirstZXoomBasedMaxZoom times the scale of a freshly created
                    // meta, zooming about the view centre. For example, a created scale of 0.5 and
                    // a current scale of 2.0 give a ratio of 4, so zoomAt receives 0.5 times 3
                    // divided by 2, that is 0.75, which takes 2.0 down to 1.5.
                    var unscaledMeta = maskHelper!!.createMeta()

                    var currentMeta = maskHelper!!.meta
                    var relativeScale = currentMeta.scale / unscaledMeta.scale

                    var focus_x = (width / 2).toFloat()
                    var focus_y = (height / 2).toFloat()

                    var maxZoom = cFirstZXoomBasedMaxZoom

                    if(relativeScale >= maxZoom){
                        maskHelper!!.zoomAt(PointF(focus_x, focus_y), unscaledMeta.scale * maxZoom / currentMeta.scale)
                        maskHelper!!.adjustMetaToFrame()
                    }

                    var matrixMustBe = maskHelper!!.buildMatrix(maskHelper!!.meta)

                    // Cleared before the animation so that the next rotation gesture starts
                    // counting from zero; the leftover turn is carried by rotateDegrees alone.
                    mRotationDegrees = 0f;

                    if(!matrixMustBe.equals(matrixAfterTouch))
                        animateMatrixWithRotation(matrixMustBe, rotateDegrees)

                    bRotate = false

                    // Recording ACTION_POINTER_UP makes the next drag move or ACTION_UP only
                    // resync the remaining finger.
                    lastEvent = event.action and MotionEvent.ACTION_MASK

                    setPointPosition(lastPoint, event)

                    if (listener != null) {
                        listener!!.imageChanged(view)
                    }

                    return true
                }
            }

            // Common exit: shows the working matrix, which also recomputes the face rectangles
            // through the setImageMatrix override.
            view.setImageMatrix(matrix)

            lastEvent = event.action and MotionEvent.ACTION_MASK

            setPointPosition(lastPoint, event)

            return true
        }

        // set middle point position
        fun setMidPoint(p: PointF, event: MotionEvent) {
            // Same midpoint rule as midPoint: the centre of the first two pointers, or half of
            // pointer 0's coordinates when only one pointer is down.
            if (event.pointerCount < 2) {
                p.set(event.getX(0) / 2, event.getY(0) / 2)
            } else {
                var x = event.getX(0) + event.getX(1)
                var y = event.getY(0) + event.getY(1)
                p.set(x / 2, y / 2)
            }
        }

        fun spacing(event: MotionEvent): Float {
            // One pointer gives 1 rather than 0, so ratios against this value stay finite; two
            // pointers at (0, 0) and (30, 40) give 50.
            if (event.pointerCount < 2) {
                return 1f
            } else {
                val x = (event.getX(0) - event.getX(1))
                val y = (event.getY(0) - event.getY(1))
                return sqrt((y * y + x * x).toDouble())
                    .toFloat()
            }
        }

        // set mode
        fun setMode(_mode: Int) {
            // Listeners hear about every call, not just about real changes of mode.
            mode = _mode

            if (mGestureListener != null) {
                mGestureListener!!.onModeChanged()
            }
        }

        /**
         * A value of 0 means it has not been captured yet for the current two-finger gesture.
         */
        private var initDistance = 0f

        private var _previousDown: PointF? = null
    } // dispatch touch

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Stops the parent from taking the gesture unless setParentForceInterceptTouchEvent asked
        // for that; multi-pointer events then bypass super, so onTouchEvent never sees them.
        if (parent != null && !bParentForceInterceptTouchEvent) {
            parent.requestDisallowInterceptTouchEvent(true)
        }

        if (ev.pointerCount > 1) {
            return m_MulitPointTouchListener.onTouch(this, ev)
        }

        // With editing disabled, movement past the slop on either axis marks a swipe, and from
        // then on moves and the closing UP or CANCEL are consumed here without reaching the touch
        // listener. Events before that point still go through super.
        if (!editEnable) { //disable edit, only allow scroll

            val action = MotionEventCompat.getActionMasked(ev)

            if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) && mIsSwaping) {
                mIsSwaping = false
                return true
            }

            if (action == MotionEvent.ACTION_DOWN) {
                mIsSwaping = false
                mDown.x = ev.rawX.toInt()
                mDown.y = ev.rawY.toInt()
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (mIsSwaping) {
                    return true
                }
                val xDiff = abs(ev.rawX - mDown.x).toInt()
                val yDiff = abs(ev.rawY - mDown.y).toInt()
                if (xDiff > mTouchSlop || yDiff > mTouchSlop) {
                    mIsSwaping = true
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(event)
        }catch(ex: Exception){
            false
        }
    }

    /**
     * Must run before any touch or draw: it creates the rotation detector with RotateListener,
     * reads the platform touch slop and sets up 1 dp stroke paints.
     */
    fun initView(context: Context) {
        // Rotate Gesture
        mRotateDetector = RotateGestureDetector(context, RotateListener())

        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

        mFacePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mFacePaint.style = Paint.Style.STROKE
        mFacePaint.color = Color.YELLOW
        mFacePaint.strokeWidth = DeviceUtil.dipToPixels(context, 1f).toFloat()

        mObejctPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mObejctPaint.style = Paint.Style.STROKE
        mObejctPaint.color = Color.GREEN
        mObejctPaint.strokeWidth = DeviceUtil.dipToPixels(context, 1f).toFloat()
    }

    /**
     * listener of gesture listener
     */
    inner class RotateListener : RotateGestureDetector.SimpleOnRotateGestureListener() {
        /**
         * Adds the change in angle from the previous finger vector to the current one; for
         * example, going from (1, 0) at 0 degrees to (1, 1) at 45 degrees adds 45, which on
         * screen, where y points down, is a clockwise turn.
         */
        override fun onRotate(detector: RotateGestureDetector): Boolean {
            mRotationDegrees -= ((Math.atan2(
                detector.prevVectorY.toDouble(),
                detector.prevVectorX.toDouble()
            )
                    - Math.atan2(
                detector.currVectorY.toDouble(),
                detector.currVectorX.toDouble()
            )) * 180.0 / Math.PI).toFloat()

            return true
        }
    }

    /**
     * Rebuilds the face, whole-face and object rectangles in view coordinates from the helper's
     * fractional coordinates, mapped through the matrix of the current meta rather than the matrix
     * being set. It is called from setImageMatrix, so animation frames get rectangles for the
     * target placement.
     */
    private fun getFaceRect() {
        if (maskHelper == null || maskHelper!!.bitmapObject == null) {
            return
        }

        //get face
        val helper = maskHelper!!

        val matrix = helper.buildMatrix(helper.meta)

        mFaceRects = null
        mTotalFaceRect = null
        mTotalObjectRect = null

        // Face mode needs both a face anchor and the helper's isFaceMode flag; otherwise the
        // marker branch below is used.
        val FACE_MODE =  helper.getFaceAnchor() != null && helper.isFaceMode

        if (FACE_MODE) {
            mFacePaint.style = Paint.Style.STROKE

            if (helper.faceList != null && helper.faceList!!.isNotEmpty()) {
                mFaceRects = ArrayList()

                for (face in helper.faceList!!) {
                    val bitmapObj = helper.bitmapObject

                    val w = bitmapObj.width
                    val h = bitmapObj.height

                    // Face values are fractions of the bitmap size; for example, faceX 0.25 on an
                    // 800 px wide bitmap gives a left edge of 200.
                    val left = face.faceX.toFloat() * w
                    val top = face.faceY.toFloat() * h
                    val right = (face.faceWidth * w + face.faceX * w).toFloat()
                    val bottom = (face.faceHeight * h + face.faceY * h).toFloat()

                    val faceRect = RectF(left, top, right, bottom)

                    matrix.mapRect(faceRect)

                    mFaceRects!!.add(faceRect)
                }

                mFacePaint.color = Color.YELLOW
            }

            if (helper.totalFaceInfo != null) {
                mTotalFace = helper.totalFaceInfo

                val bitmapObj = helper.bitmapObject
                val w = bitmapObj.width
                val h = bitmapObj.height

                // The whole-face box grows by 1 dp plus 1 px on each side and is clamped to the
                // bitmap bounds before mapping; for example, faceX 0 keeps its left edge at 0.
                val left = Math.max(
                    mTotalFace!!.faceX.toFloat() * w - DeviceUtil.dipToPixels(context, 1f) - 1f,
                    0f
                )
                val top = Math.max(
                    mTotalFace!!.faceY.toFloat() * h - DeviceUtil.dipToPixels(context, 1f) - 1f,
                    0f
                )

                val right = Math.min(
                    (mTotalFace!!.faceX * w + mTotalFace!!.faceWidth * w + DeviceUtil.dipToPixels(
                        context,
                        1f
                    ) + 1).toFloat(), w.toFloat()
                )
                val bottom = Math.min(
                    (mTotalFace!!.faceHeight * h + mTotalFace!!.faceY * h + DeviceUtil.dipToPixels(
                        context,
                        1f
                    ) + 1).toFloat(), h.toFloat()
                )

                mTotalFaceRect = RectF(left, top, right, bottom)

                matrix.mapRect(mTotalFaceRect)
            }
        } else { //no faces, focus center

            mFaceRects = ArrayList()
            val focusCenter = helper.getFaceAnchor()
            val bitmapObj = helper.bitmapObject

            val w = bitmapObj.width
            val h = bitmapObj.height

            // Anchor coordinates of -1.0 or -2.0 select a filled marker over the top-left tenth of
            // the bitmap: red for -2.0, yellow for -1.0 or a null anchor. Any other anchor leaves
            // the list empty. On a 1000 by 800 bitmap the marker covers (0, 0) to (100, 80) before
            // mapping.
            if (focusCenter != null && focusCenter!!.x != -1.0f && focusCenter!!.y != -1.0f) {
                if (focusCenter!!.x == -2.0f || focusCenter!!.y == -2.0f) {
                    // draw red marker
                    mFacePaint.color = Color.RED

                    mFacePaint.style = Paint.Style.FILL

                    val rect = RectF(0f, 0f, w * 0.1f, h * 0.1f)
                    matrix.mapRect(rect)
                    mFaceRects!!.add(rect)
                }
            } else {
                mFacePaint.color = Color.YELLOW

                mFacePaint.style = Paint.Style.FILL

                val rect = RectF(0f, 0f, w * 0.1f, h * 0.1f)
                matrix.mapRect(rect)
                mFaceRects!!.add(rect)
            }
        }

        //get object
        val bitmapObj = helper.bitmapObject
        val w = bitmapObj.width
        val h = bitmapObj.height

        var object_ = helper.objectInfo

        // The object box uses the same padding and clamping as the whole-face box.
        if (object_ != null) {
            val ow = object_.width
            val oh = object_.height
            val ox = object_.x
            val oy = object_.y

            val left = Math.max(
                ox.toFloat() * w - DeviceUtil.dipToPixels(context, 1f) - 1f,
                0f
            )
            val top = Math.max(
                oy.toFloat() * h - DeviceUtil.dipToPixels(context, 1f) - 1f,
                0f
            )

            val right = Math.min(
                (ox * w + ow * w + DeviceUtil.dipToPixels(
                    context,
                    1f
                ) + 1).toFloat(), w.toFloat()
            )
            val bottom = Math.min(
                (oh * h + oy * h + DeviceUtil.dipToPixels(
                    context,
                    1f
                ) + 1).toFloat(), h.toFloat()
            )

            mTotalObjectRect = RectF(left, top, right, bottom)

            matrix.mapRect(mTotalObjectRect)
        }
    }

    /**
     * onDraw's skew mode adds these values to the view corners in the order top-left, top-right,
     * bottom-right, bottom-left, with x before y; it needs eight values whenever skew is on.
     */
    fun setDstMargins(dstMargins: FloatArray?) {
        mDstMargins = dstMargins
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Records the size that the skew branch of onDraw uses for the destination corners.
        mWidth = w
        mHeight = h
    }

    public override fun onDraw(canvas: Canvas) {
        try {
            // Skew mode maps the four corners of mSrc onto the view corners moved by the margins.
            // The resulting transform is applied to the canvas, so whichever drawing branch
            // follows is drawn through it.
            if (isSkew && mWidth != 1 && mHeight != -1 && drawable != null) {
                // 由原图的像素坐标转换为 View 的坐标
                val src = floatArrayOf(
                    mSrc!!.left, mSrc!!.top,
                    mSrc!!.right, mSrc!!.top,
                    mSrc!!.right, mSrc!!.bottom,
                    mSrc!!.left, mSrc!!.bottom
                )
                val dst = FloatArray(8)
                val width = mWidth.toFloat()
                val height = mHeight.toFloat()
                val tempDst = floatArrayOf(
                    0f, 0f,
                    width, 0f,
                    width, height,
                    0f, height
                )

                // 添加上边距、下边距、左边距、右边距
                for (i in 0..7) {
                    dst[i] = tempDst[i] + mDstMargins!![i]
                }

                // 为原图设置变换矩阵
                val matrix = Matrix()
                // Four point pairs give a full perspective mapping, so each edge of the source
                // rectangle can land on a different slanted edge.
                matrix.setPolyToPoly(src, 0, dst, 0, 4)
                if (canvas.matrix == null) {
                    canvas.setMatrix(matrix)
                } else {
                    canvas.concat(matrix)
                }

                // 设置图像抗锯齿
                canvas.drawFilter = paintFlagsDrawFilter
            }
            // A mask draws the normal image into an offscreen bitmap, copies it into a second one
            // and then draws the mask stretched to the view with DST_IN. The result keeps the
            // image only where the mask has alpha. Both bitmaps are allocated on every frame.
            if (maskBitmap != null) {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas1 = Canvas(bitmap)
                super.onDraw(canvas1)

                val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                val bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas2 = Canvas(bitmap2)

                val rect0 = RectF(0f, 0f, getWidth().toFloat(), getHeight().toFloat())
                canvas2.drawBitmap(bitmap, null, rect0, paint)

                // DST_IN multiplies the alpha of the pixels already drawn by the mask's alpha and
                // ignores the mask's colour.
                paint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

                val rect = RectF(0f, 0f, getWidth().toFloat(), getHeight().toFloat())
                canvas2.drawBitmap(maskBitmap!!, null, rect, paint)

                paint!!.xfermode = null
                paint!!.colorFilter = null

                val rect2 = RectF(0f, 0f, getWidth().toFloat(), getHeight().toFloat())
                canvas.drawBitmap(bitmap2, null, rect2, paint)
            } else if (options != null) {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas1 = Canvas(bitmap)
                super.onDraw(canvas1)
                var engravingBitmap = bitmap
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                options!!.bitmap = engravingBitmap
                context
                val bitmap1 = options!!.bitmap
                val dstWidth = bitmap1.getWidth()
                val srcWidth = bitmap1.getWidth()
                val srcHeight = bitmap1.getHeight()
                try {
                    val backgroundBitmap = options!!.bitmap;  // 原作品

                    val originWidth = backgroundBitmap.getWidth();
                    val originHeight = backgroundBitmap.getHeight(); // 原作品的尺寸
                    throw NullPointerException()
                } catch (e: Exception) {
                    e.printStackTrace()
                    var currentTime = System.currentTimeMillis();
                    System.out.println(String.format("scale: %f, shapeX: %f, shapeY: %f", 1f, 0f, 0f));

                    val mode = PorterDuff.Mode.SRC_IN;
                    throw NullPointerException()
                }
            } else {
                // Without a mask or options the ImageView draws normally, still under any skew
                // transform set above.
                super.onDraw(canvas)
            }
        }catch(ex: Exception){
            // Any drawing exception is logged, and the frame keeps whatever was drawn before it.
            LoggerUtil.logException("exception:", ex)
        }
    }

    /**
     * Animates from the current image matrix to the given one, inferring the rotation from the
     * difference between them.
     */
    fun animateTo(matrix: Matrix) {
        animateMatrix(matrix)
    }

    /**
     * Created on the first flip and reused afterwards; its end listener sets the image matrix from
     * whatever the meta holds at that time.
     */
    protected var flipAnimation: FlipAnimator? = null


    private var filterTransformations: List<AbsPhotoFilterTransformation>? = null

    /**
     * When the relative rotation is within 0.5 radians of PI/2 or 3PI/2, for example 1.6, the
     * meta's flipped flag is toggled; otherwise the rotation is reset. The meta is adjusted to the
     * frame first, then the view spins around its Y axis.
     */
    fun flipBitmapH(){
        if(maskHelper == null) return


        var current_meta = maskHelper!!.meta
        var meta = maskHelper!!.toRelativeMeta()

        if(Math.abs(meta.rotation - (Math.PI/2)) < 0.5 ||
            Math.abs(meta.rotation - (3 * Math.PI/2)) < 0.5){
            var flipped = !current_meta.flipped;
            maskHelper!!.meta.flipped = flipped
            maskHelper!!.adjustMetaToFrame()
        }else{
            maskHelper!!.resetRotation()
            maskHelper!!.adjustMetaToFrame()
        }


        if(flipAnimation == null) {
            flipAnimation = FlipAnimator()
            flipAnimation!!.setAnimationListener(object: Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    setImageMatrix(maskHelper!!.buildMatrix(maskHelper!!.meta))
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })

            flipAnimation!!.setInterpolator(AccelerateDecelerateInterpolator())
            flipAnimation!!.setDuration(500)
        }

        // The matrix for the changed meta is captured before the spin starts, so FlipAnimator can
        // show it at the halfway point.
        flipAnimation!!.flipMatrix = maskHelper!!.buildMatrix(maskHelper!!.meta)
        flipAnimation!!.flipped = false
        flipAnimation!!.flipAroundX = false
        flipAnimation!!.flipAroundY = true

        // A view Animation transforms only how the view is drawn, while the image matrix itself
        // changes at the halfway point and again when the animation ends.
        startAnimation(flipAnimation)
    }

    /**
     * Mirrors flipBitmapH with the two cases swapped: a sideways image has its rotation reset and
     * any other image has its flipped flag toggled. The view then spins around its X axis.
     */
    fun flipBitmapV(){
        if(maskHelper == null) return


        var current_meta = maskHelper!!.meta
        var meta = maskHelper!!.toRelativeMeta()

        if(Math.abs(meta.rotation - (Math.PI/2)) < 0.5 ||
            Math.abs(meta.rotation - (3 * Math.PI/2)) < 0.5){
            maskHelper!!.resetRotation()
            maskHelper!!.adjustMetaToFrame()
        }else{
            var flipped = !current_meta.flipped;
            maskHelper!!.meta.flipped = flipped
            maskHelper!!.adjustMetaToFrame()
        }


        if(flipAnimation == null) {
            flipAnimation = FlipAnimator()
            flipAnimation!!.setAnimationListener(object: Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    setImageMatrix(maskHelper!!.buildMatrix(maskHelper!!.meta))
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })

            flipAnimation!!.setInterpolator(AccelerateDecelerateInterpolator())
            flipAnimation!!.setDuration(500)
        }

        flipAnimation!!.flipMatrix = maskHelper!!.buildMatrix(maskHelper!!.meta)
        flipAnimation!!.flipped = false
        flipAnimation!!.flipAroundX = true
        flipAnimation!!.flipAroundY = false

        startAnimation(flipAnimation)
    }



    /**
     * The listener set here is the one that the tap detection at ACTION_UP calls.
     */
    fun setImageOnClickListener(onClickListener: ImageOnClickListener) {
        this.onClickListener = onClickListener
    }

    /**
     * Only acts when the filter name differs from the meta's. It filters originalDrawable instead
     * of the current drawable, and records the new name only when an original drawable exists.
     */
    fun setFilterTransformation(transformation: AbsPhotoFilterTransformation) {
        if (maskHelper != null && !TextUtils.equals(maskHelper!!.meta.filterName, transformation.filterName)) {
            originalDrawable?.let { nnOriginalDrawable ->
                setImageDrawable(
                    FilterTransformationManager.applyFilter(
                        context,
                        nnOriginalDrawable,
                        transformation
                    )
                )
                maskHelper!!.meta.filterName = transformation.filterName
            }
        }
    }

    /**
     * Installs the helper before setting the matrix, because setImageMatrix reads maskHelper to
     * rebuild the face rectangles. It then restores the original drawable and applies filterEffect
     * 1 as gray or 2 as sepia. The helper must not be null.
     */
    fun setInitialMaskHelper_AlwaysApplyFilter(helper: PhotoEditHelper?){
        resetFaceInfo()

        maskHelper = helper

        val meta: PhotoEditHelperBase.ImageMeta = helper!!.meta
        setImageDrawable(originalDrawable)
        setImageMatrix(maskHelper!!.buildMatrix(meta))

        var current_filterEffect = meta.filterEffect;

        //set filter effect
        if (current_filterEffect == 1) {
            var temp: BitmapDrawable? = PhotoEditHelperBase.grayBitmap(resources, drawable as BitmapDrawable?)
            setImageDrawable(temp)
        } else if (current_filterEffect == 2) {
            val temp: BitmapDrawable? =
                PhotoEditHelperBase.sepiaBitmap(resources, drawable as BitmapDrawable?)
            setImageDrawable(temp)
        }

        _filterEffect = meta.filterEffect
    }

    /**
     * After the effect pass, a non-empty filter name is looked up in a list that is built on first
     * need; the last entry with that name wins. The filtered original then replaces the drawable
     * that the effect pass set.
     */
    fun setInitialMaskHelper(helper: PhotoEditHelper?) {
        setInitialMaskHelper_AlwaysApplyFilter(helper)
        val meta: PhotoEditHelperBase.ImageMeta = helper!!.meta

        if(originalDrawable != null){
            var currentFilterName = meta.filterName

            if(!android.text.TextUtils.isEmpty(currentFilterName)) {
                if (filterTransformations.isNullOrEmpty()) {
                    filterTransformations = FilterTransformationManager.buildFilters(context)
                }

                var current_transformation: AbsPhotoFilterTransformation? = null

                for(t in filterTransformations!!){
                    if (android.text.TextUtils.equals(t.filterName, currentFilterName)) {
                        current_transformation = t
                    }
                }

                if(current_transformation != null){
                    originalDrawable?.let { nnOriginalDrawable ->
                        setImageDrawable(
                            FilterTransformationManager.applyFilter(
                                context,
                                nnOriginalDrawable,
                                current_transformation
                            )
                        )
                    }
                }
            }
        }
    }


    /**
     * Swaps the helper without touching the drawable or the matrix; the face rectangles are
     * refreshed on the next setImageMatrix.
     */
    fun justUpdateMaskHelper(maskHelper_: PhotoEditHelper?) {
        resetFaceInfo()
        maskHelper = maskHelper_
    }

    fun removeMaskHelper() {
        // From now on onTouch returns false, and the flip, rotate, filter and frame methods return
        // early.
        maskHelper = null
    }

    /**
     * Clears the cached rectangles so that nothing from the previous helper lingers until
     * getFaceRect runs again.
     */
    fun resetFaceInfo(){
        mTotalFace = null
        mTotalFaceRect = null
        mTotalObjectRect = null
        mFaceRects = null
    }


    /**
     * add touch listener
     */
    fun addTouchSupport() {
        // Single-pointer gestures reach the listener only after this call, through
        // super.dispatchTouchEvent; multi-pointer events reach it in any case.
        setOnTouchListener(m_MulitPointTouchListener)
    }

    fun setImageChangeListener(listener: ImageChangedListener?) {
        this.listener = listener
    }

    protected var listener: ImageChangedListener? = null

    protected var onClickListener: ImageOnClickListener? = null

    // all are enable by DEFAULT, should set EXPLICIT value
    private var pinchEnable = true
    private var editEnable = true
    private var dragEnable = true
    private var rotateEnable = true


    /**
     * enable gesture detector
     */
    fun enableGesture(enable: Boolean) {
        isGestureDetectorEnabled = enable
    }



    /**
     * enable pinch gesture(etc, zoom in, zoom out), single gesture stay, not affected
     */
    fun enablePinch(enable: Boolean) {
        pinchEnable = enable
    }

    /**
     * enable edit, controls effects like very single touch, swipce etc, here just permit swipce gesture.
     */
    fun enableEdit(enable: Boolean) {
        editEnable = enable
    }

    /**
     * enable drag
     */
    fun dragEnable(enable: Boolean) {
        dragEnable = enable
    }

    /**
     * enable rotate
     */
    fun setRotateEnable(enable: Boolean) {
        rotateEnable = enable
    }


    /// toggle / set frame info
    fun setPhotoFrame(show: Boolean): Float {
        // Returns 0 when there is no helper; otherwise it returns the helper's result for the new
        // visibility.
        if (maskHelper == null) return 0.0f
        return maskHelper!!.setFrameVisible(show)
    }

    /**
     * Flips the helper's frame visibility and reports the meta's frame value afterwards.
     */
    fun toggleFrame(): Float {
        if (maskHelper == null) return 0.0f
        if (maskHelper!!.isFrameShown) {
            maskHelper!!.setFrameVisible(false)
        } else {
            maskHelper!!.setFrameVisible(true)
        }
        return maskHelper!!.meta.frame
    }


    /**
     * Delegates to animateMatrixWithRotation, where degree is the visual turn added on top of the
     * scale and translation.
     */
    fun animateTo(
        matrix: Matrix,
        clockwise: Boolean,
        degree: Int
    ){
        animateMatrixWithRotation(matrix, degree)
    }


    /**
     * Builds the relative transform, end times the inverse of start, which carries the current
     * screen image to the target. The scale is the length of the mapped unit X vector; for
     * example, a uniform doubling maps (1, 0) to a vector of length 2. The translation is how far
     * the view centre moves. A degree of -1 means no turn. Each frame translates, scales and turns
     * about the moving centre, then applies the start matrix, so the first frame matches the
     * screen.
     */
    fun animateMatrixWithRotation(matrix: Matrix, degree: Int){
        val startMatrix:Matrix = Matrix(imageMatrix)
        val startFocus: PointF = PointF(width / 2.0f, height / 2.0f)
        val relativeMatrix = Matrix()
        val endMatrix = Matrix(matrix)

        //get relative matrix/it maps origin points to destination points
        startMatrix.invert(relativeMatrix)
        endMatrix.preConcat(relativeMatrix)

        val src_test = floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f)
        val dst_test = FloatArray(6)
        endMatrix.mapPoints(dst_test, src_test)

        //得到在当前矩阵下的x轴
        val dst_x = dst_test[2] - dst_test[0]
        val dst_y = dst_test[3] - dst_test[1]
        val relative_scale_x = Math.sqrt(
            (dst_y * dst_y + dst_x * dst_x).toDouble()
        )

        val src_x = src_test[2] - src_test[0]
        val src_y = src_test[3] - src_test[1]
        val base_scale_x = Math.sqrt((src_y * src_y + src_x * src_x).toDouble())


        val base_relative_scale = relative_scale_x / base_scale_x

        //animate rotation, apply 0 degree if only translate
        val result_rotate = if(degree != -1) degree.toFloat() else 0f

        //get focus point in current coordinate system
        val dst_focus = floatArrayOf(startFocus.x, startFocus.y)
        endMatrix.mapPoints(dst_focus)

        //get the relative transition
        val dst_transition_x = dst_focus[0] - startFocus.x
        val dst_transition_y = dst_focus[1] - startFocus.y


        val interpolator = AccelerateDecelerateInterpolator()
        val startTime = System.currentTimeMillis()
        val ANIM_DURATION: Long = 300

        //set in_moving flag up
        inMovingAnimation = true

        post(object: Runnable {
            override fun run() {
                // Progress comes from elapsed wall-clock time over 300 ms and is clamped to 1, so
                // frames that run late skip ahead instead of stretching the animation.
                var t = (System.currentTimeMillis() - startTime) / ANIM_DURATION.toFloat()
                if(t > 1.0f)
                    t = 1.0f

                val interp = interpolator.getInterpolation(t)

                //animate translate
                val tempX = dst_transition_x * interp
                val tempY = dst_transition_y * interp
                val matrix_translate = Matrix()
                matrix_translate.postTranslate(tempX, tempY)

                //animate scale, to ZOOMIN/ZOOMOUT
                val result_scale = (base_relative_scale.toFloat() - 1f) * interp + 1f
                matrix_translate.postScale(result_scale, result_scale,
                    startFocus.x + tempX, startFocus.y + tempY)


                if (result_rotate != 0f) {
                    // With degree 90, an interpolated value of 0.5 turns the image by 45 degrees
                    // at that frame.
                    matrix_translate.postRotate((interp * result_rotate), startFocus.x + tempX,
                        startFocus.y +tempY)
                }

                matrix_translate
                    .preConcat(startMatrix)

                if (t < 1f) {
                    setImageMatrix(matrix_translate)
                    // Each frame re-posts the same Runnable until the time is up, and
                    // inMovingAnimation keeps touch out in the meantime.
                    this@ImageTouchView.post(this)
                } else {
                    // The last frame sets the exact target matrix, so rounding in the interpolated
                    // product does not stay on screen.
                    setImageMatrix(matrix)

                    invalidate()

                    inMovingAnimation = false
                }

                val tmp = floatArrayOf(0f, 0f)
                matrix_translate.mapPoints(tmp)
                Log.d("adjust-top", tmp[0].toString() + "," + tmp[1].toString())
            }
        })
    }

    /**
     * animate to matrix, rotation taken from the relative matrix, support zoom/drag current
     */
    fun animateMatrix(matrix: Matrix){
        val startMatrix:Matrix = Matrix(imageMatrix)
        val startFocus: PointF = PointF(width / 2.0f, height / 2.0f)
        val relativeMatrix = Matrix()
        val endMatrix = Matrix(matrix)

        //get relative matrix/it maps origin points to destination points
        startMatrix.invert(relativeMatrix)
        endMatrix.preConcat(relativeMatrix)

        val src_test = floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f)
        val dst_test = FloatArray(6)
        endMatrix.mapPoints(dst_test, src_test)

        //得到在当前矩阵下的x轴
        val dst_x = dst_test[2] - dst_test[0]
        val dst_y = dst_test[3] - dst_test[1]
        val relative_scale_x = Math.sqrt(
            (dst_y * dst_y + dst_x * dst_x).toDouble()
        )

        val src_x = src_test[2] - src_test[0]
        val src_y = src_test[3] - src_test[1]
        val base_scale_x = Math.sqrt((src_y * src_y + src_x * src_x).toDouble())


        val base_relative_scale = relative_scale_x / base_scale_x

        //从dst_test中去得到变化后的cos(θ)
        val cos_theta = (dst_test[2] - dst_test[0]) / relative_scale_x
        // Float rounding can push the ratio slightly above 1, where acos would return NaN.
        val cos_theta_1 = if (cos_theta < 1.0) cos_theta else 1.0
        val rotate = (acos(cos_theta_1) / Math.PI * 180).toFloat() * (if (dst_y < 0f) -1f else 1f)

        //get focus point in current coordinate system
        val dst_focus = floatArrayOf(startFocus.x, startFocus.y)
        endMatrix.mapPoints(dst_focus)

        //get the relative transition
        val dst_transition_x = dst_focus[0] - startFocus.x
        val dst_transition_y = dst_focus[1] - startFocus.y


        val interpolator = AccelerateDecelerateInterpolator()
        val startTime = System.currentTimeMillis()
        val ANIM_DURATION: Long = 500

        //set in_moving flag up
        inMovingAnimation = true

        post(object: Runnable {
            override fun run() {
                var t = (System.currentTimeMillis() - startTime) / ANIM_DURATION.toFloat()
                if(t > 1.0f)
                    t = 1.0f

                val interp = interpolator.getInterpolation(t)

                //animate translate
                val tempX = dst_transition_x * interp
                val tempY = dst_transition_y * interp
                val matrix_translate = Matrix()
                matrix_translate.postTranslate(tempX, tempY)

                //animate scale, to ZOOMIN/ZOOMOUT
                val result_scale = (base_relative_scale.toFloat() - 1f) * interp + 1f
                matrix_translate.postScale(result_scale, result_scale,
                    startFocus.x + tempX, startFocus.y + tempY)

                matrix_translate.postRotate((interp * rotate), startFocus.x + tempX,
                    startFocus.y +tempY)

                matrix_translate
                    .preConcat(startMatrix)

                if (t < 1f) {
                    setImageMatrix(matrix_translate)
                    this@ImageTouchView.post(this)
                } else {
                    setImageMatrix(matrix)

                    inMovingAnimation = false
                }

                val tmp = floatArrayOf(0f, 0f)
                matrix_translate.mapPoints(tmp)
                Log.d("adjust-top", tmp[0].toString() + "," + tmp[1].toString())
                Log.d("adjust", tempX.toString() + "," + tempY.toString())
            }
        })
    }

    /**
     * Turns the meta a quarter turn with rotateCcw, adjusts it to the frame, then animates with
     * -90, which on screen is counterclockwise.
     */
    fun rotateCCW90(){
        if (maskHelper == null) return

        maskHelper!!.rotateCcw()
        maskHelper!!.adjustMetaToFrame()
        animateTo(maskHelper!!.buildMatrix( maskHelper!!.meta), false, -90)
    }

    /**
     * Positive degrees in Matrix.postRotate turn clockwise on screen, the opposite direction to
     * rotateCCW90's -90.
     */
    fun rotateRCCW90(){
        if (maskHelper == null) return

        maskHelper!!.rotateRccw()
        maskHelper!!.adjustMetaToFrame()
        // Rotates the meta by a quarter turn first, then animates the view to the new matrix with
        // a 90 degree visual turn.
        animateTo(
            maskHelper!!.buildMatrix( maskHelper!!.meta), true,
            90
        )
    }

    private var mCurrentInScreenX = 0
    private var mCurrentInScreenY = 0
    private var mDownInScreenX = 0
    private var mDownInScreenY = 0
    /**
     * Platform touch slop in pixels, read in initView; it is used for the drag, zoom and swipe
     * thresholds.
     */
    private var mTouchSlop = 0
    /**
     * True when either axis alone has moved past the slop; for example, with a slop of 8, a move
     * of 9 px in X and 0 px in Y counts.
     */
    private fun isBeyondSlop(): Boolean {
        return (Math.abs(mDownInScreenX - mCurrentInScreenX) > mTouchSlop
                || Math.abs(mDownInScreenY - mCurrentInScreenY) > mTouchSlop)
    }

    private fun setDownInScreenX(x: Int) {
        mDownInScreenX = x
    }

    private fun setDownInScreenY(y: Int) {
        mDownInScreenY = y
    }

    private fun setCurrentInScreenX(x: Int) {
        mCurrentInScreenX = x
    }

    private fun setCurrentInScreenY(y: Int) {
        mCurrentInScreenY = y
    }

    // Face biundary
    private var mFaceRects: MutableList<RectF>? = null

    private var mTotalFace: WDFace? = null
    private var mTotalFaceRect: RectF? = null

    private var mTotalObjectRect: RectF? = null

    /**
     * Every matrix change, whether from touch, animation frames or flips, first rebuilds the face
     * and object rectangles from the meta.
     */
    override fun setImageMatrix(matrix_: Matrix?) {
        getFaceRect()
        super.setImageMatrix(matrix_)
    }

    /**
     * Corners of this rectangle are the source points for the skew mapping in onDraw; it must be
     * set whenever skew mode is on.
     */
    fun setSrcRect(src: RectF?) {
        mSrc = src
    }

    fun enableSkewMode(enable_: Boolean) {
        isSkew = enable_
    }

    /**
     * Non-null options choose a separate drawing branch in onDraw, which is used only when no mask
     * bitmap is set.
     */
    fun setOptions(options: Engraving.EngravingOptions?) {
        this.options = options
    }

    // 绘制扭曲变换时所需的变量
    private var mSrc: RectF? = null
    private var mDstMargins: FloatArray? = null

    private var isSkew = false

    /**
     * Filter effect code: 0 means the colour image and 1 gray in every path, while 2 means sepia
     * in setInitialMaskHelper_AlwaysApplyFilter; the value is copied into the meta when toggled.
     */
    var _filterEffect: Int = 0
    private var bParentForceInterceptTouchEvent = false
    /**
     * Marks that the current gesture has passed the slop while editing is disabled, so that
     * dispatchTouchEvent consumes the rest of it.
     */
    private var mIsSwaping = false
    /**
     * Raw screen position of the last down, used for the swipe slop check in dispatchTouchEvent.
     */
    private var mDown = Point()


    /**
     * A non-null mask makes every onDraw render through the offscreen DST_IN path.
     */
    fun setMaskBitmap(maskBitmap: Bitmap?) {
        this.maskBitmap = maskBitmap
    }

    private var maskBitmap: Bitmap? = null

    private var options: Engraving.EngravingOptions? = null

    fun setParentForceInterceptTouchEvent(b: Boolean) {
        bParentForceInterceptTouchEvent = b
    }

    /**
     * Does nothing when the effect is already 1; otherwise it goes through the toggle in
     * filterEffectBitmap.
     */
    fun filterEffectGrayBitmap() {
        if (_filterEffect == 1) {
            return
        }
        filterEffectBitmap()
    }

    /**
     * Does nothing when the effect is already 0; otherwise it goes through the toggle in
     * filterEffectBitmap.
     */
    fun filterEffectOriginalBitmap() {
        if (_filterEffect == 0) {
            return
        }
        filterEffectBitmap()
    }

    /**
     * Restores the original drawable and the matrix, then toggles: effect 0 becomes gray with code
     * 1, and any other value, 2 included, becomes colorBitmap with code 0. The result is stored in
     * the meta.
     */
    fun filterEffectBitmap() {
        if (this.maskHelper == null) return
        var h: PhotoEditHelper = maskHelper!!
        val meta = h.meta
        setImageDrawable(originalDrawable)
        setImageMatrix(h.buildMatrix(meta))
        val basicDrawable = drawable as BitmapDrawable?
        val result: BitmapDrawable?
        if (_filterEffect == 0) {
            result = PhotoEditHelperBase.grayBitmap(resources, basicDrawable)
            _filterEffect = 1
        } else {
            result = PhotoEditHelperBase.colorBitmap(resources, basicDrawable)
            _filterEffect = 0
        }
        h.meta.filterEffect = _filterEffect
        setImageDrawable(result)
    }

    /**
     * Adds anti-aliasing and bitmap filtering to the skewed canvas, where perspective mapping
     * would otherwise show jagged edges.
     */
    private val paintFlagsDrawFilter: PaintFlagsDrawFilter =
        PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    companion object {
        // Upper limit of zoom, expressed as a multiple of the scale of a meta from createMeta, and
        // enforced when two fingers lift.
        private const val cFirstZXoomBasedMaxZoom: Float = 3.0f
        private val TAG: String = "ImageTouchView"

        fun getLogTag(): String {
            return TAG
        }
        val SEPIA: Boolean = false
    }

    /**
     * The listener set here is notified from setMode on every mode assignment.
     */
    fun setGestureListener(listener: ImageGestureListener?) {
        this.mGestureListener = listener
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        super.setImageBitmap(bitmap)

        // ImageView wraps the bitmap in a BitmapDrawable, and this is the only place that records
        // it as the unfiltered source for all filters.
        originalDrawable = drawable as BitmapDrawable?
    }
}
