/*
 * Returns a blocking Retrofit Call, so PhotoPornIdentify can execute it synchronously inside its
 * background task.
 */
package com.zalrolix.fp.commonbusiness.pornidentify;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PronIdentifyService {
    @FormUrlEncoded
    @POST("/api/service.check_photo_illicit")
    Call<JSONObject> identifyPhotoSync(@Field("guid") String guid);
}
