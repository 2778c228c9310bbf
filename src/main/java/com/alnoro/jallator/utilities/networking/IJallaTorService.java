/*
 * Retrofit declaration of the app's HTTP endpoints. Most calls post to the fixed "/api/" path with
 * query parameters plus form fields or multipart parts. Others take a full URL through @Url.
 * Return types of JSONObject need a matching converter on the Retrofit instance, and the
 * Observable method needs an RxJava 3 call adapter.
 */
package com.alnoro.jallator.utilities.networking;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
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

public interface IJallaTorService {

    /**
     * Unlike the other methods, this one returns an Observable, so the request runs when the
     * Observable is subscribed to.
     */
    @GET
    Observable<JSONObject> getJSONFromUrl(@Url String url);

    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest(
            @QueryMap HashMap<String, String> query,
            @FieldMap HashMap<String, String> fields
    );

    /**
     * Each element of optionIDs is sent as its own "optionIDs[]" form field, next to the other
     * fields.
     */
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest_withOptionIDs(
            @QueryMap HashMap<String, String> query,
            @FieldMap HashMap<String, String> fields,
            @Field("optionIDs[]") ArrayList<String> optionIDs
    );

    /**
     * Sends several file parts in one multipart request; postRequestTypedFileUpload below takes
     * exactly one.
     */
    @Multipart
    @POST("/api/")
    Call<JSONObject> postRequestUpload(
            @QueryMap HashMap<String, String> query,
            @PartMap HashMap<String, RequestBody> normalData,
            @Part List<MultipartBody.Part> files
    );

    @Multipart
    @POST("/api/")
    Call<JSONObject> postRequestTypedFileUpload(
            @QueryMap HashMap<String, String> query,
            @PartMap HashMap<String, RequestBody> normalData,
            @Part MultipartBody.Part file
    );

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(
            @Url String fileUrl
    );

    /**
     * Field values may be any Object; Retrofit converts each one to a string before it is
     * form-encoded.
     */
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequestCustomType(
            @QueryMap HashMap<String, String> query,
            @FieldMap HashMap<String, Object> fields
    );

    @GET
    Call<JSONObject> getContentFromUrl(
            @Url String fileUrl
    );

    /**
     * Posts to the URL given by the caller instead of "/api/". The overload below keeps the fixed
     * path.
     */
    @POST
    @FormUrlEncoded
    Call<JSONObject> postRequestSync(
            @Url String url,
            @QueryMap HashMap<String, String> query,
            @FieldMap HashMap<String, String> fields
    );

    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequestSync(
            @QueryMap HashMap<String, String> query,
            @FieldMap HashMap<String, String> fields
    );
}
