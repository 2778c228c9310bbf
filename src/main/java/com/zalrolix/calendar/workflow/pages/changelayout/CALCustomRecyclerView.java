/*
 * RecyclerView that takes every touch away from its children. When its layout manager is a
 * GridLayoutManager, it feeds those touches to a GestureDetector whose listener reports item taps
 * and handles flings. In single page mode, both flings and plain drags end by smooth-scrolling to
 * the first or last visible item; otherwise scrolling is left to RecyclerView. The constructor,
 * setLayoutManager and setOnItemClickListener keep the listener's copies of the layout manager and
 * click listener in step with the view.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public class CALCustomRecyclerView extends RecyclerView {
    /**
     * Final and set to true in the constructor, so onInterceptTouchEvent always takes touches from
     * child views and onTouchEvent sees all of them.
     */
    public final boolean interceptAllTouches;
    /**
     * True by default; false hands drags and flings to RecyclerView's own scrolling.
     */
    public boolean singlePageMode;
    public GestureDetector gestureDetector;
    public RecycleGestureDectectorListener gestureListener;
    public OnItemClickListener itemClickListener;
    /**
     * X position of the last ACTION_DOWN in single page mode, used on ACTION_UP to measure the
     * swipe.
     */
    public float downX;

    public CALCustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        interceptAllTouches = true;
        this.singlePageMode = true;
        this.gestureDetector = null;
        this.gestureListener = null;
        this.itemClickListener = null;
        this.downX = 0;

        // A layout manager installed while the superclass constructor runs arrives before
        // gestureListener exists, so the setLayoutManager override cannot forward it; this check
        // picks it up.
        LayoutManager layoutManager = this.getLayoutManager();
        RecycleGestureDectectorListener listener = new RecycleGestureDectectorListener();
        listener.layoutManager = null;
        listener.itemClickListener = null;
        listener.recyclerView = this;
        if (layoutManager != null) {
            if (layoutManager instanceof GridLayoutManager) {
                listener.layoutManager = (GridLayoutManager) layoutManager;
            }

        }
        this.gestureListener = listener;
        Context ctx = this.getContext();
        this.gestureDetector = new GestureDetector(ctx, this.gestureListener);
    }
    /**
     * 通过内部Listerner来回调Item点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View child);
    }

    /**
     * Receives the GestureDetector callbacks; onSingleTapUp and onFling use recyclerView and
     * layoutManager without null checks.
     */
    public static class RecycleGestureDectectorListener extends GestureDetector.SimpleOnGestureListener {
        public GridLayoutManager layoutManager = null;
        public CALCustomRecyclerView recyclerView = null;
        public OnItemClickListener itemClickListener = null;

        @Override
        public final void onLongPress(MotionEvent e) {
            Log.d("RecycleGestureDectectorListener", "onLongPress ");
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            Log.d("RecycleGestureDectectorListener", "onSingleTapUp ");
            boolean consumed = false;

            // A tap counts as an item click only when a child is under the finger, that child has
            // a position and a click listener is set; returning true then makes onTouchEvent stop
            // there.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = this.layoutManager.getPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        if (this.itemClickListener != null) {
                            this.itemClickListener.onItemClick(position, child);
                            consumed = true;
                        }
                    }
                }
            }

            if (consumed) {
                return true;
            }

            return super.onSingleTapUp(e);
        }

        @Override
        public final void onShowPress(MotionEvent e) {
            Log.d("RecycleGestureDectectorListener", "onShowPress ");
        }

        /**
         * Returning false lets ACTION_DOWN fall through in onTouchEvent, where single page mode
         * records downX and otherwise RecyclerView receives the down event.
         */
        @Override
        public final boolean onDown(MotionEvent e) {
            Log.d("RecycleGestureDectectorListener", "onDown ");
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d("RecycleGestureDectectorListener", "onScroll ");
            return false;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // In single page mode this returns true, which makes onTouchEvent skip its own
            // ACTION_UP snap; a fling is resolved here alone, with leftward velocity going to the
            // last visible item and any other velocity to the first.
            Log.d("RecycleGestureDectectorListener", "onFling ");
            CALCustomRecyclerView recycleView = this.recyclerView;
            if (!recycleView.singlePageMode) {
                // Outside single page mode the base result is false, so the event goes on to
                // RecyclerView's own fling handling.
                return super.onFling(e1, e2, velocityX, velocityY);
            } else {
                int firstCompletelyVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastCompletelyVisiblePosition = layoutManager.findLastVisibleItemPosition();
                View firstView = layoutManager.findViewByPosition(firstCompletelyVisiblePosition);
                View lastView = layoutManager.findViewByPosition(lastCompletelyVisiblePosition);

                try {
                    if (velocityX < 0) {
                        this.layoutManager.smoothScrollToPosition(recycleView, null, lastCompletelyVisiblePosition);
                    } else {
                        this.layoutManager.smoothScrollToPosition(recycleView, null, firstCompletelyVisiblePosition);
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            return true;
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptAllTouches) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        if (this.gestureDetector != null && getLayoutManager() != null) {
            if (getLayoutManager() instanceof GridLayoutManager) {
                if (this.gestureDetector.onTouchEvent(e)) {
                    return true;

                }
                if (!this.singlePageMode) {
                    return super.onTouchEvent(e);
                } else {
                    // GridLayoutManager extends LinearLayoutManager, so this cast always succeeds
                    // here.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            this.downX = e.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            float distanceX = e.getX() - this.downX;
                            Log.d("CALCustomRecyclerView", " downX:" + this.downX + " distanceX:" + distanceX);
                            int firstCompletelyVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                            int lastCompletelyVisiblePosition = layoutManager.findLastVisibleItemPosition();
                            // With no visible item there is nothing to snap to, so RecyclerView
                            // handles the release.
                            if (firstCompletelyVisiblePosition == -1) {
                                return super.onTouchEvent(e);
                            }

                            View firstView = layoutManager.findViewByPosition(firstCompletelyVisiblePosition);
                            // Short swipes, under a third of the first visible item's width,
                            // settle back: leftward goes to the first visible item and rightward
                            // to the last. Example with 300 px items: the threshold is 100, so -60
                            // goes to the first item and -150, handled below, goes to the last.
                            if (Math.abs(distanceX) < (firstView.getWidth() / 3)) {
                                if (distanceX < 0) {
                                    layoutManager.smoothScrollToPosition(this, null, firstCompletelyVisiblePosition);
                                } else {
                                    layoutManager.smoothScrollToPosition(this, null, lastCompletelyVisiblePosition);
                                }
                                return true;
                            }

                            // Longer swipes move on: leftward to the last visible item, rightward
                            // to the first.
                            if (distanceX < 0) {
                                layoutManager.smoothScrollToPosition(this, null, lastCompletelyVisiblePosition);
                            } else {
                                layoutManager.smoothScrollToPosition(this, null, firstCompletelyVisiblePosition);
                            }
                            return true;
                        }
                    }

                    // Down, move and the other actions reach RecyclerView, so the list follows the
                    // finger before it snaps.
                    return super.onTouchEvent(e);
                }
            } else {
                return super.onTouchEvent(e);
            }

        } else {
            return super.onTouchEvent(e);
        }
    }

    public void setIsSinglePageMode(boolean mode) {
        this.singlePageMode = mode;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            if (this.gestureListener != null) {
                this.gestureListener.layoutManager = (GridLayoutManager) layout;
            }
        }
    }

    /**
     * The listener is stored on the view and copied into the gesture listener, which is the object
     * that actually calls it.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.itemClickListener = listener;
        if (this.gestureListener != null) {
            this.gestureListener.itemClickListener = listener;
        }
    }
}
