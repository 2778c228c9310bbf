/*
 * Draws a row or column of page dots, with one filled dot marking the current page, and sizes
 * itself from the dot radius and the page count. The constructor reads colours, stroke width,
 * radius, orientation, centring and snap from styled attributes, falling back to resource
 * defaults. onMeasure picks measureLong or measureShort for each axis by orientation, and onDraw
 * places a dot every three radii along the long axis. State lives in public fields and in setters
 * that invalidate; only the current page is saved and restored, through SavedState.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;

import com.zalrolix.fpie.R;

public class CALFakeCircleIndicator extends View {
    /**
     * The parcel holds the superclass state followed by one int, savedPage. createFromParcel and
     * writeToParcel must keep that order, or the page number is read from the wrong position.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel in) {
                SavedState savedState = new SavedState(in);
                savedState.savedPage = in.readInt();
                return savedState;
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public int savedPage;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.savedPage);
        }

        public SavedState(Parcel in) {
            super(in);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

    }

    /**
     * When true, onDraw shifts the dots toward the middle of the space between the long-axis
     * paddings; when false they start right after the leading padding.
     */
    public boolean centered;

    /**
     * Index of the page marked by the filled dot; onDraw clamps values at or above pageCount down
     * to pageCount - 1.
     */
    public int currentItem;

    public float radius;

    public boolean snap;

    /**
     * Dot position the fill uses while snap is true; setCurrentItem and onRestoreInstanceState
     * assign it together with currentItem.
     */
    public int lastSnapItem;

    public int pageCount;

    /**
     * 0 lays the dots out horizontally and any other value is drawn vertically, though
     * setOrientation accepts only 0 or 1.
     */
    public int orientation;
    /**
     * All three circles are drawn anti-aliased.
     */
    public final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline drawn at the full radius around each page dot, only while its stroke width is above
     * zero.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public CALFakeCircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public CALFakeCircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor no resources or attributes are read, so the paints keep their
        // defaults, radius stays 0 and onDraw draws nothing while pageCount is 0.
        if (!isInEditMode()) {
            boolean centered;
            float radius;
            int defaultPageColor;
            int defaultFillColor;
            int defaultOrientation;
            int defaultStrokeColor;
            float defaultStrokeWidth;
            boolean snap;
            Resources res = getResources();
            defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
            defaultFillColor = res.getColor(R.color.text_light_gray);
            defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
            defaultStrokeColor = res.getColor(R.color.clrGray);
            defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
            radius = res.getDimension(R.dimen.default_circle_indicator_radius);
            centered = res.getBoolean(R.bool.default_circle_indicator_centered);
            snap = res.getBoolean(R.bool.default_circle_indicator_snap);
            // Attributes are read by index within the CirclePageIndicator styleable, and each
            // falls back to the resource default loaded above when XML or style leaves it unset.
            TypedArray a = context.obtainStyledAttributes(attrs, com.viewpagerindicator.R.styleable.CirclePageIndicator, defStyle, 0);
            this.centered = a.getBoolean(2, centered);
            this.orientation = a.getInt(0, defaultOrientation);
            this.pagePaint.setStyle(Paint.Style.FILL);
            this.pagePaint.setColor(a.getColor(4, defaultPageColor));
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(a.getColor(7, defaultStrokeColor));
            this.strokePaint.setStrokeWidth(a.getDimension(8, defaultStrokeWidth));
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(a.getColor(3,
                    defaultFillColor));
            this.radius = a.getDimension(5, radius);
            this.snap = a.getBoolean(6, snap);
            Drawable background = a.getDrawable(1);
            if (background != null) {
                setBackgroundDrawable(background);
            }
            // recycle returns the TypedArray to the shared pool, so no attribute may be read from
            // a after this line.
            a.recycle();
            ViewConfiguration configuration = ViewConfiguration.get(context);
            ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        }
    }

    /**
     * Each dot takes 2r and each gap between dots takes r, plus 1. For example, 4 dots with r = 5
     * and no padding give 40 + 15 + 1 = 56, capped at the spec size under AT_MOST.
     */
    public final int measureLong(int measureSpec) {
        int measureSpecMode = MeasureSpec.getMode(measureSpec);
        int measureSpecSize = MeasureSpec.getSize(measureSpec);
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            return measureSpecSize;
        }
        int count = this.pageCount;
        float result = ((float) (getPaddingLeft() + getPaddingRight())) + ((((float) count) * 2.0f) * this.radius);
        result += ((float) (count - 1)) * this.radius;
        result += 1.0f;
        if (measureSpecMode == MeasureSpec.AT_MOST) {
            return Math.min((int) result, measureSpecSize);
        }
        return (int) result;
    }

    /**
     * The cross-axis size is one dot diameter plus top and bottom padding plus 1; for example r =
     * 5 with 4 px top and bottom padding gives 10 + 8 + 1 = 19, capped at the spec size under
     * AT_MOST.
     */
    public final int measureShort(int measureSpec) {
        int measureSpecMode = MeasureSpec.getMode(measureSpec);
        int measureSpecSize = MeasureSpec.getSize(measureSpec);
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            return measureSpecSize;
        }
        float result = (this.radius * 2.0f) + ((float) (getPaddingTop() + getPaddingBottom()));
        result += 1.0f;
        if (measureSpecMode == MeasureSpec.AT_MOST) {
            return Math.min((int) result, measureSpecSize);
        }
        return (int) result;
    }

    public int getFillColor() {
        return this.fillPaint.getColor();
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getPageColor() {
        return this.pagePaint.getColor();
    }

    public float getRadius() {
        return this.radius;
    }

    public int getStrokeColor() {
        return this.strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return this.strokePaint.getStrokeWidth();
    }

    public int getmPageCount() {
        return this.pageCount;
    }

    /**
     * Draws nothing when pageCount is 0. An out-of-range currentItem is clamped through
     * setCurrentItem, which only schedules another draw, so that frame stays blank.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = this.pageCount;
        if (count != 0) {
            if (this.currentItem >= count) {
                setCurrentItem(count - 1);
            } else {
                int longSize;
                int longPaddingBefore;
                int longPaddingAfter;
                int shortPaddingBefore;
                // longSize and its paddings come from the axis the dots run along;
                // shortPaddingBefore places the dot centres one radius inside the cross-axis
                // padding.
                if (this.orientation == 0) {
                    longSize = getWidth();
                    longPaddingBefore = getPaddingLeft();
                    longPaddingAfter = getPaddingRight();
                    shortPaddingBefore = getPaddingTop();
                } else {
                    longSize = getHeight();
                    longPaddingBefore = getPaddingTop();
                    longPaddingAfter = getPaddingBottom();
                    shortPaddingBefore = getPaddingLeft();
                }
                float threeRadius = 3.0f * this.radius;
                float shortOffset = shortPaddingBefore + this.radius;
                float longOffset = longPaddingBefore + this.radius;
                // Centring example: width 200, no padding, r = 5 and 4 dots give longOffset = 5 +
                // 100 - 30 = 75, so the dot centres fall at 75, 90, 105 and 120.
                if (this.centered) {
                    longOffset += (longSize - longPaddingBefore - longPaddingAfter) / 2.0f - count * threeRadius / 2.0f;
                }
                // With a stroke, the filled page dot shrinks by half the stroke width so that the
                // full-radius outline sits over its edge; r = 5 with stroke 2 gives a fill radius
                // of 4.
                float pageFillRadius = this.radius;
                if (this.strokePaint.getStrokeWidth() > 0.0f) {
                    pageFillRadius -= this.strokePaint.getStrokeWidth() / 2.0f;
                }

                for (int iLoop = 0; iLoop < count; iLoop++) {
                    float dX;
                    float dY;
                    float drawLong = iLoop * threeRadius + longOffset;
                    if (this.orientation == 0) {
                        dX = drawLong;
                        dY = shortOffset;
                    } else {
                        dX = shortOffset;
                        dY = drawLong;
                    }
                    if (this.pagePaint.getAlpha() > 0) {
                        canvas.drawCircle(dX, dY, pageFillRadius, this.pagePaint);
                    }
                    // pageFillRadius differs from radius only when the stroke width is positive,
                    // so outlines are drawn exactly in that case.
                    if (pageFillRadius != this.radius) {
                        canvas.drawCircle(dX, dY, this.radius, this.strokePaint);
                    }
                }
                float cx;
                float cy;
                // The filled dot sits the chosen index times three radii from the first dot;
                // setCurrentItem and onRestoreInstanceState give both indexes the same value.
                float shift = (this.snap ? this.lastSnapItem : this.currentItem) * threeRadius;
                if (!this.snap) {
                    shift += 0.0f * threeRadius;
                }
                if (this.orientation == 0) {
                    cx = longOffset + shift;
                    cy = shortOffset;
                } else {
                    cx = shortOffset;
                    cy = longOffset + shift;
                }
                // Drawn after all the page dots, so it covers the dot at its position.
                canvas.drawCircle(cx, cy, this.radius, this.fillPaint);
            }
        }
    }

    /**
     * The long measurement follows the axis the dots run along: width when orientation is 0,
     * height otherwise.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.orientation == 0) {
            setMeasuredDimension(this.measureLong(widthMeasureSpec), this.measureShort(heightMeasureSpec));
            return;
        }
        setMeasuredDimension(this.measureShort(widthMeasureSpec), this.measureLong(heightMeasureSpec));
    }

    /**
     * Expects the SavedState built by onSaveInstanceState; any other Parcelable type throws
     * ClassCastException at the cast.
     */
    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentItem = savedState.savedPage;
        this.lastSnapItem = this.currentItem;
        requestLayout();
    }

    /**
     * Only currentItem is saved; colours, radius and pageCount come back from attributes or from
     * callers.
     */
    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.savedPage = this.currentItem;
        return savedState;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * Sets both the live and the snapped position, so the filled dot moves whether snap is on or
     * off.
     */
    public void setCurrentItem(int item) {
        this.currentItem = item;
        this.lastSnapItem = item;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Calls requestLayout because orientation decides which axis onMeasure sizes with measureLong;
     * values other than 0 and 1 throw before any state changes.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case 0:
            case 1:
                this.orientation = orientation;
                requestLayout();
                return;
            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public void setPageColor(int pageColor) {
        this.pagePaint.setColor(pageColor);
        this.invalidate();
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
     * The page count drives both measureLong and the dot loop in onDraw; 0 makes onDraw draw
     * nothing.
     */
    public void setmPageCount(int mPageCount) {
        this.pageCount = mPageCount;
        invalidate();
    }

}
