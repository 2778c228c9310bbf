/*
 * Abstract photo-picker activity that reads picker options from its launch intent in onCreate and
 * builds a BaseSelectPhotoView from them through a subclass factory. It then places that view in
 * the layout container and forwards activity callbacks to it: results, back presses, resume and
 * stop tracking. Subclasses supply the view and gallery-fragment factories and may override
 * getAppName. onCreate also writes shared static state, namely
 * GalleryPreviewManager.previewPosition and GalleryManager.appName, and onDestroy clears the
 * static GalleryPermissionManager listener list. The promo overlay receiver is registered in
 * onResume and unregistered in onPause.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.zalrolix.common.CommonListeners;
import com.zalrolix.common.PromoShowListener;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.workflow.selectphoto.AbsSelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.newphoto.NewPhotoCheckUtils;
import com.zalrolix.gallerylib.bestphoto.prescore.PreScoreManager;
import com.zalrolix.gallerylib.manager.GalleryManager;
import com.zalrolix.gallerylib.manager.GalleryPermissionManager;
import com.zalrolix.gallerylib.manager.GalleryPreviewManager;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseSelectPhotoActivity extends AbsSelectPhotoActivity {
    /**
     * Set only in onCreate, so it is null before then; that is why the getters and forwarding
     * methods check it first.
     */
    private BaseSelectPhotoView mSelectPhotoView;

    @Override
    public boolean isInLocalAlbum() {
        if (mSelectPhotoView == null) {
            return false;
        }
        return mSelectPhotoView.isInLocalAlbum();
    }

    @Override
    public SelectPhotoParams getSelectPhotoParams() {
        return mSelectPhotoView == null ? null : mSelectPhotoView.getSelectPhotoParams();
    }

    /**
     * Called once from onCreate; the factory receives every option read from the intent along with
     * this activity and its fragment manager.
     */
    public abstract BaseSelectPhotoView.Factory getSelectPhotoViewFactory();

    public abstract BaseGallerysFragment.Factory getGallerysFragmentFactory();

    @Nullable
    public final BaseSelectPhotoView getSelectPhotoView() {
        return mSelectPhotoView;
    }

    /**
     * The base returns null, and onCreate copies the value into the static GalleryManager.appName;
     * subclasses override it to give a name.
     */
    @Nullable
    public String getAppName() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSelectPhotoView != null) {
            mSelectPhotoView.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressedV2() {
        // Super's back handling and the photo-selected tracking run only when there is no view or
        // goBackIfNeeded returns true; on false the view has consumed the press and nothing is
        // tracked.
        if (mSelectPhotoView == null || mSelectPhotoView.goBackIfNeeded()) {
            super.onBackPressedV2();
            if (FPLib.getInstance().getAmplitudeInterface() != null) {
                FPLib.getInstance().getAmplitudeInterface().trackPhotoSelected();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale held by Localize after every configuration change, so a system
        // change doesn't replace it.
        Localize.fixLocale(this, Localize.getCurrentLocale());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is fixed before super.onCreate, so anything inflated during creation already
        // uses it.
        Localize.fixLocale(this, Localize.getCurrentLocale());
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Holds a theme style resource id, or -1 when neither style flag is set; the same value
        // goes to previewPosition and to the view factory.
        int overlayColor = -1;
        if (intent.getBooleanExtra("isFGStyle", false)) {
            overlayColor = com.zalrolix.fpie.R.style.Theme_FGStyle;
            this.setTheme(com.zalrolix.fpie.R.style.Theme_FGStyle);
        }

        // This check comes after isFGStyle, so when both flags are true the PT theme is the one
        // applied and the one stored in overlayColor.
        if (intent.getBooleanExtra("isPTStyle", false)) {
            overlayColor = com.zalrolix.fpie.R.style.Theme_PTStyle;
            this.setTheme(com.zalrolix.fpie.R.style.Theme_PTStyle);
        }
        GalleryPreviewManager.previewPosition = overlayColor;
        GalleryManager.appName = getAppName();
        // The mode extra carries a PickerMode ordinal; when it is missing, MODE_SELECTPHOTO's
        // ordinal is used as the default.
        final SelectPhotoPicker.PickerMode pickerMode = SelectPhotoPicker.PickerMode.valueOf(intent.getIntExtra("mode", SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO.ordinal()));
        final boolean singlemode = intent.getBooleanExtra("singlemode", false);
        final boolean forceEnableSelectMode = intent.getBooleanExtra("forceEnableSelectMode", true);
        final boolean forcePngSupport = intent.getBooleanExtra("noPNG", false);
        final boolean isCreateNewBook = intent.getBooleanExtra("is_createnewbook", false);
        final boolean isSupportSquarePhoto = intent.getBooleanExtra("isSupportSquarePhoto", true);
        final SelectPhotoParams selectPhotoParams = (SelectPhotoParams) intent.getSerializableExtra("selectPhotoParams");
        // Recent photos are only possible in single mode with select mode forced. An explicit
        // isSupportRecent extra wins; otherwise only PhotoBooks gets true. For example, with
        // singlemode and force both true, no extra and PhotoBooks, the result is true. With
        // singlemode false it stays false whatever the extra says.
        boolean isSupportRecent = false;
        if (singlemode && forceEnableSelectMode) {
            if (intent.hasExtra("isSupportRecent")) {
                isSupportRecent = intent.getBooleanExtra("isSupportRecent", false);
            } else if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                isSupportRecent = true;
            }
        }
        // The null check comes before fromMyDeals is read, so missing params never lock the
        // orientation.
        if (AppInfo.getAppName() == APP_NAME.PhotoBooks && selectPhotoParams != null && selectPhotoParams.fromMyDeals) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The view is built before setContentView and then attached to the container; the listener
        // and tips calls in between act on the view itself.
        mSelectPhotoView = getSelectPhotoViewFactory().createSelectPhotoView(this, getSupportFragmentManager(), overlayColor,
                forcePngSupport, isSupportSquarePhoto, pickerMode, singlemode, forceEnableSelectMode, isSupportRecent, isCreateNewBook, selectPhotoParams);
        mSelectPhotoView.setGallerySelectListener(SelectPhotoPicker.getInternalSelectPhotoUpdater());
        mSelectPhotoView.setTips(intent.getStringExtra("tips"));
        setContentView(com.zalrolix.fpie.R.layout.fplib_activity_selectphoto_v2);
        FrameLayout container = findViewById(com.appsflyer.R.id.container);
        container.addView(mSelectPhotoView);

        // As a lifecycle observer, the view follows this activity's lifecycle on its own, beyond
        // the callbacks forwarded by hand here.
        getLifecycle().addObserver(mSelectPhotoView);
        // The gallery list fragment comes from the subclass factory, and the view is the one that
        // shows it.
        BaseGallerysFragment galleryFragment = getGallerysFragmentFactory().createGallerysFragment(true);
        mSelectPhotoView.showGalleries(galleryFragment);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (FPLib.getInstance().getSelectPhotoCommonInterface() != null) {
            FPLib.getInstance().getSelectPhotoCommonInterface().isEnabled();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the shared updater from the view, then empties the static permission listener
        // list while holding that list's own lock, so other code synchronizing on it never sees a
        // half-cleared list.
        mSelectPhotoView.setGallerySelectListener(null);
        synchronized (GalleryPermissionManager.listeners) {
            GalleryPermissionManager.listeners.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerPromoOverlayReceiver in onResume, so promo overlays are handled only
        // between resume and pause.
        unRegisterPromoOverlayReceiver();
    }

    @Override
    public void onPromoOverlayReceive() {
        // When no static promo listener is set, the overlay event is ignored.
        PromoShowListener showListener = CommonListeners.promoShowListener;
        if (showListener != null) {
            showListener.showPromoInBaseActivity(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSelectPhotoView != null) {
            // Runs on every resume, including the first one after onCreate.
            mSelectPhotoView.setPreviousSourceLocation();
        }
        // SaveOrderDialog 根据需要弹出
        if (mSelectPhotoView != null
                && mSelectPhotoView.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO
                && SelectPhotoPicker.getInternalSelectPhotoUpdater() != null) {
            // Both dialog requests are made on every resume in MODE_SELECTPHOTO, and only when the
            // shared updater exists.
            SelectPhotoPicker.getInternalSelectPhotoUpdater().showSaveOrderDialog(this);
            SelectPhotoPicker.getInternalSelectPhotoUpdater().showFirstBookSelectDialog(this);
        }
        PromoShowListener showListener = CommonListeners.promoShowListener;
        if (showListener != null) {
            showListener.showPromoInActivity(this);
        }
        registerPromoOverlayReceiver();
    }

    @Override
    public void onStart() {
        // An IllegalStateException from super.onStart, the tracking call or the scoring cancel
        // sends the user to the main launcher and finishes this activity.
        try {
            super.onStart();
            if (FPLib.getInstance().getAmplitudeInterface() != null) {
                FPLib.getInstance().getAmplitudeInterface().trackUploadStart();
            }
            // Pending pre-scoring is cancelled every time the picker becomes visible.
            PreScoreManager.getInstance(this).cancelScoring();
        } catch (IllegalStateException e) {
            AppUtil.launchMainLauncherActivity(this);
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (FPLib.getInstance().getAmplitudeInterface() != null) {
            FPLib.getInstance().getAmplitudeInterface().trackPageView();
        }
        // Clears the static shown flag whenever this activity stops.
        if (SelectPhotoPicker.isShown()) {
            SelectPhotoPicker.resetIsShown();
        }

        // The count is reported only when trackSelectPhotoClick is set, and the same count goes
        // out twice: as an Amplitude event with a JSON photo_count and as a select_photo_click
        // event with a map extra.
        if (mSelectPhotoView != null && GalleryManager.trackSelectPhotoClick) {
            int selectImageCount = mSelectPhotoView.getSelectPhotosCount();
            {
                JSONObject p = new JSONObject();
                try {
                    p.put("photo_count", selectImageCount);
                } catch (Exception e) {
                    LoggerUtil.logException(e);
                }
                AmplitudeEventHelper.sendAmplitudeEvent("PhotoSelection.SelectPhoto.Clicked", p);
            }

            {
                HashMap<String, Integer> map = new HashMap<>();
                map.put("photo_count", selectImageCount);
                TrackRepository.getInstance().trackEventWithExtras("select_photo_click", map, null);
            }
        }
    }

    @Override
    public void release() {

    }

    public void gotoLocalGallery() {
        if (mSelectPhotoView != null) {
            mSelectPhotoView.gotoLocalGallery();
        }
    }


    /**
     * Clears the selection and page state and resets the banner-clicked flag; if the view was
     * never created, none of this happens, including the flag reset.
     */
    public void startOver() {
        if (mSelectPhotoView != null) {
            mSelectPhotoView.resetSelectedPhotos();
            mSelectPhotoView.clearPageState();
            NewPhotoCheckUtils.INSTANCE.setHasClickedBanner(false);
        }
    }
}
