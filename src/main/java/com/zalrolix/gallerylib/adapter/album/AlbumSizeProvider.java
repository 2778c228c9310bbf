/*
 * Wraps a LocalAlbumListAdapter as a no-argument function that reads the adapter's parent width on
 * every call, so callers get the current value rather than one captured at construction.
 */
package com.zalrolix.gallerylib.adapter.album;

import kotlin.jvm.functions.Function0;

/** Reads the adapter's width provider and returns its value as an int. */
public final class AlbumSizeProvider implements Function0 {
    public final LocalAlbumListAdapter adapter;
    public final int kind;

    public AlbumSizeProvider(LocalAlbumListAdapter localAlbumListAdapter, int kind) {
        this.kind = kind;
        this.adapter = localAlbumListAdapter;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        LocalAlbumListAdapter localAlbumListAdapter = this.adapter;
        // Every kind value takes the same path; a Number of 320.7 from getParentWidth would come
        // back as Integer 320, since intValue truncates.
        switch (i) {
            case 0:
                return Integer.valueOf(((Number) localAlbumListAdapter.getParentWidth.invoke()).intValue());
            default:
                return Integer.valueOf(((Number) localAlbumListAdapter.getParentWidth.invoke()).intValue());
        }
    }
}
