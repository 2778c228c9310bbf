/*
 * Wraps an OkHttp response body so that each read reports download progress to a listener as a
 * whole percentage. ProgressInterceptor installs the wrapper only when the request carries a
 * DownloadStatusChangeListener tag, which RSAPIService attaches through @Tag. Bytes flow from the
 * network source through a counting ForwardingSource into one lazily built buffer. Of the
 * listener's three callbacks, this code calls only onProgress.
 */
package com.zalrolix.handwriting.renderlibrary.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

    public final ResponseBody responseBody;
    public final DownloadStatusChangeListener listener;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, DownloadStatusChangeListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one buffer and one running byte
        // count; a second wrapper would restart the count at zero.
        if (null == bufferedSource) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long bytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytes = super.read(sink, byteCount);
                    bytesRead += (bytes != -1) ? bytes : 0;
                    long total = responseBody.contentLength();
                    // End of stream (-1) reports 100; otherwise bytesRead over total, so 500 of
                    // 2000 gives 25. An unknown length (contentLength -1) reports 0 until the end,
                    // and the int cast truncates 99.9 to 99.
                    float percentage = (bytes == -1) ? 100 : (total > 0 ? 100 * ((float) bytesRead / total) : 0);
                    if (listener != null) {
                        listener.onProgress((int) percentage);
                    }
                    return bytes;
                }
            });
        }
        return bufferedSource;
    }

    public static class ProgressInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            DownloadStatusChangeListener listener = request.tag(DownloadStatusChangeListener.class);
            if (listener != null) {
                response = response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), listener))
                        .build();
            }
            return response;
        }
    }

    public interface DownloadStatusChangeListener {
        void onDownloadStart();

        void onProgress(int progress);

        void onDownloadFinish();
    }
}
