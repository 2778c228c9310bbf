/*
 * Splits touches on a ViewGroup between its children and gesture detection. Each DOWN picks the
 * topmost view in dragHelper.children whose bounds, padded by 20 px, contain the point; if that
 * view is not a PCUPhotoView, or nothing is hit, the whole gesture goes to the hit view and
 * gesture detection is skipped. Gestures starting on a PCUPhotoView feed tap, double tap, long
 * press, drag and swipe detection, which notifies every IEasyTouchListener. Timed results come
 * back through Handler messages: 0 is a pending single tap, 1 the 600 ms long-press start, 2 the
 * 1000 ms long press.
 */
package com.zalrolix.views.pcuview

import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import java.lang.ref.WeakReference
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.sqrt

open class EasyTouchListener : View.OnTouchListener {

    /**
     * Only used to reach its parent for requestDisallowInterceptTouchEvent; null until setLayout
     * is called.
     */
    private var layout: DistortFrameLayout? = null
    /**
     * Raw screen position of the latest event seen by the gesture code, compared with
     * downRawX/downRawY in hasMoved.
     */
    private var rawX = 0
    private var rawY = 0
    /**
     * Raw position at the latest DOWN or POINTER_DOWN; long-press cancellation measures movement
     * from here.
     */
    private var downRawX = 0
    private var downRawY = 0
    /**
     * View-local x at the latest DOWN or POINTER_DOWN, the start point for swipe distance and
     * speed.
     */
    private var downX = 0
    /**
     * Wall-clock millis at the latest DOWN or POINTER_DOWN, the base for the swipe speed and the
     * 600 ms long-press check on release.
     */
    private var downTime: Long = 0
    /**
     * Set when message 1 or 2 fires; a later tap-distance UP without a drag reports onLongPressUp
     * and clears it.
     */
    private var longPressed: Boolean = false
    /**
     * True from the first MOVE past 10 dp; while true every MOVE is forwarded raw, even if the
     * finger comes back closer.
     */
    private var dragging: Boolean = false
    /**
     * Lets notifyDown replay the saved DOWN at most once per gesture; reset on each DOWN.
     */
    private var downDispatched = false

    interface IEasyTouchListener {

        /**
         * Receives the events forwarded by dispatchEvent and notifyDown; the returned Boolean is
         * ignored by both.
         */
        fun onRawEvent(event: MotionEvent): Boolean //bypass all processing between

        fun onSwipeRight()

        fun onSwipeLeft()

        /**
         * x and y are the view-local press position of the second tap, truncated to Int.
         */
        fun onDoubleTap(x: Int, y: Int)

        /**
         * Called from message 1, 600 ms after a single-pointer DOWN, unless a move past 30 raw px,
         * an UP, a POINTER_UP or a CANCEL removed the message first.
         */
        fun onLongPressStart(event: MotionEvent)

        /**
         * Called from message 0 with the saved DOWN event, at most once per 600 ms.
         */
        fun onSingleTap(event: MotionEvent)

        /**
         * Called on an UP within 10 dp of the press after a long-press message fired, when no drag
         * is active.
         */
        fun onLongPressUp(event: MotionEvent)

        /**
         * Called from message 2 with the saved DOWN event.
         */
        fun onLongPress(event: MotionEvent)

    }

    /**
     * Every callback and raw forward walks this list in insertion order.
     */
    internal var listeners: ArrayList<IEasyTouchListener> = ArrayList()

    /**
     * Holds the hit-tested child for the current gesture; its children list is the candidate set
     * for hit testing on DOWN.
     */
    internal var dragHelper: EasyTouchDragHelper = EasyTouchDragHelper()

    /**
     * ------ Double tap tracking
     */
    private var handler : Handler
    /**
     * Time of the last DOWN; an UP within 250 ms of it counts as a quick tap. Set to 0 after each
     * UP and on POINTER_DOWN, so a multi-finger gesture never schedules a single tap.
     */
    private var lastTapTime: Long = 0
    /**
     * View-local DOWN position; MOVE and UP measure their distance from here against 10 dp.
     */
    private var pressX: Float = 0.0f
    private var pressY: Float = 0.0f
    /**
     * Decided on DOWN, read and reset on the following UP.
     */
    private var doubleTap: Boolean = false
    /**
     * Copy made with MotionEvent.obtain, since the passed event must not be kept after onTouch
     * returns; the handler callbacks and notifyDown read it.
     */
    private var lastDown: MotionEvent? = null
    /**
     * Copy of the latest UP; its eventTime starts the double-tap window checked on the next DOWN.
     */
    private var lastUp: MotionEvent? = null
    /**
     * Compared with the squared distance between two DOWNs, so taps 4 px apart still pair (4*4=16
     * < 20) but 5 px apart do not (25).
     */
    private var touchSlop :Int

    companion object {
        /**
         * Read once per process; it is both the upper bound for the gap between taps and the delay
         * before a single tap is reported.
         */
        private val doubleTapTimeout: Int = ViewConfiguration.getDoubleTapTimeout()
    }

    init {
        // The handler keeps only a weak reference, so pending delayed messages do not keep this
        // listener alive.
        val myHandler = MyHanlder()
        myHandler.listenerRef = WeakReference(this)
        handler = myHandler
        touchSlop = 20
    }

    /**
     * Wall-clock time of the last onSingleTap, used to keep single taps at least 600 ms apart.
     */
    private var lastSingleTagTime: Long = 0

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the listener.
     */
    class MyHanlder : Handler() {
        lateinit var listenerRef: WeakReference<EasyTouchListener>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            listenerRef.let { ref ->
                if (ref.get() == null) {
                    return@handleMessage
                }
                // Any exception from a callback, including a !! on a null lastDown, is caught and
                // logged instead of leaving handleMessage.
                try {
                    val touchListener = ref.get() as EasyTouchListener
                    when (msg.what) {
                        // Long-press start; it also removes any pending message 2.
                        1 -> {
                            Log.d("EasyTouchListener", "onLongPress_S")
                            for (listener in touchListener.listeners) {
                                listener.onLongPressStart(touchListener.lastDown!!)
                            }
                            touchListener.longPressed = true
                            if (hasMessages(2))
                                removeMessages(2)

                        }

                        2 -> {
                            Log.d("EasyTouchListener", "onLongPress_L")
                            for (listener in touchListener.listeners) {
                                listener.onLongPress(touchListener.lastDown!!)
                            }
                            touchListener.longPressed = true
                        }

                        0 -> {
                            touchListener.lastDown?.let {
                                // For example, two taps 400 ms apart that did not form a double
                                // tap produce only one onSingleTap.
                                if (System.currentTimeMillis() - touchListener.lastSingleTagTime >= 600) {
                                    Log.d("EasyTouchListener", "onSingleTag")
                                    for (listener in touchListener.listeners) {
                                        listener.onSingleTap(touchListener.lastDown!!)
                                    }
                                    touchListener.lastSingleTagTime = System.currentTimeMillis()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        }


    }

    /**
     * Uses raw screen coordinates with a 30 px limit per axis: a drift of 25 px in x and 25 px in
     * y is still not a move.
     */
    private fun hasMoved(): Boolean {
        return abs(downRawX - rawX) > 30 || abs(
            downRawY - rawY
        ) > 30
    }

    fun dispatchEvent(v: View, event: MotionEvent) {
        Log.d("EasyTouchListener",event.toString())
        for (listener in listeners) {
            listener.onRawEvent(event)
        }
    }

    /**
     * Replays the saved DOWN once per gesture, so listeners that first see events at a drag or a
     * second finger still get a DOWN before them; does nothing when no DOWN was saved.
     */
    private fun notifyDown(v: View) {
        var downEvent = lastDown
        if (!downDispatched && downEvent != null) {
            for (listener in listeners) {
                listener.onRawEvent(downEvent)
            }
            downDispatched = true
        }
    }

    /**
     * Must be attached to a ViewGroup, as v is cast to one. Always returns true so this view keeps
     * the whole gesture; consume only chooses between child dispatch and the gesture code below.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        var consume = false

        val currentTime = System.currentTimeMillis()

        //prepare drag-helper
        dragHelper.parent = v as ViewGroup
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            //---- DOWN event
            var find : View? = null
            // Walks from the last child so the one on top wins when padded bounds overlap; for
            // example, a child at x=100 with width 50 accepts event.x from 80 to 170.
            for (i in (dragHelper.children.size-1) downTo 0) {
                val view = dragHelper.children.get(i)
                var rectf = RectF(
                    view.x - 20f,
                    view.y - 20f ,
                    view.x + view.width + 20f,
                    view.y + view.height + 20f
                )
                if (rectf.contains(event.x, event.y)) {
                    // A PCUTextView counts as hit only when it is touchable and has a caption
                    // whose own 20 px padded bounds contain the event returned by
                    // ViewUtil.transformEventForChildren; otherwise the search moves on to lower
                    // children.
                    if ( view is PCUTextView) {
                        if (view.captionView !=null && view.touchable) {
                            var rectf = RectF(
                                view.captionView!!.x - 20f,
                                view.captionView!!.y - 20f ,
                                view.captionView!!.x + view.captionView!!.width + 20f,
                                view.captionView!!.y + view.captionView!!.height + 20f
                            )
                            var teEvent = ViewUtil.transformEventForChildren(event, dragHelper.parent, view)
                            if (!rectf.contains(teEvent.x, teEvent.y)) {
                                continue
                            }
                        } else {
                            continue
                        }
                    }
                    find = view
                    break
                }
            }
            dragHelper.touchedView = find

            //transfer to
            var isPhoto: Boolean =
                ((find is PCUPhotoView))

            // A miss also gives passThrough true, so the whole gesture is consumed with no child
            // to receive it.
            dragHelper.passThrough = !isPhoto

            if (!isPhoto && find != null) {
                var e = ViewUtil.transformEventForChildren(event, dragHelper.parent, find)
                find.dispatchTouchEvent(e)
            }

            // Only a PCUPhotoView hit leaves consume false and lets this DOWN reach gesture
            // detection.
            consume = !isPhoto

        } else if (event.actionMasked == MotionEvent.ACTION_UP
            || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            //---- UP event
            var passToChild: Boolean = ( dragHelper.passThrough  || (dragHelper.touchedView !is PCUPhotoView))
            // For a gesture that began on a PCUPhotoView both flags are false, so the event goes
            // to gesture detection; otherwise it goes to the touched child, if there is one.
            consume = passToChild

            if (passToChild && dragHelper.touchedView != null) {
                var e = ViewUtil.transformEventForChildren(event, dragHelper.parent, dragHelper.touchedView!!)
                dragHelper.touchedView!!.dispatchTouchEvent(e)
            }

            // The touched view is cleared only for child-routed gestures; a PCUPhotoView stays in
            // touchedView until the next DOWN replaces it.
            if (passToChild) dragHelper.touchedView = null
        } else {
            //---- other event, bypasss
            var passToChild: Boolean = ( dragHelper.passThrough  || (dragHelper.touchedView !is PCUPhotoView))
            consume = passToChild
            if (passToChild && dragHelper.touchedView != null) {
                var e = ViewUtil.transformEventForChildren(event, dragHelper.parent, dragHelper.touchedView!!)
                dragHelper.touchedView!!.dispatchTouchEvent(e)
            }
        }

        // Gesture detection, reached only for gestures whose DOWN hit a PCUPhotoView.
        if (!consume)
        {
            // Get the X and Y.
            rawX = event.rawX.toInt()
            rawY = event.rawY.toInt()

            val action = event.action
            val masked = action and MotionEvent.ACTION_MASK

            // Keeps the layout's parent from taking the gesture until CANCEL; this block is
            // skipped when layout or its parent is null, while the second when block below is not.
            layout?.let {
                layout?.parent?.let {
                    when (masked) {
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> layout?.parent?.requestDisallowInterceptTouchEvent(
                            true
                        )
                        MotionEvent.ACTION_CANCEL ->
                            // cancel
                            layout?.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }


            when (masked) {
                MotionEvent.ACTION_DOWN -> {
                    downDispatched = false

                    // A pending message 0 means the previous tap still waits to be reported;
                    // removing it here drops that single tap whether or not this DOWN becomes a
                    // double tap.
                    val lastLongPressTimeOutEvent =
                        handler.hasMessages(0)
                    if (lastLongPressTimeOutEvent)
                        handler.removeMessages(0)

                    val timeExceeded: Long
                    val distanceExceeded: Int
                    val last = lastDown
                    // A double tap needs a saved DOWN and UP, that pending tap, a gap from the
                    // last UP of 40 ms up to doubleTapTimeout, and a squared distance between the
                    // two DOWNs under touchSlop. For example, a gap of 150 ms and offsets of 3 and
                    // 3 give 18 < 20, so it is a double tap.
                    doubleTap = if (last != null && lastUp != null && lastLongPressTimeOutEvent) {
                        timeExceeded = event.eventTime - lastUp!!.eventTime
                        if (timeExceeded <= doubleTapTimeout && timeExceeded >= 40) {
                            val deltaX = last.x.toInt() - event.x.toInt()
                            val deltaY = last.y.toInt() - event.y.toInt()
                            distanceExceeded = deltaX * deltaX + deltaY * deltaY

                            distanceExceeded < touchSlop
                        } else {
                            false
                        }
                    } else {
                        false
                    }

                    // Recycle before replacing so only one copy is held.
                    lastDown?.recycle()
                    lastDown = MotionEvent.obtain(event)

                    dragging = false
                    longPressed = false

                    //------ For double tap traking
                    lastTapTime = currentTime
                    pressX = event.x
                    pressY = event.y

                }

                MotionEvent.ACTION_MOVE -> {
                    // Forward the event to the listeners once a drag has started
                    val dis = sqrt(((pressX - event.x) * (pressX - event.x) + (pressY - event.y) * (pressY - event.y)).toDouble()).toFloat()
                    // 10 dp converted to pixels for the display; past it the saved DOWN is
                    // replayed once and the gesture becomes a drag.
                    if (dis > DeviceUtil.dipToPixels(AppInfo.application, 10f)) {
                        // Start drag
                        notifyDown(v)
                        dragging = true
                        dispatchEvent(v, event)
                    } else if (dragging) {
                        dispatchEvent(v, event)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    var upEvent = MotionEvent.obtain(event)
                    // Forward the event to the listeners if dragging, rotating, stretching, etc.
                    val dis = sqrt(((pressX - event.x) * (pressX - event.x) + (pressY - event.y) * (pressY - event.y)).toDouble()).toFloat()
                    // An UP within 10 dp of the press is a tap, double tap or long-press release;
                    // farther away it is only forwarded raw.
                    if (dis < DeviceUtil.dipToPixels(AppInfo.application, 10f)) {
                        if (doubleTap) {
                            Log.d("EasyTouchListener", "onDoubleTag")
                            for (listener in listeners) {
                                listener.onDoubleTap(pressX.toInt(), pressY.toInt())
                            }

                        } else if (currentTime - lastTapTime <= 250) {
                            // single tap is reported later unless a second tap arrives
                            val message = Message.obtain()
                            message.what = 0
                            upEvent = MotionEvent.obtain(event)
                            handler.removeMessages(0)
                            // Reached only for presses released within 250 ms of DOWN; only
                            // message.what is sent, not the obtained Message.
                            handler.sendEmptyMessageDelayed(message.what, doubleTapTimeout.toLong())
                            lastTapTime = 0
                        }
                        if (longPressed && !dragging) {
                            Log.d("EasyTouchListener", "onLongPressUp")
                            longPressed = false
                            for (listener in listeners) {
                                listener.onLongPressUp(event)
                            }
                        }
                        // An UP back within 10 dp after a drag is still forwarded, so listeners
                        // see the drag end.
                        if (dragging) {
                            dispatchEvent(v, event)
                            dragging = false
                        }
                    } else {
                        dispatchEvent(v, event)
                    }

                    // upEvent becomes lastUp, whose eventTime starts the next double-tap window.
                    lastUp?.recycle()
                    lastUp = upEvent
                    doubleTap = false

                    lastTapTime = 0
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    // A second finger stops single-tap scheduling for this gesture and, like a
                    // drag, makes listeners get the saved DOWN first.
                    lastTapTime = 0
                    notifyDown(v)
                    dispatchEvent(v, event)
                }

                MotionEvent.ACTION_CANCEL -> {
                    // Drops every pending tap and long-press message; an active drag also receives
                    // the CANCEL.
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1)
                    }
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2)
                    }
                    if (handler.hasMessages(0)) {
                        handler.removeMessages(0)
                    }
                    if (dragging) {
                        dispatchEvent(v, event)
                    }
                }

                else -> dispatchEvent(v, event)
            }

            // to detect: swipe left, right, long press/release


            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_MOVE -> {
                    // Throws if setLayout was not called.
                    layout!!.parent.requestDisallowInterceptTouchEvent(true)

                    // The long press is cancelled once the finger drifts more than 30 raw px; the
                    // 10 dp drag threshold above is separate.
                    if (hasMoved()) {
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1)
                        }
                        if (handler.hasMessages(2)) {
                            handler.removeMessages(2)
                        }
                    }
                }

                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                    layout!!.parent.requestDisallowInterceptTouchEvent(true)
                    // Shadows the outer currentTime; the same clock as downTime, so timeElapsed is
                    // in milliseconds.
                    val currentTime = Calendar.getInstance().timeInMillis
                    val timeElapsed = currentTime - downTime

                    // Pending long-press messages are removed in every case except when the finger
                    // stayed within 30 px and was held longer than 600 ms.
                    if (!hasMoved()) {
                        if (timeElapsed <= 600) {
                            if (handler.hasMessages(1)) {
                                handler.removeMessages(1)
                            }
                            if (handler.hasMessages(2)) {
                                handler.removeMessages(2)
                            }

                        }
                    } else {
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1)
                        }
                        if (handler.hasMessages(2)) {
                            handler.removeMessages(2)
                        }
                    }

                    // swipe left, or right
                    val speed = (downX - event.x) / timeElapsed * 1000
                    // Speed is horizontal px per second from downX: 200 px left in 150 ms gives
                    // about 1333, past 800, and 200 > 100 fires onSwipeLeft. A zero timeElapsed
                    // gives Infinity, or NaN with no distance, which fails this check.
                    if (Math.abs(speed) > 800) {
                        if (downX - event.x > 100 ) {
                            for (listener in listeners) {
                                listener.onSwipeLeft()
                            }
                        }
                        if (event.x - downX > 100) {
                            for (listener in listeners) {
                                listener.onSwipeRight()
                            }
                        }

                    }
                }

                // POINTER_DOWN also restarts downX, downRawX, downRawY and downTime from this
                // event.
                MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_DOWN -> {
                    layout!!.parent.requestDisallowInterceptTouchEvent(true)

                    downRawX = event.rawX.toInt()
                    downRawY = event.rawY.toInt()
                    downX = event.x.toInt()

                    downTime = Calendar.getInstance().timeInMillis

                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1)
                    }
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2)
                    }

                    // only start long press protection when one-finger is pressed
                    if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_DOWN) {
                        // Long-press messages start only for a one-finger DOWN: 1 after 600 ms and
                        // 2 after 1000 ms.
                        if (event.pointerCount == 1) {
                            handler.sendEmptyMessageDelayed(1, 600)
                            handler.sendEmptyMessageDelayed(2, 1000)
                        }
                    }
                }

                // Lets the parent intercept touches again.
                MotionEvent.ACTION_CANCEL -> {
                    layout!!.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return true
    }


    /**
     * Must be called before gesture events arrive, since the gesture code dereferences layout with
     * !!.
     */
    open fun setLayout(layout: DistortFrameLayout) {
        this.layout = layout
    }

    fun addListener(listener: IEasyTouchListener) {
        listeners?.add(listener)
    }

    fun removeListener(listener: IEasyTouchListener) {
        listeners?.remove(listener)
    }

    fun getLayout() : DistortFrameLayout? {
        return layout
    }

}
