/*
 * Makes sure a font's gob file exists in the gobs folder, downloading it when missing. load checks
 * the final path and otherwise calls startDownload, which picks the font's own URL or a
 * locale-based base URL, fetches the body through the network client and writes it to disk on an
 * io thread. Results reach a DownloadStatusChangeListener on the main thread. load maps that
 * listener onto a GobFileLoadListener: a present file comes through onDownloadStart and becomes
 * onComplete, while failures come through onDownloadFinish and become onError.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import android.text.TextUtils;

import com.zalrolix.handwriting.renderlibrary.network.ProgressResponseBody;
import com.zalrolix.handwriting.renderlibrary.network.RSAPICallback;
import com.zalrolix.handwriting.renderlibrary.network.RSAPIService;
import com.zalrolix.handwriting.renderlibrary.network.RSNetworkApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.ResponseBody;

/****************
 *
 * Logic for loading the gob files
 *
 ****************/
public class GobFileLoadManger {


    /****************
     *
     * This method makes sure the gob file of a font is in the storage.
     * If the font is not already present in the storage, it will get downloaded.
     * @param font
     * @param loadListener
     *
     ****************/
    public static void load(RSFont font, final GobFileLoadListener loadListener) {
        // Same path that startDownload and writeResponseBodyToDisk use; getFileName appends .gob
        // if the name lacks it.
        String filePath = RealScriptManager.getsGobsFolder() + File.separator + font.getFileName();
        File file = new File(filePath);
        // An existing file counts as complete without any check of its contents, and completion is
        // reported at once on the calling thread.
        if(file.exists()){
            // Already exist, call loadListener.onComplete()
            if (loadListener != null) {
                loadListener.onComplete();
            }
            return;
        }

        // In this adapter, onDownloadStart leads to onComplete and onDownloadFinish leads to
        // onError, matching how startDownload signals success and failure.
        startDownload(font, new ProgressResponseBody.DownloadStatusChangeListener() {
            @Override
            public void onProgress(int value) {
                if (loadListener != null) {
                    loadListener.onProgress(value);
                }
            }

            @Override
            public void onDownloadStart() {
                if (loadListener != null) {
                    loadListener.onComplete();
                }
            }

            @Override
            public void onDownloadFinish() {
                if (loadListener != null ) {
                    loadListener.onError();
                }
            }
        });
    }

    public static void startDownload(RSFont font, final ProgressResponseBody.DownloadStatusChangeListener statusListener) {

        final String fileName = font.getFileName();
        final String filePath = RealScriptManager.getsGobsFolder() + File.separator + fileName;

        File file = new File(filePath);

        // Repeats the existence check so direct callers also skip the download; a present file is
        // signalled through onDownloadStart.
        if(file.exists()){
            // Already exist
            if (statusListener != null) {
                statusListener.onDownloadStart();
            }
            return;
        }

        String urlPath;

        // A non-empty font URL wins; otherwise the file name is appended to a base URL chosen by
        // locale. The == test matches only the Locale.US constant itself, not an equal Locale
        // built elsewhere.
        if (!TextUtils.isEmpty(font.getFontUrl())) {
            urlPath = font.getFontUrl();
        } else {
            String baseUrl = (RealScriptManager.getsLocale() == Locale.US) ? "https://fonts-us.example/" : "https://fonts-intl.example/";
            urlPath = baseUrl + fileName;
        }

        RSNetworkApiClient apiClient = RSNetworkApiClient.getInstance();

        // A Retrofit service from the shared client; downloadFileWithDynamicUrlSync receives the
        // status listener along with the URL.
        RSAPIService service = apiClient.retrofit.create(RSAPIService.class);

        Observable<ResponseBody> call = service.downloadFileWithDynamicUrlSync(urlPath, statusListener);
        // The request runs on the io scheduler and its callbacks arrive on the Android main
        // thread.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RSAPICallback<ResponseBody>() {
                    @Override
                    public void onData(final ResponseBody data) {
                        // onData runs on the main thread, so the write is moved back to an io
                        // thread; its Boolean result returns on the main thread and chooses
                        // between success and failure.
                        Observable.fromCallable(() -> writeResponseBodyToDisk(data, fileName))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(t -> {
                                    if (statusListener != null) {
                                        if (t) {
                                            statusListener.onDownloadStart();
                                        } else {
                                            statusListener.onDownloadFinish();
                                        }
                                    }
                                }, throwable -> {
                                    if (statusListener != null) {
                                        statusListener.onDownloadFinish();
                                    }
                                }, () -> {
                                });
                    }

                    @Override
                    public void onFailure(String reason) {
                        if (statusListener != null) {
                            statusListener.onDownloadFinish();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Streams the body to temp_<fileName> in the gobs folder and renames it to the final name only
     * after every byte is written and flushed, so this method creates the final path, which load
     * treats as complete, only for a fully written file. It returns the rename result, or false on
     * any exception.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, String fileName) {
        try {
            String fileFolder = RealScriptManager.getsGobsFolder();
            File futureStudioIconFile = new File(fileFolder + File.separator + "temp_" + fileName);
            // deleteOnExit works by path, so a temp file left by an interrupted write is removed
            // when the VM exits.
            futureStudioIconFile.deleteOnExit();

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // 4096-byte buffer; read returns -1 at end of stream, and each pass writes only
                // the count actually read.
                byte[] fileReader = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);


                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                // renameTo returns false when the move fails, and that false becomes the method's
                // result.
                boolean ret = futureStudioIconFile.renameTo(new File(fileFolder + File.separator + fileName));
                return ret;
            } catch (IOException e) {
                return false;
            } finally {
                // Streams are closed on every path; an IOException from close escapes to the outer
                // catch, so the method returns false even after a successful rename.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
                futureStudioIconFile.deleteOnExit();
            }
        } catch (Exception ex) {

        }
        return false;
    }

}
