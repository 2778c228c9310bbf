package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.views.dialog.entity.Style;

import java.util.List;

/**
 * Ink style select view, displays different ink styles, to choose from
 */
public class InkStyleSelectView extends View {

    /**
     * Index of the closest item and the rounded offset from its center
     */
    public static class ClosestPositionInfo {
        /**
         * Index into styles; 0 when no item window contains the x value and it lies below the last
         * item.
         */
        public int position;
        /**
         * Signed pixel distance from that item's center, negative to its left; a match inside a
         * window keeps it within plus or minus thumbRadius.
         */
        public int offset;
    }

    public interface StyleSelectedCallback {
        void onStyleSelected();
    }

    public int styleCount;
    public float itemWidth;
    public List styles;
    public float thumbRadius;
    /**
     * Centers sit at itemWidth / 2 + i * itemWidth; with itemWidth 100 and three styles they are
     * 50, 150 and 250.
     */
    public float[] itemCenters;

    public float lastTouchX;
    /**
     * Set on ACTION_DOWN inside the view and cleared when the finger slides off the thumb, so the
     * snap-back starts once per drag.
     */
    public boolean touching = false;

    /**
     * Stays true from the snap-back until ACTION_UP, blocking a second snap-back in the same
     * gesture.
     */
    public boolean animating = false;

    public int currentColor;
    public float thumbX;
    public int currentIndex = 0;

    /**
     * Shared by the thumb drawing in onDraw, which resets its color and style on every pass.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StyleSelectedCallback listener;

    public InkStyleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InkStyleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Get the index of the style closest to the thumb
     * @return the index
     */
    public int getCurrentPosition() {
        ClosestPositionInfo currentPosition = findClosestPosition(thumbX);
        return currentPosition.position;
    }

    /**
     * Get current style object
     * @return style object
     */
    public Style getCurrentStyle() {
        return (Style)styles.get(getCurrentPosition());
    }

    /**
     * Set styles.
     * Also sizes the view to one item width per style, and one item width high
     * @param list list
     */
    public void setStyles(List<Style> list) {
        // if only single style, no need to show this view
        if (list.size() == 1) {
            // A single style hides the view, but the list is still stored and sized, so the
            // getters keep working. An empty list throws at itemCenters[0] below.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        styles = list;
        styleCount = list.size();

        itemWidth = DeviceUtil.dipToPixels(getContext(), 50);
        // The cast binds to itemWidth alone, so the fraction is dropped before multiplying: 137.5
        // px items give 137 * 4 = 548 px for four styles.
        int width = (int)itemWidth * styleCount;
        int height = (int) itemWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        setLayoutParams(params);
        requestLayout();
        // assume it's a horizontal view
        float x = itemWidth / 2;
        // The thumb spans exactly one item, so neighbouring windows in findClosestPosition meet
        // without a gap.
        thumbRadius = itemWidth / 2;
        // pre calculate item center x
        itemCenters = new float[styleCount];
        for (int i = 0; i < itemCenters.length; i++) {
            itemCenters[i] = x;
            x += itemWidth;
        }
        thumbX = itemCenters[0];
    }

    /**
     * Get the actual count of styles
     * @return int
     */
    public int getStyleCount() {
        return styleCount;
    }

    public void setOnStyleSelectedListener(StyleSelectedCallback listener) {
        this.listener = listener;
    }

    /**
     * Get circle color, which is a blend operation of current position and next position
     * @return color
     */
    private int getCircleColor() {
        ClosestPositionInfo info = findClosestPosition(thumbX);
        int currentPosition = info.position;
        int dx = info.offset;
        int nextPosition;
        if (dx < 0) {
            nextPosition = currentPosition - 1;
        } else {
            nextPosition = currentPosition + 1;
        }
        // At either end there is no neighbour, so the color blends with itself and stays solid.
        if (nextPosition >= styles.size() || nextPosition < 0) {
            nextPosition = currentPosition;
        }
        Style style = (Style)styles.get(currentPosition);
        int currentColor = ColorUtil.colorWithHexString(null);
        // -1 is treated as no color and replaced with lightest_gray, here and for nextColor.
        if (currentColor == -1){
            currentColor = getResources().getColor(R.color.lightest_gray);
        }
        style = (Style)styles.get(nextPosition);
        int nextColor = ColorUtil.colorWithHexString(null);
        if (nextColor == -1){
            nextColor = getResources().getColor(R.color.lightest_gray);
        }
        if (dx < 0) {
            // swap and shift the offset into the previous item
            dx += (int) itemWidth;
            int temp = currentColor;
            currentColor = nextColor;
            nextColor = temp;
        }
        // itemWidth is a float, so the fraction is not truncated; it runs from 0 to 1.
        return ColorUtil.blendColors(currentColor, nextColor, dx / itemWidth);
    }

    /**
     * Locate the closest position near the thumb with a linear search over the sorted item center points.
     * @param thumbX x value to match against the item centers
     * @return the index of the closest item and the offset from its center
     */
    public final ClosestPositionInfo findClosestPosition(float thumbX) {
        ClosestPositionInfo info = new ClosestPositionInfo();
        info.position = 0;
        info.offset = 0;
        for (int i = 0; i < itemCenters.length; i++) {
            // Windows reach thumbRadius on each side, so a point on a shared edge matches the
            // lower index first.
            if (Math.abs(thumbX - itemCenters[i]) <= thumbRadius) {
                info.position = i;
                info.offset = Math.round(thumbX - itemCenters[i]);
                return info;
            }
        }
        // still not found, should be at the last one
        if (thumbX >= itemWidth * (styleCount - 1)) {
            info.position = styleCount - 1;
            info.offset = Math.round(thumbX - itemCenters[styleCount - 1]);
        }
        return info;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.lightest_gray3));
        bgPaint.setStyle(Paint.Style.FILL);
        Path arrowPath = new Path();
        RectF oval = new RectF();
        oval.set(0, 0, itemWidth, itemWidth);
        // The background is a capsule: left half-circle from bottom round to top, straight top
        // edge, right half-circle, then the bottom edge back.
        arrowPath.arcTo(oval, 90, 180);
        arrowPath.rLineTo(itemWidth * (styleCount - 1), 0);

        oval = new RectF();
        oval.set(0 + itemWidth * (styleCount - 1), 0, itemWidth * styleCount, itemWidth);
        arrowPath.arcTo(oval, -90, 180);
        arrowPath.rLineTo(-1 * itemWidth * (styleCount - 1), 0);
        canvas.drawPath(arrowPath, bgPaint);
        // draw style dots
        for (int i = 0; i < styleCount; i++) {
            Style style = (Style)styles.get(i);
            Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.FILL);
            int currentColor = ColorUtil.colorWithHexString(null);
            if (currentColor == -1){
                currentColor = getResources().getColor(R.color.lightest_gray);
            }
            circlePaint.setColor(currentColor);
            // With itemWidth 100 each dot has radius 10 at its item center.
            float radius = itemWidth / 10;
            canvas.drawCircle(i * itemWidth + itemWidth / 2, itemWidth / 2, radius, circlePaint);
        }
        // draw thumb
        final int thumbColor = getResources().getColor(android.R.color.white);
        final Paint thumbPaint = paint;
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(4);

        float x = thumbX; // read local variable avoid outer changed
        // Clamps only the drawn center; thumbX itself is left untouched.
        if (x < thumbRadius) {
            x = thumbRadius;
        } else if (x > itemWidth * styleCount - thumbRadius) {
            x = itemWidth * styleCount - thumbRadius;
        }
        if (styles != null) {
            // update current color during draw
            currentColor = getCircleColor();
            // Fill with white color, so the outside part will be erased
            canvas.drawCircle(x, thumbRadius, thumbRadius - 4, thumbPaint);
            thumbPaint.setStyle(Paint.Style.STROKE);
            thumbPaint.setColor(currentColor);
            canvas.drawCircle(x, thumbRadius, thumbRadius - 4, thumbPaint);
            // draw center dot
            thumbPaint.setColor(currentColor);
            thumbPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, thumbRadius, Math.round(thumbRadius / 5.0f), thumbPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float tolerance = DeviceUtil.dipToPixels(getContext(), 15);
                // Drags only while the finger stays over the thumb horizontally and within 15 dp
                // above or below the view.
                if (x > (thumbX - thumbRadius) && x < (thumbX + thumbRadius)
                        && y < itemWidth + tolerance && y > -1 * tolerance) {
                    float dx = x - lastTouchX;
                    thumbX += dx;
                    // Keeps the whole thumb inside the view: with itemWidth 100 and three styles,
                    // thumbX stays in 50..250.
                    if (thumbX < thumbRadius) {
                        thumbX = thumbRadius;
                    }
                    if (thumbX > itemWidth * styleCount - thumbRadius) {
                        thumbX = itemWidth * styleCount - thumbRadius;
                    }
                    invalidate();
                    // fire selected listener if a new style item is chosen
                    int newPosition = getCurrentPosition();
                    if (newPosition != currentIndex) {
                        currentIndex = newPosition;
                        if (listener != null) {
                            Style style = (Style)styles.get(newPosition);
                            listener.onStyleSelected();
                        }
                    }
                    lastTouchX = x;
                    return true;
                } else {
                    if (!animating) {
                        if (touching) {
                            // moved off the thumb, return it to the closest item
                            touching = false;
                            animating = true;
                            // notify the listener of the selected style
                            int newPosition = findClosestPosition(x).position;
                            if (listener != null) {
                                Style style = (Style)styles.get(newPosition);
                                listener.onStyleSelected();
                            }
                            startAnimation(new ReturnAnimation(x));
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isTouchInside(x, y)) {
                    touching = true;
                    lastTouchX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends the gesture, so the next drag may snap back again.
                animating = false;
                if (isTouchInside(x, y)) {
                    // notify the listener of the selected style
                    int newPosition = findClosestPosition(x).position;
                    if (listener != null) {
                        Style style = (Style)styles.get(newPosition);
                        listener.onStyleSelected();
                    }
                    startAnimation(new ReturnAnimation(x));
                    return true;
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN outside the view, keeps the rest of the
        // gesture coming here.
        return true;
    }

    /**
     * Check if touching a dot
     * @param x x
     * @param y y
     * @return boolean
     */
    public final boolean isTouchInside(float x, float y) {
        float tolerance = DeviceUtil.dipToPixels(getContext(), 15);
        if (x > 0 && x < itemWidth * styleCount && y < itemWidth + tolerance && y > -1 * tolerance) {
            return true;
        }
        return false;
    }

    /**
     * Used to create a bouncy effect on touch finished
     */
    public class ReturnAnimation extends Animation {

        public final float startX;
        public final float deltaX;

        public ReturnAnimation(float targetX) {
            this.setDuration(300);
            // A tension of 0.2 overshoots the target slightly before settling.
            this.setInterpolator(new OvershootInterpolator(0.2f));
            // The start is captured when the animation is built; the target is the center of the
            // item closest to targetX. Example: thumbX 180 and targetX 130 with itemWidth 100 give
            // item 1 and deltaX -30.
            this.startX = thumbX;
            int position = findClosestPosition(targetX).position;
            this.deltaX = itemCenters[position] - startX;
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
            thumbX = startX + deltaX * interpolatedTime;
            invalidate();
        }
    }

    /**
     * Called from outside to set default position
     * @param x 0 based
     */
    public void setDefaultPosition(int x) {
        // x must be a valid index into the styles passed to setStyles, which has to run first.
        thumbX = itemCenters[x];
        invalidate();
    }

}
