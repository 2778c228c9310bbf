/*
 * Shows one calendar page so the user can replace or re-crop the photos in it. Screen metrics and
 * the current edit mode set the page size, and rebuildPageView then puts a copied page into a
 * fresh CALPageView inside containerLayout. Root-view size changes that flip the orientation post
 * a rebuild. The photo picker callbacks place the chosen photo in the touched slot or the next
 * free slot and refresh the view. A long press in edit mode 0 opens the easier editor under
 * request code 1009, and onActivityResult rebuilds from the returned page or applies the returned
 * crop.
 */
package com.zalrolix.calendar.workflow.pages.replacephoto;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.PageRebuildRunnable;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditEasierActivity;
import com.zalrolix.calendar.workflow.pages.edit.CALEditorActivity;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CALCommonPageViewFragment extends CALPageBaseFragment implements InternalSelectPhotoUpdater {
    /**
     * Receives onPageTouchEnabled from the listener only when set, and only when touch is being
     * enabled.
     */
    public CALEditorActivity editorActivity = null;
    public FragmentActivity hostActivity;
    public float toolbarHeight;
    public float statusBarHeight;
    /**
     * Picks calculatePageSizeWithActionBar (true) or calculatePageSizeWithoutActionBar (false)
     * everywhere sizes are recomputed.
     */
    public boolean useActionBarLayout = false;
    public CALDeskRootView rootView;
    public CALPageView pageView;
    public CALPage currentPage;
    public FrameLayout containerLayout;
    public ImageView backgroundView;
    public LinearLayout tipContainer;
    public TextView tipText1, tipText2;

    public float pageWidth, pageHeight;
    public float screenWidth, screenHeight;
    /**
     * Only the values 0 to 3 change behaviour: 0 lets the whole page take touches and gestures, 1
     * to 3 focus the slot named by selectedSlotName, and 2 also changes the top offsets.
     */
    public int editMode = 0;
    public float pageTopOffset, containerTopMargin;
    /**
     * When true, rebuildPageView positions tipContainer and sets which tip lines show; when false
     * the tips are left untouched.
     */
    public boolean tipVisible = false;
    public boolean isLandscape;
    /**
     * Slot focused when editMode is 1, 2 or 3; a name with no matching image view leaves
     * gestureImageView null.
     */
    public String selectedSlotName;

    /**
     * Rebuilds only when the orientation actually flips, so resizes that keep the same orientation
     * do nothing.
     */
    public class RootViewSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            // onCreateView seeds isLandscape with the opposite of the real orientation, so the
            // first size change always passes this test and builds the page.
            if (isLandscape != DeviceUtil.isScreenLandscape(hostActivity)) {
                isLandscape = DeviceUtil.isScreenLandscape(hostActivity);
                if (rootView != null) {
                    // Posted rather than run here so the rebuild happens after the current layout
                    // pass; without a root view there is nothing to post to.
                    rootView.post(new PageRebuildRunnable(CALCommonPageViewFragment.this, 18));
                }
            }
        }
    }

    /**
     * Must run on the UI thread with containerLayout, tipContainer and both tip texts already
     * found by onCreateView.
     */
    public final void rebuildPageView() {
        if (useActionBarLayout) {
            // The size fields are recomputed before the null check, so they change even when there
            // is no page to show.
            calculatePageSizeWithActionBar();
        } else {
            calculatePageSizeWithoutActionBar();
        }
        if (currentPage == null) {
            return;
        }
        CALPageViewSlotProvider slotProvider = CALPageViewSlotProvider.instance();
        Activity activity = getActivity();
        CALPage sourcePage = currentPage;
        int pageWidth = (int) this.pageWidth;
        int pageHeight = (int) this.pageHeight;
        CALPageView.PageLoadingListener loadingListener = new CALPageView.PageLoadingListener() {
            @Override
            public void onPageLoadStarted(CALPageView view) {
            }

            @Override
            public void onPageLoadFinished(CALPageView view) {
            }
        };

        // Works on a copy, so the view never shares the caller's page object; currentPage is then
        // replaced by the view's own page.
        CALPage page = sourcePage.copyPage();
        CALPageView calPageView = CALPageView.allocPageViewByPageType(activity, page.pageType);
        calPageView.setTag(page);

        // A page that carries no book falls back to the manager's current book.
        CALPhotoBook photoBook = page.photoBook;
        if (photoBook == null) {
            photoBook = CALPhotoBookManager.getInstance().currentBook;
        }
        calPageView.bindPageData(photoBook, page, pageWidth, pageHeight, loadingListener, true, false);
        calPageView.loadPageContent(page, true);

        this.pageView = calPageView;
        currentPage = calPageView.getWDPage();

        // The container is emptied first so repeated rebuilds never stack old backgrounds or page
        // views.
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
        // A new background view is created on each rebuild, so its size follows the newly computed
        // page size.
        backgroundView = new ImageView(getActivity());
        backgroundView.setBackgroundResource(R.drawable.cal_page_edit_bg);
        // The background is slightly larger than the page: for a 500 by 700 page it becomes 514 by
        // 727, because the height also gets 6 extra pixels.
        float scale = 1.0299625f;
        int bgWidth = (int) (this.pageWidth * scale);
        int bgHeight = (int) (this.pageHeight * scale + 6);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bgWidth, bgHeight);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // A newly created ImageView has no parent, so it is added here rather than updated.
        if (backgroundView.getParent() != null) {
            containerLayout.updateViewLayout(backgroundView, layoutParams);
        } else {
            containerLayout.addView(backgroundView, layoutParams);
        }

        if (tipVisible) {
            // Tips are hidden in landscape, where the page fills the height.
            if (screenWidth > screenHeight) {
                tipContainer.setVisibility(View.GONE);
            } else {
                tipContainer.setVisibility(View.VISIBLE);

                int actionBarHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
                int dimYSmall = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
                // Space left under the page after the status bar, toolbar, a fixed 60 dp band, the
                // page and its top offset; the tip is placed half of that space below the page
                // top.
                float freeSpace = screenHeight - statusBarHeight - this.toolbarHeight - dimYSmall - this.pageHeight - this.pageTopOffset;
                float tipTextViewHeight = freeSpace / 2.0f;

                FrameLayout.LayoutParams tipTextViewParam = (FrameLayout.LayoutParams) tipContainer.getLayoutParams();
                tipTextViewParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // Example: screenHeight 2000, status 60, toolbar 140, band 180, page 1000 and
                // offset 100 leave 520, so the topMargin is 260 + 1000 = 1260.
                tipTextViewParam.topMargin = (int) (tipTextViewHeight + this.pageHeight);
                tipContainer.setLayoutParams(tipTextViewParam);
            }

            // The first tip line appears only for pages that report hasPageWithWdFlag; the second
            // shows whenever a page view exists.
            if (pageView != null && pageView.hasPageWithWdFlag()) {
                tipText1.setVisibility(View.VISIBLE);
                tipText2.setVisibility(View.VISIBLE);
            } else if (pageView != null && !pageView.hasPageWithWdFlag()) {
                tipText1.setVisibility(View.GONE);
                tipText2.setVisibility(View.VISIBLE);
            }
        }

        // Uses the int page height copied before the page view was built, and the same centred top
        // gravity as the background.
        FrameLayout.LayoutParams pageLayoutParams = new FrameLayout.LayoutParams((int) this.pageWidth, pageHeight);
        pageLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // Spaces the page from the background top in proportion to its width: a 267-pixel page
        // gets 0.5 × 6 = 3 pixels, while edit mode 2 always uses 10.
        float s = this.pageWidth / 534.0f;
        if (editMode != 2) {
            pageLayoutParams.topMargin = (int) (6 * s);
        } else {
            pageLayoutParams.topMargin = 10;
        }

        // Any earlier selection overlay is hidden first, so each mode starts from a clean view.
        pageView.hideSelectionView();
        // Whole-page mode: gestures are on and the three pending flags are set.
        if (editMode == 0) {
            pageView.setEditMode(false);
            pageView.touchEnabled = true;
            pageView.hasPendingLoad = true;
            pageView.dirty2 = true;
            pageView.dirty3 = true;
            pageView.enableGestures(true);
        } else if (editMode == 1 || editMode == 2) {
            String imageSlotName = selectedSlotName;
            pageView.setIsChangeLayoutEditMode(false);
            pageView.setIsDrawFocusBorder(true);
            pageView.gestureImageView = (CALImageTouchView) pageView.getImageViewByPhotoSlotName(imageSlotName);
            // Slot caching and border refresh only happen when the selected slot has an image
            // view.
            if (pageView.gestureImageView != null) {
                pageView.cachePhotoSlots();
                pageView.refreshSlotBorder();
            }
            pageView.touchEnabled = true;
            pageView.hasPendingLoad = false;
            pageView.dirty2 = false;
            pageView.dirty3 = false;
            pageView.enableGestures(false);
        } else if (editMode == 3) {
            String imageSlotName = selectedSlotName;
            pageView.setIsChangeLayoutEditMode(false);
            pageView.setIsDrawFocusBorder(true);
            pageView.gestureImageView = (CALImageTouchView) pageView.getImageViewByPhotoSlotName(imageSlotName);
            if (pageView.gestureImageView != null) {
                pageView.cachePhotoSlots();
                pageView.refreshSlotBorder();
            }
            pageView.touchEnabled = false;
            pageView.hasPendingLoad = false;
            pageView.dirty2 = false;
            pageView.dirty3 = false;
            pageView.enableGestures(false);
        }

        // Each rebuilt view gets a new listener, so long presses and selections reach this
        // fragment.
        pageView.setPhotoBookListener(new WDPhotoBookListener());

        // Added after the background, so the page is drawn above it.
        containerLayout.addView(pageView, pageLayoutParams);

        // The container is sized to the scaled page, without the background's extra 6 pixels, and
        // placed at containerTopMargin rounded to an int.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams((int) (this.pageWidth * scale), (int) (this.pageHeight * scale));
        containerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        containerParams.topMargin = MathUtil.mathRound2Int(this.containerTopMargin);
        containerLayout.setLayoutParams(containerParams);
    }

    /**
     * Fits the page between the toolbar and a 60 dp bottom band, using all of the width in
     * portrait and all of the height in landscape.
     */
    public final void calculatePageSizeWithoutActionBar() {
        toolbarHeight = 0;
        // A host activity that is not a BaseActivity, or a detached fragment, is logged and leaves
        // the toolbar height at 0.
        try {
            toolbarHeight = ((BaseActivity) getActivity()).getmToolbarHeight();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        int actionBarHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
        int YOffsetSmall = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);

        // A detached fragment keeps the sizes from the previous call, but toolbarHeight has
        // already been set.
        if (getActivity() == null) {
            return;
        }
        screenWidth = DeviceUtil.getScreenWidth(getActivity());
        screenHeight = DeviceUtil.getScreenHeight(getActivity());

        // All three sizes are reset so neither orientation branch reads stale values.
        pageHeight = pageWidth = pageTopOffset = 0;
        // The status bar height is read once and kept for later calls after it becomes positive.
        if (statusBarHeight <= 0) {
            statusBarHeight = DeviceUtil.getStatusHeight(getContext());
        }
        // Landscape: the page height is the usable height less a top and bottom margin of 5.7
        // percent each; e.g. a usable 876 gives an offset of 50 and a page height of 776.
        if (screenWidth > screenHeight) {
            float cellHeight = screenHeight - toolbarHeight - YOffsetSmall;
            pageTopOffset = cellHeight * 0.057077624f;
            pageHeight = cellHeight - pageTopOffset * 2;
            CALDimensionHelper dimensionHelper = CALDimensionHelper.getInstance();
            // The width follows from the height through the current aspect ratio, given as height
            // over width.
            pageWidth = pageHeight / dimensionHelper.getCurrentAspectRatio();

            // Edit mode 2 sets the offset to half of the space that the page leaves free in its
            // cell.
            if (editMode == 2) {
                pageTopOffset = (cellHeight - this.pageHeight) / 2;
            }

            // The container is raised by a fixed 6.179775 pixels above the page offset.
            containerTopMargin = pageTopOffset - 6.179775f;

        } else {
            // Portrait: the usable height is what remains after the status bar, toolbar and the 60
            // dp band.
            float cellHeight = screenHeight - statusBarHeight - toolbarHeight - YOffsetSmall;

            float cellWidth1 = screenWidth;
            // Each side margin is 20/438 of the usable height; e.g. a usable 1314 gives 60 per
            // side, so a 1080-wide screen gives a page 960 wide.
            pageWidth = cellWidth1 - cellHeight * 20.0f / 438.0f * 2.0f;
            // In portrait the height is derived from the width by the helper, so the aspect ratio
            // is not read here.
            this.pageHeight = ViewUtils2.scaleByDimension(pageWidth);

            // The offset is 0.054421768 of the usable height (80 for a usable 1470), or a fixed 20
            // pixels in edit mode 2.
            if (editMode != 2) {
                pageTopOffset = cellHeight * 0.054421768f;
            } else {
                pageTopOffset = 20.0f;
            }
            containerTopMargin = pageTopOffset - 6.179775f;
        }

    }

    /**
     * Sizes the page to at most half of the usable height, so room is left below it; in landscape
     * the theme action-bar size replaces the toolbar height.
     */
    public final void calculatePageSizeWithActionBar() {
        // Obtained before the early return below; recycled on that return and at the end.
        TypedArray actionBarSizeTypedArray = hostActivity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        toolbarHeight = 0;

        try {
            toolbarHeight = ((BaseActivity) getActivity()).getmToolbarHeight();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        int actionBarHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
        int YOffsetSmall = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
        if (getActivity() == null) {
            actionBarSizeTypedArray.recycle();
            return;
        }
        screenWidth = DeviceUtil.getScreenWidth(getActivity());
        screenHeight = DeviceUtil.getScreenHeight(getActivity());

        pageHeight = pageWidth = pageTopOffset = 0;
        if (statusBarHeight <= 0) {
            statusBarHeight = DeviceUtil.getStatusHeight(getContext());
        }
        if (screenWidth > screenHeight) {
            // getDimension returns 0 when the theme defines no actionBarSize, and that 0 then
            // becomes the toolbar height.
            toolbarHeight = (int) actionBarSizeTypedArray.getDimension(0, 0);
            float cellHeight = screenHeight - toolbarHeight;
            float f = 0.027210884f;
            // The offset is 0.027210884 of the height left after the 60 dp band; e.g. a remaining
            // 1470 gives 40.
            pageTopOffset = (cellHeight - YOffsetSmall) * f;
            // Half of the usable height minus top and bottom offsets; e.g. a usable 1000 with
            // offset 20 gives a page height of 460.
            pageHeight = cellHeight / 2 - pageTopOffset * 2;
            CALDimensionHelper dimensionHelper = CALDimensionHelper.getInstance();
            pageWidth = pageHeight / dimensionHelper.getCurrentAspectRatio();

            // Here the container margin equals the page offset, with no fixed shift.
            containerTopMargin = pageTopOffset;

        } else {
            // Portrait uses twice the landscape factor, applied to the height left after the
            // status bar, toolbar and band.
            float f = 0.054421768f;
            pageTopOffset = (screenHeight - statusBarHeight - toolbarHeight - YOffsetSmall) * f;
            // The band is not subtracted from the half-height, only from the offset base.
            pageHeight = (screenHeight - toolbarHeight - statusBarHeight) / 2 - pageTopOffset * 2;
            CALDimensionHelper dimensionHelper = CALDimensionHelper.getInstance();
            pageWidth = pageHeight / dimensionHelper.getCurrentAspectRatio();

            containerTopMargin = pageTopOffset;
        }


        // Recycled on the normal path, matching the recycle before the early return.
        actionBarSizeTypedArray.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override brackets the super call between a start and a stop trace call
        // from the base fragment.
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1009 is the request code used when a long press opens the easier editor; other codes,
        // failures and empty results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1009 && data != null) {
            boolean drawFocusBorder = false;
            if (data.getExtras() != null) {
                //replace photo
                if (data.getExtras().getBoolean("has_replacephoto")) {
                    CALPage page = null;
                    // The returned page comes back detached, so it is given the current book and
                    // its photos are linked again before use.
                    Bundle pageBundle = data.getExtras();
                    if (pageBundle != null) {
                        page = pageBundle.getParcelable("page");
                    }
                    if (page != null && this.pageView != null) {
                        page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
                        page.linkPhotosToPage();
                        // Captions are refreshed only when the editor sets the noCaption flag.
                        if (data.getBooleanExtra("noCaption", false)) {
                            page.refreshCaptionsIfCP();
                        }
                        this.pageView.page = page;
                        // The book's selected page is cleared and then set to the view's page,
                        // which after the assignment above is the returned page.
                        CALPhotoBookManager.getInstance().currentBook.selectedPage = null;
                        CALPhotoBookManager.getInstance().currentBook.selectedPage = this.pageView.getWDPage();
                        // The focus-border state is read from the old view before it is dropped,
                        // so the rebuilt view shows the same state.
                        drawFocusBorder = this.pageView.hasEnlargedLayout;

                        currentPage = page;
                        // currentPage now holds the returned page, so rebuildPageView passes its
                        // null check and builds a new view from a copy of it.
                        this.pageView = null;
                        rebuildPageView();
                        this.pageView.setIsDrawFocusBorder(drawFocusBorder);
                    }
                    // Runs whether or not a rebuild happened, so the existing or new view gets its
                    // index and content refreshed.
                    if (this.pageView != null) {
                        this.pageView.notifyPageIndex();
                        this.pageView.refreshPage();
                    }
                }
                //edit image - adjust crop
                PhotoEditHelperBase.ImageMeta imageMeta = data.getExtras().getParcelable("photoeditinfo");
                String slotName = data.getExtras().getString("slot_name");
                // Checked after the replace branch, so one result can both replace the page and
                // apply a crop; it needs both the crop metadata and a slot name.
                if (imageMeta != null && !TextUtils.isEmpty(slotName)) {
                    CALPhoto photo = this.pageView.getWDPage().findPhotoBySlot(slotName);
                    if (photo != null) {
                        photo.imageEdited = true;
                        photo.setImageMeta(imageMeta, true);
                        this.pageView.refreshPage();
                    }
                }
            }
        }
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        // Returns null, with no other setup, when inflation yields nothing.
        rootView = (CALDeskRootView) inflater.inflate(R.layout.cal_fragment_template_preview, container, false);
        if (rootView == null) {
            return null;
        }

        //rootView's size changed
        rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());

        // The host activity is cached here, and the size observer and the action-bar size
        // calculation read it.
        hostActivity = getActivity();
        //init
        containerLayout = (FrameLayout) rootView.findViewById(R.id.layout_container);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.loading);

        tipContainer = (LinearLayout) rootView.findViewById(R.id.container_tip_text);
        tipText1 = (TextView) rootView.findViewById(R.id.tip_txt1);
        tipText2 = (TextView) rootView.findViewById(R.id.tip_txt2);

        // Set to the opposite of the current orientation so the first root size change triggers a
        // rebuild.
        isLandscape = !DeviceUtil.isScreenLandscape(hostActivity);
        stopOnCreateViewTrace();

        return rootView;
    }

    @Override
    public void ProcessingNextOperation(Fragment fragment) {

    }

    @Override
    public void release() {
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void showSaveOrderDialog(Activity activity) {

    }

    @Override
    public void dismissed(Activity activity) {

    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return null;
    }

    @Override
    public void cancelled() {

    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String s, Photo photo, CustomParams customParams) {
        // Cover pages answer COVER_CAN_SELECT; every other page, and a missing page, answers
        // CAN_SELECT.
        if (currentPage != null) {
            if (currentPage.pageType == CALPage.PageType.CoverFront || currentPage.pageType == CALPage.PageType.CoverRear) {
                return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
            }
        }
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public void internalPhotoSelected(View view, String s, Photo photo, Album album, WDFaceResult wdFaceResult, boolean b) {
        // The picked photo replaces the one in the focused image view's slot, or else fills the
        // next free slot.
        CALPhoto wdphoto = new CALPhoto();
        String slotname = null;
        // The focused view's tag holds its slot name; its edit helper is cleared so the old crop
        // is not reused for the new photo.
        CALImageTouchView imageview = getGestureImageView();
        if (imageview != null) {
            slotname = (String) imageview.getTag();
            imageview.photoEditHelper = null;
        }
        if (pageView == null) {
            Log.e("CALCommonPageViewFragment", "internalPhotoSelected: currentpageView = null");
            return;
        }
        currentPage = pageView.getWDPage();
        // Without a tagged view, the slot is the template's next unfilled one: a 3-photo template
        // with 1 photo picks slot index 1; a full page leaves the slot name null.
        if (slotname != null && slotname.length() != 0) {
            wdphoto.slotName = slotname;
        } else if (currentPage.getTemplate().photoCount > currentPage.photos.size()) {
            wdphoto.slotName = currentPage.getTemplate().getPhotoSlots(currentPage.layoutMode).get(currentPage.photos.size()).label;
        }

        wdphoto.useFaceInfo = true;
        // The photo is added to the book first, because the page photo needs the item's id.
        CALPhotoItem item = currentPage.photoBook.addPhotoItem(false, wdphoto, photo, null);

        // Face data from the picker is stored against the picked photo.
        CALPBFaceDetectController.getInstance().saveFacesToDb(wdFaceResult, photo);
        wdphoto.setPhotoId(item.itemId);

        // The photo already in the focused slot is removed before the new one is added, so the
        // slot ends up with the new photo only.
        if (imageview != null) {
            if (imageview.getPhotoSlot() != null) {
                currentPage.removePhoto(currentPage.findPhotoBySlot(imageview.getPhotoSlot().label));
            }
        }

        // The new photo also becomes the page's profile photo.
        currentPage.addPhotoWithMode(wdphoto, true);
        currentPage.profilePhoto = wdphoto;

        // Crop info is initialised from the picked photo's pixel size under the new item's id.
        PhotoEditHelperBase.BitmapObject bitmapObject = new PhotoEditHelperBase.BitmapObject(item.itemId, photo.width, photo
                .height);
        currentPage.initPhotoEditInfoSimple(wdphoto.slotName, wdphoto, bitmapObject);

        //recalculate page size
        if (useActionBarLayout) {
            calculatePageSizeWithActionBar();
        } else {
            calculatePageSizeWithoutActionBar();
        }

        //update
        pageView.clearSlotEditHelper(wdphoto.slotName);
        // Cover pages that overlap or that have a photo slot with this name wait for the bitmap so
        // caption and raster colours can be chosen from it before the refresh.
        CALLayoutTemplate template = currentPage.getTemplate();
        CALPage.PageType currentType = currentPage.pageType;
        if ((currentType == CALPage.PageType.CoverFront || currentType == CALPage.PageType.CoverRear) && template != null && (template.isOverlap || currentPage.getPhotoSlot(wdphoto.slotName) != null)) {
            boolean local = FileUtil.isLocalPath(item.uri);
            // The image is loaded with thumbnail options chosen by whether the item's uri is a
            // local path.
            FPImageLoader.getInstance().loadBitmapAsync(item.uri, null, ImageUtil.getThumbnailDisplayOptions(local), new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    CALPageView.getProperCaptionColorForCover(pageView, currentPage);
                    CALPageView.getProperRasterColorForCoverPage(pageView, currentPage);
                    pageView.refreshPage();
                }
            });
        } else {
            // Other pages refresh at once, without loading the image.
            pageView.refreshPage();
        }
    }

    @Override
    public void internalPhotoUnselected(View view, String s, Photo photo, boolean b) {
        CALPhotoItem item;
        // Deselection is matched by the picker photo id; a photo with no book item is ignored.
        item = CALPhotoBookManager.getInstance().currentBook.findItemByPhotoId(photo.id);
        // The item is removed from the cart and its upload task is cancelled by the upload photo
        // id.
        if (item != null) {
            CALPhotoBookManager.getInstance().currentBook.removeCartItem(item);
            ImageUploadManager.cancelTask(AppInfo.getApplication(), item.toUploadPhoto().getPhotoID());
        }
    }

    @Override
    public HashMap getDialogMessages() {
        return null;
    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int i) {
        return null;
    }

    @Override
    public List getPreviewPhotoIdList() {
        return null;
    }

    /**
     * Routes page-view events back to this fragment; only long press, touch-enabled change and
     * page selection do anything.
     */
    public class WDPhotoBookListener implements ICALPhotoBookListener {

        @Override
        public void onPageViewLongClicked(final CALPageView pageView, View view) {
            // In whole-page mode a long press opens the easier editor for the pressed slot; in the
            // slot modes it enlarges or shrinks the page view.
            if (editMode == 0) {
                if (view == null) {
                    Log.e("CALCommonPageViewFragment", "onPageDoubleClicked--->imageView==null!");
                    return;
                }
                CALImageTouchView imageView = (CALImageTouchView) view;
                String slotName = (String) imageView.getTag();
                // The press is ignored when the pressed slot holds no photo.
                boolean isSelectedPhotoSlotAdded = CALCommonPageViewFragment.this.pageView.containsPhoto(slotName);
                if (!isSelectedPhotoSlotAdded) {
                    Log.e("CALCommonPageViewFragment", "onPageDoubleClicked--->isSelectedPhotoSlotAdded==false!");
                    return;
                }

                // The editor receives a copy of the page, the page index, the slot, the pressed
                // view's size, that slot's photo and its slot rectangle.
                Intent tiltShiftIntent = new Intent(getActivity(), CALEditEasierActivity.class);
                tiltShiftIntent.putExtra("page", CALCommonPageViewFragment.this.pageView.getWDPage().copyPage());
                tiltShiftIntent.putExtra("page_index", CALCommonPageViewFragment.this.pageView.getPageIndex());
                tiltShiftIntent.putExtra("slot_name", slotName);
                tiltShiftIntent.putExtra("imageview_width", imageView.getWidth());
                tiltShiftIntent.putExtra("imageview_height", imageView.getHeight());
                tiltShiftIntent.putExtra("photo", pageView.getWDPage().findPhotoBySlot(slotName));
                tiltShiftIntent.putExtra("bleeding", CALCommonPageViewFragment.this.pageView.getSlotRect(slotName));

                // Started from the activity with code 1009, the code that onActivityResult checks.
                getActivity().startActivityForResult(tiltShiftIntent, 1009);
                ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.no_animation, R.anim.no_animation);
            } else {

                // Mask-mode pages are never enlarged or shrunk.
                if (pageView.getWDPage() != null && pageView.getWDPage() != null && pageView.getWDPage().isMaskMode()) {
                    Log.e("CALCommonPageViewFragment", "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
                    return;
                }
                pageView.toggleEnlargeShrink();
            }
        }

        @Override
        public void onPageIndexChanged(int pageIndex) {

        }

        @Override
        public void onTouchEnabledChanged(boolean enabled) {
            // Forwarded only when touch is turned on and an editor activity has been set.
            if (enabled && editorActivity != null) {
                editorActivity.onPageTouchEnabled();
            }
        }


        @Override
        public void onPageSelected(CALPageView pageView, View touchedView, boolean photo, boolean fromTop) {

            // Normal pages and front or rear covers start photo picking for the touched view, and
            // only when the view has photo slots.
            if ((pageView.getPageType() == CALPage.PageType.Page || pageView.getPageType() == CALPage.PageType.CoverFront || pageView.getPageType() == CALPage.PageType.CoverRear)) {
                if (pageView.hasPhotoSlots) {
                    pageView.pickPhotoForView(touchedView);
                }
            } else if (pageView.getPageType() == CALPage.PageType.CoverFrontBack || pageView.getPageType() == CALPage.PageType.CoverRearBack) {

                // Inside-cover pages show an alert whose OK button only closes it; other page
                // types do nothing.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog.setTitle(R.string.cal_TXT_TITLE_ALERTINSIDECOVER);
                alertDialog.setMessage(R.string.cal_DLG_TXT_ALERTINSIDECOVER);
                alertDialog.setPositiveButton(R.string.cal_TXT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertDialog.create().show();
            }

        }


        @Override
        public void onPageItemClicked(CALPageView pageView, View touchedView) {

        }

        @Override
        public void onPhotoSlotClicked(CALPhotoSlot photoSlot) {

        }

        @Override
        public void onPageReady(CALPageView pageView) {

        }

        @Override
        public boolean onCaptionSlotClicked(CALPageView pageView, CALCaptionSlot CALCaptionSlot) {
            return false;
        }

        @Override
        public boolean onGraphicSlotClicked(CALGraphicSlot CALGraphicSlot) {
            return false;
        }

    }

    public void onPreviewListChanged(ArrayList previewList) {

    }

    // The replace page shows one page; book-wide page changes leave it as it is (as on the edit page).
    @Override
    public void onPagesChanged(ArrayList pages) {
    }

    @Override
    public ArrayList getPreviewList() {
        return null;
    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

    }

    /**
     * Returns null when no page view has been built yet; otherwise it returns the view's focused
     * image view, which may also be null.
     */
    public final CALImageTouchView getGestureImageView() {
        return pageView != null ? pageView.getM_gesture_imageView() : null;
    }

    public interface IPageViewUpdatedListener {
    }
}
