/*
 * Handles two buttons of the photo book flow, chosen by action. Action 0 is the add-to-order tap
 * on CALPhotoBookFragment, and any other value adds another page from CalAddAnotherDialog. The
 * add-to-order path renders the first page as a cover bitmap, writes it as a JPG and stores the
 * path on the current book. It may upload that file on an IO scheduler, then sends InstantBook
 * books to checkout and logs a tracking event. host and data are plain Objects whose runtime types
 * must match the action.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.instantbook.InstantPhotoBookActivity;
import com.zalrolix.tracklib.InstantbookPreviewCtaTappedEvent;
import com.zalrolix.tracklib.TrackEventManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

public final class PhotoBookActionClickListener implements View.OnClickListener {
    public final int action;
    /**
     * For action 0 this is a CALPhotoBookFragment. Otherwise it is a CALDesignPhotoBookActivity.
     */
    public final Object host;
    /**
     * For action 0 this is a CALPhotoBook, possibly null. Otherwise it is the CalAddAnotherDialog.
     */
    public final Object data;

    public PhotoBookActionClickListener(int action, Object host, Object data) {
        this.action = action;
        this.host = host;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: AddToOrderClick();
                break;
            default: addAnotherPage();
                break;
        }
    }

    private void AddToOrderClick() {
        CALPhotoBookFragment host = (CALPhotoBookFragment) this.host;
        CALPhotoBook book = (CALPhotoBook) this.data;
        // generate preview and upload it
        CALSKU sku = book == null ? null : book.sku;
        // The CTA event is sent only when both the book and its sku are non-null.
        if (sku != null) {
            TrackEventManager.INSTANCE.dispatch(new InstantbookPreviewCtaTappedEvent(sku.getSubtitle()));
        }
        // The preview uses the manager's currentBook, which is read separately from the book
        // passed in data.
        if (CALPhotoBookManager.getInstance().currentBook != null) {
            // generate preview
            Activity activity = host.activity;
            // Page 0 serves as the cover. Its view is created with the fragment's pageWidth and
            // pageTopMargin cast to int.
            CALPage page = CALPageViewProvider.getPageAt(0);
            CALPageView cover = null;
            if (page != null && activity != null) {
                cover = page.createPageView(activity, (int) host.pageWidth, (int) host.pageTopMargin, null);
            } else {
                // If the page or the activity is null, cover stays null and all preview and upload
                // work is skipped.
                Log.e("CALPageViewProvider", "getViewByIndex--->page==null!");
            }
            if (cover != null) {
                // The page view's cached bitmap is merged with the instant book foreground to form
                // the preview image.
                Bitmap cropPreview = CALPhotoBook.mergeBitmapWithInstantBookForeground(cover.getCachedBmpOfView(), host.activity);
                String filePath = FileUtil.getFilePath(AppInfo.getApplication());
                final CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
                // The file goes under the app's file path, in a sub-path derived from bookId. The
                // returned path becomes coverImagePath below.
                final String previewPath = ImageUtil.convertBitmapToJpgFile(cropPreview,
                        filePath + File.separator + CALPhotoBook.getCoverPreviewPath(currentBook.bookId));

                currentBook.coverImagePath = previewPath;

                // Upload preview to server
                if (AppInfo.getAppName() == APP_NAME.PhotoBooks
                        || AppInfo.getAppName() == APP_NAME.EasyTitle
                        || AppInfo.getAppName() == APP_NAME.PhotoTitles
                        || AppInfo.getAppName() == APP_NAME.CalendarApp) {
                    // The hash of previewPath from FBYMD5Utils, the local URI and the current time
                    // describe the file. The photo is then marked as preview-only with previewPath
                    // as its preview.
                    final UploadPhoto photo = new UploadPhoto("calendar", currentBook.bookId,
                            FBYMD5Utils.getStringHash(previewPath),
                            FileUtil.convertLocalPathToUri(FileUtil.addFileHeadForPath(previewPath)),
                            previewPath, "", "", "", Source.Local, System.currentTimeMillis(), ApiClient.SourceType.OldAPI_Normal);
                    photo.setJustForPreview(true);
                    photo.setPreview(previewPath);
                    // observeOn moves the mapping step onto the IO scheduler. The mapper's output
                    // is the JSONObject handed to UploadResultConsumer.
                    Observable observable = Observable.just(photo).observeOn(Schedulers.io());
                    com.nimbusds.jose.shaded.gson.internal.DispatchingCallback uploadMapper = new com.nimbusds.jose.shaded.gson.internal.DispatchingCallback(16);
                    // The subscription is not kept, and errors go to RxJava's missing-error
                    // handler. The result arrives after this method returns, so the checkout below
                    // can start before previewGuid is set.
                    RxJavaPlugins.onAssembly(new ObservableMap(observable, uploadMapper))
                            .subscribe(new UploadResultConsumer(photo, currentBook), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
                }
            }
        }
        // Only InstantBook books go on to checkout, and a second tap in quick succession is
        // dropped.
        if (book != null && book.bookType == CALPhotoBook.CALBookType.InstantBook) {
            // The fragment's activity must be an InstantPhotoBookActivity here, or the cast
            // throws.
            InstantPhotoBookActivity activity = (InstantPhotoBookActivity) host.getActivity();
            if (GestureUtil.isFastClick()) {
                Log.e("InstantPhotoBookActivity", "onClickAddToOrder, to avoid fast click, return ");
            } else {
                activity.checkoutInstantBook();
            }
        }
        // This event is sent on every add-to-order tap, whatever happened above.
        TrackRepository.getInstance().trackEvent("click_instant_book", null);
    }

    private void addAnotherPage() {
        CALDesignPhotoBookActivity host = (CALDesignPhotoBookActivity) this.host;
        CalAddAnotherDialog dialog = (CalAddAnotherDialog) this.data;
        // The current book's printQuantity is reset to 1 before the dialog is dismissed and
        // reopened through the activity.
        CALPhotoBookManager.getInstance().currentBook.printQuantity = 1;
        dialog.dismiss();
        host.showAddAnotherDialog();
    }
}
