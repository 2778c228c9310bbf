/*
 * Declares the calendar service's HTTP calls. Three of them POST to the same "/api/" path and
 * differ only in how they are sent and returned: form fields as a Call or as an RxJava Observable,
 * or a multipart upload. The fourth fetches any absolute URL.
 */
package com.zalrolix.calendar.utilities.networking;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit service of the calendar's "/api/" calls: query maps in the URL, fields in the form body.
 */
public interface ICALPhotoBookService {

    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest(
            @QueryMap HashMap<String, String> query,
            @FieldMap HashMap<String, String> fields
    );

    @FormUrlEncoded
    @POST("/api/")
    Observable<JSONObject> postRequest_RX(
            @QueryMap HashMap<String, String> query,
            @FieldMap HashMap<String, String> fields
    );

    /**
     * Text values go in by name through the part map, and files are added as prebuilt
     * MultipartBody.Part values.
     */
    @Multipart
    @POST("/api/")
    Call<JSONObject> postRequestUpload(
            @QueryMap HashMap<String, String> query,
            @PartMap HashMap<String, RequestBody> normalData,
            @Part List<MultipartBody.Part> files
    );

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
