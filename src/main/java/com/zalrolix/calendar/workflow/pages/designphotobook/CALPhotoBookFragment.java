/*
 * Hosts the photo book preview, where a spread of real page views sits over a page-curl view and
 * the book is walked spread by spread. currentIndex counts spreads from 0 (the front cover alone
 * on the right) to pageCount (the last page alone on the left), and pageCount is the provider's
 * page count halved; a middle spread k shows page 2k-1 on the left and page 2k on the right.
 * updateLayout sizes the real layer and the curl margins for portrait or landscape. In portrait
 * the two-page layer slides so that one page shows, as flipState records; in landscape both pages
 * show side by side. loadCurlPages then fills six bitmap slots that CurlPageProvider maps onto the
 * curl pages, and touches on the page containers either slide the real layer within a spread or go
 * to the curl view. Curl and animation callbacks bring currentIndex, labels and layers back into
 * step, while page views are cached behind soft references that resetPageCache drops.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alnoro.jallator.workflow.pages.shoppingcart.CartOptionClickListener;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.DebugUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.calendar.CALDesignBaseActivity;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.template.CALBookTemplateManager;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.ICALBackgroundMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALAddRemovePageActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlPage;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.ICALCurlPageListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;
import com.zalrolix.instantbook.InstantBookHelper;
import com.zalrolix.instantbook.InstantPhotoBookActivity;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class CALPhotoBookFragment extends CALPageBaseFragment implements CALLayoutMenuTabView.OnLayoutChangedListener,
        CALBackgroundThemesView.BackgroundColorMenuListener,
        CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        ICALBackgroundMenuView.BackgroundColorMenuListener, CALPageNumberDialog.IQuantityUpdate {
   /**
    * Side margin as a fraction of the root width: 0.1 on PAD_3x4 devices, otherwise 0.09, so a
    * 1000 px wide root gets 90 px margins in portrait.
    */
   public static final float pageMarginRatio = DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4
           ? 0.1F : 0.09F;
   /**
    * Extra lift added to pageBottom in portrait: 30 dp on PHONE_1x2, else 0. It is static and
    * writable; onCreateView sets it to -20 dp on PAD_3x4, and that value then holds for every
    * later layout of any instance.
    */
   public static int phoneBottomOffset = DeviceUtil.dipToPixels(DeviceUtil.checkDeviceType(AppInfo.getApplication())
           == DeviceUtil.DeviceType.PHONE_1x2 ? 30.0F : 0.0F);
   /**
    * System gesture timeouts, read once when the class loads; the touch listener schedules its
    * long-press and tap messages with them.
    */
   public static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
   public static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
   /**
    * Page views indexed by page, held softly so the collector may clear them under memory
    * pressure; getPageView rebuilds a cleared entry and resetPageCache replaces the whole array.
    */
   public SoftReference[] pageViewRefs;
   /**
    * Holds both page containers side by side and is twice pageWidth wide; in portrait its left
    * margin decides which half is in view.
    */
   public LinearLayout realViewLayer;
   public LinearLayout leftPageContainer;
   public LinearLayout rightPageContainer;
   /**
    * The page views that initRealViews last placed in the left and right containers; either is
    * null when its side of the spread is empty.
    */
   public CALPageView leftPageView;
   public CALPageView rightPageView;
   public LinearLayout spineLayer;
   public ImageView coverBackground;
   public ImageView leftPageBackground;
   public ImageView rightPageBackground;
   public TextView leftPageText;
   public TextView rightPageText;
   public ImageView leftWarningIcon;
   public ImageView rightWarningIcon;
   public ImageView leftArrow;
   public ImageView rightArrow;
   public LinearLayout magniferLayer;
   public LinearLayout blankLayer;
   /**
    * The page that layout changes, warning-icon taps and activity results act on; initRealViews
    * defaults it to the only page of the cover or the last spread.
    */
   public CALPageView selectedPageView;
   /**
    * Side offsets and bottom position from the latest updateLayout; pageBottom is applied as a
    * bottom margin, so it is measured up from the root's bottom edge.
    */
   public float leftPageX;
   public float rightPageX;
   public float pageBottom;
   public View rootView;
   /**
    * Width of one page and, from ViewUtils2.scaleByDimension, the value used as its height;
    * updateLayout copies both, truncated, into pageWidthPx and pageHeightPx.
    */
   public float pageWidth;
   public float pageTopMargin;
   public CALCurlView curlView;
   /**
    * Page sizes saved by the last portrait and landscape layouts; while all four are still zero,
    * updateLayout takes the orientation from the root's width and height.
    */
   public float savedPageWidth;
   public float savedPageTop;
   public float landscapePageWidth;
   public float landscapePageTop;
   public float viewWidth;
   public float viewHeight;
   public int magniferBottom;
   /**
    * Where the two-page layer rests in portrait: 2 puts its left margin at leftPageX - pageWidth
    * so the right page shows, 1 puts it at leftPageX so the left page shows, and landscape layouts
    * set 0.
    */
   public int flipState = 2;
   /**
    * Set only to 1, which sends page touches through the curl-forwarding branch of the touch
    * listener.
    */
   public final int displayMode;
   /**
    * Set by animatePageScroll from the sign of its offset, and read when a portrait layout or size
    * change must pick a flipState.
    */
   public boolean isLeftPage;
   public final RectF curlRect;
   public final CurlPageProvider pageProvider;
   /**
    * Six slots of page views around the current spread, filled by loadCurlPages; curlBitmaps keeps
    * a snapshot of each at the same position, and the curl pages are textured from those
    * snapshots.
    */
   public final View[] curlPageViews;
   public final Bitmap[] curlBitmaps;
   /**
    * True from the start of a curl until the curl view reports the settled page; while set, drags
    * are not turned into layer slides.
    */
   public boolean curling;
   /**
    * Pixel size used to build and snapshot page views; zero until the first updateLayout that
    * finds a measured root.
    */
   public int pageWidthPx;
   public int pageHeightPx;
   /**
    * Number of spreads after the cover (provider page count / 2) and the current spread in
    * 0..pageCount; change both through setPageCount and setCurrentPageIndex so the curl view gets
    * the same values.
    */
   public int pageCount;
   public int currentIndex;
   /**
    * Spread on which the curl view last settled; it is clamped together with currentIndex after
    * pages are removed.
    */
   public int lastIndex;
   /**
    * Makes the next updateLayout rebuild the real page views, then is cleared.
    */
   public boolean needsLayout;
   /**
    * When false, the touch listener returns false for every page touch.
    */
   public boolean pageTouchEnabled;
   public final boolean showCurlLayer;
   /**
    * Lets the first updateLayout with a measured root schedule the initial initPageToIndex, then
    * is cleared.
    */
   public boolean firstLayout;
   public final boolean sideBackgroundsHidden;
   /**
    * When set, the next updateLayout posts refreshUI after 200 ms and clears it.
    */
   public boolean refreshPending;
   /**
    * Copied from the activity intent in onCreateView; when set, the initial spread is kept instead
    * of reset to the cover.
    */
   public boolean jumpFromSameCover;
   /**
    * Pages handed to the context menu helper; rear-cover clicks and long clicks clear the list.
    */
   public final ArrayList selectedPages;
   public boolean animating;
   /**
    * Set by flipToPrevious so that one landscape layout skips centring the lone cover or last
    * page; updateLayout clears it after that use.
    */
   public boolean skipLayoutShift;
   /**
    * Spread whose pages are in curlPageViews; loadCurlPages detaches the old slots' listeners when
    * it changes.
    */
   public int curViewIndex;
   /**
    * While true, getPageView only refreshes a cached view instead of rescaling it and giving it a
    * listener.
    */
   public boolean suppressReload;
   /**
    * While true, animatePageScroll refuses to run and moves send CANCEL to the curl view.
    */
   public boolean swipeAnimating;
   /**
    * Set once a caller has asked for a spread, so the first layout does not send the book back to
    * the cover.
    */
   public boolean pageIndexRequested;
   /**
    * The latest delayed reapplication of the landscape layer parameters, posted on
    * animationHandler.
    */
   public Runnable pendingLayoutRunnable;
   /**
    * One-shot callback that onFlipAnimationEnd runs and then clears.
    */
   public ICALAnimationListener animationListener;
   /**
    * Receives message 1001 when a layer animation ends; it holds the fragment only weakly.
    */
   public final PhotoBookFragmentAnimationHandler animationHandler;
   /**
    * True while animatePageScroll's translation runs, so overlapping calls are refused.
    */
   public boolean animationRunning;
   /** The book opens with a page flip 800 ms after its view is made; off for fragments made again later. */
   public boolean showAnimation = true;
   /**
    * Direction of the last layer animation, read by onFlipAnimationEnd: 0 ends in flipState 1, 1
    * ends in flipState 2, and the -1 set by landscape layouts leaves flipState as it is.
    */
   public int animDirection;
   /**
    * Its height is reset to defaultMenuHeight on each updateLayout and is treated as the menu area
    * below the pages.
    */
   public final MSGOBJ_MENUPOPUP menuPopup;
   /**
    * Total menu height, read from commonMenuView only while this is zero or less.
    */
   public int menuHeight;
   public final int defaultMenuHeight;
   /**
    * Whether a spread before the requested one exists, set from the index each jump asks for.
    */
   public boolean hasPreviousPage;

   /**
    * Starting state: the cover spread, page touches on, a first layout pending and a rebuild of
    * the real views requested.
    */
   public CALPhotoBookFragment() {
      this.displayMode = 1;
      this.isLeftPage = false;
      this.curlRect = new RectF();
      this.pageProvider = new CurlPageProvider();
      this.curlPageViews = new View[6];
      this.curlBitmaps = new Bitmap[6];
      this.curling = false;
      this.pageWidthPx = 0;
      this.pageHeightPx = 0;
      this.pageCount = 0;
      this.currentIndex = 0;
      this.lastIndex = 0;
      this.needsLayout = true;
      this.pageTouchEnabled = true;
      this.showCurlLayer = true;
      this.firstLayout = true;
      this.sideBackgroundsHidden = true;
      this.refreshPending = false;
      this.jumpFromSameCover = false;
      this.selectedPages = new ArrayList<>();
      this.animating = false;
      this.skipLayoutShift = false;
      this.curViewIndex = 0;
      this.suppressReload = false;
      this.swipeAnimating = false;
      this.pageIndexRequested = false;
      this.pendingLayoutRunnable = null;
      this.animationListener = null;
      this.animationHandler = new PhotoBookFragmentAnimationHandler(this);
      this.animationRunning = false;
      this.animDirection = 1;
      MSGOBJ_MENUPOPUP popup = new MSGOBJ_MENUPOPUP();
      popup.height = 0;
      this.menuPopup = popup;
      this.menuHeight = 0;
      this.defaultMenuHeight = 0;
      this.hasPreviousPage = true;
   }

   /**
    * Runs on the main thread after the curl view settles. It reloads the six curl slots for the
    * new spread and points the curl view at 0 for the cover or 2 otherwise. It records lastIndex
    * and updates the labels. It then shows the real layer again (false means show) and turns curl
    * touches back on.
    */
   public static void onCurlPageChanged(CALPhotoBookFragment fragment) {
      Log.d("CALPhotoBookFragment", "onCurlPageChanged--->" + fragment.curlRect);
      fragment.loadCurlPages(fragment.currentIndex);
      fragment.curlView.setCurrentIndex(fragment.currentIndex == 0 ? 0 : 2);
      fragment.lastIndex = fragment.currentIndex;
      com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("onCurlPageChanged--->2 m_PB_lastIndex = ")
              .append(fragment.lastIndex).append(", m_PB_curIndex = "), fragment.currentIndex, "CALPhotoBookFragment");
      fragment.updatePageLabels(fragment.currentIndex);
      fragment.setBlankLayerVisible(true);
      fragment.setRealLayerVisible(false);
      fragment.curlView.setEnableTouch(true);
   }

   /**
    * Handles message 1001 after a layer slide or translation. It turns animDirection into the new
    * flipState and relayouts so the layer sits at that state's resting margin. It drops the
    * finished view animation, re-enables touches and fires the one-shot listener. Example: a slide
    * ending with animDirection 1 leaves flipState 2, with the right page in view.
    */
   public static void onFlipAnimationEnd(CALPhotoBookFragment fragment) {
      int direction = fragment.animDirection;
      if (direction == 1) {
         fragment.flipState = 2;
      } else if (direction == 0) {
         fragment.flipState = 1;
      }
      // updateLayout derives the margins from flipState, so the state has to be set before this
      // call.
      fragment.updateLayout();
      fragment.realViewLayer.clearAnimation();
      fragment.pageTouchEnabled = true;
      fragment.curlView.setEnableTouch(true);
      ICALAnimationListener listener = fragment.animationListener;
      if (listener != null) {
         listener.onAnimationComplete();
         // Cleared so that the callback runs only once per animation.
         fragment.animationListener = null;
      }
   }

   /**
    * Hides the tutorial icons when the hosting design activity is showing its tutorial; each
    * page-view event calls this first.
    */
   public static void resetBaseActivityState(CALPhotoBookFragment fragment) {
      if (fragment.getActivity() != null && fragment.getActivity() instanceof CALDesignBaseActivity
              && ((CALDesignBaseActivity) fragment.getActivity()).isTutorialShowing()) {
         ((CALDesignBaseActivity) fragment.getActivity()).hideTutorialIcons();
      }
   }

   /**
    * Slides the two-page layer by a drag distance in portrait, starting from the resting margin of
    * the current flipState, with the curl view hidden meanwhile. With margin m = viewWidth *
    * pageMarginRatio and page width w, state 2 rests at m - w and moves right by a positive
    * distance. State 1 rests at m and moves left by a negative one.
    */
   public static void applyCurlDrag(CALPhotoBookFragment fragment, float distance) {
      float leftMargin = fragment.viewWidth * pageMarginRatio;
      fragment.setCurlViewShown(false);
      int state = fragment.flipState;
      if (state == 2) {
         float pageWidth = fragment.pageWidth;
         // Example: m 90, w 820 and distance 300 give -430, so 300 px of the left page come into
         // view; a distance of 820 or more reaches m, flipState becomes 1 and the layer stops at
         // m.
         float left = leftMargin - pageWidth + distance;
         if ((int) leftMargin - pageWidth + distance >= leftMargin) {
            fragment.flipState = 1;
         } else {
            leftMargin = left;
         }
         fragment.curlView.getMargins();
         // The layer is two pages wide and tall enough for a page plus its label.
         FrameLayout.LayoutParams realViewParams = new FrameLayout.LayoutParams((int) (fragment.pageWidth * 2.0F),
                 (int) (fragment.pageTopMargin + fragment.leftPageText.getMeasuredHeight()));
         // With BOTTOM gravity the layer is positioned by its bottom margin. That
         // margin is pageBottom less the label height, which keeps the page label inside the
         // layer.
         realViewParams.gravity = Gravity.BOTTOM;
         realViewParams.leftMargin = (int) leftMargin;
         realViewParams.bottomMargin = (int) fragment.pageBottom - fragment.leftPageText.getMeasuredHeight();
         ((ViewGroup) fragment.rootView).updateViewLayout(fragment.realViewLayer, realViewParams);
         return;
      }
      if (state == 1) {
         // Example: m 90 and w 820 make -730 the far end; a distance of -300 puts the layer at
         // -210, while -900 would pass -730, so flipState becomes 2 and the layer stops at -730.
         float right = leftMargin - fragment.pageWidth;
         float moved = leftMargin + distance;
         if (moved <= right) {
            fragment.flipState = 2;
         } else {
            right = moved;
         }
         fragment.curlView.getMargins();
         FrameLayout.LayoutParams realViewParams = new FrameLayout.LayoutParams((int) (fragment.pageWidth * 2.0F),
                 (int) (fragment.pageTopMargin + fragment.leftPageText.getMeasuredHeight()));
         realViewParams.gravity = Gravity.BOTTOM;
         realViewParams.leftMargin = (int) right;
         realViewParams.bottomMargin = MathUtil.mathRound2Int(fragment.pageBottom - fragment.leftPageText.getMeasuredHeight());
         ((ViewGroup) fragment.rootView).updateViewLayout(fragment.realViewLayer, realViewParams);
      }
   }

   public final void onRefreshPages() {
      refreshUI();
   }

   /**
    * Applies a chosen template to the selected page and marks that page's book as edited; nothing
    * happens while no page is selected.
    */
   @Override
   public final void onLayoutChanged(CALLayoutTemplate template) {
      CALPageView pageView = this.selectedPageView;
      if (pageView != null) {
         pageView.applyLayoutTemplate(template);
         if (this.selectedPageView.getWDPage() != null) {
            this.selectedPageView.getWDPage().photoBook.markEdited();
         }
      }
   }

   /**
    * Opens page arranging through the activity's startActivityForResult, so its result is
    * delivered to the activity's onActivityResult rather than directly to this fragment.
    */
   public final void onClickArrangePage() {
      closeDrawer();
      if (getActivity() != null) {
         Intent intent = new Intent(getActivity(), CALArrangePageActivity.class);
         intent.putExtra("mode", 3);
         getActivity().startActivityForResult(intent, 1001);
      }
   }

   public final void onClickTips() {
      closeDrawer();
      CALDesignBaseActivity designActivity = this.designActivity;
      if (designActivity != null) {
         designActivity.setTutorialOverlayLater();
      }
   }

   /**
    * Opens the add/remove screen in mode 2 at the right-hand page position of the current spread,
    * so spread 3 passes startindex 6. The fragment starts it itself, so its result arrives here
    * under 1008.
    */
   public final void onClickDeletePage() {
      closeDrawer();
      if (getActivity() == null) {
         Log.e("CALPhotoBookFragment", "onClickDeletePage: getActivity() == null");
         return;
      }
      Intent intent = new Intent(getActivity(), CALAddRemovePageActivity.class);
      intent.putExtra("mode", 2);
      intent.putExtra("startindex", currentIndex * 2);
      startActivityForResult(intent, 1008);
   }

   /**
    * Closes the drawer only when an activity and a current book both exist, and logs otherwise.
    */
   public final void onClickMetadata() {
      if (getActivity() != null && CALPhotoBookManager.getInstance().currentBook != null) {
         closeDrawer();
         return;
      }
      Log.e("CALPhotoBookFragment", "onClickMetadata--->getActivity()==null || CurrentPhotoBook==null!");
   }

   /**
    * Finishes a drag by animating the layer's left margin linearly over 500 ms to a resting point.
    * When toRight it goes to m, bringing the left page into view; otherwise it goes to m -
    * pageWidth, bringing the right page into view. The end listener sets animDirection and sends
    * 1001, so onFlipAnimationEnd sets the matching flipState and relayouts.
    */
   public final void animateRealViewLayer(boolean toRight) {
      final float target = viewWidth * pageMarginRatio;
      if (toRight) {
         ValueAnimator animator = ValueAnimator.ofFloat(((FrameLayout.LayoutParams) realViewLayer.getLayoutParams()).leftMargin,
                 target).setDuration(500L);
         animator.setInterpolator(new LinearInterpolator());
         animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               animDirection = 0;
               animationHandler.sendEmptyMessage(1001);
            }
         });
         // Each frame writes the animated value into the layer's current params and applies them
         // again, so the layout position itself moves.
         animator.addUpdateListener(animation -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) realViewLayer.getLayoutParams();
            params.leftMargin = (int) (float) (Float) animation.getAnimatedValue();
            ((ViewGroup) rootView).updateViewLayout(realViewLayer, params);
         });
         animator.start();
         return;
      }
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) realViewLayer.getLayoutParams();
      float left = target - pageWidth;
      ValueAnimator animator = ValueAnimator.ofFloat(layoutParams.leftMargin, left).setDuration(500L);
      animator.setInterpolator(new LinearInterpolator());
      animator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            animDirection = 1;
            animationHandler.sendEmptyMessage(1001);
         }
      });
      animator.addUpdateListener(animation -> {
         FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) realViewLayer.getLayoutParams();
         params.leftMargin = (int) (float) (Float) animation.getAnimatedValue();
         ((ViewGroup) rootView).updateViewLayout(realViewLayer, params);
      });
      animator.start();
   }

   /**
    * Returns to the front cover through the curl view, and returns early when already on the
    * cover. It fills only slots 0 and 1 (no page, then page 0) and reloads the curl.
    * resetPageCache then drops the cached views and sets spread 0. Half a second later
    * onCurlPageChanged loads the full set of cover slots.
    */
   public final void flipToFront() {
      if (currentIndex <= 0) {
         Log.e("CALPhotoBookFragment", "flipToFront--->index<=0");
         return;
      }
      Log.e("CALPhotoBookFragment", "flipToFront");
      isLeftPage = false;
      animating = false;
      setBlankLayerVisible(false);
      // true hides the real layer here, so the curl view is what shows during the return.
      setRealLayerVisible(true);
      // Two curl pages on the last spread and four elsewhere, the same counts loadCurlPages uses
      // for those spreads.
      int count = currentIndex == pageCount ? 2 : 4;
      pageProvider.pagesPerView_m = count;
      View[] views = this.curlPageViews;
      views[0] = null;
      views[1] = getPageViewAt(0);
      Bitmap bitmap = getCachedBitmap(views[0]);
      Bitmap[] bitmaps = this.curlBitmaps;
      bitmaps[0] = bitmap;
      bitmaps[1] = getCachedBitmap(views[1]);
      curlView.reloadPages();
      resetPageCache();
      setCurrentPageIndex(0);
      new Handler().postDelayed(() -> onCurlPageChanged(CALPhotoBookFragment.this), 500L);
   }

   /**
    * Returns the page view for a page index, taken from the soft cache while it is still held. A
    * missing or cleared entry is built with page.createPageView at pageWidthPx by pageHeightPx.
    * When the provider has no page there or no activity is known, null is returned and cached. A
    * held view is refreshed while suppressReload is set, and otherwise rescaled to the current
    * size and given the listener.
    */
   public final View getPageView(int index, CurlPageLoadingListener listener) {
      CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
      if (book != null) {
         book.pageForIndex(index);
      }
      int width = this.pageWidthPx;
      int height = this.pageHeightPx;
      SoftReference[] references = pageViewRefs;
      // A null, empty or too short array is replaced by one sized to the provider's page count,
      // which drops every cached view.
      if (references == null || references.length == 0 || references.length <= index) {
         pageViewRefs = new SoftReference[CALPageViewProvider.instance().getPageCount()];
      }
      SoftReference[] refs = pageViewRefs;
      if (refs.length > 0) {
         SoftReference reference = refs[index];
         if (reference == null || reference.get() == null) {
            if (this.activity == null) {
               this.activity = getActivity();
            }
            CALPageViewProvider provider = CALPageViewProvider.instance();
            Activity activity = this.activity;
            CALPage page = provider.getPageAt(index);
            CALPageView pageView;
            if (page != null && activity != null) {
               pageView = page.createPageView(activity, width, height, listener);
            } else {
               Log.e("CALPageViewProvider", "getViewByIndex--->page==null!");
               pageView = null;
            }
            // A null view is wrapped and cached too, so the next call treats the entry as cleared
            // and tries again.
            pageViewRefs[index] = new SoftReference<>(pageView);
            return pageView;
         }
      }
      if (suppressReload) {
         ((CALPageView) pageViewRefs[index].get()).refreshPage();
      } else {
         ((CALPageView) pageViewRefs[index].get()).applyScaleAndListener(this.pageWidthPx, this.pageHeightPx, listener);
      }
      return (View) pageViewRefs[index].get();
   }

   /**
    * Applies a background picked in any of the background menus. It flags unsaved edits,
    * broadcasts the edit and passes the background to the activity's other fragments. It stores
    * the background on the current book and saves the book asynchronously before refreshing. The
    * book field is set before saveBookAsync, so the save includes it.
    */
   @Override
   public final void onColorSelected(CALBackgroundBase background) {
      CALDesignBaseActivity designActivity = this.designActivity;
      if (designActivity != null) {
         designActivity.setHasUnsavedEdits(true);
      }
      CALPhotoBookManager.getInstance().broadcastBookEdited();
      this.backgroundBase = background;
      if (getActivity() instanceof CALDesignBaseActivity) {
         ((CALDesignBaseActivity) getActivity()).setBackgroundForFragments(this.backgroundBase);
      }
      CALPhotoBookManager.getInstance().currentBook.background = background;
      CALPhotoBookManager.getInstance().currentBook.saveBookAsync();
      refreshUI();
   }

   public final void refreshUI() {
      Log.e("CALPhotoBookFragment", "doUIRefresh--->Portrait mode!");
   }

   /**
    * Goes back to the front cover. In landscape (inProgress) it does nothing on the cover itself.
    * On the last spread it first shifts the layer with animatePageScroll and sets skipLayoutShift,
    * so the layout run when that shift ends keeps the spread uncentred. flipToFront is then called
    * from the animation's completion.
    */
   public final void flipToPrevious() {
      if (inProgress) {
         int index = currentIndex;
         if (index == 0) {
            return;
         }
         if (index == pageCount) {
            setBlankLayerVisible(false);
            setRealLayerVisible(true);
            skipLayoutShift = true;
            animatePageScroll(-0.25F, new ICALAnimationListener() {
               @Override
               public void onAnimationComplete() {
                  flipToFront();
               }
            });
            return;
         }
         flipToFront();
         return;
      }
      flipToFront();
   }

   /**
    * After a page list change, refreshes and jumps to the spread holding the first listed page; a
    * null or empty list is ignored.
    */
   @Override
   public final void onPagesChanged(ArrayList pageList) {
      if (pageList != null && pageList.size() > 0) {
         refreshUI();
         notifyFlipToPage(CALPhotoBookManager.getInstance().currentBook.pageIndexOf((CALPage) pageList.get(0)));
      }
   }

   public final void logActionBarHeight() {
      Log.d("CALPhotoBookFragment", "getActionBarHeight--->Actionbar h = 0");
   }

   /**
    * Snapshots a view at pageWidthPx by pageHeightPx through ImageUtil. It passes the page's
    * background colour when the view is a page view with a page and a book is loaded, and -2
    * otherwise. A null view gives null, which the curl provider shows as a plain white-smoke side.
    */
   public final Bitmap getCachedBitmap(View view) {
      if (view == null) {
         Log.e("CALPhotoBookFragment", "getCachedBmpOfView--->v==null!");
         return null;
      }
      int width = this.pageWidthPx;
      int height = this.pageHeightPx;
      CALPageView pageView;
      int backgroundColor;
      if (view instanceof CALPageView && CALPhotoBookManager.getInstance().currentBook != null
              && (pageView = (CALPageView) view).getWDPage() != null) {
         backgroundColor = pageView.getWDPage().getBackgroundColorInt();
      } else {
         backgroundColor = -2;
      }
      return ImageUtil.getCachedBmpOfView(view, width, height, backgroundColor);
   }

   /**
    * Fetches a page view with a fresh loading listener, so the view's later load callbacks update
    * the curl slot that holds it.
    */
   public final View getPageViewAt(int index) {
      return getPageView(index, new CurlPageLoadingListener());
   }

   /**
    * Remembers the page so that the 1003 result can update it, and loads it into the slot
    * provider. It then starts the change-layout screen in half-screen mode with the page's photo
    * slot and index. The screen is started through the activity, with a slide-down transition.
    */
   public final void startChangeLayout(CALPageView pageView) {
      this.selectedPageView = pageView;
      CALPageViewSlotProvider.instance().loadPage(pageView.getWDPage(), pageView.getPageIndex());
      Intent intent = new Intent(getActivity(), CALChangeLayoutActivity.class);
      intent.putExtra("slot", pageView.getM_gesture_imageView().getPhotoSlot());
      intent.putExtra("halfscreenmode", true);
      intent.putExtra("singlemode", false);
      intent.putExtra("page_index", pageView.getPageIndex());
      getActivity().startActivityForResult(intent, 1003);
      ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_down, R.anim.slide_out_up);
   }

   public final void setBlankLayerVisible(boolean visible) {
      Log.d("bugtest", "hide CurlView--->" + visible);
      if (visible) {
         blankLayer.setVisibility(View.GONE);
         return;
      }
      blankLayer.setVisibility(View.GONE);
   }

   /**
    * Despite its name, true hides: it sets the real layer, cover, spine and both side backgrounds
    * to GONE, while false shows only the real layer and leaves the others as they were.
    */
   public final void setRealLayerVisible(boolean hide) {
      Log.d("bugtest", "hide RealView--->" + hide);
      if (hide) {
         realViewLayer.setVisibility(View.GONE);
         coverBackground.setVisibility(View.GONE);
         spineLayer.setVisibility(View.GONE);
         leftPageBackground.setVisibility(View.GONE);
         rightPageBackground.setVisibility(View.GONE);
         return;
      }
      realViewLayer.setVisibility(View.VISIBLE);
   }

   /**
    * Wires the curl view to this fragment's page provider and its curl and size listeners, reusing
    * a curl view already found. Index 0 suits the cover. Index 2 suits the four-page layout, in
    * which curl page 1's back holds the spread's left page and curl page 2's front its right page.
    * Instant books get their own title colour.
    */
   public final void initCurlView(View view) {
      if (curlView == null) {
         curlView = (CALCurlView) view.findViewById(R.id.curl);
      }
      curlView.setCurlPageListener(new CurlPageObserver());
      curlView.setPageProvider(pageProvider);
      curlView.setSizeChangedObserver(new SizeChangedObserver());
      curlView.setCurrentIndex(currentIndex == 0 ? 0 : 2);
      curlView.setClearColor(ContextCompat.getColor(this.activity, R.color.transparent));
      curlView.setDisplayMetrix(displayMetrics);
      CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
      if (book != null && book.bookType == CALPhotoBook.CALBookType.InstantBook) {
         curlView.setPageTitleColor(AppInfo.getApplication()
                 .getColor(R.color.instant_book_preview_text_color));
      }
   }

   /**
    * Fills the six slots with page views around a spread and snapshots each one into curlBitmaps.
    * The cover uses two curl pages with pages 0 to 2. Spread 1 uses four, with pages 0 to 4 in
    * slots 1 to 5. A middle spread k uses pages 2k-3 to 2k+2, so spread 3 loads pages 3 to 8.
    * Spread pageCount - 1 stops at 2k+1, and the last spread stops at 2k-1 with two curl pages.
    */
   public final void loadCurlPages(int index) {
      com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.p(index, "initCurlViews--->index = ",
              "CALPhotoBookFragment");
      int oldIndex = this.curViewIndex;
      View[] views = this.curlPageViews;
      // When the spread changes from a non-cover spread, the old views lose their loading listener
      // and the slots are emptied before refilling.
      if (oldIndex != index && oldIndex != 0) {
         for (int i = 0; i < 6; i++) {
            View view = views[i];
            if (view != null) {
               ((CALPageView) view).setPageLoadingListener(null);
               views[i] = null;
            }
         }
      }
      this.curViewIndex = index;
      int currentPage = index * 2;
      CurlPageProvider provider = this.pageProvider;
      if (index == 0) {
         provider.pagesPerView_m = 2;
         views[0] = getPageViewAt(0);
         views[1] = getPageViewAt(1);
         views[2] = getPageViewAt(2);
         views[3] = null;
         views[4] = null;
         views[5] = null;
      } else if (index == 1) {
         provider.pagesPerView_m = 4;
         views[0] = null;
         views[1] = getPageViewAt(0);
         views[2] = getPageViewAt(1);
         views[3] = getPageViewAt(currentPage);
         views[4] = getPageViewAt(currentPage + 1);
         views[5] = getPageViewAt(currentPage + 2);
      } else {
         int count = pageCount;
         if (index == count - 1) {
            provider.pagesPerView_m = 4;
            views[0] = getPageViewAt(currentPage - 3);
            views[1] = getPageViewAt(currentPage - 2);
            views[2] = getPageViewAt(currentPage - 1);
            views[3] = getPageViewAt(currentPage);
            views[4] = getPageViewAt(currentPage + 1);
            views[5] = null;
         } else if (index == count) {
            provider.pagesPerView_m = 2;
            views[0] = getPageViewAt(currentPage - 3);
            views[1] = getPageViewAt(currentPage - 2);
            views[2] = getPageViewAt(currentPage - 1);
            views[3] = null;
            views[4] = null;
            views[5] = null;
         } else {
            provider.pagesPerView_m = 4;
            views[0] = getPageViewAt(currentPage - 3);
            views[1] = getPageViewAt(currentPage - 2);
            views[2] = getPageViewAt(currentPage - 1);
            views[3] = getPageViewAt(currentPage);
            views[4] = getPageViewAt(currentPage + 1);
            views[5] = getPageViewAt(currentPage + 2);
         }
      }
      // Each slot is snapshotted on its own, so an exception only skips that slot and is logged.
      for (int i = 0; i < 6; i++) {
         try {
            if (views[i] == null) {
               Log.e("CALPhotoBookFragment", "initCurlViews--->index = " + index + ", i = " + i);
            }
            curlBitmaps[i] = getCachedBitmap(views[i]);
         } catch (Exception e) {
            Log.e("CALPhotoBookFragment", "initCurlViews--->Exception");
         }
      }
   }

   /**
    * Moves to a spread and rebuilds what it shows: the real views, the curl slots and the curl
    * position. Other code posts it 200 ms after the first layout or a jump.
    */
   public final void initPageToIndex(int index) {
      Log.e("CALPhotoBookFragment", "initPageToIndex--->index = " + index);
      hasPreviousPage = index > 0;
      setCurrentPageIndex(index);
      initRealViews();
      loadCurlPages(currentIndex);
      curlView.setCurrentIndex(currentIndex != 0 ? 2 : 0);
   }

   /**
    * Drops every cached page view, recounts spreads from the provider and returns to spread 0;
    * callers that want another spread set it afterwards, as onPageIndexChanged does.
    */
   public final void resetPageCache() {
      pageViewRefs = new SoftReference[CALPageViewProvider.instance().getPageCount()];
      setPageCount(CALPageViewProvider.instance().getPageCount() / 2);
      setCurrentPageIndex(0);
   }

   /**
    * Places the current spread's page views into the two containers and hooks one shared
    * WDPhotoBookListener onto them. The cover puts page 0 on the right and the last spread puts
    * page 2k-1 on the left. Any other spread shows page 2k-1 on the left and 2k on the right, so
    * spread 3 shows pages 5 and 6. An index outside 0..pageCount, or a fragment not added, only
    * logs.
    */
   public final void initRealViews() {
      int index = currentIndex;
      if (index >= 0 && index <= pageCount) {
         if (!isAdded()) {
            Log.e("CALPhotoBookFragment", "initRealView: is not attached to activity");
            return;
         }
         if (getResources() == null) {
            Log.e("CALPhotoBookFragment", "initRealView--->getResources==null");
            return;
         }
         com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("initRealView--->m_PB_curIndex = "),
                 currentIndex, "pagination");
         // The containers are emptied first because cached views are added again, and a view that
         // still has a parent cannot be added to another container.
         leftPageContainer.removeAllViews();
         rightPageContainer.removeAllViews();
         leftWarningIcon.setVisibility(View.GONE);
         rightWarningIcon.setVisibility(View.GONE);
         int current = currentIndex;
         View leftView = null;
         View rightView;
         if (current == 0) {
            leftPageContainer.setBackgroundColor(0);
            // The real views get no loading listener; snapshots for the curl come through the
            // listeners that loadCurlPages attaches.
            rightView = getPageView(currentIndex, null);
            rightPageContainer.addView(rightView);
            if (rightView != null) {
               selectedPageView = (CALPageView) rightView;
            }
            final View postedView = rightView;
            // The layout request is posted to run on a later pass of the main loop, after the view
            // has been added.
            new Handler().post(() -> {
               if (postedView != null) {
                  postedView.requestLayout();
               }
            });
         } else if (current == pageCount) {
            leftView = getPageView(current * 2 - 1, null);
            leftPageContainer.addView(leftView);
            rightPageContainer.setBackgroundColor(0);
            if (leftView != null) {
               selectedPageView = (CALPageView) leftView;
            }
            rightView = null;
         } else {
            leftView = getPageView(current * 2 - 1, null);
            leftPageContainer.addView(leftView);
            final View postedLeft = leftView;
            new Handler().post(() -> {
               if (postedLeft != null) {
                  postedLeft.requestLayout();
               }
            });
            if (CALPhotoBookManager.getInstance().currentBook != null) {
               leftPageContainer.setBackgroundColor(((CALPageView) leftView).getWDPage().getBackgroundColorInt());
            }
            rightView = getPageView(currentIndex * 2, null);
            rightPageContainer.addView(rightView);
            final View postedRight = rightView;
            new Handler().post(() -> {
               if (postedRight != null) {
                  postedRight.requestLayout();
               }
            });
            if (CALPhotoBookManager.getInstance().currentBook != null) {
               rightPageContainer.setBackgroundColor(((CALPageView) rightView).getWDPage().getBackgroundColorInt());
            }
         }
         Log.d("pagination", "initRealView--->vleft = " + leftView + ", vright = " + rightView);
         String orders;
         if (leftView != null) {
            orders = "l = " + ((CALPageView) leftView).getPageIndex() + ", ";
         } else {
            orders = "";
         }
         com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.D("RealViews : ",
                 rightView != null
                 ? orders + "r = " + ((CALPageView) rightView).getPageIndex() + ", " : orders,
                 "CALPhotoBookFragment");
         try {
            // One listener instance serves both sides, since it reads the fragment's state rather
            // than the side it was set on.
            WDPhotoBookListener listener = new WDPhotoBookListener();
            CALPageView left = (CALPageView) leftView;
            leftPageView = left;
            if (left != null) {
               left.setPhotoBookListener(listener);
            }
            CALPageView right = (CALPageView) rightView;
            rightPageView = right;
            if (right != null) {
               right.setPhotoBookListener(listener);
            }
            return;
         } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return;
         }
      }
      com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("initRealView--->m_PB_curIndex>m_PB_count! m_PB_curIndex = "),
              currentIndex, "CALPhotoBookFragment");
   }

   /**
    * Asks only one page to refresh: the left one when present, otherwise the right one.
    */
   public final void refreshCurrentPageView() {
      CALPageView left = leftPageView;
      if (left != null) {
         left.notifyPageIndex();
         return;
      }
      CALPageView right = rightPageView;
      if (right != null) {
         right.notifyPageIndex();
      }
   }

   /**
    * Jumps to the spread holding a page index: index / 2, plus one for odd indices, because odd
    * pages sit on the left of the next spread. Page 5 and page 6 both give spread 3. A spread
    * beyond pageCount falls back to the cover. Labels update now, and initPageToIndex rebuilds the
    * views 200 ms later. pageIndexRequested keeps the first layout from resetting to the cover.
    */
   public final void notifyFlipToPage(int index) {
      com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.p(index, "notifyFlipToPageByIndex--->index = ",
              "CALPhotoBookFragment");
      hasPreviousPage = index > 0;
      pageIndexRequested = true;
      setPageCount(CALPageViewProvider.instance().getPageCount() / 2);
      int spread = index / 2;
      setCurrentPageIndex(spread);
      if (index % 2 == 1) {
         setCurrentPageIndex(spread + 1);
      }
      if (currentIndex > pageCount) {
         Log.e("CALPhotoBookFragment",
                 "notifyFlipToPageByIndex--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + currentIndex + ", m_PB_count = "
                 + pageCount);
         setCurrentPageIndex(0);
      }
      final int targetIndex = currentIndex;
      updatePageLabels(targetIndex);
      new Handler().postDelayed(() -> initPageToIndex(targetIndex), 200L);
   }

   /**
    * The isCancelSelectLayout flag is cleared for every request code when the result was cancelled
    * or carries jumptoeditpage, before any code-specific handling.
    */
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      Bundle extras;
      if (data != null) {
         extras = data.getExtras();
      } else {
         extras = null;
      }
      if ((extras != null && extras.containsKey("jumptoeditpage") || resultCode == Activity.RESULT_CANCELED)
              && CALPersistData.instance().preferences.getBoolean("isCancelSelectLayout", false)) {
         if (extras != null) {
            extras.remove("jumptoeditpage");
         }
         CALPersistData.instance().remove("isCancelSelectLayout");
      }
      // With a page view selected, only that page refreshes; without one the whole UI refreshes.
      if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
         CALPageView pageView = this.selectedPageView;
         if (pageView != null) {
            pageView.notifyPageIndex();
            return;
         }
         refreshUI();
         return;
      }
      // A successful 1004 needs no handling; every other request and result is dispatched below.
      if (requestCode != 1004 || resultCode != Activity.RESULT_OK) {
         // Result of startChangeLayout: the selected view takes the page now stored at the
         // returned index and may open the editor, then it is released before the relayout.
         if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            if (extras != null) {
               int pageIndex = data.getIntExtra("page_index", 0);
               CALPage page = CALPhotoBookManager.getInstance().currentBook.pageForIndex(pageIndex);
               if (page != null) {
                  CALPageView pageView = this.selectedPageView;
                  if (pageView != null) {
                     pageView.page = page;
                     pageView.notifyPageIndex();
                     if (extras.containsKey("jumptoeditpage")) {
                        openEditPage(this.selectedPageView, false);
                     }
                     this.selectedPageView = null;
                     updateLayout();
                     return;
                  }
               }
            }
         } else if (requestCode == 1001) {
            // Only an order that actually changed triggers a refresh.
            if (data != null && data.getBooleanExtra("isOrderChanged", false)) {
               refreshUI();
               return;
            }
         } else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            // Without undo_from_merge_page, the page at page_index is given to the selected view,
            // or to page 0's view when either foil flag is set, and its template is applied again
            // through onLayoutChanged. With that flag only a refresh runs.
            if (data != null) {
               if (extras != null && !extras.getBoolean("undo_from_merge_page", false)) {
                  int pageIndex = data.getIntExtra("page_index", 0);
                  CALPage page = CALPhotoBookManager.getInstance().currentBook.pageForIndex(pageIndex);
                  if (page != null) {
                     if (extras.containsKey("isJumpFromFoilAlert")
                             && data.getBooleanExtra("isJumpFromFoilAlert", false)) {
                        this.selectedPageView = (CALPageView) getPageView(0, null);
                     }
                     if (extras.containsKey("isOnlyShowFoilCover")
                             && data.getBooleanExtra("isOnlyShowFoilCover", false)) {
                        this.selectedPageView = (CALPageView) getPageView(0, null);
                     }
                     CALPageView pageView = this.selectedPageView;
                     if (pageView == null) {
                        return;
                     }
                     pageView.page = page;
                  }
                  if (page == null) {
                     return;
                  }
                  CALLayoutTemplate template = CALBookTemplateManager.findTemplateExact(page.getTemplate().getTemplateKey(),
                          page.isCoverPage(), page.isRearCover());
                  // A rear-cover view that receives an ordinary page falls back to the book type's
                  // default wide template and reports the case as a tracking event; if that
                  // throws, the exception is logged and the exact template is kept.
                  if (this.selectedPageView.getPageType() == CALPage.PageType.CoverRear && page.pageType == CALPage.PageType.Page) {
                     try {
                        template = CALLayoutTemplateManager.getInstance()
                                .getDefaultWideTemplate(CALPhotoBookManager.getInstance().currentBook.bookType);
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Rear Cover Losing",
                                "newPage type is not CoverRear!",
                                "template=" + page.getTemplate().getTemplateKey() + "." + page.getTemplate().getVersionInt() + ", book="
                                + CALPhotoBookManager.getInstance().currentBook.bookId + ", " + CALPreference.getInstallID(),
                                1L);
                     } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                     }
                  }
                  onLayoutChanged(template);
                  if (extras.containsKey("jumptoeditpage")) {
                     CALPageView pageView = this.selectedPageView;
                     if (pageView != null) {
                        openEditPage(pageView, extras.getBoolean("auto_show_edit_caption"));
                     }
                  }
                  if (extras.containsKey("isOnlyShowFoilCover")
                          && data.getBooleanExtra("isOnlyShowFoilCover", false)) {
                     refreshUI();
                  }
               } else if (extras != null && extras.getBoolean("undo_from_merge_page", false)) {
                  refreshUI();
                  return;
               }
            }
         } else if (requestCode == 1008) {
            // Add/remove result: the open flag is cleared on any result. On OK the spreads are
            // recounted and the index clamped, so shrinking to 8 spreads while on spread 9 moves
            // to spread 8, and the undo state is saved again.
            CALDesignBaseActivity.isAddRemovePageOpen = false;
            if (resultCode == Activity.RESULT_OK) {
               setPageCount(CALPageViewProvider.instance().getPageCount() / 2);
               int index = currentIndex;
               int count = pageCount;
               if (index > count) {
                  setCurrentPageIndex(count);
                  lastIndex = pageCount;
               }
               refreshUI();
               CALUndoRedoManager.resaveCurrent();
               return;
            }
         } else {
            // 1010 hands its extras to the base fragment's handler, and 1012 only refreshes.
            if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
               CALPageBaseFragment.handleIntentExtras(data);
               return;
            }
            if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
               refreshUI();
            }
         }
      }
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      // The design activity is kept only when the host is one.
      if (context instanceof CALDesignBaseActivity) {
         designActivity = (CALDesignBaseActivity) context;
      }
   }

   /**
    * needsLayout is set only when the orientation actually flips, so the real views are rebuilt on
    * the next layout. inProgress holds the landscape flag here.
    */
   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      boolean isLandscape;
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
         Log.d("CALPhotoBookFragment", "onConfigurationChanged--->Landscape!");
         isLandscape = true;
      } else {
         Log.d("CALPhotoBookFragment", "onConfigurationChanged--->portrait!");
         isLandscape = false;
      }
      if (isLandscape != inProgress) {
         needsLayout = true;
      }
      inProgress = isLandscape;
      super.onConfigurationChanged(newConfig);
   }

   /**
    * Items 9 and 10 of group 1 show or hide the logo on the selected page; any other item is left
    * to others.
    */
   @Override
   public final boolean onContextItemSelected(MenuItem item) {
      if (item.getGroupId() == 1) {
         if (9 == item.getItemId()) {
            Log.d("CALPhotoBookFragment", "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
            selectedPageView.setLogoVisible(true);
            return true;
         }
         if (10 == item.getItemId()) {
            Log.d("CALPhotoBookFragment", "onContextItemSelected--->MENU_REAR_LOGO_HIDE");
            selectedPageView.setLogoVisible(false);
            return true;
         }
      }
      return false;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      startOnCreateTrace();
      setHasOptionsMenu(true);
      logActionBarHeight();
      super.onCreate(savedInstanceState);
      stopOnCreateTrace();
   }

   @Override
   public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      // The context menu is built from selectedPages, which rear-cover clicks and long clicks
      // clear.
      CALContextMenuHelper.instance().populateMenu(menu, selectedPages, false);
      super.onCreateContextMenu(menu, v, menuInfo);
   }

   @Override
   public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // The menu is rebuilt from scratch each time: the live chat item, then the activity's common
      // buttons, and in full-screen mode the base menu is not added.
      menu.clear();
      LiveChatManager.addLiveChatToOptionMenu(menu);
      ((CALDesignBaseActivity) getActivity()).refreshCommonMenuButtons();
      CALDesignBaseActivity designActivity = this.designActivity;
      if (designActivity != null && designActivity.isFullScreenMode()) {
         return;
      }
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      try {
         startOnCreateViewTrace(savedInstanceState);
         // The inflated root is a CALDeskRootView whose size changes reach
         // RootSizeChangedObserver.
         rootView = inflater.inflate(R.layout.cal_wd_photobook_fragment, container, false);
         ((CALDeskRootView) rootView).setSizeChangedObserver(new RootSizeChangedObserver());
         rootView.setOnLongClickListener(new ConsumeLongClickListener());
         blankLayer = (LinearLayout) rootView.findViewById(R.id.layer_blank);
         blankLayer.setVisibility(View.GONE);
         realViewLayer = (LinearLayout) rootView.findViewById(R.id.layer_real_view);
         spineLayer = (LinearLayout) rootView.findViewById(R.id.layout_spine);
         coverBackground = (ImageView) rootView.findViewById(R.id.cover_bg);
         leftPageBackground = (ImageView) rootView.findViewById(R.id.bg_page_left);
         rightPageBackground = (ImageView) rootView.findViewById(R.id.bg_page_right);
         leftPageText = (TextView) rootView.findViewById(R.id.txt_page_left);
         rightPageText = (TextView) rootView.findViewById(R.id.txt_page_right);
         CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
         if (currentBook != null && currentBook.bookType == CALPhotoBook.CALBookType.InstantBook) {
            leftPageText.setTextColor(AppInfo.getApplication()
                    .getColor(R.color.instant_book_preview_text_color));
            rightPageText.setTextColor(AppInfo.getApplication()
                    .getColor(R.color.instant_book_preview_text_color));
         }
         // Either warning icon opens the editor for the selected page, whichever side the icon is
         // on.
         View.OnClickListener warningIconClickListener = v -> {
            if (selectedPageView != null) {
               openEditPage(selectedPageView, false);
            }
         };
         leftWarningIcon = (ImageView) rootView.findViewById(R.id.left_warning);
         rightWarningIcon = (ImageView) rootView.findViewById(R.id.right_warning);
         leftWarningIcon.setOnClickListener(warningIconClickListener);
         rightWarningIcon.setOnClickListener(warningIconClickListener);
         setBlankLayerVisible(true);
         setRealLayerVisible(false);
         // Each container gets its own touch listener, so gesture state is tracked separately for
         // each side.
         leftPageContainer = (LinearLayout) rootView.findViewById(R.id.page_left);
         leftPageContainer.setOnTouchListener(new PageTouchListener());
         rightPageContainer = (LinearLayout) rootView.findViewById(R.id.page_right);
         rightPageContainer.setOnTouchListener(new PageTouchListener());
         curlView = (CALCurlView) rootView.findViewById(R.id.curl);
         // Done before initCurlView, so the page cache and the curl view's book count match the
         // provider.
         resetPageCache();
         // A positive jumpfromselectsamecover extra keeps the current spread; otherwise the book
         // opens on the cover.
         boolean fromSameCover = getActivity().getIntent().getIntExtra("jumpfromselectsamecover", 0) > 0;
         jumpFromSameCover = fromSameCover;
         if (!fromSameCover) {
            setCurrentPageIndex(0);
            lastIndex = 0;
         }
         initCurlView(rootView);
         updatePageLabels(currentIndex);
         Button continueButton = (Button) rootView.findViewById(R.id.btn_continue);
         if (currentBook != null) {
            // The button reads plain continue when InstantBookHelper.defaultValue equals "B", and
            // otherwise shows the add-order text with the currency symbol and the book's
            // totalCount.
            if ("B".equals(InstantBookHelper.defaultValue)) {
               continueButton.setText(R.string.cal_commmon_continue);
            } else {
               continueButton.setText(String.format(Localize.getString(R.string.cal_TXT_ADD_ORDER),
                       Localize.getCurrencySymbol() + currentBook.totalCount));
            }
         }
         continueButton.setOnClickListener(new PhotoBookActionClickListener(0, this, currentBook));
         TextView noThanksButton = (TextView) rootView.findViewById(R.id.txt_nothanks);
         noThanksButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
         noThanksButton.getPaint().setAntiAlias(true);
         noThanksButton.setOnClickListener(new CartOptionClickListener(5));
         ((RelativeLayout) rootView.findViewById(R.id.layer_buttons)).setVisibility(View.GONE);
         ViewGroup swipeTextLayout = (ViewGroup) rootView.findViewById(R.id.layer_swipe_text);
         leftArrow = (ImageView) rootView.findViewById(R.id.left_arrow);
         rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);
         leftArrow.setOnClickListener(new PageArrowClickListener(this, 0));
         rightArrow.setOnClickListener(new PageArrowClickListener(this, 1));
         magniferLayer = (LinearLayout) rootView.findViewById(R.id.layer_magnifer);
         Button magniferButton = (Button) rootView.findViewById(R.id.button_magnifer);
         ImageView backgroundView = (ImageView) rootView.findViewById(R.id.iv_bg);
         DeviceUtil.DeviceType deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication());
         int backgroundResId;
         // Background image chosen by device type; its pixel size is measured and handed, with the
         // view, to a runnable posted on the root.
         if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
            backgroundResId = R.drawable.instant_bg;
         } else if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            backgroundResId = R.drawable.instant_bg_pad;
         } else {
            backgroundResId = R.drawable.instant_bg_normal;
         }
         backgroundView.setImageResource(backgroundResId);
         int[] imageSize = ImageUtil.getImageSize(designActivity, backgroundResId);
         rootView.post(new androidx.camera.core.processing.ThreeArgDispatchingRunnable(this, 26, imageSize, backgroundView));
         // Bottom margins for the swipe text, continue button and no-thanks link default to 140,
         // 60 and 28 dp; PHONE_1x2 uses 210, 130 and 95 dp and PAD_3x4 uses 150, 70 and 35 dp.
         int swipeMargin = DeviceUtil.dipToPixels(140.0F);
         int continueMargin = DeviceUtil.dipToPixels(60.0F);
         int noThanksMargin = DeviceUtil.dipToPixels(28.0F);
         if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
            swipeMargin = DeviceUtil.dipToPixels(210.0F);
            continueMargin = DeviceUtil.dipToPixels(130.0F);
            noThanksMargin = DeviceUtil.dipToPixels(95.0F);
         } else if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            swipeMargin = DeviceUtil.dipToPixels(150.0F);
            continueMargin = DeviceUtil.dipToPixels(70.0F);
            noThanksMargin = DeviceUtil.dipToPixels(35.0F);
         }
         ViewGroup.MarginLayoutParams swipeParams = (ViewGroup.MarginLayoutParams) swipeTextLayout.getLayoutParams();
         swipeParams.bottomMargin = swipeMargin;
         swipeTextLayout.setLayoutParams(swipeParams);
         ViewGroup.MarginLayoutParams continueParams = (ViewGroup.MarginLayoutParams) continueButton.getLayoutParams();
         continueParams.bottomMargin = continueMargin;
         continueButton.setLayoutParams(continueParams);
         ViewGroup.MarginLayoutParams noThanksParams = (ViewGroup.MarginLayoutParams) noThanksButton.getLayoutParams();
         noThanksParams.bottomMargin = noThanksMargin;
         noThanksButton.setLayoutParams(noThanksParams);
         // PAD_3x4 also fixes the continue button at 420 dp wide and sets the static
         // phoneBottomOffset to -20 dp.
         if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            int fixedWidth = DeviceUtil.dp2px(420.0F);
            ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) continueButton.getLayoutParams();
            buttonParams.width = fixedWidth;
            continueButton.setLayoutParams(buttonParams);
            phoneBottomOffset = DeviceUtil.dipToPixels(-20.0F);
         }
         // The root is registered for the context menu and unregistered in onDestroy. The host is
         // then cast to InstantPhotoBookActivity, and its toolbar loses its navigation icon and is
         // hidden.
         registerForContextMenu(rootView);
         ((InstantPhotoBookActivity) getActivity()).getmToolbar().setNavigationIcon(null);
         ((InstantPhotoBookActivity) getActivity()).getmToolbar()
                 .setContentInsetsAbsolute(DeviceUtil.dipToPixels(30.0F), 0);
         ((InstantPhotoBookActivity) getActivity()).getmToolbar().setVisibility(View.GONE);
         pageTouchEnabled = true;
         if (showAnimation) {
            rootView.postDelayed(new DelayedActionRunnable(this, 4), 800L);
         }
      } catch (Exception e) {
         // Any setup exception is logged and reported, and the root is still returned, possibly
         // only partly wired.
         CALMyLog.sendExceptionToGA(e);
         LoggerUtil.logException("exception:", e);
      }
      stopOnCreateViewTrace();
      return rootView;
   }

   /**
    * Recycles each curl bitmap not yet recycled and guards each slot on its own, so one exception
    * does not stop the rest; the context menu is then unregistered.
    */
   @Override
   public final void onDestroy() {
      Bitmap[] bitmaps = this.curlBitmaps;
      for (int i = 0; i < 6; i++) {
         try {
            Bitmap bitmap = bitmaps[i];
            if (bitmap != null && !bitmap.isRecycled()) {
               bitmaps[i].recycle();
               bitmaps[i] = null;
            }
         } catch (Exception e) {
            CALMyLog.sendExceptionToGA(e);
            LoggerUtil.logException("exception:", e);
         }
      }
      View root = this.rootView;
      if (root != null) {
         unregisterForContextMenu(root);
      }
      super.onDestroy();
   }

   @Override
   public final void onDetach() {
      super.onDetach();
      // Drops the activity reference once the fragment is detached.
      activity = null;
   }

   /**
    * Home goes back through the activity unless its edit page is visible, and both checkout ids
    * start checkout. Item 10001 records a tracking parameter when the edit page is visible, then
    * goes to the base handler. Any other item is reported to the design activity as unhandled, and
    * false is returned.
    */
   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         if (getActivity() == null || !(getActivity() instanceof CALDesignBaseActivity)) {
            ((CALDesignBaseActivity) getActivity()).handleBackFromMenu();
            return true;
         }
         if (!((CALDesignBaseActivity) getActivity()).isEditPageVisible()) {
            ((CALDesignBaseActivity) getActivity()).handleBackFromMenu();
            return true;
         }
      } else {
         if (item.getItemId() == R.string.cal_TXT_CHECKOUT) {
            this.designActivity.onCheckoutClick();
            return true;
         }
         if (item.getItemId() == R.string.cal_SS_SELF_SERVICE_SUBMIT) {
            this.designActivity.onCheckoutClick();
            return true;
         }
         int itemId = item.getItemId();
         if (itemId == 10001) {
            if (((CALDesignBaseActivity) getActivity()).isEditPageVisible()) {
               CALPersistData.instance().putString("livechat_track_param", "CALEditPageFragment");
            }
            super.onOptionsItemSelected(item);
            return true;
         }
         CALDesignBaseActivity designActivity = this.designActivity;
         if (designActivity != null) {
            designActivity.onUnhandledOptionsItem();
         }
      }
      return false;
   }

   @Override
   public final void onPause() {
      // The curl view is paused and resumed together with the fragment.
      super.onPause();
      curlView.onPause();
   }

   @Override
   public final void onResume() {
      startOnResumeTrace();
      super.onResume();
      // Each resume clears CALHomeFragment.isResumeForEditBook and refreshes the options menu.
      CALHomeFragment.isResumeForEditBook = false;
      curlView.onResume();
      invalidateOptionMenu();
      stopOnResumeTrace();
   }

   @Override
   public final void onStart() {
      startOnStartTrace();
      super.onStart();
      stopOnStartTrace();
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      startOnViewCreatedTrace(savedInstanceState);
      super.onViewCreated(view, savedInstanceState);
      stopOnViewCreatedTrace();
   }

   /**
    * Runs a 200 ms translation of the layer through ViewAnimation with offsetX as its horizontal
    * amount. A positive offset sets isLeftPage and animDirection 0, and any other offset sets
    * animDirection 1. At the end, message 1001 runs onFlipAnimationEnd and then the listener.
    * While a translation or swipe runs, the call is refused and logged, and the listener is not
    * called.
    */
   public final void animatePageScroll(float offsetX, ICALAnimationListener listener) {
      if (!animationRunning && !swipeAnimating) {
         isLeftPage = offsetX > 0.0F;
         animDirection = !(offsetX > 0.0F) ? 1 : 0;
         animationListener = listener;
         ViewAnimation.doTranslateAnimation(realViewLayer, 200, true, 1, 0.0F, 1, offsetX, 1, 0.0F, 1, 0.0F,
                 new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                       animationRunning = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                       animationRunning = false;
                       animationHandler.sendEmptyMessage(1001);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                 });
         return;
      }
      Log.e("CALPhotoBookFragment",
              "pageScrollAnimator return--->bIsAnimation = " + animationRunning + ", isLandscape = " + inProgress + " isSwipeAnimInProgress"
              + swipeAnimating);
   }

   /**
    * Stores the spread count and passes it to the curl view; before the curl view exists, only the
    * field changes.
    */
   public final void setPageCount(int count) {
      pageCount = count;
      CALCurlView curl = this.curlView;
      if (curl == null) {
         Log.e("CALPhotoBookFragment", "setCountOfBook--->mCurlView==null!");
         return;
      }
      curl.setCountOfBook(count);
   }

   /**
    * The same page-to-spread conversion as notifyFlipToPage (page 5 gives spread 3), without the
    * range check or the rebuild.
    */
   public final void setPortraitPageIndex(int index) {
      com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.p(index, "setCurrentPageIndexFromPortrait--->index = ",
              "CALPhotoBookFragment");
      pageIndexRequested = true;
      int spread = index / 2;
      setCurrentPageIndex(spread);
      if (index % 2 == 1) {
         setCurrentPageIndex(spread + 1);
      }
   }

   @Override
   public final void release() {
      designActivity = null;
      activity = null;
   }

   /**
    * Stores the spread index and passes it to the curl view; before the curl view exists, only the
    * field changes.
    */
   public final void setCurrentPageIndex(int index) {
      currentIndex = index;
      CALCurlView curl = this.curlView;
      if (curl == null) {
         Log.e("CALPhotoBookFragment", "setIndexOfBook--->mCurlView==null!");
         return;
      }
      curl.setIndexOfBook(index);
   }

   /**
    * Switches the curl view between VISIBLE and GONE and prints a stack trace on each call.
    */
   public final void setCurlViewShown(boolean show) {
      DebugUtil.printStacktrace(" showCurlView  show = " + show);
      View curl = this.curlView;
      if (curl != null) {
         curl.setVisibility(show ? 0 : 8);
      }
   }

   /**
    * Hidden backgrounds use INVISIBLE rather than GONE so they keep their layout size.
    */
   public final void setSideBackgroundsVisible(boolean visible) {
      if (visible && !sideBackgroundsHidden) {
         ImageView left = leftPageBackground;
         if (left != null) {
            left.setVisibility(View.VISIBLE);
         }
         ImageView right = rightPageBackground;
         if (right != null) {
            right.setVisibility(View.VISIBLE);
         }
      } else {
         ImageView left = leftPageBackground;
         if (left != null) {
            left.setVisibility(View.INVISIBLE);
         }
         ImageView right = rightPageBackground;
         if (right != null) {
            right.setVisibility(View.INVISIBLE);
         }
      }
   }

   /**
    * Recomputes the page size and placement from the root's size, then positions the real layer
    * and curl view, reloads the curl slots and runs pending work. Portrait sizes one page to the
    * width less both margins and slides a two-page layer. Landscape fits two pages side by side,
    * limited by the height, and centres a lone cover or last page.
    */
   public final void updateLayout() {
      if (rootView == null) {
         Log.d("CALPhotoBookFragment", "return updateLayout--->m_rootView==null");
         return;
      }
      MSGOBJ_MENUPOPUP popup = this.menuPopup;
      popup.height = defaultMenuHeight;
      this.pageWidth = 0.0F;
      this.pageTopMargin = 0.0F;
      this.viewWidth = rootView.getWidth();
      viewHeight = rootView.getHeight();
      // Before the first layout pass nothing is measured; the size observers call again once sizes
      // arrive.
      if (Float.compare(this.viewWidth, 0.0F) == 0 && Float.compare(viewHeight, 0.0F) == 0) {
         Log.e("CALPhotoBookFragment", "-------------------------updateLayout---return-----------------------------");
         return;
      }
      if (Float.compare(landscapePageWidth, 0.0F) == 0 && Float.compare(landscapePageTop, 0.0F) == 0 && Float.compare(savedPageWidth, 0.0F) == 0
              && Float.compare(savedPageTop, 0.0F) == 0) {
         this.inProgress = this.viewWidth > viewHeight;
      }
      if (menuHeight <= 0) {
         CALCommonMenuView menuView = this.commonMenuView;
         if (menuView != null) {
            menuHeight = menuView.getMenuTotalHeightInPixels();
         }
      }
      // In either orientation false shows the real layer.
      if (!this.inProgress) {
         setRealLayerVisible(false);
      } else {
         setRealLayerVisible(false);
      }
      boolean isLandscape = this.inProgress;
      float ratio = pageMarginRatio;
      if (!isLandscape) {
         Log.i("CALPhotoBookFragment",
                 "-------------------------updateLayout---Portrait-----------------------------");
         // Example: width 1000 and ratio 0.09 give margins of 90 and a page width of 820, so the
         // layer is 1640 wide with one page of it in view.
         float width = this.viewWidth;
         float margin = ratio * width;
         this.leftPageX = margin;
         rightPageX = margin;
         this.pageWidth = width - margin - margin;
         this.pageTopMargin = ViewUtils2.scaleByDimension(this.pageWidth);
         float height = this.pageTopMargin;
         savedPageWidth = this.pageWidth;
         savedPageTop = height;
         // A state left over from landscape becomes 1 or 2 here, chosen by isLeftPage.
         if (this.flipState == 0) {
            if (this.isLeftPage) {
               this.flipState = 1;
            } else {
               this.flipState = 2;
            }
         }
         // pageBottom centres the page in the height above the menu, as (viewHeight - menu - page
         // height) / 2 + menu, plus phoneBottomOffset. Example: a height of 1800, menu 0, page
         // height 1000 and offset 0 give 400.
         if (this.designActivity.getSupportActionBar().isShowing()) {
            float menu = popup.height;
            pageBottom = (viewHeight - menu - this.pageTopMargin) / 2.0F + menu + phoneBottomOffset;
         } else {
            float menu = popup.height;
            pageBottom = (viewHeight - menu - this.pageTopMargin) / 2.0F + menu + phoneBottomOffset;
         }
         // Curl margins follow flipState like the layer does: for state 2 the left edge is
         // leftPageX - pageWidth, and for state 1 the right edge is. The top is pageBottom less
         // the menu height and twice phoneBottomOffset.
         if (this.designActivity.getSupportActionBar().isShowing()) {
            float bottom = pageBottom - popup.height;
            float extra = 0;
            int top = MathUtil.mathRound2Int(bottom + extra - phoneBottomOffset * 2);
            float layerHeight = viewHeight - popup.height - extra;
            new FrameLayout.LayoutParams((int) (this.pageWidth * 2.0F + this.leftPageX + rightPageX), (int) layerHeight).gravity = Gravity.BOTTOM;
            int state = this.flipState;
            int right;
            int left;
            if (state == 2) {
               right = (int) rightPageX;
               left = (int) (this.leftPageX - this.pageWidth);
            } else if (state == 1) {
               float leftX = this.leftPageX;
               left = (int) leftX;
               right = (int) (leftX - this.pageWidth);
            } else {
               right = 0;
               left = 0;
            }
            curlView.setMargins(left, top, right, MathUtil.mathRound2Int(pageBottom));
         } else {
            int top = MathUtil.mathRound2Int(pageBottom - popup.height - phoneBottomOffset * 2);
            float layerHeight = viewHeight - popup.height;
            new FrameLayout.LayoutParams((int) (this.pageWidth * 2.0F + this.leftPageX + rightPageX), (int) layerHeight).gravity = Gravity.BOTTOM;
            int state = this.flipState;
            int right;
            int left;
            if (state == 2) {
               right = (int) rightPageX;
               left = (int) (this.leftPageX - this.pageWidth);
            } else if (state == 1) {
               float leftX = this.leftPageX;
               left = (int) leftX;
               right = (int) (leftX - this.pageWidth);
            } else {
               right = 0;
               left = 0;
            }
            curlView.setMargins(left, top, right, MathUtil.mathRound2Int(pageBottom));
         }
         // The layer is two pages wide and a page plus label tall, bottom-aligned; state 2 rests
         // at leftPageX - pageWidth and state 1 at leftPageX.
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (this.pageWidth * 2.0F),
                 (int) (this.pageTopMargin + leftPageText.getMeasuredHeight()));
         params.gravity = Gravity.BOTTOM;
         int state = this.flipState;
         if (state == 2) {
            params.rightMargin = (int) rightPageX;
            params.leftMargin = (int) (this.leftPageX - this.pageWidth);
         } else if (state == 1) {
            float leftX = this.leftPageX;
            params.leftMargin = (int) leftX;
            params.rightMargin = (int) (leftX + this.pageWidth);
         }
         params.bottomMargin = MathUtil.mathRound2Int(pageBottom - leftPageText.getMeasuredHeight());
         ((ViewGroup) rootView).updateViewLayout(realViewLayer, params);
      } else {
         // Landscape has no flip state, and animDirection -1 keeps onFlipAnimationEnd from setting
         // one.
         Log.i("bugtest", "-------------------------updateLayout---Landscape-----------------------------");
         animDirection = -1;
         this.flipState = 0;
         // The page width is limited by both the margin ratio and the height. The available
         // height, less twice a label allowance and the menu, divided by the aspect ratio gives a
         // width per page, and the larger margin wins. Example: width 2000, available height 900
         // and aspect ratio 1.0 give (2000 - 1800) / 2 = 100. That is below 180, so the margins
         // are 180 and the pages 820 wide.
         int labelHeight = ViewUtils2.dipToPixelsOffset(10.0F, leftPageText.getMeasuredHeight());
         float availableHeight = viewHeight - labelHeight * 2 - popup.height;
         float widthByHeight = availableHeight / CALDimensionHelper.getInstance().getCurrentAspectRatio();
         float width = this.viewWidth;
         float margin = Math.max(width * ratio, (width - widthByHeight * 2.0F) / 2.0F);
         this.leftPageX = margin;
         rightPageX = margin;
         this.pageWidth = (this.viewWidth - margin - margin) / 2.0F;
         this.pageTopMargin = ViewUtils2.scaleByDimension(this.pageWidth);
         float height = this.pageTopMargin;
         float pw = this.pageWidth;
         landscapePageWidth = pw;
         landscapePageTop = height;
         boolean leftPage = this.isLeftPage;
         int mode = displayMode;
         if (leftPage) {
            if (mode == 0) {
               float leftX = (int) this.leftPageX;
               float half = pw / 2.0F;
               this.leftPageX = leftX + half;
               rightPageX = (int) rightPageX - half;
            }
         } else if (mode == 0) {
            float leftX = (int) this.leftPageX;
            float half = pw / 2.0F;
            this.leftPageX = leftX - half;
            rightPageX = half + (int) rightPageX;
         }
         // The same vertical centring as portrait, without phoneBottomOffset.
         if (this.designActivity.getSupportActionBar().isShowing()) {
            float menu = popup.height;
            pageBottom = (viewHeight - menu - this.pageTopMargin) / 2.0F + menu;
         } else {
            float menu = popup.height;
            pageBottom = (viewHeight - menu - this.pageTopMargin) / 2.0F + menu;
         }
         // On the cover the layer moves half a page left so the lone right page is centred, and on
         // the last spread it moves half a page right for the lone left page. Example: margin 180
         // and page width 820 put the cover at 590..1410 on a root 2000 wide.
         boolean skipShift = this.skipLayoutShift;
         if (!skipShift) {
            int index = currentIndex;
            if (index == 0) {
               float leftX = this.leftPageX;
               float half = this.pageWidth / 2.0F;
               this.leftPageX = leftX - half;
               rightPageX = half + rightPageX;
            } else if (index == pageCount) {
               float leftX = this.leftPageX;
               float half = this.pageWidth / 2.0F;
               this.leftPageX = leftX + half;
               rightPageX -= half;
            }
         }
         if (skipShift) {
            this.skipLayoutShift = false;
         }
         if (this.designActivity.getSupportActionBar().isShowing()) {
            float layerHeight = viewHeight - popup.height;
            float extra = 0;
            new FrameLayout.LayoutParams((int) this.viewWidth, (int) (layerHeight - extra)).gravity = Gravity.BOTTOM | Gravity.LEFT;
            int top = MathUtil.mathRound2Int(pageBottom - popup.height + extra);
            curlView.setMargins(this.leftPageX, top, rightPageX, MathUtil.mathRound2Int(pageBottom));
         } else {
            float layerHeight = viewHeight - popup.height - 0;
            new FrameLayout.LayoutParams((int) this.viewWidth, (int) layerHeight).gravity = Gravity.BOTTOM | Gravity.LEFT;
            int top = MathUtil.mathRound2Int(pageBottom - popup.height);
            curlView.setMargins(this.leftPageX, top, rightPageX, MathUtil.mathRound2Int(pageBottom));
         }
         // The layer height is the larger of 0.88 of the page width and the page height plus
         // label, and labelOffset is how far the layer reaches below pageBottom. Example: width
         // 820 gives 721, and page height 600 plus a 40 px label gives 640, so the height is 721
         // and the offset 121.
         int measuredHeight = leftPageText.getMeasuredHeight();
         int scaledHeight = (int) (this.pageWidth * 0.88F);
         float topMargin = this.pageTopMargin;
         int labelTotal = (int) (measuredHeight + topMargin);
         int layerHeight = scaledHeight > labelTotal ? scaledHeight : labelTotal;
         int labelOffset = scaledHeight > labelTotal ? (int) (scaledHeight - topMargin) : measuredHeight;
         final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (this.pageWidth * 2.0F), layerHeight);
         // Odd sizes are trimmed by one pixel, so a width of 1641 becomes 1640.
         int paramsWidth = params.width;
         if (paramsWidth % 2 == 1) {
            params.width = paramsWidth - 1;
         }
         int paramsHeight = params.height;
         if (paramsHeight % 2 == 1) {
            params.height = paramsHeight - 1;
         }
         params.gravity = Gravity.BOTTOM | Gravity.LEFT;
         params.leftMargin = (int) this.leftPageX;
         params.bottomMargin = MathUtil.mathRound2Int(pageBottom) - labelOffset;
         ((ViewGroup) rootView).updateViewLayout(realViewLayer, params);
         CALDesignBaseActivity baseActivity = this.designActivity;
         // When the activity flags a pending layout, the same parameters are applied again 50 ms
         // later, and the flag is cleared so this happens once per request. The runnable is
         // created again for each request so it carries the current parameters.
         if (baseActivity != null && baseActivity.isLayoutPending()) {
            this.designActivity.clearLayoutPending();
            pendingLayoutRunnable = () -> ((ViewGroup) rootView).updateViewLayout(realViewLayer, params);
            animationHandler.postDelayed(pendingLayoutRunnable, 50L);
         }
         // The book's name and dimension version are only logged, and an exception while reading
         // them is caught.
         String bookName = null;
         String dimensionVersion = null;
         CALPhotoBook book = null;
         try {
            book = CALPhotoBookManager.getInstance().currentBook;
            dimensionVersion = book.dimensionVersion;
            bookName = book.bookName;
         } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
         }
         Log.d("CALPhotoBookFragment", "book name = " + bookName + ", dimensionVersion = " + dimensionVersion);
         float aspectRatio = CALDimensionHelper.getInstance().getCurrentAspectRatio();
         int index = currentIndex;
         // The cover spread shows the front-cover background, sized to one page plus the drag
         // adapter's paddings and centred, with both side backgrounds collapsed to 0 by 0.
         if (index == 0) {
            coverBackground.setVisibility(View.VISIBLE);
            coverBackground.setImageResource(CALDimensionHelper.getInstance().getDrawableId(this.activity,
                    "page_cover_front_bg", (int) this.pageWidth, book.isHardCover()));
            float pageW = this.pageWidth;
            float coverWidth = (int) (CALDragAdapter.coverPaddingLeft + pageW + CALDragAdapter.coverPaddingRight);
            float coverHeight = pageW * aspectRatio + CALDragAdapter.coverPaddingTop;
            float bottomPadding = CALDragAdapter.coverPaddingBottom;
            FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams((int) coverWidth,
                    (int) (coverHeight + bottomPadding));
            coverParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            coverParams.leftMargin = 4;
            coverParams.bottomMargin = MathUtil.mathRound2Int(pageBottom - bottomPadding);
            coverBackground.setLayoutParams(coverParams);
            FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(0, 0);
            leftPageBackground.setLayoutParams(emptyParams);
            rightPageBackground.setLayoutParams(emptyParams);
         } else {
            // The rear cover is spread pageCount - 1 when the provider count is odd and pageCount
            // when it is even, so 21 pages give 10 spreads with the rear cover on spread 9.
            boolean rearCover = index == pageCount - 1 && CALPageViewProvider.instance().getPageCount() % 2 == 1
                    || currentIndex == pageCount && CALPageViewProvider.instance().getPageCount() % 2 == 0;
            if (!rearCover) {
               coverBackground.setVisibility(View.GONE);
               spineLayer.setVisibility(View.GONE);
               // Other spreads use left and right page backgrounds one page wide. Their offset
               // starts at one dip and is passed through dipToPixelsOffset on screens of density
               // 1.5 or less, or on tablets larger than 7 inches.
               int offset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0F);
               if (displayMetrics.density <= 1.5F || DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())
                       && AppInfo.getApplication().getTabletScreenSize() > 7.0) {
                  offset = ViewUtils2.dipToPixelsOffset(2.0F, offset);
               }
               float extraHeight = CALDragAdapter.pageBgExtraHeight;
               FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams((int) this.pageWidth,
                       (int) (this.pageWidth * aspectRatio + extraHeight));
               leftParams.gravity = Gravity.BOTTOM;
               // The bottom margin is the page height plus labelOffset minus the background's
               // height, plus the offset, so it is negative when the background is taller.
               leftParams.bottomMargin = (MathUtil.mathRound2Int(this.pageWidth * aspectRatio + extraHeight)
                       - MathUtil.mathRound2Int(this.pageTopMargin) - labelOffset) * -1 + offset;
               leftPageBackground.setLayoutParams(leftParams);
               leftPageBackground.setImageResource(CALDimensionHelper.getInstance().getDrawableId(this.activity,
                       "page_bg_left", (int) this.pageWidth, book.isHardCover()));
               FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams((int) this.pageWidth,
                       (int) (this.pageWidth * aspectRatio + extraHeight));
               rightParams.gravity = Gravity.BOTTOM;
               rightParams.bottomMargin = (MathUtil.mathRound2Int(this.pageWidth * aspectRatio + extraHeight)
                       - MathUtil.mathRound2Int(this.pageTopMargin) - labelOffset) * -1 + offset;
               rightPageBackground.setLayoutParams(rightParams);
               rightPageBackground.setImageResource(CALDimensionHelper.getInstance().getDrawableId(this.activity,
                       "page_bg_right", (int) this.pageWidth, book.isHardCover()));
            } else {
               // The rear-cover spread shows the rear cover background centred,
               // rearCoverBottomOffset below pageBottom.
               coverBackground.setVisibility(View.VISIBLE);
               spineLayer.setVisibility(View.GONE);
               coverBackground.setImageResource(CALDimensionHelper.getInstance().getDrawableId(this.activity,
                       "page_cover_rear_bg", (int) this.pageWidth, book.isHardCover()));
               float pageW = this.pageWidth;
               float coverWidth = (int) (CALDragAdapter.coverPaddingLeft + pageW + CALDragAdapter.coverPaddingRight);
               float coverHeight = (int) (pageW * aspectRatio + CALDragAdapter.coverPaddingTop + CALDragAdapter.coverPaddingBottom);
               FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams((int) coverWidth, (int) coverHeight);
               coverParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
               coverParams.bottomMargin = MathUtil.mathRound2Int(pageBottom - CALDragAdapter.rearCoverBottomOffset);
               coverBackground.setLayoutParams(coverParams);
            }
         }
      }
      // The truncated page size for building and snapshotting page views changes with each layout,
      // so the curl slots are reloaded right after.
      pageWidthPx = (int) this.pageWidth;
      pageHeightPx = (int) this.pageTopMargin;
      loadCurlPages(currentIndex);
      if (needsLayout) {
         initRealViews();
         needsLayout = false;
      }
      // Portrait only: the magnifier layer fills the width from the top of the menu up to
      // pageBottom.
      if (!this.inProgress) {
         magniferBottom = (int) (pageBottom - popup.height);
         FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) magniferLayer.getLayoutParams();
         layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
         layoutParams.width = -1;
         layoutParams.height = magniferBottom;
         layoutParams.bottomMargin = popup.height;
         magniferLayer.setLayoutParams(layoutParams);
      }
      // Only on the first measured layout: a same-cover jump restores the current spread, and
      // otherwise the cover opens unless a spread was already requested; either one runs 200 ms
      // later.
      if (firstLayout) {
         if (jumpFromSameCover) {
            new Handler().postDelayed(() -> initPageToIndex(currentIndex), 200L);
         } else if (!pageIndexRequested) {
            new Handler().postDelayed(() -> initPageToIndex(0), 200L);
         }
         if (firstLayout) {
            firstLayout = false;
         }
      }
      if (refreshPending) {
         new Handler().postDelayed(() -> refreshUI(), 200L);
         refreshPending = false;
      }
   }

   /**
    * Sets the labels under both pages and the curl view's titles for a spread, then which arrows
    * show: no left arrow on the cover and no right arrow on the last spread. Labels count pages
    * from 1 after the cover, so spread k reads Page 2k-2 and Page 2k-1. Spread 3 therefore reads
    * Page 4 and Page 5 while showing pages 5 and 6.
    */
   public final void updatePageLabels(int index) {
      View root = this.rootView;
      // Label views are looked up again when missing, and nothing changes while either one is
      // still absent.
      if (root != null && leftPageText == null) {
         leftPageText = (TextView) root.findViewById(R.id.txt_page_left);
      }
      if (leftPageText != null) {
         View root1 = this.rootView;
         if (root1 != null && rightPageText == null) {
            rightPageText = (TextView) root1.findViewById(R.id.txt_page_right);
         }
         if (rightPageText != null) {
            if (index == 0) {
               setSideBackgroundsVisible(false);
               leftPageText.setText("");
               leftPageText.setVisibility(View.INVISIBLE);
               rightPageText.setText(Localize.getString(R.string.cal_TXT_PAGE_FRONT));
               rightPageText.setVisibility(View.VISIBLE);
               curlView.setPageTitles("", Localize.getString(R.string.cal_TXT_PAGE_FRONT));
            } else if (index == 1) {
               setSideBackgroundsVisible(true);
               leftPageText.setText("");
               leftPageText.setVisibility(View.VISIBLE);
               int pageNumber = index * 2 - 1;
               rightPageText.setText(String.format(Locale.getDefault(), "%s %d",
                       Localize.getString(R.string.cal_TXT_PAGE), pageNumber));
               rightPageText.setVisibility(View.VISIBLE);
               curlView.setPageTitles("", Localize.getString(R.string.cal_TXT_PAGE) + " " + pageNumber);
            } else {
               int count = pageCount;
               // On spread pageCount - 1 a book with an odd page count shows no labels, and one
               // with an even count labels only the left page.
               if (index == count - 1) {
                  if (CALPhotoBookManager.getInstance().currentBook.getPageCount() % 2 == 1) {
                     setSideBackgroundsVisible(true);
                     leftPageText.setText("");
                     leftPageText.setVisibility(View.VISIBLE);
                     rightPageText.setText("");
                     rightPageText.setVisibility(View.VISIBLE);
                     curlView.setPageTitles("", "");
                  } else {
                     setSideBackgroundsVisible(true);
                     int pageNumber = index * 2 - 2;
                     leftPageText.setText(String.format(Locale.getDefault(), "%s %d",
                             Localize.getString(R.string.cal_TXT_PAGE), pageNumber));
                     leftPageText.setVisibility(View.VISIBLE);
                     rightPageText.setText("");
                     rightPageText.setVisibility(View.VISIBLE);
                     curlView.setPageTitles(Localize.getString(R.string.cal_TXT_PAGE) + " " + pageNumber, "");
                  }
               } else if (index == count) {
                  // The last spread labels its lone left page as the back.
                  setSideBackgroundsVisible(false);
                  leftPageText.setText(Localize.getString(R.string.cal_TXT_PAGE_BACK));
                  leftPageText.setVisibility(View.VISIBLE);
                  rightPageText.setText("");
                  rightPageText.setVisibility(View.VISIBLE);
                  curlView.setPageTitles(Localize.getString(R.string.cal_TXT_PAGE_BACK), "");
               } else {
                  try {
                     setSideBackgroundsVisible(true);
                     int doubled = index * 2;
                     int leftNumber = doubled - 2;
                     leftPageText.setText(String.format(Locale.getDefault(), "%s %d",
                             Localize.getString(R.string.cal_TXT_PAGE), leftNumber));
                     leftPageText.setVisibility(View.VISIBLE);
                     int rightNumber = doubled - 1;
                     rightPageText.setText(String.format(Locale.getDefault(), "%s %d",
                             Localize.getString(R.string.cal_TXT_PAGE), rightNumber));
                     rightPageText.setVisibility(View.VISIBLE);
                     curlView.setPageTitles(Localize.getString(R.string.cal_TXT_PAGE) + " " + leftNumber,
                             Localize.getString(R.string.cal_TXT_PAGE) + " " + rightNumber);
                  } catch (Exception e) {
                     LoggerUtil.logException("exception:", e);
                     CALMyLog.sendExceptionToGA(e);
                  }
               }
            }
            ImageView left = leftArrow;
            if (left != null && rightArrow != null) {
               int current = currentIndex;
               if (current <= 0) {
                  left.setVisibility(View.GONE);
                  rightArrow.setVisibility(View.VISIBLE);
               } else if (current >= pageCount) {
                  left.setVisibility(View.VISIBLE);
                  rightArrow.setVisibility(View.GONE);
               } else {
                  left.setVisibility(View.VISIBLE);
                  rightArrow.setVisibility(View.VISIBLE);
               }
            }
         }
      }
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      this.activity = activity;
   }

   /**
    * Maps curlBitmaps onto the curl view's pages, and pagesPerView_m is the curl page count it
    * reports. With four pages, page 0's back is slot 0, page 1 holds slots 1 and 2, page 2 holds
    * slots 3 and 4 and page 3's front is slot 5, so page 1's back and page 2's front carry the
    * current spread. With two pages on the cover, page 0 holds slots 0 and 1 and page 1's front is
    * slot 2. On the last spread, page 0's back is slot 0 and page 1 holds slots 1 and 2. Back
    * textures are mirrored with getBitmapFlipper, and a missing bitmap leaves a white-smoke side.
    */
   public class CurlPageProvider implements CALCurlView.PageProvider {
      public int pagesPerView_m = 0;

      @Override
      public final int getPageCount() {
         return pagesPerView_m;
      }

      @Override
      public final void updatePage(CALCurlPage page, int width, int height, int index) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         Bitmap[] bitmaps = fragment.curlBitmaps;
         StringBuilder builder = new StringBuilder("CurlPageProvider--->updatePage, count = ");
         androidx.appcompat.widget.StringConcatHelper.B(builder, pagesPerView_m, ", index = ", index, ", [");
         Log.i("CALPhotoBookFragment", builder.append(width).append(", ").append(height).append("]").toString());
         if (pagesPerView_m == 2) {
            int current = fragment.currentIndex;
            if (current == 0) {
               if (index == 0) {
                  Bitmap bitmap = bitmaps[0];
                  if (bitmap != null) {
                     page.setTexture(CALCurlPage.SIDE_FRONT, bitmap);
                     Log.i("CALPhotoBookFragment", "CurlPageProvider--->2-updatePage, 0, " + bitmaps[0]);
                  } else {
                     page.frontColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                     Log.i("CALPhotoBookFragment", "CurlPageProvider--->2-updatePage, 0---");
                  }
                  Bitmap bitmap1 = bitmaps[1];
                  if (bitmap1 != null) {
                     page.setTexture(CALCurlPage.SIDE_BACK, ImageUtil.getBitmapFlipper(bitmap1));
                     Log.i("CALPhotoBookFragment", "CurlPageProvider--->2-updatePage, 1, " + bitmaps[1]);
                     return;
                  }
                  page.backColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->2-updatePage, 1---");
                  return;
               }
               if (index == 1) {
                  Bitmap bitmap = bitmaps[2];
                  if (bitmap != null) {
                     page.setTexture(CALCurlPage.SIDE_FRONT, bitmap);
                     Log.i("CALPhotoBookFragment", "CurlPageProvider--->2-updatePage, 2, " + bitmaps[2]);
                  } else {
                     page.frontColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                     Log.i("CALPhotoBookFragment", "CurlPageProvider--->2-updatePage, 2---");
                  }
                  page.backColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                  return;
               }
            } else if (current == fragment.pageCount) {
               if (index == 0) {
                  page.frontColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                  Bitmap bitmap = bitmaps[0];
                  if (bitmap != null) {
                     page.setTexture(CALCurlPage.SIDE_BACK, ImageUtil.getBitmapFlipper(bitmap));
                     Log.i("CALPhotoBookFragment", "CurlPageProvider--->2-updatePage, 0, " + bitmaps[0]);
                     return;
                  }
                  page.backColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->2-updatePage, 0---");
                  return;
               }
               if (index == 1) {
                  Bitmap bitmap = bitmaps[1];
                  if (bitmap != null) {
                     page.setTexture(CALCurlPage.SIDE_FRONT, bitmap);
                     Log.i("CALPhotoBookFragment", "CurlPageProvider--->3-updatePage, 1, " + bitmaps[1]);
                  } else {
                     page.frontColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                     Log.i("CALPhotoBookFragment", "CurlPageProvider--->3-updatePage, 1---");
                  }
                  Bitmap bitmap1 = bitmaps[2];
                  if (bitmap1 != null) {
                     page.setTexture(CALCurlPage.SIDE_BACK, ImageUtil.getBitmapFlipper(bitmap1));
                     Log.i("CALPhotoBookFragment", "CurlPageProvider--->2-updatePage, 2, " + bitmaps[2]);
                     return;
                  }
                  page.backColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->2-updatePage, 2---");
                  return;
               }
            }
         } else {
            if (index == 0) {
               page.frontColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
               Bitmap bitmap = bitmaps[0];
               if (bitmap != null) {
                  page.setTexture(CALCurlPage.SIDE_BACK, ImageUtil.getBitmapFlipper(bitmap));
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 0");
                  return;
               }
               page.backColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
               Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 0---");
               return;
            }
            if (index == 1) {
               Bitmap bitmap = bitmaps[1];
               if (bitmap != null) {
                  page.setTexture(CALCurlPage.SIDE_FRONT, bitmap);
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 1");
               } else {
                  page.frontColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 1---");
               }
               Bitmap bitmap1 = bitmaps[2];
               if (bitmap1 != null) {
                  page.setTexture(CALCurlPage.SIDE_BACK, ImageUtil.getBitmapFlipper(bitmap1));
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 2");
                  return;
               }
               page.backColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
               Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 2---");
               return;
            }
            if (index == 2) {
               Bitmap bitmap = bitmaps[3];
               if (bitmap != null) {
                  page.setTexture(CALCurlPage.SIDE_FRONT, bitmap);
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 3");
               } else {
                  page.frontColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 3---");
               }
               Bitmap bitmap1 = bitmaps[4];
               if (bitmap1 != null) {
                  page.setTexture(CALCurlPage.SIDE_BACK, ImageUtil.getBitmapFlipper(bitmap1));
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 4");
                  return;
               }
               page.backColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
               Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 4---");
               return;
            }
            if (index == 3) {
               Bitmap bitmap = bitmaps[5];
               if (bitmap != null) {
                  page.setTexture(CALCurlPage.SIDE_FRONT, bitmap);
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 5");
               } else {
                  page.frontColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
                  Log.i("CALPhotoBookFragment", "CurlPageProvider--->updatePage, 5---");
               }
               page.backColor = ContextCompat.getColor(fragment.activity, R.color.cal_clr_white_smoke);
            }
         }
      }
   }

   /**
    * Bound to the looper of the thread that creates the fragment. It holds the fragment weakly and
    * ignores messages once the fragment has been collected, and message 1001 runs
    * onFlipAnimationEnd.
    */
   public static class PhotoBookFragmentAnimationHandler extends Handler {
      public final WeakReference fragmentRef;

      public PhotoBookFragmentAnimationHandler(CALPhotoBookFragment fragment) {
         fragmentRef = new WeakReference<>(fragment);
      }

      @Override
      public final void handleMessage(Message msg) {
         CALPhotoBookFragment fragment = (CALPhotoBookFragment) fragmentRef.get();
         if (fragment != null) {
            if (msg.what == 1001) {
               CALPhotoBookFragment.onFlipAnimationEnd(fragment);
            }
            super.handleMessage(msg);
         }
      }
   }

   /**
    * Holder for the menu height that layouts subtract below the pages.
    */
   public static class MSGOBJ_MENUPOPUP {
      public int height;
   }

   public class MSGOBJ_MENUPOPUP_AFTERMAGNIFER {}

   /**
    * Relayouts after the root is resized, unless the fragment is paused or the curl view is
    * VISIBLE. It clears the landscape flag and ignores sizes wider than high. For portrait it
    * picks flipState from the side that holds the selected page, and keeps it when neither does.
    * An out-of-range spread drops to the cover before layout and UI update.
    */
   public class RootSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver {
      @Override
      public final void onSizeChanged(int w, int h, int oldw, int oldh) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         if (!fragment.paused && fragment.curlView.getVisibility() != 0) {
            fragment.inProgress = false;
            if (w > h) {
               Log.e("CALPhotoBookFragment",
                       "RootSizeChangedObserver--->Filter onSizeChanged, cause it is not real landscape");
               return;
            }
            fragment.logActionBarHeight();
            if (fragment.inProgress) {
               fragment.inProgress = true;
               fragment.flipState = 0;
            } else {
               fragment.inProgress = false;
               CALPageView selected = fragment.selectedPageView;
               if (selected == fragment.leftPageView) {
                  fragment.flipState = 1;
               } else if (selected == fragment.rightPageView) {
                  fragment.flipState = 2;
               }
            }
            if (fragment.currentIndex > fragment.pageCount) {
               Log.e("CALPhotoBookFragment",
                       "RootSizeChangedObserver--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + fragment.currentIndex
                       + ", m_PB_count = " + fragment.pageCount);
               fragment.setCurrentPageIndex(0);
            }
            fragment.updateLayout();
            fragment.refreshUI();
         }
      }
   }

   /** Holds the fragment whose curl view DelayedActionRunnable's action 2 shows again. */
   public static class ClearCurlRunnable {
      public final CALPhotoBookFragment fragment;

      public ClearCurlRunnable(CALPhotoBookFragment fragment) {
         this.fragment = fragment;
      }
   }

   /**
    * Touch handling for one page container, and also a Handler for its own delayed messages. On
    * each down, message 1 is scheduled at the long-press timeout; after a short tap, message 0
    * waits the double-tap timeout. Both are dropped once the finger moves more than 10 dp. Touches
    * within 10 dp of the down stay here; beyond that, a synthetic DOWN starts the curl view's
    * gesture. Later moves are then passed on in curl view coordinates, unless a horizontal drag
    * within the spread slides the layer instead.
    */
   public class PageTouchListener extends Handler implements View.OnTouchListener {
      public final CALPhotoBookFragment photoBookFragment = CALPhotoBookFragment.this;
      public CALPageView pendingPageView;
      public MotionEvent lastDownEvent_f;
      public MotionEvent lastUpEvent_f;
      public long downTime = 0L;
      public float downX = 0.0F;
      public float downY = 0.0F;
      /**
       * Raw screen position of the gesture's first down, -1 when there is none; drags are measured
       * from it because raw coordinates do not shift with the sliding layer.
       */
      public float firstDownX = -1.0F;
      public float firstDownY = -1.0F;
      public boolean downPressed = false;
      public boolean doubleTapped = false;
      public int downViewId = -1;
      public boolean longMoving = false;
      public long lastTapTime = 0L;
      public boolean curlStarted = false;
      /**
       * Last horizontal drag distance, whose sign picks where the layer settles on release; -1
       * when no slide is active.
       */
      public float dragDeltaX = -1.0F;
      public final int touchSlopSquare_m;

      public PageTouchListener() {
         new GestureDetector(CALPhotoBookFragment.this.getActivity(), new MyGestureListener());
         // Squared distance limit for a double tap: the second down must land within 100 px of the
         // first.
         touchSlopSquare_m = 10000;
      }

      /**
       * Either message only stamps lastTapTime, and only when a page and a down event are held and
       * at least 600 ms have passed since the last stamp.
       */
      @Override
      public final void handleMessage(Message msg) {
         int what = msg.what;
         if (what != 0) {
            if (what == 1 && pendingPageView != null && lastDownEvent_f != null && System.currentTimeMillis() - lastTapTime >= 600L) {
               lastTapTime = System.currentTimeMillis();
            }
         } else if (pendingPageView != null && lastDownEvent_f != null && System.currentTimeMillis() - lastTapTime >= 600L) {
            lastTapTime = System.currentTimeMillis();
         }
      }

      @Override
      public final boolean onTouch(View view, MotionEvent event) {
         ViewUtils2.logEvent(" page_touch  event = ", event, "CALPhotoBookFragment");
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         boolean showCurlLayer = fragment.showCurlLayer;
         if (!fragment.pageTouchEnabled) {
            Log.e("CALPhotoBookFragment", " page_touch onTouch--->mEnablePageTouch is false.");
            return false;
         }
         if (!showCurlLayer && event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.setBlankLayerVisible(false);
         }
         ViewGroup group = (ViewGroup) view;
         // A second finger resets the press and is consumed, so the curl view never receives
         // multi-touch downs.
         if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            Log.d("CALPhotoBookFragment", " page_touch  event = Point Down,  return");
            downTime = 0L;
            this.downPressed = false;
            return true;
         }
         if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // A down counts as a double tap when the tap message from the previous up is still
            // pending, 40 ms up to doubleTapTimeout have passed since that up, and it lands within
            // 100 px of the previous down. Example: 30 px right and 40 px down give 900 + 1600 =
            // 2500, below 10000.
            boolean hasDoubleTapMessage = hasMessages(0);
            if (hasDoubleTapMessage) {
               removeMessages(0);
            }
            MotionEvent lastDown = this.lastDownEvent_f;
            boolean isDoubleTap = false;
            if (lastDown != null) {
               MotionEvent lastUp = this.lastUpEvent_f;
               if (lastUp != null && hasDoubleTapMessage) {
                  long interval = event.getEventTime() - lastUp.getEventTime();
                  if (interval <= CALPhotoBookFragment.doubleTapTimeout && interval >= 40L) {
                     int dx = (int) lastDown.getX() - (int) event.getX();
                     int dy = (int) lastDown.getY() - (int) event.getY();
                     isDoubleTap = dy * dy + dx * dx < touchSlopSquare_m;
                  }
               }
            }
            doubleTapped = isDoubleTap;
            // The previous copy is recycled before it is replaced, because copies made with
            // MotionEvent.obtain must be returned.
            MotionEvent previousDown = this.lastDownEvent_f;
            if (previousDown != null) {
               previousDown.recycle();
            }
            this.lastDownEvent_f = MotionEvent.obtain(event);
            downTime = System.currentTimeMillis();
            this.downX = event.getX();
            downY = event.getY();
            this.downPressed = true;
            // The first down of a gesture sets the raw origin and the container it started on;
            // later downs keep them until the up resets them.
            if (firstDownX < 0.0F && firstDownY < 0.0F) {
               Log.d("CALPhotoBookFragment", " page_touch 1 firstDownX = " + firstDownX + " firstDownY = " + firstDownY);
               firstDownX = event.getRawX();
               firstDownY = event.getRawY();
               downViewId = view.getId();
               Log.d("CALPhotoBookFragment", " page_touch 2 firstDownX = " + firstDownX + " firstDownY = " + firstDownY);
            }
            // The container's first child is taken as the page, and long-press message 1 is
            // scheduled again.
            CALPageView childAt = (CALPageView) group.getChildAt(0);
            Message.obtain().what = 1;
            this.pendingPageView = childAt;
            if (hasMessages(0)) {
               removeMessages(0);
            }
            if (hasMessages(1)) {
               removeMessages(1);
            }
            sendEmptyMessageDelayed(1, CALPhotoBookFragment.longPressTimeout);
            Log.d("CALPhotoBookFragment", " page_touch Action:down, downPressed:" + this.downPressed);
         } else {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
               // A release within 10 dp of the down is a tap. A quick one, 150 ms or less and not
               // a double tap, schedules message 0, and the up event is kept for the next
               // double-tap check. When no long move happened it is consumed here; after one it
               // continues to the forwarding code.
               float dx = event.getX() - this.downX;
               float dy = event.getY() - downY;
               if ((float) Math.sqrt(dy * dy + dx * dx)
                       < DeviceUtil.dipToPixels(AppInfo.getApplication(), 10.0F)) {
                  MotionEvent upEvent = MotionEvent.obtain(event);
                  Log.d("CALPhotoBookFragment", " page_touch  : ACTION_UP");
                  if (!longMoving) {
                     Log.d("CALPhotoBookFragment", " page_touch  : ACTION_UP--->not isLongMoving");
                     CALPageView childAt = (CALPageView) group.getChildAt(0);
                     if (childAt != null && showCurlLayer) {
                        if (doubleTapped) {
                           Log.d("CALPhotoBookFragment",
                                   " page_touch Action1:up, downPressed:" + this.downPressed + ", ");
                        } else if (System.currentTimeMillis() - downTime <= 150L) {
                           Message.obtain().what = 0;
                           this.pendingPageView = childAt;
                           upEvent = MotionEvent.obtain(event);
                           if (hasMessages(0)) {
                              removeMessages(0);
                           }
                           if (hasMessages(1)) {
                              removeMessages(1);
                           }
                           sendEmptyMessageDelayed(0, CALPhotoBookFragment.doubleTapTimeout);
                           downTime = 0L;
                           this.downPressed = false;
                           Log.d("CALPhotoBookFragment", " page_touch Action2:up, downPressed:false");
                        } else {
                           Log.d("CALPhotoBookFragment", " page_touch Action4:up, downPressed:" + this.downPressed);
                        }
                     }
                  }
                  MotionEvent previousUp = this.lastUpEvent_f;
                  if (previousUp != null) {
                     previousUp.recycle();
                  }
                  this.lastUpEvent_f = upEvent;
                  doubleTapped = false;
                  downTime = 0L;
                  this.downPressed = false;
                  if (longMoving) {
                     Log.d("CALPhotoBookFragment", " page_touch : ACTION_UP--->isLongMoving");
                     longMoving = false;
                  } else {
                     return true;
                  }
               }
            }
            // Moving beyond 10 dp marks a long move and cancels both pending messages.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
               float dx = event.getX() - this.downX;
               float dy = event.getY() - downY;
               if ((float) Math.sqrt(dy * dy + dx * dx)
                       > DeviceUtil.dipToPixels(AppInfo.getApplication(), 10.0F)) {
                  longMoving = true;
                  if (hasMessages(0)) {
                     removeMessages(0);
                  }
                  if (hasMessages(1)) {
                     removeMessages(1);
                  }
               }
            }
         }
         // While still pressed within 10 dp nothing is passed on, so small jitters do not start a
         // curl.
         if (this.downPressed) {
            float dx = event.getX() - this.downX;
            float dy = event.getY() - downY;
            if ((float) Math.sqrt(dy * dy + dx * dx) < DeviceUtil.dipToPixels(AppInfo.getApplication(), 10.0F)) {
               Log.d("CALPhotoBookFragment", " page_touch  : onTouch--->return");
               return true;
            }
         }
         if (fragment.displayMode == 1) {
            // The copied event is shifted by the offset between this container and the curl view
            // on screen, so a container 90 px to the right of the curl view turns x 100 into 190.
            MotionEvent localEvent = MotionEvent.obtain(event);
            int[] viewOnScreen = new int[2];
            int[] curlViewOnScreen = new int[2];
            view.getLocationOnScreen(viewOnScreen);
            fragment.curlView.getLocationOnScreen(curlViewOnScreen);
            float offsetX = viewOnScreen[0] - curlViewOnScreen[0];
            float x = localEvent.getX() + offsetX;
            float offsetY = viewOnScreen[1] - curlViewOnScreen[1];
            float y = localEvent.getY() + offsetY;
            localEvent.setLocation(x, y);
            // The first event passed on is a synthetic DOWN at the translated point, because the
            // real DOWN was kept here and the curl view never saw it.
            if (this.downPressed && !fragment.swipeAnimating && !curlStarted) {
               fragment.setBlankLayerVisible(false);
               MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1L,
                       MotionEvent.ACTION_DOWN, x, y, 0);
               fragment.curlView.dispatchTouchEvent(downEvent);
               downEvent.recycle();
               this.downPressed = false;
               Log.d("CALPhotoBookFragment", " page_touch --->action down! m_bIsLeftPage = " + fragment.isLeftPage);
            }
            // CANCEL keeps the curl view from acting on moves that slide the layer instead.
            MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1L, MotionEvent.ACTION_CANCEL,
                    x, y, 0);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
               ViewUtils2.logEvent(" page_touch move 1 = ", event, "CALPhotoBookFragment");
               if (fragment.swipeAnimating) {
                  ViewUtils2.logEvent(" page_touch move isSwipeAnimInProgress = ", event, "CALPhotoBookFragment");
                  fragment.curlView.dispatchTouchEvent(cancelEvent);
               } else {
                  // Dragging right while the right page shows (flipState 2), or left while the
                  // left page shows (flipState 1), slides the layer with applyCurlDrag when no
                  // curl is running. A slide already under way keeps cancelling the curl, and any
                  // other move goes to the curl view.
                  float xDelta = event.getRawX() - firstDownX;
                  if (view.getId() == R.id.page_right
                          || view.getId() == R.id.page_left) {
                     int index = fragment.currentIndex;
                     // Dragging is blocked toward the front cover from the first spread and toward the rear from the last one.
                     boolean gotoEnd = index == 1 && xDelta > 0.0F || index == fragment.pageCount - 1 && xDelta < 0.0F;
                     if (!gotoEnd && xDelta > 0.0F && !fragment.curling && index != 0 && fragment.flipState == 2) {
                        ViewUtils2.logEvent(" page_touch move 2 = ", event, "CALPhotoBookFragment");
                        fragment.curlView.dispatchTouchEvent(cancelEvent);
                        CALPhotoBookFragment.applyCurlDrag(fragment, xDelta);
                        curlStarted = true;
                        this.dragDeltaX = xDelta;
                        Log.d("CALPhotoBookFragment",
                                " page_touch firstDownX = " + firstDownX + " firstDownY = " + firstDownY + " xDelta = " + xDelta);
                     } else if (!gotoEnd && xDelta < 0.0F && !fragment.curling && index != fragment.pageCount && fragment.flipState == 1) {
                        ViewUtils2.logEvent(" page_touch move 5 = ", event, "CALPhotoBookFragment");
                        fragment.curlView.dispatchTouchEvent(cancelEvent);
                        CALPhotoBookFragment.applyCurlDrag(fragment, xDelta);
                        curlStarted = true;
                        this.dragDeltaX = xDelta;
                     } else if (curlStarted) {
                        ViewUtils2.logEvent(" page_touch move 3 = ", event, "CALPhotoBookFragment");
                        this.dragDeltaX = xDelta;
                        fragment.curlView.dispatchTouchEvent(cancelEvent);
                     } else {
                        ViewUtils2.logEvent(" page_touch move 4 = ", event, "CALPhotoBookFragment");
                        fragment.curlView.dispatchTouchEvent(localEvent);
                     }
                  }
               }
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
               ViewUtils2.logEvent(" page_touch move 8 = ", event, "CALPhotoBookFragment");
               fragment.curlView.dispatchTouchEvent(localEvent);
            } else {
               ViewUtils2.logEvent(" page_touch move 9 = ", event, "CALPhotoBookFragment");
            }
            Log.d("CALPhotoBookFragment", " page_touch  :" + (event.getAction() & MotionEvent.ACTION_MASK) + ", downPressed:" + this.downPressed);
            // On release the gesture origin resets. A slide settles right or left through
            // animateRealViewLayer by the sign of its last delta, or snaps back with a
            // zero-distance applyCurlDrag when that delta was zero.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
               longMoving = false;
               firstDownX = -1.0F;
               firstDownY = -1.0F;
               if (curlStarted) {
                  int viewId = downViewId;
                  if (viewId == R.id.page_left || viewId == R.id.page_right) {
                     float delta = this.dragDeltaX;
                     if (delta < 0.0F) {
                        fragment.animateRealViewLayer(false);
                     } else if (delta > 0.0F) {
                        fragment.animateRealViewLayer(true);
                     } else {
                        CALPhotoBookFragment.applyCurlDrag(fragment, 0.0F);
                        post(new DelayedActionRunnable(this, 3));
                     }
                  }
                  curlStarted = false;
                  this.dragDeltaX = -1.0F;
                  downViewId = -1;
               }
            }
         }
         return true;
      }
   }

   /**
    * Reacts to events from the real page views: it routes clicks by page type, stores snapshots as
    * pages finish, toggles the low-resolution warnings and rebuilds when the page index changes.
    */
   public class WDPhotoBookListener implements ICALPhotoBookListener {
      @Override
      public final void onPageSelected(CALPageView pageView, View view, boolean inEditMode, boolean longClick) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         CALPhotoBookFragment.resetBaseActivityState(fragment);
         fragment.selectedPageView = pageView;
         View imageView = (CALImageTouchView) view;
         // The tapped image view's tag is read as its source image id, and it is null when no view
         // was passed.
         String sourceImageId = imageView != null ? (String) imageView.getTag() : null;
         if (fragment.getActivity() != null && fragment.getActivity() instanceof CALDesignBaseActivity) {
            ((CALDesignBaseActivity) fragment.getActivity()).setPageIndex(pageView.getPageIndex());
         }
         if (pageView.getPageType() == CALPage.PageType.Page) {
            if (!pageView.containsPhoto(sourceImageId) && longClick) {
               if (!pageView.getWDPage().isCoverPage() && !pageView.getWDPage().isRearCover()) {
                  fragment.startChangeLayout(pageView);
                  return;
               }
               pageView.pickPhotoForView(view);
               return;
            }
            if (pageView.isEditablePage() && !pageView.hasPageWithWdFlag() && longClick) {
               if (!pageView.getWDPage().isCoverPage() && !pageView.getWDPage().isRearCover()) {
                  fragment.startChangeLayout(pageView);
                  return;
               }
               pageView.pickPhotoForView(view);
               return;
            }
            if (pageView.getWDPage().hasPhotos()) {
               fragment.openEditPage(pageView, false);
               return;
            }
            if (!pageView.getWDPage().isCoverPage() && !pageView.getWDPage().isRearCover()) {
               fragment.startChangeLayout(pageView);
               return;
            }
            pageView.pickPhotoForView(view);
            return;
         }
         if (pageView.getPageType() == CALPage.PageType.CoverFront) {
            if (pageView.getWDPage().hasPhotos()) {
               fragment.openEditPage(pageView, false);
               return;
            }
            CALPhotoBookManager.getInstance().currentBook.selectedPage = pageView.getWDPage();
            fragment.dispatchPageClick(view, CALPhotoBookManager.getInstance().currentBook.selectedPage);
            return;
         }
         if (pageView.getPageType() == CALPage.PageType.CoverRear) {
            CALPersistData data = CALPersistData.instance();
            String keyRearCoverBadgeClicked = CALConstants.getKeyRearCoverBadgeClicked();
            // The rear-cover badge preference is stored on the first rear-cover click and left as
            // it is afterwards.
            if (!data.preferences.getBoolean(keyRearCoverBadgeClicked, false)) {
               CALPersistData.instance().putBoolean(CALConstants.getKeyRearCoverBadgeClicked(), true);
            }
            fragment.selectedPages.clear();
            if (CALPhotoBookManager.getInstance().currentBook.rearCoverClicked) {
               fragment.openEditPage(pageView, false);
               return;
            }
            if (pageView.getWDPage().hasPhotos()) {
               fragment.openEditPage(pageView, false);
               return;
            }
            CALPhotoBookManager.getInstance().currentBook.selectedPage = pageView.getWDPage();
            fragment.dispatchPageClick(view, CALPhotoBookManager.getInstance().currentBook.selectedPage);
            return;
         }
         if (pageView.getPageType() != CALPage.PageType.CoverFrontBack
                 && pageView.getPageType() != CALPage.PageType.CoverRearBack) {
            return;
         }
         AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
         builder.setTitle(R.string.cal_TXT_TITLE_ALERTINSIDECOVER);
         builder.setMessage(R.string.cal_DLG_TXT_ALERTINSIDECOVER);
         builder.setPositiveButton(R.string.cal_TXT_OK,
                 (dialog, which) -> dialog.dismiss()).create().show();
      }

      @Override
      public final void onPageViewLongClicked(CALPageView pageView, View view) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         CALPhotoBookFragment.resetBaseActivityState(fragment);
         fragment.selectedPages.clear();
      }

      @Override
      public final boolean onCaptionSlotClicked(CALPageView pageView, CALCaptionSlot slot) {
         CALPhotoBookFragment.resetBaseActivityState(CALPhotoBookFragment.this);
         return false;
      }

      /**
       * Enlarges or shrinks the page, except for a front or rear cover with hasPageWithWdFlag,
       * which only logs.
       */
      @Override
      public final void onPageItemClicked(CALPageView pageView, View view) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         CALPhotoBookFragment.resetBaseActivityState(fragment);
         if (pageView.getPageType() != CALPage.PageType.CoverFront && pageView.getPageType() != CALPage.PageType.CoverRear
                 || !pageView.hasPageWithWdFlag()) {
            fragment.enlargeOrShrinkPage(pageView, fragment.enlargeShrinkListener);
            return;
         }
         Log.e("CALPhotoBookFragment", "onPageDoubleClicked--->return by multislot cover!");
      }

      /**
       * When a page view finishes, its snapshot replaces the bitmap of the curl slot that holds
       * it, and the curl view reloads and redraws. Odd page indices sit in the left container and
       * even ones in the right, so parity picks which warning icon marks a low-resolution photo.
       * Instant books never show the icon but still hide it.
       */
      @Override
      public final void onPageReady(CALPageView pageView) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         View[] views = fragment.curlPageViews;
         for (int i = 0; i < views.length; i++) {
            if (pageView == views[i]) {
               fragment.curlBitmaps[i] = pageView.getCachedBmpOfView();
               Log.d("CALPhotoBookFragment",
                       "LoadingComplete--->pageindex = " + ((CALPageView) views[i]).getPageIndex() + ", i = " + i);
               fragment.curlView.reloadPages();
               fragment.curlView.requestRender();
               break;
            }
         }
         boolean oddPage = pageView.getPageIndex() % 2 == 1;
         if (pageView.hasLowResolutionPhotoSlot()) {
            if (CALConstants.getCurrentBookType() != CALPhotoBook.CALBookType.InstantBook) {
               if (oddPage) {
                  fragment.leftWarningIcon.setVisibility(View.VISIBLE);
                  return;
               }
               fragment.rightWarningIcon.setVisibility(View.VISIBLE);
            }
            return;
         }
         if (oddPage) {
            fragment.leftWarningIcon.setVisibility(View.GONE);
            return;
         }
         fragment.rightWarningIcon.setVisibility(View.GONE);
      }

      /**
       * Rebuilds around a new page index: the cache is reset and the spread is set from the index
       * (page 5 gives spread 3). Real views, curl slots and curl position follow. suppressReload
       * stays set throughout, so a page fetched for the real views and again for the curl slots is
       * only refreshed on the second fetch.
       */
      @Override
      public final void onPageIndexChanged(int pageIndex) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         fragment.suppressReload = true;
         fragment.resetPageCache();
         int spread = pageIndex / 2;
         fragment.setCurrentPageIndex(spread);
         if (pageIndex % 2 == 1) {
            fragment.setCurrentPageIndex(spread + 1);
         }
         fragment.initRealViews();
         fragment.loadCurlPages(fragment.currentIndex);
         fragment.curlView.setCurrentIndex(fragment.currentIndex == 0 ? 0 : 2);
         fragment.suppressReload = false;
      }

      @Override
      public final void onTouchEnabledChanged(boolean show) {}

      @Override
      public final boolean onGraphicSlotClicked(CALGraphicSlot slot) {
         return false;
      }

      @Override
      public final void onPhotoSlotClicked(CALPhotoSlot slot) {}
   }

   /**
    * Follows the curl view: forward and backward steps keep currentIndex within 0..pageCount, a
    * started curl blocks drags and hides the real layer, and a settled curl runs
    * onCurlPageChanged.
    */
   public class CurlPageObserver implements ICALCurlPageListener {
      @Override
      public final void onPageForward() {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         int index = fragment.currentIndex;
         if (index < fragment.pageCount) {
            index++;
            fragment.setCurrentPageIndex(index);
         }
      }

      @Override
      public final void onCurlPageStartCurlAnimation(int index) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         fragment.curling = true;
         com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.p(index,
                 "onCurlPageStartCurlAnimation--->index = ", "bugtest");
         // onCurlPageChanged turns curl touches back on.
         fragment.curlView.setEnableTouch(false);
      }

      @Override
      public final void onPageBackward() {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         int index = fragment.currentIndex;
         if (index > 0) {
            index--;
            fragment.setCurrentPageIndex(index);
         }
      }

      @Override
      public final void onCurlPageChanged(int page) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         fragment.curling = false;
         // runOnUiThread makes the view work run on the main thread, whichever thread the curl
         // view calls from.
         fragment.activity.runOnUiThread(() -> CALPhotoBookFragment.onCurlPageChanged(CALPhotoBookFragment.this));
      }

      @Override
      public final void onCurlPageStartCurl(int page) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         fragment.curling = true;
         com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(androidx.appcompat.widget.StringConcatHelper.x(page,
                 "onCurlPageStartCurl--->page = ", ", m_PB_curIndex = "), fragment.currentIndex, "CALPhotoBookFragment");
         // Neighbour drawing is turned off for curl page 1 on the cover or first spread, and for
         // curl page 2 on spread pageCount - 1.
         if (page == 1 && fragment.currentIndex == 1 || page == 2 && fragment.currentIndex == fragment.pageCount - 1 || page == 1 && fragment.currentIndex == 0) {
            Log.e("CALPhotoBookFragment", "onCurlPageStartCurl--->disable DrawFrontRearNeighbourFlag");
            fragment.curlView.setDrawNeighbourPageFlag(false);
         }
         fragment.setBlankLayerVisible(false);
         fragment.setRealLayerVisible(true);
      }
   }

   /**
    * Relayouts when the curl view is resized, unless the fragment is paused, and ignores sizes
    * wider than high. For portrait, the cover shows its right page, spread pageCount - 1 its left,
    * and other spreads follow isLeftPage. An out-of-range spread drops to the cover. Then come the
    * layout, a UI refresh, view mode 2 and a render request posted on the handler.
    */
   public class SizeChangedObserver implements CALCurlView.SizeChangedObserver {
      @Override
      public final void onSizeChanged(int w, int h) {
         CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
         if (fragment.paused) {
            return;
         }
         fragment.inProgress = false;
         if (w > h) {
            Log.e("CALPhotoBookFragment", "CurlSizeChangedObserver--->Filtered, cause it is not real landscape");
            return;
         }
         fragment.logActionBarHeight();
         if (fragment.inProgress) {
            fragment.inProgress = true;
            fragment.flipState = 0;
         } else {
            fragment.inProgress = false;
            int index = fragment.currentIndex;
            if (index == 0) {
               fragment.flipState = 2;
            } else if (index == fragment.pageCount - 1) {
               fragment.flipState = 1;
            } else if (fragment.isLeftPage) {
               fragment.flipState = 1;
            } else {
               fragment.flipState = 2;
            }
         }
         if (fragment.currentIndex > fragment.pageCount) {
            Log.e("CALPhotoBookFragment",
                    "SizeChangedObserver--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + fragment.currentIndex
                    + ", m_PB_count = " + fragment.pageCount);
            fragment.setCurrentPageIndex(0);
         }
         fragment.updateLayout();
         fragment.refreshUI();
         if (w > h) {
            fragment.curlView.setViewMode(2);
         } else {
            fragment.curlView.setViewMode(2);
         }
         fragment.animationHandler.post(() -> curlView.requestRender());
      }
   }

   /**
    * Attached to page views in the curl slots. When loading starts, a front or rear cover without
    * a raster colour gets one chosen, and the view's current snapshot is stored in the slot that
    * holds that same view.
    */
   public class CurlPageLoadingListener implements CALPageView.PageLoadingListener {
      @Override
      public final void onLoadStarted(CALPageView view) {
         if (view.getWDPage() != null && (view.getWDPage().isFrontCover() || view.getWDPage().isRearCover()) && !view.getWDPage().hasRasterColor()) {
            CALPageView.getProperRasterColorForCoverPage(view, view.getWDPage());
         }
         int i = 0;
         while (true) {
            CALPhotoBookFragment fragment = CALPhotoBookFragment.this;
            View[] views = fragment.curlPageViews;
            if (i >= views.length) {
               return;
            }
            if (view == views[i]) {
               fragment.curlBitmaps[i] = view.getCachedBmpOfView();
               return;
            }
            i++;
         }
      }

      @Override
      public final void onPageLoadStarted(CALPageView view) {}
   }

   public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
      @Override
      public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
         return false;
      }

      @Override
      public final void onLongPress(MotionEvent e) {}

      @Override
      public final boolean onSingleTapUp(MotionEvent e) {
         return false;
      }
   }
}
