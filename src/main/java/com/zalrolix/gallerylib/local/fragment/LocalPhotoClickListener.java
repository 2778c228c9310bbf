/*
 * Handles clicks on several controls of the local photo fragment, with mode picking the action.
 * Modes 0 and 4 open the date filter sheet, and 4 also logs analytics; mode 1 retries photo
 * permission; modes 2 and 3 switch to the albums or library tab; any other mode clears the date
 * filter. Each branch only calls back into the fragment and the analytics helpers.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.content.Context;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.zalrolix.gallerylib.manager.GalleryManager;

public final class LocalPhotoClickListener implements View.OnClickListener {
    public final LocalPhotoFragment fragment;
    public final int mode;

    public LocalPhotoClickListener(LocalPhotoFragment localPhotoFragment, int mode) {
        this.mode = mode;
        this.fragment = localPhotoFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.fragment.showDateFilterSheet();
                return;
            case 1:
                {
                    PermissionUtil permissionUtil = PermissionUtil.getInstance();
                    LocalPhotoFragment fragment = this.fragment;
                    Context context = fragment.requireContext();
                    // If permission is already granted, the permission view is hidden and the
                    // pages reload; otherwise a request is made and nothing is refreshed here.
                    if (permissionUtil.hasPhotoPermission(context)) {
                        fragment.showPermissionView(false);
                        fragment.refreshChildPages();
                    } else {
                        fragment.requestPhotoPermission(false);
                    }
                    return;
                }
            case 2:
                {
                    // The albums tab index depends on tab order: with libraryTabFirst true, albums
                    // is 1 and library is 0, otherwise albums is 0; case 3 takes the opposite
                    // value.
                    int tab = GalleryManager.libraryTabFirst ? 1 : 0;
                    LocalPhotoFragment fragment = this.fragment;
                    // The index is set before the tab state, the default page and the child pages
                    // are refreshed.
                    fragment.setModeIndex(tab);
                    fragment.updateTabState(true);
                    fragment.showDefaultPage();
                    fragment.refreshChildPages();
                    // Each tab click is logged to both Amplitude and TrackRepository under
                    // matching names.
                    AmplitudeEventHelper.photosTabClicked("albums");
                    TrackRepository.getInstance();
                    TrackRepository.trackEventWithCallback("click_photos_tab_albums", null);
                    return;
                }
            case 3:
                {
                    int tab = !GalleryManager.libraryTabFirst ? 1 : 0;
                    LocalPhotoFragment fragment = this.fragment;
                    fragment.setModeIndex(tab);
                    fragment.updateTabState(true);
                    fragment.showDefaultPage();
                    fragment.refreshChildPages();
                    AmplitudeEventHelper.photosTabClicked("library");
                    TrackRepository.getInstance();
                    TrackRepository.trackEventWithCallback("click_photos_tab_library", null);
                    return;
                }
            case 4:
                {
                    this.fragment.showDateFilterSheet();
                    AmplitudeEventHelper.sendAmplitudeEvent("PhotoSelection.DatePicker.Clicked");
                    TrackRepository.getInstance();
                    TrackRepository.trackEventWithCallback("date_picker_click", null);
                    return;
                }
            default:
                // Any mode above 4 lands here and clears the date filter.
                this.fragment.resetDateFilter();
                return;
        }
    }
}
