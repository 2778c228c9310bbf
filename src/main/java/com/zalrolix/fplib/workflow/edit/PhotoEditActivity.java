/*
 * Hosts the photo edit fragment inside the half-screen photo picker activity and turns intent
 * extras into its options. The menu button flags become a MenuShowInfo, and the ignore-picker flag
 * is passed to the fragment through its arguments. The fragment's edit menu is hidden while the
 * picker is open and shown again when it closes. Back presses in the collapsed state ask the
 * fragment to confirm exit. A bus handler registered in onCreate and unregistered in onDestroy
 * reacts to login launch events.
 */
package com.zalrolix.fplib.workflow.edit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalrolix.fplib.FPAccount;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.event.LaunchLoginViewWithinFlowEvent;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.workflow.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import org.greenrobot.eventbus.Subscribe;

public class PhotoEditActivity extends SelectPhotoHalfScreenActivity {
    public static final String PARAM_SLOT_WIDTH = "slot_width";
    public static final String PARAM_SLOT_HEIGHT = "slot_height";
    public static final String PARAM_SHOW_REPLACE_BUTTON = "param_show_replace_button";
    public static final String PARAM_SHOW_ROTATE_BUTTON = "param_show_rotate_button";
    public static final String PARAM_SHOW_VERTICAL_BUTTON = "param_show_vertical_button";
    public static final String PARAM_SHOW_HORIZONTAL_BUTTON = "param_show_horizontal_button";
    public static final String PARAM_SHOW_FILTER_BUTTON = "param_show_filter_button";
    public static final String PARAM_SHOULD_IGNORE_PHOTO_PICKER = "param_should_ignore_photo_picker";
    public static final String PARAM_ENABLE_APPLY_NO_BLANK = "param_enable_apply_no_blank";

    public static final String PARAM_PHOTO_MAX_SIZE = "param_photo_max_size";

    public static final String PARAM_IS_ENABLE_SLAZZER_PROCESS = "param_is_enable_slazzer_for_cards";

    public static final String PARAM_IS_SUPPORT_DISPLAY_SLAZZER = "isSupportSlazzer";

    public WDEditPhotoMenuView.MenuShowInfo getMenuShowInfoFromIntent() {
        WDEditPhotoMenuView.MenuShowInfo info = new WDEditPhotoMenuView.MenuShowInfo();
        // Without an intent, MenuShowInfo's defaults are returned. Each extra defaults to the
        // current field, so a missing extra keeps its default; for example, the filter stays off
        // unless PARAM_SHOW_FILTER_BUTTON is true.
        if (getIntent() != null) {
            info.showReplaceButton = getIntent().getBooleanExtra(PARAM_SHOW_REPLACE_BUTTON, info.showReplaceButton);
            info.showRotateButton = getIntent().getBooleanExtra(PARAM_SHOW_ROTATE_BUTTON, info.showRotateButton);
            info.showVerticalButton = getIntent().getBooleanExtra(PARAM_SHOW_VERTICAL_BUTTON, info.showVerticalButton);
            info.showHorizontalButton = getIntent().getBooleanExtra(PARAM_SHOW_HORIZONTAL_BUTTON, info.showHorizontalButton);
            info.showFilterButton = getIntent().getBooleanExtra(PARAM_SHOW_FILTER_BUTTON, info.showFilterButton);
        }
        return info;
    }

    @Override
    public void initPreviewFragment() {
        PhotoEditFragment fragment = new PhotoEditFragment();
        Bundle bundle = new Bundle();
        // Defaults to false when the extra is absent.
        boolean shouldIgnorePhotoPicker = getIntent().getBooleanExtra(PARAM_SHOULD_IGNORE_PHOTO_PICKER, false);
        bundle.putBoolean(PARAM_SHOULD_IGNORE_PHOTO_PICKER, shouldIgnorePhotoPicker);
        fragment.setArguments(bundle);
        // Only the fragment instance is stored in mPreviewFragment here.
        mPreviewFragment = fragment;
    }

    /**
     * The casts in the picker callbacks rely on initPreviewFragment having stored a
     * PhotoEditFragment.
     */
    @Override
    public void onPickerOpened() {
        ((PhotoEditFragment) mPreviewFragment).showEditMenu(false);
    }

    @Override
    public void onPickerClosed() {
        ((PhotoEditFragment) mPreviewFragment).showEditMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // event bus
        EventBus.getDefault().register(FPLibBusEventHandler);

        // The single-selection config puts the picker into radio mode, where one photo is chosen
        // at a time.
        if (FPLib.getInstance().config.useSingleSelection()){
            setSelectPhotoRadioMode(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // event bus
        EventBus.getDefault().unregister(FPLibBusEventHandler);
    }

    // event bus handler
    private final Object FPLibBusEventHandler = new Object() {
        // Acts only when no one is logged in and a select-photo interface is configured, handing
        // this activity to that interface.
        @Subscribe
        public void onLaunchLoginViewWithinFlowEvent(LaunchLoginViewWithinFlowEvent launchLoginViewWithinFlowEvent) {
            if (!FPAccount.hasLogin()) {
                if (FPLib.getInstance().getSelectPhotoCommonInterface() != null) {
                    FPLib.getInstance().getSelectPhotoCommonInterface().attachActivity(PhotoEditActivity.this);
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The item goes to the fragment first, but the base class's result is what gets returned.
        if(mPreviewFragment != null){
            ((PhotoEditFragment)mPreviewFragment).onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressedV2() {
        // In the collapsed state the fragment decides about leaving through confirmExit; in every
        // other state the base class handles back.
        if(getSelectPhotoStatus() == SelectPhotoHalfScreenActivity.SELECTPHOTO_STATUS.COLLAPSE){
            if(mPreviewFragment == null){
                // With no fragment, back in the collapsed state does nothing.
                return;
            }
            ((PhotoEditFragment)mPreviewFragment).confirmExit();
        }else{
            super.onBackPressedV2();
        }
    }

    /**
     * Empty, so the base class's release is not run for this activity.
     */
    @Override
    public void release(){
    }

    @Override
    public void onCameraPhoto(Photo photo) {
        // Camera photos arriving before the fragment exists are dropped.
        if (mPreviewFragment == null) {
            return;
        }

        mPreviewFragment.cameraPhoto(photo);
    }

    @Override
    public void onDone(){

    }
}
