// Stand-in for the ViewPagerIndicator library (served only as an apklib): a row (or column) of circles,
// one per page of a bound ViewPager, the current page's circle filled; it follows the pager's scrolling
// and passes the pager's page events on to its own listener.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the library's CirclePageIndicator, this stub handles no touches, so tapping or dragging
 * it never changes the page, and it keeps no current page in a saved instance state across
 * recreation.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    protected final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mRadius;
    protected ViewPager mViewPager;
    protected ViewPager.OnPageChangeListener mListener;
    protected int mCurrentPage;
    protected int mSnapPage;
    protected float mPageOffset;
    protected int mScrollState;
    protected int mOrientation;
    protected boolean mCentered;
    /** When set, the filled circle jumps from page to page instead of sliding with the scroll. */
    protected boolean mSnap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // The defaults below are fixed colours and sizes, where the library takes its defaults
        // from its own resources.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
        mCentered = a.getBoolean(R.styleable.CirclePageIndicator_vpi_centered, true);
        mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, LinearLayout.HORIZONTAL);
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_vpi_pageColor, Color.TRANSPARENT));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_vpi_strokeColor, Color.LTGRAY));
        mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_vpi_strokeWidth, density));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_vpi_fillColor, Color.DKGRAY));
        mRadius = a.getDimension(R.styleable.CirclePageIndicator_vpi_radius, 3 * density);
        mSnap = a.getBoolean(R.styleable.CirclePageIndicator_vpi_snap, false);
        if (a.hasValue(R.styleable.CirclePageIndicator_android_background)) {
            setBackground(a.getDrawable(R.styleable.CirclePageIndicator_android_background));
        }
        a.recycle();
    }

    /** The number of circles: the bound pager's page count. */
    public int getViewPagerAdapterCount() {
        if (mViewPager == null) return 0;
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getViewPagerAdapterCount();
        if (count == 0) return;
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }
        boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
        int longSize = horizontal ? getWidth() : getHeight();
        int longStart = horizontal ? getPaddingLeft() : getPaddingTop();
        int longEnd = horizontal ? getPaddingRight() : getPaddingBottom();
        int shortStart = horizontal ? getPaddingTop() : getPaddingLeft();
        float spacing = mRadius * 3;
        float shortOffset = shortStart + mRadius;
        float longOffset = longStart + mRadius;
        if (mCentered) {
            longOffset += ((longSize - longStart - longEnd) / 2.0f) - ((count * spacing) / 2.0f);
        }
        float pageFillRadius = mPaintStroke.getStrokeWidth() > 0 ? mRadius - mPaintStroke.getStrokeWidth() / 2.0f : mRadius;
        for (int i = 0; i < count; i++) {
            float along = longOffset + i * spacing;
            float x = horizontal ? along : shortOffset;
            float y = horizontal ? shortOffset : along;
            if (mPaintPageFill.getAlpha() > 0) canvas.drawCircle(x, y, pageFillRadius, mPaintPageFill);
            if (pageFillRadius != mRadius) canvas.drawCircle(x, y, mRadius, mPaintStroke);
        }
        float current = (mSnap ? mSnapPage : mCurrentPage) * spacing;
        if (!mSnap) current += mPageOffset * spacing;
        float along = longOffset + current;
        canvas.drawCircle(horizontal ? along : shortOffset, horizontal ? shortOffset : along, mRadius, mPaintFill);
    }

    /** Binds the pager: the indicator follows its pages and listens to it. */
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) return;
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        setViewPagerWithoutListener(view);
        view.addOnPageChangeListener(this);
    }

    /** Binds the pager for its page count and current page only; its page events must be passed on by the caller. */
    public void setViewPagerWithoutListener(ViewPager view) {
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mCurrentPage = mSnapPage = view.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mSnapPage = position;
            invalidate();
        }
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
        int count = getViewPagerAdapterCount();
        int longSize = (int) (count * 2 * mRadius + (count - 1) * mRadius + 1);
        int shortSize = (int) (2 * mRadius + 1);
        int w = horizontal ? longSize + getPaddingLeft() + getPaddingRight() : shortSize + getPaddingLeft() + getPaddingRight();
        int h = horizontal ? shortSize + getPaddingTop() + getPaddingBottom() : longSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }
}
