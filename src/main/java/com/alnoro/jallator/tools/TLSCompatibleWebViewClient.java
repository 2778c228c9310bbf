package com.alnoro.jallator.tools;

import android.webkit.WebViewClient;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;

public class TLSCompatibleWebViewClient extends WebViewClient {

    /**
     * Apart from this constructor call, the class behaves as a plain WebViewClient.
     */
    public TLSCompatibleWebViewClient() {
        // Sets up the shared OkHttp client for the old API
        ApiClient.getOkHttpClient(ApiClient.SourceType.OldAPI_Normal);
    }
}
