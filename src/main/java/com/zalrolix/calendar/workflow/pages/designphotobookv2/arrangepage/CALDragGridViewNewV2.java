/*
 * Grid of book pages where the user long-presses a page, drags a translucent copy of its top half
 * over the grid, and drops it to swap places, to merge into the second position, or to request
 * deletion over the last item. dispatchTouchEvent records the press and schedules the long-press
 * runnable. It also forwards delayed copies of plain touches to the pressed item through
 * mTouchHandler. Once a drag runs, onTouchEvent moves the floating image, calls onSwapItem on each
 * move and keeps mScrollRunnable going near the top and bottom edges. On release onStopDrag picks
 * merge, delete or return; the paths that act remove the image and call the drag listener. Drag
 * state is shared through fields such as dragPosition, dragging, dragImageView and mergedIndices,
 * which the runnables, handlers and animation callbacks all read and write.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.view.VelocityTrackerCompat;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALEasyTouchListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridBaseAdapter;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridItemView;
import com.zalrolix.utils.ClarityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * Children are cast to CALDragGridItemView and the adapter to CALDragAdapterV2 without checks
 * throughout the drag code. Positions are adapter positions, turned into child indices by
 * subtracting getFirstVisiblePosition().
 */
public class CALDragGridViewNewV2 extends GridView {
    public static final int DEFAULT_INDEX = 0;

    /**
     * onDragStart fires from the long-press runnable once a drag begins, onDragEnd after the
     * floating image is queued for removal, and onDeleteRequested when the page is released over
     * the middle of the last item.
     */
    public interface IWDDragListener {
        void onDragStart();
        void onDragEnd();
        void onDeleteRequested (int index);
    }

    /**
     * Declares no methods; setGridViewListener only stores an instance in gridViewListener.
     */
    public interface IWDGridViewListener {

    }

    /**
     * onSizeChanged3 is called from onSizeChanged before the GridView handles the new size.
     */
    public interface DragGridViewSizeChangedObserver {
        void onSizeChanged3();
    }
    // 长按多久拖动
    public long dragResponseMS = 500;

    // 是否正在拖动
    public boolean dragging = false;

    // 是否可以拖动,默认可以
    public boolean dragEnabled = true;

    // 正在拖动的item的View
    public CALDragGridItemView startDragItemView = null;

    public boolean swapEnabled = true;
    public boolean longPressEnabled = true;

    // 正在拖动的ImageView
    public ImageView dragImageView;
    // ImageView容器
    public FrameLayout dragParentLayout;

    // 按下点距离父View的距离
    public int touchDownX, touchDownY;
    // 按下点距离itemView的距离
    public int touchOffsetX, touchOffsetY;
    /**
     * Added to the item's grid position to place the floating image: raw minus local touch
     * coordinates plus a dip margin, recomputed on each ACTION_DOWN.
     */
    public int dragOffsetX, dragOffsetY;
    // 响应拖动的edge值
    public int scrollTopThreshold, scrollBottomThreshold;

    // drag事件的起始点
    public int dragPosition;
    /**
     * Set through setCurrentPosition; its parity picks the horizontal margin in dragOffsetX, 8dp
     * when odd and 25dp when even.
     */
    public int currentPosition = 0;

    /**
     * Top half of the dragged page, captured when the long press fires; the removeItem calls in
     * ACTION_MOVE and mScrollRunnable require it to be non-null, and removeDragImage recycles it
     * and sets it to null.
     */
    public Bitmap dragBitmap;

    /**
     * Copied from dragPosition when the drag starts and left alone while swaps move dragPosition,
     * so finishDelete can compare the start and end columns.
     */
    public int selectedPosition = -1;
    /**
     * Only x, y, width, height and alpha are read; the image itself is positioned through
     * FrameLayout margins copied from x and y.
     */
    public WindowManager.LayoutParams dragLayoutParams;

    // 按下时查找item所用的区域
    public Rect hitRect;

    public IWDDragListener dragListener;
    public IWDGridViewListener gridViewListener;

    public CALDragGridBaseAdapter dragAdapter;

    /**
     * Handler on the looper of the thread that builds the view; it carries longPressRunnable and
     * mScrollRunnable, both removed with removeCallbacks on release.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Starts a drag once the press has lasted dragResponseMS without being cancelled. dragPosition
     * comes from the top-half hit test, so a press on an item's lower half, or on the first two or
     * last two positions, leaves dragging off.
     */
    public final Runnable longPressRunnable = new Runnable() {

        public void run() {
            if (isDragablePosition(dragPosition)) {
                startDragItemView = (CALDragGridItemView)getChildAt(dragPosition - getFirstVisiblePosition());
                if(startDragItemView == null) {
                    return;
                }

                // Pages without a photo cannot be dragged; returning here leaves dragging false
                // and dragImageView null, so touches keep going to normal GridView handling.
                if (!startDragItemView.hasPhotoAdded) {
                    return;
                }

                if(dragListener != null) {
                    dragListener.onDragStart();
                }
                float fTmp;
                dragging = true;
                performHapticFeedback(0);

                // Percent preference, 75 when unset. Below 100 the original cell is hidden and
                // removeItem(dragPosition) is called, so only the floating copy shows; at 100 the
                // cell stays visible under an opaque copy.
                int transparency = CALPersistData.instance().preferences.getInt("page_dragging_transparency", 75);

                if (transparency < 100) {
                    startDragItemView.setVisibility(View.INVISIBLE);
                }

                setItemControlsVisible(INVISIBLE, startDragItemView);

                dragAdapter.resetDragState();
                if (transparency < 100) {
                    dragAdapter.removeItem(dragPosition);
                }

                // Merging is offered only when the adapter holds more than 26 items and a
                // non-designer book is open; otherwise it is switched off for this drag.
                if (((CALDragAdapterV2)CALDragGridViewNewV2.this.dragAdapter).items.size() > 26 && CALPhotoBookManager.getInstance().currentBook != null && !CALPhotoBookManager.getInstance().currentBook.isDesignerCalendar) {
                    dragAdapter.setMergeEnabled(true);
                } else {
                    dragAdapter.setMergeEnabled(false);
                }

                dragBitmap = startDragItemView.getTopHalfPageViewBitmap();

                selectedPosition = dragPosition;
                int x = touchDownX;
                int y = touchDownY;

                // touchDownX - touchOffsetX is the item's left edge, so the image's left is that
                // edge plus dragOffsetX plus CALUtils.getViewLocation of this grid; the top works
                // out to the item's top plus (rawY - y) plus 25dp, minus the grid's window Y saved
                // in windowTopY.
                int[] location = new int[]{0,0};
                getLocationInWindow(location);
                windowTopY = location[1];
                dragLayoutParams = new WindowManager.LayoutParams();
                dragLayoutParams.x = x - touchOffsetX + dragOffsetX + CALUtils.getViewLocation(CALDragGridViewNewV2.this);
                if (getNumColumns() == 4) {
                    dragLayoutParams.y = y - touchOffsetY + dragOffsetY - windowTopY;
                } else {
                    dragLayoutParams.y = y - touchOffsetY + dragOffsetY - windowTopY;
                }

                // The image is 80% of the cell width and 80% of the top half's height; a 300x400
                // cell gives 240x160.
                dragLayoutParams.width = (int)(startDragItemView.getMeasuredWidth() *0.8);
                dragLayoutParams.height = (int)(startDragItemView.getMeasuredHeight()/2 * 0.8);

                fTmp = (float)CALPersistData.instance().preferences.getInt("page_dragging_transparency", 75);

                dragLayoutParams.format = PixelFormat.TRANSLUCENT;
                // Alpha is the percent value over 100, so the default 75 gives 0.75, which is
                // applied to the ImageView below.
                dragLayoutParams.alpha = fTmp / 100.0f;

                dragImageView = new ImageView(getContext());
                FrameLayout.LayoutParams windowParams = new FrameLayout.LayoutParams(dragLayoutParams.width, dragLayoutParams.height );
                windowParams.gravity = Gravity.LEFT | Gravity.TOP;
                windowParams.leftMargin = dragLayoutParams.x;
                windowParams.topMargin = dragLayoutParams.y;

                dragImageView.setAlpha(dragLayoutParams.alpha);
                ClarityUtil.maskViewClarity(dragImageView);

                dragImageView.setImageBitmap(dragBitmap);

                // The grid's parent is cast to FrameLayout on the first drag and reused after
                // that; the image is added there with margins so it can move over the grid.
                if (dragParentLayout == null)
                {
                    dragParentLayout = (FrameLayout)getParent();
                }

                dragParentLayout.addView(dragImageView, windowParams);

                ClarityUtil.maskViewClarity(dragImageView);

                // Grows the copy by 0.08 of its size over 200 ms; finishDelete shrinks it by the
                // same amount on the way back.
                dragImageView.animate().scaleXBy(0.08f).scaleYBy(0.08f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);

            }
        }

    };

    // onSwapItem保存上次调换后的index值，如果这次调换的index与上次相同，且from和to与上次相同，则不调换
    public int lastSwapTarget = -1, lastSwapSource = -1;

    // 存放需要放大的序号
    public final ArrayList mergedIndices = new ArrayList();

    /**
     * Both mirror the setter calls and feed the column count worked out in onMeasure.
     */
    public int columnWidth;
    public int horizontalSpacing;

    /**
     * columnsSet is raised by setNumColumns; measuredColumns is -1 while onMeasure still has to
     * derive a count, otherwise the last known count.
     */
    public boolean columnsSet;
    public int measuredColumns;

    public CALDragGridViewNewV2(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        new Instrumentation();
        mDragStarted = false;

        // Forwards the synthetic events queued by dispatchTouchEvent to the pressed item, shifted
        // by the item's left and top into its own coordinates; a touch at (130, 260) on an item at
        // (100, 200) reaches it at (30, 60).
        mTouchHandler =
                new Handler()
                {
                    public void handleMessage(Message msg)
                    {
                        switch (msg.what)
                        {
                            case MSG_DISPATCHMULTITOUCHEVENT:
                                if (startDragItemView == null)
                                {
                                    Log.e("DragGridView", "handleMessage--->mStartDragItemView==null!");
                                    return;
                                }

                                System.out.println("DragGridView - MSG_DISPATCHMULTITOUCHEVENT--->>>");
                                mMultiTouchEvent = MotionEvent.obtain((MotionEvent)msg.obj);
                                mMultiTouchEvent.offsetLocation(-startDragItemView.getLeft(),-startDragItemView.getTop());
                                startDragItemView.setDisallowInterrupt(true);
                                startDragItemView.dispatchTouchEvent(mMultiTouchEvent);
                                break;

                            case MSG_DISPATCHTOUCHEVENT:
                                if (startDragItemView == null)
                                {
                                    Log.e("DragGridView", "handleMessage--->mStartDragItemView==null!");
                                    return;
                                }
                                System.out.println("DragGridView - MSG_DISPATCHTOUCHEVENT--->>>");
                                MotionEvent motionEvent = (MotionEvent)msg.obj;
                                MotionEvent tmpEvent = MotionEvent.obtain(motionEvent);
                                // The message owns the event built in dispatchTouchEvent, so it is
                                // recycled after copying, and the copy is recycled once the item
                                // has handled it.
                                motionEvent.recycle();
                                tmpEvent.offsetLocation(-startDragItemView.getLeft(),-startDragItemView.getTop());
                                // Records that the item has received a forwarded event;
                                // ACTION_MOVE in dispatchTouchEvent forwards moves only after this
                                // is set and while no drag runs.
                                mDragStarted = true;
                                startDragItemView.setDisallowInterrupt(true);
                                startDragItemView.dispatchTouchEvent(tmpEvent);
                                tmpEvent.recycle();
                                break;
                        }

                        super.handleMessage(msg);
                    }
                };

        setChildrenDrawingOrderEnabled(true);
        // Read once here and used to shift the swap hit test in onTouchEvent.
        statusBarHeight = DeviceUtil.getStatusHeight(paramContext);
        paramContext.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize}).recycle();
        // 未通过setNumColumns设置列数时，在onMeasure中计算
        if (!columnsSet) {
            measuredColumns = -1;
        }
    }


    public CALDragGridViewNewV2(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }

    // 突破父窗口的拖动事件，但能响应　dispatchTouchEvent 的事件
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes the grid take every gesture, so child items get touches only
        // through the delayed copies sent by mTouchHandler.
        System.out.println("DragGridView - onInterceptTouchEvent---------------->>>false");
        return true;
    }

    // 判断点是否落在view的上半部分
    public static boolean isPointInView(View view, int x, int y)
    {
        // Coordinates are in the parent's space, like getLeft and getTop; edges are inclusive and
        // the bottom is the top plus half the height, so a 200x300 view at (0, 0) accepts x 0..200
        // and y 0..150. A null view gives false, which lets ACTION_MOVE cancel the long press when
        // no item was pressed.
        boolean bRet = false;
        int nViewLeft = 0, nViewTop = 0, nViewRight = 0, nViewBottom = 0;
        if (view != null)
        {
            nViewLeft = view.getLeft();
            nViewTop = view.getTop();
            nViewRight = nViewLeft + view.getWidth();
            nViewBottom = nViewTop + (view.getHeight() >> 1) ;
            if (x >= nViewLeft && x <= nViewRight && y >= nViewTop && y <= nViewBottom)
            {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Shows or hides the page label and warning icon inside an item; a missing one is skipped and
     * a null page only logs.
     */
    public static void setItemControlsVisible(int visibility, View pageView) {
        if (pageView == null) {
            Log.e("DragGridViewNew", "setPageViewCtrlsVisible--->pageView==null!");
            return;
        }
        TextView itemText = (TextView) pageView.findViewById(com.zalrolix.fpie.R.id.item_text);
        if (itemText != null) {
            itemText.setVisibility(visibility);
        }
        ImageView warningIcon = (ImageView) pageView.findViewById(com.zalrolix.fpie.R.id.design_book_warning);
        if (warningIcon != null) {
            warningIcon.setVisibility(visibility);
        }
    }

    /**
     * Message codes for mTouchHandler: single-pointer forwarding and multi-pointer forwarding.
     */
    public final static int MSG_DISPATCHTOUCHEVENT = 1101;
    public final static int MSG_DISPATCHMULTITOUCHEVENT = 1102;

    /**
     * Wall-clock time of the last ACTION_DOWN; a release or move less than 150 ms after it that
     * has travelled more than 30 px counts as a quick flick.
     */
    public long m_lStartActionTime;
    public int touchX, touchY;
	public boolean mDragStarted;
	public final Handler mTouchHandler;
    public MotionEvent mMultiTouchEvent;
    public boolean multiTouch = false;

	/**
	 * 25dp and 8dp margins used to offset the drag image and its return animation.
	 */
	public final int m_nLargeDipOffet = DeviceUtil.dipToPixels(25);
	public final int m_nSmallDipOffset = DeviceUtil.dipToPixels(8);
	public final int statusBarHeight;
	public VelocityTracker velocityTracker = null;
	/**
	 * Pointer speed in px/s from onTouchEvent; resolveHitMode refuses a swap while it is 400 or
	 * more.
	 */
	public float velocity = 0f;
	/**
	 * Grid's Y in its window at drag start; subtracted from the image's top on every move.
	 */
	public int windowTopY = 0;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event before interception. It tracks the press, the long-press timer and
        // the multi-touch state, and queues delayed copies of the touch for the pressed item. The
        // event then goes to super so onTouchEvent sees it too; only forwarded multi-touch moves
        // and forwarded moves return true early.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_DOWN");
                touchDownX = (int)ev.getX();
                touchDownY = (int)ev.getY();
                m_lStartActionTime = Calendar.getInstance().getTimeInMillis();
                // dragPosition counts only item top halves, while the loop below tests whole
                // cells, so a press on a lower half still sets startDragItemView but leaves
                // dragPosition at INVALID_POSITION.
                dragPosition = getTopHalfPosition(touchDownX, touchDownY);

                if (hitRect == null) {
                    hitRect = new Rect();
                }
                // 查找按下点所在的item
                int touchedPosition = INVALID_POSITION;
                // Children are scanned from the last index down, so where hit rects overlap the
                // child with the highest index wins.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        child.getHitRect(hitRect);
                        if (hitRect.contains(touchDownX, touchDownY)) {
                            touchedPosition = getFirstVisiblePosition() + i;
                            break;
                        }
                    }
                }
                if (touchedPosition == INVALID_POSITION) {
                    startDragItemView = null;
                    return super.dispatchTouchEvent(ev);
                }
                startDragItemView = (CALDragGridItemView)getChildAt(touchedPosition - getFirstVisiblePosition());
                if (startDragItemView == null) {
                    return super.dispatchTouchEvent(ev);
                }

                // The long press fires after dragResponseMS, 500 ms by default, unless a move, a
                // second pointer or a release removes it first.
                if (longPressEnabled) {
                    mainHandler.postDelayed(longPressRunnable, dragResponseMS);
                }

                touchOffsetY = touchDownY - startDragItemView.getTop();
                touchOffsetX = touchDownX - startDragItemView.getLeft();
                // dragOffsetY is (rawY - y) + 25dp; dragOffsetX adds 8dp for odd currentPosition
                // and 25dp for even to (rawX - x).
                dragOffsetY = (int)(ev.getRawY() - touchDownY) + m_nLargeDipOffet;
                dragOffsetX = (currentPosition % 2 != 0 ? m_nSmallDipOffset : m_nLargeDipOffet) + (int)(ev.getRawX() - touchDownX);

                // For a 1000 px tall grid, autoscroll runs when the touch is above 200 px or below
                // 800 px.
                scrollTopThreshold = getHeight()/5;
                scrollBottomThreshold = getHeight()*4/5;

                multiTouch = false;
                mTouchHandler.removeMessages(MSG_DISPATCHMULTITOUCHEVENT);
                mDragStarted = false;
                // A copy of the down event carrying only its position reaches the item 150 ms
                // later; a quick flick or a second finger removes it before it arrives.
                mTouchHandler.sendMessageDelayed(Message.obtain(mTouchHandler, MSG_DISPATCHTOUCHEVENT,
                        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                                ev.getX(), ev.getY(), 0)), 150L);
                break;
            }

            case MotionEvent.ACTION_UP: {
                System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_UP");
                int x = (int)ev.getX();
                int y = (int)ev.getY();
                // Under 150 ms with more than 30 px of travel on either axis counts as a flick,
                // and pending forwarded events are dropped so the item sees no tap. Otherwise the
                // release is forwarded with the same 150 ms delay, keeping it after the forwarded
                // down, and the long-press and scroll runnables are stopped.
                if (Calendar.getInstance().getTimeInMillis() - m_lStartActionTime < 150L
                        && (Math.abs(x - touchDownX) > 30 || Math.abs(y - touchDownY) > 30)) {
                    mTouchHandler.removeMessages(MSG_DISPATCHTOUCHEVENT);
                } else {
                    mTouchHandler.sendMessageDelayed(Message.obtain(mTouchHandler, MSG_DISPATCHTOUCHEVENT,
                            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                                    ev.getX(), ev.getY(), 0)), 150L);
                    if (longPressEnabled) {
                        mainHandler.removeCallbacks(longPressRunnable);
                    }
                    mainHandler.removeCallbacks(mScrollRunnable);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int x = (int)ev.getX();
                int y = (int)ev.getY();
                System.out.println("DragGridView - isTouchInItem--->>>" + isPointInView(startDragItemView, x, y));
                // The long press is cancelled once the finger leaves the pressed item's top half
                // or moves more than 30 px on either axis.
                if ((!isPointInView(startDragItemView, x, y) || Math.abs(x - touchDownX) > 30 || Math.abs(y - touchDownY) > 30)
                        && longPressEnabled) {
                    mainHandler.removeCallbacks(longPressRunnable);
                }
                // After 10 px of movement, with a drag image captured and the original cell still
                // visible, removeItem is called for the drag position, as at drag start when
                // transparency is below 100.
                if (Math.abs(x - touchDownX) > 10 || Math.abs(y - touchDownY) > 10) {
                    if (startDragItemView != null
                            && startDragItemView.getVisibility() == View.VISIBLE
                            && dragBitmap != null) {
                        dragAdapter.removeItem(dragPosition);
                    }
                }
                if (Calendar.getInstance().getTimeInMillis() - m_lStartActionTime < 150L
                        && (Math.abs(x - touchDownX) > 30 || Math.abs(y - touchDownY) > 30)) {
                    mTouchHandler.removeMessages(MSG_DISPATCHTOUCHEVENT);
                    System.out.println("DragGridView - ACTION_MOVE--->>>moved!");
                } else {
                    // With two or more fingers the move goes straight to the item and is consumed,
                    // skipping the GridView's own handling.
                    if (multiTouch) {
                        System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_MOVE count = "
                                + ev.getPointerCount());
                        mTouchHandler.sendMessageDelayed(Message.obtain(mTouchHandler, MSG_DISPATCHMULTITOUCHEVENT,
                                CALEasyTouchListener.generateMutliTouchEvent(ev)), 0L);
                        return true;
                    }
                    System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_MOVE count = " + ev.getPointerCount());
                    // Once a forwarded down has reached the item and no drag runs, moves are
                    // forwarded with the 150 ms delay and consumed, so the grid does not scroll
                    // while the item handles the gesture.
                    if (mDragStarted && !dragging) {
                        mTouchHandler.sendMessageDelayed(Message.obtain(mTouchHandler, MSG_DISPATCHTOUCHEVENT,
                                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                                        ev.getX(), ev.getY(), 0)), 150L);
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_CANCEL count = " + ev.getPointerCount());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_DOWN count = " + ev.getPointerCount());
                // A second finger cancels the long press and any pending single-touch copies, then
                // switches forwarding to the multi-touch path.
                if (longPressEnabled) {
                    mainHandler.removeCallbacks(longPressRunnable);
                }
                mTouchHandler.removeMessages(MSG_DISPATCHTOUCHEVENT);
                multiTouch = true;
                mTouchHandler.sendMessageDelayed(Message.obtain(mTouchHandler, MSG_DISPATCHMULTITOUCHEVENT,
                        CALEasyTouchListener.generateMutliTouchEvent(ev)), 0L);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_UP count = " + ev.getPointerCount());
                // multiTouch goes false, yet the pointer-up is still forwarded so the item sees
                // the end of its multi-touch gesture.
                multiTouch = false;
                mTouchHandler.sendMessageDelayed(Message.obtain(mTouchHandler, MSG_DISPATCHMULTITOUCHEVENT,
                        CALEasyTouchListener.generateMutliTouchEvent(ev)), 0L);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 查找上半部分包含该点的可见item
    public final int getTopHalfPosition(int x, int y) {
        // Same scan as the press lookup, with each hit rect cut to its top half: a cell from y 100
        // to 500 accepts y 100 to 299. Returns the adapter position of the highest-index visible
        // match, or INVALID_POSITION.
        if (hitRect == null) {
            hitRect = new Rect();
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(hitRect);
                hitRect.bottom -= hitRect.height() >> 1;
                if (hitRect.contains(x, y)) {
                    return getFirstVisiblePosition() + i;
                }
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent ev) {

        // Velocity tracking sits in try/catch; any exception, such as a move arriving with no
        // tracker, is logged and the drag handling below still runs.
        try{
            final int index = ev.getActionIndex();
            final int action = ev.getActionMasked();
            final int pointerId = ev.getPointerId(index);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(ev);
                    break;

                case MotionEvent.ACTION_MOVE:
                    velocityTracker.addMovement(ev);
                    // Compute velocity within the last 1000ms
                    velocityTracker.computeCurrentVelocity(1000);
                    final float vX = VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId);
                    final float vY = VelocityTrackerCompat.getYVelocity(velocityTracker, pointerId);
                    // Speed is the length of the velocity vector: 300 px/s across and 400 px/s
                    // down give 500, over the 400 limit in resolveHitMode.
                    velocity = (float)Math.sqrt(vX * vX + vY * vY);
                    Log.d("", "velocity: " + velocity);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    velocity = 0;
                    break;
            }
        }catch(Exception ex){
            LoggerUtil.logException("exception:", ex);
        }

        // Fire the touch listener events for when we are dragging
        if (dragging && dragImageView != null) {
            switch (ev.getAction()) {

                case MotionEvent.ACTION_MOVE:
                    // Move the dragndrop item to a new location

                    touchX = (int)ev.getX();
                    touchY = (int)ev.getY();

                    // Same placement as at drag start, with the current touch in place of the
                    // press point.
                    dragLayoutParams.x = touchX - touchOffsetX + dragOffsetX + CALUtils.getViewLocation(CALDragGridViewNewV2.this);

                    if (getNumColumns() == 4) {
                        dragLayoutParams.y = touchY - touchOffsetY + dragOffsetY  - windowTopY;
                    } else {
                        dragLayoutParams.y = touchY - touchOffsetY + dragOffsetY  - windowTopY;
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)dragImageView.getLayoutParams();
                    params.leftMargin = dragLayoutParams.x;
                    params.topMargin = dragLayoutParams.y;

                    dragParentLayout.updateViewLayout(dragImageView, params);

                    if (startDragItemView == null)
                    {
                        Log.e("DragGridViewNew", "onDragItem--->mStartDragItemView == null!");
                    }
                    else
                    {
                        // Handle swap
                        Log.d("drag_log", "onSwapItem");
                        // The swap test drops statusBarHeight from the touch Y except in 4-column
                        // grids, where it is added back; with a 60 px bar, a touch at 500 tests
                        // 440 in 2 columns and 500 in 4.
                        int swapY = touchY - statusBarHeight;
                        if (getNumColumns() == 4) {
                            swapY += statusBarHeight;
                        }
                        onSwapItem(touchX, swapY);

                        // Each move posts the scroll runnable, which reposts itself while the
                        // finger stays in an edge band.
                        mainHandler.post(mScrollRunnable);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Reset the state
                    releaseX = (int)ev.getX();
                    releaseY = (int)ev.getY();
                    onStopDrag();
                    dragging = false;
                    break;
            }


            return true;
        } else if (dragging || dragImageView == null) {
            boolean bRet = super.onTouchEvent(ev);
            System.out.println("DragGridView - onTouchEvent--->>>bRet = " + bRet);
            return bRet;
        } else {
            // A floating image exists while dragging is off: only ACTION_UP is acted on, ending
            // the drag, and every event is consumed.
            switch (ev.getAction()) {

                case MotionEvent.ACTION_UP:
                    // Reset the state
                    releaseX = (int)ev.getX();
                    releaseY = (int)ev.getY();
                    onStopDrag();
                    dragging = false;
                    break;
            }

            return true;
        }
    }

    public int releaseX, releaseY;

    /**
     * 获取是否可以拖动
     */
    public final boolean isDragablePosition(int position) {
        // The first two and last two positions are never draggable; with 30 items, 0, 1, 28 and 29
        // are refused, and the rest follow dragEnabled.
        int count = ((CALDragAdapterV2)dragAdapter).items.size();
        if (position == 0 || position == 1 || position == count -1 || position == count - 2) {
            return false;
        }

        return dragEnabled;
    }

    /**
     * 设置是否运行拖动事件
     */
    public void setIsDragable(boolean bo) {
        dragEnabled = bo;
    }

    public final void finishDelete() {
        Log.d("DragGridViewNew", "finishDelete--->mDragPosition = " + dragPosition + ", m_currentSelectPosition = " + selectedPosition);
        // Works out the translation that carries the floating image from the release point back to
        // the cell at dragPosition, then animates it there and ends the drag. If that cell is off
        // screen, the translation is only the dip offsets.
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        int x = 0;
        int y = 0;
        if (view == null) {
            Log.e("DragGridView", "finishDelete--->view==null!");
        } else {
            int[] location = new int[]{0,0};
            view.getLocationInWindow(location);
            // x0 and y0 are the target cell's centre in window coordinates; x1 and y1 are the
            // centre of a cell-sized box placed like the image at release, but without the
            // grid-location and windowTopY terms.
            int x0 = location[0] + view.getWidth()/2;
            int y0 = location[1] + view.getHeight()/2;

            int x1 = releaseX - touchOffsetX + dragOffsetX;
            int y1 = 0;

            if (getNumColumns() == 4) {
                y1 = releaseY - touchOffsetY + dragOffsetY;
            } else {
                y1 = releaseY - touchOffsetY + dragOffsetY;
            }

            x1 += view.getWidth() / 2;
            y1 += view.getHeight() / 2;

            x = x0 - x1;
            y = y0 - y1;
            //adjust x
            int marginSize = view.getWidth() - dragAdapter.getItemCount();
            if (getNumColumns() == 4) {
                if((selectedPosition % 4 == 1 && dragPosition % 4 == 2) || (selectedPosition % 4 == 2 && dragPosition % 4 == 1)) {
                    if (x > 0)
                        x += marginSize;
                    else if (x < 0)
                        x -= marginSize;
                } else if((selectedPosition % 2 == 1 && dragPosition % 2 == 0) || (selectedPosition % 2 == 0 && dragPosition % 2 == 1)){
                    if (x > 0)
                        x -= marginSize;
                    else if (x < 0)
                        x += marginSize;
                }
            } else {
                if((selectedPosition % 2 == 1 && dragPosition % 2 == 0) || (selectedPosition % 2 == 0 && dragPosition % 2 == 1)){
                    if (x > 0)
                        x -= marginSize;
                    else if (x < 0)
                        x += marginSize;
                }
            }

        }

        // Clears the duplicate-swap filter so the next drag starts fresh.
        lastSwapTarget = lastSwapSource = -1;


        if (dragImageView == null) {
            Log.e("DragGridView", "finishDelete--->mDragImageView==null!");
            return;
        }

        // Undoes the 0.08 growth from drag start, and offsets the translation horizontally by 25dp
        // for an even dragPosition or 8dp for an odd one, and by 25dp vertically.
        dragImageView.animate().scaleXBy(-0.08f).scaleYBy(-0.08f).translationX(x+(dragPosition % 2 == 0 ? m_nLargeDipOffet : m_nSmallDipOffset)).translationY(y+m_nLargeDipOffet).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After 200 ms the cell at dragPosition shows again with its label and warning
                // icon, removeItem(-1) is called, the image is queued for removal, merging is
                // switched off and the listener gets onDragEnd.
                View view = getChildAt(dragPosition - getFirstVisiblePosition());
                if (view != null) {
                    view.setVisibility(VISIBLE);
                    setItemControlsVisible(VISIBLE, view);
                }

                dragAdapter.removeItem(-1);
                removeDragImage();
                dragAdapter.setMergeEnabled(false);
                if(dragListener != null) {
                    dragListener.onDragEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * In the bottom band it scrolls 30 px down and reposts itself every 25 ms; the top band does
     * the same upward; in between it stops reposting and scrolls by 0. touchY changes only on
     * moves, so scrolling continues while the finger rests in a band until ACTION_UP removes the
     * callback.
     */
    public final Runnable mScrollRunnable = new Runnable() {

        public void run() {
            int scrollY = 0;
            // 滑动距离
            if (touchY > (scrollBottomThreshold)){

                scrollY = 30;

                Log.d("drag_log", "smoothScrollBy down, scrollY = " +  scrollY);
                mainHandler.removeCallbacks(mScrollRunnable);
                mainHandler.postDelayed(mScrollRunnable, 25);

                // Merge highlights are cleared while scrolling unless the grid shows its first
                // position or its last item.
                if (!(getFirstVisiblePosition()== DEFAULT_INDEX ||getLastVisiblePosition()== (getCount()-1))) {
                    clearMergeHighlights();
                }

            } else if (touchY < (scrollTopThreshold)) {
                scrollY = -30;

                Log.d("drag_log", "smoothScrollBy up, scrollY = " +  scrollY);
                mainHandler.removeCallbacks(mScrollRunnable);
                mainHandler.postDelayed(mScrollRunnable, 25);

                if (!(getFirstVisiblePosition()== DEFAULT_INDEX ||getLastVisiblePosition()== (getCount()-1))) {
                    clearMergeHighlights();
                }

            } else {
                mainHandler.removeCallbacks(mScrollRunnable);
            }

            // In either band the drag cell gets removeItem(dragPosition) when it is still visible
            // and a drag image exists.
            if (touchY > (scrollBottomThreshold) || touchY < (scrollTopThreshold)) {

                if(startDragItemView != null
                        && startDragItemView.getVisibility() == View.VISIBLE
                        && dragBitmap != null)
                    dragAdapter.removeItem(dragPosition);

            }

            Log.d("drag_log", "smoothScrollBy-----------------------------");
            smoothScrollBy(scrollY, 10);
        }
    };

    /**
     * Shrinks each highlighted cell from 1.08 back to 1.0 around its centre and clears its merging
     * flag; indices whose cells are scrolled out are dropped from the list without animation.
     */
    public final void clearMergeHighlights() {
        for (int i = 0; i < mergedIndices.size(); i++) {
            View hitView =
                    this.getChildAt(((Integer) mergedIndices.get(i))
                            .intValue() - this.getFirstVisiblePosition());

            if (hitView != null) {
                CALDragGridItemView view = (CALDragGridItemView)hitView;
                view.setMerging(false);
                ViewAnimation.doScaleAnimation(hitView, 200, true, 1.08f, 1.0f, 1.08f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }

        mergedIndices.clear();
    }

    /**
     * Outcome of hovering over a cell: nothing, a swap, or a merge into the target.
     */
    public enum HitMode {
        HITMODE_NONE,
        HITMODE_SWAP,
        HITMODE_MERGE
    };

    /**
     * Pairs the mode with the target; index is always the index passed to resolveHitMode.
     */
    public class HitResult {
        public HitMode mode;
        public int index;
    }

    public final HitResult resolveHitMode(int index, int posX, int posY) {

        // Checks run in order: the empty second page taking a one-slot page gives MERGE; otherwise
        // the large condition below either yields SWAP or leaves the result at NONE.
        HitResult hitResult = new HitResult();
        hitResult.mode = HitMode.HITMODE_NONE;
        hitResult.index = index;

        Log.d("DragGridViewNew", "onSwapItem_Merge--->index = " + index + ", mDragPosition = " +  dragPosition + ", [" + posX + ", " + posY + "]");

        CALDragGridItemView viewTarget = (CALDragGridItemView)getChildAt(index - getFirstVisiblePosition());
        CALDragGridItemView viewDrag = (CALDragGridItemView)getChildAt(dragPosition - getFirstVisiblePosition());

        Log.d("DragGridViewNew", "onSwapItem_Merge--->" + index + ": [" + viewTarget.getLeft() + ", "
                + viewTarget.getTop() + ", " + viewTarget.getWidth()
                + ", " + viewTarget.getHeight() + "]");
        viewTarget.updateHitRects(index);

        // If the drag cell has scrolled out, the view captured at the press stands in; with
        // neither, the result is no hit.
        if (viewDrag == null) {
            Log.e("DragGridViewNew", "onSwapItem_Merge--->viewDrag==null!");
            viewDrag = startDragItemView;
        }
        if (viewDrag == null) {
            Log.e("DragGridViewNew", "onSwapItem_Merge--->mStartDragItemView==null!");
            return hitResult;
        }

        // 拖到第二页的空白页上，并且只有一个照片位时合并
        if (index == 1 && !viewTarget.hasPhotoAdded && viewDrag.getPhotoSlotCount() == 1) {
            hitResult.mode = HitMode.HITMODE_MERGE;
            return hitResult;
        }

        // Entered for any position other than 1 and getCount() - 2, or for those two when an empty
        // target meets a photo page with at most one slot in a non-designer book; dropping a
        // two-slot page on empty position 1 skips this block and gives NONE. Inside, every path
        // ends in SWAP except the velocity check.
        if ((index != 1 && index != getCount() - 2)
                || (!viewTarget.hasPhotoAdded && viewDrag.hasPhotoAdded &&
                viewDrag.getPhotoSlotCount() <= 1 && !CALPhotoBookManager.getInstance().currentBook.isDesignerCalendar)) {
            // For ordinary targets this swaps when either page has no photo, or when both have
            // photos and their slots add up to more than 6 (4 + 3 = 7), or the book is a designer
            // calendar.
            if (!((index == 1 && !viewTarget.hasPhotoAdded)
                    || (index == getCount() - 2 && !viewTarget.hasPhotoAdded))) {
                if (!viewTarget.hasPhotoAdded || !viewDrag.hasPhotoAdded) {
                    hitResult.mode = HitMode.HITMODE_SWAP;
                    return hitResult;
                }
                int nSlotCount = viewTarget.getPhotoSlotCount() + viewDrag.getPhotoSlotCount();
                if (nSlotCount > 6 || CALPhotoBookManager.getInstance().currentBook.isDesignerCalendar) {
                    hitResult.mode = HitMode.HITMODE_SWAP;
                    return hitResult;
                }
            }

            // Text-only pages swap without the velocity check, except at the two edge positions.
            if (index != 1 && index != getCount() - 2
                    && (viewTarget.isTextOnly || viewDrag.isTextOnly)) {
                hitResult.mode = HitMode.HITMODE_SWAP;
                return hitResult;
            }

            // The remaining cases, such as two photo pages with 6 slots or fewer, swap only while
            // the pointer moves slower than 400 px/s; a faster pass gives NONE.
            hitResult.mode = HitMode.HITMODE_SWAP;
            if (velocityTracker != null
                    && velocity >= 400) {
                hitResult.mode = HitMode.HITMODE_NONE;
                return hitResult;
            }
        }

        return hitResult;
    }

    private void onSwapItem(int posX, int posY) {

        // The hit test uses only the top halves of cells at the corrected touch point; lower
        // halves and gaps do nothing.
        int index = getTopHalfPosition(posX, posY);
        Log.d("DragGridViewNew", "onSwapItem--->index = " + index + ", mDragPosition = " + dragPosition);
        if (index == GridView.INVALID_POSITION) {
            return;
        }

        // 排除重复的调换
        if (index == lastSwapTarget && dragPosition == lastSwapSource) {
            Log.d("DragGridViewNew", "reorderItems--->filtered! from = " + dragPosition + ", to = " + index);
            return;
        }

        final HitMode HIT_MODE_MERGE = HitMode.HITMODE_MERGE;
        final HitMode HIT_MODE_NONE = HitMode.HITMODE_NONE;

        //
        //check the merge mode for the first empty item.
        //
        if ((index == 1 || index == getCount() - 2)){
            CALDragGridItemView viewTarget = (CALDragGridItemView)getChildAt(index - getFirstVisiblePosition());

            // Positions 1 and getCount() - 2 act only when their cell is on screen and empty. A
            // MERGE highlights position 1 through mergeIntoItem; a SWAP only records lastSwap, and
            // isDragablePosition refuses position 1 and items.size() - 2 below, so no swap follows
            // for them.
            if (viewTarget != null && !viewTarget.hasPhotoAdded) {
                if (index != dragPosition && index != INVALID_POSITION && swapEnabled) {

                    Log.d("DragGridViewNew1", "onSwapItem_Merge--->index = " + index + ", mDragPosition = " +  dragPosition);
                    HitResult hitResult = resolveHitMode(index, posX, posY);
                    if (hitResult.mode == HIT_MODE_MERGE) {
                        mergeIntoItem(index);
                        return;
                    } else {
                        clearMergeHighlights();
                        if (hitResult.mode == HIT_MODE_NONE) {
                            Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = None! index = " + index);
                            return;
                        } else {
                            Log.d("DragGridViewNew1", "onSwapItem_Merge--->Hit Mode = Swap!");
                            lastSwapTarget = hitResult.index;
                            lastSwapSource = dragPosition;
                        }
                    }
                }
            } else {
                clearMergeHighlights();
            }

        } else {
            clearMergeHighlights();
        }

        // A real swap needs a draggable target other than the drag position and swapEnabled, which
        // stays false while the previous swap animation runs.
        if (isDragablePosition(index) && index != dragPosition && index != INVALID_POSITION && swapEnabled)
        {
            Log.d("DragGridViewNew", "onSwapItem_Merge--->index = " + index + ", mDragPosition = " +  dragPosition);

            HitResult hitResult = resolveHitMode(index, posX, posY);

            if (hitResult.mode == HIT_MODE_MERGE) {
                mergeIntoItem(index);
            } else {
                clearMergeHighlights();
                if (hitResult.mode == HIT_MODE_NONE) {
                    Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = None! index = " + index);
                } else {
                    Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = Swap!");
                    lastSwapTarget = hitResult.index;
                    lastSwapSource = dragPosition;
                    // lastSwap is set before the adapter swap and the removeItem at the new index,
                    // so further moves over the same cell are filtered.
                    dragAdapter.swapItems(dragPosition, hitResult.index);
                    dragAdapter.removeItem(hitResult.index);
                    final int nHitIndex = hitResult.index;
                    final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                    // The animation waits for the next pre-draw, after the grid has laid out the
                    // swapped items, and the listener removes itself so it runs once. dragPosition
                    // moves to the hit index only there, so until that frame the old value and
                    // lastSwapSource keep the duplicate filter in force.
                    viewTreeObserver.addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {

                                // 布局完成后，将拖动的页面从原位置动画移动到新位置
                                public boolean onPreDraw() {
                                    Log.d("DragGridViewNew", "addOnPreDrawListener--->index = " + nHitIndex + ", mDragPosition = " +  dragPosition);

                                    viewTreeObserver.removeOnPreDrawListener(this);
                                    int dragPositionNew = dragPosition;
                                    int offset = m_nLargeDipOffet;

                                    LinkedList<Animator> lisAnimators = new LinkedList<Animator>();
                                    int min = getFirstVisiblePosition();
                                    View hitView = getChildAt(nHitIndex - min);
                                    View dragView = getChildAt(dragPositionNew - min);

                                    if (hitView != null && dragView != null) {
                                        // The cell now at the old drag position starts shifted by
                                        // the distance to the hit cell and slides back to zero;
                                        // the horizontal part is shortened by 25dp toward zero, so
                                        // a 300 px gap starts at 300 px minus 25dp.
                                        int nDeltaLeft = hitView.getLeft() - dragView.getLeft();
                                        int nDeltaTop = hitView.getTop() - dragView.getTop();

                                        if (nDeltaLeft != 0) {
                                            if (nDeltaLeft < 0)
                                                nDeltaLeft += offset;
                                            else
                                                nDeltaLeft -= offset;
                                        }

                                        View viewTmp;
                                        if (dragView instanceof CALDragGridItemView) {
                                            // Only the top-half page view moves, and bringToFront
                                            // raises it within its own parent before the
                                            // animation.
                                            viewTmp = ((CALDragGridItemView)dragView).getHalfTopPageView();
                                            viewTmp.bringToFront();
                                        } else {
                                            viewTmp = null;
                                        }

                                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(viewTmp, "translationX", nDeltaLeft, 0);
                                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(viewTmp, "translationY", nDeltaTop, 0);
                                        AnimatorSet set = new AnimatorSet();
                                        set.playTogether(objectAnimatorX, objectAnimatorY);
                                        lisAnimators.add(set);

                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.playTogether(lisAnimators);
                                        animatorSet.setDuration(200);
                                        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                                        // swapEnabled is off for the 200 ms of the animation,
                                        // blocking another swap until it ends.
                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {
                                                swapEnabled = false;
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                swapEnabled =true;
                                            }
                                        });

                                        animatorSet.start();
                                    }

                                    dragPosition = nHitIndex;

                                    return true;
                                }
                            });
                }
            }
        }
    }

    public final void onStopDrag() {
        // Ends a drag in one of three ways: merge into the highlighted cell, delete when dropped
        // on the middle of the last item, or send the image back through finishDelete. The
        // original cell is shown again first.
        if (startDragItemView != null) {
            startDragItemView.setVisibility(VISIBLE);
        }

        if (mergedIndices.size() > 0) {
            Log.d("DragGridViewNew", "onStopDrag--->mergeItems, m_ary_ZoomedIndex size = " + mergedIndices.size());
            for (int i = 0; i < mergedIndices.size(); i++) {
                Log.d("DragGridViewNew", "onStopDrag--->mergeItems, index = " + mergedIndices.get(i) + ", mDragPosition = " + dragPosition);
                View view = getChildAt(dragPosition - getFirstVisiblePosition());
                if (view != null) {
                    view.setVisibility(VISIBLE);
                    setItemControlsVisible(VISIBLE, view);
                }

                int firstVisiblePosition = getFirstVisiblePosition();
                int lastVisiblePosition = getLastVisiblePosition();
                // Unhides hidden children from the first visible position up to two before the
                // last one; with positions 10 to 21 on screen, 10 to 19 are checked.
                for (int position = firstVisiblePosition; position < lastVisiblePosition - 1; position++) {
                    View child = getChildAt(position - firstVisiblePosition);
                    if (child != null && child.getVisibility() != VISIBLE) {
                        child.setVisibility(VISIBLE);
                        setItemControlsVisible(VISIBLE, child);
                    }
                }

                ((CALDragAdapterV2) dragAdapter).mergeItems(dragPosition, (Integer) mergedIndices.get(i));
                // After mergeItems joins the dragged page with the target, the cleanup matches the
                // end of finishDelete's animation, followed by notifyDataChanged; the loop runs
                // once, because mergedIndices holds at most one index.
                dragAdapter.removeItem(-1);
                removeDragImage();
                dragAdapter.setMergeEnabled(false);
                if (dragListener != null) {
                    dragListener.onDragEnd();
                }
                dragAdapter.notifyDataChanged();
            }
            clearMergeHighlights();
            return;
        }

        // With 26 items or fewer, deletion is not offered: finishDelete, an undo snapshot and a
        // page refresh are posted to run after this event, while the adapter is notified at once.
        if (((CALDragAdapterV2)dragAdapter).items.size() <= 26) {
            Log.e("DragGridViewNew", "onStopDrag--->count is minium! cannot delete page.");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    finishDelete();
                    CALUndoRedoManager.pushUndoState(dragPosition);
                    CALPhotoBookManager.getInstance().currentBook.refreshPages();
                }
            });
            dragAdapter.notifyDataChanged();
            return;
        }

        Log.d("DragGridViewNew", "onStopDrag--->index = " + (dragPosition - getFirstVisiblePosition()));
        if (dragListener != null) {
            // Deletion needs the release over items.size() - 1, the last item, in a non-designer
            // book.
            int releasePosition = getTopHalfPosition(releaseX, releaseY);
            if (releasePosition == ((CALDragAdapterV2)dragAdapter).items.size() - 1
                    && !CALPhotoBookManager.getInstance().currentBook.isDesignerCalendar) {
                View trashView = (CALDragGridItemView)getChildAt(releasePosition - getFirstVisiblePosition());
                // Offsets inside the last item. releasePosition came from a top-half hit test, so
                // offsetY is under half the height, and for a 300 px cell the drop zone is roughly
                // x 100 to 200 and y 100 to 149.
                int offsetY = releaseY - trashView.getTop();
                int offsetX = releaseX - trashView.getLeft();
                int width = trashView.getWidth();
                int height = trashView.getHeight();
                // 松手点位于垃圾桶页面中间三分之一区域时删除
                if (offsetX >= width * 0.33333334f && offsetX <= width * 0.6666667f
                        && offsetY >= height * 0.33333334f && offsetY <= height * 0.6666667f) {
                    // The image shrinks to nothing over 300 ms, then the same cleanup as a normal
                    // drop runs; onDeleteRequested is called at once, before the animation
                    // finishes.
                    LinkedList<Animator> animators = new LinkedList<Animator>();
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(dragImageView, "scaleX", 1.0f, 0.0f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(dragImageView, "scaleY", 1.0f, 0.0f);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(scaleXAnimator, scaleYAnimator);
                    animators.add(set);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animators);
                    animatorSet.setDuration(300);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            View view = getChildAt(dragPosition - getFirstVisiblePosition());
                            if (view != null) {
                                view.setVisibility(VISIBLE);
                                setItemControlsVisible(VISIBLE, view);
                            }
                            dragAdapter.removeItem(-1);
                            removeDragImage();
                            dragAdapter.setMergeEnabled(false);
                            if (dragListener != null) {
                                dragListener.onDragEnd();
                            }
                            dragAdapter.notifyDataChanged();
                        }
                    });
                    animatorSet.start();
                    dragListener.onDeleteRequested(dragPosition);
                    return;
                }
                // Released on the last item but outside its middle, so the page goes back like any
                // other drop.
                Log.d("DragGridViewNew", "onStopDrag--->not in trashbin area");
                finishDelete();
                dragAdapter.notifyDataChanged();
                return;
            }
            finishDelete();
            dragAdapter.notifyDataChanged();
            return;
        }
        finishDelete();
        dragAdapter.notifyDataChanged();
    }

    public final void removeDragImage() {

        // The work is posted to run after the current event, so dragImageView stays non-null until
        // then; it recycles the bitmap, removes the image from dragParentLayout and clears both
        // fields, logging any exception.
        if (dragImageView != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if(dragBitmap != null){
                            dragBitmap.recycle();
                            dragBitmap = null;

                        }

                        dragImageView.setVisibility(View.GONE);
                        dragParentLayout.removeView(dragImageView);

                        dragImageView = null;
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
            });
        }


    }

    /**
     *  将index位置的item标记为合并目标并放大显示
     *
     * @param index
     */
    public final void mergeIntoItem(int index) {
        // Acts only for position 1 when its cell is on screen and not yet merging: earlier
        // highlights are cleared, the index becomes the only entry in mergedIndices, and the cell
        // scales to 1.08 around its centre over 200 ms.
        CALDragGridItemView viewTarget = (CALDragGridItemView)getChildAt(index - getFirstVisiblePosition());

        if (viewTarget != null) {
            if (index == 1 && !viewTarget.merging) {

                Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = Merge! index = " + index );
                clearMergeHighlights();
                viewTarget.setMerging(true);
                mergedIndices.add(Integer.valueOf(index));
                ViewAnimation.doScaleAnimation(viewTarget, 200, true, 1.0f, 1.08f, 1.0f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public void setDragListener(IWDDragListener mDragListener2) {
        dragListener = mDragListener2;
    }

    /**
     * Read when ACTION_DOWN posts the long-press runnable, so a change applies from the next
     * press.
     */
    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    public void setGridViewListener(IWDGridViewListener mGridViewListener2) {
        gridViewListener = mGridViewListener2;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // super.setAdapter runs before the type check, so a wrong adapter is already attached when
        // the exception is thrown; the drag code also casts dragAdapter to CALDragAdapterV2.
        super.setAdapter(adapter);
        if(!(adapter instanceof CALDragGridBaseAdapter))
            throw new IllegalStateException("the adapter must be implements DragGridAdapter");
        dragAdapter = (CALDragGridBaseAdapter) adapter;
    }

    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        this.columnWidth = columnWidth;
    }
    @Override
    public void setHorizontalSpacing (int horizontalSpacing) {
        super.setHorizontalSpacing (horizontalSpacing);
        this.horizontalSpacing = horizontalSpacing;
    }
    @Override
    public void setNumColumns (int numColumns) {
        // Marks the count as given, so onMeasure no longer derives one.
        super.setNumColumns(numColumns);
        columnsSet = true;
        this.measuredColumns = numColumns;
    }

    public DragGridViewSizeChangedObserver sizeChangedObserver;
    public void setSizeChangedObserver(final DragGridViewSizeChangedObserver observer) {
        sizeChangedObserver = observer;
    }
    @Override
    public final void onSizeChanged (int w, int h, int oldw, int oldh) {
        // The observer runs before the GridView processes the new size.
        if (sizeChangedObserver != null)
            sizeChangedObserver.onSizeChanged3();
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    public final void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Derives a column count only while measuredColumns is -1: 2 when no column width is
        // known, else as many columns as fit with spacing, at least 1. With 960 px after padding,
        // a 300 px column and 40 px spacing, 3 columns need 980 px, so 2 are used. The result
        // sticks, since the value is no longer -1.
        if (measuredColumns == -1) {
            int itemWidth = columnWidth;
            if (columnWidth <= 0) {
                measuredColumns = 2;
            } else {
                int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int viewWidth = widthSize - getPaddingLeft() - getPaddingRight();
                viewWidth = Math.max(viewWidth, 0);
                int columns = viewWidth / itemWidth;
                if (columns > 0) {
                    while (columns != 1) {
                        int totalItemWidth = columns * itemWidth;
                        int totalItemMargin = (columns - 1) * horizontalSpacing;
                        if (totalItemWidth + totalItemMargin <= viewWidth) {
                            break;
                        }
                        columns -= 1;
                    }
                } else {
                    columns = 1;
                }
                measuredColumns = columns;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
