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

/**
 * A grid cell that wraps the page view found by R.id.ucd_page_view. Each accessor below returns
 * null or 0 when that child is absent.
 */
public class UCDDragGridItemView extends FrameLayout {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "UCDDragGridItemView";
    public boolean hasPhotoAdded;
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

    public void setDisallowInterrupt(boolean z) {
    }

    public UCDDragGridItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // -1 means no position has been assigned yet. setIndex replaces it.
        this.index = -1;
        this.hasPhotoAdded = true;
        this.merging = false;
        this.photoSlotCount = 0;
        this.isTextOnly = false;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the size is logged only
                // once per view.
                UCDDragGridItemView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int i = UCDDragGridItemView.DEFAULT_VALUE;
                String TAG = UCDDragGridItemView.TAG;
                Log.d(TAG, "init--->index: " + UCDDragGridItemView.this.index + ", w = " + UCDDragGridItemView.this.getWidth() + ", h = " + UCDDragGridItemView.this.getHeight());
            }
        });
    }

    public UCDDragGridItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.index = -1;
        this.hasPhotoAdded = true;
        this.merging = false;
        this.photoSlotCount = 0;
        this.isTextOnly = false;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                UCDDragGridItemView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int i = UCDDragGridItemView.DEFAULT_VALUE;
                String TAG = UCDDragGridItemView.TAG;
                Log.d(TAG, "init--->index: " + UCDDragGridItemView.this.index + ", w = " + UCDDragGridItemView.this.getWidth() + ", h = " + UCDDragGridItemView.this.getHeight());
            }
        });
    }

    public void setIsTextOnly(boolean z) {
        this.isTextOnly = z;
    }

    public View getHalfTopPageView() {
        UCDCalendarView uCDCalendarView = (UCDCalendarView) findViewById(R.id.ucd_page_view);
        if (uCDCalendarView != null) {
            return uCDCalendarView.getTopView();
        }
        return null;
    }

    /**
     * Returns null when there is no page view or the drawing cache is null.
     */
    public Bitmap getTopHalfPageViewBitmap() {
        UCDCalendarView uCDCalendarView = (UCDCalendarView) findViewById(R.id.ucd_page_view);
        Bitmap bitmap = null;
        if (uCDCalendarView != null) {
            View topView = uCDCalendarView.getTopView();
            topView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = topView.getDrawingCache();
            if (drawingCache != null) {
                // The copy is taken before destroyDrawingCache so the returned bitmap outlives the
                // cache.
                bitmap = Bitmap.createBitmap(drawingCache);
            }
            topView.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * Returns 0, which is View.VISIBLE, when the page view or its top view is missing. Callers
     * cannot tell "absent" from "visible".
     */
    public int getHalfTopVisibility() {
        UCDCalendarView uCDCalendarView = (UCDCalendarView) findViewById(R.id.ucd_page_view);
        if (uCDCalendarView != null && uCDCalendarView.getTopView() != null) {
            return uCDCalendarView.getTopView().getVisibility();
        }
        return 0;
    }

    public int getPhotoSlotCount() {
        return this.photoSlotCount;
    }

    public int getIndex() {
        return this.index;
    }

    public void setHasPhotoAdded(boolean z) {
        this.hasPhotoAdded = z;
    }

    public void setPhotoSlotCount(int i) {
        this.photoSlotCount = i;
    }

    public void setIndex(int i) {
        String str = TAG;
        Log.d(str, "setIndex--->index: " + i + ", w = " + getWidth() + ", h = " + getHeight());
        this.index = i;
    }

    public void setMerging(boolean z) {
        this.merging = z;
    }

    public int getPageViewWidth() {
        UCDCalendarView uCDCalendarView = (UCDCalendarView) findViewById(R.id.ucd_page_view);
        if (uCDCalendarView != null) {
            ViewGroup.LayoutParams layoutParams = uCDCalendarView.getLayoutParams();
            // An explicit positive layout width wins. MATCH_PARENT, WRAP_CONTENT or 0 fall back to
            // the measured width, which is 0 before the first measure.
            if (layoutParams != null && layoutParams.width > 0) {
                return layoutParams.width;
            }
            return uCDCalendarView.getMeasuredWidth();
        }
        return 0;
    }

    public int getPageViewHeight() {
        UCDCalendarView uCDCalendarView = (UCDCalendarView) findViewById(R.id.ucd_page_view);
        if (uCDCalendarView != null) {
            // The height comes from the top view, not from the whole page view. It uses the same
            // fallback as the width.
            ViewGroup.LayoutParams layoutParams = uCDCalendarView.getTopView().getLayoutParams();
            if (layoutParams != null && layoutParams.height > 0) {
                return layoutParams.height;
            }
            return uCDCalendarView.getTopView().getMeasuredHeight();
        }
        return 0;
    }
}
