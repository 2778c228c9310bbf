/*
 * Zero-argument actions for the local main page that open a secondary album page; the action set
 * at construction picks which page.
 */
package com.zalrolix.gallerylib.local.fragment;

import com.zalrolix.gallerylib.local.util.LocalSmartAlbumPhotosId;
import com.zalrolix.gallerylib.local.util.LocalSmartAlbumsId;
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper;
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LocalMainPageAction implements Function0 {
    public final int action;
    public final LocalMainPage page;

    public LocalMainPageAction(LocalMainPage localMainPage, int action) {
        this.action = action;
        this.page = localMainPage;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        LocalMainPage localMainPage = this.page;
        switch (this.action) {
            case 0:
                // Action 0 opens the smart-albums page built with false, then records a View_all
                // memories click with both the Amplitude helper and the track helper.
                localMainPage.showSecondaryAlbumPage(new LocalSmartAlbumsId(false), null);
                GalleryAmplitudeHelper.logMemoriesClicked("View_all");
                GalleryTrackHelper.trackMemoriesClicked("LocalMainPage", "View_all");
                return Unit.INSTANCE;
            default:
                // Any other action opens the smart-album photos page and logs nothing.
                localMainPage.showSecondaryAlbumPage(new LocalSmartAlbumPhotosId(), null);
                return Unit.INSTANCE;
        }
    }
}
