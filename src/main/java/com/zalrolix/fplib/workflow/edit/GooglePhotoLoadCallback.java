/*
 * Receives the end of a Google Drive photo download for PhotoEditFragment. It always calls
 * showLoading(false) on the fragment. On success it chooses a source string and display options,
 * then asks the image loader to draw into the stored image aware. A PhotoLoadOnceImageListener
 * built with the stored layout params receives that load. On failure it does nothing more.
 */
package com.zalrolix.fplib.workflow.edit;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.edit.gesture.GoogleDriveDownloadImageTask;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;

public final class GooglePhotoLoadCallback implements GoogleDriveDownloadImageTask.OnDownloadGooglePhotoFinishCallback {

    public final FrameLayout.LayoutParams layoutParams;

    public final PhotoEditFragment fragment;

    public final FPNonViewAware imageAware;

    public GooglePhotoLoadCallback(PhotoEditFragment fragment, FrameLayout.LayoutParams layoutParams, FPNonViewAware imageAware) {
        this.fragment = fragment;
        this.layoutParams = layoutParams;
        this.imageAware = imageAware;
    }

    @Override
    public void onDownloadFinish(String filePath, boolean isSuccess) {
        boolean b = PhotoEditFragment.isGiftsApp;
        fragment.showLoading(false);
        if (isSuccess) {
            // When supportsSlazzer is false, url1 is the empty string, so the downloaded filePath
            // is always shown. When it is true, an empty cachedPath also falls back to filePath.
            final String url1 = fragment.supportsSlazzer ? fragment.photo.cachedPath : "";
            boolean isLocalPath = FileUtil.isLocalPath(fragment.photo.getPreviewPath());
            // Prefer the processed image URL when one is available
            String url = TextUtils.isEmpty(url1) ? filePath : url1;
            // The options depend on whether the photo's preview path is local, not on which of the
            // two URLs was chosen.
            FPDisplayImageOptions options = isLocalPath ? fragment.localDisplayOptions : fragment.remoteDisplayOptions;
            FPImageLoader.getInstance().displayAwareImage(url, imageAware, options, new PhotoEditFragment.PhotoLoadOnceImageListener(fragment, layoutParams));
        }
    }
}
