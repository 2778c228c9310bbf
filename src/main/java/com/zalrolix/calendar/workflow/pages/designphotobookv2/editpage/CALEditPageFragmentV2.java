/*
 * Runs a one-page calendar editor that slides between neighbouring pages. Three background
 * containers carry an Integer tag 0, 1 or 2, which pageOffsets maps to one screen width left,
 * centred or right. Each is paired with a page container and a spine area, and the page view built
 * for the container tagged 1 becomes currentPageView. updateLayoutValues derives page size and
 * margins from the root size, device type and book shape; refreshPageViews then places the
 * containers and builds or reuses page views. Menu callbacks act on currentPageView or start
 * activities whose results come back through onActivityResult by request code.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Size;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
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
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALStartDate;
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
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditEasierActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageScrollView;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.SentimentLabelPredicate;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.calendar.workflow.pages.replacephoto.CALReplacePhotoActivity;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.stream.Collectors;

public class CALEditPageFragmentV2 extends CALPageBaseFragment implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        CALLayoutMenuTabView.OnLayoutChangedListener,
        CALEditPhotoMenuView.OnPhotoEditListener,
        CALImageTouchView.ImageChangedListener {
    private static final String TAG = "CALEditPageFragmentV2";
    // the host activity, whose title follows the page shown
    public Activity context;
    /**
     * Gap of 15 dp, converted to pixels once when the class is initialised.
     * updateCaptionEditMargin adds it below the page to place the caption editor, and
     * showEditCaption subtracts it when working out the editor's extra height.
     */
    public static final int SPINE_MARGIN_PX = CALUtils.dipToPixels(15);
    /**
     * The portrait layout takes contentHeight times this ratio off each side of the root width.
     * With contentHeight 1800 that is about 41.1 px per side, 82.2 px in all, before the
     * device-type deductions in updateLayoutValues.
     */
    public static final float MARGIN_RATIO = 0.02283105F;

    /**
     * Pixel metrics written by the first step of updateLayoutValues and read by the layout helpers
     * below. They keep their last values, 0 at first, whenever the root view has no size yet,
     * because that step is skipped then.
     */
    public float screenWidth;
    public float rootWidth;
    public float rootHeight;
    public float pageWidth;
    public float pageHeight;
    public float marginTop;
    public int statusBarHeight = 0;
    public float contentHeight;
    /**
     * Top of the page background frame: marginTop minus that frame's top inset, scaled from
     * CALDragAdapter base sizes. It also anchors the caption editor's top and the text selection
     * bottom in showEditCaption.
     */
    public float pageTopOffset;

    public ImageView previousButton;
    public ImageView nextButton;
    public RelativeLayout imageContainer;
    public ImageView leftArrow;
    public ImageView rightArrow;
    /**
     * Hint area that updateNavigationViews centres in the free space below the page;
     * showDirectionText keeps it hidden in delete mode.
     */
    public RelativeLayout directionText;
    public FrameLayout editCaptionContainer;
    public FrameLayout editMenuContainer;

    public CALDeskRootView rootView;
    public CALEditPageScrollView scrollView;
    /**
     * Created once per fragment instance and kept across view recreation, so release can remove
     * from the delete container's tree observer the same object that onCreateView added.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Looked up in onCreateView and used there as the first bgCenterContainer.
     */
    public FrameLayout bgCenterLayout = null;

    public boolean coverColorMode = false; //封面颜色设置模式
    /**
     * While set, updateMenu turns every entry off, showDirectionText keeps the hint hidden, and
     * onPageIndexChanged may save and leave the menu.
     */
    public boolean deleteMode = false; //删除模式

    /**
     * Stays -1 until onCreate resolves it from the arguments or saved state. swipePage moves it to
     * the target before the animation starts, and WDPhotoBookListener.onPageIndexChanged sets it
     * from the page view. updateLayoutValues builds the three visible pages around it.
     */
    public int currentPageIndex = -1;

    /**
     * Current mode, set through setActionType: 0 is normal, 2 delete, 5 cover colour and 6 page
     * background colour. Modes 1 and 4 pick the caption and orientation titles in
     * setTitleByActionType. In mode 4 a long press also opens the photo editor, and modes 1 and 2
     * hide the hint in updateNavigationViews.
     */
    public int actionType = 0;
    /**
     * Index the screen was opened on. commitChanges reports a pending arrange index only when the
     * committed page differs from it.
     */
    public int initialPageIndex = -1;

    public CALPageViewProvider pageViewProvider;

    public boolean autoShowEditCaption = false; //进入页面时自动显示编辑caption框
    /**
     * Both values are read from the arguments in onAttach. refreshPageViews opens the caption
     * editor for this slot once and then clears only autoShowEditCaption.
     */
    public String autoShowSlotName = null;

    /**
     * Set only when the host is a CALDesignBaseActivity.
     */
    public CALEditCaptionViewModel captionViewModel;
    /**
     * Created anew by each showEditCaption and placed in container_edit_caption. While it is
     * added, the back key and the options menu are handed to it.
     */
    public CALEditCaptionFragment captionFragment;
    /**
     * Set by showEditCaption before the caption fragment is attached. isCaptionEditorShown falls
     * back on it when no fragment is added.
     */
    public boolean captionEditing = false;

    public FrameLayout bgLeftContainer;
    public FrameLayout bgCenterContainer;
    public FrameLayout bgRightContainer;
    public FrameLayout pageLeftContainer;
    /**
     * Maps a background container's tag to its screen offset in widths: tag 0 is one width left,
     * tag 1 the visible centre and tag 2 one width right. getBgContainerIndex and
     * updateBgContainerLocation index this array with the tag, so tags must stay within 0 to 2.
     */
    public final int[] pageOffsets = {-1, 0, 1};

    /**
     * Moves one background container to its slot position plus a pixel offset: leftMargin is
     * pageOffsets[tag] times screenWidth plus screenOffset. With screenWidth 1080 and screenOffset
     * -300, tag 2 gives a margin of 780 and tag 0 gives -1380.
     */
    public static void updateBgContainerLocation(CALEditPageFragmentV2 fragment1, final FrameLayout bgContainer, final int screenOffset){
        try {
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
            int containerIndex = (int)bgContainer.getTag();
            layoutParam.leftMargin = (int)(fragment1.pageOffsets[containerIndex] * fragment1.screenWidth + screenOffset);
            Log.d(TAG,"updateBgContainerLocation: bgContainer updated location " + bgContainer.getTag() + "  == " + layoutParam.leftMargin);
            bgContainer.setLayoutParams(layoutParam);
        }
        catch (Exception e){
            LoggerUtil.logException("exception:", e);
            CALMyLog.sendExceptionToGA(e);
        }
    }

    /**
     * The left, centre and right names follow the layout ids, not the screen. Each group's screen
     * position comes from the tag of its paired background container, which shiftBgContainer
     * rotates.
     */
    public FrameLayout pageCenterContainer;
    public FrameLayout pageRightContainer;
    public FrameLayout spineLeftContainer;
    public FrameLayout spineCenterContainer;
    public FrameLayout spineRightContainer;
    /**
     * Background image views, created by updateBackgroundView on first use and reused after that.
     * Each one is null when no context was available.
     */
    public ImageView leftBackgroundView;
    public ImageView centerBackgroundView;
    public ImageView rightBackgroundView;

    /**
     * Page view in the container tagged 1, set by refreshPageViews. swipePage, resetPhotoEdit and
     * handlePhotoResult set it to null so that the next layout pass builds or picks a new one.
     * Most handlers log and return while it is null.
     */
    public CALPageView currentPageView;
    /** The item view (photo or caption) last selected on the current page view; cleared with it. */
    public View selectedItemView;
    /**
     * Spine page view that updatePageView rebuilds for an instant-book front cover and links both
     * ways with the page view through setSyncPageView. It gets WDSpineListener, and colour changes
     * on covers are copied to its page.
     */
    public CALPageView adjacentPageView;

    /**
     * Set by scheduleInitialPageSync the first time it posts its task, so that task is scheduled
     * at most once per fragment instance.
     */
    public boolean initialLayoutDone = false;

    /**
     * Lifts the edit menu above the soft keyboard by using the caption fragment's keyboardHeight
     * as the menu's bottom margin. Nothing changes without a menu container or without a caption
     * fragment. A height of 0 sets the bottom margin back to 0.
     */
    public static void updateEditMenuBottomMargin(CALEditPageFragmentV2 fragment){
        if(fragment.editMenuContainer ==null) return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fragment.editMenuContainer.getLayoutParams();
        if(fragment.captionFragment != null) {
            layoutParams.bottomMargin = fragment.captionFragment.keyboardHeight;
            Log.w("SoftKeyboard"," EditMenuBottomMargin  setLayoutParams "+layoutParams.bottomMargin);
            fragment.editMenuContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posts one task for the given page view 500 ms later, only when pageSelectedState is 0,
     * gapJumped is true and no earlier call got this far. The Handler is created on the calling
     * thread, so that thread needs a Looper.
     */
    public static void scheduleInitialPageSync(CALEditPageFragmentV2 fragment1, int pageSelectedState, boolean gapJumped, CALPageView forcePageView) {
        if (pageSelectedState == 0 && gapJumped && !fragment1.initialLayoutDone) {
            new Handler().postDelayed(new CALEditPageFragmentV2$22(forcePageView),
                    500L);
            fragment1.initialLayoutDone = true;

        }
    }

    /**
     * When the current page is the front cover, its bitmap becomes the book's cover thumbnail:
     * after the page view's next layout pass when later is set, else at once.
     */
    public final void updateCoverThumbnail(boolean later) {
        if (currentPageView == null || currentPageView.getPageType() != CALPage.PageType.CoverFront) return;
        CALEditPageFragmentV2$22 task = new CALEditPageFragmentV2$22(currentPageView);
        if (later) currentPageView.post(task); else task.run();
    }

    /**
     * Copy of the page taken by saveOriginalPage, with originalPageIndex as its position.
     * refreshPageViews retakes it whenever the shown page index changes, and resetPhotoEdit writes
     * it back into the book.
     */
    public CALPage originalPage;
    public int originalPageIndex = -1;

    public CALPage pageBeforeDelete;//进入删除模式时候的拷贝

    public boolean forceRelayout = false;//强制状态下在更新页面布局时采用新的pageview

    /**
     * Attached to the visible spine area by layoutSpineEditArea. Like
     * WDSpineListener.onPageSelected, it opens the caption editor on the fixed slot name
     * "spine_slot" unless an editor is already shown.
     */
    public final View.OnClickListener spineClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Log.d(TAG, "onSpineClicked!");
            if(!isCaptionEditorShown()) {
                showEditCaption("spine_slot");
            }
        }
    };

    public CALBackgroundBase pendingBackground; //在进入编辑颜色的模式的时候保存background

    public LinearLayout deleteContainer;
    /**
     * Room kept for the delete bar in the landscape layout. It is 80 dp while enterDeleteMode
     * shows the bar, and 0 after leaving delete mode or when a cover hides the bar again.
     */
    public float deleteBarHeight;
    /** The delete bar's last measured height; a change lays the page out again. */
    public float deleteContainerHeight;
    /**
     * Read by the portrait layout as the delete area's height. While it is 0 or less, the delete
     * bar is not repositioned.
     */
    public float spineWidth;

    /**
     * Shared handler; release drops every callback and message still queued on it.
     */
    public final Handler handler = new Handler();

    public GestureDetector gestureDetector;
    /**
     * Default touch handling for contentRootView, installed in onCreateView. setCoverColorMode
     * swaps in another listener on entry and puts this one back on exit.
     */
    public View.OnTouchListener touchListener;
    public CALDeskRootView contentRootView;

    /**
     * Zoom state of the centre page container. updateLayoutValues resets all four values to
     * identity and applies them, so every relayout drops any zoom or pan.
     */
    public float scaleOriginX = 0.0F;
    public float scaleOriginY = 0.0F;
    public float scaleFactor = 1.0F;
    public float translationY = 0.0F;

    /**
     * The editor counts as shown while the caption fragment is added. Otherwise the answer is
     * captionEditing, which showEditCaption sets before it checks for an activity.
     */
    public final boolean isCaptionEditorShown() {
        if (captionFragment != null && captionFragment.isAdded()) {
            return true;
        }
        return captionEditing;
    }

    /**
     * Null-safe test for the one page shape that gets a spine: the front cover of an InstantBook.
     * The spine areas, the spine page view, the shifted page position and the spine background
     * drawables all depend on it.
     */
    public static boolean isInstantBookCover(CALPage page) {
        return page != null && page.bookType == CALPhotoBook.CALBookType.InstantBook && page.pageType == CALPage.PageType.CoverFront;
    }

    /**
     * Touch, edit mode and double taps are always switched on, whatever the argument. Long taps
     * (dirty3) are on only when editable is true and the page is a content page or either cover.
     * Swipes (hasPendingLoad) are on only for content pages.
     * setCoverColorMode overrides touchEnabled afterwards.
     */
    public final void updatePageViewFlags(boolean editable) {
        if (currentPageView == null) return;

        boolean isFrontCoverOrBackCover = (currentPageView.getPageType() == CALPage.PageType.Page
                || currentPageView.getPageType() == CALPage.PageType.CoverFront
                || currentPageView.getPageType() == CALPage.PageType.CoverRear)
                && editable;

        boolean hasPendingLoadImage = (currentPageView.getPageType() == CALPage.PageType.Page && editable);

        currentPageView.touchEnabled = true;
        currentPageView.editMode = true;
        currentPageView.dirty2 = true;
        currentPageView.dirty3 = isFrontCoverOrBackCover;
        currentPageView.hasPendingLoad = hasPendingLoadImage;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            autoShowEditCaption = getArguments().getBoolean("auto_show_edit_caption");
            autoShowSlotName = getArguments().getString("auto_show_slot_name", null);
        }
    }

    @Override
    public final boolean onBackPressed() {
        if (getActivity() != null && captionFragment != null && captionFragment.isAdded()) {
            captionFragment.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateAnchorLayout(getView());
        updateMenu();
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        int groupId = item.getGroupId();
        if (groupId == 2) {
            if (currentPageView == null) {
                return super.onContextItemSelected(item);
            }

            if (9 == item.getItemId()) {
                Log.d(TAG, "onContextItemSelected--->==========MENU_REAR_LOGO_SHOW");
                currentPageView.setLogoVisible(true);
                return true;
            } else if (10 == item.getItemId()) {
                Log.d(TAG, "onContextItemSelected--->========MENU_REAR_LOGO_HIDE");
                currentPageView.setLogoVisible(false);
                return true;
            } else if (11 == item.getItemId()) {
                Log.d(TAG, "onContextItemSelected--->=========MENU_REAR_PROFILE_SHOW");
                currentPageView.setShowProfile(true);
                return true;
            } else if (12 == item.getItemId()) {
                Log.d(TAG, "onContextItemSelected--->=============MENU_REAR_PROFILE_HIDE");
                currentPageView.setShowProfile(false);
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

        if (getActivity() instanceof CALDesignBaseActivity) {
            captionViewModel = new ViewModelProvider(getActivity()).get(CALEditCaptionViewModel.class);
            // The event observers below are bound to the activity's lifecycle, so they outlive this
            // fragment. This call runs first so a recreated fragment starts from an empty observer
            // set.
            captionViewModel.removeObservers(getActivity());
            captionViewModel.selectedIndex.observe(getActivity(), new CALEditPageFragmentV2$1(this));
            captionViewModel.saveEvent.observe(getActivity(), new CALEditPageFragmentV2$2(this));
            captionViewModel.refreshEvent.observe(getActivity(), new CALEditPageFragmentV2$3(this));
            captionViewModel.errorEvent.observe(getActivity(), new CALEditPageFragmentV2$4(this));
            captionViewModel.finishEvent.observe(getActivity(), new CALEditPageFragmentV2$5(this));
            captionViewModel.dismissEvent.observe(getActivity(), new CALEditPageFragmentV2$6(this));
            captionViewModel.captionEvent.observe(getActivity(), new CALEditPageFragmentV2$7(this));

            // The dataVersion observer is bound to this fragment's lifecycle and runs only when the
            // value actually changes, not on every set of an equal value.
            Transformations.distinctUntilChanged(captionViewModel.dataVersion).observe(this,
                    new CALEditPageFragmentV2$8(this));
        }

        // The argument index is used when it is 0 or more, and a saved index of 0 or more wins
        // over it. Argument 4 with saved 6 gives 6; with neither present the index is 0.
        Bundle bundle = getArguments();
        int index = 0;
        if (bundle != null && bundle.getInt("page_index", -1) > -1) {
            index = bundle.getInt("page_index");
        }
        if (savedInstanceState != null && savedInstanceState.getInt("page_index", -1) > -1) {
            index = savedInstanceState.getInt("page_index");
        }
        currentPageIndex = index;
        initialPageIndex = index;

        // Reads the same flag onAttach already read; without arguments the onAttach value stands.
        if (bundle != null) {
            autoShowEditCaption = bundle.getBoolean("auto_show_edit_caption");
        }

        // Publishes the starting page so pageStatus holds it before the first layout pass.
        if (captionViewModel != null && CALPhotoBookManager.getInstance().currentBook != null) {
            captionViewModel.pageStatus.setValue(CALPhotoBookManager.getInstance().currentBook.pageAt(initialPageIndex));
        }

        // CALLinkedThemesHelper.currentBackground is a one-shot static hand-off. It is applied to
        // the host's fragments and to this page, then cleared, then spread across the book with
        // syncPageBackgrounds. The same block runs again after layout results in onActivityResult.
        if (CALLinkedThemesHelper.currentBackground != null) {
            if (getActivity() instanceof CALDesignBaseActivity) {
                ((CALDesignBaseActivity) getActivity()).setBackgroundForFragments(CALLinkedThemesHelper.currentBackground);
            }
            onColorSelected(CALLinkedThemesHelper.currentBackground);
            CALLinkedThemesHelper.currentBackground = null;
            CALPhotoBookManager.getInstance().currentBook.syncPageBackgrounds();
        }
        stopOnCreateTrace();
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (currentPageView == null) {
            Log.e(TAG, "onClickLogo--->m_pageview==null!");
            return;
        }
        CALPage thePage = currentPageView.getWDPage();
        if (thePage == null) {
            Log.e(TAG, "onClickLogo--->page==null!");
            return;
        }

        if (thePage.pageType == CALPage.PageType.CoverRear) {
            CALConstants.MenuType thisMenuType = (CALConstants.MenuType) v.getTag();
            if (thisMenuType == null) {
                return;
            }
            String menuTitle = Localize.getString(R.string.cal_TXT_MENU_SHOWLOGO);
            if (CALConstants.MenuType.MENU_REAR_LOGO_SHOW == thisMenuType) {
                menuTitle = Localize.getString(R.string.cal_TXT_MENU_SHOWLOGO);
            } else if (CALConstants.MenuType.MENU_REAR_LOGO_HIDE == thisMenuType) {
                menuTitle = Localize.getString(R.string.cal_TXT_MENU_HIDELOGO);
            } else if (CALConstants.MenuType.MENU_REAR_PROFILE_SHOW == thisMenuType) {
                menuTitle = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
            } else if (CALConstants.MenuType.MENU_REAR_PROFILE_HIDE == thisMenuType) {
                menuTitle = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
            }
            menu.add(2, thisMenuType.ordinal(), 0, menuTitle);
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        context = getActivity();
        currentPageView = null;
        adjacentPageView = null;
        pageViewProvider = CALPageViewProvider.instance();

        if(null != context){
            context.setTitle(pageViewProvider.getPageTitle(currentPageIndex));
        }

        View root = inflater.inflate(R.layout.cal_wd_editpage_fragment, container, false);
        rootView = (CALDeskRootView) root;
        scrollView = (CALEditPageScrollView) rootView.findViewById(R.id.scroll_view);
        contentRootView = (CALDeskRootView) rootView.findViewById(com.facebook.R.id.content);
        editMenuContainer = rootView.findViewById(R.id.container_edit_page_menu);

        // Layout work starts from this observer once the root view reports a size, since the tree
        // has not been laid out yet here.
        rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());

        directionText = rootView.findViewById(R.id.direction_txt);
        leftArrow = rootView.findViewById(R.id.left_arrow);
        rightArrow = rootView.findViewById(R.id.right_arrow);
        leftArrow.setOnClickListener(new CALEditPageFragmentV2$9(this));
        rightArrow.setOnClickListener(new CALEditPageFragmentV2$10(this));

        previousButton = rootView.findViewById(R.id.imageview_previous);
        nextButton = rootView.findViewById(R.id.imageview_next);
        previousButton.setOnClickListener(new CALEditPageFragmentV2$11(this));
        nextButton.setOnClickListener(new CALEditPageFragmentV2$12(this));
        imageContainer = rootView.findViewById(R.id.imageview_container);

        editCaptionContainer = rootView.findViewById(R.id.container_edit_caption);
        bgCenterLayout = rootView.findViewById(R.id.bg_center_container);
        pageCenterContainer = rootView.findViewById(R.id.pageview_center_container);

        ImageView animationImageView = rootView.findViewById(R.id.animationview);
        animationImageView.setVisibility(View.GONE);

        gestureDetector = new GestureDetector(getActivity(), new CALEditPageFragmentV2$13(this));

        touchListener = new CALEditPageFragmentV2$14(this);
        contentRootView.setOnTouchListener(touchListener);

        deleteContainer = rootView.findViewById(R.id.editpage_delete);
        // Reused when the view is recreated, so release removes the same instance that was added.
        if (globalLayoutListener == null) {
            globalLayoutListener = new CALEditPageFragmentV2$15(this);
        }
        deleteContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        designActivity.setupToolbar();

        // These three are filled only while still null. updateLayoutValues looks every container
        // field up again from the current tree on each pass.
        if (null == bgLeftContainer) {
            bgLeftContainer = rootView.findViewById(R.id.bg_left_container);
        }
        if (null == bgCenterContainer) {
            bgCenterContainer = bgCenterLayout;
        }
        if (null == bgRightContainer) {
            bgRightContainer = rootView.findViewById(R.id.bg_right_container);
        }
        pageLeftContainer = rootView.findViewById(R.id.pageview_left_container);
        pageCenterContainer = rootView.findViewById(R.id.pageview_center_container);
        pageRightContainer = rootView.findViewById(R.id.pageview_right_container);
        spineLeftContainer = rootView.findViewById(R.id.spineview_left_container);
        spineCenterContainer = rootView.findViewById(R.id.spineview_center_container);
        spineRightContainer = rootView.findViewById(R.id.spineview_right_container);

        // Runs before the first layout, while getWidth returns 0, so the anchors start from a zero
        // width. They are placed again from onSizeChanged and onConfigurationChanged.
        updateAnchorLayout(root);
        stopOnCreateViewTrace();
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        unregisterForContextMenu(rootView);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (captionFragment != null && captionFragment.isAdded()) {
            return super.onOptionsItemSelected(item);
        }
        if (actionType == 1) {
            if (item.getItemId() == R.string.cal_orderconfirm_done || item.getItemId() == android.R.id.home) {
                designActivity.handleBackFromMenu();
                designActivity.setupToolbar();
                return true;
            }
            if (item.getItemId() == 10001) {
                super.onOptionsItemSelected(item);
            }
        } else if (actionType == 2 || actionType == 3 || actionType == 4 || actionType == 5 || actionType == 6 || actionType == 0) {
            if (item.getItemId() == R.string.cal_orderconfirm_done || item.getItemId() == android.R.id.home) {
                if (CALPhotoBookManager.getInstance().currentBook != null) {
                    CALPhotoBookManager.getInstance().currentBook.saveBook();
                }
                designActivity.setBusy(false);
                designActivity.handleBackFromMenu();
                if (actionType != 0) {
                    designActivity.setupToolbar();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        CALHomeFragment.showCart = false;
        invalidateOptionMenu();
        stopOnResumeTrace();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (currentPageView != null)
            bundle.putInt("page_index", currentPageView.getPageIndex());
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
     * Hides the hint and the image container; onClickDelete, onClickBackgroundColor and
     * startLayoutChange call it before switching mode or screen.
     */
    public final void hideEditBars(){
        if (directionText != null) {
            directionText.setVisibility(View.GONE);
        }
        if (imageContainer != null) {
            imageContainer.setVisibility(View.GONE);
        }
    }

    public final void hideImageContainer() {
        if (imageContainer != null) {
            imageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Places the three anchor views that the popup menus hang from. Each one centres a 196 dp
     * block and then moves 10 dp left: the logo anchor within the second quarter of the width, the
     * profile anchor within the third quarter, and the centre anchor within the whole width. The
     * root must contain all three anchors.
     */
    public final void updateAnchorLayout(View root) {
        if (root == null) return;
        View l_anchorV1 = root.findViewById(R.id.logo_anchor_view);
        View l_anchorV2 = root.findViewById(R.id.profile_anchor_view);
        View l_anchorV3 = root.findViewById(R.id.logo_anchor_center_view);

        FrameLayout.LayoutParams l_layoutParams1 = (FrameLayout.LayoutParams) l_anchorV1.getLayoutParams();
        float rootWidth = root.getWidth();
        // At a root width of 1600 px and density 2, quarterWidth is 400 and 196 dp is 392 px. The
        // logo margin is (400 - 392) / 2 + 400 - 20 = 384, the profile margin 4 + 800 - 20 = 784,
        // and the centre margin (1600 - 392) / 2 - 20 = 584.
        double quarterWidth = (double) rootWidth * 0.25;
        int x1 = (int) ((quarterWidth - DeviceUtil.dipToPixels(getActivity(), 196.0F)) * 0.5 + quarterWidth);
        int bottomGap = DeviceUtil.dipToPixels(getActivity(), 4.0F);
        int diffPoint = DeviceUtil.dipToPixels(getActivity(), 10.0F);
        l_layoutParams1.leftMargin = x1 - diffPoint;
        int menuGap = DeviceUtil.dipToPixels(getActivity(), 48.0F);
        // All three anchors share this bottom margin of 60 dp plus 48 dp plus 4 dp, which is 224
        // px at density 2.
        l_layoutParams1.bottomMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60) + menuGap + bottomGap;
        l_anchorV1.setLayoutParams(l_layoutParams1);

        FrameLayout.LayoutParams l_layoutParams2 = (FrameLayout.LayoutParams) l_anchorV2.getLayoutParams();
        l_layoutParams2.leftMargin = (int) ((quarterWidth - DeviceUtil.dipToPixels(getActivity(), 196.0F)) * 0.5 + (double) rootWidth * 0.5) - diffPoint;
        l_layoutParams2.bottomMargin = l_layoutParams1.bottomMargin;
        l_anchorV2.setLayoutParams(l_layoutParams2);

        FrameLayout.LayoutParams l_layoutParams3 = (FrameLayout.LayoutParams) l_anchorV3.getLayoutParams();
        l_layoutParams3.leftMargin = (int) ((rootWidth - DeviceUtil.dipToPixels(getActivity(), 196.0F)) * 0.5) - diffPoint;
        l_layoutParams3.bottomMargin = l_layoutParams1.bottomMargin;
        l_anchorV3.setLayoutParams(l_layoutParams3);
    }

    @Override
    public final void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (deleteContainer != null && globalLayoutListener != null) {
            deleteContainer.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Returns the photo view that the page view marked as selected through setM_gesture_imageView.
     * The photo edit callbacks below act only when this is non-null.
     */
    public final CALImageTouchView getSelectedImageView() {
        if (currentPageView != null) {
           return currentPageView.getM_gesture_imageView();
        }
        return null;
    }

    /**
     * Reacts to root size changes unless the fragment is paused. The anchors are placed again at
     * once, and two tasks are posted that run later, in posting order, on this thread's looper.
     */
    public class RootViewSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver {
        public final CALEditPageFragmentV2 fragment = CALEditPageFragmentV2.this;

        @Override
        public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            if (paused) {
                return;
            }
            updateAnchorLayout(rootView);
            new Handler().post(new CALEditPageFragmentV2$RootViewSizeChangedObserver$1(this));
            new Handler().post(new CALEditPageFragmentV2$RootViewSizeChangedObserver$2(this));
        }
    }

    /**
     * Computes page geometry in two steps. The first step needs a context and a laid-out root
     * view. It sets screen, root, content and page sizes, margins, pageTopOffset and the delete
     * bar position, choosing a landscape or portrait formula by comparing root width and height.
     * The second step runs regardless: it re-reads the containers, rebuilds the pages with
     * refreshPageViews(currentPageIndex, true, false), republishes the page, places the hint and
     * caption editor, and resets zoom.
     */
    public final void updateLayoutValues() {
        CALPageView tempPageView = currentPageView;
        // The menu height falls back to 60 dp only when no design activity is attached.
        int actionBarHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60.0F);
        if (designActivity != null) {
            actionBarHeight = designActivity.getMenuTotalHeight();
        }
        if (null != context) {
            if (rootView == null) {
                Log.e(TAG, "updateLayoutValues: root view is null");
            } else {
                if (rootView.getWidth() > 0 && rootView.getHeight() > 0) {
                    rootWidth = rootView.getWidth();
                    rootHeight = rootView.getHeight();
                    screenWidth = DeviceUtil.getScreenSize(context).getWidth();
                    if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                        // 折叠屏上使用85%的宽度来布局
                        rootWidth = DeviceUtil.getRootViewSize(context).getWidth() * 0.85F;
                    }
                    // Cleared before the book check, so with no current book the page metrics stay
                    // 0 for the rest of the pass.
                    contentHeight = 0.0F;
                    pageWidth = 0.0F;
                    pageHeight = 0.0F;
                    marginTop = 0.0F;
                    // Fetched once; later passes keep the first positive value.
                    if(statusBarHeight <= 0){
                        statusBarHeight = DeviceUtil.getStatusHeight(getActivity());
                    }

                    CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
                    int currentIndex= (tempPageView != null ? tempPageView.getPageIndex() : -1);
                    int index = currentPageIndex;
                    // 0: no room is reserved for the delete area
                    int iSpineState = 1;

                    // iSpineState drops to 0 only when the book has no more pages than
                    // pageMinNum(), the shown view is not a cover and the index is not 0. A
                    // missing view counts as not a cover.
                    if (currentBook != null) {
                        if(currentBook.getPageCount() <= CALDeveloperPreferences.pageMinNum()
                                && (tempPageView == null || tempPageView.getPageType() != CALPage.PageType.CoverFront)
                                && (tempPageView == null || tempPageView.getPageType() != CALPage.PageType.CoverRear)
                                && index != 0){
                            iSpineState = 0;
                        }
                        // The ratio is height over width. Landscape derives the width from the
                        // height by division, and portrait derives the height from the width by
                        // multiplication.
                        float pageRatio = CALDimensionHelper.getInstance().getCurrentAspectRatio();
                        if (rootWidth > rootHeight) {
                            // Outside the first design screen, the landscape layout reserves a
                            // fixed 60 dp for the menu bar instead of the activity's reported
                            // height.
                            if(getActivity() instanceof CALDesignBaseActivity && !(getActivity() instanceof CALDesignPhotoBookActivity)){
                                actionBarHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60.0F);
                            }
                            float marginSpine = iSpineState == 0 ? 0.0F : deleteBarHeight;
                            // Landscape example: rootHeight 1000, a 120 px menu and no delete bar
                            // give contentHeight 880. marginTop is then about 50.2, pageHeight is
                            // 880 - 100.5 = 779.5, and a ratio of 1.5 gives a pageWidth of about
                            // 519.7.
                            contentHeight = rootHeight - actionBarHeight - marginSpine;
                            marginTop = 0.057077624F * contentHeight;
                            pageHeight = contentHeight - marginTop * 2.0F;
                            pageWidth = pageHeight / pageRatio;
                            CALDimensionHelper.getInstance();
                            // Square books measure the top inset from the square cover base sizes,
                            // using pageWidth minus 1. Other books use the page base sizes in
                            // landscape.
                            if (currentBook.isSquare()) {
                                pageTopOffset = marginTop - (pageWidth - 1.0F) / CALDragAdapter.squareCoverBaseWidth * CALDragAdapter.squareCoverTop;
                            }else{
                                pageTopOffset = marginTop - pageWidth / CALDragAdapter.pageBaseWidth * CALDragAdapter.pageBgTop;
                            }
                            // The delete bar hangs 3 px below the content area, centred
                            // horizontally.
                            if (iSpineState != 0) {
                                FrameLayout.LayoutParams param_delete = (FrameLayout.LayoutParams) deleteContainer.getLayoutParams();
                                Log.d(TAG,"updateLayoutValues--->height of content_height = ("+contentHeight+")");
                                Log.d(TAG,"updateLayoutValues--->height of page_height = ("+pageHeight+")");
                                Log.d(TAG,"updateLayoutValues--->height of margin_top = ("+marginTop+")");
                                Log.d(TAG,"updateLayoutValues--->top margin = ("+(int)contentHeight+")");
                                param_delete.setMargins(0, (int) (contentHeight + 3.0F), 0, 0);
                                param_delete.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

                                deleteContainer.setLayoutParams(param_delete);
                            }
                        } else {
                            // Portrait works from the width: the root width minus the side
                            // margins, then a device-dependent deduction, then the height from the
                            // ratio.
                            float menuHeight = actionBarHeight;
                            contentHeight = rootHeight - menuHeight;
                            DeviceUtil.DeviceType deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication());
                            // Example at density 3: rootWidth 1080, rootHeight 2000 and a 200 px
                            // menu give contentHeight 1800 and pageWidth 1080 - 82.2 = 997.8. A
                            // DEFAULT device then takes 300 px off, leaving 697.8, and a square
                            // book scales that by 0.93 to about 648.9.
                            pageWidth = rootWidth - contentHeight * MARGIN_RATIO * 2.0F;
                            // The checks run in order, so a PAD_3x4 device takes only its own 2 ×
                            // 130 dp and any other tablet 2 × 60 dp. DEFAULT and PHONE_1x2 phones
                            // take 100 dp and 20 dp, and unlisted types keep the full width.
                            if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
                                pageWidth -= ((DeviceUtil.dp2px(130.0F)) * 2);
                            } else if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) {
                                pageWidth -= ((DeviceUtil.dp2px(60.0F)) * 2);
                            } else if (deviceType == DeviceUtil.DeviceType.DEFAULT) {
                                pageWidth -= DeviceUtil.dp2px(100.0F);
                            } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
                                pageWidth -= DeviceUtil.dp2px(20.0F);
                            }
                            if (currentBook.isSquare()) {
                                pageWidth = pageWidth * 0.93F;
                                if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
                                    pageWidth -= DeviceUtil.dipToPixels(AppInfo.getApplication(), 150.0F);
                                }
                            }
                            pageHeight = pageWidth * pageRatio;
                            // With contentHeight 1800, marginTop is about 98 px.
                            marginTop = contentHeight * 0.054421768F;
                            CALDimensionHelper.getInstance();
                            float scale = pageWidth / CALDragAdapter.pageBaseWidth;
                            // In portrait, non-square books measure the top inset from the cover
                            // base sizes, not the page base sizes used in landscape.
                            if (currentBook.isSquare()) {
                                pageTopOffset = marginTop - (pageWidth - 1.0F) / CALDragAdapter.squareCoverBaseWidth * CALDragAdapter.squareCoverTop;
                            }else{
                                pageTopOffset = marginTop - (pageWidth - 1.0F) / CALDragAdapter.coverBaseWidth * CALDragAdapter.coverTop;
                            }
                            // Space kept for the delete area: spineWidth, or 0 when iSpineState is
                            // 0.
                            float spineHeight = spineWidth;
                            if (iSpineState == 0) {
                                spineHeight = 0.0F;
                            }

                            if (iSpineState != 0 && spineWidth > 0.0F) {
                                float y_pos;
                                // y_pos is the edge the delete bar starts from. For index 0 it is
                                // the bottom of the scaled page background; otherwise it is the
                                // rounded pageTopOffset plus pageHeight times 1.0425.
                                if (index == 0) {
                                    y_pos = (float) (int) (CALDragAdapter.pageBgHeight * scale) + MathUtil.mathRound2Int(marginTop - CALDragAdapter.pageBgTop * scale);
                                } else {
                                    y_pos = MathUtil.mathRound2Int(pageTopOffset) + (float) (int) (pageHeight * 1.0425F);
                                }

                                // center_add centres the bar in the space left below y_pos. With
                                // rootHeight 2000, y_pos 1300, a 200 px menu and spineHeight 100,
                                // it is (2000 - 1300 - 200 - 100) / 2 = 200, so the top margin
                                // becomes 1500.
                                double center_add = (rootHeight - y_pos - menuHeight - spineHeight) / 2.0;
                                FrameLayout.LayoutParams param_delete  = (FrameLayout.LayoutParams) deleteContainer.getLayoutParams();
                                Log.d(TAG,"updateLayoutValues--->top margin of delete page = ("+(int)y_pos+")");
                                Log.d(TAG,"updateLayoutValues--->center_add of delete page = ("+(int)center_add+")");
                                Log.d(TAG,"updateLayoutValues--->nheight_remove_page = ("+(int)spineHeight+")");
                                param_delete.setMargins(0, (int) (y_pos + (spineHeight == 0.0F ? 0.0 : center_add)), 0, 0);
                                param_delete.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                                deleteContainer.setLayoutParams(param_delete);
                            }
                        }
                    }
                }
            }
        }

        CALPageView tempPageView1 = currentPageView;
        int index1 = tempPageView1 != null ? tempPageView1.getPageIndex() : -1;
        int index = currentPageIndex;

        // The container fields are looked up again in the current tree on every pass, which
        // replaces any references kept from an older view tree.
        FrameLayout allPageContainer = (FrameLayout) rootView.findViewById(R.id.all_page_container);
        bgLeftContainer = allPageContainer.findViewById(R.id.bg_left_container);
        bgCenterContainer = allPageContainer.findViewById(R.id.bg_center_container);
        bgRightContainer = allPageContainer.findViewById(R.id.bg_right_container);

        pageLeftContainer = rootView.findViewById(R.id.pageview_left_container);
        pageCenterContainer = rootView.findViewById(R.id.pageview_center_container);
        pageRightContainer = rootView.findViewById(R.id.pageview_right_container);
        spineLeftContainer = rootView.findViewById(R.id.spineview_left_container);
        spineCenterContainer = rootView.findViewById(R.id.spineview_center_container);
        spineRightContainer = rootView.findViewById(R.id.spineview_right_container);

        // forceUpdate keeps each container's tag but resets its margin to the tag position, and
        // builds or refreshes all three pages around currentPageIndex.
        refreshPageViews(index, true, false);

        CALPageView child = currentPageView;
        if (child != null) {
            captionViewModel.pageStatus.setValue(child.getWDPage());
        }
        updateNavigationViews();

        pageCenterContainer.postDelayed(new CALEditPageFragmentV2$17(this), 0L);
        updateCaptionEditMargin();
        int pageViewHeight = bgLeftContainer.getLayoutParams().height;

        ViewGroup param_editcaption_container= (ViewGroup) rootView.findViewById(R.id.container_edit_caption);
        // updateCaptionEditMargin has just set the caption editor's top margin, and the height
        // left below it goes to editMode. A rootHeight of 2000 with a top margin of 1500 publishes
        // 500.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) param_editcaption_container.getLayoutParams();
        int availableHeight = (int)(rootHeight - lp.topMargin);
        captionViewModel.editMode.setValue(availableHeight);

        param_editcaption_container.setLayoutParams(lp);


        // Zoom and pan are reset on every layout pass: pivot at the top left, scale 1 and no
        // vertical shift on the centre page container.
        scaleOriginX = 0.0F;
        scaleOriginY = 0.0F;
        scaleFactor = 1.0F;
        translationY = 0.0F;
        pageCenterContainer.setPivotX(0.0F);
        pageCenterContainer.setPivotY(scaleOriginY);
        pageCenterContainer.setScaleX(scaleFactor);
        pageCenterContainer.setScaleY(scaleFactor);
        pageCenterContainer.setTranslationY(translationY);

        if (currentPageView != null) {
            if (designActivity != null) {
                designActivity.updateEditMenuPage(currentPageView.getWDPage());
            }
        }
    }

    /**
     * Puts the focus border on the named text slot. On a caption page the name must match a
     * caption slot or, failing that, a graphic slot; on a rear cover only "dedication" counts. Any
     * other page, an empty name or a missing page view leaves the borders as they are.
     */
    public final void setSpineAndTextFocusBorder(String currentSlotName) {
        if (TextUtils.isEmpty(currentSlotName)) {
            Log.e(TAG, "setSpineAndTextFocusBorder--->slotName is Empty");
            return;
        }

        if (currentPageView == null) {
            Log.e(TAG, "setSpineAndTextFocusBorder---> m_pageview == null!");
            return;
        }

        if (currentPageView.getWDPage().isCaptionPage()) {
            if (currentPageView.getCaptionSlotBySlotName(currentSlotName) == null) {
                Log.e(TAG, "setSpineAndTextFocusBorder--->captionSlot == null!");
                CALGraphicSlot sentimentSlot = currentPageView.getWDPage().findGraphicSlot(currentSlotName);
                Log.e(TAG, "setSpineAndTextFocusBorder--->sentimentSlot == null!");
                if (sentimentSlot == null) {
                    return;
                }
            }
            currentPageView.refreshTextFocusBorders(currentSlotName);
        } else if (currentPageView.getWDPage().isRearCover() && TextUtils.equals("dedication", currentSlotName)) {
            currentPageView.refreshTextFocusBorders(currentSlotName);
        }
    }

    /**
     * Positions a page container at marginTop; refreshPageViews passes page containers here,
     * whatever the parameter name says. A normal page is centred, so screenWidth 1080 and
     * pageWidth 700 give a left margin of 190. For an instant-book front cover, spine, gap and
     * page form one centred block, and the page starts after spine and gap. With a spine of 40 and
     * a gap of 10, the free space is 330, so the margin is 165 + 50 = 215.
     */
    public final void layoutSpineContainer(int currentIndex, FrameLayout spineEditParent) {

        FrameLayout.LayoutParams l_param_bg = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        l_param_bg.gravity = Gravity.TOP|Gravity.LEFT;

        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        // With no current book, this returns before the container's layout params are touched.
        if (book == null) return;
        CALPage page = book.pageAt(currentIndex);
        if (isInstantBookCover(page)) {
            if (book.isSquare()) {
                float scale = pageWidth / CALDragAdapter.squareCoverBaseWidth;
                float leftSpine = CALDragAdapter.squareCoverSpineWidth * scale;
                float rightSpine = CALDragAdapter.squareCoverSpineGap * scale;
                float totalspineWidth = screenWidth - (pageWidth + leftSpine + rightSpine);
                l_param_bg.leftMargin = (int) (totalspineWidth / 2.0F + leftSpine + rightSpine);
            } else {
                float scale = pageWidth / CALDragAdapter.coverBaseWidth;
                float leftSpine = CALDragAdapter.coverSpineWidth * scale;
                float rightSpine = CALDragAdapter.coverSpineGap * scale;
                float totalspineWidth = screenWidth - (pageWidth + leftSpine + rightSpine);
                l_param_bg.leftMargin = (int) (totalspineWidth / 2.0F + leftSpine + rightSpine);
            }
        } else {
            l_param_bg.leftMargin = (int) ((screenWidth - pageWidth) / 2.0F);
        }
        l_param_bg.topMargin = MathUtil.mathRound2Int(marginTop);
        spineEditParent.setLayoutParams(l_param_bg);
    }

    /**
     * Shows the spine tap area only for an instant-book front cover and hides it for every other
     * page, including when no book is loaded. The area starts where the centred spine-gap-page
     * block starts, so its left margin is half the free width. It measures from rootWidth, whereas
     * layoutSpineContainer uses screenWidth, and the two can differ, for example on folded
     * devices.
     */
    public final void layoutSpineEditArea(int currentIndex, FrameLayout spineEditParent) {
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        CALPage page = book != null ? book.pageAt(currentIndex) : null;
        if (isInstantBookCover(page)) {
            spineEditParent.setVisibility(View.VISIBLE);
            spineEditParent.setOnClickListener(spineClickListener);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

            if (book.isSquare()) {
                float scale = pageWidth / CALDragAdapter.squareCoverBaseWidth;
                float totalSpineWidth = rootWidth - (CALDragAdapter.squareCoverSpineGap * scale + (CALDragAdapter.squareCoverSpineWidth * scale + pageWidth));
                float lessEdge = totalSpineWidth / 2.0F;
                layoutParams.leftMargin = (int) lessEdge;
                layoutParams.topMargin = MathUtil.mathRound2Int(marginTop);
            } else {
                float scale = pageWidth / CALDragAdapter.coverBaseWidth;
                float totalSpineWidth = rootWidth - (CALDragAdapter.coverSpineGap * scale + (CALDragAdapter.coverSpineWidth * scale + pageWidth));
                float lessEdge = totalSpineWidth / 2.0F;
                layoutParams.leftMargin = (int) lessEdge;
                layoutParams.topMargin = MathUtil.mathRound2Int(marginTop);
            }

            spineEditParent.setLayoutParams(layoutParams);
        } else {
            spineEditParent.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the background image on first use, picks its drawable by page type and sizes it
     * around the page. Four cases are tried in order: a non-cover page away from index 0, an
     * instant-book front cover, a caption page, and every other page. It returns null without a
     * context, and the view unchanged when no book is loaded.
     */
    public final ImageView updateBackgroundView(ImageView backgroundView, FrameLayout parent, int pageIndex) {
        if (getContext() == null) {
            Log.e(TAG, "context is null");
            return null;
        }
        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());
        }

        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        if (book == null) {
            return backgroundView;
        }

        CALPage page = book.pageAt(pageIndex);
        boolean isinstantBook = isInstantBookCover(page);
        CALDimensionHelper.getInstance();
        String productId = book.sku != null ? book.sku.getKey() : null;
        float ratio = CALDimensionHelper.getInstance().getCurrentAspectRatio();
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Instant-book front covers use a spine variant, square or not. Other front covers use the
        // plain cover image, rear covers the rear image, and all remaining pages the calendar
        // overlay.
        if (page != null && page.pageType == CALPage.PageType.CoverFront) {
            if (isinstantBook) {
                if (book.isSquare()) {
                    backgroundView.setImageResource(R.drawable.cal_page_cover_front_bg_withspine_square);
                }else {
                    backgroundView.setImageResource(R.drawable.cal_page_cover_front_bg_withspine);
                }

            } else {
                backgroundView.setImageResource(R.drawable.cal_page_cover_front_bg);
            }
        } else if (page != null && page.pageType == CALPage.PageType.CoverRear) {
            backgroundView.setImageResource(R.drawable.cal_page_cover_rear_bg);
        } else {
            backgroundView.setImageResource(R.drawable.cal_calendar_page_overlay);
        }

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(MathUtil.mathRound2Int(pageWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.TOP | Gravity.LEFT;

        // Content-page case: the frame is wider than the page by a factor of 1.0353982 and shifted
        // up and left by 19/1130 of pageWidth. A pageWidth of 1130 gives width 1170, an edge
        // offset of 19, top marginTop - 19 and left (screenWidth - 1130) / 2 - 19.
        if (pageIndex != 0 && (page == null || (page.pageType != CALPage.PageType.CoverFront && page.pageType != CALPage.PageType.CoverRear))){
            layoutParam.width = MathUtil.mathRound2Int(pageWidth * 1.0353982F);
            layoutParam.height = MathUtil.mathRound2Int(pageWidth * ratio * 2.0490868F);
            float edgeOffset = 19.0F * (pageWidth / 1130.0F);
            layoutParam.topMargin = MathUtil.mathRound2Int(marginTop - edgeOffset);
            layoutParam.leftMargin = MathUtil.mathRound2Int((screenWidth - pageWidth) / 2.0F - edgeOffset);
        } else if (isinstantBook) {
            float pageScale;
            if (book.isSquare()) {
                pageScale = (pageWidth - 1.0F) / CALDragAdapter.squareCoverBaseWidth;
                layoutParam.width = (int) (CALDragAdapter.squareCoverBgWidth * pageScale);
                layoutParam.height = (int) (CALDragAdapter.squareCoverBgHeight * pageScale) - DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0F);
                if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
                    layoutParam.height = layoutParam.height - DeviceUtil.dipToPixels(AppInfo.getApplication(), 3.0F);
                }
                layoutParam.topMargin = (int) pageTopOffset;
                layoutParam.leftMargin = (int) ((screenWidth - (CALDragAdapter.squareCoverSpineGap * pageScale + (CALDragAdapter.squareCoverSpineWidth * pageScale + pageWidth))) / 2.0F - CALDragAdapter.squareCoverBgLeft * pageScale);
            }else {
                pageScale = (float) MathUtil.mathRound2Int(pageWidth - 2.0F) / CALDragAdapter.coverBaseWidth;
                layoutParam.width = (int) (CALDragAdapter.coverBgWidth * pageScale);
                layoutParam.height = (int) (CALDragAdapter.coverBgHeight * pageScale - DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0F));
                layoutParam.topMargin = (int) pageTopOffset;
                layoutParam.leftMargin = MathUtil.mathRound2Int((screenWidth - (CALDragAdapter.coverSpineGap * pageScale + (CALDragAdapter.coverSpineWidth * pageScale + pageWidth))) / 2.0F - CALDragAdapter.coverBgLeft * pageScale);
            }
        } else if (page.isCaptionPage()) {
            float baseWidth = CALDragAdapter.pageBaseWidth;
            float pageScale = pageWidth / baseWidth;
            layoutParam.width = (int) (CALDragAdapter.pageBgWidth / baseWidth * pageWidth);
            layoutParam.height = (int) (CALDragAdapter.pageBgHeight / CALDragAdapter.pageBaseHeight * (pageWidth * ratio));
            layoutParam.topMargin = MathUtil.mathRound2Int(marginTop - CALDragAdapter.pageBgTop * pageScale);
            layoutParam.leftMargin = (int) ((screenWidth - pageWidth) / 2.0F - CALDragAdapter.pageBgLeft * pageScale);
        } else {
            float baseWidth = CALDragAdapter.calendarBaseWidth;
            float pageScale = pageWidth / baseWidth;
            layoutParam.width = (int) (CALDragAdapter.calendarBgWidth / baseWidth * pageWidth);
            layoutParam.height = (int) (CALDragAdapter.calendarBgHeight / CALDragAdapter.calendarBaseHeight * (pageWidth * ratio));
            layoutParam.topMargin = MathUtil.mathRound2Int(marginTop - CALDragAdapter.calendarBgTop * pageScale);
            layoutParam.leftMargin = (int) ((screenWidth - pageWidth) / 2.0F - CALDragAdapter.calendarBgLeft * pageScale);
        }

        // A view that is already attached keeps its parent and only gets new layout params. A
        // failure there is logged, and the old layout stays.
        if (backgroundView.getParent() == null) {
            parent.addView(backgroundView, layoutParam);
        } else {
            try {
                parent.updateViewLayout(backgroundView, layoutParam);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("updateBackgroundView: rootview_width = ")
                .append(rootWidth).append("  page_width = ").append(pageWidth).append("  leftMargin = ")
                .append(layoutParam.leftMargin).append(" layoutParam.width = "), layoutParam.width, TAG);
        return backgroundView;
    }

    /**
     * Fills one container with the page at pageIndex; for -1 it leaves the container untouched and
     * returns null. The visible container keeps and resizes its existing page view unless
     * forceRelayout is set. Other containers, and the visible one during a forced relayout, get a
     * newly created tracked view. Instant-book front covers also rebuild the spine page view into
     * spineLayout.
     */
    public final CALPageView updatePageView(final FrameLayout container, final FrameLayout spineLayout, int pageIndex, ImageView background, FrameLayout parent, boolean gapJumped) {
        if (pageIndex == -1) {
            return null;
        }

        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        CALPage page = book != null ? book.pageAt(pageIndex) : null;
        if (isInstantBookCover(page)) {

            CALPageView.WDPageViewFlag flags = new CALPageView.WDPageViewFlag();
            flags.locked = true;
            flags.showBorders = true;
            flags.flagEpsilon = true;
            // The new spine view takes the previous spine view's editMode as its forbid-all-touch
            // state. With no previous view, setForbidAllTouch gets false.
            boolean forbidAllTouchOri = adjacentPageView != null ? adjacentPageView.editMode : false;
            CALPageViewProvider provider = CALPageViewProvider.instance();
            adjacentPageView = provider.createPageViewForPage(context, page, (int) pageWidth, (int) pageHeight, null, flags);
            if (adjacentPageView != null) {
                adjacentPageView.setForbidAllTouch(forbidAllTouchOri);
            }

            // While the caption editor is open, the focus border is re-applied for the slot that
            // the view model last announced through captionEvent.
            if (isCaptionEditorShown()) {
                setSpineAndTextFocusBorder(captionViewModel.captionEvent.getValue());
            }

            if (spineLayout.getChildCount() > 0) {
                spineLayout.removeAllViews();
            }
            if (adjacentPageView != null) {
                spineLayout.addView(adjacentPageView);
            }
        }

        float pageViewHeight = pageHeight;

        // Non-cover page containers are 2.0490868 times the page height tall, while covers use the
        // page height itself. A pageHeight of 700 gives about 1434 px.
        if (page != null && !page.isCover()) {
            pageViewHeight = pageHeight * 2.0490868F;
        }
        // Covers and theme-template pages get useCopyPage. It is passed to the page view factory
        // on creation and to allowSwap on reuse.
        boolean useCopyPage = (page != null && (page.isCover() || page.isThemeTemplate()));

        CALPageView pageView;
        // Reuse path, taken only for the container tagged 1 when it already holds a view and no
        // forced relayout is pending. The view is resized, gets a new loading listener and
        // refreshes in place.
        if ((int) parent.getTag() == 1 && container.getChildAt(0) != null && !forceRelayout) {
            pageView = (CALPageView) container.getChildAt(0);
            int width = MathUtil.mathRound2Int(pageWidth);
            int height = MathUtil.mathRound2Int(pageHeight);
            CALEditPageFragmentV2$21 loadingListener = new CALEditPageFragmentV2$21(this, pageIndex, gapJumped);
            pageView.calculateSize(width, height);
            pageView.setPageLoadingListener(loadingListener);
            pageView.refreshPage();
            FrameLayout.LayoutParams l_param = new FrameLayout.LayoutParams(MathUtil.mathRound2Int(pageWidth), MathUtil.mathRound2Int(pageViewHeight));
            l_param.gravity = Gravity.TOP | Gravity.LEFT;
            l_param.topMargin = 0;
            container.updateViewLayout(pageView, l_param);
            pageView.bringToFront();
            pageView.allowSwap = useCopyPage;
        } else {
            // A failed creation returns null, and the old child stays in the container.
            // refreshPageViews stores that null as currentPageView when this is the visible
            // container.
            CALPageView forcePageView = CALPageViewProvider.instance().createTrackedPageView(context, pageIndex, MathUtil.mathRound2Int(pageWidth), MathUtil.mathRound2Int(pageHeight), new CALEditPageFragmentV2$20(this, pageIndex, gapJumped), useCopyPage);
            if (forcePageView == null) {
                Log.e(TAG, "updatePageView--->pageView==null");
                return forcePageView;
            }

            pageView = forcePageView;

            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            FrameLayout.LayoutParams l_param = new FrameLayout.LayoutParams(MathUtil.mathRound2Int(pageWidth), MathUtil.mathRound2Int(pageViewHeight));
            l_param.gravity = Gravity.TOP | Gravity.LEFT;
            pageView.hideSelectionView();
            container.addView(pageView, l_param);
            pageView.bringToFront();
        }

        // The spine view was built above, so both views can now point at each other.
        if (isInstantBookCover(page)) {
            if (adjacentPageView != null) {
                adjacentPageView.setSyncPageView(pageView);
                pageView.setSyncPageView(adjacentPageView);
            }
        }

        // The background image is brought in front of the page container, so it is drawn over the
        // page.
        parent.bringChildToFront(container);
        parent.bringChildToFront(background);
        return pageView;
    }

    /**
     * Page index that a background container shows: the centre tag gives currentIndex, tag 0 the
     * previous page and tag 2 the next, or -1 past either end. With currentIndex 0, tag 0 gives -1
     * and tag 2 gives 1.
     */
    public final int getBgContainerIndex(int currentIndex, FrameLayout background) {
        if (pageOffsets[(Integer) background.getTag()] == 0) {
            return currentIndex;
        } else {
            boolean swipeToLeft = pageOffsets[(Integer) background.getTag()] == -1;
            return getAdjacentPageIndex(currentIndex, swipeToLeft);
        }
    }

    /**
     * Rebuilds the three visible pages around centerIndex. Containers are either reset in place
     * (forceUpdate) or rotated one slot by shiftBgContainer. Page containers, spine areas,
     * backgrounds and page views are then laid out from each container's tag, and currentPageView
     * becomes the view in the container tagged 1. The snapshot, listeners, flags, menu and
     * navigation then follow the new current page.
     */
    public final void refreshPageViews(int centerIndex, boolean forceUpdate, boolean gapJumped) {
        if (forceUpdate) {
            initBgContainer(0, bgLeftContainer);
            initBgContainer(1, bgCenterContainer);
            initBgContainer(2, bgRightContainer);
        } else {
            shiftBgContainer(bgLeftContainer, gapJumped);
            shiftBgContainer(bgCenterContainer, gapJumped);
            shiftBgContainer(bgRightContainer, gapJumped);
        }

        // Each container's page index is worked out again from its tag, so after a rotation the
        // same container can show a different page.
        layoutSpineContainer(getBgContainerIndex(centerIndex, bgLeftContainer), pageLeftContainer);
        layoutSpineContainer(getBgContainerIndex(centerIndex, bgCenterContainer), pageCenterContainer);
        layoutSpineContainer(getBgContainerIndex(centerIndex, bgRightContainer), pageRightContainer);

        layoutSpineEditArea(getBgContainerIndex(centerIndex, bgLeftContainer), spineLeftContainer);
        layoutSpineEditArea(getBgContainerIndex(centerIndex, bgCenterContainer), spineCenterContainer);
        layoutSpineEditArea(getBgContainerIndex(centerIndex, bgRightContainer), spineRightContainer);

        // Backgrounds come first, so updatePageView receives the current image views to bring to
        // the front.
        leftBackgroundView = updateBackgroundView(leftBackgroundView, bgLeftContainer, getBgContainerIndex(centerIndex, bgLeftContainer));
        rightBackgroundView = updateBackgroundView(rightBackgroundView, bgRightContainer, getBgContainerIndex(centerIndex, bgRightContainer));
        centerBackgroundView = updateBackgroundView(centerBackgroundView, bgCenterContainer, getBgContainerIndex(centerIndex, bgCenterContainer));

        // The three branches build the same three pages and differ only in which result becomes
        // currentPageView.
        if ((Integer) bgLeftContainer.getTag() == 1) {
            currentPageView = updatePageView(pageLeftContainer, spineLeftContainer, getBgContainerIndex(centerIndex, bgLeftContainer), leftBackgroundView, bgLeftContainer, gapJumped);
            updatePageView(pageCenterContainer, spineCenterContainer, getBgContainerIndex(centerIndex, bgCenterContainer), centerBackgroundView, bgCenterContainer, gapJumped);
            updatePageView(pageRightContainer, spineRightContainer, getBgContainerIndex(centerIndex, bgRightContainer), rightBackgroundView, bgRightContainer, gapJumped);
        } else if ((Integer) bgCenterContainer.getTag() == 1) {
            updatePageView(pageLeftContainer, spineLeftContainer, getBgContainerIndex(centerIndex, bgLeftContainer), leftBackgroundView, bgLeftContainer, gapJumped);
            currentPageView = updatePageView(pageCenterContainer, spineCenterContainer, getBgContainerIndex(centerIndex, bgCenterContainer), centerBackgroundView, bgCenterContainer, gapJumped);
            updatePageView(pageRightContainer, spineRightContainer, getBgContainerIndex(centerIndex, bgRightContainer), rightBackgroundView, bgRightContainer, gapJumped);
        } else if ((Integer) bgRightContainer.getTag() == 1) {
            updatePageView(pageLeftContainer, spineLeftContainer, getBgContainerIndex(centerIndex, bgLeftContainer), leftBackgroundView, bgLeftContainer, gapJumped);
            updatePageView(pageCenterContainer, spineCenterContainer, getBgContainerIndex(centerIndex, bgCenterContainer), centerBackgroundView, bgCenterContainer, gapJumped);
            currentPageView = updatePageView(pageRightContainer, spineRightContainer, getBgContainerIndex(centerIndex, bgRightContainer), rightBackgroundView, bgRightContainer, gapJumped);
        }

        // A forced update also refreshes the page content; a rotation leaves the neighbours
        // already built as they were.
        if (forceUpdate) {
            if (currentPageView != null) {
                currentPageView.refreshPage();
                updatePageViewFlags(true);
            }
        }

        // forceRelayout lasts for one pass, so only the pass right after it is set replaces the
        // visible page view.
        if (forceRelayout) {
            forceRelayout = false;
        }

        if (currentPageView == null) {
            Log.e(TAG, "updatePageViewDataAndListener: m_pageview == null");
        } else {
            // The snapshot is retaken on the first page and whenever the shown index differs from
            // the snapshot's index. resetPhotoEdit therefore restores the page as it was when it
            // came into view or was last saved by saveOriginalPage.
            if (originalPage == null) {
                saveOriginalPage();
            } else if (currentPageView.getPageIndex() != originalPageIndex) {
                saveOriginalPage();
            }
            currentPageView.enableGestures(true);

            // originalPage now reflects the shown page, so this checks whether that page is an
            // instant-book front cover before the spine view gets its own listener.
            if (isInstantBookCover(originalPage)) {
                if (adjacentPageView != null) {
                    adjacentPageView.enableGestures(true);
                }
            }
            currentPageView.setPhotoBookListener(new WDPhotoBookListener());
            if (isInstantBookCover(originalPage)) {
                if (adjacentPageView != null) {
                    adjacentPageView.setPhotoBookListener(new WDSpineListener());
                }
            }
        }
        // Runs on every pass, not only forced ones, so the page view flags follow the page type
        // after a rotation as well.
        updatePageViewFlags(true);

        if (designActivity != null) {
            if (currentPageView != null) {
                designActivity.updateEditMenuPage(currentPageView.getWDPage());
            }
        }

        updateMenu();

        // One-shot: the flag is cleared after the first pass that opens the editor, while
        // autoShowSlotName keeps its value.
        if (autoShowEditCaption) {
            showEditCaption(autoShowSlotName);
            autoShowEditCaption = false;
        }

        updateNavigationViews();
    }

    /**
     * Returns the neighbour of currentIndex, or -1 past an end. Going left stops at 0. Going
     * right, the last index accepted is getPageCount() - 2, so with 14 pages 11 gives 12 and 12
     * gives -1.
     */
    public final int getAdjacentPageIndex(int currentIndex, boolean offsetToLeft) {
        if (offsetToLeft) {
            if (currentIndex <= 0) {
                Log.e(TAG, "swipePreviousPage--->index<=0");
                return -1;
            }
            return currentIndex - 1;
        } else {
            if (currentIndex >= pageViewProvider.getPageCount() - 2) {
                Log.e(TAG, "swipeNextPage--->index>maxcount");
                return -1;
            }
            return currentIndex + 1;
        }
    }

    /**
     * Rotates one container by one slot without touching its content, so a neighbour already built
     * becomes the visible page. Without gapJumped, tags go 0 to 2, 1 to 0 and 2 to 1, moving the
     * right-hand page into the centre. With gapJumped they go 0 to 1, 1 to 2 and 2 to 0, moving
     * the left-hand page in. The while loop turns -1 into 2 before the modulo.
     */
    public final void shiftBgContainer(FrameLayout bgContainer, boolean gapJumped) {
        int[] leftMargins = new int[3];
        leftMargins[0] = -(int) screenWidth;
        leftMargins[1] = 0;
        leftMargins[2] = (int) screenWidth;

        int containerIndex = (int) bgContainer.getTag();
        int updatedIndex;

        if (gapJumped) {
            updatedIndex = (containerIndex + 1);
            while (updatedIndex < 0) {
                updatedIndex += 3;
            }
            updatedIndex %= 3;
        } else {
            updatedIndex = (containerIndex - 1);
            while (updatedIndex < 0) {
                updatedIndex += 3;
            }
            updatedIndex %= 3;
        }

        Log.d(TAG, "setBgContainerParam: bgContainer.getTag() == " + bgContainer.getTag() + " updated Index == " + updatedIndex);
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
        layoutParam.leftMargin = leftMargins[updatedIndex];
        bgContainer.setLayoutParams(layoutParam);
        bgContainer.setTag(updatedIndex);
    }

    /**
     * Puts a container at its slot margin. A container without an Integer tag is tagged leftEdge;
     * one that already has a tag keeps it, so a forced update leaves the rotation made by earlier
     * shifts in place.
     */
    public final void initBgContainer(int leftEdge, FrameLayout bgContainer) {
        int[] leftMargins = new int[3];
        leftMargins[0] = -(int) screenWidth;
        leftMargins[1] = 0;
        leftMargins[2] = (int) screenWidth;

        FrameLayout.LayoutParams l_param_bg = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
        l_param_bg.gravity = Gravity.TOP | Gravity.LEFT;

        int indexToSet;
        if (bgContainer.getTag() == null || !(bgContainer.getTag() instanceof Integer)) {
            indexToSet = leftEdge;
        } else {
            indexToSet = ((int) bgContainer.getTag());
        }

        l_param_bg.leftMargin = leftMargins[indexToSet];
        bgContainer.setLayoutParams(l_param_bg);

        if (bgContainer.getTag() == null || !(bgContainer.getTag() instanceof Integer)) {
            bgContainer.setTag(leftEdge);
        }
    }

    /**
     * Starts a one-step page change. currentPageIndex moves to the neighbour at once, and the
     * title and arrows follow. Both page view references are cleared, and a 350 ms animator runs
     * from 0 to plus or minus screenWidth. isForward goes straight to getAdjacentPageIndex as the
     * left flag, so true selects the lower index and animates towards +screenWidth.
     */
    public final void swipePage(boolean isForward) {
        if (currentPageView == null) {
            Log.e(TAG, "swipePage: pageview == null");
            return;
        }

        // A page view with a pending swap blocks swiping until that swap is done.
        if (currentPageView.hasPendingSwap) return;

        int currentIndex = currentPageView.getPageIndex();

        currentPageIndex = currentIndex;
        int index = getAdjacentPageIndex(currentIndex, isForward);
        currentPageIndex = index;
        // At either end the index is restored and nothing else changes.
        if (index < 0) {
            currentPageIndex = currentIndex;
            return;
        }
        context.setTitle(pageViewProvider.getPageTitle(index));

        // This arrow rule is repeated at the end of updateNavigationViews. Index 0 hides the left
        // arrow, indexes up to getPageCount() - 3 show both, and anything higher hides the
        // right arrow. With 14 display pages both arrows show from 1 to 11.
        if (currentPageIndex <= 0) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (currentPageIndex <= pageViewProvider.getPageCount() - 3) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // Cleared before the animation, so handlers that check for a page view return early until
        // the next layout pass sets a new one.
        currentPageView = null;
        adjacentPageView = null;

        ValueAnimator offsetAnimator;
        if (isForward) {
            offsetAnimator = ValueAnimator.ofInt(0, (int) screenWidth);
        } else {
            offsetAnimator = ValueAnimator.ofInt(0, -(int) screenWidth);
        }
        offsetAnimator.addUpdateListener(new CALEditPageFragmentV2$18(this));
        offsetAnimator.setDuration(350L);
        offsetAnimator.addListener(new CALEditPageFragmentV2$19(this, isForward));
        offsetAnimator.start();
    }

    /**
     * Opens the caption editor for slotName when the page has something to edit and no editor is
     * shown. A page qualifies through candidate sentiments for its template or, failing that,
     * through captions it already holds.
     */
    public final void showEditCaption(String slotName) {
        boolean canEditCaption = false;
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        if (book == null || currentPageView == null || currentPageView.getWDPage() == null) {
            return;
        }

        CALPage page = currentPageView.getWDPage();
        if (page != null) {
            Collection recSentiments = CALCandidatesHelper.INSTANCE.getSentiments(page, page.getTemplate());
            ArrayList availableSentiments = new ArrayList<>();
            // For the "year" sentiment key, candidates count only when the book's start month is
            // above 0. Even then, only those that pass SentimentLabelPredicate with the start year
            // and month 1 count. Any other key takes all candidates.
            if (TextUtils.equals("year", page.getSentimentKey())) {
                CALStartDate startDate = page.photoBook.startDate;
                if (startDate.month > 0) {
                    int filterYear = startDate.year;
                    int filterMonth = 1;
                    availableSentiments.addAll((Collection) recSentiments.stream().filter(new SentimentLabelPredicate(filterYear, filterMonth)).collect(Collectors.toList()));
                }
            } else {
                availableSentiments.addAll(recSentiments);
            }
            if (availableSentiments.size() > 0) {
                canEditCaption = true;
            }
        }
        if (!canEditCaption) {
            ArrayList captions = page.getCaptions();
            if (captions != null && captions.size() > 0) {
                canEditCaption = true;
            }
        }

        if (canEditCaption && !isCaptionEditorShown()) {
            // captionEditing is set before the activity check, so from here on the editor counts
            // as shown even if no fragment gets added.
            captionEditing = true;
            enterSpineAndTextEditMode(true);
            currentPageView.setIsEditingCaption(true);
            setSpineAndTextFocusBorder(slotName);
            if (getActivity() != null && captionViewModel != null) {
                // expandHeightDelta is the room between the text selection bottom and the content
                // bottom. Take pageTopOffset 100, a background 900 px tall, contentHeight 1800, 60
                // dp = 180 px, pageHeight 600 and a 45 px margin. That gives 1800 + 180 - (625.5 +
                // 1000 + 45) = 309.5, truncated to 309.
                int textSelectionBottom = (int) (pageTopOffset + bgLeftContainer.getLayoutParams().height);
                int expandHeightDelta = (int) (contentHeight + DeviceUtil.dipToPixels(AppInfo.getApplication(), 60) - (pageHeight * 1.0425F + textSelectionBottom + SPINE_MARGIN_PX));
                if (currentPageView != null && currentPageView.getWDPage() != null) {
                    captionViewModel.pageStatus.setValue(currentPageView.getWDPage());
                }
                captionFragment = CALEditCaptionFragment.newInstance(expandHeightDelta, slotName, new Size(currentPageView.getPageWidth(), currentPageView.getPageHeight()));
                FragmentTransaction captionTransaction;
                // commit throws IllegalStateException once the activity's state has been saved.
                // That is logged, and the steps after it still run.
                try {
                    captionTransaction = getChildFragmentManager().beginTransaction();
                    captionTransaction.replace(R.id.container_edit_caption, captionFragment, null);
                    captionTransaction.addToBackStack(null);
                    captionTransaction.commit();
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                designActivity.showEditMenu(null, false);

                if (editMenuContainer != null) {
                    editMenuContainer.setVisibility(View.VISIBLE);
                }
                getActivity().runOnUiThread(new CALEditPageFragmentV2$25(this));
            }
        }
    }

    public final void showDirectionText() {
        if (directionText != null) {
            if (deleteMode) {
                directionText.setVisibility(View.GONE);
            } else {
                directionText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Places the caption editor just under the page: top = pageTopOffset + rounded(ratio ×
     * pageWidth × scale) + SPINE_MARGIN_PX. The scale is 2.0490868 where isPageType holds and the
     * page background ratio otherwise. A ratio of 0.7, pageWidth 700, offset 60 and a 45 px margin
     * give 1004 + 60 + 45 = 1109.
     */
    public final void updateCaptionEditMargin() {
        int captionEditTop = (int) pageTopOffset;
        ViewGroup param_editcaption_container = (ViewGroup) rootView.findViewById(R.id.container_edit_caption);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) param_editcaption_container.getLayoutParams();
        float curr_scale;
        if (currentPageView != null && currentPageView.getWDPage() != null && currentPageView.getWDPage().isPageType()) {
            curr_scale = 2.0490868F;
        } else {
            curr_scale = CALDragAdapter.pageBgHeight / CALDragAdapter.pageBaseHeight;
        }
        float pageheight = CALDimensionHelper.getInstance().getCurrentAspectRatio() * pageWidth * curr_scale;
        lp.topMargin = MathUtil.mathRound2Int(pageheight) + captionEditTop + SPINE_MARGIN_PX;

        param_editcaption_container.setLayoutParams(lp);
    }

    /**
     * Mode 1 needs a current page view, since it picks the cover or caption title from that view's
     * page type. Modes 4, 5 and 6 use fixed titles, and every other mode shows the page title for
     * currentPageIndex.
     */
    public final void setTitleByActionType(int type) {
        if (null == context) {
            Log.e(TAG, "setTitleByActionType--->m_context==null!");
            return;
        }

        if (type == 1) {
            context.setTitle(Localize.getString(currentPageView.getPageType() == CALPage.PageType.CoverFront ? R.string.cal_TXT_CAPTION_COVER_ADD : R.string.cal_TXT_CAPTION_EDIT));
        } else if (type == 4) {
            context.setTitle(Localize.getString(R.string.cal_TITLE_CORP_ORIENTATION));
        } else if (type == 5) {
            context.setTitle(R.string.cal_TXT_COVER_COLOR);
        } else if (type == 6) {
            context.setTitle(R.string.cal_TXT_BACKGROUND_COLOR);
        } else {
            if(pageViewProvider == null){
                pageViewProvider = CALPageViewProvider.instance();
            }
            context.setTitle(pageViewProvider.getPageTitle(currentPageIndex));
        }
    }

    /**
     * A theme background chosen on a content page only opens the theme pattern menu. Any other
     * choice marks the activity busy, broadcasts the edit, is stored as backgroundBase and is
     * applied. Covers set it book-wide through setPngBackground and mark the cover colour as set
     * by hand; content pages set it on the page. Captions, rear-cover photo slots and the page are
     * then redrawn, and on covers the spine page view, if present, gets it too.
     */
    @Override
    public final void onColorSelected(CALBackgroundBase colorBackground) {
        if (designActivity == null || CALPhotoBookManager.getInstance().currentBook == null) {
            return;
        }
        Log.i("ThemePatternColor", "WDEditPageFragment onBackgroundColorSelected : " + colorBackground.getName());
        CALPage thePage = currentPageView != null ? currentPageView.getWDPage() : null;
        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
        if (thePage != null && thePage.pageType == CALPage.PageType.Page && (colorBackground instanceof CALBackgroundTheme)) {
            CALPhotoBook.CALBookType bookType = (currentBook != null ? currentBook.bookType : CALPhotoBook.CALBookType.RectangleCalendar);
            designActivity.showPageThemePatternMenu(thePage, bookType, (CALBackgroundTheme)colorBackground);
        } else {
            designActivity.setBusy(true);
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            backgroundBase = colorBackground;

            if (currentBook != null) {
                // Inside this check thePage is the shown page and is non-null, which the branches
                // below rely on.
                if (currentPageView != null && currentPageView.getWDPage() != null) {
                    if (thePage.pageType == CALPage.PageType.CoverFront || thePage.pageType == CALPage.PageType.CoverRear) {
                        CALPhotoBookManager.getInstance().currentBook.coverColorManuallySet = true;
                        CALPhotoBookManager.getInstance().currentBook.setPngBackground(colorBackground);
                    } else if (thePage.pageType == CALPage.PageType.Page) {
                        thePage.setBackground(colorBackground);
                        thePage.isBgManuallySet = true;
                        thePage.notifyBookChanged();
                    }

                    for (CALCaption caption : thePage.getCaptions()) {
                        currentPageView.refreshSlot(caption.getSlot());
                    }
                    if (thePage.pageType == CALPage.PageType.CoverRear) {
                        if (thePage.getPhotoSlots() != null && !thePage.getPhotoSlots().isEmpty()) {
                            for (CALPhotoSlot photoSlot : thePage.getPhotoSlots()) {
                                currentPageView.refreshSlot(photoSlot.label);
                            }
                        }
                    }
                    currentPageView.refreshPage();
                }
                if (thePage != null && thePage.isCover()) {
                    if (adjacentPageView != null) {
                        if (adjacentPageView.getWDPage() != null) {
                            adjacentPageView.getWDPage().setBackground(colorBackground);
                        }
                        adjacentPageView.refreshPage();
                    }
                }
            }
        }
    }

    /**
     * Enters or leaves colour-picking mode. Entering may take a fresh snapshot of a front cover
     * for which hasPageWithWdFlag holds, and saves the current background in pendingBackground. It
     * then picks mode 6 for content pages and 5 otherwise, shows the colour menu and replaces the
     * touch listener. Leaving returns to mode 0, closes the colour menu, reopens the edit menu,
     * clears busy and restores touchListener.
     */
    public final void setCoverColorMode(boolean enabled) {
        coverColorMode = enabled;
        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
        CALPhotoBook.CALBookType bookType = (currentBook != null ? currentBook.bookType : CALPhotoBook.CALBookType.RectangleCalendar);
        if (enabled) {
            if (currentPageView != null && currentPageView.getPageType() == CALPage.PageType.CoverFront && currentPageView.hasPageWithWdFlag()) {
                saveOriginalPage();
            }

            if (currentPageView != null) {
                pendingBackground = currentPageView.getWDPage().background;
            }
            if (pendingBackground != null) {
                Log.i("ThemePatternColor", "WDEditPageFragment enterCoverColorMode : " + pendingBackground.getName());
            }
            if (currentPageView != null && currentPageView.getPageType() == CALPage.PageType.Page) {
                setActionType(6);
            }else{
                setActionType(5);
            }
            if (designActivity != null) {
                designActivity.showCoverColorMenu(true, (currentPageView != null ? currentPageView.getWDPage() : originalPage), bookType);
            }
            contentRootView.setOnTouchListener(new CALEditPageFragmentV2$28(this));
        } else {
            setActionType(0);

            if (designActivity != null) {
                designActivity.showCoverColorMenu(false, (currentPageView != null ? currentPageView.getWDPage() : originalPage), bookType);
                if (currentPageView!= null) {
                    designActivity.showEditMenu(currentPageView.getWDPage(), true);
                }
                designActivity.setBusy(false);
            }
            if(contentRootView != null){
                contentRootView.setOnTouchListener(touchListener);
            }

            if (currentPageView != null) {
                currentPageView.invalidate();
            }
        }
        // updatePageViewFlags always sets touchEnabled to true, so it is overridden afterwards. The
        // page stays untouchable for as long as colour mode lasts.
        updatePageViewFlags(!enabled);
        if (currentPageView != null) {
            currentPageView.touchEnabled = !enabled;
        }
    }

    /**
     * Entering copies the page into pageBeforeDelete, switches to mode 2 and shows the delete bar
     * where allowed. It then puts the page view into delete mode without rotation or caption
     * editing, relays out so the bar's height is counted, and sends the activity its menu states.
     * Leaving undoes the page view settings, hides the bar and restores layout, menu and toolbar.
     * A current page view is required.
     */
    public final void enterDeleteMode(boolean enabled) {
        if (currentPageView == null) {
            Log.e(TAG, "enterDeleteMode: m_pageview == null");
            return;
        }
        deleteMode = enabled;

        if (designActivity != null) {
            designActivity.showEditMenu(currentPageView.getWDPage(), !enabled);
        }

        if (enabled) {
            if (currentPageView == null) {
                Log.e(TAG, "prepareOriginalDataForRestWhenDeleting: pageview == null");
            } else {
                pageBeforeDelete = currentPageView.getWDPage().copyPage();
            }

            setActionType(2);
            CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
            if (deleteContainer != null) {
                // The bar is offered on a cover, or on a content page while the book has more
                // content pages than pageMinNum(). Otherwise the bar stays as it was and
                // deleteBarHeight keeps its previous value.
                int numberOfPages = book.contentPageCount();
                if (numberOfPages > CALDeveloperPreferences.pageMinNum() || currentPageView.getPageType() == CALPage.PageType.CoverFront || currentPageView.getPageType() == CALPage.PageType.CoverRear) {
                    deleteBarHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 80.0F);
                    deleteContainer.setVisibility(View.VISIBLE);

                    if (currentPageView != null && (currentPageView.getPageType() == CALPage.PageType.CoverFront || currentPageView.getPageType() == CALPage.PageType.CoverRear)) {
                        TextView t = deleteContainer.findViewById(R.id.editpage_delete_title);
                        if (t != null) {
                            t.setText(R.string.cal_TXT_REMOVE_IMAGE);
                        }
                        // On a cover the bar is withdrawn again when hasPageWithWdFlag holds or
                        // hasAllPhotos does not.
                        if (currentPageView.hasPageWithWdFlag() || !currentPageView.hasAllPhotos()) {
                            deleteBarHeight = 0.0F;
                            deleteContainer.setVisibility(View.GONE);
                        }

                    } else if (currentPageView != null && currentPageView.getPageType() == CALPage.PageType.Page) {
                        TextView t = deleteContainer.findViewById(R.id.editpage_delete_title);
                        if (t != null) {
                            t.setText(R.string.cal_TXT_PAGE_REMOVE);
                        }
                        // A designer calendar keeps its pages: the title and icon become invisible but
                        // keep their space. The click listener below is still attached.
                        if (book.isDesignerCalendar) {
                            if (t != null) {
                                t.setVisibility(View.INVISIBLE);
                            }
                            ImageView icon = (ImageView) deleteContainer.findViewById(R.id.editpage_delete_imageview);
                            if (icon != null) {
                                icon.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    // Attached whenever the bar was offered, even if a cover then hid the bar
                    // again.
                    deleteContainer.setOnClickListener(new CALEditPageFragmentV2$29(this));
                }
            }

            if (currentPageView != null) {
                currentPageView.setDeletePageMode(true);
                currentPageView.allowRotate = false;
                currentPageView.setCaptionEditable(false);
            }
            updateLayoutValues();

            if (currentPageView != null) {
                // A wrap cover's rear page gets a two-entry array; every other page gets all eight
                // entries off.
                if (book.isWrapCover() && currentPageView.getPageType() == CALPage.PageType.CoverRear) {
                    designActivity.updateEditMenu(currentPageView.getWDPage(), new boolean[]{true, true});
                } else {
                    boolean[] menuSettings = {false, false, false, false, false, false, false, false};
                    designActivity.updateEditMenu(currentPageView.getWDPage(), menuSettings);
                }
            }
        } else {
            setActionType(0);
            deleteBarHeight = 0.0F;

            if (currentPageView != null) {
                currentPageView.setDeletePageMode(false);
                currentPageView.allowRotate = true;
                currentPageView.setCaptionEditable(true);
            }

            showDirectionText();
            deleteContainer.setVisibility(View.GONE);
            updateLayoutValues();
            updateMenu();
            designActivity.setupToolbar();
        }
    }

    /**
     * Clears text focus borders before a new one is set: on a caption page only when leaving, and
     * on a rear cover in both directions. Other pages are left alone. showEditCaption calls this
     * with true just before setSpineAndTextFocusBorder.
     */
    public final void enterSpineAndTextEditMode(boolean enabled) {
        if (currentPageView == null) {
            Log.e(TAG, "enterSpineAndTextEditMode---> m_pageview == null!");
            return;
        }

        if (currentPageView.getWDPage().isCaptionPage()) {
            if (!enabled) {
                currentPageView.refreshTextFocusBorders(null);
            }
        } else if (currentPageView.getWDPage().isRearCover()) {
            currentPageView.refreshTextFocusBorders(null);
        }
    }

    @Override
    public final LiveChatParams getChatParams() {
        if (pageViewProvider == null) {
            pageViewProvider = CALPageViewProvider.instance();
        }
        String strTitle = pageViewProvider.getPageTitle(this.currentPageIndex);
        return new LiveChatParams("CalendarEditPage", strTitle);
    }

    @Override
    public final void onImageChanged() {
        if (currentPageView != null && !currentPageView.hasPendingSwap) {
            this.setActivityBusy(true);
        }
    }

    @Override
    public final void onFilterPhoto() {
        CALImageTouchView imageView = getSelectedImageView();
        if (imageView != null) {
            imageView.filterEffectBitmap();
            currentPageView.onImageChanged();
            this.setActivityBusy(true);
        }
    }

    @Override
    public final void onRotatePhoto() {
        CALImageTouchView imageView = getSelectedImageView();
        if (imageView != null) {
            imageView.rotateRCCW90();
            currentPageView.onImageChanged();
            this.setActivityBusy(true);
        }
    }

    @Override
    public final void onFlipHorizontal() {
        CALImageTouchView imageView =getSelectedImageView();
        if (imageView != null) {
            imageView.flipBitmapH();
            currentPageView.onImageChanged();
            this.setActivityBusy(true);
        }
    }

    @Override
    public final void onFlipVertical() {
        CALImageTouchView imageView = getSelectedImageView();
        if (imageView != null) {
            imageView.flipBitmapV();
            currentPageView.onImageChanged();
            this.setActivityBusy(true);
        }
    }

    @Override
    public final void onLayoutChanged(CALLayoutTemplate template) {
        if (currentPageView != null) {
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            currentPageView.applyLayoutTemplate(template);
            if (currentPageView.getWDPage() != null) {
                currentPageView.getWDPage().notifyBookChanged();
            }
        }
    }

    public final void onClickBackgroundColor() {
        setCoverColorMode(true);
        hideEditBars();
    }

    /**
     * Logs a cover or month delete analytics event, then enters delete mode and hides the hints.
     */
    public final void onClickDelete() {
        if (currentPageView == null) {
            Log.e(TAG, "onClickDelete--->m_pageview==null!");
            return;
        }
        CALPage page = currentPageView.getWDPage();
        if (page != null) {
            if (page.isCover()) {
                AmplitudePlanEventHelper.editCoverDeleteClicked();
            } else {
                AmplitudePlanEventHelper.editMonthDeleteClicked();
            }
        }
        enterDeleteMode(true);
        hideEditBars();
    }

    @Override
    public final void onPageCleared() {
        if (currentPageView == null) {
            Log.e(TAG, "onClickLayout: m_pageview == null");
        } else {
            CALPage page = currentPageView.getWDPage();
            if (page == null) {
                Log.e(TAG, "onClickLayout: page == null");
                return;
            }
            if (!page.isCover()) {
                AmplitudePlanEventHelper.editMonthLayoutsClicked();
            }

            if (currentPageView.getWDPage().isPageType() && !currentPageView.getWDPage().hasPhotos()) {
                startLayoutChange(null, false);
            } else {
                startLayoutChange(null, true);
            }
        }
    }

    @Override
    public final void onPageRotated() {
        if (currentPageView == null) {
            Log.e(TAG, "onClickEnlargeShrink: m_pageview == null");
        } else {
            setActivityBusy(true);
            CALPage currentPage = currentPageView.getWDPage();
            if (currentPage != null) {
                if (currentPage.layoutMode == CALPage.LayoutMode.ModeDefault || currentPage.layoutMode == CALPage.LayoutMode.ModeDefaultCP)
                    AmplitudePlanEventHelper.editMonthEnlargeClicked();
            }

            currentPageView.toggleEnlargeShrink();
            currentPageView.post(new CALEditPageFragmentV2$24(this));
            designActivity.updateEditMenuPage(currentPageView.getWDPage());
        }
    }

    @Override
    public final void onPageShrunk() {
        if (currentPageView == null) {
            Log.e(TAG, "onClickCrop--->m_pageview==null!");
        } else {
            CALPhotoSlot selectedPhotoSlot = currentPageView.getSelectedPhotoSlot();
            View selectImageView = currentPageView.getM_gesture_imageView();
            if (selectedPhotoSlot == null) {
                Log.e(TAG, "onClickCrop: selected image view == null");
            } else {
                CALPage currentPage = currentPageView.getWDPage();
                if (currentPage.isCover())
                    AmplitudePlanEventHelper.editCoverAdjustClicked();
                else
                    AmplitudePlanEventHelper.editMonthAdjustClicked();

                CALPhoto photo = currentPage.getPhoto(selectedPhotoSlot.label);

                if (selectImageView != null && photo != null) {
                    Intent intent = new Intent(getActivity(), CALEditEasierActivity.class);
                    intent.putExtra("page_index", currentPageIndex);
                    intent.putExtra("slot_name", selectedPhotoSlot.label);
                    intent.putExtra("imageview_width", selectImageView.getWidth());
                    intent.putExtra("imageview_height", selectImageView.getHeight());
                    intent.putExtra("pageview_width", currentPageView.getPageWidth());
                    intent.putExtra("pageview_height", currentPageView.getPageHeight());
                    intent.putExtra("photo", photo);
                    intent.putExtra("bleeding", currentPageView.getSlotRect(selectedPhotoSlot.label));
                    getActivity().startActivityForResult(intent, 1009);
                    ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.no_animation, R.anim.no_animation);
                } else {
                    Log.e(TAG, "onClickCrop: selected image view == null");
                }

            }
        }
    }

    // The edit page shows one page; book-wide page changes leave it as it is (as on the first
    // version's edit page).
    @Override
    public final void onPagesChanged(ArrayList pages) {
    }

    @Override
    public final void onPageBackgroundChanged() {
        showEditCaption(null);
        if (currentPageView != null) {
            CALPage currentPage = currentPageView.getWDPage();
            if (currentPage != null && !currentPage.isCover()) AmplitudePlanEventHelper.editMonthCaptionClicked();
        }
    }

    @Override
    public final void onPageSwapped() {
        if (currentPageView == null) {
            Log.e(TAG, "onClickLogo--->m_pageview==null!");
        } else {
            CALPage thePage = currentPageView.getWDPage();
            if (thePage == null) {
                Log.e(TAG, "onClickLogo--->page==null!");
                return;
            }
            CALConstants.MenuType thisType;
            if (thePage.logoVisible) {
                thisType = CALConstants.MenuType.MENU_REAR_LOGO_HIDE;
            } else {
                thisType = CALConstants.MenuType.MENU_REAR_LOGO_SHOW;
            }

            this.rootView.setTag(thisType);
            View anchorView;
            if (CALPhotoBookManager.getInstance().currentBook.isWrapCover()) {
                anchorView = getView().findViewById(R.id.logo_anchor_view);
            } else {
                anchorView = getView().findViewById(R.id.logo_anchor_center_view);
            }

            // Only the two logo types can reach this chain; the profile branches never match here.
            String menuTitle = "";
            if (anchorView != null) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), anchorView, 0);
                popupMenu.setGravity(Gravity.START | Gravity.TOP);
                final CALPage nextPage = thePage;
                popupMenu.setOnMenuItemClickListener(new CALEditPageFragmentV2$26(this, nextPage));

                if (CALConstants.MenuType.MENU_REAR_LOGO_SHOW == thisType) {
                    menuTitle = Localize.getString(R.string.cal_TXT_MENU_SHOWLOGO);
                } else if (CALConstants.MenuType.MENU_REAR_LOGO_HIDE == thisType) {
                    menuTitle = Localize.getString(R.string.cal_TXT_MENU_HIDELOGO);
                } else if (CALConstants.MenuType.MENU_REAR_PROFILE_SHOW == thisType) {
                    menuTitle = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
                } else if (CALConstants.MenuType.MENU_REAR_PROFILE_HIDE == thisType) {
                    menuTitle = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
                }

                popupMenu.getMenu().add(0, 0, 0, menuTitle);

                popupMenu.show();
            }
        }
    }

    @Override
    public final void onPageDuplicated() {
        if (currentPageView == null) {
            Log.e(TAG, "onClickProfile--->m_pageview==null!");
        } else {
            CALPage thePage = currentPageView.getWDPage();
            if (thePage == null) {
                Log.e(TAG, "onClickProfile--->page==null!");
                return;
            }

            CALConstants.MenuType thisType;
            if (thePage.showProfile) {
                thisType = CALConstants.MenuType.MENU_REAR_PROFILE_HIDE;
            } else {
                thisType = CALConstants.MenuType.MENU_REAR_PROFILE_SHOW;
            }

            this.rootView.setTag(thisType);
            View anchorView = getView().findViewById(R.id.profile_anchor_view);

            // Only the two profile types can reach this chain.
            String menuTitle = "";
            if (anchorView != null) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                final CALPage nextPage = thePage;
                popupMenu.setOnMenuItemClickListener(new CALEditPageFragmentV2$27(this, nextPage));

                if (CALConstants.MenuType.MENU_REAR_LOGO_SHOW == thisType) {
                    menuTitle = Localize.getString(R.string.cal_TXT_MENU_SHOWLOGO);
                } else if (CALConstants.MenuType.MENU_REAR_LOGO_HIDE == thisType) {
                    menuTitle = Localize.getString(R.string.cal_TXT_MENU_HIDELOGO);
                } else if (CALConstants.MenuType.MENU_REAR_PROFILE_SHOW == thisType) {
                    menuTitle = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
                } else if (CALConstants.MenuType.MENU_REAR_PROFILE_HIDE == thisType) {
                    menuTitle = Localize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
                }

                popupMenu.getMenu().add(0, 0, 0, menuTitle);

                popupMenu.show();
            }
        }
    }

    @Override
    public final void onPageResized() {
        if (currentPageView == null) {
            Log.e(TAG, "onReplacePhoto: m_pageview == null");
        } else {
            CALPage page = currentPageView.getWDPage();
            if (page != null) {
                if (!page.isCover())
                    AmplitudePlanEventHelper.editMonthReplaceClicked();
            }

            CALPageViewSlotProvider.instance().loadPage(currentPageView.getWDPage(), currentPageView.getPageIndex());
            CALPhotoBook photoBookData = CALPhotoBookManager.getInstance().currentBook;
            if (photoBookData != null) photoBookData.photoChanged = true;
            Intent intent = new Intent(getActivity(), CALReplacePhotoActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("singlemode", true);
            intent.putExtra("halfscreenmode", true);

            String selectedPhotoName = null;
            CALImageTouchView touchView = getSelectedImageView();
            if (touchView != null) {
                selectedPhotoName = (String) touchView.getTag();
            }
            intent.putExtra("selectedphotoname", selectedPhotoName);
            intent.putExtra("page_index", currentPageView.getPageIndex());
            intent.putExtra("layoutmode", currentPageView.getWDPage().layoutMode.label);
            intent.putExtra("replacemode", 3);
            getActivity().startActivityForResult(intent, 1005);

            ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_down, R.anim.no_animation);
        }
    }

    @Override
    public final void onReplacePhoto() {
        if (currentPageView == null) {
            Log.e(TAG, "onReplacePhoto: m_pageview == null");
            return;
        }
        CALPageViewSlotProvider.instance().loadPage(currentPageView.getWDPage(), currentPageView.getPageIndex());
        Intent intent = new Intent(getActivity(), CALReplacePhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("singlemode", true);
        intent.putExtra("halfscreenmode", true);

        String selectedPhotoName = null;
        CALImageTouchView touchView = getSelectedImageView();
        if (touchView != null) {
            selectedPhotoName = (String) touchView.getTag();
        }
        intent.putExtra("selectedphotoname", selectedPhotoName);
        intent.putExtra("page_index", currentPageView.getPageIndex());
        intent.putExtra("layoutmode", currentPageView.getWDPage().layoutMode.label);
        getActivity().startActivityForResult(intent, 1005);

        ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_down, R.anim.no_animation);
    }

    /**
     * Chooses how to change the layout. A cover with photos whose template has photos opens
     * CALSelectCoverActivity (1006). Other covers, and theme or print-book pages, get the in-place
     * layout menu. Remaining pages open CALChangeLayoutActivity (1003) after the page is loaded
     * into CALPageViewSlotProvider. Any exception is logged, and the hints are then left as they
     * were.
     */
    public final void startLayoutChange(View v, boolean refreshheader) {
        if (currentPageView == null) {
            Log.e(TAG, "_onClickLayout: m_pageview == null");
        } else {
            CALPhotoBook photoBookData = CALPhotoBookManager.getInstance().currentBook;
            if (photoBookData != null) photoBookData.photoChanged = true;
            try {
                if ((currentPageView.getPageType() == CALPage.PageType.CoverFront
                        || currentPageView.getPageType() == CALPage.PageType.CoverRear)) {
                    if (currentPageView.getWDPage().hasPhotos() && !currentPageView.getWDPage().getTemplate().hasNoPhotos()) {
                        Intent intent = new Intent(getActivity(), CALSelectCoverActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("page_index", currentPageView.getPageIndex());
                        intent.putExtra("FROM_CHANGE_LAYOUT", true);
                        getActivity().startActivityForResult(intent, 1006);
                        ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_down, R.anim.no_animation);
                        hideEditBars();
                        return;
                    } else {
                        if(designActivity != null){
                            designActivity.showLayoutMenu(v, currentPageView.getWDPage());
                        }
                    }
                } else if (currentPageView.getWDPage().isThemeTemplate() || currentPageView.getWDPage().isPrintBook()) {
                    if(designActivity != null){
                        designActivity.showLayoutMenu(currentPageView, currentPageView.getWDPage());
                    }
                } else {
                    CALPageViewSlotProvider.instance().loadPage(currentPageView.getWDPage(), currentPageView.getPageIndex());
                    Intent liveactIntent = new Intent(getActivity(), CALChangeLayoutActivity.class);
                    liveactIntent.putExtra("halfscreenmode", true);
                    liveactIntent.putExtra("singlemode", false);
                    liveactIntent.putExtra("page_index", currentPageView.getPageIndex());
                    liveactIntent.putExtra("changlayout", refreshheader);
                    getActivity().startActivityForResult(liveactIntent, 1003);

                    ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_down, R.anim.slide_out_up);
                }
                hideEditBars();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Commits the current page. It pushes an undo state for currentPageIndex unless told to skip
     * it, takes a new snapshot, reports a pending arrange index only when the page differs from
     * the starting one, and saves the book asynchronously. Without a design activity or page view
     * it does nothing and returns false.
     */
    public final boolean commitChanges(boolean skipUndoRecord) {
        if (designActivity != null && currentPageView != null) {
            if (!skipUndoRecord) {
                CALUndoRedoManager.pushUndoState(currentPageIndex);
            }
            saveOriginalPage();
            if (currentPageView.getPageIndex() == initialPageIndex) {
                designActivity.setPendingArrangeIndex(-1);
            } else {
                designActivity.setPendingArrangeIndex(currentPageView.getPageIndex());
            }
            CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
            if (book != null) {
                book.saveBookAsync();
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshot that resetPhotoEdit relies on, taken with copyPage from the shown page view
     * together with its index.
     */
    public final void saveOriginalPage() {
        if (currentPageView == null) {
            Log.e(TAG, "prepareOriginalDataForReset: m_pageview == null");
            return;
        }
        originalPage = currentPageView.getWDPage().copyPage();
        originalPageIndex = currentPageView.getPageIndex();
    }

    /**
     * Puts the snapshot back. It replaces the book page at the shown index and becomes both the
     * book's current page and the page view's page, and the book is saved synchronously. Both page
     * view references are then cleared and forceRelayout is set, so updateLayoutValues builds a
     * new visible page view.
     */
    public final void resetPhotoEdit() {
        if (originalPage == null) {
            Log.e(TAG, "resetPhotoEdit--->m_page_original==null!");
            return;
        }
        Log.d(TAG, "resetPhotoEdit--->save!");
        if (currentPageView != null) {
            CALPhotoBookManager.getInstance().currentBook.replaceWithNewPage(originalPage, currentPageView.getPageIndex());
            CALPhotoBookManager.getInstance().currentBook.currentPage = originalPage;
            CALPhotoBookManager.getInstance().currentBook.saveBook();
            currentPageView.page = originalPage;
            forceRelayout = true;
            currentPageView = null;
            adjacentPageView = null;
            updateLayoutValues();
            Log.d(TAG, "resetPhotoEdit--->save!");
        }
    }

    /**
     * Applies pending image and caption changes to the page view, redraws it and makes the result
     * the new baseline for resetPhotoEdit.
     */
    public final void commitPageEdit() {
        if (currentPageView != null) {
            currentPageView.onImageChanged();
            currentPageView.updateCaptionVisibility();
            currentPageView.refreshPage();
            saveOriginalPage();
        }
    }

    /**
     * The home-as-up state is switched only when the action bar exists: on for every non-zero type,
     * off for 0. The options menu and title are updated in either case.
     */
    public final void setActionType(int type) {
        actionType = type;
        if (actionBar != null) {
            if (type != 0) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).setHomeAsUp(2131231149, true);
                }
            } else if (getActivity() != null) {
                ((BaseActivity) getActivity()).setHomeAsUp(2131231149, false);
            }
        }
        invalidateOptionMenu();
        setTitleByActionType(type);
    }

    public final void onPhotoSlotsSelected(ArrayList selectedslots) {

    }

    /**
     * refreshPageViews installs a new instance on the current page view on every pass. Its
     * callbacks route page view events into this fragment's modes.
     */
    public class WDPhotoBookListener implements ICALPhotoBookListener {
        /** A cover whose template holds no photo slots offers only the layout menu. */
        public final void showFixedLayoutMenu(View view, CALPage page) {
            if (designActivity != null) {
                designActivity.showLayoutMenu(view, page);
            }
        }

        @Override
        public final void onPageIndexChanged(int pageIndex) {
            currentPageIndex = pageIndex;
            updateLayoutValues();
            if (designActivity != null) {
                designActivity.setPageIndex(pageIndex);
            }

            if (deleteMode) {
                int numberOfPages = CALPhotoBookManager.getInstance().currentBook.contentPageCount();
                if (currentPageView == null || currentPageView.getPageType() != CALPage.PageType.CoverFront
                        && currentPageView.getPageType() != CALPage.PageType.CoverRear) {
                    if (numberOfPages > CALDeveloperPreferences.pageMinNum()) {
                        return;
                    }
                    if (currentPageView == null || currentPageView.getWDPage().hasPhotos()) {
                        return;
                    }
                }

                CALPhotoBookManager.getInstance().currentBook.saveBook();//保存一遍数据
                designActivity.handleBackFromMenu();
                designActivity.setupToolbar();
            }
        }

        @Override
        public final void onPageReady(final CALPageView pageView) {
            if (designActivity != null) {
                designActivity.updateEditMenuPage(pageView.getWDPage());
            }
        }

        @Override
        public final void onPageViewLongClicked(CALPageView pageView, View imageView) {
            if (actionType == 4) {
                if (imageView == null) {
                    Log.e(TAG, "onPageDoubleClicked--->imageView==null!");
                    return;
                } else {
                    CALImageTouchView imageTouchView = (CALImageTouchView) imageView;
                    String slot_name = (String) imageTouchView.getTag();
                    // Adopts the pressed page view when none is current, so the intent can read
                    // its sizes.
                    if (currentPageView == null) {
                        currentPageView = pageView;
                    }
                    boolean isSelectedPhotoSlotAdded = currentPageView.containsPhoto(slot_name);
                    if (!isSelectedPhotoSlotAdded) {
                        Log.e(TAG, "onPageDoubleClicked--->isSelectedPhotoSlotAdded==false!");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), CALEditEasierActivity.class);
                    intent.putExtra("page_index", currentPageView.getPageIndex());
                    intent.putExtra("slot_name", slot_name);
                    intent.putExtra("imageview_width", imageTouchView.getWidth());
                    intent.putExtra("imageview_height", imageTouchView.getHeight());
                    intent.putExtra("pageview_width", currentPageView.getPageWidth());
                    intent.putExtra("pageview_height", currentPageView.getPageHeight());
                    intent.putExtra("photo", pageView.getWDPage().getPhoto(slot_name));
                    intent.putExtra("bleeding", currentPageView.getSlotRect(slot_name));
                    getActivity().startActivityForResult(intent, 1009);
                    ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.no_animation, R.anim.no_animation);
                }
            } else {
                if (pageView.getPageType() == CALPage.PageType.CoverFront) {
                    boolean hasAlpha = pageView.hasPageWithWdFlag();
                    if (hasAlpha) {
                        Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");
                        return;
                    }
                }

                if (currentPageView != null && currentPageView.getWDPage() != null && currentPageView.getWDPage().isMaskMode()) {
                    Log.e(TAG, "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
                    return;
                }
                pageView.toggleEnlargeShrink();
                onTouchEnabledChanged(true);
            }
        }

        @Override
        public final boolean onCaptionSlotClicked(CALPageView pageView, CALCaptionSlot slotData) {
            if (currentPageView == null) {
                currentPageView = pageView;
            }

            if (getActivity() == null) {
                return true;
            } else {
                showEditCaption(slotData.slotName);
            }
            return true;
        }

        @Override
        public final boolean onGraphicSlotClicked(CALGraphicSlot slot) {
            if (!isCaptionEditorShown()) {
                showEditCaption(slot.slotName);
            }
            return true;
        }

        @Override
        public final void onPhotoSlotClicked(CALPhotoSlot photoSlot) {
            if (designActivity != null) {
                designActivity.setHasPendingLayoutChange(true);
            }
            HashMap<String, Object> eventProperties = new HashMap<>();
            if (originalPage != null) {
                if (originalPage.bookType != null) {
                    eventProperties.put("book_type", originalPage.bookType.getKey());
                }
                CALPhotoBook book = originalPage.photoBook;
                if (book != null) {
                    eventProperties.put("page_index", book.pageIndexOf(originalPage));
                    eventProperties.put("book_id", book.bookId);
                }
                if (photoSlot != null) {
                    eventProperties.put("delete_slot_name", photoSlot.label);
                }
            }
            TrackRepository.getInstance().trackEventWithExtras("photo_on_page_deleted", eventProperties, null);
        }

        @Override
        public final void onTouchEnabledChanged(boolean enabled) {
            setActivityBusy(enabled);
        }

        @Override
        public final void onPageItemClicked(CALPageView pageView, View imageView) {
            if (imageView != null) {
                CALImageTouchView image_view = (CALImageTouchView) imageView;
                pageView.setM_gesture_imageView(image_view);
            }
        }

        @Override
        public final void onPageSelected(CALPageView pageView, View view, boolean handledByDoubleClick,
                boolean pageIsEdittable) {
            CALImageTouchView imageView = (CALImageTouchView) view;

            String slot_name = null;
            if (imageView != null) {
                slot_name = (String) imageView.getTag();
            }
            if (pageView.getWDPage().getTemplate() == null) {
                return;
            }
            if (pageView.getWDPage().getTemplate().hasNoPhotos()) {
                return;
            }

            boolean hasWdFlag = pageView.hasPageWithWdFlag();
            if (!hasWdFlag && pageView.isEditablePage() || hasWdFlag && pageView.getWDPage().getPhoto(slot_name) == null) {
                if (pageView.allowMove) return;

                if (currentPageView != null) {
                    if (currentPageView.getPageType() == CALPage.PageType.CoverFront) {
                        // On a front cover, a single tap on an empty slot of a flagged, editable
                        // page selects that slot. Otherwise a page with no photos, a double tap or
                        // an editable page starts a layout change.
                        if (pageView.hasPageWithWdFlag() && pageView.getWDPage().getPhoto(slot_name) == null && !handledByDoubleClick && pageIsEdittable) {
                            pageView.setM_gesture_imageView((CALImageTouchView) view);
                        } else if (pageView.getWDPage().getTemplate().hasNoPhotos()) {
                            showFixedLayoutMenu(view, pageView.getWDPage());
                        } else if (!pageView.getWDPage().hasPhotos() || handledByDoubleClick || pageIsEdittable) {
                            startLayoutChange(view, false);
                        }
                    } else if (currentPageView.getPageType() == CALPage.PageType.CoverRear) {
                        // Taps on the rear page of a wrap cover do nothing.
                        if (CALPhotoBookManager.getInstance().currentBook.isWrapCover()) {
                            return;
                        }
                        if (pageView.hasPageWithWdFlag() && pageView.getWDPage().getPhoto(slot_name) == null && !handledByDoubleClick && pageIsEdittable) {
                            pageView.setM_gesture_imageView((CALImageTouchView) view);
                        } else if (pageView.getWDPage().getTemplate().hasNoPhotos()) {
                            showFixedLayoutMenu(view, pageView.getWDPage());
                        } else if (!pageView.getWDPage().hasPhotos() || handledByDoubleClick || pageIsEdittable) {
                            startLayoutChange(view, false);
                        }
                    } else if (currentPageView.getPageType() == CALPage.PageType.Page && pageIsEdittable) {
                        // Outside theme templates, a filled slot is selected and an empty one
                        // starts a layout change; in theme templates only an empty slot is
                        // selected.
                        if (!currentPageView.getWDPage().isThemeTemplate()) {
                            if (currentPageView.containsPhoto(slot_name)) {
                                pageView.setM_gesture_imageView((CALImageTouchView) view);
                            } else {
                                startLayoutChange(view, false);
                            }
                        } else if (pageView.getWDPage().getPhoto(slot_name) == null) {
                            pageView.setM_gesture_imageView((CALImageTouchView) view);
                        }
                    }
                }
            }
        }
    }

    /**
     * Listener for the spine page view. Every callback does nothing except a page selection, which
     * opens the caption editor on "spine_slot"; the two boolean callbacks return false.
     */
    public class WDSpineListener implements ICALPhotoBookListener {

        @Override
        public final void onPageIndexChanged(int pageIndex) {
        }

        @Override
        public final void onPageReady(final CALPageView pageView) {

        }

        @Override
        public final void onPageViewLongClicked(CALPageView pageView, View imageView) {
        }

        @Override
        public final boolean onCaptionSlotClicked(CALPageView pageView, CALCaptionSlot slotData) {
            return false;
        }

        @Override
        public final boolean onGraphicSlotClicked(CALGraphicSlot slot) {
            return false;
        }

        @Override
        public final void onPhotoSlotClicked(CALPhotoSlot photoSlot) {
        }

        @Override
        public final void onTouchEnabledChanged(boolean enabled) {
        }


        @Override
        public final void onPageItemClicked(CALPageView pageView, View imageView) {
        }

        @Override
        public final void onPageSelected(CALPageView pageView, View view, boolean handledByDoubleClick,
                boolean pageIsEdittable) {
            Log.d(TAG, "WDSpineListener--->onPageClicked--->onSpineClicked!");
            if (!isCaptionEditorShown()) {
                showEditCaption("spine_slot");
            }
        }
    }

    /**
     * Applies a photo result to the page at currentPageIndex. The slot name comes from the
     * "slot_name" extra or, when that is empty, from a serialized CALPhotoSlot. Captions are
     * cleared on request. A front cover whose photo has an item then loads that photo's thumbnail
     * asynchronously, and any other page is rebuilt only when the template changed.
     */
    public final void handlePhotoResult(Intent itnent_photo) {
        if (itnent_photo != null) {
            String slotName = itnent_photo.getStringExtra("slot_name");
            if (TextUtils.isEmpty(slotName)) {
                CALPhotoSlot photoSlot = (CALPhotoSlot) itnent_photo.getSerializableExtra("photoslot");
                if (photoSlot != null) {
                    slotName = photoSlot.label;
                }
            }
            if (currentPageView != null) {
                final CALPage srcPage = CALPhotoBookManager.getInstance().currentBook.pageAt(currentPageIndex);
                final CALPhoto targetPhoto = srcPage.getPhoto(slotName);

                final boolean removeCaption = itnent_photo.getBooleanExtra("noCaption", false);
                if (removeCaption) {
                    srcPage.clearCaptions();
                }
                final CALLayoutTemplate layout = srcPage.getTemplate();
                boolean isAddFrontCover = (srcPage.pageType == CALPage.PageType.CoverFront && layout != null && targetPhoto != null && targetPhoto.findPhotoItem() != null);

                if (isAddFrontCover) {
                    // Local paths get different thumbnail display options from remote ones.
                    boolean isLocal = FileUtil.isLocalPath(targetPhoto.findPhotoItem().uri);
                    FPImageLoader.getInstance().loadBitmapAsync(targetPhoto.findPhotoItem().uri, null, ImageUtil.getThumbnailDisplayOptions(isLocal),
                            new CALEditPageFragmentV2$16(this, srcPage));
                } else {
                    final boolean changeTemplate = itnent_photo.getBooleanExtra("has_changed_template", false);
                    if (changeTemplate) {
                        // refreshPage relies on updateLayoutValues having created a new page view
                        // after both views were cleared.
                        currentPageView = null;
                        adjacentPageView = null;
                        forceRelayout = true;
                        updateLayoutValues();
                        currentPageView.refreshPage();
                    }
                }
            }
        }
    }

    /**
     * Positions the hint in the middle of the space below the page, limits the swipe text width
     * and shows hints and arrows by mode. Finally it sets the arrows by page position. That last
     * rule overrides the mode choices, except in colour mode, where the previous and next buttons
     * are hidden instead.
     */
    public final void updateNavigationViews() {
        int actionBarHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
        if (designActivity != null) {
            actionBarHeight = designActivity.getMenuTotalHeight();
        }

        FrameLayout.LayoutParams directionParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        directionParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The measured height is 0 until the hint has been measured, so the first placement comes
        // out lower by half the hint's height.
        int directionHeight = directionText.getMeasuredHeight();

        if (currentPageView != null && currentPageView.getWDPage() != null) {
            currentPageView.getWDPage().isCover();
        }
        // Example: pageHeight 700 and marginTop 98 give pageBottom 1539. With rootHeight 2000, a
        // 200 px menu and a 60 px hint, the top margin is (2000 - 1539 - 200) / 2 = 130, then 130
        // + 1539 - 30 = 1639.
        int pageBottom = (int) (pageHeight * 1.0299625F * 2.0F + marginTop);
        int margin_Top = (int) (rootHeight - pageBottom - actionBarHeight) / 2 + pageBottom - directionHeight / 2;

        showDirectionText();
        directionParams.setMargins(0, margin_Top, 0, 0);
        directionText.setLayoutParams(directionParams);
        imageContainer.setVisibility(View.GONE);
        hideImageContainer();
        showDirectionText();

        TextView textView = (TextView) rootView.findViewById(R.id.swipe_txt);
        // The swipe text may be at most the screen width minus 80 dp and two arrow margins wide.
        textView.setMaxWidth((int) (screenWidth - DeviceUtil.dipToPixels(80.0F) - DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.cal_design_edit_arrow_margin) * 2));

        TextView editFreeCropTxt = (TextView) rootView.findViewById(R.id.easy_edit_txt1);
        TextView editPageAutoCropTxt = (TextView) rootView.findViewById(R.id.easy_edit_txt2);

        //根据不同的操作模式尽心针对箭头和提示条的显示隐藏操作
        if(actionType == 1 || actionType == 2) {
            if (imageContainer != null && directionText != null) {
                imageContainer.setVisibility(View.GONE);
                directionText.setVisibility(View.GONE);
            }
        }
        else if(actionType == 4){
            if(imageContainer != null && directionText != null){
                imageContainer.setVisibility(View.GONE);
                directionText.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);

                if(currentPageView != null && currentPageView.hasPageWithWdFlag()) {
                    editFreeCropTxt.setVisibility(View.VISIBLE);
                    editPageAutoCropTxt.setVisibility(View.VISIBLE);
                }else if(currentPageView != null && !currentPageView.hasPageWithWdFlag()){
                    editFreeCropTxt.setVisibility(View.GONE);
                    editPageAutoCropTxt.setVisibility(View.VISIBLE);
                }
            }
        }else{
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);

            editFreeCropTxt.setVisibility(View.GONE);
            editPageAutoCropTxt.setVisibility(View.GONE);
        }

        //保证新布局成为顶层
        imageContainer.bringToFront();
        imageContainer.requestLayout();
        imageContainer.invalidate();

        if (coverColorMode) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
        } else if (currentPageIndex <= 0) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (currentPageIndex <= pageViewProvider.getPageCount() - 3) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }
    }

    public final void setActivityBusy(boolean isbusy) {
        if (designActivity != null) {
            designActivity.setBusy(isbusy);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED && (requestCode == 1009 || requestCode == 1003) && currentPageView != null) {
            // The view takes the book's page at currentPageIndex again, when there is one, before
            // it is redrawn and laid out.
            final CALPage srcPage = CALPhotoBookManager.getInstance().currentBook.pageAt(currentPageIndex);
            if (srcPage != null) {
                currentPageView.page = srcPage;
            }
            currentPageView.refreshPage();
            updateLayoutValues();
        }

        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (currentPageView != null) {
                currentPageView.refreshPage();
            }
        }

        // A picked photo becomes a new CALPhoto with face info switched on. It goes into the
        // returned slot, replacing that slot's photo, or else into the template's next free slot.
        // With photoCount 3 and one photo on the page, it takes position 1 of
        // getPhotoSlots(layoutMode); on a full page slotName stays unset. The photo is then
        // registered with the book, becomes the profile photo and gets simple edit info from its
        // size, and the page notifies the book.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            setActivityBusy(true);
            if (data != null) {
                CALPhotoSlot photoSlot = (CALPhotoSlot) data.getSerializableExtra("photoslot");
                Photo photo = (Photo) data.getSerializableExtra("photo");
                if (photo != null) {
                    String albumName = data.getStringExtra("albumName");
                    CALPageView pageView = currentPageView;
                    if (pageView != null) {
                        final CALPhoto theNewPhoto = new CALPhoto();
                        theNewPhoto.useFaceInfo = true;
                        String slotNameString = (photoSlot != null ? photoSlot.label : null);
                        final CALPage forcePage = pageView.getWDPage();
                        if (!TextUtils.isEmpty(slotNameString)) {
                            theNewPhoto.slotName = slotNameString;
                        } else {
                            CALLayoutTemplate layout = forcePage.getTemplate();
                            ArrayList currentPhotos = forcePage.photos;
                            if (layout.photoCount > currentPhotos.size()) {
                                theNewPhoto.slotName = forcePage.getTemplate().getPhotoSlots(forcePage.layoutMode).get(currentPhotos.size()).label;
                            }
                        }
                        CALPhotoItem photoItem = forcePage.photoBook.addPhotoItem(false, theNewPhoto, photo, null);
                        theNewPhoto.setPhotoId(photoItem.itemId);
                        if (!TextUtils.isEmpty(slotNameString)) {
                            CALPhoto existPhoto = forcePage.getPhoto(slotNameString);
                            forcePage.removePhoto(existPhoto);
                        }
                        WDFaceResult faceResult = (WDFaceResult) data.getParcelableExtra("faceResult");
                        if (faceResult != null) {
                            photoItem.faceResult = faceResult;
                        }
                        if (faceResult != null) {
                            theNewPhoto.faceResult = faceResult;
                        }
                        forcePage.addPhoto(theNewPhoto);
                        forcePage.profilePhoto = theNewPhoto;
                        PhotoEditHelperBase.BitmapObject bitMap = new PhotoEditHelperBase.BitmapObject(photoItem.itemId, photo.width, photo.height);
                        forcePage.initPhotoEditInfoSimple(theNewPhoto.slotName, theNewPhoto, bitMap);
                        forcePage.notifyBookChanged();
                    }
                }
            }

            // The same result then goes through handlePhotoResult for caption clearing and the
            // cover or template refresh.
            handlePhotoResult(data);
        }
        if (resultCode == Activity.RESULT_OK && (requestCode == 1003 || requestCode == 1006 || requestCode == 1007)) {
            // Layout results: the book's page replaces the view's page and captions are cleared on
            // request. hasEnlargedLayout is read before any relayout so it can be passed to the
            // focus border flag afterwards.
            if (data != null && currentPageView != null) {
                final CALPage srcPage = CALPhotoBookManager.getInstance().currentBook.pageAt(currentPageIndex);
                final boolean removeCaption = data.getBooleanExtra("noCaption", false);
                if (removeCaption) {
                    srcPage.clearCaptions();
                }
                currentPageView.page = srcPage;
                boolean hasEnlargedLayout = currentPageView.hasEnlargedLayout;

                if (srcPage.requiresRasterFix()) {
                    currentPageView.invalidate();
                }

                // 1003 and 1006 lay out again and may ask for the caption editor on the next pass.
                // 1007 lays out again only when the page has a comments slot, and then refreshes
                // that caption's line breaks. Otherwise it only refreshes line breaks for captions
                // whose slot is still on the page.
                if (requestCode != 1007) {
                    updateLayoutValues();

                    boolean autoedit = data.getBooleanExtra("auto_show_edit_caption", false);
                    if (autoedit) {
                        autoShowEditCaption = true;
                    }
                    if (currentPageView != null) {
                        currentPageView.setIsDrawFocusBorder(hasEnlargedLayout);
                    }
                } else if (srcPage.hasCommentsSlot()) {
                    updateLayoutValues();
                    CALCaption commentsCaption = srcPage.findCaptionOfType(CALCaptionSlot.CaptionType.Comments);
                    if (commentsCaption != null) {
                        if (commentsCaption.page == null) {
                            commentsCaption.page = srcPage;
                        }
                        commentsCaption.refreshLineBreaks(true, null, false);
                    }
                } else {
                    for (CALCaption caption : srcPage.getCaptions()) {
                        if (srcPage.findCaptionSlot(caption.getSlot()) != null) {
                            if (caption.page == null) {
                                caption.page = srcPage;
                            }
                            caption.refreshLineBreaks(true, null, true);
                        }
                    }
                }

                // A "templateID" extra is applied through onLayoutChanged. If the view still shows
                // the rear cover but the book page has become a content page, the book type's
                // default wide template is used instead. An event carrying the template, book and
                // install ids is also sent.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String TemplateID = extras.getString("templateID", null);
                    if (TemplateID != null && !TemplateID.isEmpty()) {

                        CALLayoutTemplate layout;
                        layout = CALBookTemplateManager.findTemplateExact(TemplateID, srcPage.isThemeTemplate(), srcPage.getTemplate() != null && srcPage.getTemplate().isTemplateLocked);
                        if (currentPageView.getPageType() == CALPage.PageType.CoverRear &&srcPage.pageType== CALPage.PageType.Page){
                            try {
                                layout = CALLayoutTemplateManager.getInstance().getDefaultWideTemplate(CALPhotoBookManager.getInstance().currentBook.bookType);
                                //自动埋点，看CoverRear为Page的问题出现的原因
                                CALTrackerHelper.sendEvent(AppInfo.getApplication(),"Rear Cover Losing","newPage type is not CoverRear!","template="+srcPage.getTemplate().categoryType+"."+srcPage.getTemplate().templateId+", book="+CALPhotoBookManager.getInstance().currentBook.bookId+", "+ CALPreference.getInstallID(),1L);

                            }catch (Exception e){
                                LoggerUtil.logException("exception:", e);
                            }
                        }
                        onLayoutChanged(layout);
                    }
                }
            }

            // select the slot after page reload
            if (currentPageView != null && data != null) {
                CALImageTouchView selectimageView = (CALImageTouchView) currentPageView.getImageViewByPhotoSlotName(data.getStringExtra("selectedPhotoSlotName"));
                currentPageView.setM_gesture_imageView(selectimageView);
                currentPageView.refreshPage();
                currentPageView.refreshPage();
            }
            setActivityBusy(true);
            // The one-shot linked-theme background is applied and cleared here as well, as in
            // onCreate.
            if (CALLinkedThemesHelper.currentBackground != null) {
                if (getActivity() instanceof CALDesignBaseActivity) {
                    ((CALDesignBaseActivity) getActivity()).setBackgroundForFragments(CALLinkedThemesHelper.currentBackground);
                }
                onColorSelected(CALLinkedThemesHelper.currentBackground);
                CALLinkedThemesHelper.currentBackground = null;
                CALPhotoBookManager.getInstance().currentBook.syncPageBackgrounds();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1009) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null && currentPageView != null) {
                    if (bundle.getBoolean("has_replacephoto")) {
                        handlePhotoResult(data);
                    } else {
                        final CALPage srcPage = CALPhotoBookManager.getInstance().currentBook.pageAt(currentPageIndex);
                        currentPageView.page = srcPage;
                    }

                    PhotoEditHelperBase.ImageMeta dataModel = (PhotoEditHelperBase.ImageMeta) bundle.getParcelable("photoeditinfo");
                    String TemplateID = bundle.getString("slot_name");
                    if (dataModel != null && !TextUtils.isEmpty(TemplateID)) {
                        CALPhoto img_photo = currentPageView.getWDPage().getPhoto(TemplateID);
                        if (img_photo != null) {
                            img_photo.imageEdited = true;
                            img_photo.setImageMeta(dataModel, true);
                        }
                    }
                    currentPageView.refreshPage();
                }
            }
            setActivityBusy(true);
        }
        updateNavigationViews();
    }

    /**
     * Builds the eight on or off states for the edit menu, indexed by CALEditMenuView constants
     * plus entry 0. Covers always lose page delete and follow photos and template locks. Content
     * pages with photos depend on their template, and those without photos lose every photo entry;
     * theme or print pages lose layout. Delete mode turns every entry off.
     */
    public final void updateMenu() {
        if (currentPageView == null || currentPageView.getWDPage() == null) {
            Log.e(TAG,"updateMenu--->m_pageview==null || m_pageview.getWDPage()==null");
            return;
        }
        CALLayoutTemplate layout = currentPageView.getWDPage().getTemplate();
        boolean[] menuStates = {true, true, true, true, true, true, true, true};
        if (currentPageView.getPageType() == CALPage.PageType.CoverFront) {
            // A front cover loses shrink without photos, without a template or with a locked
            // template. It loses entry 0 and gift replace without photos or with a locked
            // template.
            if (!currentPageView.getWDPage().hasPhotos() || layout == null || layout.isTemplateLocked) {
                menuStates[CALEditMenuView.shrinkIndex] = false;
            }
            if (!currentPageView.getWDPage().hasPhotos() || (layout != null && layout.isTemplateLocked)) {
                menuStates[0] = false;
                menuStates[CALEditMenuView.giftReplaceIndex] = false;
            }
            if (currentPageView.getWDPage().isThemeTemplate() || currentPageView.getWDPage().isPrintBook()) {
                menuStates[CALEditMenuView.layoutIndex] = false;
            }
            menuStates[CALEditMenuView.deleteIndex] = false;
        } else if (currentPageView.getPageType() == CALPage.PageType.CoverRear) {
            if (!currentPageView.getWDPage().hasPhotos() || layout == null || layout.isTemplateLocked) {
                menuStates[CALEditMenuView.shrinkIndex] = false;
            }

            if (layout != null && layout.categoryType == CALLayoutTemplate.TEMPLATE_CATEGORY_MASK) {
                menuStates[CALEditMenuView.cropIndex] = false;
            }

            if (!currentPageView.getWDPage().hasPhotos() || (layout != null && layout.isTemplateLocked)) {
                menuStates[0] = false;
            }
            menuStates[CALEditMenuView.layoutIndex] = layout == null || !layout.isTemplateLocked;
            menuStates[CALEditMenuView.deleteIndex] = false;
            menuStates[CALEditMenuView.coverDeleteIndex] = true;
        } else {
            if (currentPageView.getWDPage().hasPhotos()) {
                // Crop needs a non-mask template with an enlarged layout, and caption needs a CP
                // layout. A locked template turns off shrink, entry 0 and gift replace.
                if (layout != null && (layout.categoryType == CALLayoutTemplate.TEMPLATE_CATEGORY_MASK || !layout.hasEnlargeLayout())) {
                    menuStates[CALEditMenuView.cropIndex] = false;
                }

                if (layout != null && !layout.hasCpLayout()) {
                    menuStates[CALEditMenuView.captionIndex] = false;
                }

                if (layout != null && layout.isTemplateLocked) {
                    menuStates[CALEditMenuView.shrinkIndex] = false;
                    menuStates[0] = false;
                    menuStates[CALEditMenuView.giftReplaceIndex] = false;
                }

                CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
                // Wrap-cover books with sentiments turned off also lose the caption entry when the
                // template has candidates.
                if (book != null && book.isWrapCover() && !book.getSentimentsEnabled() && layout != null && layout.hasCandidates) {
                    menuStates[CALEditMenuView.captionIndex] = false;
                }

                // Page delete is offered only for single-photo templates and stays off when there
                // is no template.
                menuStates[CALEditMenuView.deleteIndex] = layout != null && (layout.photoCount == 1);
            } else {
                menuStates[0] = false;
                menuStates[CALEditMenuView.cropIndex] = false;
                menuStates[CALEditMenuView.giftReplaceIndex] = false;
                menuStates[CALEditMenuView.captionIndex] = false;
                menuStates[CALEditMenuView.shrinkIndex] = false;
                menuStates[CALEditMenuView.deleteIndex] = false;
                menuStates[CALEditMenuView.replaceIndex] = false;
            }

            if(currentPageView.getWDPage().isThemeTemplate() || currentPageView.getWDPage().isPrintBook()) {
                menuStates[CALEditMenuView.layoutIndex] = false;
            }
        }

        if (deleteMode) {
            menuStates = new boolean[]{false, false, false, false, false, false, false, false};
        }

        if (designActivity != null) {
            designActivity.updateEditMenu(currentPageView.getWDPage(), menuStates);
        }
    }
}
