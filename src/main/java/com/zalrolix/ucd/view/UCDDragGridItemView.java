/*
 * Grid cell container for a calendar page that holds drag and merge state and reads sizes and
 * snapshots from a child calendar view. The state fields have plain setters and getters. The
 * page-related getters look up the child with id ucd_page_view on each call and fall back to 0 or
 * null when it is absent. Each constructor registers a one-shot global layout listener that logs
 * the index and size after the first layout pass.
 */
package com.zalrolix.ucd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fpie.R;

public class UCDDragGridItemView extends FrameLayout {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "UCDDragGridItemView";
    public boolean hasPhotoAdded;
    /**
     * Grid position; it starts at -1, and the first-layout log shows -1 if setIndex has not been
     * called by then.
     */
    public int index;
    public boolean isTextOnly;
    public boolean merging;
    public int photoSlotCount;
    public RectF rectOne = new RectF();
    public RectF rectTwo = new RectF();

    public enum HitArea {
        HIT_NONE,
        HIT_LEFT,
        HIT_CENTER,
        HIT_RIGHT
    }

    public void setDisallowInterrupt(boolean disallow) {
    }

    public UCDDragGridItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.index = -1;
        this.hasPhotoAdded = true;
        this.merging = false;
        this.photoSlotCount = 0;
        this.isTextOnly = false;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once and later layouts are not
                // logged.
                UCDDragGridItemView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int defaultValue = UCDDragGridItemView.DEFAULT_VALUE;
                String TAG = UCDDragGridItemView.TAG;
                Log.d(TAG, "init--->index: " + UCDDragGridItemView.this.index + ", w = " + UCDDragGridItemView.this.getWidth() + ", h = " + UCDDragGridItemView.this.getHeight());
            }
        });
    }

    public UCDDragGridItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.index = -1;
        this.hasPhotoAdded = true;
        this.merging = false;
        this.photoSlotCount = 0;
        this.isTextOnly = false;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                UCDDragGridItemView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int defaultValue = UCDDragGridItemView.DEFAULT_VALUE;
                String TAG = UCDDragGridItemView.TAG;
                Log.d(TAG, "init--->index: " + UCDDragGridItemView.this.index + ", w = " + UCDDragGridItemView.this.getWidth() + ", h = " + UCDDragGridItemView.this.getHeight());
            }
        });
    }

    public void setIsTextOnly(boolean isTextOnly) {
        this.isTextOnly = isTextOnly;
    }

    public View getHalfTopPageView() {
        UCDCalendarView pageView = (UCDCalendarView) findViewById(R.id.ucd_page_view);
        if (pageView != null) {
            return pageView.getTopView();
        }
        return null;
    }

    /**
     * The drawing cache is copied with createBitmap before destroyDrawingCache, so the returned
     * bitmap stays valid after the cache is freed; the result is null if the page view or its
     * cache is missing.
     */
    public Bitmap getTopHalfPageViewBitmap() {
        UCDCalendarView pageView = (UCDCalendarView) findViewById(R.id.ucd_page_view);
        Bitmap bitmap = null;
        if (pageView != null) {
            View topView = pageView.getTopView();
            topView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = topView.getDrawingCache();
            if (drawingCache != null) {
                bitmap = Bitmap.createBitmap(drawingCache);
            }
            topView.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * Returns 0 when the page view or its top view is missing; 0 equals View.VISIBLE, so absence
     * reads as visible.
     */
    public int getHalfTopVisibility() {
        UCDCalendarView pageView = (UCDCalendarView) findViewById(R.id.ucd_page_view);
        if (pageView != null && pageView.getTopView() != null) {
            return pageView.getTopView().getVisibility();
        }
        return 0;
    }

    public int getPhotoSlotCount() {
        return this.photoSlotCount;
    }

    public int getIndex() {
        return this.index;
    }

    public void setHasPhotoAdded(boolean hasPhotoAdded) {
        this.hasPhotoAdded = hasPhotoAdded;
    }

    public void setPhotoSlotCount(int photoSlotCount) {
        this.photoSlotCount = photoSlotCount;
    }

    public void setIndex(int index) {
        // Logs the size at the time of assignment, which is 0 if this runs before layout.
        Log.d(TAG, "setIndex--->index: " + index + ", w = " + getWidth() + ", h = " + getHeight());
        this.index = index;
    }

    public void setMerging(boolean merging) {
        this.merging = merging;
    }

    /**
     * An explicit positive layout width wins; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 fail the
     * > 0 test and fall back to the measured width. For example, width 300 returns 300, and
     * match_parent returns the measured value.
     */
    public int getPageViewWidth() {
        UCDCalendarView pageView = (UCDCalendarView) findViewById(R.id.ucd_page_view);
        if (pageView != null) {
            ViewGroup.LayoutParams layoutParams = pageView.getLayoutParams();
            if (layoutParams != null && layoutParams.width > 0) {
                return layoutParams.width;
            }
            return pageView.getMeasuredWidth();
        }
        return 0;
    }

    /**
     * Height comes from the page view's top view rather than from the page view itself, using the
     * same rule of explicit height first, then measured height; the result is 0 if the page view
     * is absent.
     */
    public int getPageViewHeight() {
        UCDCalendarView pageView = (UCDCalendarView) findViewById(R.id.ucd_page_view);
        if (pageView != null) {
            ViewGroup.LayoutParams layoutParams = pageView.getTopView().getLayoutParams();
            if (layoutParams != null && layoutParams.height > 0) {
                return layoutParams.height;
            }
            return pageView.getTopView().getMeasuredHeight();
        }
        return 0;
    }
}
