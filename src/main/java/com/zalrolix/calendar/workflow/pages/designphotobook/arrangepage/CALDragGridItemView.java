/*
 * Grid cell view that lets a drag gesture decide where a dragged item lands relative to this cell.
 * updateHitRects splits the top half of the cell, in parent coordinates and trimmed by the
 * adapter's item spacing, into left, center and right bands, and hitTest maps a point to one of
 * those bands. The cell also keeps its grid index and per-page flags set by its owner, and can
 * snapshot the top half of its embedded calendar page view as a bitmap.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.fpie.R;

public class CALDragGridItemView extends FrameLayout {
    private static final String TAG = "CALDragGridItemView";

    /**
     * Hit bands in the parent's coordinate space. They start empty, and hitTest reports HIT_NONE
     * until updateHitRects has filled them.
     */
    public RectF m_rt_all = new RectF();
    public RectF m_rt_left = new RectF();
    public RectF m_rt_center = new RectF();
    public RectF m_rt_right = new RectF();
    /**
     * Starts at -1 until setIndex is called. updateHitRects takes its own index argument rather
     * than reading this field.
     */
    public int index = -1;
    public boolean hasPhotoAdded = false;

    public void setMerging(boolean merging) {
        this.merging = merging;
    }

    public boolean merging = false;
    public int photoSlotCount = 0;
    public boolean isTextOnly = false;

    public void setDisallowInterrupt(boolean disallowInterrupt) {
    }

    public CALDragGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The listener removes itself on its first global layout, so the size is logged only once,
        // when the real width and height are known.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.d(TAG, "init--->index: " + index + ", w = " + CALDragGridItemView.this.getWidth() + ", h = " + CALDragGridItemView.this.getHeight());
            }
        });
    }

    public CALDragGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.d(TAG, "init--->index: " + index + ", w = " + CALDragGridItemView.this.getWidth() + ", h = " + CALDragGridItemView.this.getHeight());
            }
        });
    }

    public void setPhotoSlotCount(int photoSlotCount) {
        this.photoSlotCount = photoSlotCount;
    }

    public int getPhotoSlotCount() {
        return photoSlotCount;
    }

    public void setHasPhotoAdded(boolean hasAdded) {
        hasPhotoAdded = hasAdded;
    }

    public void setIsTextOnly(boolean isTextOnly) {
        this.isTextOnly = isTextOnly;
    }

    /**
     * Returns null when there is no calendar page view or no drawing cache could be built.
     */
    public Bitmap getTopHalfPageViewBitmap() {
        CALPageView pageView = findViewById(R.id.calendar_page_view);
        if (pageView != null) {
            android.view.View view = pageView.getHalfTopPageView();
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            Bitmap bitmap2 = null;
            if (bitmap != null) {
                // The cache is copied before destroyDrawingCache runs, so the caller keeps a
                // bitmap that outlives the view's cache.
                bitmap2 = Bitmap.createBitmap(bitmap);
            }
            view.destroyDrawingCache();
            return bitmap2;
        } else {
            return null;
        }
    }

    public android.view.View getHalfTopPageView() {
        CALPageView pageView =  findViewById(R.id.calendar_page_view);
        return null == pageView ? null : pageView.getHalfTopPageView();
    }

    public void setIndex(int index) {
        Log.d(TAG, "setIndex--->index: " + index + ", w = " + this.getWidth() + ", h = " + this.getHeight());
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The point must be in the same parent coordinates as the rects. A point outside all three
     * bands, including one in the bottom half of the cell, gives HIT_NONE.
     */
    public final HitArea hitTest(int left, int top) {
        HitArea hitArea = HitArea.HIT_NONE;
        // An empty band means updateHitRects has not yet run since the last layout, so no hit is
        // reported.
        if (m_rt_left.isEmpty() || m_rt_center.isEmpty() || m_rt_right.isEmpty()) {
            Log.e(TAG, "checkHitArea--->rect is null!");
            return hitArea;
        } else if (m_rt_center.contains(left, top)) {
            hitArea = HitArea.HIT_CENTER;
        } else if (m_rt_left.contains(left, top)) {
            hitArea = HitArea.HIT_LEFT;
        } else if (m_rt_right.contains(left, top)) {
            hitArea = HitArea.HIT_RIGHT;
        }

        Log.e("DragGridViewNew", "onSwapItem_Merge--->ret = " + hitArea);
        return hitArea;
    }

    /**
     * Call after layout, because the bands come from getLeft, getTop, getRight and getHeight.
     */
    public final void updateHitRects(int index) {
        boolean isEvenIndex = index % 2 == 0;
        // Even indices lose the item spacing on their left, odd ones on their right, which matches
        // a two-column grid with the gap between the columns.
        float space_left = isEvenIndex ? CALDragAdapter.itemSpacing : 0;
        float space_right = isEvenIndex ? 0 : CALDragAdapter.itemSpacing;

        float edgeForHitLeftRect = 0.25F;
        float edgeForHitRightRect = 1 - edgeForHitLeftRect;
        // Example with spacing 20, left 100, right 300, height 400, top 0 and index 0: the outer
        // band is 120..300 by 0..200 (width 180), so left is 120..165, center 165..255 and right
        // 255..300.
        m_rt_all = new RectF(getLeft() + space_left, getTop(), getRight() - space_right, getTop() + (getHeight() >> 1));
        m_rt_left = new RectF(m_rt_all.left, m_rt_all.top, m_rt_all.left + (edgeForHitLeftRect * m_rt_all.width()), m_rt_all.bottom);
        m_rt_center = new RectF(m_rt_all.left + (edgeForHitLeftRect * m_rt_all.width()), m_rt_all.top,
                m_rt_all.left + (edgeForHitRightRect * m_rt_all.width()),
                m_rt_all.bottom);
        m_rt_right = new RectF(m_rt_all.left + (edgeForHitRightRect * m_rt_all.width()), m_rt_all.top,
                m_rt_all.left + m_rt_all.width(), m_rt_all.bottom);

        // The outer band is stretched back to the cell's edge on the trimmed side. In the example
        // the left band becomes 100..165, and for an odd index the right band would reach 300.
        if (index % 2 == 0) {
            m_rt_left.left = (float) getLeft();
        } else {
            m_rt_right.right = (float) getRight();
        }

        Log.d(TAG, "updateHitRect--->index: " + this.index + ", m_rt_left = " + this.m_rt_left);
    }

    /**
     * 获取hit状态
     */
    public enum HitArea {
        /**
         * HIT_NONE means no band was hit or the bands are not ready; the other three name the band
         * that holds the point.
         */
        HIT_NONE, HIT_LEFT, HIT_CENTER, HIT_RIGHT;

        HitArea() {
        }
    }
}
