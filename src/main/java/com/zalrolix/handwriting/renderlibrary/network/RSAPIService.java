/*
 * Retrofit endpoint declarations, turned into Observables by the RxJava2 adapter, with JSONObject
 * results parsed by RSNetworkApiClient's JsonConverterFactory.
 */
package com.zalrolix.handwriting.renderlibrary.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Tag;
import retrofit2.http.Url;

public interface RSAPIService {

    @Streaming
    @GET("/render/png")
    Observable<ResponseBody> renderPng(@Query("handwriting_size") String handwritingSize,
        @Query("text") String text,
        @Query("handwriting_id") String handwritingId);

    @GET("/handwritings/{id}")
    Observable<JSONObject> fontDetail(@Path("id") String id);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl,
        @Tag ProgressResponseBody.DownloadStatusChangeListener listener);
}
