/*
 * Shows the book's current leaf as one flat image in a FrameLayout. A PageProvider gives the leaf
 * count and fills pageMesh's page at the size it is given. requestRender refills that page and
 * shows its front texture, or its front color when there is no texture. Setting the provider, the
 * index, the margins or the page size, and resuming, all lead to requestRender. flipForward and
 * flipBackward move currentIndex by one and call the ICALCurlPageListener callbacks before and
 * after the re-render.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.animation;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the book's OpenGL page-curl view (the curl renderer isn't rebuilt here). It keeps
 * the state the photo book screen sets, asks the page provider for the current leaf and shows
 * its front side flat; a flip moves to the next or previous leaf and tells the listener, without
 * a curl animation.
 */
public class CALCurlView extends FrameLayout {

    /** Gives the leaves: their count, and each leaf's sides for a size. */
    public interface PageProvider {
        int getPageCount();

        /**
         * Fills page's sides for the leaf at index, sized width by height pixels. prepareFrame
         * calls it only after resetting the page.
         */
        void updatePage(CALCurlPage page, int width, int height, int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int w, int h);
    }

    /**
     * Only pageMesh is filled and shown here. The left and right meshes are only reset.
     */
    public final CALCurlMesh pageMesh = new CALCurlMesh();
    public final CALCurlMesh leftPageMesh = new CALCurlMesh();
    public final CALCurlMesh rightPageMesh = new CALCurlMesh();
    private final ImageView pageImage;
    private PageProvider pageProvider;
    private SizeChangedObserver sizeChangedObserver;
    private ICALCurlPageListener curlPageListener;
    private final RectF margins = new RectF();
    private final RectF curlArea = new RectF();
    private int currentIndex;
    private int indexOfBook;
    private int countOfBook;
    private int viewMode = 1;
    private int pageWidth;
    private int pageHeight;
    private boolean enableTouch = true;
    private boolean drawNeighbourPage = true;
    private String leftTitle;
    private String rightTitle;
    private int pageTitleColor;
    private DisplayMetrics displayMetrics;

    public CALCurlView(Context context) {
        this(context, null);
    }

    public CALCurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The single child that shows the leaf. It fills the view, and FIT_CENTER keeps the
        // bitmap's aspect ratio.
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageProvider(PageProvider provider) {
        pageProvider = provider;
        // Renders right away, so the provider must already answer getPageCount and updatePage when
        // it is set.
        reloadPages();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        sizeChangedObserver = observer;
    }

    public void setCurlPageListener(ICALCurlPageListener listener) {
        curlPageListener = listener;
    }

    public void setCurrentIndex(int index) {
        setCurrentIndexNotRender(index);
        requestRender();
    }

    public void setCurrentIndexNotRender(int index) {
        int count = pageProvider == null ? 0 : pageProvider.getPageCount();
        // Clamps to 0..count, and count itself is allowed. With 10 leaves, 12 becomes 10 and -3
        // becomes 0. With no provider or no leaves, only the lower bound applies.
        currentIndex = Math.max(0, count > 0 ? Math.min(index, count) : index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setIndexOfBook(int index) {
        indexOfBook = index;
    }

    public void setCountOfBook(int count) {
        countOfBook = count;
    }

    public void setEnableTouch(boolean enable) {
        enableTouch = enable;
    }

    public void setClearColor(int color) {
        setBackgroundColor(color);
    }

    public void setDisplayMetrix(DisplayMetrics metrics) {
        displayMetrics = metrics;
    }

    public void setPageTitleColor(int color) {
        pageTitleColor = color;
    }

    public void setPageTitles(String left, String right) {
        leftTitle = left;
        rightTitle = right;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    public void setDrawNeighbourPageFlag(boolean draw) {
        drawNeighbourPage = draw;
    }

    public RectF getMargins() {
        // Returns a copy, so callers cannot change the stored margins through it.
        return new RectF(margins);
    }

    public void setMargins(float left, float top, float right, float bottom) {
        margins.set(left, top, right, bottom);
        requestRender();
    }

    public void setCurlArea(float left, float top, float right, float bottom) {
        curlArea.set(left, top, right, bottom);
    }

    /** The renderer reports the size of a page in pixels. */
    public void onPageSizeChanged(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        reloadPages();
    }

    /** Fills the shown leaf from the provider. */
    public void prepareFrame() {
        if (pageProvider == null || pageProvider.getPageCount() == 0) {
            pageImage.setImageBitmap(null);
            return;
        }
        // currentIndex may equal the count, since both the setter and flipForward allow it. It is
        // capped at the last leaf, so with 10 leaves index 10 shows leaf 9.
        int index = Math.min(currentIndex, pageProvider.getPageCount() - 1);
        // Resetting first means a side the provider leaves unset shows white rather than the
        // previous leaf's bitmap.
        pageMesh.page.reset();
        // Uses the larger of the reported page size and the view size. Both are 0 until the
        // renderer reports a size and layout has run.
        pageProvider.updatePage(pageMesh.page, Math.max(pageWidth, getWidth()), Math.max(pageHeight, getHeight()), index);
        if (pageMesh.page.frontTexture != null) {
            pageImage.setImageBitmap(pageMesh.page.frontTexture);
        } else {
            pageImage.setImageBitmap(null);
            // The color can show only because the bitmap was cleared. A later texture is drawn
            // over it.
            pageImage.setBackgroundColor(pageMesh.page.frontColor);
        }
    }

    public void reloadPages() {
        requestRender();
    }

    public void requestRender() {
        prepareFrame();
        invalidate();
    }

    public void reset() {
        currentIndex = 0;
        pageMesh.page.reset();
        leftPageMesh.page.reset();
        rightPageMesh.page.reset();
        pageImage.setImageBitmap(null);
    }

    public void flipForward() {
        // Allows a flip while currentIndex is below the count, so the index can reach the count
        // itself.
        if (pageProvider == null || currentIndex >= pageProvider.getPageCount()) {
            return;
        }
        flip(currentIndex + 1, true);
    }

    public void flipBackward() {
        if (currentIndex <= 0) {
            return;
        }
        flip(currentIndex - 1, false);
    }

    private void flip(int index, boolean forward) {
        // The start callbacks get the target index before currentIndex changes. The forward or
        // backward and changed callbacks follow after the re-render.
        if (curlPageListener != null) {
            curlPageListener.onCurlPageStartCurl(index);
            curlPageListener.onCurlPageStartCurlAnimation(index);
        }
        currentIndex = index;
        requestRender();
        if (curlPageListener != null) {
            if (forward) {
                curlPageListener.onPageForward();
            } else {
                curlPageListener.onPageBackward();
            }
            curlPageListener.onCurlPageChanged(index);
        }
    }

    public void onPause() {
    }

    public void onResume() {
        requestRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) {
            sizeChangedObserver.onSizeChanged(w, h);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While touch is disabled, every event is reported as unhandled and no child receives it.
        return enableTouch && super.dispatchTouchEvent(event);
    }
}
