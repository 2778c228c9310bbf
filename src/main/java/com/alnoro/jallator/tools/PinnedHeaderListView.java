/*
 * ListView that draws an extra header view pinned over its rows. The adapter must also implement
 * PinnedHeaderAdapter, which reports a header state and refreshes the header's content. onMeasure
 * sizes the header, and onLayout positions it by state: 0 hides it, 1 pins it at the top, and 2
 * slides it up with the first row. dispatchDraw paints it last, so it sits above the rows.
 */
package com.alnoro.jallator.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
    /**
     * Set by setAdapter; onLayout calls it whenever a pinned header exists, so an adapter must be
     * set before layout.
     */
    public PinnedHeaderAdapter adapter;
    /**
     * Written by onLayout and read by dispatchDraw.
     */
    public boolean headerVisible;
    public int headerWidth;
    public int headerHeight;
    public View pinnedHeader;

    /**
     * getHeaderState is expected to return 0, 1 or 2; any other value leaves the header's position
     * and visibility as they were.
     */
    public interface PinnedHeaderAdapter {
        void refreshPinnedHeader();

        int getHeaderState();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fading edges are turned off while a header is set, and requestLayout re-runs measure and
     * layout to place it.
     */
    public void setPinnedHeaderView(View view) {
        this.pinnedHeader = view;
        if (this.pinnedHeader != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException for an adapter that does not implement PinnedHeaderAdapter.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.pinnedHeader != null) {
            // The header is measured with the list's own specs, and its size is cached for
            // onLayout.
            measureChild(this.pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            this.headerWidth = this.pinnedHeader.getMeasuredWidth();
            this.headerHeight = this.pinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.pinnedHeader != null) {
            // Each layout pass first places the header at the top; the states below may hide it or
            // move it.
            this.pinnedHeader.layout(0, 0, this.headerWidth, this.headerHeight);
            int currentFirstVisibleItem = getFirstVisiblePosition();
            if (this.pinnedHeader != null) {
                int pinTop;
                switch (this.adapter.getHeaderState()) {
                    case 0:
                        this.headerVisible = false;
                        return;
                    case 1:
                        this.adapter.refreshPinnedHeader();
                        if (this.pinnedHeader.getTop() != 0) {
                            this.pinnedHeader.layout(0, 0, this.headerWidth, this.headerHeight);
                        }
                        this.headerVisible = true;
                        return;
                    // The header's bottom follows the first visible row's bottom. Example: a 40 px
                    // header with the row bottom at 25 gives pinTop -15, so the header spans
                    // -15..25. A row bottom of 40 or more keeps pinTop at 0.
                    case 2:
                        View firstChild = getChildAt(0);
                        int bottom = firstChild.getBottom();
                        int headerHeight = firstChild.getHeight();
                        int pinnedHeaderHeight = this.pinnedHeader.getHeight();
                        if (bottom < pinnedHeaderHeight) {
                            pinTop = bottom - pinnedHeaderHeight;
                            int alpha = ((pinnedHeaderHeight + pinTop) * 255) / pinnedHeaderHeight;
                        } else {
                            pinTop = 0;
                        }
                        this.adapter.refreshPinnedHeader();
                        // The header is laid out again only when its top actually moves.
                        if (this.pinnedHeader.getTop() != pinTop) {
                            this.pinnedHeader.layout(0, pinTop, this.headerWidth, this.headerHeight + pinTop);
                        }
                        this.headerVisible = true;
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the header on top of the rows.
        super.dispatchDraw(canvas);
        if (this.headerVisible && this.pinnedHeader != null) {
            drawChild(canvas, this.pinnedHeader, getDrawingTime());
        }
    }
}
