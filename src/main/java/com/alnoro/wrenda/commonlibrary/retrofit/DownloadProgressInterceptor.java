/*
 * Wraps every network response body so that reads through it are counted. intercept proceeds with
 * the request unchanged, then rebuilds the response around a DownloadProgressResponseBody. That
 * body passes length and media type through from the original body, and it lazily builds one
 * buffered source whose forwarding layer adds up the bytes read.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class DownloadProgressInterceptor implements Interceptor {

    public interface DownloadProgressListener {

    }

    public static class DownloadProgressResponseBody extends ResponseBody {

        public final ResponseBody delegate;

        public BufferedSource bufferedSource;

        public DownloadProgressResponseBody(ResponseBody responseBody) {
            this.delegate = responseBody;
        }

        @Override
        public final long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public final MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public final BufferedSource source() {
            // The source is built once and cached, so every caller reads through the same buffer
            // and the same byte counter.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ForwardingSource(delegate.source()) {
                    // Total number of bytes read so far
                    public long totalBytesRead = 0L;

                    @Override
                    public final long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead = super.read(sink, byteCount);
                        // A read of -1 marks end of stream and adds nothing; for example, reads of
                        // 8192, 1808 and -1 leave the total at 10000.
                        totalBytesRead += (bytesRead != -1L) ? bytesRead : 0L;
                        return bytesRead;
                    }
                });
            }
            return bufferedSource;
        }
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // The request goes on untouched; only the body of the returned response is swapped for the
        // counting wrapper.
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder().body(new DownloadProgressResponseBody(originalResponse.body())).build();
    }
}
