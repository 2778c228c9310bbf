/*
 * Draws one circle per page of a bound ViewPager2, plus a filled circle that marks the selected
 * page, and turns touches on the view into paging of that pager. setViewPager registers the inner
 * page-change callback. Its events write currentPage, targetPage and pageOffset and then call
 * invalidate, and onDraw reads those fields to place the fill circle. onMeasure sizes the strip
 * from the adapter's item count and the radius, and swaps width and height for vertical layout. A
 * touch either drags the pager through its fake-drag API, once movement passes the paging slop, or
 * acts as a tap that steps one page toward the side tapped.
 */
package com.zalrolix.calendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.fpie.R;

public class CirclePager2Indicator extends View {
    /**
     * Measuring and drawing test only for HORIZONTAL, so any other orientation value is laid out
     * as vertical.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /**
     * Carries the current page through instance-state save and restore, on top of the View's own
     * saved state.
     */
    public static class SavedState extends BaseSavedState {
        public int currentPage;
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public final SavedState createFromParcel(Parcel in) {
                        // The Parcel constructor reads the superclass's part first, so the int
                        // read next is the one writeToParcel writes after super.writeToParcel; the
                        // two orders must stay in step.
                        SavedState savedState = new SavedState(in);
                        savedState.currentPage = in.readInt();
                        return savedState;
                    }

                    @Override
                    public final SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
    /**
     * One callback instance is kept so that setViewPager can unregister exactly this object from a
     * previously bound pager.
     */
    public final ViewPager2CallbackImp pageCallback = new ViewPager2CallbackImp();

    /**
     * pagePaint fills every page dot, strokePaint outlines each dot, and fillPaint draws the
     * selected-page circle over them.
     */
    public final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * When centered, the row of dots is shifted to the middle of the long axis; when snap is set,
     * the fill circle sits on targetPage and ignores the scroll offset.
     */
    public boolean centered;
    public boolean snap;
    public int orientation;
    public float radius;

    /**
     * The pointer whose x drives dragging and its last recorded x; -1 is the same value as
     * MotionEvent.INVALID_POINTER_ID.
     */
    public int activePointerId = -1;
    public float lastTouchX = -1.0f;
    /**
     * Pixel distance a horizontal move must exceed before dragging starts, taken from the scaled
     * paging touch slop.
     */
    public int touchSlop;
    public boolean isDragging;

    // Current page of the viewpager
    public int currentPage;
    /**
     * pageOffset is the fraction past currentPage reported by onPageScrolled; targetPage changes
     * only on page selection or restore and is what snap mode draws.
     */
    public float pageOffset;
    public int targetPage;

    // ViewPager2
    public ViewPager2 viewPager;

    /**
     * Uses the indicator style attribute as the default style, so themed values apply when the
     * layout sets none.
     */
    public CirclePager2Indicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public CirclePager2Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

//        for xml preview, skip the following
        if (isInEditMode()) {
            return;
        }

        //Load defaults from resources
        final Resources res = getResources();
        final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                com.viewpagerindicator.R.styleable.a,
                defStyle,
                0
        );

        // Attribute indices within the indicator styleable
        centered = a.getBoolean(2, defaultCentered);
        orientation = a.getInt(0, defaultOrientation);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(4, defaultPageColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(7, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(8, defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(3, defaultFillColor));
        radius = a.getDimension(5, defaultRadius);
        snap = a.getBoolean(6, defaultSnap);

        // A background drawable from the attributes, if present, replaces the view's background.
        Drawable background = a.getDrawable(1);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // The typed array is recycled only after the last attribute read; no read may follow this
        // line.
        a.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * Long-axis size: count circles of diameter 2r with a gap of r between neighbours. Example: 5
     * pages, r = 6, no padding gives 60 + 24 + 1 = 85. Without a bound pager the spec size is
     * returned whatever the mode.
     */
    public final int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the width according the views count
            final int count = getViewPagerAdapterCount();
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 2 * radius) + (count - 1) * radius + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Short-axis size: one diameter plus padding plus 1. Example: r = 6 with 4 px top and bottom
     * padding gives 12 + 8 + 1 = 21, capped by the spec size under AT_MOST.
     */
    public final int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    /**
     * Needs a bound pager; setViewPager refuses a pager without an adapter, but this reads the
     * adapter again on every call.
     */
    public int getViewPagerAdapterCount() {
        return viewPager.getAdapter().getItemCount();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a pager is bound or while its adapter is empty.
        if(viewPager == null){
            return;
        }

        //Nothing to draw if there are no pages
        final int count = getViewPagerAdapterCount();
        if (count == 0) {
            return;
        }

        //Set we not over draw
        if (currentPage >= count) {
            int currentItem = count - 1;
            if(viewPager == null){
                throw new IllegalStateException("ViewPager has not been bound.");
            }else{
                viewPager.setCurrentItem(currentItem,false);
            }
            currentPage = currentItem;
            invalidate();
            return;
        }

        // The long axis is the one the dots run along (x when horizontal) and the short axis is
        // across it; only the padding before is needed on the short axis.
        final int longPaddingBefore = orientation == HORIZONTAL ? getPaddingLeft() : getPaddingTop();
        final int longPaddingAfter = orientation == HORIZONTAL ? getPaddingRight() : getPaddingBottom();
        final int shortPaddingBefore = orientation == HORIZONTAL ? getPaddingTop() : getPaddingLeft();
        final int width = orientation == HORIZONTAL ? getWidth() : getHeight();



        // Centres are diameter + radius apart, that is 3r; with r = 6 the dots sit 18 px apart.
        final float diameter = 2 * radius;
        float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        // Example of centering: long size 200, no padding, 5 dots, r = 6 gives a row length of 5 ×
        // 18 = 90, so longOffset = 6 + 100 − 45 = 61.
        if (centered) {
            longOffset += ((width  - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * (diameter + radius)) / 2.0f);
        }

        float dX;
        float dY;

        // The page fill is shrunk by half the stroke width, so the stroke drawn at full radius
        // covers the edge. Example: r = 6 and stroke 2 give a fill radius of 5, with the stroke
        // spanning 5 to 7.
        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw default page for (all)
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * (diameter + radius));
            float drawShort = shortOffset;

            //If not horizontal, flip and x and y
            if (orientation == HORIZONTAL) {
                dX = drawLong;
                dY = drawShort;
            } else {
                dX = drawShort;
                dY = drawLong;
            }

            // A fully transparent page colour skips the fill draw.
            if(pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

            //Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        //Draw selected page for slid

            float cx = snap ? targetPage * (diameter + radius) : currentPage * (diameter + radius);
            // cx is the distance past the first centre. Example: r = 6, currentPage 1 and offset
            // 0.5 give 18 + 9 = 27, halfway between the second and third dots; snap uses
            // targetPage × 18 alone.
            if (!snap) {
                //Calculate the position offset of the fill.
                //This will be in the range of [0,(diameter+radius)]
                cx += pageOffset * (diameter + radius);
            }

            if (orientation == HORIZONTAL) {
                dX = longOffset + cx;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = longOffset + cx;
            }
            // The fill is drawn after every page dot at full radius, so it covers the dot and
            // outline beneath it.
            canvas.drawCircle(dX, dY, radius, fillPaint);

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For vertical layout the width spec is measured as the short axis and the height spec as
        // the long axis.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState here; any other Parcelable
        // throws ClassCastException.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        // Both page fields are set from the one saved value, so snapped and unsnapped drawing
        // agree until the pager reports again.
        targetPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // If the View's own handling consumes the event, the indicator neither drags nor pages.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        if ((viewPager == null) || (getViewPagerAdapterCount() == 0)) {
            return false;
        }

        // Masking strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match their cases below.
        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The first finger becomes the active pointer, and its x is the origin for the
                // first drag delta.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastTouchX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                // Only x is used, even in vertical orientation. Once the slop is exceeded,
                // isDragging stays set until UP or CANCEL.
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, activePointerIndex);
                final float deltaX = x - lastTouchX;

                if (!isDragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    // lastTouchX advances only while dragging, so the first drag step covers all
                    // movement since the down event. Example: slop 16, finger at +10 then +20
                    // drags by 20.
                    lastTouchX = x;
                    // Dragging proceeds only when a fake drag is already running or one can be
                    // started now.
                    boolean fakeDrag = viewPager.isFakeDragging() || viewPager.beginFakeDrag();
                    if (fakeDrag) {
                        viewPager.beginFakeDrag();
                        viewPager.fakeDragBy(deltaX);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // A release without a drag counts as a tap on the outer thirds. Example: width 300
                // gives half 150 and sixth 50, so x < 100 goes back a page, x > 200 goes forward,
                // and the middle does nothing. CANCEL is consumed without paging.
                if (!isDragging) {
                    final int count = getViewPagerAdapterCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage - 1);
                        }
                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 1);
                        }
                        return true;
                    }
                }

                // Any running fake drag is ended so the pager settles on a page.
                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if(viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
                break;

            // A new finger takes over as the active pointer, and its own x becomes the reference,
            // so the jump between fingers is not dragged.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float x = MotionEventCompat.getX(ev, index);
                lastTouchX = x;
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            // When the active finger lifts, the other of the first two indices takes over, and
            // lastTouchX moves to that finger's x.
            case MotionEventCompat.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                lastTouchX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;
        }

        return true;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Orientation swaps the measured axes, so a relayout is requested instead of just a redraw.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Rebinding the same pager only requests a layout. Otherwise the callback leaves the old
     * pager, and the new one must already have an adapter before it is stored and registered.
     */
    public void setViewPager(ViewPager2 view) {
        if(viewPager == view){
            requestLayout();
            return;
        }

        if(viewPager!=null){
            viewPager.unregisterOnPageChangeCallback(pageCallback);
        }

        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }else{
            viewPager = view;
            viewPager.registerOnPageChangeCallback(pageCallback);
        }
    }

    /**
     * onPageSelected sets both page fields, while onPageScrolled moves currentPage and pageOffset
     * during a scroll and leaves targetPage alone, so in snap mode the fill moves only on
     * selection.
     */
    public class ViewPager2CallbackImp extends ViewPager2.OnPageChangeCallback {
        @Override
        public final void onPageSelected(int position) {
            currentPage = position;
            targetPage = position;
            invalidate();
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }

        /**
         * Scroll-state changes are ignored; position updates arrive through the two methods above.
         */
        @Override
        public final void onPageScrollStateChanged(int state) {
        }
    }

}
