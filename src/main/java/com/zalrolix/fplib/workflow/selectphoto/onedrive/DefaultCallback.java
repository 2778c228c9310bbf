/*
 * Base callback holding an album and its id for subclasses; failures from the OneDrive SDK are
 * only printed, and success must be overridden.
 */
package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import com.onedrive.sdk.core.ClientException;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;

import s9.Callback;

public class DefaultCallback<T> implements Callback<T> {
    private static final int AUTHENTICATION_FAILURE = 401;
    public static final String SUCCESS_MUST_BE_IMPLEMENTED = "Success must be implemented";


    public Album mAlbum;
    public String mAlbumId;

    public DefaultCallback(Album album, String albumId) {
        this.mAlbum = album;
        this.mAlbumId = albumId;
    }

    @Override
    public void failure(final ClientException ex) {
        // A null exception is ignored, so failure never throws.
        if (ex != null) {
            ex.printStackTrace();
        }
    }

    @Override
    public void success(final T item) {
        // Calling success on this class itself always throws.
        throw new RuntimeException(SUCCESS_MUST_BE_IMPLEMENTED);
    }
}
