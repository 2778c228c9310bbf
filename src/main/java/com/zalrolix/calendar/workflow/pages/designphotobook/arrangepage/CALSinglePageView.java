/*
 * Full-screen single-page preview that hosts a copy of a calendar page view inside an inflated
 * root and keeps it placed as the root resizes or a bottom menu appears. setPageView builds the
 * copy from the page view provider and centres it. After that, each root size change, unless
 * setPageViewLayoutParams has suppressed it once, recomputes whether page plus menu overflow the
 * root and calls the static updateLayout. updateLayout sizes the page from the arrange fragment
 * and pins it bottom-left with computed margins. A handler message lets the same relayout run once
 * a menu animation ends.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.fpie.R;

public class CALSinglePageView extends LinearLayout {
    public final static int INITIAL_VALUE = 0;

    private final static String TAG = "CALSinglePageView";

    private final static int MSG_MENU_ANIMATION_END = 1001;

    public final Context context;
    /**
     * Inflated once in the constructor. The page view is always added to this root, and this
     * root's size drives every relayout.
     */
    public CALDeskRootView rootView;
    public CALPageView pageView;
    public final CALPageViewProvider pageViewProvider;
    /**
     * Pixels subtracted from the display height in setPageView. Set it before setPageView, or the
     * stored screenHeight includes the status bar.
     */
    public int statusBarHeight;
    public float pageWidth;

    public float pageHeight;
    public float screenWidth;

    public float screenHeight;

    public boolean landscape = false;

    public float bottomMargin;
    public float leftMargin;

    /**
     * updateLayout casts this to CALArrangePageFragment and its activity to AppCompatActivity with
     * a support action bar, so set it before any root size change.
     */
    public Fragment fragment;

    private RectF m_rtGap = new RectF();
    /**
     * When true, the next root onSizeChanged is swallowed and the flag is cleared, so the layout
     * set by setPageViewLayoutParams is not overwritten.
     */
    public boolean filterSizeChange = false;

    public int previousMenuHeight = INITIAL_VALUE;

    public int currentMenuHeight = INITIAL_VALUE;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MENU_ANIMATION_END:
                    pageView.clearAnimation();
                    // msg.obj must be a MSGOBJ_MENUPOPUP, otherwise the cast throws.
                    updateLayout(CALSinglePageView.this, (MSGOBJ_MENUPOPUP) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A single instance is reused for every size-change relayout and is overwritten each time.
     */
    public final MSGOBJ_MENUPOPUP menuPopup = new MSGOBJ_MENUPOPUP();

    public CALSinglePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (null == this.rootView) {
            // 初始化base view
            this.rootView = (CALDeskRootView) LayoutInflater.from(context).inflate(R.layout.cal_wd_arrangepage_singlepage, null);
            // Root resizes are routed to RootSizeChangedObserver, which triggers the relayout.
            this.rootView.setSizeChangedObserver(new RootSizeChangedObserver());
            this.addView(this.rootView);
            // addView has already given the root default layout params, so they are non-null here
            // and can be widened to MATCH_PARENT.
            ViewGroup.LayoutParams layoutParams = this.rootView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.rootView.setLayoutParams(layoutParams);
        }
        TypedArray actionbarSizeTypedArray = context.obtainStyledAttributes(new int[]{
                android.R.attr.actionBarSize
        });

        // The theme's actionBarSize in pixels, or 0 when the theme does not define it. The
        // TypedArray is recycled right after the read.
        mActionBarHeight = (int) actionbarSizeTypedArray.getDimension(0, 0f);
        actionbarSizeTypedArray.recycle();
        pageViewProvider = CALPageViewProvider.instance();
    }

    /**
     * Positions swdv.pageView in the root from the root's current size and the menu state. Width
     * comes from pageSizeDp and height from pageSizePx, and each is computed lazily on the
     * fragment when it is still 0.
     */
    public static void updateLayout(final CALSinglePageView swdv, MSGOBJ_MENUPOPUP menu) {
        // 置空
        swdv.pageWidth = 0F;
        swdv.pageHeight = 0F;
        swdv.screenWidth = (float) swdv.rootView.getWidth();
        swdv.screenHeight = (float) swdv.rootView.getHeight();

        // A root that has not been laid out yet (0 by 0) leaves the page sizes at 0 and the page
        // view untouched.
        if (Float.compare(swdv.screenWidth, 0F) == 0 && Float.compare(swdv.screenHeight, 0F) == 0) {
            Log.e(TAG, "-------------------------updateLayout---return-----------------------------");
            return;
        }
        float left = swdv.m_rtGap.left;
        float right = swdv.m_rtGap.right;
        float top = swdv.m_rtGap.top;
        float bottom = swdv.m_rtGap.bottom;
        // While m_rtGap is all zero, orientation comes from the root's aspect ratio, which
        // overrides the value stored by onConfigurationChanged.
        if (Float.compare(left, 0F) == 0 && Float.compare(right, 0F) == 0 && Float
                .compare(top, 0F) == 0 && Float.compare(bottom, 0F) == 0) {
            swdv.landscape = swdv.screenWidth > swdv.screenHeight;
        }

        if (swdv.landscape) {
            // 横屏
            Log.i(TAG, "-------------------------updateLayout---Landscape-----------------------------");

            CALArrangePageFragment calArrangePageFragment = (CALArrangePageFragment) swdv.fragment;
            if (Float.compare(calArrangePageFragment.pageSizeDp, 0F) == 0) {
                calArrangePageFragment.calculatePageSize();
            }
            swdv.pageWidth = calArrangePageFragment.pageSizeDp;
            calArrangePageFragment = (CALArrangePageFragment) swdv.fragment;
            if (Float.compare(calArrangePageFragment.pageSizePx, 0F) == 0) {
                calArrangePageFragment.calculatePageSize();
            }
            swdv.pageHeight = calArrangePageFragment.pageSizePx;
            // Centres the page horizontally. For example, a root 1080 wide and a page 900 wide
            // give a left margin of 90.
            swdv.leftMargin = (swdv.screenWidth - swdv.pageWidth) / 2F;
            ActionBar actionBar = ((AppCompatActivity) swdv.fragment.getActivity()).getSupportActionBar();
            boolean actionBarShowing = actionBar.isShowing();
            if (actionBarShowing) {
                // When page and menu do not fit, the page sits a fixed 90 px above the menu offset
                // instead of being centred.
                if (menu.beyondScreen) {
                    swdv.bottomMargin = menu.menuOffset + 90;
                } else {
                    // Otherwise the page is centred in the space above the menu, less the action
                    // bar, and lifted by the menu height. For example, with height 1800, menu 300,
                    // page 1000 and action bar 150 the result is 175 + 300 = 475.
                    swdv.bottomMargin = (swdv.screenHeight - menu.menuOffset - swdv.pageHeight - swdv.mActionBarHeight) / 2F + menu.menuOffset;
                }
            } else {
                if (menu.beyondScreen) {
                    swdv.bottomMargin = menu.menuOffset + 90;
                } else {
                    swdv.bottomMargin = (swdv.screenHeight - menu.menuOffset - swdv.pageHeight) / 2F + menu.menuOffset;
                }
            }
            // The margins are measured from the bottom-left because of the gravity. The bottom
            // margin is rounded, while the left margin is truncated.
            FrameLayout.LayoutParams pageViewLayoutParams = new FrameLayout.LayoutParams((int) swdv.pageWidth, (int) swdv.pageHeight);
            pageViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            pageViewLayoutParams.leftMargin = (int) swdv.leftMargin;
            pageViewLayoutParams.bottomMargin = MathUtil.mathRound2Int(swdv.bottomMargin);
            swdv.rootView.updateViewLayout(swdv.pageView, pageViewLayoutParams);
            return;
        } else {
            // 竖屏
            Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");
            CALArrangePageFragment calArrangePageFragment = (CALArrangePageFragment) swdv.fragment;
            if (Float.compare(calArrangePageFragment.pageSizeDp, 0F) == 0) {
                calArrangePageFragment.calculatePageSize();
            }
            swdv.pageWidth = calArrangePageFragment.pageSizeDp;
            calArrangePageFragment = (CALArrangePageFragment) swdv.fragment;
            if (Float.compare(calArrangePageFragment.pageSizePx, 0F) == 0) {
                calArrangePageFragment.calculatePageSize();
            }
            swdv.pageHeight = calArrangePageFragment.pageSizePx;
            swdv.leftMargin = (swdv.screenWidth - swdv.pageWidth) / 2F;
            ActionBar actionBar = ((AppCompatActivity) swdv.fragment.getActivity()).getSupportActionBar();
            boolean actionBarShowing = actionBar.isShowing();
            if (actionBarShowing) {
                if (menu.beyondScreen) {
                    swdv.bottomMargin = menu.menuOffset + 90;
                } else {
                    swdv.bottomMargin = (swdv.screenHeight - menu.menuOffset - swdv.pageHeight - swdv.mActionBarHeight) / 2F + menu.menuOffset;
                }
            } else {
                if (menu.beyondScreen) {
                    swdv.bottomMargin = menu.menuOffset + 90;
                } else {
                    swdv.bottomMargin = (swdv.screenHeight - menu.menuOffset - swdv.pageHeight) / 2F + menu.menuOffset;
                }
            }
            FrameLayout.LayoutParams pageViewLayoutParams = new FrameLayout.LayoutParams((int) swdv.pageWidth, (int) swdv.pageHeight);
            pageViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            pageViewLayoutParams.leftMargin = (int) swdv.leftMargin;
            pageViewLayoutParams.bottomMargin = MathUtil.mathRound2Int(swdv.bottomMargin);
            swdv.rootView.updateViewLayout(swdv.pageView, pageViewLayoutParams);
            return;
        }
    }

    /**
     * Filled once from the theme in the constructor. Used for the top offset in setPageView and
     * subtracted from the free height whenever the action bar is showing.
     */
    public final int mActionBarHeight;

    public CALPageView getPageView() {
        return this.pageView;
    }

    /**
     * The given view serves only as a template for index and size. A new view from the provider is
     * what gets shown, and a null argument leaves the current view in place.
     */
    public void setPageView(CALPageView pageView) {
        if (null == pageView) {
            return;
        }
        int pageIndex = pageView.getPageIndex();
        Log.i(TAG, "setPageView--->index = " + pageIndex);

        // The previous copy is detached before the new one is added, so the root holds at most one
        // page view.
        if (null != this.pageView) {
            this.pageView.clearAnimation();
            this.rootView.removeView(this.pageView);
            this.pageView = null;
        }

        this.pageWidth = pageView.getWidth() * 1F;
        this.pageHeight = pageView.getHeight() * 1F;

        this.pageView = this.pageViewProvider.createPageView(context, pageIndex, (int) pageWidth, (int) pageHeight);
        this.rootView.addView(this.pageView);

        // The copy gets a listener that ignores every page event, and its touch listeners are
        // cleared, so it only displays the page.
        this.pageView.setPhotoBookListener(new WDPhotoBookListener());
        this.pageView.clearTouchListeners();
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = display.getWidth();
        int totalHeight = display.getHeight();
        int screenHeight = totalHeight - this.statusBarHeight;

        // 调整宽度，并居中显示
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.pageView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Centres horizontally and vertically on the whole display, then shifts down by the action
        // bar height. For example, a 1080x1920 display, a 900x1200 page and a 150 bar give left 90
        // and top 150 + 360 = 510.
        layoutParams.leftMargin = (int) ((screenWidth - pageWidth) / 2F);
        layoutParams.topMargin = (int) (mActionBarHeight + ((totalHeight - pageHeight) / 2F));
        layoutParams.width = (int) pageWidth;
        layoutParams.height = (int) pageHeight;
        this.pageView.setLayoutParams(layoutParams);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        boolean newLandscape = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            newLandscape = true;
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
        } else {
            newLandscape = false;
            Log.d(TAG, "onConfigurationChanged--->portrait!");
        }

        // A real orientation flip clears any pending suppression, so the resize caused by rotation
        // is not swallowed.
        if (newLandscape != landscape) {
            filterSizeChange = false;
        }

        landscape = newLandscape;

        super.onConfigurationChanged(newConfig);
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setLeftRightGap(float gap) {

    }

    /**
     * Does nothing until a page view exists. Otherwise it marks the next root size change to be
     * skipped once, so this layout survives it.
     */
    public void setPageViewLayoutParams(FrameLayout.LayoutParams lp) {
        if (null != pageView) {
            filterSizeChange = true;
            pageView.setLayoutParams(lp);
        }
    }

    public void setPreviousMenuHeight(int height) {
        this.previousMenuHeight = height;
    }

    public void setCurrentMenuHeight(int height) {
        this.currentMenuHeight = height;
    }

    private int getMenuDelta() {
        return previousMenuHeight - currentMenuHeight;
    }

    public class RootSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (filterSizeChange) {
                Log.e(TAG, "RootSizeChangedObserver--->onSizeChanged, m_bFilterSizeChangeEvent = true");
                filterSizeChange = false;
                return;
            }

            menuPopup.beyondScreen = false;
            menuPopup.menuOffset = 0;
            // Decides, from the current root, page and menu heights, whether the centred placement
            // would overflow. The menu height then becomes the bottom offset.
            menuPopup.beyondScreen = isBeyondScreen(rootView.getHeight(), CALSinglePageView.this.pageView.getHeight(), currentMenuHeight);
            getMenuDelta();
            menuPopup.menuOffset = currentMenuHeight;
            updateLayout(CALSinglePageView.this, menuPopup);
        }
    }

    /**
     * Returns false when either height is not positive, so an unmeasured view is never treated as
     * overflowing.
     */
    private boolean isBeyondScreen(int screenHeight, int pageHeight, int menuHeight) {
        boolean isBeyond = false;
        if (screenHeight > 0 && pageHeight > 0) {
            // the action bar, when shown, takes part of the screen height
            ActionBar actionBar = ((AppCompatActivity) fragment.getActivity()).getSupportActionBar();
            // For example, root 1800, page 1000, menu 700 and a shown action bar of 150 leave -50,
            // which counts as beyond the screen.
            int tmpDelta = actionBar.isShowing()
                    ? screenHeight - pageHeight - menuHeight - mActionBarHeight
                    : screenHeight - pageHeight - menuHeight;
            isBeyond = tmpDelta <= 0;
        } else {
            Log.e(TAG, "isBeyondScreen--->screenH<=0 || pageH<=0");
        }
        return isBeyond;
    }

    /**
     * Input for updateLayout: whether page and menu overflow the root, and the menu height in
     * pixels used as the bottom offset.
     */
    public class MSGOBJ_MENUPOPUP {
        public boolean beyondScreen;
        public int menuOffset;
    }

    /**
     * Every callback ignores its event, and the ones that return a boolean report false.
     */
    public class WDPhotoBookListener implements ICALPhotoBookListener {

        @Override
        public void onPhotoSlotClicked(CALPhotoSlot slot) {
            // nothing
        }

        @Override
        public boolean onGraphicSlotClicked(CALGraphicSlot slot) {
            // nothing
            return false;
        }

        @Override
        public boolean onCaptionSlotClicked(CALPageView pageView, CALCaptionSlot slot) {
            // nothing
            return false;
        }

        @Override
        public void onPageSelected(CALPageView pageView, View target, boolean longpressed, boolean newlySelected) {
            // nothing
        }

        @Override
        public void onPageItemClicked(CALPageView pageView, View target) {
            // nothing
        }

        @Override
        public void onPageViewLongClicked(CALPageView pageView, View target) {
            // nothing
        }

        @Override
        public void onPageReady(CALPageView pageView) {
            // nothing
        }

        @Override
        public void onTouchEnabledChanged(boolean enable) {
            // nothing
        }

        @Override
        public void onPageIndexChanged(int newIndex) {
            // nothing
        }

    }
}
