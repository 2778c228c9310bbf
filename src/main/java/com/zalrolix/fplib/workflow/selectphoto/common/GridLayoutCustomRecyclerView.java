/*
 * Extends RecyclerView with drag-to-select for a grid: a quick, mostly horizontal swipe starts a
 * drag at the item under the finger, and each later move reports the range from that item to the
 * current one, plus the lowest and highest positions reached, to an OnSwipeMoveListener until the
 * finger lifts or the gesture is cancelled. While a drag is active, holding the finger in a band
 * near the top or bottom edge starts a repeating scroll whose speed grows toward the edge. The
 * bands are sized from styled attributes in init and placed in onMeasure. getItemPosition relies
 * on a GridLayoutManager having been set, and an adapter must be set before touch events arrive.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fpie.R;

public class GridLayoutCustomRecyclerView extends RecyclerView {
    private static final String TAG = "GridLayoutCustomRecyclerView";

    private static final boolean LOGGING = false;
    /**
     * Delay in milliseconds between auto-scroll steps; each step scrolls by mAutoScrollVelocity
     * pixels, so a velocity of 40 moves roughly 1600 px per second.
     */
    private static final int AUTO_SCROLL_DELAY = 25;
    private OnSwipeMoveListener mOnSwipeMoveListener = null;
    /**
     * onSelectRange gets the item where the drag began, the current item, and the lowest and
     * highest positions reached; cancelSelectRange is called when the finger lifts or the gesture
     * is cancelled.
     */
    public interface OnSwipeMoveListener {
        void onSelectRange(int from, int to, int min, int max);
        void cancelSelectRange();
        int getLatestPosition();
        int getRowCount();
    }

    /**
     * Set only when setLayoutManager receives a GridLayoutManager; getItemPosition uses it without
     * a null check.
     */
    private GridLayoutManager mLayoutManager = null;
    private boolean mEnableSwipeMove = false;
    /**
     * Position last reported to the listener; -1 means none, which makes the fallback in
     * getItemPosition give up.
     */
    private int mLastDraggedIndex = -1;

    public interface FingerListener {
        void onDragSelectFingerAction(boolean fingerDown);
    }

    private Handler mAutoScrollHandler;
    @Nullable
    private FingerListener mFingerListener;
    private boolean mDragSelectActive;
    /**
     * Lowest and highest positions reached since the drag began or since the finger last returned
     * to the start item; -1 until the first new position arrives.
     */
    private int mMinReached;
    private int mMaxReached;
    private int mInitialSelection;
    /**
     * Band height in pixels; -1 turns auto-scroll off, and onMeasure and dispatchTouchEvent then
     * skip all hotspot work.
     */
    private int mHotspotHeight;
    private int mHotspotOffsetTop;
    private int mHotspotOffsetBottom;
    private boolean mInTopHotspot;
    private boolean mInBottomHotspot;
    /**
     * Y ranges of the two bands in view pixels, rebuilt in onMeasure from the height and offsets.
     */
    private int mHotspotTopBoundStart;
    private int mHotspotTopBoundEnd;
    private int mHotspotBottomBoundStart;
    private int mHotspotBottomBoundEnd;
    private int mAutoScrollVelocity;
    private RectF mTopBoundRect;
    private RectF mBottomBoundRect;
    private Paint mDebugPaint;
    /**
     * Scrolls one step and reposts itself while either hotspot flag is set; once both flags are
     * cleared the next run does nothing, which ends the loop. The negative value scrolls toward
     * earlier items.
     */
    private Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAutoScrollHandler != null) {
                if (mInTopHotspot) {
                    GridLayoutCustomRecyclerView.this.scrollBy(0, -mAutoScrollVelocity);
                    mAutoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY);
                } else if (mInBottomHotspot) {
                    GridLayoutCustomRecyclerView.this.scrollBy(0, mAutoScrollVelocity);
                    mAutoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY);
                }
            }
        }
    };

    private boolean mDebugEnabled = false;

    public GridLayoutCustomRecyclerView(Context context) {
        super(context, null);
        init(context, null);
    }

    public GridLayoutCustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GridLayoutCustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Has an empty body, so messages passed here are dropped; the Log.d calls elsewhere still log.
     */
    private static void LOG(String message, Object... args) {
    }

    /**
     * Returns the layout position of the item under the finger, or -2 when none can be found.
     */
    private int getItemPosition(MotionEvent event) {
        int position;
        View child = findChildViewUnder(event.getX(), event.getY());
        if (child != null) {
            position = mLayoutManager.getPosition(child);
            return position;
        } else if (mOnSwipeMoveListener != null) {
            int latestPosition = mLastDraggedIndex;
            int firstVisiblePosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
            // Difference between the last visible and first fully visible positions; zero means
            // there is nothing to step across, so the lookup gives up.
            int columnCount = lastVisiblePosition - firstVisiblePosition;
            if (columnCount != 0) {
                Log.d(TAG, "Drag selection, latestPosition: " + latestPosition);
                if (latestPosition == -1) {
                    return -2;
                }
                // getChildAt takes an index among attached children, so a position past the child
                // count yields null and the loop counts down from pos until a child exists; latest
                // 10 with a difference of 8 gives pos 14, then tries 13, 12 and so on. Only that
                // child's width is used.
                View view = getChildAt(latestPosition);
                int pos = latestPosition % columnCount + columnCount + 4;
                while (view == null) {
                    Log.d(TAG, "Drag selection, first_view:null " + pos);
                    pos--;
                    view = getChildAt(pos);
                }
                float viewWidth = view.getWidth();
                float currentX = event.getX();
                Log.d(TAG, "Drag selection, getItemPosition: " + pos + " ; current x :" + currentX + "View width:" + viewWidth);
                // Step left one column at a time until a child is found under the finger
                while (currentX >= 0 && child == null) {
                    // Example: finger at x 1000 with 200 px items tries 800, 600 and so on at the
                    // same y, stopping once x has dropped below zero.
                    currentX -= viewWidth;
                    child = findChildViewUnder(currentX, event.getY());
                }
                if (child != null) {
                    position = mLayoutManager.getPosition(child);
                    return position;
                }
                return -2;
            } else {
                return -2;
            }
        } else {
            return -2;
        }
    }

    /**
     * A value of -1 in both fields means no reference point. Both are reset to -1 on every
     * ACTION_DOWN, so the first MOVE of a gesture records a new reference point.
     */
    private float mStartMoveX = 0.0F;
    private float mStartMoveY = 0.0F;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAdapter() is dereferenced here, so an adapter must be set; an empty list skips every
        // drag-select step.
        if (getAdapter().getItemCount() == 0) {
            return super.dispatchTouchEvent(event); // no items in the list, do nothing
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mStartMoveX = -1;
                mStartMoveY = -1;
            }
            // Swipe detection runs only while no drag is active; each check compares two
            // consecutive MOVE events, and a fresh pair starts after every check.
            if (mEnableSwipeMove && !mDragSelectActive && event.getAction() == MotionEvent.ACTION_MOVE) {
                if (mStartMoveX == -1 && mStartMoveY == -1) {
                    mStartMoveX = event.getX();
                    mStartMoveY = event.getY();
                } else {
                    // Thresholds are raw pixels: (100, 300) then (125, 302) gives a horizontal
                    // change of 25 and a vertical change of 2, which starts a drag at the item
                    // under (125, 302).
                    if (Math.abs(mStartMoveY - event.getY()) < 5
                            && Math.abs(mStartMoveX - event.getX()) > 20) {
                        int position = getItemPosition(event);
                        // -2 means no item was found, so the gesture carries on as a normal touch.
                        if (position != -2) {
                            // Activation sets mLastDraggedIndex to this position, so when this
                            // same MOVE then runs through the block below it is consumed but
                            // reports no range.
                            setDragSelectActive(true, position);
                        }
                    }
                    mStartMoveX = -1;
                    mStartMoveY = -1;
                }
            }

            // During a drag, MOVE and UP are consumed and never reach super, so the list neither
            // scrolls nor clicks. Only ACTION_UP or ACTION_CANCEL ends a drag.
            if (mEnableSwipeMove && mDragSelectActive) {
                // Worked out for every event while dragging, though only the MOVE branch uses it.
                int position = getItemPosition(event);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mDragSelectActive = false;
                    mInTopHotspot = false;
                    mInBottomHotspot = false;
                    // Removes any pending auto-scroll step so scrolling halts as soon as the
                    // finger lifts.
                    mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable);
                    if (mFingerListener != null) {
                        mFingerListener.onDragSelectFingerAction(false);
                    }
                    if (mOnSwipeMoveListener != null) {
                        mOnSwipeMoveListener.cancelSelectRange();
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Hotspots apply only when auto-scroll was left on in init.
                    if (mHotspotHeight > -1) {
                        if (event.getY() >= mHotspotTopBoundStart && event.getY() <= mHotspotTopBoundEnd) {
                            // With top hotspot
                            mInBottomHotspot = false;
                            // The runnable is posted only on entering the band; after that it
                            // reposts itself and picks up each new velocity.
                            if (!mInTopHotspot) {
                                mInTopHotspot = true;
                                LOG("Now in TOP hotspot");
                                mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable);
                                mAutoScrollHandler.postDelayed(mAutoScrollRunnable, AUTO_SCROLL_DELAY);
                            }
                            // Reduces to (end - y) / 2, so speed grows toward the top edge: a band
                            // of 0 to 100 and y 20 give 40 px per step, while y 100 gives 0.
                            mAutoScrollVelocity = (int) ((mHotspotTopBoundEnd - mHotspotTopBoundStart - (event.getY() - mHotspotTopBoundStart)) / 2);
                            LOG("Auto scroll velocity = %d", mAutoScrollVelocity);
                        } else if (event.getY() >= mHotspotBottomBoundStart && event.getY() <= mHotspotBottomBoundEnd) {
                            // within bottom hotspot
                            mInTopHotspot = false;
                            if (!mInBottomHotspot) {
                                mInBottomHotspot = true;
                                LOG("Now in BOTTOM hotspot");
                                mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable);
                                mAutoScrollHandler.postDelayed(mAutoScrollRunnable, AUTO_SCROLL_DELAY);
                            }
                            // Reduces to (y - start) / 2, growing toward the bottom edge: a band
                            // of 900 to 1000 and y 980 give 40 px per step.
                            mAutoScrollVelocity = (int) (((event.getY() + mHotspotBottomBoundEnd) - (mHotspotBottomBoundStart + mHotspotBottomBoundEnd)) / 2);
                            LOG("Auto scroll velocity = %d", mAutoScrollVelocity);
                        } else if (mInTopHotspot || mInBottomHotspot) {
                            // When the user isn't in the top or bottom hotspot...
                            LOG("Left the hotspot");
                            // Clearing the flags also keeps a runnable already running from
                            // posting again.
                            mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable);
                            mInTopHotspot = false;
                            mInBottomHotspot = false;
                        }
                    }
                    // Reports only when the finger reaches a different item; -2 over a gap keeps
                    // the last range.
                    if (position != -2 && mLastDraggedIndex != position) {
                        mLastDraggedIndex = position;
                        if (mMinReached == -1) {
                            mMinReached = position;
                        }
                        if (mMaxReached == -1) {
                            mMaxReached = position;
                        }
                        if (position > mMaxReached) {
                            mMaxReached = position;
                        }
                        if (position < mMinReached) {
                            mMinReached = position;
                        }
                        if (mOnSwipeMoveListener != null) {
                            // Example: a drag from 5 to 9 reports (5, 9, 5, 9); moving back to 5
                            // reports (5, 5, 5, 9).
                            mOnSwipeMoveListener.onSelectRange(mInitialSelection, position, mMinReached, mMaxReached);
                        }
                        // Returning to the start item collapses min and max to it, so after the
                        // report above a move to 3 reports (5, 3, 3, 5) rather than keeping 9.
                        if (mInitialSelection == mLastDraggedIndex) {
                            mMinReached = mLastDraggedIndex;
                            mMaxReached = mLastDraggedIndex;
                        }
                    }
                    return true;
                }
            }
            // DOWN and other actions during a drag, and all events otherwise, get normal
            // RecyclerView handling.
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Triggers a redraw so onDraw paints the two hotspot bands as filled black rectangles.
     */
    public final void enableDebug() {
        mDebugEnabled = true;
        invalidate();
    }

    public boolean ismDragSelectActive() {
        return mDragSelectActive;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rectangles are built once, on the first draw after enableDebug, so they keep the
        // bounds from that moment even if a later measure moves the bands.
        if (mDebugEnabled) {
            if (mDebugPaint == null) {
                // 用于在屏幕上调试快速滑动功能的框
                mDebugPaint = new Paint();
                mDebugPaint.setColor(Color.BLACK);
                mDebugPaint.setAntiAlias(true);
                mDebugPaint.setStyle(Paint.Style.FILL);
                mTopBoundRect = new RectF(0, mHotspotTopBoundStart, getMeasuredWidth(), mHotspotTopBoundEnd);
                mBottomBoundRect = new RectF(0, mHotspotBottomBoundStart, getMeasuredWidth(), mHotspotBottomBoundEnd);
            }
            canvas.drawRect(mTopBoundRect, mDebugPaint);
            canvas.drawRect(mBottomBoundRect, mDebugPaint);
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);  // This is where getMeasuredWidth/Height become available
        // Example: height 1200, band 100, top offset 20 and bottom offset 30 give a top band of 20
        // to 120 and a bottom band of 1070 to 1170.
        if (mHotspotHeight > -1) {
            mHotspotTopBoundStart = mHotspotOffsetTop;
            mHotspotTopBoundEnd = mHotspotOffsetTop + mHotspotHeight;
            mHotspotBottomBoundStart = getMeasuredHeight() - mHotspotHeight - mHotspotOffsetBottom;
            mHotspotBottomBoundEnd = getMeasuredHeight() - mHotspotOffsetBottom;
            LOG("RecyclerView height = %d", getMeasuredHeight());
            LOG("Hotspot top bound = %d to %d", mHotspotTopBoundStart, mHotspotTopBoundStart);
            LOG("Hotspot bottom bound = %d to %d", mHotspotBottomBoundStart, mHotspotBottomBoundEnd);
        }
    }

    /**
     * Returns false only when asked to activate while already active. Otherwise it clears min and
     * max to -1 and stores the start item as both the initial selection and the last dragged
     * index, so the first report needs the finger on a different item.
     */
    public boolean setDragSelectActive(boolean isActive, int initialSelection) {
        if (isActive && mDragSelectActive) {
            LOG("Drag selection is already active.");
            return false;
        }
        mMinReached = -1;
        mMaxReached = -1;
        mDragSelectActive = isActive;
        mInitialSelection = initialSelection;
        mLastDraggedIndex = initialSelection;

        if (mFingerListener != null) {
            mFingerListener.onDragSelectFingerAction(true);
        }

        LOG("Drag selection initialized, starting at index %d.", initialSelection);
        return true;
    }

    public void setEnableSwipeMove(boolean enableSwipeMove) {
        this.mEnableSwipeMove = enableSwipeMove;
    }

    public void setFingerListener(@Nullable FingerListener listener) {
        mFingerListener = listener;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Non-grid managers are still installed, but mLayoutManager keeps its previous value.
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            mLayoutManager = (GridLayoutManager) layout;
        }
    }

    public void setSwipeMoveListener(OnSwipeMoveListener listener) {
        this.mOnSwipeMoveListener = listener;
    }

    /**
     * 初始化快速滑动功能
     */
    private void init(Context context, AttributeSet attrs) {
        // A Handler built with no arguments is bound to the looper of the thread that builds the
        // view, and auto-scroll steps run there.
        mAutoScrollHandler = new Handler();
        int defaultHotspotHeight = context.getResources().getDimensionPixelSize(R.dimen.dsrv_defaultHotspotHeight);
        // Turning off change animations stops items from cross-fading each time they rebind after
        // a change notification.
        ItemAnimator animator = getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        if (attrs != null) {
            // Attributes are read by index: 0 turns auto-scroll on or off (default on), 1 gives
            // the band height, 3 the top offset and 2 the bottom offset, both offsets defaulting
            // to 0.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.zalrolix.fplib.R.styleable.GridLayoutCustomRecyclerView, 0, 0);
            try {
                boolean isAutoScrollEnabled = a.getBoolean(0, true);
                if (!isAutoScrollEnabled) {
                    mHotspotHeight = -1;
                    mHotspotOffsetTop = -1;
                    mHotspotOffsetBottom = -1;
                    LOG("Auto-scroll disabled");
                } else {
                    mHotspotHeight = a.getDimensionPixelSize(1, defaultHotspotHeight);
                    mHotspotOffsetTop = a.getDimensionPixelSize(3, 0);
                    mHotspotOffsetBottom = a.getDimensionPixelSize(2, 0);
                    LOG("Hotspot height = %d", mHotspotHeight);
                }
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws.
                a.recycle();
            }
        } else {
            // Without attributes, auto-scroll stays on with the default height, and both offsets
            // keep their field default of 0.
            mHotspotHeight = defaultHotspotHeight;
            LOG("Hotspot height = %d", mHotspotHeight);
        }
    }

}
