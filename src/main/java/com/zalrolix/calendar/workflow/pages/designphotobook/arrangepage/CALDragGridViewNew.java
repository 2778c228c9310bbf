/*
 * Lets the user long-press a page item, lift a translucent snapshot of it into the parent
 * FrameLayout, and drag it to swap, merge or delete pages. dispatchTouchEvent records the press,
 * schedules longPressRunnable and forwards delayed copies of touches to the pressed item through
 * dragMessageHandler, while onInterceptTouchEvent claims every event so that onTouchEvent can move
 * the snapshot, ask resolveHitResult for a swap, merge or no action, and post autoScrollRunnable.
 * On release stopDrag merges into the highlighted item, deletes when the drop lands on the centre
 * third of the last item, or slides the snapshot back through finishDelete, and resetDragImage
 * then removes it. The steps share the public position, offset and flag fields instead of passing
 * values. setAdapter accepts only a CALDragGridBaseAdapter, and several paths also cast it to
 * CALDragAdapter.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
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
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridItemView.HitArea;
import com.zalrolix.utils.ClarityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class CALDragGridViewNew extends GridView {
    /**
     * DragGridView的item长按响应的时间， 默认是500毫秒，也可以自行设置
     */
    public long dragResponseMs = 500;

    /**
     * 是否正在拖拽，默认是false
     */
    public boolean isDragging = false;

    /**
     * Read only by canDragPosition, so false blocks both starting a drag and using any position as
     * a swap target.
     */
    public boolean isDragable = true;

    /**
     * 要拖拽的view
     */
    public CALDragGridItemView startDragItemView = null;

    /**
     * The grid's y position in its window, captured when the snapshot is created and subtracted
     * from the snapshot's top margin on every move.
     */
    public int windowOffsetY;

    /**
     * 拖拽过程的回调
     */
    public interface IWDDragListener {
        void onDragStart();

        void onDragEnd();

        /**
         * 拖拽到删除处
         */
        void onDeleteItem(final int index);
    }

    public interface IWDGridViewListener {}

    /**
     * 用户保存当前正在拖拽的position
     */
    public int dragPosition;

    /**
     * 开始拖拽时的position
     */
    public int selectedPosition = -1;

    /**
     * Filled lazily from getParent() the first time a snapshot is shown, so the grid must sit
     * directly inside a FrameLayout.
     */
    public FrameLayout dragParentLayout;

    /**
     * downX and downY are grid-local coordinates of the last ACTION_DOWN; every move threshold and
     * the snapshot's first position are measured from them.
     */
    public int downX;

    public int downY;

    /**
     * These fields are written only in onTouchEvent while dragging; the MOVE and UP branches of
     * dispatchTouchEvent use local variables of the same names, so they leave these untouched.
     */
    public int moveX;

    public int moveY;

    public int upX;

    public int upY;

    /**
     * 下面这两个变量记录的是按下的位置到这个item的左边位置和顶边位置的距离
     */
    public int grabOffsetX;

    /**
     * Example: pressing at y 130 on an item whose top is 100 gives 30, so the snapshot's top edge
     * stays 30 pixels above the finger while it moves.
     */
    public int grabOffsetY;

    /**
     * 下面这两个变量记录的是gridview相对屏幕的偏移
     */
    public int rawOffsetX;

    /**
     * Computed as raw screen coordinate minus local coordinate on ACTION_DOWN; for example rawY
     * 400 with local y 130 gives 270, the grid's top on screen.
     */
    public int rawOffsetY;

    /**
     * ACTION_DOWN的时间
     */
    public long downTime;

    /**
     * DragGridView自动向下滚动的边界值
     */
    public int scrollBottomEdge;

    /**
     * DragGridView自动向上滚动的边界值
     */
    public int scrollTopEdge;

    /**
     * 拖动的时候显示的item图像
     */
    public Bitmap dragBitmap;

    /**
     * 拖动的时候显示的item图像
     */
    public ImageView dragImageView;

    /**
     * Only holds the snapshot's x, y, width, height and alpha; the snapshot itself is attached
     * with FrameLayout.LayoutParams built from these values.
     */
    public WindowManager.LayoutParams dragLayoutParams;

    /**
     * 用来控制长按响应
     */
    public boolean longPressEnabled = true;

    /**
     * 是否是多点触控
     */
    public boolean isMultiTouch = false;

    /**
     * The last multi-touch copy handed to the dragged item, already shifted into the item's own
     * coordinates.
     */
    public MotionEvent dispatchedEvent;

    /**
     * 拖拽适配器
     */
    public CALDragGridBaseAdapter dragAdapter;

    /**
     * Becomes true once a delayed single-touch message has reached the item and is reset on each
     * ACTION_DOWN; while true and no drag has started, moves are re-forwarded to the item and kept
     * from the grid.
     */
    public boolean pendingDragMove = false;
    /**
     * 用于长按和自动滚动
     */
    public final Handler dragHandler = new Handler();

    public final Handler dragMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 单点触控事件转发给拖拽的item
            case 1101:
                if (startDragItemView == null) {
                    Log.e("DragGridView", "handleMessage--->mStartDragItemView==null!");
                    return;
                }

                System.out.println("DragGridView - MSG_DISPATCHTOUCHEVENT--->>>");

                MotionEvent m = (MotionEvent) msg.obj;

                // The queued event was obtained when it was posted, so it is copied and the
                // original recycled; the copy is shifted into item coordinates, so a grid point of
                // (250, 400) on an item at (200, 300) becomes (50, 100).
                MotionEvent ev = MotionEvent.obtain(m);
                m.recycle();
                ev.offsetLocation(-startDragItemView.getLeft(), -startDragItemView.getTop());

                // Marks that the item has now seen a forwarded press, which switches ACTION_MOVE
                // in dispatchTouchEvent to forwarding moves as well.
                pendingDragMove = true;
                startDragItemView.setDisallowInterrupt(true);
                startDragItemView.dispatchTouchEvent(ev);
                ev.recycle();
                break;
            // 多点触控事件转发给拖拽的item
            case 1102:
                if (startDragItemView == null) {
                    Log.e("DragGridView", "handleMessage--->mStartDragItemView==null!");
                    return;
                }

                System.out.println("DragGridView - MSG_DISPATCHMULTITOUCHEVENT--->>>");

                // Unlike the single-touch case, the copy is kept in dispatchedEvent after
                // dispatch.
                dispatchedEvent = MotionEvent.obtain((MotionEvent) msg.obj);
                dispatchedEvent.offsetLocation(-startDragItemView.getLeft(), -startDragItemView.getTop());

                startDragItemView.setDisallowInterrupt(true);
                startDragItemView.dispatchTouchEvent(dispatchedEvent);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    public CALDragGridViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CALDragGridViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Instrumentation();

        setChildrenDrawingOrderEnabled(true);
        statusBarHeight = DeviceUtil.getStatusHeight(context);

        TypedArray typedArray = context.obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        typedArray.recycle();

        // numColumnsSet and measuredColumns have no field initializers, so a setNumColumns call
        // made while GridView's constructor ran keeps its values; otherwise -1 tells onMeasure to
        // work out the column count itself.
        if (!this.numColumnsSet) {
            this.measuredColumns = -1;
        }
    }

    public void setCurrentPosition(int index) {
    }

    /**
     * 设置响应拖拽的毫秒数，默认是500毫秒
     *
     * @param dragResponseMs
     */
    public void setDragResponseMS(long dragResponseMs) {
        this.dragResponseMs = dragResponseMs;
    }

    /**
     * 设置拖拽监听
     *
     * @param dragListener
     */
    public void setDragListener(IWDDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setGridViewListener(IWDGridViewListener gridViewListener) {
        this.gridViewListener = gridViewListener;
    }

    public void setIsDragable(boolean isDragable) {
        this.isDragable = isDragable;
    }

    /**
     * 适配器必须实现CALDragGridBaseAdapter
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter is installed on GridView before the type check, so a wrong adapter is
        // already set when the exception is thrown.
        super.setAdapter(adapter);

        if (adapter instanceof CALDragGridBaseAdapter) {
            dragAdapter = (CALDragGridBaseAdapter) adapter;
        }
        else {
            throw new IllegalStateException("the adapter must be implements DragGridAdapter");
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        System.out.println("DragGridView - onInterceptTouchEvent---------------->>>false");
        // Returning true for every event means children never get touches through normal dispatch;
        // they receive only the copies sent by dragMessageHandler, and this view's onTouchEvent
        // handles the rest.
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_DOWN");

            downX = (int) ev.getX();
            downY = (int) ev.getY();

            downTime = Calendar.getInstance().getTimeInMillis();
            // pointToPosition returns INVALID_POSITION for space between or after items; the child
            // lookup happens before that check, so startDragItemView is null in that case.
            dragPosition = pointToPosition(downX, downY);
            startDragItemView = (CALDragGridItemView) getChildAt(dragPosition - getFirstVisiblePosition());
            if (dragPosition == GridView.INVALID_POSITION) {
                // No long press, offsets or forwarding are set up when the press misses every
                // item.
                return super.dispatchTouchEvent(ev);
            }

            if (longPressEnabled) {
                dragHandler.postDelayed(longPressRunnable, dragResponseMs);
            }

            grabOffsetY = downY - startDragItemView.getTop();
            grabOffsetX = downX - startDragItemView.getLeft();

            rawOffsetY = (int) (ev.getRawY() - downY);
            rawOffsetX = (int) (ev.getRawX() - downX);

            // Moves above the top fifth or below the bottom fifth of the grid make
            // autoScrollRunnable scroll.
            scrollTopEdge = getHeight() / 5;
            scrollBottomEdge = 4 * getHeight() / 5;

            isMultiTouch = false;

            // Pending multi-touch messages are dropped and a synthetic ACTION_DOWN at the same
            // local point is queued for the item 150 ms later; a fast swipe can still cancel it,
            // so a quick flick scrolls the grid without the item ever seeing a press.
            dragMessageHandler.removeMessages(1102);
            pendingDragMove = false;
            dragMessageHandler.sendMessageDelayed(Message.obtain(dragMessageHandler, 1101,
                    MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                            ev.getX(), ev.getY(), 0)),
                    150);

            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_DOWN count = " + ev.getPointerCount());

            // A second finger cancels the long press and any queued single-touch press, then the
            // multi-touch event built by CALEasyTouchListener is forwarded at once.
            if (longPressEnabled) {
                dragHandler.removeCallbacks(longPressRunnable);
            }
            dragMessageHandler.removeMessages(1101);
            isMultiTouch = true;

            dragMessageHandler.sendMessageDelayed(Message.obtain(dragMessageHandler, 1102,
                    CALEasyTouchListener.generateMutliTouchEvent(ev)),
                    0);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_UP count = " + ev.getPointerCount());
            isMultiTouch = false;
            dragMessageHandler.sendMessageDelayed(Message.obtain(dragMessageHandler, 1102,
                    CALEasyTouchListener.generateMutliTouchEvent(ev)),
                    0);
            break;
        case MotionEvent.ACTION_MOVE:
            int moveX = (int) ev.getX();
            int moveY = (int) ev.getY();
            System.out.println("DragGridView - isTouchInItem--->>>" + isPointInView(startDragItemView, moveX, moveY));

            // The long press is cancelled if the finger leaves the item's bounds or goes more than
            // 30 pixels from the down point on either axis; from a down at (100, 100), a move to
            // (131, 100) cancels it.
            if (!isPointInView(startDragItemView, moveX, moveY) || Math.abs(moveX - downX) > 30 || Math.abs(moveY - downY) > 30) {
                if (longPressEnabled) {
                    dragHandler.removeCallbacks(longPressRunnable);
                }
            }
            // After more than 10 pixels of travel, and only once a long press has captured
            // dragBitmap, the original item is hidden and removed from the adapter, the same step
            // longPressRunnable takes when the snapshot is translucent.
            if (Math.abs(moveX - downX) > 10 || Math.abs(moveY - downY) > 10) {
                if (startDragItemView != null && startDragItemView.getVisibility() == View.VISIBLE && dragBitmap != null) {
                    startDragItemView.setVisibility(View.INVISIBLE);

                    dragAdapter.removeItem(dragPosition);
                }
            }

            // More than 30 pixels within 150 ms counts as a flick: the queued press is withdrawn
            // and the event falls through to the grid so it scrolls.
            if ((Calendar.getInstance().getTimeInMillis() - downTime) < 150
                    && (Math.abs(moveX - downX) > 30 || Math.abs(moveY - downY) > 30)) {
                dragMessageHandler.removeMessages(1101);
                System.out.println("DragGridView - ACTION_MOVE--->>>moved!");
            }
            else {

                // Multi-touch moves go only to the item and return true, so the grid neither
                // scrolls nor sees them.
                if (isMultiTouch) {
                    System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_MOVE count = " + ev.getPointerCount());

                    dragMessageHandler.sendMessageDelayed(Message.obtain(dragMessageHandler, 1102,
                            CALEasyTouchListener.generateMutliTouchEvent(ev)),
                            0);
                    return true;
                }
                else {
                    System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_MOVE count = " + ev.getPointerCount());

                }
                // After the item has received its press and no drag has begun, each move is
                // re-forwarded with the same 150 ms delay, which keeps it behind the queued press,
                // and then consumed.
                if (pendingDragMove) {
                    if (!isDragging) {
                        dragMessageHandler.sendMessageDelayed(Message.obtain(dragMessageHandler, 1101,
                                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                                        ev.getX(), ev.getY(), 0)),
                                150);
                        return true;
                    }
                }

            }
            break;
        case MotionEvent.ACTION_UP:
            System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_UP");

            int upX = (int) ev.getX();
            int upY = (int) ev.getY();

            // The same flick test applies on release; otherwise a synthetic ACTION_UP is queued
            // with the 150 ms delay so it reaches the item after the earlier messages, and the
            // long press and auto-scroll are cancelled.
            if ((Calendar.getInstance().getTimeInMillis() - downTime) < 150
                    && (Math.abs(upX - downX) > 30 || Math.abs(upY - downY) > 30)) {
                dragMessageHandler.removeMessages(1101);
            }
            else {
                dragMessageHandler.sendMessageDelayed(Message.obtain(dragMessageHandler, 1101,
                        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, ev.getX(),
                                ev.getY(), 0)),
                        150);
                if (longPressEnabled) {
                    dragHandler.removeCallbacks(longPressRunnable);
                }
                dragHandler.removeCallbacks(autoScrollRunnable);
            }
            break;
        // A cancel withdraws the long press and every queued single- and multi-touch message, so
        // the item gets nothing more from this gesture.
        case MotionEvent.ACTION_CANCEL:
            System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_CANCEL count = " + ev.getPointerCount());
            if (longPressEnabled) {
                dragHandler.removeCallbacks(longPressRunnable);
            }
            dragMessageHandler.removeMessages(1101);
            dragMessageHandler.removeMessages(1102);

            break;
        }

        // Every path that did not return above still passes the event to GridView, which routes it
        // to onTouchEvent because interception always succeeds.
        return super.dispatchTouchEvent(ev);
    }

    public final static int defaultValue = 0;

    /**
     * Tests against the view's parent-relative bounds, inclusive on all four edges, with a null
     * view counting as outside; a view at left 100 with width 200 contains x from 100 to 300.
     */
    public static boolean isPointInView(View v, int x, int y) {
        if (v == null) {
            return false;
        }

        int left = v.getLeft();
        int top = v.getTop();
        if (x < left || x > left + v.getWidth() || y < top || y > top + v.getHeight()) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * 设置item上文字和警告图标的可见性
     */
    public static void setItemCtrlsVisible(int visibility, View pageView) {
        // Looks up the caption and warning views by id and changes whichever of them exist; a
        // missing one is skipped.
        if (pageView == null) {
            Log.e("DragGridViewNew", "setPageViewCtrlsVisible--->pageView==null!");
            return;
        }

        View textView = (TextView) pageView.findViewById(com.zalrolix.fpie.R.id.item_text);
        if (textView != null) {
            textView.setVisibility(visibility);
        }

        ImageView warningView = (ImageView) pageView.findViewById(com.zalrolix.fpie.R.id.design_book_warning);
        if (warningView != null) {
            warningView.setVisibility(visibility);
        }
    }

    /**
     * 长按响应事件
     */
    public final Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            // Refuses the first two and last two positions and any position while isDragable is
            // false.
            if (!canDragPosition(dragPosition)) {
                return;
            }

            // The child is fetched again because the grid may have scrolled during the long-press
            // delay.
            startDragItemView = (CALDragGridItemView) getChildAt(dragPosition - getFirstVisiblePosition());
            if (startDragItemView == null) {
                return;
            }

            if (dragListener != null) {
                dragListener.onDragStart();
            }

            isDragging = true;
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            // The preference holds a percentage, 75 unless set; below 100 the original is hidden
            // and removed so only the translucent snapshot shows, while at 100 it stays until the
            // finger moves more than 10 pixels.
            int alpha = CALPersistData.instance().preferences.getInt("page_dragging_transparency", 75);
            // 拖拽图半透明时隐藏原item
            if (alpha < 100) {
                startDragItemView.setVisibility(View.INVISIBLE);
            }

            setItemCtrlsVisible(View.INVISIBLE, startDragItemView);

            dragAdapter.resetDragState();

            if (alpha < 100) {
                dragAdapter.removeItem(dragPosition);
            }

            // Merging is turned off when the adapter holds 26 or fewer items, when there is no
            // current book, or when the book is a designer calendar, and turned on otherwise.
            if (((CALDragAdapter) dragAdapter).items.size() <= 26
                    || CALPhotoBookManager.getInstance().currentBook == null
                    || CALPhotoBookManager.getInstance().currentBook.isDesignerCalendar) {
                dragAdapter.setMergeEnabled(false);
            }
            else {
                dragAdapter.setMergeEnabled(true);
            }

            // The drawing cache is copied with createBitmap before the cache is destroyed so the
            // snapshot survives; if no cache is produced, dragBitmap keeps whatever it already
            // held.
            startDragItemView.setDrawingCacheEnabled(true);

            Bitmap bm = startDragItemView.getDrawingCache();
            if (bm != null) {
                dragBitmap = Bitmap.createBitmap(bm);
            }

            startDragItemView.destroyDrawingCache();

            selectedPosition = dragPosition;
            startDragItemView(dragBitmap, downX, downY);
        }
    };

    /**
     * 在父布局中显示拖拽图像
     *
     * @param bm
     * @param x
     * @param y
     */
    private void startDragItemView(Bitmap bm, int x, int y) {
        int[] loc = { 0, 0 };

        // The snapshot's left and top margins are derived from the press: item top in the grid
        // plus the grid's screen top minus its window top, so an item top of 100, screen top 270
        // and window top 200 gives a top margin of 170.
        this.getLocationInWindow(loc);
        windowOffsetY = loc[1];
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.x = x - grabOffsetX + rawOffsetX + CALUtils.getViewLocation(this);
        if (getNumColumns() == 4) {
            dragLayoutParams.y = y - grabOffsetY + rawOffsetY - windowOffsetY;
        }
        else {
            dragLayoutParams.y = y - grabOffsetY + rawOffsetY - windowOffsetY;
        }
        // The snapshot takes the measured size of the item it copies.
        dragLayoutParams.width = startDragItemView.getMeasuredWidth();
        dragLayoutParams.height = startDragItemView.getMeasuredHeight();

        // The transparency percentage divided by 100 becomes the snapshot's alpha, 75 giving 0.75.
        float dragViewScale = (float) CALPersistData.instance().preferences.getInt("page_dragging_transparency", 75) / 100;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.alpha = dragViewScale;

        dragImageView = new ImageView(getContext());

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dragLayoutParams.width, dragLayoutParams.height);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.leftMargin = dragLayoutParams.x;
        lp.topMargin = dragLayoutParams.y;

        dragImageView.setAlpha(dragLayoutParams.alpha);
        dragImageView.setImageBitmap(bm);

        if (dragParentLayout == null) {
            dragParentLayout = (FrameLayout) this.getParent();
        }
        // The snapshot is laid out at the top-left of the parent with margins as its position,
        // which is how onTouchEvent later moves it.
        dragParentLayout.addView(dragImageView, lp);

        ClarityUtil.maskViewClarity(dragImageView);

        // scaleXBy adds to the current scale, so the snapshot grows from 1.0 to 1.08 over 200 ms;
        // finishDelete applies the opposite 0.08 to bring it back.
        float xScale = 0.08f;
        float yScale = xScale;
        dragImageView.animate().scaleXBy(xScale).scaleYBy(yScale).setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200);
    }

    /**
     * 是否可以拖动此位置的项目
     */
    public final boolean canDragPosition(int pos) {
        // The two positions at each end are fixed, so with 30 items positions 0, 1, 28 and 29
        // cannot be dragged or used as swap targets.
        if (pos == 0 || pos == 1 || pos == ((CALDragAdapter) dragAdapter).items.size() - 1
                || pos == ((CALDragAdapter) dragAdapter).items.size() - 2) {
            return false;
        }
        else {
            return isDragable;
        }
    }

    /**
     * 停止拖拽动作
     */
    public final void stopDrag() {
        // zoomedItems holds at most one entry because mergeItemAt clears it before adding, so this
        // loop merges into the single highlighted page.
        if (zoomedItems.size() > 0) { // 合并

            Log.d("DragGridViewNew", "onStopDrag--->mergeItems, m_ary_ZoomedIndex size = " + zoomedItems.size());

            for (int i = 0; i < zoomedItems.size(); i++) {
                Log.d("DragGridViewNew", "onStopDrag--->mergeItems, index = " + zoomedItems.get(i) + ", mDragPosition = " + dragPosition);
                View view = getChildAt(dragPosition - getFirstVisiblePosition());
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    setItemCtrlsVisible(View.VISIBLE, view);
                }

                int start = getFirstVisiblePosition();
                int end = getLastVisiblePosition();
                // Reveals any hidden child in the visible range except the last two visible
                // positions; with positions 0 to 11 on screen, 0 to 9 are checked.
                for (int pos = start; pos < end - 1; pos++) {
                    View viewOther = getChildAt(pos - start);
                    if (viewOther != null) {
                        if (viewOther.getVisibility() != View.VISIBLE) {
                            viewOther.setVisibility(View.VISIBLE);
                            setItemCtrlsVisible(View.VISIBLE, viewOther);
                        }
                    }
                }

                // The dragged page is moved onto the highlighted one, then the drag bookkeeping
                // and snapshot are cleared and listeners told the drag ended.
                dragAdapter.moveItem(dragPosition, zoomedItems.get(i));
                dragAdapter.removeItem(-1);
                resetDragImage();
                dragAdapter.setMergeEnabled(false);
                if (dragListener != null) {
                    dragListener.onDragEnd();
                }

                dragAdapter.notifyDataChanged();
            }

            clearZoomedItems();
        }

        else if (((CALDragAdapter) dragAdapter).items.size() <= 26) {

            // With 26 or fewer items no delete is attempted; the snapshot return, undo push and
            // async book save are posted, so they run after the notifyDataChanged call below.
            Log.e("DragGridViewNew", "onStopDrag--->count is minium! cannot delete page.");

            Handler handler = new Handler();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    finishDelete();

                    CALUndoRedoManager.pushUndoState(dragPosition);
                    CALPhotoBookManager.getInstance().currentBook.saveBookAsync();
                }

            });

            dragAdapter.notifyDataChanged();
        }
        else {

            Log.d("DragGridViewNew", "onStopDrag--->index = " + (dragPosition - getFirstVisiblePosition()));
            if (dragListener != null) {
                // moveX and moveY hold the last drag position from onTouchEvent, and deletion is
                // considered only when they fall on the last item and the book is not a designer
                // calendar.
                int position = pointToPosition(moveX, moveY);// 当前point 落在的item

                if (position == ((CALDragAdapter) dragAdapter).items.size() - 1
                        && !CALPhotoBookManager.getInstance().currentBook.isDesignerCalendar) {
                    View delView = (CALDragGridItemView) getChildAt(position - getFirstVisiblePosition());
                    int delY = moveY - delView.getTop();
                    int delX = moveX - delView.getLeft();
                    int width = delView.getWidth();
                    int height = delView.getHeight();
                    // 落在删除item的中间三分之一区域才删除
                    if (delX >= width * (1 / 3.0f) && delX <= width * (2 / 3.0f) && delY >= height * (1 / 3.0f)
                            && delY <= height * (2 / 3.0f)) {

                        // The snapshot shrinks to nothing over 300 ms; onDeleteItem is called
                        // right after the animation starts, before the cleanup in onAnimationEnd
                        // runs.
                        LinkedList<Animator> animators = new LinkedList<Animator>();

                        ImageView drawImage = dragImageView;
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(drawImage, "scaleX", 1.0f, 0);
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(drawImage, "scaleY", 1.0f, 0);

                        AnimatorSet animatorSet0 = new AnimatorSet();
                        animatorSet0.playTogether(scaleXAnimator, scaleYAnimator);

                        animators.add(animatorSet0);

                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(animators);
                        animatorSet.setDuration(300);
                        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

                        animatorSet.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                View view = getChildAt(dragPosition - getFirstVisiblePosition());
                                if (view != null) {
                                    view.setVisibility(View.VISIBLE);
                                    setItemCtrlsVisible(View.VISIBLE, view);
                                }

                                dragAdapter.removeItem(-1);
                                resetDragImage();
                                dragAdapter.setMergeEnabled(false);
                                if (dragListener != null) {
                                    dragListener.onDragEnd();
                                }

                                dragAdapter.notifyDataChanged();
                            }
                        });

                        animatorSet.start();

                        dragListener.onDeleteItem(dragPosition);
                    }
                    else {
                        Log.d("DragGridViewNew", "onStopDrag--->not in trashbin area");
                        finishDelete();
                        dragAdapter.notifyDataChanged();
                    }
                }
                else {
                    finishDelete();
                    dragAdapter.notifyDataChanged();
                }
            }
            else {
                finishDelete();
                dragAdapter.notifyDataChanged();
            }

        }
    }

    public final void finishDelete() {
        Log.d("DragGridViewNew", "finishDelete--->mDragPosition = " + dragPosition + ", m_currentSelectPosition = " + selectedPosition);

        // Slides the snapshot from where the finger lifted to the slot now at dragPosition, then
        // restores the item and ends the drag.
        final View view = getChildAt(dragPosition - getFirstVisiblePosition());

        int deltaX = 0;
        int deltaY = 0;

        if (view == null) {
            Log.e("DragGridView", "finishDelete--->view==null!");
        }
        else {
            int[] loc = new int[] { 0, 0 };
            view.getLocationInWindow(loc);

            // Both centres are compared to get the translation: for a slot centre of 350 and a
            // snapshot left of 180 with width 200, the start centre is 280 and deltaX is 70.
            int viewX = loc[0] + view.getWidth() / 2;
            int viewY = loc[1] + view.getHeight() / 2;

            int startX = upX - grabOffsetX + rawOffsetX;
            int startY;

            if (getNumColumns() == 4) {
                startY = upY - grabOffsetY + rawOffsetY;
            }
            else {
                startY = upY - grabOffsetY + rawOffsetY;
            }

            startX = startX + view.getWidth() / 2;
            startY = startY + view.getHeight() / 2;

            deltaX = viewX - startX;
            deltaY = viewY - startY;

            // padding is the item width minus the adapter's item count, and is added to or taken
            // from deltaX depending on how the start and end columns differ.
            int padding = view.getWidth() - dragAdapter.getItemCount();

            // 起止位置所在列不同时修正水平位移
            if (getNumColumns() == 4) {
                if ((selectedPosition % 4 == 1 && dragPosition % 4 == 2)
                        || (selectedPosition % 4 == 2 && dragPosition % 4 == 1)) {
                    if (deltaX > 0) {
                        deltaX += padding;
                    }
                    else if (deltaX < 0) {
                        deltaX -= padding;
                    }
                }

                else if ((selectedPosition % 2 == 1 && dragPosition % 2 == 0)
                        || (selectedPosition % 2 == 0 && dragPosition % 2 == 1)) {
                    if (deltaX > 0) {
                        deltaX -= padding;
                    }
                    else if (deltaX < 0) {
                        deltaX += padding;
                    }
                }
            }
            else {
                if ((selectedPosition % 2 == 1 && dragPosition % 2 == 0)
                        || (selectedPosition % 2 == 0 && dragPosition % 2 == 1)) {

                    if (deltaX > 0) {
                        deltaX -= padding;
                    }
                    else if (deltaX < 0) {
                        deltaX += padding;
                    }
                }
            }
        }

        // Clearing the swap filter keeps the next drag's first target from being ignored as a
        // repeat.
        lastSwapTarget = -1;
        lastSwapSource = -1;

        // Without a snapshot there is no animation, so the end-of-drag steps in the listener below
        // do not run.
        if (dragImageView == null) {
            Log.e("DragGridView", "finishDelete--->mDragImageView==null!");
            return;
        }

        float xScale = -0.08f;
        float yScale = xScale;
        // The shrink undoes the 8 percent growth while the translation moves the snapshot over the
        // slot; the caller, not this method, notifies the adapter.
        dragImageView.animate().scaleXBy(xScale).scaleYBy(yScale).translationX(deltaX).translationY(deltaY)
                .setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        View childView = getChildAt(dragPosition - getFirstVisiblePosition());

                        if (childView != null) {
                            childView.setVisibility(View.VISIBLE);
                            setItemCtrlsVisible(View.VISIBLE, childView);
                        }

                        dragAdapter.removeItem(-1);
                        resetDragImage();
                        dragAdapter.setMergeEnabled(false);
                        if (dragListener != null) {
                            dragListener.onDragEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
    }

    /**
     * 重置dragImageView
     */
    public final void resetDragImage() {
        // The snapshot is checked when this is called, but the bitmap recycle and view removal are
        // posted, so they run after the current touch or animation callback and read the fields at
        // that later time; any exception there is logged.
        if (null != dragImageView) {
            Handler handler = new Handler();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (dragBitmap != null) {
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

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        try {

            // getActionIndex picks the pointer that caused the event, whose id is then used for
            // the velocity lookup.
            final int action = ev.getActionIndex();
            final int maskedAction = ev.getActionMasked();
            final int pointerId = ev.getPointerId(action);

            switch (maskedAction) {
            case MotionEvent.ACTION_DOWN: {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(ev);
                // Velocity is in pixels per second; x 300 and y 400 give 500, which reaches the
                // 400 limit in resolveHitResult and blocks swaps.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId);
                float yVelocity = VelocityTrackerCompat.getYVelocity(velocityTracker, pointerId);
                velocity = (float) Math.sqrt(xVelocity * xVelocity + yVelocity * yVelocity);

                Log.d("", "velocity: " + velocity);
                break;
            }

            // Releasing or cancelling recycles the tracker and zeroes velocity so the next gesture
            // starts fresh.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                velocity = 0;
                break;
            }
            }
        } catch (Exception e) {
            // Any exception here, for example a move arriving while velocityTracker is null, is
            // logged and the drag handling below still runs.
            LoggerUtil.logException("exception:", e);
        }

        if (isDragging && dragImageView != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();

                // Uses the same formula as the snapshot's first placement, so the grab point stays
                // under the finger.
                dragLayoutParams.x = moveX - grabOffsetX + rawOffsetX + CALUtils.getViewLocation(this);

                if (getNumColumns() == 4) {
                    dragLayoutParams.y = moveY - grabOffsetY + rawOffsetY - windowOffsetY;
                }
                else {
                    dragLayoutParams.y = moveY - grabOffsetY + rawOffsetY - windowOffsetY;
                }

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dragImageView.getLayoutParams();
                lp.leftMargin = dragLayoutParams.x;
                lp.topMargin = dragLayoutParams.y;

                dragParentLayout.updateViewLayout(dragImageView, lp);

                if (startDragItemView == null) {
                    Log.e("DragGridViewNew", "onDragItem--->mStartDragItemView == null!");
                    break;
                }

                /**
                 * 拖动过程中实现item的交换
                 */

                Log.d("drag_log", "onSwapItem");

                // Only grids without 4 columns probe statusBarHeight pixels above the finger; with
                // a height of 60, moveY 500 probes y 440.
                int swapY = moveY - statusBarHeight;
                if (getNumColumns() == 4) {
                    swapY = swapY + statusBarHeight;
                }
                int index = pointToPosition(moveX, swapY);// 当前point 落在的item
                Log.d("DragGridViewNew", "onSwapItem--->index = " + index + ", mDragPosition = " + dragPosition);

                // Breaking out of this block skips the remaining hit checks but still posts the
                // auto-scroll below.
                swapCheck:
                {
                    // Dragging outside every item drops any merge highlight.
                    if (index == INVALID_POSITION) {
                        clearZoomedItems();
                    }
                    else if (index == lastSwapTarget && dragPosition == lastSwapSource) {
                        Log.d("DragGridViewNew", "reorderItems--->filtered!" + " from = " + dragPosition + ", to = " + index);

                    }
                    else {
                        HitMode hitMode = HitMode.HITMODE_NONE;

                        // Positions 1 and count-2 are refused by canDragPosition below, so this
                        // block is all they get: an empty one can be highlighted for merge, while
                        // a swap result only updates the repeat filter.
                        if (index == 1 || index == this.getCount() - 2) {
                            CALDragGridItemView view = (CALDragGridItemView) getChildAt(index - getFirstVisiblePosition());

                            if (view != null && !view.hasPhotoAdded) {

                                if (index != dragPosition && index != INVALID_POSITION && reorderAllowed) {

                                    Log.d("DragGridViewNew1", "onSwapItem_Merge--->index = " + index + ", mDragPosition = " + dragPosition);
                                    HitResult hitResult = resolveHitResult(index, moveX, swapY);
                                    hitMode = hitResult.mode;

                                    if (hitMode == HitMode.HITMODE_MERGE) {
                                        mergeItemAt(index);
                                        break swapCheck;
                                    }

                                    clearZoomedItems();
                                    if (hitMode == HitMode.HITMODE_NONE) {
                                        Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = None! index = " + index);
                                        break swapCheck;
                                    }

                                    Log.d("DragGridViewNew1", "onSwapItem_Merge--->Hit Mode = Swap!");
                                    lastSwapTarget = hitResult.targetIndex;
                                    lastSwapSource = dragPosition;
                                }
                            }
                            else {
                                clearZoomedItems();
                            }
                        }

                        // Ordinary positions can be merged into or swapped, but only while no
                        // reorder animation is running.
                        if (canDragPosition(index)) {

                            if (index != dragPosition && index != INVALID_POSITION && reorderAllowed) {

                                Log.d("DragGridViewNew", "onSwapItem_Merge--->index = " + index + ", mDragPosition = " +
                                        dragPosition);
                                HitResult hitResult = resolveHitResult(index, moveX, swapY);
                                hitMode = hitResult.mode;

                                if (hitMode == HitMode.HITMODE_MERGE) {
                                    mergeItemAt(index);
                                }
                                else {
                                    clearZoomedItems();

                                    if (hitMode == HitMode.HITMODE_NONE) {
                                        Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = None! index = " + index);
                                    }
                                    else {
                                        Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = Swap!");
                                        lastSwapTarget = hitResult.targetIndex;
                                        lastSwapSource = dragPosition;

                                        final int mTargetIndex = hitResult.targetIndex;
                                        // The adapter swaps the pages first; the pre-draw listener
                                        // below then slides every shifted child from its old cell
                                        // into its new one.
                                        dragAdapter.swapItems(dragPosition, mTargetIndex);
                                        dragAdapter.removeItem(mTargetIndex);

                                        // 下一次绘制前为移位的item播放动画
                                        final ViewTreeObserver observer = getViewTreeObserver();
                                        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                                            @Override
                                            public boolean onPreDraw() {

                                                Log.d("DragGridViewNew", "addOnPreDrawListener--->index = " + mTargetIndex
                                                        + ", mDragPosition = " + dragPosition);

                                                // Removing itself makes the listener run for just
                                                // the first frame after the swap.
                                                observer.removeOnPreDrawListener(this);

                                                boolean forward = (mTargetIndex > dragPosition);
                                                LinkedList<Animator> animators = new LinkedList<Animator>();

                                                // Moving forward, the page now at i came from i+1,
                                                // so it starts one width to the right; if i is the
                                                // last column it came from the next row's first
                                                // column, so with 3 columns i=2 starts two widths
                                                // left and one height down.
                                                if (forward) {
                                                    for (int i = dragPosition; i < mTargetIndex; i++) {
                                                        View view = getChildAt(i - getFirstVisiblePosition());
                                                        System.out.println(i);
                                                        if (view == null) {

                                                            Log.e("DragGridView", "animateReorder--->view==null!");
                                                            continue;
                                                        }

                                                        if ((i + 1) % measuredColumns != 0) {
                                                            animators.add(createSlideAnimator(view.getWidth(), 0, view));
                                                        }
                                                        else {
                                                            animators.add(createSlideAnimator(-view.getWidth() * (measuredColumns - 1),
                                                                    view.getHeight(), view));
                                                        }
                                                    }
                                                }
                                                else {
                                                    // Moving back, the page now at i came from i-1, so
                                                    // it starts one width left; in the first column it
                                                    // came from the previous row's last column, one
                                                    // height up and columns-1 widths right.
                                                    for (int i = dragPosition; i > mTargetIndex; i--) {
                                                        View view = getChildAt(i - getFirstVisiblePosition());
                                                        if (view == null) {
                                                            Log.e("DragGridView", "animateReorder--->view==null!");
                                                            continue;
                                                        }

                                                        if ((i + measuredColumns) % measuredColumns != 0) {
                                                            animators.add(createSlideAnimator(-view.getWidth(), 0, view));
                                                        }
                                                        else {
                                                            animators.add(createSlideAnimator(view.getWidth() * (measuredColumns - 1),
                                                                    -view.getHeight(), view));
                                                        }
                                                    }
                                                }

                                                AnimatorSet animatorSet = new AnimatorSet();
                                                animatorSet.playTogether(animators);
                                                animatorSet.setDuration(200);
                                                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                                                animatorSet.addListener(new AnimatorListenerAdapter() {

                                                    @Override
                                                    public void onAnimationStart(Animator animation) {
                                                        // reorderAllowed blocks new swaps and merges for the
                                                        // 200 ms the slide runs.
                                                        reorderAllowed = false;
                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        reorderAllowed = true;
                                                    }
                                                });
                                                animatorSet.start();

                                                // dragPosition is updated only after the loops,
                                                // which need the old value to know which children
                                                // moved.
                                                dragPosition = mTargetIndex;

                                                return true;
                                            }

                                        });
                                    }
                                }
                            }

                        }

                    }
                }

                // Posted on every move so scrolling restarts as soon as the finger re-enters an
                // edge band.
                dragHandler.post(autoScrollRunnable);

                break;
            case MotionEvent.ACTION_UP:

                // The release point feeds finishDelete's return animation before stopDrag runs.
                upX = (int) ev.getX();
                upY = (int) ev.getY();
                stopDrag();

                isDragging = false;
                break;
            }
            return true;
        }
        else {
            // With no snapshot, or a drag flag without one, GridView handles the event normally; a
            // leftover snapshot without the flag swallows events, and a release still runs
            // stopDrag.
            if (isDragging || dragImageView == null) {
                boolean bRet = super.onTouchEvent(ev);
                System.out.println("DragGridView - onTouchEvent--->>>bRet = " + bRet);

                return bRet;
            }

            if (ev.getAction() == MotionEvent.ACTION_UP) {
                upX = (int) ev.getX();
                upY = (int) ev.getY();
                stopDrag();
                isDragging = false;
            }
            return true;
        }
    }

    /**
     * 拖动过程中触发的自动滚屏事件处理方法
     */
    public final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int speed = 0;
            // Beyond an edge the list scrolls 30 pixels and reschedules every 25 ms; with a height
            // of 1000, moveY 850 keeps scrolling down until the finger returns between 200 and
            // 800.
            if (moveY > scrollBottomEdge) {
                speed = 30;
                Log.d("drag_log", "smoothScrollBy down, scrollY = " + speed);
                dragHandler.removeCallbacks(autoScrollRunnable);
                dragHandler.postDelayed(autoScrollRunnable, 25);
                // The merge highlight is dropped only while the grid shows neither its first nor
                // its last position.
                if (getFirstVisiblePosition() != 0 && getLastVisiblePosition() != getCount() - 1) {
                    clearZoomedItems();
                }
            }
            else if (moveY < scrollTopEdge) {
                speed = -30;
                Log.d("drag_log", "smoothScrollBy up, scrollY = " + speed);
                dragHandler.removeCallbacks(autoScrollRunnable);
                dragHandler.postDelayed(autoScrollRunnable, 25);
                if (getFirstVisiblePosition() != 0 && getLastVisiblePosition() != getCount() - 1) {
                    clearZoomedItems();
                }
            }
            else {
                speed = 0;
                dragHandler.removeCallbacks(autoScrollRunnable);
            }

            if (moveY > scrollBottomEdge || moveY < scrollTopEdge) {
                // Scrolling hides and removes the original item once a snapshot exists, matching
                // the move path in dispatchTouchEvent.
                if (startDragItemView != null && startDragItemView.getVisibility() == View.VISIBLE && dragBitmap != null) {
                    startDragItemView.setVisibility(View.INVISIBLE);
                    dragAdapter.removeItem(dragPosition);
                }
            }

            Log.d("drag_log", "smoothScrollBy-----------------------------");
            smoothScrollBy(speed, 10);
        }
    };
    public DragGridViewSizeChangedObserver sizeChangedObserver;
    public IWDGridViewListener gridViewListener;
    public boolean numColumnsSet;

    /**
     * 拖拽回调
     */
    public IWDDragListener dragListener;

    public boolean reorderAllowed = true;

    /**
     * Positions highlighted as merge targets; stopDrag merges into them and clearZoomedItems
     * empties it.
     */
    public final ArrayList<Integer> zoomedItems = new ArrayList<Integer>();

    /**
     * The last swap target and source, used to skip repeating the same swap.
     */
    public int lastSwapTarget = -1;

    public int lastSwapSource = -1;

    public final void clearZoomedItems() {
        // Each highlighted item still on screen loses its merging flag and shrinks from 1.08 back
        // to 1 over 200 ms; off-screen entries are simply dropped.
        for (int i = 0; i < zoomedItems.size(); i++) {

            CALDragGridItemView view = (CALDragGridItemView) getChildAt(zoomedItems.get(i) - getFirstVisiblePosition());
            if (view != null) {
                view.setMerging(false);
                ViewAnimation.doScaleAnimation(view, 200, true, 1.08f, 1f, 1.08f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f, new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
            }

        }

        zoomedItems.clear();
    }

    /**
     * Read once in the constructor and used to shift the swap probe point while dragging.
     */
    public final int statusBarHeight;

    public int columnWidth;

    public int horizontalSpacing;

    public int measuredColumns;

    public float velocity;

    public VelocityTracker velocityTracker = null;

    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        // Column width and spacing are mirrored so onMeasure can compute its own column count.
        this.columnWidth = columnWidth;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        numColumnsSet = true;
        // An explicit column count switches off the automatic count in onMeasure.
        this.measuredColumns = numColumns;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column count feeds only this class's reorder animation; GridView lays out with its
        // own settings. It is worked out once, while the field is -1.
        if (this.measuredColumns == -1) {
            if (this.columnWidth > 0) {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int availableSpace = Math.max(widthSize - getPaddingLeft() - getPaddingRight(), 0);

                int maxColumns = availableSpace / this.columnWidth;
                int numColumns = 1;

                if (maxColumns > 0) {
                    // Counts down from the most columns that fit by width until columns plus
                    // spacing fit; width 1000 with column 330 and spacing 20 gives 3 (1030, too
                    // wide) then 2 (680). A column width of zero or less gives 2.
                    for (; maxColumns != 1; maxColumns--) {
                        int totalHorizontalSpacing = this.horizontalSpacing * (maxColumns - 1);
                        int allocatedSpace = this.columnWidth * maxColumns + totalHorizontalSpacing;
                        if (allocatedSpace <= availableSpace) {
                            break;
                        }
                    }
                    numColumns = maxColumns;
                }
                this.measuredColumns = numColumns;
            }
            else {
                this.measuredColumns = 2;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The observer is told before GridView processes the new size.
        if (this.sizeChangedObserver != null) {
            this.sizeChangedObserver.onSizeChanged2();
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public interface DragGridViewSizeChangedObserver {

        public void onSizeChanged2();
    }

    public void setSizeChangedObserver(DragGridViewSizeChangedObserver observer) {
        this.sizeChangedObserver = observer;
    }

    /**
     * Starts the view at the given offset and animates its translation back to zero, so it appears
     * to slide in from where it was.
     */
    public static AnimatorSet createSlideAnimator(float xDelta, float yDelta, View animationTarget) {
        ObjectAnimator xAnimator;
        ObjectAnimator yAnimator;

        xAnimator = ObjectAnimator.ofFloat(animationTarget, "translationX", xDelta, 0);
        yAnimator = ObjectAnimator.ofFloat(animationTarget, "translationY", yDelta, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnimator, yAnimator);
        return animatorSet;
    }

    /**
     * Only position 1 can be highlighted, and only once; any other index, including count-2, does
     * nothing.
     */
    public final void mergeItemAt(int index) {
        CALDragGridItemView dropTarget = (CALDragGridItemView) getChildAt(index - getFirstVisiblePosition());

        if (index == 1) {
            if (dropTarget != null && !dropTarget.merging) {
                Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = Merge! index = " + index);
                // Earlier highlights are cleared first, which keeps zoomedItems to one entry.
                clearZoomedItems();

                dropTarget.setMerging(true);
                this.zoomedItems.add(index);
                ViewAnimation.doScaleAnimation(dropTarget, 200, true, 1.0f, 1.08f, 1.0f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f, new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
                return;

            }
        }

    }

    /**
     * targetIndex can be one past or one before the probed index when the drop lands on that side
     * of the item.
     */
    public class HitResult {

        public HitMode mode;

        public int targetIndex;
    }

    public enum HitMode {
        HITMODE_NONE, HITMODE_SWAP, HITMODE_MERGE
    }

    public final HitResult resolveHitResult(int index, int x, int y) {
        HitResult hitResult = new HitResult();
        hitResult.mode = HitMode.HITMODE_NONE;
        hitResult.targetIndex = index;
        Log.d("DragGridViewNew", "onSwapItem_Merge--->index = " + index + ", mDragPosition = " + dragPosition + ", [" + x + ", " + y
                + "]");

        CALDragGridItemView view = (CALDragGridItemView) getChildAt(index - getFirstVisiblePosition());
        CALDragGridItemView viewDrag = (CALDragGridItemView) getChildAt(dragPosition - getFirstVisiblePosition());

        Log.d("DragGridViewNew",
                "onSwapItem_Merge--->" + index + ": [" + view.getLeft() + ", " + view.getTop() + ", " + view.getWidth() + ", "
                        + view.getHeight() + "]");

        // The item's hit rectangles are refreshed for its current position before any hitTest
        // call.
        view.updateHitRects(index);

        if (viewDrag == null) {
            Log.e("DragGridViewNew", "onSwapItem_Merge--->viewDrag==null!");
            // Falls back to the item captured when the drag began if the slot at dragPosition is
            // off screen.
            viewDrag = startDragItemView;
        }

        if (viewDrag == null) {
            Log.e("DragGridViewNew", "onSwapItem_Merge--->mStartDragItemView==null!");
            return hitResult;
        }

        // Proceeds for any ordinary position, and for position 1 or count-2 only when it is empty
        // and the dragged page has a photo with at most one slot outside designer calendars.
        if ((index != 1 && index != getCount() - 2)
                || (!view.hasPhotoAdded && viewDrag.hasPhotoAdded && viewDrag.getPhotoSlotCount() <= 1
                        && !CALPhotoBookManager.getInstance().currentBook.isDesignerCalendar)) {

            // 只有两页都有照片且照片位总数不超过6时才可合并
            if ((index != 1 || view.hasPhotoAdded) && (index != getCount() - 2 || view.hasPhotoAdded)) {
                // An ordinary target is swapped at once unless both pages have photos, their slots
                // total at most 6 and the book is not a designer calendar; 3 plus 4 slots is 7, so
                // it swaps.
                if (!view.hasPhotoAdded || !viewDrag.hasPhotoAdded
                        || view.getPhotoSlotCount() + viewDrag.getPhotoSlotCount() > 6
                        || CALPhotoBookManager.getInstance().currentBook.isDesignerCalendar) {
                    hitResult.mode = HitMode.HITMODE_SWAP;
                    return hitResult;
                }
            }

            // Text-only pages on either side are always swapped, never merged.
            if (index != 1 && index != getCount() - 2 && (view.isTextOnly || viewDrag.isTextOnly)) {
                hitResult.mode = HitMode.HITMODE_SWAP;
                return hitResult;
            }

            // Same-row drags toward lower positions swap on the left zone and merge on the centre;
            // any other zone leaves no action.
            if (dragPosition > index) { // from high to low
                if (Math.abs(index - dragPosition) < getNumColumns()
                        && index / getNumColumns() == dragPosition / getNumColumns()) { // same row
                    if (view.hitTest(x, y) == HitArea.HIT_LEFT) {
                        hitResult.mode = HitMode.HITMODE_SWAP;

                    }
                    else if (view.hitTest(x, y) == HitArea.HIT_CENTER) {
                        hitResult.mode = HitMode.HITMODE_MERGE;

                    }
                }
                else {

                    // In another row, a rightmost item swaps on either side; elsewhere the right
                    // zone targets the next position, so with 3 columns dropping right of position
                    // 4 swaps into 5.
                    if (index % getNumColumns() == getNumColumns() - 1) { // rightmost

                        if (view.hitTest(x, y) == HitArea.HIT_RIGHT || view.hitTest(x, y) == HitArea.HIT_LEFT) {
                            hitResult.mode = HitMode.HITMODE_SWAP;

                        }
                        else if (view.hitTest(x, y) == HitArea.HIT_CENTER) {
                            hitResult.mode = HitMode.HITMODE_MERGE;

                        }
                    }
                    else if (index % getNumColumns() < getNumColumns() - 1) { // not rightmost

                        if (view.hitTest(x, y) == HitArea.HIT_RIGHT) {
                            hitResult.mode = HitMode.HITMODE_SWAP;
                            hitResult.targetIndex = index + 1;
                        }
                        else if (view.hitTest(x, y) == HitArea.HIT_LEFT) {
                            hitResult.mode = HitMode.HITMODE_SWAP;

                        }
                        else if (view.hitTest(x, y) == HitArea.HIT_CENTER) {
                            hitResult.mode = HitMode.HITMODE_MERGE;

                        }
                    }

                }

            }
            else if (dragPosition < index) { // from low to high

                // For same-row drags toward higher positions the right and centre zones both give
                // a swap, since the swap test comes first.
                if (Math.abs(index - dragPosition) < getNumColumns()
                        && index / getNumColumns() == dragPosition / getNumColumns()) { // same row
                    if (view.hitTest(x, y) == HitArea.HIT_RIGHT || view.hitTest(x, y) == HitArea.HIT_CENTER) {
                        hitResult.mode = HitMode.HITMODE_SWAP;

                    }
                    else if (view.hitTest(x, y) == HitArea.HIT_CENTER) {
                        hitResult.mode = HitMode.HITMODE_MERGE;

                    }
                }
                else {

                    // In another row, a leftmost item swaps on either side; elsewhere the left
                    // zone targets the previous position.
                    if (index % getNumColumns() == 0) { // leftmost

                        if (view.hitTest(x, y) == HitArea.HIT_RIGHT || view.hitTest(x, y) == HitArea.HIT_LEFT) {
                            hitResult.mode = HitMode.HITMODE_SWAP;

                        }
                        else if (view.hitTest(x, y) == HitArea.HIT_CENTER) {
                            hitResult.mode = HitMode.HITMODE_MERGE;

                        }
                    }
                    else if (index % getNumColumns() > 0) { // not leftmost

                        if (view.hitTest(x, y) == HitArea.HIT_LEFT) {
                            hitResult.mode = HitMode.HITMODE_SWAP;
                            hitResult.targetIndex = index - 1;
                        }
                        else if (view.hitTest(x, y) == HitArea.HIT_RIGHT) {
                            hitResult.mode = HitMode.HITMODE_SWAP;

                        }
                        else if (view.hitTest(x, y) == HitArea.HIT_CENTER) {
                            hitResult.mode = HitMode.HITMODE_MERGE;

                        }
                    }

                }

            }

            // 快速拖动时不交换
            if (velocityTracker != null && velocity >= 400 && hitResult.mode == HitMode.HITMODE_SWAP) {
                hitResult.mode = HitMode.HITMODE_NONE;
            }

        }

        return hitResult;
    }
}
