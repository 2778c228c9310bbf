/*
 * A ListView that draws one extra header view over its rows without adding it as a child.
 * onMeasure measures the header with the list's own specs. onLayout places the header at the top,
 * then asks the adapter, which must implement PinnedHeaderAdapter, whether to hide it, show it at
 * the top, or push it up by the first row. dispatchDraw paints the header after the rows, so it
 * covers them. The adapter must be set before a header view is laid out, because onLayout calls it
 * whenever a header exists.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    /**
     * The same object passed to setAdapter, kept under the header interface.
     */
    public PinnedHeaderAdapter adapter;
    public View pinnedHeaderView;
    /**
     * Set in onLayout from the pinned state and read in dispatchDraw.
     */
    public boolean headerVisible;

    /**
     * Taken from the header's measured size in onMeasure and used for every header layout.
     */
    public int headerWidth;

    public int headerHeight;

    public interface PinnedHeaderAdapter {

        /**
         * Called before the pinned header is shown, to update its content.
         */
        void updateHeader();

        /**
         * return a constant
         *
         * @return Constant rep the state
         * @see #PINNED_HEADER_GONE
         * @see #PINNED_HEADER_VISIBLE
         * @see #PINNED_HEADER_PUSHED_UP
         */
        int getPinnedState();


    }

    /**
     * Hides pinned header.
     */
    public static final int PINNED_HEADER_GONE = 0;

    /**
     * Normal state of pinned header, laid out at the top of the list.
     */
    public static final int PINNED_HEADER_VISIBLE = 1;

    /**
     * The pinned header is shown on top of the list and pushed upward by the next section header.
     * The bottom edge of the header aligns with the bottom of the first visible item.
     */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter throws ClassCastException here.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing after super puts the header above every row.
        if (headerVisible && pinnedHeaderView != null)
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
            int pos = getFirstVisiblePosition();
            if (pinnedHeaderView != null) {
                int state = adapter.getPinnedState();
                switch (state) {
                    case PINNED_HEADER_GONE: {
                        headerVisible = false;
                        break;
                    }

                    case PINNED_HEADER_VISIBLE: {
                        adapter.updateHeader();
                        if (pinnedHeaderView.getTop() != 0) {
                            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                        }
                        headerVisible = true;
                        break;
                    }

                    case PINNED_HEADER_PUSHED_UP: {
                        View firstView = getChildAt(0);
                        int bottom = firstView.getBottom();
                        int itemHeight = firstView.getHeight();
                        int currentHeaderHeight = pinnedHeaderView.getHeight();
                        int y;
                        // When the first visible row ends above the header's height, the header
                        // moves up so its bottom meets that row's bottom. A 60px header with the
                        // row ending at 40 gets y = -20 and spans -20 to 40.
                        if (bottom < currentHeaderHeight) {
                            y = (bottom - currentHeaderHeight);
                            int alpha = 255 * (currentHeaderHeight + y) / currentHeaderHeight;

                        } else {
                            y = 0;

                        }
                        adapter.updateHeader();
                        // Calls layout only when the position actually changes.
                        if (pinnedHeaderView.getTop() != y) {
                            pinnedHeaderView.layout(0, y, headerWidth, headerHeight + y);
                        }
                        headerVisible = true;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    /**
     * The header is never added to the view hierarchy. requestLayout makes the next measure and
     * layout pass pick it up, and passing null stops it from being drawn.
     */
    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;
        if (pinnedHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }
}
