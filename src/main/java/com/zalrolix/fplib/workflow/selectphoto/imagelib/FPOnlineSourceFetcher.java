/*
 * Fetches an image URL asynchronously with OkHttp and gives Glide a stream whose EXIF orientation
 * comes from the URL's orientation query parameter. loadData enqueues the call through the
 * Firebase Performance wrapper and returns, and onFailure or onResponse later reports through the
 * stored callback. cleanup closes the stream and body and clears the callback. onResponse checks
 * that callback first, so a response arriving after cleanup is closed without being reported.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class FPOnlineSourceFetcher implements DataFetcher<InputStream>, Callback {
    private Call.Factory client = null;
    private String model = null;
    private InputStream inputStream = null;
    private ResponseBody responseBody;
    /**
     * Kept so cancel can stop the request in flight; it is null until loadData runs, and cancel
     * skips it then.
     */
    private Call call;
    /**
     * Cleared by cleanup; the OkHttp callbacks copy it to a local and do nothing when it is null.
     */
    private DataFetcher.DataCallback<? super InputStream> callback;

    public FPOnlineSourceFetcher(String model, @NonNull Call.Factory client) {
        this.model = model;
        this.client = client;
    }

    @Override
    public void cancel() {
        // Cancel the entire call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public void cleanup() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception ignore) {
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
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

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request request = new Request.Builder().url(model).build();
        this.callback = callback;
        call = client.newCall(request);
        // Returns at once; the result arrives later on an OkHttp thread.
        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        DataFetcher.DataCallback<? super InputStream> localCallback = this.callback;
        if (localCallback != null) {
            localCallback.onLoadFailed(e);
        }
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        DataFetcher.DataCallback<? super InputStream> localCallback = this.callback;
        if (localCallback == null) {
            response.close();
            return;
        }
        this.responseBody = response.body();
        if (response.isSuccessful()) {
            // checkNotNull throws NullPointerException if a successful response has no body.
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            inputStream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            // Example: "...p.jpg?size=800&orientation=6" gives orientation 6; a URL without that
            // parameter gives 0.
            inputStream = new ExifOrientationStream(inputStream, defineExifOrientationWithException(model));
            localCallback.onDataReady(inputStream);
        } else {
            // Non-2xx responses fail with the HTTP status message and code; the body stays in
            // responseBody until cleanup closes it.
            localCallback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }


    /**
     * Reads the orientation query value as an int. A missing or non-numeric value makes parseInt
     * throw NumberFormatException, which is logged and becomes 0; an empty map also gives 0.
     */
    public int defineExifOrientationWithException(String url) throws IOException{
        HashMap<String, String> parametersMap = urlGetParameters(url);

        if (parametersMap != null && parametersMap.size() > 0) {
            int orientation = 0;
            try {
                orientation = Integer.parseInt(parametersMap.get("orientation"));
            } catch (NumberFormatException e) {
                LoggerUtil.logException("exception:", e);
            }
            return orientation;

        }
        return 0;
    }

    public HashMap<String, String> urlGetParameters(String url) {
        HashMap<String, String> result = new HashMap();
        if (!TextUtils.isEmpty(url)) {
            String[] parts = url.split("\\?");
            String query = parts[parts.length - 1];
            String[] parameters = query.split("&");
            for (int i = 0; i < parameters.length; i++) {
                String[] keyValuePair = parameters[i].split("=");
                // Only pairs with exactly one '=' are kept, so "flag" and "a=b=c" are skipped.
                // Keys are not decoded, a value that fails to decode is kept as it stands, and a
                // repeated key keeps its last value.
                if (keyValuePair.length == 2) {
                    String key = keyValuePair[0];
                    String value;
                    try {
                        value = URLDecoder.decode(keyValuePair[1], "UTF-8");
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                        value = keyValuePair[1];
                    }
                    result.put(key, value);
                }
            }
        }
        return result;
    }
}
