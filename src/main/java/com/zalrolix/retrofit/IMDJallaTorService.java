package com.zalrolix.retrofit;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** The holiday card API: one address, the action named by the query and the data posted as a form. */
public interface IMDJallaTorService {
    @FormUrlEncoded
    @POST(".")
    Call<JSONObject> postRequest(@QueryMap Map<String, String> queryMap, @FieldMap Map<String, String> fields);
}
