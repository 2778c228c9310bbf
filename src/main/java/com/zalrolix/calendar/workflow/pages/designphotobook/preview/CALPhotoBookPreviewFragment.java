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

/**
 * Shows a photo book as a page-curl preview. Pages come either from a local CALPhotoBook (LOCAL)
 * or from image URLs passed in the arguments (WEB). Navigation is by spread: spread 0 shows page 0
 * alone on the right, and spread sheetCount shows page 2*sheetCount-1 alone on the left. Every
 * spread k in between shows page 2k-1 on the left and page 2k on the right. With 20 pages there
 * are 10 sheets, and spread 3 shows pages 5 and 6.
 */
public class CALPhotoBookPreviewFragment extends CALBaseFragment implements CALPhotoBook.PageChangedListener {
    /**
     * Read once when the class loads.
     */
    public static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    public TextView leftPageText;
    public TextView rightPageText;
    public LinearLayout blankLayer;
    public DisplayMetrics displayMetrics;
    public float spineLeftMargin;
    public float spineRightMargin;
    public float pageBottomMargin;
    public float pageWidthDp;
    public float pageHeightDp;
    public float landscapePageWidth;
    public float landscapePageHeight;
    public float landscapeWidth;
    public float landscapeHeight;
    public float viewWidth;
    public float viewHeight;
    /**
     * Indexed by page and sized to getPageCount(). It is replaced whenever the count may change.
     * Soft references let page views be reclaimed under memory pressure, and a cleared entry is
     * rebuilt on the next request.
     */
    public SoftReference[] pageCache;
    public LinearLayout curlLayer;
    public LinearLayout leftPageContainer;
    public LinearLayout rightPageContainer;
    public CALPageView leftPageView;
    public CALPageView rightPageView;
    public ImageView leftWarning;
    public ImageView rightWarning;
    public LinearLayout spineLayout;
    public ImageView coverBg;
    public ImageView leftPageBg;
    public ImageView rightPageBg;
    /**
     * Which side is on screen: 0 both pages (landscape), 1 the left page, 2 the right page. It
     * starts at 2 to match animDirection 1.
     */
    public int pageMode = 2;
    public boolean isLandscape = false;
    public BaseActivity activity = null;
    public CALCurlView curlView = null;
    public View rootView = null;
    public CALPhotoBook photoBook = null;
    public final CurlPageProvider pageProvider = new CurlPageProvider();
    /**
     * This is a six-slot window of pages around the current spread, kept index-aligned with
     * curlViews. For a middle spread k, slot j holds page 2k-3+j, so slots 0-1 are the previous
     * spread, 2-3 the current one and 4-5 the next. For example, spread 3 fills slots with pages 3
     * to 8. CurlPageProvider maps these slots to curl-page faces, so the two must change together.
     */
    public final Bitmap[] curlDatas = new Bitmap[6];
    public final View[] curlViews = new View[6];
    public ProgressBar leftProgress = null;
    public ProgressBar rightProgress = null;
    public int sheetCount = 0;
    /**
     * Spread index, from 0 to sheetCount.
     */
    public int currentIndex = 0;
    public int unusedIndex = 0;
    public PreviewSource previewSource = PreviewSource.LOCAL;
    /**
     * In WEB mode this also holds null entries for the inside covers and, for odd counts, one
     * padding page; see onCreate.
     */
    public final ArrayList webPageUrls = new ArrayList();
    public int webPageCount = 0;
    public boolean isSquareBook = false;
    public float pageRatio;
    public boolean isUpdatingBook;
    public int pageWidthPx;
    public int pageHeightPx;
    public final MSGOBJ_MENUPOPUP menuPopupParams;
    public boolean isLeftPage;
    public final int pageFlipMode;
    public boolean needsRelayout;
    public boolean isFirstLayout;
    public boolean isAnimating;
    public int animDirection;
    public final Handler animHandler;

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
        animHandler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                int i = message.what;
                CALPhotoBookPreviewFragment cALPhotoBookPreviewFragment = CALPhotoBookPreviewFragment.this;
                // Message 1001 applies the end of a scroll animation. Message 1002 moves the curl
                // view and curl layer by half a page in landscape; arg1 and arg2 choose the
                // direction.
                if (i != 1001) {
                    if (i == 1002) {
                        cALPhotoBookPreviewFragment.curlLayer.clearAnimation();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cALPhotoBookPreviewFragment.curlLayer.getLayoutParams();
                        float f = 0;
                        float f2 = 0;
                        if (!cALPhotoBookPreviewFragment.isLandscape) {
                            f = layoutParams.leftMargin;
                            f2 = layoutParams.rightMargin;
                        } else {
                            int i2 = message.arg1;
                            if (i2 == 1) {
                                int i3 = message.arg2;
                                int i4 = layoutParams.leftMargin;
                                int i5 = cALPhotoBookPreviewFragment.pageWidthPx / 2;
                                if (i3 == 0) {
                                    f = i4 + i5;
                                } else {
                                    f = i4 - i5;
                                }
                                if (i3 == 0) {
                                    f2 = layoutParams.rightMargin - (cALPhotoBookPreviewFragment.pageWidthPx / 2);
                                } else {
                                    f2 = layoutParams.rightMargin + (cALPhotoBookPreviewFragment.pageWidthPx / 2);
                                }
                            } else if (i2 == 0) {
                                int i6 = message.arg2;
                                int i7 = layoutParams.leftMargin;
                                int i8 = cALPhotoBookPreviewFragment.pageWidthPx / 2;
                                if (i6 == 0) {
                                    f = i7 - i8;
                                } else {
                                    f = i7 + i8;
                                }
                                if (i6 == 0) {
                                    f2 = layoutParams.rightMargin + (cALPhotoBookPreviewFragment.pageWidthPx / 2);
                                } else {
                                    f2 = layoutParams.rightMargin - (cALPhotoBookPreviewFragment.pageWidthPx / 2);
                                }
                            }
                            // pageFlipMode is 1 here, so the right margin copies the left one.
                            if (cALPhotoBookPreviewFragment.pageFlipMode == 1) {
                                f2 = f;
                            }
                        }
                        // The curl view's margins are computed from the layer params before the
                        // block below shifts those same params. The curl view therefore gets its
                        // offset from the unshifted layer. For example, with arg1 1, arg2 0,
                        // pageWidthPx 768 and a layer left margin of 192, the curl view's left
                        // margin becomes 576 and the layer moves 384 px right.
                        float bottomMargin = layoutParams.bottomMargin;
                        cALPhotoBookPreviewFragment.curlView.setMargins(f, (int) (bottomMargin - ((float) 0) + ((float) 0)), f2, bottomMargin);
                        cALPhotoBookPreviewFragment.curlView.getVisibility();
                        if (!cALPhotoBookPreviewFragment.isLandscape) {
                            Log.e("CALPhotoBookPreviewFragment", "pageCenterAnimator handleMessage return--->isLandscape = " + cALPhotoBookPreviewFragment.isLandscape);
                            CALPhotoBookPreviewFragment.setShowChrome(cALPhotoBookPreviewFragment, false);
                            cALPhotoBookPreviewFragment.curlLayer.bringToFront();
                        } else {
                            int i10 = message.arg1;
                            if (i10 == 1) {
                                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) cALPhotoBookPreviewFragment.curlLayer.getLayoutParams();
                                int i11 = message.arg2;
                                int i12 = layoutParams2.leftMargin;
                                int i13 = cALPhotoBookPreviewFragment.pageWidthPx / 2;
                                if (i11 == 0) {
                                    layoutParams2.leftMargin = i12 + i13;
                                } else {
                                    layoutParams2.leftMargin = i12 - i13;
                                }
                                if (i11 == 0) {
                                    layoutParams2.rightMargin -= cALPhotoBookPreviewFragment.pageWidthPx / 2;
                                } else {
                                    layoutParams2.rightMargin += cALPhotoBookPreviewFragment.pageWidthPx / 2;
                                }
                                cALPhotoBookPreviewFragment.curlLayer.setLayoutParams(layoutParams2);
                            } else if (i10 == 0) {
                                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) cALPhotoBookPreviewFragment.curlLayer.getLayoutParams();
                                int i14 = message.arg2;
                                int i15 = layoutParams3.leftMargin;
                                int i16 = cALPhotoBookPreviewFragment.pageWidthPx / 2;
                                if (i14 == 0) {
                                    layoutParams3.leftMargin = i15 - i16;
                                } else {
                                    layoutParams3.leftMargin = i15 + i16;
                                }
                                if (i14 == 0) {
                                    layoutParams3.rightMargin += cALPhotoBookPreviewFragment.pageWidthPx / 2;
                                } else {
                                    layoutParams3.rightMargin -= cALPhotoBookPreviewFragment.pageWidthPx / 2;
                                }
                                cALPhotoBookPreviewFragment.curlLayer.setLayoutParams(layoutParams3);
                            }
                            CALPhotoBookPreviewFragment.setShowChrome(cALPhotoBookPreviewFragment, false);
                            cALPhotoBookPreviewFragment.curlLayer.bringToFront();
                        }
                    }
                } else {
                    CALPhotoBookPreviewFragment.applyScrollAnimationResult(cALPhotoBookPreviewFragment);
                }
                super.handleMessage(message);
            }
        };
    }

    /**
     * true hides the curl layer, the cover, the spine and both page backgrounds while a curl is
     * drawn. false only shows the curl layer again; the rest comes back through updateCoverLayout
     * and updatePageText. Visibility 0 is VISIBLE and 8 is GONE.
     */
    public static void setShowChrome(CALPhotoBookPreviewFragment cALPhotoBookPreviewFragment, boolean z) {
        if (z) {
            cALPhotoBookPreviewFragment.curlLayer.setVisibility(8);
            cALPhotoBookPreviewFragment.coverBg.setVisibility(8);
            cALPhotoBookPreviewFragment.spineLayout.setVisibility(8);
            cALPhotoBookPreviewFragment.leftPageBg.setVisibility(8);
            cALPhotoBookPreviewFragment.rightPageBg.setVisibility(8);
            return;
        }
        cALPhotoBookPreviewFragment.curlLayer.setVisibility(0);
    }

    /**
     * Called when a web page image has finished. The progress bar is hidden only for a page
     * currently attached to a container; the "left"/"right" tags come from initRealView. Only a
     * view that is in the curl window gets its slot recaptured.
     */
    public static void onWebPageLoadingComplete(CALPhotoBookPreviewFragment cALPhotoBookPreviewFragment, CALWebPageView cALWebPageView) {
        Bitmap[] bitmapArr = cALPhotoBookPreviewFragment.curlDatas;
        if ("left".equals(cALWebPageView.getTag()) && cALWebPageView.getParent() != null) {
            cALPhotoBookPreviewFragment.leftProgress.setVisibility(8);
        } else if ("right".equals(cALWebPageView.getTag()) && cALWebPageView.getParent() != null) {
            cALPhotoBookPreviewFragment.rightProgress.setVisibility(8);
        }
        int i = 0;
        while (true) {
            View[] viewArr = cALPhotoBookPreviewFragment.curlViews;
            if (i < viewArr.length) {
                if (cALWebPageView == viewArr[i]) {
                    bitmapArr[i] = cALPhotoBookPreviewFragment.captureViewBitmap(viewArr[i]);
                    Log.d("CALPhotoBookPreviewFragment", "onImageLoadingComplete: mCurlDatas[" + i + "] == " + bitmapArr[i] + "  view = " + cALWebPageView);
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        // Maps a page to its spread by rounding half the page index up: page 5 and page 6 both go
        // to spread 3, and page 0 goes to spread 0.
        int index = cALWebPageView.getIndex() / 2;
        if (cALWebPageView.getIndex() % 2 == 1) {
            index++;
        }
        // A difference below 1 means the same spread. For the current spread or the cover, the
        // curl view's index is applied again: 0 on spread 0, otherwise 2.
        if (Math.abs(index - cALPhotoBookPreviewFragment.currentIndex) < 1 || index == 0) {
            int i2 = 0;
            if (cALPhotoBookPreviewFragment.currentIndex != 0) {
                i2 = 2;
            }
            cALPhotoBookPreviewFragment.curlView.setCurrentIndex(i2);
            return;
        }
        Log.e("CALPhotoBookPreviewFragment", "onImageLoadingComplete--->index_loading != m_PB_curIndex, load = " + index + ", current = " + cALPhotoBookPreviewFragment.currentIndex);
    }

    /**
     * Runs from message 1001 after the scroll animation. Direction 1 selects the right page (mode
     * 2) and direction 0 the left page (mode 1); -1, set in landscape, keeps the mode.
     * updateLayout places the layer by margins for the new mode, and clearing the animation drops
     * the animated offset so it is not applied twice.
     */
    public static void applyScrollAnimationResult(CALPhotoBookPreviewFragment cALPhotoBookPreviewFragment) {
        int i = cALPhotoBookPreviewFragment.animDirection;
        if (i == 1) {
            cALPhotoBookPreviewFragment.pageMode = 2;
        } else if (i == 0) {
            cALPhotoBookPreviewFragment.pageMode = 1;
        }
        cALPhotoBookPreviewFragment.updateLayout();
        cALPhotoBookPreviewFragment.curlLayer.clearAnimation();
    }

    // Flips the bitmap horizontally so it can be drawn on the back of a curl page.
    public static Bitmap mirrorBitmap(CALPhotoBookPreviewFragment cALPhotoBookPreviewFragment, Bitmap bitmap) {
        // Null in gives null out, and a failure is logged and returns null rather than throwing.
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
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

    public static void setBlankLayerVisible(CALPhotoBookPreviewFragment cALPhotoBookPreviewFragment, boolean z) {
        if (z) {
            cALPhotoBookPreviewFragment.blankLayer.setVisibility(0);
            return;
        }
        cALPhotoBookPreviewFragment.blankLayer.setVisibility(8);
    }

    /**
     * Drops every cached page view and recomputes the sheet count: 21 pages give 10 sheets by
     * integer division. The visible pages and the curl window are then rebuilt for the current
     * spread.
     */
    public final void refreshBook() {
        final int i = this.currentIndex;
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
        initCurlViews(i);
        // The curl index is set on a later main-loop turn, from the index captured on entry.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                curlView.setCurrentIndex(i == 0 ? 0 : 2);
            }
        });
        // isUpdatingBook is only true during the synchronous rebuild and is already false when the
        // posted index runs.
        this.isUpdatingBook = false;
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap at 4 bytes per pixel. An 864 x 1123 page takes
     * about 3.9 MB, so a full six-slot window is about 23 MB.
     */
    public final Bitmap captureViewBitmap(View view) {
        if (view == null) {
            Log.e("CALPhotoBookPreviewFragment", "getCachedBmpOfView--->v==null!");
            return null;
        }
        int i = this.pageWidthPx;
        int i2 = this.pageHeightPx;
        // A view that has never been measured is sized to the current page size, with the pixel
        // sizes passed directly as measure specs, and drawn at the origin.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(i, i2);
            Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            view.layout(0, 0, i, i2);
            view.draw(canvas);
            return createBitmap;
        }
        // A measured view is drawn at its layout-param size. These params must hold positive pixel
        // sizes, because createBitmap throws for zero or for MATCH_PARENT (-1).
        Bitmap createBitmap2 = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(createBitmap2);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas2);
        return createBitmap2;
    }

    /**
     * Returns the same cached instance that getRealPageView hands out, so a curl slot and a
     * visible container can hold one view. A newly created view gets a CurlPageLoadingListener so
     * that its later bitmap reaches curlDatas.
     */
    public final View getCurlPage(int i) {
        int i2 = this.pageWidthPx;
        int i3 = this.pageHeightPx;
        if (this.pageCache[i] != null && this.pageCache[i].get() != null) {
            if (this.previewSource == PreviewSource.LOCAL) {
                ((CALPageView) this.pageCache[i].get()).refreshPage();
            } else if (this.isUpdatingBook) {
                ((CALWebPageView) this.pageCache[i].get()).getClass();
            } else {
                CALWebPageView cALWebPageView = (CALWebPageView) this.pageCache[i].get();
                int i4 = this.pageWidthPx;
                int i5 = this.pageHeightPx;
                int i6 = cALWebPageView.pageWidth;
                // Rescales a cached web page by the current size over the size it was built with.
                // A page built 864 px wide and now needed at 768 px gets a scale of 0.889.
                if (!(i4 == i6 && i4 == cALWebPageView.pageHeight)) {
                    cALWebPageView.setScaleX((float) i4 / i6);
                    cALWebPageView.setScaleY((float) i5 / cALWebPageView.pageHeight);
                }
            }
            return (View) this.pageCache[i].get();
        }
        FrameLayout createPageView = createPageView(i, i2, i3, new CurlPageLoadingListener());
        this.pageCache[i] = new SoftReference(createPageView);
        return createPageView;
    }

    /**
     * Relies on the declaration order of PreviewSource (LOCAL ordinal 0, WEB ordinal 1).
     * Reordering the enum changes this method and createPageView. The WEB count includes the null
     * placeholders.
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

    public final FrameLayout createPageView(int i, int i2, int i3, CurlPageLoadingListener curlPageLoadingListener) {
        int ordinal = this.previewSource.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                return null;
            }
            CALWebPageView cALWebPageView = new CALWebPageView(getContext());
            String str = (String) this.webPageUrls.get(i);
            int pageCount = getPageCount();
            PreviewImageViewLoadingListener pageLoadingListener2 = new PreviewImageViewLoadingListener();
            cALWebPageView.index = i;
            cALWebPageView.pageWidth = i2;
            cALWebPageView.pageHeight = i3;
            cALWebPageView.loadingListener = pageLoadingListener2;
            ViewGroup.LayoutParams layoutParams = cALWebPageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(i2, i3);
            } else {
                layoutParams.width = i2;
                layoutParams.height = i3;
            }
            cALWebPageView.setLayoutParams(layoutParams);
            // Indexes 1 and pageCount-2 are the inside covers that onCreate stored as null. They
            // get a flat colour and no image.
            if (i == pageCount - 2 || i == 1) {
                cALWebPageView.setBackgroundColor(cALWebPageView.getResources().getColor(R.color.clr_insidecover));
            } else {
                FrameLayout.LayoutParams layoutParams2;
                if (cALWebPageView.pageImageView == null) {
                    cALWebPageView.pageImageView = new ImageView(cALWebPageView.getContext());
                    layoutParams2 = new FrameLayout.LayoutParams(i2, i3);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    layoutParams2.rightMargin = 0;
                    layoutParams2.bottomMargin = 0;
                    cALWebPageView.addView(cALWebPageView.pageImageView, layoutParams2);
                } else {
                    layoutParams2 = new FrameLayout.LayoutParams(i2, i3);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    layoutParams2.rightMargin = 0;
                    layoutParams2.bottomMargin = 0;
                    cALWebPageView.updateViewLayout(cALWebPageView.pageImageView, layoutParams2);
                }
                if (cALWebPageView.errorView == null) {
                    cALWebPageView.errorView = new ImageView(cALWebPageView.getContext());
                    CALPageViewProvider.instance();
                    // Border: right-hand pages have even indexes and left-hand pages odd. The
                    // first and last page by CALPageViewProvider's count get no border.
                    if (!(i == CALPageViewProvider.getPageCount() - 1 || i == 0)) {
                        if (i % 2 == 0) {
                            cALWebPageView.errorView.setBackgroundResource(R.drawable.cal_page_border_right);
                        } else {
                            cALWebPageView.errorView.setBackgroundResource(R.drawable.cal_page_border_left);
                        }
                    }
                    layoutParams2 = new FrameLayout.LayoutParams(i2, i3);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    cALWebPageView.addView(cALWebPageView.errorView, layoutParams2);
                } else {
                    if (i != 0) {
                        CALPageViewProvider.instance();
                        if (i != CALPageViewProvider.getPageCount() - 1) {
                            if (i % 2 == 0) {
                                cALWebPageView.errorView.setBackgroundResource(R.drawable.cal_page_border_right);
                            } else {
                                cALWebPageView.errorView.setBackgroundResource(R.drawable.cal_page_border_left);
                            }
                        }
                    }
                    layoutParams2 = new FrameLayout.LayoutParams(i2, i3);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    cALWebPageView.updateViewLayout(cALWebPageView.errorView, layoutParams2);
                }
                // A null URL (the padding page) loads nothing and shows only the thumbnail and
                // border.
                if (str != null) {
                    FPNonViewAware fPNonViewAware = new FPNonViewAware(new FPImageSize(cALWebPageView.pageWidth, cALWebPageView.pageHeight), FPViewScaleType.fromImageView(cALWebPageView.pageImageView));
                    FPImageLoader instance2 = FPImageLoader.getInstance();
                    CALWebPageView$1 imageLoadingListener = new CALWebPageView$1(cALWebPageView);
                    instance2.displayAwareImage(str, fPNonViewAware, cALWebPageView.displayOptions, imageLoadingListener);
                }
                if (cALWebPageView.thumbnailView == null) {
                    ImageView thumbnailView = new ImageView(cALWebPageView.getContext());
                    cALWebPageView.thumbnailView = thumbnailView;
                    if (i == pageCount - 1) {
                        thumbnailView.setBackgroundResource(R.drawable.cal_page_cover_rear);
                    } else if (i == 0) {
                        thumbnailView.setBackgroundResource(R.drawable.cal_page_cover_front);
                    } else if (i % 2 == 0) {
                        thumbnailView.setBackgroundResource(R.drawable.cal_page_front_right);
                    } else {
                        thumbnailView.setBackgroundResource(R.drawable.cal_page_front_left);
                    }
                    layoutParams2 = new FrameLayout.LayoutParams(i2, i3);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    cALWebPageView.addView(cALWebPageView.thumbnailView, layoutParams2);
                } else {
                    layoutParams2 = new FrameLayout.LayoutParams(i2, i3);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                    cALWebPageView.updateViewLayout(cALWebPageView.thumbnailView, layoutParams2);
                }
                // Z-order is the image at the bottom, the thumbnail above it and the border on
                // top.
                cALWebPageView.thumbnailView.bringToFront();
                cALWebPageView.errorView.bringToFront();
                cALWebPageView.requestLayout();
                cALWebPageView.invalidate();
            }
            return cALWebPageView;
        }
        CALPageView pageView = this.photoBook.pageAt(i).createPageView(this.activity, i2, i3, curlPageLoadingListener);
        pageView.allowRotate = false;
        pageView.refreshPage();
        return pageView;
    }

    /**
     * True only for a WEB CALWebPageView whose loading flag is set and whose image view holds no
     * bitmap yet; this drives the progress bars. A null or LOCAL view gives false.
     */
    public final boolean isWebPageLoaded(View view) {
        boolean z = view != null && this.previewSource == PreviewSource.WEB && (view instanceof CALWebPageView);
        if (z) {
            boolean z2;
            CALWebPageView cALWebPageView = (CALWebPageView) view;
            if (!(cALWebPageView.getPageImageView() == null || cALWebPageView.getPageImageView().getDrawable() == null || !(cALWebPageView.getPageImageView().getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) cALWebPageView.getPageImageView().getDrawable()).getBitmap() == null)) {
                z2 = true;
            } else {
                z2 = false;
            }
            if (cALWebPageView.loading && !z2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used for the visible containers. New views get no loading listener. Cached LOCAL views are
     * resized to the current page size with a fresh CurlPageLoadingListener, except during a book
     * rebuild, when they are only refreshed.
     */
    public final View getRealPageView(int i) {
        int i2 = this.pageWidthPx;
        int i3 = this.pageHeightPx;
        if (this.pageCache[i] != null && this.pageCache[i].get() != null) {
            if (this.previewSource == PreviewSource.LOCAL) {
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
        View createPageView = createPageView(i, i2, i3, null);
        this.pageCache[i] = new SoftReference(createPageView);
        return createPageView;
    }

    /**
     * Empties all six slots, then refills them for spread i and captures one bitmap per slot.
     * Loading listeners are detached from the old LOCAL views first, so that their late loads
     * cannot write into the new window. The provider's page count becomes 2 for the first and last
     * spread and 4 otherwise, which must match the branches in CurlPageProvider.updatePage.
     */
    public final void initCurlViews(int i) {
        com.google.android.gms.internal.mlkit_vision_text_common.a_2.p(i, "initCurlViews--->index = ",
                "CALPhotoBookPreviewFragment");
        int i2 = 0;
        while (true) {
            Bitmap[] bitmapArr = this.curlDatas;
            if (i2 < 6) {
                bitmapArr[i2] = null;
                View[] viewArr = this.curlViews;
                if (viewArr[i2] != null) {
                    if (this.previewSource == PreviewSource.LOCAL) {
                        ((CALPageView) viewArr[i2]).setPageLoadingListener(null);
                    }
                    viewArr[i2] = null;
                }
                i2++;
            } else {
                int i3 = i * 2;
                CurlPageProvider curlPageProvider = this.pageProvider;
                // Spread 0: the cover, the inside front cover and page 2. Only curl page 0 (cover
                // front, inside cover back) and curl page 1 (page 2) are used.
                if (i == 0) {
                    curlPageProvider.pageCount = 2;
                    View[] viewArr2 = this.curlViews;
                    viewArr2[0] = getCurlPage(0);
                    viewArr2[1] = getCurlPage(1);
                    viewArr2[2] = getCurlPage(2);
                    viewArr2[3] = null;
                    viewArr2[4] = null;
                    viewArr2[5] = null;
                } else if (i == 1) {
                    curlPageProvider.pageCount = 4;
                    View[] viewArr3 = this.curlViews;
                    viewArr3[0] = null;
                    viewArr3[1] = getCurlPage(0);
                    viewArr3[2] = getCurlPage(1);
                    viewArr3[3] = getCurlPage(i3);
                    viewArr3[4] = getCurlPage(i3 + 1);
                    viewArr3[5] = getCurlPage(i3 + 2);
                } else {
                    int i4 = this.sheetCount;
                    // Slot 5 would be page 2*sheetCount, which is past the last page when the
                    // count is even. With 20 pages, spread 9 asks only for pages 15 to 19.
                    if (i == i4 - 1) {
                        curlPageProvider.pageCount = 4;
                        View[] viewArr4 = this.curlViews;
                        viewArr4[0] = getCurlPage(i3 - 3);
                        viewArr4[1] = getCurlPage(i3 - 2);
                        viewArr4[2] = getCurlPage(i3 - 1);
                        viewArr4[3] = getCurlPage(i3);
                        viewArr4[4] = getCurlPage(i3 + 1);
                        viewArr4[5] = null;
                    } else if (i == i4) {
                        curlPageProvider.pageCount = 2;
                        View[] viewArr5 = this.curlViews;
                        viewArr5[0] = getCurlPage(i3 - 3);
                        viewArr5[1] = getCurlPage(i3 - 2);
                        viewArr5[2] = getCurlPage(i3 - 1);
                        viewArr5[3] = null;
                        viewArr5[4] = null;
                        viewArr5[5] = null;
                    } else {
                        curlPageProvider.pageCount = 4;
                        View[] viewArr6 = this.curlViews;
                        viewArr6[0] = getCurlPage(i3 - 3);
                        viewArr6[1] = getCurlPage(i3 - 2);
                        viewArr6[2] = getCurlPage(i3 - 1);
                        viewArr6[3] = getCurlPage(i3);
                        viewArr6[4] = getCurlPage(i3 + 1);
                        viewArr6[5] = getCurlPage(i3 + 2);
                    }
                }
                // A failure in one slot, such as a view with non-positive layout size, is logged.
                // That slot stays null from the clearing loop and the other slots still fill.
                for (int i5 = 0; i5 < 6; i5++) {
                    try {
                        if (this.curlViews[i5] == null) {
                            Log.e("CALPhotoBookPreviewFragment", "initCurlViews--->index = " + i + ", i = " + i5);
                        }
                        bitmapArr[i5] = captureViewBitmap(this.curlViews[i5]);
                    } catch (Exception e) {
                        Log.e("CALPhotoBookPreviewFragment", "initCurlViews--->Exception " + e.getMessage());
                    }
                }
                return;
            }
        }
    }

    /**
     * Puts the real page views for currentIndex into the two containers. An index outside
     * 0..sheetCount leaves them untouched.
     */
    public final void initRealView() {
        View realPageView;
        int i = this.currentIndex;
        if (i < 0 || i > this.sheetCount) {
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.v(new StringBuilder("initRealView--->m_PB_curIndex>m_PB_count! m_PB_curIndex = "),
                    this.currentIndex, "CALPhotoBookPreviewFragment");
            return;
        }
        // The containers are cleared first because a cached view may still be their child from the
        // previous call, and a view that has a parent cannot be added again.
        this.leftPageContainer.removeAllViews();
        this.rightPageContainer.removeAllViews();
        View view = null;
        this.leftWarning.setVisibility(8);
        this.rightWarning.setVisibility(8);
        int i2 = 8;
        int index = this.currentIndex;
        // Cover spread: right page only, with a transparent left container.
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
            // Each container takes its page's background colour, but only for LOCAL CALPageView
            // pages while a current book is set.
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
        // A null view, as on the edge spreads, hides that progress bar.
        this.leftProgress.setVisibility(isWebPageLoaded(view) ? 0 : 8);
        this.rightProgress.setVisibility(isWebPageLoaded(realPageView) ? 0 : i2);
        // LOCAL page views are CALPageView. The missing side of an edge spread is null and gets no
        // listener.
        if (this.previewSource == PreviewSource.LOCAL) {
            try {
                WDPhotoBookListener wDPhotoBookListener = new WDPhotoBookListener();
                this.leftPageView = (CALPageView) view;
                CALPageView cALPageView = this.leftPageView;
                if (cALPageView != null) {
                    cALPageView.setPhotoBookListener(wDPhotoBookListener);
                }
                this.rightPageView = (CALPageView) realPageView;
                cALPageView = this.rightPageView;
                if (cALPageView != null) {
                    cALPageView.setPhotoBookListener(wDPhotoBookListener);
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    public final boolean isSquareBookSource() {
        CALPhotoBook cALPhotoBook;
        PreviewSource previewSource = this.previewSource;
        if (previewSource == PreviewSource.LOCAL && (cALPhotoBook = this.photoBook) != null) {
            return cALPhotoBook.isSquare();
        }
        if (previewSource == PreviewSource.WEB) {
            return this.isSquareBook;
        }
        return false;
    }

    /**
     * A positive f scrolls to the left page (direction 0, isLeftPage true); zero or negative
     * scrolls to the right page (direction 1).
     */
    public final void animatePageScroll(float f) {
        // Only one animation runs at a time. A call made during one is dropped, not queued.
        if (this.isAnimating) {
            Log.e("CALPhotoBookPreviewFragment", "pageScrollAnimator return--->bIsAnimation = " + this.isAnimating + ", isLandscape = " + this.isLandscape);
            return;
        }
        int i2 = 0;
        this.isLeftPage = f > 0.0f;
        if (!(f > 0.0f)) {
            i2 = 1;
        }
        // Already showing the requested side. Because landscape layouts set animDirection to -1,
        // the first request after landscape always animates.
        if (i2 == this.animDirection) {
            Log.e("CALPhotoBookPreviewFragment", "pageScrollAnimator--->need not animation!");
            return;
        }
        // The direction is stored before the animation starts, so an identical call made before
        // onAnimationStart returns at the check above.
        this.animDirection = i2;
        ViewAnimation.doTranslateAnimation(this.curlLayer, 200, true, 1, 0.0f, 1, f, 1, 0.0f, 1, 0.0f, new Animation.AnimationListener() {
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
     * Spread 0 gets the front cover background and the last spread the rear cover; every other
     * spread gets the left and right page backgrounds. Nothing happens once the fragment is
     * detached.
     */
    public final void updateCoverLayout() {
        if (this.activity == null) {
            return;
        }
        int index = this.currentIndex;
        if (index == 0) {
            this.coverBg.setVisibility(0);
            CALDimensionHelper.getInstance();
            this.coverBg.setImageResource(CALDimensionHelper.getDrawableId(this.activity, "page_cover_front_bg", (int) this.pageWidthDp, isSquareBookSource()));
            float coverWidth = (int) (this.pageWidthDp + CALDragAdapter.coverPaddingLeft + CALDragAdapter.coverPaddingRight
                    - DeviceUtil.dipToPixels(AppInfo.getApplication(), 4.0F));
            float coverHeight = this.pageWidthDp * this.pageRatio + CALDragAdapter.coverPaddingTop;
            float bottomPadding = CALDragAdapter.coverPaddingBottom;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) coverWidth, (int) (coverHeight + bottomPadding));
            // 81 is BOTTOM|CENTER_HORIZONTAL.
            params.gravity = 81;
            params.leftMargin = 4;
            params.bottomMargin = MathUtil.mathRound2Int(this.pageBottomMargin - bottomPadding);
            this.coverBg.setLayoutParams(params);
            return;
        }
        // For an odd count 2S+1, (count-1)/2 equals S, so both halves select currentIndex ==
        // sheetCount. With 21 pages that is spread 10.
        if (index == (getPageCount() - 1) / 2 && getPageCount() % 2 == 1 || this.currentIndex == this.sheetCount && getPageCount() % 2 == 0) {
            this.coverBg.setVisibility(0);
            this.spineLayout.setVisibility(8);
            CALDimensionHelper.getInstance();
            this.coverBg.setImageResource(CALDimensionHelper.getDrawableId(this.activity, "page_cover_rear_bg", (int) this.pageWidthDp, isSquareBookSource()));
            float pageWidth = this.pageWidthDp;
            float coverWidth = (int) (CALDragAdapter.coverPaddingLeft + pageWidth + CALDragAdapter.coverPaddingRight);
            float coverHeight = (int) (pageWidth * this.pageRatio + CALDragAdapter.coverPaddingTop + CALDragAdapter.coverPaddingBottom);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) coverWidth, (int) coverHeight);
            params.gravity = 81;
            params.bottomMargin = MathUtil.mathRound2Int(this.pageBottomMargin - CALDragAdapter.rearCoverPaddingBottom);
            this.coverBg.setLayoutParams(params);
            return;
        }
        this.coverBg.setVisibility(8);
        this.spineLayout.setVisibility(8);
        int offset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0F);
        // The 1 px-per-dp offset is scaled on displays at 1.5 density or below and on tablets over
        // 7 inches.
        if (this.displayMetrics.density <= 1.5F || DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())
                && AppInfo.getApplication().getTabletScreenSize() > 7.0) {
            offset = ViewUtils2.dipToPixelsOffset(2.0F, offset);
        }
        float pageWidth = this.pageWidthDp;
        float shadowHeight = CALDragAdapter.pageShadowHeight;
        // The background is taller than a page by the shadow height. The negative part of the
        // margin hangs the shadow below the page, and the label height lifts it back. With a
        // shadow of 12, a label of 40 and an offset of 2, the margin is about 40 - 12 + 2 = 30.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) pageWidth, (int) (pageWidth * this.pageRatio + shadowHeight));
        params.gravity = 80;
        params.bottomMargin = (MathUtil.mathRound2Int(this.pageWidthDp * this.pageRatio + shadowHeight) - MathUtil.mathRound2Int(this.pageHeightDp)
                - this.leftPageText.getMeasuredHeight()) * -1 + offset;
        this.leftPageBg.setLayoutParams(params);
        CALDimensionHelper.getInstance();
        this.leftPageBg.setImageResource(CALDimensionHelper.getDrawableId(this.activity, "page_bg_left", (int) this.pageWidthDp, isSquareBookSource()));
        float pageWidth2 = this.pageWidthDp;
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) pageWidth2, (int) (pageWidth2 * this.pageRatio + shadowHeight));
        params1.gravity = 80;
        params1.bottomMargin = (MathUtil.mathRound2Int(this.pageWidthDp * this.pageRatio + shadowHeight) - MathUtil.mathRound2Int(this.pageHeightDp)
                - this.leftPageText.getMeasuredHeight()) * -1 + offset;
        this.rightPageBg.setLayoutParams(params1);
        CALDimensionHelper.getInstance();
        this.rightPageBg.setImageResource(CALDimensionHelper.getDrawableId(this.activity, "page_bg_right", (int) this.pageWidthDp, isSquareBookSource()));
    }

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
     * Recomputes the page size and all margins from the root view size and orientation, then
     * recaptures the curl bitmaps and, when flagged, the visible pages. Sizes are pixels, since
     * they come from getWidth and getHeight.
     */
    public final void updateLayout() {
        String str = "CALPhotoBookPreviewFragment";
        View view = this.rootView;
        if (view == null) {
            Log.e(str, "return updateLayout--->m_rootView==null");
            return;
        }
        this.pageWidthDp = 0.0f;
        this.pageHeightDp = 0.0f;
        this.viewWidth = (float) view.getWidth();
        this.viewHeight = (float) this.rootView.getHeight();
        // The root has not been laid out yet. The page sizes above are already zeroed when this
        // returns.
        if (Float.compare(this.viewWidth, 0.0f) == 0 && Float.compare(this.viewHeight, 0.0f) == 0) {
            Log.e(str, "-------------------------updateLayout---return-----------------------------");
            return;
        }
        // Orientation is guessed from the aspect only until either branch below has stored a page
        // size. After that, isLandscape comes from the configuration and size callbacks.
        if (Float.compare(this.landscapeWidth, 0.0f) == 0 && Float.compare(this.landscapeHeight, 0.0f) == 0 && Float.compare(this.landscapePageWidth, 0.0f) == 0 && Float.compare(this.landscapePageHeight, 0.0f) == 0) {
            this.isLandscape = this.viewWidth > this.viewHeight;
        }
        MSGOBJ_MENUPOPUP mSGOBJ_MENUPOPUP = this.menuPopupParams;
        int mathRound2Int2;
        int mathRound2Int4;
        int mathRound2Int5;
        if (!this.isLandscape) {
            Log.i(str, "-------------------------updateLayout---Portrait-----------------------------");
            float width = this.viewWidth;
            // Portrait shows one page at 80% of the width with a 10% spine margin on each side. A
            // width of 1080 gives margins of 108 and a page width of 864, and a ratio of 1.3 gives
            // a page height of about 1123.
            float margin = 0.1f * width;
            this.spineLeftMargin = margin;
            this.spineRightMargin = margin;
            this.pageWidthDp = width - margin - margin;
            this.pageHeightDp = this.pageRatio * this.pageWidthDp;
            this.landscapePageWidth = this.pageWidthDp;
            this.landscapePageHeight = this.pageHeightDp;
            // Mode 0 left over from landscape becomes whichever single page was last faced.
            if (this.pageMode == 0) {
                if (this.isLeftPage) {
                    this.pageMode = 1;
                } else {
                    this.pageMode = 2;
                }
            }
            if (this.activity.getSupportActionBar().isShowing()) {
                float offset = mSGOBJ_MENUPOPUP.offset;
                this.pageBottomMargin = (this.viewHeight - offset - this.pageHeightDp) / 2.0F + offset;
            } else {
                float offset = mSGOBJ_MENUPOPUP.offset;
                this.pageBottomMargin = (this.viewHeight - offset - this.pageHeightDp) / 2.0F + offset;
            }
            if (this.activity.getSupportActionBar().isShowing()) {
                float extraOffset = 0;
                mathRound2Int2 = MathUtil.mathRound2Int(this.pageBottomMargin - mSGOBJ_MENUPOPUP.offset + extraOffset);
                float curlHeight = this.viewHeight - mSGOBJ_MENUPOPUP.offset - extraOffset;
                FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams((int) (this.pageWidthDp * 2.0f + this.spineLeftMargin + this.spineRightMargin), (int) curlHeight);
                curlParams.gravity = 80;
                // Mode 2 pushes the left page off-screen: with the numbers above, the left margin
                // is 108 - 864 = -756 and the right margin is 108, leaving only the right page
                // visible.
                if (this.pageMode == 2) {
                    mathRound2Int5 = (int) this.spineRightMargin;
                    mathRound2Int4 = (int) (this.spineLeftMargin - this.pageWidthDp);
                } else if (this.pageMode == 1) {
                    mathRound2Int4 = (int) this.spineLeftMargin;
                    mathRound2Int5 = (int) (this.spineLeftMargin - this.pageWidthDp);
                } else {
                    mathRound2Int5 = 0;
                    mathRound2Int4 = 0;
                }
                this.curlView.setMargins(mathRound2Int4, mathRound2Int2, mathRound2Int5, MathUtil.mathRound2Int(this.pageBottomMargin));
            } else {
                mathRound2Int2 = MathUtil.mathRound2Int(this.pageBottomMargin - mSGOBJ_MENUPOPUP.offset);
                float curlHeight = this.viewHeight - mSGOBJ_MENUPOPUP.offset;
                FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams((int) (this.pageWidthDp * 2.0f + this.spineLeftMargin + this.spineRightMargin), (int) curlHeight);
                curlParams.gravity = 80;
                if (this.pageMode == 2) {
                    mathRound2Int5 = (int) this.spineRightMargin;
                    mathRound2Int4 = (int) (this.spineLeftMargin - this.pageWidthDp);
                } else if (this.pageMode == 1) {
                    mathRound2Int4 = (int) this.spineLeftMargin;
                    mathRound2Int5 = (int) (this.spineLeftMargin - this.pageWidthDp);
                } else {
                    mathRound2Int5 = 0;
                    mathRound2Int4 = 0;
                }
                this.curlView.setMargins(mathRound2Int4, mathRound2Int2, mathRound2Int5, MathUtil.mathRound2Int(this.pageBottomMargin));
            }
            // The curl layer is two pages wide and bottom-aligned (gravity 80 = BOTTOM), so only
            // one page fits on screen in portrait.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (this.pageWidthDp * 2.0f), (int) this.pageHeightDp);
            layoutParams.gravity = 80;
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
            Log.i(str, "-------------------------updateLayout---Landscape-----------------------------");
            // -1 matches neither scroll direction, so the next portrait scroll request always
            // animates.
            this.animDirection = -1;
            this.pageMode = 0;
            float width = this.viewWidth;
            float margin = 0.1f * width;
            this.spineLeftMargin = margin;
            this.spineRightMargin = margin;
            // Landscape splits the width minus both 10% margins between two pages. A width of 1920
            // gives margins of 192 and a page width of 768.
            this.pageWidthDp = (width - margin - margin) / 2.0f;
            this.pageHeightDp = this.pageRatio * this.pageWidthDp;
            this.landscapeWidth = this.pageWidthDp;
            this.landscapeHeight = this.pageHeightDp;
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
                float offset = mSGOBJ_MENUPOPUP.offset;
                this.pageBottomMargin = (this.viewHeight - offset - this.pageHeightDp) / 2.0F + offset;
            } else {
                float offset = mSGOBJ_MENUPOPUP.offset;
                this.pageBottomMargin = (this.viewHeight - offset - this.pageHeightDp) / 2.0F + offset;
            }
            // Single-page spreads move by half a page so the lone page is centred. On spread 0
            // with the numbers above, the left margin becomes -192, the right page spans
            // 576..1344, and its centre is 960, the middle of the screen.
            int currentIndex = this.currentIndex;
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
                FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams(-1, -1);
                curlParams.gravity = 83;
                mathRound2Int2 = MathUtil.mathRound2Int(this.pageBottomMargin - mSGOBJ_MENUPOPUP.offset + 0);
                this.curlView.setMargins(this.spineLeftMargin, mathRound2Int2, this.spineRightMargin, MathUtil.mathRound2Int(this.pageBottomMargin));
            } else {
                FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams(-1, -1);
                curlParams.gravity = 83;
                mathRound2Int2 = MathUtil.mathRound2Int(this.pageBottomMargin - mSGOBJ_MENUPOPUP.offset);
                this.curlView.setMargins(this.spineLeftMargin, mathRound2Int2, this.spineRightMargin, MathUtil.mathRound2Int(this.pageBottomMargin));
            }
            // The layer is taller than a page by the label height, and its bottom margin drops by
            // the same amount, so the labels sit below the pages. Gravity 83 is BOTTOM|LEFT.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int) (this.pageWidthDp * 2.0f), (int) (this.pageHeightDp + this.leftPageText.getMeasuredHeight()));
            layoutParams2.gravity = 83;
            layoutParams2.leftMargin = (int) this.spineLeftMargin;
            layoutParams2.bottomMargin = MathUtil.mathRound2Int(this.pageBottomMargin) - this.leftPageText.getMeasuredHeight();
            ((ViewGroup) this.rootView).updateViewLayout(this.curlLayer, layoutParams2);
            updateCoverLayout();
        }
        // The integer page size must be stored before initCurlViews, because captureViewBitmap and
        // createPageView read it.
        this.pageWidthPx = (int) this.pageWidthDp;
        this.pageHeightPx = (int) this.pageHeightDp;
        initCurlViews(this.currentIndex);
        // After the first layout, needsRelayout (set on an orientation change) rebuilds the
        // visible pages once.
        boolean z = this.needsRelayout;
        if (!this.isFirstLayout && z) {
            initRealView();
            this.needsRelayout = false;
            // The last spread has only a left page. A portrait layout facing right would show
            // nothing, so it scrolls to the left page.
            if (!this.isLandscape && this.currentIndex == this.sheetCount && !this.isLeftPage) {
                animatePageScroll(0.5f);
                this.pageMode = 1;
                this.isLeftPage = true;
            }
        }
        // The first layout always starts at spread 0, whatever index was set before.
        if (this.isFirstLayout) {
            Log.e(str, "initPageToIndex--->index = 0");
            setIndexOfBook(0);
            initRealView();
            initCurlViews(this.currentIndex);
            // Curl index 0 leaves the cover on the right. Index 2 selects curl page 2, whose front
            // is slot 3 (current right page), while the back of curl page 1 is slot 2 (current
            // left page).
            this.curlView.setCurrentIndex(this.currentIndex == 0 ? 0 : 2);
            if (this.isFirstLayout) {
                this.isFirstLayout = false;
            }
        }
        updatePageText(this.currentIndex);
    }

    /**
     * Labels number pages as index minus one, so spread 3 (pages 5 and 6) reads "Page 4" and "Page
     * 5". INVISIBLE (4) hides a background or label while keeping its space.
     */
    public final void updatePageText(int i) {
        String str3 = "";
        String string;
        if (i == 0) {
            this.leftPageBg.setVisibility(4);
            this.rightPageBg.setVisibility(4);
            this.leftPageText.setVisibility(4);
            this.rightPageText.setVisibility(0);
            string = Localize.getString(R.string.cal_TXT_PAGE_FRONT);
        } else if (i == 1) {
            this.leftPageBg.setVisibility(0);
            this.rightPageBg.setVisibility(0);
            this.leftPageText.setVisibility(0);
            this.rightPageText.setVisibility(0);
            // Spread 1 shows the inside front cover on the left and page 2 as "Page 1". Because
            // this is checked before sheetCount-1, a two-sheet book labels spread 1 this way.
            str3 = Localize.getString(R.string.cal_TXT_PAGE_INSIDE);
            string = Localize.getString(R.string.cal_TXT_PAGE) + " " + ((i * 2) - 1);
        } else if (i == this.sheetCount - 1) {
            // On the last inner spread the right page is the inside back cover.
            if (this.previewSource == PreviewSource.LOCAL) {
                CALPhotoBook cALPhotoBook = this.photoBook;
                // With an odd content page count, the left page of this spread gets no number.
                if (cALPhotoBook != null && cALPhotoBook.contentPageCount() % 2 == 1) {
                    this.leftPageBg.setVisibility(0);
                    this.rightPageBg.setVisibility(0);
                    this.leftPageText.setVisibility(0);
                    this.rightPageText.setVisibility(0);
                    string = Localize.getString(R.string.cal_TXT_PAGE_INSIDE);
                } else {
                    this.leftPageBg.setVisibility(0);
                    this.rightPageBg.setVisibility(0);
                    this.leftPageText.setVisibility(0);
                    this.rightPageText.setVisibility(0);
                    str3 = Localize.getString(R.string.cal_TXT_PAGE) + " " + ((i * 2) - 2);
                    string = Localize.getString(R.string.cal_TXT_PAGE_INSIDE);
                }
            } else {
                // The web version of the same rule, keyed on the "page_count" argument being odd
                // and above 20.
                if (this.webPageUrls != null && this.webPageUrls.get(i * 2) == null && this.webPageCount > 20 && this.webPageCount % 2 == 1) {
                    this.leftPageBg.setVisibility(0);
                    this.rightPageBg.setVisibility(0);
                    this.leftPageText.setVisibility(0);
                    this.rightPageText.setVisibility(0);
                    string = Localize.getString(R.string.cal_TXT_PAGE_INSIDE);
                } else {
                    this.leftPageBg.setVisibility(0);
                    this.rightPageBg.setVisibility(0);
                    this.leftPageText.setVisibility(0);
                    this.rightPageText.setVisibility(0);
                    str3 = Localize.getString(R.string.cal_TXT_PAGE) + " " + ((i * 2) - 2);
                    string = Localize.getString(R.string.cal_TXT_PAGE_INSIDE);
                }
            }
        } else if (i == this.sheetCount) {
            // Back cover spread: only the left label is filled.
            this.leftPageBg.setVisibility(4);
            this.rightPageBg.setVisibility(4);
            this.leftPageText.setVisibility(0);
            this.rightPageText.setVisibility(0);
            str3 = Localize.getString(R.string.cal_TXT_PAGE_BACK);
            string = "";
        } else {
            this.leftPageBg.setVisibility(0);
            this.rightPageBg.setVisibility(0);
            this.leftPageText.setVisibility(0);
            this.rightPageText.setVisibility(0);
            String str = Localize.getString(R.string.cal_TXT_PAGE);
            // Spread 4 shows pages 7 and 8, labelled 6 and 7.
            int i2 = i * 2;
            str3 = str + " " + (i2 - 2);
            string = Localize.getString(R.string.cal_TXT_PAGE) + " " + (i2 - 1);
        }
        this.leftPageText.setText(str3);
        this.rightPageText.setText(string);
        CALCurlView cALCurlView = this.curlView;
        if (cALCurlView != null) {
            cALCurlView.setPageTitles(str3, string);
        }
    }

    @Override
    public final void onPagesChanged(ArrayList arrayList) {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws.
        this.activity = (BaseActivity) context;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        if (this.isLandscape != DeviceUtil.isScreenLandscape(this.activity)) {
            Log.d("CALPhotoBookPreviewFragment", " orientation changed ");
            this.isLandscape = DeviceUtil.isScreenLandscape(this.activity);
            this.needsRelayout = true;
        }
        // refreshBook runs first, so views it creates use the previous page size. updateLayout
        // then recomputes the size and recaptures the curl window.
        refreshBook();
        updateLayout();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace();
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        this.isLandscape = DeviceUtil.isScreenLandscape(this.activity);
        this.displayMetrics = new DisplayMetrics();
        ((WindowManager) this.activity.getSystemService("window")).getDefaultDisplay().getMetrics(this.displayMetrics);
        Bundle arguments = getArguments();
        // A missing or unrecognised "preview_source" falls through to LOCAL.
        PreviewSource fromString = arguments != null ? PreviewSource.fromString(arguments.getString("preview_source")) : null;
        if (fromString == PreviewSource.WEB) {
            this.previewSource = PreviewSource.WEB;
            int i = 0;
            try {
                // Placeholders are inserted while copying: a null goes before the second URL
                // (inside front cover) and another before the last URL (inside back cover). So n
                // URLs become n+2 entries, with nulls at index 1 and index n; createPageView
                // paints these in the inside-cover colour. For example, 20 URLs give 22 entries
                // and 11 sheets.
                JSONArray jSONArray = new JSONArray(arguments.getString("preview_book"));
                this.webPageCount = arguments.getInt("page_count", jSONArray.length());
                this.isSquareBook = arguments.getBoolean("is_purchased_book_square", false);
                while (i < jSONArray.length()) {
                    if (i == 1 || i == jSONArray.length() - 1) {
                        this.webPageUrls.add(null);
                    }
                    this.webPageUrls.add(jSONArray.getString(i));
                    i++;
                }
                // An odd URL count would leave an odd-length list. One more null is placed just
                // before the inside back cover to make it even: 21 URLs give 23 entries, the extra
                // null lands at index 21, and the result is 24 entries and 12 sheets. The size
                // check keeps a single-URL list from being padded.
                if (jSONArray.length() % 2 == 1 && this.webPageUrls.size() > 2) {
                    this.webPageUrls.add(this.webPageUrls.size() - 2, null);
                }
                CALDimensionHelper.getInstance();
                CALSKU defaultSkus = CALDeveloperPreferences.getDefaultSkus();
                CALDimensionHelper.DimensionModel dimensionModel = CALDimensionHelper.getInstance().getDimensionModel("1.3", defaultSkus);
                // Web previews take the page ratio from the default SKUs rather than from a book.
                // A JSON failure keeps the constructor's ratio and whatever URLs were already
                // added.
                this.pageRatio = dimensionModel.pageHeight / dimensionModel.pageWidth;
            } catch (JSONException e) {
                LoggerUtil.logException("exception:", e);
            }
        } else {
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

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        startOnCreateViewTrace(bundle);
        int i = 0;
        this.rootView = layoutInflater.inflate(R.layout.cal_fragment_photo_book_preview, viewGroup, false);
        ((CALDeskRootView) this.rootView).setSizeChangedObserver(new DeskRootSizeChangedOberser());
        this.curlLayer = (LinearLayout) this.rootView.findViewById(R.id.layer_real_view);
        // The offset must be set before the first updateLayout reads it; square books reserve 35
        // dp.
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
        this.leftPageContainer.setOnTouchListener(new PageTouchListener());
        this.rightPageContainer.setOnTouchListener(new PageTouchListener());
        this.leftProgress = (ProgressBar) this.rootView.findViewById(R.id.pb_left);
        this.rightProgress = (ProgressBar) this.rootView.findViewById(R.id.pb_right);
        this.leftWarning = (ImageView) this.rootView.findViewById(R.id.left_warning);
        this.rightWarning = (ImageView) this.rootView.findViewById(R.id.right_warning);
        this.curlView = (CALCurlView) this.rootView.findViewById(R.id.curl);
        // The cache and sheet count must exist before the curl view is given its count and the
        // labels are drawn.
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
        this.curlView.setCurlPageListener(new CurlPageChangeObserver());
        this.curlView.setPageProvider(this.pageProvider);
        this.curlView.setSizeChangedObserver(new MySizeChangeObserver());
        if (this.currentIndex != 0) {
            i = 2;
        }
        this.curlView.setCurrentIndex(i);
        this.curlView.setClearColor(getResources().getColor(R.color.cal_clr_white_smoke));
        this.blankLayer = (LinearLayout) this.rootView.findViewById(R.id.layer_blank);
        stopOnCreateViewTrace();
        return this.rootView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Only updateCoverLayout checks for a null activity.
        this.activity = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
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
        this.curlView.onPause();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        this.curlView.onResume();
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
     * Detaches this fragment's listeners from the visible and curl page views, so that later loads
     * or callbacks do not reach it.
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

    public class CurlPageProvider implements CALCurlView.PageProvider {
        public int pageCount = 0;

        @Override
        public final int getPageCount() {
            return this.pageCount;
        }

        @Override
        public final void updatePage(CALCurlPage cALCurlPage, int i, int i2, int i3) {
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            Bitmap[] bitmapArr = fragment.curlDatas;
            String str = "CALPhotoBookPreviewFragment";
            Log.i(str, "CurlPageProvider--->updatePage, count = " + this.pageCount + ", index = " + i3 + ", [" + i + ", " + i2 + "]");
            // The curl pages are sheets: a sheet's front shows a right-hand page and its back
            // shows the following left-hand page, mirrored. With four curl pages (any middle
            // spread), page 0 has slot 0 on its back, page 1 has slot 1 front and slot 2 back,
            // page 2 has slot 3 front and slot 4 back, and page 3 has slot 5 on its front. A face
            // whose slot is null is painted white smoke instead.
            if (this.pageCount == 2) {
                // Two curl pages are only set up by initCurlViews for spread 0 and spread
                // sheetCount. These are the only two values handled here; any other currentIndex
                // leaves the page as it is.
                int index = fragment.currentIndex;
                if (index == 0) {
                    if (i3 == 0) {
                        if (bitmapArr[0] != null) {
                            cALCurlPage.setTexture(1, bitmapArr[0]);
                            Log.i(str, "CurlPageProvider--->2-updatePage, 0, " + bitmapArr[0]);
                        } else {
                            cALCurlPage.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                            Log.i(str, "CurlPageProvider--->2-updatePage, 0---");
                        }
                        if (bitmapArr[1] != null) {
                            cALCurlPage.setTexture(2, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[1]));
                            Log.i(str, "CurlPageProvider--->2-updatePage, 1, " + bitmapArr[1]);
                            return;
                        }
                        cALCurlPage.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(str, "CurlPageProvider--->2-updatePage, 1---");
                        return;
                    }
                    if (i3 == 1) {
                        if (bitmapArr[2] != null) {
                            cALCurlPage.setTexture(1, bitmapArr[2]);
                            Log.i(str, "CurlPageProvider--->2-updatePage, 2, " + bitmapArr[2]);
                        } else {
                            cALCurlPage.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                            Log.i(str, "CurlPageProvider--->2-updatePage, 2---");
                        }
                        cALCurlPage.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        return;
                    }
                } else if (index == fragment.sheetCount) {
                    if (i3 == 0) {
                        cALCurlPage.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        if (bitmapArr[0] != null) {
                            cALCurlPage.setTexture(2, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[0]));
                            Log.i(str, "CurlPageProvider--->2-updatePage, 0, " + bitmapArr[0]);
                            return;
                        }
                        cALCurlPage.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(str, "CurlPageProvider--->2-updatePage, 0---");
                        return;
                    }
                    if (i3 == 1) {
                        if (bitmapArr[1] != null) {
                            cALCurlPage.setTexture(1, bitmapArr[1]);
                            Log.i(str, "CurlPageProvider--->3-updatePage, 1, " + bitmapArr[1]);
                        } else {
                            cALCurlPage.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                            Log.i(str, "CurlPageProvider--->3-updatePage, 1---");
                        }
                        if (bitmapArr[2] != null) {
                            cALCurlPage.setTexture(2, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[2]));
                            Log.i(str, "CurlPageProvider--->2-updatePage, 2, " + bitmapArr[2]);
                            return;
                        }
                        cALCurlPage.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(str, "CurlPageProvider--->2-updatePage, 2---");
                        return;
                    }
                }
            } else {
                if (i3 == 0) {
                    cALCurlPage.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                    if (bitmapArr[0] != null) {
                        cALCurlPage.setTexture(2, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[0]));
                        Log.i(str, "CurlPageProvider--->updatePage, 0");
                        return;
                    }
                    cALCurlPage.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                    Log.i(str, "CurlPageProvider--->updatePage, 0---");
                    return;
                }
                if (i3 == 1) {
                    if (bitmapArr[1] != null) {
                        cALCurlPage.setTexture(1, bitmapArr[1]);
                        Log.i(str, "CurlPageProvider--->updatePage, 1");
                    } else {
                        cALCurlPage.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(str, "CurlPageProvider--->updatePage, 1---");
                    }
                    if (bitmapArr[2] != null) {
                        cALCurlPage.setTexture(2, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[2]));
                        Log.i(str, "CurlPageProvider--->updatePage, 2");
                        return;
                    }
                    cALCurlPage.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                    Log.i(str, "CurlPageProvider--->updatePage, 2---");
                    return;
                }
                if (i3 == 2) {
                    if (bitmapArr[3] != null) {
                        cALCurlPage.setTexture(1, bitmapArr[3]);
                        Log.i(str, "CurlPageProvider--->updatePage, 3");
                    } else {
                        cALCurlPage.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(str, "CurlPageProvider--->updatePage, 3---");
                    }
                    if (bitmapArr[4] != null) {
                        cALCurlPage.setTexture(2, CALPhotoBookPreviewFragment.mirrorBitmap(fragment, bitmapArr[4]));
                        Log.i(str, "CurlPageProvider--->updatePage, 4");
                        return;
                    }
                    cALCurlPage.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                    Log.i(str, "CurlPageProvider--->updatePage, 4---");
                    return;
                }
                if (i3 == 3) {
                    if (bitmapArr[5] != null) {
                        cALCurlPage.setTexture(1, bitmapArr[5]);
                        Log.i(str, "CurlPageProvider--->updatePage, 5");
                    } else {
                        cALCurlPage.frontColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
                        Log.i(str, "CurlPageProvider--->updatePage, 5---");
                    }
                    cALCurlPage.backColor = fragment.getResources().getColor(R.color.cal_clr_white_smoke);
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
         * An exact, case-sensitive match on "local" or "web". Null or any other value gives null.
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

    /**
     * offset is the pixels subtracted from the view height when placing pages; it is 0 unless the
     * book is square.
     */
    public class MSGOBJ_MENUPOPUP {
        public int offset;
    }

    /**
     * Size changes are handled here only while the curl view is not VISIBLE. The curl layer is
     * hidden in either case.
     */
    public class DeskRootSizeChangedOberser implements CALDeskRootView.RootSizeChangedObserver {
        @Override
        public final void onSizeChanged(int i, int i2, int i3, int i4) {
            Log.d("CALPhotoBookPreviewFragment", "DeskRootSizeChangedObserver onSizeChanged  width:" + i + " height:" + i2 + " oldw:" + i3 + " oldh:" + i4);
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            if (fragment.curlView.getVisibility() != 0) {
                boolean screenLandscape = DeviceUtil.isScreenLandscape(fragment.activity);
                fragment.isLandscape = screenLandscape;
                // Sizes whose aspect disagrees with the reported orientation are ignored.
                if ((screenLandscape && i < i2) || (!screenLandscape && i > i2)) {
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
            fragment.curlLayer.setVisibility(8);
        }
    }

    /**
     * Page containers consume every touch. Taps are tracked here, and drags are forwarded to the
     * curl view in its own coordinates.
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
            // 100 px, squared: the largest distance between the two downs of a double tap.
            this.doubleTapDistanceSq = 10000;
        }

        @Override
        public final void handleMessage(Message message) {
            // Fires DOUBLE_TAP_TIMEOUT after a short tap if no second down has arrived. It only
            // updates lastClickTime, at most once every 600 ms.
            if (message.what == 0 && this.lastDownEvent != null && System.currentTimeMillis() - this.lastClickTime >= 600L) {
                this.lastClickTime = System.currentTimeMillis();
            }
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            Log.e("CALPhotoBookPreviewFragment", "page onTouch");
            ViewGroup viewGroup = (ViewGroup) view;
            // ACTION_POINTER_DOWN (5): a second finger cancels tap tracking.
            if ((motionEvent.getAction() & 255) == 5) {
                this.lastDownTime = 0L;
                this.downPressed = false;
                return true;
            }
            if ((motionEvent.getAction() & 255) == 0) {
                boolean hasMessages = hasMessages(0);
                if (hasMessages) {
                    removeMessages(0);
                }
                boolean z = false;
                // A pending message means the previous up was a short tap. The new down counts as
                // a double tap if it comes 40 ms to DOUBLE_TAP_TIMEOUT after that up and within
                // 100 px of the previous down.
                if (this.lastDownEvent != null && this.lastUpEvent != null && hasMessages) {
                    long eventTime = motionEvent.getEventTime() - this.lastUpEvent.getEventTime();
                    if (eventTime <= CALPhotoBookPreviewFragment.DOUBLE_TAP_TIMEOUT && eventTime >= 40L) {
                        int x = (int) this.lastDownEvent.getX() - (int) motionEvent.getX();
                        int y = (int) this.lastDownEvent.getY() - (int) motionEvent.getY();
                        z = y * y + x * x < this.doubleTapDistanceSq;
                    }
                }
                this.doubleTapCandidate = z;
                if (this.lastDownEvent != null) {
                    this.lastDownEvent.recycle();
                }
                this.lastDownEvent = MotionEvent.obtain(motionEvent);
                this.lastDownTime = System.currentTimeMillis();
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                this.downPressed = true;
                Log.d("CALPhotoBookPreviewFragment", "Action:down, downPressed:true");
            } else if ((motionEvent.getAction() & 255) == 1) {
                float dx = motionEvent.getX() - this.downX;
                float dy = motionEvent.getY() - this.downY;
                // An up within 10 dp of the down is a tap. It is consumed here and never reaches
                // the curl view.
                if ((float) Math.sqrt(dy * dy + dx * dx) < DeviceUtil.dipToPixels(AppInfo.getApplication(), 10.0f)) {
                    MotionEvent upEvent = MotionEvent.obtain(motionEvent);
                    if (viewGroup.getChildAt(0) != null) {
                        if (this.doubleTapCandidate) {
                            Log.d("CALPhotoBookPreviewFragment", "Action1:up, downPressed:" + this.downPressed + ", ");
                        } else if (System.currentTimeMillis() - this.lastDownTime <= 150L) {
                            Message.obtain().what = 0;
                            upEvent = MotionEvent.obtain(motionEvent);
                            removeMessages(0);
                            // A tap of 150 ms or less waits one double-tap timeout for a second
                            // tap.
                            sendEmptyMessageDelayed(0, CALPhotoBookPreviewFragment.DOUBLE_TAP_TIMEOUT);
                            this.lastDownTime = 0L;
                            this.downPressed = false;
                            Log.d("CALPhotoBookPreviewFragment", "Action2:up, downPressed:false");
                        } else {
                            Log.d("CALPhotoBookPreviewFragment", "Action4:up, downPressed:" + this.downPressed);
                        }
                    }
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
            // The down is held back while the finger stays within 10 dp, so taps and small jitters
            // never start a curl.
            if (this.downPressed) {
                float dx = motionEvent.getX() - this.downX;
                float dy = motionEvent.getY() - this.downY;
                if ((float) Math.sqrt(dy * dy + dx * dx) < DeviceUtil.dipToPixels(AppInfo.getApplication(), 10.0f)) {
                    return true;
                }
            }
            CALPhotoBookPreviewFragment cALPhotoBookPreviewFragment = CALPhotoBookPreviewFragment.this;
            if (cALPhotoBookPreviewFragment.pageFlipMode == 1) {
                MotionEvent obtain2 = MotionEvent.obtain(motionEvent);
                int[] iArr = new int[2];
                int[] iArr2 = new int[2];
                view.getLocationOnScreen(iArr);
                cALPhotoBookPreviewFragment.curlView.getLocationOnScreen(iArr2);
                // Converts container coordinates to curl view coordinates. A container at screen x
                // 600 over a curl view at x 100 maps a touch at x 40 to x 540.
                float offsetX = iArr[0] - iArr2[0];
                float x = obtain2.getX() + offsetX;
                float offsetY = iArr[1] - iArr2[1];
                float y2 = obtain2.getY() + offsetY;
                obtain2.setLocation(x, y2);
                // The first event past the slop is preceded by a synthetic ACTION_DOWN at the same
                // point, because the real down was held back.
                if (this.downPressed) {
                    CALPhotoBookPreviewFragment.setBlankLayerVisible(cALPhotoBookPreviewFragment, false);
                    MotionEvent obtain3 = MotionEvent.obtain(SystemClock.uptimeMillis(), 1L + SystemClock.uptimeMillis(), 0, x, y2, 0);
                    cALPhotoBookPreviewFragment.curlView.dispatchTouchEvent(obtain3);
                    obtain3.recycle();
                    this.downPressed = false;
                    Log.d("CALPhotoBookPreviewFragment", "onTouch--->action down! m_bIsLeftPage = " + cALPhotoBookPreviewFragment.isLeftPage);
                }
                cALPhotoBookPreviewFragment.curlView.dispatchTouchEvent(obtain2);
            }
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
            // Moves to the next spread, capped at sheetCount.
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            int i = fragment.currentIndex;
            if (i < fragment.sheetCount) {
                fragment.setIndexOfBook(i + 1);
            }
        }

        @Override
        public final void onCurlPageStartCurlAnimation(int i) {
        }

        @Override
        public final void onPageBackward() {
            // Moves to the previous spread, floored at 0.
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            int i = fragment.currentIndex;
            if (i > 0) {
                fragment.setIndexOfBook(i - 1);
            }
        }

        @Override
        public final void onCurlPageChanged(int i) {
            final CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            // initRealView changes views, so it goes through runOnUiThread, which runs at once if
            // already on the main thread.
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
            // Neighbour-page drawing is turned off for these edge requests: page 1 on spread 0 or
            // 1, and page 2 on spread sheetCount-1.
            if ((i == 1 && fragment.currentIndex == 1) || (i == 2 && fragment.currentIndex == fragment.sheetCount - 1) || (i == 1 && fragment.currentIndex == 0)) {
                Log.e("CALPhotoBookPreviewFragment", "onCurlPageStartCurl--->disable DrawFrontRearNeighbourFlag");
                fragment.curlView.setDrawNeighbourPageFlag(false);
            }
            CALPhotoBookPreviewFragment.setBlankLayerVisible(fragment, false);
            // Hides the cover, spine and page backgrounds while the curl is drawn.
            CALPhotoBookPreviewFragment.setShowChrome(fragment, true);
            for (int j = 0; j < bitmapArr.length; j++) {
                Log.d("CALPhotoBookPreviewFragment", "onCurlPageStartCurl: mCurlDatas[" + j + "] = " + bitmapArr[j]);
            }
        }
    }

    public class MySizeChangeObserver implements CALCurlView.SizeChangedObserver {
        @Override
        public final void onSizeChanged(int i, int i2) {
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            boolean screenLandscape = DeviceUtil.isScreenLandscape(fragment.activity);
            fragment.isLandscape = screenLandscape;
            if ((screenLandscape && i < i2) || (!screenLandscape && i > i2)) {
                Log.e("CALPhotoBookPreviewFragment", "CurlSizeChangedObserver--->Filtered, cause it is not real landscape");
                return;
            }
            // Landscape shows both pages. In portrait, spread 0 faces right, spread sheetCount-1
            // faces left, and otherwise the last faced side is kept.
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
            String str2 = null;
            String str3 = null;
            try {
                CALPhotoBook cALPhotoBook = CALPhotoBookManager.getInstance().currentBook;
                str3 = cALPhotoBook.dimensionVersion;
                str2 = cALPhotoBook.bookName;
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            Log.d("CALPhotoBookPreviewFragment", "book name = " + str2 + ", dimensionVersion = " + str3);
            CALDimensionHelper.getInstance();
            fragment.isSquareBookSource();
            fragment.updateLayout();
            fragment.refreshBook();
            fragment.updatePageText(fragment.currentIndex);
            // The curl layer is shown again from a later message, after the layout and rebuild
            // above.
            fragment.animHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CALPhotoBookPreviewFragment.this.curlLayer.setVisibility(0);
                }
            }, 0L);
            if (i > i2) {
                fragment.curlView.setViewMode(2);
            } else {
                fragment.curlView.setViewMode(2);
            }
        }
    }

    public class CurlPageLoadingListener implements CALPageView.PageLoadingListener {
        @Override
        public final void onLoadStarted(CALPageView cALPageView) {
            Log.d("CALPhotoBookPreviewFragment", "onImageLoadingComplete--->index = " + cALPageView.getPageIndex());
            int i = 0;
            while (true) {
                View[] viewArr = CALPhotoBookPreviewFragment.this.curlViews;
                if (i >= viewArr.length) {
                    return;
                }
                // Matched by identity, so only a view currently in the curl window updates its
                // slot.
                if (cALPageView == viewArr[i]) {
                    CALPhotoBookPreviewFragment.this.curlDatas[i] = cALPageView.getCachedBmpOfView();
                    return;
                }
                i++;
            }
        }

        @Override
        public final void onPageLoadFailed(CALPageView cALPageView) {
        }
    }

    public class WDPhotoBookListener implements ICALPhotoBookListener {
        @Override
        public final void onPageSelected(CALPageView cALPageView, View view, boolean z, boolean z2) {
        }

        @Override
        public final void onPageItemClicked(CALPageView cALPageView, View view) {
        }

        @Override
        public final boolean onCaptionSlotClicked(CALPageView cALPageView, CALCaptionSlot cALCaptionSlot) {
            return false;
        }

        @Override
        public final void onPageViewLongClicked(CALPageView cALPageView, View view) {
            // Mask-mode pages do not toggle enlarge or shrink.
            if (cALPageView.getWDPage() != null && cALPageView.getWDPage().isMaskMode()) {
                Log.e("CALPhotoBookPreviewFragment", "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
                return;
            }
            cALPageView.toggleEnlargeShrink();
        }

        @Override
        public final void onPageReady(CALPageView cALPageView) {
            // Left pages have odd indexes (page 2k-1 on spread k), so the warning goes to that
            // side.
            boolean z = cALPageView.getPageIndex() % 2 == 1;
            boolean hasLowResolution = cALPageView.hasLowResolutionPhotoSlot();
            CALPhotoBookPreviewFragment fragment = CALPhotoBookPreviewFragment.this;
            if (hasLowResolution) {
                if (z) {
                    fragment.leftWarning.setVisibility(0);
                    return;
                }
                fragment.rightWarning.setVisibility(0);
                return;
            }
            if (z) {
                fragment.leftWarning.setVisibility(8);
                return;
            }
            fragment.rightWarning.setVisibility(8);
        }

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
            // Moves to the spread holding page i, rounding half the index up: page 7 goes to
            // spread 4.
            int i2 = i / 2;
            fragment.setIndexOfBook(i2);
            if (i % 2 == 1) {
                fragment.setIndexOfBook(i2 + 1);
            }
            fragment.initRealView();
            fragment.initCurlViews(fragment.currentIndex);
            fragment.curlView.setCurrentIndex(fragment.currentIndex == 0 ? 0 : 2);
            fragment.isUpdatingBook = false;
        }

        @Override
        public final void onTouchEnabledChanged(boolean z) {
        }

        @Override
        public final boolean onGraphicSlotClicked(CALGraphicSlot cALGraphicSlot) {
            return false;
        }

        @Override
        public final void onPhotoSlotClicked(CALPhotoSlot cALPhotoSlot) {
        }
    }

    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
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
