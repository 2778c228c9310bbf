/*
 * Turns the raw touch stream of a page view into gestures for an IEasyTouchListener: single click,
 * double click, short press held, long press, left and right swipes, plus forwarded raw events.
 * onTouch runs two passes over each event. The first classifies taps and chooses what goes to
 * callback.onTouchEvent, holding back a copy of the down event until a move, a second finger or a
 * press timer shows it is not a plain tap. The second pass records raw down position and time,
 * schedules or cancels the press timers, and tests for a swipe on release. Delayed results run
 * through the handler: message 0 is a single click, 1 a short press, 2 a long press. The handler
 * and onTouch share lastDownEvent, hasPendingDown and the timers, so onTouch must run on the
 * thread that created the listener.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.calendar.view.CALPageView;

import java.util.Calendar;

/**
 * Below is a template to handle all touch events.
 *
 *
 */
public class CALEasyTouchListener implements View.OnTouchListener {
    /**
     * Receives the detected gestures. Coordinates are view-relative and come from the stored down
     * event, not from the release point.
     */
    public interface IEasyTouchListener {
        /**
         * 负责处理长按事件
         *
         * @param x
         * @param y
         */
        public void onLongPressed(int x, int y);

        /**
         * Delivered by handler message 1, 600 ms after a one-finger down, if the finger stayed
         * within 30 raw pixels on each axis and was not lifted first.
         */
        public void onShortPressHeld(int x, int y);

        /**
         * 负责处理单击事件
         */
        public void onSingleClick(int x, int y);

        /**
         * Delivered on the release of a second tap that landed within the double-tap timeout of
         * the previous release, at least 40 ms after it, and within 100 pixels of the previous
         * down.
         */
        public void onDoubleClick(int x, int y);

        /**
         * Delivered on release when horizontal speed exceeds 800 px/s and the finger travelled
         * more than 100 pixels leftwards since the down.
         */
        public void onSwipeLeft();

        /**
         * Same test as onSwipeLeft, with the travel rightwards.
         */
        public void onSwipeRight();

        /**
         * Receives the forwarded raw events, including the delayed copy of the down event, which
         * can arrive later than the event that triggers it.
         */
        public void onTouchEvent(MotionEvent event);
    }

    public class LongPressedThread_L implements Runnable

    {
        @Override
        public void run() {
            System.out.println("LongPressed 1000--->>>");
            throw null;
        }
    }

    public class LongPressedThread_S implements Runnable {
        @Override
        public void run() {
            System.out.println("LongPressed 150--->>>");
            throw null;
        }
    }

    /**
     * Returns null unless the action is pointer down, pointer up or move. Otherwise it builds a
     * new event holding exactly the first two pointers of ev, stamped with the current uptime as
     * both down and event time. The result comes from the MotionEvent pool, so the caller owns it
     * and should recycle it.
     */
    public static MotionEvent generateMutliTouchEvent(MotionEvent ev) {

        MotionEvent twoPointerEvent = null;
        // Masking strips the pointer-index bits that pointer down and pointer up carry, so the
        // comparisons below match any pointer.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        if (action != MotionEvent.ACTION_POINTER_DOWN && action != MotionEvent.ACTION_POINTER_UP
                && action != MotionEvent.ACTION_MOVE) {
            return twoPointerEvent;
        }
        // 多点触控，装两个点的数组。
        MotionEvent.PointerProperties pprop[] = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords pointerCoords[] = new MotionEvent.PointerCoords[2];

        try {
            MotionEvent.PointerProperties property_0 = new MotionEvent.PointerProperties();
            MotionEvent.PointerProperties property_1 = new MotionEvent.PointerProperties();
            pprop[0] = property_0;
            pprop[1] = property_1;
            ev.getPointerProperties(0, property_0);
            ev.getPointerProperties(1, pprop[1]);

            MotionEvent.PointerCoords coord1 = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords coord2 = new MotionEvent.PointerCoords();
            pointerCoords[0] = coord1;
            pointerCoords[1] = coord2;
            ev.getPointerCoords(0, coord1);
            ev.getPointerCoords(1, pointerCoords[1]);
        } catch (Exception e) {
            // A failure while reading pointer index 0 or 1 is logged and the event is still built.
            LoggerUtil.logException("exception:", e);
        }

        // The trailing arguments set meta state 0, button state 0, x and y precision 1, device id
        // 0, edge flags 0, source 0 and flags 0.
        twoPointerEvent =
                MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        action,
                        2,
                        pprop,
                        pointerCoords,
                        0,
                        0,
                        1,
                        1,
                        0,
                        0,
                        0,
                        0);
        return twoPointerEvent;
    }

    /**
     * View-relative x of the latest down or pointer down, used as the start point for the swipe
     * test.
     */
    public int lastX;

    /**
     * The system double-tap timeout is used twice: as the window for a second tap and as the delay
     * before a single click is delivered.
     */
    public static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    public final CALPageView pageView;
    public final IEasyTouchListener callback;
    /**
     * curRawX and curRawY follow every event, while downRawX and downRawY are set only on down and
     * pointer down. hasMoved compares the two pairs.
     */
    public int curRawX; // rawX
    public int curRawY; // rawY
    public int downRawX; // rawX
    public int downRawY; // rawY
    /**
     * Wall-clock time of the latest down, from Calendar. It is used for the 600 ms release check
     * and for the swipe speed.
     */
    public long lastDownTime;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this listener.
     */
    public final Handler handler =
            new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 0: // OnClick
                            // The click is dropped when there is no stored down, or when a click
                            // was delivered less than 600 ms ago. For example, if a click fires at
                            // t=0, a message handled at t=500 is ignored.
                            if (lastDownEvent == null || System.currentTimeMillis() - lastSingleClickTime < 600) {
                                break;
                            }
                            System.out.println("SingleClicked--->>>");

                            if (callback != null) {
                                callback.onSingleClick(
                                        (int) lastDownEvent.getX(), (int) lastDownEvent.getY());
                            }
                            lastSingleClickTime = System.currentTimeMillis();
                            break;

                        case 1: // Short Pressed
                            if (callback != null) {
                                // The held down event is flushed before the hold callback so the
                                // callback sees a down first. Clearing hasPendingDown keeps later
                                // moves from resending it, and removing message 2 cancels the long
                                // press once the short press is delivered.
                                callback.onTouchEvent(lastDownEvent);
                                hasPendingDown = false;
                                callback.onShortPressHeld(
                                        (int) lastDownEvent.getX(), (int) lastDownEvent.getY());
                                if (hasMessages(2)) {
                                    removeMessages(2);
                                }
                            }
                            break;

                        case 2: // Long Pressed
                            if (callback != null) {
                                // The stored down event is sent to onTouchEvent again here,
                                // without checking hasPendingDown.
                                callback.onTouchEvent(lastDownEvent);
                                callback.onLongPressed(
                                        (int) lastDownEvent.getX(), (int) lastDownEvent.getY());
                            }
                            break;

                        default:
                            break;
                    }
                }
            };

    /**
     * pressTime is the wall-clock time of ACTION_DOWN and is reset to 0 on a second finger or
     * after a tap. pressX and pressY hold the view position of that down.
     */
    public long pressTime = 0L;
    public float pressX = 0;
    public float pressY = 0;
    public boolean isPressed = false;
    public boolean isDoubleTap = false;
    /**
     * A squared distance of 10000 gives the double-tap radius of 100 pixels, compared without a
     * square root.
     */
    public final int doubleTapDistanceSquared = 10000;
    /**
     * lastDownEvent and lastUpEvent are copies owned by this listener, because the system reuses
     * dispatched events. Each copy is recycled when it is replaced.
     */
    public MotionEvent lastDownEvent;
    public MotionEvent lastUpEvent;
    public long lastSingleClickTime = 0;
    /**
     * True while the copied down event has not yet been forwarded to callback.onTouchEvent.
     */
    public boolean hasPendingDown =false;


    public CALEasyTouchListener(CALPageView pageView, IEasyTouchListener callback) {

        this.pageView = pageView;
        this.callback = callback;
    }


    /**
     * Tests each axis separately against 30 raw pixels. A down at (100,100) with the finger now at
     * (125,140) gives dx 25 and dy 40, so it returns true.
     */
    public boolean hasMoved() {
        int dx = Math.abs(downRawX - curRawX);
        int dy = Math.abs(downRawY - curRawY);
        if (dx > 30 || dy > 30) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        curRawX = (int) event.getRawX();
        curRawY = (int) event.getRawY();
        StringBuilder sb = new StringBuilder("EasyTouchListener - onTouch--->>> count = ");
        ViewUtils2.printPointerCount(event, sb, System.out);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Stops the parent from taking over the gesture, for example for scrolling, and gives
        // control back on cancel.
        if (this.pageView != null && this.pageView.getParent() != null) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    this.pageView.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    this.pageView.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        final int timeout = doubleTapTimeout;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A pending message 0 means the previous tap is still waiting to become a single
                // click. Removing it cancels that click, and its presence is the condition for a
                // double tap.
                final boolean hadTapMessage = handler.hasMessages(0);
                if (hadTapMessage) handler.removeMessages(0);

                if (lastDownEvent != null && lastUpEvent != null && hadTapMessage) {
                    long deltaTime = event.getEventTime() - lastUpEvent.getEventTime();
                    // Example with a 300 ms timeout: the up came at 1000 and the new down at 1200,
                    // so the delta of 200 is inside [40, 300]. With the previous down at (50,50)
                    // and the new one at (110,120), 3600 + 4900 = 8500, which is below 10000, so
                    // this is a double tap.
                    if (deltaTime <= timeout && deltaTime >= 40) {
                        int deltaX = (int) lastDownEvent.getX() - (int) event.getX();
                        int deltaY = (int) lastDownEvent.getY() - (int) event.getY();
                        isDoubleTap = (deltaX * deltaX + deltaY * deltaY < doubleTapDistanceSquared);
                    } else {
                        isDoubleTap = false;
                    }
                } else {
                    isDoubleTap = false;
                }

                if (lastDownEvent != null) {
                    lastDownEvent.recycle();
                }
                lastDownEvent = MotionEvent.obtain(event);
                // The down is not forwarded yet. It is held until a move beyond 10 dp, a second
                // finger or a press timer.
                hasPendingDown = true;
                pressTime = System.currentTimeMillis();
                pressX = event.getX();
                pressY = event.getY();
                isPressed = true;
                Log.d("CALEasyTouchListener", "Action:down, downPressed:true");
                break;
            case MotionEvent.ACTION_MOVE:
                float xMove = event.getX();
                float yMove = event.getY();
                // Straight-line distance in view pixels from the down point, compared with 10 dp
                // converted to pixels.
                float touch_move = (float) Math.sqrt((xMove - pressX) * (xMove - pressX) + (yMove - pressY) * (yMove - pressY));
                if (touch_move > DeviceUtil.dipToPixels(AppInfo.getApplication(), 10)) {
                    if (callback != null) {
                        // Past the threshold the held down goes first and the move follows, so the
                        // callback sees a normal sequence. Below the threshold the move is still
                        // forwarded, even if the down has not been.
                        if (hasPendingDown) {
                            callback.onTouchEvent(lastDownEvent);
                            hasPendingDown = false;
                        }
                        callback.onTouchEvent(event);
                    }
                    break;
                }
                if (callback != null) {
                    callback.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                xMove = event.getX();
                yMove = event.getY();
                touch_move = (float) Math.sqrt((xMove - pressX) * (xMove - pressX) + (yMove - pressY) * (yMove - pressY));
                // A release within 10 dp of the down counts as a tap. Anything farther falls
                // through and the up is simply forwarded.
                if (touch_move < DeviceUtil.dipToPixels(AppInfo.getApplication(), 10)) {

                    MotionEvent lastUpEvent1 = MotionEvent.obtain(event);
                    if (isDoubleTap) {
                        System.out.println("DoubleClicked--->>>");
                        if (callback != null) {
                            callback.onDoubleClick((int) pressX, (int) pressY);
                            callback.onTouchEvent(event);
                        }
                        Log.d("CALEasyTouchListener", "Action1:up, downPressed:" + isPressed + ", ");
                    } else if (System.currentTimeMillis() - pressTime <= 250) {
                        Message message = Message.obtain();
                        message.what = 0;
                        handler.removeMessages(0);
                        handler.sendMessageDelayed(message, timeout);
                        pressTime = 0;
                        isPressed = false;
                        Log.d("CALEasyTouchListener", "Action2:up, downPressed:false");
                    } else {
                        // A tap held longer than 250 ms produces no click. Only the up is
                        // forwarded.
                        Log.d("CALEasyTouchListener", "Action4:up, downPressed:" + isPressed);
                        if (callback != null) {
                            callback.onTouchEvent(event);
                        }
                    }

                    // The up copy is kept so the next down can time the gap for a double tap.
                    if (lastUpEvent != null) {
                        lastUpEvent.recycle();
                    }
                    lastUpEvent = lastUpEvent1;
                    isDoubleTap = false;
                    pressTime = 0;
                    isPressed = false;
                    break;
                }
                if (callback != null) {
                    callback.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends tap tracking. The stored down is forwarded whatever
                // hasPendingDown says, then the pointer down.
                pressTime = 0;
                isPressed = false;
                hasPendingDown = false;
                if (callback != null) {
                    callback.onTouchEvent(lastDownEvent);
                    callback.onTouchEvent(event);
                }
                break;
            default:
                // Pointer up, cancel and other actions are forwarded unchanged.
                if (callback != null) {
                    callback.onTouchEvent(event);
                }
        }

        // The second pass works with raw positions and wall-clock time for the press timers and
        // the swipe test.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                this.pageView.getParent().requestDisallowInterceptTouchEvent(true);
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                lastX = (int) event.getX();
                int lastY = (int) event.getY();
                lastDownTime = Calendar.getInstance().getTimeInMillis();
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }

                if (handler.hasMessages(2)) {
                    handler.removeMessages(2);
                }

                // The timers start only for a first finger alone. Any later pointer down removes
                // both above and does not restart them.
                if (action == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {

                    handler.sendEmptyMessageDelayed(1, 600L);
                    handler.sendEmptyMessageDelayed(2, 1000L);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                pageView.getParent().requestDisallowInterceptTouchEvent(true);
                // Moving more than 30 raw pixels on either axis cancels both press timers.
                if (hasMoved()) {
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                pageView.getParent().requestDisallowInterceptTouchEvent(true);
                long millisTime = Calendar.getInstance().getTimeInMillis();
                long timeInterval = millisTime - lastDownTime;
                boolean hasMoved = hasMoved();

                if (hasMoved) {
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    }
                } else {
                    // A release within 600 ms cancels both timers. After 600 ms message 1 has
                    // already run, and that removed message 2.
                    if (timeInterval <= 600) {
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }

                        if (handler.hasMessages(2)) {
                            handler.removeMessages(2);
                        }
                    }
                }

                float newX = event.getX();
                float relativeX = lastX - newX;
                // Speed in px/s is the x travel divided by elapsed ms, times 1000. With lastX 400,
                // newX 200 and 150 ms, that is 200/150*1000 ≈ 1333 > 800, and 200 > 100, so
                // onSwipeLeft fires. An interval of 0 gives an infinite or NaN float rather than
                // an exception.
                float velcoity = Math.abs(relativeX / timeInterval * 1000);
                if (velcoity > 800) {
                    // 喂滑滑了多少像素才处理
                    final float offset = 100;

                    // 判断滑动的方向
                    if (lastX - newX > offset) {
                        // swipe left
                        if (callback != null) {
                            callback.onSwipeLeft();
                        }
                    }

                    if ((newX - lastX) > offset) {
                        // swipe right
                        if (callback != null) {
                            callback.onSwipeRight();
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                System.out.println(
                        "EasyTouchListener - onTouch--->>>ACTION_CANCEL count = "
                                + event.getPointerCount());
                // On cancel the parent may intercept again.
                if (pageView.getParent() != null) {
                    pageView.getParent().requestDisallowInterceptTouchEvent(false);
                }

                break;

            default:
                break;
        }

        return true;
    }
}
