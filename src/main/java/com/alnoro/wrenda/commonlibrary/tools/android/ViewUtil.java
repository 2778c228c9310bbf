package com.alnoro.wrenda.commonlibrary.tools.android;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.math.BigDecimal;

/**
 * Helper methods for view
 */
public class ViewUtil {
    /**
     * Measure view's height based on it's laid out parameters
     *
     * @param view - ref to a view
     * @return - view's height
     */
    public static int measureAndGetHeight(View view) {
        // Both dimensions are unconstrained, so the view reports the size it wants, ignoring
        // parent limits. This call overwrites the view's previous measured size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Get view's children view.
     *
     * @param adapterView - objects of AdapterView, for example AbsListView which is parent of ListView and GridView
     * @param position - zero-based position of the view you want
     *
     * @return view at given position. null if any invalid data.
     */
    public static View getChildAtPosition(AdapterView adapterView, int position) {
        // Children exist only for visible rows, so the adapter position is turned into a child
        // index. With first visible 10, position 12 gives child 2. Rows that are off screen give
        // null.
        final int index = position - adapterView.getFirstVisiblePosition();
        if (index < 0 || index >= adapterView.getChildCount()) {
            return null;
        }
        return adapterView.getChildAt(index);
    }


    /**
     * Calculate scale factor (fit center) to show rect_src at rect_dst
     *
     * @param srcWidth - rect_src width
     * @param srcHeight - rect_src height
     * @param dstWidth - rect_dst width
     * @param dstHeight - rect_dst height
     *
     * @return - a scale factor
     */
    public static float getScaleForFitCenter(float srcWidth, float srcHeight, float dstWidth, float dstHeight) {
        // Any zero dimension returns 1 instead of dividing by zero.
        if (srcWidth == 0 || srcHeight == 0 || dstWidth == 0 || dstHeight == 0) {
            return 1.0f;
        }

        float scale;
        // Compares the aspect ratios as height over width. Equal ratios take the height branch.
        // Example: source 400x200 into 100x100 gives 0.5 < 1, so the result is 200/100 = 2.
        BigDecimal decimalSrc = new BigDecimal(srcHeight / srcWidth);
        BigDecimal decimalDst = new BigDecimal(dstHeight / dstWidth);
        int compare = decimalSrc.compareTo(decimalDst);
        if (compare > 0) {
            scale = srcWidth / dstWidth;
        } else {
            scale = srcHeight / dstHeight;
        }
        return scale;
    }

    /*
     * Copy a touch event and offset it by the parent's scroll and the child's position, so it is relative to the child.
     */
    public static MotionEvent transformEventForChildren(MotionEvent event, View parent, View child) {
        // The original event is left unchanged. The copy is a new event that the caller owns and
        // should recycle.
        MotionEvent eventCopy = MotionEvent.obtain(event);
        eventCopy.offsetLocation(parent.getScrollX() - child.getLeft(), parent.getScrollY() - child.getTop());
        return eventCopy;
    }

    /**
     * Get view location at screen.  Return 0 if view is at the left of screen; otherwise the negative value of position.
     *
     * @param view - ref to a view
     * @return - int value
     */
    public static int getViewLocation(View view) {
        // Get location of view on screen
        int[] viewLocation = new int[2];
        // Only X is used. A positive X comes back negated, and zero or off-left comes back as 0;
        // e.g. 120 gives -120 and -30 gives 0.
        view.getLocationOnScreen(viewLocation);
        int posViewX = viewLocation[0];
        if (posViewX > 0) {
            posViewX = -1 * posViewX;
        } else {
            posViewX = 0;
        }
        return posViewX;
    }
}
