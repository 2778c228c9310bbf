/*
 * Turns one string model into an InputStream for Glide, choosing the source by the model's prefix
 * or shape: Dropbox downloads or thumbnails, a cloud-drive node fetched over HTTP with retries,
 * template or plain files, drawable resources, content URIs, and two kinds of base64 data.
 * loadData works on the calling thread, except one content-URI case that opens on ParallelExecutor
 * with a timeout. It stores the opened stream in a field and then reports either onDataReady or
 * onLoadFailed. cleanup closes that stored stream after Glide has read it. The cloud-drive path
 * keeps a retry flag on the instance, which the HTTP error callback sets and the retry loop reads
 * and clears.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.GetThumbnailBuilder;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.alnoro.wrenda.commonlibrary.tools.network.IHttpErrorReciever;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.gallerylib.dropbox.repository.DropboxRepositoryV2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;

public class FPDataFetcher implements DataFetcher<InputStream> {
    /**
     * 32768 bytes, used for the BufferedInputStream wrappers around cloud-drive and template
     * streams.
     */
    protected static final int BUFFER_SIZE = 1024 * 32; // 32 Kb
    protected final String model;
    /**
     * Keys into the cloud-drive SharedPreferences file: the base URL for node requests and the
     * authorization token sent with them.
     */
    private static final String kContentUrl = "url_content";
    private static final String kAuthzToken = "authztoken";
    private static final String kCloudDrivePrefName = "clouddrive_pref";
    /**
     * Cap on cloud-drive download attempts; the loop counts backoff from 1 through this value, so
     * at most five requests are made.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 500;
    /**
     * Source of the random jitter in doBackOffAlgorithm; it is static, so all fetchers share it.
     */
    private static final SecureRandom random = new SecureRandom();
    /**
     * Set by the cloud-drive error callback to ask for another attempt, and cleared by the retry
     * loop before it continues; it lives on the instance, so every cloud-drive request made
     * through the same fetcher shares it.
     */
    private boolean mNeedRetry = false;
    /**
     * Supplies resources for drawable models and the content resolver for content URIs.
     */
    private Context context = null;

    public FPDataFetcher(String model, Context context) {
        this.model = model;
        this.context = context;
    }

    /**
     * Stream handed to Glide; set by whichever branch of loadData succeeds and closed in cleanup.
     */
    private InputStream inputStream = null;

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        // A null or empty model fails at once without trying any source.
        if (TextUtils.isEmpty(model)) {
            callback.onLoadFailed(new RuntimeException("uri is empty"));
            return;
        }

        // Holds the error a branch caught, so the final failure report passes the real cause
        // instead of the generic one.
        Exception exception = null;
        if (model.startsWith("https://db.tt")) {
            String path = model.replace("https://db.tt", "");
            DbxClientV2 client = getDbxClientV2();
            try {
                if (model.endsWith("png")) {
                    DbxDownloader<FileMetadata> portraitThumbnail = client.files().download(path);
                    inputStream = portraitThumbnail.getInputStream();
                } else {
                    GetThumbnailBuilder landscapeThumbnailBuilder = client.files().getThumbnailBuilder(path);
                    landscapeThumbnailBuilder.withSize(ThumbnailSize.W1024H768);
                    DbxDownloader<FileMetadata> landscapeThumbnail = landscapeThumbnailBuilder.start();
                    inputStream = landscapeThumbnail.getInputStream();
                }
            } catch (Exception e) {
                exception = e;
                com.alnoro.wrenda.commonlibrary.tools.Log.d("PurpleRainImageDownloader", e.toString());
            }
        } else if (model.startsWith("dropboxthumbnail:\\")) {
            // The model must contain "/thumb-" after the prefix, and only the text before it is
            // kept. Example: "dropboxthumbnail:\\/Photos/a.jpg/thumb-1.jpg" yields
            // "/Photos/a.jpg". The png test below checks the whole model, so the suffix after
            // /thumb- decides between full download and thumbnail.
            String fullpath = model.replace("dropboxthumbnail:\\", "");
            String path = fullpath.substring(0, fullpath.indexOf("/thumb-"));
            DbxClientV2 client = getDbxClientV2();
            try {
                if (model.endsWith("png")) {
                    DbxDownloader<FileMetadata> portraitThumbnail = client.files().download(path);
                    inputStream = portraitThumbnail.getInputStream();
                } else {
                    GetThumbnailBuilder landscapeThumbnailBuilder = client.files().getThumbnailBuilder(path);
                    landscapeThumbnailBuilder.withSize(ThumbnailSize.W1024H768);
                    DbxDownloader<FileMetadata> landscapeThumbnail = landscapeThumbnailBuilder.start();
                    inputStream = landscapeThumbnail.getInputStream();
                }
            } catch (Exception e) {
                exception = e;
                com.alnoro.wrenda.commonlibrary.tools.Log.d("PurpleRainImageDownloader", e.toString());
            }
        } else if (model.startsWith("clouddrivethumbnail:\\")) {
            // The node id is the text up to the first dot. Example:
            // "clouddrivethumbnail:\\abc123.jpg" gives "abc123". A null result leaves inputStream
            // unset, and the load ends in the generic failure.
            String node = model.replace("clouddrivethumbnail:\\", "");
            node = node.substring(0, node.indexOf('.'));
            InputStream stream = clouddrive_requestGetNode(node);
            if (stream != null) {
                BufferedInputStream bis = new BufferedInputStream(stream, BUFFER_SIZE);
                inputStream = bis;
            }
        } else if (model.startsWith("templatethumbnail:\\")) {
            // A missing template file is swallowed here, so the load ends in the generic failure
            // rather than reporting the FileNotFoundException.
            String filePath = FileUtil.convertFilePathToUri(model.replace("templatethumbnail:\\", ""));
            try {
                FileInputStream stream = FileUtil.getFileInputStream(AppInfo.getApplication(), filePath);
                if (stream != null) {
                    BufferedInputStream bis = new BufferedInputStream(stream, BUFFER_SIZE);
                    inputStream = bis;
                }
            } catch (FileNotFoundException e) {
            }
        } else if (model.startsWith("drawable://")) {
            String resId = model.replace("drawable://", "");
            try {
                int id = Integer.parseInt(resId);
                Resources resources = context.getResources();
                this.inputStream = resources.openRawResource(id);
            } catch (Exception e) {
                exception = e;
                LoggerUtil.logException("exception:", e);
            }
        } else if (FileUtil.isFilePath(model)) {
            String filePath = FileUtil.convertFilePathToUri(model);
            try {
                this.inputStream = new FileInputStream(new File(filePath));
            } catch (Exception e) {
                exception = e;
                LoggerUtil.logException("exception:", e);
            }
        } else if (FileUtil.isContentPath(model)) {
            // For the four listed app names the open is bounded by a one-second wait on
            // ParallelExecutor; other apps open the URI directly on this thread.
            if (AppInfo.getAppName() == APP_NAME.PhotoTitles || AppInfo.getAppName() == APP_NAME.PhotoBooks || AppInfo.getAppName() == APP_NAME.CalendarApp || AppInfo.getAppName() == APP_NAME.PhotoArt) {
                try {
                    // Decides which side owns the opened stream: the worker if it finishes first,
                    // the waiting thread if the timeout comes first. The side that loses the
                    // compareAndSet must not pass the stream on. Example: an open taking 1200 ms
                    // times out at 1000 ms, the caller claims and cancels, and if the worker still
                    // gets a stream it closes it and returns null.
                    final AtomicBoolean claimed = new AtomicBoolean(false);
                    FutureTask<InputStream> task = new FutureTask<>(new Callable<InputStream>() {
                        @Override
                        public InputStream call() throws Exception {
                            InputStream opened = openModelStream();
                            if (!claimed.compareAndSet(false, true)) {
                                IOUtils.closeQuietly(opened);
                                return null;
                            }
                            return opened;
                        }
                    });
                    ParallelExecutor.execute(task);
                    try {
                        // Waits at most 1000 ms; on success exception stays null, so onDataReady
                        // follows.
                        InputStream is = task.get(1000, TimeUnit.MILLISECONDS);
                        this.inputStream = is;
                    } catch (ExecutionException | InterruptedException | TimeoutException e) {
                        exception = e;
                        LoggerUtil.logException("exception:", e);
                        // A successful claim means the worker has not published a stream, so
                        // cancelling is enough. If the worker claimed first, its stream is already
                        // open, so the caller waits for it and closes it. In both cases
                        // inputStream stays null and the caught exception is reported.
                        if (claimed.compareAndSet(false, true)) {
                            task.cancel(true);
                        } else {
                            IOUtils.closeQuietly(task.get());
                        }
                    }
                } catch (Exception e) {
                    exception = e;
                    LoggerUtil.logException("exception:", e);
                }
            } else {
                try {
                    this.inputStream = openModelStream();
                } catch (Exception e) {
                    exception = e;
                    LoggerUtil.logException("exception:", e);
                }
            }
        } else if (model.startsWith("base64://")) {
            String content = model.replace("base64://", "");
            try {
                byte[] data = Base64.decode(content, Base64.DEFAULT);
                this.inputStream = new ByteArrayInputStream(data);
            } catch (Exception e) {
                exception = e;
                LoggerUtil.logException("exception:", e);
            }
        } else if (model.startsWith("safe_base64://")) {
            String content = model.replace("safe_base64://", "");
            try {
                byte[] data = StringUtil.safeBase64Decode(content);
                this.inputStream = new ByteArrayInputStream(data);
            } catch (Exception e) {
                exception = e;
                LoggerUtil.logException("exception:", e);
            }
        }
        // A model that matched no branch, or a branch that produced nothing without an exception,
        // ends in the generic "input stream is empty" failure.
        if (inputStream != null) {
            callback.onDataReady(inputStream);
        } else {
            callback.onLoadFailed(exception == null ? new RuntimeException("input stream is empty") : exception);
        }
    }

    /**
     * Parses the model as a URI and opens it through the content resolver of the context given to
     * the constructor.
     */
    private InputStream openModelStream() throws Exception {
        return context.getContentResolver().openInputStream(Uri.parse(this.model));
    }

    @Override
    public void cleanup() {
        // closeQuietly discards any error raised while closing.
        if (inputStream != null) {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Nothing happens on cancel, so a load already inside loadData runs to the end, including
     * cloud-drive retries and their sleeps.
     */
    @Override
    public void cancel() {

    }

    /**
     * Asks the Dropbox repository singleton for a client on every call, and each Dropbox branch
     * calls it once per load.
     */
    public DbxClientV2 getDbxClientV2() {
        return DropboxRepositoryV2.Companion.getInstance().createClient();
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    public InputStream clouddrive_requestGetNode(final String node) {
        // Token and base URL come from the library-wide context, not the fetcher's own; a missing
        // or empty token stops the method before any request.
        SharedPreferences sp = FPLib.getInstance().context.getSharedPreferences(kCloudDrivePrefName, Context.MODE_PRIVATE);
        final String authztoken = sp.getString(kAuthzToken, "");
        String baseURL = sp.getString(kContentUrl, "");

        if (authztoken == null || authztoken.isEmpty()) {
            Log.e("PurpleRainImageDownloader", "requestGetNode--->authzToken is error!");
            return null;
        }

        InputStream stream = null;
        int backoff = 1;
        while (backoff <= MAX_ATTEMPTS) {
            final String url = baseURL + "nodes/" + node + "/content?viewBox=720";
            Log.e("download_clouddrive", "url = " + url);
            final int attemptNumber = backoff;
            // For codes other than 401 the error callback sleeps and then sets mNeedRetry. The
            // flag is read right after download_clouddrive returns, so only errors reported before
            // that return lead to another attempt.
            stream = HttpHelper.download_clouddrive(url, authztoken, new IHttpErrorReciever() {
                @Override
                public void OnHttpError(int errorCode, String errorMessage) {
                    Log.e("download_clouddrive", attemptNumber + " OnHttpError--->errorCode = " + errorCode);
                    // A 401 leaves the flag false, so the loop does not repeat and returns
                    // whatever download_clouddrive gave back.
                    if (errorCode == 401) {
                        return;
                    }

                    doBackOffAlgorithm();
                    mNeedRetry = true;
                }
            });

            // Example: errors on attempts 1 through 5 raise backoff to 6, the loop ends, and null
            // is returned after five sleeps.
            if (mNeedRetry == true) {
                backoff++;
                mNeedRetry = false;
                continue;
            }

            if (stream == null) {
                return null;
            }

            return stream;
        }
        return null;
    }

    /**
     * Sleeps a random 600 to 999 ms, since nextInt(400) yields 0 to 399 and 600 is added. An
     * interrupt ends the sleep early and is only logged, so the retry still follows.
     */
    private void doBackOffAlgorithm() {
        try {
            long sleepTime = random.nextInt(400) + 600;
            Log.d("PurpleRainImageDownloader", "Sleeping for " + sleepTime + " ms before retry");
            Thread.sleep(sleepTime);
        } catch (InterruptedException e1) {
            LoggerUtil.logException("exception:", e1);
        }
    }
}
