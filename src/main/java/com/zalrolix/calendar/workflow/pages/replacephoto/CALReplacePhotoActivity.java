/*
 * Screen that replaces one photo on a calendar page: one frame previews the page through
 * CALCommonPageViewFragment and another hosts a single-choice picker view. onCreate reads the page
 * index, layout mode, selected slot, replace mode, tips and slot size from the launching intent,
 * configures the picker and registers the activity as the picker's updater and gallery listener. A
 * pick in internalPhotoSelected writes the photo, slot, album and source into that same intent and
 * returns it with RESULT_OK, while back navigation returns RESULT_CANCELED. Both exits reset the
 * updater and listener to null before leaving.
 */
package com.zalrolix.calendar.workflow.pages.replacephoto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.info.CALSelectPhotoMessages;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater;
import com.zalrolix.fplib.workflow.selectphoto.ResolutionParam;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * replace photo activity.
 */
public class CALReplacePhotoActivity extends CALActivity implements InternalSelectPhotoUpdater {

    /**
     * -1 means no page was given; onCreate then finishes at once.
     */
    public int pageIndex = -1;

    /**
     * Stays null when the current book has no page at pageIndex.
     */
    public CALPage page;

    public CALCommonPageViewFragment previewFragment;

    public BaseSelectPhotoView photoSelectView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The trace starts before super and is stopped on both exits, the early finish included.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.cal_activity_replace_photo);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        this.setTitle(R.string.cal_TXT_MENU_REPLACEPHOTO);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (previewFragment == null) {
            previewFragment = new CALCommonPageViewFragment();
        }

        // Built before the intent checks, so onResume, onActivityResult and back handling find it
        // even when the screen finishes early.
        photoSelectView = new BaseSelectPhotoView(CALReplacePhotoActivity.this, getSupportFragmentManager());
        photoSelectView.setRecentMode(true);

        Intent intent = getIntent();
        if (intent != null) {

            pageIndex = intent.getIntExtra("page_index", -1);
            // A missing index or no current book ends the screen before any picker updater or
            // listener is registered.
            if (pageIndex == -1 || CALPhotoBookManager.getInstance().currentBook == null) {
                finish();
                stopOnCreateTrace();
                return;
            }

            // pageForIndex may return null; the later steps check page, so the preview then gets no
            // current page.
            page = CALPhotoBookManager.getInstance().currentBook.pageForIndex(pageIndex);
            if (page != null) {
                page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
            }
            if (intent.hasExtra("layoutmode")) {
                // The layout mode is applied and the book notified before the preview fragment
                // transaction is committed.
                CALPage.LayoutMode mode = CALPage.LayoutMode.fromString(intent.getStringExtra("layoutmode"));
                if (page != null) {
                    page.setLayoutMode(mode);
                    page.notifyBookChanged();
                }
            }

            if (intent.hasExtra("selectedphotoname")) {
                String slotName = intent.getStringExtra("selectedphotoname");
                previewFragment.selectedSlotName = slotName;
            }

            if (page != null) {
                previewFragment.currentPage = page;
            }

            // Replace mode defaults to 1 when the extra is absent.
            previewFragment.editMode = intent.getIntExtra("replacemode", 1);

            previewFragment.useActionBarLayout = true;

            photoSelectView.setHalfScreenSelectMode(true);
            photoSelectView.setSingleSelectMode(true);
            photoSelectView.setTips(intent.getStringExtra("tips"));
            SelectPhotoParams params = new SelectPhotoParams();
            params.isMDCalendarWorkflow = true;
            photoSelectView.setSelectPhotoParams(params);
            photoSelectView.setPickerMode(SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE);
            photoSelectView.setHideBottomBar(true);
            // The updater is set on the SelectPhotoPicker class rather than on the view, so every
            // exit path resets it to null.
            SelectPhotoPicker.setInternalSelectPhotoUpdater(this);
            photoSelectView.setGallerySelectListener(this);
        }

        ResolutionParam resolutionParam = new ResolutionParam();
        // Resolution is checked before a photo is accepted, against local and online PPI
        // thresholds from developer preferences.
        resolutionParam.checkLowResolutionBeforeSelect = true;
        resolutionParam.message = FPLocalize.getString(R.string.cal_low_resolution_new_message);
        resolutionParam.ppiLocal = CALDeveloperPreferences.narmailPhotoPPI();
        resolutionParam.ppiOnline = CALDeveloperPreferences.onlinePhotoPPI();
        // Slot sizes arrive as ratios of the current page size; e.g. 0.5 and 0.25 on a 2000x1500
        // page give a 1000x375 slot. Both extras are needed, otherwise slotSize is left unset.
        if (intent.hasExtra("slot_width") && intent.hasExtra("slot_height")) {
            float slotWidth = intent.getFloatExtra("slot_width", 0);
            float slotHeight = intent.getFloatExtra("slot_height", 0);
            resolutionParam.slotSize = new PointF(CALDimensionHelper.getInstance().getCurrentWidth() * slotWidth,
                    CALDimensionHelper.getInstance().getCurrentHeight() * slotHeight);
        }

        photoSelectView.resolutionParam = resolutionParam;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // An already attached preview is only shown; otherwise it is placed into the preview
        // frame.
        if (previewFragment.isAdded()) {
            transaction.show(previewFragment);
        } else {
            transaction.replace(R.id.frame_replace_photo_preview, previewFragment, null);
        }

        FrameLayout selectPhotoFrameLayout = (FrameLayout) findViewById(R.id.frame_replace_photo_select);
        selectPhotoFrameLayout.addView(photoSelectView);
        // The picker view is registered as an observer of this activity's lifecycle.
        getLifecycle().addObserver(photoSelectView);
        BaseGallerysFragment gallerysFragment = BaseGallerysFragment.getFACTORY().createGallerysFragment(false);
        photoSelectView.showGalleries(gallerysFragment);
        // If commit throws IllegalStateException, the error is logged and the screen carries on
        // without the preview transaction.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            LoggerUtil.logException("exception:", e);
        }
        stopOnCreateTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("CALReplacePhotoActivity", "onConfigurationChanged--->Landscape!");
        } else {
            Log.d("CALReplacePhotoActivity", "onConfigurationChanged--->portrait!");
        }
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        CALTrackerHelper.sendTaplyticsView(this, "DesignBook-ReplacePhoto");
        // Restores the picker's previous source each time the screen resumes.
        photoSelectView.setPreviousSourceLocation();
        stopOnResumeTrace();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation goes through the same back handling, and the default item handling
            // still runs afterwards.
            onBackPressedV2();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressedV2() {
        if (photoSelectView != null) {
            // false means the picker handled the back press itself, so the activity stays open.
            boolean goBack = this.photoSelectView.goBackIfNeeded();
            if (!goBack) {
                return;
            } else {
                // Cancel result is set and both picker registrations are cleared before the
                // default back handling runs.
                this.setResult(RESULT_CANCELED);
                SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
                photoSelectView.setGallerySelectListener(null);
                super.onBackPressedV2();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the picker view.
        photoSelectView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void showSaveOrderDialog(Activity activity) {
    }

    @Override
    public final SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return null;
    }

    @Override
    public final void dismissed(Activity activity) {
    }

    @Override
    public final void cancelled() {
    }

    @Override
    public final void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
    }

    @Override
    public final void ProcessingNextOperation(Fragment imageSelectView) {
    }

    @Override
    public final boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public final HashMap getDialogMessages() {
        return CALSelectPhotoMessages.getDialogMessages();
    }

    @Override
    public final int getMaxAutoSelectPhotoCount() {
        // Auto-selection is capped at one photo, matching single-choice mode.
        return 1;
    }

    @Override
    public final String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int count) {
        // The title is fixed, whatever the mode or count.
        return AppInfo.getResource().getString(R.string.cal_TXT_SELECT_A_PHOTO);
    }

    @Override
    public final ArrayList getPreviewList() {
        // Relies on a current book, which onCreate requires before setting up the picker.
        ArrayList<CALPhotoItem> selectedPhotos = CALPhotoBookManager.getInstance().currentBook.getAllPhotoItems();
        ArrayList<Object> previewList = new ArrayList<Object>();
        for (int i = 0; i < selectedPhotos.size(); i++) {
            CALPhotoItem wdPhotoItem = selectedPhotos.get(i);
            String photoId = wdPhotoItem.photoId;
            // Each entry is the photo id, or the uri when the id is empty; repeats collapse, e.g.
            // two items with id A plus one with no id and uri U give [A, U].
            if (TextUtils.isEmpty(photoId)) {
                if (!previewList.contains(wdPhotoItem.uri)) {
                    previewList.add(wdPhotoItem.uri);
                }
            } else {
                if (!previewList.contains(photoId)) {
                    previewList.add(photoId);
                }
            }
        }

        return previewList;
    }

    @Override
    public final List getPreviewPhotoIdList() {
        ArrayList<CALPhotoItem> selectedPhotos = CALPhotoBookManager.getInstance().currentBook.getAllPhotoItems();
        ArrayList<UniquePhotoId> previewPhotos = new ArrayList<UniquePhotoId>();

        for (int i = 0; i < selectedPhotos.size(); i++) {
            CALPhotoItem wdPhotoItem = selectedPhotos.get(i);
            UniquePhotoId photoId = wdPhotoItem.toUniquePhotoId();
            // Same de-duplication as getPreviewList, but on UniquePhotoId, skipping empty ids
            // instead of falling back to the uri.
            if (!photoId.isEmpty()) {
                if (!previewPhotos.contains(photoId)) {
                    previewPhotos.add(photoId);
                }
            }
        }

        return previewPhotos;
    }

    @Override
    public final void internalPhotoSelected(final View v, String albumId, Photo photo, Album album, WDFaceResult faceResult, boolean isTakePhoto) {
        try {
            // An empty id is reported as a tracking event with install id, cart id and path; any
            // error there is logged so the selection still goes on.
            if (TextUtils.isEmpty(photo.id)) {
                String ECOMMERCE_CATEGORY = "Empty photo id";
                String ECOMMERCE_LABEL = "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().cartGuid + ", " + photo.path;
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), ECOMMERCE_CATEGORY, "WDReplacePhotoActivity", ECOMMERCE_LABEL, (long) 1);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        if (faceResult != null
                && faceResult.getTotalFace() != null) {
            Log.d("face_detect", "internalPhotoSelected--->faceResult = " + faceResult.getTotalFace().toString());
        }
        Log.d("face_detect", "internalPhotoSelected--->selectPhoto = " + photo.eyeCenterX + ", " + photo.eyeCenterY);

        FPLib.getInstance().loggingEnabled = false;

        // The picker's dismiss hands this activity's intent back as the result (half-screen single select).
        Intent intent = getIntent();
        // The slot comes from the preview's gesture image view, or null when the preview has no
        // page view or image view yet.
        intent.putExtra("photoslot", previewFragment.pageView != null && previewFragment.pageView.getM_gesture_imageView() != null ?
                previewFragment.pageView.getM_gesture_imageView().getPhotoSlot() : null);
        intent.putExtra("photo", photo);
        intent.putExtra("albumName", albumId);
        intent.putExtra("faceResult", faceResult);

        BaseSelectPhotoView wdSelectPhotoView = photoSelectView;
        Source latestSource = wdSelectPhotoView.getCurrentSource();
        if (album != null) {
            intent.putExtra("latestAlbum", album);
        }

        // Cleared before finishing, so the picker stops calling back into this activity.
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
        photoSelectView.setGallerySelectListener(null);
        intent.putExtra("latestSource", latestSource);
        if (photoSelectView != null) {
            photoSelectView.savePageState();
        }
        // The launching intent, now carrying the extras, is returned as the result.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void internalPhotoUnselected(View v, String albumId, Photo photo, boolean flag) {

    }

    @Override
    public final SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String path, Photo photo, CustomParams customParams) {
        // Every photo is allowed; this screen vetoes none.
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }
}
