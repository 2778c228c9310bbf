/*
 * Creates or fetches one smart album dependency chosen by mode: the database singleton for modes 0
 * and 2, a data store for mode 3, and an H3Core for all other modes.
 */
package com.zalrolix.gallerylib.smartalbum;

import com.zalrolix.gallerylib.smartalbum.db.SmartAlbumDatabase;
import com.zalrolix.gallerylib.tools.GalleryDataStore;
import com.uber.h3core.H3Core;

import kotlin.jvm.functions.Function0;

public final class SmartAlbumLazyProvider implements Function0 {
    public final int mode;

    public SmartAlbumLazyProvider(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return SmartAlbumDatabase.Companion.getInstance();
            case 1:
                // Each call builds a new H3Core, so callers that want a single instance must keep
                // the result.
                return H3Core.newSystemInstance();
            case 2:
                return SmartAlbumDatabase.Companion.getInstance();
            case 3:
                return new GalleryDataStore("smart_album_cache");
            default:
                return H3Core.newSystemInstance();
        }
    }
}
