/*
 * Shows a photo book as a read-only preview of two-page spreads that the user turns with a
 * page-curl view. Pages come either from a locally stored book loaded by uuid or from a list of
 * web image URLs passed in the arguments, and both kinds are built as views and cached per page
 * index. updateLayout sizes the pages from the root view and the orientation. initCurlViews then
 * fills a six-slot window of page views and captured bitmaps that CurlPageProvider hands to the
 * curl view as textures, while initRealView puts the live page views of the current spread into
 * the left and right containers. Touches on those containers are forwarded to the curl view, whose
 * callbacks move currentIndex and rebuild the live views and labels. onCreate must pick the source
 * and onCreateView must bind the views before any layout pass.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.calendar.CALBaseFragment;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlPage;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.ICALCurlPageListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CALPhotoBookPreviewFragment extends CALBaseFragment implements CALPhotoBook.PageChangedListener {
    /**
     * System double-tap timeout in milliseconds. PageTouchListener uses it both as the longest
     * allowed gap between a tap's up and the next down and as the delay of its pending single-tap
     * message.
     */
    public static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    public TextView leftPageText;
    public TextView rightPageText;
    /**
     * Overlay toggled by setBlankLayerVisible. It is hidden when a curl starts and when a touch is
     * first forwarded to the curl view.
     */
    public LinearLayout blankLayer;
    /**
     * Filled in onCreate from the default display. updateCoverLayout reads its density to choose
     * the offset of the page backgrounds.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Horizontal margins handed to the curl view and the curl layer. Each starts as 10% of the
     * view width in updateLayout, and in landscape both shift by half a page on the cover spreads
     * so the single page is centred.
     */
    public float spineLeftMargin;
    public float spineRightMargin;
    /**
     * Bottom margin of the pages. It centres a page vertically in the space left after
     * menuPopupParams.offset, and that offset is reserved below the page.
     */
    public float pageBottomMargin;
    /**
     * Page width in the same pixel units as the root view's getWidth(), from which updateLayout
     * derives it. pageHeightDp is this value times pageRatio, and both are reset to zero at the
     * start of every updateLayout.
     */
    public float pageWidthDp;
    public float pageHeightDp;
    /**
     * Portrait layout copies the page size into the landscapePage pair and landscape layout copies
     * it into the landscape pair. While all four are still zero, updateLayout decides isLandscape
     * from the view's own aspect instead.
     */
    public float landscapePageWidth;
    public float landscapePageHeight;
    public float landscapeWidth;
    public float landscapeHeight;
    /**
     * Root view size captured at the start of each updateLayout. When both are zero the view has
     * not been laid out and updateLayout returns at once.
     */
    public float viewWidth;
    public float viewHeight;
    /**
     * One soft reference per page index, so its length is getPageCount() and any index passed to
     * getCurlPage or getRealPageView must be below it. The same cached view serves both the curl
     * window and the live containers. The array is replaced whenever the page count can change,
     * which forces every page view to be rebuilt.
     */
    public SoftReference[] pageCache;
    /**
     * Layer that updateLayout positions with margins and animatePageScroll translates.
     * setShowChrome hides it while a curl is drawn.
     */
    public LinearLayout curlLayer;
    /**
     * Hold the live page views of the current spread. initRealView empties and refills both
     * containers, and each one has its own PageTouchListener with separate tap state.
     */
    public LinearLayout leftPageContainer;
    public LinearLayout rightPageContainer;
    /**
     * Set only for LOCAL books, so release can detach their book listener. The side that a cover
     * spread leaves empty is null.
     */
    public CALPageView leftPageView;
    public CALPageView rightPageView;
    /**
     * Low-resolution markers. onPageReady shows them, and initRealView resets both to GONE on
     * every rebuild.
     */
    public ImageView leftWarning;
    public ImageView rightWarning;
    public LinearLayout spineLayout;
    public ImageView coverBg;
    public ImageView leftPageBg;
    public ImageView rightPageBg;
    /**
     * Which page portrait shows: 2 shows the right page, 1 shows the left page, and 0 is landscape
     * with both pages visible. updateLayout turns a leftover 0 into 1 or 2 when it returns to
     * portrait.
     */
    public int pageMode = 2;
    /**
     * Set from the device orientation in onCreate, in onConfigurationChanged and in both size
     * observers, and from the view's aspect on the very first layout. It selects the portrait or
     * landscape branch of updateLayout.
     */
    public boolean isLandscape = false;
    public BaseActivity activity = null;
    public CALCurlView curlView = null;
    public View rootView = null;
    public CALPhotoBook photoBook = null;
    /**
     * Supplies curlDatas to the curl view as page textures. Its pageCount is rewritten by every
     * initCurlViews call.
     */
    public final CurlPageProvider pageProvider = new CurlPageProvider();
    /**
     * Bitmap for each curl slot, captured from the view in the same slot of curlViews. A null
     * entry makes CurlPageProvider paint that face plain white smoke.
     */
    public final Bitmap[] curlDatas = new Bitmap[6];
    /**
     * The six page views around the current spread; initCurlViews documents which page indexes go
     * in which slot. CurlPageLoadingListener looks views up here to refresh their bitmaps.
     */
    public final View[] curlViews = new View[6];
    public ProgressBar leftProgress = null;
    public ProgressBar rightProgress = null;
    /**
     * Page count divided by two, which is also the index of the last spread. For example, 24 pages
     * give sheetCount 12: spread 0 holds page 0 on the right, spread k holds pages 2k-1 and 2k,
     * and spread 12 holds page 23 on the left.
     */
    public int sheetCount = 0;
    /**
     * Current spread, kept between 0 and sheetCount by the curl callbacks. setIndexOfBook is the
     * only place that changes it and forwards it to the curl view.
     */
    public int currentIndex = 0;
    public int unusedIndex = 0;
    public PreviewSource previewSource = PreviewSource.LOCAL;
    /**
     * Page list for WEB previews in page order. The null entries inserted by onCreate become blank
     * inside-cover pages.
     */
    public final ArrayList webPageUrls = new ArrayList();
    /**
     * Page count given by the arguments, or the URL array length when none is given.
     * updatePageText compares it on the second-last spread.
     */
    public int webPageCount = 0;
    /**
     * Square flag read from the arguments; isSquareBookSource uses it only for WEB previews.
     */
    public boolean isSquareBook = false;
    /**
     * Page height divided by page width. For example, a ratio of 1.25 with an 864 px page width
     * gives a 1080 px page height.
     */
    public float pageRatio;
    /**
     * True only while a rebuild runs synchronously. It makes getCurlPage leave cached web views
     * unscaled and makes getRealPageView refresh cached LOCAL views instead of rescaling them.
     */
    public boolean isUpdatingBook;
    /**
     * Integer truncations of the page size, used to build page views and capture bitmaps. Both are
     * zero until the first updateLayout that finds a measured root view.
     */
    public int pageWidthPx;
    public int pageHeightPx;
    /**
     * Its offset is pixels reserved below the pages. onCreateView sets it to 35 dp for square
     * books, and it stays 0 for others.
     */
    public final MSGOBJ_MENUPOPUP menuPopupParams;
    /**
     * True when the last scroll or choice was the left page. Portrait layout and
     * MySizeChangeObserver use it to choose pageMode.
     */
    public boolean isLeftPage;
    /**
     * Fixed to 1 by the constructor. With 1, touches are forwarded to the curl view, the 1002
     * message keeps both curl margins equal, and the half-page spine shifts written for 0 in
     * updateLayout are skipped.
     */
    public final int pageFlipMode;
    /**
     * Set when onConfigurationChanged sees the orientation flip. The next updateLayout after the
     * first one consumes it and rebuilds the live views once.
     */
    public boolean needsRelayout;
    /**
     * True until the first updateLayout that gets past the zero-size check. That pass forces
     * spread 0 and sets the curl index.
     */
    public boolean isFirstLayout;
    /**
     * Set from the animation's start and end callbacks. While it is true, animatePageScroll
     * ignores further calls.
     */
    public boolean isAnimating;
    /**
     * Last scroll direction: 1 is the right page, 0 is the left page and -1 is set by landscape
     * layout so that no direction matches. It starts at 1, so an early request for the right page
     * does not animate.
     */
    public int animDirection;
    /**
     * Handles message 1001, sent when the scroll animation ends, and message 1002, which shifts
     * the curl view and curl layer by half a page.
     */
    public final Handler animHandler;

    /**
     * Uses the helper's current aspect ratio as the default page ratio; onCreate replaces it from
     * the loaded book or from the web dimension model.
     */
    public CALPhotoBookPreviewFragment() {
        CALDimensionHelper.getInstance();
        pageRatio = CALDimensionHelper.getCurrentAspectRatio();
        isUpdatingBook = false;
        pageWidthPx = 0;
        pageHeightPx = 0;
        MSGOBJ_MENUPOPUP menupopup = new MSGOBJ_MENUPOPUP();
        menupopup.offset = 0;
        menuPopupParams = menupopup;
        isLeftPage = false;
        pageFlipMode = 1;
        needsRelayout = true;
        isFirstLayout = true;
        isAnimating = false;
        animDirection = 1;
        // The no-argument Handler binds to the looper of the thread that constructs the fragment,
        // so messages are handled on that thread.
        animHandler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                int what = message.what;
                CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
                if (what != 1001) {
                    if (what == 1002) {
                        fragment.curlLayer.clearAnimation();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragment.curlLayer.getLayoutParams();
                        float curlLeftMargin = 0;
                        float curlRightMargin = 0;
                        // In portrait the curl view simply takes the layer's current horizontal
                        // margins.
                        if (!fragment.isLandscape) {
                            curlLeftMargin = layoutParams.leftMargin;
                            curlRightMargin = layoutParams.rightMargin;
                        } else {
                            // In landscape, arg1 and arg2 choose the sign of a half-page shift.
                            // arg1 1 with arg2 0, or arg1 0 with any other arg2, adds half a page
                            // to the left margin and takes it from the right, which moves the view
                            // right. The two other combinations move it left. For example,
                            // pageWidthPx 768 and leftMargin 100 shifted right give 484. Any other
                            // arg1 leaves both margins at 0.
                            int arg1 = message.arg1;
                            if (arg1 == 1) {
                                int arg2 = message.arg2;
                                int layerLeftMargin = layoutParams.leftMargin;
                                int halfPage = fragment.pageWidthPx / 2;
                                if (arg2 == 0) {
                                    curlLeftMargin = layerLeftMargin + halfPage;
                                } else {
                                    curlLeftMargin = layerLeftMargin - halfPage;
                                }
                                if (arg2 == 0) {
                                    curlRightMargin = layoutParams.rightMargin - (fragment.pageWidthPx / 2);
                                } else {
                                    curlRightMargin = layoutParams.rightMargin + (fragment.pageWidthPx / 2);
                                }
                            } else if (arg1 == 0) {
                                int arg2 = message.arg2;
                                int layerLeftMargin = layoutParams.leftMargin;
                                int halfPage = fragment.pageWidthPx / 2;
                                if (arg2 == 0) {
                                    curlLeftMargin = layerLeftMargin - halfPage;
                                } else {
                                    curlLeftMargin = layerLeftMargin + halfPage;
                                }
                                if (arg2 == 0) {
                                    curlRightMargin = layoutParams.rightMargin + (fragment.pageWidthPx / 2);
                                } else {
                                    curlRightMargin = layoutParams.rightMargin - (fragment.pageWidthPx / 2);
                                }
                            }
                            // With flip mode 1 the curl view gets the same value on both sides.
                            if (fragment.pageFlipMode == 1) {
                                curlRightMargin = curlLeftMargin;
                            }
                        }
                        float bottomMargin = layoutParams.bottomMargin;
                        // The two zero terms cancel, so the top margin passed is the layer's
                        // bottom margin truncated to int.
                        fragment.curlView.setMargins(curlLeftMargin, (int) (bottomMargin - ((float) 0) + ((float) 0)), curlRightMargin, bottomMargin);
                        fragment.curlView.getVisibility();
                        if (!fragment.isLandscape) {
                            Log.e("CALPhotoBookPreviewFragment", "pageCenterAnimator handleMessage return--->isLandscape = " + fragment.isLandscape);
                            CALPhotoBookPreviewFragment.setShowChrome(fragment, false);
                            fragment.curlLayer.bringToFront();
                        } else {
                            // Applies the same half-page shift to the layer's own layout params,
                            // so the layer and the curl view move together, then brings the layer
                            // to the front.
                            int arg1 = message.arg1;
                            if (arg1 == 1) {
                                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) fragment.curlLayer.getLayoutParams();
                                int arg2 = message.arg2;
                                int layerLeftMargin = layoutParams2.leftMargin;
                                int halfPage = fragment.pageWidthPx / 2;
                                if (arg2 == 0) {
                                    layoutParams2.leftMargin = layerLeftMargin + halfPage;
                                } else {
                                    layoutParams2.leftMargin = layerLeftMargin - halfPage;
                                }
                                if (arg2 == 0) {
                                    layoutParams2.rightMargin -= fragment.pageWidthPx / 2;
                                } else {
                                    layoutParams2.rightMargin += fragment.pageWidthPx / 2;
                                }
                                fragment.curlLayer.setLayoutParams(layoutParams2);
                            } else if (arg1 == 0) {
                                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) fragment.curlLayer.getLayoutParams();
                                int arg2 = message.arg2;
                                int layerLeftMargin = layoutParams3.leftMargin;
                                int halfPage = fragment.pageWidthPx / 2;
                                if (arg2 == 0) {
                                    layoutParams3.leftMargin = layerLeftMargin - halfPage;
                                } else {
                                    layoutParams3.leftMargin = layerLeftMargin + halfPage;
                                }
                                if (arg2 == 0) {
                                    layoutParams3.rightMargin += fragment.pageWidthPx / 2;
                                } else {
                                    layoutParams3.rightMargin -= fragment.pageWidthPx / 2;
                                }
                                fragment.curlLayer.setLayoutParams(layoutParams3);
                            }
                            CALPhotoBookPreviewFragment.setShowChrome(fragment, false);
                            fragment.curlLayer.bringToFront();
                        }
                    }
                } else {
                    CALPhotoBookPreviewFragment.applyScrollAnimationResult(fragment);
                }
                super.handleMessage(message);
            }
        };
    }

    /**
     * true hides the curl layer, the cover, the spine and both page backgrounds while a curl is
     * drawn. false only shows the curl layer again; the rest comes back through updateCoverLayout
     * and updatePageText.
     */
    public static void setShowChrome(CALPhotoBookPreviewFragment fragment, boolean hide) {
        if (hide) {
            fragment.curlLayer.setVisibility(View.GONE);
            fragment.coverBg.setVisibility(View.GONE);
            fragment.spineLayout.setVisibility(View.GONE);
            fragment.leftPageBg.setVisibility(View.GONE);
            fragment.rightPageBg.setVisibility(View.GONE);
            return;
        }
        fragment.curlLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress bar of the container this web view sits in; initRealView sets the tags,
     * and a view with no parent is not on screen. It then recaptures the view's bitmap into
     * whichever curl slot holds it. When the page belongs to the current spread or to the front
     * spread, it resets the curl view's index with the 0-or-2 rule used throughout this class.
     */
    public static void onWebPageLoadingComplete(CALPhotoBookPreviewFragment fragment, CALWebPageView webPageView) {
        Bitmap[] bitmapArr = fragment.curlDatas;
        if ("left".equals(webPageView.getTag()) && webPageView.getParent() != null) {
            fragment.leftProgress.setVisibility(View.GONE);
        } else if ("right".equals(webPageView.getTag()) && webPageView.getParent() != null) {
            fragment.rightProgress.setVisibility(View.GONE);
        }
        // Linear search over the six slots. Only the first slot that holds this exact view is
        // refreshed.
        int i = 0;
        while (true) {
            View[] viewArr = fragment.curlViews;
            if (i < viewArr.length) {
                if (webPageView == viewArr[i]) {
                    bitmapArr[i] = fragment.captureViewBitmap(viewArr[i]);
                    Log.d("CALPhotoBookPreviewFragment", "onImageLoadingComplete: mCurlDatas[" + i + "] == " + bitmapArr[i] + "  view = " + webPageView);
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        // Converts a page index to its spread. An even page 2k is the right page of spread k and
        // an odd page 2k+1 is the left page of spread k+1, so page 5 gives 5/2 = 2, plus one for
        // odd, which is spread 3.
        int index = webPageView.getIndex() / 2;
        if (webPageView.getIndex() % 2 == 1) {
            index++;
        }
        // Because both values are integers, an absolute difference below 1 means the spread equals
        // currentIndex.
        if (Math.abs(index - fragment.currentIndex) < 1 || index == 0) {
            int curlIndex = 0;
            if (fragment.currentIndex != 0) {
                curlIndex = 2;
            }
            fragment.curlView.setCurrentIndex(curlIndex);
            return;
        }
        Log.e("CALPhotoBookPreviewFragment", "onImageLoadingComplete--->index_loading != m_PB_curIndex, load = " + index + ", current = " + fragment.currentIndex);
    }

    /**
     * Runs after the scroll animation ends. It turns the direction into pageMode (1 becomes 2 for
     * the right page, 0 becomes 1 for the left page), relays everything out from that mode and
     * clears the finished translation from the layer. A direction of -1 leaves pageMode unchanged.
     */
    public static void applyScrollAnimationResult(CALPhotoBookPreviewFragment fragment) {
        int direction = fragment.animDirection;
        if (direction == 1) {
            fragment.pageMode = 2;
        } else if (direction == 0) {
            fragment.pageMode = 1;
        }
        fragment.updateLayout();
        fragment.curlLayer.clearAnimation();
    }

    // Flips the bitmap horizontally so it can be drawn on the back of a curl page.
    public static Bitmap mirrorBitmap(CALPhotoBookPreviewFragment fragment, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scaling y by -1 and then rotating by 180 degrees maps (x, y) to (-x, y), which is a
            // horizontal mirror; the last argument of createBitmap turns on filtering.
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f, -1.0f);
            matrix.postRotate(-180.0f);
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            new Canvas(createBitmap).drawBitmap(createBitmap, new Rect(0, 0, createBitmap.getWidth(), createBitmap.getHeight()), new Rect(0, 0, createBitmap.getWidth(), createBitmap.getHeight()), null);
            return createBitmap;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
    }

    public static void setBlankLayerVisible(CALPhotoBookPreviewFragment fragment, boolean visible) {
        if (visible) {
            fragment.blankLayer.setVisibility(View.VISIBLE);
            return;
        }
        fragment.blankLayer.setVisibility(View.GONE);
    }

    /**
     * Rebuilds after a change of page count or size. It allocates a fresh cache so every page view
     * is rebuilt, recomputes sheetCount, rebuilds the live views and the curl window for the
     * current spread, and leaves currentIndex unchanged. The curl index is posted, so it is
     * applied on a later main-loop turn after isUpdatingBook has already been reset.
     */
    public final void refreshBook() {
        // Captured before the rebuild so the posted runnable uses the spread that was current when
        // refreshBook was called.
        final int index = this.currentIndex;
        this.isUpdatingBook = true;
        this.pageCache = new SoftReference[getPageCount()];
        int pageCount = getPageCount() / 2;
        this.sheetCount = pageCount;
        CALCurlView cALCurlView = this.curlView;
        if (cALCurlView == null) {
            Log.e("CALPhotoBookPreviewFragment", "setCountOfBook--->mCurlView==null!");
        } else {
            cALCurlView.setCountOfBook(pageCount);
        }
        initRealView();
        initCurlViews(index);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                curlView.setCurrentIndex(index == 0 ? 0 : 2);
            }
        });
        this.isUpdatingBook = false;
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap; a null view gives null. Each call allocates a
     * new bitmap. initCurlViews catches any exception thrown here separately for each slot.
     */
    public final Bitmap captureViewBitmap(View view) {
        if (view == null) {
            Log.e("CALPhotoBookPreviewFragment", "getCachedBmpOfView--->v==null!");
            return null;
        }
        int width = this.pageWidthPx;
        int height = this.pageHeightPx;
        // A view that was never measured is measured with the raw pixel sizes, which carry no
        // MeasureSpec mode bits and so mean UNSPECIFIED with that size. It is then laid out at the
        // origin at page size before drawing.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(width, height);
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            view.layout(0, 0, width, height);
            view.draw(canvas);
            return createBitmap;
        }
        // A measured view is drawn at its layout-params size, which createPageView sets to the
        // page size, after being laid out again at its current bounds.
        Bitmap createBitmap2 = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(createBitmap2);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas2);
        return createBitmap2;
    }

    /**
     * Returns the view for page i in the curl window, reusing the cached view while its soft
     * reference still holds it. A new view is built with a CurlPageLoadingListener, so later LOCAL
     * loads refresh that page's curl slot.
     */
    public final View getCurlPage(int i) {
        int width = this.pageWidthPx;
        int height = this.pageHeightPx;
        if (this.pageCache[i] != null && this.pageCache[i].get() != null) {
            // A cached LOCAL view is refreshed; a cached web view is left as it is during a
            // rebuild.
            if (this.previewSource == PreviewSource.LOCAL) {
                ((CALPageView) this.pageCache[i].get()).refreshPage();
            } else if (this.isUpdatingBook) {
                ((CALWebPageView) this.pageCache[i].get()).getClass();
            } else {
                // Outside a rebuild, a cached web view built at another size is scaled rather than
                // rebuilt. The scale is current size over built size on each axis: a view built
                // 400 wide and now shown at 500 gets scaleX 1.25 and keeps its built layout size.
                CALWebPageView webPageView = (CALWebPageView) this.pageCache[i].get();
                int currentWidth = this.pageWidthPx;
                int currentHeight = this.pageHeightPx;
                int builtWidth = webPageView.pageWidth;
                if (!(currentWidth == builtWidth && currentWidth == webPageView.pageHeight)) {
                    webPageView.setScaleX((float) currentWidth / builtWidth);
                    webPageView.setScaleY((float) currentHeight / webPageView.pageHeight);
                }
            }
            return (View) this.pageCache[i].get();
        }
        FrameLayout createPageView = createPageView(i, width, height, new CurlPageLoadingListener());
        this.pageCache[i] = new SoftReference(createPageView);
        return createPageView;
    }

    /**
     * Ordinal 0 is LOCAL and 1 is WEB, in declaration order. LOCAL counts the pages of photoBook,
     * so a book must have been loaded in onCreate.
     */
    public final int getPageCount() {
        int ordinal = this.previewSource.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                return 0;
            }
            return this.webPageUrls.size();
        }
        return this.photoBook.getPageCount();
    }

    /**
     * Builds the view for one page at the given size. A WEB page is a CALWebPageView that loads
     * its image asynchronously from webPageUrls, and the listener argument is used only for LOCAL
     * pages. index must be a valid position in webPageUrls.
     */
    public final FrameLayout createPageView(int index, int width, int height, CurlPageLoadingListener curlPageLoadingListener) {
        int ordinal = this.previewSource.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                return null;
            }
            CALWebPageView webPageView = new CALWebPageView(getContext());
            String url = (String) this.webPageUrls.get(index);
            int pageCount = getPageCount();
            PreviewImageViewLoadingListener loadingListener = new PreviewImageViewLoadingListener();
            // Records index and built size on the view. getCurlPage later compares the built size
            // to the current size, and the load callback reads the index to find the page's
            // spread.
            webPageView.index = index;
            webPageView.pageWidth = width;
            webPageView.pageHeight = height;
            webPageView.loadingListener = loadingListener;
            ViewGroup.LayoutParams layoutParams = webPageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            } else {
                layoutParams.width = width;
                layoutParams.height = height;
            }
            webPageView.setLayoutParams(layoutParams);
            // Index 1 and pageCount-2 become plain inside-cover pages with no image. For an even
            // URL count these are exactly the nulls that onCreate inserted: URLs a,b,c,d become
            // a,null,b,c,null,d, with nulls at positions 1 and 4.
            if (index == pageCount - 2 || index == 1) {
                webPageView.setBackgroundColor(webPageView.getResources().getColor(R.color.clr_insidecover));
            } else {
                FrameLayout.LayoutParams layoutParams2;
                // Each child is added the first time and only resized on later calls, so a reused
                // web view never gets duplicate children.
                if (webPageView.pageImageView == null) {
                    webPageView.pageImageView = new ImageView(webPageView.getContext());
                    layoutParams2 = new FrameLayout.LayoutParams(width, height);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    layoutParams2.rightMargin = 0;
                    layoutParams2.bottomMargin = 0;
                    webPageView.addView(webPageView.pageImageView, layoutParams2);
                } else {
                    layoutParams2 = new FrameLayout.LayoutParams(width, height);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    layoutParams2.rightMargin = 0;
                    layoutParams2.bottomMargin = 0;
                    webPageView.updateViewLayout(webPageView.pageImageView, layoutParams2);
                }
                if (webPageView.errorView == null) {
                    webPageView.errorView = new ImageView(webPageView.getContext());
                    CALPageViewProvider.instance();
                    // The page border is chosen by parity: an even index gets the right-page
                    // border and an odd index the left-page border. Page 0 and the last page get
                    // none. The last-page test here uses CALPageViewProvider's page count, not
                    // this fragment's getPageCount().
                    if (!(index == CALPageViewProvider.getPageCount() - 1 || index == 0)) {
                        if (index % 2 == 0) {
                            webPageView.errorView.setBackgroundResource(R.drawable.cal_page_border_right);
                        } else {
                            webPageView.errorView.setBackgroundResource(R.drawable.cal_page_border_left);
                        }
                    }
                    layoutParams2 = new FrameLayout.LayoutParams(width, height);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    webPageView.addView(webPageView.errorView, layoutParams2);
                } else {
                    if (index != 0) {
                        CALPageViewProvider.instance();
                        if (index != CALPageViewProvider.getPageCount() - 1) {
                            if (index % 2 == 0) {
                                webPageView.errorView.setBackgroundResource(R.drawable.cal_page_border_right);
                            } else {
                                webPageView.errorView.setBackgroundResource(R.drawable.cal_page_border_left);
                            }
                        }
                    }
                    layoutParams2 = new FrameLayout.LayoutParams(width, height);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    webPageView.updateViewLayout(webPageView.errorView, layoutParams2);
                }
                // A null URL skips loading and leaves the image view empty. Otherwise the loader
                // fetches into a non-view target of page size, using the image view's scale type,
                // and reports to the web view's own listener.
                if (url != null) {
                    FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(webPageView.pageWidth, webPageView.pageHeight), FPViewScaleType.fromImageView(webPageView.pageImageView));
                    FPImageLoader imageLoader = FPImageLoader.getInstance();
                    CALWebPageView$1 imageLoadingListener = new CALWebPageView$1(webPageView);
                    imageLoader.displayAwareImage(url, imageAware, webPageView.displayOptions, imageLoadingListener);
                }
                // The thumbnail background follows the page position: front cover for index 0,
                // rear cover for the last index, then the right or left page background by parity.
                if (webPageView.thumbnailView == null) {
                    ImageView thumbnailView = new ImageView(webPageView.getContext());
                    webPageView.thumbnailView = thumbnailView;
                    if (index == pageCount - 1) {
                        thumbnailView.setBackgroundResource(R.drawable.cal_page_cover_rear);
                    } else if (index == 0) {
                        thumbnailView.setBackgroundResource(R.drawable.cal_page_cover_front);
                    } else if (index % 2 == 0) {
                        thumbnailView.setBackgroundResource(R.drawable.cal_page_front_right);
                    } else {
                        thumbnailView.setBackgroundResource(R.drawable.cal_page_front_left);
                    }
                    layoutParams2 = new FrameLayout.LayoutParams(width, height);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    webPageView.addView(webPageView.thumbnailView, layoutParams2);
                } else {
                    layoutParams2 = new FrameLayout.LayoutParams(width, height);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    webPageView.updateViewLayout(webPageView.thumbnailView, layoutParams2);
                }
                // Brings the thumbnail forward and then the error view, so the final child order
                // is image view at the bottom, then thumbnail, then error view on top.
                webPageView.thumbnailView.bringToFront();
                webPageView.errorView.bringToFront();
                webPageView.requestLayout();
                webPageView.invalidate();
            }
            return webPageView;
        }
        // A LOCAL page is built by the book's page model with rotation disabled and then
        // refreshed. getRealPageView passes a null listener here, so a live view built this way
        // does not update curlDatas until it is given a listener.
        CALPageView pageView = this.photoBook.pageAt(index).createPageView(this.activity, width, height, curlPageLoadingListener);
        pageView.allowRotate = false;
        pageView.refreshPage();
        return pageView;
    }

    /**
     * Returns true only for a WEB page view that is still loading and whose image view does not
     * yet hold a bitmap, which is when initRealView shows the progress bar. A null view, a LOCAL
     * preview or a page that already has a bitmap returns false.
     */
    public final boolean isWebPageLoaded(View view) {
        boolean isWebPage = view != null && this.previewSource == PreviewSource.WEB && (view instanceof CALWebPageView);
        if (isWebPage) {
            boolean hasBitmap;
            CALWebPageView webPageView = (CALWebPageView) view;
            if (!(webPageView.getPageImageView() == null || webPageView.getPageImageView().getDrawable() == null || !(webPageView.getPageImageView().getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) webPageView.getPageImageView().getDrawable()).getBitmap() == null)) {
                hasBitmap = true;
            } else {
                hasBitmap = false;
            }
            if (webPageView.loading && !hasBitmap) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live view for page i from the same cache as getCurlPage, so a page shown in a
     * container and in the curl window is one object. A newly built view gets no loading listener.
     */
    public final View getRealPageView(int i) {
        int width = this.pageWidthPx;
        int height = this.pageHeightPx;
        if (this.pageCache[i] != null && this.pageCache[i].get() != null) {
            if (this.previewSource == PreviewSource.LOCAL) {
                // During a rebuild a cached LOCAL view is only refreshed. Otherwise it is handed
                // the current page size and a fresh CurlPageLoadingListener, so that its later
                // loads refresh its curl slot.
                if (this.isUpdatingBook) {
                    ((CALPageView) this.pageCache[i].get()).refreshPage();
                } else {
                    ((CALPageView) this.pageCache[i].get()).applyScaleAndListener(this.pageWidthPx, this.pageHeightPx, new CurlPageLoadingListener());
                }
            } else {
                ((CALWebPageView) this.pageCache[i].get()).getClass();
            }
            return (View) this.pageCache[i].get();
        }
        View createPageView = createPageView(i, width, height, null);
        this.pageCache[i] = new SoftReference(createPageView);
        return createPageView;
    }

    /**
     * Empties all six slots, then refills them for the spread and captures one bitmap per slot.
     * Loading listeners are detached from the old LOCAL views first, so that their late loads
     * cannot write into the new window. The provider's page count becomes 2 for the first and last
     * spread and 4 otherwise, which must match the branches in CurlPageProvider.updatePage.
     */
    public final void initCurlViews(int spread) {
        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.p(spread, "initCurlViews--->index = ",
                "CALPhotoBookPreviewFragment");
        int slot = 0;
        while (true) {
            Bitmap[] bitmapArr = this.curlDatas;
            if (slot < 6) {
                bitmapArr[slot] = null;
                View[] viewArr = this.curlViews;
                if (viewArr[slot] != null) {
                    // Only LOCAL views carry a CALPageView loading listener; web views are dropped
                    // without any change.
                    if (this.previewSource == PreviewSource.LOCAL) {
                        ((CALPageView) viewArr[slot]).setPageLoadingListener(null);
                    }
                    viewArr[slot] = null;
                }
                slot++;
            } else {
                // rightPage is the even page 2k on the right of spread k; every window below is
                // counted from it.
                int rightPage = spread * 2;
                CurlPageProvider curlPageProvider = this.pageProvider;
                // Front spread, using two curl pages: slots 0 to 2 hold pages 0, 1 and 2, which
                // are the front cover, its back, and the next right page.
                if (spread == 0) {
                    curlPageProvider.pageCount = 2;
                    View[] viewArr2 = this.curlViews;
                    viewArr2[0] = getCurlPage(0);
                    viewArr2[1] = getCurlPage(1);
                    viewArr2[2] = getCurlPage(2);
                    viewArr2[3] = null;
                    viewArr2[4] = null;
                    viewArr2[5] = null;
                } else if (spread == 1) {
                    curlPageProvider.pageCount = 4;
                    View[] viewArr3 = this.curlViews;
                    viewArr3[0] = null;
                    viewArr3[1] = getCurlPage(0);
                    viewArr3[2] = getCurlPage(1);
                    viewArr3[3] = getCurlPage(rightPage);
                    viewArr3[4] = getCurlPage(rightPage + 1);
                    viewArr3[5] = getCurlPage(rightPage + 2);
                } else {
                    int lastSpread = this.sheetCount;
                    // Second-last spread: pages 2k-3 to 2k+1 fill slots 0 to 4 and slot 5 stays
                    // null. With 24 pages, spread 11 holds pages 19 to 23.
                    if (spread == lastSpread - 1) {
                        curlPageProvider.pageCount = 4;
                        View[] viewArr4 = this.curlViews;
                        viewArr4[0] = getCurlPage(rightPage - 3);
                        viewArr4[1] = getCurlPage(rightPage - 2);
                        viewArr4[2] = getCurlPage(rightPage - 1);
                        viewArr4[3] = getCurlPage(rightPage);
                        viewArr4[4] = getCurlPage(rightPage + 1);
                        viewArr4[5] = null;
                    } else if (spread == lastSpread) {
                        curlPageProvider.pageCount = 2;
                        View[] viewArr5 = this.curlViews;
                        viewArr5[0] = getCurlPage(rightPage - 3);
                        viewArr5[1] = getCurlPage(rightPage - 2);
                        viewArr5[2] = getCurlPage(rightPage - 1);
                        viewArr5[3] = null;
                        viewArr5[4] = null;
                        viewArr5[5] = null;
                    } else {
                        curlPageProvider.pageCount = 4;
                        View[] viewArr6 = this.curlViews;
                        viewArr6[0] = getCurlPage(rightPage - 3);
                        viewArr6[1] = getCurlPage(rightPage - 2);
                        viewArr6[2] = getCurlPage(rightPage - 1);
                        viewArr6[3] = getCurlPage(rightPage);
                        viewArr6[4] = getCurlPage(rightPage + 1);
                        viewArr6[5] = getCurlPage(rightPage + 2);
                    }
                }
                // A null slot is logged and captureViewBitmap returns null for it. A slot whose
                // capture throws keeps the null it was given at the top of the method.
                for (int i = 0; i < 6; i++) {
                    try {
                        if (this.curlViews[i] == null) {
                            Log.e("CALPhotoBookPreviewFragment", "initCurlViews--->index = " + spread + ", i = " + i);
                        }
                        bitmapArr[i] = captureViewBitmap(this.curlViews[i]);
                    } catch (Exception e) {
                        Log.e("CALPhotoBookPreviewFragment", "initCurlViews--->Exception " + e.getMessage());
                    }
                }
                return;
            }
        }
    }

    /**
     * Puts the live views of the current spread into the two containers and returns without change
     * if currentIndex is outside 0 to sheetCount. Both warnings are hidden first, and onPageReady
     * shows them again as pages become ready.
     */
    public final void initRealView() {
        View realPageView;
        int spread = this.currentIndex;
        if (spread < 0 || spread > this.sheetCount) {
            com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("initRealView--->m_PB_curIndex>m_PB_count! m_PB_curIndex = "),
                    this.currentIndex, "CALPhotoBookPreviewFragment");
            return;
        }
        this.leftPageContainer.removeAllViews();
        this.rightPageContainer.removeAllViews();
        View view = null;
        this.leftWarning.setVisibility(View.GONE);
        this.rightWarning.setVisibility(View.GONE);
        int index = this.currentIndex;
        // Front spread: only page 0 is shown, in the right container, and the left container's
        // background is set to 0, which is transparent. The invalidate is posted, so it runs on a
        // later main-loop turn after the view has been added.
        if (index == 0) {
            this.leftPageContainer.setBackgroundColor(0);
            realPageView = getRealPageView(this.currentIndex);
            realPageView.setTag("right");
            this.rightPageContainer.addView(realPageView);
            new Handler().post(realPageView::invalidate);
        } else if (index == this.sheetCount) {
            view = getRealPageView((index * 2) - 1);
            view.setTag("left");
            this.leftPageContainer.addView(view);
            this.rightPageContainer.setBackgroundColor(0);
            new Handler().post(view::invalidate);
            realPageView = null;
        } else {
            view = getRealPageView((index * 2) - 1);
            view.setTag("left");
            this.leftPageContainer.addView(view);
            if (!(this.previewSource != PreviewSource.LOCAL || CALPhotoBookManager.getInstance().currentBook == null || !(view instanceof CALPageView))) {
                this.leftPageContainer.setBackgroundColor(((CALPageView) view).getWDPage().getBackgroundColorInt());
            }
            new Handler().post(view::invalidate);
            realPageView = getRealPageView(this.currentIndex * 2);
            realPageView.setTag("right");
            this.rightPageContainer.addView(realPageView);
            if (!(this.previewSource != PreviewSource.LOCAL || CALPhotoBookManager.getInstance().currentBook == null || !(realPageView instanceof CALPageView))) {
                this.rightPageContainer.setBackgroundColor(((CALPageView) realPageView).getWDPage().getBackgroundColorInt());
            }
            new Handler().post(realPageView::invalidate);
        }
        // On a cover spread the empty side's view is null, so its progress bar is hidden.
        this.leftProgress.setVisibility(isWebPageLoaded(view) ? View.VISIBLE : View.GONE);
        this.rightProgress.setVisibility(isWebPageLoaded(realPageView) ? View.VISIBLE : View.GONE);
        // For LOCAL books, both live views report to one WDPhotoBookListener, and on a cover
        // spread the empty side stores null. A failed cast or call is logged and leaves the
        // remaining state as it was.
        if (this.previewSource == PreviewSource.LOCAL) {
            try {
                WDPhotoBookListener photoBookListener = new WDPhotoBookListener();
                this.leftPageView = (CALPageView) view;
                CALPageView pageView = this.leftPageView;
                if (pageView != null) {
                    pageView.setPhotoBookListener(photoBookListener);
                }
                this.rightPageView = (CALPageView) realPageView;
                pageView = this.rightPageView;
                if (pageView != null) {
                    pageView.setPhotoBookListener(photoBookListener);
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * LOCAL previews ask the loaded book, WEB previews use the argument flag, and a LOCAL preview
     * with no book is treated as not square.
     */
    public final boolean isSquareBookSource() {
        CALPhotoBook book;
        PreviewSource previewSource = this.previewSource;
        if (previewSource == PreviewSource.LOCAL && (book = this.photoBook) != null) {
            return book.isSquare();
        }
        if (previewSource == PreviewSource.WEB) {
            return this.isSquareBook;
        }
        return false;
    }

    /**
     * A positive toX scrolls to the left page (direction 0, isLeftPage true); zero or negative
     * scrolls to the right page (direction 1).
     */
    public final void animatePageScroll(float toX) {
        if (this.isAnimating) {
            Log.e("CALPhotoBookPreviewFragment", "pageScrollAnimator return--->bIsAnimation = " + this.isAnimating + ", isLandscape = " + this.isLandscape);
            return;
        }
        int direction = 0;
        this.isLeftPage = toX > 0.0f;
        if (!(toX > 0.0f)) {
            direction = 1;
        }
        // The same direction as the current one is ignored. Landscape sets animDirection to -1, so
        // no direction matches it after a landscape layout.
        if (direction == this.animDirection) {
            Log.e("CALPhotoBookPreviewFragment", "pageScrollAnimator--->need not animation!");
            return;
        }
        this.animDirection = direction;
        // Translates the curl layer for 200 ms. The listener raises isAnimating when the animation
        // starts and, when it ends, clears the flag and sends message 1001, so
        // applyScrollAnimationResult relays out from the new direction.
        ViewAnimation.doTranslateAnimation(this.curlLayer, 200, true, 1, 0.0f, 1, toX, 1, 0.0f, 1, 0.0f, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                CALPhotoBookPreviewFragment.this.isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CALPhotoBookPreviewFragment.this.isAnimating = false;
                CALPhotoBookPreviewFragment.this.animHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Places the background art for the current spread: the front cover on spread 0, the rear
     * cover on the last spread, and the left and right page backgrounds otherwise. It does nothing
     * without an attached activity. updateLayout calls it only in its landscape branch. The
     * front-cover case leaves spineLayout as it was, while the other two hide it.
     */
    public final void updateCoverLayout() {
        if (this.activity == null) {
            return;
        }
        int index = this.currentIndex;
        if (index == 0) {
            this.coverBg.setVisibility(View.VISIBLE);
            CALDimensionHelper.getInstance();
            this.coverBg.setImageResource(CALDimensionHelper.getDrawableId(this.activity, "page_cover_front_bg", (int) this.pageWidthDp, isSquareBookSource()));
            // The front cover spans the page plus the left and right cover paddings less 4 dp, and
            // its height adds the top padding. The bottom padding is added to the view height and
            // taken off the bottom margin, so it reaches below the page. For example, a bottom
            // margin of 420 with a padding of 20 gives 400.
            float coverWidth = (int) (this.pageWidthDp + CALDragAdapter.coverPaddingLeft + CALDragAdapter.coverPaddingRight
                    - DeviceUtil.dipToPixels(AppInfo.getApplication(), 4.0F));
            float coverHeight = this.pageWidthDp * this.pageRatio + CALDragAdapter.coverPaddingTop;
            float bottomPadding = CALDragAdapter.coverPaddingBottom;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) coverWidth, (int) (coverHeight + bottomPadding));
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.leftMargin = 4;
            params.bottomMargin = MathUtil.mathRound2Int(this.pageBottomMargin - bottomPadding);
            this.coverBg.setLayoutParams(params);
            return;
        }
        // For an odd count n, (n-1)/2 equals n/2, so both halves of this test come down to
        // currentIndex == sheetCount. For example, 25 pages give 12 either way.
        if (index == (getPageCount() - 1) / 2 && getPageCount() % 2 == 1 || this.currentIndex == this.sheetCount && getPageCount() % 2 == 0) {
            this.coverBg.setVisibility(View.VISIBLE);
            this.spineLayout.setVisibility(View.GONE);
            CALDimensionHelper.getInstance();
            this.coverBg.setImageResource(CALDimensionHelper.getDrawableId(this.activity, "page_cover_rear_bg", (int) this.pageWidthDp, isSquareBookSource()));
            float pageWidth = this.pageWidthDp;
            float coverWidth = (int) (CALDragAdapter.coverPaddingLeft + pageWidth + CALDragAdapter.coverPaddingRight);
            float coverHeight = (int) (pageWidth * this.pageRatio + CALDragAdapter.coverPaddingTop + CALDragAdapter.coverPaddingBottom);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) coverWidth, (int) coverHeight);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = MathUtil.mathRound2Int(this.pageBottomMargin - CALDragAdapter.rearCoverPaddingBottom);
            this.coverBg.setLayoutParams(params);
            return;
        }
        this.coverBg.setVisibility(View.GONE);
        this.spineLayout.setVisibility(View.GONE);
        // The backgrounds sit 1 dp off. On densities of 1.5 or below, and on tablets whose screen
        // size exceeds 7, that value is run through ViewUtils2.dipToPixelsOffset with 2 dp.
        int offset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0F);
        if (this.displayMetrics.density <= 1.5F || DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())
                && AppInfo.getApplication().getTabletScreenSize() > 7.0) {
            offset = ViewUtils2.dipToPixelsOffset(2.0F, offset);
        }
        float pageWidth = this.pageWidthDp;
        float shadowHeight = CALDragAdapter.pageShadowHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) pageWidth, (int) (pageWidth * this.pageRatio + shadowHeight));
        params.gravity = Gravity.BOTTOM;
        // pageHeightDp equals pageWidthDp times the ratio, so this is roughly the label height
        // minus the shadow, plus the offset. For example, a page height of 600, a shadow of 10, a
        // label of 40 and an offset of 1 give -(610 - 600 - 40) + 1 = 31. The label height is 0
        // until leftPageText has been measured.
        params.bottomMargin = (MathUtil.mathRound2Int(this.pageWidthDp * this.pageRatio + shadowHeight) - MathUtil.mathRound2Int(this.pageHeightDp)
                - this.leftPageText.getMeasuredHeight()) * -1 + offset;
        this.leftPageBg.setLayoutParams(params);
        CALDimensionHelper.getInstance();
        this.leftPageBg.setImageResource(CALDimensionHelper.getDrawableId(this.activity, "page_bg_left", (int) this.pageWidthDp, isSquareBookSource()));
        float pageWidth2 = this.pageWidthDp;
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) pageWidth2, (int) (pageWidth2 * this.pageRatio + shadowHeight));
        params1.gravity = Gravity.BOTTOM;
        params1.bottomMargin = (MathUtil.mathRound2Int(this.pageWidthDp * this.pageRatio + shadowHeight) - MathUtil.mathRound2Int(this.pageHeightDp)
                - this.leftPageText.getMeasuredHeight()) * -1 + offset;
        this.rightPageBg.setLayoutParams(params1);
        CALDimensionHelper.getInstance();
        this.rightPageBg.setImageResource(CALDimensionHelper.getDrawableId(this.activity, "page_bg_right", (int) this.pageWidthDp, isSquareBookSource()));
    }

    /**
     * Does no range check; callers keep the value between 0 and sheetCount. Without a curl view
     * the index is still stored and the forwarding is only logged.
     */
    public final void setIndexOfBook(int i) {
        this.currentIndex = i;
        CALCurlView cALCurlView = this.curlView;
        if (cALCurlView == null) {
            Log.e("CALPhotoBookPreviewFragment", "setIndexOfBook--->mCurlView==null!");
            return;
        }
        cALCurlView.setIndexOfBook(i);
    }

    /**
     * Recomputes the page size and every margin, then rebuilds the curl window and the labels. The
     * order of steps matters: page size comes from the root view, then the spine and bottom
     * margins, then placement of the curl view and curl layer, then the integer sizes, and finally
     * initCurlViews, which depends on those sizes. Needs an attached activity with a support
     * action bar.
     */
    public final void updateLayout() {
        String tag = "CALPhotoBookPreviewFragment";
        View view = this.rootView;
        if (view == null) {
            Log.e(tag, "return updateLayout--->m_rootView==null");
            return;
        }
        this.pageWidthDp = 0.0f;
        this.pageHeightDp = 0.0f;
        this.viewWidth = (float) view.getWidth();
        this.viewHeight = (float) this.rootView.getHeight();
        // Returns only when width and height are both zero. The fragment's lifecycle and size
        // callbacks call it again later.
        if (Float.compare(this.viewWidth, 0.0f) == 0 && Float.compare(this.viewHeight, 0.0f) == 0) {
            Log.e(tag, "-------------------------updateLayout---return-----------------------------");
            return;
        }
        // Only on the first layout does the view's own aspect decide orientation; after that,
        // isLandscape comes from the configuration and the size observers.
        if (Float.compare(this.landscapeWidth, 0.0f) == 0 && Float.compare(this.landscapeHeight, 0.0f) == 0 && Float.compare(this.landscapePageWidth, 0.0f) == 0 && Float.compare(this.landscapePageHeight, 0.0f) == 0) {
            this.isLandscape = this.viewWidth > this.viewHeight;
        }
        MSGOBJ_MENUPOPUP menuPopup = this.menuPopupParams;
        int curlTopMargin;
        int curlLeftMargin;
        int curlRightMargin;
        if (!this.isLandscape) {
            Log.i(tag, "-------------------------updateLayout---Portrait-----------------------------");
            float width = this.viewWidth;
            // Portrait shows one page with 10% of the width on each side. For example, a width of
            // 1080 gives margins of 108 and a page of 864, which is 1080 tall at ratio 1.25.
            float margin = 0.1f * width;
            this.spineLeftMargin = margin;
            this.spineRightMargin = margin;
            this.pageWidthDp = width - margin - margin;
            this.pageHeightDp = this.pageRatio * this.pageWidthDp;
            this.landscapePageWidth = this.pageWidthDp;
            this.landscapePageHeight = this.pageHeightDp;
            // A pageMode of 0 carried over from landscape becomes the left or right page,
            // according to isLeftPage.
            if (this.pageMode == 0) {
                if (this.isLeftPage) {
                    this.pageMode = 1;
                } else {
                    this.pageMode = 2;
                }
            }
            // Both branches use the same formula. For example, a height of 1920, no offset and a
            // page 1080 tall give a bottom margin of 420. With an offset of 105 the result is
            // 367.5 + 105 = 472.5, so the offset is kept below the page.
            if (this.activity.getSupportActionBar().isShowing()) {
                float offset = menuPopup.offset;
                this.pageBottomMargin = (this.viewHeight - offset - this.pageHeightDp) / 2.0F + offset;
            } else {
                float offset = menuPopup.offset;
                this.pageBottomMargin = (this.viewHeight - offset - this.pageHeightDp) / 2.0F + offset;
            }
            if (this.activity.getSupportActionBar().isShowing()) {
                float extraOffset = 0;
                curlTopMargin = MathUtil.mathRound2Int(this.pageBottomMargin - menuPopup.offset + extraOffset);
                float curlHeight = this.viewHeight - menuPopup.offset - extraOffset;
                FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams((int) (this.pageWidthDp * 2.0f + this.spineLeftMargin + this.spineRightMargin), (int) curlHeight);
                curlParams.gravity = Gravity.BOTTOM;
                // The curl view is two pages wide, and a negative margin pushes one page off
                // screen. In mode 2 the left margin is 108 - 864 = -756, which leaves the right
                // page visible at the spine margin; in mode 1 the right margin becomes -756
                // instead.
                if (this.pageMode == 2) {
                    curlRightMargin = (int) this.spineRightMargin;
                    curlLeftMargin = (int) (this.spineLeftMargin - this.pageWidthDp);
                } else if (this.pageMode == 1) {
                    curlLeftMargin = (int) this.spineLeftMargin;
                    curlRightMargin = (int) (this.spineLeftMargin - this.pageWidthDp);
                } else {
                    curlRightMargin = 0;
                    curlLeftMargin = 0;
                }
                // The curl view's top margin is the rounded bottom margin minus the reserved
                // offset.
                this.curlView.setMargins(curlLeftMargin, curlTopMargin, curlRightMargin, MathUtil.mathRound2Int(this.pageBottomMargin));
            } else {
                curlTopMargin = MathUtil.mathRound2Int(this.pageBottomMargin - menuPopup.offset);
                float curlHeight = this.viewHeight - menuPopup.offset;
                FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams((int) (this.pageWidthDp * 2.0f + this.spineLeftMargin + this.spineRightMargin), (int) curlHeight);
                curlParams.gravity = Gravity.BOTTOM;
                if (this.pageMode == 2) {
                    curlRightMargin = (int) this.spineRightMargin;
                    curlLeftMargin = (int) (this.spineLeftMargin - this.pageWidthDp);
                } else if (this.pageMode == 1) {
                    curlLeftMargin = (int) this.spineLeftMargin;
                    curlRightMargin = (int) (this.spineLeftMargin - this.pageWidthDp);
                } else {
                    curlRightMargin = 0;
                    curlLeftMargin = 0;
                }
                this.curlView.setMargins(curlLeftMargin, curlTopMargin, curlRightMargin, MathUtil.mathRound2Int(this.pageBottomMargin));
            }
            // The curl layer is two pages wide and bottom-aligned, so only
            // one page fits on screen in portrait.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (this.pageWidthDp * 2.0f), (int) this.pageHeightDp);
            layoutParams.gravity = Gravity.BOTTOM;
            // In mode 2 the layer's left page lies off screen and its right page spans x 108 to
            // 972; in mode 1 the left margin is the spine margin, so the left page covers the same
            // span. Mode 0 keeps both margins at 0.
            if (this.pageMode == 2) {
                layoutParams.rightMargin = (int) this.spineRightMargin;
                layoutParams.leftMargin = (int) (this.spineLeftMargin - this.pageWidthDp);
            } else if (this.pageMode == 1) {
                layoutParams.leftMargin = (int) this.spineLeftMargin;
                layoutParams.rightMargin = (int) (this.spineLeftMargin + this.pageWidthDp);
            }
            layoutParams.bottomMargin = MathUtil.mathRound2Int(this.pageBottomMargin);
            ((ViewGroup) this.rootView).updateViewLayout(this.curlLayer, layoutParams);
        } else {
            Log.i(tag, "-------------------------updateLayout---Landscape-----------------------------");
            // Landscape always shows both pages, so pageMode becomes 0 and animDirection becomes
            // -1, which no scroll direction matches.
            this.animDirection = -1;
            this.pageMode = 0;
            float width = this.viewWidth;
            float margin = 0.1f * width;
            this.spineLeftMargin = margin;
            this.spineRightMargin = margin;
            // Two pages share 80% of the width. For example, a width of 1920 gives margins of 192
            // and pages 768 wide and 960 tall at ratio 1.25.
            this.pageWidthDp = (width - margin - margin) / 2.0f;
            this.pageHeightDp = this.pageRatio * this.pageWidthDp;
            this.landscapeWidth = this.pageWidthDp;
            this.landscapeHeight = this.pageHeightDp;
            // These half-page shifts apply only with pageFlipMode 0, so with the constructor's
            // value of 1 the margins stay symmetric here.
            if (this.isLeftPage) {
                if (this.pageFlipMode == 0) {
                    float base = (int) margin;
                    float half = this.pageWidthDp / 2.0f;
                    this.spineLeftMargin = half + base;
                    this.spineRightMargin = base - half;
                }
            } else if (this.pageFlipMode == 0) {
                float base = (int) margin;
                float half = this.pageWidthDp / 2.0f;
                this.spineLeftMargin = base - half;
                this.spineRightMargin = half + base;
            }
            if (this.activity.getSupportActionBar().isShowing()) {
                float offset = menuPopup.offset;
                this.pageBottomMargin = (this.viewHeight - offset - this.pageHeightDp) / 2.0F + offset;
            } else {
                float offset = menuPopup.offset;
                this.pageBottomMargin = (this.viewHeight - offset - this.pageHeightDp) / 2.0F + offset;
            }
            int currentIndex = this.currentIndex;
            // A cover spread shows a single page, so both margins move by half a page to centre
            // it. On spread 0 the margins become 192 - 384 = -192 and 576, which places the right
            // page at 576 to 1344 and centres it on 960. The last spread mirrors this and centres
            // the left page.
            if (currentIndex == 0) {
                float half = this.pageWidthDp / 2.0f;
                this.spineLeftMargin -= half;
                this.spineRightMargin = half + this.spineRightMargin;
            } else if (currentIndex == this.sheetCount) {
                float half = this.pageWidthDp / 2.0f;
                this.spineLeftMargin += half;
                this.spineRightMargin -= half;
            }
            if (this.activity.getSupportActionBar().isShowing()) {
                FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                curlParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                curlTopMargin = MathUtil.mathRound2Int(this.pageBottomMargin - menuPopup.offset + 0);
                // The curl view takes the float spine margins directly, and its top margin is the
                // bottom margin minus the offset.
                this.curlView.setMargins(this.spineLeftMargin, curlTopMargin, this.spineRightMargin, MathUtil.mathRound2Int(this.pageBottomMargin));
            } else {
                FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                curlParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                curlTopMargin = MathUtil.mathRound2Int(this.pageBottomMargin - menuPopup.offset);
                this.curlView.setMargins(this.spineLeftMargin, curlTopMargin, this.spineRightMargin, MathUtil.mathRound2Int(this.pageBottomMargin));
            }
            // The layer is taller than a page by the label height, and its bottom margin drops by
            // the same amount, so the labels sit below the pages.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int) (this.pageWidthDp * 2.0f), (int) (this.pageHeightDp + this.leftPageText.getMeasuredHeight()));
            layoutParams2.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams2.leftMargin = (int) this.spineLeftMargin;
            layoutParams2.bottomMargin = MathUtil.mathRound2Int(this.pageBottomMargin) - this.leftPageText.getMeasuredHeight();
            ((ViewGroup) this.rootView).updateViewLayout(this.curlLayer, layoutParams2);
            updateCoverLayout();
        }
        // Truncated here, before initCurlViews, so every view built and every bitmap captured
        // below uses the new page size.
        this.pageWidthPx = (int) this.pageWidthDp;
        this.pageHeightPx = (int) this.pageHeightDp;
        // The curl window is rebuilt on every layout pass, because the captured bitmaps depend on
        // the page size.
        initCurlViews(this.currentIndex);
        // After the first layout, an orientation change rebuilds the live views once.
        if (!this.isFirstLayout && this.needsRelayout) {
            initRealView();
            this.needsRelayout = false;
            // The last spread has no right page, so portrait showing the right side scrolls to the
            // left page. A positive value chooses the left, and pageMode and isLeftPage are set at
            // once whether or not the animation runs.
            if (!this.isLandscape && this.currentIndex == this.sheetCount && !this.isLeftPage) {
                animatePageScroll(0.5f);
                this.pageMode = 1;
                this.isLeftPage = true;
            }
        }
        // The first real layout always starts at spread 0: it builds the live views and the curl
        // window for that spread and sets curl index 0.
        if (this.isFirstLayout) {
            Log.e(tag, "initPageToIndex--->index = 0");
            setIndexOfBook(0);
            initRealView();
            initCurlViews(this.currentIndex);
            this.curlView.setCurrentIndex(this.currentIndex == 0 ? 0 : 2);
            // Clearing the flag here makes later passes take the needsRelayout path instead.
            if (this.isFirstLayout) {
                this.isFirstLayout = false;
            }
        }
        updatePageText(this.currentIndex);
    }

    /**
     * Labels number pages as index minus one, so spread 3 (pages 5 and 6) reads "Page 4" and "Page
     * 5". INVISIBLE hides a background or label while keeping its space.
     */
    public final void updatePageText(int i) {
        String leftText = "";
        String rightText;
        if (i == 0) {
            this.leftPageBg.setVisibility(View.INVISIBLE);
            this.rightPageBg.setVisibility(View.INVISIBLE);
            this.leftPageText.setVisibility(View.INVISIBLE);
            this.rightPageText.setVisibility(View.VISIBLE);
            rightText = Localize.getString(R.string.cal_TXT_PAGE_FRONT);
        } else if (i == 1) {
            this.leftPageBg.setVisibility(View.VISIBLE);
            this.rightPageBg.setVisibility(View.VISIBLE);
            this.leftPageText.setVisibility(View.VISIBLE);
            this.rightPageText.setVisibility(View.VISIBLE);
            leftText = Localize.getString(R.string.cal_TXT_PAGE_INSIDE);
            rightText = Localize.getString(R.string.cal_TXT_PAGE) + " " + ((i * 2) - 1);
        } else if (i == this.sheetCount - 1) {
            if (this.previewSource == PreviewSource.LOCAL) {
                CALPhotoBook book = this.photoBook;
                // On the second-last spread, an odd content page count leaves the left label
                // empty. Otherwise, the left label reads Page 2i-2, for example "Page 20" on
                // spread 11; in both cases the right side is the inside of the back cover.
                if (book != null && book.contentPageCount() % 2 == 1) {
                    this.leftPageBg.setVisibility(View.VISIBLE);
                    this.rightPageBg.setVisibility(View.VISIBLE);
                    this.leftPageText.setVisibility(View.VISIBLE);
                    this.rightPageText.setVisibility(View.VISIBLE);
                    rightText = Localize.getString(R.string.cal_TXT_PAGE_INSIDE);
                } else {
                    this.leftPageBg.setVisibility(View.VISIBLE);
                    this.rightPageBg.setVisibility(View.VISIBLE);
                    this.leftPageText.setVisibility(View.VISIBLE);
                    this.rightPageText.setVisibility(View.VISIBLE);
                    leftText = Localize.getString(R.string.cal_TXT_PAGE) + " " + ((i * 2) - 2);
                    rightText = Localize.getString(R.string.cal_TXT_PAGE_INSIDE);
                }
            } else {
                // The WEB case shows the single-label layout only when the page at i*2 is a null
                // placeholder, webPageCount is above 20 and webPageCount is odd.
                if (this.webPageUrls != null && this.webPageUrls.get(i * 2) == null && this.webPageCount > 20 && this.webPageCount % 2 == 1) {
                    this.leftPageBg.setVisibility(View.VISIBLE);
                    this.rightPageBg.setVisibility(View.VISIBLE);
                    this.leftPageText.setVisibility(View.VISIBLE);
                    this.rightPageText.setVisibility(View.VISIBLE);
                    rightText = Localize.getString(R.string.cal_TXT_PAGE_INSIDE);
                } else {
                    this.leftPageBg.setVisibility(View.VISIBLE);
                    this.rightPageBg.setVisibility(View.VISIBLE);
                    this.leftPageText.setVisibility(View.VISIBLE);
                    this.rightPageText.setVisibility(View.VISIBLE);
                    leftText = Localize.getString(R.string.cal_TXT_PAGE) + " " + ((i * 2) - 2);
                    rightText = Localize.getString(R.string.cal_TXT_PAGE_INSIDE);
                }
            }
        } else if (i == this.sheetCount) {
            this.leftPageBg.setVisibility(View.INVISIBLE);
            this.rightPageBg.setVisibility(View.INVISIBLE);
            this.leftPageText.setVisibility(View.VISIBLE);
            this.rightPageText.setVisibility(View.VISIBLE);
            leftText = Localize.getString(R.string.cal_TXT_PAGE_BACK);
            rightText = "";
        } else {
            this.leftPageBg.setVisibility(View.VISIBLE);
            this.rightPageBg.setVisibility(View.VISIBLE);
            this.leftPageText.setVisibility(View.VISIBLE);
            this.rightPageText.setVisibility(View.VISIBLE);
            String pageLabel = Localize.getString(R.string.cal_TXT_PAGE);
            int rightPage = i * 2;
            leftText = pageLabel + " " + (rightPage - 2);
            rightText = Localize.getString(R.string.cal_TXT_PAGE) + " " + (rightPage - 1);
        }
        this.leftPageText.setText(leftText);
        this.rightPageText.setText(rightText);
        // The same titles go to the curl view whenever one exists.
        CALCurlView cALCurlView = this.curlView;
        if (cALCurlView != null) {
            cALCurlView.setPageTitles(leftText, rightText);
        }
    }

    @Override
    public final void onPagesChanged(ArrayList arrayList) {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; the cast throws for any other context. The stored
        // activity supplies the action bar and resources for layout until onDetach clears it.
        this.activity = (BaseActivity) context;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Only an actual orientation flip sets needsRelayout. Every configuration change rebuilds
        // the book at the old page size and then relays out, and updateLayout rebuilds the curl
        // window at the new size.
        if (this.isLandscape != DeviceUtil.isScreenLandscape(this.activity)) {
            Log.d("CALPhotoBookPreviewFragment", " orientation changed ");
            this.isLandscape = DeviceUtil.isScreenLandscape(this.activity);
            this.needsRelayout = true;
        }
        refreshBook();
        updateLayout();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace();
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // onAttach has already run at this point, so the activity is available to read the
        // orientation and the display metrics.
        this.isLandscape = DeviceUtil.isScreenLandscape(this.activity);
        this.displayMetrics = new DisplayMetrics();
        ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
        Bundle arguments = getArguments();
        // Missing arguments or an unknown source value give null, which falls through to LOCAL
        // below.
        PreviewSource source = arguments != null ? PreviewSource.fromString(arguments.getString("preview_source")) : null;
        if (source == PreviewSource.WEB) {
            this.previewSource = PreviewSource.WEB;
            int i = 0;
            try {
                // preview_book holds a JSON array of page image URLs in page order.
                JSONArray urlArray = new JSONArray(arguments.getString("preview_book"));
                this.webPageCount = arguments.getInt("page_count", urlArray.length());
                this.isSquareBook = arguments.getBoolean("is_purchased_book_square", false);
                // Inserts a null before the second URL and before the last URL, for the inside
                // covers. For example, four URLs a,b,c,d become a,null,b,c,null,d, six pages and
                // sheetCount 3.
                while (i < urlArray.length()) {
                    if (i == 1 || i == urlArray.length() - 1) {
                        this.webPageUrls.add(null);
                    }
                    this.webPageUrls.add(urlArray.getString(i));
                    i++;
                }
                // An odd URL count gets one more null before the second-last entry. For example,
                // a,b,c,d,e first becomes a,null,b,c,d,null,e, seven entries, and then
                // a,null,b,c,d,null,null,e, eight entries.
                if (urlArray.length() % 2 == 1 && this.webPageUrls.size() > 2) {
                    this.webPageUrls.add(this.webPageUrls.size() - 2, null);
                }
                CALDimensionHelper.getInstance();
                CALSKU defaultSkus = CALDeveloperPreferences.getDefaultSkus();
                // Web books take their page ratio from the dimension model that the helper returns
                // for the default SKUs.
                CALDimensionHelper.DimensionModel dimensionModel = CALDimensionHelper.getInstance().getDimensionModel("1.3", defaultSkus);
                this.pageRatio = dimensionModel.pageHeight / dimensionModel.pageWidth;
            } catch (JSONException e) {
                LoggerUtil.logException("exception:", e);
            }
        } else {
            // LOCAL reads the arguments without a null check, so they must be present. A book is
            // loaded only for a non-empty uuid; without one, photoBook stays null, and
            // getPageCount needs it.
            this.previewSource = PreviewSource.LOCAL;
            arguments.getBoolean("is_soft_cover", false);
            if (arguments.getString("uuid") != null && !arguments.getString("uuid").isEmpty()) {
                this.photoBook = CALPhotoBookManager.getInstance().loadBook(getArguments().getString("uuid"));
                CALDimensionHelper.getInstance();
                this.pageRatio = CALDimensionHelper.getAspectRatio(this.photoBook);
            }
        }
        stopOnCreateTrace();
    }

    /**
     * Binds every view, sizes the cache and the spread count, and connects the curl view to the
     * page provider and observers. This must precede updateLayout, which dereferences these
     * fields. The page size is still zero here, so the real layout happens later.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        startOnCreateViewTrace(bundle);
        int curlIndex = 0;
        this.rootView = layoutInflater.inflate(R.layout.cal_fragment_photo_book_preview, viewGroup, false);
        ((CALDeskRootView) this.rootView).setSizeChangedObserver(new DeskRootSizeChangedOberser());
        this.curlLayer = (LinearLayout) this.rootView.findViewById(R.id.layer_real_view);
        // Depends on onCreate having chosen the source and loaded the book; square books keep 35
        // dp below the pages.
        if (isSquareBookSource()) {
            this.menuPopupParams.offset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 35.0f);
        }
        this.spineLayout = (LinearLayout) this.rootView.findViewById(R.id.layout_spine);
        this.coverBg = (ImageView) this.rootView.findViewById(R.id.cover_bg);
        this.leftPageBg = (ImageView) this.rootView.findViewById(R.id.bg_page_left);
        this.rightPageBg = (ImageView) this.rootView.findViewById(R.id.bg_page_right);
        this.leftPageText = (TextView) this.rootView.findViewById(R.id.txt_page_left);
        this.rightPageText = (TextView) this.rootView.findViewById(R.id.txt_page_right);
        this.leftPageContainer = (LinearLayout) this.rootView.findViewById(R.id.page_left);
        this.rightPageContainer = (LinearLayout) this.rootView.findViewById(R.id.page_right);
        // A separate listener for each container keeps its tap and double-tap state apart.
        this.leftPageContainer.setOnTouchListener(new PageTouchListener());
        this.rightPageContainer.setOnTouchListener(new PageTouchListener());
        this.leftProgress = (ProgressBar) this.rootView.findViewById(R.id.pb_left);
        this.rightProgress = (ProgressBar) this.rootView.findViewById(R.id.pb_right);
        this.leftWarning = (ImageView) this.rootView.findViewById(R.id.left_warning);
        this.rightWarning = (ImageView) this.rootView.findViewById(R.id.right_warning);
        this.curlView = (CALCurlView) this.rootView.findViewById(R.id.curl);
        // Sized from the source chosen in onCreate. A LOCAL preview without a loaded book fails
        // here.
        this.pageCache = new SoftReference[getPageCount()];
        this.sheetCount = getPageCount() / 2;
        CALCurlView cALCurlView = this.curlView;
        if (cALCurlView == null) {
            Log.e("CALPhotoBookPreviewFragment", "setCountOfBook--->mCurlView==null!");
        } else {
            cALCurlView.setCountOfBook(this.sheetCount);
        }
        setIndexOfBook(0);
        setIndexOfBook(0);
        this.unusedIndex = 0;
        updatePageText(this.currentIndex);
        View view = this.rootView;
        if (this.curlView == null) {
            this.curlView = (CALCurlView) view.findViewById(R.id.curl);
        }
        // Connects the curl view's page callbacks, its texture source and its size observer; the
        // curl view then calls back into CurlPageChangeObserver, CurlPageProvider and
        // MySizeChangeObserver.
        this.curlView.setCurlPageListener(new CurlPageChangeObserver());
        this.curlView.setPageProvider(this.pageProvider);
        this.curlView.setSizeChangedObserver(new MySizeChangeObserver());
        if (this.currentIndex != 0) {
            curlIndex = 2;
        }
        // currentIndex was just set to 0, so this sets curl index 0.
        this.curlView.setCurrentIndex(curlIndex);
        this.curlView.setClearColor(getResources().getColor(R.color.cal_clr_white_smoke));
        this.blankLayer = (LinearLayout) this.rootView.findViewById(R.id.layer_blank);
        stopOnCreateViewTrace();
        return this.rootView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // From here until the next onAttach, code that reads activity gets null; updateCoverLayout
        // checks for this.
        this.activity = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Both the next item and the home button close the activity, and the item is still passed
        // to the superclass.
        if (menuItem.getItemId() == R.id.navigate_next) {
            Log.d("CALPhotoBookPreviewFragment", "on next clicked");
            this.activity.finish();
        } else if (menuItem.getItemId() == android.R.id.home) {
            Log.d("CALPhotoBookPreviewFragment", "on home clicked");
            this.activity.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses the curl view together with the fragment; onResume resumes it.
        this.curlView.onPause();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        this.curlView.onResume();
        // Resumes the curl view and relays out. This returns early while the root view still has
        // zero size.
        updateLayout();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        startOnViewCreatedTrace(bundle);
        super.onViewCreated(view, bundle);
        stopOnViewCreatedTrace();
    }

    /**
     * Detaches the book listener from the live views and the loading listener from every
     * CALPageView in the curl window, so those views stop calling into this fragment.
     */
    @Override
    public final void release() {
        if (this.leftPageView != null) {
            this.leftPageView.setPhotoBookListener(null);
        }
        if (this.rightPageView != null) {
            this.rightPageView.setPhotoBookListener(null);
        }
        View[] viewArr = this.curlViews;
        if (viewArr != null && viewArr.length > 0) {
            for (View view : viewArr) {
                if (view != null && (view instanceof CALPageView)) {
                    ((CALPageView) view).setPageLoadingListener(null);
                }
            }
        }
    }

    /**
     * Maps each curl page index to textures taken from curlDatas: a front face uses its slot's
     * bitmap directly and a back face uses the mirrored bitmap. Any face whose slot is null is
     * painted white smoke. pageCount is set by initCurlViews, and updatePage reads currentIndex
     * when the curl view calls it.
     */
    public class CurlPageProvider implements CALCurlView.PageProvider {
        public int pageCount = 0;

        @Override
        public final int getPageCount() {
            return this.pageCount;
        }

        @Override
        public final void updatePage(CALCurlPage page, int width, int height, int curlPageIndex) {
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            Bitmap[] bitmapArr = fragment.curlDatas;
            String tag = "CALPhotoBookPreviewFragment";
            Log.i(tag, "CurlPageProvider--->updatePage, count = " + this.pageCount + ", index = " + curlPageIndex + ", [" + width + ", " + height + "]");
            // The two-page layout is for the front and back spreads only; for any other
            // currentIndex this branch sets nothing on the page.
            if (this.pageCount == 2) {
                int index = fragment.currentIndex;
                // Front spread: curl page 0 is the front cover (slot 0) with page 1 (slot 1) on
                // its back.
                if (index == 0) {
                    if (curlPageIndex == 0) {
                        if (bitmapArr[0] != null) {
                            page.setTexture(CALCurlPage.SIDE_FRONT, bitmapArr[0]);
                            Log.i(tag, "CurlPageProvider--->2-updatePage, 0, " + bitmapArr[0]);
                        } else {
                            page.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                            Log.i(tag, "CurlPageProvider--->2-updatePage, 0---");
                        }
                        if (bitmapArr[1] != null) {
                            page.setTexture(CALCurlPage.SIDE_BACK, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[1]));
                            Log.i(tag, "CurlPageProvider--->2-updatePage, 1, " + bitmapArr[1]);
                            return;
                        }
                        page.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(tag, "CurlPageProvider--->2-updatePage, 1---");
                        return;
                    }
                    // Curl page 1 has page 2 (slot 2) on its front and a plain back; any index
                    // above 1 is left untouched.
                    if (curlPageIndex == 1) {
                        if (bitmapArr[2] != null) {
                            page.setTexture(CALCurlPage.SIDE_FRONT, bitmapArr[2]);
                            Log.i(tag, "CurlPageProvider--->2-updatePage, 2, " + bitmapArr[2]);
                        } else {
                            page.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                            Log.i(tag, "CurlPageProvider--->2-updatePage, 2---");
                        }
                        page.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        return;
                    }
                } else if (index == fragment.sheetCount) {
                    if (curlPageIndex == 0) {
                        page.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        if (bitmapArr[0] != null) {
                            page.setTexture(CALCurlPage.SIDE_BACK, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[0]));
                            Log.i(tag, "CurlPageProvider--->2-updatePage, 0, " + bitmapArr[0]);
                            return;
                        }
                        page.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(tag, "CurlPageProvider--->2-updatePage, 0---");
                        return;
                    }
                    if (curlPageIndex == 1) {
                        if (bitmapArr[1] != null) {
                            page.setTexture(CALCurlPage.SIDE_FRONT, bitmapArr[1]);
                            Log.i(tag, "CurlPageProvider--->3-updatePage, 1, " + bitmapArr[1]);
                        } else {
                            page.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                            Log.i(tag, "CurlPageProvider--->3-updatePage, 1---");
                        }
                        if (bitmapArr[2] != null) {
                            page.setTexture(CALCurlPage.SIDE_BACK, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[2]));
                            Log.i(tag, "CurlPageProvider--->2-updatePage, 2, " + bitmapArr[2]);
                            return;
                        }
                        page.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(tag, "CurlPageProvider--->2-updatePage, 2---");
                        return;
                    }
                }
            } else {
                // Four-page window, with each curl page forming one sheet. Page 0 shows slot 0 on
                // its back only, pages 1 and 2 show slots 1 and 2 and slots 3 and 4, and page 3
                // shows slot 5 on its front with a plain back.
                if (curlPageIndex == 0) {
                    page.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                    if (bitmapArr[0] != null) {
                        page.setTexture(CALCurlPage.SIDE_BACK, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[0]));
                        Log.i(tag, "CurlPageProvider--->updatePage, 0");
                        return;
                    }
                    page.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                    Log.i(tag, "CurlPageProvider--->updatePage, 0---");
                    return;
                }
                if (curlPageIndex == 1) {
                    if (bitmapArr[1] != null) {
                        page.setTexture(CALCurlPage.SIDE_FRONT, bitmapArr[1]);
                        Log.i(tag, "CurlPageProvider--->updatePage, 1");
                    } else {
                        page.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(tag, "CurlPageProvider--->updatePage, 1---");
                    }
                    if (bitmapArr[2] != null) {
                        page.setTexture(CALCurlPage.SIDE_BACK, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[2]));
                        Log.i(tag, "CurlPageProvider--->updatePage, 2");
                        return;
                    }
                    page.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                    Log.i(tag, "CurlPageProvider--->updatePage, 2---");
                    return;
                }
                if (curlPageIndex == 2) {
                    if (bitmapArr[3] != null) {
                        page.setTexture(CALCurlPage.SIDE_FRONT, bitmapArr[3]);
                        Log.i(tag, "CurlPageProvider--->updatePage, 3");
                    } else {
                        page.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(tag, "CurlPageProvider--->updatePage, 3---");
                    }
                    if (bitmapArr[4] != null) {
                        page.setTexture(CALCurlPage.SIDE_BACK, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[4]));
                        Log.i(tag, "CurlPageProvider--->updatePage, 4");
                        return;
                    }
                    page.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                    Log.i(tag, "CurlPageProvider--->updatePage, 4---");
                    return;
                }
                // For spread 5 this sheet is page 12, the next right page, so the curl view's
                // index 2 is the sheet whose front is the current right page, 10.
                if (curlPageIndex == 3) {
                    if (bitmapArr[5] != null) {
                        page.setTexture(CALCurlPage.SIDE_FRONT, bitmapArr[5]);
                        Log.i(tag, "CurlPageProvider--->updatePage, 5");
                    } else {
                        page.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(tag, "CurlPageProvider--->updatePage, 5---");
                    }
                    page.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                }
            }
        }
    }

    public enum PreviewSource {
        LOCAL("local"),
        WEB("web");

        public final String value;

        PreviewSource(String value) {
            this.value = value;
        }

        /**
         * Matches the exact, case-sensitive value. Null or an unknown string gives null, which
         * onCreate treats as LOCAL.
         */
        public static PreviewSource fromString(String str) {
            if (str == null) {
                return null;
            }
            for (PreviewSource previewSource : values()) {
                if (str.equals(previewSource.value)) {
                    return previewSource;
                }
            }
            return null;
        }
    }

    public class MSGOBJ_MENUPOPUP {
        /**
         * Pixels kept below the pages and subtracted from the curl view's top margin.
         */
        public int offset;
    }

    public class DeskRootSizeChangedOberser implements CALDeskRootView.RootSizeChangedObserver {
        @Override
        public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            Log.d("CALPhotoBookPreviewFragment", "DeskRootSizeChangedObserver onSizeChanged  width:" + width + " height:" + height + " oldw:" + oldWidth + " oldh:" + oldHeight);
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            if (fragment.curlView.getVisibility() != View.VISIBLE) {
                boolean screenLandscape = DeviceUtil.isScreenLandscape(fragment.activity);
                fragment.isLandscape = screenLandscape;
                // Rejects a size whose shape disagrees with the reported orientation. For example,
                // a landscape screen reported as 1080 by 1920 is rejected.
                if ((screenLandscape && width < height) || (!screenLandscape && width > height)) {
                    Log.e("CALPhotoBookPreviewFragment", "RootSizeChangedObserver--->Filter onSizeChanged, cause it is not real landscape");
                    return;
                }
                if (screenLandscape) {
                    fragment.pageMode = 0;
                } else {
                    fragment.pageMode = 2;
                }
                fragment.updateLayout();
                fragment.refreshBook();
            }
            fragment.curlLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Tells taps from drags on a page container. Movement within 10 dp of the down point counts as
     * a tap and is consumed. Once the finger moves past that radius, the gesture is replayed to
     * the curl view, starting with a synthetic down. The listener is also a Handler, whose message
     * 0 is the delayed single tap.
     */
    public class PageTouchListener extends Handler implements View.OnTouchListener {
        public MotionEvent lastDownEvent;
        public MotionEvent lastUpEvent;
        public long lastDownTime = 0L;
        public float downX = 0.0f;
        public float downY = 0.0f;
        public boolean downPressed = false;
        public boolean doubleTapCandidate = false;
        public long lastClickTime = 0L;
        public final int doubleTapDistanceSq;

        public PageTouchListener() {
            new GestureDetector(CALPhotoBookPreviewFragment.this.getActivity(), new MyGestureListener());
            // Compared with a squared distance, so two downs count as a double tap only when they
            // are less than 100 px apart.
            this.doubleTapDistanceSq = 10000;
        }

        @Override
        public final void handleMessage(Message message) {
            // Message 0 fires DOUBLE_TAP_TIMEOUT after a quick tap that no second tap cancelled.
            // It records the click time at most once every 600 ms.
            if (message.what == 0 && this.lastDownEvent != null && System.currentTimeMillis() - this.lastClickTime >= 600L) {
                this.lastClickTime = System.currentTimeMillis();
            }
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            Log.e("CALPhotoBookPreviewFragment", "page onTouch");
            ViewGroup viewGroup = (ViewGroup) view;
            // ACTION_POINTER_DOWN: a second finger cancels tap tracking.
            if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                this.lastDownTime = 0L;
                this.downPressed = false;
                return true;
            }
            if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                // A pending message 0 means a quick tap ended less than DOUBLE_TAP_TIMEOUT ago.
                // Removing it cancels that single tap, whether or not this down turns out to be a
                // double tap.
                boolean hasMessages = hasMessages(0);
                if (hasMessages) {
                    removeMessages(0);
                }
                boolean isDoubleTap = false;
                if (this.lastDownEvent != null && this.lastUpEvent != null && hasMessages) {
                    long eventTime = motionEvent.getEventTime() - this.lastUpEvent.getEventTime();
                    // A double tap needs 40 ms up to DOUBLE_TAP_TIMEOUT between the previous up
                    // and this down, and a down point less than 100 px from the previous one.
                    if (eventTime <= CALPhotoBookPreviewFragment.DOUBLE_TAP_TIMEOUT && eventTime >= 40L) {
                        int x = (int) this.lastDownEvent.getX() - (int) motionEvent.getX();
                        int y = (int) this.lastDownEvent.getY() - (int) motionEvent.getY();
                        isDoubleTap = y * y + x * x < this.doubleTapDistanceSq;
                    }
                }
                this.doubleTapCandidate = isDoubleTap;
                // MotionEvent.obtain returns a copy from the event pool, so the previous copy is
                // recycled before it is replaced.
                if (this.lastDownEvent != null) {
                    this.lastDownEvent.recycle();
                }
                this.lastDownEvent = MotionEvent.obtain(motionEvent);
                this.lastDownTime = System.currentTimeMillis();
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                this.downPressed = true;
                Log.d("CALPhotoBookPreviewFragment", "Action:down, downPressed:true");
            } else if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                float dx = motionEvent.getX() - this.downX;
                float dy = motionEvent.getY() - this.downY;
                // A release within 10 dp of the down point is handled as a tap and never reaches
                // the curl view. A release after a drag falls through and is forwarded.
                if ((float) Math.sqrt(dy * dy + dx * dx) < DeviceUtil.dipToPixels(AppInfo.getApplication(), 10.0f)) {
                    MotionEvent upEvent = MotionEvent.obtain(motionEvent);
                    if (viewGroup.getChildAt(0) != null) {
                        // A second tap is only logged. A tap shorter than 150 ms arms the delayed
                        // single-tap message, and a longer press is only logged.
                        if (this.doubleTapCandidate) {
                            Log.d("CALPhotoBookPreviewFragment", "Action1:up, downPressed:" + this.downPressed + ", ");
                        } else if (System.currentTimeMillis() - this.lastDownTime <= 150L) {
                            Message.obtain().what = 0;
                            upEvent = MotionEvent.obtain(motionEvent);
                            removeMessages(0);
                            sendEmptyMessageDelayed(0, CALPhotoBookPreviewFragment.DOUBLE_TAP_TIMEOUT);
                            this.lastDownTime = 0L;
                            this.downPressed = false;
                            Log.d("CALPhotoBookPreviewFragment", "Action2:up, downPressed:false");
                        } else {
                            Log.d("CALPhotoBookPreviewFragment", "Action4:up, downPressed:" + this.downPressed);
                        }
                    }
                    // Stores the copy of this up event for the next double-tap test and resets all
                    // tap tracking.
                    if (this.lastUpEvent != null) {
                        this.lastUpEvent.recycle();
                    }
                    this.lastUpEvent = upEvent;
                    this.doubleTapCandidate = false;
                    this.lastDownTime = 0L;
                    this.downPressed = false;
                    return true;
                }
            }
            // While the finger stays within 10 dp of where it went down, moves are consumed, so
            // small jitter does not start a curl.
            if (this.downPressed) {
                float dx = motionEvent.getX() - this.downX;
                float dy = motionEvent.getY() - this.downY;
                if ((float) Math.sqrt(dy * dy + dx * dx) < DeviceUtil.dipToPixels(AppInfo.getApplication(), 10.0f)) {
                    return true;
                }
            }
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            // With flip mode 1 every event that gets this far is forwarded to the curl view.
            if (fragment.pageFlipMode == 1) {
                MotionEvent forwardedEvent = MotionEvent.obtain(motionEvent);
                int[] viewLocation = new int[2];
                int[] curlLocation = new int[2];
                view.getLocationOnScreen(viewLocation);
                fragment.curlView.getLocationOnScreen(curlLocation);
                // Converts container coordinates to curl view coordinates using the difference of
                // their screen positions. For example, a container at screen x 500 above a curl
                // view at x 0 turns a touch at local x 40 into x 540.
                float offsetX = viewLocation[0] - curlLocation[0];
                float x = forwardedEvent.getX() + offsetX;
                float offsetY = viewLocation[1] - curlLocation[1];
                float y = forwardedEvent.getY() + offsetY;
                forwardedEvent.setLocation(x, y);
                // The first forwarded event after a press is preceded by a synthetic down at the
                // finger's current position, so the curl starts where the finger is now. Clearing
                // downPressed makes this happen once per gesture.
                if (this.downPressed) {
                    CALPhotoBookPreviewFragment.setBlankLayerVisible(fragment, false);
                    MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), 1L + SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
                    fragment.curlView.dispatchTouchEvent(downEvent);
                    downEvent.recycle();
                    this.downPressed = false;
                    Log.d("CALPhotoBookPreviewFragment", "onTouch--->action down! m_bIsLeftPage = " + fragment.isLeftPage);
                }
                fragment.curlView.dispatchTouchEvent(forwardedEvent);
            }
            // The listener consumes every event, so the container's children never receive touches
            // through it.
            return true;
        }
    }

    public class PreviewImageViewLoadingListener implements CALWebPageView.PageLoadingListener {
        /** The fragment the web page views report their loaded images to. */
        public final CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
    }

    public class CurlPageChangeObserver implements ICALCurlPageListener {
        @Override
        public final void onPageForward() {
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            int i = fragment.currentIndex;
            // Turning forward stops at sheetCount and turning backward stops at 0, so currentIndex
            // stays a valid spread.
            if (i < fragment.sheetCount) {
                fragment.setIndexOfBook(i + 1);
            }
        }

        @Override
        public final void onCurlPageStartCurlAnimation(int i) {
        }

        @Override
        public final void onPageBackward() {
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            int i = fragment.currentIndex;
            if (i > 0) {
                fragment.setIndexOfBook(i - 1);
            }
        }

        @Override
        public final void onCurlPageChanged(int i) {
            final CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            // The live views and labels are rebuilt through runOnUiThread, so the view changes run
            // on the main thread whichever thread the curl view calls from.
            fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.initRealView();
                    fragment.updatePageText(fragment.currentIndex);
                }
            });
        }

        @Override
        public final void onCurlPageStartCurl(int i) {
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            Bitmap[] bitmapArr = fragment.curlDatas;
            Log.e("CALPhotoBookPreviewFragment", "onCurlPageStartCurl--->page = " + i + ", m_PB_curIndex = " + fragment.currentIndex);
            // Turns off the curl view's neighbour-page drawing when page 1 curls on spread 0 or 1,
            // or page 2 curls on the second-last spread; nothing in this class turns it back on.
            if ((i == 1 && fragment.currentIndex == 1) || (i == 2 && fragment.currentIndex == fragment.sheetCount - 1) || (i == 1 && fragment.currentIndex == 0)) {
                Log.e("CALPhotoBookPreviewFragment", "onCurlPageStartCurl--->disable DrawFrontRearNeighbourFlag");
                fragment.curlView.setDrawNeighbourPageFlag(false);
            }
            // Hides the overlay and the static chrome, so only the curl view's drawing is visible
            // during the turn.
            CALPhotoBookPreviewFragment.setBlankLayerVisible(fragment, false);
            CALPhotoBookPreviewFragment.setShowChrome(fragment, true);
            for (int j = 0; j < bitmapArr.length; j++) {
                Log.d("CALPhotoBookPreviewFragment", "onCurlPageStartCurl: mCurlDatas[" + j + "] = " + bitmapArr[j]);
            }
        }
    }

    public class MySizeChangeObserver implements CALCurlView.SizeChangedObserver {
        @Override
        public final void onSizeChanged(int width, int height) {
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            boolean screenLandscape = DeviceUtil.isScreenLandscape(fragment.activity);
            fragment.isLandscape = screenLandscape;
            // Uses the same orientation filter as DeskRootSizeChangedOberser. A rejected size
            // changes nothing except isLandscape.
            if ((screenLandscape && width < height) || (!screenLandscape && width > height)) {
                Log.e("CALPhotoBookPreviewFragment", "CurlSizeChangedObserver--->Filtered, cause it is not real landscape");
                return;
            }
            // Portrait chooses the right page on spread 0 and the left page on the second-last
            // spread, and otherwise follows isLeftPage; landscape always uses mode 0.
            if (screenLandscape) {
                fragment.pageMode = 0;
            } else if (fragment.currentIndex == 0) {
                fragment.pageMode = 2;
            } else if (fragment.currentIndex == fragment.sheetCount - 1) {
                fragment.pageMode = 1;
            } else if (fragment.isLeftPage) {
                fragment.pageMode = 1;
            } else {
                fragment.pageMode = 2;
            }
            String bookName = null;
            String dimensionVersion = null;
            // The current book is read only for the log line, and an exception, such as no current
            // book, is logged and ignored.
            try {
                CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
                dimensionVersion = book.dimensionVersion;
                bookName = book.bookName;
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            Log.d("CALPhotoBookPreviewFragment", "book name = " + bookName + ", dimensionVersion = " + dimensionVersion);
            CALDimensionHelper.getInstance();
            fragment.isSquareBookSource();
            fragment.updateLayout();
            fragment.refreshBook();
            fragment.updatePageText(fragment.currentIndex);
            // Posting with no delay runs the runnable on a later main-loop turn, after the
            // relayout and rebuild above have finished.
            fragment.animHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CALPhotoBookPreviewFragment.this.curlLayer.setVisibility(View.VISIBLE);
                }
            }, 0L);
            if (width > height) {
                fragment.curlView.setViewMode(2);
            } else {
                fragment.curlView.setViewMode(2);
            }
        }
    }

    /**
     * Refreshes the captured bitmap of a page view in the curl window, using the view's own cached
     * bitmap, so the provider's next texture update shows the loaded content. A view that is not
     * in the window is ignored.
     */
    public class CurlPageLoadingListener implements CALPageView.PageLoadingListener {
        @Override
        public final void onLoadStarted(CALPageView pageView) {
            Log.d("CALPhotoBookPreviewFragment", "onImageLoadingComplete--->index = " + pageView.getPageIndex());
            int i = 0;
            while (true) {
                View[] viewArr = CALPhotoBookPreviewFragment.this.curlViews;
                if (i >= viewArr.length) {
                    return;
                }
                // The window never holds the same page index twice, so at most one slot matches.
                if (pageView == viewArr[i]) {
                    CALPhotoBookPreviewFragment.this.curlDatas[i] = pageView.getCachedBmpOfView();
                    return;
                }
                i++;
            }
        }

        @Override
        public final void onPageLoadFailed(CALPageView pageView) {
        }
    }

    public class WDPhotoBookListener implements ICALPhotoBookListener {
        @Override
        public final void onPageSelected(CALPageView pageView, View view, boolean z, boolean z2) {
        }

        @Override
        public final void onPageItemClicked(CALPageView pageView, View view) {
        }

        @Override
        public final boolean onCaptionSlotClicked(CALPageView pageView, CALCaptionSlot captionSlot) {
            return false;
        }

        @Override
        public final void onPageViewLongClicked(CALPageView pageView, View view) {
            // Pages in mask mode keep their size; any other page toggles between enlarged and
            // shrunk on a long click.
            if (pageView.getWDPage() != null && pageView.getWDPage().isMaskMode()) {
                Log.e("CALPhotoBookPreviewFragment", "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
                return;
            }
            pageView.toggleEnlargeShrink();
        }

        @Override
        public final void onPageReady(CALPageView pageView) {
            // Odd page indexes sit on the left, as initRealView places page 2k-1, so the warning
            // goes on the side the page is on.
            boolean onLeftSide = pageView.getPageIndex() % 2 == 1;
            boolean hasLowResolution = pageView.hasLowResolutionPhotoSlot();
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            if (hasLowResolution) {
                if (onLeftSide) {
                    fragment.leftWarning.setVisibility(View.VISIBLE);
                    return;
                }
                fragment.rightWarning.setVisibility(View.VISIBLE);
                return;
            }
            if (onLeftSide) {
                fragment.leftWarning.setVisibility(View.GONE);
                return;
            }
            fragment.rightWarning.setVisibility(View.GONE);
        }

        /**
         * Rebuilds the cache and the spread count, then shows the spread that holds page i: i/2
         * for an even page, one more for an odd page. For example, page 7 gives 3 and then 4, and
         * spread 4 shows page 7 on its left.
         */
        @Override
        public final void onPageIndexChanged(int i) {
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            fragment.isUpdatingBook = true;
            fragment.pageCache = new SoftReference[fragment.getPageCount()];
            fragment.sheetCount = fragment.getPageCount() / 2;
            if (fragment.curlView == null) {
                Log.e("CALPhotoBookPreviewFragment", "setCountOfBook--->mCurlView==null!");
            } else {
                fragment.curlView.setCountOfBook(fragment.sheetCount);
            }
            fragment.setIndexOfBook(0);
            int spread = i / 2;
            fragment.setIndexOfBook(spread);
            if (i % 2 == 1) {
                fragment.setIndexOfBook(spread + 1);
            }
            fragment.initRealView();
            fragment.initCurlViews(fragment.currentIndex);
            fragment.curlView.setCurrentIndex(fragment.currentIndex == 0 ? 0 : 2);
            fragment.isUpdatingBook = false;
        }

        @Override
        public final void onTouchEnabledChanged(boolean enabled) {
        }

        @Override
        public final boolean onGraphicSlotClicked(CALGraphicSlot graphicSlot) {
            return false;
        }

        @Override
        public final void onPhotoSlotClicked(CALPhotoSlot photoSlot) {
        }
    }

    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
            // Every callback of this listener declines the event or does nothing.
            return false;
        }

        @Override
        public final void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }
    }
}
