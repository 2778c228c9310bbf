/*
 * Downloads a SKU's GIF background into the app's files directory and optionally opens the GIF
 * activity afterwards. downloadGif shows a progress dialog, marks the URL IN_PROGRESS and streams
 * the response to the path from buildLocalGifPath on an io thread. The path is then handed to the
 * main thread. There onNext records it and marks SUCCESS, while onError marks FAILED. Both paths
 * dismiss the dialog, open the activity when asked and notify the listener. Per-URL status lives
 * in a concurrent map, and live subscriptions sit in a composite disposable until they finish.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

public class GifPCAManager {
    /**
     * Path of the most recent successful download; stays null until one succeeds.
     */
    public String lastGifPath = null;
    public static GifPCAManager instance;
    /**
     * Holds each download's subscription while it runs; onError and onComplete each remove their
     * own entry.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Keyed by download URL; a new attempt for the same URL overwrites the earlier status.
     */
    public final ConcurrentHashMap<String, GifDownloadStatus> downloadStatuses = new ConcurrentHashMap<>();

    /**
     * The file name is the text after the last '/', so "a/b/anim.gif" becomes "anim.gif", and two
     * URLs with the same last segment share one file. Without a slash the name is the hash code
     * plus ".gif", which may start with '-' for a negative hash.
     */
    public static String buildLocalGifPath(String gifUrl) {
        String fileName;
        if (gifUrl.lastIndexOf("/") != -1) {
            fileName = gifUrl.substring(gifUrl.lastIndexOf("/") + 1);
        } else {
            fileName = gifUrl.hashCode() + ".gif";//文件名hash
        }

        return AppInfo.getApplication().getFilesDir().getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Lazily creates the shared instance, re-checking under the class lock before creating it.
     */
    public static GifPCAManager getInstance() {
        if (instance == null) {
            synchronized (GifPCAManager.class) {
                if (instance == null) {
                    instance = new GifPCAManager();
                }
            }
        }
        return instance;
    }

    /**
     * The dialog extra is true only when the SKU's order-complete message equals "1"; with a null
     * SKU no extra is added at all.
     */
    public static void openGifActivity(Context context, MDProductFactory.MDSKUInfo skuInfo) {
        Intent gifPCAIntent = new Intent();
        gifPCAIntent.setClass(context, MDGiftPCAGifActivity.class);
        if (skuInfo != null) {
            gifPCAIntent.putExtra("INTENT_PARAM_SHOW_DIALOG", "1".equals(skuInfo.getOrderCompleteMessage()));
        }
        gifPCAIntent.addCategory("android.intent.category.DEFAULT");
        context.startActivity(gifPCAIntent);
    }

    /**
     * With no SKU or an empty background URL nothing is downloaded and the listener is not called;
     * the activity still opens when isOpenGif is set.
     */
    public final void downloadGif(final Context context, final MDProductFactory.MDSKUInfo skuInfo, final boolean isOpenGif, final GifPCADownloadListener gifPCADownloadListener) {//下载gif动效到本地
        if (skuInfo == null || TextUtils.isEmpty(skuInfo.getBackground())) {
            if (isOpenGif) {
                openGifActivity(context, skuInfo);
            }
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(context.getString(R.string.TXT_LOADING) + "...");
        dialog.setMessage(context.getString(R.string.TXT_GETTING_HISTORY_MSG) + "...");
        dialog.show();

        final String downloadUrl = skuInfo.getBackground();
        // Set before the request starts, so anyone reading the map sees IN_PROGRESS until onNext
        // or onError replaces it.
        this.downloadStatuses.put(downloadUrl, GifDownloadStatus.IN_PROGRESS);
        final String localPath = buildLocalGifPath(downloadUrl);
        // subscribeOn puts the request and the file copy on an io thread. observeOn moves the
        // callbacks to the main thread, which they need because they dismiss the dialog and start
        // an activity.
        ApiClient.getService(ApiStores.class)
                .downloadFileWithDynamicUrlSync(downloadUrl)
                .map(body -> {
                    // The downloaded gif is written to its local path, which is passed on.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(localPath)) {
                        // Copies in 4 KB chunks. Try-with-resources closes both streams even when
                        // a read or write throws, and the exception then reaches onError.
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    return localPath;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    private Disposable subscription;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps this subscription's own disposable so only it is removed from the
                        // shared composite later.
                        subscription = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposables.delete(subscription);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // Failure still opens the activity when isOpenGif is set, so the screen
                        // appears without a local GIF.
                        downloadStatuses.put(downloadUrl, GifDownloadStatus.FAILED);
                        if (isOpenGif) {
                            openGifActivity(context, skuInfo);
                        }

                        if (gifPCADownloadListener != null) {
                            gifPCADownloadListener.onFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The stream carries a single value, so all result handling is in onNext;
                        // this only releases the subscription.
                        disposables.delete(subscription);
                    }

                    @Override
                    public void onNext(String localPath) {
                        lastGifPath = localPath;
                        downloadStatuses.put(downloadUrl, GifDownloadStatus.SUCCESS);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (isOpenGif) {
                            openGifActivity(context, skuInfo);
                        }

                        if (gifPCADownloadListener != null) {
                            gifPCADownloadListener.onSuccess(localPath);
                        }
                    }
                });
    }

    public interface GifPCADownloadListener {
        public void onSuccess(String path);

        public void onFailed();
    }

    public static enum GifDownloadStatus {
        IN_PROGRESS, SUCCESS, FAILED;
    }
}
