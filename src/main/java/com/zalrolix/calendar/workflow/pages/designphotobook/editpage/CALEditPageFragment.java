package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Size;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;

import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.calendar.CALDesignBaseActivity;
import com.zalrolix.calendar.helper.CALCandidatesHelper;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.template.CALBookTemplateManager;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALLinkedThemesHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.calendar.workflow.pages.replacephoto.CALReplacePhotoActivity;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the menu and image listener interfaces so the background, layout and photo-edit menus
 * and the image touch views call straight back into this fragment. Nearly all state sits in public
 * fields, which the static helpers and the inner listener classes read and write directly.
 */
public class CALEditPageFragment extends CALPageBaseFragment
		implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, CALLayoutMenuTabView.OnLayoutChangedListener,
		CALEditPhotoMenuView.OnPhotoEditListener, CALImageTouchView.ImageChangedListener {
	/**
	 * Converted once when the class loads. It is the gap added below the page background both when
	 * placing the caption container and when sizing the caption editor.
	 */
	public static final int marginDip15 = CALUtils.dipToPixels(15);
	/**
	 * Portrait side margin per side, as a fraction of contentHeight: pageWidth = rootWidth -
	 * contentHeight * MARGIN_RATIO * 2. With contentHeight 2000 that takes away about 183 px
	 * before the device-type adjustments.
	 */
	public static final float MARGIN_RATIO = 0.0456621F;
	private static final String TAG = "CALEditPageFragment";

	// action modes of the edit page
	private static final int ACTION_MODE_NORMAL = 0;
	/**
	 * menuMode holds one of these values. setActionMode writes it, and updateNavigationVisibility
	 * and onOptionsItemSelected branch on it. Caption mode is entered from showCaptionEditor for
	 * pages that do not open the child caption fragment.
	 */
	private static final int ACTION_MODE_EDIT_CAPTION = 1;
	/**
	 * Set by enterDeleteMode(true). It hides all navigation and makes done or home save the book.
	 */
	private static final int ACTION_MODE_DELETE_PAGE = 2;
	/**
	 * In this mode a long click on a photo opens the easy-edit activity, and the navigation shows
	 * only the easy-edit hints.
	 */
	private static final int ACTION_MODE_EASY_EDIT = 4;
	/**
	 * Chosen by setCoverColorMode for covers. Background colour mode is chosen instead when the
	 * page on screen is a regular page.
	 */
	private static final int ACTION_MODE_COVER_COLOR = 5;
	private static final int ACTION_MODE_BACKGROUND_COLOR = 6;

	/**
	 * Filled by enterDeleteMode(true) with copyPage() of the page on screen, before the delete
	 * controls are shown.
	 */
	public CALPage pageBackupForDelete;
	/**
	 * Bottom navigation area. updateNavigationVisibility sets its bottom margin to the activity's
	 * menu height and hides it in every branch it takes.
	 */
	public RelativeLayout imageViewContainer;
	// 编辑图片外框相关
	public ImageView leftArrow;
	/**
	 * Both arrows and the previous and next buttons call swipePage. Their visibility follows
	 * currentPageIndex, so no arrow is offered where getAdjacentPageIndex would return -1.
	 */
	public ImageView rightArrow;
	public ImageView previousButton;
	public ImageView nextButton;
	/**
	 * Holds the swipe hint and the two easy-edit hints that updateNavigationVisibility switches
	 * between.
	 */
	public RelativeLayout directionTextContainer;
	// bottom delete layout.
	public LinearLayout deleteLayout;
	/**
	 * Created once and kept across view recreation, so release can remove the same instance it
	 * added.
	 */
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * Its listener returns true for down and single-tap, so the gesture detector consumes touches
	 * on contentRootView.
	 */
	public GestureDetector gestureDetector;
	/**
	 * Kept in a field because setCoverColorMode swaps in a touch-swallowing listener and puts this
	 * one back on exit.
	 */
	public View.OnTouchListener touchListener;
	public ImageView leftBackgroundView;
	/**
	 * The three background containers carry an Integer tag 0, 1 or 2 that names their screen slot
	 * (left, middle, right). The tag rotates on each swipe, so the field name does not say where a
	 * container is.
	 */
	public FrameLayout leftBgContainer;
	/**
	 * Page containers hold the CALPageView for their slot. updatePageContainerLayout places them,
	 * and updatePageView fills them.
	 */
	public FrameLayout leftPageContainer;
	public FrameLayout centerBgContainer;
	public ImageView centerBackgroundView;
	public ImageView rightBackgroundView;
	public FrameLayout rightBgContainer;
	public FrameLayout rightPageContainer;
	/**
	 * Spine containers are visible only while their slot shows an instant-book front cover, as set
	 * by updateSpineContainer.
	 */
	public FrameLayout leftSpineContainer;
	public FrameLayout centerSpineContainer;
	public FrameLayout rightSpineContainer;
	/**
	 * Scoped to the activity and created only when the activity is a CALDesignBaseActivity,
	 * otherwise left null.
	 */
	public CALEditCaptionViewModel captionViewModel;
	/**
	 * Child caption editor added by showCaptionEditor. Its keyboardHeight sets the edit menu's
	 * bottom margin.
	 */
	public CALEditCaptionFragment captionFragment;
	public FrameLayout editMenuContainer;
	public CALPageViewProvider pageViewProvider;
	/**
	 * Full device width. It is the horizontal distance between the three slots and the width that
	 * pages and backgrounds are centred in.
	 */
	public float screenWidth;
	/**
	 * Root view size, read in updateLayoutValues. On folded devices the width is replaced by 85
	 * percent of the root view size.
	 */
	public float rootWidth;
	public CALDeskRootView contentRootView;
	public float rootHeight;
	public CALDeskRootView rootView;
	/**
	 * Pixel size of the page view. updateLayoutValues resets it to 0 and computes it again, so it
	 * stays 0 while there is no current book.
	 */
	public float pageWidth;
	public CALEditPageScrollView scrollView;
	public float pageHeight;
	/**
	 * Gap above the page inside its container. It is a fixed fraction of contentHeight that
	 * differs between landscape and portrait.
	 */
	public float pageTopMargin;
	public FrameLayout captionContainer;
	/**
	 * Top of the page background image: pageTopMargin minus the scaled inset of the background
	 * above the page, so the frame starts higher than the page.
	 */
	public float bgTopMargin;
	public FrameLayout centerPageContainer;
	/**
	 * Height left for page content after the bottom bar and, in landscape, the delete area.
	 */
	public float contentHeight;
	/**
	 * 80 dp while the delete layout is shown in delete mode, otherwise 0. Only the landscape
	 * layout subtracts it.
	 */
	public float deleteAreaHeight;
	public CALPageView pageView;
	/** The open page's parameters, read from the arguments openEditPage gave. */
	public WDParamPageViewInfo pageInfo;
	/** The selection taken from pageView: the slot and image view last picked, and the caption being edited. */
	public CALPhotoSlot selectedSlot;
	/**
	 * Set by WDPhotoBookListener.onPageSelected.
	 */
	public View selectedPhotoView;
	public View selectedCaptionView;
	/**
	 * Measured height of the delete layout, recorded by layoutListener once it is laid out. Until
	 * it is above 0 the portrait branch leaves the delete layout where it is.
	 */
	public float extraBottomOffset;
	/**
	 * Separate page view for the instant-book spine, rebuilt by updatePageView each time a front
	 * cover is placed and synced with the front cover page view.
	 */
	public CALPageView spinePageView;
	/**
	 * Copy of the page on screen, refreshed by backupOriginalPage whenever the shown page index
	 * changes or an edit is committed.
	 */
	public CALPage originalPage;
	/**
	 * Background the page had when cover colour mode was entered. cancelPhotoEdit reapplies it.
	 */
	public CALBackgroundBase pendingBackground;
	/**
	 * StatusBar Height
	 */
	public int statusBarHeight = 0;
	/**
	 * The centre background container as first found in onCreateView, used only to seed
	 * centerBgContainer.
	 */
	public FrameLayout initialCenterBgContainer = null;
	public boolean isDeleteMode = false;
	public boolean isCoverColorMode = false;
	/**
	 * Page the fragment was opened on. commitChanges compares against it to decide the pending
	 * arrange index.
	 */
	public int initialPageIndex = -1;
	/**
	 * Target page index. swipePage changes it before the animation, and updateLayoutValues always
	 * builds views for it.
	 */
	public int currentPageIndex = -1;
	public int menuMode = 0;
	/**
	 * One-shot request to open the caption editor for autoShowSlotName.
	 * updatePageViewDataAndListener consumes it at its end.
	 */
	public boolean autoShowEditCaption = false;
	public String autoShowSlotName = null;
	/**
	 * True while the cover caption editor is in use even if the child fragment is gone. The view
	 * model's dismissEvent clears it.
	 */
	public boolean captionModeActive = false;
	/**
	 * Indexed by a background container's tag: the page offset it shows and its screen-width
	 * multiplier. Tag 0 shows the previous page at -screenWidth, and tag 2 shows the next page at
	 * +screenWidth.
	 */
	public final int[] bgIndexOffsets = {-1, 0, 1};
	/**
	 * Makes startInitialAnimation run at most once for each instance of this fragment.
	 */
	public boolean initialAnimationDone = false;
	/**
	 * Only used by release, which drops every pending callback and message.
	 */
	public final Handler uiHandler = new Handler();
	/**
	 * pivot_x
	 */
	public float pivotX = 0.0F;
	/**
	 * pivot_y
	 */
	public float pivotY = 0.0F;
	/**
	 * scale
	 */
	public float pageScale = 1.0F;
	/**
	 * height of translationY
	 */
	public float translationY = 0.0F;
	/**
	 * When true, updatePageView builds a new page view even for the on-screen slot instead of
	 * reusing its child. updatePageViewDataAndListener clears it after one pass.
	 */
	public boolean needsReload = false;
	public int originalPageIndex = -1;
	/**
	 * updateSpineContainer sets this on the spine container. A tap opens the caption editor on the
	 * spine slot unless an editor is already showing.
	 */
	public final View.OnClickListener spineClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			Log.d(TAG, "onSpineClicked!");
			if (!isCaptionEditorShown()) {
				showCaptionEditor("spine_slot");
			}
		}
	};

	/**
	 * Called every animation frame by swipePage. leftMargin = slot multiplier * screenWidth +
	 * offset, so with screenWidth 1080 and offset 540 the tag-0 container sits at -540, the tag-1
	 * container at 540 and the tag-2 container at 1620.
	 */
	public static void updateBgContainerLocation(CALEditPageFragment fragment, FrameLayout bgContainer, int offset) {
		try {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
			lp.leftMargin = (int) (fragment.bgIndexOffsets[(Integer) bgContainer.getTag()] * fragment.screenWidth + offset);
			Log.d(TAG, "updateBgContainerLocation: bgContainer updated location " + bgContainer.getTag() + "  == " + lp.leftMargin);
			bgContainer.setLayoutParams(lp);
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
			CALMyLog.sendExceptionToGA(e);
		}
	}

	/**
	 * Lifts the edit menu above the soft keyboard by the caption fragment's keyboardHeight. It
	 * does nothing while there is no caption fragment.
	 */
	public static void updateEditMenuBottomMargin(CALEditPageFragment fragment) {
		if (fragment.editMenuContainer != null) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fragment.editMenuContainer.getLayoutParams();
			if (fragment.captionFragment != null) {
				lp.bottomMargin = fragment.captionFragment.keyboardHeight;
				Log.w("SoftKeyboard", " EditMenuBottomMargin  setLayoutParams " + lp.bottomMargin);
				fragment.editMenuContainer.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Fires only for page 0 loaded with loadHd, and only once, by posting an invalidate of that
	 * page view 500 ms later. Both page-loading listeners in updatePageView route here.
	 */
	public static void startInitialAnimation(CALEditPageFragment fragment, int position, boolean loadHd, final CALPageView view) {
		// only once, for the first page after it is loaded
		if (position == 0 && loadHd && !fragment.initialAnimationDone) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					view.invalidate();
				}
			}, 500L);
			fragment.initialAnimationDone = true;
		}
	}

	/**
	 * Null-safe test shared by layout, background, spine and listener code. Only an instant book's
	 * front cover gets a spine page view and the wide spine background.
	 */
	public static boolean isInstantBookFrontCover(CALPage page) {
		return (page != null) && (page.bookType == CALPhotoBook.CALBookType.InstantBook) && (page.pageType == CALPage.PageType.CoverFront);
	}

	/**
	 * Inflates the view and caches its children, wires the arrows and buttons to swipePage, and
	 * installs the gesture listener. Page views are cleared here so the next updateLayoutValues
	 * builds fresh ones in the new hierarchy.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		startOnCreateViewTrace(savedInstanceState);
		activity = getActivity();
		pageView = null;
		spinePageView = null;

		pageViewProvider = CALPageViewProvider.instance();
		if (activity != null) {
			// currentPageIndex has already been set by onCreate, which runs before this method.
			activity.setTitle(pageViewProvider.getPageTitle(currentPageIndex));
		}
		rootView = (CALDeskRootView) inflater.inflate(R.layout.cal_wd_editpage_fragment, container, false);
		this.scrollView = rootView.findViewById(R.id.scroll_view);
		contentRootView = rootView.findViewById(com.facebook.R.id.content);
		editMenuContainer = rootView.findViewById(R.id.container_edit_page_menu);
		// Layout is redone on every size change, because the sizes of the root view are unknown at
		// this point.
		rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());
		directionTextContainer = rootView.findViewById(R.id.direction_txt);
		leftArrow = rootView.findViewById(R.id.left_arrow);
		rightArrow = rootView.findViewById(R.id.right_arrow);
		// Both the arrows and the previous and next buttons swipe the page; true means to the
		// previous page.
		leftArrow.setOnClickListener(v -> swipePage(true));
		rightArrow.setOnClickListener(v -> swipePage(false));

		previousButton = rootView.findViewById(R.id.imageview_previous);
		nextButton = rootView.findViewById(R.id.imageview_next);
		previousButton.setOnClickListener(v -> swipePage(true));

		nextButton.setOnClickListener(v -> swipePage(false));
		imageViewContainer = rootView.findViewById(R.id.imageview_container);
		captionContainer = rootView.findViewById(R.id.container_edit_caption);
		initialCenterBgContainer = rootView.findViewById(R.id.bg_center_container);
		centerPageContainer = rootView.findViewById(R.id.pageview_center_container);
		ImageView animationView = rootView.findViewById(R.id.animationview);
		animationView.setVisibility(View.GONE);
		// Returning true from onDown is what lets the detector claim the whole gesture, so taps on
		// the background are consumed and not passed on.
		gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}
		});
		touchListener = (v, event) -> gestureDetector.onTouchEvent(event);
		contentRootView.setOnTouchListener(touchListener);
		deleteLayout = rootView.findViewById(R.id.editpage_delete);

		// Reused if it already exists, so release removes the listener that was actually added.
		if (layoutListener == null) {
			layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// remember the height of the delete area once it is laid out
					if (deleteLayout.getHeight() > 0) {
						extraBottomOffset = deleteLayout.getHeight();
					}
				}
			};
		}
		deleteLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		designActivity.setupToolbar();

		// Background containers are only looked up when still null. updateLayoutValues looks all
		// of them up again from the current root each time it runs.
		if (this.leftBgContainer == null)
			this.leftBgContainer = rootView.findViewById(R.id.bg_left_container);
		if (this.centerBgContainer == null) {
			centerBgContainer = initialCenterBgContainer;
		}
		if (this.rightBgContainer == null)
			this.rightBgContainer = rootView.findViewById(R.id.bg_right_container);
		this.leftPageContainer = rootView.findViewById(R.id.pageview_left_container);
		this.centerPageContainer = rootView.findViewById(R.id.pageview_center_container);
		this.rightPageContainer = rootView.findViewById(R.id.pageview_right_container);

		this.leftSpineContainer = rootView.findViewById(R.id.spineview_left_container);
		this.centerSpineContainer = rootView.findViewById(R.id.spineview_center_container);
		this.rightSpineContainer = rootView.findViewById(R.id.spineview_right_container);
		// Right after inflation the root width is 0, so these margins are provisional.
		// RootViewSizeChangedObserver recomputes them once the view has a size.
		updateAnchorMargins(rootView);

		return rootView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Undoes any context-menu registration on the root view, which onCreateContextMenu relies
		// on for the rear cover logo and profile menus.
		unregisterForContextMenu(rootView);
	}

	/**
	 * Places three invisible anchor views that the logo and profile popups attach to. Each one
	 * centres a 196 dp box, minus 10 dp, in a part of the width. Assuming 1 dp = 1 px and width
	 * 1080: the logo anchor sits at (270-196)/2+270-10 = 297, the profile anchor at
	 * (270-196)/2+540-10 = 567 and the centre anchor at (1080-196)/2-10 = 432. All three share a
	 * bottom margin of 60+48+4 = 112 dp.
	 */
	public final void updateAnchorMargins(View rootView) {
		if (rootView == null) return;
		View logoAnchorView = rootView.findViewById(R.id.logo_anchor_view);
		View profileAnchorView = rootView.findViewById(R.id.profile_anchor_view);
		View logoAnchorCenterView = rootView.findViewById(R.id.logo_anchor_center_view);
		FrameLayout.LayoutParams logoLp = (FrameLayout.LayoutParams) logoAnchorView.getLayoutParams();
		float rootViewWidth = rootView.getWidth();
		double quarterWidth = rootViewWidth * 0.25;
		int logoLeft = (int) ((quarterWidth - DeviceUtil.dipToPixels(getActivity(), 196.0F)) * 0.5 + quarterWidth);
		int dip4 = DeviceUtil.dipToPixels(getActivity(), 4.0F);
		int dip10 = DeviceUtil.dipToPixels(getActivity(), 10.0F);
		logoLp.leftMargin = logoLeft - dip10;
		int dip48 = DeviceUtil.dipToPixels(getActivity(), 48.0F);
		logoLp.bottomMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60) + dip48 + dip4;
		logoAnchorView.setLayoutParams(logoLp);
		FrameLayout.LayoutParams profileLp = (FrameLayout.LayoutParams) profileAnchorView.getLayoutParams();
		profileLp.leftMargin = (int) ((quarterWidth - DeviceUtil.dipToPixels(getActivity(), 196.0F)) * 0.5 + rootViewWidth * 0.5) - dip10;
		profileLp.bottomMargin = logoLp.bottomMargin;
		profileAnchorView.setLayoutParams(profileLp);
		FrameLayout.LayoutParams logoCenterLp = (FrameLayout.LayoutParams) logoAnchorCenterView.getLayoutParams();
		logoCenterLp.leftMargin = (int) ((rootViewWidth - DeviceUtil.dipToPixels(getActivity(), 196.0F)) * 0.5) - dip10;
		logoCenterLp.bottomMargin = logoLp.bottomMargin;
		logoAnchorCenterView.setLayoutParams(logoCenterLp);
	}

	/**
	 * Positions a page container for the page at position. An instant front cover has its spine
	 * and gap to the left, so the whole block is centred and the page moved right by spine plus
	 * gap. With screenWidth 1080, pageWidth 600 and spine plus gap 60 the margin is
	 * (1080-660)/2+60 = 270, against (1080-600)/2 = 240 for other pages. Without a current book
	 * the container is left unchanged.
	 */
	public final void updatePageContainerLayout(int position, FrameLayout container) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;

		CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
		if (book == null) return;
		boolean isfront = isInstantBookFrontCover(book.pageAt(position));

		if (isfront) {
			if (book.isSquareBook()) {
				float scale = pageWidth / CALDragAdapter.squareInstantCoverWidth;
				float spineWidth = CALDragAdapter.squareInstantSpineWidth * scale;
				float spineGap = CALDragAdapter.squareInstantSpineGap * scale;
				lp.leftMargin = (int) ((screenWidth - (pageWidth + spineWidth + spineGap)) / 2.0F + spineWidth + spineGap);
			} else {
				float scale = pageWidth / CALDragAdapter.rectInstantCoverWidth;
				float spineWidth = CALDragAdapter.rectInstantSpineWidth * scale;
				float spineGap = CALDragAdapter.rectInstantSpineGap * scale;
				lp.leftMargin = (int) ((screenWidth - (pageWidth + spineWidth + spineGap)) / 2.0F + spineWidth + spineGap);
			}
		} else {
			lp.leftMargin = (int) ((screenWidth - pageWidth) / 2.0F);
		}
		lp.topMargin = MathUtil.mathRound2Int(pageTopMargin);
		container.setLayoutParams(lp);
	}

	/**
	 * Main recompute, run after size changes, returns from other activities, resets and index
	 * changes. It derives page and background sizes, places the delete layout, looks up the
	 * containers again and rebuilds the three slots through updatePageViewDataAndListener, then
	 * pushes the page to the caption view model and the edit menu. The zoom transform of the
	 * centre page container is also reset.
	 */
	public final void updateLayoutValues() {
		// Fallback bottom bar height of 60 dp, replaced by the activity's total menu height when
		// the activity is present.
		int dimentionHeightInt = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60.0F);
		if (designActivity != null) {
			dimentionHeightInt = designActivity.getMenuTotalHeight();
		}

		if (activity != null) {
			if (rootView == null) {
				Log.e(TAG, "updateLayoutValues: root view is null");
			} else if ((rootView.getWidth() > 0) && (rootView.getHeight() > 0)) {
				rootWidth = rootView.getWidth();
				rootHeight = rootView.getHeight();
				screenWidth = DeviceUtil.getScreenSize(activity).getWidth();
				if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
					rootWidth = DeviceUtil.getRootViewSize(activity).getWidth() * 0.85F;
				}

				// Cleared first so that, without a current book, every size stays 0.
				this.contentHeight = 0;
				this.pageWidth = 0;
				this.pageHeight = 0;
				this.pageTopMargin = 0;
				if (statusBarHeight <= 0) {
					statusBarHeight = DeviceUtil.getStatusHeight(getActivity());
				}
				CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
				int pageIndex = getCurrentPageIndex();
				if (currentBook != null) {
					boolean hasSpine = false;
					// hasSpine decides whether the delete area is counted. A book at or below the
					// minimum page count counts it only for covers or page index 0; a larger book
					// always counts it.
					if (currentBook.getPageCount() <= CALDeveloperPreferences.pageMinNum()) {

						if ((pageView != null) && ((pageView.getPageType() == CALPage.PageType.CoverFront) || (pageView.getPageType() == CALPage.PageType.CoverRear)) || pageIndex == 0) {
							hasSpine = true;
						}
					} else {
						hasSpine = true;
					}

					float page_aspect = CALDimensionHelper.getCurrentAspectRatio();

					// Landscape sizing starts from the height. Example: rootHeight 1000, bar 150
					// and no delete area give contentHeight 850, a top margin of about 48.5,
					// pageHeight about 753, and pageWidth = 753 / aspect ratio.
					if (rootWidth > rootHeight) {
						int bottomBarHeight;
						// Design activities other than the photo book activity use a fixed 60 dp
						// bar instead of the menu height.
						if (getActivity() instanceof CALDesignBaseActivity && !(getActivity() instanceof CALDesignPhotoBookActivity)) {
							bottomBarHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60.0F);
						} else {
							bottomBarHeight = dimentionHeightInt;
						}

						float heightDeleteMode = hasSpine ? deleteAreaHeight : 0f;

						this.contentHeight = (rootHeight - bottomBarHeight - heightDeleteMode);
						this.pageTopMargin = 0.057077624F * contentHeight;
						this.pageHeight = contentHeight - this.pageTopMargin * 2.0F;
						this.pageWidth = pageHeight / page_aspect;

						// Square books measure the background inset against the square instant
						// cover width, others against the front cover width. Both move bgTopMargin
						// above the page top by the scaled inset.
						if (currentBook.isSquareBook()) {
							float frontRatio = (pageWidth - 1.0F) / CALDragAdapter.squareInstantCoverWidth;
							bgTopMargin = this.pageTopMargin - frontRatio * CALDragAdapter.squareInstantBgTopInset;
						} else {
							float ratio = pageWidth / CALDragAdapter.frontCoverWidth;
							// 安卓: 理论上高度比例和宽度比例是一样的,取任何一个,获得bgView的toplocation即可
							bgTopMargin = this.pageTopMargin - ratio * CALDragAdapter.frontCoverBgTopInset;
						}
						// 更新底部图层size
						if (hasSpine) {
							// In landscape the delete layout is pinned 3 px below the content
							// area, centred horizontally.
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) deleteLayout.getLayoutParams();

							Log.d(TAG, "updateLayoutValues--->height of content_height = (" + contentHeight + ")");
							Log.d(TAG, "updateLayoutValues--->height of page_height = (" + pageHeight + ")");
							Log.d(TAG, "updateLayoutValues--->height of margin_top = (" + pageTopMargin + ")");
							Log.d(TAG, "updateLayoutValues--->top margin = (" + (int) contentHeight + ")");

							lp.setMargins(0, (int) (contentHeight + 3.0F), 0, 0);
							lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
							deleteLayout.setLayoutParams(lp);
						}
					} else {
						// Portrait sizing starts from the width: root width minus the ratio
						// margins, minus 2 x 130 dp on PAD_3x4 devices or 50 dp on DEFAULT
						// devices. Square books then shrink by a further 7 percent, and by 150 dp
						// more on PAD_3x4.
						float bottomBarHeight = dimentionHeightInt;
						this.contentHeight = rootHeight - bottomBarHeight;
						this.pageWidth = rootWidth - contentHeight * MARGIN_RATIO * 2.0F;
						DeviceUtil.DeviceType deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication());
						if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
							pageWidth -= (float) (DeviceUtil.dp2px(130.0F) * 2);
						} else if (deviceType == DeviceUtil.DeviceType.DEFAULT) {
							pageWidth -= (float) DeviceUtil.dp2px(50.0F);
						}
						if (currentBook.isSquareBook()) {
							pageWidth *= 0.93F;
							if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
								pageWidth -= DeviceUtil.dipToPixels(AppInfo.getApplication(), 150.0F);
							}
						}
						// The height follows from the width through the aspect ratio, so the
						// portrait page always keeps that ratio.
						this.pageHeight = pageWidth * page_aspect;
						this.pageTopMargin = contentHeight * 0.054421768F;
						// This front-cover scale is only used below to size the cover background
						// on page index 0.
						float scale = pageWidth / CALDragAdapter.frontCoverWidth;
						if (currentBook.isSquareBook()) {
							float ratio_ = (pageWidth - 1.0F) / CALDragAdapter.squareInstantCoverWidth;
							bgTopMargin = this.pageTopMargin - ratio_ * CALDragAdapter.squareInstantBgTopInset;
						} else {
							float ratio_ = (pageWidth - 1.0F) / CALDragAdapter.rectInstantCoverWidth;
							bgTopMargin = this.pageTopMargin - ratio_ * CALDragAdapter.rectInstantBgTopInset;
						}
						float nheight_remove_page = hasSpine ? extraBottomOffset : 0.0F;
						// The delete layout is moved only once its own height has been measured,
						// because the centring needs that height.
						if (hasSpine && extraBottomOffset > 0.0F) {
							float cover_bg_height;
							if (pageIndex == 0) {
								// Bottom of the page background: for page 0 it comes from the
								// scaled front cover background, otherwise from bgTopMargin plus
								// 1.0425 times pageHeight.
								cover_bg_height = (float) (int) (CALDragAdapter.frontCoverBgHeight * scale)
										+ MathUtil.mathRound2Int(pageTopMargin - CALDragAdapter.frontCoverBgTopInset * scale);
							} else {
								cover_bg_height = MathUtil.mathRound2Int(bgTopMargin) + (float) (int) (pageHeight * 1.0425F);
							}
							// Half of the height left between the background bottom and the bottom
							// bar, after the delete layout's own height. Example: rootHeight 2200,
							// background bottom 1400, bar 200 and layout 200 give 200, so the
							// layout's top is 1600.
							double center_add = (rootHeight - cover_bg_height - bottomBarHeight - nheight_remove_page) / 2.0;
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) deleteLayout.getLayoutParams();

							Log.d(TAG, "updateLayoutValues--->top margin of delete page = (" + (int) cover_bg_height + ")");
							Log.d(TAG, "updateLayoutValues--->center_add of delete page = (" + (int) center_add + ")");
							Log.d(TAG, "updateLayoutValues--->nheight_remove_page = (" + (int) nheight_remove_page + ")");

							lp.setMargins(0, (int) (cover_bg_height + (nheight_remove_page == 0.0F ? 0.0 : center_add)), 0, 0);
							lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
							deleteLayout.setLayoutParams(lp);
						}
					}
				}
			}
		}

		// In both branches pageIndex ends equal to currentPageIndex. The branch only decides
		// whether the existing page views are dropped, for instance after a swipe or
		// onPageIndexChanged moved the index.
		int pageIndex = getCurrentPageIndex();
		if (currentPageIndex != pageIndex) {
			this.pageView = null;
			this.spinePageView = null;
			pageIndex = currentPageIndex;
		}

		// Looked up again on every call, so the fields point into the current view hierarchy even
		// after the view was recreated.
		FrameLayout allPageContainer = rootView.findViewById(R.id.all_page_container);
		this.leftBgContainer = allPageContainer.findViewById(R.id.bg_left_container);
		this.centerBgContainer = allPageContainer.findViewById(R.id.bg_center_container);
		this.rightBgContainer = allPageContainer.findViewById(R.id.bg_right_container);

		this.leftPageContainer = rootView.findViewById(R.id.pageview_left_container);
		this.centerPageContainer = rootView.findViewById(R.id.pageview_center_container);
		this.rightPageContainer = rootView.findViewById(R.id.pageview_right_container);

		this.leftSpineContainer = rootView.findViewById(R.id.spineview_left_container);
		this.centerSpineContainer = rootView.findViewById(R.id.spineview_center_container);
		this.rightSpineContainer = rootView.findViewById(R.id.spineview_right_container);

		// reset=true keeps existing slot tags and only restores their margins, so the container on
		// screen stays the one tagged 1.
		updatePageViewDataAndListener(pageIndex, true, false);
		if (pageView != null) {
			// The caption view model follows the page now on screen.
			captionViewModel.pageStatus.setValue(pageView.getWDPage());
		}
		// Posted, so the layout request runs after the layout-param changes of this pass.
		centerPageContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				centerPageContainer.requestLayout();
			}
		}, 0L);
		updateCaptionContainerTop();
		int captionHeight = leftBgContainer.getLayoutParams().height;
		ViewGroup container = rootView.findViewById(R.id.container_edit_caption);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
		// Caption area height is what lies below the caption container's top margin, which
		// updateCaptionContainerTop has just set. Reversing these two calls would read a stale
		// margin.
		captionViewModel.captionAreaHeight.setValue((int) (this.rootHeight - lp.topMargin));
		container.setLayoutParams(lp);

		// Any zoom or offset on the centre page container is cleared back to the identity on every
		// relayout.
		pivotX = 0.0F;
		pivotY = 0.0F;
		pageScale = 1.0F;
		translationY = 0.0F;
		centerPageContainer.setPivotX(pivotX);
		centerPageContainer.setPivotY(pivotY);
		centerPageContainer.setScaleX(pageScale);
		centerPageContainer.setScaleY(pageScale);
		centerPageContainer.setTranslationY(translationY);

		if (this.pageView != null && this.designActivity != null) {
			this.designActivity.updateEditMenuPage(pageView.getWDPage());
		}
	}

	/**
	 * The caption container sits below the page frame. Example: bgTopMargin 40, a left background
	 * container height of 100, pageHeight 800 and a 45 px margin give 140 + 834 + 45 = 1019 as the
	 * top margin.
	 */
	public final void updateCaptionContainerTop() {
		ViewGroup.LayoutParams bgLp = leftBgContainer.getLayoutParams();
		int captionTop = (int) (bgTopMargin + bgLp.height);
		ViewGroup container = rootView.findViewById(R.id.container_edit_caption);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
		// below the page background, plus some margin
		lp.topMargin = (int) (pageHeight * 1.0425F + captionTop + marginDip15);
		container.setLayoutParams(lp);
	}

	/**
	 * update parent's children
	 *
	 * @param index
	 * @param reset
	 */
	public final void updatePageViewDataAndListener(int index, boolean reset, boolean forward) {

		// On reset, untagged containers get tags 0, 1 and 2 and tagged ones keep their tags.
		// Otherwise each tag moves one slot in the swipe direction, and the margins move with it.
		if (reset) {
			initBgContainerTag(0, leftBgContainer);
			initBgContainerTag(1, centerBgContainer);
			initBgContainerTag(2, rightBgContainer);
		} else {
			shiftBgContainer(leftBgContainer, forward);
			shiftBgContainer(centerBgContainer, forward);
			shiftBgContainer(rightBgContainer, forward);
		}
		//Pageview位置设置
		updatePageContainerLayout(resolveBgPageIndex(index, leftBgContainer), leftPageContainer);
		updatePageContainerLayout(resolveBgPageIndex(index, centerBgContainer), centerPageContainer);
		updatePageContainerLayout(resolveBgPageIndex(index, rightBgContainer), rightPageContainer);

		//SpinePageview位置设置
		updateSpineContainer(resolveBgPageIndex(index, leftBgContainer), leftSpineContainer);
		updateSpineContainer(resolveBgPageIndex(index, centerBgContainer), centerSpineContainer);
		updateSpineContainer(resolveBgPageIndex(index, rightBgContainer), rightSpineContainer);

		//背景设置
		this.leftBackgroundView = updateBackgroundView(leftBackgroundView, leftBgContainer, this.resolveBgPageIndex(index, leftBgContainer));
		this.rightBackgroundView = updateBackgroundView(rightBackgroundView, rightBgContainer, this.resolveBgPageIndex(index, rightBgContainer));
		this.centerBackgroundView = updateBackgroundView(centerBackgroundView, centerBgContainer, this.resolveBgPageIndex(index, centerBgContainer));

		// the container tagged 1 is the one in the middle of the screen
		if ((Integer) leftBgContainer.getTag() == 1) {
			// Only the container tagged 1 sets pageView. Because the tag rotates, the result is
			// taken from whichever branch matches the current tags.
			this.pageView = updatePageView(leftPageContainer, leftSpineContainer, this.resolveBgPageIndex(index, leftBgContainer), leftBackgroundView, leftBgContainer,
					reset);
			updatePageView(centerPageContainer, centerSpineContainer, this.resolveBgPageIndex(index, centerBgContainer), centerBackgroundView, centerBgContainer, reset);
			updatePageView(rightPageContainer, rightSpineContainer, this.resolveBgPageIndex(index, rightBgContainer), rightBackgroundView, rightBgContainer, reset);
		} else if ((Integer) centerBgContainer.getTag() == 1) {
			updatePageView(leftPageContainer, leftSpineContainer, this.resolveBgPageIndex(index, leftBgContainer), leftBackgroundView, leftBgContainer, reset);
			this.pageView = updatePageView(centerPageContainer, centerSpineContainer, this.resolveBgPageIndex(index, centerBgContainer), centerBackgroundView, centerBgContainer,
					reset);
			updatePageView(rightPageContainer, rightSpineContainer, this.resolveBgPageIndex(index, rightBgContainer), rightBackgroundView, rightBgContainer, reset);
		} else if ((Integer) rightBgContainer.getTag() == 1) {
			updatePageView(leftPageContainer, leftSpineContainer, this.resolveBgPageIndex(index, leftBgContainer), leftBackgroundView, leftBgContainer, reset);
			updatePageView(centerPageContainer, centerSpineContainer, this.resolveBgPageIndex(index, centerBgContainer), centerBackgroundView, centerBgContainer, reset);
			this.pageView = updatePageView(rightPageContainer, rightSpineContainer, this.resolveBgPageIndex(index, rightBgContainer), rightBackgroundView, rightBgContainer,
					reset);
		}
		// On reset the on-screen page is redrawn and its flags applied straight away.
		if (reset) {
			if (pageView != null) {
				pageView.refreshPage();
				updatePageViewFlags(true);
			}
		}
		if (needsReload) {
			needsReload = false;
		}
		if (pageView == null) {
			Log.e(TAG, "updatePageViewDataAndListener: m_pageview == null");
		} else {
			// The backup is taken again whenever the page on screen changed, so after this call
			// originalPage describes the visible page.
			if (originalPage == null) {
				backupOriginalPage();
			} else if (pageView.getPageIndex() != originalPageIndex) {
				backupOriginalPage();
			}
			pageView.enableGestures(true);
			// Spine gestures and the spine listener depend on the backup just taken, that is on
			// the visible page being an instant front cover.
			if (isInstantBookFrontCover(originalPage)) {
				if (spinePageView != null) {
					spinePageView.enableGestures(true);
				}
			}

			// A new listener is set every pass, so callbacks always reach this fragment's current
			// fields.
			pageView.setPhotoBookListener(new WDPhotoBookListener());
			if (isInstantBookFrontCover(originalPage)) {
				if (spinePageView != null) {
					spinePageView.setPhotoBookListener(new WDSpineListener());
				}
			}

		}

		updatePageViewFlags(true);
		if (this.designActivity != null) {
			if (pageView != null) {
				this.designActivity.updateEditMenuPage(pageView.getWDPage());
			}
		}
		updateMenu();
		// Handles both the argument from onAttach and the flag set after layout or cover results,
		// then clears it so the editor opens only once.
		if (autoShowEditCaption) {
			showCaptionEditor(autoShowSlotName);
			autoShowEditCaption = false;
		}
	}

	/**
	 * Fills one slot and returns its page view, or null for position -1 or a failed build. The
	 * on-screen slot reuses and resizes its existing child unless needsReload is set; the side
	 * slots are rebuilt on every call. For an instant front cover a locked, bordered spine view is
	 * also built and synced with the page view.
	 */
	public final CALPageView updatePageView(FrameLayout container, FrameLayout spineContainer, final int position, ImageView bgView, FrameLayout ani, final boolean bbloadhd) {
		if (position == -1) return null;
		CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
		CALPage page = currentBook != null ? currentBook.pageAt(position) : null;
		if (isInstantBookFrontCover(page)) {
			CALPageView.WDPageViewFlag pageViewFlag = new CALPageView.WDPageViewFlag();
			pageViewFlag.locked = true;
			pageViewFlag.showBorders = true;
			pageViewFlag.flagEpsilon = true;
			boolean hasTextEditMode;
			// The new spine view inherits the text-editing state of the one it replaces by
			// forbidding touches, so an edit in progress is not disturbed by the rebuild.
			if (spinePageView == null) {
				hasTextEditMode = false;
			} else {
				hasTextEditMode = spinePageView.isTextEditing();
			}
			spinePageView = CALPageViewProvider.instance().createPageViewForPage(activity, page, (int) pageWidth, (int) pageHeight, null, pageViewFlag);
			if (spinePageView != null) {
				spinePageView.setForbidAllTouch(hasTextEditMode);
			}
			// With an editor open, the focus border is redrawn on the new spine for the caption
			// event the view model last recorded.
			if (isCaptionEditorShown()) {
				setSpineAndTextFocusBorder(captionViewModel.captionEvent.getValue());
			}
			if (spineContainer.getChildCount() > 0) {
				spineContainer.removeAllViews();
			}
			if (spinePageView != null) {
				spineContainer.addView(spinePageView);
			}
		}
		CALPageView pageView;
		// The container height for non-cover pages is 2.0490868 times pageHeight, while
		// calculateSize still gets pageHeight. With pageHeight 500 the container is about 1025 px
		// tall.
		float realPageHeight = pageHeight;
		if (page != null && !page.isCoverPageType()) {
			// calendar pages are taller than the cover
			realPageHeight = pageHeight * 2.0490868F;
		}
		boolean isCoverPage = (page != null) && ((page.pageType == CALPage.PageType.CoverFront) || (page.pageType == CALPage.PageType.CoverRear));
		// Reuse needs the on-screen slot, an existing child and no pending reload. The view is
		// resized, given a new loading listener and redrawn in place.
		if (((Integer) ani.getTag() == 1) && (container.getChildAt(0) != null) && !needsReload) {
			pageView = (CALPageView) container.getChildAt(0);
			int width = MathUtil.mathRound2Int(pageWidth);
			int height = MathUtil.mathRound2Int(pageHeight);
			CALPageView.PageLoadingListener loadingListener = new CALPageView.PageLoadingListener() {
				@Override
				public void onLoadStarted(CALPageView loadedView) {
					startInitialAnimation(CALEditPageFragment.this, position, bbloadhd, loadedView);
				}
			};
			pageView.calculateSize(width, height);
			pageView.setPageLoadingListener(loadingListener);
			pageView.refreshPage();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(MathUtil.mathRound2Int(pageWidth), MathUtil.mathRound2Int(realPageHeight));
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.topMargin = 0;
			container.updateViewLayout(pageView, lp);
			pageView.bringToFront();
			// On reuse, allowSwap is set here. On creation, isCoverPage is passed to the provider
			// instead.
			pageView.allowSwap = isCoverPage;
		} else {
			pageView = CALPageViewProvider.instance().createTrackedPageView(activity, position, MathUtil.mathRound2Int(pageWidth), MathUtil.mathRound2Int(pageHeight),
					new CALPageView.PageLoadingListener() {
						@Override
						public void onLoadStarted(CALPageView loadedView) {
							startInitialAnimation(CALEditPageFragment.this, position, bbloadhd, loadedView);
						}
					}, isCoverPage);
			// On failure the container keeps its old children and the caller receives null.
			if (pageView == null) {
				Log.e(TAG, "updatePageView--->pageView==null");
				return pageView;
			}
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(MathUtil.mathRound2Int(pageWidth), MathUtil.mathRound2Int(realPageHeight));
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			pageView.hideSelectionView();
			container.addView(pageView, lp);
			pageView.bringToFront();
		}
		// The front cover and its spine view mirror each other through setSyncPageView.
		if (isInstantBookFrontCover(page)) {
			if (this.spinePageView != null) {
				this.spinePageView.setSyncPageView(pageView);
				pageView.setSyncPageView(this.spinePageView);
			}
		}
		// The background image is brought forward last, so of the two it ends on top among the
		// container's children.
		ani.bringChildToFront(container);
		ani.bringChildToFront(bgView);
		return pageView;
	}

	/**
	 * 设置page背景containess
	 *
	 * @param position
	 */
	public final ImageView updateBackgroundView(ImageView backgroundView, FrameLayout bgContainer, int position) {

		// Without a context null is returned. The caller stores it, and the next call creates a
		// new ImageView.
		if (getContext() == null) {
			Log.e(TAG, "context is null");
			return null;
		}

		if ((backgroundView == null)) {
			backgroundView = new ImageView(getContext());
		}

		CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
		// Without a book the view is returned as it is, neither attached nor resized.
		if (currentBook == null) return backgroundView;
		CALPage page = currentBook.pageAt(position);
		boolean isFrontPrintCover = isInstantBookFrontCover(page);

		String bgName = CALPhotoBookManager.getInstance().currentBook.bookName;
		float page_aspect = CALDimensionHelper.getCurrentAspectRatio();

		backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);

		// Drawable choice: instant front covers use the spine frame (square or rectangular), other
		// front covers the plain front frame, rear covers the rear frame, and every other page the
		// calendar overlay.
		if ((page != null) && (page.pageType == CALPage.PageType.CoverFront)) {
			if (isFrontPrintCover) {
				if (currentBook.isSquareBook()) {
					backgroundView.setImageResource(R.drawable.cal_page_cover_front_bg_withspine_square);
				} else {
					backgroundView.setImageResource(R.drawable.cal_page_cover_front_bg_withspine);
				}
			} else {
				backgroundView.setImageResource(R.drawable.cal_page_cover_front_bg);
			}
		} else if ((page != null) && (page.pageType == CALPage.PageType.CoverRear)) {

			backgroundView.setImageResource(R.drawable.cal_page_cover_rear_bg);

		} else {
			backgroundView.setImageResource(R.drawable.cal_calendar_page_overlay);
		}

		// The width starts at pageWidth with wrap-content height. Each branch below replaces both
		// for its page kind.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MathUtil.mathRound2Int(pageWidth),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		// Cover sizing also applies at position 0, whatever that page's type.
		if ((position == 0) || (page != null && (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear))) {

			if (isFrontPrintCover) {
				if (currentBook.isSquareBook()) {
					// Square instant cover: scaled from the cover width less 1 px, with 1 dp
					// trimmed from the height and 3 dp more on PAD_3x4. leftMargin centres the
					// page, spine and gap block, then moves left by the scaled inset of the
					// background.
					float ratio_ = (pageWidth - 1.0F) / CALDragAdapter.squareInstantCoverWidth;
					layoutParams.width = (int) (CALDragAdapter.squareInstantBgWidth * ratio_);
					layoutParams.height = (int) (CALDragAdapter.squareInstantBgHeight * ratio_)
							- DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0F);
					if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
						layoutParams.height -= DeviceUtil.dipToPixels(AppInfo.getApplication(), 3.0F);
					}
					layoutParams.topMargin = (int) bgTopMargin;
					float selectWidth = CALDragAdapter.squareInstantSpineGap * ratio_ + (CALDragAdapter.squareInstantSpineWidth * ratio_ + pageWidth);
					layoutParams.leftMargin = (int) ((screenWidth - selectWidth) / 2.0F - CALDragAdapter.squareInstantBgLeftInset * ratio_);
				} else {
					// Rectangular instant cover: the same scheme, with a scale rounded from
					// pageWidth - 2 against the rectangular cover width.
					float ratio_ = (float) MathUtil.mathRound2Int(pageWidth - 2.0F) / CALDragAdapter.rectInstantCoverWidth;
					layoutParams.width = (int) (CALDragAdapter.rectInstantBgWidth * ratio_);
					layoutParams.height = (int) (CALDragAdapter.rectInstantBgHeight * ratio_
							- DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0F));
					layoutParams.topMargin = (int) bgTopMargin;
					float selectWidth = CALDragAdapter.rectInstantSpineGap * ratio_ + (CALDragAdapter.rectInstantSpineWidth * ratio_ + pageWidth);
					layoutParams.leftMargin = MathUtil.mathRound2Int((screenWidth - selectWidth) / 2.0F - CALDragAdapter.rectInstantBgLeftInset * ratio_);
				}
			} else if (page.isFrontCover()) {
				// Plain covers scale the background width by pageWidth and its height by the page
				// height from the aspect ratio, then offset it by the scaled insets from the
				// centred page.
				float ratio_ = pageWidth / CALDragAdapter.frontCoverWidth;
				layoutParams.width = (int) (CALDragAdapter.frontCoverBgWidth / CALDragAdapter.frontCoverWidth * pageWidth);
				layoutParams.height = (int) (CALDragAdapter.frontCoverBgHeight / CALDragAdapter.frontCoverHeight * (pageWidth * page_aspect));
				layoutParams.topMargin = MathUtil.mathRound2Int(pageTopMargin - CALDragAdapter.frontCoverBgTopInset * ratio_);
				layoutParams.leftMargin = (int) ((screenWidth - pageWidth) / 2.0F - CALDragAdapter.frontCoverBgLeftInset * ratio_);
			} else {
				float ratio_ = pageWidth / CALDragAdapter.rearCoverWidth;
				layoutParams.width = (int) (CALDragAdapter.rearCoverBgWidth / CALDragAdapter.rearCoverWidth * pageWidth);
				layoutParams.height = (int) (CALDragAdapter.rearCoverBgHeight / CALDragAdapter.rearCoverHeight * (pageWidth * page_aspect));
				layoutParams.topMargin = MathUtil.mathRound2Int(pageTopMargin - CALDragAdapter.rearCoverBgTopInset * ratio_);
				layoutParams.leftMargin = (int) ((screenWidth - pageWidth) / 2.0F - CALDragAdapter.rearCoverBgLeftInset * ratio_);
			}
		} else {
			// overlay border of a calendar page
			float border = 19.0F * (pageWidth / 1130.0F);
			// With pageWidth 1130 the border is 19 px, the width 1170 and the left margin the
			// centred page's left minus 19.
			layoutParams.width = MathUtil.mathRound2Int(pageWidth * 1.0353982F);
			layoutParams.height = MathUtil.mathRound2Int(pageWidth * page_aspect * 2.0490868F);
			layoutParams.topMargin = MathUtil.mathRound2Int(pageTopMargin - border);
			layoutParams.leftMargin = MathUtil.mathRound2Int((screenWidth - pageWidth) / 2.0F - border);
		}
		// Added on the first call and only relaid out after that. A layout update that throws is
		// logged.
		if (backgroundView.getParent() == null) {
			bgContainer.addView(backgroundView, layoutParams);
		} else {
			try {
				bgContainer.updateViewLayout(backgroundView, layoutParams);
			} catch (Exception e) {
				LoggerUtil.logException("exception:", e);
			}
		}
		Log.d(TAG, "updateBackgroundView: rootview_width = " + rootWidth + "  page_width = " + pageWidth + "  leftMargin = " + layoutParams.leftMargin + " layoutParam.width = " +
				layoutParams.width);
		return backgroundView;
	}

	/**
	 * Shows and places the spine container only when the page at position is an instant front
	 * cover. Its left edge is that of the centred page, spine and gap block, at the page's top
	 * margin, and it gets the spine click listener. Every other page hides it.
	 */
	public final void updateSpineContainer(int position, FrameLayout container) {
		CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
		CALPage page = currentBook != null ? currentBook.pageAt(position) : null;
		if (isInstantBookFrontCover(page)) {
			container.setVisibility(View.VISIBLE);
			container.setOnClickListener(spineClickListener);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			if (currentBook.isSquareBook()) {
				float ratio_ = pageWidth / CALDragAdapter.squareInstantCoverWidth;
				float selectWidth = CALDragAdapter.squareInstantSpineGap * ratio_ + (CALDragAdapter.squareInstantSpineWidth * ratio_ + pageWidth);
				layoutParams.leftMargin = (int) ((screenWidth - selectWidth) / 2.0F);
				layoutParams.topMargin = MathUtil.mathRound2Int(pageTopMargin);
			} else {
				float ratio_ = pageWidth / CALDragAdapter.rectInstantCoverWidth;
				float selectWidth = CALDragAdapter.rectInstantSpineGap * ratio_ + (CALDragAdapter.rectInstantSpineWidth * ratio_ + pageWidth);
				layoutParams.leftMargin = (int) ((screenWidth - selectWidth) / 2.0F);
				layoutParams.topMargin = MathUtil.mathRound2Int(pageTopMargin);
			}
			container.setLayoutParams(layoutParams);
			return;
		}
		container.setVisibility(View.GONE);
	}

	public final void hideImageViewContainer() {
		if (imageViewContainer != null) {
			imageViewContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both the direction texts and the bottom navigation. It runs before opening layout
	 * pickers, colour pickers and delete mode.
	 */
	public final void hideEditNavigation() {
		if (directionTextContainer != null)
			directionTextContainer.setVisibility(View.GONE);
		if (imageViewContainer != null)
			imageViewContainer.setVisibility(View.GONE);
	}

	/**
	 * Delete mode hides the direction texts. Any other mode shows the container, and the callers
	 * then pick which texts inside it are visible.
	 */
	public final void updateDirectionTextVisibility() {
		if (directionTextContainer != null) {
			if (isDeleteMode) {
				directionTextContainer.setVisibility(View.GONE);
			} else {
				directionTextContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 控制ImageveiwContainer底部布局显示
	 */
	public final void updateNavigationVisibility() {
		// Sets what the bottom navigation and hints show for menuMode, then the arrow state for
		// currentPageIndex. The bottom margin is posted because it reads layout params after the
		// current pass.
		int dimentionHeightInt = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
		final int finalDimentionHeightInt = designActivity != null ? designActivity.getMenuTotalHeight() : dimentionHeightInt;
		imageViewContainer.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageViewContainer.getLayoutParams();
				lp.bottomMargin = finalDimentionHeightInt;
				imageViewContainer.setLayoutParams(lp);
			}
		});

		// Starts from a hidden navigation area and direction texts that follow delete mode. The
		// branches below override this.
		hideImageViewContainer();
		updateDirectionTextVisibility();

		TextView swipeText = rootView.findViewById(R.id.swipe_txt);
		TextView easyEditText1 = rootView.findViewById(R.id.easy_edit_txt1);
		TextView easyEditText2 = rootView.findViewById(R.id.easy_edit_txt2);

		// Caption and delete modes hide everything. Easy edit shows only the hints, the first one
		// only when the page has the multi-slot flag. Any other mode shows arrows and the swipe
		// hint.
		if (menuMode != ACTION_MODE_EDIT_CAPTION && menuMode != ACTION_MODE_DELETE_PAGE) {

			if ((menuMode == ACTION_MODE_EASY_EDIT)) {
				if (imageViewContainer != null && directionTextContainer != null) {
					imageViewContainer.setVisibility(View.GONE);
					directionTextContainer.setVisibility(View.VISIBLE);
					leftArrow.setVisibility(View.GONE);
					rightArrow.setVisibility(View.GONE);
					swipeText.setVisibility(View.GONE);

					// With no page view in easy-edit mode, the two hint texts keep whatever
					// visibility they had.
					if (this.pageView != null && this.pageView.hasPageWithWdFlag()) {
						easyEditText1.setVisibility(View.VISIBLE);
						easyEditText2.setVisibility(View.VISIBLE);
					} else if (this.pageView != null && !this.pageView.hasPageWithWdFlag()) {
						easyEditText1.setVisibility(View.GONE);
						easyEditText2.setVisibility(View.VISIBLE);
					}

				}
			} else {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
				swipeText.setVisibility(View.VISIBLE);
				easyEditText1.setVisibility(View.GONE);
				easyEditText2.setVisibility(View.GONE);

			}

		} else {
			if (imageViewContainer != null && directionTextContainer != null) {
				imageViewContainer.setVisibility(View.GONE);
				directionTextContainer.setVisibility(View.GONE);
			}
		}
		imageViewContainer.bringToFront();
		imageViewContainer.requestLayout();
		imageViewContainer.invalidate();

		// Cover colour mode hides the previous and next buttons and leaves the arrows as set
		// above. Otherwise the left arrow hides on the first page and the right one when the index
		// is above the stored count minus 3; with 14 pages, index 12 hides the right arrow and
		// index 11 shows both.
		if (this.isCoverColorMode) {
			nextButton.setVisibility(View.GONE);
			previousButton.setVisibility(View.GONE);
		} else {
			if (currentPageIndex <= 0) {
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			} else if ((currentPageIndex > pageViewProvider.getStoredPageCount() - 3)) {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			} else {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void onClickBackgroundColor() {
		setCoverColorMode(true);
		hideEditNavigation();
	}

	/**
	 * Request codes started from this class: 1003 by onClickLayout for pages, 1006 by
	 * onClickLayout for covers, 1005 by onReplacePhoto, and 1009 by onClickCrop and the easy-edit
	 * long click. Every result ends with updateNavigationVisibility.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled crop or layout change rebinds pageView to the book's current page at
		// currentPageIndex and relays out, so the view matches the book.
		if ((resultCode == Activity.RESULT_CANCELED) && ((requestCode == 1009) || (requestCode == 1003)) && pageView != null) {
			CALPage currentPage = CALPhotoBookManager.getInstance().currentBook.pageAt(currentPageIndex);
			if (currentPage != null) {
				pageView.page = currentPage;
			}
			pageView.refreshPage();
			updateLayoutValues();
		}
		// A successful 1002 result only tells the page view to refresh its index.
		if ((requestCode == 1002) && (resultCode == Activity.RESULT_OK)) {
			if (pageView != null) {
				pageView.notifyPageIndex();
			}
		}
		// A successful photo replacement clears the busy state before the result is handled.
		if ((requestCode == 1005) && (resultCode == Activity.RESULT_OK)) {
			setDesignMenuEnabled(true);
			handleReplacePhotoResult(data);
		}

		// Layout and cover results: noCaption clears the page's captions, and the page view is
		// rebound to the book's page. Code 1007 refreshes caption line breaks instead of relaying
		// out; the others relay out.
		if ((resultCode == Activity.RESULT_OK) && (requestCode == 1003 || requestCode == 1006 || requestCode == 1007)) {
			if (data != null && pageView != null) {
				CALPage currentPage = CALPhotoBookManager.getInstance().currentBook.pageAt(currentPageIndex);

				if (data.getBooleanExtra("noCaption", false)) {
					currentPage.clearCaptions();
				}
				pageView.page = currentPage;
				// Read before the relayout, which may replace pageView, and applied to the page
				// view afterwards as the focus-border flag.
				boolean enlargeLayout = pageView.hasEnlargedLayout;

				if (currentPage.getTemplate() != null && currentPage.getTemplate().hidePhotoSlotBorder) {
					pageView.invalidate();
				}
				if (requestCode != 1007) {
					updateLayoutValues();
					// Set after the relayout has already run, so the next
					// updatePageViewDataAndListener pass consumes it.
					boolean flag = data.getBooleanExtra("auto_show_edit_caption", false);
					if (flag) {
						autoShowEditCaption = true;
					}

					if (pageView != null) {
						pageView.setIsDrawFocusBorder(enlargeLayout);
					}
				} else {
					// A page with a comments slot relays out and refreshes that caption's line
					// breaks. Otherwise only captions in flagged slots are refreshed, each given
					// its page first when it has none.
					if (currentPage.hasCommentsSlot()) {
						updateLayoutValues();
						CALCaption caption = currentPage.findCaptionOfType(CALCaptionSlot.CaptionType.Comments);
						if (caption != null) {
							if (caption.page == null) {
								caption.page = currentPage;
							}
							caption.refreshLineBreaks(true, null, false);
						}
					} else {
						for (CALCaption caption : currentPage.getCaptionsSorted()) {
							if (currentPage.isSlotFlagged(caption.getSlot())) {
								if (caption.page == null) {
									caption.page = currentPage;
								}
								caption.refreshLineBreaks(true, null, true);
							}
						}
					}
				}
				Bundle extras = data.getExtras();
				if (extras != null) {
					// A returned template id is looked up and applied through onLayoutChanged.
					// When the view still shows a rear cover but the book's page is now a regular
					// page, the default wide template is used and a tracking event is sent.
					String templateID = extras.getString("templateID", null);
					if ((templateID != null) && (!templateID.isEmpty())) {
						CALLayoutTemplate template = CALBookTemplateManager.findTemplateExact(templateID, currentPage.isOnlineBook(), currentPage.isPrintBook());
						if ((pageView.getPageType() == CALPage.PageType.CoverRear) && (currentPage.pageType == CALPage.PageType.Page)) {
							try {
								template = CALLayoutTemplateManager.getInstance().getDefaultWideTemplate(CALPhotoBookManager.getInstance().currentBook.bookType);
								CALTrackerHelper.sendEvent(AppInfo.getApplication(),
										"Rear Cover Losing",
										"newPage type is not CoverRear!",
										"template=" + currentPage.getTemplate().getTemplateKey() + "." + currentPage.getTemplate().getVersionInt() + ", book="
												+ CALPhotoBookManager.getInstance().currentBook.bookId + ", " + CALPreference.getInstallID(),
										Long.valueOf(1L));
							} catch (Exception e) {
								LoggerUtil.logException("exception:", e);
							}
						}
						onLayoutChanged(template);
					}
				}
			}
			if (pageView != null) {
				// The selected image is restored by slot name, then the index is refreshed and the
				// page redrawn.
				CALImageTouchView view = (CALImageTouchView) pageView.getImageViewByPhotoSlotName(data.getStringExtra("selectedPhotoSlotName"));
				pageView.setM_gesture_imageView(view);
				pageView.notifyPageIndex();
				pageView.refreshPage();
			}
			setDesignMenuEnabled(true);
			// A linked theme background waiting in CALLinkedThemesHelper is applied to all
			// fragments and this page once, cleared, and then the book's page backgrounds are
			// synced.
			if (CALLinkedThemesHelper.currentBackground != null) {
				if (getActivity() instanceof CALDesignBaseActivity) {
					((CALDesignBaseActivity) (getActivity())).setBackgroundForFragments(CALLinkedThemesHelper.currentBackground);
				}
				onColorSelected(CALLinkedThemesHelper.currentBackground);
				CALLinkedThemesHelper.currentBackground = null;
				CALPhotoBookManager.getInstance().currentBook.syncPageBackgrounds();
			}

		} else if ((resultCode == Activity.RESULT_OK) && (requestCode == 1009)) {
			// Successful crop or easy edit: the replace-photo path runs when the result says so,
			// otherwise the view is rebound to the book's page. A returned ImageMeta is then
			// stored on the photo in the named slot and marked as edited.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null && this.pageView != null) {
					if (bundle.getBoolean("has_replacephoto")) {
						handleReplacePhotoResult(data);
					} else {
						CALPage currentPage = CALPhotoBookManager.getInstance().currentBook.pageAt(currentPageIndex);
						this.pageView.page = currentPage;
					}
					PhotoEditHelperBase.ImageMeta newImageMeta = bundle.getParcelable("photoeditinfo");
					String selectedPhotoSlotName = bundle.getString("slot_name");
					if (newImageMeta != null && !TextUtils.isEmpty(selectedPhotoSlotName)) {
						CALPhoto photo = this.pageView.getWDPage().findPhotoBySlot(selectedPhotoSlotName);
						if (photo != null) {
							photo.imageEdited = true;
							photo.setImageMeta(newImageMeta, true);
						}
					}
					this.pageView.refreshPage();
				}
			}
			setDesignMenuEnabled(true);
		}

		updateNavigationVisibility();
	}

	/**
	 * Reads the launch arguments into pageInfo. isSelected mirrors the auto-show caption flag.
	 */
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (getArguments() != null) {
			autoShowEditCaption = getArguments().getBoolean("auto_show_edit_caption");
			autoShowSlotName = getArguments().getString("auto_show_slot_name", null);
			pageInfo = new WDParamPageViewInfo();
			pageInfo.pageIndex = getArguments().getInt("page_index");
			pageInfo.isSelected = autoShowEditCaption;
		}
	}

	/**
	 * An attached caption editor gets the back press and the event is consumed. Otherwise the
	 * press is left to the caller.
	 */
	@Override
	public final boolean onBackPressed() {
		if (getActivity() != null) {
			if (captionFragment != null && captionFragment.isAdded()) {
				captionFragment.onBackPressed();
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateAnchorMargins(this.getView());
		updateMenu();
	}

	/**
	 * Group 2 items come from onCreateContextMenu, whose item id is the MenuType ordinal. Each
	 * matched id sets logo or profile visibility on the page view and consumes the event.
	 */
	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		if (item.getGroupId() == 2) {
			if (pageView == null) {
				return super.onContextItemSelected(item);
			}
			if (9 == item.getItemId()) {
				Log.d(TAG, "onContextItemSelected--->==========MENU_REAR_LOGO_SHOW");
				pageView.setLogoVisible(true);
				return true;
			}
			if (10 == item.getItemId()) {
				Log.d(TAG, "onContextItemSelected--->========MENU_REAR_LOGO_HIDE");
				pageView.setLogoVisible(false);
				return true;
			}
			if (11 == item.getItemId()) {
				Log.d(TAG, "onContextItemSelected--->=========MENU_REAR_PROFILE_SHOW");
				pageView.setShowProfile(true);
				return true;
			}
			if (12 == item.getItemId()) {
				Log.d(TAG, "onContextItemSelected--->=============MENU_REAR_PROFILE_HIDE");
				pageView.setShowProfile(false);
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		startOnCreateTrace();

		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// The view model is scoped to the activity, and its event observers are tied to the
		// activity's lifecycle, so they outlive this fragment. removeObservers is called before
		// registering again. Only dismissEvent and dataVersion act here.
		if (getActivity() instanceof CALDesignBaseActivity) {
			this.captionViewModel = new ViewModelProvider(getActivity()).get(CALEditCaptionViewModel.class);
			this.captionViewModel.removeObservers(getActivity());
			this.captionViewModel.selectedIndex.observe(getActivity(), selectedIndex -> {
			});
			this.captionViewModel.saveEvent.observe(getActivity(), captionSlot -> {
			});
			this.captionViewModel.refreshEvent.observe(getActivity(), index -> {
			});
			this.captionViewModel.errorEvent.observe(getActivity(), error -> {
			});
			this.captionViewModel.finishEvent.observe(getActivity(), status -> {
			});
			this.captionViewModel.dismissEvent.observe(getActivity(), status -> {
				captionModeActive = false;
				enterSpineAndTextEditMode(false);
				if (pageView != null) {
					pageView.setIsEditingCaption(false);
				}
			});
			this.captionViewModel.captionEvent.observe(getActivity(), s -> {
			});
			// Bound to this fragment's lifecycle; updateMenu runs only when dataVersion actually
			// changes value.
			Transformations.distinctUntilChanged(this.captionViewModel.dataVersion).observe(this, dataVersion -> updateMenu());
		}
		// The start page comes from the arguments and is overridden by a saved index, so a
		// recreated fragment reopens the page saved in onSaveInstanceState. Without either it
		// opens page 0.
		Bundle args = getArguments();
		int initialPage;
		if ((args != null) && (args.getInt("page_index", -1) > -1)) {
			initialPage = args.getInt("page_index");
		} else {
			initialPage = 0;
		}
		if ((savedInstanceState != null) && (savedInstanceState.getInt("page_index", -1) > -1)) {
			initialPage = savedInstanceState.getInt("page_index");
		}

		currentPageIndex = initialPage;
		initialPageIndex = initialPage;
		if (args != null) {
			autoShowEditCaption = args.getBoolean("auto_show_edit_caption");
		}
		// The caption view model is pointed at the start page before any view exists.
		if (captionViewModel != null && CALPhotoBookManager.getInstance().currentBook != null) {
			captionViewModel.pageStatus.setValue(CALPhotoBookManager.getInstance().currentBook.pageAt(initialPageIndex));
		}
		// Same pending linked theme handling as after a layout result. It is applied once and then
		// cleared.
		if (CALLinkedThemesHelper.currentBackground != null) {
			if (getActivity() instanceof CALDesignBaseActivity) {
				((CALDesignBaseActivity) (getActivity())).setBackgroundForFragments(CALLinkedThemesHelper.currentBackground);
			}
			onColorSelected(CALLinkedThemesHelper.currentBackground);
			CALLinkedThemesHelper.currentBackground = null;
			CALPhotoBookManager.getInstance().currentBook.syncPageBackgrounds();
		}

		stopOnCreateTrace();
	}

	/**
	 * Builds a single-item menu only for a rear cover. The item comes from the MenuType stored as
	 * the view's tag by onClickLogo or onClickProfile, and its title defaults to the show-logo
	 * text.
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (pageView == null) {
			Log.e(TAG, "onClickLogo--->m_pageview==null!");
			return;
		}
		final CALPage page = pageView.getWDPage();

		if (page == null) {
			Log.e(TAG, "onClickLogo--->page==null!");
			return;
		}
		if (page.pageType == CALPage.PageType.CoverRear) {
			CALConstants.MenuType contextType = (CALConstants.MenuType) v.getTag();
			if (contextType != null) {
				String itemText = Localize.getString(R.string.cal_TXT_MENU_SHOWLOGO);
				if (CALConstants.MenuType.MENU_REAR_LOGO_SHOW == contextType) {
					itemText = Localize.getString(R.string.cal_TXT_MENU_SHOWLOGO);
				} else if (CALConstants.MenuType.MENU_REAR_LOGO_HIDE == contextType) {
					itemText = Localize.getString(R.string.cal_TXT_MENU_HIDELOGO);
				} else if (CALConstants.MenuType.MENU_REAR_PROFILE_SHOW == contextType) {
					itemText = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
				} else if (CALConstants.MenuType.MENU_REAR_PROFILE_HIDE == contextType) {
					itemText = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
				}
				// Group 2 and the MenuType ordinal are what onContextItemSelected matches on.
				menu.add(2, contextType.ordinal(), 0, itemText);
				super.onCreateContextMenu(menu, v, menuInfo);
			}
		}
	}

	/**
	 * While the caption fragment is attached, options fall through to default handling. In caption
	 * mode, done or home goes back through the activity. In the other listed modes, done or home
	 * saves the book, marks the activity busy and goes back.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if ((captionFragment != null) && (captionFragment.isAdded())) {
			return super.onOptionsItemSelected(item);
		}
		if (menuMode == ACTION_MODE_EDIT_CAPTION) {
			if ((item.getItemId() == R.string.cal_orderconfirm_done) || (item.getItemId() == android.R.id.home)) {
				designActivity.handleBackFromMenu();
				designActivity.setupToolbar();
				return true;
			}
			// live chat menu item
			if (item.getItemId() == 10001) {
				super.onOptionsItemSelected(item);
			}
		} else if ((menuMode == ACTION_MODE_DELETE_PAGE || menuMode == 3 || menuMode == ACTION_MODE_EASY_EDIT
				|| menuMode == ACTION_MODE_COVER_COLOR || menuMode == ACTION_MODE_BACKGROUND_COLOR || menuMode == ACTION_MODE_NORMAL)
				&& ((item.getItemId() == R.string.cal_orderconfirm_done) || (item.getItemId() == android.R.id.home))) {
			if (CALPhotoBookManager.getInstance().currentBook != null) {
				CALPhotoBookManager.getInstance().currentBook.saveBook();
			}

			designActivity.setBusy(true);
			designActivity.handleBackFromMenu();

			// The toolbar is rebuilt only when leaving a non-normal mode.
			if (menuMode != ACTION_MODE_NORMAL) {
				designActivity.setupToolbar();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		startOnResumeTrace();
		super.onResume();
		// Opening this page resets CALHomeFragment.showCart.
		CALHomeFragment.showCart = false;
		invalidateOptionMenu();
		stopOnResumeTrace();
	}

	/**
	 * Saves the index of the page on screen. Without a page view nothing is saved, and onCreate
	 * then falls back to the arguments.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (pageView != null) {
			outState.putInt("page_index", pageView.getPageIndex());
		}
	}

	@Override
	public final void onStart() {
		startOnStartTrace();
		super.onStart();
		stopOnStartTrace();
	}

	@Override
	public final void onViewCreated(View rootView, Bundle savedInstanceState) {
		startOnViewCreatedTrace(savedInstanceState);
		super.onViewCreated(rootView, savedInstanceState);
		stopOnViewCreatedTrace();
	}

	/**
	 * Builds the live chat parameters from the title of the current page, creating the provider if
	 * this runs before onCreateView.
	 */
	@Override
	public final LiveChatParams getChatParams() {
		if (pageViewProvider == null) {
			pageViewProvider = CALPageViewProvider.instance();
		}
		String pageTitle = pageViewProvider.getPageTitle(currentPageIndex);
		return new LiveChatParams("CalendarEditPage", pageTitle);
	}

	/**
	 * True with an attached caption fragment or while cover caption mode is active, even after the
	 * fragment was removed.
	 */
	public final boolean isCaptionEditorShown() {
		return (captionFragment != null && captionFragment.isAdded()) || captionModeActive;
	}

	/**
	 * Opens caption editing for slotName on the page on screen. It needs a book and a page view,
	 * and either more than one sentiment candidate or at least one caption. Regular pages, and
	 * rear covers outside the dedication slot, only switch to caption mode. Front covers and the
	 * rear dedication get the child CALEditCaptionFragment.
	 */
	public final void showCaptionEditor(final String slotName) {
		if (CALPhotoBookManager.getInstance().currentBook == null || pageView == null || pageView.getWDPage() == null) {
			return;
		}
		CALPage page = pageView.getWDPage();
		// Null when no slot is named or the page view has no caption view for it.
		selectedCaptionView = slotName != null ? pageView.getCaptionViews().get(slotName) : null;

		boolean hasSentiment = false;
		if (page != null) {
			List featuredInfos = CALCandidatesHelper.getSentiments(page, page.getTemplate());
			if (featuredInfos != null && featuredInfos.size() > 1) {
				hasSentiment = true;
			}
		}

		if (!hasSentiment) {
			ArrayList captions = page.getCaptionsSorted();
			if (captions == null || captions.size() <= 0) {
				return;
			}
		}

		// The mode switch is posted, so it runs after the current call stack has finished.
		if (!page.isFrontCover() && !(page.isRearCover() && TextUtils.equals(slotName, "dedication"))) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					setActionMode(ACTION_MODE_EDIT_CAPTION);
				}
			});
			return;
		}

		// Prevents a second editor from stacking on one already shown.
		if (isCaptionEditorShown()) {
			return;
		}
		// The page enters caption mode and the focus border is drawn before the fragment is built.
		captionModeActive = true;
		enterSpineAndTextEditMode(true);
		pageView.setIsEditingCaption(true);
		setSpineAndTextFocusBorder(slotName);
		if (getActivity() == null || captionViewModel == null) {
			return;
		}

		int captionTop = (int) (bgTopMargin + leftBgContainer.getLayoutParams().height);
		// Editor height is contentHeight plus 120 dp minus the caption container top. Example:
		// 1800 + 360 - 1019 = 1141 px, assuming 120 dp is 360 px.
		int captionTotalHeightInt = (int) (contentHeight + DeviceUtil.dipToPixels(AppInfo.getApplication(), 120)
				- (pageHeight * 1.0425F + captionTop + marginDip15));
		if (pageView != null && pageView.getWDPage() != null) {
			captionViewModel.pageStatus.setValue(pageView.getWDPage());
		}
		captionFragment = CALEditCaptionFragment.newInstance(captionTotalHeightInt, slotName, new Size(pageView.getPageWidth(), pageView.getPageHeight()));
		try {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.container_edit_caption, captionFragment, null);
			// Put on the back stack so a back press pops the editor.
			ft.addToBackStack(null);
			ft.commit();
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
		}
		designActivity.showEditMenu(null, false);

		if (editMenuContainer != null) {
			editMenuContainer.setVisibility(View.VISIBLE);
		}
		// The edit menu margin is set in a posted task, which reads the new fragment's
		// keyboardHeight.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateEditMenuBottomMargin(CALEditPageFragment.this);
			}
		});
	}

	/**
	 * Records a copyPage() of the page on screen and its index. Later calls compare that index to
	 * tell whether the visible page has changed.
	 */
	public final void backupOriginalPage() {
		if (pageView == null) {
			Log.e(TAG, "prepareOriginalDataForReset: m_pageview == null");
			return;
		}

		originalPage = pageView.getWDPage().copyPage();
		originalPageIndex = pageView.getPageIndex();

	}

	/**
	 * need update the data
	 */
	public final void cancelPhotoEdit() {
		// The background saved on entering cover colour mode is reapplied only when a backup
		// exists. The menu is then set busy.
		if (originalPage != null) {
			onColorSelected(pendingBackground);
		}
		setDesignMenuEnabled(false);
	}

	/**
	 * Writes originalPage back into the book at the page view's index, saves the book, then drops
	 * the page views and sets needsReload, so that updateLayoutValues builds fresh views from the
	 * restored page.
	 */
	public final void resetPhotoEdit() {
		if (originalPage == null) {
			Log.e(TAG, "resetPhotoEdit--->m_page_original==null!");
			return;
		}
		Log.d(TAG, "resetPhotoEdit--->save!");
		if (pageView != null) {
			CALPhotoBookManager.getInstance().currentBook.replaceWithNewPage(originalPage, pageView.getPageIndex());
			CALPhotoBookManager.getInstance().currentBook.currentPage = originalPage;
			CALPhotoBookManager.getInstance().currentBook.saveBook();
			pageView.page = originalPage;
			needsReload = true;
			pageView = null;
			spinePageView = null;
			this.updateLayoutValues();
			Log.d(TAG, "resetPhotoEdit--->save!");
		}
	}

	/**
	 * Each photo transform below works on the selected image, restores the page's mask helpers,
	 * and clears the busy state. With no selection nothing happens.
	 */
	@Override
	public final void onFlipHorizontal() {
		if (getSelectedImageTouchView() != null) {
			getSelectedImageTouchView().flipBitmapH();
			pageView.restoreMaskHelpers();
			setDesignMenuEnabled(true);
		}
	}

	@Override
	public final void onFlipVertical() {
		if (getSelectedImageTouchView() != null) {
			getSelectedImageTouchView().flipBitmapV();
			pageView.restoreMaskHelpers();
			setDesignMenuEnabled(true);
		}
	}

	@Override
	public final void onRotatePhoto() {
		if (getSelectedImageTouchView() != null) {
			getSelectedImageTouchView().rotateRCCW90();
			pageView.restoreMaskHelpers();
			setDesignMenuEnabled(true);
		}
	}

	@Override
	public final void onFilterPhoto() {
		if (getSelectedImageTouchView() != null) {
			getSelectedImageTouchView().filterEffectBitmap();
			pageView.restoreMaskHelpers();
			setDesignMenuEnabled(true);
		}
	}

	/**
	 * Restores masks and cached photo slots, redraws, then takes a new backup so later resets
	 * return to this state.
	 */
	public final void commitPageEdits() {
		if (pageView != null) {
			pageView.restoreMaskHelpers();
			pageView.restorePhotoSlotsFromCache();
			pageView.refreshPage();
			backupOriginalPage();
		}
	}

	/**
	 * Records an undo state unless keepHistory is set, backs up the page and saves asynchronously.
	 * The pending arrange index is -1 when the page is the one opened on, otherwise the current
	 * index. Returns false without an activity or page view.
	 */
	public final boolean commitChanges(boolean keepHistory) {
		if (designActivity != null && pageView != null) {
			if (!keepHistory) {
				CALUndoRedoManager.pushUndoState(getCurrentPageIndex());
			}
			backupOriginalPage();
			if (pageView.getPageIndex() == initialPageIndex) {
				designActivity.setPendingArrangeIndex(-1);
			} else {
				designActivity.setPendingArrangeIndex(pageView.getPageIndex());
			}
			CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
			if (book != null) {
				book.saveBookAsync();
			}
			return true;
		}
		return false;
	}

	public final void handleReplacePhotoResult(Intent data) {
		if (data != null) {
			String slotName = data.getStringExtra("slot_name");
			if (pageView != null) {
				final CALPage page = CALPhotoBookManager.getInstance().currentBook.pageAt(currentPageIndex);
				CALPhoto photo = page.findPhotoBySlot(slotName);
				// noCaption clears captions before either branch runs.
				if (data.getBooleanExtra("noCaption", false)) {
					page.clearCaptions();
				}
				CALLayoutTemplate template = page.getTemplate();
				// Photo slots on a front cover wait for the new image to load before
				// refreshing. pageView is checked again in the callback because it may have been
				// cleared by then.
				if (page.pageType == CALPage.PageType.CoverFront && template != null && photo != null) {
					// The URI is checked for a local path to choose the thumbnail display options.
					boolean localPath = FileUtil.isLocalPath(photo.findPhotoItem().uri);
					FPImageLoader.getInstance().loadBitmapAsync(photo.findPhotoItem().uri, null, ImageUtil.getThumbnailDisplayOptions(localPath),
							new FPSimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									if (pageView != null) {
										pageView.page = page;
										pageView.refreshPage();
									}
								}
							});
					return;
				}
				// A changed template needs new views: updateLayoutValues builds the page view that
				// notifyPageIndex then uses.
				if (data.getBooleanExtra("has_changed_template", false)) {
					pageView = null;
					spinePageView = null;
					needsReload = true;
					updateLayoutValues();
					pageView.notifyPageIndex();
				}
			}
		}
	}

	/**
	 * Enters or leaves delete mode for the page on screen. On entry it backs up the page, switches
	 * mode, sets up the delete control, reserves its height before relaying out, and disables the
	 * edit menu. On exit it restores editing on the page view, hides the control and rebuilds
	 * menus and toolbar.
	 */
	public final void enterDeleteMode(boolean isDel) {
		if (pageView == null) {
			Log.e(TAG, "enterDeleteMode: m_pageview == null");
			return;
		}
		isDeleteMode = isDel;

		// The edit page menu is enabled only when leaving delete mode.
		if (designActivity != null) {
			designActivity.updateEditPageMenu(pageView.getWDPage(), !isDel);
		}

		if (isDel) {
			if (pageView == null) {
				Log.e(TAG, "prepareOriginalDataForRestWhenDeleting: pageview == null");
			} else {
				pageBackupForDelete = pageView.getWDPage().copyPage();
			}
			setActionMode(ACTION_MODE_DELETE_PAGE);
			CALPhotoBook species = CALPhotoBookManager.getInstance().currentBook;
			if (deleteLayout != null) {
				int pagecount = species.getPageCount();
				// The delete control appears only when the book is above the minimum page count or
				// the page is a cover. Otherwise no click listener is installed.
				if ((pagecount > CALDeveloperPreferences.pageMinNum()) || (this.pageView.getPageType() == CALPage.PageType.CoverFront) ||
						(this.pageView.getPageType() == CALPage.PageType.CoverRear)) {
					// Reserved before updateLayoutValues, which subtracts it from the landscape
					// content height.
					deleteAreaHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 80.0F);
					deleteLayout.setVisibility(View.VISIBLE);
					if ((pageView != null) && ((pageView.getPageType() == CALPage.PageType.CoverFront) || (pageView.getPageType() == CALPage.PageType.CoverRear))) {
						TextView texView = deleteLayout.findViewById(R.id.editpage_delete_title);
						if (texView != null) {
							texView.setText(R.string.cal_TXT_REMOVE_IMAGE);
						}

						// On covers the control removes an image. It is hidden when the cover has
						// the multi-slot flag or is missing photos.
						if ((pageView.hasPageWithWdFlag()) || (!pageView.hasAllPhotos())) {
							deleteAreaHeight = 0;
							deleteLayout.setVisibility(View.GONE);
						}

					} else {
						if ((pageView != null) && (pageView.getPageType() == CALPage.PageType.Page)) {
							TextView texView = deleteLayout.findViewById(R.id.editpage_delete_title);
							if (texView != null) {
								texView.setText(R.string.cal_TXT_PAGE_REMOVE);

							}
							// Designer calendars hide the label and icon with INVISIBLE, so the
							// control keeps its space and its click listener.
							if (species.isDesignerCalendar) {
								if (texView != null) {
									texView.setVisibility(View.INVISIBLE);
								}
								ImageView imeView = deleteLayout.findViewById(R.id.editpage_delete_imageview);
								if (imeView != null) {
									imeView.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
					// A click on a cover removes the selected image and applies the template that
					// comes back. A click on a page removes the whole page from the book. Either
					// way delete mode ends and the activity goes back.
					deleteLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (pageView == null) {
								return;
							}
							if ((pageView.getPageType() == CALPage.PageType.CoverFront) || (pageView.getPageType() == CALPage.PageType.CoverRear)) {
								CALLayoutTemplate template = pageView.deleteSelectImageTouchView();
								if (template != null) {
									onLayoutChanged(template);
								}
							} else {
								CALPhotoBookManager.getInstance().currentBook.removePage(pageView.getWDPage());
							}
							enterDeleteMode(false);
							designActivity.handleBackFromMenu();
							designActivity.setupToolbar();
						}
					});
				}
			}

			// The page view goes into delete mode with rotation and caption editing off.
			if (pageView != null) {
				pageView.setDeletePageMode(true);
				pageView.allowRotate = false;
				pageView.setCaptionEditable(false);
			}
			updateLayoutValues();
			if (pageView != null) {
				// A social book's rear cover gets a two-flag menu. Every other page gets all seven
				// flags off.
				if (species.isSocial && (this.pageView.getPageType() == CALPage.PageType.CoverRear)) {
					designActivity.updateEditMenu(pageView.getWDPage(), new boolean[]{true, true});
					return;
				}
				designActivity.updateEditMenu(pageView.getWDPage(), new boolean[]{false, false, false, false, false, false, false});
			}
			return;
		}

		// Leaving delete mode frees the reserved height before relaying out.
		setActionMode(ACTION_MODE_NORMAL);

		deleteAreaHeight = 0;
		if (this.pageView != null) {
			this.pageView.setDeletePageMode(false);
			this.pageView.allowRotate = true;
			this.pageView.setCaptionEditable(true);
		}
		updateDirectionTextVisibility();

		deleteLayout.setVisibility(View.GONE);
		updateLayoutValues();

		updateMenu();

		designActivity.setupToolbar();
	}

	/**
	 * Image changes clear the busy state except while a swap is pending.
	 */
	@Override
	public final void onImageChanged() {
		if ((pageView != null) && (!pageView.hasPendingSwap)) {
			setDesignMenuEnabled(true);
		}
	}

	@Override
	public final void onPagesChanged(ArrayList photos) {
	}

	/**
	 * Loads the page into the slot provider, then opens the replace activity in single,
	 * half-screen mode with request code 1005. The selected image's tag is passed as the slot
	 * name, or null with no selection.
	 */
	@Override
	public final void onReplacePhoto() {
		if (pageView == null) {
			Log.e(TAG, "onReplacePhoto: m_pageview == null");
			return;
		}
		CALPageViewSlotProvider.instance().loadPage(pageView.getWDPage(), pageView.getPageIndex());
		Intent intent = new Intent(getActivity(), CALReplacePhotoActivity.class);
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("singlemode", true);
		intent.putExtra("halfscreenmode", true);
		CALImageTouchView selectedImageView = getSelectedImageTouchView();
		String slotName = selectedImageView != null ? (String) (selectedImageView.getTag()) : null;
		intent.putExtra("selectedphotoname", slotName);
		intent.putExtra("page_index", pageView.getPageIndex());
		intent.putExtra("layoutmode", pageView.getWDPage().layoutMode.label);
		getActivity().startActivityForResult(intent, 1005);
		ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_down, R.anim.no_animation);
	}

	/**
	 * Builds the seven edit-menu flags from the page type and template, then passes them to the
	 * activity. Delete mode turns every flag off, and without a page or page view only a log entry
	 * is written.
	 */
	public final void updateMenu() {
		if (pageView != null && pageView.getWDPage() != null) {
			CALLayoutTemplate template = pageView.getWDPage().getTemplate();
			boolean[] enabledFlags = {true, true, true, true, true, true, true};
			// Front cover: shrink needs photos and a template with photo slots, layout is off for
			// online and print books, and delete is always off.
			if (pageView.getPageType() == CALPage.PageType.CoverFront) {
				if (!pageView.getWDPage().hasPhotos() || template == null || template.hasNoPhotos()) {
					enabledFlags[CALEditMenuView.shrinkIndex] = false;
				}
				if (!pageView.getWDPage().hasPhotos() || (template != null && template.hasNoPhotos())) {
					enabledFlags[0] = false;
				}
				if (pageView.getWDPage().isOnlineBook() || pageView.getWDPage().isPrintBook()) {
					enabledFlags[CALEditMenuView.layoutIndex] = false;
				}

				enabledFlags[CALEditMenuView.deleteIndex] = false;
			} else if (pageView.getPageType() == CALPage.PageType.CoverRear) {
				// Rear cover: shrink is also off when the template disables the background menu,
				// layout is on unless the template is hidden, and the cover delete entry is always
				// on.
				if (!pageView.getWDPage().hasPhotos() || template == null || template.hasNoPhotos()) {
					enabledFlags[CALEditMenuView.shrinkIndex] = false;
				}
				if (template != null && template.bgMenuDisabled) {
					enabledFlags[CALEditMenuView.shrinkIndex] = false;
				}
				if (!pageView.getWDPage().hasPhotos() || (template != null && template.hasNoPhotos())) {
					enabledFlags[0] = false;
				}
				enabledFlags[CALEditMenuView.layoutIndex] = (template == null) || !template.hidden;

				enabledFlags[CALEditMenuView.deleteIndex] = false;
				enabledFlags[CALEditMenuView.coverDeleteIndex] = true;

			} else {
				// Regular page with photos: delete is offered only for single-photo templates, so
				// a template with photoCount 2 leaves it off. Captions are off for templates
				// without a caption layout and for social, non-agenda books with a social
				// template.
				if (pageView.getWDPage().hasPhotos()) {
					if ((template != null) && (!template.hasEnlargeLayout() || !template.hasDefaultLayout())) {
						enabledFlags[CALEditMenuView.shrinkIndex] = false;
					}
					if ((template != null) && (!template.hasCpLayout())) {
						enabledFlags[CALEditMenuView.captionIndex] = false;
					}
					if ((template != null) && template.hasNoPhotos()) {
						enabledFlags[CALEditMenuView.shrinkIndex] = false;
						enabledFlags[0] = false;
					}

					CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
					if ((currentBook != null) && currentBook.isSocial && !currentBook.isAgendaBook && template.isSocialBook()) {
						enabledFlags[CALEditMenuView.captionIndex] = false;
					}

					enabledFlags[CALEditMenuView.deleteIndex] = (template != null) && (template.photoCount == 1);
				} else {
					// A regular page without photos turns off index 0, shrink, caption, delete and
					// replace.
					enabledFlags[0] = false;
					enabledFlags[CALEditMenuView.shrinkIndex] = false;
					enabledFlags[CALEditMenuView.captionIndex] = false;
					enabledFlags[CALEditMenuView.shrinkIndex] = false;
					enabledFlags[CALEditMenuView.deleteIndex] = false;
					enabledFlags[CALEditMenuView.replaceIndex] = false;
				}
				if (pageView.getWDPage().isOnlineBook() || pageView.getWDPage().isPrintBook()) {
					enabledFlags[CALEditMenuView.layoutIndex] = false;
				}
			}

			if (this.isDeleteMode) {
				enabledFlags = new boolean[]{false, false, false, false, false, false, false};
			}

			if (designActivity != null) {
				designActivity.updateEditMenu(pageView.getWDPage(), enabledFlags);
			}
			return;
		}
		Log.e(TAG, "updateMenu--->m_pageview==null || m_pageview.getWDPage()==null");
	}

	/**
	 * Moves a container's tag one slot: +1 when forward is true, -1 otherwise, wrapping within 0
	 * to 2. Tags 0, 1, 2 become 1, 2, 0 forward and 2, 0, 1 backward. swipePage passes toPrevious
	 * as forward, so on a swipe to the previous page the left container becomes the middle one.
	 */
	public final void shiftBgContainer(final FrameLayout bgContainerLayout, boolean forward) {
		final int windowContainerWidth = (int) screenWidth;
		int[] offsetX = {-windowContainerWidth, 0, windowContainerWidth};
		int containerIndex = (Integer) bgContainerLayout.getTag();
		int updatedContainerIndex;
		if (forward) {
			containerIndex++;
			while (containerIndex < 0) {
				containerIndex += 3;
			}
			updatedContainerIndex = containerIndex % 3;
		} else {
			containerIndex--;
			while (containerIndex < 0) {
				containerIndex += 3;
			}
			updatedContainerIndex = containerIndex % 3;
		}
		Log.d(TAG, "setBgContainerParam: bgContainer.getTag() == " + bgContainerLayout.getTag() + " updated Index == " + updatedContainerIndex);
		FrameLayout.LayoutParams paramsLeft = (FrameLayout.LayoutParams) bgContainerLayout.getLayoutParams();
		// The margin snaps to the new slot's offset, replacing the animated offset.
		paramsLeft.leftMargin = offsetX[updatedContainerIndex];
		bgContainerLayout.setLayoutParams(paramsLeft);
		bgContainerLayout.setTag(updatedContainerIndex);
	}

	/**
	 * Restores a container's margin for its slot. The index argument only counts while the
	 * container has no Integer tag, and a tag once set is never overwritten here.
	 */
	public final void initBgContainerTag(int index, FrameLayout bgContainerLayout) {
		final int windowContainerWidth = (int) screenWidth;
		int[] offsetX = {-windowContainerWidth, 0, windowContainerWidth};
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainerLayout.getLayoutParams();
		params.gravity = Gravity.TOP | Gravity.LEFT;

		int realIndex = index;
		if ((bgContainerLayout.getTag() != null) && (bgContainerLayout.getTag() instanceof Integer)) {
			realIndex = (Integer) bgContainerLayout.getTag();
		}
		params.leftMargin = offsetX[realIndex];
		bgContainerLayout.setLayoutParams(params);
		if ((bgContainerLayout.getTag() != null) && (bgContainerLayout.getTag() instanceof Integer)) {
			return;
		}
		bgContainerLayout.setTag(index);
	}

	/**
	 * Turns a container's tag into the page it should show: the middle slot shows index, the left
	 * slot the previous page and the right slot the next one, with -1 at either end of the book.
	 */
	public final int resolveBgPageIndex(int index, FrameLayout bgContainer) {
		int tagIndex = (Integer) bgContainer.getTag();
		if (bgIndexOffsets[tagIndex] == 0) {
			return index;
		}
		return getAdjacentPageIndex(index, bgIndexOffsets[(Integer) bgContainer.getTag()] == -1);
	}

	/**
	 * Moves one page back or forward with a 350 ms slide of all three background containers. It
	 * does nothing without a page view, while a swap is pending, or when there is no adjacent
	 * page.
	 */
	public final void swipePage(final boolean toPrevious) {
		if (pageView == null) {
			Log.e(TAG, "swipePage: pageview == null");
			return;
		}
		if (pageView.hasPendingSwap) {
			return;
		}

		int updatedPageIndex = pageView.getPageIndex();
		currentPageIndex = updatedPageIndex;
		int targetPageIndex = getAdjacentPageIndex(updatedPageIndex, toPrevious);
		currentPageIndex = targetPageIndex;
		// Without a target page the index is put back and nothing moves.
		if (targetPageIndex < 0) {
			currentPageIndex = updatedPageIndex;
			return;
		}
		activity.setTitle(pageViewProvider.getPageTitle(targetPageIndex));
		// Here the right arrow hides once the target index is above the stored page count minus 3;
		// with 14 pages, index 12 hides it and index 11 shows both.
		if (currentPageIndex <= 0) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (currentPageIndex <= pageViewProvider.getStoredPageCount() - 3) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		}
		// Clearing the page views makes any further swipe return early until the animation end has
		// rebuilt them.
		this.pageView = null;
		spinePageView = null;
		ValueAnimator animator;
		// The slide runs from 0 to plus or minus screenWidth: to the right when going back, to the
		// left when going forward.
		if (toPrevious) {
			animator = ValueAnimator.ofInt(0, (int) screenWidth);
		} else {
			animator = ValueAnimator.ofInt(0, -(int) screenWidth);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int offset = (Integer) valueAnimator.getAnimatedValue();
				updateBgContainerLocation(CALEditPageFragment.this, leftBgContainer, offset);
				updateBgContainerLocation(CALEditPageFragment.this, centerBgContainer, offset);
				updateBgContainerLocation(CALEditPageFragment.this, rightBgContainer, offset);
			}
		});
		animator.setDuration(350L);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// After the slide the tags rotate in the swipe direction, and the slots are
				// rebuilt for the new current page.
				updatePageViewDataAndListener(currentPageIndex, false, toPrevious);
				updateNavigationVisibility();
			}
		});
		animator.start();
	}

	/**
	 * Returns the previous or next page index, or -1 at the ends. Forward movement stops two below
	 * getPageCount(), so with 14 pages index 11 gives 12 and index 12 gives -1.
	 */
	public final int getAdjacentPageIndex(int pageIndex, boolean previous) {
		if (previous) {
			if (pageIndex <= 0) {
				Log.e(TAG, "swipePreviousPage--->index<=0");
				return -1;
			}
			return pageIndex - 1;
		}
		if (pageIndex >= pageViewProvider.getPageCount() - 2) {
			Log.e(TAG, "swipeNextPage--->index>maxcount");
			return -1;
		}
		return pageIndex + 1;
	}

	/**
	 * 换布局
	 *
	 * @param v
	 */
	public final void onClickLayout(View v, boolean changeLayout) {
		// Pages open the change-layout activity (1003) with the changeLayout flag. Covers with
		// photos and a template with photo slots open the cover picker (1006). Any other cover
		// gets the layout menu. Exceptions are logged, and navigation is hidden after a successful
		// branch.
		if (pageView == null) {
			Log.e(TAG, "_onClickLayout: m_pageview == null");
			return;
		}
		try {
			if ((pageView.getPageType() != CALPage.PageType.CoverFront) && (pageView.getPageType() != CALPage.PageType.CoverRear)) {
				CALPageViewSlotProvider.instance().loadPage(pageView.getWDPage(), pageView.getPageIndex());
				Intent intent = new Intent(getActivity(), CALChangeLayoutActivity.class);
				intent.putExtra("halfscreenmode", true);
				intent.putExtra("singlemode", false);
				intent.putExtra("page_index", pageView.getPageIndex());
				intent.putExtra("changlayout", changeLayout);
				getActivity().startActivityForResult(intent, 1003);
				ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_down, R.anim.slide_out_up);
			} else if (pageView.getWDPage().hasPhotos() && !pageView.getWDPage().getTemplate().hasNoPhotos()) {
				Intent intent = new Intent(getActivity(), CALSelectCoverActivity.class);
				intent.addCategory("android.intent.category.DEFAULT");
				intent.putExtra("page_index", pageView.getPageIndex());
				intent.putExtra("FROM_CHANGE_LAYOUT", true);
				getActivity().startActivityForResult(intent, 1006);

				ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_down, R.anim.no_animation);
			} else {
				if (this.designActivity != null) {
					this.designActivity.showLayoutMenu(v, pageView.getWDPage());
				}
			}

			hideEditNavigation();

		} catch (Exception ex) {
			LoggerUtil.logException("exception:", ex);
		}
	}

	/**
	 * Front covers clear the focus borders only when leaving text edit mode, rear covers clear
	 * them in both directions, and regular pages are left unchanged. setSpineAndTextFocusBorder
	 * draws the borders.
	 */
	public final void enterSpineAndTextEditMode(boolean enterTextEditMode) {
		if (pageView == null) {
			Log.e(TAG, "enterSpineAndTextEditMode---> m_pageview == null!");
			return;
		}
		if (pageView.getWDPage().isFrontCover()) {
			if (!enterTextEditMode) {
				pageView.refreshTextFocusBorders(null);
			}
		} else if (pageView.getWDPage().isRearCover()) {
			pageView.refreshTextFocusBorders(null);
		}
	}

	/**
	 * Opens the easy-edit activity (1009) for the selected photo slot, passing the image view and
	 * page view sizes, the photo and the slot's rect. It stops when no slot, image view or photo
	 * is found.
	 */
	public final void onClickCrop() {
		if (pageView == null) {
			Log.e(TAG, "onClickCrop--->m_pageview==null!");
			return;
		}
		CALPhotoSlot photoSlot = pageView.getSelectedPhotoSlot();
		View selectedImage = pageView.getM_gesture_imageView();
		if (photoSlot == null) {
			Log.e(TAG, "onClickCrop: selected image view == null");
			return;
		}
		CALPhoto photo = pageView.getWDPage().findPhotoBySlot(photoSlot.label);
		if (selectedImage == null || photo == null) {
			Log.e(TAG, "onClickCrop: selected image view == null");
			return;
		}
		Intent intent = new Intent(getActivity(), CALEditEasierActivity.class);
		intent.putExtra("page_index", currentPageIndex);
		intent.putExtra("slot_name", photoSlot.label);
		intent.putExtra("imageview_width", selectedImage.getWidth());
		intent.putExtra("imageview_height", selectedImage.getHeight());
		intent.putExtra("pageview_width", pageView.getPageWidth());
		intent.putExtra("pageview_height", pageView.getPageHeight());
		intent.putExtra("photo", photo);
		intent.putExtra("bleeding", pageView.getSlotRect(photoSlot.label));
		getActivity().startActivityForResult(intent, 1009);
		ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.no_animation, R.anim.no_animation);
	}

	public final void onClickEnlargeShrink() {
		if (this.pageView == null) {
			Log.e(TAG, "onClickEnlargeShrink: m_pageview == null");
			return;
		}
		setDesignMenuEnabled(true);

		this.pageView.toggleEnlargeShrink();
		// updateMenu is posted so it reads the page after the enlarge or shrink toggle has taken
		// effect.
		this.pageView.post(new Runnable() {
			@Override
			public void run() {
				updateMenu();
			}
		});

		this.designActivity.updateEditMenuPage(this.pageView.getWDPage());
	}

	public final void onClickEditCaption() {
		showCaptionEditor(null);
	}

	public final void onClickChangeLayout() {
		// A regular page without photos opens the layout picker with changeLayout false, and every
		// other case with true.
		if (pageView != null && pageView.getWDPage() != null && pageView.getWDPage().isPageType() && !pageView.getWDPage().hasPhotos()) {
			this.onClickLayout(null, false);
			return;
		}
		this.onClickLayout(null, true);
	}

	public final void onClickDelete() {
		if (pageView == null) {
			Log.e(TAG, "onClickDelete--->m_pageview==null!");
			return;
		}
		this.enterDeleteMode(true);
		hideEditNavigation();
	}

	/**
	 * Offers one popup item that toggles the rear cover logo. The menu type, chosen from the
	 * current logo state, is also stored as the root view's tag for the context menu path. Social
	 * books anchor the popup at the logo anchor, and others at the centred anchor.
	 */
	public final void onClickLogo() {
		if (pageView == null) {
			Log.e(TAG, "onClickLogo--->m_pageview==null!");
			return;
		}

		final CALPage page = pageView.getWDPage();
		if (page == null) {
			Log.e(TAG, "onClickLogo--->page==null!");
			return;
		}
		CALConstants.MenuType contextType = page.logoVisible ? CALConstants.MenuType.MENU_REAR_LOGO_HIDE : CALConstants.MenuType.MENU_REAR_LOGO_SHOW;
		rootView.setTag(contextType);

		View anchorView;
		if (CALPhotoBookManager.getInstance().currentBook.isSocial) {
			anchorView = getView().findViewById(R.id.logo_anchor_view);
		} else {
			anchorView = getView().findViewById(R.id.logo_anchor_center_view);
		}
		if (anchorView != null) {
			PopupMenu pop = new PopupMenu(getActivity(), anchorView, 0);
			pop.setGravity(Gravity.TOP | Gravity.START);
			pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// The item reads page.logoVisible when clicked, so it toggles from the state
					// at click time.
					if (pageView != null) {
						pageView.setLogoVisible(!page.logoVisible);
					}
					return true;
				}
			});

			String menuTitle = "";
			if (CALConstants.MenuType.MENU_REAR_LOGO_SHOW == contextType) {
				menuTitle = Localize.getString(R.string.cal_TXT_MENU_SHOWLOGO);
			} else if (CALConstants.MenuType.MENU_REAR_LOGO_HIDE == contextType) {
				menuTitle = Localize.getString(R.string.cal_TXT_MENU_HIDELOGO);
			} else if (CALConstants.MenuType.MENU_REAR_PROFILE_SHOW == contextType) {
				menuTitle = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
			} else if (CALConstants.MenuType.MENU_REAR_PROFILE_HIDE == contextType) {
				menuTitle = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
			}
			pop.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, menuTitle);
			pop.show();
		}
	}

	/**
	 * Same scheme as onClickLogo for the profile photo, anchored at the profile anchor and centred
	 * above it.
	 */
	public final void onClickProfile() {
		if (pageView == null) {
			Log.e(TAG, "onClickProfile--->m_pageview==null!");
			return;
		}
		final CALPage page = pageView.getWDPage();
		if (page == null) {
			Log.e(TAG, "onClickProfile--->page==null!");
			return;
		}
		CALConstants.MenuType contextType = page.showProfile ? CALConstants.MenuType.MENU_REAR_PROFILE_HIDE : CALConstants.MenuType.MENU_REAR_PROFILE_SHOW;
		rootView.setTag(contextType);

		View anchorView = getView().findViewById(R.id.profile_anchor_view);
		if (anchorView != null) {
			PopupMenu pop = new PopupMenu(getActivity(), anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (pageView != null) {
						pageView.setShowProfile(!page.showProfile);
					}
					return true;
				}
			});

			String menuTitle = "";
			if (CALConstants.MenuType.MENU_REAR_LOGO_SHOW == contextType) {
				menuTitle = Localize.getString(R.string.cal_TXT_MENU_SHOWLOGO);
			} else if (CALConstants.MenuType.MENU_REAR_LOGO_HIDE == contextType) {
				menuTitle = Localize.getString(R.string.cal_TXT_MENU_HIDELOGO);
			} else if (CALConstants.MenuType.MENU_REAR_PROFILE_SHOW == contextType) {
				menuTitle = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
			} else if (CALConstants.MenuType.MENU_REAR_PROFILE_HIDE == contextType) {
				menuTitle = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
			}
			pop.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, menuTitle);
			pop.show();
		}
	}

	/**
	 * A theme chosen for a regular page only opens the theme pattern menu, and nothing is applied
	 * yet. Otherwise the book is marked edited, and the background goes to the whole book for
	 * covers or to this page only, marked as manually set, for regular pages. Then the caption
	 * slots, the rear cover photo slots and the spine are redrawn.
	 */
	@Override
	public final void onColorSelected(CALBackgroundBase bgColor) {
		if (this.designActivity != null && CALPhotoBookManager.getInstance().currentBook != null) {
			Log.i("ThemePatternColor", "WDEditPageFragment onBackgroundColorSelected : " + bgColor.getName());

			CALPage currentPage = null;
			if (pageView != null) {
				currentPage = pageView.getWDPage();
			}

			CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
			if (currentPage != null && currentPage.pageType == CALPage.PageType.Page && bgColor instanceof CALBackgroundTheme) {
				CALPhotoBook.CALBookType bookType = currentBook != null ? currentBook.bookType : CALPhotoBook.CALBookType.RectangleCalendar;
				designActivity.showPageThemePatternMenu(currentPage, bookType, (CALBackgroundTheme) bgColor);
				return;
			}

			// Clears the busy state before applying, so the menu is usable again.
			designActivity.setBusy(false);
			CALPhotoBookManager.getInstance().broadcastBookEdited();

			// Stored in the field backgroundBase as well as on the book or page.
			this.backgroundBase = bgColor;

			if (currentBook != null) {
				if ((pageView != null) && (pageView.getWDPage() != null)) {

					// Cover changes go book-wide through setBackgroundAndRefresh and set
					// coverBackgroundChanged.
					if ((currentPage.pageType == CALPage.PageType.CoverFront) || (currentPage.pageType == CALPage.PageType.CoverRear)) {
						CALPhotoBookManager.getInstance().currentBook.coverBackgroundChanged = true;
						CALPhotoBookManager.getInstance().currentBook.setBackgroundAndRefresh(bgColor);
					} else if (currentPage.pageType == CALPage.PageType.Page) {
						currentPage.setBackground(bgColor);
						currentPage.isBgManuallySet = true;
						currentPage.refreshCaptionColors();
					}

					// 页面所有元素全部刷新
					for (CALCaption caption : currentPage.getCaptionsSorted()) {
						pageView.refreshSlot(caption.getSlot());
					}
					// Rear cover photo slots are redrawn too, after the caption slots.
					if ((currentPage.pageType == CALPage.PageType.CoverRear) && (currentPage.getPhotoSlotList() != null) && !currentPage.getPhotoSlotList().isEmpty()) {
						for (CALPhotoSlot slot : currentPage.getPhotoSlotList()) {
							pageView.refreshSlot(slot.label);
						}
					}
					pageView.refreshPage();
				}
				// The spine page of a cover gets the same background so the two stay matched.
				if ((currentPage != null) && currentPage.isCoverPageType()) {
					if (spinePageView != null) {
						if (spinePageView.getWDPage() != null) {
							spinePageView.getWDPage().setBackground(bgColor);
						}
						spinePageView.refreshPage();
					}
				}
			}
		}
	}

	/**
	 * Marks the book edited, applies the template to the page on screen and refreshes captions
	 * through refreshCaptionsIfCP. Without a page view nothing changes.
	 */
	@Override
	public final void onLayoutChanged(CALLayoutTemplate template) {
		if (pageView != null) {
			CALPhotoBookManager.getInstance().broadcastBookEdited();
			pageView.applyLayoutTemplate(template);

			if (pageView.getWDPage() != null) {
				pageView.getWDPage().refreshCaptionsIfCP();
			}
		}

	}

	/**
	 * Touch and edit mode are always turned on. long taps (dirty3) need a page or cover type and
	 * canuseCpview; swipes (hasPendingLoad) need a regular page and canuseCpview.
	 */
	public final void updatePageViewFlags(boolean canuseCpview) {
		if (pageView != null) {
			CALPage.PageType pageType = pageView.getPageType();
			boolean wdPowerOn = (pageType == CALPage.PageType.Page ||
					pageView.getPageType() == CALPage.PageType.CoverFront ||
					pageView.getPageType() == CALPage.PageType.CoverRear) && canuseCpview;
			boolean readPost = pageView.getPageType() == CALPage.PageType.Page && canuseCpview;
			pageView.touchEnabled = true;
			pageView.editMode = true;
			// dirty2 is set on every call, whatever the page type.
			pageView.dirty2 = true;
			pageView.dirty3 = wdPowerOn;
			pageView.hasPendingLoad = readPost;
		}
	}

	/**
	 * Any mode other than normal shows the done icon as home-as-up, and normal mode hides it; both
	 * need an action bar. The options menu is then rebuilt and the title set for the mode.
	 */
	public final void setActionMode(int mode) {
		menuMode = mode;
		if (actionBar != null) {
			if (mode != ACTION_MODE_NORMAL) {
				if (getActivity() != null) {
					((BaseActivity) getActivity()).setHomeAsUp(R.drawable.ic_actionbar_done_new, true);
				}
			} else if (getActivity() != null) {
				((BaseActivity) getActivity()).setHomeAsUp(R.drawable.ic_actionbar_done_new, false);
			}
		}
		invalidateOptionMenu();
		setTitleByActionType(mode);
	}

	public final void setTitleByActionType(int mode) {
		if (activity == null) {
			Log.e(TAG, "setTitleByActionType--->m_context==null!");
			return;
		}
		// Caption mode titles depend on whether the page on screen is a front cover. Modes without
		// a fixed title fall back to the current page's title.
		if (mode == ACTION_MODE_EDIT_CAPTION) {
			activity.setTitle(Localize.getString((this.pageView.getPageType() == CALPage.PageType.CoverFront) ? R.string.cal_TXT_CAPTION_COVER_ADD : R.string.cal_TXT_CAPTION_EDIT));
		} else if (mode == ACTION_MODE_EASY_EDIT) {
			activity.setTitle(Localize.getString(R.string.cal_TITLE_CORP_ORIENTATION));
		} else if (mode == ACTION_MODE_COVER_COLOR) {
			activity.setTitle(R.string.cal_TXT_COVER_COLOR);
		} else if (mode == ACTION_MODE_BACKGROUND_COLOR) {
			activity.setTitle(R.string.cal_TXT_BACKGROUND_COLOR);
		} else {
			if (pageViewProvider == null) {
				pageViewProvider = CALPageViewProvider.instance();
			}
			activity.setTitle(pageViewProvider.getPageTitle(currentPageIndex));
		}
	}

	/**
	 * Draws the focus border for slotName. On a front cover the name must match a caption slot or
	 * a graphic slot. On a rear cover only "dedication" is drawn. An empty name or a missing page
	 * view does nothing.
	 */
	public final void setSpineAndTextFocusBorder(String slotName) {
		if (TextUtils.isEmpty(slotName)) {
			Log.e(TAG, "setSpineAndTextFocusBorder--->slotName is Empty");
			return;
		}
		if (pageView == null) {
			Log.e(TAG, "setSpineAndTextFocusBorder---> m_pageview == null!");
			return;
		}
		if (pageView.getWDPage().isFrontCover()) {
			if (pageView.getCaptionSlotBySlotName(slotName) == null) {
				Log.e(TAG, "setSpineAndTextFocusBorder--->captionSlot == null!");
				CALGraphicSlot sentimentSlot = pageView.getWDPage().findGraphicSlot(slotName);
				Log.e(TAG, "setSpineAndTextFocusBorder--->sentimentSlot == null!");
				if (sentimentSlot == null) {
					return;
				}
			}
			pageView.refreshTextFocusBorders(slotName);
			return;
		}
		if (pageView.getWDPage().isRearCover() && TextUtils.equals("dedication", slotName)) {
			pageView.refreshTextFocusBorders(slotName);
		}
	}

	/**
	 * The index of the page view on screen wins, and currentPageIndex is used while no page view
	 * exists, for instance during a swipe.
	 */
	public final int getCurrentPageIndex() {
		if (pageView != null) {
			return pageView.getPageIndex();
		}
		return currentPageIndex;
	}

	public final CALImageTouchView getSelectedImageTouchView() {
		if (pageView != null) {
			return pageView.getM_gesture_imageView();
		}
		return null;
	}

	/**
	 * Enabled means not busy, so true clears the activity's busy state.
	 */
	public final void setDesignMenuEnabled(boolean designEnabled) {
		if (designActivity != null) {
			designActivity.setBusy(!designEnabled);
		}
	}

	/**
	 * Drops pending uiHandler callbacks and removes the global layout listener from the delete
	 * layout.
	 */
	@Override
	public final void release() {
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		if (deleteLayout != null && layoutListener != null) {
			deleteLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
	}

	/**
	 * Entering cover colour mode backs up a multi-slot front cover, records the current background
	 * for cancelPhotoEdit, picks the colour mode for the page type, shows the colour menu and
	 * swallows touches on the background. Leaving restores normal mode, the edit menu, busy state
	 * and the gesture listener. In both directions touch on the page view is the opposite of
	 * coverColorMode.
	 */
	public final void setCoverColorMode(boolean coverColorMode) {
		isCoverColorMode = coverColorMode;
		CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
		if (coverColorMode) {
			if (this.pageView != null && pageView.getPageType() == CALPage.PageType.CoverFront && pageView.hasPageWithWdFlag()) {
				this.backupOriginalPage();
			}
			if (this.pageView != null) {
				// The background is captured before any colour is applied, so cancelPhotoEdit can
				// restore it.
				this.pendingBackground = this.pageView.getWDPage().background;
			}
			if (this.pendingBackground != null) {
				Log.i("ThemePatternColor", "WDEditPageFragment enterCoverColorMode : " + pendingBackground.getName());
			}
			if (this.pageView != null && this.pageView.getPageType() == CALPage.PageType.Page) {
				setActionMode(ACTION_MODE_BACKGROUND_COLOR);
			} else {
				setActionMode(ACTION_MODE_COVER_COLOR);
			}
			if (designActivity != null) {
				CALPage currentPage = pageView == null ? this.originalPage : pageView.getWDPage();
				CALPhotoBook.CALBookType bookType = currentBook != null ? currentBook.bookType : CALPhotoBook.CALBookType.RectangleCalendar;
				designActivity.showCoverColorMenu(true, currentPage, bookType);
			}
			// swallow touches on the background while choosing a color
			this.contentRootView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return true;
				}
			});
		} else {
			setActionMode(ACTION_MODE_NORMAL);
			if (designActivity != null) {
				CALPage currentPage = pageView == null ? this.originalPage : pageView.getWDPage();
				CALPhotoBook.CALBookType bookType = currentBook != null ? currentBook.bookType : CALPhotoBook.CALBookType.RectangleCalendar;
				designActivity.showCoverColorMenu(false, currentPage, bookType);
				if (pageView != null) {
					designActivity.showEditMenu(pageView.getWDPage(), true);
				}
				// Exiting marks the activity busy again after the menus are switched.
				designActivity.setBusy(true);
			}
			if (contentRootView != null) {
				this.contentRootView.setOnTouchListener(touchListener);
			}
			if (this.pageView != null) {
				this.pageView.invalidate();
			}
		}
		// updatePageViewFlags turns touch on, so touchEnabled is set again afterwards on the page
		// view to keep it off while choosing a colour.
		boolean touchEnabled = !coverColorMode;
		this.updatePageViewFlags(touchEnabled);
		if (this.pageView != null) {
			this.pageView.touchEnabled = touchEnabled;
		}
	}

	/**
	 * Reacts to root view size changes unless the fragment is paused. The two posted tasks run in
	 * order, so the page sizes exist before navigation visibility is updated.
	 */
	public class RootViewSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver {
		@Override
		public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
			if (paused) {
				return;
			}
			updateAnchorMargins(rootView);
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					updateLayoutValues();
				}
			});
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					updateNavigationVisibility();
				}
			});
		}
	}

	/**
	 * Callbacks from the page view on screen, set on it by each updatePageViewDataAndListener
	 * pass.
	 */
	public class WDPhotoBookListener implements ICALPhotoBookListener {
		/** A cover whose template holds no photo slots offers only the layout menu. */
		public final void onClickNoPhotoTemplate(View view, CALPage page) {
			// Shows the layout menu when the activity is present.
			if (designActivity != null) {
				designActivity.showLayoutMenu(view, page);
			}
		}


		/**
		 * Records the tapped image and slot, then acts only when the template has photo slots and
		 * either the page lacks the multi-slot flag but has photo slots, or has the flag and the
		 * tapped slot holds no photo. Covers then pick a photo for an empty slot, show the layout
		 * menu for photo-less templates, or open the layout picker. Regular pages pick a photo or
		 * open the layout picker.
		 */
		@Override
		public final void onPageSelected(CALPageView pageview, View imageView, boolean forceView, boolean useDefaultGesture) {

			View selectedImageView = (CALImageTouchView) imageView;
			String slotName = null;
			selectedPhotoView = selectedImageView;
			selectedSlot = pageview.getSelectedPhotoSlot();

			if (selectedImageView != null) {
				slotName = (String) (selectedImageView.getTag());
			}

			if ((pageview.getWDPage().getTemplate() != null) && !pageview.getWDPage().getTemplate().hasNoPhotos()) {
				boolean hasWdFlag = pageview.hasPageWithWdFlag();
				if ((!hasWdFlag && pageview.hasPhotoSlots) || (pageview.hasPageWithWdFlag() && (pageview.getWDPage().findPhotoBySlot(slotName) == null))) {
					// While the page allows moving, selection does nothing.
					if (pageview.allowMove) {
						return;
					}
					if (pageView != null) {
						if (pageView.getPageType() == CALPage.PageType.CoverFront) {
							// An empty slot on a multi-slot cover, tapped with the default gesture
							// and not forced, asks for a photo.
							if ((pageview.hasPageWithWdFlag()
									&& (pageview.getWDPage().findPhotoBySlot(slotName) == null)
									&& !forceView
									&& useDefaultGesture)) {
								pageview.pickPhotoForView(imageView);
								return;
							}
							if (pageview.getWDPage().getTemplate().hasNoPhotos()) {
								onClickNoPhotoTemplate(imageView, pageview.getWDPage());
								return;
							}
							if (!pageview.getWDPage().hasPhotos() || forceView || useDefaultGesture) {
								onClickLayout(imageView, false);
							}
						} else if (pageView.getPageType() == CALPage.PageType.CoverRear) {
							// Social books ignore rear cover selections.
							if (!CALPhotoBookManager.getInstance().currentBook.isSocial) {
								if ((pageview.hasPageWithWdFlag()
										&& (pageview.getWDPage().findPhotoBySlot(slotName) == null)
										&& !forceView
										&& useDefaultGesture)) {
									pageview.pickPhotoForView(imageView);
									return;
								}
								if (pageview.getWDPage().getTemplate().hasNoPhotos()) {
									onClickNoPhotoTemplate(imageView, pageview.getWDPage());
									return;
								}
								if (!pageview.getWDPage().hasPhotos() || forceView || useDefaultGesture) {
									onClickLayout(imageView, false);
								}
							}
						} else if (pageView.getPageType() == CALPage.PageType.Page && useDefaultGesture) {
							// A regular page picks a photo only for a slot that already holds one.
							// Any other slot opens the layout picker.
							if (pageView.containsPhoto(slotName)) {
								pageview.pickPhotoForView(imageView);
								return;
							}
							onClickLayout(imageView, false);
						}
					}
				}
			}
		}

		/**
		 * Picks a photo for the tapped image whenever there is one.
		 */
		@Override
		public final void onPageItemClicked(CALPageView pageview, View imageView) {
			CALImageTouchView selectedImageView = (CALImageTouchView) imageView;
			if (selectedImageView != null) {
				pageview.pickPhotoForView(selectedImageView);
			}
		}

		@Override
		public final boolean onCaptionSlotClicked(CALPageView clickedPageView, CALCaptionSlot wdCaptionSlot) {
			// Adopts the clicked view when none is current, so the caption editor has a page to
			// work on. The click is always reported as handled.
			if (pageView == null) {
				pageView = clickedPageView;
			}
			if (getActivity() == null) {
				return true;
			}
			showCaptionEditor(wdCaptionSlot.tag);
			return true;
		}

		@Override
		public final void onPageViewLongClicked(CALPageView pageview, View imageView) {
			// In easy-edit mode a long click on a slot with a photo opens the easy-edit activity
			// (1009). Otherwise it toggles enlarge or shrink, except on multi-slot front covers
			// and mask-mode pages, and clears the busy state.
			if (menuMode == ACTION_MODE_EASY_EDIT) {
				if (imageView == null) {
					Log.e(TAG, "onPageDoubleClicked--->imageView==null!");
					return;
				}
				View selectedImageView = (CALImageTouchView) imageView;
				String slotName = (String) (selectedImageView.getTag());
				if (pageView == null) {
					pageView = pageview;
				}
				if (!pageView.containsPhoto(slotName)) {
					Log.e(TAG, "onPageDoubleClicked--->isSelectedPhotoSlotAdded==false!");
					return;
				}
				Intent intent = new Intent(getActivity(), CALEditEasierActivity.class);
				intent.putExtra("page_index", pageView.getPageIndex());
				intent.putExtra("slot_name", slotName);
				intent.putExtra("imageview_width", selectedImageView.getWidth());
				intent.putExtra("imageview_height", selectedImageView.getHeight());
				intent.putExtra("pageview_width", pageView.getPageWidth());
				intent.putExtra("pageview_height", pageView.getPageHeight());
				intent.putExtra("photo", pageview.getWDPage().findPhotoBySlot(slotName));
				intent.putExtra("bleeding", pageView.getSlotRect(slotName));
				getActivity().startActivityForResult(intent, 1009);
				ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.no_animation, R.anim.no_animation);
				return;
			}
			if ((pageview.getPageType() == CALPage.PageType.CoverFront) && pageview.hasPageWithWdFlag()) {
				Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");
				return;
			}

			if ((pageView != null) && (pageView.getWDPage() != null) && pageView.getWDPage().isMaskMode()) {
				Log.e(TAG, "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
				return;
			}

			pageview.toggleEnlargeShrink();
			onTouchEnabledChanged(true);
		}

		/**
		 * Pushes the page that finished loading to the activity's edit menu.
		 */
		@Override
		public final void onPageReady(CALPageView pageview) {
			if (designActivity != null) {
				designActivity.updateEditMenuPage(pageview.getWDPage());
			}
		}

		/**
		 * Relays out at the new index and tells the activity. In delete mode the edit ends (book
		 * saved, activity goes back) for covers, and for regular pages only when the book is at or
		 * below the minimum page count and the page has no photos.
		 */
		@Override
		public final void onPageIndexChanged(int pageIndex) {
			currentPageIndex = pageIndex;
			updateLayoutValues();

			if (designActivity != null) {
				designActivity.setPageIndex(pageIndex);
			}
			if (isDeleteMode) {
				int pageCount = CALPhotoBookManager.getInstance().currentBook.getPageCount();
				// 封面页不能删除
				if ((pageView == null) || ((pageView.getPageType() != CALPage.PageType.CoverFront) && (pageView.getPageType() != CALPage.PageType.CoverRear))) {
					if (pageCount > CALDeveloperPreferences.pageMinNum()) {
						return;
					}
					if ((pageView == null) || (pageView.getWDPage().hasPhotos())) {
						return;
					}
				}

				CALPhotoBookManager.getInstance().currentBook.saveBook();
				designActivity.handleBackFromMenu();
				designActivity.setupToolbar();
			}
		}

		/**
		 * Enabled touch clears the busy state, disabled touch sets it.
		 */
		@Override
		public final void onTouchEnabledChanged(boolean touchEnabled) {
			setDesignMenuEnabled(touchEnabled);
		}

		/**
		 * Opens the caption editor on the graphic slot unless one is already showing, and always
		 * reports the click as handled.
		 */
		@Override
		public final boolean onGraphicSlotClicked(CALGraphicSlot wdSentimentSlot) {
			if (!isCaptionEditorShown()) {
				showCaptionEditor(wdSentimentSlot.slotName);
			}
			return true;
		}

		/**
		 * Shows the progress dialog and tracks the event, taking book type, page index and book id
		 * from originalPage. The slot label is added only when originalPage exists.
		 */
		@Override
		public final void onPhotoSlotClicked(CALPhotoSlot wdPhotoSlot) {
			if (designActivity != null) {
				designActivity.showProgressLoadDialog();
			}
			HashMap<String, Object> properties = new HashMap<>();
			if (originalPage != null) {
				CALPhotoBook.CALBookType bookType = originalPage.bookType;
				if (bookType != null) {
					properties.put("book_type", bookType.getKey());
				}

				CALPage page = originalPage;
				CALPhotoBook photoBook = page.photoBook;
				if (photoBook != null) {
					properties.put("page_index", photoBook.pageIndexOf(page));
					properties.put("book_id", photoBook.bookId);
				}
				if (wdPhotoSlot != null) {
					properties.put("delete_slot_name", wdPhotoSlot.label);
				}
			}
			TrackRepository.getInstance().trackEvent("photo_on_page_deleted", properties, null);
		}
	}

	/**
	 * Set only on the instant-book spine view. Selection opens the spine caption editor, and every
	 * other callback does nothing or reports the event as unhandled.
	 */
	public class WDSpineListener implements ICALPhotoBookListener {
		@Override
		public final void onPageSelected(CALPageView pageview, View imageView, boolean forceView, boolean useDefaultGesture) {
			Log.d(TAG, "WDSpineListener--->onPageClicked--->onSpineClicked!");
			if (!isCaptionEditorShown()) {
				showCaptionEditor("spine_slot");
			}
		}

		@Override
		public final void onPageItemClicked(CALPageView pageview, View imageView) {

		}

		@Override
		public final boolean onCaptionSlotClicked(CALPageView pageview, CALCaptionSlot wdCaptionSlot) {
			return false;
		}

		@Override
		public final void onPageViewLongClicked(CALPageView pageview, View imageView) {

		}

		@Override
		public final void onPageReady(CALPageView pageview) {

		}

		@Override
		public final void onPageIndexChanged(int pageIndex) {

		}

		@Override
		public final void onTouchEnabledChanged(boolean touchEnabled) {

		}

		@Override
		public final boolean onGraphicSlotClicked(CALGraphicSlot wdSentimentSlot) {
			return false;
		}

		@Override
		public final void onPhotoSlotClicked(CALPhotoSlot wdPhotoSlot) {

		}

	}

	/**
	 * Launch parameters read in onAttach. pageIndex comes from the arguments and isSelected from
	 * the auto-show caption flag.
	 */
	public static class WDParamPageViewInfo {
		public int pageIndex;
		public boolean isSelected = false;
		public boolean showPageIndicator;
		/**
		 * Final and null, so every instance carries no tag text.
		 */
		public final String tagText = null;
	}
}
