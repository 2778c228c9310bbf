/*
 * Holds one shared Retrofit instance, built on the first getInstance call. Its OkHttp client wraps
 * tagged responses with progress reporting, and its converter turns response bodies into
 * JSONObject.
 */
package com.zalrolix.handwriting.renderlibrary.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RSNetworkApiClient {

    public static volatile RSNetworkApiClient instance;
    public Retrofit retrofit = null;

    public RSNetworkApiClient() {
        final String baseUrl = "https://render.example";

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new JsonConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new ProgressResponseBody.ProgressInterceptor())
                .build();

        retrofit = builder.client(httpClient).build();

    }

    public static RSNetworkApiClient getInstance() {
        // Double-checked locking: the volatile field makes a fully constructed instance visible to
        // other threads, and the second check inside the lock stops two threads that both saw null
        // from each building one.
        if (instance == null) {
            synchronized (RSNetworkApiClient.class) {
                if (instance == null) {
                    instance = new RSNetworkApiClient();
                }
            }
        }
        return instance;

    }

    public static class JsonConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type t, Annotation[] a, Retrofit retrofit) {
            // A malformed body gives an IOException carrying the parse error.
            return body -> { try { return new JSONObject(body.string()); } catch (JSONException e) { throw new IOException(e); } };
        }
    }

}
